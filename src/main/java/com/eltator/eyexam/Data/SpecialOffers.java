package com.eltator.eyexam.Data;

/**
 * 
 *
 * This class provides special offers data 
 */
public class SpecialOffers {

	/**
	 * The fields below are per instance. The two arrays further down are static and shared by
	 * every SpecialOffers object.
	 */
	private String mSpecialOfferId;
	
	private String mCompanyName;
	
	private String mOfferTitle;
	
	private String mOfferDesc;
	
	private String mOfferImage;
	
	private String mOfferwebsite;
	
	private String mOfferLinkType;
	
	/**
	 * This array is shared by every instance and is null until the sized constructor has run once.
	 */
	private static SpecialOffers [] objSpecialOffersArray;
	
	private static SpecialOffers [] objArray;

	/**
	 * Calling this replaces both shared arrays with new empty arrays of this size. Every entry
	 * stored before is dropped, including any stored through another instance.
	 */
	public SpecialOffers(int size) {
		// A size of 0 gives an empty array, so any later setObjSpecialOffersArray call fails on
		// the index. A negative size throws.
		objSpecialOffersArray = new SpecialOffers[size];
		objArray = new SpecialOffers[size];
		
	}
	
	public SpecialOffers() {
	
	}
	
	/**
	 * set unique id for the special offer.
	 * 
	 * @param id 
	 */
	public void SetId(String id) {	
		mSpecialOfferId = id;
	}

	/**
	 * set company for the special offer.
	 * 
	 * @param title
	 */
	
	public void SetCompany(String title) {	
		mCompanyName = title;
	}
	
	/**
	 * set title for the special offer.
	 * 
	 * @param message_title
	 */
	public void SetTitle(String message_title) {	
		mOfferTitle = message_title;
	}
	
	/**
	 * set description for the special offer.
	 * 
	 * @param message
	 */
	public void SetDescription(String message) {	
		mOfferDesc = message;
	}
	
	/**
	 * set Image for the special offer.
	 * 
	 * @param sent_data
	 */
	public void SetImage(String sent_data) {
		mOfferImage = sent_data;
	}
	
	/**
	 * set website for the special offer.
	 * 
	 * @param sent_data
	 */
	public void SetWebSite(String sent_data) {
		mOfferwebsite = sent_data;
	}
	
	/**
	 * set link type for the special offer.
	 * 
	 * @param sent_data
	 */
	public void SetLinkType(String sent_data) {
		mOfferLinkType = sent_data;
	}
	
	/**
	 * get unique id for the special offer.
	 * 
	 * @return 
	 */
	public String GetId() {
		return mSpecialOfferId;
	}

	/**
	 * get Company for the special offer.
	 * 
	 * @return 
	 */
	
	public String GetCompany() {
		return mCompanyName;
	}
	
	/**
	 * get title for the special offer.
	 * 
	 * @return 
	 */
	public String GeTitle() {
		return mOfferTitle;
	}
	
	/**
	 * get description for the special offer.
	 * 
	 * @return 
	 */
	public String GetDescription() {
		return mOfferDesc;
	}
	
	/**
	 * get Image for the special offer.
	 * 
	 * @return 
	 */
	public String GetImage() {
		return mOfferImage;
	}
	
	/**
	 * get website for the special offer.
	 * 
	 * @return 
	 */
	public String GetWebSite() {
		return mOfferwebsite;
	}
	
	/**
	 * get link type for the special offer.
	 * 
	 * @return 
	 */
	public String getLinkType() {
		return mOfferLinkType;
	}
	
	/**
	 * get special offer array
	 * 
	 * @return objSpecialOffersArray
	 */
	public static SpecialOffers [] getObjSpecialOffersArray() {
		// This returns the live shared array, not a copy, so writes to it change what every caller
		// sees.
		return objSpecialOffersArray;
	}

	/**
	 * set object in array
	 * @param objSpecialOffers
	 * @param index
	 */
	public static void setObjSpecialOffersArray(SpecialOffers objSpecialOffers, int index) {
		// The index must lie between 0 and the size given to the last sized constructor, minus 1.
		// It throws before any sized constructor has run.
		SpecialOffers.objSpecialOffersArray[index] = objSpecialOffers;
	}
	
	
	
}
