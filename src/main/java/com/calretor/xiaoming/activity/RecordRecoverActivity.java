/*
 * Lists saved calculation-history snapshots, lets the user restore or delete one through a popup
 * menu, and keeps the list in the "xml_recover" preferences under "calc_recover". Restoring
 * replaces the current records held as "calc_record1" in mPreferences, first saving any non-empty
 * current records as a new snapshot at the top, then finishes with RESULT_OK. selectedPosition is
 * set by the item tap and read by the menu handler.
 */
package com.calretor.xiaoming.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.calretor.xiaoming.R;
import com.calretor.xiaoming.adapter.HistoryListAdapter;
import com.calretor.xiaoming.util.AppHelper;
import com.calretor.xiaoming.view.dialog.HistoryMenuPopup;
import com.calretor.xiaoming.data.HistoryInfo;
import com.calretor.xiaoming.data.RecordInfo;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class RecordRecoverActivity extends BaseActivity {
	private ListView historyList;
	private View footerView;
	HistoryMenuPopup historyMenu;  
	private HistoryListAdapter historyAdapter;
	private SharedPreferences prefs;
	/**
	 * Adapter index of the tapped row, already shifted past the header; a tap on the header gives
	 * -1.
	 */
	private int selectedPosition;

	private void findById() {
		toolbar_iv_left.setVisibility(View.VISIBLE);
		toolbar_title.setText(R.string.history_recover);
		
		historyList = findViewById(R.id.lv_recover_records);
		footerView = LayoutInflater.from(mContext).inflate(
				R.layout.layout_history_recover_footer, null);
		List<HistoryInfo> historyInfos = AppHelper
				.getRecoverRecords(this);
		historyAdapter = new HistoryListAdapter(this, historyInfos);
		
		View headerView = LayoutInflater.from(mContext).inflate(
				R.layout.layout_history_header_right, null, false);
		historyList.addHeaderView(headerView);
		// The footer is added as not selectable, while the header stays selectable and is filtered
		// out in the item listener instead.
		historyList.addFooterView(footerView, null, false);
		historyList.setAdapter(historyAdapter);
	}

	private void onClickListener() {
		toolbar_iv_left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				KeyEvent event = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
				RecordRecoverActivity.this.onKeyDown(KeyEvent.KEYCODE_BACK, event);
			}
		});
		
		historyList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// the header view takes position 0
				selectedPosition = position - 1;
				if (selectedPosition < 0)
					return;
				historyAdapter.setSelectedPosition(selectedPosition);
				historyMenu.showAtLocation(view, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			}
		});
		
		// Each menu tap closes the menu and clears the row highlight before acting on
		// selectedPosition.
		historyMenu = new HistoryMenuPopup(mContext, new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						historyMenu.dismiss();
						historyAdapter.setSelectedPosition(-1);
						switch (v.getId()) {
						case R.id.tv_copy_history:
							// Current records are read before being overwritten, so they can be
							// kept as a snapshot.
							List<RecordInfo> currentRecords = JSON.parseArray(
									mPreferences.getString("calc_record1", ""),
									RecordInfo.class);
							// The chosen snapshot is fetched before addItem(0, ...) below shifts
							// every index by one.
							List<RecordInfo> records = historyAdapter
									.getItems()
									.get(selectedPosition).getRecords();
							mPreferences.edit()
									.putString("calc_record1", JSON.toJSONString(records))
									.commit();
											
							// When current records are absent or empty, nothing is added to the
							// snapshot list.
							if (currentRecords != null
									&& currentRecords.size() > 0) {
								HistoryInfo history = new HistoryInfo();
								SimpleDateFormat dateFormat = new SimpleDateFormat(
										"yyyy-MM-dd HH:mm:ss");
								String time = dateFormat.format(new Date(
										System.currentTimeMillis()));
								history.setTime(time);
								history.setCount(currentRecords.size());
								history.setRecords(currentRecords);
								// Caps the list at 10: with 10 snapshots the last is dropped
								// before the new one goes in at the top, leaving 10.
								if (historyAdapter.getCount() >= 10) {
									historyAdapter.removeItem(historyAdapter
											.getCount() - 1);
								}
								historyAdapter.addItem(0,history);
								prefs.edit()
										.putString("calc_recover", JSON
												.toJSONString(historyAdapter
														.getItems()))
										.commit();
							}

							// The restore path always ends the screen with RESULT_OK; deleting
							// keeps it open.
							setResult(RESULT_OK);
							finish();

							break;

						case R.id.tv_history_delete:
							// Deleting updates the list and saves it at once.
							historyAdapter.removeItem(selectedPosition);
							prefs.edit()
									.putString("calc_recover",
											JSON.toJSONString(historyAdapter.getItems()))
									.commit();
							break;
						}
					}

				});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_recover);
        
        // Snapshots are stored in this "xml_recover" file, while the current records go through
        // mPreferences.
        prefs = mContext.getSharedPreferences("xml_recover",
				MODE_PRIVATE);
        findById();
        onClickListener();
	}
}
