/*
 * Main file-manager page: hosts the file view, a presenter built on it, and a title bar with an
 * Edit/Cancel toggle. onCreate loads all files and registers a local receiver for two actions,
 * both of which reload the files. The refresh action reloads with pictureAdded false, and the
 * add-and-refresh action with true. Edit mode lives in the editing flag and the title text, which
 * the toggle, resetEditState and onResume keep matched. The receiver is unregistered in onDestroy.
 */
package hik.bussiness.isms.filemanager.manager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.bumptech.glide.Glide;

import hik.bussiness.isms.filemanager.R;
import hik.common.isms.basic.base.BaseActivity;
import hik.common.isms.basic.widget.IsmsCommonTitleBar;

import unnamed.FilesManagerPresenter;

/**
 * description：文件管理主页面
 */
public class FilesManagerActivity extends BaseActivity {
    /**
     * 标题栏
     */
    private IsmsCommonTitleBar titleBar;
    /**
     * 文件管理内容View
     */
    private FilesManagerView filesView;
    /**
     * 文件管理逻辑Presenter
     */
    private FilesManagerContract.Presenter presenter;
    /**
     * 是否处于编辑状态
     */
    private boolean editing = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.filemanager_activity_file_manager);
        initTitleBar();
        filesView = (FilesManagerView) findView(R.id.file_manager_view);
        // The presenter drives the view; all loads and edit-mode changes go through it.
        presenter = new FilesManagerPresenter(filesView);
        // The first load adds no picture.
        presenter.loadAllFiles(false);
        IntentFilter filter = new IntentFilter();
        filter.addAction("isms_file_refresh_data_broadcast");
        filter.addAction("isms_file_add_and_refresh_data_broadcast");
        // FileImageActivity sends the refresh action after a delete, so this page reloads while
        // the viewer is still open.
        LocalBroadcastManager.getInstance(this).registerReceiver(refreshReceiver, filter);
    }

    /**
     * 初始化标题
     */
    private void initTitleBar() {
        titleBar = findViewById(R.id.file_title_bar);
        titleBar.setRightViewOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With no files the toggle is forced back to Edit and the presenter is not told.
                if (filesView.getAllCount() <= 0) {
                    editing = false;
                    titleBar.setRightViewContents(getString(R.string.filemanager_edit));
                } else {
                    // Flips the mode, e.g. 3 files and not editing → editing, label Cancel,
                    // presenter told true.
                    editing = !editing;
                    titleBar.setRightViewContents(editing ? getString(R.string.filemanager_cancel) :
                            getString(R.string.filemanager_edit));
                    presenter.setEditStatus(editing);
                }
            }
        });
        titleBar.setLeftViewOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    /**
     * 设置标题
     *
     * @param title title
     */
    public void setTitleText(String title) {
        titleBar.setTitleTextStr(title);
    }

    /**
     * 是否禁用标题栏编辑按钮
     *
     * @param isDimmed 需要禁用为true
     */
    public void setTitleDimmed(boolean isDimmed) {
        if (isDimmed) {
            // Only fades the first right view; it stays clickable, and the click handler's count
            // check decides what happens.
            titleBar.getRightView(0).setAlpha(0.4f);
        } else {
            titleBar.getRightView(0).setAlpha(1.0f);
        }
    }

    /**
     * 重置编辑状态
     */
    public void resetEditState() {
        // Resets only the flag and label; the presenter and view are not told.
        editing = false;
        titleBar.setRightViewContents(getString(R.string.filemanager_edit));
    }

    /**
     * 刷新文件广播（删除和添加）
     */
    private BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Intents without an action are ignored.
            if (intent == null || TextUtils.isEmpty(intent.getAction())) {
                return;
            }
            //刷新数据（文件被移除了情况）
            if (TextUtils.equals("isms_file_refresh_data_broadcast", intent.getAction())) {
                // Only an addition tells an open image viewer about the new picture.
                presenter.loadAllFiles(false);
                //刷新数据(文件被添加情况)
            } else if (TextUtils.equals("isms_file_add_and_refresh_data_broadcast", intent.getAction())) {
                // true is passed on so the presenter reports a newly added picture.
                presenter.loadAllFiles(true);
            }
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Frees Glide's in-memory image cache when the page goes away.
        Glide.get(this).clearMemory();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(refreshReceiver);
    }

    @Override
    public void onResume() {
        super.onResume();
        // After returning from sharing, edit mode is left in view, flag and label together, so
        // they stay in step.
        if (filesView.isEnterShare()) {
            filesView.showEditStatus(false);
            editing = false;
            titleBar.setRightViewContents(getString(R.string.filemanager_edit));
        }
    }

}
