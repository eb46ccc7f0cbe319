/*
 * Entry point of the media picker. from wraps an activity or fragment, and choose resets and
 * configures the shared SelectionSpec through a new SelectionBuilder. The static helpers read
 * picked results from the returned intent or forward directory settings to DirectoryManager.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import hik.common.ebg.matisse.MimeType;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Set;

public final class MatisseBuilder {

    /**
     * Weak references let the host be collected while a builder is still held; getActivity then
     * returns null.
     */
    private final WeakReference<Activity> activityRef;
    private final WeakReference<Fragment> fragmentRef;

    private MatisseBuilder(Activity activity) {
        this(activity, null);
    }

    private MatisseBuilder(Fragment fragment) {
        // A fragment not yet attached gives a null activity, and SelectionBuilder.startForResult
        // then does nothing.
        this(fragment.getActivity(), fragment);
    }

    private MatisseBuilder(Activity activity, Fragment fragment) {
        activityRef = new WeakReference<>(activity);
        // An activity-only builder wraps null here, so getFragment returns null and the picker is
        // started from the activity.
        fragmentRef = new WeakReference<>(fragment);
    }

    public static MatisseBuilder from(Activity activity) {
        return new MatisseBuilder(activity);
    }

    public static MatisseBuilder from(Fragment fragment) {
        return new MatisseBuilder(fragment);
    }

    public static List<Uri> obtainResult(Intent data) {
        // Both readers return null when the extra is missing from the intent.
        return data.getParcelableArrayListExtra("extra_result_selection");
    }

    public static List<String> obtainPaths(Intent data) {
        return data.getStringArrayListExtra("extra_result_selection_path");
    }

    public SelectionBuilder choose(Set<MimeType> mimeTypes, boolean mediaTypeExclusive) {
        // Capture defaults to enabled.
        return choose(mimeTypes, mediaTypeExclusive, true);
    }

    public SelectionBuilder choose(Set<MimeType> mimeTypes, boolean mediaTypeExclusive, boolean captureEnabled) {
        // The flag is static, so it applies to every SelectionBuilder, not only the one returned.
        SelectionBuilder.setCaptureEnabled(captureEnabled);
        return new SelectionBuilder(this, mimeTypes, mediaTypeExclusive);
    }

    @Deprecated
    public static void cleanup(Context context) {
        // The context argument is ignored.
        cleanup();
    }

    public static void cleanup() {
        DirectoryManager directoryManager = DirectoryManager.getInstance();
        // When DirectoryManager gives no instance, the call does nothing.
        if (directoryManager != null) {
            directoryManager.clear();
        }
    }

    @Deprecated
    public static void setDirectory(Context context, String directory) {
        setDirectory(directory);
    }

    public static void setDirectory(String directory) {
        DirectoryManager directoryManager = DirectoryManager.getInstance();
        if (directoryManager != null) {
            directoryManager.setDirectory(directory);
        }
    }

    @Nullable
    Activity getActivity() {
        return activityRef.get();
    }

    @Nullable
    Fragment getFragment() {
        return fragmentRef != null ? fragmentRef.get() : null;
    }
}
