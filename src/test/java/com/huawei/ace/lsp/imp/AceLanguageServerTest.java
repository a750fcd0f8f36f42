/*
 * Runs the plug-in's server-backed editor features end to end against one project that is built
 * once for the whole class. openProjectAndStartServer writes the project into the class-wide
 * temporary folder, loads the plug-in registrations, and opens the project and index.js. It keeps
 * the project, the server wrapper, the editor and index.js's PSI in static fields that every test
 * shares. Each test fetches a feature from its extension point through registered and calls it as
 * the host would. Several tests change the project on disk or in documents, renaming page folders
 * and moving util.js, so tests see one another's changes; serverStopsWithTheProject finally closes
 * the project.
 */
package com.huawei.ace.lsp.imp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.huawei.ace.contributors.AceGoToSymbolContributor;
import com.huawei.ace.contributors.AceGotoDeclarationHandler;
import com.huawei.ace.debug.breakpoint.AceLineBreakpointType;
import com.huawei.ace.lsp.JavaScriptCompletionContributor;
import com.huawei.ace.lsp.LSPDocumentationProvider;
import com.huawei.ace.lsp.extensions.AceLspExtensionManagerImpl;
import com.huawei.ace.refactor.LSPAceRenameProcessor;
import com.huawei.ace.refactor.LSPMoveFileHandler;
import com.huawei.ace.refactor.LSPSafeDeleteProcessor;
import com.huawei.ace.usage.AceFindUsagesHandlerFactory;
import com.huawei.ace.utils.GlobalLocalInspectionTool;
import com.intellij.codeInsight.completion.CompletionParameters;
import com.intellij.codeInsight.completion.CompletionResultSet;
import com.intellij.codeInsight.completion.CompletionType;
import com.intellij.codeInsight.completion.impl.CamelHumpMatcher;
import com.intellij.codeInsight.lookup.LookupElement;
import com.intellij.codeInspection.CommonProblemDescriptor;
import com.intellij.codeInspection.GlobalInspectionContext;
import com.intellij.codeInspection.InspectionManager;
import com.intellij.codeInspection.ProblemsHolder;
import com.intellij.ide.plugins.PluginDescriptorLoader;
import com.intellij.ide.util.gotoByName.ChooseByNamePopup;
import com.intellij.lang.Language;
import com.intellij.navigation.NavigationItem;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.editor.EditorFactory;
import com.intellij.openapi.extensions.impl.ExtensionsAreaImpl;
import com.intellij.openapi.fileEditor.FileDocumentManager;
import com.intellij.openapi.fileEditor.FileEditorManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.project.ProjectManager;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.usageView.UsageInfo;
import com.intellij.util.indexing.FindSymbolParameters;
import com.intellij.xdebugger.XExpression;
import com.intellij.xdebugger.XDebuggerManager;
import com.intellij.xdebugger.XDebuggerUtil;
import com.intellij.xdebugger.breakpoints.XBreakpointProperties;
import com.intellij.xdebugger.breakpoints.XLineBreakpoint;
import com.intellij.xdebugger.evaluation.EvaluationMode;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.swing.SwingUtilities;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.wso2.lsp4intellij.IntellijLanguageClient;
import org.wso2.lsp4intellij.client.languageserver.wrapper.LanguageServerWrapper;
import org.wso2.lsp4intellij.utils.FileUtils;

/**
 * An ACE project with a JavaScript module, opened as the host opens it: the plug-in's registrations are loaded, the
 * startup activity registers the ACE language server, which starts for the first JavaScript editor (the stand-in
 * handing on to typescript-language-server), and the registered editor features ask it.
 */
public class AceLanguageServerTest {
    @ClassRule
    public static final TemporaryFolder FOLDER = new TemporaryFolder();

    /**
     * Completion is asked at the unfinished gre in onInit. greet is both declared and called,
     * giving hover, declaration and symbol search a target.
     */
    private static final String INDEX_JS = "function greet(name) {\n"
        + "    return 'hi ' + name;\n"
        + "}\n"
        + "\n"
        + "export default {\n"
        + "    onInit() {\n"
        + "        greet('a');\n"
        + "        gre\n"
        + "    }\n"
        + "};\n";

    /**
     * The manifest lists the index and detail pages by path, and the rename tests check that these
     * entries follow a renamed folder; help and list are not listed.
     */
    private static final String CONFIG_JSON = "{\"app\": {\"bundleName\": \"com.example.demo\"},\n"
        + " \"module\": {\"package\": \"com.example.entry\", \"deviceType\": [\"phone\"], \"abilities\": [],\n"
        + "  \"js\": [{\"name\": \"default\", \"pages\": [\"pages/index/index\", \"pages/detail/detail\"]}]}}\n";

