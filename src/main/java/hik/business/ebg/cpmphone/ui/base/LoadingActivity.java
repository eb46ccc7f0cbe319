/*
 * Builds a screen made of a title bar above a full-size EmptyView, shows the loading state and
 * asks the subclass to load its data. The subclass then either calls showContent to put a fragment
 * in the EmptyView's place, or leaves the EmptyView up so its retry action can show loading and
 * call loadData again. The title bar's left icon closes the activity, and the LoadingContainer
 * getters let shown fragments reach the same title bar and EmptyView.
 */
package hik.business.ebg.cpmphone.ui.base;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.fragment.app.Fragment;

import hik.business.bbg.hipublic.base.BaseActivity;
import hik.business.bbg.hipublic.widget.TitleBar;
import hik.business.bbg.hipublic.widget.loading.EmptyView;
import hik.business.bbg.publicbiz.util.rxjava.Transformers;
import hik.business.ebg.cpmphone.R;

public abstract class LoadingActivity extends BaseActivity implements LoadingContainer {

    private TitleBar titleBar;
    private EmptyView emptyView;
    /**
     * One instance serves every result type, since getResultTransformer casts it to whatever
     * element type the caller asks for.
     */
    private final Transformers.LifecycleTransformer<?> resultTransformer = new Transformers.LifecycleTransformer<>();

    @StringRes
    protected abstract int getTitleRes();

    protected abstract void loadData();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final LinearLayout contentView = new LinearLayout(this);
        contentView.setOrientation(LinearLayout.VERTICAL);
        // The left icon's listener is a method reference to onTitleBarBack, so tapping it calls
        // finish().
        final TitleBar titleBar = TitleBar.getOrCreate(contentView)
                .setCenterTitleRes(getTitleRes())
                .setLeftIconClickListener(this::onTitleBarBack);
        this.titleBar = titleBar;

        final EmptyView emptyView = new EmptyView(this);
        // The id matters because showContent uses R.id.empty_view as the container in which the
        // content fragment is placed.
        emptyView.setId(R.id.empty_view);
        this.emptyView = emptyView;
        contentView.addView(emptyView, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        ));

        setContentView(contentView);

        emptyView.setRetryAction(this::onRetry);
        // Loading is shown before loadData runs, so if loadData reaches showContent at once, the
        // hide() there comes last and the loading state does not cover the content.
        emptyView.showLoading();
        loadData();
    }

    private void onTitleBarBack(View v) {
        finish();
    }

    private void onRetry(View v) {
        emptyView.showLoading();
        loadData();
    }

    /**
     * The unchecked cast works through erasure, and each call returns the same shared transformer.
     */
    protected <T> Transformers.LifecycleTransformer<T> getResultTransformer() {
        //noinspection unchecked
        return (Transformers.LifecycleTransformer<T>) resultTransformer;
    }

    @Override
    public TitleBar getTitleBar() {
        return titleBar;
    }

    @Override
    public EmptyView getEmptyView() {
        return emptyView;
    }

    @Override
    public void showContent(@NonNull Fragment fragment) {
        // The fragment's class name is its tag, and commit() only schedules the transaction, while
        // the EmptyView is hidden straight away.
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.empty_view, fragment, fragment.getClass().getName())
                .commit();
        emptyView.hide();

    }
}
