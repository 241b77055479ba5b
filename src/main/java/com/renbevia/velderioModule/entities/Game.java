/*
 * Jackson model of one game node: teams, type, blocked flag, start time and markets keyed by
 * market id, with unknown fields ignored; BetItem reads the teams, type and blocked flag from it.
 */
package com.renbevia.velderioModule.entities;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonSetter;
import com.fasterxml.jackson.annotation.Nulls;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A game (match) with its markets, keyed by market id. Type 1 is a live game.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Game {

    /**
     * BetItem.isLive compares getType with this value.
     */
    public static final int TYPE_LIVE = 1;

    @JsonProperty("id")
    private String id;
    @JsonProperty("team1_name")
    private String team1Name;
    @JsonProperty("team2_name")
    private String team2Name;
    @JsonProperty("type")
    private int type;
    @JsonProperty("is_blocked")
    private int isBlocked;
    @JsonProperty("start_ts")
    private long startTs;
    /**
     * A JSON null here gives an empty map rather than null.
     */
    @JsonProperty("market")
    @JsonSetter(nulls = Nulls.AS_EMPTY)
    private Map<String, Market> market = new LinkedHashMap<>();

    public String getId() {
        return id;
    }

    public String getTeam1Name() {
        return team1Name;
    }

    public String getTeam2Name() {
        return team2Name;
    }

    public int getType() {
        return type;
    }

    /**
     * Only an is_blocked of exactly 1 counts as blocked; 0, a missing field (default 0) or any
     * other number reads as open.
     */
    public boolean isBlocked() {
        return isBlocked == 1;
    }

    public long getStartTs() {
        return startTs;
    }

    public Map<String, Market> getMarket() {
        return market;
    }
}
