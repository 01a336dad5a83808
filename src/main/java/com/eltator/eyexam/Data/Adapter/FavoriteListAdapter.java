/*
 * Builds each row of the favorite-doctors list from a GetFavorites entry. It inflates or reuses a
 * row view, keeps the row's child views in a ListHolder stored as the view's tag, and fills in the
 * name, address, phone, rating, chat button and profile thumbnail. The delete icon shows only
 * while the title bar's right button carries the tag "done". Confirming removal hands the doctor
 * ID and row position to Favorites.RemoveFavorite. Tapping the chat button opens Messaging with
 * the doctor's details as extras, and tapping the phone text goes to Config.MakeCall.
 */
package com.eltator.eyexam.Data.Adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.eltator.eyexam.Common.Config;
import com.eltator.eyexam.Data.APIParser.GetFavorites;
import com.eltator.eyexam.R;
import com.eltator.eyexam.ThirdParty.ImageLoader;
import com.eltator.eyexam.UC.Titlebar;
import com.eltator.eyexam.Users.Chat.Messaging;
import com.eltator.eyexam.Users.Favorites;

import java.util.ArrayList;

public class FavoriteListAdapter extends ArrayAdapter<GetFavorites> {
	Context context;
	int layoutResourceId;
	ArrayList<GetFavorites> data = null;
	/**
	 * Reassigned on every getView call, so it only holds the holder of the row being bound at that
	 * moment.
	 */
	ListHolder holder = null;
	LayoutInflater inflater;
	public ImageLoader imageLoader;
	/**
	 * Rebuilt on each chat tap; only the latest intent is kept here.
	 */
	protected Intent mIntent;

	public FavoriteListAdapter(Context context, int layoutResourceId,
			ArrayList<GetFavorites> data) {
		super(context, layoutResourceId, data);
		this.layoutResourceId = layoutResourceId;
		// The context is cast to Activity to get its inflater, so this adapter must be created
		// with an Activity.
		this.inflater = ((Activity) context).getLayoutInflater();
		this.context = context;
		this.data = data;
		imageLoader = new ImageLoader(context.getApplicationContext());

	}

	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView;
		String disp_name = null;
		// A null convertView means there is no view to recycle, so a new row is inflated and its
		// children are looked up once.
		if (row == null) {
			row = inflater.inflate(layoutResourceId, null);

			// The first row gets the top drawable, the last row the bottom one, and rows between
			// get the middle one; with five rows, positions 1 to 3 get the middle drawable.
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
			holder.imgProfilePic = (ImageView) row
					.findViewById(R.id.imgProfilePic);

			holder.imgIcon = (ImageView) row.findViewById(R.id.imNextArrow);
			holder.txtTitle = (TextView) row.findViewById(R.id.txtName);

			holder.txtAddress1 = (TextView) row.findViewById(R.id.txtAddress1);
			holder.txtAddress2 = (TextView) row.findViewById(R.id.txtAddress2);
			holder.txtPhone = (TextView) row.findViewById(R.id.txtPhone);
			holder.ratingBar = (RatingBar) row
					.findViewById(R.id.RatingBarList);
			holder.imgDelete = (ImageView) row.findViewById(R.id.imgDelete);
			holder.imgDeleteItem = (Button) row
					.findViewById(R.id.imgDeleteItem);
			holder.imBtChat = (TextView) row.findViewById(R.id.imBtChat);
			
			// Storing the holder as the tag lets a recycled row skip the findViewById lookups.
			row.setTag(holder);
		} else {
			holder = (ListHolder) row.getTag();
			// A recycled row may have served another position, so its background is chosen again
			// from the current position.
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
		}

		// Final so that the click listeners created below can use this row's entry.
		final GetFavorites doc = data.get(position);

		// The name is trimmed after each part is added, so a blank part leaves no space at either
		// end.
		if (doc.GetDrFname() != "") {
			disp_name = doc.GetDrFname().trim();
		}
		if (doc.GetDrMname() != "") {
			disp_name += " " + doc.GetDrMname();
			disp_name = disp_name.trim();
		}
		if (doc.GetDrLname() != "") {
			disp_name += " " + doc.GetDrLname();
			disp_name = disp_name.trim();
		}
		
		// The second address line reads city, comma, state code, then zip; for city Austin, state
		// TX and zip 78701 it is "Austin, TX 78701".
		String address2 = doc.GetUserCity() + ", ";
		if (doc.GetStateCode() != "") {
			address2 += doc.GetStateCode() + " ";
		}
		address2 += doc.GetUserZip();
		// Names over 22 characters are cut to their first 20 plus "..", so a 25-character name
		// shows as 22 characters, while a name of exactly 22 shows whole.
		if (disp_name.length() > 22) {
			holder.txtTitle.setText(disp_name.substring(0, 20) + "..");
		} else {
			holder.txtTitle.setText(disp_name);
		}
		holder.txtAddress1.setText(doc.GetAddress1());
		holder.txtAddress2.setText(address2);
		holder.txtPhone.setText(doc.GetUserPhone());

		holder.imgIcon.setImageResource(R.drawable.arrow_right_list);

		Config.LogV("yelp rate = " + doc.GetYelpRate());

