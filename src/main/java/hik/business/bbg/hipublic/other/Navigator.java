/*
 * Builds and fires activity launches for app screens and common system actions. A Navigator wraps
 * an Intent in a target that records what will launch it: a Fragment, a Context (an Activity
 * included), or a Flutter jumper. Each start method dispatches on that target type and prints any
 * exception instead of throwing it. Result launches use either a plain request code or
 * ActivityResultHandler with a callback. The static helpers check with PackageManager that an
 * Intent can be handled before starting it, add FLAG_ACTIVITY_NEW_TASK when the caller is not an
 * Activity, and use ActivityRegistry to bring the app forward.
 */
package hik.business.bbg.hipublic.other;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.webkit.MimeTypeMap;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.CollectionUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import unnamed.AppLogger;

/**
 * 业务导航跳转工具类，便捷使用者跳转到其它界面
 */
public final class Navigator {
    public interface FlutterJumper {
        boolean onOpenFlutterPage(@NonNull Context context, @NonNull Uri uri);
    }

    /**
     * Base target that holds the Intent which the withExtra methods fill in.
     */
    static class Target2 {
        @NonNull
        final Intent intent;

        Target2(@NonNull Intent intent) {
            this.intent = intent;
        }
    }

    static final class ContextTarget extends Target2 {
        @NonNull
        final Context context;

        ContextTarget(@NonNull Intent intent, @NonNull Context context) {
            super(intent);
            this.context = context;
        }
    }

    static final class FragmentTarget extends Target2 {
        @NonNull
        final Fragment fragment;

        FragmentTarget(@NonNull Intent intent, @NonNull Fragment fragment) {
            super(intent);
            this.fragment = fragment;
        }
    }

    /**
     * Holds a null intent; the start methods call jumper with context and uri instead. The
     * jumper's boolean result is ignored.
     */
    static final class FlutterTarget extends Target2 {
        Context context;
        Uri uri;
        FlutterJumper jumper;

        protected FlutterTarget() {
            super(null);
        }
    }

    private Target2 target;

    private Navigator(Context context, Intent intent) {
        Objects.requireNonNull(context);
        Objects.requireNonNull(intent);
        // Starting an activity from a non-activity context requires NEW_TASK, so the flag is added
        // here once. Fragment targets launch from their activity and get no flag.
        addNewTaskFlagIfNeeded(context, intent);
        this.target = new ContextTarget(intent, context);
    }

    private Navigator(Fragment fragment, Intent intent) {
        Objects.requireNonNull(fragment);
        Objects.requireNonNull(intent);
        this.target = new FragmentTarget(intent, fragment);
    }

    public static Navigator of(@NonNull Context context, @NonNull Class<?> clazz) {
        final Intent intent = new Intent(context, clazz);
        return new Navigator(context, intent);
    }

    public static Navigator of(@NonNull Fragment fragment, @NonNull Class<?> clazz) {
        // The Intent is built from the fragment's context, but the launch itself goes through the
        // fragment.
        final Intent intent = new Intent(fragment.getContext(), clazz);
        return new Navigator(fragment, intent);
    }

    public static Navigator of(@NonNull Activity activity, @NonNull Class<?> clazz) {
        final Intent intent = new Intent(activity, clazz);
        // The Activity passes through the Context constructor, so it becomes a ContextTarget and
        // no NEW_TASK flag is added.
        return new Navigator(activity, intent);
    }

    public Navigator withExtra(String key, String value) {
        // Extras accumulate on the target's Intent. Reusing a key overwrites the earlier value.
        target.intent.putExtra(key, value);
        return this;
    }

    public Navigator withExtra(String key, int value) {
        target.intent.putExtra(key, value);
        return this;
    }

    public Navigator withExtra(String key, boolean value) {
        target.intent.putExtra(key, value);
        return this;
    }

    public Navigator withExtra(String key, Parcelable value) {
        target.intent.putExtra(key, value);
        return this;
    }

    public Navigator withExtra(String key, Serializable value) {
        target.intent.putExtra(key, value);
        return this;
    }

