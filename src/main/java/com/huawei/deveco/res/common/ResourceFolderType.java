/*
 * Enumerates the resource folder kinds, each pairing its folder name from ResourceConstants with a
 * display label. A map built once when the enum initializes turns a directory name back into its
 * constant. Lookups are exact and case-sensitive, and any other name, including "base" or null,
 * yields null.
 */
package com.huawei.deveco.res.common;

import static com.huawei.deveco.res.common.ResourceConstants.FD_RES_ANIMATION;
import static com.huawei.deveco.res.common.ResourceConstants.FD_RES_ELEMENT;
import static com.huawei.deveco.res.common.ResourceConstants.FD_RES_GRAPHIC;
import static com.huawei.deveco.res.common.ResourceConstants.FD_RES_LAYOUT;
import static com.huawei.deveco.res.common.ResourceConstants.FD_RES_MEDIA;
import static com.huawei.deveco.res.common.ResourceConstants.FD_RES_PROFILE;
import static com.huawei.deveco.res.common.ResourceConstants.FD_RES_RAWFILE;

import java.util.HashMap;
import java.util.Map;

public enum ResourceFolderType {
  ANIMATION(FD_RES_ANIMATION, "Animation"),
  GRAPHIC(FD_RES_GRAPHIC, "Graphic"),
  LAYOUT(FD_RES_LAYOUT, "Layout"),
  MEDIA(FD_RES_MEDIA, "Media"),
  PROFILE(FD_RES_PROFILE, "Profile"),
  ELEMENT(FD_RES_ELEMENT, "Element"),
  RAWFILE(FD_RES_RAWFILE, "Rawfile");

  private static final Map<String, ResourceFolderType> NAME_TO_TYPE;

  /**
   * The folder name, for example "rawfile"; it differs from Enum.name(), which would give
   * "RAWFILE".
   */
  private final String name;
  private final String displayName;

  ResourceFolderType(String name, String displayName) {
    this.name = name;
    this.displayName = displayName;
  }

  /**
   * For example, "media" returns MEDIA, while "Media" or a qualified name such as "media-en"
   * returns null, because only the bare folder names are keys.
   */
  public static ResourceFolderType getFolderType(String dirName) {
    return NAME_TO_TYPE.get(dirName);
  }

  static {
    // Runs after every enum constant has been created, so the map holds all seven names before
    // getFolderType can be called.
    ResourceFolderType[] values = values();
    NAME_TO_TYPE = new HashMap<>(values.length);
    for (ResourceFolderType folderType : values) {
      NAME_TO_TYPE.put(folderType.getName(), folderType);
    }
  }

  public String getName() {
    return name;
  }

  public String getDisplayName() {
    return displayName;
  }
}
