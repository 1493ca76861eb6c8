/*
 * Supplies the tab fragments of UserInfoActivity to a view pager, taking the titles and the tab
 * count from the activity's tab title array.
 */
package unnamed;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.valraren.gamesdk.UserInfoActivity;

public final class UserInfoPagerAdapter extends FragmentPagerAdapter {

    public UserInfoPagerAdapter(UserInfoActivity locationActivity,
            FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        // Only positions 0 to 2 have a fragment.
        return position == 0 ? new UserInfoFragment() :
               position == 1 ? new SecondTabFragment() :
               position == 2 ? new ThirdTabFragment() :
               null;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // The modulo keeps the index inside the title array; for example, position 4 with 3 titles
        // reads title 1.
        return UserInfoActivity.getTabTitles()[position % UserInfoActivity.getTabTitles().length];
    }

    @Override
    public int getCount() {
        return UserInfoActivity.getTabTitles().length;
    }
}
