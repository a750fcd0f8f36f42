package com.huawei.xray.debug.debug.listener.evaluation;

import com.huawei.xray.debug.datacenter.model.ValueElem;
import com.intellij.xdebugger.impl.ui.tree.nodes.XValueNodeImpl;

/**
 * Callbacks for evaluating one watched debugger tree node. Leaf nodes are computed from their own
 * value and others from their loaded children. The result or an error goes to the watch store.
 */
public interface NodeEvaluationInf {
    /**
     * calculate xValueNode from self node
     *
     * @param var         the variableName
     * @param xValueNode  the xValueNode
     */
    void calculateFromSelfNode(final String var, final XValueNodeImpl xValueNode);

    /**
     * calculate xValueNode from children node
     *
     * @param var         the variableName
     * @param xValueNode  the xValueNode
     */
    void calculateFromChildrenNode(final String var, final XValueNodeImpl xValueNode);

    /**
     * store xValueNode to cache
     *
     * @param var        the variableName
     * @param id         the node's id
     * @param valueElem  the watch value Elem
     */
    void storeValue(final String var, final String id, final ValueElem valueElem);

    /**
     * handle error scene
     *
     * @param var            the variableName
     * @param errorMessage  the errorMessage
     */
    void storeErrorValue(final String var, final String errorMessage);
}
