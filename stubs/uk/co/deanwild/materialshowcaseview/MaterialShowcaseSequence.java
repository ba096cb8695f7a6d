// Stand-in for uk.co.deanwild.materialshowcaseview.MaterialShowcaseSequence (MaterialShowcaseView, not served):
// shows its showcases one after the other, each when the one before is dismissed.
package uk.co.deanwild.materialshowcaseview;

import android.app.Activity;

import java.util.LinkedList;
import java.util.Queue;

public class MaterialShowcaseSequence implements IShowcaseListener {
    private final Activity activity;
    private final Queue<MaterialShowcaseView> showcaseQueue = new LinkedList<MaterialShowcaseView>();

    public MaterialShowcaseSequence(Activity activity) {
        this.activity = activity;
    }

    public MaterialShowcaseSequence addSequenceItem(MaterialShowcaseView sequenceItem) {
        showcaseQueue.add(sequenceItem);
        return this;
    }

    public void start() {
        showNextItem();
    }

    private void showNextItem() {
        MaterialShowcaseView showcaseView = showcaseQueue.poll();
        if (showcaseView == null) return;
        showcaseView.addShowcaseListener(this);
        if (!showcaseView.show(activity)) showNextItem();
    }

    @Override
    public void onShowcaseDisplayed(MaterialShowcaseView showcaseView) {
    }

    @Override
    public void onShowcaseDismissed(MaterialShowcaseView showcaseView) {
        showNextItem();
    }
}
