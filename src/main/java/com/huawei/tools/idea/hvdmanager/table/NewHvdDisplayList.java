/*
 * Builds a Swing panel that lists virtual devices in a sortable, single-selection table. The user
 * can switch between a local-emulator view and a remote-emulator view, filter by device type and
 * by name, refresh, and launch a device. Device lists are fetched through HvdManagerConnection
 * into two cached lists, one per mode. Every refresh, mode switch, type pick or search edit ends
 * in updateSearchAndTypeResults, which filters the current mode's cache into the table model. A
 * center card layout swaps the table for a login panel when the remote view is open without a
 * login. Fetches share one timestamp throttle, while filtering always runs. Selection changes go
 * to registered HvdSelectionListener instances, and a double click on the selected row starts that
 * device.
 */
package com.huawei.tools.idea.hvdmanager.table;

import com.google.common.collect.Lists;
import com.google.common.collect.Sets;
import com.huawei.deveco.common.login.service.HiAiLoginService;
import com.huawei.tools.idea.hvdmanager.CreateHvdAction;
import com.huawei.tools.idea.hvdmanager.HvdDevicesTypeList;
import com.huawei.tools.idea.hvdmanager.HvdInfoProvider;
import com.huawei.tools.idea.hvdmanager.JBLabelUnderLine;
import com.huawei.tools.idea.hvdmanager.SearchTextPanel;
import com.huawei.tools.idea.hvdmanager.model.HvdInfo;
import com.huawei.tools.idea.hvdmanager.utils.HvdIconPair;
import com.huawei.tools.idea.hvdmanager.utils.HvdManagerConnection;
import com.huawei.tools.idea.hvdmanager.utils.HvdUtil;
import com.huawei.utils.HvdBundle;
import com.intellij.ide.BrowserUtil;
import com.intellij.notification.Notification;
import com.intellij.notification.NotificationType;
import com.intellij.notification.Notifications;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.FrameWrapper;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.ui.JBColor;
import com.intellij.ui.ScrollPaneFactory;
import com.intellij.ui.scale.JBUIScale;
import com.intellij.ui.table.TableView;
import com.intellij.util.ui.ColumnInfo;
import com.intellij.util.ui.JBUI;
import com.intellij.util.ui.ListTableModel;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.RowSorter;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableModel;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;

import org.jetbrains.annotations.Nullable;

/**
 * Displays and manages the list of available Hvds.
 */
public class NewHvdDisplayList extends JPanel implements HvdInfoProvider {
    private static final long serialVersionUID = -388274085581452L;
    private static final Logger LOGGER = Logger.getInstance(NewHvdDisplayList.class);

    public enum Mode {
        LOCAL_EMULATOR,
        REMOTE_EMULATOR,
        REMOTE_DEVICE
    }

    /**
     * Passed to remote fetches and remote launches and returned by getActionEvent; it may be null.
     */
    private AnActionEvent myHvdActionEvent;

    /**
     * Starts as LOCAL_EMULATOR when a local emulator is installed, otherwise REMOTE_EMULATOR. It
     * changes only through switchToLocalEmulator and switchToRemoteEmulator, and it selects the
     * column set, the type items, the cache shown and the start call used.
     */
    private Mode myMode;

    /**
     * Read once in the constructor. When false, no Local Emulator label is built and the Remote
     * Emulator label gets no listeners, so the view stays in remote mode.
     */
    private boolean localEmulatorEnable;


    private final Project myProject;
    private final JPanel myCenterCardPanel;
    /**
     * Card names for myCenterCardPanel: the table scroll pane versus the login panel.
     */
    private static final String SHOW_TABLE = "show-table";
    private static final String SHOW_LOGIN = "show-login";
    private CardLayout centerCardLayout;

    private final JPanel myNotificationPanel;
    private final JPanel myHeadPanel;
    private final JPanel mySearchPanel;
    private final JPanel myMiddlePanel;
    private final JPanel myLabelPanel;
    private final FrameWrapper myDialog;
    private final SearchTextPanel mySearchTextPanel;
    private final JButton newDeviceButton;
    private TableView<HvdInfo> myTable;
    private final ListTableModel<HvdInfo> myModel;

    /**
     * A hash set, so registering the same listener twice keeps one entry, and notification order
     * is not defined.
     */
    private Set<HvdSelectionListener> myListeners = Sets.newHashSet();
    /**
     * Each fetch replaces these caches wholesale. updateSearchAndTypeResults reads the one
     * matching myMode, so when a fetch is throttled the last fetched list for that mode is shown.
     */
    private List<HvdInfo> remoteHvdInfos = Lists.newArrayList();
    private List<HvdInfo> localHvdInfos = Lists.newArrayList();
    /**
     * Items for the type list, filled in createWestPanel: local mode offers only All and Phone,
     * remote mode offers six types.
     */
    private final List<String> myLocalType = Lists.newArrayList();
    private final List<String> myRemoteType = Lists.newArrayList();
    /**
     * Current type filter; the value All turns type filtering off in filterDevice.
     */
    private String devicesType = "All";

