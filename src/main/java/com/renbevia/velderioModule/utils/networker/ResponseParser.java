package com.renbevia.velderioModule.utils.networker;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.renbevia.loginregistration.entity.UserCasinoBalance;
import com.renbevia.loginregistration.entity.UserCurrency;
import com.renbevia.loginregistration.entity.UserProfileGlobal;
import com.renbevia.velderioModule.entities.BetEvents;
import com.renbevia.velderioModule.entities.BetItem;
import com.renbevia.velderioModule.entities.BetSlipGame;
import com.renbevia.velderioModule.entities.Bets;
import com.renbevia.velderioModule.entities.Competition;
import com.renbevia.velderioModule.entities.Event;
import com.renbevia.velderioModule.entities.Game;
import com.renbevia.velderioModule.entities.Market;
import com.renbevia.velderioModule.entities.Region;
import com.renbevia.velderioModule.entities.Sport;
import com.renbevia.velderioModule.entities.SportsTypes;
import com.renbevia.velderioModule.entities.TreeEntity;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Turns the JSON the server sends into entities. Each converter takes the inner tree (the "data"
 * of a subscribe reply, or the value of one push entry) and throws IOException when the text is
 * not the JSON object it expects.
 */
public class ResponseParser {

    /** The container keys of the sport tree, from the top down. */
    private static final String[] TREE_LEVELS = {"sport", "region", "competition", "game", "market", "event"};

    private static ResponseParser instance;

    private final ObjectMapper mapper;

    private ResponseParser() {
        mapper = new ObjectMapper();
        // Fields the entities do not declare are skipped instead of failing the whole reply.
        mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
    }

    /**
     * Created on first call and shared, together with its mapper.
     */
    public static ResponseParser getInstance() {
        if (instance == null) {
            instance = new ResponseParser();
        }
        return instance;
    }

    /**
     * {"sport":{..}} of the active game subscription.
     */
    public Sport convertActiveGame(String tree) throws IOException {
        return readSport(tree);
    }

    /**
     * {"sport":{..}} of a game list subscription (quick bet and pre-match games).
     */
    public Sport convertQucikBetGame(String tree) throws IOException {
        return readSport(tree);
    }

    /**
     * {"sport":{"<id>":{"id","name","alias","order","game":<count>}}} of the sport list.
     */
    public Sport convertSportsTypes(String tree) throws IOException {
        return readSport(tree);
    }

    /**
     * {"region":{"<id>":{..,"game":<count>}}} of the region list.
     */
    public SportsTypes convertRegions(String tree) throws IOException {
        return readRegions(tree);
    }

    /**
     * {"region":{"<id>":{..,"competition":{..}}}} of the competition list.
     */
    public SportsTypes convertCompetition(String tree) throws IOException {
        return readRegions(tree);
    }

    /**
     * One BetSlipGame for each game in a bet slip tree {"sport":{..}}, and one for each sport,
     * region or competition that the tree removes (maps to null).
     */
    public List<BetSlipGame> convertBetSlipList(String tree) throws IOException {
        List<BetSlipGame> games = new ArrayList<>();
        // A level that maps to JSON null is a removal. For example,
        // {"sport":{"1":{"region":{"2":null}}}} gives one BetSlipGame ("1","2",null,null,null).
        for (Map.Entry<String, JsonNode> sport : entries(readObject(tree), "sport")) {
            if (sport.getValue().isNull()) {
                games.add(new BetSlipGame(sport.getKey(), null, null, null, null));
                continue;
            }
            for (Map.Entry<String, JsonNode> region : entries(sport.getValue(), "region")) {
                if (region.getValue().isNull()) {
                    games.add(new BetSlipGame(sport.getKey(), region.getKey(), null, null, null));
                    continue;
                }
                for (Map.Entry<String, JsonNode> competition : entries(region.getValue(), "competition")) {
                    if (competition.getValue().isNull()) {
                        games.add(new BetSlipGame(sport.getKey(), region.getKey(), competition.getKey(), null, null));
                        continue;
                    }
                    for (Map.Entry<String, JsonNode> game : entries(competition.getValue(), "game")) {
                        // A removed game arrives as a JSON null node here, not as Java null.
                        games.add(new BetSlipGame(sport.getKey(), region.getKey(), competition.getKey(),
                                game.getKey(), game.getValue()));
                    }
                }
            }
        }
        return games;
    }

