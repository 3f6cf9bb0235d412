package com.valbevan.topaz.standin;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.io.IOException;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The coupon generator's endpoints, from standin/matches.json: per sport, the games, each with
 * "day", its date as days from today, its main odds (1 X 2, or 1 2) and the sport's other
 * markets; and the coupons that users send, kept per user id.
 */
public class CouponArea implements Area {
    private final JsonNode matches = StandIn.data("matches.json");
    private final Map<String, List<ObjectNode>> coupons = new HashMap<>();
    private int lastCouponId;

    @Override
    public void answer(Exchange exchange) throws IOException {
        String leagueList = "/api/1.0/results/league-list/";
        String matchList = "/api/1.0/matches/";
        String myCoupon = "/api/1.0/mycoupon/";
        if (exchange.method.equals("POST") && exchange.path.startsWith(leagueList)) {
            String sport = exchange.path.substring(leagueList.length()).replace("/", "");
            exchange.send(200, leagues(sport, exchange.json().path("date").asText()));
        } else if (!exchange.host.equals("sports.example")) {
            return;
        } else if (exchange.is("POST", matchList) && StandIn.isDown("matches/" + exchange.json().path("type").asText())) {
            exchange.send(503, Exchange.JSON.createObjectNode().put("error", "the match list is down"));
        } else if (exchange.is("POST", matchList)) {
            JsonNode filter = exchange.json();
            exchange.send(200, Exchange.JSON.createObjectNode().set("games", matchList(filter.path("type").asText(),
                    filter.path("date").asText(), filter.path("league_id").asText("0"), filter.path("sort").asText())));
        } else if (exchange.method.equals("GET") && exchange.path.startsWith(matchList)) {
            String eventId = exchange.path.substring(matchList.length()).replace("/", "");
            for (String sport : new String[]{"football", "basketball", "tennis", "volleyball", "icehockey"}) {
                for (JsonNode game : games(sport)) {
                    if (game.path("event_id").asText().equals(eventId)) {
                        exchange.send(200, Exchange.JSON.createObjectNode().set("bet_options", betOptions(sport, game)));
                        return;
                    }
                }
            }
            exchange.send(404, Exchange.JSON.createObjectNode().put("error", "no event " + eventId));
        } else if (exchange.is("POST", myCoupon)) {
            exchange.send(200, keep(exchange.json()));
        } else if (exchange.method.equals("GET") && exchange.path.startsWith(myCoupon)) {
            exchange.send(200, kept(exchange.path.substring(myCoupon.length()).replace("/", "")));
        } else if (exchange.method.equals("DELETE") && exchange.path.startsWith(myCoupon)) {
            String id = exchange.path.substring(myCoupon.length()).replace("/", "");
            exchange.send(drop(id) ? 200 : 404, Exchange.JSON.createObjectNode().put("id", id));
        }
    }

    /**
     * The sport's games of the date, of one league unless the id is "0", sorted by "league"
     * (name), "time", "mms" or "123" (game id).
     */
    ArrayNode matchList(String sport, String date, String leagueId, String sort) {
        List<JsonNode> found = new ArrayList<>();
        for (JsonNode game : games(sport)) {
            if (StandIn.date(game).toString().equals(date)
                    && (leagueId.equals("0") || game.path("league").path("league_id").asText().equals(leagueId))) {
                found.add(game);
            }
        }
        Comparator<JsonNode> byTime = Comparator.comparing(game -> game.path("time").asText());
        Map<String, Comparator<JsonNode>> sorts = new HashMap<>();
        sorts.put("league", Comparator.<JsonNode, String>comparing(game -> game.path("league").path("league_name").asText())
                .thenComparing(byTime));
        sorts.put("mms", Comparator.<JsonNode>comparingInt(game -> game.path("mms").asInt()).thenComparing(byTime));
        sorts.put("123", Comparator.comparingInt(game -> game.path("game_id").asInt()));
        found.sort(sorts.getOrDefault(sort, byTime));
        ArrayNode games = Exchange.JSON.createArrayNode();
        for (JsonNode game : found) {
            LocalDate day = StandIn.date(game);
            String time = game.path("time").asText();
            ObjectNode row = games.addObject();
            row.put("game_id", game.path("game_id").asInt()).put("event_id", game.path("event_id").asText());
            row.set("league", game.path("league"));
            row.putObject("game_time").put("time", time).put("start_date_time_minute", day + " " + time)
                    .put("date", day.toString().replace('-', '.'));
            row.putObject("team_names").put("home", game.path("home").asText()).put("away", game.path("away").asText());
            ArrayNode betOptions = betOptions(sport, game);
            row.set("main_bet_option", betOptions.get(0));
            row.set("bet_options", betOptions);
        }
        return games;
    }

