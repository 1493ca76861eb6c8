/*
 * Reports a failed request for the invited Facebook friends list. It logs a GET_INVITED_FB_LIST
 * connection error and shows a short Vietnamese toast in the given context, telling the user an
 * error occurred and to try again.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.android.volley.Response.ErrorListener;
import com.android.volley.VolleyError;
import com.valraren.gamesdk.core.ScoinGameSDK;

public final class InvitedFriendsErrorListener implements ErrorListener {
	
	private final Context context;
	
	public InvitedFriendsErrorListener(ScoinGameSDK sdk, Context context) {
		super();
		this.context = context;
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		if(error != null && !TextUtils.isEmpty(error.getMessage())) {
			EventLogger.logEvent("GET_INVITED_FB_LIST", "CONNECTION_ERROR", error.getMessage());
		} else {
			EventLogger.logEvent("GET_INVITED_FB_LIST", "CONNECTION_ERROR", "");
		}
		Toast.makeText(context, "Có lỗi xảy ra. Vui lòng thử lại", Toast.LENGTH_SHORT).show();
	}

}
