/*
 * Acts as a single shared hub that owns one instance each of the cis, cpams, cpams v2 and isfd
 * sources plus the CpaPreferences cache. It picks between old and new cpams endpoints by a cached
 * server version. refreshServerAddress resolves the cpams address and then starts both the version
 * fetch and the required-field fetch, without either waiting on the other; both results are stored
 * in the cache. As an appportal home-load listener, SyncLoadData fetches the person's rooms,
 * stores the identity, the room list and the current room through applyRoomList, and then notifies
 * CPAExtraView on the main thread. Callers read cached values through getCachedRequiredField and
 * getHomeCache.
 */
package unnamed;

import android.text.TextUtils;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import com.gxlog.GLog;

import hik.business.bbg.appportal.entry.HomeLoadListener;
import hik.business.bbg.appportal.entry.IAppportalEntry;
import hik.business.bbg.cpaphone.data.bean.RequiredField;
import hik.business.bbg.cpaphone.data.bean.RoomItem;
import hik.business.bbg.cpaphone.data.bean.RoomRequest;
import hik.business.bbg.cpaphone.data.bean.RoommateItem;
import hik.business.bbg.cpaphone.menu.CPAExtraView;
import hik.business.bbg.publicbiz.model.BBGException;
import hik.business.bbg.publicbiz.util.rxjava.Observers;
import hik.business.bbg.publicbiz.util.rxjava.Transformers;
import hik.common.hi.framework.manager.HiModuleManager;

import io.reactivex.Completable;
import io.reactivex.Single;
import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 数据存储库，负责各种数据来源
 */
public class HomeRepository implements HomeLoadListener {

    private static final String LOG_TAG = "Repository";

    /**
     * The JVM initializes this holder class on the first getInstance call. The single instance is
     * therefore created lazily and exactly once, without explicit locking.
     */
    static final class InstanceHolder {
        private static final HomeRepository instance = new HomeRepository();
    }

    public static HomeRepository getInstance() {
        return InstanceHolder.instance;
    }

    private final CpamsSource cpamsSource;

    private final CpamsV2Source cpamsV2Source;

    private final CisSource cisSource;

    private final IsfdSource isfdSource;

    private final CpaPreferences homeCache;

    private final CompositeDisposable disposables;

    /**
     * Counts failed version fetches for queryVersion. It returns to 0 only when a failure finds it
     * already at 1; a successful fetch leaves it unchanged.
     */
    private final AtomicInteger failCount = new AtomicInteger(0);

    private HomeRepository() {
        cisSource = new CisSource();
        cpamsSource = new CpamsSource();
        cpamsV2Source = new CpamsV2Source();
        isfdSource = new IsfdSource();
        homeCache = new CpaPreferences();

        disposables = new CompositeDisposable();
    }

    public CisSource getCisSource() {
        return cisSource;
    }

    public CpamsSource getCpamsSource() {
        return cpamsSource;
    }

    public CpamsV2Source getCpamsV2Source() {
        return cpamsV2Source;
    }

    public IsfdSource getIsfdSource() {
        return isfdSource;
    }

    public CpaPreferences getHomeCache() {
        return homeCache;
    }

    /**
     * 获取版本号，优先从缓存中取，如果缓存中没有则从CPAMS获取并存储，连续两次获取失败时版本号置为0
     * @return cpams API版本号
     */
    private Single<Integer> queryVersion() {
        // A negative cached version means none is stored yet. The fetch uses blockingGet, so it
        // blocks the thread this Single is subscribed on. initRequiredFields subscribes it on the
        // io scheduler, while isVersionAtLeast leaves the thread to its caller.
        return Single.create(emitter -> {
            int version = getHomeCache().getCpamsVersion();
            if (version < 0) { // 缓存中无版本号
                // 从CPAMS获取版本号
                try {
                    ApiResponse2<Integer> cpamsResponse = cpamsV2Source.getVersion().blockingGet();
                    version = ApiResults.unwrapDataChecked(cpamsResponse, true);
                } catch (Exception e) {
                    // 连续失败2次，版本号置为0
                    if (failCount.getAndIncrement() >= 1) {
                        failCount.set(0);
                        version = 0;
                    }
                }
                // 缓存CPAMS版本号
                getHomeCache().setCpamsVersion(version);
            }

            emitter.onSuccess(version);
        });
    }
    
