/*
 * Builds the SDK settings panel, which has a read-only SDK location field with an edit link, two
 * tree tables of platform and tool components, and links that remove obsolete components or start
 * the IDE update check. Each load runs on a pooled thread: it merges the components found on disk
 * with the requested component list through a ComponentManager. Back on the event thread it
 * rebuilds the two static tree roots, grouping platform components by API version and tools under
 * Previewer or directly under the tools root. The isRefresh flag decides whether getComponent
 * reloads everything or only repaints, and refresh(true) is the step that ends each load.
 * getComponentCollection(tree tables) turns checked and unchecked leaves into install and
 * uninstall lists, and executeCancelableTask confirms them with an HTML summary of sizes before
 * passing them to SdkStepDialogHandler.
 */
package com.huawei.deveco.sdkmanager.ui.service;

import com.huawei.deveco.sdkmanager.core.domain.Component;
import com.huawei.deveco.sdkmanager.core.domain.SdkSettings;
import com.huawei.deveco.sdkmanager.core.loader.ComponentManager;
import com.huawei.deveco.sdkmanager.core.loader.LocalComponentLoader;
import com.huawei.deveco.sdkmanager.core.loader.UpdatableComponent;
import com.huawei.deveco.sdkmanager.core.task.InstallerUtil;
import com.huawei.deveco.sdkmanager.core.task.RequiredComponent;
import com.huawei.deveco.sdkmanager.core.util.FileUtils;
import com.huawei.deveco.sdkmanager.idea.bean.SdkStudioSettings;
import com.huawei.deveco.sdkmanager.idea.util.PropertyUtil;
import com.huawei.deveco.sdkmanager.idea.validator.SdkValidation;
import com.huawei.deveco.sdkmanager.ui.SdkBundle;
import com.huawei.deveco.sdkmanager.ui.progress.StudioProgress;
import com.huawei.deveco.sdkmanager.ui.task.BackgroundTask;
import com.huawei.deveco.sdkmanager.ui.task.BackgroundTaskManager;
import com.huawei.deveco.sdkmanager.ui.util.SdkUtil;
import com.huawei.deveco.sdkmanager.ui.wizard.SdkStepDialogHandler;
import com.huawei.deveco.sdkmanager.ui.wizard.SdkWizardDialog;
import com.intellij.icons.AllIcons;
import com.intellij.ide.util.PropertiesComponent;
import com.intellij.openapi.Disposable;
import com.intellij.openapi.actionSystem.ActionManager;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.application.ModalityState;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.progress.ProcessCanceledException;
import com.intellij.openapi.progress.ProgressIndicator;
import com.intellij.openapi.progress.ProgressManager;
import com.intellij.openapi.progress.Task;
import com.intellij.openapi.ui.messages.MessagesService;
import com.intellij.ui.DocumentAdapter;
import com.intellij.ui.HyperlinkLabel;
import com.intellij.ui.JBColor;
import com.intellij.ui.dualView.TreeTableView;
import com.intellij.ui.treeStructure.treetable.TreeTableTree;
import com.intellij.uiDesigner.core.GridConstraints;
import com.intellij.uiDesigner.core.GridLayoutManager;
import com.intellij.uiDesigner.core.Spacer;
import com.intellij.util.ui.ThreeStateCheckBox;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.StringUtils;
import org.jetbrains.annotations.NotNull;

/**
 * The main interface class
 *
 */
public class SdkConfigPanel implements Disposable {
    private static final Logger LOGGER = Logger.getInstance(SdkConfigPanel.class);

    /**
     * Represents replaceable parts in the division node
     */
    private static final String NODE_NAME = "SDK(API Version ";

    /**
     * Shared by every instance because it is static. checkModified() sets it from the leaf states,
     * refresh(false) and setModified clear it, and isModified() reads it.
     */
    private static boolean isModified;

    private JPanel rootPanel;

    private HyperlinkLabel editLinkLabel;

    private JTabbedPane sdkTabbedPane;

    private JTextField sdkTextField;

    private JLabel sdkAlarmLabel;

    private PlatformsPanel platformsPanel;

    private ToolsPanel toolsPanel;

    private HyperlinkLabel deleteActionLink;

    private HyperlinkLabel upgradeActionLink;

    /**
     * Starts empty. A load replaces it with requestSdkComponents, and the edit link replaces it
     * with requestMinComponents and passes it to the wizard.
     */
    private Collection<Component> components = Collections.emptyList();

    /**
     * Stays null until the first load has run on the pooled thread. getComponentCollection(tree
     * tables) passes it to InstallerUtil, so that method needs a finished load first.
     */
    private ComponentManager componentManager;

    /**
     * A new loader is built on every load. The delete link reads its old components, and the link
     * only becomes visible after initActionLabel has run for the same loader.
     */
    private LocalComponentLoader localComponentLoader;

    /**
     * The same progress object is given to the local loader and to
     * InstallerUtil.computeRequiredComponent.
     */
    private final StudioProgress studioProgress = new StudioProgress();

    /**
     * When false, the next getComponent call starts a full reload. When true, that call only
     * repaints. Only refresh(boolean) sets it.
     */
    private boolean isRefresh = false;

    /**
     * False from the start of a load until convertDataNew has filled the trees. While it is false,
     * getComponent's repaint branch passes false to setEnable.
     */
    private boolean isFinishLoading = false;

    /**
     * Static, so every panel shares it. Its children are "SDK(API Version N)" group nodes.
     * convertDataNew empties the node and refills it in place, so the object returned by
     * getPlatformsTreeNode stays the same across loads.
     */
    private static ComponentTreeNode platformsTreeNode = new ComponentTreeNode();

    /**
     * Holds Toolchains leaves directly and, when any Previewer component exists, one Previewer
     * group node. Like the platforms root, it is static and refilled in place.
     */
    private static ComponentTreeNode toolsTreeNode = new ComponentTreeNode();

    /**
     * Initialization node name
     */
    private static final String SDK_TOOLS_PREVIEWER = "Previewer";

