/*
 * Builds one clickable device card for a device list: a fixed 317x96 panel showing the device
 * alias, common system version, resolution and, for non-cloud devices, a ready or busy icon,
 * stacked in a layered pane under a small selected-mark icon. The constructor builds the Swing
 * tree in $$$setupUI$$$, then fills the texts, wraps the panel in the layered pane, applies theme
 * colors and attaches the mouse adapter, in that order, because each step uses components made by
 * the one before. Hover, click and exit events switch background, text color and border between
 * the normal, hovered and selected looks, and a click hands the device to the registered listener.
 * The card registers itself with ChangeUIComponent so that changeUI reapplies the theme colors.
 */
package com.huawei.ide.testapp.ui.views;

import com.huawei.deveco.common.login.ChangeUIComponent;
import com.huawei.deveco.common.login.aisdk.adapter.HandMouseAdapter;
import com.huawei.deveco.common.login.aisdk.base.utils.StyleUtils;
import com.huawei.ide.testapp.bean.Device;
import com.huawei.ide.testapp.ui.OnItemClickListener;
import com.huawei.ide.testapp.util.CloudIcons;
import com.intellij.openapi.project.Project;
import com.intellij.uiDesigner.core.GridConstraints;
import com.intellij.uiDesigner.core.GridLayoutManager;
import com.intellij.util.ui.UIUtil;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JLayeredPane;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.border.Border;

import org.apache.commons.lang.StringUtils;

/**
 * 设备框panel
 */
public class DevicePanel implements ChangeUIComponent {
    /**
     * Compared case-insensitively with the device status, so "READY" and "Ready" match too; any
     * other value, including a null status, shows the busy icon.
     */
    private static final String STATUS_READY = "ready";
    /**
     * 深色背景
     */
    private Color darculaBackColor = Color.decode("#333840");
    /**
     * 白色背景
     */
    private Color whiteBackgroundColor = Color.decode("#FFFFFF");
    /**
     * 边框线蓝色#0076FF
     */
    private Color borderLineBlue = Color.decode("#0076FF");
    /**
     * 边框线暗色#474E59
     */
    private Color borderLineDefault = Color.decode("#474E59");

    /**
     * 白色文字色
     */
    private Color whiteTextColor = Color.decode("#212121");

    /**
     * 白色透明文字色
     */
    private Color whiteTransparentTextColor = new Color(0x21, 0x21, 0x21, 128);

    /**
     * 主panel
     */
    private JPanel mainPanel;
    /**
     * 系统版本号
     */
    private JLabel commonVersionJLabel;

    /**
     * 分辨率label
     */
    private JLabel resolutionJLabel;

    /**
     * hiai 标签
     */
    private JLabel hiaiJLabel;

    /**
     * 设备状态
     */
    private JLabel readyOrBusyLabel;
    /**
     * 手机型号
     */
    private JLabel phoneNameLabel;
    /**
     * 上模块
     */
    private JPanel topPanel;
    /**
     * 下模块
     */
    private JPanel bottomPanel;
    /**
     * Holds mainPanel after $$$setupUI$$$, but addMainPanel later moves mainPanel into its
     * wrapper, because a Swing component can have only one parent.
     */
    private JPanel rootPanel;
    /**
     * 中间竖线
     */
    private JLabel line2Label;

    /**
     * Receives the device on each click; until setOnClickListener is called it is null, and a
     * click then only redraws the selected mark.
     */
    private OnItemClickListener mListener;
    /**
     * Must be non-null: initBackground reads its status and setSelectedIcon its selection flag
     * without a null check, even though init tolerates null.
     */
    private Device mDevice;
    /**
     * 多层panel
     */
    private JLayeredPane layeredPane;

    /**
     * 区分 云端/远端
     */
    private boolean isRemoteDevice;

    /**
     * 选中标志
     */
    private JPanel selectedIconPanel;

    /**
     * isCloud is stored inverted, so cloud devices hide the ready/busy label; the project is used
     * only to register this card for theme changes.
     */
    DevicePanel(Project project, Device device, boolean isCloud) {
        // Must run first, because every later init step dereferences the labels and panels it
        // creates.
        $$$setupUI$$$();
        this.mDevice = device;
        // 云端/远端
        isRemoteDevice = !isCloud;

        init();
        // Creates the layered pane and the selected mark that initBackground and initListener rely
        // on, so it must run before them.
        initPanel();
        initBackground();
        initListener();

        ChangeUIComponent.addUI(project, this);
    }

    /**
     * Returns the inner content panel; after construction it sits inside the layered pane returned
     * by getDevicePanel, which is the outer component of the card.
     */
    public JPanel getMainPanel() {
        return mainPanel;
    }

