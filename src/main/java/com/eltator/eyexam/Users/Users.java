/*
 * Declares an activity with no members beyond what Activity provides.
 */
package com.eltator.eyexam.Users;

import android.app.Activity;

public class Users extends Activity {
}
