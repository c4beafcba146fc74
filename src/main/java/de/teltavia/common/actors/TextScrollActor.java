/*
 * Scrolls a line of text one pixel at a time between a back frame region and a front frame region,
 * both taken from a texture atlas named by a theme property. start sets the text, color and step
 * delay; act adds one pixel of shift each time the delay elapses; drawGUI renders the back frame,
 * the clipped text and then the front frame on top. The text is repeated to fill the frame,
 * doubled so a window can start anywhere in the first copy, and each character that scrolls out
 * moves the start index forward. resize drops the cached regions and the built buffers so they are
 * rebuilt for the new size.
 */
package de.teltavia.common.actors;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.utils.Align;

import de.teltavia.common.actors.interfaces.ResizeHandlerInterface;
import de.teltavia.common.actors.regions.RegionProviderInterface;
import de.teltavia.common.theme.LoaderType;
import de.teltavia.common.theme.Theme;
import de.teltavia.common.theme.ThemeProperty;

public class TextScrollActor extends SActor {
	/**
	 * Indexes into currentFrame and the atlas region index: the back frame is drawn under the
	 * text, the front frame over it.
	 */
	private static final int IDX_BACK = 0;
	private static final int IDX_FRONT = 1;
	private static final float DEFAULT_DELAY = 20.0f;

	protected String framename;
	protected String fontname;
	/**
	 * Per-index cache of atlas regions, cleared on resize and filled lazily by getRegion.
	 */
	protected TextureRegion[] currentFrame;
	protected float t;

	protected GlyphLayout glyph;
	private String text;
	protected Color color;
	protected float delay;
	/**
	 * Start index into longBuffer of the first drawn character, kept below textBuffer's length.
	 */
	private int curChar;
	/**
	 * Pixels the first character has already scrolled off to the left.
	 */
	private float curShift;
	private String textBuffer;
	private String longBuffer;
	/**
	 * Widest glyph advance of the repeated text; -1 means it must be measured again.
	 */
	private float widestChar;
	private float dragX;
	private float dragY;

	public TextScrollActor(ResizeHandlerInterface resizeHandler, String framename, String fontname) {
		// A missing theme property leaves framename and fontname null, which is what the error
		// check below detects.
		this(resizeHandler, Theme.it().get(framename), Theme.it().get(fontname));
		if ((this.framename == null) || (this.fontname == null)) {
			Gdx.app.error(getClass().getSimpleName() + ":" + this.framename, "Cannot load property data from theme..." + fontname);
		}
	}

	public TextScrollActor(ResizeHandlerInterface resizeHandler, ThemeProperty frameProperty, ThemeProperty fontProperty) {
		super(resizeHandler);
		if ((frameProperty == null) || (fontProperty == null)) {
			return;
		}
		this.framename = frameProperty.name;
		this.fontname = fontProperty.name;
		currentFrame = new TextureRegion[2];
		glyph = new GlyphLayout();
		if (resizeHandler != null) {
			resizeHandler.addResizeClient(this);
		}
		// Starts with no text, which hides the actor until start is called with a string.
		start(null, null);
	}

	public void setDrag(float dragX, float dragY) {
		this.dragX = dragX;
		this.dragY = dragY;
	}

	/**
	 * Places the font property relative to the scaled width of the back frame, not the front one.
	 */
	protected float getThemeFontX() {
		ThemeProperty p = Theme.it().get(fontname);
		return Theme.it().x(p, getThemeWidth(IDX_BACK) * getScaleX());
	}

	protected float getThemeFontY() {
		ThemeProperty p = Theme.it().get(fontname);
		return Theme.it().y(p, getThemeHeight(IDX_BACK) * getScaleY());
	}

	public float getThemeX(int idx) {
		ThemeProperty property = Theme.it().get(framename);
		return Theme.it().x(property, getThemeWidth(idx) * getScaleX());
	}

