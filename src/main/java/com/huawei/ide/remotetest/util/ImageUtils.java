/*
 * Reads a BufferedImage by trying the class loader's resources first and then the same string as a
 * file path, and reports every failure as an empty Optional.
 */
package com.huawei.ide.remotetest.util;

import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.util.text.StringUtil;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Optional;

import javax.imageio.ImageIO;

/**
 * 图片工具类
 */

public class ImageUtils {
    private static final Logger LOG = Logger.getInstance(ImageUtils.class);

    /**
     * 获得内部图片方法
     *
     * @param url 图片相对路径
     * @return 返回图片
     */
    public static Optional<BufferedImage> getBufferImageFromResources(String url) {
        if (StringUtil.isEmpty(url)) {
            return Optional.empty();
        }
        BufferedImage image = null;
        InputStream inputStream = null;
        try {
            ClassLoader classLoader = ImageUtils.class.getClassLoader();
            if (classLoader == null) {
                return Optional.empty();
            }
            inputStream = classLoader.getResourceAsStream(url);
            if (inputStream == null) {
                // A missing resource falls through to the file system; a missing file throws
                // FileNotFoundException, which is an IOException, so it is logged and the result
                // stays empty.
                inputStream = new FileInputStream(new File(url));
            }
            image = ImageIO.read(inputStream);
        } catch (IOException e) {
            LOG.error(e.getMessage());
        } finally {
            // Runs whether reading succeeded or threw, so the stream opened by either branch gets
            // closed.
            HdcUtils.closeQuietly(inputStream);
        }
        return Optional.ofNullable(image);
    }
}
