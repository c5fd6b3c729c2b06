// Stand-in for HMS Base64Utils (not served by any registry): hands on to java.util.Base64.
package com.huawei.hms.common.util;

import java.util.Base64;

public final class Base64Utils {
    private Base64Utils() {
    }

    public static byte[] decode(String text) {
        return Base64.getMimeDecoder().decode(text);
    }
}
