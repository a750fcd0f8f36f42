/*
 * Exercises the C/C++ language-server support on a native module. The first test lays out a module
 * on disk: local.properties points native.dir at an empty SDK folder, and there is a CMake file,
 * one C source and its compile_commands.json. It runs the registered post-sync setup step, then
 * drives editor features through the started server: focus handling, go to declaration, quick
 * documentation, the references action, the project-view hider and completion insertion. It ends
 * by publishing a native SDK uninstall, which must stop the server. The second test moves the
 * IDE's own clangd binary away, so the step starts nothing until the SDK's llvm/bin supplies one.
 * Both tests count servers by the project's URI.
 */
package com.huawei.histudio.cpp.lsp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.huawei.deveco.common.message.sdkmanager.Context;
import com.huawei.deveco.common.message.sdkmanager.SdkUninstallTopic;
import com.huawei.histudio.HistudioFixture;
import com.huawei.histudio.cpp.debugger.constant.PathConstants;
import com.huawei.histudio.cpp.lsp.clangtidy.ClangTidyFileHider;
import com.huawei.ideacpp.editor.CPPDocumentationProvider;
import com.intellij.codeInsight.completion.InsertionContext;
import com.intellij.codeInsight.lookup.LookupElement;
import com.intellij.ide.projectView.impl.nodes.ProjectViewProjectNode;
import com.intellij.ide.projectView.impl.nodes.PsiFileNode;
import com.intellij.ide.util.treeView.AbstractTreeNode;
import com.intellij.openapi.actionSystem.CommonDataKeys;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.fileEditor.FileEditorManager;
import com.intellij.openapi.fileTypes.PlainTextLanguage;
import com.intellij.openapi.fileTypes.PlainTextParserDefinition;
import com.intellij.openapi.progress.EmptyProgressIndicator;
import com.intellij.psi.FileViewProvider;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;

import java.awt.event.FocusEvent;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import javax.swing.SwingUtilities;

import org.eclipse.lsp4j.CompletionItem;
import org.eclipse.lsp4j.CompletionItemKind;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.wso2.lsp4intellij.IntellijLanguageClient;
import org.wso2.lsp4intellij.editor.EditorEventManager;
import org.wso2.lsp4intellij.editor.EditorEventManagerBase;
import org.wso2.lsp4intellij.utils.FileUtils;

/**
 * clangd for a native module: started after the sync by the registered setup step from the IDE's llvm folder (the
 * stand-in home's tools/llvm, whose clangd is the installed one), asked for declarations, stopped when the native
 * SDK is uninstalled; the .clang-tidy file it writes is hidden in the project view.
 */
public class ClangdTest {
    /**
     * A C file with one definition and one call. indexOf("add") is 4, the name in the definition;
     * lastIndexOf("add(") is 73, the call inside main; indexOf("a + b") is 35, the parameter use
     * in the body.
     */
    private static final String MAIN = "int add(int a, int b) {\n    return a + b;\n}\n\nint main(void) {\n"
        + "    return add(1, 2);\n}\n";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Runs once before any test of the class, so the IDE home property is set before either
     * fixture opens a project.
     */
    @BeforeClass
    public static void ideHome() {
        // the README's setting: the stand-in IDE home, relative to the build folder
        System.setProperty("idea.home.path", "stubs");
    }

