/*
 * Shows the short instructions for one test type and starts that test. The "test" extra picks the
 * label that is logged, the instruction text and, on Begin, the next activity. Building Test and
 * ColorTest here also sets their static context, which the test screens later use to read their
 * plists.
 */
package com.eltator.eyexam.VisionTest.UI;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.eltator.eyexam.Common.GoogleAnalytics;
import com.eltator.eyexam.Data.APIParser.PostData;
import com.eltator.eyexam.R;
import com.eltator.eyexam.VisionTest.Test.ColorVision.ColorTest;
import com.eltator.eyexam.VisionTest.Test.VisualAcuity.Test;
import com.eltator.eyexam.VisionTest.TextParser.InstructionParser;

public class DistanceTest extends TitleBar{
	protected TextView instruction;
	public int level;
	protected Button next;
	InstructionParser textParser=new InstructionParser(this);
	ImageButton beginTest;
	public Test test;
	public Test test1;
	public ColorTest colorTest;
	public String testType;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		Intent extras = getIntent();
                String key = "test";
                // A missing "test" extra leaves testType null, and the equals call below then
                // throws.
                testType = extras.getStringExtra(key);
						
            super.onCreate(savedInstanceState);			
        // Only these three types pass a name to PostData and GoogleAnalytics; any other type
        // passes nothing.
        if(testType.equals("distance"))
		{
		new PostData(this).execute("Visual Acuity Distance Test");      
        new GoogleAnalytics(this,"Visual Acuity Distance Test"); 
			}
			else if(testType.equals("color"))
			{
		new PostData(this).execute("Color Vision Test");      
         new GoogleAnalytics(this,"Color Vision Test"); 
			}
			else if(testType.equals("near"))
			{
		new PostData(this).execute("Visual Acuity Near Test");      
       new GoogleAnalytics(this,"Visual Acuity Near Test");
			}
		setContentView(R.layout.visiontest_distance_test_layout);	
		
		// Both constructors store the application context in static fields, so the static plist
		// lookups in Test and ColorTest use it rather than this activity.
		test=new Test(getApplicationContext());
		colorTest=new ColorTest(getApplicationContext());
		test1=new Test();
		beginTest=(ImageButton)findViewById(R.id.beginTest);
		right_button.setVisibility(View.GONE);
		title.setBackgroundColor(Color.TRANSPARENT);
        left_button.setVisibility(View.GONE);
		title.setTextColor(Color.WHITE);
		
		beginTest.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Runs for every type, color included.
				Test.startNewTest();
				Bundle bundle = new Bundle();
		         bundle.putSerializable("obj",test);
			 // Both puts use the key "obj", so the bundle keeps only test1.
			 bundle.putSerializable("obj",test1);
			     Intent newTest=new Intent();
			     newTest.setClass(DistanceTest.this,StartTest.class);
			     newTest.putExtra("value", "begin");
			     newTest.putExtra("test", testType);
			     newTest.putExtra("bundle", bundle);
			     // "distance" opens StartTest, "near" opens NearTestClass and any other type opens
			     // ColorTestHome. Each gets the "begin" value, the type and the bundle.
			     if(testType.equals("distance")){
			     startActivity(newTest);
			     finish();}
			     else if(testType.equals("near")){
			    	 newTest.setClass(DistanceTest.this,NearTestClass.class);
			    	 startActivity(newTest);
				     finish();
			     }
			     else{
			    	 newTest.setClass(DistanceTest.this,ColorTestHome.class);
			    	 startActivity(newTest);
				     finish(); }
			     
			}
		});

		title.setText("Instructions");
		instruction=(TextView)findViewById(R.id.textView1);
	    String s;
	    int endTag;
		try {
			s = textParser.parseRawFiles(testType);
			// the short part ends before the last '|'
			endTag = s.lastIndexOf("|");
			// The cut also drops the character just before '|'. For "Hold", a newline and "|More",
			// '|' is at 5 and substring(0, 4) shows "Hold". Without a '|' the end index is -2,
			// substring throws, and the catch leaves the layout text.
			String orginal= s.substring(0,endTag-1);
			instruction.setText(orginal);
			instruction.setTextSize(20);
			instruction.setTextColor(Color.WHITE);			
			instruction.setTypeface(null,Typeface.BOLD);	
			instruction.setBackgroundColor(Color.TRANSPARENT);	
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// Opens DetailInstructions with the same type, whose close button comes back here.
		next=(Button)findViewById(R.id.detailButton);
		next.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent home=new Intent();
		     	home.setClass(DistanceTest.this,DetailInstructions.class);		     		     		     	
		     	home.putExtra("test", testType);		     	
		     	startActivity(home);		     	
		     	finish();				
			}
		});

	}
	

}
