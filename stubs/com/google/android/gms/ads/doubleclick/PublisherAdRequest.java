// Stand-in for Google Play services ads (PublisherAdRequest and its Builder), which is not
// available here. A request carries nothing: no ad is ever served.
package com.google.android.gms.ads.doubleclick;

public final class PublisherAdRequest {

    /** The error code the stand-in's ads report: the server had no ad to give. */
    static final int ERROR_CODE_NO_FILL = 3;

    private PublisherAdRequest() {
    }

    public static final class Builder {

        public PublisherAdRequest build() {
            return new PublisherAdRequest();
        }
    }
}
