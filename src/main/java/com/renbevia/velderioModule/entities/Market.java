/*
 * Jackson model of one market node of a game: id, name, type and its events keyed by event id;
 * unknown fields are ignored, and BetItem copies the id and name.
 */
package com.renbevia.velderioModule.entities;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonSetter;
import com.fasterxml.jackson.annotation.Nulls;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A market of a game with its events, keyed by event id.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Market {

    @JsonProperty("id")
    private String id;
    @JsonProperty("name")
    private String name;
    @JsonProperty("type")
    private String type;
    /**
     * A JSON null or missing key leaves an empty map, so getEvent is safe to iterate.
     */
    @JsonProperty("event")
    @JsonSetter(nulls = Nulls.AS_EMPTY)
    private Map<String, Event> event = new LinkedHashMap<>();

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }

    public Map<String, Event> getEvent() {
        return event;
    }
}