    /**
     * The game's markets: first its main one (with the won and disabled marks of the data), then
     * the sport's others. Each option has a title, a value, a status ("won" or ""), "disabled" and
     * a code made of the event id and the option's place.
     */
    ArrayNode betOptions(String sport, JsonNode game) {
        ArrayNode markets = Exchange.JSON.createArrayNode();
        JsonNode odds = game.path("odds");
        ObjectNode main = markets.addObject().put("title", odds.size() == 3 ? "1X2" : "Winner")
                .put("mms", game.path("mms").asInt());
        ArrayNode options = main.putArray("options");
        String[] titles = odds.size() == 3 ? new String[]{"1", "X", "2"} : new String[]{"1", "2"};
        for (int i = 0; i < odds.size(); i++) {
            options.add(option(game, 0, i, titles[i], odds.get(i).asText())
                    .put("status", game.path("won").asInt(-1) == i ? "won" : "")
                    .put("disabled", game.path("disabled").asInt(-1) == i));
        }
        int group = 1;
        for (JsonNode market : matches.path("markets").path(key(sport))) {
            ArrayNode marketOptions = markets.addObject().put("title", market.path("title").asText())
                    .put("mms", market.path("mms").asInt()).putArray("options");
            for (int i = 0; i < market.path("options").size(); i++) {
                JsonNode pair = market.path("options").get(i);
                marketOptions.add(option(game, group, i, pair.get(0).asText(), pair.get(1).asText())
                        .put("status", "").put("disabled", false));
            }
            group++;
        }
        return markets;
    }

    private static ObjectNode option(JsonNode game, int group, int index, String title, String value) {
        return Exchange.JSON.createObjectNode().put("title", title).put("value", value)
                .put("code", game.path("event_id").asText() + "-" + group + "-" + index);
    }

    /**
     * Keeps a sent coupon under its user id, with an id and its number of games, and returns it.
     */
    synchronized ObjectNode keep(JsonNode sent) {
        ObjectNode coupon = sent.isObject() ? ((ObjectNode) sent).deepCopy() : Exchange.JSON.createObjectNode();
        coupon.put("id", ++lastCouponId).put("games_count", coupon.path("games").size());
        coupons.computeIfAbsent(coupon.path("user_id").asText(), user -> new ArrayList<>()).add(coupon);
        return coupon;
    }

    /**
     * The coupons kept under the user id, oldest first.
     */
    synchronized ArrayNode kept(String userId) {
        return Exchange.JSON.createArrayNode().addAll(coupons.getOrDefault(userId, new ArrayList<>()));
    }

    /**
     * Drops the coupon with the id, whoever sent it; false when there is none.
     */
    synchronized boolean drop(String id) {
        for (List<ObjectNode> kept : coupons.values()) {
            if (kept.removeIf(coupon -> coupon.path("id").asText().equals(id))) {
                return true;
            }
        }
        return false;
    }

    /**
     * The sport's games, "voleybol" and "voleyball" both naming volleyball.
     */
    JsonNode games(String sport) {
        return matches.path(key(sport));
    }

    private static String key(String sport) {
        return sport.startsWith("voleyb") ? "volleyball" : sport;
    }

    /**
     * The leagues that have games on the date, after an "all leagues" row (id 0) that counts them
     * all.
     */
    ArrayNode leagues(String sport, String date) {
        Map<String, ObjectNode> byId = new LinkedHashMap<>();
        int all = 0;
        for (JsonNode game : games(sport)) {
            if (!StandIn.date(game).toString().equals(date)) {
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
