/*
 * Holds an item's layout direction, which starts at GlobalParams.Vertical (2) until a caller sets
 * another.
 */
package hik.hui.bubble.base;

import hik.hui.bubble.utils.GlobalParams;

public class BaseItemBean {
    int direction;
    public BaseItemBean(){
        direction = GlobalParams.Vertical;
    }

    public int getDirection() {
        return direction;
    }

    public void setDirection(int direction) {
        this.direction = direction;
    }
}
