/*
 * Fetches license information for all components from the core service and removes from the
 * configured menu list the menus tied to unlicensed features. The Rx chain reads the ticket,
 * builds the Retrofit service against the core address, applies the shared scheduler transformer
 * and hands the result to an ApiObserver. On success the remaining menu keys go to
 * callBack.onSuccess with 0 as the first argument. On failure the exception's code and message go
 * to callBack.onError.
 */
package hik.business.bbg.appportal.login.license;

import android.content.Context;

import androidx.annotation.NonNull;

import hik.business.bbg.appportal.entry.MenuFilterPointcut;
import hik.business.bbg.appportal.home.proxy.MenuProxy;
import hik.business.bbg.publicbiz.model.BBGException;
import hik.business.bbg.publicbiz.util.rxjava.Transformers;
import hik.common.hi.framework.menu.entity.HiMenu;

import io.reactivex.Single;
import io.reactivex.SingleSource;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Query;

import unnamed.ApiObserver;
import unnamed.ApiResponse2;
import unnamed.HiAccountUtils;
import unnamed.RetrofitManager2;
import unnamed.ServiceManager;

public class EBGMenuFilterPointcut {

    /**
     * The ticket is sent in the Token header, and componentType selects which licenses are
     * returned.
     */
    interface LicenseApi {
        @GET("licenseService/v1/licenseInfo")
        Single<ApiResponse2<List<LicenseInfo>>> getLicenseInfo(@Header("Token") String ticket, @Query("componentType") String type);
    }

    /**
     * relations maps a feature code to the menu keys that depend on that feature.
     */
    public void filterMenuLicense(@NonNull Context context, @NonNull final MenuFilterPointcut.CallBack callBack
            , final HashMap<String, LinkedList<String>> relations) {

        // Starting from a dummy value moves the ticket read into the chain, so it runs at
        // subscription and any exception it throws reaches the observer as an error instead of the
        // caller.
        Single.just("")
                .map(new Function<String, String>() {
                    @Override
                    public String apply(@io.reactivex.annotations.NonNull String s) throws Exception {
                        return ServiceManager.getInstance().getTicket();
                    }
                })
                .flatMap(new Function<String, SingleSource<ApiResponse2<List<LicenseInfo>>>>() {
                    @Override
                    public SingleSource<ApiResponse2<List<LicenseInfo>>> apply(String ticket) throws Exception {
                        // The "/" is appended because Retrofit requires a base URL ending in a
                        // slash.
                        return RetrofitManager2.getInstance().createService(
                                HiAccountUtils.getCoreAddress() + "/", LicenseApi.class)
                                .getLicenseInfo(ticket, "all");
                    }
                })
                .compose(Transformers.<List<LicenseInfo>>singleSchedulers())
                .subscribe(new ApiObserver.NonNullObserver<List<LicenseInfo>>() {
                    @Override
                    protected void onPureSuccess(@NonNull Disposable d, @NonNull List<LicenseInfo> licenseInfos) {


                        // Starts from every configured menu key; the filtering below only removes
                        // keys.
                        List<HiMenu> allMenuArray = MenuProxy.getConfigMenuArray();
                        LinkedList<String> filterMenuKeySet = new LinkedList<>();
                        for (HiMenu menuModel : allMenuArray) {
                            filterMenuKeySet.add(menuModel.getKey());
                        }

                        // With no relations nothing can match, so every configured key is returned
                        // without looking at the licenses.
                        if(relations == null || relations.size() == 0){
                            callBack.onSuccess(0,filterMenuKeySet);
                            return;
                        }

                        /**
                         * 要过滤的信息列表
                         */
                        LinkedList<LicenseInfo.FeaturesBean> filterFeatureList = new LinkedList<>();
                        for (LicenseInfo licenseInfo : licenseInfos) {
                            if (licenseInfo.getFeatures() != null && !licenseInfo.getFeatures().isEmpty()) {
                                filterFeatureList.addAll(licenseInfo.getFeatures());
                            }
                        }

                        LinkedList<String> removeFunctionDetail = new LinkedList<>();

                        //去除无权限服务对应的菜单列表
                        for (LicenseInfo.FeaturesBean filterFeature : filterFeatureList) {

                            // Only the exact string "false" counts as unlicensed; null or any
                            // other value keeps the feature's menus.
                            if ("false".equals(filterFeature.getAuthorized())) {
                                //此处无权限
                                Set<String> keys = relations.keySet();

                                // Scans every relation key for one equal to the feature code. For
                                // example, relations {"F1": [m1, m2]} with feature F1 unauthorized
                                // queues m1 and m2 for removal.
                                for (String s : keys) {

                                    if (s.equals(filterFeature.getCode())) {
                                        LinkedList<String> removeKeys = relations.get(s);
                                        removeFunctionDetail.addAll(removeKeys);
                                    }

                                }
                            }

                        }

                        // LinkedList.remove(Object) drops only the first matching entry, so a menu
                        // key configured twice keeps one copy unless it is queued twice.
                        for (String s : removeFunctionDetail) {
                            filterMenuKeySet.remove(s);
                        }

                        /**
                         * 过滤成功回调
                         */
                        callBack.onSuccess(0,filterMenuKeySet);
                    }

                    @Override
                    public void onFail(@NonNull Disposable d, @NonNull BBGException t) {

                        //过滤失败回调
                        callBack.onError(t.getCode(),t.getMessage());

                    }
                });
    }
}
