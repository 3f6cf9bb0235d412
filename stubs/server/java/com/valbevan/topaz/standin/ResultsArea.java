package com.valbevan.topaz.standin;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The results' endpoints, from standin/results.json: per sport the games, each with "day" (days
 * from today) and "time"; the match subscriptions that each Device-Token posts; the match stats
 * page; and, for tests, POST /standin/livescore, which sends the file's "livescore" events to every
 * socket.io client. POST /standin/outage {"endpoint": "results/<sport>", down} makes a sport's
 * results answer 503. A game that the file gives without a part (football's 1106 has no
 * "current" score) is answered with that part null, as a broken answer.
 */
public class ResultsArea implements Area {
    private static final String RESULTS = "/api/1.0/results/";
    private static final String UNSUBSCRIBE = "/api/1.0/unsubscribe/match/";
    private static final String STATS = "/api/1.0/results/match/stats/";
    /**
     * The host that serves each sport's results, by the path's sport name.
     */
    private static final Map<String, String> HOSTS = new HashMap<>();

    static {
        HOSTS.put("football", "results.example");
        HOSTS.put("basketball", "results-api.example");
        HOSTS.put("tennis", "api.example");
        HOSTS.put("voleybol", "results-api.example");
        HOSTS.put("icehockey", "results-service.example");
    }

    private final JsonNode results = StandIn.data("results.json");
    /**
     * Per Device-Token, the subscribed match pks with their status, "sound" or "silent".
     */
    private final Map<String, Map<Integer, String>> subscriptions = new HashMap<>();

    @Override
    public synchronized void answer(Exchange exchange) throws IOException {
        String path = exchange.path;
        if (exchange.is("POST", "/standin/livescore")) {
            livescore(exchange);
        } else if (exchange.method.equals("GET") && path.startsWith(STATS)) {
            stats(exchange, path.substring(STATS.length()).replace("/", ""));
        } else if (exchange.is("GET", "/api/1.0/results/subscriptions") && exchange.host.equals("sports.example")) {
            ArrayNode games = Exchange.JSON.createArrayNode();
            Map<Integer, String> subscribed = subscribed(exchange);
            for (JsonNode game : all()) {
                if (subscribed.containsKey(game.path("pk").asInt())) {
                    games.add(game(game));
                }
            }
            exchange.send(200, Exchange.JSON.createObjectNode().set("games", games));
        } else if (exchange.is("POST", "/api/1.0/subscribe/match")) {
            subscribe(exchange);
        } else if (exchange.method.equals("DELETE") && path.startsWith(UNSUBSCRIBE)) {
            String pk = path.substring(UNSUBSCRIBE.length()).replace("/", "");
            if (subscribed(exchange).remove(Integer.valueOf(pk)) == null) {
                exchange.send(404, error("not subscribed to match " + pk));
            } else {
                exchange.send(200, Exchange.JSON.createObjectNode());
            }
        } else if (exchange.method.equals("POST") && path.startsWith(RESULTS)) {
            String sport = path.substring(RESULTS.length()).replace("/", "");
            if (exchange.host.equals(HOSTS.get(sport))) {
                results(exchange, sport);
            }
        }
    }

    /**
     * The sport's games of the posted date, of the posted league unless it is "0", sorted by
     * "time", "league" (name), "mms" or "123" (the game's code).
     */
    private void results(Exchange exchange, String sport) throws IOException {
        if (StandIn.isDown("results/" + sport)) {
            exchange.send(503, error(sport + " results are down"));
            return;
        }
        JsonNode request = exchange.json();
        LocalDate date;
        try {
            date = LocalDate.parse(request.path("date").asText());
        } catch (DateTimeParseException e) {
            exchange.send(400, error("date must be yyyy-MM-dd"));
            return;
        }
        String league = request.path("league_id").asText("0");
        List<JsonNode> games = new ArrayList<>();
        for (JsonNode game : results.path(sport.equals("voleybol") ? "volleyball" : sport)) {
            if (StandIn.date(game).equals(date) && (league.equals("0")
                    || game.path("league").path("league_id").asText().equals(league))) {
                games.add(game);
            }
        }
        Comparator<JsonNode> byTime = Comparator.comparing(game -> game.path("time").asText());
        Comparator<JsonNode> byCode = Comparator.comparing(game -> game.path("game_id").asInt());
        switch (request.path("sort").asText()) {
            case "league":
                games.sort(Comparator.<JsonNode, String>comparing(game -> game.path("league").path("league_name").asText())
                        .thenComparing(byTime));
                break;
            case "mms":
                games.sort(Comparator.<JsonNode>comparingInt(game -> game.path("mms").asInt()).thenComparing(byTime));
                break;
            case "123":
                games.sort(byCode);
                break;
            default:
                games.sort(byTime.thenComparing(byCode));
        }
        ArrayNode answer = Exchange.JSON.createArrayNode();
        for (JsonNode game : games) {
            answer.add(game(game));
        }
        exchange.send(200, Exchange.JSON.createObjectNode().set("games", answer));
    }

