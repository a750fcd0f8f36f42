package com.huawei.histudio.cpp.debugger.base.commands;

import com.huawei.histudio.cpp.debugger.base.LldbDebugContext;
import com.huawei.histudio.cpp.debugger.frame.LldbStackFrame;
import com.huawei.histudio.cpp.debugger.frame.LldbValueNode;
import com.intellij.icons.AllIcons;
import com.intellij.util.PlatformIcons;

import java.util.Locale;

import org.eclipse.cdt.dsf.mi.service.command.output.MIOutput;
import org.eclipse.cdt.dsf.mi.service.command.output.MIResultRecord;
import org.eclipse.cdt.dsf.mi.service.command.output.MIValue;
import org.jetbrains.annotations.NotNull;

/**
 * Creates an LLDB variable object of the given name for an expression in the selected frame, and
 * makes the value node of its answer: its type, value and number of children, or LLDB's error as
 * the value.
 */
public class VarCreateCommand extends LldbCommand {
    private final LldbStackFrame frame;

    private final String varName;

    private final String expression;

    private final String value;

    private final boolean isInline;

    private final boolean isEval;

    private LldbValueNode lldbValueNode;

    public VarCreateCommand(LldbStackFrame frame, String varName, String expression, String value, boolean isInline) {
        this(frame, varName, expression, value, isInline, false);
    }

    public VarCreateCommand(LldbStackFrame frame, String varName, String expression, String value, boolean isInline,
        boolean isEval) {
        this.frame = frame;
        this.varName = varName;
        this.expression = expression;
        this.value = value;
        this.isInline = isInline;
        this.isEval = isEval;
    }

    @Override
    protected String getCommandText() {
        // An MI parameter ends at a space, so an expression with spaces goes as one quoted C string.
        String text = expression.contains(" ") ? quoted(expression) : expression;
        return String.format(Locale.ENGLISH, "-var-create %s * %s", varName, text);
    }

    @Override
    protected void doProcessResponse(@NotNull LldbDebugContext context, @NotNull MIOutput output) {
        MIResultRecord result = output.getMIResultRecord();
        if (!isDone(output)) {
            // The error message stands in for the value, e.g. an undeclared name.
            lldbValueNode = new LldbValueNode(expression, "", field(result, "msg", value), varName, false,
                AllIcons.General.Error, frame, context, isInline, null, false, isEval);
            return;
        }
        String type = field(result, "type", "");
        int numChild = Integer.parseInt(field(result, "numchild", "0"));
        lldbValueNode = new LldbValueNode(expression, type.contains("<") ? simplifyDataType(type) : type,
            field(result, "value", value), varName, numChild > 0, PlatformIcons.PARAMETER_ICON, frame, context, isInline,
            null, false, isEval, numChild);
    }

    private static String field(MIResultRecord result, String name, String fallback) {
        MIValue field = result == null ? null : result.getField(name);
        return field == null ? fallback : field.toString();
    }

    /**
     * The node of the answer; null until the response has come.
     *
     * @return the value node
     */
    public LldbValueNode getLldbValueNode() {
        return lldbValueNode;
    }
}
