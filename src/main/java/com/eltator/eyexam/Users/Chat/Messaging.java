/*
 * Shows a chat between the logged-in patient and a doctor, and sends new messages to that doctor.
 * onCreate reads the doctor and display details from the intent, binds the list to the shared
 * mChatList through MessageBoxAdapter and, when a "history" extra is present, starts one of two
 * loaders for earlier messages. Pressing the keyboard's Send action goes to sendVSPMessage or
 * sendMessage, which first store the text and a timestamp. The public static callbacks then
 * replace the list or append the sent message. Because the state they use is held in static fields
 * set in onCreate, they always act on the most recently created screen.
 */
package com.eltator.eyexam.Users.Chat;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.eltator.eyexam.BaseActivity;
import com.eltator.eyexam.Common.Config;
import com.eltator.eyexam.Data.APIParser.ChatSendMessage;
import com.eltator.eyexam.Data.APIParser.ChatSendVSPMessage;
import com.eltator.eyexam.Data.APIParser.GetChatCommunication;
import com.eltator.eyexam.Data.APIParser.GetChatVSPCommunication;
import com.eltator.eyexam.Data.Adapter.MessageBoxAdapter;
import com.eltator.eyexam.Data.SetDoctorPatients;
import com.eltator.eyexam.Data.UserDetails;
import com.eltator.eyexam.R;
import com.eltator.eyexam.ThirdParty.ImageLoader;

import java.util.ArrayList;

public class Messaging extends BaseActivity implements View.OnClickListener {
    private static Context mContext;

    private ImageButton mBtClose;
    private ImageView mImProfilePic;
    private TextView mLbName;
    private TextView mLbAddress;

    private static ListView mLvMessageBox;
    private static EditText mTxtSend;

    private ImageLoader imageLoader;

    private static MessageBoxAdapter adapter;

    /**
     * Shared with the static callbacks. It is cleared on each onCreate so an earlier conversation
     * is not shown for a new doctor.
     */
    private static ArrayList<GetChatCommunication> mChatList = new ArrayList<GetChatCommunication>();
    private static String mUser1;
    private static String mUser2;

