/*
 * Handles merchant account requests (login, verification codes, password and profile changes,
 * logout) and keeps the signed-in user in one static UserInfo shared by every instance. Methods
 * that change a value first store the new value in a temp field of currentUser and then post the
 * request. onHttpSuccess commits the temp value only after the server accepts it, saves the whole
 * user to the database, and then notifies the UI. A successful login also parses the user from the
 * response and calls postToken, which uploads the push token through its own callback. hasLogin
 * and toLogin let screens check for a user and open LoginActivity.
 */
package com.norraria.shopper.factory;

import android.app.Activity;
import android.content.Intent;

import com.baidu.android.pushservice.PushManager;
import com.norraria.library.NorrariaConstant;
import com.norraria.library.factory.NorrariaFactory;
import com.norraria.library.factory.UIRequestDataCallBack;
import com.norraria.library.http.NorrariaHttpCallBack;
import com.norraria.library.http.NorrariaHttpResponse;
import com.norraria.library.http.NorrariaHttpUtil;
import com.norraria.library.util.StringUtil;
import com.norraria.shopper.activity.LoginActivity;
import com.norraria.shopper.constant.HttpRequestIdConstant;
import com.norraria.shopper.constant.HttpStringConstant;
import com.norraria.shopper.db.UserDBAction;
import com.norraria.shopper.entity.UserInfo;
import com.norraria.shopper.receiver.MyPushMessageReceiver;
import com.norraria.shopper.receiver.Utils;
import com.norraria.shopper.util.ValueStorage;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class UserFactory extends NorrariaFactory {

    public static final int RegisterGetPhoneSig = 1;//用于注册时获取验证码
    public static final int ForgetGetPhoneSig = 2;//用于忘记密码获取验证码
    public static final int QuickGetPhoneSig = 3;//用于一键登陆获取验证码
    public static final int SigOldPhoneGetPhoneSig = 4;//用于更改号码时对原号码获取验证码
    public static final int ChangePhoneGetPhoneSig = 5;//用于更改号码时对新号码获取验证码
    /**
     * This is the key in ValueStorage that is set to true once a push token upload succeeds.
     */
    public static final String PostToken = "postToken";

    /**
     * It is static and created eagerly, so this field is never null, and every UserFactory
     * instance and static helper reads and writes this single object.
     */
    public static UserInfo currentUser = new UserInfo();

    public UserFactory(UIRequestDataCallBack uiRequestDataCallBack) {
        super(uiRequestDataCallBack);
    }

    @Override
    public void onHttpSuccess(int requestCode, NorrariaHttpResponse norrariaHttpResponse) {
        // obj defaults to the generic error text. Codes that neither fail nor assign obj pass this
        // same text to onHttpSuccess. That includes the detail-info case and codes with no case
        // here, such as change photo and logout.
        Object obj = "信息异常";
        boolean hasFailed = false;
        switch (requestCode) {
            case HttpRequestIdConstant.RequestRegister:
                // Register and login pass true, so the temp password stored by login is committed
                // as well. Quick login passes false and keeps the stored password.
                hasFailed = !parseRegisterData(norrariaHttpResponse.getData(), true);
                obj = hasFailed ? "信息异常" : "注册成功";
                break;
            case HttpRequestIdConstant.RequestLogin:
                hasFailed = !parseRegisterData(norrariaHttpResponse.getData(), true);
                obj = hasFailed ? "信息异常" : "登录成功";
                break;
            case HttpRequestIdConstant.RequestPhoneSigNum:
                obj = "获取验证码成功，请注意查收";
                break;
            case HttpRequestIdConstant.RequestChangePassword:
                // changePassword and forgetPassword store the new password as a temp value before
                // posting. It is copied into the real password field only here, once the server
                // has accepted the change.
                currentUser.setMd5Password(currentUser.getTempMd5Password());
                obj = "修改密码成功";
                break;
            case HttpRequestIdConstant.RequestForgetPassword:
                currentUser.setMd5Password(currentUser.getTempMd5Password());
                obj = "设置新密码成功";
                break;
            case HttpRequestIdConstant.RequestQuickLogin:
                hasFailed = !parseRegisterData(norrariaHttpResponse.getData(), false);
                obj = hasFailed ? "信息异常" : "登录成功";
                break;
            case HttpRequestIdConstant.RequestChangeUserName:
                // Name and description are committed from their temp fields in the same way.
                // Whatever those fields hold when the response arrives becomes the stored value.
                currentUser.setUserName(currentUser.getTempName());
                obj = "修改用户名成功";
                break;
            case HttpRequestIdConstant.RequestUserDetailInfo:
                parseUserDetailInfo(norrariaHttpResponse.getData());
                break;
            case HttpRequestIdConstant.RequestChangeUserDescription:
                currentUser.setDescription(currentUser.getTempDescription());
                obj = "修改个性签名成功";
                break;
            default:
                break;
        }
        // Every response that did not fail rewrites the stored user before the UI is told,
        // whatever its code.
        if (!hasFailed) {
            saveCurrentUser2DB();
            if (mUIRequestDataCallBack != null) {
                mUIRequestDataCallBack.onHttpSuccess(requestCode, obj);
            }
        } else {
            mUIRequestDataCallBack.onHttpFailed(requestCode, (String) obj);
        }
    }

    /**
     * 获取验证码
     *
     * @type 1、用于注册时获取验证码。 2、用于忘记密码获取验证码。3、用于一键登录获取验证码。 4、用于更该号码时获取验证码。5、用于更改号码时对新号码获取验证码
     * @phone 手机号码
     */
    public void getPhoneSigNum(int type, String phone) {
        HashMap<String, Object> parames = new HashMap<>();
        parames.put(HttpStringConstant.Phone, phone);
        parames.put(HttpStringConstant.Type, type);
        NorrariaHttpUtil.post(HttpRequestIdConstant.RequestPhoneSigNum, "customers.sms", parames, 4, mNorrariaHttpCallBack);
    }

    /**
     * Returns true only when data is non-empty JSON whose "id" passes StringUtil.isNumeric. In
     * that case it fills currentUser from "name", "store_id", "id" and the optional "image", takes
     * the phone from the temp field set by login, and stamps the current time as the last login.
     * For example, id "42" gives setId(42) and true. A missing "name" or "store_id" throws
     * JSONException and returns false, but setters that already ran stay applied.
     */
    private boolean parseRegisterData(String data, boolean isChangePasswordSuccess) {
        boolean success = false;
        if (!StringUtil.isEmptyString(data)) {
            try {
                JSONObject jsonObject = new JSONObject(data);
                String currentUserId = jsonObject.getString("id");
                if (StringUtil.isNumeric(currentUserId)) {
                    currentUser.setCurrentUser(1);
                    currentUser.setUserName(jsonObject.getString("name"));
                    currentUser.setStoreId(jsonObject.getString("store_id"));
                    currentUser.setId(Integer.parseInt(currentUserId));
                    currentUser.setLastLoginTime(System.currentTimeMillis());
                    currentUser.setPhoneNum(currentUser.getTempPhoneNum());
                    if (jsonObject.has("image")) {
                        currentUser.setImageUrl(jsonObject.getString("image"));
                    }
                    if (isChangePasswordSuccess) {
                        currentUser.setMd5Password(currentUser.getTempMd5Password());
                    }
                    // postToken is called after setId on purpose, because it returns at once while
                    // the id is still zero.
                    postToken();
                    success = true;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return success;
    }

    /**
     * Inserts the entire currentUser through UserDBAction, using the application context held in
     * NorrariaConstant.
     */
    public static void saveCurrentUser2DB() {
        UserDBAction.getUserDBAction(NorrariaConstant.appContext).insertUserInfo(currentUser);
    }

    public void login(String phone, String password) {
        // The phone and password are stored before posting so that parseRegisterData can copy them
        // into the user once the login succeeds.
        currentUser.setTempPhoneNum(phone);
        currentUser.setTempMd5Password(password);
        HashMap<String, Object> parames = new HashMap<>();
        parames.put(HttpStringConstant.Phone, phone);
        parames.put(HttpStringConstant.Password, password);
        NorrariaHttpUtil.post(HttpRequestIdConstant.RequestLogin, "merchant.login", parames, 20, mNorrariaHttpCallBack);
    }

    /**
     * It is static, so it can run without a factory instance. It sends nothing while currentUser
     * has a zero id.
     */
    public static void postToken() {
        if (currentUser.getId() == 0) return;
        boolean hasPostToken;
        // With no token yet, this call only starts the push service and returns. The token is
        // uploaded only by a later call made after MyPushMessageReceiver.token has been set.
        if (MyPushMessageReceiver.token == null) {
            // no push token yet: start the push service so one gets registered
            PushManager.startWork(NorrariaConstant.appContext,
                    0,
                    Utils.getMetaValue(NorrariaConstant.appContext, "api_key"));
            return;
        } else {
            hasPostToken = false;
        }
        if (!hasPostToken) {
            HashMap<String, Object> parames = new HashMap<>();
            parames.put("merchant_id", currentUser.getId());
            parames.put("token",MyPushMessageReceiver.token);
            parames.put("system", 2);
            // This request uses its own callback rather than mNorrariaHttpCallBack, so its result
            // never reaches onHttpSuccess or the UI. Success only records PostToken in
            // ValueStorage, and a failure is printed.
            NorrariaHttpUtil.post(HttpRequestIdConstant.RequestPostToken, "merchant.postDeviceToken", parames, 20, new NorrariaHttpCallBack() {
                @Override
                public void onSuccess(int requestCode, NorrariaHttpResponse norrariaHttpResponse) {
                    ValueStorage.put(PostToken, true);
                }

                @Override
                public void onFail(int requestCode, int failCode, String exception) {
                    System.out.println(exception);
                }
            });
        }
    }

    public void getUserDetailInfo(int userId) {
        HashMap<String, Object> parames = new HashMap<>();
        parames.put(HttpStringConstant.UserId, userId);
        NorrariaHttpUtil.post(HttpRequestIdConstant.RequestUserDetailInfo, "customers.detail", parames, 1, mNorrariaHttpCallBack);
    }

    /**
     * Both keys are read before either setter runs. A missing "username" or "picture" therefore
     * prints the JSONException and leaves currentUser unchanged.
     */
    private void parseUserDetailInfo(String data) {
        if (!StringUtil.isEmptyString(data)) {
            try {
                JSONObject jsonObject = new JSONObject(data);
                String userName = jsonObject.getString("username");
                String iconUrl = jsonObject.getString("picture");
                currentUser.setImageUrl(iconUrl);
                currentUser.setUserName(userName);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }


    public void changePassword(int userId, String oldPassword, String newPassword) {
        // The new password is kept as a temp value, so a failed request leaves the stored password
        // untouched.
        currentUser.setTempMd5Password(newPassword);
        HashMap<String, Object> parames = new HashMap<>();
        parames.put(HttpStringConstant.UserId, userId);
        parames.put(HttpStringConstant.OldPassword, oldPassword);
        parames.put(HttpStringConstant.NewPassword, newPassword);
        NorrariaHttpUtil.post(HttpRequestIdConstant.RequestChangePassword, "customers.reset", parames, 1, mNorrariaHttpCallBack);
    }


    public void changePhoto(int userId, String fileName) {
        HashMap<String, Object> parames = new HashMap<>();
        parames.put(HttpStringConstant.UserId, userId);
        parames.put(HttpStringConstant.Picture, fileName);
        NorrariaHttpUtil.post(HttpRequestIdConstant.RequestChangePhoto, "customers.update", parames, 1, mNorrariaHttpCallBack);
    }


    public void logout(int userId) {
        HashMap<String, Object> parames = new HashMap<>();
        parames.put(HttpStringConstant.UserId, userId);
        NorrariaHttpUtil.post(HttpRequestIdConstant.RequestLogout, "user.logout", parames, 1, mNorrariaHttpCallBack);
    }

    public void forgetPassword(String phone, String newPassword, String code) {
        currentUser.setTempMd5Password(newPassword);
        HashMap<String, Object> parames = new HashMap<>();
        parames.put(HttpStringConstant.Phone, phone);
        parames.put(HttpStringConstant.NewPassword, newPassword);
        parames.put(HttpStringConstant.Code, code);
        NorrariaHttpUtil.post(HttpRequestIdConstant.RequestForgetPassword, "customers.forget", parames, 1, mNorrariaHttpCallBack);
    }

    /**
     * Returns true whenever the cached id is nonzero. Nothing is checked with the server.
     */
    public static boolean hasLogin(){
        return currentUser.getId() != 0;
    }

    /**
     * Opens LoginActivity for a result, so the caller's onActivityResult receives RequestCode when
     * that screen finishes.
     */
    public static void toLogin(Activity activity,int RequestCode){
        Intent intent = new Intent(activity, LoginActivity.class);
        activity.startActivityForResult(intent,RequestCode);
    }
}
