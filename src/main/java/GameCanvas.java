import com.nokia.mid.ui.FullCanvas;

import java.io.InputStream;
import java.util.Random;
import java.util.Timer;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Player;
import javax.microedition.rms.RecordStore;

public class GameCanvas extends FullCanvas implements Runnable
{
    GameTickTask timerTask;
    Timer timer;
	Xiah midlet;
	Effects controller;
	Graphics currentGraphics;
	
	//图片
    public static Image imgNumbers;
	public static Image imgIcon1;
	public static Image imgIcon2;
	public static Image menuImage;
	public static Image fontImage;
	public static Image sharedImage;
	public static Image imgIcon3;
	public static Image tryImage;
	public static Image imgEffect0;
	public static Image imgEffect1;
	public static Image imgEffect2;
	public static Image imgEffect3;
	public static Image imgEffect4;
	public static Image imgEffect5;
	public static Image imgEffect6;
	public static Image imgEffect7;
	public static Image imgEffect8;
	public static Image imgEffect9;
	public static Image imgEffect10;
	public static Image imgEffect11;
	public static Image imgEffect12;
	public static Image cursorImage;
	public static Image imgHero;
	public static Image imgPowerFull;
	public static Image imgDigits;
	public static Image imgArrow;

	
	//声明全局变量
	static int frameCounter;
	static boolean running = true;
	static boolean paused = false;
	static int pendingAction = -1;
	static int currentState = -1;
	static Random random;
	static String[] messages;
	static String[] labels;
	static int lineCount;
	static int linePos;
	static int stepCount;
	static byte phase;
	static int screenWidth;
    static int screenHeight;
	static int centerX;
	static int centerY;
	static final int panelWidth = 120;
	static final int panelHeight = 128;
    static int panelLeft;
    static int panelTop;
	static int boxX;
	static int boxY;
	static int lineHeight;
	static int charWidth;
	static long frameDelay;
	static boolean loaded;
	static int key=0x3E8;
	static long lastTick;
	static int frameCounter2;
	static int blinkCounter;
	static byte mode;
	static int tickCount;
	static boolean animating;
	static boolean active;
	static int menuIndex;
	static int cursorX;
	static int cursorY;
	static int menuCount;
	static boolean dirty;
	static Thread loaderThread;
	static int loadStep;
	static int actionCode;
	//声明图片 
	 static Image iconImage;
	 Image currentImage = null;
	 Image imgPrev1;
	 Image imgPrev2;
	 Image imgPrev3;
	 Image imgPrev4;
	 Image imgPrev5;
	 Image imgPrev6;
	 Image imgPrev0;
	 Image thumbImage;
	 Image imgSide;
	 Image imgFrame;
     static boolean fastDevice;
     int resourceStep=0;
     InputStream streamCh = null;
     InputStream streamEffect = null;
     InputStream streamEv = null;
     byte[]bytesCh;
     byte[]bytesEffect;
     byte[]bytesEv;
     Image imgMon1;
     Image imgMon2;
     Image imgMon3;
     Image imgMon4;
     Image imgMon5;
     Image imgMon6;
     Image imgMon7;
     Image imgMon8;
     Image imgMon9;
     Image imgMon10;
     Image imgMon11;
     Image imgMon12;
     Image imgMon13;
     Image imgMon14;
     Image imgMon15;
     Image imgMon16;
   
     Image imgMe;
     Image imgWindow;
     boolean mainImagesLoaded = false;
    Image imgWall;
    Image imgBorder;
    Image imgTitle;
    Image currentImage2;
    Image imgBottom;
    Image backImage;
    Image imgMisc;
    
