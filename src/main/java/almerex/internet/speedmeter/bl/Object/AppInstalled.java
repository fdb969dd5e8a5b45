package almerex.internet.speedmeter.bl.Object;

import android.graphics.drawable.Drawable;

/**
 * Holds one installed app. Fields start as empty text or zero; uid stays null until it is set.
 */
public class AppInstalled {
	/** 
	 * tên ứng dụng
	 */
	public String appname="";
	/** 
	 * tên gói ứng dụng
	 */
	public String pkgName="";
	/** 
	 * tên phiên bản
	 */
	public String versionName="";
	/** 
	 * mã phiên bản ứng dụng
	 */
	public int versionCode=0;
	/** 
	 * kích thước đã định dạng
	 */
	public String size="";
	/** 
	 * kích thước dữ liệu nhận MB
	 */
	public float reciveDataMB = 0;
	/** 
	 * kích thước dữ liệu gửi MB
	 */
	public float sendDataMB = 0;
	/** 
	 * Biểu tượng ứng dụng
	 */
	public Drawable icon;
	/** 
	 * UID của ứng dụng
	 */

	public Integer uid;

	
}
