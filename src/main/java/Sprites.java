/*
 * Loads bitmap fonts and text entries from one bundled resource and draws text by clipping glyph
 * cells out of per-font page images. load reads the resource header, the page offset table, each
 * font's images and metrics, and a resident label table. loadPage later reopens the resource,
 * skips to one page's offset and replaces the page-level tables. The draw and measure methods
 * share these static arrays: each line of an entry is a byte sequence of glyph codes, non-negative
 * for plain glyphs and negative for composites that lay a mask rectangle over a base glyph. load
 * must run before loadPage or any draw call, because both depend on entryOffsets and the font
 * arrays it fills.
 */
import java.io.DataInputStream;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

/**
 * All state is static, so the application holds one set of fonts and one loaded page at a time.
 */
public final class Sprites
{
    /**
     * Strings of the current page's entries whose tag marks them as text; slots for glyph entries
     * stay null.
     */
    public static String[][] stringTable;

    /**
     * Strings of the resident label table filled by load; slots for glyph labels stay null.
     */
    public static String[][] labels;
    /**
     * Per page entry, per line, a sequence of glyph codes: a code b >= 0 indexes the entry font's
     * glyphChars and glyphOffsets, and b < 0 names composite -b-1, so -1 is composite 0 and -3 is
     * composite 2.
     */
    public static byte[][][] glyphSeqs;
    /**
     * Same layout as glyphSeqs for the resident labels, which callers address as entry + 1000.
     */
    public static byte[][][] altGlyphSeqs;
    /**
     * glyphChars[f][k] is the character that glyph k of font f draws; every lookup is a linear
     * search.
     */
    public static char[][] glyphChars;
    /**
     * Pixel offsets of glyphs counted through the page image row by row; glyph k spans offsets k
     * to k+1, so the last glyph also needs a closing offset.
     */
    public static short[][] glyphOffsets;
    /**
     * Composite k of font f draws base glyph compositeMap[f][k][0] and then mask rectangle
     * compositeMap[f][k][1], shifted by compositeDx and compositeDy.
     */
    public static char[][] compositeChars;
    public static byte[][][] compositeMap;
    /**
     * compositeLeft, compositeRight, compositeTop and compositeBottom bound each mask rectangle
     * inside the font's mask image.
     */
    public static short[][] compositeLeft;
    public static short[][] compositeRight;
    public static byte[][] compositeTop;
    public static byte[][] compositeBottom;
    public static byte[][] compositeDx;
    public static byte[][] compositeDy;
    /**
     * One glyph sheet per font, with glyph cells packed in rows that are lineHeights tall.
     */
    public static Image[] pageImages;
    /**
     * One mask image per font, or null when the resource stores a zero-length mask.
     */
    public static Image[] maskImages;
    public static byte[] lineHeights;
    /**
     * Vertical offset added to y by drawText, drawTokens and drawCharAt, but not by drawEntry.
     */
    public static short[] baselines;
    public static short[] fontIds;
    public static short[] altFontIds;
    public static short[] spacings;
    public static short[] altSpacings;
    /**
     * Start of each page in bytes, counted from the end of the offset table; it holds one more
     * value than there are pages, so page p ends where p+1 begins.
     */
    public static int[] entryOffsets;

