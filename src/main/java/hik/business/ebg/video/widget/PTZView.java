/*
 * A virtual joystick. A stick image follows the finger but is held inside a circle, and once the
 * finger is at least enableDistance from the centre, the offset maps to one of four or eight
 * directions. Each change of direction is reported once with the new and the previous value, and
 * the background and arrow images switch to their highlight resources. Lifting or cancelling the
 * touch snaps the stick back to its layout position and reports CENTER. Styled attributes can
 * replace every image, and built-in defaults apply otherwise.
 */
package hik.business.ebg.video.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.blankj.utilcode.util.SizeUtils;
import com.gxlog.GLog;

import hik.business.ebg.video.R;

/**
 * 虚拟摇杆控制
 */
public class PTZView extends RelativeLayout {

    /**
     * Stored in pixels. A finger closer to the centre than this leaves the direction at whatever
     * it was last set to.
     */
    private float enableDistance;
    /**
     * Whether ACTION_MOVE drags the stick for the current gesture.
     */
    private boolean touching = false;
    /**
     * When true, ACTION_DOWN anywhere in the view starts a drag and jumps the stick to the finger.
     */
    private boolean fromFingerClick = false;
    private ImageView touchView;
    private ImageView leftArrowView;
    private ImageView rightArrowView;
    private ImageView upArrowView;
    private ImageView downArrowView;
    /**
     * Starts as CENTER, so the first updateDirection(CENTER) returns without doing anything.
     */
    private Direction direction = Direction.CENTER;
    private OnDirectionChangeListener directionListener;
    private boolean eightDirectionMode;
    private int centerBackgroundRes;
    private int leftHighlightRes;
    private int rightHighlightRes;
    private int upHighlightRes;
    private int downHighlightRes;
    private int leftArrowRes;
    private int rightArrowRes;
    private int upArrowRes;
    private int downArrowRes;
    private int leftArrowHighlightRes;
    private int rightArrowHighlightRes;
    private int upArrowHighlightRes;
    private int downArrowHighlightRes;

    public PTZView(Context context) {
        this(context, null);
    }

