/*
 * Configures one face capture request and shows the chooser dialog, whose three buttons start the
 * camera, auto-detect or gallery path through FaceCaptureLauncher. Creating a builder resets the
 * shared FaceConfig, so settings from an earlier request do not carry over and must be set again
 * before show.
 */
package unnamed;

import android.app.Activity;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import hik.business.ebg.fcphone.views.dialog.GetPhotoDialog;

/**
 * Wraps a photo dialog and customizes some config.
 */
public final class PhotoDialogBuilder {
    private final FaceCaptureLauncher launcher;
    private GetPhotoDialog dialog;
    /**
     * The same shared singleton that the launcher and the checker read.
     */
    private final FaceConfig config;

    PhotoDialogBuilder(FaceCaptureLauncher launcher) {
        this.launcher = launcher;
        this.config = FaceConfig.getFreshInstance();
    }


    public PhotoDialogBuilder withPersonInfo(String personId, String phone){
        config.personId = personId;
        // A null or empty phone is stored as an empty string, while personId is stored as given,
        // even when null.
        if (!TextUtils.isEmpty(phone)) {
            config.phone = phone;
        }else config.phone = "";
        config.hasPersonInfo = true;
        return this;
    }

    public void show() {
        Activity activity = launcher.getActivity();
        // Does nothing once the host activity has been collected.
        if (activity == null) return;
        Fragment fragment = launcher.getFragment();

        dialog = new GetPhotoDialog(activity, new GetPhotoDialog.GetPhotoListener() {
            @Override
            public void onTakePhotoClick() {
                // Each button starts from the fragment when one is held, so the result returns to
                // it, and otherwise from the activity.
                if (fragment == null)
                    FaceCaptureLauncher.startCamera(activity);
                else FaceCaptureLauncher.startCameraFromFragment(fragment);
            }

            @Override
            public void onAutoDetectClick() {
                if (fragment == null)
                    FaceCaptureLauncher.startAutoDetect(activity);
                else FaceCaptureLauncher.startAutoDetectFromFragment(fragment);
            }

            @Override
            public void onGotoPicsClick() {
                if (fragment == null)
                    FaceCaptureLauncher.openGallery(activity);
                else FaceCaptureLauncher.openGalleryFromFragment(fragment);
            }
        });
        dialog.updateVisibility();
        dialog.show();
    }

}