    /**
     * When imagesOnly is true, reading stops after the images; keepImages decides whether the decoded images are
     * kept. Any exception ends the load silently and leaves the arrays filled only up to that
     * point.
     */
    public static void load(MIDlet m, boolean imagesOnly, boolean keepImages)
    {
        DataInputStream in = null;

        try {
            in = new DataInputStream(m.getClass().getResourceAsStream("r"));

            int version = in.readByte();

            int i1;

            // Page count as a signed byte, followed by count + 1 offsets.
            int pageCount = in.readByte();

            entryOffsets = new int[pageCount + 1];
            entryOffsets[0] = in.readInt();

            for (i1 = 0; i1 < pageCount; i1++)
            {
                entryOffsets[i1 + 1] = in.readInt();
            }

            int fontCount = in.readByte();

            pageImages = new Image[fontCount];
            maskImages = new Image[fontCount];

            for (i1 = 0; i1 < fontCount; i1++)
            {
                // Each font has a length-prefixed sheet and then a length-prefixed mask. Both are
                // decoded even when keepImages is false so that the stream stays in step, but they are kept
                // only when keepImages is true.
                int len = in.readInt();

                byte[] data = new byte[len];

                for (int j1 = 0; j1 < data.length; j1++)
                {
                    data[j1] = in.readByte();
                }

                Image img = Image.createImage(data, 0, data.length);

                if (keepImages)
                {
                    pageImages[i1] = img;
                }

                len = in.readInt();

                data = new byte[len];

                // A zero length means the font has no mask data.
                if (len != 0)
                {
                    for (int j1 = 0; j1 < data.length; j1++)
                    {
                        data[j1] = in.readByte();
                    }

                    img = Image.createImage(data, 0, data.length);

                    if (keepImages)
                    {
                        maskImages[i1] = img;
                    }
                } else
                {
                    // This clears the slot even when keepImages is false.
                    maskImages[i1] = null;
                }
            }

            // With imagesOnly set, metrics and labels keep their previous values, which are null on a first
            // call.
            if (imagesOnly) return;

            lineHeights = new byte[fontCount];
            baselines = new short[fontCount];

            glyphChars = new char[fontCount][];
            glyphOffsets = new short[fontCount][];

            compositeChars = new char[fontCount][];
            compositeMap = new byte[fontCount][][];
            compositeLeft = new short[fontCount][];
            compositeRight = new short[fontCount][];
            compositeTop = new byte[fontCount][];
            compositeBottom = new byte[fontCount][];
            compositeDx = new byte[fontCount][];
            compositeDy = new byte[fontCount][];

            for (int j = 0; j < fontCount; j++)
            {
                // Per-font block: line height byte, glyph offsets, glyph characters, mask
                // rectangles and then composites, all in this fixed order.
                lineHeights[j] = in.readByte();

                int count = in.readInt();

                glyphOffsets[j] = new short[count];

                for (int k2 = 0; k2 < count; ++k2)
                {
                    // Offsets are stored as ints but kept as shorts.
                    glyphOffsets[j][k2] = (short)in.readInt();
                }

                count = in.readInt();

                glyphChars[j] = new char[count];

                for (int k2 = 0; k2 < count; ++k2)
                {
                    // Each stored char is XORed with its position in the list, the same transform
                    // xorChars applies, so index 0 is stored unchanged.
                    glyphChars[j][k2] = (char)(in.readChar() ^ k2);
                }

                // Mask rectangle count, read as a signed byte; each rectangle takes four single
                // bytes.
                int maskCount = in.readByte();

                compositeLeft[j] = new short[maskCount];
                compositeRight[j] = new short[maskCount];
                compositeTop[j] = new byte[maskCount];
                compositeBottom[j] = new byte[maskCount];

                for (int k3 = 0; k3 < maskCount; k3++)
                {
                    compositeLeft[j][k3] = in.readByte();
                    compositeRight[j][k3] = in.readByte();
                    compositeTop[j][k3] = in.readByte();
                    compositeBottom[j][k3] = in.readByte();
                }

                // Each composite takes a char and four bytes: base glyph index, rectangle index,
                // dx and dy.
                count = in.readByte();

                compositeChars[j] = new char[count];
                compositeMap[j] = new byte[count][2];
                compositeDx[j] = new byte[count];
                compositeDy[j] = new byte[count];

                for (int k2 = 0; k2 < count; k2++)
                {
                    compositeChars[j][k2] = (char)(in.readChar() ^ k2);
                    compositeMap[j][k2][0] = in.readByte();
                    compositeMap[j][k2][1] = in.readByte();

                    compositeDx[j][k2] = in.readByte();
                    compositeDy[j][k2] = in.readByte();
                }
            }

            // Resident label table: a count byte, then for each label a discarded UTF string and a
            // tag byte that picks the layout.
            int labelCount = in.readByte();

            labels = new String[labelCount][];
            altFontIds = new short[labelCount];
            altSpacings = new short[labelCount];
            altGlyphSeqs = new byte[labelCount][][];

            for (i1 = 0; i1 < labelCount; ++i1)
            {
                String str = in.readUTF();

                byte tag;

                // Tags 0 and 1 mean text strings; any other tag is a glyph label whose font is tag
                // - 2, so tag 5 selects font 3.
                if ((tag = in.readByte()) == 0 || tag == 1)
                {
                    int lineCount = in.readInt();

                    labels[i1] = new String[lineCount];

                    for (int k2 = 0; k2 < lineCount; ++k2)
                    {
                        str = in.readUTF();
                        labels[i1][k2] = new String(xorChars(str));
                    }

                    continue;
                }

                altFontIds[i1] = (short)(tag-2);

                // Unlike the negative page tag, label spacing is always a single byte.
                altSpacings[i1] = in.readByte();
                int lineCount = in.readInt();

                altGlyphSeqs[i1] = new byte[lineCount][];

                for (int k2 = 0; k2 < lineCount; k2++)
                {
                    int glyphCount = in.readInt();

                    altGlyphSeqs[i1][k2] = new byte[glyphCount];

                    for (int k3 = 0; k3 < glyphCount; k3++)
                    {
                        altGlyphSeqs[i1][k2][k3] = in.readByte();
                    }
                }
            }
        } catch (Exception ex)
        {
        } finally
        {
            try
            {
                if (in != null) in.close();
            } catch (Exception ex){}
        }
    }

