/*
 * Fetches chat messages for a pair of users and a date from the chat SOAP service in the
 * background, then opens the Chat activity; the same class also holds one message's fields through
 * its getters and setters. execute runs onPreExecute on the UI thread to show a translucent
 * loading dialog, doInBackground to build the request and call SOAPConnection, and onPostExecute
 * to dismiss the dialog and react to the first returned SoapObject. The Context sits in a static
 * field, so every instance shares it, and it must be set through the Context constructor before
 * any instance is executed.
 */
package com.eltator.eyexam.Data.APIParser;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;

import com.eltator.eyexam.Common.Config;
import com.eltator.eyexam.Data.Chat;
import com.eltator.eyexam.Data.SOAPConnection.SOAPConnection;
import com.eltator.eyexam.R;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Vector;

import org.ksoap2.serialization.SoapObject;

public class ChatViewMessage extends AsyncTask<String, Integer, Vector<SoapObject>> implements Serializable {
	
	//Common 
	private static Context uiContext;
	private LinkedHashMap<String, String> lHashMap;
	private Vector<SoapObject> result;
	private AlertDialog alertDialog;
	private AlertDialog.Builder builder;
	private Intent mIntent;
	private Dialog mDialog;
	
	/**
	 * Message fields start as empty strings rather than null, so each getter returns "" until its
	 * setter has been called.
	 */
	private String mChatLogID = "";
	private String mUser1 = "";
	private String mChatText = "";
	private String mChatTime = "";
	private String mActivityTitle = "";
	private String mActivityDesc = "";
	private String mActivityDate = "";
	
    /**
     * Leaves the static context untouched, so an instance built here uses whatever context the
     * last ChatViewMessage(Context) call stored.
     */
    public ChatViewMessage(){
        
    }

    public ChatViewMessage(Context context) {
        this.uiContext = context;
        //Constructor
    }
    public void setChatLogID(String mChatLogID) {
        this.mChatLogID = mChatLogID;
    }
    
    public void setUser1(String mUser1) {
        this.mUser1 = mUser1;
    }

    public void setChatText(String mChatText) {
        this.mChatText = mChatText;
    }

    public void setChatTime(String mChatTime) {
        this.mChatTime = mChatTime;
    }

    public void setActivityTitle(String acttivityTitle) {
        this.mActivityTitle = acttivityTitle;
    }
    
    public void setActivityDesc(String mActivityDesc) {
        this.mActivityDesc = mActivityDesc;
    }
    
    public void setActivityDate(String mActivityDate) {
        this.mActivityDate = mActivityDate;
    }
    
    public String getChatLogID() {
        return mChatLogID;
    }
    
    public String getUser1() {
        return mUser1;
    }

    public String getChatText() {
        return mChatText;
    }

    public String getChatTime() {
        return mChatTime;
    }
    
    public String getActivityTitle() {
        return mActivityTitle;
    }
    
    public String getActivityDesc() {
        return mActivityDesc;
    }
    
    /**
     * Takes no argument and returns the value stored by setActivityDate(String).
     */
    public String setActivityDate() {
        return mActivityDate;
    }
    
	@Override
	protected void onPreExecute() {
		View v = LayoutInflater.from(uiContext).inflate(R.layout.main_dialog, null);
		mDialog = new Dialog(uiContext, R.style.Theme_Dialog_Translucent);
		mDialog.setContentView(v);
		// Clearing the window background leaves only the inflated layout visible over the screen.
		mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		mDialog.show();
	}

	@Override
	protected Vector<SoapObject> doInBackground(String... params) {
		lHashMap = new LinkedHashMap<String, String>();
		result  = new Vector<SoapObject>(); // creating a new vector
    	
		// Needs at least three params, in the order user1, user2, date; fewer throws
		// ArrayIndexOutOfBoundsException on the background thread.
		lHashMap.put("user1", params[0]);
		lHashMap.put("user2", params[1]);
		lHashMap.put("date", params[2]);
		// The device key from Config is sent as UDID, added last so the insertion-ordered map
		// keeps it after the caller's values.
		lHashMap.put("UDID", Config.GetApplicationKey(uiContext));
    	
		SOAPConnection soap = new SOAPConnection(uiContext);
		// The endpoint URL, namespace and method name are read from string resources through the
		// stored context.
		result = soap.SOAPConnect(uiContext.getResources().getString
				(R.string.chat_api_url), uiContext.getResources().getString
				(R.string.chat_soap_namespace), uiContext.getResources().getString
				(R.string.chat_method_ViewMessage), lHashMap);
    	return result;
	}
    
	@Override
	protected void onPostExecute(Vector<SoapObject> result) {
		super.onPostExecute(result);
		// Dismissal comes first inside the try, so the loading dialog closes even when a null or
		// empty result makes the following lines throw; such exceptions are only printed.
		try{
			// Closing the progress dialog
			mDialog.dismiss();
			Config.LogV("data", result.toString());
			// Parsing data
			SoapObject obj = result.get(0);
			// Only the first SoapObject is inspected; a "return" property equal to "nowifi" in any
			// letter case is treated as no network.
			if(obj.hasProperty("return") && obj.getProperty("return").toString().equalsIgnoreCase(new String("nowifi")))
			{
				Config.LogV("No wifi", "message got");
				builder = Config.AlertBoxCustom(uiContext, uiContext.getResources().getString(R.string.title_NetworkConnection), uiContext.getResources().getString(R.string.title_NoNetwork));
				builder.setPositiveButton("OK",
					new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Open the device settings
							Intent I = new Intent(android.provider.Settings.ACTION_SETTINGS);
							I.setFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
							// The OK button opens the system Settings screen from the stored
							// context.
							uiContext.startActivity(I);
						}
					});
				// Showing Alert Message
				alertDialog = builder.create();
				alertDialog.show();
			}
			else
			{
				// Any other result, including one without a "return" property, opens Chat without
				// reading the message data.
				mIntent = new Intent(uiContext,Chat.class);
		        uiContext.startActivity(mIntent);

			}
     	}catch(Exception e){
     		e.printStackTrace();
     	}
      }

	}
