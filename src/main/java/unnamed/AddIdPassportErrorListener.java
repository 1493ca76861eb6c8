/*
 * Logs an ADD_ID_PASSPORT connection error event when the request fails, with the error's message
 * or an empty string when there is none; the SDK argument is not kept.
 */
package unnamed;

import android.text.TextUtils;

import com.android.volley.Response.ErrorListener;
import com.android.volley.VolleyError;
import com.valraren.gamesdk.core.ScoinGameSDK;

public final class AddIdPassportErrorListener implements ErrorListener {
	
	public AddIdPassportErrorListener(ScoinGameSDK sdk) {
		super();
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		if(error != null && !TextUtils.isEmpty(error.getMessage())) {
			EventLogger.logEvent("ADD_ID_PASSPORT", "CONNECTION_ERROR", error.getMessage());
		} else {
			EventLogger.logEvent("ADD_ID_PASSPORT", "CONNECTION_ERROR", "");
		}
	}

}
