/*
 * Turns native LLDB debugger tree nodes into watch values and stores them under the variable name
 * and the node's declared info. A leaf becomes one value with no children. Any other node is built
 * from its loaded children, whose kinds decide whether it is stored as an array, map or object,
 * and its child rows are also pushed to all web socket clients. Each store calls executeTask,
 * which chains to the next pending node.
 */
package com.huawei.xray.debug.debug.listener.evaluation.cpp;

import com.huawei.histudio.cpp.debugger.frame.LldbValueNode;
import com.huawei.xray.debug.datacenter.WatchDaoFactory;
import com.huawei.xray.debug.datacenter.model.ValueElem;
import com.huawei.xray.debug.datacenter.model.WatchKey;
import com.huawei.xray.debug.debug.enums.ObjectTypeEnum;
import com.huawei.xray.debug.debug.listener.evaluation.NodeEvaluationTaskManager;
import com.huawei.xray.debug.debug.parser.DebuggerValueParser;
import com.huawei.xray.debug.debug.parser.cpp.NativeLldbObjectTypeParser;
import com.huawei.xray.debug.util.BundleUtil;
import com.huawei.xray.debug.viewer.parser.ClientInfoParser;
import com.huawei.xray.debug.viewer.parser.model.ValueNode;
import com.huawei.xray.debug.viewer.parser.model.ValueNodeTypeEnum;
import com.huawei.xray.debug.viewer.server.socket.NioWebSocketServer;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.Project;
import com.intellij.xdebugger.frame.XValue;
import com.intellij.xdebugger.impl.ui.tree.nodes.XValueNodeImpl;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.tree.TreeNode;

public class LldbValueNodeEvaluation extends NodeEvaluationTaskManager {
    private static final Logger LOG = Logger.getInstance(LldbValueNodeEvaluation.class);

    public LldbValueNodeEvaluation(Project project, int clock) {
        super(clock, project);
    }

    @Override
    public synchronized void calculateFromSelfNode(final String var, final XValueNodeImpl xValueNode) {
        ObjectTypeEnum type = NativeLldbObjectTypeParser.getDebuggerValueTypeForNativeLldb(xValueNode.getValueContainer());
        Object value = DebuggerValueParser.getDebuggerValueForNativeLldb(type, xValueNode);

        String declaredInfo = "";
        XValue xValue = xValueNode.getValueContainer();
        if (xValue instanceof LldbValueNode) {
            LldbValueNode lldbValueNode = (LldbValueNode) xValue;
            declaredInfo = lldbValueNode.getDeclaredInfo();
        }
        // Declared info is the key's id and stays empty when the container is not an
        // LldbValueNode; a leaf carries an empty child list.
        storeValue(var, declaredInfo, new ValueElem(type.getObjectType(), value, clock, xValueNode.hashCode(), new ArrayList<>()));
    }

    @Override
    public synchronized void calculateFromChildrenNode(final String var, final XValueNodeImpl xValueNode) {
        ObjectTypeEnum parentType = NativeLldbObjectTypeParser.getDebuggerValueTypeForNativeLldb(xValueNode.getValueContainer());
        boolean isArray = ObjectTypeEnum.ARRAY.equals(parentType);
        // Only an array-typed parent can end up as an array or a map: isArray survives when every
        // child is a number type, and isMap survives when every child is primitive. A node with no
        // loaded children keeps its array type.
        boolean isMap = isArray;

        Map<String, Object> mapFormValues = new HashMap<>();
        List<ValueNode> childNodes = new ArrayList<>();
        for (TreeNode child : xValueNode.getLoadedChildren()) {
            if (child instanceof XValueNodeImpl) {
                XValueNodeImpl childNode = ((XValueNodeImpl) child);
                // If any loaded child is still uncomputed, this node is dropped without storing
                // anything and the next pending node runs instead.
                if (!childNode.isComputed()) {
                    executeTask();
                    return;
                }
                // Each child is recorded in the watch store with an empty id and its display text.
                WatchDaoFactory.getWatchDao(project).recordNode(childNode, "", childNode.getText().toString());
                childNodes.add(new ValueNode(childNode.hashCode(), childNode.getText(), childNode.isLeaf()));

                ObjectTypeEnum childType = packageChildNode(mapFormValues, childNode);
                if (!ObjectTypeEnum.isPrimitiveObjectType(childType)) {
                    isMap = false;
                }
                if (!ObjectTypeEnum.isNumberObjectType(childType)) {
                    isArray = false;
                }
            } else {
                LOG.warn(MessageFormat.format(BundleUtil.getDebuggerString("unknown.child.class"),
                    child.getClass().getSimpleName()));
            }
        }
        XValue xValue = xValueNode.getValueContainer();
        if (xValue instanceof LldbValueNode) {
            LldbValueNode lldbValueNode = (LldbValueNode) xValue;
            int totalNum = lldbValueNode.getNumChild();
            int curNum = xValueNode.getLoadedChildren().size();
            // not all children are loaded yet: add a hint node with the remaining count
            if (curNum > 0 && (curNum % LldbValueNode.PAGE_SIZE) == 0 && totalNum > curNum) {
                // The hint row reuses the parent's hash as its id; for example, with curNum equal
                // to two pages and totalNum = curNum + 10, it reads "...(10 more items.)".
                childNodes.add(new ValueNode(xValueNode.hashCode(), "Click", "for", "...(" + (totalNum - curNum) + " more items.)", false, ValueNodeTypeEnum.MESSAGE.name()));
            }
        }

        ValueElem valueElem = isArray
            ? buildValueElem4Array(xValueNode, mapFormValues, childNodes)
            : buildValueElem4NonArray(xValueNode, isMap, parentType, mapFormValues, childNodes);

        // storeValue runs executeTask synchronously, so the next pending node is evaluated before
        // the broadcast below is sent.
        storeValues(var, xValueNode, valueElem);

        // Sends the node's children, described through the watch store, to all connected web
        // socket clients.
        NioWebSocketServer.getInstance(project).sendAll(
            ClientInfoParser.parseToComputeChildrenInfo4Native(WatchDaoFactory.getWatchDao(project),
                xValueNode, xValueNode.getChildren()));
    }