    @Test
    public void startsClangdAfterSyncAndGoesToDeclarations() throws Exception {
        Path root = folder.getRoot().toPath();
        HistudioFixture fixture = new HistudioFixture(root);
        Path nativeDir = Files.createDirectories(root.resolve("sdk/native"));
        fixture.write("local.properties", "native.dir=" + nativeDir + "\n");
        fixture.write("entry/CMakeLists.txt", "add_library(entry SHARED src/main/cpp/main.c)\n");
        Path main = fixture.write("entry/src/main/cpp/main.c", MAIN);
        // One compile command whose directory is the source folder, written under the module's
        // .cxx/cmake/debug/arm64-v8a folder, giving main.c a command relative to its own folder.
        fixture.write("entry/.cxx/cmake/debug/arm64-v8a/compile_commands.json", "[{\"directory\": \""
            + main.getParent() + "\", \"command\": \"cc -c main.c\", \"file\": \"main.c\"}]\n");

        // Calls the step registered on the post-sync extension point directly, in place of a real
        // sync; the lookup is by extension point name and class.
        HistudioFixture.extension("com.android.gradle.sync.postSyncModuleSetupStep", PostSyncLspSetupStep.class)
            .setUpModule(fixture.module(), new EmptyProgressIndicator());

        String projectUri = FileUtils.projectToUri(fixture.project());
        // Exactly one server wrapper for the project's URI means the step started one server for
        // this project.
        assertEquals(1, IntellijLanguageClient.getAllServerWrappers(projectUri).size());
        FileEditorManager.getInstance(fixture.project()).openFile(fixture.file(main), true);
        Editor editor = FileEditorManager.getInstance(fixture.project()).getSelectedTextEditor();
        // The user coming back to the editor leaves its text as it is.
        SwingUtilities.invokeAndWait(() -> Arrays.stream(editor.getContentComponent().getFocusListeners())
            .forEach(listener -> listener.focusGained(new FocusEvent(editor.getContentComponent(), FocusEvent.FOCUS_GAINED))));
        assertEquals(MAIN, editor.getDocument().getText());
        int call = MAIN.lastIndexOf("add(");
        // The caret sits on the call at offset 73, which the documentation check below must not
        // use.
        editor.getCaretModel().moveToOffset(call);
        PsiFile file = fixture.psi(main);
        // PSI is read inside a read action. The cast to Computable picks that overload of
        // runReadAction, so the lambda's result is returned.
        PsiElement target = ApplicationManager.getApplication().runReadAction((com.intellij.openapi.util.Computable<PsiElement>)
            () -> HistudioFixture.extension("com.intellij.gotoDeclarationHandler", CppGotoDeclarationHandler.class)
                .getGotoDeclarationTarget(file.findElementAt(call), editor));
        // The handler resolves the call at 73 to the definition's name at 4.
        assertEquals(MAIN.indexOf("add"), target.getTextOffset());
        // Quick documentation for the parameter under the mouse describes it, not the call at the caret.
        PsiElement parameter = file.findElementAt(MAIN.indexOf("a + b"));
        // Element and original element are the same parameter token at 35, while the caret stays
        // on the call at 73.
        String doc = HistudioFixture.extension("com.intellij.lang.documentationProvider", CPPDocumentationProvider.class)
            .generateDoc(parameter, parameter);
        // The generated text is passed as the assertion message, so a failure shows what was
        // produced.
        assertTrue(doc, doc.contains("param a"));
        // The references action is performed with the editor and the C file in its data context;
        // only its visibility is checked.
        assertTrue(fixture.perform("HiStudio.CppLspReferencesAction", CommonDataKeys.EDITOR, editor,
            CommonDataKeys.VIRTUAL_FILE, fixture.file(main)).getPresentation().isVisible());

        // The .clang-tidy file written for clangd, a text file of no known type, is hidden below the root node.
        PsiFile tidy = new PlainTextParserDefinition().createFile(new FileViewProvider(
            PsiManager.getInstance(fixture.project()), fixture.file(root.resolve(".clang-tidy")), PlainTextLanguage.INSTANCE));
        List<AbstractTreeNode<?>> children = Arrays.asList(new PsiFileNode(fixture.project(), tidy, null),
            new PsiFileNode(fixture.project(), file, null));
        ClangTidyFileHider hider = HistudioFixture.extension("com.intellij.treeStructureProvider", ClangTidyFileHider.class);
        // With a file node as parent, the two children, .clang-tidy and main.c, come back as one.
        Collection<AbstractTreeNode<?>> shown = hider.modify(new PsiFileNode(fixture.project(), file, null), children, null);
        assertEquals(1, shown.size());
        // With the project node as parent, both children stay, so the hiding depends on which
        // parent node is passed in.
        assertEquals(2, hider.modify(new ProjectViewProjectNode(fixture.project(), null), children, null).size());

        // Of two items the server offers, the one picked keeps its own handling: the caret goes between its parentheses.
        CompletionItem function = new CompletionItem("add");
        function.setKind(CompletionItemKind.Function);
        CompletionItem variable = new CompletionItem("a");
        variable.setKind(CompletionItemKind.Variable);
        EditorEventManager manager = EditorEventManagerBase.forEditor(editor);
        // The editor's event manager turns each server item into a lookup element; only the
        // function's element is kept.
        LookupElement picked = manager.createLookupItem(function);
        manager.createLookupItem(variable);
        // The call text add(1, 2), nine characters from 73, is replaced by the picked element's
        // lookup string. The caret is then put at 78, the length of add() past the call, before
        // the insert handler runs.
        editor.getDocument().replaceString(call, call + "add(1, 2)".length(), picked.getLookupString());
        editor.getCaretModel().moveToOffset(call + "add()".length());
        // The insertion context spans 73 to 78 with newline as the completion character;
        // afterwards the caret must be at 77, right after add(.
        picked.handleInsert(new InsertionContext(editor, file, '\n', call, call + "add()".length()));
        assertEquals(call + "add(".length(), editor.getCaretModel().getOffset());

        // Uninstalling the native SDK stops clangd.
        Context context = new Context(false);
        // The parameter's key is the topic's display name, and its value is native.
        context.addParam(SdkUninstallTopic.UNINSTALL_NATIVE.topic().getDisplayName(), "native");
        // syncPublisher calls the subscribers on this thread before returning, so the success flag
        // and the server list can be checked right after.
        ApplicationManager.getApplication().getMessageBus().syncPublisher(SdkUninstallTopic.UNINSTALL_NATIVE.topic())
            .actionPerformed(context);
        assertTrue(context.isSuccess());
        // No wrapper remains for the project's URI once the uninstall has been handled.
        assertTrue(IntellijLanguageClient.getAllServerWrappers(projectUri).isEmpty());
        fixture.close();
    }

