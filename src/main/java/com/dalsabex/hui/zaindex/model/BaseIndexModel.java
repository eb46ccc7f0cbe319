/*
 * Holds one side-index entry's text or drawable id, set by subclass constructors; getContent
 * returns empty text for null.
 */
package com.dalsabex.hui.zaindex.model;

import android.text.TextUtils;

import androidx.annotation.DrawableRes;

public class BaseIndexModel {
    String mContent = "";

    @DrawableRes
    int mResId;

    @DrawableRes
    public int getResId() {
        return mResId;
    }

    public String getContent() {
        return TextUtils.isEmpty(mContent) ? "" : mContent;
    }
}
