/*
 * Fills the FeedData lists in place from the club's matches. Each finished match gets a report, a
 * highlights video and three photos. A scheduled match kicking off within three days gets a
 * preview. Thirty generic stories follow, each with a photo and a video. The lists are then sorted
 * newest first, and ids, image and video addresses are numbered by that order, so they shift when
 * items are added. One tweet is built per news item in that order. The static page builders return
 * fixed content, apart from squad, which counts appearances from the data set's finished matches.
 */
package com.galvimex.stubs.feeds;

import com.galvimex.stubs.feeds.FeedData.Match;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import static com.galvimex.stubs.feeds.FeedData.DAY;
import static com.galvimex.stubs.feeds.FeedData.HOUR;
import static com.galvimex.stubs.feeds.FeedData.TEAM_ID;
import static com.galvimex.stubs.feeds.FeedData.abbrev;
import static com.galvimex.stubs.feeds.FeedData.personName;
import static com.galvimex.stubs.feeds.FeedData.teamName;
import static com.galvimex.stubs.feeds.Json.obj;

/**
 * Stand-in for the club's feed servers, used by the tests and the start example: the club's news,
 * photos, videos, Instagram posts, tweets and fixed pages (idols, history, squad, titles, stadium,
 * ads), made from the matches of the data set.
 */
final class FeedMedia {

    static final String TWITTER = "ExampleClubAccount";
    private static final String NEWS = "http://www.news-site.example/";
    private static final String[] TOPICS = {"Entrenamiento abierto en el Estadio de La Ribera",
            "Renovó su contrato %s", "Parte médico: %s vuelve a entrenar con el grupo",
            "Venta de entradas para socios", "La reserva ganó y sigue puntera", "Nueva camiseta alternativa",
            "Conferencia de prensa del cuerpo técnico", "Obras en la sede social",
            "Lista de convocados: vuelve %s", "Las inferiores visitaron el museo del club"};

    private FeedMedia() {
    }

    static void fill(FeedData d) {
        List<Match> club = d.matchesOf(TEAM_ID, 0);
        String[] squad = new String[15];
        for (int shirt = 1; shirt <= 15; shirt++) {
            squad[shirt - 1] = personName(TEAM_ID * 100 + shirt);
        }
        for (Match m : club) {
            String game = abbrev(m.home) + " " + m.a + "-" + m.b + " " + abbrev(m.away);
            if (m.status == 2) {
                d.news.add(obj("title", "Crónica: " + game, "content", article(m.comp.name + ", " + m.round + ": "
                        + teamName(m.home) + " " + m.a + ", " + teamName(m.away) + " " + m.b), "pub_date", m.time + 3 * HOUR));
                d.videos.add(video("Resumen: " + game, m.comp.name + ", " + m.round, m.time + 4 * HOUR));
                for (int i = 1; i <= 3; i++) {
                    d.photos.add(photo(abbrev(m.home) + " - " + abbrev(m.away) + " (" + i + "/3)", m.time + i * 1800, m.home));
                }
            } else if (m.time - 3 * DAY < d.now && m.status == 1) {
                d.news.add(obj("title", "Previa: " + teamName(m.home) + " vs " + teamName(m.away), "content",
                        article(m.comp.name + ", " + m.round + ": " + teamName(m.home) + " vs " + teamName(m.away)), "pub_date", m.time - 3 * DAY));
            }
        }
        for (int i = 0; i < 30; i++) {
            String title = String.format(TOPICS[i % TOPICS.length], squad[(i * 7) % 15]);
            long time = d.now - (i * 13 + 5) * HOUR;
            // The day in the lead keeps stories that repeat a headline apart.
            d.news.add(obj("title", title, "content", article(title + ", " + new SimpleDateFormat("d/M", Locale.US).format(new Date(time * 1000))), "pub_date", time));
            d.photos.add(photo("Entrenamiento " + (i + 1), time, TEAM_ID));
            d.videos.add(video(title, "Video del club", time));
        }
        sortByTime(d.news, "pub_date");
        sortByTime(d.photos, "date_service_upload");
        sortByTime(d.videos, "date_pub");
        SimpleDateFormat twitterDate = new SimpleDateFormat("EEE MMM dd HH:mm:ss Z yyyy", Locale.US);
        twitterDate.setTimeZone(TimeZone.getTimeZone("UTC"));
        for (int i = 0; i < d.news.size(); i++) {
            Map<String, Object> item = d.news.get(i);
            item.put("img_url", NEWS + "img/news/" + (i + 1) + ".jpg");
            item.put("news_url", NEWS + "noticias/" + (i + 1));
            long id = 1000000000000L + (d.news.size() - i) * 1000L;
            String text = item.get("title") + " " + item.get("news_url") + " #Ribera";
            // Unlike the Twitter API, where favorite and retweet counts reflect real activity,
            // here both are derived from the tweet id.
            d.tweets.add(obj("id", id, "id_str", String.valueOf(id), "text", text,
                    "created_at", twitterDate.format(new Date((Long) item.get("pub_date") * 1000)),
                    "favorited", false, "retweeted", false, "favorite_count", (int) (id / 1000 % 40),
                    "retweet_count", (int) (id / 1000 % 15), "in_reply_to_status_id", null,
                    "user", obj("id", 150000001L, "id_str", "150000001", "name", teamName(TEAM_ID), "screen_name", TWITTER,
                            "profile_image_url", "http://www.sports-media.example/twitter/ribera.png"),
                    "entities", obj("hashtags", Collections.singletonList(obj("text", "Ribera", "indices",
                            Arrays.asList(text.length() - 7, text.length()))), "urls", new ArrayList<Object>(),
                            "user_mentions", new ArrayList<Object>())));
        }
        for (int i = 0; i < d.photos.size(); i++) {
            number(d.photos.get(i), 70001 + i);
        }
        for (int i = 0; i < d.videos.size(); i++) {
            String key = String.format(Locale.US, "rib%08d", i + 1);
            Map<String, Object> video = d.videos.get(i);
            video.put("id", 9001 + i);
            video.put("thumb_lnk", "http://www.fanfeed.example/partnervideo/thumbs/" + key + ".jpg");
            video.put("v_lnk", "http://www.youtube.com/watch?v=" + key);
        }
        for (int i = 0; i < 24; i++) {
            long number = 2024 - i;
            String img = "http://www.sports-media.example/instagram/" + number;
            d.posts.add(obj("number", number, "link", "https://www.instagram.com/p/RIB" + number + "/", "type", "image",
                    "created_time", String.valueOf(d.now - (i * 9 + 2) * HOUR),
                    "images", obj("thumbnail", image(img + "_t.jpg", 150), "low_resolution", image(img + "_l.jpg", 320),
                            "standard_resolution", image(img + "_s.jpg", 640)),
                    "likes", obj("count", 300 + number % 97 * 11), "comments", obj("count", number % 23),
                    "caption", obj("text", TOPICS[i % TOPICS.length].replace("%s", squad[i % 15]) + " #Ribera"),
                    "tags", Collections.singletonList("Ribera"), "filter", "Normal"));
        }
    }

