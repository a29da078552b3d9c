package com.jaldevo.WebPager;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

//WebView de item_webview donde FragmentWebview carga la noticia
public class ExtendedWebView extends WebView {

    public ExtendedWebView(Context context) {
        super(context);
    }

    public ExtendedWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
