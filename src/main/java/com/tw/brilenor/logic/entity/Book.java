/*
 * Appointment record with public fields for its codes, type, status, time slot, start and end
 * times, customer, car and repair. It implements Serializable, so Java serialization can carry it.
 * MapData holds two lists of it, appointmentlist and stationAppointmentList.
 */
package com.tw.brilenor.logic.entity;

import java.io.Serializable;

public class Book implements Serializable{

    public String appintmentTimeSolt;

    public String appointmentCode;
    public String appointmentType;
    public String appointmentSettingCode;
    public String appointmentTime;
    public String brandCode;
    public String companyCode;
    public String customerCarNumber;
    public String customerPhone;
    public int id;
    public String appointmentStatus;
    public String userName;
    public String customerName;
    public String purchaseTime;
    public String repairCode;
    public String seriesCode;
    public String userCode;
    public String endDateTime;
    public String startDateTime;
    public String estimateRepairDate;

}
