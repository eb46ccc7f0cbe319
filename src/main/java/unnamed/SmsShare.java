/*
 * Shares through SMS or MMS with Android intents, and isAppInstalled always reports true. A text
 * share opens an smsto: compose screen with the title and content in the body. An image share
 * builds an ACTION_SEND intent with the image as a content uri. That intent is aimed at the stock
 * messaging package or at the default SMS package. The default package is resolved once, through
 * reflection and then the public API, and cached in a static field. "com.android.mms" is the
 * fallback.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.provider.Telephony;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import hik.business.ebg.share.core.ShareException;
import hik.business.ebg.share.core.ShareProvider;

import java.io.File;
import java.lang.reflect.Method;

public class SmsShare extends BaseShareHandler {

    /**
     * Once set it is never resolved again for the life of the process, including when it holds the
     * fallback value.
     */
    private static String defaultSmsPackage;

    public SmsShare(@NonNull ShareBuilder builder) {
        super(builder);
    }

    @Override
    public boolean isAppInstalled() {
        return true;
    }

    @Override
    public String getPlatformName() {
        return "SMS";
    }

    @Override
    public boolean share() {
        // An image share sends an image message, and every other case sends plain text.
        if (shareBuilder.isImageShare()) {
            return sendImageMms();
        }
        return sendTextSms();
    }

    private boolean sendTextSms() {
        try {
            Uri smsToUri = Uri.parse("smsto:");
            Intent intent = new Intent(Intent.ACTION_SENDTO, smsToUri);
            // Title "Hi" and content "x" give "Hi\nx"; a null part becomes the text "null".
            String body = shareBuilder.getTitle() + "\n" + shareBuilder.getContent();
            intent.putExtra("sms_body", body);
            shareBuilder.getActivity().startActivity(intent);
            return true;
        } catch (Exception e) {
            ShareUtils.logThrowable(e);
            return false;
        }
    }

    public boolean sendImageMms() {
        // An existing image url wins. Otherwise the image bitmap is saved with a limit of 102400 (100
        // x 1024), and if saving fails the message goes without an attachment.
        String imageUrl = shareBuilder.getImageUrl();
        if (imageUrl == null) {
            Bitmap bitmap = shareBuilder.getImageBitmap();
            if (bitmap != null) {
                try {
                    imageUrl = ShareUtils.saveBitmapLimited(bitmap, 102400L);
                } catch (ShareException e) {
                    e.printStackTrace();
                }
            }
        }
        Uri imageUri = null;
        if (imageUrl != null) {
            // The file is exposed as a content uri through ShareProvider rather than as a file
            // path.
            imageUri = ShareProvider.getShareUri(shareBuilder.getActivity(), new File(imageUrl));
        }
        Intent intent = new Intent();
        if (ShareUtils.isPackageInstalled(shareBuilder.getActivity(), "com.android.mms")) {
            intent.setAction(Intent.ACTION_SEND);
            try {
                // The explicit compose activity is set only when Class.forName loads the class;
                // otherwise the intent is limited to the package.
                Class.forName("com.android.mms.ui.ComposeMessageActivity");
                intent.setClassName("com.android.mms", "com.android.mms.ui.ComposeMessageActivity");
            } catch (ClassNotFoundException e) {
                ShareUtils.logThrowable(e);
                intent.setPackage("com.android.mms");
            }
        }
        // 检测默认SMS App
        else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            intent.setAction(Intent.ACTION_SEND);
            intent.setPackage(getSmsPackage());
        }
        else {
            String smsToUri = "smsto:";
            intent.setAction(Intent.ACTION_SENDTO);
            // On older systems the intent is first probed as an smsto: target with an image type,
            // and switches to ACTION_SEND when something can handle it.
            intent.setDataAndType(Uri.parse(smsToUri), "image/*");
            if (ShareUtils.isIntentResolvable(shareBuilder.getActivity(), intent)) {
                intent.setAction(Intent.ACTION_SEND).setType("image/*");
            }
        }
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(Intent.EXTRA_SUBJECT, shareBuilder.getTitle());
        intent.putExtra("subject", shareBuilder.getTitle());
        intent.putExtra(Intent.EXTRA_TEXT, shareBuilder.getContent());
        intent.putExtra("sms_body", shareBuilder.getContent());
        intent.setType("image/*");
        if (imageUri != null) {
            intent.putExtra(Intent.EXTRA_STREAM, imageUri);
        }
        // This package replaces any package chosen in the branches above; a class name set by
        // setClassName stays on the intent.
        intent.setPackage(getSmsPackage());
        try {
            shareBuilder.getActivity().startActivity(intent);
            return true;
        } catch (Exception e) {
            ShareUtils.logThrowable(e);
            return false;
        }
    }

    @NonNull
    private String getSmsPackage() {
        if (!TextUtils.isEmpty(defaultSmsPackage)) {
            return defaultSmsPackage;
        }
        try {
            // The reflective call is tried first. If it returns empty without throwing, the public
            // API is skipped and the fallback is used. If it throws on API 19 or later, the public
            // API is tried.
            Class Sms = Class.forName("android.provider.Telephony$Sms");
            Method getDefaultSmsPackage = Sms.getDeclaredMethod("getDefaultSmsPackage", Context.class);
            getDefaultSmsPackage.setAccessible(true);
            String statePackage = (String) getDefaultSmsPackage.invoke(null, shareBuilder.getActivity().getApplicationContext());
            if (!TextUtils.isEmpty(statePackage)) {
                defaultSmsPackage = statePackage;
                return statePackage;
            }
        } catch (Exception e) {
            ShareUtils.logThrowable(e);
            // 这个方法是在4.4后引入的，所以要进行一下版本检查
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                String statePackage = Telephony.Sms.getDefaultSmsPackage(shareBuilder.getActivity());
                if (!TextUtils.isEmpty(statePackage)) {
                    defaultSmsPackage = statePackage;
                    return statePackage;
                }
            }
        }
        // The fallback is cached too, so later calls return it without trying again.
        defaultSmsPackage = "com.android.mms";
        return defaultSmsPackage;
    }
}
