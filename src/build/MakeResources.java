import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.imageio.ImageIO;

/**
 * Writes every resource the FootBag MIDlet reads into the folder given as the first argument.
 * Art is a blank placeholder (one flat colour per PNG, silent MIDI); data is written in its
 * plainest working form. All numbers are big-endian, as DataInputStream reads them.
 *
 * Run from the repo root: java src/build/MakeResources.java target/classes
 */
public class MakeResources {

    static File out;

    // Key codes in trick.bin and in the shred key table.
    static final int L = 0, R = 1, D = 2, U = 3, NONE = 4;

    // Keys of tricks 2..27 (trick i+28 is the same move mirrored, with the same keys).
    // Two keys for the ADD 3 tricks 2..14, three for ADD 4 (15..22), four for ADD 5 (23..27).
    static final int[][] TRICK_KEYS = {
        {L, R}, {R, L}, {L, D}, {R, D}, {L, U}, {R, U}, {D, L},          // 2..8
        {D, R}, {U, L}, {U, R}, {D, U}, {U, D}, {D, D},                  // 9..14
        {L, R, D}, {R, L, D}, {L, R, U}, {R, L, U},                      // 15..18
        {D, L, R}, {D, R, L}, {U, L, R}, {U, R, L},                      // 19..22
        {L, R, D, U}, {R, L, D, U}, {L, R, U, D}, {R, L, U, D},          // 23..26
        {D, U, L, R},                                                    // 27
    };

    // Tricks (of 2..27) unlocked at start; the rest are unlocked by performing them in shred.
    // Big 3 draws from 15..27, so six of those start unlocked.
    static boolean unlockedAtStart(int trick) {
        return (trick >= 2 && trick <= 10) || (trick >= 15 && trick <= 18) || trick == 23 || trick == 24;
    }

    // Follow-up table type of tricks 2..27 (0..3).
    static int typeOf(int trick) {
        if (trick <= 8) return 0;
        if (trick <= 14) return 1;
        if (trick <= 22) return 2;
        return 3;
    }

    // Fonts: fixed-width glyphs in one row. Alphabet 0 is the text font, alphabet 1 the score font.
    static final String ALPHABET0 = " 0123456789.,:+-ABCDEFGHIJKLMNOPQRSTUVWXYZ@*_";
    static final int GLYPH_W0 = 8, GLYPH_H0 = 12;
    static final int GLYPH_W1 = 10, GLYPH_H1 = 16;
    static final int LETTER_SPACING = 1;   // a glyph advances width + spacing - 1 = 8 px
    static final int MAX_LINE_CHARS = 22;  // 22 * 8 = 176 px, inside the 188 px text panel
    static final int TEXT_COUNT = 166;     // text ids 0..165
    static final int[] PAGES = {13, 14, 61, 62, 63, 64, 65, 157};  // IDHelpTxt, IDAboutTxt, IDHelp*, IDMargeInfo
    static final String[] LANGUAGES = {"ENGLISH", "POLSKI"};

    public static void main(String[] args) throws Exception {
        out = new File(args.length > 0 ? args[0] : "target/classes");
        out.mkdirs();
        writeImages();
        writeMusic();
        writeTricks();
        writeAnimations();
        writeTexts();
    }

    // ---------------------------------------------------------------- images

    static void writeImages() throws IOException {
        // /m soft-key images, indices as in MainCanvas (MCancel .. UP_ITEM_ID).
        writePack("m",
            png(40, 16, 0xC0C0C0),   // 0 Cancel
            png(40, 16, 0xC0C0C0),   // 1 OK
            png(40, 16, 0xC0C0C0),   // 2 Connect
            png(40, 16, 0xC0C0C0),   // 3 (unused)
            png(40, 16, 0xC0C0C0),   // 4 Back
            png(16, 16, 0xC0C0C0),   // 5 left
            png(16, 16, 0xC0C0C0),   // 6 right
            png(16, 16, 0xC0C0C0),   // 7 Pause
            png(14, 14, 0xFFFF00),   // 8 menu selector, drawn 20 px left of the caption
            png(50, 22, 0x404040),   // 9 left soft-key background
            png(50, 22, 0x404040),   // 10 right soft-key background
            png(100, 12, 0x808080),  // 11 disabled overlay, drawn twice side by side
            png(16, 10, 0xFFFFFF),   // 12 down
            png(16, 10, 0xFFFFFF));  // 13 up

        // /s splash: [1] centred, [0] near the bottom, shown together.
        writePack("s", png(120, 30, 0x000080), png(200, 100, 0x0000C0));
        writeFile("f.png", png(120, 120, 0x202020));

        // /mg one image per more-games entry.
        writePack("mg", png(64, 64, 0x8080FF), png(64, 64, 0x80FF80));

        // /2: logo, panel top (its width is cartoonWidth), panel bottom.
        writePack("2", png(200, 60, 0xFFCC00), png(200, 10, 0xBC9974), png(200, 10, 0xBC9974));

        // Arrow strip for menus: cells start at Game.MENU_ARROWS_OFFSET {0,7,15,26,37,52}.
        writeFile("strzalki.png", png(52, 12, 0xFFFFFF));

        writePack("1", inGameImages());

        writeFile("tlo.png", png(240, 320, 0x2E5E2E));
        writeFile("tlo2.png", png(240, 320, 0x2E4E5E));
        writeFile("tlo3.png", png(240, 320, 0x5E4E2E));
    }

