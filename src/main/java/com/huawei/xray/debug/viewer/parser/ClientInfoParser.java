/*
 * Turns debugger state into JSON text for the client and wraps each result in a ResponseInfo.
 * Small builders put a variable set, a list or a single name under one key. The three tree
 * builders turn an expanded XValueNodeImpl's children into ValueNode entries, add a "more items"
 * message entry when more can be loaded, and share parseComputeChildrenInfoResponse. The
 * watch-values builder walks each watched variable to fill error, current, continuous and
 * name-table objects, all windowed to the last CUT_SIZE clocks of the project's
 * DebugSessionManager.
 */
package com.huawei.xray.debug.viewer.parser;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.huawei.histudio.cpp.debugger.frame.LldbValueNode;
import com.huawei.xray.debug.datacenter.dao.WatchDao;
import com.huawei.xray.debug.datacenter.model.ErrorElem;
import com.huawei.xray.debug.datacenter.model.ValueElem;
import com.huawei.xray.debug.datacenter.model.WatchKey;
import com.huawei.xray.debug.datacenter.model.WatchValue;
import com.huawei.xray.debug.debug.DebugSessionManager;
import com.huawei.xray.debug.debug.enums.ObjectTypeEnum;
import com.huawei.xray.debug.util.BundleUtil;
import com.huawei.xray.debug.viewer.parser.model.ResponseInfo;
import com.huawei.xray.debug.viewer.parser.model.ValueNode;
import com.huawei.xray.debug.viewer.parser.model.ValueNodeTypeEnum;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.Project;
import com.intellij.xdebugger.frame.XValue;
import com.intellij.xdebugger.impl.ui.tree.nodes.MessageTreeNode;
import com.intellij.xdebugger.impl.ui.tree.nodes.XValueNodeImpl;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.tree.TreeNode;

import org.jetbrains.annotations.NotNull;

public class ClientInfoParser {
    private static final Logger LOG = Logger.getInstance(ClientInfoParser.class);

    /**
     * Every static method shares this one mapper; here it only builds trees and converts values
     * and is never reconfigured.
     */
    private static final ObjectMapper MAPPER = new ObjectMapper();

    /**
     * 数据展示范围
     */
    private static final int CUT_SIZE = 100;

    /**
     * 获取Debugger面板窗口的运行时数据，并返回对应的ResponseInfo实例
     *
     * @param watchDao 监视模型数据
     * @return ResponseInfo实例
     */
    public static ResponseInfo parseToResponseWatchValuesInfo(@NotNull WatchDao watchDao) {
        // The returned string is the compact JSON text of the tree, so its key order follows the
        // set calls in parseWatchValuesToObjectNode.
        ObjectNode retNode = parseWatchValuesToObjectNode(watchDao);
        return new ResponseInfo(retNode.toString());
    }

    /**
     * 自动完成窗口数据解析
     * 
     * @param autoCompleteVars 自动完成窗口数据
     * @return ResponseInfo实例
     */
    public static ResponseInfo parseToResponseAutoCompleteVarsInfo(Set<String> autoCompleteVars) {
        ObjectNode retNode = MAPPER.createObjectNode();

        // The array follows the set's own iteration order.
        ArrayNode vars = MAPPER.valueToTree(autoCompleteVars);
        retNode.set("autoCompleteVars", vars);
        return new ResponseInfo(retNode.toString());
    }

    /**
     * Debugger监视窗口数据解析
     *
     * @param watchVars Debugger监视窗口数据
     * @return ResponseInfo实例
     */
    public static ResponseInfo parseToObservedVarsInfo(List<String> watchVars) {
        ObjectNode retNode = MAPPER.createObjectNode();

        // List order is kept, so the client sees the watch variables in the order given.
        ArrayNode vars = MAPPER.valueToTree(watchVars);
        retNode.set("observedVars", vars);
        return new ResponseInfo(retNode.toString());
    }

    /**
     * Debugger监视面板增加元素解析
     *
     * @param watchVar 增加的元素
     * @return ResponseInfo实例
     */
    public static ResponseInfo parseToResponseAddWatchInfo(String watchVar) {
        ObjectNode retNode = MAPPER.createObjectNode();
        retNode.put("addWatchVar", watchVar);
        return new ResponseInfo(retNode.toString());
    }

