package com.renbevia.velderioModule.entities;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonSetter;
import com.fasterxml.jackson.annotation.Nulls;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The root of a "sport" tree: {"sport":{"<id>":{..}}}. getTree() is the whole root object.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Sport extends TreeEntity {

    /**
     * A JSON null for the whole map becomes an empty map. A single sport mapped to null stays a
     * null value, so loops over values must skip nulls.
     */
    @JsonProperty("sport")
    @JsonSetter(nulls = Nulls.AS_EMPTY)
    private Map<String, SportsTypes> sport = new LinkedHashMap<>();

    /**
     * Sports keyed by id. In a partial update a key mapped to null is a removed sport. Each sport
     * keeps its raw tree (see TreeEntity), which is a part of this root's tree.
     */
    public Map<String, SportsTypes> getSports() {
        return sport;
    }

    /**
     * Lifts every region's competitions up to its sport, so each sport lists its competitions
     * directly (see SportsTypes.moveUpCompetitions).
     */
    public void moveUpAllCompetitions() {
        for (SportsTypes sportsTypes : sport.values()) {
            // A removed sport (null) has no regions to lift.
            if (sportsTypes != null) {
                sportsTypes.moveUpCompetitions();
            }
        }
    }
}