    public void start() {
        // Failures such as ActivityNotFoundException are printed and swallowed, so the caller
        // cannot tell whether anything opened.
        try {
            if (target instanceof FragmentTarget) {
                ((FragmentTarget) target).fragment.startActivity(target.intent);
            } else if (target instanceof ContextTarget) {
                ((ContextTarget) target).context.startActivity(target.intent);
            } else if (target instanceof FlutterTarget) {
                FlutterTarget target = (FlutterTarget) this.target;
                target.jumper.onOpenFlutterPage(target.context, target.uri);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void startAndFinish() {
        try {
            if (target instanceof FragmentTarget) {
                Fragment fragment = ((FragmentTarget) target).fragment;
                // The launch comes first. If startActivity throws, control jumps to the catch
                // before finish(), and the current screen stays open.
                fragment.startActivity(target.intent);
                if (fragment.getActivity() != null)
                    fragment.getActivity().finish();
            } else if (target instanceof ContextTarget) {
                Context context = ((ContextTarget) target).context;
                context.startActivity(target.intent);
                // A non-activity context only launches; there is nothing to finish.
                if (context instanceof Activity)
                    ((Activity) context).finish();
            } else if (target instanceof FlutterTarget) {
                FlutterTarget target = (FlutterTarget) this.target;
                target.jumper.onOpenFlutterPage(target.context, target.uri);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void startForResult(int requestCode) {
        final Intent intent = target.intent;
        try {
            // A fragment receives the result in its own onActivityResult, and an activity target
            // in the activity's.
            if (target instanceof FragmentTarget) {
                ((FragmentTarget) target).fragment.startActivityForResult(intent, requestCode);
            } else if (target instanceof ContextTarget) {
                Context context = ((ContextTarget) target).context;
                if (context instanceof Activity) {
                    ((Activity) context).startActivityForResult(intent, requestCode);
                } else {
                    // From a non-activity context the screen still opens, but no result can come
                    // back, so the call is logged as an error.
                    context.startActivity(intent);
                    AppLogger.error("Navigator", "goForResult: 非activity无法调用该方法！");
                }
            } else if (target instanceof FlutterTarget) {
                FlutterTarget target = (FlutterTarget) this.target;
                target.jumper.onOpenFlutterPage(target.context, target.uri);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void startForResult(@NonNull ActivityResultHandler.ResultListener listener) {
        // Uses request code 0 by default.
        startForResult(0, listener);
    }

    public void startForResult(int requestCode, @NonNull ActivityResultHandler.ResultListener listener) {
        final Intent intent = target.intent;
        try {
            if (target instanceof FragmentTarget) {
                // The launch goes through the fragment's activity, so the answer reaches the
                // listener through the helper fragment, not this fragment's onActivityResult. A
                // detached fragment launches nothing.
                FragmentActivity activity = ((FragmentTarget) target).fragment.getActivity();
                if (activity != null)
                    ActivityResultHandler.of(activity).withIntent(requestCode, target.intent).start(listener);
            } else if (target instanceof ContextTarget) {
                Context context = ((ContextTarget) target).context;
                if (context instanceof Activity) {
                    ActivityResultHandler.of((Activity) context).withIntent(requestCode, target.intent).start(listener);
                } else {
                    context.startActivity(intent);
                    AppLogger.error("Navigator", "goForResult: 非activity无法调用该方法！");
                }
            } else if (target instanceof FlutterTarget) {
                FlutterTarget target = (FlutterTarget) this.target;
                target.jumper.onOpenFlutterPage(target.context, target.uri);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void restartApp(@NonNull Context context) {
        final Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // getLaunchIntentForPackage returns null when the package has no launcher activity, and
        // then nothing starts. CLEAR_TOP removes activities above the launcher activity if it is
        // already in the task.
        if (intent != null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            context.startActivity(intent);
        }
    }

    public static void bringToFront(@NonNull Context context) {
        final ActivityRegistry registry = ActivityRegistry.getInstance();
        // Foreground is judged from ActivityRegistry's started count, so nothing is sent while any
        // activity is visible.
        if (registry.isForeground()) return;
        Activity top = registry.getTopActivity();
        if (top != null) {
            // Relaunches the class of the most recently created live activity. With NEW_TASK, a
            // task that already holds it is brought to the front instead of starting another.
            Intent intent = new Intent(Intent.ACTION_MAIN)
              .addCategory(Intent.CATEGORY_DEFAULT)
              .setComponent(new ComponentName(context, top.getClass()))
              .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            try {
                // PendingIntent.FLAG_IMMUTABLE exists only from API 23, hence the version check.
                // Request code 0 with an equal intent returns the same PendingIntent each time.
                PendingIntent pi = PendingIntent.getActivity(context, 0, intent,
                  Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_IMMUTABLE : 0);
                pi.send();
            } catch (PendingIntent.CanceledException e) {
                e.printStackTrace();
            }
        } else {
            // When no live activity is recorded, the app is relaunched through its launcher
            // intent.
            restartApp(context);
        }
    }

    public static boolean isIntentResolvable(@NonNull Context context, @NonNull Intent intent) {
        final PackageManager pm = context.getPackageManager();
        // MATCH_DEFAULT_ONLY limits the query to activities accepting CATEGORY_DEFAULT, matching
        // what startActivity can pick. A null or empty list means no handler.
        final List<ResolveInfo> list = pm.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        return CollectionUtils.isNotEmpty(list);
    }

    public static boolean startIfResolvable(@NonNull Context context, Intent... taskIntent) {
        // For example, intents A, B and C where B cannot be resolved start [A, C] as a stack, with
        // C on top and A reached by pressing back. Every intent, dropped ones included, gets the
        // flag before the check.
        if (taskIntent.length > 1) {
            final List<Intent> validIntents = new ArrayList<>();
            for (Intent t : taskIntent) {
                addNewTaskFlagIfNeeded(context, t);
                if (isIntentResolvable(context, t)) validIntents.add(t);
            }
            if (!validIntents.isEmpty()) {
                context.startActivities(validIntents.toArray(new Intent[validIntents.size()]));
                return true;
            }
        } else if (taskIntent.length > 0) {
            // The single-intent case uses startActivity. An empty varargs skips both branches and
            // returns false.
            addNewTaskFlagIfNeeded(context, taskIntent[0]);
            if (isIntentResolvable(context, taskIntent[0])) {
                context.startActivity(taskIntent[0]);
                return true;
            }
        }
        return false;
    }

    public static void addNewTaskFlagIfNeeded(@NonNull Context context, @NonNull Intent i) {
        if (!(context instanceof Activity)) i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    }

    public static final class AppSettings {
        public static Intent appDetailsIntent() {
            // The data Uri has the form package:<this app's package name>, which selects the app's
            // details page.
            return new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
              Uri.fromParts("package", AppUtils.getAppPackageName(), null));
        }

        public static void openAppSettings(@NonNull Activity activity) {
            // The boolean result is ignored, so nothing happens if no settings screen resolves.
            startIfResolvable(activity, appDetailsIntent());
        }

        @Deprecated
        public static void openAppSettingsForResult(@NonNull Activity activity, int requestCode) {
            // There is no resolvability check, so a missing handler surfaces as
            // ActivityNotFoundException from startActivityForResult.
            activity.startActivityForResult(appDetailsIntent(), requestCode);
        }
    }

    public static final class DialerHelper {
        public static boolean dial(@NonNull Context context, @NonNull String number) {
            // ACTION_DIAL only opens the dialer with the number filled in, for example tel:12345.
            // It places no call and needs no call permission.
            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number));
            if (isIntentResolvable(context, intent)) {
                addNewTaskFlagIfNeeded(context, intent);
                context.startActivity(intent);
                return true;
            }
            return false;
        }
    }

    public static final class CameraIntents {
        /**
         * 返回一个打开系统相机拍照页面的Intent动作，拍照结果为数据结果
         */
        public static Intent captureIntent(@Nullable Uri imageUri) {
            final Intent target = new Intent(MediaStore.ACTION_IMAGE_CAPTURE)
              .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // With EXTRA_OUTPUT, the camera writes the photo to imageUri. Without it, the picture
            // comes back in the result data, as the comment above says.
            if (imageUri != null) target.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
            return target;
        }

        public static boolean captureImage(@NonNull Activity activity, @Nullable Uri imageUri, int requestCode) {
            final Intent captureIntent = captureIntent(imageUri);
            if (isIntentResolvable(activity, captureIntent)) {
                activity.startActivityForResult(captureIntent, requestCode);
                return true;
            }
            return false;
        }

        public static boolean captureImage(@NonNull Fragment fragment, @Nullable Uri imageUri, int requestCode) {
            final Intent captureIntent = captureIntent(imageUri);
            // requireActivity throws IllegalStateException for a detached fragment before anything
            // starts. The result goes to the fragment's onActivityResult.
            if (isIntentResolvable(fragment.requireActivity(), captureIntent)) {
                fragment.startActivityForResult(captureIntent, requestCode);
                return true;
            }
            return false;
        }
    }

    public static final class FileHelper {
        public static Intent pickImageIntent() {
            return new Intent(Intent.ACTION_PICK).setType("image/*");
        }

        public static Intent getImageIntent() {
            return new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
        }

        public static boolean pickImage(@NonNull Activity activity, boolean pickAction, int requestCode) {
            final Intent pickImage = pickAction ? pickImageIntent() : getImageIntent();
            if (isIntentResolvable(activity, pickImage)) {
                activity.startActivityForResult(pickImage, requestCode);
                return true;
            }
            return false;
        }

        public static boolean openFile(@NonNull Context context, @NonNull Uri fileUri) {
            String fileType;
            String path = fileUri.getPath();
            // A Uri without a path, such as an opaque mailto: Uri, returns false before any
            // launch.
            if (path == null) return false;
            fileType = getMimeType(path);
            Intent intent = new Intent(Intent.ACTION_VIEW)
              .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setDataAndType(fileUri, fileType);
            // There is no resolvability check. A missing viewer throws, and the exception is
            // caught, so the method returns false.
            try {
                context.startActivity(intent);
                return true;
            } catch (Exception e) {
                e.printStackTrace();
            }
            return false;
        }

        @Nullable
        public static String getMimeType(@Nullable String path) {
            // Stays the default when the path is null or has no dot. For /docs/report.pdf the text
            // after the last dot, "pdf", is looked up. An extension MimeTypeMap does not know
            // returns null, hence @Nullable.
            String type = "application/octet-stream";
            if (path != null) {
                int dotIndex = path.lastIndexOf(".");
                if (dotIndex != -1) {
                    MimeTypeMap mime = MimeTypeMap.getSingleton();
                    type = mime.getMimeTypeFromExtension(path.substring(dotIndex + 1));
                }
            }
            return type;
        }
    }
}
