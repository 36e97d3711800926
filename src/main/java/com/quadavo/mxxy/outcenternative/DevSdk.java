/*
 * Connects a game engine running on EgretNativeAndroid with the Aimiplay account, payment and
 * role-report SDK by overriding BaseSdk hooks. Requests from the engine arrive as JSON strings,
 * get parsed here and are passed to the AimiSdkAccount, AimiSdkPay or AimiplaySdk singletons.
 * Results for init and info go back to the engine through the static launcher, so
 * initNativeLauncher must run before SDKInit or SDKInfo. A payment first fetches a signature over
 * HTTP on a background thread, and only a reply of "ok" reaches the pay call. Activity lifecycle
 * callbacks are forwarded to both the base class and AimiplaySdk.
 */
package com.quadavo.mxxy.outcenternative;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import com.aimiplay.sdk.AimiSdkAccount;
import com.aimiplay.sdk.AimiSdkPay;
import com.aimiplay.sdk.AimiplaySdk;
import com.aimiplay.sdk.base.AimiPayParams;
import com.aimiplay.sdk.base.AimiRoleData;
import com.kyzh.sdk2.R;
import com.lqhybase.sdklib.BaseSdk;
import com.lqhybase.sdklib.PlatformUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;

import org.egret.egretnativeandroid.EgretNativeAndroid;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each SDK* hook reads its own JSON input and returns early on bad input, without sending anything
 * to the engine or the SDK.
 */
public class DevSdk extends BaseSdk{

    private static final String TAG = "DevSdk";
    /**
     * Static and shared by every instance, and only assigned in initNativeLauncher; the
     * callLauncher helpers dereference it directly.
     */
    private static EgretNativeAndroid launcher;
    //用户唯一标识
    static String uid = "";
    //应用ID
    String appid = "";
    /**
     * Base endpoint for the pay signature; SDKPay appends the query string after a literal "?".
     */
    private String payAuthUrl = "https://sdk-host.example/sdkapi/ZFPD1/payAuth";

    public DevSdk(Activity activity) {
        // The drawable id is passed straight to BaseSdk; this class does nothing else with it.
        super(activity, R.drawable.abc_ab_share_pack_mtrl_alpha);   // 必须调用 super 构造函数
    }

    /**
     * Sends the event on the fixed "callJS" channel, unlike callLauncherSpecificInterface, which
     * lets the caller pick the channel name.
     */
    private static void callLauncherExternalInterface(String event) {
        launcher.callExternalInterface("callJS", event);
    }

    private static void callLauncherSpecificInterface(String key, String value) {
        launcher.callExternalInterface(key, value);
    }

    // 对查询参数进行URL编码
    private static String encodeQueryParam(String value) {
        // A null value becomes the literal text "null" in the query, so the server receives a
        // four-letter string rather than an empty parameter.
        if (value == null) {
            return "null";
        }
        try {
            // Form encoding: for example "gold pack&x" becomes "gold+pack%26x", so spaces and
            // separators cannot break the query.
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // UTF-8 support is required on the Java platform, so this fallback only returns the
            // raw value if that catch is ever hit.
            return value;
        }
    }

