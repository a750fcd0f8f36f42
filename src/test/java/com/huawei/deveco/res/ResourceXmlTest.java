/*
 * Covers resource XML features against the fixture project, which has a shape file written into
 * base/graphic. Layout tags get DOM attributes from the SDK's attrs.xml, following the component
 * class hierarchy. A binddata import type completes to a class of the module. Shape descriptions
 * apply only in graphic folders, and a graphic file's root tag completes to shape or vector. The
 * formatter engages only for resource XML. The module's tag-to-class mapper and root-tag
 * completion list the SDK's component classes.
 */
package com.huawei.deveco.res;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.huawei.deveco.res.common.HarmonyConstants;
import com.huawei.deveco.res.dom.HarmonyTagToClassMapper;
import com.huawei.deveco.res.dom.graphic.descriptions.ShapeDomFileDescription;
import com.huawei.deveco.res.formatter.HosXmlFormattingModelBuilder;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.xml.XmlFile;
import com.intellij.util.xml.DomManager;
import com.intellij.util.xml.reflect.DomExtension;
import com.intellij.util.xml.reflect.DomExtensionsRegistrar;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.util.List;
import java.util.Set;
import java.util.TreeSet;

/** Resource XML: layout attributes from the SDK, graphic file descriptions, root-tag completion, formatter, tag mapper. */
public class ResourceXmlTest {
    /**
     * A minimal graphic file whose root tag is shape.
     */
    private static final String SHAPE = "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n"
        + "<shape xmlns:ohos=\"http://schemas.huawei.com/res/ohos\" ohos:shape=\"rectangle\"/>\n";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private ResFixture fixture;

    @Before
    public void setUp() throws Exception {
        fixture = new ResFixture(folder.newFolder("project").toPath());
        // Written after the fixture opens the project, so it is found later through the fixture's
        // refresh in psi().
        fixture.write("entry/src/main/resources/base/graphic/background.xml", SHAPE);
    }

    @After
    public void tearDown() {
        fixture.close();
    }

    @Test
    public void layoutTagsGetTheAttributesOfTheirComponentsAndBindDataImportsCompleteClasses() throws Exception {
        // Installs the jar of component classes and attrs.xml that the attribute lookup and
        // completion below read.
        fixture.componentSdk();
        // Gives the module a class whose name starts with "Us", for the import completion.
        fixture.write("entry/src/main/java/com/example/demo/User.java", ResFixture.USER_JAVA);
        // write() returns an absolute path; relativizing it against the project folder gives the
        // relative path psi() expects.
        PsiFile layout = fixture.psi(fixture.dir.relativize(fixture.write("entry/src/main/resources/base/layout/bound.xml",
            "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n"
            + "<DirectionalLayout xmlns:ohos=\"http://schemas.huawei.com/res/ohos\">\n"
            + "  <binddata>\n    <import type=\"com.example.demo.Us\"/>\n  </binddata>\n"
            + "</DirectionalLayout>\n")).toString());
        // The attributes that the host's XML completion offers for the root tag: its component's and its supers'.
        DomManager dom = DomManager.getDomManager(fixture.project);
        // The registrar collects the extensions the DOM manager adds to the root tag's DOM
        // element.
        DomExtensionsRegistrar registrar = new DomExtensionsRegistrar();
        dom.extend(dom.getDomElement(((XmlFile) layout).getRootTag()), registrar);
        Set<String> attributes = new TreeSet<>();
        for (DomExtension attribute : registrar.getAttributes()) {
            attributes.add(attribute.getXmlName().toString());
        }
        String ohos = HarmonyConstants.HARMONY_URI + ":";
        // DirectionalLayout's own orientation plus Component's id, width and height, reached
        // through ComponentContainer. Text's text is absent because Text is not a super of
        // DirectionalLayout.
        assertEquals(new TreeSet<>(List.of(ohos + "height", ohos + "id", ohos + "orientation", ohos + "width")), attributes);

        PsiElement type = fixture.leafAt(layout, "com.example.demo.Us", 1);
        // The caret sits just after the typed name: the leaf's start plus the 19 characters of
        // "com.example.demo.Us".
        int caret = type.getTextRange().getStartOffset() + "com.example.demo.Us".length();
        // Of the classes completed for the prefix "Us", only the module's User is expected.
        assertEquals(List.of("User"), ResFixture.complete("XML", type, caret, "Us"));
    }

    @Test
    public void shapeFilesAreDescribedInGraphicFoldersOnly() {
        ShapeDomFileDescription description = new ShapeDomFileDescription();
        // The shape file under base/graphic is described.
        assertTrue(description.isMyFile((XmlFile) fixture.psi("entry/src/main/resources/base/graphic/background.xml"),
            fixture.module()));
        // The same description rejects a file under base/layout.
        assertFalse(description.isMyFile(
            (XmlFile) fixture.psi("entry/src/main/resources/base/layout/ability_main.xml"), fixture.module()));
    }

    @Test
    public void rootTagOfAGraphicFileIsCompleted() {
        PsiFile graphic = fixture.psi("entry/src/main/resources/base/graphic/background.xml");
        // The first "shape" in SHAPE is the root tag's name, because the attribute ohos:shape
        // comes after it.
        PsiElement name = fixture.leafAt(graphic, "shape", 0);
        // An empty prefix lets the matcher accept every variant; the caret is at the start of the
        // tag name.
        List<String> variants = ResFixture.complete("XML", name, name.getTextRange().getStartOffset(), "");
        // Exactly these two root tags, in this order.
        assertEquals(List.of("shape", "vector"), variants);
    }

    @Test
    public void formatterTakesResourceXmlOnly() throws Exception {
        HosXmlFormattingModelBuilder builder = new HosXmlFormattingModelBuilder();
        PsiFile layout = fixture.psi("entry/src/main/resources/base/layout/ability_main.xml");
        assertTrue(builder.isEngagedToFormat(layout));
        // The builder builds a model for a resource layout even with null settings.
        assertNotNull(builder.createModel(layout, null));
        // other.xml lies under src/main but outside the resources folder, so the formatter does
        // not take it.
        PsiFile other = fixture.psi(fixture.dir.relativize(
            fixture.write("entry/src/main/other.xml", "<a/>\n")).toString());
        assertFalse(builder.isEngagedToFormat(other));
    }

    @Test
    public void tagMapperAndLayoutRootsListTheSdksComponents() throws Exception {
        fixture.componentSdk();
        // The mapper is a module service, so it reads the SDK just given to the module.
        HarmonyTagToClassMapper mapper = fixture.module().getService(HarmonyTagToClassMapper.class);
        // The map for the base class lists every component from componentSdk, including Component
        // itself.
        assertEquals(new TreeSet<>(List.of("Component", "ComponentContainer", "DirectionalLayout", "Text")),
            new TreeSet<>(mapper.getClassMap("ohos.agp.components.Component").keySet()));
        // Short tag names map to the classes' PSI, here DirectionalLayout's qualified name.
        assertEquals("ohos.agp.components.DirectionalLayout",
            mapper.getClassMap("ohos.agp.components.ComponentContainer").get("DirectionalLayout").getQualifiedName());

        PsiFile layout = fixture.psi("entry/src/main/resources/base/layout/ability_main.xml");
        PsiElement name = fixture.leafAt(layout, "DirectionalLayout", 0);
        List<String> variants = ResFixture.complete("XML", name, name.getTextRange().getStartOffset(), "");
        // Completion at the layout's root tag name offers the same four components, in this order.
        assertEquals(List.of("Component", "ComponentContainer", "DirectionalLayout", "Text"), variants);
    }
}
