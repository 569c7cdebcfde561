// Stand-in for the brand's cloud service and media host: a small local HTTP server that serves
// the catalogue (schema script, product images, GetData change sets) and takes the app's
// Register / SignInMobile / SubmitProduct / SendEMail calls. Only the JDK's HTTP server and Gson.
// The catalogue is loaded from a JSON data file and kept in memory. Every change gets a logical
// time stamp, so GetData can send exactly what changed after the timestamp a device presents.
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.math.BigDecimal;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class CloudServer {

    static final String API = "/WebServices/DSCloudServices.svc/";
    static final String MEDIA = "/stagemedia/";
    static final String STAMP_MS = "dd-MM-yyyy HH:mm:ss.SSS";
    static final String STAMP_S = "dd-MM-yyyy HH:mm:ss";
    static final long ATTR_CODE = 214, ATTR_GLOSS = 215, ATTR_ROUGH = 216;

    /** One catalogue row: its column values (in data-file order) and the time of its last change. */
    static final class Row {
        final LinkedHashMap<String, Object> cols = new LinkedHashMap<String, Object>();
        long stamp;

        Long id() { return toId(cols.get("ID")); }
    }

    /** A row that was removed, kept so GetData can tell devices to delete it. */
    static final class Removal {
        final String table;
        final long id;
        final Object brand;
        final long stamp;

        Removal(String table, long id, Object brand, long stamp) {
            this.table = table; this.id = id; this.brand = brand; this.stamp = stamp;
        }
    }

    private final File mediaDir;
    private final File outbox;
    private final List<JsonObject> users = new ArrayList<JsonObject>();
    private final LinkedHashMap<String, List<Row>> tables = new LinkedHashMap<String, List<Row>>();
    private final List<Removal> removals = new ArrayList<Removal>();
    private final Map<String, Long> maxIds = new HashMap<String, Long>(); // highest ID ever used per table
    private long clock;       // logical clock: last stamp given to a change or handed out as timestamp
    private long nextUserId;
    private HttpServer http;
    private ExecutorService pool;

    public CloudServer(File dataFile, File mediaDir, File outbox) {
        this.mediaDir = mediaDir;
        this.outbox = outbox;
        JsonObject root;
        try {
            root = JsonParser.parseString(new String(Files.readAllBytes(dataFile.toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (IOException e) {
            throw new UncheckedIOException("Cannot read " + dataFile, e);
        }
        clock = System.currentTimeMillis();
        long maxUser = 10000;
        if (root.has("users")) {
            for (JsonElement u : root.getAsJsonArray("users")) {
                users.add(u.getAsJsonObject());
                Long id = toId(str(u.getAsJsonObject(), "UserID"));
                if (id != null) maxUser = Math.max(maxUser, id);
            }
        }
        nextUserId = maxUser + 1;
        if (root.has("tables")) {
            for (Map.Entry<String, JsonElement> t : root.getAsJsonObject("tables").entrySet()) {
                List<Row> rows = table(t.getKey());
                for (JsonElement e : t.getValue().getAsJsonArray()) {
                    Row r = new Row();
                    for (Map.Entry<String, JsonElement> c : e.getAsJsonObject().entrySet()) r.cols.put(c.getKey(), value(c.getValue()));
                    r.stamp = clock;
                    rows.add(r);
                }
            }
        }
    }

    /** Starts serving on 127.0.0.1; port 0 picks a free port. Returns the port in use. */
    public int start(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "CloudServer");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(pool);
        http.createContext(MEDIA, this::handleMedia);
        http.createContext(API, this::handleApi);
        http.createContext("/", ex -> send(ex, 404, "text/plain; charset=utf-8", "Not found".getBytes(StandardCharsets.UTF_8)));
        http.start();
        return http.getAddress().getPort();
    }

    public void stop() {
        if (http != null) http.stop(0);
        if (pool != null) pool.shutdownNow();
        http = null;
        pool = null;
    }

    // ---------------------------------------------------------------- HTTP

    private void handleMedia(HttpExchange ex) throws IOException {
        try {
            String name = URLDecoder.decode(ex.getRequestURI().getRawPath().substring(MEDIA.length()), "UTF-8");
            File f = new File(mediaDir, name);
            boolean inside = f.getCanonicalPath().startsWith(mediaDir.getCanonicalPath() + File.separator);
            if (name.isEmpty() || !inside || !f.isFile()) {
                send(ex, 404, "text/plain; charset=utf-8", ("No such media: " + name).getBytes(StandardCharsets.UTF_8));
                return;
            }
            String lower = name.toLowerCase();
            String type = lower.endsWith(".png") ? "image/png"
                    : lower.endsWith(".jpg") || lower.endsWith(".jpeg") ? "image/jpeg"
                    : lower.endsWith(".txt") ? "text/plain; charset=utf-8" : "application/octet-stream";
            send(ex, 200, type, Files.readAllBytes(f.toPath()));
        } catch (RuntimeException e) {
            send(ex, 500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private void handleApi(HttpExchange ex) throws IOException {
        try {
            String method = ex.getRequestURI().getPath().substring(API.length());
            if (method.endsWith("/")) method = method.substring(0, method.length() - 1);
            if (!"POST".equalsIgnoreCase(ex.getRequestMethod())) {
                send(ex, 405, "text/plain; charset=utf-8", "POST only".getBytes(StandardCharsets.UTF_8));
                return;
            }
            JsonObject req = parseBody(ex.getRequestBody());
            JsonObject res;
            if (method.equals("Register")) res = register();
            else if (method.equals("SignInMobile")) res = signIn(req);
            else if (method.equals("GetData")) res = getData(req);
            else if (method.equals("SubmitProduct")) res = submitProduct(req);
            else if (method.equals("SendEMail")) res = sendEmail(req);
            else {
                send(ex, 404, "text/plain; charset=utf-8", ("Unknown method: " + method).getBytes(StandardCharsets.UTF_8));
                return;
            }
            send(ex, 200, "application/json; charset=utf-8", res.toString().getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "application/json; charset=utf-8", failure(String.valueOf(e)).toString().getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        OutputStream out = ex.getResponseBody();
        out.write(body);
        out.close();
        ex.close();
    }

    /** The request body as a JSON object, or null when it is not one. */
    private static JsonObject parseBody(InputStream in) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] b = new byte[8192];
        for (int n; (n = in.read(b)) > 0; ) buf.write(b, 0, n);
        try {
            JsonElement e = JsonParser.parseString(new String(buf.toByteArray(), StandardCharsets.UTF_8));
            return e.isJsonObject() ? e.getAsJsonObject() : null;
        } catch (RuntimeException e) {
            return null;
        }
    }

    // ---------------------------------------------------------------- service methods

    synchronized JsonObject register() {
        JsonObject res = new JsonObject();
        res.addProperty("UserID", String.valueOf(nextUserId++));
        res.addProperty("StatusCode", "200");
        res.addProperty("StatusMessage", "Registered");
        return res;
    }

    synchronized JsonObject signIn(JsonObject req) {
        String email = req == null ? null : str(req, "email");
        String password = req == null ? null : str(req, "password");
        JsonObject res = new JsonObject();
        for (JsonObject u : users) {
            if (email != null && password != null && email.trim().equalsIgnoreCase(str(u, "email")) && password.equals(str(u, "password"))) {
                res.addProperty("BrandID", str(u, "BrandID"));
                res.addProperty("UserID", str(u, "UserID"));
                res.addProperty("StatusCode", "200");
                res.addProperty("StatusMessage", "Login successful");
                return res;
            }
        }
        res.addProperty("StatusCode", "401");
        res.addProperty("StatusMessage", "Invalid email or password");
        return res;
    }

    synchronized JsonObject getData(JsonObject req) {
        long since = parseStamp(req == null ? null : str(req, "timestamp"));
        Set<String> brands = new HashSet<String>();
        String brandList = req == null ? null : str(req, "brandid");
        if (brandList != null) {
            for (String b : brandList.split(",")) if (!b.trim().isEmpty()) brands.add(brandKey(b));
        }
        long now = Math.max(System.currentTimeMillis(), clock);
        clock = now; // every later change gets a stamp > now, so it is sent next time, exactly once
        JsonArray queries = new JsonArray();
        for (Map.Entry<String, List<Row>> t : tables.entrySet()) {
            for (Row r : t.getValue()) {
                if (r.stamp > since && forBrands(r.cols.get("BrandID"), brands)) queries.add(insertSql(t.getKey(), r));
            }
        }
        for (Removal d : removals) {
            if (d.stamp > since && forBrands(d.brand, brands)) queries.add("DELETE FROM " + d.table + " WHERE ID = " + d.id);
        }
        JsonObject res = new JsonObject();
        res.addProperty("Result", "Success");
        res.addProperty("queries", queries.toString());
        res.addProperty("timestamp", new SimpleDateFormat(STAMP_MS).format(new Date(now)));
        return res;
    }

    synchronized JsonObject submitProduct(JsonObject req) {
        if (req == null) return failure("Malformed request body");
        JsonArray del = array(req, "Delete"), edit = array(req, "Edit"), add = array(req, "Add");
        if (del == null || edit == null || add == null) return failure("Delete, Edit and Add must be arrays");
        // check everything first, so a bad request changes nothing
        List<Long> delIds = new ArrayList<Long>();
        for (JsonElement e : del) {
            Long id = e.isJsonPrimitive() ? toId(e.getAsString()) : null;
            if (id == null) return failure("Bad product ID to delete: " + e);
            delIds.add(id);
        }
        for (JsonElement e : edit) {
            if (!e.isJsonObject()) return failure("Edit entries must be objects");
            Long id = toId(str(e.getAsJsonObject(), "ID"));
            if (id == null || find("Product", id) == null || delIds.contains(id)) return failure("Unknown product ID: " + str(e.getAsJsonObject(), "ID"));
        }
        for (JsonElement e : add) if (!e.isJsonObject()) return failure("Add entries must be objects");

        Long brand = toId(str(req, "BrandID"));
        for (Long id : delIds) deleteProduct(id);
        for (JsonElement e : edit) editProduct(e.getAsJsonObject(), brand);
        for (JsonElement e : add) addProduct(e.getAsJsonObject(), brand);
        return success();
    }

    JsonObject sendEmail(JsonObject req) {
        if (req == null) return failure("Malformed request body");
        String to = str(req, "To"), files = str(req, "Files");
        if (to == null || !to.trim().matches("[^\\s@]+@[^\\s@]+\\.[^\\s@]+")) return failure("Invalid recipient address: " + to);
        if (files == null || files.trim().isEmpty()) return failure("No files to send");
        JsonObject line = new JsonObject();
        line.addProperty("To", to);
        line.addProperty("From", str(req, "From"));
        line.addProperty("Files", files);
        line.addProperty("BrandID", str(req, "BrandID"));
        synchronized (outbox) {
            try {
                File dir = outbox.getAbsoluteFile().getParentFile();
                if (dir != null) dir.mkdirs();
                Files.write(outbox.toPath(), (line + "\n").getBytes(StandardCharsets.UTF_8),
                        StandardOpenOption.CREATE, StandardOpenOption.APPEND);
            } catch (IOException e) {
                return failure("Cannot write outbox: " + e.getMessage());
            }
        }
        return success();
    }

    // ---------------------------------------------------------------- catalogue changes

    private void deleteProduct(long pid) {
        for (Row link : where("Product_To_Media", "ProductID", pid)) {
            Long mediaId = toId(link.cols.get("MediaID"));
            remove("Product_To_Media", link);
            Row media = mediaId == null ? null : find("Media", mediaId);
            if (media != null) remove("Media", media);
        }
        for (Row r : where("Products_To_Categories", "ProductID", pid)) remove("Products_To_Categories", r);
        for (Row r : where("Product_To_Attributes_To_Values", "ProductID", pid)) remove("Product_To_Attributes_To_Values", r);
        Row p = find("Product", pid);
        if (p != null) remove("Product", p);
    }

    private void editProduct(JsonObject e, Long requestBrand) {
        Row p = find("Product", toId(str(e, "ID")));
        long pid = p.id();
        Long brand = toId(p.cols.get("BrandID"));
        if (brand == null) brand = requestBrand;
        if (has(e, "Name")) set(p, "Name", str(e, "Name"));
        if (has(e, "Code")) set(p, "Code", str(e, "Code"));
        Long sizeId = sizeFor(str(e, "Size"), brand);
        if (sizeId != null) set(p, "SizeID", sizeId);
        for (Row link : where("Product_To_Media", "ProductID", pid)) {
            Row m = find("Media", toId(link.cols.get("MediaID")));
            if (m == null) continue;
            if (has(e, "ImagePhysicalWidth")) set(m, "VisibleWidth", str(e, "ImagePhysicalWidth"));
            if (has(e, "ImagePhysicalHeight")) set(m, "VisibleHeight", str(e, "ImagePhysicalHeight"));
            if (has(e, "ImagePhysicalDimensionUnit")) set(m, "Unit", str(e, "ImagePhysicalDimensionUnit"));
        }
        Long catId = categoryFor(str(e, "Category"), brand);
        if (catId != null) {
            List<Row> links = where("Products_To_Categories", "ProductID", pid);
            for (Row link : links) set(link, "CategoryID", catId);
            if (links.isEmpty()) insert("Products_To_Categories", "ProductID", pid, "CategoryID", catId, "BrandID", brand);
        }
        attributes(pid, e);
    }

    private void addProduct(JsonObject e, Long brand) {
        Row p = insert("Product", "Name", str(e, "Name"));
        long pid = p.id();
        if (has(e, "Code")) p.cols.put("Code", str(e, "Code"));
        Long sizeId = sizeFor(str(e, "Size"), brand);
        if (sizeId != null) p.cols.put("SizeID", sizeId);
        p.cols.put("BrandID", brand);
        Row m = insert("Media", "FileUrl", str(e, "Image"), "Thumbnail", null, "MediaTypeID", 1L, "BrandID", brand,
                "VisibleWidth", str(e, "ImagePhysicalWidth"), "VisibleHeight", str(e, "ImagePhysicalHeight"),
                "Unit", str(e, "ImagePhysicalDimensionUnit"));
        insert("Product_To_Media", "ProductID", pid, "MediaID", m.id(), "BrandID", brand);
        Long catId = categoryFor(str(e, "Category"), brand);
        if (catId != null) insert("Products_To_Categories", "ProductID", pid, "CategoryID", catId, "BrandID", brand);
        attributes(pid, e);
    }

    /** Sets attribute values 214/215/216 from BrandProductCode/Glossiness/Roughness when given. */
    private void attributes(long pid, JsonObject e) {
        String[] keys = {"BrandProductCode", "Glossiness", "Roughness"};
        long[] attrs = {ATTR_CODE, ATTR_GLOSS, ATTR_ROUGH};
        for (int i = 0; i < keys.length; i++) {
            if (!has(e, keys[i])) continue;
            String value = str(e, keys[i]);
            Row found = null;
            for (Row r : where("Product_To_Attributes_To_Values", "ProductID", pid)) {
                if (Objects.equals(toId(r.cols.get("AttributeID")), attrs[i])) found = r;
            }
            if (found != null) set(found, "Value", value);
            else insert("Product_To_Attributes_To_Values", "ProductID", pid, "AttributeID", attrs[i], "Value", value);
        }
    }

    /** ID of the brand's size with that dimension, created when missing; null when no size is given. */
    private Long sizeFor(String dimension, Long brand) {
        if (dimension == null || dimension.trim().isEmpty()) return null;
        for (Row r : table("Sizes")) {
            if (dimension.trim().equalsIgnoreCase(String.valueOf(r.cols.get("Dimension"))) && sameBrand(r, brand)) return r.id();
        }
        return insert("Sizes", "Dimension", dimension.trim(), "BrandID", brand).id();
    }

    /** ID of the brand's category named by the last element of a path like "Floor > Tiles", or null. */
    private Long categoryFor(String path, Long brand) {
        if (path == null) return null;
        String[] parts = path.split(">");
        String name = parts.length == 0 ? "" : parts[parts.length - 1].trim();
        if (name.isEmpty()) return null;
        for (Row r : table("Category")) {
            if (name.equalsIgnoreCase(String.valueOf(r.cols.get("Name"))) && sameBrand(r, brand)) return r.id();
        }
        return null;
    }

    // ---------------------------------------------------------------- table helpers

    private List<Row> table(String name) {
        List<Row> rows = tables.get(name);
        if (rows == null) tables.put(name, rows = new ArrayList<Row>());
        return rows;
    }

    private Row find(String table, Long id) {
        if (id == null) return null;
        for (Row r : table(table)) if (id.equals(r.id())) return r;
        return null;
    }

    private List<Row> where(String table, String col, long value) {
        List<Row> out = new ArrayList<Row>();
        for (Row r : table(table)) if (Objects.equals(toId(r.cols.get(col)), value)) out.add(r);
        return out;
    }

    private static boolean sameBrand(Row r, Long brand) {
        Long b = toId(r.cols.get("BrandID"));
        return brand == null || b == null || brand.equals(b);
    }

    /** Next stamp: later than the wall clock's "now" and than anything already stamped or handed out. */
    private long tick() {
        clock = Math.max(System.currentTimeMillis(), clock + 1);
        return clock;
    }

    private void set(Row r, String col, Object value) {
        if (!r.cols.containsKey(col) || !Objects.equals(r.cols.get(col), value)) {
            r.cols.put(col, value);
            r.stamp = tick();
        }
    }

    /** Adds a row with a new ID (one above any ID the table has ever used) and the given columns. */
    private Row insert(String table, Object... colsAndValues) {
        long max = maxIds.containsKey(table) ? maxIds.get(table) : 0;
        for (Row r : table(table)) {
            Long id = r.id();
            if (id != null) max = Math.max(max, id);
        }
        Row r = new Row();
        r.cols.put("ID", max + 1);
        maxIds.put(table, max + 1);
        for (int i = 0; i + 1 < colsAndValues.length; i += 2) r.cols.put((String) colsAndValues[i], colsAndValues[i + 1]);
        r.stamp = tick();
        table(table).add(r);
        return r;
    }

    private void remove(String table, Row r) {
        Long id = r.id();
        for (Iterator<Row> it = table(table).iterator(); it.hasNext(); ) if (it.next() == r) it.remove();
        if (id == null) return;
        Long max = maxIds.get(table);
        maxIds.put(table, max == null ? id : Math.max(max, id));
        removals.add(new Removal(table, id, r.cols.get("BrandID"), tick()));
    }

    private static String insertSql(String table, Row r) {
        StringBuilder cols = new StringBuilder(), vals = new StringBuilder();
        for (Map.Entry<String, Object> c : r.cols.entrySet()) {
            if (cols.length() > 0) { cols.append(", "); vals.append(", "); }
            cols.append(c.getKey());
            vals.append(literal(c.getValue()));
        }
        return "INSERT OR REPLACE INTO " + table + " (" + cols + ") VALUES (" + vals + ")";
    }

    // ---------------------------------------------------------------- value helpers

    /** JSON value → Java value kept in a row: null, Long, Double, Boolean or String. */
    private static Object value(JsonElement e) {
        if (e == null || e.isJsonNull()) return null;
        if (!e.isJsonPrimitive()) return e.toString();
        JsonPrimitive p = e.getAsJsonPrimitive();
        if (p.isBoolean()) return p.getAsBoolean();
        if (p.isNumber()) {
            BigDecimal d = p.getAsBigDecimal();
            try {
                return d.longValueExact();
            } catch (ArithmeticException notWhole) {
                return d.doubleValue();
            }
        }
        return p.getAsString();
    }

    private static String literal(Object v) {
        if (v == null) return "NULL";
        if (v instanceof Long) return v.toString();
        if (v instanceof Number) return BigDecimal.valueOf(((Number) v).doubleValue()).toPlainString();
        return "'" + v.toString().replace("'", "''") + "'";
    }

    /** A whole number from a Number or numeric text; null otherwise. */
    static Long toId(Object v) {
        if (v instanceof Number) return ((Number) v).longValue();
        if (v == null) return null;
        try {
            return new BigDecimal(v.toString().trim()).longValueExact();
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static String brandKey(Object v) {
        Long id = toId(v);
        return id != null ? id.toString() : String.valueOf(v).trim();
    }

    /** Rows without a BrandID belong to every brand; an empty brand set means all brands. */
    private static boolean forBrands(Object brand, Set<String> brands) {
        return brand == null || brands.isEmpty() || brands.contains(brandKey(brand));
    }

    /** Millis of a "dd-MM-yyyy HH:mm:ss[.SSS]" timestamp; Long.MIN_VALUE (from the beginning) if unparsable. */
    static long parseStamp(String s) {
        if (s == null) return Long.MIN_VALUE;
        for (String pattern : new String[] {STAMP_MS, STAMP_S}) {
            SimpleDateFormat f = new SimpleDateFormat(pattern);
            f.setLenient(false);
            ParsePosition pos = new ParsePosition(0);
            Date d = f.parse(s.trim(), pos);
            if (d != null && pos.getIndex() == s.trim().length()) return d.getTime();
        }
        return Long.MIN_VALUE;
    }

    private static boolean has(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull();
    }

    /** A member as text (numbers too); null when missing or JSON null. */
    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        if (e == null || e.isJsonNull()) return null;
        return e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    private static JsonArray array(JsonObject o, String key) {
        JsonElement e = o.get(key);
        if (e == null || e.isJsonNull()) return new JsonArray();
        return e.isJsonArray() ? e.getAsJsonArray() : null;
    }

    private static JsonObject success() {
        JsonObject res = new JsonObject();
        res.addProperty("Result", "Success");
        return res;
    }

    private static JsonObject failure(String message) {
        JsonObject res = new JsonObject();
        res.addProperty("Result", "Failure");
        res.addProperty("ErrorMessage", message);
        return res;
    }
}
