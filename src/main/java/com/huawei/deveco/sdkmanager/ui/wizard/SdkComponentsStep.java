/*
 * Wizard step that lets the user pick an SDK install folder, shows how much the required
 * components will take against the free disk space, and validates the choice before the wizard
 * moves on. The folder field is filled from a stored property. Each later change to the field
 * starts a pooled-thread job that, under loadLock, reloads the remote component list, refreshes
 * the size labels, validates, and updates the wizard buttons. The size is computed from remote
 * components under the two MIN_COMPONENT_PATH paths: the highest one per path is kept, and it is
 * dropped when a local copy compares equal or higher. That computation also rebuilds minCompoents,
 * which getDependencyData returns together with sdkPath.
 */
package com.huawei.deveco.sdkmanager.ui.wizard;

import com.google.common.collect.ComparisonChain;
import com.google.common.collect.Multimap;
import com.google.common.collect.TreeMultimap;
import com.huawei.deveco.sdkmanager.core.constants.ComponentPath;
import com.huawei.deveco.sdkmanager.core.domain.Component;
import com.huawei.deveco.sdkmanager.core.loader.LocalComponentLoader;
import com.huawei.deveco.sdkmanager.core.loader.RemoteComponentLoader;
import com.huawei.deveco.sdkmanager.core.net.NetClient;
import com.huawei.deveco.sdkmanager.core.util.FileUtils;
import com.huawei.deveco.sdkmanager.idea.bean.SdkStudioSettings;
import com.huawei.deveco.sdkmanager.idea.net.IdeaNetClient;
import com.huawei.deveco.sdkmanager.idea.util.PropertyUtil;
import com.huawei.deveco.sdkmanager.idea.validator.SdkValidation;
import com.huawei.deveco.sdkmanager.ui.EdtTask;
import com.huawei.deveco.sdkmanager.ui.SdkBundle;
import com.huawei.deveco.sdkmanager.ui.progress.StudioProgress;
import com.huawei.deveco.sdkmanager.ui.util.SdkUtil;
import com.intellij.icons.AllIcons;
import com.intellij.openapi.Disposable;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.fileChooser.FileChooserDescriptorFactory;
import com.intellij.openapi.ui.Splitter;
import com.intellij.openapi.ui.TextFieldWithBrowseButton;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.ui.DocumentAdapter;
import com.intellij.ui.ScrollPaneFactory;
import com.intellij.ui.components.JBLoadingPanel;
import com.intellij.uiDesigner.core.GridConstraints;
import com.intellij.uiDesigner.core.GridLayoutManager;
import com.intellij.util.ui.JBUI;
import com.intellij.util.ui.UIUtil;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.io.File;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Locale;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.function.Supplier;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextPane;
import javax.swing.event.DocumentEvent;

import org.jetbrains.annotations.NotNull;

/**
 * Page to select install path and components from ui
 */
public class SdkComponentsStep extends SdkWizardStep implements Disposable {
    private static final Logger LOGGER = Logger.getInstance(SdkComponentsStep.class);

    /**
     * Paths of the components counted as the minimum install. Only remote components under these
     * two paths reach the size total and minCompoents. The set is wrapped unmodifiable so this
     * shared static cannot be changed later.
     */
    private static final Set<String> MIN_COMPONENT_PATH = Collections.unmodifiableSet(new HashSet<String>() {
        private static final long serialVersionUID = 7369077368216847752L;

        {
            add(ComponentPath.TOOLCHAINS.value());
            add(ComponentPath.JAVA.value());
        }
    });

    // key is path and value is component list
    private final Multimap<String, Component> myCurrentComponents
        = TreeMultimap.create(
        Comparator.naturalOrder(),
        (o1, o2) -> ComparisonChain.start()
            .compare(o2.getPath(), o1.getPath())
            .compare(o2.getVersion(), o1.getVersion())
            .result());
    /**
     * These UI fields are assigned by $$$setupUI$$$, which the constructor runs first. They are
     * null before that call.
     */
    private JPanel rootPanel;
    private TextFieldWithBrowseButton sdkLocation;
    private JLabel installPackagesSize;
    private JLabel availableDiskSpace;

    private JPanel contentPanel;
    private JLabel sdkAlarmLabel;
    private JBLoadingPanel loadingPanel;
    /**
     * Replaced with a new loader on every reload, bound to the folder text at that moment.
     */
    private RemoteComponentLoader remoteComponentLoader;
    /**
     * One progress object shared by the remote loader and every local loader created in
     * getInstallComponentSize.
     */
    private StudioProgress studioProgress = new StudioProgress();
    private final DependencyData dependencyData;
    /**
     * Replaced by a new set on every getInstallComponentSize call, so it always holds the result
     * of the latest size computation.
     */
    private Collection<Component> minCompoents = new HashSet<>();

