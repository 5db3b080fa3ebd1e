/*
 * Shows the calculator's extra display and data options and keeps each one in the private
 * "xml_calc" preferences. onCreate reads every option into a boolean field, binds the views, wires
 * the click handlers and then calls each update method so that icons and labels match the stored
 * values. A click on a toggle row flips its field, redraws the row, commits the new value and sets
 * RESULT_OK on the one shared intent, so the caller learns that something changed. Keyboard
 * enhancement upgrades, decimal places and restore go through other screens. Their results come
 * back in onActivityResult and add flags to that same intent.
 */
package com.calretor.xiaoming.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.calretor.xiaoming.R;
import com.calretor.xiaoming.util.BackupHelper;
import com.calretor.xiaoming.util.AppHelper;
import com.calretor.xiaoming.data.LanguageInfo;

public class MoreSettingActivity extends BaseActivity {

    //键盘增强
    private RelativeLayout rlKeyboardEnhance;
    //修改大小
    private RelativeLayout rlTextSize;
    //修改对齐
    private RelativeLayout rlTextAlign;
    //修改后缀
    private RelativeLayout rlCalcSuffix;
    //小数位数
    private RelativeLayout rlDecimalPlaces;
    //千分号
    private RelativeLayout rlThirdPoint;
    //修改语言
    private RelativeLayout rlLangSwitch;
    //备份数据
    private RelativeLayout rlBackup;
    //恢复数据
    private RelativeLayout rlRecover;
    //修改日期
    private RelativeLayout rlRecordDate;

    private TextView tvKeyboardEnhance;
    private TextView tvTextSize;
    private TextView tvTextAlign;
    private TextView tvCalcSuffix;
    private TextView tvDecimalPlaces;
    private TextView tvRecordDate;
    private ImageView ivKeyboardEnhance;
    private ImageView ivTextSize;
    private ImageView ivTextAlign;
    private ImageView ivCalcSuffix;
    private ImageView ivThirdPoint;
    private ImageView ivRecordDate;
    private TextView tvLanguage;
    private TextView tvThirdPoint;

    private TextView tvVersion;


    /**
     * Display options mirrored from preferences. onCreate overwrites these initial values with the
     * stored ones before any view is drawn.
     */
    private boolean textSize = false;

    private boolean digitalAlign = true;
    private boolean textAlign = false;
    private boolean calcSuffix = true;
    private boolean recordDate = false;
    /**
     * Has no initializer because its default depends on the language. onCreate reads it with false
     * under zh and with true otherwise.
     */
    private boolean thirdPoint;

