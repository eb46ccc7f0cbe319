/*
 * Lets the user pick a cascade sub-platform, or the no-cascade option, for login. onCreate wires
 * the views and calls loadData, which fetches the platforms from the login address. It then turns
 * them into letter-grouped rows in mPlatformList and letters for the side index bar. Typing in the
 * search box rebuilds those rows from the stored list, and touching an index entry scrolls to its
 * title row. The choice is held in the adapter and in GuideRes.HEApp.is_cascade, and the OK button
 * saves it to SharedPreferences and finishes with result 1.
 */
package hik.business.bbg.appportal.login.cas1907;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.dalsabex.hui.zaindex.HuiAzIndexView;
import com.dalsabex.hui.zaindex.list.ImageType;

import hik.business.bbg.appportal.R;
import hik.business.bbg.appportal.guide.GuideRes;
import hik.business.bbg.appportal.login.LoginSettingActivity;
import hik.business.bbg.appportal.login.cas1907.ResponseSubPlatform.DataBean;
import hik.business.bbg.appportal.test.platform.view.StickyItemDecoration;
import hik.business.bbg.appportal.utils.LogUtil;
import hik.business.bbg.appportal.utils.PYUtils;
import hik.business.bbg.appportal.utils.SharedPreferencesUtil;
import hik.business.bbg.appportal.widget.ProgressDialog;
import hik.business.bbg.hipublic.base.BaseActivity;
import hik.business.bbg.publicbiz.util.rxjava.Transformers;

import io.reactivex.SingleObserver;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import unnamed.ApiClient;
import unnamed.ApiResponse2;

public class CasPlatformActivity extends BaseActivity {
    private Dialog mProgressDialog;
    private HuiAzIndexView mAzIndexView;
    private RecyclerView mRecyclerView;
    /**
     * The last list from loadData, sorted in place by getAdapterBeanData, so the search filter can
     * walk it without sorting again; it is null until a load succeeds.
     */
    List<ResponseSubPlatform.DataBean> mResponseSubPlatform;
    /**
     * Title rows interleaved with platform rows; adapter positions and index-bar lookups are
     * indexes into this list, so it is refilled together with updateView.
     */
    List<AdapterBean> mPlatformList;
    private CasPlatformAdapter mCasPlatformAdapter;
    private LinearLayoutManager manager;
    private TextView ok_btn;
    private EditText searchEdit;

    private RelativeLayout layout_no_cascade, layout_search;  // 不级联
    private ImageView selected_no_cascade_icon;

