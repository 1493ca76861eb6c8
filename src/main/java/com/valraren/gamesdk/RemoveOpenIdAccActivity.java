/*
 * Hosts RemoveOpenIdFragment in a FrameLayout built in code, passes it this screen's extras, and
 * relays the accounts-permission answer to it.
 */
package com.valraren.gamesdk;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.widget.FrameLayout;

import unnamed.RemoveOpenIdFragment;

/** Host of RemoveOpenIdFragment, which gets this screen's extras as its arguments. */
public class RemoveOpenIdAccActivity extends FragmentActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout container = new FrameLayout(this);
        // The id is what both the add transaction and findFragmentById use to locate the
        // container.
        container.setId(R.id.container);
        setContentView(container);
        // After recreation the fragment manager restores the fragment itself, so adding one again
        // would stack a duplicate.
        if (savedInstanceState == null) {
            RemoveOpenIdFragment fragment = new RemoveOpenIdFragment();
            fragment.setArguments(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction().add(R.id.container, fragment).commit();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // AppUtils.checkAccountsPermission asks through this activity (code 108); the fragment handles the answer.
        if (requestCode == 108) {
            // findFragmentById returns the fragment added in onCreate, or the one the manager
            // restored in its place.
            getSupportFragmentManager().findFragmentById(R.id.container).onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}
