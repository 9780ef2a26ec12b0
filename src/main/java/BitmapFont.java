/*
 * Draws text from a horizontal strip image of glyphs by clipping to one glyph's cell and drawing
 * the whole strip shifted left, so only that cell shows. drawText is the proportional font, using
 * per-glyph widths and offsets from the two static tables and the metrics set by initMetrics.
 * drawSmallText is a fixed 6-pixel font whose cell positions are written into the code. Both can
 * centre text on x, and both end by resetting the clip to the whole 176x208 area, so callers never
 * inherit a glyph-sized clip. initMetrics must run before drawText or measureWidth, because until
 * then the metrics are zero.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class BitmapFont {
    /**
     * Extra pixels added after every proportional glyph, including spaces and the last character.
     */
    static int letterSpacing;
    /**
     * Advance used for any character without a glyph, and the width measureWidth counts for every
     * non-letter.
     */
    static int spaceWidth;
    /**
     * Height of the clip for one proportional glyph cell.
     */
    static int glyphHeight;
    // Per-glyph widths and x offsets into the font strip: A-Z, then 0-9, then symbols.
    static final int[] glyphWidths;
    static final int[] glyphOffsets;

    /**
     * TextRenderer's constructor calls this, and drawText reads these statics on every call.
     */
    static void initMetrics() {
        spaceWidth = 6;
        glyphHeight = 7;
        letterSpacing = 1;
    }

    /**
     * Walks the upper-cased string left to right, advancing x by each glyph's width plus
     * letterSpacing. y_offset picks which row of the strip letters and symbols come from: the
     * strip is drawn at y - y_offset while the clip stays at y.
     */
    static void drawText(Graphics g, String s, int x, int y, int anchor, int y_offset, Image img) {
        // Anchor 20 means centred here, so x moves left by half the measured width. The same value
        // goes on to drawImage, where in MIDP it is TOP | LEFT, so the strip's top-left lands at
        // the computed position. Example: "AB" measures 13, so x moves left by 6.
        if (anchor == 20) {
            x -= measureWidth(s) / 2;
        }
        int advance_space = spaceWidth;
        int height = glyphHeight;
        // Upper-casing lets lowercase input use the A-Z glyphs.
        s = s.toUpperCase();
        for (int n = 0; n < s.length(); n++) {
            char c;
            // Letters index the tables directly: 'A' (65) is index 0 and 'Z' is index 25.
            if ((c = s.charAt(n)) >= 65 && c <= 90) {
                // The clip is the glyph's own cell, so drawing the whole strip offset by
                // glyphOffsets shows only that glyph.
                g.setClip(x, y, glyphWidths[c - 65], height);
                g.drawImage(img, x - glyphOffsets[c - 65], y - y_offset, anchor);
                x += glyphWidths[c - 65];
                x += letterSpacing;
            } else if (c > 47 && c < 58) {
                // Digits use table indices 26 to 35, since '0' is 48 and 48 - 22 = 26.
                g.setClip(x, y, glyphWidths[c - 22], height);
                // Digits come from the strip row 8 pixels down, whatever y_offset is.
                g.drawImage(img, x - glyphOffsets[c - 22], y - 8, anchor);
                x += glyphWidths[c - 22];
                x += letterSpacing;
                // After any digit, the rest of the string draws letters and symbols with row
                // offset 0.
                y_offset = 0;
            } else if (c == 37) {
                g.setClip(x, y, glyphWidths[36], height);
                g.drawImage(img, x - glyphOffsets[36], y - y_offset, anchor);
                x += glyphWidths[36];
                x += letterSpacing;
            } else if (c == 46) {
                g.setClip(x, y, glyphWidths[38], height);
                g.drawImage(img, x - glyphOffsets[38], y - y_offset, anchor);
                x += glyphWidths[38];
                x += letterSpacing;
            } else if (c == 43) {
                g.setClip(x, y, glyphWidths[39], height);
                g.drawImage(img, x - glyphOffsets[39], y - y_offset, anchor);
                x += glyphWidths[39];
                x += letterSpacing;
            } else if (c == 45) {
                g.setClip(x, y, glyphWidths[40], height);
                g.drawImage(img, x - glyphOffsets[40], y - y_offset, anchor);
                x += glyphWidths[40];
                x += letterSpacing;
            } else if (c == 63) {
                g.setClip(x, y, glyphWidths[41], height);
                g.drawImage(img, x - glyphOffsets[41], y - y_offset, anchor);
                x += glyphWidths[41];
                x += letterSpacing;
            } else if (c == 33) {
                g.setClip(x, y, glyphWidths[42], height);
                g.drawImage(img, x - glyphOffsets[42], y - y_offset, anchor);
                x += glyphWidths[42];
                x += letterSpacing;
            } else if (s.indexOf(c) != -1) {
                x += advance_space;
                x += letterSpacing;
            }
        }
        // Restores a clip covering the whole 176x208 area, which each glyph had narrowed.
        g.setClip(0, 0, 176, 208);
    }

    /**
     * Adds each letter's glyph width and spaceWidth for every other character, then adds
     * letterSpacing between characters but not after the last. So "AB" gives 6 + 6 + 1 = 13, and
     * an empty string gives -1.
     */
    private static int measureWidth(String s) {
        int width = 0;
        s = s.toUpperCase();
        for (int n = 0; n < s.length(); n++) {
            char c;
            if ((c = s.charAt(n)) >= 65 && c <= 90) {
                width += glyphWidths[s.charAt(n) - 65];
            } else {
                width += spaceWidth;
            }
        }
        width += (s.length() - 1) * letterSpacing;
        return width;
    }

    /**
     * Fixed-pitch variant that clips every cell to 6x5, or 8x5 for the braces. Digits sit in the
     * row 5 pixels down, letters in row 0 and symbols in row 10, with cells 6 pixels apart, so 'C'
     * is drawn from x - 12 and '7' from x - 42.
     */
    static void drawSmallText(Graphics g, String s, int x, int y, int anchor, Image img) {
        s = s.toUpperCase();
        if (anchor == 20) {
            // Centring assumes every character is 6 wide, so "AB" moves x left by 6, even though
            // '.' and '\'' advance only 2.
            x -= s.length() * 6 / 2;
        }
        for (int n = 0; n < s.length(); n++) {
            char c;
            if ((c = s.charAt(n)) < 58 && c > 47) {
                g.setClip(x, y, 6, 5);
                g.drawImage(img, x - (c - 48) * 6, y - 5, 0);
                x += 6;
            } else if (c > 64 && c < 91) {
                g.setClip(x, y, 6, 5);
                g.drawImage(img, x - (c - 65) * 6, y, 0);
                x += 6;
            } else {
                switch (c) {
                    case '*':
                        g.setClip(x, y, 6, 5);
                        g.drawImage(img, x - 90, y - 10, 0);
                        x += 6;
                        break;

                    case '+':
                        g.setClip(x, y, 6, 5);
                        g.drawImage(img, x - 102, y - 10, 0);
                        x += 6;
                        break;

                    case ',':
                        g.setClip(x, y, 6, 5);
                        g.drawImage(img, x - 6, y - 10, 0);
                        x += 6;
                        break;

                    case '-':
                        g.setClip(x, y, 6, 5);
                        g.drawImage(img, x - 42, y - 10, 0);
                        x += 6;
                        break;

                    case '&':
                        g.setClip(x, y, 6, 5);
                        g.drawImage(img, x - 138, y - 10, 0);
                        x += 6;
                        break;

                    case '.':
                        g.setClip(x, y, 6, 5);
                        // The '.' glyph is the first cell of the symbol row, so the strip needs no
                        // x shift, and it advances only 2 pixels.
                        g.drawImage(img, x, y - 10, 0);
                        x += 2;
                        break;

                    case ';':
                        g.setClip(x, y, 6, 5);
                        g.drawImage(img, x - 72, y - 10, 0);
                        x += 6;
                        break;

                    case ':':
                        g.setClip(x, y, 6, 5);
                        g.drawImage(img, x - 66, y - 10, 0);
                        x += 6;
                        break;

                    case '<':
                        g.setClip(x, y, 6, 5);
                        g.drawImage(img, x - 108, y - 10, 0);
                        x += 6;
                        break;

                    case '=':
                        g.setClip(x, y, 6, 5);
                        g.drawImage(img, x - 114, y - 10, 0);
                        x += 6;
                        break;

                    case '>':
                        g.setClip(x, y, 6, 5);
                        g.drawImage(img, x - 120, y - 10, 0);
                        x += 6;
                        break;

                    case '#':
                        g.setClip(x, y, 6, 5);
                        g.drawImage(img, x - 96, y - 10, 0);
                        x += 6;
                        break;

                    case '(':
                        g.setClip(x, y, 6, 5);
                        g.drawImage(img, x - 53, y - 10, 0);
                        x += 6;
                        break;

                    case ')':
                        g.setClip(x, y, 6, 5);
                        g.drawImage(img, x - 58, y - 10, 0);
                        x += 6;
                        break;

                    case '{':
                        // The brace glyphs share column 149 and differ only by row: 10 for '{' and
                        // 5 for '}'. Their clip is 8 wide while the advance stays 6, so they reach
                        // 2 pixels into the next cell.
                        g.setClip(x, y, 8, 5);
                        g.drawImage(img, x - 149, y - 10, 0);
                        x += 6;
                        break;

                    case '}':
                        g.setClip(x, y, 8, 5);
                        g.drawImage(img, x - 149, y - 5, 0);
                        x += 6;
                        break;

                    case '?':
                        g.setClip(x, y, 6, 5);
                        g.drawImage(img, x - 12, y - 10, 0);
                        x += 6;
                        break;

                    case '|':
                        g.setClip(x, y, 6, 5);
                        g.drawImage(img, x - 144, y - 10, 0);
                        x += 6;
                        break;

                    case '@':
                        g.setClip(x, y, 6, 5);
                        g.drawImage(img, x - 24, y - 10, 0);
                        x += 6;
                        break;

                    case '$':
                        g.setClip(x, y, 6, 5);
                        g.drawImage(img, x - 132, y - 10, 0);
                        x += 6;
                        break;

                    case '!':
                        g.setClip(x, y, 6, 5);
                        g.drawImage(img, x - 18, y - 10, 0);
                        x += 6;
                        break;

                    case '/':
                        g.setClip(x, y, 6, 5);
                        g.drawImage(img, x - 78, y - 10, 0);
                        x += 6;
                        break;

                    case '_':
                        g.setClip(x, y, 6, 5);
                        g.drawImage(img, x - 42, y - 10, 0);
                        x += 6;
                        break;

                    case '%':
                        g.setClip(x, y, 6, 5);
                        g.drawImage(img, x - 84, y - 10, 0);
                        x += 6;
                        break;

                    case '\'':
                        g.setClip(x, y, 6, 5);
                        g.drawImage(img, x - 36, y - 10, 0);
                        x += 2;
                        break;

                    // Characters without a cell, space included, advance 5 pixels and draw
                    // nothing.
                    default:
                        x += 5;
                        break;
                }
            }
        }
        g.setClip(0, 0, 176, 208);
    }

    static {
        // The 26 letter widths come first, then digit and symbol widths from index 26 on.
        // drawText reads symbols up to index 42 ('.', '+', '-', '?' and '!' at 38 to 42), whose cells
        // go on 6 pixels apart.
        glyphWidths = new int[]{6, 6, 6, 6, 6, 6, 6, 6, 5, 3, 5, 5, 7, 5, 6, 6, 6, 6, 6, 5, 6, 6, 7, 7, 7, 7, 5, 1, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5};
        glyphOffsets = new int[]{0, 6, 12, 18, 24, 30, 36, 42, 48, 53, 56, 61, 66, 73, 78, 84, 90, 96, 102, 108, 113, 119, 125, 132, 139, 146, 0, 5, 6, 11, 16, 21, 26, 31, 36, 41, 84, 78, 72, 66, 60, 54, 48};
    }
}
