/*
 * Builds one C++ file with a base class, a subclass that overrides a virtual method, a function
 * that is both declared and defined, and a call to that function. It then drives the plug-in's
 * navigation services directly against the PSI of that file. Each test gets a fresh CppFixture
 * rooted in its own temporary folder, so shapes.cpp is recreated before every test and no state
 * carries over. The tests follow a call to its declaration and on to its definition, look up
 * symbols by name, search for subclasses and build the gutter marker on them, classify a parameter
 * type usage, and collect the extra elements a class rename pulls in.
 */
package com.huawei.ideacpp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.huawei.ideacpp.findUsages.CPPUsageTypeProvider;
import com.huawei.ideacpp.lineMarker.CPPLineMarkerProvider;
import com.huawei.ideacpp.psi.CPPFunctionDefinition;
import com.huawei.ideacpp.psi.CPPIdentifier;
import com.huawei.ideacpp.psi.CPPInitDeclarator;
import com.huawei.ideacpp.psi.CPPNamedType;
import com.huawei.ideacpp.psi.CPPStructSpecifier;
import com.huawei.ideacpp.psi.contribution.CPPDeclarationHandler;
import com.huawei.ideacpp.psi.contribution.CPPDefinitionsScopedSearch;
import com.huawei.ideacpp.psi.contribution.CPPSymbolNameContributor;
import com.huawei.ideacpp.psi.rename.CPPPsiRenameProcessor;
import com.huawei.ideacpp.utils.CPPHierarchyUtils;
import com.intellij.codeInsight.daemon.LineMarkerInfo;
import com.intellij.navigation.NavigationItem;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.util.PsiTreeUtil;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

/** Go to declaration and symbol, line markers and hierarchy, usage types, rename. */
public class CppNavigationTest {
    /**
     * SHAPES holds both a declaration and a definition of total, so navigation and symbol search
     * can tell the two apart. Shape comes first in the text, and the tests rely on that when they
     * take the first CPPStructSpecifier as Shape.
     */
    private static final String SHAPES = "class Shape {\npublic:\n    Shape();\n    virtual double area();\n};\n"
        + "class Circle : public Shape {\npublic:\n    double area() override;\n};\n"
        + "double total(Shape s);\n"
        + "double total(Shape s) { return s.area(); }\n"
        + "int main() { return (int) total(Shape()); }\n";

    /**
     * The rule gives each test a new empty folder as the fixture's root and removes it after the
     * test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private CppFixture fixture;

    private PsiFile file;

    @Before
    public void setUp() throws Exception {
        fixture = new CppFixture(folder.getRoot().toPath());
        // Every offset used below is an index into SHAPES, so the offsets stay valid only while
        // the file text equals SHAPES exactly.
        file = fixture.file("shapes.cpp", SHAPES);
    }

    @Test
    public void callGoesToTheDeclarationWhichLeadsToTheDefinition() {
        // Only the call inside main is followed by "(Shape())", so indexOf skips the declaration
        // and the definition and lands on the first letter of total in the call.
        int offset = SHAPES.indexOf("total(Shape())");
        // The call is made without an editor. The handler is expected to resolve the call to the
        // forward declaration, an init declarator, rather than straight to the function body.
        PsiElement[] targets = new CPPDeclarationHandler().getGotoDeclarationTargets(file.findElementAt(offset),
            offset, null);
        assertEquals(1, targets.length);
        assertTrue(targets[0] instanceof CPPInitDeclarator);
        List<PsiElement> definitions = new ArrayList<>();
        // The scoped search hands each definition it finds to the consumer; starting from the
        // declaration it should find exactly the one body of total.
        new CPPDefinitionsScopedSearch().execute(targets[0], definitions::add);
        assertEquals(1, definitions.size());
        assertTrue(definitions.get(0) instanceof CPPFunctionDefinition);
    }

    @Test
    public void symbolsAreFoundByName() {
        CPPSymbolNameContributor contributor = new CPPSymbolNameContributor();
        // With the last argument false, only names from the project's own files are asked for.
        assertTrue(Arrays.asList(contributor.getNames(fixture.project, false)).contains("Circle"));
        // Both the name and the pattern are the prefix "tot", yet items named total come back, so
        // matching is not by whole name only.
        NavigationItem[] items = contributor.getItemsByName("tot", "tot", fixture.project, false);
        // The definition and the declaration.
        assertEquals(List.of("total", "total"),
            Arrays.stream(items).map(NavigationItem::getName).collect(Collectors.toList()));
    }

    @Test
    public void subclassesAreMarkedAndFoundInTheHierarchy() {
        // findChildOfType returns the first struct specifier in tree order, which is Shape,
        // because Shape is written before Circle.
        CPPStructSpecifier shape = PsiTreeUtil.findChildOfType(file, CPPStructSpecifier.class);
        assertEquals(List.of("Circle"), CPPHierarchyUtils.getSubclasses(shape).stream()
            .map(c -> c.getCPPName().getSimpleName()).collect(Collectors.toList()));
        // getChildOfType looks only at direct children, so this is the class's own name and not an
        // identifier nested in its body.
        CPPIdentifier name = PsiTreeUtil.getChildOfType(shape, CPPIdentifier.class);
        List<LineMarkerInfo<?>> markers = new ArrayList<>();
        // The slow marker pass runs on just the name element; because Circle derives from Shape,
        // its first marker should be the subtypes icon.
        new CPPLineMarkerProvider().collectSlowLineMarkers(List.of(name), markers);
        assertEquals("Navigate to Subtypes", markers.get(0).getLineMarkerTooltip());
    }

    @Test
    public void typeUsagesAreClassifiedAndRenamingAClassRenamesItsConstructor() {
        // A parameter type is recognised by its grandparent being a parameter declaration; the
        // first such type in the text is Shape in the declaration of total.
        CPPNamedType parameterType = PsiTreeUtil.findChildrenOfType(file, CPPNamedType.class).stream()
            .filter(t -> t.getParent().getParent() instanceof com.huawei.ideacpp.psi.CPPParameterDeclaration)
            .findFirst().orElseThrow();
        assertEquals("Parameter type", new CPPUsageTypeProvider().getUsageType(parameterType).toString());

        Map<PsiElement, String> renames = new HashMap<>();
        CPPStructSpecifier shape = PsiTreeUtil.findChildOfType(file, CPPStructSpecifier.class);
        // prepareRenaming puts into the map the extra elements that must be renamed along with the
        // class, each mapped to its new name.
        new CPPPsiRenameProcessor().prepareRenaming(shape, "Figure", renames);
        assertTrue(renames.values().stream().allMatch("Figure"::equals));
        // An element whose text begins with "Shape()", such as the constructor declaration, shows
        // that the constructor is renamed together with its class.
        assertTrue(renames.keySet().stream().anyMatch(e -> e.getText().startsWith("Shape()")));
    }
}
