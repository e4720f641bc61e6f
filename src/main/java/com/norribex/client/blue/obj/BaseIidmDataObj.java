package com.norribex.client.blue.obj;

/** SKELETON */
public class BaseIidmDataObj {
}