    private static final String SDK_TOOLS_TOOLCHAINS = "Toolchains";

    /**
     * SDK Not installed, Update available, Installed constants
     */
    private static final String NOT_INSTALLED = "Not Installed";

    private static final String UPDATE_AVAILABLE = "Update Available";

    private static final String INSTALLED = "Installed";

    /**
     * Static and shared. Only the repaint branch of getComponent writes it: it is true when the
     * location text is non-blank and loading has finished. The text listener and getEnableStatus
     * read it.
     */
    private static boolean enable = true;

    /**
     * Constructor
     */
    public SdkConfigPanel() {
        // The layout has to be built first, because init configures the text field and links that
        // it creates.
        $$$setupUI$$$();
        init();
    }

    /**
     * Component destroy
     */
    @Override
    public void dispose() {

    }

    /**
     * Get root component of the main interface
     */
    public JComponent getComponent() {
        // While isRefresh is false, getComponent reads the stored location and loads components on
        // a pooled thread, then fills the trees on the event thread. While it is true, it only
        // updates the enable flag and repaints both panels. Either way it returns rootPanel at
        // once, before the queued work runs.
        if (!isRefresh) {
            ApplicationManager.getApplication().executeOnPooledThread(() -> {
                // Get and convert data
                Collection<UpdatableComponent> updatableComponents =
                    getComponentCollection(PropertiesComponent.getInstance().getValue("huawei.sdk.location", ""));
                // Tree rebuilding and panel updates are queued to the event thread.
                // ModalityState.any() lets them run while a modal dialog, such as the settings
                // dialog, is open.
                ApplicationManager.getApplication().invokeLater(() -> {
                    convertDataNew(updatableComponents);
                    isFinishLoading = true;
                    // refresh(true) sets isRefresh before it calls getComponent again, so the
                    // nested call takes the repaint branch instead of starting another load.
                    // Because isFinishLoading is already true, the panel can become enabled, and
                    // checkModified then runs on the fresh trees.
                    refresh(true);
                    platformsPanel.finishLoadingSdk();
                    toolsPanel.finishLoadingSdk();
                }, ModalityState.any());
            });
        } else {
            // Refresh interface
            ApplicationManager.getApplication().invokeLater(() -> {
                // Example: for the location "/opt/sdk" with loading finished, enable becomes true.
                // For a blank location, or for any location while a load is still running, it
                // becomes false.
                setEnable((StringUtils.isNotBlank(sdkTextField.getText())) && isFinishLoading);
                platformsPanel.refreshPanel();
                toolsPanel.refreshPanel();
            }, ModalityState.any());
        }
        return rootPanel;
    }

    /**
     * Initialize control
     */
    private void init() {
        // Set HyperlinkLabel
        editLinkLabel.setHyperlinkText(SdkBundle.message("huawei.sdk.hyperlinkLabel.edit"));

        // If a background task is already registered, the click is passed to
        // SdkStepDialogHandler.processYesDialog and no wizard opens. Otherwise the wizard opens
        // with the minimum component list for the stored location.
        editLinkLabel.addHyperlinkListener(event -> {
            BackgroundTask backgroundTask = BackgroundTaskManager.getInstance().getBackgroundTask();
            if (backgroundTask != null) {
                SdkStepDialogHandler.processYesDialog(backgroundTask, this);
            } else {
                String sdkLocation = PropertyUtil.getSdkLocation();
                SdkSettings sdkSettings = new SdkStudioSettings(sdkLocation);
                this.components = SdkUtil.requestMinComponents(sdkSettings);
                SdkWizardDialog sdkWizardDialog = new SdkWizardDialog(SdkBundle.message("sdk.setup.title"), this.components);
                sdkWizardDialog.show();
                // After the wizard closes, the field is reset from the stored property.
                // refresh(false) then reloads everything for that location and clears the modified
                // flag.
                this.sdkTextField.setText(PropertiesComponent.getInstance().getValue("huawei.sdk.location", ""));
                refresh(false);
            }
        });

        // Set the default value for SDK details
        setSdkTextField();

        deleteActionLink.setVisible(false);
        deleteActionLink.setForeground(JBColor.RED);
        deleteActionLink.setHyperlinkText(SdkBundle.message("sdk.deprecated.label.description"), SdkBundle.message("sdk.deprecated.action.description"), "");
        // This link only becomes visible through initActionLabel, which runs after a load has set
        // localComponentLoader. The old component list therefore comes from the latest load.
        deleteActionLink.addHyperlinkListener(event -> {
            BackgroundTask task = BackgroundTaskManager.getInstance().getBackgroundTask();
            if (task != null) {
                SdkStepDialogHandler.processYesDialog(task, this);
                refresh(false);
                return;
            }

            // Builds a request that lists the loader's old components for removal and passes null
            // for the first list. executeCancelableTask shows the confirmation only when at least
            // one of the two lists is non-empty.
            RequiredComponent requiredComponent = new RequiredComponent(null, localComponentLoader.getOldComponents());
            executeCancelableTask(requiredComponent);
            refresh(false);
        });

        upgradeActionLink.setVisible(false);
        upgradeActionLink.setForeground(JBColor.RED);
        upgradeActionLink.setHyperlinkText(SdkBundle.message("sdk.ahead.label.description"), SdkBundle.message("sdk.ahead.action.description"), "");
        // The action is deferred with invokeLater and runs the IDE's "CheckForUpdate" action
        // through ActionManager.
        upgradeActionLink.addHyperlinkListener(event -> SwingUtilities.invokeLater(() -> {
            ActionManager am = ActionManager.getInstance();
            // A synthetic single click at (0,0) on the shared root frame serves as the input event
            // that tryToExecute needs.
            MouseEvent me = new MouseEvent(JOptionPane.getRootFrame(), MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0, 0, 0, 1, false);
            am.tryToExecute(am.getAction("CheckForUpdate"), me, null, null, false);
        }));
    }

