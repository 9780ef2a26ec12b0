/*
 * Runs a tile puzzle game on a 6x6 board as a MIDlet. Tapping a tile raises its level by one;
 * tapping a level-4 tile clears it and sends four particles left, up, right and down, and each
 * particle taps the first occupied tile it reaches, so clears can chain. A thread repaints the
 * menu canvas or the game canvas every 80 ms, chosen by currentScreen, and each paint call both
 * draws and advances counters and screen changes, so the paint methods act as the game loop. The
 * static state field selects the menu screen and, during play, counts clears for the combo bonus,
 * while gameState selects the game canvas screen.
 */
import com.nokia.mid.ui.FullCanvas;

import java.io.IOException;
import java.util.Random;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.midlet.MIDlet;

/**
 * Keeps all game data in instance fields that both inner canvases and the repaint thread read and
 * write, with no locking between the key handlers and the thread.
 */
public class KissKiss_N60 extends MIDlet implements Runnable {

    /**
     * Loads every image and the intro MIDI up front; one IOException skips every image load after
     * it, leaving those fields null. A player that cannot be made leaves introPlayer null.
     */
    public KissKiss_N60() {
        
        Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
		Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL);
		Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
		Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM);
		// soundOn is 1 for on and 0 for off; introPending stays 1 until the first intro-screen
		// paint has tried to start the intro tune.
		soundOn = 1;
        introPending = 1;
        bonusPlayer = null;
        scrollOffset = 0;
        paused = false;
        bonusTimer = 0;
        // board is indexed [row][col] and holds levels 0 (empty) to 4; tileTimers holds one
        // counter per cell at index row*6+col, positive while a raised tile animates and negative
        // while a burst plays.
        board = new int[6][6];
        tileTimers = new int[36];
        random = new Random();
         textRenderer = new TextRenderer();
         debugSound = false;
         // The screen size is fixed rather than read from a canvas, and every layout coordinate
         // below assumes 176x208.
         screenWidth = 176;
         screenHeight = 208;
        // The canvases are built after board and tileTimers exist, because the GameCanvas
        // constructor writes into tileTimers.
        globalScoreForm = new GlobalScoreForm(this);
        menuCanvas = new MenuCanvas();
        gameCanvas = new GameCanvas();
        // The thread starts before startApp has set a Display, so its first repaints go to a
        // canvas that is not yet shown.
        thread = new Thread(this);
         thread.start();
         // Five slots each for the top names and scores; loadScores fills them, and on an empty
         // record they stay null and 0.
         names = new String[5];
		 scores = new int[5];
		 sumoImages = new Image[7];
		 fireImages = new Image[4];
		 numberImages = new Image[10];
        
        try
        {
        introPlayer = Manager.createPlayer(getClass().getResourceAsStream("/intro.mid"), "audio/midi");
        introPlayer.prefetch();
        introPlayer.realize();
        }
        catch(Exception mediaexception)
        {
            mediaexception.printStackTrace();
        }
        try
        {
        // These four images are handed to textRenderer.setFrame before text is drawn; each
        // highlight/normal pair separates the selected entry from the others.
        menuHighlight= Image.createImage("/text/menu1.png");
		menuNormal= Image.createImage("/text/menu2.png");
		helpHighlight= Image.createImage("/text/help1.png");
		helpNormal= Image.createImage("/text/help2.png");
        int i = 0;
        // fireImages is indexed by particle type 0-3, and the file numbers start at 1, so slot i
        // loads fire(i+1).
        for(i = 0; i < 4; i++)
			fireImages[i] = Image.createImage("/fire" + (i + 1) + ".png");

		// Slots 0-3 hold the resting frame for levels 1-4, and slots 4-6 the alternate frame shown
		// while a level 2-4 tile animates after a tap (index level+2).
		for(i = 0; i < 7; i++)
			sumoImages[i] = Image.createImage("/sumo" + (i + 1) + ".png");

		 // Digits 0-9; two-digit values such as chances and level are drawn as value/10 and
		 // value%10, so they must stay between 0 and 99.
		 for(i = 0; i < 10; i++)
		 numberImages[i] = Image.createImage("/numbers/" + i + ".png");
		 menuBackground = Image.createImage("/menubg.png");

		 arrowDownImage = Image.createImage("/arrowd.png");
		 arrowUpImage = Image.createImage("/arrowu.png");
		 xImage = Image.createImage("/numbers/x.png");
		 loadingImage = Image.createImage("/loading.png");
		 
		 gameBackground = Image.createImage("/bg.png");
         focusImage = Image.createImage("/focuspane.png");
        
         manImage = Image.createImage("/man.png");
         manImage2 = Image.createImage("/man2.png");
         textboxImage = Image.createImage("/textbox.png");
         burstImages = new Image[2];
         burstImages[0] = Image.createImage("/burst0.png");
         burstImages[1] = Image.createImage("/burst1.png");
         boxImage = Image.createImage("/box.png");
         comboBonusImage = Image.createImage("/combo_bonus.png");
         comboBonusImage2 = Image.createImage("/combo_bonus2.png");
         Image.createImage("/savescore.png");
         loseImage = Image.createImage("/gameover_LOSE.png");
         menuTitle = Image.createImage("/menu_title.png");
         
        }
        catch(IOException ioexception)
        {
            ioexception.printStackTrace();
        }
		// Both calls need the arrays created above; the board rolled here is replaced whenever a
		// game starts.
		loadScores();
        randomizeBoard();
       
    }
  /**
   * Static screen selector for MenuCanvas: -1 loading bar, 0 intro, 1 main menu, 11 instructions,
   * 13 top score, 14 global scorecard notice, 15 about, 99 pause menu, 100 submit prompt, 888 load
   * then enter the game, 999 load then open the pause menu; during play tapTile reuses it as a
   * clear counter.
   */
  public static int state;

    /**
     * Resets to the loading-bar screen and sets the Display and first canvas on the first start
     * only, so a resume keeps the current screen and game.
     */
    public void startApp() {
		if(display==null){
        // animTimer is the width of the loading bar, which the state -1 paint grows by 2 px per
        // frame.
        animTimer = 0;
        state = -1;
        currentScreen = -1;
		gameState = -1;
			display = Display.getDisplay(this);			
			display.setCurrent(menuCanvas);
		}
        
    }

    public void pauseApp() {
    }

    public void destroyApp(boolean flag) {
     
    }

    public final void exitApp()
    {
        thread = null;
        // destroyApp runs before notifyDestroyed, because the platform does not call destroyApp
        // itself when the MIDlet ends on its own.
        destroyApp(true);
        notifyDestroyed();
		
    }

    /**
     * The score handed to the form is the current chances count; submit is true from the Yes paths
     * and false from the No paths.
     */
    private void showScoreScreen(boolean submit)
    {
        ScoreForm form = new ScoreForm(submit, gameCanvas.chances, this);
        display.setCurrent(form);
    }

    // Stored records look like name@score/name*score~name^score(name)score!name#score%playerName&playerEmail$playerCountry+
    private void loadScores()
    {
        ScoreForm.loadRecords();
        // A null or empty record leaves every name null and every score 0.
        if(ScoreForm.records != null && !ScoreForm.records.equals(""))
        {
            // Each field is cut at the next delimiter found by indexOf, e.g. "amy@12/..." gives
            // names[0]="amy" and scores[0]=12; a name holding one of the delimiter characters
            // shifts the later fields.
            try
            {
                names[0] = ScoreForm.records.substring(0, ScoreForm.records.indexOf('@'));
                scores[0] = Integer.parseInt(ScoreForm.records.substring(ScoreForm.records.indexOf('@') + 1, ScoreForm.records.indexOf('/')));
                names[1] = ScoreForm.records.substring(ScoreForm.records.indexOf('/') + 1, ScoreForm.records.indexOf('*'));
                scores[1] = Integer.parseInt(ScoreForm.records.substring(ScoreForm.records.indexOf('*') + 1, ScoreForm.records.indexOf('~')));
                names[2] = ScoreForm.records.substring(ScoreForm.records.indexOf('~') + 1, ScoreForm.records.indexOf('^'));
                scores[2] = Integer.parseInt(ScoreForm.records.substring(ScoreForm.records.indexOf('^') + 1, ScoreForm.records.indexOf('(')));
                names[3] = ScoreForm.records.substring(ScoreForm.records.indexOf('(') + 1, ScoreForm.records.indexOf(')'));
                scores[3] = Integer.parseInt(ScoreForm.records.substring(ScoreForm.records.indexOf(')') + 1, ScoreForm.records.indexOf('!')));
                names[4] = ScoreForm.records.substring(ScoreForm.records.indexOf('!') + 1, ScoreForm.records.indexOf('#'));
                scores[4] = Integer.parseInt(ScoreForm.records.substring(ScoreForm.records.indexOf('#') + 1, ScoreForm.records.indexOf('%')));
                playerName = ScoreForm.records.substring(ScoreForm.records.indexOf('%') + 1, ScoreForm.records.indexOf('&'));
                playerEmail = ScoreForm.records.substring(ScoreForm.records.indexOf('&') + 1, ScoreForm.records.indexOf('$'));
                playerCountry = ScoreForm.records.substring(ScoreForm.records.indexOf('$') + 1, ScoreForm.records.indexOf('+'));
                return;
            }
            catch(Exception e)
            {
                // A missing delimiter or a non-numeric score throws, and this catch keeps the
                // fields parsed before the failure and leaves the rest at their defaults.
                System.out.println(e);
                System.out.println("xxxxxxxxxxxx");
                return;
            }
        }
    }

    /**
     * Paints a white 20 px strip at the bottom of the screen (y 188-208) with LOADING centred on
     * it, over whatever the last frame left.
     */
    public final void drawLoading(Graphics g)
    {
        g.setColor(255, 255, 255);
        g.fillRect(0, 188, screenWidth, 20);
        textRenderer.setFrame(menuHighlight, 1);
        textRenderer.drawText(g, "LOADING", screenWidth / 2, 200);
    }

    /**
     * Shows a five-line window of lines starting at offset; the bounds check skips indexes outside
     * the array, so any offset is tolerated.
     */
    final void drawMenu(Graphics g, String lines[], int offset)
    {
        for(int k = 0; k < 5; k++)
        {
            if(k + offset >= 0 && k + offset < lines.length)
            {
                textRenderer.setFrame(helpNormal, 2);
                textRenderer.drawText(g, lines[k + offset], 75, 68 + k * 12);
            }
        }
        // A list of fewer than five lines fits in the window and gets no arrows.
        if(lines.length < 5)
        {
            return;
        }
        // scroll arrows
        if(offset != 0 || lines.length <= 5)
        {
            // With 12 lines: offset 0 shows only the down arrow, offset 8 (length-4) shows only
            // the up arrow, and other offsets show both; a list of exactly five lines at offset 0
            // also shows both.
            if(offset == lines.length - 4)
            {
                g.drawImage(arrowUpImage, 68, 144, Graphics.TOP|Graphics.LEFT);
                return;
            }
            g.drawImage(arrowUpImage, 68, 144, Graphics.TOP|Graphics.LEFT);
        }
        g.drawImage(arrowDownImage, 68, 151, Graphics.TOP|Graphics.LEFT);
    }

    /**
     * Fills a 114x11 box starting 5 px left of x and outlines it in white; screens 11, 14 and 15
     * draw their title text on top of it.
     */
    static void drawProgressBar(Graphics g, int x, int y)
    {
        g.setColor(10027059);
        g.fillRect(x + 5 - 10, y, 114, 11);
        g.setColor(16777215);
        g.drawRect(x + 5 - 10, y, 114, 11);
    }

    /**
     * Each repaint is one animation tick; currentScreen -1, 0 or 1 ticks the menu canvas, 2 ticks
     * the game canvas, and any other value ticks nothing.
     */
    public void run()
    {
        while(true)
        {
            switch(currentScreen)
            {
            case -1:
            case 0:
            case 1:
                menuCanvas.repaint();
                break;
            case 2:
                gameCanvas.repaint();
                break;
            default:
                break;
            }
            try
            {
                // 80 ms gives about 12.5 ticks per second, so the loading bar's 61 frames take
                // about five seconds; extra repaint calls from key handlers add extra ticks.
                Thread.sleep(80L);
            }
            catch(Exception e)
            {
                e.printStackTrace();
            }
        }
    }

	Display display;
      int menuIndex;
      int screenWidth;
      int screenHeight;
    Thread thread;
    

    /**
     * One moving projectile: x and y are pixel positions and type is its direction, 0 left, 1 up,
     * 2 right, 3 down.
     */
    private static class Particle
    {
         int x;
         int y;
         int type;
        private Particle()
        {
        }
    }

    /**
     * Paints and handles keys for every screen outside play, chosen by the static state field.
     */
    private class MenuCanvas extends FullCanvas
    {

        /**
         * Entry positions in both arrays match the case numbers in select(); the third main menu
         * entry is rewritten when sound is toggled.
         */
        String menuItems[];
        String gameItems[];

        /**
         * Several cases change state inside paint, so the new screen first shows on the next tick.
         */
        public final void paint(Graphics g)
        {
            switch(state)
            {
                case -1:
                   
                        
                        // The bar is drawn before animTimer grows, so it shows widths 0, 2, ...
                        // 120 over 61 frames; once animTimer reaches 122 the intro screen takes
                        // over.
                        g.setColor(255, 255, 255);
                        g.fillRect(0, 0, screenWidth, screenHeight);
                        g.drawImage(loadingImage, screenWidth / 2, screenHeight / 2, Graphics.HCENTER|Graphics.VCENTER);
                        g.setColor(0, 0, 0);
                        g.drawRect(28, 189, 122, 9);
                        g.setColor(255, 0, 0);
                        g.fillRect(29, 190, animTimer, 8);
                         animTimer += 2;
                        if( animTimer > 120)
                        {
                            currentScreen = 0;
                            state = 0;
                             animTimer = 0;
                        }
                  
                    return;

                case 0:
                    // introPending keeps later intro frames from restarting the tune; a null
                    // introPlayer throws, and the empty catch ignores it.
                    if(soundOn == 1 && introPending == 1)
                    {
                         introPending = 0;
                        try
                        {
                             introPlayer.start();
                        }
                        catch(Exception exception) { }
                    }
                    g.setColor(0, 0, 0);
                    g.fillRect(0, 0, screenWidth, screenHeight);
                     // The intro background is loaded on first use, and loadingImage is released
                     // at the same time.
                     drawIntroBackground(g);
                    return;

                case 1:
                    drawBackground(g);
					g.drawImage(menuTitle, screenWidth/2, screenHeight, Graphics.HCENTER|Graphics.BOTTOM);
                    drawOptions(g, menuItems,  menuIndex);
                    return;
				case 15:
					drawBackground(g);
					KissKiss_N60.drawProgressBar(g, 20, 50);
                    textRenderer.setFrame(menuNormal, 1);
                    textRenderer.drawText(g,"About Nimbleworks", 70, 52);
                    g.drawImage(manImage, screenWidth, 10, Graphics.TOP|Graphics.RIGHT);
                    // The about text is rebuilt on every paint; drawMenu shows five of its lines
                    // from scrollOffset.
                    textLines = (new String[] {
                        "Did you know that", "Fugu is a fatal", "delicacy? Now", "experience the", "same heart", "pounding but yet", "deliciously", "prepared menu", "of games @", "www.nimbleworks.example.", "What r u waiting", "for? Get Hooked!"
                    });
                     drawMenu(g,  textLines,  scrollOffset);
                    return;
                    
                 
                case 11:
                    drawBackground(g);
                    KissKiss_N60.drawProgressBar(g, 20, 50);
                    textRenderer.setFrame(menuNormal, 1);
                    textRenderer.drawText(g, "Instructions", 70, 52);
                    g.drawImage(manImage, screenWidth, 10, Graphics.TOP|Graphics.RIGHT);
                     // Unlike the about and scorecard screens, this one does not set textLines;
                     // select() sets the instructions text when the entry is chosen.
                     drawMenu(g,  textLines,  scrollOffset);
                    return;
         
                case 14:
                    drawBackground(g);
                    KissKiss_N60.drawProgressBar(g, 20, 50);
                    textRenderer.setFrame(menuNormal, 1);
                    textRenderer.drawText(g, "Global Scorecard", 70, 52);
                    g.drawImage(manImage, screenWidth, 10, Graphics.TOP|Graphics.RIGHT);
                    textLines = (new String[] {
                        "Retrieval of", "Global Scorecard", "will depend on", "carrier networks", "and handset", "compatibility"
                    });
                     drawMenu(g,  textLines,  scrollOffset);
                    textRenderer.setFrame(helpNormal, 2);
                    // These hints match keyPressed: # returns to the main menu and * runs
                    // select(), which opens the global score form.
                    textRenderer.drawText(g, "Back(#)", screenWidth - 30, screenHeight - 20);
                    textRenderer.drawText(g, "Continue(*)", 35, screenHeight - 20);
                    return;

                // * calls showScoreScreen(true) through select() and # calls
                // showScoreScreen(false), both leaving this canvas.
                case 100:
                    g.setColor(255, 255, 255);
                    g.fillRect(0, 0, screenWidth, screenHeight);
                     textLines = (new String[] {
                        "Submit your score", "to compete with", "gamers all round", "the globe. (This", "feature will", "depend on carrier", "networks and", "handest", "compatibility. )"
                    });
                   
                    drawBackground(g);
                     
                    
                    drawMenu(g,  textLines,  scrollOffset);
                    textRenderer.setFrame(helpNormal, 2);
                    textRenderer.drawText(g, "No(#)", screenWidth - 30, screenHeight - 20);
                    textRenderer.drawText(g, "Yes(*)", 30, screenHeight - 20);
                    return;
                case 13:
                    // Builds a bordered table: a title band, a header row, five rows 17 px apart
                    // from y 82, and a footer band, with a column line at x 93 between names (x
                    // 68) and scores (x 120).
                    g.drawImage(menuBackground, 0, 0, Graphics.TOP|Graphics.LEFT);
                    g.setColor(255, 0, 0);
                    g.fillRect(33, 45, 114, 15);
                    g.setColor(75, 68, 55);
                    g.fillRect(33, 60, 114, 15);
                    g.setColor(255, 255, 255);
                    g.fillRect(33, 75, 114, 90);
                    g.setColor(255, 0, 0);
                    g.fillRect(33, 165, 114, 15);
                    g.setColor(0, 0, 0);
                    g.drawRect(33, 45, 114, 135);
                    g.drawRect(32, 44, 116, 137);
                    g.fillRect(33, 60, 114, 2);
                    g.fillRect(33, 75, 114, 2);
                    g.fillRect(33, 165, 114, 2);
                    g.fillRect(93, 60, 2, 120);
                    textRenderer.setFrame(helpHighlight, 2);
                    for(int j = 0; j < 5; j++)
                    {
                        textRenderer.drawText(g, "" + scores[j], 120, 82 + 17 * j);
                    }

                    for(int j = 0; j < 5; j++)
                    {
                        textRenderer.drawText(g, names[j], 68, 82 + 17 * j);
                    }

                    textRenderer.setFrame(menuNormal, 1);
                    textRenderer.drawText(g, "Name", 57, 64);
                    textRenderer.drawText(g, "Score", 121, 64);
                    textRenderer.setFrame(menuHighlight, 1);
                    textRenderer.drawText(g, "TOP 5", screenWidth/2, 47);
                    textRenderer.drawText(g, "Top Score", screenWidth/2, 30);
                    return;
                    
                    
                 // Loads the bonus tune once and keeps it for later games, then hands the display
                 // to the game canvas; currentScreen 2 makes the thread tick that canvas, and
                 // state 0 starts the combo counter empty.
                 case 888:
                 	drawLoading(g);
                 	
                 	try
					{
                    // If creation fails, bonusPlayer stays null and tapTile skips the bonus tune.
                    if(bonusPlayer==null){
                     	 
						bonusPlayer = Manager.createPlayer(getClass().getResourceAsStream("/bonus.mid"), "audio/midi");

						bonusPlayer.prefetch();
						bonusPlayer.realize();
                    }
					}
	        catch(Exception exception) { }
	        	paused = false;
	            currentScreen = 2;
	            menuIndex = 0;
	            System.out.println("menu to game"+debugSound);
		
	            state = 0;
		
				display.setCurrent(gameCanvas);
					
		 	break;
		 	// Shows the loading strip for one frame, and the next tick paints the pause menu.
		 	case 999:
                    drawLoading(g);
					 
				state = 99;
				return;
					
            // The pause menu uses gameItems, drawn with the help images because drawOptions only
            // uses the menu images when state is 1.
            case 99:
             drawBackground(g);
             g.drawImage(menuTitle, screenWidth/2,screenHeight, Graphics.HCENTER|Graphics.BOTTOM);
                    
                    drawOptions(g, gameItems,  menuIndex);
  
            return;
	        }
        }

        /**
         * -1 and -2 are handled together with KEY_NUM2 and KEY_NUM8 as up and down; every key ends
         * with a repaint.
         */
        public final void keyPressed(int keyCode)
        {
            switch(keyCode)
            {
            default:
                break;

            case KEY_NUM2:
            case -1:
                switch(state)
                {
                default:
                    break;

                case 1: // '\001'
                    // Wraps around: with seven entries, up from index 0 goes to index 6.
                    menuIndex = menuIndex <= 0 ? menuIndex + (menuItems.length - 1) : menuIndex - 1;
                    
                    break;
					case 99: //pausemenu
                    menuIndex = menuIndex <= 0 ? menuIndex + (gameItems.length - 1) : menuIndex - 1;
                    
                    break;

                case 14: // '\016'
                case 15: // '\017'
				case 11: // '\013'
                
                case 100: // 'd'
                    // Scrolling up stops at offset 0.
                    if(scrollOffset > 0)
                    {
                        scrollOffset--;
                    }
                    break;
                }
                break;

            case KEY_NUM8:
            case -2:
                switch(state)
                {
                default:
                    break;

                case 1: // '\001'
                    menuIndex = menuIndex >= menuItems.length - 1 ? 0 : menuIndex + 1;
                    
                    break;

                case 14: // '\016'
                case 15: // '\017'
				case 11: // '\013'
                case 100: // 'd'
                    if(scrollOffset < textLines.length - 3)
                    {
                        scrollOffset++;
                    }
					break;
					
				case 99: //pausemenu
                    menuIndex = menuIndex >= gameItems.length - 1 ? 0 : menuIndex + 1;
					
					
                    break;
                    
                }
                break;

            // -6, -5, * and 5 all run select() for the current screen.
            case -6:
            case -5:
            case KEY_STAR:
            case KEY_NUM5:
                select();
                break;
			case -7:
            case KEY_POUND:
                // On the submit prompt # opens the score form without submitting; on any other
                // menu screen, the pause menu included, it jumps straight to the main menu.
                if(state == 100)
                {
                     showScoreScreen(false);
					
                }
                else
                {
                    state = 1;
                }
                break;
            }
            // This repaint adds one tick on top of the thread's, so animations stepped in paint
            // advance once more per key press.
            repaint();
        }

        private void select()
        {
            switch(state)
            {
            // Yes on the submit prompt opens the score form with submission on.
            case 100: // 'd'
             showScoreScreen(true);
                break;

            case 14: // '\016'
                System.out.println("asdasdasd");
                 display.setCurrent(globalScoreForm);
                // Loads once the form is shown, so the form does not cover a failure's alert.
                display.callSerially(new Runnable() { public void run() { globalScoreForm.loadScores(); } });
                break;
            // Instructions, about and top score all fall through to return to the main menu.
            case 11: // '\013'
            
            	
            case 15: // '\017'
            
            case 13: // '\r'
                 state = 1;
                break;

            case 0: // '\0'
                 // animTimer is zeroed when leaving the intro, so the man's slide-in at the start
                 // of a game begins from the screen edge.
                 animTimer = 0;
                 state = 1;
                break;

            case 1: // '\001'
                scrollOffset = 0;
                switch( menuIndex)
                {
                default:
                    break;


                    // Starts a new game: stops the intro tune, clears all 36 tile timers and
                    // particle slots, resets chances to 15 and level to 1, picks the level-1 hint,
                    // sets gameState -1 for the help intro, and rerolls the board; state 888 makes
                    // the next menu paint switch canvases.
                    case 0: // '\0'
							try
					{
						introPlayer.stop();
					}
	        			catch(Exception exception) { }	
		
                        for(int i = 0; i < 36;i++){
								tileTimers[i] = 0;
								gameCanvas.particles[i] = null;

						}
				
                        bonusTimer = 0;
                        gameCanvas.messageIndex = 0;
                        gameCanvas.chances = 15;
                        gameCanvas.level = 1;
                        // pickHint reads level, so it runs after level is reset to 1.
                        gameCanvas.pickHint();
                         gameState = -1;
                        randomizeBoard();
                         debugSound = false;
                        state = 888;
	                   
                    break;

                case 1: // '\001'
                        state = 11;
                         // Instructions text goes into the shared textLines, which paint case 11
                         // only reads; pickHint later replaces it, so it is set again each time
                         // this entry is chosen.
                         textLines = (new String[] {
                        "You start with 15", "chances to kiss.", "Kiss those luscious", "lips till they", "burst with love.", "Create combos to", "earn more kissing", "chances.", "Get 5 bonus kissing", "chances for each", "level cleared. How", "many levels can", "you clear?"
                    });
                    break;

                

                case 3: // '\003'
                     state = 13;
                    break;

               
                case 2: // '\002'
               
				 // The entry's label names the action it will perform: "Sound On" while sound is
				 // off and "Sound Off" while it is on.
				 if(soundOn == 1)
					{
						menuItems[2] = "Sound On";
						soundOn = 0;
						try
						{
							introPlayer.stop();
						}
	        			catch(Exception exception) { }	
					}
                else
                if(soundOn == 0)
                {
                    // Turning sound on rebuilds the intro player if the constructor failed to make
                    // one, then starts the tune at once.
                    menuItems[2] = "Sound Off";
                     soundOn = 1;
                    try
                    {
							if(introPlayer==null){
							introPlayer = Manager.createPlayer(getClass().getResourceAsStream("/intro.mid"), "audio/midi");
							introPlayer.prefetch();
							introPlayer.realize();
							}
							 
							introPlayer.start();
							
					}
	        		catch(Exception exception) { }
                }
					
                 break;
				
                case 6: // '\006'
					exitApp();
                    break;

                // About and global scorecard reuse the shared scrollOffset, which the start of
                // this case has already reset to 0.
                case 5: // '\005'
                     state = 15;
                    break;

                case 4: // '\004'
                     state = 14;
					
                    break;
                }
				
                break;
    // Pause menu: 0 goes to the submit prompt, 1 continues the current board, 2 starts over, 3
    // returns to the main menu, 4 exits.
    case 99:
              
				switch( menuIndex)
                {
                default:
                    break;


                    case 3: // '\003'
                     
                      menuIndex =0;
                      state = 1;
					  
						break;
                    
                    case 0: 
                    
                    state = 100;
                     
                      
                    break;

                    // Same resets as Start Game from the main menu, except that the intro tune is
                    // not stopped here.
                    case 2: //newgame
                        for(int tile=0;tile<36;tile++){
								tileTimers[tile] = 0;
								gameCanvas.particles[tile] = null;
						}
				
                        randomizeBoard();
                        gameCanvas.messageIndex = 0;
                        gameState = -1;
                        gameCanvas.chances = 15;
                        bonusTimer = 0;
                        gameCanvas.level = 1;
                        gameCanvas.pickHint();
                        
                       state = 888;
                     	            
                    break;
                    case 1: 
                    
				        menuIndex =0;
						// gameState 0 resumes play without the help intro, and state 888 clears
						// paused and switches back to the game canvas.
						gameState = 0;
				     	
                       state = 888;

                    break;

                    case 4: // '\004'

						exitApp();
                    break;
                }
				
                break;

            }
        }

        /**
         * Black fill first, so any area the background image does not cover stays black; the man
         * image is anchored at the top right.
         */
        private void drawBackground(Graphics g)
        {
            g.setColor(0, 0, 0);
            g.fillRect(0, 0, screenWidth, screenHeight);
            g.drawImage(menuBackground, 0, 0, Graphics.TOP|Graphics.LEFT);
            g.drawImage(manImage ,screenWidth,10,Graphics.TOP|Graphics.RIGHT);
        }

        /**
         * The x position shifts left by 3 px per character, e.g. "Exit" starts at 104 and "Start
         * Game" at 86; rows are 16 px apart from y 52.
         */
        private void drawOptions(Graphics g, String items[], int selected)
        {
            for(int k = 0; k < items.length; k++)
            {
                if(state==1){
                if(k ==selected)
                    textRenderer.setFrame(menuHighlight, 1);
                else
                    textRenderer.setFrame(menuNormal, 1);
                }else
                {
                	 if(k==selected)
                    textRenderer.setFrame(helpHighlight, 2);
                    else
                     textRenderer.setFrame(helpNormal, 2);
                }
                textRenderer.drawText(g, items[k], 116 - items[k].length() * 3, 52 + k * 16);
            }
        }

        /**
         * Entry order must match the case numbers in select().
         */
        MenuCanvas()
        {
            menuItems=(new String[] {
                "Start Game","Instructions","Sound Off", "Top Score", "Global Scorecard", "About Nimbleworks", "Exit"
            });
            gameItems = (new String[] {
                  "Save Score & Quit","Continue", "New Game","Main Menu", "Exit"
            });
            
        }
    }

    /**
     * Paints and handles keys for play, chosen by gameState: -1 help intro, 0 play, 1 level
     * cleared, 2 lost, 4 a yes/no prompt.
     */
    private class GameCanvas extends FullCanvas
    {

            /**
             * cursorX and cursorY are the selected cell, each 0-5; chances is the tap budget;
             * particles has 36 slots; messages holds the three lines visible in the help textbox.
             */
            int cursorX;
            int cursorY;
            int chances;
            int level;
            Particle particles[];
            String messages[];
            int messageIndex;

        public final void paint(Graphics g)
        {
            switch( gameState)
            {
                // The man slides in 3 px per tick while animTimer is below 54 (18 frames from 0),
                // then the help text scrolls while animTimer counts up by one per tick.
                case -1:
                  
                    drawBackground(g);
                    
                    g.drawImage(numberImages[chances / 10], 94, 184, Graphics.TOP|Graphics.LEFT);
                    g.drawImage(numberImages[chances % 10], 106, 184, Graphics.TOP|Graphics.LEFT);
                   if( animTimer < 54)
					{
                    g.drawImage(manImage,screenWidth-animTimer,41,Graphics.TOP|Graphics.LEFT);
                    animTimer+=3;
					}
					
					
					else
					{
												
                    drawHelpText(g, textLines);
                    g.drawImage(manImage2,screenWidth,41,Graphics.TOP|Graphics.RIGHT);
                    animTimer++;
					}
                    return;
                     
                case 1: // '\001'
                   
                    drawLevelUp(g);
                    return;
                    
                     case 0:

                // While paused only a strip is drawn over the last frame, and nothing advances:
                // particles, tile timers and the combo flash all freeze.
                if(paused)
                {
                    g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM));
                    g.setColor(255, 255, 255);
                    g.fillRect(0, screenHeight/2 - 10, screenWidth, 20);
                    textRenderer.setFrame(menuHighlight, 1);
                    textRenderer.drawText(g, "PAUSED", screenWidth/2, screenHeight/2 - 5);
                    return;
                    
                } else
                {
                    drawBackground(g);
                    g.setColor(168, 104, 43);
               
                    g.drawImage(numberImages[level / 10], 130, 183, Graphics.TOP|Graphics.LEFT);
                    g.drawImage(numberImages[level % 10], 145, 183, Graphics.TOP|Graphics.LEFT);
                 	
                     // drawTiles also steps tile animations, so it runs once per play frame before
                     // the particles move.
                     tilesLeft = drawTiles(g);
               
                    // After the help intro sets animTimer to 70, the man slides off in five frames
                    // at 70, 55, 40, 25 and 10; it then stops at -5.
                    if( animTimer > 0)
                    {
                        g.drawImage(manImage, screenWidth-animTimer, 41, Graphics.TOP|Graphics.LEFT);
                        animTimer -= 15;
                    }
                    // Cells are 28 px; the focus frame sits 2 px right of and 1 px above the cell
                    // origin.
                    g.drawImage(focusImage, cursorX * 28 + 2, cursorY * 28 - 1, Graphics.TOP|Graphics.LEFT);
                    
                    g.drawImage(numberImages[chances / 10], 94, 184, Graphics.TOP|Graphics.LEFT);
                     g.drawImage(numberImages[chances % 10], 106, 184, Graphics.TOP|Graphics.LEFT);
					
                   
                    // drawParticles returns true if any particle existed at the start of this
                    // frame, even one removed during it.
                    effectsActive = drawParticles(g);
                   
                    drawCombo(g);
                    // The lose check waits until no particle is left; if the last chain both
                    // empties the board and spends the last chance, the level-up assignment below
                    // runs second and wins.
                    if(! effectsActive && chances <= 0)
                    {
                        gameState = 2;
                    }
                    if(! tilesLeft && ! effectsActive)
                    {
                         gameState = 1;
                    }
                    return;
                    
                   
                } 
                case 2: // '\002'
                    // From this screen the select key returns to the main menu.
                    g.drawImage(loseImage, screenWidth >> 1, screenHeight >> 1, Graphics.HCENTER|Graphics.VCENTER);

                    return;
            	case 4:
					
					
                	drawBackground(g);
                
                		
                		textRenderer.setFrame(helpHighlight, 2);
                    textRenderer.drawText(g, "Yes(*)", 25, 190);
                    textRenderer.drawText(g, "No(#)", screenWidth - 25, 190);
			}
			
        }

        /**
         * Returns true if any cell is non-zero. Level 1 cells always show frame 0 and have their
         * timer cleared; level 2-4 cells show the alternate frame while the timer is above 15.
         */
        private boolean drawTiles(Graphics g)
        {
            boolean anyTile = false;
            for(int j = 0; j < 6; j++)
            {
                for(int i = 0; i < 6; i++)
                {
                    if(board[j][i] != 0)
                    {
                        anyTile = true;
                         
                        if(board[j][i]==1)
							{
							tileTimers[j*6+i] = 0;
							g.drawImage(sumoImages[0], 1 + i * 28, j * 28, Graphics.TOP|Graphics.LEFT);
							}
							else
							{
							
						// Trace from a tap (timer 20): values 20-16 show the alternate frame,
						// 15-10 the resting frame, and at 9 the timer snaps to 0 and stops
						// counting.
						if(tileTimers[j*6+i] > 15)
                        {
                            g.drawImage(sumoImages[(board[j][i] - 1) + 3], 1 + i * 28, j * 28, Graphics.TOP|Graphics.LEFT);
                        } else
                        {
                            g.drawImage(sumoImages[board[j][i] - 1], 1 + i * 28, j * 28, Graphics.TOP|Graphics.LEFT);
							if(tileTimers[j*6+i]<10)
							 tileTimers[j*6+i] = 0;
                        }
                          if( tileTimers[j * 6 + i] != 0)
								 tileTimers[j * 6 + i]--;
                    
					}
					}
                    // Burst countdown for a cleared cell: -1 and -2 draw burst frame 0, -3 to -5
                    // draw frame 1, then the timer reaches -6 and resets to 0.
                    if( tileTimers[j * 6 + i] < 0)
                    {
                        drawBurst(g, -tileTimers[j * 6 + i] / 3, j, i);
                         tileTimers[j * 6 + i]--;
                        if(tileTimers[j * 6 + i] < -5)
                        {
                             tileTimers[j * 6 + i] = 0;
                        }
                    }
                }

            }

            return anyTile;
        }

        /**
         * Only frames 0 and 1 exist; other values draw nothing.
         */
        private void drawBurst(Graphics g, int frame, int row, int col)
        {
            if(frame == 1 || frame == 0)
            {
                g.drawImage(burstImages[frame], 1 + col * 28, row * 28, Graphics.TOP|Graphics.LEFT);
            }
        }

        /**
         * Each particle moves 5 px per frame in its direction and is dropped at the board edge
         * (x<=3, y<=3, x>=133 or y>=132); a particle that is still live then checks for a hit.
         */
        private boolean drawParticles(Graphics g)
        {
            boolean result = false;
            for(int i = 0; i < 36;i++)
            {
                if( particles[i] == null)
                {
                    continue;
                }
                result = true;
                g.drawImage(fireImages[ particles[i].type],  particles[i].x,  particles[i].y, Graphics.TOP|Graphics.LEFT);
                switch( particles[i].type)
                {
                case 0: // '\0'
                     particles[i].x -= 5;
                    if( particles[i].x <= 3)
                    {
                         particles[i] = null;
                    }
                    break;

                case 1: // '\001'
                     particles[i].y -= 5;
                    if( particles[i].y <= 3)
                    {
                         particles[i] = null;
                    }
                    break;

                case 2: // '\002'
                     particles[i].x += 5;
                    if( particles[i].x >= 133)
                    {
                         particles[i] = null;
                    }
                    break;

                case 3: // '\003'
                     particles[i].y += 5;
                    if( particles[i].y >= 132)
                    {
                         particles[i] = null;
                    }
                    break;
                }
                if( particles[i] != null && updateParticle(i))
                {
                     particles[i] = null;
                }
            }

            return result;
        }

        /**
         * White fill first, so any part of the screen outside bg.png stays white.
         */
        private void drawBackground(Graphics g)
        {
            g.setColor(255, 255, 255);
            g.fillRect(0, 0, screenWidth, screenHeight);
            g.drawImage( gameBackground, 0, 0, Graphics.TOP|Graphics.LEFT);
        }
        /**
         * bonusTimer counts down from 10 after a combo; values whose remainder by 4 is 3 (7 and 3)
         * show the first image and the rest show the second, which makes it flash.
         */
        private void drawCombo(Graphics g)
        {
           
			
            if( bonusTimer != 0)
			{
               
				if(bonusTimer%4>2)
					g.drawImage(comboBonusImage, screenWidth/2, 36, Graphics.TOP|Graphics.HCENTER);
					else
					g.drawImage(comboBonusImage2, screenWidth/2, 36, Graphics.TOP|Graphics.HCENTER);
                 bonusTimer--;
			}
        }

        /**
         * Scrolls three lines upward 1 px per tick; every 12 ticks of animTimer the lines shift up
         * and the next hint line enters at the bottom.
         */
        private void drawHelpText(Graphics g, String lines[])
        {
         
		   
		    g.drawImage(textboxImage, 0, 20, Graphics.TOP|Graphics.LEFT);
		  
            // Java's remainder keeps the sign, so before animTimer reaches 70 the offset is
            // negative and the lines sit lower; the first shift happens at 58, where (58-70)%12 is
            // 0.
            if((  animTimer - 70) % 12 == 0)
            {
                messages[0] = messages[1];
                messages[1] = messages[2];
                messages[2] = messageIndex < lines.length ? lines[messageIndex] : "";
                messageIndex++;
                // After the last line, three blank lines scroll through before the index wraps;
                // with 12 lines that is every 15 shifts.
                if(messageIndex == lines.length + 3)
                {
                    messageIndex = 0;
                }
            }
            textRenderer.setFrame(helpNormal, 2);
            textRenderer.drawText(g, messages[2], 66, 69 - ( animTimer - 70) % 12);
            textRenderer.drawText(g, messages[1], 66, 57 - (  animTimer - 70) % 12);
            textRenderer.drawText(g, messages[0], 66, 45 - (  animTimer - 70) % 12);
            // Redrawing the textbox clipped to the top and bottom bands covers lines that have
            // scrolled past the box edges.
            g.setClip(0, 0, screenWidth, 35);
            g.drawImage(textboxImage, 0, 20, Graphics.TOP|Graphics.LEFT);
            g.setClip(0, 69, screenWidth, 50);
            g.drawImage(textboxImage, 0, 20, Graphics.TOP|Graphics.LEFT);
            g.setClip(0, 0, screenWidth, screenHeight);
        }

        /**
         * Shows the remaining chances beside the x image; in this state # moves to the next level
         * and * opens the pause menu.
         */
        private void drawLevelUp(Graphics g)
        {
            g.setColor(15262919);
            g.fillRect(0, 0, screenWidth, screenHeight);
            g.drawImage(menuBackground, 0, 0, Graphics.TOP|Graphics.LEFT);
            g.drawImage(manImage,120,10,Graphics.TOP|Graphics.LEFT);
			textRenderer.setFrame(helpNormal, 2);
            textRenderer.drawText(g, "Your kissing ", 68, 58);
            textRenderer.drawText(g, "skills are ,", 68, 71);
            textRenderer.drawText(g, "improving move", 68, 84);
            textRenderer.drawText(g, "on to the ", 68, 97);
            textRenderer.drawText(g, "next level ", 68, 110);
            g.drawImage(boxImage, 13, 121, Graphics.TOP|Graphics.LEFT);
            g.drawImage(numberImages[chances / 10], 88, 136, Graphics.TOP|Graphics.LEFT);
            g.drawImage(numberImages[chances % 10], 103, 136, Graphics.TOP|Graphics.LEFT);
            g.drawImage(xImage, 71, 138, Graphics.TOP|Graphics.LEFT);
            textRenderer.drawText(g, "Save Score", 35, 184);
            textRenderer.drawText(g, "& Quit", 35, 194);
            textRenderer.drawText(g, "Level Up", 145, 192);
        }

        /**
         * Turns the particle's pixel position into a cell and taps it if occupied, returning true
         * so the caller drops the particle.
         */
        private boolean updateParticle(int i)
        {
            int tile;
            boolean result;
            result = false;
            tile = 0;
            switch( particles[i].type)
            {
            case 0: // '\0'
            case 1: // '\001'
                // For left and up, the top-left corner gives the cell: a particle leaving column 2
                // (x 57) moves to x 52, and (52-1)/28 is column 1.
                tile = board[ particles[i].y / 28][( particles[i].x - 1) / 28];
                if(tile != 0)
                {
                    result = true;
                    tapTile(( particles[i].x - 1) / 28,  particles[i].y / 28);
                }
                break;

            case 2: // '\002'
                // Right-moving particles add 33 to look at the cell ahead: from column 2, x 62
                // gives (62-1+33)/28 = 3, so the cleared cell itself is never hit.
                tile = board[ particles[i].y / 28][( particles[i].x - 1 + 33) / 28];
                if(tile != 0)
                {
                    result = true;
                    tapTile(( particles[i].x - 1 + 33) / 28,  particles[i].y / 28);
                }
                break;

            case 3: // '\003'
                // Downward particles add 33 the same way: from row 2, y 61 gives (61+33)/28 = 3.
                tile = board[( particles[i].y + 33) / 28][( particles[i].x - 1) / 28];
                if( tile  != 0)
                {
                    result = true;
                    tapTile(( particles[i].x - 1) / 28, ( particles[i].y + 33) / 28);
                }
                break;
            }
            return result;
        }

        /**
         * The select key spends one chance per tap, but only while no particles are moving and the
         * game is not paused, so a chain must finish before the next tap.
         */
        public final void keyPressed(int keyCode)
        {
            // The key code is handled first by gameState, then the cursor moves if the game is in
            // play.
            switch(keyCode)
            {
            default:
                break;

            case -5:
            case KEY_NUM5:
                switch(gameState)
                {
                default:
                    break;

                case 0: // '\0'
                    if(!effectsActive && !paused)
                    {
                        // A chance is spent before the tap, even when the cursor sits on an empty
                        // cell.
                        chances--;
                         // The combo counter restarts with each tap, so only clears from one chain
                         // count towards a bonus.
                         state = 0;
                        tapTile(cursorX, cursorY);
                    }
                    break;

                case -1:
                     // Leaving the help intro sets animTimer to 70, which the play screen uses to
                     // slide the man off.
                     animTimer = 70;
                    gameState = 0;
                    break;
                case 2: // '\002'
                     // currentScreen 1 makes the thread tick the menu canvas again.
                     currentScreen = 1;
                     state = 1;
                     display.setCurrent(menuCanvas);
                   
                    break;
                }
                break;
            case -6: 
            case KEY_STAR:
						// * saves the score when gameState is 3, and opens the pause menu through
						// the 999 loading frame from play and from the level-cleared screen, whose
						// case falls through into case 0.
						switch(gameState)
                {
				   case 3: // '\003'
                        showScoreScreen(true);
					
                    break;
				   default:
                    break;
			case 1: // '\001'

                case 0: 
					 currentScreen = 1;
					 state = 999;
					display.setCurrent(menuCanvas);
				
					
                break;
				
				}
                break;
					
				case -7:
                case KEY_POUND:
				   switch(gameState)
                {
                default:
                    break;

                case 0: // '\0'
                // # toggles pause only during play; the paint code reads this flag.
                paused = !paused;
                    break;

                case 1: // '\001'
                    
						// Next level: level rises, a random hint is chosen for it, five chances
						// are added, the combo flash stops, the board is rerolled and the help
						// intro plays again.
						level++;
						pickHint();
						chances += 5;
						bonusTimer = 0;
						randomizeBoard();
						messageIndex = 0;
						gameState = -1;
  
                    break;

                case 3: // '\003'
                    showScoreScreen(false);
                    break;

                case 2: // '\002'
                    break;
                }
					break;
            }
            // Cursor keys work only in play; select and soft keys pass through moveCursor with no
            // effect.
            if(gameState == 0)
            {
                moveCursor(keyCode);
            }
        }

        /**
         * A level-4 tile is cleared, starts a burst and fires particles; any other cell, empty
         * ones included, goes up one level and starts its 20-tick animation.
         */
        private void tapTile(int col, int row)
        {
            if(board[row][col] == 4)
            {
                board[row][col] = 0;
                 tileTimers[row * 6 + col] = -1;
                spawnParticles(col, row);
                // the static screen state doubles as the combo counter while playing
                state++;
                // Every fourth clear in one chain plays the bonus tune if sound is on, adds a
                // chance, shows the flash for 10 ticks and restarts the count.
                if(state == 4)
                {
								if(soundOn == 1)
								{

									try
									{
										if(bonusPlayer!=null)
									 	bonusPlayer.start();
									}
	        						catch(Exception exception) { }	
								}
							chances++;
 							bonusTimer = 10;
 							 state = 0;
               	}
        	}
            else
            {
                board[row][col]++;
                 tileTimers[row * 6 + col] = 20;
            }
        }

        public final void pickHint()
        {
            // The visible help lines are blanked so the new hint scrolls in from empty.
            messages = (new String[] {
                "", "", ""
            });
            String[] lines = null;
            if(level == 1)
            {
                lines = new String[12];
                lines[0] = "Too shy to make";
                lines[1] = "a move? Run out";
                lines[2] = "of cool pick up";
                lines[3] = "lines? Sometimes";
                lines[4] = "the best way to";
                lines[5] = "break the ice";
                lines[6] = "with someone you";
                lines[7] = "like is to draw";
                lines[8] = "them into a";
                lines[9] = "kissing game.";
                lines[10] = "TryKiss Kiss";
                lines[11] = "Superkiss ";
            } else
            {
                // If nextInt returns Integer.MIN_VALUE, Math.abs keeps it negative, the remainder
                // is -8, and the default branch returns with textLines unchanged.
                switch(Math.abs(random.nextInt()) % 10)
                {
                default:
                    return;

                case 0: // '\0'
                    lines = new String[13];
                    lines[0] = "Cheek Kiss -";
                    lines[1] = "A friendly, 'I";
                    lines[2] = "really like you'";
                    lines[3] = "kiss. Often the";
                    lines[4] = "preferred";
                    lines[5] = "kissing method";
                    lines[6] = "of a first";
                    lines[7] = "date. With your";
                    lines[8] = "hands on your";
                    lines[9] = "partner's";
                    lines[10] = "shoulders, gently";
                    lines[11] = "brush your lips";
                    lines[12] = "across her cheek.";
                    break;

                case 1: // '\001'
                    lines = new String[8];
                    lines[0] = "Earlobe Kiss -";
                    lines[1] = "Gently sip and";
                    lines[2] = "suck the earlobe.";
                    lines[3] = "Avoid louder";
                    lines[4] = "sucking noises";
                    lines[5] = "as ears are";
                    lines[6] = "sensitized noise";
                    lines[7] = "detectors.";
                    break;

                case 2: // '\002'
                    lines = new String[6];
                    lines[0] = "Eskimo Kiss -";
                    lines[1] = "With your faces";
                    lines[2] = "less than a";
                    lines[3] = "breath apart,";
                    lines[4] = "gently rub your";
                    lines[5] = "noses together";
                    break;

                case 3: // '\003'
                    lines = new String[12];
                    lines[0] = "Forehead Kiss -";
                    lines[1] = "The 'motherly'";
                    lines[2] = "kiss or 'just";
                    lines[3] = "friends' kiss.";
                    lines[4] = "The forehead";
                    lines[5] = "kiss can be a";
                    lines[6] = "comforting kiss";
                    lines[7] = "to anyone. Simply";
                    lines[8] = "brush your lips";
                    lines[9] = "lightly across";
                    lines[10] = "the crown of";
                    lines[11] = "their head.";
                    break;

                case 4: // '\004'
                    lines = new String[14];
                    lines[0] = "French Kiss -";
                    lines[1] = "The kiss involving";
                    lines[2] = "the tongue. Some";
                    lines[3] = "call this the";
                    lines[4] = "'Soul Kiss' because";
                    lines[5] = "the life and soul";
                    lines[6] = "are thought to pass";
                    lines[7] = "through the mouth's";
                    lines[8] = "breath in the";
                    lines[9] = "exchange across";
                    lines[10] = "tongues.";
                    lines[11] = "Surprisingly, the";
                    lines[12] = "French call this";
                    lines[13] = "'The English Kiss'.";
                    break;

                case 5: // '\005'
                    lines = new String[11];
                    lines[0] = "Hand Kiss -";
                    lines[1] = "Gently raise her";
                    lines[2] = "hand to your lips.";
                    lines[3] = "Lightly brush your";
                    lines[4] = "lips across the";
                    lines[5] = "top of her hand.";
                    lines[6] = "Historically this";
                    lines[7] = "kiss was performed";
                    lines[8] = "with a bow, which";
                    lines[9] = "showed deference";
                    lines[10] = "to a lady.";
                    break;

                case 6: // '\006'
                    lines = new String[9];
                    lines[0] = "Letter Kiss -";
                    lines[1] = "Send your lover";
                    lines[2] = "a kiss in a love";
                    lines[3] = "letter by writing";
                    lines[4] = "the letter x";
                    lines[5] = "several times in";
                    lines[6] = "a row at the bottom";
                    lines[7] = "of a letter such";
                    lines[8] = "as XXXXX.";
                    break;

                case 7: // '\007'
                    lines = new String[12];
                    lines[0] = "Sip Kiss -";
                    lines[1] = "Take a small sip";
                    lines[2] = "of your favorite";
                    lines[3] = "drink. Leaving a";
                    lines[4] = "little bit of it";
                    lines[5] = "on your lips,";
                    lines[6] = "kiss your partner.";
                    lines[7] = "It is a unique way";
                    lines[8] = "to create a sensual";
                    lines[9] = "feeling and your";
                    lines[10] = "partner will";
                    lines[11] = "enjoy it. ";
                    break;

                case 8: // '\b'
                    lines = new String[6];
                    lines[0] = "Virtual Kiss -";
                    lines[1] = "For Internet";
                    lines[2] = "lovers. Send an";
                    lines[3] = "e-card or a kiss";
                    lines[4] = "via email with";
                    lines[5] = "this symbol: :-* ";
                    break;

                case 9: // '\t'
                    lines = new String[12];
                    lines[0] = "Mistletoe Kiss -";
                    lines[1] = "Surprise your";
                    lines[2] = "lover by capturing";
                    lines[3] = "them with a gentle";
                    lines[4] = "holiday kiss under";
                    lines[5] = "the mistletoe.";
                    lines[6] = "This is also a";
                    lines[7] = "good method for";
                    lines[8] = "shyer individuals";
                    lines[9] = "to steal a kiss";
                    lines[10] = "from a potential";
                    lines[11] = "lover.";
                    break;
                }
            }
            // The hint goes into the same textLines that the menu screens use, and the help intro
            // reads it from there.
            textLines = lines;
        }

        /**
         * Fills the first free slots among 0-31 with up to four particles of types 0-3 at the
         * cleared cell's pixel origin; with only two free slots, just the left and up particles
         * are made.
         */
        private void spawnParticles(final int col, final int row)
        {
            int spawned = 0;
            for(int slot = 0; slot < 32; slot++)
            {
                if( particles[slot] == null)
                {
                    final int particleType = spawned;
                   // The anonymous subclass's initializer sets the fields, which is why the
                   // captured values must be final.
                   particles[slot] = new Particle(){
						{
						x = 1 + col* 28;
                                y =  row * 28;
                                type =  particleType;
					
						}};
                    spawned++;
                }
                if(spawned == 4)
                {
                    // Setting slot past the loop bound ends the search once four particles exist.
                    slot = 100;
                }
            }

        }

        private void moveCursor(int keyCode)
        {
            switch(keyCode)
            {
            default:
                break;

            case KEY_NUM4:
            case -3:
                // The cursor wraps within 6x6: left from column 0 goes to column 5, and right from
                // column 5 goes to column 0.
                cursorX = cursorX <= 0 ? cursorX + 5 : cursorX - 1;
                break;

            case KEY_NUM6:
            case -4:
                cursorX = cursorX >= 5 ? 0 : cursorX + 1;
                break;

            case KEY_NUM2:
            case -1:
                cursorY = cursorY <= 0 ? cursorY + 5 : cursorY - 1;
                break;

            case KEY_NUM8:
            case -2:
                cursorY = cursorY >= 5 ? 0 : cursorY + 1;
                break;
            }
        }

        /**
         * gameState -1 makes the first game begin with the help intro.
         */
        GameCanvas()
        {
            messages = (new String[] {
                "", "", ""
            });
            messageIndex = 0;
            level = 1;
            for(int i = 0; i < 36;i++)
            {
                tileTimers[i] = 0;
            }

            chances = 15;
            cursorX = 0;
            cursorY = 0;
            // 36 slots, one per cell, though spawnParticles only fills slots 0-31.
            particles = new Particle[36];
            gameState = -1;
             animTimer = 0;
        }
    }


    /**
     * Each cell gets one roll from 0 to 12: 3/13 chance each of empty, level 1 and level 2, and
     * 2/13 each of level 3 and level 4.
     */
    public final void randomizeBoard()
    {
        int roll;
        for(int j = 0; j < 6; j++)
        {
            for(int i = 0; i < 6; i++)
            {
                // A roll from Integer.MIN_VALUE stays negative after Math.abs, gives a negative
                // remainder, and the default branch leaves that cell as it was.
                roll = Math.abs( random.nextInt()) % 13;
                switch(roll)
                {
                default:
                    break;

                case 0:
                case 1:
                case 2:
                    board[j][i] = 0;
                    break;

                case 3:
                case 4:
                case 5:
                    board[j][i] = 1;
                    break;

                case 6:
                case 7:
                case 8:
                    board[j][i] = 2;
                    break;

                case 9:
                case 10:
                    board[j][i] = 3;
                    break;

                case 11:
                case 12:
                    board[j][i] = 4;
                    break;
                }
            }

        }

    }

    /**
     * Loads the intro background on first use and retries on later paints while loading fails.
     */
    final void drawIntroBackground(final Graphics g)
    {
        if(introBackground == null)
        {
            loadingImage = null;
            try
            {
                 introBackground = Image.createImage("/intro_bg.png");
            }
            catch(IOException e) { }
        }
        g.drawImage(introBackground, 0, 0, Graphics.TOP|Graphics.LEFT);
    }


    
    TextRenderer textRenderer;
    
    /**
     * Shared text for the menu screens and the help intro; whichever screen or hint set it last
     * decides what is shown.
     */
    private String[] textLines;
    Image sumoImages[];
    Image menuBackground;
    private Image fireImages[];
    Image gameBackground;
    Image focusImage;
    Image manImage;
    Image manImage2,textboxImage,loseImage;
    Image burstImages[];
    Image boxImage;
    Image comboBonusImage,comboBonusImage2,menuTitle;
    Image  xImage,arrowDownImage, arrowUpImage,  loadingImage, introBackground;
    Image numberImages[],menuHighlight,menuNormal,helpHighlight,helpNormal;
     private GameCanvas gameCanvas;
    MenuCanvas menuCanvas;
    
     /**
      * byte flags holding 1 or 0 rather than booleans.
      */
     byte soundOn;
     byte introPending;
    Player introPlayer;
    Player bonusPlayer;
    
    /**
     * First visible line for drawMenu; reset to 0 whenever a main menu entry is chosen.
     */
    int scrollOffset;
    String names[], playerName, playerEmail, playerCountry;
    int scores[];
    GlobalScoreForm globalScoreForm;
    
    
    int gameState;
    /**
     * Both are recomputed on every play frame; the key handler reads effectsActive to block taps
     * while particles are moving.
     */
    boolean tilesLeft;
    boolean effectsActive;
  
    boolean paused;
    
	boolean debugSound;
   
    /**
     * Chooses which canvas the thread repaints: -1 to 1 the menu, 2 the game.
     */
    int currentScreen;
    /**
     * Shared by the loading bar, the man's slide-in and slide-out, and the help text scroll; each
     * screen sets it to the value it needs when it takes over.
     */
    int animTimer;
    /**
     * Frames left in the combo flash; 0 means no flash.
     */
    int bonusTimer;
    int board[][];
    int tileTimers[];
    Random random;

}
