// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.refactoring;

/** The choices of the refactoring dialogs, kept for the session. */
public class RefactoringSettings {
    private static final RefactoringSettings INSTANCE = new RefactoringSettings();

    public boolean RENAME_SEARCH_FOR_REFERENCES_FOR_FILE = true;
    public boolean RENAME_SEARCH_FOR_REFERENCES_FOR_DIRECTORY = true;
    public boolean RENAME_SEARCH_IN_COMMENTS_FOR_FILE = false;
    public boolean RENAME_SEARCH_FOR_TEXT_FOR_FILE = false;

    public static RefactoringSettings getInstance() {
        return INSTANCE;
    }
}
