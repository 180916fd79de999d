/*
 * Stand-in for the Video for Windows webcam ("vfw:" locators), for machines
 * without one: JMF's Manager finds it as the DataSource of the vfw protocol.
 * It sends 176x144 RGB frames of 32-bit int pixels at 15 frames a second:
 * red rises with x, shifted by four times the frame count, green rises with y, blue is 128.
 */
package com.sun.media.protocol.vfw;

import java.awt.Dimension;
import java.io.IOException;

import javax.media.Buffer;
import javax.media.Format;
import javax.media.Time;
import javax.media.format.RGBFormat;
import javax.media.protocol.BufferTransferHandler;
import javax.media.protocol.ContentDescriptor;
import javax.media.protocol.PushBufferDataSource;
import javax.media.protocol.PushBufferStream;

public class DataSource extends PushBufferDataSource {

	public static final int WIDTH = 176, HEIGHT = 144;
	private static final float RATE = 15f;

	private final Stream stream = new Stream();
	private Thread pusher;

	public String getContentType() {
		return ContentDescriptor.RAW;
	}

	/**
	 * connect and disconnect do nothing here, unlike the Video for Windows source, which opens and
	 * releases the capture driver; frames come from the generated pattern instead.
	 */
	public void connect() {}

	public void disconnect() {}

	public synchronized void start() {
		if (pusher != null) return;
		pusher = new Thread("web cam stand-in") {
			public void run() {
				while (pusher == this) {
					stream.push();
					try { Thread.sleep((long) (1000 / RATE)); } catch (InterruptedException e) { return; }
				}
			}
		};
		pusher.setDaemon(true);
		pusher.start();
	}

	public synchronized void stop() {
		pusher = null;
	}

	public PushBufferStream[] getStreams() {
		return new PushBufferStream[] { stream };
	}

	public Object[] getControls() {
		return new Object[0];
	}

	public Object getControl(String type) {
		return null;
	}

	public Time getDuration() {
		return DURATION_UNBOUNDED;
	}

	//-------------------------------------------------
	//-------------- the stream of frames -------------
	//-------------------------------------------------
	private static class Stream implements PushBufferStream {

		private final RGBFormat format = new RGBFormat(new Dimension(WIDTH, HEIGHT),
				WIDTH * HEIGHT, Format.intArray, RATE, 32, 0xff0000, 0x00ff00, 0x0000ff);
		private BufferTransferHandler handler;
		private int frame = 0;

		void push() {
			BufferTransferHandler h = handler;
			if (h != null) h.transferData(this);
		}

		public void read(Buffer buffer) throws IOException {
			int[] pixels = new int[WIDTH * HEIGHT];
			for (int y = 0; y < HEIGHT; y++)
				for (int x = 0; x < WIDTH; x++)
					pixels[y * WIDTH + x] = ((x + 4 * frame) & 0xff) << 16 | y << 8 | 128;
			buffer.setData(pixels);
			buffer.setOffset(0);
			buffer.setLength(pixels.length);
			buffer.setFormat(format);
			buffer.setSequenceNumber(frame++);
			buffer.setFlags(Buffer.FLAG_NO_SYNC | Buffer.FLAG_KEY_FRAME | Buffer.FLAG_LIVE_DATA);
		}

		public Format getFormat() {
			return format;
		}

		public void setTransferHandler(BufferTransferHandler transferHandler) {
			handler = transferHandler;
		}

		public ContentDescriptor getContentDescriptor() {
			return new ContentDescriptor(ContentDescriptor.RAW);
		}

		public long getContentLength() {
			return LENGTH_UNKNOWN;
		}

		public boolean endOfStream() {
			return false;
		}

		public Object[] getControls() {
			return new Object[0];
		}

		public Object getControl(String type) {
			return null;
		}
	}
}
