/*
 * Shows one special offer chosen by the id in the "OfferId" intent extra. It scans the shared
 * SpecialOffers array, fills the company, title, description and thumbnail views from the matching
 * entry, and loads that offer's website into an embedded WebView. A translucent loading dialog
 * covers the WebView from each page start until the page finishes. The image button switches
 * between a full-screen web view and a split view, and the mMinMax flag remembers which one is
 * showing between clicks.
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
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eltator.eyexam.BaseActivity;
import com.eltator.eyexam.Common.Config;
import com.eltator.eyexam.Data.SpecialOffers;
import com.eltator.eyexam.R;
import com.eltator.eyexam.ThirdParty.ImageLoader;
import com.eltator.eyexam.UC.Titlebar;

public class OfferDetails extends BaseActivity implements View.OnClickListener{
		private boolean isCustomTitleSupported;
		private SpecialOffers objSpecialOffers[];
		private String mOfferId;
		private SpecialOffers objSpecialOffer;
		private TextView mTitle;
		private TextView mDescription;
		private TextView mCompany;
		private ImageView mOfferImage;
		private Dialog mDialog;
		private Context mContext;
		private WebView mofferWebSite;
		private Intent parent;
		private ImageButton mImgminMax;
		public ImageLoader imageLoader; 
		private LinearLayout mLayoutTop;
		private LinearLayout mLayoutBottom;
		private Boolean mMinMax;	
		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			// requestWindowFeature must come before setContentView, and its result tells Titlebar
			// whether the custom title could be installed.
			isCustomTitleSupported = requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
			setContentView(R.layout.offer_details);
			try{
				mContext=this;
				// Starting at false means the first button click enters the full-screen state.
				mMinMax=false;
				@SuppressWarnings("unused")
				Titlebar t=new Titlebar(getResources().getString(R.string.title_OfferDetails), isCustomTitleSupported, this);
				mCompany=(TextView)findViewById(R.id.txtCompany);	
				mTitle=(TextView)findViewById(R.id.txtTitle);	
				mDescription=(TextView)findViewById(R.id.txtDescription);	
				mOfferImage=(ImageView)findViewById(R.id.imgOffer);
				mofferWebSite=(WebView)findViewById(R.id.offerWebSite);
				mImgminMax=(ImageButton)findViewById(R.id.imgminMax);
				mImgminMax.setOnClickListener(this);
				mLayoutTop=(LinearLayout)findViewById(R.id.linearLayout1);
				mLayoutBottom=(LinearLayout)findViewById(R.id.relativeLayout2);
				objSpecialOffers=SpecialOffers.getObjSpecialOffersArray();
				parent=getIntent();
				mOfferId=parent.getStringExtra("OfferId");
				Config.LogV("Selected Offer", mOfferId);
				imageLoader=new ImageLoader(mContext);
				// Every matching entry refills the views and reloads the page, so with duplicate
				// ids the last match is what stays shown. With no match, the views keep their
				// layout defaults and nothing is loaded.
				for(int i=0;i<objSpecialOffers.length;i++){
					objSpecialOffer=objSpecialOffers[i];
					// Ids are compared case-insensitively, so "A12" matches "a12". A missing extra
					// makes new String(null) throw, and the catch at the end of onCreate only
					// prints the stack trace.
					if(objSpecialOffer.GetId().equalsIgnoreCase(new String(mOfferId)))
					{
						mCompany.setText(objSpecialOffer.GetCompany());
						mTitle.setText(objSpecialOffer.GeTitle());
						// The thumbnail URL is the base path from the string resources with the
						// offer's image name appended to it.
						imageLoader.DisplayImage(getResources().getString(R.string.url_offer_thumb_image_path) + objSpecialOffer.GetImage(), mOfferImage);
						mDescription.setText(objSpecialOffer.GetDescription());
						mofferWebSite.setWebViewClient(new WebViewClient() 
						{
						    @Override
						    public boolean shouldOverrideUrlLoading(WebView view, String url) {
						    	Config.LogV("Processing webview url click...");
						        // Links open inside this same WebView rather than being handed to
						        // another app. Returning true tells the WebView that the host has
						        // handled the URL.
						        view.loadUrl(url);
						        return true;
						    }
						    @Override
						    	public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
						    // Any certificate error cancels the load, so the page stops and the
						    // dialog may stay up.
						    handler.cancel() ;
						    }
				
			        	// Every page start closes the dialog of the start before and shows a new one,
			        	// which onPageFinished dismisses.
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

							// Only the dialog created by the latest onPageStarted is checked here,
							// because that method replaces mDialog on each start.
							if (mDialog.isShowing()) {
								mDialog.dismiss();
							}
						}

						});	
						// An initial scale of 90 percent, plus a wide viewport and overview mode,
						// fits the page to the width of the view.
						mofferWebSite.setInitialScale(90);
						mofferWebSite.getSettings().setUseWideViewPort(true);
						mofferWebSite.getSettings().setLoadWithOverviewMode(true);
						mofferWebSite.loadUrl(objSpecialOffer.GetWebSite());
					}
				}
				
			
			}
			catch(Exception ex){
				// Any failure during setup is only printed, and the screen keeps whatever views
				// were already filled.
				ex.printStackTrace();
			}
		}

		@Override
		public void onClick(View v) {
			// Only the min/max button is handled, and clicks from any other view are ignored.
			if(v==mImgminMax){
				mMinMax=!mMinMax;
				if(mMinMax)
				{
				Config.LogV("MinMaxValue","true");
				mImgminMax.setImageResource(R.drawable.min);
					// With INVISIBLE the top layout keeps its space, but the new parameters below
					// carry no BELOW rule, so the bottom layout is drawn over the whole parent.
					mLayoutTop.setVisibility(View.INVISIBLE);
					RelativeLayout.LayoutParams parms = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, 
						      RelativeLayout.LayoutParams.FILL_PARENT);	
					 mLayoutBottom.setLayoutParams(parms);		
				}
				else{
					Config.LogV("MinMaxValue","false");
					mImgminMax.setImageResource(R.drawable.max);
					mLayoutTop.setVisibility(View.VISIBLE);
					// RelativeLayout parameters take pixels, so the restored web area is 600 px
					// high whatever the screen density. The BELOW rule puts it back under the top
					// layout.
					RelativeLayout.LayoutParams parms = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, 
						      						600);				
					 parms.addRule(RelativeLayout.BELOW,mLayoutTop.getId());
					 mLayoutBottom.setLayoutParams(parms);
				}
			}
		}

	}
