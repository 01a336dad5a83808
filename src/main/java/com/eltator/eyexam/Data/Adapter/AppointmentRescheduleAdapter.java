/*
 * Lists offered reschedule slots, one row per AppointmentRescheduleDetails, each showing a
 * prefixed date and time and a select button. Rows are inflated once and their views cached in a
 * RscheduleHolder kept as the row tag. Each call refills the texts and retags the button with the
 * current item's reschedule id. Pressing select hands that id, as a string, to
 * AppointmentReschedule.AcceptReschedule.
 */
package com.eltator.eyexam.Data.Adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.eltator.eyexam.Data.AppointmentRescheduleDetails;
import com.eltator.eyexam.R;
import com.eltator.eyexam.Users.Appointments.AppointmentReschedule;

import java.util.ArrayList;

public class AppointmentRescheduleAdapter extends

ArrayAdapter<AppointmentRescheduleDetails> {

	Context context;

	int layoutResourceId;

	ArrayList<AppointmentRescheduleDetails> data = null;

	/**
	 * The context must be an Activity, since getView casts it to get the layout inflater.
	 */
	public AppointmentRescheduleAdapter(Context context, int layoutResourceId,

	ArrayList<AppointmentRescheduleDetails> objAppointmentRescheduleArray) {

		super(context, layoutResourceId, objAppointmentRescheduleArray);

		this.layoutResourceId = layoutResourceId;

		this.context = context;

		this.data = objAppointmentRescheduleArray;

	}

	int count = 0;

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		View row = convertView;

		AppointmentRescheduleDetails objAppointmentRescheduleDetails = data.get(position);

		RscheduleHolder holder = null;

		if (row == null) {

			LayoutInflater inflater = ((Activity) context).getLayoutInflater();

			row = inflater.inflate(layoutResourceId, parent, false);

			holder = new RscheduleHolder();
			holder.btnSelect = (Button) row.findViewById(R.id.btnSelect);
			holder.txtSchedule = (TextView) row.findViewById(R.id.txtSchedule);
			holder.txtDate = (TextView) row.findViewById(R.id.txtDate);

			row.setTag(holder);
			// Incremented only when a new row is inflated, not when a recycled row is reused.
			count++;

		} else {

			holder = (RscheduleHolder) row.getTag();

		}
		holder.txtDate.setText("Date : "
				+ objAppointmentRescheduleDetails.GetmReScheduleDate());
		holder.txtSchedule.setText("Time : "+
				objAppointmentRescheduleDetails.GetmRescheduleSchedule());
		holder.btnSelect.setTag(objAppointmentRescheduleDetails
				.GetmAppRescheduleId());

		// The listener is attached anew on each call, but it reads the id from the button tag at
		// click time, so a recycled row accepts the reschedule it now displays.
		holder.btnSelect.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String reschedule_id = v.getTag().toString();
				AppointmentReschedule.AcceptReschedule(reschedule_id);

			}
		});
		return row;

	}

	/**
	 * Holds the views of one row
	 * 
	 * **/
	static class RscheduleHolder {

		Button btnSelect;
		TextView txtDate;
		TextView txtSchedule;
	}

}
