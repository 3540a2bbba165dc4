/*
 * Builds the JSON POST requests for appointments and store arrivals, plus one GET for a QR image.
 * Each method fills a JsonObject or turns an entity into a Gson tree. It then targets fullUrl plus
 * an endpoint path plus the current token, all read from UserDataManager when the method is
 * called. Every JSON request here carries companyCode from the session, so it is sent as "" if no
 * user has been stored yet. The builder keeps no state beyond its single instance.
 */
package com.tw.brilenor.logic.apiservice;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.tw.brilenor.component.net.GetRequest;
import com.tw.brilenor.component.net.JsonRequest;
import com.tw.brilenor.logic.UserDataManager;
import com.tw.brilenor.logic.entity.AddArrive;
import com.tw.brilenor.logic.entity.Book;

public class BookRequestBuilder {

    private static BookRequestBuilder builder;

    private BookRequestBuilder() {

    }

    /**
     * The same lazy double-checked creation as UserDataManager. The instance has no fields, so
     * every caller gets identical behaviour.
     */
    public static BookRequestBuilder getInstance() {
        if (builder == null) {
            synchronized (BookRequestBuilder.class) {
                if (builder == null) {
                    builder = new BookRequestBuilder();
                }
            }
        }
        return builder;
    }

    /**
     * dateTime and appointmentType are passed through unchanged. Gson's addProperty stores a null
     * string as a JSON null rather than skipping the key.
     */
    public JsonRequest getBookList(String dateTime, String appointmentType) {
        JsonObject obj = new JsonObject();
        obj.addProperty("companyCode", UserDataManager.getInstance().getCompanyCode());
        obj.addProperty("dateTime", dateTime);
        obj.addProperty("appointmentType", appointmentType);
        return new JsonRequest().setApiName(APIConstants.fullUrl + APIConstants.BOOK_LIST +
                UserDataManager.getInstance().getToken()).setJson(obj);
    }

    /**
     * The appointment id goes as a JSON number, and the session's userCode is attached as the
     * acting user.
     */
    public JsonRequest confirmBook(int id) {
        JsonObject obj = new JsonObject();
        obj.addProperty("companyCode", UserDataManager.getInstance().getCompanyCode());
        obj.addProperty("id", id);
        obj.addProperty("userCode", UserDataManager.getInstance().getUserCode());
        return new JsonRequest().setApiName(APIConstants.fullUrl + APIConstants.CONFIRM_BOOK +
                UserDataManager.getInstance().getToken()).setJson(obj);
    }

    /**
     * Here userCode comes from the caller, not the session, so it can name someone other than the
     * logged-in user. The date is sent under appointmentTime.
     */
    public JsonRequest getBookDetail(String dateTime, String userCode) {
        JsonObject obj = new JsonObject();
        obj.addProperty("appointmentTime", dateTime);
        obj.addProperty("companyCode", UserDataManager.getInstance().getCompanyCode());
        obj.addProperty("userCode", userCode);
        return new JsonRequest().setApiName(APIConstants.fullUrl + APIConstants.BOOK_DETAIL +
                UserDataManager.getInstance().getToken()).setJson(obj);
    }

    public JsonRequest getBookTimeSet(String dateTime) {
        JsonObject obj = new JsonObject();
        obj.addProperty("appointmentTime", dateTime);
        obj.addProperty("companyCode", UserDataManager.getInstance().getCompanyCode());
        return new JsonRequest().setApiName(APIConstants.fullUrl + APIConstants.BOOK_TIME_SET +
                UserDataManager.getInstance().getToken()).setJson(obj);
    }

    public JsonRequest getCars(String carNumber) {
        JsonObject obj = new JsonObject();
        obj.addProperty("carNumber", carNumber);
        obj.addProperty("companyCode", UserDataManager.getInstance().getCompanyCode());
        return new JsonRequest().setApiName(APIConstants.fullUrl + APIConstants.CAR_LIST +
                UserDataManager.getInstance().getToken()).setJson(obj);
    }

