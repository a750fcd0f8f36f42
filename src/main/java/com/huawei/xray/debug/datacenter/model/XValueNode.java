package com.huawei.xray.debug.datacenter.model;

import com.intellij.xdebugger.impl.ui.tree.nodes.XValueNodeImpl;

/**
 * node info.
 */
public class XValueNode {
    private XValueNodeImpl xValueNode;
    private String type;
    private String texts;

    /**
     * Constructor.
     *
     * @param xValueNode XValueNodeImpl
     */
    public XValueNode(XValueNodeImpl xValueNode) {
        // Missing type and texts default to empty strings, so the getters return non-null unless
        // null is passed explicitly.
        this(xValueNode, "", "");
    }

    /**
     * Constructor.
     *
     * @param xValueNode XValueNodeImpl
     * @param type       node type
     */
    public XValueNode(XValueNodeImpl xValueNode, String type) {
        this(xValueNode, type, "");
    }

    /**
     * Constructor.
     *
     * @param xValueNode XValueNodeImpl
     * @param type       node type
     * @param texts      node text
     */
    public XValueNode(XValueNodeImpl xValueNode, String type, String texts) {
        this.xValueNode = xValueNode;
        this.type = type;
        this.texts = texts;
    }

    public XValueNodeImpl getxValueNode() {
        return xValueNode;
    }

    public String getType() {
        return type;
    }

    public String getTexts() {
        return texts;
    }
}
