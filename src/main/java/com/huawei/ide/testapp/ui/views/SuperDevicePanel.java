/*
 * Builds a clickable card that shows one device's alias, version and resolution, and lets the user
 * pick it as the single chosen device. The constructor lays out a fixed grid of row panels, fills
 * the labels from the Device, hides every row except the phone row (shown only when the
 * HarmonyType allows it), and then attaches one mouse adapter to the root panel. Hovering switches
 * backgrounds and text colors between two palettes that depend on the theme. A click empties the
 * caller's list, hides the choose icon on every card the selection dialog holds, marks this card
 * and passes the one-element list to AppListManager.
 */
package com.huawei.ide.testapp.ui.views;

import com.huawei.deveco.common.login.aisdk.adapter.HandMouseAdapter;
import com.huawei.deveco.common.login.aisdk.base.utils.StyleUtils;
import com.huawei.ide.testapp.base.CloudTestColorUtils;
import com.huawei.ide.testapp.bean.Device;
import com.huawei.ide.testapp.bean.HarmonyType;
import com.huawei.ide.testapp.manager.AppListManager;
import com.huawei.ide.testapp.ui.SelectDevicesDialog;
import com.intellij.uiDesigner.core.GridConstraints;
import com.intellij.uiDesigner.core.GridLayoutManager;
import com.intellij.uiDesigner.core.Spacer;
import com.intellij.util.ui.UIUtil;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.awt.event.MouseEvent;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.Border;

import org.apache.commons.lang.StringUtils;

/**
 * 设备连接UI交互Panel.
 */
public class SuperDevicePanel {
    /**
     * These palette fields are decoded from hex strings once per card in the constructor and are
     * read later by the hover and border helpers.
     */
    private Color darculaBackColor;

    private Color whiteBackgroundColor;

    private Color borderLineBlue;

    private Color whiteTextColor;

    private JPanel phoneJpanel;

    private JLabel phoneIcon;

    private JLabel phoneName;

    private JPanel phoneParamJpanel;

    private JLabel emuiVersion;

    private JLabel phoneSize;

    private JPanel separatorJpanel;

    private JPanel tvJpanel;

    private JLabel chooseIcon;

    private JPanel selectOrNotJpanel;

    private JPanel watchJpanel;

    private JPanel carJpanel;

    /**
     * Root of the card: getRootJpanel and $$$getRootComponent$$$ both return it, and it is the
     * only component that gets the border and the mouse listener.
     */
    private JPanel rootJpanel;

    private Device device;

    /**
     * List supplied by the caller; every click empties it and then adds this card's device, so
     * right after a click it holds exactly one entry.
     */
    private List<Device> dateList;

    /**
     * Read only by setTypeChoose, where its phone flag decides whether the phone row is shown.
     */
    private HarmonyType type;

    public SuperDevicePanel(Device devices, HarmonyType harmonyType, List<Device> selectedList) {
        // setUpUi has to run first because init and initListener dereference the components it
        // creates; the colors set next are read later by the hover handlers.
        setUpUi();
        darculaBackColor = Color.decode("#333840");
        whiteBackgroundColor = Color.decode("#FFFFFF");
        borderLineBlue = Color.decode("#0076FF");
        whiteTextColor = Color.decode("#212121");
        device = devices;
        dateList = selectedList;
        type = harmonyType;
        init();
        initListener();
    }

    private void initListener() {
        // handMouseAdapter is assigned by a field initializer, which runs before the constructor
        // body, so it is already set here even though it is declared further down.
        rootJpanel.addMouseListener(handMouseAdapter);
    }

    public JPanel getRootJpanel() {
        return rootJpanel;
    }

    /**
     * A selected card gets a one-pixel line border in borderLineBlue; otherwise it gets the
     * neutral color from CloudTestColorUtils, the same one init applies.
     */
    private void setMainPanelBorder(boolean select) {
        Color color;
        if (select) {
            color = borderLineBlue;
        } else {
            color = CloudTestColorUtils.getBorderBackgroundColor();
        }
        Border border = BorderFactory.createLineBorder(color, 1);
        rootJpanel.setBorder(border);
    }

