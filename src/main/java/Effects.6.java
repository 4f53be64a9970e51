import javax.microedition.lcdui.Image;

/**
 * Game-state controller layered on GameMap. Most of its state is static, so every instance shares
 * it. updateState runs the step requested in actionCode, once per call.
 */
public class Effects extends GameMap
{
  public Image cursorImage = null;
  static byte activeCount;
  static int spriteIndex;
  static int count;
  static byte gameState;
  static Image altImage;
  static Image textWinImage;
  byte difficulty2 = 1;
  static Image charImage;
  static Image backgroundImage;
  byte lastDir;
  static byte animPhase;
  static Image[] animFrames;
  static Image backgroundImage2;
  static byte dirY;
  static int eventId;
  static byte energy;
  byte delay = 0;
  static byte actionCode;
  byte frameDelay = 5;
  static int cursorIndex;
  static Image fontSheet;
  static byte[] levels;
  static byte phase;
  static byte attackPower;
  byte[] topSlots;
  byte[] bottomSlots;
  static Image coinImage;
  static byte codeId;
  static byte pendingState;
  static byte[] counts;
  static int gold2;
  static byte difficulty;
  static boolean speakerToggle;
  static int bankedGold;
  static Image bgImage;
  static Image barSheet;
  static Image[] eventImages;
  GameCanvas game;
  static final byte MAX_DEPTH = 8;
  static int timer;
  static int lives;
  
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
          syncPlayer(player);redrawAll();
        }else if(actionCode==3){
          barSheet=null;altImage=null;fontSheet=null;textWinImage=null;
          GameCanvas.messages=null;GameCanvas.dirty=true;topSlots=null;bottomSlots=null;
          effectsOn=false;redrawAll();
          // Unlike codes 5 to 8, this draws into graphicsA when flipBuffer is set. Codes 22 and 28
          // follow the same pairing.
          if(flipBuffer)initPanels(graphicsA,graphicsA);
          else initPanels(graphicsB,graphicsB);
          gameState=3;
        }else if(actionCode==4){
        }else if(actionCode==5){
          gameState=5;GameCanvas.frameCounter2=0;GameCanvas.cursorY=0;
          textWinImage=Image.createImage("/res/textWin.png");altImage=Image.createImage("/res/fing.png");
          barSheet=Image.createImage("/res/item.png");fontSheet=Image.createImage("/res/n_0.png");
          if(flipBuffer)drawMinimap(graphicsB,graphicsB);
          else drawMinimap(graphicsA,graphicsA);
        }else if(actionCode==6){
          gameState=6;GameCanvas.frameCounter2=0;GameCanvas.cursorY=0;altImage=Image.createImage("/res/fing.png");
          textWinImage=Image.createImage("/res/textWin.png");
          if(flipBuffer){
            paintPanel(graphicsB,graphicsB);drawItemCount(graphicsB,graphicsB);
          }else{
            paintPanel(graphicsA,graphicsA);drawItemCount(graphicsA,graphicsA);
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
          game.wrapText(GameCanvas.screenWidth,"600",(byte)7);
        }else if(actionCode==9){
        }else if(actionCode==10){
          textWinImage=null;GameCanvas.messages=null;loadAllImages();clearSession();
          syncPlayer(player);redrawAll();
        }else if(actionCode==11){
          loadMap(21);clearSession();syncPlayer(player);loadStage(difficulty2);
        }else if(actionCode==12){
          effectsOn=false;redrawAll();
          // A reward still waiting in difficulty is queued for display through pendingState 40.
          if(difficulty!=0){
            pendingState=40;
          }
          if(gameState==12){
            game.enterMenu();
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
          // 3. Any other level, or lives below the cost, changes nothing and leaves gameState as
          // it was.
          if(counts[4]>=2){
            boolean consumed=false;
          if((counts[4]==2&&lives>=8)){
            lives-=8;consumed=true;
          }else if((counts[4]==3&&lives>=6)){
            lives-=6;consumed=true;
          }else if((counts[4]==4&&lives>=4)){
            lives-=4;consumed=true;
          }else if((counts[4]==5&&lives>=3)){
            lives-=3;consumed=true;
          }
          if(consumed){
            gameState=13;GameCanvas.frameCounter2=0;adjustLevel(lives,true);
          }
          }
        }else if(actionCode==15){
          // The costs here are 8, 6 and 4 for counts[5] levels 3, 4 and 5. Other levels never
          // consume anything.
          if(counts[5]>=3){
            boolean consumed=false;
            if(counts[5]==3&&lives>=8){lives-=8;consumed=true;}
            else if(counts[5]==4&&lives>=6){lives-=6;consumed=true;}
            else if(counts[5]==5&&lives>=4){lives-=4;consumed=true;}
            if(consumed){
              charImage=game.imgEffect2;
              gameState=14;GameCanvas.frameCounter2=0;adjustLevel(lives,true);
            }
          }
        }else if(actionCode==16){
          gameState=11;textWinImage=Image.createImage("/res/textWin.png");
          if(flipBuffer)drawItemPanel(graphicsB,graphicsB);
          else drawItemPanel(graphicsA,graphicsA);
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
                game.wrapText(108,"90"+Integer.toString(topSlots[idx]),(byte)10);
              else
                game.wrapText(108,"9"+Integer.toString(topSlots[idx]),(byte)10);
            }else GameCanvas.messages=null;
          }else{
            idx=GameCanvas.cursorY-9;
            if(bottomSlots[idx]!=-1){
              extraData[19]=bottomSlots[idx];
              if(bottomSlots[idx]<10)
                game.wrapText(108,"90"+Integer.toString(bottomSlots[idx]),(byte)10);
              else
                game.wrapText(108,"9"+Integer.toString(bottomSlots[idx]),(byte)10);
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
            if(si<10)game.wrapText(106,"60"+Integer.toString(si),(byte)9);
            else game.wrapText(106,"6"+Integer.toString(si),(byte)9);
          GameCanvas.messages[0] = flags[topSlots[GameCanvas.cursorY+GameCanvas.menuCount*7]] + " / "+spriteSize(topSlots[GameCanvas.cursorY+GameCanvas.menuCount*7]);
          }
        }else if(actionCode==20){
          // The pending points in levels are paid from energy, added into counts, and then zeroed,
          // so running this code twice does not apply them twice.
          energy-=(levels[0]+levels[1]+levels[2]+levels[3]+levels[4]+levels[5]);
          for(int n2=0;n2<6;n2++){
            counts[n2]=(byte)(counts[n2]+levels[n2]);
            levels[n2]=0;
          }
          // Attack is 7 plus counts[3], capped at 12. counts[3]=3 gives 10, while counts[3]=6
          // would give 13 and is held at 12.
          attackPower=(byte)(7+counts[3]);
          if(attackPower>12)attackPower=12;      
          if(flipBuffer)drawSkillPanel(graphicsB,graphicsB);
          else drawSkillPanel(graphicsA,graphicsA);
          drawSkillIcons(hudGraphics);GameCanvas.dirty=false;
        }else if(actionCode==21){
          if(flipBuffer)drawItemCount(graphicsB,graphicsB);
          else drawItemCount(graphicsA,graphicsA);  
        }else if(actionCode==22){
          barSheet=null;altImage=null;fontSheet=null;textWinImage=null;GameCanvas.messages=null;
          GameCanvas.dirty=true;topSlots=null;effectsOn=false;redrawAll();fontSheet=Image.createImage("/res/n_0.png");
          if(flipBuffer)drawEventPanel(graphicsA,graphicsA);
          else drawEventPanel(graphicsB,graphicsB);
          gameState=12;
        }else if(actionCode==23){
          // A 120x128 box is centred on screen. A width of 176 gives a left edge of 28, and the
          // line count is 128/lineHeight, which is 8 at lineHeight 16.
          game.wrapText(120,"998",(byte)(128/GameCanvas.lineHeight));GameCanvas.panelLeft=(GameCanvas.screenWidth-120)>>1;
          GameCanvas.panelTop=(GameCanvas.screenHeight-128)>>1;gameState=9;
        }else if(actionCode==24){
          saveSettings();GameCanvas.pendingAction=9;GameCanvas.messages = new String[1];
          GameCanvas.messages[0] = "保存完成";textWinImage=Image.createImage("/res/textWin.png");gameState = 15;
        }else if(actionCode==25){
          gameState=0;GameCanvas.cursorX=0;barSheet=null;phase=3; GameCanvas.frameCounter2=0;loadLevel(1);
        }else if(actionCode==26){
          // This branch clears actionCode itself and returns early. That skips the gameState 0
          // cleanup and the reset at the end of the method. The result is encoded in cursorY: 1
          // means already equipped, 2 means not enough gold, 3 means asking to confirm.
          actionCode=0;GameCanvas.labels=new String[2];
          if(extraData[getMapId(GameCanvas.cursorX)]!=0){
            GameCanvas.labels[0]="已经装备";GameCanvas.labels[1]="物品";GameCanvas.cursorY=1;
            return;
          }else{
            // getDelayMs(cursorX) is used as the price and compared with gold2.
            if(getDelayMs(GameCanvas.cursorX)>gold2){
              GameCanvas.labels[0]="金额";GameCanvas.labels[1]="不足";GameCanvas.cursorY=2;
              return;
            }else{GameCanvas.labels[0]="要购买吗？";GameCanvas.labels[1]="1.确定/2.取消";GameCanvas.cursorY=3;
              return;
            }
          }
        }else if(actionCode==27){
          game.wrapText(108,Integer.toString(getSkillId(GameCanvas.cursorX)),(byte)10);
        }else if(actionCode==28){
          GameCanvas.frameCounter2=0;GameCanvas.cursorX=0;GameCanvas.cursorY=0;    
          altImage=game.loadImage("/res/ev.bin",8566);
          textWinImage=Image.createImage("/res/textWin.png");fontSheet=Image.createImage("/res/n_2.png");
          game.wrapText(108,Integer.toString(getSkillId(0)),(byte)10);
          if(flipBuffer)drawShopPanel(graphicsA,graphicsA);
          else drawShopPanel(graphicsB,graphicsB);
          gameState=16;      
        }else if(actionCode==29){
          gameState=0;textWinImage=null;
        }else if(actionCode==30){
          textWinImage=null;coinImage=null;GameCanvas.iconImage=null;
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
          game.wrapText(GameCanvas.screenWidth-26,Integer.toString(eventId),(byte)GameCanvas.menuIndex);
          
          // Switching to actionCode 31 here means the page step further down runs in this same
          // call, so the first page appears at once. actionCode is cleared again at the end of the
          // call.
          speakerToggle=false;phase=2;actionCode=31;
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
          gameState=35;GameCanvas.blinkCounter=0;game.wrapText(GameCanvas.screenWidth,"8",(byte)3);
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
          // show the reward selected by difficulty and apply it
          phase=9;GameCanvas.pendingAction=10;textWinImage=Image.createImage("/res/textWin.png");
          GameCanvas.messages=new String[2];GameCanvas.messages[0]="";GameCanvas.messages[1]="";
          if(difficulty==1||difficulty==2)GameCanvas.messages[0]="[得到金币]";else GameCanvas.messages[0]="[得到物品]";
          GameCanvas.lineCount=2;
          if(difficulty==1){
            GameCanvas.messages[1]=count+"得到金币";gold2+=count;
            if(eventId==410)progress=1;
          }else if(difficulty==2){
            // The amount comes from count, which the event 408 branch set from cursorIndex.
            // cursorIndex is emptied here so the same amount cannot be paid twice.
            GameCanvas.messages[1]=count+"灵魂";cursorIndex=0;gold2+=count;
          }else if(difficulty==3){
            GameCanvas.messages[1]="\u6c34\u725b\u76ae\u9774";stats[3]=1;
          }else if(difficulty==4){
            // Besides the item, difficulty 4 rewrites tile (13,11) and queues pendingState 12.
            GameCanvas.messages[1]="阴文石";stats[8]=1;tiles[13][11]=52;
            pendingState=12;
          }else if(difficulty==5){
            GameCanvas.messages[1]="灵魂的镜子碎片";
            // stats[9] only counts up to 3 shards, and further rewards leave it at 3.
            if(stats[9]<3)stats[9]++;
          }else if(difficulty==6){
            GameCanvas.messages[1]="神圣的符咒";stats[15]=1;
          }else if(difficulty==7){
            GameCanvas.messages[1]="四肉身";stats[0]++;flags[1]++;
          }else if(difficulty==8){
            GameCanvas.messages[1]="击中之戒";extraData[14]=1;
          }else if(difficulty==9){
            GameCanvas.messages[1]="阳文石";stats[7]=1;
          }else if(difficulty==10){
            GameCanvas.messages[1]="士气之戒";extraData[15]=1;
          }else if(difficulty==11){
            GameCanvas.messages[1]="火龙石";stats[10]=1;
          }else if(difficulty==12){
            GameCanvas.messages[1]="万年冰石";stats[11]=1;
          }else if(difficulty==13){
            GameCanvas.messages[1]="\u751f\u9508\u7684\u94a5\u5319";stats[14]=1;
          }else if(difficulty==14){
            GameCanvas.messages[1]="乐士悲剑";extraData[7]=1;
          }else if(difficulty==15){
            GameCanvas.messages[1]="\u55dc\u8840\u5251";extraData[5]=1;
          }else if(difficulty==16){
            GameCanvas.messages[1]="火龙神剑";extraData[6]=1;
          }else if(difficulty==17){
            GameCanvas.messages[1]="帝王宝剑";extraData[8]=1;
          }else if(difficulty==18){
            GameCanvas.messages[1]="\u6cf0\u90c1\u4e38";extraData[16]=1;
          }else if(difficulty==19){
            GameCanvas.messages[1]="\u795e\u79ba\u7075\u4e38";extraData[17]=1;
          }
          // Difficulty 9 is kept after the reward, so actionCode 41 can still see it, clear
          // blockers and animFrames, and return to phase 3. Every other reward clears it here.
          if(difficulty!=9)
            difficulty=0;
        }else if(actionCode==41){
          textWinImage=null;GameCanvas.messages=null;phase=0;gameState=0;
          if(difficulty==9){
            blockers=null;animFrames=null;phase=3;GameCanvas.frameCounter2 = 0;
          }difficulty=0;
        }else if(actionCode==42){
          pendingState=30;eventId=429;GameCanvas.mode=5;progress=17;
        }else if(actionCode==43){
          phase=3;GameCanvas.frameCounter2=0;reloadStage(stage);GameCanvas.pendingAction=20;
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
          // The gold check happens only in actionCode 26. This step subtracts the price and raises
          // the owned count without comparing again.
          gold2-=getDelayMs(GameCanvas.cursorX);extraData[getMapId(GameCanvas.cursorX)]++;    
          GameCanvas.cursorY = 0;GameCanvas.pendingAction=10;
        }else if(actionCode==56){
          phase=5;GameCanvas.frameCounter2 = 0;player.index=26;gameState = 39;GameCanvas.blinkCounter=0;
          drawPowerBar(true,25,9,hudGraphics);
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
        int end=GameCanvas.linePos+GameCanvas.linesPerPage;
        // Once linePos has moved past the last line, the dialogue is over and the branch below
        // runs the event's follow-up instead of another page.
        if(GameCanvas.linePos<=GameCanvas.lineCount-1){
          for(int line=GameCanvas.linePos;line<end&&line<GameCanvas.lineCount;line++){    
            // A line starting with "//" is a speaker marker, not text. The two characters after
            // the slashes are parsed as codeId. If the marker is shorter than four characters or
            // not numeric, an exception is thrown, the catch below swallows it, and actionCode is
            // reset.
            if(GameCanvas.messages[line].startsWith("//")){
              // A marker met after this page already holds text ends the page there, so the next
              // call starts with that marker and its new portrait.
              if(pageStarted)break;
              codeId=(byte)Integer.parseInt(GameCanvas.messages[line].substring(2,4));speakerToggle=!speakerToggle;
              if(codeId<6) {coinImage=game.getPortrait(codeId);
              }else if(codeId==15) {coinImage=game.fontImage;
              }else if(codeId==25||codeId==28||codeId==31||codeId==80) {coinImage=game.tryImage;
              }else{
                coinImage=game.skillIcon;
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
          coinImage=null;textWinImage=null;GameCanvas.iconImage=null;GameCanvas.messages=null;
       // These events call GameCanvas.resetGame() before their own follow-up below. This list is
       // kept apart from the pendingAction 17 list above, and the two differ: 1, 5, 11 and 15
       // appear only there, while 4, 6, 16 and 81 appear only here.
       if(eventId==4||eventId==6||eventId==10||eventId==12||eventId==14||eventId==16||eventId==23||(eventId>=32&&eventId<=37)||(eventId==67)||eventId==51||eventId==52||eventId==59||eventId==60||eventId==63||(eventId>=68&&eventId<=71)||(eventId==81)||eventId==429) GameCanvas.resetGame();    
          if(eventId==1){
            GameCanvas.frameCounter2=0;phase=1;coinImage=game.imgNumbers;
            textWinImage=Image.createImage("/res/textWin.png");eventId=206;
            // Text is wrapped 70 pixels narrower than the screen, to as many lines as fit in
            // screenHeight-16. cursorX becomes the text height plus 18; five lines at lineHeight
            // 16 give 98.
            game.wrapText(GameCanvas.screenWidth-54-16,Integer.toString(eventId),(byte)((GameCanvas.screenHeight-16)/GameCanvas.lineHeight));
            GameCanvas.cursorX=GameCanvas.lineHeight*GameCanvas.lineCount+18;
          }else if(eventId==2){
            GameCanvas.frameCounter2=0;phase=1;coinImage=game.imgPortraitA; 
            textWinImage=Image.createImage("/res/textWin.png");eventId=208;
            game.wrapText(GameCanvas.screenWidth-54-16,Integer.toString(eventId),(byte)((GameCanvas.screenHeight-16)/GameCanvas.lineHeight));
            GameCanvas.cursorX=GameCanvas.lineHeight*GameCanvas.lineCount+18;
          }else if(eventId==3){
            GameCanvas.blinkCounter=0;gameState=33;phase=0;
          }else if(eventId==4){
            pendingState=30;eventId=601;phase=0;GameCanvas.mode=10;
          }else if(eventId==5){
            GameCanvas.frameCounter2=0;phase=1;coinImage=game.imgPortraitB;
            textWinImage=Image.createImage("/res/textWin.png");eventId=207;
            game.wrapText(GameCanvas.screenWidth-54-16,Integer.toString(eventId),(byte)((GameCanvas.screenHeight-16)/GameCanvas.lineHeight));
            GameCanvas.cursorX=GameCanvas.lineHeight*GameCanvas.lineCount+18;
          }else if(eventId==6){
            phase=0;GameCanvas.blinkCounter=29;progress=4;
          }else if(eventId==9){
            GameCanvas.frameCounter2 = 0;phase=3;gameState=0;player.index=1;player.posX=-2;progress=5;
          }else if(eventId==10){
            GameCanvas.frameCounter2 = 0;phase=3;gameState=0;player.index=1;player.posX=-2;progress=6;
          }else if(eventId==11){
            pendingState=30;eventId=602;phase=0;GameCanvas.mode=10;
            flags[0]=-1;flags[1]=0;progress=7;gold2+=1000;
          }else if(eventId==12){
            GameCanvas.frameCounter2 = 0;phase=3;progress=8;gameState=0;player.index=1;player.posX=-2;
            player.tileX = 440;player.tileY = 424;
            syncPlayer(player);redrawAll();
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
            gold2+=1000;
          }else if(eventId==18){
            GameCanvas.frameCounter2=0; phase =3;gameState=0;pendingState=40;GameCanvas.mode=5;
            difficulty=3;progress=22;blockers=null;animFrames=null;
          }else if(eventId==23){
            phase =3;GameCanvas.frameCounter2=0;GameCanvas.mode=5;blockers=null;animFrames=null;
            pendingState=40;difficulty=1;count=1000;
          }else if(eventId==24){
            pendingState=10;mapData=51;phase=0;
          }else if(eventId==32){
            flags[13]=0;pendingState=30;eventId=614;phase=0;GameCanvas.mode=5;
          }else if(eventId==33){
            phase=0;flags[13]=-1;
          }else if(eventId==35){
            flags[15]=0;pendingState=30;eventId=616;phase=0;GameCanvas.mode=5;
          }else if(eventId==36||eventId==67){
            phase=0;pendingState=40;difficulty=1;count=1000;flags[15]=-1;
            blockers=null;animFrames=null;
          }else if(eventId==37){
            phase=0;pendingState=30;
            eventId=615;flags[14]=0;
          }else if(eventId==38){
            phase=0;pendingState=1;mapData=13;player.index=3;player.posX=-4;    
          }else if(eventId==40){
            phase=0;gameState=0;rankA=1;    
          }else if(eventId==44){
            flags[6]=0;pendingState=30;eventId=607;phase=0;GameCanvas.mode=5;    
          }else if(eventId==45){
            // The payout is 100 per point held in stats[4], so 7 points give 700. stats[4] is then
            // zeroed so the same points cannot be cashed again. Events 57 and 442 follow the same
            // rule with stats[6] and stats[5].
            phase=0;pendingState=40;difficulty=1;count=(stats[4]*100);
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
            difficulty=4;pendingState=40;flags[8]=-1;phase=0;    
          }else if(eventId==56){
            phase=0;pendingState=30;eventId=610;GameCanvas.mode=5;flags[9]=0;    
          }else if(eventId==57){
            phase=0;pendingState=40;difficulty=1;count=(stats[6]*100);
            stats[6]=0;
          }else if(eventId==62){
            tiles[15][7]=-123;pendingState=12;phase=3;GameCanvas.frameCounter2 = 0;    
          }else if(eventId==63){
            phase=0;pendingState=40;difficulty=9;flags[7]=-1;    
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
            mapData=46;pendingState=1;
          }else if(eventId==72){
            phase=0;pendingState=40;difficulty=1;count=100;progress=63;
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
            phase=0;GameCanvas.blinkCounter=0;prepareStage(stage);gameState=46;
          }else if(eventId==82){
            phase=0;GameCanvas.blinkCounter=0;GameCanvas.pendingAction=8;progress=83;gameState=48;
            eventImages=null;eventImages=new Image[4];eventImages[0] = game.loadImage("/res/ev.bin",1524);
            eventImages[1] = game.imgEffect7;
            eventImages[2] = game.imgEffect8;
            eventImages[3] = game.imgEffect9;
          }else if(eventId==83){
            phase=0;GameCanvas.blinkCounter=0;GameCanvas.cursorX=3;GameCanvas.panelOffset=24;GameCanvas.menuIndex=0;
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
              phase=0;pendingState=40;difficulty=15;
            }else if(eventId==408){
              phase =0;
              if(GameCanvas.key==1){
              // A reward is paid only when cursorIndex holds a positive amount. Otherwise dialogue
              // 417 follows.
              if(cursorIndex>0){
                pendingState=40;difficulty=2;count=cursorIndex;  
              }else{pendingState=30;eventId=417;
              }            
              }else if(GameCanvas.key==2){
                gameState=0;    
              }
            }else if(eventId==410){
              phase=0;pendingState=40;difficulty=1;count=100;
            }else if(eventId==411){
              phase=0;
            }else if(eventId==414){
              phase=0;pendingState=30;
              if(GameCanvas.key==1){
              // With less than 100 gold nothing moves, and event 415 follows.
              if(gold2<100){eventId=415;}
              else{        
                // Each deposit moves 100 from gold2 to bankedGold. Once bankedGold reaches 1000, a
                // random roll returning 0 leads to event 407, whose reward is difficulty 15.
                gold2-=100;bankedGold+=100;
                if(bankedGold>=1000&&GameCanvas.randomInt(0,5)==0)eventId=407;else eventId=411;
              }    
              }else if(GameCanvas.key==2){
                eventId=412;
              }
            }else if(eventId==418){
              phase=0;
              if(GameCanvas.key==1){
              if(gold2<100){pendingState=30;eventId=419;}    
              else if(charFlags[0]){
                textWinImage=Image.createImage("/res/textWin.png");
                // phase 10 keeps eventImages alive when gameState returns to 0 while this second
                // text is shown.
                game.wrapText(GameCanvas.screenWidth,"420",(byte)GameCanvas.menuIndex);phase=10;    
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
              phase=0;pendingState=40;difficulty=5;
            }else if(eventId==439){
              phase=0;pendingState=30;
              // Only key 3 accepts. Any other key, including 1 and 2, takes the refusal path.
              if(GameCanvas.key==3){
                eventId=440;flags[5]=-1;
              }else{
                eventId=441;flags[5]=-2;
              }
            }else if(eventId==440){
              phase=0;pendingState=40;difficulty=1;count=1000;
            }else if(eventId==442){
              phase=0;pendingState=40;difficulty=1;count=(stats[5]*100);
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
  
}
