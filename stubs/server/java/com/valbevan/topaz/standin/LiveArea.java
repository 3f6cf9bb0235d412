package com.valbevan.topaz.standin;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * The live games' endpoints, from standin/live.json: the games a page at a time (each game's
 * "day", days from today, given as its date) and a game's tracker page. For tests, control
 * endpoints set the games (which also ends an outage of "live") or change one game; a change
 * makes the socket server emit "livebet" "1", as the live feed does when its data changes.
 */
public class LiveArea implements Area {
    private final int pageSize = StandIn.data("live.json").path("page_size").asInt();
    private ArrayNode games;

    LiveArea() {
        reset(null);
    }

    @Override
    public synchronized void answer(Exchange exchange) throws IOException {
        String tracker = "/api/1.0/live/tracker/";
        if (exchange.is("GET", "/api/1.0/live/")) {
            int page = exchange.query.containsKey("page") ? Integer.parseInt(exchange.query.get("page")) : 0;
            if (StandIn.isDown("live") || page < 1) {
                exchange.send(StandIn.isDown("live") ? 500 : 400, "text/plain", new byte[0]);
                return;
            }
            ArrayNode rows = Exchange.JSON.createArrayNode();
            for (int i = (page - 1) * pageSize; i < Math.min(page * pageSize, games.size()); i++) {
                ObjectNode game = games.get(i).deepCopy();
                game.remove("day");
                game.put("date", StandIn.date(games.get(i)).toString());
                rows.add(game);
            }
            exchange.send(200, rows);
        } else if (exchange.method.equals("GET") && exchange.path.startsWith(tracker)) {
            JsonNode game = find("betradar_id", exchange.path.substring(tracker.length()).replace("/", ""));
            if (game == null) {
                exchange.send(404, "text/plain", new byte[0]);
                return;
            }
            JsonNode score = game.path("scores").path("full_time");
            String page = "<html><body><h3>" + game.path("team_names").path("home").asText() + " "
                    + score.path("home").asInt() + " : " + score.path("away").asInt() + " "
                    + game.path("team_names").path("away").asText() + "</h3><p>"
                    + game.path("game_time").path("minute").asText() + "'</p></body></html>";
            exchange.send(200, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
        } else if (exchange.is("POST", "/standin/live/games")) {
            reset(exchange.json().get("games"));
            exchange.send(200, games);
        } else if (exchange.is("POST", "/standin/live/game")) {
            change(exchange);
        }
    }

    /**
     * The given games, or the data file's when none are given; the list answers again.
     */
    private void reset(JsonNode given) {
        games = given != null && given.isArray() ? (ArrayNode) given
                : (ArrayNode) StandIn.data("live.json").path("games");
        StandIn.outage("live", false);
    }

    /**
     * Body: the game_id, the fields to set on that game and, optionally, "index", the place in
     * the list it moves to.
     */
    private void change(Exchange exchange) throws IOException {
        ObjectNode body = (ObjectNode) exchange.json();
        ObjectNode game = (ObjectNode) find("game_id", body.path("game_id").asText());
        if (game == null) {
            exchange.send(404, "text/plain", new byte[0]);
            return;
        }
        JsonNode index = body.remove("index");
        game.setAll(body);
        if (index != null) {
            for (int i = 0; i < games.size(); i++) {
                if (games.get(i) == game) {
                    games.remove(i);
                    break;
                }
            }
            games.insert(index.asInt(), game);
        }
        StandIn.socket().getBroadcastOperations().sendEvent("livebet", "1");
        exchange.send(200, game);
    }

    private JsonNode find(String field, String value) {
        for (JsonNode game : games) {
            if (game.path(field).asText().equals(value)) {
                return game;
            }
        }
        return null;
    }
}
