/*
 * Holds the data part of a BaseResponse, with one field for each kind of result: lists, a single
 * user, company, setting or version, and a URL string. MainActivity checks data for null, then
 * reads brandList, seriesList or repairList.
 */
package com.tw.brilenor.logic.entity;

import java.util.List;

public class MapData {

    public LoginInfo loginInfo;
    public User user;
    public ComDefaultValue setting;
    public List<BookTimeSet> settingList;
    public List<CarModel> seriesList;
    public List<WorkStatus> dictionaryList;
    public List<Book> appointmentlist;
    public List<Book> stationAppointmentList;
    public List<CarSeries> brandList;
    public List<CarInfo> vehicleList;
    public List<RepairType> repairList;
    public List<OrderDetail> orderDetails;
    public List<User> userList;
    public List<WorkOrder> workOrderList;
    public Company company;
    public String weChatUrl;
    public Version version;

}
