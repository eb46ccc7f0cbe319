/*
 * Follows the same forwarding scheme for androidx fragments. Each forwarding lifecycle method
 * calls super and then passes the event to the SupportFragmentLifecycleCallback when one is set.
 * hookViewClicks runs in onCreateView only after super has returned its view, which is null here
 * because no layout is supplied. onViewCreated, onDestroyView and onDetach call super only.
 */
package hik.common.gx.analytics.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import unnamed.SupportFragmentLifecycleCallback;

public class BlankV4AppSupportFragment extends Fragment {

    /**
     * Package-private and null until setCallback runs; each forwarding method skips the call while
     * it is null.
     */
    SupportFragmentLifecycleCallback callback;

    /**
     * Kept public with no arguments because the framework recreates the fragment through this
     * constructor.
     */
    public BlankV4AppSupportFragment() {

    }

    public SupportFragmentLifecycleCallback getCallback() {
        return callback;
    }

    public void setCallback(SupportFragmentLifecycleCallback callback) {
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
