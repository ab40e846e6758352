/*
 * Holds sixteen integer match statistics (shots, corners, cards, attacks, possession and others),
 * read from a JSON object or from a Parcel. Each field maps to one JSON key. The parcel stores the
 * values as sixteen ints in a fixed order, from attack first to yellow_card last. The Parcel
 * constructor and writeToParcel must list the fields in the same order, because ints carry no
 * names and any mismatch swaps values silently.
 */
package com.galvimex.andbocajuniors.bo;

import android.os.Parcel;
import android.os.Parcelable;

import com.foxykeep.datadroid.helpers.DataUtil;

import org.json.JSONObject;

public class MatchStats implements Parcelable {
    private static final String SHOTS_TARGET = "shots_target";
    private static final String CORNERS = "corners";
    /**
     * The key is matched exactly as written, space included.
     */
    private static final String YELLOW_CARDS = "yellow cards";
    private static final String ATTACK = "attacks";
    private static final String SHOTS_WOODWORK = "shots_woodwork";
    private static final String FREE_KICKS = "free_kicks";
    private static final String FOULS = "fouls";
    private static final String SHOTS_WIDE = "shots_wide";
    private static final String POSSESSION = "possession";
    private static final String DANGERS_ATTACK = "dangerous_attacks";
    private static final String GOALS = "goals";
    private static final String THROW_INS = "throw_ins";
    private static final String GOAL_KICKS = "goal_kicks";
    private static final String OFFSIDES = "offsides";
    private static final String SHOTS_BLOCKED = "shots_blocked";
    private static final String SUBSTITUTIONS = "substitutions";

    public final int shots_target;
    public final int corners;
    public final int yellow_card;
    public final int attack;
    public final int shots_woodwork;
    public final int free_kicks;
    public final int fouls;
    public final int shots_wide;
    public final int possession;
    public final int dangers_attack;
    public final int goals;
    public final int throw_ins;
    public final int goal_kicks;
    public final int offsides;
    public final int shots_blocked;
    public final int substitutions;

    /**
     * Fields are filled in alphabetical order of name, the same order the parcel uses, which makes
     * the three lists easy to check against each other.
     */
    public MatchStats(JSONObject object) {
        this.attack = DataUtil.manageInt(object, ATTACK);
        this.corners = DataUtil.manageInt(object, CORNERS);
        this.dangers_attack = DataUtil.manageInt(object, DANGERS_ATTACK);
        this.fouls = DataUtil.manageInt(object, FOULS);
        this.free_kicks = DataUtil.manageInt(object, FREE_KICKS);
        this.goal_kicks = DataUtil.manageInt(object, GOAL_KICKS);
        this.goals = DataUtil.manageInt(object, GOALS);
        this.offsides = DataUtil.manageInt(object, OFFSIDES);
        this.possession = DataUtil.manageInt(object, POSSESSION);
        this.shots_blocked = DataUtil.manageInt(object, SHOTS_BLOCKED);
        this.shots_target = DataUtil.manageInt(object, SHOTS_TARGET);
        this.shots_wide = DataUtil.manageInt(object, SHOTS_WIDE);
        this.shots_woodwork = DataUtil.manageInt(object, SHOTS_WOODWORK);
        this.substitutions = DataUtil.manageInt(object, SUBSTITUTIONS);
        this.throw_ins = DataUtil.manageInt(object, THROW_INS);
        this.yellow_card = DataUtil.manageInt(object, YELLOW_CARDS);
    }

    /**
     * Reads the sixteen ints in the order writeToParcel writes them. A new statistic must be added
     * at the same place in both methods.
     */
    public MatchStats(Parcel in) {
        this.attack = in.readInt();
        this.corners = in.readInt();
        this.dangers_attack = in.readInt();
        this.fouls = in.readInt();
        this.free_kicks = in.readInt();
        this.goal_kicks = in.readInt();
        this.goals = in.readInt();
        this.offsides = in.readInt();
        this.possession = in.readInt();
        this.shots_blocked = in.readInt();
        this.shots_target = in.readInt();
        this.shots_wide = in.readInt();
        this.shots_woodwork = in.readInt();
        this.substitutions = in.readInt();
        this.throw_ins = in.readInt();
        this.yellow_card = in.readInt();
    }

    /**
     * This order defines the parcel layout: attack is the first int and yellow_card the sixteenth.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(attack);
        dest.writeInt(corners);
        dest.writeInt(dangers_attack);
        dest.writeInt(fouls);
        dest.writeInt(free_kicks);
        dest.writeInt(goal_kicks);
        dest.writeInt(goals);
        dest.writeInt(offsides);
        dest.writeInt(possession);
        dest.writeInt(shots_blocked);
        dest.writeInt(shots_target);
        dest.writeInt(shots_wide);
        dest.writeInt(shots_woodwork);
        dest.writeInt(substitutions);
        dest.writeInt(throw_ins);
        dest.writeInt(yellow_card);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android uses this to rebuild MatchStats objects, and arrays of them, from a parcel.
     */
    public static final Parcelable.Creator<MatchStats> CREATOR = new Parcelable.Creator<MatchStats>() {
        public MatchStats createFromParcel(Parcel in) {
            return new MatchStats(in);
        }

        public MatchStats[] newArray(int size) {
            return new MatchStats[size];
        }
    };
}
