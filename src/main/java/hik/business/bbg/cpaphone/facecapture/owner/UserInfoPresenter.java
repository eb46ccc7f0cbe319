/*
 * Loads the resident's details and then their stored face image in one chain, reporting each stage
 * to the view. The details are parsed and shown first, the face image is fetched by session person
 * id and mobile, and two shared flags record how far the chain got, so one failure handler can
 * choose between a full error, a capture prompt or a load-failure state.
 */
package hik.business.bbg.cpaphone.facecapture.owner;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import hik.business.bbg.cpaphone.R;
import hik.business.bbg.cpaphone.bean.FaceCaptureResponse;
import hik.business.bbg.publicbiz.mvp.RxPresenter;

import io.reactivex.SingleSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import unnamed.ApiException;
import unnamed.ApiResponse2;
import unnamed.ResponseParser;
import unnamed.ResultCallback;
import unnamed.ApiObserverFactory;
import unnamed.RxSchedulers;
import unnamed.FaceImage;
import unnamed.RoomSession;
import unnamed.FaceApi;
import unnamed.ReportUtils;
import unnamed.UserRepository;

/**
 * <pre>
 *     desc   : 用户信息
 * </pre>
 */
public class UserInfoPresenter extends RxPresenter<UserInfoContract.IUserInfoView>
        implements UserInfoContract.IUserInfoViewPresenter {
    private final FaceApi faceApi = new FaceApi();
    private final UserRepository userRepo = new UserRepository();

    public UserInfoPresenter(Context context) {
        super(context);
    }

    /**
     * Every outcome below ends in hideLoading inside the callback.
     */
    public void loadUserInfo() {
        getView().showLoading(null);

        // 用来记下标志位。
        // ret[0]：人脸采集请求是否成功；ret[1]：人脸图片是否获取成功
        final boolean[] ret = new boolean[2];
        // Stages run in order: parse and show details, query the face image, mark it loaded; any
        // throw skips to onFailure with the flags as set so far.
        faceApi.getFaceCaptureInfo()
                .compose(RxSchedulers.singleIo())
                .map((Function<ApiResponse2, FaceCaptureResponse>) response -> {
                    return fetchFaceResponse(ret, response);
                })
                .observeOn(Schedulers.io())
                .flatMap((Function<FaceCaptureResponse, SingleSource<FaceImage>>) response -> {
                    return queryFaceRecord(response);
                })
                .map((Function<FaceImage, FaceImage>) faceImage -> {
                    return markFaceLoaded(ret, faceImage);
                })
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLifecycle())
                .subscribe(ApiObserverFactory.create(new ResultCallback<FaceImage>() {
                    @Override
                    public void onSuccess(@NonNull FaceImage faceImage) {
                        getView().hideLoading();
                        ReportUtils.report(14, true);
                        getView().onFaceCaptured(faceImage);
                    }

                    @Override
                    public void onFailure(@NonNull ApiException e) {
                        getView().hideLoading();
                        // Example: details parse but the session person id is empty, so
                        // queryFaceRecord throws; ret is {true,false}, code 13 is reported and the
                        // view shows the capture prompt. If the details fail, ret[0] stays false
                        // and the message goes to showError.
                        if (ret[0]) {
                            if (ret[1]) {
                                ReportUtils.report(14, false);
                                getView().showFaceLoadFailure(true, e.getMessage());
                            } else {
                                ReportUtils.report(13, false);
                                getView().showFaceLoadFailure(false, "人脸图片获取失败");
                            }
                        } else {
                            ReportUtils.report(12, false);
                            getView().showError(e.getMessage());
                        }
                    }
                }));
    }

    /**
     * Reports code 12 as success and pushes the details to the view before the face query, so they
     * stay shown if that query fails; the flag is set only after both steps succeed.
     */
    private FaceCaptureResponse fetchFaceResponse(boolean[] ret, ApiResponse2 response) throws Exception {
        final FaceCaptureResponse faceCaptureResponse = ResponseParser.parse(response,
                true);
        ReportUtils.report(12, true);
        getView().showUserInfo(faceCaptureResponse);
        ret[0] = true;
        return faceCaptureResponse;
    }

    /**
     * Its only effect is setting ret[1] once a face image has arrived.
     */
    private static FaceImage markFaceLoaded(boolean[] ret, FaceImage faceImage) throws Exception {
        ret[1] = true;
        return faceImage;
    }

    /**
     * An empty session person id becomes an ApiException with code -1, which onFailure treats as a
     * face-stage failure.
     */
    private SingleSource<FaceImage> queryFaceRecord(FaceCaptureResponse faceCaptureResponse)
            throws Exception {
        final String personId = RoomSession.getInstance().getPersonId();
        if (TextUtils.isEmpty(personId)) {
            throw new ApiException(-1, context.getString(R.string.cpaphone_person_id_null));
        } else {
            return userRepo.getFaceImage(personId, faceCaptureResponse.mobile);
        }
    }
}
