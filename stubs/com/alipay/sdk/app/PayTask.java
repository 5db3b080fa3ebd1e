// Stand-in for the Alipay payment app (these machines lack it): takes the order string and answers with a
// result status. It answers "4000" (not paid) unless a test calls answerPaid(true), then "9000" (paid).
package com.alipay.sdk.app;

public class PayTask {
    /** The last order string handed over, for tests to read. */
    public static String lastOrder;
    private static boolean paid;

    public static void answerPaid(boolean answerPaid) {
        paid = answerPaid;
    }

    public String pay(String orderInfo) {
        lastOrder = orderInfo;
        return paid ? "9000" : "4000";
    }
}
