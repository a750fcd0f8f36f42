/*
 * Wraps an optional template handle for a gallery and gives its thumbnail and its title. Both
 * accessors accept a null handle: the image falls back to a default icon and the title to an empty
 * string. toString returns the title, so list renderers show it as well.
 */
package com.huawei.tools.idea.npw;

import com.huawei.tools.idea.icon.HarmonyIcons;
import com.huawei.tools.idea.npw.template.TemplateHandle;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;
import javax.swing.Icon;
import javax.swing.ImageIcon;

import org.jetbrains.annotations.Nullable;

/**
 * A template as a gallery shows it: its thumbnail over its title.
 */
public final class TemplateRenderer {
    @Nullable
    private final TemplateHandle myTemplate;

    public TemplateRenderer(@Nullable TemplateHandle template) {
        myTemplate = template;
    }

    @Nullable
    public TemplateHandle getTemplateHandle() {
        return myTemplate;
    }

    /**
     * The template's thumbnail, or the plain ability icon where it has none.
     */
    @Nullable
    public Icon getImage() {
        // The thumbnail path is resolved against the template's root folder. A missing file, an
        // image ImageIO cannot read (read returns null) or an IOException all end in the default
        // icon.
        if (myTemplate != null && myTemplate.getMetadata().getThumbnail() != null) {
            File thumbnail = new File(myTemplate.getRootPath(), myTemplate.getMetadata().getThumbnail());
            try {
                BufferedImage image = thumbnail.isFile() ? ImageIO.read(thumbnail) : null;
                if (image != null) {
                    return new ImageIcon(image);
                }
            } catch (IOException e) {
                return HarmonyIcons.DEFAULT;
            }
        }
        return HarmonyIcons.DEFAULT;
    }

    @Nullable
    public String getImageLabel() {
        return toString();
    }

    @Override
    public String toString() {
        return myTemplate == null ? "" : myTemplate.getMetadata().getTitle();
    }
}
