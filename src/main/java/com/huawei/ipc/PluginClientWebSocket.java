package com.huawei.ipc;

import com.alibaba.fastjson.JSONObject;
import com.huawei.ide.parser.XmlFileParser;
import com.huawei.ide.util.SelectedElementObserver;
import com.intellij.openapi.application.PathManager;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.util.SystemInfo;

import java.net.URI;
import java.net.URISyntaxException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Optional;
import java.util.concurrent.TimeUnit;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.enums.ReadyState;
import org.java_websocket.exceptions.WebsocketNotConnectedException;
import org.java_websocket.handshake.ServerHandshake;
import org.jetbrains.annotations.Nullable;

/**
 * This class is a websocket plugin client. It can create a connection to the preview Server,
 * which can receive events from preview Server and send command to Server, for example, initialize the JsEngine.
 */
public class PluginClientWebSocket extends WebSocketClient {
    private static final Logger LOG = Logger.getInstance(PluginClientWebSocket.class);

    /**
     * Field names and fixed values of the JSON protocol; messages to the server carry
     * name/command/args, and messages from it carry section/action/status.
     */
    private static final String COMMAND = "command";
    private static final String SECTION = "section";
    private static final String SECTION_ENGINE = "engine";
    private static final String ACTION = "action";
    private static final String ACTION_LAUNCH = "launch";
    private static final String ACTION_INITIALIZE = "initialize";
    private static final String ACTION_RUNNING = "running";
    private static final String ACTION_DISCONNECT = "disconnect";
    private static final String STATUS = "status";
    private static final String STATUS_COMPLETED = "completed";
    private static final String STATUS_CRASH = "crash";
    private static final String STATUS_SUCCESS = "success";
    private static final String ARGS = "args";
    private static final String TYPE = "type";
    private static final String INDEX = "index";
    private static final String TRUE = "true";
    private static final String FALSE = "false";
    /**
     * Both are milliseconds: SERVER_TIME_OUT bounds the first connect and the retry loop in
     * create, and ENGINE_TIME_OUT bounds the polling in isStartedSimulator.
     */
    private static final int SERVER_TIME_OUT = 3000;
    private static final int ENGINE_TIME_OUT = 10000;
    private static final String INSPECTOR_EVENT = "inspectorEvent";
    private static final String INSPECTOR_MODE = "inspectorMode";
    private static final String SELECTED_ELEMENT = "selectedElement";
    private static final String CODE_CHANGED = "codeChanged";
    private static final String HOT_MODE = "hotMode";
    private static final String UNEDITABLE_ATTRIBUTES = "unEditableAttributes";
    private static final String EDIT_ATTRIBUTE = "editAttribute";

    /**
     * Notified in the order they were attached; the list allows duplicates, so one observer
     * attached twice is called twice per event.
     */
    private List<SelectedElementObserver> observers = new ArrayList<>();
    /**
     * Args of the last selectedElement event; it is null when that event's args was not a JSON
     * object.
     */
    private JSONObject selectedObject;

    /**
     * Volatile because onMessage sets it on the client's connection thread while
     * isStartedSimulator spins on it from the caller's thread.
     */
    private volatile boolean isEngineRunning;
    /**
     * Kept equal to deviceNumber > 0 by operateDeviceNumber and cleared by the stop and restart
     * calls.
     */
    private boolean isEngineInitialized;
    private int deviceNumber = 0;
    /**
     * Starts true and follows the server's inspectorStatus events; the stop calls set it back to
     * true.
     */
    private boolean isInspectorEnable;
    /**
     * Read by handleComponentTree to answer xml tree requests; each launch call replaces it.
     */
    private XmlFileParser xmlFileParser;

