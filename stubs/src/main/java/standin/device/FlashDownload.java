/*
 * Stands in for the exchange (the CPE): its flash download (PD 1), for the
 * PBX (TEI 0) and the router behind it (TEI 5). It takes the announcement of a system image or a
 * patch, rebuilds the image from the blocks by address, checks the FCS-16 the program presents
 * and answers CRC_OK or CRC_NOK; a good PBX image is burned and BURN_OK follows as a later frame.
 * The reset the program then chooses is applied to the device's own state: now (it restarts at
 * once on the new image), later (it restarts when all lines are free, telling the program first)
 * or none (the image waits in flash). A router restarts on the program's reset message.
 *
 * Settings: flash.reply_ms (time to answer each step), flash.burn_ms (time to burn), flash.lines_free_ms
 * (time until all lines are free after a deferred reset), flash.damage (the block, counted from 1,
 * that the device's memory damages, so that the CRC check refuses the image), flash.hold and
 * flash.hold_ms (the block after which the device pauses that long, as while it erases a sector).
 */
package standin.device;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;

public class FlashDownload {

	static final int PD = 1;

	/** Status codes, the last byte of FF FF FF <code>. */
	static final int EXPECT_SYSTEM = 0x00, EXPECT_PATCH = 0x01, OK_TO_DOWNLOAD = 0x02, RESET_MESSAGE = 0x04,
			CRC = 0x05, CRC_OK = 0x06, CRC_NOK = 0x07, BURN_OK = 0x08, CPE_RESETTING = 0x0B, RESET_NOW = 0x0C,
			DEFER_RESET = 0x0D, DO_NOT_RESET = 0x0E, RESET_ACKNOWLEDGED = 0x0F, END_OF_FILE = 0xFF;

	static final int BLOCK_SIZE = 512, ADDRESS_SIZE = 4;

	/** What one TEI's flash holds. */
	private static class Flash {
		boolean patch_;

		final TreeMap<Long, byte[]> blocks_ = new TreeMap<>();

		int count_;

		byte[] burned_, running_;

		String reset_ = "none";

		int restarts_;
	}

	private final LinkLayer link_;

	private final Session session_;

	private final long replyMs_, burnMs_, linesFreeMs_, holdMs_;

	private final int damage_, hold_;

	private final Map<Integer, Flash> flash_ = new HashMap<>();

	/** Frames and restarts due later: time, then the action. */
	private final List<Object[]> due_ = new ArrayList<>();

	FlashDownload(LinkLayer link, Session session, Properties settings) {
		link_ = link;
		session_ = session;
		replyMs_ = Long.parseLong(settings.getProperty("flash.reply_ms", "200").trim());
		burnMs_ = Long.parseLong(settings.getProperty("flash.burn_ms", "1000").trim());
		linesFreeMs_ = Long.parseLong(settings.getProperty("flash.lines_free_ms", "2000").trim());
		damage_ = Integer.parseInt(settings.getProperty("flash.damage", "0").trim());
		hold_ = Integer.parseInt(settings.getProperty("flash.hold", "0").trim());
		holdMs_ = Long.parseLong(settings.getProperty("flash.hold_ms", "0").trim());
	}

	void received(int tei, byte[] frame) {
		if (frame.length == ADDRESS_SIZE + BLOCK_SIZE) {
			block(tei, frame);
		} else if (frame.length >= 4 && (frame[0] & frame[1] & frame[2]) == (byte) 0xFF) {
			control(tei, frame);
		}
	}

