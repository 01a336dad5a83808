/*
 * Converts SOAP response vectors into chat model lists. GetChatViewMessages builds ChatViewMessage
 * items that carry activity title, description and date, and GetChatCommunication builds
 * GetChatCommunication items that carry both user1 and user2. Each method walks the vector in
 * order and copies a property's string form only when it is present and non-null. A thrown
 * exception ends the loop and is logged, and the items built so far are still returned.
 */
package com.eltator.eyexam.Data;

import com.eltator.eyexam.Common.Config;
import com.eltator.eyexam.Data.APIParser.ChatViewMessage;
import com.eltator.eyexam.Data.APIParser.GetChatCommunication;

import java.util.ArrayList;
import java.util.Vector;

import org.ksoap2.serialization.SoapObject;

public class Chat {
    /**
     * Builds one ChatViewMessage per response element, in response order. An absent property, or
     * one with a null value, leaves its field unset.
     */
    public static ArrayList<ChatViewMessage> GetChatViewMessages(Vector<SoapObject> Response) {
        ArrayList<ChatViewMessage> getChatList = new ArrayList<ChatViewMessage>();
        ChatViewMessage chatList;
        SoapObject so;

        try
        {
            // An empty vector yields an empty list, never null.
            for (int i = 0; i < Response.size(); i++)
            {
                so = Response.get(i);

                chatList = new ChatViewMessage();

                // The && short-circuits, so getProperty is only called for a property this element
                // actually has.
                if (so.hasProperty("chat_log_id") && so.getProperty("chat_log_id") != null) {
                    chatList.setChatLogID(so.getProperty("chat_log_id").toString());
                }
                if (so.hasProperty("user1") && so.getProperty("user1") != null) {
                    chatList.setUser1(so.getProperty("user1").toString());
                }
                if (so.hasProperty("chat_text") && so.getProperty("chat_text") != null) {
                    chatList.setChatText(so.getProperty("chat_text").toString());
                }
                if (so.hasProperty("chat_time") && so.getProperty("chat_time") != null) {
                    chatList.setChatTime(so.getProperty("chat_time").toString());
                }
                if (so.hasProperty("activity_title") && so.getProperty("activity_title") != null) {
                    chatList.setActivityTitle(so.getProperty("activity_title").toString());
                }
                if (so.hasProperty("activity_desc") && so.getProperty("activity_desc") != null) {
                    chatList.setActivityDesc(so.getProperty("activity_desc").toString());
                }
                if (so.hasProperty("activity_date") && so.getProperty("activity_date") != null) {
                    chatList.setActivityDate(so.getProperty("activity_date").toString());
                }

                // The item is added even when no property matched, so each element processed gives
                // exactly one entry.
                getChatList.add(chatList);

            }

        }
        catch (Exception e)
        {
            // If element k fails, entries 0 to k-1 are returned, and element k and every element
            // after it are dropped.
            Config.LogV("Chat = " + e.toString());
        }

        return getChatList;

    }

    /**
     * Works the same way as GetChatViewMessages, but fills user2 instead of the activity fields; a
     * missing or null property leaves its field unset.
     */
    public static ArrayList<GetChatCommunication> GetChatCommunication(Vector<SoapObject> Response){
        ArrayList<GetChatCommunication> getChatCommList = new ArrayList<GetChatCommunication>();
        GetChatCommunication chatList;
        SoapObject so;

        try
        {
            for (int i = 0; i < Response.size(); i++)
            {
                so = Response.get(i);

                chatList = new GetChatCommunication();

                if (so.hasProperty("chat_log_id") && so.getProperty("chat_log_id") != null) {
                    chatList.setChatLogID(so.getProperty("chat_log_id").toString());
                }
                if (so.hasProperty("user1") && so.getProperty("user1") != null) {
                    chatList.setUser1(so.getProperty("user1").toString());
                }
                if (so.hasProperty("user2") && so.getProperty("user2") != null) {
                    chatList.setUser2(so.getProperty("user2").toString());
                }
                if (so.hasProperty("chat_text") && so.getProperty("chat_text") != null) {
                    chatList.setChatText(so.getProperty("chat_text").toString());
                }
                if (so.hasProperty("chat_time") && so.getProperty("chat_time") != null) {
                    chatList.setChatTime(so.getProperty("chat_time").toString());
                }

                // As above, the item is kept even if all its fields stayed unset.
                getChatCommList.add(chatList);

            }

        }
        catch (Exception e)
        {
            // The same partial-result rule applies: items built before the failing element are
            // returned.
            Config.LogV("ChatComm = " + e.toString());
        }

        return getChatCommList;
    }
}
