package com.huawei.deveco.res;

import com.huawei.deveco.sdkmanager.SdkServerStandIn;
import com.huawei.tools.idea.sdk.HarmonySdkType;
import com.intellij.codeInsight.completion.CompletionContributor;
import com.intellij.codeInsight.completion.CompletionParameters;
import com.intellij.codeInsight.completion.CompletionResultSet;
import com.intellij.codeInsight.completion.CompletionType;
import com.intellij.codeInsight.completion.impl.CamelHumpMatcher;
import com.intellij.codeInsight.lookup.LookupElement;
import com.intellij.ide.util.PropertiesComponent;
import com.intellij.openapi.extensions.impl.ExtensionsAreaImpl;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.roots.ContentEntry;
import com.intellij.openapi.roots.ModifiableRootModel;
import com.intellij.openapi.roots.ModuleRootManager;
import com.intellij.openapi.project.ProjectManager;
import com.intellij.openapi.projectRoots.impl.ProjectJdkImpl;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;

import org.apache.commons.io.FileUtils;
import org.jetbrains.jps.model.java.JavaResourceRootType;
import org.objectweb.asm.ClassWriter;
import org.objectweb.asm.Opcodes;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;

import javax.swing.SwingUtilities;

/**
 * The host's part for the resource tests: plugin.xml loaded once, and a HarmonyOS project on disk with one module
 * "entry" (build.gradle, src/main/config.json, resources) opened with its services and extensions.
 */
final class ResFixture {
    static final String CONFIG_JSON = "{\n"
        + "  \"app\": {\"bundleName\": \"com.example.demo\", \"version\": {\"code\": 1, \"name\": \"1.0\"}},\n"
        + "  \"module\": {\n"
        + "    \"package\": \"com.example.demo\",\n"
        + "    \"deviceType\": [\"phone\"],\n"
        + "    \"distro\": {\"moduleName\": \"entry\", \"moduleType\": \"entry\"},\n"
        + "    \"abilities\": [{\"name\": \"com.example.demo.MainAbility\", \"type\": \"page\",\n"
        + "      \"label\": \"$string:app_name\"}],\n"
        + "    \"reqPermissions\": [{\"name\": \"ohos.permission.INTERNET\"}],\n"
        + "    \"js\": [{\"name\": \"default\", \"pages\": [\"pages/index/index\"]}]\n"
        + "  }\n"
        + "}\n";

    static final String STRING_JSON = "{\n"
        + "  \"string\": [\n"
        + "    {\"name\": \"app_name\", \"value\": \"Demo\"},\n"
        + "    {\"name\": \"greeting\", \"value\": \"Hello $string:app_name\"}\n"
        + "  ]\n"
        + "}\n";

    static final String LAYOUT_XML = "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n"
        + "<DirectionalLayout xmlns:ohos=\"http://schemas.huawei.com/res/ohos\"\n"
        + "    ohos:height=\"match_parent\" ohos:width=\"match_parent\">\n"
        + "  <Text ohos:id=\"$+id:title\" ohos:text=\"$string:app_name\"/>\n"
        + "</DirectionalLayout>\n";

    /** A class of the module's own code, with a field, a getter and another method. */
    static final String USER_JAVA = "package com.example.demo;\n\n"
        + "public class User {\n"
        + "    public String nickname;\n\n"
        + "    public String getName() {\n"
        + "        return nickname;\n"
        + "    }\n\n"
        + "    public void reset() {\n"
        + "    }\n"
        + "}\n";

