/*
 * Builds signatures by joining the salt with the given strings and hashing the result through
 * StringUtil.hash.
 */
package com.calretor.xiaoming.util;

public class SignUtils {
    private static String salt = "YOUR_SIGN_SALT";

    public static String signWithIdAndTime(int id, Long time, String... strings) {
        StringBuffer stringBuffer = new StringBuffer();
        // The id goes after the time only when positive: id 5 and time 100 give salt, then 100,
        // then 5, then the strings, while id 0 gives salt then 100.
        if (id > 0) {
            stringBuffer.append(salt + time + id);
        } else {
            stringBuffer.append(salt + time);
        }
        for (String str : strings) {
            stringBuffer.append(str);
        }

        return StringUtil.hash(stringBuffer.toString());
    }

    public static String signWithSalt(String... strings) {
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append(salt);
        for (String str : strings) {
            stringBuffer.append(str);
        }
        return StringUtil.hash(stringBuffer.toString());
    }
}