    /**
     * 初始化背景
     */
    private void initBackground() {
        // Resets all three panels to the unhovered background; changeUI runs this again, so a
        // theme switch also clears any hover look.
        for (JComponent jPanel : new JComponent[]{mainPanel, topPanel, bottomPanel}) {
            jPanel.setBackground(setPanelBackGroundColor());
            jPanel.setOpaque(true);
        }
        phoneNameLabel.setForeground(setTextColor());
        commonVersionJLabel.setForeground(setTransparentTextColor());
        resolutionJLabel.setForeground(setTransparentTextColor());
        rootPanel.setBorder(BorderFactory.createEmptyBorder());
        // 云端或者远端
        readyOrBusyLabel.setVisible(isRemoteDevice);
        String status = mDevice.getStatus() == null ? "" : mDevice.getStatus();
        if (status.equalsIgnoreCase(STATUS_READY)) {
            readyOrBusyLabel.setIcon(CloudIcons.READY);
        } else {// 当前设备忙碌
            readyOrBusyLabel.setIcon(CloudIcons.BUSY);
        }
    }

    /**
     * The theme is checked on each call rather than cached, so changeUI picks up a newly chosen
     * theme.
     */
    private Color setPanelBackGroundColor() {
        if (UIUtil.isUnderDarcula()) {
            return darculaBackColor;
        } else {
            return whiteBackgroundColor;
        }
    }

    /**
     * Hover background: black under Darcula, while the light theme keeps the same white as the
     * normal background, so in the light theme only the gray text marks a hover.
     */
    private Color setChooseBackGroundColor() {
        if (UIUtil.isUnderDarcula()) {
            return Color.BLACK;
        } else {
            return whiteBackgroundColor;
        }
    }

    private Color setTextColor() {
        if (UIUtil.isUnderDarcula()) {
            return Color.WHITE;
        } else {
            return whiteTextColor;
        }
    }

    /**
     * Secondary text color: in the light theme the same #212121 at alpha 128 of 255, about half
     * opacity; under Darcula it is plain white, the same as the primary text.
     */
    private Color setTransparentTextColor() {
        if (UIUtil.isUnderDarcula()) {
            return Color.WHITE;
        } else {
            return whiteTransparentTextColor;
        }
    }

    /**
     * Copies alias, version and resolution into the labels; with a null device the texts set in
     * $$$setupUI$$$ stay.
     */
    private void init() {
        if (mDevice != null) {
            commonVersionJLabel.setText("Common Version" + mDevice.getCommonSystemVersion());
            resolutionJLabel.setText(mDevice.getResolution());
            phoneNameLabel.setText(mDevice.getAlias());
        }
    }

    private void initPanel() {
        // 主panel
        initMainPanel();

        // 标签panel
        addTagPanel();
    }

    /**
     * 初始化设备选中状态
     */
    private void initMainPanel() {
        // Replaces the 18pt font derived in $$$setupUI$$$ with the shared StyleUtils font.
        phoneNameLabel.setFont(StyleUtils.PLAIN18FONT);
        layeredPane = new JLayeredPane();
        // The layered pane has no layout manager, so each child needs explicit bounds: the content
        // wrapper at (10,0) sized 317x96 and the mark at (292,66) sized 20x20, whose right and
        // bottom edges at 312 and 86 stay inside both the wrapper and the 330x100 pane.
        layeredPane.setPreferredSize(new Dimension(330, 100));
        layeredPane.setSize(new Dimension(330, 100));
        // 初始化选中标志
        selectedIconPanel = createPanel(CloudIcons.SELECTED_ICON);
        // 选中标志放在层级200，位于主panel之上
        layeredPane.add(addMainPanel(), 100);
        // Index 0 puts the mark frontmost within layer 200.
        layeredPane.add(selectedIconPanel, Integer.valueOf(200), 0);
        // 默认状态下隐藏
        setRunVisible(false);
        // 根据设备选中状态设置选中标志
        setSelectedIcon();

        // 分割线
        line2Label.setForeground(new Color(0xFF, 0xFF, 0xFF, 25));
    }

    /**
     * 选中未选中
     */
    private void setSelectedIcon() {
        // Reads the device flag on every call, so it reflects changes made elsewhere, such as by
        // the click listener.
        setSelectedIconVisible(mDevice.isSelected());
    }

    /**
     * Keeps the mark and the border in step: selected gives a visible mark and a 2px blue border,
     * unselected a hidden mark and a 1px dark border.
     */
    private void setSelectedIconVisible(boolean visible) {
        selectedIconPanel.setVisible(visible);
        setMainPanelBorder(visible);
    }

