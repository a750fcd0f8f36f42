/*
 * Shows the properties of one HvdInfo in a read-only, two-column table inside an IDE dialog.
 * doPerformed gets the project from the provider and builds an anonymous DialogWrapper. When that
 * dialog lays itself out, its center panel calls getTablePanel, which asks getModel for rows,
 * which in turn asks getDetailItems for one DetailInfo per property. The south panel replaces the
 * standard button row with a single close button. Each DetailInfo swaps a null value for a
 * placeholder, so every cell holds a non-null string.
 */
package com.huawei.tools.idea.hvdmanager.hvdaction;

import android.databinding.tool.util.StringUtils;

import com.huawei.tools.idea.hvdmanager.HvdInfoProvider;
import com.huawei.tools.idea.hvdmanager.model.HvdInfo;
import com.huawei.utils.HvdBundle;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.DialogWrapper;
import com.intellij.ui.JBColor;
import com.intellij.ui.components.JBScrollPane;
import com.intellij.ui.scale.JBUIScale;
import com.intellij.ui.table.JBTable;
import com.intellij.util.ui.UIUtil;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.border.EmptyBorder;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.JTableHeader;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Class that execute the display details action
 */
public class NewHvdSummaryAction {
    /**
     * Supplies the project that becomes the dialog's parent; it is read only when the action runs.
     */
    private final HvdInfoProvider myHvdInfoProvider;
    /**
     * The device whose properties fill the table.
     */
    private final HvdInfo myHvdInfo;


    public NewHvdSummaryAction(@NotNull HvdInfo hvdInfo, HvdInfoProvider hvdInfoProvider) {
        myHvdInfo = hvdInfo;
        myHvdInfoProvider = hvdInfoProvider;
    }

    /**
     * Code to execute action
     */
    public void doPerformed() {
        // Without a project there is no parent for the DialogWrapper, so the action does nothing
        // and no dialog appears.
        Project project = myHvdInfoProvider.getProject();
        if (project == null) {
            return;
        }
        final DialogWrapper dialogWrapper = new DialogWrapper(project) {
            @Nullable
            @Override
            protected JComponent createCenterPanel() {
                JPanel panel = new JPanel(new BorderLayout());
                panel.setBorder(new EmptyBorder(UIUtil.PANEL_REGULAR_INSETS));
                panel.setMinimumSize(new Dimension(800, 550));
                panel.setPreferredSize(new Dimension(800, 600));
                // The call is qualified with the outer instance because it is made from inside the
                // anonymous dialog subclass.
                JScrollPane result = (NewHvdSummaryAction.this).getTablePanel();
                if (result != null) {
                    panel.add(result);
                }
                return panel;
            }

            @Override
            public void show() {
                // DialogWrapper builds its center and south panels during init(), so init() must
                // run before super.show() for both panels to exist when the dialog appears.
                init();
                super.show();
            }

            //override to add a close button to dialog
            protected JComponent createSouthPanel() {
                // Returning a custom panel here replaces the dialog's default button row; the
                // close button ends the dialog with OK_EXIT_CODE.
                JPanel buttonPanel = new JPanel();
                buttonPanel.setBorder(BorderFactory.createEmptyBorder(20, 30, 30, 30));
                JButton closeButton = new JButton(HvdBundle.message("hvd.device.details.button.close"));
                // Setting all four size properties keeps the button at 96 by 32 whichever size the
                // layout manager asks for.
                Dimension buttonDimesion = new Dimension(96, 32);
                closeButton.setSize(buttonDimesion);
                closeButton.setMinimumSize(buttonDimesion);
                closeButton.setMaximumSize(buttonDimesion);
                closeButton.setPreferredSize(buttonDimesion);

                buttonPanel.add(closeButton);
                closeButton.addActionListener(actionEvent -> close(OK_EXIT_CODE));
                return buttonPanel;
            }
        };
        dialogWrapper.setTitle(HvdBundle.message("hvd.device.details.title"));
        dialogWrapper.show();
    }

