/*
 * Form where the player enters a name and email for a score. Depending on submitOnline, it either
 * saves the score locally and returns to the menu, or opens CountryPickerCanvas, whose selection
 * calls submitScore to send the score over HTTP. Player details live in the game's playerName,
 * playerEmail and playerCountry fields, and high scores in its scores and names arrays. Local
 * storage goes through the static records string and a record store handle kept in a static field,
 * which closeRecordStore releases.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

public final class ScoreForm extends Form implements CommandListener {
    KissKiss_N60 game;
    CountryPickerCanvas countryCanvas;
    /**
     * Chooses what OK does: false saves locally, true goes on to country selection and online
     * submission.
     */
    boolean submitOnline;
    int score;
    int responseCode;
    HttpConnection connection;
    static RecordStore recordStore;
    static String records;
    TextField nameField;
    TextField emailField;
    TextField countryField;
    Command cancelCommand;
    Command okCommand;

    public ScoreForm(boolean submitOnline, int score, KissKiss_N60 game) {
        super("Submit Your Score");
        this.game = game;
        this.submitOnline = submitOnline;
        this.score = score;
        this.okCommand = new Command("OK", Command.SCREEN, 1);
        this.cancelCommand = new Command("Cancel", Command.CANCEL, 1);
        this.nameField = new TextField("Your name:", "", 15, TextField.ANY);
        this.emailField = new TextField("Email:", "", 30, TextField.ANY);
        this.countryField = new TextField("Country:", "", 15, TextField.ANY);
        // The name and email fields start from the values last stored in the game.
        this.nameField.setString(game.playerName);
        this.emailField.setString(game.playerEmail);
        this.countryField.setString(game.playerCountry);
        this.addCommand(this.okCommand);
        this.addCommand(this.cancelCommand);
        this.append(this.nameField);
        this.append(this.emailField);
        this.setCommandListener(this);
        this.countryCanvas = new CountryPickerCanvas(this);
    }

    public final void commandAction(Command c, Displayable s) {
        if (c == this.okCommand && !this.submitOnline) {
            // An empty name makes OK do nothing, leaving the form on screen.
            if (this.nameField.getString().length() == 0) {
                return;
            }

            // The fields are copied into the game first, because updateHighScores reads playerName
            // and records includes playerEmail.
            this.game.playerName = this.nameField.getString();
            this.game.playerEmail = this.emailField.getString();
            this.saveScores();

            // Returning to the menu means setting the static state, the game's currentScreen and
            // the display together.
            KissKiss_N60.state = 1;
            this.game.currentScreen = 1;
            this.game.display.setCurrent(this.game.menuCanvas);
        } else if (c == this.okCommand && this.submitOnline) {
            this.game.playerName = this.nameField.getString();
            this.game.playerEmail = this.emailField.getString();
            this.append("Name:" + this.game.playerName + "\nEmail: " + this.game.playerEmail + "\nContrystr: " + this.game.playerCountry + "\nScore: " + this.score + "\n");
            this.countryCanvas.setup(this.game.menuHighlight, this.game.menuNormal, this.game.textRenderer);
            this.game.display.setCurrent(this.countryCanvas);
        } else if (c == this.cancelCommand) {
            KissKiss_N60.state = 1;
            this.game.currentScreen = 1;
            this.game.display.setCurrent(this.game.menuCanvas);
        }
    }

    /**
     * Inserts this score into the game's five-entry table by carrying it down. Whenever a slot
     * holds a lower score, the carried entry and that slot swap, and the displaced entry is
     * carried on. Example: 50, 40, 30, 20, 10 with a score of 35 becomes 50, 40, 35, 30, 20, and
     * 10 drops off. A tie goes below the existing entry because the test is strict. Returns
     * whether any slot changed.
     */
    private boolean updateHighScores() {
        boolean modified = false;
        String tempName = this.game.playerName;
        int tempScore = this.score;

        for(int i = 0; i < 5; ++i) {
            if(this.game.scores[i] < tempScore) {
                modified = true;
                int tScore = this.game.scores[i];
                this.game.scores[i] = tempScore;
                tempScore = tScore;
                String tempName2 = this.game.names[i];
                this.game.names[i] = tempName;
                tempName = tempName2;
            }
        }

        // Serializes the table and the three player fields into one string, each value followed by
        // its own separator character, in the same layout as the default record.
        records = this.game.names[0] + "@" + this.game.scores[0] + "/" + this.game.names[1] + "*" + this.game.scores[1] + "~" + this.game.names[2] + "^" + this.game.scores[2] + "(" + this.game.names[3] + ")" + this.game.scores[3] + "!" + this.game.names[4] + "#" + this.game.scores[4] + "%" + this.game.playerName + "&" + this.game.playerEmail + "$" + this.game.playerCountry + "+";
        return modified;
    }

    /**
     * Updates the table, then overwrites record 1 with the writeUTF form of records. setRecord
     * needs a record with ID 1 to exist in this store. Any RecordStoreException, including a
     * converted IOException, is dropped, and the data then stays only in memory. The store is
     * closed either way.
     */
    private void saveScores() {
        this.updateHighScores();

        try {
            byte[] row;
            try {
                ByteArrayOutputStream bStream = new ByteArrayOutputStream();
                DataOutputStream oStream = new DataOutputStream(bStream);
                oStream.writeUTF(records);
                row = bStream.toByteArray();
                oStream.close();
            } catch (IOException e) {
                // Converting the IOException lets one catch cover both encoding and storage
                // failures.
                throw new RecordStoreException();
            }

            recordStore = RecordStore.openRecordStore("_KissKiss", true);
            recordStore.setRecord(1, row, 0, row.length);
        } catch (RecordStoreException ignored) {
        }

        closeRecordStore();

    }

    public final void submitScore() {
        this.append("Please wait while retrieving online scores...");

        try {
            // Spaces in the name become underscores before encoding, so "Ann Lee" is sent as
            // name=Ann_Lee.
            this.connection = (HttpConnection)Connector.open("http://" + "www.scores.example" + "/backend/" + "scoresubmission.asp" + "?game=" + "KissKiss" + "&name=" + urlEncode(this.game.playerName.replace(' ', '_')) + "&score=" + this.score + "&series=" + "N60" + "&email=" + urlEncode(this.game.playerEmail) + "&country=" + urlEncode(this.game.playerCountry));
            System.out.println("yyyyyyyyyy");
            // In MIDP the request is sent when the response code is first asked for, so network
            // failures surface here or at open.
            this.responseCode = this.connection.getResponseCode();
            System.out.println("xxxxxxxxxxxxx:" + this.responseCode);
            // An error status is a failed submission.
            if (this.responseCode != HttpConnection.HTTP_OK) {
                throw new IOException("HTTP " + this.responseCode);
            }

            // Empties the form, deleting from the last item back.
            while(this.size() > 0) {
                this.delete(this.size() - 1);
            }

            this.removeCommand(this.okCommand);
            KissKiss_N60.state = 1;
            this.game.currentScreen = 1;
            this.game.display.setCurrent(this.game.menuCanvas);
        } catch (Exception e) {
            e.printStackTrace();

            while(this.size() >= 1) {
                this.delete(this.size() - 1);
            }

            this.append("Connection Failed\n");
            // The form shows the failure; its OK tries again and Cancel returns to the menu.
            this.game.display.setCurrent(this);
        } finally {
            try {
                if (this.connection != null) {
                    this.connection.close();
                    this.connection = null;
                }
            } catch (IOException ignored) {
            }
        }

        // Both the success and failure paths end by saving, so records, now holding the chosen
        // country, is written either way.
        this.saveScores();
    }

    // Percent-encodes a query parameter value (UTF-8).
    private static String urlEncode(String value) {
        // Keeps ASCII letters, digits, '_', '-' and '.', and writes every other byte as '%' plus
        // two uppercase hex digits from its high and low nibble, so a space becomes %20. A
        // multi-byte UTF-8 character gives one escape per byte. A null value encodes as the text
        // "null" through String.valueOf.
        byte[] bytes;
        try {
            bytes = String.valueOf(value).getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            // Falls back to the platform default encoding if UTF-8 is unavailable.
            bytes = String.valueOf(value).getBytes();
        }
        StringBuffer out = new StringBuffer();
        for (int n = 0; n < bytes.length; n++) {
            int b = bytes[n] & 0xFF;
            if ((b >= 'a' && b <= 'z') || (b >= 'A' && b <= 'Z') || (b >= '0' && b <= '9') || b == '_' || b == '-' || b == '.') {
                out.append((char) b);
            } else {
                out.append('%').append("0123456789ABCDEF".charAt(b >> 4)).append("0123456789ABCDEF".charAt(b & 0xF));
            }
        }
        return out.toString();
    }

    /**
     * Runs while loadRecords has the store open and empty. RMS gives the first added record ID 1,
     * the ID loadRecords reads back. The default holds names A to E with score 0 and empty player
     * fields.
     */
    private static void createDefaultRecord() {
        ByteArrayOutputStream bStream = new ByteArrayOutputStream();
        DataOutputStream oStream = new DataOutputStream(bStream);

        try {
            byte[] row;
            try {
                records = "A@0/B*0~C^0(D)0!E#0%&$+";
                oStream.writeUTF(records);
                row = bStream.toByteArray();
                oStream.close();
            } catch (IOException e) {
                System.out.println(e);
                throw new RecordStoreException();
            }

            recordStore.addRecord(row, 0, row.length);
        } catch (RecordStoreException e) {
            // Closing here is harmless even though loadRecords closes again, since closeRecordStore
            // ignores a null store.
            closeRecordStore();
            System.out.println(e);
            return;
        }

    }

    /**
     * Opens the store, creating it if needed, and either seeds the default record or reads record
     * 1 into records. An empty stored string is replaced by the default, and a read error leaves
     * records as it was. The store is closed at the end.
     */
    static void loadRecords() {
        try {
            recordStore = RecordStore.openRecordStore("_KissKiss", true);
            if (recordStore.getNumRecords() == 0) {
                createDefaultRecord();
            } else {
                byte[] rec;
                if ((rec = recordStore.getRecord(1)) != null) {
                    try {
                        ByteArrayInputStream bStream = new ByteArrayInputStream(rec);
                        DataInputStream iStream = new DataInputStream(bStream);
                        records = iStream.readUTF();
                        iStream.close();
                        if (records.equals("")) {
                            records = "A@0/B*0~C^0(D)0!E#0%&$+";
                        }
                    } catch (IOException ignored) {
                    }
                }
            }
        } catch (RecordStoreException e) {
            System.out.println(e);
        }

        closeRecordStore();
    }

    /**
     * Nulls the field after closing so later callers reopen the store, and repeated calls do
     * nothing.
     */
    private static void closeRecordStore() {
        if (recordStore != null) {
            try {
                recordStore.closeRecordStore();
            } catch (RecordStoreException ignored) {
            }

            recordStore = null;
        }

    }
}
