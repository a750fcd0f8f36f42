/*
 * Keeps the watch-variable data of a debug session for each project: values keyed by WatchKey and
 * clock, error messages by variable and clock, breakpoint info by clock, recorded tree nodes by
 * hash code, and per-clock completion and loading flags. resetWatchVarsState marks every watch
 * variable pending for a clock, makes the current session read-only and schedules a 30-second
 * timeout. updateWatchValueElem and updateErrorMessage mark variables done through
 * updateWatchVarState. Once no variable is pending, that method restores writing and pushes the
 * watch values to the web-socket clients. If the timeout fires while the clock is unchanged, each
 * still-pending variable gets a timeout error, which completes it the same way.
 */
package com.huawei.xray.debug.datacenter;

import com.huawei.xray.debug.datacenter.dao.WatchDao;
import com.huawei.xray.debug.datacenter.model.BreakpointInfo;
import com.huawei.xray.debug.datacenter.model.ErrorElem;
import com.huawei.xray.debug.datacenter.model.ValueElem;
import com.huawei.xray.debug.datacenter.model.WatchKey;
import com.huawei.xray.debug.datacenter.model.WatchValue;
import com.huawei.xray.debug.datacenter.model.XValueNode;
import com.huawei.xray.debug.debug.DebugSessionManager;
import com.huawei.xray.debug.util.BundleUtil;
import com.huawei.xray.debug.viewer.parser.ClientInfoParser;
import com.huawei.xray.debug.viewer.server.socket.NioWebSocketServer;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Disposer;
import com.intellij.xdebugger.XDebugSession;
import com.intellij.xdebugger.XDebuggerManager;
import com.intellij.xdebugger.impl.XDebugSessionImpl;
import com.intellij.xdebugger.impl.ui.tree.nodes.XValueNodeImpl;

import java.text.MessageFormat;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import org.jetbrains.annotations.NotNull;

public class WatchDaoImpl implements WatchDao {
    private static final Logger LOG = Logger.getInstance(WatchDaoImpl.class);

    /**
     * Guards the check-then-create in getInstance, so two threads cannot build two instances or
     * register two disposers for one project.
     */
    private static final Object INSTANCE_LOCK = new Object();

    /**
     * Serialises read-only toggling of the debug session between the timeout thread and
     * updateWatchVarState; being static, it is shared by the instances of all projects.
     */
    private static final Object SESSION_LOCK = new Object();

    /**
     * Holds one instance per project. An entry is removed when its project is disposed.
     */
    private static final Map<Project, WatchDaoImpl> SINGLE_MAP = new ConcurrentHashMap<>();

    // Data for watch vars.
    private final Map<WatchKey, WatchValue> watchValues;

    /**
     * Error messages keyed by variable name, then by clock; storing one counts as that variable
     * finishing for that clock.
     */
    private final Map<String, Map<Integer, ErrorElem>> errorInfoMap;

    /**
     * Breakpoint info keyed by clock; a new put for the same clock replaces the old entry.
     */
    private final Map<Integer, BreakpointInfo> breakpointInfoMap;

    /**
     * Wrapped tree nodes keyed by the node's hashCode, so a later lookup with that int finds the
     * node, its type and its texts; a node with the same hash code replaces the earlier entry.
     */
    private final Map<Integer, XValueNode> nodeRecordMap;

    private final Project project;

    /**
     * One thread that runs the read-only timeout; the disposer registered in getInstance shuts it
     * down.
     */
    private final ScheduledThreadPoolExecutor scheduledThreadPoolExecutor;

    /**
     * Its keys are the watch variable names; each value records per clock whether that variable's
     * value or error has arrived, and a missing clock counts as not arrived.
     */
    private final Map<String, Map<Integer, Boolean>> watchVarsStateMap;
    /**
     * Per variable and clock, whether a value is being loaded; read by queryLoadingState.
     */
    private final Map<String, Map<Integer, Boolean>> loadingStateMap;

    /**
     * Timeout from the latest reset; each reset replaces it, and both clear methods cancel it.
     */
    private ScheduledFuture<?> scheduledFuture;