    /**
     * The only file importing common/util.js, through the relative path that find-usages, safe
     * delete and move all work on.
     */
    private static final String LIST_JS = "import { helper } from '../../common/util.js';\n"
        + "\n"
        + "export default {\n"
        + "    onShow() {\n"
        + "        helper();\n"
        + "    }\n"
        + "};\n";

    /**
     * Set once before any test, shared by all, and closed in serverStopsWithTheProject.
     */
    private static Project project;

    private static LanguageServerWrapper server;

    /**
     * The editor on index.js. Each test that uses it moves its caret first.
     */
    private static Editor editor;

    private static PsiFile indexJs;

    @BeforeClass
    public static void openProjectAndStartServer() throws Exception {
        // The ACE server is looked for under the stubs folder of the working directory.
        System.setProperty("idea.home.path", Paths.get("stubs").toAbsolutePath().toString());
        Path root = FOLDER.getRoot().toPath();
        // The build scripts and config.json lay the folder out as an ACE app with one entry
        // module.
        write(root.resolve("build.gradle"), "buildscript { dependencies { classpath 'com.huawei.ohos:hap:2.4.4.2' } }");
        write(root.resolve("entry/build.gradle"), "apply plugin: 'com.huawei.ohos.hap'");
        write(root.resolve("entry/src/main/config.json"), CONFIG_JSON);
        write(root.resolve("entry/src/main/js/default/pages/index/index.js"), INDEX_JS);
        write(root.resolve("entry/src/main/js/default/pages/detail/detail.js"), "export default {};\n");
        // help.js gives a page folder that config.json does not list; the unsaved-edit rename test
        // uses it.
        write(root.resolve("entry/src/main/js/default/pages/help/help.js"), "export default {};\n");
        write(root.resolve("entry/src/main/js/default/pages/list/list.js"), LIST_JS);
        write(root.resolve("entry/src/main/js/default/common/util.js"), "export function helper() {\n}\n");
        // A syntax error, reported by the server as the single diagnostic checked in
        // inspectionReportsTheServersDiagnostics.
        write(root.resolve("entry/src/main/js/default/common/broken.js"), "let a = ;\n");

        // The loader's progress callback is ignored. Loading comes before openProject so the
        // plug-in's registrations exist when the project opens.
        new PluginDescriptorLoader((kind, name, outcome) -> { }).load();
        project = ProjectManager.getInstance().openProject(root);
        // Setup fails here if no registered wrapper has the ACE extension manager.
        server = aceServer();
        assertNotNull(server);

        VirtualFile file = LocalFileSystem.getInstance()
            .findFileByPath(root.resolve("entry/src/main/js/default/pages/index/index.js").toString());
        // The file is opened with focus, so getSelectedTextEditor returns its editor.
        FileEditorManager.getInstance(project).openFile(file, true);
        editor = FileEditorManager.getInstance(project).getSelectedTextEditor();
        indexJs = PsiManager.getInstance(project).findFile(file);
        // Before any test runs, the server must be running with index.js connected to it.
        assertTrue(server.isRunning());
        assertTrue(server.getConnectedFiles().contains(FileUtils.VFSToURI(file)));
    }

    @AfterClass
    public static void serverStopsWithTheProject() {
        // Closing the project must stop the server and remove every wrapper registered for the
        // project's URI.
        ProjectManager.getInstance().closeProject(project);
        assertFalse(server.isRunning());
        assertTrue(IntellijLanguageClient.getAllServerWrappers(FileUtils.projectToUri(project)).isEmpty());
    }

    @Test
    public void completionComesFromTheServer() {
        // Only the gre on its own line is followed by a newline, and + 3 puts the offset right
        // after that prefix.
        int offset = INDEX_JS.indexOf("gre\n") + 3;
        editor.getCaretModel().moveToOffset(offset);
        List<String> items = complete(indexJs, editor, offset, "gre");
        // The server's item for the function includes the parentheses.
        assertTrue(items.toString(), items.contains("greet()"));
    }

