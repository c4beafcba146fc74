/*
 * Draws one themed texture stretched over the actor's bounds as three pieces: two end caps cut
 * from the texture border and a middle piece between them. Aspect ratio decides whether the pieces
 * are stacked vertically or laid out side by side. The texture comes from the theme's asset
 * manager by the actor's name and is cached in currentFrame until resize clears it.
 */
package de.teltavia.common.actors;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;

import de.teltavia.common.CommonConfig;
import de.teltavia.common.actors.interfaces.ResizeHandlerInterface;
import de.teltavia.common.actors.interfaces.ResizeInterface;
import de.teltavia.common.theme.LoaderType;
import de.teltavia.common.theme.Theme;
import de.teltavia.common.theme.ThemeProperty;

public class StretchActor extends Actor  implements ResizeInterface{

	protected String name;
	/**
	 * Cached texture; null means it must be fetched again on the next lookup.
	 */
	protected Texture currentFrame;
	protected ResizeHandlerInterface handler;

	public StretchActor(ResizeHandlerInterface handler, String name) {
		this.name = name;
		this.handler = handler;
		if (handler != null) {
			handler.addResizeClient(this);
		}
	}

	@Override
	public void resize(int width,int height,boolean landscape) {
		this.currentFrame = null;
	}
			
	@Override
	public void act(float delta) {
		super.act(delta);
	}

	public float getThemeX() {
		Texture texture = this.getTexture();
		ThemeProperty property = Theme.it().get(name);
		return Theme.it().x(property, texture, getScaleX());
	}

	public float getThemeY() {
		Texture texture = this.getTexture();
		ThemeProperty property = Theme.it().get(name);
		return Theme.it().y(property, texture, getScaleY());
	}

	public float getThemeWidth() {
		Texture texture = this.getTexture();
		ThemeProperty property = Theme.it().get(name);
		return Theme.it().width(property, texture);
	}

	public float getThemeHeight() {
		Texture texture = this.getTexture();
		ThemeProperty property = Theme.it().get(name);
		return Theme.it().height(property, texture);
	}

	public String filename() {
		return Theme.it().filename(this.name);
	}

	/**
	 * Fetches only for entries of type TEXTURE; any other type yields and caches null.
	 */
	private Texture getTexture() {
		if (this.currentFrame != null) {
			return this.currentFrame;
		}

		ThemeProperty property = Theme.it().get(this.name);
		if (property.type == LoaderType.TEXTURE) {
			this.currentFrame = Theme.it().manager().get(this.filename());
		} else {
			this.currentFrame = null;
		}
		return this.currentFrame;
	}

	@Override
	public void setBounds(float x, float y, float width, float height) {
		super.setBounds(x, y, width, height);
	}