    /**
     * This method is used to create a Optional WebSocket Client.
     *
     * @param port port number.
     * @param xmlFileParser xmlFileParser.
     * @return Optional WebSocket Client.
     */
    public static Optional<PluginClientWebSocket> create(int port, XmlFileParser xmlFileParser) {
        // A bad URI is the only path that returns an empty Optional.
        URI uri;
        try {
            uri = new URI("ws://localhost:" + port + "/plugin");
        } catch (URISyntaxException e) {
            LOG.warn(e.getMessage());
            return Optional.empty();
        }

        PluginClientWebSocket socket = new PluginClientWebSocket(uri);
        try {
            // establish a blocking connection
            socket.connectBlocking(SERVER_TIME_OUT, TimeUnit.MILLISECONDS);
            // Retry loop: the timeout is cut by 500 before each check, so with 3000 ms there are
            // at most five reconnect attempts (2500, 2000, 1500, 1000, 500), each followed by a
            // 500 ms sleep.
            int timeout = SERVER_TIME_OUT;
            int checkInterval = 500;
            // Java-WebSocket counts this lost-connection check interval in seconds.
            socket.setConnectionLostTimeout(100);
            while ((timeout -= checkInterval) > 0 && !socket.isOpen()) {
                socket.reconnectBlocking();
                try {
                    Thread.sleep(checkInterval);
                } catch (InterruptedException e) {
                    LOG.warn(e.getMessage());
                }
            }
            // Skipped if connectBlocking is interrupted; handleComponentTree then answers
            // FailedToGetXmlTree until a launch call sets a parser.
            socket.xmlFileParser = xmlFileParser;
        } catch (InterruptedException e) {
            LOG.warn(e.getMessage());
        }

        // The socket is never null here, so the Optional is present even when the connection never
        // opened; callers check isStartedPreviewServer.
        return Optional.ofNullable(socket);
    }

    private PluginClientWebSocket(URI uri) {
        super(uri);
        isEngineRunning = false;
        isInspectorEnable = true;
        isEngineInitialized = false;
    }

    @Override
    public void onOpen(ServerHandshake handShakeData) {
        LOG.info("WebSocket client opened.");
    }

    @Override
    public void onMessage(String message) {
        JSONObject jsonObject;
        try {
            jsonObject = JSONObject.parseObject(message);
        } catch (IllegalStateException e) {
            LOG.warn(e.getMessage());
            return;
        }

        // check whether the message is valid.
        if (!checkMessage(jsonObject)) {
            return;
        }

        // Engine messages: launch with success marks the engine running, initialize with completed
        // adds a device, disconnect with completed removes one, and any other engine message is
        // ignored.
        if (SECTION_ENGINE.equals(jsonObject.getString(SECTION))) {
            if (ACTION_LAUNCH.equals(jsonObject.getString(ACTION)) && STATUS_SUCCESS.equals(jsonObject.getString(STATUS))) {
                // LaunchJsEngine completed
                isEngineRunning = true;
                return;
            }
            if (ACTION_INITIALIZE.equals(jsonObject.getString(ACTION)) && STATUS_COMPLETED.equals(jsonObject.getString(STATUS))) {
                // Device initialize completed
                operateDeviceNumber(1);
                isEngineInitialized = true;
                return;
            }
            if (ACTION_DISCONNECT.equals(jsonObject.getString(ACTION)) && STATUS_COMPLETED.equals(jsonObject.getString(STATUS))) {
                // Device disconnect completed
                operateDeviceNumber(-1);
                return;
            }
            return;
        }

        // checkMessage has already ensured SECTION is present and, for inspector events, that
        // STATUS is a JSON object, so the toString and the cast hold.
        if (INSPECTOR_EVENT.equals(jsonObject.get(SECTION).toString())) {
            // Inspector event
            JSONObject data = (JSONObject) jsonObject.get(STATUS);
            resolveInspectorEvent(data);
            return;
        }

        // Messages from no known section fall through here; handleComponentTree ignores anything
        // that is not an xml componentTree request.
        handleComponentTree(jsonObject);
    }

    /**
     * Replies with an inspectorEvent command whose status is SucceedToGetXmlTree with the parser
     * data as args, or FailedToGetXmlTree with no args when there is no parser or its data is
     * empty. It uses the raw send(String), so no reconnect is tried.
     */
    private void handleComponentTree(JSONObject jsonObject) {
        if ("componentTree".equals(jsonObject.get(ACTION)) && "xml".equals(jsonObject.get("section"))) {
            JSONObject res = new JSONObject();
            res.put("name", "plugin");
            res.put("command", "inspectorEvent");
            if (xmlFileParser == null) {
                res.put("status", "FailedToGetXmlTree");
                send(res.toString());
                return;
            }
            JSONObject xmlData = xmlFileParser.getData();
            if (xmlData.isEmpty()) {
                res.put("status", "FailedToGetXmlTree");
                send(res.toString());
                return;
            }
            res.put("status", "SucceedToGetXmlTree");
            res.put(ARGS, xmlData);

            send(res.toString());
        }
    }

