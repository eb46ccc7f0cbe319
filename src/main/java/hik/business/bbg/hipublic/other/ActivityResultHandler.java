/*
 * Launches an activity for a result, or requests runtime permissions, and hands the outcome to a
 * callback instead of the activity's own onActivityResult. start() finds or adds a headless
 * fragment tagged with the ResultService class name on the given activity. That fragment is an
 * AppCompatImpl for a FragmentActivity and an AppImpl otherwise. It forwards its result callbacks
 * to a ResultDelegate, which stores each listener by request code, launches through the fragment,
 * and calls the listener once the matching answer arrives. Permission outcomes are gathered per
 * permission and delivered as extras of a RESULT_OK Intent.
 */
package hik.business.bbg.hipublic.other;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.util.SparseArray;

import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class ActivityResultHandler {
    private final Activity activity;
    private Intent intent;
    private String[] permissions;

    /**
     * -1 means "not set". start() replaces any value outside 0..0xFFFF with a random one.
     */
    private int requestCode = -1;

    private ActivityResultHandler(@NonNull Activity activity) {
        this.activity = activity;
    }

    public static ActivityResultHandler of(Activity activity) {
        return new ActivityResultHandler(activity);
    }

    /**
     * 设置要识别返回结果的启动目标的请求码
     *
     * @param requestCode 请求码
     * @return this
     */
    public ActivityResultHandler withIntent(@IntRange(from = 0, to = 0xFFFF) int requestCode, @NonNull Intent intent) {
        // Stored without a check: the range annotation is only a lint hint, and start() enforces
        // the range.
        this.requestCode = requestCode;
        this.intent = intent;
        return this;
    }

    public void start(final ResultListener listener) {
        if (intent != null) {
            if (requestCode < 0 || requestCode > 0xFFFF) {
                // nextInt(0xFFFF) yields 0..65534. Support fragments only accept request codes
                // that fit in the lower 16 bits, so a random code always passes.
                requestCode = new SecureRandom().nextInt(0xFFFF);
            }
            // Every call on the same activity reaches the same attached fragment, so concurrent
            // requests share one delegate and its listener map.
            getServiceOwner(activity).getService().goForResult(intent, requestCode, listener);
        } else if (permissions != null && permissions.length > 0) {
            // Reached only when no intent was set. An absent or empty permissions array makes
            // start() do nothing, and the listener is never called.
            getServiceOwner(activity).getService().requestPermissions(permissions, listener);
        }
    }

    @NonNull
    private ServiceOwner getServiceOwner(@NonNull Activity activity) {
        final String FRAGMENT_TAG = ResultService.class.getName();
        if (activity instanceof FragmentActivity) {
            final FragmentManager fm = ((FragmentActivity) activity).getSupportFragmentManager();
            // An existing fragment with this tag is reused, so a single helper fragment serves all
            // requests on that activity.
            AppCompatImpl owner = (AppCompatImpl) fm.findFragmentByTag(FRAGMENT_TAG);
            if (null == owner) {
                owner = new AppCompatImpl();
                // commitNow attaches the fragment synchronously, so it can launch right away and
                // later lookups find it. The state-loss variant also allows this after the
                // activity has saved its state.
                fm.beginTransaction().add(owner, FRAGMENT_TAG).commitNowAllowingStateLoss();
            }
            return owner;
        } else {
            final android.app.FragmentManager fm = activity.getFragmentManager();
            AppImpl owner = (AppImpl) fm.findFragmentByTag(FRAGMENT_TAG);
            if (null == owner) {
                owner = new AppImpl();
                // The platform FragmentTransaction only offers commitNowAllowingStateLoss from API
                // 24.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    fm.beginTransaction().add(owner, FRAGMENT_TAG).commitNowAllowingStateLoss();
                } else {
                    // commitAllowingStateLoss()延迟执行，可能运行时需要立即调用fm.findFragmentByTag()方法获取会出现找不到fragment的情况
                    fm.beginTransaction().add(owner, FRAGMENT_TAG).commitAllowingStateLoss();
                    fm.executePendingTransactions();
                }
            }
            return owner;
        }
    }

    public interface ResultListener {
        void onActivityResult(int resultCode, @Nullable Intent data);
    }

    interface ResultService {
        void goForResult(@NonNull Intent intent, int requestCode, ResultListener listener);

        void requestPermissions(@NonNull String[] permissions, ResultListener listener);
    }

    interface ServiceOwner {
        @NonNull ResultService getService();
    }

    interface FragmentDelegate {
        void onCreate(@Nullable Bundle savedInstanceState);

        void onActivityResult(int requestCode, int resultCode, @Nullable Intent data);

        void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults);
    }

    /**
     * Holds the logic shared by both fragment types. The host is the owning fragment, and its
     * runtime class decides which startActivityForResult or requestPermissions overload is called.
     */
    static final class ResultDelegate implements FragmentDelegate, ResultService {

        /**
         * Maps request code to pending listener. A second put with the same code replaces the
         * earlier listener.
         */
        private final SparseArray<ResultListener> listeners = new SparseArray<>();
        private final Object host;

        public ResultDelegate(Object host) {
            this.host = host;
        }

        @Override
        public void onCreate(@Nullable Bundle savedInstanceState) {
            // Retaining the fragment keeps this delegate and its pending listeners alive when the
            // activity is recreated for a configuration change such as rotation.
            if (host instanceof Fragment) {
                ((Fragment) host).setRetainInstance(true);
            } else if (host instanceof android.app.Fragment) {
                ((android.app.Fragment) host).setRetainInstance(true);
            }
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
            // Results for codes with no stored listener are ignored. Removing the listener after
            // the call means each one runs at most once.
            final ResultListener listener = listeners.get(requestCode);
            if (null != listener) {
                listener.onActivityResult(resultCode, data);
                listeners.remove(requestCode);
            }
        }

        /**
         * Maps each permission to whether it is granted. requestPermissions() fills it and the
         * system callback updates it. It is null when no request is pending.
         */
        private Map<String, Boolean> pendingPermissionResults;

        @Override
        public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
            // Relies on requestPermissions() having created the map. grantResults[i] belongs to
            // permissions[i]. Only the permissions actually asked for come back here, overwriting
            // their false entries; entries already granted keep true.
            for (int i = 0; i < permissions.length; i++)
                pendingPermissionResults.put(permissions[i], grantResults[i] == PackageManager.PERMISSION_GRANTED);
            deliverPermissionResults(requestCode);
        }

        @Override
        public void goForResult(@NonNull Intent intent, int requestCode, ResultListener listener) {
            // If the host is neither fragment type, nothing is stored or launched.
            if (host instanceof Fragment) {
                listeners.put(requestCode, listener);
                ((Fragment) this.host).startActivityForResult(intent, requestCode);
            } else if (host instanceof android.app.Fragment) {
                listeners.put(requestCode, listener);
                ((android.app.Fragment) this.host).startActivityForResult(intent, requestCode);
            }
        }

        @Override
        public void requestPermissions(@NonNull String[] permissions, ResultListener listener) {
            Activity activity = null;
            if (host instanceof Fragment) {
                activity = ((Fragment) host).getActivity();
            } else if (host instanceof android.app.Fragment) {
                activity = ((android.app.Fragment) host).getActivity();
            }

            // Without an attached activity, the listener is neither stored nor called.
            if (activity == null) return;

            // Every permission request uses code 0. A second request made before the first is
            // answered replaces the stored listener and starts a fresh map.
            final int requestCode = 0;
            listeners.put(requestCode, listener);
            pendingPermissionResults = new HashMap<>();

            final List<String> requests = new ArrayList<>();
            for (String permission : permissions) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    final int granted = ActivityCompat.checkSelfPermission(activity,
                            permission);
                    // For example, CAMERA already granted and RECORD_AUDIO not granted records
                    // CAMERA→true and RECORD_AUDIO→false, and asks the system only for
                    // RECORD_AUDIO.
                    if (granted == PackageManager.PERMISSION_GRANTED) {
                        pendingPermissionResults.put(permission, true);
                    } else {
                        pendingPermissionResults.put(permission, false);
                        requests.add(permission);
                    }
                } else {
                    // Prior to Marshmallow permissions are always granted.
                    pendingPermissionResults.put(permission, true);
                }
            }
            if (!requests.isEmpty()) {
                final String[] requestArray = requests.toArray(new String[requests.size()]);
                if (host instanceof Fragment) {
                    ((Fragment) host).requestPermissions(requestArray, requestCode);
                } else {
                    ((android.app.Fragment) host).requestPermissions(requestArray, requestCode);
                }
            } else {
                // No request to parent Activity, simulate system dispatch.
                deliverPermissionResults(requestCode);
            }
        }

        private void deliverPermissionResults(int requestCode) {
            // Looking up and removing the listener first makes a repeated delivery for the same
            // code a no-op.
            final ResultListener listener = listeners.get(requestCode);
            if (null != listener) {
                listeners.remove(requestCode);

                final Intent intent = new Intent();
                if (pendingPermissionResults != null) {
                    String[] permissions = new String[pendingPermissionResults.size()];
                    boolean[] results = new boolean[pendingPermissionResults.size()];
                    int i = 0;
                    // The array order follows HashMap iteration rather than request order. Index i
                    // of both arrays always describes the same permission.
                    for (Map.Entry<String, Boolean> entry : pendingPermissionResults.entrySet()) {
                        permissions[i] = entry.getKey();
                        // A null Boolean counts as not granted, instead of failing on unboxing.
                        results[i] = entry.getValue() != null && entry.getValue();
                        i++;
                    }

                    intent.putExtra("hik.business.bbg.hipublic.PERMISSIONS", permissions)
                          .putExtra("hik.business.bbg.hipublic.PERMISSION_GRANT_RESULTS", results);
                    pendingPermissionResults.clear();
                    pendingPermissionResults = null;
                }
                // The result code is always RESULT_OK. The grant outcome is read from the two
                // extras.
                listener.onActivityResult(Activity.RESULT_OK, intent);
            }
        }
    }

    /**
     * Owner used on activities that are not FragmentActivity, built on the platform Fragment. Each
     * callback reaches the superclass first and then the delegate.
     */
    public static final class AppImpl extends android.app.Fragment implements ServiceOwner {
        private final FragmentDelegate delegate = new ResultDelegate(this);

        @Override
        public void onCreate(@Nullable Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            delegate.onCreate(savedInstanceState);
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
            super.onActivityResult(requestCode, resultCode, data);
            delegate.onActivityResult(requestCode, resultCode, data);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            delegate.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }

        @NonNull
        @Override
        public ResultService getService() {
            // The field is typed as FragmentDelegate, but it holds a ResultDelegate, which also
            // implements ResultService.
            return (ResultService) delegate;
        }
    }

    /**
     * Same role as AppImpl for FragmentActivity hosts, built on the AndroidX Fragment so it works
     * with the support fragment manager.
     */
    public static final class AppCompatImpl extends Fragment implements ServiceOwner {
        private final FragmentDelegate delegate = new ResultDelegate(this);

        @Override
        public void onCreate(@Nullable Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            delegate.onCreate(savedInstanceState);
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
            super.onActivityResult(requestCode, resultCode, data);
            delegate.onActivityResult(requestCode, resultCode, data);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            delegate.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }

        @NonNull
        @Override
        public ResultService getService() {
            return (ResultService) delegate;
        }
    }
}
