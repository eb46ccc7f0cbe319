/*
 * Presenter that loads the stored history for the view's history type and passes it to the view,
 * with a header string in front when the list is not empty.
 */
package unnamed;

import hik.common.ebg.custom.R;
import hik.common.ebg.custom.history.HistoryContract;

import java.util.List;

public class HistoryPresenter extends BasePresenter3<HistoryContract.View> implements HistoryContract.Presenter {
    @Override
    public void fetchListData(boolean isFirstPage) {
        List<String> data = HistoryStore.getInstance().getHistory(getView().getHistoryType());
        // An empty history stays empty, so the view gets an empty list rather than a header alone.
        if (data.size() != 0) {
            data.add(0, context.getString(R.string.ebg_custom_string_history));
        }
        getView().requestDataSuccess(isFirstPage, data, false);
    }
}
