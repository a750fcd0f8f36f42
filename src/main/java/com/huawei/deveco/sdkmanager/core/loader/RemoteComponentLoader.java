/*
 * Fetches the component catalog from a remote service and turns each JSON entry into a Component.
 * load builds the query URL from the settings' GRS service and posts headers plus a MetaReqDto
 * through NetClient. It then parses the reply as a JSON array and keeps only the converted entries
 * that isValidComponent accepts. Unlike local ones, remote components carry license, archive and
 * dependency data. Their location is derived from the settings' location instead of a scanned
 * directory.
 */
package com.huawei.deveco.sdkmanager.core.loader;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.huawei.deveco.sdkmanager.core.domain.Archive;
import com.huawei.deveco.sdkmanager.core.domain.Component;
import com.huawei.deveco.sdkmanager.core.domain.Dependency;
import com.huawei.deveco.sdkmanager.core.domain.Progress;
import com.huawei.deveco.sdkmanager.core.domain.SdkSettings;
import com.huawei.deveco.sdkmanager.core.dto.ArchiveDto;
import com.huawei.deveco.sdkmanager.core.dto.CompleteDto;
import com.huawei.deveco.sdkmanager.core.dto.ComponentDto;
import com.huawei.deveco.sdkmanager.core.dto.DependencyDto;
import com.huawei.deveco.sdkmanager.core.dto.MetaReqDto;
import com.huawei.deveco.sdkmanager.core.net.NetClient;
import com.huawei.deveco.sdkmanager.core.util.BizUrlUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RemoteComponentLoader extends AbstractComponentLoader {

    private final SdkSettings settings;

    private final NetClient netClient;

    private final Progress progress;

    public RemoteComponentLoader(SdkSettings settings, NetClient netClient, Progress progress) {
        super(progress);
        this.settings = settings;
        this.netClient = netClient;
        this.progress = progress;
    }

    @Override
    public Collection<Component> load() {
        String url = BizUrlUtil.getQueryMetaUrl(settings.getGrsService());
        String metaResult = netClient.doPost(url, createHeaders(), createReqParam(), progress);
        JSONArray jsonArray = JSONArray.parseArray(metaResult);
        // A reply that parses to null yields an empty list instead of an error.
        if (jsonArray == null) {
            return Collections.emptyList();
        }

        Collection<Component> remoteComponents = new ArrayList<>();
        for (int i = 0; i < jsonArray.size(); i++) {
            JSONObject jsonObject = jsonArray.getJSONObject(i);
            // Entries are converted in reply order, and invalid ones are dropped without a
            // warning.
            ComponentDto componentDto = JSON.toJavaObject(jsonObject, ComponentDto.class);
            Component remoteComponent = convertToRemoteComponent(componentDto);
            if (isValidComponent(remoteComponent)) {
                remoteComponents.add(remoteComponent);
            }
        }
        return remoteComponents;
    }

    /**
     * Identifies the caller with the app id and client version from the settings.
     */
    private Map<String, String> createHeaders() {
        Map<String, String> headers = new HashMap<>();
        headers.put("AppId", settings.getAppId());
        headers.put("Version", settings.getClientVersion());
        return headers;
    }

    private Component convertToRemoteComponent(ComponentDto componentDto) {
        ComponentImpl remoteComponent = new ComponentImpl(componentDto.getPath());
        remoteComponent.setDisplayName(componentDto.getDisplayName());
        remoteComponent.setVersion(componentDto.getVersion());
        remoteComponent.setLicense(componentDto.getLicense());
        remoteComponent.setArchive(convertArchive(componentDto.getArchive()));
        remoteComponent.setDependencies(convertDependency(componentDto.getDependencies()));

        remoteComponent.setApiVersion(componentDto.getApiVersion());
        remoteComponent.setReleaseType(componentDto.getReleaseType());
        remoteComponent.setLocation(getLocation(remoteComponent, settings.getLocation()));
        return remoteComponent;
    }

    /**
     * Returns null when either the archive or its complete section is missing. The size arrives as
     * a string and must parse as a long, or Long.parseLong throws NumberFormatException.
     */
    private Archive convertArchive(ArchiveDto archiveDto) {
        if (archiveDto == null) {
            return null;
        }
        CompleteDto completeDto = archiveDto.getComplete();
        if (completeDto == null) {
            return null;
        }

        ArchiveImpl archive = new ArchiveImpl();
        archive.setSize(Long.parseLong(completeDto.getSize()));
        archive.setChecksum(completeDto.getChecksum());
        return archive;
    }

    /**
     * Produces one DependencyImpl per DTO in the same order. The input list must not be null, and
     * an empty list gives an empty result.
     */
    private List<Dependency> convertDependency(List<DependencyDto> dependencyDtoList) {
        List<Dependency> dependencies = new ArrayList<>();
        for (DependencyDto dependencyDto : dependencyDtoList) {
            DependencyImpl dependency = new DependencyImpl();
            dependency.setPath(dependencyDto.getPath());
            dependency.setMinVersion(dependencyDto.getMinVersion());
            dependency.setApiVersion(dependencyDto.getApiVersion());
            dependencies.add(dependency);
        }
        return dependencies;
    }

    /**
     * 构造meta查询的请求参数
     */
    protected MetaReqDto createReqParam() {
        MetaReqDto metaReqDto = new MetaReqDto();
        metaReqDto.setOsType(settings.getOsType());
        metaReqDto.setEntire(false);
        metaReqDto.setImei(settings.getDeviceId());
        // 最新元数据版本
        metaReqDto.setMetaVersion("3.0.0");
        return metaReqDto;
    }
}
