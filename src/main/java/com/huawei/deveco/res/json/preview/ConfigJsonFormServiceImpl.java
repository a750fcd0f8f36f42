/*
 * Serves a form-based preview of JSON config files over a websocket connection, turning form
 * requests into edits of the IntelliJ PSI tree and pushing file-change, validation and theme
 * events back to the form. The constructor starts a websocket server and a static file server on a
 * pooled thread and then sets an initialized flag, which every outgoing event checks first;
 * callbacks registered before that point run once startup finishes. Each open file is registered
 * under an integer id in fileIdMap, and every request carries that id. A request resolves its id
 * to a JsonFile, locates the target with searchLocation, then changes the PSI inside an undoable
 * write command. Paths are arrays of property names, where a segment written as name[index]
 * selects an element of the array held by that property.
 */
package com.huawei.deveco.res.json.preview;

import com.huawei.deveco.res.common.ResourceType;
import com.huawei.deveco.res.inspection.checkpermission.PermissionUtil;
import com.huawei.deveco.res.json.completion.facade.CompletionVariantsFacade;
import com.huawei.deveco.res.json.completion.facade.PackageFacade;
import com.huawei.deveco.res.json.preview.comm.ErrorInfo;
import com.huawei.deveco.res.json.preview.comm.PortSearchUtil;
import com.huawei.deveco.res.json.preview.comm.SocketIOWrapper;
import com.huawei.deveco.res.json.preview.comm.protocol.DynamicDataType;
import com.huawei.deveco.res.json.preview.comm.protocol.JsonDataRsp;
import com.huawei.deveco.res.json.preview.comm.protocol.JsonSchemaRsp;
import com.huawei.deveco.res.json.preview.validate.ReportedValidation;
import com.huawei.deveco.res.json.schema.HarmonyConfigSchemaProvider;
import com.huawei.deveco.res.json.schema.HarmonyJsonSchemaProviderFactory;
import com.intellij.ide.DataManager;
import com.intellij.ide.util.PsiNavigationSupport;
import com.intellij.json.psi.JsonArray;
import com.intellij.json.psi.JsonElementGenerator;
import com.intellij.json.psi.JsonFile;
import com.intellij.json.psi.JsonObject;
import com.intellij.json.psi.JsonProperty;
import com.intellij.json.psi.JsonPsiUtil;
import com.intellij.json.psi.JsonValue;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.actionSystem.ex.ActionManagerEx;
import com.intellij.openapi.actionSystem.ex.ActionUtil;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.application.ReadAction;
import com.intellij.openapi.command.WriteCommandAction;
import com.intellij.openapi.components.ServiceManager;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.fileEditor.FileDocumentManager;
import com.intellij.openapi.fileEditor.FileEditor;
import com.intellij.openapi.fileEditor.FileEditorManager;
import com.intellij.openapi.fileEditor.OpenFileDescriptor;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleUtil;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Computable;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.pom.Navigatable;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiErrorElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;
import com.intellij.psi.SyntaxTraverser;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.util.PsiErrorElementUtil;
import com.intellij.util.ui.UIUtil;

import java.nio.file.Path;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The implementation of server side of ConfigJsonFormService
 *
 */

public class ConfigJsonFormServiceImpl implements ConfigJsonFormService {
    private static final Logger LOG = Logger.getInstance(ConfigJsonFormServiceImpl.class);

    /**
     * Lower bound of the port range probed for the websocket server; the file server then probes
     * upward from one above whatever port the websocket server got.
     */
    private static final int START_SEARCH_PORT = 30100;

    /**
     * Shared upper bound passed as the end argument to both port searches, so both servers must
     * fit between the start port and this value.
     */
    private static final int END_SEARCH_PORT = 30200;

    // ${arrayName}[${index}]
    private final Pattern arrayItemPattern = Pattern.compile("(\\w+)\\[(\\d+)]");

    /**
     * Guards the lookup-then-insert in getOrAllocateFileId, so two callers registering the same
     * file cannot receive different ids and no increment of baseId is lost.
     */
    private final Object lock = new Object();

    /**
     * Registry from id to project and file; the concurrent map lets request handlers read it
     * without holding lock, while inserts happen under lock and removals happen in onEditorClose.
     */
    private final Map<Integer, ConfigFileInfo> fileIdMap = new ConcurrentHashMap<>();

    /**
     * Handle of the startup task; onInitialized checks isDone so a callback registered after the
     * task has ended, normally or by throwing, is run at once instead of being queued.
     */
    private final Future<?> initializingFuture;

    /**
     * Callbacks queued before startup completes; the startup task runs each of them once, right
     * after setting initialized.
     */
    private final Set<Runnable> initializingCallbacks = Collections.synchronizedSet(new HashSet<>());

    /**
     * Becomes true only after both servers are set up; the event-sending methods return early or
     * report false while it is false, so they never reach a wrapper that does not exist yet.
     */
    private final AtomicBoolean initialized = new AtomicBoolean(false);

    /**
     * Assigned on the startup thread; stays null if no websocket port is found.
     */
    private SocketIOWrapper wrapper = null;

    /**
     * Stays -1 until startup finds a free port; getWssPortNum exposes the value as is, so -1 means
     * the server is not running yet or could not start.
     */
    private int wssPort = -1;

    private int fsPort = -1;

    /**
     * Next id to hand out; starts at 1, advances under lock after each new registration, and ids
     * freed by onEditorClose are never reused.
     */
    private int baseId = 1;

