/*
 * Keeps a cached view of the local emulator devices and turns start, stop, delete and create
 * requests into asynchronous command calls whose completion is found by polling. A heartbeat
 * ConnectionTask is built with getLocalHvdListTask as its action and a two-second interval. That
 * method fetches the device list JSON and merges it, under lock, into myLocalSimpleHvdInfos and
 * the UUID-keyed HvdInfo map, then runs doResponseTask. Each local operation first registers a
 * ResponseTask under the device name, rejecting a second operation for the same name, and then
 * schedules the command on a single-thread executor, bracketed by pause() and run() on the
 * heartbeat. Later passes let each ResponseTask compare the refreshed status with its goal and
 * cancel itself, after which doResponseTask drops it and its scheduled future; remote operations
 * go to RemoteDeviceConnection behind a shared five-second throttle.
 */
package com.huawei.tools.idea.hvdmanager.utils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.huawei.tools.idea.hvdmanager.model.Device;
import com.huawei.tools.idea.hvdmanager.model.HvdInfo;
import com.huawei.tools.idea.hvdmanager.model.SimpleHvdInfos;
import com.huawei.utils.HvdBundle;
import com.intellij.icons.AllIcons;
import com.intellij.notification.Notification;
import com.intellij.notification.NotificationType;
import com.intellij.notification.Notifications;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.progress.ProgressIndicator;
import com.intellij.openapi.progress.ProgressManager;
import com.intellij.openapi.progress.Task;
import com.intellij.openapi.ui.Messages;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.util.concurrency.AppExecutorUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.swing.Icon;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.Timer;

import org.jetbrains.annotations.NotNull;

/**
 * Connection class for hvdmanager and localDeviceConnection, remoteDeviceConnection
 */
public class HvdManagerConnection {
    /**
     * Must stay volatile for the double-checked locking in getInstance, so another thread never
     * sees a reference to a partly constructed instance.
     */
    private static volatile HvdManagerConnection myInstance = null;

    private static final Logger LOG = Logger.getInstance(HvdManagerConnection.class);

    /**
     * Bounded to one thread, so device commands and detail fetches run one at a time, in the order
     * their 20 ms delays expire.
     */
    private final ScheduledExecutorService myScheduledExecutor =
            AppExecutorUtil.createBoundedScheduledExecutorService("HDM-CONNECTION", 1);
    private LocalDeviceConnection myLocalDeviceConnection;
    private RemoteDeviceConnection myRemoteDeviceConnection;
    private final SimpleHvdInfos myLocalSimpleHvdInfos;
    /**
     * Keyed by UUID. Entries are added by getLocalHvdListTask and leave only through the delete
     * response task or clearCache, so a device missing from one list pass keeps its entry.
     */
    private final Map<String, HvdInfo> myIdToHvdInfos = new HashMap<>();
    /**
     * View list handed out by getLocalHvdInfos. It holds the same HvdInfo objects as
     * myIdToHvdInfos, so status updates show through without rebuilding it.
     */
    private final List<HvdInfo> myLocalHvdInfos = new ArrayList<>();
    private final List<HvdInfo> myRemoteHvdInfos = new ArrayList<>();

    /**
     * Pending operation per device name; containsKey on it is the guard that allows one local
     * operation per device at a time.
     */
    private final Map<String, ResponseTask> myTasks = new ConcurrentHashMap<>();
    /**
     * Scheduled command future per device name. An entry stays until doResponseTask removes the
     * cancelled task, and checkDeviceTask waits on that removal.
     */
    private final Map<String, ScheduledFuture<?>> mySchedule = new ConcurrentHashMap<>();
    /**
     * System.nanoTime of the last accepted remote start or stop, shared by both so they throttle
     * each other.
     */
    private long myRemoteUpdateTime;
    /**
     * Result flag for the latest create. It is reset under lock when a create is registered, set
     * by the create response task, and read by the progress dialog.
     */
    private boolean checkCreateDevice = false;

    /**
     * Milliseconds each command waits on myScheduledExecutor before it runs.
     */
    private final long delay = 20L;
    private ConnectionTask myConnectionTask;
    /**
     * Guards the list merge in getLocalHvdListTask together with the check-and-register step of
     * every local operation, so a registration never interleaves with a merge.
     */
    private final Object lock = new Object();

