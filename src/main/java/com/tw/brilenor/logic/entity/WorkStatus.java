/*
 * Dictionary entry with type and status codes, description, sort order and integer state. MapData
 * holds these as dictionaryList.
 */
package com.tw.brilenor.logic.entity;

public class WorkStatus {

    public int id;
    public int sort;
    public int state;
    public String statusCode;
    public String statusDesc;
    public String typeCode;
    public String typeName;
    public Object remark;

}
