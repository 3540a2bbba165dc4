/*
 * Builds the work-order requests: status dictionary, filtered lists, QR ticket, status changes,
 * details and next-maintenance lookup. Each method fills a JsonObject and posts it to fullUrl plus
 * an endpoint plus the token from UserDataManager, read at build time. pushToDispatcher and
 * carDelivery both target UPDATE_WORK and differ only in the fields they send. Each of those two
 * puts the old status under "status" and the target state under "newStatus".
 */
package com.tw.brilenor.logic.apiservice;

import com.google.gson.JsonObject;
import com.tw.brilenor.component.net.JsonRequest;
import com.tw.brilenor.logic.UserDataManager;

public class WorkRequestBuilder {
    private static WorkRequestBuilder builder;

    private WorkRequestBuilder() {

    }

    public static WorkRequestBuilder getInstance() {
        if (builder == null) {
            synchronized (WorkRequestBuilder.class) {
                if (builder == null) {
                    builder = new WorkRequestBuilder();
                }
            }
        }
        return builder;
    }

    /**
     * The body is an empty JSON object, so this request carries the token but no companyCode.
     */
    public JsonRequest getWorkStatus() {
        JsonObject obj = new JsonObject();
        return new JsonRequest().setApiName(APIConstants.fullUrl + APIConstants.WORK_STATUS +
                UserDataManager.getInstance().getToken()).setJson(obj);
    }

    /**
     * estimateRepairDate is always "", so no date value is ever supplied from here. status,
     * userCode and content pass through unchanged, with null becoming JSON null.
     */
    public JsonRequest getWorkList(String status, String userCode, String content) {
        JsonObject obj = new JsonObject();
        obj.addProperty("companyCode", UserDataManager.getInstance().getCompanyCode());
        obj.addProperty("estimateRepairDate", "");
        obj.addProperty("content", content);
        obj.addProperty("status", status);
        obj.addProperty("userCode", userCode);
        return new JsonRequest().setApiName(APIConstants.fullUrl + APIConstants.WORK_LIST +
                UserDataManager.getInstance().getToken()).setJson(obj);
    }


    /**
     * Posts to GET_QR_CODE under fullUrl with the work order's code. This differs from
     * BookRequestBuilder.getQrCode, which fetches from a fixed external host.
     */
    public JsonRequest getWechatQrCode(String workOrderCode) {
        JsonObject obj = new JsonObject();
        obj.addProperty("companyCode", UserDataManager.getInstance().getCompanyCode());
        obj.addProperty("workOrderCode", workOrderCode);
        return new JsonRequest().setApiName(APIConstants.fullUrl + APIConstants.GET_QR_CODE +
                UserDataManager.getInstance().getToken()).setJson(obj);
    }

    /**
     * The parameter code is sent under the key "id" and dispatcherCode under "targetUserCode". The
     * session's userCode records the acting user.
     */
    public JsonRequest pushToDispatcher(String code, String newStatus, String oldStatus
            , String dispatcherCode) {
        JsonObject obj = new JsonObject();
        obj.addProperty("companyCode", UserDataManager.getInstance().getCompanyCode());
        obj.addProperty("userCode", UserDataManager.getInstance().getUserCode());
        obj.addProperty("id", code);
        obj.addProperty("newStatus", newStatus);
        obj.addProperty("status", oldStatus);
        obj.addProperty("targetUserCode", dispatcherCode);
        return new JsonRequest().setApiName(APIConstants.fullUrl + APIConstants.UPDATE_WORK +
                UserDataManager.getInstance().getToken()).setJson(obj);
    }

    /**
     * Fees, the next maintenance time and the kilometres are strings sent unchanged, with no
     * parsing or range check. Unlike pushToDispatcher, this request has no targetUserCode.
     */
    public JsonRequest carDelivery(String id, String materialFee, String workFee, String nextMaintainTime,
                                   String nextMaintenanceKms, String newStatus, String status) {
        JsonObject obj = new JsonObject();
        obj.addProperty("id", id);
        obj.addProperty("companyCode", UserDataManager.getInstance().getCompanyCode());
        obj.addProperty("userCode", UserDataManager.getInstance().getUserCode());
        obj.addProperty("materialAmount", materialFee);
        obj.addProperty("workingAmount", workFee);
        obj.addProperty("nextMaintainTime", nextMaintainTime);
        obj.addProperty("nextMaintainKilometre", nextMaintenanceKms);
        obj.addProperty("status", status);
        obj.addProperty("newStatus", newStatus);
        return new JsonRequest().setApiName(APIConstants.fullUrl + APIConstants.UPDATE_WORK +
                UserDataManager.getInstance().getToken()).setJson(obj);
    }

    public JsonRequest getWorkOrderDetail(String workOrderCode) {
        JsonObject obj = new JsonObject();
        obj.addProperty("companyCode", UserDataManager.getInstance().getCompanyCode());
        obj.addProperty("workOrderCode", workOrderCode);
        return new JsonRequest().setApiName(APIConstants.fullUrl + APIConstants.WORK_ORDER_DETAIL +
                UserDataManager.getInstance().getToken()).setJson(obj);
    }

    /**
     * Sends the same body as getWorkOrderDetail; only the endpoint differs, so one workOrderCode
     * can drive both calls.
     */
    public JsonRequest getNextMaintainDateAndKilometer(String workOrderCode) {
        JsonObject obj = new JsonObject();
        obj.addProperty("companyCode", UserDataManager.getInstance().getCompanyCode());
        obj.addProperty("workOrderCode", workOrderCode);
        return new JsonRequest().setApiName(APIConstants.fullUrl + APIConstants.GET_NEXT_MAINTAINDATE_AND_MILEAGE +
                UserDataManager.getInstance().getToken()).setJson(obj);
    }

}
