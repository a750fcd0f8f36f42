/*
 * Runs a borderless, modal dialog where the user picks an app package and a test type, then
 * creates a cloud test task from that choice. Both tabs share one combo box. On tab 0, Confirm
 * validates the file, uploads it and submits the task at once. On tab 1 the label reads Next: the
 * upload is followed by a device query, matching devices are grouped by kind, and a
 * SelectDevicesDialog opens whose own confirm label submits. The request object, trace map, upload
 * result and device map are fields shared by startTestTask and the device-dialog listener, so that
 * listener depends on startTestTask having run first.
 */
package com.huawei.ide.testapp.ui.views;

import com.huawei.deveco.common.login.ChangeUIComponent;
import com.huawei.deveco.common.login.DevEcoOutput;
import com.huawei.deveco.common.login.aisdk.adapter.HandMouseAdapter;
import com.huawei.deveco.common.login.aisdk.base.utils.StyleUtils;
import com.huawei.deveco.common.login.service.HiAiLoginService;
import com.huawei.deveco.common.login.util.CommonUtils;
import com.huawei.ide.log.SecurityLoggerFactory;
import com.huawei.ide.testapp.base.CloudTestColorUtils;
import com.huawei.ide.testapp.bean.Device;
import com.huawei.ide.testapp.manager.AppListManager;
import com.huawei.ide.testapp.manager.CloudTestTaskManager;
import com.huawei.ide.testapp.model.CloudTestTaskCreateDTO;
import com.huawei.ide.testapp.model.CloudTestTaskDeviceInfoDTO;
import com.huawei.ide.testapp.model.CloudTraceInfo;
import com.huawei.ide.testapp.model.DeviceParamDTO;
import com.huawei.ide.testapp.model.UploadAppRspDTO;
import com.huawei.ide.testapp.service.AppUploadService;
import com.huawei.ide.testapp.task.AppTestListTimerTask;
import com.huawei.ide.testapp.task.CreateTestTask;
import com.huawei.ide.testapp.ui.SelectDevicesDialog;
import com.huawei.ide.testapp.util.CloudIcons;
import com.huawei.ide.testapp.util.CloudMessageBundle;
import com.huawei.ide.testapp.util.CloudTestUtils;
import com.huawei.ide.testapp.util.CloudTraceUtil;
import com.huawei.ide.testapp.util.common.Item;
import com.intellij.openapi.progress.ProgressManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.DialogWrapper;
import com.intellij.openapi.util.SystemInfo;
import com.intellij.util.ui.UIUtil;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.apache.commons.lang.StringUtils;
import org.jetbrains.annotations.Nullable;
import org.slf4j.Logger;

/**
 * Extends the platform's DialogWrapper but replaces its frame and button row with custom labels
 * and drag handling. It implements ChangeUIComponent so that a theme switch re-runs setStyle
 * through changeUI.
 */
public class NewTestTaskDialog extends DialogWrapper implements ChangeUIComponent {
    private static final Logger LOG = SecurityLoggerFactory.getLogger(NewTestTaskDialog.class);

    /**
     * Limit in whole mebibytes for the two security task types. judgeAppFile divides the byte
     * length by 1024*1024 with integer division before comparing, so exactly 500 MiB is rejected
     * and anything just below it passes.
     */
    private static final int APP_FILE_SIZE_MAX_SECURITY = 500;

    /**
     * Limit in whole gibibytes for the task types that isCloudTestType accepts. The byte length is
     * divided by 1024*1024*1024, so files of 2 GiB or more are rejected.
     */
    private static final int APP_FILE_SIZE_MAX_CLOUD_TEST = 2;

    /**
     * Each TEST_ITEM_, TASK_TYPE_ and CATEGORY_ group of three is copied as one set into testItem,
     * taskType and category by addCloudTestENTaskType. From there the values go into the create
     * request and the trace map, so keep the three values of a group consistent when changing any
     * of them.
     */
    private static final int TEST_ITEM_VULNERABILITY = 128;

    private static final int TASK_TYPE_VULNERABILITY = 15;

    private static final int CATEGORY_VULNERABILITY = 16;

    private static final int TEST_ITEM_TRAVERSE = 512;

    private static final int TASK_TYPE_TRAVERSE = 16;

    private static final int CATEGORY_TRAVERSE = 17;

    private static final int TEST_ITEM_COMPATIBILITY = 8;

    private static final int TASK_TYPE_COMPATIBILITY = 1;

    private static final int CATEGORY_COMPATIBILITY = 1;

    private static final int TEST_ITEM_STABILITY = 16777216;

    private static final int TASK_TYPE_STABILITY = 2;

    private static final int CATEGORY_STABILITY = 2;

    private static final int TEST_ITEM_PERFORMANCE = 131072;

    /**
     * checkDevice compares against this value as 6, and getDeviceList swaps it for
     * SINGLE_DEVICE_TYPE when querying devices.
     */
    private static final int TASK_TYPE_PERFORMANCE = 6;

    private static final int CATEGORY_PERFORMANCE = 10;

    private static final int TEST_ITEM_CONSUMPTION = 2048;

    private static final int TASK_TYPE_CONSUMPTION = 3;

    private static final int CATEGORY_CONSUMPTION = 5;

    /**
     * Sent as the device-query type instead of taskType when the performance type is selected;
     * every other type queries with its own taskType.
     */
    private static final int SINGLE_DEVICE_TYPE = 524288;

    /**
     * Opaque white one-pixel border for the Cancel label under the dark theme.
     */
    private static final Color CANCEL_LINECOLOR = new Color(255,255, 255, 255);

    /**
     * Grey one-pixel border for the Cancel label under the light theme.
     */
    private static final Color CANCEL_LIGHTLINE_COLOR = Color.decode("#999999");
    
    /**
     * Title of the second tab, added in setTabbedPane. On non-Mac systems under the light theme,
     * setBackGroundUnderLight replaces both tab titles.
     */
    private static final String TABLE_NAME_CLOUD_TEST = "        Cloud Test      ";
    /**
     * The one live dialog. getInstance fills it and closeNewTestDialog empties it through
     * setInstance(null).
     */
    private static volatile NewTestTaskDialog instance;

    /**
     * Indexed by tab: element 0 holds the chosen security type text and element 1 the chosen cloud
     * type text. Label clicks rewrite the entries, and startTestTask reads the entry at
     * addCloudTestTaskType, so that index must stay 0 or 1.
     */
    private final String[] chooseTestType = new String[] {
            CloudMessageBundle.message("VULNERABILITY_TEST"),
            CloudMessageBundle.message("COMPATIBILITY_TYPE")
    };

    /**
     * The three defaults equal the vulnerability group (128, 15, 16), so the state before the
     * first submit matches the vulnerability type.
     */
    private int testItem = 128;

    private int taskType = 15;

    private int category = 16;

    /**
     * Keyed by the petStrings entries. initDate puts an empty list under each key, and both the
     * close icon and Cancel clear the whole map.
     */
    private Map<String, List<Device>> phoneMap = new HashMap<>();

    private JLabel cancelJLabel;

    private JLabel confirmJLabel;

    private JComboBox<Item> choseApp;

    private JPanel rootPanel;

    private JPanel contentPanel;

    private JLabel chooseAppTitleLabel;

    private JPanel showAppInfoPanel;

    private JPanel btnPanel;

    private JPanel selectAppPathPanel;

    private JScrollPane parentScrollPane;

    private JPanel titlePanel;

    private JLabel dialogName;

    private JLabel closeDialogLabel;

    private JLabel dialogLogo;

    private JLabel appPathLabel;

    private JLabel mustInputAppLabel;

    private JPanel newContentPanel;

    private JPanel selectAppTitlePanel;

    private JPanel appMustPanel;

    private JLabel chooseAppTips;

    private JTabbedPane tabbedPane;

    private Project mProject;

    private String[] petStrings;

    /**
     * Set in initDate and passed to SelectDevicePanel.getInstance on close, so the data of that
     * panel can be cleared.
     */
    private String selectedText;

    private GridBagConstraints gridBagConstraints;

    /**
     * the view of MainPanel
     */
    private MainPanel view;

    /**
     * Mouse-press position inside rootPanel. Drag events move the undecorated dialog by their
     * distance from this point.
     */
    private int testDialogX;

    private int testDialogY;

    private JPanel testTypeShowPanel;

    private JPanel vulnerabilityTest;

    private JLabel vulnerabilityLabel;

    private JLabel privacyLabel;

    private JPanel cloudTestContentPanel;

    private JPanel testTypeCloudTestPanel;

    private JPanel cloudTest;

    private JLabel stabilityLabel;

    private JLabel compatibilityLabel;

    private JLabel performanceLabel;

    private JPanel testType;

    private JLabel testTypeTitle;

    private JPanel cloudTestTypePanel;

    private JLabel cloudTestTypeTitle;

    /**
     * Each border panel wraps one type label. Only its border and the label's text colour show
     * which type is selected.
     */
    private JPanel vulnerabilityTypeBorder = new JPanel(false);
    private JPanel privacyTypeBorder = new JPanel(false);
    private JPanel stabilityTypeBorder = new JPanel(false);
    private JPanel compatibilityBorder = new JPanel(false);
    private JPanel performanceTypeBorder = new JPanel(false);

    /**
     * Result of the latest upload, set in getDeviceList. Both submit paths hand it to
     * CreateTestTask, and the device-dialog path reuses the value from the startTestTask call that
     * opened that dialog.
     */
    private Optional<UploadAppRspDTO> uploadAppRspDTO;

    /**
     * Cloud type labels in the order compatibility, stability, performance.
     * changeCloudTestTypeStyle indexes this array and testTypeBorderComponents with the same
     * number, so both arrays must keep that order.
     */
    private JComponent[] testTypeComponents;

    private JComponent[] testTypeBorderComponents;

    /**
     * Maps a device-kind string to the devices of that kind. getDeviceList fills it for the cloud
     * tab and it is handed to SelectDevicesDialog. The confirm label and the device dialog's
     * confirm both clear it afterwards, so the next attempt starts from an empty map.
     */
    private Map<String, List<Device>> deviceMap = new HashMap<>();

    /**
     * One request object reused for every submit. startTestTask sets category, task type, test
     * item and a one-entry default device list; the device-dialog confirm then replaces the device
     * lists with the picked devices.
     */
    private CloudTestTaskCreateDTO cloudTestTaskCreateDTO = new CloudTestTaskCreateDTO();

    /**
     * Index of the selected tab, seeded from AppListManager's menu-name number and updated by the
     * tab change listener. startTestTask uses it to pick the chooseTestType entry.
     */
    private int addCloudTestTaskType = AppListManager.getIntance().getMenuNameNumber();

    /**
     * Trace attributes shared by all submits. startTestTask puts category, taskType and appPath,
     * and the success path adds appName and appVersion, so later submits overwrite earlier values
     * under the same keys.
     */
    private Map<String, Object> map = new HashMap<>();

    private File appFile;

    /**
     * Set true at the start of startTestTask and false by every check that stops a submit.
     * showSelectDeviceDialog opens the device dialog only when it is still true afterwards.
     */
    private boolean isShowDeviceDialog = true;

    /**
     * Set by the create callbacks and read by the confirm label right after the submit call
     * returns. The dialog closes there only if a success callback has already run by that moment.
     */
    private boolean isCreateTask = false;

