/*
 * Downloads an online top-ten leaderboard and shows it in a form. loadScores sends an HTTP
 * request, reads the whole body into globalScore and passes control to showScores. showScores
 * splits that text into the scores table and replaces the wait message with one line per rank. If
 * the download fails, the game state is set to 1, an error alert is shown over the menu canvas and
 * the form is emptied. The Back command returns to the menu in the same way, without the alert.
 */
import java.io.DataInputStream;
import java.io.InputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;

final class GlobalScoreForm extends Form implements CommandListener
{
    HttpConnection connection = null;
    String globalScore = "";
    /**
     * Table of rows, each holding a name in column 0 and a score in column 1, filled by showScores
     * from globalScore.
     */
    String scores[][];

    private Command backCommand;
    private Alert errorAlert;
    KissKiss_N60 game;

    GlobalScoreForm(KissKiss_N60 g)
    {
        super("Global Scorecard");
        game = g;
        
        backCommand = new Command("Back", Command.BACK, 1);
        errorAlert = new Alert("Connection Error");
        errorAlert.setString("Couldn't retrieve data from the server.");
        errorAlert.setType(AlertType.ERROR);
        errorAlert.setTimeout(3000);

        this.setCommandListener(this);
    }
    
    /**
     * Downloads the global top 10 and shows it; on failure returns to the menu with an error alert.
     */
    public final void loadScores()
    {
        append("Please wait while retrieving online scores...");
        InputStream inputStream = null;
        try
        {
            scores = null;
            // Each load gets a fresh 11 by 2 table whose cells all start null, so rows from an
            // earlier load cannot appear.
            scores = new String[11][2];
            globalScore = "";

            connection = (HttpConnection)Connector.open("http://scores.example/backend/globalhighscore.asp?game=KissKiss&series=N60&country=southafrica&top=10");
            inputStream = connection.openInputStream();
            // getLength gives -1 when the server sends no length, and the else branch then reads
            // one byte at a time until end of stream.
            int contentLength = (int)connection.getLength(); 

            connection.getResponseCode();
            if(contentLength > 0) 
            {
               byte incomingData[] = new byte[contentLength];
               // The body may arrive in several pieces, so it is read until the buffer is full.
               new DataInputStream(inputStream).readFully(incomingData);
               // Each byte is cast straight to a char, so only single-byte characters come through
               // unchanged.
               for (int i = 0; i < incomingData.length; i++) 
                    globalScore = globalScore + (char)incomingData[i];

            } 
            else 
            {
                int chr;
                while((chr = inputStream.read()) != -1)          
                    globalScore = globalScore + (char)chr;
            }
            showScores();
        }
        catch(Exception ex)
        {
            KissKiss_N60.state = 1;
            game.display.setCurrent(errorAlert, game.menuCanvas);
            while(size() > 0)
                delete(size() - 1);
            ex.printStackTrace();
            return;
        }
        finally
        {
            try
            {
                // Runs after the return in the catch block too, so the stream and the connection
                // are closed on both paths.
                if(inputStream != null)
                    inputStream.close();
                connection.close();
                connection = null;
                System.gc();
            }
            catch(Exception ex1)
            {
                ex1.printStackTrace();
            }
        }
    }

    // Response is "name~~score~~name~~score..."; split it into rows of name and score
    private void showScores()
    {
        try
        {
            int row = 0, col = 0;
            // Removes the wait message that loadScores appended first.
            delete(0);
            scores[0][0] = "";
            for(int i = 0; i < globalScore.length(); i++)
            {
                // For "Ann~~50~~Bob~~40", the first separator moves from column 0 to column 1 and
                // the second moves to the next row, giving Ann,50 and Bob,40. The i++ below skips
                // the second tilde.
                if(globalScore.charAt(i) == '~' && globalScore.charAt(i+1) == '~')
                {
                    if(col == 1)
                    {
                        row++;
                        col = 0;
                    }
                    else
                    {
                        col++;
                    }
                    // Each new cell starts empty so that the following characters are appended to
                    // it, not to a null value.
                    scores[row][col] = "";
                    i++;
                }
                else
                {
                    scores[row][col] = scores[row][col] + globalScore.charAt(i);
                }
            }
            while(size() > 0)
                delete(size() - 1);
            append("Top 10 scores\n");
            // Rows the server did not send stay null and are listed as not played.
            for(int nCtr = 0; nCtr < 10; nCtr++)
            {
                if(scores[nCtr][0] == null || scores[nCtr][0].length() == 0 || scores[nCtr][0].equals("null"))
                {
                    if(scores[nCtr][0] == null || scores[nCtr][0].length() == 0 || scores[nCtr][0].equals("null"))
                        append("No player played");
                }
                else
                    append("" +  (nCtr+1) + ". " + scores[nCtr][0] + " - " + scores[nCtr][1] + "\n");
            }
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
        // The Back command is added even when parsing threw, so the user can always leave the
        // form.
        addCommand(backCommand);
    }

    public final void commandAction(Command cmd, Displayable disp)
    {
        if(cmd == backCommand)
        {
            try
            {
                System.gc();
            }
            catch(Exception e)
            {
                e.printStackTrace();
            }
            
            // Uses the same state value as the error path in loadScores when returning to the
            // menu.
            KissKiss_N60.state = 1;
            game.display.setCurrent(game.menuCanvas);
            while(size() > 0)
                delete(size() - 1);
            // Removing the command lets the next showScores add it once again.
            removeCommand(backCommand);
        }
    }
    
}// end of GlobalScoreForm
