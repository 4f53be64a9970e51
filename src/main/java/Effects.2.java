import javax.microedition.lcdui.Image;

/**
 * Most state here is static, so every instance shares one set of monster counts, sprites and
 * images, and each load overwrites them.
 */
public class Effects extends GameMap {

	static byte monsterCount;
	static byte activeCount;
	static byte frameIndex;
	GameCanvas game;

	final static byte FRAME_LIMIT = 12;

	static int posX;
	static int posY;
	static int timer;
	static long lastTime;
	static int[] valueTable;
	static byte moveState;
	static byte faceDir;
	static byte cmdState;

	static Image[] entityImages;
	static Image top_img_v;

	public Image  img_faceicon3=null;
	byte subState;

  // Sets the monster count and the monster images for the given map.
  void loadMonsters(int mapId)
  {
    try
    {

		    System.out.println("loadmon()w==="+mapId);
		    sprites = null;
		    if(mapId == 62){
		      if (GameCanvas.fastDevice) {
		        monsterCount = 30;
		      } else {
		        monsterCount = 15;
		      }
		    }
		    else
		    {
		      if (GameCanvas.fastDevice) {
		        if (GameCanvas.screenWidth >= 240) {
		          monsterCount = 10;
		        } else {
		          monsterCount = 7;
		        }
		      } else {
		        monsterCount = 5;
		      }
		    }
		    int i;
		    // The sprite array is sized from the count chosen above, and no later branch resizes
		    // it. Where a branch then lowers monsterCount, sprites.length stays larger. For
		    // example, a fast device with width 240 gets 10 sprites, and map 0 past progress 72
		    // then sets monsterCount to 2.
		    sprites = new UnitStats[monsterCount];
		    // The smallest count any path can reach before this loop is 5. The fixed indices 0 to
		    // 3 used by map 15 are therefore always in bounds.
		    for (i = 0; i < sprites.length; i++) {
		      // Every slot starts from the same default stats, so slots that no branch touches
		      // keep these values.
		      sprites[i] = new UnitStats(0, 101, -3, 4, 7, 7, 0, 0, 0);
		    }
		
		    // These resets matter because many maps return with no work. Such maps keep
		    // entityImages null and activeCount 0. Map ids with no branch at all, such as 17 or
		    // 44, end the same way.
		    entityImages = null;
		    // Branches that call init on sprites set activeCount to the number of slots they
		    // prepared. For example, map 15 prepares four slots and map 43 two. Keep the two in
		    // step.
		    activeCount = 0;
		    if (mapId == 0) {
		      entityImages = new Image[4];
		      entityImages[0] = this.game.imgMon1;
		      entityImages[1] = this.game.imgMon5;
		      entityImages[2] = this.game.imgMon16;
		      entityImages[3] = this.game.imgMon16;
		      // Past this progress value the map keeps only 2 monsters. Each group of maps uses
		      // its own threshold: 72, 60, 45 or 25.
		      if(progress >= 72)
		    	  monsterCount = 2;
		      return;
		    }
		
		
		    if (mapId == 1) {
		      entityImages = new Image[4];
		      entityImages[0] = this.game.imgMon6;
		      entityImages[1] = this.game.imgMon6;
		      entityImages[2] = this.game.imgMon9;
		      entityImages[3] = this.game.imgMon2;
		      if(progress >= 72)
		    	  monsterCount = 2;
		      return;
		    }
		
		
		    if (mapId == 2) {
		      entityImages = new Image[5];
		      entityImages[0] = this.game.imgMon9;
		      entityImages[1] = this.game.imgMon9;
		      entityImages[2] = this.game.imgMon16;
		      entityImages[3] = this.game.imgMon16;
		      entityImages[4] = this.game.imgMon2;
		      if(progress >= 72)
		    	  monsterCount = 2;
		      return;
		    }

		
		    if (mapId == 3)
		    {
		      return;
		    }
		
		
		
		    if (mapId == 4)
		    {
		      return;
		    }
		
		    if (mapId == 5)
		    {
		      return;
		    }
		
		
		
		    if (mapId == 6) {
		      entityImages = new Image[3];
		      entityImages[0] = this.game.imgMon1;
		      entityImages[1] = this.game.imgMon10;
		      entityImages[2] = this.game.imgMon16;
		      System.out.println("zhi zhi xing yi ci AAAAAAaa");
		      
		      monsterCount = 2;
		      return;
		    }
		
		
		    if (mapId == 7)
		    {
		      return;
		    }
		
		
		    if (mapId == 8)
		    {
		      return;
		    }
		    if (mapId == 9) {
		      entityImages = new Image[3];
		      entityImages[0] = this.game.imgMon10;
		      entityImages[1] = this.game.imgMon10;
		      entityImages[2] = this.game.imgMon16;
		      monsterCount = 3;
		
		      return;
		    }
		
		    if (mapId == 10) {
		      entityImages = new Image[4];
		      entityImages[0] = this.game.imgMon1;
		      entityImages[1] = this.game.imgMon1;
		      entityImages[2] = this.game.imgMon9;
		      entityImages[3] = this.game.imgMon9;
		      monsterCount = 3;
		      return;
		    }
		
		    if (mapId == 11) {
		      return;
		    }
		
		
		    if (mapId == 12) {
		      entityImages = new Image[4];
		      entityImages[0] = this.game.imgMon1;
		      entityImages[1] = this.game.imgMon7;
		      entityImages[2] = this.game.imgMon16;
		      entityImages[3] = this.game.imgMon16;

		      System.out.println("zhi zhi xing yi ci BBBBBBBBBBb");
		      if(progress >= 60)
		    	  monsterCount = 2;
		      return;
		    }

		    if (mapId == 13) {
		      entityImages = new Image[4];
		      entityImages[0] = this.game.imgMon9;
		      entityImages[1] = this.game.imgMon10;
		      entityImages[2] = this.game.imgMon16;
		      entityImages[3] = this.game.imgMon9;
		      if(progress >= 60)
		    	  monsterCount = 2;
		      return;
		    }
		
		
		    if (mapId == 14) {
		      entityImages = new Image[4];
		      entityImages[0] = this.game.imgMon1;
		      entityImages[1] = this.game.imgMon5;
		      entityImages[2] = this.game.imgMon11;
		      entityImages[3] = this.game.imgMon16;
		      if(progress >= 60)
		    	  monsterCount = 2;
		      return;
		    }
		
		
		
		    // Images and sprites are set up only below progress 60. Past that, the map has no
		    // images and keeps the device-based count.
		    if (mapId == 15) {
		      if (progress < 60) {
		        monsterCount = 4;
		        entityImages = new Image[2];
		        entityImages[0] = this.game.imgMon11;
		        entityImages[1] = this.game.imgMon3;
		        sprites[0].init(125, 6, -3, 120, 104, true, 1);
		        sprites[1].init(50, 6, -3, 88, 152, false, 0);
		        sprites[2].init(50, 6, -3, 120, 152, false, 0);
		        sprites[3].init(50, 6, -3, 152, 152, false, 0);
		
		        activeCount = 4;
		      }
		      return;
		    }
		    
		
		    if (mapId == 16) {
		      entityImages = new Image[7];
		      entityImages[0] = this.game.imgMon5;
		      entityImages[1] = this.game.imgMon5;
		      entityImages[2] = this.game.imgMon9;
		      entityImages[3] = this.game.imgMon10;
		      entityImages[4] = this.game.imgMon11;
		      entityImages[5] = this.game.imgMon16;
		      entityImages[6] = this.game.imgMon16;
		      if(progress >= 45)
		    	  monsterCount = 2;
		      return;
		    }
		    
		
		
		
		    if (mapId == 18) {
		      entityImages = new Image[4];
		      entityImages[0] = this.game.imgMon5;
		      entityImages[1] = this.game.imgMon9;
		      entityImages[2] = this.game.imgMon9;
		      entityImages[3] = this.game.imgMon16;
		      if(progress >= 45)
		    	  monsterCount = 2;
		      return;
		    }
		    
		
		    if (mapId == 19) {
		      entityImages = new Image[5];
		      entityImages[0] = this.game.imgMon1;
		      entityImages[1] = this.game.imgMon6;
		      entityImages[2] = this.game.imgMon7;
		      entityImages[3] = this.game.imgMon16;
		      entityImages[4] = this.game.imgMon2;
		      if(progress >= 45)
		    	  monsterCount = 2;
		      return;
		    }
		    
		    
		
		    // Below progress 45, a single sprite is placed. Otherwise the map keeps the
		    // device-based count with no images.
		    if (mapId == 20) {
		      if (progress < 45) {
		        entityImages = new Image[2];
		        entityImages[0] = this.game.imgMon8;
		        entityImages[1] = this.game.imgMon9;
		        sprites[0].init(27, 6, -3, 120, 104, true, 0);
		        activeCount = 1;
		      }
		      return;
		    }
		
		    if (mapId == 21 ) {
		      return;
		    }
		    if (mapId == 22) {
		      return;
		    }
		
		    if (mapId == 23)
		    {
		      entityImages = new Image[4];
		      entityImages[0] = this.game.imgMon1;
		      entityImages[1] = this.game.imgMon7;
		      entityImages[2] = this.game.imgMon13;
		      entityImages[3] = this.game.imgMon16;
		      System.out.println("zhi zhi xing yi ci CCCCCCCCCCc");
		      if(progress >= 45)
		    	  monsterCount = 2;
		      return;
		    }
		    
		
		    if (mapId == 24) {
		      entityImages = new Image[4];
		      entityImages[0] = this.game.imgMon7;
		      entityImages[1] = this.game.imgMon9;
		      entityImages[2] = this.game.imgMon13;
		      entityImages[3] = this.game.imgMon16;
		      if(progress >= 45)
		    	  monsterCount = 2;
		      return;
		    }
		
		    if (mapId == 25) {
		      entityImages = new Image[4];
		      entityImages[0] = this.game.imgMon10;
		      entityImages[1] = this.game.imgMon13;
		      entityImages[2] = this.game.imgMon16;
		      entityImages[3] = this.game.imgMon2;
		      if(progress >= 45)
		    	  monsterCount = 2;
		      return;
		    }
		    
		
		    if (mapId == 26){
		      entityImages = new Image[4];
		      entityImages[0] = this.game.imgMon5;
		      entityImages[1] = this.game.imgMon5;
		      entityImages[2] = this.game.imgMon13;
		      entityImages[3] = this.game.imgMon16;
		      // This is the inverse form of the other maps' check. Below progress 25 the count is
		      // 5, and from 25 on it is 2.
		      if(progress < 25)monsterCount = 5;
		      else monsterCount = 2;
		      return;
		    }
		    
		
		    if (mapId == 27) {
		      entityImages = new Image[4];
		      entityImages[0] = this.game.imgMon5;
		      entityImages[1] = this.game.imgMon5;
		      entityImages[2] = this.game.imgMon13;
		      entityImages[3] = this.game.imgMon16;
		      if(progress < 25)monsterCount = 5;
		      else monsterCount = 2;
		      return;
		    }
		    
		
		    if (mapId == 28) {
		      if (progress < 25) {
		        entityImages = new Image[2];
		        entityImages[0] = this.game.imgMon2;
		        entityImages[1] = this.game.imgMon2;
		        // Here the count is forced to 5 only below progress 25. Otherwise it stays
		        // device-based.
		        monsterCount = 5;
		        sprites[0].init(113, 6, -3, 120, 120, true, 1);
		        activeCount = 1;
		      }
		      return;
		    }
		    
		
		    if (mapId == 29) {
		      entityImages = new Image[4];
		      entityImages[0] = this.game.imgMon5;
		      entityImages[1] = this.game.imgMon5;
		      entityImages[2] = this.game.imgMon9;
		      entityImages[3] = this.game.imgMon16;
		      if(progress >= 72)
		    	  monsterCount = 2;
		      return;
		    }
		    
		
		    if (mapId == 30) {
		      entityImages = new Image[5];
		      entityImages[0] = this.game.imgMon7;
		      entityImages[1] = this.game.imgMon8;
		      entityImages[2] = this.game.imgMon9;
		      entityImages[3] = this.game.imgMon14;
		      entityImages[4] = this.game.imgMon2;
		      if(progress >= 72)
		    	  monsterCount = 2;
		      return;
		    }
		    
		
		    if (mapId == 31) {
		    	
		      return;
		    }
		    if (mapId == 32) {
		      // The count is set to 5 whether or not the achievement check below passes.
		      monsterCount = 5;
		      if(achieves[8] != -1)
		      {
		        entityImages = new Image[2];

				entityImages[0] = this.game.imgMon11;
				entityImages[1] = this.game.imgMon6;
				sprites[0].init(50, 6, -3, 120, 120, true, 0);        
		        activeCount = 1;         
		      }
		      return;
		    }
		
		
		
		    if (mapId == 33)
		    {
		      return;
		    }
		    if (mapId == 34) {
		   
		      return;
		    }
		
		    if (mapId == 35) {
		      entityImages = new Image[1];

			  entityImages[0] = this.game.imgMon12;
		      // Only maps 35 and 43 set timer. Every other map leaves its previous value in place.
		      timer = 9;
		      return;
		
		
		    }
		    
		
		    if (mapId == 36) {
		      return;
		

		    }
		    if (mapId == 37) {
		      return;
		
		    }
		    if (mapId == 38) {
		
		
		    	
		      return;
		
		    }
		    if (mapId == 39) {
		
		    	
		      return;
		    }
		    if (mapId == 40) {
		

		      return;
		    }
		    
		
		    if (mapId == 41) {
		      return;
		
		    }
		    if (mapId == 42) {
		
		      return;
		    }
		    if (mapId == 43) {
		      if (progress < 39) {
		        entityImages = new Image[4];

				entityImages[0] = this.game.imgMon9;
				entityImages[1] = this.game.imgMon9;
				entityImages[2] = this.game.imgMon9;
				entityImages[3] = this.game.imgMon9;
		        timer = 2;
		        sprites[0].init(35, 6, -3, 72, 120, true, 2);
		        sprites[1].init(35, 6, -3, 168, 120, true, 3);
		        activeCount = 2;
		      }
		      return;
		    }
		    
		
		    if (mapId == 50) {
		      entityImages = new Image[1];

			  entityImages[0] = this.game.imgMon6;
		      monsterCount = 4;
		      return;
		    }
		
		    if (mapId == 51) {
		      entityImages = new Image[1];

			  entityImages[0] = this.game.imgMon6;
		      monsterCount = 4;
		      return;
		    }
		    
		
		    if (mapId == 59) {
		      // This map checks rankA instead of progress.
		      if (rankA < 7) {
		        entityImages = new Image[2];

				entityImages[0] = this.game.imgMon15;
				entityImages[1] = this.game.imgMon16;
				sprites[0].init(80, 6, -3, 120, 152, true, 0);        
				activeCount = 1;         
		      }
		      return;
		    }
		    
		
		    // Map 62 first picked its count at the top of the method, 30 or 15. It reaches here
		    // only because no earlier branch returns for it. At progress 80 or below, it ends with
		    // null images and no active sprites.
		    if (mapId == 62 && progress > 80) {
		      entityImages = new Image[2];

			  entityImages[0] = this.game.imgMon4;
			  // This image slot comes from a static effect image on GameCanvas, not from the
			  // game's monster images.
			  entityImages[1] = GameCanvas.imgEffect10;
			  sprites[0].init(126, 6, -3, 109, 114, true, 0); 
		      activeCount = 1;         
		    }
			
	}catch (Exception ex) {
			 
	}
		 
		
	}


}
