package com.renbevia.velderioModule.entities;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonSetter;
import com.fasterxml.jackson.annotation.Nulls;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A region (country) of a sport: in the region list it carries the number of its games, in the
 * competition list its competitions, keyed by competition id.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Region extends TreeEntity {

    /**
     * Region extends TreeEntity, so besides these fields it keeps the raw JSON used for merging
     * partial updates.
     */
    @JsonProperty("id")
    private String id;
    @JsonProperty("name")
    private String name;
    @JsonProperty("alias")
    private String alias;
    /**
     * Stays 0 when the field is absent.
     */
    @JsonProperty("order")
    private int order;
    /**
     * The JSON key "game" is read as a count of games; a Region never holds games itself.
     */
    @JsonProperty("game")
    private int gameCount;
    /**
     * A JSON null becomes an empty map, but a single region id mapped to null stays a null value.
     */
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

    public Map<String, Competition> getCompetition() {
        return competition;
    }
}
