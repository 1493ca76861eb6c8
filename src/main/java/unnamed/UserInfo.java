package unnamed;

import org.json.JSONObject;

import java.io.Serializable;

/** The user's profile, as the getUserInfo reply gives it; passed between screens as an extra. */
public class UserInfo implements Serializable {
    public String userName;
    public String phone;
    public String idNumber;
    public boolean isLocked;
    public boolean isForeigner;
    public boolean hasOwnAccount;
    public String ggId;
    public String ggName;
    public String googleEmail;
    public String fbName;
    public String facebookEmail;

    /** Built from the reply's "data" object; missing keys give empty strings and false. */
    public static UserInfo fromJson(JSONObject data) {
        UserInfo info = new UserInfo();
        // A missing key gives an empty string, but a JSON null value comes back as the text
        // "null".
        info.userName = data.optString("user_name");
        info.phone = data.optString("phone");
        info.idNumber = data.optString("id_number");
        // optBoolean also accepts the strings "true" and "false"; any other value gives false.
        info.isLocked = data.optBoolean("is_locked");
        info.isForeigner = data.optBoolean("is_foreigner");
        info.hasOwnAccount = data.optBoolean("has_own_account");
        info.ggId = data.optString("gg_id");
        info.ggName = data.optString("gg_name");
        // The field names differ from the keys: googleEmail is read from gg_email, and
        // facebookEmail from fb_email.
        info.googleEmail = data.optString("gg_email");
        info.fbName = data.optString("fb_name");
        info.facebookEmail = data.optString("fb_email");
        return info;
    }
}
