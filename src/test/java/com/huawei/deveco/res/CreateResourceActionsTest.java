/*
 * Checks the new-resource-file actions from the group registered as
 * "Harmony.CreateHosResourcesActionGroup", and the look-up of a source set's resources folder.
 * typed picks the group's sub-action for a folder type. An InputTextValidator, bound to that
 * action, the project and a target directory, then stands in for the dialog: checkInput judges a
 * name, canClose makes the file and says whether the dialog may close, and getCreatedElements
 * returns what was made. Each test runs on a fresh ResFixture project in a temporary folder.
 */
package com.huawei.deveco.res;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.huawei.deveco.res.actions.CreateResourceDialogUtils;
import com.huawei.deveco.res.actions.InputTextValidator;
import com.huawei.deveco.res.actions.file.CreateHosResourceFileActionGroup;
import com.huawei.deveco.res.actions.file.CreateTypedHosResourceFileAction;
import com.huawei.deveco.res.common.ResourceType;
import com.huawei.deveco.res.common.ResourceFolderType;
import com.huawei.deveco.res.rrm.ResourceRepositoryManager;
import com.intellij.openapi.actionSystem.ActionManager;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.vfs.VirtualFileManager;
import com.intellij.openapi.vfs.newvfs.BulkFileListener;
import com.intellij.openapi.vfs.newvfs.events.VFileCreateEvent;
import com.intellij.openapi.vfs.newvfs.events.VFileEvent;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiManager;
import com.intellij.util.messages.MessageBusConnection;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.swing.SwingUtilities;

/** New resource file (from the registered group's typed actions) and the resource directory look-up. */
public class CreateResourceActionsTest {
    /**
     * The fixture's project root; JUnit removes it after each test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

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
     * The group comes from ActionManager, so the test exercises the instance that the plugin
     * registration made. The method returns the first sub-action for the folder type and fails if
     * there is none.
     */
    private CreateTypedHosResourceFileAction typed(ResourceFolderType type) {
        CreateHosResourceFileActionGroup group = (CreateHosResourceFileActionGroup)
            ActionManager.getInstance().getAction("Harmony.CreateHosResourcesActionGroup");
        for (CreateTypedHosResourceFileAction action : group.getCreateResourceFileAction().getSubactions()) {
            if (action.getResourceFolderType() == type) {
                return action;
            }
        }
        throw new AssertionError("no action for " + type);
    }

    /**
     * Turns a fixture-relative path into the project's PSI directory, the target the validator
     * creates files in.
     */
    private PsiDirectory dir(String relative) {
        return PsiManager.getInstance(fixture.project).findDirectory(fixture.vfile(relative));
    }

    @Test
    public void elementFileIsMadeFromItsTemplateAndJoinsTheModel() throws Exception {
        InputTextValidator validator = new InputTextValidator(typed(ResourceFolderType.ELEMENT), fixture.project,
            dir("entry/src/main/resources/base/element"));
        // A name made only of a space is rejected.
        assertFalse(validator.checkInput(" "));
        // The dialog's OK runs on the UI thread, as in the host.
        boolean[] closed = new boolean[1];
        // A one-element array carries the result out of the lambda, which cannot assign a local
        // variable.
        SwingUtilities.invokeAndWait(() -> closed[0] = validator.canClose("texts"));
        assertTrue(closed[0]);
        PsiElement[] created = validator.getCreatedElements();
        assertEquals(1, created.length);
        // The entered name "texts" becomes texts.json in the element folder.
        String text = new String(Files.readAllBytes(fixture.dir.resolve("entry/src/main/resources/base/element/texts.json")),
            StandardCharsets.UTF_8);
        assertTrue(text, text.contains("\"string\": [") && text.contains("\"value\": \"hello\""));
        // An empty task run with invokeAndWait returns only after the UI events queued before it.
        // This lets the module's resources take in the new file before they are counted.
        SwingUtilities.invokeAndWait(() -> { });
        // Exactly one string of that name must exist, the sample entry written from the template.
        assertEquals(1, ResourceRepositoryManager.getModuleResources(fixture.module())
            .getResources(ResourceType.STRING, "String_string_sample").size());

        // The same name again: the file exists, so nothing is made and the dialog stays open.
        assertFalse(validator.canClose("texts"));
    }

    @Test
    public void layoutFileGetsTheDefaultRootTag() throws Exception {
        // The SDK's components are needed so that the allowed root tags can be worked out.
        fixture.componentSdk();
        CreateTypedHosResourceFileAction layout = typed(ResourceFolderType.LAYOUT);
        // The dialog takes a root tag that the SDK's components allow: the default one is.
        assertTrue(layout.getAllowedTagNames(fixture.module()).contains(layout.getDefaultRootTag(fixture.module())));
        InputTextValidator validator = new InputTextValidator(layout, fixture.project,
            dir("entry/src/main/resources/base/layout"));
        // The file's listeners hear one change: the file made with its text.
        List<VFileEvent> heard = new ArrayList<>();
        // The connection is made just before canClose and dropped just after, so only events from
        // creating the file are counted.
        MessageBusConnection connection = ApplicationManager.getApplication().getMessageBus().connect();
        connection.subscribe(VirtualFileManager.VFS_CHANGES, new BulkFileListener() {
            @Override
            public void after(List<? extends VFileEvent> events) {
                heard.addAll(events);
            }
        });
        assertTrue(validator.canClose("second_page"));
        connection.disconnect();
        // One event, a creation, shows that the text went in with the new file and not as a later
        // content change.
        assertEquals(1, heard.size());
        assertTrue(heard.get(0) instanceof VFileCreateEvent);
        String text = new String(Files.readAllBytes(
            fixture.dir.resolve("entry/src/main/resources/base/layout/second_page.xml")), StandardCharsets.UTF_8);
        // The default root tag is written with both its opening and closing tags.
        assertTrue(text, text.contains("<DirectionalLayout") && text.contains("</DirectionalLayout>"));
    }

    @Test
    public void resourceDirectoryIsFoundWhenItExists() {
        // "main" already has a resources folder, which is returned as it is.
        PsiDirectory resources = CreateResourceDialogUtils.getResourceDirectory("main", fixture.module());
        assertNotNull(resources);
        assertEquals(fixture.vfile("entry/src/main/resources"), resources.getVirtualFile());
        // A source set without one gets its resources folder made.
        PsiDirectory test = CreateResourceDialogUtils.getResourceDirectory("ohosTest", fixture.module());
        assertNotNull(test);
        // The folder is checked on disk, not just in the returned PSI.
        assertTrue(Files.isDirectory(fixture.dir.resolve("entry/src/ohosTest/resources")));
    }
}
