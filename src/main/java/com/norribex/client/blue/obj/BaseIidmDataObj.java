package com.norribex.client.blue.obj;

/**
 * Common type of the meter readings that both Bluetooth layers hand on; listeners cast it to
 * iLDMDataObj.
 */
public class BaseIidmDataObj {
}
