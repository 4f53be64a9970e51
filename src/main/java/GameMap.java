/*
 * Holds the current map as static state: its cells, its scrolling view, and the rules for which
 * positions and units block movement. The constructor takes the view size from GameCanvas,
 * initBuffers builds two off-screen buffers with two spare columns and rows, loadTileset picks the
 * sheets, and loadMap reads the cells through openMap and readResource and then patches some of
 * them from game progress. redrawAll needs both the buffers and the cells, and it paints bufferA.
 * Each frame, updateScroll moves scrollX and scrollY. When the offset passes a tile, it moves
 * camTileX or camTileY, and drawScrollStrip copies the shown buffer, shifted, into the other
 * buffer and draws the new edge; paintMap shows whichever buffer flipBuffer selects. drawTileCode
 * turns each code into sheet cells and may call Effects.respawnMonsters, while isPathOpen,
 * isFreeOfSprites, isFreeOfBlockers and updateAttack answer whether a unit may move to a spot.
 */
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.InputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

class GameMap {
  /**
   * The unit the camera follows and the unit attack zones are measured from. canScroll reads
   * player.gold as its vertical screen position and player.bounty as its horizontal one, and
   * updateScroll does nothing while player.alive is false.
   */
  static UnitStats player;
  /**
   * Units checked by isFreeOfBlockers; each one whose health is not 0 occupies the inclusive box
   * tileX±pivotX by tileY±pivotY.
   */
  static UnitStats[] blockers;
  /**
   * Units checked by isFreeOfSprites with the same inclusive box rule, skipping the unit being
   * moved.
   */
  static UnitStats[] sprites;
  /**
   * Read by loadMap, where flags[7] and flags[8] decide patches on maps 16 and 32.
   */
  static byte[] flags;
  /**
   * Read by loadMap (entries 0, 7, 8 and 10) and by isPathOpen (entry 3); their values change
   * which codes some cells get.
   */
  static byte[] stats;
  /**
   * drawRegion stores the clip rectangle it found here before it replaces the clip.
   */
  static int nx, ny, nw, nh;
  static byte[] extraData;
  static boolean[] enabledFlags;
  /**
   * Read by loadMap for map 27: entries 0 to 3 each change one corner cell, and all four together
   * change two cells of row 33.
   */
  static boolean[] collected;
  /**
   * Gates every Effects.respawnMonsters call in drawTileCode; the constructor and redrawAll set it
   * true.
   */
  static boolean effectsOn;
  /**
   * Compared against thresholds in loadMap to patch cells; drawTileCode also respawns on code 115
   * only while this equals 13.
   */
  static byte progress;
  /**
   * rankA and rankB are thresholds for the patches on maps 50, 51 and 59 in loadMap.
   */
  static byte rankA;
  static byte rankB;
  /**
   * Height of the strip the constructor removes from the screen height for the map view, and the
   * height of hudBuffer.
   */
  static final int hudHeight = 18;
  /**
   * Pixel edge of one map cell and of each sheet cell; tileColumn, tileRow, the buffer sizes and
   * every drawRegion call rely on it.
   */
  static final int tileSize = 16;
  /**
   * Map size in cells, read from the first two bytes of the map data, height first.
   */
  static int mapWidth;
  static int mapHeight;
  /**
   * Size in pixels of the map area on screen, set by the constructor.
   */
  static int viewWidth;
  static int viewHeight;
  /**
   * Offset at which paintMap draws the shown buffer. updateScroll keeps it between -32 and 0,
   * which is two tiles and matches the two spare rows and columns that initBuffers adds.
   */
  static int scrollX;
  static int scrollY;
  /**
   * Camera step requested for one updateScroll call. Only one axis is used, with moveY taking
   * priority, and both values are cleared after the call.
   */
  static int moveX;
  static int moveY;
  /**
   * Map cell drawn at the top-left cell of both buffers; toScreenX and toScreenY subtract it, in
   * pixels, to place map positions on screen.
   */
  static int camTileX;
  static int camTileY;
  /**
   * Map cells indexed [row][column]. They hold signed codes that drawTileCode and isWalkableTile
   * interpret according to tilesetKind.
   */
  static byte[][] tiles;
  /**
   * Read only by isPathOpen, which opens one cell when this equals 26.
   */
  static int stage;
  static int pendingKind;
  /**
   * Sheet kind from classifyTile, 0 to 4. It selects tileSheet in loadTileset and the tileset
   * branches of isWalkableTile and drawTileCode.
   */
  static int tilesetKind;
  /**
   * Distance in pixels from a view edge that player.gold or player.bounty must reach before
   * canScroll allows a step; loadMap sets it per map.
   */
  static int edgeMargin;
  /**
   * True while bufferA is the buffer paintMap shows. drawScrollStrip toggles it after drawing into
   * the other buffer, and redrawAll sets it true.
   */
  static boolean flipBuffer;
  /**
   * Two full-size map buffers used in turn, so that a scroll step can copy the shown one, shifted
   * by a tile, into the hidden one.
   */
  static Image bufferA;
  static Image bufferB;
  static Image hudBuffer;
  /**
   * Graphics for bufferA, bufferB and hudBuffer, created once in initBuffers.
   */
  static Graphics graphicsA;
  static Graphics graphicsB;
  static Graphics hudGraphics;
  /**
   * Buffer size in cells: the view rounded up to whole tiles, plus two.
   */
  static int viewCols;
  static int viewRows;
  /**
   * Buffer size in pixels: viewCols and viewRows times tileSize.
   */
  static int bufferWidth;
  static int bufferHeight;
  /**
   * Shared sheet, loaded once from t_0.png and kept across tileset changes; the first pass of
   * drawTileCode draws from it.
   */
  static Image spriteSheet;
  /**
   * Sheet for the current tilesetKind, replaced on every change of kind; it stays null if loading
   * it threw.
   */
  static Image tileSheet;

  /**
   * Maps a value to a tileset kind from 0 to 4 by testing lists in order, so the first list that
   * contains the value wins. Values in no list keep kind 0, the same result as the first list.
   * Example: 27 is in the first list and in the 21..31 range of the kind-4 list, so it gives 0; 26
   * meets the kind-2 list before 21..31, so it gives 2; 33 matches nothing and gives 0.
   */
  static byte classifyTile(byte tile) {
    int kind = 0;
    if (tile == 4 || (tile >= 6 && tile <= 8) || tile == 16
        || (tile >= 18 && tile <= 20) || tile == 43 || tile == 27 || tile == 45) {
      kind = 0;
    } else if ((tile >= 12 && tile <= 15) || tile == 36 || tile == 40
        || tile == 41 || tile == 42 || tile == 46 || tile == 53) {
      kind = 1;
    } else if ((tile >= 9 && tile <= 11) || tile == 26 || tile == 35 || tile == 28) {
      kind = 2;
    } else if ((tile >= 0 && tile <= 3) || (tile >= 21 && tile <= 31)
        || tile == 39 || tile == 47 || tile == 59 || tile == 60) {
      kind = 4;
    } else if (tile == 17 || tile == 32 || tile == 5 || (tile == 37 | tile == 38)
        || tile == 44 || tile == 50 || tile == 51 || tile == 52 || tile == 62) {
      kind = 3;
    }
    return (byte) kind;
  }

  /**
   * Loads the sheets for the kind that classifyTile gives for the argument, so callers pass a
   * tile-like value, not a kind. It returns at once if that kind is current and spriteSheet
   * exists. Example: loadTileset(13) and then loadTileset(36) both resolve to kind 1, so the
   * second call loads nothing.
   */
  static void loadTileset(int kind) {
    byte tileKind = classifyTile((byte) kind);
    if (tilesetKind == tileKind && spriteSheet != null) return;
    // The kind is recorded before any image loads, so a later call with the same kind skips
    // loading whenever spriteSheet exists.
    tilesetKind = tileKind;
    try {
      if (spriteSheet == null) {
        spriteSheet = Image.createImage("/res/t_0.png");
      }
      // Cleared first so that a failed load leaves null rather than the previous kind's sheet; the
      // empty catch below ignores every exception.
      tileSheet = null;
      if (tilesetKind == 0)
        tileSheet = Image.createImage("/res/t_1.png");
      else if (tilesetKind == 1)
        tileSheet = Image.createImage("/res/t_2.png");
      else if (tilesetKind == 2)
        tileSheet = Image.createImage("/res/t_3.png");
      else if (tilesetKind == 4)
        tileSheet = Image.createImage("/res/t_5.png");
      else if (tilesetKind == 3)
        tileSheet = Image.createImage("/res/t_4.png");
    } catch (Exception e) {}
  }

  /**
   * Sizes both map buffers from the view, so it needs the viewWidth and viewHeight that the
   * constructor sets. The spare two cells let the buffer cover the view at any offset from -32 to
   * 0. Example: a 176-pixel width gives 11 + 2 = 13 columns (208 pixels); a 190-pixel height gives
   * 11 with remainder 14, so 12 + 2 = 14 rows (224 pixels).
   */
  static void initBuffers() {
    if (viewWidth % tileSize == 0)
      viewCols = viewWidth / tileSize + 2;
    else
      viewCols = (viewWidth / tileSize + 1) + 2;
    if (viewHeight % tileSize == 0)
      viewRows = viewHeight / tileSize + 2;
    else
      viewRows = (viewHeight / tileSize + 1) + 2;
    bufferWidth = viewCols * tileSize;
    bufferHeight = viewRows * tileSize;
    bufferA = Image.createImage(bufferWidth, bufferHeight);
    bufferB = Image.createImage(bufferWidth, bufferHeight);
    hudBuffer = Image.createImage(viewWidth, hudHeight);
    graphicsA = bufferA.getGraphics();
    graphicsB = bufferB.getGraphics();
    hudGraphics = hudBuffer.getGraphics();
    // bufferA starts as the shown buffer, and redrawAll draws into it.
    flipBuffer = true;
  }

