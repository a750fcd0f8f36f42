/*
 * Runs a local Socket.IO server that links preview clients to files by a numeric file id given in
 * the connection URL. Each connecting client is recorded in a map from client to file id. Request
 * handlers look up the sender's id there, split the slash-separated JSON path into segments,
 * forward the work to the form service and reply with a ResponsePacket carrying the returned code.
 * Push methods walk the same map to reach clients bound to one file. The constructor only
 * registers listeners; nothing is served until start is called, and map writes and pushes
 * synchronize on one lock object.
 */
package com.huawei.deveco.res.json.preview.comm;

import com.corundumstudio.socketio.AckRequest;
import com.corundumstudio.socketio.Configuration;
import com.corundumstudio.socketio.HandshakeData;
import com.corundumstudio.socketio.SocketIOClient;
import com.corundumstudio.socketio.SocketIOServer;
import com.corundumstudio.socketio.VoidAckCallback;
import com.huawei.deveco.res.json.preview.ConfigJsonFormService;
import com.huawei.deveco.res.json.preview.ConfigJsonPreviewEditor;
import com.huawei.deveco.res.json.preview.comm.protocol.DynamicDataOption;
import com.huawei.deveco.res.json.preview.comm.protocol.DynamicDataType;
import com.huawei.deveco.res.json.preview.comm.protocol.EventType;
import com.huawei.deveco.res.json.preview.comm.protocol.JsonDataRsp;
import com.huawei.deveco.res.json.preview.comm.protocol.JsonFieldInfo;
import com.huawei.deveco.res.json.preview.comm.protocol.JsonSchemaRsp;
import com.huawei.deveco.res.json.preview.comm.protocol.LoadDataOption;
import com.huawei.deveco.res.json.preview.comm.protocol.ResponsePacket;
import com.huawei.deveco.res.json.preview.comm.protocol.SwapArrayItemOption;
import com.huawei.deveco.res.json.preview.validate.ReportedValidation;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.components.ServiceManager;
import com.intellij.openapi.diagnostic.Logger;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;

public class SocketIOWrapper {
    /**
     * default logger instance for {@code SocketIOWrapper}
     */
    private static final Logger LOG = Logger.getInstance(SocketIOWrapper.class);

    /**
     * Shared zero-length array for an empty goto path; because it holds no elements, reusing one
     * instance is harmless.
     */
    private static final String[] EMPTY_JSON_PATH = {};
    /**
     * configuration file service, handler core business for resource preview
     */
    private final ConfigJsonFormService configFileService;

    /**
     * mapping socket client instance to current file id
     */
    private final Map<SocketIOClient, Integer> connectToFileIdMap = new ConcurrentHashMap<>();

    /**
     * socket io server instance
     */
    private final SocketIOServer server;

    /**
     * mutex lock for connectToFileIdMap
     */
    private final Object connectionMapLock = new Object();

    /**
     * constructor
     *
     * @param configFileService configuration file service
     * @param wssPort port number
     */
    public SocketIOWrapper(ConfigJsonFormService configFileService, int wssPort) {
        this.configFileService = configFileService;
        Configuration config = new Configuration();
        // Binding to localhost limits the server to connections from the same machine.
        config.setHostname("localhost");
        config.setPort(wssPort);

        this.server = new SocketIOServer(config);
        // Each event name comes from EventType.toString(), and the payload is deserialized into
        // the listed class before the handler runs.
        this.server.addConnectListener(this::onConnect);
        this.server.addDisconnectListener(this::onDisconnect);
        this.server.addEventListener(EventType.LOAD_DATA_REQUEST.toString(), LoadDataOption.class, this::onLoadDataRequest);
        this.server.addEventListener(EventType.MODIFY_FIELD_REQUEST.toString(), JsonFieldInfo.class, this::onModifyFieldRequest);
        this.server.addEventListener(EventType.ADD_ARRAY_ITEM_REQUEST.toString(), JsonFieldInfo.class, this::onAddArrayItemRequest);
        this.server.addEventListener(EventType.DEL_ARRAY_ITEM_REQUEST.toString(), JsonFieldInfo.class, this::onRemoveArrayItemRequest);
        this.server.addEventListener(EventType.GOTO_EDITOR_REQUEST.toString(), JsonFieldInfo.class, this::onGotoEditorRequest);
        this.server.addEventListener(EventType.LOAD_DYNAMIC_DATA_REQUEST.toString(), DynamicDataOption.class,
            this::onLoadDynamicDataRequest);
        this.server.addEventListener(EventType.SWAP_ARRAY_ITEMS_REQUEST.toString(), SwapArrayItemOption.class,
            this::onSwapArrayItemsRequest);
    }

