/*
 * Gives the portal the owner menu codes to show. Each service key in the owner map is queried
 * through HiCoreServerClient, and a returned permission code is kept if it appears in any owner
 * list. Codes that CoreApiSource reports as switched off are then removed. isServiceMenu answers
 * from the same owner map, so adding codes there changes both methods together. The maps are
 * rebuilt on every call, so mCoreApiSource is the only state shared between calls, and every
 * outcome reaches the caller through its CallBack, with -1 as the code for empty or failed loads.
 */
package hik.ebg.owner.menu;

import android.content.Context;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import com.gxlog.GLog;

import hik.business.bbg.appportal.entry.MenuFilterPointcut;
import hik.business.bbg.publicbiz.model.BBGException;
import hik.business.bbg.publicbiz.util.rxjava.DataCallback;
import hik.business.bbg.publicbiz.util.rxjava.Observers;
import hik.business.bbg.publicbiz.util.rxjava.Transformers;
import hik.common.hi.core.server.client.main.business.HiCoreServerClient;
import hik.common.hi.core.server.client.main.entity.HiServiceMenu;

import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.SingleSource;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import unnamed.ApiResults;
import unnamed.CoreApiSource;
import unnamed.MenuTracker;

@Keep
public class MenuFilter implements MenuFilterPointcut {
    private static final String TAG = "MyMenuFilterPointcut";
    /**
     * Switch keys used in getCpaMenuSwitches and getCpmsMenuSwitches; each is paired there with
     * the menu codes it governs.
     */
    public static final String EZVIZ_TALK_SWITCH = "ezviz_talk_switch";
    public static final String VIDEO_SHARE_SWITCH = "video_share_switch";
    public static final String OPEN_DOOR_SWITCH = "open_door_switch";
    public static final String REPAIR_SWITCH = "cpms_repair";
    public static final String PAY_SWITCH = "cpms_pay";
    public static final String PERSON_HOUSE_SWITCH = "person_house_switch";

    /**
     * Created once per filter and used inside getMenuList for both the ctphone_device check and
     * the disabled-menu queries.
     */
    private final CoreApiSource mCoreApiSource;

    public MenuFilter() {
        mCoreApiSource = new CoreApiSource();
    }

    /**
     * 房主菜单和其对应的权限码的映射关系
     */
    private static Map<String, List<String>> getOwnerMenus() {
        // Keys are the service codes passed to queryMenu; values are the permission codes this
        // filter accepts. A new anonymous HashMap is built on each call, so changes a caller makes
        // do not reach later calls, and the inner Arrays.asList lists are fixed-size.
        return new HashMap<String, List<String>>() {
            {
                //业主版
                put("cpaphone", Arrays.asList(
                        "cpaphone_menu_face_capture",
                        "cpaphone_menu_room_manage",
                        "cpaphone_menu_roommate_add",
                        "cpaphone_menu_roommate_audit",
                        "cpaphone_menu_one_key_call",
                        "cpaphone_menu_qrcode_passage",
                        "cpaphone_video",
                        "ctphone_device"));
                put("vmphone", Arrays.asList(
                        //开门
                        "vmphone_menu_key"
                ));
                put("pcphone", Arrays.asList(
                        "pcphone_menu_owner"
                ));
                put("cpmphone", Arrays.asList(
                        "cpmphone_pay_owner",
                        "cpmphone_repairs_owner"
                ));
                put("cmasphone", Arrays.asList("cmasphone_cmasbanner"
                ));
                put("ctphone", Arrays.asList(
                        "ctphone_cloud_talk"
                ));
            }
        };
    }


    /**
     * Switch key to menu codes for the cpams service; getAllSwitches hands this whole map to
     * queryDisabledMenus.
     */
    private static Map<String, List<String>> getCpaMenuSwitches() {
        return new HashMap<String, List<String>>() {
            {
                put(EZVIZ_TALK_SWITCH, Arrays.asList(
                        "ctphone_cloud_talk"
                ));
                put(OPEN_DOOR_SWITCH, Arrays.asList(
                        "ctphone_device"
                ));
                put(PERSON_HOUSE_SWITCH, Arrays.asList(
                        "cpaphone_menu_face_capture",
                        "cpaphone_menu_room_manage",
                        "cpaphone_menu_roommate_add",
                        "cpaphone_menu_roommate_audit",
                        "cpaphone_menu_one_key_call",
                        "cpaphone_menu_qrcode_passage"
                ));
                put(VIDEO_SHARE_SWITCH, Arrays.asList(
                        "cpaphone_video"
                ));
            }
        };
    }


    private static Map<String, List<String>> getCpmsMenuSwitches() {
        return new HashMap<String, List<String>>() {
            {
                put(REPAIR_SWITCH, Arrays.asList(
                        "cpmphone_repairs_owner"
                ));
                put(PAY_SWITCH, Arrays.asList(
                        "cpmphone_pay_owner"
                ));
            }
        };
    }

    /**
     * Groups the switch maps by the service code later sent to queryDisabledMenus: "cpams" gets
     * the cpa switches and "cpms" gets the cpms ones.
     */
    private static Map<String, Map<String, List<String>>> getAllSwitches() {
        Map<String, Map<String, List<String>>> allSwitches = new HashMap<>();
        allSwitches.put("cpams", getCpaMenuSwitches());
        allSwitches.put("cpms", getCpmsMenuSwitches());

        return allSwitches;
    }

