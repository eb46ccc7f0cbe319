/*
 * Supplies item views to the host framework's "me" and settings pages. The cloud-talk entry starts
 * hidden and, when first attached to a window, queries the server menu for the "ctphone" module
 * and shows itself only if the cloud-talk permission code is listed. The push-setting switch also
 * starts hidden: on attach it asks mSource whether the intercom switch is supported, stores that
 * answer as the item view's tag, then loads the current switch state. onItemViewVisibilityChange
 * shows the switch only when that tag is true and push is on. Clicking the switch sends the
 * flipped state and, on success, writes it to CloudTalkPrefs and redraws the icon.
 */
package hik.business.bbg.ctphone.menu;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.Keep;

import com.blankj.utilcode.util.ToastUtils;

import hik.business.bbg.ctphone.R;
import hik.business.bbg.ctphone.data.bean.IntercomMessageSwitchReq;
import hik.business.bbg.ctphone.ui.guide.GuideActivity;
import hik.business.bbg.hipublic.other.Navigator;
import hik.business.bbg.publicbiz.util.rxjava.Observers;
import hik.business.bbg.publicbiz.util.rxjava.Transformers;
import hik.bussiness.bbg.tlnphone.push.entry.IThphonePushProvide;
import hik.common.hi.core.server.client.main.business.HiCoreServerClient;
import hik.common.hi.core.server.client.main.entity.HiServiceMenu;
import hik.common.hi.framework.itemview.interfaces.IHiItemViewAction;
import hik.common.hi.framework.manager.HiFrameworkApplication;
import hik.common.hi.framework.manager.HiModuleManager;

import io.reactivex.Observable;
import io.reactivex.SingleSource;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import unnamed.CloudTalkPrefs;
import unnamed.CpaSource;
import unnamed.ItemViewHolder;
import unnamed.ApiResponse2;

@Keep
public class CTPhoneView implements IHiItemViewAction {

    /**
     * Replaced on every getPushSettingsView call; until the first call, onItemViewVisibilityChange
     * does nothing.
     */
    private ItemViewHolder mPushSettingHolder;
    /**
     * One source serves the support query, the state query and the switch update.
     */
    private final CpaSource mSource = new CpaSource();

    @Override
    public List<View> getMeItemViewsOfModule(Context context, String moduleId,
                                             List<String> permissionCodes) {
        // The "me" page gets exactly the same entries as the settings page.
        return getSettingItemViewsOfModule(context, moduleId, permissionCodes);
    }

    @Override
    public List<View> getSettingItemViewsOfModule(final Context context, String moduleId,
                                                  List<String> permissionCodes) {
        // Without the cloud-talk code in the caller's list, no entry is built and an empty list is
        // returned.
        if (permissionCodes.contains("ctphone_cloud_talk")) {
            FrameLayout fl = new FrameLayout(context);
            fl.setLayoutParams(new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT));
            // With a non-null root, inflate attaches the layout to fl and returns fl itself, so
            // the click listener, visibility and attach listener below all apply to the wrapper.
            View item = LayoutInflater.from(context).inflate(R.layout.ctphone_hi_item_view, fl);
            item.setOnClickListener(v -> Navigator.of(context, GuideActivity.class).start());
            // Stays hidden until the server menu confirms the permission.
            item.setVisibility(View.GONE);

            item.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                    // The listener removes itself first, so the menu query runs once per created
                    // view even if the view is attached again.
                    item.removeOnAttachStateChangeListener(this);

                    // The blocking queryMenu call and the scan run inside the stream before
                    // Transformers.observableSchedulers; the Boolean reaches updateMenuVisibility
                    // wrapped in an ApiResponse2.
                    Observable.just("ctphone")
                            .map(name -> queryCloudTalkMenus(name))
                            .map(list -> hasCloudTalkPermission(list))
                            .compose(Transformers.observableSchedulers())
                            .subscribe(Observers.streamObserver(resp -> updateMenuVisibility(item, resp)));
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                }

                private List queryCloudTalkMenus(String name) throws Exception {
                    // The menu is always requested with the fixed locale "zh_CN".
                    return HiCoreServerClient.getInstance().queryMenu(name, "zh_CN");
                }

                // Each element is cast to HiServiceMenu; the scan stops at the first cloud-talk
                // match, and an empty list yields false.
                private Boolean hasCloudTalkPermission(List list) throws Exception {
                    boolean haveMenu = false;
                    for (Object object : list) {
                        HiServiceMenu menu = (HiServiceMenu) object;
                        if ("ctphone_cloud_talk".equals(menu.getPermissionCode())) {
                            haveMenu = true;
                            break;
                        }
                    }
                    return haveMenu;
                }

