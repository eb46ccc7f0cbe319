// Stand-in for the HUI colour library's neutral shades (not in the tree); written from its callers: black at an alpha, F white.
package hik.common.hui.common.color;

public enum HUIColorNeutralEnum {
    NEUTRAL2(0xB3000000), NEUTRAL5(0x33000000), NEUTRAL7(0x1A000000), NEUTRAL9(0x0A000000), NEUTRALF(0xFFFFFFFF);

    private final int color;

    HUIColorNeutralEnum(int color) {
        this.color = color;
    }

    public int getColor() {
        return color;
    }
}