    @Test
    public void breakpointConditionCompletionAsksTheServerWhereTheBreakpointIs() {
        // Keeps the last registered type that is an AceLineBreakpointType; it stays null if none
        // is registered.
        AceLineBreakpointType type = null;
        for (Object registered : XDebuggerUtil.getInstance().getLineBreakpointTypes()) {
            type = registered instanceof AceLineBreakpointType ? (AceLineBreakpointType) registered : type;
        }
        // Zero-based line of the call. The text before greet('a') splits into seven pieces, the
        // last being that line's indent, so the line is 6. This relies on the text ending in
        // spaces, because split drops trailing empty strings.
        int line = INDEX_JS.substring(0, INDEX_JS.indexOf("greet('a')")).split("\n").length - 1;
        XLineBreakpoint<XBreakpointProperties<?>> breakpoint = XDebuggerManager.getInstance(project)
            .getBreakpointManager().addLineBreakpoint(type, indexJs.getVirtualFile().getUrl(), line,
                type.createBreakpointProperties(indexJs.getVirtualFile(), line), false);
        // An expression fragment holding just gre, like a breakpoint condition being typed, with
        // no language given.
        XExpression expression = new XExpression() {
            @Override
            public String getExpression() {
                return "gre";
            }

            @Override
            public Language getLanguage() {
                return null;
            }

            @Override
            public String getCustomInfo() {
                return null;
            }

            @Override
            public EvaluationMode getMode() {
                return EvaluationMode.EXPRESSION;
            }
        };
        // The fragment document is made for the breakpoint's source position, so completion in it
        // is tied to index.js at that line.
        Document fragment = type.getEditorsProvider(breakpoint, project)
            .createDocument(project, expression, breakpoint.getSourcePosition(), EvaluationMode.EXPRESSION);
        PsiFile fragmentFile = PsiManager.getInstance(project).findFile(FileDocumentManager.getInstance().getFile(fragment));
        Editor fragmentEditor = EditorFactory.getInstance().createEditor(fragment, project);
        // Offset 3 is the end of gre.
        fragmentEditor.getCaretModel().moveToOffset(3);
        List<String> items = complete(fragmentFile, fragmentEditor, 3, "gre");
        // Editors from EditorFactory must be released. This happens before the assertion so a
        // failure does not leave the editor open.
        EditorFactory.getInstance().releaseEditor(fragmentEditor);
        assertTrue(items.toString(), items.contains("greet()"));
    }

    @Test
    public void quickDocumentationRendersTheHover() {
        // + 2 puts the offset on the first e of greet in the call, not on the declaration.
        int offset = INDEX_JS.indexOf("greet('a')") + 2;
        editor.getCaretModel().moveToOffset(offset);
        String html = registered("com.intellij.lang.documentationProvider", LSPDocumentationProvider.class)
            .generateDoc(indexJs.findElementAt(offset), null);
        assertNotNull(html);
        // The hover is HTML carrying the server's signature for greet.
        assertTrue(html, html.startsWith("<html>") && html.contains("function greet(name: any): string"));
    }

    @Test
    public void quickDocumentationUnderTheMouseDescribesThatElementNotTheOneAtTheCaret() {
        // The caret is left inside name on the return line, away from the greet call whose element
        // is passed.
        editor.getCaretModel().moveToOffset(INDEX_JS.indexOf("+ name") + 3);
        int offset = INDEX_JS.indexOf("greet('a')") + 2;
        String html = registered("com.intellij.lang.documentationProvider", LSPDocumentationProvider.class)
            .generateDoc(indexJs.findElementAt(offset), null);
        assertNotNull(html);
        assertTrue(html, html.contains("function greet(name: any): string"));
    }

    @Test
    public void declarationAndWorkspaceSymbolsComeFromTheServer() {
        int offset = INDEX_JS.indexOf("greet('a')") + 2;
        editor.getCaretModel().moveToOffset(offset);
        PsiElement target = registered("com.intellij.gotoDeclarationHandler", AceGotoDeclarationHandler.class)
            .getGotoDeclarationTarget(indexJs.findElementAt(offset), editor);
        assertNotNull(target);
        // indexOf("greet") finds the first greet, in the declaration at the top, so the target
        // must lie on the declaration rather than the call.
        assertTrue(target.getTextRange().toString(), target.getTextRange().contains(INDEX_JS.indexOf("greet")));

        // The search pattern is put on the project under the popup's key before names are
        // requested.
        project.putUserData(ChooseByNamePopup.CURRENT_SEARCH_PATTERN, "greet");
        List<String> names = new ArrayList<>();
        AceGoToSymbolContributor contributor =
            registered("com.intellij.gotoSymbolContributor", AceGoToSymbolContributor.class);
        contributor.processNames(names::add, GlobalSearchScope.projectScope(project), null);
        assertTrue(names.toString(), names.contains("greet"));
        // the server's lines start at zero: greet, on the first line, is found there
        List<NavigationItem> items = new ArrayList<>();
        contributor.processElementsWithName("greet", items::add,
            new FindSymbolParameters("greet", "greet", GlobalSearchScope.projectScope(project), null));
        items.get(0).navigate(true);
        // indexOf("function greet") is 0, so navigation must land at the very start of the file.
        assertEquals(INDEX_JS.indexOf("function greet"), editor.getCaretModel().getOffset());
    }