    /** The 52 in-game images of /1, sized from Game's drawing code. */
    static byte[][] inGameImages() throws IOException {
        int[][] size = new int[52][];
        for (int i = 0; i < 52; i++) size[i] = new int[] {22, 22};  // arrows and unused slots
        size[0] = new int[] {240, 40};    // HUD at the bottom
        size[1] = new int[] {24, 24};     // circle at y 281
        size[10] = new int[] {24, 24};    // circle when hit
        for (int i = 19; i <= 22; i++) size[i] = new int[] {16, 16};  // bonus arrows
        size[24] = new int[] {20, 20};    // crate opening
        size[25] = new int[] {18, 18};
        size[27] = new int[] {240, 6};    // time bar, revealed from the left
        size[28] = new int[] {100, 12};   // Big 3 target zone, wider than any zone (84 px)
        size[29] = new int[] {10, 10};    // Big 3 ball
        for (int i = 30; i <= 49; i++) size[i] = new int[] {48, 48};  // direction symbols
        size[50] = new int[] {240, 40};   // routine HUD
        size[51] = new int[] {30, 30};    // medal
        byte[][] images = new byte[52][];
        for (int i = 0; i < 52; i++) images[i] = png(size[i][0], size[i][1], 0xE0E0E0);
        return images;
    }

