/*
 * Supplies the values that the AbsPubParams base reads as common request and device parameters.
 * Most getters return a constant, null, zero or false. Five values are read at call time: the
 * network id, user id, longitude, latitude and timestamp. They come from AppState, KvStore and the
 * system clock, so each call can give a different result. The event and config URL getters hand
 * back the base class values unchanged.
 */
package com.melrara.bean;

import com.elbebex.core.AbsPubParams;

import app.util2.AppState;
import app.util2.KvStore;

public class MdaPubParamsJava extends AbsPubParams {

    /**
     * Returns false whatever the app state is, since nothing is consulted.
     */
    @Override
    public boolean isUseLimit() {
        return false;
    }

    @Override
    public String getAppId() {
        return "YOUR_APP_ID";
    }

    @Override
    public String getSN() {
        return null;
    }

    @Override
    public String getOid() {
        return null;
    }

    @Override
    public String getVerName() {
        return "1.0.0";
    }

    /**
     * A fixed integer that is not derived from getVerName, so changing one of the two leaves the
     * other as it was.
     */
    @Override
    public int getVerCode() {
        return 230407;
    }

    @Override
    public long getVersionNun() {
        return 0;
    }

    /**
     * Read from AppState on every call rather than cached, so a changed network id appears in the
     * next parameter set.
     */
    @Override
    public String getDHID() {
        return AppState.INSTANCE.getNetworkId();
    }

    /**
     * The stored int is turned into its decimal text, so an id of 42 becomes "42". The result when
     * the key is absent is whatever KvStore's getInt yields.
     */
    @Override
    public String getUHID() {
        return String.valueOf(KvStore.INSTANCE.getInt("userId"));
    }

    @Override
    public String getAraCode() {
        return null;
    }

    @Override
    public String getOrigChanId() {
        return null;
    }

    @Override
    public String getChanId() {
        return null;
    }

    @Override
    public String getIMEI() {
        return null;
    }

    @Override
    public String getAndroidId() {
        return null;
    }

    @Override
    public String getMac() {
        return null;
    }

    @Override
    public String getNetModel() {
        return null;
    }

    @Override
    public String getPid() {
        return null;
    }

    @Override
    public String getSsid() {
        return null;
    }

    @Override
    public String getBssid() {
        return null;
    }

    @Override
    public String getSR() {
        return null;
    }

    @Override
    public String getMapSp() {
        return null;
    }

    /**
     * Gives the text form of what AppState holds now. getLati reads the same object at a separate
     * moment, so the two coordinates are not captured together.
     */
    @Override
    public String getLongi() {
        return String.valueOf(AppState.INSTANCE.getLongitude());
    }

    @Override
    public String getLati() {
        return String.valueOf(AppState.INSTANCE.getLatitude());
    }

    /**
     * Wall-clock milliseconds since the epoch, taken fresh on each call, so two reads while
     * building one request can differ.
     */
    @Override
    public long getTs() {
        return System.currentTimeMillis();
    }

    @Override
    public String getSessionId() {
        return null;
    }

    @Override
    public String getUserToken() {
        return null;
    }

    @Override
    public String getProcessName() {
        return null;
    }

    @Override
    public String getProcessId() {
        return null;
    }

    @Override
    public boolean isForceground() {
        return false;
    }

    @Override
    public long getBuketId() {
        return 0;
    }

    @Override
    public long getGroupId() {
        return 0;
    }

    @Override
    public long getExpId() {
        return 0;
    }

    @Override
    public boolean openDbError() {
        return false;
    }

    /**
     * The same constant string for every install, returned as is; getAesIv works the same way.
     */
    @Override
    public String getAesKey() {
        return "AES_KEY_16_BYTES";
    }

    @Override
    public String getAesIv() {
        return "AES_IV__16_BYTES";
    }

    /**
     * Delegates to AbsPubParams, so the URL is the base value. The same holds for the other URL
     * getters below.
     */
    @Override
    public String getInstEventUrl() {
        return super.getInstEventUrl();
    }

    @Override
    public String getOnceEventUrl() {
        return super.getOnceEventUrl();
    }

    @Override
    public String getOfflineEventUrl() {
        return super.getOfflineEventUrl();
    }

    @Override
    public String getConfigUrl() {
        return super.getConfigUrl();
    }

    @Override
    public String getWifiEventUrl() {
        return super.getWifiEventUrl();
    }

    /**
     * A fixed language tag, not read from the device locale.
     */
    @Override
    public String getLanguage() {
        return "zh";
    }
}
