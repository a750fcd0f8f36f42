/*
 * Checks the ability-registration and permission inspections on Java files written into a
 * ResFixture project, along with the bundled dictionary and the live-template contexts. setUp
 * marks CameraKit.createCamera as needing ohos.permission.CAMERA and puts the base ability class
 * and CameraKit into the SDK. inspect finds an inspection among the registered local-inspection
 * extensions by short name and runs its visitor over every element. The fix tests apply the first
 * fix, then inspect again and expect no problem.
 */
package com.huawei.deveco.res;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.huawei.deveco.res.inspection.base.ConfigFileUtil;
import com.huawei.deveco.res.inspection.checkability.AbilityMissingRegisterCheck;
import com.huawei.deveco.res.rsi.service.HarmonyBundledDictionaryProvider;
import com.intellij.codeInsight.template.TemplateActionContext;
import com.intellij.codeInsight.template.TemplateContextType;
import com.intellij.codeInspection.InspectionManager;
import com.intellij.codeInspection.LocalInspectionTool;
import com.intellij.codeInspection.ProblemDescriptor;
import com.intellij.codeInspection.ProblemDescriptorBase;
import com.intellij.codeInspection.ProblemsHolder;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.extensions.impl.ExtensionsAreaImpl;
import com.intellij.openapi.fileEditor.FileDocumentManager;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.PsiFile;
import com.intellij.psi.util.PsiTreeUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;

