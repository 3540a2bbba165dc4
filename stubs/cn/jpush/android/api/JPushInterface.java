// Stand-in for JPush's JPushInterface: no push service exists here, so each call only records
// what the app asked for in public static fields that tests can read.
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {

    public static boolean inited;
    public static boolean stopped;
    public static String alias;

    public static void init(Context context) {
        inited = true;
    }

    public static void setAlias(Context context, int sequence, String alias) {
        JPushInterface.alias = alias;
    }

    public static void stopPush(Context context) {
        stopped = true;
    }

    public static void resumePush(Context context) {
        stopped = false;
    }
}
