// Small working replacements for two servers the app reaches and that can't be had here (see
// README). stubs/hosts points their hosts at this machine:
// - the pay-auth server, https://sdk-host.example/sdkapi/ZFPD1/payAuth, on port 443 with the
//   certificate that the build makes (javax.net.ssl.keyStore);
// - the splash server, http://splash.example//gameapi/client/loadSplashImageGh1?zfType=100, on
//   port 80, serving the start-screen image splash.png beside this file.
package localservers;

import android.util.Log;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.HexFormat;
import java.util.Map;

import javax.net.ssl.SSLContext;

public class LocalServers {

    public static final String TAG = "LocalServers";
    private static final String SIGN_KEY = "local-pay-auth-key";
    private static final String SPLASH_URI = "//gameapi/client/loadSplashImageGh1?zfType=100";

    public static HttpServer startPayAuth() throws IOException, GeneralSecurityException {
        HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(SSLContext.getDefault()));
        server.createContext("/sdkapi/ZFPD1/payAuth", LocalServers::payAuth);
        server.start();
        return server;
    }

    public static HttpServer startSplash() throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
        server.createContext("/", exchange -> {
            if (SPLASH_URI.equals(exchange.getRequestURI().toString())) {
                send(exchange, 200, "image/png", Files.readAllBytes(Paths.get("stubs/localservers/splash.png")));
            } else {
                send(exchange, 404, "text/plain", new byte[0]);
            }
        });
        server.start();
        return server;
    }

    /** Signs an order for a signed-in user with a positive whole amount; refuses any other. */
    private static void payAuth(HttpExchange exchange) throws IOException {
        String query = exchange.getRequestURI().getRawQuery();
        Map<String, String> values = new HashMap<>();
        for (String pair : query == null ? new String[0] : query.split("&")) {
            String[] keyValue = pair.split("=", 2);
            values.put(keyValue[0], keyValue.length > 1 ? URLDecoder.decode(keyValue[1], StandardCharsets.UTF_8) : "");
        }
        String username = values.getOrDefault("username", "");
        String answer;
        if (username.isEmpty() || !values.getOrDefault("amount", "").matches("[1-9][0-9]*")) {
            answer = new JSONObject(Map.of("msg", "refused: a username and a positive whole amount are needed")).toString();
        } else {
            String time = String.valueOf(System.currentTimeMillis() / 1000);
            StringBuilder signed = new StringBuilder();
            for (String key : new String[] {"username", "productname", "amount", "roleid", "serverid", "remarks"}) {
                signed.append(values.getOrDefault(key, "")).append('&');
            }
            signed.append(time).append('&').append(SIGN_KEY);
            answer = new JSONObject(Map.of("msg", "ok", "sign", md5(signed.toString()), "time", time)).toString();
        }
        Log.i(TAG, "payAuth " + query + " " + answer);
        send(exchange, 200, "application/json", answer.getBytes(StandardCharsets.UTF_8));
    }

    private static String md5(String text) {
        try {
            return HexFormat.of().formatHex(MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8)));
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
