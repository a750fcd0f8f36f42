/*
 * Tree cell renderer that draws a row of device icons beside .hap archive entries. Rendering a
 * pack.info node reads that file, parses it into PackInfo with fastjson and stores its map from
 * file name to supported device names in a field. Later .hap nodes paint icons from that stored
 * map, so a pack.info node must be rendered first for any icons to show. The current entry is kept
 * between customizeCellRenderer and doPaint, which run in that order for each cell.
 */
package com.huawei.editor.ui;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.parser.ParserConfig;
import com.huawei.editor.archive.ArchiveEntry;
import com.huawei.editor.archive.ArchiveNode;
import com.huawei.editor.viewer.PackInfo;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.ui.ColoredTreeCellRenderer;
import com.intellij.ui.SimpleTextAttributes;

import java.awt.Graphics2D;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;

import javax.swing.JTree;

import org.jetbrains.annotations.NotNull;

/**
 * 提供渲染器支持
 * 渲染支持的设备
 */
public class SupportDevicesRenderer extends ColoredTreeCellRenderer {
    private static final long serialVersionUID = -445915990795109624L;

    /**
     * Map from a .hap file name to its supported device names, taken from the last pack.info
     * parsed; it stays null until one parses and later cells do not clear it.
     */
    private Map<String, List<String>> deviceTypeListMap;

    private ArchiveEntry entry;

    public void customizeCellRenderer(@NotNull JTree tree, Object value, boolean selected, boolean expanded, boolean leaf, int row, boolean hasFocus) {
        //得到当前将要渲染的Node
        if (!(value instanceof ArchiveNode)) {
            // Other node types leave entry and the map as they were.
            return;
        }

        //必须在设置文本之前
        entry = ((ArchiveNode) value).getArchiveData();
        // This runs on every render, so each render of the pack.info node rereads and reparses the
        // file.
        getDeviceType(entry);

        //设置文本，不加的话不显示文本
        append("", SimpleTextAttributes.GRAY_ATTRIBUTES);
    }

    private void getDeviceType(ArchiveEntry entry) {
        //归档条目路径
        Path path = entry.getPath();
        //归档条目文件名
        Path fileNamePath = path.getFileName();
        //归档条目文件名称
        String fileName = fileNamePath != null ? fileNamePath.toString() : "";
        //只针对pack.info文件做渲染处理
        if (fileName.equals("pack.info")) {
            try {
                //读取包信息文件
                String packInfoContent = new String(Files.readAllBytes(path), StandardCharsets.UTF_8);
                // PackInfo is added to fastjson's global autoType accept list before parsing.
                ParserConfig.getGlobalInstance().addAccept(PackInfo.class.getName());
                PackInfo packInfo = JSON.parseObject(packInfoContent, PackInfo.class);
                if (packInfo != null) {
                    deviceTypeListMap = packInfo.getSupportDevicesMap();
                }
            } catch (IOException | JSONException e) {
                // Read failures and fastjson parse failures are caught here.
                Logger.getInstance(SupportDevicesRenderer.class).warn("Warn read the pack.infofrom app failed: " + e.toString());
            }
        }
    }

    @Override
    protected void doPaint(Graphics2D g) {
        if (entry == null) {
            return;
        }
        //归档条目路径
        Path path = entry.getPath();
        //归档条目文件名
        Path fileNamePath = path.getFileName();
        //归档条目文件名称
        String fileName = fileNamePath != null ? fileNamePath.toString() : "";
        if (fileName.endsWith(".hap")
                && deviceTypeListMap != null
                && deviceTypeListMap.containsKey(fileName)) {
            List<String> mySupportDevices = deviceTypeListMap.get(fileName);
            if (mySupportDevices == null) {
                return;
            }
            for (int index = 0; index < mySupportDevices.size(); index++) {
                // Each icon is offset 25 pixels from the previous one, so three devices draw at 0,
                // 25 and 50.
                doPaintIcon(g, DeviceTypeEnum.getIconValue(mySupportDevices.get(index)), index * 25);
            }
        }
    }
}
