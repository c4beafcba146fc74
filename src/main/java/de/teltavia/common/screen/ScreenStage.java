/*
 * Base class for libGDX screens that owns the cameras, viewports, sprite batch and scene2d stage,
 * and runs a fixed-step logic loop plus layered drawing on each frame. show() calls create() the
 * first time, then resume(), and installs the input multiplexer. render() measures real elapsed
 * time and waits for Theme to report this screen's assets loaded. It then calls delayedCreate once
 * and runs update() in DT-millisecond steps before drawing the background, stage, zoomed copies,
 * gfx(), debug shapes, gui() and an optional debug line. resize() pushes Theme's scale into both
 * scaled viewports and notifies registered resize clients; subclasses supply update() and may
 * override the empty hooks.
 */
package de.teltavia.common.screen;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.freetype.FreeTypeFontGenerator;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer.ShapeType;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.utils.ScissorStack;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.BufferUtils;
import com.badlogic.gdx.utils.TimeUtils;
import com.badlogic.gdx.utils.viewport.ScreenViewport;
import com.badlogic.gdx.utils.viewport.Viewport;

import de.teltavia.common.CommonConfig;
import de.teltavia.common.actors.StretchActor;
import de.teltavia.common.actors.interfaces.GestureInterface;
import de.teltavia.common.actors.interfaces.ResizeHandlerInterface;
import de.teltavia.common.actors.interfaces.ResizeInterface;
import de.teltavia.common.actors.interfaces.TouchInterface;
import de.teltavia.common.game.AdvancedGame;
import de.teltavia.common.theme.Alignment;
import de.teltavia.common.theme.Theme;

