/*
 * Icon side-index entry, built only from a drawable id.
 */
package com.dalsabex.hui.zaindex.model;

import androidx.annotation.DrawableRes;

public class IntegerIndexModel extends BaseIndexModel {
    public IntegerIndexModel(@DrawableRes int resId) {
        mResId = resId;
    }
}
