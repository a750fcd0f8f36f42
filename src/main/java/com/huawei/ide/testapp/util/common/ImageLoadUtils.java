/*
 * Loads an image first as a class-path resource and, when that resource is missing, as a
 * file-system path, returning the result as an Optional.
 */
package com.huawei.ide.testapp.util.common;

import com.huawei.deveco.common.login.util.CommonUtils;
import com.huawei.ide.log.SecurityLoggerFactory;
import com.huawei.ide.testapp.task.CreateTestTask;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Optional;

import javax.imageio.ImageIO;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;

/**
 * read image information from resource file, only support BufferedImage type
 *
 */
public final class ImageLoadUtils {
    private static final Logger LOG = SecurityLoggerFactory.getLogger(CreateTestTask.class);

    /**
     * read BufferedImage from path
     * @param url like "icons/error.png"
     * @return
     */
    public static Optional<BufferedImage> getBufferImageFromResources(String url) {
        // Null or empty paths return empty without any lookup.
        if (StringUtils.isEmpty(url)) {
            return Optional.empty();
        }
        BufferedImage image = null;
        InputStream is = null;
        try {
            ClassLoader classLoader = ImageLoadUtils.class.getClassLoader();
            if (null != classLoader) {
                is = classLoader.getResourceAsStream(url);
                if (null != is) {
                    image = ImageIO.read(is);
                } else {
                    is = new FileInputStream(new File(url));
                    image = ImageIO.read(is);
                }
            }
        } catch (IOException ioe) {
            LOG.error("get bufferImage from resources IO error, {}", ioe.getMessage());
        } finally {
            // The stream is closed on every path, including after a read error.
            CommonUtils.closeStream(is);
        }
        // The result is also empty when the class loader is null or when ImageIO finds no reader
        // for the data, since read then returns null.
        return Optional.ofNullable(image);
    }
}
