/*
 * Turns one Java debugger tree node into a ValueElem snapshot and stores it in the project's watch
 * data store, tagged with the clock given at construction. calculateFromSelfNode reads the node's
 * own value, while calculateFromChildrenNode folds its loaded children into a key/value map and
 * also pushes the children to every websocket client. Both then go through storeWatchValue, whose
 * evaluator callback picks the storage id: the local variable's definition position, a matching
 * declared field of the frame's class, or "Expression". storeValue and storeErrorValue write the
 * result and call executeTask to move on to the next queued task.
 */
package com.huawei.xray.debug.debug.listener.evaluation.java;

import com.huawei.xray.debug.datacenter.WatchDaoFactory;
import com.huawei.xray.debug.datacenter.model.ValueElem;
import com.huawei.xray.debug.datacenter.model.WatchKey;
import com.huawei.xray.debug.debug.enums.ObjectTypeEnum;
import com.huawei.xray.debug.debug.listener.evaluation.NodeEvaluationTaskManager;
import com.huawei.xray.debug.debug.parser.DebuggerValueParser;
import com.huawei.xray.debug.debug.parser.java.JavaObjectTypeParser;
import com.huawei.xray.debug.util.BundleUtil;
import com.huawei.xray.debug.viewer.parser.ClientInfoParser;
import com.huawei.xray.debug.viewer.parser.model.ValueNode;
import com.huawei.xray.debug.viewer.parser.model.ValueNodeTypeEnum;
import com.huawei.xray.debug.viewer.server.socket.NioWebSocketServer;
import com.intellij.debugger.engine.DebuggerUtils;
import com.intellij.debugger.engine.JavaValue;
import com.intellij.debugger.engine.SuspendContextImpl;
import com.intellij.debugger.engine.evaluation.EvaluateException;
import com.intellij.debugger.jdi.LocalVariableProxyImpl;
import com.intellij.debugger.jdi.StackFrameProxyImpl;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.Project;
import com.intellij.xdebugger.XSourcePosition;
import com.intellij.xdebugger.evaluation.XDebuggerEvaluator;
import com.intellij.xdebugger.frame.XValue;
import com.intellij.xdebugger.impl.ui.XDebuggerUIConstants;
import com.intellij.xdebugger.impl.ui.tree.nodes.MessageTreeNode;
import com.intellij.xdebugger.impl.ui.tree.nodes.XValueNodeImpl;
import com.sun.jdi.ArrayReference;
import com.sun.jdi.LocalVariable;
import com.sun.jdi.StackFrame;
import com.sun.jdi.Value;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.tree.TreeNode;

import org.jetbrains.annotations.NotNull;

public class JavaValueNodeEvaluation extends NodeEvaluationTaskManager {
    private static final Logger LOG = Logger.getInstance(JavaValueNodeEvaluation.class);

    /**
     * Used both to get into an evaluation callback before storing and to list the frame class's
     * declared fields.
     */
    private final XDebuggerEvaluator xDebuggerEvaluator;

    private final XSourcePosition xSourcePosition;
    /**
     * Supplies the stack frame used to tell a local variable from a class field when choosing the
     * storage id.
     */
    private final SuspendContextImpl xSuspendContext;

    /**
     * Groups are name, method, location and number. For example, "x in m@A:10" gives group 3 "A"
     * and group 4 "10". The first group is greedy, so the split falls on the last " in ".
     */
    private final Pattern localVariablePattern = Pattern.compile("^(.+) in (.+)@(.+):(\\d+)$");

    /**
     * The clock passed to super is stamped on every ValueElem and store call made by this
     * instance.
     */
    public JavaValueNodeEvaluation(int clock, @NotNull Project project,
        @NotNull XDebuggerEvaluator xDebuggerEvaluator,
        @NotNull SuspendContextImpl suspendContext,
        @NotNull XSourcePosition xSourcePosition) {
        super(clock, project);
        this.xDebuggerEvaluator = xDebuggerEvaluator;
        this.xSourcePosition = xSourcePosition;
        this.xSuspendContext = suspendContext;
    }

    @Override
    public synchronized void calculateFromSelfNode(String var, XValueNodeImpl xValueNode) {
        // The type comes from the node's value container, not its label. The value is then parsed
        // for that type from the node.
        ObjectTypeEnum type = JavaObjectTypeParser.getDebuggerValueTypeForJava(xValueNode.getValueContainer());
        Object value = DebuggerValueParser.getDebuggerValueForJava(type, xValueNode);
        // A map whose text yields key/value pairs is stored as those pairs. If nothing parses, the
        // generic value from the line above is kept.
        if (ObjectTypeEnum.MAP.equals(type)) {
            Map<String, String> keyValueMap = DebuggerValueParser.getDebuggerValueForMap(
                xValueNode.getText().getTexts());
            if (!keyValueMap.isEmpty()) {
                value = keyValueMap;
            }
        }
        // A self-node snapshot always has an empty child list.
        storeWatchValue(var, new ValueElem(type.getObjectType(), value, clock, xValueNode.hashCode(), new ArrayList<>()));
    }

