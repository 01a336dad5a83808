/*
 * Binds a list of GetPromotionDetails to rows showing a title, a description and a fixed
 * right-arrow icon. Row backgrounds follow the position: the first row gets the top drawable, the
 * last row gets the bottom drawable and the others get the middle drawable. New rows are inflated
 * and their views cached in a ViewHolder set as the row's tag. Recycled rows reuse that holder but
 * still get their background reset. The list is the same ArrayList given to ArrayAdapter, so
 * getView reads items and size from it directly.
 */
package com.eltator.eyexam.Data.Adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.eltator.eyexam.Data.APIParser.GetPromotionDetails;
import com.eltator.eyexam.R;

import java.util.ArrayList;

public class PromotionListAdapter extends ArrayAdapter<GetPromotionDetails> {

	int layoutResourceId;    

    Context context;    
    /**
     * Shared with ArrayAdapter; changes to this list are what getView sees on the next bind.
     */
    ArrayList<GetPromotionDetails> data = null;
    
    public PromotionListAdapter(Context context, int layoutResourceId, ArrayList<GetPromotionDetails> data) {
        super(context, layoutResourceId, data);
        this.layoutResourceId = layoutResourceId;
        this.context = context;
        this.data = data;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        
        ViewHolder holder = null;
        
        if (row == null) {
            // Requires the adapter's context to be an Activity, otherwise the cast throws.
            LayoutInflater inflater = ((Activity) context).getLayoutInflater();
            row = inflater.inflate(layoutResourceId, parent, false);
            
            // For four promotions: 0 top, 1 and 2 middle, 3 bottom; a single promotion is index 0
            // and gets top.
            if (position == 0) {
            	row.setBackgroundResource(R.drawable.promotion_top);
    		} else if (position == data.size() - 1) {
    			row.setBackgroundResource(R.drawable.promotion_bottom);
    		} else {
    			row.setBackgroundResource(R.drawable.promotion_middle);
    		}
            
            
            holder = new ViewHolder();
            holder.txtTitle = (TextView)row.findViewById(R.id.txtTitle);
            holder.imgMoreIcon = (ImageView)row.findViewById(R.id.imgMore);
            holder.txtDesc = (TextView)row.findViewById(R.id.txtDesc);

            row.setTag(holder);
        }
        else {
            holder = (ViewHolder)row.getTag();
            
            // Recycled rows are re-styled because their previous position may have given them a
            // different edge drawable.
            if (position == 0) {
            	row.setBackgroundResource(R.drawable.promotion_top);
    		} else if (position == data.size() - 1) {
    			row.setBackgroundResource(R.drawable.promotion_bottom);
    		} else {
    			row.setBackgroundResource(R.drawable.promotion_middle);
    		}
        }
        
        GetPromotionDetails promo = data.get(position);
        holder.txtTitle.setText(promo.getPromotion_Title());

        holder.txtDesc.setText(promo.getPromotion_Content());
        // Set on every bind, so each row shows the same arrow whatever it held before.
        holder.imgMoreIcon.setImageResource(R.drawable.arrow_right_list);
        
        return row;
    }
    
    /**
     * Caches the three child views so recycled rows avoid repeated findViewById calls.
     */
    static class ViewHolder
    {
    	TextView txtTitle;
    	ImageView imgMoreIcon;
    	TextView txtDesc;
    }

	
}
