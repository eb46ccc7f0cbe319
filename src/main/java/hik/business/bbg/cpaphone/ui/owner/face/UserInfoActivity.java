/*
 * Shows the signed-in user's profile and face photo and lets them capture a new face. When the
 * home cache reports no rooms, onCreate shows NoRoomFragment instead and stops, so no views or
 * view model are set up. Otherwise it inflates the real content, observes three LiveData in
 * UserInfoViewModel and calls loadUserInfo, which fetches profile data and then the portrait URL
 * in one chain. Capturing needs loaded user info and camera and storage permission. The captured
 * file path comes back through onActivityResult and replaces the portrait locally.
 */
package hik.business.bbg.cpaphone.ui.owner.face;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModelProviders;

import com.blankj.utilcode.constant.PermissionConstants;
import com.blankj.utilcode.util.PermissionUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;

import hik.business.bbg.cpaphone.R;
import hik.business.bbg.cpaphone.data.bean.FaceCaptureResponse;
import hik.business.bbg.cpaphone.log.LogType;
import hik.business.bbg.cpaphone.menu.CPAItemView;
import hik.business.bbg.cpaphone.ui.owner.room.empty.NoRoomFragment;
import hik.business.bbg.hipublic.base.BaseActivity;
import hik.business.bbg.hipublic.widget.TitleBar;
import hik.business.bbg.publicbiz.model.BBGException;
import hik.business.bbg.publicbiz.mvvm.RxViewModel;
import hik.business.bbg.publicbiz.util.rxjava.Observers;
import hik.business.bbg.publicbiz.util.rxjava.Transformers;

import unnamed.ApiResponse2;
import unnamed.ApiResults;
import unnamed.CpaDisplayUtils;
import unnamed.CpamsSource;
import unnamed.FaceCaptureLauncher;
import unnamed.HiAccountUtils;
import unnamed.HomeRepository;
import unnamed.IsfdSource;
import unnamed.OperationLogger;
import unnamed.ResourceUtils;

public class UserInfoActivity extends BaseActivity {

    private TextView takePhotoView;
    private ImageView portraitView;
    private TextView nameView;
    private ImageView sexView;
    private TextView portraitTipView;

