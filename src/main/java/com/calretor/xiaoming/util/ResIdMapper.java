package com.calretor.xiaoming.util;

public class ResIdMapper {
    public static int getPrimaryIconRes(int type){
        switch (type){
            case 0:
                return 2131427342;
            case 1:
                return 2131427343;
            case 2:
                return 2131427344;
            case 3:
                return 2131427345;
            case 4:
                return 2131427346;
            case 5:
                return 2131427347;
            case 6:
                return 2131427348;
            case 7:
                return 2131427349;
            case 8:
                return 2131427350;
            case 9:
                return 2131427351;
            case 10:
                return 2131427353;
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
            default:
                return 0;
        }
        // 类型 11 到 19 共用同一资源
        return 2131427352;
    }

    public static int getSecondaryIconRes(int type){
        switch (type){
            case 0:
                return 2131427363;
            case 1:
                return 2131427340;
            case 2:
                return 2131427362;
            case 3:
                return 2131427360;
            case 4:
                return 2131427335;
            case 5:
                return 2131427334;
            case 6:
                return 2131427357;
            case 7:
                return 2131427356;
            case 8:
                return 2131427332;
            case 9:
                return 2131427339;
            case 10:
                return 2131427355;
            case 11:
                return 2131427354;
            case 12:
                return 2131427337;
            case 13:
                return 2131427338;
            case 14:
                return 2131427331;
            case 15:
            case 16:
                break;
            case 17:
                return 2131427333;
            case 18:
                return 2131427328;
            case 19:
                return 2131427341;
            default:
                return 0;
        }
        // 类型 15 和 16 共用同一资源
        return 2131427329;
    }
}
