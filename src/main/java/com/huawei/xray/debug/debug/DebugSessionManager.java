package com.huawei.xray.debug.debug;

import com.huawei.xray.debug.datacenter.WatchDaoFactory;
import com.huawei.xray.debug.datacenter.model.BreakpointInfo;
import com.huawei.xray.debug.debug.listener.AbstractBaseDebugSessionListener;
import com.huawei.xray.debug.debug.listener.DAPXDebugProcessListener;
import com.huawei.xray.debug.debug.listener.JavaDebugProcessListener;
import com.huawei.xray.debug.debug.listener.NativeDebugProcessListener;
import com.huawei.xray.debug.debug.ui.NumberIconRenderer;
import com.huawei.xray.debug.util.BundleUtil;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Disposer;
import com.intellij.xdebugger.XDebugProcess;
import com.intellij.xdebugger.impl.ui.ExecutionPointHighlighter;
import com.intellij.xdebugger.impl.ui.tree.nodes.XValueNodeImpl;

import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import org.jetbrains.annotations.NotNull;

/**
 * DebugSessionManager.
 */
public class DebugSessionManager {
    private static final Logger LOG = Logger.getInstance(DebugSessionManager.class);
    /**
     * Guards SINGLE_MAP, a plain HashMap, so every access to it must hold this lock.
     */
    private static final Object LOCK = new Object();
    /**
     * distinguish by project.
     */
    private static final Map<Project, DebugSessionManager> SINGLE_MAP = new HashMap<>();
    /**
     * Listener corresponding to the process.
     */
    private final Map<String, AbstractBaseDebugSessionListener> listenerMap = new HashMap<>();
    /**
     * IDEA project.
     */
    private final Project project;
    /**
     * Shine the background color of the specified line of source code.
     */
    private final ExecutionPointHighlighter myExecutionPointHighlighter;
    /**
     * Current debug session clock.
     * clock number starts from 0, the initial default value is -1.
     */
    private final AtomicInteger clock = new AtomicInteger(-1);
    /**
     * Whether java internal variables are ignored.
     */
    private final AtomicBoolean noNeedProcessJavaInternal = new AtomicBoolean(false);
    /**
     * Current process listener.
     */
    private AbstractBaseDebugSessionListener currentDebugSessionListener = null;

    /**
     * Use getInstance instead. A manager built directly is not registered for its project and has
     * its own clock and listeners.
     */
    public DebugSessionManager(@NotNull Project project) {
        this.project = project;
        this.myExecutionPointHighlighter = new ExecutionPointHighlighter(project);
    }

    /**
     * get DebugSessionManager singleton object.
     *
     * @param project IDEA project
     * @return DebugSessionManager
     */
    public static DebugSessionManager getInstance(@NotNull Project project) {
        // The check and insert run under one lock, so two threads cannot create two managers for
        // one project. An entry is removed when its project is disposed.
        synchronized (LOCK) {
            if (SINGLE_MAP.get(project) == null) {
                SINGLE_MAP.put(project, new DebugSessionManager(project));
                Disposer.register(project, () -> {
                    synchronized (LOCK) {
                        SINGLE_MAP.remove(project);
                    }
                });
            }
            return SINGLE_MAP.get(project);
        }
    }

    /**
     * Update the value of the watched variable to ensure that the watch value is correct.
     */
    public void updateWatchData() {
        // A clock below 0 means no stop has been recorded yet, so there is no state to refresh.
        if (currentDebugSessionListener != null && DebugSessionManager.getInstance(project).getClock() >= 0) {
            currentDebugSessionListener.updateWatchData(DebugSessionManager.getInstance(project).getClock());
        }
    }

    /**
     * Current session listener.
     * @return current session listener
     */
    public AbstractBaseDebugSessionListener getCurrentDebugSessionListener() {
        return this.currentDebugSessionListener;
    }

    /**
     * Get current debug session clock.
     *
     * @return debug session clock
     */
    public int getClock() {
        return clock.get();
    }

    /**
     * Initialize debug session clock.
     */
    public void init() {
        // Back to -1, the value before the first stop. Internal variables are processed again
        // until switchToJavaSession is called.
        clock.set(-1);
        noNeedProcessJavaInternal.set(false);
    }

    /**
     * Ignore the java internal variables so that the java internal variables are not drawn on the timeline.
     */
    public void switchToJavaSession() {
        noNeedProcessJavaInternal.set(true);
    }

