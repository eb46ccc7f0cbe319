/*
 * Hosts the full-screen image viewer. The static start methods pack a start index, a light-mode
 * flag and a path list into an Intent. onCreate then passes those extras unchanged as the
 * arguments of a new ImageViewFragment placed in the content view. In dark mode it also paints the
 * status and navigation bars black on API 21 and above.
 */
package hik.common.ebg.imageviewer;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.Window;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.List;

public class ImageViewActivity extends AppCompatActivity{

    /**
     * Passes index -1, so the fragment neither sets a title nor moves the pager, and the actionBar
     * flag is forwarded as the light-mode flag.
     */
    public static void startWithPath(Context context, String path, boolean actionBar) {
        List<String> tmpPaths = new ArrayList<>();
        tmpPaths.add(path == null ? "" : path);
        start(context, -1, tmpPaths, actionBar);
    }

    public static void start(Context context, int index, @NonNull List<String> paths, boolean lightMode) {
        Intent starter = new Intent(context, ImageViewActivity.class);
        starter.putExtra(ImageViewFragment.ARGS_INDEX, index);
        starter.putExtra(ImageViewFragment.ARGS_LIGHT_MODE, lightMode);
        // The Intent extra needs an ArrayList, so any other List type is copied into one first.
        starter.putStringArrayListExtra(ImageViewFragment.ARGS_PAHTS,
                paths instanceof ArrayList ? (ArrayList<String>) paths : new ArrayList<>(paths));
        context.startActivity(starter);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Window features must be requested before any content is set, so this comes ahead of
        // super.onCreate.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);

        // A missing extra defaults to light mode.
        final boolean lightMode = getIntent().getBooleanExtra(ImageViewFragment.ARGS_LIGHT_MODE, true);

        if (!lightMode) {
            Window window = getWindow();
            if (window != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                window.setStatusBarColor(Color.BLACK);
                window.setNavigationBarColor(Color.BLACK);
            }
        }

        // After a recreation the fragment manager restores the existing fragment, so adding
        // another would stack a duplicate.
        if (savedInstanceState == null) {
            Bundle args = getIntent().getExtras();
            ImageViewFragment fragment = new ImageViewFragment();
            fragment.setArguments(args);
            getSupportFragmentManager()
                    .beginTransaction()
                    .add(android.R.id.content, fragment, ImageViewFragment.TAG)
                    .commit();
        }
    }
}
