/*
 * Builds the whole data set once, in the constructor, from the clock at that moment. Fixtures are
 * laid out relative to now, and each match's status and live minute come from its kick-off time.
 * Events and scores come from a Random seeded with the match id, so a match's generated events
 * depend only on its id and teams, while the clock decides how many of them count. Semi-final and
 * final teams are read from earlier results, so the group matches must be added before them. After
 * all matches are sorted by time, FeedMedia.fill adds the media. The lookups and matchJson read
 * this data on demand, and table recomputes standings on each call.
 */
package com.galvimex.stubs.feeds;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import static com.galvimex.stubs.feeds.Json.obj;

/**
 * Stand-in for the club's feed servers, used by the tests and the start example: the one data set
 * every feed answer is computed from. A club (team 1 of application 31), three competitions with
 * their teams and players, and matches played, live and to come around the time the data set is
 * made, each with its events; plus the club's news, photos, videos, squad and other pages.
 */
final class FeedData {

    static final int TEAM_ID = 1;
    static final long HOUR = 3600, DAY = 24 * HOUR, WEEK = 7 * DAY;
    static final String MEDIA = "http://www.sports-media.example/gsm_medias/soccer/";

    /** Name, abbreviation and city of team id = index + 1. */
    static final String[][] TEAMS = {
            {"Club Atlético Ribera", "RIB", "La Ribera"}, {"Racing del Norte", "RAN", "Norte"},
            {"Puerto Unido", "PUE", "Puerto"}, {"Sportivo Sur", "SSU", "Villa Sur"},
            {"Estudiantes del Valle", "EDV", "El Valle"}, {"Deportivo Llano", "DLL", "Llano"},
            {"Atlético Andino", "AND", "Cordillera"}, {"Nacional Costa", "NCO", "Costa"},
            {"Real Altiplano", "RAL", "Altiplano"}, {"Unión Pampa", "UPA", "Pampa"},
            {"Cerro Verde", "CEV", "Cerro"}, {"Lobos del Mar", "LDM", "Bahía"},
            {"Defensores de Paso", "DDP", "Paso"}};
    /** Strength of team id, index 0 unused. */
    private static final int[] STRENGTH = {0, 3, 2, 1, 1, 1, 1, 2, 1, 1, 2, 1, 1, 1};
    private static final String[] CLUB_PLAYERS = {"Martín Ocampo", "Lucas Ferreyra", "Nicolás Paredes",
            "Diego Salvatierra", "Tomás Villalba", "Franco Benítez", "Julián Acosta", "Matías Roldán",
            "Santiago Ibarra", "Gonzalo Pereyra", "Emiliano Sosa", "Pablo Cáceres", "Ramiro Godoy",
            "Bruno Medina", "Leandro Quiroga"};
    private static final String[] FIRST = {"Agustín", "Carlos", "Federico", "Hernán", "Ignacio", "Joaquín",
            "Kevin", "Lautaro", "Marcos", "Nahuel", "Óscar", "Rodrigo", "Sebastián", "Walter", "Facundo"};
    private static final String[] LAST = {"Aguirre", "Blanco", "Correa", "Domínguez", "Escobar", "Funes",
            "Giménez", "Herrera", "Ledesma", "Maidana", "Núñez", "Ortiz", "Ponce", "Ríos", "Toledo", "Vera"};
    static final String[] POSITIONS = {"Goalkeeper", "Defender", "Midfielder", "Forward"};
    private static final String[] POSITION_NAMES = {"Arquero", "Defensor", "Mediocampista", "Delantero"};
    /** Shirts most likely to score. */
    private static final int[] SCORERS = {11, 11, 11, 10, 10, 10, 9, 8, 7, 6, 4, 3};

    /** A competition of type 1 (league) or 2 (cup). */
    static final class Comp {
        final long cid, sid;
        final String name, area, color;
        final int type;

        Comp(long cid, long sid, String name, String area, int type, String color) {
            this.cid = cid;
            this.sid = sid;
            this.name = name;
            this.area = area;
            this.type = type;
            this.color = color;
        }
    }

    static final class Event {
        String type, code, score;
        int minute, extra = -1, person, person2;
        boolean home;
    }

    static final class Match {
        long id, time;
        Comp comp;
        int home, away, gameweek, status, a = -1, b = -1, ha = -1, hb = -1, psa = -1, psb = -1, minute = -1;
        String round, group, period;
        /** Knock-out matches have no group. */
        boolean knockout;
        final List<Event> events = new ArrayList<Event>();

        boolean played() {
            return status == 2 || status == 6;
        }

        boolean has(int team) {
            return home == team || away == team;
        }

