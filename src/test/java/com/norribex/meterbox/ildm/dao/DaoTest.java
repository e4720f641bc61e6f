/*
 * Runs the DAO singletons against the database that DaoCenter opens, one table group per open
 * call: accidentOpen for accidents, accidentDetailOpen for accident pages, open for the arch
 * tables and measureOpen for measure data. Each test resets the shared statics and initialises
 * DaoCenter. tearDown closes the database only when it is still open, since several tests close it
 * themselves. The tests cover ids written back by add, replace-on-add for accident pages, rollback
 * of a failed batch, and find, update and delete by id or by type.
 */
package com.norribex.meterbox.ildm.dao;

import com.norribex.AppStatics;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.norribex.meterbox.ildm.vo.ArchMold;
import com.norribex.meterbox.ildm.vo.ArchRecDetail;
import com.norribex.meterbox.ildm.vo.ArchRecSum;
import com.norribex.meterbox.ildm.vo.MeasureData;
import com.norribex.meterbox.ildm.vo.TrafficAccident;
import com.norribex.meterbox.ildm.vo.TrafficRecDetail;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DaoTest {

	private DaoCenter center;

	@Before
	public void setUp() throws Exception {
		AppStatics.reset();
		center = DaoCenter.getInstance();
		center.initDaoCenter(RuntimeEnvironment.getApplication());
	}

	@After
	public void tearDown() {
		// Closing only when open avoids a second close after tests that already ended with
		// close().
		if (center.isOpen()) {
			center.close();
		}
	}

	@Test
	public void firstRunAccidentIsStoredAndReadBack() {
		center.accidentOpen();
		TrafficAccident accident = new TrafficAccident();
		accident.setTrafficAccidentName("CEM");
		// add returns the new row id and also writes it into the object, as checked after
		// reopening.
		long id = TrafficAccidentDao.getInstance().add(accident);
		// Closing and reopening shows the row was stored, not only kept in memory.
		center.close();
		assertFalse(center.isOpen());

		center.accidentOpen();
		assertTrue(id > 0);
		assertEquals(id, accident.getTrafficAccidentId());
		assertEquals("CEM", TrafficAccidentDao.getInstance().findMemberById((int) id).getTrafficAccidentName());
	}

	@Test
	public void pagesSavedForAnAccidentReplaceTheEarlierSet() {
		center.accidentDetailOpen();
		TrafficRecDetailDao dao = TrafficRecDetailDao.getInstance();
		// Both pages belong to accident 1, which page() sets.
		dao.addAll(Arrays.asList(page("p1"), page("p2")));
		center.close();
		center.accidentDetailOpen();
		List<TrafficRecDetail> pages = dao.getAll();
		assertEquals(2, pages.size());
		// getAll returns the pages in insertion order, each with its accident id.
		assertEquals("p2", pages.get(1).getTrafficRecDetailName());
		assertEquals(1, pages.get(1).getTrafficAccidentId());

		// A second addAll replaces the whole earlier set rather than appending to it.
		dao.addAll(Arrays.asList(page("q1")));
		pages = dao.getAll();
		assertEquals(1, pages.size());
		assertEquals("q1", pages.get(0).getTrafficRecDetailName());
		// A list read before stays as it was.
		assertTrue(dao.findMemberByAccidentId(2).isEmpty());
		assertEquals(1, pages.size());
	}

	/** A batch whose insert fails is rolled back whole, keeps the rows it would replace, and reports -1. */
	@Test
	public void aFailedInsertKeepsTheEarlierPagesAndReportsFailure() {
		center.accidentDetailOpen();
		TrafficRecDetailDao dao = TrafficRecDetailDao.getInstance();
		dao.addAll(Arrays.asList(page("p1"), page("p2")));
		// The null element makes the insert fail partway, so the whole batch is rolled back and -1
		// is returned.
		assertEquals(-1, dao.addAll(Arrays.asList(page("q1"), null)));
		// addDataList behaves the same on failure.
		assertEquals(-1, dao.addDataList(Arrays.asList(page("r1"), null)));
		// The two earlier pages survive both failed replacements.
		assertEquals(2, dao.getAll().size());
	}

	@Test
	public void findUpdateDeleteById() {
		center.accidentDetailOpen();
		TrafficRecDetailDao traffic = TrafficRecDetailDao.getInstance();
		TrafficRecDetail a = page("a"), b = page("b");
		// add fills in each object's id, which findMemberById uses below.
		traffic.add(a);
		traffic.add(b);
		b.setTrafficRecDetailName("b2");
		assertTrue(traffic.update(b));
		// update and delete take the object and act on its id, and both report true on success.
		assertTrue(traffic.delete(a));
		assertNull(traffic.findMemberById(a.getTrafficRecDetailId()));
		assertEquals("b2", traffic.findMemberById(b.getTrafficRecDetailId()).getTrafficRecDetailName());
		center.close();

		// open() serves the arch tables.
		center.open();
		ArchMoldDao molds = ArchMoldDao.getInstance();
		ArchMold m1 = new ArchMold(), m2 = new ArchMold();
		molds.add(m1);
		molds.add(m2);
		m2.setarchmoldName("m2");
		assertTrue(molds.update(m2));
		assertTrue(molds.delete(m1));
		assertNull(molds.findMemberById(m1.getarchmoldId()));
		assertEquals("m2", molds.findMemberById(m2.getarchmoldId()).getarchmoldName());

		ArchRecSumDao sums = ArchRecSumDao.getInstance();
		ArchRecSum s1 = new ArchRecSum(), s2 = new ArchRecSum();
		sums.add(s1);
		sums.add(s2);
		s2.setarchrecfileName("s2");
		assertTrue(sums.update(s2));
		assertTrue(sums.delete(s1));
		assertNull(sums.findMemberById(s1.getarchrecId()));
		assertEquals("s2", sums.findMemberById(s2.getarchrecId()).getarchrecfileName());

		ArchRecDetailDao details = ArchRecDetailDao.getInstance();
		ArchRecDetail d1 = new ArchRecDetail(), d2 = new ArchRecDetail();
		details.add(d1);
		details.add(d2);
		d2.setarchrecheadcontent("d2");
		assertTrue(details.update(d2));
		assertTrue(details.delete(d1));
		assertNull(details.findMemberById(d1.getarchrecdetailId()));
		assertEquals("d2", details.findMemberById(d2.getarchrecdetailId()).getarchrecheadcontent());
		center.close();

		// Measure data has its own open call.
		center.measureOpen();
		MeasureDataDao measures = MeasureDataDao.getInstance();
		MeasureData e1 = measure(1), e2 = measure(1);
		measures.add(e1);
		measures.add(e2);
		e2.setMeasureDataName("e2");
		assertTrue(measures.update(e2));
		assertTrue(measures.delete(e1));
		assertNull(measures.findMemberById(e1.getMeasureDataId()));
		assertEquals("e2", measures.findMemberById(e2.getMeasureDataId()).getMeasureDataName());
	}

	@Test
	public void measureDataOfOneTypeIsFoundAndDeletedByType() {
		center.measureOpen();
		MeasureDataDao dao = MeasureDataDao.getInstance();
		dao.add(measure(1));
		dao.add(measure(2));
		dao.add(measure(1));
		// Only the two rows of type 1 come back.
		List<MeasureData> found = dao.getAll(Integer.valueOf(1));
		assertEquals(2, found.size());
		assertEquals(1, found.get(1).getMeasureDataType());

		// deleteAll(1) removes both type-1 rows and leaves the type-2 row.
		assertTrue(dao.deleteAll(Integer.valueOf(1)));
		found = dao.getAll();
		assertEquals(1, found.size());
		assertEquals(2, found.get(0).getMeasureDataType());
	}

	private static TrafficRecDetail page(String name) {
		TrafficRecDetail page = new TrafficRecDetail();
		// Every page gets accident id 1.
		page.setTrafficAccidentId(1);
		page.setTrafficRecDetailName(name);
		return page;
	}

	private static MeasureData measure(int type) {
		MeasureData data = new MeasureData();
		data.setMeasureDataType(type);
		return data;
	}
}
