package hik.bussiness.isms.filemanager.entry;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;

import androidx.fragment.app.Fragment;

import hik.bussiness.isms.filemanager.R;
import hik.bussiness.isms.filemanager.manager.FilesManagerActivity;
import hik.common.hi.framework.itemview.interfaces.IHiItemViewAction;
import hik.common.hi.framework.menu.interfaces.IHiMenuAction;

import java.util.Collections;
import java.util.List;

/**
 * 文件管理入口：菜单 bbg_filemanager、“我的”页的文件管理项，以及其他模块打开文件管理
 */
public class FileManagerEntry implements IFileManagerEntry, IHiMenuAction, IHiItemViewAction {
    public static final String MENU_KEY = "bbg_filemanager";

    @Override
    public void enterModule(Context context) {
        Intent intent = new Intent(context, FilesManagerActivity.class);
        if (!(context instanceof android.app.Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    public boolean startMenuActivity(Context context, String menuKey) {
        if (!MENU_KEY.equals(menuKey)) return false;
        enterModule(context);
        return true;
    }

    @Override
    public Fragment getMenuFragment(String menuKey) {
        return null;
    }

    @Override
    public List<View> getMeItemViewsOfModule(Context context, String module, List<String> menuKeys) {
        if (menuKeys == null || !menuKeys.contains(MENU_KEY)) return Collections.emptyList();
        View item = LayoutInflater.from(context).inflate(R.layout.filemanager_mine_item, null);
        item.setOnClickListener(v -> enterModule(context));
        return Collections.singletonList(item);
    }

    @Override
    public List<View> getSettingItemViewsOfModule(Context context, String module, List<String> menuKeys) {
        return Collections.emptyList();
    }
}
