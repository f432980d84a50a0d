/*
 * Helpers that reach the running application from outside. The JDBC methods open a new connection
 * on each call and bind parameters by position. soap and post wrap a body in a SOAP 1.1 envelope
 * and POST it with the JDK HttpClient, and tag and tags pick element text out of the reply with a
 * regular expression. fmt, xs and sha256 reproduce the text forms the services sign or send, so a
 * test can build the same signature.
 */
package cz.telroto;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.NumberFormat;
import java.time.DayOfWeek;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * What the tests share: JDBC on the application's database and SOAP 1.1 calls on the deployed WAR
 * (system properties ires.url and ires.db.url, set by the pom).
 */
public final class Ires {

    public static final String URL = System.getProperty("ires.url", "http://localhost:8080/iReS");
    static final String DB = System.getProperty("ires.db.url", "jdbc:mysql://localhost:3306/ires");

    /**
     * The XXX pattern prints a zero offset as "Z", so every xs result ends in Z after three
     * millisecond digits.
     */
    static final DateTimeFormatter XS = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSSXXX");

    private static final Properties CONFIG = new Properties();

    static {
        // Read once from the test classpath. An IOException is rethrown as IllegalStateException,
        // which fails the class's initialization and with it every test that uses Ires.
        try (java.io.InputStream in = Ires.class.getResourceAsStream("/META-INF/microprofile-config.properties")) {
            CONFIG.load(in);
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private Ires() {
    }

    /** A key of the shipped microprofile-config.properties. */
    public static String config(String key) {
        return CONFIG.getProperty(key);
    }

    public static Connection db() throws SQLException {
        return DriverManager.getConnection(DB, "ires", "ires");
    }

    /** Runs an INSERT/UPDATE/DELETE and returns the generated key, or the update count when there is none. */
    public static int exec(String sql, Object... params) throws SQLException {
        // Each call opens and closes its own connection, so under JDBC's default auto-commit every
        // statement is committed before the next call.
        try (Connection c = db(); PreparedStatement ps = c.prepareStatement(sql, PreparedStatement.RETURN_GENERATED_KEYS)) {
            for (int i = 0; i < params.length; i++) {
                ps.setObject(i + 1, params[i]);
            }
            int n = ps.executeUpdate();
            try (ResultSet rs = ps.getGeneratedKeys()) {
                // An INSERT into a table with an auto-increment key returns that key. A DELETE or
                // UPDATE yields no keys and returns the affected row count, for example 0 when
                // nothing matched.
                return rs.next() ? rs.getInt(1) : n;
            }
        }
    }

    /** The first column of the first row, or null. */
    public static Object value(String sql, Object... params) throws SQLException {
        // All rows are read first and only the first is used. An empty result gives null, and so
        // does a first column holding SQL NULL.
        List<Object> row = rows(sql, params).stream().findFirst().orElse(null);
        return row == null ? null : row.get(0);
    }

    public static List<List<Object>> rows(String sql, Object... params) throws SQLException {
        try (Connection c = db(); PreparedStatement ps = c.prepareStatement(sql)) {
            for (int i = 0; i < params.length; i++) {
                ps.setObject(i + 1, params[i]);
            }
            List<List<Object>> out = new ArrayList<>();
            try (ResultSet rs = ps.executeQuery()) {
                // Each row holds every column as getObject returns it, so the driver picks the
                // Java type; a COUNT(*), for example, comes back as a Long.
                int n = rs.getMetaData().getColumnCount();
                while (rs.next()) {
                    List<Object> row = new ArrayList<>();
                    for (int i = 1; i <= n; i++) {
                        row.add(rs.getObject(i));
                    }
                    out.add(row);
                }
            }
            return out;
        }
    }

    /**
     * POSTs a SOAP 1.1 request to service (e.g. "Res") calling operation with the given body
     * elements, written as name/value pairs, and returns the response text.
     */
    public static String soap(String service, String operation, Object... nameValues) throws Exception {
        StringBuilder body = new StringBuilder();
        // Pairs are read two at a time, so an odd count fails with ArrayIndexOutOfBoundsException.
        // A null value drops the whole element, so an optional argument can be passed as null.
        for (int i = 0; i < nameValues.length; i += 2) {
            Object v = nameValues[i + 1];
            if (v != null) {
                // Only the value goes through escape; the element name is written as given.
                // toString turns 3001 into "3001", with no grouping.
                body.append('<').append(nameValues[i]).append('>').append(escape(v.toString()))
                        .append("</").append(nameValues[i]).append('>');
            }
        }
        return post(service, operation, body.toString());
    }

    /** POSTs a SOAP 1.1 request to service calling operation with body, XML written by the caller, and returns the response text. */
    public static String post(String service, String operation, String body) throws Exception {
        String envelope = "<S:Envelope xmlns:S=\"http://schemas.xmlsoap.org/soap/envelope/\"><S:Body>"
                + "<ns:" + operation + " xmlns:ns=\"" + namespace(service) + "\">" + body + "</ns:" + operation + ">"
                + "</S:Body></S:Envelope>";
        HttpRequest req = HttpRequest.newBuilder(URI.create(URL + "/" + service))
                .header("Content-Type", "text/xml; charset=utf-8").header("SOAPAction", "\"\"")
                .POST(HttpRequest.BodyPublishers.ofString(envelope, StandardCharsets.UTF_8)).build();
        // A new client is made for each call. send returns the body whatever the HTTP status, so a
        // SOAP fault comes back as text rather than as an exception.
        return HttpClient.newHttpClient().send(req, HttpResponse.BodyHandlers.ofString()).body();
    }

    /** The namespace JAX-WS gives a service: its package reversed. */
    private static String namespace(String service) {
        switch (service) {
            case "Res": return "http://res.telroto.cz/";
            case "Ord": return "http://ord.telroto.cz/";
            case "iC4A": return "http://ic4a.telroto.cz/";
            case "VM": return "http://vm.telroto.cz/";
            // Any service name not listed above gets this namespace.
            default: return "http://imp.telroto.cz/";
        }
    }

    private static String escape(String s) {
        // & is replaced first, so the & in the entities added afterwards is not escaped a second
        // time.
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    /** Text of the first element named tag in xml, or null. */
    public static String tag(String xml, String tag) {
        List<String> all = tags(xml, tag);
        return all.isEmpty() ? null : all.get(0);
    }

    /** Texts of every element named tag in xml, in order. */
    public static List<String> tags(String xml, String tag) {
        // The optional \w+: prefix matches both ns:return and a bare return, and the whitespace
        // rule keeps tag "id" from matching id_vydejny. DOTALL lets the text span lines, and the
        // lazy group stops at the first closing tag of that name. Self-closing elements have no
        // text group and are not found.
        Matcher m = Pattern.compile("<(?:\\w+:)?" + tag + "(?:\\s[^>]*)?>(.*?)</(?:\\w+:)?" + tag + ">", Pattern.DOTALL).matcher(xml);
        List<String> out = new ArrayList<>();
        while (m.find()) {
            out.add(m.group(1));
        }
        return out;
    }

    /** The signing rule of a number: US format with grouping. */
    public static String fmt(Number n) {
        // A new US NumberFormat is made on each call. 3001 gives "3,001", 410.0 gives "410" and
        // 1.23456 gives "1.235", because the default keeps at most three fraction digits.
        return NumberFormat.getInstance(Locale.US).format(n);
    }

    /** An xs:dateTime in UTC with milliseconds. */
    public static String xs(long ms) {
        return XS.format(Instant.ofEpochMilli(ms).atOffset(ZoneOffset.UTC));
    }

    /** d, or the Monday after it when it falls on a weekend. */
    public static LocalDate weekday(LocalDate d) {
        // A Saturday moves two days to Monday and a Sunday moves one. A weekday is returned as it
        // is.
        while (d.getDayOfWeek() == DayOfWeek.SATURDAY || d.getDayOfWeek() == DayOfWeek.SUNDAY) {
            d = d.plusDays(1);
        }
        return d;
    }

    /** Lowercase hex SHA-256 of the parts joined with no separator. */
    public static String sha256(Object... parts) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (Object p : parts) {
            // StringBuilder.append(Object) uses String.valueOf, so a null part adds "null" and a
            // number adds its plain toString, with no grouping.
            sb.append(p);
        }
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("SHA-256").digest(sb.toString().getBytes(StandardCharsets.UTF_8))) {
            // Every byte, negative ones included, gives exactly two digits, so the result is
            // always 64 characters.
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }
}