    /**
     * Idle background: darculaBackColor under the dark theme, otherwise the fixed RGB 246, 246,
     * 246.
     */
    private Color setPanelBackGroundColor() {
        if (UIUtil.isUnderDarcula()) {
            return darculaBackColor;
        } else {
            return new Color(246, 246, 246);
        }
    }

    /**
     * Hover background: black under the dark theme, whiteBackgroundColor otherwise. The theme is
     * checked on every call, so a theme switch shows up on the next hover.
     */
    private Color setChooseBackGroundColor() {
        if (UIUtil.isUnderDarcula()) {
            return Color.BLACK;
        } else {
            return whiteBackgroundColor;
        }
    }

    /**
     * true paints the hover palette and false the idle one on every row panel and the choose icon;
     * the three text labels turn gray while hovered and use setTextColor otherwise. Example: under
     * the dark theme, entering sets all panels to black with gray text, and leaving restores
     * darculaBackColor with white text.
     */
    private void setRunVisible(boolean visible) {
        rootJpanel.setBackground(visible ? setChooseBackGroundColor() : setPanelBackGroundColor());
        selectOrNotJpanel.setBackground(visible ? setChooseBackGroundColor() : setPanelBackGroundColor());
        phoneJpanel.setBackground(visible ? setChooseBackGroundColor() : setPanelBackGroundColor());
        phoneParamJpanel.setBackground(visible ? setChooseBackGroundColor() : setPanelBackGroundColor());
        separatorJpanel.setBackground(visible ? setChooseBackGroundColor() : setPanelBackGroundColor());
        tvJpanel.setBackground(visible ? setChooseBackGroundColor() : setPanelBackGroundColor());
        watchJpanel.setBackground(visible ? setChooseBackGroundColor() : setPanelBackGroundColor());
        carJpanel.setBackground(visible ? setChooseBackGroundColor() : setPanelBackGroundColor());
        phoneName.setForeground(visible ? Color.GRAY : setTextColor());
        phoneSize.setForeground(visible ? Color.GRAY : setTextColor());
        emuiVersion.setForeground(visible ? Color.GRAY : setTextColor());
        chooseIcon.setBackground(visible ? setChooseBackGroundColor() : setPanelBackGroundColor());
    }

    /**
     * Idle text color: white under the dark theme, whiteTextColor otherwise.
     */
    private Color setTextColor() {
        if (UIUtil.isUnderDarcula()) {
            return Color.WHITE;
        } else {
            return whiteTextColor;
        }
    }

    private void init() {
        // With no device the method returns at once, so the labels keep the text set in setUpUi,
        // the choose icon stays visible and setTypeChoose is never reached.
        if (null == device) {
            return;
        }
        String name = device.getAlias();
        // An alias longer than 12 characters is cut to its first 12 followed by "...", so a
        // 16-character alias shows 12 characters and the ellipsis; the tooltip below always
        // carries the full alias. isNotEmpty also keeps length() from being called on a null
        // alias.
        if (StringUtils.isNotEmpty(device.getAlias()) && device.getAlias().length() > 12) {
            name = device.getAlias().substring(0, 12) + "...";
        }
        phoneName.setText(name);
        phoneName.setToolTipText(device.getAlias());
        emuiVersion.setText(device.getEmuiVersion());
        phoneSize.setText(device.getResolution());
        phoneName.setFont(StyleUtils.PLAIN14FONT);
        // The choose icon starts hidden and only a click shows it again; nothing in this class
        // shows the separator or the bottom row again.
        separatorJpanel.setVisible(false);
        selectOrNotJpanel.setVisible(false);
        chooseIcon.setVisible(false);
        // Starts with the same neutral border that setMainPanelBorder(false) uses.
        rootJpanel.setBorder(BorderFactory.createLineBorder(CloudTestColorUtils.getBorderBackgroundColor(), 1));
        // Gives the parameter row a preferred size of 60 by 35 pixels; its CAN_GROW size policies
        // still let the grid stretch it.
        phoneParamJpanel.setPreferredSize(new Dimension(60, 35));
        setTypeChoose();
    }