    private void subscribe(Exchange exchange) throws IOException {
        JsonNode request = exchange.json();
        int pk = request.path("match_id").asInt();
        String status = request.path("status").asText();
        if (!status.equals("sound") && !status.equals("silent")) {
            exchange.send(400, error("status must be sound or silent"));
        } else if (byPk(pk) == null) {
            exchange.send(404, error("no match " + pk));
        } else {
            subscribed(exchange).put(pk, status);
            exchange.send(200, Exchange.JSON.createObjectNode().put("match_id", pk).put("status", status));
        }
    }

    /**
     * The match's stats page, in the language that Content-Language names.
     */
    private void stats(Exchange exchange, String betradarId) throws IOException {
        for (JsonNode game : all()) {
            if (!betradarId.isEmpty() && game.path("betradar_id").asText().equals(betradarId)) {
                JsonNode teams = game.path("team_names");
                JsonNode current = game.path("current");
                String page = "<html lang=\"" + exchange.header("Content-Language") + "\"><body><h1>"
                        + teams.path("home").asText() + " - " + teams.path("away").asText() + "</h1><p>"
                        + game.path("league").path("league_name").asText() + ", " + StandIn.date(game) + " "
                        + game.path("time").asText() + "</p><p>" + current.path("home").asText() + " : "
                        + current.path("away").asText() + "</p></body></html>";
                exchange.send(200, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
                return;
            }
        }
        exchange.send(404, "text/html; charset=utf-8", "<html><body>No such match</body></html>".getBytes(StandardCharsets.UTF_8));
    }

    private void livescore(Exchange exchange) throws IOException {
        int clients = StandIn.socket().getAllClients().size();
        for (JsonNode event : results.path("livescore")) {
            StandIn.socket().getBroadcastOperations().sendEvent("livescore", Exchange.JSON.convertValue(event, Map.class));
        }
        exchange.send(200, Exchange.JSON.createObjectNode().put("events", results.path("livescore").size())
                .put("clients", clients));
    }

    private Map<Integer, String> subscribed(Exchange exchange) {
        return subscriptions.computeIfAbsent(exchange.header("Device-Token"), token -> new LinkedHashMap<>());
    }

    private List<JsonNode> all() {
        List<JsonNode> games = new ArrayList<>();
        for (String sport : new String[]{"football", "basketball", "tennis", "volleyball", "icehockey"}) {
            results.path(sport).forEach(games::add);
        }
        return games;
    }

    private JsonNode byPk(int pk) {
        for (JsonNode game : all()) {
            if (game.path("pk").asInt() == pk) {
                return game;
            }
        }
        return null;
    }

    /**
     * A game as the app reads it: game_time is made from its day and time, start_date as
     * yyyy.MM.dd and start_at as "yyyy.MM.dd HH:MM".
     */
    private static ObjectNode game(JsonNode game) {
        String day = StandIn.date(game).toString();
        String time = game.path("time").asText();
        ObjectNode gameTime = Exchange.JSON.createObjectNode()
                .put("m", game.path("minute").asText())
                .put("minute", game.path("minute").asText())
                .put("start_at", day.replace('-', '.') + " " + time)
                .put("start_date_time_minute", day + " " + time)
                .put("start_date", day.replace('-', '.'));
        ObjectNode answer = Exchange.JSON.createObjectNode();
        for (String key : new String[]{"period_1", "current", "team_names", "league"}) {
            answer.set(key, game.path(key));
        }
        answer.set("game_time", gameTime);
        return answer.put("game_id", game.path("game_id").asText()).put("is_started", game.path("is_started").asBoolean())
                .put("betradar_id", game.path("betradar_id").asText()).put("pk", game.path("pk").asInt());
    }

    private static ObjectNode error(String detail) {
        return Exchange.JSON.createObjectNode().put("detail", detail);
    }
}
