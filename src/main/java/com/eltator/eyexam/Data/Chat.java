package com.eltator.eyexam.Data;

import com.eltator.eyexam.Common.Config;
import com.eltator.eyexam.Data.APIParser.ChatViewMessage;
import com.eltator.eyexam.Data.APIParser.GetChatCommunication;

import java.util.ArrayList;
import java.util.Vector;

import org.ksoap2.serialization.SoapObject;

public class Chat {
    /**
     * Builds one ChatViewMessage per response element, in response order. An absent property
     * leaves its field unset. A property that is present but has a null value throws on toString.
     */
    public static ArrayList<ChatViewMessage> GetChatViewMessages(Vector<SoapObject> Response) {
        ArrayList<ChatViewMessage> getChatList = new ArrayList<ChatViewMessage>();
        ChatViewMessage chatList;
        SoapObject so;

        // The try wraps the whole loop, so the first failure stops parsing. Messages added before
        // it are returned, later ones are dropped, and no error reaches the caller.
        try
        {
            for (int i = 0; i < Response.size(); i++)
            {
                so = Response.get(i);

                chatList = new ChatViewMessage();

                if (so.hasProperty("chat_log_id")) {
                    chatList.setChatLogID(so.getProperty("chat_log_id").toString());
                }
                if (so.hasProperty("user1")) {
                    chatList.setUser1(so.getProperty("user1").toString());
                }
                if (so.hasProperty("chat_text")) {
                    chatList.setChatText(so.getProperty("chat_text").toString());
                }
                if (so.hasProperty("chat_time")) {
                    chatList.setChatTime(so.getProperty("chat_time").toString());
                }
                if (so.hasProperty("activity_title")) {
                    chatList.setActivityTitle(so.getProperty("activity_title").toString());
                }
                if (so.hasProperty("activity_desc")) {
                    chatList.setActivityDesc(so.getProperty("activity_desc").toString());
                }
                if (so.hasProperty("activity_date")) {
                    chatList.setActivityDate(so.getProperty("activity_date").toString());
                }

                getChatList.add(chatList);

            }

        }
        catch (Exception e)
        {
            Config.LogV("Chat = " + e.toString());
        }

        // Never null: returns an empty list when Response is null or empty.
        return getChatList;

    }

    /**
     * Same rules as GetChatViewMessages. Reads user2 in addition to user1, and no activity fields.
     */
    public static ArrayList<GetChatCommunication> GetChatCommunication(Vector<SoapObject> Response){
        ArrayList<GetChatCommunication> getChatCommList = new ArrayList<GetChatCommunication>();
        GetChatCommunication chatList;
        SoapObject so;

        // One bad element ends the loop. The list returned holds only the entries parsed before
        // it.
        try
        {
            for (int i = 0; i < Response.size(); i++)
            {
                so = Response.get(i);

                chatList = new GetChatCommunication();

                if (so.hasProperty("chat_log_id")) {
                    chatList.setChatLogID(so.getProperty("chat_log_id").toString());
                }
                if (so.hasProperty("user1")) {
                    chatList.setUser1(so.getProperty("user1").toString());
                }
                if (so.hasProperty("user2")) {
                    chatList.setUser2(so.getProperty("user2").toString());
                }
                if (so.hasProperty("chat_text")) {
                    chatList.setChatText(so.getProperty("chat_text").toString());
                }
                if (so.hasProperty("chat_time")) {
                    chatList.setChatTime(so.getProperty("chat_time").toString());
                }

                getChatCommList.add(chatList);

            }

        }
        catch (Exception e)
        {
            Config.LogV("ChatComm = " + e.toString());
        }

        return getChatCommList;
    }
}
