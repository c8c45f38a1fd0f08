/*
 * Stub server: a stand-in, on this machine, for the app's own file server (remote config
 * "base_file_url") and for the Google web APIs it calls (directions, geocoding).
 *
 * Run as a single-file program (Java 17, no dependencies):
 *   java [-Dstub.port=8765] [-Dstub.host=127.0.0.1] [-Dstub.data=DIR] [-Dstub.seed=1]
 *        [-Dstub.stations=6000] stubs/server/StubServer.java [port [dataDir]]
 * Arguments win over system properties. The data folder defaults to
 * ${java.io.tmpdir}/stub-server-data.
 *
 * Endpoints (GET):
 *   /files/main/fillingstations-descriptions.dat.compressed  gzip of the descriptions file
 *   /files/main/fillingstations-fuels.dat.compressed         gzip of the fuels file
 *   /files/historical/<fid>.dat                              price history, not compressed
 *   /remote-config                        {"base_file_url": "http://HOST:PORT/files/"}
 *   /maps/api/directions/json?origin=..&destination=..[&avoid=..][&language=..]
 *   /maps/api/geocode/json?address=..[&components=country:ES] | ?latlng=LAT,LNG
 * Files are served from the data folder (404 when absent). At start the main files are written
 * there when absent, generated from a seeded random source: stations around a few Spanish towns.
 * A missing history file of a generated station is generated on request and kept in the folder.
 * The file layout is the one documented in the app's parsers (StationDataParser, HistoricalDataParser):
 * DataOutputStream, big-endian, strings as writeUTF, prices in thousandths of EUR/L.
 * Each request is logged to stdout; SIGTERM stops the server.
 */

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.*;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.text.Normalizer;
import java.time.*;
import java.util.*;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.GZIPOutputStream;

public class StubServer {
    static final String DESCRIPTIONS = "fillingstations-descriptions.dat";
    static final String FUELS = "fillingstations-fuels.dat";
    static final ZoneId MADRID = ZoneId.of("Europe/Madrid");

    /** name, province, postcode, latitude, longitude, share of stations, spread in km, roads */
    record Town(String name, String province, int postcode, double lat, double lng, int weight,
                double spreadKm, String[] roads) {}

    static final String[] M = {"A-6", "M-503", "A-5", "M-40", "M-50", "A-3", "A-4", "A-2", "M-607"};
    static final String[] B = {"C-31", "C-58", "C-17", "B-23", "AP-7", "C-32", "B-20"};
    static final String[] V = {"V-21", "V-30", "A-3", "CV-35", "A-7"};
    static final String[] S = {"A-4", "SE-30", "A-49", "A-92", "A-376"};
    static final String[] Z = {"A-2", "A-23", "Z-40", "A-68"};
    static final String[] MA = {"A-7", "AP-7", "A-357", "MA-20"};
    static final String[] BI = {"A-8", "BI-631", "N-637", "BI-625"};
    static final String[] VA = {"A-62", "VA-20", "A-11", "N-601"};
    static final String[] C = {"AP-9", "A-6", "AC-12", "N-550"};

