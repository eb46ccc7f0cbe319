package unnamed;

import android.content.Context;

import hik.common.hui.common.color.HUIColorNeutralEnum;

/**
 * The HUI theme's colours for the buttons: the brand colour, its pressed shade and alphas, and the neutral shades.
 */
public final class ThemeManager {
    private static final ThemeManager INSTANCE = new ThemeManager();
    private final Colors colors = new Colors();

    public static ThemeManager getInstance(Context context) {
        return INSTANCE;
    }

    public Colors getColors() {
        return colors;
    }

    public static final class Colors {
        private static final int BRAND = 0xFF2080F7;

        public int getBrand() {
            return BRAND;
        }

        /** The brand colour pressed: 10% darker. */
        public int getBrandPre() {
            return 0xFF000000 | ((int) ((BRAND >> 16 & 0xFF) * 0.9) << 16) | ((int) ((BRAND >> 8 & 0xFF) * 0.9) << 8)
                    | (int) ((BRAND & 0xFF) * 0.9);
        }

        public int getBrandAlpha(int alpha) {
            return (alpha << 24) | (BRAND & 0x00FFFFFF);
        }

        public int getNeutral() {
            return HUIColorNeutralEnum.NEUTRALF.getColor();
        }

        public int getNeutralAlpha(HUIColorNeutralEnum neutral) {
            return neutral.getColor();
        }
    }
}
