/*
 * Lets the user search owners by name or by phone number, with the type picked from a bubble
 * popup, and opens the result screen with the first page. While the user types, the search button
 * changes colour once the query reaches the minimum length for the chosen type: 2 characters for
 * name, 7 for phone. Pressing the button checks the same limits, shows a wait indicator and asks
 * SearchModel for page 1 with 20 rows. The response comes back through the model's live data; the
 * handler hides the indicator and either toasts the error or passes the owners, their count, the
 * trimmed query and a by-name flag to SearchResultActivity as intent extras. Elsewhere the current
 * type is read back from the label text, not from selectedTypeIndex.
 */
package hik.business.bbg.cpaphone.ui.property.search;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.lifecycle.ViewModelProviders;

import hik.business.bbg.cpaphone.R;
import hik.business.bbg.cpaphone.data.bean.OwnerItem;
import hik.business.bbg.hipublic.base.BaseActivity;
import hik.business.bbg.hipublic.utils.KeyboardUtil;
import hik.business.bbg.hipublic.widget.TitleBar;
import hik.hui.bubble.bean.ItemBean;
import hik.hui.bubble.utils.DensityUtils;
import hik.hui.bubble.view.HuiBubble;

import java.util.ArrayList;
import java.util.List;

import unnamed.ApiResponse2;
import unnamed.PageResult;
import unnamed.PopoverBubbles;
import unnamed.SimpleTextWatcher;

public class SearchPeopleActivity extends BaseActivity {

    private TextView searchButton;
    private EditText nameInput;
    private TextView searchTypeView;
    private LinearLayout searchWayLayout;
    private ImageView filterIcon;
    private HuiBubble popupBubble;

