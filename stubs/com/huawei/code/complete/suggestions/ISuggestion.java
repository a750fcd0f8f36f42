// Stand-in for the maker's absent library com.huawei.code: only what this plug-in calls.
package com.huawei.code.complete.suggestions;

import java.util.Collections;
import java.util.List;

/** A piece of code offered at the completion position. */
public interface ISuggestion {
    /** The text inserted. */
    String suggestionString();

    /** Qualified names of the types to import when the text is inserted. */
    default List<String> imports() {
        return Collections.emptyList();
    }

    /** Qualified names of the checked exceptions the inserted code may throw. */
    default List<String> exceptions() {
        return Collections.emptyList();
    }

    /** Where the caret goes after insertion, relative to the end of the text. */
    default int cursorShift() {
        return 0;
    }

    /** Whether the text is a whole statement, to be ended with ';'. */
    default boolean completesStatement() {
        return false;
    }
}
