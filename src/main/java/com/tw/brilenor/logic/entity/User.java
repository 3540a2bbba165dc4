/*
 * Staff user record with account, job, contact, avatar path, status and login fields. MainActivity
 * builds the avatar URL by appending userHead to the image base address. It skips this when
 * userHead is empty.
 */
package com.tw.brilenor.logic.entity;

public class User {

    public String companyCode;
    public String createTime;
    public String credentialsSalt;
    public int id;
    public String jobCode;
    public String jobName;
    public String lastLoginTime;
    public String remark;
    public String salt;
    public String status;
    public String updateTime;
    public String userAccounts;
    public String userCode;
    public String userHead;
    public String userName;
    public String userPassword;
    public String userPhone;
    public String userSex;

}
