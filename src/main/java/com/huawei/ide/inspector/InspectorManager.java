/*
 * Links the IDE editor with a previewer's inspector over a websocket, in both directions. Messages
 * arriving through update either locate an element and highlight it, or edit one of its
 * attributes; the previewer is also told which attributes cannot be edited. Clicks in an inspected
 * editor go the other way: the enclosing node element is found, highlighted and its index sent.
 * With engine type "js", hml pages are located from a module/bundle/page string plus a "page:line"
 * index; with "xml", tags in the entry file are found by a dash-separated index.
 * performChangeToInspector must run first, setting the entry file, flag and listeners that
 * everything else relies on; exitInspector clears them again.
 */
package com.huawei.ide.inspector;

import com.alibaba.fastjson.JSONObject;
import com.huawei.ide.log.PreviewerLogToolWindow;
import com.huawei.ide.parser.HmlFileParser;
import com.huawei.ide.parser.XmlFileParser;
import com.huawei.ide.util.PropertyUtil;
import com.huawei.ide.util.PsiFileUtil;
import com.huawei.ide.util.SelectedElementObserver;
import com.huawei.ipc.PluginClientWebSocket;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.editor.FoldingModel;
import com.intellij.openapi.editor.LogicalPosition;
import com.intellij.openapi.editor.ScrollType;
import com.intellij.openapi.editor.colors.CodeInsightColors;
import com.intellij.openapi.editor.colors.EditorColorsManager;
import com.intellij.openapi.editor.event.EditorMouseEvent;
import com.intellij.openapi.editor.event.EditorMouseListener;
import com.intellij.openapi.editor.markup.HighlighterTargetArea;
import com.intellij.openapi.editor.markup.TextAttributes;
import com.intellij.openapi.fileEditor.FileEditorManager;
import com.intellij.openapi.fileEditor.FileEditorManagerEvent;
import com.intellij.openapi.fileEditor.FileEditorManagerListener;
import com.intellij.openapi.fileEditor.TextEditor;
import com.intellij.openapi.fileEditor.impl.FileEditorManagerImpl;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Computable;
import com.intellij.openapi.util.TextRange;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;
import com.intellij.psi.PsiTreeChangeAdapter;
import com.intellij.psi.PsiTreeChangeEvent;
import com.intellij.psi.PsiTreeChangeListener;
import com.intellij.psi.PsiWhiteSpace;
import com.intellij.psi.search.FilenameIndex;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.psi.xml.XmlTag;
import com.intellij.util.messages.MessageBusConnection;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import org.jetbrains.annotations.NotNull;
import org.json.JSONArray;

/**
 * manager to manage inspector plugin
 *
 */
public class InspectorManager extends SelectedElementObserver {
    private static final Logger LOG = Logger.getInstance("#com.huawei.ide.debug.inspector.InspectorManager");

    private static final String HML_EXTEND = ".hml";

    private static final String FILE_SEPARATOR = "/";

    private static final String COLON = ":";

    private static final String INCLUDE_DESCRIPTOR = "include";

    /**
     * Key of the element index in websocket messages; for js the value looks like
     * "pageName:lineNum", for xml like "0-2-1", and an empty value means nothing is selected.
     */
    private static final String MESSAGE_KAY_INDEX = "index";

    /**
     * Sent as the only entry of the uneditable list to lock every attribute, used when no element
     * could be found or the tag is an include.
     */
    private static final String ALL_ATTRIBUTES_NOT_EDITABLE = "all_attributes_not_editable";

    /**
     * Splits the "page" field into module and bundle/page, so "entry : default/index" gives
     * "entry" and "default/index".
     */
    private static final String COLON_SURROUNDED_BY_SPACES = " : ";

    /**
     * Path from the module directory to the directories of the hml bundles.
     */
    private static final String SOURCE_PATH_BEFORE_BUNDLE = "/src/main/js/";

    private Project myProject;

    private Module currentModule;

    private PluginClientWebSocket myWebSocketClient;

    /**
     * Page file given on entering inspector mode and null outside it; while it is null,
     * isInspectorFile returns 0 for every path.
     */
    private PsiFile inspectorEntryFile = null;

    /**
     * Set only when the manager passed to the constructor is a FileEditorManagerImpl, and null
     * otherwise.
     */
    private FileEditorManagerImpl myFileEditorManager;

    private InspectorEditorListener myEditorListener;

    /**
     * Canonical paths, for the js engine, of the current page and of the component files it
     * imports; rebuilt by modifyInspectorFilePath and emptied by exitInspector.
     */
    private List<String> inspectorFilePath = new ArrayList<>();

    private String engineType;

    /**
     * Gate for update: messages arriving outside inspector mode are dropped.
     */
    private boolean isInspector = false;

    public InspectorManager(Project project, Module module, PluginClientWebSocket webSocket,
        FileEditorManager fileEditorManager, String engineType) {
        this.myProject = project;
        this.currentModule = module;
        this.myWebSocketClient = webSocket;
        if (fileEditorManager instanceof FileEditorManagerImpl) {
            this.myFileEditorManager = (FileEditorManagerImpl) fileEditorManager;
        }
        // The listener is only created here; it registers nothing until connect is called from
        // performChangeToInspector.
        this.myEditorListener = new InspectorEditorListener();
        this.engineType = engineType;
    }

