package com.huawei.tools.idea.npw.platform;

import com.huawei.deveco.sdkmanager.common.api.SdkInfoHandler;
import com.huawei.deveco.sdkmanager.idea.api.IdeaSdkInfoHandler;
import com.huawei.tools.idea.resources.ProjectMgmtBundle;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Locale;

/**
 * SDK version UI info representation
 *
 */
public class HarmonySdkVersionItem {
    private final int mySdkVersion;

    /**
     * Retrieve a list of {@link HarmonySdkVersionItem} from the API versions known to the SDK info handler
     */
    public static List<HarmonySdkVersionItem> getRemoteSdkItem() {
        // One item is built per version, in the order the handler returns them; an empty
        // collection gives an empty list.
        SdkInfoHandler sdkInfoHandler = new IdeaSdkInfoHandler();
        Collection<Integer> versionList = sdkInfoHandler.getApiVersions();
        List<HarmonySdkVersionItem> itemList = new ArrayList<>();
        for (int version : versionList) {
            itemList.add(new HarmonySdkVersionItem(version));
        }
        return itemList;
    }

    /**
     * Creates an item representing a SDK version
     */
    public HarmonySdkVersionItem(int version) {
        mySdkVersion = version;
    }

    @Override
    public String toString() {
        // The bundle message is the format pattern and the version string fills it. Locale.ENGLISH
        // keeps the result the same whatever the default locale is.
        return String.format(Locale.ENGLISH, ProjectMgmtBundle.message("sdk.version.item.name"), getSdkVersionStr());
    }

    /**
     * Get sdk version value in String format.
     *
     * @return the inner string value
     */
    public String getSdkVersionStr() {
        return String.valueOf(mySdkVersion);
    }

    /**
     * Get sdk version value in Integer format.
     *
     * @return the inner number value
     */
    public int getSdkVersionNum() {
        return mySdkVersion;
    }
}
