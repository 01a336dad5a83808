/*
 * Shows a chat transcript with one message per row, using two text views in each row. Messages
 * whose user1 matches the logged-in user's name go in the patient view, and all others go in the
 * doctor view. Rows are recycled through a ViewHolder tag.
 */
package com.eltator.eyexam.Data.Adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.eltator.eyexam.Data.APIParser.GetChatCommunication;
import com.eltator.eyexam.Data.UserDetails;
import com.eltator.eyexam.R;

import java.util.ArrayList;

public class MessageBoxAdapter extends ArrayAdapter<GetChatCommunication> {

	Context context;
	int layoutResourceId;
	ArrayList<GetChatCommunication> data = null;
	int count = 0;
	/**
	 * Read on every getView call to get the current user's name.
	 */
	UserDetails user = new UserDetails();

	public MessageBoxAdapter(Context context, int layoutResourceId,
			ArrayList<GetChatCommunication> data) {
		super(context, layoutResourceId, data);
		this.layoutResourceId = layoutResourceId;
		this.context = context;
		this.data = data;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView;
		ViewHolder holder;

		if (row == null) {
			// The context is cast to Activity to get its inflater, so it must be one.
			LayoutInflater inflater = ((Activity) context).getLayoutInflater();
			row = inflater.inflate(layoutResourceId, parent, false);

			holder = new ViewHolder();
			holder.txtMessagePatient = (TextView) row
					.findViewById(R.id.lbPatMessage);
			holder.txtMessageDoctor = (TextView) row
					.findViewById(R.id.lbDocMessage);
			row.setTag(holder);

		} else {
			holder = (ViewHolder) row.getTag();

		}

		final GetChatCommunication chat = data.get(position);
		// The name match ignores case. Exactly one of the two text views stays visible, so a
		// recycled row never shows both.
		if (chat.getUser1().equalsIgnoreCase(user.GetUserName())) {
			holder.txtMessagePatient.setVisibility(View.VISIBLE);
			holder.txtMessagePatient.setText(chat.getChatText());
			holder.txtMessageDoctor.setVisibility(View.GONE);

		} else {
			holder.txtMessagePatient.setVisibility(View.GONE);
			holder.txtMessageDoctor.setVisibility(View.VISIBLE);
			holder.txtMessageDoctor.setText(chat.getChatText());
		}

		return row;
	}

	class ViewHolder {
		TextView txtMessagePatient;
		TextView txtMessageDoctor;

	}
}