    /**
     * 解析Debugger展开树信息为ResponseInfo实例(Java)
     *
     * @param watchDao 监视模型数据
     * @param parentNode 展开节点的父节点
     * @param children 父节点下的所有子节点
     * @return ResponseInfo实例
     */
    public static ResponseInfo parseToComputeChildrenInfo4Java(WatchDao watchDao, XValueNodeImpl parentNode,
            @NotNull List<? extends TreeNode> children) {
        ObjectNode retNode = MAPPER.createObjectNode();

        // Ids sent to the client are XValueNodeImpl hash codes; WatchDao looks nodes up by the
        // same values in isNodeExists and queryNodeByHashCode.
        int parentId = parentNode.hashCode();
        List<ValueNode> valueNodes = new ArrayList<>();
        // Only XValueNodeImpl children become value entries, and only MessageTreeNode children can
        // add a paging entry; other node types are dropped.
        for (TreeNode valueNode : children) {
            if (valueNode instanceof XValueNodeImpl) {
                XValueNodeImpl childNode = (XValueNodeImpl) valueNode;
                valueNodes.add(new ValueNode(childNode.hashCode(), childNode.getText(), childNode.isLeaf()));
            }
            // 判断是否还有剩余可继续加载子节点
            if (valueNode instanceof MessageTreeNode) {
                MessageTreeNode messageNode = (MessageTreeNode) valueNode;
                String message = messageNode.getText().toString();
                // The message is cut right after the first "more items." and closed with a
                // bracket, so "...(25 more items. load)" becomes "...(25 more items.)"; messages
                // without that text add nothing.
                if (message.contains("more items.")) {
                    message = message.substring(0, message.indexOf("more items.")) + "more items.)";
                    // The paging entry carries the parent's id and the MESSAGE type, so it refers
                    // to the node whose children are being listed rather than to a child.
                    valueNodes.add(new ValueNode(parentId, "Click", "for", message, false, ValueNodeTypeEnum.MESSAGE.name()));
                }
            }
        }

        return parseComputeChildrenInfoResponse(watchDao, retNode, parentId, parentNode.getName(), valueNodes);
    }

    /**
     * 解析Debugger展开树信息为ResponseInfo实例(C/C++)
     *
     * @param watchDao 监视模型数据
     * @param parentNode 展开节点的父节点
     * @param children 父节点下的所有子节点
     * @return ResponseInfo实例
     */
    public static ResponseInfo parseToComputeChildrenInfo4Native(WatchDao watchDao, XValueNodeImpl parentNode,
            @NotNull List<? extends TreeNode> children) {
        ObjectNode retNode = MAPPER.createObjectNode();

        int parentId = parentNode.hashCode();
        List<ValueNode> valueNodes = new ArrayList<>();

        for (TreeNode valueNode : children) {
            if (valueNode instanceof XValueNodeImpl) {
                XValueNodeImpl childNode = (XValueNodeImpl) valueNode;
                valueNodes.add(new ValueNode(childNode.hashCode(), childNode.getText(), childNode.isLeaf()));
            }
        }

        // 判断是否还有剩余可继续加载子节点
        XValue xValue = parentNode.getValueContainer();
        // Paging is judged from the LLDB value, so a more-items entry can be added only when the
        // parent's value container is an LldbValueNode.
        if (xValue instanceof LldbValueNode) {
            LldbValueNode lldbValueNode = (LldbValueNode) xValue;
            int totalNum = lldbValueNode.getNumChild();
            int curNum = parentNode.getLoadedChildren().size();
            // curNum counts all loaded children of the parent, not just the entries built above.
            // Another page is assumed when that count is a non-zero multiple of PAGE_SIZE and
            // below the total: 250 children with 200 loaded, where 200 is a multiple of PAGE_SIZE,
            // gives "...(50 more items.)". A count that is not a multiple adds no entry, even when
            // it is below the total.
            if (curNum > 0 && (curNum % LldbValueNode.PAGE_SIZE == 0) && (totalNum > curNum)) {
                valueNodes.add(new ValueNode(parentId, "Click", "for", "..." + "(" + (totalNum - curNum) +" more items.)", false, ValueNodeTypeEnum.MESSAGE.name()));
            }
        }

        return parseComputeChildrenInfoResponse(watchDao, retNode, parentId, parentNode.getName(), valueNodes);
    }