  /**
   * tile is the signed map byte. Every test can only set walkable to true, so the argument acts as
   * the default, and passing true always returns true. Each range excludes both ends: tile < -13
   * && tile > -18 covers -14 to -17. Codes in the tileset-specific lists are walkable only while
   * that tileset is loaded.
   */
  static boolean isWalkableTile(int tile, boolean walkable) {
    // walkable in every tileset
    if ((tile < -13 && tile > -18) || tile == 62 || tile == 63
        || tile == 38 || tile == 39 || tile == 45 || tile == 52
        || tile == 53 || tile == 99 || tile == 115) {
      walkable = true;
    }
    // tileset-specific floors
    if (tilesetKind == 0) {
      // These ranges cover -122..-125, -113..-116, -104..-107 and -95..-98. Codes 117 and 72 are
      // also the ones drawTileCode draws with a respawn call in this tileset.
      if ((tile < -121 && tile > -126)
          || (tile < -112 && tile > -117)
          || (tile < -103 && tile > -108)
          || (tile < -94 && tile > -99)
          || tile == -89 || tile == 117 || tile == 72) {
        walkable = true;
      }
    } else if (tilesetKind == 1) {
      if (tile == -62 || tile == -53 || tile == -44 || tile == 81) walkable = true;
    } else if (tilesetKind == 2) {
      // These ranges cover -55..-57 and -47..-48.
      if ((tile < -54 && tile > -58)
          || (tile < -46 && tile > -49)
          || tile == -21 || tile == 90) {
        walkable = true;
      }
    } else if (tilesetKind == 3) {
      // none
    } else if (tilesetKind == 4) {
      // 28 is the code loadMap places at row 15, column 7 of map 59.
      if (tile == 28 || tile == 29 || tile == 108) walkable = true;
    }
    return walkable;
  }

  /**
   * x and y are absolute map pixel positions.
   */
  static boolean isPathOpen(int x, int y, UnitStats unit) {
    // Outside the map, tileAt returns 127, which no walkable list contains, so positions off the
    // map are blocked.
    byte tileCode = tileAt(x, y);
    // false is the default, so only codes that isWalkableTile lists open the cell.
    boolean open = isWalkableTile(tileCode, false);
    // stage 26: tile -88 at column 7, row 13 lets the player pass while stats[3] is set
    if (unit == player && tileCode == -88 && stage == 26
        && tileColumn(x) == 7 && tileRow(y) == 13 && stats[3] != 0) {
      // tileColumn(x) == 7 holds for x from 112 to 127, and tileRow(y) == 13 holds for y from 208
      // to 223.
      open = true;
    }
    return open;
  }

  /**
   * Tells whether the unit's position moved by dx, dy lies outside every other living sprite's
   * box, with inclusive edges. Example: a sprite at tileX 100 with pivotX 8 covers 92 to 108, so a
   * target x of 108 is blocked on that axis and 109 is free. The unit itself is skipped, and an
   * empty sprites array gives true.
   */
  static boolean isFreeOfSprites(int dx, int dy, UnitStats unit) {
    int px = unit.tileX + dx;
    int py = unit.tileY + dy;
    for (int idx = 0; idx < GameMap.sprites.length; idx++) {
      if (unit != GameMap.sprites[idx] && GameMap.sprites[idx].health != 0
          && px >= GameMap.sprites[idx].tileX - GameMap.sprites[idx].pivotX
          && px <= GameMap.sprites[idx].tileX + GameMap.sprites[idx].pivotX
          && py >= GameMap.sprites[idx].tileY - GameMap.sprites[idx].pivotY
          && py <= GameMap.sprites[idx].tileY + GameMap.sprites[idx].pivotY) {
        return false;
      }
    }
    return true;
  }

  /**
   * Has two modes. When player.index is 12..23 and the unit's type is not 0x7F, the player's index
   * selects a zone next to the player. A unit inside it is frozen and its posY set to a group
   * code: -1 for 12..14, -2 for 15..17, -3 for 18..20, -4 for 21..23. The zones extend toward
   * smaller y, larger y, smaller x and larger x in that group order. In each group the middle
   * index uses Effects.counts[1] in its sideways bounds and the last uses Effects.counts[2] in
   * its reach. This mode always returns true.
   */
  static boolean updateAttack(int dx, int dy, UnitStats unit) {
    // px is read only in the contact mode, while py is read in both modes. The side zones for
    // indexes 18 to 23 test py against the player, but their reach uses the unit's own tileX.
    int px = unit.tileX + dx;
    int py = unit.tileY + dy;
    // Units of type 0x7F fall through to the contact test below even while player.index is 12 to
    // 23.
    if (player.index >= 12 && player.index <= 23 && unit.type != 0x7F) {
      if (player.index == 12) {
        // Example for index 12 with the player at tileX 100, tileY 200 and pivotY 10: since every
        // bound is strict, units with tileX 89 to 111 and tileY 161 to 209 are frozen.
        if (unit.tileX > player.tileX - 12 && unit.tileX < player.tileX + 12
            && unit.tileY < player.tileY + player.pivotY && unit.tileY > player.tileY - 40) {
          unit.frozen = true; unit.posY = -1;
        }
      } else if (player.index == 13) {
        // Effects.counts[1] widens the sideways bounds. With it at 4, tileX must be within 17 of
        // the player instead of 11.
        if (unit.tileX > player.tileX - (14 + Effects.counts[1])
            && unit.tileX < player.tileX + (14 + Effects.counts[1])
            && unit.tileY < player.tileY + player.pivotY && unit.tileY > player.tileY - 40) {
          unit.frozen = true; unit.posY = -1;
        }
      } else if (player.index == 14) {
        if (unit.tileX > player.tileX - 12 && unit.tileX < player.tileX + 12
            && unit.tileY < player.tileY + player.pivotY && unit.tileY > player.tileY - (48 + Effects.counts[2])) {
          unit.frozen = true; unit.posY = -1;
        }
      } else if (player.index == 15) {
        if (unit.tileX > player.tileX - 12 && unit.tileX < player.tileX + 12
            && unit.tileY > player.tileY - player.pivotY && unit.tileY < player.tileY + 30) {
          unit.frozen = true; unit.posY = -2;
        }
      } else if (player.index == 16) {
        if (unit.tileX > player.tileX - (14 + Effects.counts[1])
            && unit.tileX < player.tileX + (14 + Effects.counts[1])
            && unit.tileY > player.tileY - player.pivotY && unit.tileY < player.tileY + 30) {
          unit.frozen = true; unit.posY = -2;
        }
      } else if (player.index == 17) {
        if (unit.tileX > player.tileX - 12 && unit.tileX < player.tileX + 12
            && unit.tileY > player.tileY - player.pivotY && unit.tileY < player.tileY + (38 + Effects.counts[2])) {
          unit.frozen = true; unit.posY = -2;
        }
      } else if (player.index == 18) {
        if (unit.tileX < player.tileX + player.pivotX && unit.tileX > player.tileX - 32
            && py > player.tileY - 12 && py < player.tileY + 12) {
          unit.frozen = true; unit.posY = -3;
        }
      } else if (player.index == 19) {
        if (unit.tileX < player.tileX + player.pivotX && unit.tileX > player.tileX - 50
            && py > player.tileY - (14 + Effects.counts[1]) && py < player.tileY + (14 + Effects.counts[1])) {
          unit.frozen = true; unit.posY = -3;
        }
      } else if (player.index == 20) {
        if (unit.tileX < player.tileX + player.pivotX && unit.tileX > player.tileX - (58 + Effects.counts[2])
            && py > player.tileY - 12 && py < player.tileY + 12) {
          unit.frozen = true; unit.posY = -3;
        }
      } else if (player.index == 21) {
        if (unit.tileX > player.tileX - player.pivotX && unit.tileX < player.tileX + 32
            && py > player.tileY - 12 && py < player.tileY + 12) {
          unit.frozen = true; unit.posY = -4;
        }
      } else if (player.index == 22) {
        if (unit.tileX > player.tileX - player.pivotX && unit.tileX < player.tileX + 50
            && py > player.tileY - (14 + Effects.counts[1]) && py < player.tileY + (14 + Effects.counts[1])) {
          unit.frozen = true; unit.posY = -4;
        }
      } else if (player.index == 23) {
        if (unit.tileX > player.tileX - player.pivotX && unit.tileX < player.tileX + (58 + Effects.counts[2])
            && py > player.tileY - 12 && py < player.tileY + 12) {
          unit.frozen = true; unit.posY = -4;
        }
      }
      // This tests the unit's frozen field, so a unit frozen before this call also has its state
      // reset and sets GameCanvas.pendingAction to 5, even if it lies outside the zone.
      if (unit.frozen) {
        unit.state = 0;
        GameCanvas.pendingAction = 5;
      }
    } else {
      // Contact test: the target px, py must be within 12 of the player on both axes, inclusive,
      // which is a 25-by-25 square. Any target inside it returns false, so the move is refused
      // whether or not a dying roll happens.
      if (px >= player.tileX - 12 && px <= player.tileX + 12
          && py >= player.tileY - 12 && py <= player.tileY + 12) {
        // The dying roll is skipped while the player is frozen and for units whose category is 2.
        if (!player.frozen && unit.category != 2) {
          // These four types always die on contact. Types 27, 28, 48 and 49 die when randomInt(0,
          // 1) returns 0, and any other type dies when randomInt(0, 3) returns 0.
          if (unit.type == 50 || unit.type == 80 || unit.type == 114 || unit.type == 125) {
            unit.dying = true;
          } else if (!(unit.type == 27 || unit.type == 28 || unit.type == 48 || unit.type == 49)) {
            if (GameCanvas.randomInt(0, 3) == 0) unit.dying = true;
          } else if (GameCanvas.randomInt(0, 1) == 0) {
            unit.dying = true;
          }
        }
        return false;
      }
    }
    // Reached in the zone mode every time, and in the contact mode only when the target lies
    // outside the square.
    return true;
  }

