/*
 * Formats orders and QR codes for a printer reached through the shared MainActivity.pl connection.
 * Each public print entry point first checks the connection state. When the printer is not
 * connected, it opens PrinterSettingActivity for a result under RequectPrinter and prints nothing.
 * When connected, printOrder(Order) sends style-command bytes and text blocks in a fixed order,
 * lining up columns with the padding helpers and one-decimal amounts from MathUtil.dot2.
 * createOrderString and createOrderStringTemp only build a plain-text form of orders and send
 * nothing.
 */
package com.norraria.shopper.util;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;

import com.norraria.library.util.StringUtil;
import com.norraria.shopper.R;
import com.norraria.shopper.activity.MainActivity;
import com.norraria.shopper.activity.OrderDetailActivity;
import com.norraria.shopper.activity.PrinterSettingActivity;
import com.norraria.shopper.entity.Order;
import com.norraria.shopper.entity.Product;
import com.norraria.shopper.factory.UserFactory;
import com.zkc.helper.printer.BarcodeCreater;
import com.zkc.helper.printer.PrintService;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

/**
 * 打印机工具类
 */
public class PrinterUtil
{
	/**
	 * Request code that each print entry point passes to startActivityForResult when the printer
	 * is not connected; the calling activity receives it again in its result callback.
	 */
	public static final int RequectPrinter = 0x42;
	public static String turnRow = "\r\n";
	/**
	 * Each style string holds space-separated two-digit hex tokens in the form hexStringToBytes
	 * expects, one token per byte sent.
	 */
	public static String TextCenter = "1B 61 01";// 文字居中
	public static String TextLeft = "1B 61 00";// 文字居左
	public static String TextRight = "1B 61 02";// 文字居右
	public static String TextBold = "1B 45 01";// 文字加粗
	public static String TextNotBold = "1B 45 00";// 文字不加粗
	public static String TextSmall = "1B 4D 01";// 文字小体
	public static String TextBig = "1B 4D 00";// 文字正常体
	public static String TextNormal = "1D 21 00";// 文字正常大小
	public static String Text2Scanle = "1D 21 11";// 文字放大两倍
	public static String NextPage = "0C";// 换页

	/*** 字符串转换byte数组 **/
	private static byte charToByte(char c)
	{
		// Gives a hex digit's value from its position in the digit string, so 'a' gives 10;
		// uppercase digits are not in the string, which is why callers lowercase first.
		return (byte) "0123456789abcdef".indexOf(c);
	}

	/** 字符串转换成byte数组 **/
	private static byte[] hexStringToBytes(String s)
	{
		// Lowercasing lets the uppercase constants match the lowercase lookup, and splitting on
		// single spaces yields one token per output byte.
		String[] ts = s.toLowerCase().split(" ");
		byte[] b = new byte[ts.length];
		for (int i = 0; i < ts.length; i++)
		{
			char[] c = ts[i].toCharArray();
			byte high = charToByte(c[0]);
			byte low = charToByte(c[1]);
			// The first digit fills the high four bits and the second the low four, so the token
			// "4f" becomes 4*16+15 = 79.
			b[i] = (byte) ((high << 4) | low);
		}
		return b;
	}

	private static void setTextStyle(String style)
	{
		byte[] bt = PrinterUtil.hexStringToBytes(style);
		// Style bytes go straight to the connection ahead of any text, so each setTextStyle call
		// has to come before the printText it is meant to affect.
		MainActivity.pl.write(bt);

	}

	/**
	 * 打印单个订单信息
	 * 
	 * @param order
	 */
	public static void printOrder(Activity activity, Order order)
	{
		// 状态3: 打印机已连接
		if (MainActivity.pl.getState() != 3)
		{
			// Not connected: the order is not kept, so printing has to be requested again after
			// the settings screen returns.
			Intent serverIntent = new Intent(activity, PrinterSettingActivity.class);
			activity.startActivityForResult(serverIntent, RequectPrinter);// 请求蓝牙设备
		}
		else
		{
			printOrder(order);
		}
	}

