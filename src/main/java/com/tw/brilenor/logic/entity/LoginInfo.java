/*
 * Holds access_token, userType and userCname. MapData carries one as loginInfo.
 */
package com.tw.brilenor.logic.entity;

public class LoginInfo {

    public String access_token;
    public String userType;
    public String userCname;

}
