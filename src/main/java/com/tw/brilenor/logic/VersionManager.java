package com.tw.brilenor.logic;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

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
     * dialog has no cancel and cannot be dismissed. Nothing happens when version is null or not
     * newer.
     *
     * @param auto true when the check runs by itself (MainActivity on start); it changes nothing
     *             yet.
     */
    public static void checkVersion(final Activity activity, boolean auto) {
        if (version == null || Integer.parseInt(version.versionCode)
                <= MyApplication.getInstance().getPackageInfo().versionCode) {
            return;
        }
        final Version latest = version;
        final boolean force = "1".equals(latest.forceUpgrade);
        final ConfirmDialog dialog = new ConfirmDialog(activity);
        dialog.setTitle(latest.title);
        dialog.setMessage(latest.content);
        dialog.showCancel(!force);
        // A forced upgrade can't be closed: no cancel, and neither Back nor a touch outside.
        dialog.setCancelable(!force);
        dialog.setConfirmListener("立即更新", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!force) {
                    dialog.dismiss();
                }
                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(latest.versionUrl)));
            }
        });
        dialog.show();
    }
}