    /**
     * Because doOnSuccess comes before onErrorReturnItem, initRequiredFields runs only with a real
     * resolved address. The empty-string fallback just keeps the subscription from ending in an
     * unhandled error.
     */
    public void refreshServerAddress() {
        getCpamsSource().resolveAddress()
                .doOnSuccess(this::initRequiredFields)
                .subscribeOn(Schedulers.io())
                .onErrorReturnItem("")
                .subscribe();
    }
    
    /**
     * The host argument is not read. Errors of queryVersion become never, so this fire-and-forget
     * subscription has no error to deliver, and a failed fetch simply leaves the cache as
     * queryVersion left it.
     */
    private void initRequiredFields(String host) {
        queryVersion()
                .subscribeOn(Schedulers.io())
                .onErrorResumeNext(Single.<Integer>never())
                .subscribe();
        
        fetchRequiredField()
                .compose(Transformers.singleSchedulers())
                .subscribe(Observers.responseObserver(this::applyRequiredField));
    }
    
    /**
     * A default RequiredField is saved whenever the data is null, so the cache always receives a
     * value, even after an unsuccessful response. The failure is only logged after that save.
     */
    private void applyRequiredField(ApiResponse2<RequiredField> response) {
        RequiredField requiredField = response.getData();
        if (requiredField == null) {
            requiredField = RequiredField.getDefault();
        }
        
        getHomeCache().saveRequiredField(requiredField);
        if (!response.isSuccess()) {
            AppLogger.warn(LOG_TAG, "compatGetRequiredField fail: " + response);
        }
    }

    /**
     * 判断版本号是否大于等于指定版本号
     * @param version 版本号
     * @return true/false
     */
    public Single<Boolean> isVersionAtLeast(int version) {
        // Any error from queryVersion counts as below the requested version. Example: a cached
        // version of 0 with a request for 1 yields false, which selects the older endpoints.
        return queryVersion().map(it -> it >= version).onErrorReturnItem(false);
    }

    /**
     * 加入房屋
     * @param roomRequest 请求数据
     * @return 请求结果
     */
    public Single<ApiResponse2<String>> addRoom(RoomRequest roomRequest) {
        // From version 1 the V2 call returns String data directly. The older call returns Boolean
        // data, so it is rewrapped with only its code and message, and its data is not carried
        // over.
        return isVersionAtLeast(1).flatMap(isNewVersion ->
            isNewVersion ? getCpamsV2Source().addRoomV2(roomRequest) :
                getCpamsSource().addRoom(roomRequest).map(resp -> new ApiResponse2<>(resp.getCode(), resp.getMessage()))
        );
    }

    /**
     * 获取房屋下的人员列表
     * @param roomCode 查询条件(房间code)
     * @return List<RoommateItem>
     */
    public Single<ApiResponse2<PageResult<RoommateItem>>> fetchRoommates(String roomCode) {
        // Both branches yield the same response type, so callers do not see which server version
        // answered.
        return isVersionAtLeast(1).flatMap(isNewVersion ->
                isNewVersion ? getCpamsV2Source().getRoommatesV2(roomCode) :
                        getCpamsSource().getRoommates(roomCode)
        );
    }
    
    /**
     * 获取配置
     * 如果获取配置接口报错, 则走getPersonUniqueKey接口
     * @return RequiredField
     */
    public Single<ApiResponse2<RequiredField>> fetchRequiredField() {
        // Only an error from getRequiredFields triggers the fallback; an unsuccessful but
        // delivered response is returned as it is. An error in the fallback request itself reaches
        // subscribers.
        return getCpamsV2Source().getRequiredFields()
                .onErrorResumeNext(throwable ->
                        getCpamsSource().getPersonUniqueKey().map(unique -> {
                            RequiredField data = RequiredField.getDefault();
                            if (unique.isSuccess() && unique.getData() != null) {
                                // Example: unique key 2 makes jobNo required instead of phone, and
                                // 3 makes the certificate type and number required instead of
                                // phone. Any other value requires phone. If the response failed or
                                // carried no data, the default is kept unchanged.
                                switch (unique.getData()) {
                                    case 2:
                                        data.setPhone(false);
                                        data.setJobNo(true);
                                        break;
                                    case 3:
                                        data.setPhone(false);
                                        data.setCertTypeAndNum(true);
                                        break;
                                    default:
                                        data.setPhone(true);
                                        break;
                                }
                            }
                            // The rebuilt response keeps the code and message of the unique-key
                            // response, so isSuccess reflects that fallback request.
                            ApiResponse2<RequiredField> response = new ApiResponse2<>(unique.getCode(), unique.getMessage());
                            response.setData(data);
                            return response;
                        })
                );
    }