    InputStream resourceStream = null;
    boolean dataError = false;
    int loadStep2 = 0;
    boolean loadFinished = false;
    int errorCount = 0;
    Image frameImage = null;
    Image imgLogo0 = null;
    Image bufferImage = null;
    public int logoLoaded= 0;
    public int logoPhase = 0;
    public int fadeLevel = 0;
    byte soundMode =2;
    int loadProgress = 0;
    public static Font defaultFont = null;
	/**
	 * Keypad codes equal the ASCII values of '0' to '9', '*' and '#'. Negative codes are the soft,
	 * fire and direction keys.
	 */
	public static final int KEY_NUM0 = 48;              // 按键常量
	public static final int KEY_NUM1 = 49;
	public static final int KEY_NUM2 = 50;
	public static final int KEY_NUM3 = 51;
	public static final int KEY_NUM4 = 52;
	public static final int KEY_NUM5 = 53;
	public static final int KEY_NUM6 = 54;
	public static final int KEY_NUM7 = 55;
	public static final int KEY_NUM8 = 56;
	public static final int KEY_NUM9 = 57;
	public static final int KEY_STAR = 42;
	public static final int KEY_POUND = 35;
	public static final int keyFire = -5; 
	public static final int leftSoftKey = -6; 
	public static final int rightSoftKey = -7; 
	public static final int keyUp = -1; 
	public static final int keyDown = -2; 
	public static final int  keyLeft = -3; 
	public static final int  keyRight = -4; 
	class Dialog
	{
		String text = null;
		int id = 0;
	}
	/**
	 * This is a fixed table of 211 slots. Ids outside 0 to 210 do not fit.
	 */
	Dialog[] dialogs = new Dialog[211];
	//声明声音播放器
	public static boolean musicEnabled =true;
	public int volume = 3;
	public static Player player = null;
	InputStream dataStream;
	boolean vibrate = true;
	int level = 1;
	int lives = 1;
	String lastTrack = null;
    GameCanvas(Xiah midlet) {
        this.midlet = midlet;
        screenWidth = getWidth();
        screenHeight = getHeight();
        centerX = screenWidth >> 1;
        centerY = screenHeight >> 1;
        // 120 and 128 are panelWidth and panelHeight, so this centres the options panel. Example:
        // a 176x208 screen gives boxX=28 and boxY=40.
        boxX = (screenWidth - 120) >> 1;
        boxY = (screenHeight - 128) >> 1;
        Font f = Font.getDefaultFont();
        lineHeight = f.getHeight() + 2;
        // The width of one CJK glyph is used as the character width.
        charWidth = f.stringWidth("啊");
        // The two clock reads have no work between them, so this test checks only how coarse the
        // clock is.
        long t0 = System.currentTimeMillis();
        if (System.currentTimeMillis() - t0 < 30)
          fastDevice = true;
        // Each store is created if absent and closed at once. Failures are ignored, so startup
        // goes on even when record storage is unavailable.
        try
        {
          RecordStore.openRecordStore("set", true).closeRecordStore();
          RecordStore.openRecordStore("data", true).closeRecordStore();
          RecordStore.openRecordStore("point", true).closeRecordStore();
          RecordStore.openRecordStore("item", true).closeRecordStore();
          RecordStore.openRecordStore("quest", true).closeRecordStore();
        } catch (Exception ignored) {
        }
        //游戏开启定时器
        startTimer(1500, 1500);
        loadEffects();
        loadDialogs();
        random = new Random();
        loaderThread = new Thread(this);
        loaderThread.start();
        lastTick = System.currentTimeMillis();
        
    }
    protected void hideNotify() {}
    
    protected void showNotify() {}
    