    @Override
    public synchronized void calculateFromChildrenNode(String var, XValueNodeImpl xValueNode) {
        // The parent type chooses the array, map or object form of the result.
        ObjectTypeEnum parentType = JavaObjectTypeParser.getDebuggerValueTypeForJava(xValueNode.getValueContainer());
        // Both flags start from whether the parent is an array, and any child can only clear them.
        // isArray survives only if every child is a number type. isMap survives only if every
        // child is a primitive object type. A non-array parent therefore never gets the MAP form
        // here.
        boolean isArray = parentType.equals(ObjectTypeEnum.ARRAY);
        boolean isMap = isArray;
        Map<String, Object> mapFormValues = new HashMap<>();
        List<ValueNode> childNodes = new ArrayList<>();

        for (TreeNode child : xValueNode.getLoadedChildren()) {
            // Non-value rows, such as the "more items" message node, are not treated as children
            // here.
            if (!(child instanceof XValueNodeImpl)) {
                continue;
            }
            XValueNodeImpl childNode = (XValueNodeImpl) child;

            // If any child is still uncomputed or shows the collecting placeholder, the whole node
            // is abandoned. Nothing is stored and the queue moves on, so a partial snapshot is
            // never written.
            if (!childNode.isComputed() || isCollectingState(childNode) > 0) {
                executeTask();
                return;
            }
            // Each child is recorded in the watch store before it is folded into the map, so the
            // client info built at the end can refer to it.
            WatchDaoFactory.getWatchDao(project).recordNode(childNode, "", childNode.getText().toString());
            childNodes.add(new ValueNode(childNode.hashCode(), childNode.getText(), childNode.isLeaf()));
            // Children are merged in tree order into one map, so a later child with the same name
            // replaces an earlier one.
            ObjectTypeEnum childType = packageChildNode(mapFormValues, childNode);
            if (!ObjectTypeEnum.isPrimitiveObjectType(childType)) {
                isMap = false;
            }
            if (!ObjectTypeEnum.isNumberObjectType(childType)) {
                isArray = false;
            }
        }

        // Large data structures
        if (xValueNode.getChildCount() > xValueNode.getLoadedChildren().size()) {
            // Only the last row can hold the truncation notice, and only when there are fewer
            // loaded children than rows.
            TreeNode messageTreeNode = xValueNode.getChildAt(xValueNode.getChildCount() - 1);
            if (messageTreeNode instanceof MessageTreeNode) {
                MessageTreeNode messageNode = (MessageTreeNode) messageTreeNode;
                String message = messageNode.getText().toString();
                // only show "more items." info
                if (message.contains("more items.")) {
                    // Remove the remaining text and keep ")" of "(more items.)"
                    message = message.substring(0, message.indexOf("more items.")) + "more items.)";
                    // The message node reuses the parent's hash as its id, because the notice
                    // belongs to the parent.
                    childNodes.add(new ValueNode(xValueNode.hashCode(), "Click", "for", message, false,
                        ValueNodeTypeEnum.MESSAGE.name()));
                }
            }
        }

        // A pure-number array gets integer keys. Any other shape falls through to the object, map
        // or primitive handling.
        ValueElem valueElem = isArray
            ? buildValueElem4Array(xValueNode, mapFormValues, childNodes)
            : buildValueElem4NonArray(xValueNode, isMap, parentType, mapFormValues, childNodes);
        storeWatchValue(var, valueElem);
        // This send runs right after storeWatchValue starts its evaluation, so it does not wait
        // for the store to finish.
        NioWebSocketServer.getInstance(project).sendAll(ClientInfoParser.parseToComputeChildrenInfo4Java(
            WatchDaoFactory.getWatchDao(this.project), xValueNode, xValueNode.getChildren()));
    }

    // Detect whether the child node status is  Collecting
    private int isCollectingState(XValueNodeImpl childNode) {
        // Counts the collecting-data placeholder both bare and wrapped in double quotes. Any count
        // above zero means the child is still loading.
        return Collections.frequency(childNode.getText().getTexts(),
            XDebuggerUIConstants.getCollectingDataMessage())
            + Collections.frequency(childNode.getText().getTexts(),
            '"' + XDebuggerUIConstants.getCollectingDataMessage() + '"');
    }

