package hik.business.bbg.vmphone.entry;

public final class R {
    public static final class string {
        public static final int app_name = 2131820572;

        private string() {
        }
    }
}
