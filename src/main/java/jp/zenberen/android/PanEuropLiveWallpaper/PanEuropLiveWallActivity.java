/*
 * An analog watch face with a stopwatch, drawn by hand-placing ImageViews and rotating them. A
 * Handler loop calls clockupdate about every 15 ms, and each call rebuilds the whole face from
 * shared fields. Touch listeners change those fields: the crown sets the time offset cdist and the
 * frozen-time flag tmode, and the bezel sets the bezel angle bdg. The buttons run and reset the
 * stopwatch totals, and the options menu picks the colour variant nowmodel or opens other screens.
 * Every drawn value is read from these fields on the next tick, so handlers only need to update
 * state.
 */
package jp.zenberen.android.PanEuropLiveWallpaper;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.SubMenu;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.ImageView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class PanEuropLiveWallActivity extends Activity implements View.OnClickListener
{

	private static final int INVALIDATE = 1;
	/**
	 * Serves twice: as the tick interval in milliseconds for the Handler loop, and as the pixel
	 * threshold a crown drag must pass.
	 */
	private static final int MFPSI = 15; 
	float nowmsec = 0;
	long  startmsec = 0;
	/**
	 * Stopwatch time accumulated over earlier start/stop runs; nowmsec adds the running segment on
	 * top of it.
	 */
	long  totalmsec = 0;
	AlertDialog.Builder jump;
	/**
	 * Offset in milliseconds added to the clock time, changed one minute per crown step and
	 * cleared by RESET.
	 */
	long cdist  = 0;
	int btdisty = 0;
	/**
	 * Wall time and second captured when time-setting mode starts; while tmode is set, the face
	 * shows pausetime+cdist with this second and no sub-second sweep.
	 */
	long pausetime  = 0;
	int  pausesec  = 0;
	boolean isstart = false;
	/**
	 * Scale from the 480x860 reference layout to the screen; all positions and pivots below are
	 * reference coordinates times this.
	 */
	float  wsize = 1;
	/**
	 * bdg is the bezel's drawn angle in degrees, kept in [0,360); brad is the finger angle at the
	 * last consumed bezel touch.
	 */
	float bdg    = 0;
	float brad   = 0;
	/**
	 * Crown touch-down point, used as the origin for the drag distances in rslide.
	 */
	int   rx,ry  = 0;
	int nowmodel = 0;
	boolean tmode  = false;
	boolean btmode = false;

	int hour,min,sec,day;

	//Options
	SubMenu sub;

	/**
	 * Indexed by day of month minus one, so it must keep exactly 31 entries in order.
	 */
	int[] resarray = {
			R.drawable.d1, R.drawable.d2, R.drawable.d3, R.drawable.d4, R.drawable.d5, R.drawable.d6, R.drawable.d7, R.drawable.d8,
			R.drawable.d9, R.drawable.d10, R.drawable.d11, R.drawable.d12, R.drawable.d13, R.drawable.d14, R.drawable.d15, R.drawable.d16,
			R.drawable.d17, R.drawable.d18, R.drawable.d19, R.drawable.d20, R.drawable.d21, R.drawable.d22, R.drawable.d23, R.drawable.d24,
			R.drawable.d25, R.drawable.d26, R.drawable.d27, R.drawable.d28, R.drawable.d29, R.drawable.d30, R.drawable.d31
	};


	private long mNextTime;
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		// Lays out the face once before the first tick arrives.
		clockupdate();

		// Starts the self-rescheduling tick loop right away; onDestroy removes the pending message
		// to end it.
		Message msg = tHandler.obtainMessage(INVALIDATE);
		mNextTime = SystemClock.uptimeMillis();
		tHandler.sendMessageAtTime(msg,mNextTime);

		Button btn  = (Button)findViewById(R.id.button1);
		Button btn2 = (Button)findViewById(R.id.button2);
		Button btn3 = (Button)findViewById(R.id.logo);
		btn.setOnClickListener(this);
		btn2.setOnClickListener(this);
		btn3.setOnClickListener(this);

		View c_besel = findViewById(R.id.besel);
		c_besel.setOnTouchListener(new View.OnTouchListener(){
			public boolean onTouch(View v,MotionEvent event){
				bslide(v,event,3);
				return true;
			}
		});

		View c_ryuzu = findViewById(R.id.ryuzu);
		c_ryuzu.setOnTouchListener(new View.OnTouchListener(){
			public boolean onTouch(View v,MotionEvent event){
				rslide(v,event,3);
				return true;
			}
		});
	}

	@Override
	public void onDestroy(){
		tHandler.removeMessages(INVALIDATE);
		super.onDestroy();
	}

	//setting(menu)

	@Override
	public boolean onCreateOptionsMenu(Menu menu){
		super.onCreateOptionsMenu(menu);

		// Item ids 1–3 and 32–34 are the cases handled in onOptionsItemSelected.
		menu.add(0,1,0,"SIZE");
		menu.add(0,2,0,"RESET");
		menu.add(0,3,0,"HELP");
		sub = menu.addSubMenu("MODEL");
		sub.add(0,32,0,"H35716545");
		sub.add(0,33,0,"H35756755");
		sub.add(0,34,0,"H35756735");
		// Makes the model items an exclusive checkable group, so checking one unchecks the others.
		sub.setGroupCheckable(0,true,true);
		sub.findItem(32).setChecked(true);
		return true;
	}


	/**
	 * Crown drag: dragging right by more than MFPSI px freezes the time for setting. Then each
	 * move whose vertical distance differs from the last one shifts cdist by one minute: down
	 * adds, up subtracts. Dragging left far enough ends setting mode, and the offset stays applied
	 * to live time.
	 */
	public void rslide(View v,MotionEvent event,int id){

		if(event.getAction()==MotionEvent.ACTION_DOWN){
			rx = (int)event.getX();
			ry = (int)event.getY();
		}
		else if(event.getAction()==MotionEvent.ACTION_MOVE){

			// Example: down at (100,200), move to (120,200) gives 100-120 = -20 < -15, so setting
			// mode starts.
			if(!tmode){
				//switch on
				if(rx - (int)event.getX()<-MFPSI){
					tmode       = true;
					Calendar cal1           = Calendar.getInstance();
					pausetime   = cal1.getTimeInMillis();
					pausesec    = cal1.get(Calendar.SECOND);
				}
			}
			else{
				int tdistx = rx - (int)event.getX();
				int tdisty = ry - (int)event.getY();

				// Stays in setting mode unless the finger is more than 15 px left of the down
				// point and that leftward distance exceeds the upward one. Example: (80,200) gives
				// tdistx=20 and tdisty=0, so the mode ends.
				if(tdistx<tdisty || tdistx<=MFPSI)
				{
					//set pause time
					if(tdisty!=btdisty){
						// Only the sign of tdisty counts, so one move event changes the time by
						// one minute however far the finger went.
						if(tdisty<0){
							cdist += 60*1000;
						}
						else{
							cdist -= 60*1000;
						}
					}
					btdisty = tdisty;
				}
				else{
					tmode = false;
				}
			}
		}
	}


	/**
	 * Bezel drag turns the bezel only one way, in 10-degree clicks. The finger angle around the
	 * bezel centre is measured in 0–360 degrees, and only decreases of at least 10 degrees rotate
	 * it. Increases just move the reference angle.
	 */
	public void bslide(View v,MotionEvent event,int id){
		//ばねるを射影
		if(event.getAction()==MotionEvent.ACTION_DOWN){

			ImageView tr       = (ImageView)findViewById(R.id.besel);
			// atan2 gives -180..180, so adding 180 maps it to 0..360.
			double    rad      = Math.atan2(event.getY()-tr.getHeight()/2,event.getX()-tr.getWidth()/2);
			double    rotation = rad*180/Math.PI+180;
			brad               = (float)rotation;

		}
		else if(event.getAction()==MotionEvent.ACTION_MOVE){

			ImageView tr       = (ImageView)findViewById(R.id.besel);
			double    rad      = Math.atan2(event.getY()-tr.getHeight()/2,event.getX()-tr.getWidth()/2);
			double    rotation = rad*180/Math.PI+180;

			// Moving past the 0/360 seam makes a jump near ±360. Above 300 it is unwrapped to a
			// small negative step; at -300 or below it is treated as a seam crossing and only
			// re-anchors brad.
			int distv = (int)rotation-(int)brad;
			if(distv>300)
			{
				distv = ((int)rotation-(int)brad)-360;

			}
			else if(distv>0)
				brad  = (float)rotation;
			//adapt degree
			if(distv<=-300)
				brad  = (float)rotation;
			else{
				// Example: brad=100, rotation=75 gives distv=-25, dist=2, so bdg drops 20 degrees.
				// The leftover 5 degrees are dropped because brad is re-anchored.
				if(distv<=-10 && distv>=-300){
					int dist = Math.abs(distv)/10;

					//rotate target.
					bdg = bdg-dist*10;
					// dist is at most 30, so adding 360 once brings bdg back into [0,360).
					if(bdg<0)
						bdg += 360;
					//adapt target!
					brad  = (float)rotation;
				}

				// The pivot is the centre of the 400x400 reference bezel, matching its layout in
				// clockupdate.
				RotateAnimation rotatetr =
						new RotateAnimation(bdg, bdg, 400*wsize/2, 400*wsize/2);
				rotatetr.setDuration(0);
				tr.startAnimation(rotatetr);
			}

		}

	}

	@Override
	public void onClick(View v)
	{
		Log.v("wrass","click!");
		if(v.getId()==R.id.button1){
			// Start/stop toggle; stopping folds the running segment into totalmsec so the next
			// start resumes from it.
			if(!isstart){
				isstart   = true;
				startmsec = System.currentTimeMillis();
				Log.v("wrass","start");
			}
			else{
				isstart      = false;
				totalmsec    += System.currentTimeMillis()-startmsec;
				Log.v("wrass","stop"+nowmsec);
			}
		}
		else if(v.getId()==R.id.button2){
			//reset
			if(!isstart){
				// Reset only works while stopped; a running stopwatch would recompute nowmsec from
				// totalmsec and startmsec anyway.
				nowmsec   = 0;
				totalmsec = 0;
			}
		}
		else if(v.getId()==R.id.logo){
			//with confirmation dialog.
			jump = new AlertDialog.Builder(this);
			jump.setTitle("Go to Official Site");
			jump.setMessage(R.string.disp_mes_officalsite);
			jump.setPositiveButton(R.string.diag_yes, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                		//jump to URL.
					Intent i = new Intent(Intent.ACTION_VIEW,Uri.parse(getString(R.string.officalsite_url)));
					startActivity(i);
                }
            });

			jump.setCancelable(true);

			jump.setNegativeButton(R.string.diag_no, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                	;//nothing to do.
                }
            });

			jump.show();
		}

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item){
		super.onOptionsItemSelected(item);

		// Item ids match those added in onCreateOptionsMenu; 32–34 map to nowmodel 0–2, which
		// picks the drawables in clockupdate.
		switch(item.getItemId()){
		case 1:{
			// Passes the current model index to the size screen under the key "MODEL".
			Intent toSize = new Intent(getApplicationContext(),SizeActivity.class);
			//set model number
			toSize.putExtra("MODEL", nowmodel);
			startActivity(toSize);
		}
		break;
		case 3:{
			Intent toHelp = new Intent(getApplicationContext(),HelpActivity.class);
			startActivity(toHelp);
		}
		break;
		case 2:{
			//reset date.
			cdist = 0;
		}
		break;
		case 32:{
			nowmodel = 0;
			sub.findItem(32).setChecked(true);
		}
		break;
		case 33:{
			nowmodel = 1;
			sub.findItem(33).setChecked(true);
		}
		break;
		case 34:{
			nowmodel = 2;
			sub.findItem(34).setChecked(true);
		}
		break;

		}


		return super.onOptionsItemSelected(item);
	}


	/**
	 * Tick loop: each INVALIDATE redraws the face and queues the next one at mNextTime, then
	 * advances mNextTime by MFPSI.
	 */
	private Handler tHandler = new Handler(){
		public void handleMessage(Message msg) {

			if(msg.what==INVALIDATE)
			{
				clockupdate();

				Message message = obtainMessage(INVALIDATE);
				long current = SystemClock.uptimeMillis();

				// When the loop has fallen behind, it restarts from now instead of firing a burst.
				// Example: mNextTime=1000 and current=1003 send at 1018, then mNextTime becomes
				// 1033.
				if(mNextTime<current){
					//reset!
					mNextTime = current+MFPSI;
				}

				sendMessageAtTime(message,mNextTime);
				mNextTime = mNextTime + MFPSI;
			}
		}
	};


	private void clockupdate()
	{
		// Reference face size. It is also the fallback when the container reports 0 before its
		// first layout.
		int ow = 480;
		int oh = 860;

		View container = findViewById(R.id.r);
		ImageView im = (ImageView)findViewById(R.id.dial); 
		int ch = container.getHeight();
		int cw = container.getWidth();
		int w  = im.getWidth();
		int h  = im.getHeight();
		if(cw==0)
			cw = ow;
		if(ch==0)
			ch = oh;

		//new resize
		if(ch>=cw)
		{
			//determine h.
			if(h>=ch)
			{
				// Tall container: fit the dial height to the container if the image is too tall,
				// else derive height from its width, both at 480:860. Example: 720x1280 container
				// with a 1290-high dial gives h=1280, w=714, wsize≈1.488.
				h = ch;
				w = (int)(((float)h/(float)oh)*(float)ow);
			}
			else
			{
				//determine the container's height.
				h = (int)(((float)w/(float)ow)*(float)oh);
			}
		}
		else
		{
			// Wide container: the same fit, by width.
			if(w>=cw)
			{
				w = cw;
				h = (int)(((float)w/(float)ow)*(float)oh);
			}
			else
			{
				w = (int)(((float)h/(float)oh)*(float)ow);
			}
		}

		// resize faction (resize*100%)
		wsize      = 1;
		if(ch>=cw)
			wsize = (float)h/(float)oh;
		else
			wsize = (float)w/(float)ow;

		// now date.
		Date       dates = new Date();
		Calendar   cal1  = Calendar.getInstance();

		// The crown offset applies to live time; in setting mode the frozen capture time replaces
		// it.
		cal1.setTimeInMillis(cal1.getTimeInMillis()+cdist);
		if(tmode){
			cal1.setTimeInMillis(pausetime+cdist);
		}

		hour = cal1.get(Calendar.HOUR_OF_DAY);
		min  = cal1.get(Calendar.MINUTE);
		sec  = cal1.get(Calendar.SECOND);
		if(tmode)
			sec = pausesec;
		day = cal1.get(Calendar.DAY_OF_MONTH);

		if(isstart){
			nowmsec = totalmsec+(System.currentTimeMillis()-startmsec);
		}

		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("SSSS");
		// "SSSS" formats the millisecond field zero-padded, so this parses to 0..999 for a smooth
		// sweep of the second hand.
		long mi = Integer.parseInt(simpleDateFormat.format(dates));
		if(tmode)
			mi    = 0;

		//秒
		float dg    = (float)sec*6+(float)mi*6/1000;
		//分
		float mdg   = (float)min*6+dg/60;
		// Each hand carries the finer units: 6°/s plus ms, 6°/min plus dg/60, 30°/h plus mdg/12.
		// Example 3:30:00.000 gives dg=0, mdg=180, hdg=105. hour runs 0–23, so hdg can exceed 360,
		// which a rotation treats the same.
		float hdg   = (float)hour*30+mdg/12;

		// Offsets centre the scaled face inside the container.
		int vtop    = (int)(Math.abs((float)(ch-h))/2);
		int vleft   = (int)(Math.abs((float)(cw-w))/2);

		int hw      = 250;
		int hh      = 250;


		ImageView tday = (ImageView) findViewById(R.id.day);

		
		// DAY_OF_MONTH is 1..31, matching resarray's 31 entries.
		tday.setImageResource(resarray[day-1]);

		tday.layout((int)(218*wsize)+vleft,
				(int)(529*wsize)+vtop,
				(int)(218*wsize)+vleft+(int)(20*wsize),
				(int)(529*wsize)+vtop+(int)(25*wsize));



		ImageView th = (ImageView) findViewById(R.id.hour);
		// Model 0 uses the plain hands; models 1 and 2 share the black hands.
		if(nowmodel==0){
			th.setImageResource(R.drawable.h);
		}
		else{
			th.setImageResource(R.drawable.h_black);
		}

		th.layout((int)(105*wsize)+vleft, (int)(320*wsize)+vtop,
				(int)(105*wsize)+vleft+(int)(hw*wsize), (int)(320*wsize)+vtop+(int)(hh*wsize));

		// The pivot is the centre of the 250x250 reference hand box, so each hand turns about the
		// dial centre.
		RotateAnimation rotateth =
				new RotateAnimation(hdg, hdg, hw*wsize/2, hw*wsize/2);
		rotateth.setDuration(0);
		rotateth.setInterpolator(new LinearInterpolator());
		th.startAnimation(rotateth);


		ImageView tm = (ImageView) findViewById(R.id.minute);

		if(nowmodel==0){
			tm.setImageResource(R.drawable.m);
		}
		else{
			tm.setImageResource(R.drawable.m_black);
		}


		tm.layout((int)(105*wsize)+vleft, (int)(320*wsize)+vtop,
				(int)(105*wsize)+vleft+(int)(hw*wsize), (int)(320*wsize)+vtop+(int)(hh*wsize));

		RotateAnimation rotatet =
				new RotateAnimation(mdg, mdg, hw*wsize/2, hw*wsize/2);
		rotatet.setDuration(0);
		rotatet.setInterpolator(new LinearInterpolator());
		tm.startAnimation(rotatet);


		ImageView ts = (ImageView) findViewById(R.id.second);
		ts.layout((int)(105*wsize)+vleft, (int)(320*wsize)+vtop,
				(int)(105*wsize)+vleft+(int)(hw*wsize), (int)(320*wsize)+vtop+(int)(hh*wsize));

		// stopwatch hands
		float mildg    = nowmsec/1000*6;
		// The big stopwatch hand turns once a minute (6°/s); txdg turns once per 30 minutes.
		// Example: 90000 ms gives 540° and 18°.
		float txdg     = nowmsec/1000*6/30;

		RotateAnimation rotates =
				new RotateAnimation(mildg, mildg, hw*wsize/2, hw*wsize/2);
		rotates.setDuration(0);
		rotates.setInterpolator(new LinearInterpolator());
		ts.startAnimation(rotates);

		ImageView xs = (ImageView) findViewById(R.id.xs);
		xs.layout((int)(120*wsize)+vleft, (int)(407*wsize)+vtop,
				(int)(120*wsize)+vleft+(int)(80*wsize), (int)(407*wsize)+vtop+(int)(80*wsize));

		// This small dial shows the running clock seconds (dg), not the stopwatch.
		RotateAnimation rotatexs =
				new RotateAnimation(dg, dg, (80*wsize)/2, (80*wsize)/2);
		rotatexs.setDuration(0);
		rotatexs.setInterpolator(new LinearInterpolator());
		xs.startAnimation(rotatexs);

		ImageView tx = (ImageView) findViewById(R.id.tx);
		tx.layout((int)(257*wsize)+vleft, (int)(407*wsize)+vtop,
				(int)(257*wsize)+vleft+(int)(80*wsize), (int)(407*wsize)+vtop+(int)(80*wsize));

		RotateAnimation rotatetx =
				new RotateAnimation(txdg, txdg, (80*wsize)/2, (80*wsize)/2);
		rotatetx.setDuration(0);
		rotatetx.setInterpolator(new LinearInterpolator());
		tx.startAnimation(rotatetx);

		ImageView tr = (ImageView) findViewById(R.id.besel);
		// Model 1 and 2 share the black ring but differ in the dial image.
		if(nowmodel==0){
			tr.setImageResource(R.drawable.ring);
			im.setImageResource(R.drawable.image2);
		}
		else if(nowmodel==1){
			tr.setImageResource(R.drawable.ring_black);
			im.setImageResource(R.drawable.image2_black);
		}
		else{
			tr.setImageResource(R.drawable.ring_black);
			im.setImageResource(R.drawable.image2_black_black);
		}

		// The bezel is re-rotated each tick to bdg so bslide's angle persists across redraws.
		tr.layout((int)(30*wsize)+vleft, (int)(247*wsize)+vtop,
				(int)(30*wsize)+vleft+(int)(400*wsize), (int)(247*wsize)+vtop+(int)(400*wsize));

		RotateAnimation rotatetr =
				new RotateAnimation(bdg, bdg, (400*wsize)/2, (400*wsize)/2);
		rotatetr.setDuration(0);
		tr.startAnimation(rotatetr);


		View tb1 = findViewById(R.id.button1);
		// Buttons and crown are also re-placed each tick so touch areas follow the scaled face.
		tb1.layout((int)(391*wsize)+vleft,(int)(279*wsize)+vtop,
				(int)(391*wsize)+vleft+(int)(89*wsize),(int)(279*wsize)+vtop+(int)(89*wsize));

		View tb2 = findViewById(R.id.button2);
		tb2.layout((int)(391*wsize)+vleft,(int)(528*wsize)+vtop,
				(int)(391*wsize)+vleft+(int)(89*wsize),(int)(528*wsize)+vtop+(int)(89*wsize));

		View crown = findViewById(R.id.ryuzu);
		crown.layout((int)(416*wsize)+vleft,(int)(388*wsize)+vtop,
				(int)(416*wsize)+vleft+(int)(64*wsize),(int)(388*wsize)+vtop+(int)(128*wsize));

		View btn3 = findViewById(R.id.logo);
		btn3.layout((int)(50*wsize)+vleft,(int)(20*wsize)+vtop,
				(int)(50*wsize)+vleft+(int)(380*wsize),(int)(20*wsize)+vtop+(int)(95*wsize));

		// show the crown image matching the current mode, hide the other
		if(!tmode)
		{
			// Two crown images swap by mode; the unused one is collapsed to an empty rectangle.
			View shownCrown = findViewById(R.id.ryuzu1);
			shownCrown.layout((int)(416*wsize)+vleft,(int)(388*wsize)+vtop,
					(int)(416*wsize)+vleft+(int)(64*wsize),(int)(388*wsize)+vtop+(int)(128*wsize));
			View hiddenCrown = findViewById(R.id.ryuzu2);
			hiddenCrown.layout(0,0,0,0);
		}
		else
		{
			View shownCrown = findViewById(R.id.ryuzu2);
			shownCrown.layout((int)(416*wsize)+vleft,(int)(388*wsize)+vtop,
					(int)(416*wsize)+vleft+(int)(64*wsize),(int)(388*wsize)+vtop+(int)(128*wsize));
			View hiddenCrown = findViewById(R.id.ryuzu1);
			hiddenCrown.layout(0,0,0,0);
		}

		// Records the mode this frame was drawn in.
		btmode = tmode;
	}

}
