/*
 * Wraps a content view, a tips view and a loading view in one FrameLayout and switches between
 * them, so a screen can show its data, a message with an optional reload action, or a loading
 * layout in the same place. Callers add getContainer() to their layout. Each show method makes
 * exactly one of the three children visible and hides the other two, and only the content view is
 * visible after construction.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import hik.bussiness.bbg.tlnphone.R;
import hik.bussiness.bbg.tlnphone.helper.IStatusReloadCallBack;

public class StatusLayoutManager {

    private Context context;
    private FrameLayout container;
    private LayoutInflater inflater;
    private View contentView;
    private View tipsView;
    private View loadingView;
    private TextView reloadText;

    public StatusLayoutManager(Context context, int layoutResId){
        this.context = context;
        init(layoutResId);
    }

    private void init(int layoutResId) {
        // Views inflated with a null root lose their layout params, so each child is given this
        // MATCH_PARENT pair explicitly to fill the container.
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        inflater = LayoutInflater.from(context);

        // A layoutResId of 0 means there is no content layout; an empty View takes its place so
        // the show methods need no null checks.
        if (layoutResId != 0){
            contentView = inflater.inflate(layoutResId,null);
        }else {
            contentView = new View(context);
        }
        contentView.setLayoutParams(lp);

        container = new FrameLayout(context);

        tipsView = inflater.inflate(R.layout.bbg_tlnphone_event_center_base_status_tips, null);
        tipsView.setLayoutParams(lp);
        reloadText = tipsView.findViewById(R.id.bbg_tlnphone_event_center_base_flush_tv);

        loadingView = inflater.inflate(R.layout.bbg_tlnphone_event_center_base_status_loading,null);
        loadingView.setLayoutParams(lp);

        // Child order sets drawing order: loading is added last and draws over tips, which draws
        // over content.
        container.addView(contentView);
        container.addView(tipsView);
        container.addView(loadingView);

        tipsView.setVisibility(View.GONE);
        loadingView.setVisibility(View.GONE);
    }

    public FrameLayout getContainer(){
        return container;
    }

    public void showContent(){
        contentView.setVisibility(View.VISIBLE);
        tipsView.setVisibility(View.GONE);
        loadingView.setVisibility(View.GONE);
    }

    /**
     * imgRes is optional and only its first value is read; a missing value or 0 keeps the image
     * already shown. isShowFlush 0 hides the reload text, 1 shows it, and any other value leaves
     * it as it was.
     */
    public void showTips(String hint,int isShowFlush,int... imgRes){
        contentView.setVisibility(View.GONE);
        tipsView.setVisibility(View.VISIBLE);
        loadingView.setVisibility(View.GONE);

        if (imgRes.length>0&&imgRes[0] != 0){
            ((ImageView)tipsView.findViewById(R.id.bbg_tlnphone_event_center_base_tips_iv)).setImageResource(imgRes[0]);
        }
        ((TextView) tipsView.findViewById(R.id.bbg_tlnphone_event_center_base_tips_tv)).setText(hint);

        if (isShowFlush == 0){
            reloadText.setVisibility(View.GONE);
        }else if (isShowFlush == 1){
            reloadText.setVisibility(View.VISIBLE);
        }
    }

    public void showLoading(){
        contentView.setVisibility(View.GONE);
        tipsView.setVisibility(View.GONE);
        loadingView.setVisibility(View.VISIBLE);

    }

    /**
     * Both the reload text and the tips image call reloadClick; calling this again replaces both
     * listeners, and callBack must be non-null when a click arrives.
     */
    public void setReloadCallBack(final IStatusReloadCallBack callBack){
        reloadText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callBack.reloadClick();
            }
        });
        tipsView.findViewById(R.id.bbg_tlnphone_event_center_base_tips_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callBack.reloadClick();
            }
        });
    }

}
