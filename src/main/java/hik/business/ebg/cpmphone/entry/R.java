package hik.business.ebg.cpmphone.entry;

/**
 * desc : 子模块的资源替换
 */
public final class R {

    public static final class string {
        public static final int app_name = 2131820572;

        private string() {
        }
    }
}
