/*
 * Side-index entry the adapter draws as an icon, built from a drawable id or text.
 */
package com.dalsabex.hui.zaindex.model;

import androidx.annotation.DrawableRes;

public class LocationIndexModel extends BaseIndexModel {
    public LocationIndexModel(@DrawableRes int resId){
        mResId = resId;
    }
    public LocationIndexModel(String content){
        mContent = content;
    }

}
