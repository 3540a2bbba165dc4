/*
 * Appointment time-slot setting with a code, slot, start and end times and two integer counts.
 */
package com.tw.brilenor.logic.entity;

public class BookTimeSet {

    public String appointementDateSettingCode;
    public String appointementTimeSolt;
    public int appointmentCount;
    public String endDateTime;
    public int mentCount;
    public String startDateTime;

}
