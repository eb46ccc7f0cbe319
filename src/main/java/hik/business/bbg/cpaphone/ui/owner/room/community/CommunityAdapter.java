/*
 * Adapter for the community list. It holds AreaNode items, sorts them into letter sections with
 * header rows for the side index bar, and answers text searches over the loaded communities. Each
 * row's view type is its layout resource id, so getLayoutRes returns the type unchanged and
 * bindItem chooses between a header row and a community row.
 */
package hik.business.bbg.cpaphone.ui.owner.room.community;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import hik.business.bbg.cpaphone.R;
import hik.business.bbg.cpaphone.data.bean.AreaNode;
import hik.business.bbg.cpaphone.views.indexbar.Indexable;
import hik.business.bbg.cpaphone.views.indexbar.IndexableAdapter;
import hik.business.bbg.hipublic.base.recycler.RecyclerAdapter;
import hik.business.bbg.hipublic.base.recycler.RecyclerViewHolder;
import hik.business.bbg.searchui.SearchResult;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Pattern;

import unnamed.IndexableSorter;
import unnamed.LetterHeaderItem;

public class CommunityAdapter extends RecyclerAdapter<Indexable> implements IndexableAdapter {
    /**
     * These layout ids double as the two view types.
     */
    private static final int stickyLayoutRes = R.layout.bbg_cpaphone_recycler_item_sticky;
    private static final int communityLayoutRes = R.layout.bbg_cpaphone_recycler_item_community;
    private IndexableSorter pinyinHelper;

    @Override
    public void bindViewHolder(@NonNull RecyclerViewHolder viewHolder, int position,
                               int viewType, @NonNull Indexable item) {
        bindItem(viewHolder, position, viewType, (Indexable) item);
    }

    CommunityAdapter(Context context) {
        super(context);
        pinyinHelper = new IndexableSorter();
    }

    /**
     * Any item that is not an AreaNode is removed first. Nodes lacking a sort letter get one from
     * their region name, and nodes already marked "$" keep it. mData is then sorted and given
     * header rows, and the helper's item list is returned.
     */
    @Override
    public @NonNull
    List<Indexable> sortIndexables() {
        Iterator<Indexable> iterator = mData.iterator();
        while (iterator.hasNext()) {
            Indexable indexable = iterator.next();
            if (indexable instanceof AreaNode) {
                if (TextUtils.isEmpty(indexable.getSortLetter())) {
                    indexable.setSortLetter(pinyinHelper.getIndexLetter(((AreaNode) indexable).getRegionName()));
                }
            } else {
                iterator.remove();
            }
        }
        pinyinHelper.sortItems(mData);
        pinyinHelper.insertHeaders(mData);
        return pinyinHelper.getItems();
    }

    public List<SearchResult> searchCommunities(@NonNull String searchString) {
        // An empty string returns null rather than an empty list.
        if (TextUtils.isEmpty(searchString)) {
            return null;
        }
        // 按字面文本匹配，忽略大小写
        Pattern pattern = Pattern.compile(Pattern.quote(searchString), Pattern.CASE_INSENSITIVE);
        List<SearchResult> searchResults = new ArrayList<>();
        for (Indexable indexable : mData) {
            if (indexable instanceof AreaNode) {
                AreaNode areaNode = (AreaNode) indexable;
                // Skips the "$" copies, so a recent community shows only once in the results.
                if ("$".equals(areaNode.getSortLetter())) {
                    continue;
                }
                String communityName = areaNode.getRegionName();
                // find matches anywhere in the name, so "Garden" matches "Green Garden".
                if (!TextUtils.isEmpty(communityName) && pattern.matcher(communityName).find()) {
                    searchResults.add(areaNode);
                }
            }
        }
        return searchResults;
    }

    @Override
    public int getItemViewType(final int position) {
        // Header rows use the sticky layout; every other row uses the community layout.
        Indexable indexable = (Indexable) getItem(position);
        if (indexable instanceof LetterHeaderItem) {
            return stickyLayoutRes;
        } else {
            return communityLayoutRes;
        }
    }

    @Override
    public int getLayoutRes(final int viewType) {
        return viewType;
    }

    protected void bindItem(@NonNull RecyclerViewHolder viewHolder, int position,
                            int viewType, @NonNull Indexable indexable) {
        if (viewType == stickyLayoutRes) {
            // The "$" section is labelled "历史记录" (history) instead of showing the "$" character.
            if ("$".equals(indexable.getSortLetter())) {
                viewHolder.setText(R.id.tv_sticky_name, "历史记录");

            } else {
                viewHolder.setText(R.id.tv_sticky_name, indexable.getSortLetter());
            }
        } else {
            if (indexable instanceof AreaNode) {
                AreaNode areaNode = (AreaNode) indexable;
                viewHolder.setText(R.id.tv_community_name, areaNode.getRegionName());
            }
        }
    }
}
