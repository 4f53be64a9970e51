public class Effects extends GameMap {

    static byte blinkTimer;
    static byte dirY;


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
                    player.cost = -5;
                } else {
                    player.cost = 0;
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

            // This draws the tile at the target before any collision adjustment, so it can show a
            // tile the player never reaches.
            drawSlotFrame(this.tileAt(player.tileX + deltaX, player.tileY + deltaY), this.tileColumn(player.tileX + deltaX), this.tileRow(player.tileY + deltaY));

            // When blockers is non-null, walkability alone decides the move and the box probes
            // below are skipped.
            if ((blockers != null) && !this.isWalkable(player.tileX + deltaX, player.tileY + deltaY)) {
                // step back towards the start until the spot is walkable
                while (true) {
                    if (length == -1) {
                        deltaY++;
                        if (this.isWalkable(player.tileX + deltaX, player.tileY + deltaY) || (deltaY == 0)) {
                            player.tileY = player.tileY + deltaY;
                            moveY = deltaY;
                            break;
                        }
                    } else if (length == -2) {
                        deltaY--;
                        if (this.isWalkable(player.tileX + deltaX, player.tileY + deltaY) || (deltaY == 0)) {
                            player.tileY = player.tileY + deltaY;
                            moveY = deltaY;
                            break;
                        }
                    } else if (length == -3) {
                        deltaX++;
                        if (this.isWalkable(player.tileX + deltaX, player.tileY + deltaY) || (deltaX == 0)) {
                            player.tileX = player.tileX + deltaX;
                            moveX = deltaX;
                            break;
                        }
                    } else if (length == -4) {
                        deltaX--;
                        if (this.isWalkable(player.tileX + deltaX, player.tileY + deltaY) || (deltaX == 0)) {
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

                    boolean ap1 = this.isPathBlocked(player.tileX + deltaX - player.pivotX, player.tileY + deltaY, player);
                    boolean ap2 = this.isPathBlocked(player.tileX + deltaX, player.tileY + deltaY, player);
                    boolean ap3 = this.isPathBlocked(player.tileX + deltaX + player.pivotX, player.tileY + deltaY, player);

                    // When all three probes are true, the pivot cancels and the net step is the
                    // bare distance. For example, deltaY -14 plus pivotY 8 gives a move of -6.
                    if ((ap1 && ap2) && ap3) {
                        player.tileY = player.tileY + deltaY + player.pivotY;
                        moveY = deltaY + player.pivotY;
                    } else if ((ap1 && ap2) || (ap3 && ap2)) {
                        rx = this.tileColumn(player.tileX) * 16 + player.pivotX;
                        deltaX = rx - (int) (player.tileX);
                        moveX = deltaX;
                        player.tileX = rx;
                    } else if (ap1) {
                        rx = (this.tileColumn(player.tileX) - 1) * 16 + player.pivotX;
                        deltaX = rx - (int) (player.tileX);
                        moveX = deltaX;
                        player.tileX = rx;
                    } else if (ap3) {
                        rx = (this.tileColumn(player.tileX) + 1) * 16 + player.pivotX;
                        deltaX = rx - (int) (player.tileX);
                        moveX = deltaX;
                        player.tileX = rx;
                    } else {
                        ry = (this.tileRow(player.tileY) * 16) + player.pivotY + 1;
                        deltaY = ry - (player.tileY);
                        moveY = deltaY;
                        player.tileY = ry;
                    }

                } else if (length == -2) {

                    boolean ap1 = this.isPathBlocked(player.tileX + deltaX - player.pivotX, player.tileY + deltaY, player);
                    boolean ap2 = this.isPathBlocked(player.tileX + deltaX, player.tileY + deltaY, player);
                    boolean ap3 = this.isPathBlocked(player.tileX + deltaX + player.pivotX, player.tileY + deltaY, player);

                    if ((ap1 && ap2) && ap3) {
                        // The pivot is subtracted because it was added into deltaY, leaving the
                        // bare step as the net move.
                        player.tileY = player.tileY + deltaY - player.pivotY;
                        moveY = deltaY - player.pivotY;
                    } else if ((ap1 && ap2) || (ap3 && ap2)) {

                        rx = this.tileColumn(player.tileX) * 16 + player.pivotX;
                        deltaX = rx - (int) (player.tileX);
                        moveX = deltaX;
                        player.tileX = rx;

                    } else if (ap1) {
                        rx = (this.tileColumn(player.tileX) - 1) * 16 + player.pivotX;
                        deltaX = rx - (int) (player.tileX);
                        moveX = deltaX;
                        player.tileX = rx;
                    } else if (ap3) {
                        rx = (this.tileRow(player.tileX) + 1) * 16 + player.pivotX;
                        deltaX = rx - (int) (player.tileX);
                        moveX = deltaX;
                        player.tileX = rx;
                    } else {
                        ry = (this.tileColumn(player.tileY) + 1) * 16 - player.pivotY - 1;
                        deltaY = ry - (player.tileY);
                        moveY = deltaY;
                        player.tileY = ry;
                    }

                } else if (length == -3) {

                    // Horizontal moves probe the target column at -pivotY, the centre and +pivotY.
                    // Any side snap changes Y only.
                    boolean ap1 = this.isPathBlocked(player.tileX + deltaX, player.tileY + deltaY - player.pivotY, player);
                    boolean ap2 = this.isPathBlocked(player.tileX + deltaX, player.tileY + deltaY, player);
                    boolean ap3 = this.isPathBlocked(player.tileX + deltaX, player.tileY + deltaY + player.pivotY, player);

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
                        deltaX = rx - (int) (player.tileX);
                        moveX = deltaX;
                        player.tileX = rx;
                    }

                } else if (length == -4) {

                    boolean ap1 = this.isPathBlocked(player.tileX + deltaX, player.tileY + deltaY - player.pivotY, player);
                    boolean ap2 = this.isPathBlocked(player.tileX + deltaX, player.tileY + deltaY, player);
                    boolean ap3 = this.isPathBlocked(player.tileX + deltaX, player.tileY + deltaY + player.pivotY, player);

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
                        deltaX = rx - (int) (player.tileX);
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
}
