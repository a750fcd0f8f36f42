/*
 * Shared font constants; as static finals they are created once when the class loads and reused by
 * every caller. Most use one named family in plain or bold at sizes from 12 to 24, while
 * SERIF12FONT uses the logical serif family. If a named family is not installed, Java substitutes
 * its default logical font.
 */
package com.huawei.deveco.common.login.aisdk.base.utils;

import java.awt.Font;

/**
 * Style utils.
 */
public class StyleUtils {

    public static final Font PLAIN12FONT = new Font("Microsoft YaHei", Font.PLAIN, 12);

    public static final Font BOLD12FONT = new Font("Microsoft YaHei", Font.BOLD, 12);

    public static final Font BOLD14FONT = new Font("Microsoft YaHei", Font.BOLD, 14);

    public static final Font PLAIN14FONT = new Font("Microsoft YaHei", Font.PLAIN, 14);

    public static final Font BOLD16FONT = new Font("Microsoft YaHei", Font.BOLD, 16);

    public static final Font PLAIN16FONT = new Font("Microsoft YaHei", Font.PLAIN, 16);

    public static final Font BOLD18FONT = new Font("Microsoft YaHei", Font.BOLD, 18);

    public static final Font PLAIN18FONT = new Font("Microsoft YaHei", Font.PLAIN, 18);

    public static final Font PLAIN20FONT = new Font("Microsoft YaHei", Font.PLAIN, 20);

    public static final Font BOLD24FONT = new Font("Microsoft YaHei", Font.BOLD, 24);

    public static final Font SERIF12FONT = new Font(Font.SERIF, Font.PLAIN, 14);
}
