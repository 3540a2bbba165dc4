/*
 * Builds two vehicle catalogue lookups: one posts to the selectBrand path for the session's
 * company, the other to selectSeries for a given brandCode. Both send JSON to fullUrl plus path
 * plus the token read from UserDataManager at call time.
 */
package com.tw.brilenor.logic.apiservice;

import com.google.gson.JsonObject;
import com.tw.brilenor.component.net.JsonRequest;
import com.tw.brilenor.logic.UserDataManager;

public class BrandRequestBuilder {

    private static BrandRequestBuilder builder;

    private BrandRequestBuilder() {

    }

    public static BrandRequestBuilder getInstance() {
        if (builder == null) {
            synchronized (BrandRequestBuilder.class) {
                if (builder == null) {
                    builder = new BrandRequestBuilder();
                }
            }
        }
        return builder;
    }

    public JsonRequest getCarSeries() {
        JsonObject obj = new JsonObject();
        obj.addProperty("companyCode", UserDataManager.getInstance().getCompanyCode());
        return new JsonRequest().setApiName(APIConstants.fullUrl + APIConstants.CAR_SERIES +
                UserDataManager.getInstance().getToken()).setJson(obj);
    }

    /**
     * brandCode is passed through without checks, and a null value is sent as JSON null.
     */
    public JsonRequest getCarModels(String brandCode) {
        JsonObject obj = new JsonObject();
        obj.addProperty("brandCode", brandCode);
        obj.addProperty("companyCode", UserDataManager.getInstance().getCompanyCode());
        return new JsonRequest().setApiName(APIConstants.fullUrl + APIConstants.CAR_MODELS +
                UserDataManager.getInstance().getToken()).setJson(obj);
    }
}
