/*
 * Default history page that lists stored keywords in a RecyclerView, as rows or as wrapping tags
 * depending on the style argument. The adapter is filled from the SearchHistory store when the
 * view is built. Each change updates both the store and the adapter, then updateEmptyState hides
 * or shows the top layout. Changes are doSearch adding a keyword, deleting one item, or clearing
 * all through a confirm dialog. Clicking an item hands its keyword to applyHistoryText, which
 * fills the search box and notifies the callback.
 */
package hik.business.bbg.searchui;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.flexbox.FlexboxLayoutManager;

import hik.business.bbg.hipublic.base.recycler.RecyclerAdapter;
import hik.business.bbg.hipublic.base.recycler.RecyclerViewHolder;

import unnamed.DialogUtils2;

/**
 * 简单历史记录页
 */
public class SimpleHistoryFragment extends HistoryFragment {

    private RecyclerAdapter<String> adapter;
    private RecyclerView recyclerView;
    private TextView emptyView;
    private View topLayout;
    private Dialog clearDialog;

    /**
     * Defaults to list style and a limit of 8 items.
     */
    public static SimpleHistoryFragment newInstance(String type) {
        return newInstance(type, Style.LIST);
    }

    public static SimpleHistoryFragment newInstance(String type, int style) {
        return newInstance(type, style, 8);
    }

    /**
     * The arguments use the keys HistoryFragment.onCreate reads, so type, style and limit reach
     * the SearchHistory store.
     */
    public static SimpleHistoryFragment newInstance(String type, int style, int max) {
        final Bundle args = new Bundle();
        args.putString("args_search_type", type);
        args.putInt("args_search_style", style);
        args.putInt("args_max_count", max);
        SimpleHistoryFragment fragment = new SimpleHistoryFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.bbg_searchui_fragment_search_history;
    }

    @Override
    protected void initView(@NonNull View root) {
        topLayout = root.findViewById(R.id.ll_search_top);
        recyclerView = root.findViewById(R.id.list_history);
        root.findViewById(R.id.iv_delete_mode).setOnClickListener((View v) -> {
            showClearDialog(v);
        });
        recyclerView.setHasFixedSize(true);
        // Any style other than TAG gives a vertical list. TAG uses a flexbox layout so keywords
        // wrap; its side padding becomes the hui_margin dimension, while top and bottom padding
        // stay as inflated.
        if (searchStyle != Style.TAG) {
            recyclerView.setLayoutManager(new LinearLayoutManager(context));
        } else {
            final int margin = (int)getResources().getDimension(R.dimen.hui_margin);

            int paddingLeft = margin;
            int paddingTop = recyclerView.getPaddingTop();
            int paddingRight = margin;
            int paddingBottom = recyclerView.getPaddingBottom();
            recyclerView.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);

            recyclerView.setLayoutManager(new FlexboxLayoutManager(context));
        }
        emptyView = root.findViewById(R.id.tv_empty_view);

        adapter = createAdapter();
        adapter.setOnItemClickListener((View view, int position, String item, int viewType) -> {
            onItemClick(view, position, item, viewType);
        });
        adapter.setNotifyOnChange(true);
        // The flag reflects whether the store returned any items when the adapter was built.
        adapter.setEmptyView(emptyView, adapter.getItemCount() > 0);
        recyclerView.setAdapter(adapter);

        // Runs after the adapter is assigned, because updateEmptyState reads its item count.
        updateEmptyState();
    }

    private void showClearDialog(View v) {
        // Created lazily once per view and reused. onDestroyView dismisses it.
        if (clearDialog == null) {
            clearDialog = DialogUtils2.createYesNoDialog(context,
                    getString(R.string.bbg_searchui_clear_all_history),
                    (DialogInterface dialog, int which) -> {
                        onClearConfirmed(dialog, which);
                    });
        }
        clearDialog.show();
    }

    private void onClearConfirmed(DialogInterface dialog, int which) {
        // Clears the store and the adapter together so saved history and the list stay in step;
        // setData(null) empties the list before the refresh.
        clearDialog.dismiss();
        searchHistory.clearHistory();
        adapter.setData(null);
        adapter.notifyDataSetChanged();

        updateEmptyState();
    }

    private void onItemClick(View view, int position, String item, int viewType) {
        applyHistoryText(view, item);
    }

    /**
     * 显示历史记录
     */
    protected RecyclerAdapter<String> createAdapter() {
        // Starts with the stored history for this search type and account.
        return new RecyclerAdapter<String>(context, searchHistory.getHistory()) {
            // Cached icon id; 0 means not yet resolved, and once the first list row resolves it,
            // it no longer changes for this adapter.
            private int iconRes;

            @Override
            public void bindViewHolder(@NonNull RecyclerViewHolder holder, int position, int viewType, @NonNull String item) {
                bindItem(holder, position, viewType, item);
            }

            @Override
            public int getItemViewType(int position) {
                // The view type is the layout id itself, and getLayoutRes returns it unchanged, so
                // choosing a type chooses the layout.
                if (searchStyle != Style.TAG) {
                    return R.layout.bbg_searchui_history_item;
                }
                return R.layout.bbg_searchui_history_item_tag;
            }

            protected void bindItem(@NonNull RecyclerViewHolder holder, int position, int viewType, @NonNull String item) {
                // Only list-style rows get the icon; tag rows skip it.
                if (viewType == R.layout.bbg_searchui_history_item) {
                    if (iconRes == 0) {
                        // Looks up an optional app mipmap named searchui_history_ic_ plus the
                        // search type, such as searchui_history_ic_default. getIdentifier returns
                        // 0 when it is absent, which selects the library icon.
                        int resId = getResources().getIdentifier("searchui_history_ic_" + searchType, "mipmap",
                                mContext.getPackageName());
                        int def;
                        if (resId == 0) {
                            def = R.mipmap.bbg_searchui_ic_lead_history;
                        } else {
                            def = resId;
                        }
                        iconRes = def;
                    }
                    holder.setImageResource(R.id.iv_search_icon, iconRes);
                }
                holder.setText(R.id.tv_text1, item)
                        .setOnClickListener(R.id.ic_delete_item, (View view) -> {
                            deleteItem(item, position, view);
                        });
            }

            private void deleteItem(String item, int position, View view) {
                // The store and the adapter both drop the item, then the top layout is refreshed
                // in case it was the last one.
                searchHistory.removeHistory(item);
                remove(item);
                updateEmptyState();
            }

            @Override
            public int getLayoutRes(int viewType) {
                return viewType;
            }
        };
    }

    @Override
    public void onDestroyView() {
        // Nulling the field makes showClearDialog build a new dialog for the next view.
        DialogUtils2.dismissDialog(clearDialog);
        clearDialog = null;
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        DialogUtils2.dismissDialog(clearDialog);
        super.onDestroy();
    }

    /**
     * 更新空 View 状态
     */
    private void updateEmptyState() {
        // Uses GONE rather than INVISIBLE, so the top layout's space collapses while the list is
        // empty.
        topLayout.setVisibility(adapter.getItemCount() == 0 ? View.GONE : View.VISIBLE);
    }

    @Override
    public void doSearch(String keyword) {
        // The list is reloaded from the store rather than patched, so it shows whatever ordering
        // or trimming addHistory applied.
        searchHistory.addHistory(keyword);
        adapter.setData(searchHistory.getHistory());
        updateEmptyState();
    }
}