    /**
     * Opens the listening socket; until this runs, none of the listeners registered in the
     * constructor receive anything.
     */
    public void start() {
        this.server.start();
    }

    /**
     * send dark mode change event to client
     * @param fileId     file id
     * @param isDarkMode current state
     * @return {@code true} if exist online client instance.
     */
    public boolean sendDarkModeChangeEvent(int fileId, boolean isDarkMode) {
        // Holding the lock keeps onConnect, onDisconnect and closeClient from changing the map
        // while it is walked.
        synchronized (this.connectionMapLock) {
            for (Map.Entry<SocketIOClient, Integer> client : connectToFileIdMap.entrySet()) {
                if (fileId != client.getValue()) {
                    continue;
                }

                // The payload shape is {"body": {"isDarkMode": true or false}}.
                Map<String, Map<String, Boolean>> eventPacket = new HashMap<>();
                Map<String, Boolean> eventData = new HashMap<>();
                eventData.put("isDarkMode", isDarkMode);
                eventPacket.put("body", eventData);

                // Only the first client found for the file gets the event, because the method
                // returns true right after sending; a second client on the same file is not
                // notified.
                client.getKey().sendEvent((EventType.DARK_MODE_CHANGE_EVENT.toString()), new Object[] {eventPacket});
                return true;
            }
        }

        // False tells the caller that no client is bound to fileId, so nothing was sent.
        return false;
    }

    /**
     * send file changed event to client
     *
     * @param fileId target file id
     */
    public void sendFileChangeEvent(int fileId) {
        synchronized (this.connectionMapLock) {
            for (Map.Entry<SocketIOClient, Integer> client : this.connectToFileIdMap.entrySet()) {
                if (fileId != client.getValue()) {
                    continue;
                }

                // Unlike the dark mode push, every client on the file gets a full reload of both
                // schema and config, and loadData runs once per matching client while the lock is
                // held.
                ResponsePacket<Map<String, Object>> eventPacket = this.loadData(fileId, /* loadSchema */true, /* loadData */true);
                client.getKey().sendEvent(EventType.LOAD_DATA_RESPONSE.toString(), new Object[] {eventPacket});
            }
        }
    }

    /**
     * Pushes the validation list to every client bound to fileId, wrapped as {"body": list}; with
     * no matching client nothing is sent.
     */
    public void sendValidationEvent(int fileId, List<ReportedValidation> validationList) {
        synchronized (this.connectionMapLock) {
            for (Map.Entry<SocketIOClient, Integer> client : this.connectToFileIdMap.entrySet()) {
                if (fileId != client.getValue()) {
                    continue;
                }

                Map<String, List<ReportedValidation>> eventBody = new HashMap<>();
                eventBody.put("body", validationList);
                client.getKey().sendEvent(EventType.VALIDATION_EVENT.toString(), new Object[] {eventBody});
            }
        }
    }

    /**
     * Binds a new client to the "file-id" URL parameter, e.g. file-id=42 maps the client to 42; a
     * missing or non-numeric value closes the client with the invalid-url message instead of
     * recording it.
     */
    private void onConnect(SocketIOClient client) {
        HandshakeData handshake = client.getHandshakeData();
        String filePathStr = handshake.getSingleUrlParam("file-id");
        if (filePathStr == null) {
            this.closeClient(client, ErrorInfo.INVALID_URL_MESSAGE);
            return;
        }

        try {
            int fileId = Integer.parseInt(filePathStr);
            synchronized (this.connectionMapLock) {
                connectToFileIdMap.put(client, fileId);
            }

            // If this file id is in the editor's shared set of failed dark mode sends, the service
            // is asked to handle the change again and the id is then dropped from the set; this
            // happens after the client is stored in the map.
            if (ConfigJsonPreviewEditor.failSendDarkModeFIleIdSet.contains(fileId)) {
                ConfigJsonFormService service = ServiceManager.getService(ConfigJsonFormService.class);
                service.onDarkModeChange(fileId);
                ConfigJsonPreviewEditor.failSendDarkModeFIleIdSet.remove(fileId);
            }

            LOG.info(String.format(Locale.ENGLISH, "receiving incoming websocket request, fileId is %s", fileId));
        } catch (NumberFormatException exception) {
            this.closeClient(client, ErrorInfo.INVALID_URL_MESSAGE);
        }
    }

    /**
     * Drops the binding so later pushes for the file skip this client; removing a client that was
     * never stored does nothing.
     */
    private void onDisconnect(SocketIOClient client) {
        synchronized (this.connectionMapLock) {
            this.connectToFileIdMap.remove(client);
        }
    }

