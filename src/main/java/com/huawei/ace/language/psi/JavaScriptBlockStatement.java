package com.huawei.ace.language.psi;

import com.huawei.ace.language.psi.query.JavaScriptStatement;

import org.jetbrains.annotations.Nullable;

/**
 * PSI of a JavaScript block statement.
 */
public interface JavaScriptBlockStatement extends JavaScriptStatement {
    @Nullable
    JavaScriptStatementList getStatementList();
}