    private HvdDevicesTypeList myHvdDevicesTypeList;
    // width for type column
    private final int typeHvdIconColumnWidth = 85;
    /**
     * Its width is scaled by the IDE scale factor, and both column sets share this one instance.
     */
    private final NewHvdIconColumnInfo typeHvdIconColumnInfo =
            new NewHvdIconColumnInfo(HvdBundle.message("hvddisplaylist.table.type.column.name"),
                    JBUIScale.scale(typeHvdIconColumnWidth));

    /**
     * The local name column is given this panel as its provider, unlike the remote name column.
     */
    private final NewHvdDeviceNameColumnInfo hvdLocalDeviceNameColumnInfo = new NewHvdDeviceNameColumnInfo(this);

    private final NewHvdColumnInfo hvdRemoteDeviceNameColumnInfo = new NewHvdColumnInfo.DeviceNameColumn();
    private final NewHvdColumnInfo hvdStatusColumnInfo = new NewHvdColumnInfo.RemoteStatusColumn();
    private final NewHvdColumnInfo hvdLocalStatusColumnInfo = new NewHvdColumnInfo.LocalStatusColumn();
    private final NewHvdColumnInfo densityHvdColumnInfo = new NewHvdColumnInfo.DensityColumn();
    private final NewHvdColumnInfo resolutionHvdColumnInfo = new NewHvdColumnInfo.ResolutionColumn();
    private final NewHvdColumnInfo apiHvdColumnInfo = new NewHvdColumnInfo.ApiColumn();
    private final NewHvdColumnInfo cpuHvdColumnInfo = new NewHvdColumnInfo.CpuArchColumn();

    /**
     * Each mode has its own actions column bound to this panel together with that mode.
     */
    private final NewHvdActionsColumnInfo localActionsColumn = new NewHvdActionsColumnInfo(this,
            Mode.LOCAL_EMULATOR, 3);
    private final NewHvdActionsColumnInfo remoteEmulatorActionsColumn = new NewHvdActionsColumnInfo(this,
            Mode.REMOTE_EMULATOR);

    /**
     * The apiVersion value at which filterDevice hides Car devices.
     */
    private static final String TEMPT_CAR_API_3_FILTER = "3";

    /**
     * The local set has density, size and local status columns, whereas the remote set below has
     * resolution and remote status instead and no density or size.
     */
    private final ColumnInfo[] myLocalColumnInfos = new ColumnInfo[]{
            typeHvdIconColumnInfo,
            hvdLocalDeviceNameColumnInfo,
            densityHvdColumnInfo,
            apiHvdColumnInfo,
            cpuHvdColumnInfo,
            new NewHvdSizeColumnInfo(),
            hvdLocalStatusColumnInfo,
            localActionsColumn
    };

    private final ColumnInfo[] myRemoteColumnInfos = new ColumnInfo[]{
            typeHvdIconColumnInfo,
            hvdRemoteDeviceNameColumnInfo,
            resolutionHvdColumnInfo,
            apiHvdColumnInfo,
            cpuHvdColumnInfo,
            hvdStatusColumnInfo,
            remoteEmulatorActionsColumn
    };

    /**
     * Time of the last fetch in System.nanoTime units. Both forceRefresh and refreshHvds compare
     * against it and update it, so a fetch by either one delays the other.
     */
    private long timeTrigger = 0;

    /**
     * Instance field initializers, including myTableListener and all column infos, run before this
     * body, so they exist when initTable registers them. initTable must come before initUI, which
     * wraps myTable in a scroll pane. forceRefresh comes last because it reads the search panel
     * and picks a card.
     */
    public NewHvdDisplayList(FrameWrapper dialog, @Nullable Project project, @Nullable AnActionEvent avdActionEvent) {
        myModel = new ListTableModel<>();

        myHvdActionEvent = avdActionEvent;
        myDialog = dialog;
        myProject = project;
        centerCardLayout = new CardLayout();
        myCenterCardPanel = new JPanel(centerCardLayout);
        myHeadPanel = new JPanel(new BorderLayout());
        myNotificationPanel = new JPanel();
        mySearchPanel = new JPanel();
        myLabelPanel = new JPanel(new GridLayout(1, 2, 0, 0));
        myMiddlePanel = new JPanel(new GridLayout(1, 1, 0, 0));
        mySearchTextPanel = new SearchTextPanel();
        newDeviceButton = new JButton(new CreateHvdAction(this));
        localEmulatorEnable = HvdManagerConnection.getInstance().isInstalledLocalEmulator();
        if (localEmulatorEnable) {
            // default show Local Emulator
            myMode = Mode.LOCAL_EMULATOR;
        } else {
            // default show Remote Emulator
            myMode = Mode.REMOTE_EMULATOR;
        }

        initTable();
        initUI();
        forceRefresh();
    }

