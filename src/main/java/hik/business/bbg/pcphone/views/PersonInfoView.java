/*
 * Shows one person's name, phone number, sex icon and avatar. setData fills the text and the icon
 * at once, then asks FacePictureSource for a GlideUrl for the face ID. When that Single succeeds,
 * showAvatar hands the URL to Glide and keeps it for avatar clicks. Avatar taps pass the loaded
 * URL to picClickListener, and phone taps pass the trimmed number to phoneClickListener. The URL
 * fetch is disposed when the view leaves the window.
 */
package hik.business.bbg.pcphone.views;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;

import hik.business.bbg.pcphone.R;
import hik.business.bbg.publicbiz.util.rxjava.Transformers;

import io.reactivex.disposables.Disposable;

import unnamed.AppLogger;
import unnamed.FacePictureSource;
import unnamed.FunctionSwitchReporter;

/**
 * description : 头像、名字、手机号
 */
public class PersonInfoView extends RelativeLayout {
    /**
     * Kept for drawable lookups and for Glide.with in showAvatar.
     */
    private Context context;
    private ImageView avatarView;
    private TextView nameView;
    private ImageView sexView;
    private TextView phoneView;
    private final FacePictureSource urlRepository;
    /**
     * Holds the most recent URL fetch only; onDetachedFromWindow disposes what it holds.
     */
    private Disposable loadDisposable;
    /**
     * Stays null until a URL arrives, so avatar taps before then do nothing.
     */
    private GlideUrl avatarUrl;
    private TextClickListener<GlideUrl> picClickListener;
    private TextClickListener<String> phoneClickListener;

    public PersonInfoView(Context context) {
        this(context, null);
    }

    public PersonInfoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PersonInfoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        inflate(context, R.layout.bbg_pcphone_layout_person_info, this);
        avatarView = findViewById(R.id.iv_avatar);
        nameView = findViewById(R.id.tv_name);
        sexView = findViewById(R.id.iv_sex);
        phoneView = findViewById(R.id.tv_phone);
        urlRepository = new FacePictureSource();

        avatarView.setOnClickListener(this::onAvatarClick);
        phoneView.setOnClickListener(this::onPhoneClick);
    }

    private void onAvatarClick(View view) {
        TextClickListener<GlideUrl> listener = picClickListener;
        // A tap is forwarded only when a listener is set and a URL has loaded.
        if (listener != null && avatarUrl != null) {
            listener.onTextClick(avatarUrl);
        }
    }

    private void onPhoneClick(View view) {
        // Trimmed so a number made only of spaces counts as empty and is not forwarded.
        String num = phoneView.getText().toString().trim();
        if (phoneClickListener != null && !TextUtils.isEmpty(num)) {
            phoneClickListener.onTextClick(num);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Disposing stops a URL that arrives later from reaching showAvatar after the view has
        // left the window.
        if (loadDisposable != null && !loadDisposable.isDisposed())
            loadDisposable.dispose();
        super.onDetachedFromWindow();
    }

    /**
     * photoType is read as the sex code. domain is not read by this method.
     */
    public void setData(String name, String domain, String phone, String photoType, String faceID) {
        nameView.setText(name);
        phoneView.setText(phone);
        setSex(photoType);
        loadFaceUrl(faceID);
    }

    private void setSex(String sex) {
        sexView.setVisibility(VISIBLE);
        // "男" or "1" shows the male icon, "女" or "2" shows the female icon, and null or any other
        // value hides the icon.
        if (sex != null && (sex.equals("男") || (sex.equals("1")))) {
            sexView.setBackground(ContextCompat.getDrawable(context, R.mipmap.bbg_pcphone_ic_male_info));
        } else if (sex != null && (sex.equals("女") || sex.equals("2"))) {
            sexView.setBackground(ContextCompat.getDrawable(context, R.mipmap.bbg_pcphone_ic_female_info));
        } else {
            sexView.setVisibility(GONE);
        }
    }

    private void loadFaceUrl(String faceID) {
        // A null or empty face ID starts no request, so the avatar keeps whatever it already
        // shows.
        if (faceID != null && !faceID.equals("")) {
            // A success goes to showAvatar and an error goes to onUrlError. The reference is
            // stored so the request can be disposed on detach.
            loadDisposable = urlRepository.getFaceGlideUrl(faceID)
                    .compose(Transformers.singleSchedulers())
                    .subscribe(this::showAvatar, PersonInfoView::onUrlError);
        }
    }

    private void showAvatar(GlideUrl url) throws Exception {
        // Stored before loading so an avatar tap can pass the URL even if the image then fails.
        avatarUrl = url;
        // With memory and disk caching turned off, each call fetches the picture again. The
        // default face is used both while loading and on failure.
        RequestOptions cropOptions = new RequestOptions()
                .error(R.mipmap.bbg_pcphone_default_no_face_lg)
                .placeholder(R.mipmap.bbg_pcphone_default_no_face_lg)
                .skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .centerCrop();
        Glide.with(context).load(avatarUrl).apply(cropOptions).listener(new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                AppLogger.error("PersonInfoView", "getFaceUrl onLoadFailed: image url = " + avatarUrl);
                // Returning false lets Glide go on to show the error drawable.
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                // Returning false lets Glide put the image into avatarView as usual.
                return false;
            }
        }).into(avatarView);
    }

    private static void onUrlError(Throwable throwable) throws Exception {
        // Reports switch 15 as failed. The avatar is not touched, so it keeps its current image.
        FunctionSwitchReporter.reportSwitch(15, false);
    }


    public void setPicClickListener(TextClickListener<GlideUrl> listener) {
        this.picClickListener = listener;
    }

    public void setOnPhoneListener(TextClickListener<String> listener) {
        this.phoneClickListener = listener;
    }

    public interface TextClickListener<T> {
        void onTextClick(T item);
    }
}