    private boolean keyboardState = false;           //键盘增强开关
    private boolean superLicence = false;            //键盘增强是否已解锁
    private boolean keyboardOriState = false;        //键盘开关原始状态
    private SharedPreferences config;
    private int paymentMethod = 0;                   //支付方式
    /**
     * Single result intent reused by every handler. Extras put on it stay until the screen closes
     * unless removed, so the caller receives every flag set during the visit.
     */
    private Intent intent = new Intent();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more_setting);

        config = getSharedPreferences("xml_calc", MODE_PRIVATE);
        // In this class the payment method received on entry is only forwarded to the upgrade
        // screen.
        paymentMethod = getIntent().getIntExtra("intent_wx_pay", 0);
        // Both fields start from the stored value. keyboardOriState is never changed afterwards,
        // so a later toggle can tell whether the current state differs from the one on entry.
        keyboardOriState = keyboardState = config.getBoolean("is_keyboard_enhanced", false);
        // A VIP status of 1 or 2 unlocks keyboard enhancement. Any other value leaves superLicence
        // false, and the row then leads to the upgrade dialog.
        int VipLimit_comp = AppHelper.getVipStatus(mContext);
        if (VipLimit_comp == 1 || VipLimit_comp == 2) {
            superLicence = true;
        }

        textSize = config.getBoolean("text_size", false);
        digitalAlign = config.getBoolean("digital_align", true);
        textAlign = config.getBoolean("text_align", false);
        calcSuffix = config.getBoolean("show_calc_suffix", true);
        recordDate = config.getBoolean("show_record_date", false);
        // The thousands separator defaults to off for zh and to on for every other language. A
        // stored value wins in both cases.
        if (AppHelper.getLanguageCode(mContext).equals("zh")) {
            thirdPoint = config.getBoolean("third_point", false);
        } else {
            thirdPoint = config.getBoolean("third_point", true);
        }

        // Views must be bound before the listeners and updates run, since both dereference the
        // fields that findById fills.
        findById();
        onClickListener();
        updateTextSize();
        updateTextAlign();
        updateCalcSuffix();
        updateRecordDate();
        updateDecimalPlaces();
        updateThirdPoint();
        updateLanguage();
        updateKeyboardEnhance();
    }

    //更新小数位数
    private void updateDecimalPlaces() {
        // An unset count falls back to 11, and the number is formatted into the label's string
        // resource.
        int placeNum = config.getInt("decimal_places", 11);
        tvDecimalPlaces.setText(getResources().getString(R.string.more_setting_text35, placeNum));
    }

    //更新键盘增强
    private void updateKeyboardEnhance() {
        // Without the licence the row shows the unselected icon and a distinct colour, whatever is
        // stored in is_keyboard_enhanced.
        if (!superLicence) {
            rlKeyboardEnhance.setVisibility(View.VISIBLE);
            tvKeyboardEnhance.setText(getResources().getString(R.string.text_keyboard_enhannce_choose) + "(18) " + getResources().getString(R.string.vip_ments_limit_free));
            ivKeyboardEnhance.setImageResource(R.drawable.xb_select);
            tvKeyboardEnhance.setTextColor(getResources().getColor(R.color.more_setting_lang_switch));
        } else {
            tvKeyboardEnhance.setTextColor(getResources().getColor(R.color.more_setting_size_color));
            if (keyboardState) {
                tvKeyboardEnhance.setText(getResources().getString(R.string.text_keyboard_enhannce_choose) + "(20) " + getResources().getString(R.string.vip_ments_limit_free));
                ivKeyboardEnhance.setImageResource(R.drawable.xb_selected);
            } else {
                tvKeyboardEnhance.setText(getResources().getString(R.string.text_keyboard_enhannce_choose) + "(18) " + getResources().getString(R.string.vip_ments_limit_free));
                ivKeyboardEnhance.setImageResource(R.drawable.xb_select);
            }
        }
    }

    //更新语言切换
    private void updateLanguage() {
        // The chosen language is stored as a JSON LanguageInfo. When parsing yields null, an empty
        // object is used so the checks below still run.
        LanguageInfo obj = JSON.parseObject(config.getString("lang_switch", ""), LanguageInfo.class);
        if (obj == null) {
            obj = new LanguageInfo();
        }
        // An empty name and the lang_auto key both mean follow the system, shown with the
        // lang_system text. Otherwise the stored display name is shown as is.
        if (TextUtils.isEmpty(obj.getName()) || "lang_auto".equals(obj.getKey())) {
            tvLanguage.setText(R.string.lang_system);
        } else {
            tvLanguage.setText(obj.getName());
        }
    }

    //更新千分号
    private void updateThirdPoint() {
        // The label previews the number format: 9,999 with separators on, 9999 with them off.
        if (thirdPoint) {
            ivThirdPoint.setImageResource(R.drawable.xb_selected);
            tvThirdPoint.setText("(9,999)");
        } else {
            ivThirdPoint.setImageResource(R.drawable.xb_select);
            tvThirdPoint.setText("(9999)");
        }
    }

    //更新日期
    private void updateRecordDate() {
        if (recordDate) {
            tvRecordDate.setText("(" + getResources().getString(R.string.more_setting_text31) + ")");
            ivRecordDate.setImageResource(R.drawable.xb_selected);
        } else {
            tvRecordDate.setText("(" + getResources().getString(R.string.more_setting_text3) + ")");
            ivRecordDate.setImageResource(R.drawable.xb_select);
        }
    }

    //更新后缀
    private void updateCalcSuffix() {
        // Uses the same pair of strings as the record date row: text31 when on, text3 when off.
        if (calcSuffix) {
            tvCalcSuffix.setText("(" + getResources().getString(R.string.more_setting_text31) + ")");
            ivCalcSuffix.setImageResource(R.drawable.xb_selected);
        } else {
            tvCalcSuffix.setText("(" + getResources().getString(R.string.more_setting_text3) + ")");
            ivCalcSuffix.setImageResource(R.drawable.xb_select);
        }
    }

    //更新对齐方式
    private void updateTextAlign() {
        if (textAlign) {
            tvTextAlign.setText("(" + getResources().getString(R.string.more_setting_text34) + ")");
            ivTextAlign.setImageResource(R.drawable.xb_selected);
        } else {
            tvTextAlign.setText("(" + getResources().getString(R.string.more_setting_text33) + ")");
            ivTextAlign.setImageResource(R.drawable.xb_select);
        }
    }

    //更新大小
    private void updateTextSize() {
        if (textSize) {
            tvTextSize.setText("(" + getResources().getString(R.string.more_setting_text11) + ")");
            ivTextSize.setImageResource(R.drawable.xb_selected);
        } else {
            tvTextSize.setText("(" + getResources().getString(R.string.more_setting_text13) + ")");
            ivTextSize.setImageResource(R.drawable.xb_select);
        }
    }

    //键盘增强切换升级的弹窗
    private void showUpgradeDialog() {

        AlertDialog.Builder builder = AppHelper.createAlertBuilder(mContext);
        builder.setMessage(R.string.text_keyboard_enhannce_message).setPositiveButton(R.string.vip_purchase, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // Request 110 carries the payment method received on entry. A RESULT_OK back from
                // this screen unlocks the feature in onActivityResult.
                Intent intent = new Intent(mContext, UpdateEnhanceActivity.class);
                intent.putExtra("intent_wx_pay", paymentMethod);
                startActivityForResult(intent, 110);
            }
        }).setNegativeButton(R.string.picturemgr_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    /**
     * Binds every row, label and icon, sets up the toolbar with a right-side reset button, and
     * fills in the version text.
     */
    private void findById() {

        //顶部控件
        toolbar_title.setText(R.string.more_setting_text1);
        toolbar_iv_left.setVisibility(View.VISIBLE);
        toolbar_tv_right.setText(R.string.toolbar_right_text1);      //重置按钮
        toolbar_tv_right.setTextColor(mContext.getResources().getColor(R.color.toolbarRightClickColor));
        toolbar_tv_right.setVisibility(View.VISIBLE);

        rlKeyboardEnhance = findViewById(R.id.rl_keyboard_enhannce);
        rlTextSize = findViewById(R.id.rl_text_size);
        rlTextAlign = findViewById(R.id.rl_text_align);
        rlCalcSuffix = findViewById(R.id.rl_show_calc_suffix);
        rlDecimalPlaces = findViewById(R.id.rl_decimal_places);
        rlThirdPoint = findViewById(R.id.rl_show_third_point);
        rlLangSwitch = findViewById(R.id.rl_language_switching);
        rlBackup = findViewById(R.id.rl_more_setting_backup);
        rlRecover = findViewById(R.id.rl_more_setting_recover);
        rlRecordDate = findViewById(R.id.rl_show_record_date);
        tvKeyboardEnhance = findViewById(R.id.tv_keyboard_enhannce);
        tvTextSize = findViewById(R.id.tv_text_size);
        tvTextAlign = findViewById(R.id.tv_text_align);
        tvCalcSuffix = findViewById(R.id.tv_show_calc_suffix);
        tvDecimalPlaces = findViewById(R.id.tv_decimal_places);
        tvRecordDate = findViewById(R.id.tv_show_record_date);
        ivKeyboardEnhance = findViewById(R.id.tv_keyboard_enhannce_switch_iv);
        ivTextSize = findViewById(R.id.tv_text_size_switch_iv);
        ivTextAlign = findViewById(R.id.tv_text_align_switch_iv);
        ivCalcSuffix = findViewById(R.id.tv_show_calc_suffix_switch_iv);
        ivThirdPoint = findViewById(R.id.tv_third_point_switch_iv);
        ivRecordDate = findViewById(R.id.tv_show_record_date_switch_iv);
        tvLanguage = findViewById(R.id.tv_language_switching);
        tvThirdPoint = findViewById(R.id.tv_show_third_point);
        tvVersion = findViewById(R.id.tv_version_no);


        //后缀设置仅在中文下显示
        if (AppHelper.getLanguageCode(mContext).equals("zh")) {
            rlCalcSuffix.setVisibility(View.VISIBLE);
        } else {
            rlCalcSuffix.setVisibility(View.GONE);
        }

        // Reads the versionName of the package with this fixed name. If the package is not found,
        // the exception is logged and the version label keeps its layout text.
        try {
            String pkName = "com.calretor.xiaoming";
            String versionName = getPackageManager().getPackageInfo(pkName, PackageManager.GET_CONFIGURATIONS).versionName;
            tvVersion.setText("V" + versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Each toggle handler follows the same order: flip the field, redraw the row, commit the
     * preference, then set RESULT_OK so the caller can reload its display.
     */
    private void onClickListener() {
        //返回
        toolbar_iv_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A synthetic back key-down is routed through onKeyDown, so the toolbar arrow
                // behaves like the hardware back key.
                KeyEvent event = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
                onKeyDown(KeyEvent.KEYCODE_BACK, event);
            }
        });

        //设置大小
        rlTextSize.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                textSize = !textSize;
                updateTextSize();
                // commit writes synchronously, so the value is stored before the result is set.
                config.edit().putBoolean("text_size", textSize).commit();
                setResult(RESULT_OK, intent);
            }
        });

        //设置对齐
        rlTextAlign.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                textAlign = !textAlign;
                updateTextAlign();
                config.edit().putBoolean("text_align", textAlign).commit();
                setResult(RESULT_OK, intent);
            }
        });

        //设置后缀
        rlCalcSuffix.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                calcSuffix = !calcSuffix;
                updateCalcSuffix();
                config.edit().putBoolean("show_calc_suffix", calcSuffix).commit();
                setResult(RESULT_OK, intent);
            }
        });

        //设置千分号
        rlThirdPoint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                thirdPoint = !thirdPoint;
                updateThirdPoint();
                config.edit().putBoolean("third_point", thirdPoint).commit();
                setResult(RESULT_OK, intent);
            }
        });

        //设置日期
        rlRecordDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                recordDate = !recordDate;
                updateRecordDate();
                config.edit().putBoolean("show_record_date", recordDate).commit();
                setResult(RESULT_OK, intent);
            }
        });

        //设置语言
        rlLangSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No request code is used here, so nothing for the language screen arrives in
                // onActivityResult.
                Intent intent = new Intent(mContext, LangSwitchActivity.class);
                startActivity(intent);
            }
        });

        //设置小数位数
        rlDecimalPlaces.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, DecimalPlacesActivity.class);
                // Request 105: on RESULT_OK the label is re-read from preferences and the caller
                // is told of the change.
                startActivityForResult(intent, 105);
            }
        });

        //备份数据
        rlBackup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Backup runs directly through BackupHelper, and nothing comes back to this
                // screen.
                new BackupHelper(true, mContext).backup();
            }
        });

        //恢复数据
        rlRecover.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, RecordRecoverActivity.class);
                // Request 106: a successful restore closes this screen with intent_result_recover
                // set.
                startActivityForResult(intent, 106);
            }
        });

        //重置数据
        toolbar_tv_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reset restores the five display flags to the same defaults that onCreate uses
                // and writes them in one editor commit. third_point, decimal places, language and
                // keyboard enhancement are left as they are.
                textSize = false;
                digitalAlign = true;
                textAlign = false;
                calcSuffix = true;
                recordDate = false;
                updateTextSize();
                updateTextAlign();
                updateCalcSuffix();
                updateRecordDate();

                SharedPreferences.Editor editor = config.edit();
                editor.putBoolean("text_size", textSize);
                // digital_align has no row on this screen, but it is still reset and saved with
                // the others.
                editor.putBoolean("digital_align", digitalAlign);
                editor.putBoolean("text_align", textAlign);
                editor.putBoolean("show_calc_suffix", calcSuffix);
                editor.putBoolean("show_record_date", recordDate);
                editor.commit();
                setResult(RESULT_OK, intent);
            }
        });

        //键盘增强
        rlKeyboardEnhance.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps without the licence only offer the upgrade; the stored state is not
                // touched.
                if (!superLicence) {
                    showUpgradeDialog();
                } else {
                    keyboardState = !keyboardState;
                    config.edit().putBoolean("is_keyboard_enhanced", keyboardState).commit();
                    updateKeyboardEnhance();
                    // The keyboard extra is there only while the current state differs from the
                    // state when the screen opened.
                    if (keyboardOriState != keyboardState) {
                        // Example: the screen opened with enhancement off, and one tap sets this
                        // flag and RESULT_OK. A second tap restores the original state and removes
                        // the flag, but the RESULT_OK set earlier remains.
                        intent.putExtra("intent_result_keyboard", true);
                        setResult(RESULT_OK, intent);
                    } else {
                        intent.removeExtra("intent_result_keyboard");
                    }
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Child screens that return anything other than RESULT_OK change nothing here.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 105:
                    updateDecimalPlaces();
                    setResult(RESULT_OK, intent);
                    break;
                case 106:
                    // finish follows setResult, so the caller gets the recover flag together with
                    // every extra gathered so far.
                    intent.putExtra("intent_result_recover", true);
                    setResult(RESULT_OK, intent);
                    finish();
                    break;
                case 110:
                    // The licence is set in memory only; this class writes nothing to preferences
                    // for it. The row is redrawn, and intent_result_nuy tells the caller.
                    superLicence = true;
                    updateKeyboardEnhance();
                    intent.putExtra("intent_result_nuy", true);
                    setResult(RESULT_OK, intent);
                    break;
            }
        }
    }
}
