/*
 * Stand-in for the app's web API, which can't be had: a small working replacement written from
 * APIInterface and what the app reads. It serves the poses and apps of the data files beside it
 * (poses.csv, apps.csv), keeps view, download and install counts in memory, and draws each image
 * as a plain PNG, one colour per pose. JDK only:
 *   java stubs/server/ApiServer.java [port, default 8080] [data folder, default stubs/server]
 */

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Executors;
import javax.imageio.ImageIO;

public class ApiServer {

    static final String APP_ID = "com.mirolix.poseforboys";
    static final String API = "/apis/alazy_apps/boys_pose/apis/";
    static final int PAGE_SIZE = 15, TOP = 30;
    /** Hours a pose counts as new, sent as diff. */
    static final long NEW_HOURS = 48;

    static class Pose {
        String id, dateCreated;
        int views, downloads;
    }

    static final List<Pose> poses = new ArrayList<>();
    static final List<String[]> apps = new ArrayList<>();
    static final List<String> installs = new ArrayList<>();

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        Path data = Paths.get(args.length > 1 ? args[1] : "stubs/server");
        for (String[] row : rows(data.resolve("poses.csv"), 4)) {
            Pose pose = new Pose();
            pose.id = row[0];
            pose.dateCreated = row[1];
            pose.views = Integer.parseInt(row[2]);
            pose.downloads = Integer.parseInt(row[3]);
            poses.add(pose);
        }
        apps.addAll(rows(data.resolve("apps.csv"), 3));
        HttpServer server = HttpServer.create(new InetSocketAddress(port), 0);
        server.createContext("/", ApiServer::handle);
        server.setExecutor(Executors.newFixedThreadPool(4));
        server.start();
        System.out.println("API stand-in: " + poses.size() + " poses, " + apps.size() + " apps, on port " + port);
    }

    /** The non-blank lines of a comma-separated file, less those starting with #. */
    static List<String[]> rows(Path file, int columns) throws IOException {
        List<String[]> rows = new ArrayList<>();
        for (String line : Files.readAllLines(file)) {
            if (!line.isBlank() && !line.startsWith("#")) {
                rows.add(line.split(",", columns));
            }
        }
        return rows;
    }

    static void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> query = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            String[] kv = pair.split("=", 2);
            query.put(kv[0], kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
        }
        String host = "http://" + exchange.getRequestHeaders().getFirst("Host") + "/";
        try {
            if (path.matches("/(thumbs|images|icons)/[^/]+\\.png")) {
                String name = path.substring(path.lastIndexOf('/') + 1, path.length() - 4);
                boolean image = path.startsWith("/images/");
                send(exchange, 200, "image/png", png(name, image ? 360 : 120, image ? 640 : 213));
                return;
            }
            String json;
            synchronized (poses) {
                json = answer(path, query, host);
            }
            if (json == null) {
                send(exchange, 404, "text/plain", "no such call".getBytes(StandardCharsets.UTF_8));
            } else {
                send(exchange, 200, "application/json", json.getBytes(StandardCharsets.UTF_8));
            }
        } catch (IllegalArgumentException e) {
            send(exchange, 400, "text/plain", String.valueOf(e.getMessage()).getBytes(StandardCharsets.UTF_8));
        }
    }

    static String answer(String path, Map<String, String> query, String host) {
        switch (path) {
            case "/apis/alazy_apps/getData.php":
                if (!APP_ID.equals(query.get("id"))) {
                    return "{\"success\":false,\"message\":" + str("unknown app id: " + query.get("id")) + "}";
                }
                String install = UUID.randomUUID().toString();
                installs.add(install);
                return "{\"success\":true,\"message\":" + str(install) + "}";
            case API + "getWallpapers.php":
                int offset = Integer.parseInt(query.getOrDefault("page", "0"));
                if (offset < 0 || offset > poses.size()) {
                    throw new IllegalArgumentException("offset past the end: " + offset);
                }
                return walls(sorted(Comparator.comparing((Pose p) -> p.dateCreated).reversed()), offset, PAGE_SIZE, host);
            case API + "getTrending.php":
                return walls(sorted(Comparator.comparingInt((Pose p) -> p.downloads).reversed()), 0, TOP, host);
            case API + "getHiViews.php":
                return walls(sorted(Comparator.comparingInt((Pose p) -> p.views).reversed()), 0, TOP, host);
            case API + "getImageDetails.php":
            case API + "setViews.php":
            case API + "setDownloads.php":
                Pose pose = find(query.get("imageId"));
                if (pose == null) {
                    return "{\"success\":false,\"message\":" + str("unknown image: " + query.get("imageId")) + "}";
                }
                pose.views += path.endsWith("setViews.php") ? 1 : 0;
                pose.downloads += path.endsWith("setDownloads.php") ? 1 : 0;
                return "{\"success\":true,\"views\":\"" + pose.views + "\",\"downloads\":\"" + pose.downloads + "\"}";
            case API + "moreapps/moreApps.php":
                StringBuilder list = new StringBuilder();
                for (int i = 0; i < apps.size(); i++) {
                    String[] app = apps.get(i);
                    list.append(i == 0 ? "" : ",").append("{\"name\":").append(str(app[0])).append(",\"desc\":")
                            .append(str(app[1])).append(",\"thumb\":").append(str(host + "icons/app" + i + ".png"))
                            .append(",\"link\":").append(str(app[2])).append("}");
                }
                return "{\"success\":true,\"apps\":[" + list + "]}";
            default:
                return null;
        }
    }

    static List<Pose> sorted(Comparator<Pose> order) {
        List<Pose> list = new ArrayList<>(poses);
        list.sort(order);
        return list;
    }

    static Pose find(String id) {
        for (Pose pose : poses) {
            if (pose.id.equals(id)) {
                return pose;
            }
        }
        return null;
    }

    static String walls(List<Pose> list, int offset, int count, String host) {
        StringBuilder walls = new StringBuilder();
        for (int i = offset; i < Math.min(list.size(), offset + count); i++) {
            Pose pose = list.get(i);
            walls.append(i == offset ? "" : ",").append("{\"id\":").append(str(pose.id))
                    .append(",\"thumb\":").append(str(host + "thumbs/" + pose.id + ".png"))
                    .append(",\"image\":").append(str(host + "images/" + pose.id + ".png"))
                    .append(",\"date_created\":").append(str(pose.dateCreated)).append("}");
        }
        return "{\"success\":true,\"total_number\":\"" + list.size() + "\",\"diff\":" + NEW_HOURS
                + ",\"wallpapers\":[" + walls + "]}";
    }

    static String str(String text) {
        return "\"" + text.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    /** A plain PNG of one colour, its hue taken from the name. */
    static byte[] png(String name, int width, int height) throws IOException {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        float hue = (Math.abs(name.hashCode()) * 0.618034f) % 1f;
        int rgb = Color.HSBtoRGB(hue, 0.55f, 0.85f);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                image.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