    /**
     * Set the default value for SDK details
     */
    private void setSdkTextField() {
        // Empty when no location has been stored yet. A blank text then keeps the panel disabled,
        // because getComponent's repaint branch requires non-blank text.
        String sdkPath = PropertiesComponent.getInstance().getValue("huawei.sdk.location", "");
        this.sdkTextField.setText(sdkPath);
        // Set the SDK text box to read-only
        this.sdkTextField.setEditable(false);
        // Set document listener
        this.sdkTextField.getDocument().addDocumentListener(new DocumentAdapter() {
            @Override
            protected void textChanged(@NotNull DocumentEvent e) {
                // Calls getComponent when the text becomes blank, or when it is non-blank while
                // the panel is disabled. Example: setting "/opt/sdk" while enable is false
                // triggers a call, but a text change while enable is true does nothing. Which
                // branch runs depends on isRefresh.
                if ((StringUtils.isBlank(sdkTextField.getText())) || (StringUtils.isNotBlank(sdkTextField.getText()) && !enable)) {
                    getComponent();
                }
            }
        });
    }

    /**
     * Get SDK architecture component list
     */
    private Collection<UpdatableComponent> getComponentCollection(String sdkPath) {
        // Trigger load bar
        platformsPanel.startLoadingSdk();
        toolsPanel.startLoadingSdk();
        // Runs on the pooled thread started by getComponent. Clearing isFinishLoading here keeps
        // the panel disabled until convertDataNew has run on the event thread.
        this.isFinishLoading = false;
        SdkSettings sdkSettings = new SdkStudioSettings(sdkPath);
        this.components = SdkUtil.requestSdkComponents(sdkSettings);
        // Traverse Local Repo to load components into memory
        localComponentLoader = new LocalComponentLoader(sdkPath, this.studioProgress);
        Collection<Component> locals = localComponentLoader.load();
        // Generate component manager instances by combining local and remote
        this.componentManager = new ComponentManager(locals, this.components);
        // Copying the field into a local variable makes the queued label update use this load's
        // loader, even if a later load has replaced the field by the time it runs.
        LocalComponentLoader loader = localComponentLoader;
        ApplicationManager.getApplication().invokeLater(() -> initActionLabel(loader), ModalityState.any());
        // Get the latest updateable component list
        return this.componentManager.getLatestUpdatableComponents();
    }

    /**
     * To set the status of the link
     *
     * @param localComponentLoader localComponentLoader
     */
    private void initActionLabel(LocalComponentLoader localComponentLoader) {
        // Hide link when SDK obsolete components and SDK ahead components do not exist
        List<Component> oldComponents = localComponentLoader.getOldComponents();
        // Example: two old components and no ahead components show only the delete link. Two old
        // and one ahead show only the upgrade link. None of either hides both links.
        List<Component> aheadComponents = localComponentLoader.getAheadComponents();

        // Set the visibility of the update node label link based on the data loaded by local and remote
        this.upgradeActionLink.setVisible(!aheadComponents.isEmpty());

        // Set the visibility of delete node label links. Only when SDK Ahead component does not exist can delete node exist
        this.deleteActionLink.setVisible(!oldComponents.isEmpty() && aheadComponents.isEmpty());

        // Set the visibility of delete and update The delete and update links disappear simultaneously if there are no old and advanced components
        if (oldComponents.isEmpty() && aheadComponents.isEmpty()) {
            this.deleteActionLink.setVisible(false);
            this.upgradeActionLink.setVisible(false);
        }
    }

    /**
     * Check if the component object is empty
     *
     * @param component component
     * @return true || false
     */
    private boolean isEmptyComponentData(UpdatableComponent component) {
        // Entries with neither a local nor a remote side cannot be named or versioned, so
        // convertDataNew skips them. Every entry that passes has at least one non-null side.
        return component == null || (component.getLocal() == null && component.getRemote() == null);
    }

    /**
     * Convert component collection to tree nodel
     *
     * @param componentCollection component collection
     */
    private void convertDataNew(Collection<UpdatableComponent> componentCollection) {
        // The roots are static and shared, so they are emptied before each rebuild. Otherwise a
        // reload would append a second copy of every group.
        platformsTreeNode.removeAllChildren();
        toolsTreeNode.removeAllChildren();

        // A temporary group that gathers every component named Previewer, whatever its case. It is
        // only attached to the tools root if it receives children.
        ComponentTreeNode previewerNode = new ComponentTreeNode(SDK_TOOLS_PREVIEWER, "", "", null, null);
        Map<String, ComponentTreeNode> platformsMap = new HashMap<>();

        for (UpdatableComponent component : componentCollection) {
            if (isEmptyComponentData(component)) {
                continue;
            }

            // Starts NOT_SELECTED. setParamMap keeps that state only for components that are not
            // installed, and setPlatformsMap stores copies of this node rather than the node
            // itself.
            ComponentTreeNode paramNode = new ComponentTreeNode();
            // For scene processing that cannot be installed, local remote is empty
            paramNode.setState(ThreeStateCheckBox.State.NOT_SELECTED);
            // Construct a component tree node
            paramNode.setUpdatableComponent(component);
            // Set parameter map
            setParamMap(paramNode, component);
            // Set platforms map
            setPlatformsMap(platformsMap, paramNode, previewerNode, toolsTreeNode);
        }
        // Computes the group's initial state from its leaves before it is attached. Leaf states
        // come from setParamMap.
        setRootNodeState(previewerNode);
        // Traverse the map sorted in reverse order and add it to the tree node
        platformsMap.entrySet().stream().sorted(Collections.reverseOrder(Map.Entry.comparingByKey(
            Comparator.comparingInt(String::length).thenComparing(Comparator.naturalOrder())))).forEachOrdered(element -> {
            // Groups arrive by key length first and then by text, in reverse order. Example:
            // "SDK(API Version 10)" is longer than "SDK(API Version 9)", so 10 comes before 9 even
            // though "1" sorts before "9" as text.
            ComponentTreeNode rootNode = element.getValue();
            setRootNodeState(rootNode);
            SdkConfigPanel.platformsTreeNode.add(rootNode);
        });
        // Add Previewer node to tools node
        if (previewerNode.getChildCount() > 0) {
            // An empty Previewer group is left out, so the tools tab shows no empty folder.
            SdkConfigPanel.toolsTreeNode.add(previewerNode);
        }
    }