    /**
     * Make changes when change to inspector mode
     */
    public void performChangeToInspector(PsiFile file) {
        // Without a websocket client nothing changes and the manager stays in previewer mode.
        if (myWebSocketClient != null) {
            myWebSocketClient.changeInspectorMode(true);
            isInspector = true;
            inspectorEntryFile = file;
            // connect puts the mouse listener on the editor selected right now; editors selected
            // later are picked up by selectionChanged.
            myEditorListener.connect();

            // Registers this observer so the client starts calling update.
            myWebSocketClient.attach(this);
        }
    }

    /**
     * Make changes when change to previewer mode
     */
    public void performChangeToPreviewer() {
        if (myWebSocketClient != null) {
            myWebSocketClient.changeInspectorMode(false);

            // exitInspector resets the flag, entry file, path list and listeners after the
            // previewer is told to leave inspector mode.
            exitInspector();
        }
    }

    /**
     * exit from inspector mode
     */
    public void exitInspector() {
        isInspector = false;
        inspectorEntryFile = null;
        // With the list empty and the entry file null, isInspectorFile returns 0 for every path
        // until the next entry.
        inspectorFilePath.clear();
        myEditorListener.disconnect();
        // After detaching, the client no longer calls update on this manager.
        myWebSocketClient.detach(this);
    }

    public boolean isInspector() {
        return isInspector;
    }

    @Override
    public void update(String type, JSONObject data) {
        if (!isInspector) {
            return;
        }
        if (myWebSocketClient != null) {
            // The two message types are checked separately; any other type is ignored.
            if ("selectedElement".equals(type)) {
                findElementInEditor(data);
            }
            if ("editAttribute".equals(type)) {
                editCode(data);
            }
        }
    }

    /**
     * Gathers the three event sources of inspector mode: editor selection and file opening on the
     * message bus, PSI tree changes, and mouse clicks in the current editor.
     */
    public class InspectorEditorListener implements FileEditorManagerListener, EditorMouseListener {
        /**
         * Every kind of tree change goes to psiTreeChanged, so edits, moves and property changes
         * are all treated alike.
         */
        private final PsiTreeChangeListener myTreeChangeListener = new PsiTreeChangeAdapter() {
            @Override
            public void childrenChanged(@NotNull PsiTreeChangeEvent event) {
                psiTreeChanged(event);
            }

            @Override
            public void childAdded(@NotNull PsiTreeChangeEvent event) {
                psiTreeChanged(event);
            }

            @Override
            public void childMoved(@NotNull PsiTreeChangeEvent event) {
                psiTreeChanged(event);
            }

            @Override
            public void childRemoved(@NotNull PsiTreeChangeEvent event) {
                psiTreeChanged(event);
            }

            @Override
            public void childReplaced(@NotNull PsiTreeChangeEvent event) {
                psiTreeChanged(event);
            }

            @Override
            public void propertyChanged(@NotNull PsiTreeChangeEvent event) {
                psiTreeChanged(event);
            }
        };

        private void psiTreeChanged(PsiTreeChangeEvent event) {
            if (event.getFile() == null) {
                return;
            }

            // For xml only the entry file counts; for js PropertyUtil.isSameJsComponent decides
            // whether the changed file belongs to the inspected component. A match removes the
            // highlight and tells the previewer that the code changed.
            if (("xml".equals(engineType) && inspectorEntryFile.equals(event.getFile())) || ("js".equals(
                engineType) && PropertyUtil.isSameJsComponent(inspectorEntryFile, event.getFile()))) {
                removeHighLighter();
                if (myWebSocketClient != null) {
                    myWebSocketClient.sendCodeChangedMessage(true);
                }
            }
        }

        @Override
        public void mouseClicked(EditorMouseEvent event) {
            if (event == null || event.getEditor() == null) {
                return;
            }
            Editor editor = event.getEditor();
            // The selected editor's PSI file is looked up inside a read action; with no text
            // editor or no PSI file the click is ignored.
            Optional<PsiFile> psiFileOptional =
                ApplicationManager.getApplication().runReadAction((Computable<Optional<PsiFile>>) (
                    ) -> getCurrentPsiFile());
            if (!psiFileOptional.isPresent()) {
                return;
            }
            PsiFile currentEditorPsi = psiFileOptional.get();

            // A result of 0 means the clicked file is not part of the inspected page, so nothing
            // is highlighted or sent.
            if (isInspectorFile(currentEditorPsi.getVirtualFile().getCanonicalPath()) == 0) {
                return;
            }

            // The caret has already moved to the click point, so its offset marks the clicked
            // element.
            highLightElementAtCaret(currentEditorPsi, editor.getCaretModel().getOffset());
        }

        private Editor myCurrentEditor;

        private MessageBusConnection myMessageBus;

