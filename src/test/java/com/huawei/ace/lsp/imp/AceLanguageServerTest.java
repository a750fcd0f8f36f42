package com.huawei.ace.lsp.imp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonArray;
import com.huawei.ace.contributors.AceGoToSymbolContributor;
import com.huawei.ace.contributors.AceGotoDeclarationHandler;
import com.huawei.ace.lsp.JavaScriptCompletionContributor;
import com.huawei.ace.lsp.JavaScriptDebuggerEditorsProvider;
import com.huawei.ace.lsp.LSPDocumentationProvider;
import com.huawei.ace.lsp.extensions.AceLspExtensionManagerImpl;
import com.huawei.ace.refactor.LSPAceRenameProcessor;
import com.huawei.ace.refactor.LSPMoveFileHandler;
import com.huawei.ace.refactor.LSPSafeDeleteProcessor;
import com.huawei.ace.usage.AceFindUsagesHandlerFactory;
import com.huawei.ace.utils.GlobalLocalInspectionTool;
import com.huawei.deveco.common.message.editor.ConfigChangeTopic;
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
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.editor.EditorFactory;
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
import com.intellij.xdebugger.XExpression;
import com.intellij.xdebugger.XSourcePosition;
import com.intellij.xdebugger.evaluation.EvaluationMode;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.wso2.lsp4intellij.IntellijLanguageClient;
import org.wso2.lsp4intellij.client.languageserver.wrapper.LanguageServerWrapper;
import org.wso2.lsp4intellij.utils.FileUtils;

/**
 * An ACE project with a JavaScript module, opened as the host opens it: the plug-in's registrations are loaded, a
 * config change registers the ACE language server, which starts for the first JavaScript editor (the stand-in handing
 * on to typescript-language-server), and the editor features ask it.
 */
public class AceLanguageServerTest {
    @ClassRule
    public static final TemporaryFolder FOLDER = new TemporaryFolder();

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

    private static final String CONFIG_JSON = "{\"app\": {\"bundleName\": \"com.example.demo\"},\n"
        + " \"module\": {\"package\": \"com.example.entry\", \"deviceType\": [\"phone\"], \"abilities\": [],\n"
        + "  \"js\": [{\"name\": \"default\", \"pages\": [\"pages/index/index\", \"pages/detail/detail\"]}]}}\n";

    private static Project project;

    private static LanguageServerWrapper server;

    private static Editor editor;

    private static PsiFile indexJs;

    @BeforeClass
    public static void openProjectAndStartServer() throws Exception {
        System.setProperty("idea.home.path", Paths.get("stubs").toAbsolutePath().toString());
        Path root = FOLDER.getRoot().toPath();
        write(root.resolve("build.gradle"), "buildscript { dependencies { classpath 'com.huawei.ohos:hap:2.4.4.2' } }");
        write(root.resolve("entry/build.gradle"), "apply plugin: 'com.huawei.ohos.hap'");
        write(root.resolve("entry/src/main/config.json"), CONFIG_JSON);
        write(root.resolve("entry/src/main/js/default/pages/index/index.js"), INDEX_JS);
        write(root.resolve("entry/src/main/js/default/pages/detail/detail.js"), "export default {};\n");

        new PluginDescriptorLoader((kind, name, outcome) -> { }).load();
        project = ProjectManager.getInstance().openProject(root);
        project.getMessageBus().syncPublisher(ConfigChangeTopic.CONFIG_CHANGE_TOPIC).configChanged(new JsonArray());
        server = aceServer();
        assertNotNull(server);

        VirtualFile file = LocalFileSystem.getInstance()
            .findFileByPath(root.resolve("entry/src/main/js/default/pages/index/index.js").toString());
        FileEditorManager.getInstance(project).openFile(file, true);
        editor = FileEditorManager.getInstance(project).getSelectedTextEditor();
        indexJs = PsiManager.getInstance(project).findFile(file);
        assertTrue(server.isRunning());
        assertTrue(server.getConnectedFiles().contains(FileUtils.VFSToURI(file)));
    }

    @AfterClass
    public static void serverStopsWithTheProject() {
        ProjectManager.getInstance().closeProject(project);
        assertFalse(server.isRunning());
        assertTrue(IntellijLanguageClient.getAllServerWrappers(FileUtils.projectToUri(project)).isEmpty());
    }

    @Test
    public void completionComesFromTheServer() {
        int offset = INDEX_JS.indexOf("gre\n") + 3;
        editor.getCaretModel().moveToOffset(offset);
        List<String> items = complete(indexJs, editor, offset, "gre");
        assertTrue(items.toString(), items.contains("greet()"));
    }

    @Test
    public void debuggerExpressionCompletionGetsTheServersErrorAsNoItems() {
        XSourcePosition position = new XSourcePosition() {
            @Override
            public int getLine() {
                return 6;
            }

            @Override
            public int getOffset() {
                return INDEX_JS.indexOf("greet('a')");
            }

            @Override
            public VirtualFile getFile() {
                return indexJs.getVirtualFile();
            }
        };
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
        Document fragment = new JavaScriptDebuggerEditorsProvider()
            .createDocument(project, expression, position, EvaluationMode.EXPRESSION);
        PsiFile fragmentFile = PsiManager.getInstance(project).findFile(FileDocumentManager.getInstance().getFile(fragment));
        assertEquals("fragment.js", fragmentFile.getName());
        Editor fragmentEditor = EditorFactory.getInstance().createEditor(fragment, project);
        fragmentEditor.getCaretModel().moveToOffset(3);
        assertTrue(complete(fragmentFile, fragmentEditor, 3, "gre").isEmpty());
        EditorFactory.getInstance().releaseEditor(fragmentEditor);
    }

