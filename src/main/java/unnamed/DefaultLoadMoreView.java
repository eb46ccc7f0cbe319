package unnamed;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.blankj.utilcode.util.SizeUtils;

import hik.business.bbg.hipublic.base.recycler.RecyclerViewHolder;
import hik.business.bbg.hipublic.base.recycler.SuperAdapter;

/**
 * Load-more row of SuperAdapter: a small spinner while loading and a one-line status text.
 */
public class DefaultLoadMoreView extends SuperAdapter.LoadMoreView {

    @Override
    public View createLoadingView(@NonNull ViewGroup parent) {
        Context context = parent.getContext();
        LinearLayout row = new LinearLayout(context);
        row.setGravity(Gravity.CENTER);
        row.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, SizeUtils.dp2px(44)));
        ProgressBar progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        progressBar.setId(android.R.id.progress);
        row.addView(progressBar);
        TextView text = new TextView(context);
        text.setId(android.R.id.text1);
        text.setPadding(SizeUtils.dp2px(8), 0, 0, 0);
        row.addView(text);
        return row;
    }

    @Override
    public void bindLoadingView(@NonNull RecyclerViewHolder holder) {
        int status = getLoadStatus();
        holder.setVisibility(android.R.id.progress, status == SuperAdapter.LoadStatus.LOADING ? View.VISIBLE : View.GONE);
        holder.setText(android.R.id.text1, statusText(status));
    }

    private static String statusText(int status) {
        switch (status) {
            case SuperAdapter.LoadStatus.LOADING:
                return "加载中…";
            case SuperAdapter.LoadStatus.FAIL:
                return "加载失败，点击重试";
            case SuperAdapter.LoadStatus.END:
                return "没有更多了";
            case SuperAdapter.LoadStatus.CLICK:
                return "点击加载更多";
            default:
                return "";
        }
    }
}
