package com.eltator.eyexam.Data.Adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.eltator.eyexam.Data.APIParser.GetAppointmentCalendar;
import com.eltator.eyexam.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;

/**
 * Month grid for the appointment calendar. Each cell is a "yyyy-MM-dd" date in dayString: the last
 * days of the previous month, the days of the month, then the first days of the next month up to
 * whole weeks. Dates listed in GetAppointmentCalendar.availDates are drawn blue (0xFF0000FF), the
 * colour Appointments reacts to; null marks none.
 */
public class CalendarAdapter extends BaseAdapter {

	public static List<String> dayString = new ArrayList<String>();

	private final Context mContext;
	// The month shown. Appointments moves this same object and then calls refreshDays.
	private final GregorianCalendar month;
	private final SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
	private ArrayList<String> items = new ArrayList<String>();
	private View previousView;

	public CalendarAdapter(Context c, GregorianCalendar monthCalendar) {
		mContext = c;
		month = monthCalendar;
		refreshDays();
	}

	public void setItems(ArrayList<String> items) {
		this.items = items;
	}

	public int getCount() {
		return dayString.size();
	}

	public Object getItem(int position) {
		return dayString.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		if (v == null) {
			v = LayoutInflater.from(mContext).inflate(R.layout.calendar_item, parent, false);
		}
		TextView dayView = (TextView) v.findViewById(R.id.date);
		String date = dayString.get(position);
		dayView.setText(String.valueOf(Integer.parseInt(date.split("-")[2])));
		String[] availDates = GetAppointmentCalendar.availDates;
		boolean inMonth = date.startsWith(df.format(month.getTime()).substring(0, 8));
		// A zero-length list comes from SetEmptyAvaildates, for doctors without a server calendar
		// (VSP): then any day of the month may be picked.
		if (availDates != null && (availDates.length == 0 ? inMonth : Arrays.asList(availDates).contains(date))) {
			dayView.setTextColor(Color.BLUE);
		} else if (inMonth) {
			dayView.setTextColor(Color.BLACK);
		} else {
			dayView.setTextColor(Color.LTGRAY);
		}
		dayView.setBackgroundColor(Color.TRANSPARENT);
		return v;
	}

	/** Highlights the tapped cell and clears the one tapped before. */
	public View setSelected(View view) {
		if (previousView != null && previousView != view) {
			previousView.findViewById(R.id.date).setBackgroundColor(Color.TRANSPARENT);
		}
		view.findViewById(R.id.date).setBackgroundColor(Color.LTGRAY);
		previousView = view;
		return view;
	}

	public void refreshDays() {
		dayString.clear();
		previousView = null;
		GregorianCalendar day = (GregorianCalendar) month.clone();
		day.set(Calendar.DAY_OF_MONTH, 1);
		// Back to the first day of the week that holds the 1st.
		day.add(Calendar.DATE, -(day.get(Calendar.DAY_OF_WEEK) - day.getFirstDayOfWeek() + 7) % 7);
		int daysShown = (day.get(Calendar.MONTH) == month.get(Calendar.MONTH) ? 0 : day.getActualMaximum(Calendar.DAY_OF_MONTH) - day.get(Calendar.DAY_OF_MONTH) + 1)
				+ month.getActualMaximum(Calendar.DAY_OF_MONTH);
		int cells = (daysShown + 6) / 7 * 7;
		for (int i = 0; i < cells; i++) {
			dayString.add(df.format(day.getTime()));
			day.add(Calendar.DATE, 1);
		}
	}
}
