/*
 * Builds and drives the dialog for choosing a personal heart-rate zone. showRangeDialog inflates
 * the layout, fills two number fields and a range bar from the stored zone, and wires three
 * listeners. The bar reports to onIndexChangeListener, the fields report to ZoneRangeTextWatcher,
 * and the percent checkbox switches the dialog between beats and percent. Whichever listener
 * writes to the shared widgets detaches the ones that would echo the change and reattaches them
 * afterwards. The confirm button turns the thumb indices back into beats and stores them as
 * ZONA_PERSONAL_DESDE and ZONA_PERSONAL_HASTA.
 */
package com.garvezo.pulsometer;

import android.app.Activity;
import android.app.AlertDialog;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.melvotra.utils.IntRangeInputFilter;
import com.melvotra.utils.Utils2;
import com.garvezo.pulsometer.service.AntPlusService;
import com.garvezo.pulsometer.service.BluetoothLeService;
import com.garvezo.pulsometer.util.Prefs;
import com.edmodo.rangebar.RangeBar;

public class ZoneRangeDialog implements OnClickListener, OnCheckedChangeListener, RangeBar.OnRangeBarChangeListener{

	/**
	 * Recreated on each showRangeDialog; this and the widget fields below stay null until that
	 * first call, which the listener methods and setRangeValid depend on.
	 */
	private AlertDialog dialog;
	
	private Button confirmButton;
	
	private IntRangeInputFilter rangeFilter;
	
	private CheckBox percentCheck;
	
	private TextView validRangeText;
	
	private TextWatcher rangeWatcher;
	
	
	private final ToggleButton zoneToggle;
	
	private TextView leftLabel,rightLabel;
	
	/**
	 * Package-private because ZoneRangeTextWatcher and RangeSwapTask read and write these widgets
	 * directly.
	 */
	RangeBar rangeBar;
	
	EditText leftEdit, rightEdit;
    
	/**
	 * Reloaded from UTILIZAR_KARNOVEN on each opening; in percent mode it selects Utils2's
	 * Karvonen conversions over a plain share of maxHeartRate.
	 */
	private boolean karvonenEnabled=false;
	
	private int restingHeartRate;
	
	private int maxHeartRate=140; 	
	Activity activity;
	
	private final String logTag="[DIALOGRANGE]";
	
	public ZoneRangeDialog(Activity activity){
		this.activity=activity;
		this.zoneToggle=(ToggleButton) activity.findViewById(R.id.toggle_zona);
		boolean toggleStored=Prefs.getPreferences().getBoolean("ZONAPERSONAL_ACTIVADA", false);
		zoneToggle.setChecked(toggleStored);
	}
	
	/**
	 * Shows validity in three places at once, the field colour, the range hint and the confirm
	 * button, so saving is possible only while the range is valid.
	 */
	void setRangeValid(boolean valid){
		setFieldsColor(valid?R.color.pitufo : R.color.sandia);
		validRangeText.setVisibility(valid? View.INVISIBLE:View.VISIBLE);
    	confirmButton.setEnabled(valid);
	}
	
