/*
 * Looks up the Google advertising ID on a background thread, then back on the main thread stores
 * it in the session and sends the fb_mobile_complete_registration event with it.
 * CheckDeviceListener starts it on a first login when no advertising ID is saved yet, and the task
 * reaches the SDK instance through that listener's sdk field.
 */
package unnamed;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.valraren.gamesdk.core.ScoinGameSDK;

final class AdvertisingIdTask extends AsyncTask<Void, Void, String> {
	
	private CheckDeviceListener checkDeviceListener;
	
	AdvertisingIdTask(CheckDeviceListener checkDeviceListener) {
		super();
		this.checkDeviceListener = checkDeviceListener;
	}

	@Override
	protected String doInBackground(Void... params) {
		return fetchAdvertisingId();
	}
	@Override
	protected void onPostExecute(String result) {
		// An empty or null result, as after a failed lookup, stores and sends nothing.
		if(!TextUtils.isEmpty(result)){
			// registration event
			ScoinGameSDK.getSessionManager(checkDeviceListener.sdk).setAdvertisingId(result);
			ScoinGameSDK.getApiClient(checkDeviceListener.sdk).sendEvent(ScoinGameSDK.getSessionManager(checkDeviceListener.sdk).getUserId(), ScoinGameSDK.getSessionManager(checkDeviceListener.sdk).getUserName(), result, "fb_mobile_complete_registration", "0", ScoinGameSDK.createInitSuccessListener(checkDeviceListener.sdk), ScoinGameSDK.createInitErrorListener(checkDeviceListener.sdk));
		}
	}
	private String fetchAdvertisingId() {
		AdvertisingIdClient.Info info = null;
		try {
			info = AdvertisingIdClient.getAdvertisingIdInfo(ScoinGameSDK.getActivity(checkDeviceListener.sdk).getApplicationContext());
		} catch (GooglePlayServicesNotAvailableException e1) {
			e1.printStackTrace();
		} catch (GooglePlayServicesRepairableException e1) {
			e1.printStackTrace();
		} catch(Exception e){
			e.printStackTrace();
		}
		// When the lookup threw, info is still null, so the exception from getId is caught here
		// and null is returned.
		try{
			return info.getId();
		}catch(Exception e){
			e.printStackTrace();
		}
		return null;
	}
}
