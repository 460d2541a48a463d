/*
 * Two-step account registration. The check button sends the entered username to the service, and
 * when the reply message is "Username is Available" the username is locked, the button becomes
 * "Change" and the ll_sub section with the other fields appears. The register button then
 * validates the form and sends a signup JSON to the service, closing the screen when the reply's
 * rval is positive. Pressing "Change" unlocks the username, hides the section and clears the other
 * fields, returning to the first step.
 */
package com.ant.b1.mini.gps;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.net.URLEncoder;
import java.text.MessageFormat;

import org.json.JSONObject;

/**
 * A registration screen for creating a new user account.
 */
public class SignupActivity extends Activity {

	private static final int REQUEST_READ_CONTACTS = 0;
	private static final String TAG = "LoginActivity";
	private static final String[] DUMMY_CREDENTIALS = {"foo@example.com:hello", "bar@example.com:world"};

	// UI references.
	Button btn_register,btn_chk_user;
	EditText ev_password,ev_contact_name,ev_mobile_no,ev_email,ev_re_password;
             
	EditText ev_company_name,ev_user_name;
	private View mProgressView;
	private View mLoginFormView;
	private EditText mPasswordView;
	private EditText mUsername;
    TextView tv_register;
	LinearLayout ll_sub;
	 ProgressDialog mProgressDialog;
	/**
	 * Activity reference used for the toasts inside the service callbacks, where this would mean
	 * the callback object.
	 */
	final Context context = this;
	  String frm = "";
	  
