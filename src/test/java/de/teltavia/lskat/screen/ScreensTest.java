/*
 * Starts the app through AppDriver and walks to the welcome, menu and help screens as a user
 * would, checking what each one draws. assertShown checks every actor of the current screen for a
 * region and a size. assertCleanLog scans the Robolectric log for missing properties and
 * exceptions, and MenuJobsTest calls it too. The welcome test follows the dealt cards along theme
 * paths and watches the comet particle effect. Another builds actors from names missing from the
 * theme to check that they still build and draw.
 */
package de.teltavia.lskat.screen;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.TextureAtlas.AtlasRegion;
import com.badlogic.gdx.math.CatmullRomSpline;
import com.badlogic.gdx.math.Vector2;

import de.teltavia.common.CommonConfig;
import de.teltavia.common.Version;
import de.teltavia.common.actors.AnimationSActor;
import de.teltavia.common.actors.CascadeSActor;
import de.teltavia.common.actors.ParticleActor;
import de.teltavia.common.actors.SActor;
import de.teltavia.common.actors.SymbolSActor;
import de.teltavia.common.actors.TextScrollActor;
import de.teltavia.common.actors.TextureSActor;
import de.teltavia.common.actors.regions.RegionProviderInterface;
import de.teltavia.common.screen.ScreenStage;
import de.teltavia.common.theme.PathProperty;
import de.teltavia.common.theme.Theme;
import de.teltavia.common.theme.ThemeProperty;
import de.teltavia.lskat.Config;
import de.teltavia.lskat.actor.CardActor;
import de.teltavia.lskat.android.AppDriver;
import de.teltavia.lskat.model.WorldState;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import static org.junit.Assert.*;

