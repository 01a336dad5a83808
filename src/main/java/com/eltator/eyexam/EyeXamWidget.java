package com.eltator.eyexam;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.RemoteViews;

import com.eltator.eyexam.Data.APIParser.GetUnreadCountWidget;

/**
 * Home screen widget with the number of unread inbox messages. While one is on the home screen,
 * it refreshes the count itself, and Inbox stops polling for it.
 */
public class EyeXamWidget extends AppWidgetProvider {

	public static boolean isWidgetActive = false;

	@Override
	public void onEnabled(Context context) {
		isWidgetActive = true;
	}

	@Override
	public void onDisabled(Context context) {
		isWidgetActive = false;
	}

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
		isWidgetActive = appWidgetIds.length > 0;
		ShowUnreadCount(context);
		SharedPreferences userSharePref = PreferenceManager.getDefaultSharedPreferences(context);
		String user = userSharePref.getString("LoggedInUser", "0");
		if (!user.equals("0")) {
			new GetUnreadCountWidget(context).execute(user);
		}
	}

	/** Redraws every widget with the stored count. */
	public static void ShowUnreadCount(Context context) {
		int count = PreferenceManager.getDefaultSharedPreferences(context).getInt("inbox_unread_count", 0);
		RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.eyexam_widget);
		views.setTextViewText(R.id.txtWidgetUnreadCount, count > 0 ? String.valueOf(count) : "");
		AppWidgetManager manager = AppWidgetManager.getInstance(context);
		manager.updateAppWidget(manager.getAppWidgetIds(new ComponentName(context, EyeXamWidget.class)), views);
	}
}