    /**
     * Builds the component tree first, because every init step below touches those fields.
     * DialogWrapper.init() comes after the panels and listeners exist, since init asks
     * createCenterPanel for rootPanel. setStyle runs last, so its panel colours replace the white
     * backgrounds that setBackGroundUnderLight gave some of the same panels, and registering with
     * ChangeUIComponent lets later theme changes call changeUI.
     */
    private NewTestTaskDialog(MainPanel view, Project project) {
        super(project);
        $$$setupUI$$$();
        this.view = view;
        this.mProject = project;
        initDialog();
        initDate();
        initPanel();
        initAppPath();
        initListener();
        init();
        setResizable(false);
        getContentPanel().setBorder(BorderFactory.createEmptyBorder());
        ChangeUIComponent.addUI(project, this);
        setStyle();
    }

    /**
     * Creates the dialog lazily. view and project are used only on the first call, so while a
     * dialog is open, later calls get it back with the original view and project.
     */
    public static NewTestTaskDialog getInstance(MainPanel view, Project project) {
        if (instance == null) {
            instance = new NewTestTaskDialog(view, project);
        }
        return instance;
    }

    private static void setInstanceValue(NewTestTaskDialog instance) {
        NewTestTaskDialog.instance = instance;
    }

    /**
     * Instance-side route to the static setter; closeNewTestDialog calls it with null.
     */
    private void setInstance(NewTestTaskDialog instance) {
        setInstanceValue(instance);
    }

    /**
     * Reapplies theme-dependent colours and fonts, from the constructor and from changeUI. Every
     * panel listed gets the panel background and is made opaque. Each section title gets the label
     * colour, a 12-point plain font and an 8-pixel bottom gap.
     */
    private void setStyle() {
        JComponent[] jComponents = new JComponent[] {newContentPanel, tabbedPane, selectAppTitlePanel, rootPanel,
            contentPanel, showAppInfoPanel, btnPanel, selectAppPathPanel, appMustPanel, cloudTestContentPanel,
            testTypeShowPanel, testTypeCloudTestPanel, testType, cloudTestTypePanel};

        for (JComponent jPanel : jComponents) {
            jPanel.setBackground(CloudTestColorUtils.getPanelBackgroundColor());
            jPanel.setOpaque(true);
        }

        JLabel[] jLabels = new JLabel[] {chooseAppTitleLabel, chooseAppTips, testTypeTitle, cloudTestTypeTitle};
        for (JLabel jlabel : jLabels) {
            jlabel.setForeground(CloudTestColorUtils.getLabelBackgroundColor());
            jlabel.setBorder(BorderFactory.createEmptyBorder(0, 0, 8, 0));
            jlabel.setFont(StyleUtils.PLAIN12FONT);
        }

        choseApp.setBorder(CloudTestUtils.getLineBorder());
        choseApp.setBackground(CloudTestColorUtils.getPanelBackgroundColor());
        choseApp.setFont(StyleUtils.PLAIN12FONT);

        titlePanel.setBackground(CloudTestColorUtils.getTitlePanelBackgroundColor());
        // The dark theme gives the title and Cancel text white with a white Cancel border; the
        // light theme gives them the light title colour with a grey border.
        if (UIUtil.isUnderDarcula()) {
            cancelJLabel.setForeground(Color.decode("#FFFFFF"));
            dialogName.setForeground(Color.decode("#FFFFFF"));
            cancelJLabel.setBorder(BorderFactory.createLineBorder(CANCEL_LINECOLOR,1));
        } else {
            cancelJLabel.setForeground(CloudTestColorUtils.TITLENAME_LIGHT_COLOR);
            dialogName.setForeground(CloudTestColorUtils.TITLENAME_LIGHT_COLOR);
            cancelJLabel.setBorder(BorderFactory.createLineBorder(CANCEL_LIGHTLINE_COLOR,1));
        }
    }

    /**
     * Returning null tells DialogWrapper to show no standard button row; the Confirm and Cancel
     * labels in btnPanel take its place.
     */
    @Override
    protected JComponent createSouthPanel() {
        return getOptionalNullValue().orElse(null);
    }

    /**
     * Always empty, so createSouthPanel always yields null.
     */
    private Optional<JComponent> getOptionalNullValue() {
        return Optional.empty();
    }

    /**
     * Fixes the dialog at 850x400 and centres it on the screen, using the size just set. For a
     * 1920x1080 screen, x = 960 - 425 = 535 and y = 540 - 200 = 340.
     */
    private void initDialog() {
        setUndecorated(true);
        setModal(true);
        setSize(850, 400);
        rootPanel.setPreferredSize(new Dimension(850, 400));
        rootPanel.setMaximumSize(new Dimension(850, 400));
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        int screenWidth = screenSize.width;
        int screenHeight = screenSize.height;
        int windowWidth = this.getSize().width;
        int windowHeight = this.getSize().height;
        int x = screenWidth / 2 - windowWidth / 2;
        int y = screenHeight / 2 - windowHeight / 2;
        this.setLocation(x, y);
    }