	/**
	 * Assumes a connected printer and sends the receipt as several printText calls with style
	 * bytes between them. UserFactory.currentUser, the product list and the address info are
	 * dereferenced, so none of them may be null.
	 */
	public static void printOrder(Order order)
	{
		setTextStyle(TextBig);
		setTextStyle(TextBold);
		setTextStyle(TextCenter);
		setTextStyle(Text2Scanle);

		StringBuffer printOrder = new StringBuffer();
		printOrder.append(turnRow);
		printOrder.append("  **美味速递**  ");
		printOrder.append(turnRow);
		MainActivity.pl.printText(printOrder.toString());

		// Switches to small, left-aligned text for the shop-name block; bold stays on until the
		// block has been sent.
		setTextStyle(TextSmall);
		setTextStyle(TextLeft);
		// 商户名
		printOrder = new StringBuffer();
		printOrder.append("- - - - - - - - - - - -");
		printOrder.append(turnRow);
		printOrder.append(UserFactory.currentUser.getUserName());
		printOrder.append(turnRow);
		printOrder.append("- - - - - - - - - - - -");
		printOrder.append(turnRow);
		MainActivity.pl.printText(printOrder.toString());
		setTextStyle(TextNotBold);

		setTextStyle(TextBig);
		// 预定送达
		setTextStyle(TextNormal);
		MainActivity.pl.printText("预定送达时间：");
		setTextStyle(TextBold);
		setTextStyle(TextSmall);
		setTextStyle(Text2Scanle);
		String time = order.getRequestTime();
		// When StringUtil reports the request time empty, a fallback text is printed in its place.
		if (StringUtil.isEmptyString(time))
		{
			time = "一小时内送达";
		}

		printOrder = new StringBuffer();
		printOrder.append(turnRow);
		printOrder.append(time);
		printOrder.append(turnRow);
		MainActivity.pl.printText(printOrder.toString());

		// Resets to normal size and non-bold before the creation time and the column header.
		setTextStyle(TextBig);
		setTextStyle(TextNormal);
		setTextStyle(TextNotBold);

		printOrder = new StringBuffer();
		printOrder.append("- - - - - - - - - - - - - - - -");
		printOrder.append(turnRow);
		printOrder.append("下单时间");
		printOrder.append(order.getCreateTime());
		printOrder.append(turnRow);
		printOrder.append("********************************");
		printOrder.append(turnRow);
		printOrder.append(turnRow);
		// Each product row below is padded to these columns by createProductString.
		printOrder.append("菜名          数量  价格  小计  ");
		printOrder.append(turnRow);
		MainActivity.pl.printText(printOrder.toString());
		setTextStyle(TextBold);
		printOrder = new StringBuffer();
		ArrayList<Product> products = order.getProducts();
		// All product rows are joined into one buffer and sent in bold with a single printText.
		int len = products.size();
		for (int i = 0; i < len; i++)
		{
			Product product = products.get(i);
			String productContent = createProductString(product);
			printOrder.append(productContent);
		}
		printOrder.append(turnRow);
		MainActivity.pl.printText(printOrder.toString());

		setTextStyle(TextNotBold);
		printOrder = new StringBuffer();
		printOrder.append("- - - - - - - - - - - - - - - -");
		printOrder.append(turnRow);
		printOrder.append("共计");
		// The label and the amount share a row; append28Char puts 18 spaces plus 7 minus the
		// amount's length before it, so "12.5" gets 21 spaces.
		append28Char(printOrder, MathUtil.dot2(order.getBaseMoney()));
		printOrder.append(turnRow);
		printOrder.append("运费");
		append28Char(printOrder, MathUtil.dot2(order.getShipMoney()));
		printOrder.append(turnRow);
		printOrder.append("折扣信息");
		// This longer label uses append24Char, which starts from 14 fixed spaces, so "3.0" gets
		// 14+4 = 18 spaces.
		append24Char(printOrder, MathUtil.dot2(order.getOffMoney()));
		printOrder.append(turnRow);
		printOrder.append(turnRow);
		printOrder.append("- - - - - - - - - - - - - - - -");
		printOrder.append(turnRow);
		// No label is written before this row; append32Char writes the padding, the after-discount
		// total label and the amount.
		append32Char(printOrder, MathUtil.dot2(order.getMoney()));
		printOrder.append(turnRow);
		printOrder.append("- - - - - - - - - - - - - - - -");
		printOrder.append(turnRow);

		printOrder.append("地址：");
		printOrder.append(order.getAddressInfo().getAddress());
		printOrder.append(turnRow);
		printOrder.append("电话：");
		printOrder.append(order.getAddressInfo().getPhoneNum());
		printOrder.append(turnRow);
		printOrder.append("收货人：");
		printOrder.append(order.getAddressInfo().getPersonName());
		printOrder.append(turnRow);
		printOrder.append(turnRow);

		printOrder.append("********************************");
		printOrder.append("支付方式：");
		printOrder.append(OrderDetailActivity.getPayMethod(order));
		printOrder.append(turnRow);

		// The remark block is added only when the extra info is not empty.
		if (!StringUtil.isEmptyString(order.getExtroInfo()))
		{
			printOrder.append(turnRow);
			printOrder.append("备注：");
			printOrder.append(order.getExtroInfo());
			printOrder.append(turnRow);
		}
		printOrder.append("********************************");

		// Four line breaks end the receipt after the closing rule.
		printOrder.append(turnRow);
		printOrder.append(turnRow);
		printOrder.append(turnRow);
		printOrder.append(turnRow);

		MainActivity.pl.printText(printOrder.toString());
	}

