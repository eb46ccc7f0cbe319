// Stand-in for BaseRecyclerViewAdapterHelper 2.x's SimpleClickListener (com.chad.library): only its log tag is used.
package com.chad.library.adapter.base.listener;

public abstract class SimpleClickListener {

    public static String TAG = "SimpleClickListener";
}
