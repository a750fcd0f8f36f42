package com.huawei.deveco.sdkmanager.common.api;

import com.huawei.deveco.sdkmanager.core.domain.Progress;

import java.util.Collection;
import java.util.Map;

/**
 * get sdk component path
 *
 */
public interface SdkInfoHandler {

    /**
     * get component info by local component list
     *
     * @param path       component path
     * @param apiVersion apiversion
     * @return component info object
     */
    SdkComponent get(String path, int apiVersion);

    /**
     * get component list by local component list
     *
     * @param pathMap <path, apiVersion> map
     * @return path to component map.
     */
    Map<String, SdkComponent> get(Map<String, Integer> pathMap);

    /**
     * get component list and download auto
     *
     * @param pathMap <path, apiVersion> map to check
     * @return path to component map.
     */
    Map<String, SdkComponent> getAndDownload(Map<String, Integer> pathMap);

    /**
     * get supported apiVersion list
     *
     * @return apiVersion list
     */
    Collection<Integer> getApiVersions();

    /**
     * set install progress
     *
     * @param progress progress
     * @deprecated use {@link #setProgress(Progress)} instead
     */
    @Deprecated
    void setProgress(SdkInfoProgress progress);

    /**
     * set progress
     *
     * @param progress progress
     */
    void setProgress(Progress progress);
}
