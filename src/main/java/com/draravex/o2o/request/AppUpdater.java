/*
 * Checks the server for a newer build and, on request, downloads and installs its APK while a
 * notification shows progress. checkUpdate needs a stored token, sets currentVersionCode and
 * downloadUrl, and offers a dialog whose update button calls downloadUpdate. prepareDownload
 * either installs a valid APK already at the fixed download path or sets up the notification; the
 * download callbacks then update that notification and pass the checked file to installApk. An APK
 * counts as valid only when isApkValid finds a higher versionCode and hasAppSignature matches the
 * installed package's name and signatures; a file that fails is deleted unless the check throws.
 */
package com.draravex.o2o.request;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.draravex.o2o.BuildConfig;
import com.draravex.o2o.R;
import com.draravex.o2o.api.ApiTask;
import com.draravex.o2o.api.Callback;
import com.draravex.o2o.account.AppConstants;
import com.draravex.o2o.model.Result;
import com.draravex.o2o.model.VersionInfo;
import com.draravex.o2o.util.FastJsonUtils;
import com.draravex.o2o.util.PrefUtils;
import com.draravex.o2o.util.RequestParams;
import com.draravex.o2o.util.ToastUtils;
import com.orhanobut.logger.Logger;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.util.Arrays;
import java.util.HashMap;

public class AppUpdater {
    /**
     * All updates use this one id, so each notify replaces the previous view and cancel removes
     * it.
     */
    public static final int NOTIFICATION_ID = 100;
    public static int STATE_IDLE = 0;
    /**
     * Starts at 1 and is set to BuildConfig.VERSION_CODE only in checkUpdate. If downloadUpdate
     * runs first, APKs are compared against 1.
     */
    public static int currentVersionCode = 1;
    /**
     * Static, so it keeps the URL of the last newer version found. downloadUpdate fetches whatever
     * it holds.
     */
    public static String downloadUrl = null;
    /**
     * Installed versionName, set by LaunchActivity.
     */
    public static String appVersion;
    private VersionInfo versionInfo;
    private NotificationManager notificationManager = null;
    private Notification notification = null;
    private PendingIntent pendingIntent = null;
    private File downloadDir = null;
    private File apkFile = null;
    private Activity activity;

    private AppUpdater() {
    }

    public AppUpdater(Activity activity) {
        this.activity = activity;
    }

