/*
 * Stand-in for the maker's framework class cn.com.pc.framwork.utils.network.NetworkUtils: a small
 * working replacement (local IP, network type, Wi-Fi BSSID) used by HttpCDNManager_wangsu.
 */
package cn.com.pc.framwork.utils.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;
import java.util.regex.Pattern;

public class NetworkUtils {
    private static final Pattern IPV4 = Pattern.compile(
            "((25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)\\.){3}(25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)");

    /** 本机第一个非回环 IPv4 地址, 没有时返回 null */
    public static String getIpAddress() {
        try {
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(nif.getInetAddresses())) {
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (SocketException e) {
            return null;
        }
        return null;
    }

    private static NetworkInfo activeInfo(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    /** "Wi-Fi", 移动网络时为其子类型名(如 "LTE"), 无网络时 null */
    public static String getCurrentNetworkType(Context context) {
        NetworkInfo info = activeInfo(context);
        if (info == null || !info.isConnected()) {
            return null;
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return "Wi-Fi";
        }
        String subtype = info.getSubtypeName();
        return subtype != null && subtype.length() > 0 ? subtype : info.getTypeName();
    }

    public static String getWifiBssid(Context context) {
        WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifi == null ? null : wifi.getConnectionInfo();
        return info == null ? null : info.getBSSID();
    }

    /** 是否为点分十进制的 IPv4 地址 */
    public static boolean ipCheck(String ip) {
        return ip != null && IPV4.matcher(ip.trim()).matches();
    }

    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = activeInfo(context);
        return info != null && info.isConnected();
    }
}
