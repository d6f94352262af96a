/*
 * Checks leaving the game and what a restart loads back. The first test switches vibration on,
 * leaves through the exit menu and its next screen until the MIDlet is destroyed, then checks that
 * a new start reads vibration as 1. The second writes scores, nicks, the nick text, the bonus and
 * continue flags, scores and two trick unlocks into the running game, restarts, and reads the same
 * values from the new Emulator.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ExitAndSaveTest {

    @Test
    public void exitShowsMoreGamesThenSavesAndEndsTheMidlet() throws Exception {
        Emulator e = Emulator.toMainMenu();
        // Settings item 1 toggles vibration to 1, the value the restart must bring back.
        e.open(1, 1);
        e.press(Emulator.SOFT2);
        // SOFT2 has returned to the main menu, whose item 6 opens the exit menu.
        e.open(6);
        assertTrue(e.is("activeMenu", "exitMenu"));
        e.press(Emulator.FIRE);
        // FIRE confirms the exit and moves to menu state 102, and SOFT2 on that screen ends the
        // MIDlet.
        assertEquals(102, e.getInt("MENU_STATE"));
        e.press(Emulator.SOFT2);
        e.waitFor(e::destroyed);
        assertFalse((Boolean) e.get("isActive"));
        Emulator next = e.restart();
        assertEquals(1, next.getInt("vibra.value"));
    }

    @Test
    public void whatSaveWroteIsWhatTheNextStartLoads() throws Exception {
        Emulator e = Emulator.toMainMenu();
        // Five distinct values in each array, so a swapped or shifted slot fails the comparison
        // after the restart.
        System.arraycopy(new int[] {11, 22, 33, 44, 55}, 0, e.get("pHScores"), 0, 5);
        System.arraycopy(new String[] {"A", "B", "C", "D", "E"}, 0, e.get("pHScoreNick"), 0, 5);
        e.set("NickClass.full_text", new StringBuffer("XYZ"));
        e.set("game.isBonusGame", true);
        e.set("game.isContinue", true);
        e.set("game._iCompo1Score", 123);
        e.set("game._iScore", 77);
        // Trick 11, locked at start, is set available and trick 2 unavailable, so both values make
        // the round trip.
        e.set("game.pTrickList.11.miTrick.isAvail", true);
        e.set("game.pTrickList.2.miTrick.isAvail", false);

        Emulator next = e.restart();
        assertArrayEquals(new int[] {11, 22, 33, 44, 55}, (int[]) next.get("pHScores"));
        assertArrayEquals(new String[] {"A", "B", "C", "D", "E"}, (String[]) next.get("pHScoreNick"));
        assertEquals("XYZ", next.get("NickClass.full_text").toString());
        // The saved bonus and continue flags show up after the restart as the active state of
        // their menu items.
        assertTrue((Boolean) next.get("miBonus.isActive"));
        assertTrue((Boolean) next.get("miContinueCompo.isActive"));
        assertEquals(123, next.getInt("game._iCompo1Score"));
        assertEquals(77, next.getInt("game._iScore"));
        assertTrue((Boolean) next.get("game.pTrickList.11.miTrick.isAvail"));
        assertFalse((Boolean) next.get("game.pTrickList.2.miTrick.isAvail"));
    }
}
