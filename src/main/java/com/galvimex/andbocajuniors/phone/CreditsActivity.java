/*
 * Credits screen for the drawer. onCreate registers the activity as click listener on a set of
 * views, and onClick maps each view id to an action. Most ids open a web address read from a
 * string resource with ACTION_VIEW. The digital-sport pair instead starts an email to an address
 * from resources, shown through a chooser. Two static helpers build or start the screen with
 * CLEAR_TOP and NO_ANIMATION.
 */
package com.galvimex.andbocajuniors.phone;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.galvimex.andbocajuniors.R;
import com.galvimex.andbocajuniors.abstracts.NetcoDataWithDrawerActivity;
import com.galvimex.andbocajuniors.menu.MenuHelper;

public class CreditsActivity extends NetcoDataWithDrawerActivity implements View.OnClickListener {

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_credits;
    }

    /**
     * Builds the intent without starting it, for callers that start it themselves. CLEAR_TOP
     * finishes any activities above an existing CreditsActivity in the task and brings that
     * instance forward.
     */
    public static Intent getLaunchIntent(Context context) {
        return new Intent(context, CreditsActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NO_ANIMATION);
    }

    /**
     * Uses setFlags where getLaunchIntent uses addFlags. On a freshly built Intent both leave the
     * same two flags set.
     */
    public static void launch(Context context) {
        Intent intent = new Intent(context, CreditsActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NO_ANIMATION);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTitle(R.string.menu_credits);
        // Each view registered here needs a matching case in onClick. The switch has no default
        // branch, so a view without a case does nothing when tapped.
        findViewById(R.id.webSite).setOnClickListener(this);
        findViewById(R.id.webSiteBoca).setOnClickListener(this);
        findViewById(R.id.boca_site).setOnClickListener(this);
        findViewById(R.id.boca_text).setOnClickListener(this);

        findViewById(R.id.galvimex_site).setOnClickListener(this);
        findViewById(R.id.galvimex_text).setOnClickListener(this);

        findViewById(R.id.consalting).setOnClickListener(this);
        findViewById(R.id.consalting_text).setOnClickListener(this);

        findViewById(R.id.digital_sport).setOnClickListener(this);
        findViewById(R.id.digital_sport_text).setOnClickListener(this);
    }

    @Override
    public int getMenuId() {
        return MenuHelper.ID_MENU_CREDITS;
    }

    @Override
    public void onClick(View v) {
        Intent intent = null;
        // Views are grouped in the switch so that several views lead to the same destination.
        switch (v.getId()) {
            case R.id.webSite:
            case R.id.galvimex_text:
            case R.id.galvimex_site:
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse(getResources().getString(R.string.visit_website)));
                startActivity(intent);
                break;
            case R.id.boca_text:
            case R.id.boca_site:
            case R.id.webSiteBoca:
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse(getResources().getString(R.string.visit_website_bocajuniors)));
                startActivity(intent);
                break;
            case R.id.consalting:
            case R.id.consalting_text:
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse(getResources().getString(R.string.visit_consalting_site)));
                startActivity(intent);
                break;
            case R.id.digital_sport:
            case R.id.digital_sport_text:
                String supportEmail = getString(R.string.mail_digital);
                // Uri.fromParts builds a mailto: URI from the address, with no fragment.
                // ACTION_SENDTO limits the handlers to apps that accept mailto.
                Intent mailIntent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
                        "mailto", supportEmail, null));

                // A null title lets the system chooser use its own heading.
                startActivity(Intent.createChooser(mailIntent, null));
                break;
        }
    }
}
