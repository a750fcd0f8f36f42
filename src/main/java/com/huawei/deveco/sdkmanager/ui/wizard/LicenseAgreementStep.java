/*
 * Shows the licenses that the components to be installed still need accepted, and lets the user
 * accept or decline each one before the wizard goes on. enterStep takes the SDK path and
 * components from DependencyData, and showLicenseTree gathers their license ids and asks a
 * LicenseManager, on a pooled thread, which are unaccepted. It then pairs components with those
 * licenses and builds a tree with one node per license and one leaf per component. Selecting a
 * node shows the license text and sets the radio buttons from licenseAcceptMap, the radio buttons
 * write back into that map, validate reads it, and doAfterStepRun hands its keys to the manager.
 */
package com.huawei.deveco.sdkmanager.ui.wizard;

import com.google.common.collect.Maps;
import com.huawei.deveco.sdkmanager.core.domain.Component;
import com.huawei.deveco.sdkmanager.core.domain.License;
import com.huawei.deveco.sdkmanager.core.domain.SdkSettings;
import com.huawei.deveco.sdkmanager.core.license.LicenseManager;
import com.huawei.deveco.sdkmanager.core.net.NetClient;
import com.huawei.deveco.sdkmanager.idea.bean.SdkStudioSettings;
import com.huawei.deveco.sdkmanager.idea.net.IdeaNetClient;
import com.huawei.deveco.sdkmanager.ui.EdtTask;
import com.huawei.deveco.sdkmanager.ui.SdkBundle;
import com.huawei.deveco.sdkmanager.ui.progress.StudioProgress;
import com.intellij.icons.AllIcons;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.ui.ColoredTreeCellRenderer;
import com.intellij.ui.SimpleTextAttributes;
import com.intellij.ui.treeStructure.Tree;
import com.intellij.uiDesigner.core.GridConstraints;
import com.intellij.uiDesigner.core.GridLayoutManager;
import com.intellij.util.ui.UIUtil;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.function.Supplier;

import javax.swing.ButtonGroup;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.JTree;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

import org.jetbrains.annotations.NotNull;

@SuppressWarnings("Duplicates")
public class LicenseAgreementStep extends SdkWizardStep {

    /** { License : isAccept(Boolean) } */
    private final Map<License, Boolean> licenseAcceptMap;

    private JPanel rootPanel;

    private JRadioButton declineRadioButton;

    private JRadioButton acceptRadioButton;

    private Tree changeTree;

    private JTextPane licenseTextPane;

    /**
     * License of the node last selected in the tree; null until the first selection, so a radio
     * click before any selection stores an entry under a null key.
     */
    private License currentLicense;

    /**
     * Replaced by a fresh DependencyData when enterStep receives null, so getDependencyData
     * returns non-null once enterStep has run.
     */
    private DependencyData dependencyData;

    /** main panel show status */
    private boolean isShow;

    /** license manager */
    private LicenseManager licenseManager;

    /** SdkSettings for ide */
    private SdkSettings sdkSettings;

    /** Collection<Component> for install */
    private Collection<Component> installComponents;

    /**
     * sdkSettings and installComponents stay null here until enterStep supplies them;
     * $$$setupUI$$$ must run before initPanel because initPanel wires listeners onto the fields it
     * creates.
     */
    public LicenseAgreementStep(final String title) {
        super(title);
        this.$$$setupUI$$$();
        this.licenseAcceptMap = new HashMap<>();
        this.isShow = true;
        this.initPanel();
    }

    public LicenseAgreementStep(final String title, final SdkSettings sdkSettings,
        final Collection<Component> installComponents) {
        super(title);
        this.$$$setupUI$$$();
        this.licenseAcceptMap = new HashMap<>();
        this.isShow = true;
        this.initPanel();
        // The null check comes after the UI is built, so a null sdkSettings throws only after the
        // panel exists.
        if (sdkSettings == null) {
            throw new NullPointerException("sdkSettings should not be null");
        }
        // A null or empty component collection hides the step, though enterStep later recomputes
        // isShow from its own data.
        if ((installComponents == null) || installComponents.isEmpty()) {
            this.isShow = false;
        }

        this.sdkSettings = sdkSettings;
        this.installComponents = installComponents;
    }

