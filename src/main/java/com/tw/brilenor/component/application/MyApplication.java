/*
 * Sets up app-wide services when the process starts, and keeps a static handle to the running
 * Application along with a PackageInfo that is fetched lazily.
 */
package com.tw.brilenor.component.application;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;

import com.tw.brilenor.common.util.SharedUtils;
import com.tw.brilenor.common.util.ToastMgr;
import com.tw.brilenor.component.net.RetrofitClient;
import com.tw.brilenor.logic.apiservice.APIConstants;
import com.tw.brilenor.logic.constant.ConstantKeys;

public class MyApplication extends Application {
    private PackageInfo packageInfo;

    private static MyApplication mInstance;

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned before init runs, so anything init reaches through getInstance already sees
        // this object.
        mInstance = this;
        init();
    }

    private void init(){
        ToastMgr.init(getApplicationContext());
        // On first launch nothing is stored yet, so the default host string is saved and used;
        // later launches reuse the stored value. RetrofitClient must be initialized here, before
        // any request calls its getInstance.
        String baseUrl = SharedUtils.getInstance().get(ConstantKeys.BASE_URL);
        if(TextUtils.isEmpty(baseUrl)){
            SharedUtils.getInstance().save(ConstantKeys.BASE_URL,"api.example");
            RetrofitClient.init(APIConstants.setFullUrl("api.example"));
        }else{
            RetrofitClient.init(APIConstants.setFullUrl(baseUrl));
        }
        JPushInterface.init(getApplicationContext());
    }

    public static MyApplication getInstance(){
        if(mInstance==null){
            mInstance = new MyApplication();
        }
        return mInstance;
    }

    public PackageInfo getPackageInfo(){
        // Looked up once and then cached. If the lookup fails, the field stays null, null is
        // returned, and the next call tries again.
        if(packageInfo==null){
            PackageManager manager = getPackageManager();
            try {
                packageInfo = manager.getPackageInfo(getPackageName(),0);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return packageInfo;
    }
}