    /**
     * Starts the websocket server and the static file server on a pooled thread
     *
     */
    public ConfigJsonFormServiceImpl() {
        // Port probing and server startup run off the calling thread; each failed step throws,
        // which ends the task with initialized still false and no queued callback run.
        initializingFuture = ApplicationManager.getApplication().executeOnPooledThread(() -> {
            wssPort = PortSearchUtil.searchAvailablePort(START_SEARCH_PORT, END_SEARCH_PORT);
            if (wssPort < 0) {
                throw new IllegalStateException("can't find a websocket server port");
            }

            wrapper = new SocketIOWrapper(this, wssPort);
            wrapper.start();

            Path pluginPath = StaticFileConfigUtil.getPluginInstallationPath();
            if (pluginPath == null) {
                throw new IllegalStateException("can't not init static file server");
            }
            // Probing starts one above the websocket port so both servers cannot land on the same
            // port; e.g. with the websocket server on 30100 the file server search begins at
            // 30101.
            fsPort = PortSearchUtil.searchAvailablePort(wssPort + 1, END_SEARCH_PORT);
            if (fsPort < 0) {
                throw new IllegalStateException("can't find a port for file server");
            }

            // Both the server entry and the directory to serve are resolved against the plugin
            // installation directory found above.
            Path entryPath = pluginPath.resolve(StaticFileConfigUtil.getStaticServerEntryPath());
            Path fileServePath = pluginPath.resolve(StaticFileConfigUtil.getStaticFileServePath());

            StaticFileServer fileServer = ServiceManager.getService(StaticFileServer.class);
            fileServer.init(fsPort, entryPath, fileServePath);

            // The flag is set before the callbacks run, so a callback that sends events or checks
            // initialized already sees the servers as ready.
            initialized.set(true);
            initializingCallbacks.forEach(Runnable::run);
        });
    }

    /**
     * callback when initialized
     *
     * @param runnable callback
     */
    @Override
    public void onInitialized(Runnable runnable) {
        // Synchronizing on the synchronized set uses the same monitor its forEach holds in the
        // startup task, so a callback is either added before that iteration starts or, once
        // startup is done, run directly below.
        synchronized (initializingCallbacks) {
            // Queues only while the task is still running and not yet initialized; once the task
            // has finished, whether it succeeded or threw, the callback falls through and runs
            // now.
            if (!initializingFuture.isDone() && !initialized.get()) {
                initializingCallbacks.add(runnable);
                return;
            }
        }
        // Runs outside the monitor, on the caller's thread, rather than on the startup thread.
        runnable.run();
    }

    @Override
    public int getWssPortNum() {
        return wssPort;
    }

    @Override
    public int getFSPortNum() {
        return fsPort;
    }

    @Override
    public boolean isDarkMode() {
        // The IDE's Darcula theme is reported to the form as its dark mode.
        return UIUtil.isUnderDarcula();
    }

    @Override
    public boolean onDarkModeChange(int fileId) {
        // Returns false without sending anything while the websocket server is not ready.
        if (!initialized.get()) {
            return false;
        }
        return wrapper.sendDarkModeChangeEvent(fileId, isDarkMode());
    }

    @Override
    public int getOrAllocateFileId(@NotNull Project project, @NotNull VirtualFile file) {
        // The lookup key compares project and file path rather than object identity, so two
        // VirtualFile objects for the same path get one shared id.
        ConfigFileInfo configFileInfo = new ConfigFileInfo(project, file);
        synchronized (lock) {
            // The map is keyed by id, so finding the id of an already registered file needs one
            // pass over every entry by value.
            Optional<Map.Entry<Integer, ConfigFileInfo>> existsEntry =
                    fileIdMap.entrySet().stream().filter(entry -> entry.getValue().equals(configFileInfo)).findAny();
            if (existsEntry.isPresent()) {
                return existsEntry.get().getKey();
            }

            LOG.warn(String.format(Locale.ENGLISH, "[id: %d] [Add] %s", baseId, configFileInfo.configFile.getPath()));
            fileIdMap.put(baseId, configFileInfo);

            // Returns the current id and then advances it; e.g. the first registration gets id 1
            // and leaves baseId at 2.
            return baseId++;
        }
    }

    @Override
    public void onEditorClose(int fileId) {
        // Logged before removal so the entry still appears in the message; an unknown id logs null
        // here and takes the warning branch below.
        LOG.warn(String.format(Locale.ENGLISH, "[id: %d] [Remove] %s", fileId, fileIdMap.get(fileId)));
        ConfigFileInfo configFileInfo = fileIdMap.remove(fileId);
        if (configFileInfo != null) {
            LOG.info(String.format(Locale.ENGLISH, "release %d for %s when editor closed", fileId,
                configFileInfo.configFile.getName()));
        } else {
            LOG.warn(String.format(Locale.ENGLISH, "unable to find %d when editor closed", fileId));
        }
    }

