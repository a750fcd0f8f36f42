// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.openapi.util;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.net.URL;

import javax.imageio.ImageIO;
import javax.swing.Icon;
import javax.swing.ImageIcon;

/**
 * Loads icons from the class path; the image's format is read from its bytes.
 */
public final class IconLoader {
    private IconLoader() {
    }

    public static void activate() {
    }

    public static Icon findIcon(String path) {
        return findIcon(path, IconLoader.class);
    }

    /**
     * The icon at the path, or null where there is none or it can't be read.
     */
    public static Icon findIcon(String path, Class<?> aClass) {
        URL url = aClass.getResource(path);
        if (url == null && aClass.getClassLoader() != null) {
            url = aClass.getClassLoader().getResource(path.startsWith("/") ? path.substring(1) : path);
        }
        if (url == null) {
            return null;
        }
        try {
            if (path.endsWith(".svg")) {
                return readSvg(url);
            }
            BufferedImage image = ImageIO.read(url);
            return image == null ? null : new ImageIcon(image);
        } catch (IOException e) {
            return null;
        }
    }

    public static Icon getIcon(String path) {
        return getIcon(path, IconLoader.class);
    }

    /**
     * The icon at the path; an empty icon where there is none.
     */
    public static Icon getIcon(String path, Class<?> aClass) {
        Icon icon = findIcon(path, aClass);
        return icon != null ? icon : new ImageIcon();
    }

    /**
     * The stand-in's SVG icons are one solid shape each: a rect or a circle of one fill over the
     * picture's width and height. That shape is drawn; anything else in the file is not.
     */
    private static Icon readSvg(URL url) throws IOException {
        String svg;
        try (java.io.InputStream input = url.openStream()) {
            svg = new String(input.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
        }
        int width = (int) Double.parseDouble(attribute(svg, "width", "16"));
        int height = (int) Double.parseDouble(attribute(svg, "height", "16"));
        java.awt.Color fill = java.awt.Color.decode(attribute(svg, "fill", "#000000"));
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        java.awt.Graphics2D graphics = image.createGraphics();
        graphics.setColor(fill);
        if (svg.contains("<circle")) {
            graphics.fillOval(0, 0, width, height);
        } else {
            graphics.fillRect(0, 0, width, height);
        }
        graphics.dispose();
        return new ImageIcon(image);
    }

    private static String attribute(String svg, String name, String defaultValue) {
        java.util.regex.Matcher matcher = java.util.regex.Pattern.compile("\\b" + name + "=\"([^\"]+)\"").matcher(svg);
        return matcher.find() ? matcher.group(1) : defaultValue;
    }
}
