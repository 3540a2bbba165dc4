/*
 * Sends a Gson JsonElement as an application/json POST body through the shared RetrofitClient,
 * using the path and headers held in the base request.
 */
package com.tw.brilenor.component.net;

import android.text.TextUtils;

import com.google.gson.JsonElement;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class JsonRequest extends BaseRequest<JsonRequest> {

    private JsonElement json;

    public JsonRequest() {
        super("POST");
    }

    @Override
    public void call(ResponseCallback callback) {
        // If no body was set through setJson, call returns without sending anything and the
        // callback is never invoked.
        if(json==null){
            return;
        }
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), json.toString());
        // The callback is dereferenced here only when a label is present, so a null callback works
        // only for requests without a label.
        if(!TextUtils.isEmpty(label)){
            callback.setLabel(label);
        }
        RetrofitClient.getInstance().post(apiName, headerMap, body, callback);
    }

    public JsonRequest setJson(JsonElement json) {
        this.json = json;
        return this;
    }
}
