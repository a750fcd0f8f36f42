// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.ide.util.gotoByName;

import com.intellij.openapi.util.Key;

/** The Go to popup; the pattern typed in it is kept in the project's user data under this key. */
public class ChooseByNamePopup {
    public static final Key<String> CURRENT_SEARCH_PATTERN = Key.create("ChooseByNamePattern");
}