    private WatchDaoImpl(@NotNull Project project) {
        watchValues = new ConcurrentHashMap<>();
        errorInfoMap = new ConcurrentHashMap<>();
        breakpointInfoMap = new ConcurrentHashMap<>();
        nodeRecordMap = new ConcurrentHashMap<>();
        scheduledThreadPoolExecutor = new ScheduledThreadPoolExecutor(1);
        watchVarsStateMap = new ConcurrentHashMap<>();
        loadingStateMap = new ConcurrentHashMap<>();
        this.project = project;
    }

    @NotNull
    public static WatchDaoImpl getInstance(@NotNull Project project) {
        // Lookup and put happen under one lock, so creation and Disposer registration run only
        // once per project even though the map itself is concurrent.
        synchronized (INSTANCE_LOCK) {
            if (SINGLE_MAP.get(project) == null) {
                WatchDaoImpl watchDao = new WatchDaoImpl(project);
                SINGLE_MAP.put(project, watchDao);
                // The disposed project's entry goes, and its timeout thread ends.
                Disposer.register(project, () -> {
                    SINGLE_MAP.remove(project);
                    watchDao.scheduledThreadPoolExecutor.shutdownNow();
                });
            }
            return SINGLE_MAP.get(project);
        }
    }

    @Override
    public Project getProject() {
        return this.project;
    }

    @Override
    public void recordNode(XValueNodeImpl node) {
        // Keyed by hashCode, so queryNodeByHashCode, queryNodeTypeByHashCode and
        // queryNodeTextsByHashCode must be given that same int.
        this.nodeRecordMap.put(node.hashCode(), new XValueNode(node));
    }

    @Override
    public void recordNode(XValueNodeImpl xValueNode, String type) {
        this.nodeRecordMap.put(xValueNode.hashCode(), new XValueNode(xValueNode, type));
    }

    @Override
    public void recordNode(XValueNodeImpl xValueNode, String type, String texts) {
        this.nodeRecordMap.put(xValueNode.hashCode(), new XValueNode(xValueNode, type, texts));
    }

    @Override
    public Optional<XValueNodeImpl> queryNodeByHashCode(int hashCode) {
        if (this.nodeRecordMap.containsKey(hashCode)) {
            return Optional.of(this.nodeRecordMap.get(hashCode).getxValueNode());
        }
        return Optional.empty();
    }

    @Override
    public boolean isNodeExists(int clock, int hashCode) {
        // Checks every watch value for an element stored at this clock whose value id equals the
        // hash code, returning true on the first match.
        for (WatchValue watchValue : this.watchValues.values()) {
            Optional<ValueElem> watchElemOptional = watchValue.getValueElemByClock(clock);
            if (watchElemOptional.isPresent() && watchElemOptional.get().getValueId() == hashCode) {
                return true;
            }
        }
        return false;
    }

    @Override
    public String queryNodeTypeByHashCode(int hashCode) {
        if (this.nodeRecordMap.containsKey(hashCode)) {
            return this.nodeRecordMap.get(hashCode).getType();
        }
        return "";
    }

    @Override
    public String queryNodeTextsByHashCode(int hashCode) {
        if (this.nodeRecordMap.containsKey(hashCode)) {
            return this.nodeRecordMap.get(hashCode).getTexts();
        }
        return "";
    }

    @Override
    public void clearNodeRecords() {
        this.nodeRecordMap.clear();
    }

    @Override
    public List<String> getWatchVars() {
        // Sorts the names in natural string order into a new list, so callers get a stable order
        // even though the keys come from a hash map.
        return this.watchVarsStateMap.keySet().stream().sorted().collect(Collectors.toList());
    }

    /**
     * get unUpdate watch var with current clock
     *
     * @param clock current clock
     * @return unUpdate watch var with current clock
     */
    @Override
    public Set<String> getUnUpdateWatchVars(int clock) {
        Set<String> unUpdateWatchVars = new HashSet<>();
        this.watchVarsStateMap.keySet().forEach(watchVar -> {
            Map<Integer, Boolean> watchVarState = this.watchVarsStateMap.get(watchVar);
            // A variable counts as not updated when it has no flag for this clock or its flag is
            // false; for example, state {3=true} at clock 4 is not updated.
            if (!watchVarState.containsKey(clock) || !watchVarState.get(clock)) {
                unUpdateWatchVars.add(watchVar);
            }
        });
        return unUpdateWatchVars;
    }