    private ValueElem buildValueElem4Array(XValueNodeImpl xValueNode, Map<String, Object> mapFormValues,
                                           List<ValueNode> childNodes) {
        // Child names become integer indexes. For example, "0" and "1" become 0 and 1.
        Map<Integer, Object> arrayFormValues = new HashMap<>();
        try {
            // A single non-numeric name, such as "size", stops the conversion. The half-filled
            // integer map is then dropped and the string-keyed map is returned as OBJECT.
            mapFormValues.forEach((key, value) -> arrayFormValues.put(Integer.parseInt(key), value));
        } catch (NumberFormatException ex) {
            // change to object nested structure
            LOG.warn(ex.getMessage());
            return new ValueElem(ObjectTypeEnum.OBJECT.getObjectType(), mapFormValues, clock, xValueNode.hashCode(),
                    childNodes);
        }
        return new ValueElem(ObjectTypeEnum.ARRAY.getObjectType(), arrayFormValues, clock,
                xValueNode.hashCode(), childNodes);
    }

    private ValueElem buildValueElem4NonArray(XValueNodeImpl xValueNode, boolean isMap, ObjectTypeEnum parentType,
                                              Map<String, Object> mapFormValues, List<ValueNode> childNodes) {
        // special object such as AtomicInteger, String etc
        if (ObjectTypeEnum.isPrimitiveObjectType(parentType)) {
            // For wrapper-like parents, the value is parsed from the parent node itself. The
            // collected child map is ignored and only the child rows are kept.
            Object parentValue = DebuggerValueParser.getDebuggerValueForJava(parentType, xValueNode);
            return new ValueElem(parentType.getObjectType(), parentValue, clock, xValueNode.hashCode(), childNodes);
        }
        // exchange `MAP` type
        ObjectTypeEnum objectType = isMap ? ObjectTypeEnum.MAP
                : (ObjectTypeEnum.ARRAY.equals(parentType) ? ObjectTypeEnum.OBJECT : parentType);
        return new ValueElem(objectType.getObjectType(), mapFormValues, clock, xValueNode.hashCode(), childNodes);
    }

    /**
     * Fills mapFormValues with this child's data and returns the child's type, which the caller
     * uses to update its array and map flags.
     */
    private ObjectTypeEnum packageChildNode(Map<String, Object> mapFormValues, XValueNodeImpl childNode) {
        ObjectTypeEnum childType = JavaObjectTypeParser.getDebuggerValueTypeForJava(childNode.getValueContainer());
        // A map child whose text parses is flattened: its pairs go straight into the parent map
        // instead of under the child's name.
        if (ObjectTypeEnum.MAP.equals(childType)) {
            Map<String, String> keyValueMap = DebuggerValueParser.getDebuggerValueForMap(
                childNode.getText().getTexts());
            if (!keyValueMap.isEmpty()) {
                mapFormValues.putAll(keyValueMap);
                return childType;
            }
        }
        Object childValue = DebuggerValueParser.getDebuggerValueForJava(childType, childNode);
        // Otherwise the value is keyed by the child's display name.
        mapFormValues.put(childNode.getName(), childValue);
        return childType;
    }

    @Override
    public void storeValue(String var, String id, ValueElem valueElem) {
        WatchKey watchKey = new WatchKey(var, id);
        // The key pairs the variable name with the resolved id. The clock versions the write.
        WatchDaoFactory.getWatchDao(this.project).updateWatchValueElem(watchKey, clock, valueElem);
        LOG.warn("store watch values success for var:" + var);

        // Each store ends the current task by starting the next one, so every path that ends in a
        // store also drives the task queue forward.
        this.executeTask();
    }

    @Override
    public void storeErrorValue(String var, String message) {
        // The error is keyed by variable name and clock only, with no id.
        WatchDaoFactory.getWatchDao(project).updateErrorMessage(var, message, clock);
        LOG.warn("store watch values with error message success for var:" + var);

        this.executeTask();
    }

    /**
     * The empty expression is evaluated only to reach a callback. Success and error are both
     * ignored, and either way the id lookup and the store run from inside that callback.
     */
    private void storeWatchValue(String varName, ValueElem valueElem) {
        xDebuggerEvaluator.evaluate("", new XDebuggerEvaluator.XEvaluationCallback() {
            @Override
            public void evaluated(@NotNull XValue xValue) {
                storeValueCallBack(varName, valueElem);
            }

            @Override
            public void errorOccurred(@NotNull String errorMessage) {
                storeValueCallBack(varName, valueElem);
            }
        }, xSourcePosition);
    }

