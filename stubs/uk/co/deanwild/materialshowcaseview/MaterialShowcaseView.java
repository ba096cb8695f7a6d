// Stand-in for uk.co.deanwild.materialshowcaseview.MaterialShowcaseView (MaterialShowcaseView, not served): a plain
// overlay in the mask colour with the content text and the dismiss text, added to the activity's window after
// the delay. Showing tells the listeners it was displayed; hiding (dismiss text, or a touch when dismissOnTouch)
// removes it and tells them it was dismissed. A singleUse id shows once, remembered in shared preferences.
package uk.co.deanwild.materialshowcaseview;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class MaterialShowcaseView extends FrameLayout {
    private final List<IShowcaseListener> listeners = new ArrayList<IShowcaseListener>();
    private final TextView contentText;
    private final TextView dismissText;
    /**
     * setTarget stores the target, but nothing here reads it, so no part of the screen is
     * highlighted; the library cuts a shaped hole in the mask around the target view.
     */
    private View target;
    private boolean dismissOnTouch = false;
    private int delay = 0;
    private String singleUseId;

    public MaterialShowcaseView(Context context) {
        super(context);
        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(LinearLayout.VERTICAL);
        contentText = new TextView(context);
        dismissText = new TextView(context);
        dismissText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                hide();
            }
        });
        texts.addView(contentText);
        texts.addView(dismissText);
        addView(texts);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dismissOnTouch) hide();
            }
        });
    }

    public void addShowcaseListener(IShowcaseListener listener) {
        listeners.add(listener);
    }

    /** Returns false when a single-use showcase has already been shown. */
    public boolean show(final Activity activity) {
        if (singleUseId != null && prefs().getBoolean(singleUseId, false)) return false;
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                ((ViewGroup) activity.getWindow().getDecorView()).addView(MaterialShowcaseView.this);
                for (IShowcaseListener listener : new ArrayList<IShowcaseListener>(listeners))
                    listener.onShowcaseDisplayed(MaterialShowcaseView.this);
            }
        }, Math.max(delay, 0));
        return true;
    }

    public void hide() {
        if (getParent() == null) return;
        ((ViewGroup) getParent()).removeView(this);
        if (singleUseId != null) prefs().edit().putBoolean(singleUseId, true).apply();
        for (IShowcaseListener listener : new ArrayList<IShowcaseListener>(listeners))
            listener.onShowcaseDismissed(this);
    }

    private SharedPreferences prefs() {
        return getContext().getSharedPreferences("material_showcaseview_prefs", Context.MODE_PRIVATE);
    }

    public static class Builder {
        private final Activity activity;
        private final MaterialShowcaseView showcaseView;

        public Builder(Activity activity) {
            this.activity = activity;
            showcaseView = new MaterialShowcaseView(activity);
        }

        public Builder setTarget(View target) {
            showcaseView.target = target;
            return this;
        }

        public Builder setDismissText(CharSequence dismissText) {
            showcaseView.dismissText.setText(dismissText);
            return this;
        }

        public Builder setContentText(CharSequence text) {
            showcaseView.contentText.setText(text);
            return this;
        }

        public Builder setDismissOnTouch(boolean dismissOnTouch) {
            showcaseView.dismissOnTouch = dismissOnTouch;
            return this;
        }

        public Builder setMaskColour(int maskColour) {
            showcaseView.setBackgroundColor(maskColour);
            return this;
        }

        public Builder setDelay(int delayInMillis) {
            showcaseView.delay = delayInMillis;
            return this;
        }

        public Builder singleUse(String showcaseID) {
            showcaseView.singleUseId = "status_" + showcaseID;
            return this;
        }

        public Builder setListener(IShowcaseListener listener) {
            showcaseView.addShowcaseListener(listener);
            return this;
        }

        public MaterialShowcaseView show() {
            showcaseView.show(activity);
            return showcaseView;
        }
    }
}
