/*
 * Decides on each screen navigation whether to show an interstitial. It scores the configured
 * from/to paths, counts matches per path, and enforces frequency, per-path limits and a minimum
 * interval. processNavigation starts a publishing methodology. That methodology's callbacks then
 * show the ad, defer a non-immediate ad to the next navigation, or retry with the same
 * methodology. The previous destination, the pending ad and the skip flags are shared state across
 * calls. After destroy, processNavigation and the callbacks go no further.
 */
package pelmelin.core.advertisement.board;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

import pelmelin.core.adconfig.board.StaticAdBoardAddress;
import pelmelin.core.adconfig.interstitial.metadata.InterstitialPath;
import pelmelin.core.adconfig.interstitial.publish.InterstitialPublishingMethodologyConfiguration;
import pelmelin.core.advertisement.AdStatTracker;
import pelmelin.core.advertisement.interstitial.InterstitialCallbacks;
import pelmelin.core.advertisement.interstitial.model.VLInterstitial;
import pelmelin.core.advertisement.interstitial.publish.InterstitialPublishingMethodology;
import pelmelin.core.advertisement.log.AdLogger;
import pelmelin.core.app.VLCoreApplication;
import pelmelin.core.util.TestingRuntimeException;

public class InterstitialAdBoard implements InterstitialCallbacks {
	private InterstitialPublishingMethodology latestPublishingMethodology;
	private Activity latestActivity;
	private VLInterstitial latestInterstitial;
	private String latestTag;
	private long latestInterstitialMs;
	/**
	 * Set once an ad has shown; the next navigation is then ignored and clears it.
	 */
	private boolean interstitialShown;
	private boolean destroyed;
	/**
	 * True means the held ad is discarded on the next navigation; onSuccess clears it to keep a
	 * non-immediate ad for that navigation.
	 */
	private boolean destroyLatestInterstitial;
	private int interstitialCounter;
	private StaticAdBoardAddress from = StaticAdBoardAddress.ANY;
	/**
	 * For each path, keyed by its from and to addresses, the number of matching navigations,
	 * tested against the path's frequency; paths with the same ends share one count.
	 */
	private Map<StaticAdBoardAddress, Map<StaticAdBoardAddress, Integer>> screenCounter = new HashMap<>();
	/**
	 * For each path, how often it won selection, tested against the path's limit.
	 */
	private Map<StaticAdBoardAddress, Map<StaticAdBoardAddress, Integer>> limitCounter = new HashMap<>();

	public InterstitialAdBoard() {
	}

	public void destroy() {
		destroyed = true;
		screenCounter.clear();
		limitCounter.clear();

		if (latestPublishingMethodology != null) {
			latestPublishingMethodology.destroy();
			latestPublishingMethodology = null;
		}

		if (latestInterstitial != null) {
			latestInterstitial.destroy();
			latestInterstitial = null;
		}

		latestActivity = null;
		latestInterstitialMs = 0;
		interstitialShown = false;
		interstitialCounter = 0;
		destroyLatestInterstitial = false;
	}