    /**
     * Rejects null messages and messages without section or status; engine messages also need an
     * action, and inspector events need status to be a JSON object holding both command and args.
     */
    private boolean checkMessage(JSONObject message) {
        if (message == null) {
            LOG.warn("Message is null.");
            return false;
        }

        if (message.get(SECTION) == null || message.get(STATUS) == null) {
            LOG.warn("Message type is not defined");
            return false;
        }

        if (SECTION_ENGINE.equals(message.getString(SECTION))) {
            if (message.getString(ACTION) == null) {
                LOG.warn("Message type is not defined");
                return false;
            }
        }

        if (INSPECTOR_EVENT.equals(message.getString(SECTION))) {
            JSONObject data = null;
            Object obj = message.get(STATUS);
            if (obj instanceof JSONObject) {
                data = (JSONObject) obj;
            }
            if (data == null || data.get(COMMAND) == null || data.get(ARGS) == null) {
                LOG.warn("Message type is not defined");
                return false;
            }
        }
        return true;
    }

    /**
     * args stays null when ARGS is not a JSON object; selectedElement and editAttribute still pass
     * that null on to the observers, while inspectorStatus is applied only when args exists.
     */
    private void resolveInspectorEvent(JSONObject data) {
        String command = data.getString(COMMAND);
        JSONObject args = null;
        Object object = data.get(ARGS);
        if (object instanceof JSONObject) {
            args = (JSONObject) object;
        }
        if (SELECTED_ELEMENT.equals(command)) {
            setSelectedIndex(args);
        }
        if ("inspectorStatus".equals(command) && args != null) {
            // getBooleanValue reads a missing status as false, which disables the inspector.
            setInspectorStatus(args.getBooleanValue("status"));
        }
        if (EDIT_ATTRIBUTE.equals(command)) {
            notifyAllObservers(EDIT_ATTRIBUTE, args);
        }
    }

    /**
     * No state is reset on close; the next send call tries a reconnect.
     */
    @Override
    public void onClose(int code, String reason, boolean remote) {
    }

    @Override
    public void onError(Exception ex) {
        LOG.warn(String.format(Locale.ENGLISH, "WebSocket client error: %s", ex.getMessage()));
    }

    /**
     * The reconnect is tried only in the CLOSING or CLOSED state; in any state the message is sent
     * only if the socket is open at the check below, otherwise it is dropped with a warning.
     */
    private void send(String command, JSONObject args) {
        if (!isOpen() && (getReadyState().equals(ReadyState.CLOSING) || getReadyState().equals(ReadyState.CLOSED))) {
            // the state of the current connection is closing or closed. reconnect to the server
            reconnect();
        }
        if (!isOpen()) {
            LOG.warn("Connect websocket failed");
            return;
        }
        try {
            send(populateJson(command, args).toString());
        } catch (WebsocketNotConnectedException e) {
            LOG.warn(e.getMessage());
        }
    }

    /**
     * This method is used to launch js simulator.
     *
     * @param jsBundle the js bundle.
     * @param jsComponentName js component name.
     * @param moduleName module name.
     * @param simulatorPath simulator path.
     * @param deviceType device type.
     * @param cardDimension card dimension.
     * @param xmlFileParser xml file parser.
     * @param pagePath page path.
     * @param apiVersion API version.
     * @return true.
     */
    public boolean launchJsSimulator(String jsBundle, String jsComponentName, String moduleName, String simulatorPath,
                                     String deviceType, String cardDimension, XmlFileParser xmlFileParser,
                                     String pagePath, int apiVersion) {
        // Clears the code-changed flag on the server before the launch command is sent.
        sendCodeChangedMessage(false);
        this.xmlFileParser = xmlFileParser;
        JSONObject args = new JSONObject();
        args.put("jsBundle", jsBundle);
        args.put("jsComponentName", jsComponentName);
        args.put("moduleName", moduleName);
        args.put("sdkPath", simulatorPath);
        args.put("deviceType", deviceType);
        args.put("previewerType", "js");
        args.put("cardDimension", cardDimension);
        args.put("url", pagePath);
        args.put("apiVersion", apiVersion);
        // The result does not depend on whether the send went through.
        send("launchJsEngine", args);
        return true;
    }

