/*
 * Shows the flow history of one repair order as a vertical timeline. onCreate reads the role,
 * order code and status from the intent, and only when the role and code are present does it ask
 * FlowModel to load the flows. FlowModel fetches them from the record source and posts the
 * response to a LiveData watched by the activity's observer. The observer reverses the history and
 * puts a built entry for the current status at the top. TimelineAdapter then binds each entry's
 * operation name and date into a row.
 */
package hik.business.ebg.cpmphone.ui.property.repair;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.common.hui.timelineview.HUITimeLineView;

import hik.business.bbg.hipublic.base.BaseActivity;
import hik.business.bbg.hipublic.widget.TitleBar;
import hik.business.bbg.hipublic.widget.loading.EmptyView;
import hik.business.bbg.publicbiz.mvvm.RxViewModel;
import hik.business.bbg.publicbiz.util.rxjava.Observers;
import hik.business.bbg.publicbiz.util.rxjava.Transformers;
import hik.business.ebg.cpmphone.R;
import hik.business.ebg.cpmphone.data.bean.FlowsData;
import hik.business.ebg.cpmphone.data.enums.RepairStatusV2;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import unnamed.ApiResponse2;
import unnamed.CpmUtil;
import unnamed.PaymentSources;
import unnamed.RepairSourceV2;

public class RepairFlowActivity extends BaseActivity {

    private HUITimeLineView timeLineView;
    private EmptyView emptyView;
    /**
     * Resolved from both the role and the status extras, and null when that pair matches no known
     * status, in which case the current-status entry never gets a date.
     */
    private RepairStatusV2 status;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cpmphone_activity_repair_flow);

        TitleBar.fromActivity(this)
            .setCenterTitle("流转记录")
            .setLeftIconClickListener(this::onBackClick);

        timeLineView = findViewById(R.id.time_line_view);
        timeLineView.setCustomAdapter(new TimelineAdapter());

        // Missing extras fall back to -1, which the role check below rejects.
        final int role = getIntent().getIntExtra("extra_role", -1);
        final String code = getIntent().getStringExtra("extra_code");
        status = CpmUtil.findRepairStatusV2(role, getIntent().getIntExtra("extra_status", -1));
        // The empty view sits over the timeline and switches it between loading, error, empty and
        // content states.
        emptyView = EmptyView.attach(timeLineView);

        if (role >= 0 && code != null) {
            // The observer is tied to the activity's lifecycle, so responses only reach it while
            // the activity is active.
            final FlowModel model = ViewModelProviders.of(this).get(FlowModel.class);
            model.resultLiveData.observe(this, observer);
            emptyView.showLoading();
            model.requestFlows(code, role);
        } else {
            emptyView.showError(R.string.cpmphone_state_abnormal);
        }
    }

    private void onBackClick(View v) {
        finish();
    }

    final Observer<ApiResponse2<FlowsData>> observer = response -> {
        if (response.isSuccess()) {
            final FlowsData data = response.getData();
            if (data == null) {
                emptyView.showEmpty();
            } else {
                // Works on a copy in an ArrayList, so the response's own list is left alone and
                // insertion at index 0 is possible.
                List<FlowsData.RepairHisItem> list = data.getRepairHisList() == null
                    ? null : new ArrayList<>(data.getRepairHisList());
                if (list != null && !list.isEmpty()) {
                    // Reverses a copy of the received list, so its last item is shown first.
                    Collections.reverse(list);
                }
                // The current status is shown as the newest entry on top of the history
                final FlowsData.RepairHisItem tail = new FlowsData.RepairHisItem();
                tail.setOperateTypeName(data.getRepairStatusName());
                // For these in-progress statuses the current-status entry gets no date, so its
                // time row is bound from an unset date.
                List<RepairStatusV2> unsupported = Arrays.asList(
                    RepairStatusV2.repairman_unreceive, RepairStatusV2.repairman_repair,
                    RepairStatusV2.manager_unreceive, RepairStatusV2.manager_unhandled,
                    RepairStatusV2.manager_under_repair);
                if (status != null && !unsupported.contains(status)) {
                    tail.setOperateDate(data.getCurrentDate());
                }
                if (list != null) {
                    // With history [A, B, C] the list is now [C, B, A], and this makes it [tail,
                    // C, B, A].
                    list.add(0, tail);
                } else {
                    // The single-item list cannot be changed, which is fine because it is only
                    // handed to the timeline.
                    list = Collections.singletonList(tail);
                }
                emptyView.showContent();
                timeLineView.setData(list);
            }
        } else {
            emptyView.showErrorMessage(response.getMsg());
        }
    };

    /**
     * Holds the repository and the result LiveData, both created once per model instance in the
     * initializer block below.
     */
    public static final class FlowModel extends RxViewModel {

        private final RepairSourceV2 repository;
        private final MutableLiveData<ApiResponse2<FlowsData>> resultLiveData;

        {
            repository = PaymentSources.getInstance().getRecordSource();
            resultLiveData = new MutableLiveData<>();
        }

        /**
         * Responses are delivered on the schedulers set by singleSchedulers, pass through the
         * RxViewModel transformer, and are then pushed into resultLiveData for the activity's
         * observer.
         */
        void requestFlows(@NonNull String code, int role) {
            repository.getFlows(code, role)
                .compose(Transformers.singleSchedulers())
                .compose(getTransformer())
                .subscribe(Observers.responseObserver(false,
                    arg -> resultLiveData.setValue(arg)));
        }
    }

    static final class TimelineAdapter extends HUITimeLineView.BaseCustomAdapter {

        @NonNull
        @Override
        public HUITimeLineView.TimeHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new HUITimeLineView.TimeHolder(
                LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.cpmphone_recycler_repair_flow, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull HUITimeLineView.TimeHolder holder, int position,
                                     @NonNull HUITimeLineView.TimelineItem item) {
            // The cast holds because the observer only ever sets lists of RepairHisItem on the
            // timeline.
            final FlowsData.RepairHisItem record = (FlowsData.RepairHisItem) item;
            final TextView tvStatus = (TextView) holder.findView(R.id.tv_status);
            tvStatus.setText(record.getOperateTypeName());
            final TextView tvTime = (TextView) holder.findView(R.id.tv_time);
            tvTime.setText(record.getOperateDate());
        }
    }
}
