/*
 * Keeps a shared process name that starts at a fixed default and only changes when a non-empty
 * value is set, and reports the default locale's language code.
 */
package com.elbebex.core.utils;

import android.content.Context;
import android.text.TextUtils;

import java.util.Locale;

public class CommUtil {

    private static final String DF_AID = "0123456789";
    private static final String DF_IMEI = "1234567890";

    private static final String DF_VERCODE = "100";
    private static final String DF_VERNAME = "1.0.0";

    private static String mProcessName = "mda_process";

    /**
     * The context is ignored; the result is whatever name was last set, or the default.
     */
    public static String getCurProcessName(Context context){
        return mProcessName;
    }

    public static void setCurProcessName(String processName){
        // Null or empty input keeps the previous name.
        if (!TextUtils.isEmpty(processName)){
            mProcessName = processName;
        }
    }

    public static String getLanguage(){
        return Locale.getDefault().getLanguage();
    }



}
