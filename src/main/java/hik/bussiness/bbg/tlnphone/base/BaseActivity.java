/*
 * An abstract base activity that puts a subclass's layout inside a shared frame with a back button
 * and a title. It also ties a presenter's lifetime to the activity. onCreate builds the frame and
 * wraps the subclass layout in a StatusLayoutManager whose container goes into the content area.
 * It then creates and starts the presenter, and only after that calls initView and initData.
 * onDestroy stops the presenter and drops it.
 */
package hik.bussiness.bbg.tlnphone.base;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import hik.bussiness.bbg.tlnphone.R;

import unnamed.StatusLayoutManager;

public abstract class BaseActivity<P extends IBasePresenter> extends hik.business.bbg.hipublic.base.BaseActivity {
    private TextView titleView;
    private RelativeLayout backLayout;
    public  P presenter;
    /**
     * Built in onCreate from getLayoutId(), so it is null until then.
     */
    protected StatusLayoutManager pageHelper;
    protected abstract P createPresenter();
    protected abstract int getLayoutId();
    public BaseActivity(){
    }
    protected abstract void initView();

    protected abstract void initData();

    @Override
    public void onCreate (@Nullable Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        // The frame layout must be set before the findViewById calls below, or they find nothing.
        setContentView(R.layout.bbg_tlnphone_event_center_base_activity);
        backLayout = findViewById(R.id.bbg_tlnphone_event_center_base_activity_back);
        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titleView = findViewById(R.id.bbg_tlnphone_event_center_base_activity_title);
        // getLayoutId() is called here during onCreate, so it must not depend on state set in
        // initView or initData.
        pageHelper = new StatusLayoutManager(this, getLayoutId());
        FrameLayout layout = findViewById(R.id.bbg_tlnphone_event_center_base_activity_content);
        layout.addView(pageHelper.getContainer());
        // createPresenter may return null, and every later use checks for that.
        presenter = createPresenter();
        if(null != presenter)
            presenter.onStart();
        // initView and then initData run after the presenter has started, so both can use it and
        // pageHelper.
        initView();
        initData();
    }

    protected void setTitleText( String titleText){
        // A null title keeps the current text, while an empty string still clears it.
        if (titleText == null){
            return;
        }
        titleView.setText(titleText);
    }

    @Override
    public void onDestroy () {
        super.onDestroy();
        if (null != presenter) {
            presenter.onDestroy();
            // Setting this to null makes any later null checks skip the finished presenter.
            presenter = null;
        }
    }
}
