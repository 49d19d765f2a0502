/*
 * Keeps one AdMob interstitial per zone id, each loading in the background and reloading itself
 * after it is closed. The constructor creates and requests every interstitial on the UI thread, so
 * zoneMap fills after the constructor returns. A ConcurrentHashMap lets other threads read the map
 * meanwhile. Each ad is wrapped in an AdProxy that tracks whether it has loaded, and showing it is
 * posted to the UI thread.
 */
package com.ralroren.zufflin.admob;

import com.ralroren.zufflin.ZufflinActivity;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherInterstitialAd;

import java.util.concurrent.ConcurrentHashMap;
import java.util.Vector;

public class ZufflinAdMob {

	/**
	 * Read at every request, including reloads after a close, so the same test devices apply each
	 * time.
	 */
	private Vector<String> testDevices;
	private ConcurrentHashMap<String, AdProxy> zoneMap = new ConcurrentHashMap<String, AdProxy>();

	public ZufflinAdMob(final Vector<String> zones, final Vector<String> testDevices){
		this.testDevices = testDevices;
		ZufflinActivity.getActivity().runOnUiThread(new Runnable() {
			public void run() {
				initInterstitials(zones);
			}
		});
	}

	private void initInterstitials(Vector<String> zones) {
		for (int i = 0; i < zones.size(); i++) {
			String id = zones.elementAt(i);

			PublisherInterstitialAd ad = new PublisherInterstitialAd(ZufflinActivity.getActivity());
			ad.setAdUnitId(id);
			requestInterstitial(ad);

			// Keyed by ad unit id, so a duplicate id replaces the earlier proxy.
			zoneMap.put(id, new AdProxy(ad));
		}
	}

	private void requestInterstitial(PublisherInterstitialAd ad) {
		PublisherAdRequest.Builder adBuilder = new PublisherAdRequest.Builder();
		// Every test device id is added to each request.
		for (int i = 0; i < testDevices.size(); i++) {
			adBuilder.addTestDevice(testDevices.elementAt(i));
		}
		ad.loadAd(adBuilder.build());
	}

	public void showStaticAdvert(String zone) {
		AdProxy ad = zoneMap.get(zone);
		// Only a loaded ad is shown; otherwise the call does nothing.
		if (ad.isLoaded()) {
			ad.show();
		}
	}

	public boolean isAvailable(String zone) {
		return zoneMap.get(zone).isLoaded();
	}

	class AdProxy extends AdListener {

		private PublisherInterstitialAd ad;
		/**
		 * False until onAdLoaded, and false again after each close until the reload finishes.
		 */
		private boolean loaded = false;

		AdProxy(PublisherInterstitialAd ad) {
			this.ad = ad;
			this.ad.setAdListener(this);
		}

		@Override
		public void onAdClosed() {
			loaded = false;
			// The next request starts at once, so the zone can be shown again when it loads.
			requestInterstitial(ad);
		}

		@Override
		public void onAdLoaded() {
			loaded = true;
		}

		public boolean isLoaded() {
			return this.loaded;
		}

		public void show() {
			// The show runs on the UI thread after this call has returned.
			ZufflinActivity.getActivity().runOnUiThread(new Runnable() {
				public void run() {
					ad.show();
				}
			});
		}
	}
}
