/*
 * Uploads locally stored trace records to a remote endpoint in batches. Each scheduled run first
 * refreshes the country code and HTTP proxy from IDE settings, then walks the pending files. A
 * non-empty file is opened under the shared read lock of WriteLocalTraceDataWorker plus an OS file
 * lock. Every encrypted line is decrypted and parsed into an event, and events are grouped fifty
 * at a time under one common header, then re-encrypted, compressed and posted with retries. A file
 * is emptied only after all its batches are posted, and empty files other than the one being
 * written are deleted.
 */
package com.huawei.ide.trace.worker;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.huawei.deveco.common.country.setting.CountryRegionSetting;
import com.huawei.deveco.common.grs.GrsServiceImpl;
import com.huawei.ide.trace.App;
import com.huawei.ide.trace.aes.CipherFactory;
import com.huawei.ide.trace.aes.ICipher;
import com.huawei.ide.trace.aes.RootKey;
import com.huawei.ide.trace.conf.Configuration;
import com.huawei.ide.trace.conf.PublicProxy;
import com.huawei.ide.trace.exception.GrsCounntryCodeError;
import com.huawei.ide.trace.http.HttpUtilsAgent;
import com.huawei.ide.trace.http.WiseEyeHttpUtil;
import com.huawei.ide.trace.module.AllEventBean;
import com.huawei.ide.trace.module.EventBean;
import com.huawei.ide.trace.module.EventCommonBean;
import com.huawei.ide.trace.module.EventCommonPropertiesBean;
import com.huawei.ide.trace.util.Entiy;
import com.huawei.ide.trace.util.TraceFileUtils;
import com.intellij.util.net.HttpConfigurable;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import org.apache.commons.io.FileUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.http.HttpHost;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Batch upload trace data worker
 */
public class BatchUploadTraceDataWorker implements Runnable {
    /**
     * 日志
     */
    private static final Logger LOG = LoggerFactory.getLogger(BatchUploadTraceDataWorker.class);
    /**
     * 公共属性Bean
     */
    private static EventCommonPropertiesBean eventCommonPropertiesBean = new EventCommonPropertiesBean.Builder()
        .romVer("").emuiVer("").model("").mcc("").mnc("").packageName("").appVer("").libVer("")
        .channel("").libName("").oaidTrackingFlag("")
        .build();
    /**
     * 公共Bean
     */
    private static EventCommonBean eventCommonBean;
    /**
     * cipher
     */
    private ICipher aesCipher = CipherFactory.getInstance().getCrypto(CipherFactory.CryptType.AES);
    /**
     * rootKey
     */
    private RootKey rootKey = new RootKey();
    /**
     * keys
     */
    private String[] chiefAndTranKey = new String[2];
    static {
        // Runs once per class load, so every batch this process sends carries the same random UUID
        // in its common header, shared by all instances.
        String uuid = UUID.randomUUID().toString();
        eventCommonBean = new EventCommonBean.Builder()
            .androidid("").imei("").uuid(uuid).udid("")
            .oaid("").upid("").sn("").properties(eventCommonPropertiesBean).eventsGlobalProperties("")
            .build();
    }

    /**
     * Batch buffer reused across calls of decryptAndEncrypt; it is cleared whenever a new group of
     * fifty starts, so it holds at most fifty events.
     */
    private ArrayList<EventBean> array = new ArrayList<>();
    /**
     * name
     */
    private String name;

    /**
     * eventProperties
     */
    private Map<String, Object> eventProperties;

    /**
     * Service name passed to the GRS lookup in upload to find the root URL.
     */
    private final String serviceName = "com.huawei.devecostudio.tracelog";

    /**
     * 构造方法
     *
     * @param name name
     */
    public BatchUploadTraceDataWorker(String name) {
        this.name = name;
    }

