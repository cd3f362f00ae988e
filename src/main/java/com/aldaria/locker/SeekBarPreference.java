/*
 * A dialog preference holding an integer picked with a SeekBar, with a label above it showing the
 * current number. The default comes from android:defaultValue, read as a string resource, and the
 * maximum from android:max, which defaults to 100. The value tracks the bar live and is saved and
 * reported only when the dialog closes with a positive result.
 */
package com.aldaria.locker;

import android.content.Context;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

public class SeekBarPreference extends DialogPreference implements SeekBar.OnSeekBarChangeListener{
	  @Override
	public void onProgressChanged(SeekBar seek, int newValue,
			boolean fromTouch) {
		// Also called directly when the dialog is built, to fill the label. value follows every
		// move of the bar.
		valueView.setText(String.valueOf(newValue));
		value = newValue;
	}

	@Override
	public void onStartTrackingTouch(SeekBar seek) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seek) {
	}
	
	private Context context;
	  private SeekBar seekBar;
	  private TextView valueView;
	 
	  private int defaultValue, max, value = 0 ;
	  
	  public SeekBarPreference(Context context, AttributeSet attrs) {
		 
	    super(context, attrs); 
	  
	    this.context = context;
	 
	    // android:defaultValue must reference a string resource whose text parses as an integer,
	    // or Integer.valueOf throws NumberFormatException.
	    defaultValue = Integer.valueOf(context.getString(attrs.getAttributeResourceValue("http://schemas.android.com/apk/res/android","defaultValue", 0)));
	    max = attrs.getAttributeIntValue("http://schemas.android.com/apk/res/android","max", 100);
	    
	    value = defaultValue;
	  } 
	  
	  @Override 
	  protected View onCreateDialogView() { 
		  
	    LinearLayout.LayoutParams params;
	    LinearLayout layout = new LinearLayout(context);
	    layout.setOrientation(LinearLayout.VERTICAL);
	    layout.setPadding(15,6,15,6);
	 
	    params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
	 
	    valueView =new TextView(context);
	    valueView.setGravity(Gravity.CENTER_HORIZONTAL);
	    valueView.setTextSize(20);
	    valueView.setPadding(0,0,0,6);
	    layout.addView(valueView, params);
	 
	    seekBar = new SeekBar(context);
	    seekBar.setOnSeekBarChangeListener(this);
	    layout.addView(seekBar, params);
	 
	    seekBar.setMax(max);
	    // Reloads the saved value each time the dialog view is built, so reopening shows what was
	    // last persisted.
	    if(shouldPersist())value = getPersistedInt(defaultValue);
	    seekBar.setProgress(value);
	    // Fills the label directly instead of relying on setProgress to trigger the listener.
	    onProgressChanged(seekBar, value, false);
	    return layout;
	  }
	  
	  @Override 
	  protected void onBindDialogView(View v) { 
	    super.onBindDialogView(v);
	    seekBar.setMax(max);
	    seekBar.setProgress(value);
	  }
	 
	  @Override 
	  protected void onSetInitialValue(boolean restore, Object defaultValue) {
	    super.onSetInitialValue(restore, defaultValue);
	    // When restoring, it uses the persisted value, or the XML default if persistence is off.
	    // Otherwise the supplied default must be an Integer for the cast.
	    if(restore) value = shouldPersist() ? getPersistedInt(this.defaultValue) : this.defaultValue;
	    else value = (Integer)defaultValue;
	  }
	 
	  @Override 
	  protected void onDialogClosed(boolean positiveResult) { 
	    super.onDialogClosed(positiveResult);
	    if(positiveResult){
	      // The value is persisted before the change listener runs, and the listener's return
	      // value is ignored.
	      if(shouldPersist())persistInt(value);
	      callChangeListener(value);
	    }
	  }
}
