package unnamed;

import android.app.Activity;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

final  class VtcIdWebViewClient extends WebViewClient {

    private VtcIdLoginFragment fragment;

    VtcIdWebViewClient(VtcIdLoginFragment vtcIdLoginFragment) {
        super();
        this.fragment = vtcIdLoginFragment;
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Only the login service's own pages load here, since each page can reach the HTMLOUT bridge
        return !url.startsWith(fragment.apiClient.baseUrl + "/");
    }

    @Override
    public final void onPageStarted(WebView view, String url, Bitmap favicon) {
        // Every page start shows progress; onPageFinished dismisses it.
        fragment.showProgress("",false);
    }

    @Override public final void onPageFinished(WebView view, String url) {
        Log.e("onPageFinished",url);
        // A failing cast or dismiss is only logged, so the result-page check below still runs.
        try {
            if (fragment.progressDialog != null && !((Activity) fragment.context).isFinishing() && fragment.progressDialog.isShowing()) {
                fragment.progressDialog.dismiss();
            }
        }
        catch (Exception ex){
            Log.w(fragment.logTag,"wtf exception onPageFinished! " + ex.toString());
        }

        // On the channel login result page, hand the page text over to the HTMLOUT interface
        if (url.startsWith(String.format("%1$s/accountapi/server/channel_login.aspx", fragment.apiClient.baseUrl))) {
            // Hidden so the raw result text is not shown; LoginHtmlInterface shows it again if the
            // text is not JSON.
            view.setVisibility(View.INVISIBLE);
            view.loadUrl("javascript:HTMLOUT.processHTML(document.body.textContent);");
        }
    }
}
