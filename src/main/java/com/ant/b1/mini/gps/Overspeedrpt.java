/*
 * Lets the user pick a vehicle, a from/to date and time range and a speed value, then opens the
 * Grid_Ospeed screen once the speed field has text. onCreate fills the vehicle spinner from a web
 * service answer, seeds the four picker buttons and wires their clicks to showDialog. The from
 * buttons get the current time one day earlier and the to buttons get now. onCreateDialog then
 * builds a date or time picker for each dialog id. The fields year, month, day, hour and minute
 * are shared by all four pickers: each listener overwrites them and writes only its own button's
 * text, so the buttons, not the fields, hold the chosen range.
 */
package com.ant.b1.mini.gps;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TableRow;
import android.widget.TimePicker;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class Overspeedrpt extends Activity {
	
	/**
	 * Shared by both date pickers and both time pickers; month is zero-based as Calendar and
	 * DatePicker use it, so every button text adds 1 to it.
	 */
	private int year;
	private int month;
	private int day;
	private int hour;
    private int minute;
	public static EditText et_rpt_ospd;
	
	private Calendar cal;
	/**
	 * Four distinct ids for showDialog; the deprecated dialog API builds each id's dialog through
	 * onCreateDialog only the first time and reuses it afterwards, so the start values passed
	 * there apply to the first opening alone.
	 */
	static final int DATE_DIALOG_ID = 9;
	static final int TIME_DIALOG_ID = 9999;
	static final int DATE_DIALOG_ID1 = 99;
	static final int TIME_DIALOG_ID1 = 999;
	UserSessionManager session;
	  public TableRow.LayoutParams params = new TableRow.LayoutParams(10,75);
      public TableRow.LayoutParams params1 = new TableRow.LayoutParams(10,75);
      public static Spinner spinner2;
      String pathl ="";
      /**
       * User key read from the session under the key "0"; it must parse as an int, or
       * addItemsOnSpinner2 ends in its catch and shows the load-failure toast.
       */
      String pkid = "0";
      public static Button show;
     
      public static Button btnChangeDate,btnChangeTime;
      public static Button btnChangeDate1,btnChangeTime1;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_overspeedrpt);
		
		// Sets a StrictMode thread policy that permits every operation on this thread, on releases
		// above Gingerbread.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD) {
		      StrictMode.ThreadPolicy policy = 
		      new StrictMode.ThreadPolicy.Builder().permitAll().build();
		      StrictMode.setThreadPolicy(policy);
		    }
		this.setTitle("Speed");
		 session = new UserSessionManager(getApplicationContext());
		    HashMap<String, String> user = session.getUserDetails();
		    
		     pkid = user.get("0");
		     spinner2 = findViewById(R.id.spinner_spd);
		     Log.v("Main", "Overspeed");
		   addItemsOnSpinner2();
		   
		  btnChangeDate = findViewById(R.id.btndate_spd);
	      btnChangeTime = findViewById(R.id.btntime_spd);
	      btnChangeDate1 = findViewById(R.id.btndatet_spd);
	      btnChangeTime1 = findViewById(R.id.btntimet_spd);
	     
	      et_rpt_ospd=findViewById(R.id.et_rpt_ospd);
		 show = findViewById(R.id.btn_rpt_spd);
		   // Must run after the four buttons are looked up, since it writes their text.
		   setCurrentTimeOnView();
		    addListenerOnButton();
		 
		  show.setOnClickListener(myhandlespd1);
		
		
	}
	  public void  setCurrentTimeOnView() {
	       
		  
		  
		    // This local calendar shadows the cal field, which the method leaves untouched.
		    Calendar cal = Calendar.getInstance();
	 	    year = cal.get(Calendar.YEAR);
	 	    month = cal.get(Calendar.MONTH);
	 	    day = cal.get(Calendar.DAY_OF_MONTH);
	 	    hour = cal.get(Calendar.HOUR_OF_DAY);
	 	    minute = cal.get(Calendar.MINUTE);
	 	   

	 	    // set current date into the "to" date button
	 	    
	 	   btnChangeDate1.setText(new StringBuilder()
	 	    .append(pad(month + 1)).append("/")
	 	    .append(pad(day)).append("/")
	 	    .append(year).append(" "));
	 	    
	 	    // set current time into the "to" time button
	 	   btnChangeTime1.setText(
	 		    new StringBuilder()
	 		    .append(pad(hour)).append(":")
	 		    .append(pad(minute)));
	 		   
	 	   // the "from" date starts one day earlier
	 	   cal.add(Calendar.DATE, -1);
	 	  // After the one-day step back the shared fields hold the from date; Calendar.add carries
	 	  // across month and year, so on the first of a month they hold the previous month's last
	 	  // day. Hour and minute still hold the current time, so both time buttons show the same
	 	  // value.
	 	  year = cal.get(Calendar.YEAR);
     	 	    month = cal.get(Calendar.MONTH);
     	 	    day = cal.get(Calendar.DAY_OF_MONTH);
     	 	 btnChangeDate.setText(new StringBuilder()
	 	    .append(pad(month + 1)).append("/")
	 	    .append(pad(day)).append("/")
	 	    .append(year).append(" "));
	 	    
	 	    // set current time into the "from" time button
	 	   btnChangeTime.setText(
	 		    new StringBuilder()
	 		    .append(pad(hour)).append(":")
	 		    .append(pad(minute)));
	 }
	  public boolean onCreateOptionsMenu(Menu menu) {
			// Inflate the menu; this adds items to the action bar if it is present.
			getMenuInflater().inflate(R.menu.menu_main_all, menu);
			return true;
		}
	  /**
	   * Titles the login menu item with the session's name cut at the first '#': "abc#12" shows
	   * "abc", and a name without '#' is shown whole.
	   */
	  public boolean onPrepareOptionsMenu(Menu menu) {
	    	
	    	  HashMap<String, String> user = session.getUserDetails();
	    	  MenuItem myItem = menu.findItem(R.id.show_menu_log);
	  	    	if(user.get("name").contains("#"))
	  	    		myItem.setTitle(user.get("name").split("#")[0]);
	  	    		else
	  	    	myItem.setTitle(user.get("name"));
	  	   
	  	   return true;
	    }
	  /**
	   * Any exception from validating or starting the grid screen is only logged, so a failed
	   * click leaves the user here without a message.
	   */
	  View.OnClickListener myhandlespd1 = new View.OnClickListener() {
		  public void onClick(View v) {
		   try{
			   ShowGridspd();
		   }
		    catch(Exception e)
		    {
		     Log.v("Main","Exception dialog  : " + e.toString());
		    }
		   } 
	} ;
	/**
	 * Proceeds only when checkValidation passes; the intent carries no extras, so the chosen
	 * vehicle, range and speed are not passed through it.
	 */
	public void  ShowGridspd() {
		 if(checkValidation())
		 {
	    Intent mySuperIntent = new Intent();
	    mySuperIntent.setClass(Overspeedrpt.this, Grid_Ospeed.class);
	    startActivity(mySuperIntent);
		 }
	
	 }
	 /**
	  * Each button opens the dialog for its own id: the from buttons use the ids without a suffix,
	  * and the to buttons use the ids ending in 1.
	  */
	 public void addListenerOnButton() {
		 
		    btnChangeDate.setOnClickListener(new View.OnClickListener() {
		   
		        public void onClick(View v) {
		            showDialog(DATE_DIALOG_ID);
		                
		         }
		   
		    });
		    
		    btnChangeTime.setOnClickListener(new View.OnClickListener() {
		    
		   	 public void onClick(View v) {
		            showDialog(TIME_DIALOG_ID);
				
		            
		         }
		   
		    });
		    
		    btnChangeDate1.setOnClickListener(new View.OnClickListener() {
		   
		        public void onClick(View v) {
		            showDialog(DATE_DIALOG_ID1);
		                
		         }
		   
		    });
		    
		    btnChangeTime1.setOnClickListener(new View.OnClickListener() {
		    
		   	 public void onClick(View v) {
		            showDialog(TIME_DIALOG_ID1);
		            
		         }
		   
		    });
		   
		  }
		  @SuppressWarnings("deprecation")
		  protected Dialog onCreateDialog(int id) {
			   // The from date picker opens on the shared fields, which hold yesterday's date
			   // after seeding but hold whatever date was picked last in either date picker once a
			   // pick has been made.
			   switch (id) {
			   case DATE_DIALOG_ID:
			 	   return new DatePickerDialog(this, datePickerListener, 
			                 year, month,day);
			   // Both time pickers open on the shared hour and minute with a 12-hour display,
			   // while the buttons show 24-hour text such as "14:05".
			   case TIME_DIALOG_ID:
			         
				    // set time picker as current time
				    return new TimePickerDialog(this, timePickerListener, hour, minute,false);
				    
				    case DATE_DIALOG_ID1:
				  	   // open on the date that the "to" button shows, not the "from" date that the fields hold
				  	   String[] to = btnChangeDate1.getText().toString().trim().split("/");
				  	   return new DatePickerDialog(this, datePickerListener1, 
				                 Integer.parseInt(to[2]), Integer.parseInt(to[0]) - 1, Integer.parseInt(to[1]));
				   case TIME_DIALOG_ID1:
				         
					    // set time picker as current time
					    return new TimePickerDialog(this, timePickerListener1, hour, minute,false);
				   }
			  		// Unknown ids get no dialog.
			  		return null;
			  	}	 


		  	    
		  	/**
		  	 * Writes the shared hour and minute, so a time picker that has not been created yet
		  	 * starts from this choice.
		  	 */
		  	private TimePickerDialog.OnTimeSetListener timePickerListener1 = 
		  			  new TimePickerDialog.OnTimeSetListener() {
		  				   // when dialog box is closed, below method will be called.
		  			      public void onTimeSet(TimePicker view, int selectedHour,
		  				                       int selectedMinute) {
		  				    hour = selectedHour;
		  				    minute = selectedMinute;
		  					  	    	   	    
		  					   // set selected time into the button
		  					    btnChangeTime1.setText(new StringBuilder().append(pad(hour))
		  					    		  .append(":").append(pad(minute)));
		  					   
		  					  
		  					  	   
		  				    }
		  	
		  	  	};

		  	    
		  	    // Listener for DatePicker dialog
		  	   private DatePickerDialog.OnDateSetListener datePickerListener1 
		  	                = new DatePickerDialog.OnDateSetListener() {

		  				// Also overwrites the shared date fields, so a from date picker created
		  				// after this opens on this to date.
		  				public void onDateSet(DatePicker view, int selectedYear, int selectedMonth, int selectedDay) {
		  					   year  = selectedYear;
			  				    month = selectedMonth;
			  				    day   = selectedDay;
		  						 	  					
		  				    btnChangeDate1.setText(new StringBuilder().append(pad(month + 1))
		  					    	  .append("/").append(pad(day)).append("/")
		  					    	  .append(year).append(" "));	
		  					  	   
		  				   
		  					  	   
		  				}
		  	    };
		  		    
		  	private TimePickerDialog.OnTimeSetListener timePickerListener = 
			  			  new TimePickerDialog.OnTimeSetListener() {
			  				   // when dialog box is closed, below method will be called.
			  			      public void onTimeSet(TimePicker view, int selectedHour,
			  				                       int selectedMinute) {
			  				    hour = selectedHour;
			  				    minute = selectedMinute;
			  					  	    	   	    
			  					   // set selected time into the button
			  					 btnChangeTime.setText(new StringBuilder().append(pad(hour))
			  					    		  .append(":").append(pad(minute)));
			  					   
			  				   
			  					  	   
			  				    }
			  	
			  	  	};

			  	    
			  	    // Listener for DatePicker dialog
			  	   private DatePickerDialog.OnDateSetListener datePickerListener
			  	                = new DatePickerDialog.OnDateSetListener() {

			  				// month + 1 turns the zero-based picker month into the shown month
			  				// number, and pad keeps it at two digits.
			  				public void onDateSet(DatePicker view, int selectedYear, int selectedMonth, int selectedDay) {
			  					   year  = selectedYear;
				  				    month = selectedMonth;
				  				    day   = selectedDay;
			  						 	  					
			  				    btnChangeDate.setText(new StringBuilder().append(pad(month + 1))
			  					    	  .append("/").append(pad(day)).append("/")
			  					    	  .append(year).append(" "));	
			  					  	   
			  				   
			  					  	   
			  				}
			  	    };
			  		      	   


		  	    
			  	  /**
			  	   * Zero-pads values below 10 to two characters: 7 gives "07", and 12 stays "12".
			  	   */
			  	  private static String pad(int c) {
			  			if (c >= 10)
			  				return String.valueOf(c);
			  			else
			  				return "0" + String.valueOf(c);
			  		}

		/**
		 * Binds an empty list to spinner2 straight away, then fills that same list from the
		 * service answer and calls notifyDataSetChanged so the spinner shows the vehicles.
		 */
		public void addItemsOnSpinner2() {
			
			try{
			        List<String> list = new ArrayList<String>();
			        // The user key is parsed as an int while the request path is built; a missing
			        // or non-numeric key throws here and ends in the outer catch.
			        String path = "http://tracking.example:8080/restapi/sum_veh.action?per=03_08&ufk="
			                + Integer.parseInt(pkid);
			        Log.v("Main", "path for spinner2" + path);
			        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this,
			          android.R.layout.simple_spinner_item, list);
			        dataAdapter
			          .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			        spinner2.setAdapter(dataAdapter);
			        // With no connected network no request is made and the spinner stays empty.
			        if(isConnectingToInternet())
			        {	
					webs.requestWebService(this, path, new webs.Answer() {
						@Override
						public void onAnswer(JSONObject json) {
							try {
								// Each element of the "rvehlst" array becomes one spinner entry
								// through its toString; a missing or non-array value throws and
								// shows the failure toast.
								JSONArray jarray = json.getJSONArray("rvehlst");
								for(int i = 0;i < jarray.length();i++){
									list.add(jarray.get(i).toString());
								}
								dataAdapter.notifyDataSetChanged();
							} catch (Exception ex) {
								Log.v("Main","Exception in spinner-" + ex);
								Toast.makeText(getApplicationContext(), "Vehicle list not loaded!", Toast.LENGTH_LONG).show();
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
			      Toast.makeText(getApplicationContext(), "Vehicle list not loaded!", Toast.LENGTH_LONG).show();
			     }
			 
		}

		/**
		 * Returns true as soon as any network from getAllNetworkInfo reports CONNECTED, and false
		 * when the manager or the array is null or none is connected.
		 */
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
		 * Checks only the speed field, through Validation.hasText; the vehicle, dates and times
		 * are not checked.
		 */
		private boolean checkValidation()
		   {
		    boolean ret = true;

		    if (!Validation.hasText(et_rpt_ospd)) ret = false;
		    

		    return ret;
		   }
}
