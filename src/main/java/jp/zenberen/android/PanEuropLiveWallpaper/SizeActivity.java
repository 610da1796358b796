/*
 * Shows a dial image sized to the same physical dimensions on any screen. The image is chosen by
 * the "MODEL" extra of the launching intent, and an options menu holds one Back item that closes
 * the activity.
 */
package jp.zenberen.android.PanEuropLiveWallpaper;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Menu;
import android.view.MenuItem;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

public class SizeActivity extends Activity {
	protected static final int MENU_BACK = Menu.FIRST;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		 setContentView(R.layout.size);
		 Intent intent = getIntent(); 
		 int nowmodel=intent.getIntExtra("MODEL",0);
		 WindowManager w=getWindowManager();
		 Display d= w.getDefaultDisplay();
		 DisplayMetrics metrics=new DisplayMetrics();
		 d.getMetrics(metrics);
		 // Pixel sizes scale by the device dpi over this fixed dpi: an xdpi of 422.20444 gives tw
		 // = 480*2 = 960, and an exactly matching dpi gives 480 by 800.
		 float realSizeDpi=211.10222f;
		 // touchSlop only feeds the log line below.
		 int touchSlop=ViewConfiguration.get(getApplicationContext()).getScaledTouchSlop();
		 int tw=(int)(480*metrics.xdpi/realSizeDpi);
		 int th=(int)(800*metrics.ydpi/realSizeDpi);
	     Log.v("wrass","tw:"+tw+" th:"+th+" xdpi:"+metrics.xdpi+" ydpi:"+metrics.ydpi+" ddpi:"+metrics.densityDpi+" sd:"+metrics.scaledDensity+" tdpi:"+touchSlop);
		 ImageView dial=(ImageView)findViewById(R.id.dial2);
		 // A missing extra defaults to 0 and gets image3; models 1 and 2 share the black dial; any
		 // other value keeps the layout's own image.
		 if (nowmodel==0){
				dial.setImageResource(R.drawable.image3);
			}else if(nowmodel==1){
				dial.setImageResource(R.drawable.image3_black);
		    }else if(nowmodel==2){
				dial.setImageResource(R.drawable.image3_black);
			}
		 dial.setLayoutParams(new FrameLayout.LayoutParams(tw,th));
		 dial.layout(0, 0, tw, th);// ここではレイアウトに要素を配置（widthとheightをセットする）
	}
		@Override
	    public boolean onCreateOptionsMenu(Menu menu) {
			super.onCreateOptionsMenu(menu);
            menu.add(0, MENU_BACK, 0, "Back");
		return true;
		}

		@Override
		public boolean onOptionsItemSelected(MenuItem item) {
	        super.onOptionsItemSelected(item);
		 	 switch (item.getItemId()) {
		        case MENU_BACK:
		        	finish();
		        	break;
		        }
		 	 // Reports every selection as handled, whether or not it matched MENU_BACK.
		 	 return true;
		}

		@Override
		public boolean onPrepareOptionsMenu(Menu menu) {
			super.onPrepareOptionsMenu(menu);
			return true;
		}
}