	private void setFieldsColor(int res){
		leftEdit.setTextColor(activity.getResources().getColor(res));
    	rightEdit.setTextColor(activity.getResources().getColor(res));  
	}
	
	
	/**
	 * Refuses to open while Pulsometer flags either service class, showing a toast instead;
	 * otherwise it rebuilds every widget from preferences on each call.
	 */
	public void showRangeDialog(){
		if(Pulsometer.isClassFlagged(AntPlusService.class) || Pulsometer.isClassFlagged(BluetoothLeService.class)){		
			 	Toast.makeText(activity, 
			 			activity.getText(R.string.main_toast_antesAbandonePractica),
			 			Toast.LENGTH_SHORT).show();
		}else{
			
			karvonenEnabled=Prefs.getBoolean("UTILIZAR_KARNOVEN", false);
			// FC_MINIMO_USUARIO is first read as a string and parsed; if that throws it is read as
			// an int, and if that throws too restingHeartRate keeps its previous value, 0 before
			// any successful read.
			try{
				restingHeartRate=Integer.parseInt(Prefs.getString("FC_MINIMO_USUARIO", "68"));
			}catch(Exception e2){
				try{
					restingHeartRate=Prefs.getInt("FC_MINIMO_USUARIO", 68); 
				}catch(Exception e){
				}
			}
			
        	AlertDialog.Builder builder;

        	
        	builder = new AlertDialog.Builder(activity);
        	LayoutInflater inflater = LayoutInflater.from(activity);
        	builder.setView(inflater.inflate(R.layout.dialog_range_zp, null));
        	dialog = builder.create();        	
        	// Views are looked up only after show(), because an AlertDialog built with setView
        	// installs its content when first shown.
        	dialog.show();
        	confirmButton = (Button) dialog.findViewById(R.id.bt_dialog_range_zp);       	
        	confirmButton.setOnClickListener(this);
        	
        	
        	
        	
        	rightEdit=(EditText) dialog.findViewById(R.id.rightIndexValue);
        	leftEdit=(EditText) dialog.findViewById(R.id.leftIndexValue);	
        	rangeFilter=new IntRangeInputFilter("0", ""+Prefs.getPreferences().getInt("FC_MAXIMO_USUARIO", 170));
        	
        	validRangeText=(TextView) dialog.findViewById(R.id.tv_dialog_rangebar_zp_setvalidrange);
        	
        	
        	leftEdit.setFilters(new InputFilter[]{rangeFilter});
        	rightEdit.setFilters(new InputFilter[]{rangeFilter});
        	
        	
        	
        	rightLabel=(TextView) dialog.findViewById(R.id.tv_dialog_rangebar_Zp_valueright);
        	leftLabel=(TextView) dialog.findViewById(R.id.tv_dialog_rangebar_Zp_valueleft);
        	
        	leftLabel.setText("0"+activity.getString(R.string.main_fragment_medidores1_fc));
        	maxHeartRate=Prefs.getInt("FC_MAXIMO_USUARIO", 170);
        	
        	rightLabel.setText(maxHeartRate+activity.getString(R.string.main_fragment_medidores1_fc));
        	
        	
        	
        	percentCheck=(CheckBox) dialog.findViewById(R.id.chkb_alertdialog_zp_porcentaje);
        	percentCheck.setOnCheckedChangeListener(this);
        	
        	if(karvonenEnabled)
        		percentCheck.setText(percentCheck.getText()+" (Karvonen)");
        	leftEdit.setText(""+Prefs.getPreferences().getInt("ZONA_PERSONAL_DESDE", 60));
        	rightEdit.setText(""+Prefs.getPreferences().getInt("ZONA_PERSONAL_HASTA", 90));
        	
        	rangeBar=(RangeBar) dialog.findViewById(R.id.rangebar);
           
        	rangeBar.setTickHeight(7.0f);
        	
        	
        	// One tick per beat from 0 to the maximum inclusive, so with 170 there are 171 ticks
        	// and a thumb's index equals its beat value.
        	rangeBar.setTickCount(Prefs.getInt("FC_MAXIMO_USUARIO", 170)+1);
        	
        	// The stored zone is clamped onto the bar: a negative start becomes 0, an end above
        	// the maximum becomes the maximum and a negative end becomes 1; e.g. 60..200 with
        	// maximum 170 gives thumbs 60 and 170.
        	int leftIndex=Prefs.getInt("ZONA_PERSONAL_DESDE", 60)<0? 0 : Prefs.getInt("ZONA_PERSONAL_DESDE", 60);
        	int rightIndex=Prefs.getInt("ZONA_PERSONAL_HASTA", 90)>Prefs.getInt("FC_MAXIMO_USUARIO", 170)? 
        			Prefs.getInt("FC_MAXIMO_USUARIO", 170): 
        				Prefs.getInt("ZONA_PERSONAL_HASTA", 90)<0?1 : Prefs.getInt("ZONA_PERSONAL_HASTA", 90);
        			
        	
        	rangeBar.setThumbIndices(leftIndex, rightIndex);        
        	rangeBar.setBarWeight(0f);
        	
        	// The listeners are attached last, after the initial text and thumbs are set, so
        	// setting up the dialog fires none of them.
        	rangeWatcher=new ZoneRangeTextWatcher(this);
        	rangeBar.setOnRangeBarChangeListener(this);
        	leftEdit.addTextChangedListener(rangeWatcher);
        	rightEdit.addTextChangedListener(rangeWatcher);
        	
        	
	    		
		}

		
	}



	/**
	 * Only the confirm button is handled. In plain percent mode each index becomes index ×
	 * maxHeartRate / 100, rounded, so 60 and 90 with maximum 170 give 102 and 153. With Karvonen,
	 * Utils2.fromPercent uses the maximum and resting rates; in beats mode the indices are saved
	 * unchanged.
	 */
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.bt_dialog_range_zp:
			int leftValue,rightValue;
			if(percentCheck.isChecked()){
				if(!karvonenEnabled){
					leftValue=Math.round(((float)maxHeartRate/100f)*rangeBar.getLeftIndex());
					rightValue=Math.round(((float)maxHeartRate/100f)*rangeBar.getRightIndex());
				}else{
					leftValue=Utils2.fromPercent(rangeBar.getLeftIndex(), maxHeartRate, restingHeartRate);
					rightValue=Utils2.fromPercent(rangeBar.getRightIndex(), maxHeartRate, restingHeartRate);					
				}
				
			}else{
				leftValue=rangeBar.getLeftIndex();
				rightValue=rangeBar.getRightIndex();
			}

			
			
			Prefs.putInt("ZONA_PERSONAL_DESDE", leftValue);

