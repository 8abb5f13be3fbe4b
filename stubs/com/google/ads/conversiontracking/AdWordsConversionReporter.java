// Stand-in for the AdWords conversion tracking SDK (com.google.ads.conversiontracking): it keeps nothing and sends nothing.
package com.google.ads.conversiontracking;

import android.content.Context;

/**
 * Reports app conversions to AdWords. The stand-in sends nothing.
 */
public class AdWordsConversionReporter {

    private AdWordsConversionReporter() {
    }

    public static void reportWithConversionId(Context context, String conversionId, String label, String value,
                                              boolean isRepeatable) {
        // No network: the conversion is not reported anywhere.
    }
}
