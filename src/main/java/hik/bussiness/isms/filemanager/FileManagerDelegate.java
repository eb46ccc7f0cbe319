package hik.bussiness.isms.filemanager;

import android.content.res.Configuration;

import hik.bussiness.isms.filemanager.entry.FileManagerEntry;
import hik.common.hi.framework.manager.HiItemViewManager;
import hik.common.hi.framework.manager.HiMenuManager;
import hik.common.hi.framework.module.interfaces.IHiApplicationDelegate;
import hik.common.hi.framework.modulecompiler.annotation.HiApplicationDelegateAnnotation;
import hik.common.hi.framework.modulecompiler.annotation.HiModuleAnnotation;

import java.util.Map;

/**
 * 文件管理模块：注册菜单 bbg_filemanager 和“我的”页的文件管理项
 */
@HiApplicationDelegateAnnotation
@HiModuleAnnotation(moduleName = "filemanager", menuKey = {FileManagerEntry.MENU_KEY}, menuImage = {"filemanager_ic_menu"})
public class FileManagerDelegate implements IHiApplicationDelegate {
    @Override
    public void onCreate() {
        FileManagerEntry entry = new FileManagerEntry();
        HiMenuManager.getInstance().addMenuAction(entry);
        HiItemViewManager.getInstance().addItemViewAction(entry);
    }

    @Override
    public void onTerminate() {
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
    }

    @Override
    public void onLowMemory() {
    }

    @Override
    public void onTrimMemory(int level) {
    }

    @Override
    public void enterForeground() {
    }

    @Override
    public void enterBackground() {
    }

    @Override
    public void receiveRemoteNotification(boolean isActive, Map<String, Object> map) {
    }
}
