/*
 * Wraps the system WifiManager to list scan results, look up saved networks, and add open,
 * WEP-style, WPA-PSK or WPA-EAP configurations. The constructor stores the manager in a static
 * field, so every instance and every static caller shares the most recently created one. Most
 * accessors return null, false or -1 when that manager is null. The add* methods first call
 * findConfiguration; when an SSID is already saved, they remove it, or re-enable it if removal
 * fails, before creating a new config through addNetwork.
 */
package app.wifi;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import app.util2.Logger;

public class WifiNetworks {

    /**
     * Static and overwritten by each constructor call; the instance methods all read this single
     * shared reference.
     */
    public static WifiManager wifiManager;

    public Executor executor;

    public WifiNetworks(Context context) {
        // Fetched from the application context rather than the caller's context.
        wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        executor = Executors.newCachedThreadPool();
    }

    // Keeps the strongest result per SSID, sorted by signal level, strongest first.
    public static ArrayList<ScanResult> getStrongestUniqueResults(List<ScanResult> scanResults) {
        // Maps each non-empty SSID to the best ScanResult seen so far; these best entries become
        // the method's output list.
        HashMap bestBySsid = new HashMap();
        Iterator resultIterator = scanResults.iterator();
        while (true) {
            if (!resultIterator.hasNext()) {
                ArrayList results = new ArrayList();
                Iterator entryIterator = bestBySsid.entrySet().iterator();
                while (true) {
                    if (!entryIterator.hasNext()) {
                        Collections.sort(results, new Comparator<ScanResult>() {
                            @Override
                            public int compare(ScanResult first, ScanResult second) {
                                // Both raw levels are first mapped into 100 signal buckets, so two
                                // results in the same bucket compare equal. Subtracting second
                                // from first puts the stronger network first; the bucket range is
                                // small, so the subtraction cannot overflow.
                                return (WifiManager.calculateSignalLevel(second.level, 100) - WifiManager.calculateSignalLevel(first.level, 100));
                            }
                        });
                        return results;
                    }
                    results.add((ScanResult) ((Map.Entry) entryIterator.next()).getValue());
                }
            }
            ScanResult result = (ScanResult) resultIterator.next();
            String ssid = result.SSID;
            // Hidden networks with an empty SSID are dropped.
            if (!TextUtils.isEmpty(ssid)) {
                ScanResult current = (ScanResult) bestBySsid.get(ssid);
                if (current == null) {
                    bestBySsid.put(ssid, result);
                } else if (WifiManager.calculateSignalLevel(current.level, 100) < WifiManager.calculateSignalLevel(result.level, 100)) {
                    bestBySsid.put(ssid, result);
                }
            }
        }
    }

    public String quoteSsid(String ssid) {
        // Configured SSIDs and keys are stored wrapped in double quotes, so MyNet becomes "MyNet".
        // An empty or null input yields an empty string with no quotes.
        return TextUtils.isEmpty(ssid) ? "" : ("\"" + ssid + "\"");
    }


    /**
     * Returns the new network id, or -1 when there is no manager or the system rejects the config.
     */
    public final int addNetwork(WifiConfiguration conf) {
        if (wifiManager != null) {
            return wifiManager.addNetwork(conf);
        }
        return -1;
    }


    public boolean disconnectCurrentNetwork() {
        WifiInfo info = getConnectionInfo();
        // Counts as success when there is no connection info to act on. Otherwise the current
        // network is disabled and then Wi-Fi is disconnected.
        return info == null || disableAndDisconnect(info.getNetworkId());
    }

    public boolean disableAndDisconnect(int netId) {
        boolean result = false;
        if (wifiManager != null) {
            // Both calls run even if disabling fails, and the result is true only when both
            // succeed.
            boolean disabled = wifiManager.disableNetwork(netId);
            boolean disconnected = wifiManager.disconnect();
            result = disabled && disconnected;
        }
        return result;
    }

    public boolean enableNetwork(int netId) {
        return wifiManager != null && wifiManager.enableNetwork(netId, true);
    }

    /**
     * Compares against the quoted form, because saved configurations hold SSIDs with quotes.
     * Returns the first match, or null when none is found or the list is unavailable.
     */
    public WifiConfiguration findConfiguration(String ssid) {
        String ssidQuoted = quoteSsid(ssid);
        List<WifiConfiguration> configuredNetworks = getConfiguredNetworks();
        if (configuredNetworks != null) {
            Iterator<WifiConfiguration> networkIterator = configuredNetworks.iterator();

            while (networkIterator.hasNext()) {
                WifiConfiguration configuredNetwork = networkIterator.next();
                if (configuredNetwork.SSID.equals(ssidQuoted)) {
                    return configuredNetwork;
                }
            }
        }
        return null;
    }

    public final List<WifiConfiguration> getConfiguredNetworks() {
        return wifiManager != null ? wifiManager.getConfiguredNetworks() : null;
    }

    public WifiInfo getConnectionInfo() {
        return wifiManager != null ? wifiManager.getConnectionInfo() : null;
    }

    public List<ScanResult> getScanResults() {
        return wifiManager != null ? wifiManager.getScanResults() : null;
    }

    public boolean isWifiEnabled() {
        return wifiManager != null && wifiManager.isWifiEnabled();
    }