    /**
     * Copy of the folder text that validate and getDependencyData read. The document listener
     * updates it on the event thread right after it schedules a reload.
     */
    private String sdkPath;
    /**
     * Starts as the constructor argument and is replaced only when a remote load succeeds. When it
     * is empty, validate takes the network-error branch.
     */
    private Collection<Component> components = Collections.emptyList();
    private SdkStudioSettings sdkStudioSettings;
    private NetClient netClient;
    /**
     * Serializes the pooled reload jobs, so quick successive path changes cannot interleave a load
     * with another job's label update.
     */
    private final Object loadLock = new Object();

    /**
     * Create a SdkComponentsStep
     *
     * @param title step title
     * @param components components offered for installation
     */
    public SdkComponentsStep(String title, Collection<Component> components) {
        super(title);
        // The form must exist before initCenterPanel, which adds to contentPanel and reads
        // sdkLocation. components is set first as well, because initCenterPanel's first
        // updateSdkAndDiskSize totals it.
        $$$setupUI$$$();
        this.components = components;
        initCenterPanel();
        dependencyData = new DependencyData();
    }

    @Override
    public JComponent getComponent() {
        return rootPanel;
    }

    private void initCenterPanel() {
        // This step is passed as the Disposable parent, tying the loading panel's lifetime to the
        // step.
        loadingPanel = new JBLoadingPanel(new BorderLayout(), this);
        JPanel panel = new JPanel(new BorderLayout());
        // Always checked and disabled, so the component set cannot be deselected from here.
        JCheckBox checkBox = new JCheckBox();
        checkBox.setSelected(true);
        checkBox.setOpaque(false);
        checkBox.setEnabled(false);
        JLabel label = new JLabel(SdkBundle.message("sdk.choose.title"));
        panel.add(checkBox, BorderLayout.WEST);
        panel.add(label);
        loadingPanel.add(panel, BorderLayout.NORTH);
        // Horizontal split that starts at half width and can be dragged only between 30% and 70%.
        Splitter splitter = new Splitter(false, 0.5f, 0.3f, 0.7f);
        splitter.setFirstComponent(ScrollPaneFactory.createScrollPane(loadingPanel, false));
        JTextPane descriptionPane = new JTextPane();
        splitter.setSecondComponent(ScrollPaneFactory.createScrollPane(descriptionPane, false));
        descriptionPane.setFont(UIUtil.getLabelFont());
        descriptionPane.setEditable(false);
        descriptionPane.setText(SdkBundle.message("sdk.component.setup.info"));
        contentPanel.add(splitter);
        sdkLocation.addBrowseFolderListener(SdkBundle.message("sdk.choose.title"),
            SdkBundle.message("sdk.choose.description"), null, FileChooserDescriptorFactory.createSingleFolderDescriptor());
        // The stored path is set before the document listener is attached, so the initial value
        // triggers no remote load. The first labels are computed from the constructor's
        // components.
        setInstallSdkPath();
        sdkPath = sdkLocation.getText();
        // Typing is blocked, so the path changes only through the browse button's folder chooser,
        // and each change fires the listener below.
        sdkLocation.setEditable(false);
        updateSdkAndDiskSize();
        sdkLocation.getTextField().getDocument().addDocumentListener(new DocumentAdapter() {
            @Override
            protected void textChanged(@NotNull DocumentEvent e) {
                // Loading starts on the event thread and is stopped inside requestRemoteComponents
                // once the load finishes.
                loadingPanel.startLoading();
                ApplicationManager.getApplication().executeOnPooledThread(() -> {
                    synchronized (loadLock) {
                        requestRemoteComponents();
                        updateSdkAndDiskSize();
                    }
                });
                // Runs without waiting for the pooled job, so sdkPath already holds the new text
                // while the reload is still in progress.
                sdkPath = sdkLocation.getText();
            }
        });

    }

    private void setInstallSdkPath() {
        sdkLocation.setText(PropertyUtil.getSdkLocation());
    }

