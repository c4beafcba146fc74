/*
 * Drives a playing card actor made of per-theme regions (front, back, trump glow, turn glow) and
 * animates it with pooled scene2d actions. Each public start method first calls stop, prepares
 * position, scale and visibility, then chains Delay, MoveTo, ScaleTo, RotateTo and Runnable
 * actions into one SequenceAction and sets isOngoing. The last step of each sequence runs the
 * shared FinishRunnable, which applies the chosen auto-theme flag and clears isOngoing. The two
 * runnables are single instances per card, and every start method re-initialises them only after
 * stop has removed the previous sequence.
 */
package de.teltavia.lskat.actor;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.actions.DelayAction;
import com.badlogic.gdx.scenes.scene2d.actions.MoveToAction;
import com.badlogic.gdx.scenes.scene2d.actions.ParallelAction;
import com.badlogic.gdx.scenes.scene2d.actions.RotateToAction;
import com.badlogic.gdx.scenes.scene2d.actions.RunnableAction;
import com.badlogic.gdx.scenes.scene2d.actions.ScaleToAction;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.utils.Pool;
import com.badlogic.gdx.utils.Pools;

import de.teltavia.common.actors.CascadeSActor;
import de.teltavia.common.actors.interfaces.ResizeHandlerInterface;
import de.teltavia.common.actors.regions.ThemePropertyRegionProvider;
import de.teltavia.common.util.MathUtil;

public class CardActor extends CascadeSActor {
	
	/**
	 * Indices into the region array, in the order of the constructor's themes array; the glow
	 * setters skip an index that is not below regions.length.
	 */
	public static final int ID_FRONT = 0;
	public static final int ID_BACK = 1;
	public static final int ID_GLOW_TRUMP = 2;
	public static final int ID_GLOW_TURN = 3;
	
	private boolean isFront;
	/**
	 * Resting scale that stop and the animations return to; setMasterScale also applies it at
	 * once.
	 */
	private float masterScale;
	
	/**
	 * libGDX global per-class pools; each obtained action gets setPool so it goes back to its pool
	 * when the actor is done with it, and restart clears state left from earlier use.
	 */
	private final Pool<MoveToAction> moveToPool = Pools.get(MoveToAction.class);
    private final Pool<ScaleToAction> scaleToPool = Pools.get(ScaleToAction.class);
    private final Pool<RotateToAction> rotateToPool = Pools.get(RotateToAction.class);
    private final Pool<RunnableAction> runnablePool = Pools.get(RunnableAction.class);
    private final Pool<SequenceAction> sequencePool = Pools.get(SequenceAction.class);
    private final Pool<ParallelAction> parallelPool = Pools.get(ParallelAction.class);
    private final Pool<DelayAction> delayPool = Pools.get(DelayAction.class);
    
    /**
     * True from the moment a sequence is added until FinishRunnable runs or stop is called.
     */
    private boolean isOngoing;
    /**
     * Remembered glow states, so setVisible and resetMark can reapply them after visibility
     * changes.
     */
    private boolean markTrump;
    private boolean markTurn;
    /**
     * Reused by every animation of this card; each start method calls init on them before queuing
     * its sequence.
     */
    private TurnSideRunnable turnSideRunnable_Phase2;
    private FinishRunnable finishRunnable_StopOngoing;

	public CardActor(ResizeHandlerInterface master, String[] themes, int[] themeIndex) {
		super(master);
		masterScale = 1f;
		
		// One provider per theme; with a null themeIndex each uses its default index, otherwise
		// themeIndex needs at least themes.length entries.
		ThemePropertyRegionProvider[] providers = new ThemePropertyRegionProvider[themes.length];
		for (int i = 0; i < themes.length; i++) {
			if (themeIndex == null) {
				providers[i] = new ThemePropertyRegionProvider(themes[i]);
			} else {
				providers[i] = new ThemePropertyRegionProvider(themes[i], themeIndex[i]);
			}
		}
		setChildren(providers);
		
		isOngoing = false;
		markTrump = false;
		markTurn = false;
		turnSideRunnable_Phase2 = new TurnSideRunnable();
		finishRunnable_StopOngoing = new FinishRunnable();
	}
	
	public void setIndex(int idx) {
		setIndex(ID_FRONT, idx);
	}
	
