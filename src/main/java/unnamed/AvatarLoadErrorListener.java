package unnamed;

import com.android.volley.Response;
import com.android.volley.VolleyError;

/** The avatar could not be loaded: the header keeps its placeholder; only logged. */
final class AvatarLoadErrorListener implements Response.ErrorListener {

    /**
     * The fragment is not kept.
     */
    AvatarLoadErrorListener(UserInfoFragment fragment) {
    }

    @Override
    public final void onErrorResponse(VolleyError error) {
        // A null error or a null message is logged as an empty string.
        EventLogger.logEvent("LOAD_AVATAR", "CONNECTION_ERROR", error == null || error.getMessage() == null ? "" : error.getMessage());
    }
}