    /**
     * load config json
     *
     * @param fileId config json file id
     * @return JsonDataRsp
     */
    @Override
    @NotNull
    public JsonDataRsp loadConfigJson(int fileId) {
        // An unknown or already released id yields PARAM_ERROR.
        ConfigFileInfo configFileInfo = fileIdMap.get(fileId);
        if (configFileInfo == null) {
            return new JsonDataRsp(ErrorInfo.PARAM_ERROR);
        }

        VirtualFile configFile = configFileInfo.configFile;
        if (!configFile.isValid()) {
            LOG.warn(String.format(Locale.ENGLISH, "file %s is invalid", configFile.getName()));
            return new JsonDataRsp(ErrorInfo.INTERNAL_ERROR);
        }
        // Text whose PSI contains parse errors is refused with JSON_FORMAT_ERROR, so the form only
        // ever receives parseable JSON.
        if (PsiErrorElementUtil.hasErrors(configFileInfo.project, configFile)) {
            LOG.warn(String.format(Locale.ENGLISH, "the format of %s is corrupted", configFile.getName()));
            return new JsonDataRsp(ErrorInfo.JSON_FORMAT_ERROR);
        }

        // Reads the open document rather than the file on disk, so unsaved edits are included;
        // when no document exists the response still has status OK but null data.
        String jsonData = ReadAction.compute(() -> {
            Document document = FileDocumentManager.getInstance().getDocument(configFile);
            if (document == null) {
                return null;
            }
            return document.getText();
        });

        return new JsonDataRsp(ErrorInfo.OK, jsonData);
    }

    /**
     * load json schema
     *
     * @param fileId config json file id
     * @return JsonSchemaRsp
     */
    @Override
    @Nullable
    public JsonSchemaRsp loadJsonSchema(int fileId) {
        ConfigFileInfo configFileInfo = fileIdMap.get(fileId);
        if (configFileInfo == null) {
            return new JsonSchemaRsp(ErrorInfo.PARAM_ERROR);
        }

        Project project = configFileInfo.project;
        VirtualFile configFile = configFileInfo.configFile;

        // Both providers must be registered on the project, even though only one of them supplies
        // the schema.
        HarmonyConfigSchemaProvider liteSchemaProvider =
                project.getUserData(HarmonyJsonSchemaProviderFactory.LITE_CONFIG_SCHEMA_PROVIDER_KEY);
        HarmonyConfigSchemaProvider richSchemaProvider =
                project.getUserData(HarmonyJsonSchemaProviderFactory.RICH_CONFIG_SCHEMA_PROVIDER_KEY);
        if (liteSchemaProvider == null || richSchemaProvider == null) {
            LOG.warn("failed to find json schema provider");
            return new JsonSchemaRsp(ErrorInfo.INTERNAL_ERROR);
        }

        VirtualFile schemaFile;
        String schemaType;
        // Rich takes precedence: a file accepted by both providers gets the rich schema and the
        // type "rich".
        if (richSchemaProvider.isAvailable(configFile)) {
            schemaFile = richSchemaProvider.getSchemaFile();
            schemaType = "rich";
        } else if (liteSchemaProvider.isAvailable(configFile)) {
            schemaFile = liteSchemaProvider.getSchemaFile();
            schemaType = "lite";
        } else {
            LOG.warn(String.format(Locale.ENGLISH, "file %s is not a config json file", configFile.getName()));
            // A file neither provider accepts is treated as not being a config file, which is an
            // internal error and not a parameter error.
            return new JsonSchemaRsp(ErrorInfo.INTERNAL_ERROR);
        }

        if (schemaFile == null) {
            LOG.warn("schema file not exists");
            // The provider accepted the file but has no schema file to send.
            return new JsonSchemaRsp(ErrorInfo.JSON_SCHEMA_IS_NOT_EXIST);
        }

        // A schema file that has no document yields null instead of an error response, which is
        // why the method is marked nullable.
        return ReadAction.compute(() -> {
            Document document = FileDocumentManager.getInstance().getDocument(schemaFile);
            if (document == null) {
                return null;
            }
            return new JsonSchemaRsp(ErrorInfo.OK, document.getText(), schemaType);
        });
    }

    /**
     * Modify/Add the value of the specified json path
     *
     * @param fileId the config json file id
     * @param jsonPath specified json path (ex: { "module", "requestPermission[0]", "name" })
     * @param updatingValue the updating value
     * @return operation result code
     */
    @Override
    public int modifyConfigJson(int fileId, String[] jsonPath, String updatingValue) {
        JsonFile psiFile = getJsonFileByFileId(fileId);
        if (psiFile == null) {
            return ErrorInfo.PARAM_ERROR;
        }
        Project project = psiFile.getProject();

        // Null means an indexed array element on the path does not exist; a result with no target
        // value means the tail of the path is missing and will be created.
        SearchResult searchResult = searchLocation(psiFile, jsonPath);
        if (searchResult == null) {
            return ErrorInfo.JSON_PATH_UN_MATCH_ERROR;
        }
        // Marks the file before editing so code reacting to the change can tell it came from the
        // form; the mark is set even if the edit later fails.
        psiFile.putUserData(CONFIG_JSON_MODIFIED_BY_PREVIEW, "YES");
        // jsonPath is passed again because SearchResult records only where creation starts, not
        // the segment names to create.
        return modifyOrCreateField(project, psiFile, jsonPath, updatingValue, searchResult);
    }

    /**
     * Add an new item to the array of the specified json path
     *
     * @param fileId the config json file id
     * @param jsonPath specified json path (ex: { "module", "requestPermission" })
     * @param addingValue the added item
     * @return operation result code
     */
    @Override
    public int addArrayItem(int fileId, String[] jsonPath, String addingValue) {
        JsonFile psiFile = getJsonFileByFileId(fileId);
        if (psiFile == null) {
            return ErrorInfo.PARAM_ERROR;
        }
        Project project = psiFile.getProject();

        // Here the path names the array itself; if the property holding it is missing, it is
        // created with the new item as its only element.
        SearchResult addingLocation = searchLocation(psiFile, jsonPath);
        if (addingLocation == null) {
            return ErrorInfo.JSON_PATH_UN_MATCH_ERROR;
        }
        psiFile.putUserData(CONFIG_JSON_MODIFIED_BY_PREVIEW, "YES");

        return doAddArrayItem(project, psiFile, jsonPath, addingValue, addingLocation);
    }

