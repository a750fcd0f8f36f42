package com.huawei.ohostest.utils;

/**
 * Harmony Test Type
 *
 */
public enum HarmonyTestType {
    /**
     * All
     */
    ALL,

    /**
     * Unit Tests
     */
    UNIT_TESTS,

    /**
     * None
     */
    NONE,
}
