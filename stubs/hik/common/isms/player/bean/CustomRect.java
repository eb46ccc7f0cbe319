// Stand-in for the ISMS video player SDK's rectangle of a digital zoom (not available); written from its callers.
package hik.common.isms.player.bean;

public class CustomRect {
    private float left, top, right, bottom;

    public CustomRect(float left, float top, float right, float bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }

    public float getLeft() { return left; }

    public float getTop() { return top; }

    public float getRight() { return right; }

    public float getBottom() { return bottom; }
}