    private HvdManagerConnection() {
        myLocalDeviceConnection = new LocalDeviceConnection();
        myRemoteDeviceConnection = new RemoteDeviceConnection();
        myLocalSimpleHvdInfos = new SimpleHvdInfos();
        myRemoteUpdateTime = 0;
    }

    /**
     * Get instance of HvdManagerConnection optimized for volatile
     *
     * @return instance of HvdManagerConnection
     */
    public static HvdManagerConnection getInstance() {
        // The first null check skips locking once the instance exists, and the second one inside
        // the class lock stops two racing threads from both constructing it.
        if (myInstance == null) {
            synchronized (HvdManagerConnection.class) {
                if (myInstance == null) {
                    myInstance = new HvdManagerConnection();
                }
            }
        }
        return myInstance;
    }

    /**
     * clear cache data
     */
    public void clearCache() {
        // Besides emptying the caches, this stops the heartbeat and cancels each scheduled command
        // along with its ResponseTask. The cancelled entries stay in myTasks and mySchedule until
        // a later doResponseTask pass removes them.
        myLocalHvdInfos.clear();
        myRemoteHvdInfos.clear();
        myLocalDeviceConnection.clearToolPath();
        myIdToHvdInfos.clear();
        myLocalSimpleHvdInfos.clear();
        deleteHeartBeatTask();
        // Every key in mySchedule was put into myTasks first under the same device name, so the
        // lookup finds the paired task.
        mySchedule.forEach((key, task) -> {
            ResponseTask transactionTask = myTasks.get(key);
            transactionTask.setCancel();
            task.cancel(false);
        });
    }

    /**
     * Get local virtual device infos
     *
     * @param forceRefresh the flage for force refresh the local list
     * @return localHvdList
     */
    public List<HvdInfo> getLocalHvdInfos(boolean forceRefresh) {
        // Lazily starts the heartbeat on the first call, or after clearCache or a cancel.
        if (myConnectionTask == null || myConnectionTask.isCancel()) {
            createFetchListTask();
        }

        // A dead heartbeat is torn down and the field left null. The next call then builds a fresh
        // one, and the forced refresh below does nothing on this call because
        // getLocalSimpleHvdInfos needs a non-null task.
        if (myConnectionTask.isDeath()) {
            // delete heart beat task and timer
            deleteHeartBeatTask();
        }

        if (forceRefresh) {
            getLocalSimpleHvdInfos(true);
        }

        // Rebuilds the list only when the counts differ. For example, after a delete leaves 2
        // entries in the map while the list still holds 3, the list is refilled from the map's 2
        // values.
        if (myLocalHvdInfos.size() != myIdToHvdInfos.size()) {
            myLocalHvdInfos.clear();
            myLocalHvdInfos.addAll(myIdToHvdInfos.values());
        }

        return myLocalHvdInfos;
    }

    /**
     * Get simple local virtual device infos
     *
     * @param forceRefresh the flage for force refresh the local list
     * @return simple hvd infos
     */
    public SimpleHvdInfos getLocalSimpleHvdInfos(boolean forceRefresh) {
        // Runs the list pass synchronously on the caller's thread, with the heartbeat bracketed by
        // pause() and run(). Without a heartbeat it just returns the cached object.
        if (forceRefresh && myConnectionTask != null) {
            myConnectionTask.pause();
            getLocalHvdListTask();
            myConnectionTask.run();
        }

        return myLocalSimpleHvdInfos;
    }

    private void createFetchListTask() {
        deleteHeartBeatTask();
        // Removes any previous heartbeat first, so only one instance exists at a time.
        myConnectionTask = new ConnectionTask("HDM-HEARTBEAT", () -> getLocalHvdListTask(),
                TimeUnit.SECONDS.toMillis(2));
    }

    private void deleteHeartBeatTask() {
        if (myConnectionTask != null) {
            myConnectionTask.cancel();
            myConnectionTask.dispose();
            myConnectionTask = null;
        }
    }

