package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * <code>Widget</code> implementation of Edit Box.
 */
public final class EditField extends Widget {
    
    /** States */
    public static final int EDITSTATE_NORMAL = 0;
    /**
     * In the secured state every character is painted as '*'.
     */
    public static final int EDITSTATE_SECURED = 1;
    /**
     * Shows the character just before the cursor while focused. placeChar enters this state from
     * EDITSTATE_SECURED, and the next key press or setText returns to EDITSTATE_SECURED.
     */
    public static final int EDITSTATE_SHOWSECURITY = 2;

	/**
     * Symbols that may be used for entry.
     */
    private static final String SYMBOLS = ".,?!1@'-_():/*%#+<>=\"$&;\\[]^`|{}~";
    
    /**
     * Multi-tap characters for the keys 0-9
     */
    private static final String[] keyMap = {" 0", ".,?!1@'-_():/*%#+<>=", "abc2", "def3", "ghi4",
            "jkl5", "mno6", "pqrs7", "tuv8", "wxyz9"};
    
    /**
     * Maximum number of characters.
     */
    private int maxLength = 255;

    /**
     * The text.
     */
    private char[] buffer;

    /**
     * Cursor position.
     */
    private int cursor;

    /**
     * Length of the text.
     */
    private int textLength;

    /**
     * caretX position
     */
    private int caretX;

    /**
     * Character to start the display with.
     */
    private int scrollOffset;

    /**
     * Holds the key code of the last key pressed.
     */
    private int lastKey;
    
    /**
     * Set when a key is pressed, cleared when the pointer is released.
     */
    private boolean keyHeld;

    /**
     * States whether the the secured separator is currently visible.
     */
    private boolean separatorVisible = true;
    
    /**
     * States whether direct input is currently used.
     */
    private boolean directInput = false;

    /**
     * States whether the entry is uppercase.
     */
    private boolean upperCase = false;

    /**
     * Index of the multi-tap character being used.
     */
    private int multiTapIndex;

    /**
     * Last time a key was pressed.
     */
    private long lastKeyTime;
    
    /**
     * onKeyPressed compares this against 0, 1, 2, 5 and 6. Mode 1 types digits only and never
     * multi-taps. Modes 0, 2, 5 and 6 give key '1' their own character sets. In modes 2 and 5, key
     * '0' types a plain digit with no repeats.
     */
    private int inputMode = 0;
    private int editState = EDITSTATE_NORMAL;

    
    /**
     * Only the first textLength chars are live. Slots past it may still hold stale text from
     * longer earlier contents.
     */
    public String getText() {
        return new String(buffer, 0, textLength);
    }
    
    
    ////  Getters and Setters /////     
    
    private Image icon = null;
    /**
     * State if the icon is to always show or not.
     */
    private boolean showIcon = false;
    
    /**
     * Returns the maximum number of characters.
     * @return the maximum length
     */
    public final int getMaxLength() {
        return maxLength;
    }
    
    /**
     * Indicates whether the entry box will always display an icon
     * @return boolean
     */
    public final boolean isShowIcon() {
        return showIcon;
    }

    /**
     * Sets the entry box to always display an icon. If there is custom icon set but this is false, 
     * then the custom icon will only be displayed like any other if the Widget has focus.
     * @param showIcon boolean
     */
    public final void setShowIcon(boolean showIcon) { 
        this.showIcon = showIcon;
    }

    /**
     * Returns mode
     * @return the mode
     */
    public final int getInputMode() {
        return inputMode;
    }

    /**
     * Sets mode
     * @param inputMode the mode
     */
    public final void setInputMode(int inputMode) {
        this.inputMode = inputMode;
    }

    public final boolean isDirectInput() {
        return directInput;
    }

    public final void setDirectInput(boolean directInput) {
        this.directInput = directInput;
    }

    public final int getEditState() {
        return editState;
    }

