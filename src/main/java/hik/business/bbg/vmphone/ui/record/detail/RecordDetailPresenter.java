/*
 * Serves the record detail screen with two remote lookups through VisitorRepository.
 * getRecordPicture turns a picture URI and server code into a URL and reports any error as an
 * empty string instead of failing. getVisitItemByQRCode searches visit records for the code, falls
 * back to appointment records when the first page is empty, and then delivers the first match or a
 * failure message to the view, with a loading indicator shown during the lookup. Both requests go
 * through autoCancel and singleSchedulers.
 */
package hik.business.bbg.vmphone.ui.record.detail;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import hik.business.bbg.publicbiz.model.BBGException;
import hik.business.bbg.publicbiz.mvp.RxPresenter;
import hik.business.bbg.publicbiz.util.rxjava.DataCallback;
import hik.business.bbg.publicbiz.util.rxjava.Observers;
import hik.business.bbg.publicbiz.util.rxjava.Transformers;
import hik.business.bbg.vmphone.R;
import hik.business.bbg.vmphone.data.bean.AppointItem;
import hik.business.bbg.vmphone.data.bean.RecordPictureRequest;
import hik.business.bbg.vmphone.data.bean.RecordRequest;

import unnamed.ApiResponse2;
import unnamed.ApiResults;
import unnamed.PageResult;
import unnamed.VisitorRepository;
import unnamed.VisitorUtils;

public class RecordDetailPresenter extends RxPresenter<RecordDetailContract.RecordDetailView>
        implements RecordDetailContract.IRecordDetailPresenter {

    private final VisitorRepository apiSource;

    public RecordDetailPresenter(Context context) {
        super(context);
        apiSource = new VisitorRepository();
    }

    @Override
    @SuppressLint("CheckResult")
    public void getRecordPicture(@NonNull String picUri, @NonNull String svrIndexCode) {
        // onErrorReturnItem("") turns any failure into an empty URL, which the view shows as the
        // no-face image.
        apiSource.queryRecordPictureUrl(new RecordPictureRequest(svrIndexCode, picUri))
                .onErrorReturnItem("")
                .compose(autoCancel())
                .compose(Transformers.singleSchedulers())
                .subscribe(url -> getView().getRecordPictureResult(url));
    }

    @Override
    public void getVisitItemByQRCode(@Nullable String qrCode) {
        // A null or empty code fails at once with the decode-fail message; no loading indicator is
        // shown and no request is sent.
        if (TextUtils.isEmpty(qrCode)) {
            String errorMsg = context.getString(R.string.bbg_vmphone_qrcode_decode_fail);
            getView().getVisitItemByQRCodeFail(errorMsg);
            return;
        }
        //先查询来访记录，无结果时再查询预约记录
        RecordRequest recordRequest = new RecordRequest();
        // Only the first record of page 1 is ever used.
        recordRequest.setPageNo(1);
        recordRequest.setPageSize(2);
        recordRequest.setQRCode(qrCode);
        getView().showLoading(null);
        apiSource.queryVisitRecords("admin", recordRequest)
                .map(visitResponse -> {
                    PageResult<AppointItem> result = ApiResults.unwrapData(visitResponse);
                    ApiResponse2<PageResult<AppointItem>> response;
                    // If the visit query unwraps to null or an empty list, the same request is
                    // sent for appointment records, and blockingGet waits for that answer inside
                    // the map; downstream sees only whichever response was chosen.
                    if (result == null || result.getList() == null || result.getList().isEmpty()) {
                        response = apiSource.queryAppointRecords("admin",
                                recordRequest).blockingGet();
                    } else {
                        response = visitResponse;
                    }
                    return response;
                })
                .compose(autoCancel())
                .compose(Transformers.singleSchedulers())
                .subscribe(Observers.dataObserver(false, new DataCallback<PageResult<AppointItem>>() {

                    @Override
                    public void onCallSuccess(PageResult<AppointItem> result) {
                        showVisitItemResult(result);
                    }

                    @Override
                    public void onCallFail(@NonNull BBGException e) {
                        // Both outcomes cancel the loading indicator that was shown before the
                        // request.
                        getView().cancelLoading();
                        getView().getVisitItemByQRCodeFail(VisitorUtils.getErrorMessage(e));
                    }

                    public void showVisitItemResult(PageResult<AppointItem> result) {
                        getView().cancelLoading();
                        // Reached when the appointment fallback also returned nothing, so the view
                        // gets the no-such-visitor message.
                        if (result == null || result.getList() == null || result.getList().isEmpty()) {
                            String errorMsg = context.getString(R.string.bbg_vmphone_no_such_visitor);
                            getView().getVisitItemByQRCodeFail(errorMsg);
                        } else {
                            // When several records match, the first one in the list is shown.
                            getView().getVisitItemByQRCodeSuccess(result.getList().get(0));
                        }
                    }
                }));
    }

}
