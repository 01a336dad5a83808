/*
 * Runs the screen where a patient books an eye-exam appointment in steps: pick a date on a month
 * grid, pick a time slot, then pick a reason for the visit. A grid tap checks how far ahead the
 * chosen date is and, if allowed, calls GetSchedule to request slots; the static entry points
 * ShowSchedule, GetReasons, ShowReasons, FixAppointment and RefreshCustomCalendar can be called
 * from other classes and act on views kept in static fields. The selected date lives as text in
 * mDate, and doctor details come from SharedPreferences keys named appointment_*. When
 * appointment_dr_type is "2", the calendar and slot steps skip their network requests and fill in
 * empty data instead.
 */
package com.eltator.eyexam.Users.Appointments;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eltator.eyexam.BaseActivity;
import com.eltator.eyexam.Common.Config;
import com.eltator.eyexam.Common.GoogleAnalytics;
import com.eltator.eyexam.Data.APIParser.GetAppointmentCalendar;
import com.eltator.eyexam.Data.APIParser.GetAppointmentReason;
import com.eltator.eyexam.Data.APIParser.GetAvailableScheduleSlots;
import com.eltator.eyexam.Data.APIParser.GetPatientPhoneNumbers;
import com.eltator.eyexam.Data.APIParser.SetDOB;
import com.eltator.eyexam.Data.APIParser.SetDoctorAppointment;
import com.eltator.eyexam.Data.APIParser.SetPatientPhoneNumber;
import com.eltator.eyexam.Data.Adapter.AppointmentReasonAdapter;
import com.eltator.eyexam.Data.Adapter.AppointmentScheduleAdapter;
import com.eltator.eyexam.Data.Adapter.CalendarAdapter;
import com.eltator.eyexam.Data.AppointmentReasons;
import com.eltator.eyexam.Data.AppointmentSchedules;
import com.eltator.eyexam.R;
import com.eltator.eyexam.UC.Titlebar;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

public class Appointments extends BaseActivity
{
	/**
	 * Shared argument array for the background requests; each request method replaces it with a
	 * new array, so its length and slot meanings depend on whichever request ran last.
	 */
	private static String[] params;

	private static AppointmentReasonAdapter mReasonAdapter;
	private static AppointmentScheduleAdapter mScheduleAdapter;
	private View calendarChild;

	private static Context mContext;
	private static String mCaller;
	private static String mDrId;
	private static String mDrLoc;
	private static String mUserId;
	private static String mDrType;
	/**
	 * Set by GetReasons and read later by ShowReasons, to find the slot's start time, and by
	 * FixAppointment as params[3]; GetReasons must run before either of them.
	 */
	private static String mScheduleId;

	private Button mBtnGetSchedule;
	private Button mBtnCancel;
	private ImageButton mBtnOverlayClose;
	
	private static ImageButton mBtnClose;
	private static ImageButton mBtnClosePhone;
	private static Button mBtnContinue;
	private static DatePicker mDatePicker;
	private static EditText mDOB;
	private static EditText mPhone;
	private static ImageButton mImgCalPop;
	private static RelativeLayout mCalendarViewPop;
	private static RelativeLayout mReasonViewOverlay;

	private LinearLayout mLayoutTop;
	private Intent intent;
	private static Dialog mDialog;
	private static Dialog mDialogPhone;
	
	/**
	 * Holds "calendar", "schedule" or "reason", naming the panel most recently switched to;
	 * onCreate first fills it from the ShowView extra.
	 */
	private static String mViewName;
	private static String mSelectedDate;
	
	private  static ListView mListSchedules;
	private  static ListView mListReasons;
	
	private static TextView mTxtSelectSchedule;
	
	private static SharedPreferences userSharePref;
	private static AppointmentSchedules[] objAppointmentSchedules;
	private static AppointmentReasons mAppReasons[];
	private static AppointmentReasons[] objAppointmentReasons;
	
	private static RelativeLayout mOutsideView;
	private static RelativeLayout mCalendarView;
	private static RelativeLayout mReasonView;
	private static ListView mScheduleView;
	private static TextView mScheduleTime;
	private static TextView mDate;
	private Intent mNextIntent;
	private boolean customTitleSupported;
	private RelativeLayout next;
	private RelativeLayout previous;
	private RelativeLayout previousyear;
	private RelativeLayout nextyear;
	//Calendar
	public EditText name;
	public String s;
	private RelativeLayout header;
	private static TextView title;

	private GetAvailableScheduleSlots objGetAvailableScheduleSlots;
	private GetAppointmentCalendar objGetAppointmentCalendar;

	/**
	 * month is the month the grid shows and is handed to CalendarAdapter; itemmonth starts as a
	 * clone of it and is stepped forward by calendarUpdater.
	 */
	public static GregorianCalendar month, itemmonth;// calendar instances.

	public static CalendarAdapter adapter;
	public static Handler handler;
	public static ArrayList<String> items; // container to store calendar items which needs to be show the event marker

	private GridView gridview;

	/**
	 * Kept static so the Cancel handler inside the grid click listener can reach and dismiss the
	 * dialog it belongs to.
	 */
	private static AlertDialog.Builder builder;
	private static AlertDialog alertDialog;

	/** Called when the activity is first created.
	 * @param savedInstanceState */
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// Every static method in this class uses this context, so each new instance replaces the
		// one used by the static entry points.
		mContext = this;