    static final Town[] TOWNS = {
        new Town("Madrid", "MADRID", 28001, 40.4168, -3.7038, 70, 7.0, M),
        new Town("Pozuelo de Alarcón", "MADRID", 28223, 40.4350, -3.8137, 8, 3.0, M),
        new Town("Majadahonda", "MADRID", 28220, 40.4735, -3.8718, 6, 2.5, M),
        new Town("Las Rozas de Madrid", "MADRID", 28230, 40.4929, -3.8737, 7, 3.0, M),
        new Town("Boadilla del Monte", "MADRID", 28660, 40.4050, -3.8783, 5, 2.5, M),
        new Town("Alcorcón", "MADRID", 28920, 40.3458, -3.8249, 8, 2.5, M),
        new Town("Móstoles", "MADRID", 28930, 40.3223, -3.8650, 9, 3.0, M),
        new Town("Leganés", "MADRID", 28910, 40.3272, -3.7635, 8, 2.5, M),
        new Town("Getafe", "MADRID", 28900, 40.3057, -3.7329, 9, 3.0, M),
        new Town("Fuenlabrada", "MADRID", 28940, 40.2842, -3.7942, 8, 2.5, M),
        new Town("Alcobendas", "MADRID", 28100, 40.5475, -3.6420, 8, 3.0, M),
        new Town("Alcalá de Henares", "MADRID", 28801, 40.4818, -3.3643, 9, 3.5, M),
        new Town("Torrejón de Ardoz", "MADRID", 28850, 40.4554, -3.4697, 7, 3.0, M),
        new Town("Collado Villalba", "MADRID", 28400, 40.6350, -4.0050, 5, 3.0, M),
        new Town("Barcelona", "BARCELONA", 8001, 41.3874, 2.1686, 45, 5.5, B),
        new Town("L'Hospitalet de Llobregat", "BARCELONA", 8901, 41.3597, 2.0997, 8, 2.0, B),
        new Town("Badalona", "BARCELONA", 8911, 41.4500, 2.2474, 7, 2.5, B),
        new Town("Sabadell", "BARCELONA", 8201, 41.5433, 2.1094, 8, 3.0, B),
        new Town("Terrassa", "BARCELONA", 8221, 41.5610, 2.0089, 8, 3.0, B),
        new Town("Mataró", "BARCELONA", 8301, 41.5381, 2.4445, 6, 2.5, B),
        new Town("Sant Cugat del Vallès", "BARCELONA", 8172, 41.4720, 2.0864, 5, 2.5, B),
        new Town("Granollers", "BARCELONA", 8400, 41.6083, 2.2874, 6, 3.0, B),
        new Town("València", "VALENCIA / VALÈNCIA", 46001, 39.4699, -0.3763, 35, 5.0, V),
        new Town("Torrent", "VALENCIA / VALÈNCIA", 46900, 39.4371, -0.4655, 6, 2.5, V),
        new Town("Paterna", "VALENCIA / VALÈNCIA", 46980, 39.5030, -0.4406, 6, 2.5, V),
        new Town("Gandia", "VALENCIA / VALÈNCIA", 46700, 38.9670, -0.1810, 6, 3.0, V),
        new Town("Sagunt", "VALENCIA / VALÈNCIA", 46500, 39.6790, -0.2784, 5, 3.0, V),
        new Town("Sevilla", "SEVILLA", 41001, 37.3891, -5.9845, 35, 5.0, S),
        new Town("Dos Hermanas", "SEVILLA", 41700, 37.2835, -5.9209, 8, 3.0, S),
        new Town("Alcalá de Guadaíra", "SEVILLA", 41500, 37.3381, -5.8396, 6, 3.0, S),
        new Town("Utrera", "SEVILLA", 41710, 37.1852, -5.7815, 4, 3.0, S),
        new Town("Zaragoza", "ZARAGOZA", 50001, 41.6488, -0.8891, 30, 5.5, Z),
        new Town("Utebo", "ZARAGOZA", 50180, 41.7141, -0.9944, 4, 2.0, Z),
        new Town("Cuarte de Huerva", "ZARAGOZA", 50410, 41.5936, -0.9333, 3, 2.0, Z),
        new Town("Málaga", "MÁLAGA", 29001, 36.7213, -4.4214, 30, 5.0, MA),
        new Town("Marbella", "MÁLAGA", 29600, 36.5101, -4.8825, 9, 4.0, MA),
        new Town("Fuengirola", "MÁLAGA", 29640, 36.5398, -4.6247, 5, 2.5, MA),
        new Town("Torremolinos", "MÁLAGA", 29620, 36.6220, -4.4998, 4, 2.0, MA),
        new Town("Vélez-Málaga", "MÁLAGA", 29700, 36.7808, -4.1005, 5, 3.0, MA),
        new Town("Bilbao", "BIZKAIA", 48001, 43.2630, -2.9350, 20, 3.5, BI),
        new Town("Barakaldo", "BIZKAIA", 48901, 43.2956, -2.9973, 6, 2.5, BI),
        new Town("Getxo", "BIZKAIA", 48990, 43.3569, -3.0117, 5, 2.5, BI),
        new Town("Valladolid", "VALLADOLID", 47001, 41.6523, -4.7245, 20, 4.5, VA),
        new Town("Laguna de Duero", "VALLADOLID", 47140, 41.5828, -4.7236, 4, 2.0, VA),
        new Town("A Coruña", "CORUÑA (A)", 15001, 43.3623, -8.4115, 15, 3.5, C),
        new Town("Santiago de Compostela", "CORUÑA (A)", 15701, 42.8782, -8.5448, 9, 3.5, C),
        new Town("Ferrol", "CORUÑA (A)", 15401, 43.4832, -8.2369, 6, 3.0, C),
    };

    /** Brand value (FillingStation.Brand), sign, operator, weight, price offset in thousandths. */
    record Brand(int value, String sign, String wholesaler, int weight, int offset) {}

