/*
 * Shows the patient's inbox and keeps it current by polling. onCreate reads the stored login id
 * and, when it is non-zero, loads the cached messages from PatientInbox. onResume starts a
 * 30-second timer that requests the unread count and, when the stored count differs from the last
 * value seen, refetches the inbox on the UI thread; updateInbox rebuilds the adapter from the
 * cache. Tapping a chat message marks it read and fetches doctor or clinic details, and the
 * setChat methods start Messaging from them; other messages open EmailDetail. Deletion saves a row
 * index that RefreshInbox later removes.
 */
package com.eltator.eyexam.Users;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.eltator.eyexam.BaseActivity;
import com.eltator.eyexam.Common.Config;
import com.eltator.eyexam.Data.APIParser.DeletePatientInbox;
import com.eltator.eyexam.Data.APIParser.GetDoctorsDetails;
import com.eltator.eyexam.Data.APIParser.GetPatientInbox;
import com.eltator.eyexam.Data.APIParser.GetResponseStringDoctor;
import com.eltator.eyexam.Data.APIParser.GetUnreadCountWidget;
import com.eltator.eyexam.Data.APIParser.InboxChatUserDetails;
import com.eltator.eyexam.Data.Adapter.InboxListAdapter;
import com.eltator.eyexam.Data.PatientInbox;
import com.eltator.eyexam.EyeXamWidget;
import com.eltator.eyexam.Home;
import com.eltator.eyexam.R;
import com.eltator.eyexam.UC.HeaderScrollMenu;
import com.eltator.eyexam.UC.Titlebar;
import com.eltator.eyexam.Users.Chat.Messaging;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Timer;
import java.util.TimerTask;

public class Inbox extends BaseActivity implements AdapterView.OnItemClickListener {
    private boolean customTitleSupported;

    final Handler handler = new Handler();

    private int isLoggedIn;

    private static ListView lvInbox;

    /**
     * Last unread count seen, kept as a string so it can be compared with String.valueOf of the
     * stored int.
     */
    private static String mInboxCount;

    private static Intent mIntent;

    Timer t = new Timer();

    private TextView mTxtInboxMessage;
    private Intent nextActivity;

    private static ArrayList<PatientInbox> objPatientMessages;

    private PatientInbox objPatientMessage;

    private static InboxListAdapter listAdapter;

    TimerTask mTimerTask;

    private SharedPreferences userSharePref;

    private static int mRemoveIndex;

    /**
     * Static context used by the static methods and by the timer task; it is the Inbox created
     * most recently.
     */
    private static Context uiContext;

    Timer myTimer;

    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        uiContext = this;

        customTitleSupported = requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        setContentView(R.layout.user_inbox);

        userSharePref = PreferenceManager.getDefaultSharedPreferences(this);

        // A missing login id defaults to "0", which counts as logged out. A stored value that is
        // not numeric makes parseInt throw.
        isLoggedIn = Integer.parseInt(userSharePref.getString("LoggedInUser", "0"));
        if (isLoggedIn != 0) {
            // The title-bar inbox flag is set only when a cache exists; being logged out or having
            // no cache both clear it.
            objPatientMessages = PatientInbox.getObjPatientInboxArray();

            if (objPatientMessages != null) {
                final Titlebar titlebar = new Titlebar();
                titlebar.setInboxData();
            } else {
                final Titlebar titlebar = new Titlebar();
                titlebar.unSetInboxData();
            }
        } else {
            final Titlebar titlebar = new Titlebar();
            titlebar.unSetInboxData();
        }
        new Titlebar(getResources().getString(R.string.title_ActivityUserInbox), customTitleSupported, this);

        mTxtInboxMessage = (TextView) findViewById(R.id.textViewsInboxMessage);

        lvInbox = (ListView) findViewById(R.id.lvInbox);
        lvInbox.setOnItemClickListener(this);

