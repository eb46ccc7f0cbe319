package hik.bussiness.isms.filemanager.entry;

import android.content.Context;

/**
 * 文件管理模块对外入口
 */
public interface IFileManagerEntry {
    /** Opens the file manager. */
    void enterModule(Context context);
}
