/*
 * Loads one repair's detail and submits the user's evaluation on behalf of RepairDetailActivity
 * through its contract view. Each request first validates its input and reports a failure to the
 * view without touching the repository. Otherwise it shows loading, runs the repository's
 * observable through the shared schedulers and the lifecycle binding, and on success or failure
 * hides loading before handing the result or the error message to the view. Loaded picture paths
 * are made absolute before display.
 */
package hik.business.ebg.cpmphone.repair.detail;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import hik.business.bbg.publicbiz.mvp.RxPresenter;
import hik.business.ebg.cpmphone.R;
import hik.business.ebg.cpmphone.bean.EvaluateParam;
import hik.business.ebg.cpmphone.bean.RepairDetail;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.ApiException;
import unnamed.ApiObserverFactory;
import unnamed.LogUtils;
import unnamed.ConfigManager;
import unnamed.RepairRepository;
import unnamed.ResultCallback;
import unnamed.RxSchedulers;
import unnamed.StatisticsHelper;

public class RepairDetailPresenter
        extends RxPresenter<RepairDetailContract.RepairDetailView>
        implements RepairDetailContract.IRepairDetailPresenter {

    /**
     * Created in the constructor and shared by both requests.
     */
    private final RepairRepository repository;

    public RepairDetailPresenter(Context context) {
        super(context);
        repository = new RepairRepository();
    }

    public void loadRepairDetail(@Nullable String repairCode) {
        // A null or empty code reports the missing-code error before loading is shown, so no
        // hideLoading is needed.
        if (TextUtils.isEmpty(repairCode)) {
            getView().showLoadError(context.getString(R.string.ebg_cpmphone_repair_code_null));
            return;
        }
        getView().showLoading(null);

        repository.getRepairDetail(repairCode)
                .compose(RxSchedulers.applySchedulers())
                .compose(bindToLifecycle())
                .subscribe(ApiObserverFactory.create(new ResultCallback<RepairDetail>() {
                    @Override
                    public void onSuccess(RepairDetail detail) {
                        List<String> pictures = detail.getPictures();
                        if (pictures != null) {
                            // Every '/cpms/' in the configured address is removed, e.g.
                            // 'host/cpms/' becomes 'host', so a relative path '/pic/1.jpg' becomes
                            // 'host/pic/1.jpg'; with a null address the paths stay as returned.
                            String domain = ConfigManager.getInstance()
                                    .getAddress("cpms", "cpmsweb");
                            if (domain != null) {
                                domain = domain.replace("/cpms/", "");
                            }
                            // Relative picture paths are prefixed with the configured server address
                            List<String> list = new ArrayList<>();
                            for (String path : pictures) {
                                LogUtils.log("RepairDetailPresenter", "onPureSuccess: original = " + path);
                                // Any path starting with http, which includes https, is left
                                // untouched.
                                if (!path.startsWith("http") && domain != null) {
                                    path = domain + path;
                                }
                                LogUtils.log("RepairDetailPresenter", "onPureSuccess: real = " + path);
                                list.add(path);
                            }
                            // The detail's own list is refilled in place, so the view receives the
                            // rewritten paths through the same detail object.
                            pictures.clear();
                            pictures.addAll(list);
                        }
                        getView().hideLoading();
                        getView().showRepairDetail(detail);
                    }

                    @Override
                    public void onFailure(@NonNull ApiException exception) {
                        getView().hideLoading();
                        getView().showLoadError(exception.getMessage());
                    }
                }));
    }

    public void submitEvaluate(@NonNull final EvaluateParam param) {
        String repairCode = param.getRepairCode();
        String grade = param.getEvaluateGrade();
        // The code is checked before the grade, so a request missing both reports only the code
        // error.
        if (TextUtils.isEmpty(repairCode)) {
            getView().showEvaluateError(context.getString(R.string.ebg_cpmphone_repair_code_null));
            return;
        }
        if (TextUtils.isEmpty(grade)) {
            getView().showEvaluateError(context.getString(R.string.ebg_cpmphone_ratings_null));
            return;
        }
        getView().showLoading(context.getString(R.string.ebg_cpmphone_submiting));

        // The same map, keyed by the repair code, is reported on both outcomes together with a
        // success or failure flag.
        Map<String, String> params = new HashMap<>();
        params.put("key_order_id", param.getRepairCode());
        repository.evaluate(param)
                .compose(RxSchedulers.applySchedulers())
                .compose(bindToLifecycle())
                .subscribe(ApiObserverFactory.createWithFlag(false, new ResultCallback<Object>() {
                    @Override
                    public void onSuccess(Object o) {
                        StatisticsHelper.report(3, true, params);
                        getView().hideLoading();
                        getView().onEvaluateSuccess(param);
                    }

                    @Override
                    public void onFailure(@NonNull ApiException exception) {
                        StatisticsHelper.report(3, false, params);
                        getView().hideLoading();
                        getView().showEvaluateError(exception.getMessage());
                    }
                }));
    }
}
