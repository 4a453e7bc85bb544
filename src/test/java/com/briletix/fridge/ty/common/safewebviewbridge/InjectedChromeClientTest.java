package com.briletix.fridge.ty.common.safewebviewbridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebView;

import com.briletix.fridge.ty.community.MobileCommunityJsBridge;

/** The community page's bridge: the injected object reaches MobileCommunityJsBridge through prompt(). */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class InjectedChromeClientTest {

	@Test
	public void injectsBridgeAndAnswersAuthCodePrompt() {
		WebView view = new WebView(RuntimeEnvironment.getApplication());
		InjectedChromeClient client = new InjectedChromeClient("MobileCommunityJsBridge", MobileCommunityJsBridge.class);
		client.onProgressChanged(view, 50);
		String js = shadowOf(view).getLastLoadedUrl();
		assertTrue(js, js.startsWith("javascript:") && js.contains("MobileCommunityJsBridge") && js.contains("getAuthCode"));

		MobileCommunityJsBridge.code = "code-42";
		final String[] answer = new String[1];
		JsPromptResult result = new JsPromptResult(new JsResult.ResultReceiver() {
			public void onJsResultComplete(JsResult r) {
				answer[0] = ((JsPromptResult) r).getStringResult();
			}
		});
		boolean handled = client.onJsPrompt(view, "http://page", "{\"method\":\"getAuthCode\",\"types\":[],\"args\":[]}", "", result);
		assertTrue(handled);
		assertEquals("code-42", answer[0]);
	}
}
