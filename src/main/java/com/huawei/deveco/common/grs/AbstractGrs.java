package com.huawei.deveco.common.grs;

import com.alibaba.fastjson.JSON;
import com.huawei.deveco.common.grs.api.GrsService;
import com.huawei.deveco.common.grs.api.proxy.CommonProxy;
import com.huawei.deveco.common.grs.api.proxy.SimpleProxy;
import com.huawei.deveco.common.grs.api.proxy.SimpleProxyInfo;
import com.huawei.deveco.common.grs.net.NetClient;
import com.huawei.deveco.common.grs.util.StringUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Proxy;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.util.function.Consumer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * abstract implementation of GRS and net proxy will be configured when constructed and
 * can not be changed in the future. protected field netClient may be assigned when constructed.
 * If the user does not need to use cache feature, using a null as the cache path of constructor
 * do not save and read cache file, however, if the cachePath is valid, the cache will be saved
 * and retrieved
 *
 */
abstract class AbstractGrs implements GrsService {
    /**
     * Failures here are only logged; callers get "" or a null bean rather than an exception.
     */
    private static final Logger LOGGER = LoggerFactory.getLogger(AbstractGrs.class);
    private static final String EMPTY_STR = "";
    /**
     * Request interval is 5 minutes
     */
    private static final int REQUEST_INTERVAL = 300000;
    private static final String LCK = "lck";
    private static final String CACHE_FILENAME = "grs.json";
    private static final String TMP = "tmp";

    protected NetClient netClient;
    /**
     * Shared fallback so commonProxy is never null, even when the caller passes null.
     */
    private final CommonProxy noProxy = new SimpleProxy(new SimpleProxyInfo(Proxy.NO_PROXY));
    private final GrsProperties grsProperties = new GrsProperties();
    /**
     * net proxy used to get grs info from server, no proxy by default
     */
    private CommonProxy commonProxy = noProxy;
    /**
     * grs info store path, note! it include file name
     */
    private String cachePath;

    /**
     * create GRS instance, using no proxy to get grs info when commonProxy is null
     */
    AbstractGrs(String cachePath, CommonProxy commonProxy) {
        if (commonProxy != null) {
            this.commonProxy = commonProxy;
        }
        // A null path turns caching off: serialize and deserializeCache then do nothing. For
        // example, "/x/caches" becomes "/x/caches/grs.json", with lock "grs.json.lck" and temp
        // file "grs.json.tmp" beside it.
        if (cachePath != null) {
            /*
             * note! cachePath set by user is just a path, but, cache path we need
             * is a file. So we append a file name to it.
             */
            this.cachePath = cachePath + File.separator + CACHE_FILENAME;
        }
        // This runs inside the constructor, before subclass field initializers and before
        // netClient is assigned below. An override of init or setGrsBean must not rely on subclass
        // state.
        init();
    }

    AbstractGrs(String cachePath, CommonProxy commonProxy, NetClient netClient) {
        this(cachePath, commonProxy);
        this.netClient = netClient;
    }

    protected void init() {
        deserializeCache();
    }

    @Override
    public String getUrl(String serviceName, String key, String countryCode) {
        return getUrl(serviceName, key, countryCode, grsProperties.getGrsUrls());
    }

    /**
     * get grs url by GrsTask
     *
     * @param serviceName service name
     * @param key key name
     *
     * @return url
     */
    private String getUrl(String serviceName, String key, String countryCode, String[] grsUrls) {
        return getUrlViaCommonProxy(serviceName, key, countryCode, commonProxy, grsUrls);
    }

    /**
     * get url via common proxy
     *
     * @param serviceName service name
     * @param key key name
     * @param commonProxy net adapter
     *
     * @return url, if it is empty, return ""
     */
    protected String getUrlViaCommonProxy(String serviceName, String key, String countryCode,
                                          CommonProxy commonProxy, String[] grsUrls) {
        GrsBean finalGrsBean = getGrsBean(serviceName, key, countryCode, commonProxy, grsUrls);
        // A null bean, such as before the first async refresh finishes, gives "" rather than null.
        if (finalGrsBean == null) {
            return EMPTY_STR;
        }
        return finalGrsBean.getUrl(serviceName, key);
    }

    /**
     * get GrsBean, do not use the method getGrsBean outside grs
     *
     * @param serviceName service name
     * @param key key name
     * @param countryCode country code
     * @param commonProxy net adapter
     * @param grsUrls grs urls
     *
     * @return final GrsBean, if get grs return null, it could be null
     */
    protected abstract GrsBean getGrsBean(String serviceName, String key, String countryCode,
                                          CommonProxy commonProxy, String[] grsUrls);

    /**
     * set GrsBean, do not use the method setGrsBean outside grs
     *
     * @param grsBean GrsBean set to Grs
     */
    protected abstract void setGrsBean(GrsBean grsBean);

    /**
     * serialize grs info, caused IO operation is a high spend operation, do not call
     * this method frequently
     */
    protected void serialize(GrsBean grsBean) {
        // Write to the temp file first, then rename. A reader then sees the old or the new file,
        // never a half-written one.
        wrapFileOperation(cacheFile -> {
            /*
             * use tmp file to complete transaction, this is a better choice
             * to avoid some file IO bug, such as half of file is destroy when
             * a read happened
             */
            File tmpFile = getSuffixFile(cacheFile, TMP);
            if (!writeToTmpFile(tmpFile, grsBean)) {
                LOGGER.warn("write grs cache to tmp file failed");
                // Remove the partial temp file so a later rename cannot pick up broken JSON.
                deleteFile(tmpFile);
                return;
            }
            rename(tmpFile, cacheFile);
        });
    }

