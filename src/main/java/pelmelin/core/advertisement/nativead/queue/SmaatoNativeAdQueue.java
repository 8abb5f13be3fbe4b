/*
 * Fills a native ad queue from an XML ad service through SmaatoClient. The load task sends a
 * Volley request tagged with this queue and passes the response parser to readResponse.
 * readResponse walks the document top-down. A status other than "success" ends in onError, while
 * the ads element leads through readAds and readAd. Those build a SmaatoNativeAd from the beacons
 * and SNAST children and hand it to onAdLoaded with the time since the request began. Each reader
 * starts on its element's start tag and returns on its matching end tag, so the caller's loop
 * resumes at the next sibling.
 */
package pelmelin.core.advertisement.nativead.queue;

import android.content.Context;
import android.util.Log;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.crashlytics.android.Crashlytics;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import pelmelin.core.adconfig.nativead.queue.NativeAdQueueConfig;
import pelmelin.core.advertisement.log.AdLogger;
import pelmelin.core.advertisement.nativead.SmaatoClient;
import pelmelin.core.advertisement.nativead.model.SmaatoNativeAd;
import pelmelin.core.app.VLCoreApplication;
import pelmelin.core.util.XmlPullParserUtils;
import pelmelin.core.volley.VolleyWrapper;
import pelmelin.core.volley.XMLRequest;

public class SmaatoNativeAdQueue extends NativeAdQueue {
	/**
	 * Built once per queue from the placement id and the config's publisherID, and reused for
	 * every load.
	 */
	private final SmaatoClient smaatoClient;

	protected SmaatoNativeAdQueue(Context context, NativeAdQueueConfig config) {
		super(context, config);
		smaatoClient = new SmaatoClient(mPlacementId, config.publisherID);
	}

	@Override
	protected Runnable getLoadRunnable() {
		return new Runnable() {
			@Override
			public void run() {
				// A destroyed queue starts no new request; it raises the base class's destroyed
				// error instead.
				if (mDestroyed) {
					throwDestroyedException();
					return;
				}
				// Taken before the request is sent, so the reported load time covers both the
				// network round trip and the parsing.
				final long initialTime = System.currentTimeMillis();
				AdLogger.log(Log.INFO, "Loading Native Ad " + " " + mPlacementId + "...");
				VLCoreApplication.getInstance().getPerformanceMonitor().getNetworkMonitor().onConnectionRequest(3);
				smaatoClient.requestNativeAd(new XMLRequest.XMLRequestListener() {
					@Override
					public void onResponse(XmlPullParser parser) {
						if (mDestroyed)
							return;
						readResponse(parser, initialTime);
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						onError(error.getMessage());
					}
				}, VolleyWrapper.getVolleyTag(SmaatoNativeAdQueue.this));
			}
		};
	}

	/**
	 * Children are handled in document order, so a failing status stops parsing only if it appears
	 * before the ads element. Any exception thrown by a reader is sent to Crashlytics and turned
	 * into onError.
	 */
	private void readResponse(XmlPullParser parser, long initialTime) {
		try {
			// Moves from the document start to the root element's start tag. The loop below then
			// visits the root's direct children and stops at the root's end tag.
			parser.nextTag();
			while (parser.next() != XmlPullParser.END_TAG) {
				if (parser.getEventType() != XmlPullParser.START_TAG) {
					continue;
				}
				String name = parser.getName();
				switch (name) {
					case "status":
						String status = XmlPullParserUtils.readText(parser);
						if (!status.equals("success")) {
							onError("Error");
							return;
						}
						break;
					case "ads":
						readAds(parser, initialTime);
						break;
					default:
						XmlPullParserUtils.skip(parser);
						break;
				}
			}
		} catch (Exception e) {
			Crashlytics.logException(e);
			onError(e.getMessage());
		}
	}

	private void readAds(XmlPullParser parser, long initialTime) throws IOException, XmlPullParserException {
		// Throws XmlPullParserException unless the parser is on an ads start tag, which
		// readResponse's switch guarantees.
		parser.require(XmlPullParser.START_TAG, null, "ads");
		while (parser.next() != XmlPullParser.END_TAG) {
			if (parser.getEventType() != XmlPullParser.START_TAG) {
				continue;
			}
			String name = parser.getName();
			if (name.equals("ad")) {
				readAd(parser, initialTime);
				// Only the first ad is read. Any later ad elements are skipped up to the closing
				// ads tag, so readResponse's loop continues with the following siblings.
				while (parser.next() != XmlPullParser.END_TAG) {
					if (parser.getEventType() == XmlPullParser.START_TAG)
						XmlPullParserUtils.skip(parser);
				}
				break;
			}
			// Skipping a whole non-ad element keeps the parser at the same depth, so the loop's
			// END_TAG test still means the end of ads.
			XmlPullParserUtils.skip(parser);
		}
	}

