// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.util;

import java.awt.Image;
import java.io.IOException;
import java.io.InputStream;

import javax.imageio.ImageIO;

public class ImageLoader {
    /** The image at the class path resource, with or without a leading "/", or null. */
    public static Image loadFromResource(String path) {
        String name = path.startsWith("/") ? path.substring(1) : path;
        try (InputStream in = ImageLoader.class.getClassLoader().getResourceAsStream(name)) {
            return in == null ? null : ImageIO.read(in);
        } catch (IOException e) {
            return null;
        }
    }
}