    private void initPanel() {
        final ButtonGroup group = new ButtonGroup();
        group.add(this.declineRadioButton);
        group.add(this.acceptRadioButton);

        // Starts on Decline to match the false entries that setTree puts into licenseAcceptMap.
        this.declineRadioButton.setSelected(true);

        this.licenseTextPane.setFont(UIUtil.getLabelFont());
        this.licenseTextPane.setEditable(false);

        // hide expand handles for top-level nodes
        this.changeTree.setShowsRootHandles(false);

        // Records acceptance for the shown license and repaints so the renderer drops its
        // asterisk; the wizard buttons are refreshed only once every listed license is accepted.
        this.acceptRadioButton.addActionListener(e -> {
            this.licenseAcceptMap.put(this.currentLicense, true);
            this.changeTree.repaint();
            if (this.validate()) {
                this.sdkStepAbstractWizard.updateButtonState(this.sdkStepAbstractWizard.isFirstStep(),
                    this.sdkStepAbstractWizard.isLastStep());
            }
        });

        // Mirror of the accept listener: after a decline validate is false, so the wizard is asked
        // to refresh its buttons.
        this.declineRadioButton.addActionListener(e -> {
            this.licenseAcceptMap.put(this.currentLicense, false);
            this.changeTree.repaint();
            if (!(this.validate())) {
                this.sdkStepAbstractWizard.updateButtonState(this.sdkStepAbstractWizard.isFirstStep(),
                    this.sdkStepAbstractWizard.isLastStep());
            }
        });

        this.changeTree.addTreeSelectionListener(this.createTreeSelectionListener());
        this.changeTree.setCellRenderer(this.createCellRenderer());
    }

    @Override
    public JComponent getComponent() {
        return this.rootPanel;
    }

    @Override
    public boolean isStepVisible() {
        return this.isShow;
    }

    @Override
    public void enterStep(final DependencyData dependencyData) {

        // With data present, the SDK path and minimum components replace whatever the constructor
        // received, and the settings are rebuilt as SdkStudioSettings.
        this.dependencyData = dependencyData;
        if (dependencyData != null) {
            this.sdkSettings = new SdkStudioSettings(dependencyData.getSdkPath());
            this.installComponents = dependencyData.getMinComponents();
        } else {
            this.dependencyData = new DependencyData();
        }

        // No components means no license lookup at all, so licenseManager stays unset and the step
        // is hidden.
        if ((this.installComponents == null) || this.installComponents.isEmpty()) {
            this.isShow = false;
            return;
        }

        this.showLicenseTree();
    }

    @Override
    public DependencyData getDependencyData() {
        return this.dependencyData;
    }

    @Override
    public boolean validate() {
        // Returns true for an empty map and false as soon as any entry is false; for example {L1:
        // true, L2: false} gives false. Values are never null because only true or false is ever
        // put.
        for (final Map.Entry<License, Boolean> entry : this.licenseAcceptMap.entrySet()) {
            if (!entry.getValue()) {
                return false;
            }
        }

        return true;
    }

    @Override
    public boolean doAfterStepRun() {
        // Passes every key in the map, whatever its value, using the manager created in
        // getUnacceptedLicenses.
        this.licenseManager.acceptLicenses(this.licenseAcceptMap.keySet());
        return true;
    }

    private void showLicenseTree() {
        // 1. 收集所有待安装组件相关的许可证信息
        final Set<String> licenseIds = new HashSet<>();
        // The set drops repeats, so three components sharing one license id yield a single id to
        // look up.
        for (final Component component : this.installComponents) {
            final String licenseId = component.getLicense();
            licenseIds.add(licenseId);
        }

        // 2. 获取当前installComponents需要阅读的许可证列表
        final Collection<License> unacceptedLicenses = this.getUnacceptedLicenses(licenseIds);
        // An empty result also arises when the lookup failed, since getUnacceptedLicenses then
        // returns an empty list, which hides the step.
        if ((unacceptedLicenses == null) || unacceptedLicenses.isEmpty()) {
            this.isShow = false;
            return;
        }
        // Reset to true because an earlier pass or the constructor may have set it false.
        this.isShow = true;

        // 3. 构造Component和许可证一一对应的Change对象列表
        final Collection<Change> changes = this.getChaneList(unacceptedLicenses);
        // 4. 刷新Tree
        this.setTree(changes);
    }

    private Collection<License> getUnacceptedLicenses(final Collection<String> licenseIds) {
        // A new LicenseManager is built on each call and kept in the field for doAfterStepRun.
        final StudioProgress progress = new StudioProgress();
        final NetClient netClient = new IdeaNetClient();

        this.licenseManager = new LicenseManager(netClient, this.sdkSettings, progress);
        final Supplier<Collection<License>> licenseManagerSupplier =
            () -> this.licenseManager.findUnacceptedLicenses(licenseIds);
        // The lookup runs on a pooled thread, but future.get blocks the calling thread until it
        // finishes.
        final Future<Collection<License>> future =
            ApplicationManager.getApplication().executeOnPooledThread(new EdtTask<>(licenseManagerSupplier));

        try {
            return future.get();
        } catch (final InterruptedException | ExecutionException exception) {
            // On interruption or a failed lookup the error is reported through the progress object
            // and the method falls through to an empty list.
            progress.error(SdkBundle.message("sdk.license.find.unaccepted.error.description"), exception);
        }

        return Collections.emptyList();
    }

