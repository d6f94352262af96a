import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class SettingsTest {

    @Test
    public void anotherLanguageIsLoadedAndKeptForTheNextStart() throws Exception {
        Emulator e = Emulator.toMainMenu();
        e.open(1, 2);
        assertTrue(e.is("activeMenu", "chooseLangMenu"));
        e.open(1);
        assertTrue(e.is("activeMenu", "settingsMenu"));
        assertEquals(1, e.staticField("BPFontReader", "currentLoadLang"));
        Emulator next = e.restart();
        next.waitFor(() -> next.is("activeMenu", "soundTxt"));
        assertEquals(1, next.staticField("BPFontReader", "currentLoadLang"));
        assertEquals(1, next.get("choosedLanguageID"));
    }
}