    /**
     * Get the virtual device list and perform state flipping operations based on user operations
     */
    private void getLocalHvdListTask() {
        // The shell call, the parse and the map updates all run under lock. doResponseTask runs
        // after the lock is released, so the response tasks read statuses from a finished merge.
        synchronized (lock) {
            String hvdListInfo = myLocalDeviceConnection.getHvdList();
            // Always returns myLocalSimpleHvdInfos itself, so the loop below walks the cached
            // entries, including unchanged ones when the output was empty or unparseable.
            SimpleHvdInfos simpleHvdInfos = parseSimpleHvdInfosFromJson(hvdListInfo);

            simpleHvdInfos.getAllSimpleHvdInfo().forEach(simpleHvdInfo -> {
                String id = simpleHvdInfo.getUUID();
                HvdInfo hvdInfo = myIdToHvdInfos.get(id);
                // A UUID seen for the first time gets an HvdInfo filled from the list entry, with
                // the device type fixed to "Phone". Known UUIDs only get their status refreshed
                // below.
                if (hvdInfo == null) {
                    Map<String, String> property = new HashMap<>();
                    hvdInfo = new HvdInfo(simpleHvdInfo.getName(), property);
                    myIdToHvdInfos.put(simpleHvdInfo.getUUID(), hvdInfo);
                    // Basic info of device
                    hvdInfo.setApi(simpleHvdInfo.getApiVersion());
                    hvdInfo.setScreenDensity(String.valueOf(simpleHvdInfo.getDensity()));
                    hvdInfo.setUuid(simpleHvdInfo.getUUID());
                    hvdInfo.setDeviceType("Phone");
                    hvdInfo.setResolutionWidth(String.valueOf(simpleHvdInfo.getResolutionWidth()));
                    hvdInfo.setResolutionHeight(String.valueOf(simpleHvdInfo.getResolutionHeight()));
                    hvdInfo.setCpuArch(simpleHvdInfo.getAbi());
                    property.put("hw.deploy.path", simpleHvdInfo.getDeployPath());
                    property.put("hd.type", "Phone");
                    // Detail loading is deferred to the executor so this pass does not wait on a
                    // second shell call while holding the lock.
                    fetchHvdInfoDetail(hvdInfo);
                }
                String status = simpleHvdInfo.getStatus();
                // Any status other than "On" (in any case), including null, is treated as OFF.
                if ("On".equalsIgnoreCase(status)) {
                    hvdInfo.setStatus(HvdInfo.HvdStatus.ON);
                } else {
                    hvdInfo.setStatus(HvdInfo.HvdStatus.OFF);
                }
            });
        }

        // do response task
        doResponseTask();
    }

    /**
     * Performing tasks based on state switching responses
     */
    private void doResponseTask() {
        // Nothing to do when no operation is pending.
        if (myTasks.size() <= 0) {
            return;
        }
        // Keys are collected first and removed afterwards. Both maps are concurrent, so an operation
        // registered meanwhile under the lock does not break this pass.
        List<String> remoteTask = new ArrayList<>();
        myTasks.forEach((key, task) -> {
            if (task.isCancel()) {
                remoteTask.add(key);
            }
        });
        // remove task
        for (int i = 0; i < remoteTask.size(); ++i) {
            String keyRemove = remoteTask.get(i);
            myTasks.remove(keyRemove);
            ScheduledFuture<?> scheduledFuture = mySchedule.get(keyRemove);
            if (scheduledFuture != null) {
                scheduledFuture.cancel(false);
            }
            mySchedule.remove(keyRemove);
        }

        // Each remaining task checks its own goal against the statuses just merged. A task that
        // cancels itself here is removed on the next pass, about one heartbeat later.
        myTasks.values().forEach(task -> task.run());
    }

