package com.huawei.deveco.sdkmanager.core.loader;

import com.huawei.deveco.sdkmanager.core.domain.Progress;
import com.huawei.deveco.sdkmanager.core.domain.SdkSettings;
import com.huawei.deveco.sdkmanager.core.dto.MetaReqDto;
import com.huawei.deveco.sdkmanager.core.net.NetClient;
import com.huawei.deveco.sdkmanager.core.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * remote component loader for cli.
 *
 */
public class CliRemoteComponentLoader extends RemoteComponentLoader {
    private boolean entire;

    private List<String> paths = new ArrayList<>();

    private String apiVersion;

    /**
     * constructor.
     *
     * @param settings settings
     * @param netClient net client
     * @param progress progress
     */
    public CliRemoteComponentLoader(SdkSettings settings, NetClient netClient, Progress progress) {
        super(settings, netClient, progress);
    }

    /**
     * set entire.
     *
     * @param entire entire
     */
    public void setEntire(boolean entire) {
        this.entire = entire;
    }

    /**
     * add path.
     *
     * @param path path
     */
    public void addPath(String path) {
        paths.add(path);
    }

    /**
     * set paths.
     *
     * @param paths paths
     */
    public void setPaths(List<String> paths) {
        // The list is stored as given, not copied, so later addPath calls append to the caller's
        // list. Null is accepted and then no paths are sent.
        this.paths = paths;
    }

    /**
     * set api version.
     *
     * @param apiVersion api version
     */
    public void setApiVersion(int apiVersion) {
        // Stored as text, so 0 becomes "0", which is non-empty and is therefore sent.
        this.apiVersion = String.valueOf(apiVersion);
    }

    @Override
    protected MetaReqDto createReqParam() {
        MetaReqDto reqParam = super.createReqParam();

        // Entire is always sent and is false by default. Paths and api version replace what
        // super.createReqParam filled in only when they are set.
        reqParam.setEntire(entire);
        if (paths != null && !paths.isEmpty()) {
            reqParam.setPaths(paths);
        }
        if (!StringUtil.isEmpty(apiVersion)) {
            reqParam.setApiVersion(apiVersion);
        }
        return reqParam;
    }
}
