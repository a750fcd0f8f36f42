// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.lang.parameterInfo;

import com.intellij.codeInsight.lookup.LookupElement;

/** Finds the call (or other owner) at the caret and shows its parameters. */
public interface ParameterInfoHandler<T, U> {
    default boolean couldShowInLookup() {
        return false;
    }

    default Object[] getParametersForLookup(LookupElement item, ParameterInfoContext context) {
        return null;
    }

    T findElementForParameterInfo(CreateParameterInfoContext context);

    void showParameterInfo(T element, CreateParameterInfoContext context);

    Object findElementForUpdatingParameterInfo(UpdateParameterInfoContext context);

    void updateParameterInfo(T parameterOwner, UpdateParameterInfoContext context);

    void updateUI(U p, ParameterInfoUIContext context);
}
