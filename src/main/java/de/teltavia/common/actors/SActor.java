/*
 * An abstract scene2d actor that sizes and places itself from the theme entry named by its name
 * and draws the texture region its subclass's region provider returns for the elapsed time t. act
 * adds each frame's delta to t, which then picks the region in draw and in the getTheme* methods.
 * updateSizePos turns the theme values, an optional PositionProvider and the shift into bounds and
 * an alignment. draw then uses that alignment as the origin. Touch input goes through one
 * ActorInputListener that setTouchInterface creates or removes.
 */
package de.teltavia.common.actors;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.EventListener;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.utils.Align;

import de.teltavia.common.actors.interfaces.PositionProvider;
import de.teltavia.common.actors.interfaces.ResizeHandlerInterface;
import de.teltavia.common.actors.interfaces.ResizeInterface;
import de.teltavia.common.actors.interfaces.ThemePropertyPositionProvider;
import de.teltavia.common.actors.interfaces.TouchInterface;
import de.teltavia.common.actors.regions.RegionProviderInterface;
import de.teltavia.common.theme.Alignment;
import de.teltavia.common.theme.Theme;
import de.teltavia.common.theme.ThemeProperty;

public abstract class SActor extends Actor implements ResizeInterface {
	protected String name;
	/**
	 * Seconds accumulated by act; passed to the region provider so the region drawn and measured
	 * follows elapsed time.
	 */
	protected float t;
	/**
	 * Shift passed into the theme x/y calculation by the no-argument getThemeX and getThemeY.
	 */
	protected float stepX;
	protected float stepY;
	protected boolean flipX;
	protected boolean flipY;
	protected Color debugColor = null;
	/**
	 * Align bit flags; draw turns this into the origin unless alignFromTheme is set, in which case
	 * the origin is bottom-left.
	 */
	protected int align = Align.bottomLeft;
	protected ResizeHandlerInterface handler;
	/**
	 * When true, the theme and position provider get the current region for x/y, and draw ignores
	 * align.
	 */
	protected boolean alignFromTheme = false;
	protected boolean autoTheme = false;
	/**
	 * The only listener this class tracks; setTouchInterface replaces or removes it.
	 */
	protected ActorInputListener listener = null;
	protected PositionProvider offsetProvider = null;

	public SActor() {
		this.t = 0;
		this.stepX = 0;
		this.stepY = 0;
		// Actors start untouchable, so hit returns null until setTouchInterface or setDebug(true)
		// enables touch.
		this.setTouchable(Touchable.disabled);
	}

	public void setPositionProvider(PositionProvider provider) {
		this.offsetProvider = provider;
	}
	
	public PositionProvider positionProvider() {
		return offsetProvider;
	}
	
	/**
	 * Turning debug on also makes the actor touchable; turning it off leaves touchability
	 * unchanged.
	 */
	@Override
	public void setDebug(boolean debug) {
		super.setDebug(debug);
		if (debug) {
			setTouchable(Touchable.enabled);
		}
	}

	/**
	 * Registers with the handler so resize calls reach this actor.
	 */
	public SActor(ResizeHandlerInterface resizeHandler) {
		this();
		this.handler = resizeHandler;
		if (handler != null) {
			handler.addResizeClient(this);
		}
	}

	/**
	 * Only stores the handler; unlike the constructor it does not register this actor as a resize
	 * client.
	 */
	public void setResizeHandler(ResizeHandlerInterface resizeHandler) {
		this.handler = resizeHandler;
	}

	/**
	 * A null name drops the provider. Otherwise an existing provider is cast to
	 * ThemePropertyPositionProvider, so one set through setPositionProvider must be of that type.
	 */
	public void setThemePosition(String name) {
		if(name==null) {
			this.offsetProvider = null; 
			return;
		}
		if(offsetProvider==null) {
			offsetProvider = new ThemePropertyPositionProvider();
		}
		((ThemePropertyPositionProvider)offsetProvider).setName(name);
	}
	
	public void setDebugColor(Color color) {
		this.debugColor = color;
	}

	public void setFlip(boolean flipX, boolean flipY) {
		this.flipX = flipX;
		this.flipY = flipY;
	}

