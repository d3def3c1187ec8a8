/*
 * A settings panel for three setting types: a radio group toggles a visibility flag and a spinner
 * picks a precision, both read from and written to the StyleFlags of the drawing view's scene.
 * setDrawingView must come first, since it builds the spinner and listeners. setCurrentType
 * switches type and refreshes the controls with listeners detached. Each user change writes one
 * flag, reports a function id, then calls setLayout with a bit for that setting and resetLoader.
 */
package com.gardevik.drawingexplorer.editToolbar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;

import com.gardevik.drawingexplorer.R;
import com.gardevik.drawingexplorer.viewer.engine.GView;

import app.drawing.dimension.StyleFlags;
import app.drawing.main.DrawingScene;
import app.drawing.main.StatsReporter;

import java.util.ArrayList;
import java.util.Arrays;

public class GDisplayAndPrecisionSettingView extends LinearLayout{
    public View settingsView;
	// setting types chosen with setCurrentType
	public static int TYPE_FIRST = 0;
	public static int TYPE_SECOND = 1;
	public static int TYPE_THIRD = 2;
	/**
	 * Selects which StyleFlags fields (area, length or coord) the listeners and updateViews use.
	 */
	public int currentType = TYPE_FIRST;
	public GView drawingView;

	public GDisplayAndPrecisionSettingView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.setOrientation(LinearLayout.VERTICAL);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.settingsView = inflater.inflate(
				R.layout.tools_config_display_and_precision_setting, this);

	}

	public void setCurrentType(int type) {
		if (currentType >= 0 && currentType <= 2) {
			currentType = type;
			RadioGroup rg = (RadioGroup) this.settingsView
					.findViewById(R.id.rg_precision);
			Spinner spinner = (Spinner) this.settingsView
					.findViewById(R.id.sp_show_or_hide);

			// Listeners are detached while updateViews sets the controls in code, so that refresh
			// does not write values back to the scene and report them.
			rg.setOnCheckedChangeListener(null);
			spinner.setOnItemSelectedListener(null);
			updateViews();
			rg.setOnCheckedChangeListener(checkedListener);
			spinner.setOnItemSelectedListener(itemSelectedListener);
		}
	}

	/**
	 * Must be called before setCurrentType, because updateViews reads this view's scene.
	 */
	public void setDrawingView(GView view) {
		this.drawingView = view;
		this.initViews();
	}
    /**
     * Maps spinner position to stored precision, one to one: choosing "0.00" at position 3 stores
     * 3, and updateViews maps 3 back to position 3 with indexOf.
     */
    public ArrayList precisionValues = new ArrayList<Integer>(Arrays.asList(new Integer[]{0,1,2,3,4}));
    public RadioGroup.OnCheckedChangeListener checkedListener;
    public AdapterView.OnItemSelectedListener itemSelectedListener;
	public final void initViews() {
		// Every call starts again on the first type.
		currentType = TYPE_FIRST;
		final RadioButton onButton = (RadioButton) this.settingsView
				.findViewById(R.id.rb_on);
		final RadioGroup precisionSettingsRG = (RadioGroup) this.settingsView
				.findViewById(R.id.rg_precision);
		final Spinner spinner = (Spinner) this.settingsView
				.findViewById(R.id.sp_show_or_hide);
		// The five entries line up with the five precisionValues entries by position.
		ArrayList<String> spData = new ArrayList<String>();
		String automatic = getContext().getString(R.string.prompt_automatic);
		spData.add(automatic);
		spData.add("0");
		spData.add("0.0");
		spData.add("0.00");
		spData.add("0.000");

		ArrayAdapter<String> spAdapter = new ArrayAdapter<String>(
				getContext(),
				R.layout.toolbar_config_spinner_tv, spData);// 对spingner设置样式
		spinner.setAdapter(spAdapter);
		spAdapter
				.setDropDownViewResource(R.layout.toolbar_config_spinner_dropdown_tv); 

		// Runs before the listeners exist, so setting the initial state triggers no writes.
		updateViews();

		checkedListener = new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
        		StyleFlags flags;
				boolean visible = false;
				// Any checked id other than the on button, including the off button, gives false.
				if (checkedId == onButton.getId()) {
					visible = true;
				}
				// flag of the changed setting
				int typeFlag = 0;
				DrawingScene scene = (DrawingScene) drawingView.getScene();
				flags = scene.getCadDocument().getContext();
				// Each type and control uses its own power of two: visibility uses 1, 4 and 16,
				// precision uses 2, 8 and 32.
				if (currentType == TYPE_FIRST) {
					flags.areaUnitActual = visible;
					typeFlag = 1;
			        StatsReporter.getInstance().reportFunction(10260);
				} else if (currentType == TYPE_SECOND) {
					flags.lengthUnitActual = visible;
					typeFlag = 4;
			        StatsReporter.getInstance().reportFunction(10261);
				} else if (currentType == TYPE_THIRD) {
					flags.coordUnitActual = visible;
					typeFlag = 16;
			        StatsReporter.getInstance().reportFunction(10262);
				}
				// Runs after the flag is written, so the scene sees the new value.
				scene.setLayout(typeFlag);
				scene.resetLoader();
			}
		};

        itemSelectedListener = new AdapterView.OnItemSelectedListener() {
	        @Override
	        public void onItemSelected(AdapterView<?> parent,
	                View view, int position, long id) {
	        	// position indexes precisionValues directly, e.g. position 1 ("0") gives 1.
	        	int value = (Integer) precisionValues.get(position);
        		// flag of the changed setting
        		int typeFlag = 0;
        		StyleFlags flags;
    			DrawingScene scene = (DrawingScene) drawingView.getScene();
        		flags = scene.getCadDocument().getContext();
        		if (currentType == TYPE_FIRST)
    			{
    				flags.areaPrecision = value;
    				typeFlag = 2;
			        StatsReporter.getInstance().reportFunction(10263);
    			} else if (currentType == TYPE_SECOND)
    			{
    				flags.lengthPrecision = value;
    				typeFlag = 8;
			        StatsReporter.getInstance().reportFunction(10264);
    			} else if (currentType == TYPE_THIRD)
    			{
    				flags.coordPrecision = value;
    				typeFlag = 32;
			        StatsReporter.getInstance().reportFunction(10265);
    			}
    			scene.setLayout(typeFlag);
    			scene.resetLoader();
	        }

	        @Override
	        public void  onNothingSelected(AdapterView<?> parent)
	        {       	
	        } 
        	
        };
		precisionSettingsRG
				.setOnCheckedChangeListener(checkedListener);
		spinner.setOnItemSelectedListener(itemSelectedListener);
		
		
	}
	public final void updateViews()
	{
		final RadioButton onButton = (RadioButton) this.settingsView
				.findViewById(R.id.rb_on);
		final RadioButton offButton = (RadioButton) this.settingsView
				.findViewById(R.id.rb_off);
		DrawingScene scene = (DrawingScene) drawingView.getScene();
		StyleFlags flags = scene.getCadDocument().getContext();
		// These defaults stay if currentType matches no type; value -1 then finds no spinner
		// position.
		boolean visible = true;
		int value = -1;
		if (currentType == TYPE_FIRST)
		{
			visible = flags.areaUnitActual;
			value = flags.areaPrecision;
			offButton.setText(R.string.prompt_mode);
		} else if (currentType == TYPE_SECOND)
		{
			visible = flags.lengthUnitActual;
			value = flags.lengthPrecision;
			offButton.setText(R.string.prompt_folded);
		} else if (currentType == TYPE_THIRD)
		{
			visible = flags.coordUnitActual;
			value = flags.coordPrecision;
			offButton.setText(R.string.prompt_binning);
		} 
		// Checking one radio button in the group unchecks the other.
		if (visible) {
			onButton.setChecked(true);
		} else {
			offButton.setChecked(true);
		}

		Spinner spinner = (Spinner) this.settingsView
				.findViewById(R.id.sp_show_or_hide);
        // indexOf returns -1 for a value outside 0 to 4, and that -1 is passed straight to
        // setSelection.
        spinner.setSelection(precisionValues.indexOf(Integer.valueOf(value)));
	}

}
