/*
 * Blank platform Fragment whose lifecycle methods call super first and then forward the event to
 * the callback, if one is set. onCreateView calls hookViewClicks after the superclass has produced
 * its view, which is null for this blank fragment. onViewCreated, onDestroyView and onDetach only
 * call super and forward nothing. With no callback set, it behaves as a plain empty Fragment.
 */
package hik.common.gx.analytics.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import unnamed.FragmentLifecycleCallback;

public class BlankAndroidAppFragment extends Fragment {

    /**
     * Package-private and unset by default; every forwarding call checks it for null.
     */
    FragmentLifecycleCallback callback;

    /**
     * The framework recreates fragments through this public no-argument constructor.
     */
    public BlankAndroidAppFragment() {

    }

    public FragmentLifecycleCallback getCallback() {
        return callback;
    }

    public void setCallback(FragmentLifecycleCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (callback != null) callback.onCreate();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        if (callback != null) callback.hookViewClicks();
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        if (callback != null) callback.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (callback != null) callback.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (callback != null) callback.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
        if (callback != null) callback.onStop();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (callback != null) callback.onDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }
}
