/*
 * An AsyncTask taking String arguments whose background step does nothing and returns null.
 */
package com.eltator.eyexam.Data.SOAPConnection;

import android.os.AsyncTask;

public class PostUrlConnection extends AsyncTask<String,Void,Void>
{
    @Override
    protected Void doInBackground(String... params)
    {
        return null;
    }
}
