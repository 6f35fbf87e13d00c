/*
 * Keeps a table from a fixed set of hostnames to CDN IP addresses, filled from a JSON lookup
 * endpoint and cached in a local database under a key for the current network. initCDNDomainList
 * resets the table and builds that key, then either parses the cached JSON with resetCDNDomainList
 * or calls updateDomain, whose callback parses the fresh JSON and writes it back to the cache.
 * Refreshes run on enabling, on connectivity changes and when the app returns to the foreground,
 * and the last two also need a five-second delay after construction. getCNDIP gives callers a
 * random checked IP for a host. setContext must run before getInstants, because the constructor
 * registers a receiver on the static context.
 */
package cn.com.pc.framwork.module.http;

import android.content.Context;
import android.content.IntentFilter;

import cn.com.pc.framwork.dao.CDNDataHelper;
import cn.com.pc.framwork.model.CDNDBModel;
import cn.com.pc.framwork.model.ConnectionChangeReceiver;
import cn.com.pc.framwork.utils.network.NetworkUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HttpCDNManager_wangsu {
    /**
     * Lifetime in seconds stamped on every parsed IP; the response is never read for a lifetime,
     * so each resolved host carries this value.
     */
    private static int TTL = 300;
    public static boolean httpCDNEnable = false;
    /**
     * Starts true, so onConnectionStateChange does nothing until the listener reports the app in
     * the foreground.
     */
    private static boolean isInBackground = true;
    /**
     * Static, shared by every caller; a null value means the host currently has no usable IPs.
     */
    private static HashMap<String, DomainModel> cdnDomainList;
    private static HttpCDNManager_wangsu httpCDNManager;
    private static Context context;
    /**
     * Connectivity and foreground refreshes are skipped until more than 5000 ms have passed since
     * this time.
     */
    private long receiverInitTime;
    private static CDNDataHelper cdnDataHelper;
    /**
     * Rebuilt by every initCDNDomainList; stays null when the network type or IP is unknown, or on
     * Wi-Fi without a BSSID.
     */
    private String storeKey;
    private String localIpAddress;
    private String networkType;
    /**
     * The #domains# placeholder is replaced with the semicolon-joined hostnames in updateDomain.
     */
    private final String CDNURL = "http://58.215.139.22/?ws_domain=#domains#&ws_ret_type=json";
    private ConnectionChangeReceiver connectionChangeReceiver;
    private SessionManager.OnAppRunInBackgroundListener onAppRunInBackgroundListener;

    /**
     * Reads the static context, so setContext must have run first or registerReceiver fails; the
     * listener built here only takes effect once addListener registers it.
     */
    HttpCDNManager_wangsu() {

        this.receiverInitTime = System.currentTimeMillis();
        connectionChangeReceiver = new ConnectionChangeReceiver();
        IntentFilter filter = new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE");
        context.registerReceiver(connectionChangeReceiver, filter);

        onAppRunInBackgroundListener = new SessionManager.OnAppRunInBackgroundListener() {
            @Override
            public void onAppRunInBackground(boolean isAppRunInBackground) {
                if (!isAppRunInBackground) {
                    isInBackground = false;
                    // Same gate as onConnectionStateChange: an event 3000 ms after construction is
                    // ignored, one at 6000 ms refreshes the table.
                    if (httpCDNEnable
                            && receiverInitTime > 0
                            && System.currentTimeMillis() - receiverInitTime > 5 * 1000) {//程序切换到前台后再检测网络
                        addListener();
                        initCDNDomainList();

                    }
                } else {
                    isInBackground = true;
                }
            }
        };

    }
    private void addListener(){
        SessionManager
                .addOnAppRunInBackgroundListenerList(onAppRunInBackgroundListener);
    }
    private void removeListener(){
        SessionManager
                .removeOnAppRunInBackgroundListenerList(onAppRunInBackgroundListener);
    }
    /**
     * Lazy and unsynchronized; the first call runs the constructor and registers the receiver.
     */
    public static HttpCDNManager_wangsu getInstants() {
        if (httpCDNManager == null) {
            httpCDNManager = new HttpCDNManager_wangsu();
            return httpCDNManager;
        } else {
            return httpCDNManager;
        }
    }

    /**
     * Also creates the database helper that initCDNDomainList and the response callback use.
     */
    public static void setContext(Context context1) {
        context = context1;
        cdnDataHelper = new CDNDataHelper(context);

    }

    /**
     * Acts only once the listener has reported the foreground, and only after the five-second
     * gate.
     */
    public void onConnectionStateChange() {
        if(!isInBackground){
            if (httpCDNEnable
                    && receiverInitTime > 0
                    && System.currentTimeMillis() - receiverInitTime > 5 * 1000) {//程序切换到前台后再检测网络
                addListener();
                initCDNDomainList();
            }
        }
    }
    public boolean isHttpCDNEnable() {
        return httpCDNEnable;
    }

    /**
     * Writes the static flag, so it affects every caller. Enabling refreshes at once without the
     * five-second gate. Disabling keeps the table, but getCNDIP returns null while the flag is
     * false.
     */
    public void setHttpCDNEnable(boolean httpCDNEnable) {
        this.httpCDNEnable = httpCDNEnable;
        if(httpCDNEnable){
            addListener();
            initCDNDomainList();
        }else{
            removeListener();
        }
    }

    /**
     * Synchronized so that two triggers cannot rebuild the shared table and storeKey at the same
     * time; the network fetch itself runs later, in the callback.
     */
    private synchronized void initCDNDomainList() {
        if (cdnDomainList== null) {
            cdnDomainList = new HashMap<String, DomainModel>();
        } else {
            cdnDomainList.clear();
        }

        cdnDomainList.put("mrobot.pcauto.com.cn", null);
        cdnDomainList.put("www.chinanetcenter.com", null);
        cdnDomainList.put("passport3.pcauto.com.cn", null);
        cdnDomainList.put("upc.pcauto.com.cn", null);
        cdnDomainList.put("my.pcauto.com.cn", null);
        cdnDomainList.put("bbs.pcauto.com.cn", null);
        cdnDomainList.put("cmt.pcauto.com.cn", null);
        cdnDomainList.put("survey.pcauto.com.cn", null);
        cdnDomainList.put("bip.pcauto.com.cn", null);
        cdnDomainList.put("bbs.pcauto.com.cn", null);
        cdnDomainList.put("task.pcauto.com.cn", null);
        cdnDomainList.put("img.pcauto.com.cn", null);
        cdnDomainList.put("img.pconline.com.cn", null);
        cdnDomainList.put("imgm.pconline.com.cn", null);
        cdnDomainList.put("imgrt.pcauto.com.cn", null);
        cdnDomainList.put("imgw.pconline.com.cn", null);
        cdnDomainList.put("i6.3conline.com", null);
        cdnDomainList.put("img0.pcauto.com.cn", null);
        cdnDomainList.put("img0.pconline.com.cn", null);
        cdnDomainList.put("imgrt.pcauto.com.cn", null);
        cdnDomainList.put("img0w.pconline.com.cn", null);
        localIpAddress = "192.168.1.1";
        networkType = "2";
        storeKey = "3";

        localIpAddress = NetworkUtils.getIpAddress();
        networkType = NetworkUtils.getCurrentNetworkType(context);

        // The key is bssid_ip on Wi-Fi and type_ip otherwise, so a type X with IP Y gives X_Y.
        storeKey = null;
        if (networkType != null && localIpAddress != null) {
            if (networkType.equals("Wi-Fi")) {
                String wifiBssid = NetworkUtils.getWifiBssid(context);
                if (wifiBssid != null) {
                    storeKey = wifiBssid + "_" + localIpAddress;
                }
            } else {
                storeKey = networkType + "_" + localIpAddress;
            }

        }

        // Uses the cache only when it has data, a positive ttl and is not yet old; every other
        // case goes to the network.
        CDNDBModel cdndbModel = cdnDataHelper.getCDNByKey(storeKey);
        if (cdndbModel != null && cdndbModel.data != null) {
            if (cdndbModel.ttl > 0) {
                // Refreshes after 75% of the lifetime: with ttl 300 and stored time t, the cached
                // JSON is used until t + 225000 ms and refetched after that.
                if (System.currentTimeMillis() > (Long.valueOf(cdndbModel.time) + (cdndbModel.ttl * 1000) * 0.75)) {
                    updateDomain();
                } else {
                    resetCDNDomainList(cdndbModel.data);
                }
            } else {
                // A stored ttl of 0 marks a fetch that resolved nothing, so it always triggers a
                // new request.
                updateDomain();
            }
        } else {
            updateDomain();
        }
    }

    /**
     * Sets every value to null but keeps the key set, so stale IPs are dropped and hosts stay
     * known; copying through temp avoids changing the map while iterating its keys.
     */
    private void clearCDNDomainList() {
        HashMap<String, DomainModel> temp = new HashMap<String, DomainModel>();
        for (String key : cdnDomainList.keySet()) {
            temp.put(key, null);

        }
        cdnDomainList.clear();
        cdnDomainList.putAll(temp);
    }

    /**
     * Expects retCode 0 and a data object keyed by hostname, each with an ips array. Hosts that
     * are not already in the table are ignored.
     */
    private void resetCDNDomainList(String data) {
        HashMap<String, DomainModel> list = new HashMap<String, DomainModel>();
        JSONObject rootObject;
        try {
            rootObject = new JSONObject(data);
            int code = rootObject.optInt("retCode", -1);
            if (code == 0) {
                // If the JSON fails partway, the hosts parsed before the failure keep their IPs
                // and the rest end up null.
                JSONObject dataObject = rootObject.getJSONObject("data");
                if (dataObject != null) {
                    for (String key : cdnDomainList.keySet()) {
                        JSONObject dataItem = dataObject.optJSONObject(key);
                        if (dataItem != null) {
                            JSONArray ips = dataItem.getJSONArray("ips");
                            if (ips != null && ips.length() > 0) {
                                ArrayList<String> mIPList = new ArrayList<String>();
                                ArrayList<Integer> mTTLList = new ArrayList<Integer>();
                                String ip;
                                for (int i = 0; i < ips.length(); i++) {
                                    ip = ips.getString(i);
                                    mIPList.add(ip);
                                    mTTLList.add(TTL);
                                }
                                if (mIPList.size() > 0) {
                                    DomainModel domainModel = new DomainModel();
                                    domainModel.startTime = System.currentTimeMillis();
                                    domainModel.ttls = mTTLList;
                                    domainModel.ips = mIPList;
                                    list.put(key, domainModel);
                                }

                            }
                        }

                    }

                }

            }
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        // Every key is overwritten, so a host that is missing from the parsed result becomes null.
        for (String key : cdnDomainList.keySet()) {
            cdnDomainList.put(key, list.get(key));
        }

    }


    /**
     * Sends every hostname in one request; the callback replaces the whole table.
     */
    private void updateDomain() {
        String domains = "";
        if (cdnDomainList.size() > 0) {
            for (String key : cdnDomainList.keySet()) {
                domains += key + ";";
            }

            if (domains != null && domains.length() > 0) {
                // Drops the trailing separator, so keys a and b give "a;b;" and then "a;b".
                domains = domains.substring(0, domains.length() - 1);
                if (localIpAddress == null)
                    localIpAddress = "";
                String requestUrl = CDNURL.replace("#domains#", domains);
                // Cancels a pending request with the same tag, so that only the newest callback
                // writes the table and the cache.
                HttpManager.cancelRequest("updateDomain");
                HttpManager.getInstance().asyncRequest(requestUrl, new HttpManager.RequestCallBack() {
                    @Override
                    public void onReceiveFailure(Exception exception) {
                        clearCDNDomainList();
                    }

                    @Override
                    public void onReceiveResponse(HttpManager.PCResponse response) {
                        // Cleared before parsing, so a non-200 or unparsable response leaves every
                        // host null.
                        clearCDNDomainList();
                        if (response.getCode() == 200 && response.getResponse() != null
                                && response.getResponse().length() > 0) {
                            resetCDNDomainList(response.getResponse());
                        }
                        // ttl ends as the first TTL of the last resolved host visited; since every
                        // entry gets TTL, it is 300 whenever any host resolved.
                        int ttl = 0;
                        int count = 0;
                        for (String key : cdnDomainList.keySet()) {
                            DomainModel domainModel = cdnDomainList.get(key);
                            if (domainModel != null) {
                                if (domainModel.ttls != null && domainModel.ttls.size() > 0) {
                                    ttl = domainModel.ttls.get(0);
                                } else {
                                    count++;
                                }
                            } else {
                                count++;
                            }

                        }

                        // When no host resolved, the ttl is stored as 0, so the next
                        // initCDNDomainList fetches again instead of using this cache.
                        if (count == cdnDomainList.size()) {
                            cdnDataHelper.updateCDNInfo(storeKey, response.getResponse(), 0, String.valueOf(System.currentTimeMillis()));
                        } else {
                            cdnDataHelper.updateCDNInfo(storeKey, response.getResponse(), ttl, String.valueOf(System.currentTimeMillis()));
                        }

                    }
                }, HttpManager.RequestType.FORCE_NETWORK, "updateDomain");
            }


        }


    }

    /**
     * Returns null when disabled, when the host is blank or unknown, or when it has no IPs.
     */
    public String getCNDIP(String host) {
        String ip = null;
        if (!httpCDNEnable || cdnDomainList == null || host == null || host.length() <= 0) {
            return ip;
        }
        if (cdnDomainList.get(host) != null && cdnDomainList.get(host).ips != null
                && cdnDomainList.get(host).ips.size() > 0) {
            // Picks one IP at random on each call, spreading requests across the host's addresses.
            Random ra = new Random();
            String temp = cdnDomainList.get(host).ips.get(ra.nextInt(cdnDomainList.get(host).ips.size()));
            // A candidate that fails ipCheck gives null, and no other IP is tried.
            if (NetworkUtils.ipCheck(temp)) {
                ip = temp;
            }
        }

        return ip;
    }

    /**
     * ips and ttls are filled in parallel, one lifetime per IP; startTime is when the entry was
     * parsed.
     */
    public class DomainModel {
        public ArrayList<String> ips = new ArrayList<String>();
        public long startTime;
        public ArrayList<Integer> ttls = new ArrayList<Integer>();

        @Override
        public String toString() {
            return "DomainModel{" +
                    "ips=" + ips + ips.size() +
                    ", startTime=" + startTime +
                    ", ttls=" + ttls + ttls.size() +
                    '}';
        }
    }
}
