/*
 * Feeds a list of strings into a recycler view, inflating the same item layout for every position
 * and showing each string as that row's account name text.
 */
package hik.business.bbg.appportal.login;

import android.content.Context;

import androidx.annotation.NonNull;

import hik.business.bbg.appportal.R;
import hik.business.bbg.hipublic.base.recycler.RecyclerViewHolder;
import hik.common.ebg.custom.adapter.CustomRecycleAdapter;

/**
 * 本地已登录的账号列表数据适配器
 */
public class MultiAccountAdapter extends CustomRecycleAdapter<String> {

    public MultiAccountAdapter(Context context) {
        super(context);
    }

    @Override
    public int getLayoutRes(int position) {
        return R.layout.ebg_appportal_item_multi_account;
    }

    @Override
    public void bindViewHolder(@NonNull RecyclerViewHolder holder, int position, int viewType, @NonNull String data) {
        holder.setText(R.id.tv_account_name, data);
    }
}
