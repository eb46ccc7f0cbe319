// Stand-in for the HUI bubble library's popover (not in the tree); written from its callers: a PopupWindow
// holding the given view, shown below (or above) its anchor.
package hik.hui.bubble.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.PopupWindow;

public class HuiBubble {
    private final PopupWindow window;

    private HuiBubble(PopupWindow window) {
        this.window = window;
    }

    public HuiBubble showAtLocation(View anchor, int position) {
        if (position == Gravity.TOP) {
            window.showAsDropDown(anchor, 0, -anchor.getHeight() - window.getHeight());
        } else {
            window.showAsDropDown(anchor);
        }
        return this;
    }

    public void dismiss() {
        window.dismiss();
    }

    public static class Builder {
        private final Context context;
        private View view;
        private int width;
        private int height;
        private int animationStyle = -1;
        private int background;
        private PopupWindow.OnDismissListener dismissListener;
        private boolean focusable = true;
        private boolean outsideTouchable;
        private boolean outsideDismiss = true;
        private boolean backgroundDark;
        private float bgDarkAlpha = 0.7f;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setView(View view) {
            this.view = view;
            return this;
        }

        public Builder size(int width, int height) {
            this.width = width;
            this.height = height;
            return this;
        }

        /** The third argument (keep an overflowing bubble on screen) is what PopupWindow does anyway. */
        public Builder size(int width, int height, boolean autoCenter) {
            return size(width, height);
        }

        public Builder setFocusable(boolean focusable) {
            this.focusable = focusable;
            return this;
        }

        /** Whether touches outside reach the views below. */
        public Builder setOutsideTouchable(boolean touchable) {
            this.outsideTouchable = touchable;
            return this;
        }

        /** Whether a touch outside closes the bubble. */
        public Builder enableOutsideTouchableDissmiss(boolean dismiss) {
            this.outsideDismiss = dismiss;
            return this;
        }

        /** Dims the window below while the bubble shows. */
        public Builder enableBackgroundDark(boolean dark) {
            this.backgroundDark = dark;
            return this;
        }

        public Builder setBgDarkAlpha(float alpha) {
            this.bgDarkAlpha = alpha;
            return this;
        }

        public Builder setAnimationStyle(int style) {
            this.animationStyle = style;
            return this;
        }

        public Builder fillBackgroundColor(int color) {
            this.background = color;
            return this;
        }

        public Builder setOnDissmissListener(PopupWindow.OnDismissListener listener) {
            this.dismissListener = listener;
            return this;
        }

        public HuiBubble create() {
            // views outside take touches only under a bubble that does not hold the focus
            PopupWindow window = new PopupWindow(view, width, height, focusable && !outsideTouchable);
            window.setBackgroundDrawable(new ColorDrawable(background));
            window.setOutsideTouchable(outsideDismiss);
            if (animationStyle != -1) {
                window.setAnimationStyle(animationStyle);
            }
            window.setOnDismissListener(dismissListener);
            if (backgroundDark && context instanceof android.app.Activity) {
                android.view.Window host = ((android.app.Activity) context).getWindow();
                host.getAttributes().alpha = bgDarkAlpha;
                host.setAttributes(host.getAttributes());
                window.setOnDismissListener(() -> {
                    host.getAttributes().alpha = 1f;
                    host.setAttributes(host.getAttributes());
                    if (dismissListener != null) dismissListener.onDismiss();
                });
            }
            return new HuiBubble(window);
        }
    }
}