    /**
     * Assemble currency components based on whether they are installed or need to be upgraded
     *
     * @param paramNode paramNode
     * @param component component
     */
    private void setParamMap(ComponentTreeNode paramNode, UpdatableComponent component) {
        // With no local copy, the remote side is shown; it cannot be null here because
        // isEmptyComponentData filtered that case out. When the remote compares greater than the
        // local copy, the node is an update. Otherwise it counts as installed, which includes a
        // local copy with no remote.
        if (component.getLocal() == null) {
            // Not Installed
            paramNode.setUserObject(component.getRemote().getDisplayName());
            paramNode.setVersion(component.getRemote().getVersion());
            paramNode.setStatus(NOT_INSTALLED);
        } else if (component.getRemote() != null && component.getRemote().compareTo(component.getLocal()) > 0) {
            // Update Available
            paramNode.setUserObject(component.getLocal().getDisplayName());
            paramNode.setVersion(component.getLocal().getVersion());
            // Example: a local copy with a newer remote of version 3.1 gets the status "Update
            // Available: 3.1". checkInstall and checkUninstall match it with contains. DONT_CARE
            // marks it as partly selected.
            paramNode.setStatus(UPDATE_AVAILABLE + ": " + component.getRemote().getVersion());
            paramNode.setState(ThreeStateCheckBox.State.DONT_CARE);
        } else {
            // Installed
            paramNode.setUserObject(component.getLocal().getDisplayName());
            paramNode.setVersion(component.getLocal().getVersion());
            paramNode.setStatus(INSTALLED);
            paramNode.setState(ThreeStateCheckBox.State.SELECTED);
        }
    }

    /**
     * Construct platformsMap based on components
     *
     * @param platformsMap  platformsMap
     * @param paramNode     paramNode
     * @param previewerNode previewerNode
     * @param toolsNode     toolsNode
     */
    private void setPlatformsMap(Map<String, ComponentTreeNode> platformsMap, ComponentTreeNode paramNode,
            ComponentTreeNode previewerNode, ComponentTreeNode toolsNode) {
        // Get the node and object name of the component to determine whether it is a Previewer or a Toolchains
        if (SDK_TOOLS_PREVIEWER.equalsIgnoreCase(paramNode.getUserObject().toString())) {
            // Set leaf node, put components with the same name into the same subtree node
            previewerNode.add(new ComponentTreeNode(SDK_TOOLS_PREVIEWER, paramNode.getVersion(), paramNode.getStatus(), paramNode.getState(), paramNode.getUpdatableComponent()));
        } else if (SDK_TOOLS_TOOLCHAINS.equalsIgnoreCase(paramNode.getUserObject().toString())) {
            // Set the leaf node to the subtree node of the same component if the component names are the same
            toolsNode.add(new ComponentTreeNode(SDK_TOOLS_TOOLCHAINS, paramNode.getVersion(), paramNode.getStatus(), paramNode.getState(), paramNode.getUpdatableComponent()));
        } else {
            // Construct platformsMap
            String apiVersion = NODE_NAME + paramNode.getUpdatableComponent().getExist().getApiVersion() + ")";
            if (platformsMap.containsKey(apiVersion)) {
                // Components that share an API version go into one group. Keys depend only on that
                // version, so components with different names still share a group.
                platformsMap.get(apiVersion)
                    .add(new ComponentTreeNode(paramNode.getUserObject().toString(), paramNode.getVersion(), paramNode.getStatus(), paramNode.getState(),
                        paramNode.getUpdatableComponent()));
            } else {
                // The new group takes the check state of its first component. Its initial state is
                // later set from all its leaves by setRootNodeState.
                ComponentTreeNode childNode = new ComponentTreeNode(apiVersion, "", "", paramNode.getState(), null);
                childNode.add(new ComponentTreeNode(paramNode.getUserObject().toString(), paramNode.getVersion(), paramNode.getStatus(), paramNode.getState(),
                    paramNode.getUpdatableComponent()));
                platformsMap.put(apiVersion, childNode);
            }
        }
    }

    /**
     * Return SdkPath selected by user
     *
     * @return SDK path
     */
    public String getSdkPath() {
        return this.sdkTextField.getText();
    }

    /**
     * return treeTableList
     *
     * @return platforms and tools tree tables
     */
    public List<TreeTableView> getTreeTableList() {
        // Platforms come first and tools second. The order matches the tabs built in the layout
        // method.
        List<TreeTableView> treeTableList = new ArrayList<>();
        treeTableList.add(this.platformsPanel.getTreeTable());
        treeTableList.add(this.toolsPanel.getTreeTable());
        return treeTableList;
    }

    /**
     * Every node is reset, including group and root nodes. This undoes user check changes without
     * reloading from disk.
     */
    public void reset() {
        // foreach sdk
        resetTreeNode(SdkConfigPanel.platformsTreeNode);
        resetTreeNode(SdkConfigPanel.toolsTreeNode);
    }

    private void resetTreeNode(ComponentTreeNode treeNode) {
        if (treeNode == null) {
            return;
        }
        // breadthFirstEnumeration includes the starting node itself. The root's own state is
        // therefore reset as well.
        Enumeration children = treeNode.breadthFirstEnumeration();
        while (children.hasMoreElements()) {
            ComponentTreeNode node = (ComponentTreeNode)children.nextElement();
            node.setState(node.getInitState());
        }
    }

    /**
     * Check if the data of each node is consistent with the initial data
     */
    public static void checkModified() {
        // The tools tree is only checked when the platforms tree shows no change.
        isModified = checkModified(platformsTreeNode) || checkModified(toolsTreeNode);
    }