/**
 * What each screen shows once reached from the start as a user would: its actors have regions and
 * sizes, and the game logs no missing theme property or exception on the way.
 */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
    private AppDriver app;

    @Before
    public void start() {
        // Clears entries from earlier tests so stop judges only this run.
        ShadowLog.clear();
        app = new AppDriver();
    }

    @After
    public void stop() {
        try {
            assertCleanLog();
        } finally {
            app.close();
        }
    }

    /**
     * Every visible SActor of the current screen shows a region at a size, and so does every visible
     * layer of a CascadeSActor but a button's pressed overlay; gives their number.
     */
    static int assertShown(AppDriver app) {
        return app.gl(() -> {
            List<SActor> actors = app.all(SActor.class);
            for (SActor a : actors) {
                RegionProviderInterface r = a.getRegionProvider();
                // A missing region provider turns into null, so the assertion fails with the
                // actor's name instead of throwing.
                assertNotNull("region of " + a.getName(), r == null ? null : r.getRegion(0));
                assertTrue("size of " + a.getName(), a.getWidth() > 0 && a.getHeight() > 0);
                if (a instanceof CascadeSActor) {
                    RegionProviderInterface[] ch = ((CascadeSActor) a).children();
                    // a button's last child is its pressed overlay, drawn only while pressed
                    for (int i = 0; i < ch.length - (a instanceof SymbolSActor ? 1 : 0); i++)
                        if (ch[i].isVisible()) assertNotNull(a.getName() + " child " + ch[i].name(), ch[i].getRegion(0));
                }
            }
            // Callers use the count as a lower bound, such as more than 32 on the welcome screen.
            return actors.size();
        });
    }

    /** The game's log names no missing property and no exception. */
    static void assertCleanLog() {
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            // String.valueOf turns a null message into text, so the contains checks still run.
            String m = String.valueOf(item.msg);
            // Any logged throwable fails at once, whatever its message.
            assertNull(item.tag + ": " + m, item.throwable);
            assertFalse(item.tag + ": " + m, m.contains("not found") || m.contains("Cannot load property")
                    || m.contains("Exception"));
        }
    }

    @Test
    public void welcomeDealsCardsAlongThePathsAndRunsTheComet() {
        app.waitScreen(Config.ID_SCREEN_WELCOME);
        // Waits until all 32 cards exist before their positions are read.
        app.waitFor("cards dealt", 5000, () -> app.all(CardActor.class).size() == 32);
        app.gl(() -> {
            List<CardActor> cards = app.all(CardActor.class);
            CatmullRomSpline<Vector2> left = spline("leftPath(welcome)");
            CatmullRomSpline<Vector2> right = spline("rightPath(welcome)");
            for (CardActor c : cards) {
                Vector2 p = new Vector2(c.getX(), c.getY());
                // Each card must lie within 2 units of the nearer of the two theme paths.
                float d = Math.min(distance(left, p), distance(right, p));
                assertTrue("card at " + p + " off the paths by " + d, d < 2);
                assertNotNull(c.child(CardActor.ID_FRONT).getRegion(0));
                assertNotNull(c.child(CardActor.ID_BACK).getRegion(0));
            }
            return null;
        });
        // More than 32 actors means something beyond the cards is shown as well.
        assertTrue(assertShown(app) > 32);
        ParticleActor comet = app.find(ParticleActor.class, a -> true);
        assertNotNull("comet shown", comet);
        Vector2 start = app.gl(() -> new Vector2(comet.getX(), comet.getY()));
        // Only a change of position is checked, on either axis.
        app.waitFor("comet moves", 5000, () -> comet.getX() != start.x || comet.getY() != start.y);
        app.gl(() -> {
            // The effect is looked up in the theme's asset manager under the file name of the
            // comet property.
            ParticleEffect effect = Theme.it().manager().get(Theme.it().filename("particleComet(welcome)"));
            assertTrue("comet emits", effect.getEmitters().first().getActiveCount() > 0);
            return null;
        });
    }

    private static CatmullRomSpline<Vector2> spline(String name) {
        PathProperty path = Theme.it().getPath(name);
        // The path points come from the theme; continuous closes the spline back to its first
        // point.
        return new CatmullRomSpline<>(Theme.it().getPathAsVector2Array(path), path.continuous);
    }

    private static float distance(CatmullRomSpline<Vector2> spline, Vector2 p) {
        float min = Float.MAX_VALUE;
        Vector2 v = new Vector2();
        // Samples 2001 points, at t = 0, 1/2000 and so on up to 1, and keeps the least distance,
        // so a point lying between samples reads slightly farther than it is.
        for (int i = 0; i <= 2000; i++) min = Math.min(min, spline.valueAt(v, i / 2000f).dst(p));
        return min;
    }

    @Test
    public void menuShowsScoresOptionsAndAward() {
        app.waitScreen(Config.ID_SCREEN_WELCOME);
        app.gl(() -> {
            WorldState w = (WorldState) app.game().getWorldState();
            // Set before the menu is built, so it shows these values; 307 gives a three-digit
            // score.
            w.scoreHumanAI[0] = 307;
            w.gameCounter = 500;
            return null;
        });
        app.tapSymbol(0);
        app.waitScreen(Config.ID_SCREEN_MENU);
        app.device.waitMillis(200);
        assertTrue(assertShown(app) > 10);
        app.gl(() -> {
            List<TextureSActor> digits = new ArrayList<>();
            for (TextureSActor a : app.all(TextureSActor.class)) {
                // Each digit is its own actor with the same name, and their order in the stage
                // gives the digit order.
                if (a.getName().equals("large_number_human_0")) digits.add(a);
            }
            assertEquals(3, digits.size());
            StringBuilder shown = new StringBuilder();
            // The atlas region index of each digit actor is the digit it shows, so the three read
            // back as "307".
            for (TextureSActor d : digits) shown.append(((AtlasRegion) d.getRegionProvider().getRegion(0)).index);
            assertEquals("307", shown.toString());
            TextureSActor award = null;
            for (TextureSActor a : app.all(TextureSActor.class)) if (a.getName().equals("award0(menu)")) award = a;
            assertNotNull("award shown", award);
            // With gameCounter at 500 the award must use region index 1.
            assertEquals(1, ((AtlasRegion) award.getRegionProvider().getRegion(0)).index);
            return null;
        });
        // The buttons 0 to 10 and the AI level button 16 must all exist on the menu.
        for (int id = 0; id <= 10; id++) assertNotNull("button " + id, app.symbol(id));
        assertNotNull("AI level button", app.symbol(16));
    }

    @Test
    public void namesMissingFromTheThemeAndEmptyTextAreBuiltAndDrawn() {
        app.waitScreen(Config.ID_SCREEN_WELCOME);
        app.tapSymbol(0);
        ScreenStage menu = app.waitScreen(Config.ID_SCREEN_MENU);
        app.gl(() -> {
            // An actor built from an unknown property name gets no name rather than throwing.
            assertNull(new AnimationSActor(menu, "missing").getName());
            CascadeSActor cascade = new CascadeSActor(menu);
            // Only the known name yields a child, and the cascade must still resize and draw.
            cascade.setPropertyNames(new String[]{"symbolHelp(menu)", "missing"}, null);
            cascade.setVisible(0, true);
            assertNull(cascade.child("missing"));
            cascade.resize(800, 480, true);
            SymbolSActor button = new SymbolSActor(menu, "symbolPlay(menu)", 98);
            // A null touch interface must add no listener.
            button.setTouchInterface(null, false, 0);
            assertEquals(0, button.getListeners().size);
            TextScrollActor scroll = new TextScrollActor(menu, "infoFrame(menu)", "infoFont(menu)");
            // An empty text must still start and draw.
            scroll.start("", Color.WHITE);
            Batch batch = menu.stage().getBatch();
            batch.begin();
            // end runs in finally so the batch is not left open if a draw throws.
            try {
                cascade.draw(batch, 1f);
                new SymbolSActor(menu, "missing", 99).draw(batch, 1f);
                scroll.drawGUI(batch, 1f);
            } finally {
                batch.end();
            }
            // a parent missing from the theme adds no offset
            ThemeProperty help = Theme.it().get("symbolHelp(menu)");
            ThemeProperty[] p = { new ThemeProperty(), new ThemeProperty() };
            for (ThemeProperty q : p) {
                q.x = help.x;
                q.y = help.y;
                q.align = help.align;
            }
            // Only p[1] names a parent, one the theme lacks; both must land on the same point.
            p[1].parent = "missing";
            assertEquals(Theme.it().x(p[0], 0f), Theme.it().x(p[1], 0f), 0f);
            assertEquals(Theme.it().y(p[0], 0f), Theme.it().y(p[1], 0f), 0f);
            return null;
        });
        // Clearing here also keeps those entries out of the log check in stop.
        ShadowLog.clear(); // the missing names are logged, as meant
    }

    @Test
    public void helpShowsImagesAndCreditInTheTtfFont() {
        app.waitScreen(Config.ID_SCREEN_WELCOME);
        app.tapSymbol(0);
        app.waitScreen(Config.ID_SCREEN_MENU);
        app.tapSymbol(0);
        app.waitScreen(Config.ID_SCREEN_HELP);
        assertTrue(assertShown(app) >= 8);
        app.gl(() -> {
            // The credit is filled with Config.VERSION, CommonConfig.GDXVERSION and
            // Version.version(), and must contain all three.
            String credit = Theme.it().bundle("i18n_help").format("credit", Config.VERSION,
                    CommonConfig.GDXVERSION, Version.version());
            assertTrue(credit, credit.contains(Config.VERSION) && credit.contains(CommonConfig.GDXVERSION)
                    && credit.contains(Version.version()));
            // The font comes from the TTF named by the region of textWindow(help) and must have a
            // positive line height.
            BitmapFont font = Theme.it().ttfFont(Theme.it().get("textWindow(help)").region);
            assertNotNull("help font", font);
            assertTrue(font.getLineHeight() > 0);
            return null;
        });
    }
}
