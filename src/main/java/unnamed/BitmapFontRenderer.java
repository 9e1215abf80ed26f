/*
 * Draws and measures text either with the platform font or by copying glyphs out of pre-rendered
 * strip images. A static initializer loads twelve strips (three sizes, black or white, plain or
 * shadowed). For each character, drawString picks a strip from the style's color, shadow flag and
 * font size, clips to that glyph's cell and shifts the strip so the glyph lands at the pen
 * position. Per-size tables give each glyph's advance width and its left edge inside the strip,
 * indexed by character code minus 32. charWidth, stringWidth and lineHeight read the same tables,
 * so measured layout matches what the bitmap path draws, and all state, including the last chosen
 * strip, is static and shared by every caller.
 */
package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Custom bitmap font renderer using pre-rendered Arial glyph strips for text drawing.
 * Supports three font sizes in black or white, with optional shadow.
 */
public final class BitmapFontRenderer {
    private static boolean imagesLoaded = false;
    /**
     * Extra pixels added after every glyph by drawString and stringWidth; charWidth does not
     * include this gap.
     */
    private static int textWidth = 1;
    /**
     * Cell heights, used as the clip height for each glyph and returned by lineHeight; the small
     * values go with size code 0, medium with 8 and large with 16.
     */
    private static int mediumHeight = 10;
    private static int smallHeight = 15;
    private static int largeHeight = 19;
    /**
     * Advance widths for codes 32 to 126, 95 entries at index code minus 32; codes 224 to 250 are
     * mapped onto indices 32 to 58, the same slots as '@' to 'Z'.
     */
    private static int[] mediumWidths = {4, 2, 4, 8, 6, 9, 8, 2, 3, 3, 5, 6, 3, 4, 3, 4, 6, 4, 7, 6, 7, 6, 6, 6, 7, 6, 2, 3, 6,
            6, 6, 6, 11, 8, 7, 7, 7, 7, 7, 8, 7, 2, 6, 8, 7, 9, 7, 9, 8, 8, 8, 7, 7, 7, 8, 10, 6, 8, 7, 3, 4, 3, 5, 8,
            2, 6, 6, 5, 6, 6, 4, 6, 5, 2, 4, 5, 2, 9, 6, 6, 5, 6, 4, 6, 3, 6, 6, 9, 5, 6, 5, 4, 2, 4, 6};
    /**
     * Left edge of each glyph inside its strip image, with the same indexing as the width table;
     * drawString shifts the strip left by this amount.
     */
    private static int[] mediumYAdditional = {0, 6, 11, 18, 27, 37, 49, 60, 65, 72, 78, 86, 96, 101, 109, 114, 120, 130, 139, 148,
            157, 166, 175, 185, 194, 203, 213, 219, 224, 234, 243, 253, 262, 275, 285, 296, 307, 318, 328, 338, 350,
            361, 366, 375, 386, 394, 407, 418, 429, 439, 451, 462, 472, 482, 492, 503, 517, 527, 537, 547, 552, 559,
            565, 573, 583, 589, 598, 608, 616, 625, 634, 640, 650, 659, 663, 670, 678, 684, 696, 705, 715, 723, 733,
            739, 748, 754, 763, 771, 783, 791, 800, 808, 816, 821, 828};
    /**
     * Widths for size code 0, laid out like mediumWidths; for example 'A' (65) is index 33 with
     * width 10.
     */
    private static int[] smallWidths = {5, 3, 4, 9, 8, 12, 9, 3, 4, 4, 5, 7, 3, 5, 2, 4, 8, 5, 7, 8, 7, 7, 8, 8, 7, 7, 2, 2, 7,
            8, 8, 7, 14, 10, 8, 9, 9, 9, 8, 10, 8, 2, 6, 9, 7, 11, 9, 10, 8, 11, 9, 9, 9, 9, 10, 14, 10, 10, 9, 4, 5, 4,
            7, 9, 3, 8, 7, 7, 8, 8, 5, 8, 7, 2, 4, 7, 2, 11, 7, 7, 7, 8, 5, 6, 4, 7, 8, 11, 7, 8, 8, 5, 2, 5, 8};
    /**
     * Strip offsets for size code 0, indexed like smallWidths.
     */
    private static int[] smallYAdditional = {0, 7, 15, 23, 35, 47, 63, 76, 83, 92, 100, 110, 122, 129, 139, 145, 153, 166, 177, 188,
            200, 212, 223, 235, 247, 259, 271, 279, 286, 298, 310, 322, 334, 350, 364, 377, 391, 405, 418, 431, 446,
            460, 467, 478, 491, 502, 518, 532, 547, 559, 575, 588, 601, 614, 627, 640, 657, 670, 683, 696, 703, 711,
            719, 729, 742, 750, 762, 773, 784, 796, 807, 815, 827, 839, 844, 853, 864, 871, 887, 898, 910, 921, 933,
            942, 952, 960, 971, 982, 997, 1007, 1018, 1029, 1039, 1045, 1054};
    /**
     * Widths for size code 16, laid out like mediumWidths.
     */
    private static int[] largeWidths = {9, 3, 6, 11, 9, 15, 11, 3, 5, 5, 6, 10, 2, 5, 2, 6, 9, 6, 9, 9, 10, 9, 9, 9, 9, 9, 2, 2,
            9, 9, 9, 9, 17, 12, 11, 12, 12, 10, 10, 13, 11, 3, 8, 11, 9, 13, 11, 14, 10, 13, 11, 11, 11, 11, 12, 17, 12,
            11, 11, 4, 5, 4, 9, 11, 4, 9, 9, 8, 9, 9, 7, 9, 9, 2, 4, 9, 3, 14, 9, 9, 9, 9, 6, 9, 5, 9, 9, 14, 10, 9, 9,
            6, 2, 6, 10};
    /**
     * Strip offsets for size code 16, indexed like largeWidths.
     */
    private static int[] largeYAdditional = {0, 10, 19, 30, 46, 61, 82, 99, 107, 119, 129, 141, 158, 167, 179, 187, 198, 214, 228, 243,
            257, 273, 288, 303, 318, 333, 349, 359, 368, 384, 399, 415, 430, 451, 468, 485, 503, 521, 538, 554, 573,
            591, 600, 615, 632, 647, 667, 684, 704, 720, 740, 757, 773, 790, 807, 824, 846, 863, 879, 896, 905, 915,
            925, 938, 954, 965, 980, 995, 1009, 1024, 1038, 1049, 1064, 1080, 1087, 1097, 1111, 1120, 1140, 1155, 1170,
            1185, 1200, 1211, 1225, 1235, 1250, 1263, 1281, 1296, 1310, 1324, 1336, 1344, 1356};
    /**
     * Strip used by the latest bitmap draw; it is only reassigned when the style matches a case,
     * so an unmatched shadow flag or font size reuses whatever strip was chosen before, starting
     * from arial14Black after a full load.
     */
    private static Image currentGlyphImage;
    private static Image arial11Black;
    private static Image arial11BlackShadow;
    private static Image arial14Black;
    private static Image arial14BlackShadow;
    private static Image arial18Black;
    private static Image arial18BlackShadow;
    private static Image arial11White;
    private static Image arial11WhiteShadow;
    private static Image arial14White;
    private static Image arial14WhiteShadow;
    private static Image arial18White;
    private static Image arial18WhiteShadow;