    static final Brand[] BRANDS = {
        new Brand(1, "REPSOL", "REPSOL COMERCIAL DE PRODUCTOS PETROLIFEROS S.A.", 300, 30),
        new Brand(2, "CEPSA", "CEPSA COMERCIAL PETROLEO, S.A.U.", 160, 25),
        new Brand(3, "GALP", "GALP ENERGIA ESPAÑA, S.A.U.", 60, 15),
        new Brand(4, "CAMPSA", "REPSOL COMERCIAL DE PRODUCTOS PETROLIFEROS S.A.", 30, 20),
        new Brand(5, "SHELL", "DISA RED DE SERVICIOS PETROLIFEROS, S.A.U.", 50, 35),
        new Brand(6, "PETRONOR", "PETRONOR, S.A.", 20, 25),
        new Brand(7, "BP", "BP ENERGIA ESPAÑA S.A.U.", 80, 30),
        new Brand(8, "CARREFOUR", "CENTROS COMERCIALES CARREFOUR, S.A.", 20, -70),
        new Brand(9, "EROSKI", "EROSKI, S.COOP.", 10, -55),
        new Brand(10, "ALCAMPO", "ALCAMPO, S.A.", 12, -80),
        new Brand(11, "AVIA", "AVIA ENERGIAS S.A.", 20, -10),
        new Brand(12, "BALLENOIL", "BALLENOIL S.A.", 30, -110),
        new Brand(13, "BONAREA", "BONAREA AGROGUISSONA S.COOP.", 8, -95),
        new Brand(14, "DISA", "DISA PENINSULA S.L.U.", 10, 5),
        new Brand(15, "E.LECLERC", "E.LECLERC S.A.", 6, -75),
        new Brand(16, "ESSO", "ESSO ESPAÑOLA, S.L.", 10, 20),
        new Brand(17, "EVOLUTION", "EVOLUTION OIL S.L.", 6, -40),
        new Brand(18, "MEROIL", "MEROIL, S.A.", 8, -20),
        new Brand(19, "PCAN", "PETROLEOS DE CANARIAS S.A.", 4, -15),
        new Brand(20, "PETROCAT", "PETROLIS INDEPENDENTS S.L.", 8, -30),
        new Brand(21, "TEXACO", "CHEVRON ESPAÑA S.A.", 8, 0),
        new Brand(22, "TGAS", "TGAS PROYECTOS S.L.", 4, -35),
        new Brand(23, "VALCARCE", "VALCARCE S.A.", 4, -25),
        new Brand(0, null, null, 120, -50),
    };
    static final String[] INDEPENDENT = {"PLENOIL", "PETROPRIX", "GASOLINERA", "E.S.", "ESTACION DE SERVICIO",
        "BEROIL", "LOW COST", "AUTOSERVICIO", "GASEXPRESS", "COOPERATIVA", "SIN MARCA", "HAM"};
    static final String[] NAMES = {"SAN JOSE", "LOS ALAMOS", "EL PINAR", "LA ESTRELLA", "SAN ISIDRO",
        "EL CRUCE", "LA VEGA", "LAS ROZAS", "EL OLIVO", "SANTA ANA", "LOS PINOS", "LA PAZ", "EL SOL",
        "SAN MARTIN", "LA ERMITA", "EL PRADO", "VIRGEN DEL CARMEN", "LAS FUENTES", "DEL NORTE", "DEL SUR"};
    static final String[] STREETS = {"MAYOR", "DE LA CONSTITUCION", "DE EUROPA", "DE ANDALUCIA", "REAL",
        "DEL PRADO", "DE SAN ISIDRO", "DE LA INDUSTRIA", "DE LOS REYES CATOLICOS", "DE LA LIBERTAD",
        "DE AMERICA", "DEL MEDITERRANEO", "DE CASTILLA", "DE PORTUGAL", "DE LA PAZ", "DEL DOCTOR FLEMING",
        "DE JUAN CARLOS I", "DE LA ESTACION", "DEL GENERAL RICARDOS", "DE LAS AMERICAS", "DEL PILAR",
        "DE LA ILUSTRACION", "DE LOS POBLADOS", "DE ARAGON", "DE VALENCIA", "DE MADRID", "DEL RIO",
        "DE LA HISPANIDAD", "DE LOS TOREROS", "DE BURGOS", "DE LA ALBUFERA", "DE CATALUÑA", "DE GALICIA"};
    static final String[] STREET_TYPES = {"CALLE", "AVENIDA", "AVENIDA", "PASEO", "RONDA", "PLAZA", "CAMINO"};
    static final String[] HOURS = {"L-D: 24H", "L-D: 24H", "L-D: 06:00-22:00", "L-D: 07:00-23:00",
        "L-V: 06:00-22:00; S: 07:00-15:00", "L-S: 07:00-23:00; D: 08:00-22:00", "L-D: 06:30-22:30",
        "L-V: 07:00-21:00; S-D: 08:00-14:00", "L-S: 06:00-24:00; D: 07:00-23:00"};
    /** Per FuelType index: share of stations selling it (of 1000), and base price in thousandths. */
    static final int[] FUEL_SHARE = {995, 15, 620, 990, 640, 170, 60, 12, 6, 110, 12};
    static final int[] FUEL_BASE = {1545, 1605, 1705, 1455, 1545, 1095, 1045, 1455, 1205, 949, 1249};

    record Station(int fid, double lat, double lng, Town town, String address, String sign, String wholesaler,
                   int access, String hours, int postcode, int seller, int brand, int[] prices, long seconds) {}

    static volatile List<Station> stations = List.of();
    static final Map<Integer, Station> BY_FID = new HashMap<>();
    static long seed;
    static Path data;