    /**
     * This method is used to launch java simulator.
     *
     * @param launchJavaEngineArgs launchJavaEngineArgs.
     * @param xmlFileParser xmlFileParser.
     */
    public void launchSimulator(JSONObject launchJavaEngineArgs, XmlFileParser xmlFileParser) {
        this.xmlFileParser = xmlFileParser;
        // Only xml previews clear the code-changed flag before launching.
        if (launchJavaEngineArgs.get("previewerType").equals("xml")) {
            sendCodeChangedMessage(false);
        }
        send("launchJavaEngine", launchJavaEngineArgs);
    }

    /**
     * This method is used to stop simulator.
     *
     * @param isStreamPrinted is stream printed.
     */
    public void stopSimulator(boolean isStreamPrinted) {
        // Flags are reset before the stop command is sent, so they are cleared even if sending
        // fails; deviceNumber is left unchanged.
        isEngineRunning = false;
        isInspectorEnable = true;
        isEngineInitialized = false;
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("isStreamPrinted", String.valueOf(isStreamPrinted));
        send("stopSimulator", jsonObject);
    }

    /**
     * This method is used to restart a js simulator.
     *
     * @param jsBundle js bundle.
     * @param deviceType device type.
     * @param pagePath page path.
     */
    public void restartSimulator(String jsBundle, String deviceType, String pagePath) {
        sendCodeChangedMessage(false);
        // Clearing these makes isStartedSimulator wait for a fresh launch-success message;
        // restartJava and restartXml leave the flags as they are.
        isEngineRunning = false;
        isEngineInitialized = false;
        JSONObject args = new JSONObject();
        args.put("jsBundle", jsBundle);
        args.put("deviceType", deviceType);
        args.put("url", pagePath);
        send("restart", args);
        // Logs the time at which the server was told to restart.
        LOG.info(new SimpleDateFormat("'[Previewer Plugin][time stamp]['yyyy-MM-dd'T'HH:mm:ss.SSS'Z]" +
                " Notify Server.'").format(new Date()));
    }

    /**
     * This method is used to restart a java simulator.
     *
     * @param deviceType device type.
     */
    public void restartJava(String deviceType) {
        sendCodeChangedMessage(false);
        JSONObject args = new JSONObject();
        args.put("deviceType", deviceType);
        send("restart", args);
    }

    /**
     * This method is used to restart a xml simulator.
     *
     * @param deviceType device type.
     */
    public void restartXml(String deviceType) {
        sendCodeChangedMessage(false);
        JSONObject args = new JSONObject();
        args.put("deviceType", deviceType);
        send("restartXml", args);
    }

    /**
     * The inner args is sent as JSON text. For example, sendCodeChangedMessage(false) sends
     * {"name":"plugin","command":"inspectorEvent","args":{"command":"codeChanged","type":"action","args":"{\"status\":false}"}}.
     */
    private void sendInspectorEventMessage(String command, JSONObject args) {
        JSONObject data = new JSONObject();
        data.put(COMMAND, command);
        data.put("type", "action");
        data.put(ARGS, args.toJSONString());
        send(INSPECTOR_EVENT, data);
    }

    /**
     * This method is used to change inspector mode.
     *
     * @param status inspector status.
     */
    public void changeInspectorMode(boolean status) {
        JSONObject args = new JSONObject();
        // inspectorMode sends its status as the strings "true" or "false", while hotMode and
        // codeChanged send real booleans.
        args.put("status", status ? TRUE : FALSE);
        send(INSPECTOR_MODE, args);
    }

    /**
     * Send hot mode message
     *
     * @param status hot mode status
     */
    public void sendHotModeMessage(boolean status) {
        JSONObject args = new JSONObject();
        args.put("status", status);
        sendInspectorEventMessage(HOT_MODE, args);
    }

    /**
     * Send code changed message.
     *
     * @param status status.
     */
    public void sendCodeChangedMessage(boolean status) {
        JSONObject args = new JSONObject();
        args.put("status", status);
        sendInspectorEventMessage(CODE_CHANGED, args);
    }

    /**
     * This method is used to send selected element to JsEngine.
     *
     * @param index select element index.
     */
    public void sendSelectedElement(String index) {
        JSONObject args = new JSONObject();
        args.put(INDEX, index);
        sendInspectorEventMessage(SELECTED_ELEMENT, args);
    }

