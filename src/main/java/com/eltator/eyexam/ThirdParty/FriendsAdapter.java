/*
 * Holds one friend row for the search list: a picture, display name and id, with setters and
 * getters; name and id start as empty strings, the picture as null.
 */
package com.eltator.eyexam.ThirdParty;

import android.graphics.Bitmap;

public class FriendsAdapter {
    private Bitmap profilePic = null;
    private String userName ="" ;
    private String userId = "";



    public void setProfilePic(Bitmap pic)
    {
        profilePic = pic;
    }

    public void setUserName(String name)
    {
        userName = name;
    }

    public void setUserId(String id)
      {
          userId = id;
      }

    public Bitmap getProfilePic()
    {
        return profilePic;
    }

    public String getUserName()
    {
        return userName;
    }

    public String getUserId()
      {
          return userId;
      }

}
