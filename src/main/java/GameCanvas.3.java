import com.nokia.mid.ui.FullCanvas;

import java.io.InputStream;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Controllable;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;
import javax.microedition.rms.RecordStore;

public class GameCanvas extends FullCanvas implements Runnable {

    public static Image imgFont;
    public static Image imgMenu;

    Image currentImage2;

    boolean loadFinished = false;
    static int frameCounter;

    Dialog[] dialog = new Dialog[211];
    static String[] message;
    static int dialogLines;
    static int dialogPos;
    static byte messageMode;
    static int gFont;
    public static boolean musicOn = true;
    public static Player music = null;
    InputStream ip;
    Image imgBack;

    String lastMusic = null;

    static long timeDelay;
    static boolean soundEnvelop;

    /**
     * One dialog entry, looked up by its numeric id.
     */
    class Dialog {
        String text = null;
        int id = 0;
    }

    String getDialog(String key) {
        // A non-numeric key throws NumberFormatException. Every one of the 211 slots is read, so
        // each must hold a Dialog.
        int key_int = Integer.parseInt(key);
        for (int i = 0; i < 211; i++) {
            if (dialog[i].id == key_int) {
                return dialog[i].text;
            }
        }
        return null;
    }

    void getMessageLines(int w, String code_no, byte mode) {
        message = null;
        byte arg[] = null;
        dialogPos = 0;
        messageMode = mode;
        try {
            int fDelim = 0;
            int count = 0;
            // A key with no entry gives null, and the call on it throws inside the try, so message
            // stays null.
            String str = getDialog(code_no);
            int msgLen = str.length();
            arg = new byte[msgLen];
            int last = msgLen - 1;
            arg = str.getBytes();
            // count the "@#" line breaks
            for (int i = 0; i <= last; i++) {
                if (arg[i] == 0x40 && arg[i + 1] == 0x23) {
                    fDelim++;
                }
            }
            // A gFont of zero throws here inside the try, so message stays null.
            int col_num = w / gFont;
            // One slot per full col_num chars, one more for a remainder, plus one per "@#". With
            // 25 chars, col_num 10 and no breaks, that gives 3 slots.
            if (str.length() % col_num == 0) {
                message = new String[str.length() / col_num + fDelim];
            } else {
                message = new String[str.length() / col_num + 1 + fDelim];
            }
            dialogLines = 0;

            int charIndex = 0, index = 0;

            int dbCount = 0;

            // Chars above 0xff take two width units and the rest one, so a line holds col_num*2
            // units. With col_num 10, that is 20 ASCII chars or 10 wide chars before wrapping.
            for (int i = 0; i <= last; i++) {
                char ch = str.charAt(i);
                char next = str.charAt(i + 1);
                charIndex++;

                // a line never starts with "@#" or a space
                if (charIndex == 1) {
                    if (ch == '@' && next == '#') {
                        charIndex = 0;
                        dbCount = 0;
                        i++;
                        index += 2;
                        continue;
                    }
                    if (ch == ' ') {
                        charIndex = 0;
                        dbCount = 0;
                        index++;
                        continue;
                    }
                }

                if (ch > 0xff) //DBチェック
                {
                    dbCount += 2;
                } else {
                    dbCount++;
                }
                if (ch == '@' && next == '#') {
                    // explicit line break
                    message[count] = str.substring(index, index + charIndex - 1);
                    index += charIndex + 1;
                    charIndex = 0;
                    dbCount = 0;

                    count++;
                    i++;
                } else if (dbCount >= col_num << 1) {
                    // line is full, wrap
                    message[count] = str.substring(index, index + charIndex);
                    index += charIndex;
                    charIndex = 0;
                    dbCount = 0;

                    count++;
                }
                // Holds the number of lines stored so far, not the index of the current one.
                dialogLines = count;
            }
        } catch (Exception e) {
        } finally {
            try {
                if (arg != null) {
                    arg = null;
                }
            } catch (Exception e) {
            }
        }
    }