	/**
	 * Builds one receipt row from the padded name, then quantity, unit price and line total each
	 * through append6Char, then a line break. For example, a 4-character name with quantity 2,
	 * price 3.5 and total 7.0 gives the name, 6 spaces, "  2  ", " 3.5 " and " 7.0 ".
	 */
	private static String createProductString(Product product)
	{
		StringBuffer productSb = new StringBuffer();
		String name = product.getName();
		append14Char(productSb, name);
		int productNum = product.getProductNum();
		append6Char(productSb, productNum);
		Double productPrice = product.getProductPrice();
		append6Char(productSb, MathUtil.dot2(productPrice));
		Double totalPrice = product.getTotalPrice();
		append6Char(productSb, MathUtil.dot2(totalPrice));
		productSb.append(turnRow);
		return productSb.toString();
	}

	/**
	 * Centres a short value through case fall-through: one or two characters get two spaces on
	 * each side, three or four get one, and longer values get none. So "12" becomes "  12  " and
	 * "12.5" becomes " 12.5 ".
	 */
	private static void append6Char(StringBuffer productSb, Object productNum)
	{
		String productNumStr = productNum.toString();
		int len = productNumStr.length();
		switch (len)
		{
		case 1:
		case 2:
			productSb.append(" ");
		case 3:
		case 4:
			productSb.append(" ");
			break;
		}
		productSb.append(productNumStr);

		switch (len)
		{
		case 1:
		case 2:
			productSb.append(" ");
		case 3:
		case 4:
			productSb.append(" ");
			break;
		}
	}

	/**
	 * Right-aligns an amount with 18 fixed spaces, then 7 minus its length for lengths 1 to 6, so
	 * these amounts end 25 characters after the label.
	 */
	private static void append28Char(StringBuffer printOrder, Object money)
	{
		String moneyStr = money.toString();
		int len = moneyStr.length();
		printOrder.append("                  ");
		switch (len)
		{
		case 1:
			printOrder.append(" ");
		case 2:
			printOrder.append(" ");
		case 3:
			printOrder.append(" ");
		case 4:
			printOrder.append(" ");
		case 5:
			printOrder.append(" ");
		case 6:
			printOrder.append(" ");
		}
		printOrder.append(moneyStr);
	}

	/**
	 * Same fall-through scheme as append28Char but starting from 14 spaces, so amounts of 1 to 6
	 * characters end 21 characters after the label.
	 */
	private static void append24Char(StringBuffer printOrder, Object money)
	{
		String moneyStr = money.toString();
		int len = moneyStr.length();
		printOrder.append("              ");
		switch (len)
		{
		case 1:
			printOrder.append(" ");
		case 2:
			printOrder.append(" ");
		case 3:
			printOrder.append(" ");
		case 4:
			printOrder.append(" ");
		case 5:
			printOrder.append(" ");
		case 6:
			printOrder.append(" ");
		}
		printOrder.append(moneyStr);
	}

	/**
	 * Writes 16 fixed spaces, then six more for 1 or 2 characters, four for 3 or 4, two for 5 or 6
	 * and none beyond, then the label and the amount; so "25.0" gets 20 spaces.
	 */
	private static void append32Char(StringBuffer printOrder, Object money)
	{
		String moneyStr = money.toString();
		int len = moneyStr.length();
		printOrder.append("                ");
		switch (len)
		{
		case 1:
		case 2:
			printOrder.append("  ");
		case 3:
		case 4:
			printOrder.append("  ");
		case 5:
		case 6:
			printOrder.append("  ");
		}
		printOrder.append("折后合计");
		printOrder.append(moneyStr);
	}

	/**
	 * Adds two spaces for each character a name is short of seven, so a 3-character name gets 8
	 * spaces and a 7-character name gets none. A name longer than seven characters moves the other
	 * columns to a new row indented by 14 spaces.
	 */
	private static void append14Char(StringBuffer sb, Object obj)
	{
		String aString = obj.toString();
		sb.append(aString);
		int len = aString.length();
		System.out.println(len);
		switch (len)
		{
		case 1:
			sb.append("  ");
		case 2:
			sb.append("  ");
		case 3:
			sb.append("  ");
		case 4:
			sb.append("  ");
		case 5:
			sb.append("  ");
		case 6:
			sb.append("  ");
		}
		if (len > 7)
		{
			sb.append(turnRow);
			sb.append("              ");
		}

	}

