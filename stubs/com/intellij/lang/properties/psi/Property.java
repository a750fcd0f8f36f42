// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.lang.properties.psi;

import com.intellij.psi.PsiNamedElement;

/** One key = value line of a .properties file; its name is its key. */
public interface Property extends PsiNamedElement {
    String getKey();

    String getValue();

    @Override
    default String getName() {
        return getKey();
    }
}
