public class Effects extends GameMap {

	static byte activeCount;
	static boolean finished;
	static byte dirX;
	static byte attackPower;
	static int gold;
	static int lives;
	static int progress2;
	static int progressMax;
	static int cursorIndex;
	static byte energy;
	static int timer;
	byte delay = 0;
	byte frameDelay = 5;
	static byte blinkTimer;
	static int eventId;
	static byte phase;
	static byte actionCode;
	static byte pendingState;

	/**
	 * With reset, lives is set rather than added to. Lives never exceed 8.
	 */
	void adjustLevel(int amount, boolean reset) {
		if (reset) lives = amount;
		else lives += amount;
		if (lives > 8) lives = 8;

		drawSecondaryBar(true, screenWidth - 48 + 1, 9, hudGraphics);

		// A failure drawing the skill icons is ignored, so the level change still holds.
		try {
			drawSkillIcons(hudGraphics);
		} catch (Exception e) {
		}
	}

	void addEnergy(int amount) {
		// Health rises only while below attackPower, and is clamped there.
		if (player.health < attackPower) {
			player.health += amount;
			if (player.health > attackPower) player.health = attackPower;
		}
		drawPowerBar(true, 25, 9, hudGraphics);
	}

	void updateState(UnitStats u) {
		cursorIndex += u.damage / 2;
		if (extraData[18] == 5) {
			if (GameEngineHolder.randomInt(0, 2) == 0) addEnergy(1);
		} else {
			if (extraData[18] == 7 && GameEngineHolder.randomInt(0, 2) == 0) adjustLevel(1, false);
		}

		// Damage fills progress2 only while the sum stays below progressMax. Reaching it levels up
		// and drops the leftover, since progress2 restarts at 0.
		if (progress2 + u.damage < progressMax) {
			progress2 += u.damage;
			// Every 60 points of dealt damage restore one health.
			dirX += u.damage;
			if (dirX > 60) {
				addEnergy(1);
				dirX = 0;
			}
		} else {
			progress2 = 0;
			gold++;
			energy++;
			// gold is checked after its increment: progressMax doubles through the seventh
			// level-up (100 → 200), then grows by half (100 → 150).
			if (gold < 8) progressMax *= 2;
			else progressMax += progressMax / 2;
			blinkTimer = 0;
			// Adding attackPower fills health to its cap.
			addEnergy(attackPower);
			actionCode = 60;
		}
		drawHealthBar();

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
				GameEngineHolder.frameCounter2 = 0;
			}
		} else if (stage == 16) {
			if (u.type == 14) {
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
				GameEngineHolder.mode = 10;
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
				GameEngineHolder.frameCounter2 = 0;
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
					GameEngineHolder.mode = 10;
					pendingState = 30;
					eventId = 62;
					progress = 39;
				}
			}
		} else if (stage == 32) {
			if (u.visible) {
				rankA = 5;
				GameEngineHolder.mode = 12;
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
				GameEngineHolder.frameCounter2 = 0;
			}
		} else if (stage == 62) {
			if (u.visible) actionCode = 63;
		}

		// Cleared last so the visible checks above fire once for this unit.
		if (u.visible) u.visible = false;
	}

	/**
	 * Marks the unit dead before updateState. activeCount never drops below zero.
	 */
	void updateSprite(UnitStats u) {
		u.index = 100;
		u.state = 0;
		u.health = 0;
		if (activeCount > 0) activeCount--;
		updateState(u);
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
		int steps = 1, stepDelta = -1, stepsTaken = 0;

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
					bit0 = isPathBlocked(u.tileX + dx - u.pivotX, u.tileY + dy, u);
					bit1 = isPathBlocked(u.tileX + dx, u.tileY + dy, u);
					bit2 = isPathBlocked(u.tileX + dx + u.pivotX, u.tileY + dy, u);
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
					bit0 = isPathBlocked(u.tileX + dx - u.pivotX, u.tileY + dy, u);
					bit1 = isPathBlocked(u.tileX + dx, u.tileY + dy, u);
					bit2 = isPathBlocked(u.tileX + dx + u.pivotX, u.tileY + dy, u);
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
					bit0 = isPathBlocked(u.tileX + dx, u.tileY + dy - u.pivotY, u);
					bit1 = isPathBlocked(u.tileX + dx, u.tileY + dy, u);
					bit2 = isPathBlocked(u.tileX + dx, u.tileY + dy + u.pivotY, u);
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
					bit0 = isPathBlocked(u.tileX + dx, u.tileY + dy - u.pivotY, u);
					bit1 = isPathBlocked(u.tileX + dx, u.tileY + dy, u);
					bit2 = isPathBlocked(u.tileX + dx, u.tileY + dy + u.pivotY, u);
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
}
