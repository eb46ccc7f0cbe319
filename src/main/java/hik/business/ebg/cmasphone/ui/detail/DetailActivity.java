/*
 * Shows one notice or announcement. The start helper passes a type and an id through the intent,
 * and onCreate hands them to a DetailModel. It then asks for storage permission and loads the
 * detail whether or not permission is granted, recording only whether external storage may be
 * used. Results arrive on two LiveData streams. bindDetail fills the header, picks a PDF, web,
 * video or rich-text fragment and wires up the attachment row. bindAttachFile2 completes a
 * single-file download. Back presses are first offered to predicates registered through
 * StateController.
 */
package hik.business.ebg.cmasphone.ui.detail;

import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.core.util.Predicate;
import androidx.lifecycle.ViewModelProvider;

import com.blankj.utilcode.constant.PermissionConstants;
import com.blankj.utilcode.util.PermissionUtils;
import com.blankj.utilcode.util.ToastUtils;

import hik.business.bbg.hipublic.base.BaseActivity;
import hik.business.bbg.hipublic.base.BaseFragment;
import hik.business.bbg.hipublic.other.Navigator;
import hik.business.bbg.hipublic.utils.AppFileProvider;
import hik.business.bbg.hipublic.widget.TitleBar;
import hik.business.bbg.hipublic.widget.loading.EmptyView;
import hik.business.ebg.cmasphone.R;
import hik.business.ebg.cmasphone.data.bean.AnnounceDetail;
import hik.business.ebg.cmasphone.data.bean.AttachFile;
import hik.business.ebg.cmasphone.ui.detail.content.PdfFragment;
import hik.business.ebg.cmasphone.ui.detail.content.VideoFragment;
import hik.business.ebg.cmasphone.ui.detail.content.WebFragment;
import hik.business.ebg.cmasphone.view.AttachFileDialog;
import hik.common.hui.progress.HUIProgressCircle;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import unnamed.ApiResponse2;
import unnamed.AppLogger;
import unnamed.CollectionUtils;
import unnamed.FormatUtils;
import unnamed.ItemViewHolder;

/**
 * 详情页
 */
public class DetailActivity extends BaseActivity implements StateController {

    /**
     * Created in onCreate and given the intent's id and type before any observer is attached or
     * loading begins.
     */
    private DetailModel model;
    /**
     * Wraps the content view; every view lookup, text and visibility change below goes through it.
     */
    private ItemViewHolder viewHolder;
    private final List<Predicate<Void>> backPressPredicates = new ArrayList<>(); // 返回键事件拦截器集合
    /**
     * Built on the first click when there are several attachments and reused afterwards, so it
     * keeps the file list it was given that first time.
     */
    AttachFileDialog attachDialog;

    // 跳转到该类的入口
    public static void start(Context who, int type, String data) {
        // These extra keys must match the ones read in onCreate; a missing type is read there as
        // -1.
        Navigator.of(who, DetailActivity.class).withExtra("extra_type", type)
                .withExtra("extra_id", data).start();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The ViewModel has to exist before the observers below are attached and before loadDetail
        // runs.
        model = new ViewModelProvider(this).get(DetailModel.class);
        model.setAnnounceId(getIntent().getStringExtra("extra_id"));
        model.setMessageType(getIntent().getIntExtra("extra_type", -1));
        setContentView(R.layout.cmasphone_activity_detail);

        //初始化标题栏
        TitleBar.fromActivity(this).setLeftIconClickListener(this::onBackClicked).setUnderlineVisibility(View.GONE);

        // 初始化 ViewHolder
        viewHolder = ItemViewHolder.fromView(findViewById(R.id.content));

        // 订阅数据
        model.detailLiveData.observe(this, this::bindDetail);     //获取详情数据回调观察
        // Carries the local path of a finished download or a failed response; bindAttachFile2
        // always records the result against the first attachment.
        model.downloadLiveData.observe(this, this::bindAttachFile2); // 文件下载回调观察

        // 显示加载状态
        getContentController().showLoading();

        /*
         * 先请求外存的读写权限，再加载详情
         */
        PermissionUtils.permission(PermissionConstants.STORAGE)
                // 权限获取结果回调
                .callback(new PermissionUtils.SimpleCallback() {
                    @Override
                    public void onGranted() {
                        // Granted or denied, the detail still loads; the flag only tells the model
                        // whether it may use external storage.
                        model.setUseExternalStorage(true);
                        model.loadDetail();
                    }

                    @Override
                    public void onDenied() {
                        model.setUseExternalStorage(false);
                        model.loadDetail();
                    }
                }).request();
    }

    /**
     * Calls finish directly, so the title-bar icon skips the predicates that onBackPressed
     * consults.
     */
    private void onBackClicked(View v) {
        finish();
    }

