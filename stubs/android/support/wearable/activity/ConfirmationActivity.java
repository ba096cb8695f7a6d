// Stand-in for android.support.wearable.activity.ConfirmationActivity of the Wearable support library
// (com.google.android.support:wearable, not served by any registry): shows a short
// confirmation (extras "animation_type": 1 success, 3 failure; "message") and
// finishes itself after a moment.
package android.support.wearable.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.widget.TextView;

public class ConfirmationActivity extends Activity {
    private static final String EXTRA_MESSAGE = "message";
    private static final String EXTRA_ANIMATION_TYPE = "animation_type";
    private static final int SUCCESS_ANIMATION = 1;
    private static final int FAILURE_ANIMATION = 3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int type = getIntent().getIntExtra(EXTRA_ANIMATION_TYPE, SUCCESS_ANIMATION);
        String message = getIntent().getStringExtra(EXTRA_MESSAGE);
        TextView view = new TextView(this);
        view.setGravity(Gravity.CENTER);
        view.setText(message != null ? message : (type == FAILURE_ANIMATION ? "\u2717" : "\u2713"));
        setContentView(view);
        new Handler().postDelayed(new Runnable() {
            public void run() {
                finish();
            }
        }, 1000);
    }
}
