/*
 * Runs the main calculator screen: key taps in doClick edit the expression string, checkExpression
 * evaluates it with Calculator, and each successful result is appended to a record list. That list
 * is stored as JSON in preferences under "calc_record1" and read back by loadRecords. The record
 * panel and the keypad strip swap places through toggleRecordPanel, which is driven by the toggle
 * button, vertical swipes and the back key. Every handler reads the toggle button's Integer tag (0
 * or 1) as the shared panel state. Key sounds come from a SoundPool filled on a worker thread, and
 * result digits can be replayed one by one through a Handler queue. Unless AppHelper reports VIP
 * status 1 or 2, a delayed server call fetches account data and then a once-a-day popup advert and
 * an auto-scrolling banner.
 */
package com.calretor.xiaoming.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.media.AudioManager;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSON;
import com.calretor.xiaoming.R;
import com.calretor.xiaoming.adapter.AdPagerAdapter;
import com.calretor.xiaoming.adapter.RecordAdapter;
import com.calretor.xiaoming.application.AppConstants;
import com.calretor.xiaoming.data.AdvInfo;
import com.calretor.xiaoming.data.HistoryInfo;
import com.calretor.xiaoming.data.MsgInfo;
import com.calretor.xiaoming.data.RecordInfo;
import com.calretor.xiaoming.util.AppHelper;
import com.calretor.xiaoming.util.Calculator;
import com.calretor.xiaoming.util.HttpCallback;
import com.calretor.xiaoming.util.HttpUtils;
import com.calretor.xiaoming.util.ResIdMapper;
import com.calretor.xiaoming.util.SignUtils;
import com.calretor.xiaoming.view.dialog.MoreMenu;
import com.calretor.xiaoming.view.dialog.NoteDialog;
import com.calretor.xiaoming.view.dialog.RecordMenu;
import com.calretor.xiaoming.view.dialog.ShareDialog;
import com.calretor.xiaoming.view.viewpagerindicator.CirclePageIndicator;
import com.calretor.xiaoming.view.viewpagerindicator.HackyViewPager;
import com.calretor.xiaoming.view.xlist.XListView;
import com.githang.statusbar.StatusBarCompat;

import java.lang.reflect.Method;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 描述: 主界面计算器
 */
public class CalcActivity extends BaseActivity {

	// 用于记录显示的算式,所有计算及动作都以此为主
	private String expression = "";
	// 判断是否刚刚计算完成
	private boolean justCalculated = false;
	// 结果
	private String result;
	// 按键音类型
	private int soundType = 0;
	// 记录列表
	private ListView recordList;
	// 设置按钮
	private ImageView settingsButton;
	// 计算器面板
	private FrameLayout calcPanel;
	// 记录面板
	private LinearLayout recordPanel;
	// 切换按钮
	private ImageView toggleButton;
	// 更多按钮
	private TextView moreButton;
	// 清空按钮
	private TextView clearButton;
	// 下底部面板
	private LinearLayout bottomPanel;
	// 小数保留位数
	private int decimalPlaces = 11;
	// 操作区域
	private LinearLayout keypadPanel;
	// 输入区域
	private EditText inputField;
	// 浮动菜单
	private RecordMenu recordMenu;
	/**
	 * Index of the record the record menu acts on; -1 means the menu was opened from the
	 * calculator panel rather than from a list row, and the mark-next handler then appends instead
	 * of inserting.
	 */
	private int selectedIndex = -1;
	// 高度
	private int calcPanelHeight, recordPanelHeight, bottomPanelHeight, inputHeight;
	// 用于判断手势方向
	private float touchStartY = 0;
	// 浮动菜单
	private MoreMenu moreMenu;
	// 引导动画
	private ImageView guideHint;
	// 记录适配器
	private RecordAdapter recordAdapter;
	// record list at top
	private boolean listAtTop = false;
	// record list at bottom
	private boolean listAtBottom = false;
	// adv layout
	private LinearLayout adLayout;
	// adv container
	private FrameLayout adContainer;
	// adv pager
	private HackyViewPager adPager;
	// adv indicator
	private CirclePageIndicator adIndicator;
	/**
	 * Rebuilt on each banner response that carries at least one entry.
	 */
	private AdPagerAdapter adPagerAdapter;
	// adv close button
	private ImageView adCloseButton;
	/**
	 * Banner entries from the last banner response; advancePage wraps the page index by its size,
	 * and loadAds checks for null before use in case the "Apps" field does not parse into a list.
	 */
	private List<AdvInfo> ads = new ArrayList<AdvInfo>();
	// 支持的计算
	public static final String OPERATORS = String.valueOf('＋') + String.valueOf('－') 
		+ String.valueOf('×') + String.valueOf('÷');
	/**
	 * Popup advert dialog; its close and image handlers dismiss it through this field, so
	 * showAdDialog assigns it before showing it.
	 */
	private Dialog adDialog;
	/**
	 * Popup advert data, replaced by the parsed reply in loadAdvert and read later by
	 * showAdDialog's posted runnable and click handlers.
	 */
	private AdvInfo adInfo = new AdvInfo();
	/**
	 * Share title, text and link from the user-info reply, used by the "share" branch of the popup
	 * click; they stay null until fetchUserInfo succeeds.
	 */
	private String shareTitle;
	private String shareText;
	private String shareUrl;
	/**
	 * Midnight of the current day in milliseconds; compared with the stored "adv_time" so the
	 * popup request goes out at most once per calendar day.
	 */
	private long advTime;
	/**
	 * Advert id last stored under "advid"; a popup is shown only when the server returns a larger
	 * id.
	 */
	private int advId;
	/**
	 * True while ads must stay hidden, either from VIP status 1 or 2 or after the purchase screen
	 * (request 114) returns RESULT_OK; findById skips the ad views when it is already true,
	 * leaving adLayout null.
	 */
	private boolean adHidden = false;
	// 是否已同意用户协议
	private boolean agreed;
	/**
	 * Static, so it outlives recreation of this activity; the banner close button sets it, the
	 * back key clears it when sending the task to the background, and while it is true
	 * fetchUserInfo skips loadAds.
	 */
	private static boolean adClosed = false;
	/**
	 * Shared swipe detector for the input field, keypad strip and calculator panel; it is attached
	 * to the record list only while that list sits at the edge where a swipe should toggle the
	 * panels.
	 */
	private View.OnTouchListener touchListener;
	private ClipboardManager clipboard;
	/**
	 * Filled completely by loadSounds on its worker thread and only then assigned, and volatile so
	 * the UI thread sees the finished map; until then playSound finds null and stays silent.
	 */
	private volatile Map<Integer, Integer> soundIds;
	/**
	 * Created in loadSounds and released in onDestroy and before the keyboard-layout rebuild in
	 * onActivityResult.
	 */
	private SoundPool soundPool;
	/**
	 * Read from "is_vibrate" in onCreate and again when the settings screen reports a sound
	 * change.
	 */
	private boolean vibrateEnabled;

	/**
	 * Applies the saved skin color (light_bg when none is saved) to the operator, clear and delete
	 * keys and to the record adapter; each key gets a fresh selector from createSelectorDrawable
	 * rather than one shared instance.
	 */
	private void applySkin() {
		int skinColor = mPreferences.getInt("skinSelectColor", getResources().getColor(R.color.light_bg));
		findViewById(R.id.btn_clear).setBackgroundDrawable(createSelectorDrawable(mContext, skinColor));
		findViewById(R.id.btn_div).setBackgroundDrawable(createSelectorDrawable(mContext, skinColor));
		findViewById(R.id.btn_multiply).setBackgroundDrawable(createSelectorDrawable(mContext, skinColor));
		findViewById(R.id.btn_delete).setBackgroundDrawable(createSelectorDrawable(mContext, skinColor));
		findViewById(R.id.btn_minus).setBackgroundDrawable(createSelectorDrawable(mContext, skinColor));
		findViewById(R.id.btn_plus).setBackgroundDrawable(createSelectorDrawable(mContext, skinColor));
		findViewById(R.id.btn_equal).setBackgroundDrawable(createSelectorDrawable(mContext, skinColor));
		findViewById(R.id.tv_clear).setBackgroundDrawable(createSelectorDrawable(mContext, skinColor));
		// The bracket key is looked up with a null check, so a layout without it is tolerated.
		if (findViewById(R.id.btn_bracket) != null)
			findViewById(R.id.btn_bracket).setBackgroundDrawable(createSelectorDrawable(mContext, skinColor));
		// Uses recordAdapter, so this method can only run after findById has created the adapter,
		// which is the order onCreate keeps.
		recordAdapter.setSkinColor(skinColor);
	}

