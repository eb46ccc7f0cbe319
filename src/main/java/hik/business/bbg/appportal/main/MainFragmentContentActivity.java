/*
 * Hosts a single menu fragment chosen by the menuKey intent extra. onCreate styles the status bar
 * from GuideRes.status_bar.fragmentMap, inflates the layout, looks the fragment up in
 * HiMenuManager and adds it to layout_frame with menuKey as its tag. If no fragment is found, the
 * user is sent back to login and the other activities are closed.
 */
package hik.business.bbg.appportal.main;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.blankj.utilcode.util.ToastUtils;

import hik.business.bbg.appportal.R;
import hik.business.bbg.appportal.guide.GuideRes;
import hik.business.bbg.appportal.login.LoginActivity;
import hik.business.bbg.appportal.utils.AppUtil;
import hik.business.bbg.appportal.utils.LogUtil;
import hik.business.bbg.hipublic.base.BaseActivity;
import hik.common.hi.framework.manager.HiFrameworkApplication;
import hik.common.hi.framework.manager.HiMenuManager;

import unnamed.StatusBarHelper;

public class MainFragmentContentActivity extends BaseActivity implements View.OnClickListener {

    TextView developingText;

    String menuKey;

    Fragment fragment;
    FragmentManager fragmentManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The no-title feature must be requested before setContentView, and the status bar is
        // styled before the layout is inflated.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        setWindowByKey();
        setContentView(R.layout.bbg_appportal_main_fragment_content_activity);
        initData();
        initView();
    }

    /**
     * A key missing from fragmentMap gets the light status bar, the same as any value other than
     * TRANSLATE or DARK.
     */
    private void setWindowByKey() {
        menuKey = getIntent().getStringExtra("menuKey");
        LogUtil.d("key1 = " + menuKey);
        LogUtil.d("key2 = " + String.valueOf(GuideRes.status_bar.fragmentMap.get(menuKey)));
        if (GuideRes.status_bar.fragmentMap.get(menuKey) == null) {
            StatusBarHelper.setLightMode(this);
            setStatusBarLightBg();
        } else if (GuideRes.status_bar.fragmentMap.get(menuKey).intValue() == GuideRes.status_bar.TRANSLATE) {
            //状态栏将变透明，展示界面背景
            StatusBarHelper.setTranslucent(this);
        } else if (GuideRes.status_bar.fragmentMap.get(menuKey).intValue() == GuideRes.status_bar.DARK) {
            //状态栏为暗黑色
            StatusBarHelper.setDarkMode(this);
            setStatusBarDarkBg();
        } else {
            //状态栏为亮色
            StatusBarHelper.setLightMode(this);
            setStatusBarLightBg();
        }
    }

    /**
     * 设置白色状态栏颜色
     */
    private void setStatusBarLightBg() {
        // setStatusBarColor exists from API 21 and only takes effect with
        // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS set; older devices keep their default bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.parseColor("#FFFFFF"));
        }
    }

    /**
     * 设置暗黑色状态栏颜色
     */
    private void setStatusBarDarkBg() {
        // Same API 21 guard and flag as the light variant, with a dark grey bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.parseColor("#333333"));
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            default:
                break;
        }
    }

    private void initData() {
        menuKey = getIntent().getStringExtra("menuKey");
        fragmentManager = getSupportFragmentManager();
        // getMenuFragment may return null, which initView treats as lost session state.
        fragment = HiMenuManager.getInstance().getMenuFragment(menuKey);
    }

    private void initView() {
        developingText = findViewById(R.id.developing_text);

        // Without the fragment nothing can be shown, so a toast asks the user to log in again,
        // clearTickAndGotoLoginActivity is called and every activity except LoginActivity is
        // killed.
        if (fragment == null) {
            ToastUtils.showLong("应用关键信息被系统回收，请重新登录");
            AppUtil.clearTickAndGotoLoginActivity(MainFragmentContentActivity.this);
            HiFrameworkApplication.getInstance().killAllActivityExcept(LoginActivity.class);
        } else {
            fillFragment();
        }

    }

    private void fillFragment(){
        // The tag check keeps the fragment from being added twice, for example when the
        // FragmentManager has already restored it under the same tag after the activity was
        // recreated.
        if (fragmentManager.findFragmentByTag(menuKey) != null) {
            return;
        }
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.add(R.id.layout_frame, fragment, menuKey);
        transaction.commit();
    }
}