    /**
     * 解析Debugger展开树信息为ResponseInfo实例(JavaScript)
     *
     * @param watchDao 监视模型数据
     * @param parentNode 展开节点的父节点
     * @param children 父节点下的所有子节点
     * @param isLast 子节点是否已全部加载
     * @return ResponseInfo实例
     */
    public static ResponseInfo parseToComputeChildrenInfo4JS(WatchDao watchDao, XValueNodeImpl parentNode,
                                                             @NotNull List<? extends TreeNode> children, boolean isLast) {
        ObjectNode retNode = MAPPER.createObjectNode();

        int parentId = parentNode.hashCode();
        List<ValueNode> valueNodes = new ArrayList<>();

        for (TreeNode valueNode : children) {
            if (valueNode instanceof XValueNodeImpl) {
                XValueNodeImpl childNode = (XValueNodeImpl) valueNode;
                valueNodes.add(new ValueNode(childNode.hashCode(), childNode.getText(), childNode.isLeaf()));
            }
        }

        // 判断是否还有剩余可继续加载子节点
        if (!isLast) {
            valueNodes.add(new ValueNode(parentId, "Click", "for", "..." + "(more items.)", false, ValueNodeTypeEnum.MESSAGE.name()));
        }

        return parseComputeChildrenInfoResponse(watchDao, retNode, parentId, parentNode.getName(), valueNodes);
    }

    @NotNull
    private static ResponseInfo parseComputeChildrenInfoResponse(WatchDao watchDao, ObjectNode retNode, int parentId,
                                                                 String varName, List<ValueNode> valueNodes) {
        // parentId is sent as 0 when WatchDao already holds this parent for the session's current
        // clock, and as the parent's hash code otherwise.
        if (watchDao.isNodeExists(DebugSessionManager.getInstance(watchDao.getProject()).getClock(), parentId)) {
            retNode.put("parentId", 0);
        } else {
            retNode.put("parentId", parentId);
        }
        retNode.put("varName", varName);
        // Children keep the order they were collected in; the native and JS paging entries always
        // come last.
        retNode.set("children", MAPPER.valueToTree(valueNodes));
        return new ResponseInfo(retNode.toString());
    }

    private static ObjectNode parseWatchValuesToObjectNode(@NotNull WatchDao watchDao) {
        // Watch variables are processed in list order; each one always gets a key in currentData,
        // but errorData and continueData may lack it.
        List<String> watchVars = watchDao.getWatchVars();
        ObjectNode currentDataNode = MAPPER.createObjectNode();
        ObjectNode continueDataNode = MAPPER.createObjectNode();
        ObjectNode errorDataNode = MAPPER.createObjectNode();
        ObjectNode nameTableNode = MAPPER.createObjectNode();
        ObjectNode infoNode = MAPPER.createObjectNode();
        ObjectNode retNode = MAPPER.createObjectNode();

        // The window covers the last CUT_SIZE clocks up to and including the current one. At clock
        // 250, offset is 151 and dataLength is 100, covering clocks 151 to 250; at clock 30,
        // offset is 0 and dataLength is 31.
        int offset = Math.max(DebugSessionManager.getInstance(watchDao.getProject()).getClock() - CUT_SIZE + 1, 0);
        int dataLength = Math.min(DebugSessionManager.getInstance(watchDao.getProject()).getClock() + 1, CUT_SIZE);

        infoNode.put("offset", offset);
        infoNode.put("dataLength", dataLength);

        // The three views are built separately for each variable, and only the continuous view
        // writes to nameTableData.
        watchVars.forEach(watchVar -> {
            // 错误信息解析
            parserErrorInfoData(watchDao, errorDataNode, watchVar);
            // 解析当前视图
            parserCurrentWatchValue(watchDao, currentDataNode, watchVar);
            // 解析连续视图
            parserContinueWatchValue(watchDao, continueDataNode, nameTableNode, watchVar);
        });

        retNode.set("continueData", continueDataNode);
        retNode.set("currentData", currentDataNode);
        retNode.set("nameTableData", nameTableNode);
        retNode.set("errorData", errorDataNode);
        retNode.set("infoData", infoNode);
        // The client receives clock next to offset and dataLength, so the series index i maps back
        // to clock offset plus i.
        retNode.put("clock", DebugSessionManager.getInstance(watchDao.getProject()).getClock());

        return retNode;
    }