    /**
     * -100 matches no page, so the first loadPage call always reads.
     */
    public static int currentPage = -100;

    /**
     * currentPage is updated before reading, so a call for the same page after a failed read
     * returns at once and does not retry.
     */
    public static void loadPage(MIDlet m, int page)
    {
        if (page == currentPage) return;

        currentPage = page;

        // Dropping the old tables before gc keeps the old and new page from being in memory at the
        // same time.
        stringTable = null;
        fontIds = null;
        spacings = null;
        glyphSeqs = null;

        System.gc();

        DataInputStream in = null;

        try
        {
            in = new DataInputStream(m.getClass().getResourceAsStream("r"));

            // Rereading the same header as load leaves the stream at the end of the offset table,
            // the point that entryOffsets count from.
            int version = in.readByte();

            int pageCount = in.readByte();

            int startMark = in.readInt();

            for (int i = 0; i < pageCount; i++)
            {
                in.readInt();
            }

            // A page needs a following offset; a page outside the table leaves all page tables
            // null.
            if (page + 1 >= entryOffsets.length) return;

            int pos = 0;

            int i = 0;

            // skipBytes may skip fewer bytes than asked, so the loop adds up progress. The loop
            // makes at most offset + 1 attempts, so a stream that keeps skipping nothing ends:
            // with offset 500 it gives up after 501 tries.
            do
            {
                pos += in.skipBytes(entryOffsets[page] - pos);
                i++;
            } while (pos < entryOffsets[page] && i <= entryOffsets[page]);

            if (pos < entryOffsets[page])
            {
                return;
            }

            // Page tag string, read only to advance the stream.
            String pageTag = in.readUTF();

            int entryCount = in.readInt();

            stringTable = new String[entryCount][];

            fontIds = new short[entryCount];
            spacings = new short[entryCount];
            glyphSeqs = new byte[entryCount][][];

            for (int j = 0; j < entryCount; ++j)
            {
                byte tag = in.readByte();

                // a negative tag carries the font and a wide spacing value before a text entry
                if (tag < 0)
                {
                    spacings[j] = (short)in.readInt();
                    // For example, tag -4 selects font 2 and is then handled as a text entry with
                    // tag 1.
                    fontIds[j] = (short)(-tag-2);
                    tag = 1;
                }

                if (tag == 0 || tag == 1)
                {
                    int lineCount = in.readInt();

                    stringTable[j] = new String[lineCount];

                    for (int k2 = 0; k2 < lineCount; ++k2)
                    {
                        String str = in.readUTF();
                        stringTable[j][k2] = new String(xorChars(str));
                    }

                    continue;
                }

                // Glyph entry: the font is tag - 2, followed by a spacing byte, a line count and
                // length-prefixed lines of codes.
                fontIds[j] = (short)(tag-2);

                spacings[j] = in.readByte();

                int lineCount = in.readInt();

                glyphSeqs[j] = new byte[lineCount][];

                for (int k3 = 0; k3 < lineCount; k3++)
                {
                    int glyphCount = in.readInt();

                    glyphSeqs[j][k3] = new byte[glyphCount];

                    for (int k4 = 0; k4 < glyphCount; k4++)
                    {
                        glyphSeqs[j][k3][k4] = in.readByte();
                    }
                }
            }

            in.close();
        } catch (Exception ex)
        {
        } finally
        {
            try
            {
                if (in != null) in.close();
            } catch (Exception ex){}
        }

        System.gc();
    }

    /**
     * Entries from 1000 up use the label tables. align 8 makes x the right edge and 1 the centre;
     * any other value makes x the left edge. y is used without a baseline offset.
     */
    public static void drawEntry(int entry, int line, int x, int y, Graphics g, int align)
    {
        try
        {
            byte[] seq;
            short fontId;

            // entries from 1000 up refer to the resident label table
            if (entry >= 1000)
            {
                entry -= 1000;

                seq = altGlyphSeqs[entry][line];
                fontId = altFontIds[entry];

                // Restoring the offset lets measureEntry and the spacing lookup below see the same
                // numbering the caller used.
                entry += 1000;
            } else
            {
                seq = glyphSeqs[entry][line];
                fontId = fontIds[entry];
            }

            int imgWidth = pageImages[fontId].getWidth();

            if (align == Graphics.RIGHT)
            {
                x -= measureEntry(entry, line);
            } else if (align == Graphics.HCENTER)
            {
                // Centring subtracts half the width rounded down, so a width of 41 shifts x by 20.
                x -= measureEntry(entry, line) >> 1;
            }

            int spacing = entry >= 1000 ? altSpacings[entry - 1000] : spacings[entry];

            drawSequence(spacing, fontId, seq, g, x, y);
        } catch (Exception ex) {}
    }