    private void storeValueCallBack(String varName, ValueElem valueElem) {
        try {
            // Without a frame there is no way to tell locals from fields, so the value is stored
            // under "Expression".
            StackFrameProxyImpl stackFrameProxy = xSuspendContext.getFrameProxy();
            if (stackFrameProxy == null) {
                storeValue(varName, "Expression", valueElem);
                return;
            }

            LocalVariable localVariable = null;
            // Visible locals take precedence over a field with the same name.
            LocalVariableProxyImpl localVariableProxy = stackFrameProxy.visibleVariableByName(varName);
            if (localVariableProxy != null) {
                localVariable = localVariableProxy.getVariable();
            }

            if (localVariable != null) {
                // A local variable is keyed by the definition position taken from its description
                storeValue(varName, getLocalVariableDefineInfo(localVariable.toString()), valueElem);
                return;
            }

            // A name that is not a visible local is looked up as a field of the frame's class.
            storeWitchClassVariableKey(varName, stackFrameProxy, valueElem);
        } catch (EvaluateException ex) {
            LOG.warn(ex.getMessage());
            // A failed frame or variable lookup stores the exception message as an error instead
            // of the value.
            storeErrorValue(varName, ex.getMessage());
        }
    }

    private String getLocalVariableDefineInfo(String localVariableString) {
        Matcher matcher = localVariablePattern.matcher(localVariableString);
        if (matcher.find()) {
            // The id is the location and the number minus one. For example, "x in m@A:10" gives
            // "A:9".
            return matcher.group(3) + ":" + (Integer.parseInt(matcher.group(4)) - 1);
        }
        // A description the pattern does not match is logged, and the full description is then
        // used as the id.
        LOG.error(MessageFormat.format(BundleUtil.getDebuggerString("strange.local.variable"), localVariableString));
        return localVariableString;
    }

    private void storeWitchClassVariableKey(String varName, @NotNull StackFrameProxyImpl stackFrameProxy,
                                            ValueElem valueElem) throws EvaluateException {
        StackFrame stackFrame = stackFrameProxy.getStackFrame();
        // A frame or location that is missing falls back to the "Expression" id.
        if (stackFrame == null || stackFrame.location() == null) {
            storeValue(varName, "Expression", valueElem);
            return;
        }

        // the location has the form className:lineNumber
        String stackFrameLocation = stackFrame.location().toString();
        storeWitchClassVariableKeyByEvaluator(varName, stackFrameLocation, valueElem);
    }

    private void storeWitchClassVariableKeyByEvaluator(String varName, String stackFrameLocation, ValueElem valueElem) {
        // Without a colon no class name can be cut out, so the value is stored under "Expression".
        if (!stackFrameLocation.contains(":")) {
            storeValue(varName, "Expression", valueElem);
            return;
        }
        {
            // Everything before the last colon is taken as the class name.
            String className = stackFrameLocation.substring(0, stackFrameLocation.lastIndexOf(":"));
            // The expression is evaluated in the debuggee to list every field that class declares,
            // whatever its visibility.
            String expression = "Class.forName(\"" + className + "\").getDeclaredFields()";
            xDebuggerEvaluator.evaluate(expression, new XDebuggerEvaluator.XEvaluationCallback() {
                @Override
                public void evaluated(@NotNull XValue result) {
                    // A holder object is used because the lambda below cannot assign a local flag.
                    AtomicBoolean find = new AtomicBoolean(false);
                    if (result instanceof JavaValue) {
                        JavaValue javaValue = (JavaValue) result;
                        Value value = javaValue.getDescriptor().getValue();
                        if (value instanceof ArrayReference) {
                            ((ArrayReference) value).getValues().forEach(elem -> {
                                // For example, field may be `private android.widget.TextView android.view
                                // .ViewRootImpl.mView`
                                // Only retain  mView
                                String field;
                                try {
                                    // A field whose text cannot be read is skipped, and the
                                    // remaining fields are still checked.
                                    field = DebuggerUtils.getValueAsString(javaValue.getEvaluationContext(), elem);
                                } catch (EvaluateException e) {
                                    LOG.warn(e.getMessage());
                                    return;
                                }
                                if (field.contains(" ")) {
                                    field = field.substring(field.lastIndexOf(" ") + 1);
                                }
                                // A match needs a dotted name whose last segment equals the
                                // variable name. For example, "p.C.count" matches "count", and the
                                // full "p.C.count" becomes the id.
                                if (field.contains(".") && varName.equals(field.substring(
                                        field.lastIndexOf(".") + 1))) {
                                    find.set(true);
                                    storeValue(varName, field, valueElem);
                                }
                            });
                        }
                    }
                    // With no match, or a result that is not an array, the value is still stored,
                    // under "Expression".
                    if (find.get() == false) {
                        storeValue(varName, "Expression", valueElem);
                    }
                }

                @Override
                public void errorOccurred(@NotNull String errorMessage) {
                    // Failing to list the fields still stores the value, under "Expression", so
                    // executeTask runs anyway.
                    storeValue(varName, "Expression", valueElem);
                }
            }, xSourcePosition);
        }
    }

}