    private void onLoadDataRequest(SocketIOClient client, LoadDataOption data, AckRequest ackSender) {
        // requireNonNull throws NullPointerException when the sender has no recorded file id, so
        // the handler stops without replying.
        int fileId = Objects.requireNonNull(this.connectToFileIdMap.get(client));
        ResponsePacket<Map<String, Object>> responsePacket = this.loadData(fileId, data.isLoadSchema(), data.isLoadConfig());
        client.sendEvent(EventType.LOAD_DATA_RESPONSE.toString(), new Object[]{responsePacket});
        // Validations are resent after the data response, through the editor's resend queued on
        // the IDE event thread.
        sendAllValidations(fileId);
    }

    private void onModifyFieldRequest(SocketIOClient client, JsonFieldInfo data, AckRequest ackSender) {
        int fileId = Objects.requireNonNull(this.connectToFileIdMap.get(client));
        String path = data.getPath();
        String value = data.getValue();
        // A path like "module/deviceType" becomes ["module", "deviceType"]; the service receives
        // segments, not the raw string.
        String[] jsonPath = path.split("/");

        int retCode = this.configFileService.modifyConfigJson(fileId, jsonPath, value);
        // The message field is just the code as text, e.g. code 2 is sent as "2".
        client.sendEvent(EventType.MODIFY_FIELD_RESPONSE.toString(), new Object[]{new ResponsePacket<>(retCode, String.valueOf(retCode), null)});

        // After this exact field is modified, the client is also sent the schema again, without
        // the config, in a second LOAD_DATA_RESPONSE.
        if (path.equals("module/deviceType")) {
            ResponsePacket<Map<String, Object>> eventPacket = this.loadData(fileId, /* loadSchema */true, /* loadData */false);
            client.sendEvent(EventType.LOAD_DATA_RESPONSE.toString(), new Object[] {eventPacket});
        }
    }

    private void sendAllValidations(int fileId) {
        // Looks up the open editor for the file in the editor's static map; when there is none,
        // nothing is resent.
        ConfigJsonPreviewEditor configJsonPreviewEditor = ConfigJsonPreviewEditor.manager.getOrDefault(fileId, null);
        if (configJsonPreviewEditor != null) {
            // invokeLater runs the resend later on the IDE's event dispatch thread instead of on
            // the socket thread handling the request.
            ApplicationManager.getApplication().invokeLater(configJsonPreviewEditor::resendAllValidations);
        }
    }

    private void onAddArrayItemRequest(SocketIOClient client, JsonFieldInfo data, AckRequest ackSender) {
        int fileId = Objects.requireNonNull(this.connectToFileIdMap.get(client));
        String path = data.getPath();
        String value = data.getValue();
        String[] jsonPath = path.split("/");

        // The service's code is passed through unchanged, and no reload or validation push
        // follows.
        int retCode = this.configFileService.addArrayItem(fileId, jsonPath, value);
        client.sendEvent(EventType.ADD_ARRAY_ITEM_RESPONSE.toString(), new Object[] {new ResponsePacket<>(retCode, String.valueOf(retCode), null)});
    }

    private void onRemoveArrayItemRequest(SocketIOClient client, JsonFieldInfo data, AckRequest ackSender) {
        int fileId = Objects.requireNonNull(this.connectToFileIdMap.get(client));
        String path = data.getPath();
        String[] jsonPath = path.split("/");

        int retCode = this.configFileService.removeArrayItem(fileId, jsonPath);
        client.sendEvent(EventType.DEL_ARRAY_ITEM_RESPONSE.name(), new Object[] {new ResponsePacket<>(retCode, String.valueOf(retCode), null)});
    }

    private void onLoadDynamicDataRequest(SocketIOClient client, DynamicDataOption option, AckRequest ackSender) {
        int fileId = Objects.requireNonNull(this.connectToFileIdMap.get(client));
        DynamicDataType type = option.getDataType();
        // A null data type is answered with PARAM_ERROR without calling the service.
        if (type == null) {
            client.sendEvent(EventType.LOAD_DYNAMIC_DATA_RESPONSE.name(),
                new Object[] {new ResponsePacket<>(ErrorInfo.PARAM_ERROR, ErrorInfo.PARAM_ERROR_MESSAGE, null)});
            return;
        }

        List<String> dynamicData = this.configFileService.loadDynamicData(fileId, type, option.getValue());
        // A null list from the service is reported as INTERNAL_ERROR; an empty list is still sent
        // as a success.
        if (dynamicData == null) {
            client.sendEvent(EventType.LOAD_DYNAMIC_DATA_RESPONSE.name(),
                new Object[] {new ResponsePacket<>(ErrorInfo.INTERNAL_ERROR, ErrorInfo.INTERNAL_ERROR_MESSAGE, null)});
            return;
        }

        // The request path is echoed back beside the list, e.g. {"path": request path, "data":
        // [...]}.
        Map<String, Object> responseBody = new HashMap<>();
        responseBody.put("path", option.getPath());
        responseBody.put("data", dynamicData);
        client.sendEvent(EventType.LOAD_DYNAMIC_DATA_RESPONSE.name(),
            new Object[] {new ResponsePacket<>(ErrorInfo.OK, "ok", responseBody)});
    }