	public float getThemeY(int idx) {
		ThemeProperty property = Theme.it().get(framename);
		return Theme.it().y(property, getThemeHeight(idx) * getScaleY());
	}

	public float getThemeWidth(int idx) {
		TextureRegion region = getRegion(idx);
		ThemeProperty property = Theme.it().get(framename);
		return Theme.it().width(property, region);
	}

	public float getThemeHeight(int idx) {
		TextureRegion region = getRegion(idx);
		ThemeProperty property = Theme.it().get(framename);
		return Theme.it().height(property, region);
	}

	@Override
	public void resize(int screenWidth, int screenHeight, boolean landscape) {
		super.resize(screenWidth, screenHeight, landscape);
		for (int idx = 0; idx < currentFrame.length; idx++) {
			currentFrame[idx] = null;
		}
		widestChar = -1;
		// The repeated text is built again for the new frame width.
		textBuffer = null;
		curChar = 0;
		curShift = 0;
	}

	/**
	 * Returns the cached region or looks it up once as the atlas region with the frame property's
	 * region name and this index; non-atlas properties give null, and drawGUI then skips that
	 * frame.
	 */
	protected TextureRegion getRegion(int idx) {
		if (currentFrame[idx] != null) {
			return currentFrame[idx];
		}
		ThemeProperty ps = Theme.it().get(framename);
		if (ps == null) {
			Gdx.app.error(getClass().getSimpleName(), "getRegion is null in name " + framename);
		}
		if (ps.type == LoaderType.TEXTURE_ATLAS) {
			String region = ps.region;
			TextureAtlas atlas = Theme.it().manager().get(Theme.it().filename(framename));
			currentFrame[idx] = atlas.findRegion(region, idx);
		} else {
			currentFrame[idx] = null;
		}
		return currentFrame[idx];
	}

	public void start(String text, Color color) {
		start(text, color, DEFAULT_DELAY);
	}

	/**
	 * Resets the scroll position and all buffers so the next drawGUI rebuilds them for the new
	 * text; a null text hides the actor.
	 */
	public void start(String text, Color color, float delay) {
		t = 0;
		curChar = 0;
		curShift = 0;
		textBuffer = null;
		longBuffer = null;
		widestChar = -1f;

		this.text = text;
		this.color = color;
		this.delay = delay;

		if (this.text == null) {
			setVisible(false);
		} else {
			setVisible(true);
		}
	}

	@Override
	public float getThemeX() {
		return getThemeX(IDX_FRONT);
	}

	@Override
	public float getThemeY() {
		return getThemeY(IDX_FRONT);
	}

	@Override
	public float getThemeWidth() {
		return getThemeWidth(IDX_FRONT);
	}

	@Override
	public float getThemeHeight() {
		return getThemeHeight(IDX_FRONT);
	}

	@Override
	public void draw(Batch batch, float parentAlpha) {
		if (!isVisible()) {
			return;
		}
		setBounds(getThemeX(IDX_FRONT) + dragX, getThemeY(IDX_FRONT) + dragY, getThemeWidth(IDX_FRONT), getThemeHeight(IDX_FRONT));
	}

