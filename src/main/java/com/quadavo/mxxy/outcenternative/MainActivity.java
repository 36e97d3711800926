/*
 * Hosts an Egret-based game inside one activity and bridges it to two native SDKs. onCreate
 * configures the engine, registers the named callbacks the game script can invoke, and sets up
 * Sdk, DevSdk and AimiplaySdk. The game page itself loads only when AimiplaySdk reports result
 * code 1, which calls initGame. initGame shows the engine's root layout with a splash image and a
 * simulated progress bar on top, and the engine's running state later removes them. Requests from
 * the script go to Sdk, AimiplaySdk's listener sends outcomes back through callExternalInterface,
 * and every lifecycle callback is forwarded to Sdk.
 */
package com.quadavo.mxxy.outcenternative;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.aimiplay.sdk.AimiplaySdk;
import com.aimiplay.sdk.base.AimiLoginResult;
import com.aimiplay.sdk.base.AimiPayResult;
import com.aimiplay.sdk.platform.AimiSdkResultListener;
import com.kyzh.sdk2.R;
import com.lqhybase.sdk.Sdk;
import com.lqhybase.sdklib.SdkManager;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.egret.egretnativeandroid.EgretNativeAndroid;
import org.egret.runtime.launcherInterface.INativePlayer;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends Activity {

    /**
     * Engine root view, assigned in initGame; the splash image and progress-bar layout are added
     * to it, so showLoadingView must run after it is set.
     */
    FrameLayout rootFrameLayout;
    private ProgressBar progressBar;
    private final String TAG = "MainActivity-hls";
    /**
     * True from the moment the script asks for login, logout or pay until the next onResume; while
     * it is true, onPause leaves the engine running.
     */
    private boolean onFloat = false;
    /**
     * Same object as this, set in onCreate; the SDKAppClose callback uses it to finish the
     * activity.
     */
    Activity activity = null;
    private ImageView launchScreenImageView = null;
    /**
     * Shared toggle between showLoadingView and hideLoadingView rather than a plain closed flag:
     * showLoadingView sets it when it builds the overlay, and hideLoadingView removes the overlay
     * only when it already finds it true. If the engine reports running before the overlay exists,
     * hideLoadingView sets it and showLoadingView then skips building the overlay.
     */
    private boolean isLoadingClosed = false;
    /**
     * Set by the splash loader thread once a downloaded bitmap has been applied, so later calls to
     * loadSplashImageWith return early.
     */
    private boolean isImageLoaded = false;

    /**
     * Forwards a key/value pair to the script through the static engine instance, so onCreate must
     * have created nativeAndroid first.
     */
    private static void callLauncherSpecificInterface(String key, String value) {
        nativeAndroid.callExternalInterface(key, value);
    }

    /**
     * Static so the static helper above can reach it; replaced on every onCreate.
     */
    private static EgretNativeAndroid nativeAndroid;

    /**
     * Math.random() lies in [0,1), so with min 1 and max 2 the product lies in [0,2), truncates to
     * 0 or 1, and the result is 1 or 2; max is inclusive.
     */
    private int generateRandomIncrement(int min, int max) {
        //随机
        return (int) (Math.random() * (max - min + 1)) + min;
    }

    /**
     * Called when the engine reports running; it removes the overlay only when showLoadingView has
     * already set isLoadingClosed.
     */
    private void hideLoadingView() {
        if (!isLoadingClosed) {
            isLoadingClosed = true;
            return;
        }

        // Jumps the bar to 99 so it shows almost full during the 200 ms before it disappears; the
        // simulated loader itself stops at 98 or 99.
        progressBar.setProgress(99);

        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                //main loop
                if (progressBar != null) {
                    // Only the bar is hidden; its RelativeLayout container stays in the root
                    // layout.
                    progressBar.setVisibility(View.GONE);
                }

                //移除背景图
                if (launchScreenImageView != null) {
                    // Clearing the view's drawable and the drawable's callback drops the
                    // references they hold to each other, so the splash bitmap can be released
                    // once the field is nulled.
                    rootFrameLayout.removeView(launchScreenImageView);
                    Drawable drawable = launchScreenImageView.getDrawable();
                    if (drawable != null) {
                        launchScreenImageView.setImageDrawable(null);
                        drawable.setCallback(null);
                    }
                    launchScreenImageView = null;
                }

            }
        }, 200);

    }

    /**
     * Guarded by the activity's monitor so a call after a successful download, or before the image
     * view exists, does nothing. The packaged fallback drawable is resolved here on the calling
     * thread, and the download runs on a new thread.
     */
    private void loadSplashImageWith(final String svrStartScreenUrl) {
        synchronized (this) {
            if (isImageLoaded || launchScreenImageView == null) {
                return;
            }

            final Drawable drawable = getResources().getDrawable(R.drawable.launch_screen);
            Thread imageLoadThread = new Thread(() -> {
                Bitmap bitmap = null;
                //尝试确保加载网络图片
                try {
                    HttpURLConnection conn = (HttpURLConnection) new URL(svrStartScreenUrl).openConnection();
                    // Short timeouts, 1 s to connect and 0.5 s per read, keep the splash from
                    // waiting long; a timeout throws and falls through to the packaged image.
                    conn.setConnectTimeout(1000);
                    conn.setReadTimeout(500);
                    conn.setDoInput(true);
                    conn.connect();
                    try (InputStream input = conn.getInputStream()) {
                        // decodeStream returns null when the body is not a decodable image, which
                        // also leads to the packaged fallback.
                        bitmap = BitmapFactory.decodeStream(input);
                    } finally {
                        conn.disconnect();
                    }

                    if (bitmap != null && launchScreenImageView != null) {
                        //正式设置
                        final Bitmap bitmapFinal = bitmap;
                        // View changes must happen on the UI thread; the field is checked again
                        // there because hideLoadingView may have nulled it in the meantime.
                        runOnUiThread(()-> {
                            if (launchScreenImageView != null) {
                                launchScreenImageView.setImageBitmap(bitmapFinal);
                            }
                        });
                        isImageLoaded = true;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                //不需要显示网络图片的情况，设置本地打包好的图片
                if (bitmap == null && launchScreenImageView != null) {
                    runOnUiThread(()->{
                        if (launchScreenImageView != null
                            && launchScreenImageView.getDrawable() == null) {
                        launchScreenImageView.setImageDrawable(drawable);
                    }
                });
            }
        });
        imageLoadThread.start();
        }
    }

    /**
     * Builds the loading overlay once: a full-screen splash image and a 10-pixel horizontal bar
     * pinned 25 pixels above the bottom edge, both added after the engine view so they draw on top
     * of it.
     */
    private void showLoadingView() {

        if (isLoadingClosed) return;

        isLoadingClosed = true;

        //设置、并显示背景图
        launchScreenImageView = new ImageView(this);

        // FIT_XY stretches the splash to fill the screen whatever its aspect ratio.
        launchScreenImageView.setScaleType(ImageView.ScaleType.FIT_XY);
        FrameLayout.LayoutParams imageLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        rootFrameLayout.addView(launchScreenImageView, imageLayoutParams);
        String splashImageUrl = "http://splash.example//gameapi/client/loadSplashImageGh1?zfType=100";
        // Started right after the image view is attached, because loadSplashImageWith returns
        // early while the view is null.
        loadSplashImageWith(splashImageUrl);

        progressBar = new ProgressBar(this, null, android.R.attr.progressBarStyleHorizontal);
        progressBar.setMax(100);
        progressBar.setProgress(0);
        progressBar.setVisibility(View.VISIBLE);

        // Context.getDrawable(int) exists only from API 21; on older devices the bar keeps its
        // default look.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            progressBar.setProgressDrawable(getDrawable(R.drawable.loading_progress));
        }

        RelativeLayout relativeLayout = new RelativeLayout(this);
        RelativeLayout.LayoutParams progressBarParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, 10);
        progressBarParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        progressBarParams.bottomMargin = 25;
        relativeLayout.addView(progressBar, progressBarParams);
        rootFrameLayout.addView(relativeLayout);

        // 模拟loading进度条
        simulateLoading();
    }

    /**
     * The anonymous Runnable keeps its own progress counter and reposts itself every 100 ms,
     * adding 1 or 2 per tick while progress is below 98. Example: at 97 a tick of 2 gives 99 and
     * the loop stops; reaching the end takes about 65 ticks, roughly 6.5 s.
     */
    private void simulateLoading() {

        //模拟持续进度条
        final Handler handler = new Handler(Looper.getMainLooper());

        handler.post(new Runnable() {
            int progress = 0;

            @Override
            public void run() {
                if (progress < 98) {
                    int increment = generateRandomIncrement(1, 2);
                    progress += increment;
                    progressBar.setProgress(progress);
                    handler.postDelayed(this, 100);
                }
            }
        });

    }

    /**
     * Called from the AimiplaySdk listener when onResult reports code 1, so the game page loads
     * only after that SDK has finished its own setup.
     */
    public void initGame() {
        Log.d(TAG, "InitGame ======================================");

        String gamePath = "http://game.example/client/normal_gh_1/index_zf108.html";

        double randomValue = Math.random(); // 生成0.0到1.0之间的随机double值

        // The random query value, for example v=0.4821, makes each launch request a different URL,
        // so a cached copy of the page is not reused.
        String gameUrlWithRandom = gamePath + "?v=" + randomValue;

        if (!nativeAndroid.initialize(gameUrlWithRandom)) {
            Log.e("hls", "Initialize native failed");
            Toast.makeText(this, "Initialize native failed.", Toast.LENGTH_LONG).show();
        }
        // The root layout is taken and shown even when initialize fails, so the overlay is still
        // built on top of it.
        rootFrameLayout = nativeAndroid.getRootFrameLayout();
        setContentView(nativeAndroid.getRootFrameLayout());
        showLoadingView();
    }

    /**
     * Registers the names the game script can call; each callback receives the string the script
     * passed.
     */
    private void setExternalInterfaces() {
        nativeAndroid.setExternalInterface("@onState", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                //引擎状态回调
                try {
                    // The state message is JSON with a state field; only running triggers work,
                    // removing the loading overlay. Other states and unparsable messages are only
                    // logged.
                    switch ((new JSONObject(message)).getString("state")) {
                        case "starting":
                            Log.e(TAG, "Engine starting");
                            break;
                        case "running":
                            Log.e(TAG, "Engine is rendering");
                            hideLoadingView();
                            break;
                        default:
                            break;
                    }
                } catch (JSONException e) {
                    Log.e(TAG, " onState message failed to analyze");
                }
                Log.e(TAG, "Native get onState message: " + message);
            }
        });
        nativeAndroid.setExternalInterface("SDKInit", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                //调用原生SDK
                Log.d(TAG, "SDKInit" + message);
                SdkManager.GetSdk().SDKInit();
            }
        });
        nativeAndroid.setExternalInterface("SDKInfo", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                //调用原生SDK
                Log.d(TAG, "SDKInfo" + message);
                Sdk.getInstance().SDKInfo(message);
            }
        });
        nativeAndroid.setExternalInterface("SDKLogin", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                //调用原生SDK
                Log.d(TAG, "SDKLogin" + message);
                // Set before the SDK opens its login screen, so the onPause that screen causes
                // does not pause the engine; onResume clears it again.
                onFloat = true;
                // The script's message is not passed on; login always starts with an empty
                // argument.
                Sdk.getInstance().SDKLogin("");
            }
        });
        nativeAndroid.setExternalInterface("SDKLogout", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                //调用原生SDK
                Log.d(TAG, "SDKLogout" + message);
                onFloat = true;
                Sdk.getInstance().SDKLogout("");
            }
        });
        nativeAndroid.setExternalInterface("SDKPay", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                //调用原生SDK
                Log.d(TAG, "SDKPay" + message);
                onFloat = true;
                Sdk.getInstance().SDKPay(message);
            }
        });
        nativeAndroid.setExternalInterface("SDKUploadRoleInfo", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                //调用原生SDK
                Sdk.getInstance().SDKUploadRoleInfo(message);
            }
        });

        nativeAndroid.setExternalInterface("SDKCommonHandle", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                //调用原生SDK
                Log.d(TAG, "SDKCommonHandle" + message);
                Sdk.getInstance().SDKCommonHandle(message);
            }
        });

        nativeAndroid.setExternalInterface("SDKAppClose", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                Log.d(TAG, "SDKAppClose" + message);

                // finish alone would leave the process alive; System.exit ends it at once, before
                // the lifecycle callbacks that finish would otherwise bring.
                activity.finish();
                System.exit(0);
            }
        });

        nativeAndroid.setExternalInterface("sendToUrl", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                //调用原生SDK
                Log.d(TAG, "sendToUrl" + message);
                // The message is parsed as a URI and opened by whichever app handles ACTION_VIEW
                // for it; startActivity throws ActivityNotFoundException if none does.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(message));
                startActivity(intent);

            }
        });


        nativeAndroid.setExternalInterface("@onCopy", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {

                Log.e(TAG, "Get @onCopy: " + message);

                // Copies the message as plain text and confirms with a short toast.
                ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                ClipData clip = ClipData.newPlainText("Copied Text", message);
                clipboard.setPrimaryClip(clip);
                Toast.makeText(MainActivity.this, "已复制到剪贴板", Toast.LENGTH_SHORT).show();

            }
        });
    }

    /**
     * Order matters: the engine is created and configured, script callbacks are registered, Sdk
     * gets its context and onCreate, DevSdk receives the engine, and only then is AimiplaySdk
     * initialised with the listener that later calls initGame.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.activity = this;
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        nativeAndroid = new EgretNativeAndroid(this);
        // Without OpenGL ES 2.0 support the method returns here, so no callbacks, SDK setup or
        // game load happen, though nativeAndroid is already set for the other lifecycle methods.
        if (!nativeAndroid.checkGlEsVersion()) {
            Toast.makeText(this, "This device does not support OpenGL ES 2.0.", Toast.LENGTH_LONG).show();
            return;
        }

        nativeAndroid.config.showFPS = false;
        nativeAndroid.config.fpsLogTime = 0; // 设置FPS写入log文件的时间间隔，秒为单位
        nativeAndroid.config.disableNativeRender = true; // 关闭native OpenGL 渲染
        nativeAndroid.config.clearCache = true;
        nativeAndroid.config.loadingTimeout = 0;
        nativeAndroid.config.immersiveMode = true; // 隐藏顶部状态栏
        nativeAndroid.config.useCutout = true; // 隐藏刘海区域

        setExternalInterfaces();

        //初始化上下文
        Sdk.initContext(this,DevSdk.class,null);
        //调用sdk onCreate
        Sdk.getInstance().onCreate();

        DevSdk.initNativeLauncher(nativeAndroid);

        //设置自己sdk监听
        setSdkEventListener();

        AimiplaySdk.getInstance().onCreate(savedInstanceState);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed on its down event and replaced by the SDK's exit dialog, so the
        // default back handling is not run for that event.
        if(event.getAction() == KeyEvent.ACTION_DOWN){
            if(keyCode == KeyEvent.KEYCODE_BACK){
                Sdk.getInstance().SDKExitGameDlg();
                return true;
            }
        }
        return super.onKeyDown(keyCode,event);
    }




    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        Sdk.getInstance().onActivityResult(requestCode, resultCode, intent);  //Note:SDK日志文件，生命周期必须调用
    }

    @Override
    public void onBackPressed() {
        Sdk.getInstance().onBackPressed();  //Note:SDK日志文件，生命周期必须调用
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        Sdk.getInstance().onDestroy();  //Note:SDK日志文件，生命周期必须调用
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Sdk.getInstance().onNewIntent(intent);  //Note:SDK日志文件，生命周期必须调用
    }

    @Override
    protected void onPause() {
        Log.e(TAG, "game Activity  onPause");
        // Skipped while an SDK screen opened by login, logout or pay is in front, so the game
        // keeps running underneath it.
        if (!onFloat) {
            nativeAndroid.pause();
        }
        Sdk.getInstance().onPause();   //Note:SDK日志文件，生命周期必须调用
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Sdk.getInstance().onRequestPermissionsResult(requestCode,permissions,grantResults);  //Note:SDK日志文件，生命周期必须调用
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        Sdk.getInstance().onRestart();  //Note:SDK日志文件，生命周期必须调用
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Clears onFloat before resuming, so the next ordinary pause pauses the engine again.
        onFloat = false;
        nativeAndroid.resume();
        Sdk.getInstance().onResume(); //Note:SDK日志文件，生命周期必须调用
    }

    @Override
    protected void onStart() {
        super.onStart();
        Sdk.getInstance().onStart();  //Note:SDK日志文件，生命周期必须调用
    }

    @Override
    protected void onStop() {
        Sdk.getInstance().onStop();  //Note:SDK日志文件，生命周期必须调用
        super.onStop();
    }

    /**
     * Shown when AimiplaySdk reports result code 15; confirming calls onDestroy directly so Sdk
     * gets its onDestroy before the process ends, and cancelling just closes the dialog.
     */
    private void showExitDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("确认退出游戏吗？");
        builder.setTitle("提示");
        builder.setPositiveButton("退出", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                onDestroy();
                System.exit(0);
            }
        });

        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });

        AlertDialog dialog = builder.create();
        dialog.show();

    }


    /**
     * Initialises AimiplaySdk with the listener that carries login, pay, logout and exit results
     * back to the game script and starts the game on result code 1.
     */
    public void setSdkEventListener(){
        AimiplaySdk.getInstance().init(this, new AimiSdkResultListener() {
            @Override
            public void onLoginResult(AimiLoginResult loginResult) {
                // Builds the JSON the script receives, with code 0, the token, and the username
                // under both userId and juhe_userid; if building it fails, nothing is sent to the
                // script.
                String str;
                Log.e(TAG, "MainActivity登录成功，uid:" + loginResult.getUsername());
                try
                {
                    //这里登录成功之后进入游戏
                    JSONObject loginJson = new JSONObject();
                    loginJson.put("code", 0);
                    loginJson.put("message", "LoginSuccess");
                    loginJson.put("Token", loginResult.getToken());
                    loginJson.put("userId", loginResult.getUsername());
                    loginJson.put("juhe_userid", loginResult.getUsername());
                    str = loginJson.toString();

                }
                catch (JSONException e)
                {
                    e.printStackTrace();
                    return;
                }
                // The username is stored in DevSdk before the script is told, so it is already set
                // when the script reacts.
                DevSdk.uid = loginResult.getUsername();
                // Spelled onLoginComplet; the script receives the event under exactly that name.
                nativeAndroid.callExternalInterface("onLoginComplet",str);
            }

            @Override
            public void onPayResult(AimiPayResult payResult) {
                Log.e(TAG, "支付结果，errorCode:" + payResult.getErrorCode());
                // Only error code 10 is forwarded, as onPayComplete with the result's toString
                // text; codes 20, 11 and any others are only logged.
                if(payResult.getErrorCode()==20){
                }else if(payResult.getErrorCode()==11){
                }else if(payResult.getErrorCode()==10){
                    // 支付成功
                    nativeAndroid.callExternalInterface("onPayComplete",payResult.toString());
                }
            }

            @Override
            public void onResult(int code, String msg) {
                Log.e(TAG, "结果：paramInt=" + code + ",paramString:" + msg);
                // Codes -10003, 5 and 8 all report a logout to the script, 1 loads the game, 15
                // asks the user before exiting and 16 exits at once; any other code is only
                // logged.
                switch (code) {
                    case -10003:
                        nativeAndroid.callExternalInterface("onLogoutComplete",msg);
                        break;
                    case 1:
                        initGame();
                        break;
                    case 5:
                        nativeAndroid.callExternalInterface("onLogoutComplete",msg);
                        break;
                    case 8:
                        nativeAndroid.callExternalInterface("onLogoutComplete",msg);
                        break;
                    case 15:
                        showExitDialog();
                        break;
                    case 16:
                        System.exit(0);
                        break;
                }
                Log.e(TAG, "结果：code=" + code + ",msg:" + msg);
            }

            @Override
            public void onSwitchAccountResult(int code, AimiLoginResult loginResult, String msg) {
                // Codes 28 and 29 both send onLogoutComplete with the message, so the script
                // treats an account switch as a logout; the login result passed here is not used.
                switch (code) {
                    case 28:
                        nativeAndroid.callExternalInterface("onLogoutComplete",msg);
                        break;
                    case 29:
                        nativeAndroid.callExternalInterface("onLogoutComplete", msg);
                        break;
                }
            }
        });
    }
}
