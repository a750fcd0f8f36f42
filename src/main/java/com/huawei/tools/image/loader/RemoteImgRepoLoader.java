/*
 * Fetches the list of downloadable system images. load() posts the request DTO as JSON to a query
 * URL looked up through the settings' GRS service, parses the reply as a JSON array, maps each
 * element to a SystemImageRepo and keeps only the valid ones. Each image's location is computed
 * under the settings' SDK root, where it would be installed.
 */
package com.huawei.tools.image.loader;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.huawei.tools.image.domain.ImgSettings;
import com.huawei.tools.image.domain.Progress;
import com.huawei.tools.image.dto.MetaReqDto;
import com.huawei.tools.image.dto.RemoteSystemImageDto;
import com.huawei.tools.image.net.NetClient;
import com.huawei.tools.image.util.BizUrlUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

public class RemoteImgRepoLoader extends AbstractSystemImgLoader {
    private final ImgSettings settings;
    private final NetClient netClient;
    private final Progress progress;

    public RemoteImgRepoLoader(ImgSettings settings, NetClient netClient, Progress progress) {
        this.settings = settings;
        this.netClient = netClient;
        this.progress = progress;
    }

    public Collection<SystemImageRepo> load(MetaReqDto metaReqDto) {
        String queryMetaUrl = BizUrlUtil.getQueryMetaUrl(settings.getGrsService());
        String result = netClient.doPost(queryMetaUrl, JSONObject.toJSONString(metaReqDto), progress);

        JSONArray jsonArray = JSONArray.parseArray(result);
        // A reply that parses to null gives an empty list rather than an error.
        if (jsonArray == null) {
            return Collections.emptyList();
        }

        List<SystemImageRepo> imageInfos = new ArrayList<>();
        for (int i = 0; i < jsonArray.size(); i++) {
            JSONObject jsonObject = jsonArray.getJSONObject(i);
            SystemImageRepo imageInfo = convertToSystemImage(JSON.toJavaObject(jsonObject,
                RemoteSystemImageDto.class));
            // Invalid entries, such as one with no abi or version, are dropped without a warning.
            if (isValidImage(imageInfo)) {
                imageInfos.add(imageInfo);
            }
        }

        return imageInfos;
    }

    private SystemImageRepo convertToSystemImage(RemoteSystemImageDto systemImageDto) {
        SystemImageRepo systemImageRepo = new SystemImageRepo();
        List<String> devices = new ArrayList<>();
        // The remote record carries a single device, so it is wrapped in a one-element list to
        // match the list the validity check reads.
        devices.add(systemImageDto.getDevice());
        systemImageRepo.setDevice(devices);
        systemImageRepo.setApiVersion(systemImageDto.getApiVersion());
        systemImageRepo.setAbi(systemImageDto.getAbi());
        systemImageRepo.setPath(systemImageDto.getPath());
        systemImageRepo.setOsType(systemImageDto.getOsType());
        systemImageRepo.setVersion(systemImageDto.getVersion());
        systemImageRepo.setSize(systemImageDto.getSize());
        systemImageRepo.setChecksum(systemImageDto.getChecksum());
        systemImageRepo.setDescription(systemImageDto.getDescription());
        systemImageRepo.setReleaseType(systemImageDto.getReleaseType());
        systemImageRepo.setMetaVersion(systemImageDto.getMetaVersion());
        // The location is set last because getLocation reads the path and version set above.
        systemImageRepo.setLocation(getLocation(systemImageRepo, settings.getSdkRoot()));
        return systemImageRepo;
    }
}