    /**
     * Like drawEntry, but it takes a raw code sequence with an explicit font and spacing, and it
     * adds the font baseline to y.
     */
    private static void drawTokens(byte[] seq, int x, int y, Graphics g, int align, int fontId, int spacing)
    {
        try
        {
            int imgWidth = pageImages[fontId].getWidth();

            int xOffset = 0;

            if (align == Graphics.RIGHT)
            {
                x -= measureSeq(seq, fontId, spacing);
            } else if (align == Graphics.HCENTER)
            {
                x -= measureSeq(seq, fontId, spacing) >> 1;
            }

            drawSequence(spacing, fontId, seq, g, x, y + baselines[fontId]);
        } catch (Exception ex) {}
    }

    /**
     * Alignment is tested by bits, so combined anchor flags also work. A character found in
     * neither table draws nothing and moves x only by spacing.
     */
    public static void drawText(String str, int leftX, int y, int fontId, int spacing, Graphics g, int align)
    {
        int imgWidth = pageImages[fontId].getWidth();

        int x = leftX;

        if ((align & Graphics.RIGHT) > 0)
        {
            x -= measureText(str, fontId, spacing);
        } else if ((align & Graphics.HCENTER) > 0)
        {
            x -= measureText(str, fontId, spacing) >> 1;
        }

        int baseline = y + baselines[fontId];

        for (int k1 = 0; k1 < str.length(); k1++)
        {
            int width = 0;

            boolean composite = true;

            char check = str.charAt(k1);

            // The plain glyph table is searched first; the composite table is searched only when
            // no plain glyph matches.
            for (int k2 = 0; k2 < glyphChars[fontId].length; k2++)
            {
                if (glyphChars[fontId][k2] == check)
                {
                    composite = false;
                    width = drawGlyph(k1, x, baseline, fontId, k2, g);
                    break;
                }
            }

            if (composite)
            {
                for (int k2 = 0; k2 < compositeChars[fontId].length; k2++)
                {
                    if (compositeChars[fontId][k2] == check)
                    {
                        width = drawComposite(k1, x, baseline, fontId, k2, g);
                        break;
                    }
                }
            }

            // drawGlyph and drawComposite shift each glyph k1 pixels left, so the net step per
            // character is width + spacing - 1, the same step measureText counts.
            x += width + spacing;
        }
    }

    /**
     * Draws the base glyph the way drawGlyph does, then draws one mask rectangle over it; returns
     * only the base glyph's width.
     */
    private static int drawComposite(int shift, int x, int y, int fontId, int compositeIndex, Graphics g)
    {
        int imgWidth = pageImages[fontId].getWidth();

        int width = glyphOffsets[fontId][compositeMap[fontId][compositeIndex][0] + 1] -glyphOffsets[fontId][compositeMap[fontId][compositeIndex][0]];

        // An offset becomes a sheet row and column: with a sheet 120 wide, offset 250 gives row 2
        // and column 10.
        int row = glyphOffsets[fontId][compositeMap[fontId][compositeIndex][0]] / imgWidth;
        int col = glyphOffsets[fontId][compositeMap[fontId][compositeIndex][0]] - (row*imgWidth);

        // The clip holds one cell, and the whole sheet is drawn shifted so that this cell lands at
        // x - shift.
        g.setClip(x - shift, y, width, lineHeights[fontId]);

        g.drawImage(pageImages[fontId], (x - col) - shift, y -(row*lineHeights[fontId]), Graphics.TOP|Graphics.LEFT);

        int maskIndex = compositeMap[fontId][compositeIndex][1];

        short left = compositeLeft[fontId][maskIndex];
        short right = compositeRight[fontId][maskIndex];
        short top = compositeTop[fontId][maskIndex];
        short bottom = compositeBottom[fontId][maskIndex];

        byte dx = compositeDx[fontId][compositeIndex];
        byte dy = compositeDy[fontId][compositeIndex];

        // The mask clip is the rectangle's size, placed at dx, dy from the cell's top-left corner.
        g.setClip( (x -shift) + dx, y + dy, right - left, bottom - top);

        // The mask image is shifted so that the rectangle's left, top corner falls at the clip
        // origin.
        g.drawImage(maskImages[fontId],  (((x - shift) + dx) - left), (y + dy) - top, Graphics.TOP|Graphics.LEFT);

        // The clip is reset to a fixed full rectangle here, while drawGlyph leaves the clip on its
        // own cell.
        g.setClip(0, 0, 176, 208);

        return width;
    }

