/*
 * Builds the "more" settings screen: a header showing the current user's name, the app version,
 * and a column of entries. Each entry logs an analytics event through TCAgent before acting. Most
 * entries open another activity. The update entry drives the AppUpdateUtil obtained in initData,
 * the contact entry starts a phone call, and logout clears the session and returns to login. The
 * request callbacks are empty, since nothing here passes this fragment to a request factory.
 */
package com.norraria.shopper.fragment.main;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norraria.library.factory.UIRequestDataCallBack;
import com.norraria.shopper.NorrariaFragment;
import com.norraria.shopper.R;
import com.norraria.shopper.activity.FeedBackActivity;
import com.norraria.shopper.activity.LoginActivity;
import com.norraria.shopper.activity.NotificationSettingActivity;
import com.norraria.shopper.activity.PrinterSettingActivity;
import com.norraria.shopper.activity.ShopQrActivity;
import com.norraria.shopper.entity.UserInfo;
import com.norraria.shopper.factory.UserFactory;
import com.norraria.shopper.util.AppUpdateUtil;
import com.norraria.shopper.util.LayoutParamsUtil;
import com.norraria.shopper.util.ValueStorage;
import com.tendcloud.tenddata.TCAgent;

/**
 * 更多
 */
public class MoreFragment extends NorrariaFragment implements UIRequestDataCallBack {

    private Activity mActivity;
    AppUpdateUtil updateUtil;
    private TextView text4Version;
    private View shopView;
    private TextView text4ShopName;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // initView runs before initData, but updateUtil is read only from click handlers, which
        // cannot fire until onCreateView has returned, so it is set by then.
        mActivity = getActivity();
        mView = inflater.inflate(R.layout.fragment_more, null);
        initView();
        initData();

        setNorrariaTitle("更多");

        return mView;
    }

    public void initData() {
        updateUtil = AppUpdateUtil.getInstance(mActivity);
        text4Version.setText("当前版本(" + updateUtil.getCurrentVersionName(mActivity) + ")");
    }

    public void initView() {
        text4Version = (TextView) mView.findViewById(R.id.setting_version);
        shopView = mView.findViewById(R.id.shop_view);
        LayoutParamsUtil.setLinearLayoutParams(shopView, 720, 260, 0, 0);
        text4ShopName = (TextView) mView.findViewById(R.id.shop_name);
        // Reads the name from UserFactory.currentUser, so a user must be in place before this
        // fragment is created.
        text4ShopName.setText(UserFactory.currentUser.getUserName());
        mView.findViewById(R.id.more_suggest).setOnClickListener(this);
        mView.findViewById(R.id.more_appversion).setOnClickListener(this);
        mView.findViewById(R.id.more_contact_us).setOnClickListener(this);
        mView.findViewById(R.id.more_notification).setOnClickListener(this);
        mView.findViewById(R.id.more_printer).setOnClickListener(this);
        mView.findViewById(R.id.more_logout).setOnClickListener(this);
        mView.findViewById(R.id.more_share_to_other).setOnClickListener(this);
        mView.findViewById(R.id.more_shop_qr).setOnClickListener(this);


    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.more_notification: {
                TCAgent.onEvent(mActivity, "更多tab操作行为", "通知设置");
                // 通知管理
                Intent notification = new Intent(mActivity, NotificationSettingActivity.class);
                startActivity(notification);
                break;
            }
            case R.id.more_printer: {
                TCAgent.onEvent(mActivity, "更多tab操作行为", "配置蓝牙打印机");
                Intent printerSetting = new Intent(mActivity, PrinterSettingActivity.class);
                startActivity(printerSetting);
                break;

            }
            case R.id.more_suggest: {
                TCAgent.onEvent(mActivity, "更多tab操作行为", "意见反馈");
                Intent suggest = new Intent(mActivity, FeedBackActivity.class);
                startActivity(suggest);
                break;
            }
            case R.id.more_appversion:
                TCAgent.onEvent(mActivity, "更多tab操作行为", "检查更新");
                // 检查更新
                updateUtil.needToast = true;
                updateUtil.checkNewAppVersion();
                break;
            case R.id.more_contact_us:{
                TCAgent.onEvent(mActivity, "更多tab操作行为", "联系我们");
                // ACTION_CALL places the call directly rather than opening the dialer, which needs
                // the CALL_PHONE permission; FLAG_ACTIVITY_NEW_TASK starts it in its own task.
                Intent callPhone = new Intent(Intent.ACTION_CALL, Uri.parse("tel:4000000000"));
                callPhone.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(callPhone);
                break;
            }
            case R.id.more_shop_qr:{
                TCAgent.onEvent(mActivity, "更多tab操作行为", "我的二维码");
                Intent qr = new Intent(mActivity, ShopQrActivity.class);
                startActivity(qr);
                break;
            }
            case R.id.more_logout:
                TCAgent.onEvent(mActivity, "更多tab操作行为", "退出账号");
                logout();
                break;
            default:

                break;
        }
    }

    /**
     * The order matters. The current user is marked with setCurrentUser(0) and saved while
     * UserFactory.currentUser still refers to that user, and only afterwards is it replaced by an
     * empty UserInfo. LoginActivity is then started and the host activity finished, so back
     * navigation cannot return here.
     */
    private void logout() {

        ValueStorage.put("postToken", false);
        UserFactory.currentUser.setCurrentUser(0);
        UserFactory.saveCurrentUser2DB();
        UserFactory.currentUser = new UserInfo();
        Intent intent = new Intent(mActivity, LoginActivity.class);
        startActivity(intent);
        mActivity.finish();
    }

    /**
     * Required by UIRequestDataCallBack; no request reports to this fragment.
     */
    @Override
    public void onDBSuccess(int requestId, Object object) {

    }

    @Override
    public void onHttpSuccess(int requestId, Object object) {

    }

    @Override
    public void onHttpFailed(int requestId, Object object) {

    }


}
