/*
 * Wraps the inherited download in a report sequence: a context starts with START_DOWNLOAD and a
 * UTC start time and goes to beforeDownload, then after the inherited download it gets an end time
 * and DOWNLOAD_SUCCESS or DOWNLOAD_FAILED before afterDownload sees it. Subclasses supply both
 * hooks and can use createUpdateLogDto to turn the context, component and settings into a JSON
 * request body. Since downloadComponent is final, every subclass download goes through this
 * sequence.
 */
package com.huawei.deveco.sdkmanager.core.task;

import com.alibaba.fastjson.JSON;
import com.huawei.deveco.sdkmanager.core.domain.Component;
import com.huawei.deveco.sdkmanager.core.domain.Progress;
import com.huawei.deveco.sdkmanager.core.domain.ProgressCancelException;
import com.huawei.deveco.sdkmanager.core.domain.SdkSettings;
import com.huawei.deveco.sdkmanager.core.dto.DownReportContext;
import com.huawei.deveco.sdkmanager.core.dto.DownRspDto;
import com.huawei.deveco.sdkmanager.core.dto.DownloadType;
import com.huawei.deveco.sdkmanager.core.dto.UpdateLog;
import com.huawei.deveco.sdkmanager.core.dto.UpdateLogDto;
import com.huawei.deveco.sdkmanager.core.net.NetClient;
import com.huawei.deveco.sdkmanager.core.util.OsTypeUtil;

import java.nio.file.Path;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.Locale;

/**
 * 需要上报download信息的安装任务
 */
public abstract class ReportableInstallTask extends InstallTaskImpl {
    /**
     * Fixed device name sent in every update log body.
     */
    private static final String DEVICE_NAME = "DevEcoStudio_SDK";

    /**
     * Second precision and no zone suffix; the values are UTC only because getUTCTimeString builds
     * them that way.
     */
    private static final String DATE_TIME_PATTERN = "yyyy-MM-dd HH:mm:ss";

    /**
     * 构造函数
     *
     * @param remoteComponent 远程组件包信息
     * @param sdkSettings 配置信息接口
     * @param netClient 网络客户端接口
     */
    public ReportableInstallTask(Component remoteComponent, SdkSettings sdkSettings, NetClient netClient) {
        super(remoteComponent, sdkSettings, netClient);
    }

    /**
     * 下载前逻辑
     *
     * @param context 上报上下文
     * @param progress 进度
     */
    protected abstract void beforeDownload(DownReportContext context, Progress progress);

    /**
     * 下载后逻辑
     *
     * @param context 上报上下文
     * @param progress 进度
     */
    protected abstract void afterDownload(DownReportContext context, Progress progress);

    /**
     * 下载组件，子类不可重写，应关注beforeDownload和afterDownload
     *
     * @param downloadLocation 下载地址
     * @param downRspDto 服务器返回对象
     * @param progress 进度
     * @throws ComponentException 通用异常
     * @throws ProgressCancelException 进度取消异常
     */
    @Override
    protected final void downloadComponent(Path downloadLocation, DownRspDto downRspDto, Progress progress)
        throws ComponentException, ProgressCancelException {
        // 下载前的逻辑处理，如上报状态，记录值和状态等数据
        DownReportContext context = new DownReportContext();
        context.setDownloadType(DownloadType.START_DOWNLOAD);
        context.setStartTime(getUTCTimeString());
        // The same context object later goes to afterDownload, so values stored here are seen
        // again after the download.
        beforeDownload(context, progress);
        try {
            super.downloadComponent(downloadLocation, downRspDto, progress);
        } catch (ComponentException e) {
            context.setEndTime(getUTCTimeString());
            context.setDownloadType(DownloadType.DOWNLOAD_FAILED);
            afterDownload(context, progress);
            // 重新抛出异常，中断流程
            throw e;
        }

        // Reached only when the inherited download returns normally.
        context.setDownloadType(DownloadType.DOWNLOAD_SUCCESS);
        context.setEndTime(getUTCTimeString());
        // 下载后的逻辑，如上报状态，记录值和状态等数据
        afterDownload(context, progress);
    }

    private String getUTCTimeString() {
        DateTimeFormatter formatter = DateTimeFormatter.ofPattern(DATE_TIME_PATTERN);
        // Taking the clock at offset zero keeps the string independent of the machine's time zone.
        LocalDateTime utcTime = LocalDateTime.now(ZoneOffset.UTC);
        return utcTime.format(formatter);
    }

    /**
     * 在下载开始、完成后若需上报信息，重写该方法，提供符合服务器的请求体
     *
     * @param downReportContext 下载过程服务器需要的上下文
     * @return 请求体
     */
    protected String createUpdateLogDto(DownReportContext downReportContext) {
        // Component and settings are fields of the parent class; when called with the context from
        // beforeDownload, the end time has not been set yet.
        UpdateLog updateLog = new UpdateLog();
        updateLog.setPackageName(component.getPath());
        updateLog.setDeviceId(settings.getDeviceId());
        updateLog.setClientversion(settings.getClientVersion());
        updateLog.setVersionID(component.getVersion());
        updateLog.setAppid(settings.getAppId());
        updateLog.setDeviceName(DEVICE_NAME);
        // The os value is put into a small JSON string by hand, inside the body that fastjson
        // serializes.
        updateLog.setDescinfo(String.format(Locale.ENGLISH, "{\"os\":\"%s\"}", OsTypeUtil.getOsType()));
        updateLog.setStartTime(downReportContext.getStartTime());
        updateLog.setEndTime(downReportContext.getEndTime());

        UpdateLogDto logDto = new UpdateLogDto();
        // The operate type comes from the download type's getValue, so start, failure and success
        // are told apart by it.
        logDto.setOperateType(downReportContext.getDownloadType().getValue());
        logDto.setUpdateLog(updateLog);
        return JSON.toJSONString(logDto);
    }

    @Override
    public boolean execute(Progress progress) {
        return super.execute(progress);
    }
}