    /**
     * Attach debug session.
     *
     * @param project      IDEA project
     * @param debugProcess debug process
     */
    public void attachDebugSession(Project project, @NotNull XDebugProcess debugProcess) {
        AbstractBaseDebugSessionListener debugSessionListener;
        // Dispatch goes by simple class name, so a subclass or unlisted process class falls to the
        // default branch and gets no listener.
        switch (debugProcess.getClass().getSimpleName()) {
            case "JavaDebugProcess":
            case "DualJavaDebugProcess":
            case "CrossProcessJavaDebugProcess":
                debugSessionListener = new JavaDebugProcessListener(project, myExecutionPointHighlighter);
                break;
            case "NativeAppDebugProcess":
            case "DualNativeDebugProcess":
                debugSessionListener = new NativeDebugProcessListener(project, myExecutionPointHighlighter);
                break;
            case "DAPXDebugProcess":
            case "DualAceJavaDebugProcess":
            case "OhosTestDebugProcess":
                debugSessionListener = new DAPXDebugProcessListener(project, myExecutionPointHighlighter);
                break;
            default:
                LOG.warn(MessageFormat.format(BundleUtil.getDebuggerString("unsupported.language.for.debug.process"),
                        debugProcess.getClass().getSimpleName()));
                // An unsupported process is only logged. changeCurrentDebugSessionListener later
                // sets the current listener to null for it.
                return;
        }
        // Keyed by simple class name, so a later process of the same class replaces the earlier
        // entry, while the earlier listener stays registered on its own session.
        listenerMap.put(debugProcess.getClass().getSimpleName(), debugSessionListener);
        // The shared AtomicInteger and AtomicBoolean objects are passed, not their values, so
        // changes on either side are seen by the other.
        debugSessionListener.attachDebugSession(debugProcess.getSession(), clock, noNeedProcessJavaInternal);
        debugProcess.getSession().addSessionListener(debugSessionListener);
    }

    /**
     * Modify the listener of the current process.
     *
     * @param debugProcess debugProcess
     */
    public void changeCurrentDebugSessionListener(XDebugProcess debugProcess) {
        // Sets null when no listener was attached under this class name. Other methods check for
        // null before use.
        currentDebugSessionListener = listenerMap.get(debugProcess.getClass().getSimpleName());
    }

    /**
     * Jump to the status corresponding to a breakpoint.
     *
     * @param clock number of status
     */
    public void goToBreakpointLine(int clock) {
        // With no breakpoint stored for this clock there is nothing to highlight.
        Optional<BreakpointInfo> breakpointInfoOptional = WatchDaoFactory.getWatchDao(project).queryBreakpointInfo(clock);
        if (!breakpointInfoOptional.isPresent()) {
            return;
        }
        BreakpointInfo breakpointInfo = breakpointInfoOptional.get();
        // Only the latest clock counts as the top frame. Earlier clocks are passed as notTopFrame.
        boolean isTopFrame = (clock == this.clock.get());
        // Highlighting touches the editor, so it is queued with invokeLater to run on the UI
        // thread.
        ApplicationManager.getApplication().invokeLater(() ->
                myExecutionPointHighlighter.show(breakpointInfo.getPosition(), !isTopFrame, new NumberIconRenderer(clock)));
    }

    /**
     * compute value node.
     *
     * @param hashCode node hashCode
     */
    public void computeValueChildren(int hashCode) {
        Optional<XValueNodeImpl> valueNodeOptional = WatchDaoFactory.getWatchDao(project).queryNodeByHashCode(hashCode);
        if (!valueNodeOptional.isPresent()) {
            return;
        }
        XValueNodeImpl valueNode = valueNodeOptional.get();
        // Without an attached listener the request is dropped.
        if (currentDebugSessionListener != null) {
            currentDebugSessionListener.computeValueChildren(valueNode);
        }
    }

    /**
     * When the internal properties of the object have not been computed, clicking on the
     * current object triggers a jump for the object's sibling nodes.
     *
     * @param hashCode node hashCode
     */
    public void computeValueBrothers(int hashCode) {
        Optional<XValueNodeImpl> valueNodeOptional = WatchDaoFactory.getWatchDao(project).queryNodeByHashCode(hashCode);
        if (!valueNodeOptional.isPresent()) {
            return;
        }
        XValueNodeImpl valueNode = valueNodeOptional.get();
        if (currentDebugSessionListener != null) {
            // The loading flag for this variable at the current clock is released before the
            // siblings are computed, and only when a listener exists.
            WatchDaoFactory.getWatchDao(project).releaseLoadingState(valueNode.getName(), clock.get());
            currentDebugSessionListener.computeValueBrothers(valueNode);
        }
    }
}