    @Override
    public EmptyView getContentController() {
        // The empty view acts as the loading, error and empty-state controller for the content
        // area.
        return viewHolder.findView(R.id.empty_view);
    }

    @Override
    public void addBackPressPredictor(Predicate<Void> backPressPredictor) {
        // A predicate that is already registered is ignored, so adding the same instance twice
        // does not make it run twice.
        if (!backPressPredicates.contains(backPressPredictor)) {
            backPressPredicates.add(backPressPredictor);
        }
    }

    @Override
    public void onBackPressed() {
        // Predicates run in registration order. The first one that returns true consumes the press
        // and later ones are not asked; if none does, handling falls through to the superclass.
        for (Predicate<Void> backPressPredicate : backPressPredicates) {
            if (backPressPredicate.test(null)) return;
        }
        super.onBackPressed();
    }


    /**
     * 开始绑定附件文件数据
     */
    private void bindAttachFile2(ApiResponse2<String> response) {
        AppLogger.debug("DetailActivity", "bindAttachFile() called with: response = [" + response + "]");
        boolean success = response.isSuccess();
        viewHolder.<HUIProgressCircle>findView(R.id.pb_download).setProgressStatus(success);
        String localFilePath = response.getData();
        // A successful response with a null path is handled like a failure.
        if (success && localFilePath != null) {
            viewHolder.<HUIProgressCircle>findView(R.id.pb_download).setProgress(100);
            // Assumes the detail has loaded and has at least one attachment. This matches the
            // single-file case, which is the only place a download starts.
            AttachFile attachFile = model.detailLiveData.getValue().getData().getMyAttachFiles().get(0);
            attachFile.setDownloadedFile(new File(localFilePath));
            ToastUtils.showLong("文件保存成功：" + localFilePath);
        } else {
            // Brings back the download icon so the user can retry; onAttachmentClick refuses a new
            // download while the progress circle is visible.
            viewHolder.setVisibility(R.id.pb_download, View.GONE)
                    .setVisibility(R.id.iv_download, View.VISIBLE);
            showToast("文件下载出错");
        }
    }

    /**
     * 开始绑定数据
     */
    private void bindDetail(ApiResponse2<AnnounceDetail> response) {
        // 绑定主体内容
        EmptyView controller = getContentController();
        // An error stops binding here and shows the server message; the header and attachment row
        // are left unchanged.
        if (!response.isSuccess()) {
            controller.showError(response.getMsg()); //没获取到数据
            return;
        }

        // Main Body
        AnnounceDetail result = response.getData();
        if (result == null) {
            controller.showEmpty(); // 显示空状态布局
            return;
        }

        // With no type text, the author, divider and message-type views are hidden before the
        // header texts are set.
        if (TextUtils.isEmpty(result.getAnnounceType())) {
            viewHolder
                    .setVisibility(R.id.cmasphone_tv_author, View.GONE)
                    .setVisibility(R.id.cmasphone_view_divide, View.GONE)
                    .setVisibility(R.id.cmasphone_tv_msg_type, View.GONE);
        }

        viewHolder
                .setText(R.id.tv_title, result.getTitle()) //主标题
                .setText(R.id.cmasphone_tv_msg_type, result.getAnnounceType())  //消息类型
                .setText(R.id.tv_publisher, result.getAuthor())  //作者
                .setText(R.id.tv_date, FormatUtils.formatDateTime(result.getPublishTime())) //发布时间
        ;

        BaseFragment contentFragment;
        String contentUrl = result.getContent();
        // Empty content shows the header and its line but puts the empty state over the content
        // area, and no fragment is added.
        if (TextUtils.isEmpty(contentUrl)) { //返回内容为空
            viewHolder.setVisibility(R.id.head_container, View.VISIBLE).setVisibility(R.id.content_line, View.VISIBLE);
            controller.showEmpty(); // 显示空状态布局
        } else {
            // The flags are checked in this order, so a detail with both ifPdf and ifVideoFile
            // true gets the PDF fragment. Only the external-link branch leaves head_container and
            // content_line as they were.
            if (result.isIfPdf()) {
                viewHolder.setVisibility(R.id.head_container, View.VISIBLE).setVisibility(R.id.content_line, View.VISIBLE);
                contentFragment = PdfFragment.newInstance(contentUrl);
            } else if (result.isIfExternalLink()) {
                contentFragment = WebFragment.newInstance(contentUrl);
            } else if (result.isIfVideoFile()) {
                //视频文件
                viewHolder.setVisibility(R.id.head_container, View.VISIBLE).setVisibility(R.id.content_line, View.VISIBLE);
                contentFragment = VideoFragment.newInstance(contentUrl);
            } else {
                viewHolder.setVisibility(R.id.head_container, View.VISIBLE).setVisibility(R.id.content_line, View.VISIBLE);
                // Fallback when no flag is set: the content is treated as rich text, and the image
                // sources are passed along with it.
                contentFragment = WebFragment.newRichTextInstance(contentUrl, result.getMySrcs());
            }
            // replace removes any fragment from an earlier emission instead of stacking another
            // one in text_container.
            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.text_container, contentFragment)
                    .commit(); // 显示 Fragment
        }