  /**
   * Same inclusive box test as isFreeOfSprites, but on absolute x and y with no unit excluded; an
   * empty blockers array gives true.
   */
  static boolean isFreeOfBlockers(int x, int y) {
    for (int idx = 0; idx < GameMap.blockers.length; idx++) {
      if (blockers[idx].health != 0 && x >= blockers[idx].tileX - blockers[idx].pivotX
          && x <= blockers[idx].tileX + blockers[idx].pivotX
          && y >= blockers[idx].tileY - blockers[idx].pivotY
          && y <= blockers[idx].tileY + blockers[idx].pivotY) {
        return false;
      }
    }
    return true;
  }

  /**
   * Takes the view size from GameCanvas and leaves hudHeight rows for the HUD, so a 176 by 208
   * screen gives a 176 by 190 map view. This must run before initBuffers, which sizes its buffers
   * from these values.
   */
  GameMap() {
    viewWidth = GameCanvas.screenWidth;
    viewHeight = GameCanvas.screenHeight - hudHeight;
    pendingKind = -1;
    effectsOn = true;
  }

  /**
   * Returns the code under a map pixel, or 127 for any point outside the map. drawTileCode draws
   * 127 with the same sheet cell as -126, the code redrawAll uses past the map edge.
   */
  static byte tileAt(int x, int y) {
    // The x < 0 and y < 0 tests matter because integer division truncates toward zero, so x = -5
    // would otherwise read column 0.
    if (x < 0 || x >= tileSize * mapWidth || y < 0 || y >= tileSize * mapHeight)
      return 127;
    return GameMap.tiles[tileRow(y)][tileColumn(x)];
  }

  /**
   * Truncating division: x 37 gives column 2, and x 15 gives column 0.
   */
  static int tileColumn(int x) {
    return x / tileSize;
  }

  static int tileRow(int y) {
    return y / tileSize;
  }

  /**
   * Decides whether the pending move may scroll the view. Only one direction is examined, in the
   * order up, down, left, right, which matches updateScroll. A step is refused while the player is
   * farther than edgeMargin from the edge being moved toward, or when that map edge is already
   * shown with the offset at its limit. Example: with viewHeight 190 and edgeMargin 64, a downward
   * step needs player.gold of at least 126.
   */
  static boolean canScroll() {
    if (moveY < 0) {
      if (player.gold > edgeMargin) return false;
      if (camTileY == 0 && scrollY == 0) return false;
    } else if (moveY > 0) {
      if (player.gold < viewHeight - edgeMargin) return false;
      // Bottom reached: the last viewRows rows are in the buffer, and scrollY is at its lowest
      // offset.
      if (camTileY == mapHeight - viewRows && scrollY == -32) return false;
      // A map shorter than the buffer does not scroll down from offset 0.
      if (mapHeight < viewRows && scrollY == 0) return false;
    } else if (moveX < 0) {
      if (player.bounty > edgeMargin) return false;
      if (camTileX == 0 && scrollX == 0) return false;
    } else {
      // Reached with no movement requested on either axis.
      if (moveX <= 0) return false;
      if (player.bounty < viewWidth - edgeMargin) return false;
      if (camTileX == mapWidth - viewCols && scrollX == -32) return false;
      if (mapWidth < viewCols && scrollX == 0) return false;
    }
    return true;
  }

  /**
   * Applies one frame of camera movement. The offset moves opposite to moveX or moveY. When it
   * leaves the -32..0 window, it jumps back by one tile, camTileX or camTileY moves one cell, and
   * drawScrollStrip builds the hidden buffer. Example moving down by 4 each frame: scrollY runs 0,
   * -4 ... -32; then -36 is outside the window, so it becomes -20 and camTileY grows by 1.
   */
  static void updateScroll() {
    if (player.alive && canScroll()) {
      scrollX -= moveX;
      scrollY -= moveY;
      if (moveY < 0) {
        // At the first row or column, the offset is pinned at its limit instead of moving the
        // camera past the map edge.
        if (camTileY == 0 && scrollY > 0) scrollY = 0;
      } else if (moveY > 0) {
        if (camTileY == mapHeight - viewRows && scrollY < -32) scrollY = -32;
      } else if (moveX < 0) {
        if (camTileX == 0 && scrollX > 0) scrollX = 0;
      } else if (moveX > 0) {
        if (camTileX == mapWidth - viewCols && scrollX < -32) scrollX = -32;
      }
      if (scrollX < -32 || scrollX > 0 || scrollY < -32 || scrollY > 0) {
        boolean movedUp = false, movedDown = false, movedLeft = false, movedRight = false;
        if (moveY < 0) {
          // Moving up pushes scrollY above 0, so subtracting a tile brings it back into range: 4
          // becomes -12.
          scrollY -= tileSize;
          camTileY = clampAdd(camTileY, -1, 0, mapHeight - 1);
          movedUp = true;
        } else if (moveY > 0) {
          scrollY += tileSize;
          camTileY = clampAdd(camTileY, 1, 0, mapHeight - 1);
          movedDown = true;
        } else if (moveX < 0) {
          scrollX -= tileSize;
          camTileX = clampAdd(camTileX, -1, 0, mapWidth - 1);
          movedLeft = true;
        } else if (moveX > 0) {
          scrollX += tileSize;
          camTileX = clampAdd(camTileX, 1, 0, mapWidth - 1);
          movedRight = true;
        }
        // Copies from the shown buffer into the hidden one; drawScrollStrip then flips flipBuffer,
        // so paintMap shows the new buffer.
        if (flipBuffer) {
          drawScrollStrip(graphicsB, graphicsB, bufferA, movedUp, movedDown, movedLeft, movedRight);
        } else {
          drawScrollStrip(graphicsA, graphicsA, bufferB, movedUp, movedDown, movedLeft, movedRight);
        }
      }
    }
    // Both steps are cleared even when nothing scrolled, so each request lasts for one call only.
    moveY = 0;
    moveX = 0;
  }

  /**
   * Adds delta and bounds the result to min..max inclusive: clampAdd(0, -1, 0, 9) gives 0, and
   * clampAdd(9, 1, 0, 9) gives 9.
   */
  static int clampAdd(int value, int delta, int min, int max) {
    int sum = value + delta;
    if (sum < min) return min;
    if (sum > max) return max;
    return sum;
  }

  /**
   * Builds the hidden buffer after a one-tile camera move. image, the shown buffer, is drawn into
   * target shifted one tile opposite to the move, and then drawCell draws the exposed row or
   * column from the map into buffer. In the calls from updateScroll, target and buffer are the
   * same Graphics.
   */
  static void drawScrollStrip(Graphics target, Graphics buffer, Image image,
      boolean up, boolean down, boolean left, boolean right) {
    // Widens the clip to the whole buffer, because drawTileCode and drawRegion leave other clip
    // rectangles on this Graphics.
    target.setClip(0, 0, bufferWidth, bufferHeight);
    if (up && left) {
      // The diagonal cases shift the image but draw no new cells.
      target.drawImage(image, tileSize, tileSize, Graphics.TOP | Graphics.LEFT);
    } else if (up && right) {
      target.drawImage(image, -tileSize, tileSize, Graphics.TOP | Graphics.LEFT);
    } else if (down && left) {
      target.drawImage(image, tileSize, -tileSize, Graphics.TOP | Graphics.LEFT);
    } else if (down && right) {
      target.drawImage(image, -tileSize, -tileSize, Graphics.TOP | Graphics.LEFT);
    } else if (up) {
      // Camera moved up a row: the old content moves down 16 pixels and row 0 is drawn fresh, with
      // code -2 for any cell outside the map.
      target.drawImage(image, 0, tileSize, Graphics.TOP | Graphics.LEFT);
      for (int row = 0; row < 1; row++) {
        for (int col = 0; col < viewCols; col++) {
          drawCell(col, row, 0, 0, 0, buffer);
        }
      }
    } else if (down) {
      // Camera moved down a row: the old content moves up and the last row, viewRows - 1, is
      // redrawn.
      target.drawImage(image, 0, -tileSize, Graphics.TOP | Graphics.LEFT);
      for (int row = viewRows - 1; row < viewRows; row++) {
        for (int col = 0; col < viewCols; col++) {
          drawCell(col, row, 0, 0, 0, buffer);
        }
      }
    } else if (left) {
      target.drawImage(image, tileSize, 0, Graphics.TOP | Graphics.LEFT);
      for (int row = 0; row < viewRows; row++) {
        for (int col = 0; col < 1; col++) {
          drawCell(col, row, 0, 0, 0, buffer);
        }
      }
    } else if (right) {
      target.drawImage(image, -tileSize, 0, Graphics.TOP | Graphics.LEFT);
      for (int row = 0; row < viewRows; row++) {
        for (int col = viewCols - 1; col < viewCols; col++) {
          drawCell(col, row, 0, 0, 0, buffer);
        }
      }
    }
    // Toggling here makes the buffer just drawn the one paintMap shows next.
    flipBuffer = !flipBuffer;
  }

