/*
 * Error outcome of a parse, holding a message and optionally the character range it covers. An
 * index of -1 marks the range as unknown. copy gives the same error a new result type, so a caller
 * with another value type can pass it on.
 */
package com.huawei.ideacpp.formatString;

import com.intellij.openapi.util.TextRange;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ParseResultError<T> implements ParseResult<T> {
    @NotNull
    private final String error;

    private final int startIndex;
    private final int endIndex;

    public ParseResultError(@NotNull String error) {
        this.error = error;
        // A -1 in either index makes getRange return null.
        this.startIndex = -1;
        this.endIndex = -1;
    }

    public ParseResultError(@NotNull String error, int startIndex, int endIndex) {
        this.error = error;
        this.startIndex = startIndex;
        this.endIndex = endIndex;
    }

    @NotNull
    public String getError() {
        return error;
    }

    /**
     * The new instance keeps the message and both indexes; only the type parameter changes.
     */
    public final <T2> ParseResultError<T2> copy() {
        return new ParseResultError<>(error, startIndex, endIndex);
    }

    @Override
    public T get() {
        // An error holds no value, so get always throws.
        throw new IllegalStateException("");
    }

    @Nullable
    public TextRange getRange() {
        if (startIndex == -1 || endIndex == -1) {
            return null;
        }
        return new TextRange(startIndex, endIndex);
    }

    @Override
    public String toString() {
        return "ParseResultError[" + error + ']';
    }
}
