// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.xdebugger;

import com.intellij.lang.Language;
import com.intellij.xdebugger.evaluation.EvaluationMode;

/** An expression typed in a debugger editor. */
public interface XExpression {
    String getExpression();

    Language getLanguage();

    String getCustomInfo();

    EvaluationMode getMode();
}