	public void setMasterScale(float scale) {
		masterScale = scale;
		setScale(scale);
	}
	
	public void setBackIndex(int idx) {
		setIndex(ID_BACK, idx);
	}
	
	public void setMarkTrump(boolean markTrump) {
		this.markTrump = markTrump;
		// The flag is stored before the guard, so it is remembered even for a card built without a
		// trump-glow region.
		if (regions.length <= ID_GLOW_TRUMP) return;
		modifyVisible(ID_GLOW_TRUMP, markTrump);
	}

	public void setMarkTurn(boolean markTurn) {
		this.markTurn = markTurn;
		if (regions.length <= ID_GLOW_TURN) return;
		modifyVisible(ID_GLOW_TURN, this.markTurn);
	}
	
	public void resetMark() {
		markTurn = false;
		markTrump = false;
		if (regions.length > ID_GLOW_TURN) modifyVisible(ID_GLOW_TURN, markTurn);
		if (regions.length > ID_GLOW_TRUMP) modifyVisible(ID_GLOW_TRUMP, markTrump);
	}
	
	@Override
	public boolean isOngoing() {
		return isOngoing;
	}
	
	/**
	 * Shows exactly one of front and back; isFront also tells setVisible which side to toggle.
	 */
	public void setFront(boolean isFront) {
		this.isFront = isFront;
		modifyVisible(ID_BACK, !isFront);
		modifyVisible(ID_FRONT, isFront);
	}
	
	public boolean isFront() {
		return isFront;
	}
	
	@Override
    public void setVisible(boolean visible) {
        // Only the current side is toggled, so the hidden side stays hidden; the glows are then
        // reset from the stored marks rather than from visible. The null check returns early when
        // regions has not been set.
        super.setVisible(visible);
        if (isFront) {
        	setVisible(ID_FRONT, visible);
	    } else {
	    	setVisible(ID_BACK, visible);
	    }
        
        // post-fix turn and trump glow
        if (regions == null) return;
		if (regions.length > ID_GLOW_TURN) {
			modifyVisible(ID_GLOW_TURN, markTurn);
		}
		if (regions.length > ID_GLOW_TRUMP) {
			modifyVisible(ID_GLOW_TRUMP, markTrump);
		}
    }
	
	/**
	 * Moves the card to where it would sit in the target theme with the given shift. The
	 * destination is found by applying the step shift and target theme, reading the laid-out
	 * position, then restoring the old alignment, the actor's own stepX/stepY shift and the
	 * current coordinates, so only the MoveToAction changes the position.
	 */
	public void startMove(String theme, float duration, float delay, int stepX, int stepY, boolean isDurationSpeed) {
		stop();
		
		// Lays out in the current theme first so curX/curY are the position before any theme
		// switch.
		updateSizePos();
		float curX = getX();
		float curY = getY();
		int oldAlign = getAlignment();
        setShift(stepX, stepY);
        setAutoTheme(true);
		setThemePosition(theme);
        updateSizePos(); // update position for current destination theme
        float destX = getX();
        float destY = getY();
        setAutoTheme(false);
        setAlignment(oldAlign);
        setShift(this.stepX, this.stepY);
		updateSizePos();
		setX(curX); // move position back to current theme
        setY(curY);
        
        startMove(curX, curY, destX, destY, duration, isDurationSpeed, delay);
	}
	
	/**
	 * Moves to absolute coordinates; auto-theme is turned off so updateSizePos keeps the current
	 * layout, and the saved x/y are written back in case the layout moved the card.
	 */
	public void startMove(float destX, float destY, float duration, float delay, boolean isDurationSpeed) {
		stop();
		
		setScale(masterScale, masterScale);
		float curX = getX();
		float curY = getY();
		setAutoTheme(false);
		updateSizePos();
		setX(curX);
		setY(curY);
		startMove(curX, curY, destX, destY, duration, isDurationSpeed, delay);
	}
	