        public void connect() {
            // The connection is created with the project as its parent, so it is disposed with the
            // project even if disconnect never runs.
            myMessageBus = myProject.getMessageBus().connect(myProject);
            myMessageBus.subscribe(FILE_EDITOR_MANAGER, this);
            // The tree listener also takes the project as parent; disconnect removes it explicitly
            // so it stops firing when inspector mode ends.
            PsiManager.getInstance(myProject).addPsiTreeChangeListener(myTreeChangeListener, myProject);
            myCurrentEditor = FileEditorManager.getInstance(myProject).getSelectedTextEditor();
            if (myCurrentEditor != null) {
                myCurrentEditor.addEditorMouseListener(this);
            }
        }

        public void disconnect() {
            // Highlights in the selected editor are removed before the subscriptions are dropped.
            removeHighLighter();

            if (myMessageBus != null) {
                myMessageBus.disconnect();
                myMessageBus = null;
            }
            // A disposed editor is skipped, because it can no longer take listener changes.
            if (myCurrentEditor != null && !myCurrentEditor.isDisposed()) {
                myCurrentEditor.removeEditorMouseListener(this);
            }
            PsiManager.getInstance(myProject).removePsiTreeChangeListener(myTreeChangeListener);
        }

        @Override
        public void selectionChanged(@NotNull FileEditorManagerEvent event) {
            if (event == null) {
                return;
            }

            // Highlights left in the editor being switched away from are cleared, so only one
            // editor shows a highlight.
            if ((event.getOldEditor() != null) && (event.getOldEditor() instanceof TextEditor)) {
                TextEditor editor = (TextEditor) event.getOldEditor();
                if (editor.getEditor().getMarkupModel().getAllHighlighters().length != 0) {
                    editor.getEditor().getMarkupModel().removeAllHighlighters();
                }
            }

            // A selection change without a new file leaves the mouse listener where it is.
            if (event.getNewFile() == null) {
                return;
            }
            Editor newEditor = event.getManager().getSelectedTextEditor();

            // 0 means not inspected, 1 means the file belongs to the inspected page, and 2 means
            // it holds the element last selected in the previewer.
            int isInspectorPage = isInspectorFile(event.getNewFile().getCanonicalPath());
            if (isInspectorPage == 0) {
                if (newEditor != null) {
                    newEditor.getMarkupModel().removeAllHighlighters();
                }
                return;
            }

            // The mouse listener follows the selection so clicks are handled only in the editor
            // showing an inspected file.
            // When no text editor is selected, the previous editor is kept.
            if (newEditor != null && myCurrentEditor != newEditor) {
                if (myCurrentEditor != null) {
                    myCurrentEditor.removeEditorMouseListener(this);
                }
                myCurrentEditor = newEditor;
                myCurrentEditor.addEditorMouseListener(this);
            }
            // Switching back to the file of the last selected element highlights that element
            // again, using the selection the client has kept.
            if (isInspectorPage == 2) {
                findElementInEditor(myWebSocketClient.getSelectedObject());
            }
        }

        @Override
        public void fileOpened(@NotNull FileEditorManager source, @NotNull VirtualFile file) {
            if (source == null || file == null) {
                return;
            }

            // A newly opened file that holds the last selected element gets it highlighted at
            // once.
            if (isInspectorFile(file.getCanonicalPath()) == 2) {
                findElementInEditor(myWebSocketClient.getSelectedObject());
            }
        }
    }

    /**
     * modify inspectorFilePath to keep up-to date
     *
     * @param psiFile file to be modified
     * @param filePath path of file to be modified
     */
    private void modifyInspectorFilePath(PsiFile psiFile, String filePath) {
        // The list is rebuilt from scratch: the page file first, then every file named by a "src"
        // attribute of the component definitions at the top of the page. The scan stops at the
        // first element that is neither whitespace nor a component definition.
        inspectorFilePath.clear();
        inspectorFilePath.add(filePath);
        PsiElement element = psiFile.getFirstChild();
        while (element != null) {
            if (!(element instanceof PsiWhiteSpace) && !PsiFileUtil.isCompDefinitionElement(element)) {
                break;
            }
            // The first child's children are read as the attributes of the component definition
            // tag.
            if (element.getFirstChild() != null) {
                PsiElement[] attributes = element.getFirstChild().getChildren();
                for (int i = 0; i < attributes.length; i++) {
                    PsiElement attribute = attributes[i];
                    if ("src".equals(PsiFileUtil.getAttributeNameOfElement(attribute))) {
                        String absolutePath = PsiFileUtil.getAttributeValueOfElement(attribute);
                        // The src value is resolved against the page file's path by PsiFileUtil,
                        // so it is stored in the same canonical form that isInspectorFile compares
                        // with.
                        String canonicalPath = PsiFileUtil.calChildElementFilePath(filePath, absolutePath);
                        inspectorFilePath.add(canonicalPath);
                    }
                }
            }
            element = element.getNextSibling();
        }
    }

