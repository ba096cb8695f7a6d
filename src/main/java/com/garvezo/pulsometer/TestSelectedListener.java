/*
 * Reacts to the test spinner. The selected id becomes the activity's selectedTest and sets
 * testDuration, which also becomes the progress bar maximum. Id 0 runs for 60, hides the HRV and
 * orthostatic panels and slides the help image out. Id 1 runs for 300 and shows the HRV panel, and
 * id 2 runs for 120 and shows the orthostatic panel. Ids 1 and 2 slide the help image in and show
 * a one-time showcase; dismissing it starts the test through TutorialListener.
 */
package com.garvezo.pulsometer;

import android.os.Build;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.melvotra.utils.Utils2;

import uk.co.deanwild.materialshowcaseview.MaterialShowcaseView;

class TestSelectedListener implements AdapterView.OnItemSelectedListener {
    final CalcularFCreposo activity;
    final ImageView helpView;

    /**
     * Created on the first hide and reused afterwards, so the HideAnimationListener is attached
     * only once.
     */
    public Animation slideOutAnimation;

    TestSelectedListener(CalcularFCreposo activity, ImageView helpView) {
        this.activity = activity;
        this.helpView = helpView;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
        AppLogger.info(activity.logTag, "Prueba seleccionada: " + id);

        // The row id, not pos, selects the test. An id outside 0 to 2 only updates selectedTest
        // and keeps the previous testDuration.
        activity.selectedTest = (int) id;
        switch ((int) id) {
            case 0:
                activity.findViewById(R.id.layout_fcreposo_hrv).setVisibility(View.GONE);
                activity.findViewById(R.id.ly_ortho).setVisibility(View.GONE);
                activity.setViewText(R.id.tx_fcreposo_msgespere, activity.getString(R.string.calculofcmaximo_layout_mensEspera));
                hideHelpView();
                activity.testDuration = 60;
                break;
            case 1:
                activity.testDuration = 5 * 60;
                activity.setViewText(R.id.tx_fcreposo_msgespere, activity.getString(R.string.calculofcmaximo_layout_mensEspera5));
                activity.findViewById(R.id.layout_fcreposo_hrv).setVisibility(View.VISIBLE);
                activity.findViewById(R.id.ly_ortho).setVisibility(View.GONE);
                // Any HRV session still running is stopped before prepareHrvView is scheduled:
                // after 100 ms on SDK levels below 10 and after 1000 ms otherwise.
                if (activity.hrvSession.isRunning()) activity.hrvSession.stop();
                new Handler().postDelayed(new DelayedStartRunnable(this), Build.VERSION.SDK_INT < 10 ? 100 : 1000);
                showHelpView();
                break;
            case 2:
                activity.testDuration = 2 * 60;
                activity.findViewById(R.id.layout_fcreposo_hrv).setVisibility(View.GONE);
                activity.findViewById(R.id.ly_ortho).setVisibility(View.VISIBLE);
                activity.prepareOrthoTest();
                showHelpView();
                break;
            default:
                break;
        }
        activity.progressBar.setMax(activity.testDuration);
    }

    private void hideHelpView() {
        if (slideOutAnimation == null) {
            slideOutAnimation = AnimationUtils.loadAnimation(activity, R.anim.abc_slide_out_bottom);
            slideOutAnimation.setAnimationListener(new HideAnimationListener(this));
        }
        helpView.startAnimation(slideOutAnimation);
    }

    private void showHelpView() {
        // Made visible before the slide-in starts, which undoes the GONE set at the end of a
        // slide-out.
        helpView.setVisibility(View.VISIBLE);
        helpView.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.abc_slide_in_bottom));
        showTutorial();
    }

    private void showTutorial() {
        // singleUse ties the showcase to the TOUCH_HELP key, so the library shows it only once for
        // that key. Dismissing it by touch starts the test through TutorialListener.
        new MaterialShowcaseView.Builder(activity).setTarget(helpView)
                .singleUse("TOUCH_HELP")
                .setDismissText(activity.getString(R.string.tx_tutoria_touchtonextstep))
                .setDelay(-1)
                .setMaskColour(Utils2.getIntColorFromResource2(activity, R.color.sandia_st))
                .setContentText(activity.getString(R.string.tx_fcreposo_tutorial_info))
                .setDismissOnTouch(true)
                .setListener(new TutorialListener(this))
                .show();
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
}
