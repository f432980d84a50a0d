// Stand-in for the MSK reporting server (res.MSKRepAddr), which can't be had here.
// Res.setOrd reports a served meal with a body-less POST <base>/<diner number>/<time>; this server
// answers 200 with a one-line JSON body built from that path, and appends every request it gets
// as a line to its log file, so a test can count the reports.
// Run: java stubs/MskStub.java [port (8099)] [log file (.stubs/msk.log)]   (base path /msk)

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.time.Instant;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MskStub {

    private static final Pattern REPORT = Pattern.compile("/msk/(\\d+)/(\\d{4}-\\d\\d-\\d\\dT\\d\\d:\\d\\d:\\d\\dZ)");

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8099;
        Path log = Path.of(args.length > 1 ? args[1] : ".stubs/msk.log");
        if (log.getParent() != null) {
            Files.createDirectories(log.getParent());
        }
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", ex -> handle(ex, log));
        server.start();
        System.out.println("MSK stand-in listening on http://127.0.0.1:" + port + "/msk, log " + log.toAbsolutePath());
    }

    private static void handle(HttpExchange ex, Path log) throws IOException {
        String path = ex.getRequestURI().getPath();
        Matcher m = REPORT.matcher(path);
        int status;
        String body = "";
        if (!m.matches()) {
            status = 404;
        } else if (!ex.getRequestMethod().equals("POST")) {
            status = 405;
            ex.getResponseHeaders().set("Allow", "POST");
        } else {
            status = 200;
            body = "{\"oscis\":\"" + m.group(1) + "\",\"cas\":\"" + m.group(2) + "\",\"status\":\"OK\"}\n";
        }
        synchronized (MskStub.class) {
            Files.writeString(log, Instant.now() + " " + ex.getRequestMethod() + " " + path + " " + status + "\n",
                    StandardCharsets.UTF_8, StandardOpenOption.CREATE, StandardOpenOption.APPEND);
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        if (status == 200) {
            ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        }
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) {
            ex.getResponseBody().write(bytes);
        }
        ex.close();
    }
}
