/*
 * Checks the server for a newer app version and walks the user through updating.
 * checkNewAppVersion sends the current version code and name through FileFactory. The success
 * callback parses the JSON reply into an UpdateInfoBean and posts it to the handler as message 1.
 * The handler compares version names and shows either a forced or an optional update dialog; the
 * update button starts DownLoadFileService with the APK URL. Messages 2 and 3 drive a progress
 * dialog. needToast decides whether the "already latest" and failure toasts appear.
 */
package com.norraria.shopper.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.norraria.library.NorrariaConstant;
import com.norraria.library.factory.UIRequestDataCallBack;
import com.norraria.shopper.R;
import com.norraria.shopper.entity.UpdateInfoBean;
import com.norraria.shopper.factory.FileFactory;
import com.norraria.shopper.service.DownLoadFileService;
import com.tendcloud.tenddata.TCAgent;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 检查应用更新
 */
public class AppUpdateUtil {

    /**
     * Replaced on every getInstance call, so it always refers to the most recently created
     * instance.
     */
    private static AppUpdateUtil appUpdateUtil = null;
    private FileFactory factory;
    private UpdateInfoBean updateBean;
    private Context context;
    private ProgressBar mProgress;
    private Dialog downloadDialog;
    /**
     * When true, toasts report "already up to date" and failed checks; when false, those outcomes
     * are silent.
     */
    public boolean needToast = false;

    /**
     * Builds the dialogs from results posted by the network callback. Message 1 carries an
     * UpdateInfoBean, message 2 an Integer progress for mProgress, and message 3 dismisses
     * downloadDialog.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                updateBean = (UpdateInfoBean) msg.obj;
                if (updateBean != null) {
                    // Compares the installed and offered version names; when they are equal, only
                    // the optional toast follows.
                    if (shouldUpdate(getCurrentVersionName(NorrariaConstant.appContext), updateBean.getVer_name())) {
                        // update_type "1" means a forced update and "0" an optional one; any other
                        // value shows nothing.
                        if (updateBean.getUpdate_type().equals("1")) {
                            showForceUpdateAlert(updateBean.getVer_name(), updateBean.getVer_content(), updateBean.getVer_url());
                        } else if (updateBean.getUpdate_type().equals("0")) {
                            showAlert(updateBean.getVer_name(), updateBean.getVer_content(), updateBean.getVer_url());
                        }
                    } else {
                        if (needToast)
                            Toast.makeText(context, "当前已是最新版本", 1000).show();
                    }
                }
            } else if (msg.what == 2) {
                mProgress.setProgress((Integer) msg.obj);
            } else if (msg.what == 3) {
                downloadDialog.dismiss();
            }

        }

    };

    /**
     * Any difference counts as an update, so "1.2" against "1.3" and "1.3" against "1.2" both
     * return true. updateVersion must be non-null; a null currentVersion returns true.
     */
    public static boolean shouldUpdate(String currentVersion, String updateVersion) {


        return !updateVersion.equals(currentVersion);
    }


    /**
     * Each call returns a new instance bound to the given context. The forced-update dialog casts
     * that context to Activity.
     */
    public static AppUpdateUtil getInstance(Context context) {

        appUpdateUtil = new AppUpdateUtil();
        appUpdateUtil.context = context;

        return appUpdateUtil;
    }

