package com.tw.brilenor.logic;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import com.tw.brilenor.common.util.ToastMgr;
import com.tw.brilenor.common.widget.ConfirmDialog;
import com.tw.brilenor.component.application.MyApplication;
import com.tw.brilenor.logic.entity.Version;

/**
 * Checks the latest app version the login returned against the installed one.
 */
public class VersionManager {

    /**
     * The latest version as the login answered it (set by LoginActivity); null before a login.
     */
    public static Version version;

    private VersionManager() {
    }

    /**
     * When the server's versionCode is greater than the installed versionCode, shows a dialog with
     * the version's title and content whose confirm opens versionUrl. With forceUpgrade "1" the
     * dialog has no cancel and cannot be dismissed. Nothing happens when version is null, its
     * versionCode is not a number, or it is not newer.
     *
     * @param auto true when the check runs by itself (MainActivity on start); it changes nothing
     *             yet.
     */
    public static void checkVersion(final Activity activity, boolean auto) {
        if (activity == null || version == null || TextUtils.isEmpty(version.versionCode)) {
            return;
        }
        int serverCode;
        try {
            serverCode = Integer.parseInt(version.versionCode.trim());
        } catch (NumberFormatException e) {
            return;
        }
        PackageInfo packageInfo = MyApplication.getInstance().getPackageInfo();
        if (packageInfo == null || serverCode <= packageInfo.versionCode) {
            return;
        }

        final Version latest = version;
        final boolean force = "1".equals(latest.forceUpgrade);
        final ConfirmDialog dialog = new ConfirmDialog(activity);
        if (!TextUtils.isEmpty(latest.title)) {
            dialog.setTitle(latest.title);
        }
        dialog.setMessage(latest.content);
        dialog.showCancel(!force);
        if (force) {
            // No cancel button, and neither Back nor a touch outside closes it.
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
        }
        dialog.setConfirmListener("立即更新", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A forced upgrade keeps the dialog up, so the app cannot be used without it.
                if (!force) {
                    dialog.dismiss();
                }
                if (TextUtils.isEmpty(latest.versionUrl)) {
                    ToastMgr.toast("无法打开下载地址");
                    return;
                }
                try {
                    activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(latest.versionUrl)));
                } catch (ActivityNotFoundException e) {
                    ToastMgr.toast("无法打开下载地址");
                }
            }
        });
        dialog.show();
    }
}
