/*
 * Stand-in for the maker's framework class cn.com.pc.framwork.module.http.NetworkFirstException: a
 * small working replacement. HttpManager reports it after a NETWORK_FIRST request failed on the
 * network and the cached answer was delivered instead; the cause is the network failure.
 */
package cn.com.pc.framwork.module.http;

public class NetworkFirstException extends Exception {

    public NetworkFirstException(Exception cause) {
        super("network failed, cached response delivered", cause);
    }
}