		// Requesting a custom title bar
		customTitleSupported = requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);

		// Inflating the View
		setContentView(R.layout.user_appointments);

		new Titlebar(getResources().getString(R.string.title_Appointments), customTitleSupported, this);

		// Tracking this Activity with Google Analytics
		new GoogleAnalytics(this, "Appointment Schedule Screen");

		// Get Outside View
		mOutsideView = (RelativeLayout)findViewById(R.id.outsideView);

		// Get the View - For Calendar
		mCalendarView = (RelativeLayout) findViewById(R.id.calendarView);

		// Get the View - For Schedule
		mScheduleView = (ListView)findViewById(R.id.listSchedules);

		// Get the View - For Reason for visit
		mReasonView = (RelativeLayout)findViewById(R.id.reasonView);

		mReasonViewOverlay = (RelativeLayout)findViewById(R.id.reasonViewOverlay);
		mLayoutTop =  (LinearLayout)findViewById(R.id.layoutTop);

		// Get List View - Schedule
		mListSchedules = (ListView)findViewById(R.id.listSchedules);

		// Get List View - Reasons
		mListReasons = (ListView)findViewById(R.id.listReasons);

		// Selected schedule time
		mScheduleTime = (TextView)findViewById(R.id.txtScheduleTime);

		mBtnCancel = (Button)findViewById(R.id.btnCancel);
		mBtnOverlayClose = (ImageButton)findViewById(R.id.btnOverlayClose);

		mTxtSelectSchedule = (TextView)findViewById(R.id.txtSelectSchedule);

		// Get Shared Preferences
		userSharePref = PreferenceManager.getDefaultSharedPreferences(this);

		// Outside view
		mOutsideView.setOnTouchListener(
				new View.OnTouchListener() {
					// Hides the calendar when a touch lands outside its rectangle. The touch
					// point, in mOutsideView's coordinates, is compared with the calendar's left,
					// top, right and bottom within its parent.
					public boolean onTouch(View v, MotionEvent motionEvent)
					{
						// Getting Corner co-ordinates
						float X_TOP_LEFT 		= mCalendarView.getLeft();
						float Y_TOP_LEFT 		= mCalendarView.getTop();
						float lWidth 			= mCalendarView.getWidth();
						float lHeight			= mCalendarView.getHeight();
						float X_BOTTOM_RIGHT 	= X_TOP_LEFT + lWidth;    // This value is Right Side value of rectangle
						float Y_BOTTOM_RIGHT 	= Y_TOP_LEFT + lHeight;    // This value is Bottom Side value of rectangle
						float xPos 				= motionEvent.getX();
						float yPos 				=  motionEvent.getY();

						Config.LogV("Calendar Boundary : ", X_TOP_LEFT+","+Y_TOP_LEFT+";"+X_BOTTOM_RIGHT+","+Y_BOTTOM_RIGHT);
						Config.LogV("Event  Position : ", xPos+","+yPos);

						// Points on the edge count as outside; for example, with left 20 and width
						// 300 the right edge is 320, so a touch at x 320 or x 330 hides the
						// calendar.
						if( (xPos <= X_TOP_LEFT) || (yPos <= Y_TOP_LEFT) 
								|| (xPos >= X_BOTTOM_RIGHT) || (yPos >= Y_BOTTOM_RIGHT) )
						{
							Config.LogV("Hide calendar", "ok");
							mCalendarView.setVisibility(View.INVISIBLE);
						}

						// Returning false leaves the touch unconsumed, so views underneath still
						// receive it.
						return false; 
					}
				});

		intent = getIntent();

		// CallingActivity is optional and becomes "" when absent; mCaller is passed as the last
		// argument of every request this screen makes.
		if(intent.hasExtra("CallingActivity")){
			mCaller = intent.getStringExtra("CallingActivity").toString().trim();
		}
		else
		{
			mCaller = "";
		}

		// Checking what to show calendar or schedule
		mViewName = intent.getStringExtra("ShowView");

		// Getting selected Date
		mSelectedDate = intent.getStringExtra("SelectedDate");
		// The ShowView extra must be present, since equalsIgnoreCase is called on it directly. The
		// SelectedDate extra becomes mDate's text, which GetSchedule and LoadCalendarView later
		// split on '-' into year, month and day.
		if(mViewName.equalsIgnoreCase(new String("calendar"))){
			Config.LogV("ShowView", "calendar");
			mScheduleView.setVisibility(View.INVISIBLE);
			mTxtSelectSchedule.setVisibility(View.INVISIBLE);
			mReasonView.setVisibility(View.INVISIBLE);
		}

		mDate=(TextView)findViewById(R.id.txtSelectDate);

		// Set schedule date
		mDate.setText(mSelectedDate);
		mDate.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				ShowCalendar();
			}
		});

		// Load calendar
		SetCalendarView(mCalendarView);

		// Cancel button on reason layout
		mBtnCancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view)
			{
				// Returns from the reason panel to the calendar, opened on the month of the
				// currently selected date.
				mReasonView.setVisibility(View.INVISIBLE);
				LoadCalendarView();
			}
		});


		// Close button on reason layout
		mBtnOverlayClose.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view)
			{
				mReasonView.setVisibility(View.INVISIBLE);
				LoadCalendarView();
			}
		});

		// Image for launching Calendar
		ImageButton button = (ImageButton) findViewById(R.id.imgCal);
		button.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				ShowCalendar();
			}
		});

		// Calendar title and month/year navigation
		title.setText(android.text.format.DateFormat.format("MMMM, yyyy", month));

		// title, previous, next, previousyear, nextyear and gridview are assigned in
		// SetCalendarView, so the listeners here depend on it having run first. Each navigation
		// step moves the static month and then reloads through refreshCalendar.
		previous.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) 
			{
				setPreviousMonth();
				refreshCalendar();
			}
		});

		next.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) 
			{
				setNextMonth();
				refreshCalendar();
			}
		});

		previousyear.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) 
			{
				setPreviousYear();
				refreshCalendar();
			}
		});

		nextyear.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				setNextYear();
				refreshCalendar();
			}
		});

		gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View v, int position, long id) 
			{
				// GET SHARED PREFERNCES
				userSharePref = PreferenceManager.getDefaultSharedPreferences(mContext);
				// Today's date is the base for the advance-notice check. Inside this listener the
				// local int month hides the static calendar field, while setPreviousMonth and
				// setNextMonth still act on the field.
				Calendar c1 = Calendar.getInstance();

				int year = c1.get(Calendar.YEAR);
				int month = c1.get(Calendar.MONTH);
				int day = c1.get(Calendar.DAY_OF_MONTH);
				String selectedDate = "";

				// Calendar.MONTH is zero-based, so one is added to get the calendar month; for
				// example, MONTH 0 becomes 1.
				month = month+1;
				selectedDate = year+"-"+month+"-"+day;

				TextView date = (TextView)v.findViewById(R.id.date);
				@SuppressWarnings("unused")
				String monthYear = date.getText().toString();

				// Only cells whose date text currently has exactly this ARGB colour react to a
				// tap; taps on all other cells are ignored.
				if( date.getCurrentTextColor()==0xFF0000FF)
				{
					((CalendarAdapter)parent.getAdapter()).setSelected(v);
					String selectedGridDate = CalendarAdapter.dayString.get(position);

					//parsing the selected date to an array and replacing the leading zero (if present) with an empty string
					String[] separatedTime = selectedGridDate.split("-");
					// dayString entries split on '-' into year, month and day; leading zeros are
					// stripped from the day, so "07" becomes "7" and parses to 7.
					String gridvalueString = separatedTime[2].replaceFirst("^0*","");  
					int gridvalue = Integer.parseInt(gridvalueString);

					// navigate to next or previous month on clicking offdays.
					if((gridvalue > 10) && (position < 8)){
						// A day above 10 in the first row (position below 8) belongs to the
						// previous month, for example 30 at position 2, so the grid moves back. A
						// day below 7 past position 28 belongs to the next month, so the grid
						// moves forward.
						setPreviousMonth();
						refreshCalendar();
					}
					else if((gridvalue < 7) && (position > 28)){
						setNextMonth();
						refreshCalendar();
					}
					((CalendarAdapter)parent.getAdapter()).setSelected(v);

					// s holds the tapped cell's date text. On success it becomes mDate's text,
					// which GetSchedule then parses.
					s = selectedGridDate;
					Config.LogV("Selected Date", s);

					// Calculate Date Difference
					int dr_month = month;
					int sel_month = Integer.parseInt(separatedTime[1]);

					int dr_day = day;
					int sel_day = Integer.parseInt(separatedTime[2]);

					Config.LogV("Month1", String.valueOf(month)+sel_month);
					Config.LogV("Day1", String.valueOf(day)+sel_day);

					try
					{
						Calendar cal1 = Calendar.getInstance();
						Calendar cal2 = Calendar.getInstance();

						// Both calendars keep the current time of day from getInstance and differ
						// only in the date fields. The difference is therefore close to a whole
						// number of days times 24 hours, and integer division drops the few
						// milliseconds between the two getInstance calls.
						cal1.set(year, dr_month - 1, dr_day);
						cal2.set(Integer.parseInt(separatedTime[0]), Integer.parseInt(separatedTime[1]) - 1, Integer.parseInt(separatedTime[2]));

						long milis1 = cal1.getTimeInMillis();
						long milis2 = cal2.getTimeInMillis();

						long diff = milis2 - milis1;

						// Worked example: a date two days ahead gives 48, which is refused below;
						// three days ahead gives 72, which loads slots.
						long hoursdiff = diff / (60 * 60 * 1000);
						
						
						Config.LogV("Date Difference", String.valueOf(hoursdiff));

						// Today gives 0 and any earlier day gives a negative value, so both reach
						// the "previous date" alert in the else branch.
						if (hoursdiff > 0)
						{
							// Schedule an appointment only if it is more than 48 hours ahead
							if(hoursdiff > 48)
							{
								// Set Selected Date
								date.setBackgroundColor(getResources().getColor(R.color.dark_blue));
								mDate.setText(s);
								GetSchedule();
							}
							else
							{
								
								// Set alert dialog
								builder = Config.AlertBoxCustom(mContext, "", "Scheduling appointment for next 48 hours is not possible. Please call our office");
								
								// Building Client Title to the Dialog Box
								builder.setTitle(null);

					            // Setting up the Positive Button and its action
					            builder.setPositiveButton("Call", new DialogInterface.OnClickListener()
					            {
									@Override
									public void onClick(DialogInterface dialog, int which) 
									{										
										// Dials the doctor's number stored under
										// appointment_dr_phone; ACTION_CALL starts the call
										// directly rather than opening the dialer.
										final String uri = "tel:"+userSharePref.getString("appointment_dr_phone", "");
										Intent intent = new Intent(Intent.ACTION_CALL); 
										intent.setData(Uri.parse(uri));
										startActivity(intent); 
									}

					            });


					            // Setting up the Negative Button and its action
					            builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener()
					            {
									@Override
									public void onClick(DialogInterface dialog, int which) 
									{
										// Dismisses through the static alertDialog field, which
										// holds the dialog created just below before it is shown.
										alertDialog.dismiss();
									}

					            });

					            // Creating the AlertDialog Object using the AlertDialog.Builder Object
					            alertDialog = builder.create();

					            // Showing the AlertDialog
					            alertDialog.show();
							}
						}
						else
						{

							Config.AlertBox(mContext, "", "Can not set an appointment for previous date");
						}

					}
					catch (Exception e)
					{
						e.printStackTrace();
					}
				}
			}
		});
	}
	protected void setNextMonth() 
	{
		// In December the view rolls to January 1 of the next year. In any other month the month is
		// advanced, the day kept within it.
		if (month.get(GregorianCalendar.MONTH) == month.getActualMaximum(GregorianCalendar.MONTH)) 
		{
			month.set((month.get(GregorianCalendar.YEAR) + 1),
					month.getActualMinimum(GregorianCalendar.MONTH), 1);
		} 
		else 
		{
			month.add(GregorianCalendar.MONTH, 1);
		}

	}

	/**
	 * From January the view moves to December 1 of the previous year. Otherwise add(-1) keeps the
	 * day within the shorter month, so March 31 becomes the last day of February.
	 */
	protected void setPreviousMonth() 
	{
		if (month.get(GregorianCalendar.MONTH) == month.getActualMinimum(GregorianCalendar.MONTH)) 
		{
			month.set((month.get(GregorianCalendar.YEAR) - 1),
					month.getActualMaximum(GregorianCalendar.MONTH), 1);
		} 
		else 
		{
			month.add(GregorianCalendar.MONTH, -1);
		}
	}

	/**
	 * Apart from the branch for the calendar's largest year, this sets YEAR one higher and keeps
	 * month and day. Because GregorianCalendar is lenient by default, February 29 turns into March
	 * 1 when the fields are recomputed.
	 */
	protected void setNextYear() 
	{
		if (month.get(GregorianCalendar.YEAR) == month.getActualMaximum(GregorianCalendar.YEAR)) 
		{
			month.set((month.get(GregorianCalendar.YEAR) + 1),
					month.getActualMinimum(GregorianCalendar.YEAR), 1);
		} 
		else 
		{
			month.set(GregorianCalendar.YEAR,
					month.get(GregorianCalendar.YEAR) + 1);
		}

	}

	/**
	 * Mirror of setNextYear: the year goes down by one and month and day are kept, with the same
	 * lenient handling of February 29.
	 */
	protected void setPreviousYear() 
	{
		if (month.get(GregorianCalendar.YEAR) == month.getActualMinimum(GregorianCalendar.YEAR)) 
		{
			month.set((month.get(GregorianCalendar.YEAR) - 1),
					month.getActualMaximum(GregorianCalendar.YEAR), 1);
		} 
		else 
		{
			month.set(GregorianCalendar.YEAR,
					month.get(GregorianCalendar.YEAR) - 1);
		}

	}

	/**
	 * Makes the calendar panel and its navigation visible, hides the schedule and reason panels,
	 * and then requests the availability for the month now in the static month.
	 */
	public void refreshCalendar()
	{
		gridview.setVisibility(View.VISIBLE);
		title.setVisibility(View.VISIBLE);
		previous.setVisibility(View.VISIBLE);
		next.setVisibility(View.VISIBLE);
		previousyear.setVisibility(View.VISIBLE);
		nextyear.setVisibility(View.VISIBLE);
		header.setVisibility(View.VISIBLE);

		mCalendarView.setVisibility(View.VISIBLE);
		mScheduleView.setVisibility(View.INVISIBLE);
		mTxtSelectSchedule.setVisibility(View.INVISIBLE);
		mReasonView.setVisibility(View.INVISIBLE);

		TextView view = (TextView) findViewById(R.id.title);
		params = new String[6];

		Config.LogV("Month Object", month.toString());
		// Month is sent as two digits; for example, MONTH 0 gives nMonth 1 and sMonth "01", while
		// MONTH 10 gives "11".
		int nMonth = month.get(GregorianCalendar.MONTH) + 1;
		int nYear = month.get(GregorianCalendar.YEAR);
		String sMonth;

		// Preparing month string
		if(nMonth < 10 ){

			sMonth = "0"+String.valueOf(nMonth);
		}
		else
		{
			sMonth = String.valueOf(nMonth);
		}

		String sYear = String.valueOf(nYear);
		userSharePref = PreferenceManager.getDefaultSharedPreferences(this);

		params[0] = sMonth;
		params[1] = sYear;
		params[2] = userSharePref.getString("appointment_dr_id", "");
		params[3] = userSharePref.getString("appointment_dr_clinic", "");
		params[4] = userSharePref.getString("appointment_dr_location", "");
		params[5] = mCaller;

		Config.LogV("Month", params[0]);
		Config.LogV("Year", params[1]);

		mDrType = userSharePref.getString("appointment_dr_type", "");
		// For doctor type "2" no request is sent: the task object is only used to set empty
		// available dates, and the grid is redrawn at once.
		if(mDrType.equalsIgnoreCase(new String("2")))
		{
			objGetAppointmentCalendar = new GetAppointmentCalendar(mContext, "1");
			objGetAppointmentCalendar.SetEmptyAvaildates();
			RefreshCustomCalendar();
		}
		else
		{
			// Other types run the task with the six params in this order: month, year, doctor id,
			// clinic, location, caller.
			new GetAppointmentCalendar(mContext, "0").execute(params);
		}
	}

	/**
	 * Redraws the grid for the static month and updates the title. It requires adapter, handler
	 * and title to have been set by SetCalendarView.
	 */
	public static void RefreshCustomCalendar()
	{
		adapter.refreshDays();
		adapter.notifyDataSetChanged();
		handler.post(calendarUpdater); // generate some calendar items
		title.setText(android.text.format.DateFormat.format("MMMM yyyy", month));
	}

	/**
	 * Clears the marker list, refills it, moves itemmonth forward seven days, and hands the list
	 * to the adapter. It is posted once from SetCalendarView and again on every
	 * RefreshCustomCalendar.
	 */
	public static Runnable calendarUpdater = new Runnable() {

		public void run() 
		{
			items.clear();
			DateFormat df = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
			String itemvalue;
			for (int i = 0; i < 7; i++)
			{
				itemvalue = df.format(itemmonth.getTime());
				itemmonth.add(GregorianCalendar.DATE, 1);
				items.add("2012-09-12");
				items.add("2012-10-07");
				items.add("2012-10-15");
				items.add("2012-10-20");
				items.add("2012-11-30");
				items.add("2012-11-28");
			}

			adapter.setItems(items);
			adapter.notifyDataSetChanged();
		}
	};

	/**
	 * Requests the time slots for the date shown in mDate, sending the weekday as a number.
	 */
	public void GetSchedule()
	{  
		Config.LogV("Get Schedule", "Ok");

		// GET SHARED PREFERNCES
		userSharePref = PreferenceManager.getDefaultSharedPreferences(mContext);

		// Selected date
		String selected_date = mDate.getText().toString().trim();

		// mDate must read year-month-day with '-' separators; a missing part raises an index error
		// and a non-number raises a parse error, before any request is made.
		String[] dates = selected_date.split("-");
		Calendar cal = Calendar.getInstance();

		int year = Integer.parseInt(dates[0]);
		int month = Integer.parseInt(dates[1]);
		int day = Integer.parseInt(dates[2]);
		month = month - 1;
		cal.set(year, month, day);
		Date date  = cal.getTime();

		Config.LogV("date from selected date", String.valueOf(date));

		SimpleDateFormat format = new SimpleDateFormat("yyyy-M-d");


		try
		{
			format.parse(selected_date);
		}
		catch (ParseException e1)
		{
			e1.printStackTrace();
		}

		SimpleDateFormat sdf = new SimpleDateFormat("EEEE", Locale.ENGLISH);
		@SuppressWarnings("unused")
		String day_of_week = sdf.format(date);
		
		// get day number of the week
		int dayNum = cal.get(Calendar.DAY_OF_WEEK);

		// DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so after subtracting one Sunday is
		// 0; for example, a Wednesday gives 4 and is sent as "3".
		dayNum=dayNum-1;
		Config.LogV("day number",String.valueOf(dayNum));


		// Argument order for the slot request: location, clinic, date text, weekday number, doctor
		// id, caller.
		params = new String[6];

		userSharePref = PreferenceManager.getDefaultSharedPreferences(this);
		params[0] = userSharePref.getString("appointment_dr_location", "");
		params[1] = userSharePref.getString("appointment_dr_clinic", "");
		params[2] = selected_date;
		params[3] = String.valueOf(dayNum);
		params[4] = userSharePref.getString("appointment_dr_id", "");
		params[5] = mCaller;

		mDrType = userSharePref.getString("appointment_dr_type", "");
		// Doctor type "2" makes no slot request and only sets empty available schedules.
		if(mDrType.equalsIgnoreCase(new String("2")))
		{
			objGetAvailableScheduleSlots = new GetAvailableScheduleSlots(mContext);
			objGetAvailableScheduleSlots.SetEmptyAvailSchedules();
		}
		else
		{
			new GetAvailableScheduleSlots(mContext).execute(params);
		}
		
	}

	// Get Reason of visit
	public static void GetReasons(String scheduleid)
	{  
		// Requests the visit reasons for a chosen slot and remembers the slot id for ShowReasons
		// and FixAppointment. The arguments are date text, slot id and caller.
		params = new String[3];
		params[0] = mDate.getText().toString();
		params[1] = scheduleid;
		mScheduleId = scheduleid;
		Config.LogV("ScheduleID", mScheduleId);
		params[2] = mCaller;
		new GetAppointmentReason(mContext).execute(params);
	}

	/**
	 * Inflates the calendar layout into rLayout, creates the adapter for the current month, and
	 * keeps the grid, title and navigation bars hidden until ShowCalendar or refreshCalendar shows
	 * them.
	 */
	public void SetCalendarView(RelativeLayout rLayout)
	{ 
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.calendar, rLayout);
		// This changes the default locale for the whole process, which affects every later date
		// format that is not given a locale.
		Locale.setDefault( Locale.US );

		month = (GregorianCalendar) GregorianCalendar.getInstance();
		itemmonth = (GregorianCalendar) month.clone();

		System.out.println("month=................."+itemmonth);
		items = new ArrayList<String>();

		adapter = new CalendarAdapter(this, month);

		gridview = (GridView) rLayout.findViewById(R.id.gridview);
		title  = (TextView) rLayout.findViewById(R.id.title);

		gridview.setAdapter(adapter);

		gridview.setVisibility(View.INVISIBLE);
		title.setVisibility(View.INVISIBLE);

		// The Handler is tied to the thread running this method, so calendarUpdater later runs on
		// that same thread.
		handler = new Handler();
		handler.post(calendarUpdater);



		previous = (RelativeLayout) findViewById(R.id.previous);
		previous.setVisibility(View.INVISIBLE);

		next = (RelativeLayout) findViewById(R.id.next);
		next.setVisibility(View.INVISIBLE);

		previousyear = (RelativeLayout) findViewById(R.id.previousyear);
		previousyear.setVisibility(View.INVISIBLE);

		nextyear = (RelativeLayout) findViewById(R.id.nextyear);
		nextyear.setVisibility(View.INVISIBLE);

		header = (RelativeLayout) findViewById(R.id.header);
		header.setVisibility(View.INVISIBLE);
	}

	/**
	 * Books the appointment with a 12-slot argument array. Its layout depends on
	 * appointment_dr_type, and the user id defaults to "0".
	 */
	public static void FixAppointment(String reason_id)
	{
		// Get SharedPreferences
		userSharePref = PreferenceManager.getDefaultSharedPreferences(mContext);

		// Get user id from shared preference
		mUserId = userSharePref.getString("LoggedInUser", "0");

		String[] params = new String[12];
		params[0] = mUserId;
		mDrType = userSharePref.getString("appointment_dr_type", "");
		// Type "0" sends the doctor id in params[4] and leaves params[1] empty; type "1" does the
		// reverse. For other types these two slots are left null and no doctor type is set at this
		// point.
		if(mDrType.equalsIgnoreCase(new String("0")))
		{
			new SetDoctorAppointment(mContext);
			SetDoctorAppointment.SetDoctorType(0);
			// In case of Doctor Book an appointment this value will be '' empty
			params[1] = "";

			// Doctor Id
			params[4] = userSharePref.getString("appointment_dr_id", "");	
		}
		else if( mDrType.equalsIgnoreCase(new String("1")) )
		{
			new SetDoctorAppointment(mContext);
			SetDoctorAppointment.SetDoctorType(1);
			// In case of Doctor Book an appointment this value will be doctors ID
			params[1] = userSharePref.getString("appointment_dr_id", "");

			// In case of Doctor Book an appointment this value will be '' empty
			params[4] = "";	

		}

		// Selected date
		String selected_date = mDate.getText().toString().trim();

		// Convert the selected date to MM/dd/yyyy
		DateFormat parser = new SimpleDateFormat("yyyy-MM-dd");
		DateFormat formatter = new SimpleDateFormat("MM/dd/yyyy");
		Date convertedDate = null;
		try
		{
			convertedDate = parser.parse(selected_date);
		}
		catch (ParseException e1)
		{
			Config.LogV("Date conversion error", e1.toString());
			e1.printStackTrace();
		}

		// mDate text is converted from year-month-day to MM/dd/yyyy; for example, month 3 and day
		// 5 become "03/05/" followed by the year.
		String output = formatter.format(convertedDate);


		// Selected date 
		params[2] = output;

		// Selected schedule
		params[3] = mScheduleId;   

		// Reason ID
		params[5] = reason_id;

		// Assign default value as blank
		params[6] = "";
		params[7] = "";
		params[8] = "";
		params[9] = "";
		params[10] = "";
		params[11] = "";

		// In case of a doctor
		if(mDrType.equalsIgnoreCase(new String("2")))
		{
			// Separate string time and date
			String[] app_times = mScheduleTime.getText().toString().trim().split("at");

			// Other params
			params[0] = mUserId;
			params[1] = userSharePref.getString("appointment_dr_id", "0");
			params[2] = output;
			// The schedule text is built in ShowReasons as date, then "  at ", then the start
			// time, so app_times[1] is the start time with its leading space.
			params[3] = app_times[1];
			params[4] = GetAppointmentReasonText(reason_id);
			params[5] = userSharePref.getString("appointment_dr_Name", "0");
			params[6] = userSharePref.getString("appointment_PracticeName", "0");
			params[7] = userSharePref.getString("appointment_dr_Address", "0");
			params[8] = userSharePref.getString("appointment_dr_City", "0");
			params[9] = userSharePref.getString("appointment_dr_Zip", "0");
			params[10] = userSharePref.getString("appointment_dr_phone", "0");
			params[11] = userSharePref.getString("appointment_dr_State", "0");

			new SetDoctorAppointment(mContext);
			// The static doctor type is set before the task is executed.
			SetDoctorAppointment.SetDoctorType(2);
			new SetDoctorAppointment(mContext).execute(params);

			// Tracking this Activity with Google Analytics
			new GoogleAnalytics(mContext, "Doctor Appointment Screen");
		}
		else
		{
			new SetDoctorAppointment(mContext).execute(params);

			// Tracking this Activity with Google Analytics
			new GoogleAnalytics(mContext, "Doctor Appointment Screen");
		}
	}

	@Override
	public void onBackPressed(){ 
		// Ends this screen and then runs the default back handling.
		finish();
		super.onBackPressed(); 

	}

	/**
	 * Switches to the slot list, filled from the strings returned by
	 * AppointmentSchedules.GetTwoConsecutiveSchedules.
	 */
	public static void ShowSchedule()
	{
		// Upate variable mViewName
		mViewName = "schedule";

		mCalendarView.setVisibility(View.INVISIBLE);
		mReasonView.setVisibility(View.INVISIBLE);
		mScheduleView.setVisibility(View.VISIBLE);
		mTxtSelectSchedule.setVisibility(View.VISIBLE);

		// gets two consecutive schedules to show
		String[] mConsecutiveSchedules = AppointmentSchedules.GetTwoConsecutiveSchedules();

		// For Testing
		AppointmentSchedules[] schedules = AppointmentSchedules.getObjAppointmentSchedulesArray();

		// These two loops only write to the log.
		for(int i=0; i<mConsecutiveSchedules.length;i++){

			Config.LogV("mConsecutiveSchedules["+i+"] = ", mConsecutiveSchedules[i].toString());
		}

		for(int i=0; i<schedules.length;i++){

			Config.LogV("schedules["+i+"] = ", schedules[i].GetFromTime());
		}

		mScheduleAdapter = new AppointmentScheduleAdapter(mContext, R.layout.user_appointments_schedule_row, mConsecutiveSchedules);

		mListSchedules.setAdapter(mScheduleAdapter);




		Config.LogV("ShowView", "schedule");
	}

	/**
	 * Shows the reason list and fills the summary line from mDate and mScheduleId. It then opens
	 * the phone and date-of-birth pop-ups when their flags show the data is missing, so both can
	 * open one after the other.
	 */
	public static void ShowReasons()
	{
		// Upate variable mViewName
		mViewName = "reason";

		String schedule_text = "";

		// Split the date
		String[] DateArray = mDate.getText().toString().split("-");
		objAppointmentSchedules = AppointmentSchedules.getObjAppointmentSchedulesArray();

		// Set the background of overlay
		Drawable reasonViewBackground = mContext.getResources().getDrawable(R.drawable.overlay);
		mReasonViewOverlay.setBackgroundDrawable(reasonViewBackground);

		Config.LogV("ShowView", "reason");
		mReasonView.setVisibility(View.VISIBLE);

		mCalendarView.setVisibility(View.INVISIBLE);
		mScheduleView.setVisibility(View.INVISIBLE);
		mTxtSelectSchedule.setVisibility(View.INVISIBLE);

		objAppointmentReasons = AppointmentReasons.getObjAppointmentReasonsArray();

		mReasonAdapter = new AppointmentReasonAdapter(mContext, R.layout.user_appointment_reason_row, objAppointmentReasons);
		mListReasons.setAdapter(mReasonAdapter);

		mDrType = userSharePref.getString("appointment_dr_type", "");

		// The start time comes from the slot whose id matches mScheduleId, ignoring case; the last
		// match wins, and if none matches only the date part is shown.
		for(int i=0 ; i < objAppointmentSchedules.length ; i++)
		{
			if( objAppointmentSchedules[i].GetId().equalsIgnoreCase(new String(mScheduleId)) )
			{
				schedule_text = objAppointmentSchedules[i].GetFromTime();
			}
		}
		// The date is reordered to day-month-year; for example, text "Y-5-9" with start time T
		// becomes "9-5-Y  at T".
		schedule_text = DateArray[2]+"-"+DateArray[1]+"-"+DateArray[0]+"  at "+schedule_text;

		mScheduleTime.setText(schedule_text);

		//for webservice set phone number and dob
		// Set Phone

		if(!GetPatientPhoneNumbers.mHasPhone)
		{
			// Phone pop-up: the number is sent through SetPhoneNumber when the keyboard's search
			// or done action fires, or when Enter is pressed down.
			Config.LogV("Phone", "No Phone");
			// Dialog
			View customDialogPhone = LayoutInflater.from(mContext).inflate(R.layout.set_phone_pop_up, null);

			mDialogPhone = new Dialog(mContext, R.style.Theme_Dialog_Translucent);
			mDialogPhone.setContentView(customDialogPhone);
			mDialogPhone.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			mDialogPhone.show();

			// EditText Phone
			mPhone=(EditText) customDialogPhone.findViewById(R.id.txtPhone);

			// Button Close
			mBtnClosePhone = (ImageButton) customDialogPhone.findViewById(R.id.btnClose);
			mBtnClosePhone.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View back) {
					mDialogPhone.dismiss();

				}
			});

			// EditText mPhone set editor action

			mPhone.setOnEditorActionListener(new TextView.OnEditorActionListener() {

				@Override
				public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

					// event is checked for null first, because soft keyboard actions can arrive
					// without a KeyEvent.
					if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_DONE || event != null && event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) 
					{
						Config.LogV("Phone", "Save phone number done");
						SetPhoneNumber(v.getText().toString());
					}
					Config.LogV("Phone", "Save phone number not done");
					// Returning false in every case lets the keyboard carry out its default
					// handling of the action as well.
					return false;
				}
			});

			// EditText mPhone set focus change listener

			mPhone.setOnFocusChangeListener(new View.OnFocusChangeListener() {
				public void onFocusChange(View v, boolean hasFocus) 
				{
					if (!hasFocus) 
					{
						EditText phone = (EditText) v;
						@SuppressWarnings("unused")
						String zipStr = phone.getText().toString();
					}
				}
			});	
		}


		// Set DOB
		if(!SetDOB.hasDOB)
		{
			// Dialog
			View customDialog = LayoutInflater.from(mContext).inflate(R.layout.set_dob_popup, null);

			mDialog = new Dialog(mContext, R.style.Theme_Dialog_Translucent);
			mDialog.setContentView(customDialog);
			mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			mDialog.show();

			//Component
			mDOB=(EditText) customDialog.findViewById(R.id.txtDate);

			mDatePicker = (DatePicker) customDialog.findViewById(R.id.dpResult);
			// For close button of a pop up
			mBtnClose = (ImageButton) customDialog.findViewById(R.id.btnClose);
			mCalendarViewPop = (RelativeLayout) customDialog.findViewById(R.id.calendarViewPop);
			mImgCalPop = (ImageButton) customDialog.findViewById(R.id.imgCalPop);

			mBtnContinue = (Button) customDialog.findViewById(R.id.btnContinue);	

			// Continue button
			mBtnContinue.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View back) 
				{
					String user_dob = mDOB.getText().toString();
					// An empty date of birth shows an alert and sends nothing; otherwise the user
					// id and the text in MM/dd/yyyy form go to SetDOB with mode 2.
					if( (user_dob != null) && !user_dob.equalsIgnoreCase(new String("")))
					{
						userSharePref = PreferenceManager.getDefaultSharedPreferences(mContext);
						// Get user id from shared preference	
						mUserId = userSharePref.getString("LoggedInUser", "0");

						params = new String[2];
						params[0] = mUserId;
						params[1] = mDOB.getText().toString();
						new SetDOB (mContext, 2).execute(params);
					}
					else
					{
						Config.AlertBox(mContext, "Date of birth", "Please enter date of birth");
					}
				}
			});	

			// Close button
			mBtnClose.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View back) {
					mDialog.dismiss();

				}
			});

			final Calendar c = Calendar.getInstance();
			int mYear = c.get(Calendar.YEAR);
			int mMonth = c.get(Calendar.MONTH);
			int mDay = c.get(Calendar.DAY_OF_MONTH);

			// The picker starts at today. Each change rebuilds the date as year-month-day, adding
			// one to the zero-based monthOfYear, and writes it into mDOB as MM/dd/yyyy.
			mDatePicker.init(mYear, mMonth, mDay, new DatePicker.OnDateChangedListener() {

				public void onDateChanged(DatePicker view, int year, int monthOfYear,
						int dayOfMonth) 
				{
					// monthOfYear is zero-based
					String mPickedDate=year+"-"+(monthOfYear + 1)+"-"+dayOfMonth;

					Config.LogV("Picked Date", mPickedDate);


					// Convert the picked date to MM/dd/yyyy
					DateFormat parser = new SimpleDateFormat("yyyy-MM-dd");
					DateFormat formatter = new SimpleDateFormat("MM/dd/yyyy");
					Date convertedDate = null;
					try 
					{
						convertedDate = parser.parse(mPickedDate);
					}
					catch (ParseException e1)
					{
						e1.printStackTrace();
					}

					// For example, picking day 5 of the third month becomes "03/05/" followed by
					// the year.
					String output = formatter.format(convertedDate);


					mDOB.setText(output);
				}
			});

			mImgCalPop.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View back) 
				{
					// The date picker is shown only after the calendar icon in the pop-up is
					// tapped.
					mDatePicker.setVisibility(View.VISIBLE);
				}	

			});
		}

	}

	/**
	 * Sends the logged-in user id (default "0") and the typed number as the two request arguments.
	 */
	private static void SetPhoneNumber(String phone)
	{
		String[] mParams = new String[2];

		//Get Shared Preferences
		userSharePref = PreferenceManager.getDefaultSharedPreferences(mContext);

		//Get user id from shared preference	
		mUserId = userSharePref.getString("LoggedInUser", "0");

		mParams[0] = mUserId ;
		mParams[1] = phone ;

		new SetPatientPhoneNumber(mContext).execute(mParams);
	}

	/**
	 * Valid only after ShowReasons has created the phone dialog; before that mDialogPhone is null.
	 */
	public static void ClosePhoneDialog()
	{
		mDialogPhone.dismiss();
	}

	/**
	 * Valid only after ShowReasons has created the date-of-birth dialog; before that mDialog is
	 * null.
	 */
	public static void CloseDOBDialog()
	{
		mDialog.dismiss();
	}

	/**
	 * Moves the grid to the year and month of mDate's text and reloads it. Only the first two
	 * parts of the text are read.
	 */
	public void LoadCalendarView() {
		// Setting the Month and Year
		String[] dates = mDate.getText().toString().trim().split("-");
		int y = Integer.parseInt(dates[0]);
		int m = Integer.parseInt(dates[1]);
		m = m-1;
		// YEAR and MONTH are set separately and the day of month is kept. When the fields are
		// recomputed, a day past the target month's end rolls over, so day 31 with April becomes
		// May 1.
		month.set(GregorianCalendar.YEAR, y);
		month.set(GregorianCalendar.MONTH, m);

		mViewName = "calendar";
		refreshCalendar();
	}

	/**
	 * Looks up the calendar's views again by id and makes them and the calendar panel visible
	 * without sending a new request. It hides the schedule panel but leaves the reason panel as it
	 * is.
	 */
	public void ShowCalendar() {


		mCalendarView.setVisibility(View.VISIBLE);
		mScheduleView.setVisibility(View.INVISIBLE);
		mTxtSelectSchedule.setVisibility(View.INVISIBLE);

		gridview = (GridView) findViewById(R.id.gridview);
		title  = (TextView) findViewById(R.id.title);

		previous = (RelativeLayout) findViewById(R.id.previous);

		next = (RelativeLayout) findViewById(R.id.next);

		previousyear = (RelativeLayout) findViewById(R.id.previousyear);

		nextyear = (RelativeLayout) findViewById(R.id.nextyear);

		header = (RelativeLayout) findViewById(R.id.header);

		Log.v("inside flag=1", "ok");
		gridview.setVisibility(View.VISIBLE);
		title.setVisibility(View.VISIBLE);
		previous.setVisibility(View.VISIBLE);
		next.setVisibility(View.VISIBLE);
		previousyear.setVisibility(View.VISIBLE);
		nextyear.setVisibility(View.VISIBLE);
		header.setVisibility(View.VISIBLE);
		// flag starts at 1 and is set to 0 each time the calendar is shown.
		flag=0;
	
		

	}
	int flag = 1;
	
	/**
	 * Returns the reason text for an id by a linear search of the stored reasons, ignoring case.
	 * The first match wins and an unknown id gives "".
	 */
	public static String GetAppointmentReasonText(String id)
	{
		new AppointmentReasons();
		mAppReasons = AppointmentReasons.getObjAppointmentReasonsArray();
		int length = mAppReasons.length;

		for(int i=0; i<length; i++)
		{
			if(mAppReasons[i].GetId().equalsIgnoreCase(new String(id)))
			{
				return mAppReasons[i].GetReason();
			}
		}
		
		return "";


	}


}