    /**
     * Returns the glyph width and leaves the clip set to the glyph's cell.
     */
    private static int drawGlyph(int shift, int x, int y, int fontId, int glyphIndex, Graphics g)
    {
        int imgWidth = pageImages[fontId].getWidth();

        short left = glyphOffsets[fontId][glyphIndex];
        short right = glyphOffsets[fontId][glyphIndex + 1];

        int width = right - left;
        int row = left / imgWidth;
        int col = left - (row*imgWidth);

        g.setClip(x - shift, y, width, lineHeights[fontId]);

        g.drawImage(pageImages[fontId], (x - col) - shift, y-(row*lineHeights[fontId]), Graphics.TOP|Graphics.LEFT);

        return width;
    }

    /**
     * Draws every line of a page entry, moving down by line height plus spacing; it reads
     * glyphSeqs directly, so the entry must be below 1000.
     */
    public static void drawLines(int entry, int x, int y, Graphics g, int align, int spacing)
    {
        for (int i = 0; i < glyphSeqs[entry].length; i++)
        {
            drawEntry(entry, i, x, y, g, align);

            y += spacing + lineHeights[fontIds[entry]];
        }

    }

    /**
     * disableLineCount is a bottom y limit. Lines above 0 are skipped but still counted. With line
     * height 10, spacing 2, y -5 and limit 30, lines start at -5 (skipped), 7 and 19 (drawn), and
     * then 31 + 10 > 30 stops the loop with a return value of 3.
     */
    public static int drawWrapped(int entry, int x, int y, int dx, int dy, int disableLineCount, Graphics g, int align, int spacing)
    {
        int count = 0;

        byte[][] stringsArray = glyphSeqs[entry];

        int fontId = fontIds[entry];

        for (int i = 0; i < stringsArray.length; i++)
        {
            if ((y + lineHeights[fontId]) > disableLineCount)
            {
                return count;
            } else if (y >= 0)
            {
                // dx and dy shift only the drawing, not the limit test.
                drawTokens(stringsArray[i], x + dx, y + dy, g, align, fontIds[entry], spacings[entry]);
            }

            y += spacing + lineHeights[fontIds[entry]];

            count++;
        }

        return count;
    }

    /**
     * Aligns an entry line and a string as one run, then draws them left-aligned, one after the
     * other.
     */
    public static void drawAligned(int entry, int line, String s, int x, int y, int fontId, int spacing, Graphics g, int align)
    {
        if (align == Graphics.RIGHT)
        {
            x -= measureEntry(entry, line) + measureText(s, fontId, spacing);
        } else if (align == Graphics.HCENTER)
        {
            x -= ((measureEntry(entry, line) + measureText(s, fontId, spacing)) >> 1);
        }

        drawEntry(entry, line, x, y, g, Graphics.LEFT);
        // The string starts right at the entry's measured width, with no extra gap.
        drawText(s, x + measureEntry(entry, line), y, fontId, spacing, g, Graphics.LEFT);
    }

    /**
     * Draws one character with its left edge at x, with no index shift and no alignment.
     */
    public static void drawCharAt(char c, int x, int y, int fontId, Graphics g)
    {
        int baseline = y + baselines[fontId];

        boolean composite = true;

        for (int k2 = 0; k2 < glyphChars[fontId].length; k2++)
        {
            if (glyphChars[fontId][k2] == c)
            {
                composite = false;
                drawGlyph(0, x, baseline, fontId, k2, g);
                break;
            }
        }

        if (composite)
        {
            for (int k2 = 0; k2 < compositeChars[fontId].length; k2++)
            {
                if (compositeChars[fontId][k2] == c)
                {
                    drawComposite(0, x, baseline, fontId, k2, g);
                    return;
                }
            }
        }
    }

    /**
     * Same as drawAligned, with a second entry line after the string.
     */
    public static void drawAlignedThree(int entry, int line, String str, int entry2, int line2, int x, int y, int fontId, int spacing, Graphics g, int align)
    {
        if (align == Graphics.RIGHT)
        {
            x -= measureEntry(entry, line) + measureText(str, fontId, spacing) + measureEntry(entry2, line2);
        } else if (align == Graphics.HCENTER)
        {
            x -= (measureEntry(entry, line) + measureText(str, fontId, spacing) + measureEntry(entry2, line2)) >> 1;
        }

        drawEntry(entry, line, x, y, g, Graphics.LEFT);
        drawText(str, x + measureEntry(entry, line), y, fontId, spacing, g, Graphics.LEFT);
        drawEntry(entry2, line2, x + measureEntry(entry, line) + measureText(str, fontId, spacing), y, g, Graphics.LEFT);
    }

    /**
     * Reads glyphSeqs, so this only counts lines for page entries.
     */
    public static int getLineCount(int textId)
    {
        return glyphSeqs[textId].length;
    }

