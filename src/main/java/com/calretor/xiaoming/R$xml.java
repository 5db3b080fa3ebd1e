/*
 * Maps three xml resource names to the consecutive ids 2131689472 through 2131689474.
 */
package com.calretor.xiaoming;

public final class R$xml {
    private R$xml() {
    }

    public static final int filepaths = 2131689472;
    public static final int gdt_file_path = 2131689473;
    public static final int network_security_config = 2131689474;
}
