// Stand-in for the panel's API server (MPMApi.BASE_URL api.panel-service.example; its certificate also
// names OperatorApi's host operator-portal.example), for tests and local runs only: not the real
// server. It listens on 127.0.0.1:443; the JVM reaches it through -Djdk.net.hosts.file=stubs/api/hosts
// and trusts it through the trust store that start() writes to -Djavax.net.ssl.trustStore (PKCS12,
// password changeit). Its answers come from the request and from apiserver/data.json (read from the
// working directory, the project's base directory): households, their login data, operator login info,
// per-day statistics, licence documents and pages. Logins are kept in memory.
package apiserver;

import com.galvadex.mpmdagger.app.config.AppConfig;
import com.galvadex.net.mpm.ResponseEntities;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import okhttp3.tls.HandshakeCertificates;
import okhttp3.tls.HeldCertificate;

public final class ApiServer {
    private static final Gson GSON = new Gson();
    private static final AppConfig CONFIG = new AppConfig(null);

    private static HttpsServer server;
    private static JsonObject data;
    // device id (form field "id") -> the household last logged in on that device
    private static final Map<Long, JsonObject> devices = new HashMap<>();

    /**
     * Starts the server once per JVM; later calls do nothing. Call it before the app's first TLS call.
     */
    public static synchronized void start() throws Exception {
        if (server != null) {
            return;
        }
        data = JsonParser.parseString(new String(Files.readAllBytes(Paths.get("stubs/api/apiserver/data.json")),
                StandardCharsets.UTF_8)).getAsJsonObject();

        HeldCertificate certificate = new HeldCertificate.Builder()
                .addSubjectAlternativeName("api.panel-service.example")
                .addSubjectAlternativeName("operator-portal.example")
                .build();
        KeyStore trustStore = KeyStore.getInstance("PKCS12");
        trustStore.load(null, null);
        trustStore.setCertificateEntry("api", certificate.certificate());
        Path trustStorePath = Paths.get(System.getProperty("javax.net.ssl.trustStore"));
        Files.createDirectories(trustStorePath.toAbsolutePath().getParent());
        try (OutputStream out = new FileOutputStream(trustStorePath.toFile())) {
            trustStore.store(out, "changeit".toCharArray());
        }

        HandshakeCertificates serverCertificates = new HandshakeCertificates.Builder()
                .heldCertificate(certificate)
                .build();
        try {
            server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        } catch (BindException e) {
            // Another Robolectric sandbox of this JVM (its own copy of this class) already serves.
            return;
        }
        server.setHttpsConfigurator(new HttpsConfigurator(serverCertificates.sslContext()));
        server.createContext("/", ApiServer::handle);
        server.start();
    }

    /**
     * The panel drops the household registered on this device, as when it leaves the panel.
     */
    public static synchronized void unregister(long deviceId) {
        devices.remove(deviceId);
    }

