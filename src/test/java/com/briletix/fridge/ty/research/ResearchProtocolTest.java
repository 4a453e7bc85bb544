/*
 * Checks the frames built by researchDataFactoryNew and the decoding of a status frame back into
 * researchDataBodyDevStatus. sum is the checksum rule the tests apply: every byte after the first,
 * taken unsigned, must add up to a multiple of 256. The factory keeps the values from earlier
 * createNoticeDataBody calls, so a status frame built later carries all of them.
 */
package com.briletix.fridge.ty.research;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The 515/165 research protocol: frame header, length, checksum, and the status decoding. */
@RunWith(RobolectricTestRunner.class)
public class ResearchProtocolTest {

	/**
	 * Skips index 0, masks each byte to 0..255 so negative bytes add correctly, and keeps only the
	 * low 8 bits of the total.
	 */
	private static int sum(byte[] frame) {
		int s = 0;
		for (int i = 1; i < frame.length; i++) {
			s += frame[i] & 0xFF;
		}
		return s & 0xFF;
	}

	@Test
	public void controlFrameHasHeaderLengthAndChecksum() {
		byte[] frame = new researchDataFactoryNew("dev-1").createNoticeDataBody(8, 0, -18);
		// Worked example: 46 bytes in all with 45 at index 1, one less than the length.
		assertEquals(46, frame.length);
		assertEquals((byte) 0xAA, frame[0]);
		assertEquals(45, frame[1]);
		assertEquals((byte) 0xCA, frame[2]);
		assertEquals((byte) (frame[1] ^ frame[2]), frame[3]);
		assertEquals(0, sum(frame));
		// the query is a one-byte body
		byte[] query = new researchDataFactoryNew("dev-1").createNoticeDataBody(0, 1, 0);
		// The query frame is 12 bytes and must pass the same checksum rule.
		assertEquals(12, query.length);
		assertEquals((byte) 0xC9, query[2]);
		assertEquals(0, sum(query));
	}

	@Test
	public void statusFrameDecodesTheSettings() {
		researchDataFactoryNew factory = new researchDataFactoryNew("dev-2");
		// Each call changes a setting that the factory keeps. The status decoded below returns -4
		// from the (12, 0, -4) call and -18 from the later (8, 0, -18) call.
		factory.createNoticeDataBody(1, 0, 22);
		factory.createNoticeDataBody(7, 0, 25);
		factory.createNoticeDataBody(12, 0, -4);
		byte[] frame = factory.createNoticeDataBody(8, 0, -18);
		researchDataBodyDevStatus status = factory.createNoticeDataBody(new researchDataBodyDevStatus(), frame, "dev-2");
		assertTrue(status.fastFreeze);
		assertEquals(2, status.transformation);
		assertEquals(-18, status.freezeCelsiusTemp);
		assertEquals(-4, status.topCelsiusTemp);
		// A 10-byte frame of zeros is not decoded, and null is returned.
		assertNull(factory.createNoticeDataBody(new researchDataBodyDevStatus(), new byte[10], "dev-2"));
	}
}