    private SimpleHvdInfos parseSimpleHvdInfosFromJson(String info) {
        // On empty output or a parse failure, the previous cached contents are kept, so a bad read
        // leaves every device in its last known state.
        if (StringUtil.isEmpty(info)) {
            return myLocalSimpleHvdInfos;
        }

        JSONArray simpleDeviceArray;
        try {
            simpleDeviceArray = JSON.parseArray(info);
        } catch (JSONException jsonException) {
            simpleDeviceArray = null;
            LOG.warn(String.format(Locale.ENGLISH, "local emulator: parse list json error for %s ", info));
        }

        if (simpleDeviceArray == null) {
            return myLocalSimpleHvdInfos;
        }

        // Clearing only when the count changes lets removed devices drop out. With 3 cached
        // entries and 2 listed, all are cleared and the 2 are re-added; with equal counts, entries
        // are updated in place by name.
        if (myLocalSimpleHvdInfos.size() != simpleDeviceArray.size()) {
            myLocalSimpleHvdInfos.clear();
        }

        for (int i = 0; i < simpleDeviceArray.size(); ++i) {
            JSONObject simpleDeviceObject = simpleDeviceArray.getJSONObject(i);
            // Null array elements are skipped.
            if (simpleDeviceObject != null) {
                String name = simpleDeviceObject.getString("name");
                String uuid = simpleDeviceObject.getString("uuid");
                String type = simpleDeviceObject.getString("type");
                String status = simpleDeviceObject.getString("status");

                // Add SimpleHvdInfo instance to the hash table
                myLocalSimpleHvdInfos.addOrUpdate(name, status, uuid, type);
                // Looked up by name right after addOrUpdate, so the extra fields go onto the entry
                // for this name.
                SimpleHvdInfos.SimpleHvdInfo simpleInfo = myLocalSimpleHvdInfos.getSimpleInfo(name);

                // Add additional information
                simpleInfo.setResolutionHeight(simpleDeviceObject.getInteger("resolutionHeight"));
                // fastjson's getInteger and getString return null when a key is absent.
                simpleInfo.setResolutionWidth(simpleDeviceObject.getInteger("resolutionWidth"));
                simpleInfo.setAbi(simpleDeviceObject.getString("abi"));
                simpleInfo.setDensity(simpleDeviceObject.getInteger("density"));
                simpleInfo.setApiVersion(simpleDeviceObject.getString("apiVersion"));
                simpleInfo.setDeployPath(simpleDeviceObject.getString("path"));
            }
        }
        return myLocalSimpleHvdInfos;
    }

    private void fetchHvdInfoDetail(HvdInfo hvdInfo) {
        // update details information
        Runnable updateDetailAction = () -> {
            // Read into a local so that pause() and run() go to the same task object even if the
            // field is replaced or nulled meanwhile. The detail call still runs when there is no
            // heartbeat.
            ConnectionTask connectionTask = myConnectionTask;
            if (connectionTask != null) {
                connectionTask.pause();
            }
            String hvdDetailInfo = myLocalDeviceConnection.getHvdDetailInfo(hvdInfo.getName());
            parseHvdInfoFromDetailJson(hvdInfo, hvdDetailInfo);
            if (connectionTask != null) {
                connectionTask.run();
            }
        };
        // Delayed task to execute scheduled updates at a specified time
        myScheduledExecutor.schedule(updateDetailAction, delay, TimeUnit.MILLISECONDS);
    }

    /**
     * Empty detail output or a null device leaves the properties as they are. A JSON error is
     * logged and nothing is written.
     */
    private void parseHvdInfoFromDetailJson(HvdInfo hvdInfo, String detailInfo) {
        if (StringUtil.isEmpty(detailInfo)) {
            return;
        }

        if (hvdInfo == null) {
            return;
        }

        JSONObject deviceDetailObject = null;
        try {
            deviceDetailObject = JSON.parseObject(detailInfo);
        } catch (JSONException jsonException) {
            deviceDetailObject = null;
            LOG.warn(String.format(Locale.ENGLISH, "local emulator: parse details json error for %s", detailInfo));
        }

        Map<String, String> hvdProperty = hvdInfo.getProperties();
        if (deviceDetailObject != null) {
            // Basic info for device
            hvdProperty.put("hw.name", deviceDetailObject.getString("name"));
            // Keys overlap with the ones seeded in getLocalHvdListTask, so hw.deploy.path is
            // overwritten with the detail value. Any field missing from the JSON is stored as the
            // null that getString returns.
            hvdProperty.put("hd.type", "Phone");
            hvdProperty.put("hw.uuid", deviceDetailObject.getString("uuid"));
            hvdProperty.put("hw.screen.height", deviceDetailObject.getString("resolutionHeight"));
            hvdProperty.put("hw.screen.width", deviceDetailObject.getString("resolutionWidth"));
            hvdProperty.put("hw.dpi", deviceDetailObject.getString("density"));
            hvdProperty.put("hw.screen.size", deviceDetailObject.getString("diagonalSize"));
            hvdProperty.put("hw.cpu.number", deviceDetailObject.getString("cpuNumber"));
            hvdProperty.put("hw.ram", deviceDetailObject.getString("memoryRamSize"));
            hvdProperty.put("hw.deploy.path", deviceDetailObject.getString("path"));
            hvdProperty.put("hw.orientation", deviceDetailObject.getString("orientation"));
            hvdProperty.put("hw.api", deviceDetailObject.getString("apiVersion"));
            hvdProperty.put("hw.harmony.version", deviceDetailObject.getString("version"));
            hvdProperty.put("hw.cpu.arch", deviceDetailObject.getString("abi"));
        }
    }

