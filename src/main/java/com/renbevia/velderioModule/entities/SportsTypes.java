package com.renbevia.velderioModule.entities;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonSetter;
import com.fasterxml.jackson.annotation.Nulls;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A sport: in the sport list it carries the number of its games; in game trees its regions (keyed
 * by region id), or, after moveUpCompetitions, its competitions directly. The region and
 * competition lists are read as a SportsTypes that holds only "region".
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class SportsTypes extends TreeEntity {

    @JsonProperty("id")
    private String id;
    @JsonProperty("name")
    private String name;
    @JsonProperty("alias")
    private String alias;
    @JsonProperty("order")
    private int order;
    /**
     * The JSON key "game" is read as a count of games, not as the games themselves.
     */
    @JsonProperty("game")
    private int gameCount;
    @JsonProperty("region")
    @JsonSetter(nulls = Nulls.AS_EMPTY)
    private Map<String, Region> region = new LinkedHashMap<>();
    @JsonProperty("competition")
    @JsonSetter(nulls = Nulls.AS_EMPTY)
    private Map<String, Competition> competition = new LinkedHashMap<>();

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getAlias() {
        return alias;
    }

    public int getOrder() {
        return order;
    }

    public int getGameCount() {
        return gameCount;
    }

    /**
     * Regions keyed by id. In a partial update a key mapped to null is a removed region.
     */
    public Map<String, Region> getRegion() {
        return region;
    }

    /**
     * Competitions keyed by id; filled by moveUpCompetitions.
     */
    public Map<String, Competition> getCompetition() {
        return competition;
    }

    /**
     * Moves the competitions of every region up to this sport and drops the regions, in the typed
     * maps and in the raw tree alike. A removed region (null) has no competitions to move, so its
     * removal is not carried over.
     */
    public void moveUpCompetitions() {
        for (Region r : region.values()) {
            if (r != null) {
                // A competition id found in two regions keeps the entry from the region iterated
                // later.
                competition.putAll(r.getCompetition());
            }
        }
        // Clearing after the move leaves competitions only at sport level and drops null removal
        // markers along with the regions.
        region.clear();

        // The typed maps above are already changed when there is no tree. This happens only when
        // the object was not read from JSON.
        ObjectNode tree = getTree();
        if (tree == null) {
            return;
        }
        // remove() returns the detached node, so the regions are read from what was taken out of
        // the tree. A second call finds no "region" and does nothing.
        JsonNode regions = tree.remove("region");
        if (regions == null || !regions.isObject()) {
            return;
        }
        Iterator<JsonNode> iterator = regions.elements();
        while (iterator.hasNext()) {
            // A removed region is a JSON null, whose get() returns null, so it adds nothing.
            JsonNode competitions = iterator.next().get("competition");
            if (competitions != null && competitions.isObject()) {
                JsonNode target = tree.get("competition");
                // The object is created only when some region has competitions. A non-object value
                // already under "competition" is replaced.
                if (target == null || !target.isObject()) {
                    target = tree.putObject("competition");
                }
                ((ObjectNode) target).setAll((ObjectNode) competitions);
            }
        }
    }
}
