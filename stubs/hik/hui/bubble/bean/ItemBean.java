// Stand-in for the HUI bubble library's list item (not in the tree); written from its callers.
package hik.hui.bubble.bean;

public class ItemBean {
    private String title;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
