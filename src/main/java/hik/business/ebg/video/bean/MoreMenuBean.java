package hik.business.ebg.video.bean;

import android.graphics.Bitmap;

import hik.common.hui.actionsheet.HUIActionSheetDataEntry;

import unnamed.ShareItem;

/**
 * Adapts a ShareItem to a HUI action-sheet entry: its title becomes the text, its iconRes the
 * image resource, and no bitmap is supplied.
 */
public class MoreMenuBean implements HUIActionSheetDataEntry {
    public ShareItem customMenu;
    public MoreMenuBean(ShareItem item) {
        // Stored as given; getContent and getSrc read it directly, so a null item fails there.
        customMenu = item;
    }

    @Override
    public String getContent() {
        return customMenu.title;
    }

    @Override
    public int getSrc() {
        return customMenu.iconRes;
    }

    @Override
    public Bitmap getBmp() {
        return null;
    }
}
