/*
 * Builds IDs as (millis × 1000 + sequence) × 10 + suffix under a class-wide lock, giving up to
 * 1000 IDs per millisecond per process; past 999 it spins until the clock moves on.
 */
package com.dy.common.util;

/**
 * 长整型ID生成器：毫秒时间、同一毫秒内的序号与本进程的后缀组成，不重复
 */
public class IDLongGenerator {
    private static int suffix = 0;
    private static long lastMillis = 0;
    private static int seq = 0;

    public static void setSuffix(int suffix) {
        IDLongGenerator.suffix = suffix % 10;
    }

    public Long generate() {
        synchronized (IDLongGenerator.class) {
            long now = System.currentTimeMillis();
            if (now == lastMillis) {
                if (++seq > 999) {
                    while ((now = System.currentTimeMillis()) == lastMillis) {
                        Thread.onSpinWait();
                    }
                    seq = 0;
                }
            } else {
                seq = 0;
            }
            lastMillis = now;
            // Example: now 2000, seq 5, suffix 3 gives (2,000,000 + 5) × 10 + 3 = 20,000,053.
            return (now * 1000 + seq) * 10 + suffix;
        }
    }
}
