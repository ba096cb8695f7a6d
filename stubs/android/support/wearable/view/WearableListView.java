// Stand-in for android.support.wearable.view.WearableListView of the Wearable support library
// (com.google.android.support:wearable, not served by any registry): a ListView; here only the
// holder of OnCenterProximityListener, which list rows implement.
package android.support.wearable.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class WearableListView extends ListView {

    public interface OnCenterProximityListener {
        void onCenterPosition(boolean animate);

        void onNonCenterPosition(boolean animate);
    }

    public WearableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
