/*
 * Starts the face capture flow from an activity or fragment and routes the results back. The
 * dialog built here offers the camera and auto-detect screens (request 0x12, i.e. 18) and a
 * one-image gallery picker (request 17, which is 0x11). A gallery result goes on to the crop
 * screen (0x13, i.e. 19). A camera, auto-detect or crop result either passes its face URL to the
 * caller's callback or, when the URL is "-1", reopens the gallery. Person details from the shared
 * FaceConfig are copied into every screen's intent when they are set.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import hik.business.ebg.fcphone.internal.listener.FaceDetectCallBack;
import hik.business.ebg.fcphone.ui.activity.AutoDetectActivity;
import hik.business.ebg.fcphone.ui.activity.CameraActivity;
import hik.business.ebg.fcphone.ui.activity.CropImageActivity;
import hik.common.ebg.matisse.MimeType;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * Launches the camera, auto-detect, crop and gallery screens for face capture and dispatches their results.
 */
public final class FaceCaptureLauncher {
    /**
     * Weak references let the host activity or fragment be collected while a builder or dialog
     * still holds the launcher, so the getters may return null.
     */
    private final WeakReference<Activity> activityRef;
    private final WeakReference<Fragment> fragmentRef;

    /**
     * The only public factory, fromActivity, uses this constructor, so its launchers hold no
     * fragment and show() takes the activity branches.
     */
    private FaceCaptureLauncher(Activity activity) {
        this(activity, null);
    }

    private FaceCaptureLauncher(Activity activity, Fragment fragment) {
        this.activityRef = new WeakReference<>(activity);
        this.fragmentRef = new WeakReference<>(fragment);
    }

    public static FaceCaptureLauncher fromActivity(Activity activity) {
        return new FaceCaptureLauncher(activity);
    }

    public PhotoDialogBuilder builder() {
        return new PhotoDialogBuilder(this);
    }

    private static String getFaceUrl(Intent data){
        return data.getStringExtra("FACE_URL");
    }
    /**
     * Meant for the host activity's onActivityResult. A result without data, such as a cancelled
     * screen, is ignored and the callback is not called.
     */
    public static void handleActivityResult(Activity activity, int requestCode, Intent data, FaceDetectCallBack callback){
        if (data == null) return;
        switch (requestCode){
            // 0x11 equals the 17 passed to startForResult in openGallery, so this branch handles
            // the gallery pick. Only the first selected URI is used, and it goes on to cropping
            // instead of being returned.
            case 0x00000011://MatisseBuilder
                List<Uri> mSelected = MatisseBuilder.obtainResult(data);
                if (mSelected !=null && mSelected.size()>0) {
                    String imgPath = mSelected.get(0).toString();
                    startCrop(activity,imgPath);
                }
                break;
            case 0x00000012:
            // Camera and auto-detect share request code 0x12 and crop uses 0x13; both read the
            // same FACE_URL extra.
            case 0x00000013://camera, auto-detect and crop results
                String faceUrl = getFaceUrl(data);
                // "-1" sends the user to the gallery instead of finishing; any other value ends
                // the flow once the picker cache is cleared.
                if (faceUrl.equals("-1")) openGallery(activity);
                else {
                    clearPicker(activity);
                    callback.onFaceDetect(faceUrl);
                }
            break;
            default:break;
        }
    }

    /**
     * Fragment counterpart of handleActivityResult with the same request codes. Crop and gallery
     * are started from the fragment so their results come back to it.
     */
    public static void handleFragmentResult(Fragment fragment, int requestCode, Intent data, FaceDetectCallBack callback) {
        if (data == null) return;
        switch (requestCode){
            case 0x00000011:
                List<Uri> mSelected = MatisseBuilder.obtainResult(data);
                if (mSelected !=null && mSelected.size()>0) {
                    String imgPath = mSelected.get(0).toString();
                    startCropFromFragment(fragment,imgPath);
                }
                break;
            case 0x00000012:
            case 0x00000013:
                String faceUrl = getFaceUrl(data);
                if (faceUrl.equals("-1")) openGalleryFromFragment(fragment);
                else {
                    clearPicker(fragment.getContext());
                    callback.onFaceDetect(faceUrl);
                }
            break;
            default:break;
        }
    }

