/*
 * Lets the user pick the calculator's key sound and toggle vibration, saving each choice at once
 * under "soundType" and "is_vibrate" in the "xml_calc" preferences and flagging resultIntent so
 * the caller sees a change. onCreate reads unlocked, the share extras and the stored values before
 * findById, which colours labels from unlocked and builds the share dialog from those extras.
 * Sounds 3, 4 and 7 preview but stay unselectable until an upgrade screen (request 110) unlocks
 * them. Custom per-key sounds are edited in SoundCustomActivity (request 109), and returning from
 * it recounts them.
 */
package com.calretor.xiaoming.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Vibrator;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.calretor.xiaoming.R;
import com.calretor.xiaoming.util.AppHelper;
import com.calretor.xiaoming.data.CustomSoundInfo;
import com.calretor.xiaoming.view.dialog.ShareDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SoundSelectActivity extends BaseActivity {

    private SoundPool soundPool;
    /**
     * Maps a raw resource id to the sample id that SoundPool.load returned, so playSoundWithRate
     * can find a sample by the resource a click handler names. Resources not loaded in loadSounds
     * map to null and are not played.
     */
    private Map<Integer, Integer> soundIds;
    /**
     * Stream id of the last preview, kept so the next preview can stop it first.
     */
    private int streamId;

    /**
     * One entry per calculator key, as stored under "sound_custom_save". loadCustomSounds fills it
     * and replaces a null parse result with a default list.
     */
    private List<CustomSoundInfo> customSoundList;

    private RelativeLayout layoutSoundNone;
    private RelativeLayout layoutSound1;
    private RelativeLayout layoutSound2;
    private RelativeLayout layoutSound3;
    private RelativeLayout layoutSound4;
    private RelativeLayout layoutSound5;
    private RelativeLayout layoutSound6;
    private RelativeLayout layoutSound7;
    private RelativeLayout layoutSoundCustom;
    private RelativeLayout layoutAddCustom;
    private RelativeLayout layoutVibrate;

    private TextView textLabel2;
    private TextView textLabel3;
    private TextView textLabel1;

    private ImageView imageSoundNone;
    private ImageView imageSound1;
    private ImageView imageSound2;
    private ImageView imageSound3;
    private ImageView imageSound4;
    private ImageView imageSound5;
    private ImageView imageSound6;
    private ImageView imageSound7;
    private ImageView imageSoundCustom;
    private ImageView imageVibrate;

    private TextView textCustomCount;

    private boolean vibrateEnabled;
    /**
     * Selected sound: 0 is none, 1 to 7 are the built-in rows and 99 is the custom set.
     * updateSoundIcons draws a check only for these values.
     */
    private int soundType = 0;
    /**
     * Read from the launching intent's "intent_wx_pay" extra and only passed on to the upgrade
     * screen.
     */
    private int payType = 0;

    /**
     * True when getVipStatus returns 1 or 2, or after the upgrade screen returns RESULT_OK. It
     * gates sounds 3, 4 and 7 and decides the colour of the three labels.
     */
    private boolean unlocked;
    /**
     * How many custom entries name a file that still exists. It is compared with the list size to
     * decide whether the custom row opens the editor.
     */
    private int validCustomCount;

    private SharedPreferences preferences;

    private ShareDialog sharePopup;
    private String shareTitle;
    private String shareSubject;
    private String shareUrl;

    /**
     * A single intent reused by every handler, so extras set by earlier taps stay in it and the
     * last setResult reports all of them.
     */
    private Intent resultIntent = new Intent();


    /**
     * Gives 100 ms of vibration as feedback when the vibrate option is toggled.
     */
    private void vibrate() {
        Vibrator vibrator = (Vibrator) mContext.getSystemService(Context.VIBRATOR_SERVICE);
        vibrator.vibrate(100);
    }

    private void findById() {

        // 标题栏左右两侧按钮设置
        toolbar_iv_left.setVisibility(View.VISIBLE);

        toolbar_title.setText(R.string.title_sound_select);

        layoutSoundNone = findViewById(R.id.layout_sound_none);
        layoutSound1 = findViewById(R.id.layout_sound_1);
        layoutSound2 = findViewById(R.id.layout_sound_2);
        layoutSound3 = findViewById(R.id.layout_sound_3);
        layoutSound4 = findViewById(R.id.layout_sound_4);
        layoutSound5 = findViewById(R.id.layout_sound_5);
        layoutSound6 = findViewById(R.id.layout_sound_6);
        layoutSound7 = findViewById(R.id.layout_sound_7);
        layoutSoundCustom = findViewById(R.id.layout_sound_custom);
        layoutAddCustom = findViewById(R.id.layout_sound_add_custom);
        layoutVibrate = findViewById(R.id.layout_sound_vibrate);

        imageSoundNone = findViewById(R.id.sound_none);
        imageSound1 = findViewById(R.id.sound_1);
        imageSound2 = findViewById(R.id.sound_2);
        imageSound3 = findViewById(R.id.sound_3);
        imageSound4 = findViewById(R.id.sound_4);
        imageSound5 = findViewById(R.id.sound_5);
        imageSound6 = findViewById(R.id.sound_6);
        imageSound7 = findViewById(R.id.sound_7);
        imageSoundCustom = findViewById(R.id.sound_custom);
        imageVibrate = findViewById(R.id.sound_vibrate);

        textCustomCount = findViewById(R.id.text_sound_custom_count);

        textLabel1 = findViewById(R.id.text_sound_label_1);
        textLabel2 = findViewById(R.id.text_sound_label_2);
        textLabel3 = findViewById(R.id.text_sound_label_3);
        // Runs here because the labels were just found. unlocked must already be set, which
        // onCreate does before calling findById.
        this.updateTextColors();

        // The share strings are read from the intent in onCreate before findById, so the dialog
        // receives those values.
        sharePopup = new ShareDialog(mContext, shareTitle, shareSubject, shareUrl);

    }

    // 事件处理
    private void onClickListener() {
        // The back arrow fakes a non-repeating BACK key-down, which onKeyDown treats as a request
        // to finish.
        toolbar_iv_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KeyEvent keyEvent = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
                onKeyDown(KeyEvent.KEYCODE_BACK, keyEvent);
            }
        });

        // Each unlocked row handler follows the same steps: set soundType, preview the sound,
        // redraw the checks, commit the value synchronously and mark the result as changed.
        layoutSoundNone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                soundType = 0;
                updateSoundIcons();
                preferences.edit().putInt("soundType", soundType).commit();
                resultIntent.putExtra("intent_result_sound", true);
                setResult(RESULT_OK, resultIntent);
            }
        });
        layoutSound1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                soundType = 1;
                playSound(R.raw.bt_x);
                updateSoundIcons();
                preferences.edit().putInt("soundType", soundType).commit();
                resultIntent.putExtra("intent_result_sound", true);
                setResult(RESULT_OK, resultIntent);
            }
        });
        layoutSound2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                soundType = 2;
                playSound(R.raw.s_takehinge_shut1);
                updateSoundIcons();
                preferences.edit().putInt("soundType", soundType).commit();
                resultIntent.putExtra("intent_result_sound", true);
                setResult(RESULT_OK, resultIntent);
            }
        });
        layoutSound3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The preview plays before the lock check, so locked users still hear the sound.
                // When locked, the handler shows the upgrade dialog and returns without changing
                // soundType or preferences.
                playSound(R.raw.cannon);
                if (!unlocked) {
                    showUpgradeDialog(R.string.message_upgrade_must_sound_mice);
                    return;
                }
                soundType = 3;
                updateSoundIcons();
                preferences.edit().putInt("soundType", soundType).commit();
                resultIntent.putExtra("intent_result_sound", true);
                setResult(RESULT_OK, resultIntent);
            }
        });
        layoutSound4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Row 4 reuses the cannon sample at 1.5 times the playback rate instead of a
                // separate file.
                playSoundWithRate(R.raw.cannon, true);
                if (!unlocked) {
                    showUpgradeDialog(R.string.message_upgrade_must_sound_train);
                    return;
                }
                soundType = 4;
                updateSoundIcons();
                preferences.edit().putInt("soundType", soundType).commit();
                resultIntent.putExtra("intent_result_sound", true);
                setResult(RESULT_OK, resultIntent);
            }
        });
        layoutSound5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                soundType = 5;
                playSound(R.raw.effect53);
                updateSoundIcons();
                preferences.edit().putInt("soundType", soundType).commit();
                resultIntent.putExtra("intent_result_sound", true);
                setResult(RESULT_OK, resultIntent);
            }
        });
        layoutSound6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                soundType = 6;
                playSound(R.raw.s_ims_bt_external_keyboard_k);
                updateSoundIcons();
                preferences.edit().putInt("soundType", soundType).commit();
                resultIntent.putExtra("intent_result_sound", true);
                setResult(RESULT_OK, resultIntent);
            }
        });
        layoutSound7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playSound(R.raw.dragon);
                if (!unlocked) {
                    showUpgradeDialog(R.string.message_upgrade_must_sound_dragon);
                    return;
                }
                soundType = 7;
                updateSoundIcons();
                preferences.edit().putInt("soundType", soundType).commit();
                resultIntent.putExtra("intent_result_sound", true);
                setResult(RESULT_OK, resultIntent);
            }
        });
        layoutSoundCustom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the editor only while some key lacks a recorded file. For example, 3 valid
                // of 20 gives 3 < 20 and opens it, while 20 of 20 does not. In both cases the
                // custom set is selected below without waiting for the editor's result.
                if (validCustomCount < customSoundList.size()) {
                    Intent intent = new Intent(mContext, SoundCustomActivity.class);
                    startActivityForResult(intent, 109);
                }
                soundType = 99;
                // Previews with the dragon sample, since no custom file is loaded into this
                // SoundPool.
                playSound(R.raw.dragon);
                updateSoundIcons();
                preferences.edit().putInt("soundType", soundType).commit();
                resultIntent.putExtra("intent_result_sound", true);
                setResult(RESULT_OK, resultIntent);
            }
        });
        layoutAddCustom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Always opens the editor. Its RESULT_OK comes back to onActivityResult, which
                // recounts the custom files.
                Intent intent = new Intent(mContext, SoundCustomActivity.class);
                startActivityForResult(intent, 109);
            }
        });
        layoutVibrate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips the flag and vibrates on both transitions, so the buzz is felt even when
                // vibration is being switched off.
                vibrateEnabled = !vibrateEnabled;
                vibrate();
                updateVibrateIcon();
                preferences.edit().putBoolean("is_vibrate", vibrateEnabled).commit();
                resultIntent.putExtra("intent_result_sound", true);
                setResult(RESULT_OK, resultIntent);
            }
        });

        // 设置窗口被取消时的事件
        sharePopup.setOnDismissListener(new PopupWindow.OnDismissListener() {

            public void onDismiss() {

            }

        });
    }

    /**
     * Only the three labels change colour: dark grey while locked, black once unlocked.
     * onActivityResult calls this again after an upgrade.
     */
    private void updateTextColors() {
        if (!unlocked) {
            textLabel1.setTextColor(getResources().getColor(R.color.dark_gray));
            textLabel2.setTextColor(getResources().getColor(R.color.dark_gray));
            textLabel3.setTextColor(getResources().getColor(R.color.dark_gray));
        } else {
            textLabel1.setTextColor(getResources().getColor(R.color.black));
            textLabel2.setTextColor(getResources().getColor(R.color.black));
            textLabel3.setTextColor(getResources().getColor(R.color.black));
        }
    }

    private void loadSounds() {
        soundIds = new HashMap<Integer, Integer>();
        // Allows one stream at a time on the system stream, the same stream the volume keys adjust
        // in onKeyDown.
        soundPool = new SoundPool(1, AudioManager.STREAM_SYSTEM, 100);
        soundIds.put(R.raw.bt_x, soundPool.load(this, R.raw.bt_x, 1));
        soundIds.put(R.raw.s_takehinge_shut1, soundPool.load(this, R.raw.s_takehinge_shut1, 1));
        // The cannon sample serves both row 3 and row 4, so six samples cover the seven audible
        // rows.
        soundIds.put(R.raw.cannon, soundPool.load(this, R.raw.cannon, 1));
        soundIds.put(R.raw.effect53, soundPool.load(this, R.raw.effect53, 1));
        soundIds.put(R.raw.s_ims_bt_external_keyboard_k, soundPool.load(this, R.raw.s_ims_bt_external_keyboard_k, 1));
        soundIds.put(R.raw.dragon, soundPool.load(this, R.raw.dragon, 1));
    }

    /**
     * Rebuilds customSoundList from preferences, counts the entries whose files exist, writes the
     * list back and shows the count as valid/total.
     */
    private void loadCustomSounds() {
        String soundCustomSave = preferences.getString("sound_custom_save", "");
        customSoundList = JSON.parseArray(soundCustomSave, CustomSoundInfo.class);
        // Nothing usable was parsed, so a default list of 20 entries is built, one per key label
        // from the digits through %, none of them with a file yet.
        if (customSoundList == null) {
            customSoundList = new ArrayList<CustomSoundInfo>();
            customSoundList.add(new CustomSoundInfo("0"));
            customSoundList.add(new CustomSoundInfo("1"));
            customSoundList.add(new CustomSoundInfo("2"));
            customSoundList.add(new CustomSoundInfo("3"));
            customSoundList.add(new CustomSoundInfo("4"));
            customSoundList.add(new CustomSoundInfo("5"));
            customSoundList.add(new CustomSoundInfo("6"));
            customSoundList.add(new CustomSoundInfo("7"));
            customSoundList.add(new CustomSoundInfo("8"));
            customSoundList.add(new CustomSoundInfo("9"));
            customSoundList.add(new CustomSoundInfo("."));
            customSoundList.add(new CustomSoundInfo("＋"));
            customSoundList.add(new CustomSoundInfo("－"));
            customSoundList.add(new CustomSoundInfo("×"));
            customSoundList.add(new CustomSoundInfo("÷"));
            customSoundList.add(new CustomSoundInfo("←"));
            customSoundList.add(new CustomSoundInfo("C"));
            customSoundList.add(new CustomSoundInfo("="));
            customSoundList.add(new CustomSoundInfo("( )"));
            customSoundList.add(new CustomSoundInfo("%"));

            validCustomCount = 0;
            // Saved right away so that later reads, including SoundCustomActivity's, find the
            // list.
            preferences.edit().putString("sound_custom_save", JSON.toJSONString(customSoundList)).commit();
        } else {
            validCustomCount = 0;
            for (CustomSoundInfo info : customSoundList) {
                // Entries without a filename are skipped and not counted.
                if (!TextUtils.isEmpty(info.getFileName())) {
                    if (new File(info.getFileName()).exists()) {
                        validCustomCount++;
                    } else {
                        // An entry whose file no longer exists is cleared, so it stops counting,
                        // and the cleared list is saved below.
                        info.setLength(0);
                        info.setFileName("");
                    }
                }
            }

            preferences.edit().putString("sound_custom_save", JSON.toJSONString(customSoundList)).commit();
        }
        // For example, 20 entries with 3 existing files shows "3/20".
        textCustomCount.setText(validCustomCount + "/" + customSoundList.size());
    }

    private void updateVibrateIcon() {
        if (vibrateEnabled) {
            this.imageVibrate.setImageResource(R.mipmap.ic_dialog_blue_true_small);
        } else {
            this.imageVibrate.setImageResource(R.mipmap.ic_dialog_blue_false);
        }
    }

    /**
     * Checks the row that matches soundType and unchecks all the others. Any other value leaves
     * the icons as they were.
     */
    private void updateSoundIcons() {
        if (soundType == 0) {
            imageSoundNone.setImageResource(R.mipmap.ic_dialog_blue_true);
            imageSound1.setImageResource(R.mipmap.ic_dialog_blue_false_small);
            imageSound2.setImageResource(R.mipmap.ic_dialog_blue_false_small);
            imageSound3.setImageResource(R.mipmap.ic_dialog_blue_false_small);
            imageSound4.setImageResource(R.mipmap.ic_dialog_blue_false_small);
            imageSound5.setImageResource(R.mipmap.ic_dialog_blue_false_small);
            imageSound6.setImageResource(R.mipmap.ic_dialog_blue_false_small);
            imageSound7.setImageResource(R.mipmap.ic_dialog_blue_false_small);
            imageSoundCustom.setImageResource(R.mipmap.ic_dialog_blue_false_small);
        } else if (soundType == 1) {
            imageSoundNone.setImageResource(R.mipmap.ic_dialog_blue_false_small);
            imageSound1.setImageResource(R.mipmap.ic_dialog_blue_true);
            imageSound2.setImageResource(R.mipmap.ic_dialog_blue_false_small);
            imageSound3.setImageResource(R.mipmap.ic_dialog_blue_false_small);
            imageSound4.setImageResource(R.mipmap.ic_dialog_blue_false_small);
            imageSound5.setImageResource(R.mipmap.ic_dialog_blue_false_small);
            imageSound6.setImageResource(R.mipmap.ic_dialog_blue_false_small);
            imageSound7.setImageResource(R.mipmap.ic_dialog_blue_false_small);
            imageSoundCustom.setImageResource(R.mipmap.ic_dialog_blue_false_small);
        } else if (soundType == 2) {
            imageSoundNone.setImageResource(R.mipmap.ic_dialog_blue_false_small);
            imageSound1.setImageResource(R.mipmap.ic_dialog_blue_false_small);
            imageSound2.setImageResource(R.mipmap.ic_dialog_blue_true);
            imageSound3.setImageResource(R.mipmap.ic_dialog_blue_false_small);
            imageSound4.setImageResource(R.mipmap.ic_dialog_blue_false_small);
            imageSound5.setImageResource(R.mipmap.ic_dialog_blue_false_small);
            imageSound6.setImageResource(R.mipmap.ic_dialog_blue_false_small);
            imageSound7.setImageResource(R.mipmap.ic_dialog_blue_false_small);
            imageSoundCustom.setImageResource(R.mipmap.ic_dialog_blue_false_small);
        } else if (soundType == 3) {
            imageSoundNone.setImageResource(R.mipmap.ic_dialog_blue_false_small);
            imageSound1.setImageResource(R.mipmap.ic_dialog_blue_false_small);
            imageSound2.setImageResource(R.mipmap.ic_dialog_blue_false_small);
            imageSound3.setImageResource(R.mipmap.ic_dialog_blue_true);
            imageSound4.setImageResource(R.mipmap.ic_dialog_blue_false_small);
            imageSound5.setImageResource(R.mipmap.ic_dialog_blue_false_small);
            imageSound6.setImageResource(R.mipmap.ic_dialog_blue_false_small);
            imageSound7.setImageResource(R.mipmap.ic_dialog_blue_false_small);
            imageSoundCustom.setImageResource(R.mipmap.ic_dialog_blue_false_small);
        } else if (soundType == 4) {
            imageSoundNone.setImageResource(R.mipmap.ic_dialog_blue_false_small);
            imageSound1.setImageResource(R.mipmap.ic_dialog_blue_false_small);
            imageSound2.setImageResource(R.mipmap.ic_dialog_blue_false_small);
            imageSound3.setImageResource(R.mipmap.ic_dialog_blue_false_small);
            imageSound4.setImageResource(R.mipmap.ic_dialog_blue_true);
            imageSound5.setImageResource(R.mipmap.ic_dialog_blue_false_small);
            imageSound6.setImageResource(R.mipmap.ic_dialog_blue_false_small);
            imageSound7.setImageResource(R.mipmap.ic_dialog_blue_false_small);
            imageSoundCustom.setImageResource(R.mipmap.ic_dialog_blue_false_small);
        } else if (soundType == 5) {
            imageSoundNone.setImageResource(R.mipmap.ic_dialog_blue_false_small);
            imageSound1.setImageResource(R.mipmap.ic_dialog_blue_false_small);
            imageSound2.setImageResource(R.mipmap.ic_dialog_blue_false_small);
            imageSound3.setImageResource(R.mipmap.ic_dialog_blue_false_small);
            imageSound4.setImageResource(R.mipmap.ic_dialog_blue_false_small);
            imageSound5.setImageResource(R.mipmap.ic_dialog_blue_true);
            imageSound6.setImageResource(R.mipmap.ic_dialog_blue_false_small);
            imageSound7.setImageResource(R.mipmap.ic_dialog_blue_false_small);
            imageSoundCustom.setImageResource(R.mipmap.ic_dialog_blue_false_small);
        } else if (soundType == 6) {
            imageSoundNone.setImageResource(R.mipmap.ic_dialog_blue_false_small);
            imageSound1.setImageResource(R.mipmap.ic_dialog_blue_false_small);
            imageSound2.setImageResource(R.mipmap.ic_dialog_blue_false_small);
            imageSound3.setImageResource(R.mipmap.ic_dialog_blue_false_small);
            imageSound4.setImageResource(R.mipmap.ic_dialog_blue_false_small);
            imageSound5.setImageResource(R.mipmap.ic_dialog_blue_false_small);
            imageSound6.setImageResource(R.mipmap.ic_dialog_blue_true);
            imageSound7.setImageResource(R.mipmap.ic_dialog_blue_false_small);
            imageSoundCustom.setImageResource(R.mipmap.ic_dialog_blue_false_small);
        } else if (soundType == 7) {
            imageSoundNone.setImageResource(R.mipmap.ic_dialog_blue_false_small);
            imageSound1.setImageResource(R.mipmap.ic_dialog_blue_false_small);
            imageSound2.setImageResource(R.mipmap.ic_dialog_blue_false_small);
            imageSound3.setImageResource(R.mipmap.ic_dialog_blue_false_small);
            imageSound4.setImageResource(R.mipmap.ic_dialog_blue_false_small);
            imageSound5.setImageResource(R.mipmap.ic_dialog_blue_false_small);
            imageSound6.setImageResource(R.mipmap.ic_dialog_blue_false_small);
            imageSound7.setImageResource(R.mipmap.ic_dialog_blue_true);
            imageSoundCustom.setImageResource(R.mipmap.ic_dialog_blue_false_small);
        } else if (soundType == 99) {
            imageSoundNone.setImageResource(R.mipmap.ic_dialog_blue_false_small);
            imageSound1.setImageResource(R.mipmap.ic_dialog_blue_false_small);
            imageSound2.setImageResource(R.mipmap.ic_dialog_blue_false_small);
            imageSound3.setImageResource(R.mipmap.ic_dialog_blue_false_small);
            imageSound4.setImageResource(R.mipmap.ic_dialog_blue_false_small);
            imageSound5.setImageResource(R.mipmap.ic_dialog_blue_false_small);
            imageSound6.setImageResource(R.mipmap.ic_dialog_blue_false_small);
            imageSound7.setImageResource(R.mipmap.ic_dialog_blue_false_small);
            imageSoundCustom.setImageResource(R.mipmap.ic_dialog_blue_true);
        }
    }

    private void playSound(int sound) {
        playSoundWithRate(sound, false);
    }

    private void playSoundWithRate(int sound, boolean speed) {
        // A resource id of 0 means no sound, so nothing is played.
        if (sound == 0) return;
        // 播放音效
        float volume = 1;
        float rate = 1;
        // A rate of 1.5 plays faster and higher in pitch, while normal previews use 1.
        if (speed) rate = 1.5f;
        // A resource missing from soundIds is ignored rather than passed to play.
        if (soundIds.get(sound) != null) {
            soundPool.stop(streamId);
            // Loop 0 plays the sample once. The returned id is kept so the next call can stop it.
            streamId = soundPool.play(soundIds.get(sound), volume, volume, 0, 0, rate);
        }
    }

    /**
     * Shows a message about the locked sound with two buttons. Upgrade opens UpdateEnhanceActivity
     * with payType under request 110, and Cancel only closes the dialog.
     */
    private void showUpgradeDialog(int resid) {
        AlertDialog.Builder builder = AppHelper.createAlertBuilder(mContext);
        builder.setMessage(resid)
                .setPositiveButton(R.string.action_upgrade, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                        Intent intent = new Intent(mContext, UpdateEnhanceActivity.class);
                        intent.putExtra("intent_wx_pay", payType);
                        startActivityForResult(intent, 110);
                    }
                })
                .setNegativeButton(R.string.action_cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });
        builder.create().show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK are ignored, so a cancelled editor or upgrade changes
        // nothing here.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 109) {
                loadCustomSounds();
            } else if (requestCode == 110) {
                // Unlocking does not select the sound that triggered the dialog; the user must tap
                // its row again.
                unlocked = true;
                updateTextColors();
                // Tells the caller that an upgrade happened, alongside any sound change already
                // recorded in resultIntent.
                resultIntent.putExtra("intent_result_nuy", true);
                setResult(RESULT_OK, resultIntent);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.calc_sound_select);

        preferences = getSharedPreferences("xml_calc", MODE_PRIVATE);

        payType = getIntent().getIntExtra("intent_wx_pay", 0);
        int isVip = AppHelper.getVipStatus(mContext);
        // Any other VIP status value leaves the locked sounds locked.
        if (isVip == 1 || isVip == 2) {
            unlocked = true;
        }
        // With nothing saved, row 6 is the default choice and vibration is off.
        soundType = preferences.getInt("soundType", 6);
        vibrateEnabled = preferences.getBoolean("is_vibrate", false);

        shareTitle = getIntent().getStringExtra("ShareTitle");
        shareSubject = getIntent().getStringExtra("ShareSubject");
        shareUrl = getIntent().getStringExtra("ShareUrl");

        findById();
        updateSoundIcons();
        onClickListener();
        loadSounds();
        // loadCustomSounds writes into textCustomCount, so it has to run after findById has looked
        // that view up.
        loadCustomSounds();
        updateVibrateIcon();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first BACK event finishes the screen. Repeats of a held key fall through to the
        // superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            this.finish();
            return true;
        } else {
            try {
                // 在这里控制音量
                AudioManager mgr = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
                if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
                    mgr.adjustStreamVolume(AudioManager.STREAM_SYSTEM, AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI);
                    return true;
                } else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
                    mgr.adjustStreamVolume(AudioManager.STREAM_SYSTEM, AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI);
                    return true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // soundPool stays null only if onCreate ended before loadSounds. Releasing it frees the
        // loaded samples.
        if (soundPool != null) {
            soundPool.release();
        }
    }

}
