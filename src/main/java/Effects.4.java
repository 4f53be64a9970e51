import javax.microedition.lcdui.Image;

public class Effects extends GameMap {
    /**
     * Static, so every instance shares them and each loadLevel call replaces them for all.
     */
    static Image[] animFrames;
    static Image ballImage;

    /**
     * Must be set before loadLevel runs. Otherwise loadImage throws, the exception is swallowed,
     * and the frames stay null.
     */
    GameCanvas game;

    // Sets up the map's units and event images for the given map, depending on story progress
    void loadLevel(int n) {
        // Any exception ends loading silently and keeps whatever was assigned so far. Later array
        // slots stay null, so an image that fails to load also leaves the units after it unset.
        try {
            // Cleared first so that an unlisted map, or a map whose progress test fails, ends with
            // no units or images instead of the previous map's.
            blockers = null;
            animFrames = null;
            ballImage = null;
            switch (n) {
                case 7:
                    // Progress bands for this map: up to 9 gives 18 units, 10 to 62 gives 13, and
                    // 63 or more gives 5. The first four units are the same in every band.
                    if (progress <= 9) {
                        blockers = new UnitStats[18];
                        blockers[0] = new UnitStats(43, 1, -3, 12, 8, 10, 408, 104, 1);
                        blockers[1] = new UnitStats(37, 1, -3, 12, 7, 10, 440, 248, 1);
                        blockers[2] = new UnitStats(39, 1, -3, 12, 10, 10, 40, 392, 1);
                        blockers[3] = new UnitStats(38, 1, -3, 12, 8, 10, 40, 248, 1);
                        blockers[4] = new UnitStats(21, 3, -3, 12, 10, 10, 88, 248, 1);
                        blockers[5] = new UnitStats(22, 2, -3, 12, 10, 10, 392, 392, 1);
                        blockers[6] = new UnitStats(34, 1, -3, 12, 10, 10, 40, 328, 1);
                        blockers[7] = new UnitStats(35, 1, -3, 12, 10, 10, 440, 328, 1);
                        // Loaded between units 7 and 8. If this throws, units 8 to 17 and
                        // animFrames are never set.
                        ballImage = Image.createImage ("/res/ball1.png");
                        blockers[8] = new UnitStats(22, 4, -3, 12, 10, 10, 120, 232, 1);
                        blockers[9] = new UnitStats(22, 4, -3, 12, 10, 10, 184, 232, 1);
                        blockers[10] = new UnitStats(22, 4, -3, 12, 10, 10, 120, 296, 1);
                        blockers[11] = new UnitStats(22, 4, -3, 12, 10, 10, 184, 296, 1);
                        blockers[12] = new UnitStats(22, 4, -3, 12, 10, 10, 152, 264, 1);
                        blockers[13] = new UnitStats(2, 1, -2, 12, 8, 3, 232, 72, 1);
                        blockers[14] = new UnitStats(22, 1, -3, 12, 10, 10, 216, 120, 1);
                        blockers[15] = new UnitStats(36, 1, -3, 12, 10, 10, 264, 120, 1);
                        blockers[16] = new UnitStats(22, 1, -3, 12, 10, 10, 248, 392, 1);
                        blockers[17] = new UnitStats(36, 1, -3, 12, 10, 10, 312, 216, 1);
                        // Always three slots here, but some bands leave slot 0 or 1 null. Code
                        // reading the frames has to allow for null entries.
                        animFrames = new Image[3];
                        animFrames[0] = game.loadImage ("/res/ev.bin", 12861);
                        animFrames[1] = game.loadImage ("/res/ev.bin", 10284);
                        animFrames[2] = game.loadImage ("/res/ev.bin", 9025);
                    } else if ((progress > 9) && (progress < 63)) {
                        // The same first 13 units as the band above, without units 13 to 17.
                        blockers = new UnitStats[13];
                        blockers[0] = new UnitStats(43, 1, -3, 12, 8, 10, 408, 104, 1);
                        blockers[1] = new UnitStats(37, 1, -3, 12, 7, 10, 440, 248, 1);
                        blockers[2] = new UnitStats(39, 1, -3, 12, 10, 10, 40, 392, 1);
                        blockers[3] = new UnitStats(38, 1, -3, 12, 8, 10, 40, 248, 1);
                        blockers[4] = new UnitStats(21, 3, -3, 12, 10, 10, 88, 248, 1);
                        blockers[5] = new UnitStats(22, 2, -3, 12, 10, 10, 392, 392, 1);
                        blockers[6] = new UnitStats(34, 1, -3, 12, 10, 10, 40, 328, 1);
                        blockers[7] = new UnitStats(35, 1, -3, 12, 10, 10, 440, 328, 1);
                        ballImage = Image.createImage ("/res/ball1.png");
                        blockers[8] = new UnitStats(22, 4, -3, 12, 10, 10, 120, 232, 1);
                        blockers[9] = new UnitStats(22, 4, -3, 12, 10, 10, 184, 232, 1);
                        blockers[10] = new UnitStats(22, 4, -3, 12, 10, 10, 120, 296, 1);
                        blockers[11] = new UnitStats(22, 4, -3, 12, 10, 10, 184, 296, 1);
                        blockers[12] = new UnitStats(22, 4, -3, 12, 10, 10, 152, 264, 1);
                        animFrames = new Image[3];
                        // Slot 0 is left null in this band.
                        animFrames[1] = game.loadImage ("/res/ev.bin", 10284);
                        animFrames[2] = game.loadImage ("/res/ev.bin", 9025);
                    } else {
                        blockers = new UnitStats[5];
                        blockers[0] = new UnitStats(43, 1, -3, 12, 8, 10, 408, 104, 1);
                        blockers[1] = new UnitStats(37, 1, -3, 12, 7, 10, 440, 248, 1);
                        blockers[2] = new UnitStats(39, 1, -3, 12, 10, 10, 40, 392, 1);
                        blockers[3] = new UnitStats(38, 1, -3, 12, 8, 10, 40, 248, 1);
                        // Same first value as unit 13 of the first band, but with a different
                        // second value and y (88 instead of 72).
                        blockers[4] = new UnitStats(2, 26, -2, 12, 8, 3, 232, 88, 1);
                        animFrames = new Image[3];
                        animFrames[0] = game.loadImage ("/res/ev.bin", 12861);
                        // Slot 1 is left null in this band.
                        animFrames[2] = game.loadImage ("/res/ev.bin", 9025);
                    }
                    break;
                case 9:
                    // The unit and frame appear only while progress is below 10. From 10 on, this
                    // map has none.
                    if (progress < 10) {
                        blockers = new UnitStats[1];
                        blockers[0] = new UnitStats(30, 1, -2, 12, 13, 13, 104, 88, 1);
                        animFrames = new Image[1];
                        animFrames[0] = game.loadImage ("/res/ev.bin", 11654);
                    }
                    break;
                case 10:
                    // Only at exactly progress 15, not from 15 onward.
                    if (progress == 15) {
                        blockers = new UnitStats[1];
                        blockers[0] = new UnitStats(15, 2, -3, 12, 8, 4, 56, 72, 1);
                        animFrames = new Image[1];
                        animFrames[0] = game.loadImage ("/res/ev.bin", 6772);
                    }
                    break;
                case 35:
                    if (progress >= 14) {
                        blockers = new UnitStats[12];
                        blockers[0] = new UnitStats(43, 1, -3, 12, 8, 10, 360, 152, 1);
                        blockers[1] = new UnitStats(37, 1, -3, 12, 7, 10, 88, 136, 1);
                        blockers[2] = new UnitStats(39, 1, -3, 12, 10, 10, 136, 440, 1);
                        blockers[3] = new UnitStats(38, 1, -3, 12, 8, 10, 424, 104, 1);
                        blockers[4] = new UnitStats(45, 1, -2, 12, 10, 10, 120, 264, 1);
                        blockers[5] = new UnitStats(47, 1, -4, 12, 10, 10, 152, 376, 1);
                        blockers[6] = new UnitStats(48, 1, -5, 12, 10, 10, 56, 408, 1);
                        blockers[7] = new UnitStats(49, 1, -6, 12, 10, 10, 376, 376, 1);
                        blockers[8] = new UnitStats(50, 1, -7, 12, 10, 10, 440, 168, 1);
                        blockers[9] = new UnitStats(51, 1, -8, 12, 10, 10, 72, 184, 1);
                        blockers[10] = new UnitStats(24, 1, -2, 12, 8, 4, 248, 120, 1);
                        // The two choices differ only in the last argument: 1 when flags[5] is -3,
                        // otherwise 0.
                        if (flags[5] == -3)
                            blockers[11] = new UnitStats(46, 1, -3, 12, 10, 10, 424, 408, 1);
                        else
                            blockers[11] = new UnitStats(46, 1, -3, 12, 10, 10, 424, 408, 0);
                        animFrames = new Image[3];
                        animFrames[0] = game.loadImage ("/res/ev.bin", 11385);
                        animFrames[1] = game.loadImage ("/res/ev.bin", 7580);
                        animFrames[2] = game.loadImage ("/res/ev.bin", 9025);
                    }
                    break;
                case 44:
                    blockers = new UnitStats[2];
                    blockers[0] = new UnitStats(12, 1, -2, 12, 10, 10, 152, 120, 1);
                    blockers[1] = new UnitStats(13, 1, -2, 12, 0, 0, 168, 120, 1);
                    animFrames = new Image[1];
                    animFrames[0] = game.loadImage ("/res/ev.bin", 9702);
                    break;
                case 45:
                    blockers = new UnitStats[13];
                    blockers[0] = new UnitStats(43, 1, -3, 12, 8, 10, 312, 456, 1);
                    blockers[1] = new UnitStats(37, 1, -3, 12, 7, 10, 136, 440, 1);
                    blockers[2] = new UnitStats(39, 1, -3, 12, 10, 10, 24, 184, 1);
                    blockers[3] = new UnitStats(38, 1, -3, 12, 8, 10, 88, 520, 1);
                    blockers[4] = new UnitStats(53, 1, -2, 12, 13, 10, 296, 536, 1);
                    blockers[5] = new UnitStats(54, 1, -4, 12, 10, 10, 344, 104, 1);
                    blockers[6] = new UnitStats(55, 1, -5, 12, 10, 10, 72, 88, 1);
                    blockers[7] = new UnitStats(56, 1, -6, 12, 10, 10, 248, 136, 1);
                    blockers[8] = new UnitStats(57, 1, -7, 12, 10, 10, 88, 312, 1);
                    blockers[9] = new UnitStats(58, 1, -8, 12, 10, 10, 232, 328, 1);
                    blockers[10] = new UnitStats(59, 1, -8, 12, 10, 10, 200, 552, 1);
                    blockers[11] = new UnitStats(60, 1, -8, 12, 10, 10, 136, 200, 1);
                    blockers[12] = new UnitStats(61, 1, -8, 12, 10, 10, 312, 248, 1);
                    animFrames = new Image[3];
                    animFrames[0] = game.loadImage ("/res/ev.bin", 5678);
                    animFrames[1] = game.loadImage ("/res/ev.bin", 4672);
                    animFrames[2] = game.loadImage ("/res/ev.bin", 9025);
                    break;
                case 46:
                    blockers = new UnitStats[5];
                    blockers[0] = new UnitStats(43, 1, -3, 12, 8, 10, 248, 264, 1);
                    blockers[1] = new UnitStats(37, 1, -3, 12, 7, 10, 136, 104, 1);
                    blockers[2] = new UnitStats(39, 1, -3, 12, 10, 10, 264, 88, 1);
                    blockers[3] = new UnitStats(38, 1, -3, 12, 8, 10, 88, 152, 1);
                    // Here the flag test gives the opposite result: flags[13] equal to 1 yields 0,
                    // and anything else yields 1.
                    if (flags[13] == 1)
                        blockers[4] = new UnitStats(15, 1, -2, 12, 8, 10, 120, 360,0);
                    else
                        blockers[4] = new UnitStats(15, 1, -2, 12, 8, 10, 120, 360,1);
                    animFrames = new Image[3];
                    animFrames[0] = game.loadImage ("/res/ev.bin", 6772);
                    animFrames[2] = game.loadImage ("/res/ev.bin", 9025);
                    break;
                case 47:
                    blockers = new UnitStats[7];
                    blockers[0] = new UnitStats(43, 1, -3, 12, 8, 10, 392, 376, 1);
                    blockers[1] = new UnitStats(37, 1, -3, 12, 7, 10, 88, 408, 1);
                    blockers[2] = new UnitStats(39, 1, -3, 12, 10, 10, 184, 216, 1);
                    blockers[3] = new UnitStats(38, 1, -3, 12, 8, 10, 104, 232, 1);
                    blockers[4] = new UnitStats(64, 1, -7, 12, 8, 10, 408, 168, 1);
                    blockers[5] = new UnitStats(65, 1, -8, 12, 8, 10, 56, 104, 1);
                    blockers[6] = new UnitStats(66, 1, -8, 12, 8, 10, 232, 136, 1);
                    animFrames = new Image[3];
                    // Slot 0 stays empty on purpose, matching the default null.
                    animFrames[0] = null;
                    animFrames[1] = game.loadImage ("/res/ev.bin", 282);
                    animFrames[2] = game.loadImage ("/res/ev.bin", 794);
                    break;
                case 60:
                    // The single unit and frame exist only while progress is below 72.
                    if (progress < 72) {
                        blockers = new UnitStats[1];
                        blockers[0] = new UnitStats(5, 1, -3, 12, 8, 10, 120, 120, 1);
                        animFrames = new Image[1];
                        animFrames[0] = game.loadImage ("/res/ev.bin", 0);
                    }
                    break;
            }
        } catch (Exception e) {}
    }
    
}
