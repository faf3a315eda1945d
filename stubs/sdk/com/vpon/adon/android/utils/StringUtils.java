// Stand-in for the Vpon ad SDK's StringUtils (the SDK can't be had): hands on to commons-lang3.
package com.vpon.adon.android.utils;

public class StringUtils {
    public static boolean isNotBlank(String str) {
        return org.apache.commons.lang3.StringUtils.isNotBlank(str);
    }
}
