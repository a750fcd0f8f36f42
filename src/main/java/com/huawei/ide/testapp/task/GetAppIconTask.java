/*
 * Runnable that downloads the icon for one entry of AppListManager's entity list, chosen by index,
 * and stores it on the entity as a 48 by 48 ImageIcon. A missing response, a non-200 status or an
 * empty body leave the icon null. After the download attempt it counts down the shared latch that
 * AppTestListTask waits on.
 */
package com.huawei.ide.testapp.task;

import com.huawei.deveco.common.login.util.CommonUtils;
import com.huawei.ide.log.SecurityLoggerFactory;
import com.huawei.ide.testapp.manager.AppListManager;
import com.huawei.ide.testapp.model.AppTestEntity;
import com.huawei.ide.testapp.util.common.RequestAdapter;

import java.awt.Image;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Optional;
import java.util.concurrent.CountDownLatch;

import javax.swing.ImageIcon;

import org.apache.commons.lang.StringUtils;
import org.apache.http.HttpEntity;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.util.EntityUtils;
import org.slf4j.Logger;

public class GetAppIconTask implements Runnable {
    private static final Logger LOG = SecurityLoggerFactory.getLogger(GetAppIconTask.class);
    private final CountDownLatch latch;
    private int index;

    public GetAppIconTask(CountDownLatch latch, int index) {
        this.latch = latch;
        this.index = index;
    }

    @Override
    public void run() {
        List<AppTestEntity> appTestEntityList = AppListManager.getIntance().getAppTestEntityList();
        if (index >= appTestEntityList.size()) {
            return;
        }
        AppTestEntity entity = appTestEntityList.get(index);
        // Entities without an icon path skip the download and go straight to the countdown.
        if (!StringUtils.isEmpty(entity.getIconPath())) {
            ByteArrayOutputStream iconOutputStream = new ByteArrayOutputStream();
            Optional<CloseableHttpResponse> responseResult = RequestAdapter.getInstance()
                .get(entity.getIconPath(), new HashMap<>());
            if (!responseResult.isPresent()) {
                entity.setAppIcon(null);
            } else {
                CloseableHttpResponse response = responseResult.get();
                InputStream inStream = null;
                try {
                    HttpEntity httpEntity = response.getEntity();
                    inStream = httpEntity.getContent();
                    int b = 0;
                    // Copies the body into memory one byte at a time.
                    while ((b = inStream.read()) != -1) {
                        iconOutputStream.write(b);
                    }
                    // Closing a ByteArrayOutputStream has no effect, so toByteArray still returns
                    // the bytes.
                    iconOutputStream.close();
                    EntityUtils.consume(httpEntity);
                } catch (IOException e) {
                    LOG.info("Failed to parse the image.");
                    // Discards any partially read bytes, so a broken download falls into the
                    // empty-body branch below.
                    iconOutputStream.reset();
                } finally {
                    CommonUtils.closeStream(inStream);
                }
                ImageIcon ii = new ImageIcon(iconOutputStream.toByteArray());
                Image image = ii.getImage();
                // The status is checked only after the body has been read, so the stream is
                // consumed in every case.
                if (200 != response.getStatusLine().getStatusCode()) {
                    LOG.error("Picture {} cannot be downloaded.", entity.getAppIconName());
                    entity.setAppIcon(null);
                } else if (iconOutputStream.toByteArray().length == 0) {
                    LOG.info("Picture {} is null.", entity.getAppIconName());
                    entity.setAppIcon(null);
                } else {
                    // Scales to exactly 48 by 48, whatever the source's aspect ratio.
                    Image appImage = image.getScaledInstance(48, 48, Image.SCALE_DEFAULT);
                    entity.setAppIcon(new ImageIcon(appImage));
                }
            }
            // Writes back the list read at the start, which now holds this entity's icon.
            AppListManager.getIntance().setAppTestEntityList(appTestEntityList);
        }
        // Each started task must reach this line for AppTestListTask's await to return.
        latch.countDown();
    }
}