    /**
     * judge if a filePath is the special file to be inspected
     *
     * @param filePath path to be judge
     * @return 0 for non-inspector file, 1 for inspector file, but not the current element, 2 for current element
     */
    private int isInspectorFile(String filePath) {
        // Example for js: if the last selection has page "entry : default/index" and index
        // "index:12", then <modulePath>/src/main/js/default/index.hml returns 2, and another path
        // held in inspectorFilePath returns 1. For xml, only the entry file matches and returns 1;
        // it never returns 2.
        if (filePath == null || inspectorEntryFile == null) {
            return 0;
        }

        if ("xml".equals(engineType) && filePath.equals(inspectorEntryFile.getVirtualFile().getCanonicalPath())) {
            return 1;
        }

        if ("js".equals(engineType)) {
            if (myWebSocketClient != null) {
                JSONObject jsonObject = myWebSocketClient.getSelectedObject();
                String lastSelectedPath = getHmlInspectorFilePath(jsonObject.getString("page"),
                    jsonObject.getString("index"));
                // A selection that cannot be resolved gives "", which matches no real path, so the
                // check falls through to the path list.
                if (filePath.equals(lastSelectedPath)) {
                    return 2;
                }
            }
            if (inspectorFilePath.contains(filePath)) {
                return 1;
            }
            return 0;
        }

        return 0;
    }

    /**
     * get files path of a Js element which is to be inspected
     *
     * @param page the structure must be : moduleName : bundleName/pageName
     * @param index the structure must be : pageName:lineNum
     * @return the file path of the element, return "" if failed to find it.
     */
    private String getHmlInspectorFilePath(String page, String index) {
        // Trace: page "entry : default/index" and index "index:12" split into ["entry",
        // "default/index"] and ["index", "12"]. The module must equal the current module, the
        // bundle is the text before the first "/" ("default"), and the result is
        // <modulePath>/src/main/js/default/index.hml. The page name comes from the index, not from
        // the page field.
        if (page == null || index == null || !index.contains(COLON) || !page.contains(COLON_SURROUNDED_BY_SPACES)) {
            return "";
        }

        String[] moduleAndPage = page.split(COLON_SURROUNDED_BY_SPACES);
        String[] pageInBundleAndLine = index.split(COLON);
        // An index with a second colon, or a page with a second " : ", splits into more than two
        // parts and is rejected.
        if (moduleAndPage.length != 2 || pageInBundleAndLine.length != 2) {
            return "";
        }
        String moduleName = moduleAndPage[0];
        if (!currentModule.getName().equals(moduleName)) {
            return "";
        }
        String pageWithBundle = moduleAndPage[1];
        String bundleName;
        try {
            // With no "/", indexOf returns -1, substring throws, and the catch turns that into "".
            bundleName = pageWithBundle.substring(0, pageWithBundle.indexOf(FILE_SEPARATOR));
        } catch (StringIndexOutOfBoundsException exception) {
            return "";
        }

        // <modulePath>/src/main/js/bundleName
        String jsBundlePath =
            PropertyUtil.getModulePath(currentModule) + SOURCE_PATH_BEFORE_BUNDLE + bundleName;

        // <modulePath>/src/main/js/bundleName/pageName.hml
        return jsBundlePath + FILE_SEPARATOR + pageInBundleAndLine[0] + HML_EXTEND;
    }

    /**
     * highlight the element in file with a flash animation
     *
     * @param element the element to be highlighted
     * @param isNeedToScroll if cursor need to be scrolled to the element's line
     */
    private void highLightElement(PsiElement element, boolean isNeedToScroll) {
        // Callers run this through invokeAndWait, so the editor and markup model are touched on
        // the event dispatch thread.
        removeHighLighter();

        Editor editor = FileEditorManager.getInstance(myProject).getSelectedTextEditor();
        if (editor == null) {
            return;
        }
        PsiFile elementFile = element.getContainingFile();
        // Highlighting happens only when the element's document is the one shown in the selected
        // editor; otherwise nothing is marked.
        if (elementFile == null
            || !editor.getDocument().equals(PsiDocumentManager.getInstance(myProject).getDocument(elementFile))) {
            return;
        }

        FoldingModel foldingModel = editor.getFoldingModel();
        // A collapsed fold at the element's offset is removed so the highlight can be seen.
        if (foldingModel != null && foldingModel.isOffsetCollapsed(element.getTextOffset())) {
            foldingModel.runBatchFoldingOperation(
                () -> foldingModel.removeFoldRegion(foldingModel.getCollapsedRegionAtOffset(element.getTextOffset())));
        }

        TextRange textRange = element.getTextRange();
        int docTextLength = editor.getDocument().getTextLength();
        TextAttributes blinkAttributes =
            EditorColorsManager.getInstance().getGlobalScheme().getAttributes(
                CodeInsightColors.BLINKING_HIGHLIGHTS_ATTRIBUTES);
        // The end offset is clamped to the document length so the range cannot run past the text.
        editor.getMarkupModel()
            .addRangeHighlighter(textRange.getStartOffset(), Math.min(textRange.getEndOffset(), docTextLength), 5900,
                blinkAttributes, HighlighterTargetArea.EXACT_RANGE);

        // The start line is 1-based while LogicalPosition is 0-based, hence line - 1. A line of 0
        // or less skips scrolling but keeps the highlight already added.
        int line = PsiFileUtil.getStartLineOfElementInFile(element.getContainingFile(), element);
        if (line <= 0) {
            return;
        }
        if (isNeedToScroll) {
            editor.getScrollingModel().scrollTo(new LogicalPosition(line - 1, 0), ScrollType.MAKE_VISIBLE);
        }
    }

