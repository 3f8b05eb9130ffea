/*
 * Hosts a WebView that shows the app's site and connects it to the device. onCreate starts the
 * tracker, reads an optional push URL from the launch intent, configures the WebView (settings,
 * cookies, JavaScript bridge, client) and loads either that push URL, if it passes the host check,
 * or the cached current URL; it then attaches a chrome client. The chrome client catches page
 * console messages that begin with "sendAndroidToken" and posts the Firebase token with device
 * data to the API. It also sends file-chooser requests through permission checks to a
 * camera-or-gallery chooser, whose result comes back in onActivityResult. Local broadcasts for SMS
 * or TO_PROFILE raise a notification or play a sound, and intents carrying those actions move the
 * WebView to the matching page.
 */
package com.talvanor.office4.talvanor.ui;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import butterknife.BindView;

import com.google.firebase.iid.FirebaseInstanceId;
import com.my.tracker.MyTracker;
import com.talvanor.office4.talvanor.MyApplication;
import com.talvanor.office4.talvanor.R;
import com.talvanor.office4.talvanor.ui.base.BaseActivity;
import com.talvanor.office4.talvanor.ui.base.common.Layout;
import com.talvanor.office4.talvanor.utils.Constants;
import com.talvanor.office4.talvanor.utils.SimpleWebViewClientImpl;

import io.reactivex.observers.DisposableSingleObserver;

import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import javax.inject.Inject;
import javax.net.ssl.HttpsURLConnection;

/**
 * Implements MainInterface.View so the injected MainPresenter can call setToast back; initDagger
 * fills mPresenter and initPresenter hands it to the base class and binds this view.
 */
@Layout(id = R.layout.activity_main)
public class MainActivity extends BaseActivity implements MainInterface.View {

