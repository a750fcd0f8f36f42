// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.psi.codeStyle;

import com.intellij.openapi.options.Configurable;

/** A code-style settings page. */
public interface CodeStyleConfigurable extends Configurable {
}