	@Override
	public void draw(Batch batch, float parentAlpha) {
		super.draw(batch, parentAlpha);

		// Skips drawing until the asset manager has loaded the file.
		if (!Theme.it().manager().isLoaded(this.filename())) {
			return;
		}
		Texture texture = this.getTexture();

		float txw = texture.getWidth();
		float txh = texture.getHeight();

		float width = this.getWidth();
		float height = this.getHeight();

		// Ratios of actor size to texture size; the smaller one decides the split.
		float txRatio = width / txw;
		float tyRatio = height / txh;

		// Example with texture 100x100, actor 50x200 and border 10: ratios are 0.5 and 2,
		// sliderHeight 180, scale 90, middle 45 tall, each cap 77.5. The pieces run 0–77.5,
		// 77.5–122.5 and 122.5–200, filling all 200.
		if (txRatio < tyRatio) {
			float sliderHorizontalOffset = Theme.it().borderTop(this.name);

			float sliderHeight = (height - 2 * sliderHorizontalOffset);
			float scale = sliderHeight / tyRatio;
			float newWidth = scale * txRatio;
			float startHeight = (height - newWidth) / 2;

			// Middle band of rows between the borders, plus the first and last border rows as
			// caps.
			TextureRegion texReg1 = new TextureRegion(texture, 0, (int) sliderHorizontalOffset, (int) txw, (int) (txh - sliderHorizontalOffset - sliderHorizontalOffset));
			TextureRegion texReg2 = new TextureRegion(texture, 0, 0, (int) txw, (int) sliderHorizontalOffset);
			TextureRegion texReg3 = new TextureRegion(texture, 0, (int) (txh - sliderHorizontalOffset), (int) txw, (int) sliderHorizontalOffset);

			batch.setColor(1, 1, 1, parentAlpha);
			// With the GUI debug flag the three pieces are tinted red, white and green to show the
			// split.
			if (CommonConfig.instance().DEBUG_GUI_BACK()) {
				batch.setColor(1, 0.75f, 0.75f, parentAlpha);
			}

			// The strip from the texture's last rows is drawn at the actor's bottom.
			batch.draw(texReg3, getX(), getY(), getOriginX(), getOriginY(), width, startHeight, getScaleX(), getScaleY(), getRotation());
			if (CommonConfig.instance().DEBUG_GUI_BACK()) {
				batch.setColor(1, 1, 1, parentAlpha);
			}
			batch.draw(texReg1, getX(), getY() + startHeight, getOriginX(), getOriginY(), width, newWidth, getScaleX(), getScaleY(), getRotation());
			if (CommonConfig.instance().DEBUG_GUI_BACK()) {
				batch.setColor(0.75f, 1, 0.75f, parentAlpha);
			}
			batch.draw(texReg2, getX(), getY() + getHeight() - startHeight, getOriginX(), getOriginY(), width, startHeight, getScaleX(), getScaleY(), getRotation());

			batch.setColor(1, 1, 1, 1);
		} else {
			// Side-by-side case with the side border: the same arithmetic as above, with width and
			// height swapped.
			float sliderHorizontalOffset = Theme.it().borderSide(this.name);

			float sliderWidth = (width - 2 * sliderHorizontalOffset);
			float scale = sliderWidth / txRatio;
			float newHeight = scale * tyRatio;
			float startWidth = (width - newHeight) / 2;

			TextureRegion texReg1 = new TextureRegion(texture, (int) sliderHorizontalOffset, 0, (int) (txw - sliderHorizontalOffset - sliderHorizontalOffset), (int) txh);
			TextureRegion texReg2 = new TextureRegion(texture, 0, 0, (int) sliderHorizontalOffset, (int) txh);
			TextureRegion texReg3 = new TextureRegion(texture, (int) (txw - sliderHorizontalOffset), 0, (int) sliderHorizontalOffset, (int) txh);

			batch.setColor(1, 1, 1, parentAlpha);
			if (CommonConfig.instance().DEBUG_GUI_BACK()) {
				batch.setColor(1, 0.75f, 0.75f, parentAlpha);
			}
			// Left cap uses the texture's first columns, the right cap its last, with the middle
			// between them.
			batch.draw(texReg2, getX(), getY(), getOriginX(), getOriginY(), startWidth, height, getScaleX(), getScaleY(), getRotation());

			if (CommonConfig.instance().DEBUG_GUI_BACK()) {
				batch.setColor(1, 1, 1, parentAlpha);
			}
			batch.draw(texReg1, getX() + startWidth, getY(), getOriginX(), getOriginY(), newHeight, height, getScaleX(), getScaleY(), getRotation());
			if (CommonConfig.instance().DEBUG_GUI_BACK()) {
				batch.setColor(0.75f, 1, 0.75f, parentAlpha);
			}
			batch.draw(texReg3, getX() + getWidth() - startWidth, getY(), getOriginX(), getOriginY(), startWidth, height, getScaleX(), getScaleY(), getRotation());

			// Resets the batch tint for later draws.
			batch.setColor(1, 1, 1, 1);
		}
	}
	
	public void updateTheme() {
		
	}

}