    private void onSwapArrayItemsRequest(SocketIOClient client, SwapArrayItemOption option, AckRequest ackSender) {
        int fileId = Objects.requireNonNull(this.connectToFileIdMap.get(client));
        // The path and both indexes must be present; the indexes are checked against null, so a
        // missing one is rejected here before it reaches the service.
        if (option.getPath() == null || option.getIndexA() == null || option.getIndexB() == null) {
            client.sendEvent(EventType.SWAP_ARRAY_ITEMS_RESPONSE.name(),
                new Object[] {new ResponsePacket<>(ErrorInfo.PARAM_ERROR, ErrorInfo.PARAM_ERROR_MESSAGE, null)});
            return;
        }

        String[] jsonPath = option.getPath().split("/");
        int retCode = this.configFileService.swapTwoArrayItems(fileId, jsonPath, option.getIndexA(), option.getIndexB());
        client.sendEvent(EventType.SWAP_ARRAY_ITEMS_RESPONSE.name(), new Object[] {new ResponsePacket<>(retCode, String.valueOf(retCode), null)});
    }

    private void onGotoEditorRequest(SocketIOClient client, JsonFieldInfo option, AckRequest ackSender) {
        int fileId = Objects.requireNonNull(this.connectToFileIdMap.get(client));
        String jsonPath = option.getPath();
        if (jsonPath == null) {
            client.sendEvent(EventType.GOTO_EDITOR_RESPONSE.name(),
                new Object[] {new ResponsePacket<>(ErrorInfo.PARAM_ERROR, ErrorInfo.PARAM_ERROR_MESSAGE, null)});
            return;
        }

        // An empty path needs its own case, since "".split("/") yields a one-element array holding
        // "" rather than no segments; e.g. "" gives {} while "a/b" gives {"a", "b"}.
        String[] jsonPathArray = jsonPath.isEmpty() ? EMPTY_JSON_PATH : jsonPath.split("/");
        // The service's code is sent back as the reply, with the code as its message text.
        int retCode = this.configFileService.jumpToFileEditor(fileId, jsonPathArray);
        client.sendEvent(EventType.GOTO_EDITOR_RESPONSE.name(), new Object[] {new ResponsePacket<>(retCode, String.valueOf(retCode), null)});
    }

    /**
     * Sends SERVER_DISCONNECT with the reason and an acknowledgement callback that does nothing,
     * then disconnects at once without waiting for that acknowledgement, and finally removes any
     * binding.
     */
    private void closeClient(SocketIOClient client, String reason) {
        client.sendEvent(EventType.SERVER_DISCONNECT.toString(), new VoidAckCallback() {
            @Override
            protected void onSuccess() {
            }
        }, reason);
        client.disconnect();

        // In both onConnect paths the client was never stored, so this removal finds nothing and
        // does nothing.
        synchronized (connectionMapLock) {
            this.connectToFileIdMap.remove(client);
        }
    }

    /**
     * Builds the body in the order config then schema, stopping at the first non-OK code; e.g.
     * with both flags true and a config code of 7, it returns code 7 with an empty body and never
     * loads the schema. With loadData false, the schema step starts from OK.
     */
    private ResponsePacket<Map<String, Object>> loadData(int fileId, boolean loadSchema, boolean loadData) {
        int errorCode = ErrorInfo.OK;
        Map<String, Object> responseBody = new HashMap<>();

        if (loadData) {
            // get config json
            JsonDataRsp config = this.configFileService.loadConfigJson(fileId);
            errorCode = config.getErrorCode();
            if (errorCode == ErrorInfo.OK) {
                responseBody.put("config", config.getJsonData());
            }
        }

        // get origin schema
        if (loadSchema && errorCode == ErrorInfo.OK) {
            JsonSchemaRsp jsonSchemaRsp = this.configFileService.loadJsonSchema(fileId);
            errorCode = jsonSchemaRsp.getErrorCode();

            if (errorCode == ErrorInfo.OK) {
                // The schema and its type are added together, only when the schema load succeeds.
                responseBody.put("schema", jsonSchemaRsp.getJsonSchema());
                responseBody.put("schemaType", jsonSchemaRsp.getSchemaType());
            }
        }

        // The message is always empty, and the body holds only the keys whose load succeeded:
        // "config", "schema" and "schemaType".
        return new ResponsePacket<>(errorCode, "", responseBody);
    }
}
