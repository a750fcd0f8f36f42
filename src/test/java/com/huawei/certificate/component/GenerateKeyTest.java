/*
 * Tests the key generation dialog, GenerateKeyConfigPanel, by filling its text fields and pressing
 * Next. One test checks that valid input writes the key store with its alias and saves its path as
 * the project's last key store path. It then checks that CertificateManager can make a certificate
 * request from that key. The other test checks that a password mismatch, a weak password and a bad
 * file name each print a message and leave no .p12 file. Each test gets a fresh
 * HarmonyProjectFixture in a temporary folder, and idea.home.path is set once for the class.
 */
package com.huawei.certificate.component;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.huawei.certificate.constant.KeytoolConstant;
import com.huawei.certificate.manager.CertificateManager;
import com.huawei.certificate.util.CryptUtil;
import com.huawei.harmony.HarmonyProjectFixture;
import com.huawei.tools.idea.ToolsFixture;
import com.intellij.ide.util.PropertiesComponent;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.awt.Component;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractButton;
import javax.swing.JTextField;

public class GenerateKeyTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private HarmonyProjectFixture fixture;

    /** keytool is taken from the IDE's own JDK, <IDE home>/tools/openjdk: the stand-in home's, which .ci/run links. */
    @BeforeClass
    public static void ideHome() {
        // The relative path resolves against the JVM's working directory and has to be set before
        // any test looks for keytool.
        System.setProperty("idea.home.path", "stubs");
    }

    @Before
    public void open() throws Exception {
        fixture = new HarmonyProjectFixture(tmp.newFolder("project").toPath());
    }

    @After
    public void close() {
        fixture.close();
    }

    /** Fills the dialog's fields in their order on the form and presses Next; returns what it printed. */
    private String next(String keyStore, String storePassword, String confirm, String alias) {
        // Each call builds a new dialog, so the calls in badInputStopsBeforeKeytoolRuns share no
        // state apart from the key folder.
        GenerateKeyConfigPanel dialog = new GenerateKeyConfigPanel(fixture.project);
        // The helper depends on findAll returning components in form order. The loop keeps every
        // text field in that order, and the button whose text is exactly "Next"; if no such button
        // exists, doClick throws a NullPointerException.
        List<Component> components = ToolsFixture.findAll(dialog.createCenterPanel(), Component.class);
        List<JTextField> fields = new ArrayList<>();
        AbstractButton nextButton = null;
        for (Component component : components) {
            if (component instanceof JTextField) {
                fields.add((JTextField) component);
            } else if (component instanceof AbstractButton && "Next".equals(((AbstractButton) component).getText())) {
                nextButton = (AbstractButton) component;
            }
        }
        // The thirteen values go to the fields by position. The first four are the method's
        // arguments, and "Key1234!" is also the key password the certificate request below uses.
        // If the form gains or reorders a text field, every later value lands in the wrong field;
        // with fewer than thirteen fields, fields.get throws.
        String[] values = {keyStore, storePassword, confirm, alias, "Key1234!", "Key1234!", "25",
            "Dev", "Tools", "Example", "Hangzhou", "Zhejiang", "CN"};
        for (int i = 0; i < values.length; i++) {
            fields.get(i).setText(values[i]);
        }
        // System.out is replaced with a buffer only for the click, so the messages the dialog
        // prints can be returned. The finally block restores it even when the click throws.
        PrintStream out = System.out;
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // Autoflush and UTF-8 match the decoding in the return below, so nothing printed is lost
        // or garbled.
        System.setOut(new PrintStream(bytes, true, StandardCharsets.UTF_8));
        try {
            nextButton.doClick();
        } finally {
            System.setOut(out);
        }
        return bytes.toString(StandardCharsets.UTF_8);
    }

    @Test
    public void nextCreatesTheKeyStoreAndItsKeyMakesACertificateRequest() throws Exception {
        fixture.perform("Harmony.GenerateKeyAndCsr");
        // The file name is resolved inside a fresh folder but not created, so the assertion below
        // proves that Next wrote it.
        Path keyStore = tmp.newFolder("keys").toPath().resolve("release.p12");
        next(keyStore.toString(), "Store1234!", "Store1234!", "release");
        assertTrue(Files.isRegularFile(keyStore));
        // Opening the store with its password must list exactly one alias, the one typed into the
        // dialog.
        assertEquals(List.of("release"), CertificateManager.getAliasNameList(
            CertificateManager.getKeyStore(keyStore.toString(), "Store1234!".toCharArray())));
        // The path is read from the project-level properties, not the application-level ones.
        assertEquals(keyStore.toString(),
            PropertiesComponent.getInstance(fixture.project).getValue(KeytoolConstant.LAST_KEYSTORE_PATH));

        Map<String, String> request = new HashMap<>();
        request.put(KeytoolConstant.ALIAS_PARAMETER, "release");
        request.put(KeytoolConstant.KEY_STORE_PARAMETER, keyStore.toString());
        // The request carries both passwords as CryptUtil encrypts them for this key store path,
        // not as plain text.
        request.put(KeytoolConstant.STORE_PASS_PARAMETER,
            CryptUtil.getEncryptPassword(keyStore.toString(), "Store1234!".toCharArray()));
        request.put(KeytoolConstant.KEY_PASS_PARAMETER,
            CryptUtil.getEncryptPassword(keyStore.toString(), "Key1234!".toCharArray()));
        Path csr = keyStore.resolveSibling("release.csr");
        request.put(KeytoolConstant.FILE_PARAMETER, csr.toString());
        // GENERATE_CSR selects the request operation, which writes to the file named under
        // FILE_PARAMETER, next to the key store.
        assertTrue(CertificateManager.generateKeyOrCSR(request, KeytoolConstant.GENERATE_CSR));
        // A PEM request header shows the file holds a certificate request rather than an error
        // text.
        assertTrue(Files.readString(csr).startsWith("-----BEGIN NEW CERTIFICATE REQUEST-----"));
    }

    @Test
    public void badInputStopsBeforeKeytoolRuns() throws Exception {
        Path keys = tmp.newFolder("keys").toPath();
        // Only the confirmation differs, by its last character.
        assertTrue(next(keys.resolve("release.p12").toString(), "Store1234!", "Store1234?", "release")
            .contains("The passwords do not match."));
        // "storepass" uses lowercase letters only.
        assertTrue(next(keys.resolve("release.p12").toString(), "storepass", "storepass", "release")
            .contains("at least two of"));
        // A space in the file name is refused with the .p12 naming message, even though the name
        // ends in .p12.
        assertTrue(next(keys.resolve("release key.p12").toString(), "Store1234!", "Store1234!", "release")
            .contains("must end with .p12"));
        // The listing is closed by try-with-resources; finding no .p12 file shows none of the
        // three inputs produced a key store.
        try (var listing = Files.list(keys)) {
            assertFalse(listing.anyMatch(path -> path.toString().endsWith(".p12")));
        }
    }
}
