// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.refactoring.listeners;

import com.intellij.util.messages.Topic;

/** Hears when refactorings start, find conflicts and end. */
public interface RefactoringEventListener {
    Topic<RefactoringEventListener> REFACTORING_EVENT_TOPIC = Topic.create("REFACTORING_EVENT_TOPIC", RefactoringEventListener.class);

    default void refactoringStarted(String refactoringId, RefactoringEventData beforeData) {
    }

    default void refactoringDone(String refactoringId, RefactoringEventData afterData) {
    }

    default void conflictsDetected(String refactoringId, RefactoringEventData conflictsData) {
    }
}
