/*
 * Generates SMS verification codes from one shared SecureRandom.
 */
package com.dy.pipIrrWechat.sms;

import java.security.SecureRandom;

public class RandomCode {

    private static final SecureRandom RANDOM = new SecureRandom();

    // six-digit code in the range 100000..999999
    public static int genCode() {
        // 0 maps to 100000 and 899999 to 999999, so the code never has a leading zero.
        return RANDOM.nextInt(900000) + 100000;
    }

}