    /**
     * Get a list of local virtual device names
     *
     * @return hvd name list
     */
    public Set<String> getLocalHvdNames() {
        return myLocalSimpleHvdInfos.getNames();
    }

    /**
     * Turn off the local devices
     *
     * @param hvdInfo local virtual device
     */
    public void turnOffLocalDevice(HvdInfo hvdInfo) {
        if (hvdInfo == null) {
            return;
        }
        synchronized (lock) {
            // Both the check and the registration happen under lock, so two concurrent requests
            // for one name cannot both pass.
            if (checkOperation(hvdInfo.getName())) {
                return;
            }
            addTurnOffResponseTask(hvdInfo.getName());
        }

        // The stop command is only issued when a heartbeat exists. Otherwise the response task
        // just waits until its check reports a timeout.
        ScheduledFuture<?> schedule = myScheduledExecutor.schedule(() -> {
            if (myConnectionTask != null) {
                myConnectionTask.pause();
                myLocalDeviceConnection.stopHvd(hvdInfo);
                myConnectionTask.run();
            }
        }, delay, TimeUnit.MILLISECONDS);

        // Recorded after scheduling. The future is cancelled and removed only in doResponseTask or
        // clearCache.
        mySchedule.put(hvdInfo.getName(), schedule);
    }

    private void addTurnOffResponseTask(@NotNull String hvdName) {
        ResponseTask turnOffTask = new ResponseTask(hvdName, ResponseTask.TaskMode.RELEASE) {
            @Override
            public void run() {
                if (isCancel()) {
                    return;
                }

                if (checkTimeout()) {
                    return;
                }

                // Success is judged from the status refreshed by the heartbeat, not from the stop
                // command's result.
                String status = myLocalSimpleHvdInfos.getStatus(getHvdName());
                if ("Off".equalsIgnoreCase(status)) {
                    notificationInfo(String.format(Locale.ENGLISH, "release %s device success", getHvdName()));
                    setCancel();
                }
            }
        };

        // The stop has 20 seconds to be seen as "Off". The interval is given in nanoseconds, as
        // are the start and delete intervals.
        turnOffTask.setTimeoutInterval(TimeUnit.SECONDS.toNanos(20));
        myTasks.put(hvdName, turnOffTask);
    }

    /**
     * Turn off the remote devices
     *
     * @param anActionEvent the triggering action event
     */
    public void turnOffRemoteDevice(AnActionEvent anActionEvent) {
        // Interrupt operation with a time of 5 seconds
        long currentTime = System.nanoTime();
        // Example: a remote call at time t followed by one at t+3s gives a 3-second difference
        // below 5, so the second is rejected. A rejected call does not update the timestamp, so a
        // retry at t+5s is accepted.
        boolean tooFrequent = (currentTime - myRemoteUpdateTime < TimeUnit.SECONDS.toNanos(5));
        if (tooFrequent) {
            Messages.showErrorDialog(HvdBundle.message("hvd.remote.operation.frequent.error"), "frequent operation");
            return;
        }

        myRemoteUpdateTime = currentTime;

        myRemoteDeviceConnection.stopRemoteDevice(anActionEvent);
    }