    /**
     * wrap file operation with a file lock, or, a file may encounter concurrent read/write
     * issue
     */
    private void wrapFileOperation(Consumer<File> consumer) {
        if (!isCachePathValid()) {
            return;
        }

        File srcFile = new File(cachePath);
        // use a separate lock file to get the lock
        File lockFile = getSuffixFile(srcFile, LCK);
        // tryLock does not block. If another process holds the lock, the operation is skipped
        // rather than waiting. Try-with-resources releases the lock before the finally block
        // deletes the lock file, which it does only when this call held the lock.
        boolean isLockHeld = false;
        try (FileOutputStream outputStream = new FileOutputStream(lockFile);
             FileChannel channel = outputStream.getChannel();
             FileLock fileLock = channel.tryLock()) {
            if (fileLock == null) {
                LOGGER.warn("cannot get lock, give up");
                return;
            }
            isLockHeld = true;
            consumer.accept(srcFile);
        } catch (IOException e) {
            LOGGER.error("wrap file encounter exception {}", e.getMessage());
        } finally {
            if (isLockHeld) {
                deleteFile(lockFile);
            }
        }
    }

    /**
     * delete file, if file exists and cannot be deleted, a warn log
     * is printed and false is returned
     *
     * @param fileToBeDelete file needs to be deleted
     * @return delete success or not
     */
    private boolean deleteFile(File fileToBeDelete) {
        if (fileToBeDelete.exists() && !fileToBeDelete.delete()) {
            LOGGER.warn("delete bak file {} failed", fileToBeDelete.getName());
            return false;
        }
        return true;
    }

    /**
     * rename source file to target file
     *
     * @param srcFile file needs to be rename
     * @param desFile the target file will rename to
     */
    private void rename(File srcFile, File desFile) {
        // if delete the target file failed, rename will also failed
        if (!deleteFile(desFile)) {
            LOGGER.warn("rename {} to {} failed, delete failed", srcFile.getName(), desFile.getName());
            return;
        }

        if (!srcFile.renameTo(desFile)) {
            LOGGER.warn("rename {} to {} failed", srcFile.getName(), desFile.getName());
        }
    }

    /**
     * write grs info to tmp file
     */
    private boolean writeToTmpFile(File tmpFile, GrsBean grsBean) {
        try (OutputStream outputStream = new FileOutputStream(tmpFile)) {
            JSON.writeJSONString(outputStream, grsBean);
        } catch (IOException e) {
            LOGGER.warn("save grs cache failed");
            return false;
        }
        return true;
    }

    /**
     * deserialize grs string to grs bean
     */
    private void deserializeCache() {
        // This read takes no lock. It runs only from init, during construction.
        if (!isCachePathValid()) {
            return;
        }

        File srcFile = new File(cachePath);
        if (!srcFile.exists()) {
            LOGGER.info("cache file not exist!");
            return;
        }

        try (InputStream inputStream = new FileInputStream(srcFile)) {
            // Any parse failure is caught below. A corrupt cache just leaves the bean unset, and
            // the object is still built.
            setGrsBean(JSON.parseObject(inputStream, GrsBean.class));
        } catch (FileNotFoundException e) {
            LOGGER.warn("cache file {} not found", srcFile.getName());
        } catch (IOException e) {
            LOGGER.warn("deserialize cache file {} not found", srcFile.getName());
        } catch (Exception e) {
            LOGGER.warn("deserialize cache file failed, unknown reason {}", e.getMessage());
        }
    }

    /**
     * judge user set cache path is valid or not
     *
     * @return true if cache path is a valid path, or false
     */
    private boolean isCachePathValid() {
        if (cachePath == null || cachePath.isEmpty()) {
            LOGGER.debug("cache path not set.");
            return false;
        }
        return true;
    }

    /**
     * get a new file, the file name is the origin file name + suffix
     *
     * @param orig origin file
     * @param suffix suffix appended to origin file
     *
     * @return a new file like orig + .suffix
     */
    private File getSuffixFile(File orig, String suffix) {
        return new File(orig + "." + suffix);
    }

    /**
     * judge is need to update grs bean from server or not
     *
     * @param grsBean grs cache contains grs info, it may be null
     *
     * @return true if need to update from server, or false
     */
    protected boolean needQueryFromServer(GrsBean grsBean, String serviceName, String key, String countryCode) {
        // countryCode is dereferenced below, so it must not be null. The order of checks matters:
        // a country change always forces a refresh, even within five minutes.
        if (grsBean == null) {
            return true;
        }

        long currentMillis = System.currentTimeMillis();
        if (!countryCode.equals(grsBean.getCountryCode())) {
            return true;
        }
        // avoid frequent request
        if (Math.abs(currentMillis - grsBean.getLastRequestTime()) < REQUEST_INTERVAL) {
            return false;
        }
        // expireAge is in milliseconds, as set by GrsTask.
        if (Math.abs(currentMillis - grsBean.getLastRequestTime()) > grsBean.getExpireAge()) {
            return true;
        }
        if (StringUtil.isEmpty(grsBean.getUrl(serviceName, key))) {
            return true;
        }
        return false;
    }
}
