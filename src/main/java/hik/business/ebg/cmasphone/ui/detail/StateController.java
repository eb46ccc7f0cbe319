/*
 * Gives the detail screen access to its empty view and back-press predicates.
 */
package hik.business.ebg.cmasphone.ui.detail;

import androidx.core.util.Predicate;

import hik.business.bbg.hipublic.widget.loading.EmptyView;

public interface StateController {
    EmptyView getContentController();
    void addBackPressPredictor(Predicate<Void> predictor);
}
