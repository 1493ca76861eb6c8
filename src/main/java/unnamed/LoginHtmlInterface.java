package unnamed;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.valraren.gamesdk.R;
import com.valraren.gamesdk.core.ScoinGameSDK;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The web login's "HTMLOUT" bridge: the text of the channel login result page is the login answer,
 * the same JSON as the device check's, and goes the same way (CheckDeviceListener).
 */
final class LoginHtmlInterface {
    private final VtcIdLoginFragment fragment;
    private final Context context;

    LoginHtmlInterface(VtcIdLoginFragment vtcIdLoginFragment, Context context) {
        this.fragment = vtcIdLoginFragment;
        this.context = context;
    }

    /**
     * Without this annotation the method cannot be called from page JavaScript.
     */
    @JavascriptInterface
    public void processHTML(final String html) {
        // Called on the WebView's bridge thread; the login runs on the UI thread.
        final Activity activity = (Activity) context;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The activity finishes only if the answer parsed; a JSONException skips
                    // finish.
                    new CheckDeviceListener(ScoinGameSDK.getInstance()).onResponse(new JSONObject(html));
                    activity.finish();
                } catch (JSONException e) {
                    // Not a login answer: show the login page again.
                    WebView webView = (WebView) fragment.view.findViewById(R.id.wv);
                    // onPageFinished hid the WebView before reading the page, so it must be shown
                    // again here.
                    webView.setVisibility(View.VISIBLE);
                    webView.loadUrl(fragment.apiClient.getLoginUrl());
                }
            }
        });
    }
}
