/*
 * Handles an image upload response by caching the JSON, dismissing any showing progress dialog,
 * logging UPLOAD_IMAGE success and passing the server message to the upload listener.
 */
package unnamed;

import com.android.volley.Response;
import com.valraren.gamesdk.callback.OnUploadImageListener;
import com.valraren.gamesdk.core.ScoinGameSDK;

import org.json.JSONObject;

public final class UploadImageListener
        implements Response.Listener
{

    public UploadImageListener(ScoinGameSDK scoingamesdk, OnUploadImageListener onuploadimagelistener)
    {
        sdk = scoingamesdk;
        uploadListener = onuploadimagelistener;
    }

    @Override
    public final void onResponse(Object obj)
    {
        JSONObject jsonobject = (JSONObject)obj;
        ScoinGameSDK.getLocalStore(sdk).put(ScoinGameSDK.getTag(sdk), jsonobject.toString());
        try
        {
            // The dialog is left alone when the activity is finishing, and any exception here is
            // ignored.
            if(!ScoinGameSDK.getActivity(sdk).isFinishing() && ScoinGameSDK.getProgressDialog(sdk) != null && ScoinGameSDK.getProgressDialog(sdk).isShowing())
                ScoinGameSDK.getProgressDialog(sdk).dismiss();
        }
        catch(Exception exception) { }
        EventLogger.logEvent("UPLOAD_IMAGE", "SUCCESS", "");
        // No status field is read, so every response that reaches this listener counts as success;
        // a missing message arrives as an empty string.
        uploadListener.onSuccess(jsonobject.optString("message"));
    }

    private final OnUploadImageListener uploadListener;

    private ScoinGameSDK sdk;
}
