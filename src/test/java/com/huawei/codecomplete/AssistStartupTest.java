/*
 * Checks how the assistant starts in a project and what its application service reports, using a
 * JavaAssistFixture whose service records the library roots and document changes it receives. A
 * project with an "entry" module and a module library opens while the assistant is off, and
 * nothing reaches the service. Turning the setting on makes the start hand over the library roots
 * and then the text of document events. The test then checks the report of a chosen completion
 * item, the setting reports on exit, and that closing the project detaches its document listener.
 * The steps depend on each other and must run in this order.
 */
package com.huawei.codecomplete;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.huawei.code.complete.local.LargeChangeEvent;
import com.huawei.code.complete.suggestions.IdentifierSuggestion;
import com.huawei.codecomplete.app.IndexChangesListener;
import com.huawei.codecomplete.contributors.JavaAssistContributor;
import com.huawei.codecomplete.contributors.settings.SmartAssistSettings;
import com.huawei.deveco.trace.SmartAssistTraceBean;
import com.huawei.deveco.trace.SmartAssistTraceTopic;
import com.huawei.deveco.trace.SmartAssistUsageTraceBean;
import com.intellij.codeInsight.lookup.Lookup;
import com.intellij.codeInsight.lookup.LookupElement;
import com.intellij.codeInsight.lookup.LookupElementBuilder;
import com.intellij.codeInsight.lookup.LookupEvent;
import com.intellij.codeInsight.lookup.LookupListener;
import com.intellij.codeInsight.lookup.LookupManagerListener;
import com.intellij.ide.AppLifecycleListener;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.module.ModuleManager;
import com.intellij.openapi.roots.ModifiableRootModel;
import com.intellij.openapi.roots.ModuleRootManager;
import com.intellij.openapi.roots.OrderRootType;
import com.intellij.openapi.roots.libraries.Library;
import com.intellij.psi.PsiFile;
import com.intellij.util.messages.MessageBus;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The assistant's start in a project (its build path, document and completion-list listeners) and its
 * application service.
 */