    public final void setEditState(int editState) {
        this.editState = editState;
    }

    // Static accessors for the CursorTimer that blinks the caret and times held keys.

    static boolean isSeparatorVisible(EditField f) { return f.separatorVisible; }

    static void setSeparatorVisible(EditField f, boolean visible) { f.separatorVisible = visible; }

    static boolean isKeyHeld(EditField f) { return f.keyHeld; }

    static void clearKeyHeld(EditField f, boolean held) { f.keyHeld = held; }

    static long getLastKeyTime(EditField f) { return f.lastKeyTime; }

    static void setLastKeyTime(EditField f, long time) { f.lastKeyTime = time; }

    static int getLastKey(EditField f) { return f.lastKey; }

    static int getCursor(EditField f) { return f.cursor; }

    static char[] getBuffer(EditField f) { return f.buffer; }

    static int getTextLength(EditField f) { return f.textLength; }

    static void setCaretX(EditField f, int cx) { f.caretX = cx; }

    static void resetEditState(EditField f, int state) { f.editState = state; }
    
    /**
     * Initializes the Edit Field. The maximum length is always 255.
     * 
     * @param maxSize unused
     */
    public EditField(int maxSize) {
        // Fixed at 255 whatever maxSize is passed.
        this.maxLength = 255;
        this.visible = true;
        this.focusable = true;
        this.separatorVisible = true;
        this.directInput = false;

        // Setup the initial state of the component
        this.upperCase = false;
        this.buffer = new char[maxLength + 1];
        this.textLength = 0;
        this.cursor = 0;
        this.scrollOffset = 0;
    }

    /**
     * Sets the text.
     * 
     */
    public final void setText(String text) {
        setText(text, true);
    }
    
    public final void setText(String text, boolean update) {
        
        // Text longer than maxLength is cut to its first 255 chars, and a null text throws
        // NullPointerException from length(). The cursor goes to the end of the text, and once the
        // field has its width the text scrolls to show the caret, as after a key.
        int maxlength = Math.min(text.length(), maxLength);

        this.textLength = maxlength;
        this.cursor = maxlength;
        this.scrollOffset = 0;
        for (int i = 0; i < maxlength; i++) {
            buffer[i] = text.charAt(i);
        }

        caretX = font.charsWidth(buffer, 0 , cursor);
        while (getWidth() > 0 && caretX > (getWidth() - padding - 2)) {
            scrollOffset++;
            caretX = font.charsWidth(buffer, scrollOffset, cursor - scrollOffset);
        }
        
        // Showing secured text
        if(editState == EDITSTATE_SHOWSECURITY) {
            // Replacing the text hides any revealed character.
            editState = EDITSTATE_SECURED;
        }
        
        // Passing false leaves repainting to the caller.
        if(update) {
          repaint();
        }
    }

    /**
     * Sets the focus; gaining focus starts the caret blinking.
     * 
     * @param focused the new focus state
     */
    public final void setFocused(boolean focused) {
        // A call with the current state returns here, so only a real change to focused creates a
        // new CursorTimer.
        if (this.focused == focused) {
            return;
        }
        this.focused = focused;
        if (this.focused) {
            new CursorTimer(this).start();
        }
    }

