package com.garvezo.pulsometer;

import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;

/**
 * Watches both zone fields. Each edit with both fields filled moves the bar and schedules a swap
 * check one second after the last keystroke.
 */
class ZoneRangeTextWatcher implements TextWatcher {
    final ZoneRangeDialog owner;
    public int rightValue=0;
    public int leftValue=0;
    public Handler handler;
    public Runnable pendingUpdate;
    
    ZoneRangeTextWatcher(ZoneRangeDialog zrd) {
            this.owner=zrd;
            pendingUpdate=new RangeUpdateTask(this); //un segundo después de escribir, intercambia los valores si el derecho es menor que el izquierdo
    }

    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    public void onTextChanged(CharSequence s, int start, int before, int count) {

            owner.rangeBar.setOnRangeBarChangeListener(null); 
            //Previene que se dispare onrangebarlistener
            //cuando cambie el valor de rightEdit o de leftEdit
     
            try{
            	if(!owner.rightEdit.getText().toString().equals("") &&
            		!owner.leftEdit.getText().toString().equals("")){
            		
            	
            		rightValue=Integer.parseInt(owner.rightEdit.getText().toString());
            		leftValue=Integer.parseInt(owner.leftEdit.getText().toString());
        	
            		scheduleRangeUpdate();
        		
            	}else{
            		// If either field is empty, the range is invalid and any pending swap check is
            		// cancelled.
            		owner.setRangeValid(false);
            		rightValue=0; leftValue=0;
            		if(handler!=null)
            			handler.removeCallbacks(pendingUpdate);
            	}
        	
            	// Any pair of different values counts as valid here, including right below left,
            	// which waits for the swap; equal values are not.
            	owner.setRangeValid(rightValue!=leftValue);
        
            }catch(NumberFormatException e){
            	owner.setRangeValid(false);
            }
            owner.rangeBar.setOnRangeBarChangeListener(owner);//Reactiva el listener
    
    }

	/**
	 * Each call cancels the previous post, so only the last edit within one second triggers the
	 * swap check.
	 */
	private void scheduleRangeUpdate() {
		owner.rangeBar.setThumbIndices(leftValue, rightValue);
		if(handler==null)
			handler=new Handler();
		
		handler.removeCallbacks(pendingUpdate);
		handler.postDelayed(pendingUpdate, 1000);
	}

    public void afterTextChanged(Editable s) {
    }
}
