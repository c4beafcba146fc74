/*
 * Shows a help page built from scene2d actors and draws a credit text with version numbers over it
 * every frame. create builds a group tree with a title, one text box, five help images and two
 * symbol buttons, and only the return button is visible. Leaving runs through a small state
 * machine: the Back key or the return button stores a target screen and switches to LEAVE, whose
 * transition switches the game to that screen. show and resume reset the state to NOP and then
 * enter, which registers this screen for state changes and moves to INIT. hide unregisters it
 * again.
 */
package de.teltavia.lskat.screen;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.utils.I18NBundle;

import de.teltavia.common.CommonConfig;
import de.teltavia.common.Version;
import de.teltavia.common.actors.FillSActor;
import de.teltavia.common.actors.SymbolSActor;
import de.teltavia.common.actors.TextureSActor;
import de.teltavia.common.actors.interfaces.ButtonInterface;
import de.teltavia.common.actors.interfaces.TouchInterface;
import de.teltavia.common.game.AdvancedGame;
import de.teltavia.common.model.State;
import de.teltavia.common.model.StateInterface;
import de.teltavia.common.renderer.ThemePropertyDebugRenderer;
import de.teltavia.common.renderer.ViewportDebugRenderer;
import de.teltavia.common.screen.ScreenStage;
import de.teltavia.common.theme.Theme;
import de.teltavia.common.theme.ThemeProperty;
import de.teltavia.lskat.Config;
import de.teltavia.lskat.screen.state.GenericStateEnum;

