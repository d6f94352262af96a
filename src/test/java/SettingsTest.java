/*
 * Goes through the settings menu from the main menu and checks each option's effect on the game's
 * fields. For language, sound and vibration it also checks that a restart reads back the stored
 * choice. The nick test drives multi-tap entry with key presses and with separate keyPressed and
 * keyReleased calls around frames, so it depends on how long a key is held.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Settings: language, sound, vibration, nick and reset (settings menu: 0 Sound, 1 Vibra, 2 Language, 3 Reset, 4 Nick). */
public class SettingsTest {

    @Test
    public void anotherLanguageIsLoadedAndKeptForTheNextStart() throws Exception {
        Emulator e = Emulator.toMainMenu();
        // Language item 2 opens the list. Choosing entry 1 loads that language into BPFontReader's
        // static currentLoadLang and returns to the settings menu.
        e.open(1, 2);
        assertTrue(e.is("activeMenu", "chooseLangMenu"));
        e.open(1);
        assertTrue(e.is("activeMenu", "settingsMenu"));
        assertEquals(1, e.staticField("BPFontReader", "currentLoadLang"));
        Emulator next = e.restart();
        assertEquals(1, next.staticField("BPFontReader", "currentLoadLang"));
        assertEquals(1, next.get("choosedLanguageID"));
    }

    @Test
    public void soundLevelStaysWithinZeroToFiveAndIsKept() throws Exception {
        Emulator e = Emulator.toMainMenu();
        e.open(1);
        // LEFT gives 0 here, and the level does not go below it.
        e.press(Emulator.LEFT);
        assertEquals(0, e.getInt("sound.value"));
        // RIGHT and FIRE each raise the level by one, from 0 to 2.
        e.press(Emulator.RIGHT, Emulator.FIRE);
        assertEquals(2, e.getInt("sound.value"));
        // From 2, four RIGHTs would make 6, so 5 shows the upper bound; the LEFT after it leaves 4
        // to be saved.
        e.press(Emulator.RIGHT, Emulator.RIGHT, Emulator.RIGHT, Emulator.RIGHT);
        assertEquals(5, e.getInt("sound.value"));
        e.press(Emulator.LEFT);
        Emulator next = e.restart();
        // After the restart the sound question comes up again, and SOFT1 keeps the stored 4
        // instead of the start-up level of 3.
        next.press(Emulator.SOFT1);
        assertEquals(4, next.getInt("sound.value"));
    }

    @Test
    public void vibrationTogglesAndIsKept() throws Exception {
        Emulator e = Emulator.toMainMenu();
        e.open(1, 1);
        assertEquals(1, e.getInt("vibra.value"));
        Emulator next = e.restart();
        assertEquals(1, next.getInt("vibra.value"));
    }

    @Test
    public void nickTakesMultiTapLettersUpToFiveAndAnEmptyOneIsCancelled() throws Exception {
        Emulator e = Emulator.toMainMenu();
        e.open(1, 4);
        assertTrue((Boolean) e.get("enterNick"));
        // Each SOFT2 deletes one letter, so four clear NICK. SOFT2 on the empty text cancels entry
        // and restores NICK.
        e.press(Emulator.SOFT2, Emulator.SOFT2, Emulator.SOFT2, Emulator.SOFT2);
        assertEquals("", e.get("NickClass.full_text").toString());
        e.press(Emulator.SOFT2);
        assertFalse((Boolean) e.get("enterNick"));
        assertEquals("NICK", e.get("NickClass.full_text").toString());
        // FIRE reopens entry and SOFT2 deletes K. '2' twice gives B, and '3' leaves D pending.
        e.press(Emulator.FIRE, Emulator.SOFT2, '2', '2', '3');
        // Holding another key (UP) keeps the pending D: only its own key, held, turns it into 3.
        e.call("keyPressed", Emulator.UP);
        e.frames(10);
        e.call("keyReleased", Emulator.UP);
        // '4' commits the pending D for five letters, the most a nick holds, so SOFT1 saves NICBD.
        e.press('4');
        e.press(Emulator.SOFT1);
        assertFalse((Boolean) e.get("enterNick"));
        assertEquals("NICBD", e.get("NickClass.full_text").toString());
    }

    @Test
    public void resetClearsScoresAndNicks() throws Exception {
        // Slot 2 is given a score and nick so the reset has something to clear.
        Emulator e = Emulator.toMainMenu();
        ((int[]) e.get("pHScores"))[2] = 40;
        ((String[]) e.get("pHScoreNick"))[2] = "ABC";
        e.open(1, 3);
        assertTrue(e.is("activeMenu", "resetAsk"));
        // FIRE confirms the reset, zeroing all five scores, setting each nick to NICK and
        // returning to settings.
        e.press(Emulator.FIRE);
        assertTrue(e.is("activeMenu", "settingsMenu"));
        assertArrayEquals(new int[5], (int[]) e.get("pHScores"));
        assertArrayEquals(new String[] {"NICK", "NICK", "NICK", "NICK", "NICK"}, (String[]) e.get("pHScoreNick"));
    }
}
