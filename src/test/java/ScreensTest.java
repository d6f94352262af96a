/*
 * Walks the main menu's Scores, Help, About and More games screens from a fresh start, checking
 * the fields each key leaves behind. The last test ends the MIDlet and checks that the chosen
 * entry's link was handed to the platform.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The screens of the main menu: Scores, Help, About and More games. */
public class ScreensTest {

    @Test
    public void theFiveHighScoreTablesCycle() throws Exception {
        Emulator e = Emulator.toMainMenu();
        e.open(2, 0);
        assertTrue(e.is("activeMenu", "tmHScore"));
        // RIGHT steps the table type from 0 through 4 and wraps to 0. Type 3, the competition
        // table, shows the send question instead of the table, and LEFT from 0 wraps back to 4.
        int[] types = {1, 2, 3, 4, 0};
        for (int type : types) {
            e.press(Emulator.RIGHT);
            assertEquals(type, e.getInt("iHScoreType"));
            assertTrue(e.is("activeMenu", type == 3 ? "sendQuestionTxt" : "tmHScore"));
        }
        e.press(Emulator.LEFT);
        assertEquals(4, e.getInt("iHScoreType"));
    }

    @Test
    public void helpTextsScrollAndTheTrickListPlaysAnUnlockedTrickAndItsMirror() throws Exception {
        Emulator e = Emulator.toMainMenu();
        e.open(3, 0);
        assertTrue(e.is("activeMenu", "helpTxt"));
        // DOWN scrolls by moving the first visible line of the help text past 0.
        e.press(Emulator.DOWN);
        assertTrue(e.getInt("helpTxt.firstLine") > 0);
        e.press(Emulator.SOFT2);
        e.open(2);
        assertTrue(e.is("activeMenu", "helpTrickList"));
        e.open(9);
        assertFalse("trick 11 is locked at start", (Boolean) e.get("isShowTrick"));
        // UP moves to the row above, whose trick is unlocked. FIRE plays its animation 10, and the
        // next FIRE plays its mirror 38, 28 further on.
        e.press(Emulator.UP, Emulator.FIRE);
        assertTrue((Boolean) e.get("isShowTrick"));
        assertEquals(10, e.getInt("game.iHelpAnimID"));
        e.press(Emulator.FIRE);
        assertEquals(38, e.getInt("game.iHelpAnimID"));
        e.press(Emulator.SOFT2);
        assertFalse((Boolean) e.get("isShowTrick"));
    }

    @Test
    public void aboutShowsTheVersionFromTheJad() throws Exception {
        Emulator e = Emulator.toMainMenu();
        e.open(4);
        assertTrue(e.is("activeMenu", "aboutTxt"));
        // The whole string, spaces included, must match.
        assertEquals(" : 1.0.0 ", e.get("version"));
    }

    @Test
    public void moreGamesBrowsesItsEntriesAndHandsTheLinkOnAtExit() throws Exception {
        Emulator e = Emulator.toMainMenu();
        e.open(5);
        // More games has two entries. RIGHT cycles moreCounter 0, 1, 0, and LEFT then FIRE chooses
        // entry 1, which ends the MIDlet.
        assertEquals(101, e.getInt("MENU_STATE"));
        assertEquals(2, e.getInt("moreCounterMax"));
        assertArrayEquals("the last entry's text comes from the JAD", new Object[] {"OTHER ", "GAMES"}, (Object[]) e.get("moreDisplayLinks.1"));
        e.press(Emulator.RIGHT);
        assertEquals(1, e.getInt("moreCounter"));
        e.press(Emulator.RIGHT);
        assertEquals(0, e.getInt("moreCounter"));
        e.press(Emulator.LEFT, Emulator.FIRE);
        e.waitFor(e::destroyed);
        assertEquals("http://games.example/other", Emulator.platformRequest);
    }
}
