// Stand-in for the app's backend server (not available): the images, audio clips and web pages its replies name, served under /static/.
package backend;

import com.sun.net.httpserver.HttpExchange;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;

import javax.imageio.ImageIO;

final class StaticFiles {

    private StaticFiles() {
    }

    static void register(BackendServer server) {
        server.context("/static/", StaticFiles::serve);
    }

    /** GET /static/...: a file of stubs/backend/static; else ...png: a placeholder image; ...mp3: a silent clip;
     *  ...html: a plain page with its title; else 404. */
    private static void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        InputStream file = StaticFiles.class.getResourceAsStream(path.substring(1));
        if (file != null) {
            try (file) {
                BackendServer.send(exchange, 200, file.readAllBytes(), "image/png");
            }
        } else if (path.endsWith(".png")) {
            BackendServer.send(exchange, 200, image(path), "image/png");
        } else if (path.endsWith(".mp3")) {
            BackendServer.send(exchange, 200, silence(), "audio/mpeg");
        } else if (path.endsWith(".html")) {
            BackendServer.send(exchange, 200, page(path).getBytes(StandardCharsets.UTF_8), "text/html; charset=utf-8");
        } else {
            BackendServer.send(exchange, 404, "not found".getBytes(StandardCharsets.US_ASCII), "text/plain");
        }
    }

    /** One solid rounded square on a clear ground, in a colour that follows from the image's path. */
    private static byte[] image(String path) {
        BufferedImage image = new BufferedImage(240, 240, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.getHSBColor(Store.pick(path, 360) / 360f, 0.7f, 0.9f));
        g.fillRoundRect(12, 12, 216, 216, 48, 48);
        g.dispose();
        return png(image);
    }

    /** One second of silence as MP3: MPEG-1 Layer III frames (128 kbit/s, 44.1 kHz, mono) of 417 bytes, each a header
     *  and all-zero side info and data, which decode as silence. */
    private static byte[] silence() {
        byte[] mp3 = new byte[39 * 417];
        for (int frame = 0; frame < mp3.length; frame += 417) {
            mp3[frame] = (byte) 0xFF;
            mp3[frame + 1] = (byte) 0xFB;
            mp3[frame + 2] = (byte) 0x90;
            mp3[frame + 3] = (byte) 0xC0;
        }
        return mp3;
    }

    static byte[] png(BufferedImage image) {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", png);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return png.toByteArray();
    }

    /** The page's title is its name (an index page's: its folder's); a page reached by "#/name" takes that name. */
    private static String page(String path) {
        String[] parts = path.substring(0, path.length() - ".html".length()).split("/");
        String title = parts[parts.length - 1].equals("index") ? parts[parts.length - 2] : parts[parts.length - 1];
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>" + title + "</h1>"
                + "<script>var h = location.hash.replace(/^#\\/?/, '').split('?')[0];"
                + " if (h) { document.title = h; document.querySelector('h1').textContent = h; }</script></body></html>";
    }
}