        LoadInboxContent();

    }

    public void onResume() {
        super.onResume();
        HeaderScrollMenu.mContext = this;
        HeaderScrollMenu.h.invalidate();
        // Each resume creates a new Timer, and onPause cancels the one myTimer currently refers
        // to.
        doTimerTask();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Polling stops while the inbox is not shown; onResume starts it again.
        myTimer.cancel();
    }

    public static void CreateInboxList(ArrayList<PatientInbox> inboxList) {
        objPatientMessages = inboxList;
    }

    public void LoadInboxContent() {

        // When logged out nothing changes, so neither the list nor the empty message changes
        // visibility.
        if (isLoggedIn != 0) {

            objPatientMessages = PatientInbox.getObjPatientInboxArray();

            // Sets the baseline for polling, so the first tick refetches only if the count changed
            // since this load.
            mInboxCount = String.valueOf(userSharePref.getInt("inbox_unread_count", 0));

            if (objPatientMessages != null) {
                lvInbox.setVisibility(View.VISIBLE);
                listAdapter = new InboxListAdapter(this, R.layout.user_inbox_row, objPatientMessages);
                lvInbox.setAdapter(listAdapter);
            } else {
                lvInbox.setVisibility(View.INVISIBLE);
                mTxtInboxMessage.setVisibility(View.VISIBLE);
            }
        }
    }

    public void onBackPressed() {

        // Back starts Home with loadInboxCount set to "yes" instead of simply finishing this
        // screen.
        final Intent mainIntent = new Intent(this, Home.class);
        mainIntent.putExtra("loadInboxCount", "yes");
        startActivity(mainIntent);

    }

    public void onItemClick(AdapterView<?> parent, View v, int pos, long id) {

        objPatientMessage = objPatientMessages.get(pos);

        // The type is compared ignoring case, so "chat" and "CHAT" both take the chat path.
        if (objPatientMessage.GetType().equalsIgnoreCase("Chat")) {

            executeAPIMethods(objPatientMessage.GetUserGroupId(), objPatientMessage.GetDoctorUserId(),
                    objPatientMessage.GetId(), objPatientMessage);

        } else {

            final Bundle bundle = new Bundle();
            bundle.putSerializable("inbox_item", objPatientMessages.get(pos));

            nextActivity = new Intent(this, EmailDetail.class);
            nextActivity.putExtras(bundle);
            nextActivity.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            nextActivity.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            v.getContext().startActivity(nextActivity);

        }

    }

    public void doTimerTask() {

        myTimer = new Timer();
        // The first run is immediate (delay 0), then it repeats every 30,000 ms on the timer's
        // background thread, which is why the inbox fetch is posted through runOnUiThread.
        myTimer.schedule(new TimerTask() {

            @Override

            public void run() {

                // While the widget flag is set, the task skips the count request and only compares
                // the stored count.
                if (EyeXamWidget.isWidgetActive == false) {
                    Config.LogV("isWidgetActive FALSE");
                    new GetUnreadCountWidget(uiContext)
                            .execute(userSharePref.getString("LoggedInUser", "0"));
                } else {
                    Config.LogV("isWidgetActive");
                }
                Config.LogV("inBox count = " + mInboxCount + " : "
                        + userSharePref.getInt("inbox_unread_count", 0));

                // For example, with a baseline of "2" and a stored count of 3, the strings differ,
                // a refetch is posted and the baseline becomes "3". If the count is still 3 on the
                // next tick, nothing happens.
                if (!String.valueOf(userSharePref.getInt(
                        "inbox_unread_count", 0)).equals(mInboxCount)) {
                    Config.LogV("New Message", "New Count");
                    runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            GetPatientInbox.SetNoContext();

                            new GetPatientInbox().execute(userSharePref.getString(
                                    "LoggedInUser", "0"));

                            Config.LogV("Updating....", "ok");

                        }
                    });

                    // The baseline is updated on the timer thread right after posting, so one
                    // change triggers one refetch even if the posted work runs later.
                    mInboxCount = String.valueOf(userSharePref.getInt(
                            "inbox_unread_count", 0));
                }
            }

        }, 0, 30 * 1000);

    }

    /**
     * Static, so it works through uiContext. Unlike LoadInboxContent, its null branch hides the
     * list without showing the empty message.
     */
    public static void updateInbox() {
        objPatientMessages = PatientInbox.getObjPatientInboxArray();
        if (objPatientMessages != null) {
            lvInbox.setVisibility(View.VISIBLE);
            listAdapter = new InboxListAdapter(uiContext, R.layout.user_inbox_row, objPatientMessages);
            lvInbox.setAdapter(listAdapter);
        } else {
            lvInbox.setVisibility(View.INVISIBLE);
        }

    }

    /**
     * Re-attaching the adapter and notifying it makes the list redraw every visible row.
     */
    public void SelectToDelete() {
        lvInbox.setAdapter(listAdapter);
        listAdapter.notifyDataSetChanged();
    }

    /**
     * The second task argument selects the delete type: "" here and "vsp" in RemoveVSPMessage.
     * Both save pos for RefreshInbox.
     */
    public static void RemoveMessage(String msgId, int pos) {
        mRemoveIndex = pos;
        new DeletePatientInbox(uiContext).execute(msgId, "");
    }

    public static void RemoveVSPMessage(String msgId, int pos) {
        mRemoveIndex = pos;
        new DeletePatientInbox(uiContext).execute(msgId, "vsp");
    }

    /**
     * Removes the row at the last saved index, so RemoveMessage or RemoveVSPMessage must have run
     * first.
     */
    public static void RefreshInbox() {
        final PatientInbox remove = listAdapter.getItem(mRemoveIndex);

        listAdapter.remove(remove);
        listAdapter.notifyDataSetChanged();
    }

    public static void setChatClinicDoctorDetails(InboxChatUserDetails doctorDetails) {
        String name = doctorDetails.GetUserFirstName();
        // The last name is appended after a space only when it is non-empty, so "Ann" and "Lee"
        // give "Ann Lee", and "Ann" with "" stays "Ann".
        if (!"".equals(doctorDetails.GetUserLastName())) {
            name += " " + doctorDetails.GetUserLastName();
        }
        mIntent = new Intent(uiContext, Messaging.class);
        mIntent.putExtra("history", "1");
        mIntent.putExtra("dr_username", doctorDetails.GetUserName());
        mIntent.putExtra("dr_user_id", doctorDetails.GetUserId());
        mIntent.putExtra("name", name);
        mIntent.putExtra("city", doctorDetails.GetUserCity());
        mIntent.putExtra("state", doctorDetails.GetUserState());
        mIntent.putExtra("user_image", doctorDetails.GetUserImage());
        uiContext.startActivity(mIntent);
    }

    public static void setChatDoctorDetails(GetDoctorsDetails doctorDetails) {

        String name = doctorDetails.GetUserFname();
        if (!"".equals(doctorDetails.GetUserLName())) {
            name += " " + doctorDetails.GetUserLName();
        }

        mIntent = new Intent(uiContext, Messaging.class);
        mIntent.putExtra("history", "1");
        mIntent.putExtra("dr_username", doctorDetails.GetUserName());
        mIntent.putExtra("dr_user_id", doctorDetails.GetUserId());
        mIntent.putExtra("name", name);
        mIntent.putExtra("city", doctorDetails.GetUserCity());
        mIntent.putExtra("state", doctorDetails.GetState());
        mIntent.putExtra("user_image", doctorDetails.GetUserProfileImage());
        uiContext.startActivity(mIntent);

    }

    private void executeAPIMethods(String groupID, String docID, String id,
            PatientInbox objItem) {

        // A blank doctor id after trimming selects the VSP read-status call; otherwise the generic
        // SetRead call runs.
        if (docID.trim().equals("")) {
            // set message as read
            setVSPMessageAsRead(id);
        } else {
            setMessageAsRead(id);
        }

        Config.LogV("docID = " + docID);

        // Group "1" fetches doctor details, "3" fetches clinic user details, and a blank group
        // with a blank doctor id builds the chat intent from the message itself. Any other group,
        // such as "2", only marks the message read.
        if (groupID.equalsIgnoreCase("1")) {
            // Get Doctor Profile
            new GetDoctorsDetails(uiContext).execute(docID);

        } else if (groupID.equalsIgnoreCase("3")) {
            // Get Clinic and DoctorsUser Profile
            new InboxChatUserDetails(uiContext).execute(docID);
        } else if (groupID.trim().equalsIgnoreCase("")
                && docID.trim().equals("")) {
            // open the chat from the message's own details
            Intent intent = new Intent(this, Messaging.class);
            intent.putExtra("history", "1");
            // Joins the practice name with spaces removed, an "X", and the phone with dashes,
            // parentheses and spaces removed. For example, "Eye Care" and "(555) 123-4567" give
            // "EyeCareX5551234567".
            intent.putExtra("dr_username", objItem.GetDrPractice()
                    .replaceAll(" ", "")
                    + "X"
                    + objItem.GetPhone().replaceAll("[-() ]*", ""));
            intent.putExtra("dr_user_id", "");
            intent.putExtra("name", objItem.GetDoctorName());
            intent.putExtra("practice_name", objItem.GetDrPractice());
            intent.putExtra("address", objItem.GetAddress());
            intent.putExtra("city", objItem.GetCity());
            intent.putExtra("state", objItem.GetState());
            intent.putExtra("zip", objItem.GetZip());
            intent.putExtra("phone", objItem.GetPhone());
            intent.putExtra("user_image", objItem.GetUserProfileImage());
            startActivity(intent);
        }
    }

    public static void setMessageAsRead(String id) {
        final LinkedHashMap<String, String> lHashMapMethod = new LinkedHashMap<String, String>();
        final LinkedHashMap<String, String> lHashMapParams = new LinkedHashMap<String, String>();

        // The method name comes from a string resource, and the read call sends the message id
        // under "id".
        lHashMapMethod.put("method", uiContext.getResources().getString(
                R.string.doctor_method_SetRead));

        lHashMapParams.put("id", id);

        new GetResponseStringDoctor(uiContext).execute(lHashMapMethod, lHashMapParams);
    }

    public static void setVSPMessageAsRead(String id) {
        final LinkedHashMap<String, String> lHashMapMethod = new LinkedHashMap<String, String>();
        final LinkedHashMap<String, String> lHashMapParams = new LinkedHashMap<String, String>();

        lHashMapMethod.put("method", uiContext.getResources().getString(
                R.string.doctor_method_setVSPMessageStatus));

        // The VSP call sends the same kind of id under "message_id" instead.
        lHashMapParams.put("message_id", id);

        new GetResponseStringDoctor(uiContext).execute(lHashMapMethod, lHashMapParams);
    }
}
