// Stand-in for the maker's absent library com.huawei.common: only what this plug-in calls.
package com.huawei.common;

import java.text.Normalizer;

/**
 * Brings a text that names a file into its canonical Unicode form (NFKC) before it is used, so
 * that look-alike characters cannot slip past a later check.
 */
public final class StringNormalizer {
    private StringNormalizer() {
    }

    public static String normalize(String text) {
        return text == null ? null : Normalizer.normalize(text, Normalizer.Form.NFKC);
    }
}