  /**
   * Draws one buffer cell from the map cell at camTileX + cellX, camTileY + cellY, using code -2
   * past any map edge. Example: cellX 12 with camTileX 40 reads column 52 and draws at buffer x
   * 192.
   */
  static void drawCell(int cellX, int cellY, int unusedA, int unusedB, int unusedC, Graphics g) {
    int mapX = camTileX + cellX;
    int mapY = camTileY + cellY;
    byte code;
    if (mapY >= 0 && mapY <= (GameMap.tiles.length - 1)
        && mapX >= 0 && mapX <= (GameMap.tiles[0].length - 1)) {
      code = GameMap.tiles[mapY][mapX];
    } else {
      code = -2;
    }
    drawTileCode(code, cellX * tileSize, cellY * tileSize, g);
  }

  /**
   * Draws one tileSize cell of a sheet at x, y. It clips to the destination rectangle and draws
   * the whole sheet offset so that the wanted cell lands there. Example: source 32, 16 at
   * destination 48, 0 draws the sheet at 16, -16, and the clip 48..63 by 0..15 shows sheet pixels
   * 32..47 by 16..31. Afterwards, the clip is the whole screen.
   */
  static void drawRegion(Graphics g, int x, int y, Image image, int srcX, int srcY, int w, int h) {
    nx = g.getClipX();
    ny = g.getClipY();
    nw = g.getClipWidth();
    nh = g.getClipHeight();
    g.setClip(x, y, w, h);
    g.drawImage(image, x - srcX, y - srcY, Graphics.TOP | Graphics.LEFT);
    g.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
  }

