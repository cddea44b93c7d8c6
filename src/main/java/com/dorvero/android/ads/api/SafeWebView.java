package com.dorvero.android.ads.api;

import android.content.Context;
import android.view.ViewGroup;
import android.webkit.WebView;

/**
 * WebView that records whether it has been destroyed.
 * 
 */
public class SafeWebView extends WebView {

	/**
	 * Whether webview has been destroyed or not.
	 */
	private boolean destroyed;

	public SafeWebView(final Context context) {

		super(context);
		setVerticalScrollBarEnabled(false);
		// The view starts with a black background and no vertical scrollbar.
		this.setBackgroundColor(this.getResources().getColor(
				android.R.color.black));

	}

	public boolean isDestroyed() {
		return destroyed;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void destroy() {
		// The flag is set before teardown, so the view counts as destroyed even if removal or
		// destroy throws.
		destroyed = true;
		try {
			if (this.getParent() != null) {
				((ViewGroup) this.getParent()).removeView(this);
			}
			super.destroy();
		} catch (Exception e) {
			// NOPMD
		}
	}

	@Deprecated
	void setIsDestroyed(boolean isDestroyed) {
		this.destroyed = isDestroyed;
	}
}