			Prefs.putInt("ZONA_PERSONAL_HASTA", rightValue);

			
			dialog.dismiss();
			break;
			default: break;
		}
		
	}
	/**
	 * Converts the current thumbs between beats and percent; both text watchers and the bar
	 * listener are removed first so the writes below fire none of them.
	 */
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		switch(buttonView.getId()){
		case R.id.chkb_alertdialog_zp_porcentaje:
			int leftValue,rightValue;
			leftEdit.removeTextChangedListener(rangeWatcher);
        	rightEdit.removeTextChangedListener(rangeWatcher);
        	rangeBar.setOnRangeBarChangeListener(null);
		
			leftValue=rangeBar.getLeftIndex();
			rightValue=rangeBar.getRightIndex();
			
	    	if(isChecked){  	  		
	    		// 101 ticks cover 0..100 percent; e.g. with maximum 170, beats 102 and 153 become
	    		// 60 and 90 percent.
	    		rangeBar.setTickCount(101);
	    		if(!karvonenEnabled){
	    			leftValue=Math.round(((float)leftValue*100f)/(float)maxHeartRate);
	    			rightValue=Math.round(((float)rightValue*100f)/(float)maxHeartRate);
	    		}else{
	    			leftValue=Utils2.toPercent(leftValue,maxHeartRate, restingHeartRate);
	    			rightValue=Utils2.toPercent(rightValue,maxHeartRate, restingHeartRate);
	    		}	    	
				leftEdit.setText(""+leftValue);
				rightEdit.setText(""+rightValue);			
	    		rangeBar.setThumbIndices(leftValue<0?0:leftValue, rightValue>100? 100:rightValue);
	    		rangeFilter=new IntRangeInputFilter("0", "100");
	    		leftEdit.setFilters(new InputFilter[]{rangeFilter});
	    		rightEdit.setFilters(new InputFilter[]{rangeFilter});
	    		leftLabel.setText("0%");
	    		rightLabel.setText("100%");	
	    		
	    	}else{

	    		rangeBar.setTickCount(maxHeartRate+1);
	    		if(karvonenEnabled){
	    			leftValue=Utils2.fromPercent(leftValue, maxHeartRate, restingHeartRate);
	    			rightValue=Utils2.fromPercent(rightValue, maxHeartRate, restingHeartRate);
	    			
	    		}else{
	    			leftValue=Math.round((float)leftValue*((float)maxHeartRate/100f));
	    			rightValue=Math.round(((float)maxHeartRate/100f)*(float)rightValue);
	    			
	    		}
	    		rangeBar.setThumbIndices(leftValue<0?0:leftValue,  rightValue>maxHeartRate+1? maxHeartRate+1:rightValue);
	    		rangeFilter=new IntRangeInputFilter("0", ""+Prefs.getPreferences().getInt("FC_MAXIMO_USUARIO", 170));
	    		leftEdit.setFilters(new InputFilter[]{rangeFilter});
	    		rightEdit.setFilters(new InputFilter[]{rangeFilter});
	    		// The beats filter goes in before these setText calls because TextView applies
	    		// input filters to setText too, and beat values may not fit the percent filter.
	    		leftEdit.setText(""+leftValue);
	    		rightEdit.setText(""+rightValue);
	    		
	    		leftLabel.setText("0"+activity.getString(R.string.main_fragment_medidores1_fc));
	    		rightLabel.setText(maxHeartRate+activity.getString(R.string.main_fragment_medidores1_fc));			

	    		

	    	}
	    	leftEdit.addTextChangedListener(rangeWatcher);
        	rightEdit.addTextChangedListener(rangeWatcher);
        	rangeBar.setOnRangeBarChangeListener(this);
			break;
		}
		
	}

	/**
	 * Runs as the thumbs move; the fields receive l and r with the watcher detached, so dragging
	 * never schedules the delayed swap.
	 */
	@Override
	public void onIndexChangeListener(RangeBar rb, int l, int r) {
		leftEdit.removeTextChangedListener(rangeWatcher);
    	rightEdit.removeTextChangedListener(rangeWatcher);
		leftEdit.setText(""+l);
    	rightEdit.setText(""+r);
    	
    	int z;
    	int x;
    	if(!rightEdit.getText().toString().equals("")){
    		z=Integer.parseInt(rightEdit.getText().toString());
    	}else{
    		z=rb.getRightIndex();
    	}
	
    	
    	if(!leftEdit.getText().toString().equals("")){
    		x=Integer.parseInt(leftEdit.getText().toString());
    	}else{
    		x=rb.getLeftIndex();
    	}
    
    	// A right value below the left swaps the two texts, e.g. 120 and 90 become 90 and 120,
    	// leaving the validity state unchanged.
    	if(z<x){
    		leftEdit.setText(""+z);
    		rightEdit.setText(""+x);

    	} else if(z==x){
    		setRangeValid(false);
    	}else{
    		
    		//pulsaciones normales
    		if(z<=Prefs.getPreferences().getInt("FC_MAXIMO_USUARIO", 170) && x>=0){
    			// Distinct ends count as valid only inside 0..FC_MAXIMO_USUARIO, a beats bound
    			// applied in percent mode as well.
    			setRangeValid(true);
    		}else setRangeValid(false);
    		
    	}
    	leftEdit.addTextChangedListener(rangeWatcher);
      	rightEdit.addTextChangedListener(rangeWatcher);
		
	}
	
	
	
	
	
	
	
	
}
