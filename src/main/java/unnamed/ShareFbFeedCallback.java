/*
 * Passes the outcome of a Facebook feed share to the game's OnPublishFBFeedListener. Success sends
 * the post ID prefixed with "Success: ", while cancel and errors go to onError; the SDK argument
 * is not kept.
 */
package unnamed;

import android.util.Log;

import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.valraren.gamesdk.callback.OnPublishFBFeedListener;
import com.valraren.gamesdk.core.ScoinGameSDK;

public final class ShareFbFeedCallback implements FacebookCallback<Sharer.Result>{
	
	private final OnPublishFBFeedListener listener;
	
	public ShareFbFeedCallback(ScoinGameSDK sdk, OnPublishFBFeedListener listener) {
		super();
		this.listener = listener;
	}

	@Override
	public void onSuccess(Sharer.Result result) {
		Log.e("VTCSDK", "Share FB success");
		listener.onSuccess("Success: "+ result.getPostId());
	}

	@Override
	public void onCancel() {
		Log.e("VTCSDK", "User canceled");
		listener.onError("User canceled");
	}

	@Override
	public void onError(FacebookException error) {
		Log.e("VTCSDK", "FB Share Error"+error.getMessage());
		// Unlike GameRequestCallback, the Facebook message is passed on without a prefix.
		listener.onError(error.getMessage());
	}

}