    /**
     * Picks the starting column set from myMode. It then builds the table with wrapping renderers,
     * single selection, the hover-editing listener and the double-click launch listener.
     */
    private void initTable() {
        if (myMode == Mode.LOCAL_EMULATOR) {
            myModel.setColumnInfos(myLocalColumnInfos);
        } else {
            myModel.setColumnInfos(myRemoteColumnInfos);
        }

        myModel.setSortable(true);
        myTable = new TableView<>();
        myTable.setModelAndUpdateColumns(myModel);

        // Both renderers wrap the table's own defaults, so the platform look is kept and only
        // padding and sort icons are added.
        myTable.getTableHeader()
                .setDefaultRenderer(new MyHeaderRenderer(myTable.getTableHeader().getDefaultRenderer()));
        myTable.setDefaultRenderer(Object.class, new NewHvdDisplayList.MyRenderer(myTable.getDefaultRenderer(Object.class)));
        // With reordering off, view column indices stay equal to model indices, which getIcon
        // depends on when it matches sort keys to the rendered column.
        myTable.getTableHeader().setReorderingAllowed(false);
        myTable.setShowGrid(false);
        myTable.setShowVerticalLines(false);
        myTable.setShowHorizontalLines(true);
        myTable.setShowHorizontalLines(true);
        // One pixel of vertical spacing together with horizontal lines draws a separator between
        // rows and none between columns.
        myTable.setIntercellSpacing(new Dimension(0, 1));
        // Registered as both a mouse and a motion listener, so hover, enter, exit and click all
        // reach possiblySwitchEditors.
        myTable.addMouseListener(myTableListener);
        myTable.addMouseMotionListener(myTableListener);
        myTable.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        myTable.getSelectionModel().addListSelectionListener(createListSelectionListener());

        LaunchListener launchListener = new LaunchListener();
        myTable.addMouseListener(launchListener);
    }


    /**
     * Lays out the head panel north, the card panel center, the buttons south and the type list
     * west.
     */
    private void initUI() {
        setLayout(new BorderLayout());
        initMyHeadPanel();
        JPanel contentPanel = new JPanel(new BorderLayout());
        contentPanel.add(myHeadPanel, BorderLayout.NORTH);
        myCenterCardPanel.add(ScrollPaneFactory.createScrollPane(myTable), SHOW_TABLE);
        myCenterCardPanel.add(new LoginPanel(myProject, this), SHOW_LOGIN);
        contentPanel.add(myCenterCardPanel, BorderLayout.CENTER);
        contentPanel.add(createSouthPanel(), BorderLayout.SOUTH);

        contentPanel.add(createWestPanel(), BorderLayout.WEST);
        add(contentPanel, BorderLayout.CENTER);
        // The first card depends only on the login state. The forceRefresh that follows in the
        // constructor picks the card again, also taking the mode into account.
        if (HiAiLoginService.getLoginFlag()) {
            centerCardLayout.show(myCenterCardPanel, SHOW_TABLE);
        } else {
            centerCardLayout.show(myCenterCardPanel, SHOW_LOGIN);
        }
    }


    // init upper label of interface
    private void initMyHeadPanel() {
        // Uses the look and feel's label font at 16 points, falling back to a plain monospaced
        // 16-point font when none is defined.
        myNotificationPanel.setLayout(new BoxLayout(myNotificationPanel, BoxLayout.Y_AXIS));
        Font font = UIManager.getFont("Label.font");
        Font currentFont;
        if (font == null) {
            currentFont = new Font(Font.MONOSPACED, Font.PLAIN, 16);
        } else {
            currentFont = new Font(font.getFontName(), font.getStyle(), 16);
        }

        final JBLabelUnderLine remoteEmulator = new JBLabelUnderLine("Remote Emulator");
        remoteEmulator.setFont(currentFont);
        remoteEmulator.setUnderLine(false);
        // Both switch listeners are attached only here, so without a local emulator clicking
        // Remote Emulator does nothing.
        if (localEmulatorEnable) {
            JBLabelUnderLine localEmulator = new JBLabelUnderLine("Local Emulator");
            localEmulator.setFont(currentFont);
            localEmulator.setUnderLine(true);
            localEmulator.addMouseListener(createLocalEmulatorMouseListener(localEmulator, remoteEmulator));
            remoteEmulator.addMouseListener(createRemoteEmulatorMouseListener(localEmulator, remoteEmulator));
            myLabelPanel.add(localEmulator);
        }
        myLabelPanel.add(remoteEmulator);

        // updateSearchAndTypeResults checks this same placeholder message, so a field holding
        // exactly that text counts as no search.
        mySearchTextPanel.getTextEditor().getEmptyText().setText(HvdBundle.message("searchtextpanel.default.text"));
        mySearchTextPanel.getTextEditor().setForeground(JBColor.GRAY);
        mySearchTextPanel.addDocumentListener(createSearchPanelDocumentListener());

        mySearchPanel.setLayout(new BorderLayout());
        mySearchPanel.add(myLabelPanel, BorderLayout.WEST);

        mySearchPanel.add(new JLabel("         "));
        // A 470-pixel left inset pushes the search field to the right within the head row.
        myMiddlePanel.setBorder(BorderFactory.createEmptyBorder(0, 470, 0, 0));
        myMiddlePanel.add(mySearchTextPanel, BorderLayout.CENTER);
        mySearchTextPanel.setSize(380, 32);
        mySearchPanel.add(myMiddlePanel, BorderLayout.CENTER);

        myHeadPanel.add(myNotificationPanel, BorderLayout.NORTH);
        myHeadPanel.add(mySearchPanel, BorderLayout.SOUTH);
        myHeadPanel.setBorder(HvdUtil.createBorder(0, 0, 10, 0));
    }

