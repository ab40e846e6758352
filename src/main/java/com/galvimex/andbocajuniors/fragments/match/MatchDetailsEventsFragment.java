/*
 * Shows a match's event timeline or, for a match that is neither finished, live nor cancelled, a
 * countdown to kickoff. onViewCreated loads the events request and registers an auto refresh. Each
 * successful reply is flattened from the bundle's indexed lists, sorted, padded with fake start
 * and end markers and interleaved with LineEvent spacers before it reaches TimelineAdapter. The
 * countdown is driven by a Handler that calls updateTime once a second while the match time is
 * still ahead. onDataUpdated re-evaluates which panel to show when the base class delivers a new
 * Match, and the adapter picks one of three row layouts per item from its class and position.
 */
package com.galvimex.andbocajuniors.fragments.match;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.galvimex.andbocajuniors.R;
import com.galvimex.andbocajuniors.adapters.ArrayListAdapter;
import com.galvimex.andbocajuniors.bo.TimelineEvent;
import com.galvimex.andbocajuniors.data.DataService;
import com.galvimex.andbocajuniors.data.RequestManagerHelper;
import com.galvimex.andbocajuniors.helpers.AppHelper;
import com.galvimex.gsm.bo.Match;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MatchDetailsEventsFragment extends MatchDetailsFragment {

    /**
     * Message code of the one-second countdown tick; the handler reschedules it, and onDestroyView
     * and onDataUpdated remove pending ones.
     */
    private static final int MSG_TIMER = 1123;

    private TextView mDays;
    private TextView mHours;
    private TextView mMinutes;
    private TextView mSeconds;
    private TextView mTitleDays;
    private TextView mEmptyView;

    ImageView mCircleCountDown;
    /**
     * Child 1 is shown together with the countdown animation for a match not yet under way; child
     * 0 otherwise.
     */
    private ViewSwitcher mSwitcher;
    private ViewSwitcher mNextMatchSwitcher;
    /**
     * Child 1 holds the days view set by updateTime, child 0 the hours, minutes and seconds views.
     */
    private ViewSwitcher mCountDownMatchSwitcher;
    /**
     * Moved to child 1 once the events request finishes, whether it succeeds or fails.
     */
    private ViewSwitcher mLiveMatchSwitcher;
    private ListView mListView;

    private TimelineAdapter mAdapter;

    /**
     * Bound to the looper of the thread that constructs the fragment. Each MSG_TIMER tick
     * refreshes the countdown and queues the next one, so pending messages are removed before a
     * new chain is started elsewhere.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_TIMER:
                    updateTime();
                    // Rescheduling stops once kickoff time has passed, which ends the chain
                    // without any explicit removal.
                    if (getMatchTime() >= System.currentTimeMillis()) {
                        sendEmptyMessageDelayed(MSG_TIMER, DateUtils.SECOND_IN_MILLIS);
                    }
                    break;
                default:
                    super.handleMessage(msg);
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.match_details_events_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // super sets mMatch from the arguments, so it must run before anything below reads mMatch.
        super.onViewCreated(view, savedInstanceState);

        mSwitcher = (ViewSwitcher) view.findViewById(R.id.content_switcher);
        mNextMatchSwitcher = (ViewSwitcher) view.findViewById(R.id.next_match_switcher);
        mLiveMatchSwitcher = (ViewSwitcher) view.findViewById(R.id.live_match_switcher);
        mCountDownMatchSwitcher = (ViewSwitcher) view.findViewById(R.id.countdown_match_switcher);

        mCircleCountDown = (ImageView) view.findViewById(R.id.graphic);
        mDays = (TextView) view.findViewById(R.id.day);
        mHours = (TextView) view.findViewById(R.id.hour);
        mMinutes = (TextView) view.findViewById(R.id.minute);
        mSeconds = (TextView) view.findViewById(R.id.second);
        mTitleDays = (TextView) view.findViewById(R.id.title_days);
        mEmptyView = (TextView) view.findViewById(R.id.empty);

        mAdapter = new TimelineAdapter();
        mListView = (ListView) view.findViewById(R.id.list);
        mListView.setEmptyView(mEmptyView);
        mListView.setAdapter(mAdapter);

        // Fetches the timeline now and registers the same request to repeat with REFRESH_PERIOD;
        // results arrive in onRequestFinishedSuccess or onRequestFinishedError.
        loadRequest(DataService.WORKER_TYPE.GET_MATCH_EVENTS, RequestManagerHelper.getMatchTimelineBundle(mMatch.id));
        addAutoRefresh(RequestManagerHelper.getMatchTimelineBundle(mMatch.id), REFRESH_PERIOD, DataService.WORKER_TYPE.GET_MATCH_EVENTS);

        // Default state is the timeline panel, with the live switcher on child 0 until a request
        // finishes.
        mSwitcher.setDisplayedChild(0);
        mLiveMatchSwitcher.setDisplayedChild(0);
        ((TextView) findViewById(R.id.about_to_being_label)).setText(R.string.match_details_about_to_begin);
        // The first updateTime call fills the counters at once instead of after the first
        // one-second delay.
        if (mMatch != null && !mMatch.isFinishedNew() && !mMatch.isLive()
                && !AppHelper.isMatchCancel((int) mMatch.fk_status_id)) {
            mSwitcher.setDisplayedChild(1);
            mCircleCountDown.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.rotate_infinity));
            updateTime();

            mHandler.sendEmptyMessageDelayed(MSG_TIMER, DateUtils.SECOND_IN_MILLIS);
        }
    }


    /**
     * Splits the remaining time into whole days, hours, minutes and seconds. For example
     * 90,061,000 ms gives days 1, so the days view shows 1 with the singular title; 3,725,000 ms
     * gives days 0 and shows 01, 02 and 05. The isAdded check keeps a tick that fires while
     * detached from calling getString. A negative difference switches mNextMatchSwitcher to child
     * 1 and leaves the counters as they were.
     */
    private void updateTime() {
        if (isAdded()) {
            long matchTime = getMatchTime();
            long diff = matchTime - System.currentTimeMillis();
            if (diff >= 0) {
                long days = diff / DateUtils.DAY_IN_MILLIS;
                long hours = diff / DateUtils.HOUR_IN_MILLIS % 24;
                long mins = diff / DateUtils.MINUTE_IN_MILLIS % 60;
                long secs = diff / DateUtils.SECOND_IN_MILLIS % 60;

                if (days >= 1) {
                    mTitleDays.setText(days > 1 ? getString(R.string.match_details_countdown_days) : getString(R.string.match_details_countdown_day));
                    mCountDownMatchSwitcher.setDisplayedChild(1);
                    mDays.setText(days + "");
                } else {
                    mCountDownMatchSwitcher.setDisplayedChild(0);
                    mHours.setText(String.format("%02d", hours));
                    mMinutes.setText(String.format("%02d", mins));
                    mSeconds.setText(String.format("%02d", secs));
                }
            } else {
                mNextMatchSwitcher.setDisplayedChild(1);
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The ticks update this view; onViewCreated starts them again for a new one.
        mHandler.removeMessages(MSG_TIMER);
    }

    /**
     * Uses datetime_utc when it is positive and falls back to eventday when it is zero or
     * negative; both are compared with System.currentTimeMillis, so they are read as epoch
     * milliseconds.
     */
    private long getMatchTime() {
        return mMatch.datetime_utc <= 0 ? mMatch.eventday : mMatch.datetime_utc;
    }

    /**
     * The "Indexes" entry lists other keys of the same bundle, each holding a parcelable list of
     * TimelineEvent, and the lists are joined in that order. Each listed key must hold a list,
     * since addAll of null throws. An empty or missing result leaves the adapter as it was, so a
     * refresh that returns nothing does not clear the timeline.
     */
    @Override
    public void onRequestFinishedSuccess(DataService.WORKER_TYPE workerType, Bundle data) {
        if (data != null) {
            switch (workerType) {
                case GET_MATCH_EVENTS:
                    mLiveMatchSwitcher.setDisplayedChild(1);

                    ArrayList<String> indexes = data.getStringArrayList("Indexes");
                    if (indexes != null) {
                        List<TimelineEvent> events = new ArrayList<TimelineEvent>();
                        for (String index : indexes) {
                            List<TimelineEvent> items = data.getParcelableArrayList(index);
                            events.addAll(items);
                        }
                        if (!events.isEmpty()) {
                            mAdapter.setData(getItemsInOrder(events));
                        }
                    }
                    break;
            }
        }
    }

    /**
     * Modifies the passed list by inserting the fake markers. A fake event at minute 0 marks
     * kickoff; after sorting, the code treats index 0 as the latest event and the last index as
     * the earliest, the order getBeginEndView and getLineView rely on. The result alternates
     * event, LineEvent, event, so n events give 2n - 1 rows; three events give five.
     */
    private ArrayList<Object> getItemsInOrder(List<TimelineEvent> items) {
        ArrayList<Object> itemsEvents = new ArrayList<>();
        if (!items.isEmpty()) {
            // add fake begin event
            items.add(0, TimelineEvent.createFakeEvent(0));

            // sort list by time
            Collections.sort(items, TimelineEvent.TIME_COMPARATOR);

            if (mMatch.isFinishedNew()) {
                // add fake end event
                TimelineEvent last = items.get(0);
                // The end marker sits at the later of the top event's minute plus minute_extra and
                // 90: minute 90 with 3 extra gives 93, minute 70 with none gives 90.
                items.add(0, TimelineEvent.createFakeEvent(Math.max(last.minute + last.minute_extra, 90)));
            }

            // create merged list
            itemsEvents.add(items.get(0));
            for (int i = 1; i < items.size(); i++) {
                // Each spacer keeps the row above as prev and the row below as next, so
                // getLineView can size it from their minute gap.
                itemsEvents.add(new LineEvent(items.get(i - 1), items.get(i)));
                itemsEvents.add(items.get(i));
            }
        }
        return itemsEvents;
    }

    @Override
    public void onRequestFinishedError(DataService.WORKER_TYPE workerType, Bundle data) {
        // Matches the success path so a failed request does not leave the live switcher on child
        // 0.
        mLiveMatchSwitcher.setDisplayedChild(1);
    }

    /**
     * The base class has already stored the broadcast match in mMatch, so getMatchTime reads the
     * new kickoff time. Removing pending ticks before queueing a new one prevents a second chain,
     * which would update the countdown twice a second.
     */
    @Override
    protected void onDataUpdated(Match match) {
        if (match != null && isAdded()) {
            if (match.isFinishedNew() || match.isLive() || AppHelper.isMatchCancel((int) match.fk_status_id)) {
                mSwitcher.setDisplayedChild(0);
            } else {
                mSwitcher.setDisplayedChild(1);
                updateTime();

                mHandler.removeMessages(MSG_TIMER);
                mHandler.sendEmptyMessageDelayed(MSG_TIMER, DateUtils.SECOND_IN_MILLIS);
            }
        }
    }

    /**
     * Rows are TimelineEvent or LineEvent objects in the order built by getItemsInOrder. The view
     * type chooses one of three layouts and binders, and getViewTypeCount lets ListView recycle
     * each layout only into rows of the same type.
     */
    private static class TimelineAdapter extends ArrayListAdapter<Object> {

        private static final int TYPE_ITEM = 0;
        private static final int TYPE_LINE = 1;
        private static final int TYPE_BEGIN_END = 2;

        private static final int TYPES_COUNT = 3;

        @Override
        public int getCount() {
            return getData().size() > 0 ? getData().size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return getData().get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            int type = getItemViewType(position);
            switch (type) {
                case TYPE_ITEM:
                    return getItemView(position, convertView, parent);
                case TYPE_BEGIN_END:
                    return getBeginEndView(position, convertView, parent);
                case TYPE_LINE:
                default:
                    return getLineView(position, convertView, parent);
            }
        }

        /**
         * Recycled views carry their ViewHolder as tag, so only freshly inflated rows pay for
         * findViewById. The side that did not make the event is INVISIBLE rather than GONE, so it
         * still takes up layout space.
         */
        private View getItemView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.match_details_events_list_item, parent, false);
                holder = new ViewHolder(convertView);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            TimelineEvent item = (TimelineEvent) getItem(position);
            // Only minute is shown; minute_extra does not appear in the row.
            holder.minute.setText(String.valueOf(item.minute) + "'");

            if (item.is_home) {
                holder.home_team.setVisibility(View.VISIBLE);
                holder.away_team.setVisibility(View.INVISIBLE);

                holder.balloon.setImageResource(R.drawable.ic_balloon_left);
                holder.home_player_name.setText(item.person_name);
                holder.home_icon.setImageResource(getIconByType(item));

                // Visibility of the second name is set in both cases because a recycled row may
                // still show it from an earlier substitution row.
                if (TextUtils.equals(item.type_code, "S")) {
                    holder.home_player_name2.setVisibility(View.VISIBLE);
                    holder.home_player_name2.setText(item.person_name2);
                } else {
                    holder.home_player_name2.setVisibility(View.GONE);
                }
            } else {
                holder.home_team.setVisibility(View.INVISIBLE);
                holder.away_team.setVisibility(View.VISIBLE);

                holder.balloon.setImageResource(R.drawable.ic_balloon_right);
                holder.away_player_name.setText(item.person_name);
                holder.away_icon.setImageResource(getIconByType(item));

                if (TextUtils.equals(item.type_code, "S")) {
                    holder.away_player_name2.setVisibility(View.VISIBLE);
                    holder.away_player_name2.setText(item.person_name2);
                } else {
                    holder.away_player_name2.setVisibility(View.GONE);
                }
            }

            return convertView;
        }

        /**
         * Three goal codes share one icon, two codes the red card icon; "S" and any unknown code
         * get the substitution icon. type_code must not be null, because a switch on a null String
         * throws NullPointerException.
         */
        private int getIconByType(TimelineEvent event) {
            switch (event.type_code) {
                case "G":
                case "PG":
                case "OG":
                    return R.drawable.ic_events_goal;
                case "YC":
                    return R.drawable.ic_events_yellow_card;
                case "RC":
                case "Y2C":
                    return R.drawable.ic_events_red_card;
                case "S":
                default:
                    return R.drawable.ic_events_subs;
            }
        }

        /**
         * Height is the minimum plus one step per minute between the rows above and below: prev at
         * 67 and next at 45 give the minimum plus 22 steps, and a negative gap adds nothing. The
         * layout params of a recycled view are overwritten, so every row sets its own height.
         */
        private View getLineView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.match_details_events_line_list_item, parent, false);
            }

            LineEvent lineEvent = (LineEvent) getItem(position);
            int height = parent.getResources().getDimensionPixelSize(R.dimen.match_details_line_min_height);
            height += Math.max(lineEvent.prev.minute - lineEvent.next.minute, 0) * parent.getResources().getDimensionPixelSize(R.dimen.match_details_line_step);

            AbsListView.LayoutParams lp = (AbsListView.LayoutParams) convertView.getLayoutParams();
            lp.height = height;
            convertView.setLayoutParams(lp);

            return convertView;
        }

        /**
         * Position 0 can only be the end marker because getItemsInOrder puts it at the top; any
         * other position is taken as the kickoff marker at the bottom. The label is lowercased
         * with the default locale.
         */
        private View getBeginEndView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.match_details_terminal_event_list_item, parent, false);
            }

            TextView text = (TextView) convertView.findViewById(R.id.text);
            String res;
            if (position == 0) {
                res = parent.getResources().getString(R.string.match_details_end_of_match).toLowerCase();
            } else {
                res = parent.getResources().getString(R.string.match_details_start_of_match).toLowerCase();
            }

            text.setText(res);

            return convertView;
        }

        @Override
        public int getViewTypeCount() {
            return TYPES_COUNT;
        }

        /**
         * The first and last rows get the begin/end layout only when their type_code is "FAKE"; a
         * real event in those positions, as at the top of an unfinished match, uses the normal
         * event layout.
         */
        @Override
        public int getItemViewType(int position) {
            int type;

            Object item = getItem(position);

            if (item instanceof TimelineEvent) {
                if (position == getCount() - 1 || position == 0) {
                    TimelineEvent timelineEvent = (TimelineEvent) getItem(position);
                    type = TextUtils.equals(timelineEvent.type_code, "FAKE") ? TYPE_BEGIN_END : TYPE_ITEM;
                } else {
                    type = TYPE_ITEM;
                }
            } else if (item instanceof LineEvent) {
                type = TYPE_LINE;
            } else {
                type = 10;
            }

            return type;
        }

        /**
         * Holds the child views of one event row so a recycled row skips the lookups; the
         * constructor stores itself as the row's tag.
         */
        private static class ViewHolder {

            TextView minute;
            TextView home_player_name;
            TextView home_player_name2;
            TextView away_player_name;
            TextView away_player_name2;

            ImageView balloon;
            ImageView home_icon;
            ImageView away_icon;

            View home_team;
            View away_team;

            ViewHolder(View view) {
                minute = (TextView) view.findViewById(R.id.minute);
                home_player_name = (TextView) view.findViewById(R.id.home_player_name);
                home_player_name2 = (TextView) view.findViewById(R.id.home_player_name2);
                away_player_name = (TextView) view.findViewById(R.id.away_player_name);
                away_player_name2 = (TextView) view.findViewById(R.id.away_player_name2);
                balloon = (ImageView) view.findViewById(R.id.balloon);
                home_icon = (ImageView) view.findViewById(R.id.home_icon);
                away_icon = (ImageView) view.findViewById(R.id.away_icon);
                home_team = view.findViewById(R.id.home_team);
                away_team = view.findViewById(R.id.away_team);

                view.setTag(this);
            }
        }
    }

    /**
     * Spacer row between two adjacent timeline events; getLineView reads the prev and next minutes
     * to size it.
     */
    public class LineEvent {

        private TimelineEvent prev;
        private TimelineEvent next;

        public LineEvent(TimelineEvent prev, TimelineEvent next) {
            this.prev = prev;
            this.next = next;
        }
    }
}
