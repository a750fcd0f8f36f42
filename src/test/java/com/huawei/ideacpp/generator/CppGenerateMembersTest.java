/*
 * Tests the getter and constructor generators on a class with one field. Each test parses a fresh
 * Point, wraps its field x in a CppMemberChooserObject as a member chooser would, and runs a
 * handler's generateMembers inside a write command. The result is read back as text, once through
 * the file's document and once through the PSI file.
 */
package com.huawei.ideacpp.generator;

import static org.junit.Assert.assertTrue;

import com.huawei.ideacpp.CppFixture;
import com.huawei.ideacpp.psi.CPPStructDeclarator;
import com.huawei.ideacpp.psi.CPPStructSpecifier;
import com.intellij.codeInsight.generation.ClassMemberWithElement;
import com.intellij.openapi.command.WriteCommandAction;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.psi.PsiFile;
import com.intellij.psi.util.PsiTreeUtil;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.util.List;

/** Generate members of a class from its fields. */
public class CppGenerateMembersTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private CppFixture fixture;

    @Before
    public void setUp() throws Exception {
        fixture = new CppFixture(folder.getRoot().toPath());
    }

    @Test
    public void getterIsGeneratedForTheChosenField() throws Exception {
        PsiFile file = fixture.file("p.cpp", "class Point {\n    int x;\n};\n");
        CPPStructSpecifier point = PsiTreeUtil.findChildOfType(file, CPPStructSpecifier.class);
        // x is the only field, so the first struct declarator is x.
        CPPStructDeclarator x = PsiTreeUtil.findChildOfType(file, CPPStructDeclarator.class);
        // The chooser object carries the field name, its declarator with the type and pointer part
        // read from the PSI, and the class name Point that the generated code uses.
        ClassMemberWithElement field = new CppBaseGenerateFromFieldHandler.CppMemberChooserObject("x", null, x,
            x.getTypeOfDeclarator(), x.getPointerDeclarator(), "Point");
        // generateMembers changes the PSI, so it runs inside a write command, and it is called
        // without an editor.
        WriteCommandAction.runWriteCommandAction(fixture.project, () -> new CppGenerateGetterHandler()
            .generateMembers(fixture.project, null, file, point, List.of(field)));
        // The getter goes into the PSI; the file's document follows it.
        String text = PsiDocumentManager.getInstance(fixture.project).getDocument(file).getText();
        // The expected getter text is exact, including spacing and the this-> access.
        assertTrue(text, text.contains("int getX() { return this->x; }"));
    }

    @Test
    public void constructorIsGeneratedFromTheChosenField() throws Exception {
        PsiFile file = fixture.file("c.cpp", "class Point {\n    int x;\n};\n");
        CPPStructSpecifier point = PsiTreeUtil.findChildOfType(file, CPPStructSpecifier.class);
        CPPStructDeclarator x = PsiTreeUtil.findChildOfType(file, CPPStructDeclarator.class);
        ClassMemberWithElement field = new CppBaseGenerateFromFieldHandler.CppMemberChooserObject("x", null, x,
            x.getTypeOfDeclarator(), x.getPointerDeclarator(), "Point");
        WriteCommandAction.runWriteCommandAction(fixture.project, () -> new CppGenerateConstructorHandler()
            .generateMembers(fixture.project, null, file, point, List.of(field)));
        // The PSI text is read directly here; the constructor takes a parameter named like the
        // field and initialises the field with braces.
        assertTrue(file.getText(), file.getText().contains("Point(int x ) : x{ x }"));
    }

}