    /**
     * book.appointmentTime fills both appointmentTime and appointmentToStoreDate. Company and user
     * codes come from the session, not from the Book.
     */
    public JsonRequest addBook(Book book) {
        JsonObject obj = new JsonObject();
        obj.addProperty("appointment_type", "10070001");//预约登记状态
        obj.addProperty("appointmentSettingCode", book.appointmentSettingCode);//预约时间段代码
        obj.addProperty("customerName", book.customerName);
        obj.addProperty("customerPhone", book.customerPhone);
        obj.addProperty("customerCarNumber", book.customerCarNumber);
        obj.addProperty("appointmentTime", book.appointmentTime);
        obj.addProperty("appointmentToStoreDate", book.appointmentTime);
        obj.addProperty("companyCode", UserDataManager.getInstance().getCompanyCode());
        obj.addProperty("userCode", UserDataManager.getInstance().getUserCode());
        return new JsonRequest().setApiName(APIConstants.fullUrl + APIConstants.ADD_BOOK +
                UserDataManager.getInstance().getToken()).setJson(obj);
    }

    public JsonRequest getArriveList(String dateTime) {
        JsonObject obj = new JsonObject();
        obj.addProperty("appointmentTime", dateTime);
        obj.addProperty("companyCode", UserDataManager.getInstance().getCompanyCode());
        return new JsonRequest().setApiName(APIConstants.fullUrl + APIConstants.ARRIVE_LIST +
                UserDataManager.getInstance().getToken()).setJson(obj);
    }

    public JsonRequest getRepairTypes() {
        JsonObject obj = new JsonObject();
        obj.addProperty("companyCode", UserDataManager.getInstance().getCompanyCode());
        return new JsonRequest().setApiName(APIConstants.fullUrl + APIConstants.REPAIR_TYPES +
                UserDataManager.getInstance().getToken()).setJson(obj);
    }

    /**
     * Serialises the whole Book with Gson after overwriting its companyCode, so the caller's
     * object is changed. Its other fields are sent as they are, and Gson leaves out null fields by
     * default.
     */
    public JsonRequest updateArrive(Book book) {
        Gson gson = new Gson();
        book.companyCode = UserDataManager.getInstance().getCompanyCode();
        return new JsonRequest().setApiName(APIConstants.fullUrl + APIConstants.UPDATE_ARRIVE +
                UserDataManager.getInstance().getToken()).setJson(gson.toJsonTree(book));
    }

    /**
     * Follows the same pattern as updateArrive: companyCode and userCode on the passed AddArrive
     * are overwritten from the session before serialisation.
     */
    public JsonRequest addArrive(AddArrive arrive) {
        Gson gson = new Gson();
        arrive.companyCode = UserDataManager.getInstance().getCompanyCode();
        arrive.userCode = UserDataManager.getInstance().getUserCode();
        return new JsonRequest().setApiName(APIConstants.fullUrl + APIConstants.ADD_ARRIVE +
                UserDataManager.getInstance().getToken()).setJson(gson.toJsonTree(arrive));
    }

    /**
     * defaultType is a fixed literal, so this method only ever asks DEFAULT_VALUE for that one
     * setting.
     */
    public JsonRequest getDefaultDeliveryDuration() {
        JsonObject obj = new JsonObject();
        obj.addProperty("companyCode", UserDataManager.getInstance().getCompanyCode());
        obj.addProperty("defaultType", "10120001");
        return new JsonRequest().setApiName(APIConstants.fullUrl + APIConstants.DEFAULT_VALUE +
                UserDataManager.getInstance().getToken()).setJson(obj);
    }

    /**
     * Sends either appointmentCode or id, never both. A non-empty appointmentCode wins, and id is
     * used only when appointmentCode is null or "". Example: ("", "42", d) sends id "42", while
     * ("A1", "42", d) drops the id.
     */
    public JsonRequest startReception(String appointmentCode, String id, String estimateRepairDate) {
        JsonObject obj = new JsonObject();
        obj.addProperty("companyCode", UserDataManager.getInstance().getCompanyCode());
        if (!TextUtils.isEmpty(appointmentCode)) {
            obj.addProperty("appointmentCode", appointmentCode);
        } else {
            obj.addProperty("id", id);
        }
        obj.addProperty("estimeateRepairDate", estimateRepairDate);
        obj.addProperty("userCode", UserDataManager.getInstance().getUserCode());
        return new JsonRequest().setApiName(APIConstants.fullUrl + APIConstants.START_RECEPTION +
                UserDataManager.getInstance().getToken()).setJson(obj);
    }

    /**
     * A plain GET to the external QR URL with the ticket appended as given: no token, no body and
     * no URL-encoding here.
     */
    public GetRequest getQrCode(String ticket) {
        return new GetRequest().setApiName(APIConstants.QR_CODE + ticket);
    }
}
