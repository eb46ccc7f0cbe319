/*
 * Side-index entry the adapter draws as an icon, built from a drawable id or text.
 */
package com.dalsabex.hui.zaindex.model;

import androidx.annotation.DrawableRes;

public class SearchIndexModel extends BaseIndexModel {
    public SearchIndexModel(@DrawableRes int resId){
        mResId = resId;
    }

    public SearchIndexModel(String content){
        mContent = content;
    }
}
