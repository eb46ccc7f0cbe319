/*
 * Shows a refreshable list of property contacts that can be called with one tap. The nested
 * ViewModel fetches property phones from the repository, removes entries without a manager phone
 * and posts the whole response. The activity then renders that response through a RecyclerAdapter
 * and an EmptyView. The ViewModel drives the refreshing state, and the SwipeRefreshLayout mirrors
 * it. When the home cache reports no rooms, a NoRoomFragment is shown instead, and no ViewModel or
 * request is ever created.
 */
package hik.business.bbg.cpaphone.ui.owner.onekeycall;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import hik.business.bbg.cpaphone.R;
import hik.business.bbg.cpaphone.data.bean.PropertyPhone;
import hik.business.bbg.cpaphone.ui.owner.room.empty.NoRoomFragment;
import hik.business.bbg.cpaphone.views.recycler.SimpleItemDecoration;
import hik.business.bbg.hipublic.base.BaseActivity;
import hik.business.bbg.hipublic.base.recycler.RecyclerAdapter;
import hik.business.bbg.hipublic.base.recycler.RecyclerViewHolder;
import hik.business.bbg.hipublic.other.Navigator;
import hik.business.bbg.hipublic.widget.TitleBar;
import hik.business.bbg.hipublic.widget.loading.EmptyView;
import hik.business.bbg.publicbiz.mvvm.RxViewModel;
import hik.business.bbg.publicbiz.util.rxjava.Observers;
import hik.business.bbg.publicbiz.util.rxjava.Transformers;

import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import unnamed.ApiResponse2;
import unnamed.CollectionUtils;
import unnamed.CpamsSource;
import unnamed.HomeRepository;
import unnamed.PageResult;

public class OneKeyCallActivity extends BaseActivity {

    public static final class ViewModel extends RxViewModel {

        /**
         * Holds the latest response, data and error alike, so the activity can choose between the
         * list, empty and error views from a single value.
         */
        private final MutableLiveData<ApiResponse2<PageResult<PropertyPhone>>> phonesLiveData = new MutableLiveData<>();

        private final CpamsSource repository = HomeRepository.getInstance().getCpamsSource();

        void loadPhones() {
            // Marks refreshing before the request starts; handleResult clears it after posting the
            // result.
            getRefreshing().setValue(true);
            repository.getPropertyPhones()
                    .compose(Transformers.singleSchedulers())
                    .compose(getTransformer())
                    .subscribe(Observers.responseObserver(false, this::handleResult));
        }

        private void handleResult(ApiResponse2<PageResult<PropertyPhone>> response) {
            // A missing page or list gives null, which skips the filtering below and is handed to
            // the adapter unchanged.
            List<PropertyPhone> list = response.getData() == null ? null : response.getData().getList();
            // Drop entries that have no phone number to call
            if (CollectionUtils.isNotEmpty(list)) {
                // Removal goes through the iterator so the list is edited in place without a
                // ConcurrentModificationException. The posted response carries the filtered list:
                // three phones with one blank number reach the adapter as two.
                Iterator<PropertyPhone> iterator = list.iterator();
                while (iterator.hasNext()) {
                    PropertyPhone phone = iterator.next();
                    if (TextUtils.isEmpty(phone.getManagerPhone())) {
                        iterator.remove();
                    }
                }
            }
            phonesLiveData.postValue(response);
            getRefreshing().setValue(false);
        }

    }

    private ViewModel viewModel;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bbg_cpaphone_activity_layout_delegate);
        TitleBar.fromActivity(this)
                .setCenterTitle("小区列表")
                .setLeftIconClickListener(this::close);
        // Returns early when there are no rooms, so viewModel stays null and refresh is never
        // called on this path.
        if (HomeRepository.getInstance().getHomeCache().hasNoRooms()) {
            NoRoomFragment fragment = NoRoomFragment.newInstance(1);
            fragment.show(getSupportFragmentManager(), R.id.fl_content);
            return;
        }

        ViewStub realContent = findViewById(R.id.vs_real_content);
        realContent.setLayoutResource(R.layout.bbg_cpaphone_activity_one_key_call);
        // The stub's inflated root is the SwipeRefreshLayout from the one-key-call layout, so the
        // empty view and the list can only be looked up after this inflation.
        SwipeRefreshLayout swipeRefresh = (SwipeRefreshLayout) realContent.inflate();
        swipeRefresh.setOnRefreshListener(this::refresh);
        EmptyView emptyView = swipeRefresh.findViewById(R.id.empty_view);
        RecyclerView recycler = findViewById(R.id.recycler_phone);
        int margin = (int) getResources().getDimension(R.dimen.bbg_cpaphone_padding_vert_12dp);
        recycler.addItemDecoration(new SimpleItemDecoration(margin, margin, 0, 0));
        recycler.setItemAnimator(new DefaultItemAnimator());

        RecyclerAdapter<PropertyPhone> adapter = createAdapter();
        adapter.setOnItemClickListener(this::callManager);
        adapter.linear(recycler);

        // Created after the views exist so the observers below can capture the adapter and the
        // empty view.
        viewModel = new ViewModelProvider(this).get(ViewModel.class);
        viewModel.observeRefreshing(this, swipeRefresh::setRefreshing);
        viewModel.phonesLiveData.observe(this, response -> showRooms(adapter, emptyView, response));

        // The first load runs only after both observers are registered, so its result reaches
        // showRooms and the refresh indicator.
        refresh();
    }

    private void close(View view) {
        finish();
    }

    private void callManager(View view, int index, PropertyPhone phone, int viewType) {
        Navigator.DialerHelper.dial(this, phone.getManagerPhone());
    }

    /**
     * Judges emptiness on adapter.getData() after setData, not on the response list. No rows shows
     * the empty state on success or the server message on failure. Any rows show the content.
     */
    private static void showRooms(RecyclerAdapter<PropertyPhone> adapter, EmptyView emptyView,
                                  ApiResponse2<PageResult<PropertyPhone>> response) {
        List<PropertyPhone> list = response.getData() == null ? null : response.getData().getList();
        adapter.setData(list);
        if (adapter.getData().isEmpty()) {
            if (response.isSuccess()) {
                emptyView.showEmpty();
            } else {
                emptyView.showError(response.getMsg());
            }
        } else {
            emptyView.showContent();
        }
    }

    private void refresh() {
        viewModel.loadPhones();
    }

    private RecyclerAdapter<PropertyPhone> createAdapter() {
        return new RecyclerAdapter<PropertyPhone>(this) {

            @Override
            public void bindViewHolder(@NonNull RecyclerViewHolder holder, int position, int viewType, @NonNull PropertyPhone item) {
                // Two spaces separate the name from the region. With name "M" and region "R" the
                // text is "M  R"; a null name gives just "R".
                String managerName = item.getManagerName() == null ? "" : (item.getManagerName() + "  ");
                String info = String.format(Locale.CHINA, "%s%s", managerName, item.getRegionName());
                holder.setText(R.id.tv_person_info, info)
                        .setText(R.id.tv_phone_number, item.getManagerPhone());
                // Hides the divider on the last row only. With three items, position 2 gets
                // INVISIBLE, which keeps its space.
                holder.setVisibility(R.id.view_line, position == getItemCount() - 1 ? View.INVISIBLE : View.VISIBLE);
            }

            @Override
            public int getLayoutRes(int viewType) {
                return R.layout.bbg_cpaphone_recycler_item_phone;
            }

        };
    }

}
