/*
 * Shows the list of roommate audits for the current room and reloads it after an audit is handled.
 * With no room in RoomSession, a NoRoomFragment fills the content and the list layout is never
 * inflated. Otherwise the ViewStub is inflated, the recycler, adapter and swipe refresh are wired,
 * and the presenter is asked to load. The presenter answers through showAudits or showLoadError,
 * and both stop the refresh spinner. Tapping a row opens the detail screen for result, and a
 * RESULT_OK answer triggers a fresh load.
 */
package hik.business.bbg.cpaphone.audit;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import hik.business.bbg.cpaphone.R;
import hik.business.bbg.cpaphone.audit.detail.AuditDetailActivity;
import hik.business.bbg.cpaphone.bean.AuditItem;
import hik.business.bbg.cpaphone.roommanage.empty.NoRoomFragment;
import hik.business.bbg.cpaphone.views.recycler.SimpleItemDecoration;
import hik.business.bbg.hipublic.base.mvp.view.MvpBaseActivity;
import hik.business.bbg.hipublic.widget.TitleBar;

import java.util.List;

import unnamed.RoomSession;
import unnamed.ActivityNavigator;

public class AuditActivity extends MvpBaseActivity<AuditContract.IAuditView, AuditPresenter> implements AuditContract.IAuditView {

    private AuditAdapter auditAdapter;
    private TextView emptyView;
    private SwipeRefreshLayout swipeRefresh;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bbg_cpaphone_activity_layout_delegate);
        TitleBar.attach(this)
                .setTitle(R.string.bbg_cpaphone_audit)
                .setOnBackClickListener(this::onBackClicked);
        // Returning here leaves the adapter, empty view and refresh layout null, so no load is
        // started on this path.
        if (RoomSession.getInstance().getRoom() == null) {
            NoRoomFragment.newInstance(3).show(getSupportFragmentManager(), R.id.fl_content);
            return;
        }
        // The list views exist only after the stub is inflated, so the findViewById calls below
        // must come after inflate.
        ViewStub viewStub = findViewById(R.id.vs_real_content);
        viewStub.setLayoutResource(R.layout.bbg_cpaphone_activity_audit);
        viewStub.inflate();
        RecyclerView content = findViewById(R.id.recycler_audit);
        swipeRefresh = findViewById(R.id.swipe_refresh_layout);
        emptyView = findViewById(R.id.tv_empty_view);
        // Default empty text; showLoadError swaps it for the no-permission text when access is
        // denied.
        emptyView.setText("暂无住户审核信息");
        content.setLayoutManager(new LinearLayoutManager(this));
        content.setHasFixedSize(true);
        // getDimension gives pixels as a float, and the cast truncates it; the same value pads all
        // four sides of each item.
        int commonPaddingDefine = (int) getResources().getDimension(R.dimen.bbg_cpaphone_padding_vert_12dp);
        content.addItemDecoration(new SimpleItemDecoration(commonPaddingDefine, commonPaddingDefine, commonPaddingDefine, commonPaddingDefine));
        auditAdapter = new AuditAdapter(this);
        auditAdapter.setOnItemClickListener(this::onItemClicked);
        auditAdapter.setShowEmptyView(true);
        auditAdapter.setEmptyView(emptyView);
        content.setAdapter(auditAdapter);
        swipeRefresh.setOnRefreshListener(this::loadAudits);
        // Calling setRefreshing does not fire the refresh listener, so the spinner is shown by
        // hand and the first load is called directly.
        swipeRefresh.setRefreshing(true);
        loadAudits();
    }

    private void onBackClicked(View view) {
        finish();
    }

    /**
     * The clicked item goes to the detail screen, and request code 17 is the one that
     * onActivityResult checks.
     */
    private void onItemClicked(View itemView, int viewType, AuditItem data, int position) {
        ActivityNavigator
                .with(this, AuditDetailActivity.class)
                .putExtra("extra_audit_item", data)
                .startForResult(17);
    }

    private void loadAudits() {
        mvpPresenter.loadAudits();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed detail screen leaves the list as it is; only RESULT_OK for request
        // 17 reloads it.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 17:
                    swipeRefresh.setRefreshing(true);
                    loadAudits();
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void showAudits(@NonNull List<AuditItem> data) {
        swipeRefresh.setRefreshing(false);
        auditAdapter.setData(data);
    }

    @Override
    public void showLoadError(boolean isPermissionDenied, @NonNull String msg) {
        if (isPermissionDenied) {
            emptyView.setText(R.string.bbg_cpaphone_no_permission_no_room);
        } else {
            showToast(msg);
        }
        swipeRefresh.setRefreshing(false);
        auditAdapter.setData((List) null);
    }
}
