/*
 * A list adapter for communities. Rows are grouped by the pinyin first letter of the community
 * name, with a header row before each group. getSortedItems cleans and prepares the data in place,
 * then leaves the sorting and sectioning to PinyinSorter. Entries whose sort letter is "$" are the
 * recent copies added by the presenter; they appear under a "历史记录" header and are left out of
 * keyword search.
 */
package hik.business.bbg.cpaphone.roommanage.community;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import hik.business.bbg.cpaphone.R;
import hik.business.bbg.cpaphone.bean.AreaNode;
import hik.business.bbg.hipublic.base.recycler.RecyclerAdapter;
import hik.business.bbg.hipublic.base.recycler.RecyclerViewHolder;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Pattern;

import unnamed.Displayable;
import unnamed.PinyinSorter;
import unnamed.Selectable;
import unnamed.SectionHeaderMarker;
import unnamed.StickyHeaderCallback;

/**
 * <p>
 * 小区选择Adapter
 */
public class CommunityAdapter extends RecyclerAdapter<Selectable> implements StickyHeaderCallback {

    /**
     * Each layout resource id also serves as its view type, so convert compares viewType directly
     * against these ids.
     */
    private static final int stickyLayoutRes = R.layout.bbg_cpaphone_recycler_item_sticky;

    private static final int communityLayoutRes = R.layout.bbg_cpaphone_recycler_item_community;

    private PinyinSorter pinyinSorter = new PinyinSorter();

    CommunityAdapter(Context context) {
        super(context);
    }

    @Override
    @NonNull
    public List<Selectable> getSortedItems() {
        // An explicit iterator is used so that iterator.remove can drop entries during the loop
        // without a ConcurrentModificationException. Sort letters that are already set, such as
        // "$", are kept.
        for (Iterator<Selectable> iterator = data.iterator(); iterator
                .hasNext(); ) {
            Selectable item = iterator.next();
            if (item instanceof AreaNode) {
                // 如果拼音为空，需要为首字母设置拼音
                if (TextUtils.isEmpty(item.getSortLetter())) {
                    String regionName = ((AreaNode) item).getRegionName();
                    String firstLetter = pinyinSorter.getFirstLetter(regionName);
                    item.setSortLetter(firstLetter);
                }
            } else {
                // 如果不是合法数据，移除
                iterator.remove();
            }
        }

        // Once the loop has cleaned the data, the whole list gets its letters filled in and is
        // sorted. The sectioned list, with header markers inserted, is what gets displayed.
        pinyinSorter.fillSortLetters(data);
        pinyinSorter.sort(data);
        return pinyinSorter.getSectionedList();
    }

    public List<Displayable> searchCommunities(@NonNull String keyword) {
        if (TextUtils.isEmpty(keyword)) {
            // Returns null, not an empty list, and the caller passes it straight to showResults.
            return null;
        }

        // 关键字按普通文本匹配
        Pattern pattern = Pattern.compile(Pattern.quote(keyword), Pattern.CASE_INSENSITIVE);
        List<Displayable> results = new ArrayList<>();
        for (Selectable item : data) {
            if (!(item instanceof AreaNode)) {
                continue;
            }

            AreaNode areaNode = (AreaNode) item;
            // Every recent entry is a "$" copy of a community that is also in the full list, so
            // skipping those copies keeps each community to at most one result.
            String firstLetter = areaNode.getSortLetter();
            if ("$".equals(firstLetter)) {
                // 此项排除历史记录
                continue;
            }

            String name = areaNode.getRegionName();
            // find() matches anywhere in the name, ignoring case; for example, the keyword "park"
            // matches "Green Park".
            if (!TextUtils.isEmpty(name) && pattern.matcher(name).find()) {
                results.add(areaNode);
            }
        }

        return results;
    }

    @Override
    public int getItemViewType(int position) {
        Selectable item = getItem(position);
        // Header markers use the sticky layout, and every other item uses the community row
        // layout.
        if (item instanceof SectionHeaderMarker) {
            return stickyLayoutRes;
        } else {
            return communityLayoutRes;
        }
    }

    @Override
    protected void convert(@NonNull RecyclerViewHolder holder, int position, int viewType,
                           @NonNull Selectable selectable) {
        if (viewType == stickyLayoutRes) {
            String firstLetter = selectable.getSortLetter();
            // The "$" group is labelled 历史记录 instead of showing its letter.
            if ("$".equals(firstLetter)) {
                holder.setText(R.id.tv_sticky_name, "历史记录");
            } else {
                holder.setText(R.id.tv_sticky_name, firstLetter);
            }
        } else if (selectable instanceof AreaNode) {
            AreaNode area = (AreaNode) selectable;
            holder.setText(R.id.tv_community_name, area.getRegionName());
        }
    }

    // ------------------------------ StickyHeaderCallback ------------------------------
    @Override
    public int getStickyPosition(int headerItemPosition) {
        // Each header row is its own sticky position.
        return headerItemPosition;
    }
}
