package com.huawei.tools.image;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.huawei.deveco.common.grs.GrsServiceImpl;
import com.huawei.deveco.sdkmanager.SdkServerStandIn;
import com.huawei.tools.image.dto.MetaReqDto;
import com.huawei.tools.image.loader.UpdatableImgRepo;
import com.huawei.tools.image.wizard.InstallSelectedImageDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collection;

/**
 * The system-image list and download dialog: the server's image for the asked device is listed,
 * then downloaded, checked and unpacked into the SDK.
 */
public class SystemImageDownloadTest {
    private SdkServerStandIn servers;

    @Before
    public void setUp() throws Exception {
        servers = new SdkServerStandIn();
        servers.addImage("phone", "arm64", "1.0.0");
        servers.addImage("tv", "arm64", "1.0.0");
    }

    @After
    public void tearDown() {
        servers.close();
    }

    @Test(timeout = 30000)
    public void downloadsTheImageOfTheAskedDevice() throws Exception {
        // The IDE's shared GRS look-up answers from its cache and refreshes in the background.
        while (GrsServiceImpl.getInstance().getUrl("com.huawei.devecostudio.region", "spaceconsole").isEmpty()) {
            Thread.sleep(50);
        }
        MetaReqDto request = new MetaReqDto();
        request.setDevice("phone");
        Collection<UpdatableImgRepo> images = SystemImageRepoHandler.getImageList(request, true);
        assertEquals(1, images.size());
        UpdatableImgRepo image = images.iterator().next();
        assertFalse(image.hasLocal());

        new InstallSelectedImageDialog("Download", image.getRemote(), null);
        Path installed = servers.sdk.resolve("system-image").resolve("phone").resolve("1.0.0").resolve("uni-package.json");
        while (SystemImageRepoHandler.getLocalImages(request).isEmpty()) {
            Thread.sleep(50);
        }
        assertTrue(Files.isRegularFile(installed));
    }
}
