/*
 * Loads the plugin descriptor and records each listener call as its kind and name. It then opens
 * and closes a project in a temporary folder. Afterwards it expects the loader to hold no failures
 * and the loaded root to contain no "include" elements.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.intellij.ide.plugins.PluginDescriptorLoader;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.project.ProjectManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.util.ArrayList;
import java.util.List;

/** Loads plugin.xml the way PluginHost does: every registered class must be created. */
public class PluginDescriptorTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void everyRegisteredClassIsCreated() throws Exception {
        List<String> lines = new ArrayList<>();
        PluginDescriptorLoader loader = new PluginDescriptorLoader((kind, name, outcome) -> lines.add(kind + " " + name));
        loader.load();
        Project project = ProjectManager.getInstance().openProject(folder.getRoot().toPath());
        ProjectManager.getInstance().closeProject(project);
        // On failure, the message lists every failure, one per line.
        assertEquals(String.join("\n", loader.getFailures()), 0, loader.getFailures().size());
        assertTrue(loader.getRoot().getElementsByTagName("include").getLength() == 0);
    }
}