    /**
     * Loads the strips from the application's resources in a fixed order; the first failure is
     * printed and ends the sequence, leaving that strip and every later one null.
     */
    private static void loadImages() {
        try {
            arial11Black = Image.createImage("/arial_11_black.png");
            arial11BlackShadow = Image.createImage("/arial_11_black_shadow.png");
            arial14Black = Image.createImage("/arial_14_black.png");
            arial14BlackShadow = Image.createImage("/arial_14_black_shadow.png");
            arial18Black = Image.createImage("/arial_18_black.png");
            arial18BlackShadow = Image.createImage("/arial_18_black_shadow.png");
            arial11White = Image.createImage("/arial_11_white.png");
            arial11WhiteShadow = Image.createImage("/arial_11_white_shadow.png");
            arial14White = Image.createImage("/arial_14_white.png");
            arial14WhiteShadow = Image.createImage("/arial_14_white_shadow.png");
            arial18White = Image.createImage("/arial_18_white.png");
            arial18WhiteShadow = Image.createImage("/arial_18_white_shadow.png");
            // Reached only after all twelve loads succeed, giving the bitmap path a default strip.
            currentGlyphImage = arial14Black;
        } catch (Throwable error) {
            error.printStackTrace();
        }
    }

    /**
     * Reloads all twelve strips, replacing those the static initializer already loaded; the static
     * methods themselves never need an instance.
     */
    public BitmapFontRenderer() {
        loadImages();
    }

    static {
        // Runs once when the class is initialised, so the static drawing and measuring methods
        // have their strips before first use.
        loadImages();
    }