    private static boolean checkModified(ComponentTreeNode treeNode) {
        if (treeNode == null) {
            return false;
        }
        Enumeration items = treeNode.breadthFirstEnumeration();
        while (items.hasMoreElements()) {
            Object element = items.nextElement();
            if (element instanceof ComponentTreeNode) {
                ComponentTreeNode node = (ComponentTreeNode)element;
                // Only leaves are compared, because group state follows from the leaves. Example:
                // unchecking one installed leaf makes its state NOT_SELECTED while its initial
                // state is SELECTED, which counts as a change.
                if (node.isLeaf() && node.getInitState() != node.getState()) {
                    return true;
                }
            }
        }
        return false;
    }

    public boolean isModified() {
        return isModified;
    }

    public static void setModified(boolean modified) {
        isModified = modified;
    }

    /**
     * validate runs first, so the warning label matches the current text before any reload. The
     * flag is set before getComponent because that call reads it to choose between reloading and
     * repainting.
     */
    public void refresh(boolean isRefresh) {
        validate();
        this.isRefresh = isRefresh;
        getComponent();
        if (isRefresh) {
            // Check for changes to be saved
            checkModified();
        } else {
            SdkConfigPanel.setModified(false);
        }
    }

    /**
     * The collection of components to be installed and uninstalled after checking
     *
     * @param treeTable treeTable
     * @return RequiredComponent
     */
    public RequiredComponent getComponentCollection(Collection<TreeTableView> treeTable) {
        // Walks the visible rows of each table. Each group row is expanded to all of its nodes,
        // and the result is the install and uninstall lists worked out by InstallerUtil with
        // componentManager, which needs a finished load.
        Collection<Component> installComponents = new ArrayList<>();
        Collection<Component> unInstallComponents = new ArrayList<>();
        for (TreeTableView tableView : treeTable) {
            TreeTableTree tree = tableView.getTree();
            for (int i = 0; i < tableView.getRowCount(); i++) {
                // Rows are the visible tree rows, so a collapsed group still appears as one row.
                // Its children are then reached through the enumeration below.
                Object vo = tree.getPathForRow(i).getLastPathComponent();
                if (null != vo && vo instanceof ComponentTreeNode) {
                    ComponentTreeNode nodeVo = (ComponentTreeNode)vo;
                    // Determine if the selected object is a toolchains node
                    if (SDK_TOOLS_TOOLCHAINS.equalsIgnoreCase(nodeVo.getUserObject().toString())) {
                        // Toolchains leaves sit directly under the tools root and have no group
                        // row, so they are checked here on their own row.
                        checkInstall(nodeVo, installComponents);
                        checkUninstall(nodeVo, unInstallComponents);
                    }
                    if (!nodeVo.isLeaf()) {
                        // The enumeration includes nodeVo itself. Group nodes carry no updatable
                        // component, so checkInstall and checkUninstall return early for them.
                        Enumeration children = nodeVo.breadthFirstEnumeration();
                        while (children.hasMoreElements()) {
                            Object element = children.nextElement();
                            if (element instanceof ComponentTreeNode) {
                                ComponentTreeNode child = (ComponentTreeNode)element;
                                checkInstall(child, installComponents);
                                checkUninstall(child, unInstallComponents);
                            }
                        }
                    }
                }
            }
        }
        // The raw lists go to InstallerUtil together with the manager built from the last load,
        // and that call builds the final request.
        return InstallerUtil.computeRequiredComponent(installComponents, unInstallComponents, componentManager, studioProgress);
    }

    /**
     * Check components that need to be installed and added to the collection
     *
     * @param node              node
     * @param installComponents installComponents
     */
    private void checkInstall(ComponentTreeNode node, Collection<Component> installComponents) {
        // Group and root nodes carry no component and never add to either list.
        if (null == node.getUpdatableComponent()) {
            return;
        }
        // Queues the remote side only for fully checked nodes that are missing or outdated.
        // Example: an outdated node left at DONT_CARE, its initial state, adds nothing. After the
        // user checks it fully, its remote is queued.
        if (node.getState() == ThreeStateCheckBox.State.SELECTED && (node.getStatus().contains(UPDATE_AVAILABLE) || NOT_INSTALLED.equalsIgnoreCase(node.getStatus()))
            && node.getUpdatableComponent().getRemote() != null) {
            installComponents.add(node.getUpdatableComponent().getRemote());
        }
    }

    /**
     * Check components that need to be uninstalled and added to the collection
     *
     * @param node                node
     * @param uninstallComponents uninstallComponents
     */
    private void checkUninstall(ComponentTreeNode node, Collection<Component> uninstallComponents) {
        if (null == node.getUpdatableComponent()) {
            return;
        }
        // An installed or outdated node that the user unchecked queues its local copy for removal.
        // An outdated node that is checked queues its local copy too, alongside the remote that
        // checkInstall adds, so the old copy is removed when the newer one is installed.
        if (node.getState() == ThreeStateCheckBox.State.NOT_SELECTED && (INSTALLED.equalsIgnoreCase(node.getStatus()) || node.getStatus().contains(UPDATE_AVAILABLE))
            && node.getUpdatableComponent().getLocal() != null) {
            uninstallComponents.add(node.getUpdatableComponent().getLocal());
        } else if (node.getState() == ThreeStateCheckBox.State.SELECTED && (node.getStatus().contains(UPDATE_AVAILABLE) || NOT_INSTALLED.equalsIgnoreCase(node.getStatus()))
            && node.getStatus().contains(UPDATE_AVAILABLE) && node.getUpdatableComponent().getLocal() != null) {
            uninstallComponents.add(node.getUpdatableComponent().getLocal());
        }
    }

