/*
 * Stand-in for the company's cloud API (replacement server, test scope). An HTTPS server on this
 * machine (JDK HttpsServer, self-signed key for localhost in stubs/server), holding everything in
 * memory: accounts and companies, the sync API, files, the legacy per-object endpoints and QR
 * label sheets, written from the app's own requests and the answers it reads.
 *
 * Standalone: mvn -o -q test-compile exec:java (main below; port: -Dstubserver.port, default
 * 8443; -Dstubserver.account=email:password:Company adds an account at start).
 * In-process (tests): CloudApiServer.start() ... stop(), with the seed and read methods below.
 * Clients trust it through -Djavax.net.ssl.trustStore=stubs/server/truststore.p12
 * -Djavax.net.ssl.trustStorePassword=stubserver.
 */
package com.norretec.sortlypro.stubserver;

import static com.norretec.sortlypro.stubserver.CloudData.ALERT;
import static com.norretec.sortlypro.stubserver.CloudData.ATTACHMENT;
import static com.norretec.sortlypro.stubserver.CloudData.CUSTOM_ATTRIBUTE;
import static com.norretec.sortlypro.stubserver.CloudData.NODE;
import static com.norretec.sortlypro.stubserver.CloudData.PHOTO;
import static com.norretec.sortlypro.stubserver.CloudData.TAG;
import static com.norretec.sortlypro.stubserver.CloudData.arr;
import static com.norretec.sortlypro.stubserver.CloudData.bool;
import static com.norretec.sortlypro.stubserver.CloudData.iso;
import static com.norretec.sortlypro.stubserver.CloudData.lng;
import static com.norretec.sortlypro.stubserver.CloudData.obj;
import static com.norretec.sortlypro.stubserver.CloudData.str;
import static com.norretec.sortlypro.stubserver.CloudData.strings;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class CloudApiServer {
    public static final int DEFAULT_PORT = 8443;
    private static final String KEY_PASSWORD = "stubserver";
    private static final String NOT_AUTHENTICATED = "Invalid Username or Password";

    private final CloudData data = new CloudData();
    private final HttpsServer server;
    private final ExecutorService executor = Executors.newCachedThreadPool();
    private final String baseUrl;
    private final SyncApi sync;
    private final LegacyApi legacy;
    private final byte[] signingKey = new byte[32];

    private CloudApiServer(int port) throws IOException, GeneralSecurityException {
        server = HttpsServer.create(new InetSocketAddress("localhost", port), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
        server.setExecutor(executor);
        server.createContext("/", http -> {
            ApiExchange exchange = new ApiExchange(http);
            try {
                synchronized (data) {
                    route(exchange);
                }
            } catch (ApiExchange.Failure failure) {
                exchange.send(failure.status, failure.body);
            } catch (RuntimeException bug) {
                JsonObject error = new JsonObject();
                error.addProperty("error", "Internal server error: " + bug);
                exchange.send(500, error);
            } finally {
                http.close();
            }
        });
        baseUrl = "https://localhost:" + server.getAddress().getPort();
        sync = new SyncApi(data, baseUrl);
        legacy = new LegacyApi(data, sync, baseUrl);
        new SecureRandom().nextBytes(signingKey);
    }

    /** The key pair for localhost, stubs/server/stubserver.p12 (or -Dstubserver.keystore). */
    private static SSLContext sslContext() throws IOException, GeneralSecurityException {
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(System.getProperty("stubserver.keystore", "stubs/server/stubserver.p12"))) {
            keyStore.load(in, KEY_PASSWORD.toCharArray());
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(keyStore, KEY_PASSWORD.toCharArray());
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(keys.getKeyManagers(), null, null);
        return context;
    }

    public static CloudApiServer start() {
        return start(Integer.getInteger("stubserver.port", DEFAULT_PORT));
    }

    /** Waits up to a minute for the port while another run on this machine holds it. */
    public static CloudApiServer start(int port) {
        long giveUp = System.currentTimeMillis() + 60_000L;
        while (true) {
            try {
                CloudApiServer cloud = new CloudApiServer(port);
                cloud.server.start();
                return cloud;
            } catch (BindException busy) {
                if (System.currentTimeMillis() > giveUp) {
                    throw new IllegalStateException("cloud API server did not start: " + busy, busy);
                }
                try {
                    Thread.sleep(200);
                } catch (InterruptedException interrupted) {
                    throw new IllegalStateException(interrupted);
                }
            } catch (IOException | GeneralSecurityException e) {
                throw new IllegalStateException("cloud API server did not start: " + e, e);
            }
        }
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    public static void main(String[] args) {
        CloudApiServer cloud = start(args.length > 0 ? Integer.parseInt(args[0]) : Integer.getInteger("stubserver.port", DEFAULT_PORT));
        String account = System.getProperty("stubserver.account");
        if (account != null) {
            String[] parts = account.split(":", 3);
            cloud.signUp(parts[0], parts[1], parts.length > 2 ? parts[2] : parts[0]);
        }
        System.out.println("Cloud API stand-in listening on " + cloud.getBaseUrl() + " (Ctrl-C stops it)");
    }

    // ---------------------------------------------------------------- routing

    private void route(ApiExchange ex) throws IOException {
        String method = ex.method;
        String path = ex.path;
        Matcher m;
        if (method.equals("POST") && path.equals("/oauth/token")) {
            ex.send(200, signIn(ex.json()));
        } else if (method.equals("POST") && path.equals("/v1/user/registration")) {
            ex.send(201, register(ex.json()));
        } else if (method.equals("POST") && path.equals("/v1/user/passwords")) {
            ex.send(200, passwordReset(ex.json()));
        } else if (method.equals("GET") && path.equals("/v1/user/profile")) {
            ex.send(200, profile(user(ex)));
        } else if (method.equals("GET") && path.equals("/v1/companies")) {
            ex.send(200, companies(user(ex)));
        } else if ((m = match("/v1/companies/(\\d+)", path)) != null && method.equals("PUT")) {
            ex.send(200, updateCompany(ex, m.group(1)));
        } else if ((m = match("/v1/companies/(\\d+)/users", path)) != null && method.equals("GET")) {
            ex.send(200, users(company(ex, m.group(1), false)));
        } else if ((m = match("/v1/companies/(\\d+)/subscriptions/infos", path)) != null && method.equals("GET")) {
            ex.send(200, subscription(company(ex, m.group(1), false)));
        } else if ((m = match("/v1/companies/(\\d+)/changed", path)) != null && method.equals("GET")) {
            JsonObject answer = new JsonObject();
            answer.addProperty("changed", sync.changedSince(company(ex, m.group(1), true), ex.query.get("updated_since")));
            ex.send(200, answer);
        } else if ((m = match("/v1/companies/(\\d+)/qr_labels", path)) != null && method.equals("POST")) {
            ex.send(201, createLabels(ex, company(ex, m.group(1), true)));
        } else if ((m = match("/v1/companies/(\\d+)/qr_labels/([\\w-]+)\\.pdf", path)) != null && method.equals("GET")) {
            // No token: an outside PDF viewer opens it, as a presigned file link (the id is unguessable).
            CloudData.Company company = data.companies.get(Long.parseLong(m.group(1)));
            byte[] pdf = company != null ? company.labelSheets.get(m.group(2)) : null;
            if (pdf == null) {
                throw new ApiExchange.Failure(404, "label sheet not found");
            }
            ex.sendBytes(200, "application/pdf", pdf);
        } else if ((m = match("/v1/companies/(\\d+)/jobs/([\\w-]+)", path)) != null && method.equals("GET")) {
            JsonObject job = company(ex, m.group(1), true).jobs.get(m.group(2));
            if (job == null) {
                throw new ApiExchange.Failure(404, "job not found");
            }
            JsonObject answer = new JsonObject();
            answer.add("job", job);
            ex.send(200, answer);
        } else if ((m = match("/sync/v1/company/(\\d+)/(custom_attributes|tags|nodes|alerts)", path)) != null && method.equals("GET")) {
            CloudData.Company company = company(ex, m.group(1), true);
            ex.send(200, sync.fetchPage(company, recordType(m.group(2)), m.group(2), ex.query, role(ex, company)));
        } else if ((m = match("/sync/v1/company/(\\d+)/(tags|nodes|alerts)/ids", path)) != null && method.equals("GET")) {
            ex.send(200, sync.ids(company(ex, m.group(1), true), recordType(m.group(2))));
        } else if ((m = match("/sync/v1/company/(\\d+)/actions", path)) != null && method.equals("POST")) {
            ex.send(200, sync.pushActions(company(ex, m.group(1), true), ex.json()));
        } else if (path.equals("/v2/s3_presign") && method.equals("GET")) {
            user(ex);
            ex.send(200, presign(ex.query.get("type"), ex.query.get("fileName")));
        } else if (path.equals("/v2/uploads") && method.equals("POST")) {
            storeUpload(ex.multipart());
            ex.sendBytes(204, "text/plain", new byte[0]);
        } else if ((m = match("/v2/companies/(\\d+)/downloads/(photo|attachment)/(\\d+)", path)) != null && method.equals("GET")) {
            CloudData.Company company = company(ex, m.group(1), true);
            JsonObject record = company.table(m.group(2).equals("photo") ? PHOTO : ATTACHMENT).byCloudId(Long.parseLong(m.group(3)));
            CloudData.StoredFile file = record != null && !bool(record, "is_deleted") ? data.uploads.get(str(record, "file_key")) : null;
            if (file == null) {
                throw new ApiExchange.Failure(404, m.group(2) + " " + m.group(3) + " not found");
            }
            ex.sendBytes(200, file.mimeType, file.bytes);
        } else if ((m = match("/v2/companies/(\\d+)/nodes(?:/(\\d+))?", path)) != null) {
            CloudData.Company company = company(ex, m.group(1), true);
            if (method.equals("POST") && m.group(2) == null) {
                checkEntriesLimit(company);
                ex.send(201, legacy.saveNode(company, null, ex.json()));
            } else if (method.equals("PUT") && m.group(2) != null) {
                ex.send(200, legacy.saveNode(company, m.group(2), ex.json()));
            } else if (method.equals("DELETE") && m.group(2) != null) {
                ex.send(200, legacy.deleteNode(company, m.group(2)));
            } else {
                throw new ApiExchange.Failure(405, "method not allowed");
            }
        } else if ((m = match("/v2/companies/(\\d+)/photos(?:/(\\d+))?", path)) != null) {
            CloudData.Company company = company(ex, m.group(1), true);
            if (method.equals("POST") && m.group(2) == null) {
                ex.send(201, legacy.createPhoto(company, ex.multipart()));
            } else if (method.equals("DELETE") && m.group(2) != null) {
                ex.send(200, legacy.deletePhoto(company, m.group(2)));
            } else {
                throw new ApiExchange.Failure(405, "method not allowed");
            }
        } else if ((m = match("/v1/companies/(\\d+)/tags(?:/(\\d+))?", path)) != null) {
            CloudData.Company company = company(ex, m.group(1), true);
            if (method.equals("POST") && m.group(2) == null) {
                ex.send(201, legacy.saveTag(company, null, ex.json()));
            } else if (method.equals("PUT") && m.group(2) != null) {
                ex.send(200, legacy.saveTag(company, m.group(2), ex.json()));
            } else if (method.equals("DELETE") && m.group(2) != null) {
                ex.send(200, legacy.deleteTag(company, m.group(2), ex.json()));
            } else {
                throw new ApiExchange.Failure(405, "method not allowed");
            }
        } else if ((m = match("/v1/companies/(\\d+)/notification_triggers(?:/(\\d+))?", path)) != null) {
            CloudData.Company company = company(ex, m.group(1), true);
            if (method.equals("POST") && m.group(2) == null) {
                ex.send(201, legacy.saveAlert(company, null, ex.json()));
            } else if (method.equals("PUT") && m.group(2) != null) {
                ex.send(200, legacy.saveAlert(company, m.group(2), ex.json()));
            } else if (method.equals("DELETE") && m.group(2) != null) {
                ex.send(200, legacy.deleteAlert(company, m.group(2)));
            } else {
                throw new ApiExchange.Failure(405, "method not allowed");
            }
        } else if (path.equals("/v2/transactions/bulk") && method.equals("POST")) {
            // No company in the path: the transactions go to the signed-in user's company.
            CloudData.User user = user(ex);
            CloudData.Company company = null;
            for (CloudData.Company candidate : data.companies.values()) {
                if (company == null && candidate.members.containsKey(user.id)) {
                    company = candidate;
                }
            }
            if (company == null) {
                throw new ApiExchange.Failure(401, "You have been removed from the company. Please contact company owner.", 11);
            }
            ex.send(200, legacy.keepTransactions(company(ex, String.valueOf(company.id), true), arr(ex.json(), "transactions")));
        } else {
            throw new ApiExchange.Failure(404, "No route for " + method + " " + path);
        }
    }

    private static Matcher match(String regex, String path) {
        Matcher matcher = Pattern.compile(regex).matcher(path);
        return matcher.matches() ? matcher : null;
    }

    private static String recordType(String collection) {
        switch (collection) {
            case "custom_attributes":
                return CUSTOM_ATTRIBUTE;
            case "tags":
                return TAG;
            case "nodes":
                return NODE;
            default:
                return ALERT;
        }
    }

    // ---------------------------------------------------------------- accounts

    /** The bearer token's user; no valid token answers 401 (the app signs the user out softly). */
    private CloudData.User user(ApiExchange ex) {
        String token = ex.bearerToken();
        Long userId = token != null ? data.tokens.get(token) : null;
        CloudData.User user = userId != null ? data.users.get(userId) : null;
        if (user == null) {
            throw new ApiExchange.Failure(401, NOT_AUTHENTICATED);
        }
        return user;
    }

    /**
     * The company of the path, for a member of it (401 code 11 otherwise). forData: sync, files,
     * labels and the legacy endpoints also need a live subscription (401 code 9) and, on the sync
     * paths, a member who is not suspended (403).
     */
    private CloudData.Company company(ApiExchange ex, String companyId, boolean forData) {
        CloudData.User user = user(ex);
        CloudData.Company company = data.companies.get(Long.parseLong(companyId));
        CloudData.Membership membership = company != null ? company.members.get(user.id) : null;
        if (membership == null) {
            throw new ApiExchange.Failure(401, "You have been removed from the company. Please contact company owner.", 11);
        }
        if (forData && "expired".equals(str(company.subscription, "status"))) {
            throw new ApiExchange.Failure(401, "Subscription Expired. Please renew your subscription", 9);
        }
        if (forData && membership.suspended && ex.path.startsWith("/sync/")) {
            throw new ApiExchange.Failure(403, "Your access to this company is suspended.");
        }
        return company;
    }

    private String role(ApiExchange ex, CloudData.Company company) {
        return company.members.get(user(ex).id).role;
    }

    private JsonObject signIn(JsonObject body) {
        String email = str(body, "email") != null ? str(body, "email") : str(body, "username");
        CloudData.User user = email != null ? data.userByEmail(email.trim()) : null;
        if (user == null || !user.password.equals(str(body, "password"))) {
            throw new ApiExchange.Failure(401, NOT_AUTHENTICATED);
        }
        return tokenAnswer(user);
    }

    private JsonObject tokenAnswer(CloudData.User user) {
        JsonObject answer = new JsonObject();
        answer.addProperty("access_token", data.issueToken(user));
        answer.addProperty("token_type", "bearer");
        answer.addProperty("created_at", data.now() / 1000);
        return answer;
    }

    /**
     * {"user": {email, password, name or first_name and last_name, company_name, business_type}}: a new user
     * who owns a new company on the free plan, signed in at once.
     */
    private JsonObject register(JsonObject body) {
        JsonObject request = obj(body, "user") != null ? obj(body, "user") : body;
        String email = str(request, "email") != null ? str(request, "email").trim() : "";
        String password = str(request, "password") != null ? str(request, "password") : "";
        JsonObject errors = new JsonObject();
        if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
            errors.add("email", messages("is invalid"));
        } else if (data.userByEmail(email) != null) {
            errors.add("email", messages("has already been taken"));
        }
        if (password.length() < 6) {
            errors.add("password", messages("is too short (minimum is 6 characters)"));
        }
        if (errors.size() > 0) {
            JsonObject failure = new JsonObject();
            failure.add("error", errors);
            throw new ApiExchange.Failure(422, failure);
        }
        String firstName = str(request, "first_name");
        String lastName = str(request, "last_name");
        String name = str(request, "name");
        if (firstName == null && name != null) {
            String[] names = name.trim().split("\\s+", 2);
            firstName = names[0];
            lastName = names.length > 1 ? names[1] : null;
        }
        CloudData.User user = data.addUser(email, password, firstName, lastName);
        String companyName = str(request, "company_name");
        CloudData.Company company = data.addCompany(companyName != null && !companyName.trim().isEmpty() ? companyName.trim() : email, user);
        if (str(request, "business_type") != null) {
            company.businessType = str(request, "business_type");
        }
        JsonObject answer = tokenAnswer(user);
        answer.add("user", profile(user).get("user"));
        return answer;
    }

    private static JsonArray messages(String message) {
        JsonArray list = new JsonArray();
        list.add(message);
        return list;
    }

    /** {"user": {"email"}}: records the request for a reset link. */
    private JsonObject passwordReset(JsonObject body) {
        JsonObject request = obj(body, "user") != null ? obj(body, "user") : body;
        String email = str(request, "email");
        CloudData.User user = email != null ? data.userByEmail(email.trim()) : null;
        if (user == null) {
            throw new ApiExchange.Failure(404, "No account with this email was found.");
        }
        data.passwordResets.add(user.email);
        JsonObject answer = new JsonObject();
        answer.addProperty("message", "You will receive an email with instructions on how to reset your password in a few minutes.");
        return answer;
    }

    private JsonObject profile(CloudData.User user) {
        JsonObject profile = new JsonObject();
        profile.addProperty("id", user.id);
        profile.addProperty("email", user.email);
        profile.addProperty("first_name", user.firstName);
        profile.addProperty("last_name", user.lastName);
        JsonArray roles = new JsonArray();
        for (CloudData.Company company : data.companies.values()) {
            CloudData.Membership membership = company.members.get(user.id);
            if (membership != null) {
                JsonObject role = new JsonObject();
                role.addProperty("role_type", membership.role);
                role.addProperty("company_id", company.id);
                roles.add(role);
            }
        }
        profile.add("roles", roles);
        JsonObject answer = new JsonObject();
        answer.add("user", profile);
        return answer;
    }

    private JsonObject companies(CloudData.User user) {
        JsonArray list = new JsonArray();
        for (CloudData.Company company : data.companies.values()) {
            if (company.members.containsKey(user.id)) {
                list.add(renderCompany(company));
            }
        }
        JsonObject answer = new JsonObject();
        answer.add("companies", list);
        return answer;
    }

    private static JsonObject renderCompany(CloudData.Company company) {
        JsonObject out = new JsonObject();
        out.addProperty("id", company.id);
        out.addProperty("name", company.name);
        JsonObject currency = new JsonObject();
        currency.addProperty("currency_code", company.currencyCode);
        out.add("currency", currency);
        out.addProperty("terms_and_conditions", company.termsAndConditions);
        out.addProperty("business_type", company.businessType);
        out.addProperty("language", company.language);
        out.addProperty("country", company.country);
        return out;
    }

    /** {"company": {currency_code, language, country, name, business_type}}; owners and admins only (401 code 7). */
    private JsonObject updateCompany(ApiExchange ex, String companyId) {
        CloudData.Company company = company(ex, companyId, false);
        if ("member".equals(role(ex, company))) {
            throw new ApiExchange.Failure(401, "You can not perform this action.", 7);
        }
        JsonObject request = obj(ex.json(), "company");
        if (request == null) {
            throw new ApiExchange.Failure(422, "company missing");
        }
        if (str(request, "currency_code") != null) {
            company.currencyCode = str(request, "currency_code");
        }
        if (str(request, "language") != null) {
            company.language = str(request, "language");
        }
        if (str(request, "country") != null) {
            company.country = str(request, "country");
        }
        if (str(request, "name") != null) {
            company.name = str(request, "name");
        }
        if (str(request, "business_type") != null) {
            company.businessType = str(request, "business_type");
        }
        JsonObject answer = new JsonObject();
        answer.add("company", renderCompany(company));
        return answer;
    }

    private JsonObject users(CloudData.Company company) {
        JsonArray list = new JsonArray();
        for (Map.Entry<Long, CloudData.Membership> member : company.members.entrySet()) {
            CloudData.User user = data.users.get(member.getKey());
            JsonObject out = new JsonObject();
            out.addProperty("id", user.id);
            out.addProperty("email", user.email);
            out.addProperty("first_name", user.firstName);
            out.addProperty("last_name", user.lastName);
            out.addProperty("role_type", member.getValue().role);
            list.add(out);
        }
        JsonObject answer = new JsonObject();
        answer.add("users", list);
        return answer;
    }

    /** The company's plan with its limits' use counted now (items = live entries). */
    private JsonObject subscription(CloudData.Company company) {
        JsonObject subscription = company.subscription.deepCopy();
        subscription.addProperty("members", company.members.size());
        JsonArray limits = new JsonArray();
        for (JsonElement element : SyncApi.iterable(arr(company.subscription, "limits"))) {
            JsonObject limit = element.getAsJsonObject().deepCopy();
            if ("items".equals(str(limit, "name"))) {
                long used = CloudData.entryCount(company);
                limit.addProperty("value", used);
                limit.addProperty("reached", limit.has("limit") && used >= lng(limit, "limit"));
                limit.addProperty("exceeded", limit.has("limit") && used > lng(limit, "limit"));
            }
            limits.add(limit);
        }
        subscription.add("limits", limits);
        JsonObject answer = new JsonObject();
        answer.add("subscription", subscription);
        return answer;
    }

    /** A legacy node creation beyond the plan's items limit is refused. */
    private static void checkEntriesLimit(CloudData.Company company) {
        long limit = CloudData.itemsLimit(company);
        if (limit >= 0 && CloudData.entryCount(company) >= limit) {
            throw new ApiExchange.Failure(422, "The entries limit of your plan (" + limit + ") is reached.");
        }
    }

    // ---------------------------------------------------------------- files

    /**
     * A presigned upload form for one file: the app posts "fields" and the file to "url". The
     * signature covers the policy (key, type, expiry), so the form only stores that one key.
     */
    private JsonObject presign(String type, String fileName) {
        String extension = fileName != null && fileName.contains(".") ? fileName.substring(fileName.lastIndexOf('.')) : "";
        String key = "cache/" + UUID.randomUUID().toString().replace("-", "") + extension;
        JsonObject policy = new JsonObject();
        policy.addProperty("key", key);
        policy.addProperty("content_type", type != null ? type : "application/octet-stream");
        policy.addProperty("expires_at", data.now() + 3600_000L);
        String encodedPolicy = Base64.getEncoder().encodeToString(policy.toString().getBytes(StandardCharsets.UTF_8));
        JsonObject fields = new JsonObject();
        fields.addProperty("key", key);
        fields.addProperty("Content-Type", str(policy, "content_type"));
        fields.addProperty("policy", encodedPolicy);
        fields.addProperty("signature", sign(encodedPolicy));
        JsonObject answer = new JsonObject();
        answer.addProperty("url", baseUrl + "/v2/uploads");
        answer.add("fields", fields);
        return answer;
    }

    private String sign(String text) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(signingKey, "HmacSHA256"));
            StringBuilder hex = new StringBuilder();
            for (byte b : mac.doFinal(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    private void storeUpload(Map<String, ApiExchange.Part> parts) {
        ApiExchange.Part policyPart = parts.get("policy");
        ApiExchange.Part signaturePart = parts.get("signature");
        ApiExchange.Part keyPart = parts.get("key");
        ApiExchange.Part file = parts.get("file");
        if (policyPart == null || signaturePart == null || keyPart == null
                || !MessageDigest.isEqual(sign(policyPart.text()).getBytes(StandardCharsets.UTF_8), signaturePart.text().getBytes(StandardCharsets.UTF_8))) {
            throw new ApiExchange.Failure(403, "The upload form is not signed by this server.");
        }
        JsonObject policy = JsonParser.parseString(new String(Base64.getDecoder().decode(policyPart.text()), StandardCharsets.UTF_8)).getAsJsonObject();
        if (!keyPart.text().equals(str(policy, "key"))) {
            throw new ApiExchange.Failure(403, "The key does not match the signed policy.");
        }
        if (lng(policy, "expires_at") < data.now()) {
            throw new ApiExchange.Failure(403, "The upload form has expired.");
        }
        if (file == null || file.data.length == 0) {
            throw new ApiExchange.Failure(400, "The file part is missing or empty.");
        }
        String type = file.contentType != null ? file.contentType : str(policy, "content_type");
        data.uploads.put(keyPart.text(), new CloudData.StoredFile(file.fileName, type, file.data));
    }

    // ---------------------------------------------------------------- labels

    /**
     * {node_ids (cloud ids) | quantity, paper_size (letter | a4), label_size, start_position,
     * color_index}, also wrapped in "qr_label": renders the sheet at once and answers with the
     * PDF's "url", and a finished job whose result names it (for a client that polls /jobs/:id).
     */
    private JsonObject createLabels(ApiExchange ex, CloudData.Company company) {
        JsonObject request = obj(ex.json(), "qr_label") != null ? obj(ex.json(), "qr_label") : ex.json();
        String size = labelSize(str(request, "label_size"));
        String paper = str(request, "paper_size");
        boolean a4 = paper != null && paper.toLowerCase().contains("a4");
        int colorIndex = (int) lng(request, "color_index");
        List<LabelSheet.Label> labels = new ArrayList<>();
        for (String nodeCloudId : strings(arr(request, "node_ids"))) {
            JsonObject node = nodeCloudId.matches("\\d+") ? company.table(NODE).byCloudId(Long.parseLong(nodeCloudId)) : null;
            if (node == null || bool(node, "is_deleted")) {
                throw new ApiExchange.Failure(422, "node " + nodeCloudId + " not found");
            }
            String caption = str(node, "name") + (str(node, "sid") != null ? " (" + str(node, "sid") + ")" : "");
            labels.add(new LabelSheet.Label("sy://o1/" + size + "/f/" + colorIndex + "/" + lng(node, "cloud_id"), caption));
        }
        // Without nodes: blank labels, each with a new code that the app links to an item on scan.
        long quantity = labels.isEmpty() ? lng(request, "quantity") : 0;
        long userId = user(ex).id;
        for (long i = 0; i < quantity && i <= 1000; i++) {
            String title = "L" + UUID.randomUUID().toString().substring(0, 8).toUpperCase();
            labels.add(new LabelSheet.Label("sy://r1/" + size + "/" + colorIndex + "/" + userId + "/std/" + title, title));
        }
        if (labels.isEmpty() || labels.size() > 1000) {
            throw new ApiExchange.Failure(422, "Ask for 1 to 1000 labels: node_ids or quantity.");
        }
        byte[] pdf = LabelSheet.render(labels, a4, size, (int) Math.max(1, lng(request, "start_position")));
        String id = UUID.randomUUID().toString();
        company.labelSheets.put(id, pdf);
        JsonObject result = new JsonObject();
        result.addProperty("url", baseUrl + "/v1/companies/" + company.id + "/qr_labels/" + id + ".pdf");
        result.addProperty("label_count", labels.size());
        JsonObject job = new JsonObject();
        job.addProperty("id", id);
        job.addProperty("status", "success");
        job.addProperty("result", result.toString());
        job.addProperty("created_at", iso(data.now()));
        company.jobs.put(id, job);
        JsonObject answer = new JsonObject();
        answer.addProperty("url", str(result, "url"));
        answer.add("job", job);
        return answer;
    }

    private static String labelSize(String value) {
        String size = value != null ? value.trim() : "L";
        switch (size.toLowerCase()) {
            case "l":
            case "large":
                return "L";
            case "m":
            case "medium":
                return "M";
            case "s":
            case "small":
                return "S";
            case "xs":
            case "extrasmall":
            case "extra_small":
                return "XS";
            default:
                throw new ApiExchange.Failure(422, "unknown label_size " + value);
        }
    }

    // ---------------------------------------------------------------- seed and read (tests)

    /** A new user owning a new company on the free plan; returns the company id. */
    public long signUp(String email, String password, String companyName) {
        synchronized (data) {
            CloudData.User user = data.addUser(email, password, null, null);
            return data.addCompany(companyName, user).id;
        }
    }

    /** Adds a user (new or existing, by email) to a company with role owner, admin or member. */
    public void addMember(long companyId, String email, String password, String role) {
        synchronized (data) {
            CloudData.User user = data.userByEmail(email);
            if (user == null) {
                user = data.addUser(email, password, null, null);
            }
            data.companies.get(companyId).members.put(user.id, new CloudData.Membership(role));
        }
    }

    public void removeMember(long companyId, String email) {
        synchronized (data) {
            data.companies.get(companyId).members.remove(data.userByEmail(email).id);
        }
    }

    public void setMemberSuspended(long companyId, String email, boolean suspended) {
        synchronized (data) {
            data.companies.get(companyId).members.get(data.userByEmail(email).id).suspended = suspended;
        }
    }

    /** Signs the user out everywhere: every token of the user stops working. */
    public void revokeTokens(String email) {
        synchronized (data) {
            long userId = data.userByEmail(email).id;
            data.tokens.values().removeIf(id -> id == userId);
        }
    }

    /** Replaces the company's subscription (e.g. a paid plan, or status "expired"). */
    public void setSubscription(long companyId, JsonObject subscription) {
        synchronized (data) {
            data.companies.get(companyId).subscription = subscription.deepCopy();
        }
    }

    public JsonObject getSubscription(long companyId) {
        synchronized (data) {
            return data.companies.get(companyId).subscription.deepCopy();
        }
    }

    /** Stores a file as the upload form would, e.g. the image of a seeded photo. */
    public void putFile(String key, String mimeType, byte[] bytes) {
        synchronized (data) {
            data.uploads.put(key, new CloudData.StoredFile(key.substring(key.lastIndexOf('/') + 1), mimeType, bytes));
        }
    }

    public byte[] getFile(String key) {
        synchronized (data) {
            CloudData.StoredFile file = data.uploads.get(key);
            return file != null ? file.bytes : null;
        }
    }

    /**
     * A change made on the server side, as a journal from another device would make it: type is a
     * resource type (tag, node, photo, custom_attribute, custom_attribute_value, attachment,
     * alert), kind create, update or destroy, state the new_state. Throws when it is rejected.
     */
    public void change(long companyId, String type, String kind, String objectId, JsonObject state) {
        synchronized (data) {
            JsonObject journal = new JsonObject();
            journal.addProperty("resource_type", type);
            journal.addProperty("journal_type", kind);
            journal.addProperty("resource_id", objectId);
            journal.add("new_state", state != null ? state : new JsonObject());
            String error = sync.apply(data.companies.get(companyId), journal);
            if (error != null) {
                throw new IllegalArgumentException(error);
            }
        }
    }

    /** The records of a type as the sync API shows them, deleted ones included. */
    public List<JsonObject> records(long companyId, String type) {
        synchronized (data) {
            CloudData.Company company = data.companies.get(companyId);
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject record : company.table(type).byId.values()) {
                list.add(sync.render(company, type, record, "owner"));
            }
            return list;
        }
    }

    /** One record as the sync API shows it, or null. */
    public JsonObject record(long companyId, String type, String objectId) {
        synchronized (data) {
            CloudData.Company company = data.companies.get(companyId);
            JsonObject record = company.table(type).get(objectId);
            return record != null ? sync.render(company, type, record, "owner") : null;
        }
    }

    /** The activity transactions received through the legacy endpoints. */
    public JsonArray transactions(long companyId) {
        synchronized (data) {
            return data.companies.get(companyId).transactions.deepCopy();
        }
    }

    public List<String> passwordResetRequests() {
        synchronized (data) {
            return new ArrayList<>(data.passwordResets);
        }
    }
}
