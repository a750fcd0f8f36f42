/*
 * Shows a modal, borderless picker that lists cloud test devices of one type. TV devices are under
 * map key "3" and Lite Wearable devices under key "6". Devices appear twelve to a page in a
 * three-column grid, with a substring search on device alias. The constructor builds the component
 * tree, styles it, registers listeners and then fills the grid from the given device map. That map
 * and the current page number are stored in the AppListManager singleton, where the type and pager
 * listeners read them back. Two page maps hold the full type list and the search results, and the
 * isSearch flag decides which one every pager action uses.
 */
package com.huawei.ide.testapp.ui;

import com.huawei.deveco.common.login.ChangeUIComponent;
import com.huawei.deveco.common.login.aisdk.adapter.HandMouseAdapter;
import com.huawei.deveco.common.login.aisdk.base.utils.StyleUtils;
import com.huawei.ide.testapp.base.CloudTestColorUtils;
import com.huawei.ide.testapp.bean.Device;
import com.huawei.ide.testapp.bean.HarmonyType;
import com.huawei.ide.testapp.manager.AppListManager;
import com.huawei.ide.testapp.ui.views.SuperDevicePanel;
import com.huawei.ide.testapp.util.CloudConstants;
import com.huawei.ide.testapp.util.CloudIcons;
import com.huawei.ide.testapp.util.CloudMessageBundle;
import com.huawei.ide.testapp.util.SearchRegExp;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.DialogWrapper;
import com.intellij.uiDesigner.core.GridConstraints;
import com.intellij.uiDesigner.core.GridLayoutManager;
import com.intellij.uiDesigner.core.Spacer;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

import org.apache.commons.lang.StringUtils;
import org.jetbrains.annotations.Nullable;

/**
 * Registered as a ChangeUIComponent for theme changes. Both interface callbacks below have empty
 * bodies.
 */
public class SelectDevicesDialog extends DialogWrapper implements ChangeUIComponent, OnItemClickListener {
    /**
     * Cells of the last page drawn; refreshDatePanel clears and refills it on every redraw, so it
     * holds at most one page of cells.
     */
    private List<SuperDevicePanel> superDevicePanels;
    private JPanel rootJpanel;
    private JPanel titleJpanel;
    private JPanel typeJpanel;
    private JPanel chooseJpanel;
    private JPanel submitJpanel;
    private JScrollPane deviceJScroll;
    private JPanel typeParamJpanel;
    private JRadioButton tvRb;
    private JRadioButton watchRb;
    private JPanel searchJpanel;
    private JPanel dateJpanel;
    private JLabel titleIcon;
    private JLabel titleName;
    private JLabel closeIcon;
    private JLabel typeLable;
    private JLabel deviceNumLable;
    private JLabel searchIcon;
    private JLabel cancleIcon;
    private JLabel cancelJLabel;
    private JLabel confirmJLabel;
    private JPanel devicePagePanel;
    private JTextField searchTextField;
    /**
     * Devices of the selected type and the source that search filters. A type change assigns the
     * list object from the device map directly.
     */
    private List<Device> deviceList;
    /**
     * Passed to every SuperDevicePanel; a cell shows its check mark only when its device id equals
     * this list's first entry.
     */
    private List<Device> dateList;
    /**
     * One HarmonyType instance shared by all cells; the radio listeners set its TV and watch
     * flags.
     */
    private HarmonyType type;
    /**
     * Only ever set to true, by clicks on the matching radio button.
     */
    private boolean isTV;
    private boolean isWatch;
    private Project mProject;
    /**
     * Press point relative to rootJpanel, used as the anchor while dragging the dialog.
     */
    private int baseX;
    private int baseY;
    /**
     * Maps a 1-based page number to the devices on that page for the selected type. For example,
     * 25 devices give pages 1 and 2 with 12 each and page 3 with 1, so size() is the page count.
     */
    private Map<Integer, List<Device>> currentPageDevice;
    /**
     * Same shape as currentPageDevice but built from search matches; every pager action reads it
     * instead whenever isSearch is true.
     */
    private Map<Integer, List<Device>> searchCurrentPageDevice;
    /**
     * Created only when the first device list is non-empty; otherwise it stays null, which is why
     * refreshDatePanel checks it.
     */
    private PagePanel pagePanel;
    /**
     * Chooses the TV or watch icon for newly built cells; it is false only after the watch list
     * was chosen.
     */
    private boolean isTvSelected;
    /**
     * True after a non-empty search was applied; an empty search or a type change resets it.
     */
    private boolean isSearch;

    /**
     * Does nothing on a theme change; colours are applied once by initColor.
     */
    @Override
    public void changeUI() {
    }

    /**
     * taskType decides which type radios are offered, and deviceMap supplies the device lists
     * keyed by type.
     */
    public SelectDevicesDialog(@Nullable Project project, boolean canBeParent,int taskType,Map<String, List<Device>> deviceMap) {
        super(project, canBeParent);
        // Must run first, because it creates every component that the later init steps use,
        // including rootJpanel, which init() takes from createCenterPanel.
        $$$setupUI$$$();
        superDevicePanels = new ArrayList<>();
        deviceList = new ArrayList<>();
        dateList = new ArrayList<>();
        type = new HarmonyType();
        isTV = false;
        isWatch = false;
        currentPageDevice = new HashMap<>();
        searchCurrentPageDevice = new HashMap<>();
        isTvSelected = true;
        isSearch = false;
        mProject = project;
        // The current device page lives in the shared manager, not in this dialog, so it is reset
        // to 1 for each new dialog. The map is stored there because the radio listeners read the
        // lists back from the manager.
        AppListManager.getIntance().setCurrentDevicePage(1);
        AppListManager.getIntance().setAllDeviceMap(deviceMap);
        //弹框的大小位置初始化
        initDialogSize();
        // 设置单选框图标
        initStyle();
        //panel设置颜色
        initColor();
        init();
        // The steps after init() rely on the content panel it built. Filling the grid comes last
        // because it needs the styled panels and registered listeners already in place.
        setResizable(false);
        // 初始化panel
        initPanel();
        // 添加监听
        initListener();
        // 添加换肤监听
        ChangeUIComponent.addUI(mProject, this);
        //设置date panel
        setDateToDateJpanel(taskType,deviceMap);
        getContentPanel().setBorder(BorderFactory.createEmptyBorder());
    }

