/*
 * Vehicle record tying a car number, brand, series and purchase time to a customer. MapData
 * carries these in vehicleList.
 */
package com.tw.brilenor.logic.entity;

public class CarInfo {

    public String brandCode;
    public String brandName;
    public String carNumber;
    public String customerCode;
    public String customerName;
    public String customerPhone;
    public int id;
    public String purchaseTime;
    public String seriesCode;
    public String seriesName;
    public String vehicleCode;

}
