package com.eltator.eyexam.Data.APIParser;

import android.content.Context;

import com.eltator.eyexam.R;
import com.eltator.eyexam.Settings;

import java.util.LinkedHashMap;

/*
 * Calls one method of the user API, as GetResponseStringDoctor does for the doctor API. Settings
 * gets the reply through Settings.SetResponse.
 */
public class GetResponseStringUser extends GetResponseStringDoctor {

	public GetResponseStringUser(Context pContext) {
		super(pContext, R.string.user_api_url, R.string.user_soap_namespace);
	}

	@Override
	protected void deliver(LinkedHashMap<String, String> response) {
		if (mContext instanceof Settings) {
			Settings.SetResponse(response);
		}
	}
}
