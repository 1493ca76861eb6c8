/*
 * Error callback for image upload that logs an UPLOAD_IMAGE connection-error event and then
 * reports the failure to the upload listener.
 */
package unnamed;

import android.text.TextUtils;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.valraren.gamesdk.callback.OnUploadImageListener;
import com.valraren.gamesdk.core.ScoinGameSDK;

public final class UploadImageErrorListener
        implements Response.ErrorListener
{

    public UploadImageErrorListener(ScoinGameSDK scoingamesdk, OnUploadImageListener onuploadimagelistener)
    {
        listener = onuploadimagelistener;
    }

    @Override
    public final void onErrorResponse(VolleyError volleyerror)
    {
        // Without a usable message, the event detail is an empty string.
        if(volleyerror != null && !TextUtils.isEmpty(volleyerror.getMessage()))
            EventLogger.logEvent("UPLOAD_IMAGE", "CONNECTION_ERROR", volleyerror.getMessage());
        else
            EventLogger.logEvent("UPLOAD_IMAGE", "CONNECTION_ERROR", "");
        // The listener is notified on every error, after the event is logged.
        listener.onError();
    }

    private final OnUploadImageListener listener;
}