    /**
     * Builds the type filter list. Its first items depend on the mode at construction, and later
     * mode switches replace them with setItems.
     */
    private JComponent createWestPanel() {
        JPanel panel = new JPanel(new BorderLayout());

        JPanel eastPanel = new JPanel();
        eastPanel.setBorder(HvdUtil.createBorder(0, 0, 0, 10));
        panel.add(eastPanel, BorderLayout.EAST);

        // Both lists are filled here so they are ready before any mode switch passes them to
        // setItems.
        List<String> typeList = Arrays.asList("All", "Phone", "TV", "Tablet", "Wearable", "Car");
        myRemoteType.addAll(typeList);
        myLocalType.add("All");
        myLocalType.add("Phone");
        if (myMode == Mode.LOCAL_EMULATOR) {
            myHvdDevicesTypeList = new HvdDevicesTypeList("Type", true, myLocalType);
        } else {
            myHvdDevicesTypeList = new HvdDevicesTypeList("Type", true, myRemoteType);
        }
        // Only the final non-adjusting selection event of a change is handled. Events flagged as
        // still adjusting are ignored.
        myHvdDevicesTypeList.getSelectionModel().addListSelectionListener(e -> {
            if (!e.getValueIsAdjusting()) {
                devicesType = myHvdDevicesTypeList.getSelectedObject();
                // Picking one type collapses the Type column to zero width, since every row left
                // then shares that type; All restores the width through showTypeColumn. Either way
                // the table is filtered again with the current search text.
                if (devicesType != "All") {
                    myTable.getColumnModel().getColumn(myTable.getColumnModel().getColumnIndex("Type")).setMinWidth(0);
                    myTable.getColumnModel().getColumn(myTable.getColumnModel().getColumnIndex("Type")).setMaxWidth(0);
                } else {
                    showTypeColumn();
                }
                updateSearchAndTypeResults(mySearchTextPanel.getText());
            }

        });
        JScrollPane scrollPane = ScrollPaneFactory.createScrollPane(myHvdDevicesTypeList);
        // Fixes the type list at 200 by 480 pixels so it does not stretch with the window.
        scrollPane.setPreferredSize(new Dimension(200, 480));
        scrollPane.setMaximumSize(new Dimension(200, 480));
        panel.add(scrollPane, BorderLayout.CENTER);

        return panel;
    }

    /**
     * Pins minimum, maximum and preferred width to 85 pixels, which undoes the zero width set when
     * a single type is picked.
     */
    private void showTypeColumn() {
        myTable.getColumnModel().getColumn(myTable.getColumnModel().getColumnIndex("Type")).setMinWidth(85);
        myTable.getColumnModel().getColumn(myTable.getColumnModel().getColumnIndex("Type")).setMaxWidth(85);
        myTable.getColumnModel().getColumn(myTable.getColumnModel().getColumnIndex("Type")).setPreferredWidth(85);
    }