    /**
     * Returns true when the key was consumed. Returns false for right navigation at the end of the
     * text and for keys that are neither mapped nor typed.
     */
    public final boolean onKeyPressed(int action, int keyCode) {
        
        // Space, backspace and a-z switch direct input on, and nothing here switches it off. While
        // it is on, keys are inserted as their own code and never multi-tap. A key counts as a
        // repeat only when it has the same code as the previous key and arrives within 600 ms of
        // it. Input mode 1 never repeats, and neither does '0' (48) in modes 2 and 5.
        boolean response = false;
        
        // Check if the key pressed is a direct input key
        if(keyCode == 32 || 
                keyCode == 8 || 
                (keyCode >= 97 && keyCode <= 122)) {
            // Direct input only applies to space, backspace or alphabets a-z.
            directInput = true;
        }
        
        
        // Saves the duration between the last key pressed and this one
        int elapsed = (int) (System.currentTimeMillis() - lastKeyTime);

        // Check to determine if it is a repeated key
        boolean isRepeat = (inputMode != 1 && !directInput)
                        && elapsed < 600 && keyCode == lastKey
                        && !(keyCode == Canvas.KEY_NUM0
                        && (inputMode == 5 || inputMode == 2));

        // If we are displaying secured text with "Show Security" option selected then change mode back back to "Secured Text"
        if (editState == EDITSTATE_SHOWSECURITY) {
            // Any key press hides the revealed character again.
            editState = EDITSTATE_SECURED;
        }

        switch (keyCode) {
            case Canvas.LEFT: // left navigation
            case -3: // left navigation
            case Canvas.RIGHT: // right navigation
            case -4: // right navigation
                // Left stops at 0 and pulls scrollOffset back to the cursor. Right stops at
                // textLength and then reports the key as unhandled. Afterwards scrollOffset moves
                // right one char at a time until the caret, measured from scrollOffset, is at most
                // getWidth() - padding - 2. With width 120 and padding 4, that limit is 114 px.
                response = true;
                if (keyCode == Canvas.LEFT || keyCode == -3) {
                    // if the cursor is greater than 0 decrease it
                    if (cursor > 0) {
                        cursor--;
                    }
                    // Determine if we need to display from a different position
                    if (cursor < scrollOffset) {
                        scrollOffset = cursor; // move scroll to the cursor
                    }
                } else if (keyCode == Canvas.RIGHT || keyCode == -4) {
                    // increase cursor but not above the current character length
                    if (cursor < textLength) {
                        cursor++;
                    } else {
                        response = false;
                    }
                }
                // recalculate the font width from the scroll offset to 
                // the cursor position
                caretX = font.charsWidth(buffer, scrollOffset, cursor
                        - scrollOffset);
                /*
                 * Loop to determine if we need to scroll past characters
                 * to display the caret left to the end of the edit box
                 */
                while (caretX > (getWidth() - padding - 2)) {
                    // scroll further
                    scrollOffset++;
                    // recalcuate the font width
                    caretX = font.charsWidth(buffer, scrollOffset, cursor
                            - scrollOffset);
                }
                // Repaint the screen
                repaint();
                break;
            // Affects only later a-z input through placeChar; existing text keeps its case.
            case Canvas.KEY_POUND: // switch case
                upperCase = !upperCase;
                response = true;
                repaint();
                break;
            // -8, 8 and 42 all delete the character before the cursor. At position 0 nothing
            // changes, but the key is still consumed.
            case -8: // clear key
            case 8:
            case Canvas.KEY_STAR:
                if (cursor > 0) { // if we are not at the start
                    int index = cursor - 1;
                    // Sanity check
                    if (index >= 0 && index < maxLength) {
                        /*
                         * Shift all characters left. This regulates all displayed
                         * characters via the cursor position in relation to their
                         * pixels offset.
                         */
                        for (int i = index; i < textLength-1; i++) {
                            buffer[i] = buffer[i + 1];

                            /*
                             * NOTE: The last character does not need to be reset
                             * as textLength controls what is actually rendered.
                             */
                        }
                        // move the cursor left
                        cursor--;
                        // reduce text length
                        textLength--;
                        // Move scroll offset one char to the left if greater than 0.
                        if (scrollOffset > 0) {
                            // Brings one more character into view on the left after each deletion.
                            scrollOffset--;
                        }
                        // recalcuate the caret cursor pixels offset
                        caretX = font.charsWidth(buffer, scrollOffset, cursor
                                - scrollOffset);
                        
                        // If the edit state is a Showing secured text
                        if(editState == EDITSTATE_SHOWSECURITY) {
                            editState = EDITSTATE_SECURED;
                        }
                    }
                }
                response = true;
                repaint();
                break;
            case 10: // enter
                // The whole text is sent, wherever the cursor is.
                accept(new PimHelper(this, 2, getText()));
                response = true;
                break;
            default:
                try {
                    response = false;

                    String s;
                    char c = ' ';
                    // A repeated number key cycles through its multi-tap characters
                    if (isRepeat && keyCode >= Canvas.KEY_NUM0
                            && keyCode <= Canvas.KEY_NUM9) {

                        // Determine the number pressed
                        if (keyCode == Canvas.KEY_NUM1) {
                            // Key '1' picks its cycle by input mode; other digits cycle through
                            // keyMap. multiTapIndex is pre-incremented, so for "abc2" the first
                            // press types 'a' and repeats give 'b', 'c', '2', then 'a' again. Each
                            // repeat overwrites the character before the cursor instead of
                            // inserting.
                            switch (inputMode) {
                                case 0:
                                    s = keyMap[1];
                                    break;
                                case 2:
                                    s = ".1@-_+";
                                    break;
                                case 5:
                                    s = "1_";
                                    break;
                                case 6:
                                    s = SYMBOLS;
                                    break;
                                default:
                                    s = " ";
                                    break;
                            }
                        } else {
                            s = keyMap[keyCode - Canvas.KEY_NUM0]; // else, determine the appropriate key to add
                        }
                        /*
                         * If this is a multi-tap key we cycle the characters
                         * around
                         */
                        c = s.charAt(++multiTapIndex % s.length());
                        /*
                         * Replace the last entered character
                         */
                        placeChar(c, cursor - 1);
                        response = true;
                        repaint();
                    } else {
                        /*
                         * Reset the multi-tap index as it is not a
                         * multi-tap entry
                         */
                        multiTapIndex = 0;

                        // Only handle space, symbols, a-z, digits and key codes from 8 upwards
                        if(cursor <= maxLength && (keyCode == 32 ||
                                isSymbolKey(keyCode) || ((keyCode >= 97 && keyCode <= 122) ||
                                keyCode >= 8 ||
                                (keyCode >= Canvas.KEY_NUM0 && keyCode <= Canvas.KEY_NUM9)))) {

                            // The guard admits any key code from 8 up. Key '1' takes the first
                            // character of the mode's set; in any other mode it types a space.
                            // Mode 1, and '0' in modes 2 and 5, give digits. Other keys give the
                            // first multi-tap letter, or the key code itself under direct input.
                            // Symbols type themselves outside mode 1. Without direct input, any other
                            // code outside 48-57 fails the charAt lookup, and the catch below leaves
                            // the key unhandled.
                            if(keyCode == Canvas.KEY_NUM1) {
                                switch (inputMode) {
                                    case 0:
                                        c = keyMap[1].charAt(0);
                                        break;
                                    case 1:
                                        c = "0123456789".charAt(1);
                                        break;
                                    case 2:
                                        c = ".1@-_+".charAt(0);
                                        break;
                                    case 5:
                                        c = "1_".charAt(0);
                                        break;
                                    case 6:
                                        c = SYMBOLS.charAt(0);
                                        break;
                                    default:
                                        break;
                                }
                            } else if (inputMode != 1 && (inputMode != 5 || keyCode != Canvas.KEY_NUM0)
                                    && (inputMode != 2 || keyCode != Canvas.KEY_NUM0)) {
                                // first character of the key, or the key itself on direct input or for a symbol
                                c = directInput || isSymbolKey(keyCode) ? (char) keyCode : " .adgjmptw".charAt(keyCode - Canvas.KEY_NUM0);
                            } else {
                                // its a digit
                                c = directInput ? (char) keyCode : "0123456789".charAt(keyCode - Canvas.KEY_NUM0);
                            }
                            
                            // When the text already holds maxLength chars nothing is inserted, but
                            // the key is still reported as consumed.
                            insertChar(c, cursor);
                            response = true;
                            repaint();
                        }
                    }
                } catch (StringIndexOutOfBoundsException ex) {
                    // Index errors from the lookups end here, with response still false.
                    System.out.println(ex.toString());
                } catch (IndexOutOfBoundsException ex) {
                    System.out.println(ex.toString());
                }
                break;
        }

        // Remember the last key that was pressed
        lastKey = keyCode;
        // Every key, navigation included, updates lastKey and the time. Pressing any other key in
        // between therefore breaks a multi-tap sequence.
        keyHeld = true;
        lastKeyTime = System.currentTimeMillis();

        return response;
    }

    
    /**
     * The touch position is ignored. Any press sends command type 5 with this field's name.
     */
    public final boolean onPointerPressed(int x, int y) {
        accept(new PimHelper(this, 5, name));
        return true;
    }
    
