/*
 * A plain stand-in for the betting server, which can't be had, for tests and tries.
 *
 * It speaks the app's WebSocket protocol on 127.0.0.1: each request {"command","params","rid"} gets
 * {"code":0,"rid":rid,"data":{...}}; a subscribing "get" answers with a subid, and later changes
 * are pushed as {"code":0,"rid":0,"data":{"<subid>":partial tree}}. It also answers GET /geo over
 * HTTP. All state (users, balances, games, events, placed bets, subscriptions) is kept in memory,
 * starts from /standin/seed.json, and every answer is computed from the request and that state.
 * Only the commands the app's jobs send are known; anything else gets code 2.
 */
package standin;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.IntNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class StandInServer {

    public static final int DEFAULT_WS_PORT = 18765;
    public static final int DEFAULT_GEO_PORT = 18766;

    private static final ObjectMapper MAPPER = new ObjectMapper();

    private static final String[] LEVELS = {"sport", "region", "competition", "game", "market", "event"};
    private static final String[] PROFILE_FIELDS = {"id", "unique_id", "username", "first_name", "last_name",
            "email", "balance", "bonus_balance", "currency_name", "country_code", "city", "address", "phone"};
    private static final String[] NAMED_FIELDS = {"id", "name", "alias"};
    private static final String[] COMPETITION_FIELDS = {"id", "name"};
    private static final String[] GAME_FIELDS = {"id", "team1_name", "team2_name", "type", "is_blocked"};
    private static final String[] MARKET_FIELDS = {"id", "name", "type"};
    private static final String[] EVENT_FIELDS = {"id", "price", "name", "type", "base"};
    private static final String[] PERIOD_KEYS = {"days", "weeks", "months", "years"};
    private static final String[] UPDATABLE_FIELDS = {"country_code", "address", "city", "phone"};

    /** Per-connection state. */
    private static class Session {
        String sid;
        ObjectNode user;
    }

    /** One subscription: kind is profile, event (flat event map) or tree (sport tree). */
    private static class Sub {
        String id = UUID.randomUUID().toString();
        WebSocket conn;
        String kind;
        long userId;
        Set<String> events = new HashSet<>();
    }

    /** A command's answer before the rid is added. */
    private static class Reply {
        final int code;
        final JsonNode data;

        Reply(int code, JsonNode data) {
            this.code = code;
            this.data = data;
        }
    }

    private final Object lock = new Object();
    private final int wsPort;
    private final int geoPort;
    private final Ws ws;
    private HttpServer geo;
    private final CountDownLatch started = new CountDownLatch(1);
    private volatile Exception startError;

    private ObjectNode seed;
    private ObjectNode sports;
    private final Map<String, ObjectNode[]> eventPaths = new HashMap<>();
    private final Map<String, ObjectNode> users = new LinkedHashMap<>();
    private final Map<Long, ObjectNode> bets = new LinkedHashMap<>();
    private final Map<String, Sub> subs = new LinkedHashMap<>();
    private final Map<String, String> lastRequests = new HashMap<>();
    private final List<Object[]> outbox = new ArrayList<>();
    private long nextUserId = 1;
    private long nextBetId = 1;

    public StandInServer(int wsPort, int geoPort) {
        this.wsPort = wsPort;
        this.geoPort = geoPort;
        loadSeed();
        ws = new Ws(new InetSocketAddress("127.0.0.1", wsPort));
        ws.setReuseAddr(true);
    }

    /** Starts the WebSocket and geo servers; returns once both listen. */
    public void start() throws IOException, InterruptedException {
        geo = HttpServer.create(new InetSocketAddress("127.0.0.1", geoPort), 0);
        geo.createContext("/geo", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                answerGeo(exchange);
            }
        });
        geo.start();
        ws.start();
        if (!started.await(10, TimeUnit.SECONDS) || startError != null) {
            geo.stop(0);
            throw new IOException("stand-in WebSocket server did not start on port " + wsPort, startError);
        }
    }

    public void stop() {
        try {
            ws.stop(1000);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        if (geo != null) {
            geo.stop(0);
        }
    }

    /** Sets an event's price and pushes it to the event-price and bet-slip/game subscriptions holding it. */
    public void pushPriceChange(String eventId, double newPrice) {
        synchronized (lock) {
            ObjectNode[] path = path(eventPaths, eventId);
            path[5].put("price", newPrice);
            ObjectNode leaf = pick(path[5], "id", "price");
            for (Sub sub : subs.values()) {
                if (!sub.events.contains(eventId)) {
                    continue;
                }
                if ("event".equals(sub.kind)) {
                    ObjectNode data = MAPPER.createObjectNode();
                    data.putObject("event").set(eventId, leaf);
                    push(sub, data);
                } else {
                    push(sub, partial(path, 5, leaf));
                }
            }
            flush();
        }
    }

    /** A copy of the stored user (with password, self_exclusion and "bets": all its bets), or null. */
    public ObjectNode getUser(String username) {
        synchronized (lock) {
            ObjectNode user = findUser(username);
            if (user == null) {
                return null;
            }
            ObjectNode copy = user.deepCopy();
            ArrayNode list = copy.putArray("bets");
            for (ObjectNode bet : bets.values()) {
                if (bet.get("user_id").asLong() == userId(user)) {
                    list.add(bet.deepCopy());
                }
            }
            return copy;
        }
    }

    /** The text of the last request that carried this command, or null. */
    public String lastRequest(String command) {
        synchronized (lock) {
            return lastRequests.get(command);
        }
    }

    public static void main(String[] args) throws Exception {
        int wsPort = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_WS_PORT;
        int geoPort = args.length > 1 ? Integer.parseInt(args[1]) : DEFAULT_GEO_PORT;
        final StandInServer server = new StandInServer(wsPort, geoPort);
        server.start();
        System.out.println("stand-in server: ws://127.0.0.1:" + wsPort + " and http://127.0.0.1:" + geoPort + "/geo");
        Runtime.getRuntime().addShutdownHook(new Thread() {
            @Override
            public void run() {
                server.stop();
            }
        });
        new CountDownLatch(1).await();
    }

    // ---------------------------------------------------------------- WebSocket side

    private class Ws extends WebSocketServer {
        Ws(InetSocketAddress address) {
            super(address);
        }

        @Override
        public void onOpen(WebSocket conn, ClientHandshake handshake) {
            conn.setAttachment(new Session());
        }

        @Override
        public void onClose(WebSocket conn, int code, String reason, boolean remote) {
            synchronized (lock) {
                Iterator<Sub> it = subs.values().iterator();
                while (it.hasNext()) {
                    if (it.next().conn == conn) {
                        it.remove();
                    }
                }
            }
        }

        @Override
        public void onMessage(WebSocket conn, String message) {
            synchronized (lock) {
                String reply = answer(conn, message);
                if (conn.isOpen()) {
                    conn.send(reply);
                }
                flush();
            }
        }

        @Override
        public void onError(WebSocket conn, Exception ex) {
            if (conn == null) {
                startError = ex;
                started.countDown();
            }
        }

        @Override
        public void onStart() {
            started.countDown();
        }
    }

    private String answer(WebSocket conn, String text) {
        JsonNode request = parse(text);
        if (request == null || !request.isObject()) {
            return write(envelope(null, 1, message("bad request")));
        }
        String command = request.path("command").asText();
        lastRequests.put(command, text);
        Reply reply;
        try {
            reply = dispatch(conn.<Session>getAttachment(), conn, command, request.path("params"));
        } catch (RuntimeException e) {
            reply = new Reply(1, message("bad request: " + e));
        }
        return write(envelope(request.get("rid"), reply.code, reply.data));
    }

    private Reply dispatch(Session s, WebSocket conn, String command, JsonNode p) {
        if ("request_session".equals(command)) {
            s.sid = UUID.randomUUID().toString();
            return ok(MAPPER.createObjectNode().put("sid", s.sid));
        } else if ("login".equals(command)) {
            return login(s, p);
        } else if ("logout".equals(command)) {
            s.user = null;
            dropProfileSubs(conn);
            return result(0);
        } else if ("get".equals(command)) {
            return get(s, conn, p);
        } else if ("register_user".equals(command)) {
            return register(p.path("user_info"));
        }
        if (!isSignedInCommand(command)) {
            return new Reply(2, message("unknown command " + command));
        }
        if (s.user == null) {
            return notSignedIn();
        }
        if ("get_user".equals(command)) {
            return ok(pick(s.user, PROFILE_FIELDS));
        } else if ("update_user".equals(command)) {
            return updateUser(s.user, p.path("user_info"));
        } else if ("get_balance".equals(command)) {
            return balance(s.user, p);
        } else if ("set_client_self_exclusion".equals(command)) {
            return selfExclusion(s.user, p);
        } else if ("bet_history".equals(command)) {
            return betHistory(s.user);
        } else if ("cashout".equals(command)) {
            return cashout(s.user, p);
        } else if ("set_bet_auto_cashout".equals(command)) {
            return autoCashout(s.user, p);
        } else if ("do_bet".equals(command)) {
            return doBet(s.user, p);
        } else if ("get_freebets_for_betslip".equals(command)) {
            ObjectNode data = MAPPER.createObjectNode().put("result", 0);
            data.set("details", s.user.withArray("free_bets").deepCopy());
            return ok(data);
        }
        return maxBet(s.user, p);
    }

    private static boolean isSignedInCommand(String command) {
        return Arrays.asList("get_user", "update_user", "get_balance", "set_client_self_exclusion",
                "bet_history", "cashout", "set_bet_auto_cashout", "do_bet", "get_max_bet", "get_freebets_for_betslip").contains(command);
    }

    // ---------------------------------------------------------------- user commands

    private Reply login(Session s, JsonNode p) {
        ObjectNode user = findUser(p.path("username").asText());
        if (user == null || !user.path("password").asText().equals(p.path("password").asText())) {
            return new Reply(12, MAPPER.createObjectNode().put("status", "1002"));
        }
        s.user = user;
        ObjectNode data = MAPPER.createObjectNode();
        data.put("user_id", userId(user));
        data.put("auth_token", UUID.randomUUID().toString());
        return ok(data);
    }

    private Reply register(JsonNode info) {
        String username = info.path("username").asText("");
        String phone = info.path("phone").asText("");
        String email = info.path("email").asText("");
        if ("1".equals(info.path("ignore_username").asText())) {
            username = phone;
        } else if (username.isEmpty()) {
            username = email.isEmpty() ? phone : email;
        }
        if (username.isEmpty() || info.path("password").asText("").isEmpty()) {
            return result(99);
        }
        for (ObjectNode other : users.values()) {
            if (other.path("username").asText().equalsIgnoreCase(username)) {
                return result(1119);
            }
            if (!email.isEmpty() && other.path("email").asText().equalsIgnoreCase(email)) {
                return result(1118);
            }
        }
        ObjectNode user = info.deepCopy();
        user.remove(Arrays.asList("m_hash", "ignore_username", "site_id", "language", "lang_code"));
        long id = nextUserId++;
        user.put("id", id);
        user.put("unique_id", id);
        user.put("username", username);
        if (user.path("currency_name").asText("").isEmpty()) {
            user.put("currency_name", "USD");
        }
        user.put("balance", 0.0);
        user.put("bonus_balance", 0.0);
        user.put("casino_balance", 0.0);
        user.put("casino_bonus", 0.0);
        users.put(username, user);
        return result(0);
    }

    private Reply updateUser(ObjectNode user, JsonNode info) {
        if (!user.path("password").asText().equals(info.path("password").asText())) {
            return result(1002);
        }
        for (String field : UPDATABLE_FIELDS) {
            if (info.has(field)) {
                user.set(field, info.get(field));
            }
        }
        return result(0);
    }

    private Reply balance(ObjectNode user, JsonNode p) {
        boolean casino = "Casino".equalsIgnoreCase(p.path("product").asText("Casino"));
        ObjectNode data = MAPPER.createObjectNode();
        data.put("balance", user.path(casino ? "casino_balance" : "balance").asDouble());
        data.put("bonus", user.path(casino ? "casino_bonus" : "bonus_balance").asDouble());
        data.put("currency", user.path("currency_name").asText());
        return ok(data);
    }

    private Reply selfExclusion(ObjectNode user, JsonNode params) {
        for (String key : PERIOD_KEYS) {
            if (params.has(key) && params.get(key).asDouble() > 0) {
                user.set("self_exclusion", params.deepCopy());
                return result(0);
            }
        }
        return result(2000);
    }

    // ---------------------------------------------------------------- bets

    private Reply betHistory(ObjectNode user) {
        ObjectNode data = MAPPER.createObjectNode();
        ArrayNode list = data.putArray("bets");
        for (ObjectNode bet : bets.values()) {
            if (bet.get("user_id").asLong() == userId(user) && !bet.get("closed").asBoolean()) {
                list.add(betView(bet));
            }
        }
        return ok(data);
    }

    private ObjectNode betView(ObjectNode bet) {
        ObjectNode view = MAPPER.createObjectNode();
        view.set("id", bet.get("id"));
        view.put("amount", round2(bet.get("amount").asDouble()));
        view.set("k", bet.get("k"));
        view.put("cash_out", Math.max(0, cashOutValue(bet)));
        view.put("outcome", 0);
        ArrayNode events = view.putArray("events");
        for (JsonNode stored : bet.get("events")) {
            ObjectNode event = (ObjectNode) stored.deepCopy();
            ObjectNode[] path = eventPaths.get(event.get("id").asText());
            event.set("price", path == null ? event.get("coeficient") : path[5].get("price"));
            events.add(event);
        }
        return view;
    }

    /** amount * k / product of the current prices, 2 decimals; -1 when an event is gone. */
    private double cashOutValue(ObjectNode bet) {
        double product = 1;
        for (JsonNode event : bet.get("events")) {
            ObjectNode[] path = eventPaths.get(event.get("id").asText());
            if (path == null) {
                return -1;
            }
            product *= path[5].get("price").asDouble();
        }
        return round2(bet.get("amount").asDouble() * bet.get("k").asDouble() / product);
    }

    private Reply cashout(ObjectNode user, JsonNode p) {
        ObjectNode bet = openBet(user, p);
        double value = bet == null ? -1 : cashOutValue(bet);
        if (value <= 0) {
            return result(1801);
        }
        double paid;
        if (p.hasNonNull("partial_price")) {
            paid = round2(p.get("partial_price").asDouble());
            if (paid <= 0 || paid >= value) {
                return result(1801);
            }
            bet.put("amount", bet.get("amount").asDouble() * (1 - paid / value));
        } else {
            if (Math.abs(p.path("price").asDouble() - value) > 0.01 + 1e-9) {
                return result(1801);
            }
            paid = value;
            bet.put("closed", true);
        }
        credit(user, paid);
        ObjectNode data = MAPPER.createObjectNode().put("result", 0);
        data.putObject("details").put("price", paid);
        return ok(data);
    }

    private Reply autoCashout(ObjectNode user, JsonNode p) {
        ObjectNode bet = openBet(user, p);
        if (bet == null || p.path("min_amount").asDouble() <= 0) {
            return result(1801);
        }
        bet.put("auto_cashout_min", p.get("min_amount").asDouble());
        return result(0);
    }

    private ObjectNode openBet(ObjectNode user, JsonNode p) {
        ObjectNode bet = bets.get(p.path("bet_id").asLong());
        if (bet == null || bet.get("user_id").asLong() != userId(user) || bet.get("closed").asBoolean()) {
            return null;
        }
        return bet;
    }

    private Reply doBet(ObjectNode user, JsonNode p) {
        double amount = p.path("amount").asDouble();
        JsonNode list = p.path("bets");
        if (amount <= 0 || !list.isArray() || list.size() == 0) {
            return result(99);
        }
        // a free bet (bonus_id) stakes its own amount instead of the balance
        ArrayNode freeBets = user.withArray("free_bets");
        int freeBet = -1;
        if (p.has("bonus_id")) {
            for (int i = 0; i < freeBets.size(); i++) {
                if (freeBets.get(i).path("id").asText().equals(p.path("bonus_id").asText())) {
                    freeBet = i;
                }
            }
            if (freeBet < 0 || Math.abs(freeBets.get(freeBet).path("amount").asDouble() - amount) > 1e-9) {
                return result(99);
            }
        }
        if (freeBet < 0 && amount > user.path("balance").asDouble() + 1e-9) {
            return result(1800);
        }
        double k = 1;
        ArrayNode events = MAPPER.createArrayNode();
        for (JsonNode item : list) {
            ObjectNode[] path = eventPaths.get(item.path("event_id").asText());
            if (path == null || path[3].path("is_blocked").asInt() != 0) {
                return result(1802);
            }
            double price = path[5].get("price").asDouble();
            if (Math.abs(item.path("price").asDouble() - price) > 1e-6) {
                return result(1802);
            }
            k *= price;
            events.add(betEvent(path, price));
        }
        long id = nextBetId++;
        bets.put(id, newBet(id, userId(user), amount, k, events));
        if (freeBet < 0) {
            credit(user, -amount);
        } else {
            freeBets.remove(freeBet);
        }
        ObjectNode data = MAPPER.createObjectNode().put("result", 0);
        data.putObject("details").put("bet_id", id).put("amount", amount);
        return ok(data);
    }

    private Reply maxBet(ObjectNode user, JsonNode p) {
        double max = user.path("balance").asDouble();
        for (JsonNode event : p.path("events")) {
            String id = event.isObject() ? event.path("event_id").asText(event.path("id").asText()) : event.asText();
            JsonNode limit = seed.path("max_bet").get(id);
            if (limit != null) {
                max = Math.min(max, limit.asDouble());
            }
        }
        ObjectNode data = MAPPER.createObjectNode().put("result", 0);
        data.putObject("details").put("amount", round2(max));
        return ok(data);
    }

    private ObjectNode newBet(long id, long userId, double amount, double k, ArrayNode events) {
        ObjectNode bet = MAPPER.createObjectNode();
        bet.put("id", id);
        bet.put("user_id", userId);
        bet.put("amount", amount);
        bet.put("k", k);
        bet.put("outcome", 0);
        bet.put("closed", false);
        bet.set("events", events);
        return bet;
    }

    private ObjectNode betEvent(ObjectNode[] path, double coeficient) {
        ObjectNode event = MAPPER.createObjectNode();
        event.set("id", path[5].get("id"));
        event.set("selection_id", path[5].get("id"));
        event.put("coeficient", coeficient);
        event.set("game_id", path[3].get("id"));
        event.set("team1", path[3].get("team1_name"));
        event.set("team2", path[3].get("team2_name"));
        event.set("event_name", path[5].get("name"));
        event.set("market_name", path[4].get("name"));
        return event;
    }

    private void credit(ObjectNode user, double amount) {
        user.put("balance", round2(user.path("balance").asDouble() + amount));
        for (Sub sub : subs.values()) {
            if ("profile".equals(sub.kind) && sub.userId == userId(user)) {
                ObjectNode data = MAPPER.createObjectNode();
                data.putObject("profile").putObject(String.valueOf(userId(user))).set("balance", user.get("balance"));
                push(sub, data);
            }
        }
    }

    // ---------------------------------------------------------------- get

    private Reply get(Session s, WebSocket conn, JsonNode p) {
        String source = p.path("source").asText();
        Sub sub = p.path("subscribe").asBoolean(false) ? new Sub() : null;
        JsonNode tree;
        if ("user".equals(source)) {
            if (s.user == null) {
                return notSignedIn();
            }
            tree = profileTree(s.user);
            if (sub != null) {
                sub.kind = "profile";
                sub.userId = userId(s.user);
            }
        } else if ("config.currency".equals(source)) {
            tree = currencies(p.path("where").path("currency").path("name").asText(""));
        } else if ("betting".equals(source)) {
            tree = query(p.path("what"), p.path("where"), sub);
        } else {
            return new Reply(1, message("unknown source " + source));
        }
        ObjectNode data = MAPPER.createObjectNode();
        if (sub != null) {
            sub.conn = conn;
            subs.put(sub.id, sub);
            data.put("subid", sub.id);
        }
        data.set("data", tree);
        return ok(data);
    }

    private ObjectNode profileTree(ObjectNode user) {
        ObjectNode tree = MAPPER.createObjectNode();
        tree.putObject("profile").set(String.valueOf(userId(user)), pick(user, PROFILE_FIELDS));
        return tree;
    }

    private ObjectNode currencies(String name) {
        ObjectNode tree = MAPPER.createObjectNode();
        ObjectNode map = tree.putObject("currency");
        for (JsonNode currency : seed.path("currency")) {
            if (name.isEmpty() || name.equals(currency.path("name").asText())) {
                map.set(key(currency), currency.deepCopy());
            }
        }
        return tree;
    }

    /**
     * Answers a betting query for the events in where.event.id.@in: what with only "event" gives a
     * flat event map, anything else a sport tree down to those events with their markets.
     */
    private ObjectNode query(JsonNode what, JsonNode where, Sub sub) {
        boolean flat = what.size() == 1 && what.has("event");
        Set<String> ids = new HashSet<>();
        for (JsonNode id : where.path("event").path("id").path("@in")) {
            ids.add(id.asText());
        }
        if (sub != null) {
            sub.kind = flat ? "event" : "tree";
        }
        ObjectNode tree = MAPPER.createObjectNode();
        ObjectNode top = tree.putObject(flat ? "event" : "sport");
        for (JsonNode sport : sports) {
            for (JsonNode region : sport.path("region")) {
                for (JsonNode comp : region.path("competition")) {
                    for (JsonNode game : comp.path("game")) {
                        ObjectNode markets = markets(game, ids);
                        if (markets.size() == 0) {
                            continue;
                        }
                        collectEvents(markets, flat ? top : null, sub);
                        if (flat) {
                            continue;
                        }
                        ObjectNode regions = child(entry(top, sport, NAMED_FIELDS), "region");
                        ObjectNode competition = entry(child(entry(regions, region, NAMED_FIELDS), "competition"),
                                comp, COMPETITION_FIELDS);
                        ObjectNode out = pick(game, GAME_FIELDS);
                        out.set("market", markets);
                        child(competition, "game").set(key(game), out);
                    }
                }
            }
        }
        return tree;
    }

    private ObjectNode markets(JsonNode game, Set<String> ids) {
        ObjectNode out = MAPPER.createObjectNode();
        for (JsonNode market : game.path("market")) {
            ObjectNode events = MAPPER.createObjectNode();
            for (JsonNode event : market.path("event")) {
                if (ids.contains(key(event))) {
                    events.set(key(event), pick(event, EVENT_FIELDS));
                }
            }
            if (events.size() > 0) {
                ObjectNode m = pick(market, MARKET_FIELDS);
                m.set("event", events);
                out.set(key(market), m);
            }
        }
        return out;
    }

    private void collectEvents(ObjectNode markets, ObjectNode flatTop, Sub sub) {
        for (JsonNode market : markets) {
            for (JsonNode event : market.path("event")) {
                if (sub != null) {
                    sub.events.add(key(event));
                }
                if (flatTop != null) {
                    flatTop.set(key(event), pick(event, "id", "price"));
                }
            }
        }
    }

    // ---------------------------------------------------------------- pushes

    /** The partial sport tree down to path[depth], with leaf at that level and ids on the way. */
    private static ObjectNode partial(ObjectNode[] path, int depth, JsonNode leaf) {
        JsonNode node = leaf;
        for (int i = depth; i >= 0; i--) {
            ObjectNode parent = MAPPER.createObjectNode();
            if (i > 0) {
                parent.set("id", path[i - 1].get("id"));
            }
            parent.putObject(LEVELS[i]).set(key(path[i]), node);
            node = parent;
        }
        return (ObjectNode) node;
    }

    private void push(Sub sub, JsonNode partialTree) {
        ObjectNode data = MAPPER.createObjectNode();
        data.set(sub.id, partialTree);
        outbox.add(new Object[]{sub.conn, write(envelope(IntNode.valueOf(0), 0, data))});
    }

    private void flush() {
        for (Object[] item : outbox) {
            WebSocket conn = (WebSocket) item[0];
            if (conn.isOpen()) {
                conn.send((String) item[1]);
            }
        }
        outbox.clear();
    }

    private void dropProfileSubs(WebSocket conn) {
        Iterator<Sub> it = subs.values().iterator();
        while (it.hasNext()) {
            Sub sub = it.next();
            if (sub.conn == conn && "profile".equals(sub.kind)) {
                it.remove();
            }
        }
    }

    // ---------------------------------------------------------------- geo

    private void answerGeo(HttpExchange exchange) throws IOException {
        String address = exchange.getRemoteAddress().getAddress().getHostAddress();
        ObjectNode body = MAPPER.createObjectNode();
        synchronized (lock) {
            JsonNode geoMap = seed.path("geo");
            String code = geoMap.path(address).asText(geoMap.path("default").asText(""));
            body.put("country_code", code);
            body.put("country_name", seed.path("countries").path(code).asText(code));
        }
        byte[] bytes = write(body).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, bytes.length);
        OutputStream out = exchange.getResponseBody();
        try {
            out.write(bytes);
        } finally {
            out.close();
        }
    }

    // ---------------------------------------------------------------- seed

    private void loadSeed() {
        try {
            InputStream in = StandInServer.class.getResourceAsStream("/standin/seed.json");
            if (in == null) {
                in = new FileInputStream("stubs/standin/seed.json");
            }
            try {
                seed = (ObjectNode) MAPPER.readTree(in);
            } finally {
                in.close();
            }
        } catch (IOException e) {
            throw new UncheckedIOException("cannot read the stand-in seed", e);
        }
        sports = (ObjectNode) seed.get("sport");
        indexTree();
        for (JsonNode user : seed.path("users")) {
            users.put(user.get("username").asText(), (ObjectNode) user.deepCopy());
            nextUserId = Math.max(nextUserId, user.get("id").asLong() + 1);
        }
        for (JsonNode bet : seed.path("bets")) {
            ArrayNode events = MAPPER.createArrayNode();
            for (JsonNode event : bet.path("events")) {
                events.add(betEvent(path(eventPaths, event.get("id").asText()), event.get("coeficient").asDouble()));
            }
            long id = bet.get("id").asLong();
            bets.put(id, newBet(id, bet.get("user_id").asLong(), bet.get("amount").asDouble(),
                    bet.get("k").asDouble(), events));
            nextBetId = Math.max(nextBetId, id + 1);
        }
    }

    /** Indexes each event by id with its path from the sport down. */
    private void indexTree() {
        for (JsonNode sport : sports) {
            for (JsonNode region : sport.path("region")) {
                for (JsonNode comp : region.path("competition")) {
                    for (JsonNode gameNode : comp.path("game")) {
                        ObjectNode game = (ObjectNode) gameNode;
                        ObjectNode[] gamePath = {(ObjectNode) sport, (ObjectNode) region, (ObjectNode) comp, game};
                        for (JsonNode market : game.path("market")) {
                            for (JsonNode event : market.path("event")) {
                                eventPaths.put(key(event), new ObjectNode[]{gamePath[0], gamePath[1], gamePath[2], game,
                                        (ObjectNode) market, (ObjectNode) event});
                            }
                        }
                    }
                }
            }
        }
    }

    // ---------------------------------------------------------------- helpers

    private ObjectNode findUser(String name) {
        for (ObjectNode user : users.values()) {
            String email = user.path("email").asText("");
            if (user.path("username").asText().equalsIgnoreCase(name) || (!email.isEmpty() && email.equalsIgnoreCase(name))) {
                return user;
            }
        }
        return null;
    }

    private static ObjectNode[] path(Map<String, ObjectNode[]> index, String id) {
        ObjectNode[] path = index.get(id);
        if (path == null) {
            throw new IllegalArgumentException("no such id in the stand-in data: " + id);
        }
        return path;
    }

    private static long userId(JsonNode user) {
        return user.get("id").asLong();
    }

    private static String key(JsonNode node) {
        return node.get("id").asText();
    }

    private static ObjectNode pick(JsonNode source, String... fields) {
        ObjectNode out = MAPPER.createObjectNode();
        for (String field : fields) {
            if (source.has(field)) {
                out.set(field, source.get(field).deepCopy());
            }
        }
        return out;
    }

    /** The entry for source's id in an id-keyed map, created from the given fields when missing. */
    private static ObjectNode entry(ObjectNode map, JsonNode source, String[] fields) {
        String k = key(source);
        if (!map.has(k)) {
            map.set(k, pick(source, fields));
        }
        return (ObjectNode) map.get(k);
    }

    private static ObjectNode child(ObjectNode node, String name) {
        JsonNode existing = node.get(name);
        return existing instanceof ObjectNode ? (ObjectNode) existing : node.putObject(name);
    }

    private static Reply ok(JsonNode data) {
        return new Reply(0, data);
    }

    private static Reply result(int code) {
        ObjectNode data = MAPPER.createObjectNode().put("result", code);
        if (code != 0) {
            data.put("result_text", "error " + code);
        }
        return ok(data);
    }

    private static Reply notSignedIn() {
        return new Reply(12, MAPPER.createObjectNode().put("status", "99").put("result_text", "not signed in"));
    }

    private static ObjectNode message(String text) {
        return MAPPER.createObjectNode().put("result_text", text);
    }

    private static ObjectNode envelope(JsonNode rid, int code, JsonNode data) {
        ObjectNode envelope = MAPPER.createObjectNode();
        envelope.put("code", code);
        if (rid != null) {
            envelope.set("rid", rid);
        }
        envelope.set("data", data);
        return envelope;
    }

    private static JsonNode parse(String text) {
        try {
            return MAPPER.readTree(text);
        } catch (IOException e) {
            return null;
        }
    }

    private static String write(JsonNode node) {
        try {
            return MAPPER.writeValueAsString(node);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static double round2(double value) {
        return BigDecimal.valueOf(value).setScale(2, RoundingMode.HALF_UP).doubleValue();
    }
}
