/*
 * Shows a disclaimer screen whose body text comes from
 * InstructionParser.parseRawFiles("disclaimer"). Tapping the agree button sets the static
 * Splash.VISIONTEST_DISCLAIMER flag and opens VisionTestHome. The activity finishes itself in
 * onStop, so it does not stay behind the screens it launches.
 */
package com.eltator.eyexam.VisionTest;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.eltator.eyexam.R;
import com.eltator.eyexam.Splash;
import com.eltator.eyexam.VisionTest.TextParser.InstructionParser;
import com.eltator.eyexam.VisionTest.UI.TitleBar;

import java.io.IOException;

public class Disclaimer extends TitleBar{

	private TextView disclaimerText;
	private ImageButton agreeButton;
	private Intent mIntent;
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.visiontest_disclaimer);
        title.setText("Disclaimer");
        
        disclaimerText = (TextView) findViewById(R.id.disclaimerText);
        agreeButton = (ImageButton) findViewById(R.id.agreeButton);
        InstructionParser textParser = new InstructionParser(this);
        
        agreeButton.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
								
				// The flag is set before the next activity starts, so it is already true by the
				// time VisionTestHome is created.
				Splash.VISIONTEST_DISCLAIMER = true;				
				mIntent = new Intent(getApplicationContext(), VisionTestHome.class);
	        	startActivity(mIntent);				
			}
		});
        
        try {
			 String instr = textParser.parseRawFiles("disclaimer");		 	
		 	 disclaimerText.setText(instr);
			 
		} catch (IOException e) {
			e.printStackTrace();
		} 
    }
    
    public void onStop(){
		 super.onStop();
		 // Calling finish here destroys this screen once it is hidden, so Back from VisionTestHome
		 // skips past it.
		 finish();
	 }
}
