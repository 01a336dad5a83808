package com.eltator.eyexam;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

/**
 * Started by MyExceptionHandler in a fresh process after a crash. It tells the user what
 * happened and, on Send, uploads the crash report through PostFileDummy.
 */
public class CrashHandle extends BaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.crash_handle);
		final String logData = getIntent().getStringExtra("log_data");
		((TextView) findViewById(R.id.txtCrashMessage)).setText(getString(R.string.message_crash) + "\n\n"
				+ getIntent().getStringExtra("uncaughtException"));

		((Button) findViewById(R.id.btnSendReport)).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				v.setEnabled(false);
				new PostFileDummy(CrashHandle.this).execute(logData);
			}
		});
		((Button) findViewById(R.id.btnCloseReport)).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
	}
}