    /**
     * Control and verification of SDK location notification information
     */
    private void validate() {
        // Validates the location text through the validator chain from SdkUtil, and switches the
        // warning label and the field border to match the result status.
        String sdkPath = this.sdkTextField.getText();
        SdkValidation sdkValidation = SdkUtil.getValidatorChains().validator(sdkPath);
        switch (sdkValidation.getStatus()) {
            case OK:
                this.sdkAlarmLabel.setVisible(false);
                this.sdkTextField.setBorder(BorderFactory.createLineBorder(Color.GRAY));
                break;
            case WARN:
                this.sdkAlarmLabel.setIcon(AllIcons.General.BalloonWarning);
                this.sdkAlarmLabel.setText(sdkValidation.getMessage());
                this.sdkAlarmLabel.setVisible(true);
                this.sdkTextField.setBorder(BorderFactory.createLineBorder(Color.RED));
                break;
            case ERROR:
                this.sdkAlarmLabel.setIcon(AllIcons.General.BalloonError);
                this.sdkAlarmLabel.setText(sdkValidation.getMessage());
                this.sdkAlarmLabel.setVisible(true);
                this.sdkTextField.setBorder(BorderFactory.createLineBorder(Color.RED));
                break;

            // For any other status, the label and border keep whatever they showed last.
            default:
                break;
        }
    }

    /**
     * Returns the shared static root. Loads refill this node instead of replacing it.
     */
    public static ComponentTreeNode getPlatformsTreeNode() {
        return platformsTreeNode;
    }

    public static ComponentTreeNode getToolsTreeNode() {
        return toolsTreeNode;
    }

    /**
     * Static, so it returns the state set by whichever panel last ran the repaint branch of
     * getComponent.
     */
    public static boolean getEnableStatus() {
        return enable;
    }

    private void setEnable(boolean enableStatus) {
        enable = enableStatus;
    }

    private void setRootNodeState(ComponentTreeNode node) {
        // Each child scores 0 for NOT_SELECTED, 1 for DONT_CARE and 2 for SELECTED. Example: three
        // children that are SELECTED, DONT_CARE and NOT_SELECTED score 3, which is neither 0 nor
        // 6, so the group becomes DONT_CARE. A group with no children keeps its state.
        if (node.getChildCount() < 1) {
            return;
        }
        ThreeStateCheckBox.State state;
        int countState = 0;
        Enumeration children = node.children();
        while (children.hasMoreElements()) {
            Object element = children.nextElement();
            if (element instanceof ComponentTreeNode) {
                ComponentTreeNode childNode = (ComponentTreeNode)element;
                if (childNode.getState() == ThreeStateCheckBox.State.NOT_SELECTED) {
                    countState += 0;
                } else if (childNode.getState() == ThreeStateCheckBox.State.DONT_CARE) {
                    countState += 1;
                } else if (childNode.getState() == ThreeStateCheckBox.State.SELECTED) {
                    countState += 2;
                }
            }
        }
        if (countState == 0) {
            state = ThreeStateCheckBox.State.NOT_SELECTED;
        } else if (countState == node.getChildCount() * 2) {
            state = ThreeStateCheckBox.State.SELECTED;
        } else {
            state = ThreeStateCheckBox.State.DONT_CARE;
        }

        // Only the initial state changes here. reset and checkModified read it, but the check
        // state the user sees is not changed.
        node.setInitState(state);
    }

    /**
     * Execute a cancelable task
     *
     * @param requiredComponent requiredComponent
     */
    public void executeCancelableTask(RequiredComponent requiredComponent) {
        // A null request, or one with both lists empty, shows nothing. Otherwise the confirmation
        // runs as a modal progress task.
        if (requiredComponent != null && (CollectionUtils.isNotEmpty(requiredComponent.getInstallComponents()) || CollectionUtils.isNotEmpty(requiredComponent.getUninstallComponents()))) {
            ProgressManager.getInstance().run(getCancelTask(requiredComponent));
        }
    }

    /**
     * Get a task that can cancel
     *
     * @param requiredComponent requiredComponent
     * @return Task.Modal
     */
    private Task.Modal getCancelTask(RequiredComponent requiredComponent) {
        // A modal task with no project whose third argument allows cancelling. Its run method
        // fills the confirmation text, and onSuccess shows it.
        return new Task.Modal(null, SdkBundle.message("sdk.apply.gathering.information.title"), true) {
            private String confirmMessage;

            private ProgressIndicator progressIndicator;

            @Override
            public void run(@NotNull ProgressIndicator indicator) {
                // run stores the indicator before building the message, so onSuccess can check it
                // later for cancellation.
                try {
                    this.progressIndicator = indicator;
                    this.confirmMessage = getConfirmMessage(requiredComponent, indicator);
                } catch (ProcessCanceledException e) {
                    LOGGER.warn(SdkBundle.message("sdk.apply.process.canceled.exception.message"));
                }
            }

            @Override
            public void onSuccess() {
                // A cancelled gathering leaves confirmMessage unset, so no dialog is shown.
                if (progressIndicator.isCanceled()) {
                    return;
                }
                // The parent component is obtained through getComponent(), which also starts a
                // reload or a repaint, depending on isRefresh.
                int result = MessagesService.getInstance()
                    .showMessageDialog(null, getComponent(), this.confirmMessage, SdkBundle.message("sdk.apply.title"),
                        new String[] {SdkBundle.message("sdk.apply.first.button"), SdkBundle.message("sdk.apply.second.button")}, 0,
                        -1, AllIcons.General.Warning, null, true);
                // Only the first button, index 0, goes on to
                // SdkStepDialogHandler.showBackgroundDialog. Any other result ends here.
                if (result == 0) {
                    showApplyDialog(requiredComponent);
                }
            }
        };
    }