    /**
     * This method is used to send unEditeableAttributes to JsEngine.
     *
     * @param unEditeableAttributes Uneditable Attributes.
     */
    public void sendUnEditableAttributes(String unEditeableAttributes) {
        // Builds the inspector event by hand because the attributes are already a string, which
        // sendInspectorEventMessage could not take.
        JSONObject data = new JSONObject();
        data.put(COMMAND, UNEDITABLE_ATTRIBUTES);
        data.put(TYPE, "action");
        data.put(ARGS, unEditeableAttributes);
        send(INSPECTOR_EVENT, data);
    }

    /**
     * With null args the key is left out, so stopPreviewServer's exit message has only name and
     * command.
     */
    private JSONObject populateJson(String command, JSONObject jsonObject) {
        JSONObject ret = new JSONObject();
        ret.put("name", "plugin");
        ret.put("command", command);
        if (jsonObject != null) {
            ret.put("args", jsonObject);
        }

        return ret;
    }

    /**
     * Resets the flags, sends exit, then closes the socket; after this, send only reconnects if
     * the socket reports CLOSING or CLOSED.
     */
    public void stopPreviewServer() {
        isEngineRunning = false;
        isInspectorEnable = true;
        isEngineInitialized = false;
        send("exit", null);
        resetDeviceNumber();
        close();
    }

    public void setTheme(boolean isDark) {
        JSONObject object = new JSONObject();
        object.put("data", isDark);
        send("darkMode", object);
    }

    public boolean isStartedPreviewServer() {
        return isOpen();
    }

    /**
     * Blocks the calling thread: it polls every 100 ms for up to 10000 ms, so at most 100 sleeps,
     * and stops early once the engine is running or the connection drops.
     */
    public boolean isStartedSimulator() {
        if (isEngineRunning) {
            return true;
        }

        final int interval = 100;
        int timeout = ENGINE_TIME_OUT;
        while (timeout > 0 && !isEngineRunning && isStartedPreviewServer()) {
            try {
                Thread.sleep(interval);
            } catch (InterruptedException e) {
                LOG.warn(e.getMessage());
            }
            timeout -= interval;
        }
        return isEngineRunning;
    }

    /**
     * Reports whether at least one device has completed initialization.
     */
    public boolean getEngineStatus() {
        return isEngineInitialized;
    }

    public boolean getInspectorStatus() {
        return isInspectorEnable;
    }

    private void setInspectorStatus(boolean status) {
        isInspectorEnable = status;
    }

    /**
     * This method is used to get engine status.
     *
     * @return isEngineRunning.
     */
    public boolean getIsStartSimulator() {
        return isEngineRunning;
    }

    /**
     * This method is used to adjust the number of devices.
     *
     * @param number amount to add to the device number.
     */
    public void operateDeviceNumber(int number) {
        // Clamps at zero: with a count of 0, adding -1 logs and leaves 0; with a count of 2,
        // adding 1 gives 3 and sets isEngineInitialized to true.
        if (deviceNumber + number < 0) {
            LOG.info("Invalid number to operate on device number.");
            deviceNumber = 0;
        } else {
            deviceNumber = deviceNumber + number;
        }
        if (deviceNumber > 0) {
            isEngineInitialized = true;
        } else {
            isEngineInitialized = false;
        }
    }

    /**
     * Changes only the count; isEngineInitialized keeps its value.
     */
    public void resetDeviceNumber() {
        deviceNumber = 0;
    }

    public int getDeviceNumber() {
        return deviceNumber;
    }

    public JSONObject getSelectedObject() {
        return selectedObject;
    }

    /**
     * Stores the selection even when it is null and passes it on to the observers as a
     * selectedElement update.
     */
    private void setSelectedIndex(@Nullable JSONObject selectedObject) {
        this.selectedObject = selectedObject;
        notifyAllObservers(SELECTED_ELEMENT, selectedObject);
    }

    public void attach(SelectedElementObserver observer) {
        observers.add(observer);
    }

    public void detach(SelectedElementObserver observer) {
        observers.remove(observer);
    }

    /**
     * Calls each observer in turn with the event type and its args.
     */
    private void notifyAllObservers(String type, JSONObject data) {
        if (observers.size() == 0) {
            return;
        }
        for (SelectedElementObserver observer : observers) {
            observer.update(type, data);
        }
    }

    /**
     * Builds the path of the IDE's bundled runtime: the home path plus /jbr, or plus
     * /jbr/Contents/Home on macOS.
     */
    private String getJbrPath() {
        return PathManager.getHomePath() + (SystemInfo.isMac ? "/jbr/Contents/Home" : "/jbr");
    }
}
