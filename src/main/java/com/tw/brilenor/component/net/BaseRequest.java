package com.tw.brilenor.component.net;

import java.util.HashMap;
import java.util.Map;

/**
 * Common part of GetRequest and JsonRequest. T is the subclass itself, so setters chain, e.g.
 * new JsonRequest().setApiName(url).setJson(obj).
 */
public abstract class BaseRequest<T> {

    protected String method;
    protected String apiName;
    /**
     * Both maps start empty, never null: Retrofit rejects a null @HeaderMap or @QueryMap.
     */
    protected Map<String, String> headerMap = new HashMap<>();
    protected Map<String, String> paramMap = new HashMap<>();
    protected String label;

    /**
     * @param method the HTTP method name, "GET" or "POST"
     */
    public BaseRequest(String method) {
        this.method = method;
    }

    /**
     * apiName is the full address of the request (RetrofitClient passes it as @Url).
     */
    @SuppressWarnings("unchecked")
    public T setApiName(String apiName) {
        this.apiName = apiName;
        return (T) this;
    }

    public abstract void call(ResponseCallback callback);
}