	/**
	 * @param to    {@link StaticAdBoardAddress} of the screen being navigated to
	 */
	public void processNavigation(Activity activity,
	                              StaticAdBoardAddress to) {
		if (destroyed) {
			throwDestroyedException();
			return;
		}

		// Only an EXCLUDE navigation within the same activity keeps the methodology, so onError
		// can still retry with it.
		if (latestActivity != activity || to != StaticAdBoardAddress.EXCLUDE) {
			latestActivity = null;
			latestPublishingMethodology = null;
		}

		if (interstitialShown) {
			// The navigation following a shown interstitial is ignored.
			interstitialShown = false;
			return;
		}

		if (to == StaticAdBoardAddress.EXCLUDE) {
			return;
		}

		AdStatTracker.onScreenView();
		// Show previous ad which was not showed the last time
		if (latestInterstitial != null && !latestInterstitial.isImmediate() && !destroyLatestInterstitial) {
			latestInterstitial.show();
			// This sets interstitialShown, and since destroyLatestInterstitial is still false, the
			// ad survives the destroy step below.
			onInterstitialShown();
		}
		// Destroy previous ad on new navigation
		if (latestInterstitial != null && (latestInterstitial.isImmediate() || destroyLatestInterstitial)) {
			latestInterstitial.destroy();
			AdLogger.showToast("Interstitial destroyed = " + latestInterstitial.getClass().getName());
			resetCounter();
			// The interval check later counts from this moment, when the previous ad is destroyed.
			latestInterstitialMs = System.currentTimeMillis();
			latestInterstitial = null;
		}
		destroyLatestInterstitial = true;

		// Reached only when a deferred ad was just shown: this navigation picks no new ad, leaves
		// from unchanged, and the flag is cleared so the next one is not skipped.
		if (interstitialShown && latestInterstitial != null && !latestInterstitial.isImmediate()) {
			interstitialShown = false;
			return;
		}

		// Pick the best-matching interstitial path
		boolean equalNavigation = (from == to && to != StaticAdBoardAddress.ANY);
		if (to == null) {
			to = StaticAdBoardAddress.ANY;
		}

		int bestX = -1;
		int bestLimit = Integer.MAX_VALUE;
		String bestTag = null;
		StaticAdBoardAddress bestFrom = StaticAdBoardAddress.ANY;
		StaticAdBoardAddress bestTo = StaticAdBoardAddress.ANY;
		InterstitialPublishingMethodologyConfiguration bestConfig = null;
		String str = "";

		for (InterstitialPath path : VLCoreApplication
		  .getInstance()
		  .getAdConfig()
		  .getInterstitialPaths()) {
			// Each end scores 2 for ANY, 3 for an exact match and 0 otherwise, so x > 3 means both
			// ends match; for example, a path from ANY to the destination scores 2 + 3 = 5.
			int x =
			  // from
			  (path.from == StaticAdBoardAddress.ANY
				? 2
				: (path.from == from
				? 3
				: 0))
				+
				// to
				(path.to == StaticAdBoardAddress.ANY
				  ? 2
				  : (path.to == to
				  ? 3
				  : 0));

			int y = 0;

			if (x > 3) {
				y = incrementAndGet(
				  path.from,
				  path.to
				);
				str = str + from + "->" + to + ": " + y + "\n";
			}

			try {
				// Navigating to the same screen needs an exact path (x of 6). With frequency 3,
				// only the 3rd, 6th and later multiples qualify; frequency 0 throws and skips the
				// path. The strict x > bestX keeps the earliest of equally scored paths.
				if (
				  (equalNavigation && x == 6 || (!equalNavigation && x > 3))
					  && y % path.frequency == 0
					  && x > bestX
					  ) {
					bestX = x;
					bestConfig = path.publishingMethodology;
					bestFrom = path.from;
					bestTo = path.to;
					bestLimit = path.limit;
					bestTag = path.tag;
				}
			} catch (ArithmeticException e) {
			}
		}

		if (bestConfig != null) {
			InterstitialPublishingMethodology publishingMethodology = InterstitialPublishingMethodology.fromConfiguration(
			  bestConfig
			);

			// Counted whenever the path wins, even if the interval then blocks it; with limit 2,
			// the third win is refused.
			if (incrementAndCheckLimit(
			  bestFrom,
			  bestTo,
			  bestLimit
			)) {
				try {
					if (latestInterstitialMs + VLCoreApplication.getInstance().getAdConfig()
					  .getInterstitialIntervalMs()
					  < System.currentTimeMillis()) {
						latestPublishingMethodology = publishingMethodology;
						latestActivity = activity;
						latestTag = bestTag;
						publishingMethodology.setInterstitialCallbacks(this);

						latestInterstitial = publishingMethodology.showInterstitial(
						  activity,
						  to,
						  bestTag,
						  interstitialCounter
						);

						if (latestInterstitial != null) {
							str = str + "Interstitial is about to shown " + latestInterstitial.getClass().getName();
						} else {
							resetCounter();
						}
					} else {
						str = str + "Interstitial blocked";
					}
				} catch (NullPointerException e) {
				}
			}
		}

		AdLogger.showToast(str);

		// The destination becomes the source for the next navigation's scoring.
		this.from = to;
	}

