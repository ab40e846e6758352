/*
 * Shows one news item, taken from the "item" parcelable argument: its title, a Spanish-formatted
 * date, and the body rendered as linkified HTML in white text inside a WebView. The text size is
 * read from PrefsHelper and applied as a WebView text zoom percentage relative to a 16-point
 * default font. The zoom menu item sends a local ACTION_ZOOM_PLUS broadcast, and every instance
 * whose receiver is registered between onStart and onStop steps its zoom, saves the size and
 * reloads. Sharing may first write the selected bitmap to a cache file, then builds per-app share
 * intents on a background thread and starts the chooser on the UI thread.
 */
package com.galvimex.andbocajuniors.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.util.Linkify;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.galvimex.andbocajuniors.R;
import com.galvimex.andbocajuniors.abstracts.NetcoDataFragment;
import com.galvimex.andbocajuniors.bo.Feed;
import com.galvimex.andbocajuniors.data.DataService;
import com.galvimex.andbocajuniors.helpers.PrefsHelper;
import com.galvimex.utils.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class NewsDetailFragment extends NetcoDataFragment {

	/**
	 * Sent by zoomTextOnAllViewPagerChild, so every instance with a registered receiver zooms
	 * together, including the one that sent it.
	 */
	public static final String ACTION_ZOOM_PLUS = "com.galvimex.bocajuniors.ZOOM_PLUS";

	public static final int DEFAULT_TEXT_SIZE = 16;

	public static final String TEXT_PLAIN = "text/plain";

	/**
	 * The first %s is the font color and the second is the HTML body; links are styled white to
	 * match the text.
	 */
	public static final String WEB_CONTENT = "<html><body>"
			+ " <style> a:link {color: #FFFFFF;}</style>"
			+ "<font color='%s'>%s</font></body></html>";
	/**
	 * manageZoomPlus cycles mZoomLevel through 0, 1 and 2, and each level adds FONT_INCREMENT sp
	 * to the default size.
	 */
	private static final int MAX_ZOOM_LVL = 3;
	private static final int FONT_INCREMENT = 2;

	private Feed mNews;
	private File mCacheFile;
	private int mMaxTextSize = 30;
	private int mZoomLevel;
	private int mCurrentTextSize;
	private int mDefaultTextSize = DEFAULT_TEXT_SIZE;
	private WebView mWebView;
	private Bitmap mSelectedBitmap;

	/**
	 * Registered in onStart and unregistered in onStop, so only started fragments react to a zoom
	 * broadcast.
	 */
	private BroadcastReceiver zoomPlusReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			manageZoomPlus();
			reloadWebView();
		}
	};
	private Context mAppContext;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_news_detail, container, false);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mAppContext = activity.getApplicationContext();
	}

	@Override
	public void onViewCreated(View rootView, Bundle savedInstanceState) {
		super.onViewCreated(rootView, savedInstanceState);

		// If there are no arguments, mNews stays null, and both setNewsData and shareNews then do
		// nothing.
		if (getArguments() != null)
			mNews = getArguments().getParcelable("item");

		mWebView = (WebView) findViewById(R.id.text);
		mWebView.setBackgroundColor(getResources().getColor(
				R.color.actionbar_background));
		mCurrentTextSize = (int) PrefsHelper.getTextSize(mAppContext);
		mWebView.getSettings().setDefaultFontSize(mDefaultTextSize);
		// Integer percentage of the default size: a saved size of 20 gives 20*100/16 = 125, and 16
		// gives 100.
		mWebView.getSettings().setTextZoom(
				(mCurrentTextSize * 100 / mDefaultTextSize));
		setNewsData();
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);

		inflater.inflate(R.menu.news_detail_menu, menu);
	}

	@Override
	public void onStart() {
		super.onStart();
		LocalBroadcastManager
				.getInstance(mAppContext)
				.registerReceiver(
						zoomPlusReceiver,
						new IntentFilter(ACTION_ZOOM_PLUS));
	}

	protected final void setWebViewTextSize() {
		mWebView.getSettings().setTextZoom(
				(mCurrentTextSize * 100 / mDefaultTextSize));
	}

	private void setNewsData() {

		if (mNews != null) {
			TextView title, date;
			title = (TextView) findViewById(R.id.title);
			date = (TextView) findViewById(R.id.timeNewsHome);
			SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
					"dd MMMM yyyy", new Locale("es"));

			if (title != null)
				title.setText(mNews.title);

			if (date != null)
				date.setText(" " + simpleDateFormat.format(new Date(mNews.pub_date)));

			// Formats 0xFFFFFF as "#FFFFFF", so the body is white on the action bar background
			// color.
			String colorString = String.format("#%06X", 0xFFFFFF);
			if (mWebView != null && !TextUtils.isEmpty(mNews.content)) {
				// Html.fromHtml treats raw newlines as whitespace, so they become paragraph tags
				// to keep the breaks.
				String strContent = mNews.content.replace("\n", "<p>");
				Spannable cont = new SpannableString(
						Html.fromHtml(strContent));
				// turn web addresses, e-mails, phone numbers and map addresses into links
				Linkify.addLinks(cont, Linkify.ALL);
				// Converting back to HTML turns the link spans into anchor tags that the WebView
				// can follow.
				strContent = Html.toHtml(cont);
				mWebView.loadDataWithBaseURL("",
						String.format(WEB_CONTENT, colorString, strContent),
						"text/html", "UTF-8", null);
			}
		}
	}

	/**
	 * Writes the bitmap as a quality-100 JPEG named after the title's hashCode;
	 * getRegularShareIntent builds its content URI from the same hashCode, so the two must stay in
	 * sync. Failures are only logged.
	 */
	private void putBitmapInDiskCache(Bitmap bitmap) {
		FileOutputStream fos = null;
		try {
			// Determine the cache directory to use.
			File cacheDir = new File(mAppContext.getCacheDir(), "bocajuniors");
			// A plain file occupying the directory's path is deleted so that mkdirs can create the
			// directory.
			if (!cacheDir.exists() || cacheDir.isFile()) {
				cacheDir.delete();
				cacheDir.mkdirs();
			}
			
			mCacheFile = new File(cacheDir, mNews.title.hashCode() + ".jpeg");
			mCacheFile.createNewFile();

			// Compress and save the image to the disk cache.
			fos = new FileOutputStream(mCacheFile);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
			
		} catch (Exception e) {
			// IO error while writing cache file
			Log.e("xxx", "Error when saving image to cache. ", e);
		} finally {
			try {
				fos.flush();
				fos.close();
			} catch (Exception ex) {
			}
		}
	}

	@Override
	public void onRequestFinishedSuccess(DataService.WORKER_TYPE wt, Bundle result) {
	}

	@Override
	public void onRequestFinishedError(DataService.WORKER_TYPE wt, Bundle result) {
	}

	/**
	 * Only below KitKat, the page is blanked and reloaded now and again 30 ms later. On newer
	 * versions nothing is reloaded and the text zoom set in manageZoomPlus applies by itself.
	 */
	private void reloadWebView() {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
			mWebView.loadUrl("about:blank");
			setNewsData();
			mWebView.requestLayout();
			mWebView.postDelayed(new Runnable() {

				@Override
				public void run() {
					mWebView.loadUrl("about:blank");
					setNewsData();
					mWebView.requestLayout();
				}
			}, 30);
			mWebView.requestLayout();
		}
	}

	protected void manageZoomPlus() {
		// Example at a scaledDensity of 2: level 0 becomes 1, so 2 sp becomes 4 px and the size
		// becomes 20 (zoom 125). Level 2 gives 8 px and a size of 24, and level 0 gives an
		// increment of 0 and a size of 16. A size already at or above 30 resets to the default.
		mZoomLevel = (mZoomLevel + 1) % MAX_ZOOM_LVL;
		int increment = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_SP, mZoomLevel * FONT_INCREMENT,
				getResources().getDisplayMetrics());
		if (mCurrentTextSize < mMaxTextSize) {
			mCurrentTextSize = mDefaultTextSize + increment;
		} else {
			mCurrentTextSize = mDefaultTextSize;
		}
		PrefsHelper.setFavoriteTextSize(mAppContext, mCurrentTextSize);
		setWebViewTextSize();
	}

	@Override
	public void onStop() {
		super.onStop();
		LocalBroadcastManager.getInstance(mAppContext).unregisterReceiver(
				zoomPlusReceiver);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The superclass gets the first chance at the item; zoom and share are handled only if it
		// returns false.
		boolean process = super.onOptionsItemSelected(item);
		int action = item.getItemId();
		if (!process) {
			switch (action) {
			case R.id.textZoomButton:
				// The zoom goes through a broadcast instead of a direct call, so this fragment
				// zooms through its own receiver along with the others.
				zoomTextOnAllViewPagerChild();
				process = true;
				break;
			case R.id.shareButton:
				shareNews();
				process = true;
				break;
			}
		}
		return process;
	}

	public void shareNews() {
		if (mNews != null) {
			if (mSelectedBitmap != null) 
				putBitmapInDiskCache(mSelectedBitmap);

			showNewsShareChooser();
		}
	}

	private void zoomTextOnAllViewPagerChild() {
		LocalBroadcastManager.getInstance(mAppContext).sendBroadcast(
				new Intent(ACTION_ZOOM_PLUS));
	}

	/**
	 * Asks the PackageManager which activities accept the regular share intent and builds one
	 * intent per package, using the URL-only intent for the Facebook app. The first intent becomes
	 * the chooser's main target and the rest are added as initial intents.
	 */
	private Intent getShareIntent() {
		Intent regularIntent = getRegularShareIntent();
		List<Intent> targetedShareIntents = new ArrayList<Intent>();
		PackageManager pm = mAppContext.getPackageManager();
		List<ResolveInfo> activityList = pm.queryIntentActivities(
				regularIntent, 0);
		for (ResolveInfo app : activityList) {
			String packageName = app.activityInfo.packageName;
			Intent targetedShareIntent;
			if (TextUtils.equals(packageName, "com.facebook.katana")) {
				targetedShareIntent = getFacebookShareIntent();
			} else {
				targetedShareIntent = getRegularShareIntent();
			}

			// Pinning each intent to its package makes each resolved app appear once, with its own
			// intent.
			targetedShareIntent.setPackage(packageName);
			targetedShareIntents.add(targetedShareIntent);
		}

		Intent chooserIntent = Intent.createChooser(
				targetedShareIntents.remove(0),
				mAppContext.getString(R.string.news_details_share));
		chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS,
				targetedShareIntents.toArray(new Parcelable[] {}));
		return chooserIntent;
	}

	private void showNewsShareChooser() {
		final Activity thisActivity = getActivity();

		// Resolving share targets queries the PackageManager off the UI thread. The chooser itself
		// must be started back on the UI thread, and only while the fragment is still added.
		new Thread() {

			@Override
			public void run() {
				// Runs here, on the background thread.
				final Intent intent = getShareIntent();
				thisActivity.runOnUiThread(new Runnable() {

					@Override
					public void run() {
						if (isAdded()) {
							// The read grant lets the receiving app open the content URI attached
							// as EXTRA_STREAM.
							intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
							intent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
							NewsDetailFragment.this.startActivity(intent);
						}
					}
				});
				super.run();
			}

		}.start();

	}

	@SuppressLint("LongLogTag")
	private Intent getRegularShareIntent() {
		String shareText;

		// With a URL, the text is the title, a blank line, the URL, a blank line, and a Play Store
		// details link built from this app's package name. Without a URL, it is only the title.
		if (!TextUtils.isEmpty(mNews.news_url)) {
			shareText = mNews.title + "\n\n" + mNews.news_url + "\n\n"
					+ String.format("%s/details?id=%s",
							"https://play.google.com/store/apps", mAppContext.getPackageName());
		} else {
			shareText = mNews.title;
		}

		String title = mNews.title;

		Intent targetedShareIntent = Utils.getShareIntent(shareText, title);

		try {
			if (mSelectedBitmap != null) {
				// The last path segment is the title's hashCode, matching the cache file name: a
				// hash of 12345 gives the path /12345 and the file 12345.jpeg.
				targetedShareIntent.putExtra(Intent.EXTRA_STREAM,
						new Uri.Builder().scheme(ContentResolver.SCHEME_CONTENT)
								.authority("com.galvimex.andbocajuniors.provider")
								.appendPath("" + mNews.title.hashCode())
								.build());
			}
		} catch (Exception e) {
			Log.e("NewsDetailFragment.getRegularShareIntent",
					"Error when saving image to cache. ", e);
		}

		return targetedShareIntent;
	}

	/**
	 * Carries only the news URL as plain text, without the title or an image stream.
	 */
	private Intent getFacebookShareIntent() {
		Intent share = new Intent(Intent.ACTION_SEND);
		share.setType(TEXT_PLAIN);
		share.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
		share.putExtra(Intent.EXTRA_TEXT, mNews.news_url);
		return share;
	}

}