    private static void handle(HttpExchange exchange) throws java.io.IOException {
        String path = exchange.getRequestURI().getPath();
        int code = 200;
        String type = "application/json";
        String body;
        try {
            Map<String, String> form = parseForm(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            switch (path) {
                case "/mpmauth.php":
                    body = GSON.toJson(login(form));
                    break;
                case "/mpm_operator_login_info.php":
                    body = GSON.toJson(operatorLoginInfo(form));
                    break;
                case "/mpm_stat_get.php":
                    body = GSON.toJson(stats(form));
                    break;
                case "/mpm_message_read.php":
                    body = GSON.toJson(messageRead(form));
                    break;
                default:
                    JsonElement page = data.getAsJsonObject("pages").get(path);
                    if (page == null) {
                        code = 404;
                        type = "text/plain";
                        body = "Not found: " + path;
                    } else {
                        type = path.endsWith(".json") ? "application/json" : "text/html; charset=utf-8";
                        body = page.isJsonPrimitive() ? page.getAsString() : page.toString();
                    }
            }
        } catch (Exception e) {
            // a wrong API key, credentials that do not decrypt, a missing field
            code = 400;
            type = "text/plain";
            body = "Bad request: " + e;
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /**
     * The credentials carry the household id under the login key and the household's login under
     * the password key (LoginScreenPresenter's order); a household that is not known or a login
     * that does not match gives status 0, which the app shows as wrong data.
     */
    private static ResponseEntities.LoginResponse login(Map<String, String> form) throws Exception {
        JsonObject credentials = JsonParser.parseString(decrypt(checkKey(form).get("credentials"))).getAsJsonObject();
        String householdId = credentials.get(CONFIG.getLoginKey()).getAsString();
        String login = credentials.get(CONFIG.getPasswordKey()).getAsString();
        for (JsonElement element : data.getAsJsonArray("households")) {
            JsonObject household = element.getAsJsonObject();
            if (household.get("id").getAsString().equals(householdId) && household.get("login").getAsString().equals(login)) {
                devices.put(Long.parseLong(form.get("id")), household);
                ResponseEntities.LoginResponse response = GSON.fromJson(household.get("loginData"), ResponseEntities.LoginResponse.class);
                response.status = ResponseEntities.STATUS_OK;
                return response;
            }
        }
        return new ResponseEntities.LoginResponse();
    }

    private static ResponseEntities.OperatorLoginInfo operatorLoginInfo(Map<String, String> form) {
        JsonObject household = devices.get(Long.parseLong(checkKey(form).get("id")));
        if (household == null) {
            return new ResponseEntities.OperatorLoginInfo();
        }
        ResponseEntities.OperatorLoginInfo info = GSON.fromJson(household.get("operatorLoginInfo"), ResponseEntities.OperatorLoginInfo.class);
        info.status = ResponseEntities.STATUS_OK;
        return info;
    }

    /**
     * The days of the asked month and mode (0 device, 1 login); none for an unknown month.
     */
    private static ResponseEntities.GetStatsResponse stats(Map<String, String> form) {
        JsonObject household = devices.get(Long.parseLong(checkKey(form).get("id")));
        ResponseEntities.GetStatsResponse response = new ResponseEntities.GetStatsResponse();
        response.stats = new ArrayList<>();
        if (household == null) {
            return response;
        }
        response.status = ResponseEntities.STATUS_OK;
        String month = String.format("%04d-%02d-", Integer.parseInt(form.get("year")), Integer.parseInt(form.get("month")));
        for (JsonElement element : household.getAsJsonArray("stats")) {
            JsonObject day = element.getAsJsonObject();
            if (day.get("mode").getAsString().equals(form.get("mode")) && day.get("date").getAsString().startsWith(month)) {
                response.stats.add(GSON.fromJson(day, ResponseEntities.StatEntry.class));
            }
        }
        return response;
    }

    private static ResponseEntities.MessageReadResponse messageRead(Map<String, String> form) {
        JsonObject household = devices.get(Long.parseLong(checkKey(form).get("id")));
        ResponseEntities.MessageReadResponse response = new ResponseEntities.MessageReadResponse();
        if (household != null && form.get("message_id") != null) {
            response.status = ResponseEntities.STATUS_OK;
            response.isRead = true;
        }
        return response;
    }

    private static Map<String, String> checkKey(Map<String, String> form) {
        if (!CONFIG.getApiKey().equals(form.get("key"))) {
            throw new IllegalArgumentException("wrong API key");
        }
        return form;
    }

    /**
     * Undoes JsonEncryptor: Base64 of a 12-byte IV and AES-256/GCM cipher text, keyed by the
     * SHA-256 of the API key.
     */
    private static String decrypt(String credentials) throws Exception {
        byte[] sealed = Base64.getDecoder().decode(credentials);
        byte[] key = MessageDigest.getInstance("SHA-256").digest(CONFIG.getApiKey().getBytes(StandardCharsets.UTF_8));
        Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"), new GCMParameterSpec(128, sealed, 0, 12));
        return new String(cipher.doFinal(sealed, 12, sealed.length - 12), StandardCharsets.UTF_8);
    }

    private static Map<String, String> parseForm(String body) {
        Map<String, String> form = new HashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return form;
    }
}
