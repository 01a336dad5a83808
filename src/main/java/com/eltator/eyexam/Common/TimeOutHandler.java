/*
 * Runs a 20-second watchdog that disconnects the SOAP connection if SOAPConnection.SOAP_URL still
 * equals the URL recorded by setUrl when the timer fires. run creates and schedules the timer in
 * the shared static field, and setStop cancels it, so run must execute before setStop.
 */
package com.eltator.eyexam.Common;

import com.eltator.eyexam.Data.SOAPConnection.SOAPConnection;

import java.util.Timer;
import java.util.TimerTask;

public class TimeOutHandler implements Runnable {
	private static volatile Timer t;
	public static volatile String sUrl= "";

	@Override
	public void run() {
		
		
		final Timer timer = t = new Timer();
		timer.schedule(new TimerTask() {
			@Override
		    public void run() {
				Config.LogV("calling Time" + System.currentTimeMillis());
				
				if(SOAPConnection.SOAP_URL.equals(new String(sUrl))){
					SOAPConnection.disConnectSOAP();
				}
				timer.cancel();
		    }
		}, 20 * 1000);
	}
	
	public void setUrl(String url) {
		sUrl = url;
	}
	public void setStop(){
		Config.LogV("calling Time From SOAP" + System.currentTimeMillis());
		t.cancel();
	}

}
