/*
 * Car brand entry. MainActivity keeps MapData.brandList as carSeries.
 */
package com.tw.brilenor.logic.entity;

public class CarSeries {

    public String brandCode;
    public String brandName;
    public String companyCode;
    public String createTime;
    public int id;
    public String status;

}
