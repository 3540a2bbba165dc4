/*
 * Declares the generic Retrofit endpoints that RetrofitClient calls. Every method takes its target
 * through @Url, so one interface serves any path, and each returns the raw ResponseBody as an
 * Observable for the caller to parse.
 */
package com.tw.brilenor.component.net;

import io.reactivex.Observable;

import java.util.Map;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

public interface ICommonService {

    @GET
    Observable<ResponseBody> get(@Url String url, @QueryMap Map<String, String> params);

    @GET
    Observable<ResponseBody> get(@Url String url, @HeaderMap Map<String, String> headerMap, @QueryMap Map<String, String> params);

    @POST
    Observable<ResponseBody> post(@Url String url, @Body RequestBody body);

    @POST
    Observable<ResponseBody> post(@Url String url, @HeaderMap Map<String, String> headerMap, @Body RequestBody body);
}