    public void checkUpdate() {
        // With no saved token the whole check is skipped, since the version request sends the
        // token as access_token.
        String token= (String) PrefUtils.get(activity,"token","");
        if(!TextUtils.isEmpty(token)){
            String url="";
            // Fixed to brandapp_pro, which contains brandapp, so url always becomes app/1/version
            // and the other branches are not reached.
            String appName="brandapp_pro";
            if(appName.contains("brandapp")){
                //版本升级地址
                url="app/1/version";
            }else if(appName.contains("partnerapp")){
                url="app/2/version";
            }else if(appName.contains("qita")){
                url="app/3/version";
            }
            currentVersionCode=BuildConfig.VERSION_CODE;
            HashMap<String, String> params = RequestParams.create().addParam("access_token", token).getParams();
            ApiTask task = new ApiTask(activity, AppConstants.BASE_URL +url, new Callback<Result>() {
                @Override
                public void onResult(Result result) {
                    // Any failure here, such as missing data or a non-numeric appVersionId, ends
                    // in the catch below, and no dialog is shown.
                    try {
                        versionInfo = FastJsonUtils.parseObject(result.getData(), VersionInfo.class);
                        if (versionInfo != null) {
                            // Example: appVersionId "12" against VERSION_CODE 11 gives 12 > 11, so
                            // downloadUrl is set and the dialog opens; "11" does nothing.
                            int versionCodeNew = Integer.parseInt(versionInfo.getAppVersionId());
                            if(versionCodeNew>currentVersionCode){
                                downloadUrl = versionInfo.getAppUrl();
                                showUpdateDialog();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            task.setNoProgress(true);
            task.execute(params);
        }
    }

    private void showUpdateDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle("发现新版本"+versionInfo.getVersionName());
        builder.setMessage(activity.getString(R.string.app_name) + "有新版本了，请您及时更新！");
        // The neutral button has no listener, so it only dismisses the dialog; the negative button
        // starts downloadUpdate.
        builder.setNeutralButton("暂不更新", null);
        builder.setNegativeButton("更新",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        downloadUpdate();
                    }
                });
        builder.show();
    }

    public void downloadUpdate() {
        // prepareDownload returns false both when storage is not mounted and when it has already
        // launched the installer for a valid APK on disk, so no download starts in either case.
        if (prepareDownload()) {
            HttpUtils http = new HttpUtils();
            // Values are in milliseconds: a 3 s timeout and a 5 s expiry for cached responses of
            // this client.
            http.configTimeout(3000);
            http.configCurrentHttpCacheExpiry(5000);
            http.getHttpClient().getParams().setIntParameter("socket time out", 3000);
            // Same fixed path that prepareDownload checks. A finished file is found there next
            // time unless the server named it, and a partial one is resumed.
            http.download(downloadUrl, downloadDir.getPath() + "/brandapp_pro.apk",
                    true, // 如果目标文件存在，接着未完成的部分继续下载。
                    true, // 如果从请求返回信息中获取到文件名，下载完成后自动重命名。
                    new RequestCallBack<File>() {
                        @Override
                        public void onStart() {
                            // Points apkFile at the target path until onSuccess replaces it with
                            // the file actually written.
                            apkFile = new File(downloadDir.getPath() + "/brandapp_pro.apk");
                            super.onStart();
                        }

                        @Override
                        public void onLoading(long total, long current,
                                              boolean isUploading) {
                            // Multiplying before dividing keeps the integer result from truncating
                            // to 0; 1,500,000 of 6,000,000 bytes gives 150,000,000 / 6,000,000 =
                            // 25, shown on the bar and as 25%.
                            notification.contentView.setProgressBar(
                                    R.id.app_upgrade_progressbar, 100,
                                    (int) (current * 100 / total), false);
                            notification.contentView.setTextViewText(
                                    R.id.app_upgrade_progresstext,
                                    (current * 100 / total) + "%");
                            notificationManager.notify(NOTIFICATION_ID, notification);
                            super.onLoading(total, current, isUploading);
                        }

                        @Override
                        public void onSuccess(ResponseInfo<File> file) {
                            // The downloaded file, under the name the server gave it, if any.
                            apkFile = file.result;
                            notification.contentView.setViewVisibility(
                                    R.id.app_upgrade_progressblock, View.GONE);
                            notification.defaults = Notification.DEFAULT_SOUND;
                            notification.contentIntent = pendingIntent;
                            notification.contentView.setTextViewText(
                                    R.id.app_upgrade_progresstext,
                                    "下载完成。");
                            notificationManager.notify(NOTIFICATION_ID, notification);

                            // 如果下载下来的文件确实是有效的APK文件。提示用户安装。
                            if (apkFile.exists() && apkFile.isFile()
                                    && isApkValid(apkFile.getPath())) {
                                Toast.makeText(activity,
                                        R.string.app_upgrade_download_sucess, Toast.LENGTH_LONG).show();
                                installApk(apkFile);
                            }
                            // 取消Notification显示
                            notificationManager.cancel(NOTIFICATION_ID);
                        }

                        @Override
                        public void onFailure(HttpException exception, String err) {
                            // Failure only logs, shows the connection message and removes the
                            // notification. downloadUrl stays set for another try.
                            Logger.e("errer=" + err);
                            ToastUtils.showRes(activity, R.string.server_connection);
                            notificationManager.cancel(NOTIFICATION_ID);
                        }

                    });
        }
    }

    /**
     * Sets downloadDir and, when it returns true, also notificationManager, notification and
     * pendingIntent. The callbacks in downloadUpdate use these, so this must run first.
     */
    private boolean prepareDownload() {
        // 检查外置存储设备（SD卡）可用
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            // 获取下载目录对象
            downloadDir = new File(Environment.getExternalStorageDirectory().getPath() + "/app/download");
            // A file already at the path goes through isApkValid, which deletes it when it is not
            // a newer APK signed like the app; only a valid file is installed, and that ends the
            // call.
            if(downloadDir.exists()) {
                File file = new File(downloadDir.getPath() + "/brandapp_pro.apk");
                if(file.exists() && file.isFile() && isApkValid(file.getPath())) {
                    installApk(file);
                    return false;
                }
            }
            // 初始化Notification变量
            notificationManager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
            notification = new Notification();
            notification.contentView = new RemoteViews(activity.getApplication().getPackageName(),
                    R.layout.app_upgrade_notification);
            Intent intent = new Intent();
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.setClass(activity.getApplication().getApplicationContext(), AppUpdater.class);
            pendingIntent = PendingIntent.getActivity(activity, R.string.app_name, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT);
            notification.icon = R.mipmap.app_icon;
            notification.tickerText = "开始下载";
            notification.contentIntent = pendingIntent;
            notification.contentView.setProgressBar(R.id.app_upgrade_progressbar, 100,
                    0, false);
            notification.contentView.setTextViewText(R.id.app_upgrade_progresstext, "0%");
            // Cancelling first clears any notification left under the same id before the fresh 0%
            // one is shown.
            notificationManager.cancel(NOTIFICATION_ID);
            notificationManager.notify(NOTIFICATION_ID, notification);
            return true;
        }
        return false;
    }

    private boolean isApkValid(String apkFilePath) {
        boolean isValid = false;
        try {
            PackageInfo packageInfo = activity.getPackageManager().getPackageArchiveInfo(apkFilePath,
                    PackageManager.GET_ACTIVITIES | PackageManager.GET_SIGNATURES);
            // getPackageArchiveInfo gives null when the file does not parse as an APK, and such a
            // file is deleted.
            if (packageInfo == null) {
                File file = new File(apkFilePath);
                if (file != null && file.exists() && file.isFile())
                    file.delete();
                isValid = false;
            } else if (packageInfo.versionCode > currentVersionCode && hasAppSignature(packageInfo))
                isValid = true;
            else {
                // The file parses but is not newer or not signed like the app, so it is deleted
                // too. For example, versionCode 11 with currentVersionCode 11 fails the > test.
                File file = new File(apkFilePath);
                if (file != null && file.exists() && file.isFile())
                    file.delete();
            }
        } catch (Exception e) {
            // An exception returns false without deleting the file.
            isValid = false;
            e.printStackTrace();
        }
        return isValid;
    }

    private boolean hasAppSignature(PackageInfo archiveInfo) {
        try {
            PackageInfo installedInfo = activity.getPackageManager().getPackageInfo(
                    activity.getPackageName(), PackageManager.GET_SIGNATURES);
            // Signatures must match in count and order, since Arrays.equals compares element by
            // element with Signature.equals. An archive with null or empty signatures always
            // fails.
            return activity.getPackageName().equals(archiveInfo.packageName)
                    && archiveInfo.signatures != null && archiveInfo.signatures.length > 0
                    && installedInfo.signatures != null
                    && Arrays.equals(archiveInfo.signatures, installedInfo.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    private void installApk(File apkFile) {
        Uri uri = Uri.fromFile(apkFile);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        activity.startActivity(intent);
    }
}