    /**
     * Order matters: index 0 is name search and index 1 is phone search, matching the popup item
     * positions built in buildSearchTypeItems.
     */
    private String[] searchTypes = {"姓名", "手机号码"};
    /**
     * Starts at 0 (name) and changes only when a different popup position is picked.
     */
    private int selectedTypeIndex = 0;
    private SearchModel viewModel;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bbg_cpaphone_activity_search_people);
        viewModel = ViewModelProviders.of(this).get(SearchModel.class);

        TitleBar.fromActivity(this).setCenterTitle("人脸采集")
                .setLeftIconClickListener(this::onBackClick);

        searchButton = findViewById(R.id.tv_search);
        nameInput = findViewById(R.id.et_name);
        searchTypeView = findViewById(R.id.tv_city);
        searchWayLayout = findViewById(R.id.ll_search_way);
        filterIcon = findViewById(R.id.iv_filtrate);

        searchButton.setOnClickListener(this::onSearchClick);
        nameInput.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                updateSearchButton(editable.toString());
            }
        });
        searchWayLayout.setOnClickListener(this::onSearchWayClick);

        observeResult();
    }

    private void onBackClick(View view) {
        finish();
    }

    private void onSearchClick(View view) {
        doSearch();
    }

    private void onSearchWayClick(View view) {
        // The keyboard is closed before the popup opens; with no focused view there is nothing to
        // hide.
        View focusedView = getCurrentFocus();
        if (focusedView != null) {
            KeyboardUtil.hideSoftInput(focusedView);
        }
        showSearchWayPopup(searchTypeView);
    }

    private void observeResult() {
        // A response already held by the retained view model belongs to an earlier screen
        // instance and is not shown again.
        final Object stale = viewModel.getOwnerResult().getValue();
        // The comparison is by identity, so only the object already held at registration is
        // skipped; any later response is handled, even one equal to it.
        viewModel.getOwnerResult().observe(this, response -> {
            if (response != stale) {
                onSearchResult(response);
            }
        });
    }

    /**
     * The wait indicator is hidden on both success and failure. A successful response with no data
     * or an empty list still opens the result screen, with total 0 and no owner_list extra.
     */
    private void onSearchResult(ApiResponse2<PageResult<OwnerItem>> response) {
        hideWait();
        if (response.isSuccess()) {
            List<OwnerItem> owners = response.getData() == null
                    ? null : response.getData().getList();
            Intent intent = new Intent(this, SearchResultActivity.class);
            if (owners != null && !owners.isEmpty()) {
                intent.putExtra("owner_list", new ArrayList<>(owners));
            }
            // This is the size of the first page, not the server total; the result screen replaces
            // it with the PageResult total only after it loads another page.
            intent.putExtra("total", owners == null ? 0 : owners.size());
            intent.putExtra("search_name", nameInput.getText().toString().trim());
            // True when the label reads the name type, so the result screen keeps paging by name;
            // any other label means paging by phone.
            intent.putExtra("search_type", searchTypeView.getText().toString().trim()
                    .equals(searchTypes[0]));
            startActivity(intent);
        } else {
            showToast(response.getMsg());
        }
    }

    /**
     * Only recolours the button; a click still goes through doSearch, which checks the lengths
     * again on trimmed text, while this check uses the untrimmed text. Example: "张三" (2
     * characters) under name enables it, and "138123" (6 digits) under phone does not.
     */
    public void updateSearchButton(String text) {
        if (!TextUtils.isEmpty(text) &&
                text.length() >= 2 &&
                searchTypeView.getText().toString().trim().equals(searchTypes[0])) {
            searchButton.setBackgroundColor(ActivityCompat.getColor(this,
                    R.color.bbg_cpaphone_color_button_enable));
        } else if (!TextUtils.isEmpty(text) &&
                text.length() >= 7 &&
                searchTypeView.getText().toString().trim().equals(searchTypes[1])) {
            searchButton.setBackgroundColor(ActivityCompat.getColor(this,
                    R.color.bbg_cpaphone_color_button_enable));
        } else {
            searchButton.setBackgroundColor(ActivityCompat.getColor(this,
                    R.color.bbg_cpaphone_color_button_pressed));
        }
    }

    private void doSearch() {
        String query = nameInput.getText().toString().trim();
        String type = searchTypeView.getText().toString().trim();
        // The query is trimmed first, so " a " counts as 1 character and is refused for name
        // search.
        if (type.equals(searchTypes[0]) && query.length() < 2) {
            showToast("请至少输入两个字搜索，以此提高搜索精度");
        } else if (type.equals(searchTypes[1]) && query.length() < 7) {
            showToast("请至少输入7位数搜索，以此提高搜索精度");
        } else {
            // Exactly one of name or phone is sent, and the other is null.
            if (type.equals(searchTypes[0])) {
                startSearch(query, null);
            } else {
                startSearch(null, query);
            }
        }
    }

    private void startSearch(String name, String phone) {
        showWaitHUI("搜索中...");
        // Always asks for page 1 with 20 rows; the result screen continues from page 2 with the
        // same size.
        viewModel.searchOwners(name, phone, 1, 20);
    }

    private void showSearchWayPopup(TextView anchor) {
        int[] location = new int[2];
        anchor.getLocationOnScreen(location);
        // Shows a popup of 146 by 98 dp below the type label; onSearchTypeSelected and
        // dismissPopup are handed over as callbacks, and both reset the arrow icon.
        popupBubble = PopoverBubbles.showPopover(this, anchor, Gravity.BOTTOM,
                DensityUtils.dp2px(this, 146.0F), DensityUtils.dp2px(this, 98.0F), buildSearchTypeItems(),
                R.style.bbg_cpaphone_CustomPopWindowStyle, this::onSearchTypeSelected,
                this::dismissPopup);
        // 0 switches the icon to the up arrow while the popup is open.
        setFilterIcon(0);
    }

    private void onSearchTypeSelected(List<ItemBean> items, int position) {
        // Picking the current type again keeps the query. A change clears the input, and the
        // cleared text fires updateSearchButton, which sets the button to its disabled colour.
        if (position != selectedTypeIndex) {
            selectedTypeIndex = position;
            // The label must change before anything reads it, because doSearch and
            // updateSearchButton take the type from this text.
            searchTypeView.setText(items.get(selectedTypeIndex).getTitle());
            nameInput.setText("");
            if (selectedTypeIndex == 0) {
                nameInput.setInputType(InputType.TYPE_CLASS_TEXT
                        | InputType.TYPE_TEXT_VARIATION_PERSON_NAME);
                nameInput.setHint(getString(R.string.bbg_cpaphone_string_name_hint));
            } else {
                // Phone search switches the input to digits only.
                nameInput.setInputType(InputType.TYPE_CLASS_NUMBER);
                nameInput.setHint(getString(R.string.bbg_cpaphone_string_phone_hint));
            }
        }
        // 8 restores the down arrow, and the popup is closed here after the pick.
        setFilterIcon(8);
        if (popupBubble != null) {
            popupBubble.dismiss();
        }
    }

    private void dismissPopup() {
        setFilterIcon(8);
    }

    // 0 shows the "up" arrow (popup open), anything else the "down" arrow
    private void setFilterIcon(int visibility) {
        if (visibility == 0) {
            filterIcon.setImageDrawable(ActivityCompat.getDrawable(this,
                    R.mipmap.bbg_cpaphone_ic_up));
        } else {
            filterIcon.setImageDrawable(ActivityCompat.getDrawable(this,
                    R.mipmap.bbg_cpaphone_ic_down));
        }
    }

    /**
     * Item positions must line up with the searchTypes indices, because onSearchTypeSelected
     * stores the picked position as selectedTypeIndex.
     */
    private List<ItemBean> buildSearchTypeItems() {
        List<ItemBean> items = new ArrayList<>();
        ItemBean nameItem = new ItemBean();
        nameItem.setTitle(searchTypes[0]);
        items.add(nameItem);
        ItemBean phoneItem = new ItemBean();
        phoneItem.setTitle(searchTypes[1]);
        items.add(phoneItem);
        return items;
    }
}
