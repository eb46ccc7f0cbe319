/*
 * Declares the empty view and presenter contracts that DetailActivity and DetailPresenter
 * implement for the MVP base classes.
 */
package hik.business.bbg.vmphone.ui.owner.passage;

import hik.business.bbg.hipublic.base.mvp.presenter.IPresenter;
import hik.business.bbg.hipublic.base.mvp.view.IView;

public interface DetailContract {
	
	interface DetailView extends IView {
	
	}
	
	interface DetailPresenter extends IPresenter<DetailView> {
	
	}
}
