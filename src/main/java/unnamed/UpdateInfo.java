package unnamed;

import org.json.JSONException;
import org.json.JSONObject;

/** A new game version offered by the update check: "normal_update" or "force_update", and its url. */
public class UpdateInfo {
    public String updateType;
    public String url;

    /**
     * getString throws JSONException when "type" or "url" is missing, so a half-filled object is
     * never returned.
     */
    public static UpdateInfo fromJson(JSONObject json) throws JSONException {
        UpdateInfo info = new UpdateInfo();
        info.updateType = json.getString("type");
        info.url = json.getString("url");
        return info;
    }
}