    /**
     * Draws at the origin, so the caller translates to the panel position first. The border is two
     * pixels thick, with a highlight line inside it.
     */
    void drawPanel(Graphics g)
    {
      g.setColor(11965013);
      g.fillRect(0, 0, panelWidth, panelHeight);

      g.setColor(0);
      g.drawRect(0, 0, panelWidth - 1, panelHeight - 1);
      g.drawRect(1, 1, panelWidth - 3, panelHeight - 3);
      g.setColor(7162197);
      g.drawLine(2, 2, panelWidth - 3, 2);
    }
    /**
     * resetGame runs first, while the GameMap data still exists. Afterwards the shared map
     * buffers, graphics and sheets are dropped so gc can reclaim them. controller is cleared, and
     * actionCode 30 builds a new one.
     */
    void clearAll()
    {
      System.out.println("del all thing");
      resetGame();
      GameMap.player = null;
      GameMap.blockers = null;
      GameMap.sprites = null;
      GameMap.flags = null;
      GameMap.stats = null;
      GameMap.extraData = null;
      GameMap.enabledFlags = null;
      GameMap.tiles = null;
      
      GameMap.forBufferA = null;
      GameMap.doBufferB = null;
      GameMap.ifHudBuffer = null;
      
      GameMap.graphicsA = null;
      GameMap.graphicsB = null;
      GameMap.hudGraphics = null;
      
      GameMap.spriteSheet = null;
      GameMap.tileSheet = null;
      controller=null;
      System.gc();
    }
    /**
     * Maps an index 0 to 7 to a shared image. Any other value gives null.
     */
    public Image drawDo(int which)
    {
      if (which == 0) {
        return imgNumbers;
      }
      if (which == 1) {
        return imgIcon1;
      }
      if (which == 2) {
        return imgIcon2;
      }
      if (which == 3) {
        return menuImage;
      }
      if (which == 4) {
        return fontImage;
      }
      if (which == 5) {
        return sharedImage;
      }
      if (which == 6) {
        return imgIcon3;
      }
      if (which == 7) {
          return tryImage;
        }
      return null;
    }
    /**
     * Reads one image entry at byte position index of the named bundle. Every entry is a 4-byte
     * big-endian length followed by that many bytes of encoded image data. Any exception is
     * printed and null is returned, so every caller stores null for a missing entry.
     */
    public Image loadImage(String path, int index)
    {
		 byte []paraString = null;
		 int scalex;
		 byte[] offset;
        try {
        	if (path.equals("/res/ch.bin")) {
        		paraString = bytesCh;
        	  }
        	if (path.equals("/res/effect.bin")) {
        		paraString = bytesEffect;
        	  } else if (path.equals("/res/ev.bin")) {
          		paraString = bytesEv;
			} else if (!path.equals("/res/m1.bin") && !path.equals("/res/m2.bin"))
          {
            // Each call opens the resource again and skips straight to the entry, so the offsets
            // are absolute positions within the file.
            InputStream localInputStream = getClass().getResourceAsStream(path);
            localInputStream.skip(index);
            int i = (localInputStream.read() & 0xFF) << 24 |
              (localInputStream.read() & 0xFF) << 16 |
              (localInputStream.read() & 0xFF) << 8 |
              localInputStream.read() & 0xFF;
            paraString = new byte[i];
            localInputStream.read(paraString, 0, paraString.length);
            localInputStream.close();
            localInputStream = null;
            return Image.createImage(paraString, 0, i);
          }
          
          // 4-byte big-endian length, followed by the image data
       	  scalex = (paraString[index + 0] & 0xFF) << 24 |
            	  		  (paraString[index + 1] & 0xFF) << 16 |
            	  		  (paraString[index + 2] & 0xFF) << 8 |
            	  		  paraString[index + 3] & 0xFF;
          offset = copyBytes(paraString, index, scalex);
          paraString = null;
          System.gc();
        } catch (Exception localException)
        {
          localException.printStackTrace();

          System.gc();
          return null;
        }
        return Image.createImage(offset, 0, scalex);
    }
  
