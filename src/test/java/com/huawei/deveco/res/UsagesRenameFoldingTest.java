/*
 * Covers find-usages targets, rename and folding for resource references in the fixture project's
 * config.json and layout. Both files refer to the string app_name, whose value string.json sets to
 * Demo. A JSON label resolves to a resource element. The find-usages handler and the rename
 * processor then reach references in both files. Renaming a reference replaces only the name after
 * "$string:". Each test opens a fresh project at the temporary folder root.
 */
package com.huawei.deveco.res;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.huawei.deveco.res.folding.ResourceFoldingBuilder;
import com.huawei.deveco.res.json.reference.JsonResourceReferenceContributor;
import com.huawei.deveco.res.rename.ResourceReferenceRenameProcessor;
import com.huawei.deveco.res.rsi.ResourceReferencePsiElement;
import com.huawei.deveco.res.usage.HarmonyUsagesTargetProvider;
import com.intellij.find.findUsages.FindUsagesHandler;
import com.intellij.find.findUsages.FindUsagesHandlerFactory;
import com.intellij.find.findUsages.FindUsagesOptions;
import com.intellij.json.psi.JsonStringLiteral;
import com.intellij.lang.folding.FoldingDescriptor;
import com.intellij.openapi.extensions.impl.ExtensionsAreaImpl;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiReference;
import com.intellij.psi.impl.source.resolve.reference.ReferenceProvidersRegistry;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.psi.xml.XmlAttributeValue;
import com.intellij.usages.PsiElementUsageTarget;
import com.intellij.usages.UsageTarget;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.util.List;
import java.util.Set;
import java.util.TreeSet;

/** Find-usages targets, rename of a resource reference, folding of $string: references. */
public class UsagesRenameFoldingTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private ResFixture fixture;

    @Before
    public void setUp() throws Exception {
        // The project is opened at the temporary folder root.
        fixture = new ResFixture(folder.getRoot().toPath());
    }

    @After
    public void tearDown() {
        fixture.close();
    }

    /**
     * The layout's ohos:text value: leafAt lands inside "$string:app_name", and the climb reaches
     * the enclosing attribute value.
     */
    private XmlAttributeValue textValue() {
        PsiFile layout = fixture.psi("entry/src/main/resources/base/layout/ability_main.xml");
        return PsiTreeUtil.getParentOfType(fixture.leafAt(layout, "$string:app_name", 1), XmlAttributeValue.class);
    }

    @Test
    public void stringReferenceFoldsToItsValue() {
        XmlAttributeValue value = textValue();
        PsiFile layout = value.getContainingFile();
        FoldingDescriptor[] regions = new ResourceFoldingBuilder().buildFoldRegions(layout,
            PsiDocumentManager.getInstance(fixture.project).getDocument(layout), false);
        // The layout's only $string reference is ohos:text, so one fold region is expected.
        assertEquals(1, regions.length);
        // The region covers the whole attribute value element.
        assertEquals(value.getTextRange(), regions[0].getRange());
        // The placeholder shows app_name's value from string.json, "Demo".
        assertTrue(ResourceFoldingBuilder.getPlaceholderText(value).contains("Demo"));
    }

    private JsonStringLiteral label(String text) {
        new JsonResourceReferenceContributor();
        PsiFile config = fixture.psi("entry/src/main/config.json");
        // The searched text includes its quotes; delta 1 steps past the opening quote, and the
        // climb reaches the JSON string literal.
        return PsiTreeUtil.getParentOfType(fixture.leafAt(config, text, 1), JsonStringLiteral.class);
    }

    @Test
    public void findUsagesTargetsTheResource() {
        UsageTarget[] targets = new HarmonyUsagesTargetProvider().getTargets(label("\"$string:app_name\""));
        assertEquals(1, targets.length);
        PsiElement resource = ((PsiElementUsageTarget) targets[0]).getElement();
        assertTrue(resource instanceof ResourceReferencePsiElement);
        // The resource element takes the reference's name, without the "$string:" prefix.
        assertEquals("app_name", ((ResourceReferencePsiElement) resource).getName());
        assertTrue(new ResourceReferenceRenameProcessor().canProcessElement(resource));
        // The rename processor accepts the resource element but not the raw XML attribute value
        // that refers to it.
        assertFalse(new ResourceReferenceRenameProcessor().canProcessElement(textValue()));
        // A plain value is no resource and has no target.
        assertEquals(0, new HarmonyUsagesTargetProvider().getTargets(label("\"page\"")).length);
    }

    @Test
    public void findUsagesAndRenameReachTheReferencesInTheProjectsFiles() throws Exception {
        // With the SDK's components, a layout's attributes are known and their values refer to resources.
        fixture.componentSdk();
        PsiElement resource = ((PsiElementUsageTarget) new HarmonyUsagesTargetProvider()
            .getTargets(label("\"$string:app_name\""))[0]).getElement();
        // Uses the first registered factory that accepts the resource; get() throws if none does.
        FindUsagesHandlerFactory factory = ExtensionsAreaImpl.getInstances("com.intellij.findUsagesHandlerFactory").stream()
            .map(FindUsagesHandlerFactory.class::cast).filter(registered -> registered.canFindUsages(resource))
            .findFirst().get();
        FindUsagesHandler handler = factory.createFindUsagesHandler(resource, false);
        Set<String> usages = new TreeSet<>();
        // Each usage is recorded as file name and element text in a sorted set, so repeated usages
        // collapse.
        handler.processElementUsages(handler.getPsiElement(), usage -> usages.add(usage.getFile().getName() + ":"
            + usage.getElement().getText()), new FindUsagesOptions(fixture.project));
        // containsAll allows further usages; the set is printed as the failure message.
        assertTrue(usages.toString(), usages.containsAll(List.of("config.json:\"$string:app_name\"",
            "ability_main.xml:\"$string:app_name\"")));
        Set<String> renamed = new TreeSet<>();
        // Searches project scope, leaving out comments and strings.
        for (PsiReference reference : new ResourceReferenceRenameProcessor().findReferences(handler.getPsiElement(),
            GlobalSearchScope.projectScope(fixture.project), false)) {
            renamed.add(reference.getElement().getContainingFile().getName());
        }
        assertTrue(renamed.toString(), renamed.containsAll(List.of("config.json", "ability_main.xml")));
    }

    @Test
    public void renamingKeepsTheReferenceForm() throws Exception {
        // Takes the first reference that the providers give for config.json's label literal.
        PsiReference reference = ReferenceProvidersRegistry.getReferencesFromProviders(label("\"$string:app_name\""))[0];
        reference.handleElementRename("title");
        PsiFile config = fixture.psi("entry/src/main/config.json");
        // CONFIG_JSON has a single "$string:app_name", so after the rename only that text differs
        // from the original.
        assertEquals(ResFixture.CONFIG_JSON.replace("$string:app_name", "$string:title"), config.getText());
        // The document and PSI agree, so the rename reached both.
        assertEquals(config.getText(), PsiDocumentManager.getInstance(fixture.project).getDocument(config).getText());

        // Installed only now, so the layout value has a reference to rename.
        fixture.componentSdk();
        textValue().getReferences()[0].handleElementRename("title");
        // The layout likewise keeps the "$string:" form, and only the name changes.
        assertEquals(ResFixture.LAYOUT_XML.replace("$string:app_name", "$string:title"),
            fixture.psi("entry/src/main/resources/base/layout/ability_main.xml").getText());
    }
}
