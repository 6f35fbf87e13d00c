/*
 * Stand-in for the maker's framework class cn.com.pc.framwork.model.CDNDBModel: one stored CDN
 * lookup answer (data), its ttl in seconds and the time it was stored (milliseconds as text).
 */
package cn.com.pc.framwork.model;

public class CDNDBModel {
    public String data;
    public int ttl;
    public String time;
}