    /**
     * remove the highlighted element
     */
    private void removeHighLighter() {
        // invokeAndWait blocks the caller until the highlighters in the selected editor have been
        // removed on the event dispatch thread.
        ApplicationManager.getApplication().invokeAndWait(() -> {
            Editor selectedEditor = myFileEditorManager.getSelectedTextEditor();
            if (selectedEditor != null) {
                selectedEditor.getMarkupModel().removeAllHighlighters();
            }
        });
    }

    /**
     * highlight the selected element in editor to let user know which element they have choosed.
     *
     * @param psiFile psiFile which is to be highlighted
     * @param offset selected element's offset in editor
     */
    private void highLightElementAtCaret(PsiFile psiFile, int offset) {
        removeHighLighter();

        PsiElement element = psiFile.findElementAt(offset);
        if (element == null || element instanceof PsiWhiteSpace) {
            return;
        }
        if (!"js".equals(engineType) && !"xml".equals(engineType)) {
            return;
        }

        // From the leaf at the offset, the code climbs to the enclosing hml node (js) or xml node
        // (xml); if it climbs past the file root, element ends as null and nothing happens.
        if ("js".equals(engineType)) {
            while (element != null) {
                if (PsiFileUtil.isHmlNodeElement(element)) {
                    break;
                }
                element = element.getParent();
            }
        }

        if ("xml".equals(engineType)) {
            // find the xml node element where user click from it's child element
            while (element != null) {
                if (PsiFileUtil.isXmlNodeElement(element)) {
                    break;
                }
                element = element.getParent();
            }
        }
        final PsiElement finalElement = element;
        // Component definition elements at the top of an hml page are not page nodes, so clicks on
        // them are ignored.
        if (finalElement == null || PsiFileUtil.isCompDefinitionElement(finalElement)) {
            return;
        }

        // The highlight is done and waited for first; then the element's index and uneditable
        // attributes go to the previewer.
        ApplicationManager.getApplication().invokeAndWait(() -> highLightElement(finalElement, false));
        sendCaretElementToInspector(finalElement);
    }

    /**
     * get the psiFile that the cursor of the edit locate in
     *
     * @return return the psiFile that the cursor of the edit locate in, if not, return an empty Optional
     */
    private Optional<PsiFile> getCurrentPsiFile() {
        // Callers wrap this in a read action because it resolves the PSI file from the selected
        // editor's document.
        if (myFileEditorManager.getSelectedTextEditor(true) == null) {
            LOG.warn("No text editor selected");
            return Optional.empty();
        }
        PsiFile psiFile =
            PsiDocumentManager.getInstance(myProject).getPsiFile(
                myFileEditorManager.getSelectedTextEditor(true).getDocument());
        if (psiFile == null) {
            LOG.warn("Cannot get PsiFile");
            return Optional.empty();
        }
        return Optional.of(psiFile);
    }

    /**
     * calculate index of the selected element and update the UI tree in inspector
     *
     * @param element PsiElement of the selected element
     */
    private void sendCaretElementToInspector(PsiElement element) {
        Optional<PsiFile> psiFileOptional =
            ApplicationManager.getApplication().runReadAction((Computable<Optional<PsiFile>>) (
                ) -> getCurrentPsiFile());
        if (!psiFileOptional.isPresent()) {
            return;
        }
        PsiFile psiFile = psiFileOptional.get();

        // Finding no root element aborts the send for both engines, although only the xml index is
        // computed from the root.
        Optional<PsiElement> psiElementOptional = getRootChildElement(psiFile);
        if (!psiElementOptional.isPresent()) {
            return;
        }
        PsiElement rootElement = psiElementOptional.get();
        String index;
        if ("js".equals(engineType)) {
            // For js the index is the element's location found by calFilePathOfElementInModule;
            // for xml it is its position under the root found by calIndexOfElement.
            index = PsiFileUtil.calFilePathOfElementInModule(psiFile, element);
        } else {
            index = PsiFileUtil.calIndexOfElement(rootElement, element);
        }

        // PsiFileUtil signals failure with an empty string, so nothing is sent.
        if ("".equals(index)) {
            LOG.warn("Failed to locate correct element in the editor.");
            return;
        }

        if (myWebSocketClient != null) {
            myWebSocketClient.sendSelectedElement(index);
        }

        // XmlTag elements use the xml rules, including the include check; anything else uses the
        // hml rules.
        if (element instanceof XmlTag) {
            XmlTag xmlTag = (XmlTag) element;
            findXmlUnEditableAttributes(xmlTag);
        } else {
            findHmlUnEditableAttributes(element);
        }
    }

    /**
     * find the information of the selected element and do the corresponding operations
     *
     * @param selectedObject the JSONObject of the selected element information
     */
    private void findElementInEditor(JSONObject selectedObject) {
        if (selectedObject == null || selectedObject.getString(MESSAGE_KAY_INDEX) == null) {
            return;
        }

        String elementIndex = selectedObject.getString(MESSAGE_KAY_INDEX);
        // An empty index means the previewer has no selection, so the highlight is cleared and
        // nothing is looked up.
        if (elementIndex.length() == 0) {
            removeHighLighter();
            return;
        }

        if ("js".equals(engineType)) {
            highlightElementInHml(selectedObject);
        }

        if ("xml".equals(engineType)) {
            highlightElementInXml(selectedObject);
        }
    }

