/*
 * Lists saved search keywords for one history type, read from the "BUNDLE_TYPE" argument, with the
 * first row used as a header that holds a clear-all button. The anonymous adapter binds the rows,
 * and its remove and clear actions update both the adapter's data and HistoryStore; clear-all goes
 * through a confirmation dialog first. The presenter reloads the list in initData and again
 * whenever the fragment is shown. Tapping a keyword row hands the keyword to the host activity
 * when that activity implements SearchCallBack.
 */
package hik.common.ebg.custom.history;

import android.content.DialogInterface;
import android.view.View;

import androidx.core.content.ContextCompat;

import hik.business.bbg.hipublic.base.recycler.RecyclerViewHolder;
import hik.common.ebg.custom.R;
import hik.common.ebg.custom.adapter.CustomRecycleAdapter;
import hik.common.ebg.custom.list.BaseListFragment;
import hik.common.ebg.custom.widget.dialog.YesOrNoDialog;

import io.reactivex.annotations.NonNull;

import unnamed.HistoryPresenter;
import unnamed.HistoryStore;

public class HistoryFragment
        extends BaseListFragment<HistoryContract.View, HistoryPresenter, CustomRecycleAdapter<String>>
        implements HistoryContract.View {


    /**
     * Cached after the first getHistoryType() call; null means the argument has not been read yet.
     */
    private Integer historyType;

    @Override
    public void initView(View view) {
        // Without a SearchCallBack host this field stays null and keyword taps are ignored.
        if (getActivity() instanceof  SearchCallBack){
            this.searchCallBack = (SearchCallBack) getActivity();
        }
        view.setBackgroundColor(getColor(R.color.hui_neutral_f));
        super.initView(view);
    }

    @Override
    public void createPresenter() {
        // Despite its name, this override creates no presenter; it sets the error and no-data
        // images and text, and turns off both refresh and load-more.
        super.setEmptyView(R.mipmap.ebg_custom_empty_ic_error,
                R.mipmap.ebg_custom_empty_ic_nodata,
                getString(R.string.ebg_custom_string_no_data_history));
        setRefreshLoadMoreEnable(false, false);
    }

    @Override
    public CustomRecycleAdapter<String> createAdapter() {
        return new CustomRecycleAdapter<String>(getContext()) {
            @Override
            public void bindViewHolder(@NonNull RecyclerViewHolder holder, int position, int viewType, @NonNull String keyword) {
                bindItem(holder, position, viewType, keyword);
            }

            @Override
            public void remove(int index) {
                // Out-of-range indexes are ignored. Removing the last keyword, e.g. going from
                // [header, "a"] down to [header], clears the whole list instead of leaving a lone
                // header.
                if(index < mData.size() && index >=0){
                    mData.remove(index);
                    //当且仅当列表只剩表头数据时，直接清空列表，否则，通知刷新列表
                    if(mData.size() == 1){
                        clear();
                    } else {
                        notifyDataSetChanged();
                    }
                }
            }
            @Override
            public int getLayoutRes(int viewType) {
                // 类型1为表头
                if (1 == viewType) {
                    return R.layout.ebg_custom_item_history_head;
                } else {
                    return R.layout.ebg_custom_item_history;
                }
            }
            @Override
            public int getItemViewType(int position) {
                // 首项为表头(1)，其余为历史记录(2)
                if (position == 0) {
                    // Whatever item sits at data index 0 is rendered as the header.
                    return 1;
                } else {
                    return 2;
                }
            }

            private YesOrNoDialog dialog;
            private void showClearDialog() {
                // Built once per adapter on first use and reused for later clear requests.
                if (dialog == null) {
                    dialog = new YesOrNoDialog.Builder(HistoryFragment.this.getContext())
                            .setMessage(getString(R.string.ebg_custom_string_whether_clear_history))
                            .setCancelTextColor(ContextCompat.getColor(HistoryFragment.this.getContext(), R.color.hui_neutral_70))
                            .setConfirmTextColor(ContextCompat.getColor(HistoryFragment.this.getContext(), R.color.hui_brand))
                            .setCancelButton(getString(R.string.ebg_custom_string_cancel), null)
                            .setConfirmButton(getString(R.string.ebg_custom_string_confirm), (dialogInterface, which) -> onClearConfirmed(dialogInterface, which))
                            .build();
                }
                dialog.show();
            }
            private void onClearConfirmed(DialogInterface dialogInterface, int which){
                dialog.dismiss();
                clear();
                // Clears the on-screen list first, then the stored history for this type.
                HistoryStore.getInstance().clearHistory(getHistoryType());
            }


            protected void bindItem(@NonNull RecyclerViewHolder holder, int position, int viewType, @NonNull String keyword) {
                if (1 == viewType) {
                    holder.setOnClickListener(R.id.ib_clear, view -> onClearClicked(view));
                } else {
                    // The flag icon is looked up by the name "ebg_custom_history_flag_" +
                    // HistoryStore.prefix + history type; getIdentifier returns 0 when no such
                    // mipmap exists.
                    int resID = mContext.getResources().getIdentifier("ebg_custom_history_flag_" + HistoryStore.prefix + getHistoryType(), "mipmap", mContext.getPackageName());
                    holder.setText(R.id.tv_keyword, keyword)
                            .setCompoundDrawables(R.id.tv_keyword, resID, 0, 0, 0)
                            .setOnClickListener(R.id.ib_remove, view -> onRemoveClicked(position, keyword, view));
                    if(holder.itemView.findViewById(R.id.line) != null){ //当分割线存在时，最后一个元素隐藏分割线
                        // Hides the divider on the last row only; with 4 items, for example, that
                        // is row 3.
                        holder.setVisibility(R.id.line, getItemCount()-1 == position ? View.GONE : View.VISIBLE);
                    }
                }
            }

            private void onClearClicked(View view) {
                showClearDialog();
            }

            private void onRemoveClicked(int position, @NonNull String keyword, View view) {
                // The captured position stays valid because every removal calls
                // notifyDataSetChanged, which rebinds all rows with their new positions. The store
                // entry is removed by keyword, not by index.
                remove(position);
                notifyDataSetChanged();
                HistoryStore.getInstance().removeHistory(getHistoryType(), keyword);
            }

        };
    }

    @Override
    public void initData() {
        presenter.fetchListData(true);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if(!hidden){
            // The list reloads when the fragment is shown again, so it is current.
            presenter.fetchListData(true);
        }
    }

    private SearchCallBack searchCallBack;
    @Override
    public void onItemClick(View v, int position) {
        // Position 0 is the header, not a keyword.
        if(position == 0) {return;}
        if(this.searchCallBack != null){
            this.searchCallBack.clickSearch(adapter.getItem(position));
        }
    }

    @Override
    public int getHistoryType() {
        if (historyType == null) {
            // Bundle.getInt yields 0 if the key is absent.
            historyType = getArguments().getInt("BUNDLE_TYPE");
        }
        return historyType;
    }

}