    private TextView phoneView;
    private TextView idCardView;
    private LinearLayout emptyLayout;
    private RelativeLayout detailLayout;
    /**
     * Stays true until the first successful profile load. After that, a failed result only toasts
     * and keeps the detail layout shown.
     */
    private boolean userInfoPending = true;
    private UserInfoViewModel viewModel;
    /**
     * Null until a profile load succeeds. Capture is refused while it is null, and
     * onPortraitResult uses it to choose between capture and recapture styling after a failure.
     */
    private FaceCaptureResponse userInfo; //用户信息

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bbg_cpaphone_activity_layout_delegate);

        TitleBar.fromActivity(this)
                .setCenterTitle("用户信息")
                .setLeftIconClickListener(v -> onBackClick(v));

        boolean shouldInterceptor = HomeRepository.getInstance().getHomeCache().hasNoRooms();
        if (shouldInterceptor) {
            NoRoomFragment.newInstance(5)
                    .show(getSupportFragmentManager(), R.id.fl_content);
            return;
        }

        viewModel = ViewModelProviders.of(this).get(UserInfoViewModel.class);
        // The content layout must be inflated into the stub before the findViewById calls below,
        // because those ids exist only after inflate.
        ViewStub vsContent = findViewById(R.id.vs_real_content);
        vsContent.setLayoutResource(R.layout.bbg_cpaphone_activity_userinfo);
        vsContent.inflate();

        // init views.
        takePhotoView = findViewById(R.id.tv_take_photo);//采集人脸,重新采集人脸
        portraitView = findViewById(R.id.iv_portrait);// 头像
        nameView = findViewById(R.id.tv_name);// 姓名
        sexView = findViewById(R.id.tv_sex);// 性别
        portraitTipView = findViewById(R.id.tv_portrait_tip);//人脸未上传
        phoneView = findViewById(R.id.tv_phone);//手机号码
        idCardView = findViewById(R.id.tv_id_card);//身份证号码
        detailLayout = findViewById(R.id.rl_detail);
        emptyLayout = findViewById(R.id.ll_empty);
        TextView emptyView = findViewById(R.id.tv_empty_view);
        emptyView.setText("暂无用户信息");
        // listen.
        takePhotoView.setOnClickListener(v -> onTakePhotoClick(v));

        // init logic
        observeViewModel();
        // Observers are registered before loading starts. LiveData keeps its latest value, so no
        // result is missed.
        viewModel.loadUserInfo();
    }

    private void onBackClick(View view) {
        onBackPressed();
    }

    private void onTakePhotoClick(View view) {
        requestPermissionAndCapture();
    }

    private void observeViewModel() {
        viewModel.loading.observe(this, isLoading -> onLoadingChanged(isLoading));
        viewModel.userInfoResult.observe(this, response -> onUserInfoResult(response));
        viewModel.portraitResult.observe(this, response -> onPortraitResult(response));
    }

    private void onLoadingChanged(Boolean isLoading) {
        // Unboxed directly. loading starts as false and is only ever set to true or false, so it
        // is not null here.
        if (isLoading) {
            showWaitHUI(null);
        } else {
            hideWait();
        }
    }

    private void onUserInfoResult(ApiResponse2<FaceCaptureResponse> response) {
        // Success needs both a success flag and non-null data; anything else goes to the failure
        // branch.
        if (response.isSuccess() && response.getData() != null) {
            userInfoPending = false;
            userInfo = response.getData();
            emptyLayout.setVisibility(View.GONE);
            detailLayout.setVisibility(View.VISIBLE);
            sexView.setBackgroundResource(CpaDisplayUtils.getGenderIconRes(userInfo.sex));
            phoneView.setText(CpaDisplayUtils.maskPhoneNumber(userInfo.mobile));
            nameView.setText(CpaDisplayUtils.orDash(userInfo.name));
            CPAItemView.updateUserInfo(userInfo.name);
            idCardView.setText(CpaDisplayUtils.maskIdNumber(userInfo.certNo));
        } else {
            showToast(response.getMsg());
            if (userInfoPending) {
                emptyLayout.setVisibility(View.VISIBLE);
                detailLayout.setVisibility(View.GONE);
            }
        }
    }

    private void onPortraitResult(ApiResponse2<String> response) {
        // update button status.
        String url = response.getData();
        CPAItemView.updateImage(url);
        // A successful but empty URL loads, then counts as no face: updatePortraitState(false,
        // true) resets to the default portrait with the "not uploaded" tip. On failure, recapture
        // styling is kept only if user info had loaded.
        if (response.isSuccess() && url != null) {
            loadPortrait(url);
            updatePortraitState(!TextUtils.isEmpty(url), true);
        } else {
            portraitView.setImageResource(R.mipmap.bbg_cpaphone_default_portrait);
            updatePortraitState(userInfo != null, false);
        }
    }

    private void requestPermissionAndCapture() {
        // userInfo supplies the mobile number the capture screen needs, so capture cannot start
        // without it.
        if (userInfo == null) {
            showToast("用户数据获取失败，无法进行该操作！");
            return;
        }
        PermissionUtils.permission(PermissionConstants.CAMERA, PermissionConstants.STORAGE)
                .callback(new PermissionUtils.SimpleCallback() {
                    @Override
                    public void onGranted() {
                        FaceCaptureLauncher.fromActivity(UserInfoActivity.this)
                                .builder()
                                .withPersonInfo(HiAccountUtils.getPersonId(), userInfo.mobile)
                                .show();
                    }

                    @Override
                    public void onDenied() {
                        showToast("获取权限失败");
                    }
                })
                .request();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK || data == null) {
            return;
        }
        FaceCaptureLauncher.handleActivityResult(this, requestCode, data, filepath -> onPhotoCaptured(filepath));
    }

    /**
     * Shows the local file at once and marks the face as present, without reloading from the
     * server.
     */
    private void onPhotoCaptured(String filepath) {
        loadPortrait(filepath);
        updatePortraitState(true, true);
        CPAItemView.updateImage(filepath);
    }

    /**
     * exist picks capture or recapture styling, and success picks the tip. (true,true) hides the
     * tip and shows recapture. (true,false) shows the load-failed tip with recapture. (false,true)
     * resets to the default portrait with the "not uploaded" tip. (false,false) resets to the
     * default portrait with the load-failed tip.
     */
    private void updatePortraitState(boolean exist, boolean success) {
        portraitTipView.setText(success ?
                (exist ? "" : getString(R.string.cpaphone_face_not_upload)) : getString(R.string.cpaphone_load_face_fail));
        if (exist) {
            portraitTipView.setVisibility(success ? View.GONE : View.VISIBLE);
            takePhotoView.setVisibility(View.VISIBLE);
            takePhotoView.setText("重新采集人脸");
            takePhotoView.setTextColor(ActivityCompat.getColor(this, R.color.hui_brand));
            takePhotoView.setBackgroundResource(R.drawable.bbg_cpaphone_round_rect_blue);
        } else {
            portraitView.setImageResource(R.mipmap.bbg_cpaphone_default_portrait);
            portraitTipView.setVisibility(View.VISIBLE);
            takePhotoView.setText("采集人脸");
            takePhotoView.setTextColor(Color.WHITE);
            takePhotoView.setBackgroundResource(R.drawable.bbg_cpaphone_round_rect_blue_all);
            takePhotoView.setVisibility(View.VISIBLE);
        }
        takePhotoView.setClickable(true);
    }

    /**
     * Takes either a URL or a file path. Shows the placeholder while loading and on error, crops
     * to a circle and cross-fades in.
     */
    private void loadPortrait(@NonNull Object source) {
        RequestOptions options = new RequestOptions()
                .error(R.mipmap.bbg_cpaphone_default_portrait_property)
                .placeholder(R.mipmap.bbg_cpaphone_default_portrait_property)
                .circleCrop();
        Glide.with(this)
                .load(source)
                .transition(DrawableTransitionOptions.withCrossFade())
                .apply(options)
                .into(portraitView);
    }

    /**
     * The activity reads the private LiveData fields directly, which Java allows because this
     * class is nested inside it.
     */
    public static final class UserInfoViewModel extends RxViewModel {
        private final CpamsSource repository = HomeRepository.getInstance().getCpamsSource();
        private final IsfdSource faceRepository = HomeRepository.getInstance().getIsfdSource();

        private final MutableLiveData<Boolean> loading = new MutableLiveData<>(false);
        private final MutableLiveData<ApiResponse2<String>> portraitResult = new MutableLiveData<>();
        private final MutableLiveData<ApiResponse2<FaceCaptureResponse>> userInfoResult = new MutableLiveData<>();

        public void loadUserInfo() {
            loading.setValue(true);

            // [0]: user info loaded, [1]: portrait url loaded
            final boolean[] result = new boolean[2];
            // The two map steps run in order in one chain. If fetchUserInfo throws, fetchPortrait
            // never runs and result[0] stays false. All three lambdas share the array, so
            // onLoadFinished can tell which step was reached.
            repository.getPersonFaceInfo()
                    .map(response -> fetchUserInfo(result, response))
                    .map(response -> fetchPortrait(result, response))
                    .compose(Transformers.singleSchedulers())
                    .compose(getTransformer())
                    .subscribe(Observers.responseObserver((response) -> onLoadFinished(result, response)));
        }

        /**
         * If unwrapDataChecked throws, the chain stops before logging or publishing. Otherwise the
         * raw response is published with postValue, which is usable from any thread, and result[0]
         * is set.
         */
        private FaceCaptureResponse fetchUserInfo(boolean[] result, ApiResponse2<FaceCaptureResponse> response) throws Exception {
            FaceCaptureResponse userInfo = ApiResults.unwrapDataChecked(response, true);
            OperationLogger.logOperation(LogType.TYPE_GET_FACEINFO, true);
            userInfoResult.postValue(response);
            result[0] = true;
            return userInfo;
        }

        /**
         * An empty person id fails the chain with BBGException code -1. getFacePictureUrl is
         * waited on inside this step, and result[1] is set only after the URL arrives, so a
         * failure there leaves it false.
         */
        private ApiResponse2<String> fetchPortrait(boolean[] result, FaceCaptureResponse response) throws Exception {
            String personId = HiAccountUtils.getPersonId();
            if (TextUtils.isEmpty(personId)) {
                throw new BBGException(-1, ResourceUtils.getString(R.string.cpaphone_person_id_null));
            }
            String url = faceRepository.getFacePictureUrl(personId, response.mobile)
                    .blockingGet();
            result[1] = true;
            return ApiResults.success(url);
        }

        /**
         * Receives the final response, which may be a failure. On success it logs the URL fetch
         * and publishes the response. On failure after user info loaded, it publishes to
         * portraitResult and logs the URL fetch with result[1]. On failure before that, it
         * rebuilds an error response from the code and message for userInfoResult and logs the
         * profile fetch as failed.
         */
        private void onLoadFinished(boolean[] result, ApiResponse2<String> response) {
            loading.setValue(false);
            if (response.isSuccess()) {
                OperationLogger.logOperation(LogType.TYPE_GET_FACE_URL, true);
                portraitResult.postValue(response);
            } else {
                if (result[0]) {
                    portraitResult.postValue(response);
                    OperationLogger.logOperation(LogType.TYPE_GET_FACE_URL, result[1]);
                } else {
                    userInfoResult.postValue(new ApiResponse2<FaceCaptureResponse>(response.getCode(), response.getMsg()));
                    OperationLogger.logOperation(LogType.TYPE_GET_FACEINFO, false);
                }
            }
        }
    }

}
