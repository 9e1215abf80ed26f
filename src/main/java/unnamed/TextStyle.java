/*
 * Text style combining a font description, a color and shadow and border flags, with measurements
 * taken from the platform Font or from BitmapFontRenderer depending on type. From the base color
 * it derives lighter and darker border colors and a black-or-white shadow color. Only the variants
 * whose flag is set when updateDerivedColors runs are recomputed. Unknown type values measure as
 * 0.
 */
package unnamed;

import javax.microedition.lcdui.Font;

public class TextStyle {
    private int fontFace;
    private int fontSize;
    private int fontStyle;
    private int color;
    private int shadowEnabled;
    private int borderEnabled;
    
    // 0: native font, 1: bitmap font
    private int type;
    private Font font;
    
    private int lightColor;
    private int darkColor;
    private int shadowColor;
    
    public TextStyle() {
        fontFace = Font.FACE_PROPORTIONAL;
        fontSize = Font.SIZE_SMALL;
        fontStyle = Font.STYLE_PLAIN;
        // Opaque black in ARGB.
        color = 0xFF000000;
        // With both flags 0, no derived color is computed, so the light, dark and shadow colors
        // stay 0.
        shadowEnabled = 0;
        borderEnabled = 0;
        type = 0;
        createFont();
    }

    public TextStyle(int fontFace, int fontSize, int fontStyle, int color, 
                     int shadowEnabled, int borderEnabled) {
        this.fontFace = fontFace;
        this.fontSize = fontSize;
        this.fontStyle = fontStyle;
        createFont();
        // setColor derives colors before the flags are assigned; the later calls do the derivation
        // once each flag is stored.
        setColor(color);
        this.shadowEnabled = shadowEnabled;
        // Runs after each flag is stored, so the second call sees both flags.
        updateDerivedColors();
        this.borderEnabled = borderEnabled;
        updateDerivedColors();

        createFont();
    }
    
    public final int getTextHeight() {
        switch (type) {
            case 0: return font.getHeight();
            // Bitmap metrics receive the whole style, not only the font.
            case 1: return BitmapFontRenderer.lineHeight(this);
            default: return 0;
        }
    }
    
    private void createFont() {
        font = Font.getFont(fontFace, fontStyle, fontSize);
    }
    
    /**
     * A new color re-derives only the variants whose flag is on.
     */
    public final void setColor(int color) {
        this.color = color;
        updateDerivedColors();
    }
    
    public final int getType() {
        return type;
    }
    
    public final int getCharWidth(char ch) {
        switch (type) {
            case 0: return font.charWidth(ch);
            case 1: return BitmapFontRenderer.charWidth(ch, this);
            default: return 0;
        }
    }
    
    public final int getStringWidth(String str) {
        switch (type) {
            case 0: return font.stringWidth(str);
            case 1: return BitmapFontRenderer.stringWidth(str, this);
            default: return 0;
        }
    }
    
    /**
     * Changing type does not touch font, which is built from face, style and size.
     */
    public final void setType(int type) {
        this.type = type;
    }
    
    private void updateDerivedColors() {
        if (borderEnabled != 0) {
            ColorComponents components = new ColorComponents(color);
            // Each channel moves by 30, clamped to 0..255; example: red 240 gives light 255 and
            // dark 210.
            components.red   = Math.min(components.red   + 30, 255);
            components.green = Math.min(components.green + 30, 255);
            components.blue  = Math.min(components.blue  + 30, 255);
            // Alpha is taken unchanged from the base color.
            lightColor = ColorComponents.argb(components.alpha, components.red, components.green, components.blue);
            components = new ColorComponents(color);
            components.red   = Math.max(components.red   - 30, 0);
            components.green = Math.max(components.green - 30, 0);
            components.blue  = Math.max(components.blue  - 30, 0);
            darkColor = ColorComponents.argb(components.alpha, components.red, components.green, components.blue);
        }
        
        if (shadowEnabled != 0) {
            ColorComponents shadowComponents = new ColorComponents(color);

            // A mean brightness under 64 gives a white shadow and anything else gives black;
            // example: 0xFF202020 has mean 32, so the shadow is white.
            if ((shadowComponents.red + shadowComponents.green + shadowComponents.blue) / 3 < 64) {
                shadowColor = 0xFFFFFFFF;
            } else {
                shadowColor = 0xFF000000;
            }
        }
    }
    
    public final int getShadowColor() {
        return shadowColor;
    }
    
    public final int getDarkColor() {
        return darkColor;
    }
    
    public final int getLightColor() {
        return lightColor;
    }

    public final Font getFont() {
        return font;
    }
    
    public final int getColor() {
        return color;
    }

    /**
     * Flags are returned as ints, where nonzero means on.
     */
    public final int isShadowEnabled() {
        return shadowEnabled;
    }
    
    public final int isBorderEnabled() {
        return borderEnabled;
    }
    
    public final int getFontSize() {
        return fontSize;
    }
}
