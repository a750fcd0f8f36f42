/*
 * Base debug-session listener that, on each pause, advances a shared clock, clears the project's
 * recorded watch nodes, stores the current position under the new clock value and has the subclass
 * refresh watch data for that value. attachDebugSession must follow construction to supply the
 * session, the clock and a skip flag shared with the caller; until then the clock is null and a
 * pause only hides the execution-point highlight. Subclasses build the variable tree and its
 * listener.
 */
package com.huawei.xray.debug.debug.listener;

import com.huawei.xray.debug.datacenter.WatchDaoFactory;
import com.huawei.xray.debug.datacenter.model.BreakpointInfo;
import com.huawei.xray.debug.util.BundleUtil;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.Project;
import com.intellij.xdebugger.XDebugSession;
import com.intellij.xdebugger.XDebugSessionListener;
import com.intellij.xdebugger.XSourcePosition;
import com.intellij.xdebugger.impl.frame.XValueMarkers;
import com.intellij.xdebugger.impl.ui.ExecutionPointHighlighter;
import com.intellij.xdebugger.impl.ui.tree.XDebuggerTree;
import com.intellij.xdebugger.impl.ui.tree.nodes.XValueNodeImpl;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * <p> 基类：触发相关数据的获取和展示功能，扩展不同语言的实现类，增加对象的展开/收缩树形结构处理。
 */
public abstract class AbstractBaseDebugSessionListener implements XDebugSessionListener {
    private static final Logger LOG = Logger.getInstance(AbstractBaseDebugSessionListener.class);
    /**
     * 项目。
     */
    protected Project project;
    /**
     * XDebug会话。
     */
    protected XDebugSession xDebugSession;

    private ExecutionPointHighlighter myExecutionPointHighlighter;

    private AtomicInteger clock;

    private AtomicBoolean noNeedProcessJavaInternal;

    AbstractBaseDebugSessionListener(@NotNull Project project, ExecutionPointHighlighter executionPointHighlighter) {
        this.project = project;
        this.myExecutionPointHighlighter = executionPointHighlighter;
        // A fresh false flag lets sessionPaused read it safely before attachDebugSession swaps in
        // the shared one.
        this.noNeedProcessJavaInternal = new AtomicBoolean(false);
    }

    @Override
    public void sessionPaused() {
        // A set skip flag makes this pause leave the clock and watch data untouched; the flag is
        // cleared below, so one setting skips one pause.
        if (clock != null && !noNeedProcessJavaInternal.get()) {
            clock.incrementAndGet();
            //更新监视变量
            WatchDaoFactory.getWatchDao(project).clearNodeRecords();
            XSourcePosition xSourcePosition = xDebugSession.getCurrentPosition();
            // Without a current position no breakpoint info is stored, but the watch refresh still
            // runs with the new clock value.
            if (xSourcePosition != null) {
                WatchDaoFactory.getWatchDao(project)
                    .updateBreakpointInfo(clock.get(), new BreakpointInfo(xSourcePosition));
            }

            updateWatchData(clock.get());
        }

        this.noNeedProcessJavaInternal.set(false);

        // 隐藏当前执行行的高亮
        myExecutionPointHighlighter.hide();
    }

    public Project getProject() {
        return project;
    }

    /**
     * The clock and flag objects are kept by reference, so increments and flag changes are shared
     * with the caller that holds them.
     */
    public void attachDebugSession(XDebugSession xDebugSession, AtomicInteger clock,
        AtomicBoolean noNeedProcessJavaInternal) {
        this.xDebugSession = xDebugSession;
        this.clock = clock;
        this.noNeedProcessJavaInternal = noNeedProcessJavaInternal;
    }

    @Override
    public void sessionStopped() {
        LOG.info(BundleUtil.getDebuggerString("debug.session.stopping"));
    }

    /**
     * 更新监视变量信息。
     */
    public abstract void updateWatchData(int clock);

    /**
     * 注册XDebug树形监听 Node 节点资源。
     *
     * @return 注册了监听的XDebug树
     */
    public abstract XDebuggerTree registerXDebuggerTreeListener(int clock,
        @Nullable XValueMarkers<?, ?> mapByValueCompatibleAdapter);

    /**
     * 计算变量子节点（加载变量子节点时调用）。
     *
     * @param xValueNode 树形节点。
     */
    public void computeValueChildren(XValueNodeImpl xValueNode) {
        // Clearing first drops children already loaded; computeValueBrothers skips this step and
        // keeps them.
        xValueNode.clearChildren();
        xValueNode.startComputingChildren();
    }

    /**
     * 计算变量侧边节点（加载变量侧边节点时调用）。
     *
     * @param xValueNode 树形节点。
     */
    public void computeValueBrothers(XValueNodeImpl xValueNode) {
        xValueNode.startComputingChildren();
    }
}
