package com.renbevia.velderioModule.controllers.containers;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.NullNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.renbevia.velderioModule.controllers.BetSlipController;
import com.renbevia.velderioModule.entities.BetEvents;
import com.renbevia.velderioModule.entities.BetItem;
import com.renbevia.velderioModule.entities.BetSlipDataState;
import com.renbevia.velderioModule.entities.BetSlipGame;
import com.renbevia.velderioModule.entities.Bets;
import com.renbevia.velderioModule.entities.Competition;
import com.renbevia.velderioModule.entities.Game;
import com.renbevia.velderioModule.entities.Region;
import com.renbevia.velderioModule.entities.Sport;
import com.renbevia.velderioModule.entities.SportsTypes;
import com.renbevia.velderioModule.entities.TreeEntity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * The server data the app keeps: the live data of the subscriptions, the bets of the user and the
 * session id.
 * <p>
 * Subscription data is stored as JSON trees. Each update* call merges a partial tree into the
 * stored one: a field that comes changes, a key mapped to null is removed, the rest stays. The
 * first reply of a subscription is merged into the empty store the same way. The get* methods
 * convert the merged tree into entities.
 */
public class AppData {

    /**
     * Static, so it is shared by every AppData and a new instance does not clear it.
     */
    private static String sessionId;

    private final ObjectMapper mapper;

    /** {"sport":{..}} of the active game. */
    private final ObjectNode activeGame;
    /** {"sport":{..}} of the quick bet games. */
    private final ObjectNode quickBetList;
    /** Sport id -> sport of the sport list. */
    private final ObjectNode sportsTypes;
    /** Region id -> region of the region list. */
    private final ObjectNode regionTypes;
    /** Region id -> region with its competitions. */
    private final ObjectNode competitions;
    /** Sport id -> sport with its competitions (moved up from the regions) and their games. */
    private final ObjectNode gameList;

    private List<Bets> recentBetHistory = new ArrayList<>();
    private List<Bets> allUnsettledBets = new ArrayList<>();
    private String selectedSingleBetId;

    public AppData() {
        mapper = new ObjectMapper();
        // Server fields that the entity classes lack are skipped, so convert() does not fail on
        // them.
        mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
        // Only for entities that were not read from JSON (no raw tree): their unset fields must
        // not be merged as removals.
        mapper.setSerializationInclusion(JsonInclude.Include.NON_NULL);
        activeGame = mapper.createObjectNode();
        quickBetList = mapper.createObjectNode();
        sportsTypes = mapper.createObjectNode();
        regionTypes = mapper.createObjectNode();
        competitions = mapper.createObjectNode();
        gameList = mapper.createObjectNode();
    }

    public static String getSessionId() {
        return sessionId;
    }

    public static void setSessionId(String sessionId) {
        AppData.sessionId = sessionId;
    }

    // -------------------- updates (partial trees) --------------------

    public void updateActiveGame(Sport sport) {
        mergeRoot(activeGame, sport);
    }

    public void updateQuickBetList(Sport sport) {
        mergeRoot(quickBetList, sport);
    }

    /**
     * Merges sports keyed by id (Sport.getSports()); a null value removes the sport.
     */
    public void updateSportsTypesList(Map<String, SportsTypes> sports) {
        merge(sportsTypes, partialTree(sports));
    }

    /**
     * Merges regions keyed by id (SportsTypes.getRegion()); a null value removes the region.
     */
    public void updateRegionTypesList(Map<String, Region> regions) {
        merge(regionTypes, partialTree(regions));
    }

    /**
     * Merges regions with their competitions, keyed by region id.
     */
    public void updateCompetitionList(Map<String, Region> regions) {
        merge(competitions, partialTree(regions));
    }

    /**
     * Merges sports whose competitions were moved up (Sport.moveUpAllCompetitions), keyed by id.
     */
    public void updateGameList(Map<String, SportsTypes> sports) {
        merge(gameList, partialTree(sports));
    }

