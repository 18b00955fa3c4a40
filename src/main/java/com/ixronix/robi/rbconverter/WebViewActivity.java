/*
 * Shows a web page: takes a title and a URL from the launching intent's extras, puts the title on
 * the window and loads the URL in a JavaScript-enabled WebView.
 */
package com.ixronix.robi.rbconverter;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;
import android.webkit.WebView;

public class WebViewActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 前画面から値を取得
		String req_title = getIntent().getExtras().getString(MainActivity.EXTRA_REQUEST_TITLE);
		String req_url = getIntent().getExtras().getString(MainActivity.EXTRA_REQUEST_URL);

		// Window features must be requested before setContentView below, or Android throws.
		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
		setTitle(req_title); // ActionBarにタイトルをセットしたいテキストを指定
		// No other result is set here, so the caller gets RESULT_CANCELED.
		setResult(Activity.RESULT_CANCELED);

		this.setContentView(R.layout.activity_web_view);

		// webview 初期化
		WebView web = (WebView) findViewById(R.id.webview_id);
		// javascriptの実行を許可する
		web.getSettings().setJavaScriptEnabled(true);
		// urlで指定されたwebページをロードする
		web.loadUrl(req_url);
	}
}
