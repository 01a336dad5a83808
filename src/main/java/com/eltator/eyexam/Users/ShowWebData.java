/*
 * Displays the page named by the "url" intent extra in a WebView. The "page" extra selects the
 * title and the bundled asset file that replaces the URL when the device is offline. A translucent
 * loading dialog is shown from each page start to its finish, and the back key walks the WebView's
 * history before leaving the screen.
 */
package com.eltator.eyexam.Users;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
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

public class ShowWebData extends BaseActivity{

	private boolean customTitleSupported;
	private WebView mWebView;
	private Context mContext;
	private String url;
	private Dialog mDialog;
	private Intent intent;
	private String page;
	private String mTitle;
	private String fileName="";
	
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);        
        mContext=this;
        customTitleSupported = requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
    	setContentView(R.layout.web_layout);
    	intent=getIntent();
    	url=intent.getStringExtra("url");
    	page=intent.getStringExtra("page");
    	
    	// A missing "page" extra throws here, because nothing catches it. Any value other than the
    	// two checked leaves mTitle null and no asset file chosen.
    	if(page.equalsIgnoreCase(new String("agreement"))){
    		mTitle = getResources().getString(R.string.label_userAgreementComment);
    		fileName="agreement.html";
    	}
    	else if(page.equalsIgnoreCase(new String("policy"))){
    		mTitle = getResources().getString(R.string.label_userPrivacyPolicyComment);
    		fileName="terms.html";
    	}
	    	@SuppressWarnings("unused")
			Titlebar t=new Titlebar(mTitle, customTitleSupported, this);
			mWebView=(WebView)findViewById(R.id.webView);
			// When the network is unavailable, the bundled asset file replaces the passed URL. The
			// passed URL is loaded while the network is available.
			if(!Config.IsNetworkAvailable(this))
	    	{
				url="file:///android_asset/"+fileName;  	
	    	}
			// The URL is logged after the offline substitution, so the log shows the address that
			// is actually loaded.
			Config.LogV("url",url);
	    	mWebView.setWebViewClient(new WebViewClient() 
			{
			    @Override
			    public boolean shouldOverrideUrlLoading(WebView view, String url) {
			    	Config.LogV("Processing webview url click...");
			        view.loadUrl(url);
			        return true;
			    }
			    @Override
				    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
				    // Any certificate error cancels the load instead of proceeding.
				    handler.cancel() ;
				    }
	
	        	// Each page start closes the dialog of the start before and shows a new one.
	        	public void onPageStarted(WebView view, String url, Bitmap favicon) {
					// The loader of an earlier start of this load is closed first.
					if (mDialog != null) mDialog.dismiss();
					View customDialog = LayoutInflater.from(mContext).inflate(R.layout.main_dialog, null);
					mDialog = new Dialog(mContext, R.style.Theme_Dialog_Translucent);
					mDialog.setContentView(customDialog);
					mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
					mDialog.show();								
				}

				public void onPageFinished(WebView view, String url) {
					    Config.LogV("Finished loading URL: " +url);
						// This checks the dialog created by the latest onPageStarted, which
						// replaced mDialog.
						if (mDialog.isShowing()) {
							mDialog.dismiss();
						}
				}

				});	
				mWebView.loadUrl(url);
		
    }
	@Override
	public void onBackPressed() {
		// Back steps through the page history only while the WebView has focus and has an earlier
		// page. Otherwise the activity closes.
		if(mWebView.isFocused() && mWebView.canGoBack()){
			mWebView.goBack();
		}
		else{
			super.onBackPressed();
			// finish follows the default back handling so that the activity ends.
			finish();
		}
	}
	
}
