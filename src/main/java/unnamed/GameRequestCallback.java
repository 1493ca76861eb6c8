/*
 * Receives the outcome of a Facebook game request dialog and forwards it to the game's
 * OnInviteFBListener. On success with at least one recipient, it first reports the request ID,
 * recipient list, user ID and device ID to the server, then notifies the game with the request ID
 * and recipient count. Cancel and errors reach the listener's onError as text.
 */
package unnamed;

import android.util.Log;

import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.widget.GameRequestDialog;
import com.valraren.gamesdk.callback.OnInviteFBListener;
import com.valraren.gamesdk.core.ScoinGameSDK;

public final class GameRequestCallback implements FacebookCallback<GameRequestDialog.Result>{
	
	private ScoinGameSDK sdk;
	private final OnInviteFBListener listener;
	
	public GameRequestCallback(ScoinGameSDK sdk, OnInviteFBListener listener) {
		super();
		this.sdk = sdk;
		this.listener = listener;
	}

	@Override
	public void onSuccess(GameRequestDialog.Result result) {
		Log.e("VTCSDK", "onSuccess"+result.getRequestId());
		// A result with no recipients returns without calling the listener, so the game gets
		// neither onSuccess nor onError.
		if(result == null || result.getRequestRecipients().size() <= 0){
			return;
		}
		
		ScoinGameSDK.getApiClient(sdk).sendInvite(result.getRequestId(), result.getRequestRecipients().toString(),
				ScoinGameSDK.getSessionManager(sdk).getUserId(), AppUtils.getDeviceId(ScoinGameSDK.getActivity(sdk)), 
				ScoinGameSDK.createProfileSuccessListener(sdk), ScoinGameSDK.createProfileErrorListener(sdk));
		Log.e("VTCSDK", "onSuccess_Callback"+result.getRequestId());
		listener.onSuccess(result.getRequestId(), result.getRequestRecipients().size());
	}

	@Override
	public void onCancel() {
		Log.e("VTCSDK", "User canceled");
		listener.onError("User canceled");
	}

	@Override
	public void onError(FacebookException error) {
		Log.e("VTCSDK", "FB Error"+error.getMessage());
		listener.onError("FB Error"+error.getMessage());
	}

}