    /**
     * The 4-byte length header is skipped, so result holds only the image data. The buffer must
     * hold at least offset+4+i bytes, or this throws an index exception.
     */
    byte[] copyBytes(byte[] buffer, int offset, int i) {
        byte[] result = new byte[i];
        offset += 4;
        for (int count = 0; count < result.length; count++) {
          result[count] = buffer[offset];
          offset++;
        }
        if (result != null) {
          return result;
        }
        return null;
    }
    /**
     * MixImage_1.dat is a run of images packed back to back. The slices end at 2552+691=3243,
     * which exactly fills the buffer. Any failure sets dataError.
     */
    void loadMainImages()
    {
      try {
        resourceStream = getClass().getResourceAsStream("/res/MixImage_1.dat");
        byte[] buffer = new byte[3243];
        resourceStream.read(buffer);
        resourceStream.close();
        imgWall = Image.createImage(buffer, 0, 280);
        // imgBorder and imgMe are created only on the first successful call. Repeat calls rebuild
        // the other images but keep these two.
        if (!mainImagesLoaded)
            imgBorder = Image.createImage(buffer, 280, 238);
        imgTitle = Image.createImage(buffer, 518, 377);
        currentImage2 = Image.createImage(buffer, 895, 305);
        imgBottom = Image.createImage(buffer, 1200, 676);
        backImage = Image.createImage(buffer, 1876, 676);
        imgMisc = Image.createImage(buffer, 2552, 691);
        buffer = null;
        cursorImage = Image.createImage("/res/power_0.png");
        imgHero = Image.createImage("/res/hero_.png");
        imgPowerFull = Image.createImage("/res/power_1.png");
        imgDigits = Image.createImage("/res/n_2.png");
        imgArrow = Image.createImage("/res/arr.png");
        imgWindow = Image.createImage("/res/textWin.png");
        if (!mainImagesLoaded) {
        	imgMe = Image.createImage("/res/me_2.png");
        }
        mainImagesLoaded = true;
      } catch (Exception ex) {
    	  System.out.println(ex);
        dataError = true;
      } finally {
      
          try {
            if (resourceStream != null)
              resourceStream.close();
          } catch (Exception localException1) {
          }
      }
    }
   
