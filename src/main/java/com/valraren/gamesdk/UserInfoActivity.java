/*
 * Sets up the user info screen by attaching UserInfoPagerAdapter to the pager, with the tab names
 * exposed through getTabTitles. Accounts-permission answers are passed on to every
 * UserInfoFragment the fragment manager currently holds.
 */
package com.valraren.gamesdk;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;

import unnamed.UserInfoFragment;
import unnamed.UserInfoPagerAdapter;

/** The user info screen: avatar, name and close button over the tabs of UserInfoPagerAdapter. */
public class UserInfoActivity extends FragmentActivity {
    /**
     * Three titles in tab order; getTabTitles returns this same array, so a caller that writes
     * into it changes the titles for everyone.
     */
    private static final String[] TAB_TITLES = {"Tài khoản", "Thiết bị", "Giao dịch"};

    public static String[] getTabTitles() {
        return TAB_TITLES;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_info);
        ((ViewPager) findViewById(R.id.pager)).setAdapter(new UserInfoPagerAdapter(this, getSupportFragmentManager()));
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // AppUtils.checkAccountsPermission asks through this activity (code 108); the profile tab handles the answer.
        if (requestCode == 108) {
            // Looping over all fragments reaches the profile tab wherever the pager placed it;
            // fragments of other types are skipped, and a tab not yet created receives nothing.
            for (Fragment fragment : getSupportFragmentManager().getFragments()) {
                if (fragment instanceof UserInfoFragment) {
                    fragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
                }
            }
        }
    }
}
