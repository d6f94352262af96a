import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ScreensTest {

    @Test
    public void aboutShowsTheVersionFromTheJad() throws Exception {
        Emulator e = Emulator.toMainMenu();
        e.open(4);
        assertTrue(e.is("activeMenu", "aboutTxt"));
        assertEquals(" : 1.0.0 ", e.get("version"));
    }

    @Test
    public void moreGamesBrowsesItsEntriesAndHandsTheLinkOnAtExit() throws Exception {
        Emulator e = Emulator.toMainMenu();
        e.open(5);
        assertEquals(101, e.getInt("MENU_STATE"));
        assertEquals(2, e.getInt("moreCounterMax"));
        e.press(Emulator.RIGHT);
        assertEquals(1, e.getInt("moreCounter"));
        e.press(Emulator.RIGHT);
        assertEquals(0, e.getInt("moreCounter"));
        e.press(Emulator.LEFT, Emulator.FIRE);
        e.waitFor(e::destroyed);
        assertEquals("http://games.example/other", Emulator.platformRequest);
    }
}
