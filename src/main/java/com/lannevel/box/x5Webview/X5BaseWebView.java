package com.lannevel.box.x5Webview;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;

import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebView;

/**
 * The X5 web view of the in-app browsers. It holds the page's pending file-chooser callback
 * (set in onShowFileChooser) until the picked file or the cancel is handed back.
 */
public class X5BaseWebView extends WebView {

    public ValueCallback<Uri[]> filePathCallback;

    public X5BaseWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void onFileChosen(Uri uri) {
        if (filePathCallback != null) {
            filePathCallback.onReceiveValue(uri == null ? null : new Uri[]{uri});
            filePathCallback = null;
        }
    }

    public void cancelFileChooser() {
        if (filePathCallback != null) {
            filePathCallback.onReceiveValue(null);
            filePathCallback = null;
        }
    }
}
