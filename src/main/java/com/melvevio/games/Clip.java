package com.melvevio.games;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.utils.Array;

/**
 * Sprite-sheet animation. The sheet is cut into frameW x frameH cells numbered row by row; a
 * list of cell numbers is played at the set fps, looping or once. Listeners hear each change of
 * the shown frame and the end of a non-looping list. Drawn centred on its position, or with the
 * bottom-left corner there when align is 2.
 */
public class Clip {

    public interface ClipListener {
        void onComplete();

        void onFrame(int frame);
    }

    public int align;

    private final TextureRegion[] regions;
    private final int frameW, frameH;
    private final Array<ClipListener> listeners = new Array<ClipListener>();
    /**
     * This reused array lets singleFrame run without allocating. playFrames keeps the caller's
     * array instead.
     */
    private final int[] single = new int[1];
    private int[] frames = single;
    private int index;
    private int shownFrame = -1;
    private int playId;
    private boolean loop, playing;
    private float frameTime = 1 / 12f;
    private float time;
    private float x, y;

    public Clip(TextureRegion sheet, int frameW, int frameH) {
        this.frameW = frameW;
        this.frameH = frameH;
        // split drops partial cells along the right and bottom edges.
        TextureRegion[][] grid = sheet.split(frameW, frameH);
        Array<TextureRegion> all = new Array<TextureRegion>(TextureRegion.class);
        // Cells are numbered row by row: in a sheet w cells wide, cell n is row n / w, column n %
        // w.
        for (TextureRegion[] row : grid) all.addAll(row);
        regions = all.toArray();
    }

    public void setFPS(int fps) {
        // fps must be above zero. A value of 0 makes frameTime infinite, and the clip never
        // advances.
        frameTime = 1f / fps;
    }

    public void playFrames(int[] frames, boolean loop) {
        // The list must not be empty; getCurFrameId and draw read index 0.
        this.frames = frames;
        this.loop = loop;
        index = 0;
        time = 0;
        playing = true;
        // Changing playId lets update notice that a listener has started a different play.
        playId++;
    }

    /**
     * Shows one frame and stops.
     */
    public void singleFrame(int frame) {
        single[0] = frame;
        frames = single;
        index = 0;
        time = 0;
        playing = false;
        playId++;
    }

    public int getCurFrameId() {
        return frames[index];
    }

    public TextureRegion getTextureRegion(int frame) {
        return regions[frame];
    }

    public void addListener(ClipListener listener) {
        listeners.add(listener);
    }

    public void setPosition(float x, float y) {
        this.x = x;
        this.y = y;
    }

    /**
     * Moves the clip on by delta seconds and draws the current frame at the position.
     */
    public void drawClip(Batch batch, float delta) {
        update(delta);
        draw(batch, x, y, 1, 1, 0);
    }

    void update(float delta) {
        // This is kept so that, if a listener calls playFrames or singleFrame during a
        // notification, this update stops.
        int id = playId;
        if (playing) {
            time += delta;
            // The loop catches up several frames after a long delta. Example: 0.25 s at 12 fps
            // moves three frames.
            while (time >= frameTime) {
                time -= frameTime;
                if (index < frames.length - 1) {
                    index++;
                } else if (loop) {
                    index = 0;
                } else {
                    playing = false;
                    time = 0;
                    // The last frame is announced before onComplete.
                    notifyFrame();
                    if (id != playId) return;
                    for (int i = 0; i < listeners.size; i++) listeners.get(i).onComplete();
                    return;
                }
                notifyFrame();
                if (id != playId) return;
            }
        }
        // This also reports the frame of a newly set list while not playing, such as a
        // singleFrame.
        notifyFrame();
    }

    private void notifyFrame() {
        int f = frames[index];
        // Only changes are reported; the same cell shown again stays silent.
        if (f == shownFrame) return;
        shownFrame = f;
        for (int i = 0; i < listeners.size; i++) listeners.get(i).onFrame(f);
    }

    void draw(Batch batch, float x, float y, float scaleX, float scaleY, float rotation) {
        TextureRegion r = regions[frames[index]];
        // With align 2 the position is the bottom-left corner and the clip turns about it.
        // Otherwise the clip is centred and scales and rotates about its centre.
        if (align == 2) batch.draw(r, x, y, 0, 0, frameW, frameH, scaleX, scaleY, rotation);
        else batch.draw(r, x - frameW / 2f, y - frameH / 2f, frameW / 2f, frameH / 2f, frameW, frameH, scaleX, scaleY, rotation);
    }
}
