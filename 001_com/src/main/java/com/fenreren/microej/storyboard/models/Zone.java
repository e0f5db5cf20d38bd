/*
 * Rectangle for a named zone whose setters clamp values to the screen size given at construction.
 * Positions stay within 0 to size minus 1, e.g. on a 320-wide screen setX(400) gives 319, while
 * width and height are only capped at the screen size.
 */
package com.fenreren.microej.storyboard.models;

public class Zone extends Rectangle {

    public String name;
    private static int zoneID = 0;
    private Point screenSize;

    public Zone(int x, int y, int w, int h, Point screenSize)
    {
        super(x,y,w,h);
        // The counter is static, so names keep counting across all zones, the first being "New
        // zone 1".
        this.name = "New zone " + (++zoneID);
        this.screenSize = screenSize;
    }

    
    public int getX()
    {
        
        return x;
    }

    public void setX(int x)
    {
        this.x = Math.min(Math.max(0, x), screenSize.x-1);
    }

    public int getY()
    {
        return y;
    }

    public void setY(int y)
    {
        this.y = Math.min(Math.max(0, y), screenSize.y-1);
    }

    public int getWidth()
    {
        return width;
    }

    public void setWidth(int w)
    {
        this.width = Math.min(w, screenSize.x);
    }

    public int getHeight()
    {
        return height;
    }

    public void setHeight(int h)
    {
        this.height = Math.min(h, screenSize.y);
    }
}