    private static void parserErrorInfoData(@NotNull WatchDao watchDao, ObjectNode errorDataNode, String watchVar) {
        Map<Integer, ErrorElem> errorElemMap = watchDao.queryErrorElements(watchVar);
        // A variable with no error elements gets no key in errorData rather than an empty object.
        if (!errorElemMap.isEmpty()) {
            errorDataNode.set(watchVar, MAPPER.valueToTree(errorElemMap));
        }
    }

    private static void parserCurrentWatchValue(@NotNull WatchDao watchDao, ObjectNode currentDataNode, String watchVar) {
        // 情况1：当前Clock有值
        Map<WatchKey, WatchValue> varWatchValues = watchDao.queryWatchValuesByName(watchVar);
        // The holder is an AtomicReference because the lambda below cannot assign a local. If
        // several entries have a newest clock equal to the current clock, the last one in the
        // map's iteration order wins.
        AtomicReference<WatchValue> inScopeWatchValue = new AtomicReference<>();
        // 只取无错误且非空的监视值
        varWatchValues.entrySet().stream().filter(entry -> !entry.getValue().isOccurError() && !entry.getValue().isEmpty())
                .forEach(entry -> {
                    WatchValue watchValue = entry.getValue();
                    if (watchValue.getNewestValue().getClock() == DebugSessionManager.getInstance(watchDao.getProject()).getClock()) {
                        inScopeWatchValue.set(watchValue);
                    }
                });
        if (inScopeWatchValue.get() != null) {
            currentDataNode.set(watchVar, parseToObjectNode(watchDao, watchVar, inScopeWatchValue.get().getNewestValue()));
        } else {
            // 情况2：1不满足，存在错误信息时输出错误消息
            Optional<ErrorElem> errorElem = watchDao.queryErrorElem(watchVar);
            if (errorElem.isPresent()) {
                currentDataNode.set(watchVar, parseToObjectNode(watchVar, errorElem.get().getErrorMessage()));
            } else {
                // 情况3：1不满足，2不满足，当前值为空（等待更新的视图）
                currentDataNode.set(watchVar, parseToObjectNode(watchVar, BundleUtil.getDebuggerString("wait.update")));
            }
        }
    }

    private static void parserContinueWatchValue(@NotNull WatchDao watchDao, ObjectNode continueDataNode,
                                                 ObjectNode nameTableNode, String watchVar) {
        Map<WatchKey, WatchValue> varWatchValues = watchDao.queryWatchValuesByName(watchVar);
        // This is the same window as in parseWatchValuesToObjectNode, recomputed from the current
        // clock.
        int offset = Math.max(DebugSessionManager.getInstance(watchDao.getProject()).getClock() - CUT_SIZE + 1, 0);
        int dataLength = Math.min(DebugSessionManager.getInstance(watchDao.getProject()).getClock() + 1, CUT_SIZE);
        // A variable never recorded still gets a full-width all-null series and an unknown-id name
        // table entry; one whose values are all filtered out below gets neither.
        if (varWatchValues.isEmpty()) {
            continueDataNode.set(watchVar, generateEmptyContinueNode(watchVar, dataLength));
            nameTableNode.put(watchVar, BundleUtil.getDebuggerString("variable.id.unknown"));
            return;
        }
        // nameLabel counts the series already emitted for this variable: the first keeps the bare
        // name, and later ones for a variable x become x@1, x@2 and so on.
        AtomicInteger nameLabel = new AtomicInteger(0);
        varWatchValues.entrySet().stream()
                .filter(entry -> !entry.getValue().isOccurError() && !entry.getValue().isEmpty()
                        && entry.getValue().getNewestValue().getClock() > DebugSessionManager.getInstance(watchDao.getProject()).getClock() - CUT_SIZE)
                // 按首个值的时钟排序
                .sorted(Comparator.comparingInt(elem -> elem.getValue().getValueElemList().get(0).getClock()))
                .forEach(entry -> {
                    WatchValue watchValue = entry.getValue();
                    ObjectNode continueObjectNode = parseToObjectNode(watchDao.getProject(), watchVar, watchValue, offset, dataLength);
                    // 名称去重
                    if (nameLabel.get() > 0) {
                        String seriesName = watchVar + "@" + nameLabel.get();
                        continueDataNode.set(seriesName, continueObjectNode);
                        // The name table maps each series name to the WatchKey's variable id, so
                        // the client can tell same-named instances apart.
                        nameTableNode.set(seriesName, MAPPER.valueToTree(entry.getKey().getVarId()));
                    } else {
                        continueDataNode.set(watchVar, continueObjectNode);
                        nameTableNode.set(watchVar, MAPPER.valueToTree(entry.getKey().getVarId()));
                    }
                    nameLabel.set(nameLabel.get() + 1);
                });
    }

