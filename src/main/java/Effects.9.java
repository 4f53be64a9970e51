/**
 * Maps the tile under an event to game actions. handleEvent returns nothing; it writes its results
 * into the static fields below and into fields such as pendingKind and tiles, which callers read
 * after the call. Static fields are shared by every instance.
 */
public class Effects extends GameMap {
    static byte difficulty;
    static int eventId;
    static byte gameState;
    static byte phase;
    static byte actionCode;
    static byte animPhase;
    /**
     * One row per maze room (room number minus 1) and four columns by exit side; read only in
     * stage 21.
     */
    byte[][] grid;
    /**
     * This is the current maze room in stage 21, counted from 1. It is per instance, unlike the
     * static fields above.
     */
    byte difficulty2 = 1;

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
                } else if (x == mapMaxX) {
                    side = 3;
                } else if (y == 0) {
                    side = 0;
                } else if (y == mapMaxY) {
                    side = 1;
                }
                // grid has one row per maze room and one column per side: 0 top, 1 bottom, 2 left,
                // 3 right. difficulty2 is 1-based, so room 1 reads row 0. The value read becomes
                // the new room. Any value other than 26 must lie in 1..grid.length, or the next
                // exit throws ArrayIndexOutOfBoundsException. Example: leaving room 1 by x == 0
                // reads grid[0][2].
                difficulty2 = grid[difficulty2 - 1][side];
                // Room 26 is tested before it is ever used as an index, so grid needs no row for
                // it. Reaching it leaves the maze for stage 6. It also sets phase to 3 and both
                // markers to -1 together. difficulty2 is left at 26.
                if (difficulty2 == 26) {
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
                // Each pickup sets difficulty only while its pickedUp slot is 0. The tile is
                // overwritten with -2 below in either case.
                if (x == 9 && y == 48 && pickedUp[6] == 0) {
                    difficulty = 16;
                }
            } else if (stage == 13) {
                if (x == 24 && y == 46 && pickedUp[8] == 0) {
                    difficulty = 17;
                }
            } else if (stage == 15) {
                if (x == 7 && y == 9) {
                    difficulty = 7;
                }
            } else if (stage == 19) {
                if (x == 3 && y == 17 && pickedUp[17] == 0) {
                    difficulty = 19;
                }
            } else if (stage == 20) {
                if (x == 7 && y == 6) {
                    difficulty = 7;
                }
            } else if (stage == 22) {
                if (x == 9 && y == 3 && pickedUp[7] == 0) {
                    difficulty = 14;
                }
            } else if (stage == 23) {
                if (x == 7 && y == 48 && pickedUp[14] == 0) {
                    difficulty = 8;
                }
            } else if (stage == 25) {
                if (x == 1 && y == 43 && pickedUp[15] == 0) {
                    difficulty = 10;
                }
            } else if (stage == 28) {
                if (x == 7 && y == 9) {
                    difficulty = 7;
                }
            } else if (stage == 29) {
                if (x == 40 && y == 48 && pickedUp[16] == 0) {
                    difficulty = 18;
                }
            } else if (stage == 44) {
                // Any mismatch returns before the tile is overwritten and before actionCode is
                // set. So in stage 44 only the tile (6, 7) with flags[13] == -1 and stats[15] == 0
                // is consumed.
                if (x != 6 || y != 7 || flags[13] != -1 || stats[15] != 0) {
                    return;
                }
                difficulty = 6;
            } else if (stage == 50) {
                // Stages 50 and 51 ignore x and y. rankA is only raised to 4 here, never lowered,
                // so a value above 4 is kept.
                difficulty = 5;
                if (rankA < 4) {
                    rankA = 4;
                }
            } else if (stage == 51) {
                difficulty = 5;
                if (rankB < 1) {
                    rankB = 1;
                }
            } else if (stage == 59) {
                if (x == 7 && y == 11 && stats[10] == 0) {
                    difficulty = 11;
                }
            } else if (stage == 60) {
                if (x == 3 && y == 6 && stats[0] == 3) {
                    difficulty = 7;
                } else if (x == 11 && y == 6 && stats[14] == 0) {
                    difficulty = 13;
                }
            }
            // This runs for every stage in this group, including stages with no rule and tiles
            // whose condition failed. Only the stage 44 early return skips it. The touched tile
            // becomes -2, and difficulty keeps its earlier value when nothing above matched. tiles
            // is indexed [y][x].
            tiles[y][x] = -2;
            actionCode = 12;
        } else if (eventType == 104 || eventType == 105) {
            // four floor switches; the gate opens only while all of them are on
            if (eventType == 104) {
                // Code 104 is a switch that is off and 105 one that is on; each touch flips the
                // tile to the other code. A coordinate other than the four listed still flips, but
                // switchesOn does not change. There is no stage check, so this applies wherever
                // these codes appear.
                tiles[y][x] = 105;
                if (x == 5 && y == 1) {
                    switchesOn[0] = true;
                } else if (x == 44 && y == 1) {
                    switchesOn[1] = true;
                } else if (x == 6 && y == 45) {
                    switchesOn[2] = true;
                } else if (x == 43 && y == 45) {
                    switchesOn[3] = true;
                }
            } else {
                tiles[y][x] = 104;
                if (x == 5 && y == 1) {
                    switchesOn[0] = false;
                } else if (x == 44 && y == 1) {
                    switchesOn[1] = false;
                } else if (x == 6 && y == 45) {
                    switchesOn[2] = false;
                } else if (x == 43 && y == 45) {
                    switchesOn[3] = false;
                }
            }
            // This is rechecked after every flip. Turning any one switch off sets the two gate
            // tiles, row 33 at columns 24 and 25, back to -88. progress is set to 23, not raised,
            // each time the set becomes complete.
            if (switchesOn[0] && switchesOn[1] && switchesOn[2] && switchesOn[3]) {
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
            triggerEffect(1, false);
            updateStatus(2);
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
                if (difficulty2 == 9 && x == 7 && y == 7) {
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
                // Sets difficulty 12 and actionCode 40 for this tile with no progress check.
                if (x == 7 && y == 6) {
                    actionCode = 40;
                    difficulty = 12;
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
}
