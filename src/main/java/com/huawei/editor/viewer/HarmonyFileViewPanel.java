package com.huawei.editor.viewer;

import com.google.common.util.concurrent.FutureCallback;
import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;
import com.huawei.editor.archive.ArchiveEntry;
import com.huawei.editor.archive.ArchiveNode;
import com.huawei.editor.archive.ArchiveTreeNode;
import com.huawei.editor.archive.ArchiveTreeStructure;
import com.huawei.editor.archive.HarmonyArchives;
import com.huawei.editor.archive.HarmonyFileInfo;
import com.huawei.editor.ui.ColumnTreeBuilder;
import com.huawei.editor.ui.NameRenderer;
import com.huawei.editor.ui.SupportDevicesRenderer;
import com.huawei.editor.utils.HarmonyFileSizeCalculator;
import com.intellij.ui.ColoredTreeCellRenderer;
import com.intellij.ui.IdeBorderFactory;
import com.intellij.ui.LoadingNode;
import com.intellij.ui.SideBorder;
import com.intellij.ui.TreeSpeedSearch;
import com.intellij.ui.treeStructure.Tree;
import com.intellij.uiDesigner.core.GridConstraints;
import com.intellij.uiDesigner.core.GridLayoutManager;
import com.intellij.util.concurrency.EdtExecutor;

import java.awt.Insets;
import java.text.DecimalFormat;

import javax.annotation.Nullable;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTree;
import javax.swing.SwingConstants;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.ide.PooledThreadExecutor;

/**
 * HarmonyFileViewPanel class
 *
 */
public class HarmonyFileViewPanel implements TreeSelectionListener {
    private JPanel myContainer;
    private JComponent myColumnTreePane;
    private JLabel appInfoComponent;
    private Tree myTree;
    private DefaultTreeModel myTreeModel;
    private Listener myListener;

    private final HarmonyFileParser myHarmonyFileParser;
    private boolean myArchiveDisposed = false;

    public HarmonyFileViewPanel(HarmonyFileParser harmonyFileParser) {
        myHarmonyFileParser = harmonyFileParser;
        $$$setupUI$$$();
        Futures.addCallback(myHarmonyFileParser.constructTreeStructure(), new FutureCallBackAdapter<ArchiveNode>() {
            @Override
            public void onSuccess(ArchiveNode result) {
                if (!myArchiveDisposed) {
                    setRootNode(result);
                    refreshTree();
                }
            }

            @Override
            public void onFailure(@NotNull Throwable t) {
                if (!myArchiveDisposed) {
                    setRootNode(null);
                    myTree.setPaintBusy(false);
                }
            }
        }, EdtExecutor.INSTANCE);
        myContainer.setBorder(IdeBorderFactory.createBorder(SideBorder.BOTTOM));
        ListenableFuture<HarmonyFileInfo> f = Futures.transformAsync(myHarmonyFileParser.constructTreeStructure(), treeStructure -> {
            ArchiveNode archiveNodeRoot = (ArchiveNode)treeStructure;
            ArchiveEntry packInfoEntry = HarmonyArchives.getPackInfoFromAppArchive(archiveNodeRoot);
            ArchiveEntry configJsonEntry =  HarmonyArchives.getConfigJsonFromHapArchive(archiveNodeRoot);
            return packInfoEntry != null ? harmonyFileParser.getHarmonyFileInfo(packInfoEntry) :
                    harmonyFileParser.getHarmonyFileInfo(configJsonEntry);
        }, PooledThreadExecutor.INSTANCE);
        Futures.addCallback(f, new FutureCallBackAdapter<HarmonyFileInfo>() {
            @Override
            public void onSuccess(HarmonyFileInfo harmonyApplicationInfo) {
                if (!myArchiveDisposed) {
                    setAppInfo(harmonyApplicationInfo);
                }
            }

            @Override
            public void onFailure(@NotNull Throwable t) {
                if (!myArchiveDisposed) {
                    appInfoComponent.setText("");
                }
            }
        }, EdtExecutor.INSTANCE);
    }

    private void setAppInfo(HarmonyFileInfo harmonyApplicationInfo) {
        appInfoComponent.setText(harmonyApplicationInfo.getAppInfoText());
    }

    public void clearArchive() {
        myArchiveDisposed = true;
        myHarmonyFileParser.cancelAll();
        setRootNode(null);
    }

    public void setListener(Listener listener) {
        myListener = listener;
    }

    private void refreshTree() {
        myTree.setPaintBusy(false);
        myTree.removeTreeSelectionListener(this);
        TreePath[] treePaths = myTree.getSelectionPaths();
        myTreeModel.reload();
        myTree.setSelectionPaths(treePaths);
        myTree.addTreeSelectionListener(this);
    }

    @Override
    public void valueChanged(TreeSelectionEvent event) {
        if (myListener != null) {
            Object comp = event.getSource();
            if (!(comp instanceof Tree)) {
                throw new ClassCastException("cannot cast to Tree");
            }
            final Tree tree = (Tree)comp;
            TreePath[] paths = tree.getSelectionPaths();
            ArchiveTreeNode[] selectedNodes;
            if (paths == null) {
                selectedNodes = null;
            } else {
                selectedNodes = new ArchiveTreeNode[paths.length];
                for (int i = 0; i < paths.length; ++i) {
                    if (!(paths[i].getLastPathComponent() instanceof ArchiveTreeNode)) {
                        myListener.selectionChanged(null);
                        return;
                    }
                    final ArchiveTreeNode node = (ArchiveTreeNode)paths[i].getLastPathComponent();
                    selectedNodes[i] = node;
                }
            }
            myListener.selectionChanged(selectedNodes);
        }
    }