    /**
     * Pairs each component with every unaccepted license whose id equals the component's license
     * id, in installComponents order; a component whose license is already accepted produces no
     * Change.
     */
    private Collection<Change> getChaneList(final Collection<License> unacceptedLicenses) {
        final List<Change> list = new ArrayList<>();
        for (final Component component : this.installComponents) {
            for (final License license : unacceptedLicenses) {
                if (component.getLicense().equals(license.getId())) {
                    list.add(new Change(component, license));
                }
            }
        }

        return list;
    }

    /**
     * Groups changes under one node per license id. For (c1, L1), (c2, L2), (c3, L1) it builds
     * root, then L1 with c1 and c3, then L2 with c2. The map entry and node use the License object
     * from the first Change seen for each id, and nothing clears entries left by an earlier call.
     */
    private void setTree(final Collection<Change> list) {
        final Map<String, DefaultMutableTreeNode> licenseNodeMap = Maps.newHashMap();
        final DefaultMutableTreeNode root = new DefaultMutableTreeNode();
        DefaultMutableTreeNode firstChild = null;

        for (final Change change : list) {
            final String licenseId = change.license.getId();

            if (!licenseNodeMap.containsKey(licenseId)) {
                final DefaultMutableTreeNode defaultMutableTreeNode = new DefaultMutableTreeNode(change.license);
                if (firstChild == null) {
                    firstChild = defaultMutableTreeNode;
                }
                this.licenseAcceptMap.put(change.license, false);
                licenseNodeMap.put(licenseId, defaultMutableTreeNode);
                root.add(defaultMutableTreeNode);
            }
            licenseNodeMap.get(licenseId).add(new DefaultMutableTreeNode(change));
        }

        final DefaultTreeModel defaultTreeModel = new DefaultTreeModel(root);
        this.changeTree.setModel(defaultTreeModel);
        this.expandTree();

        // Selecting the first license node fires the selection listener, which shows its text and
        // sets currentLicense before the user clicks anything.
        if (firstChild != null) {
            this.changeTree.setSelectionPath(new TreePath(firstChild.getPath()));
        }
    }

    private void expandTree() {
        // getRowCount is re-read on each pass because expanding a license row adds its leaf rows
        // below it; for example root plus two licenses gives 3 rows, and expanding row 1 inserts
        // that license's components after it.
        for (int i = 0; i < this.changeTree.getRowCount(); i++) {
            this.changeTree.expandRow(i);
        }
    }

    private TreeSelectionListener createTreeSelectionListener() {
        return (final TreeSelectionEvent e) -> {
            final Object object = this.changeTree.getLastSelectedPathComponent();
            // The listener uses getLastSelectedPathComponent rather than the event, so it always
            // reflects the tree's current selection.
            if (!(object instanceof DefaultMutableTreeNode)) {
                return;
            }

            final DefaultMutableTreeNode selected = (DefaultMutableTreeNode)object;
            if (selected.isRoot()) {
                return;
            }

            final License license = this.getLicense(selected);
            if (license != null) {
                this.licenseTextPane.setText(license.getContent());
                this.currentLicense = license;
            }

            // Unboxes the map value, which relies on currentLicense having an entry; setTree adds
            // one for every license node. setSelected fires no ActionEvent, so syncing the buttons
            // here does not write back into the map.
            if (this.licenseAcceptMap.get(this.currentLicense)) {
                this.acceptRadioButton.setSelected(true);
            } else {
                this.declineRadioButton.setSelected(true);
            }

            // Moves the caret to the start so newly shown text appears from its top.
            this.licenseTextPane.setCaretPosition(0);

        };
    }

    /**
     * A leaf holding a Change yields that change's license; otherwise a node holding a License
     * yields it directly, and any other node gives null.
     */
    private License getLicense(final DefaultMutableTreeNode selected) {
        if (selected.isLeaf()) {
            final Object userObj = selected.getUserObject();
            if (userObj instanceof Change) {
                return ((Change)userObj).license;
            }
        }

        final Object userObj = selected.getUserObject();
        if (userObj instanceof License) {
            return (License)userObj;
        }

        return null;
    }

