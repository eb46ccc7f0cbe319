/*
 * Shows a modal dialog for the user agreement and privacy policy, with tappable links for the
 * agreement, the policy and the permission list inside its message. createDialog finds each link
 * phrase in the message and attaches a span that calls gotoUserAgreementActivity with that phrase.
 * OK and cancel each dismiss the dialog and then notify the optional listener.
 * gotoUserAgreementActivity first offers the click to registered IApppotralClickEntry objects and
 * opens UserAgreementActivity only when none of them takes it over.
 */
package hik.business.bbg.appportal.widget;

import android.app.Dialog;
import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import hik.business.bbg.appportal.R;
import hik.business.bbg.appportal.entry.IApppotralClickEntry;
import hik.business.bbg.appportal.guide.GuideRes;
import hik.business.bbg.appportal.login.UserAgreementActivity;
import hik.business.bbg.appportal.utils.AutolinkSpan;
import hik.business.bbg.hipublic.other.Navigator;
import hik.common.hi.framework.manager.HiModuleManager;

import java.util.List;

/**
 * @描述 用户协议和隐私政策弹窗
 */
public class UserAgreementDialog {

    public interface OkCancelDialogClickListener {
        void onOkClick();

        void onCancelClick();
    }

    /**
     * msg must be non-null, because it is searched and may be rewritten. Back and outside touches
     * are both disabled, so only OK or cancel closes the dialog.
     */
    public static Dialog createDialog(final Context context, String msg, final OkCancelDialogClickListener listener) {
        final android.app.Dialog dialog = new android.app.Dialog(context, R.style.alertView);
        View view = LayoutInflater.from(context).inflate(R.layout.bbg_appportal_user_agreement, null);
        TextView contentView = view.findViewById(R.id.dialog_content);


        String guideLogoName = "《应用申请权限列表》";
        // When GuideRes.logo_name is set, the default permission-list phrase in msg is replaced by
        // one holding that name, and the new phrase becomes the link target. For example, a logo
        // name L yields 《L申请权限列表》.
        if (!TextUtils.isEmpty(GuideRes.logo_name)) {
            guideLogoName = "《" + GuideRes.logo_name + "申请权限列表》";
            msg = msg.replace("《应用申请权限列表》", guideLogoName);
        }

        Spannable span = new SpannableString(msg);

        // 用户协议
        String userAgreement = context.getString(R.string.bbg_appportal_string_user_agreement);

        if (msg.contains(userAgreement)) {
            // Only the first occurrence of the phrase is linked; the span runs from its index to
            // index plus phrase length.
            int start = msg.indexOf(userAgreement);
            int end = start + userAgreement.length();
            span.setSpan(new AutolinkSpan(context, "", v -> {
                gotoUserAgreementActivity(context, userAgreement);
            }), start, end, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        }

        // 隐私政策
        String privacyPolicy = context.getString(R.string.bbg_appportal_string_privacy_policy);
        if (msg.contains(privacyPolicy)) {
            int start2 = msg.indexOf(privacyPolicy);
            int end2 = start2 + privacyPolicy.length();
            span.setSpan(new AutolinkSpan(context, "", v -> {
                gotoUserAgreementActivity(context, privacyPolicy);
            }), start2, end2, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        }

        // 应用申请权限列表
        String list = guideLogoName;
        if (msg.contains(list)) {
            int start2 = msg.indexOf(list);
            int end2 = start2 + list.length();
            span.setSpan(new AutolinkSpan(context, "", v -> {
                gotoUserAgreementActivity(context, list);
            }), start2, end2, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        }

        contentView.setText(span);
        // 下面这句，是显示超链接的必要条件
        contentView.setMovementMethod(LinkMovementMethod.getInstance());

        TextView okButton = view.findViewById(R.id.dialog_ok_btn);
        TextView cancelButton = view.findViewById(R.id.dialog_cancel_btn);

        // The dialog is dismissed before the callback runs; a null listener just closes it.
        okButton.setOnClickListener(v -> {
            dialog.dismiss();
            if (listener != null) {
                listener.onOkClick();
            }
        });
        cancelButton.setOnClickListener(v -> {
            dialog.dismiss();
            if (listener != null) {
                listener.onCancelClick();
            }
        });

        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.setContentView(view);
        dialog.show();
        return dialog;
    }

    public static void gotoUserAgreementActivity(Context context, String bundleString) {
        // Module objects are asked in order until one returns true, and the rest are skipped. The
        // fallback activity opens, with bundleString under BUNDLE_IS_USER_AGREEMENT, when there
        // are no entries or when every entry returns false.
        List<IApppotralClickEntry> list = HiModuleManager.getInstance().getNewObjectsWithInterface(IApppotralClickEntry.class);

        if (list != null && !list.isEmpty()) {
            boolean havaClick = false;
            for (IApppotralClickEntry entry : list) {
                if (!havaClick) {
                    // 是否接管页面,true表示接管，false表示未接管，不能设置为returnVal |= entry.onClick(0, context, null);
                    boolean returnVal = entry.onClick(0, context, null);
                    havaClick |= returnVal;
                }
            }

            if (!havaClick) {
                Navigator.of(context, UserAgreementActivity.class)
                        .withExtra("BUNDLE_IS_USER_AGREEMENT", bundleString)
                        .start();
            }
        } else {
            Navigator.of(context, UserAgreementActivity.class)
                    .withExtra("BUNDLE_IS_USER_AGREEMENT", bundleString)
                    .start();
        }
    }
}
