/*
 * Accepts a password by returning normally and rejects it by throwing this package's own checked
 * SecurityException. Length is checked first, then blanks, then the number of character kinds.
 */
package com.huawei.deveco.common.security.util;

/**
 * Password strength rule of the signing configs: at least 8 characters, with at least two of the
 * kinds lower-case letter, upper-case letter, digit and other character.
 */
public final class PasswordValidator {
    private static final int MIN_LENGTH = 8;
    private static final int MIN_KINDS = 2;

    private PasswordValidator() {
    }

    public static void checkPasswordStrength(char[] password) throws SecurityException {
        // A null password gets the same message as a short one; length counts chars, not code
        // points.
        if (password == null || password.length < MIN_LENGTH) {
            throw new SecurityException("The password is shorter than " + MIN_LENGTH + " characters.");
        }
        boolean lower = false;
        boolean upper = false;
        boolean digit = false;
        boolean other = false;
        for (char ch : password) {
            // A blank fails at once, even when enough kinds are already present.
            if (Character.isWhitespace(ch)) {
                throw new SecurityException("The password contains a blank character.");
            }
            lower |= Character.isLowerCase(ch);
            upper |= Character.isUpperCase(ch);
            digit |= Character.isDigit(ch);
            other |= !Character.isLetterOrDigit(ch);
        }
        // Example: "abcdefgh" gives 1 kind and fails, while "abcdefg1" gives 2 and passes.
        int kinds = (lower ? 1 : 0) + (upper ? 1 : 0) + (digit ? 1 : 0) + (other ? 1 : 0);
        if (kinds < MIN_KINDS) {
            throw new SecurityException("The password needs at least " + MIN_KINDS + " kinds of characters.");
        }
    }
}
