/*
 * Shows the detailed half of a test's instruction text, and when closed returns to DistanceTest
 * for the same test type.
 */
package com.eltator.eyexam.VisionTest.UI;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.eltator.eyexam.R;
import com.eltator.eyexam.VisionTest.TextParser.InstructionParser;

public class DetailInstructions extends TitleBar{
	protected TextView instruction;
	public String testType;
	protected ImageButton close;
	/**
	 * The parser keeps this activity as its context and reads assets from it only inside onCreate.
	 */
	InstructionParser textParser=new InstructionParser(this);
	@Override
    public void onCreate(Bundle savedInstanceState) {
		
		Intent extras = getIntent();
                String key = "test";
                // The caller must pass a "test" extra; it picks the instruction file and is sent
                // back unchanged on close.
                testType = extras.getStringExtra(key);
						
            super.onCreate(savedInstanceState);
	setContentView(R.layout.visiontest_detail_instruction_layout);

        right_button.setVisibility(View.GONE);
        left_button.setVisibility(View.GONE);
        title.setBackgroundColor(Color.TRANSPARENT);
		title.setTextColor(Color.WHITE);
		title.setText("Instructions");
		close=(ImageButton) findViewById(R.id.closeButton);
		close.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent home=new Intent();
		     	home.setClass(DetailInstructions.this,DistanceTest.class);		     		     		     	
		     	home.putExtra("test", testType);		     	
		     	startActivity(home);		     	
		     	finish();
			}
		});
		instruction=(TextView)findViewById(R.id.textView1);
	    String s;
	    int beginTag;
	    int length;
		try {
			s = textParser.parseRawFiles(testType);
			// the detailed part follows the last '|'
			beginTag = s.lastIndexOf("|");
			length=s.length();
			// With no '|' in the text, lastIndexOf gives -1 and the whole text is shown; for
			// "Short|Long" it shows "Long".
			String orginal= s.substring(beginTag+1,length);
			instruction.setText(orginal);
			instruction.setTextSize(20);
			instruction.setTextColor(Color.WHITE);
			instruction.setTypeface(null,Typeface.BOLD);	
			instruction.setBackgroundColor(Color.TRANSPARENT);
			
		} catch (Exception e) {
			// On a read error the text view keeps its layout content.
			e.printStackTrace();
		}

}
}