	private void findById() {
		inputField = findViewById(R.id.et_input);
		// Keeps focus and the cursor in the input field even though onCreate stops the soft
		// keyboard from opening on focus.
		inputField.requestFocus();
		recordList = findViewById(R.id.list_view_records);
		settingsButton = findViewById(R.id.iv_setting);
		calcPanel = findViewById(R.id.calc_panel);
		recordPanel = findViewById(R.id.record_panel);
		bottomPanel = findViewById(R.id.bottom_panel);
		keypadPanel = findViewById(R.id.keypad_panel);
		LinearLayout buyLayout = findViewById(R.id.lt_goto_buy);
		// Purchase screen is started with request code 114; onActivityResult hides the ads when it
		// returns RESULT_OK.
		buyLayout.setOnClickListener(v -> startActivityForResult(new Intent(mContext, UpdateEnhanceActivity1.class), 114));
		guideHint = findViewById(R.id.iv_guide_hint);
		settingDot = findViewById(R.id.iv_setting_dot);
		toggleButton = findViewById(R.id.iv_toggle);
		// Tag 0 is the state with the record panel shown and the keypad strip gone;
		// toggleRecordPanel flips it to 1 and back, and the touch, scroll, clear and back-key code
		// all branch on it.
		toggleButton.setTag(0);
		moreButton = findViewById(R.id.tv_more);
		clearButton = findViewById(R.id.tv_clear);
		// Ad views are bound only while ads are shown, so adLayout stays null otherwise and later
		// users of it check for null.
		if (!adHidden) {
			adLayout = findViewById(R.id.advert_layout);
			adContainer = findViewById(R.id.ad);
			adPager = findViewById(R.id.pager);
			adIndicator = findViewById(R.id.indicator);
			adCloseButton = findViewById(R.id.iv_ad_close);
			ViewGroup.LayoutParams params = adContainer.getLayoutParams();
			// Banner height is a quarter of three quarters of the screen width in integer steps,
			// e.g. width 1080 gives 1080*3/4 = 810, then 810*1/4 = 202 pixels.
			params.height = AppHelper.getScreenWidth(mContext) * 3 / 4 * 1 / 4;
			adContainer.setLayoutParams(params);
		}
		// The guide hint shows on the first launch only, because the flag is stored as 1 right
		// away; tapping the calculator panel or a record hides it.
		if (mPreferences.getInt("guide1", 0) == 0) {
			guideHint.setVisibility(View.VISIBLE);
			mPreferences.edit().putInt("guide1", 1).commit();
		}
		// The settings dot stays until the settings screen is opened under the current version
		// code, whose click stores that version under "setting_new".
		if (mPreferences.getInt("setting_new", 0) < AppHelper.getVersionCode(mContext)) {
			settingDot.setVisibility(View.VISIBLE);
		}
		// Measured heights are 0 before the first layout pass, so each height is read in a posted
		// runnable; toggleRecordPanel and the swipe threshold read these values later.
		calcPanel.post(new Runnable() {
			@Override
			public void run() {
				calcPanelHeight = calcPanel.getMeasuredHeight();
			}
		});
		recordPanel.post(new Runnable() {
			@Override
			public void run() {
				recordPanelHeight = recordPanel.getMeasuredHeight();
			}
		});
		bottomPanel.post(new Runnable() {
			@Override
			public void run() {
				bottomPanelHeight = bottomPanel.getMeasuredHeight();
			}
		});
		inputField.post(new Runnable() {
			@Override
			public void run() {
				// The input field's height doubles as the minimum vertical distance a swipe must
				// cover to toggle the panels.
				inputHeight = inputField.getMeasuredHeight();
				// keypad panel height with input field height
				keypadPanel.getLayoutParams().height = inputHeight;
			}
		});
		// Adapter starts without records; loadRecords fills it right after this method in
		// onCreate.
		recordAdapter = new RecordAdapter(mContext, null);
		recordList.setAdapter(recordAdapter);
	}

