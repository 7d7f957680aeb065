/*
 * Builds a WebView in code, loads the url given to instantiate() and sets both the action-bar
 * title and the activity title to the given title. The fragment must be made through
 * instantiate(), which sets the two fields directly. It must also sit in a MainScreen, since
 * onCreateView casts its activity to that class.
 */
package ca.lorronix.islamicwidgetfree.app.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import ca.lorronix.islamicwidgetfree.app.activities.MainScreen;

/**
 * Shows a web page (Help, About) inside the app. title becomes the action bar title.
 */
public class WebFragment extends Fragment {
	private String url, currentTitle;

	public static WebFragment instantiate(String url, String nTitle){
		WebFragment f = new WebFragment();
		f.url = url;
		f.currentTitle = nTitle;

		return f;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		WebView webView = new WebView(getActivity());
		// Links open inside this view rather than in a browser.
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(url);
		((MainScreen) getActivity()).getSupportActionBar().setTitle(currentTitle);
		((MainScreen) getActivity()).setTitle(currentTitle);
		return webView;
	}
}