    /**
     * An empty map shows the no-data view. Otherwise setDeviceList picks deviceList, the first
     * page of cells is drawn directly, every device is bucketed into currentPageDevice, and the
     * pager is created only if there is at least one device.
     */
    private void setDateToDateJpanel(int taskType, Map<String, List<Device>> deviceMap) {
        // A non-empty map with no list for the chosen type leaves deviceList empty. In that case
        // the grid is cleared, no pager is built and the label reads Devices(0).
        if (deviceMap.isEmpty()){
            setNoDateJpanel();
            return;
        }
        setDeviceList(taskType, deviceMap);
        dateJpanel.removeAll();
        dateJpanel.setLayout(new GridBagLayout());
        GridBagConstraints c = new GridBagConstraints();
        for (int i = 0; i < deviceList.size(); i++) {
            // Only the first DEVICE_PAGE_SIZE devices get cells here; later pages are drawn on
            // demand by refreshDatePanel.
            if (i < CloudConstants.DEVICE_PAGE_SIZE){
                updateDeviceList(isTvSelected,i, c, deviceList.size(), deviceList.get(i));
            }
            // Page number from the index at twelve per page: indexes 0 to 11 go to page 1, index
            // 12 to page 2 and index 25 to page 3.
            Integer currentPage = i / 12 + 1;
            List<Device> currentDeviceList = new ArrayList<>();
            // Reuses the page's existing list so that devices accumulate in order; the first
            // device of each page starts a new list.
            if (null != this.currentPageDevice.get(currentPage)){
                currentDeviceList = this.currentPageDevice.get(currentPage);
            }
            currentDeviceList.add(deviceList.get(i));
            this.currentPageDevice.put(currentPage,currentDeviceList);
        }
        // This method runs once, from the constructor, so the pager and its listeners are created
        // at most once.
        if (!deviceList.isEmpty()){
            //分页
            pagePanel = new PagePanel(deviceList.size(), 1L, (long) this.currentPageDevice.size());
            //分页panel
            devicePagePanel.setLayout(new FlowLayout(FlowLayout.RIGHT));
            // The bottom and right matte edges, drawn in the panel colour, leave 10 pixels below
            // the pager and 15 to its right.
            devicePagePanel.setBorder(BorderFactory.createMatteBorder(0, 0, 10, 15, CloudTestColorUtils.getPanelBackgroundColor()));
            pagePanel.getPanel().setBackground(CloudTestColorUtils.getPanelBackgroundColor());
            pagePanel.getPanel().setOpaque(true);
            devicePagePanel.add(pagePanel.getPanel());
            devicePagePanel.setBackground(CloudTestColorUtils.getPanelBackgroundColor());
            devicePagePanel.setOpaque(true);
            // Wires the first, previous, next and last labels. They read the page from the manager
            // and choose the page map by isSearch at click time, so later type changes and
            // searches need no rewiring.
            changeDevicePage();
            // The pager is shown only when there is more than one page's worth of devices.
            showDevicePagePanel(deviceList.size());
        }
        // Counts every device of the type, not just the visible page; for a non-empty list this
        // repeats what showDevicePagePanel just set.
        deviceNumLable.setText("Devices(" + deviceList.size() + ")");
        // 重新绘制
        getContentPane().validate();
        getContentPane().repaint();
    }

    /**
     * Task type 1 offers both radios and opens on TV devices if the map has them, otherwise on
     * watch devices. Task types 2 and 6 offer only a locked TV radio. Any other task type changes
     * nothing, so deviceList stays the empty list from the constructor.
     */
    private void setDeviceList(int taskType,Map<String, List<Device>> deviceMap){
        String taskTypeStr = String.valueOf(taskType);
        if ("1".equals(taskTypeStr)){
            tvRb.setVisible(true);
            watchRb.setVisible(true);
            if (null != deviceMap.get("3")){
                isTvSelected = true;
                tvRb.setSelected(true);
                deviceList = deviceMap.get("3");
            }else if(null != deviceMap.get("6")){
                watchRb.setSelected(true);
                deviceList = deviceMap.get("6");
                isTvSelected = false;
            }else {
                // Neither list is present: TV stays the default type and deviceList stays empty.
                isTvSelected = true;
            }
        }else if ("2".equals(taskTypeStr) || "6".equals(taskTypeStr)){
            tvRb.setVisible(true);
            tvRb.setSelected(true);
            // TV is the only type for these tasks, so the radio is shown selected but disabled,
            // and its click listener returns early while it is disabled.
            tvRb.setEnabled(false);
            watchRb.setVisible(false);
            if (null != deviceMap.get("3")){
                deviceList = deviceMap.get("3");
            }
        }
    }

    /**
     * 添加单个设备面板到设备列表
     */
    private void updateDeviceList(boolean isTvSelected, int i, GridBagConstraints c, int size, Device device) {
        // Builds one cell for the device at position i of the page, where size is the number of
        // devices on that page. The caller passes the same GridBagConstraints c for every cell, so
        // fields set for one cell carry over to later ones.
        SuperDevicePanel superDevicePanel = new SuperDevicePanel(device,type,dateList);
        // dateList may be empty, so it is checked before reading its first entry.
        if (!dateList.isEmpty() && dateList.get(0).getId().equals(device.getId())){
            superDevicePanel.getChooseIcon().setVisible(true);
        }else {
            superDevicePanel.getChooseIcon().setVisible(false);
        }
        // The parameter shadows the field of the same name; callers pass the field's current
        // value.
        if (isTvSelected){
            superDevicePanel.getPhoneIcon().setIcon(new ImageIcon(CloudIcons.TV_DEVICE.getScaledInstance(20, 20, Image.SCALE_DEFAULT)));
        }else {
            superDevicePanel.getPhoneIcon().setIcon(new ImageIcon(CloudIcons.GT_WATCH_DEVICE.getScaledInstance(20, 20, Image.SCALE_DEFAULT)));
        }
        superDevicePanels.add(superDevicePanel);
        c.fill = GridBagConstraints.HORIZONTAL;
        // Only the last cell gets vertical weight, so spare height collects in its row. With
        // NORTHWEST anchoring, the cells stay at the top of the grid.
        if (i == size -1){
            c.weighty = 0.6;
        }
        // With one or two devices the panel switches to a left-aligned FlowLayout, which ignores
        // the constraints, so the cells sit side by side at the top left. Because this runs before
        // add, every cell of such a page goes into the flow layout.
        if (size <= 2){
            dateJpanel.setLayout(new FlowLayout(FlowLayout.LEFT));
        }
        c.insets = new Insets(0, 0, 10, 20);
        c.anchor = GridBagConstraints.NORTHWEST;
        // Three columns: i = 7 gives column 1, row 2, and a full page of 12 fills rows 0 to 3.
        c.gridx = i % 3;
        c.gridwidth = 1;
        c.gridy = i / 3;
        JPanel data = superDevicePanel.getRootJpanel();
        dateJpanel.add(data, c);
    }