    @Test
    public void startsClangdOnALaterSyncOnceTheNativeSdkBringsIt() throws Exception {
        Path root = folder.getRoot().toPath();
        HistudioFixture fixture = new HistudioFixture(root);
        Path nativeDir = Files.createDirectories(root.resolve("sdk/native"));
        fixture.write("local.properties", "native.dir=" + nativeDir + "\n");
        fixture.write("entry/CMakeLists.txt", "add_library(entry SHARED src/main/cpp/main.c)\n");
        PostSyncLspSetupStep step =
            HistudioFixture.extension("com.android.gradle.sync.postSyncModuleSetupStep", PostSyncLspSetupStep.class);
        String projectUri = FileUtils.projectToUri(fixture.project());
        // An IDE without its own clangd and no native SDK yet: the sync starts nothing.
        Path ideClangd = Paths.get(PathConstants.IDE_CLANGD_BIN_FILE);
        Path aside = ideClangd.resolveSibling("clangd.aside");
        Files.move(ideClangd, aside);
        try {
            // First run: there is no IDE clangd and the SDK's native folder has no llvm/bin, so no
            // server is started for the project.
            step.setUpModule(fixture.module(), new EmptyProgressIndicator());
            assertTrue(IntellijLanguageClient.getAllServerWrappers(projectUri).isEmpty());
            // The native SDK brings clangd, and the next sync starts it.
            Path nativeBin = Files.createDirectories(nativeDir.resolve("llvm/bin"));
            // The SDK's llvm/bin/clangd becomes a symbolic link to the moved IDE binary by its
            // real absolute path; this needs a file system that allows symbolic links.
            Files.createSymbolicLink(nativeBin.resolve("clangd"), aside.toRealPath());
            // The same step instance runs again, as a later sync would, and now finds a clangd to
            // start.
            step.setUpModule(fixture.module(), new EmptyProgressIndicator());
            assertEquals(1, IntellijLanguageClient.getAllServerWrappers(projectUri).size());
        } finally {
            // Puts the IDE binary back even when an assertion fails, so other tests still find it
            // at its path; the fixture is closed after that.
            Files.move(aside, ideClangd);
            fixture.close();
        }
    }
}
