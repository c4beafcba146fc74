/*
 * Turns scene2d touch events on one actor into tap and drag callbacks on a TouchInterface target.
 * touchDown records where the press started in stage coordinates, touchDragged measures the offset
 * from there and reports it through drag while dragging is allowed, and touchUp reports either the
 * finished drag with its last offset or a plain touch. The start point, offset and drag flag are
 * shared by the three handlers, so each press must begin with touchDown.
 */
package de.teltavia.common.actors;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;

import de.teltavia.common.actors.interfaces.TouchInterface;

public class ActorInputListener extends InputListener {

    /**
     * dragX and dragY hold the offset from the press start; they are zeroed after a drag is
     * reported on release, or when a move arrives while dragging is not allowed.
     */
    protected float startX, startY, dragX = 0, dragY = 0;
    protected TouchInterface notify;
    protected boolean allowDrag, isDragged;
    protected Actor parent;

    public ActorInputListener(Actor parent_screenElement, TouchInterface notifyTarget) {
        this.parent = parent_screenElement;
        this.notify = notifyTarget;
    }

    public float getDragX() {
        return dragX;
    }

    public float getDragY() {
        return dragY;
    }

    public void setAllowDrag(boolean allow) {
        this.allowDrag = allow;
    }

    protected int touchId;

    public void setTouchId(int touchId) {
        this.touchId = touchId;
    }

    public int getTouchId() {
        return touchId;
    }

    @Override
    public void touchDragged(InputEvent event, float x, float y, int pointer) {
        // Stage coordinates are used so the offset is measured against a fixed frame even if the
        // actor is moved during the drag; for example, a press at (100, 50) and a move to (130,
        // 40) gives dragX 30 and dragY -10.
        float stageX = event.getStageX();
        float stageY = event.getStageY();
        if (allowDrag) {
            dragX = stageX - startX;
            dragY = stageY - startY;
            isDragged = true;
            notify.drag(parent, dragX, dragY, startX, startY, touchId);
        } else {
            isDragged = false;
            dragX = 0;
            dragY = 0;
        }
    }

    @Override
    public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
        float stageX = event.getStageX();
        float stageY = event.getStageY();
        startX = stageX;
        startY = stageY;
        isDragged = false;
        // Returning true claims the press, which scene2d needs before it sends touchDragged and
        // touchUp to this listener.
        return true;
    }

    @Override
    public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
        if (notify != null) {
            if (isDragged) {
                notify.dragged(parent, dragX, dragY, 0, 0, touchId);
                dragX = 0;
                dragY = 0;
            } else {
                notify.touched(parent, touchId);
            }
        }
    }
}