    private void requestRemoteComponents() {
        // With an empty folder nothing is fetched, and components keeps its previous value.
        if (StringUtil.isEmpty(sdkLocation.getText())) {
            return;
        }
        // A new settings object, client and loader are built on every call from the current folder
        // text.
        sdkStudioSettings = new SdkStudioSettings(sdkLocation.getText());
        netClient = new IdeaNetClient();
        remoteComponentLoader = new RemoteComponentLoader(sdkStudioSettings, netClient, studioProgress);
        Supplier<Collection<Component>> remoteComponentLoaderSupplier = () -> remoteComponentLoader.load();
        // future.get() blocks this pooled thread until the loader finishes. The loading indicator
        // and button state are updated once the load succeeds or fails.
        Future<Collection<Component>> future = ApplicationManager.getApplication().executeOnPooledThread(new EdtTask<>(remoteComponentLoaderSupplier));
        try {
            // On success the new list replaces components before validate reads it. On failure the
            // exception is logged and the previous list stays in place.
            components = future.get();
            validate();
            loadingPanel.stopLoading();
            sdkStepAbstractWizard.updateButtonState(sdkStepAbstractWizard.isFirstStep(), sdkStepAbstractWizard.isLastStep());
        } catch (InterruptedException | ExecutionException exception) {
            LOGGER.error(exception);
            validate();
            loadingPanel.stopLoading();
            sdkStepAbstractWizard.updateButtonState(sdkStepAbstractWizard.isFirstStep(), sdkStepAbstractWizard.isLastStep());
        }

    }

    @Override
    public void dispose() {}

    @Override
    public boolean validate() {
        // The validator chain judges sdkPath first. With no components, its result is discarded
        // and getValidationPathResult decides instead. Otherwise the file checks run only if the
        // chain returned OK, so a chain WARN or ERROR is shown unchanged. Only ERROR returns
        // false, so a WARN still lets the user continue.
        SdkValidation validateResult = SdkUtil.getValidatorChains().validator(sdkPath);
        if (components.size() == 0) {
            validateResult = getValidationPathResult();
        } else {
            boolean ok = validateResult.getStatus().equals(SdkValidation.Status.OK);
            if (ok) {
                validateResult = getValidateFileResult();
            }
        }
        setAlarmIcon(validateResult.getStatus());
        sdkAlarmLabel.setText(validateResult.getMessage());
        return validateResult.getStatus() != SdkValidation.Status.ERROR;
    }

    /**
     * Checks run in priority order, and the first match wins: not enough space, then an existing
     * SDK, then isNonEmptyPath.
     */
    private SdkValidation getValidateFileResult() {
        File file = getSdkFiles(sdkPath);
        SdkValidation validateResult;
        // Example: 500 MB free and an 800 MB total gives ERROR. Equal sizes are also an error
        // because the test is <=. A null file skips the space check. The size call also rebuilds
        // myCurrentComponents and minCompoents.
        if (file != null && file.getFreeSpace() <= getInstallComponentSize(components)) {
            validateResult = new SdkValidation(SdkValidation.Status.ERROR, SdkBundle.message("sdk.file.space.enough.info"));
        } else if (SdkUtil.hasValidSdk(sdkPath)) {
            validateResult = new SdkValidation(SdkValidation.Status.WARN, SdkBundle.message("sdk.path.exist.info"));
        } else if (isNonEmptyPath(sdkPath)) {
            validateResult = new SdkValidation(SdkValidation.Status.WARN, SdkBundle.message("sdk.file.empty.info"));
        } else {
            validateResult = SdkValidation.SUCCESS;
        }
        return validateResult;
    }

    private SdkValidation getValidationPathResult() {
        SdkValidation result;
        // Reached when no component list is available. An already valid SDK at the path downgrades
        // the problem to a warning; otherwise the step is blocked with the network error.
        if (SdkUtil.hasValidSdk(sdkPath)) {
            result = new SdkValidation(SdkValidation.Status.WARN, SdkBundle.message("sdk.path.exist.info"));
        } else {
            result = new SdkValidation(SdkValidation.Status.ERROR, SdkBundle.message("sdk.request.network.error"));
        }
        return result;
    }

    private String getTotalSizeLable() {
        // Computing the size here rebuilds minCompoents as a side effect, so every label refresh
        // also updates what getDependencyData returns.
        return SdkBundle.message("sdk.total.size") + FileUtils.formatFileSize(getInstallComponentSize(components));
    }

    private String getDiskSpace(String path) {
        if (path == null) {
            // A null path, or no existing ancestor and no filesystem root, leaves the label blank.
            return "";
        }
        File file = getSdkFiles(path);
        if (file == null) {
            return "";
        }
        long fileSpace = file.getFreeSpace();
        String spaceLable = FileUtils.formatFileSize(fileSpace);
        // The bundle text is used as a format pattern and filled with the formatted free space,
        // using a fixed English locale.
        return String.format(Locale.ENGLISH, SdkBundle.message("available.disk.space.info"), spaceLable);
    }

