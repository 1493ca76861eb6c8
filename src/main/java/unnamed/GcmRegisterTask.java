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
    protected final Object doInBackground(Object aobj[])
    {
        return registerGcm((String[])(String[])aobj);
    }

    private String registerGcm(String as[])
    {
        String s;
        try
        {
            if(ScoinGameSDK.getGcm(sdk) == null)
                ScoinGameSDK.setGcm(sdk, GoogleCloudMessaging.getInstance(ScoinGameSDK.getActivity(sdk)));
            ScoinGameSDK.setRegId(sdk, ScoinGameSDK.getGcm(sdk).register(ScoinGameSDK.getSenderId(sdk)));
            s = (new StringBuilder()).append("Device registered, registration ID=").append(ScoinGameSDK.getRegId(sdk)).toString();
            ScoinGameSDK.getLocalStore(sdk).put(ScoinGameSDK.getTag(sdk), s);
            ScoinGameSDK.sendDeviceToken(sdk, ScoinGameSDK.getRegId(sdk), as[0], as[1]);
            ScoinGameSDK.storeRegistrationId(sdk, ScoinGameSDK.getActivity(sdk), ScoinGameSDK.getRegId(sdk));
        }
        catch(IOException ioexception)
        {
            s = (new StringBuilder()).append("Error :").append(ioexception.getMessage()).toString();
        }
        return s;
    }

    private ScoinGameSDK sdk;
}