    public boolean saveConfiguration() {
        return wifiManager != null && wifiManager.saveConfiguration();
    }


    /**
     * Returns -1 for an empty SSID, or when an existing saved entry cannot be removed. In that
     * case the old network is re-enabled instead of being replaced. The new config sets the
     * WPA_EAP and IEEE8021X key-management flags and stores the quoted password as its pre-shared
     * key.
     */
    public int addOrReplaceWpaNetwork(String ssid, String bssid, String password) {
        if (TextUtils.isEmpty(ssid)) {
            return -1;
        }

        WifiConfiguration currentNetConfig = findConfiguration(ssid);
        if (currentNetConfig != null) {
            // Removal is saved right away, and both outcomes are logged before deciding whether to
            // continue.
            boolean isRemoved = wifiManager.removeNetwork(currentNetConfig.networkId);
            boolean isSave = wifiManager.saveConfiguration();
            Logger.INSTANCE.info("remove: " + isRemoved + "; save: " + isSave, "BaseWiFiManager");

            if (!isRemoved) {
                disconnectCurrentNetwork();
                wifiManager.enableNetwork(currentNetConfig.networkId, true);
                return -1;
            }
        }

        WifiConfiguration newConfig = new WifiConfiguration();
        newConfig.SSID = quoteSsid(ssid);
        newConfig.BSSID = bssid;
        newConfig.preSharedKey = quoteSsid(password);
        newConfig.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_EAP);
        newConfig.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.IEEE8021X);
        return addNetwork(newConfig);
    }

    /**
     * An already-saved SSID is never replaced. It is reconnected by disconnecting the current
     * network and enabling the saved one, and the method returns -1 even when that works.
     */
    public int addOpenNetwork(String ssid, String bssid) {
        if (TextUtils.isEmpty(ssid)) {
            return -1;
        }

        WifiConfiguration currentNetConfig = findConfiguration(ssid);
        if (currentNetConfig != null) {
            Logger.INSTANCE.info("isExist", "BaseWiFiManager");
            disconnectCurrentNetwork();
            wifiManager.enableNetwork(currentNetConfig.networkId, true);
            return -1;
        }

        WifiConfiguration newConfig = new WifiConfiguration();
        newConfig.SSID = quoteSsid(ssid);
        newConfig.BSSID = bssid;
        newConfig.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
        return addNetwork(newConfig);
    }

    /**
     * Unlike the other add methods, a failed removal returns -1 only if re-enabling the old entry
     * succeeds. If re-enabling also fails, a new WPA_PSK config is still added alongside the old
     * one.
     */
    public int addWpaPskNetwork(String ssid, String bssid, String password) {
        if (TextUtils.isEmpty(ssid)) {
            return -1;
        }
        WifiConfiguration currentNetConfig = findConfiguration(ssid);
        if (currentNetConfig != null) {
            Logger.INSTANCE.info("isExist", "BaseWiFiManager");
            boolean isRemoved = wifiManager.removeNetwork(currentNetConfig.networkId);
            boolean save = wifiManager.saveConfiguration();
            Logger.INSTANCE.info("remove: " + isRemoved + "; save: " + save, "BaseWiFiManager");
            if (!isRemoved) {
                disconnectCurrentNetwork();
                boolean isEnabled = wifiManager.enableNetwork(currentNetConfig.networkId, true);
                if (isEnabled) {
                    return -1;
                }
            }
        }

        WifiConfiguration newConfig = new WifiConfiguration();
        newConfig.SSID = quoteSsid(ssid);
        newConfig.BSSID = bssid;
        newConfig.preSharedKey = quoteSsid(password);
        newConfig.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
        return addNetwork(newConfig);
    }

    /**
     * Both SSID and password must be non-empty. The password goes quoted into the first WEP key
     * slot, with no key management and both OPEN and SHARED authentication allowed.
     */
    public int addNetworkWithKey(String ssid, String password, String bssid) {
        if (TextUtils.isEmpty(ssid) || TextUtils.isEmpty(password)) {
            return -1;
        }

        WifiConfiguration currentNetConfig = findConfiguration(ssid);
        if (currentNetConfig != null) {
            boolean isRemoved = wifiManager.removeNetwork(currentNetConfig.networkId);
            boolean isSave = wifiManager.saveConfiguration();
            if (!isRemoved) {
                disconnectCurrentNetwork();
                wifiManager.enableNetwork(currentNetConfig.networkId, true);
                return -1;
            }

            // Logged only after a successful removal; the failure path returns before reaching
            // this line.
            Logger.INSTANCE.info("remove: " + isRemoved + "; save: " + isSave, "BaseWiFiManager");
        }

        WifiConfiguration newConfig = new WifiConfiguration();
        newConfig.SSID = quoteSsid(ssid);
        newConfig.BSSID = bssid;
        newConfig.wepKeys[0] = quoteSsid(password);
        newConfig.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
        newConfig.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.OPEN);
        newConfig.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.SHARED);
        return addNetwork(newConfig);
    }

    public void startScan() {
        if (wifiManager != null) {
            // Only requests a scan; results must be read later through getScanResults.
            wifiManager.startScan();
        }
    }
}
