/*
 * Checks the rules the language-server integration rests on, without starting a server. These are
 * how the server folder is located from system properties, the command line built to start it, how
 * diagnostic severities and codes map to inspection levels and text attributes, and which names a
 * renamed file may take. Tests point idea.home.path or user.home at temporary folders, and
 * restoreSettings puts back the values read when the instance was created.
 */
package com.huawei.ace.lsp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.huawei.ace.AceServerFinder;
import com.huawei.ace.lsp.extensions.client.annotator.AceLspAnnotator;
import com.huawei.ace.lsp.imp.AceLanguageServerImpl;
import com.huawei.ace.refactor.LSPRefactorUtil;
import com.huawei.ace.utils.InspectCodeUtil;
import com.intellij.codeInspection.ProblemHighlightType;
import com.intellij.lang.annotation.Annotation;
import com.intellij.lang.annotation.HighlightSeverity;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.eclipse.lsp4j.DiagnosticSeverity;
import org.eclipse.lsp4j.jsonrpc.messages.Either;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The rules the language-server features rest on: where the server is found, how it starts, how answers map. */
public class AceLanguageServerRulesTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Read when JUnit creates the instance, before the test changes the property; it is null when
     * the property is unset.
     */
    private final String home = System.getProperty("idea.home.path");

    private final String userHome = System.getProperty("user.home");

    @After
    public void restoreSettings() {
        // An absent property is cleared rather than set, because System.setProperty throws a
        // NullPointerException for a null value.
        if (home == null) {
            System.clearProperty("idea.home.path");
        } else {
            System.setProperty("idea.home.path", home);
        }
        // user.home is always set in a JVM, so its saved value can be written back directly.
        System.setProperty("user.home", userHome);
    }

    @Test
    public void serverIsFoundUnderTheIdeHomeAndStartedWithNodeOverStdio() throws Exception {
        // The server file is ace-server/out/index.js, and an empty file is enough for these
        // checks.
        Path server = Files.createDirectories(folder.getRoot().toPath().resolve("ace-server/out"));
        Files.write(server.resolve("index.js"), new byte[0]);
        System.setProperty("idea.home.path", folder.getRoot().getPath());
        // The path found is the ace-server folder itself, the parent of out, not out or the
        // script.
        assertEquals(server.getParent().toString(), Paths.get(AceServerFinder.getAceServerPath()).toString());

        AceLanguageServer aceServer = new AceLanguageServerImpl();
        // Inspect mode adds --inspect right after the node path.
        aceServer.setInspect(true);
        String[] command = aceServer.getStartCommand();
        assertEquals(NodeFinder.getNodePath(), command[0]);
        // Argument order: node, --inspect, the server script, --stdio, then the logger path and
        // level.
        assertArrayEquals(new String[] {"--inspect", server.resolve("index.js").toString(), "--stdio"},
            new String[] {command[1], command[2], command[3]});
        assertTrue(command[4].startsWith("--logger-path=") && "--logger-level=INFO".equals(command[5]));
        // The supported extensions come as one comma-separated string.
        assertEquals("js,hml,css", aceServer.getSupportExtensions().get());
    }

    @Test
    public void aServerFolderWithoutTheServerFileGivesNoStartCommand() throws Exception {
        // The ace-server folder exists but has no out/index.js.
        Files.createDirectories(folder.getRoot().toPath().resolve("ace-server"));
        System.setProperty("idea.home.path", folder.getRoot().getPath());
        AceLanguageServer aceServer = new AceLanguageServerImpl();
        // Without the server file the start command is an empty array rather than null.
        assertEquals(0, aceServer.getStartCommand().length);
    }

    @Test
    public void noServerAnywhereFailsTheAssertion() throws Exception {
        // Both places searched are fresh empty folders, so neither holds a server.
        System.setProperty("idea.home.path", folder.newFolder("home").getPath());
        System.setProperty("user.home", folder.newFolder("user").getPath());
        // fail also throws an AssertionError, but with a different message, so the message check
        // below still catches a lookup that wrongly succeeds.
        try {
            AceServerFinder.getAceServerPath();
            fail("found a server where there is none");
        } catch (AssertionError expected) {
            // The lookup reports the missing server with an AssertionError carrying this message.
            assertEquals("ACE service not available.", expected.getMessage());
        }
    }

    @Test
    public void diagnosticsMapToInspectionLevelsAndStyles() {
        assertEquals(ProblemHighlightType.ERROR, InspectCodeUtil.getInspectLevel(DiagnosticSeverity.Error));
        assertEquals(ProblemHighlightType.WARNING, InspectCodeUtil.getInspectLevel(DiagnosticSeverity.Warning));
        // Hint maps to INFORMATION.
        assertEquals(ProblemHighlightType.INFORMATION, InspectCodeUtil.getInspectLevel(DiagnosticSeverity.Hint));

        AceLspAnnotator annotator = new AceLspAnnotator();
        // Each annotation starts without text attributes, so the diagnostic code alone decides
        // which key is added.
        Annotation deprecated = new Annotation(0, 1, HighlightSeverity.WARNING, "m", "m");
        annotator.addAnnotationInfoByDiagnosticCode(Either.forLeft("depreciatedSymbol"), deprecated);
        assertEquals("DEPRECATED_ATTRIBUTES", deprecated.getTextAttributes().getExternalName());
        Annotation unused = new Annotation(0, 1, HighlightSeverity.WARNING, "m", "m");
        annotator.addAnnotationInfoByDiagnosticCode(Either.forLeft("unusedImport"), unused);
        assertEquals("NOT_USED_ELEMENT_ATTRIBUTES", unused.getTextAttributes().getExternalName());
        Annotation numbered = new Annotation(0, 1, HighlightSeverity.WARNING, "m", "m");
        // A numeric code, passed on the right side of the Either, adds no attributes.
        annotator.addAnnotationInfoByDiagnosticCode(Either.forRight(6133), numbered);
        assertNull(numbered.getTextAttributes());
    }

    @Test
    public void renamedFilesNeedAValidName() {
        assertTrue(LSPRefactorUtil.isValidFileName("index.js"));
        // A space inside the name is allowed.
        assertTrue(LSPRefactorUtil.isValidFileName("my page"));
        // These are rejected: the one-character name a, a name containing a slash, a trailing dot
        // and a leading space.
        assertFalse(LSPRefactorUtil.isValidFileName("a"));
        assertFalse(LSPRefactorUtil.isValidFileName("pages/index"));
        assertFalse(LSPRefactorUtil.isValidFileName("index."));
        assertFalse(LSPRefactorUtil.isValidFileName(" index"));
    }
}
