/*
 * Gathers device and app properties into a set of string fields and renders them as a JSON-style
 * object. create() drives the nested builder: it starts from the device id, pulls each property
 * from DeviceInfo3 and AppInfo in one chained call, and build() copies every builder field into a
 * new DeviceInfo2. The outer class has no setters, so once built its only output is toString().
 * Three fields get fixed defaults in the builder constructor and no setter can change them.
 */
package unnamed;

import android.content.Context;

public class DeviceInfo2 {

    /**
     * The constructor is the only place these fields are written, so an instance keeps the values
     * it was built with.
     */
    private String deviceUid;
    private String platform;
    private String systemVersion;
    private String networkType;
    private String memSize;
    private String storageSize;
    private String appId;
    private String name;
    private String versionCode;
    private String versionName;
    private String screen;
    /**
     * sdkVersionCode and sdkVersionName come only from the builder constructor's defaults, because
     * no setter exists for them.
     */
    private String sdkVersionCode;
    private String sdkVersionName;
    /**
     * In create(), factory is filled from DeviceInfo3.getBrand().
     */
    private String factory;
    private String model;
    /**
     * ispCode and ispName hold DeviceInfo3.getNetworkOperator and getNetworkOperatorName
     * respectively.
     */
    private String ispCode;
    private String ispName;
    /**
     * cpu holds DeviceInfo3.getHardware() and freq holds DeviceInfo3.getMaxCpuFreq().
     */
    private String cpu;
    private String freq;
    private String lang;
    private String timezone;

    /**
     * Copies each of the twenty-one builder fields one to one. It can read the builder's private
     * fields because the builder is nested in this class. A null builder throws
     * NullPointerException at the first read.
     */
    public DeviceInfo2(DeviceInfoBuilder deviceInfoBuilder) {
        deviceUid = deviceInfoBuilder.deviceUid;
        platform = deviceInfoBuilder.platform;
        systemVersion = deviceInfoBuilder.systemVersion;
        networkType = deviceInfoBuilder.networkType;
        memSize = deviceInfoBuilder.memSize;
        storageSize = deviceInfoBuilder.storageSize;
        appId = deviceInfoBuilder.appId;
        name = deviceInfoBuilder.name;
        versionCode = deviceInfoBuilder.versionCode;
        versionName = deviceInfoBuilder.versionName;
        screen = deviceInfoBuilder.screen;
        sdkVersionCode = deviceInfoBuilder.sdkVersionCode;
        sdkVersionName = deviceInfoBuilder.sdkVersionName;
        factory = deviceInfoBuilder.factory;
        model = deviceInfoBuilder.model;
        ispCode = deviceInfoBuilder.ispCode;
        ispName = deviceInfoBuilder.ispName;
        cpu = deviceInfoBuilder.cpu;
        freq = deviceInfoBuilder.freq;
        lang = deviceInfoBuilder.lang;
        timezone = deviceInfoBuilder.timezone;
    }

    /**
     * Mirrors the outer fields so that values can be set in any order and any subset before
     * build(). A field never set stays null and prints as null in toString().
     */
    public static class DeviceInfoBuilder {
        private String deviceUid;
        private String platform;
        private String systemVersion;
        private String networkType;
        private String memSize;
        private String storageSize;
        private String appId;
        private String name;
        private String versionCode;
        private String versionName;
        private String screen;
        private String sdkVersionCode;
        private String sdkVersionName;
        private String factory;
        private String model;
        private String ispCode;
        private String ispName;
        private String cpu;
        private String freq;
        private String lang;
        private String timezone;

        /**
         * deviceUid is the one value the caller must supply. Here platform is preset to "1", and
         * the SDK version fields to "1" and "1.0.0". None of these four fields has a setter, so
         * only this constructor decides them.
         */
        public DeviceInfoBuilder(String deviceUid) {
            this.deviceUid = deviceUid;
            this.platform = "1";
            this.sdkVersionCode = "1";
            this.sdkVersionName = "1.0.0";
        }

        /**
         * Each setter stores its argument unchecked, null included, and returns this so calls can
         * chain as in create().
         */
        public DeviceInfoBuilder setSystemVersion(String systemVersion) {
            this.systemVersion = systemVersion;
            return this;
        }

        public DeviceInfoBuilder setNetworkType(String networkType) {
            this.networkType = networkType;
            return this;
        }

        public DeviceInfoBuilder setMemSize(String memSize) {
            this.memSize = memSize;
            return this;
        }

        public DeviceInfoBuilder setStorageSize(String storageSize) {
            this.storageSize = storageSize;
            return this;
        }

