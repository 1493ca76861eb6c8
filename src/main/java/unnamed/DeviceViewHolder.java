package unnamed;

import com.valraren.gamesdk.widgets.ScoinTextView;

/** The views of one device list row. */
final class DeviceViewHolder {
    /**
     * One text view for each of DeviceItem's name and loginTime.
     */
    ScoinTextView deviceName;
    ScoinTextView loginTime;
}
