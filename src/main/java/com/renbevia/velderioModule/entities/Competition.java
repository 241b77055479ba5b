/*
 * Jackson model of one competition node in the sport tree: its id, name, order and games keyed by
 * game id; unknown JSON fields are ignored.
 */
package com.renbevia.velderioModule.entities;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonSetter;
import com.fasterxml.jackson.annotation.Nulls;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A competition (tournament) with its games, keyed by game id.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Competition {

    @JsonProperty("id")
    private String id;
    @JsonProperty("name")
    private String name;
    @JsonProperty("order")
    private int order;
    /**
     * A JSON null or a missing key leaves an empty map, so callers can iterate getGame without a
     * null check.
     */
    @JsonProperty("game")
    @JsonSetter(nulls = Nulls.AS_EMPTY)
    private Map<String, Game> game = new LinkedHashMap<>();

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getOrder() {
        return order;
    }

    public Map<String, Game> getGame() {
        return game;
    }
}