    private ColoredTreeCellRenderer createCellRenderer() {
        return new ColoredTreeCellRenderer() {
            private static final long serialVersionUID = -1012075402106520022L;

            @Override
            public void customizeCellRenderer(@NotNull final JTree tree, final Object value, final boolean selected,
                final boolean expanded, final boolean leaf, final int row, final boolean hasFocus) {
                // Row 0 is the visible root row, so it is labelled "Licenses" instead of being
                // rendered from a node.
                if (row == 0) {
                    this.append("Licenses", SimpleTextAttributes.REGULAR_ATTRIBUTES);
                    return;
                }

                if (!(value instanceof DefaultMutableTreeNode)) {
                    return;
                }
                final DefaultMutableTreeNode node = (DefaultMutableTreeNode)value;
                // Non-leaf rows are license nodes and show the license id; leaf rows show the
                // component's display name with a download icon.
                if (!leaf) {
                    if (!(node.getUserObject() instanceof License)) {
                        return;
                    }
                    final License license = (License)node.getUserObject();
                    this.appendLicenseText(license, license.getId());

                } else {
                    final Object object = node.getUserObject();
                    if (!(object instanceof Change)) {
                        return;
                    }
                    final Change change = (Change)object;
                    this.appendLicenseText(change.license, change.component.getDisplayName());
                    this.setIcon(AllIcons.Actions.Download);
                }
            }

            private void appendLicenseText(final License license, final String text) {
                // accepted is true when the license's map value is false, so still-declined rows
                // get a red asterisk and bold text while accepted ones render plain.
                final boolean accepted = (license != null) && !LicenseAgreementStep.this.licenseAcceptMap.get(license);
                if (accepted) {
                    this.append("*", SimpleTextAttributes.ERROR_ATTRIBUTES);
                    this.append(text, SimpleTextAttributes.REGULAR_BOLD_ATTRIBUTES);
                } else {
                    this.append(text, SimpleTextAttributes.REGULAR_ATTRIBUTES);
                }
            }

        };
    }

    /**
     * Pairs a component to be installed with its license
     */
    private static final class Change {

        /** Components to be installed */
        private final Component component;

        /** License */
        private final License license;

        /**
         * Each Change comes from getChaneList and becomes the user object of one leaf under its
         * license node.
         */
        Change(final @NotNull Component component, final @NotNull License license) {
            this.component = component;
            this.license = license;
        }
    }

    /**
     * Builds the panel layout and binds the UI fields.
     *
     * @noinspection ALL
     */
    private void $$$setupUI$$$() {
        final JPanel panel1 = new JPanel();
        this.rootPanel = panel1;
        // Root panel puts the split tree and text area in the centre and the radio-button row at
        // the bottom.
        panel1.setLayout(new BorderLayout(0, 0));
        panel1.setMaximumSize(new Dimension(1250, 937));
        panel1.setMinimumSize(new Dimension(230, 160));
        panel1.setPreferredSize(new Dimension(230, 160));
        final JPanel panel2 = new JPanel();
        // One row, two columns: the license tree on the left and the license text on the right.
        panel2.setLayout(new GridLayoutManager(1, 2, new Insets(0, 0, 0, 0), -1, -1, false, false));
        panel1.add(panel2, BorderLayout.CENTER);
        final JScrollPane scrollPane1 = new JScrollPane();
        // Tree column: minimum 18 by 19, preferred 24 by 412, and free to grow in both directions.
        panel2.add(scrollPane1, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_CENTER,
            GridConstraints.FILL_BOTH,
            GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW
                | GridConstraints.SIZEPOLICY_WANT_GROW,
            GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW
                | GridConstraints.SIZEPOLICY_WANT_GROW,
            new Dimension(18, 19), new Dimension(24, 412), new Dimension(32767, 32767), 0, false));
        final Tree tree1 = new Tree();
        this.changeTree = tree1;
        scrollPane1.setViewportView(tree1);
        final JScrollPane scrollPane2 = new JScrollPane();
        // Text column: same minimum, preferred 230 by 160, and also free to grow.
        panel2.add(scrollPane2, new GridConstraints(0, 1, 1, 1, GridConstraints.ANCHOR_CENTER,
            GridConstraints.FILL_BOTH,
            GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW
                | GridConstraints.SIZEPOLICY_WANT_GROW,
            GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW
                | GridConstraints.SIZEPOLICY_WANT_GROW,
            new Dimension(18, 19), new Dimension(230, 160), new Dimension(32767, 32767), 0, false));
        final JTextPane textPane1 = new JTextPane();
        this.licenseTextPane = textPane1;
        scrollPane2.setViewportView(textPane1);
        final JPanel panel3 = new JPanel();
        // Centred flow row holding Decline then Accept with 5-pixel gaps; their grouping into one
        // ButtonGroup happens in initPanel.
        panel3.setLayout(new FlowLayout(FlowLayout.CENTER, 5, 5));
        panel1.add(panel3, BorderLayout.SOUTH);
        final JRadioButton radioButton1 = new JRadioButton();
        this.declineRadioButton = radioButton1;
        radioButton1.setText("Decline");
        panel3.add(radioButton1);
        final JRadioButton radioButton2 = new JRadioButton();
        this.acceptRadioButton = radioButton2;
        radioButton2.setText("Accept");
        panel3.add(radioButton2);
    }

    /** @noinspection ALL */
    public JComponent $$$getRootComponent$$$() { return this.rootPanel; }
}