    public void playMusic(int mo) {
        // Only tracks 1, 9, 10, 11 and 13 are played; any other number is ignored.
        if (mo != 1 && mo != 9 && mo != 10 && mo != 0xb && mo != 0xd) {
            return;
        }
        String midName = Integer.toString(mo);
        System.out.println("midName==" + midName);
        // Music runs only while level is 1 and lives are left.
        if (musicOn && this.level == 1 && this.lives > 0) {
            try {
                if (lastMusic != null) {
                    if (lastMusic != midName) {
                        ip = null;
                        music.close();
                        ip = getClass().getResourceAsStream("/res/" + midName + ".mid");
                        music = Manager.createPlayer(ip, "audio/midi");
                        music.realize();
                        music.prefetch();
                        // Track 1 loops without end (-1); every other track plays once.
                        if (mo == 1) {
                            music.setLoopCount(-1);
                        } else {
                            music.setLoopCount(1);
                        }
                    } else {
                        music.stop();
                    }
                } else {
                    ip = null;
                    ip = getClass().getResourceAsStream("/res/" + midName + ".mid");
                    music = Manager.createPlayer(ip, "audio/midi");
                    music.realize();
                    music.prefetch();
                    if (mo == 1) {
                        music.setLoopCount(-1);
                    } else {
                        music.setLoopCount(1);
                    }
                }
                if (music != null) {
                    VolumeControl volume = (VolumeControl) ((Controllable) music).getControl(
                            "VolumeControl");
                    int param1 = 0;
                    if (volume != null) {
                        switch (frameCounter) {
                            case 1:
                                param1 = 20;
                                break;
                            case 2:
                                param1 = 40;
                                break;
                            case 3:
                                param1 = 60;
                                break;
                            case 4:
                                param1 = 100;
                                break;
                        }
                        volume.setLevel(100);
                    }
                    music.start();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Set even when creating or starting the player threw.
            lastMusic = midName;
        }
    }

    public static void resetGame() {
        try {
            if (music != null) {
                music.stop();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    int level = 1;
    int lives = 1;

    void saveEffects() {
        StringBuffer buffer = new StringBuffer();
        String sp = "/";

        // The record reads "timeDelay/frameCounter/flag/", e.g. "90/1/1/". loadEffects finds each
        // field by the '/' after it, so the trailing '/' is needed.
        buffer.append(timeDelay).append(sp)
                .append(frameCounter).append(sp);
        if (soundEnvelop) {
            buffer.append(1);
        } else {
            buffer.append(0);
        }
        buffer.append(sp);
        saveTextRecord("set", buffer.toString());
    }

    void loadEffects() {
        String sp = "/";
        int idx = 0;
        String record = loadTextRecord("set");
        if (record == null) {
            frameCounter = 1;
            // Default delay 0x5a is 90.
            timeDelay = 0x5a;
            soundEnvelop = true;
            return;
        }
        idx = record.indexOf(sp, idx);
        timeDelay = Integer.parseInt(record
                .substring(0, idx));
        int idx2 = idx + 1;
        idx = record.indexOf(sp, idx2);
        // Byte.parseByte throws outside -128..127, and any parse error escapes this method.
        frameCounter = Byte
                .parseByte(record.substring(idx2, idx));
        // Clamps the stored value to 0 or 1.
        if (frameCounter >= 1) {
            frameCounter = 1;
        }
        if (frameCounter <= 0) {
            frameCounter = 0;
        }
        idx2 = idx + 1;
        idx = record.indexOf(sp, idx2);
        String r = record.substring(idx2, idx);
        int v = Integer.parseInt(r);
        if (v == 0) {
            soundEnvelop = false;
        } else {
            soundEnvelop = true;
        }
    }

    /**
     * The store is deleted first so it holds only the record added next. A missing store makes the
     * delete throw, which is ignored.
     */
    static final void saveRecord(String name, byte data[]) {
        try {
            RecordStore.deleteRecordStore(name);
        } catch (Exception exception) {
        }
        try {
            RecordStore recordstore = RecordStore.openRecordStore(name, true);
            recordstore.addRecord(data, 0, data.length);
            recordstore.closeRecordStore();
            data = null;
            recordstore = null;
        } catch (Exception exception1) {
        }
    }

    static final void saveTextRecord(String name, String info) {
        try {
            RecordStore.deleteRecordStore(name);
        } catch (Exception exception) {
        }
        try {
            RecordStore recordstore = RecordStore.openRecordStore(name, true);
            byte data[] = info.getBytes();
            recordstore.addRecord(data, 0, data.length);
            recordstore.closeRecordStore();
            data = null;
            recordstore = null;
        } catch (Exception exception1) {
        }
    }

    public byte[] loadRecord(String name) {
        byte out[] = null;
        try {
            // With create set to true, a missing store is made empty, and null is returned.
            RecordStore recordstore = RecordStore.openRecordStore(name, true);
            if (recordstore.getNumRecords() != 0) {
                // getNextRecordID()-1 is the last record added. After saveRecord that is the only
                // one in the store.
                out = recordstore.getRecord(recordstore.getNextRecordID() - 1);
                recordstore.closeRecordStore();
                recordstore = null;
            } else {
                out = null;
            }
        } catch (Exception exception) {
        }
        return out;
    }

    public String loadTextRecord(String name) {
        String out = null;
        try {
            RecordStore recordstore = RecordStore.openRecordStore(name, true);
            if (recordstore.getNumRecords() != 0) {
                out = new String(recordstore.getRecord(recordstore
                        .getNextRecordID() - 1));
                recordstore.closeRecordStore();
                recordstore = null;
            } else {
                out = null;
            }
        } catch (Exception exception) {
        }
        return out;
    }
}
