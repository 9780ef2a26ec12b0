/*
 * Full-screen picker where the player chooses a country by its first letter: a row of letters
 * across the top and, below it, the countries starting with the selected letter. selectedRow picks
 * the letter and selectedIndex the country in that row. keyPressed moves both with wrap-around and
 * repaints. Confirming writes the chosen name into the game's playerCountry through the owning
 * ScoreForm and calls its submitScore. setup must run before the first paint, because paint
 * reads the arrays it creates.
 */
import com.nokia.mid.ui.FullCanvas;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

final class CountryPickerCanvas extends FullCanvas {
    Image unselectedImage = null;
    Image selectedImage = null;
    /**
     * Index into letters and countries, kept within 0 to 25.
     */
    int selectedRow = 0;
    /**
     * Index within countries[selectedRow]. Every row change resets it to 0, so it stays valid when
     * the new row is shorter.
     */
    int selectedIndex = 0;
    /**
     * One row per letter a to z, in the same order as letters, each ending with "other".
     */
    String[][] countries;
    String[] letters;
    ScoreForm form;
    TextRenderer textDrawer;

    CountryPickerCanvas(ScoreForm form) {
        this.form = form;
    }

    /**
     * The form calls this each time it shows the picker; it rebuilds the arrays but leaves the
     * current selection as it was.
     */
    final void setup(Image unselectedImage, Image selectedImage, TextRenderer textRenderer) {
        this.textDrawer = textRenderer;
        this.letters = new String[] { "a", "b", "c", "d", "e", "f", "g", "h", "i", "j", "k", "l", "m", "n", "o", "p", "q", "r", "s", "t", "u", "v", "w", "x", "y", "z"};
        this.countries = new String[][] { new String[] { "Algeria", "Argentina", "Armenia", "Australia", "Austria", "Azerbaijan", "other"}, new String[] { "Bahrain", "Bangladesh", "Belgium", "Bolivia", "Bosnia", "Botswana", "Brazil", "Brunei", "Bulgaria", "other"}, new String[] { "Cambodia", "Canada", "Chile", "China", "Colombia", "Croatia", "Cuba", "Cyprus", "Czech Republic", "other"}, new String[] { "Denmark", "other"}, new String[] { "Ecuador", "Egypt", "Estonia", "Ethiopia", "other"}, new String[] { "Finland", "France", "other"}, new String[] { "Germany", "Ghana", "Greece", "other"}, new String[] { "Hong Kong", "Hungary", "other"}, new String[] { "India", "Indonesia", "Iran", "Ireland", "Israel", "Italy", "other"}, new String[] { "Jamaica", "Japan", "Jordan", "other"}, new String[] { "Kazakhstan", "Kenya", "Kuwait", "other"}, new String[] { "Latvia", "Lebanon", "Libya", "Lithuania", "other"}, new String[] { "Macao", "Macedonia", "Malaysia", "Mauritius", "Mexico", "Morocco", "other"}, new String[] { "Namibia", "Nepal", "Netherlands", "New Zealand", "Nigeria", "Norway", "other"}, new String[] { "Oman", "other"}, new String[] { "Pakistan", "Paraguay", "Peru", "Philippines", "Poland", "Portugal", "other"}, new String[] { "Qatar", "other"}, new String[] { "Romania", "Russia", "other"}, new String[] { "Saudi Arabia", "Serbia", "Singapore", "Slovakia", "Slovenia", "South Africa", "Spain", "Sri Lanka", "Sweden", "Switzerland", "Syria", "other"}, new String[] { "Taiwan", "Tanzania", "Thailand", "Turkey", "other"}, new String[] { "Uganda", "Ukraine", "United Arab Emirates", "United Kingdom", "United States", "Uruguay", "other"}, new String[] { "Venezuela", "Vietnam", "other"}, new String[] { "other"}, new String[] { "other"}, new String[] { "Yemen", "other"}, new String[] { "Zambia", "Zimbabwe", "other"}};
        this.unselectedImage = unselectedImage;
        this.selectedImage = selectedImage;
    }

