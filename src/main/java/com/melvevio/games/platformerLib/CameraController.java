/*
 * Each update eases the camera toward the target by a share k = min(1, dt × EASE) of the gap. It
 * then pulls the camera back so the target stays within MAX_OFFSET of the zoomed view size from
 * the centre. Last it clamps to the boundary, so near edges the boundary wins over the offset cap.
 * lookAt jumps straight to a point with the same boundary clamp. followObject and setBoundary only
 * store references, which the next update or lookAt reads.
 */
package com.melvevio.games.platformerLib;

import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Rectangle;

/**
 * Moves the World's camera: eases it toward the followed entity (never letting the entity drift
 * far from the middle of the view) and keeps the view inside the boundary. update(0) does not
 * move toward the entity; it only applies the boundary.
 */
public class CameraController {

    /**
     * At 60 fps dt × 6 = 0.1, so a tenth of the gap closes per frame; any dt of 1/6 s or more
     * gives k = 1 and the camera snaps onto the target.
     */
    private static final float EASE = 6;
    private static final float MAX_OFFSET = 0.3f;

    public OrthographicCamera camera;
    private Rectangle boundary;
    private Entity target;

    public CameraController(OrthographicCamera camera) {
        this.camera = camera;
    }

    public void setBoundary(Rectangle boundary) {
        this.boundary = boundary;
    }

    public void followObject(Entity target) {
        this.target = target;
    }

    public void lookAt(float x, float y) {
        camera.position.set(x, y, 0);
        keepInBoundary();
        camera.update();
    }

    public void setDefaultZoom(float zoom) {
        camera.zoom = zoom;
    }

    public void update(float dt) {
        if (target != null && dt > 0) {
            float k = Math.min(1, dt * EASE);
            float mx = camera.viewportWidth * camera.zoom * MAX_OFFSET;
            float my = camera.viewportHeight * camera.zoom * MAX_OFFSET;
            float x = camera.position.x + (target.getX() - camera.position.x) * k;
            float y = camera.position.y + (target.getY() - camera.position.y) * k;
            camera.position.x = MathUtils.clamp(x, target.getX() - mx, target.getX() + mx);
            camera.position.y = MathUtils.clamp(y, target.getY() - my, target.getY() + my);
        }
        keepInBoundary();
        camera.update();
    }

    private void keepInBoundary() {
        if (boundary == null) return;
        float hw = camera.viewportWidth * camera.zoom / 2, hh = camera.viewportHeight * camera.zoom / 2;
        // A boundary no wider than the view is centred instead of clamped, since the clamp range
        // would be empty: a 600 px wide boundary at x = 0 with an 800 px view puts x at 300.
        camera.position.x = boundary.width <= hw * 2 ? boundary.x + boundary.width / 2
                : MathUtils.clamp(camera.position.x, boundary.x + hw, boundary.x + boundary.width - hw);
        camera.position.y = boundary.height <= hh * 2 ? boundary.y + boundary.height / 2
                : MathUtils.clamp(camera.position.y, boundary.y + hh, boundary.y + boundary.height - hh);
    }
}
