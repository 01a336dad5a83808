/*
 * Binds a list of FriendsAdapter entries to rows inflated from facebook_friend_row. Each row shows
 * the entry's bitmap, or the image_face drawable when it has none, next to its user name.
 */
package com.eltator.eyexam.ThirdParty;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.eltator.eyexam.R;

import java.util.ArrayList;

/**
 * One row per friend: the picture, or a placeholder when there is none, and the name.
 */
public class MyCustomAdapter extends ArrayAdapter<FriendsAdapter> {

	public MyCustomAdapter(Context context, ArrayList<FriendsAdapter> friends) {
		super(context, R.layout.facebook_friend_row, friends);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView;
		// A recycled row from the list is reused as it is, and only a null convertView costs a new
		// inflation.
		if (row == null) {
			row = LayoutInflater.from(getContext()).inflate(R.layout.facebook_friend_row, parent, false);
		}
		FriendsAdapter friend = getItem(position);
		ImageView picture = (ImageView) row.findViewById(R.id.imgFriendPic);
		// The else branch is needed because a recycled row still holds the previous friend's
		// bitmap, and a friend without a picture would otherwise show it.
		if (friend.getProfilePic() != null) {
			picture.setImageBitmap(friend.getProfilePic());
		} else {
			picture.setImageResource(R.drawable.image_face);
		}
		((TextView) row.findViewById(R.id.txtFriendName)).setText(friend.getUserName());
		return row;
	}
}