	/**
	 * Maps the theme alignment to a scene2d Align only while alignFromTheme is false. The two
	 * screen-top alignments switch alignFromTheme on with bottom-left, so later calls keep the
	 * current alignment. Theme alignments not listed leave the alignment unchanged.
	 */
	public void setAutoTheme(boolean autoTheme) {
		this.autoTheme = autoTheme;

		int oldAlign = this.getAlignment();
		if (autoTheme) {
			if (!this.alignFromTheme) {
				ThemeProperty property = p(this.name);				
				if (property.align == Alignment.SCREEN_TOP_CENTER || property.align==Alignment.SCREEN_TOP) {
					// screen based positions
					this.alignFromTheme = true;
					setAlignment(Align.bottomLeft);
				} else if (property.align == Alignment.CENTER) {
					setAlignment(Align.center);
				} else if (property.align == Alignment.TOP_CENTER) {
					setAlignment(Align.top);
				} else if (property.align == Alignment.UP) {
					setAlignment(Align.topLeft);
				} else if (property.align == Alignment.UP_CENTER) {
					setAlignment(Align.top);
				} else if(property.align == Alignment.NONE) {
					setAlignment(Align.bottomLeft);
				}
			} else {
				// do not change align from theme
				setAlignment(oldAlign);
			}
		}
	}

	public boolean isAutoTheme() {
		return this.autoTheme;
	}

	public boolean isAlignFromTheme() {
		return this.alignFromTheme;
	}

	public void setAlignFromTheme(boolean alignFromTheme) {
		this.alignFromTheme = alignFromTheme;
	}

	public void setShift(float x, float y) {
		this.stepX = x;
		this.stepY = y;
	}

	public float getShiftX() {
		return this.stepX;
	}

	public float getShiftY() {
		return this.stepY;
	}

	@Override
	public String getName() {
		return this.name;
	}

	@Override
	public void setName(String name) {
		this.name = name;
	}

	public void stop() {
		clearActions();
	}

	/**
	 * True while at least one action is still queued.
	 */
	public boolean isOngoing() {
		return getActions().size > 0;
	}

	public void setAlignment(int align) {
		this.align = align;
	}

	/**
	 * Changes the anchor without moving the image. Width 100, scale 1, centre anchor, x 200: the
	 * centre origin is 50, so x becomes 150. The bottom-left origin is 0, so x stays 150, and
	 * draw, which subtracts the origin, still draws from 150. updateSizePos runs first so the
	 * origin uses current size.
	 */
	public void shiftAlignment(int align) {
		if (align == this.align)
			return;
		// update bounds if not done and get intrinsic size
		updateSizePos();
		// set old origin
		setOrigin(this.align);
		// shift to bottom left
		this.setX(this.getX() - (getOriginX() * getScaleX()));
		this.setY(this.getY() - (getOriginY() * getScaleY()));
		// set new align
		setAlignment(align);
		// shift origin to new align
		setOrigin(align);
		// back to original position
		this.setX(this.getX() + (getOriginX() * getScaleX()));
		this.setY(this.getY() + (getOriginY() * getScaleY()));
	}

	public int getAlignment() {
		return this.align;
	}

	public float time() {
		return this.t;
	}

	public void setTime(float time) {
		this.t = time;
	}

	/**
	 * Re-adding puts the actor last among its parent's children, so it is drawn above its
	 * siblings; removal passes false so focus is kept.
	 */
	public void moveToTop() {
		Group parent = this.getParent();
		if (parent == null)
			return;
		parent.removeActor(this, false);
		parent.addActor(this);
	}

	public void moveToBottom() {
		Group parent = this.getParent();
		if (parent == null)
			return;
		// Index 0 is drawn first, below all siblings.
		parent.removeActor(this, false);
		parent.addActorAt(0, this);
	}

	public void setTouchId(int id) {
		if (this.listener != null) {
			this.listener.setTouchId(id);
		}
	}

	public int getTouchId() {
		if (this.listener != null) {
			return this.listener.getTouchId();
		}
		// -1 signals that no touch listener is installed.
		return -1;
	}

	/**
	 * Removes the previous listener first. A null interface disables touch and also strips every
	 * remaining listener, even ones added elsewhere, by removing the first until none are left.
	 */
	public void setTouchInterface(TouchInterface ti, boolean trackDrag, int touchId) {
		if (this.listener != null) {
			removeListener(this.listener);
		}
		if (ti == null) {
			this.listener = null;
			setTouchable(Touchable.disabled);
			if (getListeners().size > 0) {
				for (EventListener listener = getListeners().first(); listener != null; listener = getListeners().size > 0 ? getListeners().first() : null) {
					removeListener(listener);
				}
			}
		} else {
			this.listener = new ActorInputListener(this, ti);
			this.listener.setAllowDrag(trackDrag);
			this.listener.setTouchId(touchId);
			setTouchable(Touchable.enabled);
			addListener(this.listener);
		}
	}

