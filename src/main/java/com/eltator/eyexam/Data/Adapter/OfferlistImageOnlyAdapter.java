/*
 * Binds an array of SpecialOffers to list rows that show only an image. Each row's background
 * depends on its position in the array: a top drawable for the first, a bottom drawable for the
 * last and a middle drawable otherwise. The offer image is fetched through ImageLoader from a
 * string-resource prefix plus the offer's image name. The offer's website is stored as the
 * ImageView's tag. Looked-up views are cached in an OfferHolder kept as the row's tag, so recycled
 * rows skip the lookup.
 */
package com.eltator.eyexam.Data.Adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.eltator.eyexam.Data.SpecialOffers;
import com.eltator.eyexam.R;
import com.eltator.eyexam.ThirdParty.ImageLoader;

public class OfferlistImageOnlyAdapter extends ArrayAdapter<SpecialOffers>{

	int layoutResourceId;    
    Context context;    
    /**
     * Same array that is handed to ArrayAdapter; getView indexes it and compares positions against
     * its length.
     */
    SpecialOffers data[] = null;
    public ImageLoader imageLoader; 

    public OfferlistImageOnlyAdapter(Context context, int layoutResourceId, SpecialOffers[] data) {
        super(context, layoutResourceId, data);
        this.layoutResourceId = layoutResourceId;
        this.context = context;
        this.data = data;
        imageLoader = new ImageLoader(context.getApplicationContext(), "large");
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;

        OfferHolder holder = null;
        
        if (row == null) {
            // The cast means the adapter must be built with an Activity; any other Context throws
            // ClassCastException here.
            LayoutInflater inflater = ((Activity) context).getLayoutInflater();
            row = inflater.inflate(layoutResourceId, parent, false);
            
            // With three offers, position 0 gets top, 2 gets bottom and 1 gets middle; a one-offer
            // list matches the first test and gets top.
            if (position == 0) {
            	row.setBackgroundResource(R.drawable.promotion_top);
    		} else if (position == data.length - 1) {
    			row.setBackgroundResource(R.drawable.promotion_bottom);
    		} else {
    			row.setBackgroundResource(R.drawable.promotion_middle);
    		}
            
            holder = new OfferHolder();
            holder.imgOfferIcon = (ImageView)row.findViewById(R.id.imgOfferIcon);
            
            row.setTag(holder);
        }
        else {
            holder = (OfferHolder)row.getTag();
            
            // A recycled row may have been the top or bottom row before, so its background is
            // chosen again for the new position.
            if (position == 0) {
            	row.setBackgroundResource(R.drawable.promotion_top);
    		} else if (position == data.length - 1) {
    			row.setBackgroundResource(R.drawable.promotion_bottom);
    		} else {
    			row.setBackgroundResource(R.drawable.promotion_middle);
    		}
        }
        
        SpecialOffers SpecialOffer = data[position];
        
		//Load Image
	    imageLoader.DisplayImage(context.getResources().getString(R.string.url_offer_thumb_image_path) + SpecialOffer.GetImage(), holder.imgOfferIcon );
	    // Overwritten on every bind so the tag matches the offer now shown, not the one the
	    // recycled view held before.
	    holder.imgOfferIcon.setTag(SpecialOffer.GetWebSite());
        
        return row;
    }
    
    static class OfferHolder
    {
    	ImageView imgOfferIcon;
    }

}
