/*
 * Wraps the story, dialog "0", to the screen width less 10. It checks that the joined lines equal
 * the raw text with each "@#" break removed, so no character is lost at a line end, including the
 * last one.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class WrapTest {
    @Test
    public void everyLineOfAWrappedTextIsKeptUpToItsLastCharacter() throws Exception {
        Phone.start();
        Phone.untilState(10);
        // the story: Chinese lines with "@#" breaks and no break at its end
        String text = Phone.canvas.getDialog("0");
        Phone.canvas.getMessageLines(GameCanvas.screenWidth - 10, "0", (byte) 10);
        StringBuffer all = new StringBuffer();
        for (int i = 0; i < GameCanvas.lineCount; i++) {
            all.append(GameCanvas.messages[i]);
        }
        StringBuffer expected = new StringBuffer();
        int from = 0;
        // Each search resumes two characters past the previous match, skipping the two-character
        // break marker.
        for (int at = text.indexOf("@#"); at >= 0; at = text.indexOf("@#", from)) {
            expected.append(text.substring(from, at));
            from = at + 2;
        }
        expected.append(text.substring(from));
        assertEquals(expected.toString(), all.toString());
    }
}
