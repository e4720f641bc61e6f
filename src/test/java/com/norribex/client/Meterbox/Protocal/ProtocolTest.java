package com.norribex.client.Meterbox.Protocal;

import static org.junit.Assert.*;

import com.norribex.client.blue.obj.iLDMDataObj;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.util.List;

/** Reading frames as the classic reader takes them: ProtocaliLDM parses, GetCorrectRecData records. */
public class ProtocolTest {
	/**
	 * Marks a line with no value; the frames below fill their unused lines with it.
	 */
	private static final int BLANK = 0xEFFFFFFF;

	@Before
	@After
	public void clear() {
		GetCorrectRecData.clear();
	}

	/** An area or a mode 4 volume is one joined entry, and its group is that one entry. */
	@Test
	public void joinedAreaAndVolumeAreOneEntryEach() {
		record(frame(1, 1, BLANK, BLANK, BLANK, 1000), true);
		// Lines are thousandths: 2000 reads 2.000m and 6000000 reads 6000.000m².
		record(frame(3, 1, 2000, 3000, BLANK, 6000000), false);
		assertEquals(List.of("2.000m;3.000m;6000.000m\u00B2"), GetCorrectRecData.Getsingledatalist());
		record(frame(4, 1, 2000, 3000, 4000, 24000000), false);
		assertEquals(List.of("2.000m;3.000m;4.000m;24000.000m\u00B3"), GetCorrectRecData.Getsingledatalist());

		// The history holds 20 entries; each reading then evicts the oldest entry alone.
		for (int mm = 2001; GetCorrectRecData.Gettotaldatalist().size() < 20; mm++) {
			record(frame(1, 1, BLANK, BLANK, BLANK, mm), false);
		}
		record(frame(1, 1, BLANK, BLANK, BLANK, 3000), false);
		record(frame(1, 1, BLANK, BLANK, BLANK, 3001), false);
		List<String> all = GetCorrectRecData.Gettotaldatalist();
		assertEquals(20, all.size());
		assertEquals("2.000m;3.000m;4.000m;24000.000m\u00B3", all.get(0));
		assertEquals("3.001m", all.get(19));
	}

	/** A value with the blank unit (index 0) reads as the BLE parser reads it, and the reader goes on. */
	@Test
	public void blankUnitValueDoesNotStopTheParser() {
		byte[] frame = frame(1, 0, BLANK, BLANK, BLANK, 1234);
		iLDMObj obj = new ProtocaliLDM().releasePacket(frame);
		assertEquals(new iLDMDataObj(frame).getStrDataline4(), obj.getStrDataline4());
		assertEquals("", obj.getStrDataline1());
	}

	private static void record(byte[] frame, boolean first) {
		GetCorrectRecData.GetRecData(new ProtocaliLDM().releasePacket(frame), first);
	}

	/** A 25-byte reading frame: status 0, the mode, location 0, the unit index and four lines. */
	private static byte[] frame(int mode, int unit, int... lines) {
		byte[] f = new byte[25];
		// The header at index 0 and the terminator at index 24 are where BleDataHandleClass looks
		// for them.
		f[0] = (byte) 0xD5;
		f[5] = (byte) mode;
		f[7] = (byte) unit;
		for (int i = 0; i < 4; i++) {
			for (int b = 0; b < 4; b++) {
				// Big-endian: 1000 (0x000003E8) in the fourth line fills bytes 20 to 23 with 00 00
				// 03 E8.
				f[8 + i * 4 + b] = (byte) (lines[i] >> (24 - 8 * b));
			}
		}
		f[24] = 0x0D;
		return f;
	}
}
