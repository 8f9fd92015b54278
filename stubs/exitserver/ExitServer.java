package exitserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * Stand-in for the exit screen's server (the list of other apps that Activity_Exit shows).
 * It answers a POST (form field "packagename") on any path with the JSON file
 * {"data":[{"AppName":…,"PkgName":…,"AppIcon":…}, …]}, read afresh on each request; anything
 * else gets 404. It listens on host "exitserver.host" (default localhost), the same setting
 * appt.model.Utils builds the URL from; the port is given to start (Utils reads
 * "exitserver.port", default 8765). The JSON file is "exitserver.json" (default
 * stubs/exitserver/apps.json, relative to the working folder, the project's root).
 *
 * From the command line, in the project's root: java stubs/exitserver/ExitServer.java [port]
 * From a test: ExitServer.start(port) … ExitServer.stop().
 */
public class ExitServer
{
    public static final int DEFAULT_PORT = 8765;
    private static HttpServer server;

    /** Starts the server on port (0 picks a free one) and answers the port it listens on. */
    public static synchronized int start(int port) throws IOException
    {
        String host = System.getProperty("exitserver.host", "localhost");
        final String jsonFile = System.getProperty("exitserver.json", "stubs/exitserver/apps.json");
        server = HttpServer.create(new InetSocketAddress(host, port), 0);
        server.createContext("/", new HttpHandler()
        {
            public void handle(HttpExchange exchange) throws IOException
            {
                byte[] body;
                int status;
                if ("POST".equals(exchange.getRequestMethod()))
                {
                    System.out.println("exit server: POST " + exchange.getRequestURI() + " "
                            + URLDecoder.decode(readAll(exchange.getRequestBody()), "UTF-8"));
                    body = Files.readAllBytes(Paths.get(jsonFile));
                    status = 200;
                    exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
                }
                else
                {
                    body = new byte[0];
                    status = 404;
                }
                exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
                OutputStream out = exchange.getResponseBody();
                out.write(body);
                out.close();
            }
        });
        server.start();
        return server.getAddress().getPort();
    }

    public static synchronized void stop()
    {
        if (server != null)
        {
            server.stop(0);
            server = null;
        }
    }

    private static String readAll(InputStream in) throws IOException
    {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int n;
        while ((n = in.read(buffer)) > 0)
            bytes.write(buffer, 0, n);
        return bytes.toString("UTF-8");
    }

    public static void main(String[] args) throws IOException
    {
        int port = start(args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT);
        System.out.println("exit server on port " + port);
    }
}