  /**
   * Draws one code at buffer pixel x, y in two passes: first the codes shared by every tileset,
   * from spriteSheet, then the current tilesetKind's codes, from tileSheet. A code that both
   * passes skip draws nothing, so the cell keeps what the buffer held. Branches with two calls
   * draw a base cell and then an overlay. Spawn codes also call Effects.respawnMonsters each time
   * their cell is drawn, while effectsOn is true.
   */
  static void drawTileCode(int code, int x, int y, Graphics g) {
    g.setClip(0, 0, 300, 300);

    if (code == -126 || code == 127) {
      // 127 is what tileAt returns off the map and -126 is what redrawAll uses there, so both draw
      // the same cell.
      drawRegion(g, x, y, spriteSheet, 160, 16, tileSize, tileSize);
    } else if (code == -88) {
      drawRegion(g, x, y, spriteSheet, 160, 32, tileSize, tileSize);
    } else if (code == -17) {
      drawRegion(g, x, y, spriteSheet, 144, 0, tileSize, tileSize);
    } else if (code == -16) {
      drawRegion(g, x, y, spriteSheet, 144, 16, tileSize, tileSize);
    } else if (code == -15) {
      drawRegion(g, x, y, spriteSheet, 144, 32, tileSize, tileSize);
    } else if (code == -14) {
      drawRegion(g, x, y, spriteSheet, 160, 0, tileSize, tileSize);
    } else if (code == -5) {
      drawRegion(g, x, y, spriteSheet, 176, 0, tileSize, tileSize);
    } else if (code == -2) {
      drawRegion(g, x, y, spriteSheet, 176, 16, tileSize, tileSize);
    } else if (code == 37) {
      // Codes 37 to 60 sit in rows of nine: code 37 + n uses column n % 9 and row n / 9, so 54 (n
      // 17) is at 128, 16.
      drawRegion(g, x, y, spriteSheet, 0, 0, tileSize, tileSize);
    } else if (code == 38) {
      drawRegion(g, x, y, spriteSheet, 16, 0, tileSize, tileSize);
    } else if (code == 39) {
      drawRegion(g, x, y, spriteSheet, 32, 0, tileSize, tileSize);
    } else if (code == 40) {
      drawRegion(g, x, y, spriteSheet, 48, 0, tileSize, tileSize);
    } else if (code == 41) {
      drawRegion(g, x, y, spriteSheet, 64, 0, tileSize, tileSize);
    } else if (code == 42) {
      drawRegion(g, x, y, spriteSheet, 80, 0, tileSize, tileSize);
    } else if (code == 43) {
      drawRegion(g, x, y, spriteSheet, 96, 0, tileSize, tileSize);
    } else if (code == 44) {
      drawRegion(g, x, y, spriteSheet, 112, 0, tileSize, tileSize);
    } else if (code == 45) {
      drawRegion(g, x, y, spriteSheet, 128, 0, tileSize, tileSize);
    } else if (code == 46) {
      drawRegion(g, x, y, spriteSheet, 0, 16, tileSize, tileSize);
    } else if (code == 47) {
      drawRegion(g, x, y, spriteSheet, 16, 16, tileSize, tileSize);
    } else if (code == 48) {
      drawRegion(g, x, y, spriteSheet, 32, 16, tileSize, tileSize);
    } else if (code == 49) {
      drawRegion(g, x, y, spriteSheet, 48, 16, tileSize, tileSize);
    } else if (code == 50) {
      drawRegion(g, x, y, spriteSheet, 64, 16, tileSize, tileSize);
    } else if (code == 51) {
      drawRegion(g, x, y, spriteSheet, 80, 16, tileSize, tileSize);
    } else if (code == 52) {
      drawRegion(g, x, y, spriteSheet, 96, 16, tileSize, tileSize);
    } else if (code == 53) {
      drawRegion(g, x, y, spriteSheet, 112, 16, tileSize, tileSize);
    } else if (code == 54) {
      drawRegion(g, x, y, spriteSheet, 128, 16, tileSize, tileSize);
    } else if (code == 55) {
      drawRegion(g, x, y, spriteSheet, 0, 32, tileSize, tileSize);
    } else if (code == 56) {
      drawRegion(g, x, y, spriteSheet, 16, 32, tileSize, tileSize);
    } else if (code == 57) {
      drawRegion(g, x, y, spriteSheet, 32, 32, tileSize, tileSize);
    } else if (code == 58) {
      drawRegion(g, x, y, spriteSheet, 48, 32, tileSize, tileSize);
    } else if (code == 59) {
      drawRegion(g, x, y, spriteSheet, 64, 32, tileSize, tileSize);
    } else if (code == 60) {
      drawRegion(g, x, y, spriteSheet, 80, 32, tileSize, tileSize);
    } else if (code == 104) {
      drawRegion(g, x, y, spriteSheet, 176, 32, tileSize, tileSize);
    } else if (code == 105) {
      drawRegion(g, x, y, spriteSheet, 192, 32, tileSize, tileSize);
    } else if (code == 116) {
      drawRegion(g, x, y, spriteSheet, 0, 0, tileSize, tileSize);
      if (effectsOn) {
        // x + camTileX * tileSize turns the buffer position into a map pixel: buffer x 48 with
        // camTileX 10 gives 208.
        Effects.respawnMonsters(x + camTileX * tileSize, y + camTileY * tileSize, 1);
      }
    } else if (code == 99) {
      drawRegion(g, x, y, spriteSheet, 144, 0, tileSize, tileSize);
      if (effectsOn) {
        Effects.respawnMonsters(x + camTileX * tileSize, y + camTileY * tileSize, 0);
      }
    }

    // Tileset 0 uses codes -125 to -63 in rows of nine: code -125 + n sits at column n % 9 and row
    // n / 9, so -89 (n 36) is at 0, 64. -88 is absent here because the first pass draws it from
    // spriteSheet.
    if (tilesetKind == 0) {
      if (code == -125) {
        drawRegion(g, x, y, tileSheet, 0, 0, tileSize, tileSize);
      } else if (code == -124) {
        drawRegion(g, x, y, tileSheet, 16, 0, tileSize, tileSize);
      } else if (code == -123) {
        drawRegion(g, x, y, tileSheet, 32, 0, tileSize, tileSize);
      } else if (code == -122) {
        drawRegion(g, x, y, tileSheet, 48, 0, tileSize, tileSize);
      } else if (code == -121) {
        drawRegion(g, x, y, tileSheet, 64, 0, tileSize, tileSize);
      } else if (code == -120) {
        drawRegion(g, x, y, tileSheet, 80, 0, tileSize, tileSize);
      } else if (code == -119) {
        drawRegion(g, x, y, tileSheet, 96, 0, tileSize, tileSize);
      } else if (code == -118) {
        drawRegion(g, x, y, tileSheet, 112, 0, tileSize, tileSize);
      } else if (code == -117) {
        drawRegion(g, x, y, tileSheet, 128, 0, tileSize, tileSize);
      } else if (code == -116) {
        drawRegion(g, x, y, tileSheet, 0, 16, tileSize, tileSize);
      } else if (code == -115) {
        drawRegion(g, x, y, tileSheet, 16, 16, tileSize, tileSize);
      } else if (code == -114) {
        drawRegion(g, x, y, tileSheet, 32, 16, tileSize, tileSize);
      } else if (code == -113) {
        drawRegion(g, x, y, tileSheet, 48, 16, tileSize, tileSize);
      } else if (code == -112) {
        drawRegion(g, x, y, tileSheet, 64, 16, tileSize, tileSize);
      } else if (code == -111) {
        drawRegion(g, x, y, tileSheet, 80, 16, tileSize, tileSize);
      } else if (code == -110) {
        drawRegion(g, x, y, tileSheet, 96, 16, tileSize, tileSize);
      } else if (code == -109) {
        drawRegion(g, x, y, tileSheet, 112, 16, tileSize, tileSize);
      } else if (code == -108) {
        drawRegion(g, x, y, tileSheet, 128, 16, tileSize, tileSize);
      } else if (code == -107) {
        drawRegion(g, x, y, tileSheet, 0, 32, tileSize, tileSize);
      } else if (code == -106) {
        drawRegion(g, x, y, tileSheet, 16, 32, tileSize, tileSize);
      } else if (code == -105) {
        drawRegion(g, x, y, tileSheet, 32, 32, tileSize, tileSize);
      } else if (code == -104) {
        drawRegion(g, x, y, tileSheet, 48, 32, tileSize, tileSize);
      } else if (code == -103) {
        drawRegion(g, x, y, tileSheet, 64, 32, tileSize, tileSize);
      } else if (code == -102) {
        drawRegion(g, x, y, tileSheet, 80, 32, tileSize, tileSize);
      } else if (code == -101) {
        drawRegion(g, x, y, tileSheet, 96, 32, tileSize, tileSize);
      } else if (code == -100) {
        drawRegion(g, x, y, tileSheet, 112, 32, tileSize, tileSize);
      } else if (code == -99) {
        drawRegion(g, x, y, tileSheet, 128, 32, tileSize, tileSize);
      } else if (code == -98) {
        drawRegion(g, x, y, tileSheet, 0, 48, tileSize, tileSize);
      } else if (code == -97) {
        drawRegion(g, x, y, tileSheet, 16, 48, tileSize, tileSize);
      } else if (code == -96) {
        drawRegion(g, x, y, tileSheet, 32, 48, tileSize, tileSize);
      } else if (code == -95) {
        drawRegion(g, x, y, tileSheet, 48, 48, tileSize, tileSize);
      } else if (code == -94) {
        drawRegion(g, x, y, tileSheet, 64, 48, tileSize, tileSize);
      } else if (code == -93) {
        drawRegion(g, x, y, tileSheet, 80, 48, tileSize, tileSize);
      } else if (code == -92) {
        drawRegion(g, x, y, tileSheet, 96, 48, tileSize, tileSize);
      } else if (code == -91) {
        drawRegion(g, x, y, tileSheet, 112, 48, tileSize, tileSize);
      } else if (code == -90) {
        drawRegion(g, x, y, tileSheet, 128, 48, tileSize, tileSize);
      } else if (code == -89) {
        drawRegion(g, x, y, tileSheet, 0, 64, tileSize, tileSize);
      } else if (code == -87) {
        drawRegion(g, x, y, tileSheet, 32, 64, tileSize, tileSize);
      } else if (code == -86) {
        drawRegion(g, x, y, tileSheet, 48, 64, tileSize, tileSize);
      } else if (code == -85) {
        drawRegion(g, x, y, tileSheet, 64, 64, tileSize, tileSize);
      } else if (code == -84) {
        drawRegion(g, x, y, tileSheet, 80, 64, tileSize, tileSize);
      } else if (code == -83) {
        drawRegion(g, x, y, tileSheet, 96, 64, tileSize, tileSize);
      } else if (code == -82) {
        drawRegion(g, x, y, tileSheet, 112, 64, tileSize, tileSize);
      } else if (code == -81) {
        drawRegion(g, x, y, tileSheet, 128, 64, tileSize, tileSize);
      } else if (code == -80) {
        drawRegion(g, x, y, tileSheet, 0, 80, tileSize, tileSize);
      } else if (code == -79) {
        drawRegion(g, x, y, tileSheet, 16, 80, tileSize, tileSize);
      } else if (code == -78) {
        drawRegion(g, x, y, tileSheet, 32, 80, tileSize, tileSize);
      } else if (code == -77) {
        drawRegion(g, x, y, tileSheet, 48, 80, tileSize, tileSize);
      } else if (code == -76) {
        drawRegion(g, x, y, tileSheet, 64, 80, tileSize, tileSize);
      } else if (code == -75) {
        drawRegion(g, x, y, tileSheet, 80, 80, tileSize, tileSize);
      } else if (code == -74) {
        drawRegion(g, x, y, tileSheet, 96, 80, tileSize, tileSize);
      } else if (code == -73) {
        drawRegion(g, x, y, tileSheet, 112, 80, tileSize, tileSize);
      } else if (code == -72) {
        drawRegion(g, x, y, tileSheet, 128, 80, tileSize, tileSize);
      } else if (code == -71) {
        drawRegion(g, x, y, tileSheet, 0, 96, tileSize, tileSize);
      } else if (code == -70) {
        drawRegion(g, x, y, tileSheet, 16, 96, tileSize, tileSize);
      } else if (code == -69) {
        drawRegion(g, x, y, tileSheet, 32, 96, tileSize, tileSize);
      } else if (code == -68) {
        drawRegion(g, x, y, tileSheet, 48, 96, tileSize, tileSize);
      } else if (code == -67) {
        drawRegion(g, x, y, tileSheet, 64, 96, tileSize, tileSize);
      } else if (code == -66) {
        drawRegion(g, x, y, tileSheet, 80, 96, tileSize, tileSize);
      } else if (code == -65) {
        drawRegion(g, x, y, tileSheet, 96, 96, tileSize, tileSize);
      } else if (code == -64) {
        drawRegion(g, x, y, tileSheet, 112, 96, tileSize, tileSize);
      } else if (code == -63) {
        drawRegion(g, x, y, tileSheet, 128, 96, tileSize, tileSize);
      } else if (code == 64) {
        // Codes 64 to 80 draw a floor cell, then an overlay that alternates between the cells of
        // codes -80 and -79.
        drawRegion(g, x, y, tileSheet, 32, 0, tileSize, tileSize);
        drawRegion(g, x, y, tileSheet, 0, 80, tileSize, tileSize);
      } else if (code == 65) {
        drawRegion(g, x, y, tileSheet, 32, 0, tileSize, tileSize);
        drawRegion(g, x, y, tileSheet, 16, 80, tileSize, tileSize);
      } else if (code == 66) {
        drawRegion(g, x, y, tileSheet, 0, 0, tileSize, tileSize);
        drawRegion(g, x, y, tileSheet, 0, 80, tileSize, tileSize);
      } else if (code == 67) {
        drawRegion(g, x, y, tileSheet, 0, 0, tileSize, tileSize);
        drawRegion(g, x, y, tileSheet, 16, 80, tileSize, tileSize);
      } else if (code == 68) {
        drawRegion(g, x, y, tileSheet, 80, 80, tileSize, tileSize);
        drawRegion(g, x, y, tileSheet, 0, 80, tileSize, tileSize);
      } else if (code == 69) {
        drawRegion(g, x, y, tileSheet, 80, 80, tileSize, tileSize);
        drawRegion(g, x, y, tileSheet, 16, 80, tileSize, tileSize);
      } else if (code == 70) {
        drawRegion(g, x, y, spriteSheet, 0, 0, tileSize, tileSize);
        drawRegion(g, x, y, tileSheet, 0, 80, tileSize, tileSize);
      } else if (code == 71) {
        drawRegion(g, x, y, spriteSheet, 0, 0, tileSize, tileSize);
        drawRegion(g, x, y, tileSheet, 16, 80, tileSize, tileSize);
      } else if (code == 73) {
        drawRegion(g, x, y, tileSheet, 48, 0, tileSize, tileSize);
        drawRegion(g, x, y, tileSheet, 0, 80, tileSize, tileSize);
      } else if (code == 74) {
        drawRegion(g, x, y, tileSheet, 48, 0, tileSize, tileSize);
        drawRegion(g, x, y, tileSheet, 16, 80, tileSize, tileSize);
      } else if (code == 75) {
        drawRegion(g, x, y, tileSheet, 16, 0, tileSize, tileSize);
        drawRegion(g, x, y, tileSheet, 0, 80, tileSize, tileSize);
      } else if (code == 76) {
        drawRegion(g, x, y, tileSheet, 16, 0, tileSize, tileSize);
        drawRegion(g, x, y, tileSheet, 16, 80, tileSize, tileSize);
      } else if (code == 77) {
        drawRegion(g, x, y, tileSheet, 80, 64, tileSize, tileSize);
        drawRegion(g, x, y, tileSheet, 0, 80, tileSize, tileSize);
      } else if (code == 78) {
        drawRegion(g, x, y, tileSheet, 80, 64, tileSize, tileSize);
        drawRegion(g, x, y, tileSheet, 16, 80, tileSize, tileSize);
      } else if (code == 79) {
        drawRegion(g, x, y, spriteSheet, 80, 0, tileSize, tileSize);
        drawRegion(g, x, y, tileSheet, 0, 80, tileSize, tileSize);
      } else if (code == 80) {
        drawRegion(g, x, y, spriteSheet, 80, 0, tileSize, tileSize);
        drawRegion(g, x, y, tileSheet, 16, 80, tileSize, tileSize);
      } else if (code == 82) {
        // Codes 82 to 89 put one of four spriteSheet overlays on a floor. Tilesets 1, 2 and 4
        // reuse the same four overlays for codes 91-94, 95-98 and 100-103.
        drawRegion(g, x, y, tileSheet, 32, 0, tileSize, tileSize);
        drawRegion(g, x, y, spriteSheet, 128, 16, tileSize, tileSize);
      } else if (code == 83) {
        drawRegion(g, x, y, tileSheet, 48, 0, tileSize, tileSize);
        drawRegion(g, x, y, spriteSheet, 96, 32, tileSize, tileSize);
      } else if (code == 84) {
        drawRegion(g, x, y, tileSheet, 48, 0, tileSize, tileSize);
        drawRegion(g, x, y, spriteSheet, 112, 32, tileSize, tileSize);
      } else if (code == 85) {
        drawRegion(g, x, y, tileSheet, 48, 0, tileSize, tileSize);
        drawRegion(g, x, y, spriteSheet, 128, 32, tileSize, tileSize);
      } else if (code == 86) {
        drawRegion(g, x, y, tileSheet, 16, 0, tileSize, tileSize);
        drawRegion(g, x, y, spriteSheet, 128, 16, tileSize, tileSize);
      } else if (code == 87) {
        drawRegion(g, x, y, tileSheet, 16, 0, tileSize, tileSize);
        drawRegion(g, x, y, spriteSheet, 96, 32, tileSize, tileSize);
      } else if (code == 88) {
        drawRegion(g, x, y, tileSheet, 16, 0, tileSize, tileSize);
        drawRegion(g, x, y, spriteSheet, 112, 32, tileSize, tileSize);
      } else if (code == 89) {
        drawRegion(g, x, y, tileSheet, 16, 0, tileSize, tileSize);
        drawRegion(g, x, y, spriteSheet, 128, 32, tileSize, tileSize);
      } else if (code == 117) {
        // 117 and 72 are also in isWalkableTile's list for this tileset.
        drawRegion(g, x, y, tileSheet, 0, 0, tileSize, tileSize);
        if (effectsOn) {
          Effects.respawnMonsters(x + camTileX * tileSize, y + camTileY * tileSize, 0);
        }
      } else if (code == 72) {
        drawRegion(g, x, y, tileSheet, 32, 0, tileSize, tileSize);
        if (effectsOn) {
          Effects.respawnMonsters(x + camTileX * tileSize, y + camTileY * tileSize, 0);
        }
      }
    } else if (tilesetKind == 1) {
      // Tileset 1 lays out five codes per row, with rows nine codes apart: -62..-58, -53..-49 and
      // -44..-40 fill rows 0, 16 and 32.
      if (code == -62) {
        drawRegion(g, x, y, tileSheet, 0, 0, tileSize, tileSize);
      } else if (code == -61) {
        drawRegion(g, x, y, tileSheet, 16, 0, tileSize, tileSize);
      } else if (code == -60) {
        drawRegion(g, x, y, tileSheet, 32, 0, tileSize, tileSize);
      } else if (code == -59) {
        drawRegion(g, x, y, tileSheet, 48, 0, tileSize, tileSize);
      } else if (code == -58) {
        drawRegion(g, x, y, tileSheet, 64, 0, tileSize, tileSize);
      } else if (code == -53) {
        drawRegion(g, x, y, tileSheet, 0, 16, tileSize, tileSize);
      } else if (code == -52) {
        drawRegion(g, x, y, tileSheet, 16, 16, tileSize, tileSize);
      } else if (code == -51) {
        drawRegion(g, x, y, tileSheet, 32, 16, tileSize, tileSize);
      } else if (code == -50) {
        drawRegion(g, x, y, tileSheet, 48, 16, tileSize, tileSize);
      } else if (code == -49) {
        drawRegion(g, x, y, tileSheet, 64, 16, tileSize, tileSize);
      } else if (code == -44) {
        drawRegion(g, x, y, tileSheet, 0, 32, tileSize, tileSize);
      } else if (code == -43) {
        drawRegion(g, x, y, tileSheet, 16, 32, tileSize, tileSize);
      } else if (code == -42) {
        drawRegion(g, x, y, tileSheet, 32, 32, tileSize, tileSize);
      } else if (code == -41) {
        drawRegion(g, x, y, tileSheet, 48, 32, tileSize, tileSize);
      } else if (code == -40) {
        drawRegion(g, x, y, tileSheet, 64, 32, tileSize, tileSize);
      } else if (code == -35) {
        // -35 and codes 109 to 113 draw a base cell, then the overlay at 64, 64.
        drawRegion(g, x, y, tileSheet, 0, 0, tileSize, tileSize);
        drawRegion(g, x, y, tileSheet, 64, 64, tileSize, tileSize);
      } else if (code == -34) {
        drawRegion(g, x, y, tileSheet, 16, 48, tileSize, tileSize);
      } else if (code == -33) {
        drawRegion(g, x, y, tileSheet, 32, 48, tileSize, tileSize);
      } else if (code == -32) {
        drawRegion(g, x, y, tileSheet, 48, 48, tileSize, tileSize);
      } else if (code == -31) {
        drawRegion(g, x, y, tileSheet, 64, 48, tileSize, tileSize);
      } else if (code == -26) {
        drawRegion(g, x, y, tileSheet, 0, 64, tileSize, tileSize);
      } else if (code == -25) {
        drawRegion(g, x, y, tileSheet, 16, 64, tileSize, tileSize);
      } else if (code == -24) {
        drawRegion(g, x, y, tileSheet, 32, 64, tileSize, tileSize);
      } else if (code == -23) {
        drawRegion(g, x, y, tileSheet, 48, 64, tileSize, tileSize);
      } else if (code == -22) {
        drawRegion(g, x, y, tileSheet, 0, 48, tileSize, tileSize);
      } else if (code == 109) {
        drawRegion(g, x, y, tileSheet, 0, 64, tileSize, tileSize);
        drawRegion(g, x, y, tileSheet, 64, 64, tileSize, tileSize);
      } else if (code == 110) {
        drawRegion(g, x, y, tileSheet, 32, 64, tileSize, tileSize);
        drawRegion(g, x, y, tileSheet, 64, 64, tileSize, tileSize);
      } else if (code == 111) {
        drawRegion(g, x, y, spriteSheet, 0, 0, tileSize, tileSize);
        drawRegion(g, x, y, tileSheet, 64, 64, tileSize, tileSize);
      } else if (code == 112) {
        drawRegion(g, x, y, tileSheet, 32, 32, tileSize, tileSize);
        drawRegion(g, x, y, tileSheet, 64, 64, tileSize, tileSize);
      } else if (code == 113) {
        drawRegion(g, x, y, tileSheet, 48, 32, tileSize, tileSize);
        drawRegion(g, x, y, tileSheet, 64, 64, tileSize, tileSize);
      } else if (code == 91) {
        drawRegion(g, x, y, tileSheet, 0, 0, tileSize, tileSize);
        drawRegion(g, x, y, spriteSheet, 128, 16, tileSize, tileSize);
      } else if (code == 92) {
        drawRegion(g, x, y, tileSheet, 0, 0, tileSize, tileSize);
        drawRegion(g, x, y, spriteSheet, 96, 32, tileSize, tileSize);
      } else if (code == 93) {
        drawRegion(g, x, y, tileSheet, 0, 0, tileSize, tileSize);
        drawRegion(g, x, y, spriteSheet, 112, 32, tileSize, tileSize);
      } else if (code == 94) {
        drawRegion(g, x, y, tileSheet, 0, 0, tileSize, tileSize);
        drawRegion(g, x, y, spriteSheet, 128, 32, tileSize, tileSize);
      } else if (code == 81) {
        // 81 is walkable in this tileset, according to isWalkableTile.
        drawRegion(g, x, y, tileSheet, 0, 0, tileSize, tileSize);
        if (effectsOn) {
          Effects.respawnMonsters(x + camTileX * tileSize, y + camTileY * tileSize, 0);
        }
      }
    } else if (tilesetKind == 2) {
      // Tileset 2 uses four codes per row, with rows nine codes apart: -57, -48, -39 and -30 start
      // rows 0 to 48, and -18 reuses the cell of -37.
      if (code == -57) {
        drawRegion(g, x, y, tileSheet, 0, 0, tileSize, tileSize);
      } else if (code == -56) {
        drawRegion(g, x, y, tileSheet, 16, 0, tileSize, tileSize);
      } else if (code == -55) {
        drawRegion(g, x, y, tileSheet, 32, 0, tileSize, tileSize);
      } else if (code == -54) {
        drawRegion(g, x, y, tileSheet, 48, 0, tileSize, tileSize);
      } else if (code == -48) {
        drawRegion(g, x, y, tileSheet, 0, 16, tileSize, tileSize);
      } else if (code == -47) {
        drawRegion(g, x, y, tileSheet, 16, 16, tileSize, tileSize);
      } else if (code == -46) {
        drawRegion(g, x, y, tileSheet, 32, 16, tileSize, tileSize);
      } else if (code == -45) {
        drawRegion(g, x, y, tileSheet, 48, 16, tileSize, tileSize);
      } else if (code == -39) {
        drawRegion(g, x, y, tileSheet, 0, 32, tileSize, tileSize);
      } else if (code == -38) {
        drawRegion(g, x, y, tileSheet, 16, 32, tileSize, tileSize);
      } else if (code == -37) {
        drawRegion(g, x, y, tileSheet, 32, 32, tileSize, tileSize);
      } else if (code == -36) {
        drawRegion(g, x, y, tileSheet, 48, 32, tileSize, tileSize);
      } else if (code == -30) {
        drawRegion(g, x, y, tileSheet, 0, 48, tileSize, tileSize);
      } else if (code == -29) {
        drawRegion(g, x, y, tileSheet, 16, 48, tileSize, tileSize);
      } else if (code == -28) {
        drawRegion(g, x, y, tileSheet, 32, 48, tileSize, tileSize);
      } else if (code == -27) {
        drawRegion(g, x, y, tileSheet, 48, 48, tileSize, tileSize);
      } else if (code == -21) {
        drawRegion(g, x, y, tileSheet, 0, 64, tileSize, tileSize);
      } else if (code == -20) {
        drawRegion(g, x, y, tileSheet, 16, 64, tileSize, tileSize);
      } else if (code == -19) {
        drawRegion(g, x, y, tileSheet, 32, 64, tileSize, tileSize);
      } else if (code == -18) {
        drawRegion(g, x, y, tileSheet, 32, 32, tileSize, tileSize);
      } else if (code == 118) {
        drawRegion(g, x, y, tileSheet, 0, 0, tileSize, tileSize);
        drawRegion(g, x, y, tileSheet, 48, 64, tileSize, tileSize);
      } else if (code == 119) {
        drawRegion(g, x, y, tileSheet, 48, 48, tileSize, tileSize);
        drawRegion(g, x, y, tileSheet, 48, 64, tileSize, tileSize);
      } else if (code == 120) {
        drawRegion(g, x, y, spriteSheet, 0, 0, tileSize, tileSize);
        drawRegion(g, x, y, tileSheet, 48, 64, tileSize, tileSize);
      } else if (code == 121) {
        drawRegion(g, x, y, tileSheet, 16, 64, tileSize, tileSize);
        drawRegion(g, x, y, tileSheet, 48, 64, tileSize, tileSize);
      } else if (code == 122) {
        drawRegion(g, x, y, tileSheet, 32, 64, tileSize, tileSize);
        drawRegion(g, x, y, tileSheet, 48, 64, tileSize, tileSize);
      } else if (code == 95) {
        drawRegion(g, x, y, tileSheet, 0, 0, tileSize, tileSize);
        drawRegion(g, x, y, spriteSheet, 128, 16, tileSize, tileSize);
      } else if (code == 96) {
        drawRegion(g, x, y, tileSheet, 0, 0, tileSize, tileSize);
        drawRegion(g, x, y, spriteSheet, 96, 32, tileSize, tileSize);
      } else if (code == 97) {
        drawRegion(g, x, y, tileSheet, 0, 0, tileSize, tileSize);
        drawRegion(g, x, y, spriteSheet, 112, 32, tileSize, tileSize);
      } else if (code == 98) {
        drawRegion(g, x, y, tileSheet, 0, 0, tileSize, tileSize);
        drawRegion(g, x, y, spriteSheet, 128, 32, tileSize, tileSize);
      } else if (code == 115) {
        // 115 is walkable in every tileset, but it respawns only here, and only while progress
        // equals 13.
        drawRegion(g, x, y, spriteSheet, 16, 0, tileSize, tileSize);
        if (effectsOn && progress == 13) {
          Effects.respawnMonsters(x + camTileX * tileSize, y + camTileY * tileSize, 0);
        }
      } else if (code == 90) {
        drawRegion(g, x, y, tileSheet, 16, 0, tileSize, tileSize);
        if (effectsOn) {
          Effects.respawnMonsters(x + camTileX * tileSize, y + camTileY * tileSize, 0);
        }
      }
    } else if (tilesetKind == 3) {
      // Tileset 3 runs -13 to -6 across row 0, followed by -4 and -3; -5 is drawn in the first
      // pass.
      if (code == -13) {
        drawRegion(g, x, y, tileSheet, 0, 0, tileSize, tileSize);
      } else if (code == -12) {
        drawRegion(g, x, y, tileSheet, 16, 0, tileSize, tileSize);
      } else if (code == -11) {
        drawRegion(g, x, y, tileSheet, 32, 0, tileSize, tileSize);
      } else if (code == -10) {
        drawRegion(g, x, y, tileSheet, 48, 0, tileSize, tileSize);
      } else if (code == -9) {
        drawRegion(g, x, y, tileSheet, 64, 0, tileSize, tileSize);
      } else if (code == -8) {
        drawRegion(g, x, y, tileSheet, 80, 0, tileSize, tileSize);
      } else if (code == -7) {
        drawRegion(g, x, y, tileSheet, 96, 0, tileSize, tileSize);
      } else if (code == -6) {
        drawRegion(g, x, y, tileSheet, 112, 0, tileSize, tileSize);
      } else if (code == -4) {
        drawRegion(g, x, y, tileSheet, 128, 0, tileSize, tileSize);
      } else if (code == -3) {
        drawRegion(g, x, y, tileSheet, 144, 0, tileSize, tileSize);
      }
    } else if (tilesetKind == 4) {
      // Tileset 4 maps code c to column (c - 1) % 9 and row (c - 1) / 9, so code 34 lands at 96,
      // 48.
      if (code == 1) {
        drawRegion(g, x, y, tileSheet, 0, 0, tileSize, tileSize);
      } else if (code == 2) {
        drawRegion(g, x, y, tileSheet, 16, 0, tileSize, tileSize);
      } else if (code == 3) {
        drawRegion(g, x, y, tileSheet, 32, 0, tileSize, tileSize);
      } else if (code == 4) {
        drawRegion(g, x, y, tileSheet, 48, 0, tileSize, tileSize);
      } else if (code == 5) {
        drawRegion(g, x, y, tileSheet, 64, 0, tileSize, tileSize);
      } else if (code == 6) {
        drawRegion(g, x, y, tileSheet, 80, 0, tileSize, tileSize);
      } else if (code == 7) {
        drawRegion(g, x, y, tileSheet, 96, 0, tileSize, tileSize);
      } else if (code == 8) {
        drawRegion(g, x, y, tileSheet, 112, 0, tileSize, tileSize);
      } else if (code == 9) {
        drawRegion(g, x, y, tileSheet, 128, 0, tileSize, tileSize);
      } else if (code == 10) {
        drawRegion(g, x, y, tileSheet, 0, 16, tileSize, tileSize);
      } else if (code == 11) {
        drawRegion(g, x, y, tileSheet, 16, 16, tileSize, tileSize);
      } else if (code == 12) {
        drawRegion(g, x, y, tileSheet, 32, 16, tileSize, tileSize);
      } else if (code == 13) {
        drawRegion(g, x, y, tileSheet, 48, 16, tileSize, tileSize);
      } else if (code == 14) {
        drawRegion(g, x, y, tileSheet, 64, 16, tileSize, tileSize);
      } else if (code == 15) {
        drawRegion(g, x, y, tileSheet, 80, 16, tileSize, tileSize);
      } else if (code == 16) {
        drawRegion(g, x, y, tileSheet, 96, 16, tileSize, tileSize);
      } else if (code == 17) {
        drawRegion(g, x, y, tileSheet, 112, 16, tileSize, tileSize);
      } else if (code == 18) {
        drawRegion(g, x, y, tileSheet, 128, 16, tileSize, tileSize);
      } else if (code == 19) {
        drawRegion(g, x, y, tileSheet, 0, 32, tileSize, tileSize);
      } else if (code == 20) {
        drawRegion(g, x, y, tileSheet, 16, 32, tileSize, tileSize);
      } else if (code == 21) {
        drawRegion(g, x, y, tileSheet, 32, 32, tileSize, tileSize);
      } else if (code == 22) {
        drawRegion(g, x, y, tileSheet, 48, 32, tileSize, tileSize);
      } else if (code == 23) {
        drawRegion(g, x, y, tileSheet, 64, 32, tileSize, tileSize);
      } else if (code == 24) {
        drawRegion(g, x, y, tileSheet, 80, 32, tileSize, tileSize);
      } else if (code == 25) {
        drawRegion(g, x, y, tileSheet, 96, 32, tileSize, tileSize);
      } else if (code == 26) {
        drawRegion(g, x, y, tileSheet, 112, 32, tileSize, tileSize);
      } else if (code == 27) {
        drawRegion(g, x, y, tileSheet, 128, 32, tileSize, tileSize);
      } else if (code == 28) {
        drawRegion(g, x, y, tileSheet, 0, 48, tileSize, tileSize);
      } else if (code == 29) {
        drawRegion(g, x, y, tileSheet, 16, 48, tileSize, tileSize);
      } else if (code == 30) {
        drawRegion(g, x, y, tileSheet, 32, 48, tileSize, tileSize);
      } else if (code == 31) {
        drawRegion(g, x, y, tileSheet, 48, 48, tileSize, tileSize);
      } else if (code == 32) {
        drawRegion(g, x, y, tileSheet, 64, 48, tileSize, tileSize);
      } else if (code == 33) {
        drawRegion(g, x, y, tileSheet, 80, 48, tileSize, tileSize);
      } else if (code == 34) {
        drawRegion(g, x, y, tileSheet, 96, 48, tileSize, tileSize);
      } else if (code == 100) {
        drawRegion(g, x, y, tileSheet, 0, 48, tileSize, tileSize);
        drawRegion(g, x, y, spriteSheet, 128, 16, tileSize, tileSize);
      } else if (code == 101) {
        drawRegion(g, x, y, tileSheet, 16, 48, tileSize, tileSize);
        drawRegion(g, x, y, spriteSheet, 96, 32, tileSize, tileSize);
      } else if (code == 102) {
        drawRegion(g, x, y, tileSheet, 16, 48, tileSize, tileSize);
        drawRegion(g, x, y, spriteSheet, 112, 32, tileSize, tileSize);
      } else if (code == 103) {
        drawRegion(g, x, y, tileSheet, 16, 48, tileSize, tileSize);
        drawRegion(g, x, y, spriteSheet, 128, 32, tileSize, tileSize);
      } else if (code == 108) {
        drawRegion(g, x, y, tileSheet, 0, 48, tileSize, tileSize);
        if (effectsOn) {
          Effects.respawnMonsters(x + camTileX * tileSize, y + camTileY * tileSize, 0);
        }
      }
    }

    // Leaves the same clip this method set at the start, rather than the screen-sized one that
    // drawRegion leaves.
    g.setClip(0, 0, 300, 300);
  }

