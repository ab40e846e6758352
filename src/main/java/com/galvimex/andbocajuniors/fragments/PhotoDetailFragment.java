/*
 * Shows one photo from a PhotoFeed argument in a zoomable view and shares it. The fragment is its
 * own Picasso Target: onViewCreated starts the load, onBitmapLoaded shows the bitmap and keeps it
 * in mSelectedBitmap, and onBitmapFailed retries once. sharePhoto writes that bitmap, when
 * present, to a JPEG in the app cache. It then builds a chooser with one intent per share target
 * on a worker thread and starts it on the UI thread.
 */
package com.galvimex.andbocajuniors.fragments;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galvimex.andbocajuniors.R;
import com.galvimex.andbocajuniors.bo.PhotoFeed;
import com.galvimex.utils.Utils;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import it.sephiroth.android.library.imagezoom.ImageViewTouch;
import it.sephiroth.android.library.imagezoom.ImageViewTouchBase;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

public class PhotoDetailFragment extends Fragment implements Target {

    private static final String EXTRA_FEED = "feed";
    /**
     * Read from the arguments in onViewCreated; its url is what gets loaded, and its title's hash
     * names both the cache file and the shared content URI.
     */
    PhotoFeed mFeed;
    ImageViewTouch mImage;
    private File mCacheFile;
    /**
     * Null until a load succeeds; until then sharing goes out without the image stream.
     */
    private Bitmap mSelectedBitmap;
    /**
     * Limits the failure retry to one per fragment instance.
     */
    private boolean mRetried;

    /**
     * The feed goes into the arguments bundle as a Parcelable, so it is there again when the
     * fragment is recreated.
     */
    public static PhotoDetailFragment newInstance(PhotoFeed feed) {
        Bundle args = new Bundle();
        args.putParcelable(EXTRA_FEED, feed);

        PhotoDetailFragment f = new PhotoDetailFragment();
        f.setArguments(args);

        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_photo_detail, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mFeed = getArguments().getParcelable(EXTRA_FEED);

        mImage = (ImageViewTouch) view.findViewById(R.id.image);
        mImage.setDisplayType(ImageViewTouchBase.DisplayType.FIT_TO_SCREEN);

        // Passing this fragment as the target sends the loaded bitmap to onBitmapLoaded rather
        // than straight into the view.
        Picasso.with(getActivity()).load(mFeed.url).into(this);
    }

    @Override
    public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
        if (mImage != null) {
            mImage.setImageBitmap(bitmap);
            mSelectedBitmap = bitmap;
        }
    }

    @Override
    public void onBitmapFailed(Drawable errorDrawable) {
        // A failure requests the same URL once more, and only while the fragment is attached.
        if (!mRetried && isAdded()) {
            mRetried = true;
            Picasso.with(getActivity()).load(mFeed.url).into(this);
        }
    }

    @Override
    public void onPrepareLoad(Drawable placeHolderDrawable) {
    }

    private void putBitmapInDiskCache(Bitmap bitmap) {
        FileOutputStream fos = null;
        try {
            File cacheFolder = new File(getActivity().getApplicationContext().getCacheDir(), "bocajuniors");
            // A plain file with the folder's name is deleted so the directory can be created.
            if (!cacheFolder.exists() || cacheFolder.isFile()) {
                cacheFolder.delete();
                cacheFolder.mkdirs();
            }
            // The name depends only on the title's hashCode, so photos with equal titles share one
            // file, and each save overwrites the last.
            mCacheFile = new File(cacheFolder, mFeed.title.hashCode() + ".jpeg");
            mCacheFile.createNewFile();
            fos = new FileOutputStream(mCacheFile);
            // Quality 100 is the highest JPEG setting.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
        } catch (Exception e) {
            Log.e("xxx", "Error when saving image to cache. ", e);
        } finally {
            // Flush and close errors are swallowed, so a failed save never reaches the caller.
            try {
                fos.flush();
                fos.close();
            } catch (Exception ignore) {
            }
        }
    }

    /**
     * Without a loaded bitmap the chooser still opens, sharing text only.
     */
    public void sharePhoto() {
        if(mSelectedBitmap != null){
            putBitmapInDiskCache(mSelectedBitmap);
        }
        showNewsShareChooser();
    }

    private Intent getShareIntent(Context context) {
        Intent shareIntent = getRegularShareIntent(context);

        PackageManager pm = context.getApplicationContext().getPackageManager();
        // Each app that handles the regular share intent gets its own intent, pinned to its
        // package with setPackage.
        List<ResolveInfo> resolvedInfoList = pm.queryIntentActivities(shareIntent, 0);

        List<Intent> targetedShareIntents = new ArrayList<Intent>();

        for (ResolveInfo resolveInfo : resolvedInfoList) {
            String packageName = resolveInfo.activityInfo.packageName;

            // That one package gets a plain-text intent with the photo URL instead of the regular
            // intent.
            if (TextUtils.equals(packageName, "com.facebook.katana")) {
                shareIntent = getFacebookShareIntent();

            } else {
                shareIntent = getRegularShareIntent(context);
            }
            shareIntent.setPackage(packageName);
            targetedShareIntents.add(shareIntent);
        }

        // The first targeted intent becomes the chooser's main one, and the rest are offered as
        // extra initial choices.
        Intent chooseIntent = Intent.createChooser(targetedShareIntents.remove(0), context.getString(R.string.news_details_share));
        chooseIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, targetedShareIntents.toArray(new Parcelable[0]));

        return chooseIntent;
    }

    private void showNewsShareChooser() {
        final Activity thisActivity = getActivity();
        // The package queries run off the main thread through the activity captured beforehand,
        // which the fragment may have left by then; startActivity goes back to the UI thread, and
        // only while the fragment is still added.
        new Thread() {

            @Override
            public void run() {
                final Intent intent = getShareIntent(thisActivity);
                thisActivity.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        if (isAdded()) {
                            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
                            startActivity(intent);
                        }
                    }
                });
                super.run();
            }
        }.start();
    }

    private Intent getRegularShareIntent(Context context) {
        // The shared link points to this app's store listing, built from its own package name.
        String url = String.format("%s/details?id=%s",
                "https://play.google.com/store/apps",
                context.getApplicationContext().getPackageName());
        String title = context.getString(R.string.app_name);

        Intent shareIntent = Utils.getShareIntent(url, title);
        try {
            if (mSelectedBitmap != null) {
                // The stream URI's last segment is the same title hash used for the cache file
                // name, without the .jpeg suffix; resolving it is left to the provider registered
                // under that authority.
                shareIntent
                        .putExtra(
                                Intent.EXTRA_STREAM,
                                new Uri.Builder()
                                        .scheme(
                                                ContentResolver.SCHEME_CONTENT)
                                        .authority(
                                                "com.galvimex.andbocajuniors.provider")
                                        .appendPath(mFeed.title.hashCode() + "").build());
            }
        } catch (Exception e) {
            Log.e("PhotoDetailFragment.getRegularShareIntent", "Error when saving image to cache. ", e);
        }
        return shareIntent;
    }

    private Intent getFacebookShareIntent() {
        // Carries only the photo URL as text, with no stream attached.
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
        shareIntent.putExtra(Intent.EXTRA_TEXT, mFeed.url);
        return shareIntent;
    }

}