    /**
     * Run the local devices
     *
     * @param hvdInfo local virtual device
     */
    public void startLocalHvd(HvdInfo hvdInfo) {
        if (hvdInfo == null) {
            return;
        }
        synchronized (lock) {
            if (checkOperation(hvdInfo.getName())) {
                return;
            }
            addStartResponseTask(hvdInfo.getName());
        }

        // A device already "On" gets no start command. The registered task sees "On" on the next
        // pass, reports success and cancels itself.
        String status = myLocalSimpleHvdInfos.getStatus(hvdInfo.getName());
        if ("On".equalsIgnoreCase(status)) {
            return;
        }
        // Same shape as the stop path: the command runs only when a heartbeat exists, with pause()
        // and run() around it.
        ScheduledFuture<?> schedule = myScheduledExecutor.schedule(() -> {
            if (myConnectionTask != null) {
                myConnectionTask.pause();
                myLocalDeviceConnection.startHvd(hvdInfo);
                myConnectionTask.run();
            }
        }, delay, TimeUnit.MILLISECONDS);

        mySchedule.put(hvdInfo.getName(), schedule);
    }

    private void addStartResponseTask(String hvdName) {
        ResponseTask startTask = new ResponseTask(hvdName, ResponseTask.TaskMode.LAUNCH) {
            @Override
            public void run() {
                if (isCancel()) {
                    return;
                }

                if (checkTimeout()) {
                    return;
                }

                String status = myLocalSimpleHvdInfos.getStatus(getHvdName());
                if ("On".equalsIgnoreCase(status)) {
                    setCancel();
                    notificationInfo(String.format(Locale.ENGLISH, "start %s device success", getHvdName()));
                }
            }
        };
        // Start has 30 seconds to reach "On".
        startTask.setTimeoutInterval(TimeUnit.SECONDS.toNanos(30));
        myTasks.put(hvdName, startTask);
    }

    /**
     * Run the remote device
     *
     * @param hvdInfo        local virtual device
     * @param anActionEvent  the triggering action event
     */
    public void startRemoteHvd(HvdInfo hvdInfo, AnActionEvent anActionEvent) {
        // Interrupt operation with a time of 5 seconds
        final long currentTime = System.nanoTime();
        boolean tooFrequent = (currentTime - myRemoteUpdateTime < TimeUnit.SECONDS.toNanos(5));
        if (tooFrequent) {
            Messages.showErrorDialog(HvdBundle.message("hvd.remote.operation.frequent.error"), "frequent operation");
            return;
        }

        // The timestamp is taken before the in-use check, so a call refused because the device is
        // in use still opens a five-second window.
        myRemoteUpdateTime = currentTime;

        if (isDeviceUsing(hvdInfo)) {
            return;
        }

        myRemoteDeviceConnection.runRemoteDevice(hvdInfo, anActionEvent);
    }

    /**
     * Delete the local devices
     *
     * @param hvdInfo local virtual device
     */
    public void deleteHvd(HvdInfo hvdInfo) {
        if (hvdInfo == null) {
            return;
        }

        synchronized (lock) {
            if (checkOperation(hvdInfo.getName())) {
                return;
            }
            // The UUID is captured so the delete task can drop the cached HvdInfo once the device
            // is gone.
            addDeleteResponseTask(hvdInfo.getName(), hvdInfo.getUUID());
        }

        // Deletion is judged by the device name vanishing from the list, not by the return of
        // deleteHvd.
        Runnable deleteAction = () -> {
            if (myConnectionTask != null) {
                myConnectionTask.pause();
                myLocalDeviceConnection.deleteHvd(hvdInfo);
                myConnectionTask.run();
            }
        };
        ScheduledFuture<?> schedule = myScheduledExecutor.schedule(deleteAction, delay, TimeUnit.MILLISECONDS);
        mySchedule.put(hvdInfo.getName(), schedule);
    }

    private void addDeleteResponseTask(@NotNull String hvdName, @NotNull String uuid) {
        ResponseTask deleteTask = new ResponseTask(hvdName, ResponseTask.TaskMode.DELETE) {
            @Override
            public void run() {
                if (isCancel()) {
                    return;
                }
                // On timeout the task cancels itself, so doResponseTask drops it and frees the
                // name for new operations.
                if (checkTimeout()) {
                    setCancel();
                    return;
                }

                if (!myLocalSimpleHvdInfos.getNames().contains(getHvdName())) {
                    // Removing the UUID makes the map smaller than myLocalHvdInfos, which triggers
                    // the rebuild in getLocalHvdInfos.
                    myIdToHvdInfos.remove(uuid);
                    notificationInfo(String.format(Locale.ENGLISH, "delete %s device success", getHvdName()));
                    setCancel();
                }
            }
        };
        // Deletion has 50 seconds.
        deleteTask.setTimeoutInterval(TimeUnit.SECONDS.toNanos(50));
        myTasks.put(hvdName, deleteTask);
    }

