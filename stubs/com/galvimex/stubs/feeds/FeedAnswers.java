package com.galvimex.stubs.feeds;

import com.galvimex.stubs.feeds.FeedData.Comp;
import com.galvimex.stubs.feeds.FeedData.Event;
import com.galvimex.stubs.feeds.FeedData.Match;
import com.galvimex.stubs.feeds.FeedData.Row;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

import static com.galvimex.stubs.feeds.FeedData.TEAM_ID;
import static com.galvimex.stubs.feeds.FeedData.abbrev;
import static com.galvimex.stubs.feeds.FeedData.hasPhoto;
import static com.galvimex.stubs.feeds.FeedData.personName;
import static com.galvimex.stubs.feeds.FeedData.teamName;
import static com.galvimex.stubs.feeds.Json.obj;

/**
 * Stand-in for the club's feed servers, used by the tests and the start example: finds the answer
 * to a request from its host, path and query, computed from the data set, and keeps what requests
 * set (alerts per device, tweet flags).
 */
final class FeedAnswers {

    /** Pitch coordinates of a 4-4-2: x by position, 0..60 from the own goal; y by shirt, 0..100 across. */
    private static final int[] PITCH_X = {4, 18, 34, 50};
    private static final int[] PITCH_Y = {0, 50, 15, 38, 62, 85, 15, 38, 62, 85, 35, 65};

    private final FeedData d = new FeedData();
    /** Per uuid/package: match alerts by match id, team alerts by team/competition. */
    private final Map<String, Map<Object, Object>> mMatchAlerts = new HashMap<String, Map<Object, Object>>();
    private final Map<String, Map<Object, Object>> mTeamAlerts = new HashMap<String, Map<Object, Object>>();

