/*
 * Search form for people by name or by phone number. A popup switches the mode, the text watcher
 * recolors the search button, and a click checks the input length and asks SearchPresenter for
 * page 1 of 20 results. The mode is read from the label text in searchWayView, which must equal an
 * entry of searchWays; selectedWayIndex only tracks the popup choice. Results go, with the total
 * and the query, to SearchResultActivity, which does its own paging.
 */
package hik.business.bbg.cpaphone.facecapture.property;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import hik.business.bbg.cpaphone.R;
import hik.business.bbg.cpaphone.bean.OwnerItem;
import hik.business.bbg.hipublic.base.mvp.view.MvpBaseActivity;
import hik.business.bbg.hipublic.widget.TitleBar;

import java.util.ArrayList;
import java.util.List;

import unnamed.ApiResponse;
import unnamed.DisplayUtil;
import unnamed.PopupBuilder;
import unnamed.PopupHandle;
import unnamed.SearchWayItem;
import unnamed.ToastHelper;

/**
 * <人员搜索>
 *
 */

public class SearchPeopleActivity extends MvpBaseActivity<SearchContract.SearchPeopleView, SearchPresenter> implements SearchContract.SearchPeopleView {

    // 搜索按钮
    private TextView searchButton;
    // 精确搜索名称
    private EditText nameEditText;
    // 搜索关键字选择
    private TextView searchWayView;
    /**
     * Clickable row around the mode label and arrow; it opens the mode popup.
     */
    private LinearLayout searchWayLayout;
    // 下拉图标
    private ImageView filterIcon;

    // 关键字选择列表标题数组
    private String[] searchWays = {"姓名", "手机号码"};
    // 选择的搜索关键字下标
    private int selectedWayIndex = 0;
    // 点击选择搜索关键字弹出窗口
    private PopupHandle popupWindow;

    @Override
    public void onCreate(@androidx.annotation.Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bbg_cpaphone_activity_search_people);

