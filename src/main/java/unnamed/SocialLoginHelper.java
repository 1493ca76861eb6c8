package unnamed;

import android.app.ProgressDialog;
import android.content.Context;

import com.android.volley.Response;
import com.valraren.gamesdk.core.ScoinGameSDK;

/**
 * Owner of a social sign-in (FacebookLoginCallback, GoogleLoginListener) in the invite flow: its
 * SDK, context and API client; the server's answer goes to the invited-friends listeners.
 */
public final class SocialLoginHelper {
    /**
     * The client and dialog are read from the SDK once, here; the fields are final and are never
     * re-read.
     */
    private final ScoinGameSDK sdk;
    final Context context;
    final ScoinApiClient apiClient;
    final ProgressDialog progressDialog;

    public SocialLoginHelper(ScoinGameSDK sdk, Context context) {
        this.sdk = sdk;
        this.context = context;
        this.apiClient = ScoinGameSDK.getApiClient(sdk);
        this.progressDialog = ScoinGameSDK.getProgressDialog(sdk);
    }

    /**
     * Both listeners come from the SDK's Facebook login handlers and are bound to this helper's
     * context.
     */
    Response.Listener loginListener() {
        return ScoinGameSDK.createFbLoginSuccessListener(sdk, context);
    }

    Response.ErrorListener loginErrorListener() {
        return ScoinGameSDK.createFbLoginErrorListener(sdk, context);
    }
}
