// Excerpt from the Effects class. This part holds the respawnMonsters routine, which fills the
// first free monster slot for the current stage, choosing the monster from a random roll.
// Members used here but declared elsewhere in the class or its base classes:
// GameMap: sprites, stage, progress, rankA, rankB
// GameCanvas: int randomInt(int, int)
public class Effects extends GameMap {
	static byte monsterCount;// 怪物的数量
	static byte activeCount;// 正在存活的怪物数量
	static int timer;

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
				if (sprites[i1].active != 0)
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
}
