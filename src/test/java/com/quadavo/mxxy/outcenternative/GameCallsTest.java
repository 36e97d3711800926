/*
 * Each test starts a fresh launch through @Before, sends one call through engine.callFromGame, and
 * checks what came back. The evidence is the answer logged to the game, DevSdk's or
 * AimiSdkAccount's log lines, or Android side effects read through Robolectric shadows such as the
 * started intent, the clipboard, toasts and dialogs.
 */
package com.quadavo.mxxy.outcenternative;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.view.KeyEvent;

import com.aimiplay.sdk.AimiSdkAccount;

import java.io.InputStream;
import java.security.Permission;
import java.util.List;
import java.util.Properties;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class GameCallsTest extends AppTest {

    /**
     * The keys are unquoted and the strings use single quotes, which org.json's lenient parser
     * accepts. Its funcName 'login' is expected to give roleType=2, and the tests swap funcName by
     * plain string replacement.
     */
    private static final String ROLE = "{funcName:'login',roleCreateTime:1700000000,roleId:77,roleLevel:12,roleName:'hero',"
            + "serverId:3,serverName:'s3',guildID:5,vipLevel:4,guildName:'guild',Power:'3000'}";

    @Before
    public void start() throws Exception {
        launch();
    }

    @Test
    public void sdkInitAnswersInitSuccessWithTheManifestsAppId() {
        engine.callFromGame("SDKInit", "");
        // The answer is compared as an exact string, so the key order of the app's JSON matters
        // here.
        assertEquals("{\"type\":\"SDKInit\",\"message\":\"InitSuccess\",\"code\":0}", answer("onInitializeComplete"));
        assertEquals("aimi_app_id", logs("DevSdk", "----DevSdk.appid-------").get(0));
    }

    @Test
    public void sdkInfoAnswersTheDeviceAndEverySdkProperty() throws Exception {
        engine.callFromGame("SDKInfo", "");
        JSONObject info = new JSONObject(answer("onSdkInfoComplete"));
        assertEquals("SDKInfo", info.getString("type"));
        assertEquals(0, info.getInt("code"));
        assertEquals("android", info.getString("SYSTEM_TYPE"));
        assertEquals(Build.MODEL, info.getString("DEVICE_MODEL"));
        assertEquals(DEVICE_ID, info.getString("DEVICE_ID"));
        Properties properties = new Properties();
        try (InputStream input = activity.getAssets().open("sdk.properties")) {
            properties.load(input);
        }
        // sdk.properties must hold exactly nine keys, and each value must appear unchanged in the
        // SDKInfo answer. This load reads ISO-8859-1 while BaseSdk reads UTF-8, so values compare
        // equal only while they stay ASCII.
        assertEquals(9, properties.size());
        for (String key : properties.stringPropertyNames()) {
            assertEquals(key, properties.getProperty(key), info.getString(key));
        }
    }

    @Test
    public void loginSignsInAGuestWithANewTokenEachTime() throws Exception {
        engine.callFromGame("SDKLogin", "");
        JSONObject first = new JSONObject(answer("onLoginComplet"));
        engine.callFromGame("SDKLogin", "");
        JSONObject second = new JSONObject(answer("onLoginComplet"));
        assertEquals(0, first.getInt("code"));
        assertEquals("LoginSuccess", first.getString("message"));
        assertEquals("guest_" + DEVICE_ID, first.getString("userId"));
        assertEquals(DevSdk.uid, first.getString("userId"));
        assertEquals(DevSdk.uid, first.getString("juhe_userid"));
        // Each login must produce a new token, while userId stays the same guest id built from
        // DEVICE_ID.
        assertNotEquals(first.getString("Token"), second.getString("Token"));
    }

    @Test
    public void logoutAnswersLogoutComplete() {
        engine.callFromGame("SDKLogout", "");
        assertEquals("logout success", answer("onLogoutComplete"));
    }

    @Test
    public void roleInfoIsSubmittedWithItsRoleTypeUnlessAKeyIsMissing() {
        engine.callFromGame("SDKUploadRoleInfo", ROLE);
        // This is AimiRoleData's TreeMap toString, so the keys appear sorted. The app maps ROLE's
        // fields like this: roleLevel to level, vipLevel to vip, guildID to partyId, guildName to
        // partyName, and Power to power. It adds job, jobID, sex, balance, zs and the friend and
        // party-role fields itself, since ROLE does not carry them.
        assertEquals("{balance=0, friendList=无, job=战士, jobID=1, level=12, partyId=5, partyName=guild, partyRoleId=无, "
                + "partyRoleName=无, power=3000, roleCreateTime=1700000000, roleId=77, roleName=hero, roleType=2, serverId=3, "
                + "serverName=s3, sex=1, vip=4, zs=0}", logs(AimiSdkAccount.TAG, "submitData ").get(0));
        // Each entry pairs a funcName with the roleType it must give. The trailing comma in the
        // check below keeps "roleType=1" from also matching a value such as 10.
        String[][] types = {{"create", "1"}, {"levelUp", "3"}, {"logout", "7"}};
        for (String[] type : types) {
            engine.callFromGame("SDKUploadRoleInfo", ROLE.replace("'login'", "'" + type[0] + "'"));
            List<String> submitted = logs(AimiSdkAccount.TAG, "submitData ");
            assertTrue(type[0], submitted.get(submitted.size() - 1).contains("roleType=" + type[1] + ","));
        }
        // This replacement turns guildName:'guild' into guild:'guild', so ROLE loses its guildName
        // key and nothing may be submitted. The count therefore stays at 4: the login report plus
        // the three in the loop.
        engine.callFromGame("SDKUploadRoleInfo", ROLE.replace("guildName", "guild"));
        assertEquals(4, logs(AimiSdkAccount.TAG, "submitData ").size());
    }

    @Test
    public void commonHandleReachesDevSdk() {
        engine.callFromGame("SDKCommonHandle", "{\"event\":\"share\"}");
        assertEquals("{\"event\":\"share\"}", logs("DevSdk", "----SDKCommonHandle-------").get(0));
    }

    @Test
    public void sendToUrlOpensTheUrlInABrowser() {
        engine.callFromGame("sendToUrl", "https://game.example/notice?id=1");
        // getNextStartedActivity also removes the intent from the shadow's queue of started
        // activities.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("https://game.example/notice?id=1", intent.getDataString());
    }

    @Test
    public void copyPutsTheTextOnTheClipboardAndSaysSo() {
        engine.callFromGame("@onCopy", "GIFT-2026");
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("GIFT-2026", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("已复制到剪贴板", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void appCloseFinishesTheActivityThenExits() {
        // Throwing from checkExit turns System.exit into an exception this test can catch. The
        // empty checkPermission allows everything else, including the setSecurityManager(null)
        // call in finally.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission permission) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            engine.callFromGame("SDKAppClose", "");
            fail("no exit");
        } catch (SecurityException e) {
            assertEquals("exit 0", e.getMessage());
        } finally {
            System.setSecurityManager(null);
        }
        // The activity is already finishing when exit is reached, so finish must come before
        // System.exit in the app.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backKeyAsksBeforeLeavingAndCancelKeepsTheGame() {
        // Only a key-down event is sent, so the dialog must appear on ACTION_DOWN alone.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("提示", shadowOf(dialog).getTitle().toString());
        assertEquals("确认退出游戏吗？", shadowOf(dialog).getMessage().toString());
        assertEquals("退出", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        assertEquals("取消", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Idling runs the dismiss that the click posted; after that the dialog is hidden and the
        // activity keeps running.
        shadowOf(getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertFalse(activity.isFinishing());
    }
}
