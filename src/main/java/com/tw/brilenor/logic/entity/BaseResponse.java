/*
 * Response envelope; MainActivity compares status with APIConstants.STATUS_SUCCESS before reading
 * data.
 */
package com.tw.brilenor.logic.entity;

public class BaseResponse<T> {
    public int status;
    public String msg;
    public T data;
}
