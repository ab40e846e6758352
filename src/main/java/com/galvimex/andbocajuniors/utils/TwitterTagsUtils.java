/*
 * Converts tweet HTML into a Spannable and makes mentions, hashtags and web URLs clickable, each
 * kind under its own link scheme.
 */
package com.galvimex.andbocajuniors.utils;

import android.text.Html;
import android.text.Spannable;
import android.text.util.Linkify;
import android.util.Patterns;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TwitterTagsUtils {
    public static final String SCHEME_POSTFIX = "://";
    public static final String MENTION_SCHEME = "twitter_mention";
    public static final String HASHTAG_SCHEME = "twitter_hashtag";

    private static Pattern sMentionPattern = Pattern.compile("@([A-Za-z0-9_-]+)");
    private static Pattern sHashtagPattern = Pattern.compile("#([A-Za-z0-9_-]+)");
    private static Pattern sUrlPattern = Patterns.WEB_URL;

    private static Linkify.TransformFilter filter = new Linkify.TransformFilter() {
        public final String transformUrl(final Matcher match, String url) {
            return match.group();
        }
    };

    public static Spannable addLinks(String tweetText) {
        // Html.fromHtml runs first so entities and tags are resolved before the patterns scan the
        // visible text.
        Spannable spannedText = Spannable.Factory.getInstance().newSpannable(Html.fromHtml(tweetText));
        Linkify.addLinks(spannedText, sMentionPattern, MENTION_SCHEME + SCHEME_POSTFIX, null, filter);
        Linkify.addLinks(spannedText, sHashtagPattern, HASHTAG_SCHEME + SCHEME_POSTFIX, null, filter);
        // With no scheme prefix, a URL links to exactly the matched text.
        Linkify.addLinks(spannedText, sUrlPattern, null, null, filter);

        return spannedText;
    }
}
