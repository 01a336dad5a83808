/*
 * Shows each appointment reason as a button in a list, labelling it with the reason text and
 * tagging it with the reason id. Pressing a button passes that id, as a string, to
 * Appointments.FixAppointment.
 */
package com.eltator.eyexam.Data.Adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;

import com.eltator.eyexam.Data.AppointmentReasons;
import com.eltator.eyexam.R;
import com.eltator.eyexam.Users.Appointments.Appointments;

public class AppointmentReasonAdapter extends ArrayAdapter<AppointmentReasons> {
	

	Context context;
	int layoutResourceId;
	AppointmentReasons data[] =  null;
	
	/**
	 * The context must be an Activity, since getView casts it to get the layout inflater.
	 */
	public AppointmentReasonAdapter(Context context, int layoutResourceId, AppointmentReasons[] data) {

		super(context, layoutResourceId, data);

		this.layoutResourceId = layoutResourceId;

		this.context = context;

		this.data = data;
		
	}
	
	int count = 0;
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		View row = convertView;

		ReasonHolder holder = null;

		if (row == null) {
			
			LayoutInflater inflater = ((Activity) context).getLayoutInflater();
			
			row = inflater.inflate(layoutResourceId, parent, false);
			holder = new ReasonHolder();
			holder.btnreason = (Button)row.findViewById(R.id.btnReason);
			row.setTag(holder);
			count++;
			
		} else {

			holder = (ReasonHolder) row.getTag();

		}
		
		holder.btnreason.setText(data[position].GetReason());
		
		// The id is stored on the button itself, so the click handler reads the id of the item the
		// row shows now rather than one captured when the row was first inflated.
		holder.btnreason.setTag(data[position].GetId());
		
		holder.btnreason.setOnClickListener(new View.OnClickListener() {
			
			/**
			 * A reason was selected; fix the appointment with its id.
			 */
			@Override
			public void onClick(View v) {
				String reason_id = v.getTag().toString();
				Appointments.FixAppointment(reason_id);
				

			}
		});
		
		return row;

	}
	
	static class ReasonHolder{
		
		Button btnreason;
		
	}
}