	/**
	 * Temporarily sets the bounds to each frame, scaled by the theme scale, to draw it, and
	 * restores the saved bounds at the end so layout code sees no change.
	 */
	public void drawGUI(Batch batch, float parentAlpha) {
		if (!isVisible()) {
			return;
		}
		if (text == null || text.isEmpty()) {
			return;
		}
		TextureRegion region;

		float scaling = Theme.it().scale();
		float oldX = getX();
		float oldY = getY();
		float oldWidth = getWidth();
		float oldHeight = getHeight();
		float width;

		region = getRegion(IDX_BACK);
		if (region != null) {
			setBounds((getThemeX(IDX_BACK) + dragX) * scaling, (getThemeY(IDX_BACK) + dragY) * scaling, getThemeWidth(IDX_BACK) * scaling, getThemeHeight(IDX_BACK) * scaling);
			draw(batch, parentAlpha, region);
		}

		BitmapFont font = Theme.it().ttfFont("fontTimes_Normal(menu)");
		width = getThemeWidth(IDX_BACK) * scaling;
		// repeat the text until it covers the frame width
		if (textBuffer == null) {
			textBuffer = "";
			int idx = 0;
			do {
				textBuffer += text;
				glyph.setText(font, textBuffer);
				idx++;
			} while ((glyph.width < width) && (idx < width));
			// The doubled copy lets a window starting at any curChar in the first copy still hold
			// a full frame of text.
			longBuffer = textBuffer + textBuffer;
		}

		// Measures the first run's x advances and keeps the largest; this width is reserved on the
		// left so a character can scroll in without a gap.
		if (widestChar < 0) {
			glyph.setText(font, textBuffer);
			for (int i = 0; i < glyph.runs.get(0).xAdvances.size; i++) {
				float xa = glyph.runs.get(0).xAdvances.get(i);
				if (xa > widestChar) {
					widestChar = xa;
				}
			}
		}
		// Lays out from curChar, limited to the frame width minus widestChar with no wrapping, so
		// text past that width is truncated with " ".
		glyph.setText(font, longBuffer, curChar, longBuffer.length(), color, width - widestChar, Align.left, false, " ");

		if (glyph.runs.size > 0 && glyph.runs.get(0).xAdvances.size > 0) {
			float xa = glyph.runs.get(0).xAdvances.get(0);
			float xe = glyph.runs.get(0).xAdvances.get(1);
			// xAdvances[0] is the first glyph's x offset and xAdvances[1] its advance. Once
			// curShift reaches that advance the glyph has fully scrolled out: with curShift 12 and
			// an advance of 10, curShift becomes 2 and curChar moves on, wrapping to 0 at
			// textBuffer's length.
			if (curShift >= xe) {
				curShift -= xe;
				curChar++;
				if (curChar >= textBuffer.length()) {
					curChar -= textBuffer.length();
				}
				glyph.setText(font, longBuffer, curChar, longBuffer.length(), color, width - widestChar, Align.left, false, " ");
				float newXa = glyph.runs.get(0).xAdvances.get(0);
				// Offsets the shift by the change in the first glyph's x offset so the text does
				// not jump when the new first glyph has a different offset.
				curShift -= xa - newXa;
			}
		}

		// The y value is cast to int to land on whole pixels; adding half the glyph height to half
		// the actor height centers the text in the back frame's bounds set above.
		font.draw(batch, glyph, -curShift + widestChar + (getThemeFontX() + dragX) * scaling, (int) (getHeight() / 2.0f + glyph.height / 2.0f + (getThemeFontY() + dragY) * scaling));

		// The front frame is drawn after the text so it covers the text's edges.
		region = getRegion(IDX_FRONT);
		if (region != null) {
			setBounds((getThemeX(IDX_FRONT) + dragX) * scaling, (getThemeY(IDX_FRONT) + dragY) * scaling, getThemeWidth(IDX_FRONT) * scaling, getThemeHeight(IDX_FRONT) * scaling);
			draw(batch, parentAlpha, region);
		}

		setBounds(oldX, oldY, oldWidth, oldHeight);
	}

	/**
	 * Adds one pixel of shift for each full delay in the accumulated time, catching up several
	 * pixels after a long frame; the delay is divided by the theme scale, so at scale 2 a delay of
	 * 20 steps every 10 units. The delay must be positive or the loop never ends.
	 */
	@Override
	public void act(float delta) {
		super.act(delta);
		t += delta;
		float ddelay = delay / Theme.it().scale();
		while (t >= ddelay) {
			t -= ddelay;
			curShift += 1;
		}
	}

	@Override
	public RegionProviderInterface getRegionProvider() {
		return null;
	}
}
