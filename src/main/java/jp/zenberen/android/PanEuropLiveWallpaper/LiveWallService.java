/*
 * Runs a live wallpaper that paints an analog dial with hour and minute hands, a small dial whose
 * dot sweeps once a minute and a day-of-month image, over a solid or bitmap background. Five
 * string preferences choose the dial style, vertical and horizontal placement, scale and
 * background; the change listener decodes the matching bitmaps and redraws. drawFrame locks the
 * surface, places the dial, paints every layer, stores the dial's tap rectangle in the service
 * fields and re-posts itself on the shared handler about every 16 ms while the engine is visible.
 * onCommand reads that rectangle to decide whether a tap opens the watch activity.
 */
package jp.zenberen.android.PanEuropLiveWallpaper;

import android.app.WallpaperManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.service.wallpaper.WallpaperService;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class LiveWallService extends WallpaperService {

	public static final String SHARED_PREFS_NAME="jp.zenberen.android.paneuroplivewallpaper";
    /**
     * A single handler on the service drives the redraw loop; each engine cancels and re-posts
     * only its own drawRunnable.
     */
    private final Handler mHandler = new Handler();

    /**
     * The tap rectangle, in surface pixels, is written by drawFrame on every frame and read by
     * onCommand, so it always reflects the last painted position and scale.
     */
    private int tapLeft=0;
    private int tapTop=0;
    private int tapRight=0;
    private int tapBottom=0;
    
    @Override
    public Engine onCreateEngine() {
    	
        return new LiveEngine(this);
    }
    
    /**
     * FLAG_ACTIVITY_NEW_TASK is required because the activity is started from a service context
     * rather than from another activity.
     */
    public void openWatchScreen() {

        Intent toWatch = new Intent(getApplicationContext(), PanEuropLiveWallActivity.class);
        toWatch.setFlags (Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(toWatch);
	}
    
    public class LiveEngine extends Engine 
    implements SharedPreferences.OnSharedPreferenceChangeListener {

    	LiveWallService liveWallService;
        private Bitmap image;
        private Bitmap centerBitmap,hourHand,minuteHand,dotBitmap,bgn;
        /**
         * Holds 31 bitmaps in day order, so index day-1 maps DAY_OF_MONTH 1..31 onto 0..30.
         */
        private List<Bitmap> iday = new ArrayList<Bitmap>();
		private int width;
		private int height;
		private int x = 0;
		private int y = 0;
		/**
		 * vx, vy, x and y are advanced in drawFrame but not read by any drawing call.
		 */
		private int vx = 10;
		private int vy = 10;
		private boolean visible;
		private int wbg;
		private int wmodel;
		private int wvalign;
		private int walign;
		private float wsize;
		SharedPreferences prefs;
		int[] resarray = {
		        R.drawable.d1,
		        R.drawable.d2,
		        R.drawable.d3,
		        R.drawable.d4,
		        R.drawable.d5,
		        R.drawable.d6,
		        R.drawable.d7,
		        R.drawable.d8,
		        R.drawable.d9,
		        R.drawable.d10,
		        R.drawable.d11,
		        R.drawable.d12,
		        R.drawable.d13,
		        R.drawable.d14,
		        R.drawable.d15,
		        R.drawable.d16,
		        R.drawable.d17,
		        R.drawable.d18,
		        R.drawable.d19,
		        R.drawable.d20,
		        R.drawable.d21,
		        R.drawable.d22,
		        R.drawable.d23,
		        R.drawable.d24,
		        R.drawable.d25,
		        R.drawable.d26,
		        R.drawable.d27,
		        R.drawable.d28,
		        R.drawable.d29,
		        R.drawable.d30,
		        R.drawable.d31
        };
		
        public LiveEngine(LiveWallService wallService) {
        	super();
        	this.liveWallService = wallService;
            image = BitmapFactory.decodeResource(getResources(), R.drawable.image);
            centerBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.t);
            hourHand = BitmapFactory.decodeResource(getResources(), R.drawable.h);
            minuteHand = BitmapFactory.decodeResource(getResources(), R.drawable.m);
            dotBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.x);
            BitmapFactory.Options boptions = new BitmapFactory.Options();
            // ARGB_4444 keeps alpha at two bytes per pixel for the 31 small date images.
            boptions.inPreferredConfig = Bitmap.Config.ARGB_4444;
            // The date drawing indexes this list by day of month.
            for(int i=0;i<resarray.length;i++){
            	iday.add(BitmapFactory.decodeResource(getResources(),resarray[i],boptions));
            }
            prefs = getSharedPreferences(SHARED_PREFS_NAME,MODE_PRIVATE);
            prefs.registerOnSharedPreferenceChangeListener(this);
            // Calling the listener directly loads the initial settings and bitmaps before any
            // preference has changed, since registration alone does not fire it.
            onSharedPreferenceChanged(prefs, null);
        }

        @Override
        public void onCreate(SurfaceHolder surfaceHolder) {
         super.onCreate(surfaceHolder);
         
         // Taps still reach the engine through onCommand, which the system sends as a command, not
         // as a touch event.
         setTouchEventsEnabled(false);
         
        }

        @Override
        public void onDestroy() {
         super.onDestroy();
         prefs.unregisterOnSharedPreferenceChangeListener(this);
         mHandler.removeCallbacks(drawRunnable);
        }

        @Override
        public void onVisibilityChanged(boolean visible) {
         this.visible = visible;
         // Becoming visible starts the loop with one immediate frame; hiding drops the pending
         // frame, and because drawFrame re-posts only while visible, the loop stops.
         if (visible) {
          drawFrame();
         } else {
          mHandler.removeCallbacks(drawRunnable);
         }
        }

        @Override
        public void onSurfaceCreated(SurfaceHolder surfaceHolder) {
         super.onSurfaceCreated(surfaceHolder);
        }

        @Override
        public void onSurfaceChanged(SurfaceHolder holder, int format, int width,
          int height) {
         super.onSurfaceChanged(holder, format, width, height);
         this.width = width;
         this.height = height;
         drawFrame();
        }

        @Override
        public void onSurfaceDestroyed(SurfaceHolder holder) {
         super.onSurfaceDestroyed(holder);
         // Clearing visible here also keeps a drawFrame already in progress from re-posting
         // itself.
         this.visible = false;
         mHandler.removeCallbacks(drawRunnable);
        }

        @Override
        public void onOffsetsChanged(float xOffset, float yOffset,
          float xOffsetStep, float yOffsetStep, int xPixelOffset, int yPixelOffset) {
         drawFrame();
        }

        

        private final Runnable drawRunnable = new Runnable() {
         public void run() {
          drawFrame();
         }
        };

		@Override
		public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
			
		    // Every value is reread regardless of the changed key; a stored string that is not a
		    // number makes parseInt or parseFloat throw NumberFormatException.
		    wmodel = Integer.parseInt(prefs.getString(getResources().getString(R.string.preference_key0), "0"));
		    wvalign = Integer.parseInt(prefs.getString(getResources().getString(R.string.preference_key), "0"));
		    walign = Integer.parseInt(prefs.getString(getResources().getString(R.string.preference_key2), "0"));
		    wsize = Float.parseFloat(prefs.getString(getResources().getString(R.string.preference_key3), "1"));
		    wbg = Integer.parseInt(prefs.getString(getResources().getString(R.string.preference_key4), "0"));
		    Log.v("wrass", "key:"+walign+":"+wvalign+":"+wsize);
		    // Background values 0 and 1 still decode bg01, but drawFrame uses a solid color for
		    // them and never draws bgn.
		    int bgna=R.drawable.bg01;
		    if(wbg==2){
		    	bgna=R.drawable.bg01;
		    }else if(wbg==3){
		    	bgna=R.drawable.bg02;
		    }else if(wbg==4){
		    	bgna=R.drawable.bg06;
		    }else if(wbg==5){
		    	bgna=R.drawable.bg04;
		    }else if(wbg==6){
		    	bgna=R.drawable.bg05;
		    }
		    // A style value outside 0..2 leaves the previously decoded dial and hand bitmaps in
		    // place.
		    if(wmodel==0){
		          image = BitmapFactory.decodeResource(getResources(), R.drawable.image);
		          hourHand = BitmapFactory.decodeResource(getResources(), R.drawable.h);
		          minuteHand = BitmapFactory.decodeResource(getResources(), R.drawable.m);
		    }else if(wmodel==1){
		          image = BitmapFactory.decodeResource(getResources(), R.drawable.image_black);
		          hourHand = BitmapFactory.decodeResource(getResources(), R.drawable.h_black);
		          minuteHand = BitmapFactory.decodeResource(getResources(), R.drawable.m_black);
		    }else if(wmodel==2){
		          image = BitmapFactory.decodeResource(getResources(), R.drawable.image_black_black);
		          hourHand = BitmapFactory.decodeResource(getResources(), R.drawable.h_black);
		          minuteHand = BitmapFactory.decodeResource(getResources(), R.drawable.m_black);
		    }
		    BitmapFactory.Options boptions = new BitmapFactory.Options();
		    // RGB_565 has no alpha channel and uses two bytes per pixel, suitable for the opaque
		    // full-screen background.
		    boptions.inPreferredConfig = Bitmap.Config.RGB_565;
		    
		    bgn = BitmapFactory.decodeResource(getResources(), bgna,boptions);
		    drawFrame();
		}

        // Draws the background stretched to a square covering the whole canvas, centered.
        private void drawBackground(Canvas c,Bitmap bgx) {
            int vleft2;
            int vtop2;
            Rect bgdst,bgsrc;
        	int ch = c.getHeight();
        	int cw = c.getWidth();
        	int nw,nh;
        	// The square's side is the larger canvas dimension; for a 1080x1920 canvas it is 1920,
        	// so vleft2 = (1080-1920)/2 = -420 and 420 px are cropped from each side horizontally.
        	if(ch>=cw){
        		nw=ch;nh=ch;
        	}else{
        		nw=cw;nh=cw;
        	}
            vleft2 = ((cw-nw)/2);
            vtop2 = ((ch-nh)/2);
            bgdst = new Rect(vleft2,vtop2,vleft2+nw,vtop2+nh);
            bgsrc = new Rect(0,0,bgx.getWidth(),bgx.getHeight());
        	c.drawBitmap(bgx, bgsrc, bgdst,null);
        }
        
        private void drawFrame() {
         final SurfaceHolder holder = getSurfaceHolder();
         Rect dst,src,hdst,hsrc,hxdst,hxsrc,hx2dst,daydst,daysrc;
         int hw,hh,hxw,hxh;
         Paint paint = new Paint();
         paint.setAntiAlias(true);
         paint.setTextSize(24);
         paint.setColor(Color.WHITE);
         Canvas c = null;
         try {
          // lockCanvas returns null when there is no valid surface yet, in which case nothing is
          // painted but the loop still reschedules.
          c = holder.lockCanvas();
          if (c != null) {
           int ch = c.getHeight();
           int cw = c.getWidth();
           int w = image.getWidth();
           int h = image.getHeight();
           int vtop,vleft;
           // The cases place the scaled dial at top, a quarter, the middle, three quarters or the
           // bottom. For ch=1920, h=500, wsize=1 case 2 gives (1920-500)/2 = 710; when the dial is
           // taller than the canvas the plain formula is used and vtop may be negative.
           switch(wvalign){
           	case 0:
           		vtop=0;
           		break;
           	case 1:
           		if(ch<(int)(h*wsize)){
           			vtop =ch/4 - (int)(h*wsize)/2;
           		}else{
           			// Math.abs turns a negative offset positive: ch=600, scaled height 500 gives
           			// 150-250 = -100, stored as 100.
           			vtop =Math.abs(ch/4 - (int)(h*wsize)/2);
           		}
           		break;
           	case 2:
           		if(ch<(int)(h*wsize)){
           			vtop = (ch-(int)(h*wsize))/2;
           		}else{
           			vtop =Math.abs((ch-(int)(h*wsize)))/2;
           		}
           		break;
           	case 3:
           		if(ch<(int)(h*wsize)){
           			vtop = ch/4*3-(int)(h*wsize)/2;
           		}else{
           			vtop =Math.abs(ch/4*3-(int)(h*wsize)/2);
           		}
           		Log.v("wrass", (int)(h*wsize)+":"+ch+":"+vtop);
           		break;
           	case 4:
           		if(ch<(int)(h*wsize)){
           			vtop = (ch-(int)(h*wsize));
           		}else{
           			vtop =Math.abs((ch-(int)(h*wsize)));
           		}
           		break;
           	default:
           		vtop=0;
           		break;
           }
           // Horizontal placement mirrors the vertical switch using canvas width and scaled dial
           // width.
           switch(walign){
           	case 0:
           		vleft=0;
           		break;
           	case 1:
           		if(cw<(int)(w*wsize)){
           			vleft = cw/4-(int)(w*wsize)/2;
           		}else{
           			vleft =Math.abs(cw/4-(int)(w*wsize)/2);
           		}
           		break;
           	case 2:
           		if(cw<(int)(w*wsize)){
           			vleft = (cw-(int)(w*wsize))/2;
           		}else{
           			vleft =Math.abs(cw-(int)(w*wsize))/2;
           		}
           		break;
           	case 3:
           		if(cw<(int)(w*wsize)){
           			vleft = cw/4*3-(int)(w*wsize)/2;
           		}else{
           			vleft =Math.abs(cw/4*3-(int)(w*wsize)/2);
           		}
           		break;
           	case 4:
           		if(cw<(int)(w*wsize)){
           			vleft = (cw-(int)(w*wsize));
           		}else{
           			vleft =Math.abs(cw-(int)(w*wsize));
           		}
           		break;
           	default:
           		vleft=0;
           		break;
           }
           
           // Values 2 through 6 all draw the bitmap decoded for that value in
           // onSharedPreferenceChanged; 1 is white and anything else black.
           if(wbg==1){
        	   c.drawColor(Color.WHITE);
           }else if(wbg==2){
        	   drawBackground(c,bgn);
           }else if(wbg==3){
        	   drawBackground(c,bgn);
           }else if(wbg==4){
        	   drawBackground(c,bgn);
           }else if(wbg==5){
        	   drawBackground(c,bgn);
           }else if(wbg==6){
        	   drawBackground(c,bgn);
           }else{
        	   c.drawColor(Color.BLACK);
           }
           Date dates = new Date();
           Calendar   cal1   =   Calendar.getInstance();
           int hour    =   cal1.get(Calendar.HOUR_OF_DAY);
           int min     =   cal1.get(Calendar.MINUTE);
           int sec    =   cal1.get(Calendar.SECOND);
           int day    =   cal1.get(Calendar.DAY_OF_MONTH);
           // "SSSS" formats the milliseconds of the same instant as dates, giving 0..999 padded
           // with zeros, so parseInt yields the sub-second part.
           SimpleDateFormat simpleDateFormat = new SimpleDateFormat("SSSS");
           long mi =Integer.parseInt(simpleDateFormat.format(dates));

           dst = new Rect(vleft,vtop, (int)(w*wsize)+vleft, (int)(h*wsize)+vtop);
           
           // Tap area: the whole dial when small, otherwise a 150px square at its center.
           if(w*wsize<150){
               tapLeft = vleft;
               tapTop = vtop;
               tapRight = (int)(w*wsize)+vleft;
               tapBottom = (int)(h*wsize)+vtop;
           }else{
            tapLeft = (int)(w*wsize)/2 + vleft-75;
            tapTop = (int)(h*wsize)/2 + vtop-75;
            tapRight = (int)(w*wsize)/2 + vleft+75;
            tapBottom = (int)(h*wsize)/2 + vtop+75;
           }
           src = new Rect(0, 0, w, h);

           // Angles are in degrees, each hand carrying the finer units below it for smooth motion:
           // sec=30, mi=500 gives dg = 180+3 = 183; min=15 gives mdg = 90+3.05 = 93.05; hour=14
           // gives hdg = 420+7.75 = 427.75, which Canvas.rotate treats as 67.75.
           float dg = (sec)*6 +(mi*6/1000f);
           float mdg = min*6+(dg/60f);
           float hdg = hour*30+(mdg/12f);

           // Offsets such as 105,260 and the 250 and 80 sizes are in the dial bitmap's own pixels;
           // multiplying by wsize and adding vleft or vtop maps them to the screen like the dial
           // itself.
           hw=250;hh=250;
           hdst = new Rect((int)(105*wsize)+vleft,(int)(260*wsize)+vtop,(int)(105*wsize)+vleft+(int)(hw*wsize),(int)(260*wsize)+vtop+(int)(hh*wsize));
           hsrc = new Rect(0, 0, hw, hh);
           hxw = hxh = 80;
           hxdst = new Rect((int)(120*wsize)+vleft,(int)(347*wsize)+vtop,(int)(120*wsize)+vleft+(int)(hxw*wsize),(int)(347*wsize)+vtop+(int)(hxh*wsize));
           hxsrc = new Rect(0, 0, hxw,hxh);
           hx2dst = new Rect((int)(257*wsize)+vleft,(int)(347*wsize)+vtop,(int)(257*wsize)+vleft+(int)(hxw*wsize),(int)(347*wsize)+vtop+(int)(hxh*wsize));
           // The day image's source rectangle is fixed at 20x25, matching the 20x25 destination
           // before scaling.
           daysrc = new Rect(0, 0, 20,25);
           daydst = new Rect((int)(218*wsize)+vleft,(int)(469*wsize)+vtop,(int)(218*wsize)+vleft+(int)(20*wsize),(int)(469*wsize)+vtop+(int)(25*wsize));
		   Paint pPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		   pPaint.setFilterBitmap(true);

           // Draw order sets layering: dial, date, the two small dots, hour hand, minute hand,
           // then the center piece on top of both hands.
           c.drawBitmap(image, src, dst, pPaint);
           c.drawBitmap(iday.get(day-1), daysrc, daydst, pPaint);
           c.drawBitmap(rotateBitmap(dotBitmap,dg),hxsrc,hxdst,pPaint);
           // Rotating by 0 still passes through rotateBitmap, so this dot is redrawn as a fresh
           // copy each frame like the rotated ones.
           c.drawBitmap(rotateBitmap(dotBitmap,0),hxsrc,hx2dst,pPaint);
           c.drawBitmap(rotateBitmap(hourHand,hdg),hsrc,hdst,pPaint);
           c.drawBitmap(rotateBitmap(minuteHand,mdg),hsrc,hdst,pPaint);
           c.drawBitmap(rotateBitmap(centerBitmap,0),hsrc,hdst,pPaint);

           
           getDesiredMinimumHeight();
          }
          
          if (x < 0 || width - image.getWidth() < x) {
           vx = -vx;
          }

          if (y < 0 || height - image.getHeight() < y) {
           vy = -vy;
          }

          x += vx;
          y += vy;

         } finally {
          if (c != null)
           holder.unlockCanvasAndPost(c);
         }
       
         // Removing before posting guarantees at most one pending drawRunnable even when drawFrame
         // is called from several callbacks; 1000/60 is integer division, giving 16 ms.
         mHandler.removeCallbacks(drawRunnable);
         if (visible) {
          mHandler.postDelayed(drawRunnable, 1000 / 60);
         }
         
        }

        public Bundle onCommand (String action, int x, int y, int z, 
        		  Bundle extras, boolean resultRequested){

         	// The bounds test is inclusive on all sides, and the command is passed to the
         	// superclass whether or not the tap hit the dial.
         	if (action.equals(WallpaperManager.COMMAND_TAP)){

         		// Opens the watch screen only when the tap falls inside the rectangle stored by
         		// the latest drawFrame.
         		if(x>=tapLeft&&x<=tapRight&&y>=tapTop&&y<=tapBottom){
         			liveWallService.openWatchScreen();
         		}
         	}
        	  return super.onCommand(action, x, y, z, extras, resultRequested);  	
        }
        
        @Override
        public void onTouchEvent(MotionEvent event) {

         event.getAction();
        }
        
        // Returns a copy of the bitmap rotated by the given degrees around its center.
        public Bitmap rotateBitmap(Bitmap bmp, float degree) {
            int w = bmp.getWidth();
            int h = bmp.getHeight();
            // Each call allocates a new ARGB_8888 bitmap the size of the source, so drawFrame
            // creates five of them per frame.
            Bitmap result = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(result);   
            PaintFlagsDrawFilter setfil = new PaintFlagsDrawFilter(0, Paint.FILTER_BITMAP_FLAG);
            canvas.setDrawFilter(setfil);   
            canvas.rotate(degree,w/2,h/2);
            // The offset (w-h)/2 is 0 for square bitmaps, so a square source is drawn at the
            // origin and rotated about its center.
            canvas.drawBitmap(bmp, (w-h)/2, (w-h)/2, null);
            return result;
          }
       }

}