	/**
	 * Wires every click, touch and scroll handler and creates the two popup menus; it must run
	 * after findById, and the click handlers that use recordMenu and moreMenu rely on both having
	 * been assigned here.
	 */
	private void onClickListener() {
		moreButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				moreMenu.showAtLocation(v, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			}
		});
		clearButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// clearRecords archives the current records into the recover list before emptying
				// them, then the input is cleared and an expanded calculator (tag 1) is switched
				// back.
				clearRecords();
				inputField.setText("");
				expression = "";
				playKeySound(16);
				if (((Integer)toggleButton.getTag()) == 1) {
					toggleRecordPanel();
				}
			}
		});
		calcPanel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Mode 0 marks a menu opened without a selected row, matching selectedIndex -1.
				selectedIndex  = -1;
				recordMenu.setMode(0);
				guideHint.setVisibility(View.GONE);
				recordMenu.showAtLocation(v, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			}
		});
		touchListener = new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// The record list only gets this listener once onScroll attaches it, possibly
				// mid-gesture, so its ACTION_DOWN can be missed; a zero start is then seeded from
				// the first event seen.
				if (touchStartY < 0.1) {
					touchStartY = event.getY();
				}
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					touchStartY = event.getY();
					break;
				case MotionEvent.ACTION_UP:
					float touchEndY = event.getY();
					// Worked case: with inputHeight 150, a press at y=100 released at y=300 moves
					// 200 > 150 downward, so in tag 0 the record panel collapses; the same
					// distance upward in tag 1 expands it again.
					if (touchEndY - touchStartY > inputHeight) {
						if(((Integer)toggleButton.getTag()) == 0){
							toggleRecordPanel();
							listAtTop = false;
							// The list loses the swipe listener after a toggle so it scrolls
							// normally until onScroll finds it at an edge again.
							recordList.setOnTouchListener(null);
							return true;
						}
					} else if (touchStartY - touchEndY > inputHeight) {
						if(((Integer)toggleButton.getTag()) == 1){
							toggleRecordPanel();
							listAtBottom = false;
							recordList.setOnTouchListener(null);
							return true;
						}
					}
					// Resetting to 0 makes the next gesture seed its start from its first event.
					touchStartY = 0;
					break;
				}
				// Returning false lets the view still handle clicks and scrolling whenever no
				// toggle happened.
				return false;
			}
		};
		inputField.setOnTouchListener(touchListener);
		keypadPanel.setOnTouchListener(touchListener);
		calcPanel.setOnTouchListener(touchListener);
		// 点击操作区域，转给计算器面板处理
		keypadPanel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				calcPanel.performClick();
			}
		});
		recordList.setOnScrollListener(new XListView.OnXScrollListener() {
			@Override
			public void onXScrolling(View view) {}
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				listAtTop = false;
				listAtBottom = false;
				// At the top only when the first row is visible and not scrolled above the list's
				// top edge; an empty list counts as at the top.
				if (firstVisibleItem == 0) {
					int top = (recordList.getChildCount() == 0) ? 0
							: recordList.getChildAt(0).getTop();
					if (top >= 0) {
						listAtTop = true;
					}
				}
				// At the bottom only when the last row is visible and its bottom lines up exactly
				// with the list's height.
				if (firstVisibleItem + visibleItemCount == totalItemCount) {
					View lastView = recordList.getChildAt(recordList.getChildCount() - 1);
				    if (lastView != null) {
				    	if (lastView.getBottom() == recordList.getHeight()) {
				    		listAtBottom = true;
				        }
				    }
				}
				// && binds tighter than ||, so the listener is attached at the top in tag 0 or at
				// the bottom in tag 1, the two cases where a swipe should move the panels rather
				// than the list.
				if (listAtTop && ((Integer)toggleButton.getTag()) == 0
						|| listAtBottom && ((Integer)toggleButton.getTag()) == 1) {
					recordList.setOnTouchListener(touchListener);
				} else {
					recordList.setOnTouchListener(null);
				}
			}
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}
		});
		recordList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				selectedIndex = position;
				// Remark rows open the menu in mode 2, calculation rows in mode 1.
				if (recordAdapter.getRecords().get(position).getIsRemark() == 1) {
					recordMenu.setMode(2);
				} else {
					recordMenu.setMode(1);
				}
				// Highlights the chosen row; the menu click handler clears the highlight with -1.
				recordAdapter.setSelectedIndex(selectedIndex);
				guideHint.setVisibility(View.GONE);
				recordMenu.showAtLocation(view, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			}
		});
		settingsButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(CalcActivity.this, SettingActivity.class);
				// Request 103 returns flags telling onActivityResult which settings changed.
				CalcActivity.this.startActivityForResult(intent, 103);
				settingDot.setVisibility(View.GONE);
				mPreferences.edit().putInt("setting_new", AppHelper.getVersionCode(mContext)).commit();
			}
		});
		toggleButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				toggleRecordPanel();
			}
		});
		recordMenu = new RecordMenu(mContext, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int sdk = Build.VERSION.SDK_INT;
				// Every menu action first closes the menu and clears the row highlight, whichever
				// action follows.
				recordMenu.dismiss();
				recordAdapter.setSelectedIndex(-1);
				switch (v.getId()) {
				case R.id.ll_copy: // 复制全部
					// Clipboard text copying is only done from HONEYCOMB on; older systems just
					// play the key sound.
					if (sdk >= Build.VERSION_CODES.HONEYCOMB) {
						StringBuffer sb = new StringBuffer();
						for (RecordInfo info : recordAdapter.getRecords()) {
							if (info.getIsRemark() == 1) {
								sb.append(info.getRemark() + "\n");
							} else {
								sb.append(recordAdapter.formatRecord(info) + "\n");
							}
						}
						// Records are joined one per line, remarks as their raw text and
						// calculations through the adapter's formatRecord.
						clipboard.setText(sb.toString());
					}
					playKeySound(16);
					break;
				case R.id.ll_copy_current:
					if (sdk >= Build.VERSION_CODES.HONEYCOMB) {
						StringBuffer sb = new StringBuffer();
						RecordInfo info = recordAdapter.getRecords().get(selectedIndex);
						if (info.getIsRemark() == 1) {
							sb.append(info.getRemark());
						} else {
							sb.append(recordAdapter.formatRecord(info));
						}
						clipboard.setText(sb.toString());
					}
					playKeySound(16);
					break;
				case R.id.ll_clear:
					// Same steps as the clear button: archive, empty the records and input, and
					// switch back an expanded calculator.
					clearRecords();
					inputField.setText("");
					expression = "";
					playKeySound(16);
					if (((Integer)toggleButton.getTag()) == 1) {
						toggleRecordPanel();
					}
					break;
				case R.id.ll_delete:
					playKeySound(16);
					// Deletion needs a selected row; the remaining list is written back to
					// "calc_record1" at once.
					if (selectedIndex != -1) {
						recordAdapter.removeRecord(selectedIndex);
						mPreferences.edit().putString("calc_record1", JSON.toJSONString(recordAdapter.getRecords())).commit();
					}
					break;
				case R.id.ll_mark:
					NoteDialog markDialog = new NoteDialog();
					// Editing a remark prefills its current note, and saving replaces the selected
					// record with a new remark record holding the edited text.
					String originNote = recordAdapter.getRecords().get(selectedIndex).getRemark();
					markDialog.setup(mContext, "", "", originNote, inputField.getText().toString(), true, new NoteDialog.NoteCallback() {
						@Override
						public void onNoteSaved(String note) {
							RecordInfo markInfo = new RecordInfo(note);
							recordAdapter.replaceRecord(selectedIndex, markInfo);
							recordList.post(new Runnable() {
								@Override
								public void run() {
									if (recordAdapter.getCount() > 0) {
										recordList.setSelection(recordAdapter.getCount() - 1);
									}
								}
							});
							mPreferences.edit().putString("calc_record1", JSON.toJSONString(recordAdapter.getRecords())).commit();
						}});
					markDialog.show(getFragmentManager().beginTransaction(), "note");
					break;
				case R.id.ll_mark_next:
					NoteDialog markNextDialog = new NoteDialog();
					markNextDialog.setup(mContext, "", mContext.getResources().getString(R.string.remark)
							, "", inputField.getText().toString(), true, new NoteDialog.NoteCallback() {
						@Override
						public void onNoteSaved(String note) {
							RecordInfo markInfo = new RecordInfo(note);
							// With no selected row the remark is appended; otherwise it goes
							// directly after the selected record.
							if (selectedIndex == -1) {
								recordAdapter.addRecord(markInfo);
							} else {
								recordAdapter.insertRecord(selectedIndex + 1, markInfo);
							}
							// Scrolling is posted so it runs after the list has taken in the
							// adapter change.
							recordList.post(new Runnable() {
								@Override
								public void run() {
									if (recordAdapter.getCount() > 0) {
										recordList.setSelection(recordAdapter.getCount() - 1);
									}
								}
							});
							mPreferences.edit().putString("calc_record1", JSON.toJSONString(recordAdapter.getRecords())).commit();
						}});
					markNextDialog.show(getFragmentManager().beginTransaction(), "note");
					break;
				case R.id.ll_calc_again: // 所有步骤重新计算
					// Adds up every calculation record: for each one the text before its last '('
					// is taken, remarks are skipped, and the pieces are joined with '＋'.
					if (recordAdapter.getCount() > 0) {
						if(((Integer)toggleButton.getTag()) == 1){
							toggleRecordPanel();
						}
						expression = "";
						for (RecordInfo info : recordAdapter.getRecords()) {
							if (info.getIsRemark() == 1) {
								continue;
							}
							String calc = info.getCalcResult();
							// With no '(' in the stored text, the whole text is used.
							int p = calc.lastIndexOf("(");
							expression += (p != -1 ? calc.substring(0, p) : calc) + '＋';
						}
						if (TextUtils.isEmpty(expression)) {
							return;
						}
						justCalculated = true;
						playKeySound(17);
						// Drops the trailing '＋', e.g. "A＋B＋" becomes "A＋B"; an all-remark list
						// leaves the string empty and returns before this point.
						expression = expression.substring(0, (expression.length() - 1));
						// Shows the sum in the input but, unlike the equal key, adds no new
						// record; justCalculated makes the next digit start a fresh input.
						if (checkExpression()) {
							playKeySequence(result);
							expression = AppHelper.addThousandsSeparator(mContext, result);
							inputField.setText(expression);
							inputField.setSelection(inputField.length());
						}
					}
					break;
				case R.id.ll_step_again: // 逐步计算
					// Adds up the block of calculation records around the selected row, bounded by
					// the nearest remark on each side.
					if (recordAdapter.getCount() > 0) {
						if(((Integer)toggleButton.getTag()) == 1){
							toggleRecordPanel();
						}
						RecordInfo info;
						int endIndex = recordAdapter.getCount() - 1;
						int startIndex = selectedIndex;
						// 找出起始计算记录
						for (; startIndex >= 0; startIndex--) {
							if (recordAdapter.getRecords().get(startIndex).getIsRemark() == 1) {
								break;
							}
						}
						// With no remark above, the block starts at row 0.
						startIndex = startIndex < 0 ? 0 : startIndex;
						// 找出最后计算记录
						for (int i = selectedIndex; i < recordAdapter.getCount(); i++) {
							if (recordAdapter.getRecords().get(i).getIsRemark() == 1) {
								endIndex = i;
								break;
							}
						}
						expression = "";
						for (; startIndex <= endIndex; startIndex++) {
							info = recordAdapter.getRecords().get(startIndex);
							if (info.getIsRemark() == 1) {
								continue;
							}
							String calc = info.getCalcResult();
							// From each record it keeps the text after the last '=' and before the
							// last '(', rather than the part before '(' used by the
							// recalculate-all action.
							int p = calc.lastIndexOf("=");
							calc = calc.substring(p != -1 ? p + 1 : 0);
							p = calc.lastIndexOf("(");
							calc = (p != -1 ? calc.substring(0, p) : calc);
							expression += calc + '＋';
						}
						if (TextUtils.isEmpty(expression)) {
							return;
						}
						justCalculated = true;
						playKeySound(17);
						expression = expression.substring(0, (expression.length() - 1));
						if (checkExpression()) {
							playKeySequence(result);
							expression = AppHelper.addThousandsSeparator(mContext, result);
							inputField.setText(expression);
							inputField.setSelection(inputField.length());
						}
					}
					break;
				default:
					break;
				}
			}
		});

		moreMenu = new MoreMenu(mContext, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Closes the menu before acting on the chosen item.
				if (moreMenu != null) {
					moreMenu.dismiss();
				}
				switch (v.getId()) {
				case R.id.ll_save_as:
					NoteDialog saveDialog = new NoteDialog();
					String title = mContext.getResources().getString(R.string.save_this_record);
					String info = mContext.getResources().getString(R.string.recover_info_format_short
							, recordAdapter.getCount());
					saveDialog.setup(mContext, title + info, mContext.getResources().getString(R.string.remark), ""
							, inputField.getText().toString(), false, new NoteDialog.NoteCallback() {
						@Override
						public void onNoteSaved(String note) {
							HistoryInfo hi = new HistoryInfo();
							hi.setTitle(note);
							hi.setRecords(recordAdapter.getRecords());
							List<HistoryInfo> sList = AppHelper.getSaveRecords(mContext);
							// Saved sets are put at the front of the list and, unlike the recover
							// list, are never trimmed.
							sList.add(0, hi);
							getSharedPreferences("calc_save_records", MODE_PRIVATE).edit()
								.putString("calc_save_records", JSON.toJSONString(sList)).commit();
						}
					});
					saveDialog.show(getFragmentManager().beginTransaction(), "save");
					break;
				case R.id.ll_load:
					Intent intent = new Intent(CalcActivity.this.mContext, LoadRecordActivity.class);
					// Request 106 reloads the records when the load screen returns RESULT_OK.
					CalcActivity.this.startActivityForResult(intent, 106);
					break;
				}
			}
		});
	}
	/**
	 * play key sequence sound
	 */
	public void playKeySequence(String res) {
		// Grouping commas are removed so only characters with sounds remain; sequences play only
		// for sound types 3 and 4.
		res = res.replace(",", "");
		if (soundType != 3 && soundType != 4) {
			return;
		}
		// Replaces any queued sequence; characters without a mapping in soundIdFor are queued as
		// -1, take their time slot and play nothing.
		pendingSoundIds = new ArrayList<Integer>();
		for (int i = 0; i < res.length(); i++) {
			char c = res.charAt(i);
			int soundId = soundIdFor(String.valueOf(c));
			pendingSoundIds.add(soundId);
		}
		if (pendingSoundIds.size() <= 0) {
			keyHandler.removeCallbacks(keyRunnable);
			return;
		}
		// Type 3 spaces the sounds 300 ms apart and type 4 200 ms, e.g. "1,250" becomes four
		// sounds, the last about 1200 ms after the call at type 3.
		delayInterval = 300;
		if (soundType == 4) {
			delayInterval = 200;
		}
		// Only the first sound is scheduled here; keyRunnable and keyHandler chain the rest until
		// the queue is empty.
		keyHandler.postDelayed(keyRunnable, delayInterval);
	}
	/**
	 * play key sound
	 */
	protected void playKeySound(int key) {
		// Any key press cancels a result sequence that is still playing; type 0 is silent.
		keyHandler.removeCallbacks(keyRunnable);
		if (soundType == 0) {
			return;
		}
		if (soundType == 1) {
			 playSound(R.raw.machine_sound_normal);
		} else if (soundType == 2) {
			 playSound(R.raw.single);
		} else if (soundType == 3 || soundType == 4) {
			 // Types 3 and 4 map the key code through ResIdMapper; doClick uses 0 to 9 for digits,
			 // 10 dot, 11 plus, 12 minus, 13 multiply, 14 divide, 15 delete, 16 clear, 17 equal,
			 // 18 bracket and 19 percent.
			 playSound(ResIdMapper.getBeepKeySoundRes(key));
		} else if (soundType == 5) {
			 playSound(R.raw.beep_confirm);
		} else if (soundType == 6) {
			 playSound(R.raw.chinese_type);
		} else if (soundType == 7) {
			 playSound(ResIdMapper.getPianoKeySoundRes(key));
		}
	}
	/**
	 * play sound
	 * @param sound
	 */
	protected void playSound(int sound) {
		// The argument is a raw resource id, turned into a pool id through soundIds; 0, an
		// unloaded map, and ids missing from the map such as -1 all play nothing.
		if (sound == 0 || soundIds == null) return;
		if (soundIds.get(sound) != null) {
			float rate = 1f;
			// Type 4 plays every sound at 1.5 times speed, matching its shorter 200 ms sequence
			// spacing.
			if (soundType == 4) {
				rate = 1.5f;
			}
			soundPool.play(soundIds.get(sound), 1f, 1f, 0, 0, rate);
		}

	}
	/**
	 * click to input
	 * @param v
	 */
	public void doClick(View v) {
		// Vibrates on every key, before any input check can return early.
		vibrate();
		switch (v.getId()) {
		// ( )
		case R.id.btn_bracket:
			playKeySound(18);
			// After a result, the bracket key starts a new expression instead of extending the
			// result.
			if (justCalculated) {
				justCalculated = false;
				expression = "";
				inputField.setText(expression);
			}
			if (expression.length() <= 0) {
				expression = expression + "(";
				inputField.setText(expression);
				return;
			}
			lastKey = expression.substring(expression.length() - 1);
			// After a digit, '.', '%' or ')' the key closes a bracket; after an operator or '(' it
			// opens one.
			if (("1234567890.%)").contains(lastKey)) {
				Matcher matcher = Pattern.compile("\\(").matcher(expression);
				int leftSignalCount = 0;
				while (matcher.find()) {
					leftSignalCount++;
				}
				matcher = Pattern.compile("\\)").matcher(expression);
				int rightSignalCount = 0;
				while (matcher.find()) {
					rightSignalCount++;
				}
				// Closing is refused when every '(' already has a ')', e.g. "5" has 0 of each and
				// stays unchanged, while "(1＋2" has 1 and 0 and becomes "(1＋2)".
				if (rightSignalCount >= leftSignalCount) {
					return;
				}
				// A trailing '.' is dropped before closing, so "(3." becomes "(3)".
				expression = (".".equals(lastKey)
						? expression.substring(0, expression.length() - 1)
						: expression) + ')';
				inputField.setText(expression);
				break;
			}
			expression += '(';
			inputField.setText(expression);
			break;
		// clear
		case R.id.btn_clear:
			playKeySound(16);
			expression = "";
			inputField.setText("");
			break;
		// delete
		case R.id.btn_delete:
			playKeySound(15);
			// delete the last input
			if (justCalculated) {
				justCalculated = false;
				expression = "";
				inputField.setText(expression);
				return;
			}
			if (expression.length() > 0) {
				expression = expression.substring(0, expression.length() - 1);
				inputField.setText(expression);
			}
			break;
		// div
		case R.id.btn_div:
			playKeySound(14);
			justCalculated = false;
			// Operators are ignored on empty input and right after '('; a trailing operator or '.'
			// is replaced, e.g. "12＋" then ÷ gives "12÷" and "3." gives "3÷".
			if (expression.length() <= 0) {
				return;
			}
			lastKey = expression.substring(expression.length() - 1);
			if (String.valueOf('(').equals(lastKey)) {
				return;
			} else {
				if ((OPERATORS + ".").contains(lastKey)) {
					expression = expression.substring(0, expression.length() - 1) + '÷';
				} else {
					expression = expression + '÷';
				}
			}
			inputField.setText(expression);
			break;
		// .
		case R.id.btn_dot:
			playKeySound(10);
			// 如果计算完成，再按输入按钮，则重新输入
			if (justCalculated) {
				justCalculated = false;
				expression = "";
				inputField.setText(expression);
			}
			if (expression.length() > 0) {
				lastKey = expression.substring(expression.length() - 1);
				if ((String.valueOf(')') + String.valueOf('%')).contains(lastKey)) {
					return;
				}
			}
			// When the current number is empty a leading "0." is used, e.g. "12＋" becomes "12＋0.";
			// for "5" the button's own text is appended.
			String point = "0.";
			if (expression.length() <= 0) {
				expression = "0.";
			}
			String text = ((TextView) v).getText().toString();
			String current = currentNumber();
			// A number that already has a point gets no second one; empty input is set to "0."
			// above, which then counts as having a point so nothing more is added.
			boolean noPoint = !current.contains(".");
			// 当前数字为空时补 "0."
			if (!current.equals("")) {
				point = text;
			}
			if (noPoint) {
				expression = expression + point;
			}
			inputField.setText(expression);
			break;
		// 8
		case R.id.btn_eight:
			playKeySound(8);
			// 如果计算完成，再按输入按钮，则重新输入
			if (justCalculated) {
				justCalculated = false;
				expression = "";
				inputField.setText(expression);
			}
			if (expression.length() > 0) {
				lastKey = expression.substring(expression.length() - 1);
				if ((String.valueOf(')') + String.valueOf('%')).contains(lastKey)) {
					return;
				}
			}
			text = ((TextView) v).getText().toString();
			expression = expression + text;
			// Digit keys all follow this path: reset after a result, refuse after ')' or '%',
			// append the button text, then regroup the current number's separators.
			formatInput();
			inputField.setText(expression);
			break;
		// ok
		case R.id.btn_equal:
			playKeySound(17);
			if (expression.length() <= 0) {
				return;
			}
			lastKey = expression.substring(expression.length() - 1);
			// A trailing operator or '.' is removed before evaluating, so "12＋" is treated as
			// "12".
			if (((OPERATORS + ".").contains(lastKey))) {
				expression = expression.substring(0, expression.length() - 1);
			}
			// Input without any operator, bracket or '%' is only redisplayed: no evaluation and no
			// record.
			if (!Pattern.compile("["+OPERATORS+String.valueOf('(')+String.valueOf(')')+String.valueOf('%')+"]")
					.matcher(expression).find()) {
				inputField.setText(expression);
				return;
			}
			// 数据校验
			if (checkExpression()) {
				justCalculated = true;
				playKeySequence(result);
				// A date record is added first when AppHelper.getRecordDate returns text, then the
				// calculation record built from the expression as typed.
				String record = AppHelper.getRecordDate(mContext);
				if (!TextUtils.isEmpty(record)) {
					RecordInfo info = new RecordInfo(record);
					recordAdapter.addRecord(info);
				}
				RecordInfo info = new RecordInfo(mContext, expression, result);
				recordAdapter.addRecord(info);
				
				recordList.post(new Runnable() {
					@Override
					public void run() {
						if (recordAdapter.getCount() > 0) {
							recordList.setSelection(recordAdapter.getCount() - 1);
						}
					}
				});
				// The whole record list is rewritten to "calc_record1" after every result.
				mPreferences.edit().putString("calc_record1", JSON.toJSONString(recordAdapter.getRecords())).commit();
				// The expression is replaced by the grouped result only after the record has been
				// built from the original input.
				expression = AppHelper.addThousandsSeparator(mContext, result);
				inputField.setText(expression);
			}
			break;
		// 5
		case R.id.btn_five:
			playKeySound(5);
			// 如果计算完成，再按输入按钮，则重新输入
			if (justCalculated) {
				justCalculated = false;
				expression = "";
				inputField.setText(expression);
			}
			if (expression.length() > 0) {
				lastKey = expression.substring(expression.length() - 1);
				if ((String.valueOf(')') + String.valueOf('%')).contains(lastKey)) {
					return;
				}
			}
			text = ((TextView) v).getText().toString();
			expression = expression + text;
			formatInput();
			inputField.setText(expression);
			break;
		// 4
		case R.id.btn_four:
			playKeySound(4);
			// 如果计算完成，再按输入按钮，则重新输入
			if (justCalculated) {
				justCalculated = false;
				expression = "";
				inputField.setText(expression);
			}
			if (expression.length() > 0) {
				lastKey = expression.substring(expression.length() - 1);
				if ((String.valueOf(')') + String.valueOf('%')).contains(lastKey)) {
					return;
				}
			}
			text = ((TextView) v).getText().toString();
			expression = expression + text;
			formatInput();
			inputField.setText(expression);
			break;
		// sub
		case R.id.btn_minus:
			playKeySound(12);
			justCalculated = false;
			if (expression.length() <= 0) {
				return;
			}
			lastKey = expression.substring(expression.length() - 1);
			if (String.valueOf('(').equals(lastKey)) {
				return;
			} else {
				if ((OPERATORS + ".").contains(lastKey)) {
					expression = expression.substring(0, expression.length() - 1) + '－';
				} else {
					expression = expression + '－';
				}
			}
			inputField.setText(expression);
			break;
		// mul
		case R.id.btn_multiply:
			playKeySound(13);
			justCalculated = false;
			if (expression.length() <= 0) {
				return;
			}
			lastKey = expression.substring(expression.length() - 1);
			if (String.valueOf('(').equals(lastKey)) {
				return;
			} else {
				if ((OPERATORS + ".").contains(lastKey)) {
					expression = expression.substring(0, expression.length() - 1) + '×';
				} else {
					expression = expression + '×';
				}
			}
			inputField.setText(expression);
			break;
		// 9
		case R.id.btn_nine:
			playKeySound(9);
			// 如果计算完成，再按输入按钮，则重新输入
			if (justCalculated) {
				justCalculated = false;
				expression = "";
				inputField.setText(expression);
			}
			if (expression.length() > 0) {
				lastKey = expression.substring(expression.length() - 1);
				if ((String.valueOf(')') + String.valueOf('%')).contains(lastKey)) {
					return;
				}
			}
			text = ((TextView) v).getText().toString();
			expression = expression + text;
			formatInput();
			inputField.setText(expression);
			break;
		// 1
		case R.id.btn_one:
			playKeySound(1);
			// 如果计算完成，再按输入按钮，则重新输入
			if (justCalculated) {
				justCalculated = false;
				expression = "";
				inputField.setText(expression);
			}
			if (expression.length() > 0) {
				lastKey = expression.substring(expression.length() - 1);
				if ((String.valueOf(')') + String.valueOf('%')).contains(lastKey)) {
					return;
				}
			}
			text = ((TextView) v).getText().toString();
			expression = expression + text;
			formatInput();
			inputField.setText(expression);
			break;
		// %
		case R.id.btn_percent:
			playKeySound(19);
			justCalculated = false;
			if (expression.length() <= 0) {
				return;
			}
			lastKey = expression.substring(expression.length() - 1);
			if (!"1234567890.".contains(lastKey)) {
				return;
			}
			expression = (".".equals(lastKey)
					? expression.substring(0, expression.length() - 1)
					: expression) + '%';
			inputField.setText(expression);
			break;
		// add
		case R.id.btn_plus:
			playKeySound(11);
			justCalculated = false;
			if (expression.length() <= 0) {
				return;
			}
			lastKey = expression.substring(expression.length() - 1);
			if (String.valueOf('(').equals(lastKey)) {
				return;
			} else {
				if ((OPERATORS + ".").contains(lastKey)) {
					expression = expression.substring(0, expression.length() - 1) + '＋';
				} else {
					expression = expression + '＋';
				}
			}
			inputField.setText(expression);
			break;
		// 7
		case R.id.btn_seven:
			playKeySound(7);
			// 如果计算完成，再按输入按钮，则重新输入
			if (justCalculated) {
				justCalculated = false;
				expression = "";
				inputField.setText(expression);
			}
			if (expression.length() > 0) {
				lastKey = expression.substring(expression.length() - 1);
				if ((String.valueOf(')') + String.valueOf('%')).contains(lastKey)) {
					return;
				}
			}
			text = ((TextView) v).getText().toString();
			expression = expression + text;
			formatInput();
			inputField.setText(expression);
			break;
		// 6
		case R.id.btn_six:
			playKeySound(6);
			// 如果计算完成，再按输入按钮，则重新输入
			if (justCalculated) {
				justCalculated = false;
				expression = "";
				inputField.setText(expression);
			}
			if (expression.length() > 0) {
				lastKey = expression.substring(expression.length() - 1);
				if ((String.valueOf(')') + String.valueOf('%')).contains(lastKey)) {
					return;
				}
			}
			text = ((TextView) v).getText().toString();
			expression = expression + text;
			formatInput();
			inputField.setText(expression);
			break;
		// 3
		case R.id.btn_three:
			playKeySound(3);
			// 如果计算完成，再按输入按钮，则重新输入
			if (justCalculated) {
				justCalculated = false;
				expression = "";
				inputField.setText(expression);
			}
			if (expression.length() > 0) {
				lastKey = expression.substring(expression.length() - 1);
				if ((String.valueOf(')') + String.valueOf('%')).contains(lastKey)) {
					return;
				}
			}
			text = ((TextView) v).getText().toString();
			expression = expression + text;
			formatInput();
			inputField.setText(expression);
			break;
		// 2
		case R.id.btn_two:
			playKeySound(2);
			// 如果计算完成，再按输入按钮，则重新输入
			if (justCalculated) {
				justCalculated = false;
				expression = "";
				inputField.setText(expression);
			}
			if (expression.length() > 0) {
				lastKey = expression.substring(expression.length() - 1);
				if ((String.valueOf(')') + String.valueOf('%')).contains(lastKey)) {
					return;
				}
			}
			text = ((TextView) v).getText().toString();
			expression = expression + text;
			formatInput();
			inputField.setText(expression);
			break;
		// 0
		case R.id.btn_zero:
			playKeySound(0);
			// 如果计算完成，再按输入按钮，则重新输入
			if (justCalculated) {
				justCalculated = false;
				expression = "";
				inputField.setText(expression);
			}
			if (expression.length() > 0) {
				lastKey = expression.substring(expression.length() - 1);
				if ((String.valueOf(')') + String.valueOf('%')).contains(lastKey)) {
					return;
				}
			}
			// A second zero is refused only when the whole expression is exactly "0".
			if ("0".equals(expression)) {
				return;
			}
			text = ((TextView) v).getText().toString();
			expression = expression + text;
			formatInput();
			inputField.setText(expression);
			break;
		default:
			break;
		}
		// Keeps the cursor at the end of the input after every key.
		if (expression != null) {
			inputField.setSelection(expression.length());
		}
	}
	/**
	 * get the number after the last operator or bracket
	 * @return
	 */
	private String currentNumber() {
		// Returns the text after the last operator or '(', e.g. "12＋3×45" gives "45" and input
		// with no such sign is returned whole; ')' and '%' are not separators.
		Matcher matcher = Pattern.compile("[" + OPERATORS + "(]").matcher(expression);
		String current = expression;
		while (matcher.find()) {
			String group = matcher.group();
			int pos = expression.lastIndexOf(group);
			current = expression.substring(pos + 1);
		}
		return current;
	}
	/**
	 * create state sector drawable
	 * @param context
	 * @return
	 */
	public static StateListDrawable createSelectorDrawable(Context context, int normalColor) {
		// StateListDrawable uses the first state set that matches, so the empty set, which matches
		// every state, must be added last as the fallback.
		StateListDrawable stateListDrawable = new StateListDrawable();
		stateListDrawable.addState(new int[] { android.R.attr.state_pressed , android.R.attr.state_enabled },
				new ColorDrawable(context.getResources().getColor(R.color.light_themeColor)));
		stateListDrawable.addState(new int[] { android.R.attr.state_focused, android.R.attr.state_enabled },
				new ColorDrawable(context.getResources().getColor(R.color.light_themeColor)));
		stateListDrawable.addState(new int[] {}, new ColorDrawable(normalColor));
		return stateListDrawable;
	}
	/**
	 * evaluate expression, show a message when it is invalid
	 * @return
	 */
	private boolean checkExpression() {
		// Evaluates the whole expression rounded to decimalPlaces and stores it in result; null or
		// INVALID_RESULT shows the empty message, ERROR_RESULT the error message, and only a real
		// value returns true.
		Calculator calculator = new Calculator();
		calculator.setInput(expression);
		result = calculator.evaluate(decimalPlaces);
		if (result == null) {
			showMessageDialog(getResources().getString(R.string.expression_empty));
		} else if (Calculator.ERROR_RESULT.equals(result)) {
			showMessageDialog(getResources().getString(R.string.expression_error));
		} else if (Calculator.INVALID_RESULT.equals(result)) {
			showMessageDialog(getResources().getString(R.string.expression_empty));
		} else {
			return true;
		}
		return false;
	}
	/**
	 * update expression
	 */
	private void formatInput() {
		// Regroups only the number being typed: the text before it is kept as is, its commas are
		// removed and AppHelper.addThousandsSeparator formats it again.
		String cur = currentNumber();
		String left = expression.substring(0, expression.length() - cur.length());
		cur = cur.replace(",", "");
		expression = left + AppHelper.addThousandsSeparator(mContext, cur);
	}
	/**
	 * toggle record panel
	 */
	private void toggleRecordPanel() {
		// The button stays disabled for the 200 ms animation so a second tap cannot start an
		// overlapping toggle; each branch enables it again in onAnimationEnd.
		toggleButton.setEnabled(false);
		final LinearLayout.LayoutParams calcParams = ((LinearLayout.LayoutParams)calcPanel.getLayoutParams());
		final LinearLayout.LayoutParams listParams = ((LinearLayout.LayoutParams)recordPanel.getLayoutParams());
		if (((Integer)toggleButton.getTag()) == 0) {
			// The tag changes before the animation starts, so touch and scroll handlers already
			// see the new state while it runs.
			toggleButton.setTag(1);
			// Slides the record panel down by its height minus the bottom panel's height.
			TranslateAnimation anim = new TranslateAnimation(0, 0, 0, recordPanelHeight - bottomPanelHeight);
			anim.setDuration(200);
			recordPanel.startAnimation(anim);
			anim.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationEnd(Animation animation) {
					recordPanel.clearAnimation();
					toggleButton.setImageResource(R.drawable.ic_toggle_open);
					// Weight 1 with height 0 lets the calculator panel fill the freed space, and
					// the negative bottom margin moves the record panel below the visible area.
					calcParams.height = 0;
					calcParams.weight = 1;
					calcPanel.setLayoutParams(calcParams);
					listParams.height = recordPanelHeight;
					listParams.weight = 0;
					listParams.bottomMargin = bottomPanelHeight - recordPanelHeight;
					recordPanel.setLayoutParams(listParams);
					// The record panel is also made invisible and the keypad strip shown,
					// finishing state 1.
					recordPanel.setVisibility(View.INVISIBLE);
					keypadPanel.setVisibility(View.VISIBLE);
					toggleButton.setEnabled(true);
				}
				@Override
				public void onAnimationRepeat(Animation animation) {}
				@Override
				public void onAnimationStart(Animation animation) {}
			});
		} else {
			toggleButton.setTag(0);
			// Shows the record panel and removes the keypad strip before the slide starts.
			recordPanel.setVisibility(View.VISIBLE);
			keypadPanel.setVisibility(View.GONE);
			TranslateAnimation anim = new TranslateAnimation(0, 0, 0, bottomPanelHeight - recordPanelHeight);
			anim.setDuration(200);
			// Fill-before applies the starting offset right away, so the panel does not flash in
			// its final place before moving.
			anim.setFillBefore(true);
			recordPanel.startAnimation(anim);
			anim.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationEnd(Animation animation) {
					toggleButton.setImageResource(R.drawable.ic_toggle);
					recordPanel.clearAnimation();
					// The calculator panel returns to the height measured in findById and the
					// record panel's margin is cleared.
					calcParams.height = calcPanelHeight;
					calcParams.weight = 0;
					calcPanel.setLayoutParams(calcParams);
					listParams.height = recordPanelHeight;
					listParams.weight = 0;
					listParams.bottomMargin = 0;
					toggleButton.setEnabled(true);
				}
				@Override
				public void onAnimationRepeat(Animation animation) {}
				@Override
				public void onAnimationStart(Animation animation) {}
			});
		}
	}
	// -------------------------------------------------play sound------------------------------------------
	private ArrayList<Integer> pendingSoundIds;
	/**
	 * Each message from keyRunnable schedules the next sound after delayInterval, and the chain
	 * stops once the queue is empty.
	 */
	@SuppressLint("HandlerLeak")
	private Handler keyHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (pendingSoundIds.size() <= 0) {
				keyHandler.removeCallbacks(keyRunnable);
				return;
			}
			keyHandler.postDelayed(keyRunnable, delayInterval);
		}
	};
	/**
	 * Set by playKeySequence on each call: 300 ms for type 3, 200 ms for type 4.
	 */
	private int delayInterval = 300;
	/**
	 * Holds the last character of the expression for the checks in doClick.
	 */
	private String lastKey;
	/**
	 * Takes the first queued sound, plays it and asks keyHandler to schedule the next one; it is
	 * only posted after playKeySequence has queued at least one entry.
	 */
	private Runnable keyRunnable = new Runnable() {
		@Override
		public void run() {
			int soundId = pendingSoundIds.remove(0);
			playSound(soundId);
			keyHandler.sendEmptyMessage(0);
		}
	};
	/**
	 * get key sound
	 * @param key
	 * @return
	 */
	private int soundIdFor(String key) {
		// Maps one result character to its beep resource; other characters, commas already
		// removed, give -1, which playSound ignores.
		int soundId = -1;
		if ("1".equals(key)) {
			soundId = R.raw.beep_key_1;
		} else if ("2".equals(key)) {
			soundId = R.raw.beep_key_2;
		} else if ("3".equals(key)) {
			soundId = R.raw.beep_key_3;
		} else if ("4".equals(key)) {
			soundId = R.raw.beep_key_4;
		} else if ("5".equals(key)) {
			soundId = R.raw.beep_key_5;
		} else if ("6".equals(key)) {
			soundId = R.raw.beep_key_6;
		} else if ("7".equals(key)) {
			soundId = R.raw.beep_key_7;
		} else if ("8".equals(key)) {
			soundId = R.raw.beep_key_8;
		} else if ("9".equals(key)) {
			soundId = R.raw.beep_key_9;
		} else if ("0".equals(key)) {
			soundId = R.raw.beep_key_0;
		} else if (".".equals(key)) {
			soundId = R.raw.beep_key_point;
		} else if ("-".equals(key)) {
			soundId = R.raw.beep_key_op;
		}
		return soundId;
	}
	/**
	 * load sound
	 */
	private void loadSounds() {
		// filled here on the loader thread, handed to playSound only when full
		Map<Integer, Integer> soundIds = new HashMap<Integer, Integer>();
		// A pool of one stream lets only one key sound play at a time; it uses the system stream,
		// which is also the stream the volume keys adjust in onKeyDown.
		soundPool = new SoundPool(1, AudioManager.STREAM_SYSTEM, 100);

		soundIds.put(R.raw.machine_sound_normal, soundPool.load(this, R.raw.machine_sound_normal, 1));
		soundIds.put(R.raw.single, soundPool.load(this, R.raw.single, 1));
		soundIds.put(R.raw.beep_confirm, soundPool.load(this, R.raw.beep_confirm, 1));
		soundIds.put(R.raw.chinese_type, soundPool.load(this, R.raw.chinese_type, 1));
		
		soundIds.put(R.raw.beep_key_0, soundPool.load(this, R.raw.beep_key_0, 1));
		soundIds.put(R.raw.beep_key_1, soundPool.load(this, R.raw.beep_key_1, 1));
		soundIds.put(R.raw.beep_key_2, soundPool.load(this, R.raw.beep_key_2, 1));
		soundIds.put(R.raw.beep_key_3, soundPool.load(this, R.raw.beep_key_3, 1));
		soundIds.put(R.raw.beep_key_4, soundPool.load(this, R.raw.beep_key_4, 1));
		soundIds.put(R.raw.beep_key_5, soundPool.load(this, R.raw.beep_key_5, 1));
		soundIds.put(R.raw.beep_key_6, soundPool.load(this, R.raw.beep_key_6, 1));
		soundIds.put(R.raw.beep_key_7, soundPool.load(this, R.raw.beep_key_7, 1));
		soundIds.put(R.raw.beep_key_8, soundPool.load(this, R.raw.beep_key_8, 1));
		soundIds.put(R.raw.beep_key_9, soundPool.load(this, R.raw.beep_key_9, 1));
		soundIds.put(R.raw.beep_key_point, soundPool.load(this, R.raw.beep_key_point, 1));
		soundIds.put(R.raw.beep_key_equal, soundPool.load(this, R.raw.beep_key_equal, 1));
		soundIds.put(R.raw.beep_key_clear, soundPool.load(this, R.raw.beep_key_clear, 1));
		soundIds.put(R.raw.beep_key_divide, soundPool.load(this, R.raw.beep_key_divide, 1));
		soundIds.put(R.raw.beep_key_multiply, soundPool.load(this, R.raw.beep_key_multiply, 1));
		soundIds.put(R.raw.beep_key_minus, soundPool.load(this, R.raw.beep_key_minus, 1));
		soundIds.put(R.raw.beep_key_plus, soundPool.load(this, R.raw.beep_key_plus, 1));
		soundIds.put(R.raw.beep_key_op, soundPool.load(this, R.raw.beep_key_op, 1));
		soundIds.put(R.raw.beep_key_bracket, soundPool.load(this, R.raw.beep_key_bracket, 1));
		soundIds.put(R.raw.beep_key_percent, soundPool.load(this, R.raw.beep_key_percent, 1));
		soundIds.put(R.raw.piano_key_0, soundPool.load(this, R.raw.piano_key_0, 1));
		soundIds.put(R.raw.piano_key_1, soundPool.load(this, R.raw.piano_key_1, 1));
		soundIds.put(R.raw.piano_key_2, soundPool.load(this, R.raw.piano_key_2, 1));
		soundIds.put(R.raw.piano_key_3, soundPool.load(this, R.raw.piano_key_3, 1));
		soundIds.put(R.raw.piano_key_4, soundPool.load(this, R.raw.piano_key_4, 1));
		soundIds.put(R.raw.piano_key_5, soundPool.load(this, R.raw.piano_key_5, 1));
		soundIds.put(R.raw.piano_key_6, soundPool.load(this, R.raw.piano_key_6, 1));
		soundIds.put(R.raw.piano_key_7, soundPool.load(this, R.raw.piano_key_7, 1));
		soundIds.put(R.raw.piano_key_8, soundPool.load(this, R.raw.piano_key_8, 1));
		soundIds.put(R.raw.piano_key_9, soundPool.load(this, R.raw.piano_key_9, 1));
		soundIds.put(R.raw.piano_key_op, soundPool.load(this, R.raw.piano_key_op, 1));
		soundIds.put(R.raw.piano_key_point, soundPool.load(this, R.raw.piano_key_point, 1));
		// The map is published only after every load call above has been queued.
		this.soundIds = soundIds;
	}
	/**
	 * vibrate on key press
	 */
	private void vibrate() {
		// 100 ms pulse, only when vibration is enabled in settings.
		if (!vibrateEnabled) {
			return;
		}
		final Vibrator v = (Vibrator) mContext.getSystemService(Context.VIBRATOR_SERVICE);
		v.vibrate(100);
	}
	
	//-----------------------------------------------user data process-------------------------------------------
	/**
	 * fetch user info
	 */
	private void fetchUserInfo() {
		// Sends the user id, device id, time and a SignUtils token to the server; a successful
		// reply stores account and share details and may hide ads, then advert loading follows
		// while ads are still shown.
		long timestamp = new Date().getTime();
		Map<String, String> params = new HashMap<String, String>();
		String imei = com.calretor.xiaoming.openudid.DeviceIdProvider.getDeviceId();
		params.put("timestamp", "" + timestamp);
		params.put("userid", "" + mUserId);
		params.put("token", SignUtils.signWithIdAndTime(mUserId, timestamp, imei));
		params.put("imei", imei);
		params.put("lang", AppHelper.getLanguageCode(mContext));
		params.put("clientid", "2");
		params.put("versionid", "" + AppHelper.getVersionCode(mContext));
		HttpUtils.postToServer("AMMGetInfo.ashx", params, new HttpCallback() {
			@Override
			public void onResponse(String response) {
				MsgInfo msgInfo = new MsgInfo();
				try {
					int result = -999;
					try {
						JSONObject object = new JSONObject(response);
						// A reply without "code" counts as 1 (success); an unparsable reply keeps
						// -999 and skips the store step.
						result = object.optInt("code", 1);
						msgInfo = JSON.parseObject(object.optString("result"), MsgInfo.class);
					} catch (JSONException ex) {
						ex.printStackTrace();
					}
					if (result > 0) {
						shareUrl = msgInfo.getUrl();
						shareText = msgInfo.getSharedes();
						shareTitle = msgInfo.getSharetitle();
						mPreferences.edit().putString("key_plus_des", msgInfo.getPlusDes()).commit();
						mPreferences.edit().putString(AppConstants.BUY_KEY, msgInfo.getToken()).commit();
						mPreferences.edit().putString("key_vipEnd", msgInfo.getVipEnd()).commit();
						mPreferences.edit().putString("key_vipEndDes", msgInfo.getVipEndDes()).commit();
						mPreferences.edit().putInt("key_vipExpire", msgInfo.getVipExpire()).commit();
						mPreferences.edit().putString("key_vipExpireDes", msgInfo.getVipExpireDes()).commit();
						mPreferences.edit().putString("key_vipcolor", msgInfo.getVipColor()).commit();
						int status = AppHelper.getVipStatus(mContext);
						// VIP status 1 or 2 from the freshly stored data stops both advert
						// requests below.
						if (status == 1 || status == 2) {
							adHidden = true;
						}
					}
					if (!adHidden) {
						// Formatting to "yyyy-MM-dd" and parsing back drops the time of day,
						// giving today's midnight.
						Date date = new Date(System.currentTimeMillis()); 
						SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
						String s = dateFormat.format(date);
						try {
							 date = dateFormat.parse(s);
							 advTime = date.getTime();
						} catch (ParseException e) {
							e.printStackTrace();
						}
						// A later day than the stored "adv_time" triggers the popup request, at
						// most once per day.
						if (advTime > mPreferences.getLong("adv_time", 0)) {
							advId = mPreferences.getInt("advid", 0);
							loadAdvert();
						}
						// The banner loads unless the user closed it since the last time the task
						// went to the background.
						if (!adClosed) {// close manual
							loadAds();
						}
					}
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		});
	}
	/**
	 * show message dialog
	 * @param text
	 */
	private void showMessageDialog(String text) {
		// One-button dialog used for evaluation errors.
		android.app.AlertDialog.Builder builder = AppHelper.createAlertBuilder(mContext);
		builder.setMessage(text)
				.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int id) {
								dialog.dismiss();
							}
						});
		builder.create().show();
	}
	/**
	 * load records
	 */
	private void loadRecords() {
		// Reads the stored records and scrolls to the newest one after layout.
		String recordString = mPreferences.getString("calc_record1", "");
		List<RecordInfo> records = JSON.parseArray(recordString, RecordInfo.class);
		recordAdapter.setRecords(records);
		recordList.post(new Runnable() {
			@Override
			public void run() {
				if (recordAdapter.getCount() > 0) {
					recordList.setSelection(recordAdapter.getCount() - 1);
				}
			}
		});
	}
	/**
	 * load advert
	 */
	private void loadAdvert() {
		// Requests the popup advert with device, screen and system details, signing the device id
		// and time with SignUtils.
		long timestamp = new Date().getTime();
		String imei = com.calretor.xiaoming.openudid.DeviceIdProvider.getDeviceId();
		Map<String, String> params = new HashMap<String, String>();
		params.put("imei", imei);
		params.put("timestamp", "" + timestamp);
		params.put("token", SignUtils.signWithSalt(imei, "" + timestamp));
		params.put("clientbrand", Build.MANUFACTURER);
		params.put("clientmodel", Build.MODEL);
		params.put("clientid", "2");
		params.put("versionid", AppHelper.getVersionCode(mContext) + "");
		params.put("advid", advId + "");
		params.put("deviceid", imei);
		params.put("sw", "" + AppHelper.getScreenWidth(mContext));
		params.put("sh", "" + AppHelper.getScreenHeight(mContext));
		params.put("osver", Build.VERSION.RELEASE);
		HttpUtils.postUrl("http://api.example/api/eexmadv.ashx", params, new HttpCallback() {
			@Override
			public void onResponse(String response) {
				// The request day is stored on any reply, success or not, so the popup is not
				// requested again that day.
				mPreferences.edit().putLong("adv_time", advTime).commit();
				int result = -999;
				try {
					try {
						JSONObject object = new JSONObject(response);
						// A missing "result" field counts as success.
						result = object.optInt("result", 1);
						adInfo = JSON.parseObject(response, AdvInfo.class);
					} catch (JSONException ex) {
						ex.printStackTrace();
					}
					if (result > 0) {
						mPreferences.edit().putInt("advid", adInfo.getAdvID()).commit();
						// Only an id larger than the one held before the request, with a picture,
						// opens the popup; the new id is stored either way.
						if (adInfo.getAdvID() > advId && !TextUtils.isEmpty(adInfo.getPic())) {
							showAdDialog();
						}
					}
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		});
	}
	/**
	 * save current records to the recover list, then clear them
	 */
	private void clearRecords() {
		// Non-empty record lists are archived with a timestamp and count at the front of the
		// recover list before clearing.
		if (recordAdapter.getCount() > 0) {
			HistoryInfo hi = new HistoryInfo();
			String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
				.format(new Date(System.currentTimeMillis()));
			hi.setTime(time);
			hi.setCount(recordAdapter.getCount());
			hi.setRecords(recordAdapter.getRecords());
			List<HistoryInfo> records = AppHelper.getRecoverRecords(mContext);
			// At most 10 archives are kept: with 10 stored, the oldest is removed and the new one
			// added, leaving 10.
			if (records.size() >= 10) {
				records.remove(records.size() - 1);
			}
			records.add(0, hi);
			getSharedPreferences("xml_recover", MODE_PRIVATE).edit()
				.putString("calc_recover", JSON.toJSONString(records)).commit();
		}
		// The stored list and stored record date are emptied as well as the adapter.
		recordAdapter.setRecords(null);
		mPreferences.edit().putString("calc_record1", "").commit();
		mPreferences.edit().putString("record_date", "").commit();
	}
	
	/**
	 * show advert dialog
	 */
	private void showAdDialog() {
		// Builds a popup that cannot be cancelled by the back key, with the advert image and a
		// close button.
		android.app.AlertDialog.Builder builder = new android.app.AlertDialog
				.Builder(mContext, R.style.blur_dialog);
		View vAdDialog = LayoutInflater.from(mContext)
				.inflate(R.layout.dialog_ad, null);
		builder.setView(vAdDialog);
		builder.setCancelable(false);
		ImageView adClose = vAdDialog.findViewById(R.id.iv_dl_ad_close);
		final ImageView ivAdPic = vAdDialog.findViewById(R.id.iv_dl_ad_pic);
		ivAdPic.post(new Runnable() {
			@Override
			public void run() {
				// The image is resized to 4:3 height to width once its width is known, e.g. 600
				// pixels wide gives 800 high; the display count link is posted at the same time.
				ivAdPic.getLayoutParams().height = ivAdPic.getWidth() * 4 / 3;
				try {
					com.bumptech.glide.BitmapTypeRequest<String> imageRequest = com.bumptech.glide.Glide.with(mContext).load(adInfo.getPic()).asBitmap();
					imageRequest.centerCrop();
					imageRequest.dontAnimate();
					imageRequest.into(ivAdPic);
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (!TextUtils.isEmpty(adInfo.getCount_url())) {
					HttpUtils.postUrl(adInfo.getCount_url(), null, null);
				}
			}
		});
		adClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				adDialog.dismiss();
			}
		});
		ivAdPic.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				adDialog.dismiss();
				if (TextUtils.isEmpty(adInfo.getUrl())) {
					return;
				}
				// The target link is matched case-insensitively in order: "vip" opens the purchase
				// screen, "star" the store page, "share" the share flow, and any other link the
				// built-in web view.
				if (adInfo.getUrl().toLowerCase().contains("vip")) {
					Intent intent = new Intent(mContext, UpdateEnhanceActivity.class);
					startActivity(intent);
				} else if (adInfo.getUrl().toLowerCase().contains("star")) {
					try {
						Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName()));
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						startActivity(intent);
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else if (adInfo.getUrl().toLowerCase().contains("share")) {
					// Chinese language uses the app's share dialog; other languages use the system
					// chooser and record that sharing was offered.
					if (AppHelper.getLanguageCode(mContext).equals("zh")) {
						ShareDialog shareDialog = new ShareDialog(mContext, shareTitle, shareText, shareUrl);
						shareDialog.showAtLocation(v, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
					} else {
						Intent shareIntent = new Intent(Intent.ACTION_SEND);//创建分享的Intent
						shareIntent.setType("text/plain");
						shareIntent.putExtra(Intent.EXTRA_SUBJECT, shareTitle);
						shareIntent.putExtra(Intent.EXTRA_TEXT, shareText);
						shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						startActivity(Intent.createChooser(shareIntent, getResources().getString(R.string.share)));
						mPreferences.edit().putBoolean("is_has_share", true).commit();
					}
				} else if (!TextUtils.isEmpty(adInfo.getUrl())) {
					Intent intent = new Intent(mContext, WebViewActivity.class);
					intent.putExtra("url", adInfo.getUrl());
					// The click-count link is posted only for the web view branch.
					if (!TextUtils.isEmpty(adInfo.getClick_url())) {
						HttpUtils.postUrl(adInfo.getClick_url(), null, null);
					}
					startActivity(intent);
				}
			}
		});
		// Assigned before show so the close and image handlers can dismiss it.
		adDialog = builder.create();
		adDialog.show();
	}

	/**
	 * 显示用户协议对话框
	 */
	private void showAgreementDialog() {
		// Shows the user agreement dialog, which cannot be cancelled; declining closes the
		// activity.
		final android.app.AlertDialog.Builder builder = AppHelper.createAlertBuilder(mContext);
		View agreementDialog = LayoutInflater.from(mContext)
				.inflate(R.layout.dialog_agreement, null);
		builder.setView(agreementDialog);
		builder.setCancelable(false);
		// The dialog is created before the handlers below so they can dismiss it.
		final android.app.AlertDialog dialog = builder.create();
		TextView agree = agreementDialog.findViewById(R.id.tv_agree);
		TextView disagree = agreementDialog.findViewById(R.id.tv_disagree);
		TextView agreementTV = agreementDialog.findViewById(R.id.tv_agreement);
		// Both link spans are placed by offsets counted back from the end of the agreement text,
		// each six characters long, so any change to that text resource's length near its end
		// moves the links.
		SpannableStringBuilder ssb = new SpannableStringBuilder();
		ssb.append(getResources().getString(R.string.txt_agreement1));
		
		ClickableSpan clickPrivacy = new ClickableSpan() {
			@Override
			public void onClick(View widget) {
				Intent intent = new Intent(mContext, WebViewActivity.class);
				intent.putExtra("url", "http://web.example/rule_ys.html"); //加载制定URL网页
				CalcActivity.this.startActivity(intent);
			}
			@Override
			public void updateDrawState(TextPaint ds) {
				super.updateDrawState(ds);
				ds.setUnderlineText(false);//去掉下划线
				ds.setFakeBoldText(true);
				ds.setColor(mContext.getResources().getColor(R.color.text_highlight));//设置颜色
			}
		};
		ClickableSpan clickAgreement = new ClickableSpan() {
			@Override
			public void onClick(View widget) {
				Intent intent = new Intent(mContext, WebViewActivity.class);
				intent.putExtra("url", "http://web.example/rule_yh.html"); //加载制定URL网页
				CalcActivity.this.startActivity(intent);
			}
			@Override
			public void updateDrawState(TextPaint ds) {
				super.updateDrawState(ds);
				ds.setUnderlineText(false);//去掉下划线
				ds.setFakeBoldText(true);
				ds.setColor(mContext.getResources().getColor(R.color.text_highlight));//设置颜色
			}
		};
		//隐私
		ssb.setSpan(clickPrivacy, ssb.length() - 26, ssb.length() - 20
				, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		//用户协议
		ssb.setSpan(clickAgreement, ssb.length() - 33, ssb.length() - 27
				, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		// LinkMovementMethod is what passes taps to the clickable spans.
		agreementTV.setMovementMethod(LinkMovementMethod.getInstance());
		agreementTV.setText(ssb);
		
		agree.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Agreement is stored, and onCreate skips the dialog on later launches.
				agreed = true;
				mPreferences.edit().putBoolean("key_is_agreement", agreed).commit();
				dialog.dismiss();
			}
		});
		disagree.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// Declining closes the screen without storing anything, so the dialog returns on
				// the next launch.
				finish();
			}
		});
		dialog.show();
	}
	
	//--------------------------------PageMessageHandler-----------------------------------
	/*
	 * handler action
	 */
	@SuppressLint("HandlerLeak")
	private final Handler pageHandler = new Handler() {
	    // msg.what carries the page to show; after updating the indicator the next page change is
	    // scheduled 3000 ms later, which keeps the auto-scroll loop going.
	    @Override
	    public void handleMessage(Message msg) {  
	        adIndicator.setCurrentItem(msg.what);//显示当前页 
	        super.handleMessage(msg);
	        //开始在下一个主线程中延迟执行
	        pageHandler.postDelayed(autoScrollRunnable, 3000);
	    }
	};
	
	/**
	 * 
	 * 描述: 页面改变事件处理器
	 */
	private final class PageChangeListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageScrollStateChanged(int state) {
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageSelected(int position) {
			// Swipes by hand update the shared index so auto-scroll continues from the page shown.
			pageIndex.getAndSet(position);
		}
	}

	/**
	 * Advances the index and passes it to pageHandler, which moves the pager and schedules the
	 * next run.
	 */
	private Runnable autoScrollRunnable = new Runnable() {//使用Runnable控制页面切换
	    @Override
	    public void run() {  
	    	advancePage();//切换下一页
	    	pageHandler.sendEmptyMessage(pageIndex.get());
	    }  
	};
	
	/**
	 * Wraps past the last page, e.g. with 3 ads index 2 becomes 3 and then 3 - 3 = 0.
	 */
	private void advancePage() {
		pageIndex.incrementAndGet();
		if (pageIndex.get() > ads.size() - 1) {
			pageIndex.getAndAdd(-ads.size());
		}
	}

	/**
	 * Shared by the page listener and the auto-scroll runnable.
	 */
	private AtomicInteger pageIndex = new AtomicInteger(0);
	/**
	 * load banner ads
	 */
	private void loadAds() {
		// Requests the banner list and splash settings, signing client id, device id, brand,
		// model, language and time with SignUtils.
		long timestamp = new Date().getTime();
		Map<String, String> params = new HashMap<String, String>();
		params.put("timestamp", "" + timestamp);
		params.put("clientid", "2");
		String clientBrand = Build.BRAND;
		params.put("clientbrand", clientBrand);
		String clientModel = Build.MODEL;
		params.put("clientmodel", clientModel);
		String imei = com.calretor.xiaoming.openudid.DeviceIdProvider.getDeviceId();
		String lang = AppHelper.getLanguageCode(mContext);
		params.put("versionid", AppHelper.getVersionCode(mContext) + "");
		params.put("imei", imei);
		params.put("lang", lang);
		params.put("token", SignUtils.signWithSalt("2", imei, 
				clientBrand, clientModel, lang, timestamp + ""));
		params.put("deviceid", imei);
		params.put("sw", "" + AppHelper.getScreenWidth(mContext));
		params.put("sh", "" + AppHelper.getScreenHeight(mContext));
		params.put("osver", Build.VERSION.RELEASE);
		HttpUtils.postUrl("http://api.example/api/ddtbadv.ashx", params, new HttpCallback() {
			@Override
			public void onResponse(String response) {
				try {
					try {
						JSONObject object = new JSONObject(response);
						object.optInt("result", 1);
						ads = JSON.parseArray(object.optString("Apps"), AdvInfo.class);
						// 开屏广告配置
						int CVM = object.optInt("CVM", 1);
						// Splash defaults: shown (CVM 1), rule 0 and time 5 when the fields are
						// missing; an unparsable reply still turns the splash on.
						mPreferences.edit().putBoolean("key_is_show_splash_ad", CVM == 1).commit();
						int CVR = object.optInt("CVR", 0);
						mPreferences.edit().putInt("key_show_ad_rule", CVR).commit();
						int CVT = object.optInt("CVT", 5);
						mPreferences.edit().putInt("key_show_ad_time", CVT).commit();
					} catch (JSONException ex) {
						ex.printStackTrace();
						mPreferences.edit().putBoolean("key_is_show_splash_ad", true).commit();
					}
					// The banner appears only with at least one entry; with one entry the
					// indicator is hidden and there is no auto-scroll.
					if (ads != null && ads.size() > 0) {
						adLayout.setVisibility(View.VISIBLE);
						adPagerAdapter = new AdPagerAdapter(ads, mContext);
						adPager.setAdapter(adPagerAdapter);
						adIndicator.setViewPager(adPager);
						if (ads.size() > 1) {
							adIndicator.setVisibility(View.VISIBLE);
							//最后初始化广告控制器，在pager初始化之后
							pageHandler.removeCallbacks(autoScrollRunnable);
							pageHandler.postDelayed(autoScrollRunnable, 3000);//等待若干时间后开始自动翻 
							//在初始化的时候同样也需要设置page改变事件的处理器，就是改变指示点
							adIndicator.setOnPageChangeListener(new PageChangeListener());
							// Touching the pager pauses auto-scroll on down and move and resumes
							// it 3000 ms after release or any other action; returning false leaves
							// swiping to the pager.
							adPager.setOnTouchListener(new View.OnTouchListener() {
								@Override
								public boolean onTouch(View v, MotionEvent event) {
									switch (event.getAction()) {
									case MotionEvent.ACTION_DOWN:
										pageHandler.removeCallbacks(autoScrollRunnable);
										break;
									case MotionEvent.ACTION_MOVE:
										pageHandler.removeCallbacks(autoScrollRunnable);
										break;
									case MotionEvent.ACTION_UP:
										pageHandler.postDelayed(autoScrollRunnable, 3000);
										break;
									default:
										pageHandler.postDelayed(autoScrollRunnable, 3000);
										break;
									}
									return false;
								}
							});
						} else { // == 1
							adIndicator.setVisibility(View.GONE);
						}
						// Closing hides the banner and stops its loop; the static flag keeps it
						// from loading again until the back key resets it.
						adCloseButton.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								adClosed  = true;
								adLayout.setVisibility(View.GONE);
								pageHandler.removeCallbacks(autoScrollRunnable);
							}
						});
					}
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		});
	}
	
	//--------------------------------------------LifeCircle--------------------------------------------
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 103:
			if (resultCode == RESULT_OK && data != null) {
				// Sound changes reload the sound type, defaulting to 6, and the vibration switch.
				boolean isSound = data.getBooleanExtra("intent_result_sound", false);
				if (isSound) {
					soundType = mPreferences.getInt("soundType", 6);
					vibrateEnabled = mPreferences.getBoolean("is_vibrate", false);
				}
				boolean isSkin = data.getBooleanExtra("intent_result_skin", false);
				if (isSkin) {
					applySkin();
				}
				boolean isMoreSetting = data.getBooleanExtra("intent_result_more_setting", false);
				if (isMoreSetting) {
					recordAdapter.reloadSettings();
					recordAdapter.notifyDataSetChanged();
					// Adapter display settings and the decimal places used by checkExpression are
					// reloaded.
					decimalPlaces = mPreferences.getInt("decimal_places", 11);
					mPreferences.getBoolean("show_record_date", false);
				}
				boolean isDecimalPlaces = data.getBooleanExtra("intent_result_decimal_places", false);
				if (isDecimalPlaces) {
					decimalPlaces = mPreferences.getInt("decimal_places", 11);
				}
				boolean isRecover = data.getBooleanExtra("intent_result_recover", false);
				if (isRecover) {
					loadRecords();
				}
				boolean isKeyboard = data.getBooleanExtra("intent_result_keyboard", false);
				// A keyboard change rebuilds the whole screen through onCreate; the old pool is
				// released because onCreate loads a new one.
				if (isKeyboard) { // need reload
					if (soundPool != null) {
						soundPool.release(); // onCreate loads a new pool
					}
					Bundle instate = new Bundle();
					instate.putString("intent_calc_data", expression);
					instate.putBoolean("intent_iscalc", justCalculated);
					// The bundle uses the same keys as onSaveInstanceState, so onCreate restores
					// the current input and result flag.
					onCreate(instate);
				}
			}
			break;
		case 106:
			if (resultCode == RESULT_OK) {
				// Returning from the load screen with RESULT_OK reloads the records it stored.
				loadRecords();
			}
			break;
		case 114:
			if (resultCode == RESULT_OK) {
				// A purchase hides the banner right away and keeps it hidden through adHidden.
				adHidden = true;
				if (adLayout != null) {
					adLayout.setVisibility(View.GONE);
				}
			}
			break;
		}
	}
	
	/**
	 * Red dot on the settings button, shown while settings are unseen in the current version.
	 */
	private ImageView settingDot;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Chooses the layout, then reads settings, binds views, loads records, applies the skin
		// and wires handlers in that order, since applySkin and onClickListener depend on
		// findById.
		super.onCreate(savedInstanceState);
		int status = AppHelper.getVipStatus(mContext);
		if (status == 1 || status == 2) {
			adHidden = true;
		}
		// The enhanced keyboard layout is used only when ads are hidden and the enhanced-keyboard
		// preference is on; every other case uses the standard layout.
		if (adHidden) {
			if (mPreferences.getBoolean("is_keyboard_enhanced", false)) {
				setContentView(R.layout.activity_calc_h);
			} else {
				setContentView(R.layout.activity_calc);
			}
		} else {
			setContentView(R.layout.activity_calc);
		}
		// status bar
		StatusBarCompat.setStatusBarColor(CalcActivity.this
				, CalcActivity.this.getResources().getColor(R.color.dark_grey));
		// clipboard
		clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
		// setting
		decimalPlaces = mPreferences.getInt("decimal_places", 11);
		// Sound type defaults to 6 and decimal places to 11 when no setting is stored.
		soundType = mPreferences.getInt("soundType", 6);
		vibrateEnabled = mPreferences.getBoolean("is_vibrate", false);
		// find view
		findById();
		// load records
		loadRecords();
		// skin
		applySkin();
		// click listener
		onClickListener();
		// input
		if (savedInstanceState != null) {
			// Restores input after a rebuild, including the one onActivityResult starts with its
			// own bundle.
			expression = savedInstanceState.getString("intent_calc_data");
			inputField.setText(expression);
			justCalculated = savedInstanceState.getBoolean("intent_iscalc");
		}
		// api <= 10: no soft input
		if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.GINGERBREAD_MR1) {
			// On API 10 and below the field takes no soft input at all.
			inputField.setInputType(InputType.TYPE_NULL);
		} else {
			// On newer systems the soft keyboard is kept hidden, and
			// setShowSoftInputOnFocus(false) is called by reflection so the field keeps focus and
			// cursor without opening it; failures are only printed.
			getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
			try {
				Class<EditText> cls = EditText.class;
				Method setSoftInputShownOnFocus;
				setSoftInputShownOnFocus = cls.getMethod("setShowSoftInputOnFocus", boolean.class);
				setSoftInputShownOnFocus.setAccessible(true);
				setSoftInputShownOnFocus.invoke(inputField, false);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// load sound
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Sound loading runs off the UI thread; playSound stays silent until the map is
				// published.
				loadSounds();
			}
		}).start();
		if (!adHidden) {
			// The account request starts 500 ms after creation and only while ads are shown, so
			// VIP users make no server calls here.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					fetchUserInfo();
				}
			}, 500);
		}
		// Shows the agreement dialog until it has been accepted once.
		agreed  = mPreferences.getBoolean("key_is_agreement", false);
		if (!agreed) {
			showAgreementDialog();
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// VIP status is checked again on every resume, so a purchase made elsewhere hides the
		// banner when the user returns.
		int status = AppHelper.getVipStatus(mContext);
		if (status == 1 || status == 2) {
			adHidden = true;
		}
		if (adHidden && adLayout != null) {
			adLayout.setVisibility(View.GONE);
		}
	}
	
	@Override
	protected void onDestroy() {
		// Releases the sound pool and drops every pending banner scroll and key sound so no
		// callback runs after the screen is gone.
		super.onDestroy();
		if (soundPool != null) {
			soundPool.release();
		}
		pageHandler.removeCallbacksAndMessages(null);
		keyHandler.removeCallbacksAndMessages(null);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back first switches an expanded calculator (tag 1) back; otherwise it clears the banner
		// close flag and sends the task to the background instead of finishing.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			// 投入后台
			if (((Integer)toggleButton.getTag()) == 1) {
				toggleRecordPanel();
			} else {
				adClosed = false;
				moveTaskToBack(true);
			}
			return true;
		}
		try {
			AudioManager am = 
					(AudioManager) getSystemService(Context.AUDIO_SERVICE);
			// Volume keys adjust the system stream used by the key sound pool and show the volume
			// bar, and the key is consumed.
			if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
				am.adjustStreamVolume(
						AudioManager.STREAM_SYSTEM, 
						AudioManager.ADJUST_RAISE,
						AudioManager.FLAG_SHOW_UI);
				return true;
			}
			if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
				am.adjustStreamVolume(
						AudioManager.STREAM_SYSTEM,
						AudioManager.ADJUST_LOWER,
						AudioManager.FLAG_SHOW_UI);
				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return super.onKeyDown(keyCode, event);
	}
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// Same keys as onSaveInstanceState, restoring the input text and whether it is a finished
		// result.
		expression = savedInstanceState.getString("intent_calc_data");
		inputField.setText(expression);
		justCalculated = savedInstanceState.getBoolean("intent_iscalc");
	}
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Saves the input and result flag so a rebuilt screen continues where it was.
		outState.putString("intent_calc_data", expression);
		outState.putBoolean("intent_iscalc", justCalculated);
		super.onSaveInstanceState(outState);
	}
}
