/*
 * Builds the module's yes-or-no dialogs to one pattern: cancelable by back press and by touching
 * outside, with a message, a title and a positive button wired to the caller's listener. The
 * methods differ only in the title (a fixed notice title or the caller's own), the message source
 * (text or a string resource) and the positive label. Each returns whatever the builder's build()
 * produces.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

import androidx.annotation.StringRes;

import hik.business.bbg.hipublic.widget.dialog.YesOrNoDialog;

/**
 * 对话框工具类：统一封装常用的弹窗样式。
 */
public class DialogUtils {

    /**
     * 创建默认标题“提示”的确认弹窗。
     */
    public static YesOrNoDialog showConfirmDialog(Context context,
                                                  String message,
                                                  DialogInterface.OnClickListener positiveListener) {
        // The title and button text are fixed Chinese labels meaning notice and OK, and no
        // negative button is configured here.
        return new YesOrNoDialog.Builder(context)
                .setCancelable(true)
                .setCanceledOnTouchOutside(true)
                .setMessage(message)
                .setTitle("提示")
                .setPositiveButton("确定", positiveListener)
                .build();
    }

    /**
     * 创建默认标题“提示”的确认弹窗（资源方式）。
     */
    public static YesOrNoDialog showConfirmDialogRes(Context context,
                                                     @StringRes int messageResId,
                                                     DialogInterface.OnClickListener positiveListener) {
        // Same as showConfirmDialog, except that the builder receives a string resource id for the
        // message.
        return new YesOrNoDialog.Builder(context)
                .setCancelable(true)
                .setCanceledOnTouchOutside(true)
                .setMessage(messageResId)
                .setTitle("提示")
                .setPositiveButton("确定", positiveListener)
                .build();
    }

    /**
     * 创建带自定义标题的确认弹窗。
     */
    public static YesOrNoDialog showTitledDialog(Context context,
                                                 String title,
                                                 String message,
                                                 DialogInterface.OnClickListener positiveListener) {
        // Same fixed OK button as the other confirm dialogs; only the title comes from the caller.
        return new YesOrNoDialog.Builder(context)
                .setCancelable(true)
                .setCanceledOnTouchOutside(true)
                .setMessage(message)
                .setTitle(title)
                .setPositiveButton("确定", positiveListener)
                .build();
    }

    /**
     * 创建单按钮“知道了”弹窗。
     */
    public static YesOrNoDialog showKnowDialog(Context context,
                                               String title,
                                               String message,
                                               DialogInterface.OnClickListener positiveListener) {
        // Null text and a null listener are passed for the negative button, and the positive label
        // means got it.
        return new YesOrNoDialog.Builder(context)
                .setCancelable(true)
                .setCanceledOnTouchOutside(true)
                .setMessage(message)
                .setTitle(title)
                .setNegativeButton(null, null)
                .setPositiveButton("知道了", positiveListener)
                .build();
    }

    /**
     * 关闭对话框，dialog 为 null 时不做处理。
     */
    public static void dismissSafely(Dialog dialog) {
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