    @Test
    public void quickDocumentationRendersTheHover() {
        int offset = INDEX_JS.indexOf("greet('a')") + 2;
        editor.getCaretModel().moveToOffset(offset);
        String html = new LSPDocumentationProvider().generateDoc(indexJs.findElementAt(offset), null);
        assertNotNull(html);
        assertTrue(html, html.startsWith("<html>") && html.contains("function greet(name: any): string"));
    }

    @Test
    public void declarationAndWorkspaceSymbolsComeFromTheServer() {
        int offset = INDEX_JS.indexOf("greet('a')") + 2;
        editor.getCaretModel().moveToOffset(offset);
        PsiElement target = new AceGotoDeclarationHandler().getGotoDeclarationTarget(indexJs.findElementAt(offset), editor);
        assertNotNull(target);
        assertTrue(target.getTextRange().toString(), target.getTextRange().contains(INDEX_JS.indexOf("greet")));

        project.putUserData(ChooseByNamePopup.CURRENT_SEARCH_PATTERN, "greet");
        List<String> names = new ArrayList<>();
        new AceGoToSymbolContributor().processNames(names::add, GlobalSearchScope.projectScope(project), null);
        assertTrue(names.toString(), names.contains("greet"));
    }

    @Test
    public void inspectionGetsTheServersErrorAsNoProblems() {
        List<CommonProblemDescriptor> problems = new ArrayList<>();
        InspectionManager manager = InspectionManager.getInstance(project);
        GlobalInspectionContext context = () -> project;
        new GlobalLocalInspectionTool().checkFile(indexJs, manager, new ProblemsHolder(manager, indexJs, false),
            context, (refEntity, descriptions) -> problems.addAll(List.of(descriptions)));
        assertTrue(problems.isEmpty());
    }

    @Test
    public void renamingAPageFolderKeepsConfigJsonInStep() {
        VirtualFile detail = indexJs.getVirtualFile().getParent().getParent().findChild("detail");
        PsiDirectory directory = PsiManager.getInstance(project).findDirectory(detail);
        LSPAceRenameProcessor processor = new LSPAceRenameProcessor();
        assertTrue(processor.canProcessElement(directory));
        assertTrue(processor.findReferences(directory, GlobalSearchScope.projectScope(project), false).isEmpty());

        processor.renameElement(directory, "about", new UsageInfo[0], null);
        assertTrue(Files.isDirectory(detail.toNioPath().resolveSibling("about")));
        VirtualFile config = LocalFileSystem.getInstance()
            .findFileByPath(FOLDER.getRoot().toPath().resolve("entry/src/main/config.json").toString());
        String text = FileDocumentManager.getInstance().getDocument(config).getText();
        assertTrue(text, text.contains("\"pages/about/detail\"") && text.contains("\"pages/index/index\""));
    }

    @Test
    public void moveSafeDeleteAndFindUsagesGetTheServersErrorAsNoUsages() {
        assertTrue(new LSPMoveFileHandler().canProcessElement(indexJs));
        assertTrue(new LSPMoveFileHandler().findUsages(indexJs, indexJs.getContainingDirectory() == null
            ? PsiManager.getInstance(project).findDirectory(indexJs.getVirtualFile().getParent())
            : indexJs.getContainingDirectory(), false, false).isEmpty());

        List<UsageInfo> usages = new ArrayList<>();
        LSPSafeDeleteProcessor safeDelete = new LSPSafeDeleteProcessor();
        assertTrue(safeDelete.handlesElement(indexJs));
        safeDelete.findUsages(indexJs, new PsiElement[] {indexJs}, usages);
        assertTrue(usages.isEmpty());

        AceFindUsagesHandlerFactory factory = new AceFindUsagesHandlerFactory();
        assertTrue(factory.canFindUsages(indexJs));
        assertTrue(factory.createFindUsagesHandler(indexJs, false)
            .processElementUsages(indexJs, usages::add, null));
        assertTrue(usages.isEmpty());
    }

    private static List<String> complete(PsiFile file, Editor fileEditor, int offset, String prefix) {
        CompletionParameters parameters = new CompletionParameters(file.findElementAt(Math.max(0, offset - 1)), file,
            CompletionType.BASIC, offset, 1, fileEditor);
        List<String> items = new ArrayList<>();
        CompletionResultSet result = new CompletionResultSet(new CamelHumpMatcher(prefix),
            (LookupElement element) -> items.add(element.getLookupString()));
        new JavaScriptCompletionContributor().fillCompletionVariants(parameters, result);
        return items;
    }

    private static LanguageServerWrapper aceServer() {
        return IntellijLanguageClient.getAllServerWrappers(FileUtils.projectToUri(project)).stream()
            .filter(wrapper -> wrapper.getExtensionManager() instanceof AceLspExtensionManagerImpl)
            .findFirst().orElse(null);
    }

    private static void write(Path path, String text) throws IOException {
        Files.createDirectories(path.getParent());
        Files.write(path, text.getBytes(StandardCharsets.UTF_8));
    }
}