    private static String mUserID;
    /**
     * Set by the send methods and read back in messageSendResponse, so a send has to come before
     * its response is handled.
     */
    private static String mLastSend;
    private SharedPreferences userSharePref;
    private String mProfilePic;
    private String mUserName;
    private String mUserAddress;
    private static UserDetails  objUserDetails;
    private static String mTimeStamp;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.messaging);

        mContext = this;
        objUserDetails = new UserDetails();
        userSharePref = PreferenceManager.getDefaultSharedPreferences(this);

        mTxtSend = (EditText) findViewById(R.id.txtMessageText);
        mBtClose = (ImageButton) findViewById(R.id.imBtClose);
        mImProfilePic = (ImageView) findViewById(R.id.imProfilePic);
        mLbName = (TextView) findViewById(R.id.lbName);
        mLbAddress = (TextView) findViewById(R.id.lbAddress);

        mLvMessageBox = (ListView) findViewById(R.id.lvMessage);
        mLvMessageBox.setCacheColorHint(0);

        // mUser1 is the patient's email and mUser2 is the doctor's username. Both are passed, in
        // that order, to every loader and sender.
        mUser1 = objUserDetails.GetUserEmail();      //patient
        mUser2 = getIntent().getExtras().getString("dr_username");  //doctor
        mUserID = getIntent().getExtras().getString("dr_user_id");
        mProfilePic = getIntent().getExtras().getString("user_image");
        mUserName = getIntent().getExtras().getString("name");

        mChatList.clear();

        mUserAddress= getIntent().getExtras().getString("city");
        // Joins city and state with a comma only when both are non-empty. For example, "Austin"
        // and "TX" give "Austin, TX", while "" and "TX" give just "TX".
        if(!"".equals(getIntent().getExtras().getString("state"))&&!"".equals(getIntent().getExtras().getString("city")))
        {
            mUserAddress=mUserAddress+ ", " +getIntent().getExtras().getString("state");
        }
        else
            mUserAddress=mUserAddress+getIntent().getExtras().getString("state");

        adapter = new MessageBoxAdapter(mContext, R.layout.messaging_list_row, mChatList);

        mLvMessageBox.setAdapter(adapter);

        //from chat history load the earlier communication
        if(getIntent().hasExtra("history") && getIntent().hasExtra("dr_user_id") && getIntent().getStringExtra("dr_user_id").equals(""))
        {
            new GetChatVSPCommunication(mContext).execute(mUser1, mUser2, "2");
        }
        else if(getIntent().hasExtra("history"))
        {
            new GetChatCommunication(mContext).execute(mUser1, mUser2, "2");
        }

        //if next screen is send message from doctor find
        if(getIntent().hasExtra("dr_user_id") && !getIntent().getStringExtra("dr_user_id").equals(""))
        {
            new SetDoctorPatients(Messaging.this, mUserID, "2", "", "", "", "", "");
            // response from api
            SetDoctorPatients.GetResponse();
        }

        mBtClose.setOnClickListener(this);

        mLbName.setText(mUserName);
        mLbAddress.setText(mUserAddress);

        // A failure while loading the profile image is only printed, so the screen still opens
        // without the picture.
        try {

            //profile image
            imageLoader = new ImageLoader(getApplicationContext());

            imageLoader.DisplayImage(getResources().getString(R.string.url_image_path) + mProfilePic, mImProfilePic );
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }

        // At creation the field is empty, so the listener is set; it checks the text on each Send.
        if(mTxtSend.getText().toString().trim().equalsIgnoreCase(""))
        {
            mTxtSend.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView view, int action, KeyEvent event) {

                    Log.i("Haiii", "");

                    boolean handled = false;

                    // Only the Send action is consumed. Any other action returns false, so the
                    // default editor handling still runs.
                    if(action == EditorInfo.IME_ACTION_SEND) {
                        // Blank or whitespace-only text shows an alert and sends nothing. An empty
                        // dr_user_id routes the message through the VSP sender.
                        if(mTxtSend.getText().toString().trim().equalsIgnoreCase(""))
                            Config.AlertBox(mContext, "Message", "Please enter valid text");
                        else if("".equals(getIntent().getExtras().getString("dr_user_id")))
                            sendVSPMessage(mTxtSend.getText().toString().trim());
                        else
                           sendMessage(mTxtSend.getText().toString().trim());

                        handled = true;
                    }
                    return handled;
                }
            });
        }
        else {

            Config.AlertBox(mContext, "Message", "Please enter valid text");
        }


        // Without history there is nothing to show yet, so the user is prompted to write the first
        // message.
        if(!getIntent().hasExtra("history"))
            Config.AlertBox(mContext, "Message", "Please leave your message");
    }

    @Override
    public void onClick(View view) {
        if(view==mBtClose)
            finish();
    }

    private void sendVSPMessage(String txtToSend) {
        mLastSend = txtToSend;
        mTimeStamp = Long.toString(System.currentTimeMillis());

        Bundle extras = getIntent().getExtras();
        // The VSP sender gets an empty third argument, followed by the doctor's name and address
        // parts, all taken from the same intent extras.
        new ChatSendVSPMessage(mContext).execute(mUser1, mUser2, "", txtToSend, extras.getString("name"), extras.getString("practice_name"), extras.getString("address"),extras.getString("city"), extras.getString("state"), extras.getString("zip"), extras.getString("phone") );
    }

    private void sendMessage(String txtToSend) {

        mLastSend = txtToSend;
        mTimeStamp = Long.toString(System.currentTimeMillis());

        //logged in user, time stamp and doctor id joined with "X"
        String add = userSharePref.getString("LoggedInUser", "0") + "X" + mTimeStamp + "X" + mUserID;

        new ChatSendMessage(mContext).execute(mUser1, mUser2, txtToSend, add);
    }

    /**
     * The old list is emptied, then the field is pointed at the new list. A new adapter is built
     * because the previous one still holds the old list.
     */
    public static void chatCommunicationResponse(ArrayList<GetChatCommunication> chatCommunication) {
        mChatList.clear();
        mChatList = chatCommunication;

        adapter = new MessageBoxAdapter(mContext, R.layout.messaging_list_row, mChatList);

        mLvMessageBox.setAdapter(adapter);
        refreshMessageBox();
    }

    public static void refreshMessageBox() {
        adapter.notifyDataSetChanged();
        mLvMessageBox.invalidateViews();
        // Scrolls the list's own contents to the offset given by its top coordinate.
        mLvMessageBox.scrollTo(0, mLvMessageBox.getTop());
    }

    public static void messageSendResponse(String s) {

        Config.LogV("response = "+s);

        // Only the reply "true", in any letter case, counts as success. Any other reply leaves the
        // typed text in place and adds nothing to the list.
        if(s.equalsIgnoreCase("true"))
        {
            mTxtSend.setText("");
            InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
            // Toggles the soft keyboard's current visibility.
            imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT,0);

            // The sent message is added to the list locally, without reloading from the server.
            // Its log id is the doctor id, its sender is the user's name, and its time is the
            // millisecond timestamp stored at send time.
            GetChatCommunication objChats = new GetChatCommunication();
            objChats.setChatLogID(mUserID);
            objChats.setUser1(objUserDetails.GetUserName());
            objChats.setChatText(mLastSend);
            objChats.setChatTime(mTimeStamp);

            mChatList.add(objChats);
            refreshMessageBox();
        }

    }
}
