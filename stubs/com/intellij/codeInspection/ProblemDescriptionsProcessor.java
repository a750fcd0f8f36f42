// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.codeInspection;

import com.intellij.codeInspection.reference.RefEntity;

/** Takes the problems a global inspection reports. */
public interface ProblemDescriptionsProcessor {
    void addProblemElement(RefEntity refEntity, CommonProblemDescriptor... descriptions);
}
