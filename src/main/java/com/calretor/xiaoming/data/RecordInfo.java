/*
 * Represents one line of calculation history, which is either a remark or a calculation with its
 * process text, formatted result and suffix. The two non-empty constructors fix which kind it is
 * and fill every string, so neither leaves a null field, while the empty constructor leaves all
 * strings null for setters to fill.
 */
package com.calretor.xiaoming.data;

import android.content.Context;

import com.calretor.xiaoming.util.AppHelper;

public class RecordInfo {
    /**
     * 1 marks a remark and 0 a calculation, as the constructors set it.
     */
    private int IsRemark;
    private String Remark;
    private String CalcProcess;
    private String CalcResult;
    private String CalcResultSuffix;

    public RecordInfo() {

    }

    public String getCalcProcess() {
        return CalcProcess;
    }

    public String getCalcResult() {
        return CalcResult;
    }

    public String getCalcResultSuffix() {
        return CalcResultSuffix;
    }

    public int getIsRemark() {
        return IsRemark;
    }

    public String getRemark() {
        return Remark;
    }

    public void setCalcProcess(String calcProcess) {
        CalcProcess = calcProcess;
    }

    public void setCalcResult(String calcResult) {
        CalcResult = calcResult;
    }

    public void setCalcResultSuffix(String calcResultSuffix) {
        CalcResultSuffix = calcResultSuffix;
    }

    public void setIsRemark(int isRemark) {
        IsRemark = isRemark;
    }

    public void setRemark(String remark) {
        Remark = remark;
    }


    public RecordInfo(String remarkContent) {
        IsRemark = 1;
        Remark = remarkContent;
        CalcResult = "";
        CalcProcess = "";
        CalcResultSuffix = "";
    }

    public RecordInfo(Context context, String calcProcess, String result) {
        IsRemark = 0;
        Remark = "";
        CalcProcess = calcProcess;
        // Both the formatted result and its suffix come from the same raw result string through
        // AppHelper.
        CalcResult = AppHelper.addThousandsSeparator(context, result);
        CalcResultSuffix = AppHelper.getCalcSuffix(context, result);
    }
}
