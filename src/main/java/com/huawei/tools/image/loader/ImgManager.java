/*
 * Groups local and remote system images by path and API version, takes the greatest image in each
 * group, and pairs the local and remote ones into UpdatableImgRepo entries. The constructor does
 * all the work: it groups both collections first, then pairs them, so the query methods only read
 * the finished map. Entries are ordered by path ascending, then API version descending.
 */
package com.huawei.tools.image.loader;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.SortedSet;
import java.util.TreeMap;
import java.util.TreeSet;

/**
 * 管理本地已下载的镜像包和云端的镜像包，并对镜像包进行筛选
 */
public class ImgManager {
    /**
     * The key is path#apiVersion; each set is in reverse natural order of SystemImageRepo, so
     * first() is the greatest image in the group.
     */
    private final Map<String, SortedSet<SystemImageRepo>> localImgs = new HashMap<>();

    private final Map<String, SortedSet<SystemImageRepo>> remoteImgs = new HashMap<>();

    // 最终可更新的排序后的镜像包信息
    private final Map<String, UpdatableImgRepo> latestUpdatableImg = new TreeMap<>(this::sortLatestMap);

    /**
     * Grouping must run before parseUpdatableImgs, which reads both grouped maps; a null
     * collection throws NullPointerException in the for-each.
     */
    public ImgManager(Collection<SystemImageRepo> locals, Collection<SystemImageRepo> remotes) {
        // 解析本地镜像包
        this.parseImgs(locals, localImgs);
        // 解析远端镜像包
        this.parseImgs(remotes, remoteImgs);
        // 解析可更新的镜像包
        this.parseUpdatableImgs();
    }

    // 将镜像包信息按照path和apiVersion分组，组内按照逆序进行排序
    private void parseImgs(Collection<SystemImageRepo> systemImageRepos,
                              Map<String, SortedSet<SystemImageRepo>> imgMap) {
        for (SystemImageRepo systemImageRepo : systemImageRepos) {
            // 根据path和apiVersion分组
            String key = getMapKey(systemImageRepo.getPath(), systemImageRepo.getApiVersion());
            // Creates a reverse-ordered TreeSet for a new key; an image that compares equal to one
            // already in the set is not added again.
            SortedSet<SystemImageRepo> imgSet = imgMap.getOrDefault(key, new TreeSet<>(Comparator.reverseOrder()));
            imgSet.add(systemImageRepo);
            imgMap.put(key, imgSet);
        }
    }

    // key的格式：path#apiVersion，按照path升序、AP版本降序排序
    private int sortLatestMap(String key1, String key2) {
        String[] keyArr1 = key1.split("#");
        String path1 = keyArr1[0];
        int apiVersion1 = Integer.parseInt(keyArr1[1]);

        String[] keyArr2 = key2.split("#");
        String path2 = keyArr2[0];
        int apiVersion2 = Integer.parseInt(keyArr2[1]);

        // 按照path升序 & 按照AP版本降序
        int comparePath = path1.compareTo(path2);
        // The API version part must parse as an integer, or the map comparator throws
        // NumberFormatException on insert. With the same path, the order is descending API
        // version: comparing a#9 with a#10 gives 10 - 9 = 1, so a#10 sorts first.
        if (comparePath != 0) {
            // path字典顺序排序
            return comparePath;
        }
        // AP版本降序
        return apiVersion2 - apiVersion1;
    }

    private String getMapKey(String path, String apiVersion) {
        return String.format(Locale.ENGLISH ,"%s#%s", path, apiVersion);
    }

    private String getPathFromMapKey(String mapKey) {
        return mapKey.split("#")[0];
    }

    // 解析所有可更新的镜像包
    private void parseUpdatableImgs() {
        // 以本地的镜像包为前提
        for (Map.Entry<String, SortedSet<SystemImageRepo>> localEntry : localImgs.entrySet()) {
            String localEntryKey = localEntry.getKey();
            // 获取最新版本的本地映像包
            SystemImageRepo local = localEntry.getValue().first();
            // Seeds one entry per local group with its greatest local image and no remote image
            // yet.
            UpdatableImgRepo updatableImgRepo = new UpdatableImgRepo(local, null);
            latestUpdatableImg.put(localEntryKey, updatableImgRepo);
        }

        // 获取远端可更新的镜像包
        for (Map.Entry<String, SortedSet<SystemImageRepo>> remoteEntry : remoteImgs.entrySet()) {
            String remoteEntryKey = remoteEntry.getKey();
            // 获取最新版本的远端映像包
            SystemImageRepo remote = remoteEntry.getValue().first();
            // MapKey相同说明有本地的同类型镜像包
            UpdatableImgRepo updatableImgRepo = latestUpdatableImg.get(remoteEntryKey);
            // A remote group with the same key completes the local entry; otherwise a remote-only
            // entry is added. For example, local x#9 and remote x#9 share one entry, while a
            // remote x#10 with no local match gets its own.
            if (updatableImgRepo != null) {
                // 设置镜像包信息
                updatableImgRepo.setRemote(remote);
            } else {
                // 设置镜像包信息
                updatableImgRepo = new UpdatableImgRepo(null, remote);
                latestUpdatableImg.put(remoteEntryKey, updatableImgRepo);
            }
        }
    }

    /**
     * 获取所有的最新版本的镜像包信息
     *
     * @return 所有的镜像包信息
     */
    public Collection<UpdatableImgRepo> getLatestUpdatableImgs() {
        Collection<UpdatableImgRepo> result = new ArrayList<>();
        // Copies the values into a new list in map order, so callers can change the list without
        // affecting the manager.
        latestUpdatableImg.forEach((key, updatableComponent) -> result.add(updatableComponent));
        return result;
    }

    /**
     * 获取指定path下的最新版本的镜像包信息
     *
     * @return 所有的镜像包信息
     */
    public Collection<UpdatableImgRepo> getLatestUpdatableImgs(String path) {
        Collection<UpdatableImgRepo> result = new ArrayList<>();
        // 获取所有最新的可更新逻辑镜像包信息
        for (Map.Entry<String, UpdatableImgRepo> entry : latestUpdatableImg.entrySet()) {
            // MapKey的格式：path#apiVersion
            String tempPath = getPathFromMapKey(entry.getKey());
            // 只选出指定path的镜像包
            if (tempPath.equals(path)) {
                // Matches the path part of the key exactly, so the results come in descending API
                // version order.
                result.add(entry.getValue());
            }
        }

        return result;
    }

    public UpdatableImgRepo getLatestUpdatableImg(String path, String apiVersion) {
        // Returns null when no local or remote image has this path and API version.
        return latestUpdatableImg.get(getMapKey(path, apiVersion));
    }
}
