/*
 * Public fields describing a new arrival: customer name and phone, car number, vehicle id, brand,
 * series, repair type, order type and appointment date.
 */
package com.tw.brilenor.logic.entity;

public class AddArrive {

    public String appointmentToStoreDate;
    public String brandCode;
    public String carNumber;
    public String companyCode;
    public String customerName;
    public String orderType;
    public String phone;
    public String purchaseTime;
    public String repairCode;
    public String seriesCode;
    public String userCode;
    public int vehicleId;

}