	/**
	 * Runs delay, move and finish in sequence; finish switches auto-theme back on, so after
	 * arrival the card follows its theme layout again.
	 */
	private void startMove(float curX, float curY, float destX, float destY, float duration, boolean isDurationSpeed, float delay) {
		setMarkTrump(false); // default state
		setVisible(true); // default state
        
        // With isDurationSpeed the duration argument is a speed: a distance of 300 at speed 600
        // gives 300 * 1000 / 600 = 500. A zero distance gives duration 0.
        if (isDurationSpeed) {
        	float distance = MathUtil.distance((destX - curX), (destY - curY));
            duration = distance * 1000 / duration;
        }
        
        DelayAction delayAction = delayPool.obtain();
        delayAction.restart();
        delayAction.setPool(delayPool);
        delayAction.setDuration(delay);
        
        MoveToAction moveToAction = moveToPool.obtain();
        moveToAction.restart();
        moveToAction.setPool(moveToPool);
        moveToAction.setDuration(duration);
        moveToAction.setPosition(destX, destY);
        
        RunnableAction runnableAction = runnablePool.obtain();
		runnableAction.setPool(runnablePool);
		runnableAction.restart();
		finishRunnable_StopOngoing.init(true);
        runnableAction.setRunnable(finishRunnable_StopOngoing);
        
        SequenceAction sequence = sequencePool.obtain();
		sequence.setPool(sequencePool);
		sequence.restart();
		sequence.addAction(delayAction);
        sequence.addAction(moveToAction);
        sequence.addAction(runnableAction);
		
        // Set right before addAction so isOngoing is already true on the first frame the sequence
        // acts.
        isOngoing = true;
		addAction(sequence);
	}
	
	/**
	 * Unlike startMove, move and scale run in parallel after the delay and may differ in duration;
	 * the sequence moves on when the longer one ends. Finish leaves auto-theme off so the card
	 * stays at the explicit coordinates.
	 */
	public void startMoveScale(float destX, float destY, float moveDuration, float scaleDuration, float delay, boolean isDurationSpeed, float endScale) {
		stop();
		
		float curX = getX();
		float curY = getY();
		setAutoTheme(false);
		updateSizePos();
		setX(curX);
		setY(curY);
		
		setMarkTrump(false); // default state
		setVisible(true); // default state

        if (isDurationSpeed) {
        	float distance = MathUtil.distance((destX - curX), (destY - curY));
        	moveDuration = distance * 1000 / moveDuration;
        }
        
        DelayAction delayAction = delayPool.obtain();
        delayAction.restart();
        delayAction.setPool(delayPool);
        delayAction.setDuration(delay);
        
        MoveToAction moveToAction = moveToPool.obtain();
        moveToAction.restart();
        moveToAction.setPool(moveToPool);
        moveToAction.setDuration(moveDuration);
        moveToAction.setPosition(destX, destY);
        
        ScaleToAction scaleToAction = scaleToPool.obtain();
        scaleToAction.restart();
        scaleToAction.setPool(scaleToPool);
        scaleToAction.setDuration(scaleDuration);
        scaleToAction.setScale(endScale, endScale);
        
        RunnableAction runnableAction = runnablePool.obtain();
		runnableAction.setPool(runnablePool);
		runnableAction.restart();
		finishRunnable_StopOngoing.init(false);
        runnableAction.setRunnable(finishRunnable_StopOngoing);
        
        ParallelAction parallelAction = parallelPool.obtain();
		parallelAction.setPool(parallelPool);
		parallelAction.restart();
		parallelAction.addAction(scaleToAction);
		parallelAction.addAction(moveToAction);
        
		SequenceAction sequence = sequencePool.obtain();
		sequence.setPool(sequencePool);
		sequence.restart();
		sequence.addAction(delayAction);
		sequence.addAction(parallelAction);
        sequence.addAction(runnableAction);
		
        isOngoing = true;
		addAction(sequence);
	}