    /**
     * One BetItem for each event of a full tree {"sport":{..}} (the bet slip data, rid 90).
     */
    public List<BetItem> convertBetItems(String tree) throws IOException {
        ObjectNode root = readObject(tree);
        // The ids are filled in before mapping, so every entity gets the id of its key.
        fillIds(root);
        Sport sport = mapper.treeToValue(root, Sport.class);
        List<BetItem> items = new ArrayList<>();
        for (SportsTypes sportsTypes : sport.getSports().values()) {
            // Removed branches map to null and yield no items.
            if (sportsTypes == null) {
                continue;
            }
            for (Region region : sportsTypes.getRegion().values()) {
                if (region == null) {
                    continue;
                }
                for (Competition competition : region.getCompetition().values()) {
                    if (competition == null) {
                        continue;
                    }
                    for (Game game : competition.getGame().values()) {
                        if (game == null) {
                            continue;
                        }
                        for (Market market : game.getMarket().values()) {
                            if (market == null) {
                                continue;
                            }
                            for (Event event : market.getEvent().values()) {
                                if (event != null) {
                                    items.add(new BetItem(sportsTypes, region, competition, game, market, event));
                                }
                            }
                        }
                    }
                }
            }
        }
        return items;
    }

    /**
     * True when a field of that name occurs anywhere in the JSON (at any depth, whatever its
     * value); false also for text that is not JSON.
     */
    public boolean hasJsonFiled(String json, String field) {
        try {
            JsonNode root = mapper.readTree(json);
            // findValue searches the whole tree. A field whose value is JSON null still counts;
            // for example, field "b" in {"a":{"b":null}} gives true.
            return root != null && root.findValue(field) != null;
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * The profiles of {"profile":{"<uid>":{..}}}, in order; removed (null) entries are skipped.
     * In a balance push each profile carries only the changed fields.
     */
    public List<UserProfileGlobal> convertUserProfileGlobalFromProfile(String tree) throws IOException {
        List<UserProfileGlobal> profiles = new ArrayList<>();
        for (Map.Entry<String, JsonNode> profile : entries(readObject(tree), "profile")) {
            // Removed profiles (JSON null) and other non-objects are skipped.
            if (profile.getValue().isObject()) {
                profiles.add(mapper.treeToValue(profile.getValue(), UserProfileGlobal.class));
            }
        }
        return profiles;
    }

    /**
     * The flat profile object of get_user.
     */
    public UserProfileGlobal convertUserProfile(String json) throws IOException {
        return mapper.treeToValue(readObject(json), UserProfileGlobal.class);
    }

    /**
     * The event prices of {"event":{"<eid>":{"id":E,"price":P}}}; the id is taken from the key,
     * since a push carries only the price. Removed events and entries without a price are
     * skipped.
     */
    public List<BetEvents> convertEventList(String tree) throws IOException {
        List<BetEvents> events = new ArrayList<>();
        for (Map.Entry<String, JsonNode> event : entries(readObject(tree), "event")) {
            // A price of JSON null counts as missing. A price given as text is parsed, and text
            // that is no number gives 0.0.
            if (event.getValue().hasNonNull("price")) {
                events.add(new BetEvents(event.getKey(), event.getValue().get("price").asDouble()));
            }
        }
        return events;
    }

    /**
     * The bets of the bet_history reply {"bets":[..]}; empty when it has none.
     */
    public List<Bets> convertBetHistory(String json) throws IOException {
        JsonNode bets = readObject(json).get("bets");
        // A missing "bets" key, or a "bets" value that is not an array, gives an empty, modifiable
        // list.
        if (bets == null || !bets.isArray()) {
            return new ArrayList<>();
        }
        // The TypeReference keeps the element type, so the list holds Bets and not maps.
        return mapper.convertValue(bets, new TypeReference<ArrayList<Bets>>() {
        });
    }

    /**
     * The get_balance reply {"balance":X,"bonus":Y,..}.
     */
    public UserCasinoBalance convertCasinoBalance(String json) throws IOException {
        return mapper.treeToValue(readObject(json), UserCasinoBalance.class);
    }

    /**
     * The first currency of {"currency":{"<id>":{..}}}, or null when there is none.
     */
    public UserCurrency convertCurrency(String tree) throws IOException {
        // The first entry that is an object wins, in the order the server sent. Removed entries
        // are skipped.
        for (Map.Entry<String, JsonNode> currency : entries(readObject(tree), "currency")) {
            if (currency.getValue().isObject()) {
                return mapper.treeToValue(currency.getValue(), UserCurrency.class);
            }
        }
        return null;
    }

    private ObjectNode readObject(String json) throws IOException {
        JsonNode node = mapper.readTree(json);
        // Empty input, arrays and bare values are all refused here. Each converter therefore
        // always gets an object.
        if (node == null || !node.isObject()) {
            throw new IOException("Expected a JSON object: " + json);
        }
        return (ObjectNode) node;
    }

    /**
     * A sport tree; every sport keeps its raw tree (a part of the root's tree).
     */
    private Sport readSport(String json) throws IOException {
        ObjectNode root = readObject(json);
        fillIds(root);
        Sport sport = mapper.treeToValue(root, Sport.class);
        // The sport keeps the whole root tree, and each child below keeps only its own subtree.
        sport.setTree(root);
        attachTrees(sport.getSports(), root.get("sport"));
        return sport;
    }

    /**
     * A region tree {"region":{..}}, read as a sport that holds only regions; every region keeps
     * its raw tree.
     */
    private SportsTypes readRegions(String json) throws IOException {
        ObjectNode root = readObject(json);
        fillIds(root);
        // The root holds "region" directly, so it is mapped as a single sport without a "sport"
        // level.
        SportsTypes sportsTypes = mapper.treeToValue(root, SportsTypes.class);
        sportsTypes.setTree(root);
        attachTrees(sportsTypes.getRegion(), root.get("region"));
        return sportsTypes;
    }

    private static <T extends TreeEntity> void attachTrees(Map<String, T> entities, JsonNode trees) {
        for (Map.Entry<String, T> entity : entities.entrySet()) {
            // The entity keys come from this same JSON object, so each one finds its subtree. Null
            // entities keep no tree.
            JsonNode tree = trees.get(entity.getKey());
            if (entity.getValue() != null && tree != null && tree.isObject()) {
                entity.getValue().setTree((ObjectNode) tree);
            }
        }
    }

    /**
     * Gives every node of the sport tree that lacks an "id" the key it is stored under.
     */
    private static void fillIds(JsonNode node) {
        // Every level key is checked at every node. For example, {"sport":{"1":{"name":"x"}}}
        // gains "id":"1" as a string.
        for (String level : TREE_LEVELS) {
            for (Map.Entry<String, JsonNode> child : entries(node, level)) {
                // Removed (null) and non-object entries are left as they are.
                if (child.getValue().isObject()) {
                    ObjectNode childNode = (ObjectNode) child.getValue();
                    // An "id" that is present, even as null, is kept.
                    if (!childNode.has("id")) {
                        childNode.put("id", child.getKey());
                    }
                    fillIds(childNode);
                }
            }
        }
    }

    /**
     * The entries of the object under key, or none when it is missing or not an object.
     */
    private static List<Map.Entry<String, JsonNode>> entries(JsonNode node, String key) {
        // A missing or non-object container gives an immutable empty list.
        JsonNode container = node.get(key);
        if (container == null || !container.isObject()) {
            return Collections.emptyList();
        }
        List<Map.Entry<String, JsonNode>> entries = new ArrayList<>();
        // The fields are collected in the object's own order.
        Iterator<Map.Entry<String, JsonNode>> iterator = container.fields();
        while (iterator.hasNext()) {
            entries.add(iterator.next());
        }
        return entries;
    }
}
