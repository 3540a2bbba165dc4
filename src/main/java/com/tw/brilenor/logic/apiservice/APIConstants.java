/*
 * Collects the server endpoint paths and fixed codes, plus a mutable base URL that every request
 * builder puts in front of a path. Most paths end in "access_token=" so callers can append the
 * session token straight after them; LOGIN has no token parameter. setFullUrl replaces the base at
 * runtime. Requests built after that call use the new host, while URLs already built keep the old
 * string.
 */
package com.tw.brilenor.logic.apiservice;

public class APIConstants {

    public static final int STATUS_SUCCESS = 1;
    public static final String LOGIN = "login";
    public static final String DEFAULT_URL = "auto.reception.example";
    public static String fullUrl = "http://" + DEFAULT_URL + "/resources/app/";

    public static final int DEFAULT_PAGE_SIZE = 10;
    public static final String JOB_SA = "FWZG";

    /*   返回码   */
    public static final String TRUE = "10100001";
    public static final String FALSE = "10100002";

    /*   首页模块   */
    public static final String RANKING_LIST = "top/goServiceTop?companyCode=";
    public static final String WORK_STATUS = "dictionary/getWorkOrderStatus?access_token=";
    public static final String WORK_LIST = "order/getSaWorkOrderList?access_token=";
    public static final String GET_QR_CODE = "order/createweChatUrl?access_token=";
    public static final String UPDATE_WORK = "order/updateWorkOrder?access_token=";
    public static final String WORK_ORDER_DETAIL = "order/findWorkOrderDetails?access_token=";
    public static final String GET_NEXT_MAINTAINDATE_AND_MILEAGE =
            "order/getNextMaintainDateAndKilometer?access_token=";
    /**
     * An absolute URL on a separate https host, not a path under fullUrl; callers append a ticket
     * to it.
     */
    public static String QR_CODE = "https://mp.weixin.qq.com/cgi-bin/showqrcode?ticket=";

    /*   预约模块   */
    public static final String BOOK_LIST = "appointment/getAppointmentList?access_token=";
    public static final String CONFIRM_BOOK = "appointment/pushWeixinMessage?access_token=";
    public static final String BOOK_DETAIL = "appointment/getUserAppointmentList?access_token=";
    public static final String BOOK_TIME_SET = "appointment/selectAppointmentSetting?access_token=";
    public static final String CAR_LIST = "toStore/selectVehicle?access_token=";
    public static final String ADD_BOOK = "appointment/addAppointment?access_token=";

    /*   到店模块   */
    public static final String ARRIVE_LIST = "appointment/getStoreAppointmentList?access_token=";
    //添加维修工单时选择的维修类型
    public static final String REPAIR_TYPES = "repair/getRepairList?access_token=";
    //更新到店记录
    public static final String UPDATE_ARRIVE = "appointment/updateAppointment?access_token=";
    //直接接待
    public static final String ADD_ARRIVE = "toStore/saveSAToStore?access_token=";
    //获取默认交车时长
    public static final String DEFAULT_VALUE = "dictionary/getCompanyDefaultValue?access_token=";
    //开始接待
    public static final String START_RECEPTION = "order/addWorkOrder?access_token=";

    /*    个人中心模块    */
    public static final String UPDATE_PASSWORD = "editPassword?access_token=";

    /*    任务中心模块    */
    public static final String CAR_SERIES = "brand/selectBrand?access_token=";
    public static final String CAR_MODELS = "brand/selectSeries?access_token=";
    public static final String GET_JOB_LIST = "user/getJobUserList?access_token=";


    public static String setFullUrl(String domain) {
        fullUrl = "http://" + domain + "/resources/app/";
        return fullUrl;
    }

    /**
     * Returns only the scheme plus the domain, without the /resources/app/ suffix and without a
     * trailing slash.
     */
    public static String getImageUrl(String domain) {
        return "http://" + domain;
    }
}
