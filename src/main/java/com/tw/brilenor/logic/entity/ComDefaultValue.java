/*
 * Company default setting: a typed name and value with status, remark and timestamps. MapData
 * carries one as setting.
 */
package com.tw.brilenor.logic.entity;

public class ComDefaultValue {

    public String companyCode;
    public String createTime;
    public String defaultName;
    public String defaultType;
    public String defaultValue;
    public int id;
    public String remark;
    public String status;
    public String updateTime;
    public String userCode;

}
