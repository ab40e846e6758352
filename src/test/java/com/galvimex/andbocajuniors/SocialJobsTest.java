/*
 * Drives the social and link screens through Robolectric and checks what each one shows or starts:
 * the club's Facebook page in a WebView, the Twitter timeline with its sign-in prompt and tweet
 * actions, the Instagram grid with paging, refresh and post view, the credits links, and the share
 * actions. Screens are opened with the open helper shared with MediaJobsTest. Intents started by a
 * screen are read back one at a time from its shadow, so each click is followed by a single read
 * of the next started intent. Twitter's active session lives in a process-wide singleton and is
 * cleared after every test, so no test inherits a signed-in user.
 */
package com.galvimex.andbocajuniors;

import static com.galvimex.andbocajuniors.MediaJobsTest.open;
import static com.galvimex.andbocajuniors.MediaJobsTest.sentRequest;
import static com.galvimex.andbocajuniors.MediaJobsTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Build;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.galvimex.andbocajuniors.phone.CreditsActivity;
import com.galvimex.andbocajuniors.phone.FacebookWebActivity;
import com.galvimex.andbocajuniors.phone.InstagramActivity;
import com.galvimex.andbocajuniors.phone.InstagramWebActivity;
import com.galvimex.andbocajuniors.phone.ShareActivity;
import com.galvimex.andbocajuniors.phone.TwitterActivity;
import com.galvimex.netcoinstagramlib.bo.InstagramFeed;
import com.twitter.sdk.android.core.TwitterCore;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class SocialJobsTest {

    /**
     * Play Store listing of the app. The tests expect it as the shared link and as the rate
     * target; the share texts put it after the share text and a blank line.
     */
    private static final String STORE = "https://play.google.com/store/apps/details?id=com.galvimex.andbocajuniors";

    @After
    public void signOut() {
        // Null clears the session held by the TwitterCore singleton, which outlives a single test.
        TwitterCore.getInstance().getSessionManager().setActiveSession(null);
    }

    @Test
    public void facebookOpensTheClubPage() {
        final FacebookWebActivity facebook = open(FacebookWebActivity.class, 501);
        // The expected URL comes from the app's own string resource, so editing that resource does
        // not break this check.
        assertEquals(facebook.getString(R.string.facebook_page_url),
                shadowOf((WebView) facebook.findViewById(R.id.webView)).getLastLoadedUrl());
    }

    @Test
    public void twitterTimelineSignInRefreshAndActions() throws Exception {
        // Called here too, so the first favourite click meets the sign-in prompt whatever session
        // the singleton held before.
        signOut();
        final TwitterActivity twitter = open(TwitterActivity.class, 502);
        final RecyclerView list = (RecyclerView) twitter.findViewById(R.id.recycler_view);
        // Rows arrive asynchronously, and the test reads the first row only after the adapter
        // holds at least one.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return list.getAdapter().getItemCount() > 0;
            }
        });
        final int rows = list.getAdapter().getItemCount();
        final TextView reply = button(list, 0), retweet = button(list, 1), favourite = button(list, 2);
        // The counters are parsed from the button labels. For example, cutting the three-character
        // prefix from "RT 12" gives 12, and cutting the two-character prefix from "★ 7" gives 7.
        final int retweets = Integer.parseInt(retweet.getText().toString().substring(3));
        final int favourites = Integer.parseInt(favourite.getText().toString().substring(2));

        // A favourite while signed out raises the sign-in dialog checked below instead of changing
        // the count.
        favourite.performClick();
        final AlertDialog signIn = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(twitter.getString(R.string.tw_auth_required_message), shadowOf(signIn).getMessage());
        // The prompt's message is drawn in another colour than the dialog's background.
        final TypedValue background = new TypedValue();
        // Resolving the theme attribute puts the background colour in data as an ARGB int. It is
        // compared with the message's text colour, so text drawn in the background colour fails.
        signIn.getContext().getTheme().resolveAttribute(android.R.attr.colorBackground, background, true);
        assertNotEquals(background.data, ((TextView) signIn.findViewById(android.R.id.message)).getCurrentTextColor());
        signIn.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Signing in loads the timeline again: no row comes twice.
        final long end = System.currentTimeMillis() + 1000;
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return System.currentTimeMillis() > end;
            }
        });
        assertEquals(rows, list.getAdapter().getItemCount());

        // Once signed in, the favourite goes through and its label rises by one, for example from
        // "★ 7" to "★ 8".
        button(list, 2).performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return button(list, 2).getText().toString().equals("★ " + (favourites + 1));
            }
        });
        button(list, 1).performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return button(list, 1).getText().toString().equals("RT " + (retweets + 1));
            }
        });
        // The retweet must leave the raised favourite count as it was.
        assertEquals("★ " + (favourites + 1), button(list, 2).getText().toString());
        button(list, 0).performClick();
        // Reply starts a view intent whose text query parameter is prefilled with the account
        // handle and a trailing space.
        assertEquals("@ExampleClubAccount ", shadowOf(twitter).getNextStartedActivity().getData().getQueryParameter("text"));
    }

    @Test
    public void instagramPagesRefreshesAndOpensAPost() throws Exception {
        final InstagramActivity instagram = open(InstagramActivity.class, 503);
        final RecyclerView grid = (RecyclerView) instagram.findViewById(R.id.recycler_view);
        // The first page must hold at least ten posts; three long scrolls, each settled, then fill
        // the grid to 24.
        assertTrue(grid.getAdapter().getItemCount() >= 10);
        for (int page = 0; page < 3; page++) {
            grid.scrollBy(0, 10000);
            AppHost.settle();
        }
        assertEquals(24, grid.getAdapter().getItemCount());
        // The pull-to-refresh request must carry autorefresh set to true.
        MediaJobsTest.pull(instagram.findViewById(R.id.refresh_layout));
        assertTrue(sentRequest(instagram).getBoolean("autorefresh"));
        AppHost.settle();
        // Advancing the main looper by two minutes lets a timed refresh fire. Its request also
        // carries autorefresh, and the grid still holds 24 afterwards, so a refresh does not add
        // the posts again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(2));
        assertTrue(sentRequest(instagram).getBoolean("autorefresh"));
        AppHost.settle();
        assertEquals(24, grid.getAdapter().getItemCount());

        grid.scrollToPosition(0);
        // Idling after scrolling back lets the grid bind position 1; without a bound holder,
        // findViewHolderForAdapterPosition returns null.
        shadowOf(Looper.getMainLooper()).idle();
        // The tapped post's InstagramFeed is kept as the view's tag, and its link is the URL the
        // web screen must load.
        final InstagramFeed post = (InstagramFeed) grid.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.feed).getTag();
        grid.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.feed).performClick();
        // Robolectric only records started activities, so the recorded intent is used to build
        // InstagramWebActivity by hand.
        final Activity web = Robolectric.buildActivity(InstagramWebActivity.class, shadowOf(instagram).getNextStartedActivity()).setup().get();
        assertTrue(post.link.startsWith("https://www.instagram.com/p/"));
        assertEquals(post.link, shadowOf((WebView) web.findViewById(R.id.webView)).getLastLoadedUrl());
    }

    @Test
    public void creditsLinksOpenTheirSites() {
        final CreditsActivity credits = open(CreditsActivity.class, 60);
        // Pairs of a view id and the string resource holding the URL that view must open. The loop
        // steps by two, so the array length must stay even.
        final Object[] links = {R.id.webSite, R.string.visit_website, R.id.galvimex_site, R.string.visit_website,
                R.id.galvimex_text, R.string.visit_website, R.id.webSiteBoca, R.string.visit_website_bocajuniors,
                R.id.boca_site, R.string.visit_website_bocajuniors, R.id.boca_text, R.string.visit_website_bocajuniors,
                R.id.consalting, R.string.visit_consalting_site, R.id.consalting_text, R.string.visit_consalting_site};
        for (int i = 0; i < links.length; i += 2) {
            credits.findViewById((Integer) links[i]).performClick();
            final Intent site = shadowOf(credits).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, site.getAction());
            assertEquals(credits.getString((Integer) links[i + 1]), site.getDataString());
        }
        // These two views go through a chooser, so the mail intent is read from its EXTRA_INTENT.
        // The scheme-specific part of its mailto URI is the address alone.
        for (int id : new int[]{R.id.digital_sport, R.id.digital_sport_text}) {
            credits.findViewById(id).performClick();
            final Intent mail = shadowOf(credits).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals(credits.getString(R.string.mail_digital), mail.getData().getSchemeSpecificPart());
        }
    }

    @Test
    public void shareActionsBuildTheirIntents() {
        final ShareActivity share = open(ShareActivity.class, 70);
        final String text = share.getString(R.string.share_text);

        // The Facebook and Twitter shares are wrapped in a chooser whose inner intent is pinned to
        // the app's package. Facebook receives only the store link, while Twitter gets the share
        // text, a blank line and the link.
        Intent intent = click(share, R.id.shareViaFacebook).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("com.facebook.katana", intent.getPackage());
        assertEquals(STORE, intent.getStringExtra(Intent.EXTRA_TEXT));
        intent = click(share, R.id.shareViaTwitter).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("com.twitter.android", intent.getPackage());
        assertEquals(text + "\n\n" + STORE, intent.getStringExtra(Intent.EXTRA_TEXT));
        // Mail is started directly rather than through a chooser, with a bare mailto URI and the
        // same text as Twitter.
        intent = click(share, R.id.shareViaMail);
        assertEquals(Intent.ACTION_SENDTO, intent.getAction());
        assertEquals("mailto:", intent.getDataString());
        assertEquals(text + "\n\n" + STORE, intent.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals(STORE, click(share, R.id.rateThisApp).getDataString());
        assertEquals(share.getString(R.string.visit_website_bocajuniors), click(share, R.id.visitOurWebSite).getDataString());
        intent = click(share, R.id.reportBug).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(share.getString(R.string.support_email_receiver), intent.getData().getSchemeSpecificPart());
        assertEquals(share.getString(R.string.share_feedback), intent.getStringExtra(Intent.EXTRA_SUBJECT));
        // The bug report body must contain the device model line and the version line built from
        // 1.2 and 252.
        assertTrue(intent.getStringExtra(Intent.EXTRA_TEXT).contains(share.getString(R.string.report_a_bug_model, Build.MODEL)));
        assertTrue(intent.getStringExtra(Intent.EXTRA_TEXT).contains(share.getString(R.string.report_a_bug_app_version, "1.2", 252)));
        assertEquals(share.getString(R.string.visit_website_announcement), click(share, R.id.announcement).getDataString());

        // With no mail app on the device, the mail share says so instead of closing the app.
        shadowOf(share.getApplication()).checkActivities(true);
        share.findViewById(R.id.shareViaMail).performClick();
        assertEquals(share.getString(R.string.share_not_app_for_this_action), ShadowToast.getTextOfLatestToast());
    }

    /**
     * Clicks a view and returns the intent it started, or null if it started none; a null then
     * makes the caller's next call fail the test.
     */
    private static Intent click(Activity screen, int id) {
        screen.findViewById(id).performClick();
        return shadowOf(screen).getNextStartedActivity();
    }

    /** Reply (0), retweet (1) or favourite (2) of the first tweet's row. */
    private static TextView button(RecyclerView list, int which) {
        // Goes purely by position: the list's first laid-out child, that child's second child,
        // then the button at index which. Any change to the tweet row's layout breaks this path.
        return (TextView) ((ViewGroup) ((ViewGroup) list.getChildAt(0)).getChildAt(1)).getChildAt(which);
    }
}
