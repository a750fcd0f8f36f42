/*
 * Static helpers for the device manager UI: empty padding borders, conversion of a JSON array of
 * remote device records into HvdInfo entries, icon recoloring, help URL lookup and dark-theme
 * detection. The property keys written by convertRemoteDeviceToHvdInfo, such as remoteDeviceValid,
 * are the ones getValidRemoteDeviceNumber reads back. The methods share no state other than the
 * logger and need no call order.
 */
package com.huawei.tools.idea.hvdmanager.utils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.google.common.collect.Lists;
import com.huawei.deveco.common.url.service.HelpUrlPathServiceImpl;
import com.huawei.tools.idea.hvdmanager.model.HvdInfo;
import com.intellij.ide.ui.LafManager;
import com.intellij.ide.ui.UITheme;
import com.intellij.ide.ui.laf.UIThemeBasedLookAndFeelInfo;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.util.ui.JBImageIcon;
import com.intellij.util.ui.JBUI;
import com.intellij.util.ui.UIUtil;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.swing.Icon;
import javax.swing.UIManager;
import javax.swing.border.Border;

/**
 * 分布式模拟器页面公共工具类
 */
public class HvdUtil {

    private static final Logger LOG = Logger.getInstance(HvdUtil.class);

    /**
     * 创建边框，每个元素为边框的宽度，单位：像素
     *
     * @param top    顶部
     * @param left   左部
     * @param bottom 底部
     * @param right  右部
     * @return Border 边框
     */
    public static Border createBorder(int top, int left, int bottom, int right) {
        // Arguments follow the top, left, bottom, right order of Swing insets, not the clockwise
        // order.
        return JBUI.Borders.empty(top, left, bottom, right);
    }

    /**
     * convert remote devices to HvdInfo
     *
     * @param remoteDevices remote devices list string
     * @return converted remote device List
     */
    public static List<HvdInfo> convertRemoteDeviceToHvdInfo(String remoteDevices) {
        List<HvdInfo> remoteHvdInfos = Lists.newArrayList();
        // Null or empty input yields an empty, mutable list rather than null.
        if (StringUtil.isEmpty(remoteDevices)) {
            return remoteHvdInfos;
        }
        // A null parse result is treated like empty input.
        JSONArray array = JSONArray.parseArray(remoteDevices);
        if (array == null) {
            return remoteHvdInfos;
        }
        for (int i = 0; i < array.size(); i++) {
            JSONObject jsonObject = array.getJSONObject(i);
            // convert hvd info
            Map<String, String> properties = new HashMap<>();
            // The whole record is kept as a JSON string next to the individual fields copied out
            // of it below.
            properties.put("remoteDevice", jsonObject.toString());
            // Flags are stored as "1" or "0"; a missing or false "usual" gives "0".
            properties.put("remoteDeviceUsual", jsonObject.getBooleanValue("usual") ? "1" : "0");
            String deviceType = jsonObject.getString("deviceType");
            properties.put("hd.type", transformDeviceType(deviceType));
            properties.put("hw.resolution", jsonObject.getString("resolution"));
            // A missing "valid" gives getIntValue's default of 0, stored as "0", which
            // getValidRemoteDeviceNumber parses back to 0.
            properties.put("remoteDeviceValid", jsonObject.getIntValue("valid") + "");
            properties.put("remoteDeviceXres", jsonObject.getString("xres"));
            properties.put("remoteDeviceEmuiVersion", jsonObject.getString("emuiVersion"));
            properties.put("hw.api", jsonObject.getString("harmonyVersion"));
            properties.put("remoteDeviceSeries", jsonObject.getString("series"));
            properties.put("remoteDeviceModel", jsonObject.getString("model"));
            properties.put("remoteDevicePhoneName", jsonObject.getString("phoneName"));
            properties.put("remoteDeviceSelected", jsonObject.getBooleanValue("selected") ? "1" : "0");
            properties.put("remoteDeviceHardware", jsonObject.getString("hardware"));
            properties.put("remoteDeviceYres", jsonObject.getString("yres"));
            // Every remote device is given the arm architecture whatever the record says.
            properties.put("hw.cpu.arch", "arm");
            // The entry is named by phoneName, which is null when the record lacks it.
            HvdInfo hvdInfo = new HvdInfo(properties.get("remoteDevicePhoneName"), properties);
            remoteHvdInfos.add(hvdInfo);
        }
        return remoteHvdInfos;
    }

