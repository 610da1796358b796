package jp.zenberen.android.PanEuropLiveWallpaper;

public final class R {
    public static final class array {
        public static final int entries=0x7f050002;
        public static final int entries0=0x7f050000;
        public static final int entries2=0x7f050004;
        public static final int entries3=0x7f050006;
        public static final int entries4=0x7f050008;
        public static final int values=0x7f050003;
        public static final int values0=0x7f050001;
        public static final int values2=0x7f050005;
        public static final int values3=0x7f050007;
        public static final int values4=0x7f050009;
    }
    public static final class attr {
    }
    public static final class drawable {
        public static final int bg01=0x7f020000;
        public static final int bg02=0x7f020001;
        public static final int bg03=0x7f020002;
        public static final int bg04=0x7f020003;
        public static final int bg05=0x7f020004;
        public static final int bg06=0x7f020005;
        public static final int clear=0x7f020006;
        public static final int d1=0x7f020007;
        public static final int d10=0x7f020008;
        public static final int d11=0x7f020009;
        public static final int d12=0x7f02000a;
        public static final int d13=0x7f02000b;
        public static final int d14=0x7f02000c;
        public static final int d15=0x7f02000d;
        public static final int d16=0x7f02000e;
        public static final int d17=0x7f02000f;
        public static final int d18=0x7f020010;
        public static final int d19=0x7f020011;
        public static final int d1cm=0x7f020012;
        public static final int d2=0x7f020013;
        public static final int d20=0x7f020014;
        public static final int d21=0x7f020015;
        public static final int d22=0x7f020016;
        public static final int d23=0x7f020017;
        public static final int d24=0x7f020018;
        public static final int d25=0x7f020019;
        public static final int d26=0x7f02001a;
        public static final int d27=0x7f02001b;
        public static final int d28=0x7f02001c;
        public static final int d29=0x7f02001d;
        public static final int d3=0x7f02001e;
        public static final int d30=0x7f02001f;
        public static final int d31=0x7f020020;
        public static final int d4=0x7f020021;
        public static final int d5=0x7f020022;
        public static final int d6=0x7f020023;
        public static final int d7=0x7f020024;
        public static final int d8=0x7f020025;
        public static final int d9=0x7f020026;
        public static final int h=0x7f020027;
        public static final int h_black=0x7f020028;
        public static final int icon=0x7f020029;
        public static final int image=0x7f02002a;
        public static final int image2=0x7f02002b;
        public static final int image2_black=0x7f02002c;
        public static final int image2_black_black=0x7f02002d;
        public static final int image3=0x7f02002e;
        public static final int image3_black=0x7f02002f;
        public static final int image3_black_black=0x7f020030;
        public static final int image_black=0x7f020031;
        public static final int image_black_black=0x7f020032;
        public static final int logo=0x7f020033;
        public static final int logo2=0x7f020034;
        public static final int logocn=0x7f020035;
        public static final int logojp=0x7f020036;
        public static final int m=0x7f020037;
        public static final int m2=0x7f020038;
        public static final int m_black=0x7f020039;
        public static final int main=0x7f02003a;
        public static final int ring=0x7f02003b;
        public static final int ring_black=0x7f02003c;
        public static final int ryuzu=0x7f02003d;
        public static final int ryuzup=0x7f02003e;
        public static final int t=0x7f02003f;
        public static final int wreset=0x7f020040;
        public static final int wresetp=0x7f020041;
        public static final int wstart=0x7f020042;
        public static final int wstartp=0x7f020043;
        public static final int x=0x7f020044;
    }
    public static final class id {
        public static final int analogClock1=0x7f070020;
        public static final int besel=0x7f07000e;
        public static final int button1=0x7f07000f;
        public static final int button2=0x7f070010;
        public static final int d1cm=0x7f07001e;
        public static final int day=0x7f070008;
        public static final int dial=0x7f070006;
        public static final int dial2=0x7f070018;
        public static final int digitalClock1=0x7f070021;
        public static final int f2=0x7f070007;
        public static final int frz=0x7f070015;
        public static final int fz=0x7f070004;
        public static final int gallery1=0x7f070002;
        public static final int horizontalScrollView1=0x7f070017;
        public static final int hour=0x7f07000b;
        public static final int imageSwitcher1=0x7f070001;
        public static final int layout_root=0x7f070019;
        public static final int linearLayout1=0x7f07001f;
        public static final int linearLayout2=0x7f07001b;
        public static final int logo=0x7f070014;
        public static final int minute=0x7f07000c;
        public static final int r=0x7f070005;
        public static final int relativeLayout1=0x7f070000;
        public static final int ryuzu=0x7f070011;
        public static final int ryuzu1=0x7f070012;
        public static final int ryuzu2=0x7f070013;
        public static final int scrollView1=0x7f070016;
        public static final int second=0x7f07000d;
        public static final int seekBar1=0x7f07001d;
        public static final int setbutton=0x7f07001c;
        public static final int textView1=0x7f07001a;
        public static final int tx=0x7f070009;
        public static final int webView1=0x7f070003;
        public static final int xs=0x7f07000a;
    }
    public static final class layout {
        public static final int gallery=0x7f030000;
        public static final int help=0x7f030001;
        public static final int main=0x7f030002;
        public static final int size=0x7f030003;
        public static final int sizedialog=0x7f030004;
        public static final int spec=0x7f030005;
        public static final int t60=0x7f030006;
    }
    public static final class string {
        public static final int app_name=0x7f060001;
        public static final int app_name2=0x7f060002;
        public static final int description=0x7f06001a;
        public static final int diag_no=0x7f060007;
        public static final int diag_yes=0x7f060006;
        public static final int disp_mes_officalsite=0x7f060005;
        public static final int hello=0x7f060000;
        public static final int mes_message=0x7f06001d;
        public static final int mes_reset=0x7f06001f;
        public static final int mes_title=0x7f06001c;
        public static final int officalsite_url=0x7f060003;
        public static final int preference_key=0x7f06000f;
        public static final int preference_key0=0x7f06000c;
        public static final int preference_key2=0x7f060012;
        public static final int preference_key3=0x7f060015;
        public static final int preference_key4=0x7f060018;
        public static final int settings=0x7f060009;
        public static final int settings_summary=0x7f06000e;
        public static final int settings_summary0=0x7f06000b;
        public static final int settings_summary2=0x7f060011;
        public static final int settings_summary3=0x7f060014;
        public static final int settings_summary4=0x7f060017;
        public static final int settings_title=0x7f06000d;
        public static final int settings_title0=0x7f06000a;
        public static final int settings_title2=0x7f060010;
        public static final int settings_title3=0x7f060013;
        public static final int settings_title4=0x7f060016;
        public static final int size_caption=0x7f060019;
        public static final int t60btn=0x7f060021;
        public static final int t60txt=0x7f060020;
        public static final int text_help=0x7f06001b;
        public static final int url=0x7f06001e;
        public static final int wallpaper_name=0x7f060004;
        public static final int wallpaper_settings=0x7f060008;
    }
    public static final class xml {
        public static final int btn=0x7f040000;
        public static final int btn2=0x7f040001;
        public static final int logo=0x7f040002;
        public static final int setting=0x7f040003;
        public static final int wallpaper=0x7f040004;
    }
}
