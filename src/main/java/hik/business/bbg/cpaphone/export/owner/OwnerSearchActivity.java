/*
 * Hosts the owner search screen. It shows SearchUI with OwnerResultFragment and a history page,
 * and sends each search request to OwnerSearchPresenter for the community passed in
 * EXTRA_COMMUNITY_INDEXCODE. It returns the tapped owner to the caller. Requests arrive through
 * onStartSearch, and results go back through mSearchui.showResults. Tapping a history entry runs
 * that search again through SearchUI.
 */
package hik.business.bbg.cpaphone.export.owner;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import hik.business.bbg.cpaphone.R;
import hik.business.bbg.cpaphone.data.bean.OwnerItem;
import hik.business.bbg.hipublic.base.mvp.view.MvpBaseActivity;
import hik.business.bbg.hipublic.widget.text.ClearEditText;
import hik.business.bbg.searchui.HistoryFragment;
import hik.business.bbg.searchui.ResultFragment;
import hik.business.bbg.searchui.SearchResult;
import hik.business.bbg.searchui.SearchUI;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import unnamed.PageResult;

public class OwnerSearchActivity extends MvpBaseActivity<OwnerSearchContract.OwnerSearchView, OwnerSearchPresenter>
        implements OwnerSearchContract.OwnerSearchView, HistoryFragment.HistoryCallback, ResultFragment.ResultCallback {
    public static final String EXTRA_COMMUNITY_INDEXCODE = "extra_community_indexcode";

    private SearchUI mSearchui;
    /**
     * Page size of the latest request, kept so that getPersonsSuccess can judge whether another
     * page may exist.
     */
    private int mSearchPageSize;
    private String mCommunityIndexCode;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bbg_cpaphone_activity_owner_search);

        ClearEditText et_search = findViewById(R.id.et_search);
        findViewById(R.id.btn_search_cancel).setOnClickListener(view -> OwnerSearchActivity.this.finish());
        ResultFragment.ResultFragmentSpec spec = new ResultFragment.ResultFragmentSpec(
                OwnerResultFragment.class, OwnerResultFragment::new);
        mSearchui = SearchUI.show(this, R.id.fragment_container, "pmowner", spec);
        mSearchui.setEditText(et_search);
        mSearchui.showHistoryPage();

        // May be null; the presenter then rejects every search with a prompt to choose a community
        // first.
        mCommunityIndexCode = getIntent().getStringExtra(EXTRA_COMMUNITY_INDEXCODE);
    }

    @Override
    public void onBackPressed() {
        // SearchUI gets the first chance to handle back, and the activity closes only when it
        // returns false.
        if (mSearchui.onBackPressed(true)) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void onSearchHistoryClick(@NonNull View view, @NonNull String keyword) {
        mSearchui.search(keyword);
    }

    @Override
    public void onStartSearch(@NonNull String keyword, int page, int pageSize) {
        mSearchPageSize = pageSize;
        presenter.getPersons(mCommunityIndexCode, keyword, page, pageSize);
    }

    @Override
    public void onSearchResultClick(@NonNull SearchResult mOwnerItem, int position) {
        // The cast holds because the results this activity gives SearchUI are OwnerItem objects.
        OwnerItem item = (OwnerItem) mOwnerItem;
        Intent intent = new Intent();
        intent.putExtra("data_owner", item);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void getPersonsSuccess(@NonNull PageResult<OwnerItem> ownerItemPageResult) {
        List<OwnerItem> ownerItems = ownerItemPageResult.getList() == null
                ? Collections.emptyList()
                : ownerItemPageResult.getList();
        int total = ownerItemPageResult.getTotal();
        // More pages are assumed only when a full page came back. With a page size of 20, 20 items
        // gives true and 15 gives false. The extra check against 20 means a page size below 20
        // never reports more pages.
        boolean hasmore = ownerItems.size() >= 20 && ownerItems.size() >= mSearchPageSize;
        // Copying into a SearchResult array requires OwnerItem to be a SearchResult.
        mSearchui.showResults(Arrays.asList(ownerItems.toArray(new SearchResult[ownerItems.size()])),
                hasmore, total, true);
    }

    @Override
    public void getPersonsFail(@NonNull String errorMessage) {
        showToast(errorMessage);
        // A failure is reported with no results, a count of 0 and success set to false.
        mSearchui.showResults(null, false, 0, false);
    }
}
