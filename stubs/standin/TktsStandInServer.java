// Stand-in for the app's outside servers (booths, listings, magazine, extras, FAQs, distance matrix): a
// loopback HTTP server that builds every answer from its own data file, /standin/tkts-data.json.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The app's Volley queue sends https://HOST/PATH to baseUrl() + /HOST/PATH, so routes start with the
 * host. Dates in the data are day offsets, turned into real dates from today at each request.
 */
public final class TktsStandInServer {

    private static final String TICKETS = "/api.ticket-service.example/1.2/";
    private static final String BOOTH_INFO = "/api.tickets.example/tkts/1.2/tktsboothinfo/";
    private static final String MAGAZINE = "/api.theatre-tickets.example/tkts/1.2/";
    private static final String EXTRAS = "/api.example-org.example/tkts/1.2/extrasmenu";
    private static final String FAQ_LANGUAGES = "/api.booth-service.example/booth/1.2/faqlanguage";
    private static final String SHOW = "/api.listings.example/booth/1.2/show/";
    /** The map host's distance matrix; matched at the end of the path, whatever the host. */
    private static final String DISTANCE = "/maps/api/distancematrix/json";
    private static final String IMAGES = "/img/";
    private static final String PAGES = "/page/";

    private static final DateTimeFormatter DATE_TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss");
    private static final DateTimeFormatter SHOW_TIME = DateTimeFormatter.ofPattern("hh:mm a", Locale.US);
    private static final DateTimeFormatter LISTING_TIME = DateTimeFormatter.ofPattern("h:mm a", Locale.US);
    /** Next-day matinees are the next day's times at a matinee booth that start before this. */
    private static final LocalTime EVENING = LocalTime.of(17, 0);

    private final HttpServer server;
    private final JSONObject data;
    private final List<String> requests = new CopyOnWriteArrayList<>();
    private volatile boolean announcementEnabled = true;

    private TktsStandInServer(HttpServer server, JSONObject data) {
        this.server = server;
        this.data = data;
    }

    /** Loads the data, binds the loopback address on a free port and starts serving. */
    public static TktsStandInServer start() {
        try (InputStream in = TktsStandInServer.class.getResourceAsStream("/standin/tkts-data.json")) {
            JSONObject data = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            TktsStandInServer standIn = new TktsStandInServer(server, data);
            server.createContext("/", standIn::handle);
            server.start();
            return standIn;
        } catch (IOException | JSONException e) {
            throw new IllegalStateException("stand-in server did not start", e);
        }
    }