    /** The SDK's attributes of the components: what each accepts, by its type. */
    static final String ATTRS_XML = "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n"
        + "<resource>\n"
        + "  <component name=\"Component\">\n"
        + "    <attr name=\"id\" type=\"reference\"/>\n"
        + "    <attr name=\"width\" type=\"dimension\"/>\n"
        + "    <attr name=\"height\" type=\"dimension\"/>\n"
        + "  </component>\n"
        + "  <component name=\"DirectionalLayout\">\n"
        + "    <attr name=\"orientation\">\n"
        + "      <enum name=\"horizontal\" value=\"0\"/>\n"
        + "      <enum name=\"vertical\" value=\"1\"/>\n"
        + "    </attr>\n"
        + "  </component>\n"
        + "  <component name=\"Text\">\n"
        + "    <attr name=\"text\" type=\"string\"/>\n"
        + "  </component>\n"
        + "</resource>\n";

    final Path dir;
    final Project project;

    ResFixture(Path dir) throws Exception {
        SdkServerStandIn.loadPlugin();
        this.dir = dir;
        write("build.gradle", "// project\n");
        write("settings.gradle", "include ':entry'\n");
        write("entry/build.gradle", "// module\n");
        write("entry/src/main/config.json", CONFIG_JSON);
        write("entry/src/main/resources/base/element/string.json", STRING_JSON);
        write("entry/src/main/resources/base/layout/ability_main.xml", LAYOUT_XML);
        // Opening the project creates its services and extensions and runs its startup activities (the plug-in's
        // loader does this for every project the project manager opens).
        project = ProjectManager.getInstance().openProject(dir);
        // The roots the Gradle import gives the module: its folder, with the resources folder as a resource root.
        ModifiableRootModel model = ModuleRootManager.getInstance(module()).getModifiableModel();
        ContentEntry entry = model.addContentEntry(vfile("entry"));
        entry.addSourceFolder(vfile("entry/src/main/resources").getUrl(), JavaResourceRootType.RESOURCE);
        model.commit();
        // Named after opening, so the Gradle part's upgrade check on opening has nothing to ask about.
        write("entry/build.gradle", "apply plugin: 'com.huawei.ohos.hap'\n");
        // What the roots change started on the UI thread finishes before a test acts.
        SwingUtilities.invokeAndWait(() -> { });
    }

    /** The leaf of the file at the first place its text holds the given text (plus an offset into it). */
    PsiElement leafAt(PsiFile file, String text, int delta) {
        int offset = file.getText().indexOf(text);
        if (offset < 0) {
            throw new IllegalArgumentException(text + " is not in " + file.getName());
        }
        return file.findElementAt(offset + delta);
    }

    /**
     * What the completion contributors that plugin.xml registers for the language offer at the position, the caret at
     * the offset after the typed prefix.
     */
    static List<String> complete(String language, PsiElement position, int offset, String prefix) {
        List<String> variants = new ArrayList<>();
        CompletionResultSet result = new CompletionResultSet(new CamelHumpMatcher(prefix),
            element -> variants.add(((LookupElement) element).getLookupString()));
        for (ExtensionsAreaImpl.Registered registered : ExtensionsAreaImpl.getRegistered("com.intellij.completion.contributor")) {
            if (language.equals(registered.attributes.get("language"))) {
                ((CompletionContributor) registered.instance).fillCompletionVariants(new CompletionParameters(position,
                    position.getContainingFile(), CompletionType.BASIC, offset, 1, null), result);
            }
        }
        return variants;
    }

    Module module() {
        return ModuleManager.getInstance(project).findModuleByName("entry");
    }

    Path write(String relative, String text) throws IOException {
        Path path = dir.resolve(relative);
        Files.createDirectories(path.getParent());
        Files.write(path, text.getBytes(StandardCharsets.UTF_8));
        return path;
    }

    /** Writes a file's new text through the file system, so that its document and PSI follow. */
    void rewrite(String relative, String text) throws IOException {
        vfile(relative).setBinaryContent(text.getBytes(StandardCharsets.UTF_8));
    }

    VirtualFile vfile(String relative) {
        return LocalFileSystem.getInstance().refreshAndFindFileByPath(dir.resolve(relative).toString());
    }

    PsiFile psi(String relative) {
        return PsiManager.getInstance(project).findFile(vfile(relative));
    }

