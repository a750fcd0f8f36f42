/*
 * Records debugger tree nodes, optionally with a type and text string, and looks nodes, types and
 * texts up by an integer hash code.
 */
package com.huawei.xray.debug.datacenter.dao;

import com.intellij.xdebugger.impl.ui.tree.nodes.XValueNodeImpl;

import java.util.Optional;

public interface NodeRecordDao {
    void recordNode(XValueNodeImpl node);

    void recordNode(XValueNodeImpl node, String type);

    void recordNode(XValueNodeImpl node, String type, String texts);

    Optional<XValueNodeImpl> queryNodeByHashCode(int hashCode);

    String queryNodeTypeByHashCode(int hashCode);

    String queryNodeTextsByHashCode(int hashCode);

    void clearNodeRecords();
}