    /**
     * Delete an item from the array of the specified json path
     *
     * @param fileId the config json file id
     * @param jsonPath specified json path (ex: { "module", "requestPermission[0]" })
     * @return operation result code
     */
    @Override
    public int removeArrayItem(int fileId, String[] jsonPath) {
        JsonFile psiFile = getJsonFileByFileId(fileId);
        if (psiFile == null) {
            return ErrorInfo.PARAM_ERROR;
        }
        Project project = psiFile.getProject();

        SearchResult deletingLocation = searchLocation(psiFile, jsonPath);
        // Deleting needs an existing value, so a path ending at a missing property, which yields a
        // result without a target, is a mismatch.
        if (deletingLocation == null || deletingLocation.targetValue == null) {
            return ErrorInfo.JSON_PATH_UN_MATCH_ERROR;
        }

        psiFile.putUserData(CONFIG_JSON_MODIFIED_BY_PREVIEW, "YES");

        return doDelArrayItem(project, psiFile, deletingLocation.targetValue);
    }

    /**
     * Load all available dynamic data by specifying the data's type
     *
     * @param fileId the config json file id
     * @param type the dynamic data's type
     * @param value the value used to look up packages if the type is "MODULE_PACKAGE_NAME"
     * @return A list of available names
     */
    @Nullable
    @Override
    public List<String> loadDynamicData(int fileId, @NotNull DynamicDataType type, String value) {
        // A missing file, a file outside any module and an unhandled type all give null rather
        // than an empty list.
        JsonFile psiFile = getJsonFileByFileId(fileId);
        if (psiFile == null) {
            return null;
        }
        Module module = ModuleUtil.findModuleForFile(psiFile);
        if (module == null) {
            return null;
        }

        // Some lookups are wrapped in read actions here, while others are called directly.
        switch (type) {
            case ABILITY_SUBCLASS:
                return CompletionVariantsFacade.getAllSubClassNames("ohos.aafwk.ability.Ability", module);
            case MODULE_NAME:
                return ApplicationManager.getApplication()
                                         .runReadAction(
                                             (Computable<List<String>>) ()
                                                 -> CompletionVariantsFacade.getAllAbilitiesAndShortNames(module));
            // value is read only in this case; every other type ignores it.
            case MODULE_PACKAGE_NAME:
                return ApplicationManager.getApplication().runReadAction(
                    (Computable<List<String>>) () -> PackageFacade.getPackage(module, value));
            case ABILITY_PACKAGE_SUBCLASS:
                return CompletionVariantsFacade.getAllSubClassNames("ohos.aafwk.ability.AbilityPackage", module);
            case INTENT_SUBCLASS:
                return CompletionVariantsFacade.getAllSubClassNames("ohos.aafwk.content.Intent", module);
            case STRING_RESOURCE_NAMES:
                return CompletionVariantsFacade.getAllResourceNames(ResourceType.STRING, module, null);
            case ICON_RESOURCE_NAMES:
                return CompletionVariantsFacade.getAllResourceNames(ResourceType.MEDIA, module, null);
            case SYSTEM_ACTION_NAMES:
                return CompletionVariantsFacade.getAvailableActionNames(module);
            case SYSTEM_PERMISSION_NAMES:
                return ApplicationManager.getApplication().runReadAction(
                    (Computable<List<String>>) () -> PermissionUtil.getAllSystemPermissionsName(module));
            case SYSTEM_EVENT_NAMES:
                return ApplicationManager.getApplication().runReadAction(
                    (Computable<List<String>>) () -> CompletionVariantsFacade.getAvailableEventNames(module));
            case JS_MODULE_NAME:
                return CompletionVariantsFacade.getAllJsModuleName(module);
            case JS_PAGE:
                return CompletionVariantsFacade.getAllJsPageName(module);
            default:
                return null;
        }
    }

    /**
     * Swap the positions of two specified items in the array
     *
     * @param fileId the config json file id
     * @param jsonPath specified json path (ex: { "module", "requestPermission" })
     * @param indexA the index of item A
     * @param indexB the index of item B
     * @return operation result code
     */
    @Override
    public int swapTwoArrayItems(int fileId, String[] jsonPath, int indexA, int indexB) {
        JsonFile psiFile = getJsonFileByFileId(fileId);
        if (psiFile == null) {
            return ErrorInfo.PARAM_ERROR;
        }
        SearchResult arraySearchLocation = searchLocation(psiFile, jsonPath);
        // Only an existing array can have its items swapped; a missing target or one that is not
        // an array is a path mismatch.
        if (arraySearchLocation == null || !(arraySearchLocation.targetValue instanceof JsonArray)) {
            return ErrorInfo.JSON_PATH_UN_MATCH_ERROR;
        }
        psiFile.putUserData(CONFIG_JSON_MODIFIED_BY_PREVIEW, "YES");
        // The indices are checked against the array size only inside doSwapTwoArrayItems.
        return doSwapTwoArrayItems(psiFile.getProject(), psiFile, arraySearchLocation.targetValue, indexA, indexB);
    }