    /** The JSON answer, or null when the URL names nothing known (path, id, number). */
    synchronized Object answer(String host, String path, Map<String, String> q) {
        host = host.startsWith("www.") ? host.substring(4) : host;
        try {
            switch (host + path) {
                case "news-site.example/api/getNews":
                    return obj("data", page(d.news, num(q, "page", 1), num(q, "limit", 30)));
                case "news-site.example/api/getHistory":
                    return obj("data", FeedMedia.history());
                case "team-site.example/site/futebol/feed/mobile/json/idols/":
                    return obj("data", FeedMedia.idols());
                case "club-api.example/api/getStadium":
                    return obj("data", FeedMedia.stadium());
                case "club-api.example/api/getSquad":
                    return obj("data", FeedMedia.squad(d));
                case "club-api.example/api/getTitles":
                    return obj("data", FeedMedia.titles());
                case "api.appsfire.com/v2/ads/get":
                    return FeedMedia.ads();
            }
            String[] s = path.substring(1).replaceAll("\\.i?json$", "").split("/");
            return answer(host + "/" + s[0] + "/" + s[1], s, q);
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** Puts a new story on top of the club's news, as the site does when it publishes one. */
    synchronized void publishNews(String title) {
        String url = "http://www.news-site.example/noticias/" + (d.news.size() + 1);
        d.news.add(0, obj("title", title, "content", "<p><b>" + title + ".</b></p>", "pub_date", System.currentTimeMillis() / 1000,
                "img_url", url + ".jpg", "news_url", url));
    }

    /** Puts a new photo on top of the club's photos, as the feed does when one is uploaded. */
    synchronized void publishPhoto(String title) {
        Map<String, Object> photo = FeedMedia.photo(title, System.currentTimeMillis() / 1000, TEAM_ID);
        FeedMedia.number(photo, 70001 + d.photos.size());
        d.photos.add(0, photo);
    }

    /** Gives a match another status (3: postponed); returns the one it had. */
    synchronized int setMatchStatus(long id, int status) {
        Match m = match(String.valueOf(id));
        int old = m.status;
        m.status = status;
        return old;
    }

    private Object answer(String key, String[] s, Map<String, String> q) {
        List<Object> list = new ArrayList<Object>();
        Map<String, Object> groups = new LinkedHashMap<String, Object>();
        switch (key) {
            case "feeds.example/gsmsoccerexp/colored_list_comps":
                for (Comp c : d.comps) {
                    list.add(obj("cid", c.cid, "sid", c.sid, "comp_name", c.name, "comp_type", c.type, "rnd_form_type", c.type,
                            "comp_format", c.type == 1 ? "Liga" : "Copa", "area_name", c.area, "seas_name", d.year,
                            "color", c.color, "display_order", d.comps.indexOf(c) + 1));
                }
                return obj("flux", list);
            case "feeds.example/gsmsoccerexp/get_match_sheet_head":
            case "gsm-feed.example/gsmsoccerexp/gremio_match_sheet_head":
                return obj("flux", d.matchJson(match(s[2])));
            case "feeds.example/gsmsoccerexp/match_sheet_stats":
                Match m = match(s[2]);
                return obj("flux", m.played() ? list(stats(m, true), stats(m, false)) : list);
            case "gsm-feed.example/gsmsoccerexp/match_sheet_lineup":
            case "feeds.example/gsmsoccerexp/list_teams_lineup":
                m = match(s[2]);
                for (int shirt = 1; shirt <= 11 && m.played(); shirt++) {
                    Object row = obj("t1", player(m.home, shirt), "t2", player(m.away, shirt));
                    list.add(row);
                    add(groups, FeedData.POSITIONS[FeedData.position(shirt)], row);
                }
                return s[1].equals("match_sheet_lineup") ? obj("flux", obj("Lineup", list))
                        : obj("index", new ArrayList<String>(groups.keySet()), "flux", groups);
            case "fanfeed.example/gsmsoccerexp/match_event_timeline":
                m = match(s[2]);
                if (m.played()) {
                    groups.put("1H", new ArrayList<Object>());
                }
                if (m.status == 2 || "2H".equals(m.period)) {
                    groups.put("2H", new ArrayList<Object>());
                }
                for (Event e : m.events) {
                    add(groups, e.minute <= 45 ? "1H" : "2H", event(m, e));
                }
                return obj("flux", obj("index", new ArrayList<String>(groups.keySet()), "flux", groups));
            case "feeds.example/gsmsoccerexp/get_prevnextmatch_by_team":
            case "sportsfeed.example/gsmsoccerexp/get_prevnextmatch_by_team":
                for (Match match : d.matchesOf(i(s[2]), 0)) {
                    if (match.status == 2 || !groups.containsKey("next")) {
                        groups.put(match.status == 2 ? "prev" : "next", d.matchJson(match));
                    }
                }
                return obj("flux", groups);
            case "gsm-feed.example/gsmsoccerexp/team_monthly_calendar":
                List<Match> matches = d.matchesOf(i(s[3]), Long.parseLong(s[6]));
                SimpleDateFormat month = new SimpleDateFormat("MM-yyyy", Locale.US);
                String current = month.format(new Date(d.now * 1000)), next = null;
                for (Match match : matches) {
                    String key1 = month.format(new Date(match.time * 1000));
                    next = next == null && (match.status != 2 || key1.equals(current)) ? key1 : next;
                }
                if (i(s[5]) == 0) {
                    Collections.reverse(matches);
                }
                groups = group(matches, month);
                List<String> index = new ArrayList<String>(groups.keySet());
                return obj("index", index, "flux", groups, "current_index", Math.max(0, index.indexOf(next)));
            case "sportsfeed.example/gsmsoccerexp/get_season_ranks_comp":
                return ranks(comp(s[2]), i(s[3]), "1".equals(s[4]), "1".equals(s[8]));
            case "sportsfeed.example/gsmsoccerexp/comp_knockout_stage":
                for (Match match : d.matchesOf(0, comp(s[2]).cid)) {
                    if (match.knockout) {
                        add(groups, match.round, d.matchJson(match));
                    }
                }
                return obj("index", new ArrayList<String>(groups.keySet()), "flux", groups);
            case "sportsfeed.example/gsmsoccerexp/get_season_scorers_comp":
            case "sportsfeed.example/gsmsoccerexp/get_season_cards_comp":
                return obj("flux", players(comp(s[2]), Long.parseLong(s[3]), s[1].contains("scorers")));
            case "sportsfeed.example/gsmsoccerexp/get_matchs_confrontations":
                return confrontations(i(s[2]), i(s[3]));
            case "sportsfeed.example/gsmsoccerexp/get_team_seasons":
                for (Comp c : d.comps) {
                    if (!d.matchesOf(i(s[3]), c.cid).isEmpty()) {
                        list.add(obj("sid", c.sid, "cid", c.cid, "comp_name", c.name, "seas_name", d.year));
                    }
                }
                return obj("flux", list);
            case "sportsfeed.example/gsmsoccerexp/get_team_season_stats":
                int team = i(s[2]), v[] = new int[6];
                for (Match match : d.matches) {
                    if (match.comp.sid == Long.parseLong(s[3]) && match.status == 2 && match.has(team)) {
                        int own = match.home == team ? match.a : match.b, other = match.a + match.b - own;
                        v[0]++;
                        v[own > other ? 1 : own == other ? 2 : 3]++;
                        v[4] += own;
                        v[5] += other;
                    }
                }
                return obj("flux", obj("labels", list("played", "won", "draw", "lost", "goals_for", "goals_against"),
                        "values", list(v[0], v[1], v[2], v[3], v[4], v[5])));
            case "gsm-feed.example/gsmsoccerexp/list_matchteam":
            case "sportsfeed.example/gsmsoccerexp/match_periodindex_list":
            case "sportsfeed.example/gsmsoccerexp/list_match_by_team":
                boolean byTeam = s[1].equals("list_match_by_team");
                List<Object> passed = new ArrayList<Object>(), upcoming = new ArrayList<Object>();
                for (Match match : d.matchesOf(i(s[byTeam ? 2 : 3]), 0)) {
                    (match.played() && !(byTeam && match.status == 6) ? passed : upcoming).add(d.matchJson(match));
                }
                if (byTeam) {
                    list.addAll(passed);
                    list.addAll(upcoming);
                    return obj("index", upcoming.isEmpty() ? passed.size() - 1 : passed.size(), "flux", list);
                } else if (s[1].equals("list_matchteam")) {
                    Collections.reverse(passed);
                    return obj("flux", page(i(s[4]) == 1 ? upcoming : passed, i(s[6]), i(s[7])));
                }
                int limit = i(s[6]) > 0 ? i(s[6]) : 1000;
                return obj("flux", obj("passed", passed.subList(Math.max(0, passed.size() - limit), passed.size()),
                        "upcoming", upcoming.subList(0, Math.min(limit, upcoming.size()))));
            case "gsm-feed.example/gsmsoccerexp/list_match_by_gameweek":
            case "sportsfeed.example/gsmsoccerexp/get_round_match_list":
            case "gsm-feed.example/gsmsoccerexp/get_results_by_comp_order_days":
                return byRound(comp(s[2]), s[1], s[3]);
            case "gsm-feed.example/gsmsoccerexp/get_live_match_list":
                groups.putAll(obj("live", list(), "upcoming", list()));
                for (Match match : d.matches) {
                    if (match.status == 6 || match.status == 1 && match.time < d.now + FeedData.WEEK) {
                        add(groups, match.status == 6 ? "live" : "upcoming", d.matchJson(match));
                    }
                }
                return obj("index", list("live", "upcoming"), "flux", groups);
            case "feeds.example/partnerimg/get_img_list":
                return obj("flux", page(d.photos, i(s[5]), i(s[6])));
            case "fanfeed.example/partnervideo/get_app_rel_video":
                return obj("flux", page(d.videos, i(s[4]), i(s[5])));
            case "media-feed.example/medias/getyoutuberssfeeduser":
                for (Map<String, Object> video : d.videos) {
                    int views = i((String) video.get("v_nbviews"));
                    list.add(obj("guid", ((String) video.get("v_lnk")).replaceAll(".*v=", ""), "title", video.get("v_title"),
                            "description", video.get("v_desc"), "link", video.get("v_lnk"), "thumbnail", video.get("thumb_lnk"),
                            "date", new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US).format(new Date((Long) video.get("date_pub") * 1000)),
                            "seconds", video.get("seconds"), "viewCount", views, "numLikes", views / 20, "numDislikes", views / 400,
                            "numRaters", views / 20 + views / 400, "average", 4));
                }
                return obj("flux", page(list, i(s[4]), i(s[3])));
            case "feeds.example/gsmsocceralertes/setteamalert":
            case "feeds.example/gsmsocceralertes/setmatchalert":
            case "feeds.example/gsmsocceralertes/setmatchalerts":
            case "feeds.example/gsmsocceralertes/delmatchalert":
            case "feeds.example/gsmsocceralertes/getalertsmatch":
            case "feeds.example/gsmsocceralertes/getalertsteam":
                return alerts(s[1], s[2], s[3], q);
            case "api.instagram.com/v1/users":
                return s[3].equals("media") && s[4].equals("recent") ? instagram(s[2], q) : null;
            case "api.twitter.example/1.1/statuses":
            case "api.twitter.example/1.1/favorites":
                return twitter(s[2], s.length > 3 ? s[3] : q.get("id"), q);
        }
        return null;
    }

    private static int i(String number) {
        return Integer.parseInt(number);
    }

    private static int num(Map<String, String> q, String key, int def) {
        return q.containsKey(key) ? i(q.get(key)) : def;
    }

    private Match match(String id) {
        Match m = d.match(Long.parseLong(id));
        if (m == null) {
            throw new IllegalArgumentException(id);
        }
        return m;
    }

    private Comp comp(String cid) {
        for (Comp c : d.comps) {
            if (c.cid == Long.parseLong(cid)) {
                return c;
            }
        }
        throw new IllegalArgumentException(cid);
    }

    /** Page 0 and 1 are both the first page; a limit of 0 or less gives everything. */
    private static <T> List<T> page(List<T> all, int page, int limit) {
        int from = limit <= 0 ? 0 : Math.min(all.size(), (Math.max(page, 1) - 1) * limit);
        return new ArrayList<T>(all.subList(from, limit <= 0 ? all.size() : Math.min(all.size(), from + limit)));
    }

    private static List<Object> list(Object... items) {
        List<Object> list = new ArrayList<Object>();
        Collections.addAll(list, items);
        return list;
    }

    @SuppressWarnings("unchecked")
    private static void add(Map<String, Object> lists, String key, Object item) {
        if (!lists.containsKey(key)) {
            lists.put(key, new ArrayList<Object>());
        }
        ((List<Object>) lists.get(key)).add(item);
    }

    private Map<String, Object> group(List<Match> matches, SimpleDateFormat format) {
        Map<String, Object> groups = new LinkedHashMap<String, Object>();
        for (Match m : matches) {
            add(groups, format.format(new Date(m.time * 1000)), d.matchJson(m));
        }
        return groups;
    }

    private static Map<String, Object> player(int team, int shirt) {
        int id = team * 100 + shirt;
        return obj("person_id", id, "person_name", personName(id), "shirt_number", shirt,
                "pitch_pos_x", PITCH_X[FeedData.position(shirt)], "pitch_pos_y", PITCH_Y[shirt]);
    }

    private static Map<String, Object> event(Match m, Event e) {
        Map<String, Object> json = obj("type", e.type, "type_code", e.code, "minute", e.minute, "minute_extra", e.extra,
                "fk_team_id", e.home ? m.home : m.away, "is_home", e.home ? 1 : 0, "score", e.score);
        String suffix = e.code.equals("S") ? "_in" : "";
        json.putAll(obj("fk_person_id" + suffix, e.person, "person_name" + suffix, personName(e.person)));
        if (e.code.equals("S")) {
            json.putAll(obj("fk_person_id_out", e.person2, "person_name_out", personName(e.person2)));
        }
        return json;
    }

    private static Map<String, Object> stats(Match m, boolean home) {
        Random rnd = new Random(m.id * 7 + (home ? 1 : 2));
        int possession = 35 + new Random(m.id * 7).nextInt(31), goals = home ? m.a : m.b, yellow = 0, subs = 0;
        for (Event e : m.events) {
            yellow += e.home == home && e.code.equals("YC") ? 1 : 0;
            subs += e.home == home && e.code.equals("S") ? 1 : 0;
        }
        return obj("goals", goals, "possession", home ? possession : 100 - possession, "attacks", 60 + rnd.nextInt(60),
                "dangerous_attacks", 20 + rnd.nextInt(40), "shots_target", goals + rnd.nextInt(6), "shots_wide", rnd.nextInt(9),
                "shots_blocked", rnd.nextInt(6), "shots_woodwork", rnd.nextInt(2), "corners", rnd.nextInt(11),
                "fouls", 8 + rnd.nextInt(12), "free_kicks", 8 + rnd.nextInt(12), "offsides", rnd.nextInt(6),
                "throw_ins", 12 + rnd.nextInt(16), "goal_kicks", 4 + rnd.nextInt(9), "yellow cards", yellow, "substitutions", subs);
    }

    /**
     * Tables of a competition's groups ("all" for a league), each team's rank a game week before
     * as last_rank; with the team flag only the club's group.
     */
    private Object ranks(Comp comp, int type, boolean fullScore, boolean clubGroupOnly) {
        Map<String, Object> flux = new LinkedHashMap<String, Object>();
        for (String group : d.groups(comp)) {
            int lastGameweek = 0;
            for (Match m : d.matches) {
                lastGameweek = m.comp == comp && m.status == 2 && group.equals(m.group) ? Math.max(lastGameweek, m.gameweek) : lastGameweek;
            }
            Map<Integer, Integer> before = new HashMap<Integer, Integer>();
            for (Row row : d.table(comp, group, type, fullScore, lastGameweek - 1)) {
                before.put(row.team, row.rank);
            }
            List<Object> rows = new ArrayList<Object>();
            boolean keep = !clubGroupOnly || group.equals("all");
            for (Row r : d.table(comp, group, type, fullScore, Integer.MAX_VALUE)) {
                rows.add(obj("tid", r.team, "team_name", teamName(r.team), "abbrev_name", abbrev(r.team), "has_photo", hasPhoto(r.team),
                        "rank", r.rank, "last_rank", before.get(r.team), "points", 3 * r.won + r.draw, "ev_total", r.won + r.draw + r.lost,
                        "ev_won", r.won, "ev_draw", r.draw, "ev_lost", r.lost, "scores_pro", r.pro, "scores_against", r.against,
                        "scores_diff", r.pro - r.against));
                keep |= r.team == TEAM_ID;
            }
            if (keep) {
                flux.put(group, rows);
            }
        }
        return obj("index", new ArrayList<String>(flux.keySet()), "flux", flux);
    }

    /** Scorers (goals) or booked players (a yellow card 1 point, a red one 3) of a season, most first. */
    private List<Object> players(Comp comp, long sid, boolean scorers) {
        final Map<Integer, int[]> counts = new HashMap<Integer, int[]>();
        for (Match m : d.matches) {
            for (Event e : m.comp == comp && comp.sid == sid ? m.events : new ArrayList<Event>()) {
                int kind = e.type.equals("Goal") ? 0 : e.code.equals("YC") ? 1 : e.code.equals("RC") ? 2 : -1;
                if (kind >= 0 && (kind == 0) == scorers) {
                    if (!counts.containsKey(e.person)) {
                        counts.put(e.person, new int[4]);
                    }
                    counts.get(e.person)[kind]++;
                    counts.get(e.person)[3] += kind == 2 ? 3 : 1;
                }
            }
        }
        List<Integer> people = new ArrayList<Integer>(counts.keySet());
        Collections.sort(people, new Comparator<Integer>() {
            @Override
            public int compare(Integer p1, Integer p2) {
                int diff = counts.get(p2)[3] - counts.get(p1)[3];
                return diff != 0 ? diff : personName(p1).compareTo(personName(p2));
            }
        });
        List<Object> list = new ArrayList<Object>();
        for (int p : people) {
            int[] c = counts.get(p);
            list.add(obj("p_name", personName(p), "tid", p / 100, "t_has_photo", hasPhoto(p / 100), "ngoals", c[0],
                    "yellow_cards", c[1], "red_cards", c[2], "points", c[3]));
        }
        return list;
    }

    private Object confrontations(int t1, int t2) {
        List<Object> flux = new ArrayList<Object>();
        int[] wins = new int[3];
        for (Match m : d.matchesOf(t1, 0)) {
            if (m.status == 2 && m.has(t2)) {
                Map<String, Object> json = d.matchJson(m);
                List<Object> goals = new ArrayList<Object>();
                for (Event e : m.events) {
                    if (e.score != null) {
                        goals.add(obj("score", e.score, "is_home", e.home ? 1 : 0, "person_name", personName(e.person),
                                "minutes", e.minute, "minutes_extra", e.extra));
                    }
                }
                json.put("goals", goals);
                flux.add(0, json);
                wins[m.winner() == t1 ? 0 : m.winner() == t2 ? 1 : 2]++;
            }
        }
        return obj("flux", flux, "tabConfrontation", list(obj("row", "num_match", "t1", flux.size(), "t2", flux.size()),
                obj("row", "wins", "t1", wins[0], "t2", wins[1]), obj("row", "draw", "t1", wins[2], "t2", wins[2]),
                obj("row", "lost", "t1", wins[1], "t2", wins[0])));
    }

    /**
     * A competition's matches by game week with the current one (list_match_by_gameweek), one game
     * week, 0 for the current (get_round_match_list), or by day with the first day still to play
     * (get_results_by_comp_order_days).
     */
    private Object byRound(Comp comp, String verb, String gameweek) {
        List<Match> matches = d.matchesOf(0, comp.cid);
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        boolean byDay = verb.equals("get_results_by_comp_order_days");
        Map<String, Object> groups = new LinkedHashMap<String, Object>();
        if (byDay) {
            groups = group(matches, day);
        }
        for (int week = 1; !byDay && week <= 10; week++) {
            for (Match m : matches) {
                if (m.gameweek == week) {
                    add(groups, String.valueOf(week), d.matchJson(m));
                }
            }
        }
        List<String> index = new ArrayList<String>(groups.keySet());
        int current = index.size() - 1;
        for (Match m : matches) {
            String key = byDay ? day.format(new Date(m.time * 1000)) : String.valueOf(m.gameweek);
            current = m.status != 2 ? Math.min(current, index.indexOf(key)) : current;
        }
        if (verb.equals("get_round_match_list")) {
            String week = gameweek.equals("0") ? index.get(current) : gameweek;
            return groups.containsKey(week) ? obj("index", list(week), "flux", obj(week, groups.get(week))) : obj("index", list(), "flux", obj());
        }
        return obj("index", index, "flux", groups, byDay ? "selected_index" : "current", current);
    }

    private Object alerts(String verb, String uuid, String pkg, Map<String, String> q) {
        String device = uuid + "/" + pkg;
        if (!mMatchAlerts.containsKey(device)) {
            mMatchAlerts.put(device, new LinkedHashMap<Object, Object>());
            mTeamAlerts.put(device, new LinkedHashMap<Object, Object>());
        }
        Map<Object, Object> matchAlerts = mMatchAlerts.get(device), teamAlerts = mTeamAlerts.get(device);
        int goals = flag(q, "but"), events = flag(q, "temp"), lineups = flag(q, "compo");
        if (verb.startsWith("getalerts")) {
            return obj("flux", new ArrayList<Object>((verb.endsWith("match") ? matchAlerts : teamAlerts).values()));
        } else if (verb.equals("setteamalert")) {
            int team = i(q.get("team"));
            String key = team + "/" + (q.containsKey("comp") ? Long.parseLong(q.get("comp")) : 0);
            Map<String, Object> row = obj("id", team, "t_uid", uuid, "t_token", q.get("token"), "t_bundle", pkg, "t_lng", q.get("lng"), "fk_team_id", team,
                    "fk_comp_id", Long.parseLong(key.split("/")[1]), "t_but", goals, "t_temp", events, "t_comp", lineups, "t_card", 0,
                    "t_date", System.currentTimeMillis() / 1000, "team_name", team <= FeedData.TEAMS.length ? teamName(team) : null,
                    "has_photo", hasPhoto(team));
            teamAlerts.put(key, row);
            row.put("t_id", new ArrayList<Object>(teamAlerts.keySet()).indexOf(key) + 1);
        } else if (verb.equals("delmatchalert")) {
            matchAlerts.remove(Long.parseLong(q.get("match")));
        } else {
            for (String id : q.get(verb.equals("setmatchalert") ? "match" : "matches").split(",")) {
                if (!id.trim().isEmpty()) {
                    matchAlerts.put(Long.parseLong(id.trim()), obj("id", Long.parseLong(id.trim()), "a_but", goals, "a_time", events, "a_comp", lineups));
                }
            }
        }
        return obj("status", "ok");
    }

    private static int flag(Map<String, String> q, String key) {
        return "1".equals(q.get(key)) || "true".equals(q.get(key)) ? 1 : 0;
    }

    /** Instagram v1 recent media of the club's account, newest first, count at a time older than max_id. */
    private Object instagram(String user, Map<String, String> q) {
        int count = num(q, "count", 10), from = 0;
        while (q.containsKey("max_id") && from < d.posts.size()
                && (Long) d.posts.get(from).get("number") >= Long.parseLong(q.get("max_id").split("_")[0])) {
            from++;
        }
        List<Object> data = new ArrayList<Object>();
        String last = null;
        for (Map<String, Object> post : d.posts.subList(from, Math.min(d.posts.size(), from + count))) {
            Map<String, Object> item = new LinkedHashMap<String, Object>(post);
            last = item.remove("number") + "_" + user;
            item.put("id", last);
            // Every user id gets the same username, full name and profile picture in this stub,
            // while Instagram returns each account's own profile.
            item.put("user", obj("id", user, "username", "clubribera", "full_name", teamName(TEAM_ID),
                    "profile_picture", "http://www.sports-media.example/instagram/profile.png"));
            data.add(item);
        }
        Map<String, Object> pagination = obj();
        if (from + count < d.posts.size()) {
            pagination.putAll(obj("next_url", "https://api.instagram.com/v1/users/" + user + "/media/recent?client_id=" + q.get("client_id")
                    + (q.containsKey("count") ? "&count=" + count : "") + "&max_id=" + last, "next_max_id", last));
        }
        return obj("pagination", pagination, "meta", obj("code", 200), "data", data);
    }

    /** The club's timeline, newest first, and the retweet and favourite flags of its tweets. */
    private Object twitter(String verb, String id, Map<String, String> q) {
        List<Object> timeline = new ArrayList<Object>();
        for (Map<String, Object> tweet : d.tweets) {
            long tweetId = (Long) tweet.get("id");
            if (verb.equals("user_timeline")) {
                // Only the club's screen name gets tweets in this stub; any other screen name
                // gives an empty list, while Twitter would return that account's timeline.
                if (FeedMedia.TWITTER.equalsIgnoreCase(q.get("screen_name")) && timeline.size() < Math.min(200, num(q, "count", 20))
                        && tweetId <= (q.containsKey("max_id") ? Long.parseLong(q.get("max_id")) : Long.MAX_VALUE)
                        && tweetId > (q.containsKey("since_id") ? Long.parseLong(q.get("since_id")) : 0)) {
                    timeline.add(tweet);
                }
            } else if (tweet.get("id_str").equals(id)) {
                boolean on = verb.equals("retweet") || verb.equals("create");
                String flag = verb.endsWith("retweet") ? "retweeted" : "favorited";
                String count = verb.endsWith("retweet") ? "retweet_count" : "favorite_count";
                // show only reads the tweet.
                if (!verb.equals("show") && !tweet.get(flag).equals(on)) {
                    tweet.put(flag, on);
                    tweet.put(count, (Integer) tweet.get(count) + (on ? 1 : -1));
                }
                return tweet;
            }
        }
        return verb.equals("user_timeline") ? timeline : null;
    }
}
