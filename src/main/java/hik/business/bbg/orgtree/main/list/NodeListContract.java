package hik.business.bbg.orgtree.main.list;

import androidx.annotation.NonNull;

import java.util.List;

import hik.business.bbg.orgtree.main.DataLoader;
import hik.business.bbg.orgtree.main.bean.Node;

/**
 * The node list page and what loads its nodes.
 */
public interface NodeListContract {

    interface View {
        void getNodeListSuccess(@NonNull List<Node> list, boolean hasMore);

        void getNodeListFail(@NonNull String errorMessage);
    }

    interface Presenter {
        void attachView(View view);

        void setDataLoader(DataLoader dataLoader);

        void detachView();

        boolean isViewAttached();

        View getView();

        void getNodeList(@NonNull Node node, int startSize, int pageSize);
    }
}
