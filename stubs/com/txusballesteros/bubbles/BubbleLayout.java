// Stand-in for com.txusballesteros.bubbles.BubbleLayout (bubbles-for-android, not served): a FrameLayout
// that keeps its listeners; a click reaches the click listener, removal by the manager the remove listener.
package com.txusballesteros.bubbles;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class BubbleLayout extends FrameLayout {
    private OnBubbleClickListener onBubbleClickListener;
    private OnBubbleRemoveListener onBubbleRemoveListener;
    private boolean shouldStickToWall = true;

    public BubbleLayout(Context context) {
        super(context);
    }

    public BubbleLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnBubbleClickListener(OnBubbleClickListener listener) {
        onBubbleClickListener = listener;
    }

    public void setOnBubbleRemoveListener(OnBubbleRemoveListener listener) {
        onBubbleRemoveListener = listener;
    }

    /**
     * The flag is only stored in this stub, and this bubble is never dragged; the library's
     * bubble, with the flag set, slides to the nearest screen edge after a drag.
     */
    public void setShouldStickToWall(boolean shouldStick) {
        shouldStickToWall = shouldStick;
    }

    @Override
    public boolean performClick() {
        if (onBubbleClickListener != null) onBubbleClickListener.onBubbleClick(this);
        return super.performClick();
    }

    void notifyBubbleRemoved() {
        if (onBubbleRemoveListener != null) onBubbleRemoveListener.onBubbleRemoved(this);
    }

    public interface OnBubbleClickListener {
        void onBubbleClick(BubbleLayout bubble);
    }

    public interface OnBubbleRemoveListener {
        void onBubbleRemoved(BubbleLayout bubble);
    }
}
