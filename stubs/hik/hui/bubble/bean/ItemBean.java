// Stand-in for the HUI bubble library's list item (not in the tree); written from its callers.
package hik.hui.bubble.bean;

import hik.hui.bubble.base.BaseItemBean;

public class ItemBean extends BaseItemBean {
    private String title;
    private String assistText;
    /** -1: an item without an icon. */
    private int iconResourceId = -1;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getAssistText() {
        return assistText;
    }

    public void setAssistText(String assistText) {
        this.assistText = assistText;
    }

    public int getIconResourceId() {
        return iconResourceId;
    }

    public void setIconResourceId(int iconResourceId) {
        this.iconResourceId = iconResourceId;
    }
}