    public final boolean onPointerReleased(int x, int y) {
        
        // Clears the flag set by each key press.
        keyHeld = false;
        return true;
    }


    public final boolean onPointerDragged(int x, int y) {
        return false;
    }

    /**
     * Inserts a character into the current text at a given position
     * 
     * @param c The character to add
     * @param index The position to add it
     */
    private void insertChar(char c, int index) {
        // A full field drops the character silently.
        if(textLength >= maxLength) {
            return;
        }
        
        // Sanity checking
        if (index >= 0 && index < maxLength) {
            
            // shift all characters right
            for (int i = textLength; i > index; i--) {
                // Copies from the end back to index, so each character is moved before its slot is
                // overwritten.
                buffer[i] = buffer[i - 1];
            }
            textLength++;
            cursor++;
            // cursor is advanced before placeChar, so the caret it computes lands after the new
            // character.
            placeChar(c, index);
        }
    }

    /**
     * Place a character to the text at a given index
     * 
     * @param c
     * @param index
     */
    private void placeChar(char c, int index) {
        // sanity check
        if (index >= 0 && index < maxLength) {
            
            // Convert to uppercase when enabled
            if(upperCase && c >= 'a' && c <= 'z') {
                // Only ASCII a-z is converted; other characters keep their case.
                c = (char) ('A' + (c - 'a'));
            }
            buffer[index] = c;
            
            // If we are showing secured text
            if(editState == EDITSTATE_SECURED) {
                // Typing in secured mode reveals the character just typed until the next key
                // press. The caret is then re-measured and scrolled as for navigation.
                editState = EDITSTATE_SHOWSECURITY;
            }
            
            // recalcuate the caret cursor pixels offset
            caretX = font.charsWidth(buffer, scrollOffset, cursor
                    - scrollOffset);
            
            /*
             * Loop to determine if we need to scroll past characters
             * to display the caret left to the end of the edit box
             */
            while (caretX > (getWidth() - padding - 2)) {
                // scroll further
                scrollOffset++;
                // recalcuate the font width
                caretX = font.charsWidth(buffer, scrollOffset, cursor
                        - scrollOffset);
            }
        }
        
    }