    public PTZView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.ebg_video_ptz_view_horizontal, this);
        TypedArray tp = context.obtainStyledAttributes(attrs, R.styleable.PTZView);
        centerBackgroundRes = tp.getResourceId(R.styleable.PTZView_centerBackground, R.mipmap.ebg_video_ptz_center_bg_black);
        leftHighlightRes = tp.getResourceId(R.styleable.PTZView_centerBackgroundLeftHighlight, R.mipmap.ebg_video_btn_yuntaidileft_black);
        rightHighlightRes = tp.getResourceId(R.styleable.PTZView_centerBackgroundRightHighlight, R.mipmap.ebg_video_btn_yuntaidiright_black);
        upHighlightRes = tp.getResourceId(R.styleable.PTZView_centerBackgroundUpHighlight, R.mipmap.ebg_video_btn_yuntaidiup_black);
        downHighlightRes = tp.getResourceId(R.styleable.PTZView_centerBackgroundDownHighlight, R.mipmap.ebg_video_btn_yuntaididown_black);

        leftArrowRes = tp.getResourceId(R.styleable.PTZView_arrowLeft, R.mipmap.ebg_video_ptz_arrow_left_white);
        rightArrowRes = tp.getResourceId(R.styleable.PTZView_arrowRight, R.mipmap.ebg_video_ptz_arrow_right_white);
        upArrowRes = tp.getResourceId(R.styleable.PTZView_arrowUp, R.mipmap.ebg_video_ptz_arrow_up_white);
        downArrowRes = tp.getResourceId(R.styleable.PTZView_arrowDown, R.mipmap.ebg_video_ptz_arrow_down_white);

        leftArrowHighlightRes = tp.getResourceId(R.styleable.PTZView_arrowLeftHighlight, R.mipmap.ebg_video_btn_left_high);
        rightArrowHighlightRes = tp.getResourceId(R.styleable.PTZView_arrowRightHighlight, R.mipmap.ebg_video_btn_right_high);
        upArrowHighlightRes = tp.getResourceId(R.styleable.PTZView_arrowUpHighlight, R.mipmap.ebg_video_btn_up_high);
        downArrowHighlightRes = tp.getResourceId(R.styleable.PTZView_arrowDownHighlight, R.mipmap.ebg_video_btn_down_high);
        int shaftBgRes = tp.getResourceId(R.styleable.PTZView_centerShaftBackground, R.mipmap.ebg_video_ptz_shaft_black);
        tp.recycle();

        setBackgroundResource(centerBackgroundRes);
        touchView = findViewById(R.id.touchIv);
        touchView.setBackgroundResource(shaftBgRes);
        leftArrowView = findViewById(R.id.iv_arrow_left);
        rightArrowView = findViewById(R.id.iv_arrow_right);
        upArrowView = findViewById(R.id.iv_arrow_up);
        downArrowView = findViewById(R.id.iv_arrow_down);
        // The default threshold is 30dp, converted to pixels.
        enableDistance = SizeUtils.dp2px(30);
        updateArrowImages();
    }

    private void updateArrowImages() {
        leftArrowView.setImageResource(leftArrowRes);
        rightArrowView.setImageResource(rightArrowRes);
        upArrowView.setImageResource(upArrowRes);
        downArrowView.setImageResource(downArrowRes);
    }

    /**
     * 判断是否由手指触发
     *
     * @param flag false时仅支持长按判断，true时适应长按和单击
     */
    public void setIsFromFingerWithClick(boolean flag) {
        fromFingerClick = flag;
    }

    public OnDirectionChangeListener getOnDirectionChangeListener() {
        return directionListener;
    }

    public void setOnDirectionChangeListener(OnDirectionChangeListener directionListener) {
        this.directionListener = directionListener;
    }

    /**
     * The argument is in dp and is stored in pixels.
     */
    public void setEnableDistance(int enableDistance) {
        this.enableDistance = SizeUtils.dp2px(enableDistance);
    }

    /**
     * 是否支持八方向
     *
     * @param eightDirection
     */
    public void setSupportEightDirection(boolean eightDirection) {
        eightDirectionMode = eightDirection;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Rounds the coordinates to the nearest pixel. Without click mode, a drag starts
                // only if the down lands on the stick's layout bounds.
                touching = isTouchInside((int) (x + 0.5f), (int) (y + 0.5f));
                if (fromFingerClick) {
                    touching = true;
                    moveTouchView(x, y);
                }
                break;
            case MotionEvent.ACTION_MOVE: {
                if (touching) {
                    moveTouchView(x, y);
                }
                break;
            }
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                touching = false;

                // Setting X and Y to the layout left and top puts the translation back to zero,
                // which returns the stick to its laid-out position.
                touchView.setX(touchView.getLeft());
                touchView.setY(touchView.getTop());
                updateDirection(Direction.CENTER);
                break;
        }
        // Always consumes the event so the view receives the whole gesture, including ACTION_UP.
        return true;
    }

    private boolean isTouchInside(int x, int y) {
        Rect rect = new Rect();
        // Uses layout bounds rather than the translated position. The two are the same at the
        // start of a gesture because the stick is reset on release.
        rect.set(touchView.getLeft(), touchView.getTop(), touchView.getRight(), touchView.getBottom());
        return rect.contains(x, y);
    }


    private void moveTouchView(float x, float y) {
        int centerX = getWidth() / 2;
        int centerY = getHeight() / 2;
        int halfTouchHeight = touchView.getHeight() / 2;
        int halfTouchWidth = touchView.getWidth() / 2;
        // host is the radius the stick's centre may travel, assuming the stick is centred in the
        // view. For example, a width of 200 and a stick 60 wide give centerX 100 and host 70. h is
        // the finger's squared distance from the centre, so the finger is outside when h is
        // greater than 4900.
        int host = Math.abs(centerX - halfTouchWidth);
        float h = Math.abs(x - centerX) * Math.abs(x - centerX) + Math.abs(y - centerY) * Math.abs(y - centerY);
        boolean outside = h > host * host;
        if (outside) {
            // outside the movable circle: clamp the stick onto its edge
            double a = Math.sqrt(host * host * (Math.abs(y - centerY) * Math.abs(y - centerY)) / h);
            double b = Math.sqrt(host * host * (Math.abs(x - centerX) * Math.abs(x - centerX)) / h);
            if (x > centerX) {
                touchView.setX((float) host + (float) b);
            } else {
                touchView.setX((float) host - (float) b);
            }
            if (y > centerY) {
                touchView.setY((float) (centerY - halfTouchHeight) + (float) a);
            } else {
                touchView.setY((float) (centerY - halfTouchHeight) - (float) a);
            }
            // The offsets are taken from the clamped stick centre, so their length equals host.
            float offsetY = touchView.getY() + halfTouchHeight - centerY;
            float offsetX = touchView.getX() + halfTouchWidth - centerX;
            // The threshold compares the finger's raw distance, not the clamped one.
            if (h >= enableDistance * enableDistance) {
                if (eightDirectionMode) {
                    updateEightDirection(offsetX, offsetY);
                } else {
                    updateFourDirection(offsetX, offsetY);
                }
            }
        } else {
            // Inside the circle, the stick is centred under the finger.
            touchView.setX(x - halfTouchWidth);
            touchView.setY(y - halfTouchHeight);
            float offsetY = y - centerY;
            float offsetX = x - centerX;
            if (h >= enableDistance * enableDistance) {
                if (eightDirectionMode) {
                    updateEightDirection(offsetX, offsetY);
                } else {
                    updateFourDirection(offsetX, offsetY);
                }
            }
        }
    }

    private void updateEightDirection(float offsetX, float offsetY) {
        // Splits the plane into eight 45-degree sectors bounded by the 22.5 and 67.5 degree lines.
        // offsetY is negated because screen y grows downward. For example, offsets (10, -30) give
        // 30 > 24.1, which is TOP, and offsets (30, -20) give 12.4 < 20 < 72.4, which is
        // RIGHT_TOP. A point exactly on a boundary matches no branch, so the direction does not
        // change.
        double tan67 = Math.tan(Math.toRadians(67.5));
        double tan22 = Math.tan(Math.toRadians(22.5));
        if (-offsetY > -tan67 * offsetX && -offsetY > tan67 * offsetX) {
            updateDirection(Direction.TOP);
        } else if (-offsetY < tan67 * offsetX && -offsetY > tan22 * offsetX) {
            updateDirection(Direction.RIGHT_TOP);
        } else if (-offsetY < tan22 * offsetX && -offsetY > -tan22 * offsetX) {
            updateDirection(Direction.RIGHT);
        } else if (-offsetY < -tan22 * offsetX && -offsetY > -tan67 * offsetX) {
            updateDirection(Direction.RIGHT_BOTTOM);
        } else if (-offsetY < -tan67 * offsetX && -offsetY < tan67 * offsetX) {
            updateDirection(Direction.BOTTOM);
        } else if (-offsetY > tan67 * offsetX && -offsetY < tan22 * offsetX) {
            updateDirection(Direction.LEFT_BOTTOM);
        } else if (-offsetY > tan22 * offsetX && -offsetY < -tan22 * offsetX) {
            updateDirection(Direction.LEFT);
        } else if (-offsetY > -tan22 * offsetX && -offsetY < -tan67 * offsetX) {
            updateDirection(Direction.LEFT_TOP);
        }
    }

    /**
     * Picks the larger axis within each quadrant, and a tie goes to LEFT or RIGHT. For example,
     * (20, 35) gives BOTTOM. An offset of exactly 0 on either axis matches no quadrant, so (0, 50)
     * leaves the direction unchanged.
     */
    private void updateFourDirection(float offsetX, float offsetY) {
        if (offsetY > 0 && offsetX > 0) {
            if (offsetY > offsetX) {
                updateDirection(Direction.BOTTOM);
            } else {
                updateDirection(Direction.RIGHT);
            }
        } else if (offsetY < 0 && offsetX < 0) {
            if (Math.abs(offsetY) > Math.abs(offsetX)) {
                updateDirection(Direction.TOP);
            } else {
                updateDirection(Direction.LEFT);
            }
        } else if (offsetY > 0 && offsetX < 0) {
            if (Math.abs(offsetY) > Math.abs(offsetX)) {
                updateDirection(Direction.BOTTOM);
            } else {
                updateDirection(Direction.LEFT);
            }
        } else if (offsetY < 0 && offsetX > 0) {
            if (Math.abs(offsetY) > Math.abs(offsetX)) {
                updateDirection(Direction.TOP);
            } else {
                updateDirection(Direction.RIGHT);
            }
        }
    }

    private void updateDirection(Direction dir) {
        // Repeated values are dropped, so the listener sees only real changes.
        if (direction == dir) {
            return;
        }
        GLog.d("PTZView", "updateDirection: newDir = " + dir + ",oldDir = " + direction);
        if (directionListener != null) {
            // Called before the field is updated, so the previous value is passed as lastDir.
            directionListener.onDirectionChanged(dir, direction);
        }
        direction = dir;
        // Resets all four arrows to their normal images, so only the new direction's arrows end up
        // highlighted.
        updateArrowImages();
        switch (direction) {
            case LEFT:
                setBackgroundResource(leftHighlightRes);
                leftArrowView.setImageResource(leftArrowHighlightRes);
                break;
            case TOP:
                setBackgroundResource(upHighlightRes);
                upArrowView.setImageResource(upArrowHighlightRes);
                break;
            case RIGHT:
                setBackgroundResource(rightHighlightRes);
                rightArrowView.setImageResource(rightArrowHighlightRes);
                break;
            case BOTTOM:
                setBackgroundResource(downHighlightRes);
                downArrowView.setImageResource(downArrowHighlightRes);
                break;
            // Diagonal directions change only the arrows, so the background keeps the image it
            // showed last.
            case LEFT_TOP:
                leftArrowView.setImageResource(leftArrowHighlightRes);
                upArrowView.setImageResource(upArrowHighlightRes);
                break;
            case RIGHT_TOP:
                rightArrowView.setImageResource(rightArrowHighlightRes);
                upArrowView.setImageResource(upArrowHighlightRes);
                break;
            case RIGHT_BOTTOM:
                rightArrowView.setImageResource(rightArrowHighlightRes);
                downArrowView.setImageResource(downArrowHighlightRes);
                break;
            case LEFT_BOTTOM:
                leftArrowView.setImageResource(leftArrowHighlightRes);
                downArrowView.setImageResource(downArrowHighlightRes);
                break;
            case CENTER:
                // CENTER restores the plain background. The arrows were already reset above.
                setBackgroundResource(centerBackgroundRes);
                break;
            default:
                break;
        }
    }

    public enum Direction {
        CENTER,
        LEFT,
        LEFT_TOP,
        TOP,
        RIGHT_TOP,
        RIGHT,
        RIGHT_BOTTOM,
        BOTTOM,
        LEFT_BOTTOM
    }

    public interface OnDirectionChangeListener {
        void onDirectionChanged(Direction newDir, Direction lastDir);
    }
}
