/*
 * Loads repair types and submits repair requests for RepairActivity through RepairRepository, with
 * results bound to the presenter's lifecycle. submitRepair validates the request, then sorts the
 * images into http URLs and local files. Local files are uploaded in parallel, and each URL is
 * reduced to the Base64 of its file part. Single.zip joins both lists, mergePictures strips the
 * upload results to plain paths and may take a device id from them, and the merged param goes to
 * repository.submitRepair. Success and failure are each reported to EventTracker together with the
 * room id.
 */
package hik.business.ebg.cpmphone.repair;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.gxlog.GLog;

import hik.business.bbg.publicbiz.mvp.RxPresenter;
import hik.business.ebg.cpmphone.R;
import hik.business.ebg.cpmphone.bean.RepairParam;
import hik.business.ebg.cpmphone.bean.RepairType;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.ApiException;
import unnamed.ApiObserverFactory;
import unnamed.ApiResponse;
import unnamed.ApiResponse2;
import unnamed.EventTracker;
import unnamed.MimeTypes;
import unnamed.RepairRepository;
import unnamed.ResponseParser;
import unnamed.ResultCallback;
import unnamed.RxSchedulers;

public class RepairPresenter extends RxPresenter<RepairContract.RepairView>
        implements RepairContract.IRepairPresenter {
    private final RepairRepository repository = new RepairRepository();

    public RepairPresenter(Context context) {
        super(context);
    }

    public void loadRepairTypes() {
        // The loading indicator is dismissed in doFinally, so it closes on both success and error.
        getView().showLoading(null);
        repository.getRepairTypes()
                .compose(RxSchedulers.ioToMain())
                .compose(bindToLifecycle())
                .doFinally(() -> hideLoading())
                .subscribe(ApiObserverFactory.create(false, new ResultCallback<ApiResponse<RepairType>>() {
                    @Override
                    public void onSuccess(ApiResponse<RepairType> apiResponse) {
                        // A null response or a null list becomes an empty list, so the view always
                        // receives a non-null list.
                        List<RepairType> list = apiResponse == null ? Collections.emptyList() : apiResponse.getList();
                        list = list == null ? Collections.emptyList() : list;
                        getView().showRepairTypes(list);
                    }

                    @Override
                    public void onError(@NonNull ApiException apiException) {
                        getView().showMessage(apiException.getMessage());
                    }
                }));
    }

    private void hideLoading() throws Exception {
        getView().dismissLoading();
    }



    public void submitRepair(@NonNull RepairParam repairParam, @NonNull List<String> imagePaths) {
        // The checks run in order (person, room, type, images), and the first failure stops the
        // submit before any loading is shown; a missing type goes through showMessage, the others
        // through showError.
        if (TextUtils.isEmpty(repairParam.getPersonId())) {
            getView().showError(context.getString(R.string.ebg_cpmphone_owner_null));
            return;
        }
        if (TextUtils.isEmpty(repairParam.getRoomCode())) {
            getView().showError(context.getString(R.string.ebg_cpmphone_room_code_null));
            return;
        }
        if (TextUtils.isEmpty(repairParam.getRepairType())) {
            getView().showMessage(context.getString(R.string.ebg_cpmphone_repair_type_null));
            return;
        }
        if (TextUtils.isEmpty(repairParam.getRepairDesc())) {
//            若问题描述为空：无需拦截，传‘-’即可。
            repairParam.setRepairDesc("-");
        }
        if (imagePaths.isEmpty()) {
            getView().showError(context.getString(R.string.ebg_cpmphone_select_four_image));
            return;
        }


        List<String> downloadImageUrls = new ArrayList<>(4);
        List<String> localImagePaths = new ArrayList<>(4);
        for (String picture : imagePaths) {
            // Paths starting with "http" count as remote. Every local path must exist and must not
            // be reported as a GIF, or the whole submit is abandoned.
            if (picture.startsWith("http")) {
                downloadImageUrls.add(picture);
            } else {
                File file = new File(picture);
                if (!file.exists()) {
                    getView().showError(context.getString(R.string.ebg_cpmphone_image_not_exist));
                    return;
                }
                String contentType = MimeTypes.getFileType(file);
                if ("GIF".equalsIgnoreCase(contentType)) {
                    getView().showError(context.getString(R.string.ebg_cpmphone_illegal_image_format));
                    return;
                }
                localImagePaths.add(picture);
            }
        }

        getView().showLoading(context.getString(R.string.ebg_cpmphone_submiting_repair));

        // Each picture list is an empty Single.just when there are no paths of that kind, so zip
        // still completes.
        Single<List<String>> encodeRepairPictures = encodeLocalImages(downloadImageUrls);
        Single<List<String>> uploadPictures = uploadLocalImages(localImagePaths);
        // 埋点
        Map<String, Object> extras = new HashMap<>();
        extras.put("key_room_id", repairParam.getRoomCode());
        // Uploaded paths come first and encoded URLs are appended after them; if the first upload
        // fails, zip fails and the request is never sent.
        Single.zip(uploadPictures, encodeRepairPictures, (pics, downloadPics) ->
                mergePictures(repairParam, pics, downloadPics))
                .flatMap(repository::submitRepair)
                .compose(RxSchedulers.ioToMain()).compose(bindToLifecycle()).subscribe(
                ApiObserverFactory.create(false, new ResultCallback<Object>() {
                    @Override
                    public void onSuccess(Object o) {
                        // 埋点
                        EventTracker.track(1,
                                true, extras);
                        getView().dismissLoading();
                        // The view gets the original selection paths, not the uploaded or encoded
                        // ones.
                        getView().onRepairSubmitted(repairParam, imagePaths);
                    }

                    @Override
                    public void onError(@NonNull ApiException apiException) {
                        // 埋点
                        EventTracker.track(1,
                                false, extras);
                        getView().dismissLoading();
                        getView().showError(apiException.getMessage());
                    }
                }));
    }

    private static RepairParam mergePictures(
            RepairParam repairParam, List<String> pictures, List<String> downloadPictures) throws Exception {
        String deviceId = null;
        // Each upload result is split on "--", e.g. "img/a.jpg--dev1" keeps "img/a.jpg" and
        // records "dev1" if no device id has been seen yet. A result without "--" is kept whole.
        for (int i = 0; i < pictures.size(); i++) {
            String picture = pictures.get(i);
            if (!TextUtils.isEmpty(picture)) {
                // 上传返回值形如：图片路径--设备ID，取第一个出现的设备ID
                String[] split = picture.split("[-]{2}");
                pictures.set(i, split[0]);
                if (deviceId == null && split.length > 1) {
                    deviceId = split[1];
                }
            }
        }

        pictures.addAll(downloadPictures);

        repairParam.setPictures(pictures);
        // A device id already on the param takes priority over one taken from the uploads.
        if (repairParam.getDeviceId() == null) {
            repairParam.setDeviceId(deviceId);
        }
        return repairParam;
    }

    private Single<List<String>> uploadLocalImages(@NonNull List<String> paths) {
        if (paths.isEmpty()) {
            return Single.just(paths);
        }
        // flatMap runs the uploads concurrently, so the collected list follows completion order,
        // and failed uploads other than the first are left out.
        return Observable.fromIterable(paths)
                .flatMap(path -> uploadImage(paths, path))
                .toList();
    }

    private ObservableSource<String> uploadImage(List<String> paths, String path) throws Exception {
        Single<String> uploadPicture = repository.uploadImage(path)
                .map(RepairPresenter::extractResult)
                .subscribeOn(Schedulers.io());
        // Only the path at index 0 passes its error on; any later one resumes with an empty
        // stream, so its image is dropped and the submit goes on.
        if (paths.indexOf(path) > 0) {   // 非第一张图片上传出错时不发出错误
            return uploadPicture.toObservable().onErrorResumeNext(Observable.<String>empty());
        }
        return uploadPicture.toObservable();
    }

    private static String extractResult(ApiResponse2 apiResponse) throws Exception {
        // The parsed result is cast to String, which is the "path--device" form that mergePictures
        // splits.
        return (String) ResponseParser.parse(apiResponse, true);
    }

    private Single<List<String>> encodeLocalImages(@NonNull List<String> paths) {
        if (paths.isEmpty()) {
            return Single.just(paths);
        }
        return Single.create(emitter -> encodeImages(paths, emitter));
    }


    /**
     * URLs that fail to parse return null and are skipped, so the list may be shorter than the
     * input, and this never emits an error.
     */
    private void encodeImages(List<String> paths, SingleEmitter<List<String>> emitter) throws Exception {
        List<String> pictureList = new ArrayList<>();
        for (String path : paths) {
            String picture = toBase64Path(path);
            if (picture != null) {
                pictureList.add(picture);
            }
        }
        emitter.onSuccess(pictureList);
    }

    /**
     * 对下载返回的路径进行解析，并转成base64格式。
     */
    @Nullable
    private String toBase64Path(@NonNull String picture) {
        String base64Path = null;
        try {
            URL url = new URL(picture);
            String file = url.getFile();
            int andSymbolIndex = file.indexOf("&");
            if (andSymbolIndex != -1) {
                file = file.substring(0, andSymbolIndex);
            }
            base64Path = Base64.encodeToString(file.getBytes(), Base64.NO_WRAP);
        } catch (Exception e) {
            GLog.w("RepairPresenter", "图片url解析失败，picture = " + picture);
        }
        return base64Path;
    }
}
