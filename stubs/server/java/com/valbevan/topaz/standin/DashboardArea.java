package com.valbevan.topaz.standin;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import javax.imageio.ImageIO;

/**
 * The dashboard's endpoints, from standin/dashboard.json: the banners, and each banner's image, a
 * PNG of the banner's colour made here.
 */
public class DashboardArea implements Area {
    private final JsonNode banners = StandIn.data("dashboard.json").path("banners");

    @Override
    public void answer(Exchange exchange) throws IOException {
        if (exchange.is("GET", "/api/1.0/dashboard/")) {
            ArrayNode rows = Exchange.JSON.createArrayNode();
            for (JsonNode banner : banners) {
                rows.add(((ObjectNode) banner.deepCopy()).without("color"));
            }
            exchange.send(200, rows);
            return;
        }
        for (JsonNode banner : banners) {
            if (exchange.is("GET", banner.path("image").asText())) {
                exchange.send(200, "image/png", png(Integer.parseInt(banner.path("color").asText(), 16)));
                return;
            }
        }
    }

    private static byte[] png(int rgb) throws IOException {
        BufferedImage image = new BufferedImage(64, 32, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < image.getWidth(); x++) {
            for (int y = 0; y < image.getHeight(); y++) {
                image.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }
}