    /**
     * Places Help and Refresh on the left and the New device button on the right.
     */
    private JComponent createSouthPanel() {
        final JButton helpButton = new JButton("Help");
        helpButton.putClientProperty("JButton.buttonType", "segmented-only");

        // With an empty URL no action is attached, so Help does nothing.
        String url = HvdUtil.getHvdHelpUrlNew();
        if (StringUtil.isNotEmpty(url)) {
            helpButton.addActionListener(e -> BrowserUtil.browse(url));
        }

        final JButton refreshButton = new JButton("Refresh");
        refreshButton.putClientProperty("JButton.buttonType", "segmented-only");
        // Subject to the five-second throttle, except in local mode, where it is cleared first, so
        // a click always reloads before the success notice is shown.
        refreshButton.addActionListener(e -> {
            if (myMode == Mode.LOCAL_EMULATOR) {
                timeTrigger = System.nanoTime() - TimeUnit.SECONDS.toNanos(5);
            }
            forceRefresh();
            if (myMode == Mode.LOCAL_EMULATOR) {
                notificationInfo("Refresh success");
            }
        });

        newDeviceButton.putClientProperty("JButton.buttonType", "segmented-only");
        // The New device button starts hidden in remote mode; switchToLocalEmulator shows it
        // again.
        if (myMode == Mode.REMOTE_EMULATOR) {
            newDeviceButton.setVisible(false);
        }
        JPanel southEastPanel = new JPanel(new FlowLayout());
        JPanel southWestPanel = new JPanel(new FlowLayout());

        southWestPanel.add(helpButton);
        southWestPanel.add(refreshButton);
        southEastPanel.add(newDeviceButton);
        JPanel southPanel = new JPanel(new BorderLayout());
        southPanel.setBorder(HvdUtil.createBorder(10, 0, 0, 0));
        southPanel.add(southEastPanel, BorderLayout.EAST);
        southPanel.add(southWestPanel, BorderLayout.WEST);
        return southPanel;
    }

    /**
     * Press only moves the underline at once as feedback. Release and click both run the full
     * switch, and the later one, if it comes within a second, finds refreshHvds throttled and only
     * filters again.
     */
    private MouseListener createLocalEmulatorMouseListener(JBLabelUnderLine localEmulator, JBLabelUnderLine remoteEmulator) {
        return new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                switchToLocalEmulator(localEmulator, remoteEmulator);
            }

            @Override
            public void mousePressed(MouseEvent e) {
                localEmulator.setUnderLine(true);
                remoteEmulator.setUnderLine(false);
                NewHvdDisplayList.this.repaint();
            }

