/*
 * Side-index entry the adapter draws as an icon, from drawable id or text.
 */
package com.dalsabex.hui.zaindex.model;

import androidx.annotation.DrawableRes;

public class HotIndexModel extends BaseIndexModel {
    public HotIndexModel(@DrawableRes int resId){
        mResId = resId;
    }

    public HotIndexModel(String content){
        mContent = content;
    }
}
