/*
 * Supplies the colors used by the test center's panels, cards, labels and buttons. Every getter
 * that distinguishes themes picks a dark or light variant from UIUtil.isUnderDarcula() at call
 * time and caches nothing, so a caller that fetches a color again after a theme switch gets the
 * matching variant. Most constants are private and reached only through these getters.
 * getTextColor also builds colors on demand with an optional alpha.
 */
package com.huawei.ide.testapp.base;

import com.intellij.util.ui.UIUtil;

import java.awt.Color;

public class CloudTestColorUtils {
    public static final Color TITLENAME_LIGHT_COLOR = Color.decode("#212121");
    /**
     * White with alpha 128 of 255, about half opaque, so a label background using it under Darcula
     * lets what is behind it show through.
     */
    public static final Color TITLENAME_COLOR = new Color(255, 255, 255, 128);
    /**
     * Same RGB as API_CARD_BACKGROUND_DARCULA_NEW; getApiCardBackgroundColorNew returns this one.
     */
    private static Color API_CARD_BACKGROUND_DARCULA2 = new Color(51, 56, 64);
    /**
     * The same RGB is what getTextColor builds for the muted status in the light theme.
     */
    private static final Color MORE_TEXT_COLOR = new Color(124, 130, 135);
    private static final Color LIGHT_BACKGROUND_TEXT_COLOR = new Color(33, 33, 33);
    private static final Color API_CARD_BACKGROUND_DARCULA = new Color(49, 51, 53);
    private static final Color API_CARD_BACKGROUND_DARCULA_NEW = new Color(51, 56, 64);
    private static final Color API_CARD_BACKGROUND_NO_DARCULA = new Color(246, 246, 246);
    private static final Color TEXT_COLOR_DARCULA = new Color(255, 255, 255); // color: #FFFFFF
    /** 字体颜色,测试任务状态：中文，超时，字体颜色#A6AAAE，卡片中其余用法 */
    private static final String TEXT_STATUS = "unusual";
    private static final Color BOTTOM_LINE_DARCULA = new Color(65, 71, 75); // 底线颜色:#41474B
    private static final Color BOTTOM_LINE_NO_DARCULA = new Color(238, 238, 238); // 收起页面底线首尾颜色:#EEEEEE

    private static final Color HOVER_DARCULA = new Color(62, 65, 68); // hover 颜色:#3E4144

    private static final Color HOVER_NO_DARCULA = Color.decode("#F5F7FA"); // hover 颜色:#F5F7FA

    private static final Color TEXT_HOVER_DARCULA = new Color(255, 255, 255); // color: #FFFFFF

    private static final Color TEXT_HOVER_NO_DARCULA = new Color(51, 51, 51);
    private static final Color BLACK_COLOR = Color.decode("#333840"); // color: #333840
    private static final Color CANCEL_LIGHTLINE_COLOR = Color.decode("#999999"); // color: #999999

    /**
     * 获取背景颜色
     */
    public static Color getIDEABackgroundColor(boolean topFlag) {
        if (UIUtil.isUnderDarcula()) {
            // topFlag chooses between two dark shades: (49,51,53) when true and (51,56,64) when
            // false. The light theme ignores it and returns (246,246,246).
            return topFlag ? API_CARD_BACKGROUND_DARCULA : API_CARD_BACKGROUND_DARCULA_NEW;
        } else {
            return API_CARD_BACKGROUND_NO_DARCULA;
        }
    }

    /**
     * 获取api卡（非高亮）字体颜色
     */
    public static Color getTextColorDarcula() {
        // Returns white regardless of the current theme.
        return TEXT_COLOR_DARCULA;
    }

    /**
     * 获取字体颜色
     */
    public static Color getTextColor(String status, Double transparency) {
        Color color;
        // Only the exact string held in TEXT_STATUS selects the muted grays; any other status,
        // including null, gets the normal white or dark gray.
        if (TEXT_STATUS.equals(status)) {
            // A null transparency gives fully opaque colors.
            if (null == transparency) {
                if (UIUtil.isUnderDarcula()) {
                    color = new Color(166, 170, 174); // 暗黑
                } else {
                    color = new Color(124, 130, 135); // 亮色
                }
            } else {
                if (UIUtil.isUnderDarcula()) {
                    // transparency is scaled to an alpha of 0 to 255 and truncated, e.g. 0.5 gives
                    // 127. Color rejects an alpha outside that range with
                    // IllegalArgumentException, so transparency must lie within 0.0 to 1.0.
                    color = new Color(166, 170, 174, (int) (transparency * 255));// 暗黑
                } else {
                    color = new Color(124, 130, 135, (int) (transparency * 255)); // 亮色
                }
            }
        } else {
            if (null == transparency) {
                if (UIUtil.isUnderDarcula()) {
                    color = new Color(255, 255, 255); // 暗黑
                } else {
                    color = new Color(51, 51, 51); // 亮色
                }
            } else {
                if (UIUtil.isUnderDarcula()) {
                    color = new Color(255, 255, 255, (int) (transparency * 255));// 暗黑
                } else {
                    color = new Color(51, 51, 51, (int) (transparency * 255)); // 亮色
                }
            }
        }
        return color;
    }

