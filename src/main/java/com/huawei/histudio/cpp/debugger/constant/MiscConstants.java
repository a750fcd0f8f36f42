/*
 * Shared constants of the C++ debugger: icons loaded from plugin resources and the watchpoint
 * access-type names; the private constructor prevents instances.
 */
package com.huawei.histudio.cpp.debugger.constant;

import com.intellij.openapi.util.IconLoader;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.swing.Icon;

/**
 * Misc constants
 *
 */
public class MiscConstants
{
    /**
     * logo图片
     */
    public static final Icon DEBUG_ICON = IconLoader.findIcon("/icons/ark16_16_32.png");

    public static final Icon singleDeviceIcon = IconLoader.findIcon("/icons/single-device.png");

    public static final Icon valueMutedIcon = IconLoader.getIcon("/icons/valueMuted.svg");
    /**
     * Read, Write, Any is the order the watchpoint panel's combo shows, and the wrapper rejects
     * changes.
     */
    public static final List<String> accessTypes = Collections.unmodifiableList(Arrays.asList("Read", "Write", "Any"));

    private MiscConstants()
    {
    }

}