	public ActorInputListener actionListener() {
		return this.listener;
	}

	public void setTouchInterface(TouchInterface ti, int touchId) {
		setTouchInterface(ti, false, touchId);
	}

	/**
	 * Four cases. A provider that is not an offset replaces the theme value, and one that is an
	 * offset adds to it; without a provider only the theme value counts. The region is passed only
	 * when alignFromTheme is set, otherwise null.
	 */
	public float getThemeX(float stepX) {
		ThemeProperty property = p(this.name);
		if (alignFromTheme) {
			RegionProviderInterface rpi = this.getRegionProvider();
			TextureRegion region = rpi.getRegion(t);
			if(offsetProvider!=null) {
				if(offsetProvider.asOffset()) {
					return offsetProvider.getX(region, stepX, getScaleX()) + Theme.it().x(property, region, stepX, getScaleX());
				} else {
					return offsetProvider.getX(region, stepX, getScaleX());
				}
			} else {
				return Theme.it().x(property, region, stepX, getScaleX());			
			}
		} else {
			if(offsetProvider!=null) {
				if(offsetProvider.asOffset()) {
					return offsetProvider.getX(null, stepX, getScaleX()) + Theme.it().x(property,null, stepX, getScaleX());
				} else {
					return offsetProvider.getX(null, stepX, getScaleX());
				}
			} else {
				return Theme.it().x(property,null, stepX, getScaleX());			
			}
		}
	}

	public float getThemeX() {
		return this.getThemeX(this.stepX);
	}

	/**
	 * Logs a missing entry but still returns null to the caller.
	 */
	public ThemeProperty p(String name) {
		ThemeProperty property = Theme.it().get(name);
		if (property == null) {
			Gdx.app.log(this.getClass().getSimpleName(), "Property " + name + " is null in " + this.toString());
		}
		return property;
	}

	/**
	 * Mirrors getThemeX for the vertical axis, using stepY and the y scale.
	 */
	public float getThemeY(float stepY) {
		ThemeProperty property = p(this.name);
		if (alignFromTheme) {
			RegionProviderInterface rpi = this.getRegionProvider();
			TextureRegion region = rpi.getRegion(t);
			if(offsetProvider!=null) {
				if(offsetProvider.asOffset()) {
					return offsetProvider.getY(region, stepY, getScaleY())+Theme.it().y(property, region, stepY, getScaleY());
				} else {
					return offsetProvider.getY(region, stepY, getScaleY());
				}
			} else {
				return Theme.it().y(property, region, stepY, getScaleY());	
			}
		} else {
			if(offsetProvider!=null) {
				if(offsetProvider.asOffset()) {
					return offsetProvider.getY(null, stepY, getScaleY())+Theme.it().y(property,null, stepY, getScaleY());
				} else {
					return offsetProvider.getY(null, stepY, getScaleY());
				}
			} else {
				return Theme.it().y(property,null, stepY, getScaleY());	
			}
		}
	}

	public float getThemeY() {
		return this.getThemeY(this.stepY);
	}

	/**
	 * With a region the theme derives width from it; without one the entry's dx is used.
	 */
	public float getThemeWidth() {
		RegionProviderInterface rpi = this.getRegionProvider();
		TextureRegion region = rpi.getRegion(t);
		ThemeProperty property = p(this.name);
		if (region != null) {
			return Theme.it().width(property, region);
		} else {
			return Theme.it().dx(property);
		}
	}

	public float getThemeHeight() {
		RegionProviderInterface rpi = this.getRegionProvider();
		TextureRegion region = rpi.getRegion(t);
		ThemeProperty property = p(this.name);
		if (region != null) {
			return Theme.it().height(property, region);
		} else {
			return Theme.it().dy(property);
		}
	}

	/**
	 * With autoTheme the position is also taken from the theme; otherwise only the size is. A
	 * provider's alignment then overrides the current one.
	 */
	public void updateSizePos() {
		if (this.autoTheme) {
			setBounds(getThemeX(), getThemeY(), getThemeWidth(), getThemeHeight());
		} else {
			setSize(getThemeWidth(), getThemeHeight());
		}
		
		if(offsetProvider!=null) {
			setAlignment(offsetProvider.alignment());
		}
	}

