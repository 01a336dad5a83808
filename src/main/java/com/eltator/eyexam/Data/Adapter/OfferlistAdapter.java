/*
 * Lists special offers from a fixed array, one row per offer. Each row shows either a table with
 * company and description or, for image-only offers, one large image. Both images in a row load
 * from the same URL, the url_offer_thumb_image_path resource plus the offer's image name, through
 * two ImageLoader instances. Image-only rows carry the offer's website in the small icon's tag;
 * all other rows carry "no_website".
 */
package com.eltator.eyexam.Data.Adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TextView;

import com.eltator.eyexam.Data.SpecialOffers;
import com.eltator.eyexam.R;
import com.eltator.eyexam.ThirdParty.ImageLoader;

public class OfferlistAdapter extends ArrayAdapter<SpecialOffers> {
	Context context;
	int layoutResourceId;
	/**
	 * getCount and the background choice read this array directly.
	 */
	SpecialOffers[] data = null;
	public ImageLoader imageLoader;
	public ImageLoader imageLoaderLarge;

	public OfferlistAdapter(Context context, int layoutResourceId,
			SpecialOffers[] data) {
		super(context, layoutResourceId, data);
		this.layoutResourceId = layoutResourceId;
		this.context = context;
		this.data = data;
		imageLoader = new ImageLoader(context.getApplicationContext());
		// This loader is built with "large" and fills the large image view.
		imageLoaderLarge = new ImageLoader(context.getApplicationContext(), "large");

	}
	
	@Override
    public int getViewTypeCount() {
        return 2;
    }
     
    @Override
    public int getItemViewType(int position) {
        // Even positions are type 0 and odd positions type 1, so a recycled view only moves
        // between rows of the same parity; row 3's view can serve row 5 but not row 4.
        return (position % 2 ==0 ) ? 0:1;
    }

	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView;
		OfferHolder holder;

		if (row == null) {
			LayoutInflater inflater = ((Activity) context).getLayoutInflater();
			row = inflater.inflate(layoutResourceId, parent, false);
			// The first offer gets the top drawable, the last gets the bottom one, and the rest
			// get the middle one.
			if (position == 0) {
				row.setBackgroundResource(R.drawable.promotion_top);
			} else {
				if (position == data.length - 1) {
					row.setBackgroundResource(R.drawable.promotion_bottom);
				} else {
					row.setBackgroundResource(R.drawable.promotion_middle);
				}
			}
			
			holder = new OfferHolder();

			holder.imgOfferIcon = (ImageView) row.findViewById(R.id.imgOfferIcon);
			holder.txtCompany = (TextView) row.findViewById(R.id.txtCompany);
			holder.txtTitle = (TextView) row.findViewById(R.id.txtTitle);
			holder.imgMoreIcon = (ImageView) row.findViewById(R.id.imgMore);
			holder.txtOfferId = (TextView) row.findViewById(R.id.txtOfferId);
			holder.imgOfferImageLarge = (ImageView)row.findViewById(R.id.imgOfferIconLarge);
			holder.tblOffers = (TableLayout)row.findViewById(R.id.table_view_offers);
			

			row.setTag(holder);
		} else {
			holder = (OfferHolder) row.getTag();
			// A recycled row may have been at the top or bottom, so its background is chosen
			// again.
			if (position == 0) {
				row.setBackgroundResource(R.drawable.promotion_top);
			} else {
				if (position == data.length - 1) {
					row.setBackgroundResource(R.drawable.promotion_bottom);
				} else {
					row.setBackgroundResource(R.drawable.promotion_middle);
				}
			}
		}
	
		SpecialOffers SpecialOffer = data[position];

		imageLoaderLarge.DisplayImage(context.getResources().getString(
				R.string.url_offer_thumb_image_path)
				+ SpecialOffer.GetImage(), holder.imgOfferImageLarge);

		holder.txtOfferId.setText(SpecialOffer.GetId());
		holder.txtCompany.setText(SpecialOffer.GetCompany());
		holder.txtTitle.setText(SpecialOffer.GetDescription());
		
		imageLoader.DisplayImage(context.getResources().getString(
				R.string.url_offer_thumb_image_path)
				+ SpecialOffer.GetImage(), holder.imgOfferIcon);
		
		holder.imgMoreIcon.setImageResource(R.drawable.arrow_right_list);
		
		/* For the offers only image present, then show only the large image and make link active*/
		
		
		if (SpecialOffer.GetDescription().isEmpty() && SpecialOffer.GetCompany().isEmpty() && SpecialOffer.GeTitle().isEmpty() && SpecialOffer.GetImage() != null) 
		{
			// An offer counts as image-only when its description, company and title are all empty
			// and its image name is set; these three getters must return non-null, since isEmpty
			// is called on each.
			holder.imgOfferIcon.setTag(SpecialOffer.GetWebSite());
			holder.tblOffers.setVisibility(View.GONE);		
			holder.imgOfferImageLarge.setVisibility(View.VISIBLE);
		}
		else 
		{
			holder.tblOffers.setVisibility(View.VISIBLE);
			// Other rows get the "no_website" tag, which replaces any website left by a recycled
			// row.
			holder.imgOfferIcon.setTag("no_website");
			holder.imgOfferImageLarge.setVisibility(View.GONE);
		}

		return row;
	}
	
	@Override
    public int getCount() 
	{
       // The count comes from the array field.
       return data.length;
    }


	static class OfferHolder {

		ImageView imgOfferIcon;
		public TextView txtTitle;
		public ImageView imgMoreIcon;
		public TextView txtCompany;
		public TextView txtOfferId;
		public ImageView imgOfferImageLarge;
		public TableLayout tblOffers;
		

	}
}