    /**
     * Draws text with its top-left corner at x, y; text must be non-null because its length is
     * read first. Style type 0 uses the platform font, type 1 draws glyph by glyph from the
     * strips, and any other type draws nothing.
     */
    public static void drawString(Graphics g, String text, int x, int y, TextStyle style) {
        int textLength = text.length();
        int characterPosition = x;

        if (textLength == 0) {
            return;
        }

        switch (style.getType()) {
            case 0: {
                // Keeps the caller's color so the style color does not carry into later drawing.
                int savedColor = g.getColor();
                g.setColor(style.getColor());
                // Anchor 20 is Graphics.TOP | Graphics.LEFT, the same anchor the glyph strips are
                // drawn with.
                g.drawString(text, x, y, 20);
                g.setColor(savedColor);
                return;
            }

            case 1: {
                int charCode;
                int i;
                for (i = 0; i < textLength; ++i) {
                    charCode = text.charAt(i);
                    int characterCode = charCode;

                    // Codes with no table entry are skipped entirely: they neither draw nor move
                    // the pen.
                    if (charCode < 32 || (characterCode > 126 && characterCode < 224)
                            || characterCode > 250) {
                        continue;
                    }

                    int characterOffset = 0;
                    int baseChar = 32;

                    // Codes 224 to 250 are indexed from 192 instead of 32.
                    if (characterCode >= 224) {
                        baseChar = 192;
                    }

                    int additionalHeight = 0;
                    int characterWidth = 0;

                    // Size codes other than 0, 8 and 16 leave width and height at 0, so the glyph
                    // is clipped away and the pen moves only by textWidth.
                    switch (style.getFontSize()) {
                        case 0: {
                            characterWidth = smallWidths[characterCode - baseChar];
                            additionalHeight = smallHeight;
                            break;
                        }

                        case 8: {
                            characterWidth = mediumWidths[characterCode - baseChar];
                            additionalHeight = mediumHeight;
                            break;
                        }

                        case 16: {
                            characterWidth = largeWidths[characterCode - baseChar];
                            additionalHeight = largeHeight;
                        }

                        default:
                            break;
                    }


                    // Only visible ASCII is drawn; space and codes 224 to 250 just move the pen by
                    // their width.
                    if (characterCode >= 33 && characterCode <= 126) {
                        switch (style.getType()) {
                            case 0: {
                                g.drawChar((char) characterCode, characterPosition, y, 20);
                                break;
                            }

                            case 1: {
                                // Saves the caller's clip so it can be put back after this glyph.
                                int clipX = g.getClipX();
                                int clipY = g.getClipY();
                                int clipWidth = g.getClipWidth();
                                int clipHeight = g.getClipHeight();
                                g.setClip(clipX, clipY, clipWidth, clipHeight);
                                // Intersects with this glyph's cell, so only its slice of the wide
                                // strip is painted and the neighbouring glyphs in the strip stay
                                // hidden.
                                g.clipRect(characterPosition, y, characterWidth, additionalHeight);
                                // Horizontal position of the glyph within its strip image
                                baseChar = 0;
                                // Inside this branch the code is at most 126, so char2 stays 32
                                // and the offset index equals the width index.
                                int char2 = 32;

                                if (characterCode >= 244) {
                                    char2 = 192;
                                }

                                switch (style.getFontSize()) {
                                    case 0: {
                                        baseChar = smallYAdditional[characterCode - char2];
                                        break;
                                    }

                                    case 8: {
                                        baseChar = mediumYAdditional[characterCode - char2];
                                        break;
                                    }

                                    case 16: {
                                        baseChar = largeYAdditional[characterCode - char2];
                                    }

                                    default:
                                        break;
                                }

                                // The strip size comes from Font.getSize(), separately from
                                // style.getFontSize() used for widths and offsets; the two must
                                // agree, or offsets for one size are applied to another size's
                                // strip.
                                Font currentFont = style.getFont();

                                // Colors are compared as signed ints: values below this threshold
                                // pick black strips, all others pick white ones.
                                if (style.getColor() < -15658735) {
                                    // Flag 0 selects plain strips and 1 shadowed ones; any other
                                    // value leaves the previous strip in place.
                                    switch (style.isBorderEnabled()) {
                                        case 0: {
                                            // Font.SIZE_MEDIUM (0) maps to the 14-pixel strip,
                                            // Font.SIZE_SMALL (8) to the 11-pixel one and
                                            // Font.SIZE_LARGE (16) to the 18-pixel one.
                                            switch (currentFont.getSize()) {
                                                case 0: {
                                                    currentGlyphImage = arial14Black;
                                                    break;
                                                }

                                                case 8: {
                                                    currentGlyphImage = arial11Black;
                                                    break;
                                                }

                                                case 16: {
                                                    currentGlyphImage = arial18Black;
                                                }

                                                default:
                                                    break;
                                            }

                                            break;
                                        }

                                        case 1: {
                                            switch (currentFont.getSize()) {
                                                case 0: {
                                                    currentGlyphImage = arial14BlackShadow;
                                                    break;
                                                }

                                                case 8: {
                                                    currentGlyphImage = arial11BlackShadow;
                                                    break;
                                                }

                                                case 16: {
                                                    currentGlyphImage = arial18BlackShadow;
                                                }

                                                default:
                                                    break;
                                            }

                                            break;
                                        }
                                    }
                                } else {
                                    switch (style.isBorderEnabled()) {
                                        case 0: {
                                            switch (currentFont.getSize()) {
                                                case 0: {
                                                    currentGlyphImage = arial14White;
                                                    break;
                                                }

                                                case 8: {
                                                    currentGlyphImage = arial11White;
                                                    break;
                                                }

                                                case 16: {
                                                    currentGlyphImage = arial18White;
                                                }

                                                default:
                                                    break;
                                            }

                                            break;
                                        }

                                        case 1: {
                                            switch (currentFont.getSize()) {
                                                case 0: {
                                                    currentGlyphImage = arial14WhiteShadow;
                                                    break;
                                                }

                                                case 8: {
                                                    currentGlyphImage = arial11WhiteShadow;
                                                    break;
                                                }

                                                case 16: {
                                                    currentGlyphImage = arial18WhiteShadow;
                                                }

                                                default:
                                                    break;
                                            }

                                            break;
                                        }
                                    }
                                }

                                // Shifts the strip left by the glyph's offset so the glyph lands
                                // at characterPosition. For medium '!', the strip is drawn at
                                // characterPosition - 6.
                                g.drawImage(currentGlyphImage, characterPosition - baseChar, y, 20);
                                // Restores the caller's clip so the next glyph's clipRect starts
                                // from the full area rather than this cell.
                                g.setClip(clipX, clipY, clipWidth, clipHeight);
                            }

                            default:
                                break;
                        }
                    }

                    // Example: medium '!' has width 2, so the next glyph starts 3 pixels further
                    // right.
                    characterPosition += characterWidth + textWidth;
                }

                return;
            }

            default:
                break;
        }
    }

