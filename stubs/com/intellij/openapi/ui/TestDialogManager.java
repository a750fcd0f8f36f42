// Stand-in for the host IDE's API: only what this plug-in's tests call.
package com.intellij.openapi.ui;

/** The test's answer to the message dialogs, if a test gave one. */
public final class TestDialogManager {
    private static volatile TestDialog testDialog;

    private TestDialogManager() {
    }

    /** Answers the message dialogs with the given one (null: nobody); returns the one before. */
    public static TestDialog setTestDialog(TestDialog newValue) {
        TestDialog oldValue = testDialog;
        testDialog = newValue;
        return oldValue;
    }

    public static TestDialog getTestImplementation() {
        return testDialog;
    }
}
