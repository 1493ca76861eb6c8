/*
 * Runnable that writes a count into the SDK's shared badge view and then makes the badge visible.
 */
package unnamed;

import com.valraren.gamesdk.core.ScoinGameSDK;

public final class BadgeUpdater
        implements Runnable
{

    public BadgeUpdater(ScoinGameSDK scoingamesdk, int count)
    {
        this.count = count;
    }

    @Override
    public final void run()
    {
        // Counts above nine collapse to the label "9+": a count of 12 shows "9+", while a count of
        // 7 shows "7".
        if(count <= 9)
            ScoinGameSDK.getBadgeView().setText(String.valueOf(count));
        else
            ScoinGameSDK.getBadgeView().setText("9+");
        ScoinGameSDK.getBadgeView().show();
    }

    private final int count;
}