    @Test
    public void inspectionReportsTheServersDiagnostics() {
        PsiFile broken = psiFile("entry/src/main/js/default/common/broken.js");
        List<CommonProblemDescriptor> problems = new ArrayList<>();
        InspectionManager manager = InspectionManager.getInstance(project);
        GlobalInspectionContext context = () -> project;
        // The context is a lambda that supplies only the project. Problems reach the list through
        // the callback as arrays and are flattened there.
        registered("com.intellij.globalInspection", GlobalLocalInspectionTool.class).checkFile(broken, manager,
            new ProblemsHolder(manager, broken, false), context,
            (refEntity, descriptions) -> problems.addAll(List.of(descriptions)));
        // "let a = ;" yields exactly one diagnostic, whose description is the server's message.
        assertEquals(1, problems.size());
        assertEquals("Expression expected.", problems.get(0).getDescriptionTemplate());
    }

    @Test
    public void renamingAPageFolderKeepsConfigJsonInStep() {
        // Two levels up from index.js is the pages folder, and its detail child is the folder
        // renamed.
        VirtualFile detail = indexJs.getVirtualFile().getParent().getParent().findChild("detail");
        PsiDirectory directory = PsiManager.getInstance(project).findDirectory(detail);
        LSPAceRenameProcessor processor =
            registered("com.intellij.renamePsiElementProcessor", LSPAceRenameProcessor.class);
        assertTrue(processor.canProcessElement(directory));
        // No references are reported for the folder itself; the config.json change shows up only
        // after renameElement.
        assertTrue(processor.findReferences(directory, GlobalSearchScope.projectScope(project), false).isEmpty());

        processor.renameElement(directory, "about", new UsageInfo[0], null);
        // The folder now exists under the new name beside the old path.
        assertTrue(Files.isDirectory(detail.toNioPath().resolveSibling("about")));
        VirtualFile config = LocalFileSystem.getInstance()
            .findFileByPath(FOLDER.getRoot().toPath().resolve("entry/src/main/config.json").toString());
        String text = FileDocumentManager.getInstance().getDocument(config).getText();
        // Only the folder segment of the detail entry changes, giving pages/about/detail, and the
        // index entry is left as it was.
        assertTrue(text, text.contains("\"pages/about/detail\"") && text.contains("\"pages/index/index\""));
    }

    @Test
    public void renamingAPageFolderKeepsAnUnsavedEditOfConfigJson() throws Exception {
        // an earlier rename's save of config.json, queued on the UI thread, is done first
        SwingUtilities.invokeAndWait(() -> { });
        VirtualFile config = LocalFileSystem.getInstance()
            .findFileByPath(FOLDER.getRoot().toPath().resolve("entry/src/main/config.json").toString());
        Document document = FileDocumentManager.getInstance().getDocument(config);
        String saved = document.getText();
        // an edit in progress, not yet JSON and so not saved
        String edited = saved.replace("\"pages/index/index\"", "\"pages/index/index\", \"pages/help/");
        // Document changes need a write action.
        ApplicationManager.getApplication().runWriteAction(() -> document.setText(edited));
        PsiDirectory help = PsiManager.getInstance(project)
            .findDirectory(indexJs.getVirtualFile().getParent().getParent().findChild("help"));
        LSPAceRenameProcessor processor =
            registered("com.intellij.renamePsiElementProcessor", LSPAceRenameProcessor.class);
        // findReferences runs first, as the host calls it before renaming.
        processor.findReferences(help, GlobalSearchScope.projectScope(project), false);
        processor.renameElement(help, "faq", new UsageInfo[0], null);
        // The text is read before the saved text is restored, so later tests do not see the
        // invalid manifest.
        String after = document.getText();
        ApplicationManager.getApplication().runWriteAction(() -> document.setText(saved));
        // Renaming help to faq must leave the edited document exactly as it was, even though the
        // edit mentions pages/help/.
        assertEquals(edited, after);
    }

