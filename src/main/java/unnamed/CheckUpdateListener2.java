/*
 * Copies fields from the app-update check answer onto the AppUpdateChecker owner. A top-level
 * "Link" is taken first; then, when the answer has Status, ErrorCode and Data, the link, package
 * name and activity names inside Data are taken. A success event is logged only when parsing gets
 * through without a JSONException.
 */
package unnamed;

import android.text.TextUtils;

import com.android.volley.Response;

import org.json.JSONException;
import org.json.JSONObject;

final class CheckUpdateListener2 implements Response.Listener<JSONObject> {


    private AppUpdateChecker owner ;
    CheckUpdateListener2(AppUpdateChecker owner){

        this.owner = owner;
    }
    @Override public void onResponse(JSONObject response) {
        try {
            if (response.has("Link")) {
                this.owner.link = response.getString("Link");
            }
            // Status and ErrorCode only gate this block; their values are never read.
            if (response.has("Status") && response.has("ErrorCode") && response.has("Data")) {
                JSONObject dataObject = response.getJSONObject("Data");

                // A non-empty Link inside Data overrides the top-level one set above, and an empty
                // one leaves it unchanged.
                if (dataObject.has("Link") && !TextUtils.isEmpty(dataObject.getString("Link"))) {
                    this.owner.link = dataObject.getString("Link");
                }
                if (dataObject.has("PackageName")) {
                    this.owner.packageName = dataObject.getString("PackageName");
                }
                if (dataObject.has("ActivityQuest")) {
                    this.owner.activityQuest = dataObject.getString("ActivityQuest");
                }
                if (dataObject.has("ActivityNews")) {
                    this.owner.activityNews = dataObject.getString("ActivityNews");
                }
            }
            EventLogger.logEvent("CHECK_APP_SCOIN_UPDATE", "SUCCESS", "");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