	/**
	 * Spins, shrinks to zero and moves toward the target theme position at once. The destination
	 * is measured at scale 0, so it is where a fully shrunk card sits in that theme; scale returns
	 * to masterScale before the card goes back to its current position. Example: duration 2000
	 * gives 2000 / 4000 * 3 * 360 = 540 degrees.
	 */
	public void startShrinkAway(String theme, float duration) {
		stop();
		setVisible(true);
		setAutoTheme(false); // shrink to current theme position
		updateSizePos();
		float curX = getX();
		float curY = getY();
		setScale(0);
		setAutoTheme(true); // shrink to target theme position
		setThemePosition(theme);
		updateSizePos(); // update position for current destination theme
		float destX = getX();
		float destY = getY();
		setScale(masterScale);
		setAutoTheme(false); // move back to current theme position
		updateSizePos();
		setX(curX); // move position back to current theme
		setY(curY);
		
		RunnableAction runnableAction = runnablePool.obtain();
		runnableAction.setPool(runnablePool);
		runnableAction.restart();
		finishRunnable_StopOngoing.init(true);
		runnableAction.setRunnable(finishRunnable_StopOngoing);
		
		RotateToAction rotateAction = rotateToPool.obtain();
		rotateAction.restart();
		rotateAction.setPool(rotateToPool);
		rotateAction.setDuration(duration);
		rotateAction.setRotation(duration / 4000f * 3f * 360f); // three rotations per 4000 duration units
		
		MoveToAction moveToAction = moveToPool.obtain();
        moveToAction.restart();
        moveToAction.setPool(moveToPool);
        moveToAction.setDuration(duration);
        moveToAction.setPosition(destX, destY);
		
		ScaleToAction scaleToAction = scaleToPool.obtain();
        scaleToAction.restart();
        scaleToAction.setPool(scaleToPool);
        scaleToAction.setDuration(duration);
        scaleToAction.setScale(0, 0);
        
        ParallelAction parallelAction = parallelPool.obtain();
		parallelAction.setPool(parallelPool);
		parallelAction.restart();
		
		parallelAction.addAction(rotateAction);
		parallelAction.addAction(scaleToAction);
		parallelAction.addAction(moveToAction);
		
		SequenceAction sequence = sequencePool.obtain();
		sequence.setPool(sequencePool);
		sequence.restart();
		sequence.addAction(parallelAction);
        sequence.addAction(runnableAction);
        
        /* reset scale */
        setScaleX(masterScale);
        
        /* reset rotation */
        setRotation(0);
        
        /* animate */
        isOngoing = true;
        // Rotation was zeroed just above, so RotateToAction turns through the full computed angle.
        addAction(sequence);
	}
	
	/**
	 * Turns this card over: after the delay it shrinks horizontally
	 * to zero, switches the visible side and grows back to the master scale.
	 * @param startFront whether the card starts with its front side shown
	 * @param delay the delay before the turn starts
	 * @param dur the duration of the whole turn
	 */
	public void startTurn(boolean startFront, float delay, float dur) {
		// stop resets scale and rotation and removes any earlier sequence before the shared
		// runnables are re-initialised.
		stop();
		setVisible(true);
		setFront(startFront);
		setMarkTrump(false);
		setScale(masterScale, masterScale);
		if (startFront) {
			setVisible(ID_FRONT, true);
		} else {
			setVisible(ID_BACK, true);
		}
		
		DelayAction delayAction = delayPool.obtain();
		delayAction.restart();
		delayAction.setPool(delayPool);
		delayAction.setDuration(delay);
		
		ScaleToAction scaleToAction1 = scaleToPool.obtain();
		scaleToAction1.restart();
		scaleToAction1.setPool(scaleToPool);
		scaleToAction1.setDuration(dur / 2);
		// Only X shrinks to zero while Y stays at masterScale, giving the edge-on moment where
		// runnableAction1 flips the side; each half takes dur / 2, e.g. dur 0.8 gives 0.4 then
		// 0.4.
		scaleToAction1.setScale(0, masterScale); // ignore alignment
		
		ScaleToAction scaleToAction2 = scaleToPool.obtain();
		scaleToAction2.restart();
		scaleToAction2.setPool(scaleToPool);
		scaleToAction2.setDuration(dur / 2);
		scaleToAction2.setScale(masterScale, masterScale); // ignore alignment
		
		RunnableAction runnableAction1 = runnablePool.obtain();
		runnableAction1.setPool(runnablePool);
		runnableAction1.restart();
		// autoTheme is the inherited flag's value at start; the finish step restores it, so a turn
		// leaves theme following as it was.
		turnSideRunnable_Phase2.init(startFront, autoTheme);
		runnableAction1.setRunnable(turnSideRunnable_Phase2);
		
		RunnableAction runnableAction2 = runnablePool.obtain();
		runnableAction2.setPool(runnablePool);
		runnableAction2.restart();
		finishRunnable_StopOngoing.init(autoTheme);
		runnableAction2.setRunnable(finishRunnable_StopOngoing);
		
		SequenceAction sequenceAction = sequencePool.obtain();
		sequenceAction.setPool(sequencePool);
		sequenceAction.restart();
		sequenceAction.addAction(delayAction);
		sequenceAction.addAction(scaleToAction1);
		sequenceAction.addAction(runnableAction1);
		sequenceAction.addAction(scaleToAction2);
		sequenceAction.addAction(runnableAction2);
		
		isOngoing = true;
		addAction(sequenceAction);
	}

