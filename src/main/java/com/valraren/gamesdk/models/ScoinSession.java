/*
 * Holds the four session fields and fills them either from the checkDevice JSON, through fromJson,
 * or from a Parcel, through CREATOR, so a session can travel in intent extras and broadcasts.
 * writeToParcel and createFromParcel must keep the same field order: user name, user id, access
 * token, account type.
 */
package com.valraren.gamesdk.models;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

/** The logged-in user's session, as the checkDevice reply gives it. */
public class ScoinSession implements Parcelable {
    public String userName;
    public String userId;
    public String accessToken;
    public int accountType;

    public ScoinSession() {
    }

    /** Reads data.{user_name, user_id, access_token, account_type}; null when there is no data. */
    public static ScoinSession fromJson(JSONObject json) throws JSONException {
        JSONObject data = json.optJSONObject("data");
        // A reply without a data object yields null rather than an exception, so callers must
        // check for it.
        if (data == null) {
            return null;
        }
        ScoinSession session = new ScoinSession();
        // getString throws JSONException when a key is missing, so the three strings are required,
        // while account_type falls back to 0.
        session.userName = data.getString("user_name");
        session.userId = data.getString("user_id");
        session.accessToken = data.getString("access_token");
        session.accountType = data.optInt("account_type");
        return session;
    }

    public static final Creator<ScoinSession> CREATOR = new Creator<ScoinSession>() {
        @Override
        public ScoinSession createFromParcel(Parcel in) {
            // Fields are read in exactly the order writeToParcel writes them; changing one side
            // without the other shifts every later field.
            ScoinSession session = new ScoinSession();
            session.userName = in.readString();
            session.userId = in.readString();
            session.accessToken = in.readString();
            session.accountType = in.readInt();
            return session;
        }

        @Override
        public ScoinSession[] newArray(int size) {
            return new ScoinSession[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(userName);
        dest.writeString(userId);
        dest.writeString(accessToken);
        dest.writeInt(accountType);
    }
}
