/*
 * Builds the owner app's menu as a list of permission codes. Menus for four app ids are fetched
 * from the core server, each on an io thread, and failed or empty results are dropped. Codes found
 * on a fixed whitelist are collected, and a message-center entry is appended. The callback gets
 * onSuccess(0, codes) when at least one whitelisted code exists, and onError(-1, ...) when none is
 * found or the pipeline fails.
 */
package hik.ebg.owner.menu;

import android.content.Context;

import androidx.annotation.NonNull;

import com.gxlog.GLog;

import hik.business.bbg.appportal.entry.MenuFilterPointcut;
import hik.common.hi.core.server.client.main.business.HiCoreServerClient;
import hik.common.hi.core.server.client.main.entity.HiServiceMenu;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import unnamed.ApiException;
import unnamed.ResponseParser;
import unnamed.ResultCallback;
import unnamed.ApiObserverFactory;
import unnamed.RxSchedulers;
import unnamed.MenuHelper;

/**
 * 业主端菜单切面
 */
public class MyMenuFilterPointcut implements MenuFilterPointcut {

    /**
     * Filled once in the static block. Lookups are linear contains checks. A whitelisted code that
     * appears in several returned menus is added to the result once per appearance.
     */
    private static final List<String> permissionWhitelist = new ArrayList<>();

    static {
        permissionWhitelist.add("vmphone_menu_key");
        permissionWhitelist.add("cpmphone_pay_owner");
        // 报修申请
        permissionWhitelist.add("cpmphone_repairs_owner");
        // 人脸采集
        permissionWhitelist.add("cpaphone_menu_face_capture");
        permissionWhitelist.add("cpaphone_menu_room_manage");
        permissionWhitelist.add("cpaphone_menu_roommate_add");
        permissionWhitelist.add("cpaphone_menu_roommate_audit");
        permissionWhitelist.add("cpaphone_menu_one_key_call");
        permissionWhitelist.add("cpaphone_menu_qrcode_passage");
        permissionWhitelist.add("pcphone_menu_owner");
    }

    private final MenuHelper menuHelper = new MenuHelper();

    @Override
    public void getMenuList(@NonNull Context context, @NonNull final MenuFilterPointcut.CallBack callBack) {
        // flatMap subscribes to every per-module query at once. Because each query runs on its own
        // io thread, the lists arrive in completion order, not in the order of the ids below.
        Observable
                .fromIterable(Arrays.asList(
                        "cpaphone",
                        "vmphone",
                        "pcphone",
                        "cpmphone"
                ))
                .flatMap(MyMenuFilterPointcut::queryMenuSource)
                .filter(MyMenuFilterPointcut::isNotEmpty)
                .toList()
                .compose(RxSchedulers.applySchedulers())
                .subscribe(ApiObserverFactory.create(new ResultCallback<List<List<HiServiceMenu>>>() {
                    @Override
                    public void onResult(List<List<HiServiceMenu>> data) {
                        List<String> list = new ArrayList<>();
                        for (List<HiServiceMenu> datum : data) {
                            for (HiServiceMenu item : datum) {
                                String permissionCode = item.getPermissionCode();
                                if (permissionWhitelist.contains(permissionCode)) {
                                    list.add(permissionCode);
                                }
                            }
                        }
                        // The message-center entry is appended only after at least one whitelisted
                        // code is found, so a result holding only that entry is never reported.
                        if (list.isEmpty()) {
                            callBack.onError(-1, "无可用菜单，请到平台配置相关菜单权限");
                        } else {
                            // 追加消息中心入口
                            list.add("tlnphone_message_center");
                            callBack.onSuccess(0, list);
                        }
                    }

                    @Override
                    public void onFailure(@NonNull ApiException e) {
                        // Per-module query errors never reach here, because queryMenuSource
                        // replaces them with an empty list.
                        GLog.e("MyMenuFilterPointcut", "onError: " + ResponseParser.getErrorMessage(e));
                        callBack.onError(-1, "获取菜单失败，请重新获取");
                    }
                }));
    }

    /**
     * Wraps one query so that a failure yields an empty list instead of an error. For example, if
     * the "vmphone" query throws, it contributes an empty list, which isMotEmpty then filters out,
     * and the other three modules still complete.
     */
    private static ObservableSource<List<HiServiceMenu>> queryMenuSource(String moduleType) throws Exception {
        return Observable
                .just(moduleType)
                .map(MyMenuFilterPointcut::queryMenus)
                .subscribeOn(Schedulers.io())
                .onErrorReturnItem(Collections.emptyList());
    }

    private static List<HiServiceMenu> queryMenus(String appId) throws Exception {
        // The menu locale is fixed to "zh_CN" regardless of the device locale.
        return HiCoreServerClient.getInstance().queryMenu(appId, "zh_CN");
    }

    /**
     * Declared as throwing Exception to match the RxJava Predicate signature.
     */
    private static boolean isNotEmpty(List<HiServiceMenu> hiServiceMenus) throws Exception {
        return !hiServiceMenus.isEmpty();
    }
}
