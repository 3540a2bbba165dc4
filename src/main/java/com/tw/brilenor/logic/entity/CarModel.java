/*
 * Car series entry. MainActivity stores MapData.seriesList as carModels. brandCode and companyCode
 * are typed Object.
 */
package com.tw.brilenor.logic.entity;

public class CarModel {

    public Object brandCode;
    public String brandName;
    public Object companyCode;
    public String createTime;
    public int id;
    public String seriesCode;
    public String seriesName;
    public String status;

}
