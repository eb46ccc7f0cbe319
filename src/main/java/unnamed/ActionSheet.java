/*
 * Builds a paged bottom sheet of choosable entries: setData cuts the list into pages of
 * rowsPerPage * 2 entries, wraps each in a page view and binds them to the pager through
 * ActionSheetPagerAdapter, with the pagination bar attached to that pager. A tap on an entry is
 * reported to the listener from setOnItemChooseListener, and then the sheet closes.
 */
package unnamed;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import hik.common.hui.actionsheet.HUIActionSheetDataEntry;
import hik.common.hui.actionsheet.HUIActionSheetPageView;
import hik.common.hui.actionsheet.IOnItemChooseListener;
import hik.common.hui.actionsheet.R;
import hik.common.hui.pagination.HUIPaginationDynamic;

import java.util.ArrayList;
import java.util.List;

public class ActionSheet extends ActionSheetBase {
    private HUIPaginationDynamic pagination;
    private LinearLayout bottomBar;
    private ArrayList<HUIActionSheetPageView> pageViews = new ArrayList<>();
    private int rowsPerPage = 4;
    private ViewPager viewPager;
    private int pageStyle;
    private IOnItemChooseListener itemChooseListener;

    private ActionSheet(Activity context) {
        super(context);
    }

    public static ActionSheet create(Activity context) {
        return new ActionSheet(context);
    }

    public ActionSheet setData(List<? extends HUIActionSheetDataEntry> entries) {
        //如果只有一页，隐藏下面分页栏
        if (entries.size() <= rowsPerPage * 2) {
            // A page holds at most rowsPerPage * 2 = 8 entries, so with 8 or fewer there is one
            // page and the bar stays hidden.
            bottomBar.setVisibility(View.GONE);
        } else {
            bottomBar.setVisibility(View.VISIBLE);
        }
        pageViews.clear();
        // Page count rounds up: 19 entries give count 2 and moreNum 3, so finalCount 3 with pages
        // [0,8), [8,16) and [16,19); an empty list gives no pages.
        final int count = entries.size() / (rowsPerPage * 2);
        final int moreNum = entries.size() % (rowsPerPage * 2);
        final int finalCount = moreNum > 0 ? count + 1 : count;
        for (int i = 0; i < finalCount; i++) {
            List<? extends HUIActionSheetDataEntry> actionSheetEntities;
            if (i == finalCount - 1 && moreNum > 0) {
                actionSheetEntities = entries.subList(i * (rowsPerPage * 2), rowsPerPage * i * 2 + moreNum);
            } else {
                actionSheetEntities = entries.subList(i * rowsPerPage * 2, (i + 1) * rowsPerPage * 2);
            }
            HUIActionSheetPageView pageView = new HUIActionSheetPageView(activity, actionSheetEntities, rowsPerPage, pageStyle);
            pageViews.add(pageView);
            // Without a listener a tap does nothing and the sheet stays open; with one, the entry
            // is reported before dismiss runs.
            pageView.setOnItemClickListener(new HUIActionSheetPageView.OnItemClickListener() {
                @Override
                public void onItemClickCallBack(HUIActionSheetDataEntry dataEntry) {
                    if (itemChooseListener != null) {
                        itemChooseListener.onItemChoose(dataEntry);
                        dismiss();
                    }
                }
            });
        }
        viewPager.setAdapter(new ActionSheetPagerAdapter(viewPager, rowsPerPage, pageViews));
        pagination.setupWithViewPager(viewPager);
        return this;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.hui_actionsheet_pages;
    }

    @Override
    protected void initViews(View contentView) {
        // Runs from the ActionSheetBase constructor, so these fields must stay without
        // initializers or their values would be overwritten after it returns.
        bottomBar = contentView.findViewById(R.id.ll_bottom);
        pagination = contentView.findViewById(R.id.pagination);
        viewPager = contentView.findViewById(R.id.grid_viewpage);
    }

    public ActionSheet setOnItemChooseListener(IOnItemChooseListener listener) {
        itemChooseListener = listener;
        return this;
    }
}
