/*
 * Lists the special offers from the shared SpecialOffers array and routes taps on them. onCreate
 * reads the array once, and onResume builds a fresh adapter from it each time the screen returns.
 * A tap either sends a bare advertisement to an external browsable activity or opens OfferDetails
 * with the offer's id. The image-only list shares the same tap handler but is hidden from the
 * start.
 */
package com.eltator.eyexam.Users;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TableLayout;

import com.eltator.eyexam.BaseActivity;
import com.eltator.eyexam.Common.Config;
import com.eltator.eyexam.Common.GoogleAnalytics;
import com.eltator.eyexam.Common.ObservableScrollView;
import com.eltator.eyexam.Common.ScrollViewListener;
import com.eltator.eyexam.Data.Adapter.OfferlistAdapter;
import com.eltator.eyexam.Data.Adapter.OfferlistImageOnlyAdapter;
import com.eltator.eyexam.Data.SpecialOffers;
import com.eltator.eyexam.R;
import com.eltator.eyexam.ThirdParty.ImageLoader;
import com.eltator.eyexam.UC.HeaderScrollMenu;
import com.eltator.eyexam.UC.Titlebar;

public class Offers extends BaseActivity implements View.OnClickListener,ScrollViewListener,AdapterView.OnItemClickListener{
	private boolean isCustomTitleSupported; 
	private TableLayout mTable;	
	private LinearLayout mLayout;
	private Context mContext; 
	private LayoutInflater infalter;
	private static ListView mLvOfferList;	
	private static ListView mLvImageOnlyOfferList;
	private ObservableScrollView mScrollView;	
	private Context uiContext; 
	private SpecialOffers objSpecialOffers[];
	private SpecialOffers objImageOnlyOffers[];
	private SpecialOffers objSpecialOffer;
	private static OfferlistAdapter Offeradapter;	
	private Intent nextActivity;
	private static OfferlistImageOnlyAdapter offerImageAdapter;
	public ImageLoader imageLoader;
	private SharedPreferences userSharePref;
	private int isLoggedIn;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		isCustomTitleSupported = requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.offers);
		try{
		mContext=this;
		@SuppressWarnings("unused")
		Titlebar t=new Titlebar(getResources().getString(R.string.title_Offers), isCustomTitleSupported, this);
		@SuppressWarnings("unused")
		GoogleAnalytics gAnalytics = new GoogleAnalytics(this,"Offers Screen");
		imageLoader=new ImageLoader(this);
		mLvOfferList=(ListView)findViewById(R.id.lvOfferList);
		mLvImageOnlyOfferList=(ListView)findViewById(R.id.lvOfferImageOnlyList);
		mLvOfferList.setOnItemClickListener(this);
		mLvImageOnlyOfferList.setOnItemClickListener(this);
		// Only the main offer list is visible, because this one is set to GONE before any adapter
		// is attached.
		mLvImageOnlyOfferList.setVisibility(View.GONE);
		objSpecialOffers=SpecialOffers.getObjSpecialOffersArray();
		
	}
	catch(Exception ex){
		ex.printStackTrace();
	}
	}
	
	
	
	@Override
	public void onClick(View v) {
	}
	@Override
	public void onResume() {
			super.onResume();
			
			// A null array leaves the list without an adapter, so the list stays empty.
			if(objSpecialOffers!=null){
					Offeradapter=new OfferlistAdapter(mContext,R.layout.offer_items,objSpecialOffers);
					mLvOfferList.setAdapter(Offeradapter);
		}			
		
			// HeaderScrollMenu's static context is pointed at this activity on every resume,
			// before the invalidate call on h.
			HeaderScrollMenu.mContext=this;
			HeaderScrollMenu.h.invalidate();
	}
	@Override
	public void onScrollChanged(ObservableScrollView scrollView, int x, int y,
			int oldx, int oldy) {
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position,
			long id) {
		try
		{
		 // The position indexes the same array the adapter was built from, so the order of the
		 // list and of the array must match. An index out of range is caught below and shown as an
		 // alert.
		 SpecialOffers offer=objSpecialOffers[position];
		
			if(checkAdType(offer))
			{
				Intent intent = new Intent();
			    intent.setAction(Intent.ACTION_VIEW);
			    // The BROWSABLE category limits the targets to activities that accept links opened
			    // from a browser.
			    intent.addCategory(Intent.CATEGORY_BROWSABLE);
			    String uri=offer.GetWebSite();
			    intent.setData(Uri.parse(uri));
			    v.getContext().startActivity(intent);
			}
			else
			{
				String OfferId=offer.GetId();
				Intent nextActivity= new Intent(v.getContext(), OfferDetails.class);
				// OfferDetails looks the offer up again by this id, so the key "OfferId" has to
				// match on both sides.
				nextActivity.putExtra("OfferId",OfferId);
				v.getContext().startActivity(nextActivity);
			}
		}
		catch(Exception ex)
		{
			// Any failure while handling a tap is shown to the user in an alert containing the
			// exception text.
			Config.AlertBox(mContext, "Exception", ex.toString());
		}
	}
	@Override
	public void onRequestPermissionsResult(int requestCode,
			String[] permissions, int[] grantResults) {
		
	}
	/**
	 * Returns true only when the description, company and title are all empty and an image name is
	 * present. For example, "", "", "" with image "x.png" gives true, so the tap opens the
	 * browser. Any null text field throws on isEmpty, and onItemClick catches that.
	 */
	public boolean checkAdType(SpecialOffers offer)
	{
		return (offer.GetDescription().isEmpty() && offer.GetCompany().isEmpty() && offer.GeTitle().isEmpty()&&  offer.GetImage()!=null);
	}
	
}
