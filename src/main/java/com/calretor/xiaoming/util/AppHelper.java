/*
 * Static helpers for a calculator app: number and unit formatting, screen and locale queries,
 * dialog building, keyboard and audio-focus control, and reads of stored settings. Several methods
 * share the "xml_calc" preferences file through keys such as record_date, lang_switch,
 * show_calc_suffix, third_point and the purchase keys, so code that writes these settings must use
 * the same names. getLanguageCode decides the Chinese-only suffix in getCalcSuffix and the
 * separator default in addThousandsSeparator. applyLocale goes through resolveLocale to rewrite
 * the live resources configuration. Stored history lists are fastjson arrays of HistoryInfo, and a
 * null parse result is replaced by an empty list.
 */
package com.calretor.xiaoming.util;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.AudioManager;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.calretor.xiaoming.R;
import com.calretor.xiaoming.application.AppConstants;
import com.calretor.xiaoming.data.HistoryInfo;
import com.calretor.xiaoming.data.LanguageInfo;
import com.calretor.xiaoming.openudid.DeviceIdProvider;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

/**
 * NewApi lint is suppressed for the whole class, so newer-API calls here are guarded only by the
 * explicit SDK_INT checks.
 */
@SuppressLint("NewApi")
public final class AppHelper {
    /**
     * Rounds half up by adding 0.5 before the int cast, so 10 dp at density 2.75 gives 27.5 + 0.5
     * = 28 px.
     */
    public static int dp2px(Context context, float dpVal) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dpVal * density + 0.5f);
    }

    /**
     * Rounds to two decimals and drops the fraction when the rounded value is whole: 3.456 gives
     * "3.46", and 2.999 rounds to 3.0 and prints as "3". Non-whole results go through
     * String.valueOf(double), which switches to exponent notation at 10^7 and above, so 12345678.5
     * prints as "1.23456785E7".
     */
    public static String formatNumber(double num) {
        double tempDouble = ((double) Math.round(100 * num)) / 100;
        if (((double) Math.round(tempDouble)) - tempDouble == 0) {
            return String.valueOf((long) tempDouble);
        } else {
            return String.valueOf(tempDouble);
        }
    }

    /**
     * Uses the Material light alert theme from API 21 and the Holo light theme below it.
     * showProgressDialog makes the same choice.
     */
    public static AlertDialog.Builder createAlertBuilder(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            return new AlertDialog.Builder(context, android.R.style.Theme_Material_Light_Dialog_Alert);
        } else {
            return new AlertDialog.Builder(context, AlertDialog.THEME_HOLO_LIGHT);
        }
    }

    /**
     * Accepts an optional leading '#' followed by hex digits. Only the low 24 bits become red,
     * green and blue, and the result is always opaque, so "#1A2B3C" gives red 0x1A, green 0x2B and
     * blue 0x3C. Null, empty or non-hex input returns white, as does a value too large for a
     * signed int.
     */
    public static int parseColor(String color) {
        if(TextUtils.isEmpty(color)) {
            return Color.WHITE;
        }
        if(color.charAt(0) == '#') {
            color = color.substring(1);
        }
        try {
            int num = Integer.parseInt(color, 16);
            int red = (num & 0xFF0000) >> 16;
            int green = (num & 0x00FF00) >> 8;
            int blue = (num & 0x0000FF);
            return Color.rgb(red, green, blue);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return Color.WHITE;
    }

    /**
     * Returns -1 when the package manager cannot find this app's own package name.
     */
    public static int getVersionCode(Context context) {
        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            return packInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return -1;
    }

    /**
     * Returns only the language part of the first locale in the context's resources, so simplified
     * and traditional Chinese both give "zh". This reads the app configuration, so after
     * applyLocale it reflects the chosen app language rather than the system setting.
     */
    public static String getLanguageCode(Context context) {
        final String language;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            language = context.getResources().getConfiguration().getLocales()
                    .get(0).getLanguage();
        } else {
            language = context.getResources().getConfiguration()
                    .locale.getLanguage();
        }
        return language;
    }

    /**
     * Returns a localized date header at most once per calendar day. When show_record_date is on
     * and the stored record_date differs from today's yyyy-MM-dd, today is stored and returned in
     * display form. Otherwise the result is an empty string, so a second call on the same day
     * yields "".
     */
    public static String getRecordDate(Context context) {
        SharedPreferences sp = context.getSharedPreferences("xml_calc", Context.MODE_PRIVATE);

        boolean showDate = sp.getBoolean("show_record_date", false);
        if (!showDate) return "";
        String recordDate = sp.getString("record_date", "");
        Date currentDate = new Date(System.currentTimeMillis());//获取当前时间
        String yyyyMMdd = new SimpleDateFormat("yyyy-MM-dd").format(currentDate);
        if (yyyyMMdd.equals(recordDate)) {
            return "";
        }
        // commit writes synchronously, so the stored date is already in place for the next call.
        sp.edit().putString("record_date", yyyyMMdd).commit();
        // The display pattern comes from the yy_mm_dd string resource, so its layout follows the
        // app language.
        SimpleDateFormat formatter = new SimpleDateFormat(context.getResources().getString(R.string.yy_mm_dd));
        return formatter.format(currentDate);
    }

    /**
     * Reads the calc_recover JSON array from the xml_recover file. A missing key parses to null
     * and becomes an empty mutable list.
     */
    public static List<HistoryInfo> getRecoverRecords(Context context) {
        SharedPreferences sp = context.getSharedPreferences(
                "xml_recover", Context.MODE_PRIVATE);
        List<HistoryInfo> recoverRecords = JSON.parseArray(sp.getString("calc_recover", ""), HistoryInfo.class);
        if (recoverRecords == null) {
            recoverRecords = new ArrayList<>();
        }
        return recoverRecords;
    }

    /**
     * For an Activity on API 17 and up this uses real metrics, which include system areas such as
     * the navigation bar. Other contexts or older APIs fall back to Display.getHeight, which can
     * exclude them.
     */
    public static int getScreenHeight(final Context context) {
        if (context instanceof Activity && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            DisplayMetrics dm = new DisplayMetrics();
            ((Activity) context).getWindowManager().getDefaultDisplay().getRealMetrics(dm);
            return dm.heightPixels;
        } else {
            return ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE))
                    .getDefaultDisplay().getHeight();
        }
    }

    /**
     * Uses the same branch rule as getScreenHeight and returns the width instead.
     */
    public static int getScreenWidth(final Context context) {
        if (context instanceof Activity && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            DisplayMetrics dm = new DisplayMetrics();
            ((Activity) context).getWindowManager().getDefaultDisplay().getRealMetrics(dm);
            return dm.widthPixels;
        } else {
            return ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE))
                    .getDefaultDisplay().getWidth();
        }
    }

    /**
     * Maps the key of the LanguageInfo stored as JSON under lang_switch to a Locale. An absent or
     * empty key counts as lang_auto, and lang_auto or any unmatched key falls through to the
     * device's first locale.
     */
    private static Locale resolveLocale(Context context) {
        SharedPreferences sp = context.getSharedPreferences("xml_calc", Context.MODE_PRIVATE);
        String langSwitch = sp.getString("lang_switch", "");
        LanguageInfo languageInfo = JSON.parseObject(langSwitch, LanguageInfo.class);
        if (languageInfo == null) {
            languageInfo = new LanguageInfo();
        }
        String language = TextUtils.isEmpty(languageInfo.getKey()) ? "lang_auto" : languageInfo.getKey();
        if (language.equals("lang_en")) {
            return Locale.ENGLISH;
        } else if (language.equals("lang_zh_cn")) {
            return Locale.SIMPLIFIED_CHINESE;
        } else if (language.equals("lang_zh_tw")) {
            return Locale.TAIWAN;
        } else if (language.equals("lang_ja")) {
            return Locale.JAPANESE;
        } else if (language.equals("lang_de")) {
            return Locale.GERMAN;
        } else if (language.equals("lang_fr")) {
            return Locale.FRENCH;
        } else if (language.equals("lang_es")) {
            return new Locale("es", "");
        } else if (language.equals("lang_ar")) {
            return new Locale("ar", "");
        } else if (language.equals("lang_ko")) {
            return Locale.KOREAN;
        } else if (language.equals("lang_ru")) {
            return new Locale("ru", "");
        } else if (language.equals("lang_pt")) {
            return new Locale("pt", "");
        } else if (language.equals("lang_it")) {
            return Locale.ITALIAN;
        } else if (language.equals("lang_hi")) {
            return new Locale("hi", "");
        } else if (language.equals("lang_ms")) {
            return new Locale("ms", "");
        } else if (language.equals("lang_tr")) {
            return new Locale("tr", "");
        } else if (language.equals("lang_th")) {
            return new Locale("th", "");
        } else if (language.equals("lang_iw")) {
            // Java's Locale uses the legacy codes "iw" and "in" for Hebrew and Indonesian, which
            // match the keys used here.
            return new Locale("iw", "");
        } else if (language.equals("lang_vi")) {
            return new Locale("vi", "");
        } else if (language.equals("lang_in")) {
            return new Locale("in", "");
        } else if (language.equals("lang_nl")) {
            return new Locale("nl", "");
        } else if (language.equals("lang_el")) {
            return new Locale("el", "");
        } else if (language.equals("lang_da")) {
            return new Locale("da", "");
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return Resources.getSystem().getConfiguration().getLocales().get(0);
        } else {
            return Resources.getSystem().getConfiguration().locale;
        }
    }

    public static void hideKeyboard(Activity context) {
        View view = context.getCurrentFocus();
        // The window token comes from the focused view, so nothing is hidden when no view has
        // focus.
        if (view == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) context
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(context.getCurrentFocus()
                .getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * Mutates the Configuration held by the context's resources and pushes it back with
     * updateConfiguration. Resources looked up afterwards through this context use the locale from
     * resolveLocale.
     */
    public static void applyLocale(Context context) {
        Resources resources = context.getResources();
        DisplayMetrics dm = resources.getDisplayMetrics();
        Configuration config = resources.getConfiguration();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            config.setLocale(AppHelper.resolveLocale(context));
        } else {
            config.locale = AppHelper.resolveLocale(context);
        }
        resources.updateConfiguration(config, dm);
    }

    /**
     * Returns a bracketed Chinese magnitude label chosen by the number of characters before the
     * last '.'. It applies only when the language is "zh" and show_calc_suffix is on, which is the
     * default. For example, "123456.7" has 6 integer characters and gets the hundred_thousand
     * label. Lengths below 5 or above 12 get no label. Commas count toward the length, so pass the
     * text without separators.
     */
    public static String getCalcSuffix(Context context, String calcText) {
        String suffix = "";
        SharedPreferences sp = context.getSharedPreferences(
                "xml_calc", Context.MODE_PRIVATE);

        boolean isCalcSuffix = getLanguageCode(context).equals(
                "zh") ? sp.getBoolean(
                "show_calc_suffix", true) : false;
        if (isCalcSuffix) {
            // A leading minus would add one to the length count, so negative numbers get no label.
            if (calcText.startsWith("-")) {
                return "";
            }
            int index = calcText.lastIndexOf(".");
            int baseLen = index == -1 ? calcText.length() : index;
            if (baseLen == 5) {
                suffix = "(" + context.getResources().getString(R.string.ten_thousand) + ")";
            } else if (baseLen == 6) {
                suffix = "(" + context.getResources().getString(R.string.hundred_thousand) + ")";
            } else if (baseLen == 7) {
                suffix = "(" + context.getResources().getString(R.string.one_million) + ")";
            } else if (baseLen == 8) {
                suffix = "(" + context.getResources().getString(R.string.ten_millions) + ")";
            } else if (baseLen == 9) {
                suffix = "(" + context.getResources().getString(R.string.one_hundred_million) + ")";
            } else if (baseLen == 10) {
                suffix = "(" + context.getResources().getString(R.string.billion) + ")";
            } else if (baseLen == 11) {
                suffix = "(" + context.getResources().getString(R.string.ten_billion) + ")";
            } else if (baseLen == 12) {
                suffix = "(" + context.getResources().getString(R.string.hundred_billion) + ")";
            }
        }
        return suffix;
    }

    /**
     * 设置分割符
     */
    public static String addThousandsSeparator(Context context, String calcText) {
        SharedPreferences sp = context.getSharedPreferences(
                "xml_calc", Context.MODE_PRIVATE);
        // third_point defaults to off for "zh" and on for every other language. When it is off,
        // the text is returned unchanged.
        boolean isThreePoint = getLanguageCode(context).equals(
                "zh") ? sp.getBoolean(
                "third_point", false) : sp.getBoolean(
                "third_point", true);
        if (!isThreePoint) {
            return calcText;
        }
        String fractionPart = "";
        int index = calcText.lastIndexOf(".");
        // The fraction, including its '.', is set aside so that only integer digits are grouped.
        if (index != -1) {// 截取小数点前和后部分
            fractionPart = calcText.substring(index);
            calcText = calcText.substring(0, index);
        }
        String symbolStr = "";
        if (calcText.startsWith(String.valueOf('-'))) {// 截取负数前的负号
            symbolStr = String.valueOf('-');
            // replace removes every '-' in the integer part, not just the leading one.
            calcText = calcText.replace(String.valueOf('-'), "");
        }
        int lenAll = calcText.length();
        // Groups digits in threes from the right, and the leftmost group takes the remainder. For
        // "1234567", the length 7 gives (7-1)/3+1 = 3 groups: "1", "234" and "567", joined as
        // "1,234,567". An empty integer part, as in ".5", gives one empty group and the text ".5".
        int groupCount = (lenAll - 1) / 3 + 1;
        String[] strings = new String[groupCount];
        int toIndex = lenAll;
        for (int i = strings.length - 1; i >= 0; --i) {
            int fromIndex = i == 0 ? 0 : toIndex - 3;
            strings[i] = calcText.substring(fromIndex, toIndex);
            toIndex -= 3;
        }
        String resultStr = "";
        for (String string : strings) {
            resultStr += string + ",";
        }
        // Drops the trailing comma left by the join loop, then restores the sign and the fraction.
        return symbolStr + resultStr.substring(0, resultStr.length() - 1)
                + fractionPart;
    }

    /**
     * 判断外部存储卡是否存在
     */
    public static boolean isExternalStorageMounted() {
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            return true;
        }
        return false;
    }

    /**
     * Follows the same pattern as getRecoverRecords, but reads the calc_save_records file under a
     * key of the same name.
     */
    public static List<HistoryInfo> getSaveRecords(
            Context context) {
        SharedPreferences sp = context.getSharedPreferences(
                "calc_save_records", Context.MODE_PRIVATE);
        List<HistoryInfo> saveRecords = JSON.parseArray(sp.getString("calc_save_records", ""), HistoryInfo.class);
        if (saveRecords == null) {
            saveRecords = new ArrayList<>();
        }
        return saveRecords;
    }

    /**
     * 请求或放弃 Audio Focus.
     *
     * @param context The context
     * @param focus   是否获取焦点
     * @return Success
     */
    @TargetApi(8)
    public static boolean setAudioFocus(Context context, boolean focus) {
        if (context == null)
            return false;
        AudioManager aManager = (AudioManager) context
                .getSystemService(Context.AUDIO_SERVICE);
        if (focus) {
            // Requests transient focus on the music stream with a null listener, so no
            // focus-change callbacks arrive. The abandon call below releases the request made with
            // that same null listener.
            return AudioManager.AUDIOFOCUS_REQUEST_GRANTED == aManager
                    .requestAudioFocus(null, AudioManager.STREAM_MUSIC,
                            AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
        } else {
            return AudioManager.AUDIOFOCUS_REQUEST_GRANTED == aManager
                    .abandonAudioFocus(null);
        }
    }

    /**
     * Caches the share icon drawable as a PNG under AppConstants.IMAGE_DIR and returns its path.
     * An existing file is reused without checking its contents. Returns an empty string when
     * external storage is not mounted, and null when the file cannot be opened.
     */
    public static String getShareIconPath(Context context) {
        if (!AppHelper.isExternalStorageMounted()) {
            return "";
        }
        File fileDir = new File(AppConstants.IMAGE_DIR);
        if (!fileDir.exists()) {
            // If the directory cannot be made, opening the file below throws FileNotFoundException
            // and the method returns null.
            fileDir.mkdirs();
        }
        File file = new File(fileDir, "QQshare.png");
        if (file.exists()) {
            return file.getPath();
        } else {
            Bitmap bitmap = BitmapFactory.decodeResource(
                    context.getResources(), R.drawable.icon_share);
            FileOutputStream fos = null;
            try {
                fos = new FileOutputStream(file);
                // The quality value is ignored for PNG, which is lossless.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
            } catch (FileNotFoundException e) {
                // 文件无法创建时不返回路径
                return null;
            } finally {
                if (fos != null) {
                    try {
                        fos.flush();
                        fos.close();
                    } catch (IOException e) {
                        // 关闭失败时忽略
                    }
                }
            }
            return file.getPath();
        }
    }

    /**
     * Builds, shows and returns a spinner dialog. cancel only controls dismissal by a touch
     * outside the dialog.
     */
    public static ProgressDialog showProgressDialog(Context context, String message, boolean cancel) {
        ProgressDialog progress = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            progress = new ProgressDialog(context, android.R.style.Theme_Material_Light_Dialog_Alert);
        } else {
            progress = new ProgressDialog(context, AlertDialog.THEME_HOLO_LIGHT);
        }
        progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progress.setIndeterminate(false);
        progress.setMessage(message);
        progress.setCanceledOnTouchOutside(cancel);
        progress.show();
        return progress;
    }

    public static Dialog createLoadingDialog(Context context) {
        Dialog dialog = new AlertDialog.Builder(context, AlertDialog.THEME_HOLO_LIGHT).create();
        // setContentView is called after show because an AlertDialog installs its own layout when
        // first shown, which would replace content set earlier.
        dialog.show();
        dialog.setContentView(R.layout.dialog_home_loading);
        dialog.setCancelable(false);
        return dialog;
    }

    /**
     * Waits 200 ms on a Timer thread, then asks the input method to show the keyboard for
     * editText. Cancelling the timer inside the task lets its thread end after this single run.
     */
    public static void showKeyboardDelayed(final EditText editText) {
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                InputMethodManager imm = (InputMethodManager) editText.getContext()
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(editText, 0);
                timer.cancel();
            }
        }, 200);
    }

    public static Dialog dismissDialog(Dialog progressDialog) {
        if (progressDialog != null) {
            progressDialog.dismiss();
            // This clears only the local parameter. Callers get null back for a non-null dialog
            // and should assign the result to clear their own reference.
            progressDialog = null;
        }
        return progressDialog;
    }

    /**
     * Returns 1 when the stored buy key equals the device id signed with salt "1". It returns 3
     * when key_vipExpire is 1. When the buy key equals the device id signed with the stored
     * key_vipEnd date, it returns 2 while today is before that date and 3 from that date on. Any
     * other state returns 0.
     */
    public static int getVipStatus(Context context) {
        SharedPreferences sp = context.getSharedPreferences(
                "xml_calc", Context.MODE_PRIVATE);
        String remoteUuidKey = SignUtils.signWithSalt(DeviceIdProvider.getDeviceId(), "1");
        String buyKey = AppConstants.BUY_KEY;
        // This check runs first, so a matching permanent purchase wins over any expiry flag.
        if (remoteUuidKey.equals(sp.getString(buyKey, ""))) {
            return 1;// 已购买
        }
        if (sp.getInt("key_vipExpire", 0) == 1) {
            return 3;// 已过期
        }
        String end = sp.getString("key_vipEnd", "");
        if (SignUtils.signWithSalt(DeviceIdProvider.getDeviceId(), end).equals(
                sp.getString(buyKey, ""))) {
            Date currentDate = new Date(System.currentTimeMillis());
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            String curDate = sdf.format(currentDate);
            long curTime = 0;
            long endTime = 0;
            // A failed parse leaves endTime at 0, so curTime < endTime is false and the result is
            // 3.
            try {
                endTime = sdf.parse(end).getTime();
            } catch (ParseException e) {
                e.printStackTrace();
            }
            try {
                curTime = sdf.parse(curDate).getTime();
            } catch (ParseException e) {
                e.printStackTrace();
            }

            // Both values are midnight of a yyyy-MM-dd day, so the end date itself already counts
            // as expired.
            if (curTime < endTime) {
                return 2;// VIP 未到期
            } else {
                return 3;// 已过期
            }
        }
        return 0;
    }
}