    /**
     * Find the element in hml file and send the information to Inspector
     * For the parameter, the structure of page must be : moduleName : bundleName/pageName the structure of index
     * must be : pageName:lineNum
     *
     * @param jsonObject JSONObject from Inspector with page, index and isNeedOpenFile
     */
    private void highlightElementInHml(JSONObject jsonObject) {
        String page = jsonObject.getString("page");
        String index = jsonObject.getString(MESSAGE_KAY_INDEX);

        // page, index and isNeedOpenFile are all required; a message missing any of them is
        // ignored.
        Boolean isNeedOpenFile = jsonObject.getBoolean("isNeedOpenFile");
        if (page == null || index == null || isNeedOpenFile == null) {
            return;
        }

        String filePath = getHmlInspectorFilePath(page, index);
        String[] debugLine = index.split(COLON);
        if (filePath.length() == 0 || debugLine.length != 2) {
            return;
        }

        // When isNeedOpenFile is false, the file is only looked up, not brought into an editor.
        Optional<PsiFile> psiFile = openInspectorFile(filePath, isNeedOpenFile);
        if (!psiFile.isPresent()) {
            if (isNeedOpenFile) {
                PreviewerLogToolWindow.printLog(myProject, "Cannot open the file caused by the invalid file path.");
            }
            // When the element's file cannot be found, the previewer is told to lock every
            // attribute.
            sendAllAttributesUnEditable();
            return;
        }

        // A path not yet known is taken as a new page: the list is rebuilt from that file and its
        // component imports. A component file that is already listed leaves the list unchanged.
        if (!this.inspectorFilePath.contains(filePath)) {
            ApplicationManager.getApplication().runReadAction(() -> modifyInspectorFilePath(psiFile.get(), filePath));
        }

        // a line of -1 has no element to highlight
        if ("-1".equals(debugLine[1])) {
            return;
        }

        // isNeedOpenFile also decides whether the editor scrolls to the element.
        highlightElementByLine(psiFile.get(), debugLine[1], isNeedOpenFile);
    }

    /**
     * highlight element by the PsiFile and the line in it
     *
     * @param psiFile the PsiFile to be search
     * @param line the line number to find the element
     * @param isNeedToScroll if cursor need to be scrolled to the element's line
     */
    private void highlightElementByLine(PsiFile psiFile, String line, boolean isNeedToScroll) {
        Optional<PsiElement> element = getRangeFromLine(psiFile, line);
        if (!element.isPresent()) {
            return;
        }
        // The uneditable attributes are sent before the highlight is drawn.
        findHmlUnEditableAttributes(element.get());

        ApplicationManager.getApplication().invokeAndWait(() -> highLightElement(element.get(), isNeedToScroll));
    }

    /**
     * get PsiElement from PsiFile by the line information
     *
     * @param psiFile the PsiFile to find elements from
     * @param line the line number of the element
     * @return the PsiElement of the selected element, empty if not found
     */
    private Optional<PsiElement> getRangeFromLine(PsiFile psiFile, String line) {
        return ApplicationManager.getApplication().runReadAction((Computable<Optional<PsiElement>>) (
            ) -> {
            int lineNumber;
            try {
                // Example: "12" becomes 11, the 0-based document line; a value that is not a
                // number gives an empty result.
                lineNumber = Integer.parseInt(line) - 1;
            } catch (NumberFormatException exception) {
                LOG.warn("Parse element index error, failed to find correct element.");
                return Optional.empty();
            }

            Document document = PsiDocumentManager.getInstance(myProject).getDocument(psiFile);
            // Lines outside the document, including the 0 that comes from "1" minus... no: "0"
            // gives -1 and is rejected, as is any line past the last one.
            if (lineNumber >= 0 && lineNumber < document.getLineCount()) {
                final int offset = document.getLineStartOffset(lineNumber);
                PsiElement element = psiFile.findElementAt(offset);
                // A line that starts with indentation yields a whitespace leaf, so its next
                // sibling is taken instead.
                if (element instanceof PsiWhiteSpace) {
                    element = element.getNextSibling();
                }

                // walk up to the enclosing hml node element
                while (element != null) {
                    if (PsiFileUtil.isHmlNodeElement(element)) {
                        break;
                    }
                    element = element.getParent();
                }

                return Optional.ofNullable(element);
            }
            return Optional.empty();
        });
    }