    /**
     * reset the all watch vars state with current clock
     *
     * @param clock current clock
     */
    @Override
    public synchronized void resetWatchVarsState(int clock) {
        // Counts variables not yet finished for this clock; for example, with a={5=true}, b={} and
        // clock 5 the count is 1, so the waiting path runs.
        long count = this.watchVarsStateMap.entrySet().stream()
                .filter(elem -> !elem.getValue().containsKey(clock) || !elem.getValue().get(clock)).count();
        // With nothing pending, including when there are no watch variables, the current values
        // are pushed to all clients at once and the session is left untouched.
        if (count <= 0) {
            NioWebSocketServer.getInstance(this.project).sendAll(ClientInfoParser.parseToResponseWatchValuesInfo(this));
            return;
        }
        XDebugSession xDebugSession = XDebuggerManager.getInstance(this.project).getCurrentSession();
        // Without a current XDebugSessionImpl, nothing is marked pending and no timeout is
        // scheduled.
        if (xDebugSession instanceof XDebugSessionImpl) {
            XDebugSessionImpl session = (XDebugSessionImpl) xDebugSession;
            // putIfAbsent keeps a true flag already recorded for this clock, so a variable that
            // arrived earlier stays finished.
            this.watchVarsStateMap.keySet().forEach(watchVar -> {
                this.watchVarsStateMap.get(watchVar).putIfAbsent(clock, false);
            });
            synchronized (SESSION_LOCK) {
                // The session stays read-only until every variable finishes or the timeout fires.
                session.setReadOnly(true);
            }
            // Only one timeout stays live: the previous one is cancelled with interruption, so it
            // cannot unlock the session or write errors for an older clock.
            if (this.scheduledFuture != null && !this.scheduledFuture.isDone()) {
                this.scheduledFuture.cancel(true);
            }
            this.scheduledFuture = scheduledThreadPoolExecutor.schedule(() -> {
                // A timeout whose clock has since moved on does nothing.
                if (DebugSessionManager.getInstance(this.project).getClock() == clock) {
                    synchronized (SESSION_LOCK) {
                        // Checked under the lock because the project may be disposed during the
                        // 30-second wait.
                        if (this.project.isDisposed()) {
                            return;
                        }
                        XDebugSession currentSession = XDebuggerManager.getInstance(this.project).getCurrentSession();
                        if (currentSession instanceof XDebugSessionImpl) {
                            ((XDebugSessionImpl) currentSession).setReadOnly(false);
                        }
                    }
                    // Each variable still false at this clock gets a timeout error;
                    // updateErrorMessage marks it finished, and the last one triggers the unlock
                    // and push in updateWatchVarState.
                    this.watchVarsStateMap.keySet().forEach(elem -> {
                        if (!this.watchVarsStateMap.get(elem).getOrDefault(clock, false)) {
                            this.updateErrorMessage(elem, BundleUtil.getDebuggerString("calculate.wait.timeout"), clock);
                        }
                    });
                }
            }, 30, TimeUnit.SECONDS);
        }
    }

    /**
     * update the watch var state with specify clock
     *
     * @param var   the var to be update
     * @param clock specify clock
     */
    @Override
    public synchronized void updateWatchVarState(String var, int clock) {
        // Names outside the watch set are logged and ignored, so values for removed variables
        // never complete a clock.
        if (!this.watchVarsStateMap.containsKey(var)) {
            LOG.warn(MessageFormat.format(BundleUtil.getDebuggerString("no.find.key.watch.vars.state"), var));
            return;
        }
        this.watchVarsStateMap.get(var).put(clock, true);
        // Same pending count as in resetWatchVarsState, taken after marking this variable; for
        // example, with a and b at clock 7 and a already true, marking b gives 0.
        long count = this.watchVarsStateMap.entrySet().stream()
                .filter(elem -> !elem.getValue().containsKey(clock) || !elem.getValue().get(clock)).count();
        if (count <= 0) {
            // Writing is restored and values are sent only when the last pending variable
            // finishes; because the method is synchronized, concurrent completions are counted one
            // at a time.
            synchronized (SESSION_LOCK) {
                XDebugSession xDebugSession = XDebuggerManager.getInstance(this.project).getCurrentSession();
                if (xDebugSession instanceof XDebugSessionImpl) {
                    ((XDebugSessionImpl) xDebugSession).setReadOnly(false);
                }
            }
            NioWebSocketServer.getInstance(this.project).sendAll(ClientInfoParser.parseToResponseWatchValuesInfo(this));
        }
    }