	/**
	 * 批量打印订单
	 * 
	 * @param orders
	 */
	public static void printOrders(Activity activity, ArrayList<Order> orders)
	{
		// 状态3: 打印机已连接
		if (MainActivity.pl.getState() != 3)
		{
			Intent serverIntent = new Intent(activity, PrinterSettingActivity.class);
			activity.startActivityForResult(serverIntent, RequectPrinter);// 请求蓝牙设备
		}
		else
		{
			// Connected: each order is printed in list order as its own full receipt through
			// printOrder(Order).
			int len = orders.size();
			for (int i = 0; i < len; i++)
			{
				Order order = orders.get(i);
				printOrder(order);
			}
		}
	}

	/**
	 * 创建批量订单字符串
	 * 
	 * @param activity
	 * @param orders
	 * @return
	 */
	public static String createOrderString(Activity activity, ArrayList<Order> orders)
	{
		// Joins the plain-text form of each order and adds six line breaks after the last one;
		// nothing is sent to the printer here.
		StringBuffer sb = new StringBuffer();
		int len = orders.size();
		for (int i = 0; i < len; i++)
		{
			Order order = orders.get(i);
			sb.append(createOrderStringTemp(activity, order));
		}
		sb.append(turnRow);
		sb.append(turnRow);
		sb.append(turnRow);
		sb.append(turnRow);
		sb.append(turnRow);
		sb.append(turnRow);
		return sb.toString();
	}

	/**
	 * 创建打印字符串模板
	 * 
	 * @param activity
	 * @param order
	 * @return
	 */
	public static String createOrderStringTemp(Activity activity, Order order)
	{
		// Resources supply the labels for creation time, address, recipient, phone and amount.
		Resources res = activity.getResources();
		StringBuffer sb = new StringBuffer();
		sb.append(turnRow);
		sb.append("          **美味速递**          ");
		sb.append(turnRow);
		sb.append("- - - - - - - - - - - - - - - - ");
		sb.append(turnRow);

		// 商户名
		sb.append(UserFactory.currentUser.getUserName());
		sb.append(turnRow);
		sb.append("- - - - - - - - - - - - - - - - ");
		sb.append(turnRow);

		// 预定送达
		sb.append("预计送达时间：");
		// The request time is appended as returned, with no fallback text for an empty value.
		sb.append(order.getRequestTime());
		sb.append(turnRow);
		sb.append("- - - - - - - - - - - - - - - - ");
		sb.append(turnRow);

		sb.append(res.getString(R.string.order_create_time));
		sb.append(order.getCreateTime());
		sb.append(turnRow);

		sb.append("********************************");
		sb.append(turnRow);

		sb.append("菜名          数量  价格  小计  ");

		ArrayList<Product> products = order.getProducts();
		int len = products.size();
		for (int i = 0; i < len; i++)
		{
			Product product = products.get(i);
			// Each product line wraps the name in ideographic spaces (U+3000) and ends with an
			// asterisk and the quantity, so Tea with quantity 2 reads as Tea between two such
			// spaces followed by "*2".
			sb.append("\u3000");
			sb.append(product.getName());
			sb.append("\u3000*");
			sb.append(product.getProductNum());
			sb.append(turnRow);
		}

		sb.append(res.getString(R.string.order_address));
		sb.append(order.getAddressInfo().getAddress());
		sb.append(turnRow);

		sb.append(res.getString(R.string.order_person));
		sb.append(order.getAddressInfo().getPersonName());
		sb.append(turnRow);

		sb.append(res.getString(R.string.order_phone));
		sb.append(order.getAddressInfo().getPhoneNum());
		sb.append(turnRow);

		sb.append(res.getString(R.string.order_money));
		// The amount is appended unformatted, not through MathUtil.dot2, so it is not rounded to
		// one decimal.
		sb.append(order.getMoney());
		sb.append(turnRow);

		return sb.toString();
	}

	/**
	 * 打印二维码
	 * 
	 * @param activity
	 * @param str
	 */
	public static void printQrCode(Activity activity, String str)
	{
		// 状态3: 打印机已连接
		if (MainActivity.pl.getState() != 3)
		{
			Intent serverIntent = new Intent(activity, PrinterSettingActivity.class);
			activity.startActivityForResult(serverIntent, RequectPrinter);// 请求蓝牙设备
		}
		else
		{
			// An empty string prints nothing and sends no bytes.
			if (str.length() > 0)
			{
				try
				{
					str = new String(str.getBytes("utf8"));
				}
				catch (UnsupportedEncodingException e)
				{

					e.printStackTrace();
				}
				// The QR bitmap is square, with side PrintService.imageWidth*8*7/10 in integer
				// arithmetic, so imageWidth 48 gives 268.
				Bitmap btMap = BarcodeCreater.encode2dAsBitmap(str, PrintService.imageWidth * 8 * 7 / 10, PrintService.imageWidth * 8 * 7 / 10, 2);
				setTextStyle(TextCenter);
				MainActivity.pl.printImage(btMap);
				// Centring is set before the image, and the page-feed command is sent after it.
				setTextStyle(NextPage);
			}
		}
	}

}
