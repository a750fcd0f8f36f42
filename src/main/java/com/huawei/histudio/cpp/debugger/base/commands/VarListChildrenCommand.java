/*
 * Lists the children of an LLDB variable object, from index 0 up to the given count, and turns
 * each child into a value node under the parent node. After the response, the caller reads the
 * filled children list and the total child count. A child's node name carries the separator that
 * joins it to its parent, chosen from the parent's type, while the list entry uses the child's
 * plain expression.
 */
package com.huawei.histudio.cpp.debugger.base.commands;

import com.huawei.histudio.cpp.debugger.base.LldbDebugContext;
import com.huawei.histudio.cpp.debugger.frame.LldbStackFrame;
import com.huawei.histudio.cpp.debugger.frame.LldbValueNode;
import com.intellij.util.PlatformIcons;
import com.intellij.xdebugger.frame.XValueChildrenList;

import java.util.Locale;

import org.eclipse.cdt.dsf.mi.service.command.output.MIList;
import org.eclipse.cdt.dsf.mi.service.command.output.MIOutput;
import org.eclipse.cdt.dsf.mi.service.command.output.MIResult;
import org.eclipse.cdt.dsf.mi.service.command.output.MITuple;
import org.eclipse.cdt.dsf.mi.service.command.output.MIValue;
import org.jetbrains.annotations.NotNull;

/**
 * Lists the first children of a variable object with their values. Each child node's name carries
 * its separator ("[0]", ".x", or "->x" below a pointer), so that the names of a node and its
 * ancestors joined make its expression; the list shows the plain names.
 */
public class VarListChildrenCommand extends LldbCommand {
    private final LldbStackFrame frame;

    private final String varName;

    private final int count;

    private final LldbValueNode parent;

    /**
     * Filled only by the response, and empty if the answer is not done.
     */
    private final XValueChildrenList myValueList = new XValueChildrenList();

    /**
     * Stays 0 when the answer is not done.
     */
    private int totalChildrenNum;

    public VarListChildrenCommand(LldbStackFrame frame, String varName, int count, LldbValueNode parent) {
        this.frame = frame;
        this.varName = varName;
        this.count = count;
        this.parent = parent;
    }

    @Override
    protected String getCommandText() {
        // The --all-values flag asks for each child's value, so no extra command is needed per
        // child.
        return String.format(Locale.ENGLISH, "-var-list-children --all-values %s 0 %d", varName, count);
    }

    @Override
    protected void doProcessResponse(@NotNull LldbDebugContext context, @NotNull MIOutput output) {
        if (!isDone(output)) {
            return;
        }
        MIValue children = output.getMIResultRecord().getField("children");
        MIResult[] childResults = children instanceof MIList ? ((MIList) children).getMIResults() : new MIResult[0];
        MIValue total = output.getMIResultRecord().getField("numchild");
        // Without a numchild field, the total is the number of children listed in this answer.
        totalChildrenNum = total == null ? childResults.length : Integer.parseInt(total.toString());
        // A null parent or parent type gives an empty string, which ends in no "*", so children
        // are joined with ".".
        String parentType = parent == null || parent.getMyType() == null ? "" : parent.getMyType().trim();
        for (MIResult childResult : childResults) {
            if (!(childResult.getMIValue() instanceof MITuple)) {
                continue;
            }
            MITuple child = (MITuple) childResult.getMIValue();
            String exp = field(child, "exp");
            // With exp "x", a parent of type "Point *" gives "->x" and a parent of type "Point"
            // gives ".x". An index exp such as "[0]" is kept unchanged.
            String name = exp.startsWith("[") ? exp : (parentType.endsWith("*") ? "->" : ".") + exp;
            String type = field(child, "type");
            // A missing numchild counts as no children, so the node cannot be expanded.
            int numChild = field(child, "numchild").isEmpty() ? 0 : Integer.parseInt(field(child, "numchild"));
            LldbValueNode node = new LldbValueNode(name, type.contains("<") ? simplifyDataType(type) : type,
                field(child, "value"), field(child, "name"), numChild > 0, PlatformIcons.PARAMETER_ICON, frame, context,
                false, parent, false, false, numChild);
            // The list shows the plain exp, without the separator.
            myValueList.add(exp, node);
        }
    }

    private static String field(MITuple tuple, String name) {
        MIValue value = tuple.getField(name);
        // A missing field becomes an empty string, never null.
        return value == null ? "" : value.toString();
    }

    public int getTotalChildrenNum() {
        return totalChildrenNum;
    }

    public XValueChildrenList getMyValueList() {
        return myValueList;
    }
}
