/*
 * Represents one organisation-tree entry: its identifying text, an opaque Parcelable payload, its
 * tree position (leaf flag and level) and per-row selection state. Two static rules, canSelect and
 * checkSelectable, decide whether a node may be chosen under a ChildConfig; the second also
 * reports the reason for a refusal through an ErrorCallback. Only the identity, payload, leaf,
 * level and selectable fields cross a Parcel or copy(); checked and checkDisabled stay with the
 * original object.
 */
package hik.business.bbg.orgtree.main.bean;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.RestrictTo;

import hik.business.bbg.orgtree.R;
import hik.business.bbg.orgtree.main.ErrorCallback;

/**
 * ClassName   : Node
 * Description : 节点 Bean
 */
public class Node implements Parcelable {
    // 组织编码
    private String code;
    // 组织名称
    private String name;
    // 组织全路径
    private String fullPath;
    // 业务实体
    private Parcelable payload;
    // 是不是叶子节点
    private boolean leaf;
    // 节点在第几层级
    private int level;
    // 是否选中
    private boolean checked;
    // disabled
    private boolean checkDisabled;
    // 是否可选，默认可选
    private boolean selectable = true;

    /**
     * Mirrors writeToParcel field for field. Because checked and checkDisabled are never read
     * here, a restored node starts unchecked and with checking enabled.
     */
    protected Node(Parcel in) {
        code = in.readString();
        name = in.readString();
        fullPath = in.readString();
        // The payload is restored through the class loader of Node.
        payload = in.readParcelable(Node.class.getClassLoader());
        leaf = in.readByte() != 0;
        level = in.readInt();
        selectable = in.readByte() != 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(code);
        dest.writeString(name);
        dest.writeString(fullPath);
        // The payload's own writeToParcel runs here with the same flags, after its class name, so
        // readParcelable can locate its CREATOR; a null payload round-trips as null.
        dest.writeParcelable(payload, flags);
        dest.writeByte((byte) (leaf ? 1 : 0));
        dest.writeInt(level);
        dest.writeByte((byte) (selectable ? 1 : 0));
    }

    public static final Creator<Node> CREATOR = new Creator<Node>() {
        @Override
        public Node createFromParcel(Parcel in) {
            return new Node(in);
        }

        @Override
        public Node[] newArray(int size) {
            return new Node[size];
        }
    };

    /**
     * Leaves every other field at its default: text null, not a leaf, level 0, unchecked, check
     * not disabled, selectable.
     */
    public Node(Parcelable payload) {
        this.payload = payload;
    }

    /**
     * True only when the node is selectable and either it is a leaf or the config allows non-leaf
     * picks. Example: a selectable non-leaf node under leafOnly true gives true && (false ||
     * false) = false.
     */
    public static boolean canSelect(@NonNull Node node,
                                    @NonNull ListConfig.ChildConfig childConfig) {
        return node.isSelectable() && (node.isLeaf() || !childConfig.isLeafOnly());
    }

    /**
     * 是否可选判断，不可选时通过 errorCallback 提示错误
     */
    public static boolean checkSelectable(@NonNull Context context, @NonNull Node node,
                                          @NonNull ListConfig.ChildConfig childConfig,
                                          @NonNull ErrorCallback errorCallback) {
        //若不可选择，提示错误
        if (!node.isSelectable()) {
            // The node's own flag is tested first, so a non-selectable non-leaf node reports only
            // this code and never the leaf-only one.
            errorCallback.onErrorMessage(ErrorCallback.CODE_NODE_NOT_SELECTABLE,
                    context.getString(R.string.bbg_orgtree_node_not_selectable));
            return false;
        } else if (!node.isLeaf() && childConfig.isLeafOnly()) {
            // Reached only for a selectable non-leaf node when the config is leaf-only.
            errorCallback.onErrorMessage(ErrorCallback.CODE_LEAF_NODE_NOT_SELECTABLE,
                    context.getString(R.string.bbg_orgtree_leaf_node_not_selectable));
            return false;
        }
        // The result matches canSelect in every case; this method only adds the error report when
        // it refuses.
        return true;
    }

    public boolean isSelectable() {
        return selectable;
    }

    public void setSelectable(boolean selectable) {
        this.selectable = selectable;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public boolean isCheckDisabled() {
        return checkDisabled;
    }

    public void setCheckDisabled(boolean disabled) {
        this.checkDisabled = disabled;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getFullPath() {
        return fullPath;
    }

    public void setFullPath(String fullPath) {
        this.fullPath = fullPath;
    }

    public Parcelable getPayload() {
        return payload;
    }

    public boolean isLeaf() {
        return leaf;
    }

    public void setLeaf(boolean leaf) {
        this.leaf = leaf;
    }

    public int getLevel() {
        return level;
    }

    /**
     * RestrictTo makes lint flag callers outside this library group; level is still parcelled and
     * copied like the other fields.
     */
    @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
    public void setLevel(int level) {
        this.level = level;
    }

    /**
     * The copy shares the same payload reference rather than a clone, and leaves checked and
     * checkDisabled at their defaults, so it starts unchecked.
     */
    public Node copy() {
        Node copy = new Node(this.payload);
        copy.setName(name);
        copy.setCode(code);
        copy.setFullPath(fullPath);
        copy.setLeaf(leaf);
        copy.setLevel(level);
        copy.setSelectable(selectable);
        return copy;
    }
}
