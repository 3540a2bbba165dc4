/*
 * Work order record with car, customer, staff and station names, order status, codes and
 * timestamps. It also holds three integer paging fields: currentPage, pageSize and startSize. It
 * implements Serializable, and MapData holds lists of it in workOrderList.
 */
package com.tw.brilenor.logic.entity;

import java.io.Serializable;

public class WorkOrder implements Serializable{

    public String brandName;
    public String carNumber;
    public String companyCode;
    public String createTime;
    public String createUserCode;
    public String createUserName;
    public int currentPage;
    public String estimatedRepairTime;
    public int id;
    public String jobName;
    public String openId;
    public String orderStartTime;
    public String orderStatus;
    public int pageSize;
    public String phone;
    public String repairDesc;
    public String saName;
    public String seriesName;
    public String songCarRenName;
    public int startSize;
    public String stationCode;
    public String stationName;
    public String status;
    public String updateTime;
    public String userName;
    public String workOrderCode;
    public String workOrderNo;

}
