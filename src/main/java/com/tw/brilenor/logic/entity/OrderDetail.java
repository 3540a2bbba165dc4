/*
 * Detail row with job name, user name and phone, start and end times and an end status.
 */
package com.tw.brilenor.logic.entity;

public class OrderDetail {

    public String jobName;
    public String orderEndStatus;
    public String orderEndTime;
    public String orderStartTime;
    public String userName;
    public String userPhone;

}
