/*
 * Treats a node as an array only when its raw value is exactly "Array". Like the rich variant, it
 * drops a numeric length member of an array parent and returns NUMBER for it. It has no __proto__
 * rule, so such a child is stored under its name, and on an array candidate that key later fails
 * integer parsing and the entry is stored as an OBJECT.
 */
package com.huawei.xray.debug.debug.listener.evaluation.js;

import com.huawei.xray.debug.debug.enums.ObjectTypeEnum;
import com.huawei.xray.debug.debug.parser.DebuggerValueParser;
import com.huawei.xray.debug.debug.parser.js.JsObjectTypeParser;
import com.intellij.openapi.project.Project;
import com.intellij.xdebugger.XDebugSession;
import com.intellij.xdebugger.impl.ui.tree.nodes.XValueNodeImpl;

import java.math.BigDecimal;
import java.util.Map;

public class TinyJsValueNodeEvaluation extends JsValueNodeEvaluation {
    public TinyJsValueNodeEvaluation(Project project, int clock, XDebugSession xDebugSession) {
        super(project, clock, xDebugSession);
    }

    @Override public boolean isArrayNode(XValueNodeImpl valueNode) {
        // Exact, null-safe comparison: a raw value such as "Array(2)" is not an array here.
        return "Array".equals(valueNode.getRawValue());
    }

    @Override public ObjectTypeEnum packageChildNode(XValueNodeImpl parentNode, XValueNodeImpl childNode,
                                                     Map<String, Object> mapFormValues) {
        ObjectTypeEnum childType = JsObjectTypeParser.getDebuggerValueTypeForAceJs(project, childNode);
        Object childValue =
                DebuggerValueParser.getDebuggerValueForAceJs(childType, childNode.getRawValue());
        if ("length".equals(childNode.getName()) && childValue instanceof BigDecimal && isArrayNode(parentNode)) {
            return ObjectTypeEnum.NUMBER;
        }
        mapFormValues.put(childNode.getName(), childValue);
        return childType;
    }
}
