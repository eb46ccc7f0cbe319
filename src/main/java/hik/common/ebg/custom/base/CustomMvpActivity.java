/*
 * Activity base for MVP pages that builds its presenter by reflection and ties it to the page's
 * lifetime. The presenter is created and attached before super.onCreate, so it already exists when
 * the base class calls initViews() and initData(). On destroy, the presenter is detached and the
 * wait indicator hidden before the DESTROY event is emitted.
 */
package hik.common.ebg.custom.base;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.Nullable;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.ParameterizedType;

/**
 * 给Mvp结构提供的Activity
 */
public abstract class CustomMvpActivity<V extends IBaseView, P extends IBasePresenter<V>>
        extends CustomBaseActivity implements IBaseView {

    protected P presenter;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        presenter = createPresenter();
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
    private P createPresenter() {
        P p = null;
        try {
            // Takes the second type argument of the direct generic superclass, so it works only
            // for a subclass that names P there, e.g. extends CustomMvpActivity<V, FooPresenter>.
            // P needs a (Context) constructor, and any of the caught failures leaves presenter
            // null.
            Class clazz = (Class) ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[1];
            p = (P) clazz.getConstructor(Context.class).newInstance(getContext());
        } catch (InstantiationException e) {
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
    public void hideWait() {
        super.hideWait();
    }

    @Override
    public Context getContext(){
        return this;
    }

}
