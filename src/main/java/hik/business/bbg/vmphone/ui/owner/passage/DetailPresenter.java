/*
 * Presenter for the pass detail screen; it adds no behaviour of its own and only forwards the
 * context to MvpBasePresenter.
 */
package hik.business.bbg.vmphone.ui.owner.passage;

import android.content.Context;

import hik.business.bbg.hipublic.base.mvp.presenter.MvpBasePresenter;

public class DetailPresenter extends MvpBasePresenter<DetailContract.DetailView>
	implements DetailContract.DetailPresenter {
	public DetailPresenter(Context context) {
		super(context);
	}
}
