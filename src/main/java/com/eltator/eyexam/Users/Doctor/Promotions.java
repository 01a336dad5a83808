/*
 * Lists promotions for one doctor and opens the chosen one in PromotionDetails. The list is stored
 * through the static CreatePromotionList before this screen opens, and the adapter is built over
 * that stored list in onCreate. Tapping an item adds the user and device query parameters to that
 * promotion's page URL.
 */
package com.eltator.eyexam.Users.Doctor;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;

import com.eltator.eyexam.BaseActivity;
import com.eltator.eyexam.Common.Config;
import com.eltator.eyexam.Common.GoogleAnalytics;
import com.eltator.eyexam.Data.APIParser.GetPromotionDetails;
import com.eltator.eyexam.Data.Adapter.PromotionListAdapter;
import com.eltator.eyexam.R;
import com.eltator.eyexam.UC.HeaderScrollMenu;
import com.eltator.eyexam.UC.Titlebar;

import java.util.ArrayList;

public class Promotions extends BaseActivity implements AdapterView.OnItemClickListener
{
    private boolean customTitleSupported;
    private ListView lvPromoList;
    private PromotionListAdapter mPromotionAdapter;
    private static ArrayList<GetPromotionDetails> mPromotionList;
    private SharedPreferences userSharePref;
    private Intent mIntent;
    private String mParams;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        customTitleSupported = requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        setContentView(R.layout.promotions);
        new Titlebar(getResources().getString(R.string.title_Promotions),customTitleSupported,this);
        new GoogleAnalytics(this,"Promotions Screen");

        userSharePref = PreferenceManager.getDefaultSharedPreferences(this);
        // For example, key "K", user "42", platform "P" and dr_id "9" give
        // "&UDID=K&user_id=42&type=P&dr_id=9". It starts with "&", so it joins onto a URL that
        // already has a query.
        mParams = "&UDID=" + Config.GetApplicationKey(this) + "&user_id=" + userSharePref.getString("LoggedInUser", "0") + "&type=" + Config.GetApplicationPlatform() + "&dr_id=" + getIntent().getExtras().getString("dr_id");

        lvPromoList = (ListView) findViewById(R.id.lvPromoList);
        // The adapter shows whichever list CreatePromotionList last stored.
        mPromotionAdapter = new PromotionListAdapter(this, R.layout.promo_items, mPromotionList);
        lvPromoList.setAdapter(mPromotionAdapter);
        lvPromoList.setOnItemClickListener(this);
    }

    /**
     * Stores the reference it is given, so the list has to be supplied before this screen is
     * created.
     */
    public static void CreatePromotionList( ArrayList<GetPromotionDetails> list)
    {
        mPromotionList = list;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int pos, long id)
    {
        mIntent = new Intent(this,PromotionDetails.class);
        // The position indexes the same static list the adapter shows. A page URL "page?id=1"
        // becomes "page?id=1&UDID=…" with the parameters built in onCreate.
        mIntent.putExtra("url",mPromotionList.get(pos).getPage_Url()+mParams);
        startActivity(mIntent);
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Each time the screen returns to the front, it becomes HeaderScrollMenu's context, and
        // then HeaderScrollMenu.h is invalidated.
        HeaderScrollMenu.mContext = this;
        HeaderScrollMenu.h.invalidate();
    }

}
