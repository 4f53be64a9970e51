import java.io.InputStream;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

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
    static int playerScore;
    byte[] tileBuffer;
    byte[] rowBuffer;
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
    public Image faceImage5 = null;
    public Image faceImage6 = null;
    static int flashCounter;
    byte[][] gridData;
    byte attackStep;
    static final byte[][] frameSequences = {{1}, {4}, {7}, {10}, {0, 1, 2}, {3, 4, 5}, {6, 7, 8}, {9, 10, 11}, {48, 49}, {50, 51}, {52, 53}, {54, 55}, {12, 13, 14}, {15, 16, 17}, {18, 19, 20}, {21, 22, 23}, {24, 25, 26}, {27, 28, 29}, {30, 31, 32}, {33, 34, 35}, {36, 37, 38}, {39, 40, 41}, {42, 43, 44}, {45, 46, 47}, {56, 56}, {57, 57}, {59}, {58}, {60, 60, 60}, {61, 61, 61}, {62, 62, 62}, {63, 63, 63}};
    byte frameCounter = 0;
    byte frameDelay = 5;
    int frameCounter2 = 0;

    /**
     * Types not listed in the switch return 0.
     */
    byte questGoal(int type) {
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
        return count;
    }
    
    /**
     * Starts a fresh game: health and healthCap 7, heroLevel 1, skillEnergy 2, and 12 experience to the next
     * level, beginning on map 7.
     */
    void newGame() {
        player.health = 7;
        healthCap = 7;
        coins = 0;
        heroLevel = 1;
        skillEnergy = 2;
        player.attack = 1;
        player.armour = 1;
        experience = 0;
        nextLevelExperience = 12;
        skillPoints = 0;
        counts[0] = 1;
        counts[1] = 0;
        counts[2] = 0;
        counts[3] = 0;
        counts[4] = 0;
        counts[5] = 0;
        soulCount = 0;
        extraData[0] = 1;
        extraData[18] = 0;
        extraData[19] = -1;
        progress = 0;
        rankA = 0;
        rankB = 0;
        gameState = 0;
        pendingKind = 7;
        player.index = 2;
        player.posX = -3;
        player.tileX = 360;
        player.tileY = 216;
        // This assignment overrides the 0 set above, so a new game begins in phase 31.
        gameState = 31;
        GameCanvas.eventTimer = 0;
    }
    
    /**
     * The arrays are allocated before initData and before the player is built. Every flags slot
     * starts at -3.
     */
    Effects(final GameCanvas game) {
        this.game = game;
        counts = new byte[6];
        keyHistory = new int[3];
        stats = new byte[16];
        extraData = new byte[20];
        enabledFlags = new boolean[4];
        collected = new boolean[4];
        flags = new byte[21];
        for (int i = 0; i < flags.length; ++i) {
            flags[i] = -3;
        }
        initBuffers();
        player = new UnitStats(0, 1, -2, 8, 7, 7, 0, 0, 0);
        try {
            heroImage = Image.createImage("/res/hero.png");
            bgImage = GameCanvas.imgEffect0;
            backgroundImage = GameCanvas.imgEffect1;
        }
        catch (Exception ex) {}
        this.initScreen(GameCanvas.menuIndex);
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
            // The third field is written from stage but read back into pendingKind, so
            // loadAllImages reopens the map the game was saved on.
            pendingKind = Byte.parseByte(textRecord.substring(n, indexOf));
            n = indexOf + 1;
            indexOf = textRecord.indexOf("/", n);
            mazeRoom = Byte.parseByte(textRecord.substring(n, indexOf));
            n = indexOf + 1;
            indexOf = textRecord.indexOf("/", n);
            progress = Byte.parseByte(textRecord.substring(n, indexOf));
            n = indexOf + 1;
            indexOf = textRecord.indexOf("/", n);
            rankA = Byte.parseByte(textRecord.substring(n, indexOf));
            n = indexOf + 1;
            indexOf = textRecord.indexOf("/", n);
            rankB = Byte.parseByte(textRecord.substring(n, indexOf));
            n = indexOf + 1;
            indexOf = textRecord.indexOf("/", n);
            player.health = Integer.parseInt(textRecord.substring(n, indexOf));
            n = indexOf + 1;
            indexOf = textRecord.indexOf("/", n);
            healthCap = Byte.parseByte(textRecord.substring(n, indexOf));
            n = indexOf + 1;
            indexOf = textRecord.indexOf("/", n);
            heroLevel = Integer.parseInt(textRecord.substring(n, indexOf));
            n = indexOf + 1;
            indexOf = textRecord.indexOf("/", n);
            skillEnergy = Integer.parseInt(textRecord.substring(n, indexOf));
            n = indexOf + 1;
            indexOf = textRecord.indexOf("/", n);
            player.attack = Byte.parseByte(textRecord.substring(n, indexOf));
            n = indexOf + 1;
            indexOf = textRecord.indexOf("/", n);
            player.armour = Byte.parseByte(textRecord.substring(n, indexOf));
            n = indexOf + 1;
            indexOf = textRecord.indexOf("/", n);
            experience = Integer.parseInt(textRecord.substring(n, indexOf));
            n = indexOf + 1;
            indexOf = textRecord.indexOf("/", n);
            nextLevelExperience = Integer.parseInt(textRecord.substring(n, indexOf));
            n = indexOf + 1;
            indexOf = textRecord.indexOf("/", n);
            coins = Integer.parseInt(textRecord.substring(n, indexOf));
            n = indexOf + 1;
            indexOf = textRecord.indexOf("/", n);
            skillPoints = Byte.parseByte(textRecord.substring(n, indexOf));
            n = indexOf + 1;
            indexOf = textRecord.indexOf("/", n);
            bankedGold = Integer.parseInt(textRecord.substring(n, indexOf));
            n = indexOf + 1;
            indexOf = textRecord.indexOf("/", n);
            soulCount = Integer.parseInt(textRecord.substring(n, indexOf));
            n = indexOf + 1;
            indexOf = textRecord.indexOf("/", n);
            final int int1 = Integer.parseInt(textRecord.substring(n, indexOf));
            n = indexOf + 1;
            indexOf = textRecord.indexOf("/", n);
            if (int1 == 0) {
                enabledFlags[0] = false;
            } else {
                enabledFlags[0] = true;
            }
            final int int2 = Integer.parseInt(textRecord.substring(n, indexOf));
            n = indexOf + 1;
            indexOf = textRecord.indexOf("/", n);
            if (int2 == 0) {
                enabledFlags[1] = false;
            } else {
                enabledFlags[1] = true;
            }
            final int int3 = Integer.parseInt(textRecord.substring(n, indexOf));
            n = indexOf + 1;
            indexOf = textRecord.indexOf("/", n);
            if (int3 == 0) {
                enabledFlags[2] = false;
            } else {
                enabledFlags[2] = true;
            }
            final int int4 = Integer.parseInt(textRecord.substring(n, indexOf));
            n = indexOf + 1;
            indexOf = textRecord.indexOf("/", n);
            if (int4 == 0) {
                enabledFlags[3] = false;
            } else {
                enabledFlags[3] = true;
            }
            final int int5 = Integer.parseInt(textRecord.substring(n, indexOf));
            n = indexOf + 1;
            indexOf = textRecord.indexOf("/", n);
            if (int5 == 0) {
                collected[0] = false;
            } else {
                collected[0] = true;
            }
            final int int6 = Integer.parseInt(textRecord.substring(n, indexOf));
            n = indexOf + 1;
            indexOf = textRecord.indexOf("/", n);
            if (int6 == 0) {
                collected[1] = false;
            } else {
                collected[1] = true;
            }
            final int int7 = Integer.parseInt(textRecord.substring(n, indexOf));
            n = indexOf + 1;
            indexOf = textRecord.indexOf("/", n);
            if (int7 == 0) {
                collected[2] = false;
            } else {
                collected[2] = true;
            }
            if (Integer.parseInt(textRecord.substring(n, indexOf)) == 0) {
                collected[3] = false;
            } else {
                collected[3] = true;
            }
            // These arrays are replaced by the stored records, so their lengths come from what was
            // saved, not from the sizes allocated in the constructor.
            counts = this.game.loadRecord("point");
            stats = this.game.loadRecord("qitem");
            flags = this.game.loadRecord("quest");
            extraData = this.game.loadRecord("item");
            player.index = 1;
            player.posX = -2;
            gameState = 0;
            actionCode = 0;
            actionTimer = 3;
            GameCanvas.menuState = 0;
            cooldownTimer = 15;
        }
        // Runs for both new and loaded games. newGame sets extraData[19] to -1, so a fresh
        // player always gets size 8.
        if (extraData[19] == 15) {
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
        sb.append(stage);
        sb.append("/");
        sb.append(mazeRoom);
        sb.append("/");
        sb.append(progress);
        sb.append("/");
        sb.append(rankA);
        sb.append("/");
        sb.append(rankB);
        sb.append("/");
        sb.append(player.health);
        sb.append("/");
        sb.append(healthCap);
        sb.append("/");
        sb.append(heroLevel);
        sb.append("/");
        sb.append(skillEnergy);
        sb.append("/");
        sb.append(player.attack);
        sb.append("/");
        sb.append(player.armour);
        sb.append("/");
        sb.append(experience);
        sb.append("/");
        sb.append(nextLevelExperience);
        sb.append("/");
        sb.append(coins);
        sb.append("/");
        sb.append(skillPoints);
        sb.append("/");
        sb.append(bankedGold);
        sb.append("/");
        sb.append(soulCount);
        sb.append("/");
        // Flags are stored as 1 or 0, each followed by "/", because loadSettings needs a separator
        // after every value, including collected[3].
        if (enabledFlags[0]) {
            sb.append(1);
            sb.append("/");
        }
        else {
            sb.append(0);
            sb.append("/");
        }
        if (enabledFlags[1]) {
            sb.append(1);
            sb.append("/");
        }
        else {
            sb.append(0);
            sb.append("/");
        }
        if (enabledFlags[2]) {
            sb.append(1);
            sb.append("/");
        }
        else {
            sb.append(0);
            sb.append("/");
        }
        if (enabledFlags[3]) {
            sb.append(1);
            sb.append("/");
        }
        else {
            sb.append(0);
            sb.append("/");
        }
        if (collected[0]) {
            sb.append(1);
            sb.append("/");
        }
        else {
            sb.append(0);
            sb.append("/");
        }
        if (collected[1]) {
            sb.append(1);
            sb.append("/");
        }
        else {
            sb.append(0);
            sb.append("/");
        }
        if (collected[2]) {
            sb.append(1);
            sb.append("/");
        }
        else {
            sb.append(0);
            sb.append("/");
        }
        if (collected[3]) {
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
        GameCanvas.saveRecord("point", counts);
        GameCanvas.saveRecord("qitem", stats);
        GameCanvas.saveRecord("quest", flags);
        GameCanvas.saveRecord("item", extraData);
    }
    
    /**
     * Mode 0 starts a new game and any other mode loads the save. One of them must run first,
     * because loadAllImages reads pendingKind.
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
        centerCamera(player);
        if (stage == 21) {
            loadMazeRoom(mazeRoom);
        }
        redrawAll();
        // Any exception here is swallowed, and the remaining HUD steps are skipped.
        try {
            shopImage = Image.createImage("/res/textWin.png");
            backgroundImage2 = Image.createImage("/res/power_0.png");
            final Image image = Image.createImage("/res/w_0.png");
            // Clearing the fields before System.gc() leaves this object holding no reference to
            // the previous images during the collection.
            this.faceImage0 = null;
            this.faceImage1 = null;
            this.faceImage2 = null;
            this.faceImage3 = null;
            this.faceImage4 = null;
            this.faceImage5 = null;
            this.faceImage6 = null;
            System.gc();
            this.faceImage0 = GameCanvas.imgEffect3;
            this.faceImage1 = GameCanvas.imgEffect4;
            this.faceImage2 = GameCanvas.imgEffect5;
            this.faceImage3 = GameCanvas.imgEffect6;
            this.faceImage4 = GameCanvas.imgEffect7;
            this.faceImage5 = GameCanvas.imgEffect8;
            this.faceImage6 = GameCanvas.imgEffect9;
            hudGraphics.setColor(0);
            // The HUD strip is 18 pixels high. The left 70 pixels of w_0 go at x 0 and its right
            // 49 pixels (from source x 71) go against the right edge.
            hudGraphics.fillRect(0, 0, viewWidth, 18);
            drawRegion(hudGraphics, 0, 0, image, 0, 0, 70, 18);
            drawRegion(hudGraphics, viewWidth - 49, 0, image, 71, 0, 49, 18);
            drawHealthIcons(true, 25, 9, hudGraphics);
            drawSkillEnergyIcons(true, viewWidth - 48 + 1, 9, hudGraphics);
            this.drawExperienceBar();
            this.drawSkillIcons(hudGraphics);
        }
        catch (Exception ex) {}
    }
    
    void drawSkillIcons(final Graphics g) throws Exception {
        boolean b = false;
        boolean b2 = false;
        // A level of counts[4] lights the left icon only with enough skillEnergy: level 2 needs 8, 3
        // needs 6, 4 needs 4, 5 needs 3. Levels below 2 or above 5 leave it unlit.
        if (counts[4] >= 2) {
            if (counts[4] == 2 && skillEnergy >= 8) {
                b = true;
            }
            else if (counts[4] == 3 && skillEnergy >= 6) {
                b = true;
            }
            else if (counts[4] == 4 && skillEnergy >= 4) {
                b = true;
            }
            else if (counts[4] == 5 && skillEnergy >= 3) {
                b = true;
            }
        }
        // The right icon uses counts[5]: level 3 needs 8 skillEnergy, 4 needs 6, 5 needs 4. Other levels
        // leave it unlit.
        if (counts[5] >= 3) {
            if (counts[5] == 3 && skillEnergy >= 8) {
                b2 = true;
            }
            else if (counts[5] == 4 && skillEnergy >= 6) {
                b2 = true;
            }
            else if (counts[5] == 5 && skillEnergy >= 4) {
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
            drawRegion(g, viewWidth - 15, 3, image, 0, 0, 13, 13);
        }
        else {
            image = Image.createImage("/res/skill_3.png");
            drawRegion(g, viewWidth - 15, 3, image, 0, 0, 13, 13);
        }
        image = null;
    }
    
    void drawExperienceBar() {
        // Scales experience into the 41-pixel bar. For example, 6 of 12 gives 41*6*100 = 24600,
        // /12 = 2050, /100 = 20 pixels. nextLevelExperience must not be zero, or this throws
        // ArithmeticException.
        final int n = 41 * experience * 100 / nextLevelExperience / 100;
        // Experience above the threshold would overrun the bar, so the width is capped at its full
        // 41 pixels.
        final int min = Math.min(n, 41);
        hudGraphics.setColor(0);
        hudGraphics.fillRect(29, 2, 41, 3);
        hudGraphics.setColor(14614354);
        hudGraphics.fillRect(29, 2, min, 3);
    }
    
    void drawHealthIcons(final boolean b, final int n, final int n2, final Graphics g) {
        if (b) {
            hudGraphics.setColor(0);
            hudGraphics.fillRect(25, 9, 41, 7);
        }
        // Health counts half icons. Each pair is a full 6x7 icon spaced 7 pixels apart, and an odd
        // remainder is a 4x5 half icon one pixel lower. For example, health 7 draws three full
        // icons and one half.
        if (player.health % 2 == 0) {
            for (int i = 0; i < player.health / 2; ++i) {
                drawRegion(g, n + i * 7, n2, backgroundImage2, 0, 0, 6, 7);
            }
        }
        else {
            for (int j = 0; j < (player.health + 1) / 2; ++j) {
                if (j == (player.health + 1) / 2 - 1) {
                    drawRegion(g, n + j * 7, n2 + 1, backgroundImage2, 12, 0, 4, 5);
                }
                else {
                    drawRegion(g, n + j * 7, n2, backgroundImage2, 0, 0, 6, 7);
                }
            }
        }
        // Zero health draws no icons and sets action 56. On map 62 it sets action 62 instead, but
        // only before progress reaches 82. Raising progress to 82 keeps this branch from firing
        // again.
        if (player.health == 0) {
            actionCode = 56;
            if (stage == 62 && progress < 82) {
                actionCode = 62;
                progress = 82;
            }
        }
    }
    
    void drawSkillEnergyIcons(final boolean b, final int n, final int n2, final Graphics g) {
        if (b) {
            hudGraphics.setColor(0);
            hudGraphics.fillRect(viewWidth - 47, 9, 27, 7);
        }
        // Same half-icon scheme as drawHealthIcons, using the icons at source x 6 (full) and 16
        // (half) of backgroundImage2.
        if (skillEnergy % 2 == 0) {
            for (int i = 0; i < skillEnergy / 2; ++i) {
                drawRegion(g, n + i * 7, n2, backgroundImage2, 6, 0, 6, 7);
            }
        }
        else {
            for (int j = 0; j < (skillEnergy + 1) / 2; ++j) {
                if (j == (skillEnergy + 1) / 2 - 1) {
                    drawRegion(g, n + j * 7, n2 + 1, backgroundImage2, 16, 0, 4, 5);
                }
                else {
                    drawRegion(g, n + j * 7, n2, backgroundImage2, 6, 0, 6, 7);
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
     * Reads 25 rows of 4 bytes from map resource 100. If opening fails, grid stays null. If a
     * read fails, the rows not yet filled stay zero. The stream is closed in every case.
     */
    void loadGrid() {
        InputStream resourceAsStream = null;
        this.grid = null;
        try {
            resourceAsStream = this.openMap(100);
            this.grid = new byte[25][4];
            for (int i = 0; i < 25; ++i) {
                resourceAsStream.read(this.grid[i]);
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
     * Everything is keyed by pendingKind. The grid is loaded only for map 21, matching the loadMazeRoom
     * call in initScreen.
     */
    void loadAllImages() {
        loadMap(pendingKind);
        loadLevel(pendingKind);
        loadMonsters(pendingKind);
        GameMap.loadTileset(pendingKind);
        if (pendingKind == 21) {
            this.loadGrid();
        }
    }

    /**
     * Most state here is static, so every instance shares one set of monster counts, sprites and
     * images, and each load overwrites them.
     */

	static byte monsterCount;
	static byte activeCount;
	static byte frameIndex;

	final static byte FRAME_LIMIT = 12;

	static int posX;
	static int posY;
	static int timer;
	static long lastTime;
	static int[] valueTable;
	static byte moveState;
	static byte faceDir;
	static byte cmdState;

	static Image[] entityImages;
	static Image top_img_v;

	public Image  img_faceicon3=null;
	byte subState;

  // Sets the monster count and the monster images for the given map.
  void loadMonsters(int mapId)
  {
    try
    {

		    System.out.println("loadmon()w==="+mapId);
		    sprites = null;
		    if(mapId == 62){
		      if (GameCanvas.fastDevice) {
		        monsterCount = 30;
		      } else {
		        monsterCount = 15;
		      }
		    }
		    else
		    {
		      if (GameCanvas.fastDevice) {
		        if (GameCanvas.screenWidth >= 240) {
		          monsterCount = 10;
		        } else {
		          monsterCount = 7;
		        }
		      } else {
		        monsterCount = 5;
		      }
		    }
		    int i;
		    // The sprite array is sized from the count chosen above, and no later branch resizes
		    // it. Where a branch then lowers monsterCount, sprites.length stays larger. For
		    // example, a fast device with width 240 gets 10 sprites, and map 0 past progress 72
		    // then sets monsterCount to 2.
		    sprites = new UnitStats[monsterCount];
		    // The smallest count any path can reach before this loop is 5. The fixed indices 0 to
		    // 3 used by map 15 are therefore always in bounds.
		    for (i = 0; i < sprites.length; i++) {
		      // Every slot starts from the same default stats, so slots that no branch touches
		      // keep these values.
		      sprites[i] = new UnitStats(0, 101, -3, 4, 7, 7, 0, 0, 0);
		    }
		
		    // These resets matter because many maps return with no work. Such maps keep
		    // entityImages null and activeCount 0. Map ids with no branch at all, such as 17 or
		    // 44, end the same way.
		    entityImages = null;
		    // Branches that call init on sprites set activeCount to the number of slots they
		    // prepared. For example, map 15 prepares four slots and map 43 two. Keep the two in
		    // step.
		    activeCount = 0;
		    if (mapId == 0) {
		      entityImages = new Image[4];
		      entityImages[0] = this.game.imgMon1;
		      entityImages[1] = this.game.imgMon5;
		      entityImages[2] = this.game.imgMon16;
		      entityImages[3] = this.game.imgMon16;
		      // Past this progress value the map keeps only 2 monsters. Each group of maps uses
		      // its own threshold: 72, 60, 45 or 25.
		      if(progress >= 72)
		    	  monsterCount = 2;
		      return;
		    }
		
		
		    if (mapId == 1) {
		      entityImages = new Image[4];
		      entityImages[0] = this.game.imgMon6;
		      entityImages[1] = this.game.imgMon6;
		      entityImages[2] = this.game.imgMon9;
		      entityImages[3] = this.game.imgMon2;
		      if(progress >= 72)
		    	  monsterCount = 2;
		      return;
		    }
		
		
		    if (mapId == 2) {
		      entityImages = new Image[5];
		      entityImages[0] = this.game.imgMon9;
		      entityImages[1] = this.game.imgMon9;
		      entityImages[2] = this.game.imgMon16;
		      entityImages[3] = this.game.imgMon16;
		      entityImages[4] = this.game.imgMon2;
		      if(progress >= 72)
		    	  monsterCount = 2;
		      return;
		    }

		
		    if (mapId == 3)
		    {
		      return;
		    }
		
		
		
		    if (mapId == 4)
		    {
		      return;
		    }
		
		    if (mapId == 5)
		    {
		      return;
		    }
		
		
		
		    if (mapId == 6) {
		      entityImages = new Image[3];
		      entityImages[0] = this.game.imgMon1;
		      entityImages[1] = this.game.imgMon10;
		      entityImages[2] = this.game.imgMon16;
		      System.out.println("zhi zhi xing yi ci AAAAAAaa");
		      
		      monsterCount = 2;
		      return;
		    }
		
		
		    if (mapId == 7)
		    {
		      return;
		    }
		
		
		    if (mapId == 8)
		    {
		      return;
		    }
		    if (mapId == 9) {
		      entityImages = new Image[3];
		      entityImages[0] = this.game.imgMon10;
		      entityImages[1] = this.game.imgMon10;
		      entityImages[2] = this.game.imgMon16;
		      monsterCount = 3;
		
		      return;
		    }
		
		    if (mapId == 10) {
		      entityImages = new Image[4];
		      entityImages[0] = this.game.imgMon1;
		      entityImages[1] = this.game.imgMon1;
		      entityImages[2] = this.game.imgMon9;
		      entityImages[3] = this.game.imgMon9;
		      monsterCount = 3;
		      return;
		    }
		
		    if (mapId == 11) {
		      return;
		    }
		
		
		    if (mapId == 12) {
		      entityImages = new Image[4];
		      entityImages[0] = this.game.imgMon1;
		      entityImages[1] = this.game.imgMon7;
		      entityImages[2] = this.game.imgMon16;
		      entityImages[3] = this.game.imgMon16;

		      System.out.println("zhi zhi xing yi ci BBBBBBBBBBb");
		      if(progress >= 60)
		    	  monsterCount = 2;
		      return;
		    }

		    if (mapId == 13) {
		      entityImages = new Image[4];
		      entityImages[0] = this.game.imgMon9;
		      entityImages[1] = this.game.imgMon10;
		      entityImages[2] = this.game.imgMon16;
		      entityImages[3] = this.game.imgMon9;
		      if(progress >= 60)
		    	  monsterCount = 2;
		      return;
		    }
		
		
		    if (mapId == 14) {
		      entityImages = new Image[4];
		      entityImages[0] = this.game.imgMon1;
		      entityImages[1] = this.game.imgMon5;
		      entityImages[2] = this.game.imgMon11;
		      entityImages[3] = this.game.imgMon16;
		      if(progress >= 60)
		    	  monsterCount = 2;
		      return;
		    }
		
		
		
		    // Images and sprites are set up only below progress 60. Past that, the map has no
		    // images and keeps the device-based count.
		    if (mapId == 15) {
		      if (progress < 60) {
		        monsterCount = 4;
		        entityImages = new Image[2];
		        entityImages[0] = this.game.imgMon11;
		        entityImages[1] = this.game.imgMon3;
		        sprites[0].init(125, 6, -3, 120, 104, true, 1);
		        sprites[1].init(50, 6, -3, 88, 152, false, 0);
		        sprites[2].init(50, 6, -3, 120, 152, false, 0);
		        sprites[3].init(50, 6, -3, 152, 152, false, 0);
		
		        activeCount = 4;
		      }
		      return;
		    }
		    
		
		    if (mapId == 16) {
		      entityImages = new Image[7];
		      entityImages[0] = this.game.imgMon5;
		      entityImages[1] = this.game.imgMon5;
		      entityImages[2] = this.game.imgMon9;
		      entityImages[3] = this.game.imgMon10;
		      entityImages[4] = this.game.imgMon11;
		      entityImages[5] = this.game.imgMon16;
		      entityImages[6] = this.game.imgMon16;
		      if(progress >= 45)
		    	  monsterCount = 2;
		      return;
		    }
		    
		
		
		
		    if (mapId == 18) {
		      entityImages = new Image[4];
		      entityImages[0] = this.game.imgMon5;
		      entityImages[1] = this.game.imgMon9;
		      entityImages[2] = this.game.imgMon9;
		      entityImages[3] = this.game.imgMon16;
		      if(progress >= 45)
		    	  monsterCount = 2;
		      return;
		    }
		    
		
		    if (mapId == 19) {
		      entityImages = new Image[5];
		      entityImages[0] = this.game.imgMon1;
		      entityImages[1] = this.game.imgMon6;
		      entityImages[2] = this.game.imgMon7;
		      entityImages[3] = this.game.imgMon16;
		      entityImages[4] = this.game.imgMon2;
		      if(progress >= 45)
		    	  monsterCount = 2;
		      return;
		    }
		    
		    
		
		    // Below progress 45, a single sprite is placed. Otherwise the map keeps the
		    // device-based count with no images.
		    if (mapId == 20) {
		      if (progress < 45) {
		        entityImages = new Image[2];
		        entityImages[0] = this.game.imgMon8;
		        entityImages[1] = this.game.imgMon9;
		        sprites[0].init(27, 6, -3, 120, 104, true, 0);
		        activeCount = 1;
		      }
		      return;
		    }
		
		    if (mapId == 21 ) {
		      return;
		    }
		    if (mapId == 22) {
		      return;
		    }
		
		    if (mapId == 23)
		    {
		      entityImages = new Image[4];
		      entityImages[0] = this.game.imgMon1;
		      entityImages[1] = this.game.imgMon7;
		      entityImages[2] = this.game.imgMon13;
		      entityImages[3] = this.game.imgMon16;
		      System.out.println("zhi zhi xing yi ci CCCCCCCCCCc");
		      if(progress >= 45)
		    	  monsterCount = 2;
		      return;
		    }
		    
		
		    if (mapId == 24) {
		      entityImages = new Image[4];
		      entityImages[0] = this.game.imgMon7;
		      entityImages[1] = this.game.imgMon9;
		      entityImages[2] = this.game.imgMon13;
		      entityImages[3] = this.game.imgMon16;
		      if(progress >= 45)
		    	  monsterCount = 2;
		      return;
		    }
		
		    if (mapId == 25) {
		      entityImages = new Image[4];
		      entityImages[0] = this.game.imgMon10;
		      entityImages[1] = this.game.imgMon13;
		      entityImages[2] = this.game.imgMon16;
		      entityImages[3] = this.game.imgMon2;
		      if(progress >= 45)
		    	  monsterCount = 2;
		      return;
		    }
		    
		
		    if (mapId == 26){
		      entityImages = new Image[4];
		      entityImages[0] = this.game.imgMon5;
		      entityImages[1] = this.game.imgMon5;
		      entityImages[2] = this.game.imgMon13;
		      entityImages[3] = this.game.imgMon16;
		      // This is the inverse form of the other maps' check. Below progress 25 the count is
		      // 5, and from 25 on it is 2.
		      if(progress < 25)monsterCount = 5;
		      else monsterCount = 2;
		      return;
		    }
		    
		
		    if (mapId == 27) {
		      entityImages = new Image[4];
		      entityImages[0] = this.game.imgMon5;
		      entityImages[1] = this.game.imgMon5;
		      entityImages[2] = this.game.imgMon13;
		      entityImages[3] = this.game.imgMon16;
		      if(progress < 25)monsterCount = 5;
		      else monsterCount = 2;
		      return;
		    }
		    
		
		    if (mapId == 28) {
		      if (progress < 25) {
		        entityImages = new Image[2];
		        entityImages[0] = this.game.imgMon2;
		        entityImages[1] = this.game.imgMon2;
		        // Here the count is forced to 5 only below progress 25. Otherwise it stays
		        // device-based.
		        monsterCount = 5;
		        sprites[0].init(113, 6, -3, 120, 120, true, 1);
		        activeCount = 1;
		      }
		      return;
		    }
		    
		
		    if (mapId == 29) {
		      entityImages = new Image[4];
		      entityImages[0] = this.game.imgMon5;
		      entityImages[1] = this.game.imgMon5;
		      entityImages[2] = this.game.imgMon9;
		      entityImages[3] = this.game.imgMon16;
		      if(progress >= 72)
		    	  monsterCount = 2;
		      return;
		    }
		    
		
		    if (mapId == 30) {
		      entityImages = new Image[5];
		      entityImages[0] = this.game.imgMon7;
		      entityImages[1] = this.game.imgMon8;
		      entityImages[2] = this.game.imgMon9;
		      entityImages[3] = this.game.imgMon14;
		      entityImages[4] = this.game.imgMon2;
		      if(progress >= 72)
		    	  monsterCount = 2;
		      return;
		    }
		    
		
		    if (mapId == 31) {
		    	
		      return;
		    }
		    if (mapId == 32) {
		      // The count is set to 5 whether or not the achievement check below passes.
		      monsterCount = 5;
		      if(flags[8] != -1)
		      {
		        entityImages = new Image[2];

				entityImages[0] = this.game.imgMon11;
				entityImages[1] = this.game.imgMon6;
				sprites[0].init(50, 6, -3, 120, 120, true, 0);        
		        activeCount = 1;         
		      }
		      return;
		    }
		
		
		
		    if (mapId == 33)
		    {
		      return;
		    }
		    if (mapId == 34) {
		   
		      return;
		    }
		
		    if (mapId == 35) {
		      entityImages = new Image[1];

			  entityImages[0] = this.game.imgMon12;
		      // Only maps 35 and 43 set timer. Every other map leaves its previous value in place.
		      timer = 9;
		      return;
		
		
		    }
		    
		
		    if (mapId == 36) {
		      return;
		

		    }
		    if (mapId == 37) {
		      return;
		
		    }
		    if (mapId == 38) {
		
		
		    	
		      return;
		
		    }
		    if (mapId == 39) {
		
		    	
		      return;
		    }
		    if (mapId == 40) {
		

		      return;
		    }
		    
		
		    if (mapId == 41) {
		      return;
		
		    }
		    if (mapId == 42) {
		
		      return;
		    }
		    if (mapId == 43) {
		      if (progress < 39) {
		        entityImages = new Image[4];

				entityImages[0] = this.game.imgMon9;
				entityImages[1] = this.game.imgMon9;
				entityImages[2] = this.game.imgMon9;
				entityImages[3] = this.game.imgMon9;
		        timer = 2;
		        sprites[0].init(35, 6, -3, 72, 120, true, 2);
		        sprites[1].init(35, 6, -3, 168, 120, true, 3);
		        activeCount = 2;
		      }
		      return;
		    }
		    
		
		    if (mapId == 50) {
		      entityImages = new Image[1];

			  entityImages[0] = this.game.imgMon6;
		      monsterCount = 4;
		      return;
		    }
		
		    if (mapId == 51) {
		      entityImages = new Image[1];

			  entityImages[0] = this.game.imgMon6;
		      monsterCount = 4;
		      return;
		    }
		    
		
		    if (mapId == 59) {
		      // This map checks rankA instead of progress.
		      if (rankA < 7) {
		        entityImages = new Image[2];

				entityImages[0] = this.game.imgMon15;
				entityImages[1] = this.game.imgMon16;
				sprites[0].init(80, 6, -3, 120, 152, true, 0);        
				activeCount = 1;         
		      }
		      return;
		    }
		    
		
		    // Map 62 first picked its count at the top of the method, 30 or 15. It reaches here
		    // only because no earlier branch returns for it. At progress 80 or below, it ends with
		    // null images and no active sprites.
		    if (mapId == 62 && progress > 80) {
		      entityImages = new Image[2];

			  entityImages[0] = this.game.imgMon4;
			  // This image slot comes from a static effect image on GameCanvas, not from the
			  // game's monster images.
			  entityImages[1] = GameCanvas.imgEffect10;
			  sprites[0].init(126, 6, -3, 109, 114, true, 0); 
		      activeCount = 1;         
		    }
			
	}catch (Exception ex) {
			 
	}
		 
		
	}

	/**
	 * Fills at most one free slot per call, the first sprite whose active is 0. Both x and y are
	 * passed on shifted by 8. Once activeCount has reached monsterCount the call does nothing.
	 */
	static void respawnMonsters(int x, int y, int mode) {
		int j;
		int i1;
		// Both counters are bytes, so monsterCount also bounds how many slots the loop scans.
		if (activeCount < monsterCount) {
			System.out.println("remakeMon()worldIndex-->" + stage);
			for (i1 = 0, j = 0; i1 < monsterCount; i1++) {
				if (sprites[i1].health != 0)
					continue;
				// A roll is drawn for every free slot found, even in stages whose branch never
				// reads it.
				j = GameCanvas.randomInt(0, 99);
				if (stage == 0) {
					// Each band includes its lower bound and excludes its upper one, so a roll of
					// 24 picks the first call and 25 the second. Any roll no band catches goes to
					// the final else.
					if (j >= 0 && j < 25)
						sprites[i1].spawn(1, 6, -3, x + 8, y + 8, false, 0);
					else if (j >= 25 && j < 50)
						sprites[i1].spawn(16, 6, -3, x + 8, y + 8, false, 1);
					else if (j >= 50 && j < 75)
						sprites[i1].spawn(90, 6, -3, x + 8, y + 8, false, 2);
					else
						sprites[i1].spawn(90, 6, -3, x + 8, y + 8, false, 3);
				} else if (stage == 1) {
					if (j >= 0 && j < 25)
						sprites[i1].spawn(17, 6, -3, x + 8, y + 8, false, 0);
					else if (j >= 25 && j < 50)
						sprites[i1].spawn(17, 6, -3, x + 8, y + 8, false, 1);
					else if (j >= 50 && j < 75)
						sprites[i1].spawn(35, 6, -3, x + 8, y + 8, false, 2);
					else
						sprites[i1].spawn(113, 6, -3, x + 8, y + 8, false, 3);
				} else if (stage == 2) {
					// Here mode 2 decides the spawn before the roll is looked at.
					if (mode == 2)
						sprites[i1].spawn(90, 6, -3, x + 8, y + 8, false, 2);
					else if (j >= 0 && j < 30)
						sprites[i1].spawn(35, 6, -3, x + 8, y + 8, false, 0);
					else if (j >= 30 && j < 70)
						sprites[i1].spawn(35, 6, -3, x + 8, y + 8, false, 1);
					else if (j >= 70 && j < 80)
						sprites[i1].spawn(90, 6, -3, x + 8, y + 8, false, 3);
					else
						sprites[i1].spawn(113, 6, -3, x + 8, y + 8, false, 4);
				} else if (stage == 3 || stage == 4 || stage == 5) {
					// nothing is spawned, but the slot is still counted
				} else if (stage == 6) {
					// Here the roll splits 60/30/10: a roll of 75 picks the second call.
					if (j >= 0 && j < 60)
						sprites[i1].spawn(1, 6, -3, x + 8, y + 8, false, 0);
					else if (j >= 60 && j < 90)
						sprites[i1].spawn(45, 6, -3, x + 8, y + 8, false, 1);
					else
						sprites[i1].spawn(90, 6, -3, x + 8, y + 8, false, 2);
				} else if (stage == 7 || stage == 8) {
					// nothing is spawned, but the slot is still counted
				} else if (stage == 9) {
					if (j >= 0 && j < 35)
						sprites[i1].spawn(45, 6, -3, x + 8, y + 8, false, 0);
					else if (j >= 35 && j < 70)
						sprites[i1].spawn(45, 6, -3, x + 8, y + 8, false, 1);
					else
						sprites[i1].spawn(90, 6, -3, x + 8, y + 8, false, 2);
				} else if (stage == 10) {
					if (j >= 0 && j < 40)
						sprites[i1].spawn(1, 6, -3, x + 8, y + 8, false, 0);
					else if (j >= 40 && j < 80)
						sprites[i1].spawn(1, 6, -3, x + 8, y + 8, false, 1);
					else if (j >= 80 && j < 90)
						sprites[i1].spawn(35, 6, -3, x + 8, y + 8, false, 2);
					else
						sprites[i1].spawn(35, 6, -3, x + 8, y + 8, false, 3);
				} else if (stage == 11) {
					// nothing is spawned, but the slot is still counted
				} else if (stage == 12) {
					if (j >= 0 && j < 30)
						sprites[i1].spawn(1, 6, -3, x + 8, y + 8, false, 0);
					else if (j >= 30 && j < 60)
						sprites[i1].spawn(20, 6, -3, x + 8, y + 8, false, 1);
					else if (j >= 60 && j < 80)
						sprites[i1].spawn(90, 6, -3, x + 8, y + 8, false, 2);
					else
						sprites[i1].spawn(90, 6, -3, x + 8, y + 8, false, 3);
				} else if (stage == 13) {
					if (j >= 0 && j < 30)
						sprites[i1].spawn(35, 6, -3, x + 8, y + 8, false, 0);
					else if (j >= 30 && j < 60)
						sprites[i1].spawn(45, 6, -3, x + 8, y + 8, false, 1);
					else if (j >= 60 && j < 80)
						sprites[i1].spawn(90, 6, -3, x + 8, y + 8, false, 2);
					else
						sprites[i1].spawn(35, 6, -3, x + 8, y + 8, false, 3);
				} else if (stage == 14) {
					// Here mode 1 decides the spawn before the roll is looked at.
					if (mode == 1)
						sprites[i1].spawn(90, 6, -3, x + 8, y + 8, false, 3);
					else if (j >= 0 && j < 40)
						sprites[i1].spawn(1, 6, -3, x + 8, y + 8, false, 0);
					else if (j >= 40 && j < 80)
						sprites[i1].spawn(16, 6, -3, x + 8, y + 8, false, 1);
					else
						sprites[i1].spawn(50, 6, -3, x + 8, y + 8, false, 2);
				} else if (stage == 15) {
					sprites[i1].spawn(50, 99, -3, x + 8, y + 8, false, 0);
				} else if (stage == 16) {
					// Order matters: mode 2 wins over both area tests, and both boxes are checked
					// before the roll. A point inside either box never reaches the roll.
					if (mode == 2)
						sprites[i1].spawn(35, 99, -3, x + 8, y + 8, false, 2);
					else if (x > 240 && x < 368 && y > 432 && y < 544)
						sprites[i1].spawn(16, 99, -3, x + 8, y + 8, true, 0);
					else if (x > 32 && x < 224 && y > 816 && y < 928) {
						// Returning leaves the slot free and activeCount unchanged, so a later
						// call can fill it once progress reaches 28.
						if (progress < 28) {
							return;
						}
						sprites[i1].spawn(35, 6, -3, x + 8, y + 8, false, 2);
					} else if (j >= 0 && j < 30)
						sprites[i1].spawn(90, 6, -3, x + 8, y + 8, false, 6);
					else if (j >= 30 && j < 75)
						sprites[i1].spawn(90, 6, -3, x + 8, y + 8, false, 5);
					else if (j >= 75 && j < 80)
						sprites[i1].spawn(50, 6, -3, x + 8, y + 8, false, 4);
					else if (j >= 80 && j < 90)
						sprites[i1].spawn(16, 6, -3, x + 8, y + 8, false, 1);
					else
						sprites[i1].spawn(45, 6, -3, x + 8, y + 8, false, 3);
				} else if (stage == 17) {
					// nothing is spawned, but the slot is still counted
				} else if (stage == 18) {
					if (mode == 1)
						sprites[i1].spawn(90, 6, -3, x + 8, y + 8, false, 3);
					else if (j >= 0 && j < 30)
						sprites[i1].spawn(16, 6, -3, x + 8, y + 8, false, 0);
					else if (j >= 30 && j < 60)
						sprites[i1].spawn(35, 6, -3, x + 8, y + 8, false, 1);
					else if (j >= 60 && j < 90)
						sprites[i1].spawn(35, 6, -3, x + 8, y + 8, false, 2);
					else
						sprites[i1].spawn(90, 6, -3, x + 8, y + 8, false, 3);
				} else if (stage == 19) {
					if (mode == 2)
						sprites[i1].spawn(90, 6, -3, x + 8, y + 8, false, 3);
					else if (j >= 0 && j < 30)
						sprites[i1].spawn(1, 6, -3, x + 8, y + 8, false, 0);
					else if (j >= 30 && j < 70)
						sprites[i1].spawn(17, 6, -3, x + 8, y + 8, false, 1);
					else if (j >= 70 && j < 80)
						sprites[i1].spawn(20, 6, -3, x + 8, y + 8, false, 2);
					else
						sprites[i1].spawn(113, 6, -3, x + 8, y + 8, false, 4);
				} else if (stage == 20) {
					sprites[i1].spawn(35, 99, -3, x + 8, y + 8, false, 1);
				} else if (stage == 21 || stage == 22) {
					// nothing is spawned, but the slot is still counted
				} else if (stage == 23) {
					if (j >= 0 && j < 30)
						sprites[i1].spawn(1, 6, -3, x + 8, y + 8, false, 0);
					else if (j >= 30 && j < 50)
						sprites[i1].spawn(20, 6, -3, x + 8, y + 8, false, 1);
					else if (j >= 50 && j < 60)
						sprites[i1].spawn(72, 6, -3, x + 8, y + 8, false, 2);
					else
						sprites[i1].spawn(90, 6, -3, x + 8, y + 8, false, 3);
				} else if (stage == 24) {
					if (j >= 0 && j < 30)
						sprites[i1].spawn(20, 6, -3, x + 8, y + 8, false, 0);
					else if (j >= 30 && j < 50)
						sprites[i1].spawn(35, 6, -3, x + 8, y + 8, false, 1);
					else if (j >= 50 && j < 60)
						sprites[i1].spawn(72, 6, -3, x + 8, y + 8, false, 2);
					else
						sprites[i1].spawn(90, 6, -3, x + 8, y + 8, false, 3);
				} else if (stage == 25) {
					if (j >= 0 && j < 30)
						sprites[i1].spawn(45, 6, -3, x + 8, y + 8, false, 0);
					else if (j >= 30 && j < 50)
						sprites[i1].spawn(72, 6, -3, x + 8, y + 8, false, 1);
					else if (j >= 50 && j < 60)
						sprites[i1].spawn(90, 6, -3, x + 8, y + 8, false, 2);
					else
						sprites[i1].spawn(113, 6, -3, x + 8, y + 8, false, 3);
				} else if (stage == 26) {
					if (mode == 1)
						sprites[i1].spawn(90, 6, -3, x + 8, y + 8, false, 3);
					else if (j >= 0 && j < 40)
						sprites[i1].spawn(16, 6, -3, x + 8, y + 8, false, 0);
					else if (j >= 40 && j < 80)
						sprites[i1].spawn(16, 6, -3, x + 8, y + 8, false, 1);
					else
						sprites[i1].spawn(72, 6, -3, x + 8, y + 8, false, 2);
				} else if (stage == 27) {
					if (mode == 1)
						sprites[i1].spawn(90, 6, -3, x + 8, y + 8, false, 3);
					else if (j >= 0 && j < 40)
						sprites[i1].spawn(16, 6, -3, x + 8, y + 8, false, 0);
					else if (j >= 40 && j < 80)
						sprites[i1].spawn(16, 6, -3, x + 8, y + 8, false, 1);
					else
						sprites[i1].spawn(72, 6, -3, x + 8, y + 8, false, 2);
				} else if (stage == 28) {
					sprites[i1].spawn(113, 99, -3, x + 8, y + 8, false, 0);
				} else if (stage == 29) {
					if (j >= 0 && j < 30)
						sprites[i1].spawn(16, 6, -3, x + 8, y + 8, false, 0);
					else if (j >= 30 && j < 50)
						sprites[i1].spawn(16, 6, -3, x + 8, y + 8, false, 1);
					else if (j >= 50 && j < 60)
						sprites[i1].spawn(35, 6, -3, x + 8, y + 8, false, 2);
					else
						sprites[i1].spawn(90, 6, -3, x + 8, y + 8, false, 3);
				} else if (stage == 30) {
					if (j >= 0 && j < 30)
						sprites[i1].spawn(20, 6, -3, x + 8, y + 8, false, 0);
					else if (j >= 30 && j < 40)
						sprites[i1].spawn(27, 6, -3, x + 8, y + 8, false, 1);
					else if (j >= 40 && j < 60)
						sprites[i1].spawn(35, 6, -3, x + 8, y + 8, false, 2);
					else if (j >= 60 && j < 80)
						sprites[i1].spawn(77, 6, -3, x + 8, y + 8, false, 3);
					else
						sprites[i1].spawn(113, 6, -3, x + 8, y + 8, false, 4);
				} else if (stage == 32) {
					sprites[i1].spawn(17, 99, -3, x + 8, y + 8, false, 1);
				} else if (stage == 35) {
					// timer caps the live count in this stage. With timer 3 and activeCount 3
					// nothing spawns and the counter stays put.
					if (timer <= activeCount) {
						return;
					}
					sprites[i1].spawn(51, 6, -3, x + 8, y + 8, true, 0);
				} else if (stage == 43) {
					// Only mode 2 spawns in this stage; any other mode returns without counting
					// the slot.
					if (mode != 2) {
						return;
					}
					if (j >= 0 && j < 50)
						sprites[i1].spawn(35, 6, -3, x + 8, y + 8, false, 0);
					else
						sprites[i1].spawn(35, 6, -3, x + 8, y + 8, false, 1);
				} else if (stage == 50 || stage == 51) {
					// && binds tighter than ||, so each rank is tested only for its own stage. A
					// rankA of 4 blocks stage 50, and a rankB of 1 blocks stage 51.
					if (rankA >= 4 && stage == 50 || rankB >= 1 && stage == 51) {
						return;
					}
					sprites[i1].spawn(17, 6, -3, x + 8, y + 8, false, 0);
				} else if (stage == 59) {
					// With any other mode nothing spawns here, yet the slot is still counted
					// below.
					if (mode == 2)
						sprites[i1].spawn(90, 99, -3, x + 8, y + 8, false, 1);
				} else if (stage == 62) {
					sprites[i1].spawn(126, 6, -1, x + 8, y + 8, false, 1);
				}
				// The counter rises for any free slot that reaches this point. That includes empty
				// branches and stage numbers with no branch at all. Only the early returns above
				// skip it.
				activeCount++;
				// Stopping here keeps each call to a single slot.
				break;
			}

		}
	}
    /**
     * Static, so every instance shares them and each loadLevel call replaces them for all.
     */
    static Image[] animFrames;
    static Image ballImage;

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

    /**
     * Static fields hold story and event state shared across stages. A pending event is queued by
     * setting pendingState to 30 together with eventId.
     */
	static byte pendingState;
	static byte phase;
	static int eventId;
	static byte gameState;
	static byte animPhase;

	/**
	 * Places the player on the current stage according to the entry it came
	 * from (GameMap.pendingKind) and sets its facing (index / posX). Some
	 * entries also queue a story event depending on progress.
	 */
	void placePlayer() {
		// Entry 21 is the only one that skips the reset; every other entry resets first, then
		// places the player.
		if (GameMap.pendingKind != 21)
			GameCanvas.resetGame();
		// The branch depends on both stage and pendingKind. centerCamera copies pendingKind into
		// stage and clears it to -1, so both must still hold their values here. A stage and entry
		// pair with no branch, including any entry to stage 11, leaves tileX and tileY as they
		// were.
		if (GameMap.stage == 0) {
			if (GameMap.pendingKind == 1) {
				GameMap.player.tileX = 792;
				GameMap.player.tileY = 680;
			} else if (GameMap.pendingKind == 4) {
				GameMap.player.tileX = 8;
				GameMap.player.tileY = 88;
			} else if (GameMap.pendingKind == 6) {
				GameMap.player.tileX = 120;
				GameMap.player.tileY = 24;
			}
		} else if (GameMap.stage == 1) {
			if (GameMap.pendingKind == 0) {
				GameMap.player.tileX = 8;
				GameMap.player.tileY = 680;
			} else if (GameMap.pendingKind == 2) {
				GameMap.player.tileX = 664;
				GameMap.player.tileY = 792;
			} else if (GameMap.pendingKind == 47) {
				GameMap.player.tileX = 232;
				GameMap.player.tileY = 472;
				// These enabledFlags entries are only ever set to true here, never cleared.
				GameMap.enabledFlags[3] = true;
			}
		} else if (GameMap.stage == 2) {
			if (GameMap.pendingKind == 1) {
				GameMap.player.tileX = 72;
				GameMap.player.tileY = 24;
			} else if (GameMap.pendingKind == 29) {
				GameMap.player.tileX = 40;
				GameMap.player.tileY = 328;
				GameMap.player.index = 3;
				GameMap.player.posX = -4;
			} else if (GameMap.pendingKind == 30) {
				GameMap.player.tileX = 632;
				GameMap.player.tileY = 456;
				GameMap.player.index = 3;
				GameMap.player.posX = -4;
			}
		} else if (GameMap.stage == 3) {
			if (GameMap.pendingKind == 2) {
				GameMap.player.tileX = 376;
				GameMap.player.tileY = 120;
			}
		} else if (GameMap.stage == 4) {
			if (GameMap.pendingKind == 0) {
				GameMap.player.tileX = 792;
				GameMap.player.tileY = 568;
			} else if (GameMap.pendingKind == 6) {
				GameMap.player.tileX = 456;
				GameMap.player.tileY = 24;
			} else if (GameMap.pendingKind == 22) {
				GameMap.player.tileX = 120;
				GameMap.player.tileY = 280;
			} else if (GameMap.pendingKind == 62) {
				// With progress 80 or more this entry sets nothing, so the player keeps its
				// previous tile position.
				if (GameMap.progress < 80) {
					GameMap.player.tileX = 120;
					GameMap.player.tileY = 184;
					Effects.pendingState = 61;
				}
			}
		} else if (GameMap.stage == 6) {
			if (GameMap.pendingKind == 0) {
				GameMap.player.tileX = 664;
				GameMap.player.tileY = 792;
			} else if (GameMap.pendingKind == 4) {
				GameMap.player.tileX = 168;
				GameMap.player.tileY = 632;
			} else if (GameMap.pendingKind == 7) {
				GameMap.player.tileX = 472;
				GameMap.player.tileY = 424;
			} else if (GameMap.pendingKind == 9) {
				GameMap.player.tileX = 88;
				GameMap.player.tileY = 24;
			} else if (GameMap.pendingKind == 21) {
				GameMap.player.tileX = 120;
				GameMap.player.tileY = 120;
			}
		} else if (GameMap.stage == 7) {
			if (GameMap.pendingKind == 6) {
				GameMap.player.tileX = 8;
				GameMap.player.tileY = 552;
			} else if (GameMap.pendingKind == 35) {
				GameMap.player.tileX = 360;
				GameMap.player.tileY = 168;
				GameMap.player.index = 1;
				GameMap.player.posX = -2;
			} else if (GameMap.pendingKind == 45) {
				GameMap.player.tileX = 312;
				GameMap.player.tileY = 472;
				GameMap.player.index = 1;
				GameMap.player.posX = -2;
			} else if (GameMap.pendingKind == 46) {
				GameMap.player.tileX = 248;
				GameMap.player.tileY = 280;
				GameMap.player.index = 1;
				GameMap.player.posX = -2;
			} else if (GameMap.pendingKind == 47) {
				GameMap.player.tileX = 392;
				GameMap.player.tileY = 392;
				GameMap.player.index = 1;
				GameMap.player.posX = -2;
			}
		} else if (GameMap.stage == 9) {
			if (GameMap.pendingKind == 6) {
				GameMap.player.tileX = 472;
				GameMap.player.tileY = 1032;
			} else if (GameMap.pendingKind == 10) {
				GameMap.player.tileX = 8;
				GameMap.player.tileY = 72;
			} else if (GameMap.pendingKind == 35) {
				GameMap.player.tileX = 248;
				GameMap.player.tileY = 472;
				GameMap.enabledFlags[0] = true;
			}
		} else if (GameMap.stage == 10) {
			if (GameMap.pendingKind == 9) {
				GameMap.player.tileX = 1112;
				GameMap.player.tileY = 728;
			} else if (GameMap.pendingKind == 11) {
				GameMap.player.tileX = 88;
				GameMap.player.tileY = 792;
			} else if (GameMap.pendingKind == 16) {
				GameMap.player.tileX = 8;
				GameMap.player.tileY = 904;
			} else if (GameMap.pendingKind == 26) {
				GameMap.player.tileX = 696;
				GameMap.player.tileY = 104;
				GameMap.player.index = 2;
				GameMap.player.posX = -3;
			}
		} else if (GameMap.stage == 11) {
		} else if (GameMap.stage == 12) {
			if (GameMap.pendingKind == 19) {
				GameMap.player.tileX = 648;
				GameMap.player.tileY = 24;
			} else if (GameMap.pendingKind == 13) {
				GameMap.player.tileX = 8;
				GameMap.player.tileY = 696;
			} else if (GameMap.pendingKind == 46) {
				// Only progress exactly 62 queues event 72 and keeps the player at the event spot.
				// Every other progress value gives the normal entry and enables flag 2.
				if (GameMap.progress == 62) {
					GameMap.player.tileX = 120;
					GameMap.player.tileY = 376;
					Effects.pendingState = 30;
					Effects.eventId = 72;
					GameCanvas.mode = 10;
				} else {
					GameMap.player.tileX = 472;
					GameMap.player.tileY = 248;
					GameMap.enabledFlags[2] = true;
				}
			} else if (GameMap.pendingKind == 44) {
				GameMap.player.tileX = 120;
				GameMap.player.tileY = 232;
			}
		} else if (GameMap.stage == 13) {
			if (GameMap.pendingKind == 12) {
				GameMap.player.tileX = 792;
				GameMap.player.tileY = 104;
			} else if (GameMap.pendingKind == 14) {
				GameMap.player.tileX = 792;
				GameMap.player.tileY = 632;
			} else if (GameMap.pendingKind == 24) {
				GameMap.player.tileX = 760;
				GameMap.player.tileY = 776;
				GameMap.player.index = 0;
				GameMap.player.posX = -1;
			}
		} else if (GameMap.stage == 14) {
			if (GameMap.pendingKind == 13) {
				GameMap.player.tileX = 8;
				GameMap.player.tileY = 88;
			} else if (GameMap.pendingKind == 15) {
				GameMap.player.tileX = 120;
				GameMap.player.tileY = 216;
				// When the event is queued in mode 10, phase is set to 3 and frameCounter2 to 0 as
				// well. Stage 23 entry 20 repeats the same four assignments.
				if (GameMap.progress < 60) {
					Effects.pendingState = 30;
					Effects.eventId = 39;
					GameCanvas.mode = 10;
					Effects.phase = 3;
					GameCanvas.frameCounter2 = 0;
				}
			} else if (GameMap.pendingKind == 41) {
				GameMap.player.tileX = 216;
				GameMap.player.tileY = 200;
				GameMap.player.index = 3;
				GameMap.player.posX = -4;
			}
		} else if (GameMap.stage == 15) {
			if (GameMap.pendingKind == 14) {
				GameMap.player.tileX = 88;
				GameMap.player.tileY = 24;
			} else if (GameMap.pendingKind == 12) {
				GameMap.player.tileX = 792;
				GameMap.player.tileY = 104;
				GameMap.player.index = 2;
				GameMap.player.posX = -3;
			}
		} else if (GameMap.stage == 16) {
			if (GameMap.pendingKind == 10) {
				GameMap.player.tileX = 1112;
				GameMap.player.tileY = 744;
			} else if (GameMap.pendingKind == 18) {
				GameMap.player.tileX = 728;
				GameMap.player.tileY = 872;
			} else if (GameMap.pendingKind == 52) {
				GameMap.player.tileX = 120;
				GameMap.player.tileY = 280;
			} else if (GameMap.pendingKind == 45) {
				GameMap.enabledFlags[1] = true;
				// The spot and facing depend on animPhase, which this method reads but never sets.
				// Stage 45 entry 16 does the same with animPhase 1.
				if (Effects.animPhase == 3) {
					GameMap.player.tileX = 24;
					GameMap.player.tileY = 40;
					GameMap.player.index = 1;
					GameMap.player.posX = -2;
				} else {
					GameMap.player.tileX = 8;
					GameMap.player.tileY = 328;
					GameMap.player.index = 3;
					GameMap.player.posX = -4;
				}
			}
		} else if (GameMap.stage == 18) {
			if (GameMap.pendingKind == 16) {
				GameMap.player.tileX = 856;
				GameMap.player.tileY = 24;
			} else if (GameMap.pendingKind == 19) {
				GameMap.player.tileX = 88;
				GameMap.player.tileY = 872;
			} else if (GameMap.pendingKind == 11) {
				GameMap.player.tileX = 1112;
				GameMap.player.tileY = 744;
			} else if (GameMap.pendingKind == 43) {
				GameMap.player.tileX = 120;
				GameMap.player.tileY = 232;
				// Event 61 needs both flags[7] not -1 and progress below 39. Unlike most queued
				// events, no canvas mode is set here.
				if (GameMap.flags[7] != -1) {
					if (GameMap.progress < 39) {
						Effects.pendingState = 30;
						Effects.eventId = 61;
					}
				}
			}
		} else if (GameMap.stage == 19) {
			if (GameMap.pendingKind == 18) {
				GameMap.player.tileX = 88;
				GameMap.player.tileY = 24;
			} else if (GameMap.pendingKind == 23) {
				GameMap.player.tileX = 760;
				GameMap.player.tileY = 472;
				GameMap.player.index = 2;
				GameMap.player.posX = -3;
			} else if (GameMap.pendingKind == 12) {
				GameMap.player.tileX = 664;
				GameMap.player.tileY = 792;
			}
		} else if (GameMap.stage == 20) {
			if (GameMap.pendingKind == 23) {
				GameMap.player.tileX = 392;
				GameMap.player.tileY = 56;
				GameMap.player.index = 1;
				GameMap.player.posX = -2;
			}
		} else if (GameMap.stage == 21) {
			if (GameMap.pendingKind == 6) {
				GameMap.player.tileX = 232;
				GameMap.player.tileY = 200;
				GameMap.player.index = 0;
				GameMap.player.posX = -1;
			} else if (GameMap.player.posX == -1) {
				GameMap.player.tileX = 120;
				GameMap.player.tileY = 216;
			} else if (GameMap.player.posX == -2) {
				GameMap.player.tileX = 120;
				GameMap.player.tileY = 40;
			} else if (GameMap.player.posX == -3) {
				GameMap.player.tileX = 216;
				GameMap.player.tileY = 120;
			} else if (GameMap.player.posX == -4) {
				GameMap.player.tileX = 24;
				GameMap.player.tileY = 120;
			}
		} else if (GameMap.stage == 22) {
			if (GameMap.pendingKind == 4) {
				GameMap.player.tileX = 184;
				GameMap.player.tileY = 280;
			}
		} else if (GameMap.stage == 23) {
			if (GameMap.pendingKind == 19) {
				GameMap.player.tileX = 728;
				GameMap.player.tileY = 56;
				GameMap.player.index = 1;
				GameMap.player.posX = -2;
			} else if (GameMap.pendingKind == 20) {
				GameMap.player.tileX = 120;
				GameMap.player.tileY = 200;
				if (GameMap.progress < 44) {
					Effects.pendingState = 30;
					Effects.eventId = 64;
					GameCanvas.mode = 10;
					Effects.phase = 3;
					GameCanvas.frameCounter2 = 0;
				}
			}
		} else if (GameMap.stage == 24) {
			if (GameMap.pendingKind == 13) {
				GameMap.player.tileX = 760;
				GameMap.player.tileY = 24;
				GameMap.player.index = 1;
				GameMap.player.posX = -2;
			} else if (GameMap.pendingKind == 25) {
				GameMap.player.tileX = 776;
				GameMap.player.tileY = 264;
				GameMap.player.index = 3;
				GameMap.player.posX = -4;
			} else if (GameMap.pendingKind == 39) {
				GameMap.player.tileX = 120;
				GameMap.player.tileY = 248;
			} else if (GameMap.pendingKind == 53) {
				GameMap.player.tileX = 120;
				GameMap.player.tileY = 248;
			}
		} else if (GameMap.stage == 25) {
			if (GameMap.pendingKind == 24) {
				GameMap.player.tileX = 776;
				GameMap.player.tileY = 376;
				GameMap.player.index = 1;
				GameMap.player.posX = -2;
			} else if (GameMap.pendingKind == 59) {
				GameMap.player.tileX = 120;
				GameMap.player.tileY = 216;
				// Only rankA below 6 queues event 66. It uses mode 5, not mode 10.
				if (GameMap.rankA < 6) {
					Effects.pendingState = 30;
					Effects.eventId = 66;
					GameCanvas.mode = 5;
				}
			}
		} else if (GameMap.stage == 26) {
			if (GameMap.pendingKind == 10) {
				GameMap.player.tileX = 312;
				GameMap.player.tileY = 40;
				GameMap.player.index = 1;
				GameMap.player.posX = -2;
			} else if (GameMap.pendingKind == 27) {
				GameMap.player.tileX = 392;
				GameMap.player.tileY = 40;
				GameMap.player.index = 2;
				GameMap.player.posX = -3;
			}
		} else if (GameMap.stage == 27) {
			if (GameMap.pendingKind == 26) {
				GameMap.player.tileX = 392;
				GameMap.player.tileY = 376;
				GameMap.player.index = 1;
				GameMap.player.posX = -2;
			} else if (GameMap.pendingKind == 28) {
				GameMap.player.tileX = 120;
				GameMap.player.tileY = 200;
				GameMap.player.index = 0;
				GameMap.player.posX = -1;
				if (GameMap.progress < 25) {
					Effects.pendingState = 30;
					Effects.eventId = 19;
					GameCanvas.mode = 5;
				}
			}
		} else if (GameMap.stage == 28) {
			if (GameMap.pendingKind == 10) {
				GameMap.player.tileX = 312;
				GameMap.player.tileY = 40;
				GameMap.player.index = 1;
				GameMap.player.posX = -2;
			} else if (GameMap.pendingKind == 27) {
				GameMap.player.tileX = 392;
				GameMap.player.tileY = 744;
				GameMap.player.index = 2;
				GameMap.player.posX = -3;
			}
		} else if (GameMap.stage == 29) {
			if (GameMap.pendingKind == 2) {
				GameMap.player.tileX = 376;
				GameMap.player.tileY = 120;
				GameMap.player.index = 1;
				GameMap.player.posX = -2;
			} else if (GameMap.pendingKind == 30) {
				GameMap.player.tileX = 40;
				GameMap.player.tileY = 568;
				GameMap.player.index = 1;
				GameMap.player.posX = -2;
			}
		} else if (GameMap.stage == 30) {
			if (GameMap.pendingKind == 29) {
				GameMap.player.tileX = 40;
				GameMap.player.tileY = 600;
				GameMap.player.index = 3;
				GameMap.player.posX = -4;
			} else if (GameMap.pendingKind == 2) {
				GameMap.player.tileX = 424;
				GameMap.player.tileY = 120;
				GameMap.player.index = 1;
				GameMap.player.posX = -2;
			} else if (GameMap.pendingKind == 60) {
				GameMap.player.tileX = 120;
				GameMap.player.tileY = 216;
				GameMap.player.index = 0;
				GameMap.player.posX = -1;
			}
		} else if (GameMap.stage == 32) {
			if (GameMap.pendingKind == 51) {
				GameMap.player.tileX = 120;
				GameMap.player.tileY = 104;
				GameMap.player.index = 1;
				GameMap.player.posX = -2;
				Effects.gameState = 0;
			}
		} else if (GameMap.stage == 35) {
			if (GameMap.pendingKind == 9) {
				GameMap.player.tileX = 1064;
				GameMap.player.tileY = 56;
			} else if (GameMap.pendingKind == 7) {
				GameMap.player.tileX = 408;
				GameMap.player.tileY = 119;
				GameMap.player.index = 1;
				GameMap.player.posX = -2;
			} else if (GameMap.pendingKind == 45) {
				GameMap.player.tileX = 312;
				GameMap.player.tileY = 471;
				GameMap.player.index = 1;
				GameMap.player.posX = -2;
			} else if (GameMap.pendingKind == 46) {
				GameMap.player.tileX = 248;
				GameMap.player.tileY = 279;
				GameMap.player.index = 1;
				GameMap.player.posX = -2;
			} else if (GameMap.pendingKind == 47) {
				GameMap.player.tileX = 392;
				GameMap.player.tileY = 391;
				GameMap.player.index = 1;
				GameMap.player.posX = -2;
			}
		} else if (GameMap.stage == 36) {
			if (GameMap.pendingKind == 23) {
				GameMap.player.tileX = 392;
				GameMap.player.tileY = 56;
			}
		} else if (GameMap.stage == 37) {
			if (GameMap.pendingKind == 23) {
				GameMap.player.tileX = 744;
				GameMap.player.tileY = 104;
			}
		} else if (GameMap.stage == 38) {
			if (GameMap.pendingKind == 23) {
				GameMap.player.tileX = 56;
				GameMap.player.tileY = 328;
			}
		} else if (GameMap.stage == 39) {
			if (GameMap.pendingKind == 24) {
				GameMap.player.tileX = 728;
				GameMap.player.tileY = 760;
			}
		} else if (GameMap.stage == 40) {
			if (GameMap.pendingKind == 12) {
				GameMap.player.tileX = 376;
				GameMap.player.tileY = 600;
				GameMap.player.index = 2;
				GameMap.player.posX = -3;
			}
		} else if (GameMap.stage == 41) {
			if (GameMap.pendingKind == 14) {
				GameMap.player.tileX = 344;
				GameMap.player.tileY = 504;
				GameMap.player.index = 2;
				GameMap.player.posX = -3;
			}
		} else if (GameMap.stage == 42) {
			if (GameMap.pendingKind == 13) {
				GameMap.player.tileX = 8;
				GameMap.player.tileY = 328;
			}
		} else if (GameMap.stage == 43) {
			if (GameMap.pendingKind == 18) {
				GameMap.player.tileX = 40;
				GameMap.player.tileY = 264;
			} else if (GameMap.pendingKind == 16) {
				GameMap.player.tileX = 856;
				GameMap.player.tileY = 24;
			}
		} else if (GameMap.stage == 44) {
			if (GameMap.pendingKind == 12) {
				GameMap.player.tileX = 152;
				GameMap.player.tileY = 504;
			}
		} else if (GameMap.stage == 45) {
			if (GameMap.pendingKind == 7) {
				GameMap.player.tileX = 408;
				GameMap.player.tileY = 120;
				GameMap.player.index = 1;
				GameMap.player.posX = -2;
			} else if (GameMap.pendingKind == 35) {
				GameMap.player.tileX = 360;
				GameMap.player.tileY = 168;
				GameMap.player.index = 1;
				GameMap.player.posX = -2;
			} else if (GameMap.pendingKind == 46) {
				GameMap.player.tileX = 248;
				GameMap.player.tileY = 280;
				GameMap.player.index = 1;
				GameMap.player.posX = -2;
			} else if (GameMap.pendingKind == 47) {
				GameMap.player.tileX = 392;
				GameMap.player.tileY = 392;
				GameMap.player.index = 1;
				GameMap.player.posX = -2;
			} else if (GameMap.pendingKind == 16) {
				if (Effects.animPhase == 1) {
					GameMap.player.tileX = 824;
					GameMap.player.tileY = 104;
					GameMap.player.index = 1;
					GameMap.player.posX = -2;
				} else {
					GameMap.player.tileX = 952;
					GameMap.player.tileY = 184;
					GameMap.player.index = 2;
					GameMap.player.posX = -3;
				}
			}
		} else if (GameMap.stage == 46) {
			if (GameMap.pendingKind == 12) {
				GameMap.player.tileX = 8;
				GameMap.player.tileY = 72;
			} else if (GameMap.pendingKind == 7) {
				GameMap.player.tileX = 408;
				GameMap.player.tileY = 120;
				GameMap.player.index = 1;
				GameMap.player.posX = -2;
			} else if (GameMap.pendingKind == 35) {
				GameMap.player.tileX = 360;
				GameMap.player.tileY = 168;
				GameMap.player.index = 1;
				GameMap.player.posX = -2;
			} else if (GameMap.pendingKind == 45) {
				GameMap.player.tileX = 312;
				GameMap.player.tileY = 472;
				GameMap.player.index = 1;
				GameMap.player.posX = -2;
			} else if (GameMap.pendingKind == 47) {
				GameMap.player.tileX = 392;
				GameMap.player.tileY = 392;
				GameMap.player.index = 1;
				GameMap.player.posX = -2;
			}
		} else if (GameMap.stage == 47) {
			if (GameMap.pendingKind == 1) {
				GameMap.player.tileX = 664;
				GameMap.player.tileY = 24;
			} else if (GameMap.pendingKind == 7) {
				GameMap.player.tileX = 408;
				GameMap.player.tileY = 120;
				GameMap.player.index = 1;
				GameMap.player.posX = -2;
			} else if (GameMap.pendingKind == 35) {
				GameMap.player.tileX = 360;
				GameMap.player.tileY = 168;
				GameMap.player.index = 1;
				GameMap.player.posX = -2;
			} else if (GameMap.pendingKind == 45) {
				GameMap.player.tileX = 312;
				GameMap.player.tileY = 472;
				GameMap.player.index = 1;
				GameMap.player.posX = -2;
			} else if (GameMap.pendingKind == 46) {
				GameMap.player.tileX = 248;
				GameMap.player.tileY = 280;
				GameMap.player.index = 1;
				GameMap.player.posX = -2;
			} else if (GameMap.pendingKind == 47) {
				GameMap.player.tileX = 392;
				GameMap.player.tileY = 392;
				GameMap.player.index = 1;
				GameMap.player.posX = -2;
			}
		} else if (GameMap.stage == 50) {
			if (GameMap.pendingKind == 51) {
				GameMap.player.tileX = 120;
				GameMap.player.tileY = 232;
			} else if (GameMap.pendingKind == 52) {
				GameMap.player.tileX = 120;
				GameMap.player.tileY = 24;
				GameMap.player.index = 1;
				GameMap.player.posX = -2;
			}
		} else if (GameMap.stage == 51) {
			if (GameMap.pendingKind == 32) {
				GameMap.player.tileX = 120;
				GameMap.player.tileY = 200;

				// With stats[9] at 3 or more, event 54 is queued only while flags[8] is not -1.
				// Below 3, gameState 43 and event 24 are always queued, whatever the flag.
				if (GameMap.stats[9] >= 3) {
					if (GameMap.flags[8] != -1) {
						Effects.pendingState = 30;
						Effects.eventId = 54;
					}
				} else {
					Effects.gameState = 43;
					Effects.pendingState = 30;
					Effects.eventId = 24;
				}
			} else if (GameMap.pendingKind == 50) {
				GameMap.player.tileX = 120;
				GameMap.player.tileY = 72;
			}
		} else if (GameMap.stage == 52) {
			if (GameMap.pendingKind == 16) {
				GameMap.player.tileX = 168;
				GameMap.player.tileY = 88;
			} else if (GameMap.pendingKind == 50) {
				GameMap.player.tileX = 168;
				GameMap.player.tileY = 200;
				GameMap.player.index = 2;
				GameMap.player.posX = -3;
			}
		} else if (GameMap.stage == 53) {
			if (GameMap.pendingKind == 24) {
				GameMap.player.tileX = 312;
				GameMap.player.tileY = 264;
			}
		} else if (GameMap.stage == 59) {
			if (GameMap.pendingKind == 25) {
				GameMap.player.tileX = 648;
				GameMap.player.tileY = 72;
			}
		} else if (GameMap.stage == 60) {
			if (GameMap.pendingKind == 30) {
				GameMap.player.tileX = 280;
				GameMap.player.tileY = 56;
			}
		}
		// Every branch that sets a facing pairs index with posX as posX = -(index + 1): 0 with -1,
		// 1 with -2, 2 with -3, 3 with -4. Branches that set no facing leave posX as it was, so
		// this call gets the value carried in from before. Keep the pairing when adding an entry.
		applyReleaseKey(GameMap.player.posX);
	}

	// ------------------------------------------------------
	// Prepare some data after loading Stage
	// ------------------------------------------------------
	void centerCamera(UnitStats unit) {
		// The pending action is chosen from pendingKind before pendingKind is copied into stage
		// and cleared to -1 below; moving these checks after that step would make all of them see
		// -1 and never set an action.
		if (GameMap.pendingKind == 21/* @stage = 21 */)
			GameCanvas.pendingAction = 18;
		else if (GameMap.pendingKind == 7) {
			if (GameMap.progress >= 8)
				GameCanvas.pendingAction = 20;
		} else if (GameMap.pendingKind == 35)
		{
			if (GameMap.progress >= 14)
				GameCanvas.pendingAction = 20;
		} else if (GameMap.pendingKind == 45 || GameMap.pendingKind == 46 || GameMap.pendingKind == 47) {
			GameCanvas.pendingAction = 20;
		}
		// load map mới
		if (GameMap.pendingKind != -1) {
			GameMap.stage = GameMap.pendingKind;
			GameMap.pendingKind = -1;
		}
		unit.state = 0;
		GameMap.player.blocked = false;
		// Maps of exactly 15 by 20 tiles, except stages 52 and 22, center on the fixed point (112,
		// 160) rather than on the unit.
		if (GameMap.mapWidth == 15 && GameMap.mapHeight == 20
				&& GameMap.stage != 52 && GameMap.stage != 22) {
			GameMap.camTileX = GameMap.tileColumn(112) - (GameMap.viewCols >> 1);
			GameMap.camTileY = GameMap.tileColumn(160) - (GameMap.viewRows >> 1);
		} else {
			// Halving the view size puts the unit in the middle, e.g. viewCols 15 gives 15 >> 1 =
			// 7 columns to its left.
			GameMap.camTileX = GameMap.tileColumn(unit.tileX) - (GameMap.viewCols >> 1);
			GameMap.camTileY = GameMap.tileColumn(unit.tileY) - (GameMap.viewRows >> 1);
		}
		// Default scroll offset is -16. It becomes 0 when the camera is clamped at the left or top
		// edge and -32 when clamped at the right or bottom edge.
		GameMap.scrollX = -0x10;
		GameMap.scrollY = -0x10;
		if (GameMap.camTileX < 0) {
			GameMap.camTileX = 0;
			GameMap.scrollX = 0;
		}
		// A negative camera is clamped to the top row with no scroll offset.
		if (GameMap.camTileY < 0) {
			GameMap.camTileY = 0;
			GameMap.scrollY = 0;
		}
		// The far-edge clamp runs only when the map is larger than the view, so mapWidth -
		// viewCols is at least 1. A map that fits in the view is pinned to column 0 with no
		// offset, overriding the earlier steps.
		if (GameMap.mapWidth > GameMap.viewCols) {
			if (GameMap.camTileX > GameMap.mapWidth - GameMap.viewCols) {
				GameMap.camTileX = GameMap.mapWidth - GameMap.viewCols;
				GameMap.scrollX = -0x20;
			}
		} else { // Map Tĩnh
			GameMap.camTileX = 0;
			GameMap.scrollX = 0;
		}
		if (GameMap.mapHeight > GameMap.viewRows) {
			if (GameMap.camTileY > GameMap.mapHeight - GameMap.viewRows) {
				GameMap.camTileY = GameMap.mapHeight - GameMap.viewRows;
				GameMap.scrollY = -0x20;
			}
		} else { // Map Tĩnh
			GameMap.camTileY = 0;
			GameMap.scrollY = 0;
		}
		// bounty and gold receive the unit's screen position here. They are set only after the
		// camera and scroll offsets are final.
		unit.bounty = GameMap.toScreenX(unit.tileX);
		unit.gold = toScreenY(unit.tileY);
	}

	// Phuong thuc se ap dung khi hien thi text(tổng)
	void drawTextBox(Graphics g, Graphics gLayer) throws Exception {
		// The window image is loaded again on every call.
		Image windowImage = null;
		windowImage = Image.createImage("/res/textWin.png");
		// vẽ khung bên ngoài
		for (int i = 0; i < 5; ++i)
			GameCanvas.drawWindow(77, 21, -GameMap.scrollX, -GameMap.scrollY + GameMap.viewHeight - 21 - i * 18, g, gLayer, windowImage);
	}

	void drawWideTextBox(Graphics g, Graphics gLayer) throws Exception {
		// modify the clipping rectangle
		g.setClip(0, 0, 300, 300);
		gLayer.setClip(0, 0, 300, 300);
		Image windowImage = null;
		windowImage = Image.createImage("/res/textWin.png");
		// vẽ khung bên ngoài
		for (int i = 0; i < 6; ++i)
			GameCanvas.drawWindow(60, 21, -GameMap.scrollX + GameMap.viewWidth - 60, -GameMap.scrollY + GameMap.viewHeight - 21 - i * 18, g, gLayer, windowImage);
	
		// The clip is set again after drawing, so later drawing on both graphics contexts uses the
		// same 300 by 300 rectangle.
		g.setClip(0, 0, 300, 300);
		gLayer.setClip(0, 0, 300, 300);
	}

  static int spriteIndex;
  static int count;
  static Image altImage;
  static Image textWinImage;
  byte mazeRoom = 1;
  static Image charImage;
  byte lastDir;
  static Image backgroundImage2;
  static byte dirY;
  static byte skillPoints;
  byte delay = 0;
  static byte actionCode;
  static int soulCount;
  static Image fontSheet;
  static byte[] levels;
  static byte healthCap;
  byte[] topSlots;
  byte[] bottomSlots;
  static Image portraitImage;
  static byte speakerCode;
  static byte[] counts;
  static int coins;
  static byte rewardKind;
  static boolean loaded;
  static int bankedGold;
  static Image bgImage;
  static Image barSheet;
  static Image[] eventImages;
  static final byte MAX_DEPTH = 8;
  static int skillEnergy;
  
  /**
   * Runs the single step selected by actionCode and then clears the code. Unknown codes do nothing
   * but still get the gameState 0 cleanup.
   */
  void updateState() {
    try{
        // Every code except 1, 10 and 11 first passes player.posX to applyReleaseKey.
        if(actionCode!=10&&actionCode!=1&&actionCode!=11)
        applyReleaseKey(player.posX);
        
        if(actionCode==1){
          gameState=10;phase=0;textWinImage=Image.createImage("/res/textWin.png");
        }else if(actionCode==2){
          phase=3;GameCanvas.frameCounter2=0;player.index=1;player.posX=-2;
          // place the player at the entrance given by animPhase for the current stage
          if(stage==10){
          if(animPhase==1){
            player.tileX=408;player.tileY=24;
          }else if(animPhase==2){
            player.tileX=216;player.tileY=24;
          }
          }else if(stage==16){
          if(animPhase==1){
            player.tileX=56;player.tileY=232;
          }else if(animPhase==2){
            player.tileX=920;player.tileY=264;
          }else if(animPhase==3){
            player.tileX=904;player.tileY=168;
          }else if(animPhase==4){
            player.tileX=824;player.tileY=104;
          }
          }else if(stage==18){
          if(animPhase==1){
            player.tileX=712;player.tileY=56;
          }else if(animPhase==2){
            player.tileX=712;player.tileY=136;
          }
          }else if(stage==19){
          if(animPhase==1){
            player.tileX=104;player.tileY=728;
          }else if(animPhase==2){
            player.tileX=536;player.tileY=840;
          }else if(animPhase==3){
            player.tileX=616;player.tileY=776;
          }else if(animPhase==4){
            player.tileX=408;player.tileY=776;
          }else if(animPhase==5){
            player.tileX=712;player.tileY=808;
          }else if(animPhase==6){
            player.tileX=136;player.tileY=632;
          }else if(animPhase==7){
            player.tileX=472;player.tileY=664;
          }else if(animPhase==8){
            player.tileX=56;player.tileY=600;
          }else if(animPhase==9){
            player.tileX=72;player.tileY=56;
          }else if(animPhase==10){
            player.tileX=280;player.tileY=664;
          }else if(animPhase==11){
            player.tileX=88;player.tileY=536;
          }else if(animPhase==12){
            player.tileX=600;player.tileY=584;
          }else if(animPhase==13){
            player.tileX=744;player.tileY=648;
          }else if(animPhase==14){
            player.tileX=72;player.tileY=328;
          }else if(animPhase==15){
            player.tileX=264;player.tileY=360;
          }else if(animPhase==16){
            player.tileX=72;player.tileY=456;
          }else if(animPhase==17){
            player.tileX=760;player.tileY=488;
          }else if(animPhase==18){
            player.tileX=312;player.tileY=232;
          }else if(animPhase==19){
            player.tileX=584;player.tileY=424;
          }else if(animPhase==20){
            player.tileX=136;player.tileY=264;
          }else if(animPhase==21){
            player.tileX=472;player.tileY=280;
          }else if(animPhase==22){
            player.tileX=392;player.tileY=472;
          }else if(animPhase==23){
            player.tileX=120;player.tileY=56;
          }else if(animPhase==24){
            player.tileX=360;player.tileY=88;
          }else if(animPhase==25){
            player.tileX=392;player.tileY=328;
          }else if(animPhase==26){
            player.tileX=760;player.tileY=280;
          }else if(animPhase==27){
            player.tileX=744;player.tileY=360;
          }else if(animPhase==28){
            player.tileX=760;player.tileY=168;
          }else if(animPhase==29){
            player.tileX=632;player.tileY=216;
          }else if(animPhase==30){
          }
          }else if(stage==23){
          if(animPhase==1){
            player.tileX=568;player.tileY=776;
          }else if(animPhase==2){
            player.tileX=88;player.tileY=744;
          }
          }else if(stage==25){
          if(animPhase==1){
            player.tileX=328;player.tileY=136;
          }else if(animPhase==2){
            player.tileX=40;player.tileY=184;
          }else if(animPhase==3){
            player.tileX=744;player.tileY=72;
          }else if(animPhase==4){
            player.tileX=40;player.tileY=568;
          }
          }else if(stage==29){
          if(animPhase==1){
            player.tileX=744;player.tileY=56;
          }else if(animPhase==2){
            player.tileX=632;player.tileY=424;
          }else if(animPhase==3){
            player.tileX=520;player.tileY=232;
          }else if(animPhase==4){
            player.tileX=648;player.tileY=664;
          }else if(animPhase==5){
            player.tileX=440;player.tileY=424;
          }else if(animPhase==6){
            player.tileX=328;player.tileY=504;
          }else if(animPhase==7){
            player.tileX=152;player.tileY=712;
          }else if(animPhase==8){
            player.tileX=296;player.tileY=264;
          }else if(animPhase==9){
            player.tileX=744;player.tileY=312;
          }
          }else if(stage==30){
          if(animPhase==1){
            player.tileX=88;player.tileY=472;
          }else if(animPhase==2){
            player.tileX=728;player.tileY=56;
          }else if(animPhase==3){
            player.tileX=72;player.tileY=56;
          }else if(animPhase==4){
            player.tileX=760;player.tileY=696;
          }else if(animPhase==5){
            player.tileX=680;player.tileY=232;
          }else if(animPhase==6){
            player.tileX=680;player.tileY=536;
          }
          }else if(stage==31){
          if(animPhase==1){
            player.tileX=728;player.tileY=232;
          }else if(animPhase==2){
            player.tileX=744;player.tileY=568;
          }else if(animPhase==3){
            player.tileX=248;player.tileY=248;
          }else if(animPhase==4){
            player.tileX=408;player.tileY=264;
          }else if(animPhase==5){
            player.tileX=88;player.tileY=72;
          }else if(animPhase==6){
            player.tileX=568;player.tileY=152;
          }else if(animPhase==7){
            player.tileX=712;player.tileY=72;
          }else if(animPhase==8){
            player.tileX=712;player.tileY=712;
          }else if(animPhase==9){
            player.tileX=88;player.tileY=600;
          }else if(animPhase==10){
            player.tileX=488;player.tileY=632;
          }
          }
          centerCamera(player);redrawAll();
        }else if(actionCode==3){
          barSheet=null;altImage=null;fontSheet=null;textWinImage=null;
          GameCanvas.messages=null;GameCanvas.dirty=true;topSlots=null;bottomSlots=null;
          effectsOn=false;redrawAll();
          // Unlike codes 5 to 8, this draws into graphicsA when flipBuffer is set. Codes 22 and 28
          // follow the same pairing.
          if(flipBuffer)drawWideTextBox(graphicsA,graphicsA);
          else drawWideTextBox(graphicsB,graphicsB);
          gameState=3;
        }else if(actionCode==4){
        }else if(actionCode==5){
          gameState=5;GameCanvas.frameCounter2=0;GameCanvas.cursorY=0;
          textWinImage=Image.createImage("/res/textWin.png");altImage=Image.createImage("/res/fing.png");
          barSheet=Image.createImage("/res/item.png");fontSheet=Image.createImage("/res/n_0.png");
          if(flipBuffer)paintPanel(graphicsB,graphicsB);
          else paintPanel(graphicsA,graphicsA);
        }else if(actionCode==6){
          gameState=6;GameCanvas.frameCounter2=0;GameCanvas.cursorY=0;altImage=Image.createImage("/res/fing.png");
          textWinImage=Image.createImage("/res/textWin.png");
          if(flipBuffer){
            drawItemPanel(graphicsB,graphicsB);drawItemDescription(graphicsB,graphicsB);
          }else{
            drawItemPanel(graphicsA,graphicsA);drawItemDescription(graphicsA,graphicsA);
          }
        }else if(actionCode==7){
          gameState=7;GameCanvas.cursorY=0;levels=new byte[6];
          textWinImage=Image.createImage("/res/textWin.png");fontSheet=Image.createImage("/res/n_2.png");
          GameCanvas.messages=new String[3];GameCanvas.messages[0]="需要吗?";GameCanvas.messages[1]="1.是";GameCanvas.messages[2]="2.不";
          GameCanvas.dirty=false; 
          if(flipBuffer)drawSkillPanel(graphicsB,graphicsB);
          else drawSkillPanel(graphicsA,graphicsA);
        }else if(actionCode==8){
          // The list is built only on first entry, while altImage is still null. Later calls only
          // rewrap text "600".
          if(altImage==null){
            if(flipBuffer)drawTaskList(graphicsB,graphicsB);
            else drawTaskList(graphicsA,graphicsA);
            fontSheet=Image.createImage("/res/n_2.png");topSlots=new byte[21];int fillIdx=0;
            // This packs the indices of flags entries that are not -3 into the front of topSlots
            // and leaves -1 after them. It works because fillIdx never passes n1. Example:
            // flags[0]=-3 and flags[1]=5 give topSlots[0]=1 with every other slot -1. flags needs
            // at least 21 entries.
            for(byte n1=0;n1<topSlots.length;n1++){
              topSlots[n1]=-1;
              if(flags[n1]!=-3){topSlots[fillIdx]=n1;fillIdx++;}
            }
            gameState=8;GameCanvas.cursorY=0;GameCanvas.menuCount=0;
          }GameCanvas.dirty=true;
          game.getMessageLines(GameCanvas.screenWidth,"600",(byte)7);
        }else if(actionCode==9){
        }else if(actionCode==10){
          textWinImage=null;GameCanvas.messages=null;loadAllImages();placePlayer();
          centerCamera(player);redrawAll();
        }else if(actionCode==11){
          loadMap(21);placePlayer();centerCamera(player);loadMazeRoom(mazeRoom);
        }else if(actionCode==12){
          effectsOn=false;redrawAll();
          // A reward still waiting in rewardKind is queued for display through pendingState 40.
          if(rewardKind!=0){
            pendingState=40;
          }
          if(gameState==12){
            game.saveOptions();
          }else if(gameState==16){
            phase=3;GameCanvas.frameCounter2 = 0;altImage=null;fontSheet=null;textWinImage=null;
            GameCanvas.messages=null;GameCanvas.labels=null; GameCanvas.cursorY=0;
          }
          gameState = 0;GameCanvas.cursorX = 0;
        }else if(actionCode==13){
          redrawAll();
          if(progress==13){
            pendingState = 30;eventId = 43;GameCanvas.mode = 5;
          }
        }else if(actionCode==14){
          // The cost drops as counts[4] rises: level 2 costs 8, 3 costs 6, 4 costs 4 and 5 costs
          // 3. Any other level, or skillEnergy below the cost, changes nothing and leaves gameState as
          // it was.
          if(counts[4]>=2){
            boolean consumed=false;
          if((counts[4]==2&&skillEnergy>=8)){
            skillEnergy-=8;consumed=true;
          }else if((counts[4]==3&&skillEnergy>=6)){
            skillEnergy-=6;consumed=true;
          }else if((counts[4]==4&&skillEnergy>=4)){
            skillEnergy-=4;consumed=true;
          }else if((counts[4]==5&&skillEnergy>=3)){
            skillEnergy-=3;consumed=true;
          }
          if(consumed){
            gameState=13;GameCanvas.frameCounter2=0;adjustSkillEnergy(skillEnergy,true);
          }
          }
        }else if(actionCode==15){
          // The costs here are 8, 6 and 4 for counts[5] levels 3, 4 and 5. Other levels never
          // consume anything.
          if(counts[5]>=3){
            boolean consumed=false;
            if(counts[5]==3&&skillEnergy>=8){skillEnergy-=8;consumed=true;}
            else if(counts[5]==4&&skillEnergy>=6){skillEnergy-=6;consumed=true;}
            else if(counts[5]==5&&skillEnergy>=4){skillEnergy-=4;consumed=true;}
            if(consumed){
              charImage=game.imgEffect2;
              gameState=14;GameCanvas.frameCounter2=0;adjustSkillEnergy(skillEnergy,true);
            }
          }
        }else if(actionCode==16){
          gameState=11;textWinImage=Image.createImage("/res/textWin.png");
          if(flipBuffer)drawMinimap(graphicsB,graphicsB);
          else drawMinimap(graphicsA,graphicsA);
        }else if(actionCode==17){
          GameCanvas.frameCounter2=1;
          int idx;
          // Rows 0 to 8 select from topSlots, and rows 9 and up select from bottomSlots at
          // cursorY-9. The key is "9" plus a two-digit slot number, so slot 7 becomes "907" and
          // slot 12 becomes "912". An empty slot (-1) clears the messages instead.
          if(GameCanvas.cursorY<=8){
            idx=GameCanvas.cursorY;
            if(topSlots[idx]!=-1){
              extraData[18]=topSlots[idx];
              if(topSlots[idx]<10)
                game.getMessageLines(108,"90"+Integer.toString(topSlots[idx]),(byte)10);
              else
                game.getMessageLines(108,"9"+Integer.toString(topSlots[idx]),(byte)10);
            }else GameCanvas.messages=null;
          }else{
            idx=GameCanvas.cursorY-9;
            if(bottomSlots[idx]!=-1){
              extraData[19]=bottomSlots[idx];
              if(bottomSlots[idx]<10)
                game.getMessageLines(108,"90"+Integer.toString(bottomSlots[idx]),(byte)10);
              else
                game.getMessageLines(108,"9"+Integer.toString(bottomSlots[idx]),(byte)10);
            }else GameCanvas.messages=null;
          }
        }else if(actionCode==19){
          if(textWinImage==null)textWinImage=Image.createImage("/res/textWin.png");
          // The visible row is cursorY plus menuCount*7, with pages of seven rows. Only indices
          // below topSlots.length-1 (20) that hold a slot whose flag is not -3 get a description.
          if((GameCanvas.cursorY+GameCanvas.menuCount*7)<topSlots.length-1&&topSlots[GameCanvas.cursorY+GameCanvas.menuCount*7]!=-1
                 &&flags[topSlots[GameCanvas.cursorY+GameCanvas.menuCount*7]]!=-3){
            // The text key is "6" followed by a two-digit slot number plus one. Slot 4 becomes
            // "605", and slot 11 becomes "612".
            GameCanvas.dirty=false;int si=topSlots[GameCanvas.cursorY+GameCanvas.menuCount*7]+1;
            if(si<10)game.getMessageLines(106,"60"+Integer.toString(si),(byte)9);
            else game.getMessageLines(106,"6"+Integer.toString(si),(byte)9);
          GameCanvas.messages[0] = flags[topSlots[GameCanvas.cursorY+GameCanvas.menuCount*7]] + " / "+questGoal(topSlots[GameCanvas.cursorY+GameCanvas.menuCount*7]);
          }
        }else if(actionCode==20){
          // The pending points in levels are paid from skillPoints, added into counts, and then zeroed,
          // so running this code twice does not apply them twice.
          skillPoints-=(levels[0]+levels[1]+levels[2]+levels[3]+levels[4]+levels[5]);
          for(int n2=0;n2<6;n2++){
            counts[n2]=(byte)(counts[n2]+levels[n2]);
            levels[n2]=0;
          }
          // The health cap is 7 plus counts[3], capped at 12. counts[3]=3 gives 10, while counts[3]=6
          // would give 13 and is held at 12.
          healthCap=(byte)(7+counts[3]);
          if(healthCap>12)healthCap=12;      
          if(flipBuffer)drawSkillPanel(graphicsB,graphicsB);
          else drawSkillPanel(graphicsA,graphicsA);
          drawSkillIcons(hudGraphics);GameCanvas.dirty=false;
        }else if(actionCode==21){
          if(flipBuffer)drawItemDescription(graphicsB,graphicsB);
          else drawItemDescription(graphicsA,graphicsA);  
        }else if(actionCode==22){
          barSheet=null;altImage=null;fontSheet=null;textWinImage=null;GameCanvas.messages=null;
          GameCanvas.dirty=true;topSlots=null;effectsOn=false;redrawAll();fontSheet=Image.createImage("/res/n_0.png");
          if(flipBuffer)drawTextBox(graphicsA,graphicsA);
          else drawTextBox(graphicsB,graphicsB);
          gameState=12;
        }else if(actionCode==23){
          // A 120x128 box is centred on screen. A width of 176 gives a left edge of 28, and the
          // line count is 128/lineHeight, which is 8 at lineHeight 16.
          game.getMessageLines(120,"998",(byte)(128/GameCanvas.lineHeight));GameCanvas.panelLeft=(GameCanvas.screenWidth-120)>>1;
          GameCanvas.panelTop=(GameCanvas.screenHeight-128)>>1;gameState=9;
        }else if(actionCode==24){
          saveSettings();GameCanvas.pendingAction=9;GameCanvas.messages = new String[1];
          GameCanvas.messages[0] = "保存完成";textWinImage=Image.createImage("/res/textWin.png");gameState = 15;
        }else if(actionCode==25){
          gameState=0;GameCanvas.cursorX=0;barSheet=null;phase=3; GameCanvas.frameCounter2=0;initScreen(1);
        }else if(actionCode==26){
          // This branch clears actionCode itself and returns early. That skips the gameState 0
          // cleanup and the reset at the end of the method. The result is encoded in cursorY: 1
          // means already equipped, 2 means not enough coins, 3 means asking to confirm.
          actionCode=0;GameCanvas.labels=new String[2];
          if(extraData[itemSlot(GameCanvas.cursorX)]!=0){
            GameCanvas.labels[0]="已经装备";GameCanvas.labels[1]="物品";GameCanvas.cursorY=1;
            return;
          }else{
            // itemPrice(cursorX) is used as the price and compared with coins.
            if(itemPrice(GameCanvas.cursorX)>coins){
              GameCanvas.labels[0]="金额";GameCanvas.labels[1]="不足";GameCanvas.cursorY=2;
              return;
            }else{GameCanvas.labels[0]="要购买吗？";GameCanvas.labels[1]="1.确定/2.取消";GameCanvas.cursorY=3;
              return;
            }
          }
        }else if(actionCode==27){
          game.getMessageLines(108,Integer.toString(itemTextId(GameCanvas.cursorX)),(byte)10);
        }else if(actionCode==28){
          GameCanvas.frameCounter2=0;GameCanvas.cursorX=0;GameCanvas.cursorY=0;    
          altImage=game.loadImage("/res/ev.bin",8566);
          textWinImage=Image.createImage("/res/textWin.png");fontSheet=Image.createImage("/res/n_2.png");
          game.getMessageLines(108,Integer.toString(itemTextId(0)),(byte)10);
          if(flipBuffer)drawShopPanel(graphicsA,graphicsA);
          else drawShopPanel(graphicsB,graphicsB);
          gameState=16;      
        }else if(actionCode==29){
          gameState=0;textWinImage=null;
        }else if(actionCode==30){
          textWinImage=null;portraitImage=null;GameCanvas.iconImage=null;
          textWinImage=Image.createImage("/res/textWin.png");
          GameCanvas.iconImage=Image.createImage("/res/skip.png");
          if(eventId>=600){
            if(eventId<700)GameCanvas.pendingAction=9;
            // Ids of 600 and above get a box starting at screenHeight-28, and those below 700 also
            // get pendingAction 9. Lower ids start at screenHeight-44. For example, a height of
            // 208 gives 164, and with lineHeight 16 that makes menuIndex 164/16-1 = 9.
            GameCanvas.cursorX=GameCanvas.screenHeight-10-18;GameCanvas.menuIndex=GameCanvas.cursorX/GameCanvas.lineHeight-1;
          }else{
            GameCanvas.cursorX=GameCanvas.screenHeight-44;GameCanvas.menuIndex = GameCanvas.cursorX/GameCanvas.lineHeight-1;
            // These event ids open with pendingAction 17, and event 79 with 19. The list is
            // separate from the resetGame list used when the text ends.
            if(eventId==1||eventId==5||eventId==10||eventId==11||eventId==12||eventId==14||eventId==15||eventId==23
              ||(eventId>=32&&eventId<=37)||(eventId==67)||eventId==51||eventId==52||eventId==59||eventId==60
              ||eventId==63||(eventId>=68&&eventId<=71)||eventId==429){
              GameCanvas.pendingAction = 17;
            }else if(eventId==79){
              GameCanvas.pendingAction=19;
            }
          
            // shrink the text box until it is at least 89 pixels high or 7 lines remain
            while(GameCanvas.menuIndex>7&&GameCanvas.screenHeight-GameCanvas.cursorX+GameCanvas.lineHeight<89){
              GameCanvas.menuIndex--;GameCanvas.cursorX=GameCanvas.cursorX-GameCanvas.lineHeight;
            }
          }GameCanvas.menuIndex=(GameCanvas.cursorX/GameCanvas.lineHeight-1)-1;
          game.getMessageLines(GameCanvas.screenWidth-26,Integer.toString(eventId),(byte)GameCanvas.menuIndex);
          
          // Switching to actionCode 31 here means the page step further down runs in this same
          // call, so the first page appears at once. actionCode is cleared again at the end of the
          // call.
          loaded=false;phase=2;actionCode=31;
        }else if(actionCode==32){
          // The spawn point is the centre pixel of tile column camTileX, row 17: 16*t+8, so column
          // 5 becomes 88 and row 17 becomes 280. bounty and gold receive the toScreenX and
          // toScreenY results. blockers must already have at least 14 entries.
          blockers[13]=new UnitStats(2,3,-4,12,6,3,(16*camTileX+8),(16*17+8),1);
          blockers[13].bounty=toScreenX(blockers[13].tileX);blockers[13].gold=toScreenY(blockers[13].tileY);
          eventImages=new Image[2];eventImages[0]=game.loadImage("/res/ev.bin",12861);
          eventImages[1]=game.loadImage("/res/ev.bin",13560);
          phase=0;gameState=32;GameCanvas.blinkCounter = 0;
        }else if(actionCode==33){
          blockers=new UnitStats[1];
          blockers[0]=new UnitStats(1,3,-4,12,6,3,306,124,1);
          eventImages=new Image[2];
          eventImages[0]=game.loadImage("/res/ev.bin",14121);
          eventImages[1]=game.loadImage("/res/ev.bin",13861);
          gameState=34;GameCanvas.blinkCounter = 0;GameCanvas.animating=true;player.index=0;player.posX=-1;
          player.tileX=296;player.tileY=184;
        }else if(actionCode==34){
          gameState=35;GameCanvas.blinkCounter=0;game.getMessageLines(GameCanvas.screenWidth,"8",(byte)3);
        }else if(actionCode==35){
          phase=3;GameCanvas.frameCounter2=0;GameCanvas.mode=5;pendingState=30;eventId=18;
          blockers=new UnitStats[1];
          blockers[0]=new UnitStats(9,1,-2,12,13,4,568,264,1);
          animFrames=new Image[1];animFrames[0]=game.loadImage("/res/ev.bin",7270);
          player.index=0;player.tileY=288;
        }else if(actionCode==36){
          phase=3;GameCanvas.frameCounter2=0;GameCanvas.mode=10;pendingState=30;eventId=63;
          blockers=new UnitStats[1];
          blockers[0]=new UnitStats(9,1,-2,12,13,4,408,536,1);
          animFrames=new Image[1];animFrames[0]=game.loadImage("/res/ev.bin",6257);
          player.index=0;player.tileY=560;
        }else if(actionCode==37){
        }else if(actionCode==38){
          eventId=0;
          if(flags[15]!=-1){
            if(stats[15]==1){
              if(stats[11]==1) eventId=36;
              if(flags[15]==-3) eventId=35;
            }else{
              if(stats[11]==1) eventId=67;
              else eventId=34;
            }
          }
          if(eventId!=0){
            phase=3;GameCanvas.frameCounter2=0;GameCanvas.mode=5;pendingState=30;
            blockers=new UnitStats[1];
            blockers[0]=new UnitStats(14,1,-2,12,8,4,728,440,1);
            animFrames=new Image[1];animFrames[0]=game.loadImage("/res/ev.bin",2701);
            player.index=0;player.tileY=464;
          }
        }else if(actionCode==39){
          phase=3;GameCanvas.frameCounter2=0;GameCanvas.mode=5;pendingState=30;    
          eventId=15;
          blockers=new UnitStats[1];
          blockers[0]=new UnitStats(24,1,-2,12,8,4,248,120,1);
          animFrames=new Image[1];animFrames[0]=game.loadImage("/res/ev.bin",11385);
          player.tileY=144;
        }else if(actionCode==40){
          // show the reward selected by rewardKind and apply it
          phase=9;GameCanvas.pendingAction=10;textWinImage=Image.createImage("/res/textWin.png");
          GameCanvas.messages=new String[2];GameCanvas.messages[0]="";GameCanvas.messages[1]="";
          if(rewardKind==1||rewardKind==2)GameCanvas.messages[0]="[得到金币]";else GameCanvas.messages[0]="[得到物品]";
          GameCanvas.lineCount=2;
          if(rewardKind==1){
            GameCanvas.messages[1]=count+"得到金币";coins+=count;
            if(eventId==410)progress=1;
          }else if(rewardKind==2){
            // The amount comes from count, which the event 408 branch set from soulCount.
            // soulCount is emptied here so the same amount cannot be paid twice.
            GameCanvas.messages[1]=count+"灵魂";soulCount=0;coins+=count;
          }else if(rewardKind==3){
            GameCanvas.messages[1]="\u6c34\u725b\u76ae\u9774";stats[3]=1;
          }else if(rewardKind==4){
            // Besides the item, rewardKind 4 rewrites tile (13,11) and queues pendingState 12.
            GameCanvas.messages[1]="阴文石";stats[8]=1;tiles[13][11]=52;
            pendingState=12;
          }else if(rewardKind==5){
            GameCanvas.messages[1]="灵魂的镜子碎片";
            // stats[9] only counts up to 3 shards, and further rewards leave it at 3.
            if(stats[9]<3)stats[9]++;
          }else if(rewardKind==6){
            GameCanvas.messages[1]="神圣的符咒";stats[15]=1;
          }else if(rewardKind==7){
            GameCanvas.messages[1]="四肉身";stats[0]++;flags[1]++;
          }else if(rewardKind==8){
            GameCanvas.messages[1]="击中之戒";extraData[14]=1;
          }else if(rewardKind==9){
            GameCanvas.messages[1]="阳文石";stats[7]=1;
          }else if(rewardKind==10){
            GameCanvas.messages[1]="士气之戒";extraData[15]=1;
          }else if(rewardKind==11){
            GameCanvas.messages[1]="火龙石";stats[10]=1;
          }else if(rewardKind==12){
            GameCanvas.messages[1]="万年冰石";stats[11]=1;
          }else if(rewardKind==13){
            GameCanvas.messages[1]="\u751f\u9508\u7684\u94a5\u5319";stats[14]=1;
          }else if(rewardKind==14){
            GameCanvas.messages[1]="乐士悲剑";extraData[7]=1;
          }else if(rewardKind==15){
            GameCanvas.messages[1]="\u55dc\u8840\u5251";extraData[5]=1;
          }else if(rewardKind==16){
            GameCanvas.messages[1]="火龙神剑";extraData[6]=1;
          }else if(rewardKind==17){
            GameCanvas.messages[1]="帝王宝剑";extraData[8]=1;
          }else if(rewardKind==18){
            GameCanvas.messages[1]="\u6cf0\u90c1\u4e38";extraData[16]=1;
          }else if(rewardKind==19){
            GameCanvas.messages[1]="\u795e\u79ba\u7075\u4e38";extraData[17]=1;
          }
          // Difficulty 9 is kept after the reward, so actionCode 41 can still see it, clear
          // blockers and animFrames, and return to phase 3. Every other reward clears it here.
          if(rewardKind!=9)
            rewardKind=0;
        }else if(actionCode==41){
          textWinImage=null;GameCanvas.messages=null;phase=0;gameState=0;
          if(rewardKind==9){
            blockers=null;animFrames=null;phase=3;GameCanvas.frameCounter2 = 0;
          }rewardKind=0;
        }else if(actionCode==42){
          pendingState=30;eventId=429;GameCanvas.mode=5;progress=17;
        }else if(actionCode==43){
          phase=3;GameCanvas.frameCounter2=0;loadLevel(stage);GameCanvas.pendingAction=20;
        }else if(actionCode==44){
          phase=3;GameCanvas.frameCounter2=0;GameCanvas.mode=5;pendingState=30;
          // stats[4] chooses the dialogue: 0 gives 44, values below 9 give 47, and exactly 9 gives
          // 45 and sets flags[6] to -1. Above 9, eventId is left unchanged.
          if(stats[4]==0){
            eventId=44;
          }else if(stats[4]<9){
            eventId=47;
          }else if(stats[4]==9){
            eventId=45;flags[6]=-1;
          }
          blockers=new UnitStats[1];
          blockers[0]=new UnitStats(33,1,-2,12,7,4,40,728,1);
          animFrames=new Image[1];animFrames[0]=game.loadImage("/res/ev.bin",6529);
          player.index=0;player.tileY=752;
        }else if(actionCode==45){
          phase=3;GameCanvas.frameCounter2=0;GameCanvas.mode=5;pendingState=30;
          eventId=23;progress=26;blockers=new UnitStats[1];
          blockers[0]=new UnitStats(24,1,-2,12,8,4,216,40,1);
          animFrames=new Image[1];animFrames[0]=game.loadImage("/res/ev.bin",11385);
        }else if(actionCode==46){
          phase=3;GameCanvas.frameCounter2=0;GameCanvas.mode=5;pendingState=30;
          eventId=48;blockers=new UnitStats[1];
          blockers[0]=new UnitStats(25,1,-2,12,8,4,104,904,1);
          animFrames=new Image[1];animFrames[0]=game.imgMon8;
        }else if(actionCode==48){
          tiles[34][19]=-99;tiles[35][19]=-99;resetEnemies(true);
          respawnMonsters(256,480,0);
          respawnMonsters(272,480,0);
          respawnMonsters(336,480,0);
          respawnMonsters(352,480,0);
          respawnMonsters(256,512,0);
          timer=5;progress=32;pendingState=12;
        }else if(actionCode==49){
          phase=3;GameCanvas.frameCounter2=0;GameCanvas.mode=5;pendingState=30;
          eventId=51;blockers=new UnitStats[1];
          blockers[0]=new UnitStats(10,1,-2,12,8,4,296,376,1);
          animFrames=new Image[1];animFrames[0]=game.loadImage("/res/ev.bin",6257);
        }else if(actionCode==50){
          phase=3;GameCanvas.frameCounter2=0;GameCanvas.mode=5;pendingState=30;
          eventId=52;blockers=new UnitStats[1];
          blockers[0]=new UnitStats(10,1,-2,12,8,4,184,216,1);
          animFrames=new Image[1];animFrames[0]=game.loadImage("/res/ev.bin",5998);          
          rankA=2;
        }else if(actionCode==51){
          phase=3;GameCanvas.frameCounter2=0;GameCanvas.mode=5;pendingState=30;
          eventId=56;blockers=new UnitStats[1];
          blockers[0]=new UnitStats(53,1,-2,12,13,4,696,408,1);
          animFrames=new Image[1];animFrames[0]=game.loadImage("/res/ev.bin",5678);
          flags[9]=0;
        }else if(actionCode==52){
          phase=3;GameCanvas.frameCounter2=0;GameCanvas.mode=5;pendingState=30;
          eventId=59;blockers=new UnitStats[1];
          blockers[0]=new UnitStats(1,1,-2,12,13,4,712,840,1);
          animFrames=new Image[1];animFrames[0]=game.loadImage("/res/ev.bin",12118);
          progress=35;
        }else if(actionCode==53){
          phase=3;GameCanvas.frameCounter2=0;GameCanvas.mode=5;pendingState=30;
          eventId=60;blockers=new UnitStats[2];
          blockers[0]=new UnitStats(16,1,-2,12,13,4,568,776,1);
          blockers[1]=new UnitStats(16,1,-2,12,13,4,584,776,1);
          animFrames=new Image[1];animFrames[0]=game.loadImage("/res/ev.bin",4172);
          progress=36;
        }else if(actionCode==54){
          phase=3;GameCanvas.frameCounter2=0;GameCanvas.mode=5;pendingState=30;
          eventId=37;blockers=new UnitStats[2];
          blockers[0]=new UnitStats(62,1,-2,12,13,4,72,104,1);
          blockers[1]=new UnitStats(63,1,-2,12,13,4,88,104,1);
          animFrames=new Image[1];animFrames[0]=game.loadImage("/res/ev.bin",2318);
          progress=55;
        }else if(actionCode==55){
          // The coins check happens only in actionCode 26. This step subtracts the price and raises
          // the owned count without comparing again.
          coins-=itemPrice(GameCanvas.cursorX);extraData[itemSlot(GameCanvas.cursorX)]++;    
          GameCanvas.cursorY = 0;GameCanvas.pendingAction=10;
        }else if(actionCode==56){
          phase=5;GameCanvas.frameCounter2 = 0;player.index=26;gameState = 39;GameCanvas.blinkCounter=0;
          drawHealthIcons(true,25,9,hudGraphics);
          GameCanvas.pendingAction = 13;textWinImage = Image.createImage("/res/textWin.png");
          GameCanvas.messages =new String[2];GameCanvas.messages[0] = "1.回到记录点";GameCanvas.messages[1] = "2.回到主菜单";GameCanvas.lineCount = 2;
        }else if(actionCode==57){
          gameState=40;GameCanvas.blinkCounter=0;phase=3;GameCanvas.frameCounter2 =0;GameCanvas.mode=12;pendingState=30;
          eventId = 68;eventImages = new Image[2];eventImages[0] = game.loadImage("/res/ev.bin",12118);
          eventImages[1] = game.loadImage("/res/ev.bin",4172);
        }else if(actionCode==58){
          gameState=41;GameCanvas.blinkCounter=0;phase=3;GameCanvas.frameCounter2 =0;GameCanvas.mode=12;pendingState=30;
          eventId = 70;player.tileX = 616;player.tileY = 488;
          player.index = 0;player.posX = -1;
          eventImages = new Image[3];eventImages[0] = game.loadImage("/res/ev.bin",12646);
          eventImages[1] = game.loadImage("/res/ev.bin",12118);
          eventImages[2] = game.loadImage("/res/ev.bin",2054);
        }else if(actionCode==59){
          gameState=42;GameCanvas.blinkCounter=0;phase=3;GameCanvas.frameCounter2 =0;GameCanvas.mode=12;pendingState=30;
          eventId = 75;eventImages = new Image[2];eventImages[0] = game.loadImage("/res/ev.bin",12118);
          eventImages[1] = game.loadImage("/res/ev.bin",2054);
        }else if(actionCode==60){
          eventImages=new Image[4];
          eventImages[0] = game.loadImage("/res/ev.bin",1524);
          eventImages[1] = game.imgEffect7;
          eventImages[2] = game.imgEffect8;
          eventImages[3] = game.imgEffect9;
          GameCanvas.frameCounter2 = 0;gameState=17;
        }else if(actionCode==61){
          eventImages=new Image[3];
          eventImages[0] = game.loadImage("/res/ev.bin",12118);
          eventImages[1] = game.loadImage("/res/ev.bin",2054);
          eventImages[2] = game.loadImage("/res/ev.bin",14363);
          gameState=44; GameCanvas.mode = 12;pendingState=30;
          eventId = 79;
        }else if(actionCode==62){
          eventImages=new Image[2];
          eventImages[0] = game.loadImage("/res/ev.bin",12646);
          sprites[0].tileX=120;sprites[0].tileY=104;
          player.index=0;player.posX=-1;          
          gameState=47; phase = 3;GameCanvas.frameCounter2 = 0;GameCanvas.mode=10;pendingState=30;
          eventId = 82;
        }else if(actionCode==63){
          gameState=49; phase = 3;GameCanvas.frameCounter2 = 0;GameCanvas.mode=10;pendingState=30;
          eventId = 83;
        }
      if(actionCode==31){  
        // advance the dialogue by one page; a "//NN" line switches the speaker portrait
        boolean pageStarted=false;
        // Each call shows one page. linePos first skips the lines counted on the previous page
        // (stepCount). The window is then linesPerPage lines long, and it grows by one for each
        // marker line eaten at the top of the page.
        GameCanvas.linePos+=GameCanvas.stepCount;GameCanvas.stepCount=0;GameCanvas.dirty=false;
        int end=GameCanvas.linePos+GameCanvas.phase;
        // Once linePos has moved past the last line, the dialogue is over and the branch below
        // runs the event's follow-up instead of another page.
        if(GameCanvas.linePos<=GameCanvas.lineCount-1){
          for(int line=GameCanvas.linePos;line<end&&line<GameCanvas.lineCount;line++){    
            // A line starting with "//" is a speaker marker, not text. The two characters after
            // the slashes are parsed as speakerCode. If the marker is shorter than four characters or
            // not numeric, an exception is thrown, the catch below swallows it, and actionCode is
            // reset.
            if(GameCanvas.messages[line].startsWith("//")){
              // A marker met after this page already holds text ends the page there, so the next
              // call starts with that marker and its new portrait.
              if(pageStarted)break;
              speakerCode=(byte)Integer.parseInt(GameCanvas.messages[line].substring(2,4));loaded=!loaded;
              if(speakerCode<6) {portraitImage=game.drawDo(speakerCode);
              }else if(speakerCode==15) {portraitImage=game.fontImage;
              }else if(speakerCode==25||speakerCode==28||speakerCode==31||speakerCode==80) {portraitImage=game.tryImage;
              }else{
                portraitImage=game.imgIcon3;
              }
              // A marker at the top of the page is consumed: linePos moves past it and end widens
              // by one, so it never takes up a text row. pageStarted then stops a second marker
              // from joining the same page.
              GameCanvas.linePos++;end++;pageStarted=true;GameCanvas.dirty=true;
            }else{
              if(line==GameCanvas.linePos)pageStarted=true;
              GameCanvas.stepCount++;
            }
          }
        }else{
          // text finished: run the follow-up of the event
          portraitImage=null;textWinImage=null;GameCanvas.iconImage=null;GameCanvas.messages=null;
       // These events call GameCanvas.resetGame() before their own follow-up below. This list is
       // kept apart from the pendingAction 17 list above, and the two differ: 1, 5, 11 and 15
       // appear only there, while 4, 6, 16 and 81 appear only here.
       if(eventId==4||eventId==6||eventId==10||eventId==12||eventId==14||eventId==16||eventId==23||(eventId>=32&&eventId<=37)||(eventId==67)||eventId==51||eventId==52||eventId==59||eventId==60||eventId==63||(eventId>=68&&eventId<=71)||(eventId==81)||eventId==429) GameCanvas.resetGame();    
          if(eventId==1){
            GameCanvas.frameCounter2=0;phase=1;portraitImage=game.imgNumbers;
            textWinImage=Image.createImage("/res/textWin.png");eventId=206;
            // Text is wrapped 70 pixels narrower than the screen, to as many lines as fit in
            // screenHeight-16. cursorX becomes the text height plus 18; five lines at lineHeight
            // 16 give 98.
            game.getMessageLines(GameCanvas.screenWidth-54-16,Integer.toString(eventId),(byte)((GameCanvas.screenHeight-16)/GameCanvas.lineHeight));
            GameCanvas.cursorX=GameCanvas.lineHeight*GameCanvas.lineCount+18;
          }else if(eventId==2){
            GameCanvas.frameCounter2=0;phase=1;portraitImage=game.imgIcon1; 
            textWinImage=Image.createImage("/res/textWin.png");eventId=208;
            game.getMessageLines(GameCanvas.screenWidth-54-16,Integer.toString(eventId),(byte)((GameCanvas.screenHeight-16)/GameCanvas.lineHeight));
            GameCanvas.cursorX=GameCanvas.lineHeight*GameCanvas.lineCount+18;
          }else if(eventId==3){
            GameCanvas.blinkCounter=0;gameState=33;phase=0;
          }else if(eventId==4){
            pendingState=30;eventId=601;phase=0;GameCanvas.mode=10;
          }else if(eventId==5){
            GameCanvas.frameCounter2=0;phase=1;portraitImage=game.imgIcon2;
            textWinImage=Image.createImage("/res/textWin.png");eventId=207;
            game.getMessageLines(GameCanvas.screenWidth-54-16,Integer.toString(eventId),(byte)((GameCanvas.screenHeight-16)/GameCanvas.lineHeight));
            GameCanvas.cursorX=GameCanvas.lineHeight*GameCanvas.lineCount+18;
          }else if(eventId==6){
            phase=0;GameCanvas.blinkCounter=29;progress=4;
          }else if(eventId==9){
            GameCanvas.frameCounter2 = 0;phase=3;gameState=0;player.index=1;player.posX=-2;progress=5;
          }else if(eventId==10){
            GameCanvas.frameCounter2 = 0;phase=3;gameState=0;player.index=1;player.posX=-2;progress=6;
          }else if(eventId==11){
            pendingState=30;eventId=602;phase=0;GameCanvas.mode=10;
            flags[0]=-1;flags[1]=0;progress=7;coins+=1000;
          }else if(eventId==12){
            GameCanvas.frameCounter2 = 0;phase=3;progress=8;gameState=0;player.index=1;player.posX=-2;
            player.tileX = 440;player.tileY = 424;
            centerCamera(player);redrawAll();
          }else if(eventId==13){
            phase=0;progress=9;
          }else if(eventId==14){
            flags[2]=0;stats[1]=1;progress=10;
            pendingState=30;eventId=603;phase=0;GameCanvas.mode=5;
          }else if(eventId==15){
            // Event 15 chains straight into dialogue 16 and undoes the flags[2] and stats[1]
            // values that event 14 set.
            phase=0;pendingState=30;GameCanvas.mode=10;eventId=16;flags[2]=-1;stats[1]=0;
          }else if(eventId==16){
            progress=12;flags[3]=0;
            pendingState=30;eventId=604;phase=0;GameCanvas.mode=5;
          }else if(eventId==17){
            progress=15;flags[3]=-1;flags[4]=0;
            pendingState=30;eventId=605;phase=0;GameCanvas.mode=5;
            coins+=1000;
          }else if(eventId==18){
            GameCanvas.frameCounter2=0; phase =3;gameState=0;pendingState=40;GameCanvas.mode=5;
            rewardKind=3;progress=22;blockers=null;animFrames=null;
          }else if(eventId==23){
            phase =3;GameCanvas.frameCounter2=0;GameCanvas.mode=5;blockers=null;animFrames=null;
            pendingState=40;rewardKind=1;count=1000;
          }else if(eventId==24){
            pendingState=10;pendingKind=51;phase=0;
          }else if(eventId==32){
            flags[13]=0;pendingState=30;eventId=614;phase=0;GameCanvas.mode=5;
          }else if(eventId==33){
            phase=0;flags[13]=-1;
          }else if(eventId==35){
            flags[15]=0;pendingState=30;eventId=616;phase=0;GameCanvas.mode=5;
          }else if(eventId==36||eventId==67){
            phase=0;pendingState=40;rewardKind=1;count=1000;flags[15]=-1;
            blockers=null;animFrames=null;
          }else if(eventId==37){
            phase=0;pendingState=30;
            eventId=615;flags[14]=0;
          }else if(eventId==38){
            phase=0;pendingState=1;pendingKind=13;player.index=3;player.posX=-4;    
          }else if(eventId==40){
            phase=0;gameState=0;rankA=1;    
          }else if(eventId==44){
            flags[6]=0;pendingState=30;eventId=607;phase=0;GameCanvas.mode=5;    
          }else if(eventId==45){
            // The payout is 100 per point held in stats[4], so 7 points give 700. stats[4] is then
            // zeroed so the same points cannot be cashed again. Events 57 and 442 follow the same
            // rule with stats[6] and stats[5].
            phase=0;pendingState=40;rewardKind=1;count=(stats[4]*100);
            stats[4]=0;blockers=null;animFrames=null;
          }else if(eventId==48){
            progress=28;phase=3;GameCanvas.frameCounter2=0;blockers=null;animFrames=null;
            resetEnemies(true);
            respawnMonsters(80,864,2);
            respawnMonsters(80,880,2);
            respawnMonsters(80,896,2);
            respawnMonsters(96,896,2);
          }else if(eventId==51){
            pendingState=30;eventId=608;phase=0;flags[7]=0;
          }else if(eventId==52){
            pendingState=30;eventId=609;phase=0;flags[8]=0;    
          }else if(eventId==53){
            phase=0;rankA=3;    
          }else if(eventId==55){
            rewardKind=4;pendingState=40;flags[8]=-1;phase=0;    
          }else if(eventId==56){
            phase=0;pendingState=30;eventId=610;GameCanvas.mode=5;flags[9]=0;    
          }else if(eventId==57){
            phase=0;pendingState=40;rewardKind=1;count=(stats[6]*100);
            stats[6]=0;
          }else if(eventId==62){
            tiles[15][7]=-123;pendingState=12;phase=3;GameCanvas.frameCounter2 = 0;    
          }else if(eventId==63){
            phase=0;pendingState=40;rewardKind=9;flags[7]=-1;    
          }else if(eventId==64){
            phase=0;progress=44;tiles[8][4]=-123;tiles[8][5]=-123;
            tiles[8][6]=-123;tiles[8][7]=-123;tiles[8][8]=-123;
            tiles[8][9]=-123;tiles[8][10]=-123;pendingState=12;
            respawnMonsters(80,128,2);
            respawnMonsters(96,128,2);
            respawnMonsters(112,128,2);
            respawnMonsters(128,128,2);
            respawnMonsters(144,128,2);
            respawnMonsters(64,128,2);
            respawnMonsters(160,128,2);
          }else if(eventId==65){
            tiles[6][7]=-5;tiles[13][7]=53;player.tileX=120;
            player.tileY=120;pendingState=12;phase=3;GameCanvas.frameCounter2 = 0;
          }else if(eventId==66){
            phase=3;GameCanvas.frameCounter2 = 0;rankA=6;
          }else if(eventId==68){
            phase=11;GameCanvas.frameCounter2 = 0;GameCanvas.pendingAction=7;pendingState=30;
            eventId=69;GameCanvas.mode=10;GameCanvas.blinkCounter=2;
          }else if(eventId==69){
            gameState=0;phase=3;GameCanvas.frameCounter2 = 0;eventImages=null;progress=61;
          }else if(eventId==70){
            phase=11;GameCanvas.frameCounter2 = 0;GameCanvas.pendingAction=7;pendingState=30;
            eventId=71;GameCanvas.mode=15;GameCanvas.blinkCounter=2;
          }else if(eventId==71){
            gameState=0;phase=3;GameCanvas.frameCounter2 = 0;eventImages=null;progress=62;
            pendingKind=46;pendingState=1;
          }else if(eventId==72){
            phase=0;pendingState=40;rewardKind=1;count=100;progress=63;
          }else if(eventId==73){
            phase=0;progress=64;
          }else if(eventId==75){
            phase=0;pendingState=30;eventId=617;progress=65;flags[16]=0;
          }else if(eventId==76){
            phase=0;charImage=game.imgEffect2;
            gameState=14;GameCanvas.frameCounter2 = 0;
            pendingState=30;eventId=77;GameCanvas.mode=20;GameCanvas.blinkCounter=2;progress=70;
          }else if(eventId==77){
            gameState=0;phase =3;GameCanvas.frameCounter2 = 0;blockers=null;animFrames=null;
            progress=72;pendingState=30;eventId=620;flags[16] = -1;flags[19]=0;
          }else if(eventId==79){
            // Slot 1 is replaced in the array that actionCode 61 filled with three images.
            // eventImages must still be that array when event 79 ends.
            phase=3;GameCanvas.frameCounter2=0;eventImages[1]=game.loadImage("/res/ev.bin",6772);
            gameState=45;GameCanvas.mode=12;pendingState=30;eventId=80;progress=81;
          }else if(eventId==80){
            phase=0;GameCanvas.blinkCounter=0;loadMonsters(stage);gameState=46;
          }else if(eventId==82){
            phase=0;GameCanvas.blinkCounter=0;GameCanvas.pendingAction=8;progress=83;gameState=48;
            eventImages=null;eventImages=new Image[4];eventImages[0] = game.loadImage("/res/ev.bin",1524);
            eventImages[1] = game.imgEffect7;
            eventImages[2] = game.imgEffect8;
            eventImages[3] = game.imgEffect9;
          }else if(eventId==83){
            phase=0;GameCanvas.blinkCounter=0;GameCanvas.cursorX=3;GameCanvas.actionCode=24;GameCanvas.menuIndex=0;
          }else{
            if(eventId==34||eventId==47||eventId==49||eventId==52||eventId==59||eventId==60
              ||eventId==603||eventId==604||eventId==607||eventId==608||eventId==609||eventId==615||eventId==616){
              phase=3;GameCanvas.frameCounter2 = 0;blockers=null;animFrames=null;
            }else if(eventId==406){
              if(GameCanvas.key==1){
                pendingState=28;phase=0;
              }else if(GameCanvas.key==2){
                gameState=0;phase=0;
              }
            }else if(eventId==407){
              phase=0;pendingState=40;rewardKind=15;
            }else if(eventId==408){
              phase =0;
              if(GameCanvas.key==1){
              // A reward is paid only when soulCount holds a positive amount. Otherwise dialogue
              // 417 follows.
              if(soulCount>0){
                pendingState=40;rewardKind=2;count=soulCount;  
              }else{pendingState=30;eventId=417;
              }            
              }else if(GameCanvas.key==2){
                gameState=0;    
              }
            }else if(eventId==410){
              phase=0;pendingState=40;rewardKind=1;count=100;
            }else if(eventId==411){
              phase=0;
            }else if(eventId==414){
              phase=0;pendingState=30;
              if(GameCanvas.key==1){
              // With less than 100 coins nothing moves, and event 415 follows.
              if(coins<100){eventId=415;}
              else{        
                // Each deposit moves 100 from coins to bankedGold. Once bankedGold reaches 1000, a
                // random roll returning 0 leads to event 407, whose reward is rewardKind 15.
                coins-=100;bankedGold+=100;
                if(bankedGold>=1000&&GameCanvas.randomInt(0,5)==0)eventId=407;else eventId=411;
              }    
              }else if(GameCanvas.key==2){
                eventId=412;
              }
            }else if(eventId==418){
              phase=0;
              if(GameCanvas.key==1){
              if(coins<100){pendingState=30;eventId=419;}    
              else if(enabledFlags[0]){
                textWinImage=Image.createImage("/res/textWin.png");
                // phase 10 keeps eventImages alive when gameState returns to 0 while this second
                // text is shown.
                game.getMessageLines(GameCanvas.screenWidth,"420",(byte)GameCanvas.menuIndex);phase=10;    
              }
              else{pendingState=30;eventId=409;}
              }else if(GameCanvas.key==2)
                gameState=0;    
            }else if(eventId==428){
              phase=0;pendingState=30;eventId=606;GameCanvas.mode=5;flags[5]=0;stats[2]=1;    
            }else if(eventId==429){
              phase=3;GameCanvas.frameCounter2=0;blockers=null;animFrames=null;    
            }else if(eventId==430){
              phase=0;pendingState=30;eventId=611;GameCanvas.mode=5;flags[10]=0;
            }else if(eventId==431){
              phase=0;pendingState=30;
              if(GameCanvas.key==1){
                eventId=432;flags[20]=-1;
              }else if(GameCanvas.key==2){
                eventId=433;flags[20]=-2;
              }
            }else if(eventId==432){
              phase=0;pendingState=40;rewardKind=5;
            }else if(eventId==439){
              phase=0;pendingState=30;
              // Only key 3 accepts. Any other key, including 1 and 2, takes the refusal path.
              if(GameCanvas.key==3){
                eventId=440;flags[5]=-1;
              }else{
                eventId=441;flags[5]=-2;
              }
            }else if(eventId==440){
              phase=0;pendingState=40;rewardKind=1;count=1000;
            }else if(eventId==442){
              phase=0;pendingState=40;rewardKind=1;count=(stats[5]*100);
              stats[5]=0;
            }else if(eventId==445){
              phase=3;GameCanvas.frameCounter2=0;flags[13]=1;blockers[4]=new UnitStats(15,1,-2,
                      12,8,10,120,360,0);
            }else if(eventId==601){
              flags[0]=0;GameCanvas.frameCounter2 = 0;phase=3;gameState=0;player.index=1;player.posX=-2;    
              // This writes slot 13 of the current blockers array, so that array must hold at
              // least 14 entries. The event 445 branch likewise needs at least 5.
              blockers[13]=new UnitStats(2,1,-2,12,8,3,232,72,1);    
            }else if(eventId==602){
              GameCanvas.frameCounter2 = 0;phase=3;gameState=38;GameCanvas.blinkCounter=0;
              eventImages=new Image[2];eventImages[0]=game.loadImage("/res/ev.bin",12861);    
              eventImages[1]=game.loadImage("/res/ev.bin",11926);
            }else if(eventId==610){
              if(stage==16){
                GameCanvas.frameCounter2 = 0;phase=3;blockers=null;animFrames=null;    
              }else phase=0;
            }else if(eventId==617){
              gameState=0;phase=3;GameCanvas.frameCounter2 = 0;eventImages=null;
              tiles[4][0]=-125;tiles[5][0]=-125;
              tiles[6][0]=-125;pendingState=12;    
            }else if(eventId==726){
              phase=0;pendingState=30;eventId=78;progress=73;
            }else{
              phase=0;gameState=0;    
            }
          }
        }
      }
      // Returning to gameState 0 drops barSheet. It drops eventImages too, except in phase 10,
      // which the event 418 branch sets while its text is still showing.
      if(gameState==0){
        barSheet=null;
        if(phase!=10)eventImages=null;
      }
      // Every request is handled once. actionCode is cleared after any branch, and in the catch
      // too, so a failed image load or parse drops the request instead of repeating it on every
      // call.
      actionCode=0;
    }catch(Exception ex){
      actionCode=0;
    }
  }

    // Maps each drawn item slot to its item id; filled while drawing the item panel
    byte[] itemSlots;

    /**
     * Shows the text for the item under cursorY in a 120x88 window, placed 70 px below the panel
     * origin.
     */
    void drawItemDescription(Graphics g, Graphics buf) throws Exception {
        if (g != null) {
            // Resets the clip to a 300x300 area so a clip left by earlier drawing does not cut the
            // panel. The same reset runs at the end.
            g.setClip(0, 0, 300, 300);
        }
        if (buf != null) {
            buf.setClip(0, 0, 300, 300);
        }
        // The panel origin is moved to 0,0 while drawing and then re-centred at the end, so later
        // drawing sees the centred value.
        GameCanvas.panelLeft = 0;
        GameCanvas.panelTop = 0;
        GameCanvas.drawWindow(120, 88, GameCanvas.panelLeft, GameCanvas.panelTop + 70, g, buf, textWinImage);
        // itemSlots is assigned only in drawItemPanel, so that method must run first. A cursor
        // past the list clears the messages, and a -1 slot shows no text.
        if (GameCanvas.cursorY < this.itemSlots.length) {
            if (this.itemSlots[GameCanvas.cursorY] != -1) {
                // The text key is "8" followed by a two-digit id, so id 3 becomes "803" and id 12
                // becomes "812".
                if (this.itemSlots[GameCanvas.cursorY] < 10) {
                    game.getMessageLines(106, new StringBuffer().append("80").append(Integer.toString(this.itemSlots[GameCanvas.cursorY])).toString(), (byte) 10);
                } else {
                    game.getMessageLines(106, new StringBuffer().append("8").append(Integer.toString(this.itemSlots[GameCanvas.cursorY])).toString(), (byte) 10);
                }
            }
        } else {
            GameCanvas.messages = null;
        }
        // Re-centres a 120x128 panel; on a 176x208 screen this gives left 28 and top 40.
        GameCanvas.panelLeft = (GameCanvas.screenWidth - 120) >> 1;
        GameCanvas.panelTop = (GameCanvas.screenHeight - 128) >> 1;
        if (g != null) {
            g.setClip(0, 0, 300, 300);
        }
        if (buf != null) {
            buf.setClip(0, 0, 300, 300);
        }
    }

    /**
     * Draws a 15x15 slot frame: a dark 15x14 block, a 13x13 inner fill, and light bottom and right
     * edges. With the 17 px slot pitch this leaves a 2 px gap, and a 14x14 icon drawn at +1,+1
     * sits inside it.
     */
    void drawSlotFrame(Graphics g, int x, int y) {
        g.setColor(7162197);
        g.fillRect(x, y, 15, 14);
        g.setColor(11965013);
        g.fillRect(x + 1, y + 1, 13, 13);
        g.setColor(14399061);
        g.drawLine(x, y + 14, x + 14, y + 14);
        g.drawLine(x + 14, y + 1, x + 14, y + 13);
    }

    void drawTaskList(Graphics g, Graphics buf) throws Exception {
        int i;
        if (g != null) {
            g.setClip(0, 0, 300, 300);
        }
        if (buf != null) {
            g.setClip(0, 0, 300, 300);
        }
        GameCanvas.panelLeft = 0;
        GameCanvas.panelTop = 0;
        // Anchor 20 is TOP|LEFT. The HUD strip sits 18 px above the screen bottom, shifted back by
        // the scroll offsets.
        g.drawImage(hudBuffer, -scrollX, (-scrollY) + GameCanvas.screenHeight - 18, 20);
        g.setColor(0);
        g.fillRect(GameCanvas.panelLeft, GameCanvas.panelTop, 120, 128);
        g.setColor(14389845);
        g.fillRect(GameCanvas.panelLeft + 2, GameCanvas.panelTop + 2, 116, 124);
        g.setColor(16777131);
        g.fillRect(GameCanvas.panelLeft + 2, GameCanvas.panelTop + 15, 116, 99);
        // Eight row separators at a 14 px pitch, from +15 down to +113. Only the first seven get
        // the two lighter lines, because the eighth closes the list area.
        for (i = 0; i < 8; i++) {
            g.setColor(16758357);
            g.drawLine(GameCanvas.panelLeft + 2, GameCanvas.panelTop + 15 + (i * 14), (GameCanvas.panelLeft + 120) - 3, GameCanvas.panelTop + 15 + (i * 14));
            if (i < 7) {
                g.setColor(16767915);
                g.drawLine(GameCanvas.panelLeft + 2, GameCanvas.panelTop + 16 + (i * 14), (GameCanvas.panelLeft + 120) - 3, GameCanvas.panelTop + 16 + (i * 14));
                g.drawLine(GameCanvas.panelLeft + 2, GameCanvas.panelTop + 28 + (i * 14), (GameCanvas.panelLeft + 120) - 3, GameCanvas.panelTop + 28 + (i * 14));
            }
        }
        g.setColor(255, 0, 0);
        g.drawString("任务列表", GameCanvas.panelLeft + 39, GameCanvas.panelTop + 4, 20);
        // Images are loaded from resources on every call. A missing file throws, which is why
        // these methods declare Exception.
        Image img2 = Image.createImage("/res/arr.png");
        drawRegion(buf, GameCanvas.panelLeft + 13, (GameCanvas.panelTop + 128) - 15, img2, 24, 0, 13, 13);
        drawRegion(buf, (GameCanvas.panelLeft + 120) - 25, (GameCanvas.panelTop + 128) - 15, img2, 37, 0, 13, 13);
        Image imgnum = Image.createImage("/res/n_2.png");
        GameCanvas.drawNumberLeft(4, GameCanvas.panelLeft + 21, (GameCanvas.panelTop + 128) - 12, 5, 7, buf, imgnum);
        GameCanvas.drawNumberLeft(6, (GameCanvas.panelLeft + 120) - 25, (GameCanvas.panelTop + 128) - 12, 5, 7, buf, imgnum);
        GameCanvas.panelLeft = (GameCanvas.screenWidth - 120) >> 1;
        GameCanvas.panelTop = (GameCanvas.screenHeight - 128) >> 1;
        if (g != null) {
            g.setClip(0, 0, 300, 300);
        }
        if (buf != null) {
            g.setClip(0, 0, 300, 300);
        }
    }

    /**
     * Shows six skill rows at a 19 px pitch (y = 18, 37, ..., 113). Each row gets a background bar
     * first and then its level from counts[i], so counts needs at least six entries.
     */
    void drawSkillPanel(Graphics g, Graphics buf) throws Exception {
        int i;
        if (g != null) {
            g.setClip(0, 0, 300, 300);
        }
        if (buf != null) {
            g.setClip(0, 0, 300, 300);
        }
        GameCanvas.panelLeft = 0;
        GameCanvas.panelTop = 0;
        g.drawImage(hudBuffer, -scrollX, (-scrollY) + GameCanvas.screenHeight - 18, 20);
        g.setColor(0);
        g.fillRect(GameCanvas.panelLeft, GameCanvas.panelTop, 120, 128);
        g.setColor(46677);
        g.fillRect(GameCanvas.panelLeft + 2, GameCanvas.panelTop + 2, 116, 124);
        g.setColor(27989);
        g.drawLine(GameCanvas.panelLeft + 2, GameCanvas.panelTop + 2, (GameCanvas.panelLeft + 120) - 4, GameCanvas.panelTop + 2);
        Image img = Image.createImage("/res/skill_0.png");
        drawRegion(buf, GameCanvas.panelLeft + 4, GameCanvas.panelTop + 91, img, 0, 0, 13, 13);
        Image img2 = Image.createImage("/res/skill_2.png");
        drawRegion(buf, GameCanvas.panelLeft + 4, GameCanvas.panelTop + 110, img2, 0, 0, 13, 13);
        Image imgBar = Image.createImage("/res/power_1.png");
        // The background bars must be drawn before the level bars of the loop below so that the
        // levels stay on top.
        for (i = 0; i < 6; i++) {
            GameCanvas.drawRowB(buf, imgBar, GameCanvas.panelLeft + 76, GameCanvas.panelTop + 18 + (i * 19), 5, 0);
        }
        Image imgSkills = Image.createImage("/res/skillW.png");
        drawRegion(buf, GameCanvas.panelLeft + 4, GameCanvas.panelTop + 5, imgSkills, 56, 27, 27, 8);
        drawRegion(buf, GameCanvas.panelLeft + 3, GameCanvas.panelTop + 15, imgSkills, 0, 27, 14, 14);
        drawRegion(buf, GameCanvas.panelLeft + 3, GameCanvas.panelTop + 34, imgSkills, 14, 27, 14, 14);
        drawRegion(buf, GameCanvas.panelLeft + 3, GameCanvas.panelTop + 72, imgSkills, 28, 27, 14, 14);
        drawRegion(buf, GameCanvas.panelLeft + 3, GameCanvas.panelTop + 53, imgSkills, 42, 27, 14, 14);
        drawRegion(buf, GameCanvas.panelLeft + 21, GameCanvas.panelTop + 16, imgSkills, 0, 0, 27, 13);
        drawRegion(buf, GameCanvas.panelLeft + 21, GameCanvas.panelTop + 35, imgSkills, 27, 0, 37, 13);
        drawRegion(buf, GameCanvas.panelLeft + 21, GameCanvas.panelTop + 54, imgSkills, 64, 0, 36, 13);
        drawRegion(buf, GameCanvas.panelLeft + 21, GameCanvas.panelTop + 73, imgSkills, 0, 13, 37, 14);
        drawRegion(buf, GameCanvas.panelLeft + 21, GameCanvas.panelTop + 92, imgSkills, 37, 13, 28, 14);
        drawRegion(buf, GameCanvas.panelLeft + 21, GameCanvas.panelTop + 111, imgSkills, 65, 13, 28, 14);
        drawRegion(buf, GameCanvas.panelLeft + 59, GameCanvas.panelTop + 18, imgSkills, 83, 27, 9, 7);
        drawRegion(buf, GameCanvas.panelLeft + 59, GameCanvas.panelTop + 37, imgSkills, 83, 27, 9, 7);
        drawRegion(buf, GameCanvas.panelLeft + 59, GameCanvas.panelTop + 56, imgSkills, 83, 27, 9, 7);
        drawRegion(buf, GameCanvas.panelLeft + 59, GameCanvas.panelTop + 75, imgSkills, 83, 27, 9, 7);
        drawRegion(buf, GameCanvas.panelLeft + 59, GameCanvas.panelTop + 94, imgSkills, 83, 27, 9, 7);
        drawRegion(buf, GameCanvas.panelLeft + 59, GameCanvas.panelTop + 113, imgSkills, 83, 27, 9, 7);
        for (i = 0; i < 6; i++) {
            GameCanvas.drawRowB(buf, imgSkills, GameCanvas.panelLeft + 76, GameCanvas.panelTop + 18 + (i * 19), counts[i], 3);
        }
        GameCanvas.panelLeft = (GameCanvas.screenWidth - 120) >> 1;
        GameCanvas.panelTop = (GameCanvas.screenHeight - 128) >> 1;
        if (g != null) {
            g.setClip(0, 0, 300, 300);
        }
        if (buf != null) {
            g.setClip(0, 0, 300, 300);
        }
    }

    void drawItemPanel(Graphics g, Graphics buf) throws Exception {
        int i;
        byte j;
        if (g != null) {
            g.setClip(0, 0, 300, 300);
        }
        if (buf != null) {
            g.setClip(0, 0, 300, 300);
        }
        GameCanvas.panelLeft = 0;
        GameCanvas.panelTop = 0;
        g.drawImage(hudBuffer, -scrollX, (-scrollY) + GameCanvas.screenHeight - 18, 20);
        g.setColor(0);
        g.fillRect(GameCanvas.panelLeft, GameCanvas.panelTop, 120, 128);
        g.setColor(9596245);
        g.fillRect(GameCanvas.panelLeft + 2, GameCanvas.panelTop + 2, 116, 124);
        for (i = 0; i < 6; i++) {
            for (int j2 = 0; j2 < 3; j2++) {
                drawSlotFrame(g, GameCanvas.panelLeft + 10 + (i * 17), GameCanvas.panelTop + 16 + (j2 * 17));
            }
        }
        g.setColor(255, 0, 0);
        g.drawString("物   品", GameCanvas.panelLeft + 39, GameCanvas.panelTop + 5, 20);
        Image imgItems = Image.createImage("/res/qitem.png");
        Image imgnum = Image.createImage("/res/n_0.png");
        this.itemSlots = new byte[stats.length];
        int drawIndex = 0;
        for (j = 0; j < stats.length; j++) {
            this.itemSlots[j] = -1;
            if (stats[j] != 0) {
                // Builds itemSlots as a compact list: the first N entries hold the ids of the N
                // non-zero stats, in id order, and every later entry stays -1. Clearing
                // itemSlots[j] is harmless because drawIndex never exceeds j, and when the two are
                // equal the write below replaces the -1.
                this.itemSlots[drawIndex] = j;
                if (j == 0) {
                    // Icons flow six per row at a 17 px pitch; for example, drawIndex 7 gives
                    // column 1, row 1, so x = left + 28 and y = top + 34. The frames drawn above
                    // cover only 6 by 3 slots.
                    drawRegion(buf, GameCanvas.panelLeft + 11 + (17 * (drawIndex % 6)), GameCanvas.panelTop + 17 + (17 * (drawIndex / 6)), imgItems, 56, 14, 14, 14);
                } else if (j == 1) {
                    drawRegion(buf, GameCanvas.panelLeft + 11 + (17 * (drawIndex % 6)), GameCanvas.panelTop + 17 + (17 * (drawIndex / 6)), imgItems, 0, 0, 14, 14);
                } else if (j == 2) {
                    drawRegion(buf, GameCanvas.panelLeft + 11 + (17 * (drawIndex % 6)), GameCanvas.panelTop + 17 + (17 * (drawIndex / 6)), imgItems, 14, 0, 14, 14);
                } else if (j == 3) {
                    drawRegion(buf, GameCanvas.panelLeft + 11 + (17 * (drawIndex % 6)), GameCanvas.panelTop + 17 + (17 * (drawIndex / 6)), imgItems, 28, 0, 14, 14);
                } else if (j == 4) {
                    drawRegion(buf, GameCanvas.panelLeft + 11 + (17 * (drawIndex % 6)), GameCanvas.panelTop + 17 + (17 * (drawIndex / 6)), imgItems, 42, 14, 14, 14);
                } else if (j == 5) {
                    drawRegion(buf, GameCanvas.panelLeft + 11 + (17 * (drawIndex % 6)), GameCanvas.panelTop + 17 + (17 * (drawIndex / 6)), imgItems, 42, 0, 14, 14);
                } else if (j == 6) {
                    drawRegion(buf, GameCanvas.panelLeft + 11 + (17 * (drawIndex % 6)), GameCanvas.panelTop + 17 + (17 * (drawIndex / 6)), imgItems, 28, 14, 14, 14);
                } else if (j == 7) {
                    drawRegion(buf, GameCanvas.panelLeft + 11 + (17 * (drawIndex % 6)), GameCanvas.panelTop + 17 + (17 * (drawIndex / 6)), imgItems, 84, 0, 14, 14);
                } else if (j == 8) {
                    drawRegion(buf, GameCanvas.panelLeft + 11 + (17 * (drawIndex % 6)), GameCanvas.panelTop + 17 + (17 * (drawIndex / 6)), imgItems, 70, 0, 14, 14);
                } else if (j == 9) {
                    drawRegion(buf, GameCanvas.panelLeft + 11 + (17 * (drawIndex % 6)), GameCanvas.panelTop + 17 + (17 * (drawIndex / 6)), imgItems, 70, 14, 14, 14);
                } else if (j == 10) {
                    drawRegion(buf, GameCanvas.panelLeft + 11 + (17 * (drawIndex % 6)), GameCanvas.panelTop + 17 + (17 * (drawIndex / 6)), imgItems, 14, 14, 14, 14);
                } else if (j == 11) {
                    drawRegion(buf, GameCanvas.panelLeft + 11 + (17 * (drawIndex % 6)), GameCanvas.panelTop + 17 + (17 * (drawIndex / 6)), imgItems, 0, 14, 14, 14);
                } else if (j == 12) {
                    drawRegion(buf, GameCanvas.panelLeft + 11 + (17 * (drawIndex % 6)), GameCanvas.panelTop + 17 + (17 * (drawIndex / 6)), imgItems, 84, 14, 14, 14);
                } else if (j == 13) {
                    drawRegion(buf, GameCanvas.panelLeft + 11 + (17 * (drawIndex % 6)), GameCanvas.panelTop + 17 + (17 * (drawIndex / 6)), imgItems, 98, 0, 14, 14);
                } else if (j == 14) {
                    drawRegion(buf, GameCanvas.panelLeft + 11 + (17 * (drawIndex % 6)), GameCanvas.panelTop + 17 + (17 * (drawIndex / 6)), imgItems, 56, 0, 14, 14);
                } else if (j == 15) {
                    drawRegion(buf, GameCanvas.panelLeft + 11 + (17 * (drawIndex % 6)), GameCanvas.panelTop + 17 + (17 * (drawIndex / 6)), imgItems, 98, 14, 14, 14);
                }
                // A count is drawn only for stacks above one; a single item shows just its icon.
                if (stats[j] > 1) {
                    GameCanvas.drawNumberRight(stats[j], GameCanvas.panelLeft + 20 + (17 * (drawIndex % 6)), GameCanvas.panelTop + 24 + (17 * (drawIndex / 6)), 5, 7, buf, imgnum);
                }
                drawIndex++;
            }
        }
        if (g != null) {
            g.setClip(0, 0, 300, 300);
        }
        if (buf != null) {
            g.setClip(0, 0, 300, 300);
        }
    }

    /**
     * Unlike the other panels, this one is centred in scrolled coordinates by subtracting scrollX
     * and scrollY, and the origin is left there afterwards.
     */
    void drawShopPanel(Graphics g, Graphics buf) throws Exception {
        int i;
        if (g != null) {
            g.setClip(0, 0, 300, 300);
        }
        if (buf != null) {
            g.setClip(0, 0, 300, 300);
        }
        System.out.println("shop11111111");
        GameCanvas.panelLeft = ((GameCanvas.screenWidth - 120) >> 1) - scrollX;
        GameCanvas.panelTop = ((GameCanvas.screenHeight - 128) >> 1) - scrollY;
        g.drawImage(hudBuffer, -scrollX, (-scrollY) + GameCanvas.screenHeight - 18, 20);
        g.setColor(0);
        g.fillRect(GameCanvas.panelLeft, GameCanvas.panelTop, 120, 128);
        g.setColor(9596245);
        g.fillRect(GameCanvas.panelLeft + 2, GameCanvas.panelTop + 2, 116, 124);
        Image imgnum = Image.createImage("/res/n_0.png");
        // Right-aligned values from itemPrice(0), (1) and (2) sit next to the three slots, 16 px
        // apart.
        GameCanvas.drawNumberRight(itemPrice(0), GameCanvas.panelLeft + 69, GameCanvas.panelTop + 17, 5, 8, buf, imgnum);
        GameCanvas.drawNumberRight(itemPrice(1), GameCanvas.panelLeft + 69, (GameCanvas.panelTop + 17) + 16, 5, 8, buf, imgnum);
        GameCanvas.drawNumberRight(itemPrice(2), GameCanvas.panelLeft + 69, (GameCanvas.panelTop + 17) + 32, 5, 8, buf, imgnum);
        for (i = 0; i < 3; i++) {
            drawSlotFrame(g, GameCanvas.panelLeft + 28, GameCanvas.panelTop + 13 + (i * 17));
        }
        Image imgItems = Image.createImage("/res/item.png");
        // Only stages 7, 35, 45, 46 and 47 fill the three slots; any other stage leaves them
        // empty.
        if (stage == 7) {
            drawRegion(buf, GameCanvas.panelLeft + 29, (GameCanvas.panelTop + 14) + 0, imgItems, 14, 0, 14, 14);
            drawRegion(buf, GameCanvas.panelLeft + 29, (GameCanvas.panelTop + 14) + 16, imgItems, 28, 0, 14, 14);
            drawRegion(buf, GameCanvas.panelLeft + 29, (GameCanvas.panelTop + 14) + 32, imgItems, 0, 14, 14, 14);
        } else if (stage == 35) {
            drawRegion(buf, GameCanvas.panelLeft + 29, (GameCanvas.panelTop + 14) + 0, imgItems, 14, 0, 14, 14);
            drawRegion(buf, GameCanvas.panelLeft + 29, (GameCanvas.panelTop + 14) + 16, imgItems, 28, 0, 14, 14);
            drawRegion(buf, GameCanvas.panelLeft + 29, (GameCanvas.panelTop + 14) + 32, imgItems, 14, 14, 14, 14);
        } else if (stage == 45) {
            drawRegion(buf, GameCanvas.panelLeft + 29, (GameCanvas.panelTop + 14) + 0, imgItems, 28, 0, 14, 14);
            drawRegion(buf, GameCanvas.panelLeft + 29, (GameCanvas.panelTop + 14) + 16, imgItems, 42, 0, 14, 14);
            drawRegion(buf, GameCanvas.panelLeft + 29, (GameCanvas.panelTop + 14) + 32, imgItems, 28, 14, 14, 14);
        } else if (stage == 46) {
            drawRegion(buf, GameCanvas.panelLeft + 29, (GameCanvas.panelTop + 14) + 0, imgItems, 42, 0, 14, 14);
            drawRegion(buf, GameCanvas.panelLeft + 29, (GameCanvas.panelTop + 14) + 16, imgItems, 56, 0, 14, 14);
            drawRegion(buf, GameCanvas.panelLeft + 29, (GameCanvas.panelTop + 14) + 32, imgItems, 42, 14, 14, 14);
        } else if (stage == 47) {
            drawRegion(buf, GameCanvas.panelLeft + 29, (GameCanvas.panelTop + 14) + 0, imgItems, 42, 0, 14, 14);
            drawRegion(buf, GameCanvas.panelLeft + 29, (GameCanvas.panelTop + 14) + 16, imgItems, 56, 0, 14, 14);
            drawRegion(buf, GameCanvas.panelLeft + 29, (GameCanvas.panelTop + 14) + 32, imgItems, 56, 14, 14, 14);
        }
        Image textwin = Image.createImage("/res/textWin.png");
        // The text window is 4 lines tall and ends 20 px below the panel bottom; with lineHeight
        // 14 it is 56 px tall and starts at panelTop + 92.
        GameCanvas.drawWindow(120, 4 * GameCanvas.lineHeight, GameCanvas.panelLeft, ((GameCanvas.panelTop + 128) - (GameCanvas.lineHeight * 4)) + 20, g, buf, textwin);
        if (g != null) {
            g.setClip(0, 0, 300, 300);
        }
        if (buf != null) {
            g.setClip(0, 0, 300, 300);
        }
    }

    /**
     * Draws the whole map centred on screen: a 2x2 dot per walkable tile, then 4x4 markers for the
     * listed tile values.
     */
    void drawMinimap(Graphics g, Graphics buf) {
        int i;
        int j;
        GameCanvas.fillScreen(g, 0);
        // Screens at least 176 px wide use two pixels per tile. For example, a 40-tile-wide map is
        // 80 px wide there and starts at x = 48, with the window at x = 38 and 100 px wide.
        int scale2 = 1;
        if (GameCanvas.screenWidth >= 176) {
            scale2 = 2;
        }
        GameCanvas.drawWindow((mapWidth * scale2) + 20, (mapHeight * scale2) + 20, ((GameCanvas.screenWidth - (mapWidth * scale2)) / 2) - 10, ((GameCanvas.screenHeight - (mapHeight * scale2)) / 2) - 10, g, buf, textWinImage);
        g.setColor(16777215);
        for (i = 0; i < mapHeight; i++) {
            for (j = 0; j < mapWidth; j++) {
                if (isWalkableTile(tiles[i][j], false)) {
                    // Dots are always 2x2, so at scale 1 neighbouring dots overlap by one pixel.
                    g.fillRect(((GameCanvas.screenWidth - (mapWidth * scale2)) / 2) + (j * scale2), ((GameCanvas.screenHeight - (mapHeight * scale2)) / 2) + (i * scale2), 2, 2);
                }
            }
        }
        // This runs as a second pass so markers are drawn over the walkable-tile dots. The -1 offset
        // centres each 4x4 marker on the 2x2 cell.
        for (i = 0; i < mapHeight; i++) {
            for (j = 0; j < mapWidth; j++) {
                if (tiles[i][j] == -63 || tiles[i][j] == -22 || tiles[i][j] == -18 || tiles[i][j] == 34 || tiles[i][j] == 52 || tiles[i][j] == 53 || tiles[i][j] == 50 || tiles[i][j] == -43) {
                    g.setColor(16776960);
                    g.fillRect(((GameCanvas.screenWidth - (mapWidth * scale2)) / 2) + (j * scale2) + (-1), ((GameCanvas.screenHeight - (mapHeight * scale2)) / 2) + (i * scale2) + (-1), 4, 4);
                } else if (tiles[i][j] == 54 || tiles[i][j] == 82 || tiles[i][j] == 86 || tiles[i][j] == 91 || tiles[i][j] == 95 || tiles[i][j] == 100) {
                    g.setColor(255);
                    g.fillRect(((GameCanvas.screenWidth - (mapWidth * scale2)) / 2) + (j * scale2) + (-1), ((GameCanvas.screenHeight - (mapHeight * scale2)) / 2) + (i * scale2) + (-1), 4, 4);
                }
            }
        }
    }
    static int experience = 0;

    static int nextLevelExperience = 0;

    static int[] keyHistory;

    // set when a fire-key attack begins
    static byte comboStep = 0;

    static Image heroImage;

    byte[][] grid;

    GameCanvas canvas;

    void paintPanel(Graphics imgGraphics, Graphics screenGraphics) throws Exception {
        Image numFont2;

        if (imgGraphics != null) {
            imgGraphics.setClip(0, 0, 300, 300);
        }

        if (screenGraphics != null) {
            screenGraphics.setClip(0, 0, 300, 300);
        }

        // The panel is drawn at the origin of imgGraphics, so any code reading panelLeft or
        // panelTop during this call sees 0.
        GameCanvas.panelLeft = 0;
        GameCanvas.panelTop = 0;

        // From here on imgGraphics is used unconditionally, so callers must pass a non-null one
        // despite the clip checks above.
        imgGraphics.setColor(0);
        imgGraphics.fillRect(GameCanvas.panelLeft, GameCanvas.panelTop, 120, 128);

        imgGraphics.setColor(11965013);
        imgGraphics.fillRect(GameCanvas.panelLeft + 2, GameCanvas.panelTop + 2, 58, 124);

        imgGraphics.setColor(9596245);
        imgGraphics.fillRect(GameCanvas.panelLeft + 3, GameCanvas.panelTop + 58, 56, 7);
        imgGraphics.setColor(0);
        imgGraphics.fillRect(GameCanvas.panelLeft + 5, GameCanvas.panelTop + 59, 51, 5);
        imgGraphics.fillRect(GameCanvas.panelLeft + 3, GameCanvas.panelTop + 65, 56, 1);

        imgGraphics.setColor(7162197);
        imgGraphics.fillRect(GameCanvas.panelLeft + 3, GameCanvas.panelTop + 66, 56, 21);
        imgGraphics.fillRect(GameCanvas.panelLeft + 3, GameCanvas.panelTop + 3, 56, 1);
        imgGraphics.fillRect(GameCanvas.panelLeft + 6, GameCanvas.panelTop + 60, 50, 3);

        imgGraphics.setColor(14399061);
        imgGraphics.drawLine(GameCanvas.panelLeft + 6, GameCanvas.panelTop + 63, GameCanvas.panelLeft + 6 + 50, GameCanvas.panelTop + 63);
        imgGraphics.drawLine(GameCanvas.panelLeft + 56, GameCanvas.panelTop + 59, GameCanvas.panelLeft + 56, GameCanvas.panelTop + 59 + 4);

        imgGraphics.setColor(16767829);
        imgGraphics.fillRect(GameCanvas.panelLeft + 3, GameCanvas.panelTop + 4, 56, 53);
        imgGraphics.fillRect(GameCanvas.panelLeft + 4, GameCanvas.panelTop + 66, 54, 20);

        drawSlotFrame(imgGraphics, GameCanvas.panelLeft + 5, GameCanvas.panelTop + 99);
        drawSlotFrame(imgGraphics, GameCanvas.panelLeft + 42, GameCanvas.panelTop + 99);

        imgGraphics.setColor(9596245);
        imgGraphics.fillRect(GameCanvas.panelLeft + 61, GameCanvas.panelTop + 2, 57, 124);

        for (int i = 0; i < 3; i++) {
            for (int j = 0; j < 3; j++) {
                drawSlotFrame(imgGraphics, GameCanvas.panelLeft + 66 + i * 17, GameCanvas.panelTop + 13 + j * 17);
                drawSlotFrame(imgGraphics, GameCanvas.panelLeft + 66 + i * 17, GameCanvas.panelTop + 74 + j * 17);
            }
        }

        drawSlotFrame(imgGraphics, GameCanvas.panelLeft + 5, GameCanvas.panelTop + 99);
        drawSlotFrame(imgGraphics, GameCanvas.panelLeft + 5, GameCanvas.panelTop + 99);
        drawSlotFrame(imgGraphics, GameCanvas.panelLeft + 5, GameCanvas.panelTop + 99);
        drawSlotFrame(imgGraphics, GameCanvas.panelLeft + 5, GameCanvas.panelTop + 99);
        drawSlotFrame(imgGraphics, GameCanvas.panelLeft + 5, GameCanvas.panelTop + 99);
        drawSlotFrame(imgGraphics, GameCanvas.panelLeft + 5, GameCanvas.panelTop + 99);
        drawSlotFrame(imgGraphics, GameCanvas.panelLeft + 5, GameCanvas.panelTop + 99);
        drawSlotFrame(imgGraphics, GameCanvas.panelLeft + 5, GameCanvas.panelTop + 99);
        drawSlotFrame(imgGraphics, GameCanvas.panelLeft + 5, GameCanvas.panelTop + 99);
        drawSlotFrame(imgGraphics, GameCanvas.panelLeft + 5, GameCanvas.panelTop + 99);
        drawSlotFrame(imgGraphics, GameCanvas.panelLeft + 5, GameCanvas.panelTop + 99);

        drawHealthIcons(false, GameCanvas.panelLeft + 14, GameCanvas.panelTop + 14, screenGraphics);
        drawSkillEnergyIcons(false, GameCanvas.panelLeft + 14, GameCanvas.panelTop + 23, screenGraphics);

        numFont2 = Image.createImage("/res/n_2.png");

        // A negative coins value is stored back as 0, not only displayed as 0.
        if (coins < 0)
            coins = 0;

        GameCanvas.drawNumberCentered(coins, GameCanvas.panelLeft + 31, GameCanvas.panelTop + 76, 5, 8, screenGraphics, numFont2);
        drawRegion(screenGraphics, GameCanvas.panelLeft + 23, GameCanvas.panelTop + 91, heroImage, 64, 0, 16, 31);

        imgGraphics.setColor(16739669);
        // Scales progress to a 50-pixel bar, e.g. experience 30 and nextLevelExperience 120 give 150000 /
        // 120 = 1250, then / 100 = 12 pixels. The result is capped at 50 when progress exceeds the
        // maximum.
        int xpWidth = 50 * experience * 100 / nextLevelExperience / 100;

        if (xpWidth > 50)
            xpWidth = 50;

        imgGraphics.fillRect(GameCanvas.panelLeft + 6, GameCanvas.panelTop + 60, xpWidth, 3);
        Image.createImage("/res/n_0.png");

        topSlots = new byte[9];
        int topIndex = 0;

        // Packs the indices of the nonzero extraData entries 0–8 into the front of topSlots, and
        // the rest stay -1. Each index is reset before any later write to it, so stored entries
        // survive. For example, entries 2 and 5 give {2, 5, -1, …}, and icon 5 goes to grid cell 1
        // (column 1, row 0).
        for (byte i = 0; i < 9; i++) {
            topSlots[i] = -1;

            // The icon's source x is 14 * i on row 0 of barSheet. Its target cell is topIndex % 3
            // across and topIndex / 3 down, at a 17-pixel pitch.
            if (extraData[i] != 0) {
                topSlots[topIndex] = i;

                if (i == 0) {
                    drawRegion(screenGraphics, GameCanvas.panelLeft + 67 + 17 * (topIndex % 3), GameCanvas.panelTop + 14 + 17 * (topIndex / 3), barSheet, 0, 0, 14, 14);
                } else if (i == 1) {
                    drawRegion(screenGraphics, GameCanvas.panelLeft + 67 + 17 * (topIndex % 3), GameCanvas.panelTop + 14 + 17 * (topIndex / 3), barSheet, 14, 0, 14, 14);
                } else if (i == 2) {
                    drawRegion(screenGraphics, GameCanvas.panelLeft + 67 + 17 * (topIndex % 3), GameCanvas.panelTop + 14 + 17 * (topIndex / 3), barSheet, 28, 0, 14, 14);
                } else if (i == 3) {
                    drawRegion(screenGraphics, GameCanvas.panelLeft + 67 + 17 * (topIndex % 3), GameCanvas.panelTop + 14 + 17 * (topIndex / 3), barSheet, 42, 0, 14, 14);
                } else if (i == 4) {
                    drawRegion(screenGraphics, GameCanvas.panelLeft + 67 + 17 * (topIndex % 3), GameCanvas.panelTop + 14 + 17 * (topIndex / 3), barSheet, 56, 0, 14, 14);
                } else if (i == 5) {
                    drawRegion(screenGraphics, GameCanvas.panelLeft + 67 + 17 * (topIndex % 3), GameCanvas.panelTop + 14 + 17 * (topIndex / 3), barSheet, 70, 0, 14, 14);
                } else if (i == 6) {
                    drawRegion(screenGraphics, GameCanvas.panelLeft + 67 + 17 * (topIndex % 3), GameCanvas.panelTop + 14 + 17 * (topIndex / 3), barSheet, 84, 0, 14, 14);
                } else if (i == 7) {
                    drawRegion(screenGraphics, GameCanvas.panelLeft + 67 + 17 * (topIndex % 3), GameCanvas.panelTop + 14 + 17 * (topIndex / 3), barSheet, 98, 0, 14, 14);
                } else if (i == 8) {
                    drawRegion(screenGraphics, GameCanvas.panelLeft + 67 + 17 * (topIndex % 3), GameCanvas.panelTop + 14 + 17 * (topIndex / 3), barSheet, 112, 0, 14, 14);
                }

                topIndex++;
            }
        }

        bottomSlots = new byte[9];
        int bottomIndex = 0;

        // Same packing for extraData 9–17 into bottomSlots, which stores the absolute index. The
        // icons come from row y 14 of barSheet at x 14 * (i - 9).
        for (byte i = 9; i < 18; i++) {
            bottomSlots[i - 9] = -1;

            if (extraData[i] != 0) {
                bottomSlots[bottomIndex] = i;

                if (i == 9) {
                    drawRegion(screenGraphics, GameCanvas.panelLeft + 67 + 17 * (bottomIndex % 3), GameCanvas.panelTop + 75 + 17 * (bottomIndex / 3), barSheet, 0, 14, 14, 14);
                } else if (i == 10) {
                    drawRegion(screenGraphics, GameCanvas.panelLeft + 67 + 17 * (bottomIndex % 3), GameCanvas.panelTop + 75 + 17 * (bottomIndex / 3), barSheet, 14, 14, 14, 14);
                } else if (i == 11) {
                    drawRegion(screenGraphics, GameCanvas.panelLeft + 67 + 17 * (bottomIndex % 3), GameCanvas.panelTop + 75 + 17 * (bottomIndex / 3), barSheet, 28, 14, 14, 14);
                } else if (i == 12) {
                    drawRegion(screenGraphics, GameCanvas.panelLeft + 67 + 17 * (bottomIndex % 3), GameCanvas.panelTop + 75 + 17 * (bottomIndex / 3), barSheet, 42, 14, 14, 14);
                } else if (i == 13) {
                    drawRegion(screenGraphics, GameCanvas.panelLeft + 67 + 17 * (bottomIndex % 3), GameCanvas.panelTop + 75 + 17 * (bottomIndex / 3), barSheet, 56, 14, 14, 14);
                } else if (i == 14) {
                    drawRegion(screenGraphics, GameCanvas.panelLeft + 67 + 17 * (bottomIndex % 3), GameCanvas.panelTop + 75 + 17 * (bottomIndex / 3), barSheet, 70, 14, 14, 14);
                } else if (i == 15) {
                    drawRegion(screenGraphics, GameCanvas.panelLeft + 67 + 17 * (bottomIndex % 3), GameCanvas.panelTop + 75 + 17 * (bottomIndex / 3), barSheet, 84, 14, 14, 14);
                } else if (i == 16) {
                    drawRegion(screenGraphics, GameCanvas.panelLeft + 67 + 17 * (bottomIndex % 3), GameCanvas.panelTop + 75 + 17 * (bottomIndex / 3), barSheet, 98, 14, 14, 14);
                } else if (i == 17) {
                    drawRegion(screenGraphics, GameCanvas.panelLeft + 67 + 17 * (bottomIndex % 3), GameCanvas.panelTop + 75 + 17 * (bottomIndex / 3), barSheet, 112, 14, 14, 14);
                }

                bottomIndex++;
            }
        }

        // Restores the centred panel origin after drawing at 0,0. The shift binds looser than the
        // subtraction, so a width of 176 gives (176 - 120) >> 1 = 28.
        GameCanvas.panelLeft = GameCanvas.screenWidth - 120 >> 1;
        GameCanvas.panelTop = GameCanvas.screenHeight - 128 >> 1;

        if (imgGraphics != null) {
            imgGraphics.setClip(0, 0, 300, 300);
        }

        if (screenGraphics != null) {
            screenGraphics.setClip(0, 0, 300, 300);
        }
    }

    /**
     * lastTime is static, so all instances share one timer. It advances only when the interval has
     * passed, so calls that return false do not delay the next true.
     */
    boolean isIntervalElapsed(int intervalMs) {
        long currentTime = System.currentTimeMillis();

        if (currentTime - lastTime >= intervalMs) {
            lastTime = currentTime;
            return true;
        }

        return false;
    }

    void applyReleaseKey(int direction) {
        // These three fields are cleared before the range checks, so they are reset even when the
        // frame index is left unchanged.
        player.alive = false;
        player.blocked = false;
        player.state = 0;

        if (direction <= -1 && direction >= -4) {

            // Only frames 4–7 or 28–31 fall back to frames 0–3. The choice depends on the
            // direction code kept in posX.
            if ((player.index < 4 || player.index > 7) &&
                (player.index < 28 || player.index > 31)) {
                return;
            }

            if (player.posX == -1) {
                player.index = 0;
            } else if (player.posX == -2) {
                player.index = 1;
            } else if (player.posX == -3) {
                player.index = 2;
            } else if (player.posX == -4) {
                player.index = 3;
            }
        } else if (direction == -5) {

            // Only frames 12–23 fall back to frames 8–11, again by the direction in posX.
            if (player.index < 12 || player.index > 23) {
                return;
            }

            if (player.posX == -1) {
                player.index = 8;
            } else if (player.posX == -2) {
                player.index = 9;
            } else if (player.posX == -3) {
                player.index = 10;
            } else if (player.posX == -4) {
                player.index = 11;
            }
        }
    }

    void loadMazeRoom(int stageIndex) {
        // stageIndex is 1-based, and grid row stageIndex - 1 is read, so 0 would index -1.
        mazeRoom = (byte)stageIndex;

        // A zero in grid columns 0–3 fills a fixed strip of tiles on that edge of the map. This
        // happens before redrawAll so the redraw includes them.
        if (grid[mazeRoom - 1][0] == 0) {
            tiles[0][5] = 1;
            tiles[1][5] = 10;
            tiles[0][6] = 1;
            tiles[1][6] = 10;
            tiles[0][7] = 1;
            tiles[1][7] = 10;
            tiles[0][8] = 1;
            tiles[1][8] = 10;
            tiles[0][9] = 1;
            tiles[1][9] = 10;
        }

        if (grid[mazeRoom - 1][1] == 0) {
            tiles[14][5] = 17;
            tiles[14][6] = 18;
            tiles[14][7] = 17;
            tiles[14][8] = 18;
            tiles[14][9] = 17;
        }

        if (grid[mazeRoom - 1][2] == 0) {
            tiles[5][0] = 5;
            tiles[6][0] = 5;
            tiles[7][0] = 5;
            tiles[8][0] = 5;
            tiles[9][0] = 5;
            tiles[10][0] = 5;
        }

        if (grid[mazeRoom - 1][3] == 0) {
            tiles[5][14] = 4;
            tiles[6][14] = 4;
            tiles[7][14] = 4;
            tiles[8][14] = 4;
            tiles[9][14] = 4;
            tiles[10][14] = 4;
        }

        redrawAll();

        // Only stage 9 gets a blocker and an animation frame, and every other stage clears both.
        // If loading fails, animFrames[0] stays null.
        if (mazeRoom == 9) {
            blockers = new UnitStats[1];
            blockers[0] = new UnitStats(44, 1, -2, 12, 16, 16, 120, 120, 1);
            animFrames = new Image[1];
            try {
                animFrames[0] = this.game.loadImage("/res/ev.bin", 8748);
            } catch (Exception e) {
            }
        } else {
            blockers = null;
            animFrames = null;
        }
    }

    void applyPressKey(int keyCode) {
        if (player.frozen) {
            return;
        }

        if (keyCode <= -1 && keyCode >= -4) {
            // posX takes the raw direction key code -1 to -4, which the frame choices below and in
            // applyReleaseKey read back.
            player.posX = keyCode;

            // When the two latest history entries hold the same direction, frames 28–31 are chosen
            // instead of 4–7.
            if (keyHistory[0] <= -1 && keyHistory[0] >= -4 && keyHistory[0] == keyHistory[1]) {
                // If the player is already in frames 28–31, the method returns with posX updated
                // but alive, index and state untouched.
                if (player.index == 28 || player.index == 29 || player.index == 30 || player.index == 31) {
                    return;
                }

                player.alive = true;

                if (player.posX == -1) {
                    player.index = 28;
                } else if (player.posX == -2) {
                    player.index = 29;
                } else if (player.posX == -3) {
                    player.index = 30;
                } else if (player.posX == -4) {
                    player.index = 31;
                }

                player.state = 0;
            } else {
                player.alive = true;

                if (player.posX == -1) {
                    player.index = 4;
                } else if (player.posX == -2) {
                    player.index = 5;
                } else if (player.posX == -3) {
                    player.index = 6;
                } else if (player.posX == -4) {
                    player.index = 7;
                }

                player.state = 0;
            }
        } else if (keyCode == -5) {
            player.alive = true;

            // The -5 branch acts only when keyHistory[0] is -5 and neither of the next two entries
            // is. It returns early while the player is in frames 12–23 with a nonzero state.
            if (keyHistory[0] == -5 && keyHistory[1] != -5 && keyHistory[2] != -5) {
                if ((player.index >= 12 && player.index <= 23) && player.state != 0) {
                    return;
                }

                // The start frames are spaced by 3 (12, 15, 18, 21), one per direction. If posX is
                // not -1 to -4, the index stays as it is but state and comboStep are still
                // set.
                if (player.posX == -1) {
                    player.index = 12;
                } else if (player.posX == -2) {
                    player.index = 15;
                } else if (player.posX == -3) {
                    player.index = 18;
                } else if (player.posX == -4) {
                    player.index = 21;
                }

                player.state = 0;
                comboStep = 1;
            }
        }
    }

    /**
     * Maps the tile under an event to game actions. handleEvent returns nothing; it writes its results
     * into the static fields below and into fields such as pendingKind and tiles, which callers read
     * after the call. Static fields are shared by every instance.
     */

    /**
     * eventType is treated as the code of the tile at (x, y); several branches rewrite tiles[y][x]
     * from it. Groups: touch codes, -126, 127 exits, signs, -5 pickups, switches 104/105, the 62
     * and 63 families, then all other codes by stage and progress. Branches that match nothing
     * often leave actionCode at its earlier value.
     */
    void handleEvent(byte eventType, int x, int y) {
        // This is the touch group. actionCode is 2 before the stage checks. Branches that only set
        // animPhase keep 2, as do stage 14, the tile (35, 16) in stage 31, and unmatched tiles in
        // stages 15, 20 and 28. Other unmatched tiles in a listed stage get 0, and so do stages
        // not listed.
        if (eventType == -63 || eventType == -22 || eventType == -18 || eventType == 34 || eventType == 52 || eventType == 53 || eventType == 59 || eventType == 50 || eventType == -43) {
            actionCode = 2;
            if (stage == 2) {
                if (x == 23 && y == 6) {
                    pendingKind = 29;
                    actionCode = 1;
                } else if (x == 26 && y == 6) {
                    pendingKind = 30;
                    actionCode = 1;
                } else {
                    actionCode = 0;
                }
            } else if (stage == 4) {
                // This also sets flags[19] to -1 alongside the move. The tile works only while
                // stats[14] is 1.
                if (x == 11 && y == 16 && stats[14] == 1) {
                    pendingKind = 22;
                    actionCode = 1;
                    flags[19] = -1;
                } else if ((x == 19 || x == 20) && y == 4 && progress >= 73) {
                    pendingKind = 62;
                    actionCode = 1;
                } else {
                    actionCode = 0;
                }
            } else if (stage == 9) {
                if ((x == 65 || x == 66 || x == 67) && y == 2) {
                    pendingKind = 35;
                    actionCode = 1;
                } else {
                    actionCode = 0;
                }
            } else if (stage == 10) {
                if (x == 25 && y == 0) {
                    animPhase = 2;
                } else if (x == 13 && y == 0) {
                    animPhase = 1;
                } else if (x == 19 && y == 1) {
                    pendingKind = 26;
                    actionCode = 1;
                } else if (x == 2 && y == 44) {
                    // flags[6] == -1 gives 0, and flags[6] == 0 gives 0 only while stats[4] is
                    // also 0. Every other combination gives 44.
                    if (flags[6] != -1) {
                        if (flags[6] == 0 && stats[4] == 0) {
                            actionCode = 0;
                        } else {
                            actionCode = 44;
                        }
                    } else {
                        actionCode = 0;
                    }
                } else if (x == 35 && y == 15) {
                    if (progress < 22) {
                        actionCode = 35;
                    } else {
                        actionCode = 0;
                    }
                } else {
                    actionCode = 0;
                }
            } else if (stage == 11) {
                if (x == 37 && y == 19) {
                    pendingKind = 29;
                    actionCode = 10;
                } else {
                    actionCode = 0;
                }
            } else if (stage == 12) {
                if (x == 9 && y == 30) {
                    pendingKind = 44;
                    actionCode = 1;
                } else {
                    actionCode = 0;
                }
            } else if (stage == 13) {
                if (x == 47 && y == 0) {
                    if (stats[15] == 0) {
                        actionCode = 30;
                        eventId = 41;
                    } else {
                        pendingKind = 24;
                        actionCode = 1;
                    }
                } else if (x == 45 && y == 26) {
                    actionCode = 38;
                } else {
                    actionCode = 0;
                }
            } else if (stage == 14) {
                // actionCode keeps its value of 2
            } else if (stage == 15) {
                // stats[0] of exactly 3 leads to 12; any other value leads to 14.
                if (x == 7 && y == 14) {
                    if (stats[0] == 3) {
                        pendingKind = 12;
                        actionCode = 1;
                    } else {
                        pendingKind = 14;
                        actionCode = 1;
                    }
                }
            } else if (stage == 16) {
                if (x == 3 && y == 13) {
                    animPhase = 2;
                } else if (x == 57 && y == 15) {
                    animPhase = 1;
                } else if (x == 51 && y == 5) {
                    // This tile sets a move and animPhase 3 together.
                    pendingKind = 45;
                    actionCode = 1;
                    animPhase = 3;
                } else if ((x == 10 || x == 11) && y == 4) {
                    pendingKind = 52;
                    actionCode = 1;
                } else if (x == 25 && y == 32 && progress >= 39 && stats[7] == 0) {
                    actionCode = 36;
                } else {
                    actionCode = 0;
                }
            } else if (stage == 17) {
                if (x == 4 && y == 5) {
                    pendingKind = 32;
                    actionCode = 10;
                } else {
                    actionCode = 0;
                }
            } else if (stage == 18) {
                if (x == 44 && y == 2) {
                    animPhase = 2;
                } else if (x == 44 && y == 7) {
                    animPhase = 1;
                } else if (x == 2 && y == 15) {
                    pendingKind = 43;
                    actionCode = 10;
                } else {
                    actionCode = 0;
                }
            } else if (stage == 19) {
                // With stats[7] and stats[8] both at 1, only animPhase changes and actionCode
                // stays 2. Otherwise event 41 is raised.
                if (x == 6 && y == 44) {
                    if (stats[7] == 1 && stats[8] == 1) {
                        animPhase = 2;
                    } else {
                        actionCode = 30;
                        eventId = 41;
                    }
                } else if (x == 33 && y == 51) {
                    animPhase = 1;
                } else if (x == 38 && y == 47) {
                    animPhase = 1;
                } else if (x == 25 && y == 47) {
                    animPhase = 5;
                } else if (x == 44 && y == 49) {
                    animPhase = 4;
                } else if (x == 8 && y == 38) {
                    animPhase = 4;
                } else if (x == 29 && y == 40) {
                    animPhase = 8;
                } else if (x == 3 && y == 36) {
                    animPhase = 7;
                } else if (x == 4 && y == 2) {
                    animPhase = 7;
                } else if (x == 17 && y == 40) {
                    animPhase = 11;
                } else if (x == 5 && y == 32) {
                    animPhase = 10;
                } else if (x == 37 && y == 35) {
                    animPhase = 10;
                } else if (x == 46 && y == 39) {
                    animPhase = 14;
                } else if (x == 4 && y == 19) {
                    animPhase = 13;
                } else if (x == 16 && y == 21) {
                    animPhase = 13;
                } else if (x == 4 && y == 27) {
                    animPhase = 17;
                } else if (x == 47 && y == 29) {
                    animPhase = 16;
                } else if (x == 19 && y == 13) {
                    animPhase = 16;
                } else if (x == 36 && y == 25) {
                    animPhase = 20;
                } else if (x == 8 && y == 15) {
                    animPhase = 19;
                } else if (x == 29 && y == 16) {
                    animPhase = 19;
                } else if (x == 24 && y == 28) {
                    animPhase = 23;
                } else if (x == 7 && y == 2) {
                    animPhase = 22;
                } else if (x == 22 && y == 4) {
                    animPhase = 22;
                } else if (x == 24 && y == 19) {
                    animPhase = 26;
                } else if (x == 47 && y == 16) {
                    animPhase = 25;
                } else if (x == 46 && y == 21) {
                    animPhase = 28;
                } else if (x == 47 && y == 9) {
                    animPhase = 27;
                } else if (x == 39 && y == 12) {
                    animPhase = 27;
                } else if (x == 45 && y == 2) {
                    pendingKind = 23;
                    actionCode = 1;
                } else {
                    actionCode = 0;
                }
            } else if (stage == 20) {
                if (x == 7 && y == 13) {
                    pendingKind = 23;
                    actionCode = 1;
                }
            } else if (stage == 23) {
                if (x == 48 && y == 29) {
                    pendingKind = 19;
                    actionCode = 1;
                } else if (x == 24 && y == 2) {
                    pendingKind = 20;
                    actionCode = 1;
                } else if (x == 35 && y == 47) {
                    actionCode = 2;
                    animPhase = 2;
                } else if (x == 5 && y == 45) {
                    actionCode = 2;
                    animPhase = 1;
                } else {
                    actionCode = 0;
                }
            } else if (stage == 24) {
                if (x == 48 && y == 22) {
                    pendingKind = 25;
                    actionCode = 1;
                } else if (x == 48 && y == 48) {
                    pendingKind = 13;
                    actionCode = 1;
                } else if (x == 19 && y == 15) {
                    pendingKind = 53;
                    actionCode = 1;
                } else {
                    actionCode = 0;
                }
            } else if (stage == 25) {
                if (x == 20 && y == 7) {
                    animPhase = 2;
                } else if (x == 2 && y == 10) {
                    animPhase = 1;
                } else if (x == 46 && y == 3) {
                    animPhase = 4;
                } else if (x == 2 && y == 34) {
                    animPhase = 3;
                } else if (x == 40 && y == 3) {
                    pendingKind = 59;
                    actionCode = 1;
                } else if (x == 47 && y == 16) {
                    pendingKind = 24;
                    actionCode = 1;
                } else {
                    actionCode = 0;
                }
            } else if (stage == 26) {
                if (x == 44 && y == 6) {
                    pendingKind = 10;
                    actionCode = 1;
                } else if (x == 24 && y == 22) {
                    pendingKind = 27;
                    actionCode = 1;
                } else {
                    actionCode = 0;
                }
            } else if (stage == 27) {
                if (x == 25 && y == 2) {
                    pendingKind = 26;
                    actionCode = 1;
                } else if (x == 25 && y == 46) {
                    pendingKind = 28;
                    actionCode = 1;
                } else {
                    actionCode = 0;
                }
            } else if (stage == 28) {
                // stats[0] of 0 leads to 27; any other value leads to 10.
                if (x == 7 && y == 13) {
                    if (stats[0] == 0) {
                        pendingKind = 27;
                        actionCode = 1;
                    } else {
                        pendingKind = 10;
                        actionCode = 1;
                    }
                }
            } else if (stage == 29) {
                if (x == 1 && y == 20) {
                    pendingKind = 2;
                    actionCode = 10;
                } else if (x == 46 && y == 2) {
                    animPhase = 2;
                } else if (x == 39 && y == 25) {
                    animPhase = 1;
                } else if (x == 32 && y == 13) {
                    animPhase = 8;
                } else if (x == 40 && y == 40) {
                    animPhase = 7;
                } else if (x == 27 && y == 25) {
                    animPhase = 6;
                } else if (x == 20 && y == 30) {
                    animPhase = 5;
                } else if (x == 9 && y == 43) {
                    animPhase = 9;
                } else if (x == 18 && y == 15) {
                    animPhase = 2;
                } else if (x == 46 && y == 18) {
                    animPhase = 7;
                } else if (x == 1 && y == 37) {
                    pendingKind = 30;
                    actionCode = 1;
                } else {
                    actionCode = 0;
                }
            } else if (stage == 30) {
                if (x == 2 && y == 34) {
                    pendingKind = 29;
                    actionCode = 1;
                } else if (x == 5 && y == 28) {
                    animPhase = 2;
                } else if (x == 45 && y == 2) {
                    animPhase = 1;
                } else if (x == 4 && y == 2) {
                    animPhase = 4;
                } else if (x == 47 && y == 42) {
                    animPhase = 3;
                } else if (x == 42 && y == 13) {
                    animPhase = 6;
                } else if (x == 42 && y == 32) {
                    animPhase = 5;
                } else if (x == 38 && y == 28) {
                    pendingKind = 2;
                    actionCode = 1;
                } else if (x == 17 && y == 2) {
                    pendingKind = 60;
                    actionCode = 1;
                } else {
                    actionCode = 0;
                }
            } else if (stage == 31) {
                if (x == 40 && y == 21) {
                    pendingKind = 30;
                    actionCode = 1;
                } else if (x == 45 && y == 13) {
                    animPhase = 2;
                } else if (x == 46 && y == 34) {
                    animPhase = 1;
                } else if (x == 15 && y == 14) {
                    animPhase = 4;
                } else if (x == 25 && y == 15) {
                    animPhase = 3;
                } else if (x == 5 && y == 3) {
                    animPhase = 6;
                } else if (x == 35 && y == 9) {
                    animPhase = 5;
                } else if (x == 44 && y == 3) {
                    animPhase = 8;
                } else if (x == 44 && y == 43) {
                    animPhase = 7;
                } else if (x == 5 && y == 36) {
                    animPhase = 10;
                } else if (x == 30 && y == 38) {
                    animPhase = 9;
                } else if (x == 35 && y == 16) {
                    // actionCode keeps its value of 2
                } else {
                    actionCode = 0;
                }
            } else if (stage == 32) {
                if (x == 11 && y == 13) {
                    pendingKind = 51;
                    actionCode = 10;
                } else {
                    actionCode = 0;
                }
            } else if (stage == 35) {
                if (x == 15 && y == 6) {
                    if (flags[2] == 0) {
                        actionCode = 39;
                    } else {
                        actionCode = 0;
                    }
                } else {
                    actionCode = 0;
                }
            } else if (stage == 40) {
                if (x == 12 && y == 12) {
                    pendingKind = 12;
                    actionCode = 1;
                } else {
                    actionCode = 0;
                }
            } else if (stage == 41) {
                if (x == 12 && y == 12) {
                    pendingKind = 14;
                    actionCode = 1;
                } else {
                    actionCode = 0;
                }
            } else if (stage == 45) {
                if (x == 1 && y == 1) {
                    pendingKind = 16;
                    actionCode = 1;
                    animPhase = 1;
                } else {
                    actionCode = 0;
                }
            } else if (stage == 50) {
                if (x == 11 && y == 12) {
                    pendingKind = 52;
                    actionCode = 10;
                } else {
                    actionCode = 0;
                }
            } else if (stage == 51) {
                if (x == 7 && y == 5) {
                    pendingKind = 32;
                    actionCode = 10;
                } else {
                    actionCode = 0;
                }
            } else if (stage == 52) {
                if (x == 7 && y == 0) {
                    pendingKind = 50;
                    actionCode = 10;
                } else {
                    actionCode = 0;
                }
            } else {
                actionCode = 0;
            }
        } else if (eventType == -126) {
            // This group changes actionCode only on a match; otherwise it keeps its earlier value.
            if (stage == 22) {
                if (x >= 5 && x <= 8 && y == 18) {
                    pendingKind = 4;
                    actionCode = 1;
                }
            } else if (stage == 24) {
                if (x == 7 && y == 16) {
                    pendingKind = 53;
                    actionCode = 1;
                }
            } else if (stage == 39) {
                if (x == 7 && y == 16) {
                    pendingKind = 24;
                    actionCode = 1;
                }
            } else if (stage == 43) {
                if (x == 7 && y == 16) {
                    // stats[7] of 0 leads to 16; any other value leads to 18.
                    if (stats[7] == 0) {
                        pendingKind = 16;
                        actionCode = 1;
                    } else {
                        pendingKind = 18;
                        actionCode = 1;
                    }
                }
            } else if (stage == 44) {
                if (x == 7 && y == 15) {
                    pendingKind = 12;
                    actionCode = 1;
                }
            } else if (stage == 52) {
                if (x == 7 && y == 18) {
                    pendingKind = 16;
                    actionCode = 1;
                }
            } else if (stage == 50) {
                if (x == 7 && y == 3) {
                    pendingKind = 51;
                    actionCode = 10;
                }
            } else if (stage == 51) {
                if (x == 7 && y == 15) {
                    pendingKind = 50;
                    actionCode = 10;
                }
            } else if (stage == 53) {
                if (x == 7 && y == 16) {
                    pendingKind = 24;
                    actionCode = 1;
                }
            } else if (stage == 59) {
                if (x == 7 && y == 16) {
                    pendingKind = 25;
                    actionCode = 1;
                }
            } else if (stage == 60 && x == 7 && y == 14 && progress >= 72) {
                pendingKind = 30;
                actionCode = 1;
            }
        } else if (eventType == 127) {
            if (stage == 0) {
                // pendingKind holds the stage an exit leads to, and exits pair up. Stage 0 at x ==
                // 0 leads to 1, and stage 1 at x == 50 on the same rows leads back to 0. Most
                // exits span two to four tiles of one edge.
                if (x == 0 && (y == 41 || y == 42)) {
                    pendingKind = 1;
                } else if (x == 50 && (y == 34 || y == 35 || y == 36)) {
                    pendingKind = 4;
                } else if ((x == 40 || x == 41 || x == 42) && y == 50) {
                    pendingKind = 6;
                }
            } else if (stage == 1) {
                if (x == 4 && y == 0) {
                    pendingKind = 2;
                } else if ((x == 41 || x == 42) && y == 0) {
                    pendingKind = 47;
                } else if (x == 50 && (y == 41 || y == 42)) {
                    pendingKind = 0;
                }
            } else if (stage == 2) {
                if ((x == 40 || x == 41 || x == 42) && y == 50) {
                    pendingKind = 1;
                }
            } else if (stage == 3) {
                if ((x == 6 || x == 7 || x == 8) && y == 15) {
                    pendingKind = 2;
                }
            } else if (stage == 4) {
                if (x == 0 && (y == 4 || y == 5 || y == 6)) {
                    pendingKind = 0;
                } else if ((x == 9 || x == 10 || x == 11) && y == 40) {
                    pendingKind = 6;
                } else if (x == 25 && (y == 34 || y == 35 || y == 36)) {
                    pendingKind = 8;
                }
            } else if (stage == 6) {
                if ((x == 6 || x == 7 || x == 8) && y == 0) {
                    pendingKind = 0;
                } else if ((x == 27 || x == 28 || x == 29 || x == 30) && y == 0) {
                    pendingKind = 4;
                } else if (x == 0 && (y == 33 || y == 34 || y == 35)) {
                    pendingKind = 7;
                } else if ((x == 28 || x == 29 || x == 30) && y == 65) {
                    pendingKind = 9;
                }
            } else if (stage == 7) {
                if (x == 30 && (y == 25 || y == 26 || y == 27)) {
                    pendingKind = 6;
                }
            } else if (stage == 9) {
                if ((x == 4 || x == 5 || x == 6) && y == 0) {
                    pendingKind = 6;
                } else if (x == 70 && (y == 44 || y == 45 || y == 46)) {
                    pendingKind = 10;
                }
            } else if (stage == 10) {
                if (x == 0 && (y == 3 || y == 4 || y == 5)) {
                    pendingKind = 9;
                } else if (x == 70 && (y == 45 || y == 46 || y == 47)) {
                    pendingKind = 16;
                }
            } else if (stage == 12) {
                if ((x == 40 || x == 41 || x == 42) && y == 50) {
                    pendingKind = 19;
                } else if (x == 50 && (y == 5 || y == 6)) {
                    pendingKind = 13;
                } else if (x == 0 && (y == 3 || y == 4)) {
                    pendingKind = 46;
                }
            } else if (stage == 13) {
                if (x == 0 && (y == 42 || y == 43 || y == 44)) {
                    pendingKind = 12;
                } else if (x == 0 && (y == 4 || y == 5 || y == 6)) {
                    pendingKind = 14;
                }
            } else if (stage == 14) {
                if (x == 50 && (y == 38 || y == 39 || y == 40)) {
                    pendingKind = 13;
                } else if ((x == 4 || x == 5 || x == 6 || x == 7) && y == 0) {
                    pendingKind = 15;
                }
            } else if (stage == 15) {
                if ((x == 6 || x == 7 || x == 8) && y == 15) {
                    pendingKind = 14;
                }
            } else if (stage == 16) {
                if (x == 0 && (y == 55 || y == 56 || y == 57)) {
                    pendingKind = 10;
                } else if (x == 53 && y == 0) {
                    pendingKind = 18;
                } else if (x == 60 && (y == 10 || y == 11)) {
                    // Leaving stage 16 by this exit also resets animPhase to 0, as the stage 45
                    // exit does.
                    animPhase = 0;
                    pendingKind = 45;
                }
            } else if (stage == 18) {
                if ((x == 44 || x == 45 || x == 46) && y == 55) {
                    pendingKind = 16;
                } else if ((x == 4 || x == 5 || x == 6) && y == 0) {
                    pendingKind = 19;
                } else if (x == 0 && (y == 42 || y == 43 || y == 44)) {
                    pendingKind = 11;
                }
            } else if (stage == 19) {
                if ((x == 4 || x == 5 || x == 6) && y == 55) {
                    pendingKind = 18;
                } else if (x == 40 && y == 0) {
                    pendingKind = 12;
                }
            } else if (stage == 20) {
                if ((x == 6 || x == 7 || x == 8) && y == 15) {
                    pendingKind = 19;
                }
            } else if (stage == 21) {
                // the next room depends on the edge the player leaves by
                int side = 0;
                // x is tested before y, so a corner tile such as (0, 0) counts as the left side. A
                // tile on no edge keeps side 0 and is treated as a top exit.
                if (x == 0) {
                    side = 2;
                } else if (x == mapWidth) {
                    side = 3;
                } else if (y == 0) {
                    side = 0;
                } else if (y == mapHeight) {
                    side = 1;
                }
                // grid has one row per maze room and one column per side: 0 top, 1 bottom, 2 left,
                // 3 right. mazeRoom is 1-based, so room 1 reads row 0. The value read becomes
                // the new room. Any value other than 26 must lie in 1..grid.length, or the next
                // exit throws ArrayIndexOutOfBoundsException. Example: leaving room 1 by x == 0
                // reads grid[0][2].
                mazeRoom = grid[mazeRoom - 1][side];
                // Room 26 is tested before it is ever used as an index, so grid needs no row for
                // it. Reaching it leaves the maze for stage 6. It also sets phase to 3 and both
                // markers to -1 together. mazeRoom is left at 26.
                if (mazeRoom == 26) {
                    pendingKind = 6;
                    phase = 3;
                    GameCanvas.markerX = -1;
                    GameCanvas.markerY = -1;
                } else {
                    pendingKind = 21;
                }
            } else if (stage == 32) {
                if (x == 7 && y == 15) {
                    pendingKind = 16;
                }
            } else if (stage == 35) {
                if ((x == 14 || x == 15 || x == 16) && y == 30) {
                    pendingKind = 9;
                }
            } else if (stage == 36) {
                if ((x == 6 || x == 7 || x == 8) && y == 15) {
                    pendingKind = 23;
                }
            } else if (stage == 37) {
                if ((x == 6 || x == 7 || x == 8) && y == 15) {
                    pendingKind = 23;
                }
            } else if (stage == 38) {
                if ((x == 6 || x == 7 || x == 8) && y == 15) {
                    pendingKind = 23;
                }
            } else if (stage == 42) {
                if (x == 24 && (y == 20 || y == 21)) {
                    pendingKind = 13;
                }
            } else if (stage == 43) {
                if ((x == 9 || x == 10 || x == 11) && y == 24) {
                    // Only progress of exactly 24 leads to stage 16. Any other value, lower or
                    // higher, leads to 18.
                    if (progress == 24) {
                        pendingKind = 16;
                    } else {
                        pendingKind = 18;
                    }
                }
            } else if (stage == 44) {
                if ((x == 6 || x == 7 || x == 8) && y == 19) {
                    pendingKind = 12;
                }
            } else if (stage == 45) {
                if (x == 0 && (y == 19 || y == 20)) {
                    pendingKind = 16;
                    animPhase = 0;
                }
            } else if (stage == 46) {
                if (x == 30 && (y == 14 || y == 15)) {
                    pendingKind = 12;
                }
            } else if (stage == 47) {
                if ((x == 13 || x == 14 || x == 15) && y == 30) {
                    pendingKind = 1;
                }
            } else if (stage == 50 && x == 7 && y == 3) {
                pendingKind = 51;
            }
            // This runs for every event of type 127, whether or not a tile above matched.
            // pendingKind is not cleared in this method, so an unmatched tile acts on the earlier
            // value. 21 (another maze room) is tested first and gives actionCode 11. 6 counts as
            // leaving the maze only when the current stage is 21. Everything else gives 1.
            if (pendingKind == 21) {
                actionCode = 11;
            } else if (pendingKind == 6 && stage == 21) {
                gameState = 37;
                GameCanvas.blinkCounter = -1;
                actionCode = 10;
            } else {
                actionCode = 1;
            }
        } else if (eventType == 54 || eventType == 82 || eventType == 86 || eventType == 91 || eventType == 95 || eventType == 100) {
            // actionCode is 30 before the stage checks. In a listed stage, a tile without its own
            // entry keeps 30 with whatever eventId was set before. Only stages not listed reset
            // actionCode to 0.
            actionCode = 30;
            if (stage == 0) {
                if (x == 46 && y == 33) {
                    eventId = 703;
                } else if (x == 1 && y == 43) {
                    eventId = 723;
                } else if (x == 42 && y == 47) {
                    eventId = 704;
                }
            } else if (stage == 1) {
                if (x == 47 && y == 43) {
                    eventId = 701;
                } else if (x == 40 && y == 1) {
                    eventId = 724;
                } else if (x == 3 && y == 1) {
                    eventId = 725;
                }
            } else if (stage == 2) {
                if (x == 43 && y == 47) {
                    eventId = 723;
                }
            } else if (stage == 4) {
                if (x == 8 && y == 38) {
                    eventId = 704;
                } else if (x == 1 && y == 2) {
                    eventId = 701;
                }
            } else if (stage == 6) {
                if (x == 6 && y == 2) {
                    eventId = 701;
                } else if (x == 27 && y == 1) {
                    eventId = 703;
                } else if (x == 14 && y == 29) {
                    eventId = 700;
                } else if (x == 27 && y == 62) {
                    eventId = 702;
                }
            } else if (stage == 9) {
                if (x == 3 && y == 4) {
                    eventId = 704;
                } else if (x == 63 && y == 3) {
                    eventId = 705;
                } else if (x == 67 && y == 43) {
                    eventId = 706;
                }
            } else if (stage == 10) {
                if (x == 2 && y == 2) {
                    eventId = 702;
                } else if (x == 68 && y == 44) {
                    eventId = 708;
                }
            } else if (stage == 12) {
                if (x == 43 && y == 48) {
                    eventId = 715;
                } else if (x == 1 && y == 2) {
                    eventId = 719;
                } else if (x == 48 && y == 4) {
                    eventId = 720;
                }
            } else if (stage == 13) {
                if (x == 2 && y == 42) {
                    eventId = 716;
                } else if (x == 1 && y == 3) {
                    eventId = 722;
                }
            } else if (stage == 14) {
                if (x == 48 && y == 37) {
                    eventId = 720;
                } else if (x == 4 && y == 1) {
                    eventId = 727;
                }
            } else if (stage == 16) {
                if (x == 13 && y == 13) {
                    eventId = 709;
                } else if (x == 55 && y == 1) {
                    eventId = 710;
                } else if (x == 2 && y == 54) {
                    eventId = 706;
                } else if (x == 57 && y == 12) {
                    eventId = 712;
                }
            } else if (stage == 18) {
                if (x == 47 && y == 53) {
                    eventId = 708;
                } else if (x == 3 && y == 3) {
                    eventId = 715;
                }
            } else if (stage == 19) {
                if (x == 41 && y == 2) {
                    eventId = 716;
                } else if (x == 6 && y == 53) {
                    eventId = 710;
                }
            } else if (stage == 46) {
                if (x == 28 && y == 14) {
                    eventId = 716;
                }
            } else {
                actionCode = 0;
            }
        } else if (eventType == -5) {
            if (stage == 1) {
                // Each pickup sets rewardKind only while its extraData slot is 0. The tile is
                // overwritten with -2 below in either case.
                if (x == 9 && y == 48 && extraData[6] == 0) {
                    rewardKind = 16;
                }
            } else if (stage == 13) {
                if (x == 24 && y == 46 && extraData[8] == 0) {
                    rewardKind = 17;
                }
            } else if (stage == 15) {
                if (x == 7 && y == 9) {
                    rewardKind = 7;
                }
            } else if (stage == 19) {
                if (x == 3 && y == 17 && extraData[17] == 0) {
                    rewardKind = 19;
                }
            } else if (stage == 20) {
                if (x == 7 && y == 6) {
                    rewardKind = 7;
                }
            } else if (stage == 22) {
                if (x == 9 && y == 3 && extraData[7] == 0) {
                    rewardKind = 14;
                }
            } else if (stage == 23) {
                if (x == 7 && y == 48 && extraData[14] == 0) {
                    rewardKind = 8;
                }
            } else if (stage == 25) {
                if (x == 1 && y == 43 && extraData[15] == 0) {
                    rewardKind = 10;
                }
            } else if (stage == 28) {
                if (x == 7 && y == 9) {
                    rewardKind = 7;
                }
            } else if (stage == 29) {
                if (x == 40 && y == 48 && extraData[16] == 0) {
                    rewardKind = 18;
                }
            } else if (stage == 44) {
                // Any mismatch returns before the tile is overwritten and before actionCode is
                // set. So in stage 44 only the tile (6, 7) with flags[13] == -1 and stats[15] == 0
                // is consumed.
                if (x != 6 || y != 7 || flags[13] != -1 || stats[15] != 0) {
                    return;
                }
                rewardKind = 6;
            } else if (stage == 50) {
                // Stages 50 and 51 ignore x and y. rankA is only raised to 4 here, never lowered,
                // so a value above 4 is kept.
                rewardKind = 5;
                if (rankA < 4) {
                    rankA = 4;
                }
            } else if (stage == 51) {
                rewardKind = 5;
                if (rankB < 1) {
                    rankB = 1;
                }
            } else if (stage == 59) {
                if (x == 7 && y == 11 && stats[10] == 0) {
                    rewardKind = 11;
                }
            } else if (stage == 60) {
                if (x == 3 && y == 6 && stats[0] == 3) {
                    rewardKind = 7;
                } else if (x == 11 && y == 6 && stats[14] == 0) {
                    rewardKind = 13;
                }
            }
            // This runs for every stage in this group, including stages with no rule and tiles
            // whose condition failed. Only the stage 44 early return skips it. The touched tile
            // becomes -2, and rewardKind keeps its earlier value when nothing above matched. tiles
            // is indexed [y][x].
            tiles[y][x] = -2;
            actionCode = 12;
        } else if (eventType == 104 || eventType == 105) {
            // four floor switches; the gate opens only while all of them are on
            if (eventType == 104) {
                // Code 104 is a switch that is off and 105 one that is on; each touch flips the
                // tile to the other code. A coordinate other than the four listed still flips, but
                // collected does not change. There is no stage check, so this applies wherever
                // these codes appear.
                tiles[y][x] = 105;
                if (x == 5 && y == 1) {
                    collected[0] = true;
                } else if (x == 44 && y == 1) {
                    collected[1] = true;
                } else if (x == 6 && y == 45) {
                    collected[2] = true;
                } else if (x == 43 && y == 45) {
                    collected[3] = true;
                }
            } else {
                tiles[y][x] = 104;
                if (x == 5 && y == 1) {
                    collected[0] = false;
                } else if (x == 44 && y == 1) {
                    collected[1] = false;
                } else if (x == 6 && y == 45) {
                    collected[2] = false;
                } else if (x == 43 && y == 45) {
                    collected[3] = false;
                }
            }
            // This is rechecked after every flip. Turning any one switch off sets the two gate
            // tiles, row 33 at columns 24 and 25, back to -88. progress is set to 23, not raised,
            // each time the set becomes complete.
            if (collected[0] && collected[1] && collected[2] && collected[3]) {
                tiles[33][24] = 39;
                tiles[33][25] = 39;
                progress = 23;
            } else {
                tiles[33][24] = -88;
                tiles[33][25] = -88;
            }
            actionCode = 12;
        } else if (eventType == 62 || eventType == 84 || eventType == 88 || eventType == 93 || eventType == 97 || eventType == 102) {
            // The tile takes the code one below the event type: 84 becomes 83, and 102 becomes
            // 101. The codes here and in the next group pair up one apart: 62/63, 84/85, 88/89,
            // 93/94, 97/98, 102/103.
            tiles[y][x] = (byte) (eventType - 1);
            actionCode = 12;
            GameCanvas.tileFlashTimer = 15;
            adjustSkillEnergy(1, false);
            restoreHealth(2);
        } else if (eventType == 63 || eventType == 85 || eventType == 89 || eventType == 94 || eventType == 98 || eventType == 103) {
            // Only two tiles in this group raise a text event. Everywhere else actionCode and
            // eventId keep their earlier values.
            if (stage == 27) {
                if (x == 22 && y == 4) {
                    actionCode = 30;
                    eventId = 713;
                }
            } else if (stage == 22 && x == 11 && y == 9) {
                actionCode = 30;
                eventId = 726;
            }
        } else {
            if (stage == 4) {
                if (x >= 18 && x <= 21 && y == 7 && progress == 64) {
                    actionCode = 59;
                }
            } else if (stage == 6) {
                if (x == 18 && (y == 11 || y == 10) && gameState == 0 && progress < 4) {
                    actionCode = 33;
                }
            } else if (stage == 7) {
                // Stage 7 text events fall into progress bands: up to 9, 10 to 62, and 63 or more.
                // The last band keeps four tiles plus (14, 5), which fires only at exactly 63.
                if (progress <= 9) {
                    if (x == 5 && y == 15) {
                        actionCode = 30;
                        eventId = 405;
                    } else if (x == 24 && y == 24) {
                        actionCode = 30;
                        eventId = 401;
                    } else if (x == 13 && y == 7) {
                        actionCode = 30;
                        eventId = 404;
                    } else if (x == 16 && y == 7) {
                        actionCode = 30;
                        // progress of 0 or less gives 410; 1 to 9 gives 416.
                        if (progress < 1) {
                            eventId = 410;
                        } else {
                            eventId = 416;
                        }
                    } else if (x == 2 && y == 20) {
                        actionCode = 30;
                        eventId = 403;
                    } else if (x == 27 && y == 20) {
                        actionCode = 30;
                        eventId = 402;
                    } else if (x == 25 && y == 6) {
                        actionCode = 30;
                        eventId = 418;
                    } else if (x == 2 && y == 15) {
                        actionCode = 30;
                        eventId = 406;
                    } else if (x == 27 && y == 15) {
                        actionCode = 30;
                        eventId = 408;
                    } else if (x == 2 && y == 24) {
                        actionCode = 30;
                        eventId = 414;
                    } else if (x == 19 && y == 13) {
                        actionCode = 30;
                        eventId = 446;
                    } else if (x == 15 && y == 24) {
                        actionCode = 30;
                        eventId = 447;
                    }

                    // This is checked after the chain above and independently of it. Its tiles lie
                    // on rows 4 and 5, which the chain does not use, so nothing set above is
                    // overwritten.
                    if (progress == 6) {
                        if ((x == 13 || x == 14 || x == 15 || x == 16) && y == 5) {
                            actionCode = 30;
                            eventId = 11;
                        }
                    } else if (progress < 6 && x == 14 && y == 4) {
                        actionCode = 30;
                        eventId = 400;
                    }
                } else if (progress > 9 && progress < 63) {
                    if (x == 5 && y == 15) {
                        actionCode = 30;
                        eventId = 405;
                    } else if (x == 24 && y == 24) {
                        actionCode = 30;
                        eventId = 401;
                    } else if (x == 2 && y == 20) {
                        actionCode = 30;
                        eventId = 403;
                    } else if (x == 27 && y == 20) {
                        actionCode = 30;
                        eventId = 402;
                    } else if (x == 25 && y == 6) {
                        actionCode = 30;
                        eventId = 418;
                    } else if (x == 2 && y == 15) {
                        actionCode = 30;
                        eventId = 406;
                    } else if (x == 27 && y == 15) {
                        actionCode = 30;
                        eventId = 408;
                    } else if (x == 2 && y == 24) {
                        actionCode = 30;
                        eventId = 414;
                    }
                } else if (x == 14 && y == 5 && progress == 63) {
                    actionCode = 30;
                    eventId = 73;
                } else if (x == 25 && y == 6) {
                    actionCode = 30;
                    eventId = 418;
                } else if (x == 2 && y == 15) {
                    actionCode = 30;
                    eventId = 406;
                } else if (x == 27 && y == 15) {
                    actionCode = 30;
                    eventId = 408;
                } else if (x == 2 && y == 24) {
                    actionCode = 30;
                    eventId = 414;
                }
            } else if (stage == 9) {
                if ((x == 4 || x == 5) && y == 2 && progress == 8) {
                    actionCode = 30;
                    eventId = 13;
                } else if ((x == 4 || x == 5 || x == 6) && y == 3 && progress == 9) {
                    actionCode = 30;
                    eventId = 14;
                }
            } else if (stage == 10) {
                if (progress == 15) {
                    if ((x == 1 || x == 2) && (y == 3 || y == 4 || y == 5)) {
                        actionCode = 42;
                    }
                } else if (progress == 25 && (x == 12 || x == 13 || x == 14) && y == 3) {
                    actionCode = 45;
                }
            } else if (stage == 12) {
                // Each trigger advances progress, so the two fire once each and in order. First 60
                // to 61 on the edge tiles, then 61 to 62 at (38, 30).
                if (x == 48 && (y == 5 || y == 6) && progress == 60) {
                    progress = 61;
                    actionCode = 57;
                } else if (x == 38 && y == 30 && progress == 61) {
                    progress = 62;
                    actionCode = 58;
                }
            } else if (stage == 13) {
                if ((x == 4 || x == 5) && y == 8 && progress < 55) {
                    actionCode = 54;
                }
            } else if (stage == 14) {
                if (x == 47 && y == 39 && stats[10] == 0) {
                    actionCode = 30;
                    eventId = 38;
                }
            } else if (stage == 16) {
                // Each tile here has its own progress or rank limit. Once progress passes it, the
                // trigger no longer fires.
                if (x == 2 && (y == 55 || y == 56 || y == 57) && progress <= 26) {
                    actionCode = 46;
                } else if ((x == 18 || x == 19 || x == 20) && y == 32 && progress < 32) {
                    actionCode = 48;
                } else if (x == 19 && y == 23 && progress == 32 && flags[7] == -3) {
                    actionCode = 49;
                } else if ((x == 10 || x == 11 || x == 12) && y == 14 && rankA < 2) {
                    actionCode = 50;
                } else if (x == 44 && y == 25 && flags[9] == -3) {
                    actionCode = 51;
                }
            } else if (stage == 18) {
                if ((x == 44 || x == 45 || x == 46) && y == 53 && progress < 35) {
                    actionCode = 52;
                } else if ((x == 35 || x == 36) && y == 50 && progress < 36) {
                    actionCode = 53;
                }
            } else if (stage == 21) {
                // This applies only in maze room 9. rankA of 0 picks event 40; any other value
                // picks 46.
                if (mazeRoom == 9 && x == 7 && y == 7) {
                    actionCode = 30;
                    if (rankA == 0) {
                        eventId = 40;
                    } else {
                        eventId = 46;
                    }
                }
            } else if (stage == 35) {
                // progress moves from 12 to 13 once. At 13 nothing in this stage fires until
                // progress reaches 14.
                if (progress == 12) {
                    if ((x == 14 || x == 15 || x == 16) && y == 14) {
                        progress = 13;
                        actionCode = 13;
                    }
                } else if (progress >= 14) {
                    if (x == 22 && y == 9) {
                        actionCode = 30;
                        eventId = 418;
                    } else if (x == 5 && y == 8) {
                        actionCode = 30;
                        eventId = 408;
                    } else if (x == 8 && y == 27) {
                        actionCode = 30;
                        eventId = 414;
                    } else if (x == 15 && y == 7 && flags[4] == -3) {
                        actionCode = 30;
                        eventId = 17;
                    } else if (x == 26 && y == 6) {
                        actionCode = 30;
                        eventId = 406;
                    } else if (x == 7 && y == 16) {
                        actionCode = 30;
                        eventId = 422;
                    } else if (x == 26 && y == 25 && flags[5] == -3) {
                        actionCode = 30;
                        eventId = 428;
                    } else if (x == 9 && y == 23) {
                        actionCode = 30;
                        eventId = 421;
                    } else if (x == 3 && y == 25) {
                        actionCode = 30;
                        eventId = 426;
                    } else if (x == 23 && y == 23) {
                        actionCode = 30;
                        eventId = 425;
                    } else if (x == 27 && y == 10) {
                        actionCode = 30;
                        eventId = 423;
                    } else if (x == 4 && y == 11) {
                        actionCode = 30;
                        eventId = 424;
                    }
                }
            } else if (stage == 44) {
                // The same tile gives event 32 or 33 depending on flags[13]; any other value does
                // nothing.
                if (x == 9 && y == 8 && flags[13] == -3) {
                    actionCode = 30;
                    eventId = 32;
                } else if (x == 9 && y == 8 && flags[13] == 1) {
                    actionCode = 30;
                    eventId = 33;
                }
            } else if (stage == 45) {
                if (x == 19 && y == 28) {
                    actionCode = 30;
                    eventId = 418;
                } else if (x == 8 && y == 27) {
                    actionCode = 30;
                    eventId = 408;
                } else if (x == 1 && y == 11) {
                    actionCode = 30;
                    eventId = 414;
                } else if (x == 5 && y == 32) {
                    actionCode = 30;
                    eventId = 406;
                } else if (x == 18 && y == 33) {
                    // flags[9] == -3 takes priority over stats[6]. A negative stats[6] matches
                    // neither later test, so actionCode and eventId stay unchanged.
                    if (flags[9] == -3) {
                        actionCode = 30;
                        eventId = 56;
                    } else if (stats[6] == 0) {
                        actionCode = 30;
                        eventId = 58;
                    } else if (stats[6] > 0) {
                        actionCode = 30;
                        eventId = 57;
                    }
                } else if (x == 21 && y == 6) {
                    // This follows the same order as above with flags[10] and stats[5]. A negative
                    // stats[5] sets nothing.
                    if (flags[10] == -3) {
                        actionCode = 30;
                        eventId = 430;
                    } else if (stats[5] == 0) {
                        actionCode = 30;
                        eventId = 443;
                    } else if (stats[5] > 0) {
                        actionCode = 30;
                        eventId = 442;
                    }
                } else if (x == 4 && y == 5 && flags[20] != -1) {
                    actionCode = 30;
                    eventId = 431;
                } else if (x == 15 && y == 8) {
                    actionCode = 30;
                    eventId = 435;
                } else if (x == 5 && y == 19) {
                    actionCode = 30;
                    eventId = 434;
                } else if (x == 14 && y == 20) {
                    actionCode = 30;
                    eventId = 436;
                } else if (x == 12 && y == 34) {
                    actionCode = 30;
                    eventId = 437;
                } else if (x == 8 && y == 12) {
                    actionCode = 30;
                    eventId = 438;
                } else if (x == 19 && y == 15 && flags[5] == 0) {
                    actionCode = 30;
                    eventId = 439;
                }
            } else if (stage == 46) {
                if (x == 15 && y == 16) {
                    actionCode = 30;
                    eventId = 418;
                } else if (x == 8 && y == 6) {
                    actionCode = 30;
                    eventId = 408;
                } else if (x == 16 && y == 5) {
                    actionCode = 30;
                    eventId = 414;
                } else if (x == 5 && y == 9) {
                    actionCode = 30;
                    eventId = 406;
                } else if (x == 7 && y == 22 && progress < 60) {
                    // Any flags[13] other than -3 or 0 sets actionCode to 0 rather than leaving
                    // it.
                    if (flags[13] == -3) {
                        actionCode = 30;
                        eventId = 444;
                    } else if (flags[13] == 0) {
                        actionCode = 30;
                        eventId = 445;
                    } else {
                        actionCode = 0;
                    }
                }
            } else if (stage == 47) {
                if (x == 24 && y == 23) {
                    actionCode = 30;
                    eventId = 418;
                } else if (x == 5 && y == 25) {
                    actionCode = 30;
                    eventId = 408;
                } else if (x == 11 && y == 13) {
                    actionCode = 30;
                    eventId = 414;
                } else if (x == 6 && y == 14) {
                    actionCode = 30;
                    eventId = 406;
                } else if (x == 3 && y == 6) {
                    actionCode = 30;
                    eventId = 448;
                } else if (x == 14 && y == 8) {
                    actionCode = 30;
                    eventId = 449;
                } else if (x == 25 && y == 10) {
                    actionCode = 30;
                    eventId = 450;
                }
            } else if (stage == 52) {
                if (x == 7 && y == 16 && rankA == 2) {
                    actionCode = 30;
                    eventId = 53;
                }
            } else if (stage == 53) {
                // Sets rewardKind 12 and actionCode 40 for this tile with no progress check.
                if (x == 7 && y == 6) {
                    actionCode = 40;
                    rewardKind = 12;
                }
            } else if (stage == 60) {
                // Fires on the three tiles of row 11 while progress is below 70.
                if ((x == 6 || x == 7 || x == 8) && y == 11 && progress < 70) {
                    actionCode = 30;
                    eventId = 76;
                }
            }
        }
    }
	static boolean finished;
	static byte dirX;
	static int heroLevel;
	static byte blinkTimer;

	/**
	 * With reset, skillEnergy is set rather than added to. It never exceeds 8.
	 */
	void adjustSkillEnergy(int amount, boolean reset) {
		if (reset) skillEnergy = amount;
		else skillEnergy += amount;
		if (skillEnergy > 8) skillEnergy = 8;

		drawSkillEnergyIcons(true, viewWidth - 48 + 1, 9, hudGraphics);

		// A failure drawing the skill icons is ignored, so the level change still holds.
		try {
			drawSkillIcons(hudGraphics);
		} catch (Exception e) {
		}
	}

	void restoreHealth(int amount) {
		// Health rises only while below healthCap, and is clamped there.
		if (player.health < healthCap) {
			player.health += amount;
			if (player.health > healthCap) player.health = healthCap;
		}
		drawHealthIcons(true, 25, 9, hudGraphics);
	}

	void awardKill(UnitStats u) {
		soulCount += u.reward / 2;
		if (extraData[18] == 5) {
			if (GameCanvas.randomInt(0, 2) == 0) restoreHealth(1);
		} else {
			if (extraData[18] == 7 && GameCanvas.randomInt(0, 2) == 0) adjustSkillEnergy(1, false);
		}

		// Damage fills experience only while the sum stays below nextLevelExperience. Reaching it levels up
		// and drops the leftover, since experience restarts at 0.
		if (experience + u.reward < nextLevelExperience) {
			experience += u.reward;
			// Every 60 points of dealt damage restore one health.
			dirX += u.reward;
			if (dirX > 60) {
				restoreHealth(1);
				dirX = 0;
			}
		} else {
			experience = 0;
			heroLevel++;
			skillPoints++;
			// heroLevel is checked after its increment: nextLevelExperience doubles through the seventh
			// level-up (100 → 200), then grows by half (100 → 150).
			if (heroLevel < 8) nextLevelExperience *= 2;
			else nextLevelExperience += nextLevelExperience / 2;
			blinkTimer = 0;
			// Adding healthCap fills health to its cap.
			restoreHealth(healthCap);
			actionCode = 60;
		}
		drawExperienceBar();

		if (stage == 9) {
			if (u.type == 43 && flags[6] >= 0 && stats[4] < 9) {
				stats[4]++;
				flags[6] = stats[4];
			}
		} else if (stage == 15) {
			if (u.visible) {
				finished = true;
				progress = 60;
				flags[14] = -1;
				tiles[9][7] = -5;
				tiles[14][7] = 53;
				player.tileX = 120;
				player.tileY = 184;
				actionCode = 12;
				phase = 3;
				GameCanvas.frameCounter2 = 0;
			}
		} else if (stage == 16) {
			if (u.type == 16) {
				timer--;
				if (timer == 0) {
					tiles[26][19] = 39;
					tiles[27][19] = 39;
					actionCode = 12;
				}
			} else if (u.type == 26 && flags[9] >= 0) {
				if (stats[6] < 9) stats[6]++;
			} else if (u.type == 45 && flags[10] >= 0) {
				if (stats[5] < 9) stats[5]++;
			}
		} else if (stage == 17) {
			// activeCount 0 means the wave is cleared; each clear moves progress from 27 to 28,
			// then 29, then 30.
			if (activeCount == 0) {
				if (progress == 27) {
					tiles[15][13] = 49;
					tiles[16][13] = -17;
					tiles[17][13] = -17;
					tiles[18][24] = -17;
					tiles[18][25] = -17;
					tiles[19][24] = -17;
					tiles[19][25] = -17;
					progress = 28;
					actionCode = 12;
				} else if (progress == 28) {
					tiles[18][24] = -17;
					tiles[18][25] = -17;
					tiles[19][24] = -17;
					tiles[19][25] = -17;
					tiles[11][24] = -17;
					tiles[11][25] = -17;
					tiles[12][24] = -17;
					tiles[12][25] = -17;
					progress = 29;
					actionCode = 12;
				} else if (progress == 29) {
					tiles[3][14] = 51;
					tiles[4][14] = -17;
					tiles[5][14] = -17;
					tiles[11][24] = -17;
					tiles[11][25] = -17;
					tiles[12][24] = -17;
					tiles[12][25] = -17;
					progress = 30;
					actionCode = 12;
				}
			}
		} else if (stage == 20) {
			if (u.visible) {
				finished = true;
				GameCanvas.mode = 10;
				pendingState = 30;
				eventId = 65;
				progress = 45;
			}
		} else if (stage == 28) {
			// delay counts calls after the unit's health reaches 0. After frameDelay of them (5)
			// the type becomes 114, and the stage-end block below runs in the same call.
			if (u.health <= 0) delay++;

			if (delay == frameDelay) {
				u.type = 114;
				delay = 0;
			}

			if (u.type == 114) {
				finished = true;
				progress = 25;
				flags[4] = -1;
				tiles[9][7] = -5;
				tiles[13][7] = 53;
				player.tileX = 120;
				player.tileY = 184;
				actionCode = 12;
				phase = 3;
				GameCanvas.frameCounter2 = 0;
			}
		} else if (stage == 35) {
			timer--;
			if (timer == 0) {
				progress = 14;
				actionCode = 43;
			}
		} else if (stage == 43) {
			if (u.visible) {
				timer--;
				if (timer == 0) {
					finished = true;
					GameCanvas.mode = 10;
					pendingState = 30;
					eventId = 62;
					progress = 39;
				}
			}
		} else if (stage == 32) {
			if (u.visible) {
				rankA = 5;
				GameCanvas.mode = 12;
				pendingState = 30;
				eventId = 55;
				finished = true;
			}
		} else if (stage == 59) {
			if (u.visible) {
				rankA = 7;
				finished = true;
				tiles[11][7] = -5;
				tiles[15][7] = 28;
				player.tileX = 120;
				player.tileY = 200;
				actionCode = 12;
				phase = 3;
				GameCanvas.frameCounter2 = 0;
			}
		} else if (stage == 62) {
			if (u.visible) actionCode = 63;
		}

		// Cleared last so the visible checks above fire once for this unit.
		if (u.visible) u.visible = false;
	}

	/**
	 * Marks the unit dead before awardKill. activeCount never drops below zero.
	 */
	void killSprite(UnitStats u) {
		u.index = 100;
		u.state = 0;
		u.health = 0;
		if (activeCount > 0) activeCount--;
		awardKill(u);
	}

	// エネミー更新
	void resetEnemies(boolean force) {
		activeCount = 0;
		for (int i = 0; i < sprites.length; i++) {
			if (!force && sprites[i].visible) {
				activeCount = 1;
			} else {
				sprites[i].init(0, 101, -3, 0, 0, false, 0);
				sprites[i].health = 0;
			}
		}
	}

	// 移動
	void moveSprite(UnitStats u) {
		// posX and posY hold a direction code: -1 up, -2 down, -3 left, -4 right, matching the
		// sign of the dy or dx each code sets.
		int dx = 0, dy = 0, orient = u.posX;
		boolean bit0 = true, bit1 = true, bit2 = true;
		int steps = 1;

		// Frozen units drift along posY. State 0 takes two probes (10 px each when extraData[18]
		// is 3), state 1 moves backwards and state 2 forwards one pixel.
		if (u.frozen) {
			if (u.state == 0) {
				if (extraData[18] == 3) {
					if (u.posY == -1) dy = -10;
					else if (u.posY == -2) dy = 10;
					else if (u.posY == -3) dx = -10;
					else if (u.posY == -4) dx = 10;
				} else {
					if (u.posY == -1) dy = -1;
					else if (u.posY == -2) dy = 1;
					else if (u.posY == -3) dx = -1;
					else if (u.posY == -4) dx = 1;
				}
				steps = 2;
				// Type 80 never moves, whether frozen or not.
				if (u.type == 80) {
					steps = 1;
					dy = dx = 0;
				}
			} else if (u.state == 1) {
				if (u.posY == -1) dy = 1;
				else if (u.posY == -2) dy = -1;
				else if (u.posY == -3) dx = 1;
				else if (u.posY == -4) dx = -1;
			} else if (u.state == 2) {
				if (u.posY == -1) dy = -1;
				else if (u.posY == -2) dy = 1;
				else if (u.posY == -3) dx = -1;
				else if (u.posY == -4) dx = 1;
			}
			orient = u.posY;
		} else {
			// Unfrozen units probe ahead by their size plus the pivot along posX.
			if (u.posX == -1) dy = -u.size - u.pivotY;
			else if (u.posX == -2) dy = u.size + u.pivotY;
			else if (u.posX == -3) dx = -u.size - u.pivotX;
			else if (u.posX == -4) dx = u.size + u.pivotX;

			// When updateAttack refuses, the unit is parked 16 px from the player on the side
			// opposite its heading, and no tile test runs.
			if (!updateAttack(dx, dy, u) && u.type != 80) {
				if (u.posX == -1) u.tileY = player.tileY + 16;
				else if (u.posX == -2) u.tileY = player.tileY - 16;
				else if (u.posX == -3) u.tileX = player.tileX + 16;
				else if (u.posX == -4) u.tileX = player.tileX - 16;
				return;
			}

			if (u.index == 90) return;
			if (!isFreeOfSprites(dx, dy, u)) return;
		}

		if (u.type == 80) return;

		// Each pass probes three points across the leading edge: one pivot to the left or above,
		// the center, and one pivot to the right or below. A true bit lets the unit advance there.
		for (int i = 0; i < steps; i++) {
			if (orient == -1) {
				if (u.category == 0) {
					bit0 = isPathOpen(u.tileX + dx - u.pivotX, u.tileY + dy, u);
					bit1 = isPathOpen(u.tileX + dx, u.tileY + dy, u);
					bit2 = isPathOpen(u.tileX + dx + u.pivotX, u.tileY + dy, u);
				} else {
					byte t0 = tileAt(u.tileX + dx - u.pivotX, u.tileY + dy);
					if (t0 == 127 || t0 == -126) bit0 = false;
					t0 = tileAt(u.tileX + dx, u.tileY + dy);
					if (t0 == 127 || t0 == -126) bit1 = false;
					t0 = tileAt(u.tileX + dx + u.pivotX, u.tileY + dy);
					if (t0 == 127 || t0 == -126) bit2 = false;
				}

				if (bit0 && bit1 && bit2) {
					// The full move, plus the pivot, applies only for the unfrozen heading, where
					// orient equals posX.
					if (orient == u.posX) u.tileY += (dy + u.pivotY);
					else u.tileY += dy;
				} else if (bit0 && bit1 || bit2 && bit1) {
					dx = tileColumn(u.tileX) * 16 + u.pivotX;
					u.tileX = dx;
				} else if (bit0) {
					dx = (tileColumn(u.tileX) - 1) * 16 + u.pivotX;
					u.tileX = dx;
				} else if (bit2) {
					dx = (tileColumn(u.tileX) + 1) * 16 + u.pivotX;
					u.tileX = dx;
				} else {
					dy = tileRow(u.tileY) * 16 + u.pivotY + 1;
					u.tileY = dy;
					u.alive = false;
				}
			} else if (orient == -2) {
				if (u.category == 0) {
					bit0 = isPathOpen(u.tileX + dx - u.pivotX, u.tileY + dy, u);
					bit1 = isPathOpen(u.tileX + dx, u.tileY + dy, u);
					bit2 = isPathOpen(u.tileX + dx + u.pivotX, u.tileY + dy, u);
				} else {
					byte t0 = tileAt(u.tileX + dx - u.pivotX, u.tileY + dy);
					if (t0 == 127 || t0 == -126) bit0 = false;
					t0 = tileAt(u.tileX + dx, u.tileY + dy);
					if (t0 == 127 || t0 == -126) bit1 = false;
					t0 = tileAt(u.tileX + dx + u.pivotX, u.tileY + dy);
					if (t0 == 127 || t0 == -126) bit2 = false;
				}

				if (bit0 && bit1 && bit2) {
					if (orient == u.posX) u.tileY += (dy - u.pivotY);
					else u.tileY += dy;
				} else if (bit0 && bit1 || bit2 && bit1) {
					dx = tileColumn(u.tileX) * 16 + u.pivotX;
					u.tileX = dx;
				} else if (bit0) {
					dx = (tileColumn(u.tileX) - 1) * 16 + u.pivotX;
					u.tileX = dx;
				} else if (bit2) {
					dx = (tileRow(u.tileX) + 1) * 16 + u.pivotX;
					u.tileX = dx;
				} else {
					dy = (tileColumn(u.tileY) + 1) * 16 - u.pivotY - 1;
					u.tileY = dy;
					u.alive = false;
				}
			} else if (orient == -3) {
				if (u.category == 0) {
					bit0 = isPathOpen(u.tileX + dx, u.tileY + dy - u.pivotY, u);
					bit1 = isPathOpen(u.tileX + dx, u.tileY + dy, u);
					bit2 = isPathOpen(u.tileX + dx, u.tileY + dy + u.pivotY, u);
				} else {
					byte t0 = tileAt(u.tileX + dx, u.tileY + dy - u.pivotY);
					if (t0 == 127 || t0 == -126) bit0 = false;
					t0 = tileAt(u.tileX + dx, u.tileY + dy);
					if (t0 == 127 || t0 == -126) bit1 = false;
					t0 = tileAt(u.tileX + dx, u.tileY + dy + u.pivotY);
					if (t0 == 127 || t0 == -126) bit2 = false;
				}

				if (bit0 && bit1 && bit2) {
					if (orient == u.posX) u.tileX += (dx + u.pivotX);
					else u.tileX += dx;
				} else if (bit0 && bit1) {
					dy = (tileRow(u.tileY) + 1) * 16 - u.pivotY - 1;
					u.tileY = dy;
				} else if (bit0) {
					dy = tileRow(u.tileY) * 16 - u.pivotY - 1;
					u.tileY = dy;
				} else if (bit2 && bit1) {
					dy = tileRow(u.tileY) * 16 + u.pivotY;
					u.tileY = dy;
				} else if (bit2) {
					dy = (tileRow(u.tileY) + 1) * 16 + u.pivotY;
					u.tileY = dy;
				} else {
					if (orient == u.posX) {
						dx = tileColumn(u.tileX) * 16 + u.pivotX;
						u.tileX = dx;
						u.alive = false;
						u.tileX = dx;
						u.alive = false;
					} else {
						u.tileX = tileColumn(u.tileX) * 16 + u.pivotX;
						u.alive = false;
						return;
					}
				}
			} else if (orient == -4) {
				if (u.category == 0) {
					bit0 = isPathOpen(u.tileX + dx, u.tileY + dy - u.pivotY, u);
					bit1 = isPathOpen(u.tileX + dx, u.tileY + dy, u);
					bit2 = isPathOpen(u.tileX + dx, u.tileY + dy + u.pivotY, u);
				} else {
					byte t0 = tileAt(u.tileX + dx, u.tileY + dy - u.pivotY);
					if (t0 == 127 || t0 == -126) bit0 = false;
					t0 = tileAt(u.tileX + dx, u.tileY + dy);
					if (t0 == 127 || t0 == -126) bit1 = false;
					t0 = tileAt(u.tileX + dx, u.tileY + dy + u.pivotY);
					if (t0 == 127 || t0 == -126) bit2 = false;
				}

				if (bit0 && bit1 && bit2) {
					if (orient == u.posX) u.tileX += (dx - u.pivotX);
					else u.tileX += dx;
				} else if (bit0 && bit1) {
					dy = (tileRow(u.tileY) + 1) * 16 - u.pivotY - 1;
					u.tileY = dy;
				} else if (bit0) {
					dy = tileRow(u.tileY) * 16 - u.pivotY - 1;
					u.tileY = dy;
				} else if (bit2 && bit1) {
					dy = tileRow(u.tileY) * 16 + u.pivotY;
					u.tileY = dy;
				} else if (bit2) {
					dy = (tileRow(u.tileY) + 1) * 16 + u.pivotY;
					u.tileY = dy;
				} else {
					dx = (tileColumn(u.tileX) + 1) * 16 - u.pivotX - 1;
					u.tileX = dx;
					u.alive = false;
				}
			}

			// Any second pass probes 15 px further along the heading. Only frozen state 0 asks for
			// two steps.
			if (orient == -1) dy = -15;
			else if (orient == -2) dy = 15;
			else if (orient == -3) dx = -15;
			else if (orient == -4) dx = 15;
		}
	}


    /**
     * Turns the player's direction code into a target offset, then either steps back from a
     * blocked spot or resolves the move against a three-probe collision box. The codes are -1 and
     * -2 for smaller and larger Y, and -3 and -4 for smaller and larger X. Nothing happens unless
     * player.alive is set.
     */
    void stepMove() {
        int deltaX = 0;
        int deltaY = 0;
        int length = 0;
        int rx = 0;
        int ry = 0;

        if (player.alive) {

            if (player.index >= 4 && player.index <= 7) {
                if (player.posX == -1) {
                    deltaY = -player.size - player.pivotY;
                } else if (player.posX == -2) {
                    deltaY = player.size + player.pivotY;
                } else if (player.posX == -3) {
                    deltaX = -player.size - player.pivotX;
                } else if (player.posX == -4) {
                    deltaX = player.size + player.pivotX;
                }

                // Despite its name, length holds the direction code, not a distance; every later
                // branch switches on it.
                length = player.posX;

            } else if (player.index == 24 || player.index == 25) {

                // These indices take a fixed 14-unit step along posY and leave the reverse code in
                // posX, so -1 stores -2 and -3 stores -4.
                if (player.posY == -1) {
                    deltaY = -14;
                    player.posX = -2;
                } else if (player.posY == -2) {
                    deltaY = 14;
                    player.posX = -1;
                } else if (player.posY == -3) {
                    deltaX = -14;
                    player.posX = -4;
                } else if (player.posY == -4) {
                    deltaX = 14;
                    player.posX = -3;
                }
               
                // dirY is only ever set to 1 by resetLongMove in this class, so a move started
                // from a frozen state sets cost to -5.
                if (dirY == 1) {
                    player.offsetY = -5;
                } else {
                    player.offsetY = 0;
                }

                // The direction comes from posY here, not from posX, which now holds the reverse
                // code.
                length = player.posY;

            } else {

                    // Any index/state pair not listed keeps 0, so the offset is the pivot alone.
                    int repeatsPerMove = 0;
                    if ((player.index == 12) && (player.state == 0)) {
                        repeatsPerMove = 0;
                    } else if ((player.index == 12) && (player.state == 1)) {
                        repeatsPerMove = 6;
                    } else if ((player.index == 13) && (player.state == 0)) {
                        repeatsPerMove = 5;
                    } else if ((player.index == 13) && (player.state == 1)) {
                        repeatsPerMove = 4;
                    } else if (player.index == 14) {
                        repeatsPerMove = 14;
                    } else if ((player.index == 15) && (player.state == 0)) {
                        repeatsPerMove = 0;
                    } else if ((player.index == 15) && (player.state == 1)) {
                        repeatsPerMove = 6;
                    } else if ((player.index == 16) && (player.state == 0)) {
                        repeatsPerMove = 5;
                    } else if ((player.index == 16) && (player.state == 1)) {
                        repeatsPerMove = 4;
                    } else if (player.index == 17) {
                        repeatsPerMove = 14;
                    } else if ((player.index == 18) && (player.state == 0)) {
                        repeatsPerMove = 0;
                    } else if ((player.index == 18) && (player.state == 1)) {
                        repeatsPerMove = 6;
                    } else if ((player.index == 19) && (player.state == 0)) {
                        repeatsPerMove = 5;
                    } else if ((player.index == 19) && (player.state == 1)) {
                        repeatsPerMove = 4;
                    } else if (player.index == 20) {
                        repeatsPerMove = 14;
                    } else if ((player.index == 21) && (player.state == 0)) {
                        repeatsPerMove = 0;
                    } else if ((player.index == 21) && (player.state == 1)) {
                        repeatsPerMove = 6;
                    } else if ((player.index == 22) && (player.state == 0)) {
                        repeatsPerMove = 5;
                    } else if ((player.index == 22) && (player.state == 1)) {
                        repeatsPerMove = 4;
                    } else if (player.index == 23) {
                        repeatsPerMove = 14;
                    } else if ((player.index == 28) || (player.index == 29) || (player.index == 30) || (player.index == 31)) {
                        repeatsPerMove = 14;
                    }

                    // The pivot is added on top of the step so the probe lands at the box edge.
                    // For example, repeatsPerMove 6 with pivotY 8 and code -1 gives deltaY -14.
                    if (player.posX == -1) {
                        deltaY = -repeatsPerMove - player.pivotY;
                    } else if (player.posX == -2) {
                        deltaY = repeatsPerMove + player.pivotY;
                    } else if (player.posX == -3) {
                        deltaX = -repeatsPerMove - player.pivotX;
                    } else if (player.posX == -4) {
                        deltaX = repeatsPerMove + player.pivotX;
                    }

                    length = player.posX;
            }

            // This fires the event of the tile at the target before any collision adjustment, so
            // a tile the player never reaches still acts.
            handleEvent(this.tileAt(player.tileX + deltaX, player.tileY + deltaY), this.tileColumn(player.tileX + deltaX), this.tileRow(player.tileY + deltaY));

            // When blockers is non-null, walkability alone decides the move and the box probes
            // below are skipped.
            if ((blockers != null) && !this.isFreeOfBlockers(player.tileX + deltaX, player.tileY + deltaY)) {
                // step back towards the start until the spot is walkable
                while (true) {
                    if (length == -1) {
                        deltaY++;
                        if (this.isFreeOfBlockers(player.tileX + deltaX, player.tileY + deltaY) || (deltaY == 0)) {
                            player.tileY = player.tileY + deltaY;
                            moveY = deltaY;
                            break;
                        }
                    } else if (length == -2) {
                        deltaY--;
                        if (this.isFreeOfBlockers(player.tileX + deltaX, player.tileY + deltaY) || (deltaY == 0)) {
                            player.tileY = player.tileY + deltaY;
                            moveY = deltaY;
                            break;
                        }
                    } else if (length == -3) {
                        deltaX++;
                        if (this.isFreeOfBlockers(player.tileX + deltaX, player.tileY + deltaY) || (deltaX == 0)) {
                            player.tileX = player.tileX + deltaX;
                            moveX = deltaX;
                            break;
                        }
                    } else if (length == -4) {
                        deltaX--;
                        if (this.isFreeOfBlockers(player.tileX + deltaX, player.tileY + deltaY) || (deltaX == 0)) {
                            player.tileX = player.tileX + deltaX;
                            moveX = deltaX;
                            break;
                        }
                    }
                } // end of while

            } else /* collision box */ {

                // The probes sit at the target row, at -pivotX, the centre and +pivotX. A
                // direction code outside -1..-4 moves nothing.
                if (length == -1) {

                    boolean ap1 = this.isPathOpen(player.tileX + deltaX - player.pivotX, player.tileY + deltaY, player);
                    boolean ap2 = this.isPathOpen(player.tileX + deltaX, player.tileY + deltaY, player);
                    boolean ap3 = this.isPathOpen(player.tileX + deltaX + player.pivotX, player.tileY + deltaY, player);

                    // When all three probes are true, the pivot cancels and the net step is the
                    // bare distance. For example, deltaY -14 plus pivotY 8 gives a move of -6.
                    if ((ap1 && ap2) && ap3) {
                        player.tileY = player.tileY + deltaY + player.pivotY;
                        moveY = deltaY + player.pivotY;
                    } else if ((ap1 && ap2) || (ap3 && ap2)) {
                        rx = this.tileColumn(player.tileX) * 16 + player.pivotX;
                        deltaX = rx - player.tileX;
                        moveX = deltaX;
                        player.tileX = rx;
                    } else if (ap1) {
                        rx = (this.tileColumn(player.tileX) - 1) * 16 + player.pivotX;
                        deltaX = rx - player.tileX;
                        moveX = deltaX;
                        player.tileX = rx;
                    } else if (ap3) {
                        rx = (this.tileColumn(player.tileX) + 1) * 16 + player.pivotX;
                        deltaX = rx - player.tileX;
                        moveX = deltaX;
                        player.tileX = rx;
                    } else {
                        ry = (this.tileRow(player.tileY) * 16) + player.pivotY + 1;
                        deltaY = ry - (player.tileY);
                        moveY = deltaY;
                        player.tileY = ry;
                    }

                } else if (length == -2) {

                    boolean ap1 = this.isPathOpen(player.tileX + deltaX - player.pivotX, player.tileY + deltaY, player);
                    boolean ap2 = this.isPathOpen(player.tileX + deltaX, player.tileY + deltaY, player);
                    boolean ap3 = this.isPathOpen(player.tileX + deltaX + player.pivotX, player.tileY + deltaY, player);

                    if ((ap1 && ap2) && ap3) {
                        // The pivot is subtracted because it was added into deltaY, leaving the
                        // bare step as the net move.
                        player.tileY = player.tileY + deltaY - player.pivotY;
                        moveY = deltaY - player.pivotY;
                    } else if ((ap1 && ap2) || (ap3 && ap2)) {

                        rx = this.tileColumn(player.tileX) * 16 + player.pivotX;
                        deltaX = rx - player.tileX;
                        moveX = deltaX;
                        player.tileX = rx;

                    } else if (ap1) {
                        rx = (this.tileColumn(player.tileX) - 1) * 16 + player.pivotX;
                        deltaX = rx - player.tileX;
                        moveX = deltaX;
                        player.tileX = rx;
                    } else if (ap3) {
                        rx = (this.tileColumn(player.tileX) + 1) * 16 + player.pivotX;
                        deltaX = rx - player.tileX;
                        moveX = deltaX;
                        player.tileX = rx;
                    } else {
                        ry = (this.tileRow(player.tileY) + 1) * 16 - player.pivotY - 1;
                        deltaY = ry - (player.tileY);
                        moveY = deltaY;
                        player.tileY = ry;
                    }

                } else if (length == -3) {

                    // Horizontal moves probe the target column at -pivotY, the centre and +pivotY.
                    // Any side snap changes Y only.
                    boolean ap1 = this.isPathOpen(player.tileX + deltaX, player.tileY + deltaY - player.pivotY, player);
                    boolean ap2 = this.isPathOpen(player.tileX + deltaX, player.tileY + deltaY, player);
                    boolean ap3 = this.isPathOpen(player.tileX + deltaX, player.tileY + deltaY + player.pivotY, player);

                    if ((ap1 && ap2) && ap3) {
                        player.tileX = player.tileX + deltaX + player.pivotX;
                        moveX = deltaX + player.pivotX;
                    } else if (ap1 && ap2) {

                        // When the upper pair is true, Y snaps to (row + 1) * 16 - pivotY - 1. Row
                        // 3 with pivotY 5 gives 58.
                        ry = (this.tileRow(player.tileY) + 1) * 16 - player.pivotY - 1;
                        deltaY = ry - (player.tileY);
                        moveY = deltaY;
                        player.tileY = ry;

                    } else if (ap1) {

                        ry = (this.tileRow(player.tileY)) * 16 - player.pivotY - 1;
                        deltaY = ry - (player.tileY);
                        moveY = deltaY;
                        player.tileY = ry;

                    } else if (ap3 && ap2) {

                        // When the lower pair is true, Y snaps to row * 16 + pivotY.
                        ry = (this.tileRow(player.tileY) * 16) + player.pivotY;
                        deltaY = ry - (player.tileY);
                        moveY = deltaY;
                        player.tileY = ry;

                    } else if (ap3) {

                        ry = (this.tileRow(player.tileY) + 1) * 16 + player.pivotY;
                        deltaY = ry - (player.tileY);
                        moveY = deltaY;
                        player.tileY = ry;

                    } else {

                        // When no probe is true, X snaps to column * 16 + pivotX and the forward
                        // step is dropped.
                        rx = this.tileColumn(player.tileX) * 16 + player.pivotX;
                        deltaX = rx - player.tileX;
                        moveX = deltaX;
                        player.tileX = rx;
                    }

                } else if (length == -4) {

                    boolean ap1 = this.isPathOpen(player.tileX + deltaX, player.tileY + deltaY - player.pivotY, player);
                    boolean ap2 = this.isPathOpen(player.tileX + deltaX, player.tileY + deltaY, player);
                    boolean ap3 = this.isPathOpen(player.tileX + deltaX, player.tileY + deltaY + player.pivotY, player);

                    if ((ap1 && ap2) && ap3) {
                        player.tileX = player.tileX + deltaX - player.pivotX;
                        moveX = deltaX - player.pivotX;
                    } else if (ap1 && ap2) {

                        ry = (this.tileRow(player.tileY) + 1) * 16 - player.pivotY - 1;
                        deltaY = ry - (player.tileY);
                        moveY = deltaY;
                        player.tileY = ry;

                    } else if (ap1) {

                        ry = (this.tileRow(player.tileY)) * 16 - player.pivotY - 1;
                        deltaY = ry - (player.tileY);
                        moveY = deltaY;
                        player.tileY = ry;

                    } else if (ap3 && ap2) {

                        ry = (this.tileRow(player.tileY) * 16) + player.pivotY;
                        deltaY = ry - (player.tileY);
                        moveY = deltaY;
                        player.tileY = ry;

                    } else if (ap3) {

                        ry = (this.tileRow(player.tileY) + 1) * 16 + player.pivotY;
                        deltaY = ry - (player.tileY);
                        moveY = deltaY;
                        player.tileY = ry;

                    } else {

                        // Toward larger X the blocked snap uses the far edge, (column + 1) * 16 -
                        // pivotX - 1. Column 2 with pivotX 6 gives 41.
                        rx = (this.tileColumn(player.tileX) + 1) * 16 - player.pivotX - 1;
                        deltaX = rx - player.tileX;
                        moveX = deltaX;
                        player.tileX = rx;

                    }

                } // end of collision box
            }
        }
    }


    /* turn a frozen player back into a moving one, then step and scroll */
    void resetLongMove() {

        // alive must be true before stepMove runs, because stepMove does nothing otherwise.
        if (player.frozen) {

            player.alive = true;

            // A running blink countdown is kept; a new one starts only from 0.
            if (blinkTimer == 0) {
                if (extraData[19] == 13) {
                    blinkTimer = 20;
                } else {
                    blinkTimer = 10;
                }
            }
            dirY = 1;

            // Codes -1 and -4 pick index 24, and -2 and -3 pick 25. Any other posY leaves index
            // unchanged, so stepMove then uses the table branch.
            if (player.posY == -1) {
                player.index = 24;
            } else if (player.posY == -2) {
                player.index = 25;
            } else if (player.posY == -3) {
                player.index = 25;
            } else if (player.posY == -4) {
                player.index = 24;
            }

            player.state = 0;
            player.frozen = false;
        }

        // Scrolling follows the step so it sees the moveX and moveY just written.
        stepMove();
        updateScroll();
    }

    /**
     * Per-frame enemy update chosen by sprites[k].category. Categories 0, 1 and 3 end with moveSprite.
     * Category 4 moves itself and returns early. Other categories only get moveSprite.
     */

	// ENEMY ATTACK
	void updateEnemy(int k) {
		// Detection half-width around the sprite. For example, range 3 gives 48. The player must
		// be strictly inside on both axes, so a player exactly at the edge counts as outside.
		int area = sprites[k].range * 16;
		if (sprites[k].category == 0) {
			// The !selected test sends a sprite that has already locked on to the wander branch
			// below, where the 16/48 checks release it.
			if (((sprites[k].tileX - area) < player.tileX) && ((sprites[k].tileX + area) > player.tileX)
					&& ((sprites[k].tileY - area) < player.tileY) && ((sprites[k].tileY + area) > player.tileY)
					&& !sprites[k].selected) {
				if (sprites[k].frozen) {
					// This runs once per freeze, because after index becomes 50..53 the guard
					// fails. The facing is posY flipped to its opposite: -1 and -2 swap, and -3
					// and -4 swap.
					if (sprites[k].index < 50) {
						if (sprites[k].posY == -1) {
							sprites[k].posX = -2;
						} else if (sprites[k].posY == -2) {
							sprites[k].posX = -1;
						} else if (sprites[k].posY == -3) {
							sprites[k].posX = -4;
						} else if (sprites[k].posY == -4) {
							sprites[k].posX = -3;
						}

						if (sprites[k].posX == -1) {
							sprites[k].index = 50;
						} else if (sprites[k].posX == -2) {
							sprites[k].index = 51;
						} else if (sprites[k].posX == -3) {
							sprites[k].index = 52;
						} else if (sprites[k].posX == -4) {
							sprites[k].index = 53;
						}

						sprites[k].state = 0;
					}
				} else {
					if (sprites[k].dying) {
						// Damage lands only while blinkTimer is 0. dying is cleared below either
						// way, so a hit during a blink is dropped, not deferred.
						if (blinkTimer == 0) {
							player.frozen = true;
							// The player is given the enemy's facing code.
							player.posY = sprites[k].posX;
							if (player.health > 0) {

								// Damage is attack minus armour, with a floor of 1, and health
								// is clamped at 0. Attack 5 with armour 2 costs 3 health;
								// armour 6 still costs 1.
								if (player.armour >= sprites[k].attack) {
									player.health--;

									if (player.health < 0) {
										player.health = 0;
									}

								} else {
									player.health -= sprites[k].attack - player.armour;

									if (player.health < 0) {
										player.health = 0;
									}
								}
							}

						}

						sprites[k].dying = false;

					} else {

						// Face the player along the larger axis gap. A tie (|dx| == |dy|) takes
						// the vertical branch. When the sprite sits exactly on the player, no
						// branch matches and posX keeps its old value.
						if ((Math.abs(sprites[k].tileX - player.tileX)) > (Math.abs(sprites[k].tileY - player.tileY))) {

							if (sprites[k].tileX < player.tileX) {
								sprites[k].posX = -4;

							} else if (sprites[k].tileX > player.tileX) {
								sprites[k].posX = -3;

							} else if (sprites[k].tileY > player.tileY) {
								sprites[k].posX = -1;

							} else if (sprites[k].tileY < player.tileY) {
								sprites[k].posX = -2;

							}
						} else {

							if (sprites[k].tileY > player.tileY) {
								sprites[k].posX = -1;

							} else if (sprites[k].tileY < player.tileY) {
								sprites[k].posX = -2;

							} else if (sprites[k].tileX < player.tileX) {
								sprites[k].posX = -4;

							} else if (sprites[k].tileX > player.tileX) {
								sprites[k].posX = -3;

							}
						}

						// First contact sets selected, which keeps this sprite out of the chase
						// branch on later frames.
						if (!sprites[k].alive) {
							sprites[k].selected = true;
							sprites[k].alive = true;
						}
					}

					// Types 40..51 use four facing frames, 4..7. Other types use only frames 6 and
					// 7, so a vertical facing picks one by which side the player is on.
					if (sprites[k].type >= 40 && sprites[k].type <= 51) {

						if (sprites[k].posX == -1) {
							sprites[k].index = 4;

						} else if (sprites[k].posX == -2) {
							sprites[k].index = 5;

						} else if (sprites[k].posX == -3) {
							sprites[k].index = 6;
						} else if (sprites[k].posX == -4) {
							sprites[k].index = 7;
						}
					} else {

						if (sprites[k].posX == -1 || sprites[k].posX == -2) {
							if (sprites[k].tileX < player.tileX) {
								sprites[k].index = 7;
							} else {
								sprites[k].index = 6;
							}

						} else if (sprites[k].posX == -3) {
							sprites[k].index = 6;
						} else if (sprites[k].posX == -4) {
							sprites[k].index = 7;
						}

					}
				}

			} else {

				if (sprites[k].frozen) {
					if (sprites[k].index < 50) {
						if (sprites[k].posY == -1) {
							sprites[k].posX = -2;
						} else if (sprites[k].posY == -2) {
							sprites[k].posX = -1;
						} else if (sprites[k].posY == -3) {
							sprites[k].posX = -4;
						} else if (sprites[k].posY == -4) {
							sprites[k].posX = -3;
						}

						if (sprites[k].posX == -1) {
							sprites[k].index = 50;
						} else if (sprites[k].posX == -2) {
							sprites[k].index = 51;
						} else if (sprites[k].posX == -3) {
							sprites[k].index = 52;
						} else if (sprites[k].posX == -4) {
							sprites[k].index = 53;
						}
						
						sprites[k].state = 0;
					}
				} else {

					// A new random facing in -4..-1 is picked only when randomInt returns 0.
					if (GameCanvas.randomInt(0, 10) == 0) {
						sprites[k].posX = (byte) (GameCanvas.randomInt(-4, -1));
					}

					// The lock is released when the player is within 16 (inclusive) on both axes,
					// or 48 or more away on any axis. In between, selected stays set.
					if (((sprites[k].tileX - 16) <= player.tileX) && ((sprites[k].tileX + 16) >= player.tileX)
							&& ((sprites[k].tileY - 16) <= player.tileY) && ((sprites[k].tileY + 16) >= player.tileY)) {
						sprites[k].selected = false;
					}

					if (((sprites[k].tileX - 48) >= player.tileX) || ((sprites[k].tileX + 48) <= player.tileX)
							|| ((sprites[k].tileY - 48) >= player.tileY) || ((sprites[k].tileY + 48) <= player.tileY)) {
						sprites[k].selected = false;
					}

					if (sprites[k].posX == -1) {
						sprites[k].index = 4;
					} else if (sprites[k].posX == -2) {
						sprites[k].index = 5;
					} else if (sprites[k].posX == -3) {
						sprites[k].index = 6;
					} else if (sprites[k].posX == -4) {
						sprites[k].index = 7;
					}

				}
			}
		} else if (sprites[k].category == 1) {

			// Same as category 0 except there is no range or selected check, and the index always
			// uses the two horizontal frames.
			if (sprites[k].frozen) {
				if (sprites[k].index < 50) {
					if (sprites[k].posY == -1) {
						sprites[k].posX = -2;
					} else if (sprites[k].posY == -2) {
						sprites[k].posX = -1;
					} else if (sprites[k].posY == -3) {
						sprites[k].posX = -4;
					} else if (sprites[k].posY == -4) {
						sprites[k].posX = -3;
					}

					if (sprites[k].posX == -1) {
						sprites[k].index = 50;
					} else if (sprites[k].posX == -2) {
						sprites[k].index = 51;
					} else if (sprites[k].posX == -3) {
						sprites[k].index = 52;
					} else if (sprites[k].posX == -4) {
						sprites[k].index = 53;
					}
					sprites[k].state = 0;
				}
			} else {
				if (sprites[k].dying) {
					if (blinkTimer == 0) {
						player.frozen = true;
						player.posY = sprites[k].posX;
						if (player.health > 0) {

							if (player.armour >= sprites[k].attack) {
								player.health--;

								if (player.health < 0) {
									player.health = 0;
								}

							} else {
								player.health -= sprites[k].attack - player.armour;

								if (player.health < 0) {
									player.health = 0;
								}
							}
						}

					}

					sprites[k].dying = false;
				} else {

					if ((Math.abs(sprites[k].tileX - player.tileX)) > (Math.abs(sprites[k].tileY - player.tileY))) {

						if (sprites[k].tileX < player.tileX) {
							sprites[k].posX = -4;

						} else if (sprites[k].tileX > player.tileX) {
							sprites[k].posX = -3;

						} else if (sprites[k].tileY > player.tileY) {
							sprites[k].posX = -1;

						} else if (sprites[k].tileY < player.tileY) {
							sprites[k].posX = -2;

						}
					} else {

						if (sprites[k].tileY > player.tileY) {
							sprites[k].posX = -1;

						} else if (sprites[k].tileY < player.tileY) {
							sprites[k].posX = -2;

						} else if (sprites[k].tileX < player.tileX) {
							sprites[k].posX = -4;

						} else if (sprites[k].tileX > player.tileX) {
							sprites[k].posX = -3;

						}
					}

				}
				if (sprites[k].posX == -1 || sprites[k].posX == -2) {
					if (sprites[k].tileX < player.tileX) {
						sprites[k].index = 7;
					} else {
						sprites[k].index = 6;
					}

				} else if (sprites[k].posX == -3) {
					sprites[k].index = 6;
				} else if (sprites[k].posX == -4) {
					sprites[k].index = 7;
				}

			}

		}
		else if (sprites[k].category == 3) {

			if (sprites[k].frozen) {
				// Unlike categories 0 and 1, this guard also re-enters for index above 53, so a
				// freeze interrupts frame 90.
				if (sprites[k].index < 50 || sprites[k].index > 53) {
					if (sprites[k].posY == -1) {
						sprites[k].posX = -2;
					} else if (sprites[k].posY == -2) {
						sprites[k].posX = -1;
					} else if (sprites[k].posY == -3) {
						sprites[k].posX = -4;
					} else if (sprites[k].posY == -4) {
						sprites[k].posX = -3;
					}

					if (sprites[k].posX == -1) {
						sprites[k].index = 50;
					} else if (sprites[k].posX == -2) {
						sprites[k].index = 51;
					} else if (sprites[k].posX == -3) {
						sprites[k].index = 52;
					} else if (sprites[k].posX == -4) {
						sprites[k].index = 53;
					}

					sprites[k].state = 0;
					// When frozen, type 126 jumps to a random tile in 48..176 by 96..208.
					if (sprites[k].type == 126) {
						sprites[k].tileX = GameCanvas.randomInt(48, 176);
						sprites[k].tileY = GameCanvas.randomInt(96, 208);
					}
				}
			} else {
				if (sprites[k].dying) {
					if (blinkTimer == 0) {
						player.frozen = true;
						// The knock direction depends only on the horizontal side, not on the
						// enemy's facing.
						if (player.tileX < sprites[k].tileX) {
							player.posY = -3;
						} else {
							player.posY = -4;
						}

						if (player.health > 0) {
							// Here armour at or above attack means no damage at all, with no
							// floor of 1.
							if (player.armour < sprites[k].attack) {
								player.health -= sprites[k].attack - player.armour;
								if (player.health < 0) {
									player.health = 0;
								}
							}
						}
					}

					sprites[k].dying = false;
				} else {

					if ((sprites[k].tileX - area) < player.tileX && (sprites[k].tileX + area) > player.tileX
							&& (sprites[k].tileY - area) < player.tileY && (sprites[k].tileY + area) > player.tileY) {
						// Within range the sprite does not chase. It starts frame 90 when
						// randomInt returns 0: the bound is 2 for type 126, 20 for 112/113 and 10
						// otherwise. The index != 90 test keeps a running attack from restarting.
						if (sprites[k].type == 126) {
							if (GameCanvas.randomInt(0, 2) == 0 && sprites[k].index != 90) {
								sprites[k].index = 90;
								sprites[k].state = 0;
							} else {
								if (GameCanvas.randomInt(0, 5) == 0) {
									sprites[k].posX = (byte) (GameCanvas.randomInt(-4, -1));
								}
							}
						} else if (sprites[k].type == 112 || sprites[k].type == 113) {
							if (GameCanvas.randomInt(0, 20) == 0 && sprites[k].index != 90) {
								sprites[k].index = 90;
								sprites[k].state = 0;
							} else {
								if (GameCanvas.randomInt(0, 5) == 0) {
									sprites[k].posX = (byte) (GameCanvas.randomInt(-4, -1));
								}
							}
						} else {
							if (GameCanvas.randomInt(0, 10) == 0 && sprites[k].index != 90) {
								sprites[k].index = 90;
								sprites[k].state = 0;
							} else {
								if (GameCanvas.randomInt(0, 5) == 0) {
									sprites[k].posX = (byte) (GameCanvas.randomInt(-4, -1));
								}
							}
						}
					} else {
						if ((Math.abs(sprites[k].tileX - player.tileX)) > (Math.abs(sprites[k].tileY - player.tileY))) {

							if (sprites[k].tileX < player.tileX) {
								sprites[k].posX = -4;

							} else if (sprites[k].tileX > player.tileX) {
								sprites[k].posX = -3;

							} else if (sprites[k].tileY > player.tileY) {
								sprites[k].posX = -1;

							} else if (sprites[k].tileY < player.tileY) {
								sprites[k].posX = -2;

							}
						} else {

							if (sprites[k].tileY > player.tileY) {
								sprites[k].posX = -1;

							} else if (sprites[k].tileY < player.tileY) {
								sprites[k].posX = -2;

							} else if (sprites[k].tileX < player.tileX) {
								sprites[k].posX = -4;

							} else if (sprites[k].tileX > player.tileX) {
								sprites[k].posX = -3;

							}
						}
					}

					// Frame 90 is kept until something else changes index.
					if (sprites[k].index != 90) {
						if (sprites[k].posX == -1) {
							sprites[k].index = 4;

						} else if (sprites[k].posX == -2) {
							sprites[k].index = 5;

						} else if (sprites[k].posX == -3) {
							sprites[k].index = 6;
						} else if (sprites[k].posX == -4) {
							sprites[k].index = 7;
						}
					}
				}

			}
		}
		else if (sprites[k].category == 4) {

			if (!sprites[k].frozen) {

				if (!sprites[k].dying) {
					// -1 means no heading yet. One of the headings 0..23 is drawn once and kept.
					if (sprites[k].posX == -1) {
						sprites[k].posX = (byte) GameCanvas.randomInt(0, 23);
					}

					int speedWidth1 = 0, speedHeight1 = 0;

					// The headings walk around a square of half-side 3: 0 is (0,-3), 6 is (3,0),
					// 12 is (0,3) and 18 is (-3,0). Any other posX leaves the step at (0,0).
					if (sprites[k].posX == 0) {

						speedWidth1 = speedWidth1 + 0;
						speedHeight1 = speedHeight1 - 3;
					} else if (sprites[k].posX == 1) {

						speedWidth1 = speedWidth1 + 1;
						speedHeight1 = speedHeight1 - 3;

					} else if (sprites[k].posX == 2) {

						speedWidth1 = speedWidth1 + 2;
						speedHeight1 = speedHeight1 - 3;

					} else if (sprites[k].posX == 3) {

						speedWidth1 = speedWidth1 + 3;
						speedHeight1 = speedHeight1 - 3;

					} else if (sprites[k].posX == 4) {
						speedWidth1 = speedWidth1 + 3;
						speedHeight1 = speedHeight1 - 2;

					} else if (sprites[k].posX == 5) {

						speedWidth1 = speedWidth1 + 3;
						speedHeight1 = speedHeight1 - 1;

					} else if (sprites[k].posX == 6) {
						speedWidth1 = speedWidth1 + 3;
						speedHeight1 = speedHeight1 + 0;

					} else if (sprites[k].posX == 7) {
						speedWidth1 = speedWidth1 + 3;
						speedHeight1 = speedHeight1 + 1;

					} else if (sprites[k].posX == 8) {
						speedWidth1 = speedWidth1 + 3;
						speedHeight1 = speedHeight1 + 2;

					} else if (sprites[k].posX == 9) {

						speedWidth1 = speedWidth1 + 3;
						speedHeight1 = speedHeight1 + 3;

					} else if (sprites[k].posX == 10) {

						speedWidth1 = speedWidth1 + 2;
						speedHeight1 = speedHeight1 + 3;

					} else if (sprites[k].posX == 11) {

						speedWidth1 = speedWidth1 + 1;
						speedHeight1 = speedHeight1 + 3;

					} else if (sprites[k].posX == 12) {

						speedWidth1 = speedWidth1 + 0;
						speedHeight1 = speedHeight1 + 3;

					} else if (sprites[k].posX == 13) {

						speedWidth1 = speedWidth1 - 1;
						speedHeight1 = speedHeight1 + 3;

					} else if (sprites[k].posX == 14) {

						speedWidth1 = speedWidth1 - 2;
						speedHeight1 = speedHeight1 + 3;

					} else if (sprites[k].posX == 15) {

						speedWidth1 = speedWidth1 - 3;
						speedHeight1 = speedHeight1 + 3;

					} else if (sprites[k].posX == 16) {

						speedWidth1 = speedWidth1 - 3;
						speedHeight1 = speedHeight1 + 2;

					} else if (sprites[k].posX == 17) {

						speedWidth1 = speedWidth1 - 3;
						speedHeight1 = speedHeight1 + 1;

					} else if (sprites[k].posX == 18) {

						speedWidth1 = speedWidth1 - 3;
						speedHeight1 = speedHeight1 + 0;

					} else if (sprites[k].posX == 19) {

						speedWidth1 = speedWidth1 - 3;
						speedHeight1 = speedHeight1 - 1;

					} else if (sprites[k].posX == 20) {

						speedWidth1 = speedWidth1 - 3;
						speedHeight1 = speedHeight1 - 2;

					} else if (sprites[k].posX == 21) {

						speedWidth1 = speedWidth1 - 3;
						speedHeight1 = speedHeight1 - 3;

					} else if (sprites[k].posX == 22) {

						speedWidth1 = speedWidth1 - 2;
						speedHeight1 = speedHeight1 - 3;

					} else if (sprites[k].posX == 23) {

						speedWidth1 = speedWidth1 - 1;
						speedHeight1 = speedHeight1 - 3;

					}
					sprites[k].tileX += speedWidth1;
					sprites[k].tileY += speedHeight1;

					// This is called after the position has moved, with the same step.
					GameMap.updateAttack(speedWidth1, speedHeight1, sprites[k]);

				}

				else {

					if (blinkTimer == 0) {
						player.frozen = true;

						// The 24 headings fold back into the four facing codes: 3..9 to -4, 10..14
						// to -2, 15..21 to -3, and the rest (22, 23, 0..2) to -1.
						if (sprites[k].posX >= 3 && sprites[k].posX <= 9) {
							player.posY = -4;

						} else if (sprites[k].posX >= 10 && sprites[k].posX <= 14) {
							player.posY = -2;

						} else if (sprites[k].posX >= 15 && sprites[k].posX <= 21) {
							player.posY = -3;

						} else {
							player.posY = -1;

						}

						if (player.health > 0) {
							player.health--;

							if (player.health < 0) {
								player.health = 0;
							}
						}
					}
					// The sprite is spent on contact: health is set to 0 and killSprite is
					// called, whether or not blinkTimer let the damage through.
					sprites[k].dying = false;
					sprites[k].health = 0;
					killSprite(sprites[k]);
				}

			}
			// category 4 sprites move themselves above and skip the common move step
			return;
		}

		moveSprite(sprites[k]);
	}

    /**
     * Draws map blockers from shared sprite sheets. Each type maps to a fixed source rectangle, and
     * sometimes to a frame within it.
     */

    // Draws blocker i by its type and animation frame, relative to its screen position.
    void drawEntity(Graphics g, int i) {
        // Inactive blockers return before their screen position is updated, so screenX and screenY
        // keep the values from the last frame they were drawn.
        if (blockers[i].health == 0) return;
        // The screen position is recomputed on every draw so the sprite follows the view, and
        // other code reading screenX or screenY sees the value from the latest draw.
        blockers[i].bounty = toScreenX(blockers[i].tileX);
        blockers[i].gold = toScreenY(blockers[i].tileY);

        // Most sprites are bottom-anchored: top = screenY + offsetY - height. For example, a
        // 31-pixel sprite with screenY 100 and offsetY 0 starts at y 69 and ends on row 99.
        if (blockers[i].type == 1) {
            // Type 1 draws only on frame 1; any other frame leaves it invisible.
            if (blockers[i].index == 1) {
                drawRegion(g, blockers[i].bounty - blockers[i].pivotX, blockers[i].gold + blockers[i].pivotY - 31, Effects.animFrames[0], 16, 0, 16, 31);
                
            }
        } else if (blockers[i].type == 2) {
            if (blockers[i].index == 1) {
                drawRegion(g, blockers[i].bounty - blockers[i].pivotX, blockers[i].gold + blockers[i].pivotY - 31, Effects.animFrames[0], 41, 0, 16, 31);    
            }
            else if (blockers[i].index == 26) {
                drawRegion(g, blockers[i].bounty - blockers[i].pivotX, blockers[i].gold + blockers[i].pivotY - 31, Effects.animFrames[0], 57, 0, 18, 26);                 	
            }   
        } else if (blockers[i].type == 5 || blockers[i].type == 9 || blockers[i].type == 10 || blockers[i].type == 14) {
            // These types draw the whole of animFrames[0], not a region, so that sheet must hold
            // exactly one sprite for them.
            g.drawImage(Effects.animFrames[0], blockers[i].bounty - blockers[i].pivotX, blockers[i].gold + blockers[i].pivotY - 36, Graphics.TOP | Graphics.LEFT);     
        } else if (blockers[i].type == 12) {
            drawRegion(g, blockers[i].bounty - blockers[i].pivotX, blockers[i].gold + blockers[i].pivotY - 28, Effects.animFrames[0], 0, 0, 14, 28);     
        } else if (blockers[i].type == 13) {
            // Type 13 ignores offsetX and offsetY and uses a fixed shift: x - 6, y - 7.
            drawRegion(g, blockers[i].bounty + 2 - 8, blockers[i].gold + 1 - 8, Effects.animFrames[0], 0, 28, 14, 9);     
        } else if (blockers[i].type == 15) {
            // Frames 0 to 2 select cells at source x 0, 16 and 32. Any other frame draws nothing.
            if (blockers[i].index == 0) {
                // The cell is 32 tall but placed with -31, so it reaches one row lower than the
                // 31-tall sprites.
                drawRegion(g, blockers[i].bounty - blockers[i].pivotX, blockers[i].gold + blockers[i].pivotY - 31, Effects.animFrames[0], 0, 0, 16, 32);
            } else if (blockers[i].index == 1) {
                drawRegion(g, blockers[i].bounty - blockers[i].pivotX, blockers[i].gold + blockers[i].pivotY - 31, Effects.animFrames[0], 16, 0, 16, 32);    
            } else if (blockers[i].index == 2) {
                drawRegion(g, blockers[i].bounty - blockers[i].pivotX, blockers[i].gold + blockers[i].pivotY - 31, Effects.animFrames[0], 32, 0, 14, 32);    
            }
        } else if (blockers[i].type == 16) {
            if (blockers[i].index == 0) {
                drawRegion(g, blockers[i].bounty - blockers[i].pivotX, blockers[i].gold + blockers[i].pivotY - 31, Effects.animFrames[0], 0, 0, 16, 31);
            } else if (blockers[i].index == 1) {
                drawRegion(g, blockers[i].bounty - blockers[i].pivotX, blockers[i].gold + blockers[i].pivotY - 31, Effects.animFrames[0], 16, 0, 16, 31);    
            } else if (blockers[i].index == 2) {
                drawRegion(g, blockers[i].bounty - blockers[i].pivotX, blockers[i].gold + blockers[i].pivotY - 31, Effects.animFrames[0], 32, 0, 13, 31);    
            } else if (blockers[i].index == 2) {
                drawRegion(g, blockers[i].bounty - blockers[i].pivotX, blockers[i].gold + blockers[i].pivotY - 31, Effects.animFrames[0], 45, 0, 13, 31);    
            }
        } else if (blockers[i].type == 21) {
        	drawRegion(g, blockers[i].bounty - blockers[i].pivotX, blockers[i].gold + blockers[i].pivotY - 36, Effects.animFrames[1], 63, 0, 12, 36);
        } else if (blockers[i].type == 22) {
        	if (blockers[i].index == 4) {
            	// One tick in six shows the 17-wide cell. The other five show the 30-wide cell
            	// moved 16 pixels left, with the ball on top.
            	if ((GameCanvas.blinkCounter % 6) == 0)
            		drawRegion(g, blockers[i].bounty - blockers[i].pivotX, blockers[i].gold + blockers[i].pivotY - 36, Effects.animFrames[1], 0, 0, 17, 36);
            	else {
            		drawRegion(g, blockers[i].bounty - blockers[i].pivotX - 16, blockers[i].gold + blockers[i].pivotY - 36, Effects.animFrames[1], 17, 0, 30, 36);
                	// 20 is TOP | LEFT (16 + 4). The ball sits at x + 1 (-16 + 17) from screenX -
                	// offsetX, and 10 pixels above the sprite's top edge.
                	g.drawImage(Effects.ballImage, blockers[i].bounty - blockers[i].pivotX - 16 + 17, blockers[i].gold + blockers[i].pivotY - 36 - 10, 20);    
            	}
        	} else if (blockers[i].index == 1) {
        		drawRegion(g, blockers[i].bounty - blockers[i].pivotX, blockers[i].gold + blockers[i].pivotY - 36, Effects.animFrames[1], 47, 0, 16, 36);
        	} else if (blockers[i].index == 2) {
        		drawRegion(g, blockers[i].bounty - blockers[i].pivotX, blockers[i].gold + blockers[i].pivotY - 36, Effects.animFrames[1], 91, 0, 12, 36);
        	}
        } else if (blockers[i].type == 24) {
        	// Type 24 subtracts offsetY, so a positive offset moves it up, unlike most types here.
        	g.drawImage(Effects.animFrames[0], blockers[i].bounty - blockers[i].pivotX, blockers[i].gold - blockers[i].pivotY - 29, Graphics.TOP | Graphics.LEFT);
        } else if (blockers[i].type == 25) {
        	drawRegion(g, blockers[i].bounty - blockers[i].pivotX, blockers[i].gold + blockers[i].pivotY - 43, Effects.animFrames[0], 0, 0, 33, 43);
        } else if (blockers[i].type == 33) {
        	g.drawImage(Effects.animFrames[0], blockers[i].bounty - blockers[i].pivotX, blockers[i].gold + blockers[i].pivotY - 36, Graphics.TOP | Graphics.LEFT);
        } else if (blockers[i].type == 34) {
        	drawRegion(g, blockers[i].bounty - blockers[i].pivotX, blockers[i].gold + blockers[i].pivotY - 36, Effects.animFrames[1], 119, 0, 16, 36);
        } else if (blockers[i].type == 35) {
        	drawRegion(g, blockers[i].bounty - blockers[i].pivotX, blockers[i].gold + blockers[i].pivotY - 36, Effects.animFrames[1], 103, 0, 16, 36);
        } else if (blockers[i].type == 37) {
        	drawRegion(g, blockers[i].bounty - blockers[i].pivotX, blockers[i].gold + blockers[i].pivotY - 36, Effects.animFrames[2], 0, 0, 14, 36);
        } else if (blockers[i].type == 38) {
        	drawRegion(g, blockers[i].bounty - blockers[i].pivotX, blockers[i].gold + blockers[i].pivotY - 36, Effects.animFrames[2], 14, 0, 16, 36);
        } else if (blockers[i].type == 39) {
        	drawRegion(g, blockers[i].bounty - blockers[i].pivotX, blockers[i].gold + blockers[i].pivotY - 36, Effects.animFrames[2], 46, 0, 22, 36);
        } else if (blockers[i].type == 36) {
        	drawRegion(g, blockers[i].bounty - blockers[i].pivotX, blockers[i].gold + blockers[i].pivotY - 36, Effects.animFrames[1], 75, 0, 16, 36);
        } else if (blockers[i].type == 30) {
        	// The top-left corner is placed at screenY - offsetY with no height term, so the image
        	// extends downward from that point.
        	g.drawImage(Effects.animFrames[0], blockers[i].bounty - blockers[i].pivotX, blockers[i].gold - blockers[i].pivotY, Graphics.TOP | Graphics.LEFT);
        } else if (blockers[i].type == 43) {
        	// The 16x16 cell at source y 16 shows one tick in four, and the cell at y 0 shows
        	// otherwise. Both sit at a fixed offset of (-8, +8) and ignore offsetX and offsetY.
        	if ((GameCanvas.blinkCounter % 4) == 0)
        		drawRegion(g, blockers[i].bounty - 8, blockers[i].gold + 8, Effects.animFrames[2], 68, 16, 16, 16);
        	else
        		drawRegion(g, blockers[i].bounty - 8, blockers[i].gold + 8, Effects.animFrames[2], 68, 0, 16, 16);	        	
        	// The body is drawn after the small cell, so it covers it where they overlap.
        	drawRegion(g, blockers[i].bounty - blockers[i].pivotX, blockers[i].gold + blockers[i].pivotY - 36, Effects.animFrames[2], 30, 0, 16, 36);
        } else if (blockers[i].type == 44) {
        	g.drawImage(Effects.animFrames[0], blockers[i].bounty - blockers[i].pivotX, blockers[i].gold - blockers[i].pivotY, Graphics.TOP | Graphics.LEFT);
        } else if (blockers[i].type == 45) {
        	drawRegion(g, blockers[i].bounty - blockers[i].pivotX, blockers[i].gold + blockers[i].pivotY - 31, Effects.animFrames[1], 74, 0, 14, 31);
        } else if (blockers[i].type == 46) {
        	drawRegion(g, blockers[i].bounty - blockers[i].pivotX, blockers[i].gold + blockers[i].pivotY - 31, Effects.animFrames[1], 88, 0, 16, 31);
        } else if (blockers[i].type == 47) {
        	drawRegion(g, blockers[i].bounty - blockers[i].pivotX, blockers[i].gold + blockers[i].pivotY - 31, Effects.animFrames[1], 16, 0, 16, 31);
        } else if (blockers[i].type == 48) {
        	drawRegion(g, blockers[i].bounty - blockers[i].pivotX, blockers[i].gold + blockers[i].pivotY - 31, Effects.animFrames[1], 0, 0, 16, 31);
        } else if (blockers[i].type == 49) {
        	drawRegion(g, blockers[i].bounty - blockers[i].pivotX, blockers[i].gold + blockers[i].pivotY - 31, Effects.animFrames[1], 32, 0, 16, 31);
        } else if (blockers[i].type == 50) {
        	drawRegion(g, blockers[i].bounty - blockers[i].pivotX, blockers[i].gold + blockers[i].pivotY - 31, Effects.animFrames[1], 48, 0, 13, 31);
        } else if (blockers[i].type == 51) {
        	drawRegion(g, blockers[i].bounty - blockers[i].pivotX, blockers[i].gold + blockers[i].pivotY - 31, Effects.animFrames[1], 61, 0, 13, 31);
        } else if (blockers[i].type == 53) {
        	g.drawImage(Effects.animFrames[0], blockers[i].bounty - blockers[i].pivotX, blockers[i].gold + blockers[i].pivotY - 31, Graphics.TOP | Graphics.LEFT);
        } else if (blockers[i].type == 54) {
        	// Types 54 to 61 use 32-tall cells with the -31 placement, so they sit one row lower
        	// than the 31-tall types.
        	drawRegion(g, blockers[i].bounty - blockers[i].pivotX, blockers[i].gold + blockers[i].pivotY - 31, Effects.animFrames[1], 0, 0, 20, 32);
        } else if (blockers[i].type == 55) {
        	drawRegion(g, blockers[i].bounty - blockers[i].pivotX, blockers[i].gold + blockers[i].pivotY - 31, Effects.animFrames[1], 114, 0, 16, 32);
        } else if (blockers[i].type == 56) {
        	drawRegion(g, blockers[i].bounty - blockers[i].pivotX, blockers[i].gold + blockers[i].pivotY - 31, Effects.animFrames[1], 130, 0, 14, 32);
        } else if (blockers[i].type == 57) {
        	drawRegion(g, blockers[i].bounty - blockers[i].pivotX, blockers[i].gold + blockers[i].pivotY - 31, Effects.animFrames[1], 20, 0, 16, 32);
        } else if (blockers[i].type == 58) {
        	drawRegion(g, blockers[i].bounty - blockers[i].pivotX, blockers[i].gold + blockers[i].pivotY - 31, Effects.animFrames[1], 36, 0, 16, 32);
        } else if (blockers[i].type == 59) {
        	drawRegion(g, blockers[i].bounty - blockers[i].pivotX, blockers[i].gold + blockers[i].pivotY - 31, Effects.animFrames[1], 52, 0, 16, 32);
        } else if (blockers[i].type == 60) {
        	drawRegion(g, blockers[i].bounty - blockers[i].pivotX, blockers[i].gold + blockers[i].pivotY - 31, Effects.animFrames[1], 68, 0, 14, 32);
        } else if (blockers[i].type == 61) {
        	drawRegion(g, blockers[i].bounty - blockers[i].pivotX, blockers[i].gold + blockers[i].pivotY - 31, Effects.animFrames[1], 82, 0, 16, 32);
        } else if (blockers[i].type == 62) {
        	drawRegion(g, blockers[i].bounty - blockers[i].pivotX, blockers[i].gold + blockers[i].pivotY - 31, Effects.animFrames[0], 0, 0, 16, 31);
        } else if (blockers[i].type == 63) {
        	drawRegion(g, blockers[i].bounty - blockers[i].pivotX, blockers[i].gold + blockers[i].pivotY - 31, Effects.animFrames[0], 16, 0, 16, 31);
        } else if (blockers[i].type == 64) {
        	drawRegion(g, blockers[i].bounty - blockers[i].pivotX, blockers[i].gold + blockers[i].pivotY - 31, Effects.animFrames[1], 0, 0, 16, 31);
        } else if (blockers[i].type == 65) {
        	drawRegion(g, blockers[i].bounty - blockers[i].pivotX, blockers[i].gold + blockers[i].pivotY - 31, Effects.animFrames[1], 16, 0, 16, 31);
        } else if (blockers[i].type == 66) {
        	drawRegion(g, blockers[i].bounty - blockers[i].pivotX, blockers[i].gold + blockers[i].pivotY - 31, Effects.animFrames[1], 32, 0, 16, 31);
        } else if (blockers[i].type == 67) {
        	drawRegion(g, blockers[i].bounty - blockers[i].pivotX, blockers[i].gold + blockers[i].pivotY - 31, Effects.animFrames[1], 48, 0, 16, 31);
        } else if (blockers[i].type == 68) {
        	drawRegion(g, blockers[i].bounty - blockers[i].pivotX, blockers[i].gold + blockers[i].pivotY - 31, Effects.animFrames[1], 64, 0, 12, 31);
        }
    }

    /**
     * Per-sprite drawing and animation ticking for the map, using images shared by all instances.
     */

    /**
     * Draws sprite i and then advances its animation, so each call is one tick. Calling it twice
     * per frame doubles animation speed, monster spawns and timer loss. Screen coordinates are
     * refreshed first, even when nothing ends up drawn.
     */
    void paintEntity(Graphics g, int i) {
        sprites[i].bounty = toScreenX(sprites[i].tileX);
        sprites[i].gold = toScreenY(sprites[i].tileY);
        // A sprite with timer above 0 draws its body. Otherwise only kind 100 draws anything.
        if (sprites[i].health > 0) {
            // Kind 99 has one 13x13 cell for frame 0 and a larger 17x14 cell for frames 1 and 2.
            if (sprites[i].index == 99) {
                if (sprites[i].state == 0) {
                    drawRegion(g, sprites[i].bounty - 6, sprites[i].gold - 6, backgroundImage, 11, 15, 13, 13);
                } else {
                    drawRegion(g, sprites[i].bounty - 8, sprites[i].gold - 9, backgroundImage, 23, 15, 17, 14);
                }
            } else {
                if ((sprites[i].type >= 1 && sprites[i].type <= 35) || (sprites[i].type >= 110 && sprites[i].type <= 117)) {
                    // In these states kinds 4, 6, 50 and 52 use columns 0 and 1, and kinds 5, 7,
                    // 51 and 53 use columns 2 and 3. Any other kind draws no body here.
                    if (sprites[i].index != 4 && sprites[i].index != 6 && sprites[i].index != 50 && sprites[i].index != 52) {
                        if (sprites[i].index == 5 || sprites[i].index == 7 || sprites[i].index == 51 || sprites[i].index == 53) {
                            if (sprites[i].state == 0) {
                                // Source x is the sprite width times the column, because frames
                                // sit side by side in one strip: width 20 and column 3 read from x
                                // 60. The +10 puts the sprite's bottom edge 10 pixels below its
                                // screen point, against 5 in the other states.
                                drawRegion(g, sprites[i].bounty - sprites[i].width / 2, sprites[i].gold - sprites[i].height + 10, entityImages[sprites[i].imageIndex], sprites[i].width * 2, 0, sprites[i].width, sprites[i].height);
                            } else {
                                drawRegion(g, sprites[i].bounty - sprites[i].width / 2, sprites[i].gold - sprites[i].height + 10, entityImages[sprites[i].imageIndex], sprites[i].width * 3, 0, sprites[i].width, sprites[i].height);
                            }
                        }
                    } else {
                        if (sprites[i].state == 0) {
                            drawRegion(g, sprites[i].bounty - sprites[i].width / 2, sprites[i].gold - sprites[i].height + 10, entityImages[sprites[i].imageIndex], 0, 0, sprites[i].width, sprites[i].height);
                        } else {
                            drawRegion(g, sprites[i].bounty - sprites[i].width / 2, sprites[i].gold - sprites[i].height + 10, entityImages[sprites[i].imageIndex], sprites[i].width, 0, sprites[i].width, sprites[i].height);
                        }
                    }
                    // The kind 90 body and its overlay are drawn after the base body, so they sit
                    // on top. Direction -1 or -3 selects column 0 and puts the overlay on the left
                    // (x - 19). Any other direction uses column 2 and the right side (x + 3).
                    if (sprites[i].type >= 112 && sprites[i].type <= 114) {
                        if (sprites[i].index == 90) {
                            if (sprites[i].posX != -1 && sprites[i].posX != -3) {
                                drawRegion(g, sprites[i].bounty - sprites[i].width / 2, sprites[i].gold - sprites[i].height + 5, entityImages[sprites[i].imageIndex], sprites[i].width * 2, 0, sprites[i].width, sprites[i].height);
                            } else {
                                drawRegion(g, sprites[i].bounty - sprites[i].width / 2, sprites[i].gold - sprites[i].height + 5, entityImages[sprites[i].imageIndex], 0, 0, sprites[i].width, sprites[i].height);
                            }
                            if (sprites[i].type >= 112 && sprites[i].type <= 113) {
                                // Steps 0 and 2 share one cell and 1 and 3 another, giving a
                                // two-cell flicker. Step 4 is a smaller 12x12 cell moved 2 pixels
                                // right and down to stay centred. Steps above 4 draw no overlay.
                                if (sprites[i].step == 0 || sprites[i].step == 2) {
                                    if (sprites[i].posX != -1 && sprites[i].posX != -3) {
                                        drawRegion(g, sprites[i].bounty - 14 + 17, sprites[i].gold - 27 + 3, backgroundImage, 113, 62, 16, 16);
                                    } else {
                                        drawRegion(g, sprites[i].bounty - 14 - 5, sprites[i].gold - 27 + 3, backgroundImage, 113, 62, 16, 16);
                                    }
                                } else if (sprites[i].step == 1 || sprites[i].step == 3) {
                                    if (sprites[i].posX != -1 && sprites[i].posX != -3) {
                                        drawRegion(g, sprites[i].bounty - 14 + 17, sprites[i].gold - 27 + 3, backgroundImage, 113, 78, 16, 16);
                                    } else {
                                        drawRegion(g, sprites[i].bounty - 14 - 5, sprites[i].gold - 27 + 3, backgroundImage, 113, 78, 16, 16);
                                    }
                                } else if (sprites[i].step == 4) {
                                    if (sprites[i].posX != -1 && sprites[i].posX != -3) {
                                        drawRegion(g, sprites[i].bounty - 14 + 19, sprites[i].gold - 27 + 5, backgroundImage, 114, 94, 12, 12);
                                    } else {
                                        drawRegion(g, sprites[i].bounty - 14 - 3, sprites[i].gold - 27 + 5, backgroundImage, 114, 94, 12, 12);
                                    }

                                }
                            } else if (sprites[i].type == 114) {
                                // Same overlay as in states 112 and 113, but 10 pixels lower.
                                if (sprites[i].step == 0 || sprites[i].step == 2) {
                                    if (sprites[i].posX != -1 && sprites[i].posX != -3) {
                                        drawRegion(g, sprites[i].bounty - 14 + 17, sprites[i].gold - 27 + 3 + 10, backgroundImage, 113, 62, 16, 16);
                                    } else {
                                        drawRegion(g, sprites[i].bounty - 14 - 5, sprites[i].gold - 27 + 3 + 10, backgroundImage, 113, 62, 16, 16);
                                    }
                                } else if (sprites[i].step == 1 || sprites[i].step == 3) {
                                    if (sprites[i].posX != -1 && sprites[i].posX != -3) {
                                        drawRegion(g, sprites[i].bounty - 14 + 17, sprites[i].gold - 27 + 3 + 10, backgroundImage, 113, 78, 16, 16);
                                    } else {
                                        drawRegion(g, sprites[i].bounty - 14 - 5, sprites[i].gold - 27 + 3 + 10, backgroundImage, 113, 78, 16, 16);
                                    }
                                } else if (sprites[i].step == 4) {
                                    if (sprites[i].posX != -1 && sprites[i].posX != -3) {
                                        drawRegion(g, sprites[i].bounty - 14 + 19, sprites[i].gold - 27 + 5 + 10, backgroundImage, 114, 94, 12, 12);
                                    } else {
                                        drawRegion(g, sprites[i].bounty - 14 - 3, sprites[i].gold - 27 + 5 + 10, backgroundImage, 114, 94, 12, 12);
                                    }
                                }
                            }
                        }
                    } else if (sprites[i].type == 27 && stage == 20 && progress >= 44) {
                        // Spawn checks sit inside drawing code, so their rate follows the paint
                        // rate. Here each call on which randomInt(0, 10) returns 0 adds three
                        // monsters in x 64..160, y 112..128.
                        if (GameCanvas.randomInt(0, 10) == 0) {
                            respawnMonsters(GameCanvas.randomInt(64, 160), GameCanvas.randomInt(112, 128), 2);
                            respawnMonsters(GameCanvas.randomInt(64, 160), GameCanvas.randomInt(112, 128), 2);
                            respawnMonsters(GameCanvas.randomInt(64, 160), GameCanvas.randomInt(112, 128), 2);
                        }
                    }
                } else if ((sprites[i].type >= 40 && sprites[i].type <= 51)) {
                    // Each base kind owns two columns (4: 0-1, 5: 2-3, 6: 4-5, 7: 6-7). Kinds 50
                    // to 53 always show their base kind's first column, because their frame counts
                    // the effect overlay instead.
                    if ((sprites[i].index == 4 && sprites[i].state == 0) || (sprites[i].index == 50)) {
                        drawRegion(g, sprites[i].bounty - sprites[i].width / 2, sprites[i].gold - sprites[i].height + 5, entityImages[sprites[i].imageIndex], 0, 0, sprites[i].width, sprites[i].height);
                    } else if (sprites[i].index == 4 && sprites[i].state == 1) {
                        drawRegion(g, sprites[i].bounty - sprites[i].width / 2, sprites[i].gold - sprites[i].height + 5, entityImages[sprites[i].imageIndex], sprites[i].width, 0, sprites[i].width, sprites[i].height);
                    } else if ((sprites[i].index == 5 && sprites[i].state == 0) || (sprites[i].index == 51)) {
                        drawRegion(g, sprites[i].bounty - sprites[i].width / 2, sprites[i].gold - sprites[i].height + 5, entityImages[sprites[i].imageIndex], sprites[i].width * 2, 0, sprites[i].width, sprites[i].height);
                    } else if (sprites[i].index == 5 && sprites[i].state == 1) {
                        drawRegion(g, sprites[i].bounty - sprites[i].width / 2, sprites[i].gold - sprites[i].height + 5, entityImages[sprites[i].imageIndex], sprites[i].width * 3, 0, sprites[i].width, sprites[i].height);
                    } else if ((sprites[i].index == 6 && sprites[i].state == 0) || (sprites[i].index == 52)) {
                        drawRegion(g, sprites[i].bounty - sprites[i].width / 2, sprites[i].gold - sprites[i].height + 5, entityImages[sprites[i].imageIndex], sprites[i].width * 4, 0, sprites[i].width, sprites[i].height);
                    } else if (sprites[i].index == 6 && sprites[i].state == 1) {
                        drawRegion(g, sprites[i].bounty - sprites[i].width / 2, sprites[i].gold - sprites[i].height + 5, entityImages[sprites[i].imageIndex], sprites[i].width * 5, 0, sprites[i].width, sprites[i].height);
                    } else if ((sprites[i].index == 7 && sprites[i].state == 0) || (sprites[i].index == 53)) {
                        drawRegion(g, sprites[i].bounty - sprites[i].width / 2, sprites[i].gold - sprites[i].height + 5, entityImages[sprites[i].imageIndex], sprites[i].width * 6, 0, sprites[i].width, sprites[i].height);
                    } else if (sprites[i].index == 7 && sprites[i].state == 1) {
                        drawRegion(g, sprites[i].bounty - sprites[i].width / 2, sprites[i].gold - sprites[i].height + 5, entityImages[sprites[i].imageIndex], sprites[i].width * 7, 0, sprites[i].width, sprites[i].height);
                    }

                    // State 50 spawns three monsters whenever randomInt(0, 2) returns 0, on every
                    // call and for any kind.
                    if (sprites[i].type == 50) {
                        if (GameCanvas.randomInt(0, 2) == 0) {
                            respawnMonsters(GameCanvas.randomInt(80, 144), GameCanvas.randomInt(112, 208), 2);
                            respawnMonsters(GameCanvas.randomInt(80, 144), GameCanvas.randomInt(112, 208), 2);
                            respawnMonsters(GameCanvas.randomInt(80, 144), GameCanvas.randomInt(112, 208), 2);
                        }
                    }
                } else if ((sprites[i].type >= 60 && sprites[i].type <= 61) || (sprites[i].type >= 90 && sprites[i].type <= 107)) {
                    // Three-frame pose: kinds 4, 6, 50 and 52 use columns 0 to 2, and kinds 5, 7,
                    // 51 and 53 use columns 3 to 5. A frame outside 0 to 2 draws nothing.
                    if (sprites[i].index == 4 || sprites[i].index == 6 || sprites[i].index == 50 || sprites[i].index == 52) {
                        if (sprites[i].state == 0) {
                            drawRegion(g, sprites[i].bounty - sprites[i].width / 2, sprites[i].gold - sprites[i].height + 5, entityImages[sprites[i].imageIndex], 0, 0, sprites[i].width, sprites[i].height);
                        } else if (sprites[i].state == 1) {
                            drawRegion(g, sprites[i].bounty - sprites[i].width / 2, sprites[i].gold - sprites[i].height + 5, entityImages[sprites[i].imageIndex], sprites[i].width, 0, sprites[i].width, sprites[i].height);
                        } else if (sprites[i].state == 2) {
                            drawRegion(g, sprites[i].bounty - sprites[i].width / 2, sprites[i].gold - sprites[i].height + 5, entityImages[sprites[i].imageIndex], sprites[i].width * 2, 0, sprites[i].width, sprites[i].height);
                        }
                    } else if (sprites[i].index == 5 || sprites[i].index == 7 || sprites[i].index == 51 || sprites[i].index == 53) {
                        if (sprites[i].state == 0) {
                            drawRegion(g, sprites[i].bounty - sprites[i].width / 2, sprites[i].gold - sprites[i].height + 5, entityImages[sprites[i].imageIndex], sprites[i].width * 3, 0, sprites[i].width, sprites[i].height);
                        } else if (sprites[i].state == 1) {
                            drawRegion(g, sprites[i].bounty - sprites[i].width / 2, sprites[i].gold - sprites[i].height + 5, entityImages[sprites[i].imageIndex], sprites[i].width * 4, 0, sprites[i].width, sprites[i].height);
                        } else if (sprites[i].state == 2) {
                            drawRegion(g, sprites[i].bounty - sprites[i].width / 2, sprites[i].gold - sprites[i].height + 5, entityImages[sprites[i].imageIndex], sprites[i].width * 5, 0, sprites[i].width, sprites[i].height);
                        }
                    }
                } else if ((sprites[i].type >= 70 && sprites[i].type <= 78) || sprites[i].type == 125) {
                    // Two frames at columns 0 and 1, for every kind.
                    if (sprites[i].state == 0) {
                        drawRegion(g, sprites[i].bounty - sprites[i].width / 2, sprites[i].gold - sprites[i].height + 5, entityImages[sprites[i].imageIndex], 0, 0, sprites[i].width, sprites[i].height);
                    } else {
                        drawRegion(g, sprites[i].bounty - sprites[i].width / 2, sprites[i].gold - sprites[i].height + 5, entityImages[sprites[i].imageIndex], sprites[i].width, 0, sprites[i].width, sprites[i].height);
                    }
                    if (sprites[i].type == 75 || sprites[i].type == 76) {
                        // Six monsters at once, only on stage 43, in x 80..144, y 160..224.
                        if (stage == 43) {
                            if (GameCanvas.randomInt(0, 10) == 0) {
                                respawnMonsters(GameCanvas.randomInt(80, 144), GameCanvas.randomInt(160, 224), 2);
                                respawnMonsters(GameCanvas.randomInt(80, 144), GameCanvas.randomInt(160, 224), 2);
                                respawnMonsters(GameCanvas.randomInt(80, 144), GameCanvas.randomInt(160, 224), 2);
                                respawnMonsters(GameCanvas.randomInt(80, 144), GameCanvas.randomInt(160, 224), 2);
                                respawnMonsters(GameCanvas.randomInt(80, 144), GameCanvas.randomInt(160, 224), 2);
                                respawnMonsters(GameCanvas.randomInt(80, 144), GameCanvas.randomInt(160, 224), 2);
                            }
                        }
                    }
                } else if (sprites[i].type == 126) {
                    // Drawn 5 pixels further left and 6 pixels lower than the usual +5 body
                    // placement.
                    if (sprites[i].state == 0) {
                        drawRegion(g, sprites[i].bounty - sprites[i].width / 2-5, sprites[i].gold - sprites[i].height + 11, entityImages[sprites[i].imageIndex], 0, 0, sprites[i].width, sprites[i].height);
                    } else {
                        drawRegion(g, sprites[i].bounty - sprites[i].width / 2-5, sprites[i].gold - sprites[i].height + 11, entityImages[sprites[i].imageIndex], sprites[i].width, 0, sprites[i].width, sprites[i].height);
                    }
                    if (sprites[i].index == 90 && sprites[i].type == 126) {
                        if (sprites[i].step == 0 || sprites[i].step == 2) {
                            // The overlay is always on the left here, with no direction check.
                            drawRegion(g, sprites[i].bounty - 14 - 5-5, sprites[i].gold - 27 + 17+6, backgroundImage, 113, 62, 16, 16);
                        } else if (sprites[i].step == 1 || sprites[i].step == 3) {
                            drawRegion(g, sprites[i].bounty - 14 - 5-5, sprites[i].gold - 27 + 17+6, backgroundImage, 113, 78, 16, 16);
                        } else if (sprites[i].step == 4) {
                            drawRegion(g, sprites[i].bounty - 14 - 3-5, sprites[i].gold - 27 + 19+6, backgroundImage, 114, 94, 12, 12);
                        }
                    }
                } else if (sprites[i].type == 127) {
                    // Anchor 20 is TOP | LEFT. Subtracting height / 2 centres the whole image on
                    // the point instead of standing it on its bottom edge.
                    g.drawImage(entityImages[sprites[i].imageIndex], sprites[i].bounty - sprites[i].width / 2, sprites[i].gold - sprites[i].height / 2, 20);
                } else if (sprites[i].type == 80) {
                    if (sprites[i].index == 90) {
                        // State 80 uses fixed source rectangles instead of width multiples. Kind
                        // 90 reads the 37x47 cell at x 121.
                        drawRegion(g, sprites[i].bounty - sprites[i].width / 2, sprites[i].gold - sprites[i].height + 5, entityImages[sprites[i].imageIndex], 121, 0, 37,47);
                        if (sprites[i].step == 0 || sprites[i].step == 2) {
                            drawRegion(g, sprites[i].bounty - 14 - 5+11, sprites[i].gold - 27 + 17-9, backgroundImage, 113, 62, 16, 16);
                        } else if (sprites[i].step == 1 || sprites[i].step == 3) {
                            drawRegion(g, sprites[i].bounty - 14 - 5+11, sprites[i].gold - 27 + 17-9, backgroundImage, 113, 78, 16, 16);
                        } else if (sprites[i].step == 4) {
                            drawRegion(g, sprites[i].bounty - 14 - 3+11, sprites[i].gold - 27 + 19-9, backgroundImage, 114, 94, 12, 12);
                        }
                    }else {
                        if (sprites[i].state == 0) {
                            // Other kinds read cells of unequal width: 42, 37 and 42 at x 0, 42
                            // and 79. The 42-wide first cell is shifted 5 more pixels left. Any
                            // frame other than 0 or 1 shows the third cell.
                            drawRegion(g, sprites[i].bounty - sprites[i].width / 2-5, sprites[i].gold - sprites[i].height + 5, entityImages[sprites[i].imageIndex], 0, 0,42,47);
                        } else if (sprites[i].state == 1) {
                            drawRegion(g, sprites[i].bounty - sprites[i].width / 2, sprites[i].gold - sprites[i].height + 5, entityImages[sprites[i].imageIndex], 42,0,37,47);
                        } else {
                            drawRegion(g, sprites[i].bounty - sprites[i].width / 2, sprites[i].gold - sprites[i].height + 5, entityImages[sprites[i].imageIndex], 79,0,42,47);
                        }
                    }
                }

                // The effect overlay from backgroundImage is drawn over the body. Each of kinds 50
                // to 53 has its own three cells and offsets, and any other kind with hasEffect
                // draws only the rising icon.
                if (sprites[i].frozen == true) {
                    if (sprites[i].index == 50 && sprites[i].state == 0) {
                        drawRegion(g, sprites[i].bounty - 18, sprites[i].gold - 8, backgroundImage, 0, 120, 26, 20);
                    } else if (sprites[i].index == 50 && sprites[i].state == 1) {
                        drawRegion(g, sprites[i].bounty - 21, sprites[i].gold - 4, backgroundImage, 26, 116, 28, 16);
                    } else if (sprites[i].index == 50 && sprites[i].state == 2) {
                        drawRegion(g, sprites[i].bounty - 25, sprites[i].gold - 3, backgroundImage, 54, 117, 32, 18);
                    } else if (sprites[i].index == 51 && sprites[i].state == 0) {
                        drawRegion(g, sprites[i].bounty - 9, sprites[i].gold - 19, backgroundImage, 0, 100, 26, 20);
                    } else if (sprites[i].index == 51 && sprites[i].state == 1) {
                        drawRegion(g, sprites[i].bounty - 8, sprites[i].gold - 16, backgroundImage, 26, 100, 28, 16);
                    } else if (sprites[i].index == 51 && sprites[i].state == 2) {
                        drawRegion(g, sprites[i].bounty - 8, sprites[i].gold - 19, backgroundImage, 54, 99, 32, 18);
                    } else if (sprites[i].index == 52 && sprites[i].state == 0) {
                        drawRegion(g, sprites[i].bounty - 3, sprites[i].gold - 20, backgroundImage, 20, 74, 20, 26);
                    } else if (sprites[i].index == 52 && sprites[i].state == 1) {
                        drawRegion(g, sprites[i].bounty - 3, sprites[i].gold - 22, backgroundImage, 61, 67, 16, 28);
                    } else if (sprites[i].index == 52 && sprites[i].state == 2) {
                        drawRegion(g, sprites[i].bounty + 1, sprites[i].gold - 26, backgroundImage, 95, 67, 18, 32);
                    } else if (sprites[i].index == 53 && sprites[i].state == 0) {
                        drawRegion(g, sprites[i].bounty - 18, sprites[i].gold - 20, backgroundImage, 0, 74, 20, 26);
                    } else if (sprites[i].index == 53 && sprites[i].state == 1) {
                        drawRegion(g, sprites[i].bounty - 17, sprites[i].gold - 22, backgroundImage, 45, 67, 16, 28);
                    } else if (sprites[i].index == 53 && sprites[i].state == 2) {
                        drawRegion(g, sprites[i].bounty - 21, sprites[i].gold - 26, backgroundImage, 77, 67, 18, 32);
                    }
                    // offsetY changes on every call, not every second one. It sits at -3 while
                    // frame is 0 and then rises by 3 per call, so the icon climbs 0, 3, 6 ...
                    // pixels above the sprite's top. A negative value hides it.
                    if (sprites[i].state == 0) {
                        sprites[i].offsetY = -3;
                    } else {
                        sprites[i].offsetY = sprites[i].offsetY + 3;
                    }
                    // This unbraced if governs only the next if, so the climbing icon is drawn
                    // only on fast devices. offsetY is still updated on slow ones.
                    if(GameCanvas.fastDevice)
                    if (sprites[i].offsetY >= 0) {
                        drawRegion(g, sprites[i].bounty - 10, sprites[i].gold - sprites[i].height - sprites[i].offsetY, bgImage, 111, 193, 20, 18);
                    }
                }
            }

        } else {
            // Kind 100 plays four cells of differing sizes, each offset to stay roughly centred on
            // the point.
            if (sprites[i].index == 100) {
                if (sprites[i].state == 0) {
                    drawRegion(g, sprites[i].bounty - 6, sprites[i].gold - 7, backgroundImage, 45, 46, 12, 14);
                } else if (sprites[i].state == 1) {
                    drawRegion(g, sprites[i].bounty - 10, sprites[i].gold - 10, backgroundImage, 57, 46, 19, 21);
                } else if (sprites[i].state == 2) {
                    drawRegion(g, sprites[i].bounty - 10, sprites[i].gold - 12, backgroundImage, 76, 46, 21, 21);
                } else if (sprites[i].state == 3) {
                    drawRegion(g, sprites[i].bounty - 8, sprites[i].gold - 14, backgroundImage, 115, 43, 17, 19);
                }
            }
        }
        // outside states 90-107 the animation only advances every second call
        if (sprites[i].type < 90 || sprites[i].type > 107) {
            // delay divides calls by two: 0 becomes 1 and returns, and 1 becomes 2, resets to 0
            // and lets the frame advance. It must be 0 or 1 on entry. A value of 2 or more only
            // keeps climbing, and the frame never advances in these states.
            sprites[i].delay++;
            if (sprites[i].delay != 2) {
                return;
            }
            sprites[i].delay = 0;
        }
        // Kinds 4 to 7 swing 0, 1, 2, 1, 0 in these states, with reversing recording the
        // direction. In other states they alternate 0 and 1.
        if (sprites[i].index >= 4 && sprites[i].index <= 7) {
            if ((sprites[i].type >= 60 && sprites[i].type <= 61) || (sprites[i].type >= 90 && sprites[i].type <= 107) || sprites[i].type == 80) {
                if (!sprites[i].reversing) {
                    if (sprites[i].state < 2) {
                        sprites[i].state++;
                    }
                    if (sprites[i].state == 2) {
                        sprites[i].reversing = true;
                    }
                } else {
                    if (sprites[i].state > 0) {
                        sprites[i].state--;
                    }
                    if (sprites[i].state == 0) {
                        sprites[i].reversing = false;
                    }
                }
            } else {
                if (sprites[i].state < 1) {
                    sprites[i].state++;
                } else {
                    sprites[i].state = 0;
                }
            }
        } else if (sprites[i].index >= 50 && sprites[i].index <= 53) {
            // Kinds 50 to 53 play frames 0, 1, 2 and then turn back into their base kind (50 to 4,
            // 51 to 5, 52 to 6, 53 to 7). Only after that is timer reduced, so one finished effect
            // costs exactly one hit.
            if (sprites[i].state < 2) {
                sprites[i].state++;
            } else {
                // effect finished: back to the base kind and apply the damage
                sprites[i].state = 0;
                sprites[i].frozen = false;
                if (sprites[i].index == 50) {
                    sprites[i].index = 4;
                } else if (sprites[i].index == 51) {
                    sprites[i].index = 5;
                } else if (sprites[i].index == 52) {
                    sprites[i].index = 6;
                } else if (sprites[i].index == 53) {
                    sprites[i].index = 7;
                }
                // These four states hand the sprite on to kind 90, overriding the base kind just
                // set. The kind 90 overlay sequence then plays next, with frame reset to 0.
                if(sprites[i].type == 126||sprites[i].type == 80||sprites[i].type == 125||sprites[i].type == 114){
                    sprites[i].index = 90;
                    sprites[i].state =0;
                }
                // A sprite already at 0 or below is not reduced or updated again.
                if(sprites[i].health > 0) {
                    // Returning here leaves the timer untouched, so in state 126 the sprite cannot
                    // lose timer until progress reaches 83.
                    if(sprites[i].type == 126&&progress<83) return;
                    // Worked: timer 10 with player.attack 4 goes 6, then 2, then -2, and only that
                    // last hit calls killSprite.
                    sprites[i].health -= player.attack;
                    if (sprites[i].health <= 0) {
                        killSprite(sprites[i]);
                    }
                }
            }
        } else if (sprites[i].index == 90) {
            // Kind 90 runs steps 0 to 4, showing overlay cells at source y 62, 78, 62, 78 and then
            // the small cell at 94. It then becomes kind 91, which this method no longer advances.
            // Spawning happens once, on that last step, and only for side 3.
            if (sprites[i].step < 4) {
                sprites[i].step++;
            } else {
                sprites[i].step = 0;
                sprites[i].index = 91;
                if (sprites[i].category == 3) {
                    if(sprites[i].type == 114){
                        for (int j=0; j<5; j++){
                            respawnMonsters(GameCanvas.randomInt(48, 176), GameCanvas.randomInt(80, 208), 2);
                        }
                    }else if (sprites[i].type == 112) {
                        respawnMonsters(sprites[i].tileX, sprites[i].tileY-3, 2);
                        respawnMonsters(sprites[i].tileX, sprites[i].tileY+3, 2);
                    } else if (sprites[i].type == 113) {
                        respawnMonsters(sprites[i].tileX, sprites[i].tileY-3, 2);
                        respawnMonsters(sprites[i].tileX, sprites[i].tileY+3, 2);
                    }else if (sprites[i].type == 125) {
                        respawnMonsters(GameCanvas.randomInt(64, 160), GameCanvas.randomInt(128, 208), 2);
                    }else if (sprites[i].type == 126) {
                        for (int j=0; j<15; j++){
                            // All fifteen spawn at one point, 23 pixels left of and 3 above
                            // sprites[0], not at this sprite.
                            respawnMonsters(sprites[0].tileX-18-5, sprites[0].tileY-3, 2);
                        }
                    }else if (sprites[i].type == 80) {
                        for (int j=0; j<3; j++){
                            // x is picked within 32 pixels either side of sprites[0], while y is
                            // this sprite's own.
                            respawnMonsters(GameCanvas.randomInt(sprites[0].tileX-32, sprites[0].tileX+32), sprites[i].tileY,2);
                        }
                    }
                }
            }
            // The frame still toggles on the call that switches to kind 91.
            if (sprites[i].state < 1) {
                sprites[i].state++;
            } else {
                sprites[i].state = 0;
            }
        } else if (sprites[i].index == 99) {
            // Kind 99 runs frames 0 to 2 once and then becomes kind 1.
            if (sprites[i].state < 2) {
                sprites[i].state++;
            } else {
                sprites[i].state = 0;
                sprites[i].index = 1;
            }
        } else if (sprites[i].index == 100) {
            // Kind 100 runs frames 0 to 3 once and then becomes kind 101, which this method does
            // not advance.
            if (sprites[i].state < 3) {
                sprites[i].state++;
            } else {
                sprites[i].state = 0;
                sprites[i].index = 101;
            }
        }
    }
  byte baseSpeed = 5;
  // time of the last registered key press
  static long lastKeyPressTime;

  void handleKey(int key) {
    if ((phase != 0 && phase != 7) || pendingState != 0) {
      if (phase == 1) {
        if (eventId == 206) {
          actionCode = 32;
        } else if (eventId == 207) {
          actionCode = 30;
          eventId = 6;
        } else if (eventId == 208) {
          actionCode = 30;
          eventId = 3;
        }
      } else if (phase == 2) {
        if (eventId == 414 || eventId == 408 || eventId == 418 || eventId == 431 || eventId == 406) {
          // For these events the keys 1 and 2 answer only once every line is shown, and confirm
          // keys only page while lines remain, so confirm does nothing on the last page.
          if ((key != 1 && key != 2) || GameCanvas.linePos + GameCanvas.stepCount != GameCanvas.lineCount) {
            if ((key == -5 || key == -9 || key == 5) && GameCanvas.linePos + GameCanvas.stepCount != GameCanvas.lineCount) {
              actionCode = 31;
            }
          } else {
            actionCode = 31;
          }
        } else if (eventId == 439) {
            // Same rule as above, but with four answer keys.
            if ((key == 1 || key == 2 || key ==3 || key ==4) && GameCanvas.linePos + GameCanvas.stepCount == GameCanvas.lineCount){
            	actionCode = 31;
            }else if ((key == -5 || key == -9 || key == 5) && GameCanvas.linePos + GameCanvas.stepCount != GameCanvas.lineCount){
            	actionCode = 31;
            }
        }else if (key == -5 || key == -9 || key == 5) {
          actionCode = 31;
        } else if (key == 35 && eventId != 432) {
          GameCanvas.linePos = GameCanvas.lineCount;
          actionCode = 31;
        }
      } else if (phase != 8 && phase != 9) {
        if (phase == 10) {
          // Keys 1 to 5 choose kinds 7, 35, 45, 46, 47 for 100 coins each; every key but 1 also
          // needs its enabledFlags entry, and none fires for the stage already current.
          if (key == 1 && stage != 7) {
            actionCode = 1;
            pendingKind = 7;
            coins -= 100;
          } else if (key == 2 && enabledFlags[0] && stage != 35) {
            actionCode = 1;
            pendingKind = 35;
            coins -= 100;
          } else if (key == 3 && enabledFlags[1] && stage != 45) {
            actionCode = 1;
            pendingKind = 45;
            coins -= 100;
          } else if (key == 4 && enabledFlags[2] && stage != 46) {
            actionCode = 1;
            pendingKind = 46;
            coins -= 100;
          } else if (key == 5 && enabledFlags[3] && stage != 47) {
            actionCode = 1;
            pendingKind = 47;
            coins -= 100;
          } else if (key == 6) {
            actionCode = 41;
          }
        }
      } else if (key == -5 || key == -9) {
        actionCode = 41;
      }
    } else if (gameState == 0) {
      // In state 0 the keypad keys 2, 8, 4, 6, 5 are folded onto -1, -2, -3, -4, -5, so both
      // inputs share the paths below.
      if (key == 2)
        key = -1;
      else if (key == 4)
        key = -3;
      else if (key == 5)
        key = -5;
      else if (key == 6)
        key = -4;
      else if (key == 8)
        key = -2;
      if (key == 35) {
        GameCanvas.cursorX = 0;
        actionCode = 3;
      } else if (key == -9) {
        GameCanvas.cursorX = 0;
        actionCode = 22;
      } else if (key <= -1 && key >= -4) {
        if (isIntervalElapsed(500)) {
          clearKeyHistory();
        }

        // The stamp is taken after the interval check, so each check measures the gap from the
        // previous press.
        lastKeyPressTime = System.currentTimeMillis();

        if (keyHistory[0] != key) {
          keyHistory[0] = key;
        } else if (keyHistory[0] == key) {
          keyHistory[1] = key;
        }
        applyPressKey(key);

      } else if (key == -5 || key == -9) {
        if (GameCanvas.fastDevice) {
          if (isIntervalElapsed(1300)) {
            clearKeyHistory();
          }
        } else {
          if (isIntervalElapsed(2000)) {
            clearKeyHistory();
          }
        }
        lastKeyPressTime = System.currentTimeMillis();

        if (GameCanvas.tickCount == 0) {
          if (keyHistory[0] != -5) {
            keyHistory[0] = key;
            if (counts[0] < 4) {
              // The first fire press sets a shorter delay as counts[0] grows: 0 gives 8, 1 gives
              // 6, 2 gives 4, 3 gives 2, 4 gives 1, anything higher gives 0.
              GameCanvas.tickCount = 8 - (counts[0] * 2);
            } else if (counts[0] == 4) {
              GameCanvas.tickCount = 1;
            } else {
              GameCanvas.tickCount = 0;
            }
          } else if (keyHistory[1] != -5 && counts[1] > 0) {
            keyHistory[1] = key;
            if (counts[1] < 4) {
              GameCanvas.tickCount = 1;
            } else {
              GameCanvas.tickCount = 0;
            }
          } else if (keyHistory[2] != -5 && counts[2] > 0) {
            keyHistory[2] = key;
            if (counts[2] < 4) {
              GameCanvas.tickCount = 1;
            } else {
              GameCanvas.tickCount = 0;
            }
          } else {
            keyHistory[0] = key;
            keyHistory[1] = 0;
            keyHistory[2] = 0;
          }
          applyPressKey(key);
        }
      } else if (key == -6 || key == 1) {
        actionCode = 14;
      } else if (key == -7 || key == 3) {
        actionCode = 15;
      } else if (key == 42)
        actionCode = 16;

    } else if (gameState == 3) {
      if (key == 35 || key == -8)
        actionCode = 12;
      else if (key == -1)
        GameCanvas.cursorX = GameCanvas.stepValue(GameCanvas.cursorX, 1, 0, 5, true);
      else if (key == -2)
        GameCanvas.cursorX = GameCanvas.stepValue(GameCanvas.cursorX, 1, 0, 5, false);
      else if (key == -5 || key == -9) {
        // Cursor positions 0 to 5 map to actions 6, 5, 7, 8, 24, 25.
        if (GameCanvas.cursorX == 0)
          actionCode = 6;
        else if (GameCanvas.cursorX == 1)
          actionCode = 5;
        else if (GameCanvas.cursorX == 2)
          actionCode = 7;
        else if (GameCanvas.cursorX == 3)
          actionCode = 8;
        else if (GameCanvas.cursorX == 4)
          actionCode = 24;
        else if (GameCanvas.cursorX == 5)
          actionCode = 25;
      }
    } else if (gameState == 5) {
      if (key == -8) {
        // Leaving recomputes the player's attack, armour and size, size 12 only when
        // extraData[19] is 15.
        player.attack = (byte) (1 + equipmentAttackBonus());
        player.armour = (byte) equipmentArmour();
        if (extraData[19] == 15) {
          player.size = 12;
        } else {
          player.size = 8;
        }
        actionCode = 3;
      } else if (key == -1) {
        GameCanvas.frameCounter2 = -1;

        // The 18 cells form 3 columns chosen by cursorY % 3; vertical keys step by 3 inside one
        // column, e.g. 1 moves among 1, 4, 7 up to 16.
        if (GameCanvas.cursorY % 3 == 0) {
          GameCanvas.cursorY = GameCanvas.stepValue(GameCanvas.cursorY, 3, 0, 15, true);
        } else if (GameCanvas.cursorY % 3 == 1) {
          GameCanvas.cursorY = GameCanvas.stepValue(GameCanvas.cursorY, 3, 1, 16, true);
        } else if (GameCanvas.cursorY % 3 == 2) {
          GameCanvas.cursorY = GameCanvas.stepValue(GameCanvas.cursorY, 3, 2, 17, true);
        }

      } else if (key == -2) {
        GameCanvas.frameCounter2 = -1;

        if (GameCanvas.cursorY % 3 == 0) {
          GameCanvas.cursorY = GameCanvas.stepValue(GameCanvas.cursorY, 3, 0, 15, false);
        } else if (GameCanvas.cursorY % 3 == 1) {
          GameCanvas.cursorY = GameCanvas.stepValue(GameCanvas.cursorY, 3, 1, 16, false);
        } else if (GameCanvas.cursorY % 3 == 2) {
          GameCanvas.cursorY = GameCanvas.stepValue(GameCanvas.cursorY, 3, 2, 17, false);
        }
      } else if (key == -3) {
        GameCanvas.frameCounter2 = -1;
        // Horizontal keys step by 1 inside a row of three cells.
        if (GameCanvas.cursorY >= 0 && GameCanvas.cursorY <= 2) {
          GameCanvas.cursorY = GameCanvas.stepValue(GameCanvas.cursorY, 1, 0, 2, true);
        } else if (GameCanvas.cursorY >= 3 && GameCanvas.cursorY <= 5) {
          GameCanvas.cursorY = GameCanvas.stepValue(GameCanvas.cursorY, 1, 3, 5, true);
        } else if (GameCanvas.cursorY >= 6 && GameCanvas.cursorY <= 8) {
          GameCanvas.cursorY = GameCanvas.stepValue(GameCanvas.cursorY, 1, 6, 8, true);
        } else if (GameCanvas.cursorY >= 9 && GameCanvas.cursorY <= 11) {
          GameCanvas.cursorY = GameCanvas.stepValue(GameCanvas.cursorY, 1, 9, 11, true);
        } else if (GameCanvas.cursorY >= 12 && GameCanvas.cursorY <= 14) {
          GameCanvas.cursorY = GameCanvas.stepValue(GameCanvas.cursorY, 1, 12, 14, true);
        } else if (GameCanvas.cursorY >= 15 && GameCanvas.cursorY <= 17) {
          GameCanvas.cursorY = GameCanvas.stepValue(GameCanvas.cursorY, 1, 15, 17, true);
        }
      } else if (key == -4) {
        GameCanvas.frameCounter2 = -1;
        if (GameCanvas.cursorY >= 0 && GameCanvas.cursorY <= 2) {
          GameCanvas.cursorY = GameCanvas.stepValue(GameCanvas.cursorY, 1, 0, 2, false);
        } else if (GameCanvas.cursorY >= 3 && GameCanvas.cursorY <= 5) {
          GameCanvas.cursorY = GameCanvas.stepValue(GameCanvas.cursorY, 1, 3, 5, false);
        } else if (GameCanvas.cursorY >= 6 && GameCanvas.cursorY <= 8) {
          GameCanvas.cursorY = GameCanvas.stepValue(GameCanvas.cursorY, 1, 6, 8, false);
        } else if (GameCanvas.cursorY >= 9 && GameCanvas.cursorY <= 11) {
          GameCanvas.cursorY = GameCanvas.stepValue(GameCanvas.cursorY, 1, 9, 11, false);
        } else if (GameCanvas.cursorY >= 12 && GameCanvas.cursorY <= 14) {
          GameCanvas.cursorY = GameCanvas.stepValue(GameCanvas.cursorY, 1, 12, 14, false);
        } else if (GameCanvas.cursorY >= 15 && GameCanvas.cursorY <= 17) {
          GameCanvas.cursorY = GameCanvas.stepValue(GameCanvas.cursorY, 1, 15, 17, false);
        }
      } else if (key == -5 || key == -9)
        actionCode = 17;
    } else if (gameState == 6) {
      if (key == -8)
        actionCode = 3;
      else if (key == -1) {

        // Here the same 18 cells are 3 rows of 6: vertical keys step by 6 within cursorY % 6,
        // horizontal keys by 1 within 0-5, 6-11 or 12-17.
        if (GameCanvas.cursorY % 6 == 0) {
          GameCanvas.cursorY = GameCanvas.stepValue(GameCanvas.cursorY, 6, 0, 12, true);
        } else if (GameCanvas.cursorY % 6 == 1) {
          GameCanvas.cursorY = GameCanvas.stepValue(GameCanvas.cursorY, 6, 1, 13, true);
        } else if (GameCanvas.cursorY % 6 == 2) {
          GameCanvas.cursorY = GameCanvas.stepValue(GameCanvas.cursorY, 6, 2, 14, true);
        } else if (GameCanvas.cursorY % 6 == 3) {
          GameCanvas.cursorY = GameCanvas.stepValue(GameCanvas.cursorY, 6, 3, 15, true);
        } else if (GameCanvas.cursorY % 6 == 4) {
          GameCanvas.cursorY = GameCanvas.stepValue(GameCanvas.cursorY, 6, 4, 16, true);
        } else if (GameCanvas.cursorY % 6 == 5) {
          GameCanvas.cursorY = GameCanvas.stepValue(GameCanvas.cursorY, 6, 5, 17, true);
        }

        actionCode = 21;
      } else if (key == -2) {

        if (GameCanvas.cursorY % 6 == 0) {
          GameCanvas.cursorY = GameCanvas.stepValue(GameCanvas.cursorY, 6, 0, 12, false);
        } else if (GameCanvas.cursorY % 6 == 1) {
          GameCanvas.cursorY = GameCanvas.stepValue(GameCanvas.cursorY, 6, 1, 13, false);
        } else if (GameCanvas.cursorY % 6 == 2) {
          GameCanvas.cursorY = GameCanvas.stepValue(GameCanvas.cursorY, 6, 2, 14, false);
        } else if (GameCanvas.cursorY % 6 == 3) {
          GameCanvas.cursorY = GameCanvas.stepValue(GameCanvas.cursorY, 6, 3, 15, false);
        } else if (GameCanvas.cursorY % 6 == 4) {
          GameCanvas.cursorY = GameCanvas.stepValue(GameCanvas.cursorY, 6, 4, 16, false);
        } else if (GameCanvas.cursorY % 6 == 5) {
          GameCanvas.cursorY = GameCanvas.stepValue(GameCanvas.cursorY, 6, 5, 17, false);
        }

        actionCode = 21;
      } else if (key == -3) {
        if (GameCanvas.cursorY >= 0 && GameCanvas.cursorY <= 5) {
          GameCanvas.cursorY = GameCanvas.stepValue(GameCanvas.cursorY, 1, 0, 5, true);
        } else if (GameCanvas.cursorY >= 6 && GameCanvas.cursorY <= 11) {
          GameCanvas.cursorY = GameCanvas.stepValue(GameCanvas.cursorY, 1, 6, 11, true);
        } else if (GameCanvas.cursorY >= 12 && GameCanvas.cursorY <= 17) {
          GameCanvas.cursorY = GameCanvas.stepValue(GameCanvas.cursorY, 1, 12, 17, true);
        }
        actionCode = 21;
      } else if (key == -4) {
        if (GameCanvas.cursorY >= 0 && GameCanvas.cursorY <= 5) {
          GameCanvas.cursorY = GameCanvas.stepValue(GameCanvas.cursorY, 1, 0, 5, false);
        } else if (GameCanvas.cursorY >= 6 && GameCanvas.cursorY <= 11) {
          GameCanvas.cursorY = GameCanvas.stepValue(GameCanvas.cursorY, 1, 6, 11, false);
        } else if (GameCanvas.cursorY >= 12 && GameCanvas.cursorY <= 17) {
          GameCanvas.cursorY = GameCanvas.stepValue(GameCanvas.cursorY, 1, 12, 17, false);
        }
        actionCode = 21;
      }
    } else if (gameState == 7) {
      // While dirty is set this screen is a yes/no prompt: 1 gives action 20, 2 clears it, every
      // other key is ignored.
      if (GameCanvas.dirty) {
        if (key == 1)
          actionCode = 20;
        else if (key == 2)
          GameCanvas.dirty = false;
      } else if (key == -8)
        actionCode = 3;
      else if (key == -1)
        GameCanvas.cursorY = GameCanvas.stepValue(GameCanvas.cursorY, 1, 0, 5, true);
      else if (key == -2)
        GameCanvas.cursorY = GameCanvas.stepValue(GameCanvas.cursorY, 1, 0, 5, false);
      else if (key == -3) {
        if (levels[GameCanvas.cursorY] > 0)
          levels[GameCanvas.cursorY] = (byte) GameCanvas.stepWithinRange(levels[GameCanvas.cursorY], 1, 0, 5, true);
      } else if (key == -4) {
        // Key -4 is allowed only while levels plus counts for the row stay below 5, e.g. counts 3
        // and level 2 blocks it.
        if ((levels[GameCanvas.cursorY] + counts[GameCanvas.cursorY]) < 5) {
          // The six levels together must stay below skillPoints; with skillPoints 4 and levels summing to 4
          // the step is refused.
          if (skillPoints > (levels[0] + levels[1] + levels[2] + levels[3] + levels[4] + levels[5])) {
            if (GameCanvas.cursorY == 0) {
              levels[GameCanvas.cursorY] = (byte) GameCanvas.stepWithinRange(levels[GameCanvas.cursorY], 1, 0, 5, false);
            } else if (GameCanvas.cursorY == 1 || GameCanvas.cursorY == 2) {
              // Rows 1 and 2 also need the row above to have a count over 2.
              if (counts[GameCanvas.cursorY - 1] > 2)
                levels[GameCanvas.cursorY] = (byte) GameCanvas.stepWithinRange(levels[GameCanvas.cursorY], 1, 0, 5, false);
            } else {
              levels[GameCanvas.cursorY] = (byte) GameCanvas.stepWithinRange(levels[GameCanvas.cursorY], 1, 0, 5, false);
            }
          }
        }
      } else if (key == -5 || key == -9) {
        GameCanvas.dirty = true;
      }
    } else if (gameState == 8) {
      if (key == -8) {
        actionCode = 3;
      } else if (key == -1) {
        if (GameCanvas.dirty)
          GameCanvas.cursorY = GameCanvas.stepValue(GameCanvas.cursorY, 1, 0, 6, true);
      } else if (key == -2) {
        if (GameCanvas.dirty)
          GameCanvas.cursorY = GameCanvas.stepValue(GameCanvas.cursorY, 1, 0, 6, false);
      } else if (key == -3 || key == 4) {
        if (GameCanvas.dirty)
          GameCanvas.menuCount = GameCanvas.stepValue(GameCanvas.menuCount, 1, 0, 2, true);
      } else if (key == -4 || key == 6) {
        if (GameCanvas.dirty)
          GameCanvas.menuCount = GameCanvas.stepValue(GameCanvas.menuCount, 1, 0, 2, false);
      } else if (key == -5 || key == -9) {
        // Navigation works only while dirty; confirm gives 19 then, and 8 otherwise.
        if (GameCanvas.dirty)
          actionCode = 19;
        else
          actionCode = 8;
      }
    } else if (gameState == 9) {
      if (key == -8 || key == -5 || key == -9)
        actionCode = 22;
    } else if (gameState == 11) {
      if (key == 42 || key == -8)
        actionCode = 29;
    } else if (gameState == 12) {
      if (key == -8) {
        actionCode = 12;
      } else if (key == -1) {
        GameCanvas.cursorX = GameCanvas.stepValue(GameCanvas.cursorX, 1, 0, 4, true);
      } else if (key == -2) {
        GameCanvas.cursorX = GameCanvas.stepValue(GameCanvas.cursorX, 1, 0, 4, false);
      } else if (key == -5 || key == -9 || (key >= 1 && key <= 5)) {
        // A digit picks its item directly and also moves the cursor there, so the menu reopens on
        // it.
        if ((GameCanvas.cursorX == 0 && (key == -5 || key == -9)) || key == 1) {
          GameCanvas.cursorX = 0; // 保存光标
          actionCode = 12;
        } else if ((GameCanvas.cursorX == 1 && (key == -5 || key == -9)) || key == 2) {
          GameCanvas.cursorX = 1; // 保存光标
          actionCode = 23;
        } else if ((GameCanvas.cursorX == 2 && (key == -5 || key == -9)) || key == 3) {
          GameCanvas.cursorX = 2; // 保存光标
          // soundSetting flips between 0 and 1 and music follows it, 0 meaning off; any other
          // value is left and turns music on.
          if (GameCanvas.soundSetting == 0)
            GameCanvas.soundSetting = 1;
          else if (GameCanvas.soundSetting == 1)
            GameCanvas.soundSetting = 0;

          if (GameCanvas.soundSetting == 0)
            GameCanvas.musicEnabled = false;
          else
            GameCanvas.musicEnabled = true;
        } else if ((GameCanvas.cursorX == 3 && (key == -5 || key == -9)) || key == 4) {
          GameCanvas.cursorX = 3; // 保存光标
          // This leave sequence is repeated in state 39; keep both alike.
          GameCanvas.actionCode = 20;
          GameCanvas.menuIndex = 0;
          game.clearAll();
        } else if ((GameCanvas.cursorX == 4 && (key == -5 || key == -9)) || key == 5) {
          GameCanvas.cursorX = 4; // 保存光标
          GameCanvas.resetGame();
          // notifyDestroyed does not make the platform call destroyApp, so the midlet's own
          // cleanup is run first, after the game reset.
          game.midlet.destroyApp(false);
          ((MIDlet) game.midlet).notifyDestroyed();
        }
      }
    } else if (gameState == 15) {
      if (key == -8 || key == -5 || key == -9)
        actionCode = 3;
    } else if (gameState == 16) {
      // cursorY selects the sub-screen: 0 the menu, 1 and 2 a notice closed by confirm or back, 3
      // a yes/no prompt.
      if (GameCanvas.cursorY == 0) {
        if (key == 42 || key == -8) {
          actionCode = 12;
        } else if (key == -1) {
          GameCanvas.cursorX = GameCanvas.stepValue(GameCanvas.cursorX, 1, 0, 2, true);
          actionCode = 27; // 更新状态
        } else if (key == -2) {
          GameCanvas.cursorX = GameCanvas.stepValue(GameCanvas.cursorX, 1, 0, 2, false);
          actionCode = 27; // 更新状态
        } else if (key == -5 || key == -9) {
          actionCode = 26; // 更新状态
        }
      } else if (GameCanvas.cursorY == 1 || GameCanvas.cursorY == 2) {
        if (key == -5 || key == -9 || key == -8) {
          GameCanvas.cursorY = 0;
        }
      } else if (GameCanvas.cursorY == 3) {
        if (key == 1) {
          actionCode = 55;
        } else if (key == 2) {
          GameCanvas.cursorY = 0;
        }
      }
    } else if (gameState == 39) {
      // Keys are ignored until blinkCounter reaches 19.
      if (GameCanvas.blinkCounter >= 19) {
        if (key == 1) {
          actionCode = 25;
        } else if (key == 2) {
          GameCanvas.cursorX = 3; // 保存光标
          GameCanvas.actionCode = 20;
          GameCanvas.menuIndex = 0;
          game.clearAll();
        }
      }
    }
  }

  /**
   * Same state test as the free-play branch of handleKey, but without the pendingState check.
   */
  void handleKeyRelease(int key) {
    if (gameState == 0 && (phase == 0 || phase == 7)) {
      if (key <= -1 && key >= -4) {
        // Passed on only when slot 1 is empty or holds fire, not after a repeated direction.
        if (keyHistory[1] == 0 || keyHistory[1] == -5) {
          applyReleaseKey(key);
        }
      }
    }
  }

  /**
   * Line i of the body is drawn at y + lineHeight * (i + 1), one line below the title; with
   * lineHeight 16 the first body line sits at y + 16.
   */
  void drawInfoPanel(Graphics g, int txtIndex, int lineCount2, int x, int y) {
	    // 1. 绘制标题
	    g.setColor(0x6dcff6);
	    g.drawString(getRoleName(speakerCode), x, y, Graphics.TOP | Graphics.LEFT);

	    // 2. 绘制正文
	    g.setColor(0xffffff); // 默认颜色
	    for (int i = 0; i < lineCount2; i++) {
	      int c = txtIndex + i;
	      // Caller keeps txtIndex + lineCount2 within messages.
	      String line = GameCanvas.messages[c];
	      g.drawString(line, x, y + GameCanvas.lineHeight * (i + 1), Graphics.TOP | Graphics.LEFT);
	    }

	    // 3. 绘制指示器
	    if (speakerCode < 90) {
	      if (loaded) {
		        if (portraitImage != null) {
		          g.drawImage(portraitImage, GameCanvas.screenWidth - 54, 5 + GameCanvas.cursorX - 10, Graphics.TOP | Graphics.LEFT);
		        }
	      } else if (portraitImage != null) {
	        g.drawImage(portraitImage, 0, 5 + GameCanvas.cursorX - 10, Graphics.TOP | Graphics.LEFT);
	      }
	    }
  }

  /**
   * keyHistory must hold at least three entries.
   */
  void clearKeyHistory() {
    keyHistory[0] = 0;
    keyHistory[1] = 0;
    keyHistory[2] = 0;
  }
    
    /**
     * Draws the overlay for one effect code at the hero's screen position. Codes without a branch,
     * and code 61, draw nothing. Some codes also queue a follow-up action in
     * GameCanvas.pendingAction.
     */
    void drawEffect(Graphics g, int pendingEffect)
    {
        // With no effect image nothing else can be drawn, so the whole screen is cleared to black,
        // a message is shown in the centre, and the method returns early.
        if (bgImage == null)
        {
            // Draw a "bgImage is null" message on screen
            g.setColor(0, 0, 0);
            g.fillRect(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
            g.setColor(255, 255, 255);
            g.drawString("imgEffect是空的", GameCanvas.screenWidth / 2,
                         GameCanvas.screenHeight / 2 - 20,
                         Graphics.TOP | Graphics.HCENTER);
            return;
        }
        if (pendingEffect == 12)
        {
            // Hero frames are 31 pixels tall, so gold + pivotY - 31 is the top of the hero sprite
            // and its bottom edge is at gold + pivotY. For example, gold 100 and pivotY 0 put the
            // top at 69. Effect offsets are measured from that top corner.
            drawRegion(g, player.bounty - player.pivotX - 3,
                       player.gold + player.pivotY - 31 - 3,
                       bgImage, 113, 145, 14, 14);
            // The action is queued only when none is pending (-1), so an action already waiting is
            // not replaced. Effects 12, 21, 30 and 39 queue 2; effects 15, 24, 33 and 42 queue 3;
            // effects 18, 27, 36 and 45 queue 4.
            if (GameCanvas.pendingAction == -1)
            {
                GameCanvas.pendingAction = 2;
            }
        }
        else if (pendingEffect == 13)
        {
            drawRegion(g, player.bounty - player.pivotX,
                       player.gold + player.pivotY - 31 - 9, bgImage, 62,
                       153, 22, 35);
        }
        else if (pendingEffect == 14)
        {
            drawRegion(g, player.bounty - player.pivotX - 1,
                       player.gold + player.pivotY - 31 - 10, bgImage, 59,
                       191, 21, 18);
        }
        else if (pendingEffect == 15)
        {
            drawRegion(g, player.bounty - player.pivotX,
                       player.gold + player.pivotY - 31 + 18, bgImage, 121, 172,
                       3, 15);
            if (GameCanvas.pendingAction == -1)
            {
                GameCanvas.pendingAction = 3;
            }
        }
        else if (pendingEffect == 16)
        {
            drawRegion(g, player.bounty - player.pivotX - 14,
                       player.gold + player.pivotY - 31 - 8, bgImage, 62,
                       115, 51, 38);
        }
        else if (pendingEffect == 17)
        {
            drawRegion(g, player.bounty - player.pivotX + 4,
                       player.gold + player.pivotY - 31 - 9, bgImage, 28,
                       173, 34, 18);
        }
        else if (pendingEffect == 18)
        {
            drawRegion(g, player.bounty - player.pivotX + 13,
                       player.gold + player.pivotY - 31 - 2, bgImage, 125, 172,
                       3, 16);
            if (GameCanvas.pendingAction == -1)
            {
                GameCanvas.pendingAction = 4;
            }
            // This second piece uses screen position alone, without the hero pivot. So does every
            // other backgroundImage piece in this method.
            drawRegion(g, player.bounty, player.gold + 5, backgroundImage, 46, 0, 15, 23);
        }
        else if (pendingEffect == 19)
        {
            drawRegion(g, player.bounty - player.pivotX - 2,
                       player.gold + player.pivotY - 31 - 28, bgImage, 40,
                       115, 22, 58);
        }
        else if (pendingEffect == 20)
        {
            drawRegion(g, player.bounty - player.pivotX - 2,
                       player.gold + player.pivotY - 31 - 28, bgImage, 40,
                       115, 22, 58);
            drawRegion(g, player.bounty, player.gold + 30, backgroundImage, 40,
                       23, 18, 20);
        }
        else if (pendingEffect == 21)
        {
            drawRegion(g, player.bounty - player.pivotX + 3,
                       player.gold + player.pivotY - 31 - 6, bgImage, 93,
                       191, 14, 11);
            if (GameCanvas.pendingAction == -1)
            {
                GameCanvas.pendingAction = 2;
            }
        }
        else if (pendingEffect == 22)
        {
            drawRegion(g, player.bounty - player.pivotX - 4,
                       player.gold + player.pivotY - 31 - 12, bgImage, 0,
                       115, 18, 61);
        }
        else if (pendingEffect == 23)
        {
            drawRegion(g, player.bounty - player.pivotX + 1,
                       player.gold + player.pivotY - 31 + 25, bgImage, 116,
                       93, 14, 26);
        }
        else if (pendingEffect == 24)
        {
            drawRegion(g, player.bounty - player.pivotX + 11,
                       player.gold + player.pivotY - 31, bgImage, 113, 172, 3,
                       16);
            if (GameCanvas.pendingAction == -1)
            {
                GameCanvas.pendingAction = 3;
            }
        }
        else if (pendingEffect == 25)
        {
            drawRegion(g, player.bounty - player.pivotX - 3 - 17,
                       player.gold + player.pivotY - 31 + 7, bgImage, 78, 58,
                       51, 35);
        }
        else if (pendingEffect == 26)
        {
            drawRegion(g, player.bounty - player.pivotX - 3 - 18,
                       player.gold + player.pivotY - 31 + 4, bgImage, 0, 176,
                       19, 20);
        }
        else if (pendingEffect == 27)
        {
            drawRegion(g, player.bounty - player.pivotX + 1,
                       player.gold + player.pivotY - 31 + 13, bgImage, 117,
                       172, 3, 18);
            if (GameCanvas.pendingAction == -1)
            {
                GameCanvas.pendingAction = 4;
            }
        }
        else if ((pendingEffect == 28) || (pendingEffect == 29))
        {
            drawRegion(g, player.bounty - player.pivotX - 6,
                       player.gold + player.pivotY - 31, bgImage, 18, 115,
                       22, 58);
        }
        else if (pendingEffect == 30)
        {
            drawRegion(g, player.bounty - player.pivotX + 14,
                       player.gold + player.pivotY - 31 - 4, bgImage, 80,
                       191, 13, 11);
            if (GameCanvas.pendingAction == -1)
            {
                GameCanvas.pendingAction = 2;
            }
        }
        else if (pendingEffect == 31)
        {
            drawRegion(g, player.bounty - player.pivotX - 16,
                       player.gold + player.pivotY - 31 - 10, bgImage, 39,
                       51, 39, 42);
        }
        else if (pendingEffect == 32)
        {
            drawRegion(g, player.bounty - player.pivotX - 17,
                       player.gold + player.pivotY - 31 + 14, bgImage, 19,
                       191, 20, 19);
        }
        else if (pendingEffect == 33)
        {
            drawRegion(g, player.bounty - player.pivotX + 10,
                       player.gold + player.pivotY - 31 + 17, bgImage, 78, 55,
                       16, 3);
            if (GameCanvas.pendingAction == -1)
            {
                GameCanvas.pendingAction = 3;
            }
        }
        else if (pendingEffect == 34)
        {
            drawRegion(g, player.bounty - player.pivotX - 31,
                       player.gold + player.pivotY - 31 - 15, bgImage, 0, 0,
                       64, 51);
        }
        else if (pendingEffect == 35)
        {
            drawRegion(g, player.bounty - player.pivotX - 23,
                       player.gold + player.pivotY - 31 - 16, bgImage, 84,
                       172, 29, 19);
        }
        else if (pendingEffect == 36)
        {
            drawRegion(g, player.bounty - player.pivotX - 7,
                       player.gold + player.pivotY - 31 + 9, bgImage, 95, 55,
                       11, 3);
            if (GameCanvas.pendingAction == -1)
            {
                GameCanvas.pendingAction = 4;
            }
            // As with effects 18 and 20, this piece is drawn after the effect, so it appears on
            // top of it.
            drawRegion(g, player.bounty + 23 - 18, player.gold - 10,
                       backgroundImage, 0, 0, 23, 15);
        }
        else if (pendingEffect == 37)
        {
            drawRegion(g, player.bounty - player.pivotX - 33,
                       player.gold + player.pivotY - 31 + 4, bgImage, 58, 93,
                       58, 22);
        }
        else if (pendingEffect == 38)
        {
            drawRegion(g, player.bounty - player.pivotX - 33,
                       player.gold + player.pivotY - 31 + 4, bgImage, 58, 93,
                       58, 22);
            drawRegion(g, player.bounty + 20 + 10, player.gold - 10,
                       backgroundImage, 0, 29, 20, 18);
        }
        else if (pendingEffect == 39)
        {
            drawRegion(g, player.bounty - player.pivotX - 10,
                       player.gold + player.pivotY - 31 - 4, bgImage, 113,
                       159, 13, 11);
            if (GameCanvas.pendingAction == -1)
            {
                GameCanvas.pendingAction = 2;
            }
        }
        else if (pendingEffect == 40)
        {
            drawRegion(g, player.bounty - player.pivotX - 6,
                       player.gold + player.pivotY - 31 - 10, bgImage, 0, 51,
                       39, 42);
        }
        else if (pendingEffect == 41)
        {
            drawRegion(g, player.bounty - player.pivotX + 14,
                       player.gold + player.pivotY - 31 + 14, bgImage, 39,
                       191, 20, 19);
        }
        else if (pendingEffect == 42)
        {
            drawRegion(g, player.bounty - player.pivotX - 9,
                       player.gold + player.pivotY - 31 + 17, bgImage, 78, 51,
                       16, 3);
            if (GameCanvas.pendingAction == -1)
            {
                GameCanvas.pendingAction = 3;
            }
        }
        else if (pendingEffect == 43)
        {
            drawRegion(g, player.bounty - player.pivotX - 16,
                       player.gold + player.pivotY - 31 - 15, bgImage, 64, 0,
                       64, 51);
        }
        else if (pendingEffect == 44)
        {
            drawRegion(g, player.bounty - player.pivotX + 11,
                       player.gold + player.pivotY - 31 - 16, bgImage, 84,
                       153, 29, 19);
        }
        else if (pendingEffect == 45)
        {
            drawRegion(g, player.bounty - player.pivotX + 12,
                       player.gold + player.pivotY - 31 + 9, bgImage, 95, 51,
                       11, 3);
            if (GameCanvas.pendingAction == -1)
            {
                GameCanvas.pendingAction = 4;
            }
            drawRegion(g, player.bounty - 23 - 5, player.gold - 10,
                       backgroundImage, 23, 0, 23, 15);
        }
        else if (pendingEffect == 46)
        {
            drawRegion(g, player.bounty - player.pivotX - 3,
                       player.gold + player.pivotY - 31 + 3, bgImage, 0, 93,
                       58, 22);
        }
        else if (pendingEffect == 47)
        {
            drawRegion(g, player.bounty - player.pivotX - 3,
                       player.gold + player.pivotY - 31 + 3, bgImage, 0, 93,
                       58, 22);
            drawRegion(g, player.bounty - 23 - 27, player.gold - 10,
                       backgroundImage, 20, 29, 20, 18);
        }
        else if ((pendingEffect == 56) && (dirY == 1))
        {
            // Effects 56 and 57 reach a branch only when dirY is 1. For any other dirY they match
            // nothing further down the chain and draw nothing.
            if (player.state == 1)
            {
                drawRegion(g, player.bounty - 10, player.gold - 20,
                           backgroundImage, 0, 47, 19, 21);
                // This bar is drawn into hudGraphics, not into g.
                drawHealthIcons(true, 25, 9, hudGraphics);
                // Unlike the other effects, this sets the action without checking for -1, so it
                // replaces any action already pending.
                GameCanvas.pendingAction = 6;
            }
            else
            {
                drawRegion(g, player.bounty - 13, player.gold - 25,
                           backgroundImage, 19, 47, 26, 27);
            }
        }
        else if ((pendingEffect == 57) && (dirY == 1))
        {
            if (player.state == 1)
            {
                drawRegion(g, player.bounty - 5, player.gold - 16,
                           backgroundImage, 0, 47, 19, 21);
                drawHealthIcons(true, 25, 9, hudGraphics);
                GameCanvas.pendingAction = 6;
            }
            else
            {
                drawRegion(g, player.bounty - 8, player.gold - 20,
                           backgroundImage, 19, 47, 26, 27);
            }
        }
        else if (pendingEffect == 60)
        {
            // Only states 1 and 2 have a piece here; any other state draws nothing. When drawHero
            // runs first in a frame, player.state has already been advanced by it.
            if (player.state == 1)
            {
                drawRegion(g, player.bounty, player.gold + 5, backgroundImage,
                           46, 0, 15, 23);
            }
            else if (player.state == 2)
            {
                drawRegion(g, player.bounty, player.gold + 25,
                           backgroundImage, 40, 23, 18, 20);
            }
        }
        else if (pendingEffect == 61)
        {
        }
        else if (pendingEffect == 62)
        {
            if (player.state == 1)
            {
                drawRegion(g, player.bounty + 5, player.gold - 10,
                           backgroundImage, 0, 0, 23, 15);
            }
            else if (player.state == 2)
            {
                drawRegion(g, player.bounty + 30, player.gold - 10,
                           backgroundImage, 0, 29, 20, 18);
            }
        }
        else if (pendingEffect == 63)
        {
            if (player.state == 1)
            {
                drawRegion(g, player.bounty - 23 - 5, player.gold - 10,
                           backgroundImage, 23, 0, 23, 15);
            }
            else if (player.state == 2)
            {
                drawRegion(g, player.bounty - 50, player.gold - 10,
                           backgroundImage, 20, 29, 20, 18);
            }
        }
    }

    /**
     * Converts the hero's world position to screen coordinates and stores them for drawEffect. It
     * then draws the frame chosen by action and state, adds any overlay, and advances the
     * animation by one step per call.
     */
    void drawHero(Graphics g)
    {
        // drawEffect positions everything from bounty and gold. If it runs before drawHero in a
        // frame, effects follow the previous frame's position.
        player.bounty = GameMap.toScreenX(player.tileX);
        player.gold = toScreenY(player.tileY);
        // frameSequences is indexed by action and then by state, so state must stay below the length
        // of that action's row. An index with no branch below draws no hero, but the animation
        // still advances at the end.
        lastDir = frameSequences[player.index][player.state];
        if (lastDir == 0)
        {
            // heroImage is laid out in rows 31 pixels tall, starting at y 0, 31, 62 and 93. Cell
            // widths vary from 12 to 22 pixels, so each source x is the running sum of the widths
            // before it in that row.
            drawRegion(g, player.bounty - player.pivotX, player.gold + player.pivotY - 31, heroImage, 0, 0, 16, 31);
        }
        else if (lastDir == 1)
        {
            drawRegion(g, player.bounty - player.pivotX, player.gold + player.pivotY - 31, heroImage, 16, 0, 16, 31);
        }
        else if (lastDir == 2)
        {
            drawRegion(g, player.bounty - player.pivotX, player.gold + player.pivotY - 31, heroImage, 32, 0, 16, 31);
        }
        else if (lastDir == 3)
        {
            drawRegion(g, player.bounty - player.pivotX, player.gold + player.pivotY - 31, heroImage, 48, 0, 16, 31);
        }
        else if (lastDir == 4)
        {
            drawRegion(g, player.bounty - player.pivotX, player.gold + player.pivotY - 31, heroImage, 64, 0, 16, 31);
        }
        else if (lastDir == 5)
        {
            drawRegion(g, player.bounty - player.pivotX, player.gold + player.pivotY - 31, heroImage, 80, 0, 16, 31);
        }
        else if (lastDir == 6)
        {
            drawRegion(g, player.bounty - player.pivotX, player.gold + player.pivotY - 31, heroImage, 96, 0, 14, 31);
        }
        else if (lastDir == 7)
        {
            drawRegion(g, player.bounty - player.pivotX, player.gold + player.pivotY - 31, heroImage, 110, 0, 12, 31);
        }
        else if (lastDir == 8)
        {
            drawRegion(g, player.bounty - player.pivotX, player.gold + player.pivotY - 31, heroImage, 122, 0, 15, 31);
        }
        else if (lastDir == 9)
        {
            drawRegion(g, player.bounty - player.pivotX, player.gold + player.pivotY - 31, heroImage, 137, 0, 14, 31);
        }
        else if (lastDir == 10)
        {
            drawRegion(g, player.bounty - player.pivotX, player.gold + player.pivotY - 31, heroImage, 151, 0, 12, 31);
        }
        else if (lastDir == 11)
        {
            drawRegion(g, player.bounty - player.pivotX, player.gold + player.pivotY - 31, heroImage, 163, 0, 15, 31);
        }
        else if (lastDir == 12)
        {
            drawRegion(g, player.bounty - player.pivotX, player.gold + player.pivotY - 31, heroImage, 0, 31, 15, 31);
        }
        else if ((lastDir == 13) || (lastDir == 14))
        {
            drawRegion(g, player.bounty - player.pivotX, player.gold + player.pivotY - 31, heroImage, 15, 31, 15, 31);
        }
        else if (lastDir == 15)
        {
            drawRegion(g, player.bounty - player.pivotX, player.gold + player.pivotY - 31, heroImage, 30, 31, 14, 31);
        }
        else if ((lastDir == 16) || (lastDir == 17))
        {
            drawRegion(g, player.bounty - player.pivotX, player.gold + player.pivotY - 31, heroImage, 44, 31, 18, 31);
        }
        else if (lastDir == 18)
        {
            drawRegion(g, player.bounty - player.pivotX, player.gold + player.pivotY - 31, heroImage, 62, 31, 16, 31);
        }
        else if ((lastDir == 19) || (lastDir == 20))
        {
            drawRegion(g, player.bounty - player.pivotX, player.gold + player.pivotY - 31, heroImage, 78, 31, 13, 31);
        }
        else if (lastDir == 21)
        {
            drawRegion(g, player.bounty - player.pivotX, player.gold + player.pivotY - 31, heroImage, 91, 31, 15, 31);
        }
        else if ((lastDir == 22) || (lastDir == 23))
        {
            drawRegion(g, player.bounty - player.pivotX, player.gold + player.pivotY - 31, heroImage, 106, 31, 14, 31);
        }
        else if (lastDir == 24)
        {
            drawRegion(g, player.bounty - player.pivotX, player.gold + player.pivotY - 31, heroImage, 120, 31, 15, 31);
        }
        else if ((lastDir == 25) || (lastDir == 26))
        {
            // This cell is 19 pixels wide, so it starts 3 pixels further left to keep the hero
            // centred on the same pivot.
            drawRegion(g, player.bounty - player.pivotX - 3, player.gold + player.pivotY - 31, heroImage, 135, 31, 19, 31);
        }
        else if (lastDir == 27)
        {
            // The extra piece is drawn before the body, so the hero is painted over any overlap.
            drawRegion(g, player.bounty - 10, player.gold - 30, backgroundImage, 61, 0, 15, 23);
            drawRegion(g, player.bounty - player.pivotX, player.gold + player.pivotY - 31, heroImage, 154, 31, 17, 31);
        }
        else if (lastDir == 28)
        {
            drawRegion(g, player.bounty - 10, player.gold - 50, backgroundImage, 58, 23, 18, 20);
            drawRegion(g, player.bounty - player.pivotX, player.gold + player.pivotY - 31, heroImage, 171, 31, 15, 31);
        }
        else if (lastDir == 29)
        {
            // Frame 29 uses the same cell as frame 28 but without the extra piece above the hero.
            drawRegion(g, player.bounty - player.pivotX, player.gold + player.pivotY - 31, heroImage, 171, 31, 15, 31);
        }
        else if (lastDir == 30)
        {
            drawRegion(g, player.bounty - player.pivotX, player.gold + player.pivotY - 31, heroImage, 0, 62, 16, 31);
        }
        else if ((lastDir == 31) || (lastDir == 32))
        {
            drawRegion(g, player.bounty - player.pivotX, player.gold + player.pivotY - 31, heroImage, 16, 62, 17, 31);
        }
        else if (lastDir == 33)
        {
            drawRegion(g, player.bounty - player.pivotX, player.gold + player.pivotY - 31, heroImage, 33, 62, 17, 31);
        }
        else if ((lastDir == 34) || (lastDir == 35))
        {
            drawRegion(g, player.bounty - player.pivotX, player.gold + player.pivotY - 31, heroImage, 50, 62, 17, 31);
        }
        else if (lastDir == 36)
        {
            drawRegion(g, player.bounty - player.pivotX, player.gold + player.pivotY - 31, heroImage, 67, 62, 16, 31);
        }
        else if ((lastDir == 37) || (lastDir == 38))
        {
            drawRegion(g, player.bounty - player.pivotX, player.gold + player.pivotY - 31, heroImage, 83, 62, 22, 31);
        }
        else if (lastDir == 39)
        {
            drawRegion(g, player.bounty - player.pivotX, player.gold + player.pivotY - 31, heroImage, 0, 93, 16, 31);
        }
        else if ((lastDir == 40) || (lastDir == 41))
        {
            drawRegion(g, player.bounty - player.pivotX, player.gold + player.pivotY - 31, heroImage, 16, 93, 17, 31);
        }
        else if (lastDir == 42)
        {
            drawRegion(g, player.bounty - player.pivotX, player.gold + player.pivotY - 31, heroImage, 33, 93, 17, 31);
        }
        else if ((lastDir == 43) || (lastDir == 44))
        {
            drawRegion(g, player.bounty - player.pivotX, player.gold + player.pivotY - 31, heroImage, 50, 93, 17, 31);
        }
        else if (lastDir == 45)
        {
            drawRegion(g, player.bounty - player.pivotX, player.gold + player.pivotY - 31, heroImage, 67, 93, 16, 31);
        }
        else if ((lastDir == 46) || (lastDir == 47))
        {
            drawRegion(g, player.bounty - player.pivotX, player.gold + player.pivotY - 31, heroImage, 83, 93, 22, 31);
        }
        else if (lastDir == 48)
        {
            drawRegion(g, player.bounty - player.pivotX, player.gold + player.pivotY - 31, heroImage, 105, 62, 15, 31);
        }
        else if (lastDir == 49)
        {
            // upper and lower body drawn apart
            drawRegion(g, player.bounty - player.pivotX, player.gold + player.pivotY + 1 - 7 - 24, heroImage, 105, 62, 15, 24);
            // Frame 49 takes the same cell as frame 48 in two bands. The top 24 rows land at gold
            // + pivotY - 30, one pixel lower than the whole frame would be. The bottom 6 rows stay
            // at gold + pivotY - 6, so the feet do not move. The overlay for 49 below is likewise
            // one pixel lower than for 48.
            drawRegion(g, player.bounty - player.pivotX, player.gold + player.pivotY - 6, heroImage, 105, 87, 15, 6);
        }
        else if (lastDir == 50)
        {
            drawRegion(g, player.bounty - player.pivotX, player.gold + player.pivotY - 31, heroImage, 120, 62, 15, 31);
        }
        else if (lastDir == 51)
        {
            drawRegion(g, player.bounty - player.pivotX, player.gold + player.pivotY + 1 - 7 - 24, heroImage, 120, 62, 15, 24);
            drawRegion(g, player.bounty - player.pivotX, player.gold + player.pivotY - 6, heroImage, 120, 87, 15, 6);
        }
        else if (lastDir == 52)
        {
            drawRegion(g, player.bounty - player.pivotX, player.gold + player.pivotY - 31, heroImage, 135, 62, 15, 31);
        }
        else if (lastDir == 53)
        {
            // Here the split is 22 over 8 rows. 1 - 9 - 22 = -30, so the top band again drops one
            // pixel while the bottom 8 rows stay at gold + pivotY - 8. Frames 51 and 55 use the
            // same split as 49 and 53.
            drawRegion(g, player.bounty - player.pivotX, player.gold + player.pivotY + 1 - 9 - 22, heroImage, 135, 62, 15, 22);
            drawRegion(g, player.bounty - player.pivotX, player.gold + player.pivotY - 8, heroImage, 135, 85, 15, 8);
        }
        else if (lastDir == 54)
        {
            drawRegion(g, player.bounty - player.pivotX, player.gold + player.pivotY - 31, heroImage, 150, 62, 15, 31);
        }
        else if (lastDir == 55)
        {
            drawRegion(g, player.bounty - player.pivotX, player.gold + player.pivotY + 1 - 9 - 22, heroImage, 150, 62, 15, 22);
            drawRegion(g, player.bounty - player.pivotX, player.gold + player.pivotY - 8, heroImage, 150, 85, 15, 8);
        }
        else if (lastDir == 56)
        {
            // Only frames 56 and 57 add offsetY, so only these two move vertically by it.
            drawRegion(g, player.bounty - player.pivotX, player.gold + player.pivotY - 31 + player.offsetY, heroImage, 105, 93, 19, 31);
        }
        else if (lastDir == 57)
        {
            drawRegion(g, player.bounty - player.pivotX, player.gold + player.pivotY - 31 + player.offsetY, heroImage, 124, 93, 19, 31);
        }
        else if (lastDir == 58)
        {
            drawRegion(g, player.bounty - player.pivotX, player.gold + player.pivotY - 31, heroImage, 143, 93, 18, 31);
        }
        else if (lastDir == 59)
        {
            drawRegion(g, player.bounty - player.pivotX, player.gold + player.pivotY - 31, heroImage, 161, 93, 18, 31);
        }
        else if (lastDir == 60)
        {
            // Frames 60, 62 and 63 reuse the cells of frames 15, 33 and 42.
            drawRegion(g, player.bounty - player.pivotX, player.gold + player.pivotY - 31, heroImage, 30, 31, 14, 31);
        }
        else if (lastDir == 61)
        {
            // The piece depends on state: 0 matches frame 27 and 1 matches frame 28. Other states
            // draw the body alone.
            if (player.state == 0)
            {
                drawRegion(g, player.bounty - 10, player.gold - 30, backgroundImage, 61, 0, 15, 23);
            }
            else if (player.state == 1)
            {
                drawRegion(g, player.bounty - 10, player.gold - 50, backgroundImage, 58, 23, 18, 20);
            }
            drawRegion(g, player.bounty - player.pivotX, player.gold + player.pivotY - 31, heroImage, 120, 31, 15, 31);
        }
        else if (lastDir == 62)
        {
            drawRegion(g, player.bounty - player.pivotX, player.gold + player.pivotY - 31, heroImage, 33, 62, 17, 31);
        }
        else if (lastDir == 63)
        {
            drawRegion(g, player.bounty - player.pivotX, player.gold + player.pivotY - 31, heroImage, 33, 93, 17, 31);
        }

        // overlay drawn on top of some frames
        if (lastDir == 50)
        {
            // These overlays come after the body frame so they are painted over it. Frames 50, 51,
            // 54 and 55 put the piece left of the hero. Frames 48, 49, 52 and 53 use the cell 13
            // rows lower and put it to the right.
            drawRegion(g, player.bounty - player.pivotX - 16, player.gold + player.pivotY - 31 + 8, bgImage, 113, 119, 18, 13);
        }
        else if (lastDir == 51)
        {
            drawRegion(g, player.bounty - player.pivotX - 16, player.gold + player.pivotY - 31 + 8 + 1, bgImage, 113, 119, 18, 13);
        }
        else if (lastDir == 54)
        {
            drawRegion(g, player.bounty - player.pivotX - 15, player.gold + player.pivotY - 31 + 8, bgImage, 113, 119, 18, 13);
        }
        else if (lastDir == 55)
        {
            drawRegion(g, player.bounty - player.pivotX - 15, player.gold + player.pivotY - 31 + 8 + 1, bgImage, 113, 119, 18, 13);
        }
        else if (lastDir == 48)
        {
            drawRegion(g, player.bounty - player.pivotX + 13, player.gold + player.pivotY - 31 + 9, bgImage, 113, 132, 18, 13);
        }
        else if (lastDir == 49)
        {
            drawRegion(g, player.bounty - player.pivotX + 13, player.gold + player.pivotY - 31 + 9 + 1, bgImage, 113, 132, 18, 13);
        }
        else if (lastDir == 52)
        {
            drawRegion(g, player.bounty - player.pivotX + 13, player.gold + player.pivotY - 31 + 8, bgImage, 113, 132, 18, 13);
        }
        else if (lastDir == 53)
        {
            drawRegion(g, player.bounty - player.pivotX + 13, player.gold + player.pivotY - 31 + 8 + 1, bgImage, 113, 132, 18, 13);
        }

        // actions 4 to 7 play back and forth, the others loop and report their end
        if (player.index >= 4 && player.index <= 7)
        {
            // With a layout row of length 3 the drawn states run 0, 1, 2, 1, 0, 1, 2 and so on.
            // The flag flips on the call that reaches an end, so neither end frame repeats. A row
            // of length 1 stays at state 0 with the flag toggling each call. This branch never
            // calls onAnimationEnd.
            if (!player.reversing)
            {
                if (player.state < frameSequences[player.index].length - 1)
                {
                    player.state++;
                }
                if (player.state == frameSequences[player.index].length - 1)
                {
                    player.reversing = true;
                }
            }
            else
            {
                if (player.state > 0)
                {
                    player.state--;
                }
                if (player.state == 0)
                {
                    player.reversing = false;
                }
            }
        }
        else if (player.state < frameSequences[player.index].length - 1)
        {
            player.state++;
        }
        else
        {
            // The last frame has already been drawn above, so onAnimationEnd runs after the final
            // frame is shown and before state 0 is drawn on the next call. With a row of length 3
            // the states run 0, 1, 2, then the callback fires.
            player.state = 0;
            onAnimationEnd();
        }
    }

    //动画状态机
    void onAnimationEnd() {
        // Indexes 12 to 23 run a three-step chain. Each call advances only if the next keyHistory
        // slot holds -5 and comboStep holds the matching step count. Otherwise the chain is
        // dropped and key -5 is released.
        if (player.index >= 12 && player.index <= 23) {
            if (keyHistory[1] == -5 && comboStep == 1) {
                // posX selects one of four directions, -1 to -4. Any other value leaves index
                // unchanged, yet comboStep still advances to 2.
                if (player.posX == -1) {
                    player.index = 13;
                } else if (player.posX == -2) {
                    player.index = 16;
                } else if (player.posX == -3) {
                    player.index = 19;
                } else if (player.posX == -4) {
                    player.index = 22;
                }
                comboStep = 2;
            } else if (keyHistory[2] == -5 && comboStep == 2) {
                if (player.posX == -1) {
                    player.index = 14;
                } else if (player.posX == -2) {
                    player.index = 17;
                } else if (player.posX == -3) {
                    player.index = 20;
                } else if (player.posX == -4) {
                    player.index = 23;
                }
                // The last step ends the chain, resetting both the step count and the key history.
                comboStep = 0;
                clearKeyHistory();
            } else {
                comboStep = 0;
                clearKeyHistory();
                applyReleaseKey(-5);
            }
        } else if (player.index == 24 || player.index == 25) {
            // State and frozen are cleared on every call in this branch, even while dirY is still
            // counting down.
            player.state = 0;
            player.frozen = false;
            // dirY counts the calls left before the pose resets. For example, dirY 3 means three
            // more calls pass through here before the idle index is chosen.
            if (dirY > 0) {
                dirY--;
            } else {
                //按方向重置动画
                if (player.posY == -1) {
                    player.index = 1;
                } else if (player.posY == -2) {
                    player.index = 0;
                } else if (player.posY == -3) {
                    player.index = 3;
                } else if (player.posY == -4) {
                    player.index = 2;
                }
                player.blocked = false;
                player.alive = false;
            }
        } else {
            // Any index outside 12 to 25 releases the key held in posX.
            applyReleaseKey(player.posX);
        }
    }

    /**
     * Adds the bonus for extraData[18] (0 to 8) to the bonus for extraData[19] (9 to 17). For
     * example, 4 and 16 give 4 + 4 = 8. Values outside those ranges add nothing, so the result
     * lies between 0 and 8.
     */
    int equipmentAttackBonus() {
        int added = 0;
        if (extraData[18] == 0) {
            added += 1;
        } else if (extraData[18] == 1) {
            added += 2;
        } else if (extraData[18] == 2) {
            added += 3;
        } else if (extraData[18] == 3) {
            added += 2;
        } else if (extraData[18] == 4) {
            added += 4;
        } else if (extraData[18] == 5) {
            added += 3;
        } else if (extraData[18] == 6) {
            added += 4;
        } else if (extraData[18] == 7) {
            added += 3;
        } else if (extraData[18] == 8) {
            added += 3;
        }
        if (extraData[19] == 9) {
            added += 1;
        } else if (extraData[19] == 10) {
            added += 0;
        } else if (extraData[19] == 11) {
            added += 2;
        } else if (extraData[19] == 12) {
            added += 0;
        } else if (extraData[19] == 13) {
            added += 0;
        } else if (extraData[19] == 14) {
            added += 3;
        } else if (extraData[19] == 15) {
            added += 0;
        } else if (extraData[19] == 16) {
            added += 4;
        } else if (extraData[19] == 17) {
            added += 2;
        }
        return added;
    }

    /**
     * Stages 7 and 35 share prices, as do stages 46 and 47. An unlisted stage or a plier outside
     * 0 to 2 returns 0.
     */
    int itemPrice(int plier) {
        int price = 0;
        if (stage == 7) {
            if (plier == 0) {
                price = 1500;
            } else if (plier == 1) {
                price = 3400;
            } else if (plier == 2) {
                price = 2000;
            }
        } else if (stage == 35) {
            if (plier == 0) {
                price = 1500;
            } else if (plier == 1) {
                price = 3400;
            } else if (plier == 2) {
                price = 2000;
            }
        } else if (stage == 45) {
            if (plier == 0) {
                price = 3400;
            } else if (plier == 1) {
                price = 4000;
            } else if (plier == 2) {
                price = 5000;
            }
        } else if (stage == 46) {
            if (plier == 0) {
                price = 4000;
            } else if (plier == 1) {
                price = 7700;
            } else if (plier == 2) {
                price = 5000;
            }
        } else if (stage == 47) {
            if (plier == 0) {
                price = 4000;
            } else if (plier == 1) {
                price = 7700;
            } else if (plier == 2) {
                price = 5000;
            }
        }
        return price;
    }

    /**
     * Each skill id here is 900 plus the value itemSlot returns for the same stage and plier. For
     * example, stage 45 with plier 2 gives 911 here and 11 there, so change both tables together.
     */
    int itemTextId(int plier) {
        int sceneId = 0;
        if (stage == 7) {
            if (plier == 0) {
                sceneId = 901;
            } else if (plier == 1) {
                sceneId = 902;
            } else if (plier == 2) {
                sceneId = 909;
            }
        } else if (stage == 35) {
            if (plier == 0) {
                sceneId = 901;
            } else if (plier == 1) {
                sceneId = 902;
            } else if (plier == 2) {
                sceneId = 910;
            }
        } else if (stage == 45) {
            if (plier == 0) {
                sceneId = 902;
            } else if (plier == 1) {
                sceneId = 903;
            } else if (plier == 2) {
                sceneId = 911;
            }
        } else if (stage == 46) {
            if (plier == 0) {
                sceneId = 903;
            } else if (plier == 1) {
                sceneId = 904;
            } else if (plier == 2) {
                sceneId = 912;
            }
        } else if (stage == 47) {
            if (plier == 0) {
                sceneId = 903;
            } else if (plier == 1) {
                sceneId = 904;
            } else if (plier == 2) {
                sceneId = 913;
            }
        }
        return sceneId;
    }

    /**
     * This table must stay in step with itemTextId row for row. A stage other than 7, 35, 45, 46
     * or 47, or a plier outside 0 to 2, yields 0.
     */
    int itemSlot(int plier) {
        int sceneId = 0;
        if (stage == 7) {
            if (plier == 0) {
                sceneId = 1;
            } else if (plier == 1) {
                sceneId = 2;
            } else if (plier == 2) {
                sceneId = 9;
            }
        } else if (stage == 35) {
            if (plier == 0) {
                sceneId = 1;
            } else if (plier == 1) {
                sceneId = 2;
            } else if (plier == 2) {
                sceneId = 10;
            }
        } else if (stage == 45) {
            if (plier == 0) {
                sceneId = 2;
            } else if (plier == 1) {
                sceneId = 3;
            } else if (plier == 2) {
                sceneId = 11;
            }
        } else if (stage == 46) {
            if (plier == 0) {
                sceneId = 3;
            } else if (plier == 1) {
                sceneId = 4;
            } else if (plier == 2) {
                sceneId = 12;
            }
        } else if (stage == 47) {
            if (plier == 0) {
                sceneId = 3;
            } else if (plier == 1) {
                sceneId = 4;
            } else if (plier == 2) {
                sceneId = 13;
            }
        }
        return sceneId;
    }

    /**
     * Starts from 1, so results range from 0 to 3. extraData[19] of 16 gives 0, 12 or 17 give 3,
     * and values outside 9 to 17 give 1.
     */
    int equipmentArmour() {
        int addition = 1;
        if (extraData[19] == 9) {
            addition += 0;
        } else if (extraData[19] == 10) {
            addition += 1;
        } else if (extraData[19] == 11) {
            addition += 0;
        } else if (extraData[19] == 12) {
            addition += 2;
        } else if (extraData[19] == 13) {
            addition += 0;
        } else if (extraData[19] == 14) {
            addition += 0;
        } else if (extraData[19] == 15) {
            addition += 0;
        } else if (extraData[19] == 16) {
            addition -= 1;
        } else if (extraData[19] == 17) {
            addition += 2;
        }
        return addition;
    }

    //返回NPC名字
    String getRoleName(int index) {
        // Several indexes share one name, and any unlisted index returns an empty string rather
        // than null.
        String name = null;
        if (index == 0) {
            name = "黑舞";
        } else if (index == 1) {
            name = "素云";
        } else if (index == 2) {
            name = "道天平";
        } else if (index == 3) {
            name = "魔哮天王";
        } else if (index == 4 || index == 17) {
            name = "司徒";
        } else if (index == 5) {
            name = "乐士";
        } else if (index == 6) {
            name = "永真道士";
        } else if (index == 7) {
            name = "奶妈";
        } else if (index == 8) {
            name = "仙桂";
        } else if (index == 9) {
            name = "木匠";
        } else if (index == 10 || index == 52) {
            name = "老人";
        } else if (index == 11) {
            name = ". . . .";
        } else if (index == 12 || index == 56 || index == 45) {
            name = "小孩";
        } else if (index == 13 || index == 46) {
            name = "老奶奶";
        } else if (index == 14) {
            name = "御医";
        } else if (index == 15) {
            name = "斐芊";
        } else if (index == 16) {
            name = "蒙面汉";
        } else if (index == 18) {
            name = "守门人";
        } else if ((index == 19 || index == 20) || (index >= 47 && index <= 51) || (index >= 57 && index <= 68)) {
            name = "村民";
        } else if (index == 21) {
            name = "巫术士";
        } else if (index == 22 || index == 36) {
            name = "司祭";
        } else if (index == 23) {
            name = "昆仑弟子们";
        } else if (index == 24) {
            name = "村长";
        } else if (index == 25) {
            name = "尼克罗";
        } else if (index == 26 || index == 31 || index == 32) {
            name = "恶兽";
        } else if (index == 28) {
            name = "江南草原中间首领";
        } else if (index == 29) {
            name = "蒙面司徒";
        } else if (index == 33) {
            name = "口渴的男人";
        } else if (index == 34) {
            name = "历史学家";
        } else if (index == 35) {
            name = "老爷爷";
        } else if (index == 37) {
            name = "巫女";
        } else if (index == 38) {
            name = "店员";
        } else if (index == 39) {
            name = "乞丐";
        } else if (index == 43) {
            name = "空间移动术士";
        } else if (index == 53) {
            name = "钓鱼翁";
        } else if (index == 54) {
            name = "厨师";
        } else if (index == 55) {
            name = "多话的人";
        } else if (index == 96) {
            name = "[碑文石]";
        } else if (index == 97) {
            name = "信";
        } else if (index == 98) {
            name = "[介绍说明]";
        } else if (index == 99) {
            name = "任务";
        } else {
            name = "";
        }
        return name;
    }

    //返回地图名字
    String getMapName(int index) {
        // Unlisted indexes return a single space, not the empty string that getRoleName falls back
        // to. Indexes 4 and 8 share the same name.
        String name = null;
        if (index == 0) {
            name = "华山入口";
        } else if (index == 1) {
            name = "华山中央";
        } else if (index == 2) {
            name = "蜘蛛火山";
        } else if (index == 3 || index == 15 || index == 20 || index == 28 || index == 32 || index == 59 || index == 60) {
            name = "首领";
        } else if (index == 4) {
            name = "魔教";
        } else if (index == 6) {
            name = "昆仑";
        } else if (index == 7) {
            name = "昆仑内堂";
        } else if (index == 8) {
            name = "魔教";
        } else if (index == 9) {
            name = "西中原";
        } else if (index == 10) {
            name = "中原";
        } else if (index == 12) {
            name = "雪原";
        } else if (index == 13) {
            name = "高雪原";
        } else if (index == 14) {
            name = "冰下";
        } else if (index == 16) {
            name = "江南";
        } else if (index == 18) {
            name = "山岳";
        } else if (index == 19) {
            name = "高山";
        } else if (index == 21) {
            name = "迷宫";
        } else if (index == 22) {
            name = "仙桂洞窟";
        } else if (index == 23) {
            name = "高山地下1层";
        } else if (index == 24) {
            name = "雪原地下1层";
        } else if (index == 25) {
            name = "雪原地下2层";
        } else if (index == 26) {
            name = "中原地牢1层";
        } else if (index == 27) {
            name = "中原地牢2层";
        } else if (index == 29 || index == 30) {
            name = "华山地牢";
        } else if (index == 35) {
            name = "西中原—村庄";
        } else if (index == 36) {
            name = "万年冰石";
        } else if (index == 43) {
            name = "玛嗒圣水洞窟";
        } else if (index == 44) {
            name = "家里";
        } else if (index == 45) {
            name = "江南村庄";
        } else if (index == 46) {
            name = "雪原村庄";
        } else if (index == 47) {
            name = "幽灵村庄";
        } else if (index == 52) {
            name = "江南大房子";
        } else if (index == 53) {
            name = "万年冰石窟";
        } else if (index == 62) {
            name = "魔教内堂";
        } else {
            name = " ";
        }
        return name;
    }

    /**
     * Draws the in-game screens. gameState picks the main scene, 31 to 50 being scripted scenes. phase
     * adds an overlay on top of it. Most state is static and shared with GameMap and GameCanvas.
     */

    static byte energyBonus;

    static int scoreValue;
    static Image[] extraImages;

    /**
     * Frames painted since the last requested collection, 0 to 299.
     */
    int gcCounter = 0;

    /**
     * Paints one frame. It first points the off-screen graphics at the default font and runs the
     * periodic GC. It then applies a pending state, lets updateState act on actionCode, and paints
     * the current gameState. The phase overlay goes on top last.
     */
    void paintScene(Graphics graphics) {
        // Fonts are set on every frame for each off-screen graphics that is not null. Text drawn
        // into those buffers then uses defaultFont.
        if(GameMap.graphicsA != null) {
            Graphics graphicsA = GameMap.graphicsA;
            graphicsA.setFont(GameCanvas.defaultFont);
        }
        if(GameMap.graphicsB != null) {
            Graphics graphicsB = GameMap.graphicsB;
            graphicsB.setFont(GameCanvas.defaultFont);
        }
        if(GameMap.hudGraphics != null) {
            Graphics hudGraphics = GameMap.hudGraphics;
            hudGraphics.setFont(GameCanvas.defaultFont);
        }
        // A collection is requested every 300 frames. Resetting the counter keeps it well inside
        // int range.
        gcCounter++;
        if(gcCounter >= 300) {
            gcCounter = 0;
            System.gc();
        }

        try
        {
            // A pending state is held until GameCanvas.mode is 0. It is then moved into actionCode
            // and cleared, so it fires once.
            if(pendingState != 0 && GameCanvas.mode == 0)
            {
                actionCode = pendingState;
                pendingState = 0;
            }
            // updateState runs before painting, so a state change it makes shows up in this same
            // frame.
            if(actionCode != 0)
            {
                updateState();
            }
            if(gameState == 0)
            {
                resetLongMove();
                GameMap.paintMap(graphics);

                // With blockers present, every blocker with tileY at or above the player's is
                // drawn first, then the player, then the rest. A blocker on the same row as the
                // player therefore ends up behind the player.
                if(GameMap.blockers != null) {
                    // This path never blinks the player, so any leftover blink time is dropped
                    // rather than carried into the sprite path.
                    if(blinkTimer > 0) {
                        blinkTimer = 0;
                    }

                    for (int i = 0; i < GameMap.blockers.length; i++) {
                        if (GameMap.blockers[i].tileY <= GameMap.player.tileY) {
                            drawEntity(graphics, i);
                        }
                    }

                    drawHero(graphics);
                    for (int i = 0; i < GameMap.blockers.length; i++) {
                        if (GameMap.blockers[i].tileY > GameMap.player.tileY) {
                            drawEntity(graphics, i);
                        }
                    }
                }else if(GameMap.blockers == null && GameMap.sprites != null) {
                    for (int i = 0; i < GameMap.sprites.length; i++) {
                        if (GameMap.sprites[i].health > 0) {
                            // A live sprite is retired only when it is both not visible and more
                            // than viewWidth + 32 or viewHeight + 32 tile units from the player on
                            // some axis. Sprites just beyond the view keep their state.
                            if((GameMap.sprites[i].tileX < GameMap.player.tileX
                                    - (GameMap.viewWidth + 32)
                                    || GameMap.sprites[i].tileX > GameMap.player.tileX
                                    + (GameMap.viewWidth + 32)
                                    || GameMap.sprites[i].tileY < GameMap.player.tileY
                                    - (GameMap.viewHeight + 32)
                                    || GameMap.sprites[i].tileY > GameMap.player.tileY
                                    + (GameMap.viewHeight + 32))
                                    && !GameMap.sprites[i].visible) {
                                // Reinitialising with index 101 and forcing health to 0 takes the
                                // sprite out of the health > 0 test. The finished pass below also
                                // skips index 101.
                                GameMap.sprites[i].init(0, 101, -3, 0, 0, false, 0);
                                GameMap.sprites[i].health = 0;
                                // activeCount is floored at 0, so retiring more sprites than were
                                // counted never drives it negative.
                                if(activeCount > 0) {
                                    activeCount -= 1;
                                }
                            }

                            // Enemy logic runs only while phase is 0. Any overlay phase, including
                            // the drawless timer phases 3 to 6, freezes enemy updates while still
                            // painting them.
                            if (GameMap.sprites[i].index != 99 && phase == 0) {
                                updateEnemy(i);
                            }
                        }
                    }
                    // draw order sorted by tileY; the last slot stands for the player
                    int[] v = new int[GameMap.sprites.length + 1];
                    for (int i = 0; i < v.length; i++) {
                        int j = 1;
                        for (int j2 = 0; j2 < v.length; j2++) {
                            if (i < GameMap.sprites.length) {
                                if (j2 < GameMap.sprites.length) {
                                    if (GameMap.sprites[i].tileY > GameMap.sprites[j2].tileY ) {
                                        j++;
                                    }
                                } else if (GameMap.sprites[i].tileY > GameMap.player.tileY) {
                                    j++;
                                }
                            } else if (j2 < GameMap.sprites.length) {
                                if (GameMap.player.tileY > GameMap.sprites[j2].tileY ) {
                                    j++;
                                }
                            }
                        }

                        // A slot counts as free while it still reads 0. When two entries share a
                        // tileY they get the same rank, and the later one goes into the first slot
                        // from v[j] onward that still reads 0.
                        if (v[j - 1] != 0) {
                            for (int j3 = 0; j3 < v.length; j3++) {
                                if (v[j + j3] == 0) {
                                    v[j + j3] = i;
                                    break;
                                }
                            }
                        } else {
                            v[j - 1] = i;
                        }
                    }

                    // finished triggers a single killSprite pass over every sprite except index
                    // 101 and those already dying (100), then clears itself. The pass runs after
                    // the sort and before drawing, so it affects the positions drawn this frame.
                    if (finished) {
                        for (int i = 0; i < GameMap.sprites.length; i++) {
                            if (GameMap.sprites[i].index != 101 && GameMap.sprites[i].index != 100) {
                                killSprite(GameMap.sprites[i]);
                            }
                        }
                        finished = false;
                    }
                    for (int i = 0; i < v.length; i++) {
                        // The value v.length - 1 (equal to sprites.length) is the player's slot in
                        // the sort. Every other value is a sprite index for paintEntity.
                        if (v[i] == v.length - 1) {
                            // blinkTimer counts down once per frame on this path and stops at 0.
                            // On fast devices the player is hidden only while the value is odd and
                            // 5 or less. Example: starting from 8, the frames read 7, 6, 5, 4, 3,
                            // 2, 1, 0, and the player is hidden at 5, 3 and 1. Slow devices always
                            // draw the player.
                            if(blinkTimer > 0) {
                                blinkTimer -= 1;
                            }

                            if(GameCanvas.fastDevice) {
                                if(blinkTimer % 2 == 0 || blinkTimer > 5) {
                                    drawHero(graphics);
                                }
                            } else {
                                drawHero(graphics);
                            }
                        } else {
                            paintEntity(graphics,v[i]);
                        }
                    }
                }else {
                    drawHero(graphics);
                }

                // Only lastDir values 12 to 63 are passed to drawEffect. Other values draw no
                // effect.
                if(lastDir >= 12 && lastDir <= 63) {
                    drawEffect(graphics, lastDir);
                }

                // Anchor 20 is TOP|LEFT. The HUD strip sits in the bottom 18 px of the screen and
                // is drawn after the scene, so scene drawing never covers it.
                graphics.drawImage(GameMap.hudBuffer, 0, GameCanvas.screenHeight - 18, 20);

                // On stage 21 a 5x5 grid is drawn in a 30x30 box at the top right. The yellow cell
                // is fixed at column 4, row 4. The white cell marks mazeRoom at column (d - 1)
                // / 5 and row (d - 1) % 5. Example: d = 7 gives column 1, row 1, at x =
                // screenWidth - 22, y = 8. Values 1 to 25 stay inside the grid, and 0 hides the
                // box.
                if(GameMap.stage == 21 && mazeRoom != 0) {
                    graphics.setColor(0xff0000);
                    graphics.drawRect(GameCanvas.screenWidth - 30, 0, 29, 29);
                    graphics.setColor(0);
                    graphics.fillRect(GameCanvas.screenWidth - 30 + 1, 1, 28, 28);
                    graphics.setColor(0x6D6D55);

                    for (int i = 0; i < 5; i++) {
                        for (int j = 0; j < 5; j++) {
                            graphics.fillRect(GameCanvas.screenWidth - 30 + 3 + j * 5, 3 + i * 5, 4, 4);
                        }
                    }
                    graphics.setColor(0xffff00);

                    graphics.fillRect(GameCanvas.screenWidth - 30 + 3 + 20, 23, 4, 4);
                    graphics.setColor(0xFFFFFF);
                    if(mazeRoom == 1) {
                        graphics.fillRect(GameCanvas.screenWidth - 30 + 3, 3, 4, 4);
                    } else {
                        graphics.fillRect(GameCanvas.screenWidth - 30 + 3 + (mazeRoom - 1)/5 * 5, 3 +  (mazeRoom - 1)%5*5, 4, 4);
                    }
                }
            }
            else if(gameState == 3)
            {
                // Six-entry menu. Each entry is drawn plain, then the one at cursorX (0 to 5) is
                // redrawn outlined. The outlined call repeats the plain label's coordinates, so
                // both must change together.
                GameMap.paintMap(graphics);
                graphics.drawImage(GameMap.hudBuffer, 0, GameCanvas.screenHeight - 18, 20);
                graphics.setColor(255, 255, 255);

                graphics.drawString("物    品", GameMap.viewWidth - 60 + 10, GameMap.viewHeight - 21 - 90 + 6, 20);
                graphics.drawString("装    备", GameMap.viewWidth - 60 + 10, GameMap.viewHeight - 21 - 72 + 5, 20);
                graphics.drawString("技    能", GameMap.viewWidth - 60 + 10, GameMap.viewHeight - 21 - 54 + 6, 20);
                graphics.drawString("任    务", GameMap.viewWidth - 60 + 10, GameMap.viewHeight - 21 - 36 + 6, 20);
                graphics.drawString("保    存", GameMap.viewWidth - 60 + 10, GameMap.viewHeight - 21 - 18 + 6, 20);
                graphics.drawString("读    取", GameMap.viewWidth - 60 + 10, GameMap.viewHeight - 21 + 6, 20);

                if(GameCanvas.cursorX == 0) {
                    this.game.drawOutlinedText(graphics, "物    品", GameMap.viewWidth - 60 + 10, GameMap.viewHeight - 21 - 90 + 6, 20, 0xffffff,0xff0000);
                } else if(GameCanvas.cursorX == 1) {
                    this.game.drawOutlinedText(graphics, "装    备", GameMap.viewWidth - 60 + 10, GameMap.viewHeight - 21 - 72 + 5, 20, 0xffffff,0xff0000);
                } else if(GameCanvas.cursorX == 2) {
                    this.game.drawOutlinedText(graphics, "技    能", GameMap.viewWidth - 60 + 10, GameMap.viewHeight - 21 - 54 + 6, 20,0xffffff,0xff0000);
                } else if(GameCanvas.cursorX == 3) {
                    this.game.drawOutlinedText(graphics, "任    务", GameMap.viewWidth - 60 + 10, GameMap.viewHeight - 21 - 36 + 6, 20,0xffffff,0xff0000);
                } else if(GameCanvas.cursorX == 4) {
                    this.game.drawOutlinedText(graphics, "保    存", GameMap.viewWidth - 60 + 10, GameMap.viewHeight - 21 - 18 + 6, 20, 0xffffff,0xff0000);
                } else if(GameCanvas.cursorX == 5) {
                    this.game.drawOutlinedText(graphics, "读    取", GameMap.viewWidth - 60 + 10, GameMap.viewHeight - 21 + 6, 20, 0xffffff,0xff0000);
                }
            }
            else if(gameState == 5)
            {
                GameMap.paintMap(graphics);
                graphics.drawImage(GameMap.hudBuffer, 0, GameCanvas.screenHeight - 18, 20);
                if (GameMap.flipBuffer) {
                    // flipBuffer picks which of bufferB and bufferA holds the panel. Here only the
                    // top-left 120x128 of it is copied.
                    GameCanvas.drawClippedImage(GameCanvas.panelLeft, GameCanvas.panelTop, GameMap.bufferB, 0, 0, 120,  128, 20, graphics);
                }else {
                    GameCanvas.drawClippedImage(GameCanvas.panelLeft, GameCanvas.panelTop, GameMap.bufferA, 0, 0, 120,  128, 20, graphics);
                }
                // The sign glyph comes from fontSheet at x 50 for zero or above and x 55 for
                // negatives. The magnitude is then drawn 7 px to the right. Example: -3 draws the
                // glyph at x 55, then the digit 3.
                if(equipmentAttackBonus() >= 0) {
                    GameMap.drawRegion(graphics, GameCanvas.panelLeft + 32, GameCanvas.panelTop + 32, fontSheet, 50, 0, 5, 8);
                    GameCanvas.drawNumberLeft(equipmentAttackBonus(), GameCanvas.panelLeft +39, GameCanvas.panelTop + 32, 5, 8, graphics, fontSheet);
                } else {
                    GameMap.drawRegion(graphics, GameCanvas.panelLeft + 32, GameCanvas.panelTop + 32, fontSheet, 55, 0, 5, 8);
                    GameCanvas.drawNumberLeft(-equipmentAttackBonus(), GameCanvas.panelLeft +39, GameCanvas.panelTop + 32, 5, 8, graphics, fontSheet);
                }
                if(equipmentArmour() >= 0) {
                    GameMap.drawRegion(graphics, GameCanvas.panelLeft + 32, GameCanvas.panelTop + 41, fontSheet, 50, 0, 5, 8);
                    GameCanvas.drawNumberLeft(equipmentArmour(), GameCanvas.panelLeft +39, GameCanvas.panelTop + 41, 5, 8, graphics, fontSheet);
                } else {
                    GameMap.drawRegion(graphics, GameCanvas.panelLeft + 32, GameCanvas.panelTop + 41, fontSheet, 55, 0, 5, 8);
                    GameCanvas.drawNumberLeft(-equipmentArmour(), GameCanvas.panelLeft +39, GameCanvas.panelTop + 41, 5, 8, graphics, fontSheet);
                }

                // barSheet row 0 is indexed by extraData[18]. Row 1 is indexed by extraData[19] -
                // 9, so values from 9 up map to columns 0 and higher. Example: extraData[19] = 11
                // reads x 28, y 14.
                GameMap.drawRegion(graphics, GameCanvas.panelLeft + 6, GameCanvas.panelTop+ 100, barSheet, 14 * GameMap.extraData[18], 0, 14, 14);
                GameMap.drawRegion(graphics, GameCanvas.panelLeft +43, GameCanvas.panelTop+ 100, barSheet, 14 * (GameMap.extraData[19] - 9), 14, 14, 14);

                // frameCounter2 drives the cursor. The values -1, 0 and 2 show frame 0, and 0 also
                // resets to -1. Frame 1 shows the alternate cursor once, then moves to 2. Frame 3
                // shows frame 0 with the message window, then moves to 2.
                if(GameCanvas.frameCounter2 == -1 || GameCanvas.frameCounter2 == 0 || GameCanvas.frameCounter2 == 2) {
                    // cursorY 0 to 8 is a 3x3 grid starting 23 px down, and 9 to 17 a second grid
                    // starting 84 px down, both on a 17 px pitch. Example: cursorY 10 gives column
                    // 1, row 10 / 3 % 3 = 0, at (+85, +84).
                    if(GameCanvas.cursorY <= 8) {
                        GameCanvas.drawClippedImage(GameCanvas.panelLeft + 68 + GameCanvas.cursorY % 3 * 17, GameCanvas.panelTop + 23 + GameCanvas.cursorY / 3 % 3 * 17,  altImage, 0, 0, 11, 18, 20, graphics);
                    }else {
                        GameCanvas.drawClippedImage(GameCanvas.panelLeft + 68 + GameCanvas.cursorY % 3 * 17, GameCanvas.panelTop + 84 + GameCanvas.cursorY / 3 % 3 * 17,  altImage, 0, 0, 11, 18, 20, graphics);
                    }

                    if(GameCanvas.frameCounter2 == 0) {
                        GameCanvas.frameCounter2 = -1;
                    }
                } else if(GameCanvas.frameCounter2 == 1) {
                    if(GameCanvas.cursorY <= 8) {
                        GameCanvas.drawClippedImage(GameCanvas.panelLeft +68 + GameCanvas.cursorY % 3 * 17, GameCanvas.panelTop + 23 + GameCanvas.cursorY / 3 % 3 * 17,  altImage, 11, 0, 11, 18, 20, graphics);
                    }else {
                        GameCanvas.drawClippedImage(GameCanvas.panelLeft +68 + GameCanvas.cursorY % 3 * 17, GameCanvas.panelTop + 84 + GameCanvas.cursorY / 3 % 3 * 17,  altImage, 11, 0, 11, 18, 20, graphics);
                    }
                    GameCanvas.frameCounter2 = 2;
                } else if(GameCanvas.frameCounter2 == 3) {
                    if(GameCanvas.cursorY <= 8) {
                        GameCanvas.drawClippedImage(GameCanvas.panelLeft + 68 + GameCanvas.cursorY % 3 * 17, GameCanvas.panelTop + 23 + GameCanvas.cursorY / 3 % 3 * 17,  altImage, 0, 0, 11, 18, 20, graphics);
                        if(GameCanvas.messages != null) {
                            // For the upper grid, the message window sits against the panel's
                            // bottom edge at panelTop + 128 - height. For the lower grid it sits
                            // at panelTop. Either way it avoids the grid holding the cursor.
                            // Height is (lineCount + 1) lines, and the first line is drawn in
                            // blue.
                            GameCanvas.drawWindow(120, (GameCanvas.lineCount + 1) * GameCanvas.lineHeight, GameCanvas.panelLeft, GameCanvas.panelTop + 128  - (GameCanvas.lineCount + 1) * GameCanvas.lineHeight, graphics, null, textWinImage);
                            for(int i = 0; i < GameCanvas.lineCount; i++) {
                                if(i == 0) {
                                    graphics.setColor(0x6DB6FF);
                                } else {
                                    graphics.setColor(0xFFFFFF);
                                }
                                graphics.drawString(GameCanvas.messages[i], GameCanvas.panelLeft + 8, GameCanvas.panelTop + 10 + GameCanvas.lineHeight * i + 128  - (GameCanvas.lineCount + 1) * GameCanvas.lineHeight, 20);
                            }
                        }
                    }else {
                        GameCanvas.drawClippedImage(GameCanvas.panelLeft + 68 + GameCanvas.cursorY % 3 * 17, GameCanvas.panelTop + 84 + GameCanvas.cursorY / 3 % 3 * 17,  altImage, 0, 0, 11, 18, 20, graphics);
                        if(GameCanvas.messages != null) {
                            GameCanvas.drawWindow(120, (GameCanvas.lineCount + 1) * GameCanvas.lineHeight, GameCanvas.panelLeft, GameCanvas.panelTop, graphics, null, textWinImage);
                            for(int i = 0; i < GameCanvas.lineCount; i++) {
                                if(i == 0) {
                                    graphics.setColor(0x6DB6FF);
                                } else {
                                    graphics.setColor(0xFFFFFF);
                                }
                                graphics.drawString(GameCanvas.messages[i], GameCanvas.panelLeft + 8, GameCanvas.panelTop + 10 + GameCanvas.lineHeight * i, 20);
                            }
                        }
                    }
                    GameCanvas.frameCounter2 = 2;
                }
            }
            else if(gameState == 6)
            {
                GameMap.paintMap(graphics);
                graphics.drawImage(GameMap.hudBuffer, 0, GameCanvas.screenHeight - 18, 20);
                if (GameMap.flipBuffer) {
                    GameCanvas.drawClippedImage(GameCanvas.panelLeft, GameCanvas.panelTop, GameMap.bufferB, 0, 0, 120, 158, 20, graphics);
                }else {
                    GameCanvas.drawClippedImage(GameCanvas.panelLeft, GameCanvas.panelTop, GameMap.bufferA, 0, 0, 120, 158, 20, graphics);
                }
                // 6x6 grid with a 17 px pitch. cursorY % 6 is the column and cursorY / 6 % 6 the
                // row. Example: cursorY 14 draws at (+46, +61).
                GameCanvas.drawClippedImage(GameCanvas.panelLeft +12 + GameCanvas.cursorY % 6 * 17, GameCanvas.panelTop + 27 + GameCanvas.cursorY / 6 % 6 * 17,  altImage, 11, 0, 11, 18, 20, graphics);
                if(GameCanvas.messages != null) {
                    for(int i = 0; i < GameCanvas.lineCount; i++) {
                        if(i == 0) {
                            graphics.setColor(0x6DB6FF);
                        } else {
                            graphics.setColor(0xFFFFFF);
                        }
                        // Line spacing is capped at 16 px so the text block under the grid stays
                        // inside the 158 px panel.
                        if(GameCanvas.lineHeight > 16) {
                            graphics.drawString(GameCanvas.messages[i], GameCanvas.panelLeft + 8, GameCanvas.panelTop + 70 + 6 + 16 * i, 20);
                        }else {
                            graphics.drawString(GameCanvas.messages[i], GameCanvas.panelLeft + 8, GameCanvas.panelTop + 70 + 6 + GameCanvas.lineHeight * i, 20);
                        }
                    }
                }
            }
            else if(gameState == 7)
            {
                GameMap.paintMap(graphics);
                graphics.drawImage(GameMap.hudBuffer, 0, GameCanvas.screenHeight - 18, 20);
                if (GameMap.flipBuffer) {
                    GameCanvas.drawClippedImage(GameCanvas.panelLeft, GameCanvas.panelTop, GameMap.bufferB, 0, 0, 120,  128, 20, graphics);
                }else {
                    GameCanvas.drawClippedImage(GameCanvas.panelLeft, GameCanvas.panelTop, GameMap.bufferA, 0, 0, 120,  128, 20, graphics);
                }
                // The number shown is what is left to spend: skillPoints minus the six levels. Example:
                // skillPoints 10 with levels summing to 3 shows 7. The sum is computed in int, so byte
                // values do not wrap.
                GameCanvas.drawNumberLeft(skillPoints - (levels[0] + levels[1] + levels[2] + levels[3] + levels[4] + levels[5]), GameCanvas.panelLeft +32, GameCanvas.panelTop + 5, 5, 7, graphics, fontSheet);
                for(int i = 0; i < 6; i++){
                    // Each row shows counts[i] + levels[i]. The new pips start counts[i] * 7 px
                    // further right, after the existing ones. Example: counts[i] = 3 starts them
                    // at +97.
                    GameCanvas.drawNumberLeft(counts[i] + levels[i], GameCanvas.panelLeft +69, GameCanvas.panelTop + 18 + i * 19, 5, 7, graphics, fontSheet);
                    GameCanvas.drawRowA(graphics, backgroundImage2, GameCanvas.panelLeft +76 + counts[i] * 7, GameCanvas.panelTop + 18 + i * 19, levels[i], 1, 0);

                }
                graphics.setColor(0xB6FF55);
                // The highlight starts 4 px above the row text and steps 19 px, matching the row
                // pitch.
                graphics.drawRect(GameCanvas.panelLeft + 19, GameCanvas.panelTop + 14 + GameCanvas.cursorY * 19, 96, 16);
                if(GameCanvas.dirty) {
                    GameCanvas.drawWindow(120, 60, GameCanvas.panelLeft, GameCanvas.panelTop + 34, graphics, null, textWinImage);
                    graphics.setColor(0xFFFFFF);
                    for(int i = 0; i < 3; i++) {
                        // The confirmation window reads messages[0..2], so three lines must be
                        // loaded whenever dirty is set here.
                        graphics.drawString(GameCanvas.messages[i], GameCanvas.panelLeft + 15, GameCanvas.panelTop + 34 + 8 + i * GameCanvas.lineHeight, 20);
                    }
                }
            }
            else if(gameState == 8)
            {
                GameMap.paintMap(graphics);
                graphics.drawImage(GameMap.hudBuffer, 0, GameCanvas.screenHeight - 18, 20);
                if (GameMap.flipBuffer) {
                    GameCanvas.drawClippedImage(GameCanvas.panelLeft, GameCanvas.panelTop, GameMap.bufferB, 0, 0, 120,  128, 20, graphics);
                }else {
                    GameCanvas.drawClippedImage(GameCanvas.panelLeft, GameCanvas.panelTop, GameMap.bufferA, 0, 0, 120,  128, 20, graphics);
                }
                if(GameCanvas.dirty) {
                    graphics.setColor(0xFF6D55);
                    // The list is paged seven rows per page, with menuCount as the page. The
                    // highlight bar steps 14 px, matching the row pitch.
                    graphics.fillRect(GameCanvas.panelLeft + 2, GameCanvas.panelTop + 16 + GameCanvas.cursorY * 14, 116, 13);
                    int i = 0;
                    for(int j = 0; j < 7; j++) {
                        // Row numbers are 1-based across pages and shown with two digits. Below 10
                        // a 0 is drawn first, with the digit 4 px to its right. Example: page 1,
                        // row 2 shows 10.
                        int j2 = j + GameCanvas.menuCount * 7 + 1;
                        if(j2 < 10) {
                            GameCanvas.drawNumberLeft(0, GameCanvas.panelLeft + 25, GameCanvas.panelTop + 19 + j * 14, 5, 7, graphics, fontSheet);
                            GameCanvas.drawNumberLeft(j2, GameCanvas.panelLeft + 25 + 4, GameCanvas.panelTop + 19 + j * 14, 5, 7, graphics, fontSheet);
                        }else {
                            GameCanvas.drawNumberLeft(j2, GameCanvas.panelLeft + 25, GameCanvas.panelTop + 19 + j * 14, 5, 7, graphics, fontSheet);
                        }
                    }
                    graphics.setColor(0x924955);
                    for(int j = 0; j < 7; j++) {
                        int j2 = j + GameCanvas.menuCount * 7;
                        // topSlots maps a list position to a messages/flags index. -1 skips the row,
                        // and a flag of -3 hides it. Flags -2 and -1 draw the row grey, any other
                        // flag draws it black.
                        if(j2 < GameCanvas.lineCount && topSlots[j2] != -1 && GameMap.flags[topSlots[j2]] != -3) {
                            if(GameMap.flags[topSlots[j2]] == -2 || GameMap.flags[topSlots[j2]] == -1) {
                                graphics.setColor(0xB5B6AD);
                                graphics.drawString(GameCanvas.messages[topSlots[j2]], GameCanvas.panelLeft + 37, GameCanvas.panelTop + 16 + j * 14, 20);
                            }else {
                                graphics.setColor(0x000000);
                                graphics.drawString(GameCanvas.messages[topSlots[j2]], GameCanvas.panelLeft + 37, GameCanvas.panelTop + 16 + j * 14, 20);
                            }
                        }
                    }

                }else {
                    GameCanvas.drawWindow(120, 128, GameCanvas.panelLeft, GameCanvas.panelTop, graphics, null, textWinImage);
                    graphics.setColor(0xFFFFFF);
                    for(int j = 1; j < GameCanvas.lineCount; j++) {
                        graphics.drawString(GameCanvas.messages[j], GameCanvas.panelLeft + 7, GameCanvas.panelTop + 5 + (j - 1) * GameCanvas.lineHeight, 20);
                    }

                    // The argument is the task at the absolute list index (cursorY + page * 7).
                    // The blue centred line (anchor TOP|HCENTER) appears only when its count is
                    // not 1.
                    if(questGoal(topSlots[GameCanvas.cursorY + GameCanvas.menuCount * 7]) != 1) {
                        graphics.setColor(0x0000FF);
                        graphics.drawString(GameCanvas.messages[0], GameCanvas.panelLeft + 60, GameCanvas.panelTop + 5 + (GameCanvas.lineCount - 1) * GameCanvas.lineHeight, 17);
                    }
                }
            }
            else if(gameState == 9)
            {
                GameMap.paintMap(graphics);
                graphics.drawImage(GameMap.hudBuffer, 0, GameCanvas.screenHeight - 18, 20);
                graphics.setColor(0x000000);
                graphics.fillRect(GameCanvas.panelLeft, GameCanvas.panelTop, 120, 158);
                graphics.setColor(0xDB9255);
                graphics.fillRect(GameCanvas.panelLeft + 2, GameCanvas.panelTop + 2, 116, 154);
                graphics.setColor(0x000000);

                for(int i = 0; i < GameCanvas.lineCount; i++) {
                    graphics.drawString(GameCanvas.messages[i], GameCanvas.panelLeft + 5, GameCanvas.panelTop + 5 + i * GameCanvas.lineHeight, 20);
                }
            }
            else if(gameState == 10)
            {

                GameCanvas.fillScreen(graphics, 0x000000);
                // The card width is the name length plus two characters. Shift binds looser than
                // minus, so x = (screenWidth - width) >> 1. Example: screenWidth 176, charWidth 12
                // and a 4-character name give width 72 and x 52.
                GameCanvas.drawWindow(GameCanvas.charWidth * (getMapName(GameMap.pendingKind).length() + 2),
                        GameCanvas.lineHeight * 2,
                        GameCanvas.screenWidth - GameCanvas.charWidth * (getMapName(GameMap.pendingKind).length() + 2) >> 1,
                        GameCanvas.screenHeight - GameCanvas.lineHeight * 2 >> 1, graphics, null, textWinImage);
                graphics.setColor(0xFFFFFF);
                graphics.drawString(getMapName(GameMap.pendingKind),
                        GameCanvas.screenWidth >> 1
                        , (GameCanvas.screenHeight - GameCanvas.lineHeight * 2 >> 1) + 9, 17);
                // The card is painted for one frame only. The state returns to 0 at once, and
                // actionCode 10 is picked up by updateState at the start of the next frame.
                gameState = 0;
                actionCode = 10;
            }
            else if(gameState == 11)
            {
                if (GameMap.flipBuffer) {
                    graphics.drawImage(GameMap.bufferB,0, 0, 20);
                }else {
                    graphics.drawImage(GameMap.bufferA,0, 0, 20);
                }
                int scale = 1;
                // Screens 176 px wide or more draw the map at 2x. The red marker blinks on even
                // frameCounter2 values. Example: width 176, mapWidth 60, column 10 gives x = (176
                // - 120) / 2 + 20 - 1 = 47.
                if(GameCanvas.screenWidth >= 176) {
                    scale = 2;
                }
                if(GameCanvas.frameCounter2 % 2 == 0) {
                    graphics.setColor(0xFF0000);
                    graphics.fillRect(
                            (GameCanvas.screenWidth - GameMap.mapWidth * scale) / 2 + GameMap.tileColumn(GameMap.player.tileX) * scale - 1,
                            (GameCanvas.screenHeight - GameMap.mapHeight * scale) / 2 + GameMap.tileRow(GameMap.player.tileY) * scale - 1,
                            4, 4);
                }
            }
            else if(gameState == 12)
            {
                GameMap.paintMap(graphics);
                graphics.drawImage(GameMap.hudBuffer, 0, GameCanvas.screenHeight - 18, 20);
                graphics.setColor(255, 255, 255);

                graphics.drawString("1继续", 11, GameMap.viewHeight - 21 - 72 + 5, 20);
                graphics.drawString("2说明", 11, GameMap.viewHeight - 21 - 54 + 5, 20);
                graphics.drawString("3声音", 11, GameMap.viewHeight - 21 - 36 + 5, 20);
                graphics.drawString("4主菜单", 11, GameMap.viewHeight - 21 - 18 + 5, 20);
                graphics.drawString("5结束", 11, GameMap.viewHeight - 21 - 0 + 5, 20);

                if(GameCanvas.cursorX == 0) {
                    this.game.drawOutlinedText(graphics, "1继续", 11, GameMap.viewHeight - 21 - 72 + 5, 20, 0xffffff,0xff0000);
                } else if(GameCanvas.cursorX == 1) {
                    this.game.drawOutlinedText(graphics, "2说明", 11,  GameMap.viewHeight - 21 - 54 + 5, 20, 0xffffff,0xff0000);
                } else if(GameCanvas.cursorX == 2) {
                    this.game.drawOutlinedText(graphics, "3声音",11,  GameMap.viewHeight - 21 - 36 + 5, 20,0xffffff,0xff0000);
                } else if(GameCanvas.cursorX == 3) {
                    this.game.drawOutlinedText(graphics, "4主菜单", 11, GameMap.viewHeight - 21 - 18 + 5, 20,0xffffff,0xff0000);
                } else if(GameCanvas.cursorX == 4) {
                    this.game.drawOutlinedText(graphics, "5结束", 11,  GameMap.viewHeight - 21 - 0 + 5, 20, 0xffffff,0xff0000);
                }

                // The label beside the third entry reflects soundSetting: one text for 0, the other
                // for any other value.
                String stateText;
                if(GameCanvas.soundSetting == 0) {
                    stateText = "关";
                } else {
                    stateText = "开";
                }

                this.game.drawOutlinedText(graphics, stateText, 58,  GameMap.viewHeight - 21 - 36 + 5 + 2, 20, 0xffffff,0);
            }
            else if(gameState == 13)
            {
                if(GameCanvas.frameCounter2 == 0) {
                    GameMap.paintMap(graphics);
                }else {
                    GameCanvas.fillScreen(graphics, 0x000000);
                }
                try
                {
                    if(GameCanvas.frameCounter2 == 0) {
                        // Frames 0 to 4 use the 15x31 hero pose at sheet (91, 31), and frame 5 on
                        // the 14x31 pose at (106, 31), 2 px further right. x = bounty - pivotX and
                        // y = gold + pivotY - 31, so the pose's bottom rests at gold + pivotY.
                        GameMap.drawRegion(graphics,  GameMap.player.bounty - GameMap.player.pivotX , GameMap.player.gold + GameMap.player.pivotY - 31, heroImage, 91, 31, 15, 31);

                        graphics.drawImage(faceImage0, GameMap.player.bounty - 30, GameMap.player.gold - 30, 20);
                    }else if(GameCanvas.frameCounter2 == 1)
                    {
                        GameMap.drawRegion(graphics,  GameMap.player.bounty - GameMap.player.pivotX , GameMap.player.gold + GameMap.player.pivotY - 31, heroImage, 91, 31, 15, 31);

                        GameMap.drawRegion(graphics, GameMap.player.bounty - 15, GameMap.player.gold - 27, backgroundImage, 0, 15, 11, 12);

                        graphics.drawImage(faceImage1, GameMap.player.bounty - 22, GameMap.player.gold - 36, 20);
                    }else if(GameCanvas.frameCounter2 == 2)
                    {
                        GameMap.drawRegion(graphics,  GameMap.player.bounty - GameMap.player.pivotX , GameMap.player.gold + GameMap.player.pivotY - 31, heroImage, 91, 31, 15, 31);
                        GameMap.drawRegion(graphics,  GameMap.player.bounty - 19, GameMap.player.gold - 31 , backgroundImage, 99, 0, 15, 15);

                        graphics.drawImage(faceImage2, GameMap.player.bounty - 19, GameMap.player.gold - 29, 20);
                    }else if(GameCanvas.frameCounter2 == 3)
                    {
                        GameMap.drawRegion(graphics,  GameMap.player.bounty - GameMap.player.pivotX , GameMap.player.gold + GameMap.player.pivotY - 31, heroImage, 91, 31, 15, 31);
                        GameMap.drawRegion(graphics,  GameMap.player.bounty - 23, GameMap.player.gold - 35 , backgroundImage, 100, 15, 19, 19);

                        graphics.drawImage(faceImage3, GameMap.player.bounty - 11, GameMap.player.gold - 24, 20);
                    }else if(GameCanvas.frameCounter2 == 4){
                        // Frames 4 to 6 draw the effect image before the hero, so it appears
                        // behind the hero instead of over it.
                        graphics.drawImage(faceImage4, GameMap.player.bounty - 24, GameMap.player.gold - 4, 20);
                        GameMap.drawRegion(graphics,  GameMap.player.bounty - GameMap.player.pivotX , GameMap.player.gold + GameMap.player.pivotY - 31, heroImage, 91, 31, 15, 31);
                        GameMap.drawRegion(graphics,  GameMap.player.bounty - 23, GameMap.player.gold - 35 , backgroundImage, 100, 15, 19, 19);
                    }else if(GameCanvas.frameCounter2 == 5)
                    {
                        graphics.drawImage(faceImage5, GameMap.player.bounty - 38, GameMap.player.gold - 9, 20);
                        GameMap.drawRegion(graphics,  GameMap.player.bounty - GameMap.player.pivotX + 2, GameMap.player.gold + GameMap.player.pivotY - 31, heroImage, 106, 31, 14, 31);
                        GameMap.drawRegion(graphics,  GameMap.player.bounty - 7, GameMap.player.gold - 24 , backgroundImage, 119, 0, 9, 28);
                    }else if(GameCanvas.frameCounter2 == 6){
                        graphics.drawImage(faceImage6, GameMap.player.bounty - 36, GameMap.player.gold - 4, 20);
                        GameMap.drawRegion(graphics,  GameMap.player.bounty - GameMap.player.pivotX + 2, GameMap.player.gold + GameMap.player.pivotY - 31, heroImage, 106, 31, 14, 31);
                        GameMap.drawRegion(graphics,  GameMap.player.bounty - 6, GameMap.player.gold - 11 , backgroundImage, 116, 106, 11, 23);
                    }else if(GameCanvas.frameCounter2 == 7)
                    {
                        // pendingAction is set on every paint that shows frame 7, not only once
                        // per frame number.
                        GameCanvas.pendingAction = 7;
                        GameMap.drawRegion(graphics,  GameMap.player.bounty - GameMap.player.pivotX + 2, GameMap.player.gold + GameMap.player.pivotY - 31, heroImage, 106, 31, 14, 31);
                        GameMap.drawRegion(graphics,  GameMap.player.bounty - 6, GameMap.player.gold - 11 , backgroundImage, 116, 106, 11, 23);
                        GameMap.drawRegion(graphics,  GameMap.player.bounty - 5, GameMap.player.gold + 9 , backgroundImage, 103, 124, 13, 15);
                    }else if(GameCanvas.frameCounter2 == 8)
                    {
                        GameMap.drawRegion(graphics,  GameMap.player.bounty - 4, GameMap.player.gold - 34 , backgroundImage, 103, 99, 11, 25);
                        GameMap.drawRegion(graphics,  GameMap.player.bounty - GameMap.player.pivotX + 2, GameMap.player.gold + GameMap.player.pivotY - 31, heroImage, 106, 31, 14, 31);
                        GameMap.drawRegion(graphics,  GameMap.player.bounty - 6, GameMap.player.gold - 11 , backgroundImage, 116, 106, 11, 23);

                        GameMap.drawRegion(graphics,  GameMap.player.bounty - 21, GameMap.player.gold - 7 , backgroundImage, 103, 124, 13, 15);
                        GameMap.drawRegion(graphics,  GameMap.player.bounty + 10, GameMap.player.gold - 7 , backgroundImage, 103, 124, 13, 15);
                        GameMap.drawRegion(graphics,  GameMap.player.bounty - 4, GameMap.player.gold - 1 , backgroundImage, 103, 99, 11, 25);
                    }else if(GameCanvas.frameCounter2 == 9)
                    {
                        GameMap.drawRegion(graphics,  GameMap.player.bounty - 4, GameMap.player.gold - 39 , backgroundImage, 103, 99, 11, 25);
                        GameMap.drawRegion(graphics,  GameMap.player.bounty - GameMap.player.pivotX + 2, GameMap.player.gold + GameMap.player.pivotY - 31, heroImage, 106, 31, 14, 31);
                        GameMap.drawRegion(graphics,  GameMap.player.bounty - 6, GameMap.player.gold - 11 , backgroundImage, 116, 106, 11, 23);

                        GameMap.drawRegion(graphics,  GameMap.player.bounty - 21, GameMap.player.gold - 25 , backgroundImage, 103, 124, 13, 15);
                        GameMap.drawRegion(graphics,  GameMap.player.bounty + 10, GameMap.player.gold - 25 , backgroundImage, 103, 124, 13, 15);

                        GameMap.drawRegion(graphics,  GameMap.player.bounty - 21, GameMap.player.gold + 9 , backgroundImage, 103, 124, 13, 15);
                        GameMap.drawRegion(graphics,  GameMap.player.bounty + 10, GameMap.player.gold + 9, backgroundImage, 103, 124, 13, 15);

                        GameMap.drawRegion(graphics,  GameMap.player.bounty - 20, GameMap.player.gold - 17 , backgroundImage, 103, 99, 11, 25);
                        GameMap.drawRegion(graphics,  GameMap.player.bounty + 11, GameMap.player.gold - 17 , backgroundImage, 103, 99, 11, 25);
                        GameMap.drawRegion(graphics,  GameMap.player.bounty - 3, GameMap.player.gold - 6 , backgroundImage, 94, 99, 9, 30);
                    }else if(GameCanvas.frameCounter2 == 10)
                    {
                        GameMap.drawRegion(graphics,  GameMap.player.bounty - 2, GameMap.player.gold - 47 , backgroundImage, 87, 99, 7, 36);
                        GameMap.drawRegion(graphics,  GameMap.player.bounty - GameMap.player.pivotX + 2, GameMap.player.gold + GameMap.player.pivotY - 31, heroImage, 106, 31, 14, 31);
                        GameMap.drawRegion(graphics,  GameMap.player.bounty - 6, GameMap.player.gold - 11 , backgroundImage, 116, 106, 11, 23);

                        GameMap.drawRegion(graphics,  GameMap.player.bounty - 20, GameMap.player.gold - 35 , backgroundImage, 103, 99, 11, 25);
                        GameMap.drawRegion(graphics,  GameMap.player.bounty + 11, GameMap.player.gold - 35 , backgroundImage, 103, 99, 11, 25);
                        GameMap.drawRegion(graphics,  GameMap.player.bounty - 19, GameMap.player.gold - 22 , backgroundImage, 94, 99, 9, 30);
                        GameMap.drawRegion(graphics,  GameMap.player.bounty + 12, GameMap.player.gold - 22 , backgroundImage, 94, 99, 9, 30);

                        GameMap.drawRegion(graphics,  GameMap.player.bounty - 20, GameMap.player.gold - 1 , backgroundImage, 103, 99, 11, 25);
                        GameMap.drawRegion(graphics,  GameMap.player.bounty - 2, GameMap.player.gold - 12 , backgroundImage, 87, 99, 7, 36);

                        GameMap.drawRegion(graphics,  GameMap.player.bounty - 2, GameMap.player.gold - 12 , backgroundImage, 87, 99, 7, 36);
                    }else if(GameCanvas.frameCounter2 == 11)
                    {
                        GameMap.drawRegion(graphics,  GameMap.player.bounty - 19, GameMap.player.gold - 39 , backgroundImage, 94, 99, 9, 30);
                        GameMap.drawRegion(graphics,  GameMap.player.bounty + 12, GameMap.player.gold - 39 , backgroundImage, 94, 99, 9, 30);

                        GameMap.drawRegion(graphics,  GameMap.player.bounty - 10, GameMap.player.gold - 30 , backgroundImage, 76, 0, 23, 19);

                        GameMap.drawRegion(graphics,  GameMap.player.bounty - GameMap.player.pivotX + 2, GameMap.player.gold + GameMap.player.pivotY - 31, heroImage, 106, 31, 14, 31);
                        GameMap.drawRegion(graphics,  GameMap.player.bounty - 6, GameMap.player.gold - 11 , backgroundImage, 116, 106, 11, 23);

                        GameMap.drawRegion(graphics,  GameMap.player.bounty - 18, GameMap.player.gold - 28 , backgroundImage, 87, 99, 7, 36);
                        GameMap.drawRegion(graphics,  GameMap.player.bounty + 13, GameMap.player.gold - 28 , backgroundImage, 87, 99, 7, 36);

                        GameMap.drawRegion(graphics,  GameMap.player.bounty - 19, GameMap.player.gold - 6 , backgroundImage, 94, 99, 9, 30);
                        GameMap.drawRegion(graphics,  GameMap.player.bounty + 12, GameMap.player.gold - 6 , backgroundImage, 94, 99, 9, 30);

                        GameMap.drawRegion(graphics,  GameMap.player.bounty - 10, GameMap.player.gold + 4 , backgroundImage, 76, 0, 23, 19);
                    }else if(GameCanvas.frameCounter2 == 12)
                    {
                        GameMap.drawRegion(graphics,  GameMap.player.bounty - 18, GameMap.player.gold - 40 , backgroundImage, 87, 99, 7, 36);
                        GameMap.drawRegion(graphics,  GameMap.player.bounty + 13, GameMap.player.gold - 40 , backgroundImage, 87, 99, 7, 36);

                        GameMap.drawRegion(graphics,  GameMap.player.bounty - 11, GameMap.player.gold - 39 , backgroundImage, 76, 19, 24, 24);

                        GameMap.drawRegion(graphics,  GameMap.player.bounty - GameMap.player.pivotX + 2, GameMap.player.gold + GameMap.player.pivotY - 31, heroImage, 106, 31, 14, 31);
                        GameMap.drawRegion(graphics,  GameMap.player.bounty - 6, GameMap.player.gold - 11 , backgroundImage, 116, 106, 11, 23);

                        GameMap.drawRegion(graphics,  GameMap.player.bounty - 27, GameMap.player.gold - 10 , backgroundImage, 76, 0, 23, 19);
                        GameMap.drawRegion(graphics,  GameMap.player.bounty + 6, GameMap.player.gold - 10 , backgroundImage, 76, 0, 23, 19);

                        GameMap.drawRegion(graphics,  GameMap.player.bounty - 11, GameMap.player.gold - 5 , backgroundImage, 76, 19, 24, 24);

                        GameMap.drawRegion(graphics,  GameMap.player.bounty - 18, GameMap.player.gold - 12 , backgroundImage, 87, 99, 7, 36);
                        GameMap.drawRegion(graphics,  GameMap.player.bounty + 13, GameMap.player.gold - 12 , backgroundImage, 87, 99, 7, 36);
                    }else if(GameCanvas.frameCounter2 == 13)
                    {
                        GameMap.drawRegion(graphics,  GameMap.player.bounty - 7, GameMap.player.gold - 43 , backgroundImage, 97, 43, 18, 22);

                        GameMap.drawRegion(graphics,  GameMap.player.bounty - 27, GameMap.player.gold - 32 , backgroundImage, 76, 0, 23, 19);
                        GameMap.drawRegion(graphics,  GameMap.player.bounty + 7, GameMap.player.gold - 32 , backgroundImage, 76, 0, 23, 19);

                        GameMap.drawRegion(graphics,  GameMap.player.bounty - GameMap.player.pivotX + 2, GameMap.player.gold + GameMap.player.pivotY - 31, heroImage, 106, 31, 14, 31);
                        GameMap.drawRegion(graphics,  GameMap.player.bounty - 6, GameMap.player.gold - 11 , backgroundImage, 116, 106, 11, 23);

                        GameMap.drawRegion(graphics,  GameMap.player.bounty - 28, GameMap.player.gold - 20 , backgroundImage, 76, 19, 24, 24);
                        GameMap.drawRegion(graphics,  GameMap.player.bounty + 6, GameMap.player.gold - 20 , backgroundImage, 76, 19, 24, 24);

                        GameMap.drawRegion(graphics,  GameMap.player.bounty - 7, GameMap.player.gold - 9 , backgroundImage, 97, 43, 18, 22);

                        GameMap.drawRegion(graphics,  GameMap.player.bounty - 27, GameMap.player.gold + 3 , backgroundImage, 76, 0, 23, 19);
                        GameMap.drawRegion(graphics,  GameMap.player.bounty + 7, GameMap.player.gold + 3, backgroundImage, 76, 0, 23, 19);
                    }else if(GameCanvas.frameCounter2 == 14)
                    {
                        GameMap.drawRegion(graphics, GameMap.player.bounty -5, GameMap.player.gold - 50 , backgroundImage, 115, 43, 17, 19);

                        GameMap.drawRegion(graphics,  GameMap.player.bounty - 28, GameMap.player.gold - 35 , backgroundImage, 76, 19, 24, 24);
                        GameMap.drawRegion(graphics,  GameMap.player.bounty + 6, GameMap.player.gold - 35 , backgroundImage, 76, 19, 24, 24);

                        GameMap.drawRegion(graphics,  GameMap.player.bounty - GameMap.player.pivotX + 2, GameMap.player.gold + GameMap.player.pivotY - 31, heroImage, 106, 31, 14, 31);
                        GameMap.drawRegion(graphics,  GameMap.player.bounty - 6, GameMap.player.gold - 11 , backgroundImage, 116, 106, 11, 23);

                        GameMap.drawRegion(graphics,  GameMap.player.bounty - 24, GameMap.player.gold - 24 , backgroundImage, 97, 43, 18, 22);
                        GameMap.drawRegion(graphics,  GameMap.player.bounty + 10, GameMap.player.gold - 24 , backgroundImage, 97, 43, 18, 22);

                        GameMap.drawRegion(graphics,  GameMap.player.bounty - 5, GameMap.player.gold - 10 , backgroundImage, 115, 43, 17, 19);

                        GameMap.drawRegion(graphics,  GameMap.player.bounty - 28, GameMap.player.gold - 6 , backgroundImage, 76, 19, 24, 24);
                        GameMap.drawRegion(graphics,  GameMap.player.bounty + 6, GameMap.player.gold - 6 , backgroundImage, 76, 19, 24, 24);
                    }else if(GameCanvas.frameCounter2 == 15)
                    {
                        GameMap.drawRegion(graphics,  GameMap.player.bounty - 24, GameMap.player.gold - 41 , backgroundImage, 97, 43, 18, 22);
                        GameMap.drawRegion(graphics,  GameMap.player.bounty + 10, GameMap.player.gold - 41 , backgroundImage, 97, 43, 18, 22);

                        GameMap.drawRegion(graphics,  GameMap.player.bounty - GameMap.player.pivotX + 2, GameMap.player.gold + GameMap.player.pivotY - 31, heroImage, 106, 31, 14, 31);
                        GameMap.drawRegion(graphics,  GameMap.player.bounty - 6, GameMap.player.gold - 11 , backgroundImage, 116, 106, 11, 23);

                        GameMap.drawRegion(graphics,  GameMap.player.bounty - 24, GameMap.player.gold - 29 , backgroundImage, 115, 43, 17, 19);
                        GameMap.drawRegion(graphics,  GameMap.player.bounty + 10, GameMap.player.gold - 29 , backgroundImage, 115, 43, 17, 19);

                        GameMap.drawRegion(graphics,  GameMap.player.bounty - 24, GameMap.player.gold - 11 , backgroundImage, 97, 43, 18, 22);
                        GameMap.drawRegion(graphics,  GameMap.player.bounty + 10, GameMap.player.gold - 11 , backgroundImage, 97, 43, 18, 22);
                    }else if(GameCanvas.frameCounter2 == 16){
                        GameMap.drawRegion(graphics,  GameMap.player.bounty - 24, GameMap.player.gold - 41 , backgroundImage, 115, 43, 17, 19);
                        GameMap.drawRegion(graphics,  GameMap.player.bounty + 10, GameMap.player.gold - 41 , backgroundImage, 115, 43, 17, 19);

                        GameMap.drawRegion(graphics,  GameMap.player.bounty - GameMap.player.pivotX + 2, GameMap.player.gold + GameMap.player.pivotY - 31, heroImage, 106, 31, 14, 31);
                        GameMap.drawRegion(graphics,  GameMap.player.bounty - 6, GameMap.player.gold - 11 , backgroundImage, 116, 106, 11, 23);

                        GameMap.drawRegion(graphics,  GameMap.player.bounty - 24, GameMap.player.gold - 11 , backgroundImage, 115, 43, 17, 19);
                        GameMap.drawRegion(graphics,  GameMap.player.bounty + 10, GameMap.player.gold - 11 , backgroundImage, 115, 43, 17, 19);
                    }else if(GameCanvas.frameCounter2  == 17)
                    {
                        // damage every sprite within 48 of the player
                        for(int i = 0; i < GameMap.sprites.length; i++) {
                            // Only sprites with index below 99 within 48 tile units on both axes
                            // are hit. The bounds are strict. Example: player tileX 100 hits tileX
                            // 53 to 147, not 52 or 148.
                            if(GameMap.sprites[i].index < 99
                                    && GameMap.sprites[i].tileX > GameMap.player.tileX - 48
                                    && GameMap.sprites[i].tileX < GameMap.player.tileX + 48
                                    && GameMap.sprites[i].tileY > GameMap.player.tileY - 48
                                    && GameMap.sprites[i].tileY < GameMap.player.tileY + 48) {
                                // counts[4] of 5, 4 or 3 deals that much damage. Every other
                                // value, including 0 and values above 5, deals 2.
                                if(counts[4] == 5) {
                                    GameMap.sprites[i].health -= 5;
                                }else if(counts[4] == 4){
                                    GameMap.sprites[i].health -= 4;
                                }else if(counts[4] == 3){
                                    GameMap.sprites[i].health -= 3;
                                }else {
                                    GameMap.sprites[i].health -= 2;
                                }

                                // killSprite is called as soon as health drops to 0 or below,
                                // during the same loop, so later sprites in the loop see its
                                // effects.
                                if(GameMap.sprites[i].health <= 0) {
                                    killSprite(GameMap.sprites[i]);
                                }
                            }
                        }
                        // Ending the skill resets the player pose and returns to state 0. The
                        // sprites and HUD below are still painted in this frame.
                        GameMap.player.index = 9;
                        GameMap.player.posX = -2;
                        gameState = 0;
                    }
                }catch (Exception ex) {
                }
                // This loop sits outside the inner try, so sprites and the HUD are painted even
                // when a frame's effect drawing throws.
                for(int i = 0; i < GameMap.sprites.length; i++) {
                    paintEntity(graphics,i);
                }
                graphics.drawImage(GameMap.hudBuffer, 0, GameCanvas.screenHeight - 18, 20);
            }
            else if(gameState == 14)
            {
                try {
                    // The map is drawn only on frames 0, 18 and 19. The frames in between show the
                    // effect on a black screen.
                    if(GameCanvas.frameCounter2 == 0 || GameCanvas.frameCounter2 == 18
                            || GameCanvas.frameCounter2 == 19) {
                        GameMap.paintMap(graphics);
                    }else {
                        GameCanvas.fillScreen(graphics, 0x000000);
                    }
                    if(GameCanvas.frameCounter2 == 0) {
                        GameMap.drawRegion(graphics,  GameMap.player.bounty - GameMap.player.pivotX , GameMap.player.gold + GameMap.player.pivotY - 31, heroImage, 91, 31, 15, 31);

                        graphics.drawImage(faceImage0, GameMap.player.bounty - 30, GameMap.player.gold - 30, 20);
                    }else if(GameCanvas.frameCounter2 == 1)
                    {
                        GameMap.drawRegion(graphics,  GameMap.player.bounty - GameMap.player.pivotX , GameMap.player.gold + GameMap.player.pivotY - 31, heroImage, 91, 31, 15, 31);
                        GameMap.drawRegion(graphics, GameMap.player.bounty - 15, GameMap.player.gold - 27, backgroundImage, 0, 15, 11, 12);

                        graphics.drawImage(faceImage1, GameMap.player.bounty - 22, GameMap.player.gold - 36, 20);
                    }else if(GameCanvas.frameCounter2 == 2)
                    {
                        GameMap.drawRegion(graphics,  GameMap.player.bounty - GameMap.player.pivotX , GameMap.player.gold + GameMap.player.pivotY - 31, heroImage, 91, 31, 15, 31);
                        GameMap.drawRegion(graphics,  GameMap.player.bounty - 19, GameMap.player.gold - 31 , backgroundImage, 99, 0, 15, 15);

                        graphics.drawImage(faceImage2, GameMap.player.bounty - 19, GameMap.player.gold - 29, 20);
                    }else if(GameCanvas.frameCounter2 == 3)
                    {
                        GameMap.drawRegion(graphics,  GameMap.player.bounty - GameMap.player.pivotX , GameMap.player.gold + GameMap.player.pivotY - 31, heroImage, 91, 31, 15, 31);
                        GameMap.drawRegion(graphics,  GameMap.player.bounty - 23, GameMap.player.gold - 35 , backgroundImage, 100, 15, 19, 19);

                        graphics.drawImage(faceImage3, GameMap.player.bounty - 11, GameMap.player.gold - 24, 20);
                    }else if(GameCanvas.frameCounter2 == 4){
                        GameMap.drawRegion(graphics,  GameMap.player.bounty - GameMap.player.pivotX , GameMap.player.gold + GameMap.player.pivotY - 31, heroImage, 91, 31, 15, 31);
                        GameMap.drawRegion(graphics,  GameMap.player.bounty - 23, GameMap.player.gold - 35 , backgroundImage, 100, 15, 19, 19);
                    }else if(GameCanvas.frameCounter2  == 5)
                    {
                        GameMap.drawRegion(graphics,  GameMap.player.bounty - GameMap.player.pivotX + 2, GameMap.player.gold + GameMap.player.pivotY - 31, heroImage, 106, 31, 14, 31);
                        GameMap.drawRegion(graphics,  GameMap.player.bounty - 7, GameMap.player.gold - 24 , backgroundImage, 119, 0, 9, 28);
                    }else if(GameCanvas.frameCounter2  == 6)
                    {
                        GameMap.drawRegion(graphics,  GameMap.player.bounty - GameMap.player.pivotX + 2, GameMap.player.gold + GameMap.player.pivotY - 31, heroImage, 106, 31, 14, 31);
                        GameMap.drawRegion(graphics,  GameMap.player.bounty - 6, GameMap.player.gold - 11 , backgroundImage, 116, 106, 11, 23);
                    }else if(GameCanvas.frameCounter2 == 7)
                    {
                        graphics.drawImage(charImage, GameMap.player.bounty - 54, GameMap.player.gold - 41, 20);
                        GameMap.drawRegion(graphics,  GameMap.player.bounty - GameMap.player.pivotX + 2, GameMap.player.gold + GameMap.player.pivotY - 31, heroImage, 106, 31, 14, 31);
                        GameMap.drawRegion(graphics,  GameMap.player.bounty - 6, GameMap.player.gold - 11 , backgroundImage, 116, 106, 11, 23);
                    }else if(GameCanvas.frameCounter2 == 8)
                    {
                        GameCanvas.pendingAction = 8;
                        // charImage is drawn 1 px further right on even frames from 8 on, which
                        // makes it jitter.
                        graphics.drawImage(charImage, GameMap.player.bounty - 54 + 1, GameMap.player.gold - 41, 20);
                        GameMap.drawRegion(graphics,  GameMap.player.bounty - GameMap.player.pivotX + 2, GameMap.player.gold + GameMap.player.pivotY - 31, heroImage, 106, 31, 14, 31);
                        GameMap.drawRegion(graphics,  GameMap.player.bounty - 6, GameMap.player.gold - 11 , backgroundImage, 116, 106, 11, 23);

                        GameMap.drawRegion(graphics,  GameMap.player.bounty, GameMap.player.gold + 12, backgroundImage, 76, 0, 23, 19);


                        graphics.setColor(0xFFFFFF);
                        // Each bolt is a 3 px white core with 1 px yellow edges and a tip that
                        // narrows over 15 px segments. Later frames extend the columns up to y 0.
                        graphics.fillRect(GameMap.player.bounty - 30, GameMap.player.gold - 19, 3, 30);
                        graphics.fillRect(GameMap.player.bounty - 30 + 1, GameMap.player.gold - 19 - 15, 1, 15);

                        graphics.setColor(0xFFFF80);
                        graphics.fillRect(GameMap.player.bounty - 30 - 1, GameMap.player.gold - 19, 1, 30);
                        graphics.fillRect(GameMap.player.bounty - 30 + 3, GameMap.player.gold - 19, 1, 30);

                        graphics.fillRect(GameMap.player.bounty - 30, GameMap.player.gold - 19 - 15, 1, 15);
                        graphics.fillRect(GameMap.player.bounty - 30 + 2, GameMap.player.gold - 19 - 15, 1, 15);
                        graphics.fillRect(GameMap.player.bounty - 30 + 1, GameMap.player.gold - 19 - 15 - 15, 1, 15);

                    }else if(GameCanvas.frameCounter2 == 9)
                    {
                        graphics.drawImage(charImage, GameMap.player.bounty - 54, GameMap.player.gold - 41, 20);
                        GameMap.drawRegion(graphics,  GameMap.player.bounty - GameMap.player.pivotX + 2, GameMap.player.gold + GameMap.player.pivotY - 31, heroImage, 106, 31, 14, 31);
                        GameMap.drawRegion(graphics,  GameMap.player.bounty - 6, GameMap.player.gold - 11 , backgroundImage, 116, 106, 11, 23);

                        GameMap.drawRegion(graphics,  GameMap.player.bounty + 11, GameMap.player.gold - 45, backgroundImage, 76, 0, 23, 19);
                        GameMap.drawRegion(graphics, GameMap.player.bounty, GameMap.player.gold , backgroundImage, 76, 19, 24, 24);
                        graphics.setColor(0xFFFFFF);
                        graphics.fillRect(GameMap.player.bounty - 30, 0, 3, GameMap.player.gold + 11);
                        graphics.fillRect(GameMap.player.bounty + 36, GameMap.player.gold - 2, 3, 30);
                        graphics.fillRect(GameMap.player.bounty + 36 + 1, GameMap.player.gold - 2 - 15, 1, 15);

                        graphics.fillRect(GameMap.player.bounty - 30 - 1, 0, 1, GameMap.player.gold + 11);
                        graphics.fillRect(GameMap.player.bounty - 30 + 3, 0, 1, GameMap.player.gold + 11);

                        graphics.setColor(0xFFFF80);
                        graphics.fillRect(GameMap.player.bounty + 36 - 1, GameMap.player.gold - 2, 1, 30);
                        graphics.fillRect(GameMap.player.bounty + 36 + 3, GameMap.player.gold - 2, 1, 30);
                        graphics.fillRect(GameMap.player.bounty + 36, GameMap.player.gold - 2 - 15, 1, 15);
                        graphics.fillRect(GameMap.player.bounty + 36 + 2, GameMap.player.gold - 2 - 15, 1, 15);
                        graphics.fillRect(GameMap.player.bounty + 36 + 1, GameMap.player.gold - 2 - 15 - 15, 1, 15);
                    }else if(GameCanvas.frameCounter2 == 10)
                    {
                        graphics.drawImage(charImage, GameMap.player.bounty - 54 + 1, GameMap.player.gold - 41, 20);
                        GameMap.drawRegion(graphics,  GameMap.player.bounty - GameMap.player.pivotX + 2, GameMap.player.gold + GameMap.player.pivotY - 31, heroImage, 106, 31, 14, 31);
                        GameMap.drawRegion(graphics,  GameMap.player.bounty - 6, GameMap.player.gold - 11 , backgroundImage, 116, 106, 11, 23);

                        GameMap.drawRegion(graphics,  GameMap.player.bounty + 10, GameMap.player.gold - 55, backgroundImage, 76, 19, 24, 24);

                        GameMap.drawRegion(graphics,  GameMap.player.bounty + 4, GameMap.player.gold - 6 , backgroundImage, 97, 43, 18, 22);

                        graphics.setColor(0xFFFFFF);

                        graphics.fillRect(GameMap.player.bounty - 30 - 1, 0, 5, GameMap.player.gold + 11);
                        graphics.fillRect(GameMap.player.bounty + 36, 0, 3, GameMap.player.gold + 28);
                        graphics.fillRect(GameMap.player.bounty - 19, GameMap.player.gold + 21, 3, 20);
                        graphics.fillRect(GameMap.player.bounty - 19 + 1, GameMap.player.gold + 21 - 15, 1, 15);


                        graphics.setColor(0xFFFF80);
                        graphics.fillRect(GameMap.player.bounty - 30 - 1 - 1, 0, 1, GameMap.player.gold + 11);
                        graphics.fillRect(GameMap.player.bounty - 30 + 3 + 1, 0, 1, GameMap.player.gold + 11);
                        graphics.fillRect(GameMap.player.bounty + 36 - 1, 0, 1, GameMap.player.gold + 28);
                        graphics.fillRect(GameMap.player.bounty + 36 + 3, 0, 1, GameMap.player.gold + 28);

                        graphics.fillRect(GameMap.player.bounty - 19 - 1, GameMap.player.gold + 21, 1, 20);
                        graphics.fillRect(GameMap.player.bounty - 19 + 3, GameMap.player.gold + 21, 1, 20);

                        graphics.fillRect(GameMap.player.bounty - 19, GameMap.player.gold + 21 - 15, 1, 15);
                        graphics.fillRect(GameMap.player.bounty - 19 + 2, GameMap.player.gold + 21 - 15, 1, 15);
                        graphics.fillRect(GameMap.player.bounty - 19 + 1, GameMap.player.gold + 21 - 15 - 15, 1, 15);

                    }else if(GameCanvas.frameCounter2 == 11)
                    {
                        graphics.drawImage(charImage, GameMap.player.bounty - 54, GameMap.player.gold - 41, 20);
                        GameMap.drawRegion(graphics,  GameMap.player.bounty - GameMap.player.pivotX + 2, GameMap.player.gold + GameMap.player.pivotY - 31, heroImage, 106, 31, 14, 31);
                        GameMap.drawRegion(graphics,  GameMap.player.bounty - 6, GameMap.player.gold - 11 , backgroundImage, 116, 106, 11, 23);

                        GameMap.drawRegion(graphics,  GameMap.player.bounty + 14, GameMap.player.gold - 66, backgroundImage, 97, 43, 18, 22);

                        graphics.setColor(0xFFFFFF);
                        graphics.fillRect(GameMap.player.bounty - 30 - 1, 0, 5, GameMap.player.gold + 11);
                        graphics.fillRect(GameMap.player.bounty + 36 - 1, 0, 5, GameMap.player.gold + 28);

                        graphics.fillRect(GameMap.player.bounty - 19, 0, 3, GameMap.player.gold + 41);

                        graphics.setColor(0xFFFF80);
                        graphics.fillRect(GameMap.player.bounty - 30 - 1 - 1, 0, 1, GameMap.player.gold + 11);
                        graphics.fillRect(GameMap.player.bounty - 30 + 3 + 1, 0, 1, GameMap.player.gold + 11);
                        graphics.fillRect(GameMap.player.bounty + 36 - 1 - 1, 0, 1, GameMap.player.gold + 28);
                        graphics.fillRect(GameMap.player.bounty + 36 + 3 + 1, 0, 1, GameMap.player.gold + 28);

                        graphics.fillRect(GameMap.player.bounty - 19 - 1, 0, 1, GameMap.player.gold + 41);
                        graphics.fillRect(GameMap.player.bounty - 19 + 3, 0, 1, GameMap.player.gold + 41);
                    }else if(GameCanvas.frameCounter2 == 12)
                    {
                        graphics.drawImage(charImage, GameMap.player.bounty - 54 + 1, GameMap.player.gold - 41, 20);
                        GameMap.drawRegion(graphics,  GameMap.player.bounty - GameMap.player.pivotX + 2, GameMap.player.gold + GameMap.player.pivotY - 31, heroImage, 106, 31, 14, 31);
                        GameMap.drawRegion(graphics,  GameMap.player.bounty - 6, GameMap.player.gold - 11 , backgroundImage, 116, 106, 11, 23);

                        GameMap.drawRegion(graphics,  GameMap.player.bounty - 55, GameMap.player.gold - 35, backgroundImage, 76, 0, 23, 19);

                        GameMap.drawRegion(graphics,  GameMap.player.bounty + 14, GameMap.player.gold - 74, backgroundImage, 115, 43, 17, 19);

                        graphics.setColor(0xFFFFFF);
                        graphics.fillRect(GameMap.player.bounty - 30, 0, 3, GameMap.player.gold + 11);
                        graphics.fillRect(GameMap.player.bounty + 36 - 1, 0, 5, GameMap.player.gold + 28);
                        graphics.fillRect(GameMap.player.bounty - 19 - 1, 0, 5, GameMap.player.gold + 41);

                        graphics.fillRect(GameMap.player.bounty + 11, GameMap.player.gold - 20, 3, 5);
                        graphics.fillRect(GameMap.player.bounty + 11 + 1, GameMap.player.gold - 20 - 15, 1, 15);


                        graphics.setColor(0xFFFF80);
                        graphics.fillRect(GameMap.player.bounty - 30 - 1, 0, 1, GameMap.player.gold + 11);
                        graphics.fillRect(GameMap.player.bounty - 30 + 3, 0, 1, GameMap.player.gold + 11);
                        graphics.fillRect(GameMap.player.bounty + 36 - 1 - 1, 0, 1, GameMap.player.gold + 28);
                        graphics.fillRect(GameMap.player.bounty + 36 + 3 + 1, 0, 1, GameMap.player.gold + 28);
                        graphics.fillRect(GameMap.player.bounty - 19 - 1 - 1, 0, 1, GameMap.player.gold + 41);
                        graphics.fillRect(GameMap.player.bounty - 19 + 3 + 1, 0, 1, GameMap.player.gold + 41);

                        graphics.fillRect(GameMap.player.bounty + 11 - 1, GameMap.player.gold - 20, 1, 5);
                        graphics.fillRect(GameMap.player.bounty + 11 + 3, GameMap.player.gold - 20, 1, 5);

                        graphics.fillRect(GameMap.player.bounty + 11, GameMap.player.gold - 20 - 15, 1, 15);
                        graphics.fillRect(GameMap.player.bounty + 11 + 2, GameMap.player.gold - 20 - 15, 1, 15);
                        graphics.fillRect(GameMap.player.bounty + 11 + 1, GameMap.player.gold - 20 - 15 - 15, 1, 15);
                    }else if(GameCanvas.frameCounter2 == 13){
                        graphics.drawImage(charImage, GameMap.player.bounty - 54, GameMap.player.gold - 41, 20);
                        GameMap.drawRegion(graphics,  GameMap.player.bounty - GameMap.player.pivotX + 2, GameMap.player.gold + GameMap.player.pivotY - 31, heroImage, 106, 31, 14, 31);
                        GameMap.drawRegion(graphics,  GameMap.player.bounty - 6, GameMap.player.gold - 11 , backgroundImage, 116, 106, 11, 23);

                        GameMap.drawRegion(graphics,  GameMap.player.bounty - 56, GameMap.player.gold - 52, backgroundImage, 76, 19, 24, 24);

                        graphics.setColor(0xFFFFFF);
                        graphics.fillRect(GameMap.player.bounty + 36, 0, 3, GameMap.player.gold + 28);
                        graphics.fillRect(GameMap.player.bounty - 19 - 1, 0, 5, GameMap.player.gold + 41);
                        graphics.fillRect(GameMap.player.bounty + 11, 0, 3, GameMap.player.gold - 15);

                        graphics.setColor(0xFFFF80);
                        graphics.fillRect(GameMap.player.bounty + 36 - 1, 0, 1, GameMap.player.gold + 28);
                        graphics.fillRect(GameMap.player.bounty + 36 + 3, 0, 1, GameMap.player.gold + 28);

                        graphics.fillRect(GameMap.player.bounty - 19 - 1 - 1, 0, 1, GameMap.player.gold + 41);
                        graphics.fillRect(GameMap.player.bounty - 19 + 3 + 1, 0, 1, GameMap.player.gold + 41);

                        graphics.fillRect(GameMap.player.bounty + 11 - 1, 0, 1, GameMap.player.gold - 15);
                        graphics.fillRect(GameMap.player.bounty + 11 + 3, 0, 1, GameMap.player.gold - 15);
                    }else if(GameCanvas.frameCounter2 == 14)
                    {
                        graphics.drawImage(charImage, GameMap.player.bounty - 54 + 1, GameMap.player.gold - 41, 20);
                        GameMap.drawRegion(graphics,  GameMap.player.bounty - GameMap.player.pivotX + 2, GameMap.player.gold + GameMap.player.pivotY - 31, heroImage, 106, 31, 14, 31);
                        GameMap.drawRegion(graphics,  GameMap.player.bounty - 6, GameMap.player.gold - 11 , backgroundImage, 116, 106, 11, 23);

                        GameMap.drawRegion(graphics,  GameMap.player.bounty - 52, GameMap.player.gold - 63, backgroundImage, 97, 43, 18, 22);

                        graphics.setColor(0xFFFFFF);
                        graphics.fillRect(GameMap.player.bounty - 19, 0, 3, GameMap.player.gold + 41);
                        graphics.fillRect(GameMap.player.bounty + 11 - 1, 0, 5, GameMap.player.gold - 15);

                        graphics.setColor(0xFFFF80);
                        graphics.fillRect(GameMap.player.bounty - 19 - 1, 0, 1, GameMap.player.gold + 41);
                        graphics.fillRect(GameMap.player.bounty - 19 + 3, 0, 1, GameMap.player.gold + 41);

                        graphics.fillRect(GameMap.player.bounty + 11 - 1 - 1, 0, 1, GameMap.player.gold - 15);
                        graphics.fillRect(GameMap.player.bounty + 11 + 3 + 1, 0, 1, GameMap.player.gold - 15);
                    }else if(GameCanvas.frameCounter2 == 15)
                    {
                        graphics.drawImage(charImage, GameMap.player.bounty - 54, GameMap.player.gold - 41, 20);
                        GameMap.drawRegion(graphics,  GameMap.player.bounty - GameMap.player.pivotX + 2, GameMap.player.gold + GameMap.player.pivotY - 31, heroImage, 106, 31, 14, 31);
                        GameMap.drawRegion(graphics,  GameMap.player.bounty - 6, GameMap.player.gold - 11 , backgroundImage, 116, 106, 11, 23);

                        GameMap.drawRegion(graphics,  GameMap.player.bounty - 51, GameMap.player.gold - 77, backgroundImage, 115, 43, 17, 19);

                        graphics.setColor(0xFFFFFF);
                        graphics.fillRect(GameMap.player.bounty + 11 - 1, 0, 5, GameMap.player.gold - 15);

                        graphics.setColor(0xFFFF80);
                        graphics.fillRect(GameMap.player.bounty + 11 - 1 - 1, 0, 1, GameMap.player.gold - 15);
                        graphics.fillRect(GameMap.player.bounty + 11 + 3 + 1, 0, 1, GameMap.player.gold - 15);
                    }else if(GameCanvas.frameCounter2 == 16){
                        graphics.drawImage(charImage, GameMap.player.bounty - 54 + 1, GameMap.player.gold - 41, 20);
                        GameMap.drawRegion(graphics,  GameMap.player.bounty - GameMap.player.pivotX + 2, GameMap.player.gold + GameMap.player.pivotY - 31, heroImage, 106, 31, 14, 31);
                        GameMap.drawRegion(graphics,  GameMap.player.bounty - 6, GameMap.player.gold - 11 , backgroundImage, 116, 106, 11, 23);

                        graphics.setColor(0xFFFFFF);
                        graphics.fillRect(GameMap.player.bounty + 11, 0, 3, GameMap.player.gold - 15);

                        graphics.setColor(0xFFFF80);
                        graphics.fillRect(GameMap.player.bounty + 11 - 1, 0, 1, GameMap.player.gold - 15);
                        graphics.fillRect(GameMap.player.bounty + 11 + 3, 0, 1, GameMap.player.gold - 15);
                    }else if(GameCanvas.frameCounter2 == 17)
                    {
                        graphics.drawImage(charImage, GameMap.player.bounty - 54, GameMap.player.gold - 41, 20);
                        GameMap.drawRegion(graphics,  GameMap.player.bounty - GameMap.player.pivotX + 2, GameMap.player.gold + GameMap.player.pivotY - 31, heroImage, 106, 31, 14, 31);
                        GameMap.drawRegion(graphics,  GameMap.player.bounty - 6, GameMap.player.gold - 11 , backgroundImage, 116, 106, 11, 23);
                    }else if(GameCanvas.frameCounter2 == 18)
                    {
                        graphics.drawImage(charImage, GameMap.player.bounty - 54 + 1, GameMap.player.gold - 41, 20);
                        GameMap.drawRegion(graphics,  GameMap.player.bounty - GameMap.player.pivotX + 2, GameMap.player.gold + GameMap.player.pivotY - 31, heroImage, 106, 31, 14, 31);
                        GameMap.drawRegion(graphics,  GameMap.player.bounty - 6, GameMap.player.gold - 11 , backgroundImage, 116, 106, 11, 23);
                    }else if(GameCanvas.frameCounter2 == 19)
                    {
                        graphics.drawImage(charImage, GameMap.player.bounty - 54, GameMap.player.gold - 41, 20);
                        GameMap.drawRegion(graphics,  GameMap.player.bounty - GameMap.player.pivotX + 2, GameMap.player.gold + GameMap.player.pivotY - 31, heroImage, 106, 31, 14, 31);
                        GameMap.drawRegion(graphics,  GameMap.player.bounty - 6, GameMap.player.gold - 11 , backgroundImage, 116, 106, 11, 23);

                        // damage every sprite on screen
                        for(int i = 0; i < GameMap.sprites.length; i++) {
                            // This hit test uses screen position (bounty, gold) with a 16 px
                            // margin beyond the view, not tile distance as the other skill does.
                            if(GameMap.sprites[i].index < 99
                                    && GameMap.sprites[i].bounty > -16
                                    && GameMap.sprites[i].bounty < GameMap.viewWidth + 16
                                    && GameMap.sprites[i].gold > -16
                                    && GameMap.sprites[i].gold < GameMap.viewHeight + 16) {
                                // counts[5] of 5 deals 10 and 4 deals 8. Every other value deals
                                // 6.
                                if(counts[5] == 5) {
                                    GameMap.sprites[i].health -= 10;
                                }else if(counts[5] == 4){
                                    GameMap.sprites[i].health -= 8;
                                }else {
                                    GameMap.sprites[i].health -= 6;
                                }

                                if(GameMap.sprites[i].health <= 0) {
                                    killSprite(GameMap.sprites[i]);
                                }
                            }
                        }
                        // This skill clears frozen on the player as it ends; the other one does
                        // not.
                        GameMap.player.frozen = false;
                        GameMap.player.index = 9;
                        GameMap.player.posX = -2;
                        gameState = 0;
                        // charImage is released here. Frames 7 to 19 draw it, so it has to be
                        // loaded again before this state is entered next time.
                        charImage = null;
                    }
                } catch (Exception ex) {
                }

                for(int i = 0; i < GameMap.sprites.length; i++) {
                    paintEntity(graphics,i);
                }
                graphics.drawImage(GameMap.hudBuffer, 0, GameCanvas.screenHeight - 18, 20);
            }
            else if(gameState == 15)
            {
                // Same centring as the map-name card, sized from messages[0], which must be
                // present.
                GameCanvas.drawWindow(GameCanvas.charWidth * (GameCanvas.messages[0].length() + 2),
                        GameCanvas.lineHeight * 2,
                        GameCanvas.screenWidth - GameCanvas.charWidth * (GameCanvas.messages[0].length() + 2) >> 1,
                        GameCanvas.screenHeight - GameCanvas.lineHeight * 2 >> 1, graphics, null, textWinImage);
                graphics.setColor(0xFFFFFF);
                graphics.drawString(GameCanvas.messages[0],
                        GameCanvas.screenWidth >> 1
                        , (GameCanvas.screenHeight - GameCanvas.lineHeight * 2 >> 1) + 9, 17);
            }
            else if(gameState == 16)
            {
                GameMap.paintMap(graphics);

                // Every coordinate in this panel adds scrollX/scrollY so it moves with the map
                // scroll.
                GameCanvas.drawNumberRightScaled(coins,  GameCanvas.panelLeft + GameMap.scrollX + 94, GameCanvas.panelTop + GameMap.scrollY + 3, 5, 8, graphics, fontSheet, 0);

                graphics.drawImage(altImage, GameCanvas.panelLeft + GameMap.scrollX + 3, GameCanvas.panelTop + GameMap.scrollY + 14 + GameCanvas.cursorX * 17, 20);

                for(int i = 0; i < GameCanvas.lineCount; i++) {
                    if(i == 0) {
                        graphics.setColor(0x6DB6FF);
                    } else {
                        graphics.setColor(0xFFFFFF);
                    }
                    // Both branches give the same y, because lineCount + 1 is 4 when lineCount is
                    // 3. The first line lands at 5 + 128 - 4 * lineHeight. Example: lineHeight 16
                    // puts it 69 px below the panel top.
                    if(GameCanvas.lineCount == 3) {
                        graphics.drawString(GameCanvas.messages[i], GameCanvas.panelLeft + GameMap.scrollX + 8, GameCanvas.panelTop + GameMap.scrollY + 5 + GameCanvas.lineHeight * i + 128  - (GameCanvas.lineCount + 1) * GameCanvas.lineHeight, 20);
                    } else {
                        graphics.drawString(GameCanvas.messages[i], GameCanvas.panelLeft + GameMap.scrollX + 8, GameCanvas.panelTop + GameMap.scrollY + 5 + GameCanvas.lineHeight * i + 128 - 4 * GameCanvas.lineHeight, 20);
                    }
                }

                if(GameCanvas.cursorY != 0) {
                    // A non-zero cursorY opens a three-line window, centred vertically, listing
                    // every entry of labels.
                    GameCanvas.drawWindow(120, GameCanvas.lineHeight * 3,
                            GameCanvas.panelLeft + GameMap.scrollX,
                            GameCanvas.screenHeight - GameCanvas.lineHeight * 3 >> 1, graphics, null, textWinImage);
                    graphics.setColor(0xFFFFFF);
                    for(int i = 0; i < GameCanvas.labels.length; i++) {
                        graphics.drawString(GameCanvas.labels[i],
                                GameCanvas.panelLeft + GameMap.scrollX + 10,
                                (GameCanvas.screenHeight - GameCanvas.lineHeight * 3 >> 1) + 9 + i * GameCanvas.lineHeight, 20);
                    }
                }
            }
            else if(gameState == 17)
            {
                GameMap.paintMap(graphics);
                for(int i = 0; i < GameMap.sprites.length; i++) {
                    paintEntity(graphics,i);
                }
                if(GameCanvas.frameCounter2 == 0) {
                    // pendingAction 16 is set on every paint showing frame 0. Frames 1–2 and 3–4
                    // share poses, and frame 5 ends the sequence. This state reads eventImages[0]
                    // to [3].
                    GameCanvas.pendingAction = 16;
                    GameMap.drawRegion(graphics, GameMap.player.bounty - GameMap.player.pivotX - 3 + 2, GameMap.player.gold + GameMap.player.pivotY - 31, eventImages[0], 0, 0, 16, 31);
                }else if(GameCanvas.frameCounter2 == 1
                        || GameCanvas.frameCounter2 == 2){
                    graphics.drawImage(eventImages[1], GameMap.player.bounty - GameMap.player.pivotX - 3 + 2 - 14, GameMap.player.gold + GameMap.player.pivotY - 39 + 27, 20);

                    GameMap.drawRegion(graphics, GameMap.player.bounty - GameMap.player.pivotX - 3 + 2, GameMap.player.gold + GameMap.player.pivotY - 39, eventImages[0], 16, 0, 20, 39);
                    GameMap.drawRegion(graphics, GameMap.player.bounty - GameMap.player.pivotX - 3 + 2 - 4, GameMap.player.gold + GameMap.player.pivotY - 39 + 17, eventImages[0], 0, 39, 28, 18);
                }else if(GameCanvas.frameCounter2 == 3
                        || GameCanvas.frameCounter2 == 4){
                    graphics.drawImage(eventImages[2], GameMap.player.bounty - GameMap.player.pivotX - 3 + 2 - 28, GameMap.player.gold + GameMap.player.pivotY - 39 + 22, 20);

                    GameMap.drawRegion(graphics, GameMap.player.bounty - GameMap.player.pivotX - 3 + 2, GameMap.player.gold + GameMap.player.pivotY - 39 - 3, eventImages[0], 16, 0, 20, 39);
                    GameMap.drawRegion(graphics, GameMap.player.bounty - GameMap.player.pivotX - 3 + 2 - 4, GameMap.player.gold + GameMap.player.pivotY - 39 - 13, eventImages[0], 0, 39, 28, 18);
                }else if(GameCanvas.frameCounter2 == 5)
                {
                    graphics.drawImage(eventImages[3], GameMap.player.bounty - GameMap.player.pivotX - 3 + 2 - 26, GameMap.player.gold + GameMap.player.pivotY - 39 + 26, 20);

                    GameMap.drawRegion(graphics, GameMap.player.bounty - GameMap.player.pivotX - 3 + 2, GameMap.player.gold + GameMap.player.pivotY - 39 - 6, eventImages[0], 16, 0, 20, 39);
                    GameMap.drawRegion(graphics, GameMap.player.bounty - GameMap.player.pivotX - 3 + 2 - 4, GameMap.player.gold + GameMap.player.pivotY - 39 - 24, eventImages[0], 0, 39, 28, 18);

                    // The last frame restores the player's pose and returns to state 0, and the
                    // HUD below is still drawn this frame.
                    GameMap.player.index = 1;
                    GameMap.player.posX = -2;
                    gameState = 0;
                }
                graphics.drawImage(GameMap.hudBuffer, 0, GameCanvas.screenHeight - 18, 20);
            }
            else if(gameState >= 31 && gameState <= 50)
            {
                // Scripted scenes. blinkCounter is the script step. Values a step or two past an
                // event step are sent back to it to hold the scene there.
                if(gameState == 31)
                {
                    // animating acts as a one-shot tick. Each branch below runs once for the
                    // current blinkCounter value and then clears the flag. Painting in between
                    // ticks only redraws, so script actions fire once per step however often paint
                    // is called.
                    if(GameCanvas.animating)
                    {
                        if(GameCanvas.blinkCounter == 0)
                        {
                            // Each of the first three steps adds one more -5 to keyHistory before
                            // calling applyPressKey, and step 3 clears all three. keyHistory needs at
                            // least three entries.
                            keyHistory[0] = -5;
                            applyPressKey(-5);
                        }else if(GameCanvas.blinkCounter == 1)
                        {
                            keyHistory[0] = -5;
                            keyHistory[1] = -5;
                            applyPressKey(-5);
                        }else if(GameCanvas.blinkCounter == 2)
                        {
                            keyHistory[0] = -5;
                            keyHistory[1] = -5;
                            keyHistory[2] = -5;
                            applyPressKey(-5);
                        }else if(GameCanvas.blinkCounter == 3)
                        {
                            keyHistory[0] = 0;
                            keyHistory[1] = 0;
                            keyHistory[2] = 0;
                        }else if(GameCanvas.blinkCounter == 4)
                        {
                            GameMap.player.index = 1;
                            GameMap.player.posX = -2;
                            keyHistory[0] = -5;
                            applyPressKey(-5);
                        }else if(GameCanvas.blinkCounter == 5)
                        {
                            keyHistory[0] = -5;
                            keyHistory[1] = -5;
                            applyPressKey(-5);
                        }else if(GameCanvas.blinkCounter == 6)
                        {
                            keyHistory[0] = -5;
                            keyHistory[1] = -5;
                            keyHistory[2] = -5;
                            applyPressKey(-5);
                        }else if(GameCanvas.blinkCounter == 15)
                        {

                            actionCode = 30;
                            eventId = 1;
                        }else if(GameCanvas.blinkCounter == 16)
                        {
                            // Reaching 16 puts the counter back to 15. This holds the scene on
                            // this step while the event requested at 15 is handled, instead of
                            // running on.
                            GameCanvas.blinkCounter = 15;
                        }

                        GameCanvas.animating = false;
                    }

                    resetLongMove();
                    GameMap.paintMap(graphics);
                    drawHero(graphics);
                    if(lastDir >= 12 && lastDir <= 63) {
                        drawEffect(graphics, lastDir);
                    }
                }
                else if(gameState == 32)
                {
                    GameMap.paintMap(graphics);
                    if(GameCanvas.blinkCounter == 0)
                    {
                        // blockers[13] walks right 4 px per frame until its bounty is at most 48
                        // px left of the player's, then stands. Example: from 20 with the player
                        // at 100 it takes 8 frames to reach 52.
                        if(GameMap.blockers[13].bounty >= GameMap.player.bounty - 48) {
                            GameMap.drawRegion(graphics, GameMap.blockers[13].bounty - GameMap.blockers[13].pivotX, GameMap.blockers[13].gold + GameMap.blockers[13].pivotY - 31, eventImages[0], 14, 0, 13, 31);
                        }else {

                            // The walk cycle uses state % 4 to pick frames at x 0, 14, 27, 14.
                            if(GameMap.blockers[13].state % 4 == 0){
                                GameMap.drawRegion(graphics, GameMap.blockers[13].bounty - GameMap.blockers[13].pivotX, GameMap.blockers[13].gold + GameMap.blockers[13].pivotY - 31, eventImages[0], 0, 0, 14, 31);
                            }else if(GameMap.blockers[13].state % 4 == 1){
                                GameMap.drawRegion(graphics, GameMap.blockers[13].bounty - GameMap.blockers[13].pivotX, GameMap.blockers[13].gold + GameMap.blockers[13].pivotY - 31, eventImages[0], 14, 0, 13, 31);
                            }else if(GameMap.blockers[13].state % 4 == 2){
                                GameMap.drawRegion(graphics, GameMap.blockers[13].bounty - GameMap.blockers[13].pivotX, GameMap.blockers[13].gold + GameMap.blockers[13].pivotY - 31, eventImages[0], 27, 0, 14, 31);
                            }else if(GameMap.blockers[13].state % 4 == 3){
                                GameMap.drawRegion(graphics, GameMap.blockers[13].bounty - GameMap.blockers[13].pivotX, GameMap.blockers[13].gold + GameMap.blockers[13].pivotY - 31, eventImages[0], 14, 0, 13, 31);
                            }
                            GameMap.blockers[13].bounty += 4;
                            GameMap.blockers[13].state += 1;

                            // blinkCounter is set to -1 on every walk frame, which keeps the
                            // script at its start until the walk ends.
                            GameCanvas.blinkCounter = -1;
                        }
                    }else {
                        if(GameCanvas.animating)
                        {
                            if(GameCanvas.blinkCounter == 1)
                            {
                                GameMap.player.index = 2;
                                GameMap.player.posX = -3;
                                // posX is set to -3 first, so applyReleaseKey receives -3.
                                applyReleaseKey(GameMap.player.posX);
                            }else if(GameCanvas.blinkCounter == 2)
                            {
                                actionCode = 30;
                                eventId = 2;
                            }else if(GameCanvas.blinkCounter == 3)
                            {
                                GameCanvas.blinkCounter = 2;
                            }

                            GameCanvas.animating = false;
                        }
                        GameMap.drawRegion(graphics, GameMap.blockers[13].bounty - GameMap.blockers[13].pivotX, GameMap.blockers[13].gold + GameMap.blockers[13].pivotY - 31, eventImages[0], 14, 0, 13, 31);
                    }
                    drawHero(graphics);
                }
                else if(gameState == 33)
                {
                    GameMap.paintMap(graphics);

                    GameMap.drawRegion(graphics, GameMap.blockers[13].bounty - GameMap.blockers[13].pivotX, GameMap.blockers[13].gold + GameMap.blockers[13].pivotY - 31, eventImages[0], 14, 0, 13, 31);
                    if(GameCanvas.animating)
                    {
                        if(GameCanvas.blinkCounter == 4)
                        {
                            actionCode = 30;
                            eventId = 4;
                        }else if(GameCanvas.blinkCounter == 5)
                        {
                            GameCanvas.blinkCounter = 4;
                        }

                        GameCanvas.animating = false;
                    }
                    // Steps 0 and 1 draw the player as usual. Later steps replace the player with
                    // the 15x26 event pose.
                    if(GameCanvas.blinkCounter == 0 || GameCanvas.blinkCounter == 1)
                    {
                        drawHero(graphics);
                    }else {
                        GameMap.drawRegion(graphics, GameMap.player.bounty - GameMap.player.pivotX - 3, GameMap.player.gold + GameMap.player.pivotY - 26, eventImages[1], 0, 0, 15, 26);
                    }
                }
                else if(gameState == 34)
                {
                    if(GameCanvas.animating)
                    {
                        if(GameCanvas.blinkCounter == 0)
                        {
                            applyReleaseKey(GameMap.player.posX);
                        }else if(GameCanvas.blinkCounter == 1)
                        {
                            applyPressKey(-1);
                        }else if(GameCanvas.blinkCounter == 4)
                        {
                            applyReleaseKey(-1);
                        }else if(GameCanvas.blinkCounter == 11)
                        {
                            // blockers[0] has its screen position set from its tile position once,
                            // at step 11, before the rise below moves gold directly.
                            GameMap.blockers[0].bounty = GameMap.toScreenX(GameMap.blockers[0].tileX);
                            GameMap.blockers[0].gold = toScreenY(GameMap.blockers[0].tileY);
                        }else if(GameCanvas.blinkCounter == 16)
                        {
                            // Applied once, at step 16.
                            GameMap.player.tileY += 10;
                        }else if(GameCanvas.blinkCounter == 25)
                        {
                            actionCode = 30;
                            eventId = 5;
                        }else if(GameCanvas.blinkCounter == 27)
                        {
                            GameCanvas.blinkCounter = 25;
                        }else if(GameCanvas.blinkCounter == 30)
                        {
                            GameCanvas.cursorY = 1;
                        }else if(GameCanvas.blinkCounter == 34)
                        {
                            phase = 4;
                            GameCanvas.frameCounter2 = 0;
                        }else if(GameCanvas.blinkCounter == 36)
                        {
                            actionCode = 34;
                        }

                        GameCanvas.animating = false;
                    }

                    // screen shake
                    if(GameCanvas.cursorY == 1)
                    {
                        graphics.translate(2, 2);
                        GameCanvas.cursorY++;
                    }else if(GameCanvas.cursorY == 2)
                    {
                        graphics.translate(-2, -2);
                        GameCanvas.cursorY++;
                    }else if(GameCanvas.cursorY == 3)
                    {
                        graphics.translate(-2, 2);
                        GameCanvas.cursorY++;
                    }else if(GameCanvas.cursorY == 4)
                    {
                        graphics.translate(2, -2);
                        GameCanvas.cursorY++;
                    }else if(GameCanvas.cursorY == 5)
                    {
                        graphics.translate(2, 2);
                        GameCanvas.cursorY++;
                    }else if(GameCanvas.cursorY == 6)
                    {
                        graphics.translate(-2, -2);
                        GameCanvas.cursorY++;
                    }
                    resetLongMove();
                    GameMap.paintMap(graphics);
                    drawHero(graphics);

                    if(GameCanvas.blinkCounter == 5
                            || GameCanvas.blinkCounter == 6)
                    {
                        GameMap.drawRegion(graphics, GameMap.player.bounty - 6, GameMap.player.gold - 22, eventImages[0], 12, 0, 12, 11);
                    }else if(GameCanvas.blinkCounter == 9
                            || GameCanvas.blinkCounter == 10){
                        GameMap.drawRegion(graphics, GameMap.player.bounty - 6, GameMap.player.gold - 22, eventImages[0], 0, 0, 12, 11);
                    }else if(GameCanvas.blinkCounter >= 11
                            && GameCanvas.blinkCounter <= 18) {
                        // The rise is applied on every paint while blinkCounter is 11 to 18, not
                        // once per tick. The distance climbed therefore depends on how many frames
                        // are painted in that window. Its start position is reset from tileX/tileY
                        // at step 11.
                        GameMap.blockers[0].gold -= 2;
                        graphics.drawImage(eventImages[1], GameMap.blockers[0].bounty, GameMap.blockers[0].gold + 5, 20);
                        // Clipping to the 16x16 cell at map (304, 128) and drawing tileSheet 80 px
                        // higher copies the sheet region at (0, 80) over that one tile, on top of
                        // the rising image. setClip then restores the full buffer for the rest of
                        // the frame.
                        graphics.clipRect(GameMap.toScreenX(304), toScreenY(128), 16, 16);
                        graphics.drawImage(GameMap.tileSheet, GameMap.toScreenX(304) - 0, toScreenY(128) - 80, 20);
                        graphics.setClip(0, 0, GameMap.bufferWidth, GameMap.bufferHeight);
                    }else if(GameCanvas.blinkCounter >= 19) {
                        // From step 19 the image bobs 1 px with blinkCounter's parity.
                        graphics.drawImage(eventImages[1], GameMap.blockers[0].bounty, GameMap.blockers[0].gold + GameCanvas.blinkCounter % 2  + 5, 20);
                        graphics.clipRect(GameMap.toScreenX(304), toScreenY(128), 16, 16);
                        graphics.drawImage(GameMap.tileSheet, GameMap.toScreenX(304) - 0, toScreenY(128) - 80, 20);
                        graphics.setClip(0, 0, GameMap.bufferWidth, GameMap.bufferHeight);
                    }
                    // Shake offsets are undone here by translating back to the origin. Without
                    // this step the HUD below would shake, and the next frame would start from a
                    // shifted origin. Each shake step adds 2 px on each axis, and consecutive
                    // steps cancel out.
                    graphics.translate(-graphics.getTranslateX(), -graphics.getTranslateY());
                }
                else if(gameState == 36)
                {
                    if(GameCanvas.animating)
                    {
                        if(GameCanvas.blinkCounter == 0)
                        {
                            // The stage load and image loads run on step 0, while the black fill
                            // below covers the screen.
                            loadMazeRoom(1);
                            try
                            {
                                // A failed load is swallowed, so an entry may stay null. Drawing
                                // it later throws, and the outer catch ends that frame.
                                eventImages = new Image[2];
                                eventImages[0] = this.game.loadImage("/res/ev.bin", 12646);
                                eventImages[1] = this.game.loadImage("/res/ev.bin", 12118);
                            }
                            catch(Exception ex) {
                            }

                            GameMap.player.index = 26;

                            phase = 5;
                            GameCanvas.frameCounter2 = 0;
                        }else if(GameCanvas.blinkCounter == 10)
                        {
                            phase = 6;
                            GameCanvas.frameCounter2 = 0;
                        }else if(GameCanvas.blinkCounter == 14) {
                            GameMap.player.index = 0;
                        }else if(GameCanvas.blinkCounter == 18){
                            eventId = 9;
                            actionCode = 30;
                        }else if(GameCanvas.blinkCounter == 19){
                            GameCanvas.blinkCounter = 18;
                        }

                        GameCanvas.animating = false;
                    }
                    GameMap.paintMap(graphics);

                    drawHero(graphics);
                    // Step 0 hides the scene while the stage loads. Steps 1 to 13 show the full
                    // event image, and later steps show a 16x31 pose.
                    if(GameCanvas.blinkCounter == 0) {
                        GameCanvas.fillScreen(graphics, 0x000000);
                    } else if(GameCanvas.blinkCounter >= 1 && GameCanvas.blinkCounter <= 13) {
                        graphics.drawImage(eventImages[0], GameMap.player.bounty - 14, GameMap.player.gold - 59, 20);
                    } else {
                        GameMap.drawRegion(graphics, GameMap.player.bounty - 14, GameMap.player.gold - 59, eventImages[1], 16, 0, 16, 31);
                    }
                }else if(gameState == 37)
                {
                    if(GameCanvas.animating)
                    {
                        if(GameCanvas.blinkCounter == 0)
                        {
                            try
                            {
                                // This replaces eventImages with a single entry, so anything still
                                // reading index 1 or higher has to load them again.
                                eventImages = new Image[1];
                                eventImages[0] = this.game.loadImage("/res/ev.bin", 12118);
                            }
                            catch(Exception ex) {
                            }
                        }else if(GameCanvas.blinkCounter == 10)
                        {
                            eventId = 10;
                            actionCode = 30;
                        }else if(GameCanvas.blinkCounter == 11){
                            GameCanvas.blinkCounter = 10;
                        }

                        GameCanvas.animating = false;
                    }
                    GameMap.paintMap(graphics);

                    drawHero(graphics);
                    GameMap.drawRegion(graphics, GameMap.player.bounty - 14, GameMap.player.gold - 59, eventImages[0], 16, 0, 16, 31);
                }else if(gameState == 38)
                {
                    if(GameCanvas.animating)
                    {
                        if(GameCanvas.blinkCounter == 5)
                        {
                            eventId = 12;
                            actionCode = 30;
                        }else if(GameCanvas.blinkCounter == 8){
                            GameCanvas.blinkCounter = 5;
                        }

                        GameCanvas.animating = false;
                    }
                    GameMap.paintMap(graphics);

                    GameMap.drawRegion(graphics, GameMap.toScreenX(210), toScreenY(75) - 31, eventImages[0], 14, 0, 13, 31);
                    graphics.drawImage(eventImages[1], GameMap.toScreenX(258), toScreenY(50), 20);
                }else if(gameState == 39) {
                    if(GameCanvas.animating)
                    {
                        if(GameCanvas.blinkCounter == 9)
                        {
                            GameCanvas.pendingAction = 14;
                        }else if(GameCanvas.blinkCounter == 20){
                            GameCanvas.blinkCounter = 19;
                        }

                        GameCanvas.animating = false;
                    }
                    GameMap.paintMap(graphics);
                    if(GameCanvas.blinkCounter < 15 && GameCanvas.frameCounter2 % 2 == 0) {
                    }

                    drawHero(graphics);

                    if(GameCanvas.blinkCounter >= 19) {

                        // The window is sized from messages[0] and three lines high, but every
                        // entry of messages is drawn into it.
                        GameCanvas.drawWindow(GameCanvas.charWidth * (GameCanvas.messages[0].length() + 2),
                                GameCanvas.lineHeight * 3,
                                GameCanvas.screenWidth - GameCanvas.charWidth * (GameCanvas.messages[0].length() + 2) >> 1,
                                GameCanvas.screenHeight - GameCanvas.lineHeight * 3 >> 1, graphics, null, textWinImage);
                        graphics.setColor(0xFFFFFF);
                        for(int i = 0; i < GameCanvas.messages.length; i++) {
                            graphics.drawString(GameCanvas.messages[i],
                                    GameCanvas.screenWidth >> 1
                                    , (GameCanvas.screenHeight - GameCanvas.lineHeight * 3 >> 1) + 9 + i * GameCanvas.lineHeight, 17);
                        }
                    }
                }else if(gameState == 40){
                    if(GameCanvas.animating)
                    {
                        // Step 1 goes back to 0 and step 10 back to 9, holding the scene on those
                        // two steps.
                        if(GameCanvas.blinkCounter == 1)
                        {
                            GameCanvas.blinkCounter = 0;
                        }else if(GameCanvas.blinkCounter == 10){
                            GameCanvas.blinkCounter = 9;
                        }

                        GameCanvas.animating = false;
                    }
                    GameMap.paintMap(graphics);

                    drawHero(graphics);
                    if(GameCanvas.blinkCounter < 8) {
                        GameMap.drawRegion(graphics, GameMap.toScreenX(728), toScreenY(40), eventImages[1], 16, 0, 16, 31);
                        GameMap.drawRegion(graphics, GameMap.toScreenX(744), toScreenY(40), eventImages[1], 16, 0, 16, 31);
                    }
                    GameMap.drawRegion(graphics, GameMap.toScreenX(744), toScreenY(56), eventImages[0], 16, 0, 16, 31);
                }else if(gameState == 41){
                    if(GameCanvas.animating)
                    {
                        if(GameCanvas.blinkCounter == 1)
                        {
                            GameCanvas.blinkCounter = 0;
                        }else if(GameCanvas.blinkCounter == 10){
                            GameCanvas.blinkCounter = 9;
                        }

                        GameCanvas.animating = false;
                    }
                    GameMap.paintMap(graphics);

                    graphics.drawImage(eventImages[2], GameMap.toScreenX(600), toScreenY(425), 20);
                    if(GameCanvas.blinkCounter < 8) {
                        drawHero(graphics);
                        GameMap.drawRegion(graphics, GameMap.toScreenX(584), toScreenY(464), eventImages[1], 48, 0, 16, 31);
                    }else {
                        graphics.drawImage(eventImages[0], GameMap.player.bounty -30, GameMap.player.gold - 20, 20);

                        GameMap.drawRegion(graphics,  GameMap.player.bounty - GameMap.player.pivotX , GameMap.player.gold + GameMap.player.pivotY - 31, heroImage, 143, 93, 18, 31);
                    }
                }else if(gameState == 42){
                    GameMap.paintMap(graphics);

                    graphics.drawImage(eventImages[1], GameMap.toScreenX(307), toScreenY(79), 20);
                    GameMap.drawRegion(graphics, GameMap.toScreenX(326), toScreenY(80), eventImages[0], 16, 0, 16, 31);

                    drawHero(graphics);
                }else if(gameState == 43){
                    GameMap.paintMap(graphics);

                    drawHero(graphics);
                }else if(gameState == 44){
                    GameMap.paintMap(graphics);

                    graphics.drawImage(eventImages[1], GameMap.toScreenX(99), toScreenY(111), 20);
                    GameMap.drawRegion(graphics, GameMap.toScreenX(118), toScreenY(112), eventImages[0], 16, 0, 16, 31);
                    drawHero(graphics);
                }else if(gameState == 45){
                    GameMap.paintMap(graphics);
                    GameMap.drawRegion(graphics, GameMap.toScreenX(99), toScreenY(111), eventImages[1], 16, 0, 16, 32);
                    GameMap.drawRegion(graphics, GameMap.toScreenX(118), toScreenY(112), eventImages[0], 16, 0, 16, 31);
                    drawHero(graphics);
                }else if(gameState == 46){
                    GameMap.paintMap(graphics);

                    if(GameCanvas.blinkCounter == 0){
                        GameMap.drawRegion(graphics, GameMap.toScreenX(99), toScreenY(111), eventImages[1], 16, 0, 16, 32);
                    }else if(GameCanvas.blinkCounter >= 1 && GameCanvas.blinkCounter < 20){
                        // The image rises one map unit per step from y 111 and alternates frames,
                        // using x 0 when the step divides by 3 and x 22 otherwise. Step 20
                        // continues the rise at 91 and starts the flash overlay.
                        if(GameCanvas.blinkCounter % 3 == 0) {
                            GameMap.drawRegion(graphics, GameMap.toScreenX(97), toScreenY(111 - GameCanvas.blinkCounter), eventImages[2], 0, 0, 22, 33);
                        } else {
                            GameMap.drawRegion(graphics, GameMap.toScreenX(97), toScreenY(111 - GameCanvas.blinkCounter), eventImages[2], 22, 0, 22, 33);
                        }
                    }else if(GameCanvas.blinkCounter == 20){
                        GameMap.drawRegion(graphics, GameMap.toScreenX(97), toScreenY(91), eventImages[2], 0, 0, 22, 33);
                        phase = 11;
                        GameCanvas.frameCounter2 = 0;
                    }else if(GameCanvas.blinkCounter == 21){
                        GameMap.drawRegion(graphics, GameMap.toScreenX(97), toScreenY(91), eventImages[2], 0, 0, 22, 33);
                    }else if(GameCanvas.blinkCounter >= 22 && GameCanvas.blinkCounter <= 32){
                        paintEntity(graphics, 0);
                    }else if(GameCanvas.blinkCounter == 33){
                        paintEntity(graphics, 0);

                        // Event 81 is requested once; the counter then jumps to 34. From 34 on it
                        // is held at 34, so the request is not repeated.
                        actionCode = 30;
                        eventId = 81;

                        GameCanvas.blinkCounter = 34;
                    }else if(GameCanvas.blinkCounter >= 34){
                        paintEntity(graphics, 0);

                        GameCanvas.blinkCounter = 34;
                    }

                    GameMap.drawRegion(graphics, GameMap.toScreenX(118), toScreenY(112), eventImages[0], 16, 0, 16, 31);
                    drawHero(graphics);
                }else if(gameState == 47){
                    GameMap.paintMap(graphics);

                    paintEntity(graphics, 0);
                    graphics.drawImage(eventImages[0], GameMap.player.bounty, GameMap.player.gold - 20, 20);
                    drawHero(graphics);
                }else if(gameState == 48){
                    GameMap.paintMap(graphics);

                    // Steps 9 and 11 black out the map before the entity, leaving only the entity
                    // and the effects visible.
                    if(GameCanvas.blinkCounter == 9 || GameCanvas.blinkCounter == 11) {
                        GameCanvas.fillScreen(graphics, 0x000000);
                    }
                    paintEntity(graphics, 0);

                    if(GameCanvas.blinkCounter == 0) {
                        GameMap.drawRegion(graphics, GameMap.player.bounty - GameMap.player.pivotX - 3 + 2, GameMap.player.gold + GameMap.player.pivotY - 31, eventImages[0], 0, 0, 16, 31);
                    }else if(GameCanvas.blinkCounter == 1
                            || GameCanvas.blinkCounter == 2){
                        graphics.drawImage(eventImages[1], GameMap.player.bounty - GameMap.player.pivotX - 3 + 2 - 14, GameMap.player.gold + GameMap.player.pivotY - 39 + 27, 20);

                        GameMap.drawRegion(graphics, GameMap.player.bounty - GameMap.player.pivotX - 3 + 2, GameMap.player.gold + GameMap.player.pivotY - 39, eventImages[0], 16, 0, 20, 39);
                    }else if(GameCanvas.blinkCounter == 3
                            || GameCanvas.blinkCounter == 4){
                        graphics.drawImage(eventImages[2], GameMap.player.bounty - GameMap.player.pivotX - 3 + 2 - 28, GameMap.player.gold + GameMap.player.pivotY - 39 + 22, 20);

                        GameMap.drawRegion(graphics, GameMap.player.bounty - GameMap.player.pivotX - 3 + 2, GameMap.player.gold + GameMap.player.pivotY - 39 - 3, eventImages[0], 16, 0, 20, 39);
                    }else if(GameCanvas.blinkCounter == 5)
                    {
                        graphics.drawImage(eventImages[3], GameMap.player.bounty - GameMap.player.pivotX - 3 + 2 - 26, GameMap.player.gold + GameMap.player.pivotY - 39 + 26, 20);

                        GameMap.drawRegion(graphics, GameMap.player.bounty - GameMap.player.pivotX - 3 + 2, GameMap.player.gold + GameMap.player.pivotY - 39 - 6, eventImages[0], 16, 0, 20, 39);
                    }else {
                        GameMap.drawRegion(graphics, GameMap.player.bounty - GameMap.player.pivotX - 3 + 2, GameMap.player.gold + GameMap.player.pivotY - 39 - 6, eventImages[0], 16, 0, 20, 39);
                    }

                    if(GameCanvas.blinkCounter == 8)
                    {
                        graphics.setColor(0xFFFFFF);
                        graphics.fillRect(GameMap.player.bounty + 1 - 4, GameMap.player.gold - 5 - 19, 11, 30);
                        graphics.fillRect(GameMap.player.bounty + 1 + 1 - 1, GameMap.player.gold - 5 - 19 - 15, 3, 15);

                        graphics.setColor(0xFFFF80);
                        graphics.fillRect(GameMap.player.bounty + 1 - 1 - 4, GameMap.player.gold - 5 - 19, 1, 30);
                        graphics.fillRect(GameMap.player.bounty + 1 + 6, GameMap.player.gold - 5 - 19, 1, 30);

                        graphics.fillRect(GameMap.player.bounty + 1 - 1, GameMap.player.gold - 5 - 19 - 15, 1, 15);
                        graphics.fillRect(GameMap.player.bounty + 1 + 3, GameMap.player.gold - 5 - 19 - 15, 1, 15);
                        graphics.fillRect(GameMap.player.bounty + 1 + 1, GameMap.player.gold - 5 - 19 - 15 - 15, 1, 15);
                    }else if(GameCanvas.blinkCounter == 9)
                    {
                        graphics.setColor(0xFFFFFF);
                        graphics.fillRect(GameMap.player.bounty + 1 - 4, 0, 11, GameMap.player.gold - 5 + 11);

                        graphics.fillRect(GameMap.player.bounty + 1 - 1 - 4, 0, 1, GameMap.player.gold - 5 + 11);
                        graphics.fillRect(GameMap.player.bounty + 1 + 6, 0, 1, GameMap.player.gold - 5 + 11);
                    }else if(GameCanvas.blinkCounter == 10)
                    {
                        graphics.setColor(0xFFFFFF);
                        graphics.fillRect(GameMap.player.bounty + 1 - 10, 0, 23, GameMap.player.gold - 5 + 11);

                        graphics.setColor(0xFFFF80);
                        graphics.fillRect(GameMap.player.bounty + 1 - 10 - 1, 0, 1, GameMap.player.gold - 5 + 11);
                        graphics.fillRect(GameMap.player.bounty + 1 + 12 + 1, 0, 1, GameMap.player.gold - 5 + 11);
                    }else if(GameCanvas.blinkCounter == 11)
                    {
                        graphics.setColor(0xFFFFFF);
                        graphics.fillRect(GameMap.player.bounty + 1 - 10, 0, 23, GameMap.player.gold - 5 + 11);

                        graphics.setColor(0xFFFF80);
                        graphics.fillRect(GameMap.player.bounty + 1 - 10 - 1, 0, 1, GameMap.player.gold - 5 + 11);
                        graphics.fillRect(GameMap.player.bounty + 1 + 12 + 1, 0, 1, GameMap.player.gold - 5 + 11);

                    }else if(GameCanvas.blinkCounter == 12)
                    {
                        graphics.setColor(0xFFFFFF);
                        graphics.fillRect(GameMap.player.bounty + 1 - 4, 0, 11, GameMap.player.gold - 5 + 11);

                        graphics.setColor(0xFFFF80);
                        graphics.fillRect(GameMap.player.bounty + 1 - 1 - 4, 0, 1, GameMap.player.gold - 5 + 11);
                        graphics.fillRect(GameMap.player.bounty + 1 + 6, 0, 1, GameMap.player.gold - 5 + 11);

                        // The scene ends at step 12 with these in order: enemies reset,
                        // energyBonus set to 12 and added, adjustSkillEnergy applied, dying cleared,
                        // state returned to 0, and the event images released.
                        resetEnemies(false);
                        energyBonus = 12;
                        restoreHealth(energyBonus);
                        adjustSkillEnergy(8, true);
                        GameMap.player.dying = false;


                        gameState = 0;
                        eventImages = null;
                    }
                }else if(gameState == 49){
                    GameCanvas.fillScreen(graphics, 0x000000);
                    drawHero(graphics);
                }
                // Every scene from 31 to 50 draws the HUD after its own content.
                graphics.drawImage(GameMap.hudBuffer, 0, GameCanvas.screenHeight - 18, 20);
                // State 35 is drawn after the HUD, so its black fill covers the HUD as well. It is
                // the only state in this range painted after the HUD.
                if(gameState == 35)
                {
                    GameCanvas.fillScreen(graphics, 0x000000);
                    graphics.setColor(0xFFFFFF);
                    if(GameCanvas.animating)
                    {
                        if(GameCanvas.blinkCounter < 5) {
                            graphics.drawString(GameCanvas.messages[0],  GameCanvas.centerX,  GameCanvas.centerY, 17);
                        } else if(GameCanvas.blinkCounter >= 5 && GameCanvas.blinkCounter < 12) {
                            // menuIndex and cursorX are reused as a random text position. The x
                            // range stops at screenWidth minus messages[1]'s width in characters
                            // times charWidth, which keeps that line inside the screen. The second
                            // line is offset 15 px right and one line down without such a bound.
                            GameCanvas.menuIndex = GameCanvas.randomInt(0, GameCanvas.screenWidth - GameCanvas.messages[1].length() * GameCanvas.charWidth);
                            GameCanvas.cursorX = GameCanvas.randomInt(0, GameCanvas.screenHeight - GameCanvas.charWidth);

                            graphics.drawString(GameCanvas.messages[1], GameCanvas.menuIndex, GameCanvas.cursorX, 20);
                            graphics.drawString(GameCanvas.messages[2], GameCanvas.menuIndex + 15, GameCanvas.cursorX + GameCanvas.lineHeight, 20);
                        }else if(GameCanvas.blinkCounter == 12) {
                            // At step 12 the scene chains into state 36 with pendingKind 21.
                            // blinkCounter becomes -1 so the next scene starts counting from its
                            // own step 0.
                            actionCode = 10;
                            GameMap.pendingKind = 21;
                            gameState = 36;
                            GameCanvas.blinkCounter = -1;
                        }

                        GameCanvas.animating = false;
                    }
                }
            }

            // Phase overlays are painted after the game state and the HUD, so they appear over
            // both, whatever gameState drew.
            if(phase == 1)
            {
                if(GameCanvas.frameCounter2 == 0)
                {
                    // The image slides in from the right in 15 px steps. Its anchor is
                    // BOTTOM|RIGHT (40), so menuIndex is its right edge. Example: with screenWidth
                    // 176 the edge goes 230, 215, 200, 185, then stays at 176. An image up to 54
                    // px wide starts fully off-screen.
                    GameCanvas.menuIndex =  GameCanvas.screenWidth + 54;
                }else if(GameCanvas.frameCounter2 == 1)
                {
                    GameCanvas.menuIndex =  GameCanvas.screenWidth + 54 - 15;
                }else if(GameCanvas.frameCounter2 == 2)
                {
                    GameCanvas.menuIndex =  GameCanvas.screenWidth + 54 - 30;
                }else if(GameCanvas.frameCounter2 == 3)
                {
                    GameCanvas.menuIndex =  GameCanvas.screenWidth + 54 - 45;
                }else
                {
                    // From frame 4 on, the counter is pinned at 4, so the slide finishes once and
                    // the image stays flush with the right edge.
                    GameCanvas.frameCounter2 = 4;
                    GameCanvas.menuIndex =  GameCanvas.screenWidth;
                }
                // The window spans the full width along the bottom of the screen, with cursorX as
                // its height. Text starts 8 px inside its top-left corner.
                GameCanvas.drawWindow(GameCanvas.screenWidth, GameCanvas.cursorX, 0,  GameCanvas.screenHeight - GameCanvas.cursorX, graphics, null, textWinImage);

                graphics.drawImage(portraitImage,  GameCanvas.menuIndex, GameCanvas.screenHeight, 40);


                graphics.setColor(0xFFFFFF);
                GameCanvas.drawLines(graphics,  GameCanvas.linePos,  GameCanvas.lineCount, 8,  GameCanvas.screenHeight - GameCanvas.cursorX + 8);
            }else if(phase == 2)
            {
                if(!GameCanvas.dirty)
                {
                    GameCanvas.drawWindow(GameCanvas.screenWidth - 10, GameCanvas.cursorX, 5, 5, graphics, null, textWinImage);

                    drawInfoPanel(graphics,  GameCanvas.linePos,  GameCanvas.stepCount, 13, 13);
                }else {

                    // When dirty, the top of the window moves down by (menuIndex - stepCount)
                    // lines and its height shrinks by the same amount. Example: lineHeight 16,
                    // menuIndex 5 and stepCount 3 move the top down 32 px and remove 32 px of
                    // height.
                    GameCanvas.drawWindow(GameCanvas.screenWidth - 10, GameCanvas.cursorX - (GameCanvas.menuIndex -  GameCanvas.stepCount) * GameCanvas.lineHeight, 5, 5+ (GameCanvas.menuIndex -  GameCanvas.stepCount) * GameCanvas.lineHeight, graphics, null, textWinImage);
                    drawInfoPanel(graphics,  GameCanvas.linePos,  GameCanvas.stepCount, 13, 13+ (GameCanvas.menuIndex -  GameCanvas.stepCount) * GameCanvas.lineHeight);
                }

            }else if(phase == 3)
            {
                // Phases 3 to 6 draw nothing. They are timers that return to phase 0 once
                // frameCounter2 reaches 5 (10 for phase 6). While they run, the phase != 0 test
                // above keeps enemies frozen.
                if(GameCanvas.frameCounter2 == 5)
                {
                    phase = 0;
                }
            }else if(phase == 4)
            {
                if(GameCanvas.frameCounter2 == 5)
                {
                    phase = 0;
                }
            }else if(phase == 5)
            {
                if(GameCanvas.frameCounter2 == 5)
                {
                    phase = 0;
                }
            }else if(phase == 6)
            {
                if(GameCanvas.frameCounter2 == 10)
                {
                    phase = 0;
                }
            }
            else if(phase == 7)
            {

            }
            else if(phase == 8)
            {
                GameCanvas.drawWindow(GameCanvas.screenWidth - 10, (GameCanvas.lineCount + 1) * GameCanvas.lineHeight, 5, 5, graphics, null, textWinImage);

                graphics.setColor(0xFFFFFF);
                for(int i = 0; i < GameCanvas.lineCount; i++) {
                    graphics.drawString(GameCanvas.messages[i], 13, 13 + GameCanvas.lineHeight * i, 20);
                }
            }
            else if(phase == 9)
            {
                GameCanvas.drawWindow(GameCanvas.screenWidth - 10, (GameCanvas.lineCount + 1) * GameCanvas.lineHeight, 5, 5, graphics, null, textWinImage);
                for(int i = 0; i < GameCanvas.lineCount; i++) {
                    if(i == 0) {
                        graphics.setColor(0xFF0000);
                    } else {
                        graphics.setColor(0xFFFFFF);
                    }
                    graphics.drawString(GameCanvas.messages[i], 13, 13 + GameCanvas.lineHeight * i, 20);
                }
            }else if(phase == 10)
            {
                GameCanvas.drawWindow(GameCanvas.screenWidth - 10, (GameCanvas.lineCount + 1) * GameCanvas.lineHeight, 5, 5, graphics, null, textWinImage);

                for(int i = 0; i < GameCanvas.lineCount; i++) {
                    // Row 0 is grey only on stage 7. Rows 1 to 4 are white only if
                    // enabledFlags[row - 1] is set and the stage is not 35, 45, 46 or 47
                    // respectively. Row 5 is always white.
                    if(i == 0 && GameMap.stage != 7) {
                        graphics.setColor(0xFFFFFF);
                    } else if(i == 1 && GameMap.enabledFlags[0] && GameMap.stage != 35) {
                        graphics.setColor(0xFFFFFF);
                    } else if(i == 2 && GameMap.enabledFlags[1] && GameMap.stage != 45) {
                        graphics.setColor(0xFFFFFF);
                    } else if(i == 3 && GameMap.enabledFlags[2] && GameMap.stage != 46) {
                        graphics.setColor(0xFFFFFF);
                    }else if(i == 4 && GameMap.enabledFlags[3] && GameMap.stage != 47) {
                        graphics.setColor(0xFFFFFF);
                    }else if(i == 5) {
                        graphics.setColor(0xFFFFFF);
                    } else {
                        graphics.setColor(0x9A9A9A);
                    }
                    graphics.drawString(GameCanvas.messages[i], 13, 13 + GameCanvas.lineHeight * i, 20);
                }
            }else if(phase == 11)
            {
                // white flashes on even frames
                if(GameCanvas.frameCounter2 == 0)
                {
                    GameCanvas.fillScreen(graphics, 0xFFFFFF);
                }else if(GameCanvas.frameCounter2 == 2)
                {
                    GameCanvas.fillScreen(graphics, 0xFFFFFF);
                }else if(GameCanvas.frameCounter2 == 4)
                {
                    GameCanvas.fillScreen(graphics, 0xFFFFFF);
                }else if(GameCanvas.frameCounter2 == 6)
                {
                    GameCanvas.fillScreen(graphics, 0xFFFFFF);
                }else if(GameCanvas.frameCounter2 == 8)
                {
                    GameCanvas.fillScreen(graphics, 0xFFFFFF);
                }else if(GameCanvas.frameCounter2 == 9)
                {
                    // Flashes fall on frames 0, 2, 4, 6 and 8. Frame 9 ends the phase, so an odd
                    // frame always follows the last flash.
                    phase = 0;
                }
            }
        }catch(Exception ex) {
            // Any exception aborts the rest of the frame, including the phase overlay. It is only
            // printed, and the next frame starts over.
            ex.printStackTrace();
        }
    }
}