    /**
     * 增加标签panel
     */
    private void addTagPanel() {
        // The line border on the next line overwrites this empty border, and the tag then ends
        // hidden.
        hiaiJLabel.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
        // 兼容颜色
        hiaiJLabel.setBorder(BorderFactory.createLineBorder(Color.decode("#0076FF"), 1));
        hiaiJLabel.setVisible(false);
    }

    /**
     * Only one listener is kept, so a later call replaces the earlier one.
     */
    void setOnClickListener(OnItemClickListener onClickListener) {
        mListener = onClickListener;
    }

    /**
     * Builds a new line border on each call: 2px #0076FF when selected or hovered, 1px #474E59
     * otherwise.
     */
    private void setMainPanelBorder(boolean isSelected) {
        // 根据选中态/未选中态不同显示来设置边框颜色
        Border border = BorderFactory.createLineBorder(
                isSelected ? borderLineBlue : borderLineDefault, isSelected ? 2 : 1);
        mainPanel.setBorder(border);
    }

    private void initListener() {
        // The adapter listens on the layered pane that holds both the content wrapper and the
        // selected mark.
        layeredPane.addMouseListener(handMouseAdapter);
    }

    // 鼠标事件
    HandMouseAdapter handMouseAdapter = new HandMouseAdapter() {
        private static final long serialVersionUID = 3017146465249219443L;

        @Override
        public void mouseEntered(MouseEvent e) {
            super.mouseEntered(e);
            setRunVisible(true);

            // 无论是否选中，只要hover则设置边框高亮
            setMainPanelBorder(true);
        }

        @Override
        public void mouseClicked(MouseEvent e) {
            super.mouseClicked(e);

            // The listener runs first, so setSelectedIcon below shows whatever selection state the
            // listener leaves on the device.
            if (mListener != null) {
                mListener.onItemClick(mDevice);
            }
            // This also resets the border to match the selection, so right after a click an
            // unselected card loses its hover border while the pointer is still over it.
            setSelectedIcon();
        }

        @Override
        public void mouseExited(MouseEvent e) {
            super.mouseExited(e);
            // 恢复背景色
            setRunVisible(false);
            // 是否选中态高亮
            setMainPanelBorder(mDevice.isSelected());
        }
    };

    /**
     * The outer component of the card, the one to place into a parent container.
     */
    JLayeredPane getDevicePanel() {
        return layeredPane;
    }

    /**
     * true applies the hover look, with the hover background on all four panels and gray texts;
     * false restores the theme's normal colors. Borders are left to setMainPanelBorder.
     */
    private void setRunVisible(boolean visible) {
        mainPanel.setBackground(visible ? setChooseBackGroundColor() : setPanelBackGroundColor());
        selectedIconPanel.setBackground(visible ? setChooseBackGroundColor() : setPanelBackGroundColor());
        topPanel.setBackground(visible ? setChooseBackGroundColor() : setPanelBackGroundColor());
        bottomPanel.setBackground(visible ? setChooseBackGroundColor() : setPanelBackGroundColor());
        phoneNameLabel.setForeground(visible ? Color.GRAY : setTextColor());
        commonVersionJLabel.setForeground(visible ? Color.GRAY : setTransparentTextColor());
        resolutionJLabel.setForeground(visible ? Color.GRAY : setTransparentTextColor());
    }

    /**
     * Builds a single-cell panel with fixed bounds for the layered pane, holding a centered label
     * with the given icon; the null background makes it take its parent's color until
     * setRunVisible sets one.
     */
    private JPanel createPanel(Icon icon) {
        JPanel panel = new JPanel(new GridLayout(1, 1));
        panel.setBounds(292, 66, 20, 20);
        panel.setOpaque(true);
        panel.setBackground(null);
        if (icon != null || !StringUtils.isEmpty("")) {
            JLabel label = new JLabel("");
            label.setVerticalAlignment(SwingConstants.CENTER);
            label.setHorizontalAlignment(SwingConstants.CENTER);
            label.setFont(new Font("Microsoft YaHei", Font.PLAIN, 16));
            label.setForeground(Color.WHITE);
            if (icon != null) {
                label.setIcon(icon);
            }
            panel.add(label);
        }
        return panel;
    }

    /**
     * Wraps mainPanel in a one-cell GridLayout panel with explicit bounds so it can sit in the
     * layout-free layered pane; the grid stretches mainPanel to the wrapper's 317x96.
     */
    private JPanel addMainPanel() {
        JPanel conPanel = new JPanel(new GridLayout(1, 1));
        conPanel.add(mainPanel);
        conPanel.setBounds(10, 0, 317, 96);
        return conPanel;
    }

