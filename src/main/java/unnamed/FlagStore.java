package unnamed;

import java.util.HashMap;
import java.util.Map;

public class FlagStore {
    private Map<String, Boolean> flags = new HashMap<>();

    /**
     * Constructor
     */
    private FlagStore() {
    }

    /**
     * Set flag value
     *
     * @param v    Flag value
     * @param flag Flag name
     */
    public void setFlag(boolean v, String flag) {
        flags.put(flag, v);
    }

    /**
     * Get specified flag value
     *
     * @param flag Flag name, multiple flag names are separated by "|"
     * @return Flag value, true: already set, otherwise: false
     */
    public boolean isFlagSet(String flag) {
        // With "|" the result is true if any listed flag is true: "a|b" with only b set to true
        // gives true. Unknown names count as false.
        if (flag.contains("|")) {
            String[] mflag = flag.split("\\|");
            for (int i = 0; i < mflag.length; i++) {
                if (flags.containsKey(mflag[i]) && flags.get(mflag[i]) != null) {
                    if (flags.get(mflag[i])) {
                        return true;
                    }
                }
            }
        } else {
            if (flags.containsKey(flag)) {
                return flags.get(flag);
            }
        }
        return false;
    }

    /**
     * Get local singleton instance
     */
    public static FlagStore getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * The instance holder
     */
    static
    class InstanceHolder {
        /**
         * Created on the first getInstance() call; class initialization makes it happen once.
         */
        private static FlagStore instance = new FlagStore();
    }
}
