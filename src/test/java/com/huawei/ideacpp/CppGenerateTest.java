/*
 * Runs the plugin's code-generating refactorings on small files and checks the resulting file
 * text: the magic-number quick fix, extraction of selected code into a function, and pushing
 * members down from a base class. The extraction tests subclass the handler to replace its dialog
 * with code that sets the function name and applies the extraction. A JVM-wide system property set
 * before each test and cleared after it keeps the handlers out of dialog paths without leaking
 * into other tests.
 */
package com.huawei.ideacpp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.huawei.ideacpp.psi.CPPStructSpecifier;
import com.huawei.ideacpp.refactoring.extract.CPPCodeBlock;
import com.huawei.ideacpp.refactoring.extract.CPPIntroduceCodeBlockHandler;
import com.huawei.ideacpp.refactoring.extract.superclass.CPPExtractSuperClassUtil;
import com.huawei.ideacpp.refactoring.extract.superclass.CPPMemberInfo;
import com.huawei.ideacpp.refactoring.memberPushDown.CPPPushDownProcessor;
import com.intellij.codeInsight.intention.IntentionAction;
import com.intellij.execution.ExecutionException;
import com.intellij.lang.annotation.Annotation;
import com.intellij.openapi.command.WriteCommandAction;
import com.intellij.openapi.editor.Editor;
import com.intellij.psi.PsiFile;
import com.intellij.psi.util.PsiTreeUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.util.List;
import java.util.stream.Collectors;

/** Extract #define and code blocks, and push members down. */
public class CppGenerateTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private CppFixture fixture;

    @Before
    public void setUp() throws Exception {
        fixture = new CppFixture(folder.getRoot().toPath());
        // The extract dialogs are skipped under tests, as the handlers do in the host's test mode.
        System.setProperty("idea.is.unit.test", "true");
    }

    @After
    public void tearDown() {
        // System properties are JVM-wide, so the flag is removed after each test.
        System.clearProperty("idea.is.unit.test");
    }

    @Test
    public void magicNumberIsExtractedIntoADefine() throws Exception {
        PsiFile file = fixture.file("m.cpp", "int area(int w) {\n    return w * 42;\n}\n");
        // The annotators run over the whole file; the first annotation with this message start is
        // the one for the literal 42.
        Annotation magic = fixture.annotations(file).stream()
            .filter(a -> a.getMessage().startsWith("Consider extracting")).findFirst().orElseThrow();
        IntentionAction extract = magic.getQuickFixes().get(0);
        // The fix edits the file, so it runs inside a write command; it gets no editor.
        WriteCommandAction.runWriteCommandAction(fixture.project, () -> extract.invoke(fixture.project, null, file));
        // The define gets the name "extracted", and the literal's use is replaced by that name.
        assertTrue(file.getText(), file.getText().contains("#define extracted 42"));
        assertTrue(file.getText(), file.getText().contains("return w * extracted;"));
    }

    @Test
    public void selectedStatementsBecomeAFunctionWithTheirVariablesAsParameters() throws Exception {
        String text = "int sum(int a, int b) {\n    int c = a + b;\n    return c;\n}\n";
        PsiFile file = fixture.file("s.cpp", text);
        Editor editor = fixture.editor(file, 0);
        // Only the initializer "a + b" is selected, not the whole declaration.
        editor.getSelectionModel().setSelection(text.indexOf("a + b"), text.indexOf("a + b") + 5);
        // The override takes the place of the dialog: it sets the name and then calls
        // applyExtraction, which reads that name.
        new CPPIntroduceCodeBlockHandler() {
            @Override
            protected void showDialogAndExtract(CPPCodeBlock codeBlock) throws ExecutionException {
                // The answers of the dialog.
                codeBlock.functionName = "plus";
                applyExtraction(codeBlock);
            }
        }.invoke(fixture.project, editor, file, null);
        // The variables used in the selection, a and b, become parameters in order of use, and the
        // new function returns the expression.
        assertTrue(file.getText(), file.getText().contains("int plus(int a, int b) { return a + b; }"));
        assertTrue(file.getText(), file.getText().contains("int c = plus(a, b);"));
    }

    @Test
    public void aVariableOfTheBlockUsedTwiceAfterItIsItsReturnValue() throws Exception {
        String text = "int square(int a) {\n    int c = a;\n    c++;\n    return c * c;\n}\n";
        PsiFile file = fixture.file("r.cpp", text);
        Editor editor = fixture.editor(file, 0);
        // The selection runs from the declaration of c through "c++;", so c is both defined in the
        // block and used after it.
        editor.getSelectionModel().setSelection(text.indexOf("int c"), text.indexOf("c++;") + 4);
        new CPPIntroduceCodeBlockHandler() {
            @Override
            protected void showDialogAndExtract(CPPCodeBlock codeBlock) throws ExecutionException {
                codeBlock.functionName = "next";
                applyExtraction(codeBlock);
            }
        }.invoke(fixture.project, editor, file, null);
        // c is declared in the block and read after it, so it becomes the returned value and the
        // call takes only a.
        assertTrue(file.getText(), file.getText().contains("int c = next(a);\n    return c * c;"));
    }

    @Test
    public void pushDownOffersTheMembersButNotTheConstructorAndMovesTheChosenOnes() throws Exception {
        PsiFile file = fixture.file("b.cpp", "class Base {\npublic:\n    Base();\n    int size;\n"
            + "    virtual void draw() = 0;\n};\nclass Box : public Base {\n};\n");
        CPPStructSpecifier base = PsiTreeUtil.findChildOfType(file, CPPStructSpecifier.class);
        // Member info comes from the body of the first struct specifier found, the Base class.
        List<CPPMemberInfo> members = CPPExtractSuperClassUtil.getAllMemberInfo(base.getStructBody());
        // The constructor is left out; the members keep their declaration order.
        assertEquals(List.of("size", "draw"), members.stream().map(CPPMemberInfo::getDisplayName)
            .collect(Collectors.toList()));
        assertTrue(members.get(1).isVirtual() && members.get(1).isPure());

        // The dialog's OK runs the processor on the checked members.
        new CPPPushDownProcessor(base, List.of(members.get(0))).run();
        String text = file.getText();
        // Base keeps its constructor and draw, and loses size.
        assertTrue(text, text.startsWith("class Base {\npublic:\n    Base();\n    virtual void draw() = 0;\n};"));
        // (?s) lets .* span lines; Box must end with a public section holding "int size;".
        assertTrue(text, text.matches("(?s).*class Box : public Base \\{\\s*public:\\s*int size;\\s*};\\s*"));
    }
}
