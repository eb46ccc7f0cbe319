/*
 * Side-index entry the adapter draws as an icon, built from a drawable id or text.
 */
package com.dalsabex.hui.zaindex.model;

import androidx.annotation.DrawableRes;

public class CollectionIndexModel extends BaseIndexModel {
    public CollectionIndexModel(@DrawableRes int resId){
        mResId = resId;
    }

    public CollectionIndexModel(String content){
        mContent = content;
    }
}