    private boolean checkOperation(String hvdName) {
        // Returns true, rejecting the request, while any task is registered under the name,
        // including one already cancelled but not yet removed by doResponseTask.
        if (myTasks.containsKey(hvdName)) {
            ResponseTask transactionTask = myTasks.get(hvdName);
            ResponseTask.TaskMode taskMode = transactionTask.getTaskMode();
            // The bundle text is used as a format string, with %s filled from the pending task's
            // mode.
            String info = String
                    .format(Locale.ENGLISH, HvdBundle.message("hvd.local.operation.frequent.error"),
                            taskMode.toString());
            // The dialog is queued for the event dispatch thread, so the caller's thread, which
            // holds lock here, is not blocked by it.
            ApplicationManager.getApplication().invokeLater(() -> {
                Messages
                        .showErrorDialog(info, HvdBundle.message("hvd.operation.frequent.title"));
            });
            return true;
        }
        return false;
    }

    /**
     * Create the local devices
     *
     * @param device the info of local virtual device
     */
    public void createHvd(Device device) {
        if (device == null) {
            return;
        }

        // Starts as true, so if no heartbeat exists and createDevice is never called, the task is
        // kept and ends by its own timeout.
        AtomicBoolean exeStatus = new AtomicBoolean(true);
        ResponseTask transactionTask;
        synchronized (lock) {
            if (checkOperation(device.getName())) {
                return;
            }
            // Reset before the task is registered, so the result dialog reflects only this create.
            checkCreateDevice = false;
            transactionTask = addCreateReponseTask(device.getName());
        }

        // A false result from createDevice cancels the task at once. The next doResponseTask pass
        // then removes the name from mySchedule, which ends the progress wait with
        // checkCreateDevice still false.
        ScheduledFuture<?> schedule = myScheduledExecutor.schedule(() -> {
            if (myConnectionTask != null) {
                myConnectionTask.pause();
                exeStatus.set(myLocalDeviceConnection.createDevice(device));
                myConnectionTask.run();
            }
            if (!exeStatus.get()) {
                transactionTask.setCancel();
            }
        }, delay, TimeUnit.MILLISECONDS);

        // Put before the progress task is queued, so checkDeviceTask finds the key when it starts
        // waiting.
        mySchedule.put(device.getName(), schedule);

        // create progress bar
        createProgressBarTask(device.getName());
    }

    private void createProgressBarTask(String deviceName) {
        // The modal progress runs checkDeviceTask off the event dispatch thread. onSuccess runs
        // once that wait returns and picks the success or failure message from checkCreateDevice.
        Task taskInBackground = new Task.Modal(null,
                HvdBundle.message("hvd.create.device.title"), false) {
            public void run(@NotNull ProgressIndicator progressIndicator) {
                // wait until the create operation for this device has finished
                checkDeviceTask(deviceName);
            }

            // Failure is the default. It is kept when the create task was cancelled because of a
            // timeout or a false result from createDevice.
            public void onSuccess() {
                Icon icon = AllIcons.General.Error;
                int messageType = JOptionPane.ERROR_MESSAGE;
                String message = HvdBundle.message("hvd.create.device.fail.message");
                if (checkCreateDevice) {
                    icon = AllIcons.General.Information;
                    messageType = JOptionPane.INFORMATION_MESSAGE;
                    message = HvdBundle.message("hvd.create.device.success.message");
                }
                JOptionPane optionPane = new JOptionPane(message,
                        messageType, JOptionPane.YES_NO_OPTION, icon,
                        new String[]{HvdBundle.message("hvd.create.device.result.button")});
                final JDialog dialog =
                        optionPane.createDialog(HvdBundle.message("hvd.create.device.result.title"));
                // The dialog is non-modal, stays on top, and is closed by the timer after 6
                // seconds unless the user closes it first.
                createTaskTimer(dialog);
                dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
                dialog.setAlwaysOnTop(true);
                dialog.setModal(false);
                dialog.setVisible(true);
            }
        };

        // Started through invokeLater because ProgressManager.run with a modal task is driven from
        // the event dispatch thread.
        ApplicationManager.getApplication().invokeLater(() -> {
            ProgressManager pManager = ProgressManager.getInstance();
            if (pManager != null) {
                pManager.run(taskInBackground);
            }
        });
    }