public class HelpScreen extends ScreenStage
    implements StateInterface<GenericStateEnum>, ButtonInterface, TouchInterface {

  /**
   * Button ids serve both as indices into symbolActor and as the ids handed to each SymbolSActor,
   * which buttonChanged switches on.
   */
  private static final int SYMBOL_RETURN = 0;
  private static final int SYMBOL_GOOGLE = 1;
  /**
   * Sizes the button array, so it must be one more than the highest id.
   */
  private static final int SYMBOL_AMOUNT = 2;
  private SymbolSActor[] symbolActor;
  private Group topGroup;
  private Group menuGroup;
  private TextureSActor titleActor;
  private TextureSActor[] decoActor;
  private FillSActor[] fillActor;

  private State<GenericStateEnum> screenState = null;

  private ViewportDebugRenderer debugRenderer = null;
  /**
   * Stays -1 while no target is chosen; it must be set before switching to LEAVE, because
   * transition_leave reads it.
   */
  private int nextScreen = -1;

  public HelpScreen(AdvancedGame parent) {
    super(parent);
  }

  @Override
  public boolean drag(Actor source, float x, float y, float dx, float dy, int pointer) {
    return false;
  }


  @Override
  public boolean dragged(Actor source, float x, float y, float dx, float dy, int pointer) {
    return false;
  }

  @Override
  public void create() {
    super.create();
    topGroup = new Group();
    stage.addActor(topGroup);
    menuGroup = new Group();
    topGroup.addActor(menuGroup);
    titleActor = new TextureSActor(this, "title");
    topGroup.addActor(titleActor);
    fillActor = new FillSActor[1];
    fillActor[0] = new FillSActor(this, "textBox(help)");
    for (int pos = 0; pos < fillActor.length; pos++) {
      menuGroup.addActor(fillActor[pos]);
    }
    decoActor = new TextureSActor[5];
    decoActor[0] = new TextureSActor(this, "helpSequence(help)");
    decoActor[1] = new TextureSActor(this, "helpTrump(help)");
    decoActor[2] = new TextureSActor(this, "helpPlay(help)");
    decoActor[3] = new TextureSActor(this, "helpValues(help)");
    decoActor[4] = new TextureSActor(this, "helpScore(help)");
    for (int pos = 0; pos < decoActor.length; pos++) {
      menuGroup.addActor(decoActor[pos]);
    }
    symbolActor = new SymbolSActor[SYMBOL_AMOUNT];
    symbolActor[SYMBOL_RETURN] = new SymbolSActor(this, "symbolReturn(help)", "128",
                                                  SYMBOL_RETURN, false);
    symbolActor[SYMBOL_GOOGLE] = new SymbolSActor(this, "symbolGoogle(help)", "128",
                                                  SYMBOL_GOOGLE, false);
    for (int pos = 0; pos < symbolActor.length; pos++) {
      menuGroup.addActor(symbolActor[pos]);
      symbolActor[pos].setButtonListener(this);
    }
    symbolActor[SYMBOL_GOOGLE].setVisible(false);
    if (Config.instance().DEBUG_GUI()) {
      ThemePropertyDebugRenderer r1 = new ThemePropertyDebugRenderer(this, "textWindow(help)");
      ThemePropertyDebugRenderer r2 = new ThemePropertyDebugRenderer(this, "textBox(help)");
      r2.clearTexture();

    }
    // Key events reach this listener because topGroup is given keyboard focus below. It returns
    // true for every key, so all keys are consumed here.
    topGroup.addListener(new InputListener() {
      @Override
      public boolean keyDown(InputEvent event, int keycode) {
        if (keycode == Input.Keys.BACK) {
          nextScreen = Config.ID_SCREEN_MENU;
          screenState.set(GenericStateEnum.LEAVE);
        }
        return true;
      }
    });
    stage.setKeyboardFocus(topGroup);
    // Created at the end of create; show sets it to NOP again before enter.
    screenState = new State<>();
    screenState.set(GenericStateEnum.NOP);
  }

  @Override
  public void dispose() {
    super.dispose();
    if (debugRenderer != null) {
      debugRenderer.dispose();
      debugRenderer = null;
    }

  }

  @Override
  public void resize(int vpWidth, int vpHeight) {
    super.resize(vpWidth, vpHeight);
  }

  @Override
  public void show() {
    super.show();
    screenState.set(GenericStateEnum.NOP);
    enter();
  }

  private void enter() {
    // Catching the back key lets the listener in create handle Back instead of the platform acting
    // on it.
    Gdx.input.setCatchBackKey(true);
    // This screen is registered as the receiver before INIT is set, and transition reacts to both
    // INIT and LEAVE.
    screenState.setNotify(this);
    screenState.set(GenericStateEnum.INIT);
  }

  @Override
  public void hide() {
    // Unregistered while hidden, so state changes no longer reach transition on this screen.
    screenState.setNotify(null);
    super.hide();
  }

  @Override
  public void pause() {
    super.pause();
    leave();
  }

  private void leave() {

  }

  @Override
  public void resume() {
    super.resume();
    // Resuming repeats the reset and enter steps of show.
    screenState.set(GenericStateEnum.NOP);
    enter();
  }

  @Override
  protected void gfx(float delta) {
  }

  @Override
  protected void gui(SpriteBatch batch, float delta) {
    super.gui(batch, delta);
    // The credit text is placed in the "textWindow(help)" theme area: its region names the font,
    // and its width is the wrap width.
    ThemeProperty p = Theme.it().get("textWindow(help)");
    String font = p.region;
    float x = Theme.it().x(p);
    float y = Theme.it().y(p);
    float maxWidth = Theme.it().dx(p);
    I18NBundle text = Theme.it().bundle("i18n_help");
    // The credit is filled with the game version, the libGDX version and the common library
    // version, in that order.
    String credit = text
      .format("credit", Config.VERSION, CommonConfig.GDXVERSION, Version.version());
    drawWrappedText(Theme.it().ttfFont(font), credit, x, y, maxWidth, Color.WHITE, p.align,
                       0);
  }

  @Override
  protected void update(float time, float delta) {
    // The state machine advances with the running time before the stage's actors act for the frame
    // delta.
    screenState.update(time);
    stage.act(delta);
  }

  private void transition_init() {
  }


  @Override
  public void execute(GenericStateEnum current) {
  }

  private void transition_leave() {
    game.setScreen(nextScreen);
    // Cleared after the switch, so a later LEAVE needs a new target first.
    nextScreen = -1;
  }

  @Override
  public void transition(GenericStateEnum oldState, GenericStateEnum newState) {
    if (newState == GenericStateEnum.INIT) {
      transition_init();
    }
    if (newState == GenericStateEnum.LEAVE) {
      transition_leave();
    }
  }

  /**
   * Only the button id matters; status and pointer are ignored, so each reported change of a
   * button triggers its action.
   */
  @Override
  public void buttonChanged(int buttonId, boolean status, int pointer) {
    switch (buttonId) {
      case SYMBOL_RETURN: {
        nextScreen = Config.ID_SCREEN_MENU;
        screenState.set(GenericStateEnum.LEAVE);
        break;
      }
      case SYMBOL_GOOGLE: {
        // This target is the help screen itself.
        nextScreen = Config.ID_SCREEN_HELP;
        screenState.set(GenericStateEnum.LEAVE);
        break;
      }
    }
  }

  /**
   * The touch callbacks return false, so these events are not consumed by this screen.
   */
  @Override
  public boolean touchDown(Actor source, float x, float y, int pointer) {
    return false;
  }

  @Override
  public boolean touchUp(Actor source, float x, float y, int pointer) {
    return false;
  }

  @Override
  public boolean touched(Actor source, int pointer) {
    return false;
  }
}
