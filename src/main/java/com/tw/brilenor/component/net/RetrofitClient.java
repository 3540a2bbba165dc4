/*
 * Holds one Retrofit instance and one ICommonService built from it, and sends every GET or POST
 * through a shared pipeline. init must run first; until it has, getInstance and getService throw.
 * handleResult runs the request on an IO thread and switches to the main thread. It then turns the
 * body into either the raw string or a Gson object of the callback's mType. Read, parse and
 * network failures become short error messages on the same callback.
 */
package com.tw.brilenor.component.net;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitClient {
    private static final String TAG = "RetrofitClient";
    private static final boolean DEBUG = false;

    /**
     * Both statics are set only by the first init call. Later init calls change nothing, even with
     * a different base URL or builder.
     */
    private static RetrofitClient mInstance;
    private ICommonService mService;
    private Gson gson;
    private static Retrofit mRetrofit;

    public static void init(String baseUrl){
        init(baseUrl,new OkHttpClient.Builder()
                .connectTimeout(30, TimeUnit.SECONDS)
                .readTimeout(30,TimeUnit.SECONDS));
    }

    /**
     * Double-checked locking on the class lock stops two racing calls from building two instances.
     * MyInterceptor is added to the builder passed in, so a custom builder keeps its own settings.
     */
    public static void init(String baseUrl,OkHttpClient.Builder builder){
        if(mInstance==null){
            synchronized (RetrofitClient.class){
                if(mInstance==null){
                    // mRetrofit must be assigned before the constructor runs, because the
                    // constructor asks getService for ICommonService and getService throws while
                    // mRetrofit is null.
                    mRetrofit = new Retrofit.Builder()
                            .baseUrl(baseUrl)
                            .client(builder
                                    .addInterceptor(new MyInterceptor())
                                    .build())
                            .addConverterFactory(GsonConverterFactory.create(new GsonBuilder().create()))
                            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                            .build();
                    mInstance = new RetrofitClient();
                }
            }
        }
    }

    public RetrofitClient(){
        gson = new Gson();
        mService = getService(ICommonService.class);
    }

    /**
     * Any other Retrofit interface can be created here the same way once init has run; each call
     * asks Retrofit for a new proxy.
     */
    public static <T> T getService(Class<T> tClass){
        if(mRetrofit==null){
            throw new NullPointerException("RetrofitClient has not yet be initialized!");
        }
        return mRetrofit.create(tClass);
    }

    public static RetrofitClient getInstance(){
        if(mInstance==null){
            throw new NullPointerException("RetrofitClient has not yet be initialized!");
        }
        return mInstance;
    }

    /**
     * The subscription starts at once, so the request begins as soon as get or post is called. The
     * Disposable is ignored, so nothing here can cancel the request.
     */
    private void handleResult(Observable<ResponseBody> observable, final ResponseCallback callback){
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ResponseBody>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(ResponseBody responseBody) {
                        try {
                            // The whole body is read into memory first, so it is consumed even
                            // when the callback is null.
                            String res = responseBody.string();
                            if(callback != null){
                                // With mType String, the raw body is passed through. Any other
                                // type is parsed by Gson. A read or parse error is logged and
                                // reaches the callback as an error.
                                if(callback.mType==String.class){
                                    callback.onResponse(res);
                                }else{
                                    Object obj = gson.fromJson(res, callback.mType);
                                    callback.onResponse(obj);
                                }
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                            if(callback != null){
                                callback.onError("读取数据失败");
                            }
                        } catch (JsonParseException e) {
                            e.printStackTrace();
                            Log.e(TAG,"数据解析错误");
                            if(callback != null){
                                callback.onError("数据解析错误");
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Only three network exception types get a specific message. A null
                        // throwable gives the unknown-error text, and any other throwable, such as
                        // the adapter's HTTP status error, passes an empty string. For example, a
                        // DNS failure is an UnknownHostException and yields the address-resolution
                        // message.
                        String errorMsg = "";
                        if (e!= null) {
                            if (e instanceof ConnectException) {
                                errorMsg = "无法连接服务器";
                            } else if(e instanceof UnknownHostException){
                                errorMsg = "无法解析服务器地址";
                            } else if(e instanceof SocketTimeoutException){
                                errorMsg = "连接服务器超时";
                            }
                        } else {
                            errorMsg = "未知异常";
                        }
                        Log.e(TAG, errorMsg);
                        if(callback != null){
                            callback.onError(errorMsg);
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Both entry points use the ICommonService overload that carries headers and pass the
     * Observable to handleResult. The path is resolved against the base URL unless it is absolute.
     */
    public void get(String path, Map<String, String> headerMap, Map<String, String> params,
                    final ResponseCallback callback) {
        handleResult(mService.get(path,headerMap,params), callback);
    }

    public void post(String path, Map<String, String> headerMap, RequestBody body,
                     final ResponseCallback callback) {
        handleResult(mService.post(path,headerMap,body), callback);
    }
}