    /**
     * The close icon and Cancel both dispose the dialog, and the type radios, drag, search and
     * search-clear behaviours are attached here.
     */
    private void initListener() {
        closeIcon.addMouseListener(new HandMouseAdapter() {
            private static final long serialVersionUID = -4609349343947357210L;

            @Override
            public void mouseClicked(final MouseEvent event) {
                super.mouseClicked(event);
                closeDialog();
            }
        });
        cancelJLabel.addMouseListener(new HandMouseAdapter() {
            private static final long serialVersionUID = 4489880139968831520L;

            @Override
            public void mouseClicked(final MouseEvent event) {
                super.mouseClicked(event);
                closeDialog();
            }
        });

        addTVRbListener();

        addWatchRbListener();

        addRootJpanelListener();

        addSearchPanelListener();

        cancleIcon.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                super.mouseClicked(e);
                // Clearing the text does not redraw the grid; the filtered view remains until the
                // next search click or Enter, which with empty text restores the full list.
                searchTextField.setText("");
            }

            @Override
            public void mouseEntered(java.awt.event.MouseEvent event) {
                super.mouseEntered(event);
                Cursor cursor = new Cursor(Cursor.HAND_CURSOR);
                cancleIcon.setCursor(cursor);
            }

            @Override
            public void mouseExited(java.awt.event.MouseEvent event) {
                super.mouseExited(event);
                Cursor cursor = new Cursor(Cursor.DEFAULT_CURSOR);
                cancleIcon.setCursor(cursor);
            }
        });
    }

    /**
     * A search runs only on a click of the magnifier icon or on Enter in the text field, not while
     * typing.
     */
    private void addSearchPanelListener() {
        searchIcon.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                super.mouseClicked(e);
                clickSearchTextField();
            }

            @Override
            public void mouseEntered(java.awt.event.MouseEvent event) {
                super.mouseEntered(event);
                Cursor cursor = new Cursor(Cursor.HAND_CURSOR);
                searchIcon.setCursor(cursor);
            }

            @Override
            public void mouseExited(java.awt.event.MouseEvent event) {
                super.mouseExited(event);
                Cursor cursor = new Cursor(Cursor.DEFAULT_CURSOR);
                searchIcon.setCursor(cursor);
            }
        });

        searchTextField.addKeyListener(new KeyAdapter(){
            @Override
            public void keyPressed(KeyEvent e) {
                super.keyPressed(e);
                // Only Enter from the search field triggers the search; other keys are left to the
                // field.
                if (e.getSource() == searchTextField && e.getKeyCode() == KeyEvent.VK_ENTER) {
                    clickSearchTextField();
                }
            }
        });
    }

    /**
     * Switching to watch rebuilds currentPageDevice from the manager's "6" list, makes that list
     * deviceList, leaves search mode and draws page 1.
     */
    private void addWatchRbListener() {
        // 设置事件监听
        watchRb.addMouseListener(new HandMouseAdapter() {
            private static final long serialVersionUID = -4609349343947357210L;

            @Override
            public void mouseClicked(final MouseEvent event) {
                super.mouseClicked(event);
                // Right clicks are ignored, so only a primary click switches the type.
                if (event.getButton() == MouseEvent.BUTTON3){
                    return;
                }
                // A disabled radio never switches the type.
                if (!watchRb.isEnabled()){
                    return;
                }
                isWatch = true;
                type.setWatchChoose(true);
                // The radios are not in a button group, so the other radio is deselected by hand.
                watchRb.setSelected(isWatch);
                tvRb.setSelected(false);
                Map<String, List<Device>> allDeviceMap = AppListManager.getIntance().getAllDeviceMap();
                List<Device> watchDeviceList = allDeviceMap.get("6");
                // With no watch list, deviceList becomes empty and the no-data view is shown, so
                // later searches return at once.
                if (null != watchDeviceList){
                    // 先清空数据
                    currentPageDevice.clear();
                    // Same twelve-per-page bucketing as setDateToDateJpanel; for example, 13
                    // watches give page 1 with 12 and page 2 with 1.
                    for (int i = 0; i < watchDeviceList.size(); i++) {
                        Integer currentPage = i / 12 + 1;
                        List<Device> currentDeviceList = new ArrayList<>();
                        if (null != currentPageDevice.get(currentPage)){
                            currentDeviceList = currentPageDevice.get(currentPage);
                        }
                        currentDeviceList.add(watchDeviceList.get(i));
                        currentPageDevice.put(currentPage,currentDeviceList);
                    }
                    deviceList = watchDeviceList;
                    showDevicePagePanel(watchDeviceList.size());
                    // Search mode ends, but the text stays in the search field.
                    isSearch = false;
                    // Must be set before refreshDatePanel, which passes it to updateDeviceList to
                    // choose the watch icon.
                    isTvSelected = false;
                    // Passing the list size as totalCount updates the pager's Total label. Page 1
                    // must exist in the map, so this needs a non-empty list.
                    refreshDatePanel(1,currentPageDevice, watchDeviceList.size(), currentPageDevice.size());
                }else {
                    deviceList = new ArrayList<>();
                    setNoDateJpanel();
                }
                // Sets the watch icon on every cell in superDevicePanels; after the no-data branch
                // these are the cells of the last page drawn.
                for (SuperDevicePanel superDevicePanel : superDevicePanels) {
                    superDevicePanel.getPhoneIcon().setIcon(new ImageIcon(CloudIcons.GT_WATCH_DEVICE.getScaledInstance(20, 20, Image.SCALE_DEFAULT)));
                }
            }
        });
    }

    /**
     * Mirrors the watch listener for the "3" list, and also clears the watch flag on the shared
     * HarmonyType.
     */
    private void addTVRbListener() {
        // 设置事件监听
        tvRb.addMouseListener(new HandMouseAdapter() {
            private static final long serialVersionUID = -4609349343947357210L;
            @Override
            public void mouseClicked(final MouseEvent event) {
                super.mouseClicked(event);
                if (event.getButton() == MouseEvent.BUTTON3){
                    return;
                }
                if (!tvRb.isEnabled()){
                    return;
                }
                isTV = true;
                type.setTvChoose(true);
                tvRb.setSelected(isTV);
                type.setWatchChoose(false);
                watchRb.setSelected(false);
                Map<String, List<Device>> allDeviceMap = AppListManager.getIntance().getAllDeviceMap();
                List<Device> tvDeviceList = allDeviceMap.get("3");
                if (null != tvDeviceList){
                    // 先清空数据
                    currentPageDevice.clear();
                    for (int i = 0; i < tvDeviceList.size(); i++) {
                        Integer currentPage = i / 12 + 1;
                        List<Device> currentDeviceList = new ArrayList<>();
                        if (null != currentPageDevice.get(currentPage)){
                            currentDeviceList = currentPageDevice.get(currentPage);
                        }
                        currentDeviceList.add(tvDeviceList.get(i));
                        currentPageDevice.put(currentPage,currentDeviceList);
                    }
                    deviceList = tvDeviceList;
                    showDevicePagePanel(tvDeviceList.size());
                    isSearch = false;
                    // Set before refreshDatePanel so that the new cells get the TV icon.
                    isTvSelected = true;
                    refreshDatePanel(1,currentPageDevice, tvDeviceList.size(), currentPageDevice.size());
                }else {
                    deviceList = new ArrayList<>();
                    setNoDateJpanel();
                }
                for (SuperDevicePanel superDevicePanel : superDevicePanels) {
                    superDevicePanel.getPhoneIcon().setIcon(new ImageIcon(CloudIcons.TV_DEVICE.getScaledInstance(20, 20, Image.SCALE_DEFAULT)));
                }
            }
        });
    }

    /**
     * The dialog is undecorated and has no title bar, so the window is moved by dragging
     * rootJpanel.
     */
    private void addRootJpanelListener() {
        rootJpanel.addMouseListener(new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent event) {
                // 记录坐标
                baseX = event.getX();
                baseY = event.getY();
            }
        });

        rootJpanel.addMouseMotionListener(new MouseMotionAdapter() {
            @Override
            public void mouseDragged(MouseEvent event) {
                // 移动组件
                int top = getLocation().y;
                int left = getLocation().x;
                // Moves the window by the drag distance from the press point: pressed at (100, 10)
                // and dragged to (130, 15) moves it 30 right and 5 down. Event coordinates are
                // relative to rootJpanel, which moves with the window, so each event gives only
                // the new delta.
                setLocation(left + event.getX() - baseX, top + event.getY() - baseY);
            }
        });
    }

    public void closeDialog() {
        dispose();
    }

    private void initPanel() {
        // Applies fixed borders, fonts and the confirm button colours.
        rootJpanel.setBorder(BorderFactory.createLineBorder(Color.decode("#999999"), 1));
        titleJpanel.setOpaque(true);
        titleName.setFont(StyleUtils.PLAIN16FONT);
        closeIcon.setIcon(new ImageIcon(CloudIcons.GET_CLOSE_DIALOG_ICON.getScaledInstance(16, 16, Image.SCALE_DEFAULT)));
        typeParamJpanel.setBorder(BorderFactory.createLineBorder(CloudTestColorUtils.getBorderBackgroundColor(),1));
        typeParamJpanel.setSize(-1,67);
        chooseJpanel.setSize(-1,70);
        searchJpanel.setBorder(BorderFactory.createLineBorder(CloudTestColorUtils.getBorderBackgroundColor(),1));
        deviceNumLable.setFont(StyleUtils.PLAIN12FONT);
        deviceJScroll.setBorder(BorderFactory.createEmptyBorder());
        cancelJLabel.setFont(StyleUtils.PLAIN12FONT);
        cancelJLabel.setBorder(BorderFactory.createLineBorder(CloudTestColorUtils.getCancelBorderColor()));
        confirmJLabel.setBackground(CloudTestColorUtils.getConfirmBackground());
        confirmJLabel.setForeground(CloudTestColorUtils.getConfirmForeground());
        confirmJLabel.setFont(StyleUtils.PLAIN12FONT);
        confirmJLabel.setOpaque(true);
        getContentPanel().setBorder(BorderFactory.createEmptyBorder());
        // Replaces the insets set in the layout setup with an empty border of 48 pixels on the
        // left and 38 on the right around the device grid.
        dateJpanel.setBorder(BorderFactory.createEmptyBorder(0,48,0,38));
        searchIcon.setBorder(BorderFactory.createEmptyBorder(0,10,0,0));
        cancleIcon.setBorder(BorderFactory.createEmptyBorder(0,0,0,5));
    }

    /**
     * Besides the colours, this sets up the search field: editable, borderless, a tooltip, and a
     * SearchRegExp document built from a pattern of CJK ideographs, space, digits, ASCII letters,
     * underscore and hyphen.
     */
    private void initColor() {
        rootJpanel.setBackground(CloudTestColorUtils.getPanelBackgroundColor());
        titleJpanel.setBackground(CloudTestColorUtils.getTitlePanelBackgroundColor());
        titleIcon.setBackground(Color.decode("#292D33"));
        titleName.setBackground(Color.decode("#292D33"));
        closeIcon.setBackground(Color.decode("#292D33"));
        titleName.setForeground(CloudTestColorUtils.getTextHoverBackGround());
        typeJpanel.setBackground(CloudTestColorUtils.getPanelBackgroundColor());
        typeParamJpanel.setBackground(CloudTestColorUtils.getPanelBackgroundColor());
        tvRb.setBackground(CloudTestColorUtils.getPanelBackgroundColor());
        watchRb.setBackground(CloudTestColorUtils.getPanelBackgroundColor());
        typeLable.setBackground(CloudTestColorUtils.getPanelBackgroundColor());
        typeLable.setFont(StyleUtils.PLAIN12FONT);
        typeLable.setForeground(CloudTestColorUtils.getLabelBackgroundColor());
        tvRb.setForeground(CloudTestColorUtils.getTextHoverBackGround());
        watchRb.setForeground(CloudTestColorUtils.getTextHoverBackGround());
        chooseJpanel.setBackground(CloudTestColorUtils.getPanelBackgroundColor());
        deviceNumLable.setBackground(CloudTestColorUtils.getPanelBackgroundColor());
        searchJpanel.setBackground(CloudTestColorUtils.getPanelBackgroundColor());
        searchIcon.setBackground(CloudTestColorUtils.getPanelBackgroundColor());
        cancleIcon.setBackground(CloudTestColorUtils.getPanelBackgroundColor());
        deviceNumLable.setForeground(CloudTestColorUtils.getTextHoverBackGround());
        chooseJpanel.setForeground(CloudTestColorUtils.getLabelBackgroundColor());
        deviceJScroll.setBackground(CloudTestColorUtils.getPanelBackgroundColor());
        dateJpanel.setBackground(CloudTestColorUtils.getPanelBackgroundColor());
        submitJpanel.setBackground(CloudTestColorUtils.getPanelBackgroundColor());
        searchTextField.setEditable(true);
        searchTextField.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        searchTextField.setToolTipText(CloudMessageBundle.message("SEARCH_TEXT_RANGE"));
        searchTextField.setDocument(new SearchRegExp("^[\\u4E00-\\u9FA5 0-9a-zA-Z_-]+$"));
        searchTextField.setFont(StyleUtils.PLAIN12FONT);
    }

    private void initStyle() {
        // Both radios draw checkbox images for their unselected and selected states.
        tvRb.setIcon(CloudIcons.CHECKBOX_NORMAL);
        tvRb.setSelectedIcon(CloudIcons.CHECKBOX_SELECTED);
        watchRb.setIcon(CloudIcons.CHECKBOX_NORMAL);
        watchRb.setSelectedIcon(CloudIcons.CHECKBOX_SELECTED);
        deviceJScroll.setBorder(BorderFactory.createEmptyBorder());
    }

    private void initDialogSize() {
        // Modal and without window decorations; the size is fixed at 1096 by 740.
        setModal(true);
        setUndecorated(true);
        // 设置根面板大小
        rootJpanel.setBackground(CloudTestColorUtils.getPanelBackgroundColor());
        int width = 1096;
        int height = 740;
        rootJpanel.setMinimumSize(new Dimension(width, height));
        rootJpanel.setPreferredSize(new Dimension(width, height));
        // 设置弹框大小
        this.setSize(width, height);
        // 获取工具包
        Toolkit kit = Toolkit.getDefaultToolkit();
        Dimension screenSize = kit.getScreenSize();
        int screenWidth = screenSize.width / 2;
        int screenHeight = screenSize.height / 2;
        // Centres the dialog on the default screen: on 1920 by 1080 the top left is (960 - 548,
        // 540 - 370) = (412, 170).
        setLocation(screenWidth - width / 2, screenHeight - height / 2);
    }

    /**
     * Replaces the grid with one centred message label and hides the pager. The count label is
     * first set from deviceList and then overwritten by showDevicePagePanel(0), so it always ends
     * as Devices(0), even when a search of a non-empty list found nothing.
     */
    private void setNoDateJpanel() {
        dateJpanel.removeAll();
        JLabel noDataPanel = new JLabel();
        noDataPanel.setText(CloudMessageBundle.message("APP_LIST_NO_MORE"));
        noDataPanel.setForeground(CloudTestColorUtils.getMoreTextColor());
        noDataPanel.setFont(new Font("Microsoft YaHei", Font.BOLD, 14));
        dateJpanel.add(noDataPanel);
        dateJpanel.setLayout(new FlowLayout(FlowLayout.CENTER));
        deviceNumLable.setText("Devices(" + deviceList.size() + ")");
        showDevicePagePanel(0);
        // 重新绘制
        getContentPane().validate();
        getContentPane().repaint();
    }

    /**
     * DialogWrapper places rootJpanel in the centre. The null north and south panels below leave
     * out the default header and button row, so Confirm and Cancel come only from submitJpanel.
     */
    @Nullable
    @Override
    protected JComponent createCenterPanel() {
        return rootJpanel;
    }

    @Override
    protected JComponent createNorthPanel() {
        return null;
    }

    @Override
    protected JComponent createSouthPanel() {
        return null;
    }

    public List<SuperDevicePanel> getSuperDevicePanels() {
        return superDevicePanels;
    }

    /**
     * refreshDatePanel calls this to give the visible page's cells to the instance held by
     * AppListManager.
     */
    public void setSuperDevicePanels(List<SuperDevicePanel> superDevicePanels) {
        this.superDevicePanels = superDevicePanels;
    }

    /**
     * No listener is attached to Confirm in this class.
     */
    public JLabel getConfirmJLabel() {
        return confirmJLabel;
    }

    public void setConfirmJLabel(JLabel confirmJLabel) {
        this.confirmJLabel = confirmJLabel;
    }

    /**
     * Attaches click and hover behaviour to the four navigation labels, so pagePanel must already
     * exist.
     */
    private void changeDevicePage() {
        // 上一页
        setPreviousPageMouse(pagePanel.getPreviousPageLabel());
        // 下一页
        setNextPageMouse(pagePanel.getNextPageLabel());
        // 首页
        setFirstOrLastPageMouse(pagePanel.getFirstPage(), true);
        // 尾页
        setFirstOrLastPageMouse(pagePanel.getLastPagePage(), false);
    }

    /**
     * A click goes back one page unless already on page 1, and the hand cursor appears only when a
     * previous page exists.
     */
    private void setPreviousPageMouse(Component target) {
        target.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(final MouseEvent event) {
                super.mouseClicked(event);
                int currentPage = AppListManager.getIntance().getCurrentDevicePage();
                if (currentPage > 1) {
                    //上一页
                    if (isSearch){
                        // Passes null as totalCount, so the Total label keeps its value while
                        // paging.
                        refreshDatePanel(currentPage - 1, searchCurrentPageDevice, null, searchCurrentPageDevice.size());
                    }else {
                        refreshDatePanel(currentPage - 1, currentPageDevice, null, currentPageDevice.size());
                    }
                }
            }

            @Override
            public void mouseEntered(final MouseEvent event) {
                super.mouseEntered(event);
                int currentPage = AppListManager.getIntance().getCurrentDevicePage();
                if (currentPage == 1) {
                    return;
                }
                Cursor cursor = new Cursor(Cursor.HAND_CURSOR);
                target.setCursor(cursor);
            }

            @Override
            public void mouseExited(final MouseEvent event) {
                super.mouseExited(event);
                Cursor cursor = new Cursor(Cursor.DEFAULT_CURSOR);
                target.setCursor(cursor);
            }
        });
    }

    /**
     * Advances while the current page is below the active map's page count; for example, on page 3
     * of 3 a click does nothing.
     */
    private void setNextPageMouse(Component target) {
        target.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(final MouseEvent event) {
                super.mouseClicked(event);
                int currentPage = AppListManager.getIntance().getCurrentDevicePage();
                if (isSearch){
                    if (currentPage < searchCurrentPageDevice.size()){
                        refreshDatePanel(currentPage + 1, searchCurrentPageDevice, null, searchCurrentPageDevice.size());
                    }
                }else {
                    if (currentPage < currentPageDevice.size()){
                        refreshDatePanel(currentPage + 1, currentPageDevice, null, currentPageDevice.size());
                    }
                }
            }

            @Override
            public void mouseEntered(final MouseEvent event) {
                super.mouseEntered(event);
                int currentPage = AppListManager.getIntance().getCurrentDevicePage();
                // The hover check compares with currentPageDevice, the unfiltered page count, in
                // both modes.
                if (currentPage == currentPageDevice.size()) {
                    return;
                }
                Cursor cursor = new Cursor(Cursor.HAND_CURSOR);
                target.setCursor(cursor);
            }

            @Override
            public void mouseExited(final MouseEvent event) {
                super.mouseExited(event);
                Cursor cursor = new Cursor(Cursor.DEFAULT_CURSOR);
                target.setCursor(cursor);
            }
        });

    }

    /**
     * First jumps to page 1 and Last to the active map's size. A click while already on that page
     * returns without redrawing.
     */
    private void setFirstOrLastPageMouse(Component target, boolean isFirstPage) {
        target.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(final MouseEvent event) {
                super.mouseClicked(event);
                int currentPage = AppListManager.getIntance().getCurrentDevicePage();
                if (isFirstPage) {
                    // 第一页
                    if (currentPage == 1L) {
                        return;
                    }
                    currentPage = 1;
                } else {
                    if (isSearch){
                        // 最后一页
                        if (currentPage == searchCurrentPageDevice.size()) {
                            return;
                        }
                        currentPage = searchCurrentPageDevice.size();
                    }else {
                        // 最后一页
                        if (currentPage == currentPageDevice.size()) {
                            return;
                        }
                        currentPage = currentPageDevice.size();
                    }
                }
                refresh(currentPage);
            }

            @Override
            public void mouseEntered(final MouseEvent event) {
                super.mouseEntered(event);
                int currentPage = AppListManager.getIntance().getCurrentDevicePage();
                // For Last, the hover check compares with currentPageDevice.size() in both modes.
                if ((isFirstPage && currentPage == 1L) || (!isFirstPage && currentPage == currentPageDevice.size())) {
                    return;
                }
                Cursor cursor = new Cursor(Cursor.HAND_CURSOR);
                target.setCursor(cursor);
            }

            @Override
            public void mouseExited(final MouseEvent event) {
                super.mouseExited(event);
                Cursor cursor = new Cursor(Cursor.DEFAULT_CURSOR);
                target.setCursor(cursor);
            }
        });
    }

    /**
     * Redraws currentPage from the map chosen by isSearch, passing null so the Total label stays
     * unchanged.
     */
    private void refresh(int currentPage) {
        if (isSearch) {
            refreshDatePanel(currentPage, searchCurrentPageDevice, null, searchCurrentPageDevice.size());
        }else {
            refreshDatePanel(currentPage, currentPageDevice, null, currentPageDevice.size());
        }
    }

    /**
     * Requires an entry for currentPage in the given map. It clears the grid and cell list,
     * rebuilds one cell per device on that page, and hands the cells to the dialog held by
     * AppListManager, which must already be set. The page label shows currentPage/totalSize, for
     * example "  2/3  ", and Total changes only when totalCount is not null.
     */
    private void refreshDatePanel(int currentPage,Map<Integer, List<Device>> currentPageDevice, Integer totalCount, int totalSize) {
        dateJpanel.removeAll();
        superDevicePanels.clear();
        dateJpanel.setLayout(new GridBagLayout());
        GridBagConstraints c = new GridBagConstraints();
        // Stored before the cells are built, so the pager listeners read the new page on their
        // next event.
        AppListManager.getIntance().setCurrentDevicePage(currentPage);
        List<Device> currentPageDeviceList = currentPageDevice.get(currentPage);
        for (int i = 0; i < currentPageDeviceList.size(); i++) {
            updateDeviceList(isTvSelected,i, c, currentPageDeviceList.size(), currentPageDeviceList.get(i));
        }
        // The dialog instance from the manager receives the new cell list; when that instance is
        // this dialog, the setter stores the same list back in its own field.
        SelectDevicesDialog selectDevicesDialog = AppListManager.getIntance().getSelectDevicesDialog();
        selectDevicesDialog.setSuperDevicePanels(superDevicePanels);
        AppListManager.getIntance().setSelectDevicesDialog(selectDevicesDialog);
        // pagePanel is null when the dialog opened without devices of the chosen type.
        if (null != pagePanel) {
            pagePanel.getCurrentPageNo().setText("  " + currentPage + "/" + totalSize + "  ");
            if (null != totalCount){
                pagePanel.getTotalRecordLabel().setText("Total: " + totalCount + "  ");
            }
        }
        // 重新绘制
        getContentPane().validate();
        getContentPane().repaint();
    }

    /**
     * Filters deviceList by String.contains on the alias, which is case sensitive, into
     * searchCurrentPageDevice, in pages of DEVICE_PAGE_SIZE. Empty text restores the unfiltered
     * pages.
     */
    private void clickSearchTextField(){
        String searchText = searchTextField.getText();
        // With no devices of the current type there is nothing to filter, so the view stays as it
        // is.
        if (deviceList.isEmpty()){
            return;
        }
        // Cleared before either branch, so results from an earlier search never mix with the new
        // ones.
        searchCurrentPageDevice.clear();
        if (StringUtils.isEmpty(searchText)){
            isSearch = false;
            // Empty text makes the pager visible directly, without the twelve-device check in
            // showDevicePagePanel.
            devicePagePanel.setVisible(true);
            deviceNumLable.setText("Devices(" + deviceList.size() + ")");
            refreshDatePanel(1, currentPageDevice, deviceList.size(), currentPageDevice.size());
        }else {
            isSearch = true;
            Integer currentPage = 1;
            Integer total = 0;
            for (Device device : deviceList) {
                // For example, "TV" matches "MyTV-01" but not "mytv-01".
                if (device.getAlias().contains(searchText)){
                    List<Device> currentDeviceList = new ArrayList<>();
                    if (null != searchCurrentPageDevice.get(currentPage)){
                        currentDeviceList = searchCurrentPageDevice.get(currentPage);
                    }
                    currentDeviceList.add(device);
                    searchCurrentPageDevice.put(currentPage,currentDeviceList);
                    total ++;
                    // DEVICE_PAGE_SIZE is compared as a Long, so the size is cast to long before
                    // equals, and once a page fills, later matches start the next page. If the
                    // matches end exactly on a full page, currentPage has moved on but no entry
                    // was created, so the map's size is still the true page count.
                    if (CloudConstants.DEVICE_PAGE_SIZE.equals((long) currentDeviceList.size())){
                        currentPage ++;
                    }
                }
            }
            // No matches shows the no-data view, while isSearch stays true with an empty result
            // map.
            if (searchCurrentPageDevice.isEmpty()){
                setNoDateJpanel();
                return;
            }
            // total is the match count; for example, 13 matches show the pager, Devices(13) and
            // page 1/2.
            showDevicePagePanel(total);
            refreshDatePanel(1, searchCurrentPageDevice, total, searchCurrentPageDevice.size());
        }
    }

    /**
     * A page holds twelve, so the pager is hidden for up to 12 devices and shown from 13. The
     * count label is set to total in both cases.
     */
    private void showDevicePagePanel(int total) {
        if (total <= 12){
            devicePagePanel.setVisible(false);
        }else {
            devicePagePanel.setVisible(true);
        }
        deviceNumLable.setText("Devices(" + total + ")");
    }

    @Override
    public void onItemClick(Device device) {

    }

    /**
     * @noinspection ALL
     */
    private void $$$setupUI$$$() {
        // Creates every component the constructor and init steps use, then lays them out.
        rootJpanel = new JPanel();
        titleJpanel = new JPanel();
        titleIcon = new JLabel();
        titleName = new JLabel();
        closeIcon = new JLabel();
        typeJpanel = new JPanel();
        typeParamJpanel = new JPanel();
        typeLable = new JLabel();
        tvRb = new JRadioButton();
        watchRb = new JRadioButton();
        chooseJpanel = new JPanel();
        deviceNumLable = new JLabel();
        searchJpanel = new JPanel();
        searchIcon = new JLabel();
        searchTextField = new JTextField();
        cancleIcon = new JLabel();
        submitJpanel = new JPanel();
        confirmJLabel = new JLabel();
        cancelJLabel = new JLabel();
        deviceJScroll = new JScrollPane();
        dateJpanel = new JPanel();
        devicePagePanel = new JPanel();
        // The root is one column of six rows: 0 title, 1 type radios, 2 count and search, 3
        // scrolling device grid, 4 pager, 5 Confirm and Cancel.
        rootJpanel.setLayout(new GridLayoutManager(6, 1, new Insets(0, 0, 0, 0), -1, -1, false, false));
        rootJpanel.setMaximumSize(new Dimension(-1, -1));
        rootJpanel.setMinimumSize(new Dimension(-1, -1));
        titleJpanel.setLayout(new GridLayoutManager(1, 4, new Insets(5, 12, 5, 12), -1, -1, false, false));
        rootJpanel.add(titleJpanel, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH, GridConstraints.FILL_BOTH, GridConstraints.FILL_BOTH, null, null, null, 0, false));
        titleIcon.setIcon(new ImageIcon(getClass().getResource("/icons/logo20x20.png")));
        titleIcon.setText("");
        titleJpanel.add(titleIcon, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null, 0, false));
        final Spacer spacer1 = new Spacer();
        titleJpanel.add(spacer1, new GridConstraints(0, 2, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, GridConstraints.SIZEPOLICY_CAN_SHRINK, null, null, null, 0, false));
        titleName.setText("Select Device");
        titleJpanel.add(titleName, new GridConstraints(0, 1, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null, 0, false));
        closeIcon.setText("");
        titleJpanel.add(closeIcon, new GridConstraints(0, 3, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null, 0, false));
        typeJpanel.setLayout(new GridLayoutManager(1, 1, new Insets(16, 48, 0, 48), -1, -1, false, false));
        rootJpanel.add(typeJpanel, new GridConstraints(1, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH, GridConstraints.FILL_BOTH, GridConstraints.FILL_BOTH, null, null, null, 0, false));
        typeParamJpanel.setLayout(new GridLayoutManager(1, 4, new Insets(16, 20, 16, 0), -1, -1, false, false));
        typeJpanel.add(typeParamJpanel, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_HORIZONTAL, GridConstraints.FILL_BOTH, GridConstraints.FILL_BOTH, null, null, null, 0, false));
        typeLable.setText("Type");
        typeParamJpanel.add(typeLable, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, new Dimension(80, 22), null, 0, false));
        final com.intellij.uiDesigner.core.Spacer spacer2 = new com.intellij.uiDesigner.core.Spacer();
        typeParamJpanel.add(spacer2, new GridConstraints(0, 3, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, GridConstraints.SIZEPOLICY_CAN_SHRINK, null, null, null, 0, false));
        Font tvRbFont = this.$$$getFont$$$("Microsoft YaHei UI", -1, 12, tvRb.getFont());
        if (tvRbFont != null) tvRb.setFont(tvRbFont);
        tvRb.setText("TV");
        typeParamJpanel.add(tvRb, new GridConstraints(0, 1, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_FIXED, null, new Dimension(110, 22), null, 0, false));
        Font watchRbFont = this.$$$getFont$$$("Microsoft YaHei UI", -1, 12, watchRb.getFont());
        if (watchRbFont != null) watchRb.setFont(watchRbFont);
        watchRb.setText("Lite Wearable");
        watchRb.setToolTipText("");
        typeParamJpanel.add(watchRb, new GridConstraints(0, 2, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_FIXED, null, new Dimension(180, 22), null, 0, false));
        chooseJpanel.setLayout(new GridLayoutManager(1, 3, new Insets(28, 48, 6, 48), -1, -1, false, false));
        rootJpanel.add(chooseJpanel, new GridConstraints(2, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH, GridConstraints.FILL_BOTH, GridConstraints.FILL_BOTH, null, null, null, 0, false));
        deviceNumLable.setText("Devices(0)");
        chooseJpanel.add(deviceNumLable, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null, 0, false));
        final com.intellij.uiDesigner.core.Spacer spacer3 = new com.intellij.uiDesigner.core.Spacer();
        chooseJpanel.add(spacer3, new GridConstraints(0, 1, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, GridConstraints.SIZEPOLICY_CAN_SHRINK, null, null, null, 0, false));
        searchJpanel.setLayout(new GridLayoutManager(2, 3, new Insets(0, 0, 0, 0), -1, -1, false, false));
        Font searchJpanelFont = this.$$$getFont$$$("Microsoft YaHei UI", -1, 12, searchJpanel.getFont());
        if (searchJpanelFont != null) searchJpanel.setFont(searchJpanelFont);
        // The search box is fixed at 248 by 32 through equal minimum, preferred and maximum sizes.
        chooseJpanel.add(searchJpanel, new GridConstraints(0, 2, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH, GridConstraints.FILL_BOTH, GridConstraints.FILL_BOTH, new Dimension(248, 32), new Dimension(248, 32), new Dimension(248, 32), 0, false));
        Font searchIconFont = this.$$$getFont$$$("Microsoft YaHei UI", -1, 12, searchIcon.getFont());
        if (searchIconFont != null) searchIcon.setFont(searchIconFont);
        searchIcon.setIcon(new ImageIcon(getClass().getResource("/icons/icon_search.png")));
        searchIcon.setText("");
        searchJpanel.add(searchIcon, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_EAST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, new Dimension(25, 16), null, 0, false));
        Font searchTextFieldFont = this.$$$getFont$$$("Microsoft YaHei UI", -1, 12, searchTextField.getFont());
        if (searchTextFieldFont != null) searchTextField.setFont(searchTextFieldFont);
        searchJpanel.add(searchTextField, new GridConstraints(0, 1, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, GridConstraints.SIZEPOLICY_FIXED, new Dimension(172, 25), new Dimension(172, 25), new Dimension(172, 25), 0, false));
        Font cancleIconFont = this.$$$getFont$$$("Microsoft YaHei UI", -1, 12, cancleIcon.getFont());
        if (cancleIconFont != null) cancleIcon.setFont(cancleIconFont);
        cancleIcon.setIcon(new ImageIcon(getClass().getResource("/icons/closeDialogIcon.png")));
        cancleIcon.setInheritsPopupMenu(false);
        cancleIcon.setText("");
        searchJpanel.add(cancleIcon, new GridConstraints(0, 2, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, new Dimension(16, 16), null, 0, false));
        submitJpanel.setLayout(new GridLayoutManager(1, 3, new Insets(7, 49, 30, 49), -1, -1, false, false));
        rootJpanel.add(submitJpanel, new GridConstraints(5, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH, GridConstraints.FILL_BOTH, GridConstraints.FILL_BOTH, null, null, null, 0, false));
        final com.intellij.uiDesigner.core.Spacer spacer4 = new com.intellij.uiDesigner.core.Spacer();
        submitJpanel.add(spacer4, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, GridConstraints.SIZEPOLICY_CAN_SHRINK, null, null, null, 0, false));
        confirmJLabel.setHorizontalAlignment(0);
        confirmJLabel.setHorizontalTextPosition(0);
        confirmJLabel.setText("Confirm");
        // Confirm sits in column 2 and Cancel in column 1, after the growing spacer in column 0,
        // so both buttons are at the right with Cancel first.
        submitJpanel.add(confirmJLabel, new GridConstraints(0, 2, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, new Dimension(75, 29), new Dimension(75, 29), new Dimension(75, 29), 0, false));
        cancelJLabel.setHorizontalAlignment(0);
        cancelJLabel.setHorizontalTextPosition(0);
        cancelJLabel.setText("Cancel");
        cancelJLabel.setVerifyInputWhenFocusTarget(true);
        cancelJLabel.setVerticalAlignment(0);
        cancelJLabel.setVerticalTextPosition(0);
        submitJpanel.add(cancelJLabel, new GridConstraints(0, 1, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, new Dimension(75, 29), new Dimension(75, 29), new Dimension(75, 29), 0, false));
        // 31 and 21 are the ScrollPaneConstants values for never showing the horizontal and
        // vertical scrollbars.
        deviceJScroll.setHorizontalScrollBarPolicy(31);
        deviceJScroll.setVerticalScrollBarPolicy(21);
        rootJpanel.add(deviceJScroll, new GridConstraints(3, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH, GridConstraints.FILL_BOTH | GridConstraints.SIZEPOLICY_WANT_GROW, GridConstraints.FILL_BOTH | GridConstraints.SIZEPOLICY_WANT_GROW, null, null, null, 0, false));
        // setDateToDateJpanel, refreshDatePanel and setNoDateJpanel replace this layout with
        // GridBagLayout or FlowLayout when they fill the grid.
        dateJpanel.setLayout(new GridLayoutManager(2, 1, new Insets(0, 48, 5, 48), -1, -1, false, false));
        deviceJScroll.setViewportView(dateJpanel);
        // setDateToDateJpanel replaces this with a right-aligned FlowLayout when it creates the
        // pager.
        devicePagePanel.setLayout(new GridLayoutManager(1, 1, new Insets(0, 100, 0, 50), -1, -1, true, false));
        rootJpanel.add(devicePagePanel, new GridConstraints(4, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH, GridConstraints.FILL_BOTH, GridConstraints.FILL_BOTH, null, null, null, 0, false));
    }

    /**
     * @noinspection ALL
     */
    private Font $$$getFont$$$(String fontName, int style, int size, Font currentFont) {
        // Returns null when there is no current font, and every caller then skips setFont.
        if (currentFont == null) return null;
        String resultName;
        if (fontName == null) {
            resultName = currentFont.getName();
        } else {
            Font testFont = new Font(fontName, Font.PLAIN, 10);
            // The named font is used only if it can draw both 'a' and '1'; otherwise the current
            // font's name is kept.
            if (testFont.canDisplay('a') && testFont.canDisplay('1')) {
                resultName = fontName;
            } else {
                resultName = currentFont.getName();
            }
        }
        // A negative style or size keeps the current value; callers pass -1 and 12, so the style
        // is kept and the size becomes 12.
        return new Font(resultName, style >= 0 ? style : currentFont.getStyle(), size >= 0 ? size : currentFont.getSize());
    }

    /**
     * @noinspection ALL
     */
    public JComponent $$$getRootComponent$$$() {
        // Returns the same rootJpanel that createCenterPanel gives to DialogWrapper.
        return rootJpanel;
    }

}