    /**
     * A staged loader that does one step per call and then returns, so the caller can repaint
     * between steps. loadProgress runs 0 to 6. Any stage that throws sets dataError and leaves
     * loadProgress unchanged.
     */
    void loadResources()
    {
      try
      {
        if (loadProgress == 0)
        {
        	
            streamCh = getClass().getResourceAsStream("/res/ch.bin");
            bytesCh = new byte[6501];//将流数据复制到数组里
            streamCh.read(bytesCh, 0, bytesCh.length);
            streamCh.close();
            streamCh = null;
            imgNumbers = loadImage("/res/ch.bin", 5439);
            imgIcon1 = loadImage("/res/ch.bin", 4597);
            imgIcon2 = loadImage("/res/ch.bin", 3678);
            menuImage = loadImage("/res/ch.bin", 2745);
            fontImage = loadImage("/res/ch.bin", 1739);
            sharedImage = loadImage("/res/ch.bin", 623);
            imgIcon3 = loadImage("/res/ch.bin", 337);
            tryImage = loadImage("/res/ch.bin", 0);
            bytesCh= null;
            loadProgress = 1;
            System.gc();
            return;
        }
        if (loadProgress == 1)
        {
        	 // The stream and bytesEffect are kept alive past this stage on purpose. Stages 2 and
        	 // 3 still slice imgEffect6 to imgEffect12 out of them, and only stage 3 closes and
        	 // drops them.
        	 streamEffect = getClass().getResourceAsStream("/res/effect.bin");
             bytesEffect = new byte[9578];//将流数据复制到数组里
             streamEffect.read(bytesEffect, 0, bytesEffect.length);
             imgEffect0 = loadImage("/res/effect.bin", 7331);
             imgEffect1 = loadImage("/res/effect.bin", 4137);
             imgEffect2 = loadImage("/res/effect.bin", 2529);
             imgEffect3 = loadImage("/res/effect.bin", 2226);
             imgEffect4 = loadImage("/res/effect.bin", 1864);
             imgEffect5 = loadImage("/res/effect.bin", 1569);
         
            loadProgress = 2;
            System.gc();
            return;
          }
        	
        if (loadProgress == 2)
        {
        	 
        	streamEv = getClass().getResourceAsStream("/res/ev.bin");
            bytesEv= new byte[14719];//将流数据复制到数组里
            streamEv.read(bytesEv, 0, bytesEv.length);
            streamEv.close();
            streamEv = null;
            
            // These images come from effect.bin, not from the ev.bin bytes read just above.
            imgEffect6 = loadImage("/res/effect.bin", 1390);
            imgEffect7 = loadImage("/res/effect.bin", 1129);
            imgEffect8 = loadImage("/res/effect.bin", 745);
            imgEffect9 = loadImage("/res/effect.bin", 531);
            imgEffect10 = loadImage("/res/effect.bin", 390);
            imgEffect11 = loadImage("/res/effect.bin", 198);
			loadProgress = 3;
            System.gc();
            return;
            
        }
        if (loadProgress == 3)
        {
        	 
            imgEffect12 = loadImage("/res/effect.bin", 0);
            streamEffect.close();
            streamEffect = null;
            bytesEffect = null;
			loadProgress = 4;
            System.gc();
            return;
            
          }
        // Each offset here is the previous offset plus the previous length. For example, 0+514=514
        // and 514+654=1168. Changing one length shifts every later entry.
        if (loadProgress == 4)
        {
          try {
            resourceStream = getClass().getResourceAsStream("/res/mon.dat");
            byte[] buffer = new byte[17390];
            resourceStream.read(buffer);
            resourceStream.close();
            imgMon1 = Image.createImage(buffer, 0, 514);
            imgMon2 = Image.createImage(buffer, 514, 654);
            imgMon3= Image.createImage(buffer, 1168, 579);
            imgMon4= Image.createImage(buffer, 1747, 418);
            imgMon5= Image.createImage(buffer, 2165, 650);
            imgMon6= Image.createImage(buffer, 2815, 671);
            imgMon7= Image.createImage(buffer, 3486, 645);
            imgMon8= Image.createImage(buffer, 4131, 820);
            imgMon9= Image.createImage(buffer, 4951, 412);
            imgMon10= Image.createImage(buffer, 5363, 772);
            imgMon11= Image.createImage(buffer, 6135, 918);
            imgMon12= Image.createImage(buffer, 7053, 1029);
            imgMon13= Image.createImage(buffer, 8082, 469);
            imgMon14= Image.createImage(buffer, 8551, 298);
            imgMon15= Image.createImage(buffer, 8849, 1280);
            imgMon16= Image.createImage(buffer, 10129, 404);
           
            buffer = null;
          } catch (Exception ex) {
        	  System.out.println(ex);
          } finally {
        
              try {
                if (resourceStream != null)
                  resourceStream.close();
              } catch (Exception localException2)
              {
              }
          }
		loadProgress = 5;
        System.gc();
        return;
      }
        if (loadProgress == 5)
        {
            loadMainImages();
            loadProgress = 6;
            System.gc();
            return;
            
          }
      } catch (Exception ex) {
    	  ex.printStackTrace();
        dataError = true;
      }
    }
    //绘制开始界面
    void drawTitle()
    {
      fillScreen(currentGraphics, 16777215);
      int i;
      // Tiles are 10 pixels wide, and the +1 covers the remainder. Example: a width of 176 draws
      // 18 tiles, reaching 180.
      for (i = 0; i < screenWidth / 10 + 1; i++) {
        // The wall is centred as if it were 320 pixels tall, so the offset is negative on shorter
        // screens. Anchor 20 is TOP|LEFT.
        currentGraphics.drawImage(imgWall, i * 10, -(320 - screenHeight) / 2, 20);
      }
      // Anchor 17 is TOP|HCENTER.
      currentGraphics.drawImage(imgTitle, centerX + 30, (screenHeight - 94) / 2, 17);
      currentGraphics.drawImage(imgMe, centerX, centerY-30, 17);
    }
    //绘制游戏背景
    void drawBackground()
    {
      fillScreen(currentGraphics, 2359296);
      currentGraphics.drawImage(currentImage2, 5, 5, 20);
      // Anchor 40 is BOTTOM|RIGHT, so this image sits in the bottom-right corner.
      currentGraphics.drawImage(imgBottom, screenWidth, screenHeight, 40);
    }
    //绘制主菜单
    void drawMenu()
    {
      drawBackground();
      // Five 23-pixel rows are drawn 25 pixels apart. The block is 4*25+23 = 123 pixels tall,
      // hence the 123 in the centring.
      drawClippedImage((screenWidth - 116) / 2, (screenHeight - 123) / 2, backImage, 0, 0, 116, 23, 0, currentGraphics);
      drawClippedImage((screenWidth - 116) / 2, (screenHeight - 123) / 2 + 25, backImage, 0, 23, 116, 23, 0, currentGraphics);
      drawClippedImage((screenWidth - 116) / 2, (screenHeight - 123) / 2 + 50, backImage, 0, 46, 116, 23, 0, currentGraphics);
      drawClippedImage((screenWidth - 116) / 2, (screenHeight - 123) / 2 + 75, backImage, 0, 69, 116, 23, 0, currentGraphics);
      drawClippedImage((screenWidth - 116) / 2, (screenHeight - 123) / 2 + 100, backImage, 0, 92, 116, 23, 0, currentGraphics);
    }
    //绘制设置界面
    void drawOptions()
    {
      drawBackground();
      // Everything below is drawn relative to the panel. The reverse translate at the end must
      // stay paired with this one.
      currentGraphics.translate(boxX, boxY);
      drawPanel(currentGraphics);
      currentGraphics.drawImage(imgHero, 52, 55, 20);
      drawOutlinedText(currentGraphics, "声音", 5, 72, 20, 16777215, 16711680);
      drawOutlinedText(currentGraphics, "速度", 86, 72, 20, 16777215, 16711680);
      drawOutlinedText(currentGraphics, "退出", 51, 104, 20, 16777215, 16711680);
      drawRowB(currentGraphics, imgPowerFull, 87, 62, 4, 0);
      drawClippedImage(54, 89, imgArrow, 12, 0, 12, 12, 0, currentGraphics);
      drawClippedImage(36, 64, imgArrow, 24, 0, 13, 13, 0, currentGraphics);
      drawClippedImage(71, 64, imgArrow, 37, 0, 13, 13, 0, currentGraphics);
      drawNumberLeftScaled(8, 58, 89, 5, 7, currentGraphics, imgDigits, 0);
      drawNumberLeftScaled(4, 45, 67, 5, 7, currentGraphics, imgDigits, 0);
      drawNumberLeftScaled(6, 72, 67, 5, 7, currentGraphics, imgDigits, 0);
      currentGraphics.translate(-boxX, -boxY);
    }
    
