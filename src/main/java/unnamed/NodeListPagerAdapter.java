/*
 * Holds node-list fragments as ViewPager pages in the order they were added. addFragment appends a
 * page, trimFragments drops every page after a position, and buildPathText joins the node names
 * into a path. Because getItemPosition returns POSITION_NONE, each notifyDataSetChanged makes the
 * pager rebuild its pages from the list.
 */
package unnamed;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.fragment.app.FragmentTransaction;

import hik.business.bbg.orgtree.main.bean.Node;
import hik.business.bbg.orgtree.main.list.NodeListFragment;

import java.util.ArrayList;

public final class NodeListPagerAdapter extends FragmentPagerAdapter {

    private final FragmentManager fragmentManager;
    private final ArrayList<NodeListFragment> fragments = new ArrayList<>();

    public NodeListPagerAdapter(FragmentManager fragmentManager) {
        super(fragmentManager);
        this.fragmentManager = fragmentManager;
    }

    public void addFragment(NodeListFragment fragment) {
        fragments.add(fragment);
        notifyDataSetChanged();
    }

    /**
     * Removes fragments from the end down to position + 1. For example, with 5 fragments and
     * position 1, indices 4, 3 and 2 are removed and 2 pages remain. commitNow detaches them from
     * the manager before the pager is notified. A position at or past the last index removes
     * nothing and opens no transaction.
     */
    public void trimFragments(int position) {
        FragmentTransaction transaction = null;
        for (int i = fragments.size() - 1; i > position; i--) {
            if (transaction == null) {
                transaction = fragmentManager.beginTransaction();
            }
            transaction.remove(fragments.remove(i));
        }

        if (transaction != null) {
            transaction.commitNow();
        }

        notifyDataSetChanged();
    }

    @NonNull
    public String buildPathText() {
        // Each name is followed by "/", so the result looks like "A/B/". Fragments whose node is
        // null are skipped.
        StringBuilder sb = new StringBuilder();
        for (NodeListFragment fragment : fragments) {
            Node node = fragment.getNode();
            if (node != null) {
                sb.append(node.getName()).append("/");
            }
        }
        return sb.toString();
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        return POSITION_NONE;
    }
}