    /**
     * Switch to code editor and navigate to specified position
     *
     * @param fileId the config json file id
     * @param jsonPath specified json path (ex: { "module", "requestPermission[0]", "name" }); an empty path
     *     navigates to the first syntax error
     * @return operation result code
     */
    @Override
    public int jumpToFileEditor(int fileId, String[] jsonPath) {
        JsonFile psiFile = getJsonFileByFileId(fileId);
        if (psiFile == null) {
            return ErrorInfo.PARAM_ERROR;
        }

        PsiElement targetElement = null;
        // An empty path targets the first PSI error element in traversal order; if there is none,
        // targetElement stays null and the code view opens without moving the caret.
        if (jsonPath.length == 0) {
            if (SyntaxTraverser.psiTraverser(psiFile).traverse() != null) {
                Iterator<PsiErrorElement> errorIterator =
                        SyntaxTraverser.psiTraverser(psiFile).traverse().filter(PsiErrorElement.class).iterator();
                if (errorIterator.hasNext()) {
                    targetElement = errorIterator.next();
                }
            } else {
                LOG.warn("jumpToFileEditor traverse() == null");
            }
        } else {
            SearchResult target = searchLocation(psiFile, jsonPath);
            // When the path resolves but the value is absent, modifyOrCreateField is called with
            // "[]" and the path is searched again; if the value is still absent, only the code
            // view is opened.
            if (target != null && target.targetValue == null) {
                modifyOrCreateField(psiFile.getProject(), psiFile, jsonPath, "[]", target);
                target = searchLocation(psiFile, jsonPath);
            }
            if (target != null) {
                targetElement = target.targetValue;
            }
        }

        // Returns EDITOR_STATE_ERROR when the selected editor is not the split config editor.
        return openCodeEditorAndNavigate(psiFile, targetElement);
    }

    /**
     * Send file change event to the form side
     *
     * @param fileId the config json file id
     */
    @Override
    public void serverNotifyFileChange(int fileId) {
        // Events are dropped silently until startup has completed.
        if (!initialized.get()) {
            return;
        }
        wrapper.sendFileChangeEvent(fileId);
    }

    /**
     * Send validation event to the form side
     *
     * @param fileId the config json file id
     * @param validationList list of validation
     */
    @Override
    public void sendValidationEvent(int fileId, List<ReportedValidation> validationList) {
        if (!initialized.get()) {
            return;
        }
        wrapper.sendValidationEvent(fileId, validationList);
    }

    @Nullable
    private JsonFile getJsonFileByFileId(int fileId) {
        ConfigFileInfo configFileInfo = fileIdMap.get(fileId);
        if (configFileInfo == null) {
            return null;
        }

        Project project = configFileInfo.project;
        // Looking up the PSI file needs read access; a file that no longer resolves, or is not
        // parsed as JSON, gives null, which callers report as PARAM_ERROR.
        PsiFile psiFile = ReadAction.compute(() -> PsiManager.getInstance(project).findFile(configFileInfo.configFile));
        if (!(psiFile instanceof JsonFile)) {
            return null;
        }

        return (JsonFile) psiFile;
    }

    @Nullable
    private String[] getArrayNameAndIndex(String propertyName) {
        // matches() requires the whole name to fit the pattern, so "perm[0]" splits into "perm"
        // and "0", while "a.b[0]" or "perm[x]" are treated as plain property names.
        Matcher matcher = arrayItemPattern.matcher(propertyName);
        if (matcher.matches()) {
            return new String[] {matcher.group(1), matcher.group(2)};
        }
        return null;
    }

    // Returns null if an indexed array item on the path is missing; otherwise either the found value,
    // or the deepest existing object together with the path index from which the rest has to be created.
    @Nullable
    private SearchResult searchLocation(JsonFile jsonFile, String[] jsonPath) {
        // The whole walk runs in one read action so the PSI cannot change between steps; e.g.
        // {"module","abilities[0]","name"} on {"module":{"abilities":[{"x":1}]}} walks module,
        // then element 0, finds no name, and returns no target, that element as parent, and index
        // 2.
        return ReadAction.compute(() -> {
            JsonObject rootObject = PsiTreeUtil.getChildOfType(jsonFile, JsonObject.class);
            if (rootObject == null) {
                // A file with no root object gives no target, no parent and index 0, which the
                // creating callers treat as building the whole path and adding it to the file.
                return new SearchResult(null, null, 0);
            }

            JsonObject currentObject = rootObject;
            int lastPathIndex = jsonPath.length - 1;
            // Every segment except the last must resolve to an object; the last one is looked up
            // separately because its value may be of any type.
            for (int index = 0; index < lastPathIndex; index++) {
                String requiredProperty = jsonPath[index];
                JsonObject childObject;

                String[] arrayNameAndIndex = getArrayNameAndIndex(requiredProperty);
                if (arrayNameAndIndex != null) {
                    String arrayName = arrayNameAndIndex[0];
                    int arrayIndex = Integer.parseInt(arrayNameAndIndex[1]);
                    childObject = searchChildJsonObject(currentObject, true, arrayName, arrayIndex);
                    if (childObject == null) {
                        // A missing or non-object array element stops the search with null,
                        // because only plain properties can be created.
                        return null;
                    }
                } else {
                    // A property that exists but holds something other than an object is treated
                    // the same as a missing one.
                    childObject = searchChildJsonObject(currentObject, false, requiredProperty, -1);
                    if (childObject == null) {
                        // index points at the first segment that could not be found, and
                        // getJsonObject builds nested objects from there.
                        return new SearchResult(null, currentObject, index);
                    }
                }

                currentObject = childObject;
            }

            JsonValue targetValue;
            String lastPath = jsonPath[lastPathIndex];
            String[] arrayNameAndIndex = getArrayNameAndIndex(lastPath);
            if (arrayNameAndIndex != null) {
                String arrayName = arrayNameAndIndex[0];
                int arrayIndex = Integer.parseInt(arrayNameAndIndex[1]);
                targetValue = searchChildPropertyValue(currentObject, true, arrayName, arrayIndex);
                // An indexed last segment has to exist already; it is never created.
                return targetValue != null ? new SearchResult(targetValue, null, -1) : null;
            }

            targetValue = searchChildPropertyValue(currentObject, false, lastPath, -1);
            // A missing last property makes the deepest object the parent and sets the index to
            // the last segment, so only the leaf property is created.
            return targetValue != null ? new SearchResult(targetValue, null, -1)
                : new SearchResult(null, currentObject, lastPathIndex);
        });
    }

