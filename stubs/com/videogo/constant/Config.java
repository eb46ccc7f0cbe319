// Stand-in for the EZVIZ open SDK's config constants (com.videogo): only the logging switch.
package com.videogo.constant;

public class Config {

    public static boolean LOGGING;
}
