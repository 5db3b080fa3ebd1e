/*
 * Shows a list of preset color skins plus one user-chosen custom color, saves the chosen skin in
 * the "xml_calc" preferences under "skinType" and "skinSelectColor", and reports each change to
 * the launching screen through one shared result Intent. onCreate reads the premium status, share
 * flag, stored skin and share strings, then findById binds views and builds the share popup,
 * updateCheckImages marks the current choice, and onClickListener wires the rows; this order
 * matters because the listeners use views and the popup created earlier. Preset skins 1 to 9
 * unlock with premium or a recorded share, while the custom skin (type 99) and the color picker
 * need premium. The color picker and the upgrade screen report back through onActivityResult with
 * request codes 108 and 110.
 */
package com.calretor.xiaoming.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calretor.xiaoming.R;
import com.calretor.xiaoming.util.AppHelper;
import com.calretor.xiaoming.view.dialog.ShareDialog;

/**
 * 皮肤选择
 *
 */
public class SkinSelectActivity extends BaseActivity {
    /**
     * isPremium becomes true when the VIP status is 1 or 2, or when the upgrade screen returns OK;
     * hasShared mirrors the "is_has_share" preference. Either one unlocks preset skins 1 to 9.
     */
    private boolean isPremium, hasShared;
    private SharedPreferences prefs;
    /**
     * selectedSkinType is 0 for the default skin, 1 to 9 for presets and 99 for the custom color,
     * matching the branches of updateCheckImages. customColor holds -1 when "skinCustomColor" has
     * no stored value. wxPayType is passed unchanged to the upgrade screen.
     */
    private int selectedSkinType = 0, customColor = -1, wxPayType = 0;
    /**
     * True when the picker was opened from the custom row because no color was stored yet, so an
     * OK result selects type 99 at once. False when the picker was opened from the pick-color row,
     * where a new color is applied only if type 99 is already selected.
     */
    private boolean pendingCustomPick;
    /**
     * One Intent reused for every setResult call, so extras pile up across clicks and the caller
     * receives all keys set during this visit.
     */
    private Intent resultIntent = new Intent();
    /**
     * Row n (1 to 9) selects skin type n, customSkinLayout selects type 99, and pickColorLayout
     * only opens the color picker.
     */
    private RelativeLayout defaultSkinLayout, skinLayout1, skinLayout2, skinLayout3, skinLayout4, skinLayout5, skinLayout6,
            skinLayout7, skinLayout8, skinLayout9, customSkinLayout, pickColorLayout;
    /**
     * One check image per row; updateCheckImages sets exactly one of them to the selected drawable
     * for each known type.
     */
    private ImageView defaultSkinCheck, skinCheck1, skinCheck2, skinCheck3, skinCheck4, skinCheck5,
            skinCheck6, skinCheck7, skinCheck8, skinCheck9, customSkinCheck;
    /**
     * Built in findById so that onClickListener can attach its dismiss listener; used only for the
     * "zh" share path.
     */
    private ShareDialog sharePopup;
    /**
     * The numbered labels are recolored by refreshTextColors, customColorLabel by
     * updateUnlockLabel, and customColorPreview is painted with the stored custom color.
     */
    private TextView actionText, colorLabel1, colorLabel2, colorLabel3, colorLabel4, colorLabel5, colorLabel6, colorLabel7, colorLabel9,
            customColorPreview, customColorLabel;
    /**
     * Taken from the launching Intent's extras; getStringExtra gives null for any key the caller
     * did not supply.
     */
    private String shareTitle, shareText, shareUrl;