    /**
     * Returns null when the package lookup fails, when the manifest has no meta-data, or when
     * "app_id" is missing.
     */
    private String getAppIDFromMetaData(Context context) {
        try {
            PackageManager pm = context.getPackageManager();
            ApplicationInfo appInfo = pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);

            // 获取META_DATA中的"app_id"值
            Bundle metaData = appInfo.metaData;
            // getString returns null when app_id is missing or is not stored as a string. If the
            // manifest has no meta-data at all, metaData is null and so is the app id.
            return metaData == null ? null : metaData.getString("app_id");

        } catch (PackageManager.NameNotFoundException e) {
            // The lookup is for this app's own package, so in practice this branch only logs and
            // yields null.
            e.printStackTrace();
            return null;
        }
    }


    /**
     * Must be called before any path that calls back into the engine, because launcher starts out
     * null.
     */
    public static void initNativeLauncher(EgretNativeAndroid nativeLauncher) {
        launcher = nativeLauncher;
    }


    //普通回调信息
    @Override
    public void SDKCommonHandle(String params) {
        Log.i(TAG, "----SDKCommonHandle-------" + params);
    }


    //游戏进入游戏退出弹窗口
    @Override
    public void SDKExitGameDlg() {
        Log.i(TAG, "----SDKExitGameDlg-------");
        // Hands exit handling to the SDK with the current activity; nothing is reported back to
        // the engine from here.
        AimiSdkAccount.getInstance().exit(GetActivity());
    }

    @Override
    //SDK 信息
    public void SDKInfo(String params) {
        Log.i(TAG, "----SDKInfo-------" + params);
        // The engine only receives the JSON if every put succeeds; after a JSONException the
        // method returns without calling back.
        String callPostStr = "";
        try {
            JSONObject jo = new JSONObject();
            //传给egret参数
            jo.put("type","SDKInfo");
            jo.put("code", 0);
            jo.put("SYSTEM_TYPE", "android");
            jo.put("DEVICE_MODEL", Build.MODEL);
            // The device fields come from PlatformUtil and the rest from BaseSdk properties, all
            // sent under fixed keys that the engine reads.
            jo.put("DEVICE_ID", PlatformUtil.GetDeviceId());
            jo.put("DEVICE_IMSI", PlatformUtil.GetImsi());
            jo.put("MAC_ADDRESS", PlatformUtil.GetMacAddress());
            jo.put("APP_VERSION", GetPropertieStr("APP_VERSION"));
            jo.put("APP_NAME", GetPropertieStr("APP_NAME"));
            jo.put("PACKAGE_NAME", GetPropertieStr("PACKAGE_NAME"));
            jo.put("DEV_APP_ID", GetPropertieStr("DEV_APP_ID"));
            jo.put("DEV_APP_KEY", GetPropertieStr("DEV_APP_KEY"));
            jo.put("DEV_CHANNEL_ID", GetPropertieStr("DEV_CHANNEL_ID"));
            jo.put("DEV_SDK_VERSION", GetPropertieStr("DEV_SDK_VERSION"));
            jo.put("DEV_SDK_TYPE", GetPropertieStr("DEV_SDK_TYPE"));
            jo.put("DEV_SDK_NAME", GetPropertieStr("DEV_SDK_NAME"));

            callPostStr = jo.toString();
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }
        // 将SDK参数回传给引擎
        callLauncherSpecificInterface("onSdkInfoComplete", callPostStr);
    }


    // 登出
    @Override
    public void SDKLogout(String params)
    {
        // The params argument is ignored; logout only needs the current activity.
        AimiSdkAccount.getInstance().logout(GetActivity());
    }


    @Override
    //初始化
    public void SDKInit() {
        Log.i(TAG, "----SDKInit-------");
        // The reply is built before appid is read, so a JSON failure skips both the app id lookup
        // and the engine callback.
        String callPostStr = "";
        try {
            JSONObject jo = new JSONObject();
            //传给egret参数
            jo.put("type","SDKInit");
            jo.put("message", "InitSuccess");
            jo.put("code", 0);
            callPostStr = jo.toString();

        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }
        //自动获取appid
        appid = getAppIDFromMetaData(GetActivity());
        Log.i(TAG, "----DevSdk.appid-------" + appid);
        // 将SDK参数回传给引擎
        callLauncherSpecificInterface("onInitializeComplete", callPostStr);
    }


    @Override
    //登录
    public void SDKLogin(String params) {
        Log.i(TAG, "----SDKLogin-------" + params);
        // Login results come from the SDK itself, not from this method, which ignores params after
        // logging them.
        AimiSdkAccount.getInstance().login(GetActivity());
    }


    //支付
    @Override
    public void SDKPay(String params) {
        Log.i(TAG, "----DevSdk.SDKPay-------" + params);

        //serverId（服务器编号）productName（商品名称）productId（商品id）cpOrderId（订单编号）productPrice（商品价格）productNumber（商品数量）extra（透传参数）serverName（区名）、roleId（角色id）、roleName（角色名）、roleLevel（角色等级）
        int serverId;
        String productName;
        String productId;
        String cpOrderId;
        int productPrice;
        String extra;
        String serverName;
        String roleName;
        int roleId;
        String roleLevel;
        try {
            JSONObject jo = new JSONObject(params);
            serverId = jo.getInt("serverId");
            productName = jo.getString("productName");
            productId = jo.getString("productId");
            cpOrderId = jo.getString("cpOrderId");
            // productDesc and productNumber are read only to require their presence; their values
            // are dropped.
            jo.getString("productDesc");
            // The price arrives as a JSON string. A value that is no whole number throws
            // NumberFormatException and aborts the payment like a missing key.
            productPrice = Integer.parseInt(jo.getString("productPrice"));
            jo.getString("productNumber");
            extra = jo.getString("extra");
            roleName = jo.getString("roleName");
            roleId = jo.getInt("roleId");
            roleLevel = jo.getString("roleLevel");
            serverName = jo.getString("serverName");
        } catch (JSONException | NumberFormatException e) {
            e.printStackTrace();
            return;
        }



        // Several fields are fixed rather than taken from the request: count 1, 100 game coins,
        // ratio text, VIP "1", balance "0". productName doubles as the description.
        AimiPayParams aimiPayParams = new AimiPayParams();
        // Amount is the parsed integer turned back into text, for example "productPrice":"6" gives
        // "6".
        aimiPayParams.setAmount(productPrice + "");
        aimiPayParams.setCount(1);//数量
        aimiPayParams.setGameCount(100);//兑换游戏币数量
        aimiPayParams.setRatio("1元=100");//兑换比例
        aimiPayParams.setRoleid(roleId + "");
        aimiPayParams.setRolename(roleName);
        aimiPayParams.setServerid(serverId + "");
        aimiPayParams.setServername(serverName);
        aimiPayParams.setProductid(productId);
        aimiPayParams.setProductname(productName);
        aimiPayParams.setProductDesc(productName);
        aimiPayParams.setCurrencyName("元");//货币名称
        aimiPayParams.setRemarks(extra);
        aimiPayParams.setVip("1");
        aimiPayParams.setLevel(roleLevel);
        aimiPayParams.setBalance("0");//角色游戏币余额
        aimiPayParams.setPartyName("无");//公会名称
        aimiPayParams.setOrderid(cpOrderId);
        // Only the string fields are encoded; the int fields cannot contain separators. Example
        // with price 6, role 1001 and server 3:
        // ...payAuth?username=...&productname=...&amount=6&roleid=1001&serverid=3&remarks=....
        String urlString = payAuthUrl + "?" + "username=" + encodeQueryParam(uid) + "&" + "productname=" + encodeQueryParam(productName) + "&" + "amount=" + productPrice + "&" +
                "roleid=" + roleId + "&" + "serverid=" + serverId + "&" + "remarks=" + encodeQueryParam(extra);
        // The HTTP request runs off the calling thread, so SDKPay returns at once and the pay call
        // later runs on this worker thread.
        new Thread(() -> {
            try {
                URL url = new URL(urlString);

                // 建立连接
                HttpURLConnection connection = (HttpURLConnection) url.openConnection();

                // 获取服务器响应流
                try (InputStream input = connection.getInputStream();
                     BufferedReader reader = new BufferedReader(new InputStreamReader(input))) {

                    StringBuilder response = new StringBuilder();
                    String line;

                    // 读取响应内容
                    while ((line = reader.readLine()) != null) {
                        response.append(line);
                    }

                    // 将响应字符串转换为JSON对象
                    JSONObject jsonResponse = new JSONObject(response.toString());

                    // 检查msg字段值并处理sign
                    String msg = jsonResponse.getString("msg");
                    // Only msg "ok" leads to payment, and then sign and time are required too; any
                    // other msg just logs.
                    if ("ok".equals(msg)) {
                        String sign = jsonResponse.getString("sign");
                        String time = jsonResponse.getString("time");
                        Log.i(TAG, "sign: " + sign);
                        // The server's sign becomes the pay token, and its time fills the role
                        // create time field of the pay params.
                        aimiPayParams.setPaytoken(sign);
                        aimiPayParams.setRoleCreateTime(time);
                        AimiSdkPay.getInstance().pay(aimiPayParams);
                    } else {
                        Log.d(TAG, "服务器响应非预期结果");
                    }
                }

                // 检查响应状态码
                int responseCode = connection.getResponseCode();
                if (responseCode != HttpURLConnection.HTTP_OK) {
                    Log.d(TAG, "HTTP响应错误: " + responseCode);
                }

                // 断开连接
                connection.disconnect();

            } catch (MalformedURLException e) {
                Log.e(TAG, "URL格式错误", e);
            } catch (IOException e) {
                Log.e(TAG, "网络IO错误", e);
            } catch (JSONException e) {
                Log.e(TAG, "JSON解析错误", e);
            }
        }).start();
    }


    //引用角色信息
    @Override
    public void SDKUploadRoleInfo(String params) {
        Log.i(TAG, "----SDKUploadRoleInfo-------" + params);
        //引用角色上报参数
        String funcName;
        long roleCreateTime;
        int roleId;
        int roleLevel;
        String roleName;
        int serverId;
        String serverName;
        int guildId;
        int vipLevel;
        String guildName;
        String roleCombat;
        try {
            JSONObject jo = new JSONObject(params);
            funcName = jo.getString("funcName");//调用方法："login" -> 进入游戏、"create" -> 创建角色、"levelUp" -> 等级提升
            roleCreateTime = jo.getLong("roleCreateTime");//创建角色的时间
            roleId = jo.getInt("roleId");//角色id
            roleLevel = jo.getInt("roleLevel");//角色等级
            roleName = jo.getString("roleName");//角色名称
            serverId = jo.getInt("serverId");//服务器编号
            serverName = jo.getString("serverName");//所在区名
            // The key is "guildID" with a capital ID, unlike the guildId variable.
            guildId = jo.getInt("guildID");//公会id
            vipLevel = jo.getInt("vipLevel");
            guildName = jo.getString("guildName");
            // 战力
            roleCombat = jo.optString("Power", "0"); // 提供默认值"0"防止空值
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }

        // Job, job id, sex, balance and the party role fields are constants, not values from the
        // engine.
        AimiRoleData roleData = new AimiRoleData();
        roleData.setRoleCreateTime(roleCreateTime + "");
        roleData.setRoleId(roleId + "");
        roleData.setRoleName(roleName);
        roleData.setServerId(serverId + "");
        roleData.setServerName(serverName);
        roleData.setLevel(roleLevel + "");
        roleData.setZs("0");
        roleData.setVip(vipLevel + "");//VIP等级
        roleData.setPower(roleCombat);//角色战力
        roleData.setJob("战士");
        roleData.setJobID("1");
        roleData.setSex("1");//角色性别：1->男；0->女；
        roleData.setBalance("0");//元宝数
        roleData.setPartyId(guildId + "");//所属帮派id
        roleData.setPartyName(guildName);//帮派名称
        roleData.setFriendList("无");//好友列表
        roleData.setPartyRoleId("无");//帮派角色id
        roleData.setPartyRoleName("无");//帮派角色名
        //登录:进入游戏调用(每次打开游戏)
        //创建:点击开始游戏时角色创建
        //升级:台阶提升
        switch (funcName) {
            case "login":
                roleData.setRoleType("2");
                break;
            case "create":
                roleData.setRoleType("1");
                break;
            case "levelUp":
                roleData.setRoleType("3");
                break;
            default:
                roleData.setRoleType("7");
                break;
        }
        // The submit needs the activity, so it must run while GetActivity still returns it.
        AimiSdkAccount.getInstance().submitData(roleData, GetActivity());
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.i(TAG, "----DevSdk.onActivityResult requestCode:" + requestCode + " resultCode:" + resultCode);
        // The base class handles the result before the Aimiplay SDK sees it.
        super.onActivityResult(requestCode, resultCode, data);
        AimiplaySdk.getInstance().onActivityResult(requestCode, resultCode, data);
    }
    @Override
    public void onBackPressed() {
        // Back presses go only to the Aimiplay SDK; this override never calls
        // super.onBackPressed().
        AimiplaySdk.getInstance().onBackPressed();
    }
    @Override
    public void onCreate() {
        Log.i(TAG, "----DevSdk.onCreate-------");
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        Log.i(TAG, "----DevSdk.onDestroy-------");
        // The base class is torn down first, then the SDK, the same super-first order as the other
        // lifecycle hooks.
        super.onDestroy();
        AimiplaySdk.getInstance().onDestroy();
    }
    @Override
    public void onNewIntent(Intent intent) {
        Log.i(TAG, "----DevSdk.onNewIntent-------");
        super.onNewIntent(intent);
        AimiplaySdk.getInstance().onNewIntent(intent);
    }


    @Override
    public void onPause() {
        Log.i(TAG, "----DevSdk.onPause-------");
        super.onPause();
        AimiplaySdk.getInstance().onPause();
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Permission results go to both the base class and the SDK, so either may have made the
        // request.
        AimiplaySdk.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onRestart() {
        Log.i(TAG, "----DevSdk.onRestart-------");
        super.onRestart();
        AimiplaySdk.getInstance().onRestart();
    }


    @Override
    public void onResume() {
        super.onResume();
        // The log comes after both resume calls, unlike the other hooks, which log first.
        AimiplaySdk.getInstance().onResume();
        Log.i(TAG, "----DevSdk.onResume-------");
    }


    @Override
    public void onStart() {
        Log.i(TAG, "----DevSdk.onStart-------");
        super.onStart();
        AimiplaySdk.getInstance().onStart();
    }

    @Override
    public void onStop() {
        // Same order as onStart: log, then the base class, then the SDK.
        Log.i(TAG, "----DevSdk.onStop-------");
        super.onStop();
        AimiplaySdk.getInstance().onStop();
    }
}
