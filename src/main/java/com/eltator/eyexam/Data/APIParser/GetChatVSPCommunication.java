/*
 * Fetches the chat exchange between two users from the doctor SOAP service on a background thread
 * and hands the parsed result to Messaging.chatCommunicationResponse. onPreExecute shows a
 * translucent loading dialog on the static uiContext. doInBackground posts user1, user2 and
 * interval to the service. onPostExecute dismisses the dialog and either shows a no-network alert
 * or passes Chat.GetChatCommunication(result) on. The Context constructor must run before execute,
 * since every step reads uiContext, while the string getters and setters hold one chat log's
 * fields and play no part in the request.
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

public class GetChatVSPCommunication extends AsyncTask<String, Integer, Vector<SoapObject>> implements Serializable {
	private AlertDialog alertDialog;
	private AlertDialog.Builder builder;
	private Dialog mDialog;
	private Vector<SoapObject> result;
	private LinkedHashMap<String, String> lHashMap;
	/**
	 * Static, so every instance shares one context: constructing another task with a new Context
	 * replaces it for any task still running, and the no-argument constructor leaves whatever was
	 * set last.
	 */
	private static Context uiContext;
	private Intent mIntent;
	
	/**
	 * Chat record fields start as empty strings, so a getter returns "" rather than null until its
	 * setter is called.
	 */
	private String mChatLogID = "";
	private String mUser1 = "";
	private String mUser2 = "";
	private String mChatText = "";
	private String mChatTime = "";

	public GetChatVSPCommunication() {
	}

	public GetChatVSPCommunication(Context mContext) {
		uiContext = mContext;
	}
	
	public void setChatLogID(String chatlogID){
		mChatLogID = chatlogID;
	}
	
	public void setUser1(String user1){
		mUser1 = user1;
	}
	
	public void setUser2(String user2){
		mUser2 = user2;
	}
	
	public void setChatText(String chatText){
		mChatText = chatText;
	}
	
	public void setChatTime(String chatTime){
		mChatTime = chatTime;
	}
	
	public String getChatLogID(){
		return mChatLogID;
	}
	
	public String getUser1(){
		return mUser1;
	}
	
	public String getUser2(){
		return mUser2;
	}
	
	public String getChatText(){
		return mChatText;
	}
	
	public String getChatTime(){
		return mChatTime;
	}
	
	@Override
	protected void onPreExecute() {
		// Runs on the UI thread before doInBackground; the dialog stays up until onPostExecute
		// dismisses it, and inflating fails if uiContext was never set.
		View mView = LayoutInflater.from(uiContext).inflate(
				R.layout.main_dialog, null);
		mDialog = new Dialog(uiContext, R.style.Theme_Dialog_Translucent);
		mDialog.setContentView(mView);
		mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		mDialog.show();

	}

	@Override
	protected Vector<SoapObject> doInBackground(String... param) {
		// The LinkedHashMap keeps insertion order, so the parameters reach SOAPConnect as user1,
		// user2, interval; execute needs at least three strings in that order, and fewer throws
		// ArrayIndexOutOfBoundsException on the worker thread.
		lHashMap = new LinkedHashMap<String, String>();
		result = new Vector<SoapObject>();
		lHashMap.put("user1", param[0]);
		lHashMap.put("user2", param[1]);
		lHashMap.put("interval", param[2]);
		// A SOAPConnection is built with the context and then discarded before the static
		// SOAPConnect call.
		new SOAPConnection(uiContext);
		result = SOAPConnection.SOAPConnect(
				uiContext.getResources().getString(R.string.doctor_api_url),
				uiContext.getResources().getString(R.string.doctor_soap_namespace),
				uiContext.getResources().getString(R.string.doctor_method_GetVSPChatCommunication), lHashMap);
		return result;
		
	}

	@Override
	protected void onPostExecute(Vector<SoapObject> result) {
		super.onPostExecute(result);
		try{
			// The dialog is dismissed first so it closes even when the steps below throw.
			mDialog.dismiss();
			Config.LogV("data", result.toString());
			// Only the first SoapObject is checked for the no-network marker; an empty vector
			// throws here and lands in the catch below with nothing shown to the user.
			SoapObject soapData = result.get(0);
			
			// The match ignores case, so "NoWifi" or "NOWIFI" also counts as no network; a
			// response without a return property takes the normal path.
			if(soapData.hasProperty("return") && soapData.getProperty("return").toString().equalsIgnoreCase(new String("nowifi"))){
				Config.LogV("No wifi", "message got");
				builder = Config.AlertBoxCustom(uiContext, 
						uiContext.getResources().getString(R.string.title_NetworkConnection),
						uiContext.getResources().getString(R.string.title_NoNetwork));
				// Pressing OK opens the device's main settings screen.
				builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						Intent callSetting = new Intent(Settings.ACTION_SETTINGS);
						callSetting.setFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
						uiContext.startActivity(callSetting);
						
					}
					});
				alertDialog = builder.create();
				alertDialog.show();
			} else {	
			
				// The whole vector, not just its first element, goes to the parser, and the parsed
				// result is delivered through a static method on Messaging.
				Messaging.chatCommunicationResponse(Chat.GetChatCommunication(result));
				
			}
		} catch(Exception e){
			// Any failure in parsing or delivery is only printed; no caller is told.
			e.printStackTrace();
		}
		
	}
	
	

}