    @Nullable
    private JsonObject searchChildJsonObject(@NotNull JsonObject currentObject, boolean searchArrayItem, String itemName,
        int itemIndex) {
        // Only the first property with a matching name is considered; the loop returns on it
        // whatever its value.
        for (JsonProperty jsonProperty : currentObject.getPropertyList()) {
            if (jsonProperty.getName().equals(itemName)) {
                // An array item is found only when the property holds an array, and a plain child
                // only when it holds an object; any other value type yields null.
                if (searchArrayItem && jsonProperty.getValue() instanceof JsonArray) {
                    JsonArray jsonArray = (JsonArray) jsonProperty.getValue();
                    // An index past the end yields null, e.g. index 2 on a two-element array.
                    if (itemIndex >= jsonArray.getValueList().size()) {
                        return null;
                    }
                    JsonValue jsonValue = jsonArray.getValueList().get(itemIndex);
                    if (!(jsonValue instanceof JsonObject)) {
                        return null;
                    }
                    return (JsonObject) jsonValue;
                } else if (!searchArrayItem && jsonProperty.getValue() instanceof JsonObject) {
                    return (JsonObject) jsonProperty.getValue();
                }
                return null;
            }
        }
        return null;
    }

    @Nullable
    private JsonValue searchChildPropertyValue(@NotNull JsonObject currentObject, boolean searchArrayItem,
        String itemName, int itemIndex) {
        // Unlike searchChildJsonObject, the element found here may be any JSON value, including a
        // literal.
        if (searchArrayItem) {
            for (JsonProperty jsonProperty : currentObject.getPropertyList()) {
                if (jsonProperty.getName().equals(itemName)) {
                    if (!(jsonProperty.getValue() instanceof JsonArray)) {
                        return null;
                    }
                    JsonArray jsonArray = (JsonArray) jsonProperty.getValue();
                    if (itemIndex >= jsonArray.getValueList().size()) {
                        return null;
                    }
                    return jsonArray.getValueList().get(itemIndex);
                }
            }
            return null;
        } else {
            // A plain lookup returns whatever value the property holds, which is null for a
            // property written without a value.
            return currentObject.getPropertyList()
                .stream()
                .filter(jsonProperty -> jsonProperty.getName().equals(itemName))
                .map(JsonProperty::getValue)
                .findAny()
                .orElse(null);
        }
    }

    private int modifyOrCreateField(Project project, JsonFile jsonFile, String[] jsonPath, String updatingValue,
        SearchResult searchResult) {
        // The document is fetched up front because pending PSI changes are flushed to it after the
        // nodes are created.
        Document document = PsiDocumentManager.getInstance(project).getDocument(jsonFile);
        if (document == null) {
            LOG.warn("failed to get document for " + jsonFile.getViewProvider().getVirtualFile().getName());
            return ErrorInfo.INTERNAL_ERROR;
        }
        // Runs as a write command so the edit can be undone, and returns the result code through
        // the Computable.
        return WriteCommandAction.runWriteCommandAction(project, (Computable<Integer>) () -> {
            JsonElementGenerator generator = new JsonElementGenerator(project);
            if (searchResult.targetValue != null) {
                PsiElement parent = searchResult.targetValue.getParent();
                JsonValue replacingValue = null;
                // The new value is parsed by wrapping it in a placeholder property and taking that
                // property's value, so any JSON literal, object or array text can be given; text
                // that does not parse gives UPDATING_FIELD_FORMAT_ERROR.
                if (generator != null && generator.createProperty("tempt", updatingValue) != null) {
                    replacingValue = generator.createProperty("tempt", updatingValue).getValue();
                }
                if (replacingValue != null) {
                    // replace swaps only the value node, keeping the property key and its position
                    // in the object.
                    searchResult.targetValue.replace(replacingValue);
                } else {
                    LOG.warn("failed to parse :" + updatingValue);
                    return ErrorInfo.UPDATING_FIELD_FORMAT_ERROR;
                }
                // "[]" and "undefined" mean clearing: after the replacement the old parent is
                // passed to removeElementIfEmpty, and OK_AND_TRIGGER_REMOVE tells the form that a
                // removal may have happened.
                if (updatingValue.equals("[]") || updatingValue.equals("undefined")) {
                    MyJsonPsiUtil.removeElementIfEmpty(parent);
                    return ErrorInfo.OK_AND_TRIGGER_REMOVE;
                }
                return ErrorInfo.OK;
            }

            // When the value does not exist yet, a clearing value creates nothing and still
            // returns OK.
            if (!updatingValue.equals("[]") && !updatingValue.equals("undefined")) {
                // Builds the missing tail as one nested object; e.g. for
                // {"module","deviceConfig","default"} with index 1 and value {}, the result is
                // {"deviceConfig":{"default":{}}}.
                JsonObject newlyCreateObject = getJsonObject(jsonPath, updatingValue, searchResult, generator, false);
                if (searchResult.parentObject == null) {
                    // With no parent, meaning the file has no root object, the generated object
                    // itself is added to the file.
                    jsonFile.add(newlyCreateObject);
                } else if (newlyCreateObject != null && newlyCreateObject.getPropertyList() != null
                    && newlyCreateObject.getPropertyList().size() > 0) {
                    // Otherwise only the generated object's first property, which carries the
                    // whole nested chain, is inserted into the deepest existing object.
                    JsonPsiUtil.addProperty(
                        searchResult.parentObject, newlyCreateObject.getPropertyList().get(0), true);
                }
                // Applies pending PSI changes to the document so its text matches the tree before
                // the command ends.
                PsiDocumentManager.getInstance(project).doPostponedOperationsAndUnblockDocument(document);
            }
            return ErrorInfo.OK;
        });
    }

