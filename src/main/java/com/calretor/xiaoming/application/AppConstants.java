package com.calretor.xiaoming.application;

import android.os.Environment;

/**
 * 全局常量
 */
public class AppConstants {
    /** 购买凭证在 "xml_calc" 中的键 */
    public static final String BUY_KEY = "key_buy_token";

    /** 分享图标等图片的保存目录（外部存储中应用自己的目录） */
    public static final String IMAGE_DIR = Environment.getExternalStorageDirectory().getPath()
            + "/Android/data/com.calretor.xiaoming/files/image";
}