        public DeviceInfoBuilder setAppId(String appId) {
            this.appId = appId;
            return this;
        }

        public DeviceInfoBuilder setName(String name) {
            this.name = name;
            return this;
        }

        public DeviceInfoBuilder setVersionCode(String versionCode) {
            this.versionCode = versionCode;
            return this;
        }

        public DeviceInfoBuilder setVersionName(String versionName) {
            this.versionName = versionName;
            return this;
        }

        public DeviceInfoBuilder setScreen(String screen) {
            this.screen = screen;
            return this;
        }

        public DeviceInfoBuilder setFactory(String factory) {
            this.factory = factory;
            return this;
        }

        public DeviceInfoBuilder setModel(String model) {
            this.model = model;
            return this;
        }

        public DeviceInfoBuilder setIspCode(String ispCode) {
            this.ispCode = ispCode;
            return this;
        }

        public DeviceInfoBuilder setIspName(String ispName) {
            this.ispName = ispName;
            return this;
        }

        public DeviceInfoBuilder setCpu(String cpu) {
            this.cpu = cpu;
            return this;
        }

        public DeviceInfoBuilder setFreq(String freq) {
            this.freq = freq;
            return this;
        }

        public DeviceInfoBuilder setLang(String lang) {
            this.lang = lang;
            return this;
        }

        public DeviceInfoBuilder setTimezone(String timezone) {
            this.timezone = timezone;
            return this;
        }

        /**
         * Each call makes a new object from the builder's current values. Setting more fields and
         * calling build() again yields a second snapshot, and the first one stays as it was.
         */
        public DeviceInfo2 build() {
            return new DeviceInfo2(this);
        }
    }

    /**
     * 生成设备信息
     */
    public static DeviceInfo2 create(Context context) {
        // Every property is read at this moment, in the order written, so network type and
        // operator reflect the time create() runs. If any getter throws, no object is returned.
        return new DeviceInfoBuilder(FileUtils2.readDeviceId())
                .setSystemVersion(DeviceInfo3.getOsVersion())
                .setNetworkType(DeviceInfo3.getNetworkType(context))
                .setMemSize(DeviceInfo3.getTotalMemory(context))
                .setStorageSize(DeviceInfo3.getTotalCapacity(context))
                .setAppId(AppInfo.getAppId(context))
                .setName(AppInfo.getName(context))
                .setVersionCode(AppInfo.getVersionCode(context))
                .setVersionName(AppInfo.getVersionName(context))
                .setScreen(DeviceInfo3.getScreenResolution(context))
                .setFactory(DeviceInfo3.getBrand())
                .setModel(DeviceInfo3.getModel())
                .setIspCode(DeviceInfo3.getNetworkOperator(context))
                .setIspName(DeviceInfo3.getNetworkOperatorName(context))
                .setCpu(DeviceInfo3.getHardware())
                .setFreq(DeviceInfo3.getMaxCpuFreq())
                .setLang(DeviceInfo3.getLocale())
                .setTimezone(DeviceInfo3.getTimeZone())
                .build();
    }

    @Override
    public String toString() {
        // Emits every field as a quoted string in declaration order, with values inserted as they
        // are. A null field appears as the text null inside quotes; for example, an unset cpu
        // gives "cpu":"null".
        return "{" +
                "\"deviceUid\":\"" + deviceUid + '\"' +
                ", \"platform\":\"" + platform + '\"' +
                ", \"systemVersion\":\"" + systemVersion + '\"' +
                ", \"networkType\":\"" + networkType + '\"' +
                ", \"memSize\":\"" + memSize + '\"' +
                ", \"storageSize\":\"" + storageSize + '\"' +
                ", \"appId\":\"" + appId + '\"' +
                ", \"name\":\"" + name + '\"' +
                ", \"versionCode\":\"" + versionCode + '\"' +
                ", \"versionName\":\"" + versionName + '\"' +
                ", \"screen\":\"" + screen + '\"' +
                ", \"sdkVersionCode\":\"" + sdkVersionCode + '\"' +
                ", \"sdkVersionName\":\"" + sdkVersionName + '\"' +
                ", \"factory\":\"" + factory + '\"' +
                ", \"model\":\"" + model + '\"' +
                ", \"ispCode\":\"" + ispCode + '\"' +
                ", \"ispName\":\"" + ispName + '\"' +
                ", \"cpu\":\"" + cpu + '\"' +
                ", \"freq\":\"" + freq + '\"' +
                ", \"lang\":\"" + lang + '\"' +
                ", \"timezone\":\"" + timezone + '\"' +
                '}';
    }
}
