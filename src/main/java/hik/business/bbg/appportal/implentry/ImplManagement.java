/*
 * Decides whether time-difference correction is on and broadcasts it, and also sends the
 * data-collection switch state as a portal notification. dispenseTimeDiffStatus subscribes to a
 * Single that loads the product list and derives the flag. It stores the flag in HiConfig and then
 * passes it to every object the module manager returns for TimeDiffSwitchListener. Any error in
 * that chain pushes false the same way. isTimeDiffSwitchOn is a synchronous check on the cached
 * product list only.
 */
package hik.business.bbg.appportal.implentry;

import hik.business.bbg.appportal.entry.TimeDiffSwitchListener;
import hik.business.bbg.appportal.event.EventManager;
import hik.business.bbg.appportal.utils.SharedPreferencesUtil;
import hik.business.bbg.publicbiz.util.rxjava.Transformers;
import hik.common.hi.core.function.config.HiConfig;
import hik.common.hi.core.server.client.main.business.HiCoreServerClient;
import hik.common.hi.core.server.client.main.entity.HiProductInfo;
import hik.common.hi.framework.manager.HiFrameworkApplication;
import hik.common.hi.framework.manager.HiModuleManager;

import io.reactivex.Single;
import io.reactivex.SingleSource;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.util.Iterator;
import java.util.List;

public class ImplManagement {

    public static void dispenseTimeDiffStatus() {
        // 分发对时开关的状态
        getTimeDiffSwitchOn().subscribe(new Consumer<Boolean>() {
            @Override
            public void accept(Boolean isTimeDiffSwitchOn) {
                HiConfig.getInstance().setTimeDiffSwitchOn(isTimeDiffSwitchOn);

                // HiConfig is set before the listeners are told, so a listener reading HiConfig
                // inside its callback already sees the new value.
                for (Iterator iterator = HiModuleManager.getInstance()
                        .getNewObjectsWithInterface(TimeDiffSwitchListener.class).iterator(); iterator.hasNext(); ) {
                    TimeDiffSwitchListener timeDiffSwitchListener = (TimeDiffSwitchListener) iterator.next();
                    timeDiffSwitchListener.isTimeDiffSwitchOn(isTimeDiffSwitchOn);
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) {
                // A failed product lookup or preference read counts as switch off, both in
                // HiConfig and for every listener.
                HiConfig.getInstance().setTimeDiffSwitchOn(false);

                for (Iterator iterator = HiModuleManager.getInstance()
                        .getNewObjectsWithInterface(TimeDiffSwitchListener.class).iterator(); iterator.hasNext(); ) {
                    TimeDiffSwitchListener timeDiffSwitchListener = (TimeDiffSwitchListener) iterator.next();
                    timeDiffSwitchListener.isTimeDiffSwitchOn(false);
                }
            }
        });
    }

    private static Single<Boolean> getTimeDiffSwitchOn() {
        // The seed string only starts the chain; the flatMap ignores it, and the lookup runs under
        // the schedulers that singleSchedulers applies.
        return Single.just("domestic")
                .flatMap(new Function<String, SingleSource<List<HiProductInfo>>>() {
                    @Override
                    public SingleSource<List<HiProductInfo>> apply(String scope) throws
                            Exception {
                        List<HiProductInfo> productList = HiCoreServerClient.getInstance().getProducts();
                        // The cached list is used first, and the server is queried only when that
                        // cache is null.
                        if (productList == null) {
                            productList = HiCoreServerClient.getInstance().queryProducts();
                        }
                        return Single.just(productList);
                    }
                }).compose(Transformers.<List<HiProductInfo>>singleSchedulers())
                .map(new Function<List<HiProductInfo>, Boolean>() {
                    @Override
                    public Boolean apply(List<HiProductInfo> productList) throws Exception {
                        // Only the first product's release scope counts. Any scope other than
                        // "domestic" reads the saved SP_SWITCH_ON_OFF preference, which defaults
                        // to true. A "domestic" scope or an empty list gives false.
                        if ((productList != null && productList.size() > 0) && !"domestic".equals(productList.get(0).getReleaseScope())) {
                            return SharedPreferencesUtil.getValue(HiFrameworkApplication.getInstance(), "SP_SWITCH_ON_OFF", true);
                        } else {
                            return false;
                        }
                    }
                });
    }

    public static boolean isTimeDiffSwitchOn() {
        List<HiProductInfo> productList = HiCoreServerClient.getInstance().getProducts();
        // This uses the same scope test as the async path but returns true without reading
        // SP_SWITCH_ON_OFF, so the two results differ when that preference is false.
        if ((productList != null && productList.size() > 0) && !"domestic".equals(productList.get(0).getReleaseScope())) {
            return true;
        } else {
            return false;
        }
    }

    public static void dispenseDataCollectStatus(boolean switchStatus) {
        String data;
        if (switchStatus) {
            data = "1";
        } else {
            data = "0";
        }
        // The switch is sent as the string "1" for on or "0" for off.
        EventManager.sendAppportalNotification("1002004", data);
    }
}
