// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.codeInsight.generation;

import com.intellij.lang.Commenter;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.RangeMarker;

/** A commenter that escapes comment markers inside the text it comments out. */
public interface EscapingCommenter extends Commenter {
    void escape(Document document, RangeMarker range);

    void unescape(Document document, RangeMarker range);
}