        int winner() {
            int diff = a != b ? a - b : psa - psb;
            return status != 2 || diff == 0 ? 0 : diff > 0 ? home : away;
        }
    }

    final long now = System.currentTimeMillis() / 1000;
    final int year = Calendar.getInstance().get(Calendar.YEAR);
    final List<Comp> comps = new ArrayList<Comp>();
    /** Every match, by kick-off time. */
    final List<Match> matches = new ArrayList<Match>();
    final List<Map<String, Object>> news = new ArrayList<Map<String, Object>>();
    final List<Map<String, Object>> photos = new ArrayList<Map<String, Object>>();
    final List<Map<String, Object>> videos = new ArrayList<Map<String, Object>>();
    final List<Map<String, Object>> posts = new ArrayList<Map<String, Object>>();
    final List<Map<String, Object>> tweets = new ArrayList<Map<String, Object>>();

    FeedData() {
        Comp league = new Comp(10, 2110, "Liga Profesional", "Argentina", 1, "#1E88E5");
        Comp libertadores = new Comp(54, 2154, "Copa Libertadores", "Sudamérica", 2, "#F9A825");
        Comp cup = new Comp(30, 2130, "Copa Nacional", "Argentina", 2, "#43A047");
        Collections.addAll(comps, league, libertadores, cup);

        // League: teams 1-6, two legs, one round a week; the club's match of round 7 is being played.
        for (int r = 0; r < 10; r++) {
            for (int k = 0; k < 3; k++) {
                int[] p = pair(6, r, k);
                long time = now + (r - 6) * WEEK + (k - 1) * 2 * HOUR;
                if (r == 6) {
                    time = p[0] == TEAM_ID || p[1] == TEAM_ID ? now - 67 * 60 : now - DAY + k * HOUR;
                }
                add(1001 + r * 10 + k, league, r + 1, "Fecha " + (r + 1), "all", p[0], p[1], time);
            }
        }
        // Libertadores: two groups of four, then semi-finals and a final to come.
        int[][] groups = {{1, 7, 8, 9}, {2, 10, 11, 12}};
        for (int d = 0; d < 6; d++) {
            for (int g = 0; g < 2; g++) {
                for (int k = 0; k < 2; k++) {
                    int[] p = pair(4, d, k);
                    add(5401 + d * 10 + g * 2 + k, libertadores, d + 1, "Fase de grupos", g == 0 ? "Grupo A" : "Grupo B",
                            groups[g][p[0] - 1], groups[g][p[1] - 1], now - (16 - 2 * d) * WEEK + 3 * DAY + (g * 2 + k) * HOUR);
                }
            }
        }
        Match s1 = add(5471, libertadores, 7, "Semifinal", null, placed(libertadores, "Grupo A", 0),
                placed(libertadores, "Grupo B", 1), now - 3 * WEEK + 3 * DAY);
        Match s2 = add(5472, libertadores, 7, "Semifinal", null, placed(libertadores, "Grupo B", 0),
                placed(libertadores, "Grupo A", 1), now - 3 * WEEK + 4 * DAY);
        add(5481, libertadores, 8, "Final", null, s1.winner(), s2.winner(), now + 5 * WEEK + 4 * DAY);
        // National cup: one knock-out match of the club in each round; one match put off.
        add(3011, cup, 1, "Octavos de final", null, TEAM_ID, 13, now - 8 * WEEK + 2 * DAY);
        Match other = add(3012, cup, 1, "Octavos de final", null, 4, 5, now - 8 * WEEK + 2 * DAY + 2 * HOUR);
        add(3021, cup, 2, "Cuartos de final", null, 3, TEAM_ID, now + 2 * WEEK + 2 * DAY);
        add(3022, cup, 2, "Cuartos de final", null, other.winner(), 6, now + 2 * WEEK + 3 * DAY).status = 3;
        Collections.sort(matches, new Comparator<Match>() {
            @Override
            public int compare(Match m1, Match m2) {
                return Long.compare(m1.time, m2.time);
            }
        });
        FeedMedia.fill(this);
    }

    /** Teams of pairing k in round r of a two-leg round robin of n teams, numbered from 1. */
    private static int[] pair(int n, int r, int k) {
        int leg = r / (n - 1), round = r % (n - 1);
        int x = k == 0 ? 0 : 1 + (k - 1 + round) % (n - 1), y = 1 + (n - 2 - k + round) % (n - 1);
        boolean swap = (k + round + leg) % 2 == 1;
        return swap ? new int[]{y + 1, x + 1} : new int[]{x + 1, y + 1};
    }