    private void checkDeviceTask(String deviceName) {
        // Polls every 3 seconds until doResponseTask or clearCache-driven cleanup removes the
        // name. An interrupt is logged and the loop keeps waiting.
        while (mySchedule.containsKey(deviceName)) {
            try {
                Thread.sleep(3000);
            } catch (InterruptedException e) {
                LOG.warn(e.getMessage());
            }
        }
    }

    private void createTaskTimer(JDialog dialog) {
        // The Swing timer fires once, on the event dispatch thread.
        Timer timer = new Timer(6000, event -> {
            dialog.setVisible(false);
            dialog.dispose();
        });
        // Without this, the timer would keep firing every 6000 ms against the disposed dialog.
        timer.setRepeats(false);
        timer.start();
    }

    private ResponseTask addCreateReponseTask(String hvdName) {
        ResponseTask createTask = new ResponseTask(hvdName, ResponseTask.TaskMode.CREATE) {
            @Override
            public void run() {
                if (isCancel()) {
                    return;
                }

                if (checkTimeout()) {
                    setCancel();
                    return;
                }

                // The name showing up in the refreshed list counts as success and is the only
                // place checkCreateDevice becomes true.
                if (myLocalSimpleHvdInfos.getNames().contains(getHvdName())) {
                    checkCreateDevice = true;
                    notificationInfo(String.format(Locale.ENGLISH, "create %s device success", getHvdName()));
                    setCancel();
                }
            }
        };
        // No timeout interval is set here, so the create relies on whatever default ResponseTask
        // applies.
        myTasks.put(hvdName, createTask);
        return createTask;
    }

    /**
     * Check whether the virtual device is used
     *
     * @param hvdInfo local virtual device
     * @return return true if the remote device is used
     */
    public boolean isDeviceUsing(HvdInfo hvdInfo) {
        return myRemoteDeviceConnection.isRemoteDeviceUsing(hvdInfo);
    }

    /**
     * Wipe local device user data
     *
     * @param hvdInfo local virtual device
     */
    public void wipeUserData(HvdInfo hvdInfo) {
        // Unlike the start, stop, delete and create paths, this runs on the caller's thread with
        // no ResponseTask and no heartbeat pause.
        myLocalDeviceConnection.wipeHvdUserData(hvdInfo);
    }

    /**
     * Generate the local device logs
     *
     * @param hvdInfo local virtual device
     * @param path path of the directory where to store the log
     */
    public void generateLogs(HvdInfo hvdInfo, String path) {
        // Runs on the caller's thread, like wipeUserData, with no task tracking.
        myLocalDeviceConnection.generateHvdLogs(hvdInfo, path);
    }

    /**
     * Get remote virtual device infos
     *
     * @param action the triggering action event
     * @return remote virtual device infos
     */
    public List<HvdInfo> getRemoteHvdInfos(AnActionEvent action) {
        // Fetches remote device JSON on each call and converts it into new HvdInfo objects,
        // without touching the local caches.
        String remoteDevicesInfo = myRemoteDeviceConnection.getRemoteDevicesInfo(action);
        return HvdUtil.convertRemoteDeviceToHvdInfo(remoteDevicesInfo);
    }

    /**
     * Is the local emulator installed
     *
     * @return true if the emulator is installed
     */
    public boolean isInstalledLocalEmulator() {
        return myLocalDeviceConnection.checkEmulatorToolInstalled();
    }

    private static void notificationInfo(String info) {
        // Empty messages are dropped. Others are logged and posted as an information notification
        // in the "hdm" group.
        if (StringUtil.isNotEmpty(info)) {
            LOG.info(info);
            Notification notification =
                    new Notification("hdm", "local emulator", info, NotificationType.INFORMATION);
            Notifications.Bus.notify(notification);
        }
    }

    public RemoteDeviceConnection getMyRemoteDeviceConnection() {
        return myRemoteDeviceConnection;
    }
}