    /**
     * Builds the text for the segments from indexInPath up to the last; a plain segment opens an
     * object, name[i] opens a one-element array holding an object, and closers are collected in
     * reverse. With isArray the leaf value is wrapped in brackets, so {"a","list"} from index 1
     * with item 5 gives "list":[5].
     */
    private JsonObject getJsonObject(String[]jsonPath, String updatingValue, SearchResult searchResult, JsonElementGenerator generator, Boolean isArray) {
        StringBuilder sb = new StringBuilder();
        StringBuilder rightBraces = new StringBuilder();
        for (int index = searchResult.indexInPath; index < jsonPath.length - 1; index++) {
            String[] arrayNameAndIndex = getArrayNameAndIndex(jsonPath[index]);
            if (arrayNameAndIndex != null) {
                sb.append('"').append(arrayNameAndIndex[0]).append('"').append(":[{");
                // Prepending keeps the closers in reverse order; e.g. for {"a","b[0]","c"} from
                // index 0 the text is "a":{"b":[{"c":v}]}, with the index in b[0] not used.
                rightBraces.insert(0, "}]");
            } else {
                sb.append('"').append(jsonPath[index]).append('"').append(":").append("{");
                rightBraces.insert(0, "}");
            }
        }
        if (isArray) {
            sb.append('"').append(jsonPath[jsonPath.length - 1]).append('"').append(":[")
                    .append(updatingValue).append("]").append(rightBraces);
        } else {
            sb.append('"').append(jsonPath[jsonPath.length - 1]).append('"').append(":")
                    .append(updatingValue).append(rightBraces);
        }
        // createObject wraps the text in braces and parses it as an object.
        return generator.createObject(sb.toString());
    }

    private int doAddArrayItem(Project project, JsonFile jsonFile, String[] jsonPath, String addingItem,
        SearchResult searchResult) {
        Document document = PsiDocumentManager.getInstance(project).getDocument(jsonFile);
        if (document == null) {
            LOG.warn("failed to get document for " + jsonFile.getViewProvider().getVirtualFile().getName());
            return ErrorInfo.INTERNAL_ERROR;
        }

        // Accepts a missing target, in which case the array is created, or an existing array; an
        // existing non-array value returns PARAM_ERROR without touching the file.
        if (searchResult.targetValue == null || searchResult.targetValue instanceof JsonArray) {
            return WriteCommandAction.runWriteCommandAction(project, (Computable<Integer>) () -> {
                JsonElementGenerator generator = new JsonElementGenerator(project);
                if (searchResult.targetValue != null) {
                    JsonValue addingJsonItem = null;
                    // The item text is parsed with the same placeholder-property approach as in
                    // modifyOrCreateField.
                    if (generator != null && generator.createProperty("tempt", addingItem) != null) {
                        addingJsonItem = generator.createProperty("tempt", addingItem).getValue();
                    }
                    if (addingJsonItem != null) {
                        JsonArray jsonArray = (JsonArray) searchResult.targetValue;
                        // The parsed item is added to the existing array through MyJsonPsiUtil.
                        MyJsonPsiUtil.addArrayItem(jsonArray, addingJsonItem);
                    } else {
                        LOG.warn("failed to parse :" + addingItem);
                        return ErrorInfo.UPDATING_FIELD_FORMAT_ERROR;
                    }

                } else {
                    // isArray is true here, so the created leaf is a one-element array holding the
                    // item.
                    JsonObject newlyCreateObject = getJsonObject(jsonPath, addingItem, searchResult, generator, true);
                    if (searchResult.parentObject == null) {
                        jsonFile.add(newlyCreateObject);
                    } else if (newlyCreateObject != null && newlyCreateObject.getPropertyList() != null
                        && newlyCreateObject.getPropertyList().size() > 0) {
                        JsonPsiUtil.addProperty(
                            searchResult.parentObject, newlyCreateObject.getPropertyList().get(0), true);
                    }
                    PsiDocumentManager.getInstance(project).doPostponedOperationsAndUnblockDocument(document);
                }
                return ErrorInfo.OK;
            });
        }
        return ErrorInfo.PARAM_ERROR;
    }