    public final void paint(Graphics g) {
        if (this.textDrawer == null) {
            // Creating a renderer here also runs BitmapFont.initMetrics through its constructor.
            this.textDrawer = new TextRenderer();
        }

        g.setColor(13158600);
        g.fillRect(0, 0, 176, 208);
        this.textDrawer.setFrame(this.unselectedImage, 1);
        // The renderer centres on x, so 88 is the middle of the 176-wide background.
        this.textDrawer.drawText(g, "select your country", 88, 10);

        int i;
        // Only 15 letters fit; past 'o' the strip scrolls so the selection stays in the last slot.
        for(i = 0; i < 15; ++i) {
            if (this.selectedRow < 15) {
                if (i == this.selectedRow) {
                    this.textDrawer.setFrame(this.selectedImage, 1);
                    // Letters are centred 10 pixels apart, from x = 18 in slot 0 to x = 158 in
                    // slot 14.
                    this.textDrawer.drawText(g, this.letters[i], 18 + i * 10, 30);
                } else {
                    this.textDrawer.setFrame(this.unselectedImage, 1);
                    this.textDrawer.drawText(g, this.letters[i], 18 + i * 10, 30);
                }
            } else {
                // Example: with selectedRow 20 ('u') the window starts at letter 20 - 14 = 6, so
                // the slots show 'g' to 'u' and slot 14 is highlighted.
                if (i == 14) {
                    this.textDrawer.setFrame(this.selectedImage, 1);
                } else {
                    this.textDrawer.setFrame(this.unselectedImage, 1);
                }

                this.textDrawer.drawText(g, this.letters[i + (this.selectedRow - 14)], 18 + i * 10, 30);
            }
        }

        // Direction 1 draws the left-pointing arrow and direction 0 the right-pointing one, beside
        // the two ends of the letter row.
        drawArrow(g, 4, 29, 1);
        drawArrow(g, 166, 29, 0);

        for(i = 0; i < this.countries[this.selectedRow].length; ++i) {
            if (i == this.selectedIndex) {
                this.textDrawer.setFrame(this.selectedImage, 1);
            } else {
                this.textDrawer.setFrame(this.unselectedImage, 1);
            }

            // Countries are listed centred, 10 pixels apart from y = 50, so the 12-entry 's' row
            // ends at y = 160.
            this.textDrawer.drawText(g, this.countries[this.selectedRow][i], 88, 50 + 10 * i);
        }

    }

    private static void drawArrow(Graphics g, int x, int y, int dir) {
        g.setColor(16777215);
        if (dir == 0) {
            g.drawLine(x, y, x, y + 7);
            g.drawLine(x + 1, y + 1, x + 1, y + 6);
            g.drawLine(x + 2, y + 2, x + 2, y + 5);
            g.drawLine(x + 3, y + 3, x + 3, y + 4);
        } else {
            g.drawLine(x, y + 3, x, y + 4);
            g.drawLine(x + 1, y + 2, x + 1, y + 5);
            g.drawLine(x + 2, y + 1, x + 2, y + 6);
            g.drawLine(x + 3, y, x + 3, y + 7);
        }

    }

    public final void keyPressed(int keyCode) {
        int keyIndex = keyToIndex(keyCode);
        // Indices 2, 4, 6 and 8 come from digit keys and 10 to 14 from negative key codes; each
        // pair of cases does the same thing.
        switch(keyIndex) {
            case 2:
            case 11:
                // At the first country the selection wraps to the last, 0 + (length - 1): in the
                // two-entry 'd' row it goes from 0 to 1.
                this.selectedIndex = this.selectedIndex <= 0 ? this.selectedIndex + (this.countries[this.selectedRow].length - 1) : this.selectedIndex - 1;
                break;
            case 4:
            case 13:
                // Letter selection wraps between 'a' (0) and 'z' (25) in both directions.
                this.selectedRow = this.selectedRow <= 0 ? this.selectedRow + 25 : this.selectedRow - 1;
                this.selectedIndex = 0;
                break;
            case 5:
            case 10:
                // The select keys store the highlighted country before submitting. The case then
                // falls through to break, and repaint still runs after submitScore returns.
                this.form.game.playerCountry = this.countries[this.selectedRow][this.selectedIndex];
                this.form.submitScore();
            case 3:
            case 7:
            case 9:
            default:
                break;
            case 6:
            case 14:
                this.selectedRow = this.selectedRow >= 25 ? 0 : this.selectedRow + 1;
                this.selectedIndex = 0;
                break;
            case 8:
            case 12:
                // Moving past the last country wraps back to the first.
                this.selectedIndex = this.selectedIndex >= this.countries[this.selectedRow].length - 1 ? 0 : this.selectedIndex + 1;
                break;
        }

        this.repaint();
    }

    // Maps device key codes to the game's key indices: digits 0-9 keep their value, soft/navigation keys get 10-18.
    private static int keyToIndex(int keyCode) {
        int ret;
        // KEY_NUM0 to KEY_NUM9 are the characters '0' to '9', so subtracting KEY_NUM0 gives the
        // digit. -1 and 1 both give 11, and any unlisted code gives -1, which keyPressed ignores.
        switch(keyCode) {
            case -7:
                ret = 16;
                break;
            case -6:
                ret = 15;
                break;
            case -5:
                ret = 10;
                break;
            case -4:
                ret = 14;
                break;
            case -3:
                ret = 13;
                break;
            case -2:
                ret = 12;
                break;
            case -1:
            case 1:
                ret = 11;
                break;
            case KEY_STAR:
                ret = 17;
                break;
            case KEY_NUM0:
            case KEY_NUM1:
            case KEY_NUM2:
            case KEY_NUM3:
            case KEY_NUM4:
            case KEY_NUM5:
            case KEY_NUM6:
            case KEY_NUM7:
            case KEY_NUM8:
            case KEY_NUM9:
                ret = keyCode - KEY_NUM0;
                break;
            case KEY_POUND:
                ret = 18;
                break;
            default:
                ret = -1;
        }

        return ret;
    }
}