    public static void main(String[] args) throws Exception {
        int port = Integer.parseInt(args.length > 0 ? args[0] : System.getProperty("stub.port", "8765"));
        String host = System.getProperty("stub.host", "127.0.0.1");
        data = Paths.get(args.length > 1 ? args[1]
                : System.getProperty("stub.data", System.getProperty("java.io.tmpdir") + "/stub-server-data"))
                .toAbsolutePath().normalize();
        seed = Long.parseLong(System.getProperty("stub.seed", "1"));
        stations = generate(Integer.parseInt(System.getProperty("stub.stations", "6000")));
        for (Station s : stations) BY_FID.put(s.fid(), s);
        writeMainFiles();

        HttpServer server = HttpServer.create(new InetSocketAddress(host, port), 0);
        String ownHost = host.equals("0.0.0.0") || host.equals("::") ? "127.0.0.1" : host;
        String baseUrl = "http://" + (ownHost.contains(":") ? "[" + ownHost + "]" : ownHost) + ":"
                + server.getAddress().getPort() + "/";
        server.createContext("/", exchange -> handle(exchange, baseUrl));
        ExecutorService executor = Executors.newFixedThreadPool(4);
        server.setExecutor(executor);
        Runtime.getRuntime().addShutdownHook(new Thread(() -> {
            System.out.println("Stopping stub server");
            server.stop(0);
            executor.shutdownNow();
        }));
        server.start();
        System.out.println("Stub server on " + baseUrl + " serving " + data);
    }

    // ---------------------------------------------------------------- HTTP

    record Reply(int status, String type, byte[] body) {
        static Reply json(Object value) { return new Reply(200, "application/json; charset=UTF-8", StubServer.json(value)); }
        static Reply text(int status, String text) {
            return new Reply(status, "text/plain; charset=UTF-8", text.getBytes(StandardCharsets.UTF_8));
        }
    }

    static void handle(HttpExchange ex, String baseUrl) throws IOException {
        Reply reply;
        try {
            String path = ex.getRequestURI().getPath();
            Map<String, String> q = query(ex.getRequestURI().getRawQuery());
            Path file = path.startsWith("/files/") ? data.resolve(path.substring("/files/".length())).normalize() : null;
            if (file != null && file.startsWith(data) && !Files.isRegularFile(file)) historyOnRequest(file);
            if (!ex.getRequestMethod().equals("GET")) reply = Reply.text(405, "Method not allowed\n");
            else if (file != null && file.startsWith(data) && Files.isRegularFile(file))
                reply = new Reply(200, "application/octet-stream", Files.readAllBytes(file));
            else if (path.equals("/remote-config")) reply = Reply.json(obj("base_file_url", baseUrl + "files/"));
            else if (path.equals("/maps/api/directions/json")) reply = Reply.json(directions(q));
            else if (path.equals("/maps/api/geocode/json")) reply = Reply.json(geocode(q));
            else reply = Reply.text(404, "Not found\n");
        } catch (Exception e) {
            e.printStackTrace();
            reply = Reply.text(500, e + "\n");
        }
        ex.getResponseHeaders().set("Content-Type", reply.type());
        ex.sendResponseHeaders(reply.status(), reply.body().length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(reply.body());
        }
        System.out.println(Instant.now() + " " + ex.getRemoteAddress() + " " + ex.getRequestMethod() + " "
                + ex.getRequestURI() + " -> " + reply.status() + " (" + reply.body().length + " B)");
    }

