package com.eltator.eyexam.Data.APIParser;

import android.content.Context;
import android.os.AsyncTask;

import com.eltator.eyexam.EyeXamWidget;

/*
 * The unread count for Inbox's timer and the home screen widget: it stores the count as
 * GetUnreadCount does, then redraws the widget. It may be started off the UI thread, so it shows
 * no dialog.
 */
public class GetUnreadCountWidget extends AsyncTask<String, Integer, Integer> {

	private final Context mContext;

	public GetUnreadCountWidget(Context context) {
		mContext = context;
	}

	@Override
	protected Integer doInBackground(String... params) {
		return GetUnreadCount.FetchUnreadCount(mContext, params[0]);
	}

	@Override
	protected void onPostExecute(Integer count) {
		super.onPostExecute(count);
		EyeXamWidget.ShowUnreadCount(mContext);
	}
}
