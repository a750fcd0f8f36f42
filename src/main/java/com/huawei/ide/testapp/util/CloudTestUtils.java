/*
 * Supplies Swing helpers for the cloud-test app picker: theme-dependent border and text colors,
 * and a combo box that lists chosen HAP or APP file paths. createChooseFileDialog opens the IDE
 * file chooser and builds an Item whose key is the full canonical path and whose label may be
 * shortened. It then selects a matching entry or adds a new one. The current path and the list of
 * paths chosen so far live in CloudTestTaskManager, and chooseAppPath reads them back to restore
 * the selection. setAllTestTypeByMenu picks the test-type list from the menu that is active in
 * AppListManager.
 */
package com.huawei.ide.testapp.util;

import com.huawei.deveco.common.login.DevEcoOutput;
import com.huawei.deveco.common.security.util.StringUtil;
import com.huawei.ide.log.SecurityLoggerFactory;
import com.huawei.ide.testapp.manager.AppListManager;
import com.huawei.ide.testapp.manager.CloudTestTaskManager;
import com.huawei.ide.testapp.util.common.Item;
import com.huawei.ide.testapp.util.common.MyComboBoxRenderer;
import com.intellij.openapi.fileChooser.FileChooser;
import com.intellij.openapi.fileChooser.FileChooserDescriptor;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VfsUtil;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.util.ui.UIUtil;

import java.awt.Color;
import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Objects;

import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;

import org.jetbrains.annotations.Nullable;
import org.slf4j.Logger;

/**
 * 方舟云测试 utility 工具类
 */
public class CloudTestUtils {
    private static final Logger LOG = SecurityLoggerFactory.getLogger(CloudTestUtils.class);

    /**
     * 获取Border
     *
     * @return Border
     */
    public static Border getLineBorder() {
        // A 1-pixel theme-colored outline with 16 pixels of inner left padding.
        Border lineBorder = BorderFactory.createLineBorder(getLineColor(), 1);
        EmptyBorder emptyBorder = new EmptyBorder(0, 16, 0, 0);
        return new CompoundBorder(lineBorder, emptyBorder);
    }

    /**
     * 嵌套Border获取Color
     *
     * @return Color
     */
    public static Color getLineColor() {
        if (UIUtil.isUnderDarcula()) {
            return Color.decode("#474E59");
        } else {
            return Color.decode("#B3B3B3");
        }
    }

    /**
     * 选择文件弹窗
     */
    public static void createChooseFileDialog(JComboBox<Item> choseApp, Project project) {
        FileChooserDescriptor descriptor = FileChooserDescriptorAdapter.createHapOrAppFileDescriptor();
        // This is the last path saved by checkIsRepeat; when it is set, the chooser opens at that
        // file.
        String selectedPath = CloudTestTaskManager.getInstance().getSelectedPath();
        VirtualFile chosen = null;
        // 如果选择过文件路径的话弹窗默认选中该路径下的文件，否则直接弹窗
        if (!StringUtil.isEmpty(selectedPath)) {
            // 选择的文件路径
            chosen = FileChooser.chooseFile(descriptor, project, LocalFileSystem.getInstance().findFileByPath(selectedPath));
        } else {
            chosen = FileChooser.chooseFile(descriptor, project, null);
        }
        //未选中文件
        if (null == chosen) {
            LOG.info("No file is selected.");
            return;
        }
        //选中文件不支持
        if (!FileChooserDescriptorAdapter.isFileAvailable(chosen)) {
            // Unsupported file: a warning goes to the DevEco output and the log, and the combo box
            // is left untouched.
            DevEcoOutput.outWarningTextToDevEcoOutput(project, CloudMessageBundle.message("COMMON_SELECT_TYPE_ERROR"));
            LOG.info(CloudMessageBundle.message("COMMON_SELECT_TYPE_ERROR"));
            return;
        }
        // 选中文件转为File
        File file = VfsUtil.virtualToIoFile(Objects.requireNonNull(chosen));

        // 构造item
        Item item = buildItem(choseApp, file);

        // 判断是否重复选择
        checkIsRepeat(choseApp, item);
    }

    @Nullable
    private static Item buildItem(JComboBox<Item> choseApp, File file) {
        // 初始化item
        Item item = null;
        // If getCanonicalPath throws, the IOException is only logged, item stays null and the
        // renderer updates are skipped.
        try {
            if (null != file) {
                String canonicalPath = file.getCanonicalPath();
                // This renderer holds one tooltip; setComboBoxUI below replaces it with one
                // covering every entry.
                choseApp.setRenderer(new MyComboBoxRenderer(new String[]{canonicalPath}));
                // Labels over 60 characters keep the first and last 30 characters around "...".
                // For example, a 100-character path shows characters 0-29, "..." and 70-99, 63
                // characters in all, while the key keeps the full path.
                if (canonicalPath.length() > 60) {
                    String firstData = canonicalPath.substring(0, 30);
                    String secondData = canonicalPath.substring(canonicalPath.length() - 30);
                    canonicalPath = firstData + "..." + secondData;
                }
                item = new Item(file.getCanonicalPath(), canonicalPath);
            }
            // 设置下拉框
            setComboBoxUI(choseApp, item);
        } catch (IOException e) {
            LOG.info("item is not found");
        }
        return item;
    }