    private Match add(long id, Comp comp, int gameweek, String round, String group, int home, int away, long time) {
        Match m = new Match();
        m.id = id;
        m.comp = comp;
        m.gameweek = gameweek;
        m.round = round;
        m.group = group;
        m.home = home;
        m.away = away;
        m.time = time;
        m.knockout = group == null;
        m.status = time + 2 * HOUR < now ? 2 : time <= now ? 6 : 1;
        if (m.status == 6) {
            long minutes = (now - time) / 60;
            m.minute = (int) (minutes <= 45 ? minutes : minutes < 60 ? 45 : Math.min(90, minutes - 15));
            m.period = minutes <= 45 ? "1H" : minutes < 60 ? "HT" : "2H";
        }
        if (m.played()) {
            play(m);
        }
        matches.add(m);
        return m;
    }

    /** Makes up the match's events from its id, up to the minute being played, and its score. */
    private static void play(Match m) {
        Random rnd = new Random(m.id);
        int goalsHome = rnd.nextInt(2 + STRENGTH[m.home]), goalsAway = rnd.nextInt(1 + STRENGTH[m.away]);
        List<Event> all = new ArrayList<Event>();
        for (int i = 0; i < goalsHome + goalsAway; i++) {
            all.add(event(m, rnd, "Goal", rnd.nextInt(8) == 0 ? "PG" : "G", i < goalsHome, SCORERS[rnd.nextInt(SCORERS.length)]));
        }
        for (int side = 0; side < 2; side++) {
            for (int i = rnd.nextInt(4); i > 0; i--) {
                all.add(event(m, rnd, "Card", "YC", side == 0, 2 + rnd.nextInt(10)));
            }
            if (rnd.nextInt(8) == 0) {
                all.add(event(m, rnd, "Card", "RC", side == 0, 2 + rnd.nextInt(10)));
            }
            int[] out = {2 + rnd.nextInt(4), 6 + rnd.nextInt(4), 10 + rnd.nextInt(2)};
            for (int i = 0; i < 3; i++) {
                Event sub = event(m, rnd, "Subs", "S", side == 0, 13 + i);
                sub.minute = 55 + rnd.nextInt(35);
                sub.extra = -1;
                sub.person2 = (side == 0 ? m.home : m.away) * 100 + out[i];
                all.add(sub);
            }
        }
        Collections.sort(all, new Comparator<Event>() {
            @Override
            public int compare(Event e1, Event e2) {
                return e1.minute != e2.minute ? e1.minute - e2.minute : e1.extra - e2.extra;
            }
        });
        int end = m.status == 6 ? m.minute : 90;
        m.a = m.b = m.ha = m.hb = 0;
        for (Event e : all) {
            if (e.minute > end) {
                break;
            }
            if (e.type.equals("Goal")) {
                if (e.home) {
                    m.a++;
                } else {
                    m.b++;
                }
                e.score = m.a + "-" + m.b;
                if (e.minute <= 45) {
                    m.ha = m.a;
                    m.hb = m.b;
                }
            }
            m.events.add(e);
        }
        if (m.status == 2) {
            m.period = "FT";
            if (m.knockout && m.a == m.b) {
                m.psa = 3 + rnd.nextInt(3);
                m.psb = m.psa + (rnd.nextBoolean() ? 1 : -1);
            }
        }
    }

    private static Event event(Match m, Random rnd, String type, String code, boolean home, int shirt) {
        Event e = new Event();
        e.type = type;
        e.code = code;
        e.home = home;
        e.person = (home ? m.home : m.away) * 100 + shirt;
        e.minute = 1 + rnd.nextInt(92);
        if (e.minute > 90) {
            e.extra = e.minute - 90;
            e.minute = 90;
        }
        return e;
    }

    static String teamName(int team) {
        return TEAMS[team - 1][0];
    }

    static String abbrev(int team) {
        return TEAMS[team - 1][1];
    }

    static boolean hasPhoto(int team) {
        return team != 13;
    }

    /** Players are numbered team * 100 + shirt: 1-11 start, 12-15 on the bench. */
    static String personName(int person) {
        int team = person / 100, shirt = person % 100;
        return team == TEAM_ID ? CLUB_PLAYERS[shirt - 1]
                : FIRST[(team * 4 + shirt) % FIRST.length] + " " + LAST[(team * 5 + shirt) % LAST.length];
    }

    /** 0 goalkeeper, 1 defender, 2 midfielder, 3 forward. */
    static int position(int shirt) {
        return shirt == 1 || shirt == 12 ? 0 : shirt <= 5 || shirt == 13 ? 1 : shirt <= 9 || shirt == 14 ? 2 : 3;
    }

    static String positionName(int shirt) {
        return POSITION_NAMES[position(shirt)];
    }

    Match match(long id) {
        for (Match m : matches) {
            if (m.id == id) {
                return m;
            }
        }
        return null;
    }

