/*
 * Checks the GRS look-ups against the class-wide server from GrsStandIn: synchronous and
 * asynchronous look-ups, and the IDE's singleton. A grs.json cache file keeps answers that later
 * instances read without a server. GrsTask and SyncGrs are also fed a lambda net client, which
 * maps a URL and headers to an HttpResult or null. That client is used to test moving on from
 * failed servers, Cache-Control expiry and the country check without a network.
 */
package com.huawei.deveco.common.grs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.huawei.deveco.common.GrsStandIn;
import com.huawei.deveco.common.country.setting.CountryRegionSetting;
import com.huawei.deveco.common.grs.api.GrsService;
import com.huawei.deveco.common.grs.net.HttpResult;
import com.huawei.deveco.common.grs.net.IdeaNetClient;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import servers.GrsServer;

public class GrsLookupTest {
    private static final String REGION = "com.huawei.devecostudio.region";

    private static GrsServer server;

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Runs once per class; GrsStandIn keeps a single server for the whole test run, so later
     * classes reuse it.
     */
    @BeforeClass
    public static void startServer() throws Exception {
        server = GrsStandIn.start();
    }

    @Test
    public void syncLookupAsksTheServerAndKeepsTheAnswerInTheCache() throws Exception {
        String cache = folder.getRoot().getPath();
        // A synchronous look-up with a cache folder asks the server, writes grs.json there and
        // returns empty text for a service it does not know.
        GrsService grs = IdeaGrsFactory.create(cache, false);
        assertEquals(server.getBaseUrl() + "/account", grs.getUrl(REGION, "deveco"));
        assertEquals("", grs.getUrl(REGION, "unknown"));
        assertTrue(new File(cache, "grs.json").isFile());

        // A new instance on the same cache answers from the file, without any server.
        GrsService offline = new SyncGrs(cache, null, (url, headers) -> null);
        String country = CountryRegionSetting.getInstance().getUserCountryRegion();
        assertEquals(server.getBaseUrl() + "/account/tms", offline.getUrl(REGION, "agreementservice", country));
    }

    @Test
    public void asyncLookupAnswersFromItsCacheAndRefreshesInTheBackground() throws Exception {
        // An asynchronous look-up with no cache folder returns empty at first and fetches in the
        // background.
        GrsService grs = IdeaGrsFactory.create(null, true);
        assertEquals("", grs.getUrl(REGION, "agc"));
        String url = "";
        // Polls at most 100 times, 50 ms apart, which is about five seconds, until the URL
        // arrives.
        for (int i = 0; i < 100 && url.isEmpty(); i++) {
            Thread.sleep(50);
            url = grs.getUrl(REGION, "agc");
        }
        assertEquals(server.getBaseUrl() + "/account/agc", url);
    }

    @Test
    public void theIdesLookupKeepsItsAnswerInTheSystemFoldersCaches() throws Exception {
        GrsService grs = GrsServiceImpl.getInstance();
        File cache = new File(System.getProperty("idea.system.path"), "caches/grs.json");
        // The wait lasts until both the URL is known and the cache file exists, since either can
        // come first.
        for (int i = 0; i < 100 && (grs.getUrl(REGION, "agc").isEmpty() || !cache.isFile()); i++) {
            Thread.sleep(50);
        }
        assertEquals(server.getBaseUrl() + "/account/agc", grs.getUrl(REGION, "agc"));
        assertTrue(cache.isFile());
    }

    @Test
    public void failedServersGiveEmptyUrlsAndCacheControlSetsTheExpiry() {
        HttpResult reply = new HttpResult();
        reply.setStatusCode(200);
        reply.setResult("{\"isSuccess\":\"1\",\"services\":{\"s\":{\"k\":\"http://x\"}}}");
        reply.setHeaders(Collections.singletonMap("Cache-Control", "no-cache, max-age=3600"));
        Map<String, String> asked = new HashMap<>();
        // The client answers only the second server, so the task must move past the null from the
        // first; each request URL carries issue_country with the country code.
        GrsBean bean = new GrsTask("DE", new String[] {"", "http://first", "http://second"}, (url, headers) -> {
            asked.put(url, headers.get("User-Agent"));
            return url.startsWith("http://second") ? reply : null;
        }).call();
        assertEquals("http://x", bean.getUrl("s", "k"));
        // max-age is in seconds and the expiry is in milliseconds, so 3600 s becomes 3,600,000 ms;
        // the no-cache before it does not prevent this.
        assertEquals(3600_000L, bean.getExpireAge());
        assertEquals("DE", bean.getCountryCode());
        assertTrue(asked.containsKey("http://first?issue_country=DE"));

        // Without any answer, the bean has no URLs and the look-up gives "".
        assertEquals("", new SyncGrs(null, null, (url, headers) -> null).getUrl("s", "k", "DE"));
    }

    @Test
    public void aChangedCountryForcesANewQuery() {
        SyncGrs grs = new SyncGrs(null, null, new IdeaNetClient());
        GrsBean fresh = new GrsBean();
        fresh.setCountryCode("CN");
        fresh.setLastRequestTime(System.currentTimeMillis());
        fresh.setExpireAge(86_400_000L);
        fresh.addUrl("s", "k", "http://x");
        // The same country, with a request made just now and a one-day expiry, needs no new query.
        assertFalse(grs.needQueryFromServer(fresh, "s", "k", "CN"));
        // A different country forces a query even though the bean is fresh.
        assertTrue(grs.needQueryFromServer(fresh, "s", "k", "DE"));
        fresh.setLastRequestTime(System.currentTimeMillis() - 2 * 86_400_000L);
        // A last request two days ago is past the one-day expiry, so the same country needs a
        // query again.
        assertTrue(grs.needQueryFromServer(fresh, "s", "k", "CN"));
    }
}
