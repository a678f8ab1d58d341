import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.concurrent.TimeUnit;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The jobs of Client, through Client as main starts it. Each ServerSocket has a timeout, so a broken
 * job fails rather than hangs. registerservers.ini is written in the working directory, under target/.
 */
class ClientTest {

    @Test
    void firstStartWritesTheTemplateAndExits(@TempDir Path dir) throws Exception {
        Process client = startClient(dir);
        assertTrue(client.waitFor(30, TimeUnit.SECONDS));
        assertEquals(0, client.exitValue());
        String template = Files.readString(dir.resolve("registerservers.ini"));
        for (String key : new String[] {"RegisterServer", "ShardRegPass", "ShardName", "ShardPort", "ShardEmu",
                "ShardVer", "ShardTimeZone", "ShardEmail", "ShardURL", "ShardLang", "ShardCliVer", "ShardAccApp",
                "ShardDynIP", "ShardNotes"}) {
            assertTrue(template.contains("\r\n" + key + "="), key);
        }
    }

    /** Client.main runs once in this JVM: its lists of register servers are static. */
    @Test
    void registersThenQueriesTheShardThenSendsItsStatus() throws Exception {
        try (ServerSocket list = listen("127.0.0.1"); ServerSocket shard = listen("127.0.0.1")) {
            writeSettings("//A comment line", "RegisterServer=127.0.0.1," + list.getLocalPort(), "ShardRegPass=secret",
                "ShardName=Test, Shard", "ShardPort=" + shard.getLocalPort(), "ShardEmu=Emu",
                "ShardVer=1.0//a trailing comment", "ShardTimeZone=-5", "ShardEmail=me@example.com",
                "ShardURL=http://www.example.com/shard", "ShardLang=English", "ShardCliVer=4.0",
                "ShardAccApp=WebAuto", "ShardNotes=Hello");
            Thread main = new Thread(() -> Client.main(new String[0]));
            main.setDaemon(true);
            main.start();

            assertEquals(record("Emu, Name=Test\u00fe Shard, RegPass=secret, Port=" + shard.getLocalPort()
                + ", Ver=1.0, TZ=-5, Email=me@example.com, URL=www.example.com/shard, Lang=English, CliVer=4.0"
                + ", AccApp=8, DynIP="), readRecord(list));
            try (Socket query = shard.accept()) {
                query.setSoTimeout(5000);
                assertEquals(34, query.getInputStream().read());
                query.getOutputStream().write(("<Emu>, Name=<Other>, Age=<7>, Accounts=12, Clients=<5>, Items=300"
                    + ", Chars=40, Mem=2048K\n").getBytes(StandardCharsets.ISO_8859_1));
            }
            assertEquals(record("Emu, Name=Test\u00fe Shard, RegPass=secret, Age=7, Accounts=12, Clients=4"
                + ", Items=300, Chars=40, Mem=2048K, Notes=Hello"), readRecord(list));
        }
    }

    @Test
    void carriesOnPastADownRegisterServerAndFindsTheShardAtShardDynIP() throws Exception {
        int down;
        try (ServerSocket closed = listen("127.0.0.1")) {
            down = closed.getLocalPort();
        }
        try (ServerSocket shard = listen("127.0.0.2")) {
            writeSettings("ShardName=Test", "ShardPort=" + shard.getLocalPort(), "ShardDynIP=127.0.0.2");
            new Client("127.0.0.1," + down, "secret");
            try (Socket query = shard.accept()) {
                query.setSoTimeout(5000);
                assertEquals(34, query.getInputStream().read());
            }
        }
    }

    /** A ShardRegPass left empty, as in the template, still belongs to the RegisterServer above it. */
    @Test
    void sendsAnEmptyShardRegPassToItsOwnServer(@TempDir Path dir) throws Exception {
        try (ServerSocket list = listen("127.0.0.1")) {
            Files.writeString(dir.resolve("registerservers.ini"), "RegisterServer=127.0.0.1," + list.getLocalPort()
                + "\r\nShardRegPass=\r\nRegisterServer=127.0.0.1,1\r\nShardRegPass=secret\r\nShardName=Test\r\n");
            Process client = startClient(dir);
            try {
                assertTrue(readRecord(list).contains(", Name=Test, RegPass=, Port="));
            } finally {
                client.destroy();
            }
        }
    }

    static Process startClient(Path dir) throws Exception {
        String classes = Paths.get(Client.class.getProtectionDomain().getCodeSource().getLocation().toURI()).toString();
        String java = Paths.get(System.getProperty("java.home"), "bin", "java").toString();
        return new ProcessBuilder(java, "-cp", classes, "Client").directory(dir.toFile())
            .redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
    }

    static ServerSocket listen(String address) throws IOException {
        ServerSocket server = new ServerSocket(0, 50, InetAddress.getByName(address));
        server.setSoTimeout(20000);
        return server;
    }

    static void writeSettings(String... lines) throws IOException {
        Files.write(Paths.get("registerservers.ini"), String.join("\r\n", lines).getBytes(StandardCharsets.ISO_8859_1));
    }

    static String record(String fields) {
        return "\u00ff\u00ff\u00ff\u00ff\u0000" + fields + "\n";
    }

    static String readRecord(ServerSocket list) throws IOException {
        try (Socket sock = list.accept(); InputStream in = sock.getInputStream()) {
            sock.setSoTimeout(5000);
            return new String(in.readAllBytes(), StandardCharsets.ISO_8859_1);
        }
    }
}