    /**
     * 将tv watch 等设备类型转化为 TV Wearable 等
     *
     * @param deviceType deviceType
     * @return deviceType
     */
    private static String transformDeviceType(String deviceType) {
        // notNullize turns null into "" so the switch cannot throw; matching is case-sensitive, so
        // "WATCH" gives "Wearable" while "watch", "" or any unlisted type gives "Phone".
        switch (StringUtil.notNullize(deviceType)) {
            case "TV":
                return "TV";
            case "WATCH":
                return "Wearable";
            case "CAR_MACHINE":
                return "Car";
            case "TABLET":
                return "Tablet";
            default:
                return "Phone";
        }
    }

    /**
     * 获取远程设备的可用数量
     *
     * @param info 设备信息
     * @return 可用数量，未设置时为0
     */
    public static int getValidRemoteDeviceNumber(HvdInfo info) {
        Map<String, String> properties = info.getProperties();
        String valid = properties.get("remoteDeviceValid");
        if (StringUtil.isNotEmpty(valid)) {
            // A non-numeric value makes parseInt throw NumberFormatException.
            return Integer.parseInt(valid);
        }
        return 0;
    }

    /**
     * 生成指定颜色的图标。
     *
     * @param icon  图标
     * @param color 指定颜色
     * @return Icon
     */
    public static Icon generateColoredIcon(final Icon icon, final Integer color) {
        // The ARGB buffer keeps the icon's per-pixel alpha, which the loop below preserves.
        final BufferedImage im =
                new BufferedImage(icon.getIconWidth(), icon.getIconHeight(), BufferedImage.TYPE_INT_ARGB);
        Graphics graphics = im.getGraphics();
        icon.paintIcon(null, graphics, 0, 0);
        graphics.dispose();
        for (int i = 0; i < im.getWidth(); i++) {
            for (int j = 0; j < im.getHeight(); j++) {
                // OR with 0xffffff sets all colour bits while keeping alpha, then AND with color
                // takes color's RGB and masks alpha by color's alpha. Example: pixel 0x80123456
                // becomes 0x80ffffff, and with opaque green 0xff00ff00 gives 0x8000ff00,
                // half-transparent green.
                im.setRGB(i, j, (im.getRGB(i, j) | 0xffffff) & color);
            }
        }
        return new JBImageIcon(im);
    }

    /**
     * 生成白色图标。
     *
     * @param icon icon
     * @return Icon
     */
    public static Icon generateWhiteIcon(final Icon icon) {
        // White's RGB is 0xffffffff, so every pixel turns white and keeps its original alpha.
        return generateColoredIcon(icon, Color.WHITE.getRGB());
    }

    /**
     * 获取帮助url
     *
     * @return 帮助url
     */
    public static String getHvdHelpUrl() {
        // Remains null if the properties file cannot be read or lacks the key.
        String helpUrl = null;
        try {
            // Only NoClassDefFoundError triggers the fallback; other exceptions from the service
            // reach the caller.
            return HelpUrlPathServiceImpl.getInstance().getGrsUrlPath("ide.help.url");
        } catch (NoClassDefFoundError error) {
            // GRS service unavailable, fall back to the bundled properties file
            LOG.warn("get hvd help url from GRS error");
            // The fallback reads a different key, hvd.help.url, from a classpath resource located
            // through HvdIcons' class loader.
            try (InputStream input = HvdIcons.class.getClassLoader().getResourceAsStream("url/grs.properties")) {
                Properties properties = new Properties();
                properties.load(input);
                helpUrl = properties.getProperty("hvd.help.url");
            } catch (IOException exception) {
                LOG.warn("get hvd help url error");
            }
            return helpUrl;
        }
    }

    /**
     * 判断主题是否为dark
     *
     * @return true:为dark false：不为dark
     */
    public static boolean isDarkTheme() {
        // Darcula answers at once; otherwise the current look and feel's theme decides.
        if (UIUtil.isUnderDarcula()) {
            return true;
        }
        LafManager lafManager = LafManager.getInstance();
        UIManager.LookAndFeelInfo currentLafInfo = lafManager.getCurrentLookAndFeel();
        UITheme theme = null;
        // Look-and-feels that are not theme based carry no UITheme and are reported as not dark.
        if (currentLafInfo instanceof UIThemeBasedLookAndFeelInfo) {
            theme = ((UIThemeBasedLookAndFeelInfo) currentLafInfo).getTheme();
        }
        if (theme != null) {
            return theme.isDark();
        }
        return false;
    }

    /**
     * 从grs获取帮助链接
     *
     * @return url
     */
    public static String getHvdHelpUrlNew() {
        try {
            // Uses the key ide.hvd.help.url and catches every Throwable, returning "" instead of
            // null, unlike getHvdHelpUrl.
            return HelpUrlPathServiceImpl.getInstance().getGrsUrlPath("ide.hvd.help.url");
        } catch (Throwable throwable) {
            LOG.warn("get hvd help url from grs failed");
            return "";
        }
    }

}
