package com.renbevia.velderioModule.entities;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * What one bet slip update says about one game: new event prices, removed events and markets,
 * the blocked flag, or that the game (or a whole competition, region or sport, when the ids
 * below it are null) was removed.
 */
public class BetSlipGame {

    private final String sportId;
    private final String regionId;
    private final String competitionId;
    private final String gameId;
    private final boolean deleted;
    private final Integer isBlocked;
    private final Map<String, Double> eventPrices = new LinkedHashMap<>();
    private final Set<String> removedEvents = new HashSet<>();
    private final Set<String> removedMarkets = new HashSet<>();

    /**
     * Reads the partial game tree (market -> event). A null or JSON null game means the node at
     * the deepest non-null id was removed.
     */
    public BetSlipGame(String sportId, String regionId, String competitionId, String gameId, JsonNode game) {
        this.sportId = sportId;
        this.regionId = regionId;
        this.competitionId = competitionId;
        this.gameId = gameId;
        // A missing node and a JSON null both mean removal. A removed node carries no prices,
        // removals or blocked flag.
        this.deleted = game == null || game.isNull();
        if (deleted) {
            isBlocked = null;
            return;
        }
        JsonNode blocked = game.get("is_blocked");
        // Boxed, so an update without is_blocked (null) differs from an open game (0).
        isBlocked = blocked != null && !blocked.isNull() ? blocked.asInt() : null;
        JsonNode markets = game.get("market");
        // A game update without a market object changes at most the blocked flag.
        if (markets == null || !markets.isObject()) {
            return;
        }
        Iterator<Map.Entry<String, JsonNode>> marketIterator = markets.fields();
        while (marketIterator.hasNext()) {
            Map.Entry<String, JsonNode> market = marketIterator.next();
            // A market mapped to null is removed as a whole; its events are not listed in
            // removedEvents.
            if (market.getValue().isNull()) {
                removedMarkets.add(market.getKey());
                continue;
            }
            JsonNode events = market.getValue().get("event");
            if (events == null || !events.isObject()) {
                continue;
            }
            Iterator<Map.Entry<String, JsonNode>> eventIterator = events.fields();
            while (eventIterator.hasNext()) {
                Map.Entry<String, JsonNode> event = eventIterator.next();
                if (event.getValue().isNull()) {
                    removedEvents.add(event.getKey());
                } else if (event.getValue().hasNonNull("price")) {
                    eventPrices.put(event.getKey(), event.getValue().get("price").asDouble());
                }
            }
        }
    }

    public String getSportId() {
        return sportId;
    }

    public String getRegionId() {
        return regionId;
    }

    public String getCompetitionId() {
        return competitionId;
    }

    /**
     * The game id, or null when a whole competition, region or sport was removed.
     */
    public String getGameId() {
        return gameId;
    }

    /**
     * True when the node was removed from the server data.
     */
    public boolean isDeleted() {
        return deleted;
    }

    /**
     * The game's is_blocked value (1 blocked, 0 open) or null when this update does not carry it.
     */
    public Integer getIsBlocked() {
        return isBlocked;
    }

    /**
     * New prices by event id.
     */
    public Map<String, Double> getEventPrices() {
        // These are read-only views over this object's own maps, which are filled only in the
        // constructor.
        return Collections.unmodifiableMap(eventPrices);
    }

    public Set<String> getRemovedEvents() {
        return Collections.unmodifiableSet(removedEvents);
    }

    public Set<String> getRemovedMarkets() {
        return Collections.unmodifiableSet(removedMarkets);
    }

    /**
     * True when the item belongs to this game (or to the removed node this update names).
     */
    public boolean matches(BetItem item) {
        // A null id matches any value, so a removed region (competition and game ids null) matches
        // every item in it. An item with no region or competition never matches a non-null id at
        // that level.
        return (sportId == null || sportId.equals(item.getSportId()))
                && (regionId == null || item.getRegion() != null && regionId.equals(item.getRegion().getId()))
                && (competitionId == null || item.getCompetition() != null && competitionId.equals(item.getCompetition().getId()))
                && (gameId == null || gameId.equals(item.getGameId()));
    }
}
