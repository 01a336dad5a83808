/*
 * Fetches the chat exchange between two users over an interval from the chat SOAP service while a
 * progress dialog is shown. Chat.GetChatCommunication turns the reply into its own type, and the
 * static Messaging.chatCommunicationResponse receives it. The same class also holds one message's
 * log id, two users, text and time through plain getters and setters. The context is static, so
 * the dialog and service call use the most recently passed context. A nowifi reply shows a dialog
 * that offers the device settings screen.
 */
package com.eltator.eyexam.Data.APIParser;

import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;

import com.eltator.eyexam.Common.Config;
import com.eltator.eyexam.Data.Chat;
import com.eltator.eyexam.Data.SOAPConnection.SOAPConnection;
import com.eltator.eyexam.R;
import com.eltator.eyexam.Users.Chat.Messaging;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Vector;

import org.ksoap2.serialization.SoapObject;

public class GetChatCommunication extends AsyncTask<String, Integer, Vector<SoapObject>> implements 	Serializable {	
	private Vector<SoapObject> result;
	private LinkedHashMap<String, String> lHashMap;
	
		
	private Dialog mDialog;	
	private static Context uiContext;
	
	private Builder builder;
	private AlertDialog alertDialog;
	private Intent mIntent;

	/**
	 * Every message field starts as an empty string, so a getter returns "" until its setter is
	 * called.
	 */
	private String mChatLogID = "";
	private String mUser1 = "";
	private String mUser2 = "";
	private String mChatText = "";
	private String mChatTime = "";
	
	
	/**
	 * Leaves the static context untouched, so an instance built this way uses whatever context the
	 * latest GetChatCommunication(Context) call stored.
	 */
	public GetChatCommunication() { }
	
	public GetChatCommunication(Context context) {
		uiContext = context;
	}
	
	public void setChatLogID(String ChatLogID)
	{
		mChatLogID = ChatLogID;
	}
	
	public void setUser1(String User1)
	{
		mUser1 = User1;
	}
	
	public void setUser2(String User2)
	{
		mUser2 = User2;
	}
	
	public void setChatText(String ChatText)
	{
		mChatText = ChatText;
	}
	
	public void setChatTime(String ChatTime)
	{
		mChatTime = ChatTime;
	}
	
	public String getChatLogID()
	{
		return mChatLogID;
	}
	
	public String getUser1()
	{
		return mUser1;
	}
	
	public String getUser2()
	{
		return mUser2;
	}
	
	public String getChatText()
	{
		return mChatText;
	}
	
	public String getChatTime()
	{
		return mChatTime;
	}
	
	@Override
	protected void onPreExecute() {
		View customDialog = LayoutInflater.from(uiContext).inflate(R.layout.main_dialog, null);
		mDialog = new Dialog(uiContext,R.style.Theme_Dialog_Translucent);
		mDialog.setContentView(customDialog);
		mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		mDialog.show();
	}

	@Override
	protected Vector<SoapObject> doInBackground(String... params) {
		
		lHashMap = new LinkedHashMap<String, String>();
		result = new Vector<SoapObject>();
				
		// execute needs three arguments: first user, second user and interval. UDID is added from
		// the application key.
		lHashMap.put("user1", params[0]);
		lHashMap.put("user2", params[1]);
		lHashMap.put("interval", params[2]);
		lHashMap.put("UDID",Config.GetApplicationKey(uiContext));
		
		new SOAPConnection(uiContext);		
		// Uses the chat_ URL, namespace and method resources rather than the doctor ones used by
		// the other tasks.
		result = SOAPConnection.SOAPConnect(uiContext.getResources().getString(R.string.chat_api_url),
				uiContext.getResources().getString(R.string.chat_soap_namespace),uiContext.getResources().getString(R.string.chat_method_GetChatCommunication), lHashMap);		
		return result;
	}

	@Override
	protected void onPostExecute(Vector<SoapObject> result) {
		super.onPostExecute(result);
		try {
			mDialog.dismiss();
			Config.LogV("data", result.toString());
			SoapObject  mSoap = result.get(0);
			if (mSoap.hasProperty("return")) {
				if(mSoap.getProperty("return").toString().equalsIgnoreCase(new String("nowifi"))){
					Config.LogV("No wifi", "message got");
					builder = Config.AlertBoxCustom(uiContext, uiContext.getResources().getString(R.string.title_NetworkConnection), uiContext.getResources().getString(R.string.title_NoNetwork));				
					builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
		                public void onClick(DialogInterface dialog, int id) {
		                	 Intent setIntent = new Intent(Settings.ACTION_SETTINGS); 
		                	 setIntent.setFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
		                	 uiContext.startActivity(setIntent);
		                }
		            });				
					alertDialog = builder.create();
					alertDialog.show();	
				}
				else {
				
				   // Runs whenever the reply is not the nowifi marker, including when it has no
				   // return property at all.
				   Messaging.chatCommunicationResponse(Chat.GetChatCommunication(result));
				}
			}
			else
			{
				Messaging.chatCommunicationResponse(Chat.GetChatCommunication(result));
				
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