  /**
   * Shows the current buffer at the scroll offset; with offsets from -32 to 0, the two spare tiles
   * fall outside the view. Example: a 208-pixel buffer at scrollX -32 spans -32 to 175, which
   * still covers a 176-pixel view.
   */
  static void paintMap(Graphics g) {
    if (flipBuffer) {
      g.drawImage(bufferA, scrollX, scrollY, Graphics.TOP | Graphics.LEFT);
    } else {
      g.drawImage(bufferB, scrollX, scrollY, Graphics.TOP | Graphics.LEFT);
    }
  }

  /**
   * Converts a map pixel to a screen pixel: x 300 with camTileX 10 and scrollX -8 gives 300 - 160
   * - 8 = 132.
   */
  static int toScreenX(int x) {
    return x - camTileX * tileSize + scrollX;
  }

  /**
   * Same conversion for y, but as an instance method, so it needs a GameMap object.
   */
  public int toScreenY(int y) {
    return y - camTileY * tileSize + scrollY;
  }

  /**
   * Draws every buffer cell into bufferA only and makes bufferA the shown buffer. Call it after
   * loadTileset and loadMap, since it reads the current sheets and tiles. Cells past the map use
   * -126, unlike the -2 that drawCell uses, and every spawn code in view triggers its respawn
   * call.
   */
  static void redrawAll() {
    for (int row = 0; row < viewRows; row++) {
      for (int col = 0; col < viewCols; col++) {
        int mapX = camTileX + col;
        int mapY = camTileY + row;
        byte code;
        if (mapY >= 0 && mapY <= (GameMap.tiles.length - 1)
            && mapX >= 0 && mapX <= (GameMap.tiles[0].length - 1)) {
          code = GameMap.tiles[mapY][mapX];
        } else {
          code = -126;
        }
        drawTileCode(code, col * tileSize, row * tileSize, graphicsA);
      }
    }
    // effectsOn is set after drawing, so this pass used whatever value it held before.
    effectsOn = true;
    flipBuffer = true;
  }

