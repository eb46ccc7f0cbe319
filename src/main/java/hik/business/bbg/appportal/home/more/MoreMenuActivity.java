/*
 * Hosts the screen for editing the commonly used menu: it builds a presenter, a view and an
 * activity-scoped MoreMenuModel, then passes clicks and LiveData values between them. initData
 * must run before initView, because the view is filled from the presenter's commonly data,
 * all-menu data and key list. MoreMenuFragment gets the same MoreMenuModel through its activity,
 * posts taps through allAreaClick, which this activity routes to removeOrAddCommonlyMenu, and
 * calls exceedTheCapacity before a change.
 */
package hik.business.bbg.appportal.home.more;

import android.os.Bundle;
import android.view.View;
import android.view.Window;

import androidx.lifecycle.ViewModelProviders;

import com.blankj.utilcode.util.ToastUtils;

import hik.business.bbg.appportal.R;
import hik.business.bbg.appportal.guide.GuideRes;
import hik.business.bbg.appportal.home.adapter.more.MoreMenuAdapter;
import hik.business.bbg.appportal.login.LoginActivity;
import hik.business.bbg.appportal.utils.AppUtil;
import hik.business.bbg.appportal.utils.LogUtil;
import hik.business.bbg.hipublic.base.BaseActivity;
import hik.common.hi.framework.manager.HiFrameworkApplication;

import java.util.ArrayList;

import unnamed.StatusBarHelper;

public class MoreMenuActivity extends BaseActivity {
    /**
     * Intent extra giving the largest number of commonly used entries allowed; initData uses 8
     * when the extra is absent.
     */
    public static final String KEY_MAX_SUPPORT_MENU = "KEY_MAX_SUPPORT_MENU";
    private MoreMenuPresenter moreMenuPresenter;
    private MoreMenuView moreMenuView;
    public MoreMenuModel mModel;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        StatusBarHelper.apply(this);

        setContentView(R.layout.bbg_appportal_more_menu_activity);

        // A logo resource still equal to the default launcher icon is treated as lost app state:
        // the user is sent to login and the other activities are finished. The presenter and view
        // are then never created, which the null check in onDestroy allows for.
        if (GuideRes.logo_img_res == R.mipmap.bbg_appportal_ic_launcher) {
            LogUtil.e(LoginActivity.class.getSimpleName(), "请确认设置应用图标or应用异常");
            ToastUtils.showLong("应用关键信息被系统回收，请重新登录");
            AppUtil.clearTickAndGotoLoginActivity(this);
            HiFrameworkApplication.getInstance().killAllActivityExcept(LoginActivity.class);
        } else {
            initData();//在initView之前,因为view中要用到presenter的数据
            initView();
        }
    }


    @Override
    public void onDestroy() {
        if (moreMenuPresenter != null) {
            moreMenuPresenter.onDestroy();
        }
        super.onDestroy();
    }

    private void initData() {
        mModel = ViewModelProviders.of(this).get(MoreMenuModel.class);
        moreMenuPresenter = new MoreMenuPresenter(this);
        moreMenuPresenter.initCommonlyData();
        moreMenuPresenter.initAllData();
        moreMenuPresenter.saveMenuMemento();
        // Read by exceedTheCapacity; e.g. with no extra the limit is 8.
        moreMenuPresenter.maxSupportMenu = getIntent().getIntExtra(KEY_MAX_SUPPORT_MENU, 8);
    }

    private void initView() {
        moreMenuView = new MoreMenuView(this);
        moreMenuPresenter.setMoreMenuView(moreMenuView);
        moreMenuView.initCommonlyView(moreMenuPresenter.commonlyMenuData);
        moreMenuView.setOnCommonlyMenuItemClickListener(new MoreMenuAdapter.OnMenuItemClickListener() {
            @Override
            public void onCornerItemClick(View view, String key, int position) {
                // commonlyAreaClick is published only while more than one commonly entry remains,
                // but removeCommonlyMenu is called either way.
                if (moreMenuPresenter.commonlyMenuData.size() > 1) {
                    mModel.commonlyAreaClick.setValue(key);
                }
                moreMenuPresenter.removeCommonlyMenu(key);
            }

            @Override
            public void onItemClick(View v, String key) {

            }
        });
        // A null key list becomes an empty list, set at once; otherwise postValue delivers the
        // keys later on the main thread, so observers see them only after this method returns.
        if (moreMenuPresenter.commonlyKey == null) {
            mModel.commonlyKeys.setValue(new ArrayList<>());
        } else {
            mModel.commonlyKeys.postValue(moreMenuPresenter.commonlyKey);
        }
        moreMenuView.initAllMenuView(moreMenuPresenter.allMenuData);
        moreMenuView.initOtherView(this::onViewClick);

        // Taps from the all-menu area arrive through the shared model and go to the presenter,
        // which removes the entry from or adds it to the commonly list.
        mModel.allAreaClick.observe(this, key -> {
            moreMenuPresenter.removeOrAddCommonlyMenu(key);
        });

    }

    private void onViewClick(View view) {
        if (view.getId() == R.id.back_btn) {
            moreMenuPresenter.onBackBtnClick();
        }
        if (view.getId() == R.id.cancel_btn) {
            moreMenuPresenter.onCancelBtnClick();
        }
        if (view.getId() == R.id.ok_btn) {
            // After confirming, the commonly keys are published again the same way as in initView,
            // so observers pick up the saved list.
            moreMenuPresenter.onOkBtnClick();
            //更新常用模块
            if (moreMenuPresenter.commonlyKey == null) {
                mModel.commonlyKeys.setValue(new ArrayList<>());
            } else {
                mModel.commonlyKeys.postValue(moreMenuPresenter.commonlyKey);
            }

        }
        if (view.getId() == R.id.edit_btn) {
            moreMenuPresenter.onEditBtnClick();
        }
    }




    /**
     * A value of 3 takes the removal branch, which blocks when one or fewer entries remain; any
     * other value takes the add branch. E.g. with maxSupportMenu 8, holding 8 entries returns true
     * so an add is refused, and holding 2 entries while removing returns false.
     */
    public boolean exceedTheCapacity(int menuSize) {
        //移除时至少保留一个常用模块；添加时不能超过最大支持数
        if (menuSize == 3) {
            return moreMenuPresenter.commonlyMenuData.size() <= 1;
        } else {
            return moreMenuPresenter.commonlyMenuData.size() >= moreMenuPresenter.maxSupportMenu;
        }
    }


}
