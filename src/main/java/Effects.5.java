import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Static fields hold story and event state shared across stages. A pending event is queued by
 * setting pendingState to 30 together with eventId.
 */
public class Effects extends GameMap {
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
}