  /**
   * Reads a length-prefixed block from a classpath resource. After skipping offset bytes, four
   * bytes give a big-endian length, and that many bytes follow. Example: bytes 00 00 01 2C give a
   * 300-byte array. Any failure, including a missing resource whose stream is null, prints the
   * stack trace and returns null.
   */
  public byte[] readResource(String name, int offset) {
    try {
      InputStream stream = getClass().getResourceAsStream(
          new StringBuffer().append("/").append(name).toString());
      stream.skip(offset);
      // The four length bytes are combined high byte first, each masked to its low eight bits.
      byte[] data = new byte[(stream.read() & 0xFF) << 24
          | (stream.read() & 0xFF) << 16
          | (stream.read() & 0xFF) << 8
          | stream.read() & 0xFF];
      // readFully keeps reading until the array is full and throws if the stream ends first; the
      // catch then returns null.
      new DataInputStream(stream).readFully(data);
      stream.close();
      System.gc();
      return data;
    } catch (Exception ex) {
      ex.printStackTrace();
      System.gc();
      return null;
    }
  }

  /**
   * Opens map data by id: 100 reads mr.bin, and any other id reads m plus the id, so 7 reads
   * m7.bin, always from offset 0. Closing a ByteArrayInputStream has no effect, so the returned
   * stream still reads the whole block. If readResource returns null, the ByteArrayInputStream
   * constructor throws, and loadMap's catch absorbs that.
   */
  public InputStream openMap(int id) {
    int offset = 0;
    InputStream stream;
    if (id == 100) {
      stream = new ByteArrayInputStream(readResource("mr.bin", offset));
    } else {
      stream = new ByteArrayInputStream(
          readResource(new StringBuffer().append("m")
              .append(id).append(".bin").toString(), offset));
    }
    try {
      stream.close();
    } catch (Exception ex) {}
    return stream;
  }

