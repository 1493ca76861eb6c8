package unnamed;

import android.app.Activity;
import android.text.TextUtils;

import com.android.volley.Response;
import com.valraren.gamesdk.R;
import com.valraren.gamesdk.widgets.ScoinActionEditText;

import org.json.JSONObject;

/**
 * Reply to getUserInfo: keeps the UserInfo on the fragment and shows each field with the action
 * its icon stands for (next = add or connect, pencil = edit, close = remove).
 */
final class LoadInfoSuccessListener implements Response.Listener {
    private final UserInfoFragment fragment;

    LoadInfoSuccessListener(UserInfoFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onResponse(Object response) {
        JSONObject json = (JSONObject) response;
        // Progress closes first on both success and failure, under the same guards as the error
        // listener.
        if (this.fragment.progressDialog != null && !((Activity) this.fragment.context).isFinishing() && this.fragment.progressDialog.isShowing()) {
            this.fragment.progressDialog.dismiss();
        }
        JSONObject data = json.optJSONObject("data");
        // A failed reply shows the server's message and leaves userInfo and the fields as they
        // were.
        if (!json.optBoolean("status") || json.optInt("error_code") != 0 || data == null) {
            EventLogger.logEvent("GET_USERINFO", "ERROR", json.optString("message"));
            DialogHelper.showMessage(this.fragment.context, json.optString("message"));
            return;
        }
        UserInfo info = UserInfo.fromJson(data);
        // userInfo is replaced only by a successful reply.
        this.fragment.userInfo = info;
        this.fragment.usernameText.setText(info.userName);
        show(this.fragment.idField, info.idNumber, R.drawable.ic_pencil);
        show(this.fragment.phoneField, info.phone, R.drawable.ic_pencil);
        show(this.fragment.ggField, info.ggName, R.drawable.ic_close_x);
        show(this.fragment.fbField, info.fbName, R.drawable.ic_close_x);
        // The security field never has a value, so it always shows the next icon.
        show(this.fragment.securityField, "", R.drawable.ic_next);
    }

    /** Shows the value, with setIcon when there is one and the "next" icon when it is empty. */
    private static void show(ScoinActionEditText field, String value, int setIcon) {
        field.setText(value);
        // TextUtils.isEmpty treats null as empty, so a missing value also gets the next icon.
        field.setActionIcon(TextUtils.isEmpty(value) ? R.drawable.ic_next : setIcon);
    }
}
