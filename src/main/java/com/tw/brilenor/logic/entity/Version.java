/*
 * App version record with title, content, version code and type, URL, forceUpgrade stored as a
 * string, and timestamps. MapData carries one.
 */
package com.tw.brilenor.logic.entity;

public class Version {

    public String content;
    public String createTime;
    public String forceUpgrade;
    public int id;
    public String status;
    public String title;
    public String updateTime;
    public String versionCode;
    public String versionType;
    public String versionUrl;

}