    //绘制HUD图标界面
    void drawHud() {
      fillScreen(currentGraphics, 0);
      // The screen is split into six columns, and (i>>1) is the centre of each. Example: a width
      // of 176 gives columns 29 pixels wide.
      int i = screenWidth / 6;
      currentGraphics.drawImage(sharedImage, i * 1 + (i >> 1) - 27, 0, 20);
      currentGraphics.drawImage(imgIcon2, (i >> 1) - 34, 0, 20);
      currentGraphics.drawImage(menuImage, i * 2 + (i >> 1) - 20, 0, 20);
      currentGraphics.drawImage(fontImage, i * 3 + (i >> 1) - 20, 0, 20);
      currentGraphics.drawImage(imgIcon1, i * 4 + (i >> 1) - 24, 0, 20);
      currentGraphics.drawImage(imgNumbers, i * 5 + (i >> 1) - 17, 0, 20);
      drawWindow(screenWidth, screenHeight - 89, 0,   89, currentGraphics, null, imgWindow);
      currentImage = imgIcon2;
    }
    
    /**
     * Preview images and messages are dropped before the branch, so each action starts without
     * them. Exceptions are swallowed, so a failing action leaves partial state.
     */
    void doAction()
    {
      try {
        if (actionCode == 30)
        {
         }
        currentImage = null;
        imgPrev1 = null;
        imgPrev2 = null;
        imgPrev3 = null;
        imgPrev4 = null;
        imgPrev5 = null;
        imgPrev6 = null;

        messages = null;
        System.gc();
        if (actionCode == 0)
        {
          resetGame();
        }
        else if (actionCode == 10)
        {
          pendingAction = 1;
          frameCounter2 = 0;
        }
        else if (actionCode == 20)
        {
          if (menuIndex == 2) {
            enterMenu();
          }
        }
        else if (actionCode == 21)
        {
          resetGame();
          wrapText(screenWidth - 20, "999", (byte)((screenHeight - 20) / lineHeight));

          imgPrev2 = null;
          imgPrev3 = null;
        }
        else if (actionCode == 22)
        {
          resetGame();

          imgPrev2 = null;
          imgPrev3 = null;

          imgPrev4 = null;
          imgPrev5 = null;
          imgPrev6 = null;
          
        }
        else if (actionCode == 23)
      {
      }
        else if (actionCode == 24) {
            if(loadStep==30)
            {
            	clearAll();
            }
            pendingAction = 19;
            cursorY =0;
            // The text box is the screen height minus the 89-pixel window and a 16-pixel margin.
            // Example: a height of 208 with lineHeight 14 gives 103/17 = 6 lines.
            wrapText(screenWidth-16, "200", (byte)((screenHeight-89-16) / (lineHeight+3)));
            
          }
        else if (actionCode == 25) {
            if (key == keyLeft)
            cursorY = stepValue(cursorY, 1, 0, 5, true);
            else if (key == keyRight)
            cursorY = stepValue(cursorY, 1, 0, 5, false);
            // Each cursor position 0 to 5 pairs one icon with text id "200" to "205". This matches
            // the order of the HUD icons.
            if (cursorY == 0){
            	currentImage = imgIcon2;
            	wrapText(screenWidth-16, "200", (byte)((screenHeight-89-16) / (lineHeight+3)));
            }
            else if(cursorY == 1){
            	currentImage = sharedImage;
            	wrapText(screenWidth-16, "201", (byte)((screenHeight-89-16) / (lineHeight+3)));
            }
            else if(cursorY == 2){
            	currentImage = menuImage;
            	wrapText(screenWidth-16, "202", (byte)((screenHeight-89-16) / (lineHeight+3)));
            }
            else if(cursorY == 3){
            	currentImage = fontImage;
            	wrapText(screenWidth-16, "203", (byte)((screenHeight-89-16) / (lineHeight+3)));
            }
            else if(cursorY == 4){
            	currentImage = imgIcon1;
            	wrapText(screenWidth-16, "204", (byte)((screenHeight-89-16) / (lineHeight+3)));
            }
            else if(cursorY == 5){
            	currentImage = imgNumbers;
            	wrapText(screenWidth-16, "205", (byte)((screenHeight-89-16) / (lineHeight+3)));
            }
          }
        else if (actionCode == 29)
      {
          messages = new String[1];
          messages[0] = "读取中";
          

          System.gc();
        }

        else if (actionCode == 30)
      {
          resetGame();
          controller = new Effects(this);
          System.out.println("create GP");
      }
        else if (actionCode == 31)
      {
          wrapText(screenWidth - 10, "0", (byte)(screenHeight / (lineHeight + 1)));
        }
        else if (actionCode == 32)
      {
          resetGame();

          imgPrev2 = currentImage2;
          imgPrev3 = imgBottom;

            imgPrev2 = null;
            imgPrev3 = null;
            wrapText(110,"997", (byte)(128 / lineHeight - 1));
           
        }
    }catch (Exception ex) {
    }
      
    }
    /**
     * Draws count icons at a 7-pixel pitch, raised by one pixel. kind 0 draws the whole image,
     * while 1 and 2 draw the left or right 6x7 cell. Any other kind draws nothing.
     */
    static void drawRowA(Graphics graphics, Image image, int x, int y, int count, int kind, int extra) {
    	if(kind==0)
    	{
            for (int k = 0; k < count; k++) {
                graphics.drawImage(image, x + 7 * k, y-1, 20);
              }
            return;
    	}
    	if(kind==1)
    	{
          for (int k = 0; k < count; k++) {
              drawClippedImage(x + 7 * k, y-1, image, 0, 0,6,7, 0, graphics);
            }
          return;
    	}
    	if(kind==2)
    	{
          for (int k = 0; k < count; k++) {
              drawClippedImage(x + 7 * k, y-1, image, 6, 0,6,7, 0, graphics);
            }
          return;
    	}
       
    }
    /**
     * Same 7-pixel pitch as drawRowA, but drawn through GameMap.drawRegion. Kinds outside 0 to 3
     * draw nothing.
     */
    static void drawRowB(Graphics graphics, Image image, int x, int y, int count, int kind) {
    	if(kind==0)
        {
            for (int k = 0; k < count; k++) {
            	GameMap.drawRegion(graphics, x + 7 * k, y-1, image, 0, 0, 6, 8);
              }
            return;
        }
    	if(kind==1)
    	{
              for (int k = 0; k < count; k++) {
            	  GameMap.drawRegion(graphics, x + 7 * k, y-1, image, 0, 0, 6, 7);
              }
          return;
    	}
    	if(kind==2)
        {
              for (int k = 0; k < count; k++) {
            	  GameMap.drawRegion(graphics, x + 7 * k, y-1, image, 6, 0, 6, 7);
                  }
          return;
    	}
    	if(kind==3)
        {
              for (int k = 0; k < count; k++) {
                  GameMap.drawRegion(graphics, x + 7 * k, y-1, image, 92, 27, 6, 8);
                  }
          return;
    	}
       
    }

