// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.openapi.util;

/**
 * A build number, with an optional product code before a dash: "IC-203.7717".
 */
public class BuildNumber {
    private final String myProductCode;

    private final String myNumber;

    private BuildNumber(String productCode, String number) {
        myProductCode = productCode;
        myNumber = number;
    }

    public static BuildNumber fromString(String text) {
        int dash = text.indexOf('-');
        return dash < 0 ? new BuildNumber("", text) : new BuildNumber(text.substring(0, dash), text.substring(dash + 1));
    }

    public String asStringWithoutProductCode() {
        return myNumber;
    }

    @Override
    public String toString() {
        return myProductCode.isEmpty() ? myNumber : myProductCode + "-" + myNumber;
    }
}
