package com.melrara.base.wifi;

/**
 * Wi-Fi安全类型
 */
public enum SecurityType {
    /** 开放类型 */
    OPEN,
    /** 安全类型，WEP */
    WEP,
    /** 安全类型，WPA */
    WPA,
    /** 安全类型，WPA2 */
    WPA2,
    /** 安全类型，PSK */
    PSK,
    /** 安全类型，EAP */
    EAP,
}