                private void updateMenuVisibility(View item, ApiResponse2<Boolean> resp) {
                    // Null data counts as no permission, so the entry stays hidden.
                    boolean open = resp.getData() != null && resp.getData();
                    item.setVisibility(open ? View.VISIBLE : View.GONE);
                }
            });

            return Arrays.asList(item);
        }

        return Collections.emptyList();
    }

    public View getPushSettingsView() {
        mPushSettingHolder = ItemViewHolder.create(
                HiFrameworkApplication.getInstance(),
                null,
                R.layout.ctphone_settings_item_switcher
        );

        // The icon first shows the cached preference, before the server answers.
        final CloudTalkPrefs prefs = new CloudTalkPrefs();
        final boolean isEnabled = prefs.getCloudTalkEnabled();
        setSwitcher(mPushSettingHolder, isEnabled);
        mPushSettingHolder.setOnClickListener(
                R.id.iv_switcher,
                view -> onSwitcherClick(mPushSettingHolder, prefs)
        );
        // Hidden until both support and push status are known.
        mPushSettingHolder.getItemView().setVisibility(View.GONE);

        final View.OnAttachStateChangeListener o = new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                // The support query runs first and its result is chained into the state query; the
                // listener stays registered, so every attach repeats both queries.
                mSource.isIntercomSwitchSupported()
                        .flatMap(b -> this.onSwitchStatusLoaded(b))
                        .compose(Transformers.singleSchedulers())
                        .subscribe(Observers.responseObserver(resp -> applySwitchResult(prefs, resp)));
            }

            private void applySwitchResult(CloudTalkPrefs prefs, ApiResponse2<Boolean> resp) {
                // The loading view is hidden and the icon shown whatever the outcome.
                showSwitcher(mPushSettingHolder, true);
                if (resp.isSuccess()) {
                    prefs.setCloudTalkEnabled(resp.getData());
                    setSwitcher(mPushSettingHolder, resp.getData());
                } else if ("404".equals(resp.getCode())) {
                    mPushSettingHolder.getItemView().setVisibility(View.GONE);
                }
            }

            private SingleSource<ApiResponse2<Boolean>> onSwitchStatusLoaded(Boolean b) throws Exception {
                // The tag must be set before onItemViewVisibilityChange, which reads it; for
                // example b = true with push on gives VISIBLE, while b = false gives GONE.
                mPushSettingHolder.getItemView().setTag(b);
                IThphonePushProvide thphonePushProvide = HiModuleManager.getInstance()
                        .getNewObjectWithInterface(IThphonePushProvide.class);
                // With no registered push provider, push counts as off.
                boolean isPushOn = null != thphonePushProvide
                        && thphonePushProvide.getPushStatus();
                onItemViewVisibilityChange(isPushOn && b);
                return mSource.getIntercomSwitch();
            }

            @Override
            public void onViewDetachedFromWindow(View v) {

            }
        };
        mPushSettingHolder.getItemView().addOnAttachStateChangeListener(o);

        return mPushSettingHolder.getItemView();
    }

    /**
     * The item shows only when the tag holds Boolean true and isVisible is true, so a missing or
     * non-Boolean tag keeps it hidden; post moves the change onto the view's UI thread, since
     * onSwitchStatusLoaded calls this from inside the Rx chain.
     */
    public void onItemViewVisibilityChange(boolean isVisible){
        if(null != mPushSettingHolder){
            Object prevOpenStatus = mPushSettingHolder.getItemView().getTag();
            boolean finalVisible = prevOpenStatus instanceof Boolean && (boolean) prevOpenStatus && isVisible;
            mPushSettingHolder.getItemView().post(() ->
                    mPushSettingHolder
                    .getItemView().setVisibility(finalVisible ? View.VISIBLE : View.GONE));
        }
    }

    private void onSwitcherClick(ItemViewHolder holder, CloudTalkPrefs prefs) {
        // The state to flip comes from the preference, not from the icon.
        final boolean isEnabled = prefs.getCloudTalkEnabled();
        showSwitcher(holder, false);

        final IntercomMessageSwitchReq req = new IntercomMessageSwitchReq();
        // The request carries both the old and the new state.
        req.setNewStatus(!isEnabled);
        req.setOldStatus(isEnabled);
        mSource.setIntercomSwitch(req)
                .compose(Transformers.singleSchedulers())
                .subscribe(Observers.responseObserverWithToast(false, resp -> {
                    showSwitcher(holder, true);
                    // On failure the preference and icon keep the old state and the server message
                    // is shown.
                    if (resp.isSuccess()) {
                        prefs.setCloudTalkEnabled(req.isNewStatus());
                        setSwitcher(holder, req.isNewStatus());
                    } else {
                        ToastUtils.showShort(resp.getMsg());
                    }
                }));
    }

    /**
     * The loading view and the switch icon are shown alternately; INVISIBLE keeps the icon's
     * layout space while loading.
     */
    private void showSwitcher(ItemViewHolder holder, boolean isShow) {
        holder
                .setVisibility(R.id.loading_view, isShow ? View.GONE : View.VISIBLE)
                .setVisibility(R.id.iv_switcher, isShow ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * Only the icon changes here; callers update CloudTalkPrefs themselves.
     */
    private void setSwitcher(ItemViewHolder holder, boolean isOn) {
        holder.setImageResource(
                R.id.iv_switcher,
                isOn ? R.mipmap.ctphone_ic_switch_on : R.mipmap.ctphone_ic_switch_off
        );
    }
}
