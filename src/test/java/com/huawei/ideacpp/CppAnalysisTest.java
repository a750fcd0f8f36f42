/*
 * Checks the C and C++ analyses by building small files with CppFixture and reading the messages
 * they produce. Most tests compare annotation messages, and some find one annotation, apply its
 * first quick fix inside a write command, and check the changed text. The last test runs every
 * registered highlight visitor over a file the way a highlighting pass does, and collects each
 * finding with the text it covers.
 */
package com.huawei.ideacpp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.intellij.codeInsight.daemon.impl.HighlightVisitor;
import com.intellij.codeInsight.daemon.impl.analysis.HighlightInfoHolder;
import com.intellij.codeInsight.intention.IntentionAction;
import com.intellij.lang.annotation.Annotation;
import com.intellij.openapi.command.WriteCommandAction;
import com.intellij.openapi.extensions.impl.ExtensionsAreaImpl;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiRecursiveElementWalkingVisitor;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

/** The annotators, the IR-based analyses, the preprocessor checks and the quick fixes they offer. */
public class CppAnalysisTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Built anew before each test under that test's temporary folder, so files from one test never
     * reach another.
     */
    private CppFixture fixture;

    @Before
    public void setUp() throws Exception {
        fixture = new CppFixture(folder.getRoot().toPath());
    }

    @Test
    public void analysesReportUnreachableUnusedAndMissingReturn() throws Exception {
        // In f, unused is never read and b++ follows the final return. g can leave its while loop
        // and reach its closing brace without returning.
        List<String> messages = fixture.annotate(fixture.file("f.cpp", "int f(int a) {\n"
            + "    int unused = 3;\n"
            + "    int b = a * 2;\n"
            + "    if (b > 3) {\n"
            + "        return b;\n"
            + "    }\n"
            + "    return a;\n"
            + "    b++;\n"
            + "}\n"
            + "int g(int n) {\n"
            + "    while (n > 0) { n--; }\n"
            + "}\n"));
        assertTrue(messages.toString(), messages.contains("Unreachable code"));
        assertTrue(messages.contains("Variable is unused"));
        assertTrue(messages.contains("Missing return statement"));
        // Parameters and locals resolve, so nothing is undeclared.
        assertFalse(messages.contains("Undeclared variable"));
    }

    @Test
    public void bareUnsignedIsAnIntegerInArithmetic() throws Exception {
        // "unsigned" alone means unsigned int, so adding an int to it is plain arithmetic.
        List<String> messages = fixture.annotate(fixture.file("u.c", "int e(unsigned u) {\n    return u + 1;\n}\n"));
        assertFalse(messages.toString(), messages.contains("Operator is not applicable to unsigned and int"));
    }

    @Test
    public void classesResolveAcrossTheFileAndBrokenUsesAreFlagged() throws Exception {
        // Base declares a destructor without virtual, and D derives from it. The undeclared x in h
        // must be reported exactly once.
        List<String> messages = fixture.annotate(fixture.file("c.cpp",
            "class Base { public: ~Base(); virtual void v(); };\n"
                + "class D : public Base { void v() override; };\n"
                + "void h() { x = 1; }\n"));
        assertTrue(messages.toString(), messages.contains("Inheriting from class with a non-virtual destructor"));
        assertFalse(messages.contains("Unresolved base clause"));
        assertEquals(1, messages.stream().filter("Undeclared variable"::equals).count());
    }

    /**
     * a.h and b.h include each other, and A and B derive from each other. The timeout fails the
     * test if a member lookup walks the cycle without end. x.b is found through B, so only x.zz is
     * reported, and only once.
     */
    @Test(timeout = 60000)
    public void membersOfClassesInheritingInACycleAcrossHeadersAreLookedUpOnce() throws Exception {
        fixture.file("b.h", "#pragma once\n#include \"a.h\"\nstruct B : A { int b; };\n");
        fixture.file("a.h", "#pragma once\n#include \"b.h\"\nstruct A : B { int a; };\n");
        List<String> messages = fixture.annotate(fixture.file("m.cpp", "#include \"a.h\"\nvoid f() { A x; x.b = 1; x.zz = 2; }\n"));
        assertEquals(messages.toString(), 1, messages.stream().filter("Non-existent member"::equals).count());
    }

    @Test
    public void assignmentInConditionIsFlaggedAndItsFixComparesInstead() throws Exception {
        // a = 2 is an assignment used as the if condition.
        PsiFile file = fixture.file("a.cpp", "int f(int a) {\n    if (a = 2) return 1;\n    return 0;\n}\n");
        Annotation annotation = fixture.annotations(file).stream()
            .filter(a -> "Assignment in conditional expression".equals(a.getMessage())).findFirst().orElseThrow();
        IntentionAction fix = annotation.getQuickFixes().get(0);
        assertTrue(fix.isAvailable(fixture.project, null, file));
        // The fix edits the file's text, which is only allowed inside a write command. Its null
        // editor shows the fix works from the file alone.
        WriteCommandAction.runWriteCommandAction(fixture.project, () -> fix.invoke(fixture.project, null, file));
        assertTrue(file.getText(), file.getText().contains("if (a == 2)"));
    }

    @Test
    public void theNonVirtualDestructorFixMakesADestructorDeclaredInTheClassVirtual() throws Exception {
        // Base's destructor is declared inside the class, where the fix adds virtual in front of
        // it.
        PsiFile file = fixture.file("d.cpp", "class Base { public: ~Base(); };\nclass D : public Base {};\n");
        Annotation annotation = fixture.annotations(file).stream()
            .filter(a -> "Inheriting from class with a non-virtual destructor".equals(a.getMessage())).findFirst().orElseThrow();
        IntentionAction fix = annotation.getQuickFixes().get(0);
        WriteCommandAction.runWriteCommandAction(fixture.project, () -> fix.invoke(fixture.project, null, file));
        assertTrue(file.getText(), file.getText().contains("{ public: virtual ~Base(); }"));
    }

    @Test
    public void anArrayAllocatedWithNewIsAPointerToItsElements() throws Exception {
        // new int[5] has type int*, which does not match double*.
        List<String> messages = fixture.annotate(fixture.file("n.cpp", "void f() { double *d; d = new int[5]; }\n"));
        assertTrue(messages.toString(), messages.contains("Assigning a int* to a double*"));
    }

    @Test
    public void aFormatAttributeWithNoArgumentsToCheckIsValid() throws Exception {
        // Argument index 0: a wrapper that takes a va_list, whose format string alone is checked.
        List<String> messages = fixture.annotate(fixture.file("v.cpp",
            "[[format(printf, 1, 0)]] void logv(const char *fmt, int ap);\n"
                + "void g(int ap) { logv(\"%d items\", ap); logv(\"%y\", ap); }\n"));
        // "%d items" passes, since only the format string is checked, while "%y" gives the one
        // message about a format type.
        assertEquals(List.of("Unrecognized format type y"), messages.stream()
            .filter(m -> m.startsWith("Format") || m.startsWith("Unrecognized")).collect(Collectors.toList()));
    }

    @Test
    public void formatArgumentsOfTheTypesTheirConversionsTakeAreValid() throws Exception {
        // Five arguments are used in order: %*d takes n as the width and n as the value, then %u
        // takes u, %s takes s and %n takes c. None of them should give a message starting with
        // Expected.
        List<String> messages = fixture.annotate(fixture.file("f.cpp",
            "[[format(printf, 1, 2)]] void logf(const char *fmt, ...);\n"
                + "void g(int n, unsigned int u, char *s, int *c) { logf(\"%*d %u %s%n\", n, n, u, s, c); }\n"));
        assertEquals(List.of(), messages.stream().filter(m -> m.startsWith("Expected")).collect(Collectors.toList()));
    }

    @Test
    public void assignmentInAConditionInsideALoopIsFlaggedButAForHeadIsNot() throws Exception {
        // The if inside the loop assigns as its condition. The for head's a = 0 and a += 2 are
        // plain steps of the loop and must not be flagged.
        List<String> messages = fixture.annotate(fixture.file("l.cpp", "void f(int n) {\n"
            + "    int a;\n"
            + "    while (n > 0) {\n"
            + "        if (a = n) {\n"
            + "            n--;\n"
            + "        }\n"
            + "    }\n"
            + "    for (a = 0; a < n; a += 2) {\n"
            + "    }\n"
            + "}\n"));
        assertTrue(messages.toString(), messages.contains("Assignment in conditional expression"));
        assertFalse(messages.toString(), messages.contains("Assignment in large expression often confusing"));
    }

    @Test
    public void unclosedAndUnknownDirectivesAreReported() throws Exception {
        // #if X is never closed, and #bogus is no known directive. The lone # after int a; and the
        // balanced #ifdef/#else/#endif must add no findings.
        PsiFile file = fixture.file("p.cpp", "#include <stdio.h>\n#if X\nint a; #\n#bogus\n#ifdef Y\n#else\n#endif\n");
        List<String> found = new ArrayList<>();
        HighlightInfoHolder holder = new HighlightInfoHolder(file);
        for (Object registered : ExtensionsAreaImpl.getInstances("com.intellij.highlightVisitor")) {
            // As the host's highlighting pass runs each visitor over the whole file.
            HighlightVisitor visitor = (HighlightVisitor) registered;
            if (visitor.suitableForFile(file)) {
                // The action walks every element of the file and passes each one to visit, and
                // analyze runs the action with the visitor prepared for the file.
                visitor.analyze(file, true, holder, () -> file.accept(new PsiRecursiveElementWalkingVisitor() {
                    @Override
                    public void visitElement(PsiElement element) {
                        visitor.visit(element);
                        super.visitElement(element);
                    }
                }));
            }
        }
        for (int i = 0; i < holder.size(); i++) {
            // Each finding pairs its description with the exact text it covers, so the expected
            // list shows that only the directive name is marked.
            found.add(holder.get(i).getDescription() + " at " + file.getText().substring(holder.get(i).startOffset,
                holder.get(i).endOffset));
        }
        // Sorted in natural order, so the result does not depend on the order of the visitors.
        found.sort(null);
        assertEquals(List.of("Unclosed preprocessor directive at if",
            "Unrecognized or malformed preprocessor directive at bogus"), found);
    }
}
