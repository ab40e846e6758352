/*
 * Displays one player's profile. newInstance stores the player as a parcelable argument, and
 * onViewCreated reads it back to fill the header image, name, position, circular photo, shirt
 * number, city, height, weight and birth date. The fragment requests no data, so both request
 * callbacks do nothing.
 */
package com.galvimex.andbocajuniors.fragments.squad;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvimex.andbocajuniors.R;
import com.galvimex.andbocajuniors.abstracts.NetcoDataFragment;
import com.galvimex.andbocajuniors.bo.Player;
import com.galvimex.andbocajuniors.data.DataService;
import com.galvimex.andbocajuniors.fragments.history.CircleTransformation;
import com.squareup.picasso.Picasso;

public class PlayerDetailsFragment extends NetcoDataFragment {

    /**
     * The argument key shared by newInstance and onViewCreated.
     */
    private static final String EXTRA_PLAYER = "extra_player";

    /**
     * Passing the player through arguments keeps it available when the framework recreates the
     * fragment.
     */
    public static PlayerDetailsFragment newInstance(Player player) {
        Bundle bundle = new Bundle();
        bundle.putParcelable(EXTRA_PLAYER, player);
        PlayerDetailsFragment playerDetailsFragment = new PlayerDetailsFragment();
        playerDetailsFragment.setArguments(bundle);
        return playerDetailsFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_player_details, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // This requires arguments set by newInstance: getArguments returns null when no arguments
        // were set, and the player is dereferenced below without a check.
        Player player = getArguments().getParcelable(EXTRA_PLAYER);
        final ImageView image = (ImageView) view.findViewById(R.id.image);
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        image.setImageResource(R.drawable.squad_background);

        TextView playerName = (TextView) view.findViewById(R.id.playerName);
        playerName.setVisibility(View.VISIBLE);
        playerName.setText(player.player_name);

        TextView playerPosition = (TextView) view.findViewById(R.id.playerPosition);
        playerPosition.setVisibility(View.VISIBLE);
        playerPosition.setText(player.player_position);

        ImageView photo = (ImageView) view.findViewById(R.id.circleLogo);
        photo.setBackgroundResource(R.drawable.squad_item_image_orange_circle);
        // Picasso resizes the image to the view and applies CircleTransformation for the round
        // photo; the orange circle drawable is set as the view background.
        Picasso.with(getActivity()).
                load(player.img_url)
                .fit()
                .transform(new CircleTransformation())
                .centerCrop()
                .into(photo);
        TextView shortNumber = (TextView) view.findViewById(R.id.shortNumber);
        // String.valueOf is needed because setText(int) would treat the number as a resource id.
        // Unlike the squad list, a number of 0 is shown here as "0" rather than "-".
        shortNumber.setText(String.valueOf(player.tshirt_number));
        TextView playerCity = (TextView) view.findViewById(R.id.playerCity);
        playerCity.setText(player.player_city);
        TextView playerHeight = (TextView) view.findViewById(R.id.height);
        playerHeight.setText(player.player_height);
        TextView weight = (TextView) view.findViewById(R.id.weight);
        weight.setText(player.player_weight);
        TextView birthday = (TextView) view.findViewById(R.id.birthday);
        birthday.setText(player.player_birthdate);
    }

    @Override
    public void onRequestFinishedSuccess(DataService.WORKER_TYPE workerType, Bundle payload) {

    }

    @Override
    public void onRequestFinishedError(DataService.WORKER_TYPE workerType, Bundle payload) {

    }
}
