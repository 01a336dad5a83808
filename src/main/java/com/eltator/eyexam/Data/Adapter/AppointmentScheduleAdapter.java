/*
 * Lays out appointment time slots as buttons, two per row. Each string in data describes one row
 * by indexes into the array returned by AppointmentSchedules.getObjAppointmentSchedulesArray().
 * getView resolves those indexes to schedules, using each schedule's start time as the button text
 * and its id as the button tag. Pressing either button passes that id, as a string, to
 * Appointments.GetReasons. Views are cached in a ScheduleHolder set as the row tag on first
 * inflation.
 */
package com.eltator.eyexam.Data.Adapter;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;

import com.eltator.eyexam.Common.Config;
import com.eltator.eyexam.Data.AppointmentSchedules;
import com.eltator.eyexam.R;
import com.eltator.eyexam.Users.Appointments.Appointments;

public class AppointmentScheduleAdapter extends ArrayAdapter<String> {

    private static SharedPreferences userSharePref;

	Context context;

	int layoutResourceId;

	String data[] = null;

	public AppointmentScheduleAdapter(Context context, int layoutResourceId,
			String[] data) {

		super(context, layoutResourceId, data);

		this.layoutResourceId = layoutResourceId;

		this.context = context;

		this.data = data;

	}

	private AppointmentSchedules objAppointmentSchedules[] ;
	int count = 0;

	/**
	 * Fills one row with up to two schedule buttons
	 * 
	 * **/
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		View row = convertView;

		ScheduleHolder holder = null;
		
		// Re-read on every call, so rows index into whatever array AppointmentSchedules holds at
		// that moment.
		objAppointmentSchedules = AppointmentSchedules.getObjAppointmentSchedulesArray();

		if (row == null) {

			LayoutInflater inflater = ((Activity) context).getLayoutInflater();

			row = inflater.inflate(layoutResourceId, parent, false);

			holder = new ScheduleHolder();
			holder.btn1 = (Button) row.findViewById(R.id.btnPos1);
			holder.btn2 = (Button) row.findViewById(R.id.btnPos2);
			holder.mScheduleRow = (LinearLayout) row
					.findViewById(R.id.scheduleRow);

			row.setTag(holder);

			count++;

		} else {

			holder = (ScheduleHolder) row.getTag();

		}

		// Each entry must have two comma-separated parts: either two indexes, such as "4,5", or an
		// index and END, such as "6,END". Fewer than two parts throws an
		// ArrayIndexOutOfBoundsException, and a non-numeric index throws a NumberFormatException.
		String[] mScheduleData =  data[position].split(",");

		// Compared case-insensitively, so "6,end" also fills only the first button, with schedule
		// 6, and hides the second.
		if (mScheduleData[1].equalsIgnoreCase(new String("END"))) {
			int m = Integer.parseInt(mScheduleData[0]);

			AppointmentSchedules obj_sch = objAppointmentSchedules[m];

			holder.btn1.setText(obj_sch.GetFromTime());
			holder.btn1.setTag(obj_sch.GetId());

			holder.btn2.setText("");

			holder.btn2.setVisibility(View.INVISIBLE);

		}
		/*
		 * Means Values Available
		 */
		else {
			// data contains index
			int m = Integer.parseInt(mScheduleData[0]);

			int n = Integer.parseInt(mScheduleData[1]);
			Config.LogV("m=",String.valueOf(m));
			Config.LogV("n=",String.valueOf(n));

			AppointmentSchedules obj_sch_1 = objAppointmentSchedules[m];
			AppointmentSchedules obj_sch_2 = objAppointmentSchedules[n];

			holder.btn1.setText(obj_sch_1.GetFromTime());
			holder.btn1.setTag(obj_sch_1.GetId());

			holder.btn2.setText(obj_sch_2.GetFromTime());
			holder.btn2.setTag(obj_sch_2.GetId());
			Config.LogV("m=",obj_sch_1.GetFromTime());
			Config.LogV("n=",obj_sch_2.GetFromTime());
			// Needed because a recycled row may have had its second button hidden by the END
			// branch.
			holder.btn2.setVisibility(View.VISIBLE);
		}
		holder.btn1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Config.LogV("Button1",v.getTag().toString());
				Appointments.GetReasons(v.getTag().toString());

			}
		});
		holder.btn2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Config.LogV("Button2",v.getTag().toString());
				Appointments.GetReasons(v.getTag().toString());

			}
		});

		return row;

	}

	static class ScheduleHolder {

		Button btn1;
		Button btn2;
		LinearLayout mScheduleRow;

	}

}