	private void block(int tei, byte[] frame) {
		int count;
		synchronized (this) {
			Flash flash = flash(tei);
			byte[] data = new byte[BLOCK_SIZE];
			System.arraycopy(frame, ADDRESS_SIZE, data, 0, BLOCK_SIZE);
			count = ++flash.count_;
			if (count == damage_) {
				data[0] ^= 1;
			}
			flash.blocks_.put(u32(frame, 0), data);
		}
		if (count == hold_ && holdMs_ > 0) {
			// Busy: the next frames wait, unread and unacknowledged, until it is done.
			try {
				Thread.sleep(holdMs_);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
	}

	private synchronized void control(int tei, byte[] frame) {
		Flash flash = flash(tei);
		switch (frame[3] & 0xFF) {
		case EXPECT_SYSTEM:
		case EXPECT_PATCH:
			flash.patch_ = frame[3] == EXPECT_PATCH;
			flash.blocks_.clear();
			flash.count_ = 0;
			later(replyMs_, () -> status(tei, OK_TO_DOWNLOAD));
			break;
		case CRC:
			byte[] image = frame.length >= 6 ? rebuild(flash) : null;
			boolean good = image != null && fcs(image) == ((frame[4] & 0xFF) | (frame[5] & 0xFF) << 8);
			CpeDevice.log("flash image of " + flash.blocks_.size() + " blocks for TEI " + tei + (good ? ": CRC good" : ": CRC bad, refused"));
			flash.blocks_.clear();
			later(replyMs_, () -> status(tei, good ? CRC_OK : CRC_NOK));
			if (good) {
				// The router counts the CRC as burned; the PBX reports its burn as a frame of its own.
				flash.burned_ = image;
				if (tei == 0) {
					later(replyMs_ + burnMs_, () -> status(tei, BURN_OK));
				}
			}
			break;
		case RESET_MESSAGE:
			flash.reset_ = "now";
			restart(tei, flash);
			break;
		case RESET_NOW:
		case DEFER_RESET:
		case DO_NOT_RESET:
			flash.reset_ = frame[3] == RESET_NOW ? "now" : frame[3] == DEFER_RESET ? "later" : "none";
			later(replyMs_, () -> status(tei, RESET_ACKNOWLEDGED));
			if (frame[3] == RESET_NOW) {
				later(2 * replyMs_, () -> restart(tei, flash));
			} else if (frame[3] == DEFER_RESET) {
				later(replyMs_ + linesFreeMs_, () -> {
					status(tei, CPE_RESETTING);
					later(replyMs_, () -> restart(tei, flash));
				});
			}
			break;
		default:
			break; // END_OF_FILE: the CRC follows
		}
	}

	/** The image by address: a system image from 0 on, a patch from its first block with that address in front. */
	private static byte[] rebuild(Flash flash) {
		if (flash.blocks_.isEmpty()) {
			return null;
		}
		long address = flash.patch_ ? flash.blocks_.firstKey() : 0;
		ByteArrayOutputStream image = new ByteArrayOutputStream();
		if (flash.patch_) {
			for (int shift = 24; shift >= 0; shift -= 8) {
				image.write((int) (address >> shift));
			}
		}
		for (Map.Entry<Long, byte[]> block : flash.blocks_.entrySet()) {
			if (block.getKey() != address) {
				return null; // a block is missing
			}
			image.write(block.getValue(), 0, BLOCK_SIZE);
			address += BLOCK_SIZE;
		}
		return image.toByteArray();
	}

	/** The exchange restarts: it runs the burned image and its session with the program ends. */
	private synchronized void restart(int tei, Flash flash) {
		flash.running_ = flash.burned_;
		flash.restarts_++;
		CpeDevice.log((tei == 0 ? "PBX" : "router") + " restarted on the new image");
		if (tei == 0) {
			session_.linkLost();
		}
	}

	private void status(int tei, int code) {
		link_.send(tei, PD, new byte[] {(byte) 0xFF, (byte) 0xFF, (byte) 0xFF, (byte) code});
	}

	private synchronized void later(long ms, Runnable action) {
		due_.add(new Object[] {System.currentTimeMillis() + ms, action});
	}

	/** Runs what is due; called by the device's timer thread. */
	void tick(long now) {
		List<Runnable> run = new ArrayList<>();
		synchronized (this) {
			for (Iterator<Object[]> i = due_.iterator(); i.hasNext(); ) {
				Object[] d = i.next();
				if ((Long) d[0] <= now) {
					run.add((Runnable) d[1]);
					i.remove();
				}
			}
		}
		run.forEach(Runnable::run);
	}

	private Flash flash(int tei) {
		return flash_.computeIfAbsent(tei, t -> new Flash());
	}

	/** The image burned into the flash of the TEI (0 PBX, 5 router), or null. */
	public synchronized byte[] burned(int tei) {
		return flash(tei).burned_;
	}

	/** The image the TEI runs since its last restart, or null. */
	public synchronized byte[] running(int tei) {
		return flash(tei).running_;
	}

	/** The last reset the program chose for the TEI: none, now or later. */
	public synchronized String reset(int tei) {
		return flash(tei).reset_;
	}

	/** How often the TEI restarted on a new image. */
	public synchronized int restarts(int tei) {
		return flash(tei).restarts_;
	}

	/** Blocks taken since the last announcement. */
	public synchronized int blocks(int tei) {
		return flash(tei).count_;
	}

	private static long u32(byte[] b, int at) {
		return ((b[at] & 0xFFL) << 24) | ((b[at + 1] & 0xFF) << 16) | ((b[at + 2] & 0xFF) << 8) | (b[at + 3] & 0xFF);
	}

	/** FCS-16 (RFC 1662): reflected 0x8408, initial FFFF, complemented. */
	static int fcs(byte[] data) {
		int fcs = 0xFFFF;
		for (byte b : data) {
			fcs ^= b & 0xFF;
			for (int bit = 0; bit < 8; bit++) {
				fcs = (fcs & 1) != 0 ? (fcs >>> 1) ^ 0x8408 : fcs >>> 1;
			}
		}
		return fcs ^ 0xFFFF;
	}
}