    public String baseUrl() {
        InetSocketAddress address = server.getAddress();
        return "http://" + address.getAddress().getHostAddress() + ":" + address.getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** Off: the announcement query gets 404, so the app shows no card. */
    public void setAnnouncementEnabled(boolean enabled) {
        announcementEnabled = enabled;
    }

    /** Every request so far, oldest first, as "METHOD /path?query" plus " body" when one was sent. */
    public List<String> requests() {
        return new ArrayList<>(requests);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String method = exchange.getRequestMethod();
        String path = exchange.getRequestURI().getPath();
        String query = exchange.getRequestURI().getRawQuery();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        requests.add(method + " " + path + (query == null ? "" : "?" + query) + (body.isEmpty() ? "" : " " + body));
        try {
            Object answer = route(method, path, query, body, LocalDate.now());
            if (answer == null) {
                send(exchange, 404, "application/json", error("Not found: " + path));
            } else if (answer instanceof byte[]) {
                send(exchange, 200, "image/png", (byte[]) answer);
            } else {
                send(exchange, 200, answer instanceof String ? "text/html" : "application/json", answer.toString());
            }
        } catch (NumberFormatException e) {
            send(exchange, 404, "application/json", error("Not found: " + path));
        } catch (JSONException e) {
            send(exchange, 400, "application/json", error(e.getMessage()));
        } catch (RuntimeException e) {
            send(exchange, 500, "application/json", error(String.valueOf(e)));
        } finally {
            exchange.close();
        }
    }

    /** The answer for one request: JSON, an HTML page (String), a PNG (byte[]), or null for 404. */
    private Object route(String method, String path, String query, String body, LocalDate today) throws JSONException, IOException {
        if (path.startsWith(TICKETS + "tktsbooth")) return booths(path.substring(TICKETS.length() + "tktsbooth".length()), false, today);
        if (path.startsWith(BOOTH_INFO)) return booths(path.substring(BOOTH_INFO.length() - 1), true, today);
        if (path.equals(TICKETS + "alert")) return data.getJSONArray("alerts");
        if (path.equals(TICKETS + "announcement")) return announcementEnabled ? announcement() : null;
        if (path.equals(TICKETS + "mylist/") && method.equals("POST")) return myList(new JSONArray(body));
        if (path.equals(TICKETS + "showdirectory")) return showDirectory();
        if (path.startsWith(MAGAZINE + "articleheader/")) {
            return articleHeaders(Integer.parseInt(path.substring(MAGAZINE.length() + "articleheader/".length())), today);
        }
        if (path.startsWith(MAGAZINE + "article/")) {
            JSONObject article = withId("articles", "ArticleID", path.substring(MAGAZINE.length() + "article/".length()));
            return article == null ? null : article(article, today);
        }
        if (path.equals(EXTRAS)) return withPageUrls("extras", "Name", "MenuItemID", "RowOrder", "OpenInBrowser");
        if (path.equals(FAQ_LANGUAGES)) return withPageUrls("faqLanguages", "FAQLanguageID", "Code", "Name");
        if (path.startsWith(SHOW)) {
            JSONObject show = withId("shows", "ShowID", path.substring(SHOW.length()));
            return show == null ? null : showDetails(show, today);
        }
        if (path.endsWith(DISTANCE)) return distanceMatrix(parameters(query));
        if (path.startsWith(IMAGES) && path.endsWith(".png")) {
            String colour = path.substring(IMAGES.length()).split("/")[0];
            return colour.matches("[0-9a-fA-F]{6}") ? png(Integer.parseInt(colour, 16)) : null;
        }
        if (path.startsWith(PAGES)) {
            JSONObject page = data.getJSONObject("pages").optJSONObject(path.substring(PAGES.length()));
            return page == null ? null : "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + page.getString("title")
                    + "</title></head><body><h1>" + page.getString("title") + "</h1><p>" + page.getString("text") + "</p></body></html>";
        }
        return null;
    }

    /** Every booth for "" or "/", else the one named "/name" (null if none), as list answers or booth information. */
    private Object booths(String name, boolean information, LocalDate today) throws JSONException {
        JSONArray all = new JSONArray();
        for (JSONObject booth : objects(data.getJSONArray("booths"))) {
            JSONObject answer = information ? boothInfo(booth) : booth(booth, today);
            if (name.equalsIgnoreCase("/" + booth.getString("Name"))) return answer;
            all.put(answer);
        }
        return name.isEmpty() || name.equals("/") ? all : null;
    }

    private JSONObject booth(JSONObject booth, LocalDate today) throws JSONException {
        JSONObject opens = booth.getJSONObject("opens");
        String code = booth.getString("code");
        return pick(booth, "BoothID", "Name", "IsOpen", "WaitTime", "OpenStatus", "ClosedMessage", "FullName")
                .put("OpenTime", dateTime(today, opens.getInt("day"), opens.getString("time")))
                .put("PostDateTime", dateTime(today, 0, booth.getString("posted")))
                .put("NextDayMatinee", booth.getBoolean("matinees") ? listedShows(code, 1, true) : JSONObject.NULL)
                .put("ShowsToday", listedShows(code, 0, false))
                .put("RecentShowtimes", listedShows(code, -1, false));
    }

    /**
     * The shows with times at this booth on that day, by type, each time one listing; a show whose
     * untimedAt names the booth is listed there without listings (its times are not posted yet).
     */
    private JSONObject listedShows(String boothCode, int day, boolean matineesOnly) throws JSONException {
        JSONObject byType = new JSONObject().put("Broadway", new JSONArray()).put("OffBroadway", new JSONArray());
        for (JSONObject show : objects(data.getJSONArray("shows"))) {
            JSONArray listings = new JSONArray();
            for (JSONObject time : objects(show.getJSONArray("times"))) {
                LocalTime curtain = LocalTime.parse(time.getString("time"));
                if (time.getInt("day") == day && boothCodes(time).contains(boothCode) && (!matineesOnly || curtain.isBefore(EVENING))) {
                    listings.put(new JSONObject()
                            .put("ShowListingID", time.getInt("id"))
                            .put("Percentage", String.valueOf(time.getInt("off")))
                            .put("Price", price(time))
                            .put("Time", curtain.format(LISTING_TIME))
                            .put("ETKTSBuyURL", buyUrl(show)));
                }
            }
            if (listings.length() == 0 && !Arrays.asList(show.optString("untimedAt").split(",")).contains(boothCode)) continue;
            JSONObject listed = pick(show, "ShowID", "ShowName", "Play", "Genre", "Description", "InPreviews")
                    .put("Listings", listings)
                    .put("TDFMemberBuyURL", link("member", show))
                    .put("Media", show.isNull("media") ? JSONObject.NULL : media(show.getJSONArray("media")));
            if (!show.isNull("colour")) {
                listed.put("ShowImage", new JSONObject().put("ImageURL", image(show.getString("colour"), "show-" + show.getInt("ShowID"))));
            }
            byType.getJSONArray(show.getString("ShowType").replace("-", "")).put(listed);
        }
        return byType;
    }

    private JSONObject boothInfo(JSONObject booth) throws JSONException {
        return pick(booth, "BoothID", "Name", "FullName", "IsOpen", "WaitTime", "StreetAddress", "City", "State", "Zip",
                "HoursOfOperation", "ColumnZeroHeader", "ColumnOneHeader")
                .put("Coordinates", new JSONObject()
                        .put("Latitude", String.valueOf(booth.getDouble("lat")))
                        .put("Longitude", String.valueOf(booth.getDouble("lng"))));
    }

    private JSONObject announcement() throws JSONException {
        JSONObject announcement = data.getJSONObject("announcement");
        return pick(announcement, "AnnouncementID", "Title", "AnnouncementText")
                .put("ImageURL", image(announcement.getString("colour"), "announcement-" + announcement.getInt("AnnouncementID")))
                .put("DestinationURL", page(announcement.getString("page")));
    }

    /** One row per posted id that names a show, in the posted order. */
    private JSONArray myList(JSONArray ids) throws JSONException {
        JSONArray rows = new JSONArray();
        for (int i = 0; i < ids.length(); i++) {
            JSONObject show = withId("shows", "ShowID", String.valueOf(ids.getInt(i)));
            if (show == null) continue;
            rows.put(pick(show, "ShowID", "ShowType")
                    .put("Name", show.getString("ShowName"))
                    .put("Availability", isListedTodayAtAnOpenBooth(show) ? "Available" : "Not Available")
                    .put("IsPlay", show.getBoolean("Play")));
        }
        return rows;
    }

    private boolean isListedTodayAtAnOpenBooth(JSONObject show) throws JSONException {
        for (JSONObject time : objects(show.getJSONArray("times"))) {
            for (JSONObject booth : objects(data.getJSONArray("booths"))) {
                if (time.getInt("day") == 0 && booth.getBoolean("IsOpen") && boothCodes(time).contains(booth.getString("code"))) return true;
            }
        }
        return false;
    }

    private JSONArray showDirectory() throws JSONException {
        List<JSONObject> shows = objects(data.getJSONArray("shows"));
        shows.sort((a, b) -> a.optString("ShowName").compareToIgnoreCase(b.optString("ShowName")));
        JSONArray directory = new JSONArray();
        for (JSONObject show : shows) directory.put(pick(show, "ShowID", "ShowName", "ShowType", "Genre"));
        return directory;
    }

    private JSONObject showDetails(JSONObject show, LocalDate today) throws JSONException {
        JSONObject theatre = show.getJSONObject("theatre");
        boolean coordinates = theatre.optBoolean("publishCoordinates", true);
        JSONArray showTimes = new JSONArray();
        for (JSONObject time : objects(show.getJSONArray("times"))) {
            if (time.getInt("day") < 0) continue;
            showTimes.put(new JSONObject()
                    .put("ShowTimeID", time.getInt("id"))
                    .put("Booths", time.getString("at"))
                    .put("ShowDate", time.has("ShowDate") ? time.get("ShowDate") : dateTime(today, time.getInt("day"), time.getString("time")))
                    .put("ShowTime", LocalTime.parse(time.getString("time")).format(SHOW_TIME))
                    .put("Percentage", time.getInt("off") + "%")
                    .put("TicketPrice", price(time)));
        }
        boolean notAvailable = showTimes.length() == 0;
        JSONObject details = pick(show, "ShowID", "ShowName", "ShowType", "Genre", "Website", "FullPriceRange",
                "FullPriceSeller", "FullPricePhone", "FullPriceURL", "RunningTime", "Intermission", "AgeGuidance",
                "Description", "AccessibilityInfo");
        for (String key : new String[] {"TheatreName", "TheatreStreet", "TheatreCrossStreet", "TheatreCity", "TheatreState",
                "TheatreZip", "TheatreID", "PublicTransportation"}) {
            details.put(key, theatre.get(key));
        }
        return details
                .put("TheatreLatitude", theatre.optString("TheatreLatitude", coordinates ? String.valueOf(theatre.getDouble("lat")) : "0"))
                .put("TheatreLongitude", theatre.optString("TheatreLongitude", coordinates ? String.valueOf(theatre.getDouble("lng")) : "0"))
                .put("ListedAtTKTS", notAvailable ? "Not at the moment" : "Yes")
                .put("PreviewsStart", date(today, show, "previews"))
                .put("OpeningDate", date(today, show, "opening"))
                .put("ClosingDate", date(today, show, "closing"))
                .put("ETKTSBuyURL", buyUrl(show))
                .put("TDFWebURL", link("share", show))
                .put("Media", show.isNull("media") ? new JSONArray() : media(show.getJSONArray("media")))
                .put("AvailabilityItem", new JSONObject()
                        .put("IsNotAvailable", notAvailable)
                        .put("NotAvailableText", notAvailable ? "Not at the booths now" : "")
                        .put("ShowTimes", showTimes));
    }

    private JSONArray articleHeaders(int count, LocalDate today) throws JSONException {
        JSONArray headers = new JSONArray();
        List<JSONObject> articles = objects(data.getJSONArray("articles"));
        for (JSONObject article : articles.subList(0, Math.max(0, Math.min(count, articles.size())))) {
            headers.put(pick(article, "ArticleID", "Title", "PrimaryCategory", "SubTitle", "Author")
                    .put("PublishDate", dateTime(today, article.getInt("day"), article.getString("time")))
                    .put("ImageURL", image(article.getString("colour"), "article-" + article.getInt("ArticleID"))));
        }
        return headers;
    }

    private JSONObject article(JSONObject article, LocalDate today) throws JSONException {
        return pick(article, "ArticleID", "Title", "SubTitle", "PrimaryCategory", "Callout", "Body", "Author", "Categories", "Shows")
                .put("PublishDate", dateTime(today, article.getInt("day"), article.getString("time")))
                .put("ImageURL", image(article.getString("colour"), "article-" + article.getInt("ArticleID")))
                .put("Media", media(article.getJSONArray("media")));
    }

    /** Each entry's own keys plus the URL of the page it names. */
    private JSONArray withPageUrls(String list, String... keys) throws JSONException {
        JSONArray items = new JSONArray();
        for (JSONObject item : objects(data.getJSONArray(list))) items.put(pick(item, keys).put("URL", page(item.getString("page"))));
        return items;
    }

    /**
     * Straight-line distance between origin and destination (coordinates, or an address of a booth
     * or theatre in the data) and a transit estimate: 5 minutes of walking and waiting, then 17 km/h.
     */
    private JSONObject distanceMatrix(Map<String, String> parameters) throws JSONException {
        // Each parameter is taken as one place here, while the Distance Matrix API accepts several
        // places separated by "|" and answers one row per origin.
        String origin = parameters.getOrDefault("origins", "");
        String destination = parameters.getOrDefault("destinations", "");
        // Only a coordinate pair works as the origin here, while the Distance Matrix API also
        // accepts an address.
        double[] from = coordinates(origin);
        double[] to = coordinates(destination);
        // Only street addresses of booths and theatres in the data resolve here, so any other
        // destination gets INVALID_REQUEST, while the Distance Matrix API geocodes any address.
        if (to == null) to = addressCoordinates(destination);
        JSONObject answer = new JSONObject()
                .put("destination_addresses", new JSONArray().put(destination))
                .put("origin_addresses", new JSONArray().put(origin));
        if (from == null || to == null) {
            return answer.put("rows", new JSONArray()).put("status", "INVALID_REQUEST")
                    .put("error_message", from == null ? "origins must be LAT,LNG" : "Unknown destination: " + destination);
        }
        double lat1 = Math.toRadians(from[0]), lat2 = Math.toRadians(to[0]);
        double h = Math.pow(Math.sin((lat2 - lat1) / 2), 2)
                + Math.cos(lat1) * Math.cos(lat2) * Math.pow(Math.sin(Math.toRadians(to[1] - from[1]) / 2), 2);
        // This is the great-circle distance on a sphere of radius 6371 km, while the Distance
        // Matrix API measures along a route for the travel mode it is given.
        double km = 2 * 6371.0 * Math.asin(Math.min(1, Math.sqrt(h)));
        int minutes = (int) Math.round(5 + km / 17 * 60);
        String distance = "imperial".equals(parameters.get("units"))
                ? String.format(Locale.US, "%.1f mi", km * 0.621371) : String.format(Locale.US, "%.1f km", km);
        String duration = minutes < 60 ? plural(minutes, "min")
                : plural(minutes / 60, "hour") + (minutes % 60 == 0 ? "" : " " + plural(minutes % 60, "min"));
        JSONObject element = new JSONObject()
                .put("distance", new JSONObject().put("text", distance).put("value", Math.round(km * 1000)))
                .put("duration", new JSONObject().put("text", duration).put("value", minutes * 60))
                .put("status", "OK");
        return answer.put("rows", new JSONArray().put(new JSONObject().put("elements", new JSONArray().put(element))))
                .put("status", "OK");
    }

    private static String plural(int count, String unit) {
        return count + " " + unit + (count == 1 ? "" : "s");
    }

    /** "LAT,LNG" as two numbers, or null when it is not a coordinate pair. */
    private static double[] coordinates(String text) {
        String[] parts = text.split(",");
        try {
            double[] point = {Double.parseDouble(parts[0].trim()), Double.parseDouble(parts[1].trim())};
            return parts.length == 2 && Math.abs(point[0]) <= 90 && Math.abs(point[1]) <= 180 ? point : null;
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** The coordinates of the booth or theatre whose street address the text starts with. */
    private double[] addressCoordinates(String address) throws JSONException {
        List<JSONObject> places = objects(data.getJSONArray("booths"));
        for (JSONObject show : objects(data.getJSONArray("shows"))) places.add(show.getJSONObject("theatre"));
        String wanted = lettersAndDigits(address);
        for (JSONObject place : places) {
            String street = lettersAndDigits(place.optString("StreetAddress", place.optString("TheatreStreet")));
            if (!street.isEmpty() && wanted.startsWith(street)) return new double[] {place.getDouble("lat"), place.getDouble("lng")};
        }
        return null;
    }

    private static String lettersAndDigits(String text) {
        return text.toLowerCase(Locale.US).replaceAll("[^a-z0-9]", "");
    }

    private JSONArray media(JSONArray items) throws JSONException {
        JSONArray media = new JSONArray();
        for (JSONObject item : objects(items)) {
            JSONObject medium = pick(item, "MediaID")
                    .put("ImageURL", image(item.getString("colour"), "media-" + item.getInt("MediaID")))
                    .put("Video", item.has("Video") ? item.getString("Video") : JSONObject.NULL);
            if (item.has("Caption")) medium.put("Caption", item.getString("Caption"));
            media.put(medium);
        }
        return media;
    }

    /** The entry of that list whose id key holds that id; a non-numeric id throws NumberFormatException (404). */
    private JSONObject withId(String list, String idKey, String id) throws JSONException {
        int wanted = Integer.parseInt(id);
        for (JSONObject item : objects(data.getJSONArray(list))) {
            if (item.getInt(idKey) == wanted) return item;
        }
        return null;
    }

    /** A new object with these keys and values of the source; a key the source lacks throws. */
    private static JSONObject pick(JSONObject source, String... keys) throws JSONException {
        JSONObject copy = new JSONObject();
        for (String key : keys) copy.put(key, source.get(key));
        return copy;
    }

    private static List<String> boothCodes(JSONObject time) throws JSONException {
        return Arrays.asList(time.getString("at").split(","));
    }

    private static String price(JSONObject time) throws JSONException {
        return String.format(Locale.US, "$%.2f", time.getDouble("price"));
    }

    private static String dateTime(LocalDate today, int dayOffset, String time) {
        return today.plusDays(dayOffset).atTime(LocalTime.parse(time)).format(DATE_TIME);
    }

    /** A date-time at midnight from a day offset, or JSON null when the data has none (an open run). */
    private static Object date(LocalDate today, JSONObject show, String key) throws JSONException {
        return show.isNull(key) ? JSONObject.NULL : dateTime(today, show.getInt(key), "00:00");
    }

    private Object buyUrl(JSONObject show) throws JSONException {
        return show.getBoolean("buyOnline") ? link("buy", show) : JSONObject.NULL;
    }

    private String link(String kind, JSONObject show) throws JSONException {
        return data.getJSONObject("links").getString(kind).replace("{id}", String.valueOf(show.getInt("ShowID")));
    }

    private String image(String colour, String name) {
        return baseUrl() + IMAGES + colour + "/" + name + ".png";
    }

    private String page(String name) {
        return baseUrl() + PAGES + name;
    }

    private static List<JSONObject> objects(JSONArray array) throws JSONException {
        List<JSONObject> objects = new ArrayList<>();
        for (int i = 0; array != null && i < array.length(); i++) objects.add(array.getJSONObject(i));
        return objects;
    }

    private static Map<String, String> parameters(String rawQuery) {
        Map<String, String> parameters = new HashMap<>();
        for (String pair : rawQuery == null ? new String[0] : rawQuery.split("&")) {
            int equals = pair.indexOf('=');
            if (equals > 0) {
                parameters.put(pair.substring(0, equals), URLDecoder.decode(pair.substring(equals + 1), StandardCharsets.UTF_8));
            }
        }
        return parameters;
    }

    /** A 64x36 RGB PNG filled with one colour. */
    private static byte[] png(int rgb) throws IOException {
        int width = 64, height = 36;
        byte[] rows = new byte[height * (1 + 3 * width)];
        for (int i = 0; i < rows.length; i++) {
            int column = i % (1 + 3 * width);
            // Each row starts with filter byte 0, then red, green, blue per pixel.
            rows[i] = column == 0 ? 0 : (byte) (rgb >> (8 * (2 - (column - 1) % 3)));
        }
        ByteArrayOutputStream compressed = new ByteArrayOutputStream();
        try (DeflaterOutputStream out = new DeflaterOutputStream(compressed)) {
            out.write(rows);
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        png.write(new byte[] {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        // Width, height, 8 bits per channel, colour type 2 (RGB), default compression, filter, no interlace.
        chunk(png, "IHDR", ByteBuffer.allocate(13).putInt(width).putInt(height).put(new byte[] {8, 2, 0, 0, 0}).array());
        chunk(png, "IDAT", compressed.toByteArray());
        chunk(png, "IEND", new byte[0]);
        return png.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream png, String type, byte[] content) throws IOException {
        DataOutputStream out = new DataOutputStream(png);
        byte[] typeBytes = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(typeBytes);
        crc.update(content);
        out.writeInt(content.length);
        out.write(typeBytes);
        out.write(content);
        out.writeInt((int) crc.getValue());
    }

    private static String error(String message) {
        return "{\"error\":" + JSONObject.quote(message) + "}";
    }

    private static void send(HttpExchange exchange, int status, String contentType, String body) throws IOException {
        send(exchange, status, contentType + "; charset=utf-8", body.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, String contentType, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, body.length);
        exchange.getResponseBody().write(body);
    }
}
