package hik.bussiness.isms.filemanager.image;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.bumptech.glide.Glide;

import hik.bussiness.isms.filemanager.data.bean.LocalPicture;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片详情的翻页：每页一张图片
 */
public class ImageAdapter extends FragmentStatePagerAdapter {
    private final List<LocalPicture> pictures = new ArrayList<>();

    public ImageAdapter(FragmentManager fm, List<LocalPicture> pictures) {
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.pictures.addAll(pictures);
    }

    public void setPictures(List<LocalPicture> pictures) {
        this.pictures.clear();
        this.pictures.addAll(pictures);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        PictureFragment fragment = new PictureFragment();
        Bundle args = new Bundle();
        args.putString("path", pictures.get(position).getImagePath());
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        return POSITION_NONE;
    }

    @Override
    public int getCount() {
        return pictures.size();
    }

    /** One picture, fitted to the page. */
    public static class PictureFragment extends Fragment {
        @Override
        public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            ImageView view = new ImageView(getContext());
            view.setScaleType(ImageView.ScaleType.FIT_CENTER);
            Glide.with(this).load(requireArguments().getString("path")).into(view);
            return view;
        }
    }
}