    /**
     * Each character adds width + spacing - 1, and the trailing spacing - 1 is taken off at the
     * end: widths 5 and 6 at spacing 2 give (5+1)+(6+1)-1 = 12. An empty string returns 1 -
     * spacing.
     */
    public static int measureText(String str, int fontId, int spacing)
    {
        int width = 0;

        for (int i = 0; i < str.length(); i++)
        {
            char letter = str.charAt(i);
            int letterWidth = 0;
            boolean composite = true;

            for (int k2 = 0; k2 < glyphChars[fontId].length; k2++)
            {
                if (glyphChars[fontId][k2] == letter)
                {
                    composite = false;
                    letterWidth = glyphOffsets[fontId][k2 + 1] - glyphOffsets[fontId][k2];
                    break;
                }
            }

            if (composite)
            {
                for (int k2 = 0; k2 < compositeChars[fontId].length; k2++)
                {
                    if (compositeChars[fontId][k2] == letter)
                    {
                        composite = true;

                        letterWidth = glyphOffsets[fontId][compositeMap[fontId][k2][0] + 1] - glyphOffsets[fontId][compositeMap[fontId][k2][0]];
                        break;
                    }
                }
            }

            width += letterWidth + spacing - 1;
        }

        return width - spacing + 1;
    }

    /**
     * Applies the measureText rule to a stored code sequence, reading composite widths from their
     * base glyphs.
     */
    public static int measureEntry(int entry, int line)
    {
        int width = 0;

        byte[] bytes;
        short fontId;
        short spacing;

        if (entry >= 1000)
        {
            entry -= 1000;

            fontId = altFontIds[entry];
            bytes = altGlyphSeqs[entry][line];
            spacing = altSpacings[entry];
        } else
        {
            fontId = fontIds[entry];
            bytes = glyphSeqs[entry][line];
            spacing = spacings[entry];
        }

        for (int i = 0; i < bytes.length; i++)
        {
            if (bytes[i] < 0)
            {
                int compIndex;
                compIndex = -bytes[i] - 1;

                width += glyphOffsets[fontId][compositeMap[fontId][compIndex][0] + 1] - glyphOffsets[fontId][compositeMap[fontId][compIndex][0]];
            } else
            {
                width += glyphOffsets[fontId][bytes[i] + 1] - glyphOffsets[fontId][bytes[i]];
            }

            width += spacing - 1;
        }

        return width - spacing + 1;
    }

    /**
     * Number of slots in the resident label table, counting text and glyph labels alike.
     */
    public static int getEntryCount()
    {
        return altGlyphSeqs.length;
    }

    public static int getLineHeight(int entry)
    {
        if (entry >= 1000) return lineHeights[altFontIds[entry - 1000]];

        return lineHeights[fontIds[entry]];
    }

    /**
     * Joins the lines with a space after each one, including the last.
     */
    public static String getEntryText(int entry)
    {
        String text = "";

        for (int i = 0; i < glyphSeqs[entry].length; i++)
        {
            text += getLineText(entry, i) + " ";
        }

        return text;
    }

    /**
     * Maps codes back to characters through the same tables that drawing uses.
     */
    private static String getLineText(int entry, int line)
    {
        String text = "";

        short fontId = fontIds[entry];

        for (int i = 0; i < glyphSeqs[entry][line].length; i++)
        {
            if (glyphSeqs[entry][line][i] >= 0)
            {
                text += glyphChars[fontId][glyphSeqs[entry][line][i]];
            } else
            {
                int compIndex = -glyphSeqs[entry][line][i] - 1;
                text += compositeChars[fontId][compIndex];
            }
        }


        return text;
    }

    /**
     * A single-code sequence returns exactly that glyph's width, which wrapLines uses for the
     * width of a space.
     */
    private static int measureSeq(byte[] bytes, int fontId, int spacing)
    {
        int width = 0;

        for (int i = 0; i < bytes.length; i++)
        {
            if (bytes[i] < 0)
            {
                int compIndex;
                compIndex = -bytes[i] - 1;

                width += glyphOffsets[fontId][compositeMap[fontId][compIndex][0] + 1] - glyphOffsets[fontId][compositeMap[fontId][compIndex][0]];
            } else
            {
                width += glyphOffsets[fontId][bytes[i] + 1] - glyphOffsets[fontId][bytes[i]];
            }

            width += spacing - 1;
        }

        return width - spacing + 1;
    }

    /**
     * Returns the first plain glyph that matches, or -1; composites are not searched.
     */
    public static byte indexOf(char ch, int fontId)
    {
        for (int i = 0; i < glyphChars[fontId].length; i++)
        {
            if (glyphChars[fontId][i] == ch) return (byte)i;
        }

        return -1;
    }

