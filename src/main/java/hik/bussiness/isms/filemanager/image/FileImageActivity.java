/*
 * Full-screen viewer for local pictures and videos, paged with a ViewPager, with share and delete
 * actions for the page shown. The list and starting index come from the launching Intent.
 * currentIndex, kept current by onPageSelected, chooses the item that share and delete act on.
 * Deleting removes the item's files, updates the list, and sends a local refresh broadcast so the
 * file list reloads. The activity also subscribes to EventBus between onCreate and onDestroy, and
 * can push a new picture onto the front of the list.
 */
package hik.bussiness.isms.filemanager.image;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.ViewPager;

import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.ToastUtils;

import hik.bussiness.isms.filemanager.R;
import hik.bussiness.isms.filemanager.data.bean.LocalPicture;
import hik.common.hi.core.function.utils.AppUtils;
import hik.common.isms.basic.base.BaseActivity;
import hik.common.isms.basic.widget.IsmsCommonTitleBar;
import hik.hui.dialog.HuiModalDialog;

import java.io.File;
import java.text.MessageFormat;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import unnamed.PictureSelection;

/**
 * description：文件图片详情
 */
public class FileImageActivity extends BaseActivity implements View.OnClickListener,
        ViewPager.OnPageChangeListener {
    private IsmsCommonTitleBar titleBar;
    private TextView pageText;
    private ViewPager viewPager;
    private ImageAdapter adapter;
    /**
     * Stays null if the Intent has no list extra, in which case no adapter is set.
     */
    private List<LocalPicture> pictures;
    /**
     * Index of the page on screen, used by delete and share.
     */
    private int currentIndex = 0;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.filemanager_activity_file_image);
        initViews();
        initData();
        // Registration is matched by unregister in onDestroy; handleRefreshImageEvent only
        // receives events in between.
        EventBus.getDefault().register(this);
    }

    private void initViews() {
        titleBar = findViewById(R.id.file_title_bar);
        titleBar.setLeftViewOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        pageText = findViewById(R.id.image_page_text);
        // 分享
        findViewById(R.id.share_text_view).setOnClickListener(this);
        // 删除
        findViewById(R.id.delete_text_view).setOnClickListener(this);
    }

    private void initData() {
        viewPager = findViewById(R.id.images_viewpager);
        viewPager.addOnPageChangeListener(FileImageActivity.this);
        pictures = getIntent().getParcelableArrayListExtra("isms_file_image_list");
        currentIndex = getIntent().getIntExtra("isms_file_image_current_index", 0);
        if (pictures != null) {
            adapter = new ImageAdapter(getSupportFragmentManager(), pictures);
            viewPager.setAdapter(adapter);
            // When the index is nonzero the page changes and onPageSelected sets the label.
            viewPager.setCurrentItem(currentIndex);
            viewPager.setPageMargin((int) getResources().getDimension(R.dimen.isms_size_15dp));
            // Index 0 is already the current item, so no selection callback fires and the label,
            // e.g. "1/6", is set here.
            if (currentIndex == 0) {
                pageText.setText(MessageFormat.format(getString(R.string.filemanager_title_show), 1,
                        pictures.size()));
            }
        }
    }

    /**
     * 删除当前图片
     */
    private void deleteCurrentPicture() {
        LocalPicture picture = pictures.get(currentIndex);
        // The thumbnail and main image files go for every type; a video also has its video file
        // deleted.
        FileUtils.delete(new File(picture.getThumbnailsPath()));
        FileUtils.delete(new File(picture.getImagePath()));
        if (picture.getType() == LocalPicture.ImageType.VIDEO) {
            FileUtils.delete(new File(picture.getVideoPath()));
        }
        pictures.remove(picture);
        // With nothing left to show, the list page is told to reload and the viewer closes.
        if (pictures.isEmpty()) {
            LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("isms_file_refresh_data_broadcast"));
            finish();
            return;
        }
        adapter.setPictures(pictures);
        // currentIndex is kept, so the page now shows the next item and counts against the smaller
        // total, e.g. deleting 2 of 5 leaves "2/4".
        pageText.setText(MessageFormat.format(getString(R.string.filemanager_title_show), currentIndex + 1,
                pictures.size()));
        // FilesManagerActivity listens for this action and reloads its file list, with no picture added.
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("isms_file_refresh_data_broadcast"));
    }


    /**
     * 分享图片
     */
    private void sharePicture() {

        LocalPicture picture = pictures.get(currentIndex);
        Uri uri = null;
        // With no image path no URI is built and the method ends without any message.
        if (picture != null && !TextUtils.isEmpty(picture.getImagePath())) {
            uri = getFileUri(new File(picture.getImagePath()));
        }
        if (uri != null) {
            Intent intent = new Intent(Intent.ACTION_SEND);
            // Only pictures are shared; a video only shows a toast.
            if (picture.getType() == LocalPicture.ImageType.PICTURE) {
                intent.setType("image/*");
                intent.putExtra(Intent.EXTRA_STREAM, uri);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                // If no installed app accepts an image send, a toast is shown instead of an empty
                // chooser.
                if (getPackageManager().queryIntentActivities(intent, 0).isEmpty()) {
                    ToastUtils.showShort(R.string.filemanager_share_no_app);
                    return;
                }
                startActivity(Intent.createChooser(intent, getString(R.string.filemanager_choose_to_share)));
            } else {
                ToastUtils.showShort(R.string.filemanager_share_no_video);
            }
        }
    }


    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        pageText.setText(MessageFormat.format(getString(R.string.filemanager_title_show), position + 1, pictures.size()));
        // Keeps delete and share pointed at the page now on screen.
        currentIndex = position;
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.delete_text_view) {
            // 删除
            showDeleteDialog();
        } else if (id == R.id.share_text_view) {
            // 分享
            sharePicture();
        }
    }

    private void showDeleteDialog() {
        // The button texts are cancel then confirm, matching the two listeners below.
        final HuiModalDialog dialog = new HuiModalDialog.Build(this)
                .setContentText(getResources().getString(R.string.filemanager_delete_current_tip))
                .setButtonText(getResources().getString(R.string.filemanager_cancel),
                        getResources().getString(R.string.filemanager_confirm))
                .build();
        dialog.show();
        dialog.setOnButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirm deletes the current item, and only then closes the dialog.
                deleteCurrentPicture();
                dialog.dismiss();
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // 关闭图片详情图片缩放动画
        overridePendingTransition(R.anim.filemanager_anim_zoom_in, R.anim.filemanager_anim_zoom_out);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // 关闭图片详情图片缩放动画
        overridePendingTransition(R.anim.filemanager_anim_zoom_in, R.anim.filemanager_anim_zoom_out);
    }

    @Override
    public void finish() {
        super.finish();
        // 关闭图片详情图片缩放动画
        overridePendingTransition(R.anim.filemanager_anim_zoom_in, R.anim.filemanager_anim_zoom_out);
    }

    /**
     * 根据图片路径拿到正确的uri路径
     */
    private Uri getFileUri(File file) {
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(this, AppUtils.getAppPackageName(this) + ".provider", file);
        } else {
            uri = Uri.fromFile(file);
        }
        return uri;
    }

    /**
     * 新增一条新的图片
     *
     * @param selection 通知信息
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleRefreshImageEvent(PictureSelection selection) {
        // Acts only when the selection's position equals 4102 and it carries a picture; other
        // events are ignored.
        if (selection.getPosition() == 4102 && selection.getPicture() != null) {
            // Inserting at the front shifts every existing item one place right.
            pictures.add(0, selection.getPicture());
            adapter.setPictures(pictures);
            // Moving one page right keeps the same item on screen; the resulting onPageSelected
            // updates currentIndex and the label.
            viewPager.setCurrentItem(currentIndex + 1);
        }
    }

}
