// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.openapi.application;

import com.intellij.util.Processor;

/** Processes each item inside a read action. */
public abstract class ReadActionProcessor<T> implements Processor<T> {
    @Override
    public boolean process(T t) {
        return ApplicationManager.getApplication().runReadAction((com.intellij.openapi.util.Computable<Boolean>) () -> processInReadAction(t));
    }

    public abstract boolean processInReadAction(T t);
}
