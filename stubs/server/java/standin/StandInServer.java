// Stand-in for the kiosk API and the face service, for running and testing the app on this machine.
// One HttpServer on the loopback address: the kiosk API under /api/mobile/ (app setting
// securtimeface.apiUrl) and the face service under /face/ (securtimeface.faceApiUrl), working on the
// seed data of one JSON file (stubs/server/seed.json); all state is kept in memory while it runs.
// Body status (in an HTTP 200 body): 200 done; 400 invalid value, or sign-in by a user who is not an
// admin; 401 wrong user name or password; 402 face does not match (1:1); 403 kiosk not enabled;
// 404 unknown organisation, affiliate, branch, employee or device, or face not recognised (1:N).
// A malformed request (bad JSON, missing part or header) gets HTTP 400 with {status, message};
// setServerDown(true) makes every endpoint answer HTTP 502. The face rule is in FaceEncoding.
package standin;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Instant;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class StandInServer {

    private static final String API = "/api/mobile/";
    private static final String FACE = "/face/";
    private static final String FACES = "registeredFaces/";

    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final Object lock = new Object();
    private final HttpServer server;
    private final ExecutorService executor;
    private final String host;
    private volatile boolean serverDown;

    private final List<JsonObject> organizations = new ArrayList<>();
    private final List<JsonObject> users = new ArrayList<>();
    private final List<JsonObject> affiliates = new ArrayList<>();
    private final List<JsonObject> branches = new ArrayList<>();
    private final List<JsonObject> geofences = new ArrayList<>();
    private final Map<Long, JsonObject> employees = new LinkedHashMap<>();
    private final List<String> fakeGpsApps = new ArrayList<>();
    private final Map<String, Kiosk> kiosks = new LinkedHashMap<>();
    private final Map<String, byte[]> faces = new HashMap<>();
    private final List<JsonObject> punches = new ArrayList<>();
    private final List<JsonObject> photoPunches = new ArrayList<>();
    private long nextId = 1;

    private static final class Kiosk {
        String serialNo;
        String name;
        String location;
        long organizationId;
        long affiliateId;
        long branchId;
        long registeredBy;
        final Set<Long> mapped = new LinkedHashSet<>();
        final Map<Long, JsonObject> localAdmins = new LinkedHashMap<>();
        final JsonObject settings = new JsonObject();
    }

    private record Reply(int code, String contentType, byte[] body) {
    }

    private static final class BadRequest extends RuntimeException {
        private static final long serialVersionUID = 1L;

        BadRequest(String message) {
            super(message);
        }
    }

    private StandInServer(int port, JsonObject seed) throws IOException {
        load(seed);
        InetAddress loopback = InetAddress.getLoopbackAddress();
        String address = loopback.getHostAddress();
        host = address.contains(":") ? "[" + address + "]" : address;
        server = HttpServer.create(new InetSocketAddress(loopback, port), 0);
        executor = Executors.newFixedThreadPool(4, runnable -> {
            Thread thread = new Thread(runnable, "stand-in-server");
            thread.setDaemon(true);
            return thread;
        });
        server.setExecutor(executor);
        server.createContext("/", this::handle);
        server.start();
    }

    /** Starts on the port (0 = a free one) with the seed data of the file. */
    public static StandInServer start(int port, Path seedFile) throws IOException {
        return new StandInServer(port, JsonParser.parseString(Files.readString(seedFile)).getAsJsonObject());
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public String apiUrl() {
        return "http://" + host + ":" + port() + API;
    }

    public String faceApiUrl() {
        return "http://" + host + ":" + port() + FACE;
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    /** Drops all state and loads the seed file again (tests share one server per JVM). */
    public void reset(Path seedFile) throws IOException {
        JsonObject seed = JsonParser.parseString(Files.readString(seedFile)).getAsJsonObject();
        synchronized (lock) {
            organizations.clear();
            users.clear();
            affiliates.clear();
            branches.clear();
            geofences.clear();
            employees.clear();
            fakeGpsApps.clear();
            kiosks.clear();
            faces.clear();
            punches.clear();
            photoPunches.clear();
            serverDown = false;
            load(seed);
        }
    }

    /** While true, every endpoint answers HTTP 502 (the app's server-down case). */
    public void setServerDown(boolean down) {
        serverDown = down;
    }

    /** Punches received by saveFaceAppPunches, with deviceId, userAccount, geofenceEnabled, punchTime. */
    public List<JsonObject> punches() {
        synchronized (lock) {
            return copies(punches);
        }
    }

    /** Photo punches received, as punches() plus faceAuthStatus and photoSize (bytes). */
    public List<JsonObject> photoPunches() {
        synchronized (lock) {
            return copies(photoPunches);
        }
    }

    /** Registered kiosks: serialNo, name, location, ids, mappedEmployees, mappedLocalAdmins, settings. */
    public List<JsonObject> kiosks() {
        synchronized (lock) {
            List<JsonObject> list = new ArrayList<>();
            for (Kiosk kiosk : kiosks.values()) {
                JsonObject json = new JsonObject();
                json.addProperty("serialNo", kiosk.serialNo);
                json.addProperty("name", kiosk.name);
                json.addProperty("location", kiosk.location);
                json.addProperty("organizationId", kiosk.organizationId);
                json.addProperty("affiliateId", kiosk.affiliateId);
                json.addProperty("branchId", kiosk.branchId);
                json.addProperty("registeredBy", kiosk.registeredBy);
                json.add("mappedEmployees", gson.toJsonTree(kiosk.mapped));
                json.add("mappedLocalAdmins", localAdmins(kiosk));
                json.add("settings", kiosk.settings.deepCopy());
                list.add(json);
            }
            return list;
        }
    }

    /** The stored employee (with any face data received), or null. */
    public JsonObject employee(long accountNo) {
        synchronized (lock) {
            JsonObject employee = employees.get(accountNo);
            return employee == null ? null : employee.deepCopy();
        }
    }

    public static void main(String[] args) throws IOException {
        int port = 8089;
        Path seed = Paths.get("stubs/server/seed.json");
        for (int i = 0; i < args.length; i++) {
            if (args[i].equals("--port") && i + 1 < args.length) {
                port = Integer.parseInt(args[++i]);
            } else if (args[i].equals("--seed") && i + 1 < args.length) {
                seed = Paths.get(args[++i]);
            } else {
                System.err.println("Usage: StandInServer [--port N] [--seed FILE]");
                System.exit(2);
            }
        }
        StandInServer standIn = start(port, seed);
        System.out.println("securtimeface.apiUrl=" + standIn.apiUrl());
        System.out.println("securtimeface.faceApiUrl=" + standIn.faceApiUrl());
    }

    // ---------------------------------------------------------------------------------------------
    // Seed data

    private void load(JsonObject seed) {
        addAll(organizations, seed, "organizations");
        addAll(users, seed, "users");
        addAll(affiliates, seed, "affiliates");
        addAll(branches, seed, "branches");
        addAll(geofences, seed, "geofences");
        List<JsonObject> seedEmployees = new ArrayList<>();
        addAll(seedEmployees, seed, "employees");
        for (JsonObject employee : seedEmployees) {
            employees.put(employee.get("accountNo").getAsLong(), employee);
        }
        if (seed.has("fakeGpsApps")) {
            for (JsonElement name : seed.getAsJsonArray("fakeGpsApps")) {
                fakeGpsApps.add(name.getAsString());
            }
        }
        List<JsonObject> seedKiosks = new ArrayList<>();
        addAll(seedKiosks, seed, "kiosks");
        for (JsonObject json : seedKiosks) {
            Kiosk kiosk = new Kiosk();
            kiosk.serialNo = json.get("serialNo").getAsString();
            kiosk.name = string(json, "name");
            kiosk.location = string(json, "location");
            kiosk.organizationId = json.get("organizationId").getAsLong();
            kiosk.affiliateId = json.get("affiliateId").getAsLong();
            kiosk.branchId = json.get("branchId").getAsLong();
            kiosk.registeredBy = json.has("registeredBy") ? json.get("registeredBy").getAsLong() : 0;
            if (json.has("mappedEmployees")) {
                for (JsonElement accountNo : json.getAsJsonArray("mappedEmployees")) {
                    kiosk.mapped.add(accountNo.getAsLong());
                }
            }
            if (json.has("mappedLocalAdmins")) {
                for (JsonElement admin : json.getAsJsonArray("mappedLocalAdmins")) {
                    putLocalAdmin(kiosk, admin.getAsJsonObject());
                }
            }
            kiosks.put(kiosk.serialNo, kiosk);
        }
    }

    private static void addAll(List<JsonObject> list, JsonObject seed, String name) {
        if (seed.has(name)) {
            for (JsonElement element : seed.getAsJsonArray(name)) {
                list.add(element.getAsJsonObject());
            }
        }
    }

    // ---------------------------------------------------------------------------------------------
    // Dispatch

    private void handle(HttpExchange exchange) throws IOException {
        try {
            byte[] body = exchange.getRequestBody().readAllBytes();
            Reply reply;
            if (serverDown) {
                reply = new Reply(502, "text/plain; charset=utf-8", "Bad Gateway".getBytes(StandardCharsets.UTF_8));
            } else {
                synchronized (lock) {
                    try {
                        reply = route(exchange, body);
                    } catch (BadRequest e) {
                        reply = json(400, status(400, e.getMessage()));
                    } catch (RuntimeException e) {
                        reply = json(500, status(500, "Server error: " + e));
                    }
                }
            }
            exchange.getResponseHeaders().set("Content-Type", reply.contentType());
            exchange.sendResponseHeaders(reply.code(), reply.body().length == 0 ? -1 : reply.body().length);
            if (reply.body().length > 0) {
                exchange.getResponseBody().write(reply.body());
            }
        } finally {
            exchange.close();
        }
    }

    private Reply route(HttpExchange exchange, byte[] body) {
        String method = exchange.getRequestMethod();
        String path = exchange.getRequestURI().getPath();
        if (path.startsWith(API)) {
            String endpoint = path.substring(API.length());
            switch (method + " " + endpoint) {
                case "GET kiosk/organization/getOrganizationDetails":
                    return json(200, organizationDetails(header(exchange, "url")));
                case "GET login/getForceUpdateAndFakeGPSList/android/1":
                    return json(200, fakeGpsList());
                case "GET kiosk/organization/getAffiliatesAndBranches":
                    return json(200, affiliatesAndBranches(longHeader(exchange, "organizationId")));
                case "GET kiosk/organization/getGeofenceByAffiliate":
                    return json(200, geofenceByAffiliate(longHeader(exchange, "affiliateId")));
                case "POST kiosk/employee/authenticate":
                    return json(200, authenticate(jsonBody(body)));
                case "GET kiosk/employee/fetchEmployeesByBranch":
                    return json(200, employeesByBranch(longHeader(exchange, "affiliateId"), longHeader(exchange, "branchId")));
                case "POST kiosk/registerKioskdevice":
                    return json(200, registerKiosk(longHeader(exchange, "user-account"), jsonBody(body)));
                case "GET kiosk/getDeviceDetails":
                    return json(200, deviceDetails(exchange));
                case "POST kiosk/employee/mapEmployees":
                    return json(200, mapEmployees(header(exchange, "deviceId"), jsonBody(body)));
                case "POST kiosk/updateFaceAppLocalAdmins":
                    return json(200, updateLocalAdmins(header(exchange, "deviceId"), jsonBody(body)));
                case "POST kiosk/saveEmployeeKiosk":
                    return json(200, saveEmployeeKiosk(exchange, multipart(exchange, body)));
                case "POST kiosk/employee/saveSelfRegisteredEmployee":
                    return json(200, saveSelfRegistered(exchange, multipart(exchange, body)));
                case "POST kiosk/employee/saveFaceAppPunches":
                    return json(201, savePunches(exchange, jsonBody(body)));
                case "POST kiosk/employee/saveFaceAppPhotoPunch":
                    return json(201, savePhotoPunch(exchange, multipart(exchange, body)));
                default:
                    if (method.equals("GET") && endpoint.startsWith(FACES) && faces.containsKey(endpoint.substring(FACES.length()))) {
                        return new Reply(200, "image/jpeg", faces.get(endpoint.substring(FACES.length())));
                    }
            }
        } else if (path.startsWith(FACE)) {
            switch (method + " " + path.substring(FACE.length())) {
                case "POST getFaceEncoding":
                    return json(200, faceEncoding(multipart(exchange, body)));
                case "POST recognizeFace":
                    return json(200, recognizeFace(multipart(exchange, body)));
                case "POST recognizeSingleFaceWithEncoding":
                    return json(200, recognizeSingleFace(multipart(exchange, body)));
                default:
            }
        }
        return new Reply(404, "text/plain; charset=utf-8", ("No endpoint " + method + " " + path).getBytes(StandardCharsets.UTF_8));
    }

    // ---------------------------------------------------------------------------------------------
    // Organisation, affiliates, branches, geofences, fake-GPS list

    private JsonObject organizationDetails(String url) {
        String wanted = url == null ? "" : url.trim();
        for (JsonObject org : organizations) {
            if (org.get("url").getAsString().equalsIgnoreCase(wanted)) {
                JsonObject detail = new JsonObject();
                detail.addProperty("name", org.get("name").getAsString());
                detail.addProperty("logo", string(org, "logo"));
                detail.addProperty("background", string(org, "background"));
                detail.addProperty("organizationId", org.get("organizationId").getAsLong());
                detail.addProperty("kioskEnabled", org.has("kioskEnabled") && org.get("kioskEnabled").getAsBoolean());
                JsonObject response = status(200, "Organization found");
                response.add("organizationDetail", detail);
                return response;
            }
        }
        return status(404, "No organization named \"" + wanted + "\"");
    }

    private JsonObject fakeGpsList() {
        JsonArray list = new JsonArray();
        for (String name : fakeGpsApps) {
            JsonObject app = new JsonObject();
            app.addProperty("name", name);
            list.add(app);
        }
        JsonObject response = new JsonObject();
        response.add("fakeGpsDetails", list);
        response.addProperty("totalCount", list.size());
        return response;
    }

    private JsonObject affiliatesAndBranches(long organizationId) {
        JsonArray affiliateList = new JsonArray();
        JsonArray branchList = new JsonArray();
        JsonObject org = organization(organizationId);
        if (org != null) {
            for (JsonObject affiliate : affiliates) {
                if (affiliate.get("organizationId").getAsLong() == organizationId) {
                    affiliateList.add(affiliateJson(affiliate));
                    for (JsonObject branch : branches) {
                        if (branch.get("affiliateId").getAsLong() == affiliate.get("affiliateId").getAsLong()) {
                            branchList.add(branchJson(branch));
                        }
                    }
                }
            }
        }
        JsonObject response = org == null ? status(404, "Organization not found")
                : status(200, affiliateList.size() + " affiliates, " + branchList.size() + " branches");
        response.add("affiliateDetails", affiliateList);
        response.add("branchDetails", branchList);
        return response;
    }

    private JsonObject geofenceByAffiliate(long affiliateId) {
        JsonObject affiliate = affiliate(affiliateId);
        JsonObject response = affiliate == null ? status(404, "Affiliate not found") : status(200, "Geofences of the affiliate");
        response.add("orgGeofenceDetails", geofencesOf(affiliateId));
        return response;
    }

    private JsonArray geofencesOf(long affiliateId) {
        JsonArray list = new JsonArray();
        JsonObject affiliate = affiliate(affiliateId);
        for (JsonObject geofence : geofences) {
            if (affiliate != null && geofence.get("affiliateId").getAsLong() == affiliateId) {
                JsonObject json = new JsonObject();
                json.addProperty("affiliateId", affiliateId);
                json.addProperty("affiliateName", affiliate.get("name").getAsString());
                if (geofence.has("employeeGroupId")) {
                    json.add("employeeGroupId", geofence.get("employeeGroupId"));
                }
                json.addProperty("id", geofence.get("id").getAsInt());
                json.addProperty("latitude", geofence.get("latitude").getAsDouble());
                json.addProperty("longitude", geofence.get("longitude").getAsDouble());
                json.addProperty("name", geofence.get("name").getAsString());
                json.addProperty("organizationId", affiliate.get("organizationId").getAsLong());
                json.addProperty("radius", geofence.get("radius").getAsInt());
                list.add(json);
            }
        }
        return list;
    }

    // ---------------------------------------------------------------------------------------------
    // Sign-in and employees

    private JsonObject authenticate(JsonObject request) {
        String username = requiredString(request, "username");
        String password = requiredString(request, "password");
        String organizationId = requiredString(request, "organizationId");
        for (JsonObject user : users) {
            JsonObject employee = employees.get(user.get("accountNo").getAsLong());
            boolean named = user.get("username").getAsString().equalsIgnoreCase(username.trim())
                    || (employee != null && username.trim().equalsIgnoreCase(string(employee, "email")));
            if (!named || !user.get("organizationId").getAsString().equals(organizationId.trim())) {
                continue;
            }
            if (!user.get("password").getAsString().equals(password)) {
                break;
            }
            if (!user.has("admin") || !user.get("admin").getAsBoolean()) {
                return status(400, username + " is not an administrator");
            }
            if (employee == null) {
                return status(404, "No employee record for " + username);
            }
            JsonObject response = status(200, "Signed in");
            response.add("employeeDetails", employeeJson(employee));
            return response;
        }
        return status(401, "Invalid username or password");
    }

    private JsonObject employeesByBranch(long affiliateId, long branchId) {
        JsonObject branch = branch(branchId);
        JsonArray list = new JsonArray();
        JsonObject response;
        if (branch == null || branch.get("affiliateId").getAsLong() != affiliateId) {
            response = status(404, "Branch not found");
        } else {
            for (JsonObject employee : employees.values()) {
                if (employee.has("branchId") && !employee.get("branchId").isJsonNull()
                        && employee.get("branchId").getAsLong() == branchId) {
                    list.add(employeeJson(employee));
                }
            }
            response = status(200, list.size() + " employees");
        }
        response.add("employeeDetail", list);
        return response;
    }

    // ---------------------------------------------------------------------------------------------
    // Kiosks: registration, details, mapped employees, local admins

    private JsonObject registerKiosk(long userAccount, JsonObject request) {
        String serialNo = string(request, "serialNo");
        long organizationId;
        try {
            organizationId = Long.parseLong(requiredString(request, "organizationId").trim());
        } catch (NumberFormatException e) {
            return status(400, "organizationId must be a number");
        }
        long affiliateId = requiredLong(request, "affiliateId");
        long branchId = requiredLong(request, "branchId");
        JsonObject org = organization(organizationId);
        JsonObject affiliate = affiliate(affiliateId);
        JsonObject branch = branch(branchId);
        if (org == null) {
            return status(404, "Organization not found");
        }
        if (!org.has("kioskEnabled") || !org.get("kioskEnabled").getAsBoolean()) {
            return status(403, "Kiosk is not enabled for this organization");
        }
        if (affiliate == null || affiliate.get("organizationId").getAsLong() != organizationId) {
            return status(404, "Affiliate not found");
        }
        if (branch == null || branch.get("affiliateId").getAsLong() != affiliateId) {
            return status(404, "Branch not found");
        }
        String key = serialNo == null ? "" : serialNo;
        Kiosk kiosk = kiosks.remove(key);
        if (kiosk == null || kiosk.organizationId != organizationId) {
            kiosk = new Kiosk();
        }
        kiosk.serialNo = key;
        kiosk.name = string(request, "name");
        kiosk.location = string(request, "location");
        kiosk.organizationId = organizationId;
        kiosk.affiliateId = affiliateId;
        kiosk.branchId = branchId;
        kiosk.registeredBy = userAccount;
        kiosks.put(key, kiosk);
        return status(200, "Device registered successfully");
    }

    private JsonObject deviceDetails(HttpExchange exchange) {
        Kiosk kiosk = kiosks.get(deviceId(exchange));
        JsonObject response;
        if (kiosk == null) {
            response = status(404, "Device not registered");
            response.add("kioskGeofenceDetails", new JsonArray());
            response.add("mappedEmployees", new JsonArray());
            response.add("mappedLocalAdmins", new JsonArray());
            response.add("branchDetails", new JsonArray());
            return response;
        }
        for (String name : new String[] {"appVersion", "one-to-n", "geofence", "in-out-mode"}) {
            if (header(exchange, name) != null) {
                kiosk.settings.addProperty(name, header(exchange, name));
            }
        }
        response = status(200, "Device details");
        response.add("kioskGeofenceDetails", geofencesOf(kiosk.affiliateId));
        response.add("mappedEmployees", gson.toJsonTree(kiosk.mapped));
        response.add("mappedLocalAdmins", localAdmins(kiosk));
        JsonArray branchList = new JsonArray();
        if (branch(kiosk.branchId) != null) {
            branchList.add(branchJson(branch(kiosk.branchId)));
        }
        response.add("branchDetails", branchList);
        return response;
    }

    private JsonObject mapEmployees(String deviceId, JsonObject request) {
        Kiosk kiosk = kiosks.get(deviceId == null ? "" : deviceId);
        if (kiosk == null) {
            JsonObject response = status(404, "Device not registered");
            response.add("mappedEmployees", new JsonArray());
            return response;
        }
        List<Long> map = longs(request, "map");
        String unknown = unknownEmployee(kiosk, map);
        if (unknown == null) {
            kiosk.mapped.addAll(map);
            kiosk.mapped.removeAll(longs(request, "unmap"));
        }
        JsonObject response = unknown == null ? status(200, "Employees mapped") : status(404, unknown);
        response.add("mappedEmployees", gson.toJsonTree(kiosk.mapped));
        return response;
    }

    private JsonObject updateLocalAdmins(String deviceId, JsonObject request) {
        Kiosk kiosk = kiosks.get(deviceId == null ? "" : deviceId);
        if (kiosk == null) {
            JsonObject response = status(404, "Device not registered");
            response.add("mappedLocalAdmins", new JsonArray());
            return response;
        }
        List<JsonObject> admins = new ArrayList<>();
        List<Long> ids = new ArrayList<>();
        if (request.has("mapLocalAdmin") && request.get("mapLocalAdmin").isJsonArray()) {
            for (JsonElement admin : request.getAsJsonArray("mapLocalAdmin")) {
                if (!admin.isJsonObject() || !admin.getAsJsonObject().has("id")) {
                    throw new BadRequest("Each local admin needs an id");
                }
                admins.add(admin.getAsJsonObject());
                ids.add(admin.getAsJsonObject().get("id").getAsLong());
            }
        }
        String unknown = unknownEmployee(kiosk, ids);
        if (unknown == null) {
            for (JsonObject admin : admins) {
                putLocalAdmin(kiosk, admin);
            }
            for (Long id : longs(request, "unmap")) {
                kiosk.localAdmins.remove(id);
            }
        }
        JsonObject response = unknown == null ? status(200, "Local admins updated") : status(404, unknown);
        response.add("mappedLocalAdmins", localAdmins(kiosk));
        return response;
    }

    private String unknownEmployee(Kiosk kiosk, List<Long> accountNos) {
        for (Long accountNo : accountNos) {
            JsonObject employee = employees.get(accountNo);
            if (employee == null || organizationOfEmployee(employee) != kiosk.organizationId) {
                return "Employee " + accountNo + " not found";
            }
        }
        return null;
    }

    private static void putLocalAdmin(Kiosk kiosk, JsonObject admin) {
        JsonObject stored = new JsonObject();
        long id = admin.get("id").getAsLong();
        stored.addProperty("id", id);
        for (String right : new String[] {"changeSettings", "registration", "mapUnMap"}) {
            stored.addProperty(right, admin.has(right) && !admin.get(right).isJsonNull() && admin.get(right).getAsBoolean());
        }
        kiosk.localAdmins.put(id, stored);
    }

    private static JsonArray localAdmins(Kiosk kiosk) {
        JsonArray list = new JsonArray();
        for (JsonObject admin : kiosk.localAdmins.values()) {
            list.add(admin.deepCopy());
        }
        return list;
    }

    // ---------------------------------------------------------------------------------------------
    // Face registration (face data and photo stored on the employee)

    private JsonObject saveEmployeeKiosk(HttpExchange exchange, Map<String, Multipart.Part> parts) {
        long accountNo = partLong(parts, "accountNo");
        String kioskData = part(parts, "mobileKioskData");
        String registration = part(parts, "registration");
        byte[] photo = file(parts);
        JsonObject employee = employees.get(accountNo);
        if (employee == null) {
            return status(404, "Employee " + accountNo + " not found");
        }
        if (FaceEncoding.parse(kioskData) == null) {
            return status(400, "Invalid face data");
        }
        Kiosk kiosk = null;
        if (registration.trim().equalsIgnoreCase("NO")) {
            long userAccount = longHeader(exchange, "user-account");
            for (Kiosk candidate : kiosks.values()) {
                if (candidate.registeredBy == userAccount) {
                    kiosk = candidate;
                }
            }
            if (kiosk == null || organizationOfEmployee(employee) != kiosk.organizationId) {
                return status(404, "No device registered by account " + userAccount + " for this employee");
            }
        }
        String url = storeFace(exchange, employee, kioskData.trim(), photo);
        if (kiosk != null) {
            kiosk.mapped.add(accountNo);
        }
        JsonObject response = status(200, kiosk != null ? "Face registered and employee mapped" : "Face registered");
        response.addProperty("registeredFaceUrl", url);
        return response;
    }

    private JsonObject saveSelfRegistered(HttpExchange exchange, Map<String, Multipart.Part> parts) {
        String detailText = part(parts, "selfRegisteredEmployeeDetail");
        JsonObject detail;
        try {
            detail = JsonParser.parseString(detailText).getAsJsonObject();
        } catch (RuntimeException e) {
            throw new BadRequest("selfRegisteredEmployeeDetail must be a JSON object");
        }
        long accountNo = requiredLong(detail, "accountNo");
        String kioskData = requiredString(detail, "mobileKioskData");
        byte[] photo = file(parts);
        if (!kiosks.containsKey(deviceId(exchange))) {
            return status(404, "Device not registered");
        }
        JsonObject employee = employees.get(accountNo);
        if (employee == null) {
            return status(404, "Employee " + accountNo + " not found");
        }
        if (FaceEncoding.parse(kioskData) == null) {
            return status(400, "Invalid face data");
        }
        JsonObject response = status(200, "Face registered");
        response.addProperty("registeredFaceUrl", storeFace(exchange, employee, kioskData.trim(), photo));
        return response;
    }

    private String storeFace(HttpExchange exchange, JsonObject employee, String kioskData, byte[] photo) {
        String name = employee.get("accountNo").getAsLong() + "-" + nextId++ + ".jpeg";
        faces.put(name, photo);
        String hostHeader = header(exchange, "Host");
        String url = "http://" + (hostHeader == null ? host + ":" + port() : hostHeader) + API + FACES + name;
        employee.addProperty("mobileKioskData", kioskData);
        employee.addProperty("registeredFaceUrl", url);
        return url;
    }

    // ---------------------------------------------------------------------------------------------
    // Punches

    private JsonObject savePunches(HttpExchange exchange, JsonObject request) {
        if (!request.has("punchRequestList") || !request.get("punchRequestList").isJsonArray()) {
            throw new BadRequest("punchRequestList is required");
        }
        JsonArray errors = new JsonArray();
        for (JsonElement element : request.getAsJsonArray("punchRequestList")) {
            String error = element.isJsonObject() ? storePunch(exchange, element.getAsJsonObject(), punches) : "A punch must be an object";
            if (error != null) {
                errors.add(error);
            }
        }
        return punchResponse(errors);
    }

    private JsonObject savePhotoPunch(HttpExchange exchange, Map<String, Multipart.Part> parts) {
        String punchText = part(parts, "punchDetails");
        JsonObject punch;
        try {
            punch = JsonParser.parseString(punchText).getAsJsonObject();
        } catch (RuntimeException e) {
            throw new BadRequest("punchDetails must be a JSON object");
        }
        Multipart.Part photo = parts.get("file");
        punch.addProperty("faceAuthStatus", header(exchange, "faceAuthStatus"));
        punch.addProperty("photoSize", photo == null ? 0 : photo.data.length);
        String error = storePunch(exchange, punch, photoPunches);
        if (error != null) {
            throw new BadRequest(error);
        }
        return punchResponse(new JsonArray());
    }

    /** Stores the punch unless one with its mobileId is already stored; returns an error or null. */
    private String storePunch(HttpExchange exchange, JsonObject punch, List<JsonObject> into) {
        String mobileId = string(punch, "mobileId");
        if (mobileId == null || !punch.has("employeeAccountNo")) {
            return "A punch needs mobileId and employeeAccountNo";
        }
        long elapsed;
        try {
            elapsed = punch.has("elapsedTime") ? Long.parseLong(punch.get("elapsedTime").getAsString().trim()) : 0;
        } catch (RuntimeException e) {
            return "Invalid elapsedTime in punch " + mobileId;
        }
        for (JsonObject stored : into) {
            if (mobileId.equals(string(stored, "mobileId"))) {
                return null;
            }
        }
        JsonObject stored = punch.deepCopy();
        Instant now = Instant.now();
        stored.addProperty("deviceId", deviceId(exchange));
        stored.addProperty("userAccount", header(exchange, "user-account"));
        stored.addProperty("geofenceEnabled", header(exchange, "geofenceEnabled"));
        stored.addProperty("receivedAt", now.toString());
        stored.addProperty("punchTime", now.minusSeconds(elapsed).toString());
        into.add(stored);
        return null;
    }

    private JsonObject punchResponse(JsonArray errors) {
        JsonObject response = new JsonObject();
        response.add("errorMessage", errors);
        response.addProperty("httpStatus", "CREATED");
        response.addProperty("responseId", nextId++);
        return response;
    }

    // ---------------------------------------------------------------------------------------------
    // Face service

    private JsonObject faceEncoding(Map<String, Multipart.Part> parts) {
        double[] encoding = FaceEncoding.compute(file(parts));
        if (encoding == null) {
            return status(400, "The image could not be read");
        }
        if (encoding.length == 0) {
            return status(400, "No face found in the image");
        }
        JsonObject response = status(200, "Face encoded");
        response.addProperty("value", FaceEncoding.format(encoding));
        return response;
    }

    private JsonObject recognizeFace(Map<String, Multipart.Part> parts) {
        double[] probe = FaceEncoding.compute(file(parts));
        List<String> names = listOf(part(parts, "names"));
        List<String> values = listOf(part(parts, "values"));
        if (probe == null || probe.length == 0) {
            return status(400, probe == null ? "The image could not be read" : "No face found in the image");
        }
        if (names.size() != values.size()) {
            return status(400, "names and values differ in length");
        }
        long best = 0;
        double bestDistance = Double.MAX_VALUE;
        for (int i = 0; i < names.size(); i++) {
            double[] known = FaceEncoding.parse(values.get(i));
            long accountNo;
            try {
                accountNo = Long.parseLong(names.get(i));
            } catch (NumberFormatException e) {
                return status(400, "Invalid account number " + names.get(i));
            }
            if (known == null) {
                return status(400, "Invalid face data for " + accountNo);
            }
            double distance = FaceEncoding.distance(probe, known);
            if (distance < bestDistance) {
                bestDistance = distance;
                best = accountNo;
            }
        }
        if (bestDistance > FaceEncoding.THRESHOLD) {
            return status(404, "Face not recognised");
        }
        JsonObject response = status(200, "Face recognised");
        response.addProperty("accountNo", best);
        return response;
    }

    private JsonObject recognizeSingleFace(Map<String, Multipart.Part> parts) {
        double[] probe = FaceEncoding.compute(file(parts));
        double[] known = FaceEncoding.parse(part(parts, "value"));
        if (probe == null || probe.length == 0) {
            return status(400, probe == null ? "The image could not be read" : "No face found in the image");
        }
        if (known == null) {
            return status(400, "Invalid face data");
        }
        return FaceEncoding.distance(probe, known) <= FaceEncoding.THRESHOLD
                ? status(200, "Face matched") : status(402, "Face does not match");
    }

    /** "[a,b,c]" (or "a,b,c") as its trimmed, non-empty items. */
    private static List<String> listOf(String text) {
        String inner = text.trim();
        if (inner.startsWith("[") && inner.endsWith("]")) {
            inner = inner.substring(1, inner.length() - 1);
        }
        List<String> items = new ArrayList<>();
        for (String item : inner.split(",")) {
            if (!item.trim().isEmpty()) {
                items.add(item.trim());
            }
        }
        return items;
    }

    // ---------------------------------------------------------------------------------------------
    // Helpers

    private JsonObject organization(long organizationId) {
        return find(organizations, "organizationId", organizationId);
    }

    private JsonObject affiliate(long affiliateId) {
        return find(affiliates, "affiliateId", affiliateId);
    }

    private JsonObject branch(long branchId) {
        return find(branches, "id", branchId);
    }

    private static JsonObject find(List<JsonObject> list, String field, long id) {
        for (JsonObject item : list) {
            if (item.get(field).getAsLong() == id) {
                return item;
            }
        }
        return null;
    }

    private long organizationOfEmployee(JsonObject employee) {
        if (!employee.has("branchId") || employee.get("branchId").isJsonNull()) {
            return -1;
        }
        JsonObject branch = branch(employee.get("branchId").getAsLong());
        JsonObject affiliate = branch == null ? null : affiliate(branch.get("affiliateId").getAsLong());
        return affiliate == null ? -1 : affiliate.get("organizationId").getAsLong();
    }

    private static JsonObject employeeJson(JsonObject employee) {
        JsonObject json = employee.deepCopy();
        if (!json.has("isAdmin")) {
            json.addProperty("isAdmin", false);
        }
        json.addProperty("changeSettings", false);
        json.addProperty("mapUnMap", false);
        json.addProperty("registration", false);
        json.addProperty("isLocalAdmin", "NO");
        json.addProperty("isEmployeeMapped", "NO");
        return json;
    }

    private static JsonObject affiliateJson(JsonObject affiliate) {
        JsonObject json = new JsonObject();
        json.addProperty("affiliateId", affiliate.get("affiliateId").getAsLong());
        json.addProperty("name", affiliate.get("name").getAsString());
        json.addProperty("address", string(affiliate, "address"));
        json.addProperty("organizationId", affiliate.get("organizationId").getAsString());
        return json;
    }

    private static JsonObject branchJson(JsonObject branch) {
        JsonObject json = new JsonObject();
        json.addProperty("id", branch.get("id").getAsLong());
        json.addProperty("affiliateId", branch.get("affiliateId").getAsLong());
        json.addProperty("name", branch.get("name").getAsString());
        json.addProperty("streetAddress", string(branch, "streetAddress"));
        return json;
    }

    private static JsonObject status(int status, String message) {
        JsonObject json = new JsonObject();
        json.addProperty("status", status);
        json.addProperty("message", message);
        return json;
    }

    private Reply json(int code, JsonObject body) {
        return new Reply(code, "application/json; charset=utf-8", gson.toJson(body).getBytes(StandardCharsets.UTF_8));
    }

    private static String header(HttpExchange exchange, String name) {
        return exchange.getRequestHeaders().getFirst(name);
    }

    private static String deviceId(HttpExchange exchange) {
        String deviceId = header(exchange, "deviceId");
        return deviceId == null ? "" : deviceId;
    }

    private static long longHeader(HttpExchange exchange, String name) {
        try {
            return Long.parseLong(header(exchange, name).trim());
        } catch (RuntimeException e) {
            throw new BadRequest("Header " + name + " must be a number");
        }
    }

    private static JsonObject jsonBody(byte[] body) {
        try {
            return JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (RuntimeException e) {
            throw new BadRequest("The body must be a JSON object");
        }
    }

    private static Map<String, Multipart.Part> multipart(HttpExchange exchange, byte[] body) {
        try {
            return Multipart.parse(header(exchange, "Content-Type"), body);
        } catch (IllegalArgumentException e) {
            throw new BadRequest(e.getMessage());
        }
    }

    private static String part(Map<String, Multipart.Part> parts, String name) {
        Multipart.Part part = parts.get(name);
        if (part == null) {
            throw new BadRequest("Part " + name + " is required");
        }
        return part.text();
    }

    private static long partLong(Map<String, Multipart.Part> parts, String name) {
        try {
            return Long.parseLong(part(parts, name).trim());
        } catch (NumberFormatException e) {
            throw new BadRequest("Part " + name + " must be a number");
        }
    }

    private static byte[] file(Map<String, Multipart.Part> parts) {
        Multipart.Part file = parts.get("file");
        if (file == null || file.data.length == 0) {
            throw new BadRequest("Part file is required");
        }
        return file.data;
    }

    private static String string(JsonObject json, String name) {
        JsonElement value = json.get(name);
        if (value != null && !value.isJsonNull() && !value.isJsonPrimitive()) {
            throw new BadRequest(name + " must be a single value");
        }
        return value == null || value.isJsonNull() ? null : value.getAsString();
    }

    private static String requiredString(JsonObject json, String name) {
        String value = string(json, name);
        if (value == null) {
            throw new BadRequest(name + " is required");
        }
        return value;
    }

    private static long requiredLong(JsonObject json, String name) {
        try {
            return Long.parseLong(requiredString(json, name).trim());
        } catch (NumberFormatException e) {
            throw new BadRequest(name + " must be a number");
        }
    }

    private static List<Long> longs(JsonObject json, String name) {
        List<Long> list = new ArrayList<>();
        if (json.has(name) && json.get(name).isJsonArray()) {
            for (JsonElement element : json.getAsJsonArray(name)) {
                try {
                    list.add(element.getAsLong());
                } catch (RuntimeException e) {
                    throw new BadRequest(name + " must hold account numbers");
                }
            }
        }
        return list;
    }

    private static List<JsonObject> copies(List<JsonObject> list) {
        List<JsonObject> copy = new ArrayList<>();
        for (JsonObject item : list) {
            copy.add(item.deepCopy());
        }
        return copy;
    }
}
