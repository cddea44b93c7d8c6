/*
 * A moving platform that shuttles between posts added with addPost. ready() starts it after the
 * last post is added. Each update checks whether the platform has reached or passed the current
 * stop, snaps it onto that stop, and turns it toward the next post. Each leg moves along one axis
 * only.
 */
package com.fendeto.games.mrtoc.levels;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Array;
import com.melvevio.games.platformerLib.Entity;
import com.fendeto.games.mrtoc.MrToc;

public class Elevator extends Entity
{
    private Array<Vector2> posts = new Array<Vector2>();
    private Vector2 nextStop;
    private int tripId;
    private float tolerance2 = 100;
    private boolean hasReady = false;

    public Elevator()
    {
        airFriction = 0;
        friction = 0;
        maxSpeedX = 100;
        maxSpeedY = 100;
        setSize(192,29);
        setImage( new Image(MrToc.atlas.findRegion("elevator")));
        edgeUpdateLimRatio = 3f;
    }

    // after all post is added
    public void ready()
    {
        // Because changeTrip increments before it reads, the first leg goes to post 1. With three
        // posts, the stops run 1, 2, 0, 1 and so on. At least one post is needed, since posts.get
        // fails on an empty array.
        tripId = 0;
        changeTrip();


        hasReady = true;
    }



    private void changeTrip()
    {
        tripId++;
        if ( tripId == posts.size) tripId = 0;
        nextStop = posts.get(tripId);
        // Example: from (0,0) to a post at (300,40), v becomes (300,0) and a ends as (200,0). If
        // both components have the same size, neither is zeroed and the leg runs diagonally.
        Vector2 v = nextStop.cpy().sub(pos);
        // side move only
        if ( Math.abs(v.x) >  Math.abs(v.y)) v.y = 0;

        // up down only
        if ( Math.abs(v.y) > Math.abs(v.x)) v.x = 0;

        a = v.nor().scl(200);
        setV(0,0);
    }

    @Override
    public void update(float delta)
    {
        if ( hasReady )
        {
            // The sign of a selects the arrival test: ">=" when moving right or up, "<=" when
            // moving left or down. A leg with nonzero a.y is judged on y alone.
            if ( a.y == 0 )
            {
                if ( a.x > 0)
                {
                    if (getX() >= nextStop.x  )
                    {
                        setX(nextStop.x);
                        changeTrip();
                    }
                }
                else
                {
                    if (getX() <= nextStop.x  )
                    {
                        setX(nextStop.x);
                        changeTrip();
                    }
                }

            }
            else
            {
                if ( a.y > 0)
                {
                    if ( getY() >= nextStop.y )
                    {
                        setY(nextStop.y);
                        changeTrip();
                    }
                }
                else
                {
                    if ( getY() <= nextStop.y )
                    {
                        setY(nextStop.y);
                        changeTrip();
                    }

                }
            }
        }
        super.update(delta);
    }

    public void addPost(float x, float y)
    {
        posts.add( new Vector2(x,y));
    }

    public void addPost(Vector2 point)
    {
        addPost(point.x,point.y);
    }
}
