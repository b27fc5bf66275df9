// Replacement for the afinal library's FinalHttp (afinal is served by no registry): posts a url-encoded form,
// or a multipart form when a stream is put, on a background thread, and hands the reply text to the callback
// on the main thread.
package net.tsz.afinal;

import android.os.Handler;
import android.os.Looper;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

public class FinalHttp {

	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	public <T> void post(final String url, final AjaxParams params, final AjaxCallBack<T> callBack) {
		new Thread() {
			@Override
			public void run() {
				try {
					HttpPost post = new HttpPost(url);
					post.setEntity(entity(params));
					HttpResponse response = new DefaultHttpClient().execute(post);
					final int code = response.getStatusLine().getStatusCode();
					final String body = EntityUtils.toString(response.getEntity(), "utf-8");
					mainHandler.post(new Runnable() {
						@SuppressWarnings("unchecked")
						public void run() {
							// Only status 200 succeeds in this stub, and any other status reaches
							// onFailure with a null throwable, the status code and the reply body;
							// afinal instead counts any status below 300 as success and reports
							// 300 and up with an HttpResponseException.
							if (code == 200) {
								callBack.onSuccess((T) body);
							} else {
								callBack.onFailure(null, code, body);
							}
						}
					});
				} catch (final Exception e) {
					mainHandler.post(new Runnable() {
						public void run() {
							callBack.onFailure(e, 0, e.toString());
						}
					});
				}
			}
		}.start();
	}

	private static HttpEntity entity(AjaxParams params) throws Exception {
		if (params == null) {
			params = new AjaxParams();
		}
		if (params.streams().isEmpty()) {
			List<NameValuePair> pairs = new ArrayList<NameValuePair>();
			for (Map.Entry<String, String> e : params.fields().entrySet()) {
				pairs.add(new BasicNameValuePair(e.getKey(), e.getValue()));
			}
			return new UrlEncodedFormEntity(pairs, "utf-8");
		}
		MultipartEntityBuilder builder = MultipartEntityBuilder.create();
		for (Map.Entry<String, String> e : params.fields().entrySet()) {
			builder.addTextBody(e.getKey(), e.getValue() == null ? "" : e.getValue(),
					ContentType.create("text/plain", "utf-8"));
		}
		for (Map.Entry<String, InputStream> e : params.streams().entrySet()) {
			builder.addBinaryBody(e.getKey(), e.getValue(), ContentType.create("image/jpeg"), e.getKey() + ".jpg");
		}
		return builder.build();
	}
}