/** The ability-registration and permission inspections with their fixes, the dictionary, template contexts. */
public class InspectionsTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private ResFixture fixture;

    @Before
    public void setUp() throws Exception {
        fixture = new ResFixture(folder.getRoot().toPath());
        // External annotations XML: generics are escaped as &lt; and &gt; and the string value as
        // &quot;. The unnamed val is the annotation's value attribute, here CAMERA.
        fixture.sdkAnnotations("ohos.media.camera", "<root>\n"
            + "  <item name=\"ohos.media.camera.CameraKit java.util.List&lt;java.lang.String&gt; createCamera(java.lang.String)\">\n"
            + "    <annotation name=\"ohos.security.permission.NeedsPermission\">\n"
            + "      <val val=\"&quot;ohos.permission.CAMERA&quot;\"/>\n"
            + "    </annotation>\n"
            + "  </item>\n"
            + "</root>\n");
        // createCamera is given by its JVM descriptor (String in, List out), matching the
        // annotated signature above.
        fixture.sdk(AbilityMissingRegisterCheck.OHOS_BASE_ABILITY, "java.lang.Object",
            "ohos.media.camera.CameraKit#createCamera(Ljava/lang/String;)Ljava/util/List;", "java.lang.Object");
    }

    @After
    public void tearDown() {
        fixture.close();
    }

    /** Runs the registered inspection on every element of a Java file, as the host runs a local inspection. */
    private List<ProblemDescriptor> inspect(String shortName, String path) {
        PsiFile file = fixture.psi(path);
        // isOnTheFly is true here and in buildVisitor, as for editor highlighting.
        ProblemsHolder holder = new ProblemsHolder(InspectionManager.getInstance(fixture.project), file, true);
        // Every registration whose shortName matches is run, so a duplicate registration would
        // report twice.
        for (ExtensionsAreaImpl.Registered registered : ExtensionsAreaImpl.getRegistered("com.intellij.localInspection")) {
            if (shortName.equals(registered.attributes.get("shortName"))) {
                PsiElementVisitor visitor = ((LocalInspectionTool) registered.instance).buildVisitor(holder, true);
                // The always-true filter collects every node, so the visitor sees class
                // declarations and call expressions alike.
                for (PsiElement element : PsiTreeUtil.collectElements(file, element -> true)) {
                    element.accept(visitor);
                }
            }
        }
        return holder.getResults();
    }

    private List<ProblemDescriptor> inspectAbility(String className, String modifiers) throws Exception {
        // The written file always declares package com.example.demo, so className must lie in that
        // package.
        String path = "entry/src/main/java/" + className.replace('.', '/') + ".java";
        String simpleName = className.substring(className.lastIndexOf('.') + 1);
        fixture.write(path, "package com.example.demo;\n\nimport ohos.aafwk.ability.Ability;\n\n" + modifiers + " class "
            + simpleName + " extends Ability {\n}\n");
        return inspect("AbilityMissingRegisterCheck", path);
    }

    @Test
    public void unregisteredAbilityIsReportedAndItsFixRegistersIt() throws Exception {
        // MainAbility, which the fixture's config.json registers, is not reported, and neither is
        // an abstract class.
        assertTrue(inspectAbility("com.example.demo.MainAbility", "public").isEmpty());
        assertTrue(inspectAbility("com.example.demo.BaseAbility", "public abstract").isEmpty());
        List<ProblemDescriptor> problems = inspectAbility("com.example.demo.SecondAbility", "public");
        assertEquals(1, problems.size());
        assertEquals("You may forget to register SecondAbility into the config.json file.",
            problems.get(0).getDescriptionTemplate());
        // config.json is open in an editor: its document follows the fix, and saving it keeps the new ability.
        Document config = FileDocumentManager.getInstance().getDocument(fixture.vfile("entry/src/main/config.json"));
        ((ProblemDescriptorBase) problems.get(0)).getLocalFixes()[0].applyFix(fixture.project, problems.get(0));
        // The open document shows the fix before anything is saved.
        assertTrue(config.getText().contains("com.example.demo.SecondAbility"));
        // Saving writes the document to disk, and only then is the module's ability list read
        // back.
        FileDocumentManager.getInstance().saveAllDocuments();
        assertTrue(ConfigFileUtil.getAbilities(fixture.module()).contains("com.example.demo.SecondAbility"));
        // The same class inspected again no longer gets a problem.
        assertTrue(inspectAbility("com.example.demo.SecondAbility", "public").isEmpty());
    }

    @Test
    public void callNeedingAnUnrequestedPermissionIsReportedUntilItsFixRequestsIt() throws Exception {
        String path = "entry/src/main/java/com/example/demo/Shooter.java";
        fixture.write(path, "package com.example.demo;\n\nimport ohos.media.camera.CameraKit;\n\n"
            + "public class Shooter {\n    void open(CameraKit kit) {\n        kit.createCamera(\"0\");\n    }\n}\n");
        List<ProblemDescriptor> problems = inspect("HosPermissionMissingCheck", path);
        assertEquals(1, problems.size());
        // The permissions follow System.lineSeparator, so the expected text matches on any OS.
        assertEquals("Missing permissions required by kit.createCamera:" + System.lineSeparator() + "ohos.permission.CAMERA",
            problems.get(0).getDescriptionTemplate());
        ((ProblemDescriptorBase) problems.get(0)).getLocalFixes()[0].applyFix(fixture.project, problems.get(0));
        // The fixture already requests INTERNET, and the fix appends CAMERA after it; assertEquals
        // also checks that order.
        assertEquals(List.of("ohos.permission.INTERNET", "ohos.permission.CAMERA"),
            ConfigFileUtil.getReqPermissions(fixture.module()));
        assertTrue(inspect("HosPermissionMissingCheck", path).isEmpty());
    }

    @Test
    public void unnamedAbilityEntryLeavesTheOtherAbilitiesChecked() throws Exception {
        fixture.rewrite("entry/src/main/config.json",
            ResFixture.CONFIG_JSON.replace("\"abilities\": [", "\"abilities\": [{\"type\": \"service\"}, "));
        // Still exactly one problem, so an entry without a name neither stops the check nor counts
        // as registering SecondAbility.
        assertEquals(1, inspectAbility("com.example.demo.SecondAbility", "public").size());
    }

    @Test
    public void eachPermissionAttributeIsCheckedOnItsOwn() throws Exception {
        // The shared start of both item names: the class, then the List<String> return type.
        String kit = "ohos.media.camera.CameraKit java.util.List&lt;java.lang.String&gt; ";
        // Replaces the package's annotations. createCamera needs CAMERA as its value plus any of
        // INTERNET or LOCATION, and getCameraIds needs all of {INTERNET}.
        fixture.sdkAnnotations("ohos.media.camera", "<root>\n"
            + "  <item name=\"" + kit + "createCamera(java.lang.String)\">\n"
            + "    <annotation name=\"ohos.security.permission.NeedsPermission\">\n"
            + "      <val val=\"&quot;ohos.permission.CAMERA&quot;\"/>\n"
            + "      <val name=\"any\" val=\"{&quot;ohos.permission.INTERNET&quot;, &quot;ohos.permission.LOCATION&quot;}\"/>\n"
            + "    </annotation>\n"
            + "  </item>\n"
            + "  <item name=\"" + kit + "getCameraIds()\">\n"
            + "    <annotation name=\"ohos.security.permission.NeedsPermission\">\n"
            + "      <val name=\"all\" val=\"{&quot;ohos.permission.INTERNET&quot;}\"/>\n"
            + "    </annotation>\n"
            + "  </item>\n"
            + "</root>\n");
        // Both methods are listed after "#", separated by a comma, each with its descriptor.
        fixture.sdk(AbilityMissingRegisterCheck.OHOS_BASE_ABILITY, "java.lang.Object", "ohos.media.camera.CameraKit"
            + "#createCamera(Ljava/lang/String;)Ljava/util/List;,getCameraIds()Ljava/util/List;", "java.lang.Object");
        String path = "entry/src/main/java/com/example/demo/Shooter.java";
        fixture.write(path, "package com.example.demo;\n\nimport ohos.media.camera.CameraKit;\n\n"
            + "public class Shooter {\n    void open(CameraKit kit) {\n        kit.getCameraIds();\n"
            + "        kit.createCamera(\"0\");\n    }\n}\n");
        // The requested INTERNET covers "any" and "all", but not the CAMERA that "value" asks for.
        List<ProblemDescriptor> problems = inspect("HosPermissionMissingCheck", path);
        // Only createCamera is reported, and only for CAMERA.
        assertEquals(1, problems.size());
        assertEquals("Missing permissions required by kit.createCamera:" + System.lineSeparator() + "ohos.permission.CAMERA",
            problems.get(0).getDescriptionTemplate());
    }

    @Test
    public void dictionaryIsBundledBesideItsProvider() throws Exception {
        // The returned names are resource paths, loaded relative to the provider's class.
        HarmonyBundledDictionaryProvider provider = new HarmonyBundledDictionaryProvider();
        String[] dictionaries = provider.getBundledDictionaries();
        assertEquals(1, dictionaries.length);
        try (InputStream in = provider.getClass().getResourceAsStream(dictionaries[0])) {
            assertNotNull(in);
            // The word "ohos" followed by a newline, so it must sit on its own line or at a line's
            // start.
            assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("ohos\n"));
        }
    }

    @Test
    public void logTemplatesApplyInJavaCodeOnly() throws Exception {
        // config.json is not Java, so no log template context may accept it.
        PsiFile json = fixture.psi("entry/src/main/config.json");
        int contexts = 0;
        // Only contexts from the plugin's livetemplate package are counted; exactly two must
        // exist, both shown as "HarmonyLog".
        for (Object context : ExtensionsAreaImpl.getInstances("com.intellij.liveTemplateContext")) {
            if (context.getClass().getName().startsWith("com.huawei.deveco.res.livetemplate.")) {
                contexts++;
                assertEquals("HarmonyLog", ((TemplateContextType) context).getPresentableName());
                // A context with no editor and a caret at offset 10, inside the JSON text, with no
                // selection to surround.
                assertFalse(((TemplateContextType) context).isInContext(
                    TemplateActionContext.create(json, null, 10, 10, false)));
            }
        }
        assertEquals(2, contexts);
    }
}
