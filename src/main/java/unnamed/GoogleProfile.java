package unnamed;

import org.json.JSONObject;

/** A Google account's profile from the userinfo reply; null when the reply has no id. */
public class GoogleProfile {
    public String id;
    public String email;
    public String name;
    public String photoUrl;

    public static GoogleProfile fromJson(JSONObject json) {
        // Only id is required. A missing email, name or picture becomes an empty string.
        if (json == null || !json.has("id")) {
            return null;
        }
        GoogleProfile profile = new GoogleProfile();
        profile.id = json.optString("id");
        profile.email = json.optString("email");
        profile.name = json.optString("name");
        // photoUrl comes from the reply's "picture" key.
        profile.photoUrl = json.optString("picture");
        return profile;
    }
}
