/*
 * Hosts the default org-tree screen. onCreate builds a DefaultOrgTreeFragment, gives it the style,
 * list config, data loader and select callback that subclasses supply through the abstract and
 * overridable hooks, and places it in the layout's fragment container. The title bar shows the
 * config title, and its back icon calls onBackPressed. When the resolved config is
 * child-leaf-only, the activity registers itself as a local observer on the fragment's
 * NodeSubscriber and adds a disabled Complete button that calls confirmSelection. The nested
 * fragment passes its error messages to the host activity as an ErrorCallback.
 */
package hik.business.bbg.orgtree.main;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import hik.business.bbg.hipublic.widget.TitleBar;
import hik.business.bbg.orgtree.R;
import hik.business.bbg.orgtree.main.bean.ListConfig;

/**
 * 组织树Activity，对于默认样式的组织树则直接继承本类并实现相应的抽象方法即可
 *
 */
public abstract class AbstractOrgTreeActivity extends AppCompatActivity implements ErrorCallback,
    NodeSubscriber.NodeObserver {

  protected DefaultOrgTreeFragment fragment;
  protected TitleBar titleBar;

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    // Window features must be requested before the content view is set, so this call comes before
    // setContentView.
    supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
    super.onCreate(savedInstanceState);
    setContentView(R.layout.bbg_orgtree_activity_orgtree);
    ListConfig listConfig = getListConfig();

    titleBar = TitleBar.fromActivity(this).setLeftIconClickListener(this::onBackClick);

    if (listConfig == null) {
      titleBar.setCenterTitle(null);
    } else {
      titleBar.setCenterTitle(listConfig.getTitle());
    }

    fragment = new DefaultOrgTreeFragment();
    fragment.setOrgTreeStyle(getOrgTreeStyle());
    fragment.setListConfig(listConfig);
    fragment.setDataLoader(createDataLoader());

    // The deprecated NodeSelectCallback hook takes priority; createSelectCallback is used only
    // when that hook returns null.
    SelectCallback selectCallback = createNodeSelectCallback();
    if (selectCallback == null) {
      selectCallback = createSelectCallback();
    }
    fragment.setSelectCallback(selectCallback);

    getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, fragment)
        .commit();

    // resolveListConfig runs here, before the fragment's own onCreate. This works because
    // setListConfig has already been called, and resolveListConfig caches its result, falling back
    // to a default config when none was given.
    if (fragment.resolveListConfig().isChildLeafOnly()) {
      fragment.getNodeSubscriber().addLocalObserver(this);

      titleBar.getTvHeadRight().setTextColor(
          getResources().getColorStateList(R.color.bbg_orgtree_text_color_sub));
      // The Complete button starts disabled. Its click sends the current selection through the
      // fragment's callback, but only if that callback is a MultiCallback.
      titleBar.setRightTextRes(R.string.bbg_orgtree_complete).setRightTextEnabled(false).setRightTextClickListener(this::onCompleteClick);
    }
  }

    private void onBackClick(View view) {
        onBackPressed();
    }

    private void onCompleteClick(View view) {
        fragment.confirmSelection();
    }

    protected abstract int getOrgTreeStyle();

    @Nullable
    protected ListConfig getListConfig() {
        return null;
    }

    @NonNull
    protected abstract DataLoader createDataLoader();

    @Nullable
    protected SelectCallback createSelectCallback() {
        return null;
    }

    @Deprecated
    protected NodeSelectCallback createNodeSelectCallback() {
        return null;
    }

    /**
     * Concrete fragment whose hooks return the values the activity set through its package-private
     * setters. Those setters must be called before the fragment is attached and created.
     */
    public static final class DefaultOrgTreeFragment extends AbstractOrgTreeFragment {
        private int style = 0;
        private ListConfig listConfig2;
        private DataLoader dataLoader2;
        private SelectCallback selectCallback2;
        private ErrorCallback errorCallback;

        void setOrgTreeStyle(int style) {
            this.style = style;
        }

        void setListConfig(ListConfig listConfig) {
            this.listConfig2 = listConfig;
        }

        void setDataLoader(DataLoader dataLoader) {
            this.dataLoader2 = dataLoader;
        }

        void setSelectCallback(SelectCallback selectCallback) {
            this.selectCallback2 = selectCallback;
        }

        @Override
        protected int getOrgTreeStyle() {
            return style;
        }

        @NonNull
        @Override
        protected DataLoader createDataLoader() {
            return dataLoader2;
        }

        @NonNull
        @Override
        protected SelectCallback createSelectCallback() {
            return selectCallback2;
        }

        @Nullable
        @Override
        protected ListConfig getListConfig() {
            return listConfig2;
        }

        @Override
        public void onAttach(@NonNull Context context) {
            super.onAttach(context);
            // Retaining the instance keeps the setter-supplied fields across configuration
            // changes. A recreated instance would have no loader, config or callback.
            setRetainInstance(true);
            // The host must implement ErrorCallback. AbstractOrgTreeActivity does; any other
            // context fails this cast.
            errorCallback = (ErrorCallback) context;
        }

        @Override
        public void onErrorMessage(int errorCode, @NonNull String message) {
            // Replaces the base class's toast by passing the error to the host activity.
            errorCallback.onErrorMessage(errorCode, message);
        }
    }
}
