package com.melvevio.games.tiled;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.maps.MapLayer;
import com.badlogic.gdx.maps.MapObjects;
import com.badlogic.gdx.maps.tiled.TiledMap;
import com.badlogic.gdx.maps.tiled.TiledMapTileLayer;
import com.badlogic.gdx.maps.tiled.renderers.OrthogonalTiledMapRenderer;
import com.badlogic.gdx.scenes.scene2d.Actor;

/**
 * One layer of a Tiled map as an actor. A tile layer draws itself through the given camera with
 * the stage's batch; any other layer only hands over its map objects.
 */
public class TileLayer extends Actor {

    private final OrthographicCamera camera;
    private final MapLayer layer;
    private final OrthogonalTiledMapRenderer renderer;

    public TileLayer(OrthographicCamera camera, TiledMap map, int layerIndex, Batch batch) {
        this.camera = camera;
        layer = map.getLayers().get(layerIndex);
        // Only tile layers get a renderer. A null renderer also marks an object layer.
        renderer = layer instanceof TiledMapTileLayer ? new OrthogonalTiledMapRenderer(map, batch) : null;
    }

    /**
     * The layer's objects, or null for a tile layer.
     */
    public MapObjects getObjects() {
        return renderer == null ? layer.getObjects() : null;
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        // Layers hidden in the map are skipped, whatever the actor's own visibility.
        if (renderer == null || !layer.isVisible()) return;
        Color c = getColor();
        // Tints the tiles with the actor colour and the parent alpha.
        batch.setColor(c.r, c.g, c.b, c.a * parentAlpha);
        // Called every draw, so the tiles follow the camera's current position and zoom.
        // renderTileLayer draws into the stage batch, which has already begun.
        renderer.setView(camera);
        renderer.renderTileLayer((TiledMapTileLayer) layer);
    }
}
