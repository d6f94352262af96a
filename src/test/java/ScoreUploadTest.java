import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.net.ServerSocket;

import org.junit.Test;

/** Scores -> Compo -> FIRE sends the competition record to the score server's stand-in in stubs/. */
public class ScoreUploadTest {

    /** Opens Scores -> Compo with a competition record of 321 and sends it, the game's address reached through a proxy on this machine. */
    private static Emulator send(int proxyPort) throws Exception {
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", Integer.toString(proxyPort));
        Emulator e = Emulator.toMainMenu();
        ((int[]) e.get("pHScores"))[3] = 321;
        e.open(2, 3);
        assertTrue(e.is("activeMenu", "sendQuestionTxt"));
        e.press(Emulator.FIRE);
        e.waitFor(() -> !e.is("activeMenu", "sendingTxt"));
        return e;
    }

    @Test
    public void aCompetitionRecordReachesTheServerWithNickAndScore() throws Exception {
        ScoreServer server = new ScoreServer(0);
        try {
            Emulator e = send(server.port());
            assertTrue(e.is("activeMenu", "sendSuccesTxt"));
            assertEquals("NICK", server.nick);
            assertEquals(Integer.valueOf(321), server.score);
        } finally {
            server.stop();
        }
    }

    @Test
    public void withNoServerTheGameShowsItsFailureScreen() throws Exception {
        int closedPort;
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        assertTrue(send(closedPort).is("activeMenu", "sendFailedTxt"));
    }
}
