/*
 * Registers the device with Google Cloud Messaging on a background thread and returns a status
 * message. The GCM client is created on the SDK when it holds none. The returned registration ID
 * is stored on the SDK, sent to the server with two caller-supplied strings, and then persisted.
 * An IOException stops these steps and yields an error message instead.
 */
package unnamed;

import android.os.AsyncTask;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.valraren.gamesdk.core.ScoinGameSDK;

import java.io.IOException;

public final class GcmRegisterTask extends AsyncTask
{

    public GcmRegisterTask(ScoinGameSDK scoingamesdk)
    {
        sdk = scoingamesdk;
    }

    @Override
    protected final Object doInBackground(Object params[])
    {
        // The caller must pass at least two strings, because params[0] and params[1] are forwarded
        // to sendDeviceToken.
        return registerGcm((String[])params);
    }

    private String registerGcm(String params[])
    {
        String message;
        try
        {
            if(ScoinGameSDK.getGcm(sdk) == null)
                ScoinGameSDK.setGcm(sdk, GoogleCloudMessaging.getInstance(ScoinGameSDK.getActivity(sdk)));
            // The registration ID is saved on the SDK first, because every later step reads it
            // back from there.
            ScoinGameSDK.setRegId(sdk, ScoinGameSDK.getGcm(sdk).register(ScoinGameSDK.getSenderId(sdk)));
            message = "Device registered, registration ID=" + ScoinGameSDK.getRegId(sdk);
            ScoinGameSDK.getLocalStore(sdk).put(ScoinGameSDK.getTag(sdk), message);
            ScoinGameSDK.sendDeviceToken(sdk, ScoinGameSDK.getRegId(sdk), params[0], params[1]);
            ScoinGameSDK.storeRegistrationId(sdk, ScoinGameSDK.getActivity(sdk), ScoinGameSDK.getRegId(sdk));
        }
        catch(IOException ioexception)
        {
            // After a failure nothing is sent or persisted, and the error text becomes the task
            // result.
            message = "Error :" + ioexception.getMessage();
        }
        return message;
    }

    private ScoinGameSDK sdk;
}
