package com.huawei.deveco.sdkmanager.ui.wizard;

import com.huawei.deveco.sdkmanager.core.domain.Component;
import com.huawei.deveco.sdkmanager.core.util.FileUtils;
import com.huawei.deveco.sdkmanager.ui.SdkBundle;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.ui.scale.JBUIScale;
import com.intellij.uiDesigner.core.GridConstraints;
import com.intellij.uiDesigner.core.GridLayoutManager;
import com.intellij.uiDesigner.core.Spacer;
import com.intellij.util.ui.UIUtil;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Locale;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.border.EmptyBorder;

/**
 * Installation Details Step.
 */
public class InstallDetailsStep extends SdkWizardStep {
    private static final int DETAILS_PANEL_INSET_SIZE = JBUIScale.scale(12);

    private JPanel rootPanel;
    private JTextPane detailsPanel;
    private String sdkPath;
    private Collection<Component> installComponents;
    private DependencyData dependencyData;

    public InstallDetailsStep(String step) {
        super(step);
        $$$setupUI$$$();
        dependencyData = new DependencyData();
        detailsPanel.setContentType("text/html");
        detailsPanel.setBorder(new EmptyBorder(0, DETAILS_PANEL_INSET_SIZE, DETAILS_PANEL_INSET_SIZE, DETAILS_PANEL_INSET_SIZE));
    }

    @Override
    public JComponent getComponent() {
        return rootPanel;
    }

    @Override
    public boolean isStepVisible() {
        return true;
    }

    private void generateDetailInfo() {
        List<Unit> detailsUnit = new ArrayList<>();
        detailsUnit.add(getInstallSdkLocation());
        if(installComponents != null && installComponents.size() != 0){
            detailsUnit.add(getTotalSizeInfo());
            detailsUnit.add(getInstallComponentInfo());
        }

        StringBuilder detailsInfo = new StringBuilder("<html><head>");
        detailsInfo.append(UIUtil.getCssFontDeclaration(UIUtil.getLabelFont(), UIUtil.getLabelForeground(), null, null))
                .append("</head><body>");
        for (Unit unit: detailsUnit) {
            if (!unit.isEmpty()) {
                detailsInfo.append(unit.convertUnitToHtml());
            }
        }
        detailsInfo.append("</boby></html>");
        detailsPanel.setText(detailsInfo.toString());
        detailsPanel.setEditable(false);
    }

    private static final class Unit {

        private String title;
        private String detailsInfo;

        public Unit(String title, String detailsInfo) {
            this.title = title;
            this.detailsInfo = detailsInfo;
        }

        public boolean isEmpty() {
            return StringUtil.isEmpty(detailsInfo);
        }

        public String convertUnitToHtml() {
            return String.format(Locale.ENGLISH, SdkBundle.message("sdk.details.format"), title, detailsInfo);
        }
    }

    private Unit getInstallSdkLocation() {
        if(sdkPath == null){
            sdkPath = "";
        }
        return new Unit(SdkBundle.message("sdk.directory.title"), sdkPath);
    }

    private Unit getInstallComponentInfo() {
        StringBuilder details = new StringBuilder("<table>");
        for (Component installComponent : installComponents) {
            if(installComponent.getArchive() == null){
                continue;
            }
            String htmlString = "<tr><td>%s</td><td>&nbsp;&nbsp;</td><td>%s</td></tr>";
            details.append(getDetailsText(htmlString, installComponent.getDisplayName(),
                    FileUtils.formatFileSize(installComponent.getArchive().getSize())));
        }
        return new Unit(SdkBundle.message("sdk.download.title"), details.toString());
    }

    private Unit getTotalSizeInfo() {
        long totalSize = 0;
        if(installComponents != null){
            for (Component installComponent : installComponents) {
                if(installComponent.getArchive() != null){
                    totalSize += installComponent.getArchive().getSize();
                }
            }
        }
        return new Unit(SdkBundle.message("sdk.total.size"), totalSize == 0 ? "" : FileUtils.formatFileSize(totalSize));

    }

    @Override
    public void enterStep(DependencyData dependencyData) {
        if (dependencyData == null) {
            return;
        }
        sdkPath = dependencyData.getSdkPath();
        installComponents = dependencyData.getMinComponents();
        generateDetailInfo();
    }

    @Override
    public DependencyData getDependencyData() {
        dependencyData.setSdkPath(sdkPath);
        dependencyData.setMinComponents(installComponents);
        return dependencyData;
    }

    private String getDetailsText(String htmlString, String componentName, String componentSize) {
        return String.format(Locale.ENGLISH, htmlString, componentName, componentSize);
    }

    /**
     * Method generated by IntelliJ IDEA GUI Designer
     * >>> IMPORTANT!! <<<
     * DO NOT edit this method OR call it in your code!
     *
     * @noinspection ALL
     */
    private void $$$setupUI$$$() {
        rootPanel = new JPanel();
        rootPanel.setLayout(new GridLayoutManager(5, 3, new Insets(0, 0, 0, 0), -1, -1, false, false));
        final Font label1Font = this.$$$getFont$$$(null, Font.BOLD, -1, rootPanel.getFont());
        if (label1Font != null) {
            rootPanel.setFont(label1Font);
        }
        final JLabel label1 = new JLabel();
        label1.setText("<html>To review or change the installation settings, click Previous.</html>");
        rootPanel.add(label1, new GridConstraints(0, 0, 1, 3, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        final Spacer spacer1 = new Spacer();
        rootPanel.add(spacer1, new GridConstraints(2, 2, 2, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_VERTICAL, GridConstraints.SIZEPOLICY_CAN_SHRINK, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, null, null, null));
        final JScrollPane scrollPane1 = new JScrollPane();
        rootPanel.add(scrollPane1, new GridConstraints(3, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, null, null, null));
        detailsPanel = new JTextPane();
        detailsPanel.setEditable(false);
        scrollPane1.setViewportView(detailsPanel);
        final Spacer spacer2 = new Spacer();
        rootPanel.add(spacer2, new GridConstraints(4, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_VERTICAL, GridConstraints.SIZEPOLICY_CAN_SHRINK, GridConstraints.SIZEPOLICY_FIXED, null, new Dimension(-1, 16), null));
        final JLabel label2 = new JLabel();
        label2.setText("Current Settings:");
        rootPanel.add(label2, new GridConstraints(2, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        final Spacer spacer3 = new Spacer();
        rootPanel.add(spacer3, new GridConstraints(1, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_VERTICAL, GridConstraints.SIZEPOLICY_CAN_SHRINK, GridConstraints.SIZEPOLICY_FIXED, null, new Dimension(-1, 16), null));
    }

    /**
     * @noinspection ALL
     */
    public JComponent $$$getRootComponent$$$() {
        return rootPanel;
    }

    /**
     * @noinspection ALL
     */
    private Font $$$getFont$$$(String fontName, int style, int size, Font currentFont) {
        if (currentFont == null) return null;
        String resultName;
        if (fontName == null) {
            resultName = currentFont.getName();
        } else {
            Font testFont = new Font(fontName, Font.PLAIN, 10);
            if (testFont.canDisplay('a') && testFont.canDisplay('1')) {
                resultName = fontName;
            } else {
                resultName = currentFont.getName();
            }
        }
        return new Font(resultName, style >= 0 ? style : currentFont.getStyle(), size >= 0 ? size : currentFont.getSize());
    }
}