            @Override
            public void mouseReleased(MouseEvent e) {
                switchToLocalEmulator(localEmulator, remoteEmulator);
            }
        };
    }

    /**
     * The steps run in this order because setModelAndUpdateColumns rebuilds the columns, which
     * resetDevicesType then sizes through showTypeColumn. Search and type are reset before
     * refreshHvds, so the local cache shows without those filters. Example: switching with TV
     * picked and p40 typed ends with All selected and an empty search.
     */
    private void switchToLocalEmulator(JBLabelUnderLine localEmulator, JBLabelUnderLine remoteEmulator) {
        myMode = Mode.LOCAL_EMULATOR;
        localEmulator.setUnderLine(true);
        remoteEmulator.setUnderLine(false);
        NewHvdDisplayList.this.repaint();
        myModel.setColumnInfos(myLocalColumnInfos);
        myTable.setModelAndUpdateColumns(myModel);
        mySearchTextPanel.resetText();
        myHvdDevicesTypeList.setItems(myLocalType);
        resetDevicesType();
        newDeviceButton.setVisible(true);
        refreshHvds();
    }


    private MouseListener createRemoteEmulatorMouseListener(JBLabelUnderLine localEmulator, JBLabelUnderLine remoteEmulator) {
        return new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                switchToRemoteEmulator(remoteEmulator, localEmulator);
            }

            @Override
            public void mousePressed(MouseEvent e) {
                remoteEmulator.setUnderLine(true);
                localEmulator.setUnderLine(false);
                NewHvdDisplayList.this.repaint();
            }

            @Override
            public void mouseReleased(MouseEvent e) {
                switchToRemoteEmulator(remoteEmulator, localEmulator);
            }
        };
    }

    /**
     * Mirrors switchToLocalEmulator with the remote columns and types and hides New device.
     * Without a login, the refresh skips the fetch, and updateSearchAndTypeResults shows the login
     * card and hides the search field.
     */
    private void switchToRemoteEmulator(JBLabelUnderLine remoteEmulator, JBLabelUnderLine localEmulator) {
        myMode = Mode.REMOTE_EMULATOR;
        remoteEmulator.setUnderLine(true);
        localEmulator.setUnderLine(false);
        NewHvdDisplayList.this.repaint();
        newDeviceButton.setVisible(false);
        myModel.setColumnInfos(myRemoteColumnInfos);
        myTable.setModelAndUpdateColumns(myModel);
        mySearchTextPanel.resetText();
        myHvdDevicesTypeList.setItems(myRemoteType);
        resetDevicesType();
        refreshHvds();
    }

    public void addSelectionListener(HvdSelectionListener listener) {
        myListeners.add(listener);
    }

    public void removeSelectionListener(HvdSelectionListener listener) {
        myListeners.remove(listener);
    }

    @Override
    @Nullable
    public HvdInfo getHvdInfo() {
        return myTable.getSelectedObject();
    }


    /**
     * Reloads the list of Hvds for the current mode and updates the table,
     * unless the last reload happened less than five seconds ago.
     */
    private void forceRefresh() {
        // Example: with the last fetch at T, a call at T plus 3 seconds returns at once without
        // even filtering again, while a call at T plus 6 seconds goes ahead and stamps T plus 6.
        // In remote mode without a login the stamp still moves and the view is filtered, but
        // nothing is fetched.
        long currentTime = System.nanoTime();
        if (currentTime - timeTrigger < TimeUnit.SECONDS.toNanos(5)) {  // try to avoid constant refresh
            return;
        }
        timeTrigger = currentTime;
        if (myMode == Mode.LOCAL_EMULATOR) {
            // Passes true to getLocalHvdInfos, whereas refreshHvds passes false.
            this.localHvdInfos = HvdManagerConnection.getInstance().getLocalHvdInfos(true);
        } else if (HiAiLoginService.getLoginFlag()) {
            this.remoteHvdInfos = HvdManagerConnection.getInstance().getRemoteHvdInfos(myHvdActionEvent);
        }
        // Clears the search on every pass, whereas refreshHvds keeps the text the user typed.
        mySearchTextPanel.resetText();
        updateSearchAndTypeResults();
    }

    @Override
    public void refreshHvds() {
        // Uses the reverse test with a one-second window. Within a second of the last fetch the
        // cache is reused, but the filtering below always runs, so callers still see the current
        // search and type applied.
        long currentTime = System.nanoTime();
        // try to avoid constant refresh
        if (currentTime - timeTrigger >= TimeUnit.SECONDS.toNanos(1)) {
            timeTrigger = currentTime;
            if (myMode == Mode.LOCAL_EMULATOR) {
                localHvdInfos = HvdManagerConnection.getInstance().getLocalHvdInfos(false);
            } else if (HiAiLoginService.getLoginFlag()) {
                remoteHvdInfos = HvdManagerConnection.getInstance().getRemoteHvdInfos(myHvdActionEvent);
            }
        }
        updateSearchAndTypeResults();
    }

    private void updateSearchAndTypeResults() {
        String searchText = mySearchTextPanel.getText();
        updateSearchAndTypeResults(searchText);
    }

    /**
     * The same list is cleared and refilled on each filter pass and then handed to the table
     * model.
     */
    private final List<HvdInfo> myCurrentModel = new ArrayList<>();

    private void updateSearchAndTypeResults(String searchString) {
        // The shown list follows myMode, and any mode other than REMOTE_EMULATOR reads the local
        // cache.
        List<HvdInfo> hvds = myMode == Mode.REMOTE_EMULATOR ? this.remoteHvdInfos : this.localHvdInfos;

        myCurrentModel.clear();
        hvds.forEach((hvdInfo) -> {
            String key = hvdInfo.getName();
            if (filterDevice(hvdInfo)) {
                return;
            }
            // An empty field or one holding the placeholder text keeps every device that passes
            // the type filter. Otherwise the match is a case-insensitive substring test on the
            // name, lower-cased with an English locale so results do not depend on the default
            // locale. Example: the name P40_Pro and the search pRO become p40_pro and pro, so the
            // device is kept.
            if (!HvdBundle.message("searchtextpanel.default.text").equals(searchString)
                    && !StringUtil.isEmpty(searchString)) {
                if (key.toLowerCase(Locale.ENGLISH).contains(searchString.toLowerCase(Locale.ENGLISH))) {
                    myCurrentModel.add(hvdInfo);
                }
                return;
            }

            myCurrentModel.add(hvdInfo);
        });
        myModel.setItems(myCurrentModel);
        // Only a remote view without a login shows the login card, and the search field is hidden
        // with it; local mode ignores the login state.
        if (myMode != Mode.LOCAL_EMULATOR && !HiAiLoginService.getLoginFlag()) {
            centerCardLayout.show(myCenterCardPanel, SHOW_LOGIN);
            mySearchTextPanel.setVisible(false);
        } else {
            centerCardLayout.show(myCenterCardPanel, SHOW_TABLE);
            mySearchTextPanel.setVisible(true);
        }
    }


    /**
     * Returns true to exclude a device. Null entries, devices whose type differs from a picked
     * type, and Car devices at API version 3 are excluded. The type test is case-sensitive and the
     * Car test is not. Example: with Phone picked, a TV device is dropped; with All picked, a Car
     * device at API 3 is still dropped.
     */
    private boolean filterDevice(HvdInfo hvdInfo) {
        if (hvdInfo == null) {
            return true;
        }

        String type = hvdInfo.getDeviceType();

        String apiVersion = hvdInfo.getApiVersion();

        if (!"All".equals(devicesType) && !type.equals(devicesType)) {
            return true;
        }

        if ("Car".equalsIgnoreCase(type) && TEMPT_CAR_API_3_FILTER.equalsIgnoreCase(apiVersion)) {
            return true;
        }

        return false;
    }


    @Override
    public void refreshHvdsAndSelect(@Nullable HvdInfo hvdToSelect) {
        refreshHvds();
        if (hvdToSelect != null) {
            for (HvdInfo listItem : myTable.getItems()) {
                if (listItem.getName().equals(hvdToSelect.getName())) {
                    List<HvdInfo> selectedHvds = Lists.newArrayList(listItem);
                    myTable.setSelection(selectedHvds);
                    return;
                }
            }
        }
    }

    @Nullable
    @Override
    public Project getProject() {
        return myProject;
    }

    @Override
    public JComponent getComponent() {
        return this;
    }

    @Override
    public AnActionEvent getActionEvent() {
        return myHvdActionEvent;
    }


    /**
     * After each mouse move/click event, check to see where the mouse is, if it's over
     * a new row, unselect the old row editor and select the new row editor.
     */

    private final MouseAdapter myTableListener = new MouseAdapter() {
        private static final long serialVersionUID = -388274085581452L;

        @Override
        public void mouseMoved(MouseEvent event) {
            possiblySwitchEditors(event);
        }

        // Entering the table can reload. Remote mode fetches only while its cache is empty, under
        // the five-second throttle, and local mode fetches under the one-second throttle. The
        // final call filters again either way.
        @Override
        public void mouseEntered(MouseEvent event) {
            possiblySwitchEditors(event);
            if (myMode == Mode.REMOTE_EMULATOR && remoteHvdInfos.size() == 0) {
                forceRefresh();
            }
            if (myMode == Mode.LOCAL_EMULATOR) {
                refreshHvds();
            }

            updateSearchAndTypeResults();
        }

        @Override
        public void mouseExited(MouseEvent event) {
            possiblySwitchEditors(event);
        }

        @Override
        public void mouseClicked(MouseEvent event) {
            possiblySwitchEditors(event);
        }
    };

    /**
     * rowAtPoint and columnAtPoint return -1 outside any cell, and the guard skips those. Moves
     * within the cell already being edited change nothing, so editing is not restarted on every
     * motion event.
     */
    private void possiblySwitchEditors(MouseEvent event) {
        Point point = event.getPoint();
        int row = myTable.rowAtPoint(point);
        int col = myTable.columnAtPoint(point);

        // Ask the table to edit the cell under the mouse.
        // The cell editor is responsible for managing the cell in a "selected" state to the user.
        if (row != myTable.getEditingRow() || col != myTable.getEditingColumn()) {
            if (row != -1 && col != -1 && myTable.isCellEditable(row, col)) {
                myTable.requestFocus();
                myTable.editCellAt(row, col);
            }
        }
    }


    /**
     * Only a double click on the row that is already selected launches, so a double click landing
     * on any other row is ignored.
     */
    private class LaunchListener extends MouseAdapter {
        @Override
        public void mouseClicked(MouseEvent event) {
            if (event.getClickCount() != 2) {
                return;
            }
            Object source = event.getSource();
            if (source instanceof JTable) {
                JTable sourceTable = (JTable) source;
                if (sourceTable.rowAtPoint(event.getPoint()) == sourceTable.getSelectedRow()) {
                    doAction();
                }
            }
        }
    }

    /**
     * Does nothing without a selection. Local mode starts the device directly, and remote mode
     * also passes the stored action event.
     */
    private void doAction() {
        HvdInfo hvdInfo = getHvdInfo();
        if (hvdInfo == null) {
            return;
        }

        HvdManagerConnection managerConnection = HvdManagerConnection.getInstance();

        if (myMode == Mode.LOCAL_EMULATOR) {
            managerConnection.startLocalHvd(hvdInfo);
        } else {
            managerConnection.startRemoteHvd(hvdInfo, myHvdActionEvent);
        }
    }

    /**
     * Receives the new selection, or null when the selection is cleared.
     */
    public interface HvdSelectionListener {
        void onHvdSelected(@Nullable HvdInfo hvdInfo);
    }

    /**
     * Wraps the default header renderer to add ten-pixel padding and a sort direction icon; text
     * placed LEFT puts the icon to the right of the title. If the default renderer returns
     * anything other than a DefaultTableCellRenderer, an empty label is drawn instead.
     */
    private static class MyHeaderRenderer extends DefaultTableCellRenderer {
        private static final long serialVersionUID = -38986555594L;
        private static final Border MY_BORDER = JBUI.Borders.empty(10);

        TableCellRenderer myDefaultRenderer;

        MyHeaderRenderer(TableCellRenderer defaultRenderer) {
            myDefaultRenderer = defaultRenderer;
        }

        @Override
        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
                                                       int row, int column) {
            Component tableCellRendererComponent = myDefaultRenderer.getTableCellRendererComponent(table, value,
                    isSelected, hasFocus, row, column);
            if (tableCellRendererComponent instanceof DefaultTableCellRenderer) {
                DefaultTableCellRenderer result = (DefaultTableCellRenderer) tableCellRendererComponent;
                result.setBorder(MY_BORDER);
                result.setText(value.toString());
                Optional<Icon> optionalIcon = getIcon(table, column);
                if (optionalIcon.isPresent()) {
                    result.setIcon(optionalIcon.get());
                }

                result.setHorizontalTextPosition(SwingConstants.LEFT);
                return result;
            }

            return new JLabel();
        }

        /**
         * Returns the ascending or descending icon for a sort key on this column. A missing row
         * sorter, a column without a key, or an UNSORTED key gives no icon.
         */
        private Optional<Icon> getIcon(JTable table, int column) {
            Objects.requireNonNull(table, "table should not be null");
            RowSorter<? extends TableModel> rowSorter = table.getRowSorter();
            if (rowSorter == null) {
                return Optional.empty();
            }

            for (RowSorter.SortKey sortKey : rowSorter.getSortKeys()) {
                if (sortKey.getColumn() != column) {
                    continue;
                }
                switch (sortKey.getSortOrder()) {
                    case ASCENDING:
                        return Optional.of(HvdIconPair.SORT_ASC_DEFAULT.getIcon());
                    case DESCENDING:
                        return Optional.of(HvdIconPair.SORT_DESC_DEFAULT.getIcon());
                    default:
                        break;
                }
            }

            return Optional.empty();
        }
    }

    /**
     * Adds ten-pixel padding to every cell drawn through the Object default renderer; a result
     * that is not a JComponent becomes an empty label.
     */
    private static class MyRenderer implements TableCellRenderer {
        private static final Border MY_BORDER = JBUI.Borders.empty(10);

        TableCellRenderer myDefaultRenderer;

        MyRenderer(TableCellRenderer renderer) {
            myDefaultRenderer = renderer;
        }

        @Override
        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
                                                       int row, int column) {
            Component rendererComponent = myDefaultRenderer.getTableCellRendererComponent(table, value, isSelected,
                    hasFocus, row, column);
            if (rendererComponent instanceof JComponent) {
                JComponent result = (JComponent) rendererComponent;

                result.setBorder(MY_BORDER);

                return result;
            }
            return new JLabel();
        }
    }


    private DocumentListener createSearchPanelDocumentListener() {
        return new DocumentListener() {
            // Every insert, removal or attribute change re-filters the table with the full text.
            // That includes programmatic changes such as resetText.
            private void update(DocumentEvent event) {
                if (event == null) {
                    return;
                }
                Document document = event.getDocument();
                if (document == null) {
                    return;
                }
                try {
                    // Reads the whole document rather than the changed range, so filtering always
                    // uses the complete current text.
                    String text = document.getText(0, document.getLength());
                    updateSearchAndTypeResults(text);
                } catch (BadLocationException e) {
                    LOGGER.warn("search text error");
                }
            }

            @Override
            public void insertUpdate(DocumentEvent event) {
                update(event);
            }

            @Override
            public void removeUpdate(DocumentEvent event) {
                update(event);
            }

            @Override
            public void changedUpdate(DocumentEvent event) {
                update(event);
            }
        };
    }

    /**
     * Runs on every selection event, including adjusting ones. It starts editing the selected cell
     * so that its editor shows, then passes the selection to each listener. When the selection
     * clears, getSelectedRow is -1 and editCellAt returns false without editing.
     */
    private ListSelectionListener createListSelectionListener() {
        return event -> {
            HvdInfo selected = myTable.getSelectedObject();

            myTable.editCellAt(myTable.getSelectedRow(), myTable.getSelectedColumn());

            for (HvdSelectionListener listener : myListeners) {
                listener.onHvdSelected(selected);
            }
        };
    }

    /**
     * Drops empty messages; any other message goes to the IDE notification bus as information
     * under the group id hdm.
     */
    private static void notificationInfo(String info) {
        if (StringUtil.isNotEmpty(info)) {
            Notification notification = new Notification("hdm", "local emulator", info, NotificationType.INFORMATION);
            Notifications.Bus.notify(notification);
        }
    }

    /**
     * Sets devicesType to All before touching the list, so any filtering pass from then on reads
     * All. It then selects All in the type list and restores the Type column width directly. The
     * mode switches call it after replacing the type items and rebuilding the columns.
     */
    public void resetDevicesType() {
        this.devicesType = "All";
        ArrayList<String> selectedTypes = new ArrayList<>();
        selectedTypes.add("All");
        myHvdDevicesTypeList.setSelection(selectedTypes);
        showTypeColumn();
    }
}
