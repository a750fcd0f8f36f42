package com.huawei.histudio.cpp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.huawei.histudio.HistudioFixture;
import com.huawei.histudio.cpp.completion.CppTypedHandler;
import com.intellij.codeInsight.AutoPopupController;
import com.intellij.codeInsight.editorActions.TypedHandlerDelegate;
import com.intellij.openapi.actionSystem.CommonDataKeys;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.fileEditor.FileDocumentManager;
import com.intellij.openapi.fileEditor.FileEditorManager;
import com.intellij.openapi.vfs.VirtualFile;

import java.nio.file.Path;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The C/C++ editor aids: switching between a header and its source, and the completion popup after member and
 * scope operators.
 */
public class CppEditingTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private HistudioFixture fixture;

    @Before
    public void setUp() throws Exception {
        fixture = new HistudioFixture(folder.getRoot().toPath());
    }

    @After
    public void tearDown() {
        fixture.close();
    }

    @Test
    public void switchesBetweenHeaderAndSource() throws Exception {
        // ".cc" is no type the plug-in registers: the host takes it as plain text.
        Path header = fixture.write("entry/src/main/cpp/widget.hpp", "int widget(void);\n");
        Path source = fixture.write("entry/src/main/cpp/widget.cc", "#include \"widget.hpp\"\nint widget(void) { return 1; }\n");
        Path lonely = fixture.write("entry/src/main/cpp/lonely.h", "int lonely(void);\n");

        assertEquals(fixture.file(source), switchFrom(header));
        assertEquals(fixture.file(header), switchFrom(source));
        // A header without a source of its name stays open; the balloon says so.
        assertEquals(fixture.file(lonely), switchFrom(lonely));
        Editor text = open(fixture.write("entry/notes.txt", "notes\n"));
        assertFalse(fixture.perform("HiStudio.CPPHeaderSourceFileSwitch", CommonDataKeys.EDITOR, text)
            .getPresentation().isEnabled());
    }

    @Test
    public void popsUpCompletionAfterMemberAndScopeOperators() throws Exception {
        assertEquals(TypedHandlerDelegate.Result.STOP, type(':', "scope.cpp", "int f() { return std:"));
        assertEquals(FileEditorManager.getInstance(fixture.project()).getSelectedTextEditor(),
            AutoPopupController.getInstance(fixture.project()).getLastEditor());
        // "::" is C++ only: a C file gets no popup for it, but one for "->".
        assertEquals(TypedHandlerDelegate.Result.CONTINUE, type(':', "scope.c", "int f() { return std:"));
        assertEquals(TypedHandlerDelegate.Result.STOP, type('>', "arrow.c", "int f(struct s *p) { return p-"));
    }

    /** What the registered typed handler answers to the character typed at the end of the file. */
    private TypedHandlerDelegate.Result type(char typed, String name, String text) throws Exception {
        Path path = fixture.write("entry/src/main/cpp/" + name, text);
        Editor editor = open(path);
        editor.getCaretModel().moveToOffset(text.length());
        return HistudioFixture.extension("com.intellij.typedHandler", CppTypedHandler.class)
            .checkAutoPopup(typed, fixture.project(), editor, fixture.psi(path));
    }

    private VirtualFile switchFrom(Path path) {
        Editor editor = open(path);
        fixture.perform("HiStudio.CPPHeaderSourceFileSwitch", CommonDataKeys.EDITOR, editor,
            CommonDataKeys.VIRTUAL_FILE, fixture.file(path));
        return FileDocumentManager.getInstance()
            .getFile(FileEditorManager.getInstance(fixture.project()).getSelectedTextEditor().getDocument());
    }

    private Editor open(Path path) {
        FileEditorManager.getInstance(fixture.project()).openFile(fixture.file(path), true);
        return FileEditorManager.getInstance(fixture.project()).getSelectedTextEditor();
    }
}