    /**
     * Installs an SDK beside the project whose api jar holds the given classes (each name followed by its super class;
     * a name may be followed by its String constants and methods, "a.B#NAME=value,name(Ljava/lang/String;)V"), sets
     * its roots up as the plug-in's SDK type does and gives it to the module, as the Gradle import does.
     */
    void sdk(String... classesAndSupers) throws IOException {
        Path api = Files.createDirectories(sdkHome().resolve("java/5/api"));
        try (JarOutputStream jar = new JarOutputStream(Files.newOutputStream(api.resolve("classes.jar")))) {
            for (int i = 0; i < classesAndSupers.length; i += 2) {
                String[] classAndConstants = classesAndSupers[i].split("#");
                String name = classAndConstants[0].replace('.', '/');
                ClassWriter writer = new ClassWriter(0);
                writer.visit(Opcodes.V1_8, Opcodes.ACC_PUBLIC, name, null,
                    classesAndSupers[i + 1].replace('.', '/'), null);
                for (int c = 1; c < classAndConstants.length; c++) {
                    for (String member : classAndConstants[c].split(",")) {
                        if (member.contains("(")) {
                            writer.visitMethod(Opcodes.ACC_PUBLIC, member.substring(0, member.indexOf('(')),
                                member.substring(member.indexOf('(')), null, null).visitEnd();
                            continue;
                        }
                        String[] nameAndValue = member.split("=");
                        writer.visitField(Opcodes.ACC_PUBLIC | Opcodes.ACC_STATIC | Opcodes.ACC_FINAL, nameAndValue[0],
                            "Ljava/lang/String;", null, nameAndValue[1]).visitEnd();
                    }
                }
                writer.visitEnd();
                jar.putNextEntry(new JarEntry(name + ".class"));
                jar.write(writer.toByteArray());
            }
        }
        ProjectJdkImpl sdk = new ProjectJdkImpl("SDK(API Version 5)", HarmonySdkType.getInstance(),
            sdkHome().toString(), "5");
        HarmonySdkType.getInstance().setupSdkPaths(sdk);
        ModifiableRootModel model = ModuleRootManager.getInstance(module()).getModifiableModel();
        model.setSdk(sdk);
        model.commit();
    }

    /** Puts a package's annotations.xml into the SDK's annotations archive, which sdk() then makes its annotation root. */
    void sdkAnnotations(String packageName, String annotationsXml) throws IOException {
        Path api = Files.createDirectories(sdkHome().resolve("java/5/api"));
        try (JarOutputStream zip = new JarOutputStream(Files.newOutputStream(api.resolve("ohos-annotations.zip")))) {
            zip.putNextEntry(new JarEntry(packageName.replace('.', '/') + "/annotations.xml"));
            zip.write(annotationsXml.getBytes(StandardCharsets.UTF_8));
        }
    }

    /**
     * Installs an SDK of layout components (Component, ComponentContainer, DirectionalLayout, Text) whose java folder
     * holds their attributes' attrs.xml, and makes it the plug-in's SDK location.
     */
    void componentSdk() throws IOException {
        sdk("ohos.agp.components.Component", "java.lang.Object",
            "ohos.agp.components.ComponentContainer", "ohos.agp.components.Component",
            "ohos.agp.components.DirectionalLayout", "ohos.agp.components.ComponentContainer",
            "ohos.agp.components.Text", "ohos.agp.components.Component");
        write(sdkHome().resolve("java/build-tools/attrs.xml").toString(), ATTRS_XML);
        PropertiesComponent.getInstance().setValue("huawei.sdk.location", sdkHome().toString());
    }

    private Path sdkHome() {
        return dir.resolveSibling(dir.getFileName() + "-sdk");
    }

    void close() {
        PropertiesComponent.getInstance().setValue("huawei.sdk.location", (String) null);
        ProjectManager.getInstance().closeProject(project);
        FileUtils.deleteQuietly(sdkHome().toFile());
    }
}