    /**
     * Wires the close icon, combo selection, confirm and cancel labels, dragging and the upload
     * icon. The close icon behaves exactly like Cancel: it closes and clears phoneMap.
     */
    private void initListener() {
        closeDialogLabel.addMouseListener(new HandMouseAdapter() {
            private static final long serialVersionUID = -2337078787332879901L;

            @Override
            public void mouseClicked(MouseEvent e) {
                super.mouseClicked(e);
                closeNewTestDialog();
                phoneMap.clear();
            }
        });

        // Each combo selection change goes through dealChoseApp, which stores the path that the
        // confirm label checks.
        choseApp.addActionListener(e -> dealChoseApp());

        addCancelAndConfromListener();

        removeRootPanel();

        // The chooser may add and select a file, so the confirm style is refreshed afterwards; its
        // colours depend on whether a path is selected.
        appPathLabel.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent event) {
                super.mouseClicked(event);
                CloudTestUtils.createChooseFileDialog(choseApp, mProject);
                setConfirmButtonStyle();
            }
        });
    }

    /**
     * Confirm runs through its guards in order: a selected path, then login, then the tab-specific
     * submit. Cancel closes the dialog without submitting.
     */
    private void addCancelAndConfromListener() {
        confirmJLabel.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                super.mouseClicked(e);
                // With no selected path the confirm label does nothing, which matches the dimmed
                // colours set by setConfirmButtonStyle.
                if (null == CloudTestTaskManager.getInstance().getSelectedPath()) {
                    return;
                }

                // The login helper is consulted only when the login flag is false, and the click
                // ends when that helper returns true.
                if (!HiAiLoginService.getLoginFlag() && CommonUtils.judgmentLogicContinue(mProject)) {
                    return;
                }

                // Menu-name number 1 is the cloud tab; it goes through device selection, which
                // itself calls startTestTask. Any other value submits straight away.
                if (1 == AppListManager.getIntance().getMenuNameNumber()) {
                    showSelectDeviceDialog();
                } else {
                    startTestTask(); 
                }
                // Cleared after every attempt, so the next one groups devices from an empty map.
                deviceMap.clear();
                // On failure, or before any callback has run, the dialog stays open so the user
                // can retry.
                if (isCreateTask) {
                    closeNewTestDialog();
                }
            }

            @Override
            public void mouseEntered(MouseEvent event) {
                super.mouseEntered(event);
                // The hand cursor appears only when a path is selected, just as the click handler
                // acts only then.
                if (null == CloudTestTaskManager.getInstance().getSelectedPath()) {
                    return;
                }
                Cursor cursor = new Cursor(Cursor.HAND_CURSOR);
                confirmJLabel.setCursor(cursor);
            }

            @Override
            public void mouseExited(MouseEvent event) {
                super.mouseExited(event);
                Cursor cursor = new Cursor(Cursor.DEFAULT_CURSOR);
                confirmJLabel.setCursor(cursor);
            }
        });

        // Cancel disposes the dialog without submitting and clears phoneMap.
        cancelJLabel.addMouseListener(new HandMouseAdapter() {
            private static final long serialVersionUID = -4931664115817268492L;

            @Override
            public void mouseClicked(MouseEvent e) {
                super.mouseClicked(e);
                closeNewTestDialog();
                phoneMap.clear();
            }
        });
    }

    /**
     * Lets the user drag the frameless dialog by rootPanel. For example, a press at (100, 20)
     * followed by a drag event at (130, 25) moves the dialog 30 right and 5 down. rootPanel moves
     * with the dialog, so each event's coordinates are relative to the new position and the
     * pressed point stays under the pointer.
     */
    private void removeRootPanel(){
        rootPanel.addMouseListener(new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent e) {
                testDialogX = e.getX();
                testDialogY = e.getY();
            }
        });
        rootPanel.addMouseMotionListener(new MouseMotionAdapter() {
            @Override
            public void mouseDragged(MouseEvent event) {
                int left = getLocation().x;
                int top = getLocation().y;
                setLocation(left + event.getX() - testDialogX, top + event.getY() - testDialogY);
            }
        });
    }

    /**
     * After dispose, the static field is cleared so the next getInstance builds a new dialog. The
     * SelectDevicePanel for selectedText then has its data cleared.
     */
    private void closeNewTestDialog() {
        dispose();
        setInstance(null);
        SelectDevicePanel selectDevicePanel = SelectDevicePanel.getInstance(mProject,selectedText);
        selectDevicePanel.clearData();
    }

    /**
     * Left empty, so the platform's default OK handling does nothing; submitting goes only through
     * the confirm label.
     */
    @Override
    protected void doOKAction() {
    }

    /**
     * Left empty, so the platform's cancel path does not close the dialog. Closing goes through
     * closeNewTestDialog, from the close icon, Cancel or a successful confirm.
     */
    @Override
    public void doCancelAction() {
    }

    /**
     * Left empty, so the help action does nothing.
     */
    protected void doHelpAction() {
    }

    /**
     * Treats the selected Item's key as the app path. A null or empty key leaves the previously
     * stored path unchanged. A non-empty key is stored even when the file is missing, but the
     * output line is written only when the file exists.
     */
    private void dealChoseApp() {
        String appPath = null;
        Object selectedItem = choseApp.getSelectedItem();
        if (selectedItem instanceof Item) {
            appPath = ((Item) selectedItem).getKey();
        }
        if (StringUtils.isNotEmpty(appPath)) {
            CloudTestTaskManager.getInstance().setSelectedPath(appPath);
            if (null != org.apache.commons.io.FileUtils.getFile(appPath) && org.apache.commons.io.FileUtils
                    .getFile(appPath).exists()) {
                DevEcoOutput.outTextToDevEcoOutput(mProject,
                    CloudMessageBundle.message("SELECT_FILE") + CloudMessageBundle.message("SPACE_APP_PATH_TITLE")
                    + appPath);
            }
        }
    }

    /**
     * Turns the tab's chosen type into the type triple, rejects a missing or oversized file,
     * records trace data, builds the request with a default device list and uploads the app. On
     * the security tab it then submits; on the cloud tab it stops after getDeviceList so the
     * device dialog can submit. For example, tab 0 with entry 0 matching "Vulnerability Test" sets
     * testItem 128, taskType 15 and category 16.
     */
    private void startTestTask() {
        // Reset on every run, so a failure in the previous attempt does not block the device
        // dialog.
        isShowDeviceDialog = true;
        // Must run before judgeAppFile and before map and the request are filled, since the size
        // limit and the request both depend on taskType.
        addCloudTestENTaskType(chooseTestType[addCloudTestTaskType]);
        Object obj = choseApp.getSelectedItem();
        if (obj instanceof Item) {
            Item itemObj = (Item)obj;
            appFile = org.apache.commons.io.FileUtils.getFile(itemObj.getKey());
            // judgeAppFile returns true for a file that must be rejected, and it has already shown
            // the reason.
            if (null == appFile || judgeAppFile(appFile)) {
                isShowDeviceDialog = false;
                LOG.info("Invalid app file.");
                return;
            }
            map.put("category", category);
            map.put("taskType", taskType);
            map.put("appPath", itemObj.getKey());

            cloudTestTaskCreateDTO.setCategory(category);
            cloudTestTaskCreateDTO.setTaskType(taskType);
            cloudTestTaskCreateDTO.setTestItem(testItem);
            // Default device list: one inner list holding one parameter with a fixed device type.
            // The security tab sends it as is; on the cloud path setDeviceParamDTOLists replaces
            // it.
            List<List<DeviceParamDTO>> deviceParamDTOLists = new ArrayList<>();
            List<DeviceParamDTO> deviceParamList = new ArrayList<>();
            DeviceParamDTO deviceParam = new DeviceParamDTO();

            // 如果选择的是安全测试，设备类型默认为鸿蒙安全测试
            deviceParam.setDeviceType("HARMONY_SECURITY");
            deviceParamList.add(deviceParam);
            deviceParamDTOLists.add(deviceParamList);
            cloudTestTaskCreateDTO.setDeviceParamLists(deviceParamDTOLists);
            // getDeviceList returns true on the cloud tab whether or not devices were found, so
            // the submit below runs only for the security tab.
            if (getDeviceList()) {
                return;
            }
            if (null != ProgressManager.getInstance()) {
                // The start time is taken here, so the traced duration covers the request from
                // this point until its callback.
                ProgressManager.getInstance().run(new CreateTestTask(
                        mProject, uploadAppRspDTO, true,
                        getTaskRequestListener(map,  System.currentTimeMillis()),
                        cloudTestTaskCreateDTO));
            }
        } else {
            // The selection is not an Item, so no file can be read; the device dialog is
            // suppressed as well.
            DevEcoOutput.showWarningActivateDevEcoOutput(mProject,CloudMessageBundle.message("TESTCENTER_ERROR"));
            isShowDeviceDialog = false;
        }
    }

    /**
     * Uploads the app on both tabs. On the cloud tab it also queries available devices and groups
     * those whose kind matches one of the app's kinds: app kinds ["1", "3"] and devices of kinds
     * 1, 1, 3 and 5 give {"1": [d1, d2], "3": [d3]}. It returns true on the cloud tab in every
     * outcome and false otherwise.
     */
    private boolean getDeviceList(){
        uploadAppRspDTO = AppUploadService.getInstance().uploadAppOrHap(appFile,mProject);
        if (1 == AppListManager.getIntance().getMenuNameNumber()) {
            int type = taskType;
            if (TASK_TYPE_PERFORMANCE == taskType) {
                type = SINGLE_DEVICE_TYPE;
            }
            Optional<CloudTestTaskDeviceInfoDTO> cloudTestTaskDeviceInfoDTO = AppUploadService.getInstance()
                .queryHarmonyPhoneList(type,mProject);
            // Both the upload result and the device list are required; if either is absent, the
            // no-device warning is shown.
            if (uploadAppRspDTO.isPresent() && cloudTestTaskDeviceInfoDTO.isPresent()) {
                List<String> deviceKinds = uploadAppRspDTO.get().getDeviceKinds();
                // checkDevice returns true when the app's kinds do not fit the chosen type; it has
                // already warned and cleared isShowDeviceDialog.
                if (checkDevice(deviceKinds)) {
                    return true;
                }
                for (String deviceKind : deviceKinds) {
                    for (Device device : cloudTestTaskDeviceInfoDTO.get().getDeviceList()) {
                        // The app's kinds are strings, so each device kind is converted to its
                        // string form before comparing.
                        if (deviceKind.equals(String.valueOf(device.getDeviceKind()))) {
                            List<Device> deviceTempList = new ArrayList<>();
                            // Reuses the list already stored for this kind, so every matching
                            // device ends up under one key.
                            if (null != deviceMap.get(deviceKind)) {
                                deviceTempList = deviceMap.get(deviceKind);
                            }
                            deviceTempList.add(device);
                            deviceMap.put(deviceKind, deviceTempList);
                        }
                    }
                }
                // No device matched any of the app's kinds, so nothing can be offered in the
                // device dialog.
                if (deviceMap.isEmpty()) {
                    DevEcoOutput.showWarningActivateDevEcoOutput(mProject,
                        CloudMessageBundle.message("NO_DEVICE_AVAILABLE"));
                    isShowDeviceDialog = false;
                }
            } else {
                LOG.info("No device available.");
                DevEcoOutput.showWarningActivateDevEcoOutput(mProject,CloudMessageBundle.message("NO_DEVICE_AVAILABLE"));
                isShowDeviceDialog = false;
            }
            return true;
        }
        return false;
    }

    /**
     * Decides whether the app's kinds rule out the chosen cloud type, returning true after a
     * warning. Compatibility and empty kinds are checked first; after that, stability (2) and
     * performance (6) both need kind "3". Type 2 with ["6"] fails the outer test and shows the
     * stability warning. Type 6 with ["6"] passes the outer test but fails the inner one, showing
     * the performance warning. Type 2 or 6 with ["3"] returns false.
     */
    private boolean checkDevice(List<String> deviceKinds){
        if (compatibilityTestCheck(deviceKinds)) {
            return true;
        }
        // The outer test skips the stability warning when the type is not 2 or kind "3" is
        // present. An empty list never reaches it, because compatibilityTestCheck has already
        // rejected it.
        if (deviceKinds.isEmpty() || !(Integer.parseInt("2") == taskType) || deviceKinds
            .contains("3")) {
            // The inner test passes everything except type 6 without kind "3".
            if (deviceKinds.isEmpty() || !(Integer.parseInt("6") == taskType) || deviceKinds
                .contains("3")) {
                return false;
            }
            DevEcoOutput.showWarningActivateDevEcoOutput(mProject,CloudMessageBundle.message("PERFORMANCE_TYPE")
                +" "+CloudMessageBundle.message("STABILITY_TEST_APP_TIPS"));
            isShowDeviceDialog = false;
            return true;
        }
        DevEcoOutput.showWarningActivateDevEcoOutput(mProject,
            CloudMessageBundle.message("STABILITY_TYPE") + " " 
                + CloudMessageBundle.message("STABILITY_TEST_APP_TIPS"));
        isShowDeviceDialog = false;
        return true;
    }

    /**
     * Compatibility (1) is rejected unless the kinds contain "3" or "6". An empty kind list is
     * rejected for every type, always with the compatibility message. For example, type 1 with
     * ["5"] is rejected, type 1 with ["6"] passes, and type 2 with [] is rejected.
     */
    private boolean compatibilityTestCheck(List<String> deviceKinds){
        if (!deviceKinds.isEmpty() && Integer.parseInt("1") == taskType
            && !deviceKinds.contains("3") && !deviceKinds.contains("6")) {
            DevEcoOutput.showWarningActivateDevEcoOutput(mProject,CloudMessageBundle.message("COMPATIBILITY_TYPE")
                +" "+CloudMessageBundle.message("COMPATIBILITY_TEST_APP_TIPS"));
            isShowDeviceDialog = false;
            return true;
        }
        if (deviceKinds.isEmpty()) {
            DevEcoOutput.showWarningActivateDevEcoOutput(mProject,CloudMessageBundle.message("COMPATIBILITY_TYPE")
                +" "+CloudMessageBundle.message("COMPATIBILITY_TEST_APP_TIPS"));
            isShowDeviceDialog = false;
            return true;
        }
        return false;
    }

    /**
     * Builds the CreateTestTask callbacks, which capture the given map and start time. The failure
     * path records a trace with result false, the error code, the elapsed time and an empty task
     * id.
     */
    private CreateTestTask.CreateTaskRequestListener getTaskRequestListener(Map<String,Object> map, long startTime){
        return new CreateTestTask.CreateTaskRequestListener() {
            @Override
            public void createSuccessed(String taskId, String appName, String appVersion) {
                dealRequestSuccess(taskId, appName, appVersion, map, startTime);
            }

            @Override
            public void createFailed(String failedMsg, int errorCode) {
                // Keeps the dialog open when the confirm handler checks isCreateTask.
                isCreateTask = false;
                DevEcoOutput.showWarningActivateDevEcoOutput(mProject, failedMsg);
                CloudTraceInfo traceInfo = new CloudTraceInfo();
                traceInfo.setProject(mProject);
                traceInfo.setAction("CreateCloudTest");
                traceInfo.setMap(map);
                traceInfo.setResult(Boolean.FALSE);
                traceInfo.setErrorType(errorCode);
                long endTime = System.currentTimeMillis();
                traceInfo.setDuration(endTime - startTime);
                traceInfo.setTaskId("");
                CloudTraceUtil.trace(traceInfo);
            }
        };
    }

    /**
     * Returns true, after showing the reason, when the file must be rejected. A missing file gets
     * a warning naming the selected path. Sizes are compared in whole units, with the remainder
     * dropped first: 524,288,000 bytes divides to 500 MiB and is rejected for type 15, while
     * 524,287,999 bytes gives 499 and passes.
     */
    private boolean judgeAppFile(File appFile) {
        if (!appFile.exists()) {
            Object selectedItem = choseApp.getSelectedItem();
            if (selectedItem instanceof Item) {
                DevEcoOutput.showWarningActivateDevEcoOutput(mProject,CloudMessageBundle.message("SPACE_APP_NOT_EXIST")
                    + ": " + ((Item) selectedItem).getKey());
            }
            return true;
        } else {
            // The security types 15 and 16 use the MiB limit.
            if ((TASK_TYPE_VULNERABILITY == taskType || TASK_TYPE_TRAVERSE == taskType)
                && appFile.length() / (1024 * 1024) >= APP_FILE_SIZE_MAX_SECURITY) {
                DevEcoOutput.showWarningActivateDevEcoOutput(mProject,CloudMessageBundle.message("TESTCENTER_APP_SIZE_VULNERABILITY"));
                return true;
            }
            // Cloud types use the GiB limit: 2,147,483,648 bytes gives 2 and is rejected, while
            // one byte less gives 1 and passes. Both size branches show the same message.
            if (isCloudTestType(taskType) && appFile.length() / (1024 * 1024 * 1024) >= APP_FILE_SIZE_MAX_CLOUD_TEST) {
                DevEcoOutput.showWarningActivateDevEcoOutput(mProject,CloudMessageBundle.message("TESTCENTER_APP_SIZE_VULNERABILITY"));
                return true;
            }
            return false;
        }
    }

    /**
     * True for compatibility, stability, consumption and performance (1, 2, 3 and 6); the security
     * types 15 and 16, and any other value, give false.
     */
    private boolean isCloudTestType(int taskType) {
        boolean isCloudTestType = false;
        switch (taskType) {
            case TASK_TYPE_COMPATIBILITY:
            case TASK_TYPE_STABILITY:
            case TASK_TYPE_CONSUMPTION:
            case TASK_TYPE_PERFORMANCE:
                isCloudTestType = true;
                break;
            default:
                break;
        }
        return isCloudTestType;
    }

    /**
     * Reports success, completes the trace map with the app name and version, and records a
     * successful trace with the task id. It then clears the app-list search text, shows card 0 of
     * the main view and sets isCreateTask so the confirm handler can close the dialog.
     */
    private void dealRequestSuccess(String taskId, String appName, String appVersion, Map<String, Object> map,long startTime) {
        DevEcoOutput.outTextToDevEcoOutput(mProject, CloudMessageBundle.message("TESTCENTER_CREATE_TASK_SUCCESS"));
        map.put("appName", appName);
        map.put("appVersion", appVersion);

        CloudTraceInfo traceInfo = new CloudTraceInfo();
        traceInfo.setProject(mProject);
        traceInfo.setAction("CreateCloudTest");
        traceInfo.setMap(map);
        traceInfo.setResult(Boolean.TRUE);
        traceInfo.setErrorType(1);
        long endTime = System.currentTimeMillis();
        traceInfo.setDuration(endTime - startTime);
        traceInfo.setTaskId(taskId);
        CloudTraceUtil.trace(traceInfo);
        AppListManager.getIntance().setSearcherText(null);
        view.addAppListViewToCard(0, false);
        isCreateTask = true;
        // The list timer task is created later on the Swing event thread, not inside this
        // callback.
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                new AppTestListTimerTask(view);
            }
        });
    }

    /**
     * Maps a display string to its testItem, taskType and category group. A string that matches no
     * case leaves the three fields as they were, so the request then carries the previous or
     * default group.
     */
    private void addCloudTestENTaskType(String typeStr) {
        switch (typeStr) {
            case "Vulnerability Test":
                testItem = TEST_ITEM_VULNERABILITY;
                taskType = TASK_TYPE_VULNERABILITY;
                category = CATEGORY_VULNERABILITY;
                break;
            case "Privacy Test":
                testItem = TEST_ITEM_TRAVERSE;
                taskType = TASK_TYPE_TRAVERSE;
                category = CATEGORY_TRAVERSE;
                break;
            case "Stability Test":
                testItem = TEST_ITEM_STABILITY;
                taskType = TASK_TYPE_STABILITY;
                category = CATEGORY_STABILITY;
                break;
            case "Compatibility Test":
                testItem = TEST_ITEM_COMPATIBILITY;
                taskType = TASK_TYPE_COMPATIBILITY;
                category = CATEGORY_COMPATIBILITY;
                break;
            case "Performance Test":
                testItem = TEST_ITEM_PERFORMANCE;
                taskType = TASK_TYPE_PERFORMANCE;
                category = CATEGORY_PERFORMANCE;
                break;
            case "Consumption Test":
                testItem = TEST_ITEM_CONSUMPTION;
                taskType = TASK_TYPE_CONSUMPTION;
                category = CATEGORY_CONSUMPTION;
                break;
            default:
                break;
        }
    }

    /**
     * Runs startTestTask first, so the upload result and deviceMap are ready. Only if every check
     * passed does it reset the selection in AppListManager, build the device dialog from taskType
     * and deviceMap, and register it so its confirm listener can close it. The listener is
     * attached before the dialog is shown.
     */
    private void showSelectDeviceDialog() {
        startTestTask();
        if (isShowDeviceDialog) {
            AppListManager.getIntance().setSelectedDeviceList(new ArrayList<>());
            SelectDevicesDialog selectDevicesDialog = new SelectDevicesDialog(mProject, true, taskType, deviceMap);
            AppListManager.getIntance().setSelectDevicesDialog(selectDevicesDialog);
            clickDeviceConfirmJLabel(selectDevicesDialog.getConfirmJLabel());
            selectDevicesDialog.show();
        }
    }

    /**
     * Confirm listener for the device dialog. It builds device parameters from the selection and
     * submits with the request, trace map and upload result left by startTestTask. It then closes
     * the device dialog through AppListManager and clears deviceMap. With no selection, or a
     * device without a type, the click stops early and the device dialog stays open.
     */
    private void clickDeviceConfirmJLabel(Component target) {
        target.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent event) {
                super.mouseClicked(event);
                if (setDeviceParamDTOLists()) {
                    return;
                }
                if (null != ProgressManager.getInstance()) {
                    ProgressManager.getInstance().run(new CreateTestTask(
                            mProject, uploadAppRspDTO, true,
                            getTaskRequestListener(map, System.currentTimeMillis()),
                            cloudTestTaskCreateDTO));
                }
                AppListManager.getIntance().getSelectDevicesDialog().closeDialog();
                deviceMap.clear();
            }

            @Override
            public void mouseEntered(MouseEvent event) {
                super.mouseEntered(event);
                // The hand cursor appears only once at least one device is selected, matching the
                // guard in setDeviceParamDTOLists.
                List<Device> selectedDeviceList = AppListManager.getIntance().getSelectedDeviceList();
                if (selectedDeviceList.isEmpty()) {
                    return;
                }
                Cursor cursor = new Cursor(Cursor.HAND_CURSOR);
                target.setCursor(cursor);
            }

            @Override
            public void mouseExited(MouseEvent event) {
                super.mouseExited(event);
                Cursor cursor = new Cursor(Cursor.DEFAULT_CURSOR);
                target.setCursor(cursor);
            }
        });
    }

    /**
     * Returns true to stop the submit. All selected devices go into one inner list, so two
     * selected devices give [[p1, p2]]. A device with a null type stops the build with a warning
     * and leaves the request's earlier device lists untouched.
     */
    private boolean setDeviceParamDTOLists() {
        List<Device> selectedDeviceList = AppListManager.getIntance().getSelectedDeviceList();
        if (selectedDeviceList.isEmpty()) {
            return true;
        }
        List<List<DeviceParamDTO>> deviceParamDTOLists = new ArrayList<>();
        List<DeviceParamDTO> deviceParamList = new ArrayList<>();
        for (Device device : selectedDeviceList) {
            DeviceParamDTO deviceParam = new DeviceParamDTO();
            deviceParam.setEmuiVersion(device.getEmuiVersion());
            deviceParam.setDeviceKind(device.getDeviceKind());
            if (null == device.getType() ) {
                LOG.info("deviceType is null.");
                DevEcoOutput.showWarningActivateDevEcoOutput(mProject,"deviceType is null.");
                return true;
            }
            deviceParam.setDeviceType(device.getType());
            deviceParamList.add(deviceParam);
        }
        deviceParamDTOLists.add(deviceParamList);
        cloudTestTaskCreateDTO.setDeviceParamLists(deviceParamDTOLists);
        return false;
    }

    /**
     * Sets the icons, the red required mark, the confirm style, the title text and the help
     * tooltip, then builds the tabs. The initial tooltip follows the menu-name number the dialog
     * opens with.
     */
    private void initPanel() {
        closeDialogLabel.setIcon(getImageIcon(CloudIcons.GET_CLOSE_DIALOG_ICON, 16, 16));
        appPathLabel.setIcon(getImageIcon(CloudIcons.SPACE_UPLOAD, 24, 24));
        appPathLabel.setBorder(BorderFactory.createEmptyBorder(0, 10, 0, 60));
        parentScrollPane.setBorder(BorderFactory.createEmptyBorder());
        rootPanel.setBorder(BorderFactory.createLineBorder(Color.decode("#999999"), 1));

        JLabel[] mustLabels = new JLabel[] {mustInputAppLabel};
        for (JLabel mustLabel : mustLabels) {
            mustLabel.setText("*");
            mustLabel.setForeground(Color.decode("#E54545"));
            mustLabel.setFont(StyleUtils.BOLD14FONT);
        }

        titlePanel.setOpaque(true);
        cancelJLabel.setSize(new Dimension(75, 29));
        cancelJLabel.setPreferredSize(new Dimension(75, 29));
        cancelJLabel.setFont(StyleUtils.PLAIN12FONT);

        setConfirmButtonStyle();
        chooseAppTitleLabel.setText(CloudMessageBundle.message("TESTCENTER_SELECT_APP_ERROR_TIP") + " ");
        chooseAppTips.setIcon(getImageIcon(CloudIcons.HELP_CLOUD, 16, 16));
        if (0 == AppListManager.getIntance().getMenuNameNumber()) {
            chooseAppTips.setToolTipText(CloudMessageBundle.message("CHOOSE_APP_TIPS"));
        } else {
            chooseAppTips.setToolTipText(CloudMessageBundle.message("COMPATIBILITY_TYPE")+" "
                + CloudMessageBundle.message("COMPATIBILITY_TEST_APP_TIPS"));
        }
        dialogLogo.setIcon(getImageIcon(CloudIcons.GET_APP_LOGO_ICON, 20, 16));
        dialogName.setText("New Test Task");
        dialogName.setFont(StyleUtils.PLAIN16FONT);

        dialogLogo.setSize(new Dimension(20, 16));
        dialogLogo.setPreferredSize(new Dimension(20,16));
        appMustPanel.setBorder(BorderFactory.createEmptyBorder(0, 9, 2, 0));
        setTabbedPane();
    }

    /**
     * getImageIcon
     *
     * @param image  image
     * @param width  width
     * @param height height
     * @return imageIcon
     */
    private ImageIcon getImageIcon(Image image, int width, int height) {
        // Wraps a scaled copy, so callers can size the shared icon images to 16x16, 20x16 or 24x24
        // without changing the source image.
        return new ImageIcon(image.getScaledInstance(width, height, Image.SCALE_DEFAULT));
    }

    @Nullable
    @Override
    protected JComponent createCenterPanel() {
        // DialogWrapper.init() calls this, which is why the constructor builds rootPanel before
        // calling init().
        return rootPanel;
    }

    /**
     * Seeds phoneMap with an empty list for each petStrings key and makes "Vulnerability Test" the
     * selectedText. It also prepares a GridBagConstraints for cell (0, 0) that fills both
     * directions, with a 15-pixel bottom inset.
     */
    private void initDate() {
        petStrings = new String[]{"Vulnerability Test", "privacy "};
        selectedText = "Vulnerability Test";
        for (String petString : petStrings) {
            phoneMap.put(petString, new ArrayList<>());
        }
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.weightx = 1.0D;
        gridBagConstraints.weighty = 1.0D;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        Insets insets = new Insets(0, 0, 15, 0);
        gridBagConstraints.insets = insets;
    }

    @Override
    public void changeUI() {
        setStyle();
    }

    /**
     * Adds each remembered app path to the combo, passing the path for both arguments. When no
     * path is remembered, a single tip entry is added instead, with the tip text for both
     * arguments.
     */
    private void initAppPath() {
        List<String> appPaths = CloudTestTaskManager.getInstance().getAppPaths();
        if (appPaths.size() > 0) {
            for (String appPath : appPaths) {
                CloudTestUtils.chooseAppPath(appPath, appPath, choseApp);
            }
        } else {
            CloudTestUtils.chooseAppPath(CloudMessageBundle.message("DEFAULT_PATH_TIPS"), CloudMessageBundle.message("DEFAULT_PATH_TIPS"), choseApp);
        }
    }

    /**
     * Builds the two tabs. The second tab is added without content, then setComponentAt puts
     * newContentPanel and cloudTestContentPanel into tabs 0 and 1. Swing takes a component out of
     * its old parent when it is added elsewhere, so both panels leave contentPanel, where setupUI
     * placed them in the same cell. Vulnerability starts selected, matching chooseTestType[0].
     */
    private void setTabbedPane() {
        tabbedPane.addTab(TABLE_NAME_CLOUD_TEST, null);
        vulnerabilityLabel.setText(CloudMessageBundle.message("VULNERABILITY_TEST"));
        vulnerabilityLabel.setFont(new Font("Microsoft YaHei UI", Font.PLAIN, 12));
        vulnerabilityLabel.setForeground(setSelectedTestTypeColor());
        vulnerabilityLabel.setOpaque(true);
        privacyLabel.setText(CloudMessageBundle.message("PRIVACY_TYPE"));
        privacyLabel.setFont(new Font("Microsoft YaHei UI", Font.PLAIN, 12));
        privacyLabel.setForeground(setOtherTestTypeColor());
        privacyLabel.setOpaque(true);
        vulnerabilityLabel.setBorder(BorderFactory.createEmptyBorder(2, 18, 2, 18));
        privacyLabel.setBorder(BorderFactory.createEmptyBorder(2, 33, 2, 33));
        // The new layout, with each label moved into its border panel, rebuilds the row as gap,
        // vulnerability box, gap, privacy box. The privacy border omits its left edge, so the seam
        // between the boxes is drawn once.
        vulnerabilityTest.setLayout(new BoxLayout(vulnerabilityTest, BoxLayout.X_AXIS));
        vulnerabilityTypeBorder.setLayout(new GridLayout(1, 1));
        vulnerabilityTypeBorder.add(vulnerabilityLabel);
        vulnerabilityTypeBorder.setBorder(BorderFactory.createMatteBorder(1, 1, 1, 1, setSelectedTestTypeColor()));

        vulnerabilityTest.add(Box.createRigidArea(new Dimension(0, 8)));
        vulnerabilityTest.add(vulnerabilityTypeBorder);
        privacyTypeBorder.setLayout(new GridLayout(1, 1));
        privacyTypeBorder.add(privacyLabel);
        privacyTypeBorder.setBorder(BorderFactory.createMatteBorder(1, 0, 1, 1, setOtherTestTypeBorderColor()));
        vulnerabilityTest.add(Box.createRigidArea(new Dimension(0, 8)));
        vulnerabilityTest.add(privacyTypeBorder);
        setCloudTestTabbedPane();

        tabbedPane.setComponentAt(0, newContentPanel);
        tabbedPane.setComponentAt(1, cloudTestContentPanel);
        tabbedPane.setBorder(BorderFactory.createEmptyBorder(20, 60, 0, 30));
        tabbedPane.setFont(new Font("Microsoft YaHei UI",Font.PLAIN, 12));
        // Opens on the tab given by the menu-name number, which must therefore be 0 or 1.
        tabbedPane.setSelectedIndex(AppListManager.getIntance().getMenuNameNumber());

        // Same order as testTypeBorderComponents, built in setCloudTestTabbedPane just above.
        testTypeComponents = new JComponent[]{compatibilityLabel, stabilityLabel, performanceLabel};
        setBackGroundUnderLight();
        setTestTypeMouse(vulnerabilityLabel, true, 0);
        setTestTypeMouse(privacyLabel, true, 1);
        // Keeps addCloudTestTaskType, the confirm text, the tooltip and AppListManager's menu-name
        // number in step with the tab. The confirm handler reads the manager's number while
        // startTestTask reads addCloudTestTaskType, so both must change together.
        tabbedPane.addChangeListener(new ChangeListener() {
            @Override
            public void stateChanged(ChangeEvent e) {
                addCloudTestTaskType = tabbedPane.getSelectedIndex();
                if (0 == addCloudTestTaskType) {
                    confirmJLabel.setText("Confirm");
                    chooseAppTips.setToolTipText(CloudMessageBundle.message("CHOOSE_APP_TIPS"));
                    AppListManager.getIntance().setMenuNameNumber(0);
                } else {
                    confirmJLabel.setText("Next");
                    chooseAppTips.setToolTipText(CloudMessageBundle.message("COMPATIBILITY_TYPE")+" "
                            + CloudMessageBundle.message("COMPATIBILITY_TEST_APP_TIPS"));
                    AppListManager.getIntance().setMenuNameNumber(1);
                }
            }
        });
    }

    /**
     * Installs click and cursor handling for a type label. Security labels (isSecurityTest true)
     * swap the selection between the two boxes and write chooseTestType[0]; cloud labels pass
     * their index to changeCloudTestTypeStyle. For example, clicking privacyLabel (number 1) gives
     * its box a full border in the selected colour and drops the right edge of the vulnerability
     * box.
     */
    private void setTestTypeMouse(Component target, boolean isSecurityTest, int number) {
        target.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent event) {
                super.mouseClicked(event);
                if (isSecurityTest) {
                    if (number == 0) {
                        vulnerabilityTypeBorder.setBorder(BorderFactory.createMatteBorder(1,
                            1, 1, 1, setSelectedTestTypeColor()));
                        privacyTypeBorder.setBorder(BorderFactory.createMatteBorder(1, 0, 1,
                            1, setOtherTestTypeBorderColor()));
                        vulnerabilityLabel.setForeground(setSelectedTestTypeColor());
                        privacyLabel.setForeground(setOtherTestTypeColor());
                        chooseTestType[0] = CloudMessageBundle.message("VULNERABILITY_TEST");
                        chooseAppTips.setToolTipText(CloudMessageBundle.message("CHOOSE_APP_TIPS"));
                    } else {
                        vulnerabilityTypeBorder.setBorder(BorderFactory.createMatteBorder(1,
                            1, 1, 0, setOtherTestTypeBorderColor()));
                        privacyTypeBorder.setBorder(BorderFactory.createMatteBorder(1, 1,
                            1, 1, setSelectedTestTypeColor()));
                        privacyLabel.setForeground(setSelectedTestTypeColor());
                        vulnerabilityLabel.setForeground(setOtherTestTypeColor());
                        chooseTestType[0] = CloudMessageBundle.message("PRIVACY_TYPE");
                        chooseAppTips.setToolTipText(CloudMessageBundle.message("SECURITY_TEST_APP_TIPS"));
                    }
                } else {
                    changeCloudTestTypeStyle(number);
                }
            }

            @Override
            public void mouseEntered(MouseEvent event) {
                super.mouseEntered(event);
                Cursor cursor = new Cursor(Cursor.HAND_CURSOR);
                target.setCursor(cursor);
            }

            @Override
            public void mouseExited(MouseEvent event) {
                super.mouseExited(event);
                Cursor cursor = new Cursor(Cursor.DEFAULT_CURSOR);
                target.setCursor(cursor);
            }
        });
    }

    /**
     * Under the light theme only, paints the type panels and labels white. On non-Mac systems it
     * also retitles both tabs.
     */
    private void setBackGroundUnderLight() {
        if (!UIUtil.isUnderDarcula()) {
            testTypeShowPanel.setBackground(Color.decode("#FFFFFF"));
            testTypeShowPanel.setOpaque(true);
            testType.setBackground(Color.decode("#FFFFFF"));
            testType.setOpaque(true);
            vulnerabilityLabel.setBackground(Color.decode("#FFFFFF"));
            vulnerabilityLabel.setOpaque(true);
            privacyLabel.setBackground(Color.decode("#FFFFFF"));
            privacyLabel.setOpaque(true);
            testTypeCloudTestPanel.setBackground(Color.decode("#FFFFFF"));
            testTypeCloudTestPanel.setOpaque(true);
            cloudTestTypePanel.setBackground(Color.decode("#FFFFFF"));
            cloudTestTypePanel.setOpaque(true);
            stabilityLabel.setBackground(Color.decode("#FFFFFF"));
            stabilityLabel.setOpaque(true);
            compatibilityLabel.setBackground(Color.decode("#FFFFFF"));
            compatibilityLabel.setOpaque(true);
            performanceLabel.setBackground(Color.decode("#FFFFFF"));
            performanceLabel.setOpaque(true);
            if (!SystemInfo.isMac) {
                tabbedPane.setTitleAt(0, "        Security Test      ");
                tabbedPane.setTitleAt(1, "         Cloud Test         ");
            }
        }
    }

    /**
     * The selected colour depends on the theme. This one helper colours both the selected label
     * text and its box border, so the two always match.
     */
    private Color setSelectedTestTypeColor() {
        if (UIUtil.isUnderDarcula()) {
            return Color.decode("#0076FF");
        } else {
            return Color.decode("#3391FF");
        }
    }

    /**
     * Border colour for unselected type boxes, chosen per theme.
     */
    private Color setOtherTestTypeBorderColor() {
        if (UIUtil.isUnderDarcula()) {
            return Color.decode("#5B5F66");
        } else {
            return Color.decode("#9E9E9E");
        }
    }

    /**
     * Text colour for unselected type labels, chosen per theme.
     */
    private Color setOtherTestTypeColor() {
        if (UIUtil.isUnderDarcula()) {
            return Color.decode("#FFFFFF");
        } else {
            return Color.decode("#212121");
        }
    }

    /**
     * Sets the text, font and padding of the three cloud type labels and wraps each one in its
     * border panel inside cloudTest. Compatibility starts selected, matching the initial
     * chooseTestType[1]. The stability and performance borders omit their left edge, so each seam
     * has one line.
     */
    private void setCloudTestTabbedPane() {
        stabilityLabel.setText(CloudMessageBundle.message("STABILITY_TYPE"));
        stabilityLabel.setFont(new Font("Microsoft YaHei UI", Font.PLAIN, 12));
        stabilityLabel.setForeground(setOtherTestTypeColor());
        stabilityLabel.setOpaque(true);
        stabilityLabel.setBorder(BorderFactory.createEmptyBorder(2, 34, 2, 34));
        compatibilityLabel.setText(CloudMessageBundle.message("COMPATIBILITY_TYPE"));
        compatibilityLabel.setFont(new Font("Microsoft YaHei UI", Font.PLAIN, 12));
        compatibilityLabel.setForeground(setSelectedTestTypeColor());
        compatibilityLabel.setOpaque(true);
        compatibilityLabel.setBorder(BorderFactory.createEmptyBorder(2, 15, 2, 16));
        performanceLabel.setText(CloudMessageBundle.message("PERFORMANCE_TYPE"));
        performanceLabel.setFont(new Font("Microsoft YaHei UI", Font.PLAIN, 12));
        performanceLabel.setForeground(setOtherTestTypeColor());
        performanceLabel.setOpaque(true);
        performanceLabel.setBorder(BorderFactory.createEmptyBorder(2, 20, 2, 20));
        cloudTest.setLayout(new BoxLayout(cloudTest, BoxLayout.X_AXIS));
        compatibilityBorder.setLayout(new GridLayout(1, 1));
        compatibilityBorder.add(compatibilityLabel);
        compatibilityBorder.add(compatibilityLabel);
        compatibilityBorder.setBorder(BorderFactory.createMatteBorder(1, 1, 1, 1, setSelectedTestTypeColor()));
        cloudTest.add(Box.createRigidArea(new Dimension(0, 5)));
        cloudTest.add(compatibilityBorder);
        stabilityTypeBorder.setLayout(new GridLayout(1, 1));
        stabilityTypeBorder.add(stabilityLabel);
        stabilityTypeBorder.setBorder(BorderFactory.createMatteBorder(1, 0, 1, 1, setOtherTestTypeBorderColor()));
        cloudTest.add(Box.createRigidArea(new Dimension(0, 8)));
        cloudTest.add(stabilityTypeBorder);
        performanceTypeBorder.setLayout(new GridLayout(1, 1));
        performanceTypeBorder.add(performanceLabel);
        performanceTypeBorder.setBorder(BorderFactory.createMatteBorder(1, 0, 1, 1, setOtherTestTypeBorderColor()));
        cloudTest.add(Box.createRigidArea(new Dimension(0, 8)));
        cloudTest.add(performanceTypeBorder);

        testTypeBorderComponents = new JComponent[]{compatibilityBorder, stabilityTypeBorder, performanceTypeBorder};
        // The numbers passed here are the positions of the labels in testTypeComponents, which
        // changeCloudTestTypeStyle relies on.
        setTestTypeMouse(compatibilityLabel, false, 0);
        setTestTypeMouse(stabilityLabel, false, 1);
        setTestTypeMouse(performanceLabel, false, 2);
    }

    /**
     * Marks the clicked cloud type as selected and restyles the other two. The selected box gets a
     * full border in the selected colour, and its text becomes chooseTestType[1]. The unselected
     * borders are chosen so each seam between neighbours has exactly one line: for number 1
     * (stability), compatibility loses its right edge and performance its left edge.
     */
    private void changeCloudTestTypeStyle(int number) {
        for (int i = 0; i < testTypeComponents.length; i++) {
            if (i == number) {
                JComponent component = testTypeComponents[i];
                if (component instanceof JLabel) {
                    // This label text becomes the string that addCloudTestENTaskType matches at
                    // the next submit.
                    chooseTestType[1] = ((JLabel) component).getText();
                }
                testTypeBorderComponents[i].setBorder(BorderFactory.createMatteBorder(1, 1, 1, 1, setSelectedTestTypeColor()));
                testTypeComponents[i].setForeground(setSelectedTestTypeColor());
                // The tooltip follows the index: stability and performance both use the stability
                // tip, each prefixed with its own type name.
                if (i == 1) {
                    chooseAppTips.setToolTipText(CloudMessageBundle.message("STABILITY_TYPE")+" "
                        + CloudMessageBundle.message("STABILITY_TEST_APP_TIPS"));
                } else if (i == 0) {
                    chooseAppTips.setToolTipText(CloudMessageBundle.message("COMPATIBILITY_TYPE")+" "
                        + CloudMessageBundle.message("COMPATIBILITY_TEST_APP_TIPS"));
                } else {
                    chooseAppTips.setToolTipText(CloudMessageBundle.message("PERFORMANCE_TYPE")+" "
                        + CloudMessageBundle.message("STABILITY_TEST_APP_TIPS"));
                }
            } else {
                // The unselected borders depend only on number, so each unselected pass sets the
                // same two borders.
                if (number == 0) {
                    testTypeBorderComponents[1].setBorder(
                            BorderFactory.createMatteBorder(1, 0, 1, 0, setOtherTestTypeBorderColor()));
                    testTypeBorderComponents[2].setBorder(
                            BorderFactory.createMatteBorder(1, 1, 1, 1, setOtherTestTypeBorderColor()));
                } else if (number == 1) {
                    testTypeBorderComponents[0].setBorder(
                            BorderFactory.createMatteBorder(1, 1, 1, 0, setOtherTestTypeBorderColor()));
                    testTypeBorderComponents[2].setBorder(
                            BorderFactory.createMatteBorder(1, 0, 1, 1, setOtherTestTypeBorderColor()));
                } else {
                    testTypeBorderComponents[0].setBorder(
                            BorderFactory.createMatteBorder(1, 1, 1, 1, setOtherTestTypeBorderColor()));
                    testTypeBorderComponents[1].setBorder(
                            BorderFactory.createMatteBorder(1, 0, 1, 0, setOtherTestTypeBorderColor()));
                }
                testTypeComponents[i].setForeground(setOtherTestTypeColor());
                if (!UIUtil.isUnderDarcula()) {
                    testTypeComponents[i].setForeground(Color.decode("#212121"));
                }
            }
        }
    }

    /**
     * Updates the text and colors of the confirm button.
     */
    public void setConfirmButtonStyle() {
        confirmJLabel.setSize(new Dimension(75, 29));
        confirmJLabel.setPreferredSize(new Dimension(75, 29));
        confirmJLabel.setFont(StyleUtils.PLAIN12FONT);
        confirmJLabel.setOpaque(true);
        // The text follows AppListManager's menu-name number: 0 gives Confirm and any other value
        // gives Next.
        if (0 == AppListManager.getIntance().getMenuNameNumber()) {
            confirmJLabel.setText("Confirm");
        } else {
            confirmJLabel.setText("Next");
        }
        // The colours show whether a path is selected, the same check that gates the confirm click
        // and its hand cursor.
        if (null == CloudTestTaskManager.getInstance().getSelectedPath()) {
            confirmJLabel.setBackground(CloudTestColorUtils.getConfirmBackground());
            confirmJLabel.setForeground(CloudTestColorUtils.getConfirmForeground());
        } else {
            confirmJLabel.setBackground(Color.decode("#0076FF"));
            confirmJLabel.setForeground(Color.WHITE);
        }
    }

    /**
     * Method generated by IntelliJ IDEA GUI Designer
     *
     * @noinspection ALL
     */
    private void $$$setupUI$$$() {
        // Creates every component field. rootPanel stacks three rows: title bar, scrollable
        // content and button bar.
        rootPanel = new JPanel();
        rootPanel.setLayout(new com.intellij.uiDesigner.core.GridLayoutManager(3, 1, new Insets(0, 0, 0, 0), -1, -1));
        rootPanel.setMaximumSize(new Dimension(-1, Integer.MAX_VALUE));
        rootPanel.setMinimumSize(new Dimension(-1, -1));
        rootPanel.setPreferredSize(new Dimension(-1, -1));
        titlePanel = new JPanel();
        // Title row: the logo, the name, a growing spacer, then the close icon pinned to the
        // right.
        titlePanel.setLayout(new com.intellij.uiDesigner.core.GridLayoutManager(1, 4, new Insets(0, 20, 0, 20), -1, -1));
        rootPanel.add(titlePanel, new com.intellij.uiDesigner.core.GridConstraints(0, 0, 1, 1, com.intellij.uiDesigner.core.GridConstraints.ANCHOR_CENTER, com.intellij.uiDesigner.core.GridConstraints.FILL_BOTH, com.intellij.uiDesigner.core.GridConstraints.SIZEPOLICY_CAN_SHRINK | com.intellij.uiDesigner.core.GridConstraints.SIZEPOLICY_CAN_GROW, com.intellij.uiDesigner.core.GridConstraints.SIZEPOLICY_CAN_SHRINK | com.intellij.uiDesigner.core.GridConstraints.SIZEPOLICY_CAN_GROW, null, null, null));
        dialogLogo = new JLabel();
        dialogLogo.setText("");
        titlePanel.add(dialogLogo, new com.intellij.uiDesigner.core.GridConstraints(0, 0, 1, 1, com.intellij.uiDesigner.core.GridConstraints.ANCHOR_WEST, com.intellij.uiDesigner.core.GridConstraints.FILL_NONE, com.intellij.uiDesigner.core.GridConstraints.SIZEPOLICY_FIXED, com.intellij.uiDesigner.core.GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        closeDialogLabel = new JLabel();
        closeDialogLabel.setText("");
        titlePanel.add(closeDialogLabel, new com.intellij.uiDesigner.core.GridConstraints(0, 3, 1, 1, com.intellij.uiDesigner.core.GridConstraints.ANCHOR_EAST, com.intellij.uiDesigner.core.GridConstraints.FILL_NONE, com.intellij.uiDesigner.core.GridConstraints.SIZEPOLICY_FIXED, com.intellij.uiDesigner.core.GridConstraints.SIZEPOLICY_FIXED, new Dimension(-1, 40), new Dimension(-1, 40), new Dimension(-1, 40)));
        dialogName = new JLabel();
        dialogName.setText("Label");
        titlePanel.add(dialogName, new com.intellij.uiDesigner.core.GridConstraints(0, 1, 1, 1, com.intellij.uiDesigner.core.GridConstraints.ANCHOR_WEST, com.intellij.uiDesigner.core.GridConstraints.FILL_NONE, com.intellij.uiDesigner.core.GridConstraints.SIZEPOLICY_FIXED, com.intellij.uiDesigner.core.GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        final com.intellij.uiDesigner.core.Spacer spacer1 = new com.intellij.uiDesigner.core.Spacer();
        titlePanel.add(spacer1, new com.intellij.uiDesigner.core.GridConstraints(0, 2, 1, 1, com.intellij.uiDesigner.core.GridConstraints.ANCHOR_CENTER, com.intellij.uiDesigner.core.GridConstraints.FILL_HORIZONTAL, com.intellij.uiDesigner.core.GridConstraints.SIZEPOLICY_CAN_GROW | com.intellij.uiDesigner.core.GridConstraints.SIZEPOLICY_WANT_GROW, com.intellij.uiDesigner.core.GridConstraints.SIZEPOLICY_CAN_SHRINK, null, null, null));
        btnPanel = new JPanel();
        // Button row: a growing spacer pushes Cancel and Confirm to the right, with Confirm last.
        btnPanel.setLayout(new com.intellij.uiDesigner.core.GridLayoutManager(1, 3, new Insets(0, 83, 30, 65), -1, -1));
        rootPanel.add(btnPanel, new com.intellij.uiDesigner.core.GridConstraints(2, 0, 1, 1, com.intellij.uiDesigner.core.GridConstraints.ANCHOR_CENTER, com.intellij.uiDesigner.core.GridConstraints.FILL_BOTH, com.intellij.uiDesigner.core.GridConstraints.SIZEPOLICY_CAN_SHRINK | com.intellij.uiDesigner.core.GridConstraints.SIZEPOLICY_CAN_GROW, com.intellij.uiDesigner.core.GridConstraints.SIZEPOLICY_CAN_SHRINK | com.intellij.uiDesigner.core.GridConstraints.SIZEPOLICY_CAN_GROW, null, null, null));
        confirmJLabel = new JLabel();
        confirmJLabel.setHorizontalAlignment(0);
        confirmJLabel.setHorizontalTextPosition(0);
        confirmJLabel.setText("Confirm");
        btnPanel.add(confirmJLabel, new com.intellij.uiDesigner.core.GridConstraints(0, 2, 1, 1, com.intellij.uiDesigner.core.GridConstraints.ANCHOR_EAST, com.intellij.uiDesigner.core.GridConstraints.FILL_NONE, com.intellij.uiDesigner.core.GridConstraints.SIZEPOLICY_FIXED, com.intellij.uiDesigner.core.GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        final com.intellij.uiDesigner.core.Spacer spacer2 = new com.intellij.uiDesigner.core.Spacer();
        btnPanel.add(spacer2, new com.intellij.uiDesigner.core.GridConstraints(0, 0, 1, 1, com.intellij.uiDesigner.core.GridConstraints.ANCHOR_CENTER, com.intellij.uiDesigner.core.GridConstraints.FILL_HORIZONTAL, com.intellij.uiDesigner.core.GridConstraints.SIZEPOLICY_CAN_GROW | com.intellij.uiDesigner.core.GridConstraints.SIZEPOLICY_WANT_GROW, com.intellij.uiDesigner.core.GridConstraints.SIZEPOLICY_CAN_SHRINK, null, null, null));
        cancelJLabel = new JLabel();
        cancelJLabel.setHorizontalAlignment(0);
        cancelJLabel.setHorizontalTextPosition(0);
        cancelJLabel.setText("Cancel");
        btnPanel.add(cancelJLabel, new com.intellij.uiDesigner.core.GridConstraints(0, 1, 1, 1, com.intellij.uiDesigner.core.GridConstraints.ANCHOR_CENTER, com.intellij.uiDesigner.core.GridConstraints.FILL_NONE, com.intellij.uiDesigner.core.GridConstraints.SIZEPOLICY_FIXED, com.intellij.uiDesigner.core.GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        parentScrollPane = new JScrollPane();
        rootPanel.add(parentScrollPane, new com.intellij.uiDesigner.core.GridConstraints(1, 0, 1, 1, com.intellij.uiDesigner.core.GridConstraints.ANCHOR_CENTER, com.intellij.uiDesigner.core.GridConstraints.FILL_BOTH, com.intellij.uiDesigner.core.GridConstraints.SIZEPOLICY_CAN_SHRINK | com.intellij.uiDesigner.core.GridConstraints.SIZEPOLICY_CAN_GROW | com.intellij.uiDesigner.core.GridConstraints.SIZEPOLICY_WANT_GROW, com.intellij.uiDesigner.core.GridConstraints.SIZEPOLICY_CAN_SHRINK | com.intellij.uiDesigner.core.GridConstraints.SIZEPOLICY_CAN_GROW | com.intellij.uiDesigner.core.GridConstraints.SIZEPOLICY_WANT_GROW, null, null, null));
        contentPanel = new JPanel();
        // contentPanel is a 7x2 grid. newContentPanel and cloudTestContentPanel are both placed at
        // row 0, column 1 here, until setTabbedPane moves them into the tabs.
        contentPanel.setLayout(new com.intellij.uiDesigner.core.GridLayoutManager(7, 2, new Insets(0, 0, 0, 0), 0, 0));
        contentPanel.setMaximumSize(new Dimension(-1, -1));
        contentPanel.setMinimumSize(new Dimension(-1, -1));
        contentPanel.setPreferredSize(new Dimension(-1, -1));
        parentScrollPane.setViewportView(contentPanel);
        newContentPanel = new JPanel();
        newContentPanel.setLayout(new com.intellij.uiDesigner.core.GridLayoutManager(1, 1, new Insets(0, 0, 0, 96), 0, 0));
        contentPanel.add(newContentPanel, new com.intellij.uiDesigner.core.GridConstraints(0, 1, 1, 1, com.intellij.uiDesigner.core.GridConstraints.ANCHOR_CENTER, com.intellij.uiDesigner.core.GridConstraints.FILL_BOTH, com.intellij.uiDesigner.core.GridConstraints.SIZEPOLICY_CAN_SHRINK | com.intellij.uiDesigner.core.GridConstraints.SIZEPOLICY_CAN_GROW, com.intellij.uiDesigner.core.GridConstraints.SIZEPOLICY_CAN_SHRINK | com.intellij.uiDesigner.core.GridConstraints.SIZEPOLICY_CAN_GROW, null, null, null));
        testTypeShowPanel = new JPanel();
        testTypeShowPanel.setLayout(new com.intellij.uiDesigner.core.GridLayoutManager(2, 1, new Insets(0, 0, 0, 0), -1, -1));
        newContentPanel.add(testTypeShowPanel, new com.intellij.uiDesigner.core.GridConstraints(0, 0, 1, 1, com.intellij.uiDesigner.core.GridConstraints.ANCHOR_WEST, com.intellij.uiDesigner.core.GridConstraints.FILL_NONE, com.intellij.uiDesigner.core.GridConstraints.SIZEPOLICY_CAN_SHRINK | com.intellij.uiDesigner.core.GridConstraints.SIZEPOLICY_CAN_GROW, com.intellij.uiDesigner.core.GridConstraints.SIZEPOLICY_CAN_SHRINK | com.intellij.uiDesigner.core.GridConstraints.SIZEPOLICY_CAN_GROW, null, null, null));
        testType = new JPanel();
        testType.setLayout(new com.intellij.uiDesigner.core.GridLayoutManager(2, 1, new Insets(0, 0, 0, 0), -1, -1));
        testTypeShowPanel.add(testType, new com.intellij.uiDesigner.core.GridConstraints(0, 0, 1, 1, com.intellij.uiDesigner.core.GridConstraints.ANCHOR_WEST, com.intellij.uiDesigner.core.GridConstraints.FILL_NONE, com.intellij.uiDesigner.core.GridConstraints.SIZEPOLICY_CAN_SHRINK | com.intellij.uiDesigner.core.GridConstraints.SIZEPOLICY_CAN_GROW, com.intellij.uiDesigner.core.GridConstraints.SIZEPOLICY_CAN_SHRINK | com.intellij.uiDesigner.core.GridConstraints.SIZEPOLICY_CAN_GROW, null, null, null));
        testTypeTitle = new JLabel();
        testTypeTitle.setText("Test Type");
        testType.add(testTypeTitle, new com.intellij.uiDesigner.core.GridConstraints(1, 0, 1, 1, com.intellij.uiDesigner.core.GridConstraints.ANCHOR_WEST, com.intellij.uiDesigner.core.GridConstraints.FILL_NONE, com.intellij.uiDesigner.core.GridConstraints.SIZEPOLICY_FIXED, com.intellij.uiDesigner.core.GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        vulnerabilityTest = new JPanel();
        vulnerabilityTest.setLayout(new com.intellij.uiDesigner.core.GridLayoutManager(1, 2, new Insets(8, 0, 0, 0), -1, -1));
        testTypeShowPanel.add(vulnerabilityTest, new com.intellij.uiDesigner.core.GridConstraints(1, 0, 1, 1, com.intellij.uiDesigner.core.GridConstraints.ANCHOR_WEST, com.intellij.uiDesigner.core.GridConstraints.FILL_VERTICAL, com.intellij.uiDesigner.core.GridConstraints.SIZEPOLICY_CAN_SHRINK | com.intellij.uiDesigner.core.GridConstraints.SIZEPOLICY_CAN_GROW, com.intellij.uiDesigner.core.GridConstraints.SIZEPOLICY_CAN_SHRINK | com.intellij.uiDesigner.core.GridConstraints.SIZEPOLICY_CAN_GROW, new Dimension(-1, 35), new Dimension(-1, 35), new Dimension(-1, 35)));
        vulnerabilityLabel = new JLabel();
        vulnerabilityLabel.setHorizontalAlignment(0);
        vulnerabilityLabel.setHorizontalTextPosition(0);
        vulnerabilityLabel.setText("Label");
        vulnerabilityTest.add(vulnerabilityLabel, new com.intellij.uiDesigner.core.GridConstraints(0, 0, 1, 1, com.intellij.uiDesigner.core.GridConstraints.ANCHOR_WEST, com.intellij.uiDesigner.core.GridConstraints.FILL_NONE, com.intellij.uiDesigner.core.GridConstraints.SIZEPOLICY_FIXED, com.intellij.uiDesigner.core.GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        privacyLabel = new JLabel();
        privacyLabel.setText("Label");
        vulnerabilityTest.add(privacyLabel, new com.intellij.uiDesigner.core.GridConstraints(0, 1, 1, 1, com.intellij.uiDesigner.core.GridConstraints.ANCHOR_WEST, com.intellij.uiDesigner.core.GridConstraints.FILL_NONE, com.intellij.uiDesigner.core.GridConstraints.SIZEPOLICY_FIXED, com.intellij.uiDesigner.core.GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        cloudTestContentPanel = new JPanel();
        cloudTestContentPanel.setLayout(new com.intellij.uiDesigner.core.GridLayoutManager(6, 1, new Insets(0, 0, 0, 96), 0, 0));
        contentPanel.add(cloudTestContentPanel, new com.intellij.uiDesigner.core.GridConstraints(0, 1, 1, 1, com.intellij.uiDesigner.core.GridConstraints.ANCHOR_CENTER, com.intellij.uiDesigner.core.GridConstraints.FILL_BOTH, com.intellij.uiDesigner.core.GridConstraints.SIZEPOLICY_CAN_SHRINK | com.intellij.uiDesigner.core.GridConstraints.SIZEPOLICY_CAN_GROW, com.intellij.uiDesigner.core.GridConstraints.SIZEPOLICY_CAN_SHRINK | com.intellij.uiDesigner.core.GridConstraints.SIZEPOLICY_CAN_GROW, null, null, null));
        testTypeCloudTestPanel = new JPanel();
        testTypeCloudTestPanel.setLayout(new com.intellij.uiDesigner.core.GridLayoutManager(2, 1, new Insets(0, 0, 0, 0), -1, -1));
        cloudTestContentPanel.add(testTypeCloudTestPanel, new com.intellij.uiDesigner.core.GridConstraints(1, 0, 1, 1, com.intellij.uiDesigner.core.GridConstraints.ANCHOR_WEST, com.intellij.uiDesigner.core.GridConstraints.FILL_NONE, com.intellij.uiDesigner.core.GridConstraints.SIZEPOLICY_CAN_SHRINK | com.intellij.uiDesigner.core.GridConstraints.SIZEPOLICY_CAN_GROW, com.intellij.uiDesigner.core.GridConstraints.SIZEPOLICY_CAN_SHRINK | com.intellij.uiDesigner.core.GridConstraints.SIZEPOLICY_CAN_GROW, null, null, null));
        cloudTestTypePanel = new JPanel();
        cloudTestTypePanel.setLayout(new com.intellij.uiDesigner.core.GridLayoutManager(1, 1, new Insets(0, 0, 0, 0), -1, -1, true, false));
        testTypeCloudTestPanel.add(cloudTestTypePanel, new com.intellij.uiDesigner.core.GridConstraints(0, 0, 1, 1, com.intellij.uiDesigner.core.GridConstraints.ANCHOR_WEST, com.intellij.uiDesigner.core.GridConstraints.FILL_VERTICAL, com.intellij.uiDesigner.core.GridConstraints.SIZEPOLICY_CAN_SHRINK | com.intellij.uiDesigner.core.GridConstraints.SIZEPOLICY_CAN_GROW, com.intellij.uiDesigner.core.GridConstraints.SIZEPOLICY_CAN_SHRINK | com.intellij.uiDesigner.core.GridConstraints.SIZEPOLICY_CAN_GROW, null, null, null));
        cloudTestTypeTitle = new JLabel();
        cloudTestTypeTitle.setText("Test Type");
        cloudTestTypePanel.add(cloudTestTypeTitle, new com.intellij.uiDesigner.core.GridConstraints(0, 0, 1, 1, com.intellij.uiDesigner.core.GridConstraints.ANCHOR_WEST, com.intellij.uiDesigner.core.GridConstraints.FILL_NONE, com.intellij.uiDesigner.core.GridConstraints.SIZEPOLICY_FIXED, com.intellij.uiDesigner.core.GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        cloudTest = new JPanel();
        cloudTest.setLayout(new com.intellij.uiDesigner.core.GridLayoutManager(1, 4, new Insets(3, 0, 0, 0), -1, -1));
        testTypeCloudTestPanel.add(cloudTest, new com.intellij.uiDesigner.core.GridConstraints(1, 0, 1, 1, com.intellij.uiDesigner.core.GridConstraints.ANCHOR_WEST, com.intellij.uiDesigner.core.GridConstraints.FILL_VERTICAL, com.intellij.uiDesigner.core.GridConstraints.SIZEPOLICY_CAN_SHRINK | com.intellij.uiDesigner.core.GridConstraints.SIZEPOLICY_CAN_GROW, com.intellij.uiDesigner.core.GridConstraints.SIZEPOLICY_CAN_SHRINK | com.intellij.uiDesigner.core.GridConstraints.SIZEPOLICY_CAN_GROW, new Dimension(-1, 35), new Dimension(-1, 35), new Dimension(-1, 35)));
        compatibilityLabel = new JLabel();
        compatibilityLabel.setText("Label");
        cloudTest.add(compatibilityLabel, new com.intellij.uiDesigner.core.GridConstraints(0, 0, 1, 1, com.intellij.uiDesigner.core.GridConstraints.ANCHOR_WEST, com.intellij.uiDesigner.core.GridConstraints.FILL_NONE, com.intellij.uiDesigner.core.GridConstraints.SIZEPOLICY_FIXED, com.intellij.uiDesigner.core.GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        stabilityLabel = new JLabel();
        stabilityLabel.setHorizontalAlignment(0);
        stabilityLabel.setHorizontalTextPosition(0);
        stabilityLabel.setText("Label");
        cloudTest.add(stabilityLabel, new com.intellij.uiDesigner.core.GridConstraints(0, 1, 1, 1, com.intellij.uiDesigner.core.GridConstraints.ANCHOR_WEST, com.intellij.uiDesigner.core.GridConstraints.FILL_NONE, com.intellij.uiDesigner.core.GridConstraints.SIZEPOLICY_FIXED, com.intellij.uiDesigner.core.GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        performanceLabel = new JLabel();
        performanceLabel.setText("Label");
        cloudTest.add(performanceLabel, new com.intellij.uiDesigner.core.GridConstraints(0, 2, 1, 1, com.intellij.uiDesigner.core.GridConstraints.ANCHOR_WEST, com.intellij.uiDesigner.core.GridConstraints.FILL_NONE, com.intellij.uiDesigner.core.GridConstraints.SIZEPOLICY_FIXED, com.intellij.uiDesigner.core.GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        tabbedPane = new JTabbedPane();
        final Font tabbedPaneFont = this.$$$getFont$$$("Microsoft YaHei UI", -1, 12, tabbedPane.getFont());
        if (tabbedPaneFont != null) tabbedPane.setFont(tabbedPaneFont);
        // The tabs sit in row 4 of contentPanel, above the app picker in row 5.
        contentPanel.add(tabbedPane, new com.intellij.uiDesigner.core.GridConstraints(4, 1, 1, 1, com.intellij.uiDesigner.core.GridConstraints.ANCHOR_CENTER, com.intellij.uiDesigner.core.GridConstraints.FILL_BOTH, com.intellij.uiDesigner.core.GridConstraints.SIZEPOLICY_CAN_SHRINK | com.intellij.uiDesigner.core.GridConstraints.SIZEPOLICY_CAN_GROW, com.intellij.uiDesigner.core.GridConstraints.SIZEPOLICY_CAN_SHRINK | com.intellij.uiDesigner.core.GridConstraints.SIZEPOLICY_CAN_GROW, null, null, null));
        final Container tabbedPane1 = new JPanel();
        tabbedPane1.setLayout(new com.intellij.uiDesigner.core.GridLayoutManager(1, 1, new Insets(0, 0, 100, 0), -1, -1));
        // Placeholder body for tab 0, replaced by newContentPanel in setTabbedPane.
        tabbedPane.addTab("     Security Test    ", tabbedPane1);
        showAppInfoPanel = new JPanel();
        showAppInfoPanel.setLayout(new BorderLayout(0, 0));
        contentPanel.add(showAppInfoPanel, new com.intellij.uiDesigner.core.GridConstraints(5, 1, 1, 1, com.intellij.uiDesigner.core.GridConstraints.ANCHOR_NORTH, com.intellij.uiDesigner.core.GridConstraints.FILL_HORIZONTAL, com.intellij.uiDesigner.core.GridConstraints.SIZEPOLICY_CAN_SHRINK | com.intellij.uiDesigner.core.GridConstraints.SIZEPOLICY_CAN_GROW, com.intellij.uiDesigner.core.GridConstraints.SIZEPOLICY_CAN_SHRINK | com.intellij.uiDesigner.core.GridConstraints.SIZEPOLICY_CAN_GROW, null, null, null));
        appMustPanel = new JPanel();
        appMustPanel.setLayout(new com.intellij.uiDesigner.core.GridLayoutManager(2, 1, new Insets(4, 35, 0, 0), -1, -1));
        appMustPanel.setMaximumSize(new Dimension(-1, Integer.MAX_VALUE));
        showAppInfoPanel.add(appMustPanel, BorderLayout.WEST);
        final com.intellij.uiDesigner.core.Spacer spacer3 = new com.intellij.uiDesigner.core.Spacer();
        appMustPanel.add(spacer3, new com.intellij.uiDesigner.core.GridConstraints(1, 0, 1, 1, com.intellij.uiDesigner.core.GridConstraints.ANCHOR_NORTH, com.intellij.uiDesigner.core.GridConstraints.FILL_HORIZONTAL, com.intellij.uiDesigner.core.GridConstraints.SIZEPOLICY_CAN_SHRINK, com.intellij.uiDesigner.core.GridConstraints.SIZEPOLICY_CAN_GROW | com.intellij.uiDesigner.core.GridConstraints.SIZEPOLICY_WANT_GROW, null, null, null));
        mustInputAppLabel = new JLabel();
        mustInputAppLabel.setHorizontalAlignment(0);
        mustInputAppLabel.setHorizontalTextPosition(0);
        mustInputAppLabel.setText("Label");
        appMustPanel.add(mustInputAppLabel, new com.intellij.uiDesigner.core.GridConstraints(0, 0, 1, 1, com.intellij.uiDesigner.core.GridConstraints.ANCHOR_SOUTHEAST, com.intellij.uiDesigner.core.GridConstraints.FILL_NONE, com.intellij.uiDesigner.core.GridConstraints.SIZEPOLICY_FIXED, com.intellij.uiDesigner.core.GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        selectAppPathPanel = new JPanel();
        // Two-by-two grid: the title with its help icon on top, and the combo with the upload icon
        // below.
        selectAppPathPanel.setLayout(new com.intellij.uiDesigner.core.GridLayoutManager(2, 2, new Insets(0, 9, 0, 6), -1, -1));
        selectAppPathPanel.setMaximumSize(new Dimension(-1, -1));
        selectAppPathPanel.setMinimumSize(new Dimension(-1, 68));
        selectAppPathPanel.setPreferredSize(new Dimension(-1, 68));
        showAppInfoPanel.add(selectAppPathPanel, BorderLayout.CENTER);
        selectAppTitlePanel = new JPanel();
        selectAppTitlePanel.setLayout(new com.intellij.uiDesigner.core.GridLayoutManager(2, 2, new Insets(0, 0, 0, 30), -1, -1));
        selectAppPathPanel.add(selectAppTitlePanel, new com.intellij.uiDesigner.core.GridConstraints(0, 0, 1, 1, com.intellij.uiDesigner.core.GridConstraints.ANCHOR_WEST, com.intellij.uiDesigner.core.GridConstraints.FILL_VERTICAL, com.intellij.uiDesigner.core.GridConstraints.SIZEPOLICY_CAN_SHRINK | com.intellij.uiDesigner.core.GridConstraints.SIZEPOLICY_CAN_GROW, com.intellij.uiDesigner.core.GridConstraints.SIZEPOLICY_CAN_SHRINK | com.intellij.uiDesigner.core.GridConstraints.SIZEPOLICY_CAN_GROW, null, null, null));
        chooseAppTitleLabel = new JLabel();
        chooseAppTitleLabel.setText("Label");
        selectAppTitlePanel.add(chooseAppTitleLabel, new com.intellij.uiDesigner.core.GridConstraints(0, 0, 1, 1, com.intellij.uiDesigner.core.GridConstraints.ANCHOR_WEST, com.intellij.uiDesigner.core.GridConstraints.FILL_NONE, com.intellij.uiDesigner.core.GridConstraints.SIZEPOLICY_FIXED, com.intellij.uiDesigner.core.GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        chooseAppTips = new JLabel();
        chooseAppTips.setText("");
        selectAppTitlePanel.add(chooseAppTips, new com.intellij.uiDesigner.core.GridConstraints(0, 1, 1, 1, com.intellij.uiDesigner.core.GridConstraints.ANCHOR_WEST, com.intellij.uiDesigner.core.GridConstraints.FILL_NONE, com.intellij.uiDesigner.core.GridConstraints.SIZEPOLICY_FIXED, com.intellij.uiDesigner.core.GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        choseApp = new JComboBox<>();
        final Font choseAppFont = this.$$$getFont$$$("Microsoft YaHei UI", -1, 12, choseApp.getFont());
        if (choseAppFont != null) choseApp.setFont(choseAppFont);
        // The combo is fixed at 35 pixels tall and grows only horizontally.
        selectAppPathPanel.add(choseApp, new com.intellij.uiDesigner.core.GridConstraints(1, 0, 1, 1, com.intellij.uiDesigner.core.GridConstraints.ANCHOR_WEST, com.intellij.uiDesigner.core.GridConstraints.FILL_HORIZONTAL, com.intellij.uiDesigner.core.GridConstraints.SIZEPOLICY_CAN_GROW, com.intellij.uiDesigner.core.GridConstraints.SIZEPOLICY_FIXED, new Dimension(-1, 35), new Dimension(-1, 35), new Dimension(-1, 35)));
        appPathLabel = new JLabel();
        appPathLabel.setHorizontalAlignment(0);
        appPathLabel.setHorizontalTextPosition(0);
        appPathLabel.setText("");
        selectAppPathPanel.add(appPathLabel, new com.intellij.uiDesigner.core.GridConstraints(1, 1, 1, 1, com.intellij.uiDesigner.core.GridConstraints.ANCHOR_EAST, com.intellij.uiDesigner.core.GridConstraints.FILL_HORIZONTAL, com.intellij.uiDesigner.core.GridConstraints.SIZEPOLICY_FIXED, com.intellij.uiDesigner.core.GridConstraints.SIZEPOLICY_FIXED, null, null, null));
    }

    /**
     * @noinspection ALL
     */
    private Font $$$getFont$$$(String fontName, int style, int size, Font currentFont) {
        // Returns null when there is no current font, and the callers then keep the component's
        // font. The requested name is used only if that font can display 'a' and '1'. A negative
        // style or size keeps the current one, so style -1 and size 12 give the current style at
        // 12 points.
        if (currentFont == null) return null;
        String resultName;
        if (fontName == null) {
            resultName = currentFont.getName();
        } else {
            final Font testFont = new Font(fontName, Font.PLAIN, 10);
            if (testFont.canDisplay('a') && testFont.canDisplay('1')) {
                resultName = fontName;
            } else {
                resultName = currentFont.getName();
            }
        }
        return new Font(resultName, style >= 0 ? style : currentFont.getStyle(), size >= 0 ? size : currentFont.getSize());
    }

    /**
     * @noinspection ALL
     */
    public JComponent $$$getRootComponent$$$() {
        // Returns the same rootPanel that createCenterPanel hands to the dialog.
        return rootPanel;
    }

}
