/*
 * Runs an owner search by name or phone through the repository's data source and publishes the
 * response in a live-data holder. searchOwners only starts the request; screens learn its outcome
 * by observing getOwnerResult, whose value each new response replaces.
 */
package hik.business.bbg.cpaphone.ui.property.search;

import androidx.lifecycle.MutableLiveData;

import hik.business.bbg.cpaphone.data.bean.OwnerItem;
import hik.business.bbg.publicbiz.mvvm.RxViewModel;
import hik.business.bbg.publicbiz.util.rxjava.Observers;
import hik.business.bbg.publicbiz.util.rxjava.Transformers;

import unnamed.CpamsSource;
import unnamed.HomeRepository;
import unnamed.PageResult;
import unnamed.ApiResponse2;

public final class SearchModel extends RxViewModel {

    private final CpamsSource searchApi = HomeRepository.getInstance().getCpamsSource();
    private final MutableLiveData<ApiResponse2<PageResult<OwnerItem>>> ownerResult =
            new MutableLiveData<>();

    public MutableLiveData<ApiResponse2<PageResult<OwnerItem>>> getOwnerResult() {
        return ownerResult;
    }

    public void searchOwners(String name, String phone, int pageNo, int pageSize) {
        // The third key is always null, and pageNo and pageSize go to the source unchanged.
        searchApi.getOwnersByKey(name, phone, null, pageNo, pageSize)
                .compose(Transformers.singleSchedulers())
                .subscribe(Observers.responseObserver(false, ownerResult::setValue));
    }
}