    /**
     * update sdk size and disk size
     */
    public void updateSdkAndDiskSize() {
        // Called on the event thread from initCenterPanel and from the pooled reload job under
        // loadLock.
        Font smallLabelFont = JBUI.Fonts.smallFont();
        installPackagesSize.setFont(smallLabelFont);
        availableDiskSpace.setFont(smallLabelFont);
        installPackagesSize.setText(getTotalSizeLable());
        availableDiskSpace.setText(getDiskSpace(sdkLocation.getText()));
    }

    /**
     * Synchronized on this step because it clears and refills myCurrentComponents and
     * minCompoents, which concurrent callers would otherwise corrupt.
     */
    private synchronized long getInstallComponentSize(Collection<Component> remoteComponents) {
        myCurrentComponents.clear();
        minCompoents = new HashSet<>();
        // The local loader reads whatever is installed under the current folder text, not under
        // sdkPath.
        LocalComponentLoader localComponentLoader = new LocalComponentLoader(sdkLocation.getText(), studioProgress);
        long totalSize = 0;
        Collection<Component> localComponents = localComponentLoader.load();

        for (Component component : remoteComponents) {
            // Remote components outside MIN_COMPONENT_PATH are ignored. The TreeMultimap keeps
            // each path's entries sorted, and an entry whose path and version both equal an
            // existing one collapses into it.
            if (MIN_COMPONENT_PATH.contains(component.getPath())) {
                myCurrentComponents.put(component.getPath(), component);
            }
        }

        // Example: remote archives of 100 MB for one path and 250 MB for the other, with nothing
        // installed locally, give 350 MB. If the local copy of the first path compares equal or
        // higher, only 250 MB is counted.
        addMinComponent(localComponents, minCompoents);
        for (Component component : minCompoents) {
            totalSize += component.getArchive().getSize();
        }
        return totalSize;
    }

    private void addMinComponent(Collection<Component> localComponents, Collection<Component> minComponent) {
        for (String path : MIN_COMPONENT_PATH) {
            // A path with no remote entry adds nothing.
            Component remoteComponent = getRemoteComponentForLates(myCurrentComponents, path);
            if (remoteComponent == null) {
                continue;
            }
            boolean hasLocal = false;
            // With no local list, the latest remote component is always required.
            if (localComponents == null) {
                minComponent.add(remoteComponent);
                continue;
            }
            for (Component localComponent : localComponents) {
                if (!localComponent.getPath().equals(remoteComponent.getPath())) {
                    continue;
                }
                // Every local entry with the same path is checked, and any one that compares equal
                // to or higher than the remote choice marks it as already installed.
                if (localComponent.compareTo(remoteComponent) >= 0) {
                    hasLocal = true;
                }
            }
            if (!hasLocal) {
                minComponent.add(remoteComponent);
            }
        }
    }

    private Component getRemoteComponentForLates(Multimap<String, Component> componentsMultiMap, String path) {
        // A null or empty map, or a null path, yields null, so addMinComponent skips that path.
        if (componentsMultiMap == null || componentsMultiMap.size() == 0 || path == null) {
            return null;
        }
        Collection<Component> sdkComponents = componentsMultiMap.get(path);
        if (sdkComponents == null) {
            return null;
        }
        // The highest component is chosen with Component's own natural ordering, not with the
        // multimap's value comparator. An empty collection gives an empty Optional and so null.
        return sdkComponents.stream().max(Comparator.naturalOrder()).orElse(null);
    }

    @Override
    public DependencyData getDependencyData() {
        // Hands over the current sdkPath and the set from the most recent size computation. The
        // same set instance is passed, not a snapshot.
        dependencyData.setSdkPath(sdkPath);
        dependencyData.setMinComponents(minCompoents);
        return dependencyData;
    }

    private static File getSdkFiles(String path) {
        // Uses the nearest existing ancestor of the path. If none exists, for example with an
        // empty path, it falls back to the first filesystem root, and returns null only when no
        // root is listed.
        File file = getExistingParentFile(path);
        if (file == null) {
            File[] files = File.listRoots();
            if (files == null || files.length == 0) {
                return file;
            }
            file = files[0];
        }
        return file;
    }

    private static File getExistingParentFile(String path) {
        if (StringUtil.isEmpty(path)) {
            return null;
        }
        // Paths.get throws InvalidPathException for a string the default filesystem cannot parse.
        Path sdkPath = Paths.get(path);
        Objects.requireNonNull(sdkPath, "sdkPath should not be null");
        File file = sdkPath.toFile();
        // Example: for /opt/sdk/new where only /opt exists, the loop climbs two levels and returns
        // /opt. It ends with null once it runs past the top without finding an existing directory.
        while (file != null && !file.exists()) {
            file = file.getParentFile();
        }
        return file;
    }

