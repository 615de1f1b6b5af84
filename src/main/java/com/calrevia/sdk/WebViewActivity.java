/*
 * Hosts a WebView that loads the URL passed in the launching intent's "url" extra, with a title
 * bar fed by page titles and back, forward and close buttons. Page scripts can reach JavaJSBridge
 * through the "android" interface, and jsCallBackWithParams calls back into the page. File inputs
 * go through onShowFileChooser, which keeps the WebView's callback in mUploadCallbackAboveL until
 * onActivityResult delivers the picked URIs; results with any other request code are forwarded to
 * CalreviaProxy. A loading dialog is shown on page start only while isFirstOpen is true, and the
 * close button is ignored until the dialog's timer thread clears that flag.
 */
package com.calrevia.sdk;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.calrevia.sdkbase.util.JoyLogger;

public class WebViewActivity extends Activity {

    private WebView mWebView;
    /**
     * Request code that lets onActivityResult tell file-chooser results apart from the results it
     * forwards to CalreviaProxy.
     */
    private final static int FILECHOOSER_RESULTCODE = 2333;
    /**
     * Pending WebView upload callback; it is set when a file chooser opens and cleared after
     * onReceiveValue so it is answered once.
     */
    private ValueCallback<Uri[]> mUploadCallbackAboveL;
    private TextView titleView;
    /**
     * Stays true until the first loading dialog's timer thread finishes; both the close button and
     * showProgress read it.
     */
    private boolean isFirstOpen = true;
    private Activity activity;
    ProgressDialog progressDialog;
    /**
     * Sent in place of the WebView's default user agent for every request this view makes.
     */
    public static final String USER_AGENT = "Mozilla/5.0 (Linux; Android 8.0.0; Pixel 2 XL Build/OPD1.170816.004) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/83.0.4103.116 Mobile Safari/537.36";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);
        // initWebView starts loading the page, so the layout must already be set for findViewById
        // to find the views.
        initWebView();

        progressDialog = new ProgressDialog(this, 0);
        progressDialog.setCancelable(false);
        activity = this;
    }

    private void initWebView() {
        titleView = findViewById(R.id.tv_title);
        //左->上一級／回home page
        findViewById(R.id.iv_left_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Back walks the WebView history first and only closes the activity when no
                // earlier page remains.
                if (mWebView.canGoBack()) {
                    mWebView.goBack();
                } else {
                    finish();
                }
            }
        });
        //右->close
        findViewById(R.id.iv_right_close).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Closing is refused, with only a log line, until the first loading dialog has
                // been dismissed.
                if (isFirstOpen) {//防止user太心急!!在progressBar還沒結束就立刻close掉
                    JoyLogger.e(WebViewActivity.class, "loading dialog is showing, cannot finish now");
                } else {
                    finish();
                }
            }
        });
        //左->下一頁
        findViewById(R.id.iv_left_forward).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mWebView.canGoForward()) {
                    mWebView.goForward();
                }
            }
        });

        mWebView = findViewById(R.id.m_web_view);
        //設定setWebChromeClien
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                JoyLogger.i(WebViewActivity.class, "progress:" + newProgress);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                titleView.setText(title);
            }

            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
                // Returning true below obliges the activity to answer this callback, which
                // onActivityResultAboveL does even when the user cancels.
                mUploadCallbackAboveL = filePathCallback;
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);                          //選擇模式(1)：隱性Intent(使用瀏覽
                intent.addCategory(Intent.CATEGORY_OPENABLE);                                   //選擇模式(2)
                intent.setType("*/*");                                                          //選擇媒體類型
                activity.startActivityForResult(Intent.createChooser(intent, "File Browser"), FILECHOOSER_RESULTCODE);
                return true;
            }
        });

        //設定setWebViewClient
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                JoyLogger.i(WebViewActivity.class, "页面加载中");
                // This only has an effect while isFirstOpen is true, so later navigations show no
                // dialog.
                showProgress(1500);
            }
        });

        //开启DomainStorage、JavaScript
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);

        webSettings.setDomStorageEnabled(true);
        webSettings.setUserAgentString(USER_AGENT);
        // Page scripts reach JavaJSBridge as the global object named "android".
        mWebView.addJavascriptInterface(new JavaJSBridge(this), "android");

        Intent intent = getIntent();
        String url = intent.getStringExtra("url");
        mWebView.loadUrl(url);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        JoyLogger.i(WebViewActivity.class, "onActivityResult requestCode:" + requestCode + " resultCode:" + resultCode);
        if (requestCode == FILECHOOSER_RESULTCODE) {
            if (null == mUploadCallbackAboveL) return;
            onActivityResultAboveL(requestCode, resultCode, data);
        } else {
            // Request codes other than the file chooser's go to CalreviaProxy.
            CalreviaProxy.getInstance().onActivityResult(this, requestCode, resultCode, data);
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void onActivityResultAboveL(int requestCode, int resultCode, Intent intent) {
        if (requestCode != FILECHOOSER_RESULTCODE || mUploadCallbackAboveL == null) {
            return;
        }

        // Stays null when the user cancels or no intent comes back, and null is still passed to
        // the callback.
        Uri[] results = null;
        if (resultCode == Activity.RESULT_OK) {
            if (intent != null) {
                String dataString = intent.getDataString();
                JoyLogger.i(WebViewActivity.class, "data:" + dataString);
                ClipData clipData = intent.getClipData();
                if (clipData != null) {
                    results = new Uri[clipData.getItemCount()];
                    for (int i = 0; i < clipData.getItemCount(); i++) {
                        ClipData.Item item = clipData.getItemAt(i);
                        results[i] = item.getUri();
                    }
                }

                // When both clip data and a data string are present, this single URI replaces the
                // clip list; for example, two clip items plus a data string yield a one-element
                // array.
                if (dataString != null) {
                    results = new Uri[]{Uri.parse(dataString)};
                }
            }
        }

        mUploadCallbackAboveL.onReceiveValue(results);
        mUploadCallbackAboveL = null;
    }

    void jsCallBackWithParams(final String funcName, final String jsonObject) {
        // WebView methods must run on the UI thread, so the call is posted there.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Both arguments are escaped so quotes or newlines in them cannot end the
                // single-quoted literals early.
                mWebView.loadUrl("javascript:js_callback_with_params('" + escapeJsString(funcName) + "','" + escapeJsString(jsonObject) + "')");
            }
        });
    }

    // Escapes a value for use inside a single-quoted JavaScript string literal
    private static String escapeJsString(String value) {
        if (value == null) {
            return null;
        }
        // Backslashes are doubled first so the backslashes added for quotes and newlines are not
        // doubled again; for example, it's becomes it\'s.
        return value.replace("\\", "\\\\").replace("'", "\\'").replace("\n", "\\n").replace("\r", "\\r");
    }

    /**
     * Shows a non-cancelable dialog and dismisses it from a background thread after dismissTime
     * milliseconds.
     */
    void showProgress(final int dismissTime) {
        if (isFirstOpen) {
            final ProgressDialog progressDialog = new ProgressDialog(activity, 0);
            progressDialog.setCancelable(false);
            // show() is skipped for a finishing activity, but the timer thread still runs and
            // clears isFirstOpen.
            if (!activity.isFinishing()) {
                progressDialog.setMessage("Loading…");
                progressDialog.show();
            }
            new Thread() {
                public void run() {
                    try {
                        sleep(dismissTime);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                        progressDialog.dismiss();
                    }
                    // Dismissal is skipped if the activity is finishing by the time the sleep
                    // ends.
                    if (activity.isFinishing()) {
                        JoyLogger.e(WebViewActivity.class, "Webview Activity has cloesd while dialog is showing");
                    } else {
                        progressDialog.dismiss();
                    }
                    isFirstOpen = false;
                }
            }.start();

        }
    }
}