        List<AttachFile> myAttachFiles = result.getMyAttachFiles();
        boolean ifHasAttachment = !CollectionUtils.isEmpty(myAttachFiles);
        viewHolder.setVisibility(R.id.fl_attachment, ifHasAttachment ? View.VISIBLE : View.GONE);
        if (ifHasAttachment) {
            // Wrapping the binding in a Runnable lets the same refresh run now and run again when
            // the multi-file dialog closes.
            Runnable r = () -> {
                bindAttachmentInfo(myAttachFiles);
            };
            r.run();
            viewHolder.setOnClickListener(R.id.ll_attachment, v -> {
                onAttachmentClick(myAttachFiles, r, v);
            });
        }
    }


    private void bindAttachmentInfo(List<AttachFile> myAttachFiles) {
        // Only the first attachment is summarised, even when there are several.
        AttachFile attachFile = myAttachFiles.get(0);
        viewHolder.setText(R.id.tv_file_name, attachFile.getFileName());
        viewHolder.setText(R.id.tv_file_size, attachFile.getFileSize());
        viewHolder.setImageResource(R.id.iv_icon, attachFile.isPdf() ? R.mipmap.cmasphone_ic_pdf : R.mipmap.cmasphone_ic_attachment);
        // A file already marked as downloaded hides the download button; otherwise the button is
        // shown.
        if (attachFile.isHasDownload()) {
            viewHolder.setVisibility(R.id.fl_download, View.GONE);
        } else {
            viewHolder.setVisibility(R.id.fl_download, View.VISIBLE);
        }
    }

    private void onAttachmentClick(List<AttachFile> myAttachFiles, Runnable r, View view) {
        // Exactly one file is handled inline; two or more go to the dialog.
        if (myAttachFiles.size() == 1) {
            AttachFile attachFile = myAttachFiles.get(0);
            if (attachFile.isHasDownload()) {
                File downloadedFile = attachFile.getDownloadedFile();
                // A recorded file that has since been removed, or is not a regular file, is
                // reported instead of opened.
                if (!downloadedFile.exists() || !downloadedFile.isFile()) {
                    showToast("文件不存在或已损坏");
                    return;
                }
                // The file is opened through a content URI from the app's file provider. If no app
                // can open it, the toast shows the absolute path.
                Uri uri = AppFileProvider.getUriForFile(this, AppFileProvider.getAuthority(this), downloadedFile);
                if (!Navigator.FileHelper.openFile(this, uri)) {
                    showToast("不支持的文件类型，请到文件管理器查看：" + downloadedFile.getAbsolutePath());
                }
            } else {
                // A visible progress circle means a download is already running, so a second click
                // is ignored.
                if (viewHolder.findView(R.id.pb_download).getVisibility() == View.VISIBLE) {
                    return;
                }
                viewHolder.setVisibility(R.id.pb_download, View.VISIBLE)
                        .setVisibility(R.id.iv_download, View.GONE);
                // Progress updates go to onDownloadProgress; the final result arrives through
                // downloadLiveData in bindAttachFile2.
                model.downloadFile(attachFile.getUrl(), this::onDownloadProgress);
            }
        } else {
            // Created only once; later clicks show the same dialog with the same file list.
            if (attachDialog == null) {
                attachDialog = new AttachFileDialog();
                attachDialog.setFiles(myAttachFiles);
                // 对话框关闭回掉
                attachDialog.setOnDismissListener((di) -> onAttachDialogDismissed(r, di));
            }
            attachDialog.show(getSupportFragmentManager(), "mAttachFileDialog");
        }
    }

    private void onDownloadProgress(String localFilePath, long total, long finishedSize, long byteCount) {
        AppLogger.debug("DetailActivity", "onProgress() called with: total = [" + total + "], finishedSize = [" + finishedSize + "], byteCount = [" + byteCount + "]");
        // Rounds to the nearest percent: 335 of 1000 bytes gives 33.5 + 0.5 = 34.0, shown as 34,
        // while 334 gives 33.9, shown as 33. With a total of 0, the float division yields NaN or
        // infinity, which the cast turns into 0 or Integer.MAX_VALUE.
        viewHolder.<HUIProgressCircle>findView(R.id.pb_download)
                .setProgress((int) (finishedSize * 100.0F / total + 0.5F));
    }

    /**
     * Ignores the dialog handle and re-runs the first-attachment binding, so the summary row
     * re-reads that file's download state after the dialog closes.
     */
    private static void onAttachDialogDismissed(Runnable r, DialogInterface di) {
        r.run();
    }
}
