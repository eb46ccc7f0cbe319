/*
 * Text-only side-index entry; the adapter displays its content string.
 */
package com.dalsabex.hui.zaindex.model;

public class StringIndexModel extends BaseIndexModel {

    public StringIndexModel(String content){
        mContent = content;
    }
}
