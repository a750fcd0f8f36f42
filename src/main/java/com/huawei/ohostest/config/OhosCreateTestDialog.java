/*
 * Collects what is needed to create one HarmonyOS test: its name, its framework, the optional
 * set-up and tear-down functions, and the folder it goes into. Both public constructors pass into
 * the private one. That constructor picks the framework from the test type, fills in a default
 * name, and calls init() last, once every field the panel reads has been set. After the dialog has
 * been shown, the getters return the name, framework, source class, package and checkbox choices.
 * getTargetDirectory works out the folder when it is called and may create folders on disk.
 */
package com.huawei.ohostest.config;

import com.huawei.ohostest.junit.OhosJUnitFramework;
import com.huawei.ohostest.junit.OhosJsUnitFramework;
import com.huawei.ohostest.junit.OhosTestFramework;
import com.huawei.ohostest.utils.CreateTestUtils;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.roots.ModuleRootManager;
import com.intellij.openapi.ui.DialogWrapper;
import com.intellij.openapi.vfs.VfsUtil;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;
import com.intellij.psi.PsiPackage;

import java.awt.GridLayout;
import java.io.IOException;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.jps.model.java.JavaSourceRootType;

/**
 * Asks how to create a test for a Java class or a JS file: the test's name, its framework and which set-up and
 * tear-down functions it gets. The test goes into the module's HarmonyOS test source folder of its language.
 */
public class OhosCreateTestDialog extends DialogWrapper {
    private static final Logger LOG = Logger.getInstance(OhosCreateTestDialog.class);
    /**
     * Appended to the tested name to form the default test name, so a class "Foo" gives
     * "FooOhosTest".
     */
    private static final String TEST_SUFFIX = "OhosTest";

    private final Project myProject;
    private final Module myTestModule;
    private final PsiClass mySourceClass;
    private final PsiPackage myTargetPackage;
    private final CreateTestUtils.TestType myTestType;
    private final OhosTestFramework myFramework;
    private final JTextField myClassNameField = new JTextField();
    private final JCheckBox myBeforeAllBox = new JCheckBox("beforeAll");
    private final JCheckBox myAfterAllBox = new JCheckBox("afterAll");
    private final JCheckBox myBeforeEachBox = new JCheckBox("beforeEach");
    private final JCheckBox myAfterEachBox = new JCheckBox("afterEach");

    public OhosCreateTestDialog(@NotNull Project project, @NotNull String title, @NotNull PsiFile jsFile,
                                @Nullable PsiPackage targetPackage, @NotNull Module testModule,
                                @NotNull CreateTestUtils.TestType testType) {
        // A JS test has no source class, so null is passed. The tested name is what getJsName
        // gives for the file name, or the whole file name when it gives an empty Optional.
        this(project, title, null, CreateTestUtils.getJsName(jsFile.getName()).orElse(jsFile.getName()),
                targetPackage, testModule, testType);
    }

    public OhosCreateTestDialog(@NotNull Project project, @NotNull String title, @NotNull PsiClass sourceClass,
                                @Nullable PsiPackage targetPackage, @NotNull Module testModule,
                                @NotNull CreateTestUtils.TestType testType) {
        this(project, title, sourceClass, sourceClass.getName(), targetPackage, testModule, testType);
    }

    private OhosCreateTestDialog(Project project, String title, PsiClass sourceClass, String testedName,
                                 PsiPackage targetPackage, Module testModule, CreateTestUtils.TestType testType) {
        super(project, true);
        myProject = project;
        myTestModule = testModule;
        mySourceClass = sourceClass;
        myTargetPackage = targetPackage;
        myTestType = testType;
        // Only JS_TEST selects the JS framework; every other test type gets the JUnit framework.
        myFramework = testType == CreateTestUtils.TestType.JS_TEST ? new OhosJsUnitFramework() : new OhosJUnitFramework();
        myClassNameField.setText(testedName + TEST_SUFFIX);
        setTitle(title);
        // DialogWrapper.init() builds the content through createCenterPanel, which reads
        // myFramework, myTestType and the name field, so it must come after they are set.
        init();
    }

    @Override
    protected JComponent createCenterPanel() {
        // Zero rows with two columns lets rows grow as needed, so components fill the grid in
        // pairs: each label sits beside its value, and the checkboxes sit two to a row.
        JPanel panel = new JPanel(new GridLayout(0, 2, 4, 4));
        panel.add(new JLabel("Testing library:"));
        panel.add(new JLabel(myFramework.getName(), myFramework.getIcon(), JLabel.LEFT));
        panel.add(new JLabel("Class name:"));
        panel.add(myClassNameField);
        // beforeAll and afterAll are offered only for JS tests. For Java tests these boxes are
        // never shown, so they stay unselected and their getters return false.
        if (myTestType == CreateTestUtils.TestType.JS_TEST) {
            panel.add(myBeforeAllBox);
            panel.add(myAfterAllBox);
        }
        panel.add(myBeforeEachBox);
        panel.add(myAfterEachBox);
        return panel;
    }

    public String getClassName() {
        // Surrounding spaces are dropped. A blank field gives an empty name, which this method
        // does not reject.
        return myClassNameField.getText().trim();
    }

    public OhosTestFramework getSelectedTestFrameworkDescriptor() {
        return myFramework;
    }

    @Nullable
    public PsiClass getSourceClass() {
        return mySourceClass;
    }

    @Nullable
    public PsiPackage getTargetPackage() {
        return myTargetPackage;
    }

    /**
     * Returns the folder of the new test: the module's HarmonyOS test folder of the test's language, with the
     * package's folders for Java tests; it is created when missing. Null when the module has no such folder.
     */
    @Nullable
    public PsiDirectory getTargetDirectory() {
        boolean js = myTestType == CreateTestUtils.TestType.JS_TEST;
        String fragment = "/ohosTest/" + (js ? "js" : "java");
        for (VirtualFile root : ModuleRootManager.getInstance(myTestModule).getSourceRoots(JavaSourceRootType.TEST_SOURCE)) {
            // Only test source roots whose path contains "/ohosTest/js" or "/ohosTest/java",
            // matching the test's language, are considered. The first such root in the module's
            // order is the one used.
            if (!root.getPath().contains(fragment)) {
                continue;
            }
            // JS tests always go into "default/test" under the root. Java tests go into their
            // package's path, so com.example.app gives com/example/app, and a null package means
            // the root itself.
            String relative = js ? "default/test"
                    : myTargetPackage == null ? "" : myTargetPackage.getQualifiedName().replace('.', '/');
            try {
                // An empty relative path uses the root as it is. Otherwise createDirectories makes
                // any missing folders, so the target exists before it is looked up.
                VirtualFile target = relative.isEmpty() ? root : VfsUtil.createDirectories(root.getPath() + "/" + relative);
                return PsiManager.getInstance(myProject).findDirectory(target);
            } catch (IOException e) {
                // A failure to create the folders ends the search with null; later matching roots
                // are not tried.
                LOG.warn("Cannot create test directory " + relative + " in " + root.getPath(), e);
                return null;
            }
        }
        // Reached when the module has no test source root of the test's language.
        return null;
    }

    public boolean shouldGenerateBeforeAll() {
        return myBeforeAllBox.isSelected();
    }

    public boolean shouldGenerateAfterAll() {
        return myAfterAllBox.isSelected();
    }

    public boolean shouldGenerateBeforeEach() {
        return myBeforeEachBox.isSelected();
    }

    public boolean shouldGenerateAfterEach() {
        return myAfterEachBox.isSelected();
    }
}
