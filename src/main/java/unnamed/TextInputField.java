/*
 * Implements a single-line text field for keypads with multi-tap letter entry, a masked variant
 * that shows asterisks and a numeric variant that inserts keys directly. The owning form feeds
 * keys through handleKey, onKeyReleased and onKeyRepeated; edits go through insertChar and
 * deleteChar, which keep the drawn window [viewStart, viewEnd), the cursor index cursorEnd and its
 * pixel offset cursorX in step. A multi-tap letter stays pending while the same key is tapped
 * again; a TapTimer built with this Runnable is restarted on each tap, and run or a delete commits
 * the letter. Changes are reported through form.onItemChanged and drawn via an off-screen buffer.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class TextInputField extends FormItem implements Runnable {

	// modes
	private byte inputMode = 0;
	/**
	 * Indexed by inputMode: 0 to 2 are set by a long '#' press, and 3 and 4 are the temporary
	 * shifted forms reached by adding 3 to 0 or 1 on key release.
	 */
	private static final String[] modeLabels = { "qwe", "QWE", "123", "Qwe", "qWE" };
	/**
	 * Entry k lists the characters key k cycles through; digitIndex maps digits to entries 0 to 9
	 * and '#' to 11. Matching entries in both tables must have equal lengths, since tapIndex wraps
	 * on lowerKeys only.
	 */
	private static final String[] lowerKeys = { " 0", ".,'!1?\"-()@/:_;+&%*=<>£$¥¤[]{}\\~^¡¿§#|",
									"qwe2", "rtz3", "uio4", "pas5", "dfg6", "hjkl7", "yxc8", "vbnm9", "*", "#" };
	private static final String[] upperKeys = { " 0", ".,'!1?\"-()@/:_;+&%*=<>£$¥¤[]{}\\~^¡¿§#|",
									"QWE2", "RTZ3", "UIO4", "PAS5", "DFG6", "HJKL7", "YXC8", "VBNM9", "*", "#" };
	private static final int keyCount = lowerKeys.length;

	// display items
	private Graphics bufferGraphics;
	private Image buffer;
	private StringBuffer text;
	private StringBuffer maskedText;
	private String label;
	private int labelHeight = 0;
	private int labelWidth = 0;
	private boolean labelInline;

	// settings: mode 0 = multi-tap, 1 = masked, 2 = numbers
	private byte mode = 0;
	private byte caseMode = 0;
	private boolean lowerCase = true;
	/**
	 * When set, digit keys insert their own character through appendChar instead of multi-tapping.
	 */
	private boolean shiftLocked = false;
	public int maxLength = -1; // max text length in chars

	// input control
	private boolean skipNextRelease = false;
	/**
	 * True from a multi-tap until commitPending; paint hides the cursor meanwhile.
	 */
	private boolean tapPending = false;
	/**
	 * cursorX is the cursor's pixel offset from viewStart, cursorEnd the character index it sits
	 * before, and viewStart and viewEnd bound the characters drawn.
	 */
	private int cursorX;
	private int cursorEnd;
	private int viewStart;
	private int viewEnd;
	private TapTimer multiTapTimer;
	private int lastKey = -1;
	private int tapIndex;
	/**
	 * '#' arms pendingToggle; the next new key flips the case for one letter and sets
	 * pendingSwitch, and the following new key or commitPending flips it back and disarms, giving
	 * a one-shot shift.
	 */
	private boolean pendingSwitch;
	private boolean pendingToggle;

	public TextInputField(BaseForm parent, String label, String text,
						  int x, int y, byte mode, boolean focused, boolean inlineLabel) {
		super();

		this.form = parent;
		this.mode = mode;
		// The masked variant starts in input mode 0, since entry 1 of modeLabels is a case label,
		// not masking.
		this.inputMode = (mode == 1) ? 0 : mode;
		this.text = new StringBuffer( (text != null) ? text : "" );
		this.label = label;
		this.focused = focused;
		this.x = x;
		this.top = y;
		this.width = (this.width != 0) ? this.width : parent.getWidth();
		// With a label above, height grows to hold it: a 12-pixel font gives a field of 18, a
		// label of 15 and 33 in all.
		this.height = (this.height != 0) ? this.height :
										   (font.getHeight() + 6);
		labelInline = inlineLabel;
		if (inlineLabel) {
			labelWidth = font.stringWidth(this.label) + 2 * inset;
		}
		else {
			labelHeight = this.height - 3;
			this.height += labelHeight;
		}

		// set up display containers
		cursorX = 0;
		viewEnd = 0;
		viewStart = 0;
		cursorEnd = 0;
		// fitVisible reads maskedText in mode 1, so the mask must exist first.
		if (mode == 1) maskText();
		fitVisible();

		// The buffer covers only the box, not the label, which paint draws straight onto the
		// target Graphics.
		buffer = Image.createImage((this.width - labelWidth), (this.height - labelHeight));
		bufferGraphics = buffer.getGraphics();

		parent.repaint(this);
	}

	/**
	 * Only an inline label changes the box width, so only then is the buffer rebuilt.
	 */
	public final void setLabel(String l) {
		label = l;
		if (labelInline) {
			labelWidth = font.stringWidth(label) + 2 * inset;
			buffer = null;
			buffer = Image.createImage((width - labelWidth),
			                           (height - labelHeight));
			bufferGraphics = buffer.getGraphics();
		}
	}

	public final void setText(String s) {
		// fitVisible leaves the cursor after the last character of the new text.
		text = new StringBuffer( (s != null) ? s : "" );

		// reset input control
		cursorX = 0;
		viewEnd = 0;
		viewStart = 0;
		cursorEnd = 0;
		if (mode == 1) maskText();

		fitVisible();

		form.repaint(this);
	}

	public final String getText() {
		return text.toString();
	}

	public final void setFocused(boolean b) {
		focused = b;

		form.repaint(this);
	}

	public final void paint(Graphics g) {

		// clear buffer
		bufferGraphics.setClip(0, 0, (width - labelWidth),
							   (height - labelHeight));
		bufferGraphics.setColor(background);
		bufferGraphics.fillRect(3, 3, (bufferGraphics.getClipWidth() - 6),
				(bufferGraphics.getClipHeight() - 5));
		bufferGraphics.setColor(foreground);
		bufferGraphics.setFont(font);

		// draw string
		char[] s = null;
		if (mode == 1) {
			s = maskedText.toString().toCharArray();
		}
		else {
			s = text.toString().toCharArray();
		}

		if (s != null) {
			// Vertical offset that centres one line of text in the box.
			int h = (height - labelHeight - font.getHeight()) / 2;
			bufferGraphics.setFont(font);
			bufferGraphics.drawChars(s, viewStart, (viewEnd - viewStart), 4, h,
									 Graphics.LEFT | Graphics.TOP);
		}

		// draw cursor
		if (focused && !tapPending) {
			bufferGraphics.setColor(form.textColor);
			// cursorX is recomputed here from the font, so drift in the step-by-step values from
			// moveCursor or insertChar is corrected on each paint.
			cursorX = font.charsWidth(s, viewStart, (cursorEnd - viewStart));
			bufferGraphics.fillRect((3 + cursorX), 4, 2,
									(font.getBaselinePosition() + 2));
		}

		// draw border
		bufferGraphics.setColor(form.borderColor);
		bufferGraphics.drawRect(1, 1, (bufferGraphics.getClipWidth() - 3),
								(bufferGraphics.getClipHeight() - 3));

		// paint to parent
		g.drawImage(buffer, x + labelWidth, top + labelHeight, 0);

		// paint labels
		g.setColor(form.bgColor);
		g.fillRect(x, top, width, labelHeight);
		g.setColor(foreground);
		g.setFont(font);
		g.drawString(label, x + inset, top + topMargin,
					 Graphics.TOP | Graphics.LEFT);

		// numeric mode shows no case label
		if ((mode != 2) && !labelInline) {
			g.setColor(form.borderColor);
			g.drawString(modeLabels[inputMode], x + width - inset,
						 top + topMargin, Graphics.TOP | Graphics.RIGHT);
		}

		// draw focus indicator
		if (focused) {
			g.setColor(form.textColor);
		}
		else {
			g.setColor(form.bgColor);
		}
		g.drawRect(x, top, width - 1, height - 1);
	}

	private void maskText() {
		maskedText = new StringBuffer();
		for (int i = 0; i < text.length(); i++) {
			maskedText.append('*');
		}
	}

	/**
	 * Places the cursor at the end and drops characters from the left until the rest fits; with
	 * width 100 the visible text must be at most 92 pixels wide.
	 */
	private void fitVisible() {

		StringBuffer s = null;
		if (mode == 1) {
			s = maskedText;
		}
		else {
			s = text;
		}

		// reset view window
		viewStart = 0;
		viewEnd = cursorEnd = s.length();

		// fit text
		int w = font.stringWidth(s.toString());
		while ((w + 3) > (width - 5)) {
			viewStart++;
			w = font.substringWidth(s.toString(), viewStart,
									(viewEnd - viewStart));
		}

		// update cursor position
		cursorX = w;
	}

	/**
	 * Inside the window the cursor moves by one character width; at an edge the window grows by
	 * one character on that side and is trimmed on the other until it fits.
	 */
	private void moveCursor(int direction) {
		StringBuffer s = null;
		if (mode == 1) {
			s = maskedText;
		}
		else {
			s = text;
		}

		if (direction > 0) { // Move right
			if (cursorEnd < viewEnd) {
				cursorX += font.charWidth(s.charAt(cursorEnd));
				cursorEnd += direction;

				while ((cursorX + 3) > (width - 5)) { // fit text
					viewStart += direction;
					cursorX = font.substringWidth(s.toString(), viewStart,
												  (viewEnd - viewStart));
				}
			}
			else if ((cursorEnd == viewEnd) && (cursorEnd < s.length())) {
				// A cursor already past the usable width does not push further.
				if (cursorX > (width - 5)) return;
				cursorEnd += direction;
				viewEnd += direction;

				int w = font.substringWidth(s.toString(), viewStart,
											(viewEnd - viewStart));
				while ((w + 3) > (width - 5)) {
					viewStart += direction;
					w = font.substringWidth(s.toString(), viewStart,
											(viewEnd - viewStart));
				}
				cursorX = w;
			}
		}
		else if (direction < 0) { // Move left
			if (cursorEnd > viewStart) {
				cursorEnd += direction;
				cursorX -= font.charWidth(s.charAt(cursorEnd));
			}
			else if ((cursorEnd == viewStart) && (cursorEnd > 0)) {
				if (cursorX != 0) return;
				cursorEnd += direction;
				viewStart += direction;
				cursorX = 0;

				int w = font.substringWidth(s.toString(), viewStart,
											(viewEnd - viewStart));
				while ((w + 3) > (width - 5)) {
					viewEnd += direction;
					w = font.substringWidth(s.toString(), viewStart,
											(viewEnd - viewStart));
				}
			}
		}
	}

	/**
	 * Removes everything from the start up to the cursor: "hello" with the cursor at 3 becomes
	 * "lo" with the cursor at 0, and the change is reported so the search reruns.
	 */
	public final void deleteBeforeCursor() {
		if (text.length() > 0) {
			if (mode == 1) maskedText.delete(0, cursorEnd);
			text.delete(0, cursorEnd);
			viewEnd -= cursorEnd;
			cursorX = 0;
			viewStart = 0;
			cursorEnd = 0;

			form.repaint(this);
			form.onItemChanged(-1);
		}
	}

	private void deleteChar() {
		StringBuffer s = null;
		if (mode == 1) {
			s = maskedText;
		}
		else {
			s = text;
		}

		// can I delete anything?
		if (viewStart < 0) {
			form.repaint(this);
			return;
		}
		if (cursorEnd == 0) return;

		if (cursorEnd > viewStart) { // cursor inside the visible range
			// Cursor inside the window: the character left of it is removed and the window is
			// trimmed at its end if needed.
			cursorX -= font.charWidth(s.charAt(cursorEnd - 1));

			if (mode == 1) {
				maskedText.deleteCharAt(cursorEnd - 1);
			}
			// text is always edited; in mode 1 s is maskedText, which has already lost its
			// character when the bounds below are fixed.
			text.deleteCharAt(--cursorEnd);

			// fix bounds
			if (viewEnd > s.length()) {
				viewEnd = s.length();
			}

			// fit text
			int w = font.substringWidth(s.toString(), viewStart,
										(viewEnd - viewStart));
			while ((w + 3) > (width - 5)) {
				viewEnd--;
				w = font.substringWidth(s.toString(), viewStart,
										(viewEnd - viewStart));
			}
		}
		else { // cursor at the start of the visible range
			if (mode == 1) {
				maskedText.deleteCharAt(cursorEnd - 1);
			}
			text.deleteCharAt(--cursorEnd);

			// shift display
			if (viewStart > 5) {
				viewStart -= 5;
			}
			else {
				viewStart = 0;
			}

			cursorX = font.substringWidth(s.toString(), viewStart,
										  (cursorEnd - viewStart));

			// fit text
			if (viewEnd > s.length()) {
				viewEnd = s.length();
			}

			int w = font.substringWidth(s.toString(), viewStart,
										(viewEnd - viewStart));
			if ((w + 3) > (width - 5)) {
				// cut from end
				while ((w + 3) > (width - 5)) {
					viewEnd--;
					w = font.substringWidth(s.toString(), viewStart,
											(viewEnd - viewStart));
				}
			}
			else if ((w + 3) < (width - 5)) {
				// add to end
				while (((w + 3) < (width - 5)) && (viewEnd < s.length())) {
					viewEnd++;
					w = font.substringWidth(s.toString(), viewStart,
											(viewEnd - viewStart));
				}
			}
		}
		form.repaint(this);
	}

	/**
	 * Inserts at the cursor and advances it. While the whole text is narrower than width - 5 the
	 * cursor just moves right; otherwise the window is trimmed from its end if the cursor is
	 * inside it, or from its start if the cursor is at its end.
	 */
	public final void insertChar(char c) {
		StringBuffer s = null;
		if (mode == 1) {
			s = maskedText;
		}
		else {
			s = text;
		}

		// insert at cursor
		if (mode == 1) maskedText.insert(cursorEnd, c);
		text.insert(cursorEnd++, c);

		viewEnd++;

		// fit text
		int w = font.stringWidth(s.toString());
		if (w < (width - 5)) {
			cursorX += font.charWidth(c);
		}
		else {
			w = font.substringWidth(s.toString(), viewStart,
									(viewEnd - viewStart));
			if ((w + 3) > (width - 5)) {
				if (cursorEnd < viewEnd) {
					while ((w + 3) > (width - 5)) {
						viewEnd--;
						w = font.substringWidth(s.toString(), viewStart,
												(viewEnd - viewStart));
					}
					cursorX = font.substringWidth(s.toString(), viewStart,
												  (cursorEnd - viewStart));
				}
				else if (cursorEnd == viewEnd) {
					while ((w + 3) > (width - 5)) {
						viewStart++;
						w = font.substringWidth(s.toString(), viewStart,
												(viewEnd - viewStart));
					}
					cursorX = w;
				}
			}
			else {
				cursorX = font.substringWidth(s.toString(), viewStart,
											  (cursorEnd - viewStart));
			}
		}
	}

	private int digitIndex(int k) {
		if ((k >= '0') && (k <= '9')) return (k - '0');
		else if (k == '#') return 11;
		else return -1;
	}

	/**
	 * In case mode 0 the lowerCase flag chooses the table.
	 */
	private char charForKey(int k, int i) {
		switch (caseMode) {
			case 1:
				return lowerKeys[k].charAt(i);
			case 2:
				return upperKeys[k].charAt(i);
			default:
				if (lowerCase) return lowerKeys[k].charAt(i);
				else return upperKeys[k].charAt(i);
		}
	}

	/**
	 * cursorX is recomputed because '*' may be wider or narrower than the letters it replaces.
	 */
	private void maskAll() {
		if (maskedText != null) {
			for (int i = 0; i < maskedText.length(); i++) {
				if (maskedText.charAt(i) != '*') {
					maskedText.setCharAt(i, '*');
				}
			}
		}

		cursorX = font.substringWidth(maskedText.toString(), viewStart,
									  (cursorEnd - viewStart));
	}

	/**
	 * A new key inserts its first character; the same key again replaces the last character with
	 * the next one and wraps. Key 2 tapped five times gives 'q', 'w', 'e', '2', then 'q' again.
	 */
	private void handleMultiTap(int k) {
		// Also catches -1 from digitIndex, which ends any pending letter for the next tap.
		if ((k < 0) || (k > keyCount)) {
			lastKey = -1;
			return;
		}

		tapPending = true;

		if (k != lastKey) {
			tapIndex = 0;
			lastKey = k;
			if (mode == 1) maskAll();

			if (pendingSwitch) {
				lowerCase = !lowerCase;
				pendingToggle = !pendingToggle;
				pendingSwitch = false;
			}
			if (pendingToggle) {
				lowerCase = !lowerCase;
				pendingSwitch = true;
				if (inputMode > 2) {
					inputMode -= 3;
				}
				if (focused) form.repaint(this);
			}
			insertChar(charForKey(lastKey, tapIndex));
		}
		else {
			tapIndex++;
			deleteChar();
			if (tapIndex >= lowerKeys[lastKey].length()) {
				tapIndex = 0;
			}
			insertChar(charForKey(lastKey, tapIndex));
		}

		// start timer
		if (multiTapTimer != null) {
			multiTapTimer.cancel();
			multiTapTimer = null;
		}
		multiTapTimer = new TapTimer(this, 820);
	}

	private void appendChar(int k) {
		insertChar((char) k);
		if (mode == 1) maskAll();
	}

	public final void handleKey(int k) {
		if (!focused) return;

		// regular key presses
		if (k >= 0) {
			// at the maximum length only a repeated tap, which replaces the last letter, goes on
			if ((maxLength >= 0) && (text.length() >= maxLength)
					&& (shiftLocked || (lastKey == -1) || (digitIndex(k) != lastKey))) {
				return;
			}

			int d = digitIndex(k);
			// The first '#' arms the one-shot shift; a second '#' while armed inserts a literal
			// '#' and disarms it.
			if (k == '#') {
				if (pendingToggle) insertChar((char) k);
				pendingToggle = !pendingToggle;
			}
			else if (k == '*') {
				// '*' is passed to the form as a menu action with this field as the source.
				form.onMenuAction(this, k, true);
				return;
			}
			else if (shiftLocked) {
				appendChar(k);
			}
			else {
				switch (mode) {
					case 0:
					case 1:
						handleMultiTap(d);
						break;
					case 2:
						appendChar(k);
						break;
					default:
						break;
				}
			}
			form.repaint(this);
			return;
		}

		// navigation & special keys
		if (k == -8) {
			// deleteChar then removes the committed letter, and the change is reported.
			commitPending(); // a pending tap ends here, so the next tap starts a new letter
			deleteChar();
			form.onItemChanged(-1);
			return;
		}

		switch (k) {
			case -4:
				moveCursor(+1);
				form.repaint(this);
				break;
			case -3:
				moveCursor(-1);
				form.repaint(this);
				break;
		}
	}

	/**
	 * Runs after each key release: with a shift armed it shows the shifted label (inputMode plus
	 * 3), otherwise it drops a shifted label and reports the change. A release ending a long press
	 * is skipped through skipNextRelease.
	 */
	public final void onKeyReleased(int k) {
		// Text too long? Do nothing
		if ((maxLength >= 0) && (text.length() >= maxLength)) return;

		// Reset suppressor for key repeat
		if (skipNextRelease) {
			skipNextRelease = false;
			return;
		}

		if (!pendingSwitch) {
			if (pendingToggle) {
				// switch mode on key release
				if (inputMode < 2) {
					inputMode += 3;
				}
			}
			else {
				// reset mode back on (shift) key release
				if (inputMode > 2) {
					inputMode -= 3;
					form.onItemChanged(-1);
				}
			}
			form.repaint(this);
		}
	}

	/**
	 * A long '#' steps lowercase (mode 0) to uppercase (mode 1) to shift lock (mode 2, digits
	 * typed directly) and back to 0, telling the form the new state with onItemChanged.
	 */
	public final void onKeyRepeated(int k) {
		if (skipNextRelease) return;

		skipNextRelease = true; //don't repeat shift toggle

		if (k == '#') {
			pendingToggle = false;

			if (!shiftLocked) {
				if (!lowerCase) {
					form.onItemChanged(2);
					shiftLocked = !shiftLocked;
					inputMode = 2;
				}
				else {
					form.onItemChanged(1);
					lowerCase = !lowerCase;
					inputMode = 1;
				}
			}
			else {
				form.onItemChanged(0);
				lowerCase = !lowerCase;
				shiftLocked = !shiftLocked;
				inputMode = 0;
			}

			form.repaint(this);
			form.onItemChanged(-1);
			return;
		}
		else if ((k >= '0') && (k <= '9')) {
			// A long digit press replaces the letter just typed with the digit itself.
			deleteChar();
			appendChar(k);
		}
	}

	/**
	 * Ends a pending letter: hides it in the masked variant, undoes a one-shot shift, shows the
	 * cursor and reports the change.
	 */
	public final void commitPending() {
		if (lastKey != -1) {
			if (mode == 1) maskAll();
			if (pendingSwitch) {
				lowerCase = !lowerCase;
				pendingToggle = !pendingToggle;
				pendingSwitch = false;
			}

			lastKey = -1;
			tapPending = false;
			if (focused) form.repaint(this);
			form.onItemChanged(-1);
		}
	}

	/**
	 * Runnable entry point; commits the pending letter.
	 */
	public final void run() {
		commitPending();
	}
}
