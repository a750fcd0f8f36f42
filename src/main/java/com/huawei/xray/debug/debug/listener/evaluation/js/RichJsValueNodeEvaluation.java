/*
 * Treats any node whose raw value begins with "Array" as an array. Collecting children leaves out
 * __proto__, and leaves out length when it parsed to a number on an array parent. Both skipped
 * cases return NUMBER so the parent can still be stored as an ARRAY.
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

public class RichJsValueNodeEvaluation extends JsValueNodeEvaluation {
    public RichJsValueNodeEvaluation(Project project, int clock, XDebugSession xDebugSession) {
        super(project, clock, xDebugSession);
    }

    @Override public boolean isArrayNode(XValueNodeImpl valueNode) {
        // A null raw value counts as not an array.
        return valueNode.getRawValue() != null && valueNode.getRawValue().startsWith("Array");
    }

    @Override public ObjectTypeEnum packageChildNode(XValueNodeImpl parentNode, XValueNodeImpl childNode,
                                                     Map<String, Object> mapFormValues) {
        // The __proto__ child is never put in the map; returning NUMBER keeps the parent
        // array-eligible.
        if ("__proto__".equals(childNode.getName())) {
            return ObjectTypeEnum.NUMBER;
        }
        ObjectTypeEnum childType = JsObjectTypeParser.getDebuggerValueTypeForAceJs(project, childNode);
        Object childValue =
                DebuggerValueParser.getDebuggerValueForAceJs(childType, childNode.getRawValue());
        // The length member is skipped only when its value parsed to BigDecimal and the parent is
        // an array; on a plain object it is stored like any other key.
        if ("length".equals(childNode.getName()) && childValue instanceof BigDecimal && isArrayNode(parentNode)) {
            return ObjectTypeEnum.NUMBER;
        }
        mapFormValues.put(childNode.getName(), childValue);
        return childType;
    }
}