    /**
     * 获取缓存的必填项
     * @return 必填项配置
     */
    @NonNull
    public RequiredField getCachedRequiredField() {
        RequiredField requiredField = getHomeCache().getRequiredField();
        // Never returns null. Before the first save, or if the cache holds nothing, the default
        // settings are returned.
        return requiredField == null ?  RequiredField.getDefault() : requiredField;
    }

    /**
     * 获取人脸图片地址
     * @return 图片地址
     */
    public Single<String> fetchFacePictureUrl() {
        // Only a null data field triggers the fallback to account values; the success flag of the
        // response is not checked. In the fallback, the user index code is sent in the phone
        // position.
        return getCpamsSource().getPersonFaceInfo().flatMap(response -> {
            String personId;
            String phone;
            if (response.getData() == null) {
                personId = HiAccountUtils.getPersonId();
                phone = HiAccountUtils.getUserIndexCode();
            } else {
                personId = response.getData().personId;
                phone = response.getData().mobile;
            }

            // Fails with code -1 rather than sending a request without a person id.
            if (personId == null) {
                return Single.error(new BBGException(-1, "personId is null"));
            } else {
                return getIsfdSource().getFacePictureUrl(personId, phone);
            }
        });
    }

    /**
     * 发送事件到CpaExtraView，通知其Extra入口状态发生变更
     */
    public void notifyCpaExtraView() {
        // Completable.create runs its body on subscription, so subscribeOn moves the
        // notifyStateChanged call to the main thread. Callers such as SyncLoadData may therefore
        // call this from a worker thread.
        Completable.create(emitter -> {
            CPAExtraView.notifyStateChanged();
            emitter.onComplete();
        }).subscribeOn(AndroidSchedulers.mainThread())
                .subscribe();
    }

    /**
     * 通知Appportal重新加载首页数据
     */
    @MainThread
    public void reloadHome() {
        // If no appportal service is registered, the reload is skipped silently. Otherwise this
        // repository is passed as the HomeLoadListener, so SyncLoadData is the method that
        // receives the load.
        IAppportalEntry portalService = HiModuleManager.getInstance().getNewObjectWithInterface(IAppportalEntry.class);
        if (portalService != null) {
            portalService.reLoadHomeData(this);
        }
    }

    /**
     * 注册Apportal框架监听器,加载房屋数据后会触发{@link #SyncLoadData}方法
     */
    public void registerHomeListener() {
        IAppportalEntry portalService = HiModuleManager.getInstance().getNewObjectWithInterface(IAppportalEntry.class);
        if (portalService != null) {
            portalService.addHomeLoaderListener(this);
        }
    }

    /**
     * Saves the full list, including unchecked rooms, and then chooses the current room among
     * rooms with checkStatus 1. The choice is the previously selected code if it is still present,
     * and otherwise the first such room. Example: rooms A(1), B(1), C(0) with cached code B give
     * current B and count 2; cached code C gives A. When no room has status 1, or the list is null
     * or empty, a null current room and a count of 0 are saved.
     */
    public void applyRoomList(@Nullable List<RoomItem> checkedRooms) {
        CpaPreferences homeCache = getHomeCache();
        RoomItem currentRoomItem = null;
        Boolean rebindFlag = homeCache.getRebindFlag();
        // The rebind flag is written here only when it has never been set. SyncLoadData sets it to
        // true before calling, so on that path this branch is skipped.
        if (rebindFlag == null) {
            homeCache.setRebindFlag(checkedRooms != null);
        }

        homeCache.saveRooms(checkedRooms);

        // 缓存当前房间信息，如果当前房间信息为空，则设置默认房屋
        if (!CollectionUtils.isEmpty(checkedRooms)) {
            List<RoomItem> subRooms = new ArrayList<>(checkedRooms.size());
            for (RoomItem roomItem : checkedRooms) {
                if (roomItem.getCheckStatus() == 1) {
                    subRooms.add(roomItem);
                }
            }

            if (!CollectionUtils.isEmpty(subRooms)) {
                String currentRoomCode = homeCache.getCurrentRoomCode(); // 获取上次选中的房间，如果有，找到然后设标识，如果没有取第一个
                if (!TextUtils.isEmpty(currentRoomCode)) {
                    for (RoomItem subRoom : subRooms) {
                        if (TextUtils.equals(subRoom.getRoomCode(), currentRoomCode)) {
                            currentRoomItem = subRoom;
                            break;
                        }
                    }
                    if (currentRoomItem == null) {
                        currentRoomItem = subRooms.get(0);
                    }
                } else {
                    currentRoomItem = subRooms.get(0);
                }
            }
            homeCache.saveCurrentRoom(currentRoomItem);

            homeCache.setRoomCount(subRooms.size());
        } else {
            homeCache.saveCurrentRoom(currentRoomItem);
            homeCache.setRoomCount(0);
        }

        // 发送消息到CpaExtraView，通知其更新状态
        notifyCpaExtraView();
    }

