import java.io.InputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Effects extends GameMap {
    static byte lastPressedKey;
    static byte gameTimer;
    static boolean hasKey;
    static byte hungerTimer;
    GameCanvas game;
    static final byte ZONES = 8;
    static final byte STAGES = 12;
    static byte activeZone;
    static byte maxHealth;
    static int playerLevel;
    static int playerLives;
    static int playerExperience;
    static int experienceNeeded;
    static int playerGold;
    static int robotLevel;
    static byte playerSkillPoints;
    static byte[] money;
    static byte[] zoneFlags;
    static int scrollX;
    static int playerScore;
    byte[] tileBuffer;
    byte[] rowBuffer;
    static int scrollY;
    static byte cooldownTimer;
    static byte selectedRow;
    static long lastFlashTime;
    static long lastTickTime;
    static int[] timers;
    static byte menuCursor;
    static boolean enemyKilled;
    static int messageTimer;
    static byte dialogStep;
    static byte gamePhase;
    static byte actionTimer;
    static byte currentAction;
    static byte shakeTimer;
    static byte selectedItem;
    static byte selectedSkill;
    static Image powerIcon;
    static Image hudImage1;
    static Image foodImage;
    static Image lifeIcons;
    static Image shopImage;
    static Image buttonImage;
    static Image panelImage;
    static Image[] effectFrames;
    static Image[] enemyFrames;
    static Image[] itemFrames;
    static Image backgroundImage;
    static Image borderImage;
    static Image iconImage;
    static Image windowImage;
    public Image faceImage0 = null;
    public Image faceImage1 = null;
    public Image faceImage2 = null;
    public Image faceImage3 = null;
    public Image faceImage4 = null;
    public Image cursorImage = null;
    public Image faceImage6 = null;
    static int flashCounter;
    byte[][] gridData;
    byte difficulty = 1;
    byte attackStep;
    static final byte[][] frameSequences = {{1}, {4}, {7}, {10}, {0, 1, 2}, {3, 4, 5}, {6, 7, 8}, {9, 10, 11}, {48, 49}, {50, 51}, {52, 53}, {54, 55}, {12, 13, 14}, {15, 16, 17}, {18, 19, 20}, {21, 22, 23}, {24, 25, 26}, {27, 28, 29}, {30, 31, 32}, {33, 34, 35}, {36, 37, 38}, {39, 40, 41}, {42, 43, 44}, {45, 46, 47}, {56, 56}, {57, 57}, {59}, {58}, {60, 60, 60}, {61, 61, 61}, {62, 62, 62}, {63, 63, 63}};
    byte frameCounter = 0;
    byte frameDelay = 5;
    int frameCounter2 = 0;

    /**
     * Types not listed in the switch return 0.
     */
    byte frameCountFor(int type) {
        byte count = 0;
        switch (type) {
            case 0: {
                count = 1;
                break;
            }
            case 1: {
                count = 4;
                break;
            }
            case 2: {
                count = 1;
                break;
            }
            case 3: {
                count = 1;
                break;
            }
            case 4: {
                count = 1;
                break;
            }
            case 5: {
                count = 1;
                break;
            }
            case 6: {
                count = 9;
                break;
            }
            case 7: {
                count = 1;
                break;
            }
            case 8: {
                count = 1;
                break;
            }
            case 9: {
                count = 1;
                break;
            }
            case 10: {
                count = 1;
                break;
            }
            case 11: {
                count = 1;
                break;
            }
            case 12: {
                count = 4;
                break;
            }
            case 13: {
                count = 1;
                break;
            }
            case 14: {
                count = 1;
                break;
            }
            case 15: {
                count = 1;
                break;
            }
            case 16: {
                count = 1;
                break;
            }
            case 17: {
                count = 1;
                break;
            }
            case 18: {
                count = 2;
                break;
            }
            case 19: {
                count = 1;
                break;
            }
        }
        return (byte)count;
    }
    
    /**
     * Starts a fresh game: health and maxHealth 7, level 1, 2 lives, and 12 experience to the next
     * level, beginning on map 7.
     */
    void newGame() {
        player.health = 7;
        maxHealth = 7;
        playerGold = 0;
        playerLevel = 1;
        playerLives = 2;
        player.levelData = 1;
        player.airJumpMax = 1;
        playerExperience = 0;
        experienceNeeded = 12;
        playerSkillPoints = 0;
        money[0] = 1;
        money[1] = 0;
        money[2] = 0;
        money[3] = 0;
        money[4] = 0;
        money[5] = 0;
        robotLevel = 0;
        specialItems[0] = 1;
        specialItems[18] = 0;
        specialItems[19] = -1;
        eventStep = 0;
        eventFlag = 0;
        eventCounter = 0;
        gamePhase = 0;
        nextMap = 7;
        player.row = 2;
        player.posX = -3;
        player.tileX = 360;
        player.tileY = 216;
        // This assignment overrides the 0 set above, so a new game begins in phase 31.
        gamePhase = 31;
        GameCanvas.eventTimer = 0;
    }
    
    /**
     * The arrays are allocated before initData and before the player is built. Every arms slot
     * starts at -3.
     */
    Effects(final GameCanvas game) {
        this.game = game;
        money = new byte[6];
        timers = new int[3];
        questItems = new byte[16];
        specialItems = new byte[20];
        hasArm = new boolean[4];
        hb = new boolean[4];
        arms = new byte[21];
        for (int i = 0; i < arms.length; ++i) {
            arms[i] = -3;
        }
        initData();
        player = new UnitStats(0, 1, -2, 8, 7, 7, 0, 0, 0);
        try {
            powerIcon = Image.createImage("/res/hero.png");
            hudImage1 = GameCanvas.imgEffect0;
            foodImage = GameCanvas.imgEffect1;
        }
        catch (Exception ex) {}
        this.initScreen(GameCanvas.startMode);
    }
    
    // The "data" record holds the saved values as a '/'-separated list.
    void loadSettings() {
        // Reads the 27 fields in exactly the order saveSettings writes them, so adding, removing
        // or reordering a field needs the same change in both methods. Every field, the last
        // included, ends with "/"; a missing separator makes indexOf return -1 and substring
        // throws.
        final String textRecord = this.game.loadTextRecord("data");
        if (textRecord == null) {
            this.newGame();
        } else {
            int n = 0;
            int indexOf = textRecord.indexOf("/", n);
            player.tileX = Integer.parseInt(textRecord.substring(n, indexOf));
            n = indexOf + 1;
            indexOf = textRecord.indexOf("/", n);
            player.tileY = Integer.parseInt(textRecord.substring(n, indexOf));
            n = indexOf + 1;
            indexOf = textRecord.indexOf("/", n);
            // The third field is written from currentMap but read back into nextMap, so
            // loadAllImages reopens the map the game was saved on.
            nextMap = Byte.parseByte(textRecord.substring(n, indexOf));
            n = indexOf + 1;
            indexOf = textRecord.indexOf("/", n);
            difficulty = Byte.parseByte(textRecord.substring(n, indexOf));
            n = indexOf + 1;
            indexOf = textRecord.indexOf("/", n);
            eventStep = Byte.parseByte(textRecord.substring(n, indexOf));
            n = indexOf + 1;
            indexOf = textRecord.indexOf("/", n);
            eventFlag = Byte.parseByte(textRecord.substring(n, indexOf));
            n = indexOf + 1;
            indexOf = textRecord.indexOf("/", n);
            eventCounter = Byte.parseByte(textRecord.substring(n, indexOf));
            n = indexOf + 1;
            indexOf = textRecord.indexOf("/", n);
            player.health = Integer.parseInt(textRecord.substring(n, indexOf));
            n = indexOf + 1;
            indexOf = textRecord.indexOf("/", n);
            maxHealth = Byte.parseByte(textRecord.substring(n, indexOf));
            n = indexOf + 1;
            indexOf = textRecord.indexOf("/", n);
            playerLevel = Integer.parseInt(textRecord.substring(n, indexOf));
            n = indexOf + 1;
            indexOf = textRecord.indexOf("/", n);
            playerLives = Integer.parseInt(textRecord.substring(n, indexOf));
            n = indexOf + 1;
            indexOf = textRecord.indexOf("/", n);
            player.levelData = Byte.parseByte(textRecord.substring(n, indexOf));
            n = indexOf + 1;
            indexOf = textRecord.indexOf("/", n);
            player.airJumpMax = Byte.parseByte(textRecord.substring(n, indexOf));
            n = indexOf + 1;
            indexOf = textRecord.indexOf("/", n);
            playerExperience = Integer.parseInt(textRecord.substring(n, indexOf));
            n = indexOf + 1;
            indexOf = textRecord.indexOf("/", n);
            experienceNeeded = Integer.parseInt(textRecord.substring(n, indexOf));
            n = indexOf + 1;
            indexOf = textRecord.indexOf("/", n);
            playerGold = Integer.parseInt(textRecord.substring(n, indexOf));
            n = indexOf + 1;
            indexOf = textRecord.indexOf("/", n);
            playerSkillPoints = Byte.parseByte(textRecord.substring(n, indexOf));
            n = indexOf + 1;
            indexOf = textRecord.indexOf("/", n);
            playerScore = Integer.parseInt(textRecord.substring(n, indexOf));
            n = indexOf + 1;
            indexOf = textRecord.indexOf("/", n);
            robotLevel = Integer.parseInt(textRecord.substring(n, indexOf));
            n = indexOf + 1;
            indexOf = textRecord.indexOf("/", n);
            final int int1 = Integer.parseInt(textRecord.substring(n, indexOf));
            n = indexOf + 1;
            indexOf = textRecord.indexOf("/", n);
            if (int1 == 0) {
                hasArm[0] = false;
            } else {
                hasArm[0] = true;
            }
            final int int2 = Integer.parseInt(textRecord.substring(n, indexOf));
            n = indexOf + 1;
            indexOf = textRecord.indexOf("/", n);
            if (int2 == 0) {
                hasArm[1] = false;
            } else {
                hasArm[1] = true;
            }
            final int int3 = Integer.parseInt(textRecord.substring(n, indexOf));
            n = indexOf + 1;
            indexOf = textRecord.indexOf("/", n);
            if (int3 == 0) {
                hasArm[2] = false;
            } else {
                hasArm[2] = true;
            }
            final int int4 = Integer.parseInt(textRecord.substring(n, indexOf));
            n = indexOf + 1;
            indexOf = textRecord.indexOf("/", n);
            if (int4 == 0) {
                hasArm[3] = false;
            } else {
                hasArm[3] = true;
            }
            final int int5 = Integer.parseInt(textRecord.substring(n, indexOf));
            n = indexOf + 1;
            indexOf = textRecord.indexOf("/", n);
            if (int5 == 0) {
                hb[0] = false;
            } else {
                hb[0] = true;
            }
            final int int6 = Integer.parseInt(textRecord.substring(n, indexOf));
            n = indexOf + 1;
            indexOf = textRecord.indexOf("/", n);
            if (int6 == 0) {
                hb[1] = false;
            } else {
                hb[1] = true;
            }
            final int int7 = Integer.parseInt(textRecord.substring(n, indexOf));
            n = indexOf + 1;
            indexOf = textRecord.indexOf("/", n);
            if (int7 == 0) {
                hb[2] = false;
            } else {
                hb[2] = true;
            }
            if (Integer.parseInt(textRecord.substring(n, indexOf)) == 0) {
                hb[3] = false;
            } else {
                hb[3] = true;
            }
            // These arrays are replaced by the stored records, so their lengths come from what was
            // saved, not from the sizes allocated in the constructor.
            money = this.game.loadRecord("point");
            questItems = this.game.loadRecord("qitem");
            arms = this.game.loadRecord("quest");
            specialItems = this.game.loadRecord("item");
            player.row = 1;
            player.posX = -2;
            gamePhase = 0;
            currentAction = 0;
            actionTimer = 3;
            GameCanvas.menuState = 0;
            cooldownTimer = 15;
        }
        // Runs for both new and loaded games. newGame sets specialItems[19] to -1, so a fresh
        // player always gets size 8.
        if (specialItems[19] == 15) {
            player.size = 12;
        } else {
            player.size = 8;
        }
    }
    
    void saveSettings() {
        final StringBuffer sb = new StringBuffer();
        sb.append(player.tileX);
        sb.append("/");
        sb.append(player.tileY);
        sb.append("/");
        sb.append(currentMap);
        sb.append("/");
        sb.append(difficulty);
        sb.append("/");
        sb.append(eventStep);
        sb.append("/");
        sb.append(eventFlag);
        sb.append("/");
        sb.append(eventCounter);
        sb.append("/");
        sb.append(player.health);
        sb.append("/");
        sb.append(maxHealth);
        sb.append("/");
        sb.append(playerLevel);
        sb.append("/");
        sb.append(playerLives);
        sb.append("/");
        sb.append(player.levelData);
        sb.append("/");
        sb.append(player.airJumpMax);
        sb.append("/");
        sb.append(playerExperience);
        sb.append("/");
        sb.append(experienceNeeded);
        sb.append("/");
        sb.append(playerGold);
        sb.append("/");
        sb.append(playerSkillPoints);
        sb.append("/");
        sb.append(playerScore);
        sb.append("/");
        sb.append(robotLevel);
        sb.append("/");
        // Flags are stored as 1 or 0, each followed by "/", because loadSettings needs a separator
        // after every value, including hb[3].
        if (hasArm[0]) {
            sb.append(1);
            sb.append("/");
        }
        else {
            sb.append(0);
            sb.append("/");
        }
        if (hasArm[1]) {
            sb.append(1);
            sb.append("/");
        }
        else {
            sb.append(0);
            sb.append("/");
        }
        if (hasArm[2]) {
            sb.append(1);
            sb.append("/");
        }
        else {
            sb.append(0);
            sb.append("/");
        }
        if (hasArm[3]) {
            sb.append(1);
            sb.append("/");
        }
        else {
            sb.append(0);
            sb.append("/");
        }
        if (hb[0]) {
            sb.append(1);
            sb.append("/");
        }
        else {
            sb.append(0);
            sb.append("/");
        }
        if (hb[1]) {
            sb.append(1);
            sb.append("/");
        }
        else {
            sb.append(0);
            sb.append("/");
        }
        if (hb[2]) {
            sb.append(1);
            sb.append("/");
        }
        else {
            sb.append(0);
            sb.append("/");
        }
        if (hb[3]) {
            sb.append(1);
            sb.append("/");
        }
        else {
            sb.append(0);
            sb.append("/");
        }
        // The text record and the four byte records are separate writes. loadSettings reads the
        // byte records only when "data" exists.
        GameCanvas.saveTextRecord("data", sb.toString());
        GameCanvas.saveRecord("point", money);
        GameCanvas.saveRecord("qitem", questItems);
        GameCanvas.saveRecord("quest", arms);
        GameCanvas.saveRecord("item", specialItems);
    }
    
    /**
     * Mode 0 starts a new game and any other mode loads the save. One of them must run first,
     * because loadAllImages reads nextMap.
     */
    void initScreen(final int n) {
        GameCanvas.resetInput();
        if (n == 0) {
            this.newGame();
        }
        else {
            this.loadSettings();
        }
        loadAllImages();
        applyPlayer(player);
        if (currentMap == 21) {
            loadStage(difficulty);
        }
        redrawAll();
        // Any exception here is swallowed, and the remaining HUD steps are skipped.
        try {
            shopImage = Image.createImage("/res/textWin.png");
            lifeIcons = Image.createImage("/res/power_0.png");
            final Image image = Image.createImage("/res/w_0.png");
            // Clearing the fields before System.gc() leaves this object holding no reference to
            // the previous images during the collection.
            this.faceImage0 = null;
            this.faceImage1 = null;
            this.faceImage2 = null;
            this.faceImage3 = null;
            this.faceImage4 = null;
            this.cursorImage = null;
            this.faceImage6 = null;
            System.gc();
            this.faceImage0 = GameCanvas.imgEffect3;
            this.faceImage1 = GameCanvas.imgEffect4;
            this.faceImage2 = GameCanvas.imgEffect5;
            this.faceImage3 = GameCanvas.imgEffect6;
            this.faceImage4 = GameCanvas.imgEffect7;
            this.cursorImage = GameCanvas.imgEffect8;
            this.faceImage6 = GameCanvas.imgEffect9;
            hudGraphics.setColor(0);
            // The HUD strip is 18 pixels high. The left 70 pixels of w_0 go at x 0 and its right
            // 49 pixels (from source x 71) go against the right edge.
            hudGraphics.fillRect(0, 0, MenuScreenWidth, 18);
            drawRegion(hudGraphics, 0, 0, image, 0, 0, 70, 18);
            drawRegion(hudGraphics, MenuScreenWidth - 49, 0, image, 71, 0, 49, 18);
            drawPowerBar(true, 25, 9, hudGraphics);
            drawSecondaryBar(true, MenuScreenWidth - 48 + 1, 9, hudGraphics);
            this.drawHealthBar();
            this.drawSkillIcons(hudGraphics);
        }
        catch (Exception ex) {}
    }
    
    void drawSkillIcons(final Graphics g) throws Exception {
        boolean b = false;
        boolean b2 = false;
        // A level of money[4] lights the left icon only with enough lives: level 2 needs 8, 3
        // needs 6, 4 needs 4, 5 needs 3. Levels below 2 or above 5 leave it unlit.
        if (money[4] >= 2) {
            if (money[4] == 2 && playerLives >= 8) {
                b = true;
            }
            else if (money[4] == 3 && playerLives >= 6) {
                b = true;
            }
            else if (money[4] == 4 && playerLives >= 4) {
                b = true;
            }
            else if (money[4] == 5 && playerLives >= 3) {
                b = true;
            }
        }
        // The right icon uses money[5]: level 3 needs 8 lives, 4 needs 6, 5 needs 4. Other levels
        // leave it unlit.
        if (money[5] >= 3) {
            if (money[5] == 3 && playerLives >= 8) {
                b2 = true;
            }
            else if (money[5] == 4 && playerLives >= 6) {
                b2 = true;
            }
            else if (money[5] == 5 && playerLives >= 4) {
                b2 = true;
            }
        }
        // The icon images are created on every call, and createImage failures propagate to the
        // caller.
        Image image = null;
        if (b) {
            drawRegion(g, 2, 3, Image.createImage("/res/skill_0.png"), 0, 0, 13, 13);
        }
        else {
            drawRegion(g, 2, 3, Image.createImage("/res/skill_1.png"), 0, 0, 13, 13);
        }
        if (b2) {
            image = Image.createImage("/res/skill_2.png");
            drawRegion(g, MenuScreenWidth - 15, 3, image, 0, 0, 13, 13);
        }
        else {
            image = Image.createImage("/res/skill_3.png");
            drawRegion(g, MenuScreenWidth - 15, 3, image, 0, 0, 13, 13);
        }
        image = null;
    }
    
    void drawHealthBar() {
        // Scales experience into the 41-pixel bar. For example, 6 of 12 gives 41*6*100 = 24600,
        // /12 = 2050, /100 = 20 pixels. experienceNeeded must not be zero, or this throws
        // ArithmeticException.
        final int n = 41 * playerExperience * 100 / experienceNeeded / 100;
        // Experience above the threshold would overrun the bar, so the width is capped at its full
        // 41 pixels.
        final int min = Math.min(n, 41);
        hudGraphics.setColor(0);
        hudGraphics.fillRect(29, 2, 41, 3);
        hudGraphics.setColor(14614354);
        hudGraphics.fillRect(29, 2, min, 3);
    }
    
    void drawPowerBar(final boolean b, final int n, final int n2, final Graphics g) {
        if (b) {
            hudGraphics.setColor(0);
            hudGraphics.fillRect(25, 9, 41, 7);
        }
        // Health counts half icons. Each pair is a full 6x7 icon spaced 7 pixels apart, and an odd
        // remainder is a 4x5 half icon one pixel lower. For example, health 7 draws three full
        // icons and one half.
        if (player.health % 2 == 0) {
            for (int i = 0; i < player.health / 2; ++i) {
                drawRegion(g, n + i * 7, n2, lifeIcons, 0, 0, 6, 7);
            }
        }
        else {
            for (int j = 0; j < (player.health + 1) / 2; ++j) {
                if (j == (player.health + 1) / 2 - 1) {
                    drawRegion(g, n + j * 7, n2 + 1, lifeIcons, 12, 0, 4, 5);
                }
                else {
                    drawRegion(g, n + j * 7, n2, lifeIcons, 0, 0, 6, 7);
                }
            }
        }
        // Zero health draws no icons and sets action 56. On map 62 it sets action 62 instead, but
        // only before eventStep reaches 82. Raising eventStep to 82 keeps this branch from firing
        // again.
        if (player.health == 0) {
            currentAction = 56;
            if (currentMap == 62 && eventStep < 82) {
                currentAction = 62;
                eventStep = 82;
            }
        }
    }
    
    void drawSecondaryBar(final boolean b, final int n, final int n2, final Graphics g) {
        if (b) {
            hudGraphics.setColor(0);
            hudGraphics.fillRect(MenuScreenWidth - 47, 9, 27, 7);
        }
        // Same half-icon scheme as drawPowerBar, using the icons at source x 6 (full) and 16
        // (half) of lifeIcons.
        if (playerLives % 2 == 0) {
            for (int i = 0; i < playerLives / 2; ++i) {
                drawRegion(g, n + i * 7, n2, lifeIcons, 6, 0, 6, 7);
            }
        }
        else {
            for (int j = 0; j < (playerLives + 1) / 2; ++j) {
                if (j == (playerLives + 1) / 2 - 1) {
                    drawRegion(g, n + j * 7, n2 + 1, lifeIcons, 16, 0, 4, 5);
                }
                else {
                    drawRegion(g, n + j * 7, n2, lifeIcons, 6, 0, 6, 7);
                }
            }
        }
    }
    
    /**
     * Draws four 22x22 squares around (bounty, gold), above, left, below and right, each with a
     * label cut from buttonImage.
     */
    void drawButtons(final Graphics g) {
        g.setColor(9596245);
        g.fillRect(player.bounty - 11, player.gold - 52, 22, 22);
        g.fillRect(player.bounty - 34, player.gold - 25, 22, 22);
        g.fillRect(player.bounty - 11, player.gold + 5, 22, 22);
        g.fillRect(player.bounty + 11, player.gold - 25, 22, 22);
        drawRegion(g, player.bounty - 9, player.gold - 37, buttonImage, 0, 0, 17, 7);
        drawRegion(g, player.bounty - 9, player.gold + 20, buttonImage, 17, 0, 17, 7);
        drawRegion(g, player.bounty - 34, player.gold - 10, buttonImage, 34, 0, 21, 7);
        drawRegion(g, player.bounty + 12, player.gold - 10, buttonImage, 55, 0, 21, 7);
    }
    
    /**
     * Reads 25 rows of 4 bytes from map resource 100. If opening fails, gridData stays null. If a
     * read fails, the rows not yet filled stay zero. The stream is closed in every case.
     */
    void loadGrid() {
        InputStream resourceAsStream = null;
        this.gridData = null;
        try {
            resourceAsStream = this.openMap(100);
            this.gridData = new byte[25][4];
            for (int i = 0; i < 25; ++i) {
                resourceAsStream.read(this.gridData[i]);
            }
        }
        catch (Exception ex) {}
        finally {
            try {
                if (resourceAsStream != null) {
                    resourceAsStream.close();
                    resourceAsStream = null;
                }
            }
            catch (Exception ex2) {}
        }
    }
    
    /**
     * Everything is keyed by nextMap. The grid is loaded only for map 21, matching the loadStage
     * call in initScreen.
     */
    void loadAllImages() {
        loadMap(nextMap);
        loadLevel(nextMap);
        loadMonsters(nextMap);
        GameMap.loadTileset(nextMap);
        if (nextMap == 21) {
            this.loadGrid();
        }
    }
}
