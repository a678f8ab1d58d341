/*
 * Plain stand-in for the shard (the game's server) whose status Client asks for, so that the client
 * can be tried here. It is not a game server: it only answers the status query, with the counts
 * given on its command line.
 *
 * Run: java stubs/Shard.java <port> <emu> <name> <accounts> <items> <chars>, listening on 127.0.0.1.
 *
 * For each connection it reads one byte. On byte 34 it answers one line, ended by a line feed:
 * "<emu>, Name=<name>, Age=<whole hours since it started>, Accounts=<accounts>,
 * Clients=<connections open now, this one counted>, Items=<items>, Chars=<chars>, Mem=<JVM memory in
 * use>K", then closes. On any other byte it just closes.
 */
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicInteger;

public class Shard {

    public static void main(String[] args) throws IOException {
        if (args.length < 6) {
            System.out.println("Usage: java stubs/Shard.java <port> <emu> <name> <accounts> <items> <chars>");
            System.exit(1);
        }
        long started = System.currentTimeMillis();
        AtomicInteger open = new AtomicInteger();
        ServerSocket server = new ServerSocket(Integer.parseInt(args[0]), 50, InetAddress.getByName("127.0.0.1"));
        System.out.println("Shard stand-in listening on 127.0.0.1:" + args[0]);
        while (true) {
            Socket sock = server.accept();
            open.incrementAndGet();
            new Thread(() -> {
                try (sock) {
                    if (sock.getInputStream().read() == 34) {
                        Runtime rt = Runtime.getRuntime();
                        String status = args[1] + ", Name=" + args[2]
                            + ", Age=" + (System.currentTimeMillis() - started) / 3600000
                            + ", Accounts=" + args[3] + ", Clients=" + open.get()
                            + ", Items=" + args[4] + ", Chars=" + args[5]
                            + ", Mem=" + (rt.totalMemory() - rt.freeMemory()) / 1024 + "K\n";
                        sock.getOutputStream().write(status.getBytes(StandardCharsets.ISO_8859_1));
                    }
                } catch (IOException e) {
                    System.out.println("Status query failed: " + e);
                } finally {
                    open.decrementAndGet();
                }
            }).start();
        }
    }
}
