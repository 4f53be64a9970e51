import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

public class Effects extends GameMap {

  static Image backgroundImage2;
  static byte activeCount;
  static Image textWinImage;
  static Image coinImage;
  byte difficulty2 = 1;
  byte delay = 0;
  byte baseSpeed = 5;
  // time of the last registered key press
  static long charWidth;
  static byte gameState;
  static byte pendingState;
  static byte actionCode;
  static int eventId;
  static byte codeId;
  /**
   * Three slots for the current chain; 0 marks an empty slot.
   */
  static int[] keyHistory;
  static byte[] counts;
  static byte[] levels;
  static byte phase;
  static byte dirY;
  static byte energy;
  final static byte MAX_DEPTH = 8;
  static int progressMax;
  static int gold2;
  GameCanvas game;
  static boolean loaded;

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
          // Keys 1 to 5 choose kinds 7, 35, 45, 46, 47 for 100 gold each; every key but 1 also
          // needs its enabledFlags entry, and none fires for the stage already current.
          if (key == 1 && stage != 7) {
            actionCode = 1;
            pendingKind = 7;
            gold2 -= 100;
          } else if (key == 2 && enabledFlags[0] && stage != 35) {
            actionCode = 1;
            pendingKind = 35;
            gold2 -= 100;
          } else if (key == 3 && enabledFlags[1] && stage != 45) {
            actionCode = 1;
            pendingKind = 45;
            gold2 -= 100;
          } else if (key == 4 && enabledFlags[2] && stage != 46) {
            actionCode = 1;
            pendingKind = 46;
            gold2 -= 100;
          } else if (key == 5 && enabledFlags[3] && stage != 47) {
            actionCode = 1;
            pendingKind = 47;
            gold2 -= 100;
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
        charWidth = System.currentTimeMillis();

        if (keyHistory[0] != key) {
          keyHistory[0] = key;
        } else if (keyHistory[0] == key) {
          keyHistory[1] = key;
        }
        handleKey2(key);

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
        charWidth = System.currentTimeMillis();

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
            keyHistory[0] = 0;
            keyHistory[0] = 0;
          }
          handleKey2(key);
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
        // Leaving recomputes the player's defense, cooldown and size, size 12 only when
        // extraData[19] is 15.
        player.defense = (byte) (1 + sumStatBonus());
        player.cooldown = (byte) getStatModifier();
        if (extraData[19] == 15) {
          player.size = (byte) 12;
        } else {
          player.size = (byte) 8;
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
          // The six levels together must stay below energy; with energy 4 and levels summing to 4
          // the step is refused.
          if (energy > (levels[0] + levels[1] + levels[2] + levels[3] + levels[4] + levels[5])) {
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
          // frameCounter flips between 0 and 1 and music follows it, 0 meaning off; any other
          // value is left and turns music on.
          if (GameCanvas.frameCounter == 0)
            GameCanvas.frameCounter = 1;
          else if (GameCanvas.frameCounter == 1)
            GameCanvas.frameCounter = 0;

          if (GameCanvas.frameCounter == 0)
            GameCanvas.musicEnabled = false;
          else
            GameCanvas.musicEnabled = true;
        } else if ((GameCanvas.cursorX == 3 && (key == -5 || key == -9)) || key == 4) {
          GameCanvas.cursorX = 3; // 保存光标
          // This leave sequence is repeated in state 39; keep both alike.
          GameCanvas.transitionState = 20;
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
          GameCanvas.transitionState = 20;
          GameCanvas.menuIndex = 0;
          game.clearAll();
        }
      }
    }
  }

  /**
   * Same state test as the free-play branch of handleKey, but without the pendingState check.
   */
  void handleShortcut(int key) {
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
	    g.drawString(getRoleName(codeId), x, y, Graphics.TOP | Graphics.LEFT);

	    // 2. 绘制正文
	    g.setColor(0xffffff); // 默认颜色
	    for (int i = 0; i < lineCount2; i++) {
	      int c = txtIndex + i;
	      // Caller keeps txtIndex + lineCount2 within messages.
	      String line = GameCanvas.messages[c];
	      g.drawString(line, x, y + GameCanvas.lineHeight * (i + 1), Graphics.TOP | Graphics.LEFT);
	    }

	    // 3. 绘制指示器
	    if (codeId < 90) {
	      if (loaded) {
		        if (coinImage != null) {
		          g.drawImage(coinImage, GameCanvas.screenWidth - 54, 5 + GameCanvas.cursorX - 10, Graphics.TOP | Graphics.LEFT);
		        }
	      } else if (coinImage != null) {
	        g.drawImage(coinImage, 0, 5 + GameCanvas.cursorX - 10, Graphics.TOP | Graphics.LEFT);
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
}
