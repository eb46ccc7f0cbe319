/*
 * A LinearLayout that inflates its fixed layout into itself; every constructor chains to the
 * three-argument one, so content is the same however it is created.
 */
package hik.business.bbg.orgtree.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import hik.business.bbg.orgtree.R;

/**
 * <p>
 * 组织树View。
 * </p>
 */

@Deprecated
public class OrgTreeView extends LinearLayout {

    public OrgTreeView(Context context) {
        this(context, null);
    }

    public OrgTreeView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public OrgTreeView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(context, R.layout.bbg_orgtree_orgtree_view, this);
    }

}
