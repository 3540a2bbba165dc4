package com.tw.brilenor.logic.entity;

/**
 * Refresh signals; each constant names the list it asks to reload.
 */
public enum Event {
    //刷新预约工单列表
    BOOK_REFRESH,
    //刷新到店列表
    ARRIVE_REFRESH,
    //刷新车辆状态
    CAR_STATUS_REFRESH
}
