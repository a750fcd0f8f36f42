/*
 * Evaluates debugger expressions for one LLDB stack frame by asking LLDB to create a variable
 * object from the expression, then hands the resulting value node to the IDE callback once the
 * command finishes.
 */
package com.huawei.histudio.cpp.debugger.frame;

import com.huawei.histudio.cpp.debugger.base.LldbDebugContext;
import com.huawei.histudio.cpp.debugger.base.commands.VarCreateCommand;
import com.intellij.xdebugger.XSourcePosition;
import com.intellij.xdebugger.evaluation.XDebuggerEvaluator;

import java.util.UUID;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CppDebuggerEvaluator extends XDebuggerEvaluator {

    private LldbStackFrame frame;

    private LldbDebugContext debugContext;

    public CppDebuggerEvaluator(LldbStackFrame frame, LldbDebugContext debugContext) {
        super();
        this.frame = frame;
        this.debugContext = debugContext;
    }

    @Override
    public void evaluate(@NotNull String expression, @NotNull XEvaluationCallback callback, @Nullable XSourcePosition expressionPosition) {
        // A random UUID without hyphens gives a 32-character name, so each evaluation creates its
        // own variable object.
        final String varName = UUID.randomUUID().toString().replaceAll("-", "");
        // The expression is sent as written, so spaces in casts and string literals are kept;
        // VarCreateCommand quotes it.
        final VarCreateCommand varCreateCommand = new VarCreateCommand(this.frame, varName, expression, "", false, true);
        // The callback runs from the post handler, so evaluate returns right after sending.
        varCreateCommand.setPostHandler(() -> {
            LldbValueNode value = varCreateCommand.getLldbValueNode();
            callback.evaluated(value);
        });
        debugContext.sendCmd(varCreateCommand);
    }

    @Override
    public boolean isCodeFragmentEvaluationSupported() {
        // Returning true lets the IDE offer multi-line code fragments, which reach evaluate in the
        // same way as single expressions.
        return true;
    }
}
