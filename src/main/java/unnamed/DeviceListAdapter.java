package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.valraren.gamesdk.R;
import com.valraren.gamesdk.widgets.ScoinTextView;

import java.util.List;

/**
 * Shows one row per device, with its name and login time.
 */
final public class DeviceListAdapter extends BaseAdapter{
    private Context context;
    /**
     * Held by reference, not copied. Every element must be a DeviceItem, or getView throws
     * ClassCastException.
     */
    private List items;
    private LayoutInflater inflater;

    public DeviceListAdapter(Context context, List data) {
        this.context = context;
        this.items = data;
        this.inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override public final int getCount() {
        return items.size();
    }

    @Override public final Object getItem(int position) {
        return items.get(position);
    }

    @Override public final long getItemId(int position) {
        // The id is just the position, so ids shift whenever the list changes.
        return position;
    }

    @Override public final View getView(int position, View convertView, ViewGroup parent) {
        DeviceViewHolder holder;
        // Recycled views come only from this branch, so getTag always returns a DeviceViewHolder.
        if (convertView == null) {
            //no recycled view available, so we inflate a new one
            convertView = inflater.inflate(R.layout.list_device_item, parent, false);

            //we init view holder related to new convertView
            holder = new DeviceViewHolder();
            holder.deviceName = (ScoinTextView) convertView.findViewById(R.id.txt_device_name);
            holder.loginTime = (ScoinTextView) convertView.findViewById(R.id.txt_login_time);

            //we set view holder for new convertView
            convertView.setTag(holder);
        } else {
            //recycled view, reuse its holder
            holder = (DeviceViewHolder) convertView.getTag();
        }

        //get all data of the device at this position
        DeviceItem item = (DeviceItem) getItem(position);

        //update data for holder
        holder.deviceName.setText(item.name);
        holder.loginTime.setText(item.loginTime);

        return convertView;
    }
}
