/*
 * Company profile with contact, logo, status and expiry fields. MainActivity takes it from
 * UserDataManager and shows companyName in the header only when that name is non-empty.
 */
package com.tw.brilenor.logic.entity;

public class Company {

    public String accountPrefix;
    public String appId;
    public String appKey;
    public String companyAddress;
    public String companyCode;
    public String companyLogo;
    public String companyMobile;
    public String companyName;
    public String companyPhone;
    public String companyRemark;
    public String companyStatus;
    public String createTime;
    public String expireTime;
    public int id;
    public String userCode;
    public String weChat;

}
