/*
 * Combines hash codes with multiplier 31; the three-argument form folds left to (a*31+b)*31+c, and
 * int overflow wraps silently.
 */
package com.huawei.deveco.res.utils;

public final class HashCodes {
    private static final int COEFFICIENTS = 31;

    private HashCodes() {
    }

    public static int mix(int hashCode1, int hashCode2) {
        return hashCode1 * COEFFICIENTS + hashCode2;
    }

    public static int mix(int hashCode1, int hashCode2, int hashCode3) {
        return mix(mix(hashCode1, hashCode2), hashCode3);
    }
}
