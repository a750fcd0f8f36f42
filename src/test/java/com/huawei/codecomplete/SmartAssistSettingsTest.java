/*
 * Finds the settings page among the registered application configurables and edits its Swing
 * fields, each found by the label placed before it. Nothing reaches the settings service until
 * apply. Apply then writes the values, notifies the settings listeners once and publishes the new
 * enabled status on the application message bus. A round trip of the state through loadState gives
 * an equal object. The fixture starts with the assistant disabled, and the checkbox click turns it
 * on.
 */
package com.huawei.codecomplete;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.huawei.codecomplete.app.ui.JavaAssistSettingsConfigurable;
import com.huawei.codecomplete.contributors.settings.SmartAssistSettings;
import com.huawei.deveco.trace.SmartAssistTraceBean;
import com.huawei.deveco.trace.SmartAssistTraceTopic;
import com.huawei.deveco.trace.SmartAssistUsageTraceBean;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.extensions.impl.ExtensionsAreaImpl;
import com.intellij.util.messages.MessageBus;

import java.awt.Component;
import java.awt.Container;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTextField;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The assistant's settings page and the settings service it edits. */
public class SmartAssistSettingsTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private JavaAssistFixture fixture;

    @Before
    public void setUp() throws Exception {
        fixture = new JavaAssistFixture(folder.getRoot().toPath(), false);
    }

    @After
    public void tearDown() {
        fixture.close();
    }

    @Test
    public void thePageEditsACopyThatApplyStoresAndAnnounces() {
        // The loop keeps the last registered instance of the page class.
        JavaAssistSettingsConfigurable page = null;
        for (ExtensionsAreaImpl.Registered registered
            : ExtensionsAreaImpl.getRegistered("com.intellij.applicationConfigurable")) {
            if (registered.instance instanceof JavaAssistSettingsConfigurable) {
                page = (JavaAssistSettingsConfigurable) registered.instance;
            }
        }
        List<Boolean> announced = new ArrayList<>();
        MessageBus bus = ApplicationManager.getApplication().getMessageBus();
        // Only usage trace beans are recorded, by their status; the other trace overload does
        // nothing.
        bus.connect().subscribe(SmartAssistTraceTopic.SMART_ASSISTANT_TOPIC, new SmartAssistTraceTopic() {
            @Override
            public void trace(SmartAssistTraceBean bean) {
            }

            @Override
            public void trace(SmartAssistUsageTraceBean bean) {
                announced.add(bean.getStatus());
            }
        });
        SmartAssistSettings settings = SmartAssistSettings.getInstance();
        List<SmartAssistSettings> notified = new ArrayList<>();
        // Records each settings object passed to the listeners; one call is expected per apply.
        settings.addSettingsListener(notified::add);

        JComponent panel = page.createComponent();
        // A page just created shows the stored values, so it is not modified yet.
        assertFalse(page.isModified());
        ((JCheckBox) next(panel, "Enable Roma SmartAssist")).doClick();
        JTextField memory = (JTextField) next(panel, "Maximum server process memory (-Xmx arg), MB");
        // A non-numeric entry is not kept, and the field reads 1500 instead.
        memory.setText("20x48");
        assertEquals("1500", memory.getText());
        memory.setText("2048");
        ((JComboBox<?>) next(panel, "Exception handling mode"))
            .setSelectedItem(SmartAssistSettings.ExceptionHandlingMode.DO_NOTHING);
        // The edits stay on the page: it reports itself modified while the service is still
        // disabled.
        assertTrue(page.isModified());
        assertFalse(settings.isEnablePlugin());

        // apply copies the edits into the service, fires the listener once and publishes the
        // enabled status true.
        page.apply();
        assertTrue(settings.isEnablePlugin());
        assertEquals(2048, settings.getMaxServerProcessMemory());
        assertEquals(SmartAssistSettings.ExceptionHandlingMode.DO_NOTHING, settings.getExceptionHandlingMode());
        // After apply, the page and the service agree again.
        assertFalse(page.isModified());
        assertEquals(1, notified.size());
        assertEquals(List.of(true), announced);

        // The stored state is the service itself; loading it into another instance gives equal settings.
        SmartAssistSettings loaded = new SmartAssistSettings();
        loaded.loadState(settings.getState());
        assertEquals(settings, loaded);
    }

    /** The component after the label with that text. */
    private static Component next(Container panel, String label) {
        // Only the panel's direct children are searched, in order; nested containers are not
        // entered.
        Component[] components = panel.getComponents();
        // The i + 1 bound keeps components[i + 1] in range, so a label that comes last has no
        // field after it and is skipped.
        for (int i = 0; i + 1 < components.length; i++) {
            if (components[i] instanceof JLabel && label.equals(((JLabel) components[i]).getText())) {
                return components[i + 1];
            }
        }
        throw new AssertionError("no field " + label);
    }
}