    /**
     * 获取新版字体颜色
     */
    public static Color getNewTextColor() {
        // Unlike getTextColor, the light variant here is (33,33,33) rather than (51,51,51).
        if (UIUtil.isUnderDarcula()) {
            return TEXT_COLOR_DARCULA;
        } else {
            return LIGHT_BACKGROUND_TEXT_COLOR;
        }
    }

    /**
     * 获取底线颜色
     */
    public static Color getBottomLine() {
        if (UIUtil.isUnderDarcula()) {
            return BOTTOM_LINE_DARCULA;
        } else {
            return BOTTOM_LINE_NO_DARCULA;
        }
    }

    /**
     * 获取hover背景颜色
     */
    public static Color getHoverBackGround() {
        if (!UIUtil.isUnderDarcula()) {
            return HOVER_NO_DARCULA;
        } else {
            return HOVER_DARCULA;
        }
    }

    /**
     * 设置字体hover颜色
     */
    public static Color getTextHoverBackGround() {
        // White under Darcula and (51,51,51) otherwise: the same pair getTextColor gives for
        // normal text with no transparency.
        if (!UIUtil.isUnderDarcula()) {
            return TEXT_HOVER_NO_DARCULA;
        } else {
            return TEXT_HOVER_DARCULA;
        }
    }

    /**
     * 获取 “更多” 字体颜色
     */
    public static Color getMoreTextColor() {
        // The same gray under both themes.
        return  MORE_TEXT_COLOR;
    }

    /**
     * 更换label标签背景
     */
    public static Color getLabelBackgroundColor() {
        Color color;
        // Dark themes get the half-opaque white; light ones get opaque #212121.
        if (UIUtil.isUnderDarcula()) {
            color = TITLENAME_COLOR;
        } else {
            color = TITLENAME_LIGHT_COLOR;
        }
        return color;
    }

    /**
     * 更换Panel背景
     */
    public static Color getPanelBackgroundColor() {
        Color color;
        if (UIUtil.isUnderDarcula()) {
            color = BLACK_COLOR;
        } else {
            // Color.decode builds a new Color on every call, so results from these getters should
            // be compared with equals, not ==.
            color = Color.decode("#FFFFFF");
        }
        return color;
    }

    /**
     * 更换Panel顶部标题颜色
     */
    public static Color getTitlePanelBackgroundColor() {
        Color color;
        if (UIUtil.isUnderDarcula()) {
            color = Color.decode("#292D33");
        } else {
            color = Color.decode("#F2F2F2");
        }
        return color;
    }

    /**
     * 更换Panel边框颜色
     */
    public static Color getBorderBackgroundColor() {
        Color color;
        if (UIUtil.isUnderDarcula()) {
            color = Color.decode("#474E59");
        } else {
            color = Color.decode("#BCBCBC"); // color: #BCBCBC
        }
        return color;
    }

    /**
     * 更换confrim按钮背景颜色
     */
    public static Color getConfirmBackground() {
        Color color;
        if (UIUtil.isUnderDarcula()) {
            color = Color.decode("#4C4E51"); // 背景色 color: #4C4E51
        } else {
            color = Color.decode("#E6E6E6"); // 背景色 color: #E6E6E6
        }
        return color;
    }

    /**
     * 更换confrim按钮字体颜色
     */
    public static Color getConfirmForeground() {
        Color color;
        if (UIUtil.isUnderDarcula()) {
            color = Color.decode("#A5A6A8"); // 字体色 color: #A5A6A8
        } else {
            color = Color.decode("#B3B3B3"); // 字体色 color: #B3B3B3
        }
        return color;
    }

    /**
     * 取消按钮字体变色
     */
    public static Color getCancelBorderColor() {
        Color color;
        if (UIUtil.isUnderDarcula()) {
            // Reuses the opaque white text color under Darcula.
            color = TEXT_COLOR_DARCULA; // 暗黑
        } else {
            color = CANCEL_LIGHTLINE_COLOR; // 亮色
        }
        return color;
    }

    /**
     * 获取api卡背景颜色
     */
    public static Color getApiCardBackgroundColorNew() {
        Color color;
        if (UIUtil.isUnderDarcula()) {
            // Under Darcula this gives (51,56,64), a different shade from the (49,51,53) of
            // getApiCardBackgroundColor; both use (246,246,246) in the light theme.
            color = API_CARD_BACKGROUND_DARCULA2; // 暗黑背景色
        } else {
            color = API_CARD_BACKGROUND_NO_DARCULA; // 亮色背景色
        }
        return color;
    }

    /**
     * 获取api卡背景颜色
     */
    public static Color getApiCardBackgroundColor() {
        Color color;
        if (UIUtil.isUnderDarcula()) {
            color = API_CARD_BACKGROUND_DARCULA; // 暗黑背景色
        } else {
            color = API_CARD_BACKGROUND_NO_DARCULA; // 亮色背景色
        }
        return color;
    }

    /**
     * Returns exactly the same colors as getApiCardBackgroundColor under both themes.
     */
    public static Color getApiCardBackgroundColorPast() {
        Color color;
        if (UIUtil.isUnderDarcula()) {
            color = API_CARD_BACKGROUND_DARCULA; // 暗黑背景色
        } else {
            color = API_CARD_BACKGROUND_NO_DARCULA; // 亮色背景色
        }
        return color;
    }
}