	private void readAd(XmlPullParser parser, long initialTime) throws IOException, XmlPullParserException {
		SmaatoNativeAd ad = new SmaatoNativeAd();
		parser.require(XmlPullParser.START_TAG, null, "ad");
		while (parser.next() != XmlPullParser.END_TAG) {
			if (parser.getEventType() != XmlPullParser.START_TAG) {
				continue;
			}
			String name = parser.getName();
			switch (name) {
				case "beacons":
					readBeacons(parser, ad);
					break;
				case "SNAST":
					readNativeAdDetails(parser, ad);
					break;
				default:
					XmlPullParserUtils.skip(parser);
					break;
			}
		}
		// Checks that parsing ended on this ad's own end tag before the ad is reported. A
		// malformed ad therefore throws into readResponse's onError rather than being loaded.
		parser.require(XmlPullParser.END_TAG, null, "ad");
		onAdLoaded(ad, System.currentTimeMillis() - initialTime);
	}

	private void readBeacons(XmlPullParser parser, SmaatoNativeAd ad) throws IOException, XmlPullParserException {
		parser.require(XmlPullParser.START_TAG, null, "beacons");
		while (parser.next() != XmlPullParser.END_TAG) {
			if (parser.getEventType() != XmlPullParser.START_TAG) {
				continue;
			}
			String name = parser.getName();
			// Each beacon's text is passed to addBeacon in document order, repeats included.
			if (name.equals("beacon"))
				ad.addBeacon(XmlPullParserUtils.readText(parser));
			else
				XmlPullParserUtils.skip(parser);
		}
	}

	/**
	 * Fills the ad's display fields from the SNAST children. Absent children leave the matching
	 * setter uncalled, and unknown children are skipped whole.
	 */
	private void readNativeAdDetails(XmlPullParser parser, SmaatoNativeAd ad) throws IOException, XmlPullParserException {
		parser.require(XmlPullParser.START_TAG, null, "SNAST");
		while (parser.next() != XmlPullParser.END_TAG) {
			if (parser.getEventType() != XmlPullParser.START_TAG) {
				continue;
			}
			String name = parser.getName();
			switch (name) {
				case "adtitle":
					ad.setTitle(XmlPullParserUtils.readText(parser));
					break;
				case "adtext":
					ad.setText(XmlPullParserUtils.readText(parser));
					break;
				case "ctatext":
					ad.setCallToAction(XmlPullParserUtils.readText(parser));
					break;
				case "iconimage":
					ad.setIcon(readIcon(parser));
					break;
				case "mainimage":
					ad.setMainImage(readMainImage(parser));
					break;
				case "starrating":
					String starRatingStr = XmlPullParserUtils.readText(parser);
					// A missing or non-numeric rating, such as "4,5", throws here and is
					// swallowed. setRating is then not called, and the ad still loads.
					try {
						ad.setRating(Double.parseDouble(starRatingStr));
					} catch (Exception e) {
						//ignore
					}
					break;
				case "clickurl":
					ad.setClickUrl(XmlPullParserUtils.readText(parser));
					break;
				default:
					XmlPullParserUtils.skip(parser);
					break;
			}
		}
	}

	private String readIcon(XmlPullParser parser) throws IOException, XmlPullParserException {
		// Returns null when the iconimage element has no icon child. If there are several icon
		// children, the last one wins.
		String icon = null;
		parser.require(XmlPullParser.START_TAG, null, "iconimage");
		while (parser.next() != XmlPullParser.END_TAG) {
			if (parser.getEventType() != XmlPullParser.START_TAG) {
				continue;
			}
			String name = parser.getName();
			if (name.equals("icon"))
				icon = XmlPullParserUtils.readText(parser);
			else
				XmlPullParserUtils.skip(parser);
		}
		return icon;
	}

	private String readMainImage(XmlPullParser parser) throws IOException, XmlPullParserException {
		// Returns null when mainimage has no image child. If there are several image children, the
		// last one wins.
		String mainImage = null;
		parser.require(XmlPullParser.START_TAG, null, "mainimage");
		while (parser.next() != XmlPullParser.END_TAG) {
			if (parser.getEventType() != XmlPullParser.START_TAG) {
				continue;
			}
			String name = parser.getName();
			if (name.equals("image"))
				mainImage = XmlPullParserUtils.readText(parser);
			else
				XmlPullParserUtils.skip(parser);
		}
		return mainImage;
	}
}
