/*
 * Holds the strip image and font mode for the next strings and passes each drawText to
 * BitmapFont, always centring on x.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

final class TextRenderer {
    Image image;
    int mode;
    static BitmapFont font;
    int screenHeight = 208;

    TextRenderer() {
        font = new BitmapFont();
        // Sets BitmapFont's static metrics, which drawText needs to be non-zero.
        BitmapFont.initMetrics();
    }

    final void setFrame(Image image, int mode) {
        this.image = image;
        this.mode = mode;
    }

    // Mode 1 uses the proportional font, mode 2 the fixed-width small font.
    final void drawText(Graphics g, String text, int x, int y) {
        // Draws only when y is between -7 and screenHeight - 1 and an image is set; any mode but 1
        // or 2 draws nothing.
        if (y > -8 && y < this.screenHeight)
            if (this.image != null)
                switch(this.mode) {
                    case 1:
                        BitmapFont.drawText(g, text, x, y, 20, 0, this.image);
                        break;
                    case 2:
                        BitmapFont.drawSmallText(g, text, x, y, 20, this.image);
                }

    }
}
