// Stand-in for the maker's analytics SDK (not served by any registry): the common parameters that
// the app supplies to MobEvent. Only the members the app overrides.
package com.elbebex.core;

public abstract class AbsPubParams {
    public abstract boolean isUseLimit();
    public abstract String getAppId();
    public abstract String getSN();
    public abstract String getOid();
    public abstract String getVerName();
    public abstract int getVerCode();
    public abstract long getVersionNun();
    public abstract String getDHID();
    public abstract String getUHID();
    public abstract String getAraCode();
    public abstract String getOrigChanId();
    public abstract String getChanId();
    public abstract String getIMEI();
    public abstract String getAndroidId();
    public abstract String getMac();
    public abstract String getNetModel();
    public abstract String getPid();
    public abstract String getSsid();
    public abstract String getBssid();
    public abstract String getSR();
    public abstract String getMapSp();
    public abstract String getLongi();
    public abstract String getLati();
    public abstract long getTs();
    public abstract String getSessionId();
    public abstract String getUserToken();
    public abstract String getProcessName();
    public abstract String getProcessId();
    public abstract boolean isForceground();
    public abstract long getBuketId();
    public abstract long getGroupId();
    public abstract long getExpId();
    public abstract boolean openDbError();
    public abstract String getAesKey();
    public abstract String getAesIv();
    public abstract String getLanguage();

    // The SDK's own report addresses; the stand-in sends nothing, so it has none.
    public String getInstEventUrl() {
        return "";
    }

    public String getOnceEventUrl() {
        return "";
    }

    public String getOfflineEventUrl() {
        return "";
    }

    public String getConfigUrl() {
        return "";
    }

    public String getWifiEventUrl() {
        return "";
    }
}
