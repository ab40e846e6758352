/*
 * Full-screen viewer for one stadium image. launch puts the stadium entry into the intent,
 * onCreate reads it back and loads its image URL with Picasso into a zoomable view, and the done
 * button closes the screen.
 */
package com.galvimex.andbocajuniors.phone.club.stadium;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageView;

import com.galvimex.andbocajuniors.R;
import com.galvimex.andbocajuniors.bo.StadiumShortInfo;
import com.squareup.picasso.Picasso;

import it.sephiroth.android.library.imagezoom.ImageViewTouch;
import it.sephiroth.android.library.imagezoom.ImageViewTouchBase;

public class StadiumPhotoActivity extends FragmentActivity {

    private static final String EXTRA_STADIUM_INFO = "extra_feeds";
    ImageView mImage;
    Bitmap mSelectedBitmap;

    public static void launch(Context context, StadiumShortInfo data) {
        Intent intent = new Intent(context, StadiumPhotoActivity.class);
        intent.putExtra(EXTRA_STADIUM_INFO, data);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_stadium_photo);

        // The activity expects to be started through launch, so this extra is present and its
        // img_url can be read.
        final StadiumShortInfo info = getIntent().getParcelableExtra(EXTRA_STADIUM_INFO);
        final ImageViewTouch image = (ImageViewTouch)findViewById(R.id.image);
        // The image opens scaled to fit the screen, and the user can pinch-zoom from that base
        // scale.
        image.setDisplayType(ImageViewTouchBase.DisplayType.FIT_TO_SCREEN);
        // Loading is asynchronous, so the view stays blank until the download finishes.
        Picasso.with(getApplicationContext()).load(info.img_url).into(image);

        findViewById(R.id.done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing only finishes this activity and returns to whatever screen started it.
                finish();
            }
        });
    }

}
