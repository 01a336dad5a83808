/*
 * Marks one inbox message as read on the doctor SOAP service and, when the service agrees, updates
 * the matching entry in the shared PatientInbox list so the local copy matches. SetContext must be
 * called before execute, since the loading dialog, the request and the alerts all use the static
 * context. doInBackground keeps the message id passed to execute in the ID field, and
 * onPostExecute reads it back to find the entry.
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
import com.eltator.eyexam.Data.PatientInbox;
import com.eltator.eyexam.Data.SOAPConnection.SOAPConnection;
import com.eltator.eyexam.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Vector;

import org.ksoap2.serialization.SoapObject;

public class SetEmailRead extends AsyncTask<String, Integer, Vector<SoapObject>> {
	private LinkedHashMap<String, String> lHashMap;
	private static Context uiContext;
	private Vector<SoapObject> result;
	private Dialog mDialog ;
	private AlertDialog.Builder builder;
	private AlertDialog alertDialog;
	private ArrayList<PatientInbox> objPatientMessages;
	private PatientInbox objPatientMessage;
	private String ID;

	public static void SetContext(Context uiCntext){
		uiContext=uiCntext;
	}

	@Override
	protected Vector<SoapObject> doInBackground(String... arg0) {
		lHashMap = new LinkedHashMap<String, String>();
		result = new Vector<SoapObject>();
		// Stored so onPostExecute, which only receives the SOAP reply, still knows which message
		// was marked.
		ID = arg0[0];
		lHashMap.put("id", arg0[0]);
		SOAPConnection sConn = new SOAPConnection(uiContext);
		result	=	sConn.SOAPConnect(uiContext.getResources().getString(R.string.doctor_api_url), 
				uiContext.getResources().getString(R.string.doctor_soap_namespace),
				uiContext.getResources().getString(R.string.doctor_method_SetRead), 
				lHashMap);
		return result;

	}
	@Override
	protected void onPreExecute() {
		LayoutInflater li = LayoutInflater.from(uiContext);
		View customDialog = li.inflate(R.layout.main_dialog, null);
		mDialog = new Dialog(uiContext, R.style.Theme_Dialog_Translucent);
		mDialog.setContentView(customDialog);
		mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		mDialog.show();
	}
	@Override
	protected void onPostExecute(Vector<SoapObject> result) {
		super.onPostExecute(result);
		try{
			Config.LogV("data", result.toString());
			// The loading dialog is dismissed inside the try block, after the reply has been
			// logged.
			mDialog.dismiss();
			SoapObject soap = result.get(0);

			if(soap.hasProperty("return") && soap.getProperty("return").toString().equalsIgnoreCase(new String("nowifi"))){
				Config.LogV("No wifi", "message got");
				builder = Config.AlertBoxCustom( uiContext, uiContext.getResources().getString(R.string.title_NetworkConnection), uiContext.getResources().getString(R.string.title_NoNetwork));
				builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent intent = new Intent(Settings.ACTION_SETTINGS);
						intent.setFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
						uiContext.startActivity(intent);
					}
				});
				alertDialog = builder.create();
				alertDialog.show();
			}
			else if(soap.hasProperty("return")){
				Config.LogV("read return", "true");
				if(soap.getProperty("return").toString().equalsIgnoreCase("true")){
					objPatientMessages = PatientInbox.getObjPatientInboxArray();
					// Every entry is checked rather than stopping at the first match, so all
					// entries sharing the id are marked; ids are compared ignoring case.
					for(int i=0;i<objPatientMessages.size();i++){
						objPatientMessage = new PatientInbox();
						objPatientMessage = objPatientMessages.get(i);
						if(ID.equalsIgnoreCase(objPatientMessage.GetId())){

							Config.LogV("read return", "comes here");
							Config.LogV("id", objPatientMessage.GetId().toString());
							// The message in the list is updated in place
							objPatientMessage.SetReadStatus("1");

							Config.LogV("read status", objPatientMessages.get(i).GetReadStatus()+" and id:"+objPatientMessages.get(i).GetId());
						}
					}
				}
			}
		}catch(Exception ex){
			ex.printStackTrace();
		}
	}
}
