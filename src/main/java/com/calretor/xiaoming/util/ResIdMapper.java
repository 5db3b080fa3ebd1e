/*
 * Maps key indices 0 to 19 to raw sound resources for two sound sets, one named piano and one
 * named beep. In both sets, 0 to 9 map to the digit sounds and 10 to the point sound. Any index
 * outside 0 to 19 returns 0, so callers should check for 0 before loading a sound.
 */
package com.calretor.xiaoming.util;

import com.calretor.xiaoming.R;

public class ResIdMapper {
    public static int getPianoKeySoundRes(int key){
        switch (key){
            case 0:
                return R.raw.piano_key_0;
            case 1:
                return R.raw.piano_key_1;
            case 2:
                return R.raw.piano_key_2;
            case 3:
                return R.raw.piano_key_3;
            case 4:
                return R.raw.piano_key_4;
            case 5:
                return R.raw.piano_key_5;
            case 6:
                return R.raw.piano_key_6;
            case 7:
                return R.raw.piano_key_7;
            case 8:
                return R.raw.piano_key_8;
            case 9:
                return R.raw.piano_key_9;
            case 10:
                return R.raw.piano_key_point;
            // These indices leave the switch with break and reach the shared piano_key_op return
            // below. Only the default case returns 0.
            case 11:
            case 12:
            case 13:
            case 14:
            case 15:
            case 16:
            case 17:
            case 18:
            case 19:
                break;
            // Negative indices and indices of 20 or more land here.
            default:
                return 0;
        }
        // 键 11 到 19 共用同一资源
        return R.raw.piano_key_op;
    }

    /**
     * In this set, indices 11 to 14 map to plus, minus, multiply and divide, 17 to equal, 18 to
     * bracket and 19 to percent, each with its own resource.
     */
    public static int getBeepKeySoundRes(int key){
        switch (key){
            case 0:
                return R.raw.beep_key_0;
            case 1:
                return R.raw.beep_key_1;
            case 2:
                return R.raw.beep_key_2;
            case 3:
                return R.raw.beep_key_3;
            case 4:
                return R.raw.beep_key_4;
            case 5:
                return R.raw.beep_key_5;
            case 6:
                return R.raw.beep_key_6;
            case 7:
                return R.raw.beep_key_7;
            case 8:
                return R.raw.beep_key_8;
            case 9:
                return R.raw.beep_key_9;
            case 10:
                return R.raw.beep_key_point;
            case 11:
                return R.raw.beep_key_plus;
            case 12:
                return R.raw.beep_key_minus;
            case 13:
                return R.raw.beep_key_multiply;
            case 14:
                return R.raw.beep_key_divide;
            // These two cases break out instead of returning, so they reach the shared return
            // after the switch.
            case 15:
            case 16:
                break;
            case 17:
                return R.raw.beep_key_equal;
            case 18:
                return R.raw.beep_key_bracket;
            case 19:
                return R.raw.beep_key_percent;
            default:
                return 0;
        }
        // 键 15 和 16 共用同一资源
        return R.raw.beep_key_clear;
    }
}