public class AssistStartupTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private JavaAssistFixture fixture;

    @After
    public void tearDown() {
        // This runs even when an assertion fails partway, so the project is closed in every case.
        fixture.close();
    }

    @Test
    public void aProjectOpenedWhileDisabledStartsWhenTheAssistantIsEnabled() throws Exception {
        Path dir = folder.getRoot().toPath();
        // This folder is the library root the start is expected to report once the assistant is
        // enabled.
        Files.createDirectories(dir.resolve("entry/libs/classes"));
        Files.write(dir.resolve("entry/build.gradle"), "// a module\n".getBytes());
        fixture = new JavaAssistFixture(dir, false);
        // Changes to the root model apply only on commit. The library's own model is committed
        // first, then the module model that holds the library entry.
        ModifiableRootModel model = ModuleRootManager.getInstance(
            ModuleManager.getInstance(fixture.project).findModuleByName("entry")).getModifiableModel();
        Library library = model.getModuleLibraryTable().createLibrary("classes");
        Library.ModifiableModel libraryModel = library.getModifiableModel();
        // The root URL is built from the platform path. On Windows this includes backslashes,
        // which is why the expected value below swaps them for forward slashes.
        libraryModel.addRoot("file://" + dir.resolve("entry/libs/classes"), OrderRootType.CLASSES);
        libraryModel.commit();
        model.addLibraryEntry(library);
        model.commit();
        IndexChangesListener.scheduleDocumentEvent(fixture.project, new LargeChangeEvent("/A.java", "class A {}"));
        // The short pause gives a scheduled event time to arrive. Both lists staying empty shows
        // the disabled project sent neither libraries nor document text.
        Thread.sleep(100);
        assertTrue(fixture.service.libraries.isEmpty());
        assertTrue(fixture.service.changes.isEmpty());

        List<Boolean> announced = new ArrayList<>();
        List<SmartAssistTraceBean> chosen = new ArrayList<>();
        MessageBus bus = ApplicationManager.getApplication().getMessageBus();
        // The two trace overloads are split: selection beans go to chosen, and only the status of
        // usage beans goes to announced.
        bus.connect().subscribe(SmartAssistTraceTopic.SMART_ASSISTANT_TOPIC, new SmartAssistTraceTopic() {
            @Override
            public void trace(SmartAssistTraceBean bean) {
                chosen.add(bean);
            }

            @Override
            public void trace(SmartAssistUsageTraceBean bean) {
                announced.add(bean.getStatus());
            }
        });
        // A modified clone is applied instead of changing the current settings in place; applying
        // it is the step the test expects to start the assistant in the open project.
        SmartAssistSettings enabled = SmartAssistSettings.getInstance().clone();
        enabled.setEnablePlugin(true);
        SmartAssistSettings.getInstance().apply(enabled);

        // The start sends the module's library roots, and from then on the text of edited documents.
        waitFor(() -> !fixture.service.libraries.isEmpty());
        // One set per library hand-over, holding the single root with forward slashes.
        assertEquals(Collections.singleton(dir.resolve("entry/libs/classes").toString().replace('\\', '/')),
            fixture.service.libraries.get(0));
        // The start registers its document listener after it hands on the libraries: send until it hears.
        waitFor(() -> {
            IndexChangesListener.scheduleDocumentEvent(fixture.project, new LargeChangeEvent("/A.java", "class A {}"));
            return !fixture.service.changes.isEmpty();
        });
        // The first event of the first recorded change must carry the document text unchanged.
        assertEquals("class A {}", ((LargeChangeEvent) fixture.service.changes.get(0).getEvents().get(0)).getText());

        // An item chosen from a completion list is reported with its index and whether the assistant offered it.
        LookupElement ours = LookupElementBuilder.create("name");
        // The suggestion key marks this item as offered by the assistant; the "other" item has
        // none.
        ours.putUserData(JavaAssistContributor.SUGGESTION_KEY, new IdentifierSuggestion("name", "name", false));
        List<LookupListener> lookupListeners = new ArrayList<>();
        Lookup lookup = new Lookup() {
            @Override
            public PsiFile getPsiFile() {
                return null;
            }

            @Override
            public LookupElement getCurrentItem() {
                return ours;
            }

            @Override
            public List<LookupElement> getItems() {
                // The chosen item sits at index 1, behind an item the assistant did not offer,
                // which is the order expected in the report.
                return Arrays.asList(LookupElementBuilder.create("other"), ours);
            }

            @Override
            public void addLookupListener(LookupListener listener) {
                lookupListeners.add(listener);
            }
        };
        // Announcing the lookup lets the project's listener attach itself through
        // addLookupListener, which collects it in lookupListeners for the selection below.
        fixture.project.getMessageBus().syncPublisher(LookupManagerListener.TOPIC).activeLookupChanged(null, lookup);
        lookupListeners.forEach(listener -> listener.itemSelected(new LookupEvent(lookup, ours)));
        assertEquals(1, chosen.size());
        // Hit is true because the chosen item carries the suggestion key, and order 1 is its index
        // in getItems.
        assertTrue(chosen.get(0).getHit());
        assertEquals(1, chosen.get(0).getOrder());

        // The application service reports the setting again when the application exits, not when it restarts.
        bus.syncPublisher(AppLifecycleListener.TOPIC).appWillBeClosed(true);
        bus.syncPublisher(AppLifecycleListener.TOPIC).appWillBeClosed(false);
        assertEquals(List.of(true, true), announced);

        // A closed project lets go of its listener: its document events reach no service any more.
        fixture.close();
        fixture.service.changes.clear();
        IndexChangesListener.scheduleDocumentEvent(fixture.project, new LargeChangeEvent("/A.java", "class A {}"));
        assertTrue(fixture.service.changes.isEmpty());
    }

    /**
     * Polls up to 300 times, 10 ms apart (about 3 seconds), then asserts once more so a timeout
     * fails the test. The condition can therefore run up to 301 times, which matters when it has
     * side effects, such as sending an event on each call.
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
        }
        assertTrue(condition.getAsBoolean());
    }
}
