/*
 * Holds the display and selection settings for an organisation list screen, with a nested
 * ChildConfig that carries per-node options and can travel in a Parcel. The outer object owns
 * exactly one ChildConfig, which is created with it and never replaced, so getChild() and the
 * setChild* helpers always act on the same instance. The three setChild* helpers store nothing
 * themselves; each forwards one flag into that child.
 */
package hik.business.bbg.orgtree.main.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;

/**
 * Built through create() or the implicit public constructor, both starting from the field defaults
 * below.
 */
public class ListConfig {
    private String title;
    private View.OnClickListener titleCloseListener;
    private boolean multiSelect = false;
    /**
     * Defaults to false; this class has getters but no setters for showCheckBox, showIcon,
     * subtitle and footer.
     */
    private boolean showCheckBox = false;
    private boolean showIcon = false;
    private String subtitle;
    private String footer;
    /**
     * Starts at 0 until setMaxSelect is called, and this class applies no range check to the
     * stored value.
     */
    private int maxSelect;
    private final ChildConfig child = new ChildConfig();
    private int selectedPosition = -1;

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public static ListConfig create() {
        return new ListConfig();
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public View.OnClickListener getTitleCloseListener() {
        return titleCloseListener;
    }

    public void setTitleCloseListener(View.OnClickListener titleCloseListener) {
        this.titleCloseListener = titleCloseListener;
    }

    public boolean getMultiSelect() {
        return multiSelect;
    }

    public void setMultiSelect(boolean multiSelect) {
        this.multiSelect = multiSelect;
    }

    public boolean getShowIcon() {
        return showIcon;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getFooter() {
        return footer;
    }

    public boolean getShowCheckBox() {
        return showCheckBox;
    }

    public int getMaxSelect() {
        return maxSelect;
    }

    public void setMaxSelect(int maxSelect) {
        this.maxSelect = maxSelect;
    }

    /**
     * Writes the child's selectable flag, which NodeAdapter's single-select binding reads to
     * decide whether a tick is drawn.
     */
    public void setChildCheckBox(boolean checkBox) {
        getChild().setSelectable(checkBox);
    }

    public void setChildIcon(boolean show) {
        getChild().setIconVisible(show);
    }

    /**
     * Writes the child's checkBoxVisible flag with the given value.
     */
    public void setChildSelectable(boolean leafOnly) {
        getChild().setCheckBoxVisible(leafOnly);
    }

    /**
     * Returns the child's searchable flag, the same flag NodeAdapter uses to choose between the
     * check-box layout and the single-select layout.
     */
    public boolean isChildLeafOnly() {
        return getChild().isSearchable();
    }

    @NonNull
    public ChildConfig getChild() {
        return child;
    }

    /**
     * 子节点配置
     */
    public static final class ChildConfig implements Parcelable {
        private boolean checkBoxVisible;
        /**
         * Defaults to true, so a fresh config draws the single-select tick unless it is turned
         * off.
         */
        private boolean selectable = true;
        private boolean iconVisible;
        /**
         * A value of 0 means no drawable; NodeAdapter then hides the node icon on non-leaf rows.
         */
        @DrawableRes
        private int expandIcon;
        /**
         * A value of 0 means no drawable; NodeAdapter then hides the node icon on leaf rows.
         */
        @DrawableRes
        private int collapseIcon;
        /**
         * When true, NodeAdapter binds rows with check boxes and a select-all row; when false, it
         * binds the single-select tick layout.
         */
        private boolean searchable;
        private boolean showLeaf = true;
        /**
         * When true, Node.canSelect and Node.checkSelectable reject any non-leaf node.
         */
        private boolean leafOnly = false;
        /**
         * Gates NodeAdapter.updateTextColor: the adapter recolours row names for the checked or
         * highlighted state only when this is true.
         */
        private boolean hideDisabled = false;
        private boolean allowEmpty = true;
        /**
         * Boxed so it can also hold null; the Parcel code writes it with writeValue, which keeps a
         * null, unlike the single byte used for the plain flags.
         */
        private Boolean emptyTip = false;

        /**
         *  默认生效
         */
        private boolean enabled = true;

        @DrawableRes
        private int emptyIcon;
        @DrawableRes
        private int errorIcon;

        public int getEmptyIcon() {
            return emptyIcon;
        }

        public int getErrorIcon() {
            return errorIcon;
        }

        public boolean getCheckBoxVisible() {
            return checkBoxVisible;
        }

        public void setCheckBoxVisible(boolean checkBoxVisible) {
            this.checkBoxVisible = checkBoxVisible;
        }

        public boolean getSelectable() {
            return selectable;
        }

        public void setSelectable(boolean selectable) {
            this.selectable = selectable;
        }

        public boolean getIconVisible() {
            return iconVisible;
        }

        public void setIconVisible(boolean iconVisible) {
            this.iconVisible = iconVisible;
        }

        @DrawableRes
        public int getExpandIcon() {
            return expandIcon;
        }

        @DrawableRes
        public int getCollapseIcon() {
            return collapseIcon;
        }

        public boolean isSearchable() {
            return searchable;
        }

        public boolean getShowLeaf() {
            return showLeaf;
        }

        public boolean isLeafOnly() {
            return leafOnly;
        }

        public boolean isHideDisabled() {
            return hideDisabled;
        }

        public boolean isAllowEmpty() {
            return allowEmpty;
        }

        public Boolean getEmptyTip() {
            return emptyTip;
        }

        public boolean isEnabled() {
            return enabled;
        }

        public ChildConfig() {
        }

        /**
         * Reads the fields in exactly the order writeToParcel writes them. Adding or reordering a
         * field in only one of the two methods shifts every later read.
         */
        protected ChildConfig(Parcel in) {
            checkBoxVisible = in.readByte() != 0;
            selectable = in.readByte() != 0;
            iconVisible = in.readByte() != 0;
            expandIcon = in.readInt();
            collapseIcon = in.readInt();
            searchable = in.readByte() != 0;
            showLeaf = in.readByte() != 0;
            leafOnly = in.readByte() != 0;
            hideDisabled = in.readByte() != 0;
            allowEmpty = in.readByte() != 0;
            // Returns the boxed Boolean exactly as written, including null.
            emptyTip = (Boolean) in.readValue(Boolean.class.getClassLoader());
            enabled = in.readByte() != 0;
            emptyIcon = in.readInt();
            errorIcon = in.readInt();
        }

        /**
         * Each boolean goes out as one byte, 1 for true and 0 for false, and the Parcel
         * constructor maps any non-zero byte back to true.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeByte((byte) (checkBoxVisible ? 1 : 0));
            dest.writeByte((byte) (selectable ? 1 : 0));
            dest.writeByte((byte) (iconVisible ? 1 : 0));
            dest.writeInt(expandIcon);
            dest.writeInt(collapseIcon);
            dest.writeByte((byte) (searchable ? 1 : 0));
            dest.writeByte((byte) (showLeaf ? 1 : 0));
            dest.writeByte((byte) (leafOnly ? 1 : 0));
            dest.writeByte((byte) (hideDisabled ? 1 : 0));
            dest.writeByte((byte) (allowEmpty ? 1 : 0));
            dest.writeValue(emptyTip);
            dest.writeByte((byte) (enabled ? 1 : 0));
            dest.writeInt(emptyIcon);
            dest.writeInt(errorIcon);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Required by the Parcelable contract so a Parcel can rebuild instances; it only delegates
         * to the Parcel constructor.
         */
        public static final Creator<ChildConfig> CREATOR = new Creator<ChildConfig>() {
            @Override
            public ChildConfig createFromParcel(Parcel in) {
                return new ChildConfig(in);
            }

            @Override
            public ChildConfig[] newArray(int size) {
                return new ChildConfig[size];
            }
        };
    }
}
