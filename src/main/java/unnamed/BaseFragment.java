package unnamed;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.valraren.gamesdk.R;

/**
 * Base of the SDK's fragments: the API client, session, local store and a progress dialog, set up
 * on attach, and the hooks subclasses fill in.
 */
public class BaseFragment extends Fragment {
    protected View view;
    /** The host Activity. */
    protected Context context;
    /** Tag of this fragment's requests, also its key in the local store. */
    protected String requestTag = getClass().getSimpleName();
    protected SessionManager sessionManager;
    protected LocalStore storage;
    protected ScoinApiClient apiClient;
    protected ProgressDialog progressDialog;
    /** Content of progressDialog (layout progress_dialog_with_bg). */
    protected View progressView;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Typed as Context, but showProgress and the reply listeners cast it back to Activity, so
        // it must be the host Activity.
        context = activity;
        // Re-inits the shared SessionManager on every attach; init keeps only the application
        // context.
        sessionManager = SessionManager.getInstance().init(activity);
        storage = new LocalStore(activity);
        apiClient = ScoinApiClient.getInstance();
        progressDialog = new ProgressDialog(activity);
        // A transparent window means only the background of progress_dialog_with_bg shows.
        progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Inflated once with no parent and reused by every showProgress call.
        progressView = LayoutInflater.from(activity).inflate(R.layout.progress_dialog_with_bg, null);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both hooks are empty here, and subclasses fill them in. They run before any view exists.
        initAccountManager();
        trackLoginChannel();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onCreateView, since validators are built on the views.
        setupValidators();
    }

    protected void initAccountManager() {
    }

    protected void setupValidators() {
    }

    protected void trackLoginChannel() {
    }

    /** Puts the default text in the progress view. */
    protected void showLoadingDialog() {
        ((TextView) progressView.findViewById(R.id.progress_dialog_msg)).setText(R.string.loading);
    }

    /** Shows the progress dialog with msg, or the default text when msg is empty. */
    protected void showProgress(String msg, boolean cancelable) {
        // A dialog shown on a finishing Activity can fail for lack of a valid window, so nothing
        // is shown.
        if (((Activity) context).isFinishing()) return;
        progressDialog.setCancelable(cancelable);
        progressDialog.show();
        // This must follow show(). The first show() runs the ProgressDialog's own onCreate, which
        // replaces any content set before it.
        progressDialog.setContentView(progressView);
        if (TextUtils.isEmpty(msg)) {
            showLoadingDialog();
        } else {
            ((TextView) progressView.findViewById(R.id.progress_dialog_msg)).setText(msg);
        }
    }
}
