/*
 * Three API versions; name holds each dotted version string, unlike name().
 */
package hik.business.ebg.cpmphone.data.enums;

public enum ApiVersion {

    V1("1.1.0"),
    V2("1.1.1"),
    V3("1.2.0");

    public final String name;

    ApiVersion(String name) {
        this.name = name;
    }
}