	private int incrementAndGet(StaticAdBoardAddress from,
	                            StaticAdBoardAddress to) {
		Map<StaticAdBoardAddress, Integer> strToMap = screenCounter.get(from);
		Integer intTo;
		if (strToMap == null) {
			strToMap = new HashMap<>();
			screenCounter.put(from, strToMap);
		}

		intTo = strToMap.get(to);
		if (intTo == null) {
			strToMap.put(to, 1);
			return 1;
		} else {
			strToMap.put(to, intTo + 1);
			return intTo + 1;
		}
	}

	private boolean incrementAndCheckLimit(StaticAdBoardAddress from,
	                                       StaticAdBoardAddress to,
	                                       int limit) {
		Map<StaticAdBoardAddress, Integer> strToMap = limitCounter.get(from);
		Integer intTo;
		if (strToMap == null) {
			strToMap = new HashMap<>();
			limitCounter.put(from, strToMap);
		}

		intTo = strToMap.get(to);
		if (intTo == null) {
			strToMap.put(to, 1);
			return 1 <= limit;
		} else {
			strToMap.put(to, intTo + 1);
			return intTo + 1 <= limit;
		}
	}

	@Override
	public void onError() {
		if (destroyed) {
			return;
		}

		try {
			String str = "";

			if (latestInterstitial != null) {
				latestInterstitial.destroy();
				str = "Error on loading interstitial " + latestInterstitial.getClass().getName() + "\n";
				latestInterstitial = null;
			}

			// Retries with the same methodology, tag and counter, where from now holds the last
			// destination. If the methodology was cleared, the NullPointerException is caught and
			// nothing is shown.
			latestInterstitial = latestPublishingMethodology.showInterstitial(
			  latestActivity,
			  from,
			  latestTag,
			  interstitialCounter
			);

			if (latestInterstitial != null) {
				str = str + "Interstitial is about to shown " + latestInterstitial.getClass().getName();
			} else {
				str = str + "Error on all interstitial ads";
			}

			AdLogger.showToast(str);
		} catch (NullPointerException e) {
		}
	}

	@Override
	public void onSuccess() {
		if (destroyed) {
			return;
		}

		if (latestInterstitial != null && !latestInterstitial.isImmediate()) {
			AdLogger.showToast(
			  "Interstitial will be shown on the next navigation" + latestInterstitial.getClass().getName()
			);
			// Keeps the loaded ad for the next navigation instead of destroying it.
			destroyLatestInterstitial = false;
		} else {
			onInterstitialShown();
		}
	}

	private void onInterstitialShown() {
		if (destroyed) {
			throwDestroyedException();
			return;
		}
		if (latestInterstitial != null) {
			AdLogger.showToast("Interstitial shown " + latestInterstitial.getClass().getName());
		}

		// The count is passed to later showInterstitial calls, and clearing the activity and
		// methodology stops onError from retrying after a shown ad.
		interstitialCounter++;
		latestActivity = null;
		latestPublishingMethodology = null;
		interstitialShown = true;
	}

	private void resetCounter() {
		if (destroyed) {
			throwDestroyedException();
			return;
		}

		AdLogger.showToast("Counter reset");

		try {
			// Only the ANY-to-ANY count is reset; if its map was never created, the
			// NullPointerException is caught.
			screenCounter.get(StaticAdBoardAddress.ANY).put(StaticAdBoardAddress.ANY, 0);
		} catch (Exception e) {
		}
	}

	private void throwDestroyedException() {
		String message = "Interstitial Ad Board is destroyed";
		TestingRuntimeException.throwException(message);
	}
}
