/*
 * Supplies the user card on the "me" page and refreshes it whenever it is shown. The framework
 * creates the object and calls getMeItemViewsOfModule, which builds the card once and registers
 * this object as its attach listener. Each attach rewrites the name and server address and starts
 * an asynchronous face picture fetch that sets the avatar. The constructor stores the latest
 * instance in a static field, so the static update methods act on that instance's card and do
 * nothing before one exists.
 */
package hik.business.bbg.cpaphone.menu;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;

import hik.business.bbg.appportal.entry.PortalConstant;
import hik.business.bbg.cpaphone.R;
import hik.business.bbg.cpaphone.ui.owner.face.UserInfoActivity;
import hik.business.bbg.hipublic.other.Navigator;
import hik.business.bbg.publicbiz.util.rxjava.Observers;
import hik.business.bbg.publicbiz.util.rxjava.Transformers;
import hik.common.hi.framework.itemview.interfaces.IHiItemViewAction;

import java.util.Collections;
import java.util.List;

import unnamed.AppLogger;
import unnamed.HiAccountUtils;
import unnamed.HomeRepository;
import unnamed.ItemViewHolder;

public class CPAItemView implements View.OnAttachStateChangeListener, IHiItemViewAction {
    private static final String TAG = "CPAItemView";
    /**
     * Set by every constructor call, so only the most recently created object receives the static
     * updates.
     */
    private static CPAItemView instance;
    private ItemViewHolder mViewHolder;

    public CPAItemView() {
        instance = this;
    }

    public static void clearImage() {
        if (instance != null) {
            instance.setImagePath(null);
        }
    }

    public static void updateImage(@Nullable String path) {
        if (instance != null) {
            instance.setImagePath(path);
        }
    }

    /**
     * An empty name or one equal to the current display name changes nothing.
     */
    public static void updateUserInfo(String newName) {
        if (instance != null
                && !TextUtils.isEmpty(newName)
                && !TextUtils.equals(newName, instance.getUserName())) {
            instance.setUserName(newName);
        }
    }

    @Override
    public List<View> getMeItemViewsOfModule(Context context, String productId,
                                             List<String> deviceType) {
        // The card is built once and reused; it is built again only if there is no holder yet or
        // its item view is null.
        if (mViewHolder == null || mViewHolder.getItemView() == null) {
            Context cx = context.getApplicationContext();
            mViewHolder = ItemViewHolder.create(cx, null, R.layout.bbg_cpaphone_item_userinfo);
            mViewHolder.getItemView().setOnClickListener((v) ->
                    Navigator.of(cx, UserInfoActivity.class).start()
            );

            // Attaching to a window triggers onViewAttachedToWindow, which fills in name, address
            // and avatar each time the card is shown.
            mViewHolder.getItemView().addOnAttachStateChangeListener(CPAItemView.this);
        }

        // Every call returns the same single view, so the caller gets one card per module.
        return Collections.singletonList(mViewHolder.getItemView());
    }

    @Override
    public List<View> getSettingItemViewsOfModule(Context context, String productId,
                                                  List<String> deviceType) {
        // No settings items; null is returned, not an empty list.
        return null;
    }

    @Override
    public void onViewAttachedToWindow(View v) {
        AppLogger.debug(TAG, "onViewAttachedToWindow: v = " + v);
        setUserName(getUserName());
        setPlatformAddress(getAddress());

        // The avatar is loaded asynchronously; the response's data is taken as the picture path,
        // and an empty path falls back to the default head.
        HomeRepository.getInstance()
                .fetchFacePictureUrl()
                .compose(Transformers.singleSchedulers())
                .subscribe(Observers.streamObserver(response -> CPAItemView.this.setImagePath(response.getData())));
    }

    @Override
    public void onViewDetachedFromWindow(View v) {
        AppLogger.debug(TAG, "onViewDetachedFromWindow: " + v);
    }

    private void setUserName(String userName) {
        if (mViewHolder != null) {
            mViewHolder.setText(R.id.user_name, userName);
        }
    }

    private void setPlatformAddress(String address) {
        if (mViewHolder != null) {
            mViewHolder.setText(R.id.address, address);
        }
    }

    private void setImagePath(@Nullable String path) {
        AppLogger.debug(TAG, "setImagePath() called with: imagePath = [" + path + "]");
        if (mViewHolder != null) {

            // 找不到图片时，显示默认头像
            if (TextUtils.isEmpty(path)) {
                // Glide is not used for the empty case; the default resource is set directly.
                mViewHolder.setImageResource(R.id.head_icon, R.mipmap.bbg_cpaphone_mine_default_head);
            } else {
                // Circle-cropped with a cross-fade; the default head appears while loading and
                // again if loading fails.
                RequestOptions options = new RequestOptions()
                        .placeholder(R.mipmap.bbg_cpaphone_mine_default_head)
                        .error(R.mipmap.bbg_cpaphone_mine_default_head)
                        .circleCrop();

                Glide.with(mViewHolder.getItemView().getContext())
                        .load(path)
                        .transition(DrawableTransitionOptions.withCrossFade())
                        .apply(options)
                        .into((ImageView) mViewHolder.getView(R.id.head_icon));
            }
        }
    }

    /**
     * Joins the portal login address and port with a colon, giving "host:port".
     */
    private String getAddress() {
        return PortalConstant.PortalEvent.LoginModeValue.address
                + ":"
                + PortalConstant.PortalEvent.LoginModeValue.port;
    }

    private String getUserName() {
        String personName = HiAccountUtils.getPersonName();
        // Falls back to the account name when no person name is set.
        if (TextUtils.isEmpty(personName)) {
            return HiAccountUtils.getAccountName();
        } else {
            return personName;
        }
    }
}
