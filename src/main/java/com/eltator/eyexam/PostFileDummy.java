/*
 * Writes a text payload to crashLog.html under external storage and uploads it as a multipart POST
 * to the crash-log URL from resources. onPreExecute shows a translucent progress dialog on the UI
 * context, doInBackground writes and posts the file, and onPostExecute dismisses the dialog, logs
 * the result and deletes the file when the response has an entity. FILE_NAME is set in
 * doInBackground and read again in onPostExecute to find the file to delete.
 */
package com.eltator.eyexam;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;

import com.eltator.eyexam.Common.Config;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.net.HttpURLConnection;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class PostFileDummy extends AsyncTask<String,Void,HttpResponse>
{
    public String FILE_NAME;
    /**
     * Static, so each new instance's constructor replaces the context used by every instance.
     */
    private static Context uiContext;
    private String mException;
    private Dialog mDialog;
    private AlertDialog.Builder builder;
    private AlertDialog alertDialog;
 
    public PostFileDummy(Context uiContex)
    {
        uiContext = uiContex;
    }
  
    @Override
    protected HttpResponse doInBackground(String... arg0)
    {
        FileOutputStream fos;
        BufferedWriter buf;
        String path_name = null;
        HttpResponse response = null;
        Config.LogV("params = "+arg0[0]);
        // one param - file upload
        File mediaStorageDir = Environment.getExternalStorageDirectory();
        File exportDir = new File(Environment.getExternalStorageDirectory() + "/Android/data/com.calpine.log/files");
        // A directory that can't be created shows up as an exception when the file is opened
        // below, which is caught and logged.
        if(!exportDir.exists()){
            
          exportDir.mkdirs();
        }
        
        try
        {
          
            path_name = exportDir.getPath()+"/crashLog.html";
            // Filename
            FILE_NAME = path_name;
            // Create file
            fos = new FileOutputStream(FILE_NAME);
            // Opening and closing a non-appending stream creates or empties the file, so the
            // append below leaves only this payload rather than adding to an earlier log.
            fos.close();
            // Write the string to the file
             
            buf = new BufferedWriter(new FileWriter(path_name, true));
            buf.append(arg0[0]);
            buf.newLine();
            buf.close(); 
        }
        catch (Exception exception)
        {
            exception.printStackTrace();
            Config.LogV("httpPost", exception.toString());
        }
        // Runs even when the write step threw. Any failure here is logged and leaves response
        // null.
        try
        {   
            HttpClient httpClient = new DefaultHttpClient();
            HttpPost postRequest = new HttpPost(uiContext.getResources().getString(R.string.url_crash_log));
            // The file is sent as the part named "creport" with content type text/html.
            FileBody bin = new FileBody(new File(path_name), "text/html");
            File mFile=new File(path_name);
            MultipartEntity reqEntity = new MultipartEntity();
            reqEntity.addPart("creport", bin);
            postRequest.setEntity(reqEntity);
            response = httpClient.execute(postRequest);
        }
        catch (Exception e)
        {
            e.printStackTrace();
            Config.LogV("Error", e.toString());
        }
       return response;
    }
    
    @Override
    protected void onPreExecute()
    {
        Config.LogV("tag", "onPreExecute");
        // Initialize the main dialog for progress loading
        View lSchHdrView = LayoutInflater.from(uiContext).inflate(R.layout.main_dialog, null);
        mDialog = new Dialog(uiContext, R.style.Theme_Dialog_Translucent);
        mDialog.setContentView(lSchHdrView);
        mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mDialog.show();
    }

    @Override
    protected void onPostExecute(HttpResponse httpResponse)
    {
        super.onPostExecute(httpResponse);
        // Dismissed first so the dialog closes whatever the outcome.
        mDialog.dismiss();
        int lResponseCode;
        String lResponse = null;
        String httpEntitycontent = null;
        try
        {
            // A null response means the upload threw in doInBackground.
            if (null != httpResponse)
            {
                HttpEntity httpEntity = httpResponse.getEntity();
                lResponseCode = httpResponse.getStatusLine().getStatusCode();
                switch (lResponseCode)
                {
                    case HttpURLConnection.HTTP_OK:

                        if (httpEntity != null)
                        {
                            // The body is read only for HTTP 200; for any other code
                            // httpEntitycontent stays null.
                            httpEntitycontent = EntityUtils.toString(httpEntity);
                            Config.LogV("response", "responseBody = " + httpEntitycontent);
                        }
                        Config.LogV("response", "responseBody = NULL ");

                }
                lResponse = httpEntitycontent;
                Log.v("response", "responseCode = " + lResponseCode);
                Log.v("response", "response = " + lResponse);
                // Deletes the local file when the entity exists and its length isn't 0. An unknown
                // length (-1) also counts, so the file is kept only when there is no entity or an
                // empty one.
                if (httpEntity != null && httpEntity.getContentLength() != 0)
                {
                    Config.LogV("response", " getContentLength = " + httpEntity.getContentLength());
                    File mFile=new File(FILE_NAME);
                    mFile.delete();
                }

            }else{
                Config.LogV("response", "NULL Response");
            }

        }
        catch (IOException e)
        {
        }
    }

  
}