	      @Override
	      protected void onCreate(Bundle savedInstanceState) {
	          super.onCreate(savedInstanceState);
	      setContentView(R.layout.user_registration);
	      
	      ll_sub=findViewById(R.id.ll_sub);
	       // Kept hidden until a username has been reported available.
	       ll_sub.setVisibility(View.GONE);
		   ev_password = findViewById(R.id.ev_password);
		   ev_contact_name = findViewById(R.id.ev_contact_name);
		   ev_mobile_no=findViewById(R.id.ev_mobile_no);
		   ev_email=findViewById(R.id.ev_email);
		   ev_re_password=findViewById(R.id.ev_re_password);
		  
		   btn_register=findViewById(R.id.btn_register);
		   btn_register.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
				  
				   chk_register();

				}
			});
		   
		   btn_chk_user=findViewById(R.id.btn_chk_user);
		   btn_chk_user.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
				 
					// The button's own text holds the current step: "check" and "change" are
					// matched trimmed and case-insensitively, and any other text makes the click
					// do nothing.
					if(btn_chk_user.getText().toString().trim().equalsIgnoreCase("check"))
					{
					   chk_username();
					}
					else if(btn_chk_user.getText().toString().trim().equalsIgnoreCase("change"))
					{
						ev_user_name.setEnabled(true);
						 btn_chk_user.setText("Check");
							ll_sub.setVisibility(View.GONE);
							clear();
					}
				}
			});
		   if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD) {
			     StrictMode.ThreadPolicy policy = 
			    new StrictMode.ThreadPolicy.Builder().permitAll().build();
			    StrictMode.setThreadPolicy(policy);
			   }
		   // Looked up after the listeners are attached, which works because the listeners read
		   // these fields only when clicked.
		   ev_company_name=findViewById(R.id.ev_company_name);
		   ev_user_name=findViewById(R.id.ev_user_name);
	      
	      }
	      
	      
	      
	      /**
	       * Empties five fields; the username and the re-entered password keep their text.
	       */
	      public void clear()
	      {
	    	  ev_company_name.setText("");
	    	  ev_password.setText(""); 
	    	  ev_contact_name.setText("");
	    	  ev_mobile_no.setText("");
	    	  ev_email.setText("");
	      }
	      public void chk_register()
	      {
	    	 // Set to 1 only when all three nested checks pass; the first failing check reports
	    	 // its error and the later ones are skipped, so with mismatched passwords the name and
	    	 // mobile are not checked at all.
	    	 int valid=0;
	    	 
	    	  // Compared after trimming, so two empty passwords match; the value sent later is the
	    	  // untrimmed field text.
	    	  if(ev_password.getText().toString().trim().equals(ev_re_password.getText().toString().trim()))
	    	  {
	    		  if(!ev_contact_name.getText().toString().trim().isEmpty())
	    		  {
	    			  // Only the trimmed length is checked: "12345" gets the error, while any 10
	    			  // characters pass.
	    			  if(ev_mobile_no.getText().toString().trim().length()==10)
	    			  {
	    				  
	    				  
	    				  valid=1;
	    			  
	    			  }
	    			  else
	    			  {
	    				  ev_mobile_no.setError("Enter 10 digit number");
	    			  }
	    		  
	    		  }
	    		  else
	    		  {
	    			  ev_contact_name.setError("Enter the name");
	    		  }
	          
	          
	    
	    		  
	    	  }
	    	  else
	    	  {
	    		  Toast.makeText(getApplicationContext(), "Password Missmatch", 8).show();
	    	  }
	    	  
	    	  if(valid==1)
	    	  {
	    	  
	    	  
	    	  try {
	    		  
	    		  JSONObject jo = new JSONObject();
		    	  	   jo.put("action","signup");
		    	  	   jo.put("cname",ev_company_name.getText().toString());
		    	  	   jo.put("fname",ev_contact_name.getText().toString());
		    	  	   jo.put("uname",ev_user_name.getText().toString());
		    	  	   jo.put("pwd",ev_password.getText().toString());
		    	  	   jo.put("mobile",ev_mobile_no.getText().toString());
		    	  	   jo.put("email",ev_email.getText().toString());
		    	  	   jo.put("disfk",9019);
		    	  	  
		  		// The JSON is URL-encoded as UTF-8, passed as argument 0 to MessageFormat with the
		  		// Config.signup pattern and appended to Config.URLwebser; unlike chk_username, no
		  		// connectivity check comes first.
		  		String path = Config.URLwebser + MessageFormat.format(Config.signup,URLEncoder.encode(jo.toString(), "UTF-8"));
	    	  	    
				webs.requestWebService(this, path, new webs.Answer() {
					@Override
					public void onAnswer(JSONObject json) {
						try {
							String errmsg = json.getString("msg");

							String rval = json.getString("rval");

							// rval must be an integer string: above 0 closes this screen, 0 or
							// below keeps it open, and msg is shown in both cases. A missing key
							// or non-numeric rval ends in the catch with the server error toast.
							if(Integer.parseInt(rval)>0)
							{

								finish();
							}

							Toast.makeText(context, errmsg, Toast.LENGTH_LONG).show();
						} catch (Exception e) {
							System.err.println(e.toString());
							Toast.makeText(context, "Server Error!", Toast.LENGTH_LONG).show();
						}
					}
				});
		   	        
	    	 } catch (Exception e) {
	    	        System.err.println(e.toString());
	    	    }
	    	  }
	    }
	      
	      public boolean isConnectingToInternet(){
		        ConnectivityManager connectivity = (ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
		          if (connectivity != null)
		          {
		              NetworkInfo[] info = connectivity.getAllNetworkInfo();
		              if (info != null)
		                  for (int i = 0; i < info.length; i++)
		                      if (info[i].getState() == NetworkInfo.State.CONNECTED)
		                      {
		                          return true;
		                      }
		   
		          }
		          return false;
		    }
	  
	  /**
	   * Sends only the username; the reply's msg must equal "Username is Available", ignoring
	   * case, to move to the second step, and any other message is just shown.
	   */
	  public void  chk_username() {
		  try {
		  try{
		          JSONObject jo = new JSONObject();
		  	      jo.put("action","check_user");
		    	  jo.put("uname",ev_user_name.getText().toString());
		         
		       System.out.println("dummy"+jo);
		     String pathl = Config.URLwebser
					+ MessageFormat.format(Config.check_user,
							URLEncoder.encode(jo.toString(), "UTF-8"));
		         
		        Log.v("Main", "path for spinner2" + pathl);
		        // With no connected network no request is sent and only the connection toast
		        // appears.
		        if(isConnectingToInternet())
		        {
				webs.requestWebService(this, pathl, new webs.Answer() {
					@Override
					public void onAnswer(JSONObject json) {
						try {

							String errmsg = json.getString("msg");
							if(errmsg.equalsIgnoreCase("Username is Available"))
							{
								ev_user_name.setEnabled(false);
								btn_chk_user.setText("Change");
								ll_sub.setVisibility(View.VISIBLE);
							}
							Toast.makeText(context, errmsg, Toast.LENGTH_LONG).show();
						} catch (Exception ex) {
							Log.v("Main","Exception in spinner-" + ex);
							Toast.makeText(context, "Server Error!", Toast.LENGTH_LONG).show();
						}
					}
				});
		        }
		       
		        else
				   {
					 Toast.makeText(getApplicationContext(),"Internet Connection Error!", 8).show();
					   
				   }
					  
		     
		 }
		     catch(Exception ex)
		     {
		      Log.v("Main","Exception in spinner-" + ex);
		     }
	  } catch (Exception e) {
	        System.err.println(e.toString());
	    }
	 
}
	 }
