package unnamed;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valraren.gamesdk.R;

/** Second tab of the user info screen; no content is given for it yet. */
public class SecondTabFragment extends Fragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Built in code with no layout. getActivity() is set while the view is being created.
        TextView text = new TextView(getActivity());
        // Padding is in pixels, not dp.
        text.setPadding(32, 32, 32, 32);
        text.setText(R.string.scoin_no_data);
        return text;
    }
}
