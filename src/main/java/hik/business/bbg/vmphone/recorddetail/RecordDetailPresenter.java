/*
 * Fetches data for the record-detail screen: a visitor picture by URI and server index code, and a
 * visitor record by QR code. Both requests go through RxJava bound to the view lifecycle and the
 * shared schedulers, and they report back only through the RecordDetailView callbacks.
 */
package hik.business.bbg.vmphone.recorddetail;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import hik.business.bbg.publicbiz.mvp.RxPresenter;
import hik.business.bbg.vmphone.R;
import hik.business.bbg.vmphone.bean.AppointItem;
import hik.business.bbg.vmphone.bean.RecordPictureRequest;
import hik.business.bbg.vmphone.bean.RecordRequest;

import unnamed.ApiException;
import unnamed.ApiObserverFactory;
import unnamed.ApiResponse;
import unnamed.AppointRepository;
import unnamed.DateUtils;
import unnamed.RawResponse;
import unnamed.ResponseParser;
import unnamed.ResultCallback;
import unnamed.RxSchedulers;

public class RecordDetailPresenter extends RxPresenter<RecordDetailContract.RecordDetailView>
    implements RecordDetailContract.IRecordDetailPresenter {

  private final AppointRepository apiService = new AppointRepository();

  public RecordDetailPresenter(Context context) {
    super(context);
  }

  /**
   * 加载来访图片信息
   */
  @SuppressLint("CheckResult")
  public void loadPicture(@NonNull String url, @NonNull String svrIndexCode) {
    // Errors become an empty string, so the view still gets a call and shows the no-face icon on
    // failure; the subscription has no error handler of its own.
    apiService.getRecordPicture(new RecordPictureRequest(svrIndexCode, url))
        .onErrorReturnItem("")
        .compose(bindLifecycle())
        .compose(RxSchedulers.applySchedulers())
        .subscribe(this::displayPicture);
  }

  private void displayPicture(String pictureBase64) throws Exception {
    getView().showVisitorImage(pictureBase64);
  }

  /**
   * 通过二维码查询来访记录
   */
  public void queryVisitor(@Nullable String qrCode) {
    if (TextUtils.isEmpty(qrCode)) {
      getView().showError(context.getString(R.string.bbg_vmphone_qrcode_decode_fail));
      return;
    }
    // Asks for page 1 with a page size of 2; only the first item of the result is ever shown.
    RecordRequest recordRequest = new RecordRequest();
    recordRequest.setPageNo(1);
    recordRequest.setPageSize(2);
    recordRequest.setQRCode(qrCode);

    // Both onSuccess and onError below hide this loading indicator again.
    getView().showLoading(null);

    apiService.queryRecords("admin", recordRequest)
        .map(result -> resolveRecord(recordRequest, result))
        .compose(bindLifecycle())
        .compose(RxSchedulers.applySchedulers())
        .subscribe(ApiObserverFactory.create(false,
            new ResultCallback<ApiResponse<AppointItem>>() {

              @Override
              public void onSuccess(ApiResponse<AppointItem> response) {
                getView().hideLoading();
                // A null response, a null list and an empty list all produce the no-such-visitor
                // message.
                if (response == null || response.getList() == null
                    || response.getList().isEmpty()) {
                  getView().showError(context.getString(R.string.bbg_vmphone_no_such_visitor));
                } else {
                  AppointItem appointItem = response.getList().get(0);
                  getView().showAppointItem(appointItem);
                }
              }

              @Override
              public void onError(@NonNull ApiException e) {
                getView().hideLoading();
                getView().showError(DateUtils.getErrorMessage(e));
              }
            }));
  }

  /**
   * Parses the raw response only to check for a non-empty list. A non-empty first result passes
   * through unchanged; otherwise the result of queryRecordsOnce replaces it. That result is
   * fetched with blockingGet, so this step waits for the second request. A parse failure or a
   * failing second query is thrown from the map step and reaches the observer's error path.
   */
  private RawResponse resolveRecord(RecordRequest recordRequest, RawResponse result)
      throws Exception {
    ApiResponse response = (ApiResponse) ResponseParser.parse(result);
    if (response != null && response.getList() != null && !response.getList().isEmpty()) {
      return result;
    }
    //结果为空时再查一次
    return (RawResponse) apiService.queryRecordsOnce("admin", recordRequest).blockingGet();
  }
}
