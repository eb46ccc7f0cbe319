/*
 * Pairs a LocalPicture with an int position in a plain mutable holder. Neither setter checks its
 * value, so position starts at 0 and picture at null.
 */
package unnamed;

import hik.bussiness.isms.filemanager.data.bean.LocalPicture;

public class PictureSelection {

    private int position;

    private LocalPicture picture;

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public LocalPicture getPicture() {
        return picture;
    }

    public void setPicture(LocalPicture picture) {
        this.picture = picture;
    }
}
