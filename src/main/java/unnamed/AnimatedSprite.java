/*
 * Draws a looping sequence of images as a positioned widget, moving to the next image at most once
 * every 50 ms. Frames advance only inside paint, one step per call at most, so the animation runs
 * no faster than the screen repaints. updateSize takes the widget's size from the first image
 * before the position is set.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class AnimatedSprite extends PositionedWidget
{

    public AnimatedSprite(Screen screen, Image images[], IntPoint position)
    {
        super(screen, (new StringBuffer()).append("AnimatedImage-").append(String.valueOf(images)).toString());
        frames = null;
        frameIndex = 0;
        frameDelay = 50L;
        // Starting at Long.MIN_VALUE makes the first paint advance at once, so with three images
        // the first frame drawn is frames[1], not frames[0].
        nextFrameTime = Long.MIN_VALUE;
        frames = images;
        frameIndex = 0;
        updateSize();
        setPosition(position);
    }

    public final void paint(Graphics g, int x1, int y1)
    {
        if(frames != null)
        {
            if(System.currentTimeMillis() >= nextFrameTime)
            {
                nextFrameTime = System.currentTimeMillis() + frameDelay;
                frameIndex = (frameIndex + 1) % frames.length;
            }
            g.drawImage(frames[frameIndex], position.x + x1, position.y + y1, 20);
        }
    }

    private void updateSize()
    {
        try
        {
            if(frames != null)
            {
                // The size follows the first image only. An empty array throws here and is caught,
                // which leaves size unchanged.
                size.set(frames[0].getWidth(), frames[0].getHeight());
                return;
            }
            size.set(0, 0);
            return;
        }
        catch(Throwable throwable)
        {
            throwable.printStackTrace();
        }
    }

    private Image frames[];
    private int frameIndex;
    private long frameDelay;
    private long nextFrameTime;
}