    //init tablePanel
    @Nullable
    private JScrollPane getTablePanel() {
        JBTable table = new JBTable();
        table.setFont(new Font("HuaweiSansLight", Font.PLAIN, 14));
        // The row height is scaled, so 40 logical pixels stay proportional on HiDPI screens.
        table.setRowHeight(JBUIScale.scale(40));
        // JBColor uses black under a light theme and a light grey under a dark theme; the header
        // below uses the same pair.
        table.setForeground(new JBColor(JBColor.BLACK, new Color(0xe5e5e5)));

        JTableHeader head = table.getTableHeader();
        if (head != null) {
            head.setFont(new Font("HuaweiSans", Font.BOLD, 14));
            head.setForeground(new JBColor(JBColor.BLACK, new Color(0xe5e5e5)));
        }

        // A disabled table accepts no edits or selection, which keeps the details read-only.
        table.setEnabled(false);
        DefaultTableModel model = getModel(myHvdInfo);
        table.setModel(model);
        table.setPreferredScrollableViewportSize(new Dimension(550, 600));
        table.addMouseMotionListener(new MouseMotionListener() {
            @Override
            public void mouseDragged(MouseEvent mouseEvent) {
            }

            @Override
            public void mouseMoved(MouseEvent mouseEvent) {
                // rowAtPoint and columnAtPoint return -1 when the pointer is outside the cells,
                // and the next check screens those cases out.
                int row = table.rowAtPoint(mouseEvent.getPoint());
                int col = table.columnAtPoint(mouseEvent.getPoint());
                if (row > -1 && col > -1) {
                    // Cell values are never null because DetailInfo replaces null content and
                    // categories are literals, so toString always has an object to call on.
                    String value = table.getValueAt(row, col).toString();
                    // A blank cell leaves the previous tooltip in place; otherwise the tooltip
                    // shows the hovered cell's full text, which helps when a long value such as a
                    // path is cut off by the column width.
                    if (StringUtils.isNotBlank(value)) {
                        table.setToolTipText(value);
                    }
                }
            }
        });
        JBScrollPane scrollPane = new JBScrollPane(table);
        // The bottom inset is zero, so the table sits directly above the close-button panel, which
        // has its own 20-pixel top padding.
        scrollPane.setBorder(BorderFactory.createEmptyBorder(20, 30, 0, 30));

        return scrollPane;
    }

    //get table model according to hvdInfo
    private DefaultTableModel getModel(@Nullable HvdInfo hvdInfo) {
        // Column titles come from the message bundle; each row pairs a category label with its
        // value.
        DefaultTableModel model = new DefaultTableModel();
        model.addColumn(HvdBundle.message("hvd.device.details.column.one"));
        model.addColumn(HvdBundle.message("hvd.device.details.column.two"));
        List<DetailInfo> detailItems = getDetailItems(hvdInfo);

        // Row i is inserted at index i. getDetailItems never adds a null entry, so the indices
        // stay contiguous from 0.
        for (int i = 0; i < detailItems.size(); i++) {
            DetailInfo detailInfo = detailItems.get(i);
            if (detailInfo != null) {
                model.insertRow(i, new Object[]{detailInfo.getCategory(), detailInfo.getContent()});
            }
        }
        return model;
    }

    //get details of  current hvd information
    private List<DetailInfo> getDetailItems(HvdInfo hvdInfo) {
        // A null device returns an empty list, which gives a table with headers and no rows.
        List<DetailInfo> detailInfos = new ArrayList<>();
        if (hvdInfo == null) {
            return detailInfos;
        }

        // The order here is the row order in the table. Numeric values get unit suffixes by string
        // concatenation: a width of 1080 becomes 1080px, a RAM size of 2048 becomes 2048MB, and a
        // screen size of 6.5 becomes 6.5 followed by an inch mark.
        detailInfos.add(new DetailInfo("Name", hvdInfo.getName()));
        detailInfos.add(new DetailInfo("Type", hvdInfo.getDeviceType()));
        detailInfos.add(new DetailInfo("UUID", hvdInfo.getUUID()));
        detailInfos.add(new DetailInfo("ResolutionWidth", hvdInfo.getScreenWidth() + "px"));
        detailInfos.add(new DetailInfo("ResolutionHeight", hvdInfo.getScreenHeight() + "px"));
        detailInfos.add(new DetailInfo("Density", hvdInfo.getScreenDensity() + "dpi"));
        detailInfos.add(new DetailInfo("ScreenSize", hvdInfo.getScreenSize() + "\""));
        detailInfos.add(new DetailInfo("CPU", hvdInfo.getCpuNumber()));
        detailInfos.add(new DetailInfo("DeployPath", hvdInfo.getHvdDeployPath()));
        detailInfos.add(new DetailInfo("Orientation", hvdInfo.getOrientation()));
        detailInfos.add(new DetailInfo("RamSize", hvdInfo.getRam() + "MB"));
        detailInfos.add(new DetailInfo("API", hvdInfo.getApiVersion()));
        detailInfos.add(new DetailInfo("CPU/ABI", hvdInfo.getCpuArch()));

        return detailInfos;
    }

    //class for getting details
    private static class DetailInfo {
        /**
         * Category label shown in the first column.
         */
        private final String myCategory;
        private final String myContent;

        /**
         * A null value is stored as three asterisks, so neither the table nor its tooltips ever
         * see null.
         */
        public DetailInfo(String category, String content) {
            this.myCategory = category;
            if (content == null)
                myContent = "***";
            else
                myContent = content;
        }

        public String getCategory() {
            return myCategory;
        }

        public String getContent() {
            return myContent;
        }
    }
}