    private int doDelArrayItem(Project project, JsonFile jsonFile, JsonValue targetValue) {
        return WriteCommandAction.runWriteCommandAction(project, (Computable<Integer>) () -> {
            // The parent is captured before the item is removed and is then passed to
            // removeElementIfEmpty.
            PsiElement parent = targetValue.getParent();
            Document document = PsiDocumentManager.getInstance(project).getDocument(jsonFile);
            if (document == null) {
                LOG.warn("failed to get document for " + jsonFile.getViewProvider().getVirtualFile().getName());
                return ErrorInfo.INTERNAL_ERROR;
            }
            // Only array elements can be removed; a path that ends at a plain property value is a
            // mismatch.
            if (!(targetValue.getParent() instanceof JsonArray)) {
                return ErrorInfo.JSON_PATH_UN_MATCH_ERROR;
            }
            MyJsonPsiUtil.removeArrayItem(targetValue);
            MyJsonPsiUtil.removeElementIfEmpty(parent);
            PsiDocumentManager.getInstance(project).doPostponedOperationsAndUnblockDocument(document);
            return ErrorInfo.OK;
        });
    }

    private int doSwapTwoArrayItems(Project project, JsonFile jsonFile, JsonValue targetValue, int indexA, int indexB) {
        Document document = PsiDocumentManager.getInstance(project).getDocument(jsonFile);
        if (document == null) {
            LOG.warn("failed to get document for " + jsonFile.getViewProvider().getVirtualFile().getName());
            return ErrorInfo.INTERNAL_ERROR;
        }
        return WriteCommandAction.runWriteCommandAction(project, (Computable<Integer>) () -> {
            List<JsonValue> valueList = ((JsonArray) targetValue).getValueList();
            // Both indices must be below the array size; e.g. on a three-element array, 0 and 2
            // are swapped while 0 and 3 give PARAM_ERROR.
            if (indexA < valueList.size() && indexB < valueList.size()) {
                JsonValue valueA = valueList.get(indexA);
                JsonValue valueB = valueList.get(indexB);
                // A copy of A is kept because replacing A with B's content discards A's node; B is
                // then overwritten with that copy, so each position ends up holding the other's
                // text.
                PsiElement oldValueA = valueA.copy();
                valueA.replace(valueB);
                valueB.replace(oldValueA);
                return ErrorInfo.OK;
            }
            return ErrorInfo.PARAM_ERROR;
        });
    }

    /**
     * Checks the selected editor on the calling thread, while the switch to code view and the
     * caret move are scheduled with invokeLater, so OK means the work was scheduled, not that it
     * was done.
     */
    private int openCodeEditorAndNavigate(@NotNull JsonFile psiFile, @Nullable PsiElement targetElement) {
        Project project = psiFile.getProject();
        FileEditorManager instance = FileEditorManager.getInstance(project);
        FileEditor selectedEditor = instance.getSelectedEditor();
        if (!(selectedEditor instanceof ConfigJsonSplitEditor)) {
            return ErrorInfo.EDITOR_STATE_ERROR;
        }

        ApplicationManager.getApplication().invokeLater(() -> {
            ConfigJsonSplitEditor configJsonEditor = (ConfigJsonSplitEditor) selectedEditor;
            DataContext context = DataManager.getInstance().getDataContext(configJsonEditor.getComponent());
            AnAction showEditorOnlyAction = configJsonEditor.getShowCodeAction();
            // Fires the same before and after action events as an action triggered by the user,
            // around running the action that switches the split editor to its code view.
            AnActionEvent event = AnActionEvent.createFromAnAction(showEditorOnlyAction, null, "unknown", context);
            ActionManagerEx manager = ActionManagerEx.getInstanceEx();
            manager.fireBeforeActionPerformed(showEditorOnlyAction, context, event);
            ActionUtil.performActionDumbAware(showEditorOnlyAction, event);
            manager.fireAfterActionPerformed(showEditorOnlyAction, context, event);

            // Navigation happens only for elements that can be navigated to and whose descriptor
            // opens a file, and moves the caret in the split editor's own text editor.
            if (targetElement != null
                && PsiNavigationSupport.getInstance().canNavigate(targetElement)) {
                Navigatable descriptor = PsiNavigationSupport.getInstance().getDescriptor(targetElement);
                if (descriptor instanceof OpenFileDescriptor) {
                    OpenFileDescriptor fileDescriptor = (OpenFileDescriptor) descriptor;
                    fileDescriptor.navigateIn(configJsonEditor.getTextEditor().getEditor());
                }
            }
        });

        // OK is returned right after scheduling, before the switch and the caret move have run.
        return ErrorInfo.OK;
    }

    /**
     * Key for a registered file: equality and hashing use the project and the file path, which
     * keeps them consistent with the scan in getOrAllocateFileId.
     */
    static class ConfigFileInfo {
        private final Project project;

        private final VirtualFile configFile;

        public ConfigFileInfo(Project project, VirtualFile configFile) {
            this.project = project;
            this.configFile = configFile;
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            if (obj == null || getClass() != obj.getClass()) {
                return false;
            }
            ConfigFileInfo that = (ConfigFileInfo) obj;
            return Objects.equals(project, that.project) && Objects.equals(
                configFile.getPath(), that.configFile.getPath());
        }

        @Override
        public int hashCode() {
            return Objects.hash(project, configFile.getPath());
        }
    }

    /**
     * Result of searchLocation: either targetValue is set and the other fields are unused, or
     * targetValue is null and parentObject with indexInPath say where creation starts;
     * parentObject is also null when the file has no root object.
     */
    static class SearchResult {
        private final JsonValue targetValue;

        /**
         * Index of the first path segment to create; -1 when the target was found.
         */
        private final int indexInPath;

        private final JsonObject parentObject;

        public SearchResult(JsonValue targetValue, JsonObject parentObject, int indexInPath) {
            this.targetValue = targetValue;
            this.parentObject = parentObject;
            this.indexInPath = indexInPath;
        }
    }
}
