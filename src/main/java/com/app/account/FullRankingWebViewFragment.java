/*
 * Shows the full ranking as a web page instead of a native list. onCreate turns on JavaScript and
 * DOM storage, forwards page-load progress to the window, keeps link navigation inside the WebView
 * and loads a fixed ranking URL. Back returns to MainActivity the same way the list-based ranking
 * screen does.
 */
package com.app.account;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.app.enigmas.MainActivity;
import com.app.enigmas.R;

public class FullRankingWebViewFragment extends FragmentActivity {

	WebView webFullRanking;

	@SuppressLint("SimpleDateFormat")
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.fullranking_webview_layout);

		webFullRanking = (WebView) findViewById(R.id.webFullRanking);
		webFullRanking.getSettings().setJavaScriptEnabled(true);
		WebSettings webSettings = webFullRanking.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webFullRanking.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
		// Starts pages zoomed out to their overview width.
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setDomStorageEnabled(true);

		webFullRanking.setWebChromeClient(new WebChromeClient() { // 프로그레스바 지원
			public void onProgressChanged(WebView view, int progress) {
				FullRankingWebViewFragment.this.setProgress(progress * 1000);
			}
		});
		// keeps followed links inside this view
		webFullRanking.setWebViewClient(new WebViewClient() {

			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
			}

			// Loading the URL here and returning true marks the navigation as handled, so the link
			// opens in this view and not in another app.
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}
		});
		webFullRanking.loadUrl("http://rankings.example/rankers/game/1");

	}

	/**
	 * Same exit as FullRankingFragment: opens MainActivity with POS "3" and finishes.
	 */
	public void onBackPressed() {
		Intent ii = new Intent(FullRankingWebViewFragment.this,
				MainActivity.class);
		ii.putExtra("POS", "3");
		startActivity(ii);
		finish();
	}
}
