package com.tw.brilenor.component.net;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * Callback of a request, run on the main thread. Create it as an anonymous subclass with its type
 * argument, e.g. new ResponseCallback&lt;BaseResponse&lt;MapData&gt;&gt;() {...}: RetrofitClient
 * passes the raw body when that type is String, and otherwise parses the body into mType with
 * Gson.
 */
public abstract class ResponseCallback<T> {

    /**
     * The type argument of the subclass: String.class for ResponseCallback&lt;String&gt;, the full
     * generic type for BaseResponse&lt;MapData&gt;, BaseResponse.class for a raw BaseResponse.
     * Object.class when the subclass gives no type argument.
     */
    public Type mType;
    protected String label;

    public ResponseCallback() {
        mType = getSuperclassTypeParameter(getClass());
    }

    private static Type getSuperclassTypeParameter(Class<?> subclass) {
        Type superclass = subclass.getGenericSuperclass();
        if (superclass instanceof ParameterizedType) {
            return ((ParameterizedType) superclass).getActualTypeArguments()[0];
        }
        return Object.class;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public abstract void onResponse(T response);

    public abstract void onError(String errorMessage);
}
