/*
 * Full-screen game canvas that runs the title, main menu, help text, options, icon-info and
 * loading screens, and hands the play screen to an Effects controller. A background thread
 * repaints every frameDelay milliseconds. Each paint first applies any queued actionCode through
 * doAction, which then becomes screenState; it then advances the frame and 70 ms tick counters,
 * draws the current state and starts any queued music. Key handlers turn raw key codes into the
 * shared static key and either move a cursor or queue the next actionCode, so most screen changes
 * take effect on the following frame. Images load one step per frame while the loading state is
 * shown, text pages come from a dialog table wrapped by getMessageLines, and options persist in
 * the "set" record store.
 */
import com.nokia.mid.ui.FullCanvas;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.Random;
import java.util.Timer;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;
import javax.microedition.rms.RecordStore;

/**
 * Runnable supplies the repaint loop in run(). Most state is static and shared with Effects and
 * GameMap, which read fields such as key and screenState.
 */
public class GameCanvas extends FullCanvas implements Runnable
{
    /**
     * Task and timer built by startTimer; startTimer cancels any previous timer first, so at most
     * one is live.
     */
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
	static int soundSetting;
	/**
	 * pendingAction holds a music track number queued by doAction. paint hands it to playMusic and
	 * clears it only once soundSetting is nonzero.
	 */
	static boolean running = true;
	static boolean paused = false;
	static int pendingAction = -1;
	static int currentState = -1;
	static Random random;
	static String[] messages;
	static String[] labels;
	/**
	 * Number of filled entries in messages, as set by getMessageLines; the drawing and paging code
	 * never reads past it.
	 */
	static int lineCount;
	/**
	 * Index of the first messages line on screen. Paging moves it by phase.
	 */
	static int linePos;
	static int stepCount;
	/**
	 * Lines per page, copied from getMessageLines' mode argument and also used as the paging step.
	 */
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
	/**
	 * Font height plus 2 px of spacing, used as the text line pitch and to work out how many lines
	 * fit a page.
	 */
	static int lineHeight;
	/**
	 * Pixel width of one wide (CJK) character; getMessageLines divides the line width by it to get
	 * columns.
	 */
	static int charWidth;
	/**
	 * Milliseconds run() sleeps between repaints. The options screen cycles it through 30, 60, 90,
	 * 120 and 150; the default with no saved record is 0x5a, i.e. 90.
	 */
	static long frameDelay;
	/**
	 * Flag toggled on the options screen and saved as the third field of the "set" record.
	 */
	static boolean loaded;
	/**
	 * Last translated key value, shared with other classes. 0x3E8 is 1000, the same value
	 * resetInput writes, and no key branch in this class tests for it.
	 */
	static int key=0x3E8;
	/**
	 * Time of the last accepted 70 ms tick; hasIntervalPassed updates it only when it returns
	 * true.
	 */
	static long lastTick;
	/**
	 * frameCounter2 counts painted frames and wraps from 100 to 0. blinkCounter counts 70 ms ticks
	 * the same way. paint sets both to -1 on a state change, so the first increment gives 0.
	 */
	static int frameCounter2;
	static int blinkCounter;
	/**
	 * mode and tickCount each drop by one per 70 ms tick and stop at 0.
	 */
	static byte mode;
	static int tickCount;
	static boolean animating;
	static boolean active;
	/**
	 * Selected main-menu row, 0 to 4, moved with wrap-around by stepValue.
	 */
	static int menuIndex;
	static int cursorX;
	/**
	 * Selected HUD icon column, 0 to 5, on states 24 and 25.
	 */
	static int cursorY;
	static int menuCount;
	static boolean dirty;
	static Thread loaderThread;
	/**
	 * Current screen. actionCode holds the next screen to enter, or -1 when none is queued.
	 */
	static int screenState;
	static int actionCode;
	static int eventTimer;
	static int menuState;
	static int markerX;
	static int markerY;
	static int tileFlashTimer;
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
     /**
      * Raw bytes of ch.bin, effect.bin and ev.bin, kept alive only across the loadResources steps
      * that cut images out of them.
      */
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
     /**
      * Set after the first successful loadMainImages, so later calls skip re-creating imgBorder
      * and imgMe.
      */
     boolean mainImagesLoaded = false;
    Image imgWall;
    Image imgBorder;
    Image imgTitle;
    Image currentImage2;
    Image imgBottom;
    Image backImage;
    Image imgMisc;
    
    InputStream resourceStream = null;
    /**
     * Once true, paint draws only the error message and no state logic runs.
     */
    boolean dataError = false;
    /**
     * loadStep2 marks that the loading screen has started; loadFinished becomes true on a frame
     * that sees loadProgress at 6.
     */
    int loadStep2 = 0;
    boolean loadFinished = false;
    /**
     * Frame counter that triggers a System.gc() every 300 painted frames.
     */
    int errorCount = 0;
    Image frameImage = null;
    Image imgLogo0 = null;
    Image bufferImage = null;
    /**
     * logoPhase picks which logo drawLogo shows, and logoLoaded stops the images of that phase
     * being loaded twice. While logoDone is 0, paint draws only the logo.
     */
    public int logoLoaded= 0;
    public int logoPhase = 0;
    public int logoDone = 0;
    byte soundMode =2;
    /**
     * loadResources step, from 0 to 6; each value is one step and 6 means done. The loading bar is
     * drawn loadProgress * 10 px wide.
     */
    int loadProgress = 0;
    public static Font defaultFont = null;
	/**
	 * Number and star/pound constants are the character codes of '0' to '9', '*' and '#'; the
	 * negative values are device key codes for the soft, fire and arrow keys.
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
	/**
	 * One "id=text" entry of the dialog table that loadDialogs fills.
	 */
	class Dialog
	{
		String text = null;
		int id = 0;
	}
	Dialog[] dialogs = new Dialog[211];
	//声明声音播放器
	public static boolean musicEnabled =true;
	public int volume = 3;
	public static Player player = null;
	InputStream dataStream;
	boolean vibrate = true;
	/**
	 * playMusic plays only while level is 1 and lives is above 0.
	 */
	int level = 1;
	int lives = 1;
	String lastTrack = null;
    GameCanvas(Xiah midlet) {
        this.midlet = midlet;
        // Screen geometry is computed once. With a 176 x 208 screen the 120 x 128 panel sits at
        // boxX = (176 - 120) >> 1 = 28 and boxY = (208 - 128) >> 1 = 40.
        screenWidth = getWidth();
        screenHeight = getHeight();
        centerX = screenWidth >> 1;
        centerY = screenHeight >> 1;
        boxX = (screenWidth - 120) >> 1;
        boxY = (screenHeight - 128) >> 1;
        Font f = Font.getDefaultFont();
        lineHeight = f.getHeight() + 2;
        // Width of one wide CJK character, so later code can count how many wide characters fit a
        // line.
        charWidth = f.stringWidth("啊");
        long t0 = System.currentTimeMillis();
        if (System.currentTimeMillis() - t0 < 30)
          fastDevice = true;
        try
        {
          // Opening each store with create set to true makes all five exist; failures are ignored.
          RecordStore.openRecordStore("set", true).closeRecordStore();
          RecordStore.openRecordStore("data", true).closeRecordStore();
          RecordStore.openRecordStore("point", true).closeRecordStore();
          RecordStore.openRecordStore("item", true).closeRecordStore();
          RecordStore.openRecordStore("quest", true).closeRecordStore();
        } catch (Exception ignored) {
        }
        //游戏开启定时器
        startTimer(1500, 1500);
        // Options are read before the loader thread starts, so frameDelay has its value before the
        // first sleep in run(). A malformed "set" record throws out of loadOptions, and this
        // constructor does not catch it.
        loadOptions();
        loadDialogs();
        random = new Random();
        // The thread runs run(), which drives every repaint of this canvas.
        loaderThread = new Thread(this);
        loaderThread.start();
        lastTick = System.currentTimeMillis();
        
    }
    protected void hideNotify() {}
    
