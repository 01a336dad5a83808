/*
 * Empty Activity that adds no behaviour to the base class.
 */
package com.eltator.eyexam.ThirdParty;

import android.app.Activity;

public class Yelp extends Activity {
}
