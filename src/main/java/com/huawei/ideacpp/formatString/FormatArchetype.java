/*
 * Names the two kinds of format functions a format attribute can describe.
 */
package com.huawei.ideacpp.formatString;

public enum FormatArchetype {
    PRINTF,
    SCANF
}