    /**
     * Only the permission-code values are searched, not the service keys. For example,
     * "vmphone_menu_key" returns true, while "vmphone" returns false, as does the
     * "tlnphone_message_center" code that getMenuList appends.
     */
    @Override
    public boolean isServiceMenu(@NonNull String menuKey) {
        for (List<String> menus : getOwnerMenus().values()) {
            if (menus.contains(menuKey)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void getMenuList(@NonNull Context context, @NonNull CallBack callBack) {
        final Map<String, List<String>> ownerMenuMap = getOwnerMenus();

        final HiCoreServerClient client = HiCoreServerClient.getInstance();

        // Flattened union of every accepted code, so a code is kept whichever service returned it,
        // even if it is listed under another service's key.
        final List<String> allServerMenus = new ArrayList<>();
        for (List<String> menus : ownerMenuMap.values()) {
            allServerMenus.addAll(menus);
        }


        // flatMapSingle merges one query per service key, each subscribed on the io scheduler, so
        // list order follows completion rather than map order.
        Observable.fromIterable(ownerMenuMap.keySet())
                // 每个服务单独查询菜单，查询失败时返回空列表
                .flatMapSingle(new Function<String, SingleSource<? extends List<HiServiceMenu>>>() {

                    @Override
                    public SingleSource<? extends List<HiServiceMenu>> apply(final String s)
                            throws Exception {
                        return Single.fromCallable(new Callable<List<HiServiceMenu>>() {
                            @Override
                            public List<HiServiceMenu> call() throws Exception {
                                // The locale argument is fixed, so menus are always requested as
                                // zh_CN.
                                return client.queryMenu(s, "zh_CN");
                            }
                        }).subscribeOn(Schedulers.io()).onErrorReturnItem(Collections.<HiServiceMenu>emptyList());
                    }

                })
                //去掉空的数据
                .filter(new Predicate<List<HiServiceMenu>>() {
                    @Override
                    public boolean test(List<HiServiceMenu> hiServiceMenus) {
                        return !hiServiceMenus.isEmpty();
                    }
                })
                .toList()
                .map(new Function<List<List<HiServiceMenu>>, List<String>>() {

                    @Override
                    public List<String> apply(List<List<HiServiceMenu>> hiServiceMenusArray) throws Exception {
                        //授权失败或者云对讲服务没有开启时，云对讲菜单不显示
                        final List<String> result = new ArrayList<>();
                        // Codes are copied in arrival order; server codes that appear in no owner
                        // list are dropped here.
                        for (List<HiServiceMenu> hiServiceMenus : hiServiceMenusArray) {
                            for (HiServiceMenu serviceMenu : hiServiceMenus) {
                                String code = serviceMenu.getPermissionCode();
                                if (allServerMenus.contains(code)) {
                                    result.add(code);
                                }
                            }
                        }

                        // ctphone_device is appended only when some menu survived and the server
                        // did not return it. For example, [cpaphone_video] with an enabled check
                        // becomes [cpaphone_video, ctphone_device], while an empty result stays
                        // empty and later yields the no-menu error.
                        if (!result.isEmpty() &&
                                !result.contains("ctphone_device")
                        ) {
                            //非准确判断，为了保证只在配置了菜单后生效， 如果没有防卫菜单也没开启影响不大
                            // 只是这个菜单在不需要的时候不让占位而已.
                            if (mCoreApiSource.isCtphoneDeviceEnabled()) {
                                result.add("ctphone_device");
                            }
                        }

                        // track is called on every load; it receives null rather than a code when
                        // the banner permission is absent.
                        String cmasPermissionCode = null;
                        if (result.contains("cmasphone_cmasbanner")) {
                            cmasPermissionCode = "cmasphone_cmasbanner";
                        }
                        //轮播图权限码
                        MenuTracker.track(cmasPermissionCode);

                        final Map<String, Map<String, List<String>>> allSwitches = getAllSwitches();

                        // blockingGet holds this map step until both switch queries answer. Unlike
                        // the menu queries, there is no onErrorReturnItem here, so an error thrown
                        // by blockingGet fails the whole chain instead of counting as no disabled
                        // menus.
                        List<List<String>> closedMenusArray = Observable.fromIterable(allSwitches.keySet())
                                .flatMapSingle(new Function<String, SingleSource<List<String>>>() {
                                    @Override
                                    public SingleSource<List<String>>
                                    apply(String serviceCode) throws Exception {
                                        return mCoreApiSource.queryDisabledMenus(
                                                serviceCode, allSwitches.get(serviceCode));
                                    }
                                })
                                .subscribeOn(Schedulers.io())
                                .toList()
                                .blockingGet();

                        // Each disabled code removes one matching entry. For example, a cpms
                        // answer of [cpmphone_pay_owner] leaves [cpmphone_repairs_owner] when both
                        // were granted.
                        for (List<String> closedMenus : closedMenusArray) {
                            for (String code : closedMenus) {
                                result.remove(code);
                            }
                        }

                        return result;
                    }
                })
                .compose(Transformers.<List<String>>singleSchedulers())
                .subscribe(
                        Observers.dataObserver(new DataCallback<List<String>>() {
                            @Override
                            public void onCallSuccess(@NonNull List<String> strings) {
                                onMenusLoaded(strings);
                            }

                            // The list is the ArrayList built in map, so appending works. The
                            // message-center code is added only after the empty check, so it never
                            // turns an otherwise empty list into a success.
                            public void onMenusLoaded(@NonNull List<String> menus) {
                                if (menus.isEmpty()) {
                                    callBack.onError(-1, "无可用菜单，请到平台配置相关菜单权限");
                                } else {
                                    menus.add("tlnphone_message_center");
                                    callBack.onSuccess(0, menus);
                                }
                            }

                            @Override
                            public void onCallFail(@NonNull BBGException e) {
                                // The detailed error is only logged; the caller always gets code
                                // -1 and the same fixed message.
                                GLog.e(TAG, "onError: " + ApiResults.getErrorMessage(e));
                                callBack.onError(-1, "获取菜单失败，请重新获取");
                            }
                        })
                );
    }
}