    /**
     * The proxy and country code are set once per run, before any file is touched; outdated files
     * are pruned again before each listed file, and a file that is null or has zero length goes to
     * dealWithFileError instead of being uploaded.
     */
    @Override
    public void run() {
        List<String> fileList = TraceFileUtils.getNeedUploadFileList();
        setCountryCodeAndProxy();
        for (String fileName : fileList) {
            TraceFileUtils.deleteOutDateFile();
            File file = FileUtils.getFile(fileName);
            if (file != null && file.length() > 0) {
                uploadFile(file);
            } else {
                dealWithFileError(file, fileName);
            }
        }
    }

    /**
     * 获取系统代理信息设置代理
     */
    private void setCountryCodeAndProxy() {
        // A failure to read the country region is only logged; the proxy is still refreshed below.
        try {
            String countryCodeByIDE = CountryRegionSetting.getInstance().getUserCountryRegion();
            App.setCountryCode(countryCodeByIDE);
        } catch (GrsCounntryCodeError grsCounntryCodeError) {
            LOG.error("Set CountryCode Error!");
        }

        HttpHost publicProxy = null;
        UsernamePasswordCredentials proxyCredential = null;

        HttpConfigurable httpConfigurable = HttpConfigurable.getInstance();
        // With the IDE proxy switched off, a null host and credential are applied and the stored
        // host is not used.
        if (httpConfigurable.USE_HTTP_PROXY && StringUtils.isNotEmpty(httpConfigurable.PROXY_HOST)) {  // 是否使用代理
            publicProxy = new HttpHost(httpConfigurable.PROXY_HOST, httpConfigurable.PROXY_PORT);  // 代理主机地址和端口

            if (httpConfigurable.PROXY_AUTHENTICATION) {  //  是否使用代理身份验证
                String userName = httpConfigurable.getProxyLogin();  //  代理用户登录名
                String password = httpConfigurable.getPlainProxyPassword();  //  代理用户登录密码

                // Credentials are built only when both login and password are non-empty; otherwise
                // the proxy host is applied without authentication.
                if (StringUtils.isNotEmpty(userName) && StringUtils.isNotEmpty(password)) {
                    proxyCredential = new UsernamePasswordCredentials(userName, password);  //  代理用户登录凭证
                }
            }
        }
        setPublicProxy(publicProxy, proxyCredential);
    }

    /**
     * 设置PublicProxy
     *
     * @param publicProxy     publicProxy
     * @param proxyCredential proxyCredential
     */
    private void setPublicProxy(HttpHost publicProxy, UsernamePasswordCredentials proxyCredential) {
        // Compares against the stored proxy state so the HTTP agent is rebuilt only on a change:
        // when only the credentials changed, applyChangeProxyAndCredentials is used just as when
        // both changed, and when nothing changed nothing is called. For example, adding a password
        // to an unchanged host takes the outer else branch and still refreshes the credentials.
        if (PublicProxy.getInstance().isHttpHostChanged(publicProxy)) {
            if (PublicProxy.getInstance().isCredentialsChanged(proxyCredential)) {
                PublicProxy.getInstance().setPublicProxy(publicProxy, proxyCredential);
                // 如果host和credentials都有变化，则调用方法2套接地址和api都进行刷新
                HttpUtilsAgent.getInstance().applyChangeProxyAndCredentials();
            } else {
                // 如果之刷新host,否则只刷新套接地址
                PublicProxy.getInstance().setPublicProxy(publicProxy, proxyCredential);
                HttpUtilsAgent.getInstance().applyChangeProxy();
            }
        } else {
            if (PublicProxy.getInstance().isCredentialsChanged(proxyCredential)) {
                PublicProxy.getInstance().setPublicProxy(publicProxy, proxyCredential);
                HttpUtilsAgent.getInstance().applyChangeProxyAndCredentials();
            }
        }
    }