  /**
   * Loads a map into tiles, then patches cells from progress, stats, flags, collected, rankA and
   * rankB, so the same file can show passages opened or closed. In the data, byte 0 is the height,
   * byte 1 the width, and then come height rows of width codes. Any exception ends loading
   * quietly, and the patches after a failing step are skipped.
   */
  void loadMap(int id) {
    InputStream stream = null;
    // Cleared first, so a load that fails before allocating leaves tiles null rather than holding
    // the previous map.
    tiles = null;
    System.out.println(new StringBuffer().append("mapName").append(id).toString());
    try {
      stream = openMap(id);
      mapHeight = stream.read();
      mapWidth = stream.read();
      // edgeMargin depends on map width, screen width and id. A 15-wide map on a screen at least
      // 176 wide gets 16, or 64 for maps 52, 21 and 22; on narrower screens it gets 32, or 48 for
      // map 52; maps of any other width get 64.
      if (mapWidth == 15) {
        if (GameCanvas.screenWidth >= 176) {
          if (id == 52 || id == 21 || id == 22) {
            edgeMargin = 64;
          } else {
            edgeMargin = 16;
          }
        } else if (id == 52) {
          edgeMargin = 48;
        } else {
          edgeMargin = 32;
        }
      } else {
        edgeMargin = 64;
      }
      tiles = new byte[mapHeight][mapWidth];
      for (int row = 0; row < mapHeight; row++) {
        // read fills up to one row; if the data ends early, the rest of that row keeps code 0.
        stream.read(tiles[row]);
      }
      if (id == 0) {
        // nothing
      } else if (id == 4) {
        // Patches index tiles[row][column]. -125 is in isWalkableTile's -122..-125 range, so these
        // cells of column 0 become walkable while tileset 0 is loaded.
        if (progress >= 65) {
          tiles[4][0] = -125;
          tiles[5][0] = -125;
          tiles[6][0] = -125;
        }
      } else if (id == 6) {
        if (progress >= 8) {
          tiles[63][29] = -125;
          if (progress >= 64) {
            tiles[0][28] = -125;
            tiles[0][29] = -125;
          }
        }
      } else if (id == 9) {
        if (progress >= 15) {
          // In tileset 2, both -47 and -57 are in walkable ranges, so column 69 opens over rows 44
          // to 46.
          tiles[44][69] = -47;
          tiles[45][69] = -57;
          tiles[46][69] = -57;
        }
      } else if (id == 10) {
        if (progress >= 25) {
          tiles[45][69] = -57;
          tiles[46][69] = -57;
          tiles[47][69] = -57;
        }
      } else if (id == 12) {
        // nothing
      } else if (id == 13) {
        if (progress < 40) {
          // Below progress 40, these two cells get codes that isWalkableTile lists for no tileset,
          // so they are blocked.
          tiles[19][0] = 109;
          tiles[20][0] = -33;
        }
      } else if (id == 15) {
        if (progress >= 60) {
          // -5 at row 9 is drawn from spriteSheet and is not walkable; 53 at row 14 is walkable in
          // every tileset.
          if (stats[0] < 3) {
            tiles[9][7] = -5;
          }
          tiles[14][7] = 53;
        }
      } else if (id == 16) {
        if (progress < 32) {
          tiles[34][19] = -123;
          tiles[35][19] = -123;
          tiles[26][19] = -88;
          tiles[27][19] = -120;
        }
        // This patch does not depend on progress: unless flags[7] is -3, row 0, column 53 gets
        // -123.
        if (flags[7] != -3) {
          tiles[0][53] = -123;
        }
      } else if (id == 17) {
        // nothing
      } else if (id == 18) {
        if (progress >= 37) {
          tiles[15][2] = -63;
        }
      } else if (id == 19) {
        if (stats[7] == 1 && stats[8] == 1) {
          tiles[44][6] = -63;
        }
        if (stats[0] == 2) {
          tiles[0][40] = -123;
        }
      } else if (id == 20) {
        if (progress >= 44) {
          // Progress of 44 or more fills row 8, columns 4 to 10, with -123.
          tiles[8][4] = -123;
          tiles[8][5] = -123;
          tiles[8][6] = -123;
          tiles[8][7] = -123;
          tiles[8][8] = -123;
          tiles[8][9] = -123;
          tiles[8][10] = -123;
        }
        if (progress >= 45) {
          if (stats[0] < 2) {
            tiles[6][7] = -5;
          }
          tiles[13][7] = 53;
        }
      } else if (id == 27) {
        // When all four collected entries are set, row 33, columns 24 and 25 get code 39, which is
        // walkable in every tileset; each entry on its own replaces one corner cell with 105.
        if (collected[0] && collected[1] && collected[2] && collected[3]) {
          tiles[33][24] = 39;
          tiles[33][25] = 39;
        }
        if (collected[0]) tiles[1][5] = 105;
        if (collected[1]) tiles[1][44] = 105;
        if (collected[2]) tiles[45][6] = 105;
        if (collected[3]) tiles[45][43] = 105;
      } else if (id == 28) {
        if (progress >= 25) {
          if (stats[0] == 0) {
            tiles[9][7] = -5;
          }
          tiles[13][7] = 53;
        }
      } else if (id == 32) {
        if (flags[8] != -1) {
          // -17 is in the -14..-17 range that is walkable in every tileset.
          tiles[13][11] = -17;
        }
      } else if (id == 43) {
        if (progress >= 39) {
          tiles[15][7] = -123;
        }
      } else if (id == 50) {
        if (rankA >= 4) {
          tiles[6][11] = -2;
        }
      } else if (id == 51) {
        if (rankB >= 1) {
          tiles[6][4] = -2;
        }
      } else if (id == 59) {
        if (rankA >= 7) {
          if (stats[10] < 1) {
            // -5 goes in only while stats[10] is below 1, while 28, walkable in tileset 4, always
            // replaces row 15, column 7 once rankA reaches 7.
            tiles[11][7] = -5;
          }
          tiles[15][7] = 28;
        }
      }
    } catch (Exception ex) {
    } finally {
      // Runs on every path, including after an exception; a stream that openMap never returned
      // stays null and is skipped.
      try {
        if (stream != null) {
          stream.close();
        }
      } catch (Exception ex) {}
    }
  }
}