    static Map<String, String> query(String raw) {
        Map<String, String> q = new HashMap<>();
        if (raw == null) return q;
        for (String part : raw.split("&")) {
            int eq = part.indexOf('=');
            if (eq > 0) q.put(URLDecoder.decode(part.substring(0, eq), StandardCharsets.UTF_8),
                    URLDecoder.decode(part.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return q;
    }

    // ---------------------------------------------------------------- data files

    static List<Station> generate(int count) {
        Random r = new Random(seed);
        int totalWeight = Arrays.stream(TOWNS).mapToInt(Town::weight).sum();
        int brandWeight = Arrays.stream(BRANDS).mapToInt(Brand::weight).sum();
        long now = Instant.now().getEpochSecond();
        List<Integer> fids = new ArrayList<>();
        for (int i = 0; i < count * 3; i++) fids.add(1000 + i);
        Collections.shuffle(fids, r);
        List<Station> list = new ArrayList<>(count);
        for (int i = 0; i < count; i++) {
            Town town = pick(TOWNS, Town::weight, totalWeight, r);
            Brand brand = pick(BRANDS, Brand::weight, brandWeight, r);
            double angle = r.nextDouble() * 2 * Math.PI;
            double km = town.spreadKm() * Math.sqrt(-Math.log(1 - r.nextDouble() * 0.95)) / 1.2;
            double lat = round6(town.lat() + km * Math.sin(angle) / 111.2);
            double lng = round6(town.lng() + km * Math.cos(angle) / (111.2 * Math.cos(Math.toRadians(town.lat()))));
            String address = km > town.spreadKm() * 0.8 || r.nextInt(5) == 0
                    ? "CARRETERA " + town.roads()[r.nextInt(town.roads().length)] + " KM. "
                            + (1 + r.nextInt(40)) + "," + r.nextInt(10)
                    : STREET_TYPES[r.nextInt(STREET_TYPES.length)] + " " + STREETS[r.nextInt(STREETS.length)]
                            + ", " + (1 + r.nextInt(180));
            String sign = brand.sign() != null ? brand.sign()
                    : INDEPENDENT[r.nextInt(INDEPENDENT.length)] + " " + NAMES[r.nextInt(NAMES.length)];
            String wholesaler = brand.wholesaler() != null && r.nextInt(3) > 0 ? brand.wholesaler()
                    : "ESTACION DE SERVICIO " + NAMES[r.nextInt(NAMES.length)] + " " + (char) ('A' + r.nextInt(26))
                            + (char) ('A' + r.nextInt(26)) + ", S.L.";
            int access = r.nextInt(100) < 3 ? 1 : 0;
            int postcode = town.postcode() + (town.weight() >= 20 ? r.nextInt(50) : r.nextInt(3));
            int stationOffset = brand.offset() + (int) Math.round(r.nextGaussian() * 22) + (km > 4 ? 10 : 0);
            List<Integer> prices = new ArrayList<>();
            for (int f = 0; f < FUEL_SHARE.length; f++) {
                if (r.nextInt(1000) < FUEL_SHARE[f] || (f == 3 && prices.isEmpty())) {
                    prices.add(f);
                    prices.add(1);
                    prices.add(FUEL_BASE[f] + stationOffset + (int) Math.round(r.nextGaussian() * 6));
                }
            }
            // Most prices are from the last day; a few stations report rarely.
            long age = r.nextInt(100) < 4 ? 86400L * (2 + r.nextInt(60)) : r.nextInt(86400);
            list.add(new Station(fids.get(i), lat, lng, town, address, sign, wholesaler, access,
                    HOURS[r.nextInt(HOURS.length)], postcode, r.nextInt(100) < 60 ? 0 : 1, brand.value(),
                    prices.stream().mapToInt(Integer::intValue).toArray(), now - age));
        }
        return list;
    }

    interface Weight<T> { int of(T t); }

    static <T> T pick(T[] items, Weight<T> weight, int total, Random r) {
        int n = r.nextInt(total);
        for (T t : items) if ((n -= weight.of(t)) < 0) return t;
        return items[items.length - 1];
    }

    static double round6(double v) { return Math.round(v * 1e6) / 1e6; }

    static void writeMainFiles() throws IOException {
        Path main = data.resolve("main");
        Files.createDirectories(main);
        Path descriptions = main.resolve(DESCRIPTIONS + ".compressed");
        if (!Files.exists(descriptions)) write(descriptions, true, out -> {
            out.writeInt(stations.size());
            for (Station s : stations) {
                out.writeInt(s.fid());
                out.writeDouble(s.lat());
                out.writeDouble(s.lng());
                out.writeUTF(s.town().province());
                out.writeUTF(s.town().name());
                out.writeUTF(s.address());
                out.writeUTF(s.sign());
                out.writeUTF(s.wholesaler());
                out.writeInt(s.access());
                out.writeUTF(s.hours());
                out.writeInt(s.postcode());
                out.writeInt(s.seller());
                out.writeInt(s.brand());
            }
        });
        Path fuels = main.resolve(FUELS + ".compressed");
        if (!Files.exists(fuels)) write(fuels, true, out -> {
            out.writeInt(stations.size());
            for (Station s : stations) {
                out.writeInt(s.fid());
                writePrices(out, s.prices());
                out.writeLong(s.seconds());
            }
        });
        System.out.println(descriptions + ": " + Files.size(descriptions) + " B; " + fuels + ": " + Files.size(fuels) + " B");
        if (Files.size(descriptions) < 100_000 || Files.size(fuels) < 30_000)
            System.out.println("Warning: the app rejects descriptions under 100000 B and fuels under 30000 B");
    }

    /** Writes the prices block: fuelCount, then per fuel its index, priceCount and prices. */
    static void writePrices(DataOutputStream out, int[] flat) throws IOException {
        int fuels = 0;
        for (int i = 0; i < flat.length; i += 2 + flat[i + 1]) fuels++;
        out.writeInt(fuels);
        for (int v : flat) out.writeInt(v);
    }

    interface Writer { void write(DataOutputStream out) throws IOException; }

    static void write(Path file, boolean gzip, Writer writer) throws IOException {
        Path part = file.resolveSibling(file.getFileName() + ".part");
        try (OutputStream raw = Files.newOutputStream(part);
             DataOutputStream out = new DataOutputStream(new BufferedOutputStream(gzip ? new GZIPOutputStream(raw) : raw))) {
            writer.write(out);
        }
        Files.move(part, file, StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
    }

    /** Writes historical/<fid>.dat for a generated station: its fuels over the last 30 days. */
    static synchronized void historyOnRequest(Path file) throws IOException {
        Path dir = data.resolve("historical");
        String name = file.getFileName().toString();
        if (!file.getParent().equals(dir) || !name.matches("\\d{1,9}\\.dat") || Files.exists(file)) return;
        Station s = BY_FID.get(Integer.parseInt(name.substring(0, name.length() - 4)));
        if (s == null) return;
        Files.createDirectories(dir);
        int days = 30;
        LocalDate today = LocalDate.now(MADRID);
        Random r = new Random(seed * 31 + s.fid());
        write(file, false, out -> {
            out.writeInt(s.fid());
            out.writeInt(days);
            for (int d = days; d >= 1; d--) out.writeLong(today.minusDays(d).atStartOfDay(MADRID).toEpochSecond());
            int[] p = s.prices();
            List<Integer> flat = new ArrayList<>();
            for (int i = 0; i < p.length; i += 2 + p[i + 1]) {
                int fuel = p[i];
                int[] row = new int[days];
                Random market = new Random(seed * 1000 + fuel);
                double phase = market.nextDouble() * 2 * Math.PI;
                for (int d = 0; d < days; d++) {
                    // Market swing shared by every station, plus a little of the station's own.
                    double trend = 25 * Math.sin(phase + (days - d) * 2 * Math.PI / 45) - 25 * Math.sin(phase);
                    row[d] = Math.max(500, p[i + 2] + (int) Math.round(trend + r.nextGaussian() * 4));
                }
                flat.add(fuel);
                flat.add(days);
                for (int v : row) flat.add(v);
            }
            writePrices(out, flat.stream().mapToInt(Integer::intValue).toArray());
        });
    }

    // ---------------------------------------------------------------- geocoding

    static String norm(String s) {
        return Normalizer.normalize(s, Normalizer.Form.NFD).replaceAll("\\p{M}", "").toLowerCase(Locale.ROOT)
                .replaceAll("[^a-z0-9]+", " ").trim();
    }

    /** The town whose name is the longest one found in the text, or null. */
    static Town findTown(String text) {
        String t = " " + norm(text) + " ";
        Town best = null;
        for (Town town : TOWNS)
            if (t.contains(" " + norm(town.name()) + " ") && (best == null || town.name().length() > best.name().length()))
                best = town;
        return best;
    }

    static Town nearest(double lat, double lng) {
        return Arrays.stream(TOWNS).min(Comparator.comparingDouble(t -> km(lat, lng, t.lat(), t.lng()))).orElseThrow();
    }

    static double[] parseLatLng(String s) {
        String[] parts = s == null ? new String[0] : s.split(",");
        if (parts.length != 2) return null;
        try {
            double lat = Double.parseDouble(parts[0].trim()), lng = Double.parseDouble(parts[1].trim());
            return Math.abs(lat) <= 90 && Math.abs(lng) <= 180 ? new double[]{lat, lng} : null;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    static String townAddress(Town t) { return String.format("%05d", t.postcode()) + " " + t.name() + ", Spain"; }

    /** An address text resolves to its town; text beyond the town name moves the point up to ~1.5 km. */
    static Map<String, Object> resolve(String text) {
        Town town = findTown(text);
        if (town == null) return null;
        String rest = norm(text).replace(norm(town.name()), "").replaceAll("\\b(spain|espana)\\b", "")
                .replace(norm(town.province()), "").trim();
        if (rest.isEmpty()) return result(town, town.lat(), town.lng(), townAddress(town), "locality", "political");
        // A street that exists nowhere still gets a street_address result, placed at an offset
        // seeded from the text's hash around the town centre. Google places street results from
        // its map data and flags inexact matches with partial_match, which this stub never sets.
        Random r = new Random(rest.hashCode());
        String street = text.split(",")[0].trim();
        return result(town, town.lat() + (r.nextDouble() - 0.5) * 0.027, town.lng() + (r.nextDouble() - 0.5) * 0.035,
                (norm(street).equals(norm(town.name())) ? "" : street + ", ") + townAddress(town), "street_address");
    }

    static Map<String, Object> result(Town town, double lat, double lng, String formatted, String... types) {
        String postcode = String.format("%05d", town.postcode()), province = cap(town.province());
        return obj("address_components", List.of(
                        obj("long_name", town.name(), "short_name", town.name(), "types", List.of("locality", "political")),
                        obj("long_name", province, "short_name", province,
                                "types", List.of("administrative_area_level_2", "political")),
                        obj("long_name", "Spain", "short_name", "ES", "types", List.of("country", "political")),
                        obj("long_name", postcode, "short_name", postcode, "types", List.of("postal_code"))),
                "formatted_address", formatted,
                "geometry", obj("location", loc(lat, lng),
                        "location_type", types[0].equals("locality") ? "APPROXIMATE" : "GEOMETRIC_CENTER",
                        "viewport", obj("northeast", loc(lat + 0.01, lng + 0.01), "southwest", loc(lat - 0.01, lng - 0.01))),
                "place_id", "stub-" + Integer.toHexString(formatted.hashCode()),
                "types", List.of(types));
    }

    static String cap(String s) {
        StringBuilder b = new StringBuilder();
        for (String w : s.toLowerCase(Locale.ROOT).split(" "))
            b.append(b.length() > 0 ? " " : "").append(w.isEmpty() ? w : Character.toUpperCase(w.charAt(0)) + w.substring(1));
        return b.toString();
    }

    static Map<String, Object> loc(double lat, double lng) { return obj("lat", round6(lat), "lng", round6(lng)); }

    /**
     * Only the towns in TOWNS are known here, and an address naming none of them gives
     * ZERO_RESULTS, whereas the Google Geocoding API resolves addresses anywhere. The key,
     * language and region parameters are never read, although Google rejects requests without a
     * key and localises results by language.
     */
    static Map<String, Object> geocode(Map<String, String> q) {
        Map<String, Object> r = null;
        String status = "INVALID_REQUEST";
        if (q.get("latlng") != null) {
            double[] p = parseLatLng(q.get("latlng"));
            if (p != null) {
                // A reverse lookup always yields exactly one locality result at the centre of the
                // nearest listed town, however far away it is. Google returns several results for
                // a point, from street address up to country.
                Town t = nearest(p[0], p[1]);
                r = result(t, t.lat(), t.lng(), townAddress(t), "locality", "political");
                status = "OK";
            }
        } else if (q.get("address") != null) {
            // Every generated town is in Spain: a filter on another country finds nothing.
            boolean otherCountry = q.getOrDefault("components", "").toLowerCase(Locale.ROOT).matches(".*country:(?!es\\b).*");
            // Only the country component is read, so filters such as postal_code or locality are
            // ignored here, while Google applies them.
            r = otherCountry ? null : resolve(q.get("address"));
            status = r != null ? "OK" : "ZERO_RESULTS";
        }
        return obj("results", r == null ? List.of() : List.of(r), "status", status);
    }

    // ---------------------------------------------------------------- directions

    static double km(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double a = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
        return 6371.0 * 2 * Math.asin(Math.min(1, Math.sqrt(a)));
    }

    /** A waypoint {lat, lng, address}: "lat,lng" as given, or an address resolved like the geocoder does. */
    @SuppressWarnings("unchecked")
    static Object[] waypoint(String s) {
        double[] p = parseLatLng(s);
        if (p != null) return new Object[]{p[0], p[1], townAddress(nearest(p[0], p[1]))};
        Map<String, Object> r = resolve(s);
        if (r == null) return null;
        Map<String, Object> l = (Map<String, Object>) ((Map<String, Object>) r.get("geometry")).get("location");
        return new Object[]{l.get("lat"), l.get("lng"), r.get("formatted_address")};
    }

    /**
     * Origin and destination must be coordinates or text naming a listed town. Waypoints,
     * alternatives, mode, departure time and the key are never read, so every reply is one driving
     * route with one leg, where Google honours those parameters and requires a key.
     */
    static Map<String, Object> directions(Map<String, String> q) {
        if (q.get("origin") == null || q.get("destination") == null)
            return obj("routes", List.of(), "status", "INVALID_REQUEST");
        Object[] from = waypoint(q.get("origin")), to = waypoint(q.get("destination"));
        List<Object> geocoded = List.of(obj("geocoder_status", from != null ? "OK" : "ZERO_RESULTS"),
                obj("geocoder_status", to != null ? "OK" : "ZERO_RESULTS"));
        if (from == null || to == null) return obj("geocoded_waypoints", geocoded, "routes", List.of(), "status", "NOT_FOUND");
        boolean avoidTolls = q.getOrDefault("avoid", "").contains("tolls");
        // Language changes only the duration text here; distance texts, instructions and addresses
        // stay in English, unlike Google, which localises them all.
        boolean spanish = q.getOrDefault("language", "en").startsWith("es");
        double lat1 = (Double) from[0], lng1 = (Double) from[1], lat2 = (Double) to[0], lng2 = (Double) to[1];
        double straight = km(lat1, lng1, lat2, lng2);
        // A gently bent line, points ~250 m apart: a sine-shaped sideways offset of up to 6% (9%
        // avoiding tolls) of the length, to one side or the other depending on the inputs.
        int n = (int) Math.max(2, Math.min(2000, Math.ceil(straight / 0.25)));
        // Of the avoid values only tolls has any effect, and it merely widens the bend, lowers the
        // speed and changes the summary. Google also honours highways, ferries and indoor.
        double bend = (avoidTolls ? 0.09 : 0.06) * ((q.get("origin") + q.get("destination")).hashCode() % 2 == 0 ? 1 : -1);
        double cosLat = Math.cos(Math.toRadians((lat1 + lat2) / 2));
        double dx = (lng2 - lng1) * cosLat, dy = lat2 - lat1;
        List<double[]> pts = new ArrayList<>();
        for (int i = 0; i <= n; i++) {
            double t = (double) i / n, off = bend * Math.sin(Math.PI * t);
            pts.add(new double[]{round6(lat1 + dy * t + dx * off), round6(lng1 + (dx * t - dy * off) / cosLat)});
        }
        // Steps of ~5 km that share their end points, as Google's do.
        int stepCount = (int) Math.max(1, Math.min(20, Math.round(straight / 5)));
        double speed = straight < 10 ? 35 : avoidTolls ? 75 : 95;
        List<Object> steps = new ArrayList<>();
        long totalM = 0, totalS = 0;
        String[] turns = {"Continue straight", "Keep <b>left</b>", "Keep <b>right</b>", "Turn <b>left</b>", "Turn <b>right</b>"};
        for (int k = 0; k < stepCount; k++) {
            List<double[]> part = pts.subList(k * n / stepCount, (k + 1) * n / stepCount + 1);
            double len = 0;
            for (int i = 1; i < part.size(); i++) len += km(part.get(i - 1)[0], part.get(i - 1)[1], part.get(i)[0], part.get(i)[1]);
            long m = Math.round(len * 1000), s = Math.round(len / speed * 3600);
            totalM += m;
            totalS += s;
            double[] start = part.get(0), end = part.get(part.size() - 1);
            steps.add(obj("distance", obj("text", distanceText(m), "value", m),
                    "duration", obj("text", durationText(s, spanish), "value", s),
                    "end_location", loc(end[0], end[1]),
                    "html_instructions", k == 0 ? "Head toward <b>destination</b>" : turns[Math.floorMod(k * 7 + n, turns.length)],
                    "polyline", obj("points", encode(part)),
                    "start_location", loc(start[0], start[1]),
                    "travel_mode", "DRIVING"));
        }
        List<double[]> overview = new ArrayList<>();
        for (int i = 0; i < n; i += Math.max(1, n / 200)) overview.add(pts.get(i));
        overview.add(pts.get(n));
        double minLat = 90, maxLat = -90, minLng = 180, maxLng = -180;
        for (double[] p : pts) {
            minLat = Math.min(minLat, p[0]); maxLat = Math.max(maxLat, p[0]);
            minLng = Math.min(minLng, p[1]); maxLng = Math.max(maxLng, p[1]);
        }
        Map<String, Object> leg = obj("distance", obj("text", distanceText(totalM), "value", totalM),
                "duration", obj("text", durationText(totalS, spanish), "value", totalS),
                "end_address", to[2], "end_location", loc(lat2, lng2),
                "start_address", from[2], "start_location", loc(lat1, lng1),
                "steps", steps, "traffic_speed_entry", List.of(), "via_waypoint", List.of());
        Map<String, Object> route = obj("bounds", obj("northeast", loc(maxLat, maxLng), "southwest", loc(minLat, minLng)),
                "copyrights", "Stub data", "legs", List.of(leg), "overview_polyline", obj("points", encode(overview)),
                "summary", straight < 10 ? "Local roads" : avoidTolls ? "N-VI" : "A-6",
                "warnings", List.of(), "waypoint_order", List.of());
        return obj("geocoded_waypoints", geocoded, "routes", List.of(route), "status", "OK");
    }

    static String distanceText(long m) {
        return m < 1000 ? m + " m" : String.format(Locale.ROOT, "%.1f km", m / 1000.0);
    }

    static String durationText(long s, boolean spanish) {
        long min = Math.max(1, Math.round(s / 60.0));
        String mins = spanish || min == 1 ? " min" : " mins";
        return min < 60 ? min + mins : (min / 60) + (spanish ? " h " : min / 60 == 1 ? " hour " : " hours ") + (min % 60) + mins;
    }

    /** Google's encoded polyline format: deltas of 1e-5 degrees in 5-bit groups plus 63. */
    static String encode(List<double[]> points) {
        StringBuilder b = new StringBuilder();
        long lastLat = 0, lastLng = 0;
        for (double[] p : points) {
            long lat = Math.round(p[0] * 1e5), lng = Math.round(p[1] * 1e5);
            for (long v : new long[]{lat - lastLat, lng - lastLng}) {
                v = v < 0 ? ~(v << 1) : v << 1;
                for (; v >= 0x20; v >>= 5) b.append((char) ((0x20 | (v & 0x1f)) + 63));
                b.append((char) (v + 63));
            }
            lastLat = lat;
            lastLng = lng;
        }
        return b.toString();
    }

    // ---------------------------------------------------------------- JSON

    /** An ordered JSON object from key, value pairs. */
    static Map<String, Object> obj(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    static byte[] json(Object value) {
        StringBuilder b = new StringBuilder();
        json(value, b);
        return b.append('\n').toString().getBytes(StandardCharsets.UTF_8);
    }

    static void json(Object v, StringBuilder b) {
        if (v == null) {
            b.append("null");
        } else if (v instanceof Map<?, ?> map) {
            b.append('{');
            String sep = "";
            for (Map.Entry<?, ?> e : map.entrySet()) {
                b.append(sep);
                json(String.valueOf(e.getKey()), b);
                b.append(':');
                json(e.getValue(), b);
                sep = ",";
            }
            b.append('}');
        } else if (v instanceof List<?> list) {
            b.append('[');
            for (int i = 0; i < list.size(); i++) {
                if (i > 0) b.append(',');
                json(list.get(i), b);
            }
            b.append(']');
        } else if (v instanceof Number || v instanceof Boolean) {
            b.append(v);
        } else {
            b.append('"');
            for (char c : v.toString().toCharArray()) {
                if (c == '"' || c == '\\') b.append('\\').append(c);
                else if (c < 0x20) b.append(String.format("\\u%04x", (int) c));
                else b.append(c);
            }
            b.append('"');
        }
    }
}