    private boolean isNonEmptyPath(String path) {
        if (StringUtil.isEmpty(path)) {
            return false;
        }
        File file = new File(path);
        if (!file.exists()) {
            return false;
        }
        File[] files = file.listFiles();
        // listFiles returns null when the path is not a readable directory, for instance a plain
        // file. That case counts as non-empty, so it raises the warning.
        if (files == null) {
            return true;
        }
        return files.length != 0;
    }

    private void setAlarmIcon(SdkValidation.Status status) {
        // OK or any other status clears the icon, so a passing validation removes an earlier
        // warning.
        switch (status) {
            case WARN:
                sdkAlarmLabel.setIcon(AllIcons.General.BalloonWarning);
                break;
            case ERROR:
                sdkAlarmLabel.setIcon(AllIcons.General.BalloonError);
                break;
            default:
                sdkAlarmLabel.setIcon(null);
                break;
        }
    }

    /**
     * Creates the form's components and layout.
     */
    private void $$$setupUI$$$() {
        JPanel panel1 = new JPanel();
        rootPanel = panel1;
        // Grid of 8 rows by 2 columns: heading in row 0, spacer in row 1, the splitter host in row
        // 2, the location label in row 3, the folder field in row 5, the alarm label in row 6 and
        // a bottom spacer in row 7.
        panel1.setLayout(new GridLayoutManager(8, 2, new Insets(0, 0, 0, 0), -1, -1, false, false));
        final JLabel label1 = new JLabel();
        label1.setText("Check the components you want to download or update. Click Next to continue.");
        panel1.add(label1, new GridConstraints(0, 0, 1, 2, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED,
            GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        final JPanel panel2 = new JPanel();
        contentPanel = panel2;
        panel2.setLayout(new BorderLayout(0, 0));
        panel1.add(panel2, new GridConstraints(2, 0, 1, 2, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH, GridConstraints.SIZEPOLICY_CAN_SHRINK
            | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, null, null, null, 0, false));
        final com.intellij.uiDesigner.core.Spacer spacer1 = new com.intellij.uiDesigner.core.Spacer();
        panel1.add(spacer1, new GridConstraints(1, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_VERTICAL, 1, GridConstraints.SIZEPOLICY_FIXED,
            null, new Dimension(-1, 16), null, 0, false));
        final JLabel label2 = new JLabel();
        label2.setText("HarmonyOS SDK Location:");
        panel1.add(label2, new GridConstraints(3, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED,
            GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        sdkLocation = new TextFieldWithBrowseButton();
        panel1.add(sdkLocation, new GridConstraints(5, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_HORIZONTAL,
            GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW,
            GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        final com.intellij.uiDesigner.core.Spacer spacer2 = new com.intellij.uiDesigner.core.Spacer();
        panel1.add(spacer2, new GridConstraints(7, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_VERTICAL, 1, GridConstraints.SIZEPOLICY_FIXED,
            null, new Dimension(-1, 40), null, 0, false));
        final JPanel panel3 = new JPanel();
        panel3.setLayout(new GridLayoutManager(3, 1, new Insets(0, 0, 0, 0), -1, -1, false, false));
        // The size labels sit in column 1 and span rows 3 to 5, beside the location label and the
        // folder field.
        panel1.add(panel3, new GridConstraints(3, 1, 3, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH, GridConstraints.SIZEPOLICY_CAN_SHRINK
            | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, null, null, null, 0, false));
        installPackagesSize = new JLabel();
        installPackagesSize.setText("Label");
        panel3.add(installPackagesSize, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED,
            GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        availableDiskSpace = new JLabel();
        availableDiskSpace.setText("Label");
        panel3.add(availableDiskSpace, new GridConstraints(1, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED,
            GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        final com.intellij.uiDesigner.core.Spacer spacer3 = new com.intellij.uiDesigner.core.Spacer();
        panel3.add(spacer3, new GridConstraints(2, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_VERTICAL, 1,
            GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW,
            null, null, null, 0, false));
        sdkAlarmLabel = new JLabel();
        sdkAlarmLabel.setText("");
        panel1.add(sdkAlarmLabel, new GridConstraints(6, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED,
            GridConstraints.SIZEPOLICY_FIXED, null, null, null));
    }

    /**
     * Returns the form's root panel.
     *
     * @return JComponent
     */
    public JComponent $$$getRootComponent$$$() {
        // Returns the same panel as getComponent.
        return rootPanel;
    }

}