    /**
     * Checks whether a character is a known symbol.
     * 
     * @param key character
     * @return true if the character is a known symbol
     */
    private static boolean isSymbolKey(int key) {
        // Linear scan; matches when the code equals one of the SYMBOLS characters.
        for(int i=0; i < SYMBOLS.length(); i++) {
            if(SYMBOLS.charAt(i) == key) {
                return true;
            }
        }
        return false;
    }


    /**
     * Draws the text from scrollOffset, then the caret line, the icon, and the border or divider.
     */
    public final void paint(Graphics g) {
        
        // Only continue if component is visible
        if (height < 2) {
            // Fields shorter than 2 px are not drawn at all.
            return;
        }
        
        // Plain text is drawn straight from buffer; secured text replaces this with a masked copy.
        char[] arrayOfStars = buffer;

        // Call super paint to paint the core components
        super.paint(g);
        int cx = g.getClipX(), cy = g.getClipY(), cw = g.getClipWidth(), ch = g.getClipHeight();
        
        // Local used to determine if we need to use a padding space 
        int localP = isBordered() && getMinRowHeight() >= 8 ? 5 : 0;

        // Get the widget's text format settings
        Font ft = font;

        // Setup the Color for the widget's text
        if (focused && getFocusedColor() != -1) {
            g.setColor(getFocusedColor());
        } else {
            g.setColor(color);
        }
        // set the font
        g.setFont(ft);
        
        // If we are in Secured mode draw asterisks
        if ((editState == EDITSTATE_SECURED 
                || editState == EDITSTATE_SHOWSECURITY) && textLength > 0) {

            // Construct a new array
            arrayOfStars = new char[textLength+1];
            // Set all chars to a star char
            for (int i = 0; i < textLength; i++) {
                arrayOfStars[i] = '*';
            }
            // if we are on show security then show the last char
            if(editState == EDITSTATE_SHOWSECURITY && focused && cursor > 0) {
               // A character is revealed only in EDITSTATE_SHOWSECURITY while focused, and only
               // the one just before the cursor.
               arrayOfStars[cursor-1] = buffer[cursor-1];
            }

            // The terminator lies past the drawn range and is never painted. caretX is then
            // re-measured on the masked text, since '*' may differ in width from the real glyphs.
            arrayOfStars[textLength] = '\0';
            
            // recalcuate the font width from the scroll offset to the cursor position
            caretX = ft.charsWidth(arrayOfStars, scrollOffset, cursor
                    - scrollOffset);
        }
        // Draw the partial string behind the clip, inside the clip the field is given
        g.clipRect(x, y, getWidth() - 1, getHeight());

        // A drawing error is swallowed so the caret, icon and border still paint.
        try {
            // Draw the characters on screen
            g.drawChars(arrayOfStars, scrollOffset, textLength
                    - scrollOffset, x + padding + localP, y
                    + ((getHeight() - font.getHeight()) / 2) + 1,
                    Graphics.TOP | Graphics.LEFT);
        } catch (Exception ex) {
        }
        
        // A custom icon replaces the stored one and remains in icon afterwards.
        icon = customIcon != null ? customIcon : icon;
        // If focused, show VERTICAL INPUT SERPERATOR | ICON
        if (focused) {
            if (separatorVisible) {
                // The caret line runs 5 px inside the top and bottom edges, just right of the
                // character before the cursor.
                g.drawLine(x + caretX + padding + localP + 1, y + 5, x + caretX + padding + localP + 1, y + height - 5);
            }
            if (icon != null) {
                g.drawImage(icon, x + getWidth() - 5 - icon.getWidth(), y + (height - icon.getHeight()) / 2 + 1, Graphics.TOP | Graphics.LEFT);
            }
        } 
        // With showIcon set, the icon also shows when unfocused. When focused, it is drawn a
        // second time at the same spot.
        if (showIcon && icon != null) {
            g.drawImage(icon, x + getWidth() - 5 - icon.getWidth(), y + (height - icon.getHeight()) / 2 + 1, Graphics.TOP | Graphics.LEFT);
        } 
        
        // The widened clip lets the border draw outside the field's bounds, but not outside the
        // clip the field is given (its container's visible area).
        g.setClip(cx, cy, cw, ch);
        g.clipRect(x - 1, y - 1, width + 3, height + 3);
        paintBorder(g);
        
        // If there is no border show a divider
        if(!isBordered()) {
            // Without a border, a dark 1 px line marks the top and left edges.
            g.setColor(0x00202020);
            g.drawLine(x+1, y+1, x+width-2, y+1);
            g.drawLine(x+1, y+1, x+1, y+height-2);
        }
    }

}
