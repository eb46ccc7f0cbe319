/*
 * Loads a page of nodes for an attached view. getNodeList runs the DataLoader on the io scheduler
 * and delivers the result on the main thread, and only when the view is still attached. The view
 * is held weakly, and detachView disposes the pending load and clears the reference. setDataLoader
 * must be called before a load, or the load fails with a localized message.
 */
package unnamed;

import android.content.Context;

import androidx.annotation.NonNull;

import hik.business.bbg.orgtree.R;
import hik.business.bbg.orgtree.main.DataLoader;
import hik.business.bbg.orgtree.main.bean.Node;
import hik.business.bbg.orgtree.main.list.NodeListContract;

import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.List;

public class NodeListPresenter implements NodeListContract.Presenter {

    private Context context;
    private DataLoader dataLoader;
    private WeakReference<NodeListContract.View> viewRef;
    private Disposable disposable;

    public NodeListPresenter(Context context) {
        // Keeps the application context, which is used here only to read error strings.
        this.context = context.getApplicationContext();
    }

    @Override
    public void attachView(NodeListContract.View view) {
        viewRef = new WeakReference<>(view);
    }

    @Override
    public void setDataLoader(DataLoader dataLoader) {
        this.dataLoader = dataLoader;
    }

    @Override
    public void detachView() {
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }

        if (viewRef != null) {
            viewRef.clear();
            viewRef = null;
        }
    }

    @Override
    public boolean isViewAttached() {
        return viewRef != null && viewRef.get() != null;
    }

    @Override
    public NodeListContract.View getView() {
        return viewRef != null ? viewRef.get() : null;
    }

    @Override
    public void getNodeList(@NonNull Node node, int startSize, int pageSize) {
        // disposable holds only the most recent subscription, and that is the one detachView
        // disposes.
        disposable = Single.<NodeListResult>create(emitter -> fetchNodeList(node, startSize, pageSize, emitter))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::handleNodeListSuccess, this::handleNodeListError);
    }

    /**
     * Runs on an io thread. A null loader or a null result becomes an error whose message reaches
     * the view through handleNodeListError. Anything thrown by getNodeList is also delivered as an
     * error by Single.create.
     */
    private void fetchNodeList(Node node, int startSize, int pageSize, SingleEmitter emitter) throws Exception {
        if (dataLoader == null) {
            emitter.onError(new Exception(context.getString(R.string.bbg_orgtree_dataloader_null)));
            return;
        }

        NodeListResult result = dataLoader.getNodeList(node, startSize, pageSize);
        if (result == null) {
            emitter.onError(new Exception(context.getString(R.string.bbg_orgtree_response_null)));
            return;
        }

        emitter.onSuccess(result);
    }

    private void handleNodeListSuccess(NodeListResult result) throws Exception {
        if (isViewAttached()) {
            List<Node> nodes = result.getNodes();
            // A null node list is passed on as an empty list, so the view always receives a
            // non-null list.
            getView().getNodeListSuccess(nodes == null ? Collections.emptyList() : nodes, result.isHasMore());
        }
    }

    private void handleNodeListError(Throwable e) throws Exception {
        if (isViewAttached()) {
            getView().getNodeListFail(e.getMessage());
        }
    }

}