    private static String article(String lead) {
        return "<p><b>" + lead + ".</b></p><p>Toda la información del club, con la palabra de los protagonistas"
                + " y las imágenes de la jornada.</p>";
    }

    private static Map<String, Object> image(String url, int size) {
        return obj("url", url, "width", size, "height", size);
    }

    /** Gives a photo its image id and the address of its picture. */
    static void number(Map<String, Object> photo, int id) {
        photo.put("himg_id", id);
        photo.put("url", "http://www.feeds.example/partnerimg/img/" + id + ".jpg");
    }

    static Map<String, Object> photo(String title, long time, int team) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        return obj("title", title, "credits", "Prensa " + abbrev(TEAM_ID), "date_service_taken", format.format(new Date(time * 1000)),
                "date_service_upload", time + HOUR, "geo_lat", String.valueOf(-34.6 - team * 0.05),
                "geo_lon", String.valueOf(-58.4 + team * 0.05), "width", 1024, "height", 683,
                "nbviews", (int) (time / 60 % 5000), "provider_id", 31);
    }

    private static Map<String, Object> video(String title, String description, long time) {
        int seconds = 60 + (int) (time / 60 % 540);
        return obj("fk_relation_id", 31, "date_pub", time, "v_title", title, "v_desc", description,
                "v_duration", String.format(Locale.US, "%d:%02d", seconds / 60, seconds % 60), "seconds", seconds,
                "v_nbviews", String.valueOf(time / 100 % 90000));
    }

    private static void sortByTime(List<Map<String, Object>> list, final String key) {
        Collections.sort(list, new Comparator<Map<String, Object>>() {
            @Override
            public int compare(Map<String, Object> o1, Map<String, Object> o2) {
                return Long.compare((Long) o2.get(key), (Long) o1.get(key));
            }
        });
    }

    static List<Object> idols() {
        String[][] idols = {{"Hugo Ferreyra", "Delantero", "Máximo goleador de la historia del club, 218 goles entre 1931 y 1945."},
                {"Ángel Domínguez", "Arquero", "Atajó en seis campeonatos y fue capitán durante una década."},
                {"Roberto Salinas", "Mediocampista", "El cerebro del equipo campeón de América."},
                {"Carlos Ibarra", "Defensor", "Jugó 420 partidos con la camiseta del club."},
                {"Oscar Pereyra", "Delantero", "Goleador de dos Copas Libertadores."},
                {"Jorge Medina", "Mediocampista", "Volvió al club para retirarse campeón."}};
        List<Object> list = new ArrayList<Object>();
        for (int i = 0; i < idols.length; i++) {
            list.add(obj("player_name", idols[i][0], "player_position", idols[i][1], "player_description", idols[i][2],
                    "img_url", "http://www.team-site.example/img/idols/" + (i + 1) + ".jpg"));
        }
        return list;
    }

    static List<Object> history() {
        String[][] events = {{"1905", "La fundación", "Un grupo de jóvenes del barrio funda el club junto al río."},
                {"1913", "Primera división", "El club llega a la máxima categoría."},
                {"1940", "El estadio", "Se inaugura el Estadio de La Ribera."},
                {"1978", "Campeón de América", "Primera Copa Libertadores del club."},
                {"1995", "El segundo título continental", "Otra vez campeón de la Copa Libertadores."},
                {"2003", "Campeón del mundo", "El club gana la copa intercontinental."},
                {"2015", "Centenario del estadio renovado", "Termina la renovación de las tribunas."}};
        List<Object> list = new ArrayList<Object>();
        for (int i = 0; i < events.length; i++) {
            list.add(obj("title", events[i][1], "date", events[i][0], "description", events[i][2],
                    "img_url", NEWS + "img/history/" + (i + 1) + ".jpg"));
        }
        return list;
    }

    /** The club's players, goalkeepers first, with the matches each has played so far. */
    static List<Object> squad(FeedData d) {
        List<Object> list = new ArrayList<Object>();
        for (int position = 0; position < 4; position++) {
            for (int shirt = 1; shirt <= 15; shirt++) {
                if (FeedData.position(shirt) != position) {
                    continue;
                }
                int id = TEAM_ID * 100 + shirt, played = 0;
                for (Match m : d.matchesOf(TEAM_ID, 0)) {
                    boolean in = m.status == 2 && shirt <= 11;
                    for (FeedData.Event e : m.events) {
                        in |= m.status == 2 && e.code.equals("S") && e.person == id;
                    }
                    played += in ? 1 : 0;
                }
                list.add(obj("player_id", String.valueOf(id), "player_name", personName(id), "tshirt_number", shirt,
                        "player_position", FeedData.positionName(shirt),
                        "img_url", FeedData.MEDIA + "persons/1000/" + id + ".jpg", "player_city", FeedData.TEAMS[shirt % 13][2],
                        "player_birthdate", String.format(Locale.US, "%02d/%02d/%d", 1 + shirt % 28, 1 + shirt % 12, d.year - 19 - shirt),
                        "player_heigh", "1," + (70 + shirt) + " m", "player_weight", (68 + shirt) + " kg",
                        "player_arrival", String.valueOf(d.year - shirt % 5), "player_number_matches", String.valueOf(played)));
            }
        }
        return list;
    }

    static List<Object> titles() {
        List<Object> list = new ArrayList<Object>();
        list.add(obj("category", "Internacionales", "img_url", NEWS + "img/titles/1.png", "titles", titleList(
                "Copa Libertadores", "1978, 1995", "Copa Intercontinental", "2003")));
        list.add(obj("category", "Nacionales", "img_url", NEWS + "img/titles/2.png", "titles", titleList(
                "Primera División", "1919, 1931, 1944, 1965, 1992, 2011", "Copa Nacional", "1969, 2012")));
        return list;
    }

    private static List<Object> titleList(String... competitionDates) {
        List<Object> list = new ArrayList<Object>();
        for (int i = 0; i < competitionDates.length; i += 2) {
            list.add(obj("competition", competitionDates[i], "dates", competitionDates[i + 1]));
        }
        return list;
    }

    static List<Object> stadium() {
        String map = "http://maps.google.com/maps?q=-34.65,-58.35";
        List<Object> list = new ArrayList<Object>();
        list.add(obj("title", "Estadio de La Ribera", "img_url", NEWS + "img/stadium/1.jpg", "url", map, "description",
                "Inaugurado el 25 de mayo de 1940-Tribunas renovadas en 2015-Junto al río, en el barrio de La Ribera"));
        list.add(obj("title", "Ficha técnica", "img_url", NEWS + "img/stadium/2.jpg",
                "description", "Capacidad:54000,Inauguración:1940,Medidas:105 x 68 m,Dirección:Av. Ribera 805"));
        return list;
    }

    static Map<String, Object> ads() {
        String host = "http://api.appsfire.com/";
        List<Object> ads = new ArrayList<Object>();
        String[][] apps = {{"Fútbol Manager", "com.example.futbolmanager", "Deportes", "Armá tu equipo y ganá el torneo."},
                {"Resultados en vivo", "com.example.resultados", "Noticias", "Todos los partidos minuto a minuto."}};
        for (int i = 0; i < apps.length; i++) {
            List<Object> screenshots = new ArrayList<Object>();
            Collections.addAll(screenshots, host + "shots/" + (i + 1) + "_1.png", host + "shots/" + (i + 1) + "_2.png");
            ads.add(obj("ad", obj("title", apps[i][0], "pkgname", apps[i][1], "category", apps[i][2], "categoryid", String.valueOf(17 + i),
                    "description", apps[i][3], "clkurl", host + "v2/click?ad=" + (i + 1) + "&uid={USER_UNIQUE_ID}",
                    "impressionurl", host + "v2/impression?ad=" + (i + 1), "iconurl", host + "icons/" + (i + 1) + ".png",
                    "minosversion", 4, "api_level", 14, "device_type", "android", "countries", "AR,UY,CL",
                    "downloads", (i + 1) * 50000 + "+", "rating", 4, "screenshots", screenshots)));
        }
        return obj("status", "ok", "message", "", "total_records", ads.size(), "limit", ads.size(), "ads", ads);
    }
}
