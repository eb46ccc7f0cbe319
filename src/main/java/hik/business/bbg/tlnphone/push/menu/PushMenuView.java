package hik.business.bbg.tlnphone.push.menu;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;

import hik.business.bbg.tlnphone.push.R;
import hik.business.bbg.tlnphone.push.pushset.PushSetActivity;
import hik.common.hi.framework.itemview.interfaces.IHiItemViewAction;

import java.util.Collections;
import java.util.List;

/**
 * 设置页中的"消息推送设置"项, 点击打开推送设置页; 只挂在消息中心模块(tlnphone)下.
 */
public class PushMenuView implements IHiItemViewAction {

    @Override
    public List<View> getMeItemViewsOfModule(Context context, String module, List<String> menuKeys) {
        return null;
    }

    @Override
    public List<View> getSettingItemViewsOfModule(final Context context, String module, List<String> menuKeys) {
        if (!"tlnphone".equals(module) || menuKeys == null || menuKeys.isEmpty()) {
            return null;
        }
        View view = LayoutInflater.from(context).inflate(R.layout.bbg_tlnphone_event_center_push_menu, null);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                context.startActivity(new Intent(context, PushSetActivity.class));
            }
        });
        return Collections.singletonList(view);
    }
}
