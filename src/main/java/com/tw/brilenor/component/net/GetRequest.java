package com.tw.brilenor.component.net;

import java.net.URLEncoder;
import java.util.Map;

public class GetRequest extends BaseRequest<GetRequest> {

    public GetRequest() {
        super("GET");
    }

    /**
     * Values are URL-encoded in place, so reusing the same map encodes them twice. Any exception,
     * such as a null value, reaches the callback as an error.
     */
    @Override
    public void call(ResponseCallback callback) {
        try {
            if (paramMap != null && paramMap.size() > 0) {
                for (Map.Entry<String, String> entry : paramMap.entrySet()) {
                    String param = URLEncoder.encode(entry.getValue(), "UTF-8");
                    entry.setValue(param);
                }
            }
            RetrofitClient.getInstance().get(apiName, headerMap, paramMap, callback);
        } catch (Exception e) {
            if (callback != null) {
                callback.onError("请求失败");
            }
        }
    }
}
