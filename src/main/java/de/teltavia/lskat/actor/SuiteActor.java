/*
 * Animates a decorative suit sprite with random index, scale and position, plus a burst in which
 * scale, spin and gravity motion run in parallel from pooled actions. isOngoing reports true while
 * any action is attached, and stop clears them and restores scale 1, rotation 0 and origin (0, 0).
 */
package de.teltavia.lskat.actor;

import com.badlogic.gdx.scenes.scene2d.actions.ParallelAction;
import com.badlogic.gdx.scenes.scene2d.actions.RotateToAction;
import com.badlogic.gdx.scenes.scene2d.actions.ScaleToAction;
import com.badlogic.gdx.utils.Pool;
import com.badlogic.gdx.utils.Pools;

import de.teltavia.common.actions.GravityAction;
import de.teltavia.common.actors.TextureSActor;
import de.teltavia.common.actors.interfaces.ResizeHandlerInterface;
import de.teltavia.common.util.Rnd;
import de.teltavia.lskat.action.ScaleToOriginAction;

import java.util.Random;

public class SuiteActor extends TextureSActor {
	
    private final Pool<ParallelAction> parallelPool = Pools.get(ParallelAction.class);
    private final Pool<ScaleToOriginAction> scaleToPool = Pools.get(ScaleToOriginAction.class);
    private final Pool<RotateToAction> rotateToPool = Pools.get(RotateToAction.class);
    private final Pool<GravityAction> gravityPool = Pools.get(GravityAction.class);

	public SuiteActor(ResizeHandlerInterface master, String suiteTheme) {
		super(master, suiteTheme);
		setAutoTheme(false);
	}
	
    @Override
    public boolean isOngoing() {
        return getActions().size > 0;
    }

	@Override
	public void stop() {
		clearActions();
		setScale(1); // equivalent to setScale(1, 1)
		setRotation(0); // required
		setOrigin(0, 0);
	}
	
	public void randomizeIndex() {
		// nextInt(4) picks one of the indices 0 to 3.
		setIndex(Rnd.instance().rnd().nextInt(4));
	}
	
	public void randomizeScale() {
		// Gives a scale in [0.5, 1).
		setScale(Rnd.instance().rnd().nextFloat() * 0.5f + 0.5f);
	}
	
	public void randomizePosition() {
		Random r = Rnd.instance().rnd();
		// Offsets each axis by up to one width or height either way from the current position.
		setX(getX() + (r.nextFloat() - 0.5f) * 2 * getWidth());
		setY(getY() + (r.nextFloat() - 0.5f) * 2 * getHeight());
	}

	public void startExplode(float dur) {
		/* randomizer */
		Random rnd = Rnd.instance().rnd();
		
		setVisible(true);
		float turns = ((float) rnd.nextGaussian()) * 0.75f;
		// Pushes turns 0.2 away from zero, so a nonzero draw always spins at least 0.2 turns: a
		// Gaussian of 0.4 gives 0.3, then 0.5 turns, i.e. 180 degrees. A draw of exactly 0 stays
		// 0.
		turns = (float) (turns + Math.signum(turns) * 0.2);
		// scaleDivisor is in [3, 6), so the scale step ends after a third to a sixth of dur;
		// endScale is in [0.27, 0.9).
		float scaleDivisor = 3f * (1f + rnd.nextFloat());
		float endScale = 0.9f * (rnd.nextFloat() * 0.7f + 0.3f);
		// Ranges: vx is Gaussian with deviation 100, vy is in [300, 700), ay is in (-550,
		// -400].
		float vx = ((float) rnd.nextGaussian()) * 100f;
		float vy = rnd.nextFloat() * 400f + 300f;
		float ay = -400f - rnd.nextFloat() * 150f;
		
		ScaleToAction scaleToAction = scaleToPool.obtain();
        scaleToAction.restart();
        scaleToAction.setPool(scaleToPool);
        scaleToAction.setDuration(dur / scaleDivisor);
        scaleToAction.setScale(endScale, endScale);
		
		RotateToAction rotateAction = rotateToPool.obtain();
		rotateAction.restart();
		rotateAction.setPool(rotateToPool);
		rotateAction.setDuration(dur);
		rotateAction.setRotation(turns * 360f);
		
		GravityAction gravityAction = gravityPool.obtain();
		gravityAction.restart();
		gravityAction.setPool(gravityPool);
		gravityAction.setDuration(dur);
		gravityAction.setParameter(vx, vy, 0, ay);
		
		ParallelAction parallelAction = parallelPool.obtain();
		parallelAction.setPool(parallelPool);
		parallelAction.restart();
		
		parallelAction.addAction(scaleToAction);
		parallelAction.addAction(rotateAction);
		parallelAction.addAction(gravityAction);
        
        /* reset scale + rotation */
        setScale(0);
        // Scale is zeroed before addAction, so the scale action grows the sprite from 0 to
        // endScale.
        setRotation(0);
        
        /* animate */
		addAction(parallelAction);
	}
	
}
