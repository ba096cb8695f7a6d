/*
 * Handles cancel in the summary's edit mode. It switches the activity back to reading state, then
 * refills the summary from the activity's stored description, activities text and rating, so
 * unsaved edits disappear from view.
 */
package com.garvezo.pulsometer;

import android.view.View;

/**
 * Cancel editing summary, returning to reading state
 *
 */
class CancelEditClickListener implements View.OnClickListener {
	
	final BindCancelButtonRunnable parent;
	
	CancelEditClickListener(BindCancelButtonRunnable parent) {
		this.parent = parent;
	}
	
	@Override
	public void onClick(View v) {
		parent.activity.setEditMode(false);
		
		// mostar datos originales
		parent.activity.summaryFragment.populate(parent.activity.description, 
				parent.activity.activitiesText, 
				parent.activity.rating, 
				parent.activity.context);
		
	}

}