import java.nio.IntBuffer;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public abstract class ScreenStage implements AdvancedScreen,
		ResizeHandlerInterface {
	/**
	 * Shown in the debug line built in render.
	 */
	public static String VERSION = "N/A";

	protected Group topGroup;
	/**
	 * Fixed logic step in milliseconds: render adds elapsed milliseconds to accumulator and
	 * consumes DT per update call, so the default 10 gives 100 updates per second of running time.
	 */
	protected float DT = 10;
	
	/**
	 * Key handed to Theme to ask whether this screen's assets and fonts are loaded.
	 */
	protected int id;
	/**
	 * Guards create and dispose: show creates only while this is false, and dispose returns early
	 * when it is false, so a second dispose does nothing.
	 */
	private boolean isCreated;
	/**
	 * Reset by create; render sets it and calls delayedCreate once, on the first frame that Theme
	 * reports this screen loaded.
	 */
	protected boolean isDelayedCreated;

	protected AdvancedGame game;
	protected SBCStage stage;

	protected InputMultiplexer inputMultiplexer;
	protected SBInputAdapter sbInputAdapter;

	/**
	 * Camera of the normal stage pass and of the debug shapes.
	 */
	protected OrthographicCamera scaleCamera1;
	/**
	 * Camera of the magnified pass; render rewrites its zoom and position for each zoom actor.
	 */
	protected OrthographicCamera scaleCamera2;

	protected OrthographicCamera guiCamera;
	protected ScreenViewport scaleViewport1;
	protected ScreenViewport scaleViewport2;
	protected ScreenViewport guiViewport;
	/**
	 * Set by create and resize; render calls delayedResize on every loaded frame while it stays
	 * true, so an override must clear it (as the default does, or through cleanDirty).
	 */
	protected boolean isDirty;

	protected SpriteBatch batch;
	/**
	 * Nano time of the last render or resume; elapsed time is measured from it.
	 */
	protected long currentTime;
	/**
	 * Milliseconds of real time not yet consumed by update steps.
	 */
	protected float accumulator;
	protected boolean isRunning;
	/**
	 * Logic time in milliseconds, advanced by DT per update step.
	 */
	protected float t;
	protected long freezeTime;
	protected GlyphLayout glyph;

	protected StretchActor backActor;

	protected BitmapFont debugFont;
	protected SpriteBatch debugBatch;
	/**
	 * Logic time of the last debug-string refresh; a negative value forces a refresh on the next
	 * debug frame.
	 */
	protected float debugT = -1;
	protected String debugString = "";
	protected int textureMaxSize;
	protected ShapeRenderer debugGUIShapeRenderer = null;
	protected ShapeRenderer debugShapeRenderer = null;
	protected List<ResizeInterface> resizeNotifyList = null;

	protected List<DebugShapeInterface> debugRenderers = null;

	/**
	 * Both public paths go through here, so resizeNotifyList is never null before dispose clears
	 * it.
	 */
	private ScreenStage() {
		resizeNotifyList = new LinkedList<>();
		isCreated = false;
	}

	public ScreenStage(AdvancedGame game) {
		this();
		this.game = game;
		this.sbInputAdapter = new SBInputAdapter();
	}

	public Group topGroup() {
		return topGroup;
	}

	public AdvancedGame game() {
		return game;
	}

	/**
	 * Needs create to have run, since it uses stage and topGroup. Each call adds one more
	 * listener, and the listener returns true, so key downs reaching topGroup are consumed and
	 * keyEvent runs once per added listener.
	 */
	public void catchBackKey() {
		Gdx.input.setCatchBackKey(true);
		stage.setKeyboardFocus(topGroup);
		topGroup().addListener(new InputListener() {
			@Override
			public boolean keyDown(InputEvent event, int keycode) {
				// on desktop, escape acts as the back key
				if (Gdx.app.getType() == Application.ApplicationType.Desktop && keycode == Input.Keys.ESCAPE) {
					keyEvent(Input.Keys.BACK);
				} else {
					keyEvent(keycode);
				}
				return true;
			}
		});
	}
	
	/**
	 * Hook for key presses caught by catchBackKey; Escape on desktop arrives here as BACK.
	 */
	protected void keyEvent(int keyCode) {
		
	}

	public void releaseBackKey() {
		Gdx.input.setCatchBackKey(false);
	}

	public Stage stage() {
		return stage;
	}

	/**
	 * lazily sets up the debug font, batch and shape renderer
	 */
	protected void createDebugLine() {
		// The null test makes setup run once until disposeDebugRenderer resets the field. The font
		// height is an integer fraction of the window: 1080 px tall gives 27 px. Only the first
		// int of the GL query is read, and the generator is disposed once the font exists.
		if (debugGUIShapeRenderer == null) {
			IntBuffer temp = BufferUtils.newIntBuffer(16);
			Gdx.gl.glGetIntegerv(GL20.GL_MAX_TEXTURE_SIZE, temp);
			textureMaxSize = temp.get(0);
			debugBatch = new SpriteBatch();
			FreeTypeFontGenerator generator = new FreeTypeFontGenerator(
					Gdx.files.internal("font/default.ttf"));
			FreeTypeFontGenerator.FreeTypeFontParameter parameter = new FreeTypeFontGenerator.FreeTypeFontParameter();
			parameter.size = debugFontHeight = Gdx.graphics.getHeight() / 40;

			debugFont = generator.generateFont(parameter);
			debugFont.setColor(colorFGDebug);
			generator.dispose();
			debugGUIShapeRenderer = new ShapeRenderer();
			debugT = -1;
		}
	}

	@Override
	public int id() {
		return id;
	}

	@Override
	public void setId(int id) {
		this.id = id;
	}

	/**
	 * Both interfaces are forwarded only while the adapter exists; the public constructor always
	 * creates it.
	 */
	public void setTouchInterface(TouchInterface ti, GestureInterface gi) {
		if (sbInputAdapter != null)
			sbInputAdapter.setTouchInterface(ti);
		if (sbInputAdapter != null)
			sbInputAdapter.setGestureInterface(gi);
	}

	/**
	 * default create of screen
	 */
	public void create() {
		// Viewports and batch must exist before the stage is built from them. Timing is reset so
		// the first render measures elapsed time from here.
		scaleCamera1 = new OrthographicCamera ();
		scaleCamera2 = new OrthographicCamera ();
		guiCamera = new OrthographicCamera ();

		scaleViewport1 = new ScreenViewport(scaleCamera1);
		scaleViewport2 = new ScreenViewport(scaleCamera2);
		guiViewport = new ScreenViewport(guiCamera);

		batch = new SpriteBatch();

		glyph = new GlyphLayout();

		stage = new SBCStage(scaleViewport1, scaleViewport2, batch);

		inputMultiplexer = new InputMultiplexer();
		inputMultiplexer.addProcessor(stage);
		backActor = new StretchActor (this, "background");

		topGroup = new Group();
		stage.addActor(topGroup);
		stage.setKeyboardFocus(topGroup);

		isRunning = true;
		currentTime = TimeUtils.nanoTime();
		accumulator = 0;
		t = 0;

		isCreated = true;
		isDirty = true;
		isDelayedCreated = false;
	}

	public Viewport scaledViewPort() {
		return scaleViewport1;
	}

	@Override
	public void addResizeClient(ResizeInterface ri) {
		// Remove-then-add keeps one entry per client (by equals) and moves a re-registered client
		// to the end, so it is notified last.
		resizeNotifyList.remove(ri);
		resizeNotifyList.add(ri);
	}

	/**
	 * fixed-step logic update, called with the current time and the step size
	 */
	protected abstract void update(float time, float deltaTime);

	/**
	 * this will be called on every draw, after the stage is drawn
	 */
	protected void gfx(float deltaTime) {
	}

	/**
	 * this will be called on every draw, after batch is setup AND SPRITEBATCH HAS
	 * BEGUN
	 */
	protected void gui(SpriteBatch batch, float deltaTime) {
	}

	protected void cleanDirty() {
		isDirty = false;
	}

	protected void delayedResize(float width, float height) {
		// Default only clears the dirty flag; overrides that relayout must still clear it.
		isDirty = false;
	}

	private static final Color colorFGDebug = Color.WHITE;
	private static final Color colorBGDebug = new Color(0, 1, 0, 0.25f);
	private int debugFontHeight = 0;

	protected void debugGui(SpriteBatch batch, ShapeRenderer shapeRenderer, float deltaTime) {
	}

	/**
	 * Font and batch are disposed only together with the GUI shape renderer because
	 * createDebugLine creates all three at once.
	 */
	private void disposeDebugRenderer() {
		if (debugGUIShapeRenderer != null) {
			debugFont.dispose();
			debugBatch.dispose();

			debugGUIShapeRenderer.dispose();
		}
		debugGUIShapeRenderer = null;
		if (debugShapeRenderer != null)
			debugShapeRenderer.dispose();
		debugShapeRenderer = null;
	}

	@Override
	public void dispose() {
		if (!isCreated)
			return;
		isCreated = false;
		resizeNotifyList.clear();
		stage.dispose();
		batch.dispose();
		disposeDebugRenderer();
	}

	@Override
	public void resize(int width, int height) {
		// Resize before create is ignored, since the cameras do not exist yet.
		if (scaleCamera1 == null || scaleViewport1 == null) return;

		// Theme is resized first so that scale() and isLandscape() reflect the new size for the
		// clients and viewports below.
		Theme.it().resize(width, height);
		float s = Theme.it().scale();
		for (ResizeInterface ri : resizeNotifyList) {
			ri.resize(width, height, Theme.it().isLandscape());
		}
		// Units per pixel is the inverse of the scale: scale 2 gives 0.5, so a 1000 px wide screen
		// shows 500 world units and content appears twice as large.
		scaleViewport1.setUnitsPerPixel(1 / s);
		scaleViewport1.update(width, height, false);
		scaleViewport2.setUnitsPerPixel(1 / s);
		scaleViewport2.update(width, height, false);

		// Viewports were updated without centering, so the cameras are placed at the origin, which
		// puts world 0,0 at the screen centre.
		scaleCamera1.position.set(0, 0, 0);
		scaleCamera1.update();
		scaleCamera2.position.set(0, 0, 0);
		// Starting zoom only; the zoom pass in render overwrites it with zoomFactor.
		scaleCamera2.zoom = 0.75f;
		scaleCamera2.update();

		guiViewport.update(width, height, false);
		guiCamera.position.set(0, 0, 0);
		guiCamera.update();

		isDirty = true;
		// The background covers exactly the screen rectangle of the first scaled viewport.
		backActor.setBounds(scaleViewport1.getScreenX(), scaleViewport1.getScreenY(),
				scaleViewport1.getScreenWidth(), scaleViewport1.getScreenHeight());
	}

	@Override
	public void show() {
		if (!isCreated)
			create();
		resume();
		Gdx.input.setInputProcessor(inputMultiplexer);
	}

	@Override
	public void hide() {
		pause();
	}

	@Override
	public void pause() {
		isRunning = false;
		// Stops the accumulator from growing. render keeps moving currentTime each frame and
		// resume resets it, so paused time is never caught up.
		freezeTime = TimeUtils.nanoTime();
	}

	@Override
	public void resume() {
		isRunning = true;
		currentTime = TimeUtils.nanoTime();
	}

	public boolean isRunning() {
		return isRunning;
	}

	public boolean isScreenLoaded() {
		boolean mainLoaded = Theme.it().isLoaded(id());
		boolean fontLoaded = Theme.it().isLoadedFont(id());
		return fontLoaded && mainLoaded;
	}

	private static final float ZOOM = 0.775f;
	private Map<Actor, Rectangle> zoomActors = null;
	private Map<Actor, Rectangle> zoomCorrectors = null;

	public void setZoom(Actor actor, float safeZoneX, float safeZoneY, float safeZoneW, float safeZoneH,
			float correctionX, float correctionY, float correctionW, float correctionH) {
		// Rectangles are reused per actor, so a repeated call overwrites the values in place. The
		// clip area is the safe zone shifted by correction times (1 - zoom). For example, zoom
		// 0.775 and correctionX 100 move x left by 22.5. The shift uses the zoom factor at call
		// time, and the area is keyed by the actor's hashCode.
		if (zoomActors == null)
			zoomActors = new HashMap<>();
		if (zoomCorrectors == null)
			zoomCorrectors = new HashMap<>();
		Rectangle r = null;
		if (!zoomActors.containsKey(actor)) {
			r = new Rectangle();
			zoomActors.put(actor, r);
		} else
			r = zoomActors.get(actor);
		Rectangle r2 = null;
		if (!zoomCorrectors.containsKey(actor)) {
			r2 = new Rectangle();
			zoomCorrectors.put(actor, r2);
		} else
			r2 = zoomCorrectors.get(actor);

		r.x = safeZoneX;
		r.y = safeZoneY;
		r.width = safeZoneW;
		r.height = safeZoneH;

		r2.x = correctionX;
		r2.y = correctionY;
		r2.width = correctionW;
		r2.height = correctionH;

		Rectangle r3 = new Rectangle();
		float z = zoomFactor;
		r3.x = r.x - correctionX * (1 - z);
		r3.y = r.y - correctionY * (1 - z);
		r3.width = r.width;
		r3.height = r.height;
		stage.setClipArea(actor.hashCode(), r3);
	}

	public void clearZoom() {
		// With no zoom actors, render skips the magnified pass.
		zoomActors = null;
		stage.clearClipAreas();
	}

	@Override
	public void render(float deltaTime) {
		// Hooks get the raw frame delta in milliseconds, while the logic loop uses its own
		// nano-time measurement.
		float deltaTimeMs = Gdx.graphics.getRawDeltaTime() * 1000.f; // s -> ms
		long newTime = TimeUtils.nanoTime();
		float elapsedMs = (newTime - currentTime) / 1000.0f / 1000.0f;
		currentTime = newTime;

		if (Theme.it().isLoaded(id())) {
			if (!isDelayedCreated) {
				isDelayedCreated = true;
				delayedCreate();
			}
			if (isDirty)
				delayedResize(Theme.it().screenWidth(), Theme.it().screenHeight());
			// tick runs once per loaded frame even while paused, with the unchanged logic time.
			tick(t);
			if (isRunning) {
				accumulator += elapsedMs;
				// At most 100 steps per frame (1000 ms at DT 10). The remainder stays in
				// accumulator, so after a 2500 ms stall 100 steps run now and 1500 ms wait for
				// later frames.
				int maxLoop = 100;
				while (accumulator >= DT && maxLoop > 0) {
					update(t, DT);
					accumulator -= DT;
					t += DT;
					maxLoop--;
				}
			}
		}

		if (Theme.it().isLoaded(id())) {
			Gdx.gl.glClearColor(0f, 0f, 0f, 1f);
			Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
		} else {
			Gdx.gl.glClearColor(0, 0, 0, 1f);
			Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
		}

		// Theme is updated every frame, also while this screen is still loading.
		Theme.it().update(deltaTime);
		boolean mainLoaded = Theme.it().isLoaded(id());
		boolean fontLoaded = Theme.it().isLoadedFont(id());

		if (!mainLoaded) {
			// Pixel projection with its origin at the bottom left, sized to the scaled viewport's
			// screen area.
			batch.setProjectionMatrix(batch.getProjectionMatrix().setToOrtho2D(0, 0, scaleViewport1.getScreenWidth(), scaleViewport1.getScreenHeight()));
			if (Theme.it().manager().isLoaded(backActor.filename())) {
				// Progress is loaded assets over global plus own pending sizes. With 3 loaded of 4
				// + 2 the alpha is 0.5; when both sizes are 0, the denominator becomes 1.
				int toGoGlobal = Theme.it().assetSize(null);
				int toGoOwn = Theme.it().assetSize(id());
				if (toGoGlobal == 0 && toGoOwn == 0) {
					toGoGlobal = 1;
					toGoOwn = 0;
				}
				// fade the background in with the loading progress
				float global = Math.min(1, ((float) Theme.it().manager().getLoadedAssets() / (toGoGlobal + toGoOwn)));
				batch.begin();
				batch.setColor(new Color(1, 1, 1, global));
				backActor.draw(batch, global);
				batch.end();
			}
		} else {
			batch.setProjectionMatrix(batch.getProjectionMatrix().setToOrtho2D(0, 0, scaleViewport1.getScreenWidth(), scaleViewport1.getScreenHeight()));

			batch.begin();
			batch.setColor(new Color(1, 1, 1, 1));
			backActor.draw(batch, 1f);
			batch.end();
			// relevant for shaperenderer
			scaleCamera1.update();
			batch.setProjectionMatrix(scaleCamera1.combined);
			scaleCamera1.update();
			// The stage draws first with viewport index 1; the zoom pass switches to 2 and back.
			stage.setViewport(1);
			
			stage.draw();
			
			// The pass runs only if at least one registered actor is visible, but then loops over
			// every registered actor.
			if (zoomActors != null) {
				boolean isZoom = false;
				for (Actor actor : zoomActors.keySet()) {
					if (actor.isVisible()) {
						isZoom = true;
						break;
					}
				}
				if (isZoom) {
					float z = zoomFactor;
					// Flushes pending sprites before the projection and scissors change, so they
					// keep the old matrix.
					batch.flush();
					scaleCamera2.zoom = z;
					scaleCamera2.update();
					for (Actor actor : zoomActors.keySet()) {
						Rectangle rIn = zoomActors.get(actor);
						Rectangle r = zoomCorrectors.get(actor);
						rIn.getCenter(tmpV2c);
						// Placing the camera at the safe-zone centre times (1 - zoom) keeps that
						// centre fixed on screen while the camera magnifies around it.
						scaleCamera2.position.x = tmpV2c.x * (1f - z);
						scaleCamera2.position.y = tmpV2c.y * (1f - z);

						scaleCamera2.update();
						rIn.getCenter(tmpV2);
						// The clip is the safe zone scaled by the zoom, minus 1.25 × zoom × the
						// correction size. For a width of 200, zoom 0.775 and correction width 40,
						// this gives 155 - 38.75 = 116.25.
						clipV2.setSize(rIn.getWidth() * z - 1.25f * zoomFactor * r.width,
								rIn.getHeight() * z - 1.25f * zoomFactor * r.height);
						clipV2.setCenter(tmpV2);
						ScissorStack.calculateScissors(scaleCamera2, batch.getTransformMatrix(), clipV2, scissorsV);
						batch.setProjectionMatrix(scaleCamera2.combined);
						stage.setViewport(2);
						boolean isVisibleCache = actor.isVisible();
						// The actor is hidden while the stage is drawn magnified inside the
						// scissor, then its own visibility is restored.
						actor.setVisible(false);
						ScissorStack.pushScissors(scissorsV);
						scaleCamera2.position.x += r.x * (1f - z); // correct scissor
						scaleCamera2.position.y += r.y * (1f - z); // correct scissor
						scaleCamera2.update();
						stage.draw();
						// Must flush before popping so that the batched magnified sprites are
						// clipped by the scissor.
						batch.flush();
						ScissorStack.popScissors();
						actor.setVisible(isVisibleCache);
					}
					stage.setViewport(1);
				}
			}

			gfx(deltaTimeMs);
			// Debug shapes use the world camera in two passes, filled then line, and each
			// registered renderer is called once per pass with that shape type.
			if (debugShapeRenderer != null) {
				Gdx.gl.glEnable(GL20.GL_BLEND);
				Gdx.gl.glBlendFunc(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
				debugShapeRenderer.setProjectionMatrix(scaleCamera1.combined);
				debugShapeRenderer.begin(ShapeType.Filled);
				for (DebugShapeInterface dsi : debugRenderers)
					dsi.draw(debugShapeRenderer, ShapeType.Filled);
				debugShapeRenderer.end();
				debugShapeRenderer.begin(ShapeType.Line);
				for (DebugShapeInterface dsi : debugRenderers)
					dsi.draw(debugShapeRenderer, ShapeType.Line);
				debugShapeRenderer.end();
				Gdx.gl.glDisable(GL20.GL_BLEND);
			}

			if (fontLoaded) {
				// GUI projection in screen pixels centred on the origin: 800×600 spans x from -400
				// to 400 and y from -300 to 300.
				batch.setProjectionMatrix(batch.getProjectionMatrix().setToOrtho2D(-guiViewport.getScreenWidth() / 2,
						-guiViewport.getScreenHeight() / 2, guiViewport.getScreenWidth(), guiViewport.getScreenHeight()));
				batch.begin();
				gui(batch, deltaTimeMs);
				batch.end();
			}
		}
		// The debug overlay is drawn even while assets are still loading.
		if (CommonConfig.instance().DEBUG_GUI()) {
			createDebugLine();
			debugBatch.setProjectionMatrix(debugBatch.getProjectionMatrix().setToOrtho2D(0, 0, Gdx.graphics.getWidth(),
					Gdx.graphics.getHeight()));
			debugGUIShapeRenderer.setProjectionMatrix(debugGUIShapeRenderer.getProjectionMatrix().setToOrtho2D(0, 0,
					Gdx.graphics.getWidth(), Gdx.graphics.getHeight()));

			Gdx.gl.glEnable(GL20.GL_BLEND);
			Gdx.gl.glBlendFunc(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
			debugGUIShapeRenderer.begin(ShapeType.Filled);
			debugGUIShapeRenderer.setColor(colorBGDebug);
			debugGUIShapeRenderer.rect(0, Gdx.graphics.getHeight() - debugFontHeight, Gdx.graphics.getWidth(),
					debugFontHeight);
			debugGUIShapeRenderer.end();
			Gdx.gl.glDisable(GL20.GL_BLEND);

			// Refreshed every 1000 ms of logic time. Since t advances only while running, the text
			// stays frozen when paused, except for the forced first build. Heap sizes are divided
			// by 1000 and shown with k.
			if (t - debugT > 1000 || debugT < 0) {
				long mJavaH = Gdx.app.getJavaHeap() / 1000;
				long mNativeH = Gdx.app.getNativeHeap() / 1000;
				int loaded = Theme.it().manager().getLoadedAssets();
				debugString = String.format(Locale.US,
						"FPS: %d  %.0fx%.0f[%.2f]%s %dk/%dk ld=%d tx=%d %s %s",
						Gdx.graphics.getFramesPerSecond(),
						Theme.it().screenWidth(), Theme.it().screenHeight(), Theme.it().scale(), Theme.it().isLandscape() ? "L" : "P",
						mJavaH, mNativeH, loaded,
						textureMaxSize, VERSION, CommonConfig.GDXVERSION);
				debugT = t;
			}
			debugBatch.begin();
			debugFont.draw(debugBatch, debugString, 0, Gdx.graphics.getHeight());
			debugBatch.end();
			// Called after debugBatch has ended, so an override must begin its own batch.
			debugGui(debugBatch, debugGUIShapeRenderer, deltaTimeMs);
		}
	}

	public float time() {
		return t;
	}

	protected void tick(float logicTime) {
		// Forwards the frame's logic time to the game when one was given.
		if (this.game != null)
			this.game.tick(logicTime);
	}

	/**
	 * use this for labels instead sprite-font
	 */
	public void drawText(BitmapFont font, String txt, float x, float y, float width, Color color, Alignment alignment, int line) {
		// Position and width are in scaled units and are multiplied by Theme's scale. Draws
		// through this screen's batch, so it must be called between begin and end, as inside gui.
		// The text is not wrapped.
		x = x * Theme.it().scale();
		y = y * Theme.it().scale();
		width = width * Theme.it().scale();
		float h = font.getLineHeight();
		// The three steps map CENTER variants to center, LEFT to left and RIGHT to right; any
		// other alignment stays left.
		int align = alignment != Alignment.FONT_CENTER && alignment != Alignment.FONT_CENTER_MIDDLE ? Align.left : Align.center;
		align = alignment != Alignment.FONT_LEFT && alignment != Alignment.FONT_LEFT_MIDDLE ? align : Align.left;
		align = alignment != Alignment.FONT_RIGHT && alignment != Alignment.FONT_RIGHT_MIDDLE ? align : Align.right;
		glyph.setText(font, txt, color, width, align, false);
		float r = (line * h + (alignment == Alignment.FONT_CENTER_MIDDLE || alignment == Alignment.FONT_LEFT_MIDDLE
				|| alignment == Alignment.FONT_RIGHT_MIDDLE ? h * 0.5f : 0f));
		font.draw(batch, glyph, x, y - r);
	}

	public void drawWrappedText(BitmapFont font, String txt, float x, float y, float width, Color color, Alignment alignment, int line) {
		// Same layout as drawText, but the glyph layout wraps lines at the scaled width.
		x = x * Theme.it().scale();
		y = y * Theme.it().scale();
		width = width * Theme.it().scale();
		float h = font.getLineHeight();
		int align = alignment != Alignment.FONT_CENTER && alignment != Alignment.FONT_CENTER_MIDDLE ? Align.left : Align.center;
		align = alignment != Alignment.FONT_LEFT && alignment != Alignment.FONT_LEFT_MIDDLE ? align : Align.left;
		align = alignment != Alignment.FONT_RIGHT && alignment != Alignment.FONT_RIGHT_MIDDLE ? align : Align.right;
		glyph.setText(font, txt, color, width, align, true);
		float r = (line * h + (alignment == Alignment.FONT_CENTER_MIDDLE || alignment == Alignment.FONT_LEFT_MIDDLE
				|| alignment == Alignment.FONT_RIGHT_MIDDLE ? h * 0.5f : 0f));
		font.draw(batch, glyph, x, y - r);
	}

	public void addDebugRenderer(DebugShapeInterface dsi) {
		if (debugRenderers == null)
			debugRenderers = new LinkedList<>();
		debugRenderers.add(dsi);
		// The shape renderer is created with the first debug renderer; render draws debug shapes
		// only while it exists.
		if (debugShapeRenderer == null)
			debugShapeRenderer = new ShapeRenderer();
	}

	public void removeDebugRenderer(DebugShapeInterface dsi) {
		if (debugRenderers == null)
			return;
		debugRenderers.remove(dsi);
		// Removing the last renderer disposes the shared shape renderer and nulls the list; the
		// next add creates both again.
		if (debugRenderers.size() == 0) {
			debugRenderers = null;
			if (debugShapeRenderer != null) {
				debugShapeRenderer.dispose();
				debugShapeRenderer = null;
			}
			Gdx.app.debug(this.getClass().getSimpleName(), "Clearing out debug renderers.");
		}
	}
	
	/**
	 * Hook run once per create, on the first frame this screen's assets are loaded, before update
	 * begins.
	 */
	protected void delayedCreate() {
		
	}

	public void fling(float velocityX, float velocityY, int button) { }

	/**
	 * Takes effect on the next zoom pass; clip areas registered earlier by setZoom keep the old
	 * factor.
	 */
	public void setZoomFactor(float z) { zoomFactor = z; }
	
	private float zoomFactor = ZOOM;
	
	/**
	 * Reused scratch objects for the zoom pass, avoiding per-frame allocation.
	 */
	private final Vector2 tmpV2c = new Vector2();
	private final Rectangle scissorsV = new Rectangle();
	private final Rectangle clipV2 = new Rectangle();
	private final Vector2 tmpV2 = new Vector2();
}
