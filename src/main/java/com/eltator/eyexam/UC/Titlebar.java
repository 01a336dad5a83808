/*
 * Configures an activity's window title: it installs a custom title layout with a label, or turns
 * the title off, and for the Facebook, Favorites and Inbox screens sets up a right-hand button.
 * Static flags set beforehand decide whether the Favorites and Inbox edit button shows, and the
 * title label and button are held in static fields shared by all instances.
 */
package com.eltator.eyexam.UC;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.facebook.Session;
import com.eltator.eyexam.R;
import com.eltator.eyexam.ThirdParty.Facebook;
import com.eltator.eyexam.Users.Favorites;
import com.eltator.eyexam.Users.Inbox;

public class Titlebar extends Activity{

	private static TextView mLbTitle;
	public static View mBtRight, mImgShare;
	/**
	 * Read only when the constructor runs, so set or unset them before building the Titlebar for
	 * that screen.
	 */
	private static boolean mHasData, mHasFavorites;
	private static Context mContext;
		
	// Inbox
	public static void setInboxData(){ mHasData = true; }	
	public static void unSetInboxData(){ mHasData = false; }

	// Favorites
	public static void setFavData(){ mHasFavorites = true;	}	
	public static void unSetFavData(){ mHasFavorites = false; }
	
	private Integer titleContainerId;
    private ViewGroup vg;

	public Titlebar(){}

	public Titlebar(String title, boolean customTitle, final Activity ref){				    
	    if(customTitle)  {
			ref.getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.titlebar);
			mLbTitle = (TextView)ref.findViewById(R.id.lbTitle);
			// Titles longer than 40 characters are cut, e.g. a 45-character title shows only its
			// first 40.
			if (title.length() > 40) mLbTitle.setText(title.substring(0, 40));			
			else mLbTitle.setText(title);
		}else {
			ref.getWindow().setFeatureInt(Window.FEATURE_NO_TITLE,0);
		}
	    
		// Exact class comparison, so a subclass of these activities gets no right-hand button
		// setup.
		if (ref.getClass() == Facebook.class){
			mBtRight = ref.findViewById(R.id.btRight);
			mBtRight.setVisibility(View.VISIBLE);
			mBtRight.setBackgroundResource(R.drawable.logout_button_xml);
			mBtRight.setOnClickListener(new View.OnClickListener() {
				public void onClick(View view) {
					Session session = Session.getActiveSession();
					// Closing the session also clears the stored token before the activity
					// finishes.
					session.closeAndClearTokenInformation();
					ref.finish();
				}
			});
		}else if (ref.getClass() == Favorites.class){
			mBtRight = ref.findViewById(R.id.btRight);			
			mBtRight = ref.findViewById(R.id.btRight);
			if (mHasFavorites){
				mBtRight.setVisibility(View.VISIBLE);									
			}			
			else mBtRight.setVisibility(View.GONE);
			
			// The tag tracks the button state: each click flips between "edit" and "done", swaps
			// the background and asks Favorites to switch its delete selection.
			mBtRight.setTag("edit");
			mBtRight.setBackgroundResource(R.drawable.edit_button_xml);
			mBtRight.setOnClickListener(new View.OnClickListener() {
				public void onClick(View view) {
					// Flip button background by tag
					if(mBtRight.getTag().equals("edit")) {
						mBtRight.setTag("done");
						mBtRight.setBackgroundResource(R.drawable.done_bt);
					}else {
						mBtRight.setTag("edit");
						mBtRight.setBackgroundResource(R.drawable.edit_button_xml);
					}
									
					Favorites.SelectToDelete();
				}
			});							
		}else if (ref.getClass() == Inbox.class){
			mBtRight = ref.findViewById(R.id.btRight);			
			if (mHasData) mBtRight.setVisibility(View.VISIBLE);				
			else mBtRight.setVisibility(View.GONE);
		
			// Same edit/done toggle as Favorites, shown only when Inbox data was flagged.
			mBtRight.setTag("edit");
			mBtRight.setBackgroundResource(R.drawable.edit_button_xml);
			mBtRight.setOnClickListener(new View.OnClickListener() {
				public void onClick(View view) {
					// Flip button background by tag
					if(mBtRight.getTag().equals("edit")) {
						mBtRight.setTag("done");
						mBtRight.setBackgroundResource(R.drawable.done_bt);
					}else {
						mBtRight.setTag("edit");
						mBtRight.setBackgroundResource(R.drawable.edit_button_xml);
					}
					Inbox obj = new Inbox();					
					obj.SelectToDelete();
				}
			});
		}
	}		
	
	/**
	 * Variant with the titlebar_control layout: the title goes in the middle label without
	 * truncation, and mContext is set to this Titlebar object.
	 */
	public void TitlebarControl(String title, boolean customTitle, Activity ref){				    
	    if(customTitle)  {
	    	ref.getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.titlebar_control);
			mLbTitle =  (TextView) ref.findViewById(R.id.titleMiddle);
			mLbTitle.setText(title);
			mContext = this;				
		}else {
			ref.getWindow().setFeatureInt(Window.FEATURE_NO_TITLE,0);
		}	    
	}
	
	// removes the padding of the system title container, found through the internal resource id
	public void SetTitlebarBackground(final Activity ref){
        try {
            // Looks up the platform's internal title_container id by reflection; if the class or
            // field is missing the exception is printed and padding stays unchanged.
            titleContainerId = (Integer)Class.forName("com.android.internal.R$id").getField
			("title_container").get(null);

            vg = (ViewGroup)ref.getWindow().findViewById(titleContainerId);
            vg.setPadding(0, 0, 0, 0);
        } catch(IllegalArgumentException exc) {
            exc.printStackTrace();
        } catch(IllegalAccessException exc) {
            exc.printStackTrace();
        } catch(NoSuchFieldException exc) {
            exc.printStackTrace();
        } catch(ClassNotFoundException exc) {
            exc.printStackTrace();
        }
    } 
	
}
