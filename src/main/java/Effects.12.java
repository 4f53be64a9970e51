/**
 * Per-frame enemy update chosen by sprites[k].category. Categories 0, 1 and 3 end with moveSprite.
 * Category 4 moves itself and returns early. Other categories only get moveSprite.
 */
public class Effects extends GameMap {
	static byte blinkTimer;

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

								// Damage is defense minus cooldown, with a floor of 1, and health
								// is clamped at 0. Defense 5 with cooldown 2 costs 3 health;
								// cooldown 6 still costs 1.
								if (player.cooldown >= sprites[k].defense) {
									player.health--;

									if (player.health < 0) {
										player.health = 0;
									}

								} else {
									player.health -= sprites[k].defense - player.cooldown;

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
					if (Utils.randomInt(0, 10) == 0) {
						sprites[k].posX = (byte) (Utils.randomInt(-4, -1));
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

							if (player.cooldown >= sprites[k].defense) {
								player.health--;

								if (player.health < 0) {
									player.health = 0;
								}

							} else {
								player.health -= sprites[k].defense - player.cooldown;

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
						sprites[k].tileX = Utils.randomInt(48, 176);
						sprites[k].tileY = Utils.randomInt(96, 208);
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
							// Here cooldown at or above defense means no damage at all, with no
							// floor of 1.
							if (player.cooldown < sprites[k].defense) {
								player.health -= sprites[k].defense - player.cooldown;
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
							if (Utils.randomInt(0, 2) == 0 && sprites[k].index != 90) {
								sprites[k].index = 90;
								sprites[k].state = 0;
							} else {
								if (Utils.randomInt(0, 5) == 0) {
									sprites[k].posX = (byte) (Utils.randomInt(-4, -1));
								}
							}
						} else if (sprites[k].type == 112 || sprites[k].type == 113) {
							if (Utils.randomInt(0, 20) == 0 && sprites[k].index != 90) {
								sprites[k].index = 90;
								sprites[k].state = 0;
							} else {
								if (Utils.randomInt(0, 5) == 0) {
									sprites[k].posX = (byte) (Utils.randomInt(-4, -1));
								}
							}
						} else {
							if (Utils.randomInt(0, 10) == 0 && sprites[k].index != 90) {
								sprites[k].index = 90;
								sprites[k].state = 0;
							} else {
								if (Utils.randomInt(0, 5) == 0) {
									sprites[k].posX = (byte) (Utils.randomInt(-4, -1));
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
						sprites[k].posX = (byte) Utils.randomInt(0, 23);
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
					// The sprite is spent on contact: health is set to 0 and updateSprite is
					// called, whether or not blinkTimer let the damage through.
					sprites[k].dying = false;
					sprites[k].health = 0;
					updateSprite(sprites[k]);
				}

			}
			// category 4 sprites move themselves above and skip the common move step
			return;
		}

		moveSprite(sprites[k]);
	}

}
