// Stand-in for Tapjoy's TJPlacement (an ad service, not rebuilt here): content comes for a named placement, and shown
// content is dismissed by the player at once.
package com.tapjoy;

public class TJPlacement {
	private final String name;
	private final TJPlacementListener listener;
	private boolean contentReady;

	TJPlacement(String name, TJPlacementListener listener) {
		this.name = name;
		this.listener = listener;
	}

	public void requestContent() {
		if (name == null || name.isEmpty()) {
			listener.onRequestFailure(this, new TJError(-1, "No placement name"));
			return;
		}
		// This stub succeeds at once, while Tapjoy first fetches content over the network.
		listener.onRequestSuccess(this);
		contentReady = true;
		listener.onContentReady(this);
	}

	public boolean isContentReady() {
		return contentReady;
	}

	public void showContent() {
		if (!contentReady) {
			return;
		}
		contentReady = false;
		listener.onContentShow(this);
		listener.onContentDismiss(this);
	}
}