    /**
     * Get information about installation and uninstallation
     *
     * @param requiredComponent requiredComponent
     * @param indicator         indicator
     * @return confirmMessage
     * @throws ProcessCanceledException ProcessCanceledException
     */
    private String getConfirmMessage(RequiredComponent requiredComponent, ProgressIndicator indicator) throws ProcessCanceledException {
        // Builds an HTML list of the components to remove, then the components to install, then
        // the disk usage lines. It checks for cancellation between sections, so a cancel stops
        // work at the next checkpoint.
        indicator.checkCanceled();
        boolean checkInstall = !requiredComponent.getInstallComponents().isEmpty();
        boolean checkUninstall = !requiredComponent.getUninstallComponents().isEmpty();
        StringBuilder message = new StringBuilder();
        message.append("<html><body>");
        // Uninstall components
        if (checkUninstall) {
            // The TreeSet orders entries by sortComponent. Two components with the same path and
            // API version count as one, and only the first is listed.
            Set<Component> sortedUnInstallComps = new TreeSet<>(this::sortComponent);
            sortedUnInstallComps.addAll(requiredComponent.getUninstallComponents());
            message.append(SdkBundle.message("sdk.apply.delete.components.description"));
            for (Component component : sortedUnInstallComps) {
                message.append("<dd>-&nbsp;").append(component.getDisplayName()).append(" version: ").append(component.getVersion()).append("</dd>");
            }
            message.append("</dl>");
        }
        indicator.checkCanceled();
        // Install components
        long downloadSize = 0L;
        if (checkInstall) {
            Set<Component> sortedInstallComps = new TreeSet<>(this::sortComponent);
            sortedInstallComps.addAll(requiredComponent.getInstallComponents());
            message.append(SdkBundle.message("sdk.apply.install.components.description"));
            for (Component component : sortedInstallComps) {
                message.append("<dd>-&nbsp;").append(component.getDisplayName()).append(" version: ").append(component.getVersion()).append("</dd>");
                // Archive sizes add up as the raw download size. Example: archives of 50 MB and 30
                // MB give 80 MB.
                downloadSize += component.getArchive().getSize();
            }
            message.append("</dl>");
        }
        assembleDiskMessage(requiredComponent, indicator, checkInstall, checkUninstall, message, downloadSize);
        message.append("</dl></body></html>");
        return message.toString();
    }

    /**
     * Disk use information concatenation
     *
     * @param requiredComponent requiredComponent
     * @param indicator         indicator
     * @param checkInstall      checkInstall
     * @param checkUninstall    checkUninstall
     * @param message           message
     * @param downloadSize      downloadSize
     */
    private void assembleDiskMessage(RequiredComponent requiredComponent, ProgressIndicator indicator, boolean checkInstall, boolean checkUninstall, StringBuilder message,
            long downloadSize) {
        // Freed space is only shown when something is removed, and download and disk estimates
        // only when something is installed.
        message.append(SdkBundle.message("sdk.apply.disk.usage"));
        indicator.checkCanceled();
        if (checkUninstall) {
            message.append(SdkBundle.message("sdk.apply.freed.disk.space.description")).append(getFreedUpSpace(requiredComponent.getUninstallComponents(), indicator))
                .append("</dd>");
        }
        indicator.checkCanceled();
        if (checkInstall) {
            message.append(SdkBundle.message("sdk.apply.estimated.download.size")).append(FileUtils.formatFileSize(downloadSize)).append("</dd>");
            // The disk estimate is four times the download size. Example: an 80 MB download is
            // shown as 320 MB of estimated disk space.
            message.append(SdkBundle.message("sdk.apply.estimated.disk.space")).append(FileUtils.formatFileSize(4L * downloadSize))
                .append("</dd>");
            message.append(SdkBundle.message("sdk.apply.current.available.disk.space")).append(PropertyUtil.getSdkLocation()).append("): ")
                .append(getCurrentAvailableDiskSpace()).append("</dd>");
        }
    }

    /**
     * Show application pop-up
     *
     * @param requiredComponent requiredComponent
     */
    private void showApplyDialog(RequiredComponent requiredComponent) {
        SdkStepDialogHandler.showBackgroundDialog(requiredComponent, this);
    }

    /**
     * Get the available disk size of the current disk
     *
     * @return Available disk size
     */
    private String getCurrentAvailableDiskSpace() {
        // Usable space of the partition holding the current SDK location, formatted by FileUtils.
        return FileUtils.formatFileSize(new File(PropertyUtil.getSdkLocation()).getUsableSpace());
    }

    /**
     * Get the size of available disk space for uninstalled components in units of Bytes
     *
     * @param uninstallComponents Components that need To be uninstalled
     * @param indicator           handle indicator interrupt behavior
     * @return Component disk size in units of Bytes
     * @throws ProcessCanceledException ProcessCanceledException
     */
    private long getFreedSize(Collection<Component> uninstallComponents, ProgressIndicator indicator) throws ProcessCanceledException {
        // Sums the lengths of all regular files under each component's location, skipping null
        // entries. If walking a component's location throws an IOException, the error is logged
        // and that component adds nothing.
        long size = 0L;
        for (Component com : uninstallComponents) {
            if (com == null) {
                continue;
            }
            indicator.checkCanceled();
            try {
                size +=
                    Files.walk(com.getLocation()).filter(p -> p.toFile().isFile()).mapToLong(p -> p.toFile().length()).sum();
            } catch (IOException e) {
                LOGGER.error(e.getMessage());
            }
        }
        return size;
    }

    /**
     * Do the unit conversion for the return result of getFreedSize
     *
     * @param uninstallComponents Components that need To be uninstalled
     * @param indicator           handle indicator interrupt behavior
     * @return Component disk size
     * @throws ProcessCanceledException ProcessCanceledException
     */
    private String getFreedUpSpace(Collection<Component> uninstallComponents, ProgressIndicator indicator) throws ProcessCanceledException {
        return FileUtils.formatFileSize(getFreedSize(uninstallComponents, indicator));
    }

    /**
     * Sort by component
     *
     * @param comp1 comp1
     * @param comp2 comp2
     * @return The name and sequence number are compared to the current component
     */
    private int sortComponent(Component comp1, Component comp2) {
        // Orders by path first. For equal paths, the higher API version comes first. Example: API
        // 9 and API 8 at the same path give 8 - 9 = -1 when 9 is the first argument, so 9 sorts
        // first.
        int comparePath = comp1.getPath().compareTo(comp2.getPath());
        if (comparePath != 0) {
            return comparePath;
        }
        int apiVersion1 = comp1.getApiVersion();
        int apiVersion2 = comp2.getApiVersion();
        // Sort by apiVersion
        return apiVersion2 - apiVersion1;
    }