    static byte[] png(int w, int h, int rgb) throws IOException {
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < h; y++)
            for (int x = 0; x < w; x++)
                img.setRGB(x, y, rgb);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ImageIO.write(img, "png", bytes);
        return bytes.toByteArray();
    }

    /** Image set: int count, then per image int length + PNG bytes. */
    static void writePack(String name, byte[]... images) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream o = new DataOutputStream(bytes);
        o.writeInt(images.length);
        for (byte[] image : images) {
            o.writeInt(image.length);
            o.write(image);
        }
        writeFile(name, bytes.toByteArray());
    }

    // ---------------------------------------------------------------- music

    /** /0.mid../4.mid: a Standard MIDI File, format 0, one track holding only End of Track. */
    static void writeMusic() throws IOException {
        byte[] silent = {
            'M', 'T', 'h', 'd', 0, 0, 0, 6, 0, 0, 0, 1, 0, 96,   // format 0, 1 track, 96 ticks
            'M', 'T', 'r', 'k', 0, 0, 0, 4, 0, (byte) 0xFF, 0x2F, 0,
        };
        for (int i = 0; i < 5; i++) writeFile(i + ".mid", silent);
    }

    // ---------------------------------------------------------------- trick.bin

    static void writeTricks() throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream o = new DataOutputStream(bytes);

        // Four follow-up tables (one per type), each stored as trick id + 1. Every trick with
        // keys may follow any trick, both directions: 2..27 and 30..55.
        List<Integer> followUps = new ArrayList<>();
        for (int t = 2; t <= 27; t++) followUps.add(t);
        for (int t = 30; t <= 55; t++) followUps.add(t);
        for (int table = 0; table < 4; table++) {
            o.writeByte(followUps.size());
            for (int t : followUps) o.writeByte(t + 1);
        }

        // 54 entries: entry j is trick j+2. Tricks 28 and 29 (mirrors of 0 and 1) have no keys.
        int n = 54;
        o.writeByte(n);
        for (int j = 0; j < n; j++) o.writeByte(unlockedAtStart(baseTrick(j + 2)) ? 0 : 1);
        for (int j = 0; j < n; j++) o.writeByte(typeOf(baseTrick(j + 2)));
        for (int j = 0; j < n; j++) {
            int[] keys = keysOf(j + 2);
            for (int k = 0; k < 4; k++) o.writeByte(k < keys.length ? keys[k] : NONE);
        }
        writeFile("trick.bin", bytes.toByteArray());
    }

    /** Tricks 30..55 are 2..27 mirrored; 28 and 29 stand for 0 and 1. */
    static int baseTrick(int trick) {
        return trick >= 28 ? trick - 28 : trick;
    }

    static int[] keysOf(int trick) {
        int base = baseTrick(trick);
        return base < 2 ? new int[0] : TRICK_KEYS[base - 2];
    }

    // ---------------------------------------------------------------- test.aio / test.ani

    static final int ANIMATIONS = 59;   // 0..55 tricks, 56 drop, 57 start, 58 after start
    static final int STEPS = 5;         // one step per 100 ms frame

    static void writeAnimations() throws IOException {
        // test.aio: 3 ignored bytes, image count, then one stored PNG (flag bit 7 set).
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream o = new DataOutputStream(bytes);
        byte[] player = png(40, 60, 0xFF6600);
        o.write(new byte[3]);
        o.writeByte(1);
        o.writeByte(0x80);
        o.writeShort(player.length);
        o.write(player);
        writeFile("test.aio", bytes.toByteArray());

        // test.ani, type 1 (byte coordinates): frame i is the player image standing on the
        // anchor point; animation i shows frame i for STEPS steps.
        bytes = new ByteArrayOutputStream();
        o = new DataOutputStream(bytes);
        o.writeShort(ANIMATIONS);   // frames
        o.writeShort(ANIMATIONS);   // animations
        o.writeByte(1);
        for (int f = 0; f < ANIMATIONS; f++) {
            o.writeByte(1);         // one part
            o.writeByte(0);         // image 0
            o.writeByte(-20);
            o.writeByte(-60);
        }
        for (int a = 0; a < ANIMATIONS; a++) {
            o.writeByte(STEPS);
            for (int s = 0; s < STEPS; s++) {
                o.writeShort(a);    // frame
                o.writeByte(0);
                o.writeByte(0);
            }
        }
        writeFile("test.ani", bytes.toByteArray());
    }

    // ---------------------------------------------------------------- r (fonts and texts)

    static void writeTexts() throws IOException {
        String[] captions = captions();
        String alphabet1 = scoreAlphabet(captions[108]);

        // Fonts and language names: everything between the header and language 0.
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream o = new DataOutputStream(bytes);
        o.writeByte(2);
        for (int a = 0; a < 2; a++) {
            byte[] sheet = a == 0
                ? png(ALPHABET0.length() * GLYPH_W0, GLYPH_H0, 0xFFFFFF)
                : png(alphabet1.length() * GLYPH_W1, GLYPH_H1, 0xFFFF80);
            o.writeInt(sheet.length);
            o.write(sheet);
            o.writeInt(0);                              // no tails image
        }
        writeMetrics(o, ALPHABET0, GLYPH_W0, GLYPH_H0);
        writeMetrics(o, alphabet1, GLYPH_W1, GLYPH_H1);
        o.writeByte(LANGUAGES.length);
        for (String language : LANGUAGES) {
            o.writeUTF(language);
            writeText(o, List.of(language));
        }
        byte[] fonts = bytes.toByteArray();

        // One block per language; both carry the same captions.
        List<byte[]> blocks = new ArrayList<>();
        for (String language : LANGUAGES) {
            bytes = new ByteArrayOutputStream();
            o = new DataOutputStream(bytes);
            o.writeUTF(language);
            o.writeInt(TEXT_COUNT);
            for (int id = 0; id < TEXT_COUNT; id++) writeText(o, lines(id, captions[id]));
            blocks.add(bytes.toByteArray());
        }

        // Header: ignored byte, language count, then where each block starts, counted from the
        // end of the header; the last entry is where the last block ends.
        bytes = new ByteArrayOutputStream();
        o = new DataOutputStream(bytes);
        o.writeByte(0);
        o.writeByte(LANGUAGES.length);
        int start = fonts.length;
        o.writeInt(start);
        for (byte[] block : blocks) {
            start += block.length;
            o.writeInt(start);
        }
        o.write(fonts);
        for (byte[] block : blocks) o.write(block);
        writeFile("r", bytes.toByteArray());
    }

    /** Digits, + and - for scores, plus the characters of text 108 (drawn in the score font). */
    static String scoreAlphabet(String text108) {
        StringBuilder chars = new StringBuilder("0123456789+-");
        for (char c : text108.toCharArray())
            if (chars.indexOf(String.valueOf(c)) < 0) chars.append(c);
        return chars.toString();
    }

    /** Font height, glyph offsets (K = N+1), chars XOR-ed with their index, no tails, no specials. */
    static void writeMetrics(DataOutputStream o, String chars, int glyphW, int glyphH) throws IOException {
        o.writeByte(glyphH);
        o.writeInt(chars.length() + 1);
        for (int i = 0; i <= chars.length(); i++) o.writeInt(i * glyphW);
        o.writeInt(chars.length());
        for (int i = 0; i < chars.length(); i++) o.writeChar(chars.charAt(i) ^ i);
        o.writeByte(0);
        o.writeByte(0);
    }

    /** A glyph-index text in alphabet 0: options 2, letter spacing, lines of glyph indices. */
    static void writeText(DataOutputStream o, List<String> lines) throws IOException {
        o.writeByte(2);
        o.writeByte(LETTER_SPACING);
        o.writeInt(lines.size());
        for (String line : lines) {
            o.writeInt(line.length());
            for (char c : line.toCharArray()) {
                int glyph = ALPHABET0.indexOf(c);
                if (glyph < 0) throw new IllegalStateException("no glyph for '" + c + "' in " + line);
                o.writeByte(glyph);
            }
        }
    }

    /** The caption's lines; a help or About page gets 60, more than its window shows, so that it scrolls. */
    static List<String> lines(int id, String caption) {
        List<String> lines = wrap(caption);
        if (Arrays.binarySearch(PAGES, id) >= 0)
            while (lines.size() < 60) lines.add("LINE " + (lines.size() + 1));
        return lines;
    }

    /** Splits a caption into lines of at most MAX_LINE_CHARS, at spaces. */
    static List<String> wrap(String caption) {
        List<String> lines = new ArrayList<>();
        String line = "";
        for (String word : caption.split(" ")) {
            if (!line.isEmpty() && line.length() + 1 + word.length() > MAX_LINE_CHARS) {
                lines.add(line);
                line = word;
            } else {
                line = line.isEmpty() ? word : line + " " + word;
            }
        }
        lines.add(line);
        return lines;
    }

    /**
     * Caption of every text id, from the ID constants in MainCanvas.java (IDNewGame -> "NEW GAME").
     * Ids 66..93 are the trick names 0..27 (66 + trick, mirrors 28..55 use 66 + trick - 28),
     * 146..150 the computer players, and any other id without a constant is "TEXT n".
     */
    static String[] captions() throws IOException {
        String source = Files.readString(Path.of("src/main/java/MainCanvas.java"));
        Map<Integer, String> names = new TreeMap<>();
        Matcher m = Pattern.compile("static final int ID(\\w+)\\s*=\\s*(\\d+)\\s*;").matcher(source);
        while (m.find()) names.put(Integer.parseInt(m.group(2)), m.group(1));  // a later constant wins

        String[] captions = new String[TEXT_COUNT];
        for (int id = 0; id < TEXT_COUNT; id++) {
            if (id >= 66 && id <= 93) captions[id] = "TRICK " + (id - 66);
            else if (id >= 146 && id <= 150) captions[id] = "CPU " + (id - 145);
            else if (names.containsKey(id)) captions[id] = splitName(names.get(id));
            else captions[id] = "TEXT " + id;
        }
        return captions;
    }

    /** "NewGame" -> "NEW GAME", "Big3Error" -> "BIG 3 ERROR", "2ADD" -> "2 ADD". */
    static String splitName(String name) {
        return name.replaceAll("(?<=[a-z])(?=[A-Z])|(?<=[A-Za-z])(?=[0-9])|(?<=[0-9])(?=[A-Za-z])", " ")
                   .toUpperCase();
    }

    static void writeFile(String name, byte[] data) throws IOException {
        try (FileOutputStream f = new FileOutputStream(new File(out, name))) {
            f.write(data);
        }
    }
}
