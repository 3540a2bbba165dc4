/*
 * Repair type with a code, a description and a sort value stored as a string. MainActivity keeps
 * MapData.repairList of these.
 */
package com.tw.brilenor.logic.entity;

public class RepairType {

    public String companyCode;
    public String createTime;
    public int id;
    public String repairCode;
    public String repairDesc;
    public String sort;
    public String status;
    public String updateTime;

}