    private void uploadFile(File file) {
        try {
            // The read lock keeps WriteLocalTraceDataWorker, which appends under the write lock,
            // out while this file is read and truncated; the FileLock below also excludes other
            // processes, and the finally block releases the read lock even if the file cannot be
            // opened.
            WriteLocalTraceDataWorker.lock.readLock().lock();
            try (RandomAccessFile readFiles = new RandomAccessFile(file, "rw");
                 FileChannel fileChannelRead = readFiles.getChannel();
                 FileLock lock = fileChannelRead.lock();) {
                // The length is checked again once the lock is held, since the file may have been
                // emptied between listing and locking.
                if (file == null || file.length() < 1 || lock == null) {
                    return;
                }
                decryptAndEncrypt(file, readFiles);
            } catch (IOException e) {
                if (Entiy.isDebugSwitch()) {
                    LOG.error("Batch upload trace data happen error!");
                }
            }
        } finally {
            WriteLocalTraceDataWorker.lock.readLock().unlock();
        }
    }

    private void dealWithFileError(File file, String fileName) {
        try {
            // 删除非当前写入的空文件
            if (file != null && !fileName.equals(TraceFileUtils.getCurrentWriteFilePath())) {
                FileUtils.forceDelete(file);
            }
        } catch (IOException e) {
            // Deletion errors are swallowed, so the same file is offered again on the next run.
            if (Entiy.isDebugSwitch()) {
                LOG.error("ForceDelete trace data happen error!");
            }
        }
    }

