/*
 * An adapter base that fixes every fee row, whatever its view type, to one shared item layout, so
 * subclasses only bind data.
 */
package hik.business.ebg.cpmphone.ui.owner.pay2.base;

import android.content.Context;

import hik.business.bbg.hipublic.base.recycler.SuperAdapter;
import hik.business.ebg.cpmphone.R;

public abstract class BaseFeeAdapter<T> extends SuperAdapter<T> {

    public BaseFeeAdapter(Context context) {
        super(context);
    }

    @Override
    public final int getItemLayoutId(int viewType) {
        return R.layout.cpmphone_recycler_fee_item;
    }
}