    /**
     * Binds every view, sets up the toolbar, paints the custom color preview, applies the locked
     * or unlocked label colors and creates the share popup. It reads customColor, isPremium,
     * hasShared and the share strings, so onCreate must set these first.
     */
    private void findById() {
        toolbar_iv_left.setVisibility(View.VISIBLE);
        toolbar_title.setText(R.string.select_skin);

        defaultSkinLayout = findViewById(R.id.default_color_layout);
        skinLayout1 = findViewById(R.id.skin_color_layout1);
        skinLayout2 = findViewById(R.id.skin_color_layout2);
        skinLayout3 = findViewById(R.id.skin_color_layout3);
        skinLayout4 = findViewById(R.id.skin_color_layout4);
        skinLayout5 = findViewById(R.id.skin_color_layout5);
        skinLayout6 = findViewById(R.id.skin_color_layout6);
        skinLayout7 = findViewById(R.id.skin_color_layout7);
        skinLayout8 = findViewById(R.id.skin_color_layout8);
        skinLayout9 = findViewById(R.id.skin_color_layout9);
        customSkinLayout = findViewById(R.id.skin_color_layout10);
        pickColorLayout = findViewById(R.id.pickcolor_layout);

        defaultSkinCheck = findViewById(R.id.default_color_check);
        skinCheck1 = findViewById(R.id.skin_color_check1);
        skinCheck2 = findViewById(R.id.skin_color_check2);
        skinCheck3 = findViewById(R.id.skin_color_check3);
        skinCheck4 = findViewById(R.id.skin_color_check4);
        skinCheck5 = findViewById(R.id.skin_color_check5);
        skinCheck6 = findViewById(R.id.skin_color_check6);
        skinCheck7 = findViewById(R.id.skin_color_check7);
        skinCheck8 = findViewById(R.id.skin_color_check8);
        skinCheck9 = findViewById(R.id.default_color_check9);
        customSkinCheck = findViewById(R.id.skin_color_check10);

        actionText = findViewById(R.id.skinlist_action_text);
        colorLabel1 = findViewById(R.id.skin_color_title1);
        colorLabel2 = findViewById(R.id.skin_color_title2);
        colorLabel3 = findViewById(R.id.skin_color_title3);
        colorLabel4 = findViewById(R.id.skin_color_title4);
        colorLabel5 = findViewById(R.id.skin_color_title5);
        colorLabel6 = findViewById(R.id.skin_color_title6);
        colorLabel7 = findViewById(R.id.skin_color_title7);
        colorLabel9 = findViewById(R.id.skin_color_title9);
        customColorPreview = findViewById(R.id.custom_color_preview);
        customColorLabel = findViewById(R.id.custom_color_title);

        // The preview is painted only when a custom color is stored; otherwise the layout's own
        // background stays.
        if (customColor != -1) {
            // The cast expects circle_bg to be a shape drawable; any other drawable type would
            // throw ClassCastException here.
            GradientDrawable gd = (GradientDrawable) getResources().getDrawable(R.drawable.circle_bg);
            gd.setColor(customColor);
            customColorPreview.setBackgroundDrawable(gd);
        }

        // Called here so the label colors match the state that onCreate loaded before anything is
        // shown.
        updateUnlockLabel();
        refreshTextColors();

        // 分享窗口
        sharePopup = new ShareDialog(mContext, shareTitle, shareText, shareUrl);
    }