	@Override
	public void drawDebugBounds(ShapeRenderer shapes) {
		if (!getDebug())
			return;
		shapes.setColor(1, 1, 0, .3f);
		shapes.set(ShapeRenderer.ShapeType.Filled);
		shapes.rect(getX() - getOriginX(), getY() - getOriginY(), getOriginX(), getOriginY(), getWidth(), getHeight(), getScaleX(), getScaleY(), getRotation());
		if (debugColor == null) {
			shapes.setColor(getStage().getDebugColor());
		} else {
			shapes.setColor(debugColor);
		}

		shapes.set(ShapeRenderer.ShapeType.Line);
		shapes.rect(getX() - getOriginX(), getY() - getOriginY(), getOriginX(), getOriginY(), getWidth(), getHeight(), getScaleX(), getScaleY(), getRotation());
	}

	@Override
	public Actor hit(float x, float y, boolean touchable) {
		if (touchable && this.getTouchable() != Touchable.enabled)
			return null;
		if (!isVisible())
			return null;
		return x >= 0 && x < getWidth() && y >= 0 && y < getHeight() ? this : null;
	}

	@Override
	public Vector2 parentToLocalCoordinates(Vector2 parentCoords) {
		final float rotation = this.getRotation();
		final float scaleX = this.getScaleX();
		final float scaleY = this.getScaleY();
		final float childX = this.getX();
		final float childY = this.getY();
		final float originX = this.getOriginX();
		final float originY = this.getOriginY();
		
		if (rotation == 0) {
			if (scaleX == 1 && scaleY == 1) {
				parentCoords.x = parentCoords.x - childX + originX;
				parentCoords.y = parentCoords.y - childY + originY;
			} else {
				parentCoords.x = (parentCoords.x - childX - originX * 0) / scaleX + originX;
				parentCoords.y = (parentCoords.y - childY - originY * 0) / scaleY + originY;
			}
		} else {
			final float cos = (float) Math.cos(rotation * MathUtils.degreesToRadians);
			final float sin = (float) Math.sin(rotation * MathUtils.degreesToRadians);
			final float tox = parentCoords.x - childX - originX * 0;
			final float toy = parentCoords.y - childY - originY * 0;
			parentCoords.x = (tox * cos + toy * sin) / scaleX + originX;
			parentCoords.y = (tox * -sin + toy * cos) / scaleY + originY;
		}
		return parentCoords;
	}
	
	/**
	 * Draws nothing for a null region. The origin is recomputed from the current size on each
	 * draw, so size changes move the anchor point too.
	 */
	protected void draw(Batch batch, float parentAlpha, TextureRegion region) {
		if (region != null) {
			Color color = getColor();
			batch.setColor(color.r, color.g, color.b, color.a * parentAlpha);
			float x = super.getX();
			float y = super.getY();

			if(alignFromTheme==false) {
				this.setOrigin(align);
			} else {
				this.setOrigin(Align.bottomLeft);
			}

			// Flipping uses the texture with the region's coordinates, since that batch.draw
			// overload takes flip flags.
			if ((flipX || flipY)) {
				batch.draw(region.getTexture(), getX() - getOriginX(), getY() - getOriginY(), getOriginX(), getOriginY(), getWidth(), getHeight(), getScaleX(), getScaleY(), getRotation(),
						region.getRegionX(), region.getRegionY(), region.getRegionWidth(), region.getRegionHeight(), flipX, flipY);
			} else {
				batch.draw(region, x - getOriginX(), y - getOriginY(), getOriginX(), getOriginY(), getWidth(), getHeight(), getScaleX(), getScaleY(), getRotation());
			}

			// Resets the batch tint so later draws are not coloured by this actor.
			batch.setColor(1, 1, 1, 1);
		}
	}

	@Override
	public void act(float delta) {
		super.act(delta);
		// Advancing t here lets the region provider pick the frame for elapsed time.
		t += delta;
	}

	@Override
	public void resize(int width, int height, boolean landscape) {

	}

	public abstract RegionProviderInterface getRegionProvider();

	/**
	 * Defaults to zero.
	 */
	public int indices() {
		return 0;
	}

	@Override
	public void setStage(Stage stage) {
		super.setStage(stage);
	}

	@Override
	public String toString() {
		// Includes the identity hash, name and debug flag so log lines can tell actors apart.
		return Integer.toHexString(hashCode()) + "@" + super.toString() + "[" + name + "] " + getDebug();
	}
}
