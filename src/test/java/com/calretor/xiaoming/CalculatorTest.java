/*
 * Tests util.Calculator on its own, with no activity. Each case builds a fresh Calculator, sets
 * the input string, evaluates it to a given number of decimal places and compares the returned
 * string, or one of the INVALID_RESULT and ERROR_RESULT constants. Inputs use full-width ＋ and －
 * and "," separators, as the display does, and a plain "-" for a negative sign.
 */
package com.calretor.xiaoming;

import static org.junit.Assert.assertEquals;

import com.calretor.xiaoming.util.Calculator;

import org.junit.Test;

/** util.Calculator's rules on the input CalcActivity builds (full-width operators, "," separators). */
public class CalculatorTest {

    private static String calc(String input, int places) {
        // A new instance per call, so no state from one case carries into the next.
        Calculator calculator = new Calculator();
        calculator.setInput(input);
        return calculator.evaluate(places);
    }

    private static String calc(String input) {
        // 11 places unless a case asks for fewer.
        return calc(input, 11);
    }

    @Test
    public void precedence() {
        assertEquals("33", calc("12＋7×3"));
        assertEquals("18", calc("20－6÷3"));
        assertEquals("4", calc("2×3－4÷2"));
        // Evaluated left to right: (8−4)−3 = 1, not 8−(4−3) = 7; likewise (8÷4)÷2 = 1.
        assertEquals("1", calc("8－4－3"));
        assertEquals("1", calc("8÷4÷2"));
    }

    @Test
    public void brackets() {
        assertEquals("27", calc("(12－3)×3"));
        assertEquals("5", calc("((1＋4))"));
        // left open: closed at the end
        assertEquals("14", calc("2×(3＋4"));
        // ending in "(" (and the operator before it): nothing typed there yet
        assertEquals("3", calc("3×("));
        assertEquals(Calculator.INVALID_RESULT, calc("(("));
        assertEquals(Calculator.ERROR_RESULT, calc("1＋2)"));
    }

    @Test
    public void percent() {
        assertEquals("0.5", calc("50%"));
        assertEquals("20", calc("200×10%"));
        // Here 5% counts as 0.05, so 1 + 0.05 = 1.05.
        assertEquals("1.05", calc("1＋5%"));
    }

    @Test
    public void negativeNumbers() {
        assertEquals("-2", calc("-5＋3"));
        assertEquals("-6", calc("2×-3"));
        assertEquals("1", calc("-2－-3"));
    }

    @Test
    public void separators() {
        assertEquals("1234568", calc("1,234,567＋1"));
        assertEquals("2001", calc("1,000.5×2"));
    }

    @Test
    public void rounding() {
        assertEquals("0.67", calc("2÷3", 2));
        assertEquals("0.66666666667", calc("2÷3", 11));
        // 1÷8 = 0.125 rounds up to 0.13 at 2 places.
        assertEquals("0.13", calc("1÷8", 2));
        assertEquals("5", calc("2.50×2", 3));
        // −0.001 at 2 places shows as "0", with no minus sign.
        assertEquals("0", calc("-1÷1000", 2));
        // The large product is written out in full, with no exponent.
        assertEquals("10000000000000000", calc("100,000,000×100,000,000"));
        assertEquals("0.000001", calc("1÷1000000"));
    }

    @Test
    public void divisionByZero() {
        assertEquals(Calculator.ERROR_RESULT, calc("1÷0"));
        assertEquals(Calculator.ERROR_RESULT, calc("5÷(2－2)"));
    }

    @Test
    public void nothingToCompute() {
        assertEquals(Calculator.INVALID_RESULT, calc(""));
        assertEquals(Calculator.INVALID_RESULT, calc("("));
    }
}
