/*
 * Maps integer codes to the three HUIButtonType constants and hands an existing HUIButton to the
 * per-type routine chosen by its type. remouldButton always returns the instance it was given, or
 * null when given none, so callers can chain it.
 */
package hik.hui.button;

import hik.hui.button.base.HUIButton;

@Deprecated
public final class HUIButtonFactory {
    public enum HUIButtonType {
        PRIMARY(0),
        DEFAULT(1),
        OTHER(2);

        private int value = 0;

        HUIButtonType(int value) {
            this.value = value;
        }

        /**
         * Maps by the literal codes 0, 1 and 2 rather than by each constant's stored value; any
         * other code, such as 5, yields null.
         */
        public static HUIButtonType valueOf(int value) {
            switch (value) {
                case 0:
                    return PRIMARY;
                case 1:
                    return DEFAULT;
                case 2:
                    return OTHER;
            }
            return null;
        }
    }

    /**
     * A null button returns null and a null type returns the button untouched; otherwise the
     * matching routine runs and the same instance comes back.
     */
    public static HUIButton remouldButton(HUIButton button, HUIButtonType type) {
        if (null == button) {
            return null;
        }

        if (null == type) {
            return button;
        }

        switch (type) {
            case PRIMARY:
                remouldPrimary(button);
                break;
            case DEFAULT:
                remouldDefault(button);
                break;
            case OTHER:
                remouldOther(button);
                break;
            default:
                break;
        }
        return button;
    }

    private static void remouldPrimary(HUIButton button) {

    }

    private static void remouldDefault(HUIButton button) {

    }

    private static void remouldOther(HUIButton button) {
    }
}
