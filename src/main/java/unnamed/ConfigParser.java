/*
 * Turns the getGameConfig reply into a plain object. parse reads the "data" object and copies each
 * known key over the field's default, so a partial reply still gives a usable config.
 */
package unnamed;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/** The game's config from getGameConfig's "data"; a missing key leaves its field at the default. */
public class ConfigParser {
    public String appStatus = "";
    public List<String> loginMethods = new ArrayList<String>();
    public boolean checkSessionEnabled;
    public boolean floatButtonEnabled;
    public String pendingMessage = "";

    public static ConfigParser parse(JSONObject json) {
        ConfigParser config = new ConfigParser();
        JSONObject data = json.optJSONObject("data");
        // With no data object, this returns the all-default config (empty strings, an empty method
        // list, both flags false) rather than null.
        if (data == null) {
            return config;
        }
        config.appStatus = data.optString("app_status", config.appStatus);
        JSONArray methods = data.optJSONArray("login_methods");
        if (methods != null) {
            // Entries are added in array order, with duplicates kept.
            for (int i = 0; i < methods.length(); i++) {
                config.loginMethods.add(methods.optString(i));
            }
        }
        config.checkSessionEnabled = data.optBoolean("check_session", config.checkSessionEnabled);
        config.floatButtonEnabled = data.optBoolean("float_button", config.floatButtonEnabled);
        config.pendingMessage = data.optString("pending_message", config.pendingMessage);
        return config;
    }
}