    /**
     * Find the element in the xml file and send the information to Inspector
     * For the parameter, the index structure must be : 0-x-x
     *
     * @param jsonObject JSONObject passed from Inspector
     */
    private void highlightElementInXml(JSONObject jsonObject) {
        String index = jsonObject.getString(MESSAGE_KAY_INDEX);
        Boolean isNeedOpenFile = jsonObject.getBoolean("isNeedOpenFile");
        if (index == null || isNeedOpenFile == null) {
            return;
        }

        // The tag is looked up in the selected file when it is inspected, and in the entry file
        // otherwise.
        Optional<XmlTag> element = getSelectedElementInXml(index, isNeedOpenFile);

        if (!element.isPresent()) {
            if (isNeedOpenFile) {
                PreviewerLogToolWindow.printLog(myProject, "Cannot open the file caused by the invalid file path.");
            }
            // A tag that cannot be resolved locks every attribute in the previewer, as in the hml
            // path.
            sendAllAttributesUnEditable();
            return;
        }

        XmlTag xmlTag = element.get();
        findXmlUnEditableAttributes(xmlTag);

        // isNeedOpenFile doubles as the scroll flag.
        ApplicationManager.getApplication().invokeAndWait(() -> highLightElement(xmlTag, isNeedOpenFile));
    }

    /**
     * get the PsiElement of a selected element in xml file
     *
     * @param index the index of a selected element
     * @param isNeedOpenFile if the selected file need to open or not
     * @return return the PsiElement of the selected element, return empty if not found
     */
    private Optional<XmlTag> getSelectedElementInXml(String index, boolean isNeedOpenFile) {
        Optional<PsiFile> psiFile =
            ApplicationManager.getApplication().runReadAction((Computable<Optional<PsiFile>>) (
                ) -> getCurrentPsiFile());
        // If the selected editor does not show an inspected file, the entry file is used, and it
        // is opened when isNeedOpenFile is true.
        if (!psiFile.isPresent() || isInspectorFile(psiFile.get().getVirtualFile().getCanonicalPath()) == 0) {
            String filePath = inspectorEntryFile.getVirtualFile().getCanonicalPath();
            psiFile = openInspectorFile(filePath, isNeedOpenFile);
            if (!psiFile.isPresent()) {
                return Optional.empty();
            }
        }
        XmlFileParser xmlFileParser = new XmlFileParser(myProject, psiFile.get());

        // Index "0-2-1" splits into ["0","2","1"]; the first part must be "0" for the root, and
        // the search starts at position 1. An empty index splits into [""] and gives an empty
        // result.
        String[] indexList = index.split("-");
        if (indexList.length > 0 && "0".equals(indexList[0])) {
            return ApplicationManager.getApplication().runReadAction((Computable<Optional<XmlTag>>) (
                ) -> xmlFileParser.findElementByIndex(xmlFileParser.getRootTag(), 1, indexList));
        }

        return Optional.empty();
    }

    /**
     * get PsiElement of the true root element of the file
     *
     * @param psiFile the PsiFile to get root element from
     * @return the PsiElement of the root element
     */
    private Optional<PsiElement> getRootChildElement(PsiFile psiFile) {
        PsiElement rootElement = psiFile.getFirstChild();
        if (rootElement == null) {
            return Optional.empty();
        }

        // For js, whitespace and the component definitions at the top of the page are skipped; the
        // first other top-level element is the root.
        if ("js".equals(engineType)) {
            while (rootElement != null) {
                if (rootElement instanceof PsiWhiteSpace) {
                    rootElement = rootElement.getNextSibling();
                    continue;
                } else if (PsiFileUtil.isCompDefinitionElement(rootElement)) {
                    rootElement = rootElement.getNextSibling();
                    continue;
                }
                break;
            }
            if (rootElement == null) {
                return Optional.empty();
            }
            return Optional.of(rootElement);
        } else {
            // For xml, the search goes one level below the first child and moves to the first
            // sibling that is an xml node element, giving empty if none is left.
            rootElement = rootElement.getFirstChild();
            while (rootElement instanceof PsiWhiteSpace || !PsiFileUtil.isXmlNodeElement(rootElement)) {
                rootElement = rootElement.getNextSibling();
                if (rootElement == null) {
                    return Optional.empty();
                }
            }
        }

        return Optional.of(rootElement);
    }

    /**
     * open an element's file and return it's PsiFile
     *
     * @param filePath path of the file
     * @param isNeedOpenFile if need to open file or not
     * @return psiFile of the file
     */
    private Optional<PsiFile> openInspectorFile(String filePath, boolean isNeedOpenFile) {
        // Fast path: if the selected editor already shows this path, its PSI file is returned
        // without any index lookup.
        if (myFileEditorManager.getSelectedEditor() != null) {
            String selectedFilePath = myFileEditorManager.getSelectedEditor().getFile().getCanonicalPath();
            if (selectedFilePath != null && selectedFilePath.equals(filePath)) {
                Optional<PsiFile> fileOptional =
                    ApplicationManager.getApplication().runReadAction((Computable<Optional<PsiFile>>) (
                        ) -> getCurrentPsiFile());
                if (fileOptional.isPresent()) {
                    return fileOptional;
                }
            }
        }

        // A path ending in "/" has no file name and is rejected.
        if (filePath.length() <= filePath.lastIndexOf(FILE_SEPARATOR) + 1) {
            return Optional.empty();
        }
        // Example: ".../default/index.hml" gives "index.hml". All project files with that name are
        // fetched, and only the one whose canonical path is exactly equal is accepted.
        String fileName = filePath.substring(filePath.lastIndexOf(FILE_SEPARATOR) + 1);
        PsiFile[] psiFiles = ApplicationManager.getApplication().runReadAction((Computable<PsiFile[]>) (
            ) -> FilenameIndex.getFilesByName(myProject, fileName, GlobalSearchScope.allScope(myProject)));

        if (psiFiles == null) {
            return Optional.empty();
        }
        for (int i = 0; i < psiFiles.length; i++) {
            PsiFile file = psiFiles[i];
            if (file.getVirtualFile().getCanonicalPath().equals(filePath)) {
                // With isNeedOpenFile false the file is returned without changing which editor is
                // shown.
                if (isNeedOpenFile) {
                    ApplicationManager.getApplication().invokeAndWait(
                        () -> myFileEditorManager.openFile(file.getVirtualFile(), true));
                }
                return Optional.of(file);
            }
        }

        return Optional.empty();
    }

