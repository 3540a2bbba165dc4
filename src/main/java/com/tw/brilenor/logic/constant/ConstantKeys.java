/*
 * Fixed string keys for saved values and shared data. MainActivity reads BASE_URL for image
 * addresses and sets AUTO_LOGIN to false on logout.
 */
package com.tw.brilenor.logic.constant;

/***
 * 固定键
 */
public interface ConstantKeys {

    //用户
    String USER_CODE = "userCode";
    String USER_ACCOUNT = "account";
    String USER_PASSWORD = "password";
    String TOKEN = "token";
    String AUTO_LOGIN = "autoLogin";
    String IS_AGREE_PROTOCOL = "isAgreeProtocol";//已经同意用户协议

    String BASE_URL = "baseUrl";//自适应地址

    //数据
    String BOOK = "book";
    String WORK_ORDER = "workOrder";
}