    /**
     * Public so that a caller can apply the visibility again. Each call hides the tv, watch and
     * car rows and the separator, and the phone row follows the type's phone flag, so type must be
     * non-null here.
     */
    public void setTypeChoose() {
        phoneJpanel.setVisible(type.getPhoneChoose());
        tvJpanel.setVisible(false);
        watchJpanel.setVisible(false);
        carJpanel.setVisible(false);
        separatorJpanel.setVisible(false);
    }

    /**
     * Each callback first runs the inherited HandMouseAdapter handling and then changes only this
     * card's look, except for the click, which also touches the other cards and the dialog.
     */
    private HandMouseAdapter handMouseAdapter = new HandMouseAdapter() {
        private static final long serialVersionUID = 3017146465249219443L;

        @Override
        public void mouseEntered(MouseEvent e) {
            super.mouseEntered(e);
            setRunVisible(true);
            setMainPanelBorder(true);
        }

        @Override
        public void mouseExited(MouseEvent e) {
            super.mouseExited(e);
            setRunVisible(false);
            // Leaving keeps the blue border only if this panel's choose icon is shown; entering
            // always shows blue.
            setMainPanelBorder(chooseIcon.isVisible());
        }

        @Override
        public void mouseClicked(MouseEvent e) {
            super.mouseClicked(e);
            // Emptying the list first is what makes the choice single: whatever an earlier click
            // added is dropped before this device goes in.
            dateList.clear();
            // The click depends on AppListManager already holding the selection dialog whose card
            // list is walked next.
            SelectDevicesDialog selectDevicesDialog = AppListManager.getIntance().getSelectDevicesDialog();
            List<SuperDevicePanel> superDevicePanels = selectDevicesDialog.getSuperDevicePanels();
            // Hides the mark on every card in the dialog, this one included if it is listed; the
            // mark is shown for this card a few lines later, so the order has to stay "hide all,
            // then show this one".
            for (SuperDevicePanel superDevice : superDevicePanels) {
                superDevice.getChooseIcon().setVisible(false);
            }
            // Restyles the dialog's confirm label with white text on the same hex color used for
            // borderLineBlue once a device has been picked.
            selectDevicesDialog.getConfirmJLabel().setForeground(Color.WHITE);
            selectDevicesDialog.getConfirmJLabel().setBackground(Color.decode("#0076FF"));
            chooseIcon.setVisible(true);
            // The border is set here directly, and the next mouseExited keeps it because the
            // choose icon is now visible.
            rootJpanel.setBorder(BorderFactory.createLineBorder(borderLineBlue, 1));
            dateList.add(device);
            // The same list object goes to the manager; this method makes no copy of it.
            AppListManager.getIntance().setSelectedDeviceList(dateList);
        }
    };

    public JLabel getPhoneIcon() {
        return phoneIcon;
    }

    public void setPhoneIcon(JLabel phoneIcon) {
        this.phoneIcon = phoneIcon;
    }

    public JLabel getChooseIcon() {
        return chooseIcon;
    }

    /**
     * Replacing the label here leaves the layout unchanged, because setUpUi already added the
     * original label to the parameter row.
     */
    public void setChooseIcon(JLabel chooseIcon) {
        this.chooseIcon = chooseIcon;
    }

