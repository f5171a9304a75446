package com.teltatia.model;

/**
 * Only named by MyTingTingActivity, which keeps an unused list of it.
 */
public class FileInfo {
}
