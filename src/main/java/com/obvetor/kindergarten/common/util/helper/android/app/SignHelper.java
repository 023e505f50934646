/*
 * Builds a request signature string from a parameter map. It drops any existing "sign" entry and
 * takes each entry's toString text (key=value for the JDK's standard maps). It then sorts those
 * pieces case-insensitively, concatenates them and appends secret_key.
 */
package com.obvetor.kindergarten.common.util.helper.android.app;

import java.util.Arrays;
import java.util.Map;

public class SignHelper {
    private static final String secret_key = "YOUR_SIGN_SECRET";
    public static final String TAG = SignHelper.class.getSimpleName();
    
    public static String getSign(Map<String, String> params) {
        // Changes the caller's map; removing "sign" keeps an earlier signature from being folded
        // into the new one.
        params.remove("sign");
        Object[] entryArray = params.entrySet().toArray();
        String[] requestParamArray = new String[entryArray.length];
        
        for (int i = 0; i < entryArray.length; i++) {
            requestParamArray[i] = entryArray[i].toString();
        }
        
        // Sorting makes the output independent of map iteration order, e.g. {b=2, A=1} becomes
        // "A=1b=2" followed by the key.
        Arrays.sort(requestParamArray, String.CASE_INSENSITIVE_ORDER);
        
        StringBuilder sign = new StringBuilder();
        
        for (int i = 0; i < requestParamArray.length; i++) {
            sign.append(requestParamArray[i]);
        }
        
        sign.append(secret_key);
        
        return sign.toString();
    }
}