    /**
     * update the watch vars, then refresh the watch data
     *
     * @param watchVars the updated watch vars
     */
    @Override
    public void updateWatchVars(List<String> watchVars) {
        // Adds new names with empty state and keeps existing state, then drops the state, values
        // and loading flags of names no longer listed, and finally asks the session manager to
        // refresh the watch data.
        watchVars.forEach(watchVar -> this.watchVarsStateMap.putIfAbsent(watchVar, new ConcurrentHashMap<>()));
        this.watchVarsStateMap.keySet().removeIf(watchVar -> !watchVars.contains(watchVar));
        this.watchValues.keySet().removeIf(aKey -> !watchVars.contains(aKey.getVarName()));
        this.loadingStateMap.keySet().removeIf(watchVar -> !watchVars.contains(watchVar));
        DebugSessionManager.getInstance(this.project).updateWatchData();
    }

    /**
     * add watch var if state map is empty
     *
     * @param watchVar the watch var to be add
     */
    @Override
    public void addWatchVar(String watchVar) {
        // Only seeds the set when it is empty; if any watch variable already exists, the call does
        // nothing.
        if (this.watchVarsStateMap.isEmpty()) {
            this.watchVarsStateMap.put(watchVar, new ConcurrentHashMap<>());
        }
    }

    @Override
    public Optional<BreakpointInfo> queryBreakpointInfo(int clock) {
        if (this.breakpointInfoMap.containsKey(clock)) {
            return Optional.of(this.breakpointInfoMap.get(clock));
        }
        return Optional.empty();
    }

    @Override
    public void updateBreakpointInfo(int clock, BreakpointInfo breakpointInfo) {
        this.breakpointInfoMap.put(clock, breakpointInfo);
    }

    @Override
    public Optional<ErrorElem> queryErrorElem(String var) {
        if (!this.errorInfoMap.containsKey(var)) {
            return Optional.empty();
        }
        Map<Integer, ErrorElem> errorElemMap = this.errorInfoMap.get(var);
        // Only the error at the session manager's current clock is returned; errors from other
        // clocks stay stored but are not returned here.
        int currentClock = DebugSessionManager.getInstance(this.project).getClock();
        if (!errorElemMap.containsKey(currentClock)) {
            return Optional.empty();
        }
        return Optional.of(errorElemMap.get(currentClock));
    }

    @Override
    public Map<Integer, ErrorElem> queryErrorElements(String var) {
        if (!this.errorInfoMap.containsKey(var)) {
            // An unknown variable gets a new empty map that is not stored.
            return new HashMap<>();
        }
        // Returns the stored inner map itself, so changes made by the caller show in this store.
        return this.errorInfoMap.get(var);
    }

    @Override
    public void updateErrorMessage(String var, String errorMessage, int clock) {
        ErrorElem errorElem = new ErrorElem(errorMessage, clock);
        // A second error for the same variable and clock replaces the first.
        if (this.errorInfoMap.containsKey(var)) {
            Map<Integer, ErrorElem> errorElemMap = this.errorInfoMap.get(var);
            errorElemMap.put(clock, errorElem);
        } else {
            Map<Integer, ErrorElem> errorElemMap = new ConcurrentHashMap<>();
            errorElemMap.put(clock, errorElem);
            this.errorInfoMap.put(var, errorElemMap);
        }
        // An error counts as a result, so it completes the variable for that clock just as a value
        // does.
        this.updateWatchVarState(var, clock);
    }

    @Override
    public Optional<WatchValue> queryWatchValueByKey(WatchKey watchKey) {
        if (this.watchValues.containsKey(watchKey)) {
            return Optional.of(this.watchValues.get(watchKey));
        }
        return Optional.empty();
    }

    @Override
    public Map<WatchKey, WatchValue> queryWatchValuesByName(String varName) {
        Map<WatchKey, WatchValue> ret = new HashMap<>();
        this.watchValues.forEach((watchKey, watchValue) -> {
            if (varName.equals(watchKey.getVarName())) {
                ret.put(watchKey, watchValue);
            }
        });
        return ret;
    }

    @Override
    public Map<WatchKey, WatchValue> queryAllWatchValues() {
        // Returns the backing map itself, not a copy.
        return this.watchValues;
    }