        // initViews must run before bindListeners, which attaches listeners to the views looked up
        // here.
        initViews();
        bindListeners();
    }

    /**
     * 初始化布局控件
     */
    private void initViews() {
        //标题栏
        TitleBar.with(this)
                .setTitle("人脸采集")
                .setBackListener(view -> onBackClick(view));
        searchButton = findViewById(R.id.tv_search);
        nameEditText = findViewById(R.id.et_name);
        searchWayView = findViewById(R.id.tv_city);
        searchWayLayout = findViewById(R.id.ll_search_way);
        filterIcon = findViewById(R.id.iv_filtrate);
    }

    private void onBackClick(View view) {
        finish();
    }

    /**
     * 添加点击事件
     */
    private void bindListeners() {
        searchButton.setOnClickListener(view -> onSearchClick(view));
        nameEditText.addTextChangedListener(new SearchTextWatcher());
        searchWayLayout.setOnClickListener(view -> onSearchWayClick((View) view));
    }

    private void onSearchClick(View view) {
        doSearch();
    }

    private void onSearchWayClick(View view) {
        // 收起键盘
        hideKeyboard(SearchPeopleActivity.this);
        // 显示搜索方式
        showSearchWayPopup(searchWayView);
    }

    @Override
    public void showOwnerList(@androidx.annotation.NonNull ApiResponse<OwnerItem> response) {
        // Called by SearchPresenter on success; the response goes on to showResult, which opens
        // the result page.
        Log.e("TAG", response.toString());
        showResult(response);
    }

    @Override
    public void showError(@androidx.annotation.NonNull String errorMsg) {
        ToastHelper.with(this).setText(errorMsg).show();
    }

    /**
     * 输入的搜索关键字改变
     *
     * @param text 输入的信息
     */
    public void updateSearchButton(String text) {

        // The button gets the enabled color for 2 or more characters in name mode, or 7 or more in
        // phone mode, and the pressed color otherwise. For example, "138123" (6 digits) in phone
        // mode stays pressed and "1381234" turns enabled. Only the color changes: clicks still
        // reach doSearch, which repeats the length checks.
        if (!TextUtils.isEmpty(text) && text.length() >= 2 && searchWayView.getText().toString().trim()
                .equals(searchWays[0])) {
            searchButton.setBackgroundColor(ActivityCompat.getColor(this, R.color.bbg_cpaphone_color_button_enable));

        } else if (!TextUtils.isEmpty(text)
                && text.length() >= 7 && searchWayView.getText()
                .toString()
                .trim().equals(searchWays[1])) {
            searchButton.setBackgroundColor(ActivityCompat.getColor(this, R.color.bbg_cpaphone_color_button_enable));
        } else {
            searchButton.setBackgroundColor(ActivityCompat.getColor(this, R.color.bbg_cpaphone_color_button_pressed));
        }
    }

    /**
     * 发起请求搜索
     */
    private void doSearch() {
        // The same limits apply to the trimmed text, so "  张 " counts as one character and is
        // rejected in name mode. A valid entry goes into the name or the phone argument by mode,
        // with the other left null.
        String name = nameEditText.getText().toString().trim();
        if (searchWayView.getText().toString().trim().equals(searchWays[0])
                && name.length() < 2) {
            ToastHelper.with(this)
                    .setText("请至少输入两个字搜索，以此提高搜索精度")
                    .show();

        } else if (searchWayView.getText().toString().trim().equals(searchWays[1])
                && name.length() < 7) {
            ToastHelper.with(this)
                    .setText("请至少输入7位数搜索，以此提高搜索精度")
                    .show();
        } else {
            if (searchWayView.getText().toString().trim().equals(searchWays[0])) {
                searchOwners(name, null);
            } else {
                searchOwners(null, name);
            }
        }
    }

    private void searchOwners(String searchName, String phoneNumber) {
        // Always page 1 with 20 rows; SearchResultActivity uses the same page size to tell when
        // paging ends.
        presenter.loadOwners(searchName, phoneNumber,
                1, 20);
    }

    /**
     * 展示完整的搜索选项（姓名，手机号码）
     */
    private void showSearchWayPopup(TextView view) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        // The popup is 146 by 98 dp, anchored below the mode label, and lists the modes in
        // searchWays order. A selected index therefore maps directly onto searchWays.
        popupWindow = PopupBuilder
                .show(SearchPeopleActivity.this, view, Gravity.BOTTOM,
                        DisplayUtil.dp2px(SearchPeopleActivity.this, 146.0F),
                        DisplayUtil.dp2px(SearchPeopleActivity.this, 98.0F),
                        buildSearchWayItems(),
                        R.style.bbg_cpaphone_CustomPopWindowStyle,
                        (items, selectedIndex) -> onSearchWaySelected(items, selectedIndex),
                        () -> onPopupDismiss());
        // The arrow points up while the popup is open; both selection and dismissal set it back
        // down.
        setFilterIcon(View.VISIBLE);
    }

    /**
     * 选择了特定的搜索方式
     */
    private void onSearchWaySelected(List items, int newWayIndex) {
        // Picking the current mode again changes nothing, but it still resets the arrow and closes
        // the popup.
        if (newWayIndex != selectedWayIndex) {
            selectedWayIndex = newWayIndex;
            // The label is updated before the input is cleared. Clearing fires the text watcher,
            // and updateSearchButton reads the label, so it sees the new mode and returns the
            // button to the pressed color.
            searchWayView.setText(((SearchWayItem) items.get(selectedWayIndex)).getName());
            nameEditText.setText("");
            if (selectedWayIndex == 0) {
                // Name mode takes free text; phone mode switches the keyboard to digits.
                nameEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PERSON_NAME);
                nameEditText.setHint(getString(R.string.bbg_cpaphone_string_name_hint));
            } else {
                nameEditText.setInputType(InputType.TYPE_CLASS_NUMBER);
                nameEditText.setHint(getString(R.string.bbg_cpaphone_string_phone_hint));
            }
        }
        setFilterIcon(View.GONE);
        if (popupWindow != null) {
            popupWindow.dismiss();
        }

    }

    private void onPopupDismiss() {
        setFilterIcon(View.GONE);
    }

    /**
     * 搜索框右侧箭头显示隐藏
     */
    private void setFilterIcon(int visibility) {
        if (visibility == View.VISIBLE) {
            filterIcon.setImageDrawable(ActivityCompat.getDrawable(this, R.mipmap.bbg_cpaphone_ic_up));
        } else {
            filterIcon.setImageDrawable(ActivityCompat.getDrawable(this, R.mipmap.bbg_cpaphone_ic_down));
        }
    }

    /**
     * 构建搜索选项
     */
    private List<SearchWayItem> buildSearchWayItems() {
        // The order must match searchWays, because the popup's index is used as selectedWayIndex
        // and to read the chosen item's name.
        List<SearchWayItem> items = new ArrayList<>();

        SearchWayItem businessProject = new SearchWayItem();
        businessProject.setName(searchWays[0]);
        items.add(businessProject);

        SearchWayItem projectName = new SearchWayItem();
        projectName.setName(searchWays[1]);
        items.add(projectName);

        return items;
    }

    class SearchTextWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            // Runs after every edit, including the programmatic clear in onSearchWaySelected.
            updateSearchButton(editable.toString());
        }
    }

    /**
     * 打开搜索结果显示界面
     */
    private void openResultPage(List<OwnerItem> propertyItems, int resultCount) {
        // The list is copied into an ArrayList for the intent extra. search_type is true for a
        // name search, matching the isNameSearch flag that SearchResultActivity reads.
        ArrayList<OwnerItem> searchResultItems = new ArrayList<>(propertyItems);
        Intent intent = new Intent(this, SearchResultActivity.class);
        intent.putExtra("owner_list", searchResultItems);
        intent.putExtra("total", resultCount);
        intent.putExtra("search_name", nameEditText.getText().toString().trim());
        intent.putExtra("search_type", searchWayView.getText().toString().trim().equals(searchWays[0]));
        startActivity(intent);
    }

    public void hideKeyboard(Activity activity) {
        InputMethodManager imm =
                (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // The decor view's window token is used, so the keyboard is hidden whichever view has
            // focus.
            imm.hideSoftInputFromWindow(activity.getWindow().getDecorView().getWindowToken(), 0);
        }
    }

    /**
     * 如果有查询结果，在结果界面显示
     */
    private void showResult(ApiResponse<OwnerItem> response) {
        // A null response shows a parse-error toast and opens nothing. An empty result (total 0 or
        // no items) still opens the result page, with an empty list and total 0, where the empty
        // layout appears.
        if (response == null) {
            ToastHelper.with(this).setText("数据解析错误")
                    .show();
            return;
        }
        int total = response.getTotal();
        List<OwnerItem> ownerItems = response.getList();
        if (total == 0 || ownerItems == null || ownerItems.size() == 0) {
            openResultPage(new ArrayList(), 0);
        } else {
            openResultPage(ownerItems, total);
        }
    }
}