    /**
     * Applies a bet slip update to the items of BetSlipController's bet list: a new price becomes
     * a pending price change (BetItem.setNewPrice), a removed event, market or game makes the item
     * DELETED, is_blocked 1 makes it BLOCKED and is_blocked 0 makes a BLOCKED item ACTIVE again.
     */
    public void updateBetSlipGames(List<BetSlipGame> games) {
        // Every game is checked against every item; an item matched by several games gets each one
        // applied, in list order.
        for (BetItem item : BetSlipController.getBetSlip().getBetList()) {
            for (BetSlipGame game : games) {
                if (game.matches(item)) {
                    applyBetSlipGame(item, game);
                }
            }
        }
    }

    private static void applyBetSlipGame(BetItem item, BetSlipGame game) {
        // Deletion wins and returns early, so a deleted item never takes a new price and is never
        // made ACTIVE again here.
        if (game.isDeleted() || game.getRemovedMarkets().contains(item.getMarketId())
                || game.getRemovedEvents().contains(item.getBetId())) {
            item.setBetSlipDataState(BetSlipDataState.DELETED);
            return;
        }
        Double price = game.getEventPrices().get(item.getBetId());
        if (price != null) {
            item.setNewPrice(price);
        }
        Integer blocked = game.getIsBlocked();
        // A null is_blocked means the update says nothing about blocking, so the state stays.
        // DELETED is never left through this path.
        if (blocked != null && item.getBetSlipDataState() != BetSlipDataState.DELETED) {
            if (blocked == 1) {
                item.setBetSlipDataState(BetSlipDataState.BLOCKED);
            } else if (item.getBetSlipDataState() == BetSlipDataState.BLOCKED) {
                item.setBetSlipDataState(BetSlipDataState.ACTIVE);
            }
        }
    }

    /**
     * Sets the new price on every event of the bets that an update names (matched by event id or
     * selection id) and recomputes the cash-out value of each bet it changed. The list then
     * becomes the stored recent bet history (isRecentHistory true) or the stored list of all
     * unsettled bets (false).
     */
    public void updateEventChashouts(List<Bets> bets, List<BetEvents> events, boolean isRecentHistory) {
        for (Bets bet : bets) {
            boolean changed = false;
            for (BetEvents betEvent : bet.getEvents()) {
                for (BetEvents update : events) {
                    // Updates without an id are skipped. If several updates match one event, the
                    // last one's price is kept.
                    if (update.getId() != null && (update.getId().equals(betEvent.getId())
                            || update.getId().equals(betEvent.getSelectionId()))) {
                        betEvent.setPrice(update.getPrice());
                        changed = true;
                    }
                }
            }
            // The cash-out is recomputed once per bet, and only when at least one of its events
            // took a price.
            if (changed) {
                bet.updateCashOut();
            }
        }
        // The given list itself is stored and its events were changed in place, so the caller
        // shares both.
        if (isRecentHistory) {
            recentBetHistory = bets;
        } else {
            allUnsettledBets = bets;
        }
    }

    // -------------------- typed views of the merged data --------------------

    /**
     * The active game, or null when there is none.
     */
    public Game getActiveGame() {
        List<Game> games = gamesOf(convert(activeGame, Sport.class));
        // Only the first game found is returned; any others in the tree are ignored.
        return games.isEmpty() ? null : games.get(0);
    }

    public List<SportsTypes> getSportsTypesList() {
        return convertAll(sportsTypes, SportsTypes.class);
    }

    public List<Region> getRegionTypesList() {
        return convertAll(regionTypes, Region.class);
    }

    /**
     * The competitions of all stored regions.
     */
    public List<Competition> getCompetitionList() {
        List<Competition> list = new ArrayList<>();
        for (Region region : convertAll(competitions, Region.class)) {
            list.addAll(region.getCompetition().values());
        }
        return list;
    }

    // -------------------- bets --------------------

    /**
     * The open bets of the user from bet_history, kept current by the cash-out subscription;
     * never null.
     */
    public List<Bets> getRecentBetHistory() {
        return recentBetHistory;
    }

    public void setRecentBetHistory(List<Bets> recentBetHistory) {
        // Null becomes an empty list so the getter never returns null.
        this.recentBetHistory = recentBetHistory != null ? recentBetHistory : new ArrayList<Bets>();
    }

    /**
     * All unsettled bets of the user; never null.
     */
    public List<Bets> getAllUnsettledBetsList() {
        return allUnsettledBets;
    }

    /**
     * The event id of the bet slip item whose max stake was asked for last.
     */
    public String getSelectedSingleBetId() {
        return selectedSingleBetId;
    }

