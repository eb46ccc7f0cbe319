// Stand-in for the HUI common library's theme access (in-house, not available); written from its callers.
package com.dalsabex.huicommon;

import android.content.Context;

public class HuiCommonSDK {

    private static final HuiCommonSDK INSTANCE = new HuiCommonSDK();
    private static final ColorObject COLORS = new ColorObject();

    public static HuiCommonSDK getInstance() {
        return INSTANCE;
    }

    /** The theme's colours as "#AARRGGBB" strings. */
    public ColorObject getColorObject(Context context) {
        return COLORS;
    }

    public static class ColorObject {
        /** Dark neutral: index text and icons, the highlight circle. */
        public String getNeutral2() {
            return "#99000000";
        }

        /** Divider neutral: list dividers. */
        public String getNeutral6() {
            return "#1A000000";
        }

        /** Light neutral: text and icons on the highlight. */
        public String getNeutralf() {
            return "#FFFFFFFF";
        }

        /** Secondary text. */
        public String getNeutral3() {
            return "#66000000";
        }

        /** Light neutral: backgrounds of pressed items. */
        public String getNeutral5() {
            return "#33000000";
        }
    }

    /** The theme's text sizes in sp. */
    public FontObject getFontObject(Context context) {
        return FONTS;
    }

    private static final FontObject FONTS = new FontObject();

    public static class FontObject {
        public int getMinorTextTitle() {
            return 14;
        }

        public int getTipInfoTitle() {
            return 12;
        }
    }
}
