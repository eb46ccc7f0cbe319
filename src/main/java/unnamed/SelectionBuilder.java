/*
 * Fluent setup of a picker session. The constructor resets the shared SelectionSpec and the
 * setters write into it. startForResult then launches MatisseActivity from the builder's fragment
 * or activity.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import hik.common.ebg.matisse.MimeType;
import hik.common.ebg.matisse.ui.MatisseActivity;

import java.util.Set;

public final class SelectionBuilder {

    private final MatisseBuilder builder;
    private final SelectionSpec config;
    /**
     * Static and shared by all builders; MatisseBuilder.choose sets it before each construction.
     */
    private static boolean captureEnabled = true;

    SelectionBuilder(MatisseBuilder builder, @NonNull Set<MimeType> mimeTypes, boolean mediaTypeExclusive) {
        this.builder = builder;
        // obtain resets the single shared spec, so creating a builder discards every setting made
        // through an earlier one.
        this.config = SelectionSpec.obtain();
        config.mimeTypes = mimeTypes;
        config.mediaTypeExclusive = mediaTypeExclusive;
        // Overrides the value reset leaves, so isOrientationSet is false until the orientation is
        // changed.
        config.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
    }

    public static void setCaptureEnabled(boolean captureEnabled) {
        SelectionBuilder.captureEnabled = captureEnabled;
    }

    public SelectionBuilder setCountable(boolean countable) {
        config.countable = countable;
        return this;
    }

    public SelectionBuilder setMaxSelectable(int maxSelectable) {
        // Values below one, such as 0, throw before the spec changes.
        if (maxSelectable < 1) {
            throw new IllegalArgumentException("maxSelectable must be greater than or equal to one");
        }
        config.maxSelectable = maxSelectable;
        return this;
    }

    public void startForResult(int requestCode) {
        Activity activity = builder.getActivity();
        if (activity == null) {
            // The host has been collected, so no picker starts and no result will arrive.
            return;
        }
        // The intent carries no extras; the picker's settings exist only in the shared
        // SelectionSpec.
        Intent intent = new Intent(activity, MatisseActivity.class);

        Fragment fragment = builder.getFragment();
        if (fragment != null) {
            // Starting from the fragment sends the result to the fragment's onActivityResult.
            fragment.startActivityForResult(intent, requestCode);
        } else {
            activity.startActivityForResult(intent, requestCode);
        }
    }
}
