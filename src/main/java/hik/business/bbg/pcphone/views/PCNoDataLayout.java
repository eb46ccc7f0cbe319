package hik.business.bbg.pcphone.views;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.DrawableRes;

import hik.business.bbg.hipublic.widget.loading.EmptyView;
import hik.business.bbg.pcphone.R;

/**
 * 无数据 / 加载失败布局 (on the shared EmptyView); the error state offers "重新加载".
 */
public class PCNoDataLayout extends EmptyView {

    public PCNoDataLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void showNoData(String text, @DrawableRes int imageRes) {
        setErrorImage(imageRes);
        showEmpty(text);
    }

    public void setError(@DrawableRes int imageRes) {
        setErrorImage(imageRes);
        showError(R.string.bbg_public_load_error, true);
    }

    public void setLoadAgainListener(OnClickListener listener) {
        setRetryAction(listener);
    }
}
