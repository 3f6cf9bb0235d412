package com.valbevan.topaz.standin;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.io.IOException;
import java.time.LocalDate;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The coupon generator's endpoints, from standin/matches.json: per sport, the games, each with
 * "day", its date as days from today.
 */
public class CouponArea implements Area {
    private final JsonNode matches = StandIn.data("matches.json");

    @Override
    public void answer(Exchange exchange) throws IOException {
        String leagueList = "/api/1.0/results/league-list/";
        if (exchange.method.equals("POST") && exchange.path.startsWith(leagueList)) {
            String sport = exchange.path.substring(leagueList.length()).replace("/", "");
            exchange.send(200, leagues(sport, exchange.json().path("date").asText()));
        }
    }

    /**
     * The sport's games, "voleybol" and "voleyball" both naming volleyball.
     */
    JsonNode games(String sport) {
        return matches.path(sport.startsWith("voleyb") ? "volleyball" : sport);
    }

    static LocalDate date(JsonNode game) {
        return LocalDate.now().plusDays(game.path("day").asInt());
    }

    /**
     * The leagues that have games on the date, after an "all leagues" row (id 0) that counts them
     * all.
     */
    ArrayNode leagues(String sport, String date) {
        Map<String, ObjectNode> byId = new LinkedHashMap<>();
        int all = 0;
        for (JsonNode game : games(sport)) {
            if (!date(game).toString().equals(date)) {
                continue;
            }
            JsonNode league = game.path("league");
            ObjectNode row = byId.computeIfAbsent(league.path("league_id").asText(), id -> row(id,
                    league.path("league_name").asText(), league.path("league_short_name").asText()));
            row.put("games_count", row.path("games_count").asInt() + 1);
            all++;
        }
        ArrayNode rows = Exchange.JSON.createArrayNode();
        if (all > 0) {
            rows.add(row("0", "All leagues", "ALL").put("games_count", all));
            rows.addAll(byId.values());
        }
        return rows;
    }

    private static ObjectNode row(String id, String name, String shortName) {
        return Exchange.JSON.createObjectNode().put("league_id", id).put("league_name", name)
                .put("league_short_name", shortName).put("games_count", 0);
    }
}