    /**
     * 本地解密AES 上报再次AES加密BGZIP压缩
     *
     * @param file      file
     * @param readFiles readFiles
     * @throws IOException IOException
     */
    private void decryptAndEncrypt(File file, RandomAccessFile readFiles) throws IOException {
        String content;
        String dataInLine;
        int count = 0;
        boolean uploadOK = true;
        List<String> lines = new ArrayList<>();
        // All lines are read into memory first so the file can be truncated afterwards with
        // setLength.
        while ((content = readFiles.readLine()) != null) {
            // RandomAccessFile.readLine turns each byte into one char, so encoding back with
            // ISO-8859-1 restores the raw bytes, which are then decoded as UTF-8 to recover
            // multi-byte text.
            dataInLine = new String(content.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
            lines.add(dataInLine);
        }
        // With no lines lastIndex is -1, the loop body never runs, and the file is simply emptied
        // below.
        int lastIndex = lines.size() - 1;
        for (int i = 0; i <= lastIndex; i++) {
            // Each line is decrypted with the cached local key, the same key
            // WriteLocalTraceDataWorker encrypts with.
            String aesDecodeLine = aesCipher.decrypt(RootKey.getCacheLocalKey(), lines.get(i));
            // An empty decryption result empties the whole file and stops the loop; events
            // gathered but not yet posted are not sent.
            if (aesDecodeLine.equals("")) {
                readFiles.setLength(0);
                break;
            }
            EventBean eventBean;
            eventBean = parseEventBeanFromAesDecode(aesDecodeLine);

            // Batches start at indexes that are multiples of 50 and flush when fifty events are
            // collected or the last line is reached; with 120 lines, posts happen at i = 49, 99
            // and 119, the last carrying 20 events.
            if (i % 50 == 0) {
                array.clear();
                array.add(eventBean);
                count = 1;
            } else {
                array.add(eventBean);
                count++;
            }
            if (count >= 50 || i == lastIndex) {
                // A new key pair is taken for every batch: the events' JSON is compressed,
                // encrypted with the first key, wrapped with the second key by getHeaderAndEvent,
                // and the wrapped text is compressed again before posting.
                chiefAndTranKey = rootKey.refreshKey();
                AllEventBean allEventBean = new AllEventBean.Builder().eventsCommon(eventCommonBean)
                    .events(array)
                    .build();
                String maxLinesData = JSON.toJSONString(allEventBean);
                byte[] compressedData = RootKey.getBitZip(maxLinesData.getBytes("UTF-8"));
                String cipherInfo = aesCipher.encrypt(chiefAndTranKey[0], compressedData);
                String allPackageFile = rootKey.getHeaderAndEvent(cipherInfo, chiefAndTranKey[1]);
                byte[] lastCompressedDta = RootKey.getBitZip(allPackageFile.getBytes(StandardCharsets.UTF_8));
                if (Entiy.isDebugSwitch()) {
                    LOG.info("begin to upload");
                }
                uploadOK = upload(lastCompressedDta);
                // A failed post stops processing and skips the truncation below, so on the next
                // run every line, including batches already posted, is sent again.
                if (!uploadOK) {
                    LOG.info("upload data failed");
                    break;
                }
            }
        }
        // The file is emptied, not deleted, and only when every batch was posted; as an empty file
        // it later reaches dealWithFileError.
        if (uploadOK) {
            readFiles.setLength(0);
        }
    }

    /**
     * upload.
     *
     * @param uploadContent uploadContent
     * @return return.
     */
    public boolean upload(byte[] uploadContent) {
        boolean postOk = false;

        String rootUrl;
        // The root URL is resolved by service name on every call; a null or empty result returns
        // false without posting.
        String returnGrsUrlAddress = GrsServiceImpl.getInstance().getUrl(serviceName, "ROOT");
        rootUrl = returnGrsUrlAddress;
        if (rootUrl == null || "".equals(rootUrl)) {
            return false;
        }
        if (Entiy.isDebugSwitch()) {
            BatchUploadTraceDataWorker.LOG.info("get GRS Address succeed! ");
        }

        // The endpoint is the root URL followed by /common/ and the configured service ID.
        String allReturnGrsUrlAddress = rootUrl + "/common/" + Configuration.getServiceID();
        postOk = WiseEyeHttpUtil.getIntance().postBodyToCloudDragon(allReturnGrsUrlAddress, uploadContent);
        // After the first attempt up to three retries follow, each 3000 ms apart: the
        // post-decrement lets counter values 3, 2 and 1 pass, so at most four posts are made.
        int maxRetryTimes = 3;
        while (!postOk && maxRetryTimes-- > 0) {
            try {
                TimeUnit.MILLISECONDS.sleep(3000L);
            } catch (InterruptedException e) {
                BatchUploadTraceDataWorker.LOG.warn("sleep is interrupted.");
                Thread.currentThread().interrupt();
                break;
            }
            postOk = WiseEyeHttpUtil.getIntance().postBodyToCloudDragon(allReturnGrsUrlAddress, uploadContent);
        }
        return postOk;
    }

    /**
     * PropertiesReference.
     */
    static class PropertiesReference extends TypeReference<Map<String, Object>> {
        /**
         * 构造方法
         */
        public PropertiesReference() {
            // empty constructor
        }
    }

    /**
     * Maps the decrypted JSON fields event, event_session_name, eventtime, first_session_event and
     * type onto an EventBean; the properties object is serialized and parsed again into a Map
     * through PropertiesReference, and that map is also kept in the eventProperties field.
     */
    private EventBean parseEventBeanFromAesDecode(String aesDecodeLine) {
        JSONObject jsonObject = JSONObject.parseObject(aesDecodeLine);
        String event = jsonObject.getString("event");
        String eventSessionName = jsonObject.getString("event_session_name");
        String eventtime = jsonObject.getString("eventtime");
        String firstSessionName = jsonObject.getString("first_session_event");
        String type = jsonObject.getString("type");
        String properties = jsonObject.getJSONObject("properties").toJSONString();

        eventProperties = JSONObject.parseObject(properties, new PropertiesReference().getType());
        EventBean eventBean = new EventBean.Builder().event(event).eventSessionName(eventSessionName)
            .type(type).eventtime(eventtime)
            .firstSessionEvent(firstSessionName)
            .properties(eventProperties).build();
        return eventBean;
    }
}
