/*
 * A WebView that, on creation, loads bundled asset page gif1.html when gif equals 1, otherwise
 * gif2.html.
 */
package com.android.scontacts;

import android.content.Context;
import android.webkit.WebView;

public class GifWebView extends WebView {


    public GifWebView(Context context, Integer gif) {

        super(context);

        if (gif == 1) {

            loadUrl("file:///android_asset/gif1.html");

        } else {
            loadUrl("file:///android_asset/gif2.html");
        }
    }
}