    // ДОБАВЛЯЕМ ДЛЯ ЗВОНКА НАЧАЛО:
    private static final int REQUEST_EXTERNAL_STORAGE = 1;
    private static String[] PERMISSIONS_STORAGE = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };
    /**
     * Alias for the camera permission, requested together with storage under request code 99
     * before the file chooser opens.
     */
    public static final String CAMERA = Manifest.permission.CAMERA;
    // ДОБАВЛЯЕМ ДЛЯ ЗВОНКА КОНЕЦ.

    // ДОБАВЛЯЕМ ДЛЯ ВЕБВЬЮ.
    public static Context contextCache;
    public static Activity mainActivityCache;
    /**
     * Static, so it outlives a recreated activity within the same process; initView falls back to
     * Constants.URL when it is empty, and each back-key press resets it to Constants.URL.
     */
    public static String urlCurrent = ""; // кешируем текущий УРЛ.

    /**
     * Filled by initDagger's injection; initPresenter reads it, so injection has to run before
     * that.
     */
    @Inject
    MainPresenter mPresenter;

    @BindView(R.id.webView)
    WebView webView;

    /**
     * Authority passed to FileProvider.getUriForFile; it has to match the authority declared for
     * the provider, or that call throws.
     */
    private final String FILE_PROVIDER = "com.talvanor.office4.talvanor.fileprovider"; // путь к классу-хелперу для работы с путями изображений.
    private ValueCallback<Uri> mUM;
    /**
     * Pending callback from the WebView's file chooser. It must be answered once:
     * onShowFileChooser answers an older one with null before replacing it, and onActivityResult
     * delivers the result and clears it.
     */
    private ValueCallback<Uri[]> mUMA;
    /**
     * Canonical path of the latest camera temp file, used when the camera returns no data intent
     * because it wrote straight to EXTRA_OUTPUT.
     */
    private String mCM = null;
    Intent takePictureIntent;

    CookieManager cookieManager = CookieManager.getInstance(); // работа с COOKIE.
    /**
     * Name-to-value map rebuilt by parseCookie from the cookies stored for Constants.BASE_URL.
     */
    private Map<String, String> cookiesArray = new HashMap<>();

    /**
     * Armed by the first back press and cleared by a delayed task 2000 ms later; a second press
     * while it is set lets the activity close.
     */
    boolean doubleBackToExitPressedOnce = false;
    /**
     * Kept after the first send so onRequestPermissionsResult can run sendAndroidToken again with
     * the same message.
     */
    private String stringForSendAndroidToken; // в нем токен для firebase (SendAndroidToken)
    /**
     * Set to true whenever the presenter shows a toast through setToast.
     */
    private static boolean checkSignIn = false;
    /**
     * Deduplication key, made of the driver token, a space and the POST body; a send happens only
     * when the freshly built key differs from this one.
     */
    private String lastStringForSendAndroidToken = ""; // нужно чтобы не отправлять одно и то же дважды.
    private static final int REQUEST_CODE_PERMISSION_TELEPHONY_SERVICE = 9999; // для телефона и уник id.
    /**
     * Number dialed by viewCallPhone once permission request code 98 is answered.
     */
    public static String callPhoneApp = ""; // ссылка для звонка по телефону.
    private NotificationManager notificationManager;
    /**
     * URL taken from a push intent; when it is not empty, initView loads it instead of urlCurrent.
     */
    private String localUrl = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initMyTracker();
        // Must run before initView, which chooses between localUrl and urlCurrent.
        setLogicActivity(); // это чтобы скопировать в loadUrl from push
        initView();
        setViewChrome();

        // Logs only whether a Firebase token is available yet, never the token itself.
        Log.d("TAG", "=========ID=========" +
                (FirebaseInstanceId.getInstance().getToken() != null));
    }

    /**
     * Reads the push URL from the launch intent, caches this instance in the static fields and
     * locks the screen to portrait.
     */
    private void setLogicActivity() {
        // это чтобы скопировать в loadUrl from push
        // кешируем главную форму.
        Intent intent = getIntent();
        if (intent.hasExtra("mfrompush")) { // если есть пуш.
            localUrl = intent.getStringExtra("mfrompush");
        }
        // Replaced on every creation, so the static fields point to the newest instance.
        mainActivityCache = this;
        contextCache = this;
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT); // запрет на вращение.
    }

    /**
     * Installs the chrome client that handles the token console messages and the page's file
     * inputs.
     */
    private void setViewChrome() {
        final Context thisContext = this;
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onConsoleMessage(ConsoleMessage cmsg) {
                // перехватываем сообщение с токеном из консоли страницы
                if (cmsg.message().startsWith("sendAndroidToken")) {
                    // The whole message is kept; sendAndroidToken splits it on spaces and uses the
                    // second word as the driver token, so "sendAndroidToken abc123" gives
                    // "abc123".
                    stringForSendAndroidToken = cmsg.message(); // в нем токен для firebase (SendAndroidToken)
                    sendAndroidToken(stringForSendAndroidToken); // отправляем токен на сервер
                    // Returning true consumes the message; other messages return false and keep
                    // the default console handling.
                    return true;
                } else
                    return false;
            }

            @Override
            public boolean onShowFileChooser(
                    WebView webView, ValueCallback<Uri[]> filePathCallback,
                    WebChromeClient.FileChooserParams fileChooserParams) {
                // Only one chooser callback can be pending, so the older one is answered with null
                // rather than left waiting.
                if (mUMA != null) {
                    mUMA.onReceiveValue(null);
                }
                mUMA = filePathCallback;
                // On Android 6+, a missing storage or camera permission triggers a request under
                // code 99. The method returns true with mUMA still pending, and
                // onRequestPermissionsResult opens the chooser afterwards.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (ContextCompat.checkSelfPermission(
                            thisContext, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                            || ContextCompat.checkSelfPermission(
                            thisContext, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(MainActivity.this,
                                new String[] {
                                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                        CAMERA
                                }, 99);
                        return true;
                    }
                }
                return startPictureSelectionActivity();
            }
        });
    }

    private boolean startPictureSelectionActivity() {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
            File photoFile = null;
            try {
                photoFile = createImageFile();
                takePictureIntent.putExtra("Выбор файла", mCM);
            } catch (IOException ex) {
                Log.d("TAG", "Ошибка загрузки файла", ex);
            }
            if (photoFile != null) {
                Uri photoURI = FileProvider.getUriForFile(this,
                        FILE_PROVIDER,
                        photoFile);
                try {
                    // Remembered so onActivityResult can build a content URI for this file when
                    // the camera returns a null data intent.
                    mCM = photoFile.getCanonicalPath();
                    takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                } catch(Exception ex) {
                    takePictureIntent = null;
                }
            } else {
                // Without a temp file the camera entry is dropped and the chooser shows only the
                // gallery.
                takePictureIntent = null;
            }
        }
        Intent contentSelectionIntent = new Intent(Intent.ACTION_GET_CONTENT);
        contentSelectionIntent.addCategory(Intent.CATEGORY_OPENABLE);
        contentSelectionIntent.setType("image/*");
        Intent[] intentArray;
        if (takePictureIntent != null) {
            intentArray = new Intent[]{takePictureIntent};
        } else {
            // An empty array leaves the chooser with only the gallery intent.
            intentArray = new Intent[0];
        }
        Intent chooserIntent = new Intent(Intent.ACTION_CHOOSER);
        chooserIntent.putExtra(Intent.EXTRA_INTENT, contentSelectionIntent);
        chooserIntent.putExtra(Intent.EXTRA_TITLE, "Выбор файла");
        chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, intentArray);
        // Constants.FCR is the request code that onActivityResult checks before it answers mUMA.
        startActivityForResult(chooserIntent, Constants.FCR);
        return true;
    }

    /**
     * Joins manufacturer and model unless the model already starts with the manufacturer, and the
     * check is case-sensitive. "HTC" with "HTC One" gives "HTC One", while "Google" with "Pixel 4"
     * gives "Google Pixel 4".
     */
    private String getDeviceName() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        if (model.startsWith(manufacturer)) {
            return model;
        }
        return manufacturer + " " + model;
    } // getDeviceName

    /**
     * Starts the MyTracker SDK for the application and records this launch by hand.
     */
    private void initMyTracker() {
        MyTracker.initTracker("YOUR_MYTRACKER_SDK_KEY", getApplication());
        MyTracker.trackLaunchManually(this);
    }

    /**
     * Sets up the WebView and loads the first page; it depends on localUrl, which setLogicActivity
     * sets beforehand.
     */
    @SuppressLint("SetJavaScriptEnabled")
    private void initView() {
        // Default notification sound that setPush plays when it shows no notification; create can
        // return null, which is why setPush checks mp first.
        mp = MediaPlayer.create(this, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
        notificationManager = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setAllowFileAccess(true);
        Log.i("WebViewActivity", "UA: " + settings.getUserAgentString());
        // для обнаружения устройства в витрине. www.
        setCookie("_version_app", "1.14.0"); // версия.
        setCookie("_mobile_device_app", getDeviceName()); //  кук на имя устройства.
        // Hardware layers from KitKat onward, software below; from Lollipop, an HTTPS page also
        // may not load HTTP subresources.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
            webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        } else {
            webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        // Exposes a JavaScriptInterface instance to page scripts under the global name
        // AndroidFunction.
        webView.addJavascriptInterface(new JavaScriptInterface(this), "AndroidFunction");
        SimpleWebViewClientImpl webClient = new SimpleWebViewClientImpl(this);
        webView.setWebViewClient(webClient);
        if (urlCurrent.isEmpty())
            urlCurrent = Constants.URL;
        if (!localUrl.isEmpty()) { // если есть пуш.
            // A push URL is loaded only when isAppUrl accepts it; anything else becomes a blank
            // page.
            if (!isAppUrl(localUrl))
                localUrl = "about:blank";
            webView.loadUrl(localUrl);
        } else {
            // The prefix test accepts both http and https; any other cached value gives a blank
            // page.
            if (!urlCurrent.startsWith("http"))
                urlCurrent = "about:blank";
            webView.loadUrl(urlCurrent);
        }
        // The disk cache is cleared on every start, while LOAD_CACHE_ELSE_NETWORK still prefers
        // cached copies, even expired ones, that build up afterwards.
        webView.getSettings().setAppCacheEnabled(false);
        webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        webView.clearCache(true);
    }

    private boolean isAppUrl(String url) {
        Uri uri = Uri.parse(url);
        String scheme = uri.getScheme();
        String host = uri.getHost();
        if (scheme == null || host == null) return false;
        if (!scheme.equalsIgnoreCase("http") && !scheme.equalsIgnoreCase("https")) return false;
        host = host.toLowerCase(Locale.US);
        for (String base : new String[] {Constants.URL, Constants.BASE_URL}) {
            String baseHost = Uri.parse(base).getHost();
            if (baseHost == null) continue;
            baseHost = baseHost.toLowerCase(Locale.US);
            if (host.equals(baseHost) || host.endsWith("." + baseHost)) return true;
        }
        return false;
    }

    /**
     * Stores the cookie under Constants.BASE_URL and syncs at once so the page sees it on its
     * first load.
     */
    private void setCookie(String _key, String _value) {
        cookieManager.setCookie(Constants.BASE_URL, _key + "=" + _value);
        CookieSyncManager.getInstance().sync();
    }

    /**
     * Rebuilds cookiesArray from the cookie header, for example "a=1; b=2" gives {a=1, b=2}. It
     * clears the map first so cookies removed since the last call do not linger.
     */
    private void parseCookie() {
        cookiesArray.clear();
        String cookies = cookieManager.getCookie(Constants.BASE_URL);
        if (cookies != null) {
            // parsing
            String[] temp = cookies.split("; ");
            for (String ar1 : temp) {
                String[] temp1 = ar1.split("=");
                cookiesArray.put(temp1[0], temp1[1]);
            }
        }
    }

    /**
     * Answers the pending file-chooser callback. A null result tells the WebView the choice was
     * cancelled.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (webView == null) return;
        // Only from Lollipop on is mUMA answered; older versions leave it as it is.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Uri [] results = null;
            // A cancelled or unrelated result leaves results null, which still ends in the null
            // answer below.
            if (resultCode == RESULT_OK && requestCode == Constants.FCR) {
                if (mUMA == null) {
                    return;
                }
                // A null data intent means the camera wrote into the EXTRA_OUTPUT file, so mCM is
                // wrapped back into a FileProvider URI.
                if (data == null) {
                    if (mCM != null) {
                        results = new Uri[]{FileProvider.getUriForFile(this,
                                FILE_PROVIDER, new File(mCM))};
                    }
                } else {
                    String dataString = data.getDataString();
                    if (dataString != null) {
                        try {
                            Uri result = Uri.parse(dataString);
                            // Only content URIs are passed on, and only when the resolver returns
                            // a cursor for them; a URI without a scheme throws inside the try and
                            // also ends as null.
                            if (result.getScheme().equals("content")) {
                                try (Cursor cursor = getContentResolver().query(result, null, null, null, null)) {
                                    results = cursor != null ? new Uri[] {result} : null;
                                }
                            } else {
                                results = null;
                            }
                        } catch (Exception e) {
                            results = null;
                        }
                    }
                }
            }
            // The callback is answered at most once and then cleared, so the next chooser starts
            // fresh.
            if (mUMA != null) {
                mUMA.onReceiveValue(results);
            }
            mUMA = null;
        }
    }

    /**
     * Creates an empty JPEG in the public Pictures directory named "img_", a yyyyMMdd_HHmmss
     * timestamp, "_", then random digits added by createTempFile.
     */
    @SuppressLint("SimpleDateFormat")
    private File createImageFile() throws IOException {
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "img_"+timeStamp+"_";
        File storageDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        return File.createTempFile(imageFileName,".jpg",storageDir);
    }

    /**
     * The first press only shows a toast and arms the flag; a second press within 2000 ms reaches
     * super.onBackPressed and closes the activity.
     */
    @Override
    public void onBackPressed() {
        if (doubleBackToExitPressedOnce) {
            super.onBackPressed();
            return;
        }
        this.doubleBackToExitPressedOnce = true;
        Toast.makeText(this, "Нажмите повторно для выхода", Toast.LENGTH_SHORT).show();
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                doubleBackToExitPressedOnce=false;
            }
        }, 2000);
    }

    /**
     * Back walks the WebView history first; only at the start of that history does it fall through
     * to the double-press exit.
     */
    @SuppressLint("ResourceType")
    @Override
    public boolean onKeyDown(int keyCode, @NonNull KeyEvent event) {
        if ((event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_BACK)) {
            if (webView.canGoBack()) {
                webView.goBack(); // работать как обычный браузер
            } else {
                onBackPressed();
            }
            // Each back press resets the cached URL to the start page, so a recreated activity
            // opens there.
            urlCurrent = Constants.URL;
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    @Override
    protected void initPresenter() {
        presenter = mPresenter;
        mPresenter.setView(this);
    }

    /**
     * Injects through the application's main component, which fills mPresenter.
     */
    @Override
    protected void initDagger() {
        ((MyApplication) getApplicationContext()).getMainComponent().inject(this);
    }

    /**
     * Can be called from a thread other than the main one, so the toast is posted through
     * runOnUiThread; every call also sets checkSignIn.
     */
    @Override
    public void setToast(String _text) {
        checkSignIn = true;
        runOnUiThread(() -> Toast.makeText(getBaseContext(), _text, Toast.LENGTH_SHORT).show());
    }

    MediaPlayer mp;

    /**
     * Observer that only logs on success and prints the stack trace on error.
     */
    DisposableSingleObserver<String> dis = new DisposableSingleObserver<String>() {
        @Override
        public void onSuccess(String s) {
            Log.e(this.getClass().getSimpleName(), "seq");
        }

        @Override
        public void onError(Throwable throwable) {
            throwable.printStackTrace();
        }
    };

    /**
     * Builds a form body such as "androidToken=<firebase
     * token>&versionApp=1.14.0&deviceName=Google Pixel 4". It adds "&imei=..." only when
     * READ_PHONE_STATE is granted, and from Android 10 on that value is empty. The second word of
     * the console message goes out as the tokenUser header, and the POST is sent only if the
     * driver token or the body changed.
     */
    private void sendAndroidToken(String stringForSend) {
        String token = FirebaseInstanceId.getInstance().getToken();
        String strSend, deviceName;
        String[] arr = stringForSend.split(" ");
        deviceName = getDeviceName();
        String mIMEI = "";
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
            TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                // начиная с Android 10 IMEI недоступен, передаем пустое значение
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // On dual-SIM devices, slot 0 is read.
                if (telephonyManager.getPhoneCount() == 2)
                    mIMEI = telephonyManager.getImei(0);
                else
                    mIMEI = telephonyManager.getImei();
            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (telephonyManager.getPhoneCount() == 2)
                        mIMEI = telephonyManager.getDeviceId(0);
                    else
                        mIMEI = telephonyManager.getDeviceId();
                } else {
                    mIMEI = telephonyManager.getDeviceId();
                }
            }
            // The parameter is added whenever the permission is granted, even when the value stays
            // empty.
            mIMEI = "&imei=" + mIMEI;
        } // IF разрешения разрешены.

        // создаем строку на передачу.
        strSend = "androidToken=" + token; // токен
        strSend += "&versionApp=" + "1.14.0"; // версия.
        strSend += "&deviceName=" + deviceName; // имя устройства.
        strSend += mIMEI; // идентификатор устройство - ИМЕЙ.
        // если строка или драйвер изменились, то передаем токен драйверу на сервер.
        if (!lastStringForSendAndroidToken.equals(arr[1] + " " + strSend))
            sendServerData("driver/setAndroidToken/", strSend, arr[1]);
        // The key is updated before the asynchronous send ends; sendServerData clears it again if
        // that send fails.
        lastStringForSendAndroidToken = arr[1] + " " + strSend;
    }

    /**
     * Posts stringPost as form data to Constants.BASE_URL_API plus requestUrl on a background
     * thread, with the driver token in the tokenUser header. The response body is ignored, and any
     * failure, including a non-HTTPS URL failing the cast, ends in the catch.
     */
    private void sendServerData(final String requestUrl, final String stringPost, final String tokenDriver) {
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    URL url = new URL(Constants.BASE_URL_API + requestUrl);
                    Log.d(TAG, "request: "
                            + Constants.BASE_URL_API + requestUrl);
                    byte[] postData = stringPost.getBytes(StandardCharsets.UTF_8);
                    int postDataLength = postData.length;
                    HttpsURLConnection conn = (HttpsURLConnection) url.openConnection();
                    conn.setDoOutput(true);
                    conn.setRequestProperty("tokenUser", tokenDriver);
                    conn.setRequestMethod("POST");
                    conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                    conn.setRequestProperty("charset", "utf-8");
                    conn.setRequestProperty("Content-Length", Integer.toString(postDataLength));
                    try(DataOutputStream wr = new DataOutputStream(conn.getOutputStream())) {
                        wr.write(postData);
                    }
                    // Reading the response code makes the request complete before the connection
                    // is closed.
                    conn.getResponseCode();
                    conn.disconnect();
                } catch (Exception e) {
                    e.printStackTrace();
                    lastStringForSendAndroidToken = ""; // не отправлено: отправить при следующем сообщении.
                }
            }
        });
    }

    /**
     * Reacts to the CATEGORY extra, not to the intent's action: SMS and TO_PROFILE raise a push,
     * and other categories are ignored.
     */
    private BroadcastReceiver receiverBroadcast = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String strCategory = intent.getStringExtra("CATEGORY");
            String strTitle = intent.getStringExtra("TITLE");
            String strBody = intent.getStringExtra("BODY");

            switch (strCategory) {
                case "SMS":
                case "TO_PROFILE": {
                    setPush(strTitle, strBody, strCategory);
                    break;
                }
                default:
                    break;
            }
        }
    };

    /**
     * Registered in onStart and removed in onStop, so broadcasts arrive only while the activity is
     * visible.
     */
    @Override
    protected void onStart() {
        super.onStart();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("SMS");
        intentFilter.addAction("TO_PROFILE");
        LocalBroadcastManager.getInstance(this).registerReceiver(receiverBroadcast, intentFilter);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Writes cookies to storage before the activity goes to the background.
        CookieSyncManager.getInstance().sync();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiverBroadcast);
    }

    /**
     * The notification id comes from the "ddHHmmss" time: day 07 at 14:05:09 gives 7140509, and
     * the largest possible value, 31235959, fits an int. Two pushes in the same second share an
     * id, and the second replaces the first.
     */
    private void setPush(String strTitle, String strBody, String strCategory) {
        Date now = new Date();
        @SuppressLint("SimpleDateFormat") DateFormat df2 = new SimpleDateFormat("ddHHmmss", Locale.US);
        int notId = Integer.parseInt(df2.format(now));
        Intent resultIntent = new Intent(getApplicationContext(), MainActivity.class);
        // The action carries the category, so a tap reaches checkIntent and opens the matching
        // page; FLAG_CANCEL_CURRENT replaces an older PendingIntent with the same request code.
        resultIntent.setAction(strCategory);
        resultIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        PendingIntent resultPendingIntent = PendingIntent.getActivity(this, notId, resultIntent, PendingIntent.FLAG_CANCEL_CURRENT);
        BitmapFactory.Options options = new BitmapFactory.Options();
        Bitmap largeIcon = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher, options);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(getApplicationContext(), "notify_001")
                .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                .setContentIntent(resultPendingIntent)
                .setContentTitle(strTitle) // заголовок уведомления.
                .setContentText(strBody) // текст уведомления.
                .setStyle(new NotificationCompat.BigTextStyle()
                        .bigText(strBody))
                .setSmallIcon(R.mipmap.icon_notify)
                .setLargeIcon(largeIcon) // большая картинка
                .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                .setOnlyAlertOnce(false) // звук оповещ при каждом обновлении
                .setPriority(NotificationCompat.PRIORITY_MAX)
                .setAutoCancel(true)
                .setTicker("Важное сообщение от Пример Сервис!") // текст для обновления информации
                .setWhen(System.currentTimeMillis())
                .setLights(0xFFFFFFFF, 3000, 3000)
                .setVibrate(new long[]{0, 1000, 50, 2000});
        // A notification is shown only when the WebView is not already on the target page;
        // otherwise only the sound plays.
        if ((strCategory.equals("TO_PROFILE") && (!webView.getUrl().equals(Constants.PROFILE_URL))) ||
                (strCategory.equals("SMS") && (!webView.getUrl().equals(Constants.SMS_URL)))) {
            notificationManager.notify(notId, builder.build());
        } else {
            if (mp != null) {
                mp.start();
            }
        }
    }

    /**
     * With FLAG_ACTIVITY_SINGLE_TOP, a tapped notification arrives here while the activity is on
     * top, and that new intent is checked directly.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        checkIntent(intent);
    }

    /**
     * Covers a notification that started the activity, because its action is read from getIntent.
     */
    @Override
    protected void onResume() {
        super.onResume();
        checkIntent(getIntent());
    }

    /**
     * Loads the SMS or profile page for a matching action, then clears the action and stores the
     * intent so later onResume calls do not load it again. If the page is already open, the action
     * is left as it is.
     */
    private void checkIntent(Intent intent) {
        if ((intent != null) && (intent.getAction() != null)) {
            if (intent.getAction().equals("SMS")) {
                    if (!webView.getUrl().equals(Constants.SMS_URL)) {
                        webView.loadUrl(Constants.SMS_URL);
                        intent.setAction(null);
                        setIntent(intent);
                    }
            } else if (intent.getAction().equals("TO_PROFILE")) {
                if (!webView.getUrl().equals(Constants.PROFILE_URL)) {
                    webView.loadUrl(Constants.PROFILE_URL);
                    intent.setAction(null);
                    setIntent(intent);
                }
            }
        }
    }

    // ДЛЯ ЗВОНКА ВСЕ НИЖЕ НАЧАЛО:
    public void verifyStoragePermissions() {
        // Request code 4 opens the gallery picker in onRequestPermissionsResult whether or not
        // access was granted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            String[] PERMISSIONS_DOWNLOADFILE = {
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
            };
            requestPermissions(PERMISSIONS_DOWNLOADFILE, 4);
        }
    }

    /**
     * ACTION_DIAL only opens the dialer with the number filled in; it does not place the call.
     */
    public static void viewCallPhone(String _phone) {
        // это чтобы позвонить нужно достать номер:
        Intent dial = new Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", _phone, null));
        mainActivityCache.startActivity(dial);
    }

    /**
     * sent is true only if every permission was granted, and an empty result array also leaves it
     * true. Code 4 opens the gallery, 99 opens the full chooser or, without the grants, a plain
     * gallery picker, 98 leads to the dialer, and any other code returns early.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        boolean sent = true;
        for (int gResult : grantResults) {
            if (gResult != PackageManager.PERMISSION_GRANTED) {
                sent = false;
                break;
            }
        }
        switch (requestCode) {
            case (4): // разрешения на хранилище.
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                // Filter to only show results that can be "opened", such as a
                // file (as opposed to a list of contacts or timezones)
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                // Filter to show only images, using the image MIME data type.
                // If one wanted to search for ogg vorbis files, the type would be "audio/ogg".
                // To search for all documents available via installed storage providers,
                // it would be "*/*".
                intent.setType("image/*");
                startActivityForResult(intent, Constants.FCR);
                break;
            case (99):
                if (sent) {
                    startPictureSelectionActivity();
                } else {
                    Toast.makeText(this, "Нужны разрешения", Toast.LENGTH_LONG).show();
                    //самый простой вариант
                    intent = new Intent(Intent.ACTION_GET_CONTENT);
                    intent.setType("image/*");
                    startActivityForResult(intent, Constants.FCR);
                }

                break;
            case (98):
                break;
            default:
                return;
        }

        // Sends the captured token message again; the deduplication key lets it out only if the
        // body changed since the last send.
        if (sent && stringForSendAndroidToken != null) { // Нужно отправить токен АНДРОИД.
            sendAndroidToken(stringForSendAndroidToken);
        }
        if (requestCode == 98)
            viewCallPhone(callPhoneApp); // звонок.
    }
} // ///////////// CLASS //////////////////////
