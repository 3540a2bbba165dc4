/*
 * Builds requests for login, user lookup by job and password change. login is the only one without
 * a token in its URL, so it can be built while no token is stored. The other two read companyCode
 * or the token from UserDataManager.
 */
package com.tw.brilenor.logic.apiservice;

import com.google.gson.JsonObject;
import com.tw.brilenor.component.net.JsonRequest;
import com.tw.brilenor.logic.UserDataManager;

public class UserRequestBuilder {
    private static UserRequestBuilder builder;

    private UserRequestBuilder() {

    }

    public static UserRequestBuilder getInstance() {
        if (builder == null) {
            synchronized (UserRequestBuilder.class) {
                if (builder == null) {
                    builder = new UserRequestBuilder();
                }
            }
        }
        return builder;
    }

    /**
     * platform, appType and role are fixed numbers sent the same way on every login. The password
     * goes into the JSON body exactly as given, with no hashing here.
     */
    public JsonRequest login(String username, String password) {
        JsonObject obj = new JsonObject();
        obj.addProperty("username", username);
        obj.addProperty("password", password);
        obj.addProperty("platform", 10130001);
        obj.addProperty("appType", 1);
        obj.addProperty("role", 0);
        return new JsonRequest().setApiName(APIConstants.fullUrl + APIConstants.LOGIN).setJson(obj);
    }

    /**
     * jobCode is sent as given, next to the session's companyCode, to select which users come
     * back.
     */
    public JsonRequest getJobList(String jobCode) {
        JsonObject obj = new JsonObject();
        obj.addProperty("companyCode", UserDataManager.getInstance().getCompanyCode());
        obj.addProperty("jobCode", jobCode);
        return new JsonRequest().setApiName(APIConstants.fullUrl + APIConstants.GET_JOB_LIST +
                UserDataManager.getInstance().getToken()).setJson(obj);
    }

    /**
     * username comes from the caller rather than the session. The new password uses the same
     * "password" key as login, and no old password is sent.
     */
    public JsonRequest updatePassword(String username, String newPsw) {
        JsonObject obj = new JsonObject();
        obj.addProperty("username", username);
        obj.addProperty("password", newPsw);
        return new JsonRequest().setApiName(APIConstants.fullUrl + APIConstants.UPDATE_PASSWORD +
                UserDataManager.getInstance().getToken()).setJson(obj);
    }
}
