// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.openapi.actionSystem;

public class PlatformDataKeys extends CommonDataKeys {
    public static final DataKey<com.intellij.ide.DeleteProvider> DELETE_ELEMENT_PROVIDER =
        DataKey.create("deleteElementProvider");

}