    @Test
    public void findUsagesSafeDeleteAndMoveOfAnImportedFile() throws IOException {
        PsiFile util = psiFile("entry/src/main/js/default/common/util.js");
        String importPath = "../../common/util.js";
        List<UsageInfo> usages = new ArrayList<>();
        AceFindUsagesHandlerFactory factory = registered("com.intellij.findUsagesHandlerFactory",
            AceFindUsagesHandlerFactory.class);
        assertTrue(factory.canFindUsages(util));
        // The handler's processElementUsages must return true, and each usage is collected into
        // the list.
        assertTrue(factory.createFindUsagesHandler(util, false).processElementUsages(util, usages::add, null));
        assertEquals(1, usages.size());
        assertEquals("list.js", usages.get(0).getVirtualFile().getName());
        // The usage element is the import path in list.js, without its quotes.
        assertEquals(importPath, usages.get(0).getElement().getText());

        usages.clear();
        LSPSafeDeleteProcessor safeDelete = registered("com.intellij.refactoring.safeDeleteProcessor",
            LSPSafeDeleteProcessor.class);
        assertTrue(safeDelete.handlesElement(util));
        // The safe-delete processor finds the same single usage, collected into the cleared list.
        safeDelete.findUsages(util, new PsiElement[] {util}, usages);
        assertEquals(1, usages.size());

        // the host's move: the handler finds the usages, the file moves, the handler retargets them
        LSPMoveFileHandler move = registered("com.intellij.moveFileHandler", LSPMoveFileHandler.class);
        // The pages folder, two levels above index.js, is the move target.
        PsiDirectory pages =
            PsiManager.getInstance(project).findDirectory(indexJs.getVirtualFile().getParent().getParent());
        assertTrue(move.canProcessElement(util));
        // Usages are collected before the move, while the import still resolves to common/util.js.
        List<UsageInfo> moveUsages = move.findUsages(util, pages, false, false);
        assertEquals(1, moveUsages.size());
        // The virtual file is moved directly, with this test as the requestor.
        util.getVirtualFile().move(this, pages.getVirtualFile());
        // Retargeting rewrites the import in list.js to point at util.js in its new folder.
        move.retargetUsages(moveUsages, new HashMap<>());
        String list = FileDocumentManager.getInstance()
            .getDocument(psiFile("entry/src/main/js/default/pages/list/list.js").getVirtualFile()).getText();
        // From pages/list, ../../ reaches default, so the new path is ../../pages/util.js, and
        // nothing else in list.js changes.
        assertEquals(LIST_JS.replace(importPath, "../../pages/util.js"), list);
    }

    private static PsiFile psiFile(String relativePath) {
        VirtualFile file = LocalFileSystem.getInstance()
            .findFileByPath(FOLDER.getRoot().toPath().resolve(relativePath).toString());
        return PsiManager.getInstance(project).findFile(file);
    }

    private static <T> T registered(String point, Class<T> type) {
        // Returns the first extension at the point that is an instance of type; orElseThrow throws
        // NoSuchElementException when none is registered.
        return ExtensionsAreaImpl.getInstances(point).stream().filter(type::isInstance).map(type::cast)
            .findFirst().orElseThrow();
    }

    private static List<String> complete(PsiFile file, Editor fileEditor, int offset, String prefix) {
        // The element is the leaf just before the offset, clamped so offset 0 does not ask for -1.
        // The invocation count is 1.
        CompletionParameters parameters = new CompletionParameters(file.findElementAt(Math.max(0, offset - 1)), file,
            CompletionType.BASIC, offset, 1, fileEditor);
        List<String> items = new ArrayList<>();
        // The matcher takes the prefix, and the lookup string of each item the result set accepts
        // is collected.
        CompletionResultSet result = new CompletionResultSet(new CamelHumpMatcher(prefix),
            (LookupElement element) -> items.add(element.getLookupString()));
        registered("com.intellij.completion.contributor", JavaScriptCompletionContributor.class)
            .fillCompletionVariants(parameters, result);
        return items;
    }

    private static LanguageServerWrapper aceServer() {
        // Picks the wrapper with the ACE extension manager from those registered for the project's
        // URI, or null if there is none.
        return IntellijLanguageClient.getAllServerWrappers(FileUtils.projectToUri(project)).stream()
            .filter(wrapper -> wrapper.getExtensionManager() instanceof AceLspExtensionManagerImpl)
            .findFirst().orElse(null);
    }

    private static void write(Path path, String text) throws IOException {
        // Creates any missing parent folders, then writes the text as UTF-8, replacing an existing
        // file.
        Files.createDirectories(path.getParent());
        Files.write(path, text.getBytes(StandardCharsets.UTF_8));
    }
}