    /**
     * Reapplies the theme colors and the ready/busy icon; the border and the selected mark keep
     * their current state.
     */
    @Override
    public void changeUI() {
        initBackground();
    }

    /**
     * 初始化界面布局
     *
     * @noinspection ALL
     */
    private void $$$setupUI$$$() {
        // mainPanel has a fixed 317x96 size with 20px top and bottom and 22px left padding; its
        // top row holds the status icon, alias and HiAI tag in columns 0 to 2, and its bottom row,
        // spanning both columns, holds version, divider and resolution.
        rootPanel = new JPanel();
        rootPanel.setLayout(new GridLayoutManager(1, 1, new Insets(0, 0, 0, 0), 0, 0));
        mainPanel = new JPanel();
        mainPanel.setLayout(new GridLayoutManager(2, 2, new Insets(20, 22, 20, 0), 0, 0));
        rootPanel.add(mainPanel, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, new Dimension(317, 96), new Dimension(317, 96), new Dimension(317, 96)));
        bottomPanel = new JPanel();
        bottomPanel.setLayout(new GridLayoutManager(1, 3, new Insets(0, 0, 0, 0), 0, 0));
        mainPanel.add(bottomPanel, new GridConstraints(1, 0, 1, 2, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, null, null, null));
        commonVersionJLabel = new JLabel();
        Font commonVersionJLabelFont = this.$$$getFont$$$(null, -1, 12, commonVersionJLabel.getFont());
        if (commonVersionJLabelFont != null) commonVersionJLabel.setFont(commonVersionJLabelFont);
        commonVersionJLabel.setHorizontalAlignment(0);
        commonVersionJLabel.setHorizontalTextPosition(0);
        commonVersionJLabel.setText("commonVersion 9.0");
        bottomPanel.add(commonVersionJLabel, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        line2Label = new JLabel();
        line2Label.setHorizontalAlignment(0);
        line2Label.setHorizontalTextPosition(0);
        line2Label.setText("|");
        // The divider is fixed at 25px wide, and -1 leaves its height free.
        bottomPanel.add(line2Label, new GridConstraints(0, 1, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, new Dimension(25, -1), new Dimension(25, -1), new Dimension(25, -1)));
        resolutionJLabel = new JLabel();
        Font resolutionJLabelFont = this.$$$getFont$$$(null, -1, 12, resolutionJLabel.getFont());
        if (resolutionJLabelFont != null) resolutionJLabel.setFont(resolutionJLabelFont);
        resolutionJLabel.setText("3120*1440");
        bottomPanel.add(resolutionJLabel, new GridConstraints(0, 2, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        topPanel = new JPanel();
        topPanel.setLayout(new GridLayoutManager(1, 3, new Insets(0, 0, 0, 0), 0, 0));
        mainPanel.add(topPanel, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_VERTICAL, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, null, null, null));
        hiaiJLabel = new JLabel();
        Font hiaiJLabelFont = this.$$$getFont$$$(null, -1, 9, hiaiJLabel.getFont());
        if (hiaiJLabelFont != null) hiaiJLabel.setFont(hiaiJLabelFont);
        hiaiJLabel.setForeground(new Color(-16746753));
        hiaiJLabel.setHorizontalAlignment(0);
        hiaiJLabel.setHorizontalTextPosition(0);
        hiaiJLabel.setText("HiAI");
        topPanel.add(hiaiJLabel, new GridConstraints(0, 2, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, new Dimension(40, 16), new Dimension(40, 16), new Dimension(40, 16), 1));
        readyOrBusyLabel = new JLabel();
        // Initial icon loaded from the classpath; initBackground replaces it with a CloudIcons
        // icon.
        readyOrBusyLabel.setIcon(new ImageIcon(getClass().getResource("/icons/busy.png")));
        readyOrBusyLabel.setText("");
        topPanel.add(readyOrBusyLabel, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        phoneNameLabel = new JLabel();
        Font phoneNameLabelFont = this.$$$getFont$$$(null, -1, 18, phoneNameLabel.getFont());
        if (phoneNameLabelFont != null) phoneNameLabel.setFont(phoneNameLabelFont);
        phoneNameLabel.setForeground(new Color(-1));
        phoneNameLabel.setText("Huawei");
        topPanel.add(phoneNameLabel, new GridConstraints(0, 1, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null, 1));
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
            // A named font is used only if it can render both 'a' and '1'; otherwise the current
            // family is kept.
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