    private ValueElem buildValueElem4Array(XValueNodeImpl xValueNode, Map<String, Object> mapFormValues, List<ValueNode> childNodes) {
        Map<Integer, Object> arrayFormValues = new HashMap<>();
        try {
            // Keys such as "0" and "1" become integers; a single non-numeric key, such as "size",
            // abandons the conversion, and the string-keyed map is stored as OBJECT.
            mapFormValues.forEach((key, value) -> arrayFormValues.put(Integer.parseInt(key), value));
        } catch (NumberFormatException ex) {
            LOG.warn(ex.getMessage());
            return new ValueElem(ObjectTypeEnum.OBJECT.getObjectType(), mapFormValues, clock, xValueNode.hashCode(), childNodes);
        }
        return new ValueElem(ObjectTypeEnum.ARRAY.getObjectType(), arrayFormValues, clock, xValueNode.hashCode(), childNodes);
    }

    private ValueElem buildValueElem4NonArray(
        XValueNodeImpl xValueNode,
        boolean isMap,
        ObjectTypeEnum objectType,
        Map<String, Object> mapFormValues,
        List<ValueNode> childNodes) {
        // For example, an array whose children are all primitive but not all numbers becomes MAP,
        // and an array holding a non-primitive child becomes OBJECT. Any other parent type is kept
        // unchanged.
        ObjectTypeEnum parentType = isMap ? ObjectTypeEnum.MAP : (ObjectTypeEnum.ARRAY.equals(objectType) ? ObjectTypeEnum.OBJECT : objectType);
        return new ValueElem(parentType.getObjectType(), mapFormValues, clock, xValueNode.hashCode(), childNodes);
    }

    private void storeValues(String var, XValueNodeImpl xValueNode, ValueElem valueElem) {
        String declaredInfo = "";
        XValue xValue = xValueNode.getValueContainer();
        if (xValue instanceof LldbValueNode) {
            LldbValueNode lldbValueNode = (LldbValueNode) xValue;
            declaredInfo = lldbValueNode.getDeclaredInfo();
        }
        storeValue(var, declaredInfo, valueElem);
    }

    private ObjectTypeEnum packageChildNode(Map<String, Object> mapFormValues, XValueNodeImpl childNode) {
        ObjectTypeEnum childType = NativeLldbObjectTypeParser.getDebuggerValueTypeForNativeLldb(childNode.getValueContainer());
        Object childValue = DebuggerValueParser.getDebuggerValueForNativeLldb(childType, childNode);
        String keyName = childNode.getName();
        // A nameless child adds no map entry and returns OBJECT, which then feeds the isMap and
        // isArray checks like any other type.
        if (keyName == null) {
            return ObjectTypeEnum.OBJECT;
        }
        // Array element, the name of node is [0]. Remove the []
        Pattern pattern = Pattern.compile("(?<=\\[).*(?=\\])");
        Matcher matcher = pattern.matcher(keyName);
        if (matcher.find()) {
            keyName = matcher.group(0);
        }

        // A child with the same key overwrites an earlier entry.
        mapFormValues.put(keyName, childValue);
        return childType;
    }

    @Override
    public void storeValue(final String var, final String id, final ValueElem valueElem) {
        WatchKey watchKey = new WatchKey(var, id);
        WatchDaoFactory.getWatchDao(project).updateWatchValueElem(watchKey, clock, valueElem);
        LOG.warn("store watch values success for var:" + var);
        // Starts the next pending node, so each completed store continues the queue until the set
        // is empty.
        executeTask();
    }

    @Override
    public void storeErrorValue(final String var, final String errorMessage) {
        WatchDaoFactory.getWatchDao(project).updateErrorMessage(var, errorMessage, clock);
        LOG.warn("store watch values with error message success for var:" + var);
        // An error also ends this node's evaluation and moves on to the next pending one.
        executeTask();
    }

}
