/*
 * Models an if statement as a never-null list of condition parts followed by at most one else
 * part.
 */
package com.huawei.ace.language.psi;

import com.huawei.ace.language.psi.query.JavaScriptStatement;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * PSI of a JavaScript if statement.
 */
public interface JavaScriptIfStatement extends JavaScriptStatement {
    @NotNull
    List<JavaScriptIfPart> getIfPartList();
    /**
     * Null when the statement has no else part.
     */
    @Nullable
    JavaScriptElsePart getElsePart();
}
