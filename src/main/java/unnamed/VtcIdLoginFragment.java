/*
 * Shows the login service's page in a WebView with JavaScript on and a LoginHtmlInterface exposed
 * as "HTMLOUT". VtcIdWebViewClient drives the progress dialog and feeds the result page's text to
 * that interface. The close button finishes the host activity.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.valraren.gamesdk.R;

final public class VtcIdLoginFragment extends BaseFragment implements View.OnClickListener {
    final String logTag = this.getClass().getSimpleName();


    public VtcIdLoginFragment() { 
    }

    private ImageButton backButton;
    private ImageButton closeButton;

    private WebView webView;

    @SuppressLint({"JavascriptInterface", "SetJavaScriptEnabled"})
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Kept in the inherited view field because LoginHtmlInterface looks the WebView up from it
        // again when an answer cannot be parsed.
        view = inflater.inflate(R.layout.fragment_vtcid, container, false);

        webView = (WebView) view.findViewById(R.id.wv);
        backButton = (ImageButton) view.findViewById(R.id.btn_back);
        closeButton = (ImageButton) view.findViewById(R.id.btn_close);

        backButton.setVisibility(View.INVISIBLE);
        closeButton.setOnClickListener(this);

        webView.getSettings().setJavaScriptEnabled(true);
        // The interface and the client are set before loadUrl, so the first page is already
        // handled by them.
        webView.addJavascriptInterface(new LoginHtmlInterface(this, getActivity()), "HTMLOUT");
        webView.setWebViewClient(new VtcIdWebViewClient(this));
        webView.loadUrl(apiClient.getLoginUrl());
        return view;
    }

    /**
     * Only sets the message text of the inherited progress view.
     */
    @Override protected final void showLoadingDialog() {
        TextView msg = (TextView) progressView.findViewById(R.id.progress_dialog_msg);
        msg.setText(context.getString(R.string.logging_in));
    }

    @Override protected final void trackLoginChannel() {
        EventLogger.logEvent("LOGIN_CHANNEL", "", "");
    }

    @Override public final void onClick(View view) {
        if (view.getId() == R.id.btn_close) {
            getActivity().finish();
        }
    }
}