    private static ObjectNode generateEmptyContinueNode(String varName, int dataLength) {
        // nCopies is copied into an ArrayList so the list can grow; the trailing "padding" element
        // makes its length dataLength plus one.
        List<Object> coordinates = new ArrayList<Object>(Collections.nCopies(dataLength, null));
        // 用于尺寸填充
        coordinates.add("padding");

        ObjectNode objectNode = MAPPER.createObjectNode();
        objectNode.put("var", varName);
        objectNode.put("occurError", false);
        objectNode.set("value", MAPPER.valueToTree(coordinates));
        return objectNode;
    }

    private static ObjectNode parseToObjectNode(@NotNull Project project, String varName, WatchValue watchValue,
                                                int offset, int dataLength) {
        List<Object> coordinates = new ArrayList<Object>(Collections.nCopies(dataLength, null));
        AtomicBoolean findUnsupportedType = new AtomicBoolean(false);
        // Each in-window element is placed at index clock minus offset. At clock 250 with offset
        // 151, a value recorded at clock 200 lands at index 49, and clocks without a value stay
        // null.
        watchValue.getValueElemList().stream().filter(entry -> entry.getClock() > DebugSessionManager.getInstance(project).getClock() - CUT_SIZE)
                .forEach(valueElem -> {
                    // 仅支持Number类型数据
                    if (!valueElem.getType().equals(ObjectTypeEnum.NUMBER.getObjectType())) {
                        findUnsupportedType.set(true);
                    } else {
                        int index = valueElem.getClock() - offset;
                        coordinates.set(index, valueElem.getValue());
                    }
                });

        ObjectNode objectNode = MAPPER.createObjectNode();
        objectNode.put("var", varName);
        if (findUnsupportedType.get()) {
            objectNode.put("occurError", true);
            objectNode.set("errorMessage", MAPPER.valueToTree(BundleUtil.getDebuggerString("unsupported.type")));
            // 填充数据的尺寸
            coordinates.add("padding");
        } else {
            objectNode.put("occurError", false);
        }
        objectNode.set("value", MAPPER.valueToTree(coordinates));

        return objectNode;
    }

    private static ObjectNode parseToObjectNode(@NotNull WatchDao watchDao, String varName, ValueElem valueElem) {
        ObjectNode objectNode = MAPPER.createObjectNode();

        objectNode.put("var", varName);
        objectNode.put("type", valueElem.getType());
        objectNode.set("value", MAPPER.valueToTree(valueElem.getValue()));

        // valueId is treated as a node hash code. A live node supplies its display text with id 0;
        // otherwise a leaf is built from the recorded value, with valueId as its id.
        Optional<XValueNodeImpl> valueNodeOptional = watchDao.queryNodeByHashCode(valueElem.getValueId());
        objectNode.put("valueId", valueElem.getValueId());
        objectNode.set("childNodes", MAPPER.valueToTree(valueElem.getChildNodes()));
        if (valueNodeOptional.isPresent()) {
            XValueNodeImpl valueNode = valueNodeOptional.get();
            objectNode.set("node",
                    MAPPER.valueToTree(new ValueNode(0, valueNode.getText(), valueNode.isLeaf())));
        } else {
            // 找不到对应节点时，用记录的值构造叶子节点
            objectNode.set("node",
                    MAPPER.valueToTree(new ValueNode(valueElem.getValueId(), varName, "=", valueElem.getValue().toString(), true)));
        }

        return objectNode;
    }

    // 解析错误或提示信息
    private static ObjectNode parseToObjectNode(String varName, String message) {
        ObjectNode objectNode = MAPPER.createObjectNode();
        objectNode.put("var", varName);
        // occurError is true for every node built here, including the waiting placeholder.
        objectNode.set("occurError", MAPPER.valueToTree(true));
        objectNode.set("value", MAPPER.valueToTree(message));
        return objectNode;
    }

}
