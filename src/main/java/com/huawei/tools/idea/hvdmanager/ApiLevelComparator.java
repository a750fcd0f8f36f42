/*
 * Orders string keys so that keys which parse as integers come first, sorted by numeric value, and
 * all other keys follow in plain String order.
 */
package com.huawei.tools.idea.hvdmanager;

import com.intellij.openapi.diagnostic.Logger;

import java.util.Comparator;

public class ApiLevelComparator implements Comparator<String> {
    private static final Logger LOG = Logger.getInstance(ApiLevelComparator.class);

    /**
     * Numeric api levels sort first in ascending order, other keys after them alphabetically.
     *
     * @param key1
     * @param key2
     * @return int
     */
    @Override
    public int compare(String key1, String key2) {
        int num1 = getApi(key1);
        int num2 = getApi(key2);
        // When both keys are numeric they are compared as numbers, so "9" against "12" gives 9 -
        // 12 = -3 and 9 sorts first, unlike plain string order.
        if (num1 != -1 && num2 != -1) {
            return num1 - num2;
        } else if (num1 != -1) {
            return -1;
        } else if (num2 != -1) {
            return 1;
        } else {
            return key1.compareTo(key2);
        }
    }


    /**
     * Returns -1 for an empty key, for a key whose first character is not a digit, and for a key
     * such as "12b" that fails to parse, so -1 marks a non-numeric key.
     */
    private int getApi(String id) {
        int api = -1;
        try {
            if (!id.isEmpty() && Character.isDigit(id.charAt(0))) {
                api = Integer.parseInt(id);
            }
        } catch (NumberFormatException e) {
            LOG.warn("Number format error ,please check the sdk api");
        }
        return api;
    }
}