    /**
     * Joins all lines of a page entry into one sequence. With separate set, the space glyph code
     * follows every line, the last one included, so the length is the sum of the line lengths plus
     * the line count.
     */
    public static byte[] flatten(int entry, boolean separate, boolean apply)
    {
        short fontId = fontIds[entry];

        int totalLength = 0;

        for (int i = 0; i < glyphSeqs[entry].length; i++)
        {
            totalLength += glyphSeqs[entry][i].length;
        }

        if (separate)
        {
            totalLength += glyphSeqs[entry].length;
        }

        byte[] bytes = new byte[totalLength];

        byte spaceCode = 0;

        if (separate)
        {
            // If the font has no space glyph, spaceCode ends at the glyph count.
            for (; spaceCode < glyphChars[fontId].length; spaceCode++)
            {
                if (glyphChars[fontId][spaceCode] == ' ') break;
            }
        }

        int pos = 0;

        for (int i = 0; i < glyphSeqs[entry].length; i++)
        {
            int len = glyphSeqs[entry][i].length;

            System.arraycopy(glyphSeqs[entry][i], 0, bytes, pos, len);

            pos += len;

            if (separate)
            {
                bytes[pos] = spaceCode;

                pos++;
            }
        }

        // apply replaces the entry with a single line that holds the joined codes.
        if (apply)
        {
            byte[][] singleLine = new byte[1][bytes.length];

            singleLine[0] = bytes;

            glyphSeqs[entry] = singleLine;
        }

        return bytes;
    }

    /**
     * Greedy word wrap of a page entry: lines that fit are kept as they are, and longer lines are
     * split at space glyphs and refilled word by word.
     */
    public static byte[][] wrapLines(int entry, int maxWidth, boolean apply)
    {
        short fontId = fontIds[entry];

        byte spaceChar = indexOf(' ', fontId);

        int totalLinesExec = glyphSeqs[entry].length;

        short spacing = spacings[entry];

        byte[] spaceSeq = new byte[1];

        spaceSeq[0] = spaceChar;

        int spaceWidth = measureSeq(spaceSeq, fontId, spacing);

        Vector vector = new Vector();

        for (int i = 0; i < totalLinesExec; i++)
        {
            if (measureSeq(glyphSeqs[entry][i], fontId, spacing) <= maxWidth)
            {
                vector.addElement(glyphSeqs[entry][i]);
            } else
            {
                byte[][] words;

                // A line with no split point is kept whole even when it is wider than maxWidth.
                if ((words = splitBytes(glyphSeqs[entry][i], spaceChar)).length == 1)
                {
                    vector.addElement(glyphSeqs[entry][i]);
                    continue;
                }

                byte[] line = words[0];

                for (int j = 1; j < words.length; j++)
                {
                    byte[] word = words[j];

                    // A word joins the current line with one space code between them; otherwise
                    // the line is emitted and the word starts the next line.
                    if (measureSeq(line, fontId, spacing) + measureSeq(word, fontId, spacing) + spaceWidth + 2 * (spacing - 1) <= maxWidth)
                    {
                        byte[] joined = new byte[line.length + word.length + 1];

                        System.arraycopy(line, 0, joined, 0, line.length);

                        joined[line.length] = spaceChar;

                        System.arraycopy(word, 0, joined, line.length + 1, word.length);

                        line = new byte[joined.length];

                        System.arraycopy(joined, 0, line, 0, joined.length);
                    } else
                    {
                        vector.addElement(line);

                        line = words[j];
                    }
                }

                if (line.length > 0)
                {
                    vector.addElement(line);
                }
            }
        }

        byte[][] wrapped = new byte[vector.size()][];

        for (int i = 0; i < vector.size(); i++)
        {
            byte[] wordArray = (byte[])vector.elementAt(i);
            wrapped[i] = new byte[wordArray.length];
            wrapped[i] = wordArray;
        }

        // apply stores the wrapped lines back into the page table.
        if (apply)
        {
            glyphSeqs[entry] = wrapped;
        }

        return wrapped;
    }

    /**
     * Every separator ends a word, so repeated separators give empty words, and tokens keeps each
     * separator at the end of its word: "a;;b" split on ';' gives "a", "", "b", or "a;", ";", "b"
     * with tokens. A trailing empty word is dropped.
     */
    private static String[] splitBy(String str, char ch, boolean tokens)
    {
        Vector words = new Vector();

        String word = new String();

        for (int i = 0; i < str.length(); i++)
        {
            char charNext;

            if ((charNext = str.charAt(i)) != ch)
            {
                word += charNext;
            } else
            {
                if (tokens) word += charNext;

                words.addElement(word);
                word = new String();
            }
        }

        if (word.length() != 0) words.addElement(word);

        String[] wordArray = new String[words.size()];

        for (int i = 0; i < words.size(); i++)
        {
            wordArray[i] = (String)words.elementAt(i);
        }

        return wordArray;
    }

