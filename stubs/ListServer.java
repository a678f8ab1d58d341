/*
 * Plain stand-in for a shard list server (the "register server" that Client registers on), so that
 * the client can be tried here. It is not a real list server: it keeps its list in memory, prints
 * it, and serves nothing else.
 *
 * Run: java stubs/ListServer.java [port]    (default 2593), listening on 127.0.0.1.
 *
 * One record per connection: FF FF FF FF 00, then "Emu, Key=Value, ..." up to a line feed, with
 * byte 254 standing for a comma inside a field. A record with Port= registers the shard under its
 * Name, with its RegPass; a record with Age= updates the entry whose Name and RegPass match and is
 * refused otherwise. After each record one line is printed: the entry as it now stands (without its
 * RegPass), or why the record was refused.
 */
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;

public class ListServer {

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 2593;
        Map<String, Map<String, String>> shards = new LinkedHashMap<>();
        try (ServerSocket server = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"))) {
            System.out.println("List server stand-in listening on 127.0.0.1:" + port);
            while (true) {
                try (Socket sock = server.accept()) {
                    System.out.println(handle(sock.getInputStream(), shards));
                } catch (IOException e) {
                    System.out.println("Refused: " + e);
                }
            }
        }
    }

    static String handle(InputStream in, Map<String, Map<String, String>> shards) throws IOException {
        for (int expected : new int[] {255, 255, 255, 255, 0}) {
            if (in.read() != expected) {
                return "Refused: the record does not start with FF FF FF FF 00.";
            }
        }
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        for (int b = in.read(); b != 10; b = in.read()) {
            if (b == -1) {
                return "Refused: the record ends without a line feed.";
            }
            line.write(b);
        }
        String[] fields = line.toString(StandardCharsets.ISO_8859_1).split(",");
        Map<String, String> record = new LinkedHashMap<>();
        record.put("Emu", fields[0].replace('\u00fe', ','));
        for (int i = 1; i < fields.length; i++) {
            String field = fields[i].startsWith(" ") ? fields[i].substring(1) : fields[i];
            int eq = field.indexOf('=');
            if (eq > 0) {
                record.put(field.substring(0, eq), field.substring(eq + 1).replace('\u00fe', ','));
            }
        }
        String name = record.get("Name");
        if (name == null) {
            return "Refused: the record has no Name.";
        }
        if (record.containsKey("Port")) {
            shards.put(name, record);
            return "Registered: " + describe(record);
        }
        if (record.containsKey("Age")) {
            Map<String, String> entry = shards.get(name);
            if (entry == null) {
                return "Refused status of " + name + ": no shard of that Name is registered.";
            }
            if (!Objects.equals(entry.get("RegPass"), record.get("RegPass"))) {
                return "Refused status of " + name + ": its RegPass does not match the registration.";
            }
            entry.putAll(record);
            return "Status: " + describe(entry);
        }
        return "Refused: the record has neither Port= nor Age=.";
    }

    static String describe(Map<String, String> entry) {
        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, String> field : entry.entrySet()) {
            if (!field.getKey().equals("RegPass")) {
                text.append(text.length() > 0 ? ", " : "").append(field.getKey()).append('=').append(field.getValue());
            }
        }
        return text.toString();
    }
}
