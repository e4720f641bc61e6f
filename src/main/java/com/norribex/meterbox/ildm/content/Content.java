/*
 * Holds the app's shared constants: storage keys, the database file name and version, four module
 * numbers, six table names with their create statements, and the Bluetooth UUIDs. DaoCenter passes
 * DB_NAME and getAllCreate() to RootDao when it opens the database, and each arch DAO names its
 * table through these table constants, so a table name and its create statement must change
 * together.
 */
package com.norribex.meterbox.ildm.content;

import java.util.UUID;

public class Content {

	public static final String LAST_ENTER = "last_enter";
	public static final String HOME_ARCH_STATUS = "home_arch_status";
	public static final String HOME_TRAFFIC_STATUS = "home_traffic_status";
	public static final String HOME_DECO_STATUS = "home_deco_status";
	public static final String HOME_GENERAL_STATUS = "home_general_status";
	public static final String REMEMBER_MY_CHOOSE = "remember_my_choose";
	public static final String INDEXT = "index";
	public static final String BLUETOOTH_CONNECTED = "Bluetooth_Connection";
	public static final String IS_FIRST_USE = "is_first_use";
	public static final String KEEP_BRIGHT = "Keep_on_light";
	
	public static final String DB_NAME = "Meterbox_iLDM_Pro.db";
	public static final int DB_VERSION = 2;

	/**
	 * Module numbers run 0 to 3 with no gaps.
	 */
	public static final int MODULE_ARCH = 0;
	public static final int MODULE_TRAFFIC = 1;
	public static final int MODULE_DECO = 2;
	public static final int MODULE_GENERAL = 3;

	public static final String ARCH_MOLD_TABLE = "Arch_mold_table";
	public static final String ARCH_RECSUM_TABLE = "Arch_recsum_table";
	public static final String ARCH_RECDETAIL_TABLE = "Arch_recdetail_table";
	public static final String MEASURE_DATA_TABLE = "Measure_data_table";
	public static final String TRAFFIC_ACCIDENT_TABLE = "Traffic_accident_table";
	public static final String TRAFFIC_DETAIL_TABLE = "Traffic_detail_table";

	/**
	 * Every create statement uses if not exists, so running all six on an existing database leaves
	 * the tables in place; it also means a column added here never reaches a table that already
	 * exists.
	 */
	public static final String ARCH_MOLD_CREATE = " create table if not exists "
			+ ARCH_MOLD_TABLE
			+ "( archmoldId integer primary key autoincrement, "
			+ "archmoldName varchar(40), "
			+ "archmoldPhoto varchar(40), "
			+ "archmoldlefttableheadName varchar(200), "
			+ "archmoldlefttableheaddetail text, "
			+ "archmoldmeasureitem text)";
	/**
	 * The summary table repeats archmoldName and the three archmold column texts from the mold
	 * table instead of storing the mold id; ArchRecSumDao.findMemberByMoldName filters on that
	 * name.
	 */
	public static final String ARCH_RECSUM_CREATE = " create table if not exists "
			+ ARCH_RECSUM_TABLE
			+ " ( archrecId integer primary key autoincrement,  "
			+ "archmoldName varchar(40), "
			+ "archrecdatanum integer,  "
			+ "archrecfileName varchar(40), "
			+ "archrecGps varchar(100), "
			+ "archrecPhotoPath varchar(20), "
			+ "archrecsurveyorName varchar(20), "
			+ "archrectime varchar(40), "
			+ "archmoldlefttableheadName varchar(200), "
			+ "archmoldlefttableheaddetail text, " + "archmoldmeasureitem text)";
	/**
	 * archrecId here has the same name as the summary table's key and is the column
	 * ArchRecDetailDao.findMemberByRecId filters on, which ties each detail row to one summary
	 * row.
	 */
	public static final String ARCH_RECDETAIL_CREATE = " create table if not exists "
			+ ARCH_RECDETAIL_TABLE
			+ " ( archrecdetailId integer primary key autoincrement, "
			+ "archrecId integer, "
			+ "archrecheadcontent varchar(200), "
			+ "archrecmeasurecontent text)";
	public static final String MEASURE_DATA_CREATE = " create table if not exists "
			+ MEASURE_DATA_TABLE
			+ " ( measureDataId integer primary key autoincrement, "
			+ "measureDataType integer not null, "
			+ "measureDataName varchar(40), "
			+ "measureDataCreateTime varchar(40), "
			+ "measureDataUpdateTime varchar(40), "
			+ "measureDataSourcePath varchar(40), "
			+ "measureDataOutPath varchar(40), "
			+ "measureDataGps varchar(100), "
			+ "objdata varchar(200), "
			+ "meterdata varchar(100), " + "measureDataRemark text)";
	public static final String TRAFFIC_ACCIDENT_CREATE = " create table if not exists "
			+ TRAFFIC_ACCIDENT_TABLE
			+ "( trafficAccidentId integer primary key autoincrement, "
			+ "trafficAccidentName varchar(40), "
			+ "trafficAccidentGps varchar(100), "
			+ "trafficAccidentSurveorName varchar(20), "
			+ "trafficAccidentOriginalTime varchar(40), "
			+ "trafficAccidentReviseTime varchar(40), "
			+ "trafficAccidentRemark text, "
			+ "trafficAccidentDetail text)";
	/**
	 * trafficAccidentId mirrors the key of the accident table in the same way.
	 */
	public static final String TRAFFIC_DETAIL_CREATE = " create table if not exists "
			+ TRAFFIC_DETAIL_TABLE
			+ "( trafficRecDetailId integer primary key autoincrement, "
			+ "trafficAccidentId integer, "
			+ "trafficRecDetailName varchar(40), "
			+ "trafficRecDetailCreateTime varchar(40), "
			+ "trafficRecDetailUpdateTime varchar(40), "
			+ "trafficRecDetailSourcePath varchar(40), "
			+ "trafficRecDetailOutPath varchar(40), "
			+ "meterdata varchar(100), "
			+ "objdata varchar(200), " + "trafficRecDetailRemark text)";

	public static final String initMeasureMold = "ArchMeasureMold";

	/**
	 * Returns a new array on each call, holding the six create statements in table order: mold,
	 * record summary, record detail, measure data, accident, accident detail.
	 */
	public static String[] getAllCreate() {

		String createStrings[] = { ARCH_MOLD_CREATE, ARCH_RECSUM_CREATE,
				ARCH_RECDETAIL_CREATE, MEASURE_DATA_CREATE,
				TRAFFIC_ACCIDENT_CREATE, TRAFFIC_DETAIL_CREATE };

		return createStrings;

	}

	/**
	 * The three channel UUIDs follow the Bluetooth base UUID form and differ only in the 16-bit
	 * part: fff0 for the service, and fff1 and fff2 for its two characteristics.
	 */
	public static UUID ILDM_RX_SERVICE_UUID = UUID
			.fromString("0000fff0-0000-1000-8000-00805f9b34fb");

	public static UUID ILDM_RX_CHAR_UUID = UUID
			.fromString("0000fff1-0000-1000-8000-00805f9b34fb");

	public static UUID ILDM_TX_CHAR_UUID = UUID
			.fromString("0000fff2-0000-1000-8000-00805f9b34fb");
	/**
	 * Client Characteristic Configuration Descriptor
	 */
	public static UUID ILDM_CCCD = UUID
			.fromString("00002902-0000-1000-8000-00805f9b34fb");
}