    private static void clearPicker(Context context) {
        MatisseBuilder.cleanup(context);
    }
    /**
     * PHONE and PERSONID are only added when withPersonInfo was called on the current builder,
     * because creating a builder resets the shared config.
     */
    static void startCamera(Activity activity){
        Intent intent = new Intent(activity, CameraActivity.class);
        if (FaceConfig.getInstance().hasPersonInfo){
            intent.putExtra("PHONE",FaceConfig.getInstance().phone);
            intent.putExtra("PERSONID",FaceConfig.getInstance().personId);
        }
        activity.startActivityForResult(intent,0x00000012);
    }
    static void startCameraFromFragment(Fragment fragment){
        Intent intent = new Intent(fragment.getContext(), CameraActivity.class);
        if (FaceConfig.getInstance().hasPersonInfo){
            intent.putExtra("PHONE",FaceConfig.getInstance().phone);
            intent.putExtra("PERSONID",FaceConfig.getInstance().personId);
        }
        fragment.startActivityForResult(intent,0x00000012);
    }

    static void startAutoDetect(Activity activity){
        Intent intent = new Intent(activity, AutoDetectActivity.class);
        if (FaceConfig.getInstance().hasPersonInfo){
            intent.putExtra("PHONE",FaceConfig.getInstance().phone);
            intent.putExtra("PERSONID",FaceConfig.getInstance().personId);
        }
        activity.startActivityForResult(intent,0x00000012);
    }
    static void startAutoDetectFromFragment(Fragment fragment){
        Intent intent = new Intent(fragment.getContext(), AutoDetectActivity.class);
        if (FaceConfig.getInstance().hasPersonInfo){
            intent.putExtra("PHONE",FaceConfig.getInstance().phone);
            intent.putExtra("PERSONID",FaceConfig.getInstance().personId);
        }
        fragment.startActivityForResult(intent,0x00000012);
    }
    public static void startCrop(Activity activity, String imgPath) {
        Intent intent = new Intent(activity, CropImageActivity.class);
        if (FaceConfig.getInstance().hasPersonInfo){
            intent.putExtra("PHONE",FaceConfig.getInstance().phone);
            intent.putExtra("PERSONID",FaceConfig.getInstance().personId);
        }
        // The crop screen receives the picked image as a URI string under IMAGE.
        intent.putExtra("IMAGE",imgPath);
        activity.startActivityForResult(intent,0x00000013);
    }
    public static void startCropFromFragment(Fragment fragment, String imgPath) {
        Intent intent = new Intent(fragment.getContext(), CropImageActivity.class);
        if (FaceConfig.getInstance().hasPersonInfo){
            intent.putExtra("PHONE",FaceConfig.getInstance().phone);
            intent.putExtra("PERSONID",FaceConfig.getInstance().personId);
        }
        intent.putExtra("IMAGE",imgPath);
        fragment.startActivityForResult(intent,0x00000013);
    }
    /**
     * Clearing first drops the picker's earlier files before a new pick, and selection is limited
     * to one image.
     */
    static void openGallery(Activity activity) {
        clearPicker(activity);
        MatisseBuilder.from(activity)
                .choose(MimeType.ofImage(), false)
                .setCountable(true)
                .setMaxSelectable(1)
                .startForResult(17);
    }
    static void openGalleryFromFragment(Fragment fragment) {
        clearPicker(fragment.getContext());
        MatisseBuilder.from(fragment)
                .choose(MimeType.ofImage(), false)
                .setCountable(true)
                .setMaxSelectable(1)
                .startForResult(17);
    }
    @Nullable
    Activity getActivity() {
        return activityRef.get();
    }

    @Nullable
    Fragment getFragment() {
        // Returns null both when no fragment was given and when it has been collected.
        return fragmentRef != null ? fragmentRef.get() : null;
    }
}
