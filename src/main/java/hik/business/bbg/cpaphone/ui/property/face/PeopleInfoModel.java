/*
 * Loads the data for the person-detail screen and exposes it through LiveData that both fragments
 * observe. loadPersonInfo chains a person-info request with a blocking face-URL lookup and routes
 * the outcome to either the person-info or the face LiveData. loadRoomList fetches the person's
 * rooms separately with its own loading flag, so the two tabs' spinners do not interfere.
 */
package hik.business.bbg.cpaphone.ui.property.face;

import android.app.Application;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.MutableLiveData;

import hik.business.bbg.cpaphone.R;
import hik.business.bbg.cpaphone.data.bean.PersonInfo;
import hik.business.bbg.cpaphone.data.bean.RoomInfo;
import hik.business.bbg.publicbiz.mvvm.RxAndroidViewModel;
import hik.business.bbg.publicbiz.util.rxjava.Observers;
import hik.business.bbg.publicbiz.util.rxjava.Transformers;

import unnamed.ApiResponse2;
import unnamed.ApiResults;
import unnamed.CpamsSource;
import unnamed.HomeRepository;
import unnamed.IsfdSource;
import unnamed.PageResult;

public class PeopleInfoModel extends RxAndroidViewModel {

    private final CpamsSource faceRepository;
    private final IsfdSource faceUrlRepository;

    /**
     * Drives the face tab's wait indicator; set true before the person-info chain starts and false
     * when it delivers a result.
     */
    private final MutableLiveData<Boolean> loadingLiveData;
    private final MutableLiveData<Boolean> roomLoadingLiveData;
    private final MutableLiveData<ApiResponse2<PageResult<RoomInfo>>> roomListLiveData;
    private final MutableLiveData<ApiResponse2<PersonInfo>> personInfoLiveData;
    private final MutableLiveData<ApiResponse2<String>> faceLiveData;

    public PeopleInfoModel(@NonNull Application application) {
        super(application);
        faceRepository = HomeRepository.getInstance().getCpamsSource();
        faceUrlRepository = HomeRepository.getInstance().getIsfdSource();
        loadingLiveData = new MutableLiveData<>();
        roomLoadingLiveData = new MutableLiveData<>();
        roomListLiveData = new MutableLiveData<>();
        personInfoLiveData = new MutableLiveData<>();
        faceLiveData = new MutableLiveData<>();
    }

    public MutableLiveData<Boolean> getLoadingLiveData() {
        return loadingLiveData;
    }

    public MutableLiveData<Boolean> getRoomLoadingLiveData() {
        return roomLoadingLiveData;
    }

    public MutableLiveData<ApiResponse2<PageResult<RoomInfo>>> getRoomListLiveData() {
        return roomListLiveData;
    }

    public MutableLiveData<ApiResponse2<PersonInfo>> getPersonInfoLiveData() {
        return personInfoLiveData;
    }

    public MutableLiveData<ApiResponse2<String>> getFaceLiveData() {
        return faceLiveData;
    }

    /**
     * An empty id reports an error on the person-info LiveData at once, without showing the
     * loading indicator or making a request.
     */
    public void loadPersonInfo(@Nullable String personId) {
        if (TextUtils.isEmpty(personId)) {
            ApiResponse2<PersonInfo> result = new ApiResponse2<>("-1", getApplication().getString(R.string.cpaphone_person_id_null));
            personInfoLiveData.setValue(result);
            return;
        }
        loadingLiveData.setValue(true);

        // [0]: person info loaded, [1]: face url loaded
        boolean[] loadInfoSuccess = new boolean[2];

        faceRepository.getPersonInfo(personId)
                .map(result -> {
                    // The person-info response is unwrapped here; only after it succeeds does the
                    // chain go on to the face-URL lookup.
                    PersonInfo person = ApiResults.unwrapDataChecked(result, true);
                    // postValue is used because these map steps may run off the main thread, where
                    // setValue is not allowed.
                    personInfoLiveData.postValue(result);
                    loadInfoSuccess[0] = true;
                    return person;
                })
                .map(person -> {
                    // blockingGet waits for the face-URL lookup inside the chain, so this step
                    // must not run on the main thread.
                    String faceUrl = faceUrlRepository.getFacePictureUrl(personId, person.getPhone()).blockingGet();
                    loadInfoSuccess[1] = true;
                    return ApiResults.success(faceUrl);
                })
                .compose(Transformers.singleSchedulers())
                .compose(getTransformer())
                .subscribe(Observers.responseObserver(result -> {
                    // Runs with the chain's final result and always clears the loading indicator
                    // first.
                    loadingLiveData.setValue(false);
                    if (result.isSuccess()) {
                        faceLiveData.setValue(result);
                    } else {
                        // A failure after the person info already arrived belongs to the face
                        // lookup, so it goes to the face LiveData; an earlier failure is reported
                        // as a person-info error carrying the same code and message.
                        if (loadInfoSuccess[0]) {
                            faceLiveData.setValue(result);
                        } else {
                            personInfoLiveData.setValue(new ApiResponse2<>(result.getCode(), result.getMsg()));
                        }
                    }
                }));
    }

    /**
     * Mirrors loadPersonInfo's empty-id check, then delivers the room result unchanged to
     * roomListLiveData.
     */
    public void loadRoomList(String personId) {
        if (TextUtils.isEmpty(personId)) {
            ApiResponse2<PageResult<RoomInfo>> result = new ApiResponse2<>("-1", getApplication().getString(R.string.cpaphone_person_id_null));
            roomListLiveData.setValue(result);
            return;
        }
        roomLoadingLiveData.setValue(true);
        faceRepository.getRoomInfo(personId)
                .compose(Transformers.singleSchedulers())
                .compose(getTransformer())
                .subscribe(Observers.responseObserver(false, result -> {
                    roomLoadingLiveData.setValue(false);
                    roomListLiveData.setValue(result);
                }));
    }
}
