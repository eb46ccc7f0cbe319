/*
 * Gson model for one page of a paged list reply, holding the server's paging flags and counts
 * beside the items. hasMorePages combines them into a single yes or no.
 */
package unnamed;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class PageResult<T> {

    @SerializedName("hasMore")
    private boolean hasMore;

    @SerializedName("hasNext")
    private boolean hasNext;

    @SerializedName("pageNo")
    private int pageNo;

    @SerializedName("pageSize")
    private int pageSize;

    @SerializedName("total")
    private int total;

    @SerializedName("totalPage")
    private int totalPage;

    @SerializedName("list")
    private List<T> list;

    public boolean isHasMore() {
        return hasMore;
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }

    public int getPageSize() {
        return pageSize;
    }

    public int getTotal() {
        return total;
    }

    public List<T> getList() {
        return list;
    }

    public void setList(List<T> list) {
        this.list = list;
    }

    /**
     * 返回是否有更多数据
     *
     * @return 是否有更多数据
     */
    public boolean hasMorePages() {
        // Checks run from most to least explicit: either server flag, then page count, then total
        // items, and last a full page. E.g. with both flags false and totalPage 0, total 45 and
        // pageSize 20 give true at pageNo 2 (45 > 40). At pageNo 3 the check falls through, and a
        // last list of 5 items gives false.
        if (hasMore) return true;
        if (hasNext) return true;
        if (totalPage > 0 && pageNo < totalPage) return true;
        if (total > pageSize && total > (pageNo * pageSize)) return true;
        return pageSize > 0 && list != null && list.size() >= pageSize;
    }

    @Override
    public String toString() {
        return "BBGPage{" +
                "pageNo=" + pageNo +
                ", pageSize=" + pageSize +
                ", total=" + total +
                ", totalPage=" + totalPage +
                ", list=" + list +
                '}';
    }
}