    @Override
    public void addWatchValue(WatchKey watchKey, WatchValue watchValue) {
        this.watchValues.put(watchKey, watchValue);
    }

    @Override
    public void updateWatchValueElem(WatchKey watchKey, int clock, ValueElem valueElem) {
        // Creates the WatchValue on the first element for a key, then marks the variable finished
        // for this clock, which may unlock the session and push the values.
        if (this.watchValues.containsKey(watchKey)) {
            this.watchValues.get(watchKey).putValue(clock, valueElem);
        } else {
            WatchValue watchValue = new WatchValue();
            watchValue.putValue(clock, valueElem);
            this.watchValues.put(watchKey, watchValue);
        }
        this.updateWatchVarState(watchKey.getVarName(), clock);
    }

    @Override
    public void deleteWatchValueByKey(WatchKey watchKey) {
        this.watchValues.remove(watchKey);
        // Removes the variable's errors for all clocks, although only this one key's value is
        // removed.
        this.errorInfoMap.remove(watchKey.getVarName());
    }

    @Override
    public void deleteWatchValuesByName(String varName) {
        this.watchValues.entrySet().removeIf(entry -> varName.equals(entry.getKey().getVarName()));
        this.errorInfoMap.remove(varName);
    }

    /**
     * Clear data under var name for each clock.
     */
    @Override
    public void clearAllValues() {
        // Keeps watch keys and variable names but empties their per-clock data, so the same watch
        // list carries over to a new run; errors, breakpoint info and loading flags are removed
        // entirely.
        for (Map.Entry<WatchKey, WatchValue> entry : this.watchValues.entrySet()) {
            entry.setValue(new WatchValue());
        }
        for (Map.Entry<String, Map<Integer, Boolean>> entry : this.watchVarsStateMap.entrySet()) {
            entry.setValue(new ConcurrentHashMap<>());
        }
        this.errorInfoMap.clear();
        this.breakpointInfoMap.clear();
        this.loadingStateMap.clear();
        // cancel(false) lets a timeout that is already running finish.
        if (this.scheduledFuture != null && !this.scheduledFuture.isDone()) {
            this.scheduledFuture.cancel(false);
        }
        // To clear runtime variables on the webview page.
        NioWebSocketServer.getInstance(this.project)
                .sendAll(ClientInfoParser.parseToResponseAutoCompleteVarsInfo(new HashSet<>()));
    }

    /**
     * Clear data of watch var.
     */
    @Override
    public void clearAll() {
        // Unlike clearAllValues, this drops the watch variable names and keys themselves.
        this.watchVarsStateMap.clear();
        this.watchValues.clear();
        this.errorInfoMap.clear();
        this.breakpointInfoMap.clear();
        this.loadingStateMap.clear();
        if (this.scheduledFuture != null && !this.scheduledFuture.isDone()) {
            this.scheduledFuture.cancel(false);
        }
        // To clear runtime variables on the webview page.
        NioWebSocketServer.getInstance(this.project)
                .sendAll(ClientInfoParser.parseToResponseAutoCompleteVarsInfo(new HashSet<>()));
    }

    /**
     * Mark the loading state of the current var under the current clock.
     *
     * @param var   variable name
     * @param clock current debug clock
     */
    @Override
    public void markLoadingState(String var, int clock) {
        if (!this.loadingStateMap.containsKey(var)) {
            // The inner map is created the first time a variable is marked.
            this.loadingStateMap.put(var, new HashMap<>());
        }
        this.loadingStateMap.get(var).put(clock, true);
    }

    /**
     * Release the loading state of the current var under the current clock.
     *
     * @param var   variable name
     * @param clock current debug clock
     */
    @Override
    public void releaseLoadingState(String var, int clock) {
        // Releasing a variable that was never marked does nothing.
        if (this.loadingStateMap.containsKey(var)) {
            this.loadingStateMap.get(var).put(clock, false);
        }
    }

    /**
     * Query the loading state of the current var under the current clock.
     *
     * @param var   variable name
     * @param clock current debug clock
     * @return Whether var is in a loading state.
     */
    @Override
    public boolean queryLoadingState(String var, int clock) {
        if (this.loadingStateMap.containsKey(var)) {
            // A missing variable or clock reads as not loading.
            return this.loadingStateMap.get(var).getOrDefault(clock, false);
        }
        return false;
    }
}
