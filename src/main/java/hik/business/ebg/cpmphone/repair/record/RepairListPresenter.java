/*
 * Loads the repair records from a repository and passes them to the view. The request is composed
 * with RxSchedulers and with bindToLifecycle. A null response, null data or empty data is sent as
 * an empty list. Otherwise the records are copied and grouped by year into header and record rows.
 * A failure sends the exception message to showError.
 */
package hik.business.ebg.cpmphone.repair.record;

import android.content.Context;

import androidx.annotation.NonNull;

import hik.business.bbg.publicbiz.mvp.RxPresenter;
import hik.business.ebg.cpmphone.bean.RepairItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import unnamed.ApiException;
import unnamed.ApiObserverFactory;
import unnamed.ApiResponse;
import unnamed.ListItem;
import unnamed.RepairRepository;
import unnamed.ResultCallback;
import unnamed.RxSchedulers;

public class RepairListPresenter extends RxPresenter<RepairListContract.RepairListView> implements RepairListContract.IRepairListPresenter {

    /**
     * Each presenter creates and keeps its own repository.
     */
    private final RepairRepository repository;

    public RepairListPresenter(Context context) {
        super(context);
        repository = new RepairRepository();
    }


    /**
     * Each call starts a new request. The activity calls this on create, on pull-to-refresh and
     * after an OK result from the detail screen.
     */
    public void loadRecords() {
        repository.getRepairList()
                .compose(RxSchedulers.applySchedulers())
                .compose(bindToLifecycle())
                .subscribe(ApiObserverFactory.create(false, new ResultCallback<ApiResponse<RepairItem>>() {
                    @Override
                    public void onSuccess(ApiResponse<RepairItem> result) {
                        if (result == null || result.getData() == null || result.getData().isEmpty()) {
                            getView().showRecords(Collections.<ListItem>emptyList());
                        } else {
                            //按年分组
                            List<RepairItem> items = new ArrayList<>(result.getData());
                            List<ListItem> list = ListItem.groupByYear(items, false);
                            getView().showRecords(list);
                        }
                    }

                    @Override
                    public void onFailure(@NonNull ApiException e) {
                        // The view turns this message into a toast and clears the list.
                        getView().showError(e.getMessage());

                    }
                }));
    }


}
