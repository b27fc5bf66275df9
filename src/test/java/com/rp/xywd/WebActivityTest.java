package com.rp.xywd;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.webkit.WebView;

import com.rp.xywd.zbc.DownloadApkService;
import com.rp.xywd.zbc.WebActivity;
import com.selravel.wotaotao.R;

import java.io.File;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import shopserver.ShopServer;

@RunWith(RobolectricTestRunner.class)
public class WebActivityTest {

	private ShopServer server;

	@Before
	public void setUp() throws Exception {
		// Starting the server here also sets xywd.server, so every URL the app builds points at
		// it.
		server = TestServer.get();
	}

	/** Runs the download service on an Intent as the system would. */
	static void download(Intent intent) {
		// Creating the service and then delivering one start command with flags 0 and start id 1
		// stands in for the system's startService.
		Robolectric.buildService(DownloadApkService.class, intent).create().startCommand(0, 1);
	}

	@Test
	public void aPageOpensAndADownloadLinkHandsTheFileToTheService() throws Exception {
		// A data: URL needs no server, so the test checks only that the page loads exactly the URL
		// passed in the "url" extra.
		String url = "data:text/html,<a href=\"x\">app</a>";
		WebActivity web = Robolectric.buildActivity(WebActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), WebActivity.class).putExtra("url", url)).setup().get();
		assertEquals(url, shadowOf((WebView) web.findViewById(R.id.webView)).getLastLoadedUrl());

		String file = server.store.picUrl("g1.png");
		// Calls the WebView's download listener directly, as the WebView would for a downloadable
		// link, with the PNG mime type and length 0.
		shadowOf((WebView) web.findViewById(R.id.webView)).getDownloadListener().onDownloadStart(file, "", "", "image/png", 0);
		assertEquals("后台下载开始……", ShadowToast.getTextOfLatestToast());
		assertTrue(web.isFinishing());
		Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(DownloadApkService.class.getName(), service.getComponent().getClassName());
		assertEquals(file, service.getStringExtra("url"));

		download(service);
		// The toast comes through the main looper, so waitUntil keeps idling it until the text
		// matches or 10 s pass.
		TestServer.waitUntil(() -> "下载完成".equals(ShadowToast.getTextOfLatestToast()));
		Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		// The test expects the saved copy in the app's external downloads directory under the name
		// g1.png, byte for byte the server's picture.
		File saved = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS),
				"g1.png");
		assertEquals(Uri.fromFile(saved), install.getData());
		assertArrayEquals(server.store.pic("g1.png"), Files.readAllBytes(saved.toPath()));
	}

	@Test
	public void aFailedDownloadSaysSo() throws Exception {
		// A name the test expects the server to lack; the failure toast must still come.
		download(new Intent().putExtra("url", server.store.picUrl("nothing.apk")));
		TestServer.waitUntil(() -> "下载失败".equals(ShadowToast.getTextOfLatestToast()));
	}
}
