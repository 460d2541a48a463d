/*
 * Reports menu screen: a WebView shows the bundled report.html page and exposes WebAppInterface to
 * its scripts as the global "Android" object. The page's calls, such as summary() or speed(), each
 * open the matching report activity. Every opening goes through one of the Show methods, which
 * show a progress dialog, start the activity and dismiss the dialog within the same call. The
 * options menu titles its login item from the session user's name.
 */
package com.ant.b1.mini.gps;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.Toast;

import java.util.HashMap;

@SuppressLint("NewApi")
public class Report extends Activity {
	
	 /**
	  * Source of the logged-in user's details read when the options menu is prepared.
	  */
	 UserSessionManager session;
     ProgressDialog progressDialog;
     AlertDialog alertDialog;
     Button btr1,btr2,btr3,btr4;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_report);
		this.setTitle("Reports");
		
		 session = new UserSessionManager(getApplicationContext());
		 
		 WebView browser=findViewById(R.id.webkit_rpt);
		
		 
		 // Lets scripts in the file page reach content from any origin; applied only on Jelly Bean
		 // and later, where this setting exists.
		 if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {

		        browser.getSettings().setAllowUniversalAccessFromFileURLs(true);

		    }
		    browser.getSettings().setJavaScriptEnabled(true);
		    // Added before loadUrl so that the Android object is already present when the page's
		    // scripts run; the page calls it as Android.summary() and so on.
		    browser.addJavascriptInterface(new WebAppInterface(this), "Android");
		    browser.loadUrl("file:///android_asset/report.html");
		 
		
	}
	/**
	 * rhandle1 to rhandle4 route clicks to the summary, distance, idle and speed reports through
	 * the same Show methods the page uses.
	 */
	View.OnClickListener rhandle1 = new View.OnClickListener() {
		  public void onClick(View v) {
			ShowSumrpt();
		   } 
}; 
     
View.OnClickListener rhandle2 = new View.OnClickListener() {
	  public void onClick(View v) {
		ShowDist();
	   } 
}; 

View.OnClickListener rhandle3 = new View.OnClickListener() {
	  public void onClick(View v) {
		Showidlerpt();
	   } 
}; 

View.OnClickListener rhandle4 = new View.OnClickListener() {
	  public void onClick(View v) {
		ShowOspdrpt();
	   } 
}; 

public class WebAppInterface {
    Context mContext;

    /** Instantiate the interface and set the context */
    WebAppInterface(Context c) {
        mContext = c;
    }

    @JavascriptInterface
    public void summary() {
    	 ShowSumrpt();
    	 
    }
    
    @JavascriptInterface
    public void dist() {
    	ShowDist();
    	 
    }
    
    @JavascriptInterface
    public void idle() {
    	Showidlerpt(); 
    }
    
    @JavascriptInterface
    public void speed() {
    	ShowOspdrpt(); 
    }
    
    @JavascriptInterface
    public void trip() {
    	Showtriprpt(); 
    }
    
    @JavascriptInterface
    public void ign() {
    	showign();
    }
    
    
    /** Show a toast from the web page */
    @JavascriptInterface
    public void showToast(String toast) {
        // Uses the stored context, which is this activity, to show the page's text as a short
        // toast.
        Toast.makeText(mContext, toast, Toast.LENGTH_SHORT).show();
    }
}

public  boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_main_all, menu);
		
		
		
		return true;
	}

	/**
	 * Shows the part of the user's name before the first '#' as the login item's title, or the
	 * whole name when it has no '#'.
	 */
	public  boolean onPrepareOptionsMenu(Menu menu) {
    	
    	  HashMap<String, String> user = session.getUserDetails();
    	     MenuItem myItem = menu.findItem(R.id.show_menu_log);
  	    	if(user.get("name").contains("#"))
  	    		myItem.setTitle(user.get("name").split("#")[0]);
  	    		else
  	    	myItem.setTitle(user.get("name"));
  	   
  	   return true;
    }
    
/**
 * startActivity returns without waiting for the new screen, so the progress dialog is dismissed in
 * the same call; each call also replaces the progressDialog field with a new dialog.
 */
public void ShowDist() {
	progressDialog = new ProgressDialog(Report.this);
		progressDialog.setMessage("  Progress ..."); // Setting Message
		progressDialog.show(); 
			 
	    Intent mySuperIntent = new Intent();
	    mySuperIntent.setClass(Report.this, Distance.class);
	    startActivity(mySuperIntent);
	    progressDialog.dismiss();
}

public void ShowSumrpt() {
	progressDialog = new ProgressDialog(Report.this);
	progressDialog.setMessage("  Progress ..."); // Setting Message
	progressDialog.show();  
			  
    Intent mySuperIntent = new Intent();
    mySuperIntent.setClass(Report.this, Summaryrpt.class);
    startActivity(mySuperIntent);
    progressDialog.dismiss();
}

public void ShowOspdrpt() {
	progressDialog = new ProgressDialog(Report.this);
	progressDialog.setMessage("  Progress ..."); // Setting Message
	progressDialog.show();  
	Intent mySuperIntent = new Intent();
    mySuperIntent.setClass(Report.this, Overspeedrpt.class);
    startActivity(mySuperIntent);
    progressDialog.dismiss();
}

public void Showidlerpt() {
	progressDialog = new ProgressDialog(Report.this);
	progressDialog.setMessage("  Progress ..."); // Setting Message
	progressDialog.show();  
	Intent mySuperIntent = new Intent();
    mySuperIntent.setClass(Report.this, Idlerpt.class);
    startActivity(mySuperIntent);
    progressDialog.dismiss();
}

public void Showtriprpt() {
	progressDialog = new ProgressDialog(Report.this);
	progressDialog.setMessage("  Progress ..."); // Setting Message
	progressDialog.show();  
	Intent mySuperIntent = new Intent();
    mySuperIntent.setClass(Report.this, basictrip.class);
    startActivity(mySuperIntent);
    progressDialog.dismiss();
}

public void showign() {
	progressDialog = new ProgressDialog(Report.this);
	progressDialog.setMessage("  Progress ..."); // Setting Message
	progressDialog.show();  
	Intent mySuperIntent = new Intent();
    mySuperIntent.setClass(Report.this, ign_rpt.class);
    startActivity(mySuperIntent);
    progressDialog.dismiss();
}

}
