/*
 * Checks the plugin's JSON support on a project that ResFixture lays out in a temporary folder.
 * The areas covered are schema providers chosen by device type, completion of page paths and
 * common-event names in config.json, "$string:" references, the structure view of element resource
 * files, and go-to-declaration. Each test builds its own fixture in setUp and closes it in
 * tearDown, so files changed with write or rewrite stay within one test. The tests that change
 * config.json rewrite it from ResFixture.CONFIG_JSON by string replacement. They therefore rely on
 * that text holding the exact fragments they replace, such as "phone", "js": and $string:app_name.
 */
package com.huawei.deveco.res;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.huawei.deveco.res.json.reference.JsonResourceReferenceContributor;
import com.huawei.deveco.res.json.schema.HarmonyJsonSchemaProviderFactory;
import com.huawei.deveco.res.json.schema.HarmonyJsonWidgetSuppressor;
import com.huawei.deveco.res.json.structureview.ResourceJsonStructureViewBuilderFactory;
import com.huawei.deveco.res.rsi.HosGotoDeclarationHandler;
import com.huawei.deveco.res.rsi.ResourceReferencePsiElement;
import com.intellij.ide.structureView.StructureViewTreeElement;
import com.intellij.ide.structureView.TreeBasedStructureViewBuilder;
import com.intellij.ide.util.treeView.smartTree.TreeElement;
import com.intellij.json.psi.JsonStringLiteral;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiField;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiReference;
import com.intellij.psi.impl.source.resolve.reference.ReferenceProvidersRegistry;
import com.intellij.psi.util.PsiTreeUtil;
import com.jetbrains.jsonSchema.extension.JsonSchemaFileProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

