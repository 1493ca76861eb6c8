/*
 * Screen with a fixed header that shows the account's phone number through AppUtils.maskPhone.
 * Both the back and the close buttons pop the fragment back stack, which returns to the previous
 * screen.
 */
package unnamed;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valraren.gamesdk.R;
import com.valraren.gamesdk.widgets.ScoinTextView;

/**
 * Confirming an unlink by phone, in its plainest form: shows the account's (masked) phone number;
 * back returns to RemoveOpenIdFragment.
 */
public class RemovePhoneNativeFragment extends Fragment implements View.OnClickListener {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.scoin_plain_screen, container, false);
        ((ScoinTextView) view.findViewById(R.id.tv_header)).setText("Xác nhận qua số điện thoại");
        // The caller must put a UserInfo under this key in the arguments. Without arguments, or
        // without that entry, reading phone throws a NullPointerException.
        UserInfo userInfo = (UserInfo) getArguments().get("com.valraren.gamesdk.user");
        ((TextView) view.findViewById(R.id.message)).setText(
                "Số điện thoại: " + AppUtils.maskPhone(userInfo.phone));
        view.findViewById(R.id.btn_back).setOnClickListener(this);
        view.findViewById(R.id.btn_close).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        // One handler serves both buttons: any click pops this screen off the back stack.
        getFragmentManager().popBackStack();
    }
}
