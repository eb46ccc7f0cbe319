/*
 * Routes framework menu clicks to activities. The appointment key may be blocked by an optional
 * interceptor, the register key always opens registration, and no key supplies a fragment.
 */
package hik.business.bbg.vmphone;

import android.content.Context;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import hik.business.bbg.hipublic.other.Navigator;
import hik.business.bbg.vmphone.ui.owner.AppointmentActivity;
import hik.business.bbg.vmphone.ui.property.RegisterActivity;
import hik.common.hi.framework.manager.HiModuleManager;
import hik.common.hi.framework.menu.interfaces.IHiMenuDelegate;

import unnamed.MenuInterceptor;

/**
 * 菜单处理类
 */
public class VMPhoneMenuDelegate implements IHiMenuDelegate {
    /**
     * 启动Menu对应的Activity时调用
     *
     * @param context       上下文
     * @param menuMainKey   被点击的菜单
     * @return 是否已处理该菜单
     */
    @Override
    public boolean startMenuActivity(Context context, String menuMainKey) {
        if (context == null
                || TextUtils.isEmpty(menuMainKey)) {
            // A null context or an empty key is reported as not handled, and nothing is opened.
            return false;
        }
        switch (menuMainKey) {
            case "vmphone_menu_key":
                // 访客预约
                MenuInterceptor interceptor = HiModuleManager.getInstance().getNewObjectWithInterface(MenuInterceptor.class);
                // When no interceptor implementation is registered, entry is allowed. When one
                // refuses, the click is still reported as handled and no screen is opened.
                if (interceptor != null && !interceptor.allowEnter(context, menuMainKey)) {
                    return true;
                }
                Navigator.of(context, AppointmentActivity.class).start();
                return true;
            case "vmphone_menu_key_register":
                // 注册
                Navigator.of(context, RegisterActivity.class).start();
                return true;
        }
        // Any key other than the two above is reported as not handled.
        return false;
    }

    /**
     * 加载Menu对应的Fragment时调用
     *
     * @param menuMainKey   被点击的菜单
     * @return 始终返回null
     */
    @Override
    public Fragment getMenuFragment(String menuMainKey) {
        // No menu key maps to a fragment, so every key is served by startMenuActivity or not at
        // all.
        return null;
    }
}