    /**
     * Builds the component tree once. rootJpanel gets a grid of 7 rows and 1 column, holding from
     * top to bottom the phone row (0), the parameters (1), the separator (2), tv (3), watch (4),
     * car (5) and the bottom panel (6). Each nested block creates one row panel, adds it at its
     * row index and then fills it.
     */
    private void setUpUi() {
        {
            rootJpanel = new JPanel();
            rootJpanel.setLayout(new GridLayoutManager(7, 1, new Insets(0, 0, 0, 0), -1, -1, false, false));
            {
                phoneJpanel = new JPanel();
                // The icon in column 0 and the name in column 1 have a fixed size, and the spacer
                // in column 2 wants to grow, so it takes the spare width and keeps both on the
                // left. The row's preferred width is 317, and its height is left to the layout.
                phoneJpanel.setLayout(new GridLayoutManager(1, 3, new Insets(24, 24, 7, 24), -1, -1, false, false));
                rootJpanel.add(phoneJpanel,
                        new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH,
                                GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW,
                                GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, null,
                                new Dimension(317, -1), null));
                phoneIcon = new JLabel();
                phoneJpanel.add(phoneIcon, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_WEST,
                        GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED,
                        null, null, null));
                final Spacer spacer1 = new Spacer();
                phoneJpanel.add(spacer1, new GridConstraints(0, 2, 1, 1, GridConstraints.ANCHOR_CENTER,
                        GridConstraints.FILL_HORIZONTAL,
                        GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW,
                        GridConstraints.SIZEPOLICY_CAN_SHRINK, null, null, null));
                phoneName = new JLabel();
                phoneName.setText("Huawei Mate 30 Pro");
                phoneJpanel.add(phoneName, new GridConstraints(0, 1, 1, 1, GridConstraints.ANCHOR_WEST,
                        GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED,
                        null, null, null));
            }
            {
                phoneParamJpanel = new JPanel();
                // Five columns: version (0), a "|" divider (1), resolution (2), a spacer that
                // grows (3) and the choose icon (4). The spacer pushes the icon to the right edge,
                // and the icon is anchored to the top-right of its cell.
                phoneParamJpanel.setLayout(new GridLayoutManager(1, 5, new Insets(7, 24, 4, 15), -1, -1, false, false));
                rootJpanel.add(phoneParamJpanel,
                        new GridConstraints(1, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH,
                                GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW,
                                GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, null,
                                null, null));
                final Spacer spacer2 = new Spacer();
                phoneParamJpanel.add(spacer2, new GridConstraints(0, 3, 1, 1, GridConstraints.ANCHOR_CENTER,
                        GridConstraints.FILL_HORIZONTAL,
                        GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW,
                        GridConstraints.SIZEPOLICY_CAN_SHRINK, null, null, null));
                emuiVersion = new JLabel();
                {
                    // getFont keeps the label's current family when the named one cannot draw both
                    // 'a' and '1'; style -1 keeps the current style, and the size becomes 12.
                    Font emuiVersionFont
                            = this.getFont("Microsoft YaHei UI", -1, 12, emuiVersion.getFont());
                    // The result is null only when the label had no font, and in that case the
                    // font is left as it is.
                    if (emuiVersionFont != null) {
                        emuiVersion.setFont(emuiVersionFont);
                    }
                }
                emuiVersion.setText("EMUI 10.1");
                phoneParamJpanel.add(emuiVersion, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_WEST,
                        GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED,
                        null, null, null));
                final JLabel label1 = new JLabel();
                {
                    Font label1Font
                            = this.getFont("Microsoft YaHei UI", -1, 12, label1.getFont());
                    if (label1Font != null) {
                        label1.setFont(label1Font);
                    }
                }
                label1.setText("|");
                phoneParamJpanel.add(label1, new GridConstraints(0, 1, 1, 1, GridConstraints.ANCHOR_CENTER,
                        GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED,
                        null, null, null));
                phoneSize = new JLabel();
                {
                    Font phoneSizeFont
                            = this.getFont("Microsoft YaHei UI", -1, 12, phoneSize.getFont());
                    if (phoneSizeFont != null) {
                        phoneSize.setFont(phoneSizeFont);
                    }
                }
                phoneSize.setText("1176 * 2400");
                phoneParamJpanel.add(phoneSize, new GridConstraints(0, 2, 1, 1, GridConstraints.ANCHOR_WEST,
                        GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED,
                        null, null, null));
                chooseIcon = new JLabel();
                // The icon is loaded as a classpath resource, and the empty text means only the
                // icon shows.
                chooseIcon.setIcon(new ImageIcon(getClass().getResource("/icons/choose.png")));
                chooseIcon.setText("");
                phoneParamJpanel.add(chooseIcon, new GridConstraints(0, 4, 1, 1, GridConstraints.ANCHOR_NORTHEAST,
                        GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED,
                        null, null, null));
            }
            {
                separatorJpanel = new JPanel();
                separatorJpanel.setLayout(new GridLayoutManager(1, 1, new Insets(4, 24, 4, 24), -1, -1, false, false));
                separatorJpanel.setForeground(new Color(-1));
                rootJpanel.add(separatorJpanel,
                        new GridConstraints(2, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH,
                                GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW,
                                GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, null,
                                null, null));
            }
            {
                tvJpanel = new JPanel();
                tvJpanel.setLayout(new GridLayoutManager(1, 2, new Insets(4, 24, 4, 24), -1, -1, false, false));
                // This row is shown here, as the watch and car rows are, but setTypeChoose hides
                // all three once init runs with a device.
                tvJpanel.setVisible(true);
                rootJpanel.add(tvJpanel,
                        new GridConstraints(3, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH,
                                GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW,
                                GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, null,
                                null, null));
                final Spacer spacer3 = new Spacer();
                tvJpanel.add(spacer3, new GridConstraints(0, 1, 1, 1, GridConstraints.ANCHOR_CENTER,
                        GridConstraints.FILL_HORIZONTAL,
                        GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW,
                        GridConstraints.SIZEPOLICY_CAN_SHRINK, null, null, null));
            }
            {
                watchJpanel = new JPanel();
                watchJpanel.setLayout(new GridLayoutManager(1, 2, new Insets(4, 24, 4, 24), -1, -1, false, false));
                watchJpanel.setVisible(true);
                rootJpanel.add(watchJpanel,
                        new GridConstraints(4, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH,
                                GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW,
                                GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, null,
                                null, null));
                final JLabel label2 = new JLabel();
                watchJpanel.add(label2, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_WEST,
                        GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED,
                        null, null, null));
                final Spacer spacer4 = new Spacer();
                watchJpanel.add(spacer4, new GridConstraints(0, 1, 1, 1, GridConstraints.ANCHOR_CENTER,
                        GridConstraints.FILL_HORIZONTAL,
                        GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW,
                        GridConstraints.SIZEPOLICY_CAN_SHRINK, null, null, null));
            }
            {
                carJpanel = new JPanel();
                carJpanel.setLayout(new GridLayoutManager(1, 2, new Insets(4, 24, 0, 24), -1, -1, false, false));
                carJpanel.setVisible(true);
                rootJpanel.add(carJpanel,
                        new GridConstraints(5, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH,
                                GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW,
                                GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, null,
                                null, null));
                final JLabel label3 = new JLabel();
                carJpanel.add(label3, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_WEST,
                        GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED,
                        null, null, null));
                final Spacer spacer5 = new Spacer();
                carJpanel.add(spacer5, new GridConstraints(0, 1, 1, 1, GridConstraints.ANCHOR_CENTER,
                        GridConstraints.FILL_HORIZONTAL,
                        GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW,
                        GridConstraints.SIZEPOLICY_CAN_SHRINK, null, null, null));
            }
            {
                selectOrNotJpanel = new JPanel();
                // The bottom panel holds only a spacer, and init hides it.
                selectOrNotJpanel.setLayout(new GridLayoutManager(1, 1, new Insets(0, 0, 8, 8), -1, -1, false, false));
                rootJpanel.add(selectOrNotJpanel,
                        new GridConstraints(6, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH,
                                GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW,
                                GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, null,
                                null, null));
                final Spacer spacer6 = new Spacer();
                selectOrNotJpanel.add(spacer6, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_CENTER,
                        GridConstraints.FILL_HORIZONTAL,
                        GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW,
                        GridConstraints.SIZEPOLICY_CAN_SHRINK, null, null, null));
            }
        }
    }

    /**
     * Returns the root component of this panel.
     *
     * @return the root panel
     */
    public JComponent $$$getRootComponent$$$() {
        return rootJpanel;
    }

    /**
     * Builds a font from optional overrides: a null fontName, or one whose test font cannot
     * display both 'a' and '1', falls back to currentFont's family, and a negative style or size
     * keeps the current value. Example: a call with style -1 and size 12 on a plain 13-point font
     * returns a plain 12-point font in whichever family passed the check.
     */
    private Font getFont(String fontName, int style, int size, Font currentFont) {
        if (currentFont == null) {
            return null;
        }
        String resultName;
        if (fontName == null) {
            resultName = currentFont.getName();
        } else {
            // The plain 10-point font is built only to test glyph coverage and is then discarded.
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
