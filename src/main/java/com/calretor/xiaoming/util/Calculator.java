/*
 * Recursive-descent evaluator over BigDecimal: expression handles ＋ and －, term handles × and ÷,
 * and factor handles the ASCII minus, brackets, numbers and trailing %. All three share the input
 * string and the read position pos, and each advances pos past what it consumed. setInput must
 * come before evaluate. evaluate trims the input, parses from position 0 and reports anything left
 * unread as ERROR.
 */
package com.calretor.xiaoming.util;

import java.math.BigDecimal;
import java.math.MathContext;
import java.math.RoundingMode;

/**
 * 计算器表达式求值：全角 ＋－×÷、ASCII "-" 负号、% 百分号、括号（可不配对），忽略 "," 分隔符
 */
public class Calculator {
    // 无法计算（除零、算式错误）
    public static final String ERROR_RESULT = "ERROR";
    // 没有可计算的内容
    public static final String INVALID_RESULT = "INVALID";

    private String input = "";
    private int pos;

    public void setInput(String input) {
        // null becomes empty, which evaluate reports as INVALID. For example, "1,234" is stored as
        // "1234".
        this.input = input == null ? "" : input.replace(",", "");
    }

    /**
     * 计算结果，最多保留 decimalPlaces 位小数，去掉末尾的 0
     */
    public String evaluate(int decimalPlaces) {
        // 末尾未输入完的 "(" 和运算符不参与计算
        while (input.length() > 0 && "(＋－×÷".indexOf(input.charAt(input.length() - 1)) != -1) {
            input = input.substring(0, input.length() - 1);
        }
        // For example, "5＋(" trims to "5", while "(" alone trims to empty and gives INVALID.
        if (input.length() == 0) {
            return INVALID_RESULT;
        }
        pos = 0;
        try {
            BigDecimal value = expression();
            // Unread input means a character the grammar does not accept. For example, "2)" stops
            // before ")" and gives ERROR.
            if (pos != input.length()) {
                return ERROR_RESULT;
            }
            // For example, 1÷3 with 2 places gives "0.33". toPlainString keeps "100" from becoming
            // "1E+2" after stripTrailingZeros.
            return value.setScale(decimalPlaces, RoundingMode.HALF_UP).stripTrailingZeros().toPlainString();
        } catch (ArithmeticException | NumberFormatException e) {
            return ERROR_RESULT;
        }
    }

    // 加减
    private BigDecimal expression() {
        BigDecimal value = term();
        while (pos < input.length()) {
            char c = input.charAt(pos);
            if (c == '＋') {
                pos++;
                value = value.add(term());
            } else if (c == '－') {
                pos++;
                value = value.subtract(term());
            } else {
                break;
            }
        }
        return value;
    }

    // 乘除
    private BigDecimal term() {
        BigDecimal value = factor();
        while (pos < input.length()) {
            char c = input.charAt(pos);
            if (c == '×') {
                pos++;
                value = value.multiply(factor());
            } else if (c == '÷') {
                pos++;
                // DECIMAL128 (34 digits) bounds the quotient; without it, 1÷3 would throw because
                // the decimal never ends. Division by zero still throws ArithmeticException, which
                // evaluate catches.
                value = value.divide(factor(), MathContext.DECIMAL128);
            } else {
                break;
            }
        }
        return value;
    }

    // 负号、括号、数字，后面可跟 %
    private BigDecimal factor() {
        if (pos >= input.length()) {
            // Reached when an operator has nothing after it. For example, "5－-" ends right after
            // the unary minus.
            throw new NumberFormatException();
        }
        BigDecimal value;
        char c = input.charAt(pos);
        if (c == '-') {
            pos++;
            // The ASCII '-' is the unary minus, distinct from the full-width subtraction '－'. For
            // example, "-3×2" gives -6.
            return factor().negate();
        } else if (c == '(') {
            pos++;
            value = expression();
            // 缺少的 ")" 视为在末尾补齐
            if (pos < input.length()) {
                if (input.charAt(pos) != ')') {
                    throw new NumberFormatException();
                }
                pos++;
            }
        } else {
            int start = pos;
            while (pos < input.length() && "0123456789.".indexOf(input.charAt(pos)) != -1) {
                pos++;
            }
            // An empty or malformed number, such as "1..2" or an operator where a number should
            // be, throws NumberFormatException here.
            value = new BigDecimal(input.substring(start, pos));
        }
        while (pos < input.length() && input.charAt(pos) == '%') {
            pos++;
            // Each % divides by 100, so "50%" is 0.5 and "50%%" is 0.005.
            value = value.movePointLeft(2);
        }
        return value;
    }
}