    /**
     * 把默认项目地址添加到下拉列表
     */
    public static void chooseAppPath(String appPath, String comboboxSubStr, JComboBox<Item> choseApp) {
        // Called once per stored path: appPath becomes the key, and comboboxSubStr, shortened past
        // 60 characters as in buildItem, becomes the label.
        Item item;
        if (comboboxSubStr.length() > 60) {
            String firstData = comboboxSubStr.substring(0, 30);
            String secondData = comboboxSubStr.substring(comboboxSubStr.length() - 30);
            String resultSubStr = firstData + "..." + secondData;
            item = new Item(appPath, resultSubStr);
            choseApp.addItem(item);
        } else {
            item = new Item(appPath, comboboxSubStr);
            choseApp.addItem(item);
            // The default-path placeholder gets its own text color, but only in this branch, where
            // its label is 60 characters or fewer.
            if (CloudMessageBundle.message("DEFAULT_PATH_TIPS").equals(appPath)) {
                //项目默认地址设置前景色
                choseApp.setForeground(getChoseAppBackgroundColor());
            }
        }
        //全部路径加入后选中上次选择的路径
        int appPathNums = CloudTestTaskManager.getInstance().getAppPaths().size();
        // The selection is restored only once the combo box holds as many items as the manager has
        // stored paths, so earlier calls just add; the first entry whose key equals the saved path
        // is selected.
        if (appPathNums == choseApp.getItemCount()) {
            String selectedPath = CloudTestTaskManager.getInstance().getSelectedPath();
            for (int i = 0; i < appPathNums; i++) {
                if (choseApp.getItemAt(i).getKey().equals(selectedPath)) {
                    choseApp.setSelectedItem(choseApp.getItemAt(i));
                    return;
                }
            }
        }
    }

    /**
     * 设置下拉框
     */
    private static void setComboBoxUI(JComboBox<Item> combobox, Item item) {
        //配置下拉选项
        String[] tooltips = new String[combobox.getItemCount() + 1];
        // Slots 0 to count-1 take the existing keys, and the last slot is kept for the entry that
        // may be added next; it stays null when item is null.
        for (int i = 0; i < combobox.getItemCount(); i++) {
            tooltips[i] = combobox.getItemAt(i).getKey();
        }
        // 下拉框新增选项
        if (null != item) {
            tooltips[combobox.getItemCount()] = item.getKey();
        }
        // 设置提示信息
        if (tooltips.length != 0) {
            combobox.setRenderer(new MyComboBoxRenderer(tooltips));
        }
    }

    /**
     * 判断是否重复选择相同路径,默认重复选择选中第一次选择
     */
    private static void checkIsRepeat(JComboBox<Item> choseApp, Item item) {
        // A null item, as after a failed canonical path, changes nothing and saves nothing.
        String appPath = null;
        if (null != item) {
            appPath = item.getKey();
            boolean flag = false;
            // Entries are compared by key, the full canonical path, so two files with the same
            // shortened label stay distinct.
            for (int i = 0; i < choseApp.getItemCount(); i++) {
                if (!appPath.equals(choseApp.getItemAt(i).getKey())) {
                    continue;
                }
                // 选中重复项目
                choseApp.setSelectedItem(choseApp.getItemAt(i));
                flag = true;
                break;
            }
            // The manager's list is appended to in place and then stored back with setAppPaths.
            List<String> appPaths = CloudTestTaskManager.getInstance().getAppPaths();
            if (!flag) {
                //下拉列表新增已选路径
                choseApp.addItem(item);
                choseApp.setSelectedItem(item);
                choseApp.setForeground(getPathBackgroundColor());
                // 已选过的文件路径
                appPaths.add(appPath);
            }
            // 保存当前选择的文件路径和已选路径列表
            CloudTestTaskManager.getInstance().setSelectedPath(appPath);
            CloudTestTaskManager.getInstance().setAppPaths(appPaths);
        }
    }

    /**
     * 获取选择应用下拉框背景色
     */
    private static Color getChoseAppBackgroundColor() {
        if (UIUtil.isUnderDarcula()) {
            // Dark theme: white at alpha 128 of 255; chooseAppPath uses this as a text
            // (foreground) color.
            return new Color(255, 255, 255, 128);
        } else {
            return Color.decode("#212121");
        }
    }

    /**
     * 获取下拉框背景色
     */
    private static Color getPathBackgroundColor() {
        if (UIUtil.isUnderDarcula()) {
            return Color.decode("#FFFFFF");
        } else {
            return Color.decode("#212121");
        }
    }

    /**
     * 根据选择的是安全测试还是云测试设置应用测试类型
     *
     * @return 应用测试类型
     */
    public static String setAllTestTypeByMenu() {
        // Menu 0 (security) yields "15,16"; any other menu number yields "1,2,6".
        if (CloudConstants.SECURITY_TEST_MENU == AppListManager.getIntance().getMenuNameNumber()) {
            return CloudConstants.ALL_SECURITY_TEST_TYPE;
        } else {
            return CloudConstants.ALL_CLOUD_TEST_TYPE;
        }
    }
}
