/*
 * Checks the module's resource repository and the ResourceTable class that Java resolves from it.
 * Each test opens the fixture project at the temporary folder root. The tests cover items read
 * from string.json and from the layout, including the id the layout declares with $+id:. They also
 * cover updates when resource files are created or deleted through the virtual file system, and
 * the table's fields, named like the repository's keys.
 */
package com.huawei.deveco.res;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.huawei.deveco.res.common.ResourceType;
import com.huawei.deveco.res.common.item.HosResourceItem;
import com.huawei.deveco.res.rrm.LocalResourceRepository;
import com.huawei.deveco.res.rrm.ResourceRepositoryManager;
import com.intellij.psi.JavaPsiFacade;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiField;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.openapi.vfs.VirtualFile;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.nio.charset.StandardCharsets;
import java.util.List;

import javax.swing.SwingUtilities;

/** The resource model of a module and the light ResourceTable class the element finder gives to Java. */
public class ResourceModelTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private ResFixture fixture;

    @Before
    public void setUp() throws Exception {
        // The project sits at the folder root, so the fixture's SDK home, "<root>-sdk", lies
        // beside the temporary folder; close() deletes it.
        fixture = new ResFixture(folder.getRoot().toPath());
    }

    @After
    public void tearDown() {
        fixture.close();
    }

    @Test
    public void moduleResourcesAreReadFromElementJsonAndLayouts() {
        LocalResourceRepository resources = ResourceRepositoryManager.getModuleResources(fixture.module());
        // Items are keyed by their display name, TYPE_name, as the ResourceTable fields are named.
        List<HosResourceItem> names = resources.getResources(ResourceType.STRING, "String_app_name");
        // STRING_JSON holds a single entry named app_name, so one item is expected.
        assertEquals(1, names.size());
        assertEquals("app_name", names.get(0).getOriginalName());
        // The value comes straight from STRING_JSON's app_name entry.
        assertEquals("Demo", names.get(0).getResourceValue().getValue());
        // ability_main.xml under base/layout gives the key Layout_ability_main.
        assertEquals(1, resources.getResources(ResourceType.LAYOUT, "Layout_ability_main").size());
        // The layout's $+id:title declares the id, which is keyed as Id_title.
        assertTrue(resources.getResources(ResourceType.ID).containsKey("Id_title"));
        // An unknown name yields an empty list, not null.
        assertTrue(resources.getResources(ResourceType.STRING, "String_missing").isEmpty());
    }

    @Test
    public void fileListenersKeepTheModelCurrent() throws Exception {
        LocalResourceRepository resources = ResourceRepositoryManager.getModuleResources(fixture.module());
        VirtualFile element = fixture.vfile("entry/src/main/resources/base/element");
        // As in the host, the file is made and written on the UI thread; the model reads it after that.
        SwingUtilities.invokeAndWait(() -> {
            try {
                VirtualFile color = element.createChildData(this, "color.json");
                color.setBinaryContent("{\"color\": [{\"name\": \"red\", \"value\": \"#ff0000\"}]}"
                    .getBytes(StandardCharsets.UTF_8));
            } catch (java.io.IOException e) {
                throw new IllegalStateException(e);
            }
        });
        // An empty task queued after the write runs only once the UI-thread events queued before
        // it have run, so the listener's update has happened before the assertion.
        SwingUtilities.invokeAndWait(() -> { });
        // color.json declares one color, red, which is keyed as Color_red.
        assertEquals(1, resources.getResources(ResourceType.COLOR, "Color_red").size());

        // ability_main.xml is the only layout and the only file declaring an id. Deleting it
        // should therefore leave both maps empty.
        fixture.vfile("entry/src/main/resources/base/layout/ability_main.xml").delete(this);
        assertTrue(resources.getResources(ResourceType.LAYOUT).isEmpty());
        assertTrue(resources.getResources(ResourceType.ID).isEmpty());
    }

    @Test
    public void resourceTableHasAFieldForEachResource() {
        // The class is looked up in com.example.demo, the package that config.json gives the
        // module, and in the all-scope search.
        PsiClass table = JavaPsiFacade.getInstance(fixture.project)
            .findClass("com.example.demo.ResourceTable", GlobalSearchScope.allScope(fixture.project));
        assertNotNull(table);
        // Fields use the same TYPE_name form as the repository keys; false excludes inherited
        // fields.
        PsiField field = table.findFieldByName("String_app_name", false);
        assertNotNull(field);
        assertNotNull(table.findFieldByName("Layout_ability_main", false));
        assertNotNull(table.findFieldByName("Id_title", false));
        // A name with no resource has no field.
        assertNull(table.findFieldByName("String_missing", false));
    }
}
