/*
 * Supplies the color vision screens with the current plate and its explanation. Both static
 * methods read and parse the plist asset again on every call, then index the parsed list with the
 * shared mTestID, which the UI activities move between plates. Each returns null when that lookup
 * fails.
 */
package com.eltator.eyexam.VisionTest.Test.ColorVision;

import android.content.Context;
import android.util.Log;

import com.eltator.eyexam.VisionTest.PlistParser.DataModelColorTest;
import com.eltator.eyexam.VisionTest.PlistParser.ParsePlistColor;

import java.util.ArrayList;

public class ColorTest {

	public static int mTestID=0;
	public static Context context;
	public static ParsePlistColor pp;
	public static String xml;



	/**
	 * Writes the static context, so every later static call uses the most recently passed context.
	 */
	public ColorTest (Context ctx){
		context = ctx;
	}

	public static String getImage(){
		String file=null;
		Log.i("TEST","Inside getImage()");
		pp=new ParsePlistColor(context);
		xml=pp.readPlistFromAssets();
		ArrayList<DataModelColorTest> mDataModelList=new ArrayList<DataModelColorTest>();
		DataModelColorTest data;
		Log.i("TEST","Inside getImage()1");
		mDataModelList=pp.parsePlist(xml);
		Log.i("TEST","Inside getImage()");
		try{
			Log.i("SIZE",""+mDataModelList.size());
			Log.i("ID:ColorTest","ID = "+mTestID);
			data=mDataModelList.get(mTestID);
			String filename=data.getTest();
			Log.i("filename",filename);
			// Drops the last four characters, so a name like abc.jpg becomes abc, the bare form
			// the caller resolves as a drawable resource name.
			file=filename.substring(0, filename.length()-4);
		}

		catch(Exception e){
			e.printStackTrace();
			Log.i("TEST","Cannot get the file");
		}
		Log.i("File",file);


		return file;
	}

	public static String getExplanation(){
		String result=null;
		DataModelColorTest data;
		Log.i("TEST","Inside getexplanation()");
		pp=new ParsePlistColor(context);
		xml=pp.readPlistFromAssets();
		ArrayList<DataModelColorTest> mDataModelList=new ArrayList<DataModelColorTest>();
		mDataModelList=pp.parsePlist(xml);
		try{
			data=mDataModelList.get(mTestID);
			String filename=data.getResult();
			Log.i("filename",filename);
			result=filename;
		}

		catch(Exception e){
			e.printStackTrace();
		}
		return result;

	}

}