    /**
     * Splits text into pieces at split, keeps each piece that fits, and wraps wider pieces
     * greedily at spaces, using the measureText rule.
     */
    public static String[] wrapText(String text, int maxWidth, int fontId, int spacing, char split, boolean tokens)
    {
        String[] words = splitBy(text, split, tokens);

        int spaceWidth = measureText(" ", fontId, spacing);

        Vector vector = new Vector();

        for (int i = 0; i < words.length; i++)
        {
            if (measureText(words[i], fontId, spacing) <= maxWidth)
            {
                vector.addElement(words[i]);
            } else
            {
                String[] lwords = splitWords(words[i]);

                if (lwords.length == 1)
                {
                    vector.addElement(words[i]);

                    continue;
                }

                String line = lwords[0];

                for (int j = 1; j < lwords.length; j++)
                {
                    if (measureText(line, fontId, spacing) + measureText(lwords[j], fontId, spacing) + spaceWidth + 2 * (spacing - 1) <= maxWidth)
                    {
                        // Fitted words are joined by one space, whatever spacing the input had.
                        line += " " + lwords[j];
                    } else
                    {
                        vector.addElement(line);

                        line = lwords[j];
                    }
                }

                if (line != null)
                {
                    vector.addElement(line);
                }
            }
        }

        String[] vectorWords = new String[vector.size()];

        for (int i = 0; i < vector.size(); i++)
        {
            vectorWords[i] = (String)vector.elementAt(i);
        }

        return vectorWords;
    }

    /**
     * A space after a printable character ends the word and is dropped; further spaces stay as
     * leading characters of the next word, so "ab  c" becomes "ab" and " c".
     */
    private static String[] splitWords(String words)
    {
        Vector vector = new Vector();

        String word = new String();

        boolean printable = false;

        for (int i = 0; i < words.length(); i++)
        {
            char ch;

            if ((ch = words.charAt(i)) != ' ')
            {
                word += ch;
                printable = true;
            } else if (printable && ch == ' ')
            {
                vector.addElement(word);

                printable = false;

                word = new String();
            } else
            {
                word += ch;

                printable = false;
            }
        }

        if (word.length() != 0) vector.addElement(word);

        String[] wordArray = new String[vector.size()];

        for (int i = 0; i < vector.size(); i++)
        {
            wordArray[i] = (String)vector.elementAt(i);
        }

        return wordArray;
    }

    /**
     * Applies the splitWords rule to glyph codes, with ch as the separator code.
     */
    private static byte[][] splitBytes(byte[] words, byte ch)
    {
        Vector vector = new Vector();

        Vector word = new Vector();

        boolean printable = false;

        for (int i = 0; i < words.length; i++)
        {
            if (words[i] != ch)
            {
                word.addElement(new Byte(words[i]));

                printable = true;
            } else if (printable && (words[i] == ch))
            {
                vector.addElement(word);

                word = new Vector();

                printable = false;
            } else
            {
                word.addElement(new Byte(words[i]));
                printable = false;
            }
        }

        if (word.size() != 0)
        {
            vector.addElement(word);
        }

        byte[][] wordArray = new byte[vector.size()][];

        for (int i = 0; i < vector.size(); i++)
        {
            Vector w = (Vector)vector.elementAt(i);

            wordArray[i] = new byte[w.size()];

            for (int j = 0; j < w.size(); j++)
            {
                wordArray[i][j] = (Byte)w.elementAt(j);
            }
        }

        return wordArray;
    }

    /**
     * Passing the index i as the shift moves glyph i left by i pixels, matching the width +
     * spacing - 1 step used by measureSeq.
     */
    private static void drawSequence(int spacing, int fontId, byte[] bytes, Graphics g, int x, int y)
    {
        for (int i = 0; i < bytes.length; i++)
        {
            int width;

            // negative codes index the composite table
            if (bytes[i] < 0)
            {
                width = drawComposite(i, x, y, fontId, -bytes[i] - 1, g);
            } else
            {
                width = drawGlyph(i, x, y, fontId, bytes[i], g);
            }

            x += width + spacing;
        }
    }

    /**
     * XORs each character with its index, the transform load and loadPage apply to stored strings;
     * applying it twice gives back the input.
     */
    private static char[] xorChars(String s)
    {
        char[] chars = new char[s.length()];

        for (char c = 0; c < s.length(); c++)
        {
            chars[c] = (char)(s.charAt(c) ^ c);
        }

        return chars;
    }
}
