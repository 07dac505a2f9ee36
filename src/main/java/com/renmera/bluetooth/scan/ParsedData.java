package com.renmera.bluetooth.scan;

/**
 * The parsed content of a scan record, handed to ScanCallback.onParsedData. The legacy scan does
 * not parse records, so nothing fills it yet.
 */
public class ParsedData {
}
