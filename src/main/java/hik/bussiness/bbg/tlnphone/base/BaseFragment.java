package hik.bussiness.bbg.tlnphone.base;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import hik.bussiness.bbg.tlnphone.R;
import hik.bussiness.bbg.tlnphone.UserInfo;

import unnamed.StatusLayoutManager;

public abstract class BaseFragment<P extends IBasePresenter> extends Fragment implements ILifecycler {
    private TextView titleView;
    public RelativeLayout headerLayout;
    private RelativeLayout tipsLayout;
    protected RelativeLayout menuLayout;
    private FrameLayout contentLayout;
    public P presenter;
    protected StatusLayoutManager pageHelper;
    /**
     * Set in onAttach, which runs before onCreateView, so initView can already use it.
     */
    protected Context context;

    protected abstract P createPresenter();
    public BaseFragment(){
    }
    protected abstract void initView(View v);
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with no parent, so the root takes no layout params from a container; the
        // fragment manager attaches the returned view.
        View view = View.inflate(getActivity(), R.layout.bbg_tlnphone_event_center_base_fragment,null);
        headerLayout = view.findViewById(R.id.bbg_tlnphone_event_center_base_fragment_header_rl);
        titleView = view.findViewById(R.id.bbg_tlnphone_event_center_base_fragment_title_tv);
        tipsLayout = view.findViewById(R.id.bbg_tlnphone_event_center_base_fragment_tips_rl);
        menuLayout = view.findViewById(R.id.bbg_tlnphone_event_center_base_fragment_menu_ll);
        contentLayout = view.findViewById(R.id.bbg_tlnphone_event_center_base_fragment_content_fl);
        // initView receives only this container, not the whole frame, so header, tips and menu are
        // reached through the fields and setters.
        pageHelper = new StatusLayoutManager(getActivity(), initLayout());
        FrameLayout frameLayout = pageHelper.getContainer();
        contentLayout.addView(frameLayout);
        // onCreateView can run again for the same fragment instance after its view was destroyed;
        // the earlier presenter is stopped so two never run at once.
        if (null != presenter) {
            presenter.onDestroy();
        }
        presenter = createPresenter();
        if(null != presenter)
            presenter.onStart();
        initView(frameLayout);
        todo();
        return view;
    }

    @Override
    public void onAttach(Context mContext) {
        super.onAttach(mContext);
        context = mContext;
    }

    protected void setTitleText( String titleText){
        // A null or empty title is ignored, and the header is only made visible when a non-empty
        // title arrives.
        if (TextUtils.isEmpty(titleText)){
            return;
        }
        headerLayout.setVisibility(View.VISIBLE);
        titleView.setText(titleText);
    }

    public void setTipsView( View childView){
        // When the flag is off the call does nothing and old tips stay; when it is on, passing
        // null just clears the slot.
        if (UserInfo.getInstance().isTodoDeleteFlag()) {
            tipsLayout.removeAllViews();
            if (childView != null) {
                tipsLayout.addView(childView);
            }
        }
    }

    public void setMenuView( View childView){
        // The menu is always replaced, so passing null removes the current menu.
        menuLayout.removeAllViews();
        if (childView != null) {
            menuLayout.addView(childView);
        }
    }

    @Override
    public void onDestroy () {
        super.onDestroy();
        if (null != presenter) {
            presenter.onDestroy();
            presenter = null;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Request code 1 has the same value as MY_PERMISSIONS_REQUEST_ACCESS_NETWORK.
        // grantResults[0] is read only when at least one result arrived.
        if (1 == requestCode && grantResults.length > 0) {
            int result = grantResults[0];
        }
    }
}