    /**
     * Registers every click and dismiss handler. It must run after findById, because it
     * dereferences the layouts and sharePopup that findById assigns.
     */
    private void onClickListener() {
        // 左上角
        toolbar_iv_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Builds a Back key-down event so the toolbar arrow goes through the same
                // onKeyDown handling as the hardware Back key.
                KeyEvent keyEvent = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
                onKeyDown(KeyEvent.KEYCODE_BACK, keyEvent);
            }
        });

        // The default skin has no gate, so every user can return to it.
        defaultSkinLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the row that is already selected writes nothing and leaves the result
                // unchanged.
                if (selectedSkinType == 0) return;
                selectedSkinType = 0;
                updateCheckImages();

                // Each put is committed synchronously on its own. skinSelectColor stores the
                // resolved ARGB int from the color resource, not the resource id, so readers can
                // apply it directly.
                prefs.edit().putInt("skinType", selectedSkinType).commit();
                prefs.edit().putInt("skinSelectColor", getResources().getColor(R.color.bg_default_color)).commit();
                // Every selection sets intent_result_skin on the same shared resultIntent.
                resultIntent.putExtra("intent_result_skin", true);
                // setResult only records the result; the caller receives it when this activity
                // finishes.
                setResult(RESULT_OK, resultIntent);
            }
        });
        // Rows 1 to 9 follow one pattern and differ only in type number and color resource. For
        // example, tapping row 4 while neither premium nor shared shows the share prompt and keeps
        // the old type; after a share sets hasShared, the same tap stores type 4 and
        // bg_skin4_color.
        skinLayout1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The gate passes with either premium or a recorded share; otherwise the user is
                // asked to share and the selection stays the same.
                if (!isPremium && !hasShared) {
                    // 提示分享
                    showShareDialog();
                    return;
                }
                if (selectedSkinType == 1) return;
                selectedSkinType = 1;
                updateCheckImages();

                prefs.edit().putInt("skinType", selectedSkinType).commit();
                prefs.edit().putInt("skinSelectColor", getResources().getColor(R.color.bg_skin1_color)).commit();
                resultIntent.putExtra("intent_result_skin", true);
                setResult(RESULT_OK, resultIntent);
            }
        });
        skinLayout2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isPremium && !hasShared) {
                    // 提示分享
                    showShareDialog();
                    return;
                }
                if (selectedSkinType == 2) return;
                selectedSkinType = 2;
                updateCheckImages();

                prefs.edit().putInt("skinType", selectedSkinType).commit();
                prefs.edit().putInt("skinSelectColor", getResources().getColor(R.color.bg_skin2_color)).commit();
                resultIntent.putExtra("intent_result_skin", true);
                setResult(RESULT_OK, resultIntent);
            }
        });
        skinLayout3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isPremium && !hasShared) {
                    // 提示分享
                    showShareDialog();
                    return;
                }
                if (selectedSkinType == 3) return;
                selectedSkinType = 3;
                updateCheckImages();

                prefs.edit().putInt("skinType", selectedSkinType).commit();
                prefs.edit().putInt("skinSelectColor", getResources().getColor(R.color.bg_skin3_color)).commit();
                resultIntent.putExtra("intent_result_skin", true);
                setResult(RESULT_OK, resultIntent);
            }
        });
        skinLayout4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isPremium && !hasShared) {
                    // 提示分享
                    showShareDialog();
                    return;
                }
                if (selectedSkinType == 4) return;
                selectedSkinType = 4;
                updateCheckImages();

                prefs.edit().putInt("skinType", selectedSkinType).commit();
                prefs.edit().putInt("skinSelectColor", getResources().getColor(R.color.bg_skin4_color)).commit();
                resultIntent.putExtra("intent_result_skin", true);
                setResult(RESULT_OK, resultIntent);
            }
        });
        skinLayout5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isPremium && !hasShared) {
                    // 提示分享
                    showShareDialog();
                    return;
                }
                if (selectedSkinType == 5) return;
                selectedSkinType = 5;
                updateCheckImages();

                prefs.edit().putInt("skinType", selectedSkinType).commit();
                prefs.edit().putInt("skinSelectColor", getResources().getColor(R.color.bg_skin5_color)).commit();
                resultIntent.putExtra("intent_result_skin", true);
                setResult(RESULT_OK, resultIntent);
            }
        });
        skinLayout6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isPremium && !hasShared) {
                    // 提示分享
                    showShareDialog();
                    return;
                }
                if (selectedSkinType == 6) return;
                selectedSkinType = 6;
                updateCheckImages();

                prefs.edit().putInt("skinType", selectedSkinType).commit();
                prefs.edit().putInt("skinSelectColor", getResources().getColor(R.color.bg_skin6_color)).commit();
                resultIntent.putExtra("intent_result_skin", true);
                setResult(RESULT_OK, resultIntent);
            }
        });
        skinLayout7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isPremium && !hasShared) {
                    // 提示分享
                    showShareDialog();
                    return;
                }
                if (selectedSkinType == 7) return;
                selectedSkinType = 7;
                updateCheckImages();

                prefs.edit().putInt("skinType", selectedSkinType).commit();
                prefs.edit().putInt("skinSelectColor", getResources().getColor(R.color.bg_skin7_color)).commit();
                resultIntent.putExtra("intent_result_skin", true);
                setResult(RESULT_OK, resultIntent);
            }
        });
        skinLayout8.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isPremium && !hasShared) {
                    // 提示分享
                    showShareDialog();
                    return;
                }
                if (selectedSkinType == 8) return;
                selectedSkinType = 8;
                updateCheckImages();

                prefs.edit().putInt("skinType", selectedSkinType).commit();
                prefs.edit().putInt("skinSelectColor", getResources().getColor(R.color.bg_skin8_color)).commit();
                resultIntent.putExtra("intent_result_skin", true);
                setResult(RESULT_OK, resultIntent);
            }
        });
        skinLayout9.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isPremium && !hasShared) {
                    // 提示分享
                    showShareDialog();
                    return;
                }
                if (selectedSkinType == 9) return;
                selectedSkinType = 9;
                updateCheckImages();

                prefs.edit().putInt("skinType", selectedSkinType).commit();
                prefs.edit().putInt("skinSelectColor", getResources().getColor(R.color.bg_skin9_color)).commit();
                resultIntent.putExtra("intent_result_skin", true);
                setResult(RESULT_OK, resultIntent);
            }
        });
        // The custom skin checks only isPremium, so sharing does not unlock it; non-premium users
        // are offered the upgrade instead.
        customSkinLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isPremium) {
                    showUpgradeDialog();
                    return;
                }
                // Already on the custom skin: nothing to change.
                if (selectedSkinType == 99) return;
                // With no stored custom color the skin cannot be applied yet, so the picker opens
                // and pendingCustomPick tells onActivityResult to select type 99 once a color
                // comes back with OK.
                if (customColor == -1) {
                    pendingCustomPick = true;
                    Intent intent = new Intent(mContext, PickColorActivity.class);
                    // Request code 108 is the one onActivityResult checks for picker results.
                    startActivityForResult(intent, 108);
                    return;
                }
                // A stored color exists, so it is selected right away and written as
                // skinSelectColor without opening the picker.
                selectedSkinType = 99;
                updateCheckImages();

                prefs.edit().putInt("skinType", selectedSkinType).commit();
                prefs.edit().putInt("skinSelectColor", customColor).commit();
                resultIntent.putExtra("intent_result_skin", true);
                setResult(RESULT_OK, resultIntent);
            }
        });
        // Opens the picker to change the custom color without choosing the custom skin by itself.
        pickColorLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isPremium) {
                    showUpgradeDialog();
                    return;
                }
                // Clearing the flag means a new color is applied only if type 99 is already
                // active. For example, with type 3 selected, picking a color updates the preview
                // and the stored custom color, but the skin stays 3.
                pendingCustomPick = false;
                Intent intent = new Intent(mContext, PickColorActivity.class);
                startActivityForResult(intent, 108);
            }
        });

        // 分享弹窗消失
        sharePopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Reads the flag again from preferences when the popup closes instead of assuming
                // a share took place, so closing the popup unlocks presets only if "is_has_share"
                // is now true.
                hasShared = prefs.getBoolean("is_has_share", false);
                refreshTextColors();
            }
        });
    }

    /**
     * Marks the custom skin row with the highlight color while it is locked (not premium), and
     * with the primary text color once premium. It runs again after an upgrade returns.
     */
    private void updateUnlockLabel() {
        if (!isPremium) {
            customColorLabel.setTextColor(getResources().getColor(R.color.text_highlight));
        } else {
            customColorLabel.setTextColor(getResources().getColor(R.color.text_color_primary));
        }
    }

    // 风格文字颜色
    private void refreshTextColors() {
        // Presets unlock with premium or a recorded share, and the hint text changes to match. The
        // custom row's label is handled separately by updateUnlockLabel.
        if (isPremium || hasShared) {
            actionText.setText(R.string.hint_selectskin_enable);
            actionText.setTextColor(getResources().getColor(R.color.text_color_primary));
            colorLabel1.setTextColor(getResources().getColor(R.color.text_color_primary));
            colorLabel2.setTextColor(getResources().getColor(R.color.text_color_primary));
            colorLabel3.setTextColor(getResources().getColor(R.color.text_color_primary));
            colorLabel4.setTextColor(getResources().getColor(R.color.text_color_primary));
            colorLabel5.setTextColor(getResources().getColor(R.color.text_color_primary));
            colorLabel6.setTextColor(getResources().getColor(R.color.text_color_primary));
            colorLabel7.setTextColor(getResources().getColor(R.color.text_color_primary));
            colorLabel9.setTextColor(getResources().getColor(R.color.text_color_primary));
        } else {
            actionText.setText(R.string.hint_selectskin_disable);
            actionText.setTextColor(getResources().getColor(R.color.text_highlight));
            colorLabel1.setTextColor(getResources().getColor(R.color.text_highlight));
            colorLabel2.setTextColor(getResources().getColor(R.color.text_highlight));
            colorLabel3.setTextColor(getResources().getColor(R.color.text_highlight));
            colorLabel4.setTextColor(getResources().getColor(R.color.text_highlight));
            colorLabel5.setTextColor(getResources().getColor(R.color.text_highlight));
            colorLabel6.setTextColor(getResources().getColor(R.color.text_highlight));
            colorLabel7.setTextColor(getResources().getColor(R.color.text_highlight));
            colorLabel9.setTextColor(getResources().getColor(R.color.text_highlight));
        }
    }

    // 显示选中勾
    private void updateCheckImages() {
        // One branch per known type sets its check and clears all the others. A type value outside
        // 0 to 9 and 99 matches no branch, so the images keep whatever they showed before.
        if (selectedSkinType == 0) {
            defaultSkinCheck.setImageResource(R.drawable.view_check_selected);
            skinCheck1.setImageResource(R.drawable.view_check_no);
            skinCheck2.setImageResource(R.drawable.view_check_no);
            skinCheck3.setImageResource(R.drawable.view_check_no);
            skinCheck4.setImageResource(R.drawable.view_check_no);
            skinCheck5.setImageResource(R.drawable.view_check_no);
            skinCheck6.setImageResource(R.drawable.view_check_no);
            skinCheck7.setImageResource(R.drawable.view_check_no);
            skinCheck8.setImageResource(R.drawable.view_check_no);
            skinCheck9.setImageResource(R.drawable.view_check_no);
            customSkinCheck.setImageResource(R.drawable.view_check_no);
        } else if (selectedSkinType == 1) {
            defaultSkinCheck.setImageResource(R.drawable.view_check_no);
            skinCheck1.setImageResource(R.drawable.view_check_selected);
            skinCheck2.setImageResource(R.drawable.view_check_no);
            skinCheck3.setImageResource(R.drawable.view_check_no);
            skinCheck4.setImageResource(R.drawable.view_check_no);
            skinCheck5.setImageResource(R.drawable.view_check_no);
            skinCheck6.setImageResource(R.drawable.view_check_no);
            skinCheck7.setImageResource(R.drawable.view_check_no);
            skinCheck8.setImageResource(R.drawable.view_check_no);
            skinCheck9.setImageResource(R.drawable.view_check_no);
            customSkinCheck.setImageResource(R.drawable.view_check_no);
        } else if (selectedSkinType == 2) {
            defaultSkinCheck.setImageResource(R.drawable.view_check_no);
            skinCheck1.setImageResource(R.drawable.view_check_no);
            skinCheck2.setImageResource(R.drawable.view_check_selected);
            skinCheck3.setImageResource(R.drawable.view_check_no);
            skinCheck4.setImageResource(R.drawable.view_check_no);
            skinCheck5.setImageResource(R.drawable.view_check_no);
            skinCheck6.setImageResource(R.drawable.view_check_no);
            skinCheck7.setImageResource(R.drawable.view_check_no);
            skinCheck8.setImageResource(R.drawable.view_check_no);
            skinCheck9.setImageResource(R.drawable.view_check_no);
            customSkinCheck.setImageResource(R.drawable.view_check_no);
        } else if (selectedSkinType == 3) {
            defaultSkinCheck.setImageResource(R.drawable.view_check_no);
            skinCheck1.setImageResource(R.drawable.view_check_no);
            skinCheck2.setImageResource(R.drawable.view_check_no);
            skinCheck3.setImageResource(R.drawable.view_check_selected);
            skinCheck4.setImageResource(R.drawable.view_check_no);
            skinCheck5.setImageResource(R.drawable.view_check_no);
            skinCheck6.setImageResource(R.drawable.view_check_no);
            skinCheck7.setImageResource(R.drawable.view_check_no);
            skinCheck8.setImageResource(R.drawable.view_check_no);
            skinCheck9.setImageResource(R.drawable.view_check_no);
            customSkinCheck.setImageResource(R.drawable.view_check_no);
        } else if (selectedSkinType == 4) {
            defaultSkinCheck.setImageResource(R.drawable.view_check_no);
            skinCheck1.setImageResource(R.drawable.view_check_no);
            skinCheck2.setImageResource(R.drawable.view_check_no);
            skinCheck3.setImageResource(R.drawable.view_check_no);
            skinCheck4.setImageResource(R.drawable.view_check_selected);
            skinCheck5.setImageResource(R.drawable.view_check_no);
            skinCheck6.setImageResource(R.drawable.view_check_no);
            skinCheck7.setImageResource(R.drawable.view_check_no);
            skinCheck8.setImageResource(R.drawable.view_check_no);
            skinCheck9.setImageResource(R.drawable.view_check_no);
            customSkinCheck.setImageResource(R.drawable.view_check_no);
        } else if (selectedSkinType == 5) {
            defaultSkinCheck.setImageResource(R.drawable.view_check_no);
            skinCheck1.setImageResource(R.drawable.view_check_no);
            skinCheck2.setImageResource(R.drawable.view_check_no);
            skinCheck3.setImageResource(R.drawable.view_check_no);
            skinCheck4.setImageResource(R.drawable.view_check_no);
            skinCheck5.setImageResource(R.drawable.view_check_selected);
            skinCheck6.setImageResource(R.drawable.view_check_no);
            skinCheck7.setImageResource(R.drawable.view_check_no);
            skinCheck8.setImageResource(R.drawable.view_check_no);
            skinCheck9.setImageResource(R.drawable.view_check_no);
            customSkinCheck.setImageResource(R.drawable.view_check_no);
        } else if (selectedSkinType == 6) {
            defaultSkinCheck.setImageResource(R.drawable.view_check_no);
            skinCheck1.setImageResource(R.drawable.view_check_no);
            skinCheck2.setImageResource(R.drawable.view_check_no);
            skinCheck3.setImageResource(R.drawable.view_check_no);
            skinCheck4.setImageResource(R.drawable.view_check_no);
            skinCheck5.setImageResource(R.drawable.view_check_no);
            skinCheck6.setImageResource(R.drawable.view_check_selected);
            skinCheck7.setImageResource(R.drawable.view_check_no);
            skinCheck8.setImageResource(R.drawable.view_check_no);
            skinCheck9.setImageResource(R.drawable.view_check_no);
            customSkinCheck.setImageResource(R.drawable.view_check_no);
        } else if (selectedSkinType == 7) {
            defaultSkinCheck.setImageResource(R.drawable.view_check_no);
            skinCheck1.setImageResource(R.drawable.view_check_no);
            skinCheck2.setImageResource(R.drawable.view_check_no);
            skinCheck3.setImageResource(R.drawable.view_check_no);
            skinCheck4.setImageResource(R.drawable.view_check_no);
            skinCheck5.setImageResource(R.drawable.view_check_no);
            skinCheck6.setImageResource(R.drawable.view_check_no);
            skinCheck7.setImageResource(R.drawable.view_check_selected);
            skinCheck8.setImageResource(R.drawable.view_check_no);
            skinCheck9.setImageResource(R.drawable.view_check_no);
            customSkinCheck.setImageResource(R.drawable.view_check_no);
        } else if (selectedSkinType == 8) {
            defaultSkinCheck.setImageResource(R.drawable.view_check_no);
            skinCheck1.setImageResource(R.drawable.view_check_no);
            skinCheck2.setImageResource(R.drawable.view_check_no);
            skinCheck3.setImageResource(R.drawable.view_check_no);
            skinCheck4.setImageResource(R.drawable.view_check_no);
            skinCheck5.setImageResource(R.drawable.view_check_no);
            skinCheck6.setImageResource(R.drawable.view_check_no);
            skinCheck7.setImageResource(R.drawable.view_check_no);
            skinCheck8.setImageResource(R.drawable.view_check_selected);
            skinCheck9.setImageResource(R.drawable.view_check_no);
            customSkinCheck.setImageResource(R.drawable.view_check_no);
        } else if (selectedSkinType == 9) {
            defaultSkinCheck.setImageResource(R.drawable.view_check_no);
            skinCheck1.setImageResource(R.drawable.view_check_no);
            skinCheck2.setImageResource(R.drawable.view_check_no);
            skinCheck3.setImageResource(R.drawable.view_check_no);
            skinCheck4.setImageResource(R.drawable.view_check_no);
            skinCheck5.setImageResource(R.drawable.view_check_no);
            skinCheck6.setImageResource(R.drawable.view_check_no);
            skinCheck7.setImageResource(R.drawable.view_check_no);
            skinCheck8.setImageResource(R.drawable.view_check_no);
            skinCheck9.setImageResource(R.drawable.view_check_selected);
            customSkinCheck.setImageResource(R.drawable.view_check_no);
        } else if (selectedSkinType == 99) {
            defaultSkinCheck.setImageResource(R.drawable.view_check_no);
            skinCheck1.setImageResource(R.drawable.view_check_no);
            skinCheck2.setImageResource(R.drawable.view_check_no);
            skinCheck3.setImageResource(R.drawable.view_check_no);
            skinCheck4.setImageResource(R.drawable.view_check_no);
            skinCheck5.setImageResource(R.drawable.view_check_no);
            skinCheck6.setImageResource(R.drawable.view_check_no);
            skinCheck7.setImageResource(R.drawable.view_check_no);
            skinCheck8.setImageResource(R.drawable.view_check_no);
            skinCheck9.setImageResource(R.drawable.view_check_no);
            customSkinCheck.setImageResource(R.drawable.view_check_selected);
        }
    }

    // 是否升级
    private void showUpgradeDialog() {
        // The positive button opens the upgrade screen and forwards the wxPayType received at
        // launch; the negative button only closes the dialog.
        AlertDialog.Builder builder = AppHelper.createAlertBuilder(mContext);
        builder.setMessage(R.string.buy_goldcard_tips)
                .setPositiveButton(R.string.upgrade_button, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();

                        // 跳转
                        Intent i = new Intent(mContext, UpdateEnhanceActivity.class);
                        i.putExtra("intent_wx_pay", wxPayType);
                        // Request code 110 is matched in onActivityResult, where an OK result
                        // marks this screen as premium.
                        startActivityForResult(i, 110);
                    }
                }).setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        });

        // Create the AlertDialog object and show it
        builder.create().show();
    }

    // 是否分享
    private void showShareDialog() {
        // Asks the user to share in order to unlock the preset skins; the negative button only
        // closes the dialog.
        AlertDialog.Builder builder = AppHelper.createAlertBuilder(mContext);
        builder.setMessage(R.string.hint_share_unlock)
                .setPositiveButton(R.string.menu_share, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();

                        // 分享
                        String code = AppHelper.getLanguageCode(mContext);
                        // For the "zh" language code the in-app share popup is shown at the bottom
                        // of the screen; for any other code the system share chooser is used.
                        if (code.equals("zh")) {
                            // Guards the popup reference before showing it.
                            if (sharePopup != null) {
                                sharePopup.showAtLocation(defaultSkinLayout, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                            }
                        } else {
                            // A plain-text share with the title as subject and shareText as body,
                            // sent through a chooser titled by share_tips.
                            Intent shareIntent = new Intent(Intent.ACTION_SEND);
                            shareIntent.setType("text/plain");
                            shareIntent.putExtra(Intent.EXTRA_SUBJECT, shareTitle);
                            shareIntent.putExtra(Intent.EXTRA_TEXT, shareText);
                            // FLAG_ACTIVITY_NEW_TASK starts the chooser in a new task.
                            shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(Intent.createChooser(shareIntent, getResources().getString(R.string.share_tips)));

                            // 记录已分享
                            prefs.edit().putBoolean("is_has_share", true).commit();
                            hasShared = true;
                            // Updates the hint and labels at once, since in this path no popup
                            // dismiss will trigger a refresh.
                            refreshTextColors();
                        }
                    }
                }).setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        });

        // Create the AlertDialog object and show it
        builder.create().show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Lets the base class see the result first.
        super.onActivityResult(requestCode, resultCode, data);

        // Only OK results are handled; a cancelled picker or upgrade changes nothing, and
        // pendingCustomPick keeps its value until the next picker launch sets it again.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 108) {
                // The picked color is read from the "skinCustomColor" preference rather than from
                // the result Intent, with -1 meaning nothing is stored.
                customColor = prefs.getInt("skinCustomColor", -1);
                if (customColor != -1) {
                    GradientDrawable gd = (GradientDrawable) getResources().getDrawable(R.drawable.circle_bg);
                    gd.setColor(customColor);
                    customColorPreview.setBackgroundDrawable(gd);
                }
                // Applies the color when the picker was opened from the custom row, or when the
                // custom skin is already active. For example, with type 99 on an old color,
                // picking a new one stores it as skinSelectColor and reports the change.
                if (pendingCustomPick || selectedSkinType == 99) {
                    selectedSkinType = 99;
                    updateCheckImages();

                    prefs.edit().putInt("skinType", selectedSkinType).commit();
                    prefs.edit().putInt("skinSelectColor", customColor).commit();
                    // Copies the picker's "intent_result_skin_pickcolor" flag into the shared
                    // result so the caller can read it as well.
                    if (data != null) resultIntent.putExtra("intent_result_skin_pickcolor", data.getBooleanExtra("intent_result_skin_pickcolor", false));
                    resultIntent.putExtra("intent_result_skin", true);
                    setResult(RESULT_OK, resultIntent);

                    // When the picker set that flag to true, this screen closes at once, passing
                    // the recorded result to the caller.
                    if (data != null && data.getBooleanExtra("intent_result_skin_pickcolor", false)) {
                        finish();
                    }
                }
            } else if (requestCode == 110) {
                // 已升级
                isPremium = true;
                // The label colors are refreshed because the upgrade unlocks both the presets and
                // the custom row.
                updateUnlockLabel();
                refreshTextColors();

                // Only isPremium in this instance changes here; on the next launch onCreate reads
                // the status again through AppHelper.getVipStatus. The "intent_result_nuy" key
                // tells the caller that an upgrade returned OK.
                resultIntent.putExtra("intent_result_nuy", true);
                setResult(RESULT_OK, resultIntent);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_selectskin);

        // Every preference read and write in this screen uses this one private "xml_calc" file.
        prefs = getSharedPreferences("xml_calc", MODE_PRIVATE);

        // Defaults to 0 when the caller passes no pay type; it is only forwarded to the upgrade
        // screen.
        wxPayType = getIntent().getIntExtra("intent_wx_pay", 0);
        final int vipStatus = AppHelper.getVipStatus(mContext);
        // Only status values 1 and 2 count as premium; any other value leaves isPremium false.
        if (vipStatus == 1 || vipStatus == 2) {
            isPremium = true;
        }
        hasShared = prefs.getBoolean("is_has_share", false);
        // With nothing stored, the default skin (type 0) is selected and customColor stays -1.
        selectedSkinType = prefs.getInt("skinType", 0);
        customColor = prefs.getInt("skinCustomColor", -1);
        // Share strings come from the launching Intent and are fixed before findById builds the
        // popup with them.
        shareTitle = getIntent().getStringExtra("ShareTitle");
        shareText = getIntent().getStringExtra("ShareSubject");
        shareUrl = getIntent().getStringExtra("ShareUrl");

        // Views must be bound before the checks are drawn and before listeners are attached; this
        // call order keeps every reference non-null.
        findById();
        updateCheckImages();
        onClickListener();
    }
}
