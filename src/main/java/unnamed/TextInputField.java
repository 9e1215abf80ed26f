/*
 * Multi-tap text entry field: digit keys cycle through the letters of a key table, and the chosen
 * letter waits as a pending character. That letter is inserted at the cursor when a different key
 * is pressed, when the cursor moves, or when a 700 ms timer runs out during paint. paint draws the
 * frame, a mode indicator, the candidate strip, the text and a blinking cursor, scrolling the text
 * left when it outgrows the field. Key handlers, paint and the text accessors serialize on one
 * lock, and changes reach registered MenuScreen listeners as an event code plus the field id.
 * While hintsDisabled is set, most keys open an LCDUI text box instead.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.TextField;

/////////////////////////////////////////////////////////////////////////////////
////  Description:   Widget for accepting text input

public final class TextInputField extends ItemGroup implements Selectable {
    /**
     * Same characters as LOWER_KEYS but in a separate array, so identity checks on keys can tell
     * the two apart: with this table setPending and setCandidates never capitalize, and paint
     * shows the hint "abc".
     */
    private static final String LOWER_KEYS_ALT[][] = new String[][]{
            {" ", "0"}, {"1", ".", ",", "@", "_", " #", "$", "%", "&", "'", "(", ")", "*"},
            {"a", "b", "c", "2"}, {"d", "e", "f", "3"}, {"g", "h", "i", "4"},
            {"j", "k", "l", "5"}, {"m", "n", "o", "6"}, {"p", "q", "r", "s", "7"},
            {"t", "u", "v", "8"}, {"w", "x", "y", "z", "9"}
    };
    /**
     * Rows are indexed by digit key, each listing the characters that repeated presses of that key
     * cycle through; row 2 gives a, b, c, then 2. Letters from this table are capitalized when the
     * text is empty or the cursor is at its start.
     */
    private static final String LOWER_KEYS[][] = new String[][]{
            {" ", "0"}, {"1", ".", ",", "@", "_", " #", "$", "%", "&", "'", "(", ")", "*"},
            {"a", "b", "c", "2"}, {"d", "e", "f", "3"}, {"g", "h", "i", "4"},
            {"j", "k", "l", "5"}, {"m", "n", "o", "6"}, {"p", "q", "r", "s", "7"},
            {"t", "u", "v", "8"}, {"w", "x", "y", "z", "9"}
    };

    /**
     * Uppercase counterpart; setPending and setCandidates force uppercase whenever keys is this
     * table.
     */
    private static final String UPPER_KEYS[][] = new String[][] {
            {" ", "0"}, {"1", ".", ",", "@", "_", " #", "$", "%", "&", "'", "(", ")", "*"},
            {"A", "B", "C", "2"}, {"D", "E", "F", "3"}, {"G", "H", "I", "4"},
            {"J", "K", "L", "5"}, {"M", "N", "O", "6"}, {"P", "Q", "R", "S", "7"},
            {"T", "U", "V", "8"}, {"W", "X", "Y", "Z", "9"}
    };

    /**
     * One entry per key, so repeated presses keep the same digit: in pressDigit, (0 + 1) % 1 picks
     * index 0 again.
     */
    private static final String DIGIT_KEYS[][] = new String[][]{
            {"0"}, {"1"}, {"2"}, {"3"}, {"4"},
            {"5"}, {"6"}, {"7"}, {"8"}, {"9"}
    };

    /**
     * Order in which key code 20 cycles the keys table: lower, upper, digits, alternate lower,
     * then back to lower.
     */
    private static final String KEY_MODES[][][] = new String[][][] {LOWER_KEYS, UPPER_KEYS,  DIGIT_KEYS, LOWER_KEYS_ALT};

    private MapStyle style;
    private int cursorX;
    private int cursorWidth;
    /**
     * Character drawn as the blinking cursor at cursorX.
     */
    private String cursorChar = "_";
    /**
     * X position where the pending character is drawn, set by updateDisplay at or just right of
     * the cursor.
     */
    private int candidateX;
    /**
     * Text as drawn: text with a blank gap opened at the cursor while a character is pending,
     * masked with asterisks in password mode.
     */
    private String displayText = "";
    private String text = "";
    /**
     * Character chosen by multi-tap but not yet inserted into text; empty when nothing is pending.
     */
    private String pending = "";
    /**
     * Characters of the last pressed key, drawn in a strip above the field; null hides the strip.
     */
    private String candidates[];
    /**
     * Three-character mode indicator drawn above the field's right edge, such as "Abc" for
     * lowercase with an automatic capital.
     */
    private String hints[] = new String[]{"A", "b", "c"};
    private TextLabel label;
    /**
     * Scratch point used as the offset for the label, then for the hint popup, and again when
     * showHint places the popup.
     */
    private IntPoint labelOffset = new IntPoint();
    private String labelText = "";
    private boolean active = false;
    private boolean selected = false;
    private boolean autoCommit = false;
    /**
     * Gates showHint and hideHint; until it is set the popup is never added or removed.
     */
    private boolean ready;
    /**
     * While true, the mode indicator, the blinking cursor and the popup are suppressed, and most
     * key presses open alternativeInput instead.
     */
    private boolean hintsDisabled = true;
    /**
     * Upper bound on text length; once it is reached, commitPending and setPending leave text and
     * pending unchanged.
     */
    private int maxLength = 2048;
    private int textX = 0;
    private int textY = 0;
    private int lineHeight;
    // Cursor position counted in characters from the end of the text
    private int cursorOffset = 0;
    private int id = 0;
    private Vector listeners = new Vector();
    /**
     * Current key table, one of the KEY_MODES entries; compared by identity to choose the case
     * rule and the hints.
     */
    private String keys[][] = LOWER_KEYS;
    /**
     * 2 selects password masking and a PASSWORD box, 1 numeric entry where each digit is inserted
     * at once, any other value free text.
     */
    private int inputMode = 0;
    /**
     * Digit of the key whose letter is pending, or -1 when no multi-tap sequence is in progress.
     */
    private int lastKey = -1;
    /**
     * Time in ms after which paint commits the pending character; Long.MAX_VALUE until the first
     * timer reset.
     */
    private long commitTime = Long.MAX_VALUE;
    /**
     * Monitor guarding text, pending, cursor and flags across key handling, painting and the
     * public accessors.
     */
    private Object lock = new Object();
    private RoundedTextItem hintPopup;
    /**
     * Full-screen LCDUI text entry used in place of multi-tap; it is loaded with the current text
     * before being shown.
     */
    private AddressInputBox alternativeInput;

    public TextInputField(Screen screen, MapStyle style, int id, int inputMode) {
        super(screen);

        this.style = style;
        this.cursorChar = "_";
        this.id = id;
        this.inputMode = inputMode;
        // Clamped at zero so a negative font metric cannot shrink the clip or the strips drawn
        // above the field.
        lineHeight = Math.max(0, BitmapFontRenderer.lineHeight(style.lineStyle));
        // The width of "@" serves as the cursor allowance when updateDisplay decides how far to
        // scroll.
        cursorWidth = BitmapFontRenderer.stringWidth("@", style.lineStyle);
        labelOffset.set(style.borderWidth + style.padding, style.borderWidth + style.padding);
        label = new TextLabel(this.owner, labelText, style.routeStyle, labelOffset);
        add(label);
        setBounds(style.origin);

        // The box constraint mirrors inputMode: masked for password, digits only for numeric,
        // anything otherwise.
        if (this.inputMode == 2) {
            alternativeInput = new AddressInputBox("Alternative input", this.owner, TextField.PASSWORD, this);
        } else if (this.inputMode == 1) {
            alternativeInput = new AddressInputBox("Alternative input", this.owner, TextField.NUMERIC, this);
        } else {
            alternativeInput = new AddressInputBox("Alternative input", this.owner, TextField.ANY, this);
        }

        updateBounds();
        // labelOffset is reset so the hint popup starts at the field origin; showHint later moves
        // it below the field.
        labelOffset.set(0, 0);
        hintPopup = new RoundedTextItem(this.owner, "Press * for alternative input methods", style.textStyle, labelOffset, style.maxWidth - (style.borderWidth << 1), style.routeColor, 3);
        hintPopup.setFillWidth(style.maxWidth - (style.borderWidth << 1));
        // The cursor and text baseline start inside border and padding, the same values setBounds
        // computes.
        cursorX = getPosition().x + style.borderWidth + style.padding;
        textY = getPosition().y + style.borderWidth + style.padding;
    }

    /**
     * Seeds the box with the current text, switches the display to it and detaches any screen from
     * the repaint thread.
     */
    private void showAlternativeInput() {
        alternativeInput.setString(getText());
        ScreenManager.setDisplayable(alternativeInput);
        RepaintThread.getInstance().setScreen(null);
    }

    public final int getId() {
        return id;
    }

    public final void setMaxLength(int maxLength) {
        this.maxLength = maxLength;
    }

    /**
     * Acts only while active: drops any pending character without inserting it, hides the popup
     * and fires event 4.
     */
    private void deactivate() {
        if (active) {
            resetPending();
            hideHint();
            pending = "";
            active = false;
            fireEvent(4, id);
        }
    }

    public final String getText() {
        synchronized (lock) {
            return text;
        }
    }

    public final void setLabelText(String text) {
        label.setText(text);
    }

    /**
     * Replaces the whole text and discards any pending character; null becomes an empty string,
     * and listeners get event 2.
     */
    public final void setText(String text) {
        synchronized (lock) {
            resetPending();
            this.text = new String(text != null ? text : "");
            // Keeps the cursor inside the new text: offset 5 with new text "ab" becomes 2, the
            // position before "a".
            cursorOffset = Math.min(cursorOffset, this.text.length());
            updateDisplay();
            hideHint();
            fireEvent(2, id);
        }
    }

    /**
     * Adding the same listener twice has no effect, so it gets each event once.
     */
    public final void addListener(MenuScreen listener) {
        synchronized (lock) {
            if (listeners.contains(listener) == false) {
                listeners.addElement(listener);
            }
        }
    }

    public final void paint(Graphics g, int xOfs, int yOfs) {
        synchronized (lock) {
            int xPos = getPosition().x + xOfs;
            int yPos = getPosition().y + yOfs;

            // The outer rounded rectangle acts as the border, in lineColor while editing and
            // fillColor otherwise; the inner one is inset by borderWidth on every side.
            if (active) {
                g.setColor(style.lineColor);
            } else {
                g.setColor(style.fillColor);
            }

            g.fillRoundRect(xPos, yPos, style.maxWidth, style.rowHeight, 5, 5);
            g.setColor(style.textColor);
            g.fillRoundRect(xPos + style.borderWidth, yPos + style.borderWidth, style.maxWidth - (style.borderWidth << 1),
                           style.rowHeight - (style.borderWidth << 1), 5, 5);
            // The clip reaches lineHeight above the field so the hint and candidate strips drawn
            // there stay visible.
            g.setClip(getPosition().x + xOfs + style.borderWidth, getPosition().y + yOfs - lineHeight, style.maxWidth,
                    getSize().y + lineHeight);
            // Recomputed on every paint so scroll and cursor positions follow the latest text.
            updateDisplay();

            if (isSelected() && isActive() && !hintsDisabled) {
                if (hints == null) {
                    hints = new String[3];
                }

                // A capital first hint on empty lowercase text signals that the next letter will
                // be capitalized, as setPending does.
                if (keys == LOWER_KEYS && (text == null || text.length() == 0)) {
                    hints[0] = "A";
                    hints[1] = "b";
                    hints[2] = "c";
                } else if (keys == LOWER_KEYS || keys == LOWER_KEYS_ALT) {
                    hints[0] = "a";
                    hints[1] = "b";
                    hints[2] = "c";
                } else if (keys == DIGIT_KEYS) {
                    hints[0] = "1";
                    hints[1] = "2";
                    hints[2] = "3";
                } else if (keys == UPPER_KEYS) {
                    hints[0] = "A";
                    hints[1] = "B";
                    hints[2] = "C";
                }

                int xTemp = 0;

                for (int i = 0; hints != null && i < hints.length; i++) {
                    xTemp += BitmapFontRenderer.stringWidth(hints[i], style.lineStyle);
                }

                // The hint strip is right-aligned inside the border, one line above the field.
                int xPosHints = position.x + xOfs + getSize().x - xTemp - style.borderWidth;
                int yPosHints = position.y + yOfs - lineHeight;
                g.setGrayScale(200);
                g.fillRoundRect(xPosHints, yPosHints, xTemp, lineHeight, 6, 6);

                for (int i = 0; hints != null && i < hints.length; i++) {
                    BitmapFontRenderer.drawString(g, hints[i], xPosHints, yPosHints, style.lineStyle);
                    xPosHints += BitmapFontRenderer.stringWidth(hints[i], style.lineStyle);
                }
            }

            // The candidate strip appears only while text is still shorter than maxLength.
            if (candidates != null && text.length() < maxLength) {
                int xTemp = 0;
                int wTemp = 2;
                int hTemp = 0;

                for (int i = 0; candidates != null && i < candidates.length; i++) {
                    xTemp += style.lineStyle.getStringWidth(candidates[i]);
                    hTemp = Math.max(hTemp, style.lineStyle.getTextHeight());
                }

                // wTemp reserves the hint strip's width plus two pixels so the candidates do not
                // cover it.
                for (int i = 0; hints != null && i < hints.length; i++) {
                    wTemp += BitmapFontRenderer.stringWidth(hints[i], style.lineStyle);
                }

                int xPosCand;
                int yPosCand = position.y + yOfs - style.lineStyle.getTextHeight();

                // Example: field at x 0 and width 100, candidates 30 wide, hints 20 wide so wTemp
                // is 22; with candidateX 60, 90 > 78, so the strip is right-aligned at 100 - 30 -
                // 22 - borderWidth, just left of the hints.
                if (candidateX + xTemp > position.x + getSize().x - wTemp) {
                    xPosCand = position.x + xOfs + getSize().x - xTemp - wTemp - style.borderWidth;
                } else {
                    xPosCand = candidateX + xOfs;
                }

                g.setGrayScale(170);

                g.fillRoundRect(xPosCand, yPosCand, xTemp, hTemp, 6, 6);

                g.setGrayScale(0);

                // The candidate equal to the pending character gets a light highlight behind it.
                for (int i = 0; candidates != null && i < candidates.length; i++) {
                    if (candidates[i].equals(pending)) {
                        g.setColor(0xc0c0c0);
                        g.fillRoundRect(xPosCand, yPosCand, BitmapFontRenderer.stringWidth(candidates[i], style.lineStyle),
                                        BitmapFontRenderer.lineHeight(style.lineStyle), 6, 6);
                    }

                    BitmapFontRenderer.drawString(g, candidates[i], xPosCand, yPosCand, style.lineStyle);
                    xPosCand += BitmapFontRenderer.stringWidth(candidates[i], style.lineStyle);
                }
            }

            BitmapFontRenderer.drawString(g, displayText, textX + xOfs, textY + yOfs, style.lineStyle);
            // The pending character is drawn in fillStyle at candidateX, inside the gap that
            // updateDisplay opened in displayText.
            BitmapFontRenderer.drawString(g, pending, candidateX + xOfs, textY + yOfs, style.fillStyle);

            // The cursor blinks with a 500 ms period, visible for the first 250 ms of each.
            if ((System.currentTimeMillis() % 500) < 250 && active && selected && !hintsDisabled) {
                BitmapFontRenderer.drawString(g, cursorChar, cursorX + xOfs, textY + yOfs, style.borderStyle);
            }

            super.paint(g, xOfs, yOfs);

            synchronized (lock) {
                // The label acts as a placeholder, shown only while both text and pending are
                // empty.
                if (text != null && text.length() == 0 && text.length() == 0 && pending != null &&
                    pending.length() == 0) {
                    label.enable();
                } else {
                    label.disable();
                }
            }

            // Auto-commit is driven by painting: a pending letter is inserted only on a repaint
            // after commitTime has passed.
            if (active && autoCommit && System.currentTimeMillis() >= commitTime) {
                commitPending();
            }
        }
    }

    /**
     * Key release handling, consuming codes only while active: 0 and 1 move the cursor, 10 to 19
     * are digit keys 0 to 9, and 41 deletes.
     */
    public final boolean onKeyUp(int code) {
        synchronized (lock) {
            if (active) {
                switch (code) {
                    case 0:{
                        commitPending();

                        // cursorOffset counts from the end, so increasing it moves the cursor
                        // toward the start, up to the text length.
                        if (cursorOffset < text.length()) {
                            cursorOffset++;
                        }

                        updateDisplay();

                        return true;
                    }
                    case 1: {
                        commitPending();

                        if (cursorOffset > 0) {
                            cursorOffset--;
                        }

                        updateDisplay();

                        return true;
                    }
                    case 10:
                        selectDigit(0);
                        return true;
                    case 11:
                        selectDigit(1);
                        return true;
                    case 12:
                        selectDigit(2);
                        return true;
                    case 13:
                        selectDigit(3);
                        return true;
                    case 14:
                        selectDigit(4);
                        return true;
                    case 15:
                        selectDigit(5);
                        return true;
                    case 16:
                        selectDigit(6);
                        return true;
                    case 17:
                        selectDigit(7);
                        return true;
                    case 18:
                        selectDigit(8);
                        return true;
                    case 19:
                        selectDigit(9);
                        return true;
                    case 41: {
                        deleteChar();
                        return true;
                    }
                }
            }

            return false;
        }
    }

    /**
     * Releasing a different key than the one in progress commits the pending character; otherwise
     * pending becomes that key's own digit.
     */
    private void selectDigit(int digit) {
        resetCommitTimer();

        if (lastKey != -1 && lastKey != digit) {
            commitPending();
        } else {
            setPending("" + digit);
        }
    }

    /**
     * Key press handling; consumed codes return true, and every code returns false while inactive.
     * 10 to 19 are multi-tap digits, 0 and 1 move the cursor, 20 cycles the key table, 41 deletes,
     * and 2, 3 and 6 end editing with events 7, 6 and 5.
     */
    public final boolean onKeyDown(int code) {
        synchronized (lock) {
            if (active) {
                switch (code) {
                    case 0: {
                        // While hintsDisabled is set, this and the other editing keys open
                        // alternativeInput instead of editing in place.
                        if (hintsDisabled) {
                            showAlternativeInput();
                            return true;
                        }

                        commitPending();

                        if (cursorOffset < text.length()) {
                            cursorOffset++;
                        }

                        updateDisplay();

                        return true;
                    }
                    case 1: {
                        if (hintsDisabled) {
                            showAlternativeInput();
                            return true;
                        }

                        commitPending();

                        if (cursorOffset > 0) {
                            cursorOffset--;
                        }

                        updateDisplay();

                        return true;
                    }
                    case 10: {
                        if (hintsDisabled) {
                            showAlternativeInput();
                            return true;
                        }

                        pressDigit(0);
                        return true;
                    }
                    // Key 21 opens alternativeInput whether or not hints are disabled.
                    case 21: {
                        showAlternativeInput();
                        return true;
                    }
                    case 20: {
                        if (hintsDisabled) {
                            showAlternativeInput();
                            return true;
                        }

                        String[][] oldKeys = keys;
                        // Takes the current table's position plus one, modulo the four modes, so
                        // index 3 wraps to index 0.
                        keys = KEY_MODES[(Util.indexOfObject(KEY_MODES, oldKeys) + 1) % KEY_MODES.length];

                        return true;
                    }
                    case 11: {
                        if (hintsDisabled) {
                            showAlternativeInput();
                            return true;
                        }

                        pressDigit(1);
                        return true;
                    }
                    case 12: {
                        if (hintsDisabled) {
                            showAlternativeInput();
                            return true;
                        }

                        pressDigit(2);
                        return true;
                    }
                    case 13: {
                        if (hintsDisabled) {
                            showAlternativeInput();
                            return true;
                        }

                        pressDigit(3);
                        return true;
                    }
                    case 14: {
                        if (hintsDisabled) {
                            showAlternativeInput();
                            return true;
                        }

                        pressDigit(4);
                        return true;
                    }
                    // Keys 2 and 3 commit any pending character before notifying, so listeners see
                    // the final text.
                    case 2: {
                        commitPending();
                        fireEvent(7, id);
                        return true;
                    }
                    case 3: {
                        commitPending();
                        fireEvent(6, id);
                        return true;
                    }
                    case 15: {
                        if (hintsDisabled) {
                            showAlternativeInput();
                            return true;
                        }

                        pressDigit(5);
                        return true;
                    }
                    case 16: {
                        if (hintsDisabled) {
                            showAlternativeInput();
                            return true;
                        }

                        pressDigit(6);
                        return true;
                    }
                    case 17: {
                        if (hintsDisabled) {
                            showAlternativeInput();
                            return true;
                        }

                        pressDigit(7);
                        return true;
                    }
                    // Key 6 drops the pending character uncommitted, leaves active state, then
                    // fires event 5.
                    case 6: {
                        deactivate();
                        fireEvent(5, id);
                        return true;
                    }
                    case 18: {
                        if (hintsDisabled) {
                            showAlternativeInput();
                            return true;
                        }

                        pressDigit(8);
                        return true;
                    }
                    case 19: {
                        if (hintsDisabled) {
                            showAlternativeInput();
                            return true;
                        }

                        pressDigit(9);
                        return true;
                    }
                    case 41: {
                        if (hintsDisabled) {
                            showAlternativeInput();
                            return true;
                        }

                        deleteChar();
                        return true;
                    }
                    // Unhandled codes open alternativeInput while hints are disabled; otherwise
                    // they fall through to return false.
                    default: {
                        if (hintsDisabled) {
                            showAlternativeInput();
                            return true;
                        }
                    }
                }
            }

            return false;
        }
    }

    /**
     * Inserts pending at the cursor, whose position counts from the end of text; the cursor keys
     * call it before changing cursorOffset.
     */
    private void commitPending() {
        if (text.length() < maxLength) {
            if (cursorOffset != 0) {
                // An offset equal to the length means the cursor is before the first character, so
                // pending becomes a prefix.
                if (cursorOffset == text.length()) {
                    text = pending + text.substring(0);
                } else {
                    // "abcd" with offset 1 and pending "x" becomes "abc" + "x" + "d"; the offset
                    // still counts from the end, so the cursor stays after "x".
                    text = text.substring(0, text.length() - cursorOffset) + pending + text.substring(text.length() - cursorOffset);
                }
            } else {
                text += pending;
            }

            updateDisplay();
        }

        // Pending is cleared and event 2 fired even when maxLength blocked the insertion.
        resetPending();
        hideHint();
        fireEvent(2, id);
    }

    private void fireEvent(int event, int id) {
        for (int i = 0; i < listeners.size(); i++) {
            // Each listener is called inside its own try, so one that throws does not keep the
            // rest from the event.
            try {
                ((MenuScreen) listeners.elementAt(i)).handleKey(event, id);
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }
    }

    /**
     * Clears the multi-tap state and pushes commitTime 700 ms ahead; with autoCommit false, paint
     * commits nothing.
     */
    private void resetPending() {
        autoCommit = false;
        pending = "";
        candidates = null;
        lastKey = -1;
        resetCommitTimer();
    }

    /**
     * Deletes at the cursor after dropping any pending character; on empty text only that reset
     * happens.
     */
    private void deleteChar() {
        resetPending();

        if (text.length() > 0) {
            // With the cursor at the start the first character goes, and the offset is set to the
            // new length so the cursor stays at the start.
            if (cursorOffset == text.length()) {
                text = text.substring(1);
                cursorOffset = text.length();
            } else if (cursorOffset > 0) {
                // Removes the character just after the cursor. "abcd" with cursorOffset 1 becomes
                // "abc" + "" = "abc", and the cursor stays after "c".
                text = text.substring(0, text.length() - cursorOffset) + text.substring(text.length() - cursorOffset + 1);
                cursorOffset--;
            } else {
                // With the cursor at the end the last character goes, like a backspace.
                text = text.substring(0, text.length() - 1);
            }

            updateDisplay();
            hideHint();
            fireEvent(2, id);
        }
    }

    /**
     * Sets the pending character with case chosen by the key table and cursor, and marks it for
     * auto-commit; empty or null input clears it. Listeners get event 1 even when maxLength left
     * pending unchanged.
     */
    private void setPending(String str) {
        if (text.length() < maxLength) {
            if (str != null && str.length() > 0) {
                // Uppercase for UPPER_KEYS, and for LOWER_KEYS when the text is empty or the
                // cursor is at its start; LOWER_KEYS_ALT and DIGIT_KEYS give lowercase.
                if ((keys == LOWER_KEYS && (text == null || text.length() == 0 || cursorOffset == text.length())) || keys == UPPER_KEYS) {
                    pending = str.toUpperCase();
                } else {
                    pending = str.toLowerCase();
                }

                autoCommit = true;
            } else {
                pending = "";
                autoCommit = false;
            }
        }

        hideHint();
        fireEvent(1, id);
    }

    /**
     * Rebuilds displayText and recomputes textX, cursorX and candidateX so the cursor stays inside
     * the field.
     */
    private synchronized void updateDisplay() {
        if (cursorOffset != 0) {
            if (cursorOffset == text.length()) {
                // A one-space gap at the start, or two spaces in the middle, leaves room for the
                // pending character drawn over it.
                displayText = (pending.equals("") ? "" : " ") + text.substring(0);
            } else {
                displayText = text.substring(0, text.length() - cursorOffset) + (pending.equals("") ? "" : "  ") +
                              text.substring(text.length() - cursorOffset);
            }
        } else {
            displayText = text;
        }

        // Password mode masks every displayed character, gap spaces included, with an asterisk.
        if (inputMode == 2) {
            char password[] = new char[displayText.length()];

            for (int i = 0; i < password.length; i++) {
                password[i] = '*';
            }

            displayText = new String(password);
        }

        int xTemp = 0;
        int offset = 0;

        // xTemp is the pixel width of the text before the cursor: the whole display at the end,
        // zero at the start.
        if (cursorOffset == 0) {
            xTemp = BitmapFontRenderer.stringWidth(displayText, style.lineStyle);
        } else if (cursorOffset == text.length()) {
            xTemp = 0;
        } else {
            xTemp = BitmapFontRenderer.stringWidth(text.substring(0, text.length() - cursorOffset), style.lineStyle);
        }

        // Overflow past the usable width plus room for the cursor. Example: maxWidth 100,
        // borderWidth 2, padding 3, cursorWidth 6, xTemp 120 give 120 - 95 + 6 = 31, so textX
        // becomes x - 31 and cursorX x + 89, keeping the cursor visible.
        int overlapTemp = xTemp - (style.maxWidth - (style.borderWidth + style.padding)) + cursorWidth;

        if (xTemp > overlapTemp && overlapTemp >= 0) {
            textX = getPosition().x - overlapTemp;
            // The pending character sits after the cursor, shifted by half the leftover width of
            // the two-space gap, at least 3 pixels.
            candidateX = getPosition().x - overlapTemp + xTemp + Math.max(3, (BitmapFontRenderer.stringWidth("  ", style.lineStyle) - cursorWidth) / 2);
            cursorX = getPosition().x - overlapTemp + xTemp;
        } else {
            // Without overflow the text starts inside border and padding, and the pending
            // character sits right at the cursor.
            textX = getPosition().x + style.borderWidth + style.padding;
            candidateX = getPosition().x + xTemp + style.borderWidth + style.padding;
            cursorX = getPosition().x + xTemp + style.borderWidth + style.padding;
        }
    }

    /**
     * Multi-tap window: paint commits a pending character 700 ms after the last key event unless
     * the timer is reset again.
     */
    private void resetCommitTimer() {
        commitTime = System.currentTimeMillis() + 700;
    }

    private void pressDigit(int digit) {
        // Numeric mode inserts the digit immediately and skips multi-tap entirely.
        if (inputMode == 1) {
            setPending("" + digit);

            fireEvent(0, id);
            commitPending();
            return;
        }

        resetCommitTimer();

        // Pressing a different key than the one in progress commits its letter first, starting a
        // new sequence.
        if (lastKey != -1 && lastKey != digit) {
            commitPending();
        }

        lastKey = digit;

        String digits[] = keys[digit];
        setCandidates(digits);

        // With a letter pending, the next press moves to the following entry, compared ignoring
        // case, wrapping at the end. Example: on row 2, pending "b" gives "c", and pending "2"
        // wraps to "a".
        if (autoCommit) {
            for (int i = 0; i < digits.length; i++) {
                if (digits[i].toLowerCase().equals(pending.toLowerCase())) {
                    setPending(digits[(i + 1) % digits.length]);
                    return;
                }
            }
        }

        // With nothing pending, the sequence starts with the key's first entry and event 0 is
        // fired.
        setPending(digits[0]);
        fireEvent(0, id);
    }

    /**
     * Moves the field and resets the cursor and text baseline to the inner top-left corner.
     */
    public final void setBounds(IntPoint p) {
        super.setPosition(p);
        cursorX = getPosition().x + style.borderWidth + style.padding;
        textY = getPosition().y + style.borderWidth + style.padding;
    }

    protected final void updateBounds() {
        // Size stays one row of the style's width and height, whether or not the popup is shown.
        size.x = style.maxWidth;
        size.y = style.rowHeight;
    }

    /**
     * Deselecting also hides the popup.
     */
    public final void setSelected(boolean selected) {
        synchronized (lock) {
            if (selected == false) {
                hideHint();
            }

            this.selected = selected;
        }
    }

    public final boolean isSelected() {
        synchronized (lock) {
            return selected;
        }
    }

    /**
     * Only state changes act: activation clears pending, shows the popup and fires event 3;
     * deactivation goes through deactivate.
     */
    public final void setActive(boolean active) {
        if (active) {
            synchronized (lock) {
                if (this.active == false) {
                    resetPending();
                    showHint();
                    this.active = true;
                    fireEvent(3, id);
                }
            }
        } else {
            synchronized (lock) {
                deactivate();
            }
        }
    }

    public final boolean isActive() {
        synchronized (lock) {
            return active;
        }
    }

    /**
     * Makes the given key row the candidate list and sets each entry's case by the same rule as
     * setPending; null keeps the current list.
     */
    private void setCandidates(String candidates[]) {
        if (candidates == null) {
            return;
        }

        this.candidates = null;
        this.candidates = candidates;

        if ((keys == LOWER_KEYS && (text == null || text.length() == 0 || cursorOffset == text.length())) || keys == UPPER_KEYS) {
            for (int i = 0; i < candidates.length; i++) {
                this.candidates[i] = candidates[i].toUpperCase();
            }
        } else {
            for (int i = 0; i < candidates.length; i++) {
                this.candidates[i] = candidates[i].toLowerCase();
            }
        }
    }

    public final void showHint() {
        // The popup is removed and re-added, placed below the field with a 3500 ms timeout, and
        // alternativeInput is refreshed with the current text.
        if (ready && !hintsDisabled) {
            remove(hintPopup);
            labelOffset.set(style.borderWidth, getSize().y);
            hintPopup.setBounds(labelOffset);
            hintPopup.setFillWidth(style.maxWidth - (style.borderWidth << 1));
            hintPopup.setTimeout(3500L);
            add(hintPopup);
            alternativeInput.setString(getText());
        }

        updateBounds();
    }

    public final void hideHint() {
        // The popup is removed only once ready, but the bounds are reset either way.
        if (ready) {
            remove(hintPopup);
        }

        updateBounds();
    }

    public final void setReady(boolean ready) {
        this.ready = true;
    }
}
