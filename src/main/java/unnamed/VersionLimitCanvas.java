/*
 * Clears the screen to black, then draws the splash image centred, or white text lines when the
 * public limited flag is set.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class VersionLimitCanvas
  extends Canvas
{
  private Image image;
  public boolean limited;
  
  public VersionLimitCanvas()
  {
    try
    {
      // A failed load is ignored, leaving image null.
      this.image = Image.createImage("/Image/splash.png");
    }
    catch (IOException e) {}
  }
  
  public final void paint(Graphics g)
  {
    g.setColor(0, 0, 0);
    g.fillRect(0, 0, getWidth(), getHeight());
    if (!this.limited)
    {
      // Anchor 3 is HCENTER plus VCENTER, so the image centres on screen.
      g.drawImage(this.image, getWidth() / 2, getHeight() / 2, 3);
    }
    else
    {
      g.setColor(255, 255, 255);
      g.drawString("Phien ban nay", 10, 10, 20);
      g.drawString("chi dung cho", 12, 30, 20);
      g.drawString("may NOKIA!", 14, 50, 20);
    }
  }
}
