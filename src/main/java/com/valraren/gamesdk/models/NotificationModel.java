package com.valraren.gamesdk.models;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/** One of the user's notifications; only its read flag is used (for the badge count). */
public class NotificationModel {
    public boolean isRead;

    /** The notifications of a reply's "Data" array. */
    public static List getList(JSONObject json) throws JSONException {
        // A missing "Data" array throws JSONException; an empty one gives an empty list.
        JSONArray data = json.getJSONArray("Data");
        List<NotificationModel> list = new ArrayList<NotificationModel>();
        for (int i = 0; i < data.length(); i++) {
            NotificationModel model = new NotificationModel();
            // A missing is_read counts as unread, because optBoolean defaults to false.
            model.isRead = data.getJSONObject(i).optBoolean("is_read");
            list.add(model);
        }
        return list;
    }
}
