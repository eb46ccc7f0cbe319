/*
 * Loads a person's details by id and then their stored face image in one chain, reporting each
 * stage to the view. Two shared flags record whether the details parsed and whether a face image
 * arrived, so one failure handler can choose between a plain error, a capture prompt and a
 * load-failure state.
 */
package hik.business.bbg.cpaphone.facecapture.property;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import hik.business.bbg.cpaphone.R;
import hik.business.bbg.cpaphone.bean.PersonInfo;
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
import unnamed.FaceApi;
import unnamed.PersonApi;
import unnamed.UserRepository;

/**
 * <pre>
 *     desc   : 人员信息
 * </pre>
 */
public class PeopleFaceInfoPresenter extends RxPresenter<PeopleFaceInfoContract.IPeopleInfoView>
        implements PeopleFaceInfoContract.IPeopleInfoViewPresenter {
    private final FaceApi faceApi = new FaceApi();
    private final PersonApi personApi = new PersonApi();
    private final UserRepository userRepo = new UserRepository();

    public PeopleFaceInfoPresenter(Context context) {
        super(context);
    }

    /**
     * A null or empty id goes straight to showError; no loading dialog is shown, so there is
     * nothing to hide.
     */
    public void loadPersonInfo(@Nullable String personId) {
        if (TextUtils.isEmpty(personId)) {
            getView().showError(context.getString(R.string.cpaphone_person_id_null));
            return;
        }

        getView().showLoadingDialog(null);

        // 用来记下标志位。
        // ret[0]：人员信息请求是否成功；ret[1]：人脸图片是否获取成功
        final boolean[] ret = new boolean[2];
        // The details are parsed and shown before the face query, so they stay on screen if the
        // face lookup fails.
        personApi.getPersonInfo(personId)
                .compose(RxSchedulers.singleIo())
                .map((Function<ApiResponse2, PersonInfo>) response -> {
                    return parsePersonInfo(ret, response);
                })
                .observeOn(Schedulers.io())
                .flatMap((Function<PersonInfo, SingleSource<FaceImage>>) response -> {
                    return queryFaceRecord(personId, response);
                })
                .map((Function<FaceImage, FaceImage>) faceImage -> {
                    return markFaceLoaded(ret, faceImage);
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(ApiObserverFactory.create(new ResultCallback<FaceImage>() {
                    @Override
                    public void onSuccess(FaceImage faceImage) {
                        getView().hideLoading();
                        getView().onFaceCaptured(faceImage);
                    }

                    // Example: the details parse but the face query fails, so ret is {true,false}
                    // and the view shows the first-capture prompt; a failed details request leaves
                    // ret[0] false and sends the message to showError.
                    @Override
                    public void onFailure(@NonNull ApiException e) {
                        getView().hideLoading();
                        if (ret[0]) {
                            if (ret[1]) {
                                getView().showFaceLoadFailure(true, e.getMessage());
                            } else {
                                getView().showFaceLoadFailure(false, "人脸图片获取失败");
                            }
                        } else {
                            getView().showError(e.getMessage());
                        }
                    }
                }));
    }

    /**
     * Pushes the parsed details to the view from inside the chain, then marks the first stage
     * done.
     */
    private PersonInfo parsePersonInfo(boolean[] ret, ApiResponse2 response) throws Exception {
        final PersonInfo personInfo = ResponseParser.parse(response, true);
        getView().showPersonInfo(personInfo);
        ret[0] = true;
        return personInfo;
    }

    /**
     * Sets ret[1] once a face image has arrived; nothing else changes it.
     */
    private static FaceImage markFaceLoaded(boolean[] ret, FaceImage faceImage) throws Exception {
        ret[1] = true;
        return faceImage;
    }

    /**
     * Uses the id passed in and the phone from getPhone, not the session's id.
     */
    private SingleSource<FaceImage> queryFaceRecord(String personId,
                                                    PersonInfo personInfo) throws Exception {
        return userRepo.getFaceImage(personId, personInfo.getPhone());
    }
}