    public void checkNewAppVersion() {
        String versionCode = getCurrentVersion(NorrariaConstant.appContext);
        String versionName = getCurrentVersionName(NorrariaConstant.appContext);
        factory = new FileFactory(new UIRequestDataCallBack() {

            @Override
            public void onHttpSuccess(int requestId, Object object) {
                JSONObject response = null;
                try {
                    response = new JSONObject((String) object);
                    // The reply carries no version code, so the bean gets an empty one.
                    String ver_code = "";
                    String ver_name = response.getString("version");
                    String ver_content = response.getString("description");
                    if (!TextUtils.isEmpty(ver_content)) {
                        ver_content = ver_content.replace("<br/>", "\n");//将html的换行替换成符合android的
                    }
                    String ver_url = response.getString("url");
                    String update_type = response.getString("type");

                    updateBean = new UpdateInfoBean(ver_code, ver_name, ver_url, ver_content, update_type);

                    Message msg = new Message();
                    try {
                        msg.what = 1;
                        msg.obj = updateBean;

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Hands the bean to the handler, so the dialogs are built in handleMessage
                    // rather than in the network callback.
                    handler.sendMessage(msg);
                } catch (JSONException e) {
                    if (needToast)
                        Toast.makeText(context, "当前已是最新版本", 1000).show();
                    e.printStackTrace();
                }
            }

            @Override
            public void onHttpFailed(int requestId, Object object) {
                if (needToast)
                    Toast.makeText(context, "获取更新失败", Toast.LENGTH_SHORT).show();

            }

            @Override
            public void onDBSuccess(int requestId, Object object) {
            }
        });

        // Request id 2 identifies this call in the callbacks; versionCode is null if the package
        // lookup failed.
        factory.update(2, versionCode, versionName);
    }

    // 显示更新对话框
    private void showAlert(String name, String content, final String APK_URL) {

        AlertDialog.Builder alert = new AlertDialog.Builder(context);
        alert.setTitle("新版本:" + name).setMessage("发现新版本.\n" + content)
                .setPositiveButton("更新", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog,
                                        int which) {

                        // Choosing update or cancel reports a TCAgent event with the current and
                        // the offered version names.
                        Map<String, Object> map = new HashMap<String, Object>();
                        map.put("当前版本", getCurrentVersionName(NorrariaConstant.appContext));
                        map.put("更新版本", updateBean.getVer_name());
                        TCAgent.onEvent(context, "上报版本更新行为", "更新", map);

                        loadApk(APK_URL);

                    }
                })
                .setNegativeButton("取消",
                        new DialogInterface.OnClickListener() {

                            public void onClick(
                                    DialogInterface dialog,
                                    int whichButton) {
                                Map<String, Object> map = new HashMap<String, Object>();
                                map.put("当前版本", getCurrentVersionName(NorrariaConstant.appContext));
                                map.put("更新版本", updateBean.getVer_name());
                                TCAgent.onEvent(context, "上报版本更新行为", "取消更新", map);

                                dialog.dismiss();
                            }
                        });
        alert.create().show();
    }

    // 显示强制更新对话框
    private void showForceUpdateAlert(String versionCode, String des, final String APK_URL) {
        if (context != null) {
            AlertDialog.Builder alert = new AlertDialog.Builder(context);
            // setCancelable(false) and the lack of a cancel button leave update as the only way
            // out of the forced dialog.
            alert.setTitle("新版本:" + versionCode)
                    .setMessage("发现新版本.\n" + des).setCancelable(false)
                    .setPositiveButton("更新", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Map<String, Object> map = new HashMap<String, Object>();
                            map.put("当前版本", getCurrentVersionName(NorrariaConstant.appContext));
                            map.put("更新版本", updateBean.getVer_name());
                            TCAgent.onEvent(context, "上报版本更新行为", "强制更新", map);
                            loadApk(APK_URL);
                        }
                    });
            // The dialog is not shown on an Activity that is finishing; here the context must be
            // an Activity.
            if (!((Activity) context).isFinishing())
                alert.create().show();
        }
    }

    // 显示更新进度条
    @SuppressWarnings("unused")
    private void showDownloadDialog(String APK_URL) {
        downloadDialog = new CustomDialog(context, R.layout.update_progress, R.style.DialogStyle);
        downloadDialog.setCanceledOnTouchOutside(false);
        downloadDialog.setCancelable(false);
        mProgress = (ProgressBar) downloadDialog.findViewById(R.id.update_progress);
        downloadDialog.show();
        if (!((Activity) context).isFinishing())
            downloadDialog.show();
        new ApkDownLoad(context, APK_URL, "乐来生活", "版本升级", handler).execute();
    }

    /**
     * The service ignores this URL if a download is already running.
     */
    private void loadApk(String apkUrl) {
        Intent loadApkService = new Intent(context, DownLoadFileService.class);
        loadApkService.putExtra(DownLoadFileService.ApkUrl, apkUrl);
        context.startService(loadApkService);
    }

    // 获取当前程序版本号
    private String getCurrentVersion(Context mContext) {
        PackageInfo info = null;
        try {
            // Flags 0 asks only for basic package info; versionCode is returned as text, so 42
            // becomes "42".
            info = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0);
            if (info != null) {
                return String.valueOf(info.versionCode);
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace(System.err);
        }

        // null means the package lookup failed.
        return null;
    }

    // 获取当前程序版本名
    public String getCurrentVersionName(Context mContext) {
        PackageInfo info = null;
        try {
            info = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0);
            if (info != null) {
                // String.valueOf turns a null versionName into the text "null".
                return String.valueOf(info.versionName);
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace(System.err);
        }

        return null;
    }
}