    /** The team placed at index place of a group's table. */
    private int placed(Comp comp, String group, int place) {
        return table(comp, group, 1, true, Integer.MAX_VALUE).get(place).team;
    }

    /** Groups of a competition that have a table: "all" for a league, none for a cup. */
    List<String> groups(Comp comp) {
        Set<String> groups = new LinkedHashSet<String>();
        for (Match m : matches) {
            if (m.comp == comp && m.group != null) {
                groups.add(m.group);
            }
        }
        return new ArrayList<String>(groups);
    }

    static final class Row implements Comparable<Row> {
        final int team;
        int won, draw, lost, pro, against, rank;

        Row(int team) {
            this.team = team;
        }

        void add(int scored, int conceded) {
            pro += scored;
            against += conceded;
            if (scored > conceded) {
                won++;
            } else if (scored == conceded) {
                draw++;
            } else {
                lost++;
            }
        }

        /** By points, goal difference, goals scored, then team id. */
        @Override
        public int compareTo(Row o) {
            int[] diffs = {3 * (o.won - won) + o.draw - draw, o.pro - o.against - pro + against, o.pro - pro, team - o.team};
            for (int diff : diffs) {
                if (diff != 0) {
                    return diff;
                }
            }
            return 0;
        }
    }

    /**
     * The table of a group ("all" for a league) from its played matches up to a game week. Type 1
     * counts every match, 2 home matches only, 3 away matches only; halftime scores when not
     * fullScore.
     */
    List<Row> table(Comp comp, String group, int type, boolean fullScore, int maxGameweek) {
        Map<Integer, Row> rows = new LinkedHashMap<Integer, Row>();
        for (Match m : matches) {
            if (m.comp == comp && group.equals(m.group)) {
                if (!rows.containsKey(m.home)) {
                    rows.put(m.home, new Row(m.home));
                }
                if (!rows.containsKey(m.away)) {
                    rows.put(m.away, new Row(m.away));
                }
                if (m.status == 2 && m.gameweek <= maxGameweek) {
                    int a = fullScore ? m.a : m.ha, b = fullScore ? m.b : m.hb;
                    if (type != 3) {
                        rows.get(m.home).add(a, b);
                    }
                    if (type != 2) {
                        rows.get(m.away).add(b, a);
                    }
                }
            }
        }
        List<Row> table = new ArrayList<Row>(rows.values());
        Collections.sort(table);
        for (int i = 0; i < table.size(); i++) {
            table.get(i).rank = i + 1;
        }
        return table;
    }

    /** The matches of a team (0: every team) in a competition (0: every one), by time. */
    List<Match> matchesOf(int team, long cid) {
        List<Match> list = new ArrayList<Match>();
        for (Match m : matches) {
            if ((team == 0 || m.has(team)) && (cid == 0 || m.comp.cid == cid)) {
                list.add(m);
            }
        }
        return list;
    }

    Map<String, Object> matchJson(Match m) {
        int winner = m.winner();
        String[] home = TEAMS[m.home - 1];
        return obj("id", m.id, "cid", m.comp.cid, "sid", m.comp.sid, "comp_name", m.comp.name,
                "season_name", String.valueOf(year), "gameweek", m.gameweek, "round_name", m.round,
                "fk_status_id", m.status, "is_live", m.status == 6, "event_period", m.period,
                "minutes", m.minute, "minutes_extra", -1, "datetime_utc", m.time, "eventday", m.time - m.time % DAY,
                "part_a1_id", m.home, "part_a1_name", home[0], "part_a1_abbrev_name", home[1], "a1_has_pic", hasPhoto(m.home),
                "part_b1_id", m.away, "part_b1_name", teamName(m.away), "part_b1_abbrev_name", abbrev(m.away),
                "b1_has_pic", hasPhoto(m.away), "full_score_a", m.a, "full_score_b", m.b,
                "halftime_score_a", m.ha, "halftime_score_b", m.hb, "ps_a", m.psa, "ps_b", m.psb,
                "winner_id", winner, "winner_status", m.status != 2 ? null : winner == 0 ? "draw" : winner == m.home ? "home" : "away",
                "fk_place_id", 500 + m.home, "place_name", "Estadio de " + home[2], "place_city_name", home[2],
                "place_area_id", 1, "place_area_name", "Argentina",
                "place_geo_lat", -34.6 - m.home * 0.05, "place_geo_lon", -58.4 + m.home * 0.05,
                "has_stats", m.played(), "rnd_form_type", m.knockout ? 2 : 1, "u_pdf", "",
                "a_but", 0, "a_time", 0, "a_comp", 0,
                "a1_match_history", new ArrayList<Object>(), "b1_match_history", new ArrayList<Object>());
    }
}
