/*
 * Binds a list of patient appointments to list rows, showing the doctor name, display name, date
 * and from and to times of each. getView inflates a row only when no recycled view is passed in,
 * caches its five text views in an AppointmentHolder kept as the view tag, and refills them on
 * every call. The row background depends on position: with three items, positions 0, 1 and 2 get
 * top, middle and bottom. With a single item the position 0 check comes first, so that row gets
 * top.
 */
package com.eltator.eyexam.Data.Adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.eltator.eyexam.Data.PatientAppointments;
import com.eltator.eyexam.R;
import com.eltator.eyexam.ThirdParty.ImageLoader;

import java.util.ArrayList;

public class AppointmentListAdapter extends ArrayAdapter<PatientAppointments>{
	
	Context context;
	int layoutResourceId;
	
	ArrayList<PatientAppointments> data = new ArrayList<PatientAppointments>();
	public ImageLoader imageLoader;
	
	
	/**
	 * The context must be an Activity, since getView casts it to get the layout inflater.
	 */
	public AppointmentListAdapter(Context context, int layoutResourceId,
			ArrayList<PatientAppointments> data) {
		super(context, layoutResourceId, data);
		this.layoutResourceId = layoutResourceId;
		this.context = context;
		this.data = data;
		
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		final View row = convertView;
		AppointmentHolder holder = null;
		PatientAppointments appointment = data.get(position);
		if (row == null) {
			
			LayoutInflater inflater = ((Activity) context).getLayoutInflater();
			
			convertView = inflater.inflate(layoutResourceId, parent, false);
			holder = new AppointmentHolder();
			holder.mDrName =(TextView)convertView.findViewById(R.id.txrDrName);
			holder.mDispName =(TextView)convertView.findViewById(R.id.txtDispName);
			holder.mDate =(TextView)convertView.findViewById(R.id.txtDate);
			holder.mFromTome =(TextView)convertView.findViewById(R.id.txtFromTime);
			holder.mToTime =(TextView)convertView.findViewById(R.id.txtToTime);
			
			convertView.setTag(holder);
			

		} else {

			holder = (AppointmentHolder) convertView.getTag();

		}
		// Texts are set on every call, not only on inflation, because a recycled row still holds
		// the values of the item it last showed.
		holder.mDrName.setText(appointment.GetmDrFname());
		
		holder.mDispName.setText(appointment.GetmDisplayName());
		
		holder.mDate.setText(appointment.GetmAppDate());
		
		holder.mFromTome.setText(appointment.GetmFromTime());
		
		holder.mToTime.setText(appointment.GetmToTime());
		
		// First row gets the top background, last the bottom, the rest the middle
		if (position == 0)
			convertView.setBackgroundResource(R.drawable.promotion_top);
		else if (position == data.size() - 1)
			convertView.setBackgroundResource(R.drawable.promotion_bottom);
		else
			convertView.setBackgroundResource(R.drawable.promotion_middle);
		return convertView;
		
		
	}
	
	static class AppointmentHolder{
		
		TextView mDrName;
		TextView mDispName;
		TextView mDate;
		TextView mFromTome;
		TextView mToTime;
		
		
	}
}
