package hik.business.bbg.appportal.mine.setting.adapter;

import android.view.View;

/**
 * One row of the settings list: type 1 is a portal item, type 3 a view supplied by a module.
 */
public class SettingItem {

    public int type;
    /** Starts a new group (a gap is drawn above it). */
    public boolean firstGroupItem = false;
    public PortalItem portalItem = new PortalItem();
    public ModuleItem moduleItem = new ModuleItem();

    public SettingItem(int type) {
        this.type = type;
    }

    public static class PortalItem {
        public int itemId;
        public int itemIconResId;
        public String itemText;
        /** 0 shows no right-hand icon. */
        public int rightIconResId;
    }

    public static class ModuleItem {
        public View view;
        public String moduleName;
        public String menuKey;
    }
}
