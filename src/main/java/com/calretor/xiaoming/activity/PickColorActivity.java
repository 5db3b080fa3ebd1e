/*
 * Lets the user pick one of five skin colour slots, tune the chosen slot with a colour picker, and
 * store the result in the "xml_calc" preferences. onCreate loads every slot colour and the current
 * custom colour, findById preselects the matching slot, and onClickListener wires slot taps,
 * picker changes and both exits. colors, prefKeys, colorViews and checkIcons are parallel
 * five-entry arrays indexed by the shared selectedIndex. Picker edits change only the in-memory
 * colors array until the save button or back writes the selected slot.
 */
package com.calretor.xiaoming.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.calretor.xiaoming.R;
import com.calretor.xiaoming.view.ColorPickView;

public class PickColorActivity extends BaseActivity {
	private SharedPreferences prefs;
	private ColorPickView colorPickView;
	private TextView[] colorViews;
	private ImageView[] checkIcons;
	
	/**
	 * Stays 0 when the stored custom colour matches no slot, so the first slot is then
	 * preselected.
	 */
	private int selectedIndex = 0;
	private String[] prefKeys;
	private int[] colors;
	/**
	 * Only read once, to choose the initial slot.
	 */
	private int customColor;

	/**
	 * Needs colors and customColor already loaded, so onCreate calls it only after reading
	 * preferences.
	 */
	private void findById() {
		toolbar_title.setText(R.string.drawer_color);
		toolbar_iv_left.setVisibility(View.VISIBLE);
		toolbar_tv_right.setText(R.string.save);
		toolbar_tv_right.setVisibility(View.VISIBLE);
		
		colorPickView = findViewById(R.id.colorPickView);
		colorViews = new TextView[] { findViewById(R.id.color1),
				findViewById(R.id.color2),
				findViewById(R.id.color3),
				findViewById(R.id.color4),
				findViewById(R.id.color5) };
		checkIcons = new ImageView[] { findViewById(R.id.iv_check1),
				findViewById(R.id.iv_check2),
				findViewById(R.id.iv_check3),
				findViewById(R.id.iv_check4),
				findViewById(R.id.iv_check5) };
		
		// First match wins: if customColor equals both colors[1] and colors[3], selectedIndex
		// becomes 1.
		for (int i = 0; i < colors.length; i++) {
			int color = colors[i];
			if (customColor == color) {
				selectedIndex = i;
				break;
			}
		}
		updateSelection();
	}
	
	/**
	 * Repaints all five slots from colors and shows the mark and check icon only on selectedIndex,
	 * hiding the others with GONE.
	 */
	private void updateSelection() {
		for (int i = 0; i < colorViews.length; i++) {
			colorViews[i].setBackgroundColor(colors[i]);
			if (selectedIndex == i) {
				colorViews[i].setText("=");
				checkIcons[i].setVisibility(View.VISIBLE);
			} else {
				colorViews[i].setText("");
				checkIcons[i].setVisibility(View.GONE);
			}
		}
	}

	private void onClickListener() {
		toolbar_iv_left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The back arrow sends a synthetic back key press through onKeyDown, so it saves
				// the same way the hardware back key does.
				KeyEvent event = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
				PickColorActivity.this.onKeyDown(KeyEvent.KEYCODE_BACK, event);
			}
		});
		
		toolbar_tv_right.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Writes the slot colour under its own key and also as "skinCustomColor", so the
				// next launch preselects this slot; the extra tells the caller the colour came
				// from here.
				prefs.edit()
						.putInt(prefKeys[selectedIndex], colors[selectedIndex])
						.commit();
				prefs.edit().putInt("skinCustomColor", colors[selectedIndex])
						.commit();
				
				Intent intent = new Intent();
				intent.putExtra("intent_result_skin_pickcolor", true);
				setResult(RESULT_OK, intent);
				finish();
			}
		});
		for (int i = 0; i < colorViews.length; i++) {
			final TextView colorView = colorViews[i];
			// The slot index is kept as the view's tag and read back on tap.
			colorView.setTag(i);
			colorView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					int index = (Integer) colorView.getTag();
					if (selectedIndex == index)
						return;
					selectedIndex = index;
					updateSelection();
				}
			});
		}
		
		colorPickView
				.setOnColorChangedListener(new ColorPickView.OnColorChangedListener() {

					@Override
					public void onColorChanged(int color) {
						// Only the selected slot follows the picker.
						colors[selectedIndex] = color;
						colorViews[selectedIndex].setBackgroundColor(color);
					}
				});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pick_color);
        
        prefKeys = new String[] { "skinPickColor1", "skinPickColor2",
				"skinPickColor3", "skinPickColor4", "skinPickColor5" };
        prefs = getSharedPreferences("xml_calc", MODE_PRIVATE);
		// Each value falls back to a built-in skin colour when never saved; the custom colour's
		// fallback equals slot 0's, so a fresh install selects slot 0.
		customColor = prefs.getInt("skinCustomColor", getResources().getColor(R.color.skin_green_text));
		colors = new int[] { 
				prefs.getInt(prefKeys[0], getResources().getColor(R.color.skin_green_text)),
				prefs.getInt(prefKeys[1], getResources().getColor(R.color.skin_blue_text)),
				prefs.getInt(prefKeys[2], getResources().getColor(R.color.skin_purple_text)),
				prefs.getInt(prefKeys[3], getResources().getColor(R.color.skin_red_text)),
				prefs.getInt(prefKeys[4], getResources().getColor(R.color.skin_gray_text))
				};
		
		findById();
		onClickListener();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first press (repeat count 0) saves; held-key repeats go to the superclass.
		// Unlike the save button, the result carries no extra data.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			prefs.edit()
					.putInt(prefKeys[selectedIndex], colors[selectedIndex])
					.commit();
			prefs.edit().putInt("skinCustomColor", colors[selectedIndex])
					.commit();
			setResult(RESULT_OK);
			finish();
			return true;
		}
		
		return super.onKeyDown(keyCode, event);
	}
}
