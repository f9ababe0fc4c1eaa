// Stand-in for the app's servers (www.addressbook.example, www.addressbook-sync.example and
// notifications.example), which can't be had: one HTTPS server on 127.0.0.1:443 with one in-memory
// store of accounts, contacts, sync history and devices. The hosts file and the key store beside
// this folder (stubs/hosts, stubs/server.p12) point the three names here, given as settings in
// surefire's argLine. Started once per JVM by the runs that need it.
package com.talrovel.host;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddressBookServer {

    /** The label of the IM row that carries a contact's hash on the phone. */
    static final String HASH_SERVICE = "Talrovel";

    static class Account {
        String iduser, name, email, password;
        int syncs;
        final Map<String, Contact> contacts = new LinkedHashMap<>();
        final JSONArray history = new JSONArray();
    }

    static class Contact {
        String idcontact, hash;
        JSONObject fields;
    }

    private static AddressBookServer instance;

    private HttpsServer server;
    private int lastId;
    private final Map<String, Account> accountsByEmail = new HashMap<>();
    private final Map<String, Account> accountsById = new HashMap<>();
    /** Devices registered for notifications, by GCM id: the fields the app sent. */
    public final Map<String, Map<String, String>> devices = new HashMap<>();
    /** Emails a password reminder was sent to. */
    public final List<String> reminders = new ArrayList<>();
    /** While set, every request gets this page with status 503, as a server down for maintenance answers. */
    public volatile String outagePage;

    /** Starts the server, once per JVM; a stopped one starts again with its store. */
    public static synchronized AddressBookServer start() throws Exception {
        if (instance == null) {
            instance = new AddressBookServer();
        }
        if (instance.server == null) {
            instance.listen();
        }
        return instance;
    }

    public synchronized void stop() {
        server.stop(0);
        server = null;
    }

    private void listen() throws Exception {
        char[] password = System.getProperty("javax.net.ssl.trustStorePassword").toCharArray();
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(System.getProperty("javax.net.ssl.trustStore"))) {
            keys.load(in, password);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keys, password);
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(kmf.getKeyManagers(), null, null);
        server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(tls));
        server.createContext("/", this::handle);
        server.start();
    }

    private void handle(HttpExchange exchange) throws IOException {
        String reply;
        int status = 200;
        try {
            Map<String, String> form = form(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            synchronized (this) {
                if (outagePage != null) {
                    status = 503;
                    reply = outagePage;
                } else {
                    reply = answer(exchange.getRequestURI().getPath(), form);
                }
            }
            if (reply == null) {
                status = 404;
                reply = "{}";
            }
        } catch (Exception e) {
            status = 500;
            reply = "{}";
        }
        byte[] body = ascii(reply).getBytes(StandardCharsets.US_ASCII);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private String answer(String path, Map<String, String> form) throws JSONException {
        Account account = accountsById.get(form.get("iduser"));
        switch (path) {
            case "/es/mobile/login": {
                Account known = accountsByEmail.get(form.get("email"));
                if (known == null || !known.password.equals(form.get("password"))) {
                    return new JSONObject().put("login", 0).toString();
                }
                return session("login", known);
            }
            case "/es/mobile/register": {
                String email = form.get("email");
                if (email == null || accountsByEmail.containsKey(email)) {
                    return new JSONObject().put("register", 0).toString();
                }
                Account created = new Account();
                created.iduser = Integer.toString(++lastId);
                created.email = email;
                created.name = email.split("@")[0];
                created.password = form.get("password");
                accountsByEmail.put(email, created);
                accountsById.put(created.iduser, created);
                return session("register", created);
            }
            case "/es/mobile/rememberPass": {
                boolean known = accountsByEmail.containsKey(form.get("email"));
                if (known) {
                    reminders.add(form.get("email"));
                }
                return new JSONObject().put("remember", known ? 1 : 0).toString();
            }
            case "/es/mobile/syncOptimizado":
                return account == null ? new JSONObject().put("upload", 0).toString()
                        : sync(account, new JSONObject(form.get("jsoncontacts")), form.get("device"));
            case "/es/mobile/history":
                return new JSONObject().put("history", account == null ? new JSONArray() : account.history).toString();
            case "/es/mobile/updateContacts": {
                JSONObject updates = new JSONObject(form.get("jsoncontacts"));
                for (int i = 0; i < updates.length(); i++) {
                    JSONObject phone = updates.getJSONObject(Integer.toString(i));
                    Contact contact = account.contacts.get(phone.getString("serverIdContact"));
                    if (contact != null) {
                        contact.fields = serverFields(phone);
                    }
                }
                return new JSONObject().put("update", 1).toString();
            }
            case "/es/mobile/discardContacts": {
                JSONObject discarded = new JSONObject(form.get("descartes"));
                for (Iterator<String> keys = discarded.keys(); keys.hasNext();) {
                    account.contacts.remove(discarded.getString(keys.next()));
                }
                return new JSONObject().put("discard", 1).toString();
            }
            case "/es/mobile/notifications":
                devices.put(form.get("regId"), form);
                return "{}";
            default:
                return null;
        }
    }

    private static String session(String code, Account account) throws JSONException {
        return new JSONObject().put(code, 1).put("iduser", account.iduser).put("name", account.name).toString();
    }

    /** Compares the phone's contacts with the account's, by hash; see BACKEND.md's sync rules. */
    private String sync(Account account, JSONObject phoneContacts, String device) throws JSONException {
        JSONObject differences = new JSONObject();
        JSONObject newOnPhone = new JSONObject();
        Set<String> sentHashes = new HashSet<>();
        List<Contact> created = new ArrayList<>();
        for (int i = 0; i < phoneContacts.length(); i++) {
            JSONObject phone = phoneContacts.getJSONObject(Integer.toString(i));
            Contact known = byHash(account, phone.optString("hash"));
            if (known == null) {
                Contact contact = new Contact();
                contact.idcontact = Integer.toString(++lastId);
                contact.hash = UUID.randomUUID().toString().replace("-", "");
                contact.fields = serverFields(phone);
                created.add(contact);
                newOnPhone.put(Integer.toString(newOnPhone.length()),
                        new JSONObject().put("idcontactomovil", phone.get("idcontactomovil")).put("hash", contact.hash));
            } else {
                sentHashes.add(known.hash);
                if (!serverFields(phone).toString().equals(known.fields.toString())) {
                    differences.put(Integer.toString(differences.length()),
                            new JSONObject().put("0", phone).put("1", render(known)));
                }
            }
        }
        JSONObject newOnServer = new JSONObject();
        for (Contact contact : account.contacts.values()) {
            if (!sentHashes.contains(contact.hash)) {
                newOnServer.put(Integer.toString(newOnServer.length()), render(contact));
            }
        }
        for (Contact contact : created) {
            account.contacts.put(contact.idcontact, contact);
        }
        account.history.put(new JSONObject()
                .put("timestamp", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()))
                .put("newcontacts", newOnPhone.length())
                .put("totalsync", phoneContacts.length())
                .put("device", device));
        JSONObject reply = new JSONObject().put("upload", 1).put("firsttime", account.syncs++ == 0 ? 1 : 0)
                .put("haydiferencias", differences.length() > 0 ? 1 : 0)
                .put("haycontactosnuevosserver", newOnServer.length() > 0 ? 1 : 0)
                .put("nuevoscontactosserver", newOnServer)
                .put("nuevoscontactosmovil", newOnPhone.length() > 0 ? newOnPhone : (Object) 0);
        if (differences.length() > 0) {
            reply.put("differences", differences);
        }
        return reply.toString();
    }

    private static Contact byHash(Account account, String hash) {
        for (Contact contact : account.contacts.values()) {
            if (contact.hash.equals(hash)) {
                return contact;
            }
        }
        return null;
    }

    /** A contact in the server's format, with the hash also as the IM row the phone keeps. */
    private static JSONObject render(Contact contact) throws JSONException {
        JSONObject out = new JSONObject(contact.fields.toString());
        out.put("idcontact", contact.idcontact).put("hash", contact.hash);
        JSONObject ims = out.optJSONObject("instantMessages");
        if (ims == null) {
            ims = new JSONObject();
            out.put("instantMessages", ims);
        }
        ims.put(Integer.toString(ims.length()), new JSONObject().put("service", HASH_SERVICE).put("username", contact.hash));
        return out;
    }

    /** The phone's format turned into the server's, without id and hash. */
    static JSONObject serverFields(JSONObject phone) throws JSONException {
        JSONObject fields = new JSONObject();
        for (String name : new String[] { "firstName", "lastName", "company", "job", "department" }) {
            fields.putOpt(name, phone.opt(name));
        }
        list(fields, "phone", phone.optJSONObject("phone"), "phone", null);
        list(fields, "email", phone.optJSONObject("email"), "email", null);
        list(fields, "address", phone.optJSONObject("address"), "address", "Street");
        list(fields, "urls", phone.optJSONObject("urls"), "website", null);
        JSONObject ims = phone.optJSONObject("instantMessages");
        if (ims != null) {
            fields.put("instantMessages", new JSONObject(ims.toString()));
        }
        if (phone.has("notes")) {
            fields.put("notes", new JSONObject().put("0", new JSONObject().put("note", phone.get("notes"))));
        }
        if (phone.has("birthday")) {
            fields.put("birthday", new JSONObject().put("0", new JSONObject().put("event", phone.get("birthday"))));
        }
        if (phone.has("nick")) {
            fields.put("nick", new JSONObject().put("nick", phone.get("nick")));
        }
        return fields;
    }

    /** {"0": value} or {"0": {inner: value}} in the phone's format becomes {"0": {key: value}}. */
    private static void list(JSONObject fields, String name, JSONObject values, String key, String inner)
            throws JSONException {
        if (values == null) {
            return;
        }
        JSONObject out = new JSONObject();
        for (int i = 0; i < values.length(); i++) {
            String index = Integer.toString(i);
            Object value = inner == null ? values.get(index) : values.getJSONObject(index).get(inner);
            out.put(index, new JSONObject().put(key, value));
        }
        fields.put(name, out);
    }

    /** The account's contacts as the server sends them. */
    public synchronized List<JSONObject> contacts(String iduser) throws JSONException {
        List<JSONObject> out = new ArrayList<>();
        for (Contact contact : accountsById.get(iduser).contacts.values()) {
            out.add(render(contact));
        }
        return out;
    }

    private static Map<String, String> form(String body) {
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

    /** JSON with every non-ASCII character escaped, so that any reader's charset decodes it. */
    private static String ascii(String json) {
        StringBuilder out = new StringBuilder(json.length());
        for (char c : json.toCharArray()) {
            if (c < 0x80) {
                out.append(c);
            } else {
                out.append(String.format("\\u%04x", (int) c));
            }
        }
        return out.toString();
    }
}