    /**
     * Cleared and refilled by each getAZIndexList call, and the same instance is handed to the
     * index view.
     */
    private List<Object> mAzIndexList = new ArrayList<>();
    /**
     * Kept so onDestroy can cancel the request if the screen closes before it completes.
     */
    private Disposable mLoadDisposable;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.bbg_appportal_login_cas_platform_activity);
        mPlatformList = new ArrayList<>();

        mRecyclerView = findViewById(R.id.recycle_view);
        manager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(manager);
        mRecyclerView.addItemDecoration(new StickyItemDecoration());
        mCasPlatformAdapter  = new CasPlatformAdapter(this);
        // Restores the last saved platform code as the adapter's selection; the fallback string
        // applies when none was saved.
        mCasPlatformAdapter.selectIndexCode = SharedPreferencesUtil.getValue(this, "CAS_INDEX_CODE", "IndexCodeIsNull");
        mRecyclerView.setAdapter(mCasPlatformAdapter);

        final CasPlatformActivity activity = CasPlatformActivity.this;

        findViewById(R.id.back_btn).setOnClickListener(v -> {
                activity.setResult(Activity.RESULT_OK);
                activity.finish();
        });
        layout_search = findViewById(R.id.layout_search);
        layout_search.setOnClickListener(v -> {
            activity.onSearchClick();
        });

        mAzIndexView = this.findViewById(R.id.section);
        mAzIndexView.setOnIndexTouchListener(new HuiAzIndexView.OnIndexTouchListener() {
            @Override
            public void onIndexTouch(int index) {
                // Index 0 of the bar is the search icon, so letters start at 1;
                // getRecycleViewTitlePosition maps that to the row of the matching title.
                LogUtil.d("onIndexTouch: " + index + " -> " + getRecycleViewTitlePosition(index));
                manager.scrollToPositionWithOffset(getRecycleViewTitlePosition(index), 0);
            }
        });

        ok_btn = findViewById(R.id.ok_btn);
        ok_btn.setOnClickListener(v -> {
            activity.onOKBtnClick();
        });

        searchEdit = findViewById(R.id.search_text);
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                List<String> searchList = new ArrayList<>();
                // Before loadData succeeds, mResponseSubPlatform is null and the filter runs on an
                // empty list.
                // The rows shown are the ones OK and the index read by position.
                List<AdapterBean> rows = getFilterData(
                        mResponseSubPlatform == null ? Collections.emptyList() : mResponseSubPlatform,
                        s,
                        searchList);
                mPlatformList.clear();
                mPlatformList.addAll(rows);
                mCasPlatformAdapter.updateView(mPlatformList);
                // searchList now holds only the letters of matching rows, so the bar shrinks to
                // those groups.
                mAzIndexView.setDataList(getAZIndexList(searchList));
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        layout_no_cascade = findViewById(R.id.layout_no_cascade);
        selected_no_cascade_icon = findViewById(R.id.selected_no_cascade_icon);

        layout_no_cascade.setOnClickListener(v -> {
            activity.onNoCascadeClick();
        });

        // In no-cascade mode, the icon shows and the restored selection is replaced by the same
        // fixed code that onNoCascadeClick sets.
        if(GuideRes.HEApp.is_cascade) {
            selected_no_cascade_icon.setVisibility(View.GONE);
        } else {
            selected_no_cascade_icon.setVisibility(View.VISIBLE);
            mCasPlatformAdapter.selectIndexCode = "00000";
        }

        // A row click only switches to cascade mode and persists that flag; the platform itself is
        // saved by onOKBtnClick, which reads the position back from the adapter.
        mCasPlatformAdapter.setOnItemClickListener(new CasPlatformAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                selected_no_cascade_icon.setVisibility(View.GONE);
                SharedPreferencesUtil.putValue(CasPlatformActivity.this, "IS_CASCADE", true);
                GuideRes.HEApp.is_cascade = true;
            }
        });

        loadData();
    }

    private void onSearchClick() {
    }

    @Override
    public void onDestroy() {
        // Disposing keeps onSuccess and onError from touching the views of a destroyed activity.
        if (mLoadDisposable != null) {
            mLoadDisposable.dispose();
        }
        super.onDestroy();
    }

    /**
     * Counts title rows until it reaches title number sectionPosition - 1. With rows [A-title, a1,
     * B-title, b1] and sectionPosition 2, the A-title is count 0, the B-title matches count 1, and
     * 2 is returned. Touching the search icon (0) or an entry past the last title matches nothing
     * and returns 0, the top of the list.
     */
    private int getRecycleViewTitlePosition(int sectionPosition) {
        int sectionCount = 0;

        for (int i = 0; i < mPlatformList.size(); i++) {
            if (mPlatformList.get(i).type == AdapterBean.TYPE_GROUP_TITLE) {
                if (sectionPosition - 1 == sectionCount) {
                    return i;
                } else {
                    LogUtil.d(sectionCount + "  " + sectionPosition + " -> position " + i);
                    sectionCount++;
                }
            }
        }

        return 0;
    }

    /**
     * A new dialog is built on each call, and only the latest is kept for hideWaitingDialog.
     */
    public void showWaitingDialog(String msg) {
        mProgressDialog = ProgressDialog.createWhiteDialog(this, msg);
        if (null != mProgressDialog && !mProgressDialog.isShowing()) {
            mProgressDialog.show();
        }
    }

    public void hideWaitingDialog() {
        if (null != mProgressDialog) {
             mProgressDialog.dismiss();
         }
    }
    //联网请求数据
    private void loadData(){
        // Closed by hideWait in both onSuccess and onError.
        showWaitHUI(getString(R.string.bbg_appportal_loading));
        // execute() blocks, so the checkPlatforms call runs inside map as one step of the chain
        // rather than as a callback.
        LoginSettingActivity.getLoginAddress(false)
                .map(new io.reactivex.functions.Function<String, CnasApi>() {
                    @Override
                    public CnasApi apply(String address) throws Exception {
                        return ApiClient.getInstance().createService(CnasApi.class, address);
                    }
                }).map(new io.reactivex.functions.Function<CnasApi, List<DataBean>>() {
                    @Override
                    public List<DataBean> apply(CnasApi cnasApi) throws Exception {
                        ApiResponse2 response =
                                ApiResponse2.fromResponse(cnasApi.checkPlatforms().execute());
                
                        // No data becomes an empty list, so onSuccess receives an empty list
                        // rather than null.
                        if (response.getData() == null) {
                            return Collections.emptyList();
                        }else {
                            return (List<DataBean>) response.getData();
                        }
                    }
                }).compose(Transformers.singleSchedulers())
                .subscribe(new SingleObserver<List<DataBean>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        mLoadDisposable = d;
                    }
            
                    @Override
                    public void onSuccess(@NonNull List<DataBean> dataBeans) {
                        // This is the same list object that getAdapterBeanData sorts next, so the
                        // stored list ends up sorted, which getFilterData relies on.
                        mResponseSubPlatform = dataBeans;
                        hideWait();
                        List<String> searchList = new ArrayList<>();
                        
                        mPlatformList.clear();
                        //数据转换,在此处获取字母表数据
                        mPlatformList.addAll(getAdapterBeanData(dataBeans, searchList));
                        //刷新Adapter
                        mCasPlatformAdapter.updateView(mPlatformList);
                        mAzIndexView.setDataList(getAZIndexList(searchList));
                    }
            
                    @Override
                    public void onError(Throwable e) {
                        hideWait();
                        // On failure the rows stay as they were, and on a first load
                        // mResponseSubPlatform stays null, which the search handler allows for.
                        e.printStackTrace();
                        LogUtil.d(" onError..." + e.toString());
                    }
                });
    }


    /**
     * Switches to no-cascade mode: the adapter selection gets the fixed code, the list redraws,
     * and the flag is persisted and mirrored in GuideRes.HEApp.is_cascade for onOKBtnClick to
     * check.
     */
    private void onNoCascadeClick() {
        selected_no_cascade_icon.setVisibility(View.VISIBLE);
        mCasPlatformAdapter.selectIndexCode = "00000";
        mCasPlatformAdapter.notifyDataSetChanged();
        SharedPreferencesUtil.putValue(this, "IS_CASCADE", false);
        GuideRes.HEApp.is_cascade = false;
    }

    /**
     * Finishes with result code 1 after saving, while the back button finishes with RESULT_OK and
     * saves nothing.
     */
    private void onOKBtnClick() {
        if(!GuideRes.HEApp.is_cascade){
            //选择总部也需要替换名字和保存 CAS_NAME
            SharedPreferencesUtil.putValue(this, "CAS_NAME", "总部");

            setResult(1);
            finish();
            return;
        }
        // 获取选定平台信息
        int position = mCasPlatformAdapter.getSelectPosition();
        LogUtil.d("position = " + position);
        if(position == -1) {
            Toast.makeText(this, getString(R.string.bbg_appportal_choose_platform), Toast.LENGTH_SHORT).show();
            return;
        } else {
            String ip = mPlatformList.get(position).bean.getIp();
            String name = mPlatformList.get(position).bean.getName();
            String indexCode = mPlatformList.get(position).bean.getIndexCode();

            // The whole selected bean is saved as JSON under CAS_GSON next to its name and index
            // code.
            Gson gson = new Gson();
            String json = gson.toJson(mPlatformList.get(position).bean);

            LogUtil.d("json = " + json);

            SharedPreferencesUtil.putValue(this, "CAS_NAME", name);
            SharedPreferencesUtil.putValue(this, "CAS_INDEX_CODE", indexCode);
            SharedPreferencesUtil.putValue(this, "CAS_GSON", json);

            GuideRes.HEApp.index_code = indexCode;

            SharedPreferencesUtil.putValue(this, "IS_CASCADE", true);
            GuideRes.HEApp.is_cascade = true;

        }
        setResult(1);
        finish();
    }

    /**
     * Sorts dataBeans in place, then walks them once, adding a title row whenever the first letter
     * changes and one platform row per bean. Each new letter is appended to searchList, which is
     * cleared first. Spellings not starting with A–Z get a leading '#', so they share one '#'
     * group. If the spellings start with B, 3 and A, the order becomes A, B, 3, giving rows
     * A-title, A, B-title, B, #-title, 3 and searchList [A, B, #].
     */
    public List<AdapterBean> getAdapterBeanData(
            @NonNull List<DataBean> dataBeans, List<String> searchList) {
        final List<AdapterBean> pks = new ArrayList<>();
        // No content can start with \0, since each starts with A–Z or '#', so the first bean
        // always opens a group.
        String lastPrefix = "\0";
        searchList.clear();
        
        // Beans whose upper-cased first spelling starts with A–Z come before all others, and
        // spellings are compared within each part; an A–Z spelling against a '3' spelling gives
        // -1.
        Collections.sort(dataBeans, new Comparator<DataBean>() {
            @Override
            public int compare(DataBean o1, DataBean o2) {
                String U1 = o1.getName().toUpperCase();
                String U2 = o2.getName().toUpperCase();
                U1 = PYUtils.getFirstSpell(U1);
                U2 = PYUtils.getFirstSpell(U2);
                if(U1.charAt(0) >= 'A' && U1.charAt(0) <= 'Z') {
                    if(U2.subSequence(0, 1).charAt(0) >= 'A' && U2.subSequence(0, 1).charAt(0) <= 'Z') {
                        return U1.compareTo(U2);
                    } else {
                        return -1;
                    }
                } else if (U2.charAt(0) >= 'A' && U2.charAt(0) <= 'Z') {
                    return 1;
                } else {
                    return U1.compareTo(U2);
                }
            }
        });
        
        for (int i = 0; i < dataBeans.size(); i++) {
            String content = PYUtils.getFirstSpell(dataBeans.get(i).getName()).toUpperCase();
            
            if(!(content.charAt(0) >= 'A' && content.charAt(0) <= 'Z')) {
                content = "#" + content;
            }

            if(!content.startsWith(lastPrefix)) {
                lastPrefix = content.substring(0, 1);
                searchList.add(lastPrefix);

                AdapterBean title = new AdapterBean(AdapterBean.TYPE_GROUP_TITLE);
                title.title = lastPrefix;
                pks.add(title);
            }
            
            AdapterBean pk = new AdapterBean(AdapterBean.TYPE_PLATFORM);
            pk.copyBean(dataBeans.get(i));
            pks.add(pk);
        }
        return pks;
    }

    /**
     * Keeps only beans whose raw name contains filter, case-sensitively, and groups them as
     * getAdapterBeanData does but without sorting, relying on the order loadData left. An empty
     * filter takes the full path, which sorts again.
     */
    private List<AdapterBean> getFilterData(@NonNull List<DataBean> dataBeans, CharSequence filter, List<String> searchList) {
        if (TextUtils.isEmpty(filter)) {
            return getAdapterBeanData(dataBeans, searchList);
        }
        final List<AdapterBean> pks = new ArrayList<>();
        String lastPrefix = "\0";
        searchList.clear();

        for (int i = 0; i < dataBeans.size(); i++) {
            if(dataBeans.get(i).getName().contains(filter)) {
                String content = PYUtils.getFirstSpell(dataBeans.get(i).getName()).toUpperCase();
                
                if(!(content.charAt(0) >= 'A' && content.charAt(0) <= 'Z')) {
                    content = "#" + content;
                }

                if(!content.startsWith(lastPrefix)) {
                    lastPrefix = content.substring(0, 1);
                    searchList.add(lastPrefix);

                    AdapterBean title = new AdapterBean(AdapterBean.TYPE_GROUP_TITLE);
                    title.title = lastPrefix;
                    pks.add(title);
                }

                AdapterBean pk = new AdapterBean(AdapterBean.TYPE_PLATFORM);
                pk.copyBean(dataBeans.get(i));
                pks.add(pk);
            }
        }
        return pks;
    }

    /**
     * The search icon goes first, then the letters in list order; that leading entry is why
     * getRecycleViewTitlePosition subtracts one.
     */
    private List<Object> getAZIndexList(List<String> searchList) {
        mAzIndexList.clear();
        mAzIndexList.add(ImageType.SEARCH);

        for (int i = 0; i < searchList.size(); i++) {
            mAzIndexList.add(searchList.get(i));
        }
        LogUtil.d("mAzIndexList.size() " + mAzIndexList.size());
        return mAzIndexList;
    }
    
    
    
}