    /**
     * Method generated by IntelliJ IDEA GUI Designer, builds the form layout
     *
     * @noinspection ALL
     */
    private void $$$setupUI$$$() {
        // Builds the form: rootPanel is a 3x2 grid with the heading label in row 0 and panel2 in
        // row 1. panel2 stacks the location row, the warning label row, the delete and upgrade
        // link row, and the tabbed pane.
        JPanel panel1 = new JPanel();
        rootPanel = panel1;
        panel1.setLayout(new GridLayoutManager(3, 2, new Insets(0, 0, 0, 0), -1, -1, false, false));
        final JLabel label1 = new JLabel();
        label1.setText("Manager for the HarmonyOS SDK used by DevEco Studio");
        panel1.add(label1, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED,
            GridConstraints.SIZEPOLICY_FIXED, null, null, null, 0, false));
        final JPanel panel2 = new JPanel();
        panel2.setLayout(new GridLayoutManager(4, 3, new Insets(0, 0, 0, 0), -1, -1, false, false));
        panel1.add(panel2, new GridConstraints(1, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH,
            GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW,
            GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, null, null, null, 0, false));
        final JLabel label2 = new JLabel();
        label2.setText("HarmonyOS SDK Location:");
        panel2.add(label2,
            new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED,
                null, null, null, 0, false));
        final JPanel panel3 = new JPanel();
        panel3.setLayout(new GridLayoutManager(1, 2, new Insets(0, 0, 0, 0), -1, -1, false, false));
        // The location row has a minimum width of 440 pixels and holds the text field and the edit
        // link side by side.
        panel2.add(panel3, new GridConstraints(0, 1, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_VERTICAL,
            GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW,
            GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, new Dimension(440, -1), null, null, 0, false));
        final JTextField textField1 = new JTextField();
        sdkTextField = textField1;
        textField1.setText("");
        panel3.add(textField1, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_HORIZONTAL,
            GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW,
            GridConstraints.SIZEPOLICY_FIXED, null, null, null, 0, false));
        final HyperlinkLabel hyperlinkLabel1 = new HyperlinkLabel();
        editLinkLabel = hyperlinkLabel1;
        hyperlinkLabel1.setText("");
        panel3.add(hyperlinkLabel1, new GridConstraints(0, 1, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_NONE,
            GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW,
            GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, null, null, null, 0, false));
        final Spacer spacer1 = new Spacer();
        panel2.add(spacer1, new GridConstraints(3, 2, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_FIXED,
            GridConstraints.SIZEPOLICY_CAN_SHRINK, null, new Dimension(-1, 32), null, 0, false));
        final JTabbedPane tabbedPane1 = new JTabbedPane();
        sdkTabbedPane = tabbedPane1;
        // The tabbed pane spans both columns of row 3 and has a minimum height of 400 pixels.
        panel2.add(tabbedPane1, new GridConstraints(3, 0, 1, 2, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH,
            GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW,
            GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, new Dimension(-1, 400),
            new Dimension(200, 200), null, 0, false));
        final JPanel panel4 = new JPanel();
        panel4.setLayout(new GridLayoutManager(1, 1, new Insets(0, 0, 0, 0), -1, -1, false, false));
        // The Platforms tab is added first and the Tools tab second, the same order
        // getTreeTableList uses.
        tabbedPane1.addTab("SDK Platforms", null, panel4, null);
        final PlatformsPanel platformsPanel = new PlatformsPanel();
        this.platformsPanel = platformsPanel;
        panel4.add(platformsPanel.$$$getRootComponent$$$(), new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH,
            GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW,
            GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, null, null, null, 0, false));
        final JPanel panel5 = new JPanel();
        panel5.setLayout(new GridLayoutManager(1, 1, new Insets(0, 0, 0, 0), -1, -1, false, false));
        tabbedPane1.addTab("SDK Tools", null, panel5, null);
        final ToolsPanel toolsPanel = new ToolsPanel();
        this.toolsPanel = toolsPanel;
        panel5.add(toolsPanel.$$$getRootComponent$$$(), new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH,
            GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW,
            GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, null, null, null, 0, false));
        final JPanel panel6 = new JPanel();
        panel6.setLayout(new GridLayoutManager(1, 2, new Insets(0, 0, 0, 0), -1, -1, false, false));
        panel2.add(panel6, new GridConstraints(1, 0, 1, 2, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH,
            GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW,
            GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, null, null, null, 0, false));
        final JLabel label3 = new JLabel();
        sdkAlarmLabel = label3;
        label3.setText("");
        panel6.add(label3,
            new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED,
                null, null, null, 0, false));
        final Spacer spacer2 = new Spacer();
        panel6.add(spacer2, new GridConstraints(0, 1, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_HORIZONTAL,
            GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, 1,
            null, null, null, 0, false));
        final JPanel panel7 = new JPanel();
        panel7.setLayout(new GridLayoutManager(1, 3, new Insets(0, 0, 0, 0), -1, -1, false, false));
        panel2.add(panel7, new GridConstraints(2, 0, 1, 2, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH,
            GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW,
            GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, null, null, null, 0, false));
        final Spacer spacer3 = new Spacer();
        panel7.add(spacer3, new GridConstraints(0, 2, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_HORIZONTAL,
            GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, 1,
            null, null, null, 0, false));
        final HyperlinkLabel hyperlinkLabel2 = new HyperlinkLabel();
        deleteActionLink = hyperlinkLabel2;
        panel7.add(hyperlinkLabel2, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_NONE,
            GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW,
            GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, null, null, null, 0, false));
        final HyperlinkLabel hyperlinkLabel3 = new HyperlinkLabel();
        upgradeActionLink = hyperlinkLabel3;
        panel7.add(hyperlinkLabel3, new GridConstraints(0, 1, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_NONE,
            GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW,
            GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, null, null, null, 0, false));
        final Spacer spacer4 = new Spacer();
        panel1.add(spacer4, new GridConstraints(1, 1, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_FIXED,
            GridConstraints.SIZEPOLICY_CAN_SHRINK, null, new Dimension(30, -1), null, 0, false));
    }

    /**
     * @noinspection ALL
     */
    public JComponent $$$getRootComponent$$$() {
        return rootPanel;
    }

}