		// The rating arrives as text. A zero, negative or unparseable value hides the bar.
		try {
			Float rating = Float.valueOf(doc.GetYelpRate());
			if (rating > 0) {
				holder.ratingBar.setVisibility(View.VISIBLE);
				holder.ratingBar.setRating(rating);
			} else {
				holder.ratingBar.setVisibility(View.GONE);
			}
		} catch (NumberFormatException ex) {
			Float rating = Float.valueOf("0");
			holder.ratingBar.setVisibility(View.GONE);
		}
		
		Config.LogV(doc.GetDisplayName() + " : " + doc.GetChatOnOff());
		Config.LogV(doc.GetDrFname() + " " + doc.GetDrLname() + " : " + doc.GetChatOnOff());
		
		/* Show the chat icon in the appropriate state. */
		if (doc.GetChatOnOff().equals("1")) {
			// A value of "1" makes the chat button active and clickable, "0" shows it greyed out
			// and disabled, and any other value hides it.
			Config.LogV(doc.GetDisplayName() + " ON : " + doc.GetChatOnOff());
			holder.imBtChat.setVisibility(View.VISIBLE);
			holder.imBtChat.setEnabled(true);
			holder.imBtChat.setBackgroundResource(R.drawable.chat_button_xml);
			holder.imBtChat.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					// Startactivity- Chat.
					String name = doc.GetUserFname();
					// The chat partner's name is the user's first name, plus the last name when
					// that part is set.
					if (doc.GetUserLname() != "") {
						name = name + " " + doc.GetUserLname();
					}
					Config.LogV("dr_username", doc.GetUserName());
					Config.LogV("dr_user_id", doc.GetUserID());
					Config.LogV("name", name);
					Config.LogV("city", doc.GetUserCity());
					Config.LogV("state", doc.GetState());
					Config.LogV("user_image", doc.GetUserProfileImage());

					// Opens Messaging with the doctor's user name, user ID, display name, city,
					// state and profile image as extras.
					mIntent = new Intent(context, Messaging.class);
					mIntent.putExtra("dr_username", doc.GetUserName());
					mIntent.putExtra("dr_user_id", doc.GetUserID());
					mIntent.putExtra("name", name);
					mIntent.putExtra("city", doc.GetUserCity());
					mIntent.putExtra("state", doc.GetState());
					mIntent.putExtra("user_image",
							doc.GetUserProfileImage());
					context.startActivity(mIntent);
				}

			});
		} else if (doc.GetChatOnOff().equals("0")) {
			Config.LogV(doc.GetDisplayName() + " OFF : " + doc.GetChatOnOff());
			holder.imBtChat.setVisibility(View.VISIBLE);
			holder.imBtChat.setBackgroundResource(R.drawable.chat_off);
			// Disabling the button stops a click listener left on a recycled row from firing.
			holder.imBtChat.setEnabled(false);
		} else {
			// INVISIBLE rather than GONE keeps the button's space in the row.
			holder.imBtChat.setVisibility(View.INVISIBLE);
		}

		Config.LogV("right tag = " + Titlebar.mBtRight.getTag());
		// A "done" tag on the title bar's right button shows the delete icon on each row, and an
		// "edit" tag hides both delete views.
		if (Titlebar.mBtRight.getTag() == "done") {
			holder.imgDelete.setVisibility(View.VISIBLE);
			holder.imgDelete.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {
					Config.LogV("delete item " + position);
					AlertDialog.Builder builder = new AlertDialog.Builder(
							context);
					// The dialog cannot be closed with Back, so the user must pick Yes or No; Yes
					// passes the doctor ID and this row's position to Favorites.RemoveFavorite.
					builder.setMessage(
							"Do you want to remove this doctor from favorites ?")
							.setCancelable(false)
							.setPositiveButton("Yes",
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog, int id) {

											Favorites.RemoveFavorite(
													doc.GetDrID(), position);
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
			holder.imgDeleteItem.setVisibility(View.GONE);
		}

		holder.txtPhone.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Tapping the phone text hands the number, the user and doctor IDs, the location
				// hash and the names to Config.MakeCall, with "4" as a fixed argument.
				Config.MakeCall(doc.GetUserPhone(), context, doc.GetUserID(),
						"4", doc.GetDrID(), doc.GetLocationHash(),
						doc.GetDrLname(), doc.GetDisplayName());
			}

		});

		// The thumbnail URL is the url_thumb_image_path string resource followed by the doctor's
		// profile image name. Any exception is only printed, so the row is still returned.
		try {
			imageLoader
					.DisplayImage(
							context.getResources().getString(
									R.string.url_thumb_image_path)
									+ doc.GetDrProfileImage(),
							(ImageView) row.findViewById(R.id.imgProfilePic));
		} catch (Exception e) {
			e.printStackTrace();
		}

		return row;

	}

	/**
	 * Child views of one row, found once and then reused through the row's tag.
	 */
	static class ListHolder {
		public TextView imBtChat;
		public Button imgDeleteItem;
		public TextView txtDistance;
		public ImageView imgProfilePic;
		public TextView txtTitle;
		public TextView txtAddress1;
		public TextView txtAddress2;
		public TextView txtPhone;
		public RatingBar ratingBar;
		public ImageView imgIcon;
		public ImageView imgDelete;
	}
}
