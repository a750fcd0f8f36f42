/*
 * Checks that in local.properties hwsdk.dir, set to an existing folder, gets one
 * LocalPathReference on its value and counts as implicitly used, while other.dir, set to
 * /no/such/dir, gets no reference and does not. Each test opens a fresh fixture project under a
 * temporary folder and closes it afterwards.
 */
package com.huawei.deveco.res;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.huawei.deveco.res.reference.properties.LocalPathReference;
import com.huawei.deveco.res.reference.properties.PropertiesReferenceContributor;
import com.intellij.codeInspection.unused.ImplicitPropertyUsageProvider;
import com.intellij.lang.properties.psi.PropertiesFile;
import com.intellij.lang.properties.psi.Property;
import com.intellij.lang.properties.psi.impl.PropertyValueImpl;
import com.intellij.psi.PsiReference;
import com.intellij.psi.impl.source.resolve.reference.ReferenceProvidersRegistry;
import com.intellij.psi.util.PsiTreeUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** local.properties: SDK paths are clickable and their keys never count as unused. */
public class LocalPropertiesTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private ResFixture fixture;

    @Before
    public void setUp() throws Exception {
        // The project goes in a "project" subfolder so that the "sdk" folder the test creates sits
        // beside it rather than inside the project.
        fixture = new ResFixture(folder.newFolder("project").toPath());
    }

    @After
    public void tearDown() {
        fixture.close();
    }

    @Test
    public void sdkPathsAreReferencesAndTheirKeysAreUsed() throws Exception {
        String sdk = folder.newFolder("sdk").getPath();
        fixture.write("local.properties", "# local settings\nhwsdk.dir=" + sdk + "\nother.dir=/no/such/dir\n");
        PropertiesFile file = (PropertiesFile) fixture.psi("local.properties");
        new PropertiesReferenceContributor();
        Property sdkDir = file.findPropertyByKey("hwsdk.dir");
        // References hang on the property's value element, not on the Property itself, so the
        // value child is looked up first.
        PropertyValueImpl value = PsiTreeUtil.findChildOfType(sdkDir, PropertyValueImpl.class);
        PsiReference[] references = ReferenceProvidersRegistry.getReferencesFromProviders(value);
        // The value is the path of the folder just created, so exactly one reference is expected.
        assertEquals(1, references.length);
        assertTrue(references[0] instanceof LocalPathReference);
        PropertyValueImpl missing = PsiTreeUtil.findChildOfType(file.findPropertyByKey("other.dir"), PropertyValueImpl.class);
        // The path /no/such/dir does not exist on disk, and no reference is provided for its
        // value.
        assertEquals(0, ReferenceProvidersRegistry.getReferencesFromProviders(missing).length);

        // Only the key with the existing SDK path is treated as used; other.dir stays unused.
        assertTrue(ImplicitPropertyUsageProvider.isImplicitlyUsed(sdkDir));
        assertFalse(ImplicitPropertyUsageProvider.isImplicitlyUsed(file.findPropertyByKey("other.dir")));
    }
}