/** The config.json and element JSON schemas, completion, references, structure view, go to declaration. */
public class ConfigJsonTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Replaced for every test, so no test sees another test's edits.
     */
    private ResFixture fixture;

    @Before
    public void setUp() throws Exception {
        fixture = new ResFixture(folder.getRoot().toPath());
    }

    @After
    public void tearDown() {
        fixture.close();
    }

    /**
     * Scans the providers the factory builds for the project and returns the first whose name
     * contains the fragment. The match is by substring, so the fragment must pick out one
     * provider. A missing provider fails with an AssertionError here, not a null later.
     */
    private JsonSchemaFileProvider provider(String name) {
        for (JsonSchemaFileProvider provider : new HarmonyJsonSchemaProviderFactory().getProviders(fixture.project)) {
            if (provider.getName().contains(name)) {
                return provider;
            }
        }
        throw new AssertionError("no provider " + name);
    }

    @Test
    public void schemaFollowsTheDeviceTypes() throws Exception {
        // The default config.json names the "phone" device, which the rich schema covers and the
        // lite one does not.
        JsonSchemaFileProvider rich = provider("configSchema_rich");
        JsonSchemaFileProvider lite = provider("configSchema_lite");
        assertTrue(rich.isAvailable(fixture.vfile("entry/src/main/config.json")));
        assertFalse(lite.isAvailable(fixture.vfile("entry/src/main/config.json")));
        // The config schemas come from the SDK's toolchains; the element schema is bundled.
        assertNotNull(provider("elementResourceSchema").getSchemaFile());
        assertTrue(provider("elementResourceSchema").isAvailable(
            fixture.vfile("entry/src/main/resources/base/element/string.json")));

        // The same two provider objects are asked again after the rewrite, so the test expects
        // availability to follow the file's current device list.
        fixture.rewrite("entry/src/main/config.json", ResFixture.CONFIG_JSON.replace("\"phone\"", "\"liteWearable\""));
        assertTrue(lite.isAvailable(fixture.vfile("entry/src/main/config.json")));
        assertFalse(rich.isAvailable(fixture.vfile("entry/src/main/config.json")));

        // The suppressor is expected to hide the schema switcher for config.json but not for a
        // build script.
        HarmonyJsonWidgetSuppressor suppressor = new HarmonyJsonWidgetSuppressor();
        assertTrue(suppressor.suppressSwitcherWidget(fixture.vfile("entry/src/main/config.json"), fixture.project));
        assertFalse(suppressor.suppressSwitcherWidget(fixture.vfile("entry/build.gradle"), fixture.project));
    }

    @Test
    public void pagesAreCompletedFromTheJsFolders() throws Exception {
        // Only folders holding an .hml file count as pages, so the folder with just readme.txt
        // must not be offered.
        fixture.write("entry/src/main/js/default/pages/index/index.hml", "<div></div>\n");
        fixture.write("entry/src/main/js/default/pages/detail/detail.hml", "<div></div>\n");
        fixture.write("entry/src/main/js/default/pages/empty/readme.txt", "no page\n");
        PsiFile config = fixture.psi("entry/src/main/config.json");
        PsiElement position = fixture.leafAt(config, "\"pages/index/index\"", 1);
        // The offset is one past the literal's start, just inside the opening quote, and the
        // prefix is empty, so every page is a candidate.
        List<String> variants = ResFixture.complete("JSON", position, position.getTextRange().getStartOffset() + 1, "");
        // Sorted because completion order is not fixed: "pages/detail/detail" sorts before
        // "pages/index/index".
        variants.sort(null);
        assertEquals(List.of("pages/detail/detail", "pages/index/index"), variants);
    }

    @Test
    public void commonEventsCompleteAndGoToTheirDeclaration() throws Exception {
        // Two constants on CommonEventSupport whose values are the event names that completion
        // should offer.
        fixture.sdk("ohos.event.commonevent.CommonEventSupport#COMMON_EVENT_BOOT_COMPLETED=usual.event.BOOT_COMPLETED,"
            + "COMMON_EVENT_SCREEN_ON=usual.event.SCREEN_ON", "java.lang.Object");
        // The commonEvents array is inserted just before the "js" key, so the JSON stays well
        // formed.
        fixture.rewrite("entry/src/main/config.json", ResFixture.CONFIG_JSON.replace("\"js\":", "\"commonEvents\": [{"
            + "\"name\": \"com.example.demo.Receiver\", \"events\": [\"usual.event.SCREEN_ON\"]}],\n    \"js\":"));
        PsiFile config = fixture.psi("entry/src/main/config.json");
        PsiElement position = fixture.leafAt(config, "\"usual.event.SCREEN_ON\"", 1);
        // The literal already holds SCREEN_ON, but with an empty prefix both event names are still
        // offered.
        List<String> variants = ResFixture.complete("JSON", position, position.getTextRange().getStartOffset() + 1, "");
        variants.sort(null);
        assertEquals(List.of("usual.event.BOOT_COMPLETED", "usual.event.SCREEN_ON"), variants);

        // From the event string, go-to-declaration must reach exactly one target: the constant
        // whose value is that string.
        PsiElement[] targets = new HosGotoDeclarationHandler().getGotoDeclarationTargets(position,
            position.getTextRange().getStartOffset() + 1, null);
        assertEquals(1, targets.length);
        assertEquals("COMMON_EVENT_SCREEN_ON", ((PsiField) targets[0]).getName());
    }

    @Test
    public void resourceReferenceInConfigJsonResolvesToTheString() {
        // The new instance is thrown away; the test relies only on what constructing it does.
        new JsonResourceReferenceContributor();
        PsiFile config = fixture.psi("entry/src/main/config.json");
        // The walk goes up from the leaf token to the enclosing string literal, because reference
        // providers are asked about the literal, not its token.
        JsonStringLiteral label = PsiTreeUtil.getParentOfType(
            fixture.leafAt(config, "\"$string:app_name\"", 1), JsonStringLiteral.class);
        PsiReference[] references = ReferenceProvidersRegistry.getReferencesFromProviders(label);
        assertEquals(1, references.length);
        PsiElement target = references[0].resolve();
        assertTrue(String.valueOf(target), target instanceof ResourceReferencePsiElement);
        assertEquals("app_name", ((ResourceReferencePsiElement) target).getName());
    }

    @Test
    public void referenceToAMissingResourceResolvesToNothing() throws Exception {
        // With no string resource named "gone", the reference must still be created, but it
        // resolves to null.
        fixture.rewrite("entry/src/main/config.json", ResFixture.CONFIG_JSON.replace("$string:app_name", "$string:gone"));
        new JsonResourceReferenceContributor();
        PsiFile config = fixture.psi("entry/src/main/config.json");
        JsonStringLiteral label = PsiTreeUtil.getParentOfType(
            fixture.leafAt(config, "\"$string:gone\"", 1), JsonStringLiteral.class);
        PsiReference[] references = ReferenceProvidersRegistry.getReferencesFromProviders(label);
        assertEquals(1, references.length);
        assertNull(references[0].resolve());
    }

    @Test
    public void structureViewOfAnElementFileBeingTypedShowsWhatItHas() throws Exception {
        // A name still without its value gets a node; a first property that is not yet an array gives none.
        assertEquals(List.of("{} color - "), structure("color.json", "{\"color\": [{\"name\": }]}"));
        assertEquals(List.of(), structure("float.json", "{\"float\": {\"name\": \"size\"}}"));
    }

    /**
     * Writes the text into base/element under the given name. It then builds the structure model
     * with no editor and returns the display text of the root's direct children only.
     */
    private List<String> structure(String name, String text) throws Exception {
        fixture.write("entry/src/main/resources/base/element/" + name, text);
        TreeBasedStructureViewBuilder builder = (TreeBasedStructureViewBuilder)
            new ResourceJsonStructureViewBuilderFactory().getStructureViewBuilder(
                fixture.psi("entry/src/main/resources/base/element/" + name));
        List<String> names = new ArrayList<>();
        for (TreeElement item : builder.createStructureViewModel(null).getRoot().getChildren()) {
            names.add(item.getPresentation().getPresentableText());
        }
        return names;
    }

    @Test
    public void structureViewListsTheResourcesAndGotoFindsTheirDeclaration() {
        PsiFile strings = fixture.psi("entry/src/main/resources/base/element/string.json");
        TreeBasedStructureViewBuilder builder = (TreeBasedStructureViewBuilder)
            new ResourceJsonStructureViewBuilderFactory().getStructureViewBuilder(strings);
        StructureViewTreeElement root = builder.createStructureViewModel(null).getRoot();
        List<String> names = new ArrayList<>();
        for (TreeElement item : root.getChildren()) {
            names.add(item.getPresentation().getPresentableText());
        }
        // Each node reads "{} <type> - \"<name>\"", one per entry of the fixture's string.json, in
        // file order.
        assertEquals(List.of("{} string - \"app_name\"", "{} string - \"greeting\""), names);

        PsiFile layout = fixture.psi("entry/src/main/resources/base/layout/ability_main.xml");
        // The caret is set in a "$string:app_name" attribute value in the layout, not in JSON, so
        // the handler must cross from XML to the element file.
        PsiElement value = fixture.leafAt(layout, "$string:app_name", 1);
        PsiElement[] targets = new HosGotoDeclarationHandler().getGotoDeclarationTargets(value,
            value.getTextRange().getStartOffset(), null);
        // Only file names are compared, so the assertion also proves that no target comes from any
        // other file.
        List<String> files = List.of(targets).stream().map(target -> target.getContainingFile().getName())
            .collect(Collectors.toList());
        assertEquals(List.of("string.json"), files);
    }
}