    private void editCode(JSONObject message) {
        // name and value are required for both engines.
        if (message == null || message.getString("name") == null || message.getString("value") == null) {
            return;
        }
        if ("js".equals(engineType)) {
            editHmlCode(message.getString("page"), message.getString(MESSAGE_KAY_INDEX),
                message.getString("property"), message.getString("name"), message.getString("value"));
        }
        if ("xml".equals(engineType)) {
            editXmlCode(message.getString(MESSAGE_KAY_INDEX), message.getString("name"), message.getString("value"));
        }
    }

    /**
     * Resolves the page and line exactly as highlightElementInHml does, then always opens the file
     * before the edit; line "-1" has no element and is skipped.
     */
    private void editHmlCode(String page, String index, String property, String attribute, String value) {
        if (!index.contains(COLON) || !page.contains(COLON_SURROUNDED_BY_SPACES)) {
            return;
        }
        String filePath = getHmlInspectorFilePath(page, index);
        String[] debugLine = index.split(COLON);
        if (filePath.length() == 0 || debugLine.length != 2 || "-1".equals(debugLine[1])) {
            return;
        }

        Optional<PsiFile> psiFileOptional = openInspectorFile(filePath, true);
        if (!psiFileOptional.isPresent()) {
            return;
        }
        PsiFile psiFile = psiFileOptional.get();
        Optional<PsiElement> editElement = getRangeFromLine(psiFile, debugLine[1]);
        if (!editElement.isPresent()) {
            return;
        }
        HmlFileParser hmlFileParser = new HmlFileParser();
        // The change is applied by HmlFileParser to the element found at the start of the given
        // line, using the given property, attribute name and value.
        hmlFileParser.editAttributeInStyle(editElement.get(), property, attribute, value);
    }

    private void editXmlCode(String index, String attribute, String value) {
        // The tag is found through the same index path used for highlighting, and its file is
        // opened.
        Optional<XmlTag> element = getSelectedElementInXml(index, true);
        if (!element.isPresent()) {
            return;
        }
        // The parser is built on the entry file and is given the tag found above.
        XmlFileParser xmlFileParser = new XmlFileParser(myProject, inspectorEntryFile);
        xmlFileParser.editAttribute(element.get(), attribute, value);
    }

    /**
     * find attributes that can not be edit for hml files
     *
     * @param element selected element to find unedit attributes in
     */
    private void findHmlUnEditableAttributes(final PsiElement element) {
        HmlFileParser hmlFileUtil = new HmlFileParser();
        // The attributes are read inside a read action; the list goes to the previewer as a JSON
        // array string.
        ArrayList<String> unEditableValues = ApplicationManager.getApplication().runReadAction(
            new Computable<ArrayList<String>>() {
                @Override
                public ArrayList<String> compute() {
                    return hmlFileUtil.getUnEditableAttributes(element);
                }
            });
        JSONArray jsonArray = new JSONArray();
        for (String unEditableValue : unEditableValues) {
            jsonArray.put(unEditableValue);
        }
        myWebSocketClient.sendUnEditableAttributes(jsonArray.toString());
    }

    private void findXmlUnEditableAttributes(final XmlTag xmlTag) {
        if (xmlTag == null) {
            return;
        }

        // An include tag gets the single all-locked marker instead of a per-attribute list.
        if (INCLUDE_DESCRIPTOR.equals(xmlTag.getName())) {
            sendAllAttributesUnEditable();
            return;
        }

        ArrayList<String> unEditableValues = ApplicationManager.getApplication().runReadAction(
            new Computable<ArrayList<String>>() {
                @Override
                public ArrayList<String> compute() {
                    return XmlFileParser.getUnEditableAttributes(xmlTag);
                }
            });
        JSONArray jsonArray = new JSONArray();
        for (String unEditableValue : unEditableValues) {
            jsonArray.put(unEditableValue);
        }
        myWebSocketClient.sendUnEditableAttributes(jsonArray.toString());
    }

    private void sendAllAttributesUnEditable() {
        // A one-entry array holding only ALL_ATTRIBUTES_NOT_EDITABLE, which the previewer reads as
        // every attribute being locked.
        JSONArray jsonArray = new JSONArray();
        jsonArray.put(ALL_ATTRIBUTES_NOT_EDITABLE);
        myWebSocketClient.sendUnEditableAttributes(jsonArray.toString());
    }
}
