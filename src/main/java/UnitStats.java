/**
 * One unit on the map: the player, a monster in sprites or a fixed blocker. Positions are map
 * pixels of the unit's centre (tileX, tileY) and its screen point (bounty, gold).
 */
class UnitStats {
    int type;
    int index;
    int state;
    int posX;
    int posY;
    int size;
    int pivotX;
    int pivotY;
    int tileX;
    int tileY;
    int bounty;
    int gold;
    int health;
    int attack;
    int armour;
    int reward;
    int category;
    int range;
    int offsetY;
    int delay;
    int step;
    int imageIndex;
    int width;
    int height;
    boolean frozen;
    boolean dying;
    boolean alive;
    boolean visible;
    boolean selected;
    boolean reversing;
    boolean blocked;

    /**
     * Per monster type: type, health, contact damage, reward, AI category, cell width, cell
     * height. Category 0 chases within range, 1 always chases, 3 attacks and summons. A type not
     * listed takes the first row.
     */
    static final int[][] TYPES = {
        {0, 1, 1, 2, 0, 20, 24},
        {1, 2, 1, 4, 0, 20, 24},
        {16, 3, 1, 6, 0, 20, 24},
        {17, 4, 1, 8, 0, 20, 24},
        {20, 4, 1, 8, 0, 20, 24},
        {27, 20, 2, 40, 1, 20, 24},
        {35, 5, 1, 10, 0, 20, 24},
        {45, 4, 1, 8, 0, 20, 24},
        {50, 10, 2, 20, 1, 20, 24},
        {51, 30, 2, 60, 1, 20, 24},
        {72, 6, 1, 12, 0, 20, 24},
        {77, 6, 1, 12, 0, 20, 24},
        {80, 40, 2, 80, 3, 40, 47},
        {90, 6, 1, 12, 0, 20, 24},
        {112, 10, 2, 20, 3, 20, 24},
        {113, 8, 1, 16, 3, 20, 24},
        {114, 10, 2, 20, 3, 20, 24},
        {125, 30, 2, 60, 3, 20, 24},
        {126, 50, 2, 100, 3, 20, 24},
    };

    UnitStats(int type, int index, int posX, int size, int pivotX, int pivotY, int tileX, int tileY, int health) {
        this.type = type;
        this.index = index;
        this.posX = posX;
        this.size = size;
        this.pivotX = pivotX;
        this.pivotY = pivotY;
        this.tileX = tileX;
        this.tileY = tileY;
        this.health = health;
    }

    /**
     * Fills the unit from its type. A type 126 unit with no heading yet (posX -1) is the boss's
     * projectile, which flies on its own.
     */
    void init(int type, int index, int posX, int tileX, int tileY, boolean visible, int imageIndex) {
        int[] row = TYPES[0];
        for (int i = 0; i < TYPES.length; i++) {
            if (TYPES[i][0] == type) {
                row = TYPES[i];
            }
        }
        this.type = type;
        this.index = index;
        this.posX = posX;
        this.tileX = tileX;
        this.tileY = tileY;
        this.visible = visible;
        this.imageIndex = imageIndex;
        health = row[1];
        attack = row[2];
        reward = row[3];
        category = row[4];
        width = row[5];
        height = row[6];
        if (type == 126 && posX == -1) {
            category = 4;
            health = 1;
        }
        range = 4;
        size = 2;
        pivotX = 7;
        pivotY = 7;
        posY = 0;
        state = 0;
        delay = 0;
        step = 0;
        offsetY = 0;
        alive = true;
        frozen = false;
        dying = false;
        selected = false;
        reversing = false;
    }

    void spawn(int type, int index, int posX, int tileX, int tileY, boolean visible, int imageIndex) {
        init(type, index, posX, tileX, tileY, visible, imageIndex);
    }
}
