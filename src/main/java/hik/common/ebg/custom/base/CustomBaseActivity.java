/*
 * Base activity that sets up each page and publishes its lifecycle events. onCreate runs in a
 * fixed order: emit CREATE, colour the status bar, inflate getLayoutId(), call initViews() and
 * then initData(), and finally register the keyboard listener. Because of that order, subclasses
 * can rely on the layout existing when initViews runs. Each lifecycle callback pushes its
 * ActivityEvent into one shared BehaviorSubject, which replays the latest event to subscribers
 * that join late.
 */
package hik.common.ebg.custom.base;

import android.os.Build;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.CallSuper;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.trello.rxlifecycle2.LifecycleProvider;
import com.trello.rxlifecycle2.android.ActivityEvent;

import hik.business.bbg.hipublic.base.BaseActivity;
import hik.business.bbg.hipublic.utils.KeyboardUtil;
import hik.common.ebg.custom.R;

import io.reactivex.subjects.BehaviorSubject;

/**
 * 自定义模块基础页面
 */
public abstract class CustomBaseActivity extends BaseActivity implements LifecycleProvider<ActivityEvent> {

    /** 当前类名 */
    protected String className = getClass().getSimpleName();

    protected abstract int getLayoutId();

    /**
     * 初始化View
     */
    protected abstract void initViews();

    /**
     * 初始化数据操作
     */
    protected abstract void initData();


    // 事件管理者
    private final BehaviorSubject<ActivityEvent> lifecycleSubject = BehaviorSubject.create();

    @CallSuper
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        lifecycleSubject.onNext(ActivityEvent.CREATE);
        setupStatusBar();
        setContentView(getLayoutId());

        initViews();
        initData();

        setupKeyboardListener();
    }

    @CallSuper
    @Override
    public void onStart() {
        super.onStart();
        lifecycleSubject.onNext(ActivityEvent.START);
    }

    @CallSuper
    @Override
    public void onResume() {
        super.onResume();
        lifecycleSubject.onNext(ActivityEvent.RESUME);
    }

    @CallSuper
    @Override
    public void onPause() {
        lifecycleSubject.onNext(ActivityEvent.PAUSE);
        super.onPause();
    }

    @CallSuper
    @Override
    public void onStop() {
        lifecycleSubject.onNext(ActivityEvent.STOP);
        super.onStop();
    }

    @CallSuper
    @Override
    public void onDestroy() {
        lifecycleSubject.onNext(ActivityEvent.DESTROY);
        super.onDestroy();
    }

    //<editor-fold desc="非UI/全局UI控制">

    private void setupKeyboardListener() {
        KeyboardUtil.registerKeyboardListener(this, this::onKeyboardStateChanged);
    }

    /**
     * Only the hide transition matters here: when the keyboard closes, the focused view loses its
     * focus so it no longer looks active. The height argument is ignored.
     */
    private void onKeyboardStateChanged(boolean isShowing, int height) {
        if (!isShowing && getCurrentFocus() != null) {
            getCurrentFocus().clearFocus();
        }
    }

    /**
     * 获取状态栏颜色
     */
    protected int getStatusBarColor() {
        return ContextCompat.getColor(this, R.color.ebg_custom_color_status_bar);
    }

    /**
     * 配置状态栏颜色
     */
    protected void setupStatusBar() {
        // Window.setStatusBarColor exists only from API 21, and the colour takes effect only with
        // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS set; older devices keep the default status bar.
        if (Build.VERSION.SDK_INT >= 21) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getStatusBarColor());
        }
    }
    //</editor-fold>

}
