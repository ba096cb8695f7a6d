package com.melvotra.utils;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.RelativeLayout;

import com.garvezo.pulsometer.R;

/**
 * A list row made of a header (R.id.header) always shown and a content (R.id.content) that opens
 * and closes under it. ExpandableLayoutListView finds it in each row by its tag.
 */
public class ExpandableLayoutItem extends RelativeLayout {

    boolean visible = false;
    boolean ignoreTouch = false;
    boolean closeByUser = true;
    private int duration;
    private View contentLayout;

    public ExpandableLayoutItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        duration = getResources().getInteger(android.R.integer.config_shortAnimTime);
        setTag(ExpandableLayoutItem.class.getName());
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        contentLayout = findViewById(R.id.content);
        contentLayout.setVisibility(View.GONE);
        findViewById(R.id.header).setOnTouchListener(new ExpandableTouchListener(this));
    }

    public boolean isExpanded() {
        return visible;
    }

    public boolean getCloseByUser() {
        return closeByUser;
    }

    public void expand() {
        if (!ignoreTouch) {
            visible = true;
            contentLayout.measure(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            int targetHeight = contentLayout.getMeasuredHeight();
            contentLayout.getLayoutParams().height = 0;
            contentLayout.setVisibility(View.VISIBLE);
            Animation animation = new ExpandAnimation(this, contentLayout, targetHeight);
            animation.setDuration(duration);
            contentLayout.startAnimation(animation);
            ignoreTouch = true;
            new Handler().postDelayed(new ExpandableFlagResetter(this), duration);
        }
    }

    /** Closes at once, without animation (rows leaving the screen while the list scrolls). */
    public void collapse() {
        contentLayout.getLayoutParams().height = 0;
        contentLayout.setVisibility(View.GONE);
        visible = false;
    }

    /** Closes with the animation (a touch on the header or on another row). */
    public void collapseFromTouch() {
        if (!ignoreTouch) {
            visible = false;
            Animation animation = new CollapseAnimation(this, contentLayout, contentLayout.getMeasuredHeight());
            animation.setDuration(duration);
            contentLayout.startAnimation(animation);
            ignoreTouch = true;
            new Handler().postDelayed(new ExpandableFlagResetterCopy(this), duration);
        }
        closeByUser = false;
    }
}
