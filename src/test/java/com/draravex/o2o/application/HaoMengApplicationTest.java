/*
 * Starts the application under Robolectric and checks the static state its startup leaves behind.
 * That state is appContext set to the running application, a positive screen size, every base URL
 * equal to the flavor host and the share URL built from it. Startup also sets server type "1",
 * sets the API path override to BBC_ZS_URL and initialises ImageLoader, all without any activity
 * being launched.
 */
package com.draravex.o2o.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.draravex.o2o.account.ApiPaths;
import com.draravex.o2o.account.AppConstants;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HaoMengApplicationTest {

    @Test
    public void startsWithTheFlavorHostForEveryCommunityCall() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof HaoMengApplication);
        assertSame(RuntimeEnvironment.getApplication(), HaoMengApplication.appContext);
        assertTrue(HaoMengApplication.screenWidth > 0 && HaoMengApplication.screenHeight > 0);

        String host = "https://www.brand-one.example/";
        assertEquals(host, AppConstants.flavorBaseUrl);
        assertEquals(host, AppConstants.BASE_URL);
        assertEquals(host, AppConstants.baseUrl);
        assertEquals(host, AppConstants.serverUrl);
        // The share URL is the same host followed by wx/changeUrl/tiez_1/, so it follows the
        // flavor host too.
        assertEquals(host + "wx/changeUrl/tiez_1/", AppConstants.SHARE_URL);
        assertEquals("1", HaoMengApplication.serverType);
        assertEquals(ApiPaths.BBC_ZS_URL, ApiPaths.baseUrlOverride);
        assertTrue(ImageLoader.getInstance().isInited());
    }
}
