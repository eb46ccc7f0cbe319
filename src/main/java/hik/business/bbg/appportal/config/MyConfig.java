package hik.business.bbg.appportal.config;

/**
 * What the splash screen found out about the device.
 */
public class MyConfig {

    public static class DEVICE {
        public static boolean isSupportFinger = false;
        public static boolean hasEnrolledFingerprints = false;

        public static void setNotSupport() {
            isSupportFinger = false;
            hasEnrolledFingerprints = false;
        }
    }
}
