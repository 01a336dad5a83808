/*
 * Shows the user's favourite doctors in a list kept in static fields, and lets a row be opened or
 * removed. CreateFovoriteList must supply the list before onCreate runs. onCreate builds the
 * adapter only when that list is non-null and non-empty, and shows the no-favourites message when
 * it is null. Removal takes two steps: RemoveFavorite saves the row index and sends a server
 * request, and SoapResponse later drops the row at that saved index when a response keyed by the
 * remove method arrives.
 */
package com.eltator.eyexam.Users;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.eltator.eyexam.BaseActivity;
import com.eltator.eyexam.Common.Config;
import com.eltator.eyexam.Common.GoogleAnalytics;
import com.eltator.eyexam.Data.APIParser.GetFavorites;
import com.eltator.eyexam.Data.APIParser.GetResponseStringDoctor;
import com.eltator.eyexam.Data.Adapter.FavoriteListAdapter;
import com.eltator.eyexam.R;
import com.eltator.eyexam.UC.HeaderScrollMenu;
import com.eltator.eyexam.UC.Titlebar;
import com.eltator.eyexam.Users.Doctor.DoctorProfile;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public class Favorites extends BaseActivity implements AdapterView.OnItemClickListener {
	
	private boolean customTitleSupported;

	private static ListView lvFavoriteDoctorList;
	
	private static FavoriteListAdapter favoriteAdapter;
	
	private Intent mIntent;
	
	private static ArrayList<GetFavorites> mFavoriteList;
	
	private static SharedPreferences userSharePref;
	
	private static TextView mTxtMessage;
	
	private static Context mContext;
	
	/**
	 * Index of the row waiting for server confirmation. Only one pending removal is tracked, so a
	 * second RemoveFavorite before the response overwrites it.
	 */
	private static int mRemoveIndex;
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        customTitleSupported = requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        setContentView(R.layout.user_favorites);
        
        mTxtMessage = (TextView) findViewById(R.id.txtMessageNoFav);
       
        // A null list means none was supplied. An empty non-null list still sets the favourites
        // flag and wires the click listener, but it attaches no adapter and leaves the message
        // hidden.
        if(mFavoriteList != null) {
        	
        	Titlebar.setFavData();
      
		     // userSharePref and mContext are set only in this branch, so RemoveFavorite and
		     // SoapResponse depend on an earlier onCreate having had a list.
		     userSharePref = PreferenceManager.getDefaultSharedPreferences(this);
		     
		     mContext = this;
		     
		     new GoogleAnalytics(this, "Favorites Screen");
		     lvFavoriteDoctorList = (ListView) findViewById(R.id.lvFavoriteList);
		     
		     lvFavoriteDoctorList.setOnItemClickListener(this);
		     
		     if(mFavoriteList.size() > 0) {
		     
			     favoriteAdapter = new FavoriteListAdapter(this, R.layout.user_favorite_list_row, mFavoriteList);
			     
			     lvFavoriteDoctorList.setAdapter(favoriteAdapter);
		     }
        } else {
        	Titlebar.unSetFavData();
        	mTxtMessage.setVisibility(View.VISIBLE);
        }
        // Built after the favourites flag is set, so the edit button shows when there are rows.
        new Titlebar(getResources().getString(R.string.title_favorites), customTitleSupported, this);
    }
    
	 public void onItemClick(AdapterView<?> parent, View v, int pos, long id) {
		  
		  Config.LogV("item = " + pos);
		  
		  Bundle bundle = new Bundle();
		  
		  mIntent = new Intent(this, DoctorProfile.class);
		  
		  // The tapped GetFavorites item goes to DoctorProfile serialized under the "favorites"
		  // key, and the row position indexes mFavoriteList directly.
		  bundle.putSerializable("favorites", mFavoriteList.get(pos));
		  
		  mIntent.putExtras(bundle);
		  
		  startActivity(mIntent);
	}
	 
	 /**
	  * Only replaces the static reference. An adapter that already exists is not rebuilt, so the
	  * new list shows on the next onCreate.
	  */
	 public static void CreateFovoriteList(ArrayList<GetFavorites> response) {
		 mFavoriteList = response;
	 }
	 
	 @Override
	 public void onResume() {
	     super.onResume();
	     HeaderScrollMenu.mContext = this;
	     HeaderScrollMenu.h.invalidate();
	 }
	 
	 /**
	  * Re-attaching the same adapter and notifying it makes the list rebuild every visible row.
	  * This needs an earlier onCreate that built favoriteAdapter.
	  */
	 public static void SelectToDelete() {
		 lvFavoriteDoctorList.setAdapter(favoriteAdapter);
		 favoriteAdapter.notifyDataSetChanged();
	 }
	 
	 public static void RemoveFavorite(String drId, int position) {
		 
		 mRemoveIndex = position;
		 
	     LinkedHashMap<String, String> lHashMapMethod = new LinkedHashMap<String, String>();
	     LinkedHashMap<String, String> lHashMapParams = new LinkedHashMap<String, String>();
		 
		 lHashMapMethod.put("method", mContext.getResources().getString(R.string.doctor_method_RemoveFavourites));
		 
		 // Falls back to "0" when no login id is stored, and user_favourite is always sent empty.
		 lHashMapParams.put("user_id", userSharePref.getString("LoggedInUser", "0"));
	        lHashMapParams.put("user_favourite", "");
	        lHashMapParams.put("dr_id", drId);
	        lHashMapParams.put("UDID", Config.GetApplicationKey(mContext));
	        
	        // The request runs asynchronously, and the row stays visible until SoapResponse sees
	        // the matching method key.
	        new GetResponseStringDoctor(mContext).execute(lHashMapMethod, lHashMapParams);
	 }
	 
	 /**
	  * Checks every entry but acts only on a key equal to the remove-method name, ignoring its
	  * value. For example, RemoveFavorite("12", 3) followed by a response holding that key removes
	  * adapter row 3.
	  */
	 public static void SoapResponse(LinkedHashMap<String, String> response) { GetFavorites remove;
	 
		 for (Map.Entry<String, String> entry : response.entrySet()) {
	        	
	        	if(mContext.getResources().getString(R.string.doctor_method_RemoveFavourites).equals(entry.getKey())) {
	        		
	        		// The row is looked up by the saved position, so it is whatever sits at that
	        		// index when the response arrives.
	        		remove = favoriteAdapter.getItem(mRemoveIndex);
	        		
	        		
	        		favoriteAdapter.remove(remove);
	        		favoriteAdapter.notifyDataSetChanged();
			        
	        	}
	     }
	 }
	 
	 
}
