/*
 * Checks the front end of the plug-in: file extensions map to file types and languages, source
 * text parses into typed PSI elements with or without error elements, and function definitions
 * reach a stub index. Each test gets a new CppFixture in its own temporary folder and creates
 * files through fixture.file, which returns the parsed PsiFile. The same text is parsed as C and
 * as C++ to show that the two languages treat keywords differently.
 */
package com.huawei.ideacpp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.huawei.ideacpp.fileTypes.CCEHeaderFile;
import com.huawei.ideacpp.fileTypes.CCodeFile;
import com.huawei.ideacpp.fileTypes.CHeaderFile;
import com.huawei.ideacpp.psi.CPPAmbiguousBlockItem;
import com.huawei.ideacpp.psi.CPPFunctionDefinition;
import com.huawei.ideacpp.psi.CPPIfStatement;
import com.huawei.ideacpp.psi.CPPInitDeclarator;
import com.huawei.ideacpp.psi.CPPStructSpecifier;
import com.huawei.ideacpp.psi.mixin.CPPIfStatementMixin;
import com.huawei.ideacpp.psi.stub.index.CPPFunctionDefinitionIndex;
import com.intellij.psi.PsiErrorElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.psi.util.PsiTreeUtil;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.util.List;
import java.util.stream.Collectors;

/** C, C++ and CCE files, their parsing into PSI, and the stub indexes. */
public class CppParsingTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private CppFixture fixture;

    @Before
    public void setUp() throws Exception {
        fixture = new CppFixture(folder.getRoot().toPath());
    }

    @Test
    public void filesOfEachExtensionGetTheirTypeAndLanguage() throws Exception {
        // The extensions .c, .h and .hh each map to their own file type singleton, and .hh goes to
        // the CCE header type.
        assertEquals(CCodeFile.INSTANCE, fixture.file("a.c", "int x;").getFileType());
        assertEquals(CHeaderFile.INSTANCE, fixture.file("a.h", "int x;").getFileType());
        assertEquals(CCEHeaderFile.INSTANCE, fixture.file("a.hh", "int x;").getFileType());
        // Language is checked apart from file type: a .c, a .cpp and a .cce file each report their
        // own language ID, compared as a string.
        assertEquals("C", fixture.file("b.c", "int x;").getLanguage().getID());
        assertEquals("CPP", fixture.file("b.cpp", "int x;").getLanguage().getID());
        assertEquals("CCE", fixture.file("b.cce", "int x;").getLanguage().getID());
    }

    @Test
    public void sourceParsesIntoDeclarationsStatementsAndExpressions() throws Exception {
        // One parse covers an include directive, a struct with two declarators in one declaration,
        // a static function, an expression with mixed precedence and an if with an else, which
        // touches preprocessor, declaration, statement and expression rules.
        PsiFile file = fixture.file("main.cpp", "#include <stdio.h>\n"
            + "struct Point { int x, y; };\n"
            + "static int add(int a, int b) {\n"
            + "    int c = a + b * 2;\n"
            + "    if (c > 10) return c; else c--;\n"
            + "    return c;\n"
            + "}\n");
        // Any PsiErrorElement in the tree would mean that some of the text matched no rule.
        assertEquals(0, PsiTreeUtil.findChildrenOfType(file, PsiErrorElement.class).size());
        CPPFunctionDefinition add = PsiTreeUtil.findChildOfType(file, CPPFunctionDefinition.class);
        assertNotNull(add);
        assertEquals("add", add.getCPPName().getSimpleName());
        assertEquals("Point", PsiTreeUtil.findChildOfType(file, CPPStructSpecifier.class).getCPPName().getSimpleName());
        // contains is used rather than a full list, because the file may hold other init
        // declarators besides c.
        List<String> declared = PsiTreeUtil.findChildrenOfType(file, CPPInitDeclarator.class).stream()
            .map(d -> d.getCPPName().getSimpleName()).collect(Collectors.toList());
        assertTrue(declared.contains("c"));
        CPPIfStatement ifStatement = PsiTreeUtil.findChildOfType(file, CPPIfStatement.class);
        // The condition's text excludes the parentheses around it.
        assertEquals("c > 10", ifStatement.getCondition().getText());
        // getElse is reached through CPPIfStatementMixin, so the if statement must be an instance
        // of that mixin; the else branch text keeps its semicolon.
        assertEquals("c--;", ((CPPIfStatementMixin) ifStatement).getElse().getText());
    }

    @Test
    public void unknownNameTimesNameStaysAmbiguousAndBrokenCodeGivesErrors() throws Exception {
        // With neither name declared, a * b could be a multiplication or a pointer declaration, so
        // the parser keeps it as an ambiguous block item. The second line stops inside a parameter
        // list and must produce an error element.
        PsiFile file = fixture.file("amb.cpp", "void f() { a * b; }\nint g( {");
        assertNotNull(PsiTreeUtil.findChildOfType(file, CPPAmbiguousBlockItem.class));
        assertTrue(PsiTreeUtil.findChildrenOfType(file, PsiErrorElement.class).size() > 0);
        // In C, "class" is a plain name; in C++ it starts a class.
        PsiFile c = fixture.file("k.c", "int class = 1;");
        // For identical text, the .c file must have no errors and the .cpp file at least one.
        assertEquals(0, PsiTreeUtil.findChildrenOfType(c, PsiErrorElement.class).size());
        assertTrue(PsiTreeUtil.findChildrenOfType(fixture.file("k.cpp", "int class = 1;"), PsiErrorElement.class)
            .size() > 0);
    }

    @Test
    public void functionDefinitionsAreIndexedByName() throws Exception {
        // Creating the file is enough for the index to see the definition; the returned PsiFile is
        // not used.
        fixture.file("lib.cpp", "int helper(int v) { return v; }\n");
        // The lookup uses allScope, so every file the project can see counts, and exactly one
        // definition named helper is expected.
        List<CPPFunctionDefinition> found = CPPFunctionDefinitionIndex.getInstance().get("helper", fixture.project,
            GlobalSearchScope.allScope(fixture.project)).stream().collect(Collectors.toList());
        assertEquals(1, found.size());
        assertEquals("helper", found.get(0).getName());
    }
}
