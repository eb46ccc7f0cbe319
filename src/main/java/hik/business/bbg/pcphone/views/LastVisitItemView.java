/*
 * Shows one access record with its time, device name and a face photo. The photo's address is
 * first resolved asynchronously by FacePictureSource into a GlideUrl, which Glide then loads into
 * the image view. Tapping the photo forwards that resolved URL to a PicClickListener, and the
 * pending resolution is disposed when the view leaves the window.
 */
package hik.business.bbg.pcphone.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.model.GlideUrl;

import hik.business.bbg.pcphone.R;
import hik.business.bbg.pcphone.data.bean.AccessEventInfo;
import hik.business.bbg.publicbiz.util.rxjava.Transformers;

import io.reactivex.disposables.Disposable;

import unnamed.FacePictureSource;
import unnamed.FunctionSwitchReporter;

/**
 * Item:最近三次出入记录
 */

public class LastVisitItemView extends RelativeLayout {

    private Context context;
    private View lineView;
    private ImageView picView;//照片
    private TextView timeView;//时间
    private TextView equipmentView;//设备名字
    private FacePictureSource urlLoader;
    /**
     * Subscription of the photo URL request still in flight, disposed on detach.
     */
    private Disposable disposable;
    /**
     * Set only after the URL is resolved; stays null until then or when there is no photo.
     */
    private GlideUrl imageUrl;

    public LastVisitItemView(Context context) {
        this(context, null);
    }

    public LastVisitItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LastVisitItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        inflate(context, R.layout.bbg_pcphone_view_record, this);
        lineView = findViewById(R.id.view_line);
        picView = findViewById(R.id.iv_pic);
        timeView = findViewById(R.id.tv_time);
        equipmentView = findViewById(R.id.tv_equipment);
        urlLoader = new FacePictureSource();

        picView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps before the URL resolves, or with no listener, are ignored.
                if (picClickListener != null && imageUrl != null) {
                    picClickListener.onPicClick(imageUrl);
                }
            }
        });
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Disposing stops a late reply from calling showPic on a view that is no longer shown.
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
    }

    /**
     * 设置数据
     */
    public void setData(AccessEventInfo eventInfo) {
        timeView.setText(eventInfo.snapTime);
        equipmentView.setText(eventInfo.channelName);
        loadPic(eventInfo.picUrl);
    }

    /**
     * 隐藏分割线
     */
    public void hideLine() {
        lineView.setVisibility(View.GONE);
    }

    private void loadPic(@Nullable String picUrl) {
        // A null or empty address requests nothing, leaving the image view as laid out and the
        // photo not clickable.
        if (picUrl == null || picUrl.equals("")) {
            return;
        }
        disposable = urlLoader.getFaceGlideUrl(picUrl)
                .compose(Transformers.singleSchedulers())
                .subscribe(this::showPic, LastVisitItemView::onLoadError);
    }

    private void showPic(GlideUrl contentUrl) throws Exception {
        imageUrl = contentUrl;
        // The default face image shows while loading and again if Glide fails to load the photo.
        Glide.with(context).load(imageUrl)
                .error(R.mipmap.bbg_pcphone_default_no_face_sm)
                .placeholder(R.mipmap.bbg_pcphone_default_no_face_sm)
                .centerCrop()
                .into(picView);
    }

    private static void onLoadError(Throwable throwable) throws Exception {
        // A failure to resolve the address is reported as false under id 15, and no image is
        // loaded.
        FunctionSwitchReporter.reportSwitch(15, false);
    }


    private PicClickListener picClickListener;

    public void setPicClickListener(PicClickListener picClickListener) {
        this.picClickListener = picClickListener;
    }

    public interface PicClickListener {
        void onPicClick(@NonNull GlideUrl url);
    }

}
