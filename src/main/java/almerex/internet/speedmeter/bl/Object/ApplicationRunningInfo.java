package almerex.internet.speedmeter.bl.Object;

import android.graphics.drawable.Drawable;

import java.math.BigDecimal;

/** 
 * Thông tin chi tiết về một ứng dụng chạy trên thiết bị Android.
 */
public class ApplicationRunningInfo {

	/** 
	 * ID tiến trình của ứng dụng
	 */
	public int pid;
	
	/** 
	 * Tên quá trình
	 */
	public String name;
	
	/** 
	 * Tên gói của ứng dụng
	 */
	public String pakage;
	
	/** 
	 * Biểu tượng của ứng dụng
	 */
	public Drawable icon;
	
	/** 
	 * Bộ nhớ chiếm dụng của ứng dụng
	 */
	public BigDecimal memory;
	
	/** 
	 * CPU chiếm dụng cho ứng dụng
	 */
	public double cpuUsing;
	
	/** 
	 * Trạng thái của ứng dụng, mặc định là true
	 */
	public boolean status = true;
}
