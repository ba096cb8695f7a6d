// Stand-in for com.txusballesteros.bubbles.BubblesManager (bubbles-for-android, not served): adds the bubbles
// to the window manager as overlays at the given position and removes them; no bubbles service.
package com.txusballesteros.bubbles;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.Gravity;
import android.view.WindowManager;

import java.util.ArrayList;
import java.util.List;

public class BubblesManager {
    private final Context context;
    private int trashLayoutResourceId;
    private OnInitializedCallback listener;
    private final List<BubbleLayout> bubbles = new ArrayList<BubbleLayout>();

    private BubblesManager(Context context) {
        this.context = context;
    }

    public void initialize() {
        // The callback runs at once, inside this call, because this stub starts no bubbles
        // service; the library instead binds its bubbles service and calls the callback only once
        // that service has connected.
        if (listener != null) listener.onInitialized();
    }

    public void addBubble(BubbleLayout bubble, int x, int y) {
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                        : WindowManager.LayoutParams.TYPE_PHONE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSPARENT);
        params.gravity = Gravity.TOP | Gravity.START;
        params.x = x;
        params.y = y;
        windowManager().addView(bubble, params);
        bubbles.add(bubble);
    }

    public void removeBubble(BubbleLayout bubble) {
        if (bubbles.remove(bubble)) {
            windowManager().removeView(bubble);
            bubble.notifyBubbleRemoved();
        }
    }

    private WindowManager windowManager() {
        return (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    }

    public static class Builder {
        private final BubblesManager manager;

        public Builder(Context context) {
            manager = new BubblesManager(context);
        }

        public Builder setTrashLayout(int trashLayoutResourceId) {
            // The trash layout id is only stored and never read here, so no trash area appears;
            // the library shows that layout while a bubble is being dragged.
            manager.trashLayoutResourceId = trashLayoutResourceId;
            return this;
        }

        public Builder setInitializationCallback(OnInitializedCallback listener) {
            manager.listener = listener;
            return this;
        }

        public BubblesManager build() {
            return manager;
        }
    }
}
