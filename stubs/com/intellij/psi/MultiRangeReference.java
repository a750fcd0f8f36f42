// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.psi;

import com.intellij.openapi.util.TextRange;
import java.util.List;

public interface MultiRangeReference {
    /** The ranges of the reference within its element. */
    List<TextRange> getRanges();
}
