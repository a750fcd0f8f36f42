package com.huawei.codecomplete;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.huawei.code.complete.local.LargeChangeEvent;
import com.huawei.codecomplete.app.IndexChangesListener;
import com.huawei.codecomplete.app.ui.JavaAssistSettingsConfigurable;
import com.huawei.codecomplete.contributors.settings.SmartAssistSettings;
import com.huawei.deveco.trace.SmartAssistTraceBean;
import com.huawei.deveco.trace.SmartAssistTraceTopic;
import com.huawei.deveco.trace.SmartAssistUsageTraceBean;
import com.intellij.ide.AppLifecycleListener;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.module.ModuleManager;
import com.intellij.openapi.roots.ModifiableRootModel;
import com.intellij.openapi.roots.ModuleRootManager;
import com.intellij.openapi.roots.OrderRootType;
import com.intellij.openapi.roots.libraries.Library;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Job 3: the assistant's start in a project, its build path and document listeners, and its application service. */
public class AssistStartupTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private JavaAssistFixture fixture;

    @After
    public void tearDown() {
        fixture.close();
    }

    @Test
    public void theStartSendsTheLibrariesAndFollowsTheEditedDocuments() throws Exception {
        Path dir = folder.getRoot().toPath();
        Files.write(dir.resolve("settings.gradle"), "include ':entry'\n".getBytes());
        Files.createDirectories(dir.resolve("entry/libs/classes"));
        Files.write(dir.resolve("entry/build.gradle"), "apply plugin: 'com.huawei.ohos.hap'\n".getBytes());
        fixture = new JavaAssistFixture(dir, true);
        ModifiableRootModel model = ModuleRootManager.getInstance(
            ModuleManager.getInstance(fixture.project).findModuleByName("entry")).getModifiableModel();
        Library library = model.getModuleLibraryTable().createLibrary("classes");
        Library.ModifiableModel libraryModel = library.getModifiableModel();
        libraryModel.addRoot("file://" + dir.resolve("entry/libs/classes"), OrderRootType.CLASSES);
        libraryModel.commit();
        model.addLibraryEntry(library);
        model.commit();

        fixture.start();
        waitFor(() -> !fixture.service.libraries.isEmpty());
        assertEquals(Collections.singleton(dir.resolve("entry/libs/classes").toString().replace('\\', '/')),
            fixture.service.libraries.get(0));

        System.err.println("DBG " + fixture.project + " enabled=" + SmartAssistSettings.getInstance().isEnablePlugin());
        IndexChangesListener.scheduleDocumentEvent(fixture.project, new LargeChangeEvent("/entry/A.java", "class A {}"));
        assertEquals("class A {}", ((LargeChangeEvent) fixture.service.changes.get(0).getEvents().get(0)).getText());
    }

    @Test
    public void aProjectOpenedWhileDisabledStartsWhenTheAssistantIsEnabled() throws Exception {
        fixture = new JavaAssistFixture(folder.getRoot().toPath(), false).start();
        Thread.sleep(100);
        assertTrue(fixture.service.libraries.isEmpty());

        List<Boolean> announced = new ArrayList<>();
        ApplicationManager.getApplication().getMessageBus().connect().subscribe(SmartAssistTraceTopic.SMART_ASSISTANT_TOPIC,
            new SmartAssistTraceTopic() {
                @Override
                public void trace(SmartAssistTraceBean bean) {
                }

                @Override
                public void trace(SmartAssistUsageTraceBean bean) {
                    announced.add(bean.getStatus());
                }
            });
        JavaAssistSettingsConfigurable page = new JavaAssistSettingsConfigurable();
        page.createComponent();
        SmartAssistSettings copy = SmartAssistSettings.getInstance().clone();
        copy.setEnablePlugin(true);
        SmartAssistSettings.getInstance().apply(copy);
        waitFor(() -> !fixture.service.libraries.isEmpty());

        // The application service reports the setting again when the application exits, not when it restarts.
        ApplicationManager.getApplication().getMessageBus().syncPublisher(AppLifecycleListener.TOPIC).appWillBeClosed(true);
        ApplicationManager.getApplication().getMessageBus().syncPublisher(AppLifecycleListener.TOPIC).appWillBeClosed(false);
        assertEquals(List.of(true, true), announced);
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
        }
        assertTrue(condition.getAsBoolean());
    }
}
