/*
 * Opens one promotion page, whose URL comes from the intent, inside a WebView. A translucent
 * loading dialog shows from each page start until that page finishes. Links keep loading in the
 * same WebView, and a page with an SSL error is not loaded. Back moves through the WebView's
 * history before it leaves the screen.
 */
package com.eltator.eyexam.Users.Doctor;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.eltator.eyexam.BaseActivity;
import com.eltator.eyexam.Common.Config;
import com.eltator.eyexam.R;
import com.eltator.eyexam.UC.Titlebar;

public class PromotionDetails extends BaseActivity
{
    private boolean customTitleSupported;
    private WebView webView;

    private String mUrl;
    private Context mContext;
    /**
     * Holds the loader of the current page load, so onPageStarted and onPageFinished can both
     * reach it.
     */
    private Dialog mDialog;
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        mContext = this;
        customTitleSupported = requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        setContentView(R.layout.promotion_details);
        new Titlebar(getResources().getString(R.string.title_Promotions),customTitleSupported,this);
        //url parameters are divided with &
        mUrl = getIntent().getExtras().getString("url");
        Config.LogV("url = " + mUrl);
        webView = (WebView) findViewById(R.id.PromoDetails);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        webView.setWebViewClient(new WebViewClient()
                                 {
                                     @Override
                                     public boolean shouldOverrideUrlLoading(WebView view, String url)
                                     {
                                         Config.LogV("Processing webview url click...");
                                         // Loading the link here and returning true keeps the
                                         // navigation inside this WebView instead of handing it to
                                         // another app.
                                         view.loadUrl(url);
                                         return true;
                                     }

                                     @Override
                                     public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error)
                                     {
                                         // Cancelling stops any page whose certificate fails, so
                                         // that page is never shown.
                                         handler.cancel();
                                     }

                                     @Override
                                     public void onPageStarted(WebView view, String url, Bitmap favicon)
                                     {
                                         // The loader of an earlier start of this load is closed first.
                                         if (mDialog != null) mDialog.dismiss();
                                         LayoutInflater layoutInflaterAndroid = LayoutInflater.from(mContext);
                                         View mView = layoutInflaterAndroid.inflate(R.layout.main_dialog, null);
                                         // The dialog is built from R.layout.main_dialog with a
                                         // transparent window background, so only the layout's own
                                         // content appears over the page.
                                         mDialog = new Dialog(mContext, R.style.Theme_Dialog_Translucent);
                                         mDialog.setContentView(mView);
                                         mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                                         mDialog.show();
                                     }

                                     @Override
                                     public void onPageFinished(WebView view, String url)
                                     {
                                         Config.LogV("Finished loading URL: " + url);
                                         // Dismisses the loader from onPageStarted only if it is
                                         // still open.
                                         if(mDialog.isShowing())
                                             mDialog.dismiss();
                                     }
                                 }
        );
        webView.loadUrl(mUrl);

        webView.getSettings().setJavaScriptEnabled(true);
    }

    @Override
    public void onBackPressed()
    {
        // Back walks the WebView history only while the WebView has focus and has a previous page.
        // Otherwise it leaves the screen.
        if(webView.isFocused() && webView.canGoBack())
        {
            webView.goBack();
        }
        else
        {
            super.onBackPressed();
            finish();
        }
    }
}