	/**
	 * Flips to the side opposite startFront; queued between the two scale halves of startTurn.
	 */
	class TurnSideRunnable implements Runnable {
		
		public boolean startFront = false;
		public boolean autotheme = true;
		
		public void init(boolean startFront, boolean autotheme) {
			this.startFront = startFront;
			this.autotheme = autotheme;
		}
		
		@Override
		public void run() {
			// between the two scales switch side
			if (startFront) {
				setFront(false);
			} else {
				setFront(true);
			}
		}
	}
	
	/**
	 * Last step of each sequence: applies the stored auto-theme choice and clears isOngoing. It
	 * never runs if stop clears the actions first.
	 */
	class FinishRunnable implements Runnable {
		
		private boolean autoTheme = true;
		
		public void init(boolean autoTheme) {
			this.autoTheme = autoTheme;
		}
		
		@Override
		public void run() {
			setAutoTheme(autoTheme); // if the card has arrived
			isOngoing = false;
		}
	}

	@Override
	public void stop() {
		// Cleared actions never reach their finish runnable, so isOngoing is reset here directly;
		// scale and rotation return to resting values so the next animation starts from them.
		isOngoing = false;
		clearActions();
		setScale(masterScale);
		setRotation(0); // required
	}

	/**
	 * Starts the animation for such a card by setting
	 * the position the card will be on and by starting the
	 * appearing action.
	 * @param pos a Vector2 with the position to place the card
	 * @param delay the delay before the appearance animation starts
	 * @param duration the duration of the appearance animation
	 */
	public void startAppear(Vector2 pos, float delay, float duration) {
		// setFront(false) makes the back the side shown below. Scale is zeroed just before
		// addAction, then grows horizontally to masterScale with height 0 over a tenth of
		// duration, then vertically to full size over duration; e.g. duration 1 gives 0.1 then 1.
		stop();
		setFront(false);
		setVisible(true); // default state
		setAutoTheme(false);
		setShift(0, 0);
		updateSizePos();
		setVisible(isFront ? ID_FRONT : ID_BACK, true);
		setPosition(pos.x, pos.y);

		// start animation
		isOngoing = true;
		
		RunnableAction runnableAction = runnablePool.obtain();
		runnableAction.setPool(runnablePool);
		runnableAction.restart();
		finishRunnable_StopOngoing.init(false);
		runnableAction.setRunnable(finishRunnable_StopOngoing);

		DelayAction delayAction = delayPool.obtain();
		delayAction.restart();
		delayAction.setPool(delayPool);
		delayAction.setDuration(delay);
		
		ScaleToAction scaleToAction1 = scaleToPool.obtain();
		scaleToAction1.restart();
		scaleToAction1.setPool(scaleToPool);
		scaleToAction1.setDuration(duration / 10);
		scaleToAction1.setScale(masterScale, 0);
		
		ScaleToAction scaleToAction2 = scaleToPool.obtain();
		scaleToAction2.restart();
		scaleToAction2.setPool(scaleToPool);
		scaleToAction2.setDuration(duration);
		scaleToAction2.setScale(masterScale, masterScale);
		
		SequenceAction sequence = sequencePool.obtain();
		sequence.setPool(sequencePool);
		sequence.restart();
		sequence.addAction(delayAction);
		sequence.addAction(scaleToAction1);
		sequence.addAction(scaleToAction2);
		sequence.addAction(runnableAction);
		
		/* reset rotation */
        setRotation(0);
        
        /* reset scale */
        setScale(0);
        
        /* animate */
		addAction(sequence);
	}
	
	/**
	 * Only the actor and its front region are renamed; the back and glow regions keep their names,
	 * and themeName reads the front region.
	 */
	public void changeTheme(String theme) {
		setName(theme);
		regions[ID_FRONT].setName(theme);
		updateSizePos();
	}
	
	public String themeName() {
		return regions[ID_FRONT].name();
	}
	
}
