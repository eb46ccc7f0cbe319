/*
 * Turns files into content URIs under the authority of the package name plus ".ShareProvider".
 * That authority is built on first use and cached in a static field. Each URI also gets read
 * access granted to the package com.tencent.mm.
 */
package hik.business.ebg.share.core;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.core.content.FileProvider;

import java.io.File;

public class ShareProvider extends FileProvider {

    @NonNull
    public static String getAuthority(Context context) {
        // isEmpty also covers the null value before the first call.
        if (TextUtils.isEmpty(cachedAuthority)) {
            cachedAuthority = context.getPackageName() + ".ShareProvider";
        }
        return cachedAuthority;
    }

    private static String cachedAuthority;

    public static Uri getShareUri(Context context, File file) {
        Uri uri = getUriForFile(context, getAuthority(context), file);
        // Read access is granted to this one fixed package only; other receivers get no grant
        // here.
        context.grantUriPermission("com.tencent.mm", uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
        return uri;
    }
}