    protected void showNotify() {}
    
    /**
     * Draws at the origin, so callers translate first; drawOptions moves to (boxX, boxY) and back
     * around it.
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
     * Stops music through resetGame and drops the map data, buffers, sheets and the controller so
     * the garbage collector can reclaim them. doAction calls it when leaving the play state for
     * the icon screen.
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
      
      GameMap.bufferA = null;
      GameMap.bufferB = null;
      GameMap.hudBuffer = null;
      
      GameMap.graphicsA = null;
      GameMap.graphicsB = null;
      GameMap.hudGraphics = null;
      
      GameMap.spriteSheet = null;
      GameMap.tileSheet = null;
      controller=null;
      System.gc();
    }
    /**
     * Maps an index from 0 to 7 to one of the images cut from ch.bin; any other index gives null.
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
     * Reads one record at byte offset index: a 4-byte big-endian length followed by that many
     * bytes of encoded image. effect.bin and ev.bin records are cut from the arrays loadResources
     * filled; other paths, apart from the m1/m2 names, are read straight from the resource stream
     * by skipping index bytes. For example, length bytes 00 00 01 2C at index give a 300-byte
     * image taken from index + 4. Any exception prints the stack trace and returns null.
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
          // copyBytes skips the 4 length bytes itself, so it is given the record start and not the
          // data start.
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
     * Copies i bytes that start 4 bytes after offset, past the length header. A length running
     * past the buffer end throws ArrayIndexOutOfBoundsException, which loadImage catches.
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
     * MixImage_1.dat packs seven images back to back, each at the sum of the previous offset and
     * length: 0+280=280, 280+238=518, 518+377=895, 895+305=1200, 1200+676=1876, 1876+676=2552, and
     * 2552+691=3243, the buffer size. Any change to the file means changing every offset after it.
     * A failure sets dataError, and the finally block closes the stream.
     */
    void loadMainImages()
    {
      try {
        resourceStream = getClass().getResourceAsStream("/res/MixImage_1.dat");
        byte[] buffer = new byte[3243];
        resourceStream.read(buffer);
        resourceStream.close();
        imgWall = Image.createImage(buffer, 0, 280);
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
     * Does one step per call and returns, so each frame of the loading state loads only one group
     * of images and then runs gc. paint calls it while loadProgress climbs from 0 to 6, and at 6
     * no branch matches. An exception in any step except step 4 sets dataError and stops the
     * screen.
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
        	 // In this step the stream and bytesEffect stay open; steps 2 and 3 still cut images
        	 // from bytesEffect, and step 3 closes and frees them.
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
        	 
        	// ev.bin is read into bytesEv here while the remaining effect images still come from
        	// bytesEffect.
        	streamEv = getClass().getResourceAsStream("/res/ev.bin");
            bytesEv= new byte[14719];//将流数据复制到数组里
            streamEv.read(bytesEv, 0, bytesEv.length);
            streamEv.close();
            streamEv = null;
            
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
        if (loadProgress == 4)
        {
          try {
            // mon.dat uses the same packed layout: each offset is the previous offset plus length,
            // e.g. 0+514=514 and 514+654=1168, up to 10129+404=10533. Errors are caught locally,
            // so loadProgress still advances and dataError is not set.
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
            // loadMainImages sets dataError itself on failure.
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
      for (i = 0; i < screenWidth / 10 + 1; i++) {
        currentGraphics.drawImage(imgWall, i * 10, -(320 - screenHeight) / 2, 20);
      }
      currentGraphics.drawImage(imgTitle, centerX + 30, (screenHeight - 94) / 2, 17);
      currentGraphics.drawImage(imgMe, centerX, centerY-30, 17);
    }
    //绘制游戏背景
    void drawBackground()
    {
      fillScreen(currentGraphics, 2359296);
      currentGraphics.drawImage(currentImage2, 5, 5, 20);
      // Anchor 40 is BOTTOM|RIGHT, so imgBottom is pinned to the lower-right corner.
      currentGraphics.drawImage(imgBottom, screenWidth, screenHeight, 40);
    }
    //绘制主菜单
    void drawMenu()
    {
      drawBackground();
      // Five 116 x 23 strips cut from backImage at source y 0, 23, 46, 69 and 92 are stacked 25 px
      // apart. That is 4 * 25 + 23 = 123 px, the height used to centre the block. paint draws the
      // selected row from imgMisc over the same spot.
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
      // The panel contents below use coordinates relative to the 120 x 128 panel; the translate at
      // the end restores the origin.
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
      // Each call draws a single digit strip cell (8, 4, 6) from imgDigits with 5 x 7 px digits.
      drawNumberLeftScaled(8, 58, 89, 5, 7, currentGraphics, imgDigits, 0);
      drawNumberLeftScaled(4, 45, 67, 5, 7, currentGraphics, imgDigits, 0);
      drawNumberLeftScaled(6, 72, 67, 5, 7, currentGraphics, imgDigits, 0);
      currentGraphics.translate(-boxX, -boxY);
    }
    
    //绘制HUD图标界面
    void drawHud() {
      fillScreen(currentGraphics, 0);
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
     * Runs once for the state about to be entered, with actionCode still holding the new state;
     * paint assigns screenState right after. It first drops the preview images and messages, then
     * prepares the state. Exceptions are swallowed, and paint still switches to the new state.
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
          // Queues the looping title track (1) for paint to start.
          pendingAction = 1;
          frameCounter2 = 0;
        }
        else if (actionCode == 20)
        {
          // Saving happens when menuIndex is 2, as it is when the options keys send the player
          // back to the menu.
          if (menuIndex == 2) {
            saveOptions();
          }
        }
        else if (actionCode == 21)
        {
          resetGame();
          // Help text "999" paged to as many lines as fit in screenHeight - 20.
          getMessageLines(screenWidth - 20, "999", (byte)((screenHeight - 20) / lineHeight));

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
            if(screenState==30)
            {
            	clearAll();
            }
            // Queues track 19; playMusic ignores any track outside 1, 9, 10, 11 and 13.
            pendingAction = 19;
            cursorY =0;
            // The page holds (screenHeight - 89 - 16) / (lineHeight + 3) lines, the space below
            // the HUD window's top edge.
            getMessageLines(screenWidth-16, "200", (byte)((screenHeight-89-16) / (lineHeight+3)));
            
          }
        else if (actionCode == 25) {
            // key still holds the arrow that queued this action; left moves back and right moves
            // forward, wrapping over columns 0 to 5.
            if (key == keyLeft)
            cursorY = stepValue(cursorY, 1, 0, 5, true);
            else if (key == keyRight)
            cursorY = stepValue(cursorY, 1, 0, 5, false);
            // Each column shows its own icon and dialog entry: column n loads text "20n".
            if (cursorY == 0){
            	currentImage = imgIcon2;
            	getMessageLines(screenWidth-16, "200", (byte)((screenHeight-89-16) / (lineHeight+3)));
            }
            else if(cursorY == 1){
            	currentImage = sharedImage;
            	getMessageLines(screenWidth-16, "201", (byte)((screenHeight-89-16) / (lineHeight+3)));
            }
            else if(cursorY == 2){
            	currentImage = menuImage;
            	getMessageLines(screenWidth-16, "202", (byte)((screenHeight-89-16) / (lineHeight+3)));
            }
            else if(cursorY == 3){
            	currentImage = fontImage;
            	getMessageLines(screenWidth-16, "203", (byte)((screenHeight-89-16) / (lineHeight+3)));
            }
            else if(cursorY == 4){
            	currentImage = imgIcon1;
            	getMessageLines(screenWidth-16, "204", (byte)((screenHeight-89-16) / (lineHeight+3)));
            }
            else if(cursorY == 5){
            	currentImage = imgNumbers;
            	getMessageLines(screenWidth-16, "205", (byte)((screenHeight-89-16) / (lineHeight+3)));
            }
          }
        else if (actionCode == 29)
      {
          // State 29 shows this single line for one frame, then paint queues state 30.
          messages = new String[1];
          messages[0] = "读取中";
          

          System.gc();
        }

        else if (actionCode == 30)
      {
          resetGame();
          // Creates the play-screen controller; state 30 paints through it and forwards key events
          // to it.
          controller = new Effects(this);
          System.out.println("create GP");
      }
        else if (actionCode == 31)
      {
          // Story text "0" paged at screenHeight / (lineHeight + 1) lines for the fade-in screen
          // 31.
          getMessageLines(screenWidth - 10, "0", (byte)(screenHeight / (lineHeight + 1)));
        }
        else if (actionCode == 32)
      {
          resetGame();

          imgPrev2 = currentImage2;
          imgPrev3 = imgBottom;

            imgPrev2 = null;
            imgPrev3 = null;
            // Text "997" laid out for the 110 px wide panel, with one line fewer than fit in 128
            // px. On row 4, fire and the left soft key exit in keyPressed first, so only the right
            // soft key (raw 131) reaches this state.
            getMessageLines(110,"997", (byte)(128 / lineHeight - 1));
           
        }
    }catch (Exception ex) {
    }
      
    }
    /**
     * Draws count copies spaced 7 px apart, one px above y. kind 0 draws the whole image, kind 1
     * the 6 x 7 cell at x 0 and kind 2 the cell at x 6; any other kind draws nothing.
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
     * Same 7 px row layout as drawRowA but cuts cells through GameMap.drawRegion; kind 0 uses a 6
     * x 8 cell, kinds 1 and 2 the 6 x 7 cells at x 0 and 6, kind 3 a 6 x 8 cell at (92, 27).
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
     * Delay and period are in milliseconds (java.util.Timer). An existing timer is cancelled
     * first, so ticks never come from two timers.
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
    /**
     * Phase 1 shows logo0 centred; phase 2 drops it and shows logo1 and the company logo on white.
     * Each phase loads its images only while logoLoaded is 0 and then sets it to 1.
     */
    void drawLogo(Graphics gc)
    {
      if (logoPhase ==1) {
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
        imgLogo0 = null;
        if (logoLoaded == 0) {
          try
          {
            System.out.println("load the logo2");
            System.out.println("load the companylogo");
            frameImage = Image.createImage("/res/logo1.png");
            bufferImage = Image.createImage("/res/companylogo.png");
            // Phase 2 makes the loading state current, so image loading starts on the first frame
            // after logoDone turns nonzero.
            screenState = 2;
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
     * Black 3 px bar inside a purple rounded outline, offset 12 to 13 px right of x. The loading
     * screen draws drawTitleBar inside it as the fill.
     */
    public void drawGauge(Graphics gc, int x, int y, int width)
    {
      gc.setColor(0, 0, 0);
      gc.fillRect(x + 13, y + 1, width, 3);

      gc.setColor(146, 73, 176);
      gc.drawRoundRect(x + 12, y, width + 1, 4, 5, 5);
    }
    Image spareImage;
    Image auxImage;
    byte loadingState = 2;
    public static final int LEFT_SOFT_KEY = -6;

    class Entry {
        String text = null;
        int value = 0;
    }

    /**
     * Yellow bar with white corners and a pink highlight line. The loading screen passes
     * loadProgress * 10, so it grows from 0 to 60 px, the width of the gauge.
     */
    public void drawTitleBar(Graphics g, int x, int y, int width) {
        g.setColor(0xffffff);
        g.drawRoundRect(x, y, width, 4, 5, 5);
        g.setColor(0xffda00);
        g.fillRect(x + 1, y, width - 1, 4);
        g.setColor(0xffb6ff);
        g.drawLine(x + 1, y + 1, (x + width) - 2, y + 1);
        g.setColor(0xffffff);
        g.drawLine(x + 1, y + 2, x + 1, y + 3);
        g.drawLine(x + 1, y + 3, x + 2, y + 3);
        g.drawLine((x + width) - 1, y + 1, (x + width) - 1, y + 2);
        g.drawLine((x + width) - 2, y + 1, (x + width) - 1, y + 1);
        g.setColor(0x000000);
    }

    /**
     * Fills the inside dark red, then draws black and yellow edges one and two px outside the
     * fill, leaving the corners notched.
     */
    public void drawFrame(Graphics g, int x, int y, int width, int height) {
        g.setColor(0x380000);
        g.fillRect(x + 1, y + 1, width - 2, height - 2);
        g.setColor(0x000000);
        g.drawRect(x, y - 2, width - 1, 1);
        g.drawRect(x - 2, y, 1, height - 1);
        g.drawRect(x + width, y, 1, height - 1);
        g.drawRect(x, y + height, width - 1, 1);
        g.drawRect(x - 1, (y + height) - 1, 1, 1);
        g.drawRect(x - 1, y - 1, 1, 1);
        g.drawRect((x + width) - 1, y - 1, 1, 1);
        g.drawRect((x + width) - 1, (y + height) - 1, 1, 1);
        g.drawRect(x, y, width - 1, 1);
        g.drawRect(x, y + 1, 1, height - 3);
        g.setColor(0xffda00);
        g.drawRect(x, y - 1, width - 1, 1);
        g.drawRect(x - 1, y, 1, height - 1);
        g.drawRect((x + width) - 1, y, 1, height - 1);
        g.drawRect(x, (y + height) - 1, width - 1, 1);
        g.setColor(0x000000);
    }

    /**
     * The four diagonal one-pixel copies in outlineColor form the outline, and the main colour is
     * drawn last so it sits on top.
     */
    public void drawOutlinedText(Graphics g, String text, int x, int y, int anchor, int color, int outlineColor) {
        g.setColor(outlineColor);
        g.drawString(text, x - 1, y - 1, anchor);
        g.drawString(text, x + 1, y - 1, anchor);
        g.drawString(text, x - 1, y + 1, anchor);
        g.drawString(text, x + 1, y + 1, anchor);
        g.setColor(color);
        g.drawString(text, x, y, anchor);
    }

    public void paint(Graphics gBackBuffer) {
        // Kept so the draw helpers that take no Graphics argument draw into this frame.
        currentGraphics = gBackBuffer;

        if (dataError) {
            gBackBuffer.setColor(0x000000); //輸入 color 顏色
            gBackBuffer.fillRect(0, 0, getWidth(), getHeight());
            gBackBuffer.setColor(0xffffff);
            gBackBuffer.drawString("\u8bfb\u53d6\u6570\u636e\u9519\u8bef", screenWidth / 2, screenHeight / 2 - 20, Graphics.TOP | Graphics.HCENTER);
            return;
        }
        if (++errorCount >= 300) {
            errorCount = 0;
            System.gc();
        }
        // A small system font is set on every frame; lineHeight and charWidth were measured with
        // the default font in the constructor.
        defaultFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
        gBackBuffer.setFont(defaultFont);
        if (logoDone == 0) {
            drawLogo(gBackBuffer);
        }
        
        // While logoDone is 0 only the logo is drawn, and no state logic, transition or music
        // runs.
        if (logoDone == 0) {
           return;
        }
        // Phase 2 logo images are dropped once the logo stage has ended.
        frameImage = null;
        bufferImage = null;
        try {
            // A queued actionCode is applied only here, at the start of a frame, and never while
            // the loading screen is active. doAction runs before screenState takes the new value.
            if ((screenState != loadingState) && (actionCode != -1)) {
                doAction();
                screenState = actionCode;
                frameCounter2 = -1;
                blinkCounter = -1;
                actionCode = -1;
            }
            if (frameCounter2 < 100) {
                frameCounter2++;
            } else {
                frameCounter2 = 0;
            }
            // This block runs at most once per 70 ms, however often paint is called, so
            // blinkCounter and the countdowns follow time and not frame rate.
            if (hasIntervalPassed(70)) {
                if (blinkCounter < 100) {
                    blinkCounter++;
                } else {
                    blinkCounter = 0;
                }
                animating = true;
                active = true;
                if (mode > 0) {
                    mode--;
                }
                if (tickCount > 0) {
                    tickCount--;
                }
            }
            
            if (screenState == 0) {
                    // The white start screen holds until blinkCounter reaches 3, which takes four
                    // ticks from -1, and then queues the title.
                    fillScreen(gBackBuffer, 0xffffff);
                if (blinkCounter == 3) {
                    actionCode = 10;
                }
            } else if (screenState == 10) {
                    drawTitle();
                // The border image blinks: it shows on every third tick.
                if (blinkCounter % 3 == 0) {
                    gBackBuffer.drawImage(imgBorder, centerX, (screenHeight * 3) / 4, Graphics.TOP | Graphics.HCENTER);
                }
                // frameCounter2 is pulled back to 4 when it reaches 5, so it never climbs past 5
                // on this screen.
                if ((frameCounter2 == 0) || (frameCounter2 == 1) || (frameCounter2 == 2) || (frameCounter2 == 3) || (frameCounter2 == 4)) {
                } else if (frameCounter2 == 5) {
                    frameCounter2 = 4;
                }
            } else if (screenState == loadingState) {
                if (loadStep2 == 0) {
                    loadFinished = false;
                    loadStep2 = 1;
                }
                // loadFinished is tested before loadResources runs, so the frame that reaches step
                // 6 still loads, and the next frame, which sees 6, ends loading.
                if (loadProgress == 6) {
                    loadFinished = true;
                }
                loadResources();
                // On completion screenState is set directly, but actionCode 10 is also queued, so the
                // next frame still runs doAction for the title state. This frame still draws the
                // loading screen.
                if (loadFinished) {
                    loadStep2 = 0;
                    actionCode = 10;
                    screenState = 10;
                }

                gBackBuffer.setColor(0x000000);
                gBackBuffer.fillRect(0, 0, getWidth(), getHeight());
                drawFrame(gBackBuffer, screenWidth / 2 - 45, screenHeight / 2 - 22, 80, 30);
                gBackBuffer.setColor(0xffffff);
                gBackBuffer.drawString("\u8BFB\u53D6...", screenWidth / 2, screenHeight / 2 - 20, Graphics.TOP | Graphics.HCENTER);
                drawGauge(gBackBuffer, screenWidth / 2 - 47, screenHeight / 2, 60);
                drawTitleBar(gBackBuffer, screenWidth / 2 - 35, screenHeight / 2, loadProgress * 10);
            } else if (screenState == 20) {
                    drawMenu();
                gBackBuffer.setColor(0xff0000);
                if (menuIndex == 0) {
                    drawClippedImage((screenWidth - 116) / 2, (screenHeight - 123) / 2, imgMisc, 0, 0, 116, 23, 0, gBackBuffer);
                } else if (menuIndex == 1) {
                    drawClippedImage((screenWidth - 116) / 2, (screenHeight - 123) / 2 + 25, imgMisc, 0, 23, 116, 23, 0, gBackBuffer);
                } else if (menuIndex == 2) {
                    drawClippedImage((screenWidth - 116) / 2, (screenHeight - 123) / 2 + 50, imgMisc, 0, 46, 116, 23, 0, gBackBuffer);
                } else if (menuIndex == 3) {
                    drawClippedImage((screenWidth - 116) / 2, (screenHeight - 123) / 2 + 75, imgMisc, 0, 69, 116, 23, 0, gBackBuffer);
                } else if (menuIndex == 4) {
                    drawClippedImage((screenWidth - 116) / 2, (screenHeight - 123) / 2 + 100, imgMisc, 0, 92, 116, 23, 0, gBackBuffer);
                }
            } else if (screenState == 21) {
                    drawBackground();
                gBackBuffer.setColor(0xffffff);
                drawMenuLines(gBackBuffer, linePos, phase, 10, 10);
            } else if (screenState == 22) {
                    drawOptions();
                String value = null;
                if (soundSetting == 0) {
                    value = "\u5173";
                } else {
                    value = "\u5f00";
                }

                drawOutlinedText(gBackBuffer, value, (boxX + 6) + 10, boxY + 52, Graphics.TOP | Graphics.LEFT, 0xffffff, 0xff0000);
                // Speed bars: 4 - (frameDelay - 30) / 30 gives 4 for 30 ms, 3 for 60, 2 for 90, 1
                // for 120 and 0 for 150, so faster speeds show more bars.
                drawRowA(gBackBuffer, cursorImage, (boxX + 87), boxY + 62, 4 - (int) ((frameDelay - 30) / 30), 1, 0);
            } else if (screenState == 23) {
            } else if (screenState == 24) {
                    drawHud();

                // The selected icon, currentImage, is drawn again over its own column, at the x
                // drawHud used for it.
                if (cursorY == 0) {
                    gBackBuffer.drawImage(currentImage, (screenWidth / 6 >> 1) - 34, 0, Graphics.TOP | Graphics.LEFT);
                } else if (cursorY == 1) {
                    gBackBuffer.drawImage(currentImage, screenWidth / 6 * 1 + (screenWidth / 6 >> 1) - 27, 0, Graphics.TOP | Graphics.LEFT);
                } else if (cursorY == 2) {
                    gBackBuffer.drawImage(currentImage, screenWidth / 6 * 2 + (screenWidth / 6 >> 1) - 20, 0, Graphics.TOP | Graphics.LEFT);
                } else if (cursorY == 3) {
                    gBackBuffer.drawImage(currentImage, screenWidth / 6 * 3 + (screenWidth / 6 >> 1) - 20, 0, Graphics.TOP | Graphics.LEFT);
                } else if (cursorY == 4) {
                    gBackBuffer.drawImage(currentImage, screenWidth / 6 * 4 + (screenWidth / 6 >> 1) - 24, 0, Graphics.TOP | Graphics.LEFT);
                } else if (cursorY == 5) {
                    gBackBuffer.drawImage(currentImage, screenWidth / 6 * 5 + (screenWidth / 6 >> 1) - 17, 0, Graphics.TOP | Graphics.LEFT);
                }
                gBackBuffer.setColor(0xffffff);
                drawLines(gBackBuffer, linePos, phase, 8, 97);
            } else if (screenState == 25) {
                    drawHud();
                if (cursorY == 0) {
                    gBackBuffer.drawImage(currentImage, (screenWidth / 6 >> 1) - 34, 0, Graphics.TOP | Graphics.LEFT);
                } else if (cursorY == 1) {
                    gBackBuffer.drawImage(currentImage, screenWidth / 6 * 1 + (screenWidth / 6 >> 1) - 27, 0, Graphics.TOP | Graphics.LEFT);
                } else if (cursorY == 2) {
                    gBackBuffer.drawImage(currentImage, screenWidth / 6 * 2 + (screenWidth / 6 >> 1) - 20, 0, Graphics.TOP | Graphics.LEFT);
                } else if (cursorY == 3) {
                    gBackBuffer.drawImage(currentImage, screenWidth / 6 * 3 + (screenWidth / 6 >> 1) - 20, 0, Graphics.TOP | Graphics.LEFT);
                } else if (cursorY == 4) {
                    gBackBuffer.drawImage(currentImage, screenWidth / 6 * 4 + (screenWidth / 6 >> 1) - 24, 0, Graphics.TOP | Graphics.LEFT);
                } else if (cursorY == 5) {
                    gBackBuffer.drawImage(currentImage, screenWidth / 6 * 5 + (screenWidth / 6 >> 1) - 17, 0, Graphics.TOP | Graphics.LEFT);
                }
                gBackBuffer.setColor(0xffffff);
                drawLines(gBackBuffer, linePos, phase, 8, 97);
            } else if (screenState == 29) {
                fillScreen(gBackBuffer, 0x000000);
                gBackBuffer.setColor(0xffffff);
                gBackBuffer.drawString(messages[0], centerX, centerY, Graphics.TOP | Graphics.HCENTER);
                // Re-queued on every frame of this state; the next frame's doAction builds the
                // controller.
                actionCode = 30;
            } else if (screenState == 30) {
                    controller.paintScene(gBackBuffer);
            } else if (screenState == 31) {
                fillScreen(gBackBuffer, 0x000000);
                // Text fades in: frameCounter2 from 0 to 9 gives grey levels from 0 to 225 in
                // steps of 25, then the colour stays white with the counter held at 10. Paging
                // sets frameCounter2 to -1, so each page fades in again.
                if ((frameCounter2 >= 0) && (frameCounter2 < 10)) {
                    gBackBuffer.setColor(frameCounter2 * 25, frameCounter2 * 25, frameCounter2 * 25);
                } else {
                    gBackBuffer.setColor(0xffffff);
                    frameCounter2 = 10;
                }

                drawLines(gBackBuffer, linePos, phase, 7, 5);
            } else if (screenState == 32) {
                gBackBuffer.setColor(0xffffff);
                drawMenuLines(gBackBuffer, linePos, phase, (boxX + 10), boxY + (lineHeight * 2));
            }
            // Queued music waits while soundSetting is 0 and plays on the first frame after it
            // becomes nonzero.
            if (pendingAction != -1) {
                if (soundSetting != 0) {
                    playMusic(pendingAction);
                    pendingAction = -1;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    static void fillScreen(Graphics g, int color) {
        g.setColor(color);
        g.fillRect(0, 0, screenWidth, screenHeight);
    }

    /**
     * Endless repaint loop on the loader thread; paint does all the work, and errors from sleep
     * are ignored.
     */
    public void run() {
        while (true) {
            repaint(0, 0, screenWidth, screenHeight);
            try {
                Thread.sleep(frameDelay);
                Thread.yield();
            } catch (Exception exception) {
            }
        }
    }

    /**
     * Raw codes become internal values: fire -5 stays -5, left soft -6 becomes -9, right soft -7
     * becomes -8, and 129 and 131 become -6 and -7. Digits become 0 to 9, and star and pound keep
     * their character codes. Unmatched codes leave key unchanged.
     */
    public void keyPressed(int i) {
        if (i == Canvas.KEY_NUM1) {
            key = 1;
        } else if (i == Canvas.KEY_NUM2) {
            key = 2;
        } else if (i == Canvas.KEY_NUM3) {
            key = 3;
        } else if (i == Canvas.KEY_NUM4) {
            key = 4;
        } else if (i == Canvas.KEY_NUM5) {
            key = 5;
        } else if (i == Canvas.KEY_NUM6) {
            key = 6;
        } else if (i == Canvas.KEY_NUM7) {
            key = 7;
        } else if (i == Canvas.KEY_NUM8) {
            key = 8;
        } else if (i == Canvas.KEY_NUM9) {
            key = 9;
        } else if (i == Canvas.KEY_NUM0) {
            key = 0;
        } else if (i == Canvas.KEY_STAR) {
            key = 42;
        } else if (i == Canvas.KEY_POUND) {
            key = 35;
        } else if (i == -5) {
            key = -5;
        } else if (i == -6) {
            key = -9;
        } else if (i == -1) {
            key = -1;
        } else if (i == -2) {
            key = -2;
        } else if (i == -3) {
            key = -3;
        } else if (i == -4) {
            key = -4;
        } else if (i == 129) {
            key = -6;
        } else if (i == 131) {
            key = -7;
        } else if (i == -7) {
            key = -8;
        }

        // Fire or left soft on row 4 stops music and exits the MIDlet at once, without queueing a
        // state.
        if ((screenState == 20) && ((key == -5) || (key == -9))) {
            if (menuIndex == 4) {
                resetGame();
                midlet.destroyApp(false);
                midlet.notifyDestroyed();

                return;
            }
        }

        // Any key moves on from the start screen and from the title.
        if (screenState == 0) {

            actionCode = 10;
        } else if (screenState == 10) {
            actionCode = 20;
        } else if (screenState == 20) {
            // Up and down wrap over rows 0 to 4 through stepValue; digits 1 to 4 both select a row
            // and queue its screen.
            if (key == -1) {
                menuIndex = stepValue(menuIndex, 1, 0, 4, true);
            } else if (key == -2) {
                menuIndex = stepValue(menuIndex, 1, 0, 4, false);
            } else if ((key == -5) || (key == -9) || (key == -7)) {
                if (menuIndex == 0) {
                    actionCode = 31;
                } else if (menuIndex == 1) {
                    actionCode = 29;
                } else if (menuIndex == 2) {
                    actionCode = 22;
                } else if (menuIndex == 3) {
                    actionCode = 21;
                } else if (menuIndex == 4) {
                    actionCode = 32;
                }
            } else if (key == 1) {
                actionCode = 31;
                menuIndex = 0;
            } else if (key == 2) {
                actionCode = 29;
                menuIndex = 1;
            } else if (key == 3) {
                actionCode = 22;
                menuIndex = 2;
            } else if (key == 4) {
                actionCode = 21;
                menuIndex = 3;
            } else if (key == 5) {
            }
        } else if (screenState == 21) {
            // Forward paging uses stepValue, which wraps: with lineCount 10 and phase 4, linePos
            // goes 0, 4, 8, then 12 is past 10 and becomes 0. Reaching exactly lineCount also
            // resets to 0.
            if ((key == -5) || (key == -9) || (key == -7) || (key == -4) || (key == -2)) {
                linePos = (byte) stepValue(linePos, phase, 0, lineCount, false);

                if (linePos == lineCount) {
                    linePos = 0;
                }
            } else if ((key == -3) || (key == -1)) {
                linePos = (byte) stepWithinRange(linePos, phase, 0, lineCount, true);
            } else if (key == -8) {
                actionCode = 20;
                menuIndex = 3;
            }
        } else if (screenState == 22) {
            // Up or 2 flips the saved flag; down, 8, fire or a soft key returns to the menu with
            // row 2, so doAction saves the options.
            if ((key == -1) || (key == 2)) { //開 关
                loaded = !loaded;
            } else if ((key == -2) || (key == 8) || (key == -8) || (key == -5) || (key == -9) || (key == -7)) {
                actionCode = 20;
                menuIndex = 2;
            } else if ((key == -3) || (key == 4)) {
                // soundSetting is clamped to 0 or 1 before flipping, so any stored value still
                // toggles. musicEnabled then follows it.
                if (soundSetting >= 1) {
                    soundSetting = 1;
                }
                if (soundSetting <= 0) {
                    soundSetting = 0;
                }
                if (soundSetting == 0) {
                    soundSetting = 1;
                } else {
                    if (soundSetting == 1) {
                        soundSetting = 0;
                    }
                }

                if (soundSetting == 0) {
                    musicEnabled = false;
                } else {
                    musicEnabled = true;
                }
            } else if ((key == -4) || (key == 6)) {
                // Right or 6 steps 150, 120, 90, 60, 30 and back to 150; any other value is left
                // unchanged.
                if (frameDelay == 30) {
                    frameDelay = 150;
                } else if (frameDelay == 60) {
                    frameDelay = 30;
                } else if (frameDelay == 90) {
                    frameDelay = 60;
                } else if (frameDelay == 120) {
                    frameDelay = 90;
                } else if (frameDelay == 150) {
                    frameDelay = 120;
                }
            }
        } else if (screenState == 23) {
        } else if ((screenState == 24) || (screenState == 25)) {
            // Left or right queues state 25, whose doAction moves cursorY using the key still held
            // in key.
            if ((key == -3) || (key == -4)) {
                actionCode = 25;
            } else if ((key == -5) || (key == -9)) {
                // stepWithinRange clamps instead of wrapping: with lineCount 10 and phase 4, 8
                // becomes 12, is clamped to 10, equals lineCount and restarts at 0.
                linePos = (byte) stepWithinRange(linePos, phase, 0, lineCount, false);

                if (linePos == lineCount) {
                    linePos = 0;
                }
            } else if (key == -8) {
                actionCode = 20;
                resetGame();
            }
        } else if (screenState == 30) {
            controller.handleKey(key);
        } else if (screenState == 31) {
            if ((key == -5) || (key == -9) || (key == -7)) {
                // Advancing past the last page (linePos clamped to lineCount) queues the loading
                // message and then the play screen; pound skips straight there.
                linePos = (byte) stepWithinRange(linePos, phase, 0, lineCount, false);
                frameCounter2 = -1;
                if (linePos == lineCount) {
                    actionCode = 29;
                }
            } else if (key == 35) {
                actionCode = 29;
            }
        } else if (screenState == 32) {
        }
    }

    /**
     * Same mapping as keyPressed except that raw -6 gives -5 instead of -9; only the play state
     * reacts, through the controller.
     */
    public void keyReleased(int i) {
        if (i == Canvas.KEY_NUM1) {
            key = 1;
        } else if (i == Canvas.KEY_NUM2) {
            key = 2;
        } else if (i == Canvas.KEY_NUM3) {
            key = 3;
        } else if (i == Canvas.KEY_NUM4) {
            key = 4;
        } else if (i == Canvas.KEY_NUM5) {
            key = 5;
        } else if (i == Canvas.KEY_NUM6) {
            key = 6;
        } else if (i == Canvas.KEY_NUM7) {
            key = 7;
        } else if (i == Canvas.KEY_NUM8) {
            key = 8;
        } else if (i == Canvas.KEY_NUM9) {
            key = 9;
        } else if (i == Canvas.KEY_NUM0) {
            key = 0;
        } else if (i == Canvas.KEY_STAR) {
            key = 42;
        } else if (i == Canvas.KEY_POUND) {
            key = 35;
        } else if ((i == -5) || (i == -6)) {
            key = -5;
        } else if (i == -1) {
            key = -1;
        } else if (i == -2) {
            key = -2;
        } else if (i == -3) {
            key = -3;
        } else if (i == -4) {
            key = -4;
        } else if (i == 129) {
            key = -6;
        } else if (i == 131) {
            key = -7;
        } else if (i == -7) {
            key = -8;
        }
        if (screenState == 30) {
            controller.handleKeyRelease(key);
        }
    }

    /**
     * The unsigned shift clears the sign bit, so the remainder is never negative and the result
     * lies in [i, j]; for i = 1 and j = 6 it is 0 to 5 plus 1. j equal to i - 1 makes the divisor
     * 0 and throws ArithmeticException.
     */
    static int randomInt(int i, int j) {
        int k = (random.nextInt() >>> 1) % (j - i + 1);
        return k + i;
    }

    /**
     * Draws up to count lines starting at messages[i], lineHeight apart, and stops at lineCount;
     * lines beginning with "*" are drawn green.
     */
    void drawMenuLines(Graphics g, int i, int count, int j, int k) {
        for (int i1 = 0; i1 < count; i1++) {
            if (i + i1 >= lineCount) {
                break;
            }
            if (messages[i + i1].startsWith("*")) //標頭 color
            {
                g.setColor(0x0ff900);
            } else {
                g.setColor(0xffffff);
            }
            g.drawString(messages[i + i1], j, k + (lineHeight * i1), Graphics.TOP | Graphics.LEFT);
        }
    }

    /**
     * Static version of drawMenuLines that keeps the caller's colour.
     */
    static void drawLines(Graphics g, int i, int count, int j, int k) {
        for (int i1 = 0; i1 < count; i1++) {
            if (i + i1 >= lineCount) {
                break;
            }
            g.drawString(messages[i + i1], j, k + (lineHeight * i1), Graphics.TOP | Graphics.LEFT);
        }
    }

    /**
     * Blits one cell from a sprite sheet: the clip is narrowed to the i1 x j1 rectangle at (i, j),
     * and the image is drawn shifted by (-k, -l) so that source point (k, l) lands on (i, j). The
     * clip is reset to the full screen before and after.
     */
    static void drawClippedImage(int i, int j, Image image, int k, int l,
            int i1, int j1, int k1, Graphics g) {
        g.setClip(0, 0, screenWidth, screenHeight);
        g.clipRect(i, j, i1, j1);
        g.drawImage(image, i - k, j - l, k1);
        g.setClip(0, 0, screenWidth, screenHeight);
    }

    /**
     * i and j are the window's width and height and (k, l) its top-left. The four 8 x 8 corners
     * come from the quadrants of image, drawn on g, or on g1 when one is given. The clip is set to
     * 300 x 300 on both.
     */
    static void drawWindow(int i, int j, int k, int l, Graphics g, Graphics g1,
            Image image) {
        g.setClip(0, 0, 300, 300);
        if (g1 != null) {
            g1.setClip(0, 0, 300, 300);
        }
        g.setColor(0x000000);
        g.fillRect(k, l, i, j);
        g.setColor(0xdb6d00);
        g.drawRect(k + 1, l + 1, i - 3, j - 3);
        g.setColor(0x9292ab);
        g.drawLine(k + 8, l + 3, (k + i) - 8, l + 3);
        g.drawLine(k + 3, l + 7, k + 3, (l + j) - 8);
        g.setColor(0x6d6d55);
        g.drawLine(k + 8, (l + j) - 4, (k + i) - 8, (l + j) - 4);
        g.drawLine((k + i) - 4, l + 7, (k + i) - 4, (l + j) - 8);
        if (g1 == null) {
            drawClippedImage(k, l, image, 0, 0, 8, 8, 0, g);
            drawClippedImage((k + i) - 8, l, image, 8, 0, 8, 8, 0, g);
            drawClippedImage(k, (l + j) - 8, image, 0, 8, 8, 8, 0, g);
            drawClippedImage((k + i) - 8, (l + j) - 8, image, 8, 8, 8, 8, 0, g);
        } else {
            GameMap.drawRegion(g1, k, l, image, 0, 0, 8, 8);
            GameMap.drawRegion(g1, (k + i) - 8, l, image, 8, 0, 8, 8);
            GameMap.drawRegion(g1, k, (l + j) - 8, image, 0, 8, 8, 8);
            GameMap.drawRegion(g1, (k + i) - 8, (l + j) - 8, image, 8, 8, 8, 8);
        }
        // iconImage goes 33 px in from the right edge, except while Effects.eventId is one of the
        // six listed values.
        if (iconImage != null) {
            if (Effects.eventId == 414) {
                return;
            }
            if (Effects.eventId == 408) {
                return;
            }
            if (Effects.eventId == 418) {
                return;
            }
            if (Effects.eventId == 431) {
                return;
            }
            if (Effects.eventId == 406) {
                return;
            }
            if (Effects.eventId == 439) {
                return;
            }
            g.drawImage(iconImage, (k + i) - 33, l + 5, Graphics.TOP | Graphics.LEFT);
        }
        g.setClip(0, 0, 300, 300);
        if (g1 != null) {
            g1.setClip(0, 0, 300, 300);
        }
    }

    /**
     * Returns true at most once per l milliseconds and moves lastTick only then; lastTick is
     * shared, so every caller advances the same interval.
     */
    static boolean hasIntervalPassed(int l) {
        long l1 = System.currentTimeMillis();
        if (l1 - lastTick >= l) {
            lastTick = l1;
            return true;
        } else {
            return false;
        }
    }

    /**
     * Digits are drawn from last to first, each l - 1 px left of the previous one, so j is the x
     * of the last digit. Digit d is cut at source x d * l from an l x i1 strip. For 305 with l =
     * 5: '5' at j, '0' at j - 4, '3' at j - 8. A negative number throws NumberFormatException on
     * the '-'.
     */
    static void drawNumberRight(int i, int j, int k, int l, int i1, Graphics g,
            Image image) {
        String s = Integer.toString(i);
        int k1 = 0;
        for (int j1 = 0; j1 < s.length(); j1++) {
            k1 = s.length() - j1;
            GameMap.drawRegion(g, j - (l - 1) * j1, k, image,
                    Integer.parseInt(s.substring(k1 - 1, k1))//取得現在處理的字符
                    * l, 0, l, i1);//現在要繪出數值

        }
    }

    /**
     * Same strip layout, drawn left to right with the first digit at j.
     */
    static void drawNumberLeft(int i, int j, int k, int l, int i1, Graphics g,
            Image image) {
        String s = Integer.toString(i);
        for (int j1 = 0; j1 < s.length(); j1++) {
            GameMap.drawRegion(g, j + (l - 1) * j1, k, image, Integer.parseInt(s.substring(j1, j1 + 1))
                    * l, 0, l, i1);//取得現在處理的字符
        }
    }

    /**
     * Starts left of j by half the total width, length * (l - 1) / 2; for three digits with l = 5
     * that is 6 px, so the run is centred on j.
     */
    static void drawNumberCentered(int i, int j, int k, int l, int i1, Graphics g,
            Image image) {
        String s = Integer.toString(i);
        for (int j1 = 0; j1 < s.length(); j1++) {
            GameMap.drawRegion(g, j + (l - 1) * j1 - s.length() * (l - 1) / 2, k, image,
                    Integer.parseInt(s.substring(j1, j1 + 1))
                    * l, 0, l, i1);//取得現在處理的字符
        }
    }

    /**
     * drawNumberRight drawn through drawClippedImage instead of GameMap.drawRegion.
     */
    static void drawNumberRightScaled(int i, int j, int k, int l, int i1, Graphics g,
            Image image, int j1) {
        String s = Integer.toString(i);
        int k1 = 0;
        for (int l1 = 0; l1 < s.length(); l1++) {
            k1 = s.length() - l1;
            drawClippedImage(j - (l - 1) * l1, k, image,
                    Integer.parseInt(s.substring(k1 - 1, k1))//取得現在處理的字符
                    * l, 0, l, i1, 0, g);//現在要繪出數值

        }
    }

    /**
     * drawNumberLeft drawn through drawClippedImage.
     */
    static void drawNumberLeftScaled(int i, int j, int k, int l, int i1, Graphics g,
            Image image, int j1) {
        String s = Integer.toString(i);
        for (int k1 = 0; k1 < s.length(); k1++) {
            drawClippedImage(j + (l - 1) * k1, k, image,
                    Integer.parseInt(s.substring(k1, k1 + 1))
                    * l, 0, l, i1, 0, g);//取得現在處理的字符
        }
    }

    /**
     * drawNumberCentered drawn through drawClippedImage.
     */
    static void drawNumberCenteredScaled(int i, int j, int k, int l, int i1, Graphics g,
            Image image, int j1) {
        String s = Integer.toString(i);
        for (int k1 = 0; k1 < s.length(); k1++) {
            drawClippedImage(j + (l - 1) * k1 - s.length() * (l - 1) / 2, k, image,
                    Integer.parseInt(s.substring(k1, k1 + 1))
                    * l, 0, l, i1, 0, g);//取得現在處理的字符
        }
    }

    // moves i by j towards l (or k when flag is set), clamped to the bound
    static int stepWithinRange(int i, int j, int k, int l, boolean flag) {
        // Example: i = 8, j = 4, l = 10 gives 12, clamped to 10; moving down from 2 with k = 0
        // gives -2, clamped to 0.
        if (!flag) {
            if (i < l) {
                i += j;
            }
            if (i > l) {
                i = l;
            }
        } else {
            if (i > k) {
                i -= j;
            }
            if (i < k) {
                i = k;
            }
        }
        return i;
    }

    // moves i by j within [k, l], wrapping around past either end
    static int stepValue(int i, int j, int k, int l, boolean flag) {
        // Example with k = 0 and l = 4: moving up from 4 gives 0, and moving down (flag set) from
        // 0 gives 4, so menus wrap.
        if (!flag) {
            if (i < l) {
                i += j;
            } else {
                i = k;
            }
            if (i > l) {
                i = k;
            }
        } else {
            if (i > k) {
                i -= j;
            } else {
                i = l;
            }
            if (i < k) {
                i = l;
            }
        }
        return i;
    }

    public static Image imgFont;
    public static Image imgMenu;

    Dialog[] dialog = new Dialog[211];
    /**
     * Player shared by playMusic and resetGame; it is replaced only when a different track is
     * requested.
     */
    public static Player music = null;
    InputStream ip;
    Image imgBack;

    /**
     * Number of the last track playMusic reached, as a string, used to tell a repeat from a new
     * track.
     */
    String lastMusic = null;


    /**
     * Fills the table from /res/dialog.txt, one "id=text" entry per line in UTF-8. Slots left
     * over get id -1, so that no empty slot answers for text "0".
     */
    void loadDialogs() {
        int n = 0;
        try {
            InputStream in = getClass().getResourceAsStream("/res/dialog.txt");
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            int b;
            while ((b = in.read()) != -1) {
                out.write(b);
            }
            in.close();
            String all = new String(out.toByteArray(), "UTF-8");
            int start = 0;
            // Lines past 211 entries are ignored. trim() removes a trailing '\r', and lines with
            // no '=' or with '=' first are skipped. A non-numeric id throws, which ends reading,
            // and the remaining slots get id -1.
            while (start < all.length() && n < 211) {
                int end = all.indexOf('\n', start);
                if (end < 0) {
                    end = all.length();
                }
                String line = all.substring(start, end).trim();
                int eq = line.indexOf('=');
                if (eq > 0) {
                    dialog[n] = new Dialog();
                    dialog[n].id = Integer.parseInt(line.substring(0, eq));
                    dialog[n].text = line.substring(eq + 1);
                    n++;
                }
                start = end + 1;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        for (; n < 211; n++) {
            dialog[n] = new Dialog();
            dialog[n].id = -1;
        }
    }

    // Puts the input state that a new game reads back to its start values.
    static void resetInput() {
        key = 1000;
        cursorX = 0;
        cursorY = 0;
        menuCount = 0;
        linePos = 0;
        stepCount = 0;
        dirty = false;
        tickCount = 0;
        mode = 0;
    }

    /**
     * Linear search of the table, in which the first entry with a matching id wins. A non-numeric
     * key throws NumberFormatException, and a missing id returns null.
     */
    String getDialog(String key) {
        int key_int = Integer.parseInt(key);
        for (int i = 0; i < 211; i++) {
            if (dialog[i].id == key_int) {
                return dialog[i].text;
            }
        }
        return null;
    }

    /**
     * Splits dialog entry code_no into lines of messages for a pixel width w and sets phase to
     * mode, the page size. Characters above 0xff count 2 width units and others 1, and a line is
     * full at 2 * (w / charWidth) units. With w = 160 and charWidth = 12 that is 26 units: 13 wide
     * characters or 26 narrow ones. "@#" forces a break. Any exception leaves messages as null or
     * partly filled.
     */
    void getMessageLines(int w, String code_no, byte mode) {
        messages = null;
        linePos = 0;
        phase = mode;
        try {
            int fDelim = 0;
            int count = 0;
            // A key with no entry gives null, and the call on it throws inside the try, so messages
            // stays null.
            String str = getDialog(code_no);
            int msgLen = str.length();
            int last = msgLen - 1;
            // count the "@#" line breaks
            for (int i = 0; i < last; i++) {
                if (str.charAt(i) == '@' && str.charAt(i + 1) == '#') {
                    fDelim++;
                }
            }
            // A charWidth of zero throws here inside the try, so messages stays null.
            int col_num = w / charWidth;
            // The array gets one slot per col_num characters plus one per "@#" break; a
            // 6-character text with one break and col_num 13 gets 6 / 13 + 1 + 1 = 2 slots.
            if (str.length() % col_num == 0) {
                messages = new String[str.length() / col_num + fDelim];
            } else {
                messages = new String[str.length() / col_num + 1 + fDelim];
            }
            lineCount = 0;

            int charIndex = 0, index = 0;

            int dbCount = 0;

            for (int i = 0; i <= last; i++) {
                char ch = str.charAt(i);
                char next = i < last ? str.charAt(i + 1) : 0;
                charIndex++;

                // a line never starts with "@#" or a space
                if (charIndex == 1) {
                    if (ch == '@' && next == '#') {
                        charIndex = 0;
                        dbCount = 0;
                        i++;
                        index += 2;
                        continue;
                    }
                    if (ch == ' ') {
                        charIndex = 0;
                        dbCount = 0;
                        index++;
                        continue;
                    }
                }

                if (ch > 0xff) //DBチェック
                {
                    dbCount += 2;
                } else {
                    dbCount++;
                }
                if (ch == '@' && next == '#') {
                    // explicit line break
                    messages[count] = str.substring(index, index + charIndex - 1);
                    index += charIndex + 1;
                    charIndex = 0;
                    dbCount = 0;

                    count++;
                    i++;
                } else if (dbCount >= col_num << 1) {
                    // line is full, wrap
                    messages[count] = str.substring(index, index + charIndex);
                    index += charIndex;
                    charIndex = 0;
                    dbCount = 0;

                    count++;
                }
                lineCount = count;
            }
            // the rest after the last break or wrap is the last line
            if (charIndex > 0) {
                messages[count] = str.substring(index);
                lineCount = count + 1;
            }
        } catch (Exception e) {
        }
    }

    /**
     * Only tracks 1, 9, 10, 11 and 13 play. A different track closes the old player and builds a
     * new one from /res/<n>.mid. The same track is stopped and started again on the existing
     * player. Track 1 loops without end and the others play once.
     */
    public void playMusic(int mo) {
        if (mo != 1 && mo != 9 && mo != 10 && mo != 0xb && mo != 0xd) {
            return;
        }
        String midName = Integer.toString(mo);
        System.out.println("midName==" + midName);
        if (musicEnabled && this.level == 1 && this.lives > 0) {
            try {
                if (lastMusic != null) {
                    if (!lastMusic.equals(midName)) {
                        ip = null;
                        if (music != null) {
                            music.close();
                        }
                        ip = getClass().getResourceAsStream("/res/" + midName + ".mid");
                        music = Manager.createPlayer(ip, "audio/midi");
                        music.realize();
                        music.prefetch();
                        if (mo == 1) {
                            music.setLoopCount(-1);
                        } else {
                            music.setLoopCount(1);
                        }
                    } else {
                        music.stop();
                    }
                } else {
                    ip = null;
                    ip = getClass().getResourceAsStream("/res/" + midName + ".mid");
                    music = Manager.createPlayer(ip, "audio/midi");
                    music.realize();
                    music.prefetch();
                    if (mo == 1) {
                        music.setLoopCount(-1);
                    } else {
                        music.setLoopCount(1);
                    }
                }
                if (music != null) {
                    VolumeControl volume = (VolumeControl) music.getControl(
                            "VolumeControl");
                    int param1 = 0;
                    if (volume != null) {
                        // Levels map 1 to 20, 2 to 40, 3 to 60 and 4 to 100, and anything else to
                        // 0; the options code in this class only stores 0 or 1.
                        switch (soundSetting) {
                            case 1:
                                param1 = 20;
                                break;
                            case 2:
                                param1 = 40;
                                break;
                            case 3:
                                param1 = 60;
                                break;
                            case 4:
                                param1 = 100;
                                break;
                        }
                        volume.setLevel(param1);
                    }
                    music.start();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Recorded whenever this branch runs, even when creating the player threw.
            lastMusic = midName;
        }
    }

    /**
     * Stops the current player without closing it, so a later playMusic with the same track can
     * start it again.
     */
    public static void resetGame() {
        try {
            if (music != null) {
                music.stop();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    void saveOptions() {
        StringBuffer buffer = new StringBuffer();
        String sp = "/";

        // The record reads "frameDelay/soundSetting/flag/", e.g. "90/1/1/". loadOptions finds each
        // field by the '/' after it, so the trailing '/' is needed.
        buffer.append(frameDelay).append(sp)
                .append(soundSetting).append(sp);
        if (loaded) {
            buffer.append(1);
        } else {
            buffer.append(0);
        }
        buffer.append(sp);
        saveTextRecord("set", buffer.toString());
    }

    /**
     * With no record, the defaults are sound on, 90 ms frames and the flag set. Otherwise each
     * field is the text before the next '/': "90/1/1/" gives frameDelay 90, soundSetting 1 and the
     * flag true. soundSetting is clamped to 0 or 1 and musicEnabled follows it. A malformed record
     * throws out of this method.
     */
    void loadOptions() {
        String sp = "/";
        int idx = 0;
        String record = loadTextRecord("set");
        if (record == null) {
            soundSetting = 1;
            frameDelay = 0x5a;
            loaded = true;
            return;
        }
        idx = record.indexOf(sp, idx);
        frameDelay = Integer.parseInt(record
                .substring(0, idx));
        int idx2 = idx + 1;
        idx = record.indexOf(sp, idx2);
        soundSetting = Byte
                .parseByte(record.substring(idx2, idx));
        if (soundSetting >= 1) {
            soundSetting = 1;
        }
        if (soundSetting <= 0) {
            soundSetting = 0;
        }
        musicEnabled = soundSetting == 1;
        idx2 = idx + 1;
        idx = record.indexOf(sp, idx2);
        String r = record.substring(idx2, idx);
        int v = Integer.parseInt(r);
        if (v == 0) {
            loaded = false;
        } else {
            loaded = true;
        }
    }

    /**
     * Deleting the store first means it always holds just this one record; all failures are
     * ignored.
     */
    static final void saveRecord(String name, byte data[]) {
        try {
            RecordStore.deleteRecordStore(name);
        } catch (Exception exception) {
        }
        try {
            RecordStore recordstore = RecordStore.openRecordStore(name, true);
            recordstore.addRecord(data, 0, data.length);
            recordstore.closeRecordStore();
            data = null;
            recordstore = null;
        } catch (Exception exception1) {
        }
    }

    /**
     * Text is stored with the platform default encoding, the same one loadTextRecord decodes with.
     */
    static final void saveTextRecord(String name, String info) {
        try {
            RecordStore.deleteRecordStore(name);
        } catch (Exception exception) {
        }
        try {
            RecordStore recordstore = RecordStore.openRecordStore(name, true);
            byte data[] = info.getBytes();
            recordstore.addRecord(data, 0, data.length);
            recordstore.closeRecordStore();
            data = null;
            recordstore = null;
        } catch (Exception exception1) {
        }
    }

    /**
     * Reads the record with ID getNextRecordID() - 1, the last one added; after a saveRecord call
     * that is the only record. It returns null for an empty store or on any error, and it creates
     * the store if it is missing.
     */
    public byte[] loadRecord(String name) {
        byte out[] = null;
        try {
            RecordStore recordstore = RecordStore.openRecordStore(name, true);
            if (recordstore.getNumRecords() != 0) {
                out = recordstore.getRecord(recordstore.getNextRecordID() - 1);
            } else {
                out = null;
            }
            recordstore.closeRecordStore();
            recordstore = null;
        } catch (Exception exception) {
        }
        return out;
    }

    /**
     * Text version of loadRecord: it decodes the last record with the default encoding and returns
     * null when there is none or on error.
     */
    public String loadTextRecord(String name) {
        String out = null;
        try {
            RecordStore recordstore = RecordStore.openRecordStore(name, true);
            if (recordstore.getNumRecords() != 0) {
                out = new String(recordstore.getRecord(recordstore
                        .getNextRecordID() - 1));
            } else {
                out = null;
            }
            recordstore.closeRecordStore();
            recordstore = null;
        } catch (Exception exception) {
        }
        return out;
    }

}
