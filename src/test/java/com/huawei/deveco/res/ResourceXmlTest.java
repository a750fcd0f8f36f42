package com.huawei.deveco.res;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.huawei.deveco.res.dom.HarmonyTagToClassMapper;
import com.huawei.deveco.res.dom.ResourceNamespace;
import com.huawei.deveco.res.dom.attribute.AttributeDefinition;
import com.huawei.deveco.res.dom.attribute.AttributeDefinitions;
import com.huawei.deveco.res.dom.attribute.StyleableDefinition;
import com.huawei.deveco.res.common.ResourceReference;
import com.huawei.deveco.res.dom.graphic.descriptions.ShapeDomFileDescription;
import com.huawei.deveco.res.formatter.HosXmlFormattingModelBuilder;
import com.huawei.deveco.res.rrm.ModuleResourceManager;
import com.huawei.deveco.res.xml.HosXmlCompletionContributor;
import com.intellij.codeInsight.completion.CompletionParameters;
import com.intellij.codeInsight.completion.CompletionResultSet;
import com.intellij.codeInsight.completion.CompletionType;
import com.intellij.codeInsight.completion.impl.CamelHumpMatcher;
import com.intellij.codeInsight.lookup.LookupElement;
import com.intellij.ide.util.PropertiesComponent;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.xml.XmlFile;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

/** Job 5: resource XML: SDK attributes, graphic file descriptions, root-tag completion, formatter, tag mapper. */
public class ResourceXmlTest {
    private static final String SHAPE = "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n"
        + "<shape xmlns:ohos=\"http://schemas.huawei.com/res/ohos\" ohos:shape=\"rectangle\"/>\n";

    private static final String ATTRS = "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n"
        + "<resource>\n"
        + "  <component name=\"DirectionalLayout\">\n"
        + "    <attr name=\"orientation\" format=\"enum\">\n"
        + "      <enum name=\"horizontal\" value=\"0\"/>\n"
        + "      <enum name=\"vertical\" value=\"1\"/>\n"
        + "    </attr>\n"
        + "    <attr name=\"total_weight\" format=\"float\"/>\n"
        + "  </component>\n"
        + "</resource>\n";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private ResFixture fixture;

    @Before
    public void setUp() throws Exception {
        fixture = new ResFixture(folder.newFolder("project").toPath());
        fixture.write("entry/src/main/resources/base/graphic/background.xml", SHAPE);
    }

    @After
    public void tearDown() {
        PropertiesComponent.getInstance().setValue("huawei.sdk.location", (String) null);
        fixture.close();
    }

    @Test
    public void attributesAreReadFromTheSdksAttrsXml() throws Exception {
        java.nio.file.Path sdk = folder.newFolder("sdk").toPath();
        java.nio.file.Files.createDirectories(sdk.resolve("java/build-tools"));
        java.nio.file.Files.write(sdk.resolve("java/build-tools/attrs.xml"),
            ATTRS.getBytes(java.nio.charset.StandardCharsets.UTF_8));
        PropertiesComponent.getInstance().setValue("huawei.sdk.location", sdk.toString());
        AttributeDefinitions definitions = ModuleResourceManager.getInstance(fixture.module()).getResourceManager()
            .getAttributeDefinitions(fixture.module());
        assertNotNull(definitions);
        StyleableDefinition layout = definitions.getStyleableDefinition(
            ResourceReference.styleable(ResourceNamespace.HARMONYOS, "DirectionalLayout"));
        assertNotNull(layout);
        List<String> names = layout.getAttributes().stream().map(AttributeDefinition::getName)
            .collect(Collectors.toList());
        assertEquals(List.of("orientation", "total_weight"), names);
        AttributeDefinition orientation = layout.getAttributes().get(0);
        assertEquals(Integer.valueOf(1), orientation.getValueMapping("vertical"));
    }

    @Test
    public void shapeFilesAreDescribedInGraphicFoldersOnly() {
        ShapeDomFileDescription description = new ShapeDomFileDescription();
        assertTrue(description.isMyFile((XmlFile) fixture.psi("entry/src/main/resources/base/graphic/background.xml"),
            fixture.module()));
        assertFalse(description.isMyFile(
            (XmlFile) fixture.psi("entry/src/main/resources/base/layout/ability_main.xml"), fixture.module()));
    }

    @Test
    public void rootTagOfAGraphicFileIsCompleted() {
        PsiFile graphic = fixture.psi("entry/src/main/resources/base/graphic/background.xml");
        PsiElement name = fixture.leafAt(graphic, "shape", 0);
        List<String> variants = new ArrayList<>();
        CompletionResultSet result = new CompletionResultSet(new CamelHumpMatcher(""),
            element -> variants.add(((LookupElement) element).getLookupString()));
        new HosXmlCompletionContributor().fillCompletionVariants(new CompletionParameters(name, graphic,
            CompletionType.BASIC, name.getTextRange().getStartOffset(), 1, null), result);
        assertEquals(List.of("shape", "vector"), variants);
    }

    @Test
    public void formatterTakesResourceXmlOnly() throws Exception {
        HosXmlFormattingModelBuilder builder = new HosXmlFormattingModelBuilder();
        PsiFile layout = fixture.psi("entry/src/main/resources/base/layout/ability_main.xml");
        assertTrue(builder.isEngagedToFormat(layout));
        assertNotNull(builder.createModel(layout, null));
        PsiFile other = fixture.psi(fixture.dir.relativize(
            fixture.write("entry/src/main/other.xml", "<a/>\n")).toString());
        assertFalse(builder.isEngagedToFormat(other));
    }

    @Test
    public void tagMapperIsAModuleServiceAndFindsNoClassesWithoutTheSdk() {
        HarmonyTagToClassMapper mapper = fixture.module().getService(HarmonyTagToClassMapper.class);
        assertNotNull(mapper);
        assertTrue(mapper.getClassMap("ohos.agp.components.Component").isEmpty());
    }
}