    /**
     * Any previous timer is cancelled first, so only one tick task ever runs.
     */
    private void startTimer(int delay, int period) {
        if (timer != null) {
          stopTimer();
        }
        timer = new Timer();
        timerTask = new GameTickTask(this);
        timer.schedule(timerTask, delay, period);
      }

      public void stopTimer() {
        if (timer != null) {
          timer.cancel();
          timer = null;
          timerTask = null;
         
        }
      }
    void drawLogo(Graphics gc)
    {
      if (logoPhase ==1) {
    	  // The logo is loaded once per phase, and only while logoLoaded is 0. Phase 1 leaves it
    	  // at 1, so it must be reset before phase 2 loads.
    	  if (logoLoaded == 0) {
              try
              {
                System.out.println("load the logo1");
                imgLogo0 = Image.createImage("/res/logo0.png");
       
              } catch (Exception ex) {
                System.out.println("load logo1 error");
                
              }
              logoLoaded = 1;
            }
    	  
    	  
        gc.drawImage(imgLogo0, getWidth() / 2-46, getHeight() /2-35, Graphics.TOP|Graphics.LEFT);
      }

      if (logoPhase ==2) {
        // The phase-1 logo is released once phase 2 starts.
        imgLogo0 = null;
        if (logoLoaded == 0) {
          try
          {
            System.out.println("load the logo2");
            System.out.println("load the companylogo");
            frameImage = Image.createImage("/res/logo1.png");
            bufferImage = Image.createImage("/res/companylogo.png");
            loadStep = 2;
          } catch (Exception ex) {
            System.out.println("load logo2 error");             
          }

          logoLoaded = 1;
        }

        gc.setColor(255,255,255);         //背景白色
        gc.fillRect(0, 0, getWidth(), getHeight());
        gc.drawImage(frameImage, 0, 0, Graphics.TOP | Graphics.LEFT);
        gc.drawImage(bufferImage, getWidth() / 2, getHeight() / 2 - 20, Graphics.TOP | Graphics.HCENTER);
      }

      
    
    }
    /**
     * Draws a 3-pixel black bar of the given width, with a rounded outline one pixel larger all
     * round.
     */
    public void drawGauge(Graphics gc, int x, int y, int width)
    {
      gc.setColor(0, 0, 0);
      gc.fillRect(x + 13, y + 1, width, 3);

      gc.setColor(146, 73, 176);
      gc.drawRoundRect(x + 12, y, width + 1, 4, 5, 5);
    }

}