    /**
     * Returns the bare advance width of one character without the textWidth gap, or 0 for codes
     * outside 32 to 126 and 224 to 250 or an unknown size code; unlike stringWidth it also
     * measures codes 224 to 250.
     */
    public static int charWidth(char ch, TextStyle style) {
        char characterCode = ch;

        if (ch >= 32 && (characterCode <= 126 || characterCode >= 224)
                && characterCode <= 250) {
            int baseChar = 32;

            if (characterCode >= 224) {
                baseChar = 192;
            }

            switch (style.getFontSize()) {
                case 0: {
                    return smallWidths[characterCode - baseChar];
                }

                case 8: {
                    return mediumWidths[characterCode - baseChar];
                }

                case 16: {
                    return largeWidths[characterCode - baseChar];
                }

                default:
                    return 0;
            }
        } else {
            return 0;
        }
    }

    /**
     * Sums width plus the one-pixel gap for each code from 32 to 126; other characters add
     * nothing, and null or empty text gives 0. Example: size code 8 and "Hi" gives (7 + 1) + (2 +
     * 1) = 11, the same advance drawString makes.
     */
    public static int stringWidth(String text, TextStyle style) {
        if (text == null || text != null && text.length() == 0) {
            return 0;
        }

        int widthSum = 0;
        int[] widthTable = null;

        // One table is chosen for the whole string from the style's size code.
        switch (style.getFontSize()) {
            case 0: {
                widthTable = BitmapFontRenderer.smallWidths;
                break;
            }

            case 8: {
                widthTable = mediumWidths;
                break;
            }

            case 16: {
                widthTable = largeWidths;
            }

            default:
                break;
        }

        for (int i = 0; i < text.length(); ++i) {
            char ch;

            if ((ch = text.charAt(i)) >= 32 && ch <= 126) {
                int baseChar = 32;

                if (ch >= 244) {
                    baseChar = 192;
                }

                widthSum += widthTable[ch - baseChar] + textWidth;
            }
        }

        return widthSum;
    }

    /**
     * Returns the cell height for the style's size code: 15, 10 or 19 for codes 0, 8 and 16, and 0
     * for any other.
     */
    public static int lineHeight(TextStyle style) {
        int height = 0;

        switch (style.getFontSize()) {
            case 0: {
                height = smallHeight;
                break;
            }

            case 8: {
                height = mediumHeight;
                break;
            }

            case 16: {
                height = largeHeight;
            }

            default:
                break;
        }

        return height;
    }
}
