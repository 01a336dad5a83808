/*
 * Reads a plain-text instruction asset chosen by a test type and returns it whole, with each line
 * ending in a newline.
 */
package com.eltator.eyexam.VisionTest.TextParser;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class InstructionParser {
	protected Context context;
	public InstructionParser(Context context){
		this.context = context;
	}
	
	public String parseRawFiles(String t) throws IOException
	{

		StringBuffer buf = new StringBuffer();
		InputStream json;

		// "distance", "near" and "disclaimer" pick their own files. Any other value, "color"
		// included, falls to the color test file, and a null t throws NullPointerException.
		if(t.equals("distance")){
			json = context.getAssets().open("acuitydistance_instruction.txt");
		}
		else if(t.equals("near"))
		{
			json = context.getAssets().open("acuitynear_instruction.txt");
		}
		else if(t.equals("disclaimer"))
		{
			json = context.getAssets().open("disclaimer.txt");
		}
			else
			{
				json = context.getAssets().open("colortest_instruction.txt");
			}		
		BufferedReader in=new BufferedReader(new InputStreamReader(json));
		String str;
	
			if (json!=null) {
				while ((str=in.readLine()) != null) {
					buf.append( str +"\n" );
				} 
			}
		json.close();
		return buf.toString();
	}

}
