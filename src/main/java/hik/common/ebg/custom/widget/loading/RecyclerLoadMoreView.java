/*
 * Footer view that a SwipeRecyclerView drives through its LoadMoreView callbacks, switching
 * between a spinner, a click-to-load prompt, an end-of-list or empty message, and an error
 * message. onWaitToLoadMore stores the listener that a click on the footer calls, so a tap asks
 * for the next page. setErrorPrompt sets the text for the empty case of onLoadFinish, and an empty
 * prompt keeps the footer invisible. The view starts GONE, and only a state callback makes it
 * show.
 */
package hik.common.ebg.custom.widget.loading;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.yanzhenjie.loading.LevelLoadingRenderer;
import com.yanzhenjie.loading.LoadingDrawable;
import com.yanzhenjie.loading.LoadingView;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import hik.common.ebg.custom.R;

/**
 * 加载更多
 * 1.加载更多
 * 2.没有更多数据
 * 3.加载失败
 * 4.空数据
 */
public class RecyclerLoadMoreView extends LinearLayout implements View.OnClickListener, SwipeRecyclerView.LoadMoreView {

    private LoadingView loadingView;
    private TextView messageView;
    /**
     * Built-in defaults, replaced by string resources in the constructor.
     */
    private String noMoreText = "已经到底啦";
    private String errorPrompt = "暂时没有数据";
    private SwipeRecyclerView.LoadMoreListener loadMoreListener;

    public RecyclerLoadMoreView(Context context) {
        this(context, null);
    }

    public RecyclerLoadMoreView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        // Full width and wrapped height, so the footer spans the list.
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        setGravity(Gravity.CENTER);

        // Hidden until the recycler reports a state.
        setVisibility(GONE);

        // At least 60 dp tall; at density 2.0 that is 0.5 + 120 = 120.5, truncated to 120 px.
        setMinimumHeight(dpToPx(60));

        inflate(context, R.layout.ebg_custom_layout_load_more, this);

        loadingView = findViewById(R.id.loading_view);

        messageView = findViewById(R.id.tv_load_more_message);

        int color1 = ContextCompat.getColor(getContext(), R.color.x_recycler_color_loading_color1);

        int color2 = ContextCompat.getColor(getContext(), R.color.x_recycler_color_loading_color2);

        int color3 = ContextCompat.getColor(getContext(), R.color.x_recycler_color_loading_color3);

        errorPrompt = context.getString(R.string.x_recycler_data_empty);
        noMoreText = context.getString(R.string.x_recycler_more_not);
        loadingView.setImageDrawable(new LoadingDrawable(new LevelLoadingRenderer.Builder(context)
                .setLevelColors(new int[]{color1, color2, color3}).build()));

        setOnClickListener(this);

    }

    /**
     * Rounds to the nearest pixel by adding 0.5 before truncating: 60 dp at density 1.33 gives
     * 79.8 + 0.5 = 80.3, so 80.
     */
    private int dpToPx(int dp) {
        return (int) (0.5f + dp * getContext().getResources().getDisplayMetrics().density);
    }

    @Override
    public void onClick(View v) {
        // The listener is null until onWaitToLoadMore has run, so earlier clicks do nothing.
        if (loadMoreListener != null) loadMoreListener.onLoadMore();
    }

    @Override
    public void onLoading() {
        setVisibility(VISIBLE);
        loadingView.setVisibility(VISIBLE);
        messageView.setVisibility(VISIBLE);
        setShowLine(false);
        messageView.setText(R.string.x_recycler_load_more_message);
    }

    public void setErrorPrompt(String errorPrompt) {
        this.errorPrompt = errorPrompt;
    }

    @Override
    public void onLoadFinish(boolean isEmpty, boolean hasMore) {
        // INVISIBLE rather than GONE keeps the footer's space in the list while more pages remain.
        if (hasMore) {
            // 还有更多时隐藏
            setVisibility(View.INVISIBLE);
        } else {
            loadingView.setVisibility(View.GONE);
            messageView.setVisibility(View.VISIBLE);
            setShowLine(true);
            // An empty list shows errorPrompt, and a blank prompt keeps the footer invisible;
            // otherwise the end-of-list text shows with lines on both sides.
            if (isEmpty) {
                messageView.setText(errorPrompt);
                setVisibility(TextUtils.isEmpty(errorPrompt) ? View.INVISIBLE : View.VISIBLE);

            } else {
                messageView.setText(noMoreText);
                setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onWaitToLoadMore(SwipeRecyclerView.LoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
        setVisibility(VISIBLE);
        loadingView.setVisibility(GONE);
        messageView.setVisibility(VISIBLE);
        setShowLine(false);
        messageView.setText(R.string.x_recycler_click_load_more);
    }

    @Override
    public void onLoadError(int errorCode, String errorMessage) {
        setVisibility(View.VISIBLE);
        loadingView.setVisibility(View.GONE);
        messageView.setVisibility(View.VISIBLE);
        setShowLine(false);
        // A blank error message falls back to the generic load-error string.
        messageView.setText(TextUtils.isEmpty(errorMessage) ? getContext().getString(R.string.x_recycler_load_error) : errorMessage);
    }

    /**
     * 是否在提示文字两侧显示横线
     */
    private void setShowLine(boolean showLine) {
        // Does nothing if messageView has not been found yet.
        if (null == messageView) return;
        if (showLine) {
            Drawable rightLine = ContextCompat.getDrawable(getContext(), R.mipmap.ebg_custom_loadmore_bottom_right);
            Drawable leftLine = ContextCompat.getDrawable(getContext(), R.mipmap.ebg_custom_loadmore_bottom_left);
            messageView.setCompoundDrawablesWithIntrinsicBounds(rightLine, null, leftLine, null);
        } else {
            messageView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        }
    }
}
