/*
 * Fragment counterpart of the MVP activity base. The presenter is created by reflection from the
 * subclass's second type argument and attached before super.onCreate; it is detached, with the
 * wait indicator hidden, before super.onDestroy. Lifecycle-bound streams end when the fragment's
 * view is destroyed rather than when the fragment itself is.
 */
package hik.common.ebg.custom.base;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.trello.rxlifecycle2.android.FragmentEvent;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.ParameterizedType;

import unnamed.LifecycleBinding;

/**
 * 给MVP结构提供的Fragment
 */
public abstract class CustomMvpFragment<V extends IBaseView, P extends IBasePresenter<V>>
        extends CustomFragment implements IBaseView {

    protected P presenter;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        presenter = newPresenter();
        if(presenter != null){
            presenter.attachView(this);
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        if(presenter != null){
            presenter.destroyView();
        }
        hideWait();
        super.onDestroy();
    }

    /**
     * 加载出 Presenter 对象；
     */
    private P newPresenter() {
        P p = null;
        try {
            // Reads P from the direct generic superclass and calls its (Context) constructor with
            // getContext(). Any of the four caught reflection failures returns null, so onCreate
            // skips attachView.
            Class clazz = (Class) ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[1];
            p = (P) clazz.getConstructor(Context.class).newInstance(getContext());
        } catch (java.lang.InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e){
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
        return p;
    }


    @Override
    public LifecycleBinding bindToLifecycle() {
        // Ends at DESTROY_VIEW rather than DESTROY, so streams stop once the views they update are
        // gone, even if the fragment itself lives on, e.g. on the back stack.
        return bindUntilEvent(FragmentEvent.DESTROY_VIEW);
    }

    @Override
    public void showWait(String message) {
        super.showWait(message);
    }

    @Override
    public void hideWait() {
        super.hideWait();
    }


}