    private void createUIComponents() {
        myTreeModel = new DefaultTreeModel(new LoadingNode());
        myTree = new Tree(myTreeModel);
        myTree.setShowsRootHandles(true);
        myTree.setRootVisible(true);
        myTree.setPaintBusy(true);
        TreeSpeedSearch treeSpeedSearch = new TreeSpeedSearch(myTree, treePath -> {
            final Object lastPathComponent = treePath.getLastPathComponent();
            // Search on the full entry path
            if (!(lastPathComponent instanceof ArchiveTreeNode)) {
                return null;
            }
            final ArchiveTreeNode node = (ArchiveTreeNode)lastPathComponent;
            return node.getArchiveData().getPath().toString();
        }, true);
        ColumnTreeBuilder myColumnTree = new ColumnTreeBuilder(myTree);
        myColumnTree.addColumn(new ColumnTreeBuilder.ColumnBuilder().setName("File Name").setPreferredWidth(600)
                .setHeaderAlignment(SwingConstants.LEADING).setRenderer(new NameRenderer(treeSpeedSearch)))
                .addColumn(new ColumnTreeBuilder.ColumnBuilder().setName("Raw File Size").setPreferredWidth(150)
                .setHeaderAlignment(SwingConstants.LEADING).setRenderer(new SizeRenderer(false)))
                .addColumn(new ColumnTreeBuilder.ColumnBuilder().setName("Download Size").setPreferredWidth(150)
                .setHeaderAlignment(SwingConstants.TRAILING).setRenderer(new SizeRenderer(true)));
        String archiveFileName = myHarmonyFileParser.getArchive().getPath().getFileName().toString();
        if (archiveFileName.endsWith(".app")) {
            myColumnTree.addColumn(new ColumnTreeBuilder.ColumnBuilder().setName("Device Type").setPreferredWidth(600)
                    .setHeaderAlignment(SwingConstants.LEADING).setRenderer(new SupportDevicesRenderer()));
        }
        myColumnTreePane = myColumnTree.build();
        myTree.addTreeSelectionListener(this);
    }

    private void setRootNode(ArchiveNode node) {
        myTreeModel = new DefaultTreeModel(node);
        myTree.setRootVisible(false);
        myTree.setModel(myTreeModel);
    }

    public JPanel getContainer() {
        return myContainer;
    }

    public Tree getContentTree() {
        return myTree;
    }

    public interface Listener {
        void selectionChanged(@Nullable ArchiveTreeNode[] nodes);
    }

    private static class SizeRenderer extends ColoredTreeCellRenderer {
        private static final long serialVersionUID = -44591596451359624L;

        private final boolean myUseDownloadSize;

        SizeRenderer(boolean useDownoadSize) {
            myUseDownloadSize = useDownoadSize;
            setTextAlign(SwingConstants.RIGHT);
        }

        @Override
        public void customizeCellRenderer(@NotNull JTree tree, Object value, boolean selected, boolean expanded, boolean leaf, int row, boolean hasFocus) {
            if (!(value instanceof ArchiveTreeNode)) {
                return;
            }
            ArchiveTreeStructure.updateRawFileSizes((ArchiveNode)value, HarmonyFileSizeCalculator.getDefault());
            ArchiveTreeStructure.updateDownloadFileSizes((ArchiveNode)value, HarmonyFileSizeCalculator.getDefault());
            ArchiveEntry data = ((ArchiveTreeNode) value).getArchiveData();
            long size = myUseDownloadSize ? data.getDownloadFileSize() : data.getRawFileSize();
            if (size > 0L) {
                append(getHumanizedSize(size));
            }
        }
    }

    public static String getHumanizedSize(long size) {
        long mb = 1024L*1024L;
        long kb = 1024L;
        String s = new DecimalFormat("#.#").format((double) (size < 0 ? -1 : 1) * Math.abs(size) / (Math.abs(size) > mb ? mb : kb));
        return Math.abs(size) > mb ? s + " MB" : Math.abs(size) > kb ? s + " KB" : (size < 0 ? -1 : 1) * Math.abs(size) + " B";
    }

    /**
     * Method generated by IntelliJ IDEA GUI Designer
     * >>> IMPORTANT!! <<<
     * DO NOT edit this method OR call it in your code!
     *
     */
    private void $$$setupUI$$$() {
        createUIComponents();
        myContainer = new JPanel();
        myContainer.setLayout(new GridLayoutManager(2, 2, new Insets(0, 0, 0, 0), -1, -1));
        myContainer.add(myColumnTreePane, new GridConstraints(1, 0, 1, 2, GridConstraints.ANCHOR_CENTER,
                GridConstraints.FILL_BOTH,
                GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW,
                GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW,
                null, null, null, 0, false));
        final JPanel panel1 = new JPanel();
        panel1.setLayout(new GridLayoutManager(1, 1, new Insets(0, 0, 0, 0), -1, -1));
        myContainer.add(panel1, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_CENTER,
                GridConstraints.FILL_BOTH, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW,
                GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, null, null, null, 0, false));
        appInfoComponent = new JLabel();
        appInfoComponent.setText("Label");
        panel1.add(appInfoComponent, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE,
                GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null, 0, false));
    }

    /**
     * @noinspection ALL
     */
    public JComponent $$$getRootComponent$$$() {
        return myContainer;
    }

    public static class FutureCallBackAdapter<V> implements FutureCallback<V> {
        @Override
        public void onSuccess(V result) {
        }

        @Override
        public void onFailure(@NotNull Throwable t) {
        }
    }
}