    /**
     * 获取房间中用户类型，返回第一个关联类型为0或1的房间的类型，都没有，返回第一个房间关联的类型
     * @return 人员类型，列表为空时返回-1
     */
    private int getRelatedTypeOf(@NonNull List<RoomItem> checkedRooms) {
        // Returns the first 0 or 1 found in list order. Example: related types [2, 1, 0] give 1,
        // and [2, 3] give 2, the first room's type. An empty list returns -1 despite the
        // annotation.
        if (CollectionUtils.isEmpty(checkedRooms)) return -1;

        for (RoomItem checkedRoom : checkedRooms) {
            if (checkedRoom.getRelatedType() == 0) {
                return 0;
            } else if (checkedRoom.getRelatedType() == 1) {
                return 1;
            }
        }

        return checkedRooms.get(0).getRelatedType();
    }

    @WorkerThread
    @Override
    public void SyncLoadData() {
        // No scheduler is applied to this chain; the framework calls this method on a worker
        // thread.
        CpaPreferences cpaPreferences = getHomeCache();
        cpamsSource
                .getRooms(HiAccountUtils.getPersonId())
                .map(response -> {
                    // unwrapDataChecked throws for an unsuccessful response, so that case goes to
                    // onError and not onSuccess. A null list is treated as no rooms.
                    PageResult<RoomItem> pageResult = ApiResults.unwrapDataChecked(response, true);

                    List<RoomItem> checkedRooms = pageResult.getList() != null ? pageResult.getList() : Collections.<RoomItem>emptyList();

                    if (!checkedRooms.isEmpty()) {
                        // The person identity is stored before applyRoomList runs, so it is
                        // already in the cache when CPAExtraView is notified.
                        int personIdentity = getRelatedTypeOf(checkedRooms);
                        cpaPreferences.setPersonIdentity(personIdentity);
                    } else {
                        cpaPreferences.setPersonIdentity(-1);
                    }

                    return checkedRooms;
                })
                .subscribe(new SingleObserver<List<RoomItem>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onSuccess(List<RoomItem> checkedRooms) {
                        onRoomList(checkedRooms);
                    }

                    @Override
                    public void onError(Throwable e) {
                        AppLogger.error(LOG_TAG, "onError: " + e.getMessage());
                        // On failure the cached room list and current room are left untouched.
                        // Only the flag and the identity are reset, and then the view is notified.
                        cpaPreferences.setRebindFlag(false);
                        cpaPreferences.setPersonIdentity(-1);
                        notifyCpaExtraView();
                    }

                    public void onRoomList(List<RoomItem> checkedRooms) {
                        // The flag is set to true first, so applyRoomList does not overwrite it
                        // with its first-time value.
                        cpaPreferences.setRebindFlag(true);
                        applyRoomList(checkedRooms);
                    }
                });
    }

    /**
     * On error, the message is logged and the Single switches to never. Subscribers then receive
     * neither success nor error. The request runs on the io scheduler.
     */
    public Single<ApiResponse2<Object>> updateAuthorityWithFallback() {
        return cpamsSource
                .updateAuthority()
                .onErrorResumeNext(
                        throwable -> {
                            GLog.e(LOG_TAG, ApiResults.getErrorMessage(throwable));
                            return Single.never();
                        }
                ).subscribeOn(Schedulers.io());
    }

    public void clearDisposables() {
        disposables.clear();
    }
}
