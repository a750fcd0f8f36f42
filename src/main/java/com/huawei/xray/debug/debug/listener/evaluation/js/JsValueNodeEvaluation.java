/*
 * Turns a JS debugger tree node into a watch entry and stores it in the project's watch store,
 * keyed by variable and current-frame id and stamped with the clock. calculateFromSelfNode stores
 * one converted scalar for the node itself. calculateFromChildrenNode walks the loaded children,
 * asks the subclass hooks isArrayNode and packageChildNode how to classify and collect them,
 * stores an ARRAY or OBJECT entry, then broadcasts the children to all socket clients. Every
 * store, including error stores, ends by calling executeTask on the base task manager.
 */
package com.huawei.xray.debug.debug.listener.evaluation.js;

import com.huawei.dap.debug.stackframe.DAPStackFrame;
import com.huawei.xray.debug.datacenter.WatchDaoFactory;
import com.huawei.xray.debug.datacenter.model.ValueElem;
import com.huawei.xray.debug.datacenter.model.WatchKey;
import com.huawei.xray.debug.debug.enums.ObjectTypeEnum;
import com.huawei.xray.debug.debug.listener.evaluation.NodeEvaluationTaskManager;
import com.huawei.xray.debug.debug.parser.DebuggerValueParser;
import com.huawei.xray.debug.debug.parser.js.JsObjectTypeParser;
import com.huawei.xray.debug.util.BundleUtil;
import com.huawei.xray.debug.viewer.parser.ClientInfoParser;
import com.huawei.xray.debug.viewer.parser.model.ValueNode;
import com.huawei.xray.debug.viewer.parser.model.ValueNodeTypeEnum;
import com.huawei.xray.debug.viewer.server.socket.NioWebSocketServer;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.Project;
import com.intellij.ui.SimpleColoredComponent;
import com.intellij.xdebugger.XDebugSession;
import com.intellij.xdebugger.frame.XStackFrame;
import com.intellij.xdebugger.impl.ui.tree.nodes.XDebuggerTreeNode;
import com.intellij.xdebugger.impl.ui.tree.nodes.XValueNodeImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class JsValueNodeEvaluation extends NodeEvaluationTaskManager {
    private static final Logger LOG = Logger.getInstance(JsValueNodeEvaluation.class);

    /**
     * Read on every store to find the current stack frame that forms the second half of each watch
     * key.
     */
    protected final XDebugSession xDebugSession;

    /**
     * The clock given to the base manager stamps every value and error this instance stores.
     */
    JsValueNodeEvaluation(Project project, int clock, XDebugSession xDebugSession) {
        super(clock, project);
        this.xDebugSession = xDebugSession;
    }

    /**
     * Builds an id for the current frame from the file path relative to the project
     * and the frame text before its last comma.
     */
    private String getCurrentStackFrameId() {
        XStackFrame xStackFrame = xDebugSession.getCurrentStackFrame();
        // Any frame that is not a DAP frame gets the same localized placeholder id, so such frames
        // share one key per variable.
        if (!(xStackFrame instanceof DAPStackFrame)) {
            return BundleUtil.getDebuggerString("variable.id.unknown");
        }
        DAPStackFrame dapStackFrame = (DAPStackFrame) xStackFrame;
        // Renders the frame's presentation into a throwaway component and uses its string form as
        // the raw frame text.
        SimpleColoredComponent component = new SimpleColoredComponent();
        dapStackFrame.customizePresentation(component);
        String componentStr = component.toString();
        // Text without a comma cannot be split, so it is used unchanged as the id.
        if (!componentStr.contains(",")) {
            return componentStr;
        }
        // The path-based id needs a source position, a canonical path and a project base path; if
        // any is missing, the full frame text is the id.
        if (dapStackFrame.getSourcePosition() != null
                && dapStackFrame.getSourcePosition().getFile().getCanonicalPath() != null
                && project.getBasePath() != null) {
            // Removes the base path to make the path project-relative, e.g. base "/p" and
            // "/p/src/a.js" give "/src/a.js,".
            String fileName = dapStackFrame
                    .getSourcePosition()
                    .getFile()
                    .getCanonicalPath()
                    .replace(project.getBasePath(), "")
                    .concat(",");
            // Keeps the text before the last comma, so "x,y,z" with the path above yields
            // "/src/a.js,x,y".
            int lastIndex = componentStr.lastIndexOf(",");
            String lineNumber = componentStr.substring(0, lastIndex);
            return fileName.concat(lineNumber);
        }
        return componentStr;
    }

    /**
     * The node's own value is stored with an empty child list; synchronized so stores from
     * concurrent callbacks do not interleave.
     */
    @Override public synchronized void calculateFromSelfNode(String var, XValueNodeImpl xValueNode) {
        ObjectTypeEnum type = JsObjectTypeParser.getDebuggerValueTypeForAceJs(project, xValueNode);
        storeValue(var, getCurrentStackFrameId(),
                new ValueElem(type.getObjectType(),
                        DebuggerValueParser.getDebuggerValueForAceJs(type, xValueNode.getRawValue()), clock,
                        xValueNode.hashCode(), new ArrayList<>()));
    }

    @Override public synchronized void calculateFromChildrenNode(String var, XValueNodeImpl xValueNode) {
        ObjectTypeEnum parentType = JsObjectTypeParser.getDebuggerValueTypeForAceJs(project, xValueNode);
        // Only an OBJECT that the subclass recognizes as an array starts as an array candidate.
        boolean isArray = parentType.equals(ObjectTypeEnum.OBJECT) && isArrayNode(xValueNode);
        Map<String, Object> mapFormValues = new HashMap<>();
        List<ValueNode> childNodes = new ArrayList<>();
        for (XDebuggerTreeNode child : xValueNode.getLoadedChildren()) {
            if (!(child instanceof XValueNodeImpl)) {
                continue;
            }
            XValueNodeImpl childNode = (XValueNodeImpl) child;
            // Every value child is listed for the client, even one that packageChildNode leaves
            // out of the value map.
            childNodes.add(new ValueNode(childNode.hashCode(), childNode.getText(), childNode.isLeaf()));
            ObjectTypeEnum childType = packageChildNode(xValueNode, childNode, mapFormValues);
            // A single non-NUMBER result demotes the parent to OBJECT; subclasses return NUMBER
            // for skipped entries so those entries do not demote it.
            if (!childType.equals(ObjectTypeEnum.NUMBER)) {
                isArray = false;
            }
        }
        boolean last = true;
        // When only some children are loaded, a "more items" message node is appended and last
        // becomes false; with no children loaded, last stays true.
        if (xValueNode.getLoadedChildren().size() != 0
                && xValueNode.getChildCount() > xValueNode.getLoadedChildren().size()) {
            last = false;
            childNodes.add(new ValueNode(xValueNode.hashCode(), "Click", "for", "...(more items.)", false,
                    ValueNodeTypeEnum.MESSAGE.name()));
        }
        // The value is stored before the broadcast.
        storeValues(var, xValueNode, isArray, mapFormValues, childNodes);
        NioWebSocketServer.getInstance(project)
                .sendAll(ClientInfoParser
                        .parseToComputeChildrenInfo4JS(WatchDaoFactory.getWatchDao(project), xValueNode,
                                xValueNode.getChildren(), last));
    }

    private void storeValues(String var, XValueNodeImpl xValueNode, boolean isArray, Map<String, Object> mapFormValues,
                             List<ValueNode> childNodes) {
        String commonId = getCurrentStackFrameId();
        // Array keys must be integers, e.g. "0","1" become an ARRAY keyed 0 and 1.
        if (isArray) {
            Map<Integer, Object> arrayFormValues = new HashMap<>();
            try {
                mapFormValues.forEach((key, value) -> arrayFormValues.put(Integer.parseInt(key), value));
            } catch (NumberFormatException ex) {
                LOG.warn(ex.getMessage());
                // Entries here are keyed by the node's name together with the current frame id.
                storeValue(xValueNode.getName(), commonId,
                        new ValueElem(ObjectTypeEnum.OBJECT.getObjectType(), mapFormValues, clock, xValueNode.hashCode(),
                                childNodes));
                return;
            }
            storeValue(xValueNode.getName(), commonId,
                    new ValueElem(ObjectTypeEnum.ARRAY.getObjectType(), arrayFormValues, clock, xValueNode.hashCode(),
                            childNodes));
        } else {
            storeValue(xValueNode.getName(), commonId,
                    new ValueElem(ObjectTypeEnum.OBJECT.getObjectType(), mapFormValues, clock, xValueNode.hashCode(),
                            childNodes));
        }
    }

    @Override public void storeValue(String var, String id, ValueElem valueElem) {
        // Replaces the value for this variable and frame at the current clock.
        WatchKey watchKey = new WatchKey(var, id);
        WatchDaoFactory.getWatchDao(project).updateWatchValueElem(watchKey, clock, valueElem);
        LOG.warn("[JS] store watch values success for var:" + var);
        executeTask();
    }

    @Override public void storeErrorValue(String var, String message) {
        // Error entries are keyed by the variable name alone, without a frame id.
        WatchDaoFactory.getWatchDao(project).updateErrorMessage(var, message, clock);
        LOG.warn("[JS] store watch values with error message success for var:" + var);
        executeTask();
    }

    /**
     * Tells whether the node's raw value denotes a JS array.
     *
     * @param valueNode valueNode
     * @return true for an array node
     */
    public abstract boolean isArrayNode(XValueNodeImpl valueNode);

    /**
     * Puts the child's value into mapFormValues and returns its type; NUMBER keeps the parent an array.
     *
     * @param parentNode parentNode
     * @param childNode childNode
     * @param mapFormValues mapFormValues
     * @return type of the child
     */
    public abstract ObjectTypeEnum packageChildNode(XValueNodeImpl parentNode, XValueNodeImpl childNode,
                                                    Map<String, Object> mapFormValues);
}
