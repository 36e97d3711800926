/*
 * PayTest sends orders through SDKPay and checks the request the app makes to the pay-auth server
 * from LocalServers, the order that reaches AimiSdkPay, and what is answered back to the game.
 * Every test starts the server before launch and stops it afterwards, which frees port 443 for the
 * next test.
 */
package com.quadavo.mxxy.outcenternative;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.aimiplay.sdk.AimiSdkPay;
import com.sun.net.httpserver.HttpServer;

import java.util.List;

import localservers.LocalServers;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class PayTest extends AppTest {

    /**
     * extra holds a space and an ampersand, so the test can check that the app URL-encodes remarks
     * as a+b%26c.
     */
    private static final String ORDER = "{serverId:3,productName:'gems',productId:'p6',cpOrderId:'o1',productDesc:'60 gems',"
            + "productPrice:'6',productNumber:'1',extra:'a b&c',roleName:'hero',roleId:77,roleLevel:'12',serverName:'s3'}";

    private HttpServer payAuth;

    @Before
    public void start() throws Exception {
        // uid is static, so without this line a login from an earlier test would carry over.
        DevSdk.uid = "";
        payAuth = LocalServers.startPayAuth();
        launch();
    }

    @After
    public void stop() {
        payAuth.stop(0);
    }

    @Test
    public void payIsSignedByThePayAuthServerAndOnlyAPaidResultReachesTheGame() throws Exception {
        engine.callFromGame("SDKLogin", "");
        engine.callFromGame("SDKPay", ORDER);
        // The server call finishes off the main thread, so the test waits for the cancel log. The
        // first order is answered PAY_CANCEL because setNextPaymentPaid has not been called yet.
        await(() -> !logs("MainActivity-hls", "支付结果，errorCode:" + AimiSdkPay.PAY_CANCEL).isEmpty());
        String auth = logs(LocalServers.TAG, "payAuth ").get(0);
        // The logged request is the query, a space, then the server's JSON. The query comes from
        // the login's username and the order: productPrice becomes amount, roleId becomes roleid,
        // serverId becomes serverid, and extra becomes remarks.
        assertTrue(auth, auth.startsWith("username=guest_" + DEVICE_ID
                + "&productname=gems&amount=6&roleid=77&serverid=3&remarks=a+b%26c {"));
        JSONObject signed = new JSONObject(auth.substring(auth.indexOf('{')));
        String order = logs(AimiSdkPay.TAG, "pay ").get(0);
        // The sign must reach paytoken and the time must reach roleCreateTime; the trailing comma
        // pins the whole value inside the TreeMap's toString.
        assertTrue(order, order.contains("paytoken=" + signed.getString("sign") + ","));
        assertTrue(order, order.contains("roleCreateTime=" + signed.getString("time") + ","));
        // A cancelled result must not reach the game at all.
        assertNull(answer("onPayComplete"));

        // This marks only the next order as paid, because pay resets the flag.
        AimiSdkPay.getInstance().setNextPaymentPaid();
        engine.callFromGame("SDKPay", ORDER);
        await(() -> answer("onPayComplete") != null);
        JSONObject paid = new JSONObject(answer("onPayComplete"));
        assertEquals(AimiSdkPay.PAY_SUCCESS, paid.getInt("errorCode"));
        assertEquals("o1", paid.getString("orderid"));
    }

    @Test
    public void payStopsOnAMissingKeyOrAPriceThatIsNoWholeNumberAndWithoutALogin() throws Exception {
        // Three orders: one missing productDesc, one priced 6.5, and a valid one sent without a
        // login. Only the last may reach the server, with an empty username, which the server
        // refuses, so AimiSdkPay never receives an order.
        engine.callFromGame("SDKPay", ORDER.replace("productDesc", "description"));
        engine.callFromGame("SDKPay", ORDER.replace("'6'", "'6.5'"));
        engine.callFromGame("SDKPay", ORDER);
        await(() -> !logs("DevSdk", "服务器响应非预期结果").isEmpty());
        List<String> requests = logs(LocalServers.TAG, "payAuth ");
        assertEquals(1, requests.size());
        assertTrue(requests.get(0), requests.get(0).startsWith("username=&"));
        assertTrue(logs(AimiSdkPay.TAG, "pay ").isEmpty());
    }
}
