/*
 * Builds each inbox row from a PatientInbox entry, showing title, sender, date, a shortened
 * subject and message, and an unread marker. A recycled view is reused only when it is a
 * RelativeLayout, and its children are kept in a ListHolder tag. While the title bar's right
 * button is tagged "done", each row's delete icon asks for confirmation. On Yes it calls
 * Inbox.RemoveVSPMessage or Inbox.RemoveMessage with the entry ID and position, chosen by whether
 * the entry has a doctor ID.
 */
package com.eltator.eyexam.Data.Adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eltator.eyexam.Common.Config;
import com.eltator.eyexam.Data.PatientInbox;
import com.eltator.eyexam.R;
import com.eltator.eyexam.ThirdParty.ImageLoader;
import com.eltator.eyexam.UC.Titlebar;
import com.eltator.eyexam.Users.Inbox;

import java.util.ArrayList;

public class InboxListAdapter extends ArrayAdapter<PatientInbox> {
	Context context;
	int layoutResourceId;
	ArrayList<PatientInbox> data = new ArrayList<PatientInbox>();
	public ImageLoader imageLoader;

	public InboxListAdapter(Context context, int layoutResourceId,
			ArrayList<PatientInbox> data) {
		super(context, layoutResourceId, data);
		this.layoutResourceId = layoutResourceId;
		this.context = context;
		this.data = data;

	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		View row = convertView;
		ListHolder holder;
		// Fetched first and final so the delete listeners can reach this row's entry.
		final PatientInbox entry = data.get(position);

		// Only a RelativeLayout is reused as a row; null or any other view falls through to a
		// fresh inflate.
		if (row instanceof RelativeLayout) {
			holder = (ListHolder) row.getTag();
			// The background is chosen again because a recycled row may come from another
			// position: top for the first row, bottom for the last, middle for rows between.
			if (position == 0) {
				row.setBackgroundResource(R.drawable.doctors_list_top);
			} else {
				if (position == data.size() - 1) {
					row.setBackgroundResource(R.drawable.doctors_list_bottom);
				} else {
					if (data.size() == 1) {
						row.setBackgroundResource(R.drawable.doctor_profile_single);
					} else {
						row.setBackgroundResource(R.drawable.doctors_list_middle);
					}
				}
			}
		} else {
			LayoutInflater inflater = ((Activity) context).getLayoutInflater();
			// Passing the parent with attach set to false lets the row take layout params from the
			// list without being added to it.
			row = inflater.inflate(layoutResourceId, parent, false);

			if (position == 0) {
				row.setBackgroundResource(R.drawable.doctors_list_top);
			} else {
				if (position == data.size() - 1) {
					row.setBackgroundResource(R.drawable.doctors_list_bottom);
				} else {
					if (data.size() == 1) {
						row.setBackgroundResource(R.drawable.doctor_profile_single);
					} else {
						row.setBackgroundResource(R.drawable.doctors_list_middle);
					}
				}
			}

			holder = new ListHolder();
			holder.txtTitle = (TextView) row.findViewById(R.id.lbTitle);
			holder.txtName = (TextView) row.findViewById(R.id.lbDispName);
			holder.txtDate = (TextView) row.findViewById(R.id.lbDate);
			holder.txtSubject = (TextView) row.findViewById(R.id.lbSubject);
			holder.txtMessage = (TextView) row.findViewById(R.id.lbMessage);
			holder.imgUnread = (ImageView) row.findViewById(R.id.imgUnRead);
			holder.imgDelete = (ImageButton) row
					.findViewById(R.id.btnSelectDelete);

			row.setTag(holder);
		}

		if (entry.GetTitle() != null) {
			holder.txtTitle.setText(entry.GetTitle().trim());
		}

		holder.txtName.setText(entry.GetDisplayName());
		if (entry.GetSentDate() != null) {
			holder.txtDate.setText(entry.GetSentDate().trim());
		}
		if (entry.GetMessageTitle() != null) {
			// Subjects longer than 38 characters after trimming keep their first 37 plus "...", so
			// a 50-character subject becomes 40 characters.
			if (entry.GetMessageTitle().trim().length() > 38) {
				holder.txtSubject.setText(entry.GetMessageTitle().trim()
						.substring(0, 37) + "...");
			} else {
				holder.txtSubject.setText(entry.GetMessageTitle().trim());
			}
		}
		if (entry.GetMessage() != null) {
			// Messages longer than 90 characters after trimming keep their first 90 plus "...", so
			// the preview is at most 93 characters.
			if (entry.GetMessage().trim().length() > 90) {
				holder.txtMessage.setText(entry.GetMessage().trim()
						.substring(0, 90)
						+ "...");
			} else {
				holder.txtMessage.setText(entry.GetMessage().trim());
			}
		}

		if (entry.GetReadStatus() != null) {
			// Read status "0" shows the unread marker, and any other value hides it while keeping
			// its space.
			if (entry.GetReadStatus().equalsIgnoreCase("0")) {
				holder.imgUnread.setVisibility(View.VISIBLE);
			} else {
				holder.imgUnread.setVisibility(View.INVISIBLE);
			}
		}

		/* Check the right tag done or edit */

		if (Titlebar.mBtRight.getTag() == "done") {
			holder.imgDelete.setVisibility(View.VISIBLE);

			holder.imgDelete.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {

					Config.LogV("delete item " + position);
					AlertDialog.Builder builder = new AlertDialog.Builder(
							context);
					// The prompt is not cancelable, so Back does not close it; No cancels it
					// explicitly.
					builder.setMessage(
							"Do you want to remove this message from inbox ?")
							.setCancelable(false)
							.setPositiveButton("Yes",
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog, int id) {

											// A doctor ID that is blank after trimming sends
											// removal through Inbox.RemoveVSPMessage, and any
											// other ID sends it through Inbox.RemoveMessage; both
											// receive the message ID and the row position.
											if (entry.GetDrID().trim()
													.equalsIgnoreCase("")) {

												Inbox.RemoveVSPMessage(
														entry.GetId(), position);

											} else {

												Inbox.RemoveMessage(
														entry.GetId(), position);
											}

										}
									})
							.setNegativeButton("No",
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog, int id) {
											dialog.cancel();
										}
									});
					AlertDialog alert = builder.create();
					alert.show();

				}
			});
		} else if (Titlebar.mBtRight.getTag() == "edit") {
			holder.imgDelete.setVisibility(View.GONE);

		}

		return row;
	}

	/**
	 * Child views of one inbox row, cached through the row's tag.
	 */
	static class ListHolder {

		TextView txtTitle;
		TextView txtDate;
		TextView txtName;
		TextView txtSubject;
		TextView txtMessage;
		ImageView imgUnread;
		public ImageButton imgDelete;
	}

}
