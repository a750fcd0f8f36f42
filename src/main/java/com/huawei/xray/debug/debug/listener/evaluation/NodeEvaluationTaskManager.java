/*
 * Queues debugger tree nodes whose names are in the project's watch list and evaluates them one at
 * a time, tagging results with a clock value fixed at construction. addTask adds a node to a
 * pending set guarded by LOCK and calls executeTask when no run is active. executeTask takes one
 * node and dispatches it to an evaluation method. Subclasses must call executeTask again when a
 * node finishes; hasTaskRunning is cleared only when executeTask finds the set empty.
 */
package com.huawei.xray.debug.debug.listener.evaluation;

import com.huawei.xray.debug.datacenter.WatchDaoFactory;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.Project;
import com.intellij.xdebugger.impl.ui.tree.nodes.XValueNodeImpl;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

import org.jetbrains.annotations.NotNull;

public abstract class NodeEvaluationTaskManager implements NodeEvaluationInf {
    private static final Logger LOG = Logger.getInstance(NodeEvaluationTaskManager.class);

    protected final Project project;

    protected final int clock;

    private final Object LOCK = new Object();

    /**
     * has running task flag
     */
    private AtomicBoolean hasTaskRunning = new AtomicBoolean(false);

    /**
     * Pending nodes; a node already pending is not added a second time.
     */
    private Set<XValueNodeImpl> xValueNodeSets;

    protected NodeEvaluationTaskManager(int clock, @NotNull Project project) {
        this.clock = clock;
        this.project = project;
        xValueNodeSets = new HashSet<>();
        hasTaskRunning.set(false);
    }

    /**
     * add evaluation task
     *
     * @param xValueNode  nodeImpl
     */
    public void addTask(@NotNull XValueNodeImpl xValueNode) {
        // filter the var, only evaluation list items
        if (!WatchDaoFactory.getWatchDao(project).getWatchVars().contains(xValueNode.getName())) {
            return;
        }

        synchronized (LOCK) {
            xValueNodeSets.add(xValueNode);
            LOG.warn("xValueNodeSets.size() = " + xValueNodeSets.size());
        }
        if (!hasTaskRunning.get()) {
            hasTaskRunning.set(true);
            executeTask();
        }
    }

    /**
     * execute task
     */
    protected synchronized void executeTask() {
        XValueNodeImpl task = null;
        synchronized (LOCK) {
            if (!xValueNodeSets.isEmpty()) {
                task = xValueNodeSets.iterator().next();
                xValueNodeSets.remove(task);
                LOG.warn("get executeTask: var = " + task.getName());
            } else {
                hasTaskRunning.set(false);
            }
        }
        if (task == null) {
            return;
        }
        String var = task.getName();
        // Leaves are valued from themselves, and other nodes from their loaded children.
        if (task.isLeaf()) {
            calculateFromSelfNode(var, task);
        } else {
            calculateFromChildrenNode(var, task);
        }
    }
}
