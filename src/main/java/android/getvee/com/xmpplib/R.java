package android.getvee.com.xmpplib;

public final class R {

	   public static final class dimen {
		   
	    public static final int activity_horizontal_margin=0x7f0a008b;
	    public static final int activity_vertical_margin=0x7f0a00c3;
	    public static final int fab_margin=0x7f0a0113;
	    
 }
	   public static final class string {
		    public static final int app_name=0x7f09005e;
		    public static final int action_settings=0x7f09003c;
	   }

	   public static final class color {
		    public static final int colorAccent=0x7f0e002a;
		    public static final int colorPrimaryDark=0x7f0e0034;
		    public static final int colorPrimary=0x7f0e0033;
		  }

}
