/*
 * On the UI thread, swaps the dialog's two field texts when the watcher's last parsed right value
 * is below the left one, e.g. left 120 and right 90 become 90 and 120.
 */
package com.garvezo.pulsometer;

class RangeSwapTask implements Runnable{
	final RangeUpdateTask updateTask;

	RangeSwapTask(RangeUpdateTask updateTask) {
		this.updateTask = updateTask;
	}

	@Override
	public void run() {
		if(updateTask.watcher.rightValue<updateTask.watcher.leftValue){
			String temp;
			temp=updateTask.watcher.owner.leftEdit.getText().toString();
			updateTask.watcher.owner.leftEdit.setText(""+updateTask.watcher.rightValue);
			updateTask.watcher.owner.rightEdit.setText(temp);
	
		}
		
	}
}
