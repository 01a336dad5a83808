package com.eltator.eyexam;

import android.app.Activity;

/**
 * The Activity that the app's screens extend. It adds nothing to Activity, so each screen still
 * requests its own window features and sets its own content.
 */
public class BaseActivity extends Activity {
}