    public void setSelectedSingleBetId(String selectedSingleBetId) {
        this.selectedSingleBetId = selectedSingleBetId;
    }

    // -------------------- tree helpers --------------------

    /**
     * Merges partial into target: a null value removes the key, an object is merged into the
     * stored object, any other value replaces the stored one. Nulls inside a new subtree are
     * dropped too.
     */
    static void merge(ObjectNode target, JsonNode partial) {
        Iterator<Map.Entry<String, JsonNode>> iterator = partial.fields();
        while (iterator.hasNext()) {
            Map.Entry<String, JsonNode> entry = iterator.next();
            JsonNode value = entry.getValue();
            JsonNode stored = target.get(entry.getKey());
            // Removing a key that is not stored does nothing. So nulls inside a subtree merged
            // into a fresh object are simply dropped.
            if (value.isNull()) {
                target.remove(entry.getKey());
            } else if (value.isObject()) {
                // An object always replaces a stored scalar or array; the new object is then
                // filled by the recursive merge. Example: stored {"1":{"name":"A","order":2}}
                // merged with {"1":{"order":3},"2":null} gives {"1":{"name":"A","order":3}}, and
                // "2" is gone.
                if (stored == null || !stored.isObject()) {
                    stored = target.putObject(entry.getKey());
                }
                merge((ObjectNode) stored, value);
            } else {
                // Arrays and scalars replace the stored value whole. The copy keeps the stored
                // tree from sharing nodes with the entity's raw tree.
                target.set(entry.getKey(), value.deepCopy());
            }
        }
    }

    private void mergeRoot(ObjectNode target, Sport sport) {
        if (sport == null) {
            return;
        }
        // The raw tree keeps fields the Sport class lacks and the server's explicit nulls as
        // removals. An entity built in code is serialized with NON_NULL instead.
        merge(target, sport.getTree() != null ? sport.getTree() : mapper.valueToTree(sport));
    }

    /**
     * The partial tree of entities keyed by id: each one's raw tree, null for a removed one.
     */
    private <T extends TreeEntity> ObjectNode partialTree(Map<String, T> entities) {
        ObjectNode partial = mapper.createObjectNode();
        for (Map.Entry<String, T> entry : entities.entrySet()) {
            T value = entry.getValue();
            if (value == null) {
                // NullNode is the removal marker that merge() acts on.
                partial.set(entry.getKey(), NullNode.getInstance());
            } else {
                partial.set(entry.getKey(), value.getTree() != null ? value.getTree() : mapper.valueToTree(value));
            }
        }
        return partial;
    }

    private <T> T convert(JsonNode tree, Class<T> type) {
        try {
            return mapper.treeToValue(tree, type);
        } catch (JsonProcessingException e) {
            // Wrapped unchecked so that the get* methods need not declare a checked exception.
            throw new IllegalStateException("Stored data does not fit " + type.getSimpleName(), e);
        }
    }

    private <T> List<T> convertAll(ObjectNode byId, Class<T> type) {
        List<T> list = new ArrayList<>();
        // ObjectNode keeps keys in insertion order. New ids come last, merged ones keep their
        // place, and an id removed and added again moves to the end.
        Iterator<JsonNode> iterator = byId.elements();
        while (iterator.hasNext()) {
            list.add(convert(iterator.next(), type));
        }
        return list;
    }

    private static List<Game> gamesOf(Sport sport) {
        List<Game> games = new ArrayList<>();
        for (SportsTypes sportsTypes : sport.getSports().values()) {
            games.addAll(gamesOf(sportsTypes));
        }
        return games;
    }

    /**
     * The games of a sport: those of its own competitions and those of its regions' ones.
     */
    private static List<Game> gamesOf(SportsTypes sport) {
        List<Game> games = new ArrayList<>();
        // A copy, so adding the regions' competitions never touches the sport's own map. The
        // sport's own competitions come first.
        List<Competition> competitionList = new ArrayList<>(sport.getCompetition().values());
        for (Region region : sport.getRegion().values()) {
            competitionList.addAll(region.getCompetition().values());
        }
        for (Competition competition : competitionList) {
            games.addAll(competition.getGame().values());
        }
        return games;
    }
}
