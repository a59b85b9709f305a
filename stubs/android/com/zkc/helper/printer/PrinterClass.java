// Stand-in for the Bluetooth printer SDK's printer: Bluetooth state and devices come from
// Android's BluetoothAdapter (bonded devices), and what is sent is kept in received.
package com.zkc.helper.printer;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;

import java.io.ByteArrayOutputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

public class PrinterClass {
	/** Everything the connected printer has received, for checks. */
	public static final ByteArrayOutputStream received = new ByteArrayOutputStream();

	// States: 0 none, 2 connecting, 3 connected, 5 connection failed, 7 scanning, 8 scan done
	private volatile int state = 0;
	private final BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
	private final List<Device> deviceList = new ArrayList<Device>();
	private final Handler mhandler, handler;

	PrinterClass(Handler mhandler, Handler handler) {
		this.mhandler = mhandler;
		this.handler = handler;
	}

	public boolean IsOpen() {
		return adapter.isEnabled();
	}

	public void open(Context context) {
		adapter.enable();
	}

	/** Each bonded device is sent to handler as message 1 and ends up in getDeviceList(). */
	public void scan() {
		// a connected printer stays connected
		if (state != 3) {
			state = 7;
		}
		final List<Device> found = new ArrayList<Device>();
		for (BluetoothDevice b : adapter.getBondedDevices()) {
			Device d = new Device(b.getName(), b.getAddress());
			found.add(d);
			handler.obtainMessage(1, d).sendToTarget();
		}
		handler.post(() -> {
			deviceList.clear();
			deviceList.addAll(found);
		});
		if (state == 7) {
			state = 8;
		}
	}

	public List<Device> getDeviceList() {
		return deviceList;
	}

	/** Connects when the address is a bonded device, then sends mhandler state change 6. */
	public void connect(String address) {
		state = 2;
		for (BluetoothDevice b : adapter.getBondedDevices()) {
			if (b.getAddress().equals(address)) {
				state = 3;
				// message 1 is MESSAGE_STATE_CHANGE
				mhandler.obtainMessage(1, 6, 0).sendToTarget();
				return;
			}
		}
		state = 5;
	}

	public void disconnect() {
		state = 0;
	}

	/** A failed connection (5) is reported for the reader's current message, then the printer is idle. */
	public int getState() {
		if (state == 5) {
			mhandler.post(() -> {
				if (state == 5) {
					state = 0;
				}
			});
		}
		return state;
	}

	/** Only a connected printer receives anything. */
	public void write(byte[] data) {
		if (state == 3) {
			received.write(data, 0, data.length);
		}
	}

	public void printText(String text) {
		write(text.getBytes(Charset.forName("GBK")));
	}

	/** ESC/POS raster bit image (GS v 0): dark pixels are printed dots. */
	public void printImage(Bitmap bitmap) {
		int w = bitmap.getWidth(), h = bitmap.getHeight(), bw = (w + 7) / 8;
		byte[] data = new byte[8 + bw * h];
		byte[] head = { 0x1d, 0x76, 0x30, 0, (byte) bw, (byte) (bw >> 8), (byte) h, (byte) (h >> 8) };
		System.arraycopy(head, 0, data, 0, 8);
		for (int y = 0; y < h; y++) {
			for (int x = 0; x < w; x++) {
				int c = bitmap.getPixel(x, y);
				if (Color.alpha(c) > 127 && Color.red(c) + Color.green(c) + Color.blue(c) < 384) {
					data[8 + y * bw + x / 8] |= 0x80 >> (x % 8);
				}
			}
		}
		write(data);
	}
}
