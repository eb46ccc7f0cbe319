/*
 * Shows a swipeable pager of images that Glide loads into zoomable PhotoViews, with a
 * "current/total" title and a back button. Paths, start index, light mode and an optional
 * serializable visibility listener come from saved state or, on first creation, from the
 * arguments. onCreate builds the adapter from them, and onCreateView wires the pager, title and
 * colours. onSaveInstanceState writes the same keys back, so a recreation reads them the same way.
 * Tapping the back button or any image closes the viewer.
 */
package hik.common.ebg.imageviewer;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.github.chrisbanes.photoview.PhotoView;

import hik.ebg.owner.imageviewer.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ImageViewFragment extends Fragment {
    static final String TAG = "ImageViewFragment";
    /**
     * These keys are shared by the activity's Intent extras, the fragment arguments and the saved
     * state.
     */
    static final String ARGS_PAHTS = "args_image_path";
    static final String ARGS_INDEX = "args_image_index";
    static final String ARGS_VISIBILITY_LISTENER = "args_visibility_listener";
    static final String ARGS_LIGHT_MODE = "args_light_mode";
    private ImagePagerAdapter adapter;
    private ViewPager pager;
    private boolean lightMode = true;
    private int imageIndex = -1;
    private TextView titleView;
    private Activity activity;
    private OnVisibilityListener visibilityListener;
    /**
     * Null means nothing has been reported yet, so the first dispatch always reaches the listener.
     */
    private Boolean lastVisible;
    private View rootView;

    /**
     * activity is set only when the host is ImageViewActivity. Any other host falls back to
     * popping the back stack through the entry named TAG, inclusive.
     */
    public void close() {
        if (activity != null) {
            activity.finish();
        } else if (getFragmentManager() != null) {
            getFragmentManager().popBackStackImmediate(TAG, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof ImageViewActivity) {
            activity = (Activity) context;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Saved state wins over the arguments. Both use the same keys, so one read path serves
        // both cases.
        if (savedInstanceState == null) {
            savedInstanceState = getArguments();
        }
        if (savedInstanceState != null) {
            ArrayList<String> paths = savedInstanceState.getStringArrayList(ARGS_PAHTS);
            // If the key is absent, the index stays at -1, which means no start page was
            // requested.
            imageIndex = savedInstanceState.getInt(ARGS_INDEX, imageIndex);
            if (paths != null) {
                adapter = new ImagePagerAdapter(requireActivity(), paths);
            }
            lightMode = savedInstanceState.getBoolean(ARGS_LIGHT_MODE, lightMode);
            visibilityListener = (OnVisibilityListener) savedInstanceState.getSerializable(ARGS_VISIBILITY_LISTENER);
        }
        // The adapter must never be null, because onCreateView and onSaveInstanceState use it
        // unconditionally. Without paths the pager is simply empty.
        if (adapter == null) {
            adapter = new ImagePagerAdapter(requireActivity(), null);
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Copies into a fresh ArrayList because the adapter's list is private to it and
        // putStringArrayList needs an ArrayList.
        ArrayList<String> copyedList = new ArrayList<>();
        copyedList.addAll(adapter.paths);
        outState.putStringArrayList(ARGS_PAHTS, copyedList);
        outState.putInt(ARGS_INDEX, imageIndex);
        outState.putBoolean(ARGS_LIGHT_MODE, lightMode);
        outState.putSerializable(ARGS_VISIBILITY_LISTENER, visibilityListener);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_image_viewer, container, false);
        ImageView backBtn = rootView.findViewById(R.id.iv_back);
        backBtn.setOnClickListener(this::onBackClick);


        adapter.setOnImageClickListener(this::onImageClick);
        pager = rootView.findViewById(R.id.image_pager);
        pager.setAdapter(adapter);
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Position 0 of 3 pages shows "1/3". titleView is assigned below, before any page
                // change can fire.
                titleView.setText(String.format(Locale.getDefault(), "%d/%d", (position + 1), adapter.getCount()));
            }
        });
        titleView = rootView.findViewById(R.id.tv_title);

        // With index -1 the title keeps its layout text and the pager shows page 0. A single image
        // hides the title but keeps its space.
        if (imageIndex >= 0 && adapter.getCount() > 0) {
            if (adapter.getCount() > 1) {
                titleView.setText(String.format(Locale.getDefault(), "%d/%d", (imageIndex + 1), adapter.getCount()));
            } else {
                titleView.setVisibility(View.INVISIBLE);
            }
            // Jumps straight to the start page without a scroll animation.
            pager.setCurrentItem(imageIndex, false);
        }

        if (!lightMode) {
            // mutate keeps the white tint from spreading to other views that share this drawable's
            // state.
            Drawable drawableBack = backBtn.getDrawable().mutate();
            DrawableCompat.setTint(drawableBack, Color.WHITE);
            titleView.setTextColor(Color.WHITE);
            rootView.setBackgroundColor(Color.BLACK);
            rootView.findViewById(R.id.csl_title).setBackgroundColor(Color.TRANSPARENT);
            rootView.findViewById(R.id.head_under_line).setVisibility(View.GONE);
            pager.setBackgroundColor(Color.TRANSPARENT);
        }
        // Called on every view creation. dispatchVisibility suppresses the call if "visible" was
        // already the last value reported.
        dispatchVisibility(true);
        return rootView;
    }

    private void onBackClick(View view) {
        close();
    }

    /**
     * The image index parameter shadows the field and is ignored. Any tap on an image closes the
     * viewer.
     */
    private void onImageClick(PhotoView view, String path, int imageIndex) {
        close();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        dispatchVisibility(!hidden);
    }


    /**
     * Reports only real changes. For example, true then onHiddenChanged(false) sends true once,
     * and a later onDestroyView then sends false.
     */
    private void dispatchVisibility(boolean visibility) {
        if (visibilityListener != null) {
            if (lastVisible != null && visibility == lastVisible) {
                return;
            }
            lastVisible = visibility;
            visibilityListener.onVisibilityChanged(visibility);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        dispatchVisibility(false);
    }


    /**
     * Copies the given paths into its own list, so later changes to the caller's list do not
     * affect the page count.
     */
    static final class ImagePagerAdapter extends PagerAdapter {
        private final Context context;
        private final List<String> paths = new ArrayList<>();
        private final LayoutInflater inflater;
        private OnImageClickListener imageClickListener;

        public ImagePagerAdapter(@NonNull Context context, @Nullable List<String> paths) {
            this.context = context;
            inflater = LayoutInflater.from(context);
            if (paths != null) {
                this.paths.addAll(paths);
            }
        }

        public void setOnImageClickListener(OnImageClickListener imageClickListener) {
            this.imageClickListener = imageClickListener;
        }

        @Override
        public int getCount() {
            return paths.size();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            // instantiateItem returns the page view itself as its key, so identity comparison is
            // enough.
            return view == object;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            // The PhotoView is wrapped in a FrameLayout that fills the page and is added to the
            // pager container.
            FrameLayout itemView = new FrameLayout(context);
            PhotoView imageView = new PhotoView(context);
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            itemView.addView(imageView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            String path = paths.get(position);
            Glide.with(context)
                    .load(path)
                    .into(imageView);
            // The listener field is read at click time, so a listener set later still applies to
            // pages already created.
            imageView.setOnClickListener((v) -> dispatchImageClick(imageView, path, position, v));
            container.addView(itemView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            return itemView;
        }

        private void dispatchImageClick(PhotoView imageView, String path, int position, View v) {
            if (imageClickListener != null) {
                imageClickListener.onImageClick(imageView, path, position);
            }
        }
    }

    public interface OnImageClickListener {
        void onImageClick(PhotoView imageView, String uri, int imageIndex);
    }


    /**
     * Extends Serializable so that it can travel in the arguments and saved-state Bundle.
     */
    public interface OnVisibilityListener extends Serializable {
        void onVisibilityChanged(boolean visibility);
    }
}
